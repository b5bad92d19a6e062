/*
 * Turns cloud geotable search results into map cluster items and list cards, chooses marker icons,
 * queues icon downloads and routes taps to detail screens. resolveJsonData parses the response's
 * contents array into note, spread or person models by type and hands them to a listener under the
 * keys type and data. resolveData then builds ClusterBaiduItem markers and addData builds list
 * cards; both dispatch on the FindModel's find type (0, 3, or anything else). Spread markers get
 * their icons in a separate pass through resolveSpreadDataIcon, which reads the source model
 * stored by resolveSpreadData, and resolveImgDown has to run after that so the icon URLs and local
 * paths it checks are already set. getLogoNamePath maps each icon URL to one cache file, and that
 * file's existence decides whether the URL is downloaded; the only mutable shared state is the two
 * lazily cached marker bitmap sizes.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.projection.Point;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.CloudSearchListActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.LogoIcon;
import com.bravevel.bravevel.base.orm.dto.RedPacketReciver;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.base.orm.logic.LogoIconLogic;
import com.bravevel.bravevel.base.orm.logic.RedPacketReceiverLogic;
import com.bravevel.bravevel.base.orm.logic.SysParamLogic;
import com.bravevel.bravevel.job.live.FindLogoImgJob;
import com.bravevel.bravevel.job.live.RedPacketReciverJob;
import com.bravevel.bravevel.model.CloudSearchNoteModel;
import com.bravevel.bravevel.model.CloudSearchPersonModel;
import com.bravevel.bravevel.model.CloudSearchSpreadModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.ServiceModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.model.VerticalScrollBannerModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchHelper {
	/**
	 * Search-type codes compared against FindModel.getSearchType() in resolveUrlMap: TYPE_NEAR
	 * suppresses the keyword query and, outside find type 3, takes tags from the hot industry
	 * model.
	 */
	public static final int TYPE_NEAR = 2222;
	public static final int TYPE_SEARCH = 3333;

	/**
	 * Tab codes read by resolveSingleClusterClick: 1 opens a post detail with location data, 2 a
	 * post detail without it, and any other value is handled as a person tab.
	 */
	public final static int TAB_POSITION_SPREAD = 1;
	public final static int TAB_POSITION_HUO = 2;
	public final static int TAB_POSITION_SERVER = 3;

	/**
	 * Marker bitmap sizes, decoded once on first use and then reused for the life of the process;
	 * both stay null until getBitmapSize runs.
	 */
	private static Point bitmapSize = null;
	private static Point bitmapSize_my = null;

	/**
	 * Both sizes are filled on the first call whatever the type, and each bitmap is recycled right
	 * after its dimensions are read because only width and height are kept. Type 2 returns the
	 * personal marker size; 0 and every other value return the red bag size.
	 */
	public static Point getBitmapSize(int type) {
		if (bitmapSize == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(YHApplication.get()
					.getResources(), R.drawable.icon_redbag);
			bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
			Debuger.printfError("bitmapSize w " + bitmap.getWidth() + "  h "
					+ bitmap.getHeight());
			bitmap.recycle();
		}

		if (bitmapSize_my == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(YHApplication.get()
					.getResources(), R.drawable.redpersonal);
			bitmapSize_my = new Point(bitmap.getWidth(), bitmap.getHeight());
			Debuger.printfError("bitmapSize_my w " + bitmap.getWidth() + "  h "
					+ bitmap.getHeight());
			bitmap.recycle();
		}
		if (type == 0) {
			return bitmapSize;
		} else if (type == 2) {
			return bitmapSize_my;
		}
		return bitmapSize;
	}

	// 解析接口返回的各自的数据
	public static void resolveData(List<ClusterBaiduItem> items,
			List<RecyclerDataModel> list, FindModel findModel, LatLng myLatLng,
			String curCity) {
		// Find types 0 and 3 both yield VarietyPostModel cards from different source models; every
		// other value, including 1, is treated as person data. Markers are appended to items,
		// which keeps any earlier entries.
		if (findModel.getFindType() == 0) {// 活
			resolveHuoData(items, list);
		} else if (findModel.getFindType() == 3) {// 促销
			resolveSpreadData(items, list, myLatLng, curCity);
		} else {// 人
			resolveRenData(items, list);
		}
	}

	/**
	 * Carries no fields, so only its class distinguishes it from other BaseEvent instances.
	 */
	public static class CloudTagChangeEvent extends BaseEvent {

	}

	/**
	 * Builds list cards only, appending to data without creating markers; it uses the same
	 * find-type dispatch as resolveData, so one parsed response can feed both the map and the
	 * list.
	 */
	public static void addData(FindModel findModel,
			List<RecyclerDataModel> list,
			List<RecyclerDataModel> data, LatLng myLatLng,
			String curCity) {
		if (findModel.getFindType() == 0) {// 活
			resolveListHuoData(list, data);
		} else if (findModel.getFindType() == 3) {// 促销
			resolveListSpreadData(list, data, myLatLng, curCity);
		} else {// 人
			resolveListRenData(list, data);
		}
	}

	/**
	 * Creates one cluster-type-2 marker per spread result and keeps the raw model as source so
	 * resolveSpreadDataIcon can later choose icons from it; no drawable is set here.
	 */
	private static void resolveSpreadData(List<ClusterBaiduItem> items,
			List<RecyclerDataModel> list, LatLng myLatLng, String curCity) {

		// The loop breaks at the first element that is not a CloudSearchSpreadModel, so any
		// results after it are left out; an empty list adds nothing.
		for (RecyclerDataModel recyclerDataModel : list) {
			if (!(recyclerDataModel instanceof CloudSearchSpreadModel))
				break;

			CloudSearchSpreadModel cloudSreachSpreadModel = (CloudSearchSpreadModel) recyclerDataModel;

			// Location arrays hold longitude at index 0 and latitude at index 1, so a result with
			// location [116.40, 39.91] becomes LatLng(39.91, 116.40).
			LatLng ll = new LatLng(cloudSreachSpreadModel.getLocation()[1],
					cloudSreachSpreadModel.getLocation()[0]);
			ClusterBaiduItem baiduItem = new ClusterBaiduItem(ll);
			baiduItem.setItemAddress(cloudSreachSpreadModel.getAddress());

			VarietyPostModel varietyPostModel = new VarietyPostModel();

			resolveSpreadModel(varietyPostModel, cloudSreachSpreadModel,
					myLatLng, curCity);
			baiduItem.setRecyclerDataModel(varietyPostModel);
			baiduItem.setSourceModel(cloudSreachSpreadModel);
			baiduItem.setClusterType(2);

			items.add(baiduItem);
		}

	}

	/**
	 * Runs over markers built by resolveSpreadData and fills in their drawables and icon paths
	 * through resolveMapIcon. It stops at the first item whose card is not a VarietyPostModel and
	 * whose source is not a CloudSearchSpreadModel.
	 */
	public static void resolveSpreadDataIcon(List<ClusterBaiduItem> items) {
		for (ClusterBaiduItem clusterBaiduItem : items) {
			if (!(clusterBaiduItem.getRecyclerDataModel() instanceof VarietyPostModel) && !(clusterBaiduItem.getSourceModel() instanceof CloudSearchSpreadModel)) {
				break;
			}
			VarietyPostModel varietyPostModel = (VarietyPostModel) clusterBaiduItem
					.getRecyclerDataModel();
			CloudSearchSpreadModel cloudSreachSpreadModel = (CloudSearchSpreadModel) clusterBaiduItem
					.getSourceModel();
			resolveMapIcon(clusterBaiduItem, cloudSreachSpreadModel,
					varietyPostModel);
		}
	}

	/**
	 * Each call reads the logo table and two system parameters from the local database, so calling
	 * it for many markers repeats those reads. The card decides grey or red: already received, not
	 * eligible, or is_empty equal to 1 all give the grey drawables.
	 */
	public static void resolveMapIcon(ClusterBaiduItem clusterBaiduItem,
			CloudSearchSpreadModel cloudSreachSpreadModel,
			VarietyPostModel varietyPostModel) {
        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        LogoIconLogic logoIconLogic = new LogoIconLogic(helper, LogoIconLogic.getSaveTimeStampString());
		List<LogoIcon> logoList = logoIconLogic.selectAll();

        SysParamLogic sysParamLogic = new SysParamLogic(helper, SysParamLogic.getSaveTimeStampString());
        SysParam receiveIcon = sysParamLogic.getSysParamByName("personal_receive_icon");
        SysParam unreceiveIcon = sysParamLogic.getSysParamByName("personal_unreceive_icon");

		// The cluster icon path comes from the first logo row's receive icon; with no rows the
		// local cluster path is left unset.
		if (logoList != null && logoList.size() > 0) {
			clusterBaiduItem.setLocalClusterPath(getLogoNamePath(logoList.get(0).getReceive_icon()));
		}

		// Posts created by the logged-in user get the personal drawables and icons from system
		// parameters instead of the post's own icons; a null user id matches no post.
		String uerId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

		// 已经领取、不在领取范围内或者红包已领完
		if (varietyPostModel.isHadReceive() || !varietyPostModel.isEligibility() || cloudSreachSpreadModel.getIs_empty() == 1) {
			// In the grey branch the current icon is the unreceive one and the alternate is the
			// receive one; the red branch below swaps them, so icon_url matches the marker's
			// present state and icon_un_url the other state.
			if (uerId != null && uerId.equals(cloudSreachSpreadModel.getCreate_user_id())) {
				clusterBaiduItem.setBitmapId(R.drawable.redpersonal_gray);

                if (unreceiveIcon != null && !TextUtils.isEmpty(unreceiveIcon.getValue())) {
                    clusterBaiduItem.setLocalSinglePath(getLogoNamePath(unreceiveIcon.getValue()));
                    clusterBaiduItem.setIcon_url(unreceiveIcon.getValue());


                    // The alternate icon is only recorded inside the check for a primary icon, so
                    // a marker never gets an alternate without a current icon.
                    if (receiveIcon != null && !TextUtils.isEmpty(receiveIcon.getValue())) {
                        clusterBaiduItem.setIcon_un_url(receiveIcon.getValue());
                        clusterBaiduItem.setUnLocalSinalePath(getLogoNamePath(receiveIcon.getValue()));
                    }
                }

				// Logo URL type 2 marks icons taken from system parameters, and resolveImgDown
				// copies this type into each download request; markers for other users' posts
				// leave the type untouched.
				clusterBaiduItem.setLogoUrlType(2);
			} else {
				clusterBaiduItem.setBitmapId(R.drawable.icon_graybag);

				// Icons for other users' posts come from the post's own unreceive and receive icon
				// sets, using the big variant of each.
				if (cloudSreachSpreadModel.getUnreceive_icon() != null && !TextUtils.isEmpty(cloudSreachSpreadModel.getUnreceive_icon().getBig())) {
					clusterBaiduItem.setLocalSinglePath(getLogoNamePath(cloudSreachSpreadModel.getUnreceive_icon().getBig()));
					clusterBaiduItem.setIcon_url(cloudSreachSpreadModel.getUnreceive_icon().getBig());
					if (cloudSreachSpreadModel.getReceive_icon() != null) {
						clusterBaiduItem.setIcon_un_url(cloudSreachSpreadModel.getReceive_icon().getBig());
						clusterBaiduItem.setUnLocalSinalePath(getLogoNamePath(cloudSreachSpreadModel.getReceive_icon().getBig()));
					}
				}
			}
		} else {
			if (uerId != null && uerId.equals(cloudSreachSpreadModel.getCreate_user_id())) {
				clusterBaiduItem.setBitmapId(R.drawable.redpersonal);

                if (receiveIcon != null && !TextUtils.isEmpty(receiveIcon.getValue())) {
                    clusterBaiduItem.setLocalSinglePath(getLogoNamePath(receiveIcon.getValue()));
                    clusterBaiduItem.setIcon_url(receiveIcon.getValue());

                    if (unreceiveIcon != null && !TextUtils.isEmpty(unreceiveIcon.getValue())) {
                        clusterBaiduItem.setIcon_un_url(unreceiveIcon.getValue());
                        clusterBaiduItem.setUnLocalSinalePath(getLogoNamePath(unreceiveIcon.getValue()));
                    }
                }

				clusterBaiduItem.setLogoUrlType(2);
			} else {
				clusterBaiduItem.setBitmapId(R.drawable.icon_redbag);

				if (cloudSreachSpreadModel.getReceive_icon() != null && !TextUtils.isEmpty(cloudSreachSpreadModel.getReceive_icon().getBig())) {
					clusterBaiduItem.setLocalSinglePath(getLogoNamePath(cloudSreachSpreadModel.getReceive_icon().getBig()));
					clusterBaiduItem.setIcon_url(cloudSreachSpreadModel.getReceive_icon().getBig());
					if (cloudSreachSpreadModel.getUnreceive_icon() != null) {
						clusterBaiduItem.setIcon_un_url(cloudSreachSpreadModel.getUnreceive_icon().getBig());
						clusterBaiduItem.setUnLocalSinalePath(getLogoNamePath(cloudSreachSpreadModel.getUnreceive_icon().getBig()));
					}
				}
			}
		}
	}

	/**
	 * Builds one cluster-type-1 marker per note result with a single fixed drawable; like the
	 * spread pass, it stops at the first element of another type.
	 */
	private static void resolveHuoData(List<ClusterBaiduItem> items,
			List<RecyclerDataModel> list) {

		for (RecyclerDataModel recyclerDataModel : list) {
			if (!(recyclerDataModel instanceof CloudSearchNoteModel))
				break;

			CloudSearchNoteModel cloudSreachNoteModel = (CloudSearchNoteModel) recyclerDataModel;
			LatLng ll = new LatLng(cloudSreachNoteModel.getLocation()[1],
					cloudSreachNoteModel.getLocation()[0]);
			ClusterBaiduItem baiduItem = new ClusterBaiduItem(ll);
			baiduItem.setItemAddress(cloudSreachNoteModel.getAddress());

			VarietyPostModel varietyPostModel = new VarietyPostModel();

			resolveHuoModel(varietyPostModel, cloudSreachNoteModel);
			baiduItem.setRecyclerDataModel(varietyPostModel);

			baiduItem.setBitmapId(R.drawable.map_find_work_logo);

			baiduItem.setClusterType(1);
			items.add(baiduItem);
		}

	}

	/**
	 * Person markers keep a ServiceModel as card and choose a drawable from the user type that
	 * resolveRenModel copied from the service type.
	 */
	private static void resolveRenData(List<ClusterBaiduItem> items,
			List<RecyclerDataModel> list) {
		for (RecyclerDataModel recyclerDataModel : list) {
			if (!(recyclerDataModel instanceof CloudSearchPersonModel))
				break;
			CloudSearchPersonModel cloudSearchPersonModel = (CloudSearchPersonModel) recyclerDataModel;

			LatLng ll = new LatLng(cloudSearchPersonModel.getLocation()[1],
					cloudSearchPersonModel.getLocation()[0]);
			ClusterBaiduItem baiduItem = new ClusterBaiduItem(ll);
			baiduItem.setItemAddress(cloudSearchPersonModel.getAddress());

			ServiceModel serviceModel = new ServiceModel();

			resolveRenModel(serviceModel, cloudSearchPersonModel);
			baiduItem.setRecyclerDataModel(serviceModel);

			// Types 0 and 3 share one drawable; any type other than 0, 1, 2, 3 or 9 leaves the
			// bitmap id unset.
			switch (serviceModel.getUser_type()) {
			case 0:
			case 3:
				baiduItem.setBitmapId(R.drawable.map_find_people_geren);
				break;
			case 1:
				baiduItem.setBitmapId(R.drawable.map_find_qiiye);

				break;
			case 2:
				baiduItem.setBitmapId(R.drawable.map_find_tuandui);

				break;

			case 9:
				baiduItem.setBitmapId(R.drawable.map_find_tuiguan);

				break;

			}

			baiduItem.setClusterType(1);

			items.add(baiduItem);
		}

	}

	/**
	 * List-only counterparts of the marker builders: each converts results into cards and appends
	 * them to data, stopping at the first element of another type just as the marker builders do.
	 */
	private static void resolveListSpreadData(List<RecyclerDataModel> list,
			List<RecyclerDataModel> data, LatLng myLatLng, String curCity) {
		for (RecyclerDataModel recyclerDataModel : list) {
			if (!(recyclerDataModel instanceof CloudSearchSpreadModel))
				break;
			CloudSearchSpreadModel cloudSreachSpreadModel = (CloudSearchSpreadModel) recyclerDataModel;

			VarietyPostModel varietyPostModel = new VarietyPostModel();
			resolveSpreadModel(varietyPostModel, cloudSreachSpreadModel,
					myLatLng, curCity);
			data.add(varietyPostModel);
		}
	}

	private static void resolveListHuoData(List<RecyclerDataModel> list,
			List<RecyclerDataModel> data) {
		for (RecyclerDataModel recyclerDataModel : list) {
			if (!(recyclerDataModel instanceof CloudSearchNoteModel))
				break;
			CloudSearchNoteModel cloudSreachNoteModel = (CloudSearchNoteModel) recyclerDataModel;

			VarietyPostModel varietyPostModel = new VarietyPostModel();

			resolveHuoModel(varietyPostModel, cloudSreachNoteModel);
			data.add(varietyPostModel);
		}
	}

	private static void resolveListRenData(List<RecyclerDataModel> list,
			List<RecyclerDataModel> data) {
		for (RecyclerDataModel recyclerDataModel : list) {
			if (!(recyclerDataModel instanceof CloudSearchPersonModel))
				break;
			CloudSearchPersonModel cloudSearchPersonModel = (CloudSearchPersonModel) recyclerDataModel;

			ServiceModel serviceModel = new ServiceModel();
			resolveRenModel(serviceModel, cloudSearchPersonModel);
			data.add(serviceModel);
		}
	}

	/**
	 * Copies a spread result into a card and derives the display fields: post type, red tip,
	 * eligibility, times, empty flag and whether a receiver row for this promotion is stored
	 * locally.
	 */
	public static void resolveSpreadModel(VarietyPostModel varietyPostModel,
			CloudSearchSpreadModel info, LatLng myLatLng, String curCity) {
		varietyPostModel.setTag(1);
		varietyPostModel.setTitle(info.getTitle());
		varietyPostModel.setName(info.getCreate_user_name());
		if (info.getPost_photo() != null)
			varietyPostModel.setHead(info.getPost_photo().getBig());
		varietyPostModel.setIntent_amount((int) info.getIntent_amount());
		varietyPostModel.setProvince(info.getProvince());
		varietyPostModel.setCity(info.getCity());
		varietyPostModel.setId(info.getPost_id());
		varietyPostModel.setAddress(info.getAddress());
		varietyPostModel.setLayoutId(R.layout.layout_card_variety_post);
		varietyPostModel.setCreateUserId(info.getCreate_user_id());
		varietyPostModel.setUnits(info.getIntent_amount_units());
		varietyPostModel.setIntent_start_date(info.getIntent_start_date());
		varietyPostModel.setIntent_end_date(info.getIntent_end_date());
		varietyPostModel
				.setDataSource(2);
		varietyPostModel.setPostTpye(info.getPost_type());
		varietyPostModel.setContent(info.getSummary());

		varietyPostModel.setSkill(info.getTags());

		// The promotion id is parsed only when present; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		if (!TextUtils.isEmpty(info.getDpromotion_id())) {
			varietyPostModel.setPromotionId(Long.parseLong(info
					.getDpromotion_id()));
		}

		// The final post type is 3 for post type 1 with is_promotion 1, 2 for post type 1
		// otherwise, and 1 for any other post type; this replaces the value copied from the result
		// above.
		if (info.getPost_type() == 1) {
			if (info.getIs_promotion() == 1) {
				varietyPostModel
						.setPostTpye(3);
			} else {
				varietyPostModel.setPostTpye(2);
			}
		} else {
			varietyPostModel.setPostTpye(1);
		}
		varietyPostModel.setShowBottomTip(true);
		// The format has one %s placeholder that receives the promotion count, so a count of 5
		// puts 5 in front of the fixed text.
		String redTip = "%s\u4e2a\u7ea2\u5305";
		varietyPostModel
				.setRedTip(String.format(redTip, Integer.valueOf(info.getPromotion_count())));

		// Distance stays 0 when the user's position is unknown, so with a positive scope such a
		// result always counts as eligible.
		double length = 0;
		if (myLatLng != null) {
			length = DistanceUtil.getDistance(new LatLng(info.getLocation()[1],
					info.getLocation()[0]), new LatLng(myLatLng.latitude,
					myLatLng.longitude));
		}

		// Scope 0 means eligibility by city, which needs curCity non-null and equal to the
		// result's city. Otherwise the distance is truncated to int before the comparison, so
		// 1999.7 becomes 1999 and passes a scope of 2000, while 2000.3 becomes 2000 and fails.
		varietyPostModel
				.setEligibility(info.getPromotion_scope() == 0 ? curCity
						.equals(info.getCity()) : (int)length < info.getPromotion_scope());
		varietyPostModel.setCreate_date(PostHelper.getPostTimeToString(info.getPromotion_time()));
		varietyPostModel.setTime(info.getPromotion_time());
		varietyPostModel.setEmpty(info.getIs_empty());

		// A stored receiver row for this dpromotion id marks the card as received; with no row the
		// flag keeps the card's default.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		RedPacketReceiverLogic redPacketReciverLogic = new RedPacketReceiverLogic(helper);
		RedPacketReciver redPacketReciver = redPacketReciverLogic.getRedPacketReciver(info.getDpromotion_id());

		if (redPacketReciver != null) {
			varietyPostModel.setHadReceive(true);
		}
	}

	public static void resolveHuoModel(VarietyPostModel varietyPostModel,
			CloudSearchNoteModel info) {
		varietyPostModel.setTag(1);
		varietyPostModel.setTitle(info.getTitle());
		varietyPostModel.setName(info.getCreate_user_name());
		if (info.getFirst_picture() != null)
			varietyPostModel.setHead(info.getFirst_picture().getBig());
		varietyPostModel.setIntent_amount(info.getIntent_amount());
		varietyPostModel.setProvince(info.getProvince());
		varietyPostModel.setCity(info.getCity());
		varietyPostModel.setId(info.getPost_id());
		varietyPostModel.setAddress(info.getAddress());
		varietyPostModel.setLayoutId(R.layout.layout_card_variety_post);
		varietyPostModel.setCreateUserId(info.getCreate_user_id());
		varietyPostModel.setUnits(info.getIntent_amount_units());
		varietyPostModel.setIntent_start_date(info.getIntent_start_date());
		varietyPostModel.setIntent_end_date(info.getIntent_end_date());
		varietyPostModel
				.setDataSource(1);
		varietyPostModel.setPostTpye(1);
		
		varietyPostModel.setCreate_date(PostHelper.getPostTimeToString(info.getAnnounce_time()));
		// The L suffix makes the multiplication run in long, so a value such as 1500000000 becomes
		// 1500000000000 without int overflow; spread cards store promotion_time without this
		// scaling.
		varietyPostModel.setTime(info.getCreate_time()*1000L);
	}

	/**
	 * Fills a person card: contact mode 3, a name from PostHelper.resolveUserName, address and
	 * skills with the never_set string as fallback, and a type drawable chosen by service type.
	 */
	public static void resolveRenModel(ServiceModel serviceModel,
			CloudSearchPersonModel info) {
		serviceModel.setLayoutId(R.layout.layout_card_service);
		serviceModel.setContact(3);
		serviceModel.setSex(info.getUser_gender());
		serviceModel.setUser_name(PostHelper.resolveUserName(
				info.getService_id(), info.getService_name()));
		if (TextUtils.isEmpty(info.getAddress())) {
			serviceModel.setAddress(YHApplication.get().getString(
					R.string.never_set));
		} else {
			serviceModel.setAddress(info.getAddress());
		}

		serviceModel.setUser_id(info.getService_id());
		serviceModel.setProvince(info.getProvince());
		serviceModel.setCity(info.getCity());

		if (info.getService_photo() != null)
			serviceModel.setProfile_photo(info.getService_photo().getBig());

		// Skills join official and custom tags through resolveTag, each piece followed by a comma,
		// and the last comma is cut off: official "a b" with custom " c" builds "a,b,c," and
		// stores "a,b,c". Tags made only of spaces leave the builder empty, so never_set is used.
		if (!TextUtils.isEmpty(info.getOffical_tags())
				|| !TextUtils.isEmpty(info.getCustom_tags())) {
			StringBuilder skills = new StringBuilder();

			if (!TextUtils.isEmpty(info.getOffical_tags())) {

				skills.append(resolveTag(info.getOffical_tags()));
			}

			if (!TextUtils.isEmpty(info.getCustom_tags())) {

				skills.append(resolveTag(info.getCustom_tags()));
			}

			// 去掉末尾的逗号
			serviceModel.setSkill(skills.length() > 0 ? skills.toString().substring(0,
					skills.toString().length() - 1) : YHApplication.get().getString(
					R.string.never_set));

		} else {
			serviceModel.setSkill(YHApplication.get().getString(
					R.string.never_set));
		}

		serviceModel.setGender(info.getUser_gender());
		serviceModel.setUser_type(info.getService_type());

		// Service types 0, 3 and 9 all use the same drawable; other values leave the type unset.
		switch (info.getService_type()) {
		case 0:
		case 3:
			serviceModel.setType(R.drawable.yunquan_geren);
			break;
		case 1:
			serviceModel.setType(R.drawable.yunquan_qiye);

			break;
		case 2:
			serviceModel.setType(R.drawable.yunquan_gongzuoshi);

			break;
		case 9:
			serviceModel.setType(R.drawable.yunquan_geren);
			break;

		}
	}

	/**
	 * Splits on single spaces and keeps each non-blank piece followed by a comma, so runs of
	 * spaces add no empty entries: "x  y" gives "x,y,". Empty or null input returns an empty
	 * string.
	 */
	private static String resolveTag(String targetTag) {
		StringBuilder tags = new StringBuilder();

		if (!TextUtils.isEmpty(targetTag)) {
			String custonTag[] = targetTag.split(" ");

			for (String custonValue : custonTag) {
				if (custonValue.trim().length() > 0) {
					tags.append(custonValue);
					tags.append(",");
				}
			}
		}
		return tags.toString();
	}

	/**
	 * Collects a request for every current or alternate icon whose URL is set but whose cache file
	 * does not exist yet, adds the cluster logo if it is missing, and queues one FindLogoImgJob
	 * only when at least one request was collected. Null or empty input returns before the
	 * database is read.
	 */
	public static void resolveImgDown(List<ClusterBaiduItem> resolveData) {
		// 下载图标等情况处理//
		if (resolveData == null || resolveData.size() == 0)
			return;
		List<FindLogoImgJob.FindLogoModel> logoUrl = new ArrayList<FindLogoImgJob.FindLogoModel>();

		for (int i = 0; i < resolveData.size(); i++) {
			ClusterBaiduItem clusterBaiduItem = resolveData.get(i);

			if (!TextUtils.isEmpty(clusterBaiduItem.getIcon_url())
					&& !new File(clusterBaiduItem.getLocalSinglePath()).exists()) {
				FindLogoImgJob.FindLogoModel findLogoModel = new FindLogoImgJob.FindLogoModel();

				findLogoModel.setType(clusterBaiduItem.getLogoUrlType());
				findLogoModel.setUrl(clusterBaiduItem.getIcon_url());
				logoUrl.add(findLogoModel);
			}

			if (!TextUtils.isEmpty(clusterBaiduItem.getIcon_un_url())
					&& !new File(clusterBaiduItem.getUnLocalSinalePath())
							.exists()) {
				FindLogoImgJob.FindLogoModel findLogoModel = new FindLogoImgJob.FindLogoModel();

				findLogoModel.setType(clusterBaiduItem.getLogoUrlType());
				findLogoModel.setUrl(clusterBaiduItem.getIcon_un_url());
				logoUrl.add(findLogoModel);
			}
		}

		// The cluster logo check runs after the per-marker checks, so a missing cluster logo is
		// queued even when every marker icon is already cached.
		resolveClusterImgDown(logoUrl);

		if (logoUrl.size() > 0) {

			FindLogoImgJob findLogoImgJob = new FindLogoImgJob(logoUrl);
			YHApplication.get().getNetJobManager().addJob(findLogoImgJob);
		}
	}

	/**
	 * Adds the first logo row's receive icon with type 3 when its cache file is absent; no rows or
	 * an empty icon URL add nothing.
	 */
	private static void resolveClusterImgDown(List<FindLogoImgJob.FindLogoModel> logoUrl) {
        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        LogoIconLogic logoIconLogic = new LogoIconLogic(helper, LogoIconLogic.getSaveTimeStampString());
        List<LogoIcon> logoList = logoIconLogic.selectAll();

		if (logoList != null && logoList.size() > 0) {
			if (!TextUtils.isEmpty(logoList.get(0).getReceive_icon())) {
				String path = getLogoNamePath(logoList.get(0).getReceive_icon());

				if (!new File(path).exists()) {
					FindLogoImgJob.FindLogoModel findLogoModel = new FindLogoImgJob.FindLogoModel();
					findLogoModel.setType(3);
					findLogoModel.setUrl(logoList.get(0).getReceive_icon());
					logoUrl.add(findLogoModel);
				}
			}
		}

	}

	/**
	 * Only builds a RedPacketReciverJob and adds it to the application's network job manager.
	 */
	public static void getRedReciverJob() {
		RedPacketReciverJob redPacketReciverJob = new RedPacketReciverJob();
		YHApplication.get().getNetJobManager().addJob(redPacketReciverJob);
	}

	/**
	 * Returns true on every path. Location markers and person cards without a user id open
	 * nothing; service users open the service detail, and other users open the contact detail with
	 * postId.
	 */
	public static boolean resolveSingleClusterClick(Activity activity,
			ClusterBaiduItem item, int tabPosition, long postId,
			LatLng mMyLatLng, String mCurCity) {
		if (item.isLocation()) {
			return true;
		}

		// Spread taps pass source type 2 together with the user's position and city; the
		// TAB_POSITION_HUO tab passes source type 1 through the overload that sends no position.
		if (tabPosition == TAB_POSITION_SPREAD) {
			jumpToPostDetail(
					activity,
					((VarietyPostModel) item.getRecyclerDataModel()).getId(),
					2,
					((VarietyPostModel) item.getRecyclerDataModel())
							.getPromotionId(), mMyLatLng, mCurCity);
		} else if (tabPosition == TAB_POSITION_HUO) {
			jumpToPostDetail(
					activity,
					((VarietyPostModel) item.getRecyclerDataModel()).getId(),
					1,
					((VarietyPostModel) item.getRecyclerDataModel())
							.getPromotionId());
		} else {
			ServiceModel cardFansModel = (ServiceModel) item
					.getRecyclerDataModel();
			if (TextUtils.isEmpty(cardFansModel.getUser_id()))
				return true;
			if (cardFansModel.getUser_type() == AgentConstants.USER_TYPE_SERVICE.intValue()) {
				jumpToServiceDetail(activity, cardFansModel.getUser_id());

			} else
				JumpUtils.goToContactDetailActivity(activity,
						Long.parseLong(cardFansModel.getUser_id()), postId);
		}
		return true;
	}

	/**
	 * Opens the list screen for a cluster with several items: location markers are dropped, cards
	 * are sorted with PromotionOrHuoListSortComparator unless the find type is 1, and province,
	 * city and address come from the cluster's items.
	 */
	public static boolean resolveClusterClick(Activity activity,
			Cluster<ClusterBaiduItem> cluster, FindModel findModel,
			LatLng myLatLng, String curCity, int searchType) {
		ArrayList<RecyclerDataModel> list = new ArrayList<RecyclerDataModel>();
		List<ClusterBaiduItem> datas = (ArrayList<ClusterBaiduItem>) cluster
				.getItems();
		for (int i = 0; i < datas.size(); i++) {
			ClusterBaiduItem baiduItem = datas.get(i);
			if (baiduItem.isLocation())
				continue;
			list.add(baiduItem.getRecyclerDataModel());
		}

		// The cluster's first item gives the default address as well as the province and city
		// below, read through the card class that matches the find type.
		String address = datas.get(0).getItemAddress();
		String province = "";
		String city = "";

		if (findModel.getFindType() != 1) {
			Collections.sort(list,
					new CloudSearchListActivity.PromotionOrHuoListSortComparator());
		}

		if (findModel.getFindType() == 0) {
			province = ((VarietyPostModel) datas.get(0).getRecyclerDataModel())
					.getProvince();
			city = ((VarietyPostModel) datas.get(0).getRecyclerDataModel())
					.getCity();

		} else if (findModel.getFindType() == 3) {
			province = ((VarietyPostModel) datas.get(0).getRecyclerDataModel())
					.getProvince();
			city = ((VarietyPostModel) datas.get(0).getRecyclerDataModel())
					.getCity();

		} else {
			province = ((ServiceModel) datas.get(0).getRecyclerDataModel())
					.getProvince();
			city = ((ServiceModel) datas.get(0).getRecyclerDataModel())
					.getCity();
		}

		// Only the first address found counts: for find types other than 1 it is the first sorted
		// card's address, for find type 1 the first item with a non-empty address. The loop walks
		// cluster items up to the number of collected cards.
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(datas.get(i).getItemAddress())) {
				if (findModel.getFindType() != 1) {
					address = ((VarietyPostModel) (list.get(0))).getAddress();
				} else {
					address = datas.get(i).getItemAddress();
				}
				break;
			}
		}

		// A missing address falls back to a fixed literal; otherwise the lbs_address_nearby string
		// is appended.
		if (address == null || address.isEmpty()) {
			address = "未知地址";
		} else {
			address = address
					+ YHApplication.get().getString(R.string.lbs_address_nearby);
		}

		JumpUtils.goToCloudSearchListActivity(activity, findModel, list,
				address, province, city, curCity, myLatLng, searchType);
		return true;
	}

	/**
	 * Forward type 1 opens a contact detail with post id 0; type 2 opens a post detail with source
	 * type 2 on tab 1 and source type 1 on any other tab; other forward types do nothing.
	 */
	public static void resolveADClick(Activity activity, int tab,
			VerticalScrollBannerModel verticalScrollBannerModel,
			LatLng mMyLatLng, String mCurCity) {

		switch (verticalScrollBannerModel.getForward().getType()) {

		case 1:
			// 人的详情
			JumpUtils.goToContactDetailActivity(activity,
					verticalScrollBannerModel.getForward().getUser_id(), 0L);
			break;
		case 2:
			jumpToPostDetail(
					activity,
					String.valueOf(verticalScrollBannerModel.getForward()
							.getPost_id()),
					tab == 1 ? 2 : 1,
					verticalScrollBannerModel.getForward().getDpromotion_id(),
					mMyLatLng, mCurCity);
			break;
		}
	}

	/**
	 * Returns false only when it shows the GPS prompt and true otherwise. The prompt needs a live
	 * activity, no stored _GPS_HAD_SET flag, and the GPS provider switched off.
	 */
	public static boolean resolveGPS(final Activity activity,
			DialogInterface.OnDismissListener onDismissListener) {
		boolean isSet = SharedPrefenrenceUtil.getSingleInstance(
				YHApplication.get()).getBooleanValue("_GPS_HAD_SET", false);
		if (activity != null && !activity.isFinishing() && !isSet) {
			LocationManager locationManager = (LocationManager) YHApplication
					.get().getSystemService(
							Context.LOCATION_SERVICE);

			// 判断GPS模块是否开启，如果没有则提示开启
			if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				PostHelper
						.showCustomDialog(
								activity,
								"\u6253\u5f00GPS\u63d0\u5347\u5b9a\u4f4d\u7cbe\u786e\u5ea6\uff0c\u662f\u5426\u9700\u8981\u73b0\u5728\u5f00\u542f\uff1f",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The settings screen is started with request code 0, so
										// that code reaches the activity's onActivityResult on
										// return.
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										activity.startActivityForResult(intent,
												0);
									}
								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Once this flag is stored, every later call skips the
										// prompt, even if GPS stays off.
										SharedPrefenrenceUtil
												.getSingleInstance(
														YHApplication.get())
												.storeBooleanValue(
														"_GPS_HAD_SET", true);
									}
								}, "\u8bbe\u7f6e",
								"\u4e0d\u518d\u63d0\u9192",
								R.drawable.pop_addressicon, onDismissListener);
				return false;
			}
		}
		return true;
	}

	/**
	 * Drops a personal marker image from 140 dp above the screen centre down to the centre over
	 * 1500 ms with a bounce, then removes the view when the animation ends.
	 */
	public static Animation showPublishPromotionAnimation(Activity activity) {

		final ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.redpersonal);

		// Decoded only to read the drawable's size; the ImageView loads its own drawable from the
		// resource, so recycling this bitmap at the end does not affect what is shown.
		Bitmap bitmap = BitmapFactory.decodeResource(YHApplication.get()
				.getResources(), R.drawable.redpersonal);

		final ViewGroup rootView = (ViewGroup) activity.getWindow()
				.getDecorView().getRootView();
		rootView.addView(imageView);

		PostHelper.setViewHeight(imageView, bitmap.getWidth(),
				bitmap.getHeight());

		// Centring example: a 1080 px wide screen and a 120 px wide bitmap give xPos 480; the
		// vertical start sits yOffset above the centred yPos.
		int xPos = AgentUtils.getScreenWidth(activity) / 2
				- bitmap.getWidth() / 2;

		int yPos = AgentUtils.getScreenHeight(activity) / 2
				- bitmap.getHeight() / 2;

		int yOffset = AgentUtils.dip2px(activity, 140);

		// The plain-float TranslateAnimation constructor uses absolute offsets from the view's own
		// position, and both x values are xPos, so only the vertical position changes.
		TranslateAnimation translateAnimation = new TranslateAnimation(xPos,
				xPos, yPos - yOffset, yPos);
		translateAnimation.setDuration(1500);
		translateAnimation.setInterpolator(new BounceInterpolator());
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding and removing the view on end keeps repeated calls from leaving images
				// attached to the decor view.
				imageView.setVisibility(View.GONE);
				rootView.removeView(imageView);
			}
		});

		imageView.startAnimation(translateAnimation);
		bitmap.recycle();

		return translateAnimation;
	}

	/**
	 * Entry point for callers without a location: it passes a null position and an empty city to
	 * the full overload.
	 */
	public static void jumpToPostDetail(Context context, String post_Id,
			int fromType, long promotionId) {
		jumpToPostDetail(context, post_Id, fromType, promotionId, null, "");
	}

	public static void jumpToPostDetail(Context context, String post_Id,
			int fromType, long promotionId, LatLng mMyLatLng, String mCurCity) {
		// post_Id must be numeric, or Long.parseLong throws NumberFormatException. The helper
		// model is tagged with module 6, the same value jumpToServiceDetail uses.
		long postId = Long.parseLong(post_Id);
		PostsInfoModel postsInfoModel = new PostsInfoModel();
		postsInfoModel.setPost_id(postId);

		PostsHelperModel postsHelperModel = new PostsHelperModel();
		postsHelperModel.setModule(6);
		postsInfoModel.setHelperModel(postsHelperModel);

		JumpUtils.goToPostDetail(context, postsInfoModel, false, fromType,
				promotionId, mMyLatLng, mCurCity);
	}

	/**
	 * The id is used as a post id for the detail screen; a null id does nothing, but a non-numeric
	 * one throws NumberFormatException.
	 */
	public static void jumpToServiceDetail(Context context, String post_Id) {
		if (post_Id != null) {
			long postId = Long.parseLong(post_Id);

			PostsInfoModel postsInfoModel = new PostsInfoModel();
			postsInfoModel.setPost_id(postId);

			PostsHelperModel postsHelperModel = new PostsHelperModel();
			postsHelperModel.setModule(6);
			postsInfoModel.setHelperModel(postsHelperModel);
			JumpUtils.goToPostDetail(context, postsInfoModel, false);
		}

	}

	/**
	 * Type 3 responses are parsed even when status is not 0. The contents array is mapped with
	 * fastjson to the model class for the type (0 notes, 3 spreads, any other value persons) and
	 * delivered as a map with the keys type and data. A missing status or contents key raises
	 * JSONException, which reports OnFailure(null) just like a bad status.
	 */
	public static void resolveJsonData(Context mContext, JSONObject response,
			int type, PostApi.PostApiRespostDataListener postRespostDataListener) {
		try {

			int status = response.getInt("status");

			if (status == 0 || type == 3) {
				JSONArray dataJSON = response.getJSONArray("contents");
				Map<String, Object> map = new HashMap<String, Object>();

				List<RecyclerDataModel> data = new ArrayList<RecyclerDataModel>();

				if (type == 0) {
					List<CloudSearchNoteModel> list = JSON.parseArray(
							dataJSON.toString(), CloudSearchNoteModel.class);
					data.addAll(list);
				} else if (type == 3) {
					List<CloudSearchSpreadModel> list = JSON.parseArray(
							dataJSON.toString(), CloudSearchSpreadModel.class);
					data.addAll(list);
				} else {
					List<CloudSearchPersonModel> list = JSON.parseArray(
							dataJSON.toString(), CloudSearchPersonModel.class);
					data.addAll(list);
				}

				map.put("type", type);
				map.put("data", data);
				if (postRespostDataListener != null) {
					postRespostDataListener.OnSuccess(map);
				}
			} else {
				if (postRespostDataListener != null) {
					postRespostDataListener.OnFailure(null);
				}
			}
		} catch (JSONException e) {
			if (postRespostDataListener != null) {
				postRespostDataListener.OnFailure(null);
			}
			e.printStackTrace();
		}
	}

	/**
	 * True only when a process whose name equals the package name reports foreground importance; a
	 * null process list yields false.
	 */
	public static boolean isAppOnForeground(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The name is always copied, but codes are set only when both the tag code and the parent code
	 * are present; non-numeric codes make Integer.parseInt throw NumberFormatException.
	 */
	public static IndustryModel resolveIndustryModelForTag(Tag tag) {
		IndustryModel indusyModel = new IndustryModel();
		indusyModel.setName(tag.getContent());
		if (!TextUtils.isEmpty(tag.getTagcode())
				&& !TextUtils.isEmpty(tag.getTagparentcode())) {
			indusyModel.setCode(Integer.parseInt(tag.getTagcode()));
			indusyModel.setParent_Code(Integer.parseInt(tag.getTagparentcode()));
		}
		return indusyModel;
	}

	/**
	 * 从assets目录中读取图片
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		// Returns null when the asset cannot be opened or read, and BitmapFactory also yields null
		// for data it cannot decode.
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static Map<String, String> resolveUrlMap(Context mContext,
			FindModel findModel, int page_index, int page_size, String ll,
			int radius, boolean isSelectIndus, String mTags,
			Map<String, String> filterParams) {
		// Builds the query parameters for the cloud geotable search; LinkedHashMap keeps them in
		// insertion order, and a later put with an existing key overwrites the earlier value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("ak", ClusterBaiduItem.TABLE_AK(mContext));
		params.put("geotable_id", "" + findModel.getTableId());
		String keyword = null;
		// Spaces, colons and three full-width punctuation marks all become commas, so "a b:c"
		// turns into "a,b,c".
		if (!TextUtils.isEmpty(findModel.getKeyWord())) {
			keyword = findModel.getKeyWord().replaceAll(" ", ",")
					.replaceAll(":", ",").replaceAll("、", ",")
					.replaceAll("，", ",").replaceAll("；", ",");
		}
		// The keyword is sent as q for every search type except TYPE_NEAR.
		if (keyword != null && !"".equals(keyword)
				&& findModel.getSearchType() != TYPE_NEAR)
			params.put("q", keyword + "");

		// Free tags win when no industry is selected and the find type is not 3. Otherwise find
		// type 3 or a search other than TYPE_NEAR uses the selected industry name, and a near
		// search uses the hot industry name; a null model in the chosen branch leaves tags out.
		if (!isSelectIndus && !TextUtils.isEmpty(mTags)
				&& findModel.getFindType() != 3) {
			params.put("tags", "" + mTags.replace(" ", ","));
		} else if (findModel.getFindType() == 3
				|| findModel.getSearchType() != TYPE_NEAR) {
			if (findModel.getIndustryModel() != null)
				params.put("tags", findModel.getIndustryModel().getName());
		} else {
			if (findModel.getHotIndustryModel() != null)
				params.put("tags", findModel.getHotIndustryModel().getName());
		}

		params.put("page_index", page_index + "");

		params.put("page_size", page_size + "");

		// Find type 3 centres on the selected district's GPS value instead of the ll argument, so
		// getDistrictModel() must be non-null then.
		if (findModel.getFindType() != 3) {
			params.put("location", "" + ll);
		} else {
			params.put("location", "" + findModel.getDistrictModel().getGps());
		}

		params.put("radius", "" + radius);

		// Results sort in descending order by announce_time for find type 0, by promotion_time for
		// 3, and by user_level for every other type.
		if (findModel.getFindType() == 0) {
			params.put("sortby", "announce_time:-1");
		}else if(findModel.getFindType() == 3){
			params.put("sortby", "promotion_time:-1");
    	}
		else {
			params.put("sortby", "user_level:-1");
		}

		// Filter entries with empty values are skipped; the rest override any earlier key of the
		// same name, including the ones set above.
		if (filterParams != null) {
			for (Map.Entry<?, ?> cursor : filterParams.entrySet()) {
				if (!TextUtils.isEmpty(cursor.getValue().toString()))
					params.put(cursor.getKey().toString(), cursor.getValue()
							.toString());
			}
		}

		return params;
	}

	/**
	 * Removes every occurrence of the four administrative suffix strings, not only at the end;
	 * null or empty input is returned unchanged.
	 */
	public static String getDistrictModelName(String districtModelName) {
		if (!TextUtils.isEmpty(districtModelName)) {
			districtModelName = districtModelName.replace("市", "")
					.replace("省", "").replace("特别行政区", "").replace("自治区", "");

		}

		return districtModelName;
	}

	/**
	 * The file name is the MD5 of the URL plus an underscore, so the same URL always maps to the
	 * same cache file; resolveImgDown relies on this to test whether an icon is already
	 * downloaded.
	 */
	public static String getLogoNamePath(String urlIcon) {
		return AgentUtils.getFileCachePath() + "/"
				+ AgentUtils.MD5(urlIcon) + "_";
	}

	/**
	 * Reuses the icon-download event with the success type, sets the empty flag and both ids as
	 * strings, and posts it on the application event bus.
	 */
	public static void postPromotionRedEmptyEvent(long postId,
			long dPromotionId) {
		FindLogoImgJob.FindLogoImgEvent fileDownloadEvent = new FindLogoImgJob.FindLogoImgEvent(
				FindLogoImgJob.FindLogoImgEvent.EventType.success);
		fileDownloadEvent.setEmpty(true);
		fileDownloadEvent.setPostId(String.valueOf(postId));
		fileDownloadEvent.setdPromotionId(String.valueOf(dPromotionId));
		YHApplication.get().getEventBus().post(fileDownloadEvent);
	}

}
