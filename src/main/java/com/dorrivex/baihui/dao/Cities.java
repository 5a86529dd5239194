/*
 * Groups city names under one key. The list starts empty and is exposed directly, so callers add
 * to it through getList.
 */
package com.dorrivex.baihui.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个首字母下的城市
 */
public class Cities {

	private String key;
	private List<String> list = new ArrayList<String>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<String> getList() {
		return list;
	}
}
