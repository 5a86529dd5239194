/*
 * Holds a package-private list of strings that starts out null.
 */
package com.dorrivex.baihui.dao;

import java.util.List;

public class BannerInfo {

    List<String> list;

}
