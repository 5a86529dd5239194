package com.dorrivex.baihui.dao;

import java.io.Serializable;

/**
 * Cart line; isShop marks a store header row, not a goods row.
 */
public class ShopInfo implements Serializable {
	public double  price;
   public int count;
   public boolean isShop ;
   public   String name;
}
