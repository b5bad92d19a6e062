// Stand-in for the Baidu Map SDK place search result (com.baidu.mapapi.search.poi.PoiResult); the app never searches.
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
