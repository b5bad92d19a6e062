// Stand-in for the Baidu Map SDK place detail result (com.baidu.mapapi.search.poi.PoiDetailResult); the app never searches.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
