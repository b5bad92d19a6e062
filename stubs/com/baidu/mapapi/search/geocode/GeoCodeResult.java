// Stand-in for the Baidu Map SDK forward geocoding result (com.baidu.mapapi.search.geocode.GeoCodeResult); the app never asks for one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
