/*
 * Reuses CityAdapter for a fixed array, and Arrays.asList wraps that array without copying it.
 */
package com.dorrivex.baihui.adapter;

import java.util.Arrays;

/**
 * 热门城市
 */
public class CityGridAdapter extends CityAdapter {

	public CityGridAdapter(String[] cityNames) {
		super(Arrays.asList(cityNames));
	}
}
