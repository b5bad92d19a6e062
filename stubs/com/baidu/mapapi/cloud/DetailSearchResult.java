// Stand-in for the Baidu LBS cloud detail result (com.baidu.mapapi.cloud.DetailSearchResult); the app starts no cloud search through the SDK.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
