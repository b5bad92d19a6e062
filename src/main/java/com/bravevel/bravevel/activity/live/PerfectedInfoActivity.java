/*
 * Lets a user view and edit two tag sets for one user id and save them with an HTTP PUT: industry
 * tags picked in a TagSelectView, and free-text custom tags that are typed in or copied from a
 * hot-tag list. onCreate reads the intent extras, fills officalList, defindeList, industryData and
 * hotList from the local TagLogic store, builds the views and then fetches the user's tags over
 * Volley. tagGetListener rewrites the local store, reloads and redraws the lists, and chains a
 * hot-tag request whose listener reloads and redraws again. The flag selects the user's own tags
 * (subtype 1) or followed tags (subtype 2); the two TA flags show the same data without editing or
 * saving. defindeList may end with a sentinel TagModel marked as the add button, and the save
 * paths drop it before counting or storing.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.DefaultErrorListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.activity.live.widget.TagSelectView;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.TagLogic;
import com.bravevel.bravevel.form.Custom_tag;
import com.bravevel.bravevel.form.OfficalTag;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListDialog.OnListItemClickListener;
import net.velbelix.android.views.CustomListItem;

import org.apache.http.Header;

/**
 * All screen state lives in the fields below and is shared by the anonymous listeners. The tag
 * lists are rebuilt from the database by initData and redrawn by showLayoutTag, so callers run
 * those two in that order after the store changes.
 */
public class PerfectedInfoActivity extends BaseDbActivity {
    /**
     * Intent extra keys read by initIntent: LOGIN carries an int, SHOWFLAG one of the TYPE_*
     * values, USERTYPE, NAME and BACK booleans, and USERID and TITLE strings.
     */
    public static final String LOGIN = "LOGIN";
    public static final String SHOWFLAG = "flag";
    public static final String USERTYPE = "USERTYPE";
    public static final String USERID = "userid";
    public static final String NAME = "Name";
    /**
     * Values of the flag extra. TYPE_ADD edits the user's own tags and TYPE_ATTENTION edits the
     * followed tags. The TA variants load the same data but hide the save button, disable the grid
     * and draw no add button.
     */
    public static final String TYPE_ADD = "add";
    public static final String TYPE_ATTENTION = "attention";
    public static final String TYPE_TA_ADD = "taadd";
    public static final String TYPE_TA_ATTENTION = "taattention";
    public static final String TITLE = "TITLE";
    public static final String BACK = "BACK";
    public static final int REQUEST_ID = 5464;

    private ImageView register_user_detail_qiye_img;
    private ImageView register_user_detail_tuandui_img;
    private ImageView register_user_detail_geren_img;
    private View activity_perfected_info_back;
    private View register_user_detail_type_group;
    private View activity_perfected_define_layout;
    private View activity_perfected_info_root_view;
    private TagSelectView activity_perfected_info_tag_grid;
    private EditText activity_perfected_define_edittext;
    private EditText activity_perfected_info_name;
    private TextView activity_perfected_define_add;
    private TextView activity_perfected_info_layout_offical_title;
    private TextView activity_perfected_info_layout_define_title;
    private TextView activity_perfected_info_title;
    private ScrollView activity_perfected_info_scroll;
    private LinearLayout layout_hot;
    private LinearLayout layout_hot_title;
    private View select_ok_btn;
    private LinearLayout layout_definde;
    private LinearLayout layout_hot_detail;
    private String title;
    /**
     * Cap on custom tags, also passed to the industry grid as its max count. Because the
     * add-button sentinel counts as an entry, defindeList can hold MAX_TAG_COUNT + 1 elements
     * while it is shown.
     */
    private static final int MAX_TAG_COUNT = 10;
    /**
     * Label types passed to addSubTextViewIntoLayout; they choose each chip's background and click
     * listener. They are also passed to OnDialogItemClickListener to pick which list a deletion
     * applies to.
     */
    private static final int LABLE_TYPE_OFFICAL = 0;
    private static final int LABLE_TYPE_DEFINE = 1;
    private static final int LABLE_TYPE_HOT = 2;
    /**
     * Both margins are in dp and are converted to pixels with dip2px before any width arithmetic.
     */
    private static final int TEXT_MARGIN = 10;
    private static final int LAYOUT_MARGIN = 10;
    /**
     * Character limit enforced by the watcher on the custom-tag input.
     */
    private static final int MAX_LENGHT_TEXT = 32;
    /**
     * Display width in pixels, set in initView and used as the full row width when laying out tag
     * chips.
     */
    private int screenWidth = 0;

    private int fourByScreenWidth;
    /**
     * Code sent as the form's type only when isShowUserType is set: "3", "2" or "1", as set by
     * typeOnClickListener. initIntent overwrites this default with the stored user type when the
     * type row is shown.
     */
    private String UserType = "3";
    private boolean isShowUserType = true;
    private boolean isShowName = true;
    /**
     * Industry cells currently selected in the grid, stored as code/parent-code pairs. resolveTag
     * rebuilds officalList from this list in order.
     */
    private ArrayList<IndustryModel> industryData = new ArrayList<IndustryModel>();

    private List<TagModel> officalList = new ArrayList<TagModel>();
    /**
     * Custom tags. While the list is editable it may end with the add-button sentinel from
     * createAddButtonModel, which has no content.
     */
    private List<TagModel> defindeList = new ArrayList<TagModel>();
    private List<TagModel> hotList = new ArrayList<TagModel>();

    /**
     * Defaults to TYPE_ADD, and initIntent falls back to TYPE_ADD when the extra is empty.
     */
    private String flag = TYPE_ADD;
    private String userId = "";
    private String userName = "";
    /**
     * When false, neither the back key nor the back view leaves the screen, because exitThis does
     * nothing.
     */
    private boolean isBackEnable = false;
    /**
     * 0 shows the hot-tag section. After a successful save, any value above 0 opens home, with 1
     * treated as team.
     */
    private int loginType = 0;
    /**
     * Set by every tag change. exitThis reads it to decide between finishing at once and asking
     * for confirmation.
     */
    private boolean isEidt = false;

    /**
     * Used for both buttons of the leave-without-saving dialog; only the positive button finishes
     * the activity.
     */
    DialogInterface.OnClickListener dialogBtnOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int type) {
            switch (type) {
            case DialogInterface.BUTTON_POSITIVE:
                finish();
                break;
            }
        }
    };

    /**
     * Builds one UpdateUserInfoForm from the screen. user_version is always "1", the name is set
     * only when the field is non-empty, and the type is set only when the type row is shown.
     * TYPE_ADD fills the own-tag fields and TYPE_ATTENTION fills the focus fields. For the TA
     * flags nothing is sent; their save button is hidden anyway. A request goes out only when both
     * the industry array and the custom array are non-empty.
     */
    public View.OnClickListener saveOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final UpdateUserInfoForm form = new UpdateUserInfoForm();
            form.setUser_version("1");
            Editable editable = activity_perfected_info_name.getText();
            if (!TextUtils.isEmpty(editable)) {
                form.setUser_name(editable.toString());
            }

            if (isShowUserType) {
                form.setType(UserType);
            }

            // Own tags: each TagModel becomes an OfficalTag or Custom_tag whose index is sent as a
            // string.
            if (TYPE_ADD.equals(flag)) {
                OfficalTag[] offical_tags = null;
                if (officalList.size() > 0) {
                    int count = officalList.size();
                    // Drops a trailing add-button sentinel from the count. Example: [a, b, +]
                    // gives count 2, so only a and b are converted.
                    if (officalList.get(officalList.size() - 1).isTagAddButton()) {
                        count = count - 1;
                    }
                    offical_tags = new OfficalTag[count];
                    for (int i = 0; i < count; i++) {
                        TagModel temp = officalList.get(i);
                        OfficalTag tag = new OfficalTag();
                        tag.setIndex(String.valueOf(temp.getIndex()));
                        tag.setParent_code(temp.getTagparentcode());
                        tag.setTag_code(temp.getTagcode());
                        tag.setTag_name(temp.getContent());
                        offical_tags[i] = tag;
                    }
                }
                // A null array means the list was empty. Replacing it with an empty array lets the
                // length checks below run without a null test.
                if (offical_tags == null) {
                    offical_tags = new OfficalTag[0];
                }
                form.setOffical_tags(offical_tags);
                Custom_tag[] custom_tags = null;
                if (defindeList.size() > 0) {
                    int count = defindeList.size();
                    if (defindeList.get(defindeList.size() - 1).isTagAddButton()) {
                        count = count - 1;
                    }
                    // A list holding only the sentinel gives count 0, which ends up as an empty
                    // array and triggers the custom-tag toast.
                    if (count == 0) {
                        custom_tags = null;
                    } else {
                        custom_tags = new Custom_tag[count];
                        for (int i = 0; i < count; i++) {
                            TagModel temp = defindeList.get(i);
                            Custom_tag tag = new Custom_tag();
                            tag.setTag_name(temp.getContent());
                            tag.setIndex(String.valueOf(temp.getIndex()));
                            custom_tags[i] = tag;
                        }
                    }
                }
                if (custom_tags == null) {
                    custom_tags = new Custom_tag[0];
                }
                form.setCustom_tags(custom_tags);

                // The industry check runs first, so when both sets are empty only the industry
                // toast appears.
                if (offical_tags.length == 0) {
                    showToast("请设置行业标签。");
                } else if (custom_tags.length == 0) {
                    showToast("请设置自定义标签。");
                } else {
                    // Sends a PUT to the person-info path. UpdateUserInfoListener shows a loading
                    // state and, on success, writes the same lists to the local store.
                    HttpUtils.put(
                            ServerConstants.Path.GET_PERSON_INFO(me),
                            form, new UpdateUserInfoListener(me, true));
                }
            } else if (TYPE_ATTENTION.equals(flag)) {

                // Followed tags: the same conversion as the own-tag branch, but the arrays go into
                // the form's focus fields.
                OfficalTag[] offical_tags = null;
                if (officalList.size() > 0) {
                    int count = officalList.size();
                    offical_tags = new OfficalTag[count];
                    if (officalList.get(officalList.size() - 1).isTagAddButton()) {
                        count = count - 1;
                    }
                    for (int i = 0; i < count; i++) {
                        TagModel temp = officalList.get(i);
                        OfficalTag tag = new OfficalTag();
                        tag.setIndex(String.valueOf(temp.getIndex()));
                        tag.setParent_code(temp.getTagparentcode());
                        tag.setTag_code(temp.getTagcode());
                        tag.setTag_name(temp.getContent());
                        offical_tags[i] = tag;
                    }
                }
                if (offical_tags == null) {
                    offical_tags = new OfficalTag[0];
                }
                // Followed industry tags go into the focus field, not into offical_tags.
                form.setFocus_offical_tags(offical_tags);

                Custom_tag[] custom_tags = null;
                if (defindeList.size() > 0) {
                    int count = defindeList.size();
                    if (defindeList.get(defindeList.size() - 1).isTagAddButton()) {
                        count = count - 1;
                    }
                    if (count == 0) {
                        custom_tags = null;
                    } else {
                        custom_tags = new Custom_tag[count];
                        for (int i = 0; i < count; i++) {
                            TagModel temp = defindeList.get(i);
                            Custom_tag tag = new Custom_tag();
                            tag.setTag_name(temp.getContent());
                            tag.setIndex(String.valueOf(temp.getIndex()));
                            custom_tags[i] = tag;
                        }
                    }
                }
                if (custom_tags == null) {
                    custom_tags = new Custom_tag[0];
                }
                form.setFocus_custom_tags(custom_tags);

                if (offical_tags.length == 0) {
                    showToast("请设置行业标签。");
                } else if (custom_tags.length == 0) {
                    showToast("请设置自定义标签。");
                } else {
                    HttpUtils.put(
                            ServerConstants.Path.GET_PERSON_INFO(me),
                            form, new UpdateUserInfoListener(me, true));
                }
            }

        }
    };

    private View.OnClickListener selectDefineTagOnCliclkLisgtener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Bound to the add button drawn at the end of the custom row. Below the limit it opens
            // the input bar and scrolls so the button stays in view.
            if (defindeList.size() > 10) {
                showToast("最多只能添加10个");
            } else {
                showEditbar(v);
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Truncates the input to MAX_LENGHT_TEXT characters. Calling setText fires this
            // callback again, but the text is then exactly at the limit, so the nested call
            // changes nothing and the recursion stops.
            if (activity_perfected_define_edittext != null
                    && activity_perfected_define_edittext.getText() != null) {
                if (activity_perfected_define_edittext.getText().toString()
                        .length() > MAX_LENGHT_TEXT) {
                    activity_perfected_define_edittext.setText(activity_perfected_define_edittext
                            .getText().toString()
                            .substring(0, MAX_LENGHT_TEXT));
                    // Puts the cursor at the end of the truncated text.
                    activity_perfected_define_edittext
                            .setSelection(MAX_LENGHT_TEXT);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private OnClickListener typeOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The three rows act as one radio group: a click checks its own icon, clears the other
            // two and sets UserType. geren gives "3", tuandui gives "2", qiye gives "1".
            switch (v.getId()) {
            case R.id.register_user_detail_geren:
                register_user_detail_qiye_img
                        .setImageResource(R.drawable.icon_check_unselected);
                register_user_detail_tuandui_img
                        .setImageResource(R.drawable.icon_check_unselected);
                register_user_detail_geren_img
                        .setImageResource(R.drawable.icon_check_selected);
                UserType = "3";
                break;
            case R.id.register_user_detail_tuandui:
                register_user_detail_qiye_img
                        .setImageResource(R.drawable.icon_check_unselected);
                register_user_detail_tuandui_img
                        .setImageResource(R.drawable.icon_check_selected);
                register_user_detail_geren_img
                        .setImageResource(R.drawable.icon_check_unselected);
                UserType = "2";
                break;
            case R.id.register_user_detail_qiye:
                register_user_detail_qiye_img
                        .setImageResource(R.drawable.icon_check_selected);
                register_user_detail_tuandui_img
                        .setImageResource(R.drawable.icon_check_unselected);
                register_user_detail_geren_img
                        .setImageResource(R.drawable.icon_check_unselected);
                UserType = "1";
                break;
            default:
                break;
            }
        }
    };
    private View.OnClickListener tagLableDefineOnClickListenern = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Deleting is offered only in the editable modes; in the TA modes chip clicks do
            // nothing.
            if (TYPE_ADD.equals(flag) || TYPE_ATTENTION.equals(flag)) {
                hideEditbar();
                // Each chip carries its TagModel as the view tag, set in addSubTextViewIntoLayout.
                TagModel model = (TagModel) v.getTag();
                CustomListDialog customListDialog = new CustomListDialog(
                        PerfectedInfoActivity.this);

                List<CustomListItem> items = new ArrayList<CustomListItem>();
                items.add(new CustomListItem("删除", 1));
                customListDialog.init(items,
                        new OnDialogItemClickListener(model, 1));
                customListDialog.show();
            }
        }
    };

    View.OnClickListener tagLableHotOnClickListenern = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Copies a clicked hot tag into the custom list. The steps are: drop the sentinel,
            // check the cap, reject duplicates, append the tag, then put the sentinel back if
            // there is room.
            hideEditbar();
            // The index is taken before the sentinel is removed. Example: [a, b, +] gives index 3.
            int index = defindeList.size();
            TagModel model = (TagModel) v.getTag();

            // Relies on defindeList being non-empty; showLayoutTag appends the sentinel whenever
            // the list is below the cap.
            if (defindeList.get(defindeList.size() - 1).isTagAddButton()) {
                defindeList.remove(defindeList.size() - 1);
            }
            if (defindeList.size() >= MAX_TAG_COUNT) {
                showToast("最多只能添加" + MAX_TAG_COUNT + "个自定义标签");
                return;
            } else {
                String[] content = {model.getContent()};

                // isExsits shows its own toast on a match. The sentinel is restored and nothing is
                // redrawn because the chips have not changed.
                if (isExsits(defindeList, content)) {
                    defindeList.add(createAddButtonModel());

                } else {
                    isEidt = true;
                    // The hot TagModel instance itself is reused, so hotList and defindeList share
                    // the same object and its fields are overwritten here.
                    model.setUserid(userId);
                    model.setTagtype(2);
                    if (TYPE_ADD.equals(flag)) {
                        model.setTagsubtype(1);
                    } else if (TYPE_ATTENTION.equals(flag)) {
                        model.setTagsubtype(2);
                    }
                    model.setIndex(index);
                    defindeList.add(model);

                    // The sentinel is appended only while there is still room, so a full list
                    // shows no add button.
                    if (defindeList.size() < MAX_TAG_COUNT) {
                        defindeList.add(createAddButtonModel()); // 添加 +tag
                                                                 // 的按钮
                    }

                    // Only the custom row is redrawn; the hot row keeps its chips, so the same hot
                    // tag can be clicked again and is then rejected as a duplicate.
                    addSubTextViewIntoLayout(layout_definde, defindeList,
                            LABLE_TYPE_DEFINE);
                }
            }
        }
    };

    private Listener<JSONObject> tagGetListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject arg0) {
            // Handles the server copy of the user's tags. The local tags are cleared through
            // deleteById(userId) and the Person's focustag is blanked before anything is parsed,
            // so the store holds only what this response contains.
            TagLogic logic = new TagLogic(getHelper());
            logic.deleteById(userId);
            String dataStr = arg0.getString("data");

            PersonLogic logicPer = new PersonLogic(getHelper());
            Person dto = logicPer.getByUserId(userId);
            if (dto != null) {
                dto.setFocustag("");
                logicPer.update(dto);
            }

            // When data is empty the lists are not reloaded and the hot-tag request is not made,
            // so the screen keeps what initData read earlier.
            if (dataStr != null && dataStr.length() != 0) {
                JSONObject dataObj = JSONObject.parseObject(dataStr);
                String my_tag_string = "";
                String focus_string = "";

                // Each of the four arrays maps to one pair: offical_tags to (1,1), custom_tags to
                // (2,1), focus_offical_tags to (1,2) and focus_custom_tags to (2,2). The first
                // number is tagtype (1 industry, 2 custom) and the second is subtype (1 own, 2
                // followed). These pairs are the ones initData queries.
                if (dataObj.containsKey("offical_tags")) {
                    JSONArray officalTags = JSONArray.parseArray(dataObj
                            .getString("offical_tags"));
                    for (int i = 0; i < officalTags.size(); i++) {
                        JSONObject temp = officalTags.getJSONObject(i);
                        Tag tag = new Tag();
                        tag.setUserid(userId);
                        // index arrives as a string. Integer.parseInt throws NumberFormatException
                        // for a non-numeric value, which aborts the rest of this listener.
                        tag.setIndex(Integer.parseInt(temp.getString("index")));
                        tag.setTagtype(1);
                        tag.setTagsubtype(1);
                        tag.setContent(temp.getString("tag_name"));
                        tag.setTagcode(temp.getString("tag_code"));
                        tag.setTagparentcode(temp.getString("parent_code"));

                        logic.create(tag);
                        // Own tag names are joined with a trailing comma; for example, a and b
                        // give "a,b,", and the last comma is cut off below.
                        my_tag_string += tag.getContent() + ",";
                    }
                }

                if (dataObj.containsKey("custom_tags")) {
                    JSONArray customTags = JSONArray.parseArray(dataObj
                            .getString("custom_tags"));
                    for (int i = 0; i < customTags.size(); i++) {
                        JSONObject temp = customTags.getJSONObject(i);
                        Tag tag = new Tag();
                        tag.setUserid(userId);
                        tag.setIndex(Integer.parseInt(temp.getString("index")));
                        tag.setTagtype(2);
                        tag.setTagsubtype(1);
                        tag.setContent(temp.getString("tag_name"));
                        logic.create(tag);
                        my_tag_string += tag.getContent() + ",";
                    }
                }

                if (dataObj.containsKey("focus_offical_tags")) {
                    JSONArray focus_offical_tags = JSONArray.parseArray(dataObj
                            .getString("focus_offical_tags"));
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
                        focus_string += tag.getContent() + ",";
                    }
                }

                if (dataObj.containsKey("focus_custom_tags")) {
                    JSONArray customTags = JSONArray.parseArray(dataObj
                            .getString("focus_custom_tags"));
                    for (int i = 0; i < customTags.size(); i++) {
                        JSONObject temp = customTags.getJSONObject(i);
                        Tag tag = new Tag();
                        tag.setUserid(userId);
                        tag.setIndex(Integer.parseInt(temp.getString("index")));
                        tag.setTagtype(2);
                        tag.setTagsubtype(2);
                        tag.setContent(temp.getString("tag_name"));

                        logic.create(tag);
                        focus_string += tag.getContent() + ",";
                    }
                }

                // Tag strings are written only when a Person row exists for the user; the Tag rows
                // are stored either way.
                if (dto != null) {
                    if (!AgentUtils.isBlank(my_tag_string)) {

                        // Removes the single trailing comma left by the joining loops.
                        my_tag_string = my_tag_string.substring(0,
                                my_tag_string.length() - 1);
                    }
                    if (!AgentUtils.isBlank(focus_string)) {
                        focus_string = focus_string.substring(0,
                                focus_string.length() - 1);
                    }
                    dto.setTag(my_tag_string);
                    dto.setFocustag(focus_string);
                    logicPer.update(dto);
                }

                // The order matters: initData rebuilds the lists from the store just written,
                // showLayoutTag redraws them, and only then is the hot-tag request queued.
                initData();
                showLayoutTag();
                getRequestHotTagData();
            }
        }
    };

    private Listener<JSONObject> tagHotGetListener = new Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject arg0) {
            TagLogic logic = new TagLogic(getHelper());
            // Stored hot tags are deleted before the data check, so an empty response also empties
            // the hot row after the reload below.
            logic.deleteHotTag();
            String dataStr = arg0.getString("data");
            if (dataStr != null && dataStr.length() != 0) {
                JSONObject dataObj = JSONObject.parseObject(dataStr);
                if (dataObj.containsKey("tags")) {
                    JSONArray tagsAry = JSON
                            .parseArray(dataObj.getString("tags"));
                    for (int i = 0; i < tagsAry.size(); i++) {
                        String temp = tagsAry.getString(i);
                        Tag tag = new Tag();
                        // Hot tags are stored with tagtype 3 and no user id; initData reads them
                        // back through getHotTag.
                        tag.setTagtype(3);
                        tag.setContent(temp);
                        logic.create(tag);
                    }
                }

                // Both branches reload and redraw. initData clears defindeList first, so the
                // sentinel that showLayoutTag appends is not duplicated.
                initData();
                showLayoutTag();
            } else {
                initData();
                showLayoutTag();
            }
        }
    };

    private ErrorListener errorListener = new DefaultErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Runs the default error handling and then tells the user that the tags could not be
            // fetched.
            super.onErrorResponse(arg0);
            showToast("标签信息取得失败");
        }
    };

    Response.ErrorListener errorHotListener = new DefaultErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // A hot-tag failure shows nothing extra; the screen keeps the lists drawn after the
            // first response.
            super.onErrorResponse(arg0);
        }
    };

    /**
     * The call order matters. initIntent sets flag and userId, which initData uses to query.
     * initData fills the lists that initView draws through showLayoutTag. setListener attaches to
     * views found in initView. The network fetch comes last and redraws when it answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perfected_info);
        initIntent();
        initData();
        initView();
        setListener();
        getRequestTagData();

    }

    /**
     * Returns true for every key, so no key reaches the default handling. Back is routed to
     * exitThis, which acts only when isBackEnable is set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitThis();
        }
        return true;
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing flag is replaced by TYPE_ADD below; userId and title are taken as given.
        flag = intent.getStringExtra(SHOWFLAG);
        isShowUserType = intent.getBooleanExtra(USERTYPE, true);
        isShowName = intent.getBooleanExtra(NAME, true);
        userId = intent.getStringExtra(USERID);
        title = intent.getStringExtra(TITLE);
        isBackEnable = intent.getBooleanExtra(BACK, false);
        loginType = intent.getIntExtra(LOGIN, 0);

        // Fallback title when no TITLE extra is supplied.
        if (TextUtils.isEmpty(title)) {
            title = "完善信息";
        }
        if (TextUtils.isEmpty(flag)) {
            flag = TYPE_ADD;
        }
        // The stored user type and name are read only for the sections that are shown; otherwise
        // UserType stays "3" and userName stays empty.
        if (isShowUserType) {
            UserType = AgentSharedPreferences.getUserInfo(YHApplication.get())
                    .getUser_type();
        }
        if (isShowName) {
            userName = AgentSharedPreferences.getUserInfo(YHApplication.get())
                    .getUser_name();
        }
    }

    private void initData() {
        TagLogic logic = new TagLogic(getHelper());
        // Reads the lists for the current flag from the store using (userId, tagtype, subtype).
        // The own flags use subtype 1 and the followed flags use subtype 2; tagtype 1 is industry
        // and tagtype 2 is custom. Any other flag leaves the tag lists as they were.
        if (TYPE_ADD.equals(flag) || (TYPE_TA_ADD.equals(flag))) { // 填充数据
            // 获取行业标签
            officalList.clear();
            // Clearing first makes repeated calls idempotent, which matters because both network
            // listeners call this again.
            defindeList.clear();
            industryData.clear();
            List<Tag> tagListOffical = logic.selectAllTagsByUserId(userId, 1, 1);
            if (tagListOffical != null) {
                for (Tag tag : tagListOffical) {
                    // Industry tags without both codes are skipped, because the grid selection in
                    // industryData is keyed by the parsed code pair.
                    if (!TextUtils.isEmpty(tag.getTagcode())
                            && !TextUtils.isEmpty(tag.getTagparentcode())) {
                        officalList.add(tagToTagModel(tag));
                        IndustryModel industryModel = new IndustryModel();
                        // Codes are stored as strings and parsed to int here; a non-numeric code
                        // throws NumberFormatException.
                        industryModel
                                .setCode(Integer.parseInt(tag.getTagcode()));
                        industryModel.setParent_Code(Integer.parseInt(tag
                                .getTagparentcode()));
                        industryModel.setName(tag.getContent());
                        industryData.add(industryModel);
                    }
                }
            }

            // 获取自定义标签
            List<Tag> tagListdefinde = logic.selectAllTagsByUserId(userId, 2, 1);
            // Custom tags are copied as they are, with no filtering.
            if (tagListdefinde != null) {
                for (Tag tag : tagListdefinde) {
                    defindeList.add(tagToTagModel(tag));
                }
            }

        } else if (TYPE_ATTENTION.equals(flag) || (TYPE_TA_ATTENTION.equals(flag))) {
            // 获取关注行业
            officalList.clear();
            defindeList.clear();
            industryData.clear();
            List<Tag> tagListOffical = logic.selectAllTagsByUserId(userId, 1, 2);
            if (tagListOffical != null) {
                for (Tag tag : tagListOffical) {
                    if (!TextUtils.isEmpty(tag.getTagcode())
                            && !TextUtils.isEmpty(tag.getTagparentcode())) {
                        officalList.add(tagToTagModel(tag));
                        IndustryModel industryModel = new IndustryModel();
                        industryModel
                                .setCode(Integer.parseInt(tag.getTagcode()));
                        industryModel.setParent_Code(Integer.parseInt(tag
                                .getTagparentcode()));
                        industryModel.setName(tag.getContent());
                        industryData.add(industryModel);
                    }
                }
            }

            // 获取关注自定义标签
            List<Tag> tagListdefinde = logic.selectAllTagsByUserId(userId, 2, 2);
            if (tagListdefinde != null) {
                for (Tag tag : tagListdefinde) {
                    defindeList.add(tagToTagModel(tag));
                }
            }
        }

        // 热门标签
        hotList.clear();
        // Hot tags are loaded for every flag, even when the hot section is hidden.
        List<Tag> hotTagList = logic.getHotTag();
        if (hotTagList != null) {
            for (Tag tag : hotTagList) {
                hotList.add(tagToTagModel(tag));
            }
        }
    }

    private void initView() {
        WindowManager wm = getWindowManager();
        // Screen width in pixels, taken from the default display and used later as the full row
        // width for chip layout.
        screenWidth = wm.getDefaultDisplay().getWidth();
        fourByScreenWidth = screenWidth / 4;

        View register_user_detail_qiye = findViewById(R.id.register_user_detail_qiye);
        View register_user_detail_tuandui = findViewById(R.id.register_user_detail_tuandui);
        View register_user_detail_geren = findViewById(R.id.register_user_detail_geren);

        select_ok_btn = findViewById(R.id.select_ok_btn);

        register_user_detail_qiye_img = (ImageView) findViewById(R.id.register_user_detail_qiye_img);
        register_user_detail_tuandui_img = (ImageView) findViewById(R.id.register_user_detail_tuandui_img);
        register_user_detail_geren_img = (ImageView) findViewById(R.id.register_user_detail_geren_img);

        activity_perfected_info_tag_grid = (TagSelectView) findViewById(R.id.activity_perfected_info_tag);
        activity_perfected_define_edittext = (EditText) findViewById(R.id.activity_perfected_define_edittext);
        activity_perfected_info_name = (EditText) findViewById(R.id.activity_perfected_info_name);
        activity_perfected_define_add = (TextView) findViewById(R.id.activity_perfected_define_add);
        activity_perfected_info_title = (TextView) findViewById(R.id.activity_perfected_info_title);
        activity_perfected_info_layout_offical_title = (TextView) findViewById(R.id.activity_perfected_info_layout_offical_title);
        activity_perfected_info_layout_define_title = (TextView) findViewById(R.id.activity_perfected_info_layout_define_title);

        activity_perfected_define_layout = findViewById(R.id.activity_perfected_define_layout);
        activity_perfected_info_scroll = (ScrollView) findViewById(R.id.activity_perfected_info_scroll);
        register_user_detail_type_group = findViewById(R.id.register_user_detail_type_group);
        activity_perfected_info_back = findViewById(R.id.activity_perfected_info_back);
        activity_perfected_info_root_view = findViewById(R.id.activity_perfected_info_root_view);
        layout_hot = (LinearLayout) findViewById(R.id.layout_hot);
        layout_hot_title = (LinearLayout) findViewById(R.id.layout_hot_title);
        layout_hot_detail = (LinearLayout) findViewById(R.id.layout_hot_detail);

        // 设置 onclick listener
        register_user_detail_qiye.setOnClickListener(typeOnClickListener);
        register_user_detail_tuandui.setOnClickListener(typeOnClickListener);
        register_user_detail_geren.setOnClickListener(typeOnClickListener);
        select_ok_btn.setOnClickListener(saveOnClickListener);

        // Hiding the type row also stops the form's type from being sent, because
        // saveOnClickListener checks isShowUserType.
        if (!isShowUserType) {
            register_user_detail_type_group.setVisibility(View.GONE);
        }

        if (!isShowName) {
            activity_perfected_info_name.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(userName)) {
            } else {
            }
        }

        if (!isBackEnable) {
            activity_perfected_info_back.setVisibility(View.GONE);
        }

        // The hot-tag section is shown only in the editable modes and only when loginType is 0.
        if ((TYPE_ADD.equals(flag)) || TYPE_ATTENTION.equals(flag)) {
            if (loginType == 0) {
                layout_hot.setVisibility(View.VISIBLE);
                layout_hot_title.setVisibility(View.VISIBLE);
            } else {
                layout_hot.setVisibility(View.GONE);
                layout_hot_title.setVisibility(View.GONE);
            }

        } else {
            layout_hot.setVisibility(View.GONE);
            layout_hot_title.setVisibility(View.GONE);
        }

        // The section titles depend on the flag; the TA block after this one overwrites them, so
        // it must stay after it.
        if (TYPE_ADD.equals(flag)) {
            activity_perfected_info_layout_offical_title
                    .setText("请选择您的相关行业(必填)");
            activity_perfected_info_layout_define_title
                    .setText("自定义标签(必填)：输入精准的专长、技能、所提供服务的关键词，可大大提升您被发现的机会");
        } else {
            activity_perfected_info_layout_offical_title.setText("行业标签(必填)");
            activity_perfected_info_layout_define_title
                    .setText("自定义标签(必填)：请至少填写一个自定义的关注标签，让我们为您提供精准的资源、信息和人脉");
        }
        if (TYPE_TA_ADD.equals(flag) || TYPE_TA_ATTENTION.equals(flag)) {
            select_ok_btn.setVisibility(View.GONE);

            activity_perfected_info_layout_offical_title.setText("行业标签");
            activity_perfected_info_layout_define_title.setText("自定义标签");
        }

        // Draws the grid and the custom and hot rows from the lists initData filled, then sets the
        // title and scrolls back to the top.
        showLayoutTag();
        activity_perfected_info_title.setText(title);
        activity_perfected_info_scroll.smoothScrollTo(0, 0);
    }

    private void setListener() {
        resolveTagListener();
        // Touching the scroll view hides the input bar in the editable modes. Returning false lets
        // the scroll view still handle the touch.
        activity_perfected_info_scroll
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!TYPE_TA_ADD.equals(flag)
                                && !TYPE_TA_ATTENTION.equals(flag)) {
                            hideEditbar();
                        }
                        return false;
                    }
                });

        activity_perfected_define_edittext.addTextChangedListener(watcher);

        activity_perfected_define_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resolveDefineTagOnClick();
            }
        });

        activity_perfected_info_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitThis();
            }
        });

        activity_perfected_define_edittext
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // The keyboard's Done action adds the typed tag. Returning true consumes
                        // every editor action.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            resolveDefineTagOnClick();
                        }
                        return true;
                    }
                });

        activity_perfected_info_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking or focusing the name field hides the custom-tag input bar and the save
                // button.
                activity_perfected_define_layout.setVisibility(View.GONE);
                select_ok_btn.setVisibility(View.GONE);
            }
        });

        activity_perfected_info_name
                .setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            activity_perfected_define_layout
                                    .setVisibility(View.GONE);
                            select_ok_btn.setVisibility(View.GONE);
                        }
                    }
                });

        activity_perfected_info_root_view.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The difference between the window's root height and this view's
                                // height is used to detect the on-screen keyboard. For example,
                                // with a root of 1920 and a view of 1100, the difference is 820,
                                // which is 400 or more, so the save button is hidden.
                                int heightDiff = activity_perfected_info_root_view
                                        .getRootView()
                                        .getHeight()
                                        - activity_perfected_info_root_view
                                                .getHeight();
                                if (heightDiff < 400) {
                                    select_ok_btn.setVisibility(View.VISIBLE);
                                } else {
                                    select_ok_btn.setVisibility(View.GONE);
                                }

                                // The TA modes never show the save button, whatever the height
                                // difference.
                                if (TYPE_TA_ADD.equals(flag)
                                        || TYPE_TA_ATTENTION.equals(flag)) {
                                    select_ok_btn.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    private void resolveTagListener() {
        // A grid click first updates industryData and then rebuilds officalList from it, so both
        // lists stay in the same order.
        activity_perfected_info_tag_grid
                .setOnItemClick(new TagSelectView.tagSelectOnClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id,
                            IndustryModel industryModel, boolean selected) {
                        resolveTagIsSelect(industryModel, selected);
                        resolveTag();
                    }
                });
    }

    private void resolveTagIsSelect(IndustryModel industryModel,
            boolean selected) {
        // Selecting appends the cell. Deselecting removes every entry whose code and parent code
        // both match.
        if (selected) {// 选择
            if (industryData.size() > MAX_TAG_COUNT) {
                showToast("最多只能选择" + MAX_TAG_COUNT + "个");
            }
            industryData.add(industryModel);
        } else {// 去掉
            for (int i = 0; i < industryData.size(); i++) {
                IndustryModel tmp = industryData.get(i);
                if (industryModel.getCode() == tmp.getCode()
                        && industryModel.getParent_Code() == tmp
                                .getParent_Code()) {
                    industryData.remove(i);
                    // Steps back after a removal so the element that shifted into position i is
                    // not skipped.
                    i--;
                }
            }
        }
    }

    private void resolveTag() {
        // Rebuilds officalList from industryData in order, giving indexes 0..n-1, with codes as
        // strings and the subtype taken from the flag. No sentinel is appended to this list.
        officalList.clear();
        isEidt = true;
        int index = 0;
        for (IndustryModel industry : industryData) {
            TagModel model = new TagModel();
            model.setContent(industry.getName());
            model.setUserid(userId);
            model.setTagcode(String.valueOf(industry.getCode()));
            model.setTagparentcode(String.valueOf(industry.getParent_Code()));
            model.setIndex(index);
            model.setTagtype(1);
            index++;
            if (TYPE_ADD.equals(flag)) {
                model.setTagsubtype(1);
            } else if (TYPE_ATTENTION.equals(flag)) {
                model.setTagsubtype(2);
            }
            officalList.add(model);
        }
    }

    private void resolveDefineTagOnClick() {
        // When the last entry is the sentinel, the list can hold one more element. For example,
        // nine tags plus the sentinel is size 10, which is below 11, so the add goes ahead. Ten
        // tags without a sentinel is size 10, which is not below 10, so a toast is shown. The list
        // must be non-empty here.
        int maxSize = MAX_TAG_COUNT;
        if (defindeList.get(defindeList.size() - 1).isTagAddButton()) {
            maxSize = MAX_TAG_COUNT + 1;
        }
        if (defindeList.size() >= maxSize) {
            CustomToast.showToast(this,
                    "最多只能添加" + MAX_TAG_COUNT + "个自定义标签", Toast.LENGTH_SHORT);
            return;
        }

        Editable editable = activity_perfected_define_edittext.getText();
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            String value = editable.toString();
            // Input made only of spaces is ignored. A non-blank value is passed on untrimmed, so "
            // a " is stored with its spaces.
            if (TextUtils.isEmpty(value.trim().replaceAll(" {2,}", " "))) {
            } else {
                String[] valueArray = {value};
                resolveDefineTag(valueArray);
            }
        }
    }

    private void resolveDefineTag(String[] value) {
        // The index is the list size including the sentinel; for example, [a, +] gives index 2.
        int index = defindeList.size();
        // Duplicates are rejected by exact content match; isExsits shows the toast and the input
        // is not cleared.
        if (isExsits(defindeList, value)) {

        } else {
            for (int i = 0; i < value.length; i++) {
                if (AgentUtils.isBlank(value[i])) {
                    continue;
                }
                TagModel model = new TagModel();
                model.setContent(value[i]);
                model.setUserid(userId);
                model.setTagtype(2);
                model.setIndex(index);
                if (TYPE_ADD.equals(flag)) {
                    model.setTagsubtype(1);
                } else if (TYPE_ATTENTION.equals(flag)) {
                    model.setTagsubtype(2);
                }
                index++;
                // Inserts just before the last element, which is where the sentinel sits, so the
                // new tag appears ahead of the add button.
                defindeList.add(defindeList.size() - 1, model);
                // If the list now exceeds the cap, the last element (the sentinel) is dropped. For
                // example, nine tags plus the sentinel becomes ten tags with no add button.
                if (defindeList.size() > MAX_TAG_COUNT) {
                    defindeList.remove(defindeList.size() - 1);
                }
                addSubTextViewIntoLayout(layout_definde, defindeList,
                        LABLE_TYPE_DEFINE);
            }
            isEidt = true;
            // Clearing the input after a successful add readies it for the next tag.
            activity_perfected_define_edittext.setText("");
        }
    }

    private void showLayoutTag() {
        // In the TA modes the grid is drawn read-only with an extra true argument to initView and
        // the save button is hidden; otherwise the grid is editable.
        if (TYPE_TA_ADD.equals(flag) || TYPE_TA_ATTENTION.equals(flag)) {
            activity_perfected_info_tag_grid.setIsClickEnable(false);
            activity_perfected_info_tag_grid.initView(industryData, false, true);
            select_ok_btn.setVisibility(View.GONE);

        } else {
            activity_perfected_info_tag_grid.initView(industryData, false);
        }
        // The grid's own selection cap matches the custom-tag cap.
        activity_perfected_info_tag_grid.setMaxCount(MAX_TAG_COUNT);

        // Registers the grid click listener again after the grid's initView, so selections keep
        // updating industryData and officalList.
        resolveTagListener();

        if (TYPE_ADD.equals(flag) || TYPE_ATTENTION.equals(flag)) {
        } else if (TYPE_TA_ADD.equals(flag) || TYPE_TA_ATTENTION.equals(flag)) {
        }
        // layout_definde is first assigned here, so any redraw of the custom row needs
        // showLayoutTag to have run at least once.
        layout_definde = (LinearLayout) findViewById(R.id.layout_definde);

        // Only the editable modes get the add-button sentinel, and only while there is room.
        // Repeated calls do not stack sentinels because initData clears the list before each call.
        if (TYPE_ADD.equals(flag) || TYPE_ATTENTION.equals(flag)) {
            if (defindeList.size() < MAX_TAG_COUNT) {
                defindeList.add(createAddButtonModel());
            }
        } else if (TYPE_TA_ADD.equals(flag) || TYPE_TA_ATTENTION.equals(flag)) {
        }

        // Official tags are drawn by the grid; only the custom and hot lists are drawn as chips.
        addSubTextViewIntoLayout(layout_definde, defindeList,
                LABLE_TYPE_DEFINE);

        addSubTextViewIntoLayout(layout_hot_detail, hotList, LABLE_TYPE_HOT);
    }

    private void exitThis() {
        // With back disabled this returns without doing anything.
        if (isBackEnable) {
            // Unchanged tags finish at once. Edited tags in the editable modes first ask for
            // confirmation, and the TA modes finish directly.
            if (isEidt == false) {
                finish();
            } else if (TYPE_ADD.equals(flag) || TYPE_ATTENTION.equals(flag)) {

                CustomDialog mCustomDialog = new CustomDialog(this);
                mCustomDialog.setTitle(R.string.app_name);
                mCustomDialog.setMessage("返回将不保存标签的内容，你确定返回么？");
                mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.common_label_ok),
                        dialogBtnOnClickListener);
                mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.common_label_cancel),
                        dialogBtnOnClickListener);
                // The dialog cannot be dismissed without choosing a button; only the positive one
                // finishes.
                mCustomDialog.setCancelable(false);
                mCustomDialog.show();
            } else {
                finish();
            }
        }
    }

    private boolean isExsits(List<TagModel> list, String[] context) {
        for (TagModel model : list) {
            for (int i = 0; i < context.length; i++) {
                // Compares each candidate with each tag's content exactly. The sentinel's content
                // is unset, so it never matches a non-null candidate. On the first match a toast
                // is shown and true is returned.
                if (context[i].equals(model.getContent())) {
                    showToast("该标签已存在");
                    return true;
                }
            }
        }
        return false;
    }

    private LinearLayout getNewLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A horizontal row as wide as its parent, which addSubTextViewIntoLayout fills from left
        // to right.
        LinearLayout.LayoutParams firstLinearLayoutPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(firstLinearLayoutPara);
        return linearLayout;
    }

    private TagModel createAddButtonModel() {
        TagModel tag = new TagModel();
        // The sentinel is recognised only by this flag and carries no content or codes.
        tag.setIsTagAddButton(true);
        return tag;
    }

    /**
     * Copies every Tag field into a TagModel so that database rows can sit in the UI lists
     * alongside the sentinel.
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

    private void hideEditbar() {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Hides the keyboard only when the window's soft input mode is not already "hidden" and
        // some view has focus to supply a window token.
        if (attr.softInputMode != LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Hiding the input bar brings back the save button; the global layout listener may hide it
        // again while the keyboard is still measured as open.
        activity_perfected_define_layout.setVisibility(View.GONE);
        select_ok_btn.setVisibility(View.VISIBLE);
    }

    private void showEditbar(View view) {
        // The edit text is focused before showSoftInput because the keyboard is requested for that
        // specific view.
        activity_perfected_define_edittext.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity_perfected_define_edittext
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity_perfected_define_edittext, 0);
        activity_perfected_define_layout.setVisibility(View.VISIBLE);
        select_ok_btn.setVisibility(View.GONE);

        // Scrolls so the clicked add button is not covered by the input bar and keyboard.
        resolveScrollToView(view);
    }

    private void resolveScrollToView(final View view) {
        // Runs 100 ms later so the bar and keyboard can change the layout first. It scrolls by the
        // view's on-screen y minus 60 + 13 dp converted with dip2px; a positive value moves the
        // content up and a negative value moves it down.
        activity_perfected_info_scroll.postDelayed(new Runnable() {

            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int pos = location[1]
                        - AgentUtils.dip2px(view.getContext(), 60 + 13);
                activity_perfected_info_scroll.setSmoothScrollingEnabled(true);
                activity_perfected_info_scroll.smoothScrollBy(0, pos);
            }
        }, 100);

    }

    /**
     * 请求标签数据
     */
    private void getRequestTagData() {
        // GET on the person-info path plus "/tag/" and the user id; the response goes to
        // tagGetListener and failures go to errorListener.
        String url = ServerConstants.Path.GET_PERSON_INFO(me) + "/tag/"
                + userId;

        JsonObjectRequest request = new YHJsonObjectRequest(Method.GET, url,
                tagGetListener, errorListener);
        // Queued on the application's shared Volley queue, so the listener runs after onCreate has
        // returned.
        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * 请求热门标签数据
     */
    private void getRequestHotTagData() {
        // Asks for up to 10 hot tags; tagHotGetListener stores them and redraws.
        String url = ServerConstants.Path.GET_TAG_HOT(me)
                + "/common/hottags?count=10";
        JsonObjectRequest request = new YHJsonObjectRequest(Method.GET, url,
                tagHotGetListener, errorHotListener);
        YHApplication.get().getRequestQueue().add(request);
    }

    private void addSubTextViewIntoLayout(LinearLayout group,
            List<TagModel> tagList, int type) {
        // Lays out tag chips as a flowing set of rows. remainWidth tracks the free width on the
        // current row in pixels, and 0 marks a row that is full. Each chip's width is estimated
        // with a Paint set to the chip's text size.
        Paint pen = new Paint();
        // The group is rebuilt from scratch on every call, so callers only need to pass the
        // current list.
        group.removeAllViews();

        LinearLayout tempLinearLayout = getNewLinearLayout();
        LinearLayout.LayoutParams tempLayoutPara;
        boolean isFirst = true;

        final int textMargin = AgentUtils.dip2px(this, TEXT_MARGIN);
        final int layoutMargin = AgentUtils.dip2px(this, LAYOUT_MARGIN);
        int paddingLeftAndRight = AgentUtils.dip2px(this, 30); // 父布局两边的padding
        // The starting row width is the screen width minus 30 dp of side padding.
        int remainWidth = screenWidth - paddingLeftAndRight; // 剩余宽度
        for (final TagModel tagTemp : tagList) {
            // The sentinel becomes an add button of item-height size, placed on the current row
            // when more than textMargin + 150 px is free and on a new row otherwise. The loop then
            // stops, so any entries after the sentinel are not drawn.
            if (tagTemp.isTagAddButton()) {
                if (remainWidth > textMargin + 150) {
                    ImageButton button = new ImageButton(this);
                    button.setBackgroundResource(R.drawable.icon_addto);
                    LinearLayout.LayoutParams tempBtnLayoutPara = new LinearLayout.LayoutParams(
                            (int) getResources().getDimension(
                                    R.dimen.tag_select_item_height),
                            (int) getResources().getDimension(
                                    R.dimen.tag_select_item_height));
                    // When the list holds only the sentinel, no row has been added to the group
                    // yet, so the row is added here with the top row margin.
                    if (isFirst) {
                        tempBtnLayoutPara.setMargins(0, 0, 0, 0);
                        tempLinearLayout.addView(button, tempBtnLayoutPara);
                        tempLayoutPara = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        tempLayoutPara.setMargins(0, layoutMargin, 0, 0);
                        group.addView(tempLinearLayout, tempLayoutPara);
                    } else {
                        tempBtnLayoutPara.setMargins(textMargin, 0, 0, 0);
                        tempLinearLayout.addView(button, tempBtnLayoutPara);
                    }
                    if (type == LABLE_TYPE_DEFINE) {
                        button.setOnClickListener(selectDefineTagOnCliclkLisgtener);
                    }
                } else {// 剩余宽度不满足宽度，换行
                    // Not enough room: the button starts a fresh row with the top row margin.
                    tempLinearLayout = getNewLinearLayout();
                    ImageButton button = new ImageButton(this);
                    button.setBackgroundResource(R.drawable.icon_addto);
                    LinearLayout.LayoutParams tempBtnLayoutPara = new LinearLayout.LayoutParams(
                            (int) getResources().getDimension(
                                    R.dimen.tag_select_item_height),
                            (int) getResources().getDimension(
                                    R.dimen.tag_select_item_height));
                    tempBtnLayoutPara.setMargins(0, 0, 0, 0);
                    tempLinearLayout.addView(button, tempBtnLayoutPara);
                    tempLayoutPara = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    tempLayoutPara.setMargins(0, layoutMargin, 0, 0);
                    group.addView(tempLinearLayout, tempLayoutPara);
                    if (type == LABLE_TYPE_DEFINE) {
                        button.setOnClickListener(selectDefineTagOnCliclkLisgtener);
                    }
                }
                // Ends the loop at the sentinel.
                break;
            }
            // Each chip is a single-line centred TextView of item height that ends with an
            // ellipsis when too long. Custom chips use the yellow_light text colour.
            final TextView textView = new TextView(this);
            textView.setEllipsize(TruncateAt.END);
            textView.setText(tagTemp.getContent());
            int padding = AgentUtils.dip2px(this, 10);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(getResources().getColor(
                    R.color.tag_unselect_text_color));
            if (type == LABLE_TYPE_DEFINE) {
                textView.setBackgroundResource(R.drawable.shape_dark_gray_line_white_background);
                textView.setTextColor(getResources().getColor(
                        R.color.yellow_light));
            } else if (type == LABLE_TYPE_OFFICAL) {
                textView.setBackgroundResource(R.drawable.shape_dark_gray_line_white_background);
            } else if (type == LABLE_TYPE_HOT) {
                textView.setBackgroundResource(R.drawable.shape_dark_gray_line_white_background);
            }
            tempLayoutPara = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // The Paint takes the TextView's pixel text size so that measureText matches what the
            // chip will draw.
            pen.setTextSize(textView.getTextSize());

            // The click listeners read the model back from this tag.
            textView.setTag(tagTemp);

            // Official chips get no click listener; hot and custom chips get their own handlers.
            if (type == LABLE_TYPE_OFFICAL) {
            } else if (type == LABLE_TYPE_DEFINE) {
                textView.setOnClickListener(tagLableDefineOnClickListenern);
            } else if (type == LABLE_TYPE_HOT) {
                textView.setOnClickListener(tagLableHotOnClickListenern);
            }

            textView.setMinHeight((int) getResources().getDimension(
                    R.dimen.tag_select_item_height));
            textView.setMaxHeight((int) getResources().getDimension(
                    R.dimen.tag_select_item_height));
            // The estimated width is the measured text plus one padding and one textMargin. For
            // example, text of 200 px with padding 30 and margin 30 gives 260.
            int itemWidth = ((int) pen.measureText(tagTemp.getContent()))
                    + padding + textMargin;

            // The first chip adds the row to the group. A chip at least as wide as the row is
            // added without margins and marks the row as full.
            if (isFirst) {
                group.addView(tempLinearLayout);
                if (itemWidth >= remainWidth) {
                    tempLinearLayout.addView(textView);
                    remainWidth = 0;
                } else {
                    remainWidth = remainWidth - itemWidth;
                    tempLayoutPara.setMargins(0, 0, 0, 0);
                    tempLinearLayout.addView(textView, tempLayoutPara);
                }
            } else {// 不是第一个
                // The previous chip filled its row, so this chip starts a new row with the top
                // margin and the full width is restored before it is measured against.
                if (remainWidth == 0) {
                    remainWidth = screenWidth - paddingLeftAndRight;
                    if (itemWidth >= remainWidth) {
                        tempLinearLayout = getNewLinearLayout();
                        tempLinearLayout.addView(textView);
                        tempLayoutPara.setMargins(0, layoutMargin, 0, 0);
                        group.addView(tempLinearLayout, tempLayoutPara);
                        remainWidth = 0;
                    } else {
                        tempLinearLayout = getNewLinearLayout();
                        remainWidth = remainWidth - itemWidth;
                        tempLinearLayout.addView(textView);
                        tempLayoutPara.setMargins(0, layoutMargin, 0, 0);
                        group.addView(tempLinearLayout, tempLayoutPara);
                    }
                } else {
                    // Wraps when the chip plus its left margin no longer fits. For example, with
                    // 690 free, a 300 chip and a 30 margin, it fits and leaves 360; with 300 free
                    // it moves to a new row.
                    if (remainWidth < itemWidth + textMargin) {// 剩下的宽度不够了
                        // 另起一行
                        remainWidth = screenWidth - paddingLeftAndRight;
                        tempLinearLayout = getNewLinearLayout();
                        tempLinearLayout.addView(textView);
                        tempLayoutPara.setMargins(0, layoutMargin, 0, 0);
                        group.addView(tempLinearLayout, tempLayoutPara);
                        remainWidth = remainWidth - itemWidth - textMargin;
                    } else {
                        remainWidth = remainWidth - itemWidth - textMargin;
                        tempLayoutPara.setMargins(textMargin, 0, 0, 0);
                        tempLinearLayout.addView(textView, tempLayoutPara);
                    }
                }
            }
            // From here on, chips take the wrapping branches instead of creating the first row.
            isFirst = false;
        }
    }

    /**
     * Handles the PUT response from saveOnClickListener and keeps the local store in line with
     * what was sent.
     */
    private class UpdateUserInfoListener extends JsonAsyncRespoListener {

        public UpdateUserInfoListener(Context context, boolean isShowLoading) {
            super(context, isShowLoading);
        }

        /**
         * On status 200, the stored tags of the edited subtype are replaced by the current lists,
         * the joined names are written to the Person row, a tag-change event is posted and the
         * result is set before finishing. Other success codes do nothing beyond the base handling.
         */
        @Override
        public void onSuccess(int statusCode, Header[] arg1, org.json.JSONObject json) {
            super.onSuccess(statusCode, arg1, json);
            if (statusCode == 200) {
                String backValue = "";
                PersonLogic logicPer = new PersonLogic(getHelper());
                Person dto = logicPer.getByUserId(userId);
                Intent intent = new Intent();

                if (TYPE_ADD.equals(flag)) {
                    TagLogic logic = new TagLogic(getHelper());
                    // Deletes the user's own industry and custom tags before re-creating them, so
                    // removed tags do not linger.
                    logic.deleteByUserIdTag(userId, 1, 1);
                    logic.deleteByUserIdTag(userId, 2, 1);
                    int count = officalList.size();
                    if (count > 0) {
                        // The sentinel is skipped here just as it is when the form is built, so it
                        // is never stored.
                        if (officalList.get(officalList.size() - 1)
                                .isTagAddButton()) {
                            count = count - 1;
                        }
                        for (int i = 0; i < count; i++) {
                            TagModel temp = officalList.get(i);
                            // getTag stores a plain Tag copy, leaving out the sentinel flag.
                            logic.create(temp.getTag());
                            backValue += temp.getContent() + ",";
                        }
                    }
                    count = defindeList.size();
                    if (count > 0) {
                        if (defindeList.get(defindeList.size() - 1)
                                .isTagAddButton()) {
                            count = count - 1;
                        }
                        for (int i = 0; i < count; i++) {
                            TagModel temp = defindeList.get(i);
                            logic.create(temp.getTag());
                            backValue += temp.getContent() + ",";
                        }
                    }

                    // Drops the trailing comma; for example, "a,b," becomes "a,b".
                    if (!AgentUtils.isBlank(backValue)) {
                        backValue = backValue.substring(0,
                                backValue.length() - 1);
                    }

                    // The "tag" extra is always empty; the joined names travel in "backValue".
                    intent.putExtra("tag", "");

                    if (dto != null) {
                        dto.setTag(backValue);
                    }

                } else if (TYPE_ATTENTION.equals(flag)) {

                    TagLogic logic = new TagLogic(getHelper());
                    // The followed-tag branch replaces subtype 2 tags and writes the names into
                    // the Person's focustag.
                    logic.deleteByUserIdTag(userId, 1, 2);
                    logic.deleteByUserIdTag(userId, 2, 2);
                    int count = officalList.size();
                    if (count > 0) {
                        if (officalList.get(officalList.size() - 1)
                                .isTagAddButton()) {
                            count = count - 1;
                        }
                        for (int i = 0; i < count; i++) {
                            TagModel temp = officalList.get(i);
                            logic.create(temp.getTag());
                            backValue += temp.getContent() + ",";
                        }
                    }
                    count = defindeList.size();
                    if (count > 0) {
                        if (defindeList.get(defindeList.size() - 1)
                                .isTagAddButton()) {
                            count = count - 1;
                        }
                        for (int i = 0; i < count; i++) {
                            TagModel temp = defindeList.get(i);
                            logic.create(temp.getTag());
                            backValue += temp.getContent() + ",";
                        }
                    }

                    if (!AgentUtils.isBlank(backValue)) {
                        backValue = backValue.substring(0,
                                backValue.length() - 1);
                    }

                    if (dto != null) {
                        dto.setFocustag(backValue);
                    }

                    intent.putExtra("focuse_tag", "");
                }

                // A single update covers both branches, and only when the Person row exists.
                if (dto != null) {
                    logicPer.update(dto);
                }

                // Posts the event on the application event bus so that other screens can react to
                // the tag change.
                YHApplication.get().getEventBus()
                        .post(new CloudSearchHelper.CloudTagChangeEvent());

                intent.putExtra("backValue", backValue);
                // The caller receives result code 11001 with backValue holding the saved tag names
                // joined by commas.
                PerfectedInfoActivity.this.setResult(11001, intent);

                // After a login flow, loginType 1 opens the team home. Any other positive value
                // stores login type "1" first and opens the non-team home.
                if (loginType > 0) {
                    boolean isTeam = loginType == 1;

                    if (!isTeam) {
                        AgentSharedPreferences.setLoginType(me, "1");
                    }
                    toHome(isTeam);
                }

                // The activity finishes after every status-200 save, whether or not it navigated
                // home.
                finish();
            }
        }

        /**
         * The server's error body is read from the "error" key; a missing body means the network
         * was unreachable.
         */
        @Override
        public void onFailure(int statusCode, Header[] arg1, Throwable err,
                org.json.JSONObject json) {
            super.onFailure(statusCode, arg1, err, json);
            if (json != null) {
                ResultModel result = HttpUtils.getResult(json,
                        ResultModel.class, "error");
                // Code "40000" shows the server's own description. Any other non-empty code shows
                // a generic update-failed toast, and an empty code shows nothing.
                if ("40000".equals(result.getCode())) {
                    showToast(result.getDescription());
                } else {
                    if (!"".equals(result.getCode())) {
                        showToast("更新失败");
                    }
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    /**
     * A Tag with one extra flag that marks the add-button sentinel. As a non-static inner class,
     * each instance holds a reference to the activity.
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
         * 复制为不带 + 按钮标记的标签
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

    /**
     * Holds the tag chosen from the chip dialog and the label type that selects which list to
     * change. The clicked item id is not read because the dialog has one item.
     */
    private class OnDialogItemClickListener implements OnListItemClickListener {

        TagModel model;
        int lable_type;

        public OnDialogItemClickListener(TagModel model, int lable_type) {
            this.model = model;
            this.lable_type = lable_type;
        }

        @Override
        public void onItemClick(int id) {
            // Does nothing when the model is no longer in defindeList, for example after a reload
            // rebuilt the list with new objects.
            if (defindeList.contains(model)) {
                if (defindeList.size() == 0) {
                    return;
                }
            } else {
                return;
            }

            // Removes the custom tag and, if the list is now below the cap and does not already
            // end with the sentinel, appends one. For example, ten tags minus one gives nine tags
            // plus the add button. The row is then redrawn.
            if (lable_type == LABLE_TYPE_DEFINE) { // 自定义标签被删除时
                defindeList.remove(model);

                if (defindeList.size() < MAX_TAG_COUNT) {
                    if (!defindeList.get(defindeList.size() - 1)
                            .isTagAddButton()) {
                        defindeList.add(createAddButtonModel());
                    }
                }
                addSubTextViewIntoLayout(layout_definde, defindeList,
                        LABLE_TYPE_DEFINE);
            } else if (lable_type == LABLE_TYPE_OFFICAL) { // 行业标签被删除时
                // Removes only the first industryData entry whose code pair matches the model,
                // then stops iterating. Because of the break, the for-each loop never continues
                // over the changed list.
                for (IndustryModel temp : industryData) {
                    if (model.getTagcode().equals(String.valueOf(temp.getCode()))
                            && model.getTagparentcode().equals(String.valueOf(temp.getParent_Code()))) {
                        industryData.remove(temp);
                        break;
                    }
                }
                officalList.remove(model);

                // Keeps officalList ending in a sentinel while below the cap, matching the rule
                // used for the custom list.
                if (officalList.size() < MAX_TAG_COUNT) {
                    if (!officalList.get(officalList.size() - 1)
                            .isTagAddButton()) {
                        officalList.add(createAddButtonModel());
                    }
                }
            }
        }
    }
}
