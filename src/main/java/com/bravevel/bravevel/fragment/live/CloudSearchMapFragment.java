/*
 * Runs a map search screen with three tabs, whose per-tab FindModel objects hold the search
 * centre, zoom, district, industry and keyword. A Baidu LocationClient fix flows through
 * updatePosition, resolveUpdatePosition and resolveLocationRefresh, which write the position into
 * the current model and then request data. Requests go through resolveNearbySearch as a
 * CloudDataJob tagged with a fresh uuid, and the CloudDataEvent reply is drawn as clustered
 * markers plus a list. Map pans and zooms are debounced by 1500 ms through RequestRunnable. Fields
 * inherited from CloudSearchBaseFragment (tabPosition, pageIndex, radius, locationLl, uuid and
 * many flags) carry state between these callbacks.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.activity.live.base.FilterUtil;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveGuide;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.widget.CloudNearByHotBar;
import com.bravevel.bravevel.activity.live.widget.CloudRecyclerList;
import com.bravevel.bravevel.activity.live.widget.CloudTopTab;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.job.live.CloudDataJob;
import com.bravevel.bravevel.job.live.CommonDiscoverJob;
import com.bravevel.bravevel.job.live.FindLogoImgJob;
import com.bravevel.bravevel.model.CloudSearchSpreadModel;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.TagNearByHotModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudSearchMapFragment extends CloudSearchBaseFragment {
    public final String TAG = "CloudSearchMapFragment";

    private boolean isPause;

    /**
     * The last debounced request still waiting on requestHandler, kept so that a newer map move
     * can cancel it before posting its own.
     */
    private RequestRunnable requestRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired before initData starts the first location scan, so the map-status
        // and tab callbacks are registered before that scan starts.
        setListeners();
        initFilterDropDownView(2);
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location client so it does not keep scanning and delivering fixes after the
        // fragment is destroyed.
        stopLocationScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        tabOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        tabOnPause();
    }

    @Override
    public void onFilterDone(boolean isClose, int position, String positionTitle, String keyName, String urlValue) {
        super.onFilterDone(isClose, position, positionTitle, keyName, urlValue);
        // Only a closing filter triggers a reload. The Handler created here binds to the calling
        // thread's looper, and the current tab's model is refreshed 500 ms later with the loading
        // dialog shown and status cleared.
        if (isClose) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(getNowFindModel(), true, true);
                }
            }, 500);
        }
    }

    /**
     * Public so that a parent can resume or pause this tab outside the normal lifecycle; onResume
     * and onPause call the same pair.
     */
    public void tabOnResume() {
        resolveResume();
        resolveSlideBannerGoOn();
        resolveVerticalBannerGoOn();
    }

    public void tabOnPause() {
        // Location is stopped before the banners, so no fix arrives while the tab is paused.
        stopLocationScan();
        resolvePause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled, and only with RESULT_OK; a cancelled result
        // leaves every model unchanged.
        if ((requestCode == REQUEST_ID || requestCode == SEARCH_REQUEST_ID)) {
            if (resultCode == Activity.RESULT_OK) {
                resolveSearchBack(requestCode, data);
            }
        }
    }

    private void resolveResume() {
        // On return from background, location restarts only on the spread tab after the first
        // load, with the view enabled, no spread publish pending and the list present but hidden.
        // In that case isFromBackground stays true until resolveUpdatePosition clears it, and
        // resolveLocationRefresh reads it. Otherwise the flag is cleared at once.
        if (isFromBackground) {
            if (isFirst == false && isViewEnable == true && tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD && isPublishSpread == false && (fragment_cloud_search_map_cloud_list != null && fragment_cloud_search_map_cloud_list.getVisibility() != View.VISIBLE)) {
                startLocationScan();
                showLoadingDialog();
            } else {
                isFromBackground = false;
            }
        }

    }

    private void resolvePause() {
        resolveSlideBannerStop();
        resolveVerticalBannerStop();
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // preMapStatus is taken only at the first gesture start after a reset, so several small
        // moves are measured against one baseline. Example: radius 2000 gives a threshold of 1000
        // m; pans of 400 m give 400, then 800, then 1200, and only the third triggers a request
        // and resets the baseline.
        clusterManager.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            private MapStatus preMapStatus;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                if (preMapStatus == null) {
                    preMapStatus = mapStatus;
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {


            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A pending needRequest takes priority: it runs one immediate, non-debounced
                // request and drops the baseline instead of judging the move.
                if (needRequest == true) {
                    needRequest = false;
                    showLoadingDialog();
                    requestData(true);
                    preMapStatus = null;
                } else {
                    // The baseline is dropped only when resolveMoveOrScale reports a request or a
                    // mode where moves are ignored; otherwise it is kept for the next gesture.
                    boolean isNeedLoadMore = resolveMoveOrScale(preMapStatus, mapStatus);
                    if (isNeedLoadMore == true) {
                        preMapStatus = null;
                    }
                }
                // The latest status is stored so that resolveShowMapData can animate back to it
                // after the markers are redrawn.
                CloudSearchMapFragment.this.mapStatus = mapStatus;
            }
        });

        fragment_cloud_search_map_cloud_tab.setOnTabClickListener(new CloudTopTab.OnTabClickListener() {
            @Override
            public void onButtonSpread() {
                // Each tab shows its one-time guide under its own key before the tab logic runs,
                // and the guide appears only while isHadShow is false for that key.
                if (!LiveGuide.isHadShow("promotion")) {
                    LiveGuide.showNewGuide(CloudSearchMapFragment.this, "promotion");
                }
                resolveTabSpread();
            }

            @Override
            public void onButtonHuo() {
                if (!LiveGuide.isHadShow("zhaohuo")) {
                    LiveGuide.showNewGuide(CloudSearchMapFragment.this, "zhaohuo");
                }
                resolveTabHuo();
            }

            @Override
            public void onButtonPeople() {
                if (!LiveGuide.isHadShow("zhaofuwu")) {
                    LiveGuide.showNewGuide(CloudSearchMapFragment.this, "zhaofuwu");
                }
                resolveTabPerson();
            }
        });
        fragment_cloud_search_map_back_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask starts a fresh location scan, and the listener's fix leads through
                // updatePosition to a new request.
                showLoadingDialog("定位中");
                startLocationScan();
            }
        });
        fragment_cloud_search_map_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while isBtnLoading is true. The refresh resets the page index
                // and then schedules a debounced request that keeps the button visible and does
                // not clear status.
                if (isBtnLoading == false) {
                    //清空页码
                    resolvePageIndex();
                    showLoadAnimation();
                    requestNearBySearch(false, false);
                }
            }
        });
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot-tag tap resets the filter for that tag and requests at once, skipping the
                // 1500 ms debounce used for map moves.
                resolveNearByStatusAndResetFilter(position);
                requestData(true);
                showLoadingDialog();
            }
        });
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setChangeSearchModeListener(new CloudNearByHotBar.ChangeSearchModeListener() {
            @Override
            public void change(int type) {
                // Any type other than TYPE_NEAR switches to search mode, and that switch also
                // issues a request.
                if (type == CloudSearchHelper.TYPE_NEAR) {
                    changeToNearByState();
                } else {
                    changeToSearchState(true, true);
                }
            }
        });
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setShowSearchTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first result arrives (isFirst), the condition page is not opened and a
                // loading toast is shown instead.
                if (isFirst) {
                    CustomToast.showToast(getActivity(), getString(R.string.cloud_search_loading), Toast.LENGTH_SHORT);
                } else {
                    FindModel findModel = getNowFindModel();
                    JumpUtils.gotoFindConditionsActivity(getActivity(), findModel, SEARCH_REQUEST_ID);
                    fragment_cloud_search_map_cloud_dropDownMenu.close();
                }

            }
        });
        fragment_cloud_search_map_vertical_scroll_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is acted on only when the banner has a non-empty list and a current
                // model, so resolveADClick never gets a null model.
                if (fragment_cloud_search_map_vertical_scroll_banner.getList() != null && fragment_cloud_search_map_vertical_scroll_banner.getCurModel() != null && fragment_cloud_search_map_vertical_scroll_banner.getList().size() > 0) {
                    CloudSearchHelper.resolveADClick(getActivity(), tabPosition, fragment_cloud_search_map_vertical_scroll_banner.getCurModel(), latLng, curCity);
                }
            }
        });
        /**
         * 这里获取底部列表的加载更多监听事件接口
         */
        fragment_cloud_search_map_cloud_list.setLoadMoreInterface(loadMoreInterface);
    }

    private void initData() {
        // Runs only while needRequest is set: it starts locating and queues a CommonDiscoverJob on
        // the application's network job manager.
        if (needRequest) {
            startLocationScan();
            YHApplication.get().getNetJobManager().addJob(new CommonDiscoverJob());
        }
    }

    private void startLocationScan() {
        // 开启定位
        if (locClient == null) {
            // The client and its single listener are created once and then reused; later calls
            // only reconfigure it and restart it.
            locClient = new LocationClient(YHApplication.get());
            locClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null fix or a map that is not ready only closes the dialog, and no request
                    // is made.
                    if (location == null || baiduMap == null) {
                        dismissLoadingDialog();
                        return;
                    }
                    //解决如果是发布成功跳转的就不用进后台查询了
                    if (isPublishSpread == false) {
                        // Without a network the nearby bar is shown empty instead of querying with
                        // the new position.
                        if (!AgentUtils.isNetworkAvailable(YHApplication.get())) {
                            resolveEmptyNearByBar();
                            dismissLoadingDialog();
                        } else {
                            updatePosition(location);
                        }
                    }
                }
            });
        }
        // A running client is stopped first, so the new option, including the scan interval, takes
        // effect on the following start.
        if (locClient.isStarted()) {
            locClient.stop();
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        // bd09ll is Baidu's latitude/longitude coordinate system, which matches the coordinates
        // the map and DistanceUtil use.
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setScanSpan(interval);
        locClient.setLocOption(option);
        locClient.start();
    }

    private void stopLocationScan() {
        if (locClient != null && locClient.isStarted()) {
            locClient.stop();
        }
    }

    public void resolveTabSpread() {
        // Does nothing when the spread tab is already active. The spread model is refreshed with
        // status cleared; its loading dialog is shown here because refreshData is told not to show
        // one.
        if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
            tabPosition = CloudSearchHelper.TAB_POSITION_SPREAD;
            resolveTabStateChange(View.GONE, View.GONE, -1);
            resolveLocationShow(findModelSpread.getDistrictModel().getName());
            fragment_cloud_search_map_cloud_devider_bolck.setVisibility(View.GONE);
            showLoadingDialog();
            refreshData(findModelSpread, false, true);
        }
    }

    public void resolveTabHuo() {
        // The analytics event is recorded on every tap, including taps on the tab that is already
        // active.
        AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_FIND_JOB_OR_SERVICE, R.string.find_job);
        if (tabPosition != CloudSearchHelper.TAB_POSITION_HUO) {
            tabPosition = CloudSearchHelper.TAB_POSITION_HUO;
            resolveTabStateChange(fragment_cloud_search_map_cloud_list.getVisibility(), View.VISIBLE, 2);
            stopLocationScan();
            // Nearby mode relocates, and the fix starts the request; search mode reuses the saved
            // model and refreshes at once with the filters reset.
            if (findModelHuo.getSearchType() == CloudSearchHelper.TYPE_NEAR) {
                showLoadingDialog("去找好活喽！");
                startLocationScan();
            } else {
                showLoadingDialog();
                resolveLocationShow(findModelHuo.getDistrictModel().getName());
                resetFilterDataAndView();
                refreshData(findModelHuo, false, true);
                resolveAddressShow(findModelHuo);
            }
        }
    }

    public void resolveTabPerson() {

        AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_FIND_JOB_OR_SERVICE, R.string.find_service);

        if (tabPosition != CloudSearchHelper.TAB_POSITION_SERVER) {
            tabPosition = CloudSearchHelper.TAB_POSITION_SERVER;
            resolveTabStateChange(fragment_cloud_search_map_cloud_list.getVisibility(), View.VISIBLE, 3);
            stopLocationScan();
            resolveLocationShow(findModelPeople.getDistrictModel().getName());
            // This branch tests findModelHuo's search type; changeToNearByState and
            // changeToSearchState always set both models to the same type.
            if (findModelHuo.getSearchType() == CloudSearchHelper.TYPE_NEAR) {
                showLoadingDialog("带你去找大神");
                startLocationScan();
            } else {
                showLoadingDialog();
                resolveLocationShow(findModelPeople.getDistrictModel().getName());
                resetFilterDataAndView();
                refreshData(findModelPeople, false, true);
                resolveAddressShow(findModelPeople);
            }
        }
    }


    public void refreshByPublish(IndustryModel industryModel, DistrictModel districtModel) {
        // Forces the service tab with searchType -1. The industry is copied to both models only
        // when it is given, while the district is always applied, so districtModel must not be
        // null.
        tabPosition = CloudSearchHelper.TAB_POSITION_SERVER;
        searchType = -1;
        showLoadingDialog();
        resolveTabStateChange(View.GONE, View.VISIBLE, 3);
        if (industryModel != null) {
            findModelPeople.setChangeSearchType(true);
            findModelPeople.setIndustryModel(industryModel);
            findModelHuo.setChangeSearchType(true);
            findModelHuo.setIndustryModel(industryModel);
        }
        findModelPeople.setDistrictModel(districtModel);
        findModelHuo.setDistrictModel(districtModel);
        resolvePublishState(districtModel.getName());
        fragment_cloud_search_map_cloud_tab.resolveTabPerson();
        resolveAddressShow(findModelPeople);
        resolveLocationData();
        fragment_cloud_search_map_cloud_cloudNearByHotBar.resolveShowCloudSearchMode();
        // The loading dialog was already shown above, so search mode is entered without another
        // dialog but with a request.
        changeToSearchState(false, true);
    }


    public void refreshByHuo(IndustryModel industryModel, DistrictModel districtModel) {
        // districtModel may be null here, and then a null name is passed on. resolveTabHuo does
        // nothing if the huo tab is already active.
        String name = null;
        if (districtModel != null) {
            name = districtModel.getName();
        }
        resolvePublishState(name);
        fragment_cloud_search_map_cloud_tab.resolveTabHuo();
        resolveTabHuo();
        searchType = -1;
    }

    /**
     * 发灵感
     */
    public void refreshBySpread(DistrictModel districtModel) {
        this.tabPosition = CloudSearchHelper.TAB_POSITION_SPREAD;
        stopLocationScan();
        resolveTabStateChange(View.GONE, View.GONE, -1);
        // The passed district's name is overwritten with the current city's district name before
        // it becomes the spread model's district.
        districtModel.setName(CloudSearchHelper.getDistrictModelName(curCity));
        findModelSpread.setDistrictModel(districtModel);
        resolvePublishState(districtModel.getName());
        fragment_cloud_search_map_cloud_tab.resolveTabSpread();
        // Makes resolveShowMapData play the promotion animation once, on the next spread-tab
        // result.
        isShowAnimation = true;
        resolveAddressShow(findModelSpread);
        refreshData(findModelSpread, true, true);
        // Cleared only after the refresh is issued, so location callbacks start querying again
        // only after this refresh has been requested.
        isPublishSpread = false;
    }


    private void updatePosition(BDLocation location) {
        // A fix whose latitude and longitude are both Double.MIN_VALUE is treated as no position.
        // The code sets a fixed city label, leaves tab switching enabled and shows a toast about
        // location permission.
        if (location.getLatitude() == Double.MIN_VALUE && location.getLongitude()
                == Double.MIN_VALUE) {
            isFirst = false;
            if (saveCheck() == true) {
                resolveLocationShow("北京");
                fragment_cloud_search_map_cloud_tab.setNoChangeTabEnable(false);
                if (location.getLatitude() == Double.MIN_VALUE && location.getLongitude()
                        == Double.MIN_VALUE) {
                    CustomToast.showToast(getActivity(), "亲，你可能关闭了应用的定位权限，可以在应用的权限管理处打开", Toast.LENGTH_LONG);
                    dismissLoadingDialog();
                }
            }
        } else {
            double distance = DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()));
            if (distance > 1600.0) {
                if (saveCheck() == true) {
                    dismissLoadingDialog();
                }
            } else if (isPublishSpread == false) {
                // Only while no spread publish is pending does a valid fix go on to update city,
                // position and data.
                resolveUpdatePosition(location.getCity(), location);
            }
        }
    }

    private void resolveUpdatePosition(String city, BDLocation location) {
        // Returns before touching any state when saveCheck fails.
        if (saveCheck() == false) {
            return;
        }
        // With no city name, a later fix after an earlier success stops scanning; before the first
        // success, scanning restarts to try again.
        if (TextUtils.isEmpty(city)) {
            dismissLoadingDialog();
            if (isFirst == false && isLocationSuccess == true) {
                stopLocationScan();
            } else {
                startLocationScan();
            }
        } else {
            curCity = city;
            resolveLocationShow(city);
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            bdLocation = location;
            stopLocationScan();
            // isLocationSuccess is set only on the first-success path below, so every later fix
            // with a city takes the refresh path.
            if (isFirst == false && isLocationSuccess == true) {
                resolveLocationRefresh(city, location);
            } else {
                //GPS位置。
                resolveByGpsData(city, location);
                resolveLocation(location, true);
                resolveLocationData();
                showLoadImageBtn();
                fragment_cloud_search_map_back_mask.setVisibility(View.VISIBLE);
                fragment_cloud_search_map_cloud_tab.setNoChangeTabEnable(false);
                isLocationSuccess = true;
            }
            // Cleared on both paths, which ends the background-resume flow that resolveResume
            // started.
            isFromBackground = false;
        }
    }

    //发起搜索前设置业务逻辑，定位成功下的逻辑
    private void resolveLocationRefresh(String city, BDLocation location) {
        if (getNowFindModel().getDistrictModel() != null) {
            getNowFindModel().getDistrictModel().setName(CloudSearchHelper.getDistrictModelName(curCity));
            // The position is written as "longitude,latitude"; for example 116.4 and 39.9 give
            // "116.4,39.9". resolveChangeCityResult and the map listener use the same order.
            String ll = location.getLongitude() + "," + location.getLatitude();
            // Zoom is reset to 13 only on the spread tab or in search mode; nearby mode on the
            // other tabs keeps its zoom.
            if (tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD || getNowFindModel().getSearchType() == CloudSearchHelper.TYPE_SEARCH) {
                getNowFindModel().setZoom(13);
            }
            getNowFindModel().getDistrictModel().setGps(ll);
        }
        if (saveCheck() == true) {
            fragment_cloud_search_map_cloud_list.setCurCity(curCity);
            fragment_cloud_search_map_cloud_list.setLatLng(latLng);
        }
        // 最后请求服务器。
        if (isPublishSpread == false) {
            // Checked in order: a background return on the spread tab requests; any other
            // background return only closes the dialog; nearby mode off the spread tab fetches
            // tags first; otherwise local data decides.
            if (resolveBackgroundFrom(city) && tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
                requestData(true);
            } else if (isFromBackground) {
                dismissLoadingDialog();
            } else {
                if (getNowFindModel().getSearchType() == CloudSearchHelper.TYPE_NEAR && tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
                    resolveNearByTagFromService(location);
                } else {
                    if (resolveLocationData() == true) {
                        dismissLoadingDialog();
                    }
                }
            }
            if (isShowLocation == true) {
                resolveLocation(location, true);
            }
            // Like the location flag check above, runs only when no spread publish is pending.
            isChangeBottomTab = false;
        }
    }

    private void resolveNearByTagFromService(BDLocation location) {
        String ll = location.getLongitude() + "," + location.getLatitude();
        // Sends 1 for the huo tab and 2 for every other tab; the tab itself also goes with the
        // request so that the reply can be matched.
        int type = 2;
        if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) {
            type = 1;
        }
        resolveLocationData();
        PostApi.getCloudNearByTag(getActivity(), ll, type, tabPosition, new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object object) {
                Map<String, Object> map = (Map<String, Object>) object;
                // This local tabPosition shadows the field and holds the tab the request was sent
                // for, and every tab check below reads it. Tags are stored only if that tab is
                // still active when the reply arrives.
                int tabPosition = (int) map.get("tabPosition");
                List<TagNearByHotModel> dataList = (List<TagNearByHotModel>) map.get("data");
                if (tabPosition == getTabPosition()) {
                    getNowFindModel().setTagNearByHotModelList(dataList);
                }
                resolveTabChangeCloudNearByBarShow(getNowFindModel());
                // With no tags, a non-spread tab gets a tab-specific toast and an empty result.
                // Any non-empty list refreshes the current model instead.
                if (dataList.size() == 0) {
                    if (saveCheck() == true && tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
                        String s = "";
                        if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) {
                            s = "附近暂无数据，快来发布一个活吧！";
                        } else {
                            s = "附近暂无数据，快让朋友加入云活吧！";
                        }
                        CustomToast.showToast(getActivity(), s, Toast.LENGTH_SHORT);
                        resolveEmptyResult();
                        dismissLoadingDialog();
                    }
                } else {
                    refreshData(getNowFindModel(), false, true);
                }
            }

            @Override
            public void OnFailure(Object object) {
                // A failed tag request is shown as an empty result, and the dialog is closed.
                resolveEmptyResult();
                dismissLoadingDialog();
            }
        });
    }


    private boolean resolveMoveOrScale(MapStatus preMapStatus, MapStatus mapStatus) {
        // Returns true, so that the caller drops its baseline, when a non-spread tab is in nearby
        // mode, because map moves do not request there. Otherwise the map centre and zoom are
        // copied into the models, and a request happens on a zoom change, a move of at least
        // radius/2 metres, or a pending city change.
        boolean isNeedLoadMore = false;
        //非发灵感页的附近模式不随地图移动请求
        if ((tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD || getNowFindModel().getSearchType() != CloudSearchHelper.TYPE_NEAR) == false) {
            return true;
        } else {
            if (tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
                findModelSpread.getDistrictModel().setGps(
                        mapStatus.bound.getCenter().longitude + "," + mapStatus.bound.getCenter().latitude
                );
                findModelSpread.setZoom(mapStatus.zoom);
            } else {
                findModelHuo.getDistrictModel().setGps(mapStatus.bound.getCenter().longitude + "," + mapStatus.bound.getCenter().latitude);
                findModelPeople.getDistrictModel().setGps(mapStatus.bound.getCenter().longitude + "," + mapStatus.bound.getCenter().latitude);
                findModelHuo.setZoom(mapStatus.zoom);
                findModelPeople.setZoom(mapStatus.zoom);
            }
            if (preMapStatus == null) {
                return isNeedLoadMore;
            } else {
                double areaLength1 = DistanceUtil.getDistance(mapStatus.bound.northeast, mapStatus.bound.southwest);
                // The cast binds before the division, so radius is half the visible diagonal in
                // whole metres: a diagonal of 4000.7 m gives 4000 / 2 = 2000.
                radius = (int) areaLength1 / 2;
                boolean isDefaultSort = FilterUtil.instance().getFirstList(tabPosition).get(0).isSelected();
                // The radius is written into both filter maps only when the first sort option of
                // the current tab is selected; the default-sort distance of tabs 2 and 3 is
                // updated either way.
                if (isDefaultSort == true) {
                    huoFilterParamsMap.put("radius", "" + radius);
                    serviceFilterParamsMap.put("radius", "" + radius);
                }
                FilterUtil.instance().resolveDefaultSortDistance(2, "" + radius);
                FilterUtil.instance().resolveDefaultSortDistance(3, "" + radius);
                locationLl = getNowFindModel().getDistrictModel().getGps();
                if (preMapStatus.zoom != mapStatus.zoom) {
                    // Any zoom change counts as enough change to reload, however small the pan.
                    requestNearBySearch(true, true);
                    isNeedLoadMore = true;
                } else {
                    if (preMapStatus.bound == null) {
                        return isNeedLoadMore;
                    }
                    double moveLenght = DistanceUtil.getDistance(preMapStatus.bound.getCenter(), mapStatus.bound.getCenter());
                    // radius / 2 is integer division, so radius 2001 gives a threshold of 1000 m.
                    if (moveLenght >= radius / 2) {
                        requestNearBySearch(true, true);
                        isNeedLoadMore = true;
                    } else {
                        if (locationMapStatus == null) {
                            return isNeedLoadMore;
                        }
                        if (mapStatus.target.latitude == (int) locationMapStatus.target.latitude || (int) mapStatus.target.longitude == (int) locationMapStatus.target.longitude) {
                            return isNeedLoadMore;
                        }
                        // A pending city change is used once here and then cleared, so it causes a
                        // single extra request.
                        if (isChangeCity) {
                            requestNearBySearch(true, true);
                            isChangeCity = false;
                            isNeedLoadMore = true;
                        }
                    }
                }
            }
        }

        return isNeedLoadMore;
    }


    private void requestNearBySearch(boolean hideLoadBtn, boolean isClearStatus) {
        if (hideLoadBtn == true) {
            hideLoadImageBtn();
        }
        // Cancels the previous pending runnable, so a burst of moves results in one request 1500
        // ms after the last move. Example: three zooms 300 ms apart give one request 1500 ms after
        // the third.
        if (requestRunnable != null && requestHandler != null) {
            requestHandler.removeCallbacks(requestRunnable);
        }
        isMove = true;
        requestRunnable =  new RequestRunnable(isClearStatus);
        requestHandler.postDelayed(requestRunnable, 1500);
    }


    private void resolveNearbySearch(int pageIndex) {
        // Pending jobs are dropped, and the new uuid makes onEventMainThread ignore replies to any
        // earlier request.
        jobManager.clear();
        // The huo tab uses the huo filter map, and every other tab, the spread tab included, uses
        // the service map.
        Map<String, String> map = (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) ? huoFilterParamsMap : serviceFilterParamsMap;
        uuid = UUID.randomUUID().toString();
        jobManager.addJob(new CloudDataJob(getNowFindModel(), pageIndex, tabPosition, map, locationLl, radius, defaultTagString, isFirst, latLng, curCity, uuid));
        hadRequest = true;
    }

    private void resolveShowMapData(List<RecyclerDataModel> firstList, List<ClusterBaiduItem> resolveData, List<RecyclerDataModel> cardList, int lastSize, int totalSize, Map<String, String> praMap) {
        isFirst = false;
        totalCount = totalSize;
        paramsMap = praMap;
        this.firstList = firstList;
        this.resolveData = resolveData;
        // maxPage is the last zero-based page. Example: 45 results with pageSize 20 give
        // ceil(2.25) - 1 = 2; 0 results give -1, which is clamped to 0.
        int page = (int) Math.ceil((float) totalCount / pageSize) - 1;
        if (page < 0) {
            page = 0;
        }
        maxPage = page;
        // pageIndex goes back to 0 only when the total is zero and the first list is null or
        // empty.
        if (totalSize == 0 && (firstList == null || firstList.size() == 0)) {
            pageIndex = 0;
        }
        // Old cluster items are replaced, not merged, and the map then animates back to the status
        // stored by the map listener.
        clusterManager.clearItems();
        clusterManager.addItems(resolveData);
        baiduMap.clear();
        if (baiduMap != null && mapStatus != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
        if (clusterManager != null) {
            clusterManager.cluster();
        }
        resolveShowCountTip(resolveData.size(), lastSize);
        isFirstRequest = false;
        if (fragment_cloud_search_map_cloud_list.getVisibility() == View.VISIBLE) {
            // During load-more the new page is appended to the list; otherwise the list is redrawn
            // from this result.
            if (fragment_cloud_search_map_cloud_list.isListLoadMore() == true) {
                resolveNextListData(firstList, true);
            } else {
                showList(true);
            }
        }
        CloudSearchHelper.resolveImgDown(resolveData);
        resolveDefaultTagShowInfo(resolveData.size());
        // The promotion animation flag is used once, and only on the spread tab.
        if (isShowAnimation == true && tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
            isShowAnimation = false;
            CloudSearchHelper.showPublishPromotionAnimation(getActivity());
        }
        showLoadImageBtn();
        resolveSlideBannerShow(cardList);
        dismissLoadingDialog();
    }

    protected void resolveCloudDataJobEmpty() {
        // Does nothing before the first result. A plain request clears the banner and the list,
        // while a load-more only ends with no new items.
        if (isFirst == false) {
            showLoadImageBtn();
            dismissLoadingDialog();
            if (fragment_cloud_search_map_cloud_list.isListLoadMore() == false) {
                resolveSlideBannerShow(null);
                clearListData();
            } else {
                resolveNextListData(null, false);
            }
        }
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param data
     */
    private void resolveSearchBack(int requestCode, Intent data) {
        // Assumes the result Intent is present. The returned model replaces the current tab's
        // model, and searchType becomes 1 for huo and 2 for the service tab.
        FindModel findModel = (FindModel) data.getSerializableExtra("find_model");
        if (tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
            findModelSpread = findModel;
        } else if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) {
            searchType = 1;
            findModelHuo = findModel;
        } else {
            searchType = 2;
            findModelPeople = findModel;
        }
        //如果返回的是城市选择页面数据
        if (requestCode == REQUEST_ID) {
            resolveChangeCityResult(data, findModel);
        }
        if (requestCode == SEARCH_REQUEST_ID) {

            if (tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
                findModelSpread.setChangeSearchType(true);
            } else if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO || tabPosition == CloudSearchHelper.TAB_POSITION_SERVER) {
                // On the huo and service tabs the new industry and keyword are copied to both
                // models, so switching tabs keeps the same query.
                findModelHuo.setChangeSearchType(true);
                findModelPeople.setChangeSearchType(true);

                //在活和人同时换行业关键字
                findModelHuo.setIndustryModel(findModel.getIndustryModel());
                findModelPeople.setIndustryModel(findModel.getIndustryModel());
                findModelHuo.setKeyWord(findModel.getKeyWord());
                findModelPeople.setKeyWord(findModel.getKeyWord());
            }
        }
        // In nearby mode no refresh happens here; the map move from resolveChangeCityResult drives
        // the request through the map-status listener.
        if (getNowFindModel().getSearchType() != CloudSearchHelper.TYPE_NEAR) {
            refreshData(findModel, true, true);
            resolveCloudSearchBarShow(findModel);
        }
    }


    protected void resolveChangeCityResult(Intent intent, FindModel findModel) {
        String curCityName = CloudSearchHelper.getDistrictModelName(curCity);
        DistrictModel districtModel = (DistrictModel) intent.getSerializableExtra("DATA");
        // In search mode, choosing the user's own city replaces that district's coordinates with
        // the last fix, so bdLocation must already be set. Both models then share that district
        // object at zoom 13, and isChangeCity is left for resolveMoveOrScale to use.
        if (getNowFindModel().getSearchType() != CloudSearchHelper.TYPE_NEAR) {
            if (findModel.getDistrictModel() != null) {
                if (curCityName.equals(findModel.getDistrictModel().getName())) {
                    String ll = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
                    findModel.getDistrictModel().setGps(ll);
                }
            }

            findModelHuo.setDistrictModel(findModel.getDistrictModel());
            findModelHuo.setZoom(13);
            findModelPeople.setDistrictModel(findModel.getDistrictModel());
            findModelPeople.setZoom(13);
            resetFilterDataAndView();
            isChangeCity = true;
        } else {
            String cityName = CloudSearchHelper.getDistrictModelName(districtModel.getName());
            resolveLocationShow(cityName);
            if (curCityName.equals(cityName)) {
                resolveLocationData();
            } else {
                // The district's gps is parsed as "longitude,latitude"; for example "121.47,31.23"
                // centres the map on latitude 31.23 and longitude 121.47 at zoom 13.
                String[] split = districtModel.getGps().split(",");
                double dLongitude = Double.parseDouble(split[0]);
                double dLatitude = Double.parseDouble(split[1]);
                MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(dLatitude, dLongitude)).zoom(13).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

            }
        }

    }

    protected void changeToNearByState() {
        // Both models switch to nearby mode and status is cleared. The request comes later, from
        // the location callback through resolveLocationRefresh.
        showLoadingDialog("带你回去哦");
        findModelHuo.setSearchType(CloudSearchHelper.TYPE_NEAR);
        findModelPeople.setSearchType(CloudSearchHelper.TYPE_NEAR);
        clearStatus(true);
        startLocationScan();
    }


    protected void changeToSearchState(boolean isShowLoading, boolean isRequest) {
        if (isShowLoading) {
            showLoadingDialog("带你去发现");
        }
        findModelHuo.setSearchType(CloudSearchHelper.TYPE_SEARCH);
        findModelPeople.setSearchType(CloudSearchHelper.TYPE_SEARCH);

        clearStatus(true);
        // The visible map becomes the search area: its centre becomes the gps of both models and
        // its zoom their zoom, and half its diagonal becomes the radius.
        MapStatus curMapStatus = baiduMap.getMapStatus();
        mapStatus = curMapStatus;

        findModelHuo.getDistrictModel().setGps(curMapStatus.bound.getCenter().longitude + "," + curMapStatus.bound.getCenter().latitude);
        findModelPeople.getDistrictModel().setGps(curMapStatus.bound.getCenter().longitude + "," + curMapStatus.bound.getCenter().latitude);

        findModelHuo.setZoom(curMapStatus.zoom);
        findModelPeople.setZoom(curMapStatus.zoom);
        double areaLength1 = DistanceUtil.getDistance(curMapStatus.bound.northeast, curMapStatus.bound.southwest);
        radius = (int) areaLength1 / 2;
        locationLl = getNowFindModel().getDistrictModel().getGps();
        resolveCloudSearchBarShow(getNowFindModel());
        resetFilterDataAndView();
        // Callers can defer the request; refreshByPublish and the hot-bar mode switch both ask for
        // it.
        if (isRequest) {
            requestData(true);
        }
    }


    private void requestData(boolean isClearStatus) {
        // Clears status first, then searches the current pageIndex of the current tab's model.
        clearStatus(isClearStatus);
        resolveNearbySearch(pageIndex);
    }

    /**
     * 刷新数据
     *
     * @param findModel
     * @param isShowLoading
     */
    private void refreshData(FindModel findModel, boolean isShowLoading, boolean isClearStatus) {
        if (isShowLoading) {
            showLoadingDialog();
        }
        clearStatus(isClearStatus);
        resolveAddressShow(findModel);
        // Nearby mode on a non-spread tab requests at once; every other case searches only when
        // resolveLocationData returns true.
        if ((tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD && findModel.getSearchType() == CloudSearchHelper.TYPE_NEAR)) {
            requestData(isClearStatus);
            return;
        }
        if (resolveLocationData() == true) {
            resolveNearbySearch(pageIndex);
        }
    }

    public void onEventMainThread(CloudDataJob.CloudDataEvent e) {
        if (e.getEventType() == 1) {
            // A reply is shown only if it carries the latest uuid and the current model's find
            // type, so a reply from an earlier request or another tab is dropped.
            if ((uuid.equals(e.getUuid()) && e.getFindType() == getNowFindModel().getFindType())) {
                resolveShowMapData(e.getFirstList(), e.getClusterBaiduItems(), e.getCardList(), e.getLastSize(), e.getTotalSize(), e.getParamsMap());
            }
        } else {
            // Event type 22 is skipped here. Any other non-success type with the current uuid is
            // handled as empty, and type 0 also shows a network-failure toast.
            if (e.getEventType() != 22) {
                if (uuid.equals(e.getUuid())) {
                    if (e.getEventType() == 0) {
                        CustomToast.showToast(getActivity(), getString(R.string.load_net_fail), Toast.LENGTH_SHORT);
                    }
                    resolveCloudDataJobEmpty();
                }
            }
        }
    }

    public void onEventMainThread(CloudSearchHelper.CloudTagChangeEvent e) {

    }

    //postEvent到主线程就运行
    public void onEventMainThread(FindLogoImgJob.FindLogoImgEvent e) {
        // Image events are used only on the spread tab. A received image goes to
        // resolveReceiverData; an empty one updates the cluster and list entries and, when a
        // matching cluster item exists, its single marker icon.
        if (e.isReceived() == true && tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
            resolveReceiverData(e);
        } else if (e.isEmpty() == true && tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
            ClusterBaiduItem baiduItem = resolveClusterListDataChange(e);
            resolveAllListDataChange(e);
            if (baiduItem != null) {
                resolveSingleIcon(baiduItem, (CloudSearchSpreadModel) baiduItem.getSourceModel(), (VarietyPostModel) baiduItem.getRecyclerDataModel());
            }
        }
    }


    /**
     * Carries the isClearStatus value from scheduling time into the delayed request; radius is
     * read only when the runnable runs.
     */
    private class RequestRunnable implements Runnable {

        private boolean isClearStatus;

        public RequestRunnable(boolean isClearStatus) {
            this.isClearStatus = isClearStatus;
        }

        @Override
        public void run() {
            requestData(isClearStatus);
            // After the request, non-spread tabs write the current radius as their default sort
            // distance in FilterUtil.
            if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
                FilterUtil.instance().resolveDefaultSortDistance(tabPosition, "" + radius);
            }
        }
    }

    /**
     * Moves to the next page and requests it without clearing status, so resolveShowMapData
     * appends it to the list.
     */
    private CloudRecyclerList.loadMoreInterface loadMoreInterface=new CloudRecyclerList.loadMoreInterface() {
        @Override
        public void OnLoadMoreListener() {
            pageIndex = pageIndex + 1;
            resolveNearbySearch(pageIndex);
        }
    };
}
