// Stand-in for the Baidu LBS cloud search callback (com.baidu.mapapi.cloud.CloudListener).
package com.baidu.mapapi.cloud;

public interface CloudListener {

    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);
}
