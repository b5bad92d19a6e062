// Stand-in for the Baidu LBS cloud search result (com.baidu.mapapi.cloud.CloudSearchResult); the app starts no cloud search through the SDK.
package com.baidu.mapapi.cloud;

public class CloudSearchResult {
}
