package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.CardFansModel;
import com.bravevel.bravevel.model.CardSelectModel;
import com.bravevel.bravevel.model.CloudSearchNoteModel;
import com.bravevel.bravevel.model.CloudSearchPersonModel;
import com.bravevel.bravevel.model.ServiceModel;
import com.bravevel.bravevel.model.VarietyPostModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * One search result placed on the Find map by the cluster manager: its position, the marker icon
 * (a drawable, or a downloaded logo file when there is one), the card model shown for it and the
 * search model it came from. The class also holds the keys of the map search service (access key,
 * signing key, the three data tables), which are placeholders that point at no service, and the
 * WeChat app id from the manifest meta-data.
 */
public class ClusterBaiduItem implements ClusterItem {

    /** Placeholder keys of the map search service. */
    private static final String DEFAULT_AK = "stand-in-ak";
    private static final String DEFAULT_SK = "stand-in-sk";
    private static final int DEFAULT_TABLE_HUO = 1;
    private static final int DEFAULT_TABLE_REN = 2;
    private static final int DEFAULT_TABLE_PROMOTION = 3;

    private final LatLng mPosition;
    private int bitmapId = R.drawable.map_find_work_logo;
    private String itemAddress;
    /** 1 job or person, 2 promotion. */
    private int clusterType;
    private boolean isLocation = false;
    private RecyclerDataModel recyclerDataModel;
    private RecyclerDataModel sourceModel;

    private String icon_url;
    private String icon_un_url;
    private String localSinglePath;
    private String unLocalSinalePath;
    private String localClusterPath;
    private int logoUrlType;

    public ClusterBaiduItem(LatLng latLng) {
        mPosition = latLng;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    /** The drawable marker icon. */
    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(bitmapId);
    }

    /** The downloaded logo as marker icon, or null when its file cannot be read. */
    public BitmapDescriptor getLocalSingleBitmapDescriptor() {
        if (TextUtils.isEmpty(localSinglePath)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(localSinglePath);
        return bitmap == null ? null : BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // ---- service keys ----

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the placeholder
        }
        return null;
    }

    /** Access key of the map search service. */
    public static String TABLE_AK(Context context) {
        return DEFAULT_AK;
    }

    /** Signing key of the map search service (see SnSign). */
    public static String TABLE_SK(Context context) {
        return DEFAULT_SK;
    }

    /** Data table of the jobs. */
    public static int TABLE_HUO(Context context) {
        return DEFAULT_TABLE_HUO;
    }

    /** Data table of the people and services. */
    public static int TABLE_REN(Context context) {
        return DEFAULT_TABLE_REN;
    }

    /** Data table of the promotions. */
    public static int TABLE_PROMOTIOM(Context context) {
        return DEFAULT_TABLE_PROMOTION;
    }

    public static String WX_APPID(Context context) {
        String value = metaData(context, "WX_APPID");
        return value == null ? "" : value;
    }

    /**
     * The request's query string: key=value pairs in the map's order, values URL-encoded (UTF-8),
     * joined by "&". e.g. {ak: "k", q: "a b"} gives "ak=k&q=a+b".
     */
    public static String UrltoQueryString(Map<String, String> data) {
        StringBuilder queryString = new StringBuilder();
        try {
            for (Map.Entry<String, String> pair : data.entrySet()) {
                if (queryString.length() > 0) {
                    queryString.append('&');
                }
                queryString.append(pair.getKey()).append('=');
                queryString.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return queryString.toString();
    }

    /**
     * The request signature "sn": MD5 (lower-case hex) of the URL-encoded text of path, query
     * string and signing key. The path must be the one sent (with its "?") and the map the one the
     * query string is made from.
     */
    public static String SnSign(String urlHead, Map<String, String> data, Context context) {
        try {
            String whole = urlHead + UrltoQueryString(data) + TABLE_SK(context);
            return md5(URLEncoder.encode(whole, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- list cards from search results ----

    /** Fills a job card of the search list from a job found by the search. */
    public static void resolveHuoModel(Activity activity, CardSelectModel card, CloudSearchNoteModel info) {
        VarietyPostModel post = new VarietyPostModel();
        CloudSearchHelper.resolveHuoModel(post, info);
        card.setLayoutId(R.layout.layout_card_select);
        card.setId(post.getId());
        card.setTitle(post.getTitle());
        card.setName(post.getName());
        card.setCreateUserId(post.getCreateUserId());
        card.setHead(post.getHead());
        card.setPrice(post.getIntent_amount() > 0 ? "￥" + post.getIntent_amount() : activity.getString(R.string.never_set));
        card.setUnits(post.getUnits());
        card.setmCreate_date(post.getTime());
        card.setLocation_address(post.getAddress());
        card.setType("findhuo");
    }

    /** Fills a person card of the search list from a person found by the search. */
    public static void resolveRenModel(CardFansModel card, CloudSearchPersonModel info) {
        ServiceModel service = new ServiceModel();
        CloudSearchHelper.resolveRenModel(service, info);
        card.setLayoutId(R.layout.layout_card_fans);
        card.setUser_id(service.getUser_id());
        card.setUser_name(service.getUser_name());
        card.setProfile_photo(service.getProfile_photo());
        card.setGender(service.getGender());
        card.setSex(service.getSex());
        card.setUser_type(service.getUser_type());
        card.setAddress(service.getAddress());
        card.setSkill(service.getSkill());
        card.setContact(service.getContact());
        card.setType(service.getType());
        card.setFindPeople(true);
    }

    /** Opens the post of a job card; cards without a numeric id open nothing. */
    public static void jumpToPostDetail(Activity activity, CardSelectModel card) {
        if (card.getId() != null && TextUtils.isDigitsOnly(card.getId()) && card.getId().length() > 0) {
            JumpUtils.jumpToPostDetail(activity, Long.parseLong(card.getId()));
        }
    }

    // ---- accessors ----

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }

    public int getBitmapId() {
        return bitmapId;
    }

    public String getItemAddress() {
        return itemAddress;
    }

    public void setItemAddress(String itemAddress) {
        this.itemAddress = itemAddress;
    }

    public int getClusterType() {
        return clusterType;
    }

    public void setClusterType(int clusterType) {
        this.clusterType = clusterType;
    }

    /** True for the marker of the user's own position, which has no card. */
    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public RecyclerDataModel getRecyclerDataModel() {
        return recyclerDataModel;
    }

    public void setRecyclerDataModel(RecyclerDataModel recyclerDataModel) {
        this.recyclerDataModel = recyclerDataModel;
    }

    public RecyclerDataModel getSourceModel() {
        return sourceModel;
    }

    public void setSourceModel(RecyclerDataModel sourceModel) {
        this.sourceModel = sourceModel;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon_un_url() {
        return icon_un_url;
    }

    public void setIcon_un_url(String icon_un_url) {
        this.icon_un_url = icon_un_url;
    }

    public String getLocalSinglePath() {
        return localSinglePath;
    }

    public void setLocalSinglePath(String localSinglePath) {
        this.localSinglePath = localSinglePath;
    }

    public String getUnLocalSinalePath() {
        return unLocalSinalePath;
    }

    public void setUnLocalSinalePath(String unLocalSinalePath) {
        this.unLocalSinalePath = unLocalSinalePath;
    }

    public String getLocalClusterPath() {
        return localClusterPath;
    }

    public void setLocalClusterPath(String localClusterPath) {
        this.localClusterPath = localClusterPath;
    }

    public int getLogoUrlType() {
        return logoUrlType;
    }

    public void setLogoUrlType(int logoUrlType) {
        this.logoUrlType = logoUrlType;
    }
}
