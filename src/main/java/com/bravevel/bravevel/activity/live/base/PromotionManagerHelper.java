/*
 * Issues the network calls behind the promotion, campaign, red-packet and advertising screens and
 * turns the fastjson responses into model objects. Each public constructor chains to the empty one
 * and stores one of five listener interfaces, leaving the others null. A request method therefore
 * needs an instance built with the listener that method calls back. Public methods fill
 * ServerConstants.Path URL templates with time range and paging values, then delegate to shared
 * private fetchers. Those fetchers set a layout id and a type value on each parsed model before
 * passing them on. GET requests go through the application's Volley queue, and deletes go through
 * HttpUtils.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.AdvertisingModel;
import com.bravevel.bravevel.model.CampaignModel;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.model.PromotionGeneralModel;
import com.bravevel.bravevel.model.RedPacketUserModel;
import com.bravevel.bravevel.model.RedPromotionManagerModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 营销管理帮助
 */
public class PromotionManagerHelper {

    private static final String TAG = "PromotionManagerHelper";
    /**
     * Supplies the URL templates from ServerConstants.Path; it is taken from the application
     * object when the instance is created.
     */
    private Context context = YHApplication.get();

    /**
     * Receives the result of getRedPacketDetailByPromotionId and getRedPacketDetailByTradeNo.
     */
    public interface IRedPacketDetail {
        void onGetRedPacketDetail(DpromotionInfoModel dpromotionInfoModel, List<RedPacketUserModel> redPacketUserModels);

        void onGetRedPacketDetailErr(String err);
    }

    private IRedPacketDetail iRedPacketDetail;

    /**
     * this() runs first, so the context field is set; every other listener field stays null.
     */
    public PromotionManagerHelper(IRedPacketDetail iRedPacketDetail) {
        this();
        this.iRedPacketDetail = iRedPacketDetail;

    }

    /**
     * Called back by getPromotionBanner and by the no-argument getPromotionGeneral.
     */
    public interface ICampaignManager {

        void onGetBannerResult(List<CoverModel> coverModels);

        void onGetPromotionGeneral(CampaignModel campaignModel);

        void onGetPromotionGeneralErr(String err);
    }


    private ICampaignManager iCampaignManager;

    public PromotionManagerHelper(ICampaignManager iCampaignManager) {
        this();
        this.iCampaignManager = iCampaignManager;
    }

    public void getPromotionBanner() {
        // Reads data.delay and data.list. The listener is called only when the list parses to at
        // least one item. An empty list and a network error both produce no callback; the error is
        // only logged.
        JsonObjectRequest objectRequest = new YHJsonObjectRequest(Request.Method.GET, ServerConstants.Path.PROMOTION_BANNER(context), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                JSONObject jsonObject = response.getJSONObject("data");
                long delay = jsonObject.getLongValue("delay");
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // getLongValue yields 0 for a missing key, so a missing, zero or negative delay
                // leaves the stored "delay" preference as it was.
                if (delay > 0) {
                    SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeLongValue("delay", delay);
                }
                List<CoverModel> coverModels = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), CoverModel.class);
                if (coverModels != null && coverModels.size() > 0) {
                    iCampaignManager.onGetBannerResult(coverModels);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, ServerConstants.Path.PROMOTION_BANNER(context) + ",Error:" + error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(objectRequest);
    }

    public void getPromotionGeneral() {
        // Parses the whole data object into one CampaignModel. A network error goes to
        // onGetPromotionGeneralErr as well as the log.
        JsonObjectRequest objectRequest = new YHJsonObjectRequest(Request.Method.GET, ServerConstants.Path.PROMOTION_GENERAL(context), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = response.getJSONObject("data");
                CampaignModel campaignModel = JSON.parseObject(jsonObject.toString(), CampaignModel.class);
                iCampaignManager.onGetPromotionGeneral(campaignModel);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iCampaignManager.onGetPromotionGeneralErr(error.toString());
                Log.d(TAG, ServerConstants.Path.PROMOTION_GENERAL(context) + ",Error:" + error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(objectRequest);

    }

    /**
     * Receives list results from the sent and received promotion queries, and the outcome of both
     * delete methods.
     */
    public interface ICampaignManagerFragment {
        void onGetPromotionList(List<RedPromotionManagerModel> models);

        void onGetPromotionErr(String err);

        void onGetPromotionNoData();

        void onDeletePromotion(boolean b);
    }

    private ICampaignManagerFragment iCampaignManagerFragment;

    public PromotionManagerHelper(ICampaignManagerFragment iCampaignManagerFragment) {
        this();
        this.iCampaignManagerFragment = iCampaignManagerFragment;

    }

    /*--- 拉取已发营销列表 ---*/
    public void getPromotionSentList(long startTime, long endTime, int pageSize, int page) {
        // The template is filled with startTime, endTime, pageSize and page, in that order. Each
        // resulting item is tagged with type 1; received promotions use 0.
        String urlSentPromotion = String.format(ServerConstants.Path.SENT_PROMOTION(context), startTime, endTime, pageSize, page);
        getPromotionList(urlSentPromotion, 1);
    }

    /*--- 拉取收到营销 ---*/
    public void getPromotionReceivedList(long startTime, long endTime, int pageSize, int page) {
        String urlReceivedPromotion = String.format(ServerConstants.Path.RECEIVED_PROMOTION(context), startTime, endTime, pageSize, page);
        getPromotionList(urlReceivedPromotion, 0);
    }

    /*--- 拉取已发红包列表 ---*/
    public void getPromotionGeneralSent(long startTime, long endTime, int pageSize, int page) {
        // The second argument becomes the red-packet type on the header model. Sent and
        // wallet-sent queries pass 2, and received queries pass 1.
        String urlPromotionGeneral = String.format(ServerConstants.Path.PROMOTION_GENERAL_SENT(context), startTime, endTime, pageSize, page);
        getPromotionGeneral(urlPromotionGeneral, 2);
    }

    /*--- 拉取已收红包列表 ---*/
    public void getPromotionGeneralReceived(long startTime, long endTime, int pageSize, int page) {
        String urlPromotionGeneral = String.format(ServerConstants.Path.PROMOTION_GENERAL_RECEIVED(context), startTime, endTime, pageSize, page);
        getPromotionGeneral(urlPromotionGeneral, 1);
    }

    /*--- 拉取红包剩余列表 ---*/
    public void getWalletSent(long startTime, long endTime, int pageSize, int page) {
        String urlWalletSent = String.format(ServerConstants.Path.WALLET_SENT(context), startTime, endTime, pageSize, page);
        getPromotionGeneral(urlWalletSent, 2);
    }

    /*--- 拉取钱包列表 ---*/
    public void getWalletReceived(long startTime, long endTime, int pageSize, int page) {
        String urlWalletReceived = String.format(ServerConstants.Path.WALLET_RECEIVED(context), startTime, endTime, pageSize, page);
        getPromotionGeneral(urlWalletReceived, 1);
    }

    /*---  删除已发营销 ---*/
    public void deleteSentPromotion(String promotionId) {
        // The promotion id is the only value in the delete URL; the result arrives through
        // onDeletePromotion.
        String urlDeleteSentPromotion = String.format(ServerConstants.Path.DELETE_SEND_DPROMOTION(context), promotionId);
        deletePromotions(urlDeleteSentPromotion);
    }

    /*---  删除收到营销 ---*/
    public void deleteReceivedPromotion(String promotionId) {
        String urlDeleteReceivedPromotion = String.format(ServerConstants.Path.DELETE_RECEIVED_DPROMOTION(context), promotionId);
        deletePromotions(urlDeleteReceivedPromotion);
    }


    /**
     * Leaves every listener null; each of the other constructors starts by calling it.
     */
    public PromotionManagerHelper() {
    }

    public interface IPromotionAction {
        void onGetAdvertising(List<AdvertisingModel> models);

        void onGetAdvertisingError(String err);

    }

    private IPromotionAction iPromotionAction;

    public PromotionManagerHelper(IPromotionAction iPromotionAction) {
        this();
        this.iPromotionAction = iPromotionAction;
    }

    /**
     * Every parsed item gets the promotion-action item layout. A null parse result is sent on as
     * an empty list, not as an error. Any exception thrown while parsing, including a missing data
     * array, reaches onGetAdvertisingError with its message.
     */
    public void getAdvertising(int pageSize, int page) {
        String address = String.format(ServerConstants.Path.PROMOTION_ACTION(YHApplication.get()), pageSize, page);
        JsonObjectRequest objectRequest = new YHJsonObjectRequest(Request.Method.GET, address, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    List<AdvertisingModel> models = JSON.parseArray(jsonArray.toString(), AdvertisingModel.class);
                    if (models == null) {
                        iPromotionAction.onGetAdvertising(new ArrayList<AdvertisingModel>());
                    } else {
                        for (int i = 0; i < models.size(); i++) {
                            models.get(i).setLayoutId(R.layout.layout_promotion_action_item);
                        }
                        iPromotionAction.onGetAdvertising(models);
                    }
                } catch (Exception e) {
                    iPromotionAction.onGetAdvertisingError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iPromotionAction.onGetAdvertisingError(error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(objectRequest);
    }


    private void deletePromotions(final String urlDeletePromotions) {
        // Sends an empty form. Only success or failure of the request is reported; the response
        // body is ignored.
        HttpUtils.delete(urlDeletePromotions, new BaseForm(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                iCampaignManagerFragment.onDeletePromotion(true);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                iCampaignManagerFragment.onDeletePromotion(false);
            }
        });

    }

    /**
     * Needs data.promotion_info and data.user_list. If either is absent, the listener gets the
     * fixed error text. Otherwise the info is parsed into one DpromotionInfoModel and the users
     * into a list. A parse exception is sent to the same error callback with its message.
     */
    private void getRedPacketDetail(final String urlGetRedPacketDetail) {
        JsonObjectRequest objectRequest = new YHJsonObjectRequest(Request.Method.GET, urlGetRedPacketDetail, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataJSON = response.getJSONObject("data");
                    JSONObject infoJSON = dataJSON.getJSONObject("promotion_info");
                    JSONArray userListJSON = dataJSON.getJSONArray("user_list");

                    if ((infoJSON == null) ||
                            TextUtils.isEmpty(infoJSON.toString()) ||
                            (userListJSON == null) ||
                            TextUtils.isEmpty(userListJSON.toString())) {

                        iRedPacketDetail.onGetRedPacketDetailErr("没有数据");
                    } else {
                        Debuger.printfLog("onResponse", "dataJSON" + dataJSON.toString());
                        Debuger.printfLog("onResponse", "promotionInfo" + infoJSON.toString());
                        DpromotionInfoModel dpromotionInfoModel = JSON.parseObject(infoJSON.toString(), DpromotionInfoModel.class);
                        List<RedPacketUserModel> redPacketUserModels = JSON.parseArray(userListJSON.toString(), RedPacketUserModel.class);
                        iRedPacketDetail.onGetRedPacketDetail(dpromotionInfoModel, redPacketUserModels);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    iRedPacketDetail.onGetRedPacketDetailErr(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iRedPacketDetail.onGetRedPacketDetailErr(error.toString());
                Log.d(TAG, urlGetRedPacketDetail + ",Error:" + error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(objectRequest);


    }

    private void getPromotionList(String urlPromotion, final int cardRedTipIType) {
        // Has three outcomes. A non-empty data array gives onGetPromotionList. An empty array, or
        // one that parses to null, gives onGetPromotionNoData. A missing data array gives
        // onGetPromotionErr with the whole response text.
        JsonObjectRequest objectRequest = new YHJsonObjectRequest(Request.Method.GET, urlPromotion, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                JSONArray jsonArray = response.getJSONArray("data");
                if (jsonArray != null) {
                    List<DpromotionInfoModel> models = JSON.parseArray(jsonArray.toString(), DpromotionInfoModel.class);
                    List<RedPromotionManagerModel> redModels = new ArrayList<>();
                    if ((models != null) && (models.size() > 0)) {
                        for (DpromotionInfoModel model : models) {
                            // Wraps each item and sets the card layout and the type value passed
                            // by the public caller, so one adapter can tell sent items from
                            // received ones.
                            RedPromotionManagerModel redModel = new RedPromotionManagerModel(model);
                            redModel.setLayoutId(R.layout.layout_card_variety_post);
                            redModel.setCardRedTipIType(cardRedTipIType);
                            redModels.add(redModel);
                        }
                        iCampaignManagerFragment.onGetPromotionList(redModels);
                    } else {
                        iCampaignManagerFragment.onGetPromotionNoData();
                    }
                } else {
                    iCampaignManagerFragment.onGetPromotionErr(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, urlPromotion + ",Error:" + error.toString());
                iCampaignManagerFragment.onGetPromotionErr(error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(objectRequest);
    }

    /**
     * Set only by the IPromotionRedPacket constructor; the four red-packet and wallet list methods
     * call back through it.
     */
    private IPromotionRedPacket iPromotionRedPacket;

    public interface IPromotionRedPacket {
        void onGetPromotionRedPacket(PromotionGeneralModel.General generalModel, List<PromotionGeneralModel.TradeDetail> tradeDetails);

        void onGetPromotionRedPacketNoData();

        void onGetPromotionRedPacketErr(String err);

    }


    private void getPromotionGeneral(String urlPromotionGeneral, final int headType) {
        // Needs data, data.trade_detail and data.general; if any is missing,
        // onGetPromotionRedPacketNoData is called and parsing stops. The general block gets the
        // header layout, and each trade detail gets the list-item layout.
        JsonObjectRequest objectRequest = new YHJsonObjectRequest(Request.Method.GET, urlPromotionGeneral, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                JSONObject dataJSON = response.getJSONObject("data");
                JSONArray tradeDetailJSON = dataJSON == null ? null : dataJSON.getJSONArray("trade_detail");
                JSONObject generalJSON = dataJSON == null ? null : dataJSON.getJSONObject("general");
                if ((dataJSON == null) || (tradeDetailJSON == null) || (generalJSON == null)) {
                    iPromotionRedPacket.onGetPromotionRedPacketNoData();
                    return;
                }

                PromotionGeneralModel.General general = JSON.parseObject(generalJSON.toString(), PromotionGeneralModel.General.class);
                if (general != null) {
                    general.setLayoutId(R.layout.layout_red_packet_header);
                }
                List<PromotionGeneralModel.TradeDetail> tradeDetails = JSON.parseArray(tradeDetailJSON.toString(), PromotionGeneralModel.TradeDetail.class);
                for (PromotionGeneralModel.TradeDetail detail : tradeDetails) {
                    detail.setLayoutId(R.layout.list_item_red_packet);
                }
                // The no-data callback fires only when there are no trade details and general did
                // not parse. Otherwise general is tagged with headType and sent together with the
                // details.
                if ((tradeDetails.size() <= 0) && (general == null)) {
                    iPromotionRedPacket.onGetPromotionRedPacketNoData();
                } else {
                    general.setRedPacketType(headType);
                    iPromotionRedPacket.onGetPromotionRedPacket(general, tradeDetails);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iPromotionRedPacket.onGetPromotionRedPacketErr(error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(objectRequest);
    }


    /**
     * Use this constructor with the red-packet and wallet list methods.
     */
    public PromotionManagerHelper(IPromotionRedPacket iPromotionRedPacket) {
        this();
        this.iPromotionRedPacket = iPromotionRedPacket;
    }


    public void getRedPacketDetailByPromotionId(String promotionId, long startTime, long endTime, int pageSize, int page) {
        // Both detail methods use the same template; the second argument is 1 here for a promotion
        // id.
        String urlGetRedPacketDetail = String.format(ServerConstants.Path.RED_PACKET_DETAIL(context), promotionId, 1, startTime, endTime, pageSize, page);
        getRedPacketDetail(urlGetRedPacketDetail);
    }


    public void getRedPacketDetailByTradeNo(String trade_no, long startTime, long endTime, int pageSize, int page) {
        // The same template as the promotion-id lookup, with 2 as the second argument to mark the
        // first value as a trade number.
        String urlGetRedPacketDetail = String.format(ServerConstants.Path.RED_PACKET_DETAIL(context), trade_no, 2, startTime, endTime, pageSize, page);
        getRedPacketDetail(urlGetRedPacketDetail);
    }

}
