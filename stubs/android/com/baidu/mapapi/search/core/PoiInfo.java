// Stand-in for the Baidu map SDK's PoiInfo: only the fields PoiListAdapter reads.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
	public String address;
}
