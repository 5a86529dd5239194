// Stand-in for the Baidu map search service, written for this project from its callers: the small
// list of named places that GeoCoder (reverse geocoding) and PoiSearch (search in a city, search
// nearby) answer from, those lookups, and the distance between two points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {

	/** Reverse geocoding names only places this close to the asked point (metres). */
	private static final double NEAR_METRES = 50000;

	/** city, name, latitude, longitude (bd09ll). */
	private static final Object[][] PLACES = {
			{ "广州", "北京路步行街", 23.1253, 113.2690 },
			{ "广州", "越秀公园", 23.1395, 113.2668 },
			{ "广州", "广州火车站", 23.1490, 113.2574 },
			{ "广州", "天河城", 23.1322, 113.3272 },
			{ "广州", "珠江新城", 23.1197, 113.3214 },
			{ "广州", "广州塔", 23.1066, 113.3245 },
			{ "广州", "惠福停车场", 23.1222, 113.2732 },
			{ "广州", "体育西停车场", 23.1350, 113.3318 },
			{ "广州", "花城停车场", 23.1172, 113.3262 },
			{ "北京", "天安门广场", 39.9055, 116.3976 },
			{ "北京", "王府井大街", 39.9147, 116.4109 },
			{ "北京", "北京西站", 39.8949, 116.3220 },
			{ "北京", "中关村", 39.9834, 116.3160 },
			{ "上海", "南京东路", 31.2376, 121.4800 },
			{ "上海", "陆家嘴", 31.2397, 121.4998 },
	};

	private PlaceList() {
	}

	/** The places near the point, nearest first. */
	public static List<PoiInfo> near(final LatLng point) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (Object[] p : PLACES) {
			PoiInfo info = info(p);
			// Points more than 50 km from every listed place get no names, unlike the real reverse
			// geocoder, which answers for any covered point.
			if (distance(point, info.location) <= NEAR_METRES) {
				list.add(info);
			}
		}
		Collections.sort(list, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return list;
	}

	/** The places of the city ("广州" or "广州市") whose name contains the keyword, in list order. */
	public static List<PoiInfo> inCity(String city, String keyword) {
		String c = city == null ? "" : city.trim();
		if (c.endsWith("市")) {
			c = c.substring(0, c.length() - 1);
		}
		String k = keyword == null ? "" : keyword.trim();
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (Object[] p : PLACES) {
			if (p[0].equals(c) && ((String) p[1]).contains(k)) {
				list.add(info(p));
			}
		}
		return list;
	}

	/** The places within the radius (metres) of the point whose name contains the keyword, nearest first. */
	public static List<PoiInfo> nearby(final LatLng point, String keyword, int radius) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (PoiInfo info : near(point)) {
			if (info.name.contains(keyword == null ? "" : keyword.trim()) && distance(point, info.location) <= radius) {
				list.add(info);
			}
		}
		return list;
	}

	private static PoiInfo info(Object[] p) {
		PoiInfo info = new PoiInfo();
		info.name = (String) p[1];
		info.location = new LatLng((Double) p[2], (Double) p[3]);
		return info;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
