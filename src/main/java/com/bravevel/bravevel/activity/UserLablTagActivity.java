/*
 * Edits the user's own tags or the "attention" tags, with read-only variants for other modes. Tags
 * live in a local database through TagLogic and in three in-memory lists (official, custom, hot).
 * On start, initData fills the lists from the database and shwoLayoutTag draws them.
 * getRequestTagData then fetches the server copy, rewrites the local rows and redraws, and only
 * after a non-empty reply fetches hot tags. Save sends the lists with a PUT; on HTTP 200 the
 * success handler rewrites the local rows, updates the Person record, posts a refresh event and
 * returns the joined tag names to the caller.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.DefaultErrorListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.TagSelectActivity;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.TagLogic;
import com.bravevel.bravevel.form.Custom_tag;
import com.bravevel.bravevel.form.OfficalTag;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

import org.apache.http.Header;

//标签编辑界面
public class UserLablTagActivity extends BaseDbActivity {

	/**
	 * Top margin in pixels given to every tag row after the first one in addSubTextViewIntoLayout.
	 */
	private static final int LAYOUT_MARGIN = 30;
	/**
	 * Left gap in pixels between neighbouring tags in a row. It is also reserved in the fit check,
	 * so a tag needs its own width plus this gap to stay on the current row.
	 */
	private static final int TEXT_MARGIN = 60;
	/**
	 * Layout type passed to addSubTextViewIntoLayout. It picks the background drawable and the
	 * click listener for each tag view.
	 */
	private static final int LABLE_TYPE_OFFICAL = 0;
	private static final int LABLE_TYPE_DEFINE = 1;
	private static final int LABLE_TYPE_HOT = 2;
	/**
	 * Request codes that onActivityResult uses to tell a reply from TagSelectActivity apart from a
	 * reply from CommonChangeEditViewActivity.
	 */
	private static final int REQUEST_CODE_TAG = 101;
	private static final int UNIQUE_CODE = 102;
	/**
	 * Passed to TagSelectActivity as "maxcount" and shown in the limit toasts.
	 */
	private static final int MAX_TAG_COUNT = 10; // 最大标签数

	DatabaseHelper mHelper;
	private Context mContext;
	private LinearLayout layout_offical, layout_definde,
			layout_hot, layout_hot_title, layout_hot_detail;
	private int screenWidth = 0;
	/**
	 * Next index to give a newly added tag. It is reset from the database in initData and
	 * increased once for each tag created in this screen.
	 */
	private int mIndex = 1;
	/**
	 * The chosen official tags as IndustryModel objects. It is sent to TagSelectActivity so the
	 * selector starts from the current choice, and it is kept in step with officalList on
	 * deletion.
	 */
	List<IndustryModel> mIndustryData = new ArrayList<IndustryModel>();
	/**
	 * In the editable modes each list may end with a sentinel TagModel whose isTagAddButton is
	 * true. The layout draws it as the "+" button, and the save and persist code leaves it out by
	 * lowering the count by one.
	 */
	List<TagModel> officalList = new ArrayList<TagModel>();
	List<TagModel> defindeList = new ArrayList<TagModel>();
	List<TagModel> hotList = new ArrayList<TagModel>();
	/**
	 * Screen mode taken from the "flag" extra. "add" and "attention" can be edited and work on
	 * subtype 1 and subtype 2 rows. "taadd" and "taattention" show the same data read-only: no
	 * save button, no add buttons, no hot tags.
	 */
	String mFlag = "add";
	String title = "";
	String userId = "";

	/**
	 * Shared by both leave-confirmation dialogs. Positive closes the screen without saving;
	 * negative only dismisses the dialog.
	 */
	DialogInterface.OnClickListener dialogBtnOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	/**
	 * Builds an UpdateUserInfoForm from the current lists. In "add" mode it fills offical_tags and
	 * custom_tags; in "attention" mode it fills the focus_* fields. The local database is changed
	 * only later, in UpdateUserInfoListener.onSuccess.
	 */
	public View.OnClickListener saveOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("add".equals(mFlag)) {
				UpdateUserInfoForm form;

				form = new UpdateUserInfoForm();
				// The trailing add-button sentinel, when present, is removed from the count, so
				// for example 3 tags plus the button give an array of length 3.
				int count = officalList.size();
				if (officalList.get(officalList.size() - 1).isTagAddButton())
					count--;
				OfficalTag[] offical_tags = new OfficalTag[count];
				for (int i = 0; i < count; i++) {
					TagModel temp = officalList.get(i);
					OfficalTag tag = new OfficalTag();
					// Index is sent as a string, taken from the value the tag got from mIndex or
					// from the database.
					tag.setIndex(String.valueOf(temp.getIndex()));
					tag.setParent_code(temp.getTagparentcode());
					tag.setTag_code(temp.getTagcode());
					tag.setTag_name(temp.getContent());
					offical_tags[i] = tag;
				}
				form.setOffical_tags(offical_tags);

				count = defindeList.size();
				if (defindeList.get(defindeList.size() - 1).isTagAddButton())
					count--;
				Custom_tag[] custom_tags = new Custom_tag[count];
				for (int i = 0; i < count; i++) {
					TagModel temp = defindeList.get(i);
					Custom_tag tag = new Custom_tag();
					tag.setTag_name(temp.getContent());
					tag.setIndex(String.valueOf(temp.getIndex()));
					custom_tags[i] = tag;
				}
				form.setCustom_tags(custom_tags);
				// The PUT goes to the person-info path. The listener is built with isShowLoading
				// set to true.
				HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), form,
						new UpdateUserInfoListener(me, true));
			} else if ("attention".equals(mFlag)) {
				UpdateUserInfoForm form;

				form = new UpdateUserInfoForm();
				int count = officalList.size();
				if (officalList.get(officalList.size() - 1).isTagAddButton())
					count--;
				OfficalTag[] offical_tags = new OfficalTag[count];
				for (int i = 0; i < count; i++) {
					TagModel temp = officalList.get(i);
					OfficalTag tag = new OfficalTag();
					tag.setIndex(String.valueOf(temp.getIndex()));
					tag.setParent_code(temp.getTagparentcode());
					tag.setTag_code(temp.getTagcode());
					tag.setTag_name(temp.getContent());
					offical_tags[i] = tag;
				}
				form.setFocus_offical_tags(offical_tags);

				count = defindeList.size();
				if (defindeList.get(defindeList.size() - 1).isTagAddButton())
					count--;
				Custom_tag[] custom_tags = new Custom_tag[count];
				for (int i = 0; i < count; i++) {
					TagModel temp = defindeList.get(i);
					Custom_tag tag = new Custom_tag();
					tag.setTag_name(temp.getContent());
					tag.setIndex(String.valueOf(temp.getIndex()));
					custom_tags[i] = tag;
				}
				form.setFocus_custom_tags(custom_tags);
				HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), form,
						new UpdateUserInfoListener(me, true));
			}
		}
	};

	/**
	 * Handles the save reply. On success it replaces the stored tags of the current subtype with
	 * the edited lists. On failure it only shows a toast and leaves the screen open.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {

		public UpdateUserInfoListener(Context context, boolean isShowLoading) {
			super(context, isShowLoading);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				org.json.JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Only HTTP 200 persists and closes. Any other success status leaves the screen as it
			// is.
			if (statusCode == 200) {
				TagModel temp;
				String backValue = "";
				PersonLogic logicPer = new PersonLogic(getHelper());
				Person dto = logicPer.getByUserId(userId);
				Intent intent = new Intent();
				if ("add".equals(mFlag)) {
					TagLogic logic = new TagLogic(getHelper());
					// Removes the stored rows with the same type and subtype pairs that are about
					// to be recreated: (1,1) for official and (2,1) for custom in "add" mode.
					logic.deleteByUserIdTag(userId, 1, 1);
					logic.deleteByUserIdTag(userId, 2, 1);
					int count = officalList.size();
					if (officalList.get(officalList.size() - 1).isTagAddButton())
						count--;

					for (int i = 0; i < count; i++) {
						temp = officalList.get(i);
						logic.create(temp.getTag());
						// Names are joined with a trailing comma, then cut once below. For example
						// "A," + "B," gives "A,B,", which becomes "A,B".
						backValue += (temp.getContent() + ",");
					}

					count = defindeList.size();
					if (defindeList.get(defindeList.size() - 1).isTagAddButton())
						count--;
					for (int i = 0; i < count; i++) {
						temp = defindeList.get(i);
						logic.create(temp.getTag());
						backValue += (temp.getContent() + ",");
					}
					// The trim runs only when something was appended, so an empty selection gives
					// an empty backValue instead of failing on substring.
					if (!AgentUtils.isBlank(backValue))
						backValue = backValue.substring(0,
								backValue.length() - 1);
					// The caller gets an empty "tag" extra; the real joined names go in
					// "backValue".
					intent.putExtra("tag", "");
					if (dto != null)
						dto.setTag(backValue);
				} else if ("attention".equals(mFlag)) {
					TagLogic logic = new TagLogic(getHelper());
					// Attention mode clears and recreates the subtype 2 rows: (1,2) for official
					// and (2,2) for custom.
					logic.deleteByUserIdTag(userId, 1, 2);
					logic.deleteByUserIdTag(userId, 2, 2);
					int count = officalList.size();
					if (officalList.get(officalList.size() - 1).isTagAddButton())
						count--;

					for (int i = 0; i < count; i++) {
						temp = officalList.get(i);
						logic.create(temp.getTag());
						backValue += (temp.getContent() + ",");
					}

					count = defindeList.size();
					if (defindeList.get(defindeList.size() - 1).isTagAddButton())
						count--;
					for (int i = 0; i < count; i++) {
						temp = defindeList.get(i);
						logic.create(temp.getTag());
						backValue += (temp.getContent() + ",");
					}
					if (!AgentUtils.isBlank(backValue))
						backValue = backValue.substring(0,
								backValue.length() - 1);
					if (dto != null)
						dto.setFocustag(backValue);
					intent.putExtra("focuse_tag", "");
				}
				// dto is null when no Person row exists for userId. In that case only the tag rows
				// are updated.
				if (dto != null)
					logicPer.update(dto);
				// Posts LiveMainFragment.RefreshEvent on the application event bus so subscribers
				// can reload after the save.
				LiveMainFragment.RefreshEvent refreshEvent = new LiveMainFragment.RefreshEvent();
				YHApplication.get().getEventBus().post(refreshEvent);
				intent.putExtra("backValue", backValue);
				// The caller receives result code 11001 with the extras set above.
				setResult(11001, intent);
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// A non-null error body is parsed for its "error" result. Code "40000" shows the
			// server's own description; any other non-empty code shows a generic failure toast.
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				if ("40000".equals(result
						.getCode())) {
					showToast(result.getDescription());
				} else if (!"".equals(result.getCode())) {
					showToast("更新失败");
				}
			} else {
				// A null error body is treated as a network failure.
				showToast(R.string.common_network_unreachable);
			}
		}
	}

	private class Tags {
		String[] tag;

		public String[] getTag() {
			return tag;
		}

		public void setTag(String[] tag) {
			this.tag = tag;
		}

	}

	/**
	 * Handler for the official add button. It opens the multi-select TagSelectActivity with the
	 * current mIndustryData. The reply comes back under REQUEST_CODE_TAG.
	 */
	private View.OnClickListener selectOfficalTagOnCliclkLisgtener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent tIntent = new Intent(UserLablTagActivity.this,
					TagSelectActivity.class);
			tIntent.putExtra("maxcount", MAX_TAG_COUNT);
			tIntent.putExtra("TagSelectSingle", false);
			tIntent.putExtra("Industry", (Serializable) mIndustryData);
			startActivityForResult(tIntent, REQUEST_CODE_TAG);
		}
	};

	/**
	 * Handler for the custom add button. It opens the text editor titled "自定义标签". The entered
	 * values come back under UNIQUE_CODE.
	 */
	private View.OnClickListener selectDefineTagOnCliclkLisgtener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent introductionIntent = new Intent();
			introductionIntent.putExtra("defined_tag",
					"");
			introductionIntent
					.putExtra("title", "自定义标签");
			introductionIntent.setClass(UserLablTagActivity.this,
					CommonChangeEditViewActivity.class);
			startActivityForResult(introductionIntent, UNIQUE_CODE);
		}
	};
	/**
	 * Tapping a hot tag copies it into the custom list. The view's tag is the TagModel that
	 * addSubTextViewIntoLayout attached, so that same object is given the user, the type and an
	 * index, and is then held by both hotList and defindeList.
	 */
	View.OnClickListener tagLableHotOnClickListenern = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TagModel model = (TagModel) v.getTag();
			// The sentinel is removed first so that size counts only real tags in the limit check.
			if (defindeList.get(defindeList.size() - 1).isTagAddButton())
				defindeList.remove(defindeList.size() - 1);
			if (defindeList.size() >= MAX_TAG_COUNT) {
				// 判断是否已经达到最大个数
				showToast("最多可选" + MAX_TAG_COUNT + "个自定义标签");
			} else {
				// A duplicate name shows a toast inside isExsits. The sentinel is then put back
				// without redrawing.
				if (!isExsits(defindeList, model.getContent())) {
					model.setUserid(userId);
					model.setTagtype(2);
					if ("add".equals(mFlag))
						model.setTagsubtype(1);
					else if ("attention".equals(mFlag))
						model.setTagsubtype(2);
					model.setIndex(mIndex);
					mIndex++;
					defindeList.add(model);
					// After the add the sentinel comes back only while there is room. For example,
					// 9 tags give 10 entries and no button.
					if (defindeList.size() < 10)
						defindeList.add(createAddButtonModel());
					addSubTextViewIntoLayout(layout_definde, defindeList,
							LABLE_TYPE_DEFINE);
				} else
					defindeList.add(createAddButtonModel());
			}
		}
	};

	/**
	 * In the editable modes, tapping a custom tag opens a one-item "删除" menu that deletes it
	 * through OnDialogItemClickListener.
	 */
	View.OnClickListener tagLableDefineOnClickListenern = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("add".equals(mFlag)
					|| "attention".equals(mFlag)) {
				TagModel model = (TagModel) v.getTag();
				CustomListDialog customListDialog = new CustomListDialog(
						UserLablTagActivity.this);
				List<CustomListItem> items = new ArrayList<CustomListItem>();
				items.add(new CustomListItem("删除",
						1));
				customListDialog.init(items, new OnDialogItemClickListener(
						model, LABLE_TYPE_DEFINE));
				customListDialog.show();
			}
		}
	};

	/**
	 * Same delete menu for official tags. The listener also drops the matching IndustryModel.
	 */
	View.OnClickListener tagLablOfficalOnClickListenern = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("add".equals(mFlag)
					|| "attention".equals(mFlag)) {
				TagModel model = (TagModel) v.getTag();
				CustomListDialog customListDialog = new CustomListDialog(
						UserLablTagActivity.this);
				List<CustomListItem> items = new ArrayList<CustomListItem>();
				items.add(new CustomListItem("删除",
						1));
				customListDialog.init(items, new OnDialogItemClickListener(
						model, LABLE_TYPE_OFFICAL));
				customListDialog.show();
			}
		}
	};

	/**
	 * Deletes the chosen model from the list for its type and redraws that section. It restores
	 * the add button when there is room and the list does not already end with one.
	 */
	private class OnDialogItemClickListener implements
			CustomListDialog.OnListItemClickListener {

		TagModel model;
		int lable_type;

		public OnDialogItemClickListener(TagModel model, int lable_type) {
			this.model = model;
			this.lable_type = lable_type;
		}

		@Override
		public void onItemClick(int id) {
			if (lable_type == LABLE_TYPE_DEFINE) {
				defindeList.remove(model);
				if (defindeList.size() < 10
						&& !defindeList.get(defindeList.size() - 1)
								.isTagAddButton())
					defindeList.add(createAddButtonModel());
				addSubTextViewIntoLayout(layout_definde, defindeList,
						LABLE_TYPE_DEFINE);
			} else if (lable_type == LABLE_TYPE_OFFICAL) {
				// The matching IndustryModel is found by comparing tag code and parent code as
				// strings. It is removed so the next selector launch no longer shows it as chosen.
				// The loop breaks right after the removal, so the iterator is not advanced again.
				for (IndustryModel temp : mIndustryData) {
					if (model.getTagcode().equals(String.valueOf(temp.getCode()))
							&& model.getTagparentcode().equals(
									String.valueOf(temp.getParent_Code()))) {
						mIndustryData.remove(temp);
						break;
					}
				}
				officalList.remove(model);
				// After a deletion the list is below the limit. The last-element check keeps a
				// second button from being added when one is already there.
				if (officalList.size() < 10
						&& !officalList.get(officalList.size() - 1)
								.isTagAddButton())
					officalList.add(createAddButtonModel());
				addSubTextViewIntoLayout(layout_offical, officalList,
						LABLE_TYPE_OFFICAL);
			}
		}

	}

	/**
	 * Handles the GET of the user's tags. It clears the user's local tag rows, stores the four
	 * server arrays with their type and subtype, and then rebuilds and redraws from the database.
	 */
	Response.Listener<JSONObject> tagGetListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			TagLogic logic = new TagLogic(getHelper());
			// Clears the user's stored rows before the reply is written, so local rows follow the
			// server copy.
			logic.deleteById(userId);
			String dataStr = response.getString("data");
			// An empty "data" only redraws from what is left locally. Hot tags are not requested
			// in this case.
			if (dataStr == null || dataStr.length() == 0) {
				initData();
				shwoLayoutTag();
			} else {
				JSONObject dataObj = JSONObject.parseObject(dataStr);
				if (dataObj.containsKey("offical_tags")) {
					String value = dataObj.getString("offical_tags");
					JSONArray officalTags = JSONArray.parseArray(value);
					for (int i = 0; i < officalTags.size(); i++) {
						JSONObject temp = officalTags.getJSONObject(i);
						Tag tag = new Tag();
						tag.setUserid(userId);
						// The index comes as a string and is parsed here. A non-numeric value
						// throws NumberFormatException.
						tag.setIndex(Integer.parseInt(temp.getString("index")));
						// Tagtype 1 marks official tags, which keep tag and parent codes. Tagtype
						// 2 marks custom tags, which keep only a name. Subtype 1 marks the user's
						// own tags and subtype 2 marks focus tags.
						tag.setTagtype(1);
						tag.setTagsubtype(1);
						tag.setContent(temp.getString("tag_name"));
						tag.setTagcode(temp.getString("tag_code"));
						tag.setTagparentcode(temp.getString("parent_code"));
						logic.create(tag);
					}
				}
				if (dataObj.containsKey("custom_tags")) {
					String value = dataObj.getString("custom_tags");
					JSONArray customTags = JSONArray.parseArray(value);
					for (int i = 0; i < customTags.size(); i++) {
						JSONObject temp = customTags.getJSONObject(i);
						Tag tag = new Tag();
						tag.setUserid(userId);
						tag.setIndex(Integer.parseInt(temp.getString("index")));
						tag.setTagtype(2);
						tag.setTagsubtype(1);
						tag.setContent(temp.getString("tag_name"));
						logic.create(tag);
					}
				}

				if (dataObj.containsKey("focus_offical_tags")) {
					String value = dataObj
							.getString("focus_offical_tags");
					JSONArray focus_offical_tags = JSONArray.parseArray(value);
					for (int i = 0; i < focus_offical_tags.size(); i++) {
						JSONObject temp = focus_offical_tags.getJSONObject(i);
						Tag tag = new Tag();
						tag.setUserid(userId);
						tag.setIndex(Integer.parseInt(temp.getString("index")));
						tag.setTagtype(1);
						tag.setTagsubtype(2);
						tag.setContent(temp.getString("tag_name"));
						tag.setTagcode(temp.getString("tag_code"));
						tag.setTagparentcode(temp.getString("parent_code"));
						logic.create(tag);
					}
				}
				if (dataObj.containsKey("focus_custom_tags")) {
					String value = dataObj.getString("focus_custom_tags");
					JSONArray customTags = JSONArray.parseArray(value);
					for (int i = 0; i < customTags.size(); i++) {
						JSONObject temp = customTags.getJSONObject(i);
						Tag tag = new Tag();
						tag.setUserid(userId);
						tag.setIndex(Integer.parseInt(temp.getString("index")));
						tag.setTagtype(2);
						tag.setTagsubtype(2);
						tag.setContent(temp.getString("tag_name"));
						logic.create(tag);
					}
				}
				// initData clears and reloads the lists before shwoLayoutTag appends the add
				// button, so the button is not added twice.
				initData();
				shwoLayoutTag();
				// Hot tags are fetched only after the user's tags have been stored.
				getRequestHotTagData();
			}
		}
	};
	/**
	 * Failure of the tag GET keeps the locally cached lists on screen and shows a toast.
	 */
	Response.ErrorListener errorListener = new DefaultErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			super.onErrorResponse(error);
			showToast("标签信息取得失败");
		}
	};

	/**
	 * Hot-tag failures get only the default error handling, with no extra toast.
	 */
	Response.ErrorListener errorHotListener = new DefaultErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			super.onErrorResponse(error);
		}
	};

	/**
	 * Draws the locally cached tags first, then asks the server for fresh ones, which redraws when
	 * they arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_labl_tag);
		mContext = this.getApplicationContext();
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		Intent intent = getIntent();
		// The mode, title and user id all come from the starting intent. The "add" default of
		// mFlag is replaced here by the extra.
		mFlag = intent.getStringExtra("flag");
		title = intent.getStringExtra("title");
		userId = intent.getStringExtra("userid");
		// initData must run before initView, because initView calls shwoLayoutTag, which draws the
		// lists that initData fills.
		initData();
		initView();
		getRequestTagData();
	}

	/**
	 * Reloads officalList, defindeList and mIndustryData from the database for the subtype of the
	 * current mode, and always reloads hotList. Clearing first lets this be called again after a
	 * network refresh.
	 */
	private void initData() {
		TagLogic logic = new TagLogic(getHelper());
		// "add" and "taadd" read subtype 1 rows; "attention" and "taattention" read subtype 2
		// rows. For any other mode only the hot list is reloaded.
		if ("add".equals(mFlag) || "taadd".equals(mFlag)) {
			officalList.clear();
			defindeList.clear();
			mIndustryData.clear();
			List<Tag> tagListOffical = logic.selectAllTagsByUserId(userId,
					1, 1);
			if (tagListOffical != null)
				for (Tag tag : tagListOffical) {
					officalList.add(tagToTagModel(tag));
					IndustryModel industryModel = new IndustryModel();
					// Stored codes are parsed back into ints for the selector. A non-numeric code
					// throws NumberFormatException.
					industryModel.setCode(Integer.parseInt(tag.getTagcode()));
					industryModel.setParent_Code(Integer.parseInt(tag
							.getTagparentcode()));
					industryModel.setName(tag.getContent());
					mIndustryData.add(industryModel);
				}
			List<Tag> tagListdefinde = logic.selectAllTagsByUserId(userId,
					2, 1);
			if (tagListdefinde != null)
				for (Tag tag : tagListdefinde) {
					defindeList.add(tagToTagModel(tag));
				}
			// getMaxIndex is called with the subtype of the current mode, and the result becomes
			// the next index for new tags.
			mIndex = logic.getMaxIndex(userId, 1);
		} else if ("attention".equals(mFlag)
				|| "taattention".equals(mFlag)) {
			officalList.clear();
			defindeList.clear();
			mIndustryData.clear();
			List<Tag> tagListOffical = logic.selectAllTagsByUserId(userId,
					1, 2);
			if (tagListOffical != null)
				for (Tag tag : tagListOffical) {
					officalList.add(tagToTagModel(tag));
					IndustryModel industryModel = new IndustryModel();
					industryModel.setCode(Integer.parseInt(tag.getTagcode()));
					industryModel.setParent_Code(Integer.parseInt(tag
							.getTagparentcode()));
					industryModel.setName(tag.getContent());
					mIndustryData.add(industryModel);
				}
			List<Tag> tagListdefinde = logic.selectAllTagsByUserId(userId,
					2, 2);
			if (tagListdefinde != null)
				for (Tag tag : tagListdefinde) {
					defindeList.add(tagToTagModel(tag));
				}
			mIndex = logic.getMaxIndex(userId, 2);
		}

		hotList.clear();
		List<Tag> hotTagList = logic.getHotTag();
		if (hotTagList != null)
			for (Tag tag : hotTagList) {
				hotList.add(tagToTagModel(tag));
			}
	}

	/**
	 * Sets the title and wires the back and save controls. The save control is hidden in the
	 * read-only modes. It then draws the tag sections.
	 */
	private void initView() {
		TextView titleTextView = (TextView) this
				.findViewById(R.id.text_tag_form_title);
		titleTextView.setText(title);
		TextView list_tag_lable_back = (TextView) this
				.findViewById(R.id.list_tag_lable_back);
		// In the editable modes, leaving asks for confirmation, because edits exist only in memory
		// until saved.
		list_tag_lable_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("add".equals(mFlag)
						|| "attention".equals(mFlag)) {
					CustomDialog mCustomDialog = new CustomDialog(
							UserLablTagActivity.this);
					mCustomDialog.setTitle(R.string.app_name);
					mCustomDialog.setMessage("返回将不保存标签的内容，你确定返回么？");
					mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(R.string.common_label_ok),
							dialogBtnOnClickListener);
					mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							getString(R.string.common_label_cancel),
							dialogBtnOnClickListener);
					mCustomDialog.setCancelable(false);
					mCustomDialog.show();
				} else
					finish();
			}
		});
		TextView add_save_tag = (TextView) this.findViewById(R.id.add_save_tag);
		add_save_tag.setOnClickListener(saveOnClickListener);
		if ("taadd".equals(mFlag)
				|| "taattention".equals(mFlag))
			add_save_tag.setVisibility(View.GONE);
		shwoLayoutTag();
	}

	/**
	 * Finds the three section layouts and draws each one. In the editable modes it appends the
	 * add-button sentinel while a list has fewer than 10 entries. The hot section is shown only in
	 * editable modes.
	 */
	private void shwoLayoutTag() {
		layout_offical = (LinearLayout) this.findViewById(R.id.layout_offical);
		if ("add".equals(mFlag) || "attention".equals(mFlag)) {
			if (officalList.size() < 10)
				officalList.add(createAddButtonModel());
		}else if ("taadd".equals(mFlag))
			;
		else if ("taattention".equals(mFlag))
			;
		addSubTextViewIntoLayout(layout_offical, officalList,
				LABLE_TYPE_OFFICAL);

		layout_definde = (LinearLayout) this.findViewById(R.id.layout_definde);
		if ("add".equals(mFlag) || "attention".equals(mFlag)) {
			if (defindeList.size() < 10)
				defindeList.add(createAddButtonModel());
		}else if ("taadd".equals(mFlag))
			;
		else if ("taattention".equals(mFlag))
			;
		addSubTextViewIntoLayout(layout_definde, defindeList,
				LABLE_TYPE_DEFINE);

		layout_hot = (LinearLayout) this.findViewById(R.id.layout_hot);
		layout_hot_title = (LinearLayout) this
				.findViewById(R.id.layout_hot_title);
		layout_hot_detail = (LinearLayout) this
				.findViewById(R.id.layout_hot_detail);

		// Hot tags are always laid out, but in the read-only modes their container and title are
		// hidden.
		addSubTextViewIntoLayout(layout_hot_detail, hotList, LABLE_TYPE_HOT);
		if ("add".equals(mFlag) || "attention".equals(mFlag)) {
			layout_hot.setVisibility(View.VISIBLE);
			layout_hot_title.setVisibility(View.VISIBLE);
		} else {
			layout_hot.setVisibility(View.GONE);
			layout_hot_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds group as rows of horizontal LinearLayouts, wrapping tags by measured width against
	 * screenWidth - 80. For example, at 1080 px the budget is 1000. A 200 px tag leaves 800. A 300
	 * px tag fits (800 ≥ 360) and leaves 440. A 400 px tag needs 460, so it starts a new row and
	 * leaves 540. The loop stops at the first sentinel, so the add button must be the last entry.
	 */
	private void addSubTextViewIntoLayout(LinearLayout group,
			List<TagModel> tagList, int type) {
		Paint paint = new Paint();
		group.removeAllViews();
		LinearLayout tempLinearLayout = getNewLinearLayout();
		boolean isFirst = true;
		// Width budget for one row. It is reset to this value each time a new row starts.
		int remainWidth = screenWidth - 80;
		for (TagModel tagTemp : tagList) {
			if (!tagTemp.isTagAddButton()) {
				TextView textView = new TextView(mContext);
				textView.setText(tagTemp.getContent());
				// Estimated horizontal padding added to the measured text width. It is 20 px
				// larger on screens 1440 px wide or more.
				int paaddingWidth = 42;
				if (screenWidth >= 1440)
					paaddingWidth = 42 + 20;
				textView.setSingleLine(true);
				textView.setTextColor(Color.BLACK);
				if (type == LABLE_TYPE_DEFINE)
					textView.setBackgroundResource(R.drawable.defind_lable);
				else if (type == LABLE_TYPE_OFFICAL)
					textView.setBackgroundResource(R.drawable.offical_lable);
				else if (type == LABLE_TYPE_HOT)
					textView.setBackgroundResource(R.drawable.hot_lable);
				LinearLayout.LayoutParams tempLayoutPara = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The Paint is given the TextView's text size so that measureText matches the
				// rendered width.
				paint.setTextSize(textView.getTextSize());
				textView.setTag(tagTemp);
				if (type == LABLE_TYPE_OFFICAL)
					textView.setOnClickListener(tagLablOfficalOnClickListenern);
				else if (type == LABLE_TYPE_DEFINE)
					textView.setOnClickListener(tagLableDefineOnClickListenern);
				else if (type == LABLE_TYPE_HOT)
					textView.setOnClickListener(tagLableHotOnClickListenern);
				int itemWidth = (int) paint.measureText(tagTemp.getContent())
						+ paaddingWidth;
				// The first tag goes into the first row, which is added to group here. A tag at
				// least as wide as the budget sets remainWidth to 0, which forces the next tag
				// onto a new row.
				if (isFirst) {
					group.addView(tempLinearLayout);
					if (itemWidth >= remainWidth) {
						remainWidth = 0;
						tempLinearLayout.addView(textView);
					} else {
						remainWidth = remainWidth - itemWidth;
						tempLayoutPara.setMargins(0, 0, 0, 0);
						tempLinearLayout.addView(textView, tempLayoutPara);
					}
				} else {
					// The previous row was filled by one oversized tag, so this tag always starts
					// a new row.
					if (remainWidth == 0) {
						remainWidth = screenWidth - 80;
						if (itemWidth >= remainWidth) {
							remainWidth = 0;
							tempLinearLayout = getNewLinearLayout();
							tempLinearLayout.addView(textView);
							tempLayoutPara.setMargins(0, LAYOUT_MARGIN, 0, 0);
							group.addView(tempLinearLayout, tempLayoutPara);
						} else {
							remainWidth = remainWidth - itemWidth;
							tempLinearLayout = getNewLinearLayout();
							tempLinearLayout.addView(textView);
							tempLayoutPara.setMargins(0, LAYOUT_MARGIN, 0, 0);
							group.addView(tempLinearLayout, tempLayoutPara);
						}
					} else if (remainWidth < itemWidth + TEXT_MARGIN) {
						// The tag does not fit with its gap, so it starts a new row. The gap is
						// still taken from the new row's budget.
						remainWidth = screenWidth - 80;
						tempLinearLayout = getNewLinearLayout();
						tempLinearLayout.addView(textView);
						tempLayoutPara.setMargins(0, LAYOUT_MARGIN, 0, 0);
						group.addView(tempLinearLayout, tempLayoutPara);
						remainWidth = remainWidth - itemWidth - TEXT_MARGIN;
					} else {
						// The tag fits, so it is placed after a TEXT_MARGIN gap on the current
						// row.
						remainWidth = remainWidth - itemWidth - TEXT_MARGIN;
						tempLayoutPara.setMargins(TEXT_MARGIN, 0, 0, 0);
						tempLinearLayout.addView(textView, tempLayoutPara);
					}
				}
				isFirst = false;
			} else {
				// The button stays on the current row only if more than 210 px (150 + TEXT_MARGIN)
				// remain. Otherwise it gets a row of its own.
				if (remainWidth > 150 + TEXT_MARGIN) {
					ImageButton button = new ImageButton(mContext);
					button.setBackgroundResource(R.drawable.add_lable_btn);
					LinearLayout.LayoutParams tempBtnLayoutPara;
					// The button size depends on screen width: 150×115 from 1440 px, 150×95 from
					// 1080, 102×72 from 720, and 62×42 below that.
					if (screenWidth >= 1440)
						tempBtnLayoutPara = new LinearLayout.LayoutParams(
								150, 95 + 20);
					else if (screenWidth < 1440 && screenWidth >= 1080)
						tempBtnLayoutPara = new LinearLayout.LayoutParams(150,
								95);
					else if (screenWidth < 1080 && screenWidth >= 720)
						tempBtnLayoutPara = new LinearLayout.LayoutParams(102,
								72);
					else
						tempBtnLayoutPara = new LinearLayout.LayoutParams(42 + 20,
								42);
					// isFirst is still true when the list holds only the sentinel. The current row
					// has not been added to group yet, so it is added here with a top margin of
					// 30.
					if (isFirst) {
						tempBtnLayoutPara.setMargins(0, 0, 0, 0);
						tempLinearLayout.addView(button, tempBtnLayoutPara);
						LinearLayout.LayoutParams tempLayoutPara = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tempLayoutPara.setMargins(0, 30, 0, 0);
						group.addView(tempLinearLayout, tempLayoutPara);
					} else {
						tempBtnLayoutPara.setMargins(TEXT_MARGIN, 0, 0, 0);
						tempLinearLayout.addView(button, tempBtnLayoutPara);
					}
					if (type == LABLE_TYPE_OFFICAL)
						button.setOnClickListener(selectOfficalTagOnCliclkLisgtener);
					else if (type == LABLE_TYPE_DEFINE)
						button.setOnClickListener(selectDefineTagOnCliclkLisgtener);
				} else {
					// A new row is made for the button with the same size steps as above. Official
					// and custom sections get their selector listener; the hot section never
					// contains a sentinel.
					tempLinearLayout = getNewLinearLayout();
					ImageButton button = new ImageButton(mContext);
					button.setBackgroundResource(R.drawable.add_lable_btn);
					LinearLayout.LayoutParams tempBtnLayoutPara = null;
					if (screenWidth >= 1440)
						tempBtnLayoutPara = new LinearLayout.LayoutParams(
								150, 95 + 20);
					else if (screenWidth >= 1080)
						tempBtnLayoutPara = new LinearLayout.LayoutParams(150,
								95);
					else if (screenWidth < 1080 && screenWidth >= 720)
						tempBtnLayoutPara = new LinearLayout.LayoutParams(102,
								72);
					else
						tempBtnLayoutPara = new LinearLayout.LayoutParams(42 + 20,
								42);

					tempBtnLayoutPara.setMargins(0, 0, 0, 0);
					tempLinearLayout.addView(button, tempBtnLayoutPara);
					LinearLayout.LayoutParams tempLayoutPara = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tempLayoutPara.setMargins(0, 30, 0, 0);
					group.addView(tempLinearLayout, tempLayoutPara);
					if (type == LABLE_TYPE_OFFICAL)
						button.setOnClickListener(selectOfficalTagOnCliclkLisgtener);
					else if (type == LABLE_TYPE_DEFINE)
						button.setOnClickListener(selectDefineTagOnCliclkLisgtener);
				}
				// Stops at the sentinel, so any entries after it are not drawn.
				break;
			}
		}
	}

	/**
	 * Creates a full-width, wrap-height horizontal row that holds one line of tags.
	 */
	private LinearLayout getNewLinearLayout() {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams firstLinearLayoutPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(firstLinearLayoutPara);
		return linearLayout;
	}

	/**
	 * Merges results from the two child screens. A null data Intent, as on a plain back press,
	 * changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == REQUEST_CODE_TAG) {
				// The selector's list replaces mIndustryData, and officalList is rebuilt from it.
				// Every official tag, even one kept from before, gets a new index from mIndex.
				mIndustryData = (List<IndustryModel>) data
						.getSerializableExtra("Industry");
				officalList.clear();
				for (IndustryModel industry : mIndustryData) {
					TagModel model = new TagModel();
					model.setContent(industry.getName());
					model.setUserid(userId);
					model.setTagcode(String.valueOf(industry.getCode()));
					model.setTagparentcode(String.valueOf(industry.getParent_Code()));
					model.setIndex(mIndex);
					model.setTagtype(1);
					mIndex++;
					if ("add".equals(mFlag))
						model.setTagsubtype(1);
					else if ("attention".equals(mFlag))
						model.setTagsubtype(2);
					officalList.add(model);
				}
				// The add button is restored when fewer than 10 official tags were chosen.
				if (officalList.size() < 10)
					officalList.add(createAddButtonModel());
				addSubTextViewIntoLayout(layout_offical, officalList,
						LABLE_TYPE_OFFICAL);
			}

			// Takes the string array from whichever USER_CHANGE_KEYS extra is present. If more
			// than one is present, the last key in order wins.
			if (requestCode == UNIQUE_CODE) {
				String[] value = null;
				if (data != null) {
					for (int i = 0; i < AgentConstants.USER_CHANGE_KEYS.length; i++) {
						if (data.getStringArrayExtra(AgentConstants.USER_CHANGE_KEYS[i]) != null)
							value = data
									.getStringArrayExtra(AgentConstants.USER_CHANGE_KEYS[i]);
					}

				}
				// If any entered value matches an existing custom tag, isExsits shows a toast and
				// none of the values are added.
				if (!isExsits(defindeList, value)) {
					for (int i = 0; i < value.length; i++) {
						if (!AgentUtils.isBlank(value[i])) {
							TagModel model = new TagModel();
							model.setContent(value[i]);
							model.setUserid(userId);
							model.setTagtype(2);
							model.setIndex(mIndex);
							if ("add".equals(mFlag))
								model.setTagsubtype(1);
							else if ("attention".equals(mFlag))
								model.setTagsubtype(2);
							mIndex++;
							// A list with no trailing sentinel is full. Adding stops with a toast,
							// and the remaining values are skipped.
							if (!defindeList.get(defindeList.size() - 1).isTagAddButton()) {
								showToast("最多可选" + MAX_TAG_COUNT + "个自定义标签");
								break;
							}
							// New tags go in just before the trailing sentinel. For example, 9
							// tags plus the button become 11 entries, the button is then dropped,
							// and 10 tags remain.
							defindeList.add(defindeList.size() - 1, model);
							if (defindeList.size() > 10)
								defindeList.remove(defindeList.size() - 1);
							addSubTextViewIntoLayout(layout_definde,
									defindeList, LABLE_TYPE_DEFINE);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true at the first entered value that equals the content of any list entry, and shows
	 * a toast naming that value.
	 */
	private boolean isExsits(List<TagModel> list, String[] context) {
		for (TagModel model : list) {
			for (int i = 0; i < context.length; i++) {
				if (context[i].equals(model.getContent())) {
					showToast("标签[" + context[i] + "]已存在");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Single-name version used for hot tags. It shows the same toast and returns on the first
	 * match.
	 */
	private boolean isExsits(List<TagModel> list, String context) {
		for (TagModel model : list) {
			if (context.equals(model.getContent())) {
				showToast("标签[" + context + "]已存在");
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the sentinel entry that the layout draws as the "+" button. The save code skips it
	 * when it is last.
	 */
	private TagModel createAddButtonModel() {
		TagModel tag = new TagModel();
		tag.setIsTagAddButton(true);
		return tag;
	}

	/**
	 * Copies every persisted field of a stored Tag into a TagModel whose sentinel flag is false.
	 */
	private TagModel tagToTagModel(Tag tag) {
		TagModel model = new TagModel();
		model.setContent(tag.getContent());
		model.setId(tag.getId());
		model.setIndex(tag.getIndex());
		model.setTableVer(tag.getTableVer());
		model.setTagcode(tag.getTagcode());
		model.setTagsubtype(tag.getTagsubtype());
		model.setTagtype(tag.getTagtype());
		model.setUserid(tag.getUserid());
		model.setTagparentcode(tag.getTagparentcode());
		return model;
	}

	/**
	 * GETs the person-info path + "/tag/" + userId through the application request queue. The
	 * reply goes to tagGetListener or errorListener.
	 */
	private void getRequestTagData() {
		String url = ServerConstants.Path.GET_PERSON_INFO(me) + "/tag/"
				+ userId;
		JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET,
				url, tagGetListener, errorListener);
		YHApplication.get().getRequestQueue().add(request);
	}

	/**
	 * Handles the hot-tag GET. It replaces the stored hot tags with the returned names, then
	 * reloads all lists from the database and redraws.
	 */
	Response.Listener<JSONObject> tagHotGetListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			TagLogic logic = new TagLogic(getHelper());
			// Old hot rows are removed before the reply is written, so the stored set matches the
			// latest reply.
			logic.deleteHotTag();
			String dataStr = response.getString("data");
			if (dataStr == null || dataStr.length() == 0) {
				initData();
				shwoLayoutTag();
			} else {
				JSONObject dataObj = JSONObject.parseObject(dataStr);
				if (dataObj.containsKey("tags")) {
					String value = dataObj.getString("tags");
					JSONArray tagsAry = JSON.parseArray(value);
					for (int i = 0; i < tagsAry.size(); i++) {
						String temp = tagsAry.getString(i);
						Tag tag = new Tag();
						// Hot tags are stored as tagtype 3 with only their content.
						tag.setTagtype(3);
						tag.setContent(temp);
						logic.create(tag);
					}
				}
				// initData replaces every list with database rows, and shwoLayoutTag redraws all
				// three sections.
				initData();
				shwoLayoutTag();
			}

		}
	};

	/**
	 * Asks for up to 10 hot tags through the "count" query parameter.
	 */
	private void getRequestHotTagData() {
		String url = ServerConstants.Path.GET_TAG_HOT(me) + "/common/hottags?count=10";
		JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET,
				url, tagHotGetListener, errorHotListener);
		YHApplication.get().getRequestQueue().add(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: in an edit mode it asks before leaving; in the read-only modes it
		// just closes. Other keys go to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if ("add".equals(mFlag)
					|| "attention".equals(mFlag)) {
				CustomDialog mCustomDialog = new CustomDialog(this);
				mCustomDialog.setTitle(R.string.app_name);
				mCustomDialog.setMessage("返回将不保存标签的内容，你确定返回么？");
				mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						getString(R.string.common_label_ok),
						dialogBtnOnClickListener);
				mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.common_label_cancel),
						dialogBtnOnClickListener);
				mCustomDialog.setCancelable(false);
				mCustomDialog.show();
			} else
				finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A Tag with a flag that marks the add-button sentinel. It lets the display lists mix real
	 * tags and the button in one list.
	 */
	public class TagModel extends Tag {

		boolean isTagAddButton = false;

		public boolean isTagAddButton() {
			return isTagAddButton;
		}

		public void setIsTagAddButton(boolean isTagAddButton) {
			this.isTagAddButton = isTagAddButton;
		}

		/**
		 * Builds a plain Tag with the same persisted fields and no sentinel flag. This copy is
		 * what the save handler writes through TagLogic.create.
		 */
		public Tag getTag() {
			Tag tag = new Tag();
			tag.setContent(getContent());
			tag.setId(getId());
			tag.setIndex(getIndex());
			tag.setTableVer(getTableVer());
			tag.setTagcode(getTagcode());
			tag.setTagsubtype(getTagsubtype());
			tag.setTagtype(getTagtype());
			tag.setUserid(getUserid());
			tag.setTagparentcode(getTagparentcode());
			return tag;
		}

	}

}
