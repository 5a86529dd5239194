/*
 * Serializable recommendation post holding a name, time, picture list, text, header picture and
 * address.
 */
package com.dorrivex.baihui.dao;

import java.io.Serializable;
import java.util.List;

public class RecommendInfo implements Serializable {

	public String name;
	public long time;
	public List<String> pic;

	public String content;

	public String header_pic;

	public String address;
}
