// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.geocode.GeoCodeResult), written
// for this project from its callers: only its `error` is read (no caller asks for forward
// geocoding, so none is ever produced).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
