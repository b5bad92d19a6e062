/*
 * Drives the form for publishing or saving a draft of a type-2 post on top of PublishFragment,
 * adding attachments, an intended date range, an intended amount with units, and a headcount. In
 * edit mode, init pre-fills the fields from mEditData and fetches the post's attachments over
 * Volley; a picker activity replaces them later through onActivityResult. The two buttons lead to
 * saveToDrafts and publishToLive, which validate, show a progress dialog and call post. post reads
 * every field into a PostForm, filters sensitive text, resolves tags and district, records
 * analytics and queues a PublishJob on the application's network job manager.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.bravevel.base.util.ToastUtil;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.AttachedFileListActivity;
import com.bravevel.bravevel.activity.live.SelectTaskTimeActivity;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.DateTimeHelper;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.FindHelper;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.PostAttachmentForm;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemALayout;
import com.bravevel.bravevel.view.ItemELayout;
import com.bravevel.bravevel.view.ItemFLayout;
import com.bravevel.bravevel.view.ItemGLayout;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Reuses the parent's shared fields and widgets (title, content model, tags, location, industry
 * data, edit data, dialog and button layout) and adds the views and attachment lists specific to
 * this post type.
 */
public class PublishHuoFragment extends PublishFragment {

    public static final int REQUEST_ID = 9613;

    /**
     * Attachments that getAtt sends with the post; replaced by the attachment picker's result or
     * by the post-detail response, whichever arrives last.
     */
    List<PostAttachmentModel> attachData;
    /**
     * Attachments the picker reports as removed, stored as returned.
     */
    List<PostAttachmentModel> attachDeleteData;

    private EditText mUnits;
    private ItemALayout mAttachmentItem;
    private ItemELayout mIntentTimeItem;
    private ItemFLayout mIntentMoneyItem;
    private ItemGLayout mHeadCountItem;

    /**
     * Date-picker callbacks for the intended time range, keeping start no later than end after
     * each pick.
     */
    private ItemELayout.OnButtonListener mIntentTimeListener = new ItemELayout.OnButtonListener() {

        @Override
        public void onStartTime() {
            DateTimeHelper dateTimeHelper = new DateTimeHelper(getActivity());

            // When no start has been chosen yet (value 0), the picker opens on today.
            long now = new Date().getTime();
            long init = now;

            if (mIntentTimeItem.getStartValue() != 0) {
                init = mIntentTimeItem.getStartValue();
            }

            dateTimeHelper.showDatePickerDialog(init, now, 0L, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar.getInstance starts at the current moment and set(year, month, day)
                    // changes only the date fields, so the stored value keeps the current time of
                    // day; monthOfYear is zero-based as DatePicker delivers it.
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.set(year, monthOfYear, dayOfMonth);
                    mIntentTimeItem.setStartTimeValue(calendar.getTimeInMillis());

                    // An unset end (0) is left alone; otherwise an end earlier than the new start
                    // is pushed to start + 300000 ms, e.g. start 1,000,000 gives end 1,300,000.
                    if (mIntentTimeItem.getEndValue() != 0 && (mIntentTimeItem.getEndValue() < mIntentTimeItem.getStartValue())) {
                        mIntentTimeItem.setEndTimeValue(mIntentTimeItem.getStartValue() + 5 * 60 * 1000l);
                    }
                }
            });
        }

        @Override
        public void onEndTime() {
            DateTimeHelper dateTimeHelper = new DateTimeHelper(getActivity());

            long now = new Date().getTime();

            long init = now;

            // Reopens the picker on the previously chosen end date, or today if none.
            if (mIntentTimeItem.getEndValue() != 0) {
                init = mIntentTimeItem.getEndValue();
            }

            dateTimeHelper.showDatePickerDialog(init, now, 0L, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.set(year, monthOfYear, dayOfMonth);
                    mIntentTimeItem.setEndTimeValue(calendar.getTimeInMillis());

                    // Mirror of the start rule: a start later than the new end is pulled back to
                    // end − 5 minutes.
                    if (mIntentTimeItem.getEndValue() != 0 && (mIntentTimeItem.getEndValue() < mIntentTimeItem.getStartValue())) {
                        mIntentTimeItem.setStartTimeValue(mIntentTimeItem.getEndValue() - 5 * 60 * 1000l);
                    }
                }
            });
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks this fragment's posts as type 2, the same value post writes into PostForm.
        setPostType(2);


        mAttachmentItem = (ItemALayout) view.findViewById(R.id.huo_attachment);
        mIntentTimeItem = (ItemELayout) view.findViewById(R.id.intent_time);
        mIntentMoneyItem = (ItemFLayout) view.findViewById(R.id.intent_money);
        mHeadCountItem = (ItemGLayout) view.findViewById(R.id.headcount);
        mUnits = (EditText) view.findViewById(R.id.units);
        // Money and headcount accept digits only, and the length filter below caps headcount at
        // two digits, so requestVerifiction only ever parses 0–99.
        mIntentMoneyItem.getValue().setInputType(InputType.TYPE_CLASS_NUMBER);
        mHeadCountItem.getValue().setInputType(InputType.TYPE_CLASS_NUMBER);
        // mAreaItem comes from the parent; both it and the attachment row share mOnClickListener,
        // which dispatches on view id.
        mAreaItem.setOnClickListener(mOnClickListener);
        mAttachmentItem.setOnClickListener(mOnClickListener);
        mIntentTimeItem.setOnButtonListener(mIntentTimeListener);
        InputFilter filters2[] = {new InputFilter.LengthFilter(2)};
        mHeadCountItem.getValue().setFilters(filters2);
        // init runs after the views are bound because it writes edit data into them.
        init();

        SpannableString span = new SpannableString("保存(至草稿)");
        // The span starts at index 2, so the first two characters keep the default size and the
        // rest of the label is drawn at 12dp.
        span.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(getActivity(), 12)), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mButtonLayout.getBtnOne().setText(span);

        String msg_info = "发布(至云圈及地图)";

        // An intent extra "isCamPaignType" equal to "1" switches the publish label here, and post
        // uses the same check to flag the PublishJob.
        if (getActivity().getIntent() != null && "1".equals(getActivity().getIntent().getStringExtra("isCamPaignType"))) {
            msg_info = "完成(关联到发推广)";
        }

        SpannableString span2 = new SpannableString(msg_info);
        span2.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(getActivity(), 12)), 2, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mButtonLayout.getBtnTwo().setText(span2);


    }

    @Override
    protected void init() {
        super.init();
        mToolbarTitle.setText("发活");

        // A non-null mEditData means an existing post is being edited; its values are copied into
        // the views.
        if (mEditData != null) {
            // Asynchronous: the attachment count set just below may be overwritten when
            // OnPostInfoSuccess runs.
            getPostDetail(mEditData.getPost_id());

            int attSize = mEditData.getAtt_count();
            setAtt(attSize);

            long fromTime = mEditData.getIntent_start_date();
            long toTime = mEditData.getIntent_end_date();
            setDateTime(fromTime, toTime);

            // Casting to int drops any fractional part of the stored amount before it is
            // displayed.
            int money = (int) mEditData.getIntent_amount();
            setMoney(money);

            int headcount = mEditData.getHeadcount();
            String units = mEditData.getIntent_amount_units();


            mHeadCountItem.setValue("" + headcount);
            mUnits.setText(units);

        } else {
            // A new post starts with both dates at 0, the value every date check treats as unset.
            long fromTime = 0;
            long endTime = 0;
            setDateTime(fromTime, endTime);

        }


    }

    @Override
    public int getLayout() {
        return R.layout.fragment_publish_huo;
    }


    @Override
    public void saveToDrafts() {
        // mButtonType is set before validation so the parent can tell which button started the
        // flow.
        mButtonType = EXTRA_BUTTON_DRAFT;

        if (requestVerifictionDraft()) {
            AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_CREATE_JOB_OPERATION, R.string.save_job_to_draft);

            mDialog = new CustomProgressDialog(getActivity());
            mDialog.setMessage("为您加载中...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // 0 becomes the announce flag for a draft; publishToLive passes 1.
            post(0);
        }
    }

    @Override
    public void publishToLive() {

        mButtonType = EXTRA_BUTTON_PUBLISH;
        if (requestVerifiction()) {
            AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_CREATE_JOB_OPERATION, R.string.publish_job);

            // Logs the entered headcount as its own analytics value before publishing.
            AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(),
                    AnalyticsEvent.ACCESS_JOB_COUNT,
                    AnalyticsUtil.Paramater.resolveValue(mHeadCountItem.getIntKey()));


            mDialog = new CustomProgressDialog(getActivity());
            mDialog.setMessage("为您加载中...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            post(1);
        }
    }

    /**
     * Reports whether the form holds any user input, returning true at the first filled field it
     * finds: the trimmed title, then the first content item's text or image URL, then the custom
     * tag, then the remaining fields.
     */
    @Override
    public boolean checkVerifiction() {

        if (!TextUtils.isEmpty(mTitleItem.getText().toString().trim())) {
            return true;
        } else {
            List<ImageItemModel> postContent = mModel.getPostContent();
            if (postContent != null && postContent.size() > 0) {
                if (!TextUtils.isEmpty(postContent.get(0).getText())) {
                    return true;
                } else if (!TextUtils.isEmpty(postContent.get(0).getUrl())) {
                    return true;
                }
            }
        }

        String customTag = mCustomTagItem.getText().toString();

        if (!TextUtils.isEmpty(customTag)) {
            return true;
        }

        String temp = "";
        if (mHeadCountItem.getValue().getText().equals("")) {
            temp = "0";
        } else {
            temp += "" + mHeadCountItem.getValue().getText();
        }

        if (!temp.equals("")) {
            return true;
        } else if (!TextUtils.isEmpty(customTag)) {
            return true;
        } else if (mIndustryData != null) {
            return true;
        } else if (PUBLISHFRAGMENT_LOCALTION_BOOLEAN) {
            return true;
        } else if (!TextUtils.isEmpty(mCustomTagItem.getText())) {
            return true;
        }else if (!TextUtils.isEmpty(mIntentMoneyItem.getValue().getText()) && !mIntentMoneyItem.getValue().getText().toString().equals("0")) {
            return true;
        } else if (!TextUtils.isEmpty(mAttachmentItem.getmValue().getText())) {
            return true;
        } else if (mIntentTimeItem.getStartValue() != 0) {
            return true;
        } else if (mIntentTimeItem.getEndValue() != 0) {
            return true;
        } else if (!TextUtils.isEmpty(mUnits.getText())) {
            return true;
        }

        String headCount = mHeadCountItem.getValue().getText().toString();
        if (TextUtils.isEmpty(headCount.trim())) {
            return !TextUtils.isEmpty(mAttachmentItem.getValueTextView().getText());
        } else {
            return true;
        }
    }

    /**
     * Validates for publishing, showing one toast and returning false at the first failing rule,
     * so the order of checks sets which message the user sees.
     */
    @Override
    public boolean requestVerifiction() {
        // 标题
        if (TextUtils.isEmpty(mTitleItem.getText().toString().trim())) {
            ToastUtil.showToast(getActivity(), "请输入标题");
            return false;
        }


        // 图文内容
        List<ImageItemModel> postContent = mModel.getPostContent();
        if (postContent == null || postContent.size() == 0) {
            ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
            return false;
        }
        boolean tagFlag = false;

        String customTag = mCustomTagItem.getText().toString();

        if (!TextUtils.isEmpty(customTag)) {
            // Tags are normalized by FindHelper.resolveKeyWord, then split on single spaces; more
            // than 5 tags or any tag longer than 16 characters is an error.
            String newCustomTag = FindHelper.resolveKeyWord(customTag);
            String[] tags = newCustomTag.split(" ");

            if (tags.length > 5) {
                ToastUtil.showToast(getActivity(), "自定义标签不能超过5个");
                // A tag error only sets tagFlag here; headcount and date checks still run first
                // and may show their own toast before the return below.
                tagFlag = true;
            }
            for (int i = 0; i < tags.length; i++) {
                String tag = tags[i];
                if (tag.length() > 16) {
                    ToastUtil.showToast(getActivity(), "单个自定义标签不能超过16个字符");
                    tagFlag = true;
                    break;
                }
            }
        }

        String temp = "";
        if (mHeadCountItem.getValue().getText().equals("")) {
            temp = "0";
        } else {
            temp += "" + mHeadCountItem.getValue().getText();
        }

        // 可接活人数
        if (temp.equals("") || temp.equals("0")) {
            ToastUtil.showToast(getActivity(), "请设置可接活人数");
            return false;
        }

        if (Integer.parseInt(temp + "") > 30) {
            ToastUtil.showToast(getActivity(), "可接活人数不能超过30");
            return false;
        }

        if (Integer.parseInt(temp + "") < 1) {
            ToastUtil.showToast(getActivity(), "可接活人数不能少于1");
            return false;
        }

        long startDate = mIntentTimeItem.getStartValue();
        long endDate = mIntentTimeItem.getEndValue();


        Date now = new Date();

        // Start, end and now all pass through the same CommonUtils.getZeroTime normalization
        // before comparison; a value of 0 (unset) skips its check.
        long nowZeroTime = CommonUtils.getZeroTime(now.getTime());
        long startZeroTime = CommonUtils.getZeroTime(startDate);
        long endZeroTime = CommonUtils.getZeroTime(endDate);

        if (startDate > 0 && (startZeroTime < nowZeroTime)) {
            ToastUtil.showToast(getActivity(), "意向开始时间不能小于今天");
            return false;
        }

        if (endDate > 0 && (endZeroTime < nowZeroTime)) {
            ToastUtil.showToast(getActivity(), "意向结束时间不能小于今天");
            return false;
        }


        if (tagFlag) {
            return false;
        }

        // 自定义标签
        if (!TextUtils.isEmpty(customTag)) {
            // A non-empty tag must also pass FindHelper.isKeyWordFilter, checked on the raw text
            // rather than the normalized one.
            if (!FindHelper.isKeyWordFilter(mCustomTagItem.getText().toString())) {
                ToastUtil.showToast(getActivity(), getString(R.string.cloud_ring_find_money_select_keyword2));
                return false;
            }
        }

        // 图文内容
        boolean hasTextImage = false;

        // Publishing needs at least one content item with text or an image URL anywhere in the
        // list, not only in the first position.
        for (int i = 0; i < postContent.size(); i++) {
            ImageItemModel item = postContent.get(i);
            if (!TextUtils.isEmpty(item.getText())) {
                hasTextImage = true;
            }
            if (!TextUtils.isEmpty(item.getUrl())) {
                hasTextImage = true;
            }
        }

        if (!hasTextImage) {
            ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
            return false;
        }

        // 选择位置
        if (TextUtils.isEmpty(mLocationItem.getStringKey())) {
            ToastUtil.showToast(getActivity(), "请选择位置");
            return false;
        }

        // Both an industry tag and a custom tag are required; each missing case has its own
        // message.
        if (mIndustryData == null && TextUtils.isEmpty(mCustomTagItem.getText())) {
            ToastUtil.showToast(getActivity(), "自定义标签和行业标签都不能为空");
            return false;
        }
        if (mIndustryData == null) {
            ToastUtil.showToast(getActivity(), "请选择行业标签");
            return false;
        }
        if (TextUtils.isEmpty(mCustomTagItem.getText())) {
            ToastUtil.showToast(getActivity(), "请输入自定义标签");
            return false;
        }
        if (mIndustryData != null && mIndustryData.size() > 0) {
            IndustryModel industryModel = mIndustryData.get(0);
            // Only a selected industry whose rate equals 1 is accepted.
            if (industryModel.getRate() != 1) {
                ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
                return false;
            }
        }
        if (mIndustryData != null && mIndustryData.size() > 0) {
            IndustryModel temp_model = mIndustryData.get(0);

            LiveDatabaseHelper helperDto = LiveDatabaseHelper.getHelper(YHApplication.get());
            IndustryLogic industryLogic = new IndustryLogic(helperDto, IndustryLogic.getSaveTimeStampString());

            // The selected industry code must still exist in the local Industry table, looked up
            // through IndustryLogic.
            Industry industry2 = industryLogic.selectByCode(temp_model.getCode());

            if (industry2 == null) {
                ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
                return false;

            }

        }

		// Units without an amount are rejected; an amount without units is allowed.
		if (!TextUtils.isEmpty(mUnits.getText()) && TextUtils.isEmpty(mIntentMoneyItem.getValue().getText())) {
            ToastUtil.showToast(getActivity(), "请输入金额");
            return false;
        }
		
		String headCount = mHeadCountItem.getValue().getText().toString();
        if (!TextUtils.isEmpty(headCount.trim())) {
            int c = Integer.valueOf(headCount);
            if (c > 30) {
                ToastUtil.showToast(getActivity(), "可接活人数不能大于30");
                return false;
            }
        }

        if (!TextUtils.isEmpty(headCount.trim())) {
            int c = Integer.valueOf(headCount);
            if (c == 0) {
                ToastUtil.showToast(getActivity(), "请设置可接活人数");
                return false;
            }
        } else {
            ToastUtil.showToast(getActivity(), "请设置可接活人数");
            return false;
        }

        return true;
    }

    /**
     * Converts attachData into upload forms, carrying the attachment URL as file_key plus time,
     * size, type and name; a null list yields an empty list.
     */
    private List<PostAttachmentForm> getAtt() {
        List<PostAttachmentForm> attachmentFormList = new ArrayList<PostAttachmentForm>();

        if (attachData != null) {
            PostAttachmentForm postAttachmentForm;
            for (int i = 0; i < attachData.size(); i++) {
                PostAttachmentModel attachmentModel = attachData.get(i);
                postAttachmentForm = new PostAttachmentForm();
                postAttachmentForm.setFile_key(attachmentModel.getUrl());
                postAttachmentForm.setCreate_time(attachmentModel.getCreate_time());
                postAttachmentForm.setFile_size(attachmentModel.getFile_size());
                postAttachmentForm.setFile_type(attachmentModel.getFile_type());
                postAttachmentForm.setFile_name(attachmentModel.getFile_name());
                attachmentFormList.add(postAttachmentForm);
            }
        }
        return attachmentFormList;
    }

    /**
     * Builds the PostForm from the current view state and queues it; postState is 0 for a draft
     * and 1 for publish and is stored as the announce flag.
     */
    public void post(int postState) {
        List<ImageItemModel> contentList = mModel.getPostContent();
        // Content, title, custom tags and units each go through sensitive-word filtering before
        // being stored in the form.
        filterSensitive(contentList);
        String summary = getSummary(contentList);

        String label = mTitleItem.getText().toString();

        String newLabel = PostHelper.filterSensitive(getHelper(), label);
        String title = resolveTitle(newLabel);
        int modelType = mModelItem.getIntKey();
        mTagItem.getStringKey();
        AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        UUID.randomUUID().toString();

        String location = mLocationItem.getStringKey();

        PostForm postForm = new PostForm();
        postForm.setPost_type(2);
        postForm.setModel_type(modelType);
        postForm.setTitle(title);
        postForm.setContentList(contentList);
        // Default location text; it is replaced below by the map address when a city was selected.
        postForm.setLocation_desc(location);
        postForm.setAttachments(getAtt());
        postForm.setAnnounce(postState);

        // 意向时间
        postForm.setIntent_start_date(mIntentTimeItem.getStartValue());
        postForm.setIntent_end_date(mIntentTimeItem.getEndValue());

        String headCount = mHeadCountItem.getValue().getText().toString();
        // An empty headcount is sent as 0, which only a draft can reach because requestVerifiction
        // rejects it.
        if (headCount.equals("")) {
            postForm.setHeadcount(0);
        } else {
            postForm.setHeadcount(Integer.valueOf(headCount));
        }


        String tagValue = mCustomTagItem.getText().toString();
        String newTagValue = PostHelper.filterSensitive(getHelper(), tagValue);

        String finalTagValue = FindHelper.resolveKeyWord(newTagValue);


        postForm.setCustom_tags(finalTagValue);
        postForm.setIntent_amount(mIntentMoneyItem.getIntegerKey());
        postForm.setSummary(summary);

        String unit = mUnits.getText().toString();

        String newUnit = PostHelper.filterSensitive(getHelper(), unit);
        postForm.setIntent_amount_units(newUnit);


        // Keeps the final tag string in the parent's mKeyWord field.
        mKeyWord = finalTagValue;

        if (mIndustryData != null && mIndustryData.size() != 0) {

            IndustryModel temp_model = mIndustryData.get(0);
            // Uses the first child industry and the first parent industry, so mIndustryParentData
            // must be non-empty whenever mIndustryData is.
            IndustryModel parent_model = mIndustryParentData.get(0);
            mChildIndustry = temp_model;
            mParentIndustry = parent_model;
            int childCode = temp_model.getCode();
            temp_model.getName();
            parent_model.getCode();
            String parentName = parent_model.getName();
            // The child code is sent as the tag and the parent name as its description, e.g. child
            // code 1203 under parent "IT" gives tags "1203" and desc "IT".
            postForm.setOffical_tags(childCode + "");
            postForm.setOffical_tags_desc(parentName);
        } else {
            postForm.setOffical_tags("");
            postForm.setOffical_tags_desc("");
        }

        // Map location fields are filled only when a city was selected; otherwise no coordinates
        // or area codes are set.
        if (mBaiduPositionData != null && mBaiduPositionData.getSelectCity() != null) {
            postForm.setLocation_desc(mBaiduPositionData.getSelectAddress());
            postForm.setLocation_lat(mBaiduPositionData.getSelectLatitude());
            postForm.setLocation_lng(mBaiduPositionData.getSelectLongitude());

            LiveDatabaseHelper helperDto = LiveDatabaseHelper.getHelper(YHApplication.get());
            DistrictLogic districtLogic = new DistrictLogic(helperDto, DistrictLogic.getSaveTimeStampString());

            String select = mBaiduPositionData.getSelectCity();

            // The selected city name is normalized by CloudSearchHelper before the District table
            // lookup by name.
            select = CloudSearchHelper.getDistrictModelName(select);

            District temp = districtLogic.getDistrictByName(select);

            if (temp != null) {

                mPostDistrict = new DistrictModel(temp);

                mPostDistrict.setGps(mBaiduPositionData.getSelectLongitude() + "," + mBaiduPositionData.getSelectLatitude());


                District parent = districtLogic.getDistrictByParentCode(temp.getParentCode());

                if (parent != null) {
                    // Area codes join parent and city codes with a dot, e.g. parent 11 and city
                    // 1101 give "11.1101"; they are left unset when the parent row is missing.
                    postForm.setLocation_code(parent.getCode() + "." + temp.getCode());
                    postForm.setAnnounce_area_code(parent.getCode() + "." + temp.getCode());
                }
                postForm.setAnnounce_area_desc((mBaiduPositionData.getSelectProvince() + "·" + mBaiduPositionData.getSelectCity()));

                String gps = temp.getGps();
                // The district's stored gps string is read as "lat,lng", so the first part becomes
                // latitude and the second longitude.
                String[] temps = gps.split(",");

                // both parts of "lat,lng" are needed
                if (temps.length > 1) {
                    postForm.setAnnounce_area_lat(Double.parseDouble(temps[0]));
                    postForm.setAnnounce_area_lng(Double.parseDouble(temps[1]));
                }

            } else {
                // With no matching district only the province is used as the area description.
                postForm.setAnnounce_area_desc(mBaiduPositionData.getSelectProvince());
            }

            postForm.setLocation_address(mBaiduPositionData.getSelectAddress());
        }


        // Analytics run on the finished form, before the job is created.
        analytice(postForm);

        PublishJob publishJob = new PublishJob(postForm);

        if (getActivity().getIntent() != null && "1".equals(getActivity().getIntent().getStringExtra("isCamPaignType"))) {

            publishJob.setmIsCampaignType(true);
        }

        // A re-edit and an edit (mExtraAction == 1) both pass the existing post id from mEditData
        // to the job; otherwise the job is a new post.
        if (mIsReEdit) {
            publishJob.setIsReEdit(true, mEditData.getPost_id());
            YHApplication.get().getNetJobManager().addJob(publishJob);
        } else {

            if (mExtraAction == 1) {
                publishJob.setIsEdit(true, mEditData.getPost_id());
                YHApplication.get().getNetJobManager().addJob(publishJob);
            } else {

                YHApplication.get().getNetJobManager().addJob(publishJob);
            }

        }

    }

    /**
     * Takes the attachment picker's result; request code 6 matches the one used when launching it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                // Replaces the whole attachment list and refreshes the count shown on the row.
                attachData = (ArrayList<PostAttachmentModel>) data.getSerializableExtra("ATTACHDATA");
                attachDeleteData = (ArrayList<PostAttachmentModel>) data.getSerializableExtra("ATTACHDELETEDATA");
                setAtt(attachData.size());
            }
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.huo_attachment:
                    Intent tIntent = new Intent(getActivity(), AttachedFileListActivity.class);
                    // Passes the current attachments so the picker opens with them, and its result
                    // returns through onActivityResult with code 6.
                    tIntent.putExtra("ATTACHDATA", (ArrayList<PostAttachmentModel>) attachData);
                    startActivityForResult(tIntent, 6);
                    break;
                case R.id.huo_datetime:
                    Intent tIntent2 = new Intent(getActivity(), SelectTaskTimeActivity.class);
                    startActivityForResult(tIntent2, 5);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * A positive count shows the number with the attachment icon; zero or less clears both text
     * and icon.
     */
    private void setAtt(int attSize) {
        if (attSize > 0) {
            mAttachmentItem.setValue(attSize + "");
            Drawable d = getResources().getDrawable(R.drawable.attachment);
            mAttachmentItem.setValueDrawable(d);
        } else {
            mAttachmentItem.setValue("");
            mAttachmentItem.setValueDrawable(null);
        }
    }

    /**
     * Stores the raw amount as the key and shows it formatted with mDf after a yuan sign, e.g.
     * 1500 shown as "￥" plus mDf's formatting of 1500.
     */
    private void setMoney(int money) {
        mIntentMoneyItem.setKeyValue(String.valueOf(money));
        String mon = "￥" + mDf.format(money);
        mIntentMoneyItem.setFormatValue(mon);
        mIntentMoneyItem.hideValue();

    }

    /**
     * Any exception thrown by the date setters is dropped so init can continue.
     */
    private void setDateTime(long startTime, long endTime) {
        // 意向时间
        try {
            mIntentTimeItem.setStartTimeValue(startTime);
            mIntentTimeItem.setEndTimeValue(endTime);
        } catch (Exception e) {

        }

    }

    private void getPostDetail(long postId) {

        // The post id is put into the server path, and the query asks for attachments (att=1)
        // while leaving out likes, comments and applications.
        String url = String.format(ServerConstants.Path.POST_GET(getActivity()), postId) + "?like=0&comment=0&apply=0&att=1";

        Debuger.printfLog("YH-PublishFragment", url);

        // Success and failure go to OnPostInfoSuccess and OnPostInfoSuccessError on the main
        // thread via Volley, using PostHelper's timeout policy.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {};
        request.setRetryPolicy(PostHelper.getVolleyTimeout());
        YHApplication.get().getRequestQueue().add(request);
    }

    //统计
    @Override
    public void analytice(PostForm postForm) {
        AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CREATEPROJECTS, "活");
        int modelType = postForm.getModel_type();
        if (modelType == 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "默认模板");
            map.put("tag", "1");
            AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTPROJECTS, map);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "图文模板");
            map.put("tag", "2");
            AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTPROJECTS, map);
        }
        String customTag = postForm.getCustom_tags();
        if (!TextUtils.isEmpty(customTag)) {
            AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTHUO_CUSTOM);
        }

        String officalTag = postForm.getOffical_tags_desc();

        if (!TextUtils.isEmpty(officalTag)) {
            AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTHUO_CHANGE, officalTag);
        } else {
            AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTHUO_CHANGE, "none");
        }

        int picSize = getPicSize(postForm.getContentList());

        AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTHUO_PICSUM, picSize + "");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the money item's key values to "0" when the view is torn down.
        mIntentMoneyItem.setKeyValue("0", "0");
    }

    /**
     * Parses the "data" object of the post-detail response into PostsInfoModel and takes its
     * attachment count and list; a parse failure is only logged and leaves the previous values.
     */
    private class OnPostInfoSuccess implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            try {
                JSONObject data = response.getJSONObject("data");

                PostsInfoModel postsInfoModel = JSON.parseObject(data.toString(), PostsInfoModel.class);

                setAtt(postsInfoModel.getAtt_count());

                attachData = postsInfoModel.getAttachments();

                Debuger.printfLog("YH-PublishFragment", "获取附件详情-->" + response.toString());

            } catch (Exception e) {

                Debuger.printfError("YH-PublishFragment", e.getMessage());

            }
        }
    }

    /**
     * Network failures are only logged, so the form keeps the attachment count taken from
     * mEditData.
     */
    private class OnPostInfoSuccessError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

            Debuger.printfLog("YH-PublishFragment", error.toString());
        }
    }


}
