package com.dorrivex.baihui.dao;

import java.io.Serializable;

/**
 * Cart line; isShop marks a chosen item row, not one of its relish rows.
 */
public class ShopInfo implements Serializable {
	public double  price;
   public int count;
   public boolean isShop ;
   public   String name;
}
