// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.poi.PoiDetailResult), written for
// this project from its callers: only a listener parameter (no caller asks for place details, so
// none is ever produced).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
