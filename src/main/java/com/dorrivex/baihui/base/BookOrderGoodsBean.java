/*
 * Plain bean for one dish in an order. Name, amount and quantity are all kept as strings, so
 * callers parse any numbers they need.
 */
package com.dorrivex.baihui.base;

/**
 * 订单中的一道菜：名称、金额、数量
 */
public class BookOrderGoodsBean {

	private String name;
	private String moneyg;
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoneyg() {
		return moneyg;
	}

	public void setMoneyg(String moneyg) {
		this.moneyg = moneyg;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
