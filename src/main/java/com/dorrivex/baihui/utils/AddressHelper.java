/*
 * Loads the city-to-district table from assets/areas.json once and answers district lookups by
 * city-name prefix. getInstance builds the single instance on its first call, which reads and
 * parses the whole asset. Later lookups reuse the parsed JSONArray held in cities.
 */
package com.dorrivex.baihui.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 城市的区县，数据在 assets/areas.json：[{"name":"广州市","areas":["越秀区",…]},…]
 */
public class AddressHelper {

	private static AddressHelper instance;

	private JSONArray cities;

	/**
	 * Copies the asset in 4096-byte chunks, then decodes it as UTF-8. Any read or parse error is
	 * rethrown as a RuntimeException, so getInstance fails instead of returning an empty table.
	 */
	private AddressHelper() {
		try {
			InputStream in = UIUtils.getContext().getAssets().open("areas.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			cities = new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Synchronized so two threads calling at once cannot both read and parse the asset.
	 */
	public static synchronized AddressHelper getInstance() {
		if (instance == null) {
			instance = new AddressHelper();
		}
		return instance;
	}

	/**
	 * @param cityName 城市名的前两个字，如"广州"
	 * @return 该城市的区县名，没有这个城市返回null
	 */
	public ArrayList<String> getAreaNames(String cityName) {
		// Cities are checked in file order and the first name starting with cityName wins, so "广州"
		// matches "广州市".
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.optJSONObject(i);
			if (city.optString("name").startsWith(cityName)) {
				JSONArray areas = city.optJSONArray("areas");
				ArrayList<String> names = new ArrayList<String>();
				for (int j = 0; j < areas.length(); j++) {
					names.add(areas.optString(j));
				}
				return names;
			}
		}
		return null;
	}
}
