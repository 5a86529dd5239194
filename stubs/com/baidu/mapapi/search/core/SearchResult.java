// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.core.SearchResult), written for
// this project from its callers: the outcome every search result carries in `error`.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
