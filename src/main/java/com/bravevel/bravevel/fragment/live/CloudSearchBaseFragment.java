/*
 * Drives a map-and-list search screen on the Baidu map SDK. It binds the views, sets up the map,
 * marker clustering, the drop-down filter menu, two banners and timed tips, and leaves the
 * requests themselves to subclasses. There are three FindModel objects, one per tab, and
 * getNowFindModel picks one by tabPosition, so most methods act on the current tab's search state.
 * onCreateView binds views and builds the job queue, then onViewCreated builds the models, map
 * settings and a default Beijing position. Filter choices go into per-tab parameter maps. Results
 * fill resolveData for the map and firstList for the list, and captures times how long each page
 * stays in view.
 */
package com.bravevel.bravevel.fragment.live;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baiiu.dropdownmenu.DropMenuAdapter;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnDropDownMenuChangeListener;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.TalkingDataUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CLoudMapZoomHelper;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.FilterUtil;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.widget.CloudNearByHotBar;
import com.bravevel.bravevel.activity.live.widget.CloudRecyclerList;
import com.bravevel.bravevel.activity.live.widget.CloudTopTab;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.activity.live.widget.SmallSlideBanner;
import com.bravevel.bravevel.activity.live.widget.VerticalScrollBanner;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.job.live.FindLogoImgJob;
import com.bravevel.bravevel.model.CloudSearchSpreadModel;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.TagNearByHotModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.model.VerticalScrollBannerModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Abstract so that subclasses supply the request logic. They are expected to call setListeners and
 * the resolve* helpers once views exist and data or a location fix arrives.
 */
public abstract class CloudSearchBaseFragment extends BaseDbFragment implements BaiduMap.OnMapLoadedCallback, OnFilterDoneListener {

    public static final String FINDDATA = "find_model";
    public static final String FROM_SEARCH = "from_search";

    /**
     * Request code passed to JumpUtils.goToSelectAddressActivity when the city label is tapped.
     */
    public static final int REQUEST_ID = 5469;
    public static final int SEARCH_REQUEST_ID = 8469;

    protected static final int FIRST_REQUEST_SIZE = 50;
    /**
     * The default page size, and also the threshold resolveShowCountTip uses to decide whether a
     * result count is large enough to announce.
     */
    protected static final int REQUEST_SIZE = 50;

    /**
     * analysis checks searchType against the value 1, the same value as this constant.
     */
    public static final int SEARCH_TYPE_HUO = 1;
    public static final int SEARCH_TYPE_SERVER = 2;

    protected Bitmap bmp;
    protected CustomProgressDialog customProgressDialog;
    protected CloudTopTab fragment_cloud_search_map_cloud_tab;
    protected MapView fragment_cloud_search_map_map;
    protected ImageView fragment_cloud_search_map_more_list;
    protected ImageView fragment_cloud_search_map_refresh;
    protected View fragment_cloud_search_map_refresh_layout;
    protected ImageView fragment_cloud_search_map_back_mask;
    protected TextView fragment_cloud_search_map_tip_content;
    protected TextView fragment_cloud_search_map_location;
    protected TextView fragment_cloud_search_map_search_type_tip_content;
    protected View fragment_cloud_search_map_small_slider_view;
    protected View fragment_cloud_search_map_scroll_banner_layout;
    protected DropMenuAdapter dropMenuAdapter;
    protected CloudNearByHotBar fragment_cloud_search_map_cloud_cloudNearByHotBar;
    protected SmallSlideBanner fragment_cloud_search_map_small_slider_banner;
    protected VerticalScrollBanner fragment_cloud_search_map_vertical_scroll_banner;
    protected ProgressBar fragment_cloud_search_map_location_load;
    /**
     * Holds the cluster item tapped last. It is set only by the cluster item click listener.
     */
    protected ClusterBaiduItem clickItem;
    protected CloudRecyclerList fragment_cloud_search_map_cloud_list;
    protected DropDownMenu fragment_cloud_search_map_cloud_dropDownMenu;
    /**
     * Cleared back to "" in onDestroy when the job manager is stopped.
     */
    protected String uuid = "";
    protected View fragment_cloud_search_map_cloud_devider_bolck;
    /**
     * Map cluster items. The click handlers treat a position in this list as the same position in
     * firstList and in the slide banner, so both lists must be filled in the same order.
     */
    protected List<ClusterBaiduItem> resolveData = new ArrayList<>();
    /**
     * Ad lists keyed by "promotionList", "huoList" and "serviceList". Each value is read back with
     * an unchecked cast to List<VerticalScrollBannerModel>.
     */
    protected Map<String, Object> ADMap = new HashMap<>();
    protected int totalCount = 0;
    /**
     * The page cursor. resolvePageIndex wraps it back to 0 once it reaches maxPage, and showList
     * reports more pages while pageIndex < maxPage.
     */
    protected int pageIndex = 0;
    protected int pageSize = REQUEST_SIZE;
    /**
     * Replaced by the radius of the chosen hot tag in resolveNearByStatusAndResetFilter. It is
     * also passed to FilterUtil when filters reset.
     */
    protected int radius = 30000;
    protected int maxPage = 0;
    /**
     * A "longitude,latitude" string, the same order resolveLocationData splits on.
     */
    protected String locationLl;
    protected boolean needRequest = false;
    protected boolean hadRequest = false;
    protected boolean hadTipNearBy = false;
    protected boolean hadTipSearch = false;
    protected boolean isBtnLoading;
    protected boolean isMove = false;
    /**
     * While true, tapping the list toggle or the city label shows a loading toast and does nothing
     * else.
     */
    protected boolean isFirst = true;
    protected boolean isLocationSuccess = false;
    protected boolean isFirstRequest = true;
    protected boolean isPublishSpread;
    protected boolean isChangeCity;
    /**
     * Selects the active FindModel, filter map, ad list and view visibility throughout the class.
     */
    protected int tabPosition = CloudSearchHelper.TAB_POSITION_SPREAD;
    protected int interval = 1000;
    protected boolean isViewEnable = true;
    protected boolean isShowAnimation;
    protected boolean isChangeBottomTab = false;
    /**
     * Set in onStop when the app is no longer in the foreground, and read by
     * resolveBackgroundFrom.
     */
    protected boolean isFromBackground = false;

    /**
     * Filter parameters for the huo tab and the server tab. Selections made on any other tab are
     * not stored.
     */
    protected Map<String, String> huoFilterParamsMap = new HashMap<>();
    protected Map<String, String> serviceFilterParamsMap = new HashMap<>();
    protected JobManager jobManager;
    /**
     * List rows shown in the list view and, by position, in the slide banner. clearListData sets
     * it to null.
     */
    protected List<RecyclerDataModel> firstList = new ArrayList<>();
    protected MapStatus mapStatus;
    protected MarkerManager markerManager;
    protected ClusterManager<ClusterBaiduItem> clusterManager;
    protected OnDropDownMenuChangeListener onDropDownMenuChangeListener;
    protected BDLocation bdLocation;
    protected boolean isShowLocation = true;
    protected FindModel findModelHuo;
    protected FindModel findModelPeople;
    protected FindModel findModelSpread;
    protected double LocationLatitude;
    protected double LocationLongitude;
    /**
     * The map status in place before the last resolveLocationData call, kept so the two can be
     * compared.
     */
    protected MapStatus locationMapStatus;
    protected BaiduMap baiduMap;
    protected LatLng latLng;
    protected Map<String, String> paramsMap;
    /**
     * Start time in milliseconds of the page view being timed. captures reads and resets it.
     */
    protected long duration;
    protected String curCity = "";
    protected Handler requestHandler = new Handler();
    protected LocationClient locClient;
    protected String defaultTagString = "";
    /**
     * -1 means the screen was not opened from a search. analysis logs only for other values.
     */
    protected int searchType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference is bound here, so any method that touches views needs onCreateView
        // to have run first.
        View view = inflater.inflate(R.layout.fragment_cloud_search_map, null);
        fragment_cloud_search_map_map = (MapView) view.findViewById(R.id.fragment_cloud_search_map_map);
        fragment_cloud_search_map_back_mask = (ImageView) view.findViewById(R.id.fragment_cloud_search_map_back_mask);
        fragment_cloud_search_map_tip_content = (TextView) view.findViewById(R.id.fragment_cloud_search_map_tip_content);
        fragment_cloud_search_map_tip_content.setVisibility(View.GONE);
        fragment_cloud_search_map_location = (TextView) view.findViewById(R.id.fragment_cloud_search_map_location);
        fragment_cloud_search_map_search_type_tip_content = (TextView) view.findViewById(R.id.fragment_cloud_search_map_search_type_tip_content);
        fragment_cloud_search_map_cloud_tab = (CloudTopTab) view.findViewById(R.id.fragment_cloud_search_map_cloud_tab);
        fragment_cloud_search_map_more_list = (ImageView) view.findViewById(R.id.fragment_cloud_search_map_more_list);
        fragment_cloud_search_map_refresh = (ImageView) view.findViewById(R.id.fragment_cloud_search_map_refresh);
        fragment_cloud_search_map_refresh_layout = view.findViewById(R.id.fragment_cloud_search_map_refresh_layout);
        fragment_cloud_search_map_cloud_list = (CloudRecyclerList) view.findViewById(R.id.fragment_cloud_search_map_cloud_list);
        fragment_cloud_search_map_location_load = (ProgressBar) view.findViewById(R.id.fragment_cloud_search_map_location_load);
        fragment_cloud_search_map_cloud_dropDownMenu = (DropDownMenu) view.findViewById(R.id.fragment_cloud_search_map_cloud_dropDownMenu);
        fragment_cloud_search_map_cloud_devider_bolck = view.findViewById(R.id.fragment_cloud_search_map_cloud_devider_bolck);
        fragment_cloud_search_map_small_slider_banner = (SmallSlideBanner) view.findViewById(R.id.fragment_cloud_search_map_small_slider_banner);
        fragment_cloud_search_map_small_slider_view = view.findViewById(R.id.fragment_cloud_search_map_small_slider_view);
        fragment_cloud_search_map_scroll_banner_layout = view.findViewById(R.id.fragment_cloud_search_map_scroll_banner_layout);
        fragment_cloud_search_map_vertical_scroll_banner = (VerticalScrollBanner) view.findViewById(R.id.fragment_cloud_search_map_vertical_scroll_banner);
        fragment_cloud_search_map_cloud_cloudNearByHotBar = (CloudNearByHotBar) view.findViewById(R.id.fragment_cloud_search_map_cloud_cloudNearByHotBar);
        // The location label starts with no arrow icon. resolveLocationShow adds one once a city
        // is known, except on the spread tab.
        fragment_cloud_search_map_location.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
        fragment_cloud_search_map_location.setText("定位中");
        fragment_cloud_search_map_cloud_list.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_dropDownMenu.setVisibility(View.GONE);
        // The menu receives only the listener present at this point. A later
        // setOnDropDownMenuChangeListener call updates only the field, which resolvePublishState
        // still reads.
        fragment_cloud_search_map_cloud_dropDownMenu.setOnDropDownMenuChangeListener(onDropDownMenuChangeListener);
        fragment_cloud_search_map_refresh_layout.setVisibility(View.GONE);
        fragment_cloud_search_map_scroll_banner_layout.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setVisibility(View.GONE);
        // Starts the hot tag bar with an empty tag list until results arrive.
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setNearByHotTagData(new ArrayList<TagNearByHotModel>());
        // Loads the filter lists that initFilterDropDownView later reads. onDestroy releases them.
        FilterUtil.instance().initAllList();
        // Creates jobManager, so it stays null before onCreateView, which is why onDestroy checks
        // it for null.
        initSysPra();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initFindType creates the models that initDefaultMapShow assigns districts
        // to, and initViews sets baiduMap, which initDefaultMapShow uses.
        initFindType();
        initDefaultTagSearch();
        initViews();
        initDefaultMapShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onResume. The isRegistered check lets this run safely even
        // if onResume never ran.
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
        // bmp backs the location marker drawn by the map, so it is recycled only here, when the
        // fragment ends.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        fragment_cloud_search_map_map.onDestroy();
        FilterUtil.instance().release();
        // The queue is cleared and stopped, and uuid is reset with it.
        if (jobManager != null) {
            jobManager.clear();
            jobManager.stop();
            uuid = "";
        }
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so it registers with the event bus only
        // when not already registered.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
        if (fragment_cloud_search_map_map != null) {
            fragment_cloud_search_map_map.onResume();
        }
        // Restarts the timer for whichever page, map or list, is currently visible.
        resolveNormalResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true ends the timing of the visible page without starting the other one.
        captures(true);
        if (fragment_cloud_search_map_map != null) {
            fragment_cloud_search_map_map.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the app, rather than opening another screen within it, is recorded so the next
        // location pass can recenter the map.
        if (!CloudSearchHelper.isAppOnForeground(getActivity())) {
            isFromBackground = true;
        }
    }

    // 地图加载完成回调
    @Override
    public void onMapLoaded() {
        // Moves the map to mapStatus, which initDefaultMapShow or resolveLocationData last set.
        // setListeners registers this callback.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    @Override
    public void onFilterDone(boolean isClose, int position, String positionTitle, String keyName, String urlValue) {
        // Column 2 is the third menu title, "Filter". Its indicator text is left as is, and its
        // values go to resolveFilterPara. Columns 0 and 1 (Nearby, Smart sort) go to
        // resolveSortByAndDistancePara.
        if (position != 2) {
            fragment_cloud_search_map_cloud_dropDownMenu.setPositionIndicatorText(position, positionTitle);
        }
        if (isClose) {
            fragment_cloud_search_map_cloud_dropDownMenu.close();
        }
        if (position == 2) {
            resolveFilterPara(keyName, urlValue);
        } else {
            resolveSortByAndDistancePara(keyName, urlValue);
        }
    }

    protected void initSysPra() {
        // Builds the job queue with id "Cloud_Map". onDestroy clears and stops it.
        Configuration netConfig = new Configuration.Builder(YHApplication.get())
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(5)//up to 5 consumers at a time
                .loadFactor(2)//2 jobs per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .id("Cloud_Map")
                .build();
        jobManager = new JobManager(YHApplication.get(), netConfig);
    }

    /**
     * A hook left empty here for subclasses. It runs after initFindType and before the map is set
     * up.
     */
    protected void initDefaultTagSearch() {

    }

    protected void initFindType() {
        // Each model is created only when it is null, so a later call keeps its filters and
        // district. Start and end money of -1 are the initial values for every model.
        if (findModelHuo == null) {
            findModelHuo = new FindModel();
            findModelHuo.setFindType(0);
            findModelHuo.setTableId(ClusterBaiduItem.TABLE_HUO(YHApplication.get()));
            findModelHuo.setStartMoney(-1);
            findModelHuo.setEndMoney(-1);
        }
        if (findModelPeople == null) {
            findModelPeople = new FindModel();
            findModelPeople.setFindType(1);
            findModelPeople.setTableId(ClusterBaiduItem.TABLE_REN(YHApplication.get()));
            findModelPeople.setStartMoney(-1);
            findModelPeople.setEndMoney(-1);
        }
        if (findModelSpread == null) {
            findModelSpread = new FindModel();
            findModelSpread.setFindType(3);
            findModelSpread.setTableId(ClusterBaiduItem.TABLE_PROMOTIOM(YHApplication.get()));
            findModelSpread.setStartMoney(-1);
            findModelSpread.setEndMoney(-1);
        }
        // The hot tag lists of the huo and people models are reset on every call, including the
        // call from resolveByGpsData. The spread model's list is left untouched.
        findModelHuo.setTagNearByHotModelList(new ArrayList<TagNearByHotModel>());
        findModelPeople.setTagNearByHotModelList(new ArrayList<TagNearByHotModel>());
    }

    private void initViews() {
        // baiduMap is assigned here, and setListeners, initDefaultMapShow and most resolve*
        // methods depend on it.
        baiduMap = fragment_cloud_search_map_map.getMap();
        fragment_cloud_search_map_map.showScaleControl(true);
        fragment_cloud_search_map_map.showZoomControls(false);
        // Removes whichever child the MapView holds at index 1, so the result depends on the SDK's
        // child order.
        fragment_cloud_search_map_map.removeViewAt(1);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // Zoom is held between 10 and 20, and overlook and rotate gestures are disabled.
        baiduMap.setMaxAndMinZoomLevel(20f, 10f);
        // The cluster manager draws its markers through this MarkerManager, so it must exist
        // first. setListeners sends map marker clicks to it.
        markerManager = new MarkerManager(baiduMap);
        clusterManager = new ClusterManager<>(getActivity(), baiduMap, markerManager);
        baiduMap.setMyLocationEnabled(true);
        Bitmap bitmap = CloudSearchHelper.getImageFromAssetsFile(YHApplication.get(), "lbs_location.png");
        // Shrinks the location icon to 72%: a 100×100 asset becomes 72×72.
        float scale = 0.72f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The scaled copy in bmp is a separate bitmap, so the asset bitmap can be freed now. bmp
        // lives until onDestroy.
        bitmap.recycle();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(bmp);
        // NORMAL mode with direction display off, using the scaled bitmap as the location marker.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker);
        baiduMap.setMyLocationConfigeration(config);
        fragment_cloud_search_map_back_mask.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_tab.setNoChangeTabEnable(true);
    }

    private void initDefaultMapShow() {
        // The fallback before any GPS fix. All three models share this one DistrictModel instance,
        // and resolveByGpsData later gives each model its own.
        String city = "北京";
        String ll = "116.395645,39.929986";
        DistrictModel districtModel = new DistrictModel();
        districtModel.setGps(ll);
        districtModel.setType(3);
        districtModel.setRate(2);
        districtModel.setName(city);
        findModelHuo.setDistrictModel(districtModel);
        findModelPeople.setDistrictModel(districtModel);
        findModelSpread.setDistrictModel(districtModel);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0) // 设置定位数据的精度信息，单位：米
                .direction(0) // 此处设置开发者获取到的方向信息，顺时针0-360
                .latitude(39.929986)
                .longitude(116.395645) // 设置定位数据的经纬度
                .build();
        // The location marker and the stored coordinates start at the same default point.
        // locationLl keeps the "longitude,latitude" order.
        baiduMap.setMyLocationData(locData);
        LocationLatitude = 39.929986;
        LocationLongitude = 116.395645;
        locationLl = ll;
        // Zoom 13 around the default point. onMapLoaded applies mapStatus again once the map
        // finishes loading.
        mapStatus = new MapStatus.Builder()
                .target(new LatLng(LocationLatitude, LocationLongitude))
                .zoom(13f)
                .build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * Requires baiduMap, clusterManager and markerManager from initViews, so it must run after
     * onViewCreated.
     */
    protected void setListeners() {
        // The cluster manager listens to map status changes so that it can recluster on pan and
        // zoom.
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Sends raw marker clicks through MarkerManager, which passes them to the cluster
                // manager's item and cluster listeners.
                return markerManager.onMarkerClick(marker);
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterBaiduItem>() {
            @Override
            public boolean onClusterItemClick(ClusterBaiduItem item) {
                clickItem = item;
                analysis();
                // Syncs the slide banner to the tapped marker only while the banner is visible.
                // The same index is used in resolveData and firstList, and the bounds check skips
                // items that have no row.
                if (resolveData != null && firstList != null && fragment_cloud_search_map_small_slider_banner.getVisibility() == View.VISIBLE) {
                    int index = resolveData.indexOf(item);
                    if (index >= 0 && index < firstList.size()) {
                        fragment_cloud_search_map_small_slider_banner.setShowItem(index);
                    }
                }
                // Returning true consumes the click.
                return true;
            }
        });
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterBaiduItem>() {
            @Override
            public boolean onClusterClick(Cluster<ClusterBaiduItem> cluster) {
                FindModel findModel = getNowFindModel();
                // Cluster taps are handled entirely by CloudSearchHelper, which gets the current
                // tab's model, position, city and search type.
                return CloudSearchHelper.resolveClusterClick(getActivity(), cluster, findModel, latLng, curCity, searchType);
            }
        });
        fragment_cloud_search_map_more_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resolveListOnClick();
            }

        });
        fragment_cloud_search_map_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The city label does something only off the spread tab. Before the first load it
                // shows a toast; after that it closes the menu and opens address selection for the
                // current model.
                if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
                    if (isFirst) {
                        CustomToast.showToast(getActivity(), getString(R.string.cloud_search_loading), Toast.LENGTH_SHORT);
                        return;
                    } else {
                        fragment_cloud_search_map_cloud_dropDownMenu.close();
                        FindModel findModel = getNowFindModel();
                        JumpUtils.goToSelectAddressActivity(getActivity(), REQUEST_ID, findModel.getDistrictModel(), findModel);
                        return;
                    }
                }
            }
        });

        fragment_cloud_search_map_small_slider_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no map items there is nothing to open. Otherwise the banner's current
                // position indexes resolveData, so the two lists must have the same order.
                if (resolveData == null || resolveData.size() == 0) {
                    return;
                }
                int index = fragment_cloud_search_map_small_slider_banner.getCurPosition();
                ClusterBaiduItem item = resolveData.get(index);
                // Passes findModelPeople's post id whatever the current tab is.
                CloudSearchHelper.resolveSingleClusterClick(getActivity(), item, tabPosition, findModelPeople.getPostId(), latLng, curCity);
            }
        });

    }

    protected void resolveFilterPara(String keyName, String urlValue) {
        // Joins the non-blank comma-separated values with "|". For example "a, ,b" splits into
        // "a", " " and "b", the blank part is skipped, "a|b|" is built, and the trailing "|" is
        // removed to give "a|b". Kept parts are not trimmed, and an empty urlValue stores "".
        String[] value = urlValue.split(",");
        StringBuilder dataValue = new StringBuilder();
        for (String data : value) {
            if (!TextUtils.isEmpty(data.trim())) {
                dataValue.append(data).append("|");
            }
        }
        if (dataValue.length() > 0) {
            dataValue.deleteCharAt(dataValue.length() - 1);
        }
        // Only the huo and server tabs keep filter parameters. On any other tab the value is only
        // logged.
        if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) {
            huoFilterParamsMap.put(keyName, dataValue.toString());
        } else if (tabPosition == CloudSearchHelper.TAB_POSITION_SERVER) {
            serviceFilterParamsMap.put(keyName, dataValue.toString());
        }
        Debuger.printfLog("onFilterDone", keyName + " " + dataValue.toString());
    }

    protected void resolveSortByAndDistancePara(String keyName, String urlValue) {
        if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) {
            // Choosing a radius stores an empty "region", so the two location filters are not sent
            // together.
            if ("radius".equals(keyName)) {
                huoFilterParamsMap.put("region", "");
            }
            huoFilterParamsMap.put(keyName, urlValue);
        } else if (tabPosition == CloudSearchHelper.TAB_POSITION_SERVER) {
            if ("radius".equals(keyName)) {
                serviceFilterParamsMap.put("region", "");
            }
            serviceFilterParamsMap.put(keyName, urlValue);
        }
        Debuger.printfLog("onFilterDone", keyName + " " + urlValue);
    }

    protected void resolveByGpsData(String city, BDLocation location) {
        // Makes sure all three models exist before each gets its own DistrictModel for the GPS
        // fix. Because the instances are separate, editing one tab's district does not change the
        // others.
        initFindType();
        String ll = location.getLongitude() + "," + location.getLatitude();
        DistrictModel districtModel1 = new DistrictModel();
        DistrictModel districtModel2 = new DistrictModel();
        DistrictModel districtModel3 = new DistrictModel();
        districtModel1.setGps(ll);
        districtModel1.setType(3);
        districtModel1.setRate(2);
        districtModel1.setName(city);
        districtModel2.setGps(ll);
        districtModel2.setType(3);
        districtModel2.setRate(2);
        districtModel2.setName(city);
        districtModel3.setGps(ll);
        districtModel3.setType(3);
        districtModel3.setRate(2);
        districtModel3.setName(city);
        findModelHuo.setDistrictModel(districtModel1);
        findModelPeople.setDistrictModel(districtModel2);
        findModelSpread.setDistrictModel(districtModel3);
        // Resets the filter lists to the current radius and, off the spread tab, rebuilds the
        // drop-down menu.
        resetFilterDataAndView();
    }

    protected void initFilterDropDownView(int position) {
        // Titles are Nearby, Smart sort and Filter. The third one is column 2, which onFilterDone
        // treats as the multi-value filter.
        String[] titleList = {"附近", "智能排序", "筛选"};
        // A new adapter is built on each call with this fragment as the done listener, so the menu
        // always shows the lists for the given tab.
        dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, this, FilterUtil.instance().getFirstList(position), FilterUtil.instance().getSecondList(position), FilterUtil.instance().getThirdMap(position));
        fragment_cloud_search_map_cloud_dropDownMenu.setMenuAdapter(dropMenuAdapter);
    }

    protected void resolveBackButtonOnClick() {
        // Toggles on isShowLocation. Starting from true, the first tap sets the location data to
        // 0,0 and flips the flag to false. The second tap puts the marker back at bdLocation,
        // recenters at the current zoom and restores the city label.
        if (isShowLocation) {
            resolveLocation(bdLocation, false);
        } else {
            if (bdLocation != null) {
                resolveLocation(bdLocation, true);
                //设置自动定位
                if (mapStatus != null) {
                    // Recenters on the fix and keeps the current zoom. This is skipped if
                    // mapStatus was never set.
                    mapStatus = new MapStatus.Builder()
                            .target(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                            .zoom(mapStatus.zoom)
                            .build();
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                }
            }
            fragment_cloud_search_map_back_mask.setImageResource(R.drawable.btn_huoboy1_n);
            resolveLocationShow(curCity);
        }
        AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_CLICK_LOCATION, R.string.location_click);
        // The flag flips only after the branch above has used its old value.
        isShowLocation = !isShowLocation;
    }

    private void resolveListOnClick() {
        if (isFirst) {
            CustomToast.showToast(getActivity(), getString(R.string.cloud_search_loading), Toast.LENGTH_SHORT);
        } else {
            AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_MAP_OR_LIST, R.string.map_or_list);
            // When the list is hidden it slides in from the right edge over 600 ms. Otherwise it
            // slides out through hideListAnima.
            if (fragment_cloud_search_map_cloud_list.getVisibility() == View.GONE) {
                showList(false);
                TranslateAnimation translateAnimation = new TranslateAnimation(AgentUtils.getScreenWidth(getActivity()), 0, 0, 0);
                translateAnimation.setDuration(600);
                fragment_cloud_search_map_cloud_list.startAnimation(translateAnimation);
                if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
                    fragment_cloud_search_map_cloud_dropDownMenu.setVisibility(View.VISIBLE);
                }
            } else {
                hideListAnima();
            }
        }
    }

    protected void showList(boolean anima) {
        // captures checks which page is visible before switching, so it must run while the list is
        // still hidden. It ends the map timing and starts the list timing.
        captures(false);
        FindModel findModel = getNowFindModel();
        fragment_cloud_search_map_cloud_list.scrollToTop();
        fragment_cloud_search_map_cloud_list.setFindModel(findModel);
        fragment_cloud_search_map_cloud_list.setMapList(firstList);
        fragment_cloud_search_map_cloud_list.setNearByMap(paramsMap);
        fragment_cloud_search_map_cloud_list.setTotalCount(totalCount);
        fragment_cloud_search_map_cloud_list.setCurCity(curCity);
        fragment_cloud_search_map_cloud_list.setLatLng(latLng);
        // Tells the list it can load more while pageIndex < maxPage, for example page 1 of maxPage
        // 3.
        fragment_cloud_search_map_cloud_list.refreshByMapInfo(paramsMap, firstList, totalCount, curCity, latLng, pageIndex < maxPage, anima);
        fragment_cloud_search_map_more_list.setImageResource(R.drawable.find_change_map);
        // The spread tab has no filter menu or divider above the list.
        fragment_cloud_search_map_cloud_dropDownMenu.setVisibility(tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD ? View.GONE : View.VISIBLE);
        fragment_cloud_search_map_cloud_devider_bolck.setVisibility(tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD ? View.GONE : View.VISIBLE);
        fragment_cloud_search_map_cloud_dropDownMenu.close();
        fragment_cloud_search_map_cloud_list.setVisibility(View.VISIBLE);
        fragment_cloud_search_map_tip_content.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_list.setSearchType(searchType);
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setBackgroundShow(R.drawable.shape_white_bg);
        isChangeBottomTab = false;
        // Both banners sit on the map page, so they pause while the list covers it.
        resolveSlideBannerStop();
        resolveVerticalBannerStop();
    }

    protected void hideList() {
        // Runs before the list is hidden so that captures records the list time and starts the map
        // time.
        captures(false);
        fragment_cloud_search_map_cloud_dropDownMenu.close();
        fragment_cloud_search_map_cloud_list.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_dropDownMenu.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_devider_bolck.setVisibility(View.GONE);
        fragment_cloud_search_map_more_list.setImageResource(R.drawable.find_change);
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setBackgroundShow(R.drawable.shape_alpha_white_bg);
        isChangeBottomTab = false;
        // Banners resume only if they are still visible.
        resolveSlideBannerGoOn();
        resolveVerticalBannerGoOn();
    }

    public void hideListAnima() {
        // Slides the list to the right. hideList runs only when the animation ends, so the list
        // stays VISIBLE until then, while the menu is closed and hidden at once.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, AgentUtils.getScreenWidth(getActivity()), 0, 0);
        translateAnimation.setDuration(600);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideList();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fragment_cloud_search_map_cloud_list.startAnimation(translateAnimation);
        fragment_cloud_search_map_cloud_dropDownMenu.close();
        fragment_cloud_search_map_cloud_dropDownMenu.setVisibility(View.GONE);
    }

    protected void resolveNextListData(List<RecyclerDataModel> list, boolean next) {
        // Clears the list's load-more flag before passing it the next page.
        fragment_cloud_search_map_cloud_list.setListLoadMore(false);
        fragment_cloud_search_map_cloud_list.resolveApiData(list, next, true);
    }

    protected void resolveLocation(BDLocation location, boolean isShow) {
        // location is read only when isShow is true, so callers may pass null when isShow is
        // false. That branch sets the location data to latitude 0, longitude 0.
        if (isShow) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0) // 设置定位数据的精度信息，单位：米
                    .direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()) // 设置定位数据的经纬度
                    .build();
            baiduMap.setMyLocationData(locData);
            if (fragment_cloud_search_map_back_mask != null) {
                fragment_cloud_search_map_back_mask.setImageResource(R.drawable.btn_huoboy1_n);
            }
        } else {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0) // 设置定位数据的精度信息，单位：米
                    .direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(0)
                    .longitude(0) // 设置定位数据的经纬度
                    .build();
            baiduMap.setMyLocationData(locData);
            if (fragment_cloud_search_map_back_mask != null) {
                fragment_cloud_search_map_back_mask.setImageResource(R.drawable.btn_huoboy1_n);
            }
        }
    }

    protected boolean resolveBackgroundFrom(String city) {
        //应用从后台进入之后
        boolean isNeedFound = false;
        // Needs bdLocation to be non-null whenever isFromBackground is set. It rebuilds the
        // current tab's district from the fix and recenters the map, returning what
        // resolveLocationData returns.
        if (isFromBackground) {
            String ll = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
            DistrictModel districtModel = new DistrictModel();
            districtModel.setGps(ll);
            districtModel.setType(3);
            districtModel.setRate(2);
            districtModel.setName(city);
            getNowFindModel().setDistrictModel(districtModel);
            isNeedFound = resolveLocationData();
        }
        return isNeedFound;
    }

    protected void resolveNormalResume() {
        // Marks the start time of whichever page is visible. captures later turns it into an
        // elapsed time.
        duration = System.currentTimeMillis();
        if (fragment_cloud_search_map_cloud_list != null) {
            if (fragment_cloud_search_map_cloud_list.getVisibility() == View.VISIBLE) {
                TalkingDataUtils.startAnalytics(getActivity(), "列表页");
            } else {
                TalkingDataUtils.startAnalytics(getActivity(), "地图页");
            }
        }
    }

    protected boolean resolveLocationData() {
        // Parses the district's "longitude,latitude" string. For example "116.395645,39.929986"
        // gives longitude 116.395645 and latitude 39.929986. With fewer than two parts it returns
        // false and nothing moves. When gps is null, the last coordinates are kept.
        boolean isNeedFound = false;
        FindModel findModel = getNowFindModel();
        if (findModel.getDistrictModel() != null) {
            locationLl = findModel.getDistrictModel().getGps();
            if (locationLl != null) {
                String[] split = locationLl.split(",");
                if (split.length < 2) {
                    return isNeedFound;
                }
                LocationLongitude = Double.parseDouble(split[0]);
                LocationLatitude = Double.parseDouble(split[1]);
            }
            // Keeps the previous status so the new target can be compared with it below.
            locationMapStatus = mapStatus;
            mapStatus = new MapStatus.Builder()
                    .target(new LatLng(LocationLatitude, LocationLongitude))
                    .zoom(findModel.getZoom())
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            if (fragment_cloud_search_map_location != null && findModel.getDistrictModel() != null) {
                String name = CloudSearchHelper.getDistrictModelName(findModel.getDistrictModel().getName());
                fragment_cloud_search_map_location.setText(name);
            }
            if (locationMapStatus != null) {
                // True only when the zoom is equal and the whole-degree parts of latitude and
                // longitude match. The comparison truncates, so 39.93 and 39.10 both count as 39.
                if (mapStatus.zoom == locationMapStatus.zoom && (int) mapStatus.target.latitude == (int) locationMapStatus.target.latitude && (int) mapStatus.target.longitude == (int) locationMapStatus.target.longitude) {
                    isNeedFound = true;
                }
            }
        }
        return isNeedFound;
    }

    protected void resolveLocationShow(String curCity) {
        // A null city leaves the label as it is. Off the spread tab a down arrow is added,
        // matching the tabs where setListeners makes the label open address selection. The
        // locating spinner is hidden.
        if (curCity != null) {
            String name = CloudSearchHelper.getDistrictModelName(curCity);
            fragment_cloud_search_map_location.setText(name);
            Drawable nameIcon = getResources().getDrawable(R.drawable.card_more_down_yellow);
            if (tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
                fragment_cloud_search_map_location.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
            } else {
                fragment_cloud_search_map_location.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, nameIcon, null);
            }
            fragment_cloud_search_map_location_load.setVisibility(View.GONE);
        }
    }

    protected void resolveDefaultTagShowInfo(int requestSize) {
        // The first non-empty result on the huo or server tab sets the flag on both the huo and
        // people models. The server tab reads the people model through getNowFindModel.
        if (requestSize > 0) {
            if (!getNowFindModel().isChangeSearchType() && (tabPosition == CloudSearchHelper.TAB_POSITION_HUO || tabPosition == CloudSearchHelper.TAB_POSITION_SERVER)) {
                findModelHuo.setChangeSearchType(true);
                findModelPeople.setChangeSearchType(true);
            }
        }
    }

    protected void resolveAddressShow(FindModel findModel) {
        // Shows the district name when the model has a district.
        if (fragment_cloud_search_map_location != null && findModel.getDistrictModel() != null) {
            String name = CloudSearchHelper.getDistrictModelName(findModel.getDistrictModel().getName());
            fragment_cloud_search_map_location.setText(name);
        }
        // The district counts as the current city when its name equals curCity with "市" removed,
        // or when curCity contains it. For example curCity "北京市" and name "北京" match. Then the
        // marker goes to the fix, so bdLocation must be set; otherwise the location data is set to
        // 0,0.
        if (findModel.getDistrictModel() != null && (findModel.getDistrictModel().getName().equals(curCity.replace("市", "")) || curCity.contains(findModel.getDistrictModel().getName()))) {
            if (fragment_cloud_search_map_back_mask != null) {
                fragment_cloud_search_map_back_mask.setVisibility(View.VISIBLE);
            }
            resolveLocation(bdLocation, true);
        } else {
            if (fragment_cloud_search_map_back_mask != null) {
                fragment_cloud_search_map_back_mask.setVisibility(View.VISIBLE);
            }
            resolveLocation(bdLocation, false);
        }
    }

    protected void resolveShowCountTip(int requestSize, int lastSize) {
        // Works only while the map is showing. Because && binds tighter than ||, the count tip is
        // skipped when a short follow-up page keeps the total under REQUEST_SIZE, when this model
        // already showed it, or when totalCount < 50.
        if (fragment_cloud_search_map_cloud_list.getVisibility() != View.VISIBLE) {
            if (requestSize < REQUEST_SIZE && requestSize + lastSize < REQUEST_SIZE && !isFirstRequest || getNowFindModel().isHasTip() || totalCount < REQUEST_SIZE) {
                fragment_cloud_search_map_tip_content.setVisibility(View.GONE);
                resolveShowChangeSearchTypeTip(getNowFindModel().getSearchType());
            } else {
                // Shown once per model and hidden after 3000 ms, when the search-type tip takes
                // its place.
                getNowFindModel().setHasTip(true);
                fragment_cloud_search_map_tip_content.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment_cloud_search_map_tip_content.setVisibility(View.GONE);
                        resolveShowChangeSearchTypeTip(getNowFindModel().getSearchType());
                    }
                }, 3000);
                // Caps the number at "999+". For example totalCount 1200 shows as "999+" and 120
                // shows as "120", in orange.
                String color = String.format("<font color='#EE7800'>%s</font>", totalCount > 999 ? (999 + "+") : totalCount);
                // Newlines in the string resource become <br> because Html.fromHtml does not treat
                // plain newlines as line breaks.
                String text = String.format(getString(R.string.lbs_address_max_tip).replace("\n", "<br>"), color);
                fragment_cloud_search_map_tip_content.setText(Html.fromHtml(text));
            }
            if (!getNowFindModel().isChangeSearchType() && tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD && requestSize > 0) {
                if (isViewEnable) {
                }
            }
        }
    }

    protected void resolveShowChangeSearchTypeTip(int searchType) {
        // Only on the map page and off the spread tab. Each of the two texts is shown for 3000 ms
        // at most once per fragment instance; after its flag is set, the tip view stays hidden.
        if (fragment_cloud_search_map_cloud_list.getVisibility() != View.VISIBLE && tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
            if (searchType != CloudSearchHelper.TYPE_NEAR) {
                fragment_cloud_search_map_search_type_tip_content.setText("点击回到当前位置热点");
                if (!hadTipNearBy) {
                    hadTipNearBy = true;
                    fragment_cloud_search_map_search_type_tip_content.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment_cloud_search_map_search_type_tip_content.setVisibility(View.GONE);
                        }
                    }, 3000);
                } else {
                    fragment_cloud_search_map_search_type_tip_content.setVisibility(View.GONE);
                }
            } else {
                fragment_cloud_search_map_search_type_tip_content.setText("按搜索查询更多");
                if (!hadTipSearch) {
                    hadTipSearch = true;
                    fragment_cloud_search_map_search_type_tip_content.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment_cloud_search_map_search_type_tip_content.setVisibility(View.GONE);
                        }
                    }, 3000);
                } else {
                    fragment_cloud_search_map_search_type_tip_content.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void resolveTabStateChange(int downMenuVisibility, int hotTagVisibility, int position) {
        // Clears markers and items, empties the hot tag bar and slide banner, resets the page
        // index and list data, reloads the vertical banner from the new tab's ad list, and shows
        // the refresh button.
        clusterManager.clearItems();
        baiduMap.clear();
        resolveEmptyResult();
        fragment_cloud_search_map_cloud_dropDownMenu.close();
        fragment_cloud_search_map_cloud_dropDownMenu.setVisibility(downMenuVisibility);
        clearStatus(true);
        // Sets firstList to null, so it must be filled again before showList or
        // resolveAllListDataChange runs.
        clearListData();
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setVisibility(hotTagVisibility);
        resolveVerticalBannerStop();
        fragment_cloud_search_map_vertical_scroll_banner.resetText();
        resolveVerticalBannerShow(getVerticalBannerList());
        showLoadImageBtn();
    }

    protected void resolvePublishState(String city) {
        // Returns the screen to map mode and shows the city when one is given, then notifies the
        // menu listener as if the menu had been dismissed.
        fragment_cloud_search_map_cloud_list.setVisibility(View.GONE);
        fragment_cloud_search_map_cloud_devider_bolck.setVisibility(View.GONE);
        fragment_cloud_search_map_more_list.setImageResource(R.drawable.find_change);
        fragment_cloud_search_map_cloud_cloudNearByHotBar.setBackgroundShow(R.drawable.shape_alpha_white_bg);
        if (!TextUtils.isEmpty(city)) {
            resolveLocationShow(city);
        }
        if (onDropDownMenuChangeListener != null) {
            onDropDownMenuChangeListener.OnDismiss();
        }
    }

    protected void resolvePageIndex() {
        // Cycles through pages. With maxPage 2, successive calls move pageIndex 0 → 1 → 2 → 0.
        if (pageIndex >= maxPage) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
    }

    protected void resolveSlideBannerShow(List<RecyclerDataModel> dataList) {
        // Pauses first so that a running scroll does not continue over the old source. An empty or
        // null list hides the whole banner layout.
        fragment_cloud_search_map_small_slider_banner.pauseScroll();
        if (dataList == null || dataList.size() == 0) {
            fragment_cloud_search_map_scroll_banner_layout.setVisibility(View.GONE);
        } else {
            fragment_cloud_search_map_scroll_banner_layout.setVisibility(View.VISIBLE);
            fragment_cloud_search_map_small_slider_banner
                    .setSource(dataList)
                    .startScroll();
        }
    }

    protected void resolveVerticalBannerShow(List<VerticalScrollBannerModel> list) {
        // A null list, such as a missing ADMap key, becomes an empty list. The banner is always
        // left visible and scrolling.
        List<VerticalScrollBannerModel> localList = list == null ? new ArrayList<VerticalScrollBannerModel>() : list;
        fragment_cloud_search_map_vertical_scroll_banner.stopScroll();
        fragment_cloud_search_map_vertical_scroll_banner.setList(localList);
        fragment_cloud_search_map_vertical_scroll_banner.startScroll();
        fragment_cloud_search_map_vertical_scroll_banner.setVisibility(View.VISIBLE);
    }

    protected List<VerticalScrollBannerModel> getVerticalBannerList() {
        List<VerticalScrollBannerModel> list;
        // The spread tab reads "promotionList", the huo tab "huoList", and any other tab
        // "serviceList". A missing key returns null.
        if (tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD) {
            list = (List<VerticalScrollBannerModel>) ADMap.get("promotionList");
        } else if (tabPosition == CloudSearchHelper.TAB_POSITION_HUO) {
            list = (List<VerticalScrollBannerModel>) ADMap.get("huoList");
        } else {
            list = (List<VerticalScrollBannerModel>) ADMap.get("serviceList");
        }
        return list;
    }

    protected void resolveEmptyResult() {
        // Empties both the hot tag bar and the slide banner for the current model.
        resolveEmptyNearByBar();
        resolveSlideBannerShow(new ArrayList<RecyclerDataModel>());
    }

    protected void resolveEmptyNearByBar() {
        // Replaces the current model's tags with an empty list, then redraws the bar and search
        // text from it.
        getNowFindModel().setTagNearByHotModelList(new ArrayList<TagNearByHotModel>());
        resolveTabChangeCloudNearByBarShow(getNowFindModel());
    }

    protected void resolveSlideBannerGoOn() {
        // Resumes only when the banner view itself is visible, whatever its parent layout's state.
        if (fragment_cloud_search_map_small_slider_banner.getVisibility() == View.VISIBLE) {
            fragment_cloud_search_map_small_slider_banner.goOnScroll();
        }
    }

    protected void resolveVerticalBannerGoOn() {
        if (fragment_cloud_search_map_vertical_scroll_banner.getVisibility() == View.VISIBLE) {
            fragment_cloud_search_map_vertical_scroll_banner.startScroll();
        }
    }

    protected void resolveSlideBannerStop() {
        if (fragment_cloud_search_map_small_slider_banner != null) {
            fragment_cloud_search_map_small_slider_banner.pauseScroll();
            fragment_cloud_search_map_small_slider_banner.resolveStopToNormalRunnable();
        }
    }

    protected void resolveVerticalBannerStop() {
        fragment_cloud_search_map_vertical_scroll_banner.stopScroll();
    }

    protected void resolveTabChangeCloudNearByBarShow(FindModel findModel) {
        // On the spread tab nothing is shown. Otherwise, when tags exist and the search type is
        // TYPE_NEAR, the first tag is checked and applied, which recenters the map and resets the
        // filters.
        if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
            fragment_cloud_search_map_cloud_cloudNearByHotBar.setNearByHotTagData(findModel.getTagNearByHotModelList());
            if (findModel.getTagNearByHotModelList().size() > 0 && findModel.getSearchType() == CloudSearchHelper.TYPE_NEAR) {
                fragment_cloud_search_map_cloud_cloudNearByHotBar.getHorizontalList().setItemChecked(0, true);
                resolveNearByStatusAndResetFilter(0);
            }
            resolveCloudSearchBarShow(findModel);
        }
    }

    protected void resolveNearByStatusAndResetFilter(int position) {
        // position must be within the tag list. The tag's radius sets the zoom through
        // CLoudMapZoomHelper, then the map recenters at that zoom and the filters reset to the
        // same radius.
        getNowFindModel().setHotIndustryModel(getNowFindModel().getTagNearByHotModelList().get(position));
        radius = getNowFindModel().getHotIndustryModel().getRadius();
        float nextZoom = CLoudMapZoomHelper.instance().returnCurZoom(radius);
        getNowFindModel().setZoom(nextZoom);
        resolveLocationData();
        resetFilterDataAndView();
    }

    protected void resetFilterDataAndView() {
        // Resets all filter lists to the current radius. The menu is rebuilt only where one is
        // shown.
        FilterUtil.instance().resetAllDefaultStatus(radius);
        if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
            initFilterDropDownView(tabPosition);
        }
    }

    protected void resolveCloudSearchBarShow(FindModel findModel) {
        if (tabPosition != CloudSearchHelper.TAB_POSITION_SPREAD) {
            // Joins the industry name and the keyword with a space. For example industry "X" and
            // keyword "y" give "X y", and an industry alone leaves "X " with a trailing space.
            StringBuilder stringBuilder = new StringBuilder();
            if (findModel.getIndustryModel() != null) {
                stringBuilder.append(findModel.getIndustryModel().getName()).append(" ");
            }
            if (!TextUtils.isEmpty(findModel.getKeyWord())) {
                stringBuilder.append(findModel.getKeyWord());
            }
            if (stringBuilder.length() > 0) {
                fragment_cloud_search_map_cloud_cloudNearByHotBar.setSearchText(stringBuilder.toString());
            } else {
                fragment_cloud_search_map_cloud_cloudNearByHotBar.setSearchText("");
            }

        }
    }

    protected ClusterBaiduItem resolveClusterListDataChange(FindLogoImgJob.FindLogoImgEvent e) {
        // Finds the first map item whose source is a spread model with the event's post id and
        // promotion id. It marks the item empty on both the source model and the display model and
        // returns it; otherwise it returns null.
        if (resolveData != null) {
            for (int i = 0; i < resolveData.size(); i++) {
                ClusterBaiduItem item = resolveData.get(i);
                RecyclerDataModel sourceModel = item.getSourceModel();
                RecyclerDataModel recyclerDataModel = item.getRecyclerDataModel();
                if (sourceModel != null && sourceModel instanceof CloudSearchSpreadModel) {
                    CloudSearchSpreadModel cloudSearchSpreadModel = (CloudSearchSpreadModel) sourceModel;
                    // The cast assumes every spread-backed item carries a VarietyPostModel as its
                    // display model.
                    VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerDataModel;
                    if (e.getPostId().equals(cloudSearchSpreadModel.getPost_id()) && e.getdPromotionId().equals(cloudSearchSpreadModel.getDpromotion_id())) {
                        cloudSearchSpreadModel.setIs_empty(1);
                        varietyPostModel.setEmpty(1);
                        return item;
                    }
                }
            }
        }
        return null;
    }

    protected void resolveAllListDataChange(FindLogoImgJob.FindLogoImgEvent e) {
        // The same match on the list rows. firstList must be non-null here, and only the first
        // matching row is marked empty.
        for (int i = 0; i < firstList.size(); i++) {
            RecyclerDataModel recyclerDataModel = firstList.get(i);
            if (recyclerDataModel != null && recyclerDataModel instanceof CloudSearchSpreadModel) {
                CloudSearchSpreadModel cloudSearchSpreadModel = (CloudSearchSpreadModel) recyclerDataModel;
                if (e.getPostId().equals(cloudSearchSpreadModel.getPost_id()) && e.getdPromotionId().equals(cloudSearchSpreadModel.getDpromotion_id())) {
                    cloudSearchSpreadModel.setIs_empty(1);
                    return;
                }
            }
        }
    }

    protected void resolveReceiverData(FindLogoImgJob.FindLogoImgEvent e) {
        // Matches on the promotion id alone. The first match gets the gray bag icon and is marked
        // received, its marker is redrawn, and the items are reclustered.
        for (int i = 0; i < resolveData.size(); i++) {
            ClusterBaiduItem clusterBaiduItem = resolveData.get(i);
            if (clusterBaiduItem.getSourceModel() instanceof CloudSearchSpreadModel) {
                CloudSearchSpreadModel cloudSearchSpreadModel = (CloudSearchSpreadModel) clusterBaiduItem.getSourceModel();
                if (cloudSearchSpreadModel.getDpromotion_id().equals(e.getdPromotionId())) {
                    clusterBaiduItem.setBitmapId(R.drawable.icon_graybag);
                    VarietyPostModel varietyPostModel = (VarietyPostModel) clusterBaiduItem.getRecyclerDataModel();
                    varietyPostModel.setHadReceive(true);
                    resolveSingleIcon(clusterBaiduItem, cloudSearchSpreadModel, varietyPostModel);
                    clusterManager.cluster();
                    break;
                }
            }
        }
    }

    protected void resolveSingleIcon(ClusterBaiduItem clusterBaiduItem, CloudSearchSpreadModel cloudSearchSpreadModel, VarietyPostModel varietyPostModel) {
        // Lets the helper set the item's icons first. It then uses the cached local icon if its
        // file exists and its descriptor is non-null, and the default descriptor otherwise.
        CloudSearchHelper.resolveMapIcon(clusterBaiduItem, cloudSearchSpreadModel, varietyPostModel);
        BitmapDescriptor bitmapDescriptor;
        if (!TextUtils.isEmpty(clusterBaiduItem.getLocalSinglePath()) && new File(clusterBaiduItem.getLocalSinglePath()).exists()) {
            bitmapDescriptor = clusterBaiduItem.getLocalSingleBitmapDescriptor();
            if (bitmapDescriptor == null) {
                bitmapDescriptor = clusterBaiduItem.getBitmapDescriptor();
            }
        } else {
            bitmapDescriptor = clusterBaiduItem.getBitmapDescriptor();
        }
        // getMarker yields null when no single marker is drawn for the item. In that case only the
        // item's fields change.
        Marker marker = clusterManager.getDefaultClusterRenderer().getMarker(clusterBaiduItem);
        if (marker != null) {
            marker.setIcon(bitmapDescriptor);
        }
    }

    protected void clearStatus(boolean isClearPageIndex) {
        // Removes every overlay and cluster item and empties resolveData. The page index is reset
        // only when the caller asks.
        baiduMap.clear();
        clusterManager.clearItems();
        resolveData.clear();
        if (isClearPageIndex) {
            pageIndex = 0;
        }
        isMove = false;
    }


    protected void clearListData() {
        // Empties the list view and drops firstList.
        fragment_cloud_search_map_cloud_list.clearData();
        firstList = null;
    }

    protected void showLoadAnimation() {
        // Spins the refresh icon around its own center, one turn every 800 ms, repeating forever.
        // The linear interpolator keeps the speed constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        fragment_cloud_search_map_refresh.startAnimation(rotateAnimation);
        isBtnLoading = true;
    }

    protected void clearLoadAnimation() {
        fragment_cloud_search_map_refresh.clearAnimation();
        isBtnLoading = false;
    }

    protected void hideLoadImageBtn() {
        // Both refresh-button methods reset the loading flag and stop the spin; they differ only
        // in the visibility they set.
        isBtnLoading = false;
        fragment_cloud_search_map_refresh_layout.setVisibility(View.GONE);
        clearLoadAnimation();
    }

    protected void showLoadImageBtn() {
        isBtnLoading = false;
        clearLoadAnimation();
        fragment_cloud_search_map_refresh_layout.setVisibility(View.VISIBLE);
    }

    protected void analysis(){
        // Logs only when the screen came from a search. Value 1 logs the first label and any other
        // value logs the service label.
        if(searchType!=-1){
            String s =searchType == 1 ?"搜索活后进入活":"搜索服务后进入服务";
            AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.ENTER_AFTER_FIND,s);
        }
    }

    protected void captures(boolean pause){
        // Measures the time since duration as an int number of milliseconds and restarts the
        // clock. For example, with the list shown for 5000 ms, FIND_MAP_LIST_TIME gets 5000.
        // Unless pause is set, the other page's timing starts, because callers switch pages right
        // after this call.
        int time = (int) (System.currentTimeMillis() - duration);
        duration = System.currentTimeMillis();
        if (fragment_cloud_search_map_cloud_list != null) {
            if (fragment_cloud_search_map_cloud_list.getVisibility() == View.VISIBLE) {
                TalkingDataUtils.endAnalytics(getActivity(), "列表页");
                AnalyticsBaseUtil.captureEventValue(getActivity(), AnalyticsEvent.FIND_MAP_LIST_TIME, "列表页", time);
                if (!pause) {
                    TalkingDataUtils.startAnalytics(getActivity(), "地图页");
                }
            } else {
                TalkingDataUtils.endAnalytics(getActivity(), "地图页");
                AnalyticsBaseUtil.captureEventValue(getActivity(), AnalyticsEvent.FIND_MAP_TIME, "地图页", time);
                if (!pause) {
                    TalkingDataUtils.startAnalytics(getActivity(), "列表页");
                }
            }
        }
    }

    protected FindModel getNowFindModel() {
        // The spread tab uses findModelSpread, the huo tab findModelHuo, and any other tab, such
        // as the server tab, findModelPeople.
        return tabPosition == CloudSearchHelper.TAB_POSITION_SPREAD ? findModelSpread : tabPosition == CloudSearchHelper.TAB_POSITION_HUO ? findModelHuo : findModelPeople;
    }

    public boolean getListVisility(){
        return fragment_cloud_search_map_cloud_list.getVisibility() == View.VISIBLE;
    }

    protected void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading_page));
    }

    protected void showLoadingDialog(String message) {
        // Opens a new dialog only when none is showing and the activity is alive, so repeated
        // calls never stack dialogs.
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            if (saveCheck()) {
                customProgressDialog = new CustomProgressDialog(getActivity());
                customProgressDialog.setCanceledOnTouchOutside(false);
                customProgressDialog.setMessage(message);
                customProgressDialog.show();
            }
        }
    }

    protected void dismissLoadingDialog() {
        if (getActivity() != null) {
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                // The reference is cleared after dismissal so the next show builds a fresh dialog.
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setPublishSpread(boolean publishSpread) {
        isPublishSpread = publishSpread;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    protected boolean saveCheck() {
        // False once the activity is detached or finishing. showLoadingDialog relies on it.
        return getActivity() != null && !getActivity().isFinishing();
    }

    public void setViewEnable(boolean viewEnable) {
        isViewEnable = viewEnable;
    }

    public void setChangeBottomTab(boolean changeBottomTag) {
        isChangeBottomTab = changeBottomTag;
    }

    public void setOnDropDownMenuChangeListener(OnDropDownMenuChangeListener onDropDownMenuChangeListener) {
        this.onDropDownMenuChangeListener = onDropDownMenuChangeListener;
    }

    /**
     * Refreshes the vertical banner at once from the new map, so it must be called only after
     * onCreateView has bound the banner.
     */
    public void setADMap(Map<String, Object> ADMap) {
        this.ADMap = ADMap;
        resolveVerticalBannerShow(getVerticalBannerList());
    }

}
