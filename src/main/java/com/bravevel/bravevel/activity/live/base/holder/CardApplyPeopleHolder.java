/*
 * Binds one applicant row in a selectable list. The constructor prepares rounded avatar options,
 * and createItemView caches the row's views and hides the control layout. onBindViewHolder fills
 * the name, address, skill tags, time, identity badge, gender icon and selection state from an
 * ApplyPersonModel. Tapping the row or the select button flips isSelected on the adapter's own
 * data item, posts a SelectEvent on the application event bus and redraws the list, so selection
 * state lives in the models rather than in the views. Tapping the avatar opens the applicant's
 * contact page, using the model kept in the avatar's tag.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ApplicantCompleteActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.utils.CommonUtils;

/**
 * 申请人体<br>
 */
public class CardApplyPeopleHolder extends RecyclerItemViewHolder{
    // 显示布局
    public static final int CARD_VIEW = R.layout.applicant_list_item;
    // 布局
    private View view;
    // 用户头像
    private ImageView applicant_list_item_img;
    // 用户性别
    private ImageView applicant_list_item_sex;
    // 用户身份标签
    private ImageView applicant_list_item_type;
    // 用户昵称
    private TextView applicant_list_item_name;
    // 用户发布的Post时间
    private TextView applicant_list_item_time;
    // 用户位置图标
    private ImageView applicant_list_item_position_icon;
    // 用户位置信息
    private TextView applicant_list_item_position;
    // 用户标签
    private ImageView applicant_list_item_tag_icon;
    // 用户选择与否图标
    private ImageView applicant_list_item_img_select;
    // 用户标签
    private TextView applicant_list_item_tag;
    // 选聘控制按钮
    private Button applicant_list_item_select_btn;
    // 申请状态提示
    private TextView applicant_list_state_tip_text;
    // 控制布局
    private View applicant_list_control_layout;
    // 图片加载
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    // 上下文
    private Context context;

    public CardApplyPeopleHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        
        // Built once per holder. Empty or failing URLs fall back to default_avatar, and corners
        // are rounded by 5 dp converted to pixels. Images are cached in memory and on disk, EXIF
        // orientation is honoured, and RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))) // 圆图
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void createItemView(View v) {
        applicant_list_item_img = (ImageView) v
                .findViewById(R.id.applicant_list_item_img);
        applicant_list_item_sex = (ImageView) v
                .findViewById(R.id.applicant_list_item_sex);
        applicant_list_item_type = (ImageView) v
                .findViewById(R.id.applicant_list_item_type);
        applicant_list_item_name = (TextView) v
                .findViewById(R.id.applicant_list_item_name);
        applicant_list_item_time = (TextView) v
                .findViewById(R.id.applicant_list_item_time);
        applicant_list_item_position_icon = (ImageView) v
                .findViewById(R.id.applicant_list_item_position_icon);
        applicant_list_item_position = (TextView) v
                .findViewById(R.id.applicant_list_item_position);
        applicant_list_item_tag_icon = (ImageView) v
                .findViewById(R.id.applicant_list_item_tag_icon);
        applicant_list_item_img_select = (ImageView) v
                .findViewById(R.id.applicant_list_item_img_select);
        applicant_list_item_tag = (TextView) v
                .findViewById(R.id.applicant_list_item_tag);
        applicant_list_item_select_btn = (Button) v
                .findViewById(R.id.applicant_list_item_select_btn);
        applicant_list_state_tip_text = (TextView) v
                .findViewById(R.id.applicant_list_state_tip_text);
        applicant_list_control_layout = v.findViewById(R.id.applicant_list_control_layout);
        // The control layout starts hidden and onBindViewHolder never shows it, so it stays gone
        // on every row of this holder.
        applicant_list_control_layout.setVisibility(View.GONE);
        // The root view is kept so onBindViewHolder can attach the whole-row click listener.
        view = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, final int position) {
        // The adapter must supply an ApplyPersonModel here, otherwise the cast throws.
        final ApplyPersonModel applicantModel = (ApplyPersonModel) dataModel;

        // Hidden on every bind; selection shows only through the button background set in
        // initView.
        applicant_list_item_img_select.setVisibility(View.GONE);
        boolean select = applicantModel.isSelected();
        initView(applicantModel, select);

        ImageLoader.getInstance().displayImage(applicantModel.getProfile_photo(), applicant_list_item_img, options);
        // Both listeners capture the bind-time position. resolveItemClick reads the adapter's list
        // at that index on click, so the index must still match this item when tapped.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                resolveItemClick(position);
            }
        });
        applicant_list_item_select_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resolveItemClick(position);
            }
        });
        
        // The tip is always made visible. A status of 1 shows the completed text, and any other
        // status blanks it so a recycled row does not keep the old text.
        applicant_list_state_tip_text.setVisibility(View.VISIBLE);
        if (applicantModel.getApply_end_status() == 1) {
            applicant_list_state_tip_text.setText("已申请完成");
        }else{
            applicant_list_state_tip_text.setText("");
        }

    }

    /**
     * 初始化布局
     * 
     * @param applicantModel
     * @param select
     */
    private void initView(ApplyPersonModel applicantModel, boolean select) {
        // 用户昵称
        String userName = PostHelper.resolveUserName(applicantModel.getUser_id()+"",
                applicantModel.getUser_name());
        applicant_list_item_name.setText(userName);

        // 用户位置
        String address = "未设置";
        // A null or empty address keeps the placeholder.
        if (!TextUtils.isEmpty(applicantModel.getAddress())) {
            address = applicantModel.getAddress();
        }
        applicant_list_item_position.setText(address);

        // 用户擅长标签信息
        String tags = "未设置";
        StringBuffer tagBuffer = new StringBuffer();
        // Tags are joined by appending '.' after each entry and then removing the trailing one.
        // For tags A and B the buffer goes to "A.B." and then to "A.B".
        if (applicantModel.getOffical_tags_desc() != null && applicantModel.getOffical_tags_desc().size() > 0) {
            for (int i = 0; i < applicantModel.getOffical_tags_desc().size(); i++) {
                tagBuffer.append(applicantModel.getOffical_tags_desc().get(i)).append(".");
            }
            // The removal needs a length above 1. A single empty tag leaves just ".", which is
            // kept and shown.
            if (tagBuffer.length()>1) {
                tagBuffer.deleteCharAt(tagBuffer.length()-1);
            }
        }
        // Only an empty buffer, from a null or empty tag list, keeps the placeholder.
        if (tagBuffer.length() > 0) {
            tags = tagBuffer.toString();
        }
        applicant_list_item_tag.setText(tags);

        // 设置用户申请状态显示时间
        applicant_list_item_time.setText(CommonUtils.stringFromInterval(applicantModel.getCreate_time()));
        
        // The button background reflects the model's isSelected flag, which resolveItemClick
        // toggles.
        if (select) {
            applicant_list_item_select_btn.setBackgroundResource(R.drawable.templat_selected);
        } else {
            applicant_list_item_select_btn.setBackgroundResource(R.drawable.templat_unselect);
        }

        // 设置用户身份类型
        switch (applicantModel.getUser_type()) {
        // Types 1 and 2 hide the gender icon, and type 1 and the default case share the same
        // badge, so an unknown type looks like type 1. Only type 3 shows the gender icon.
        case 1: {// 企业
            applicant_list_item_type.setImageResource(R.drawable.yunquan_qiye);
            applicant_list_item_sex.setVisibility(View.GONE);
            break;
        }
        case 2: {// 工作室
            applicant_list_item_type
                    .setImageResource(R.drawable.yunquan_gongzuoshi);
            applicant_list_item_sex.setVisibility(View.GONE);
            break;
        }
        case 3: {// 个人
            applicant_list_item_type.setImageResource(R.drawable.yunquan_geren);
            applicant_list_item_sex.setVisibility(View.VISIBLE);
            break;
        }
        default: {
            applicant_list_item_type.setImageResource(R.drawable.yunquan_qiye);
            applicant_list_item_sex.setVisibility(View.GONE);
            break;
        }
        }
        
        // 性别，未知性别不设置图标
        switch (applicantModel.getGender()) {
        // Runs after the type switch. For types 1 and 2 it only sets an image on an already hidden
        // view, while an unknown gender hides the icon even for type 3.
        case 0: {// 男
            applicant_list_item_sex
                    .setImageResource(R.drawable.yunquan_nan);
            break;
        }
        case 1: {// 女
            applicant_list_item_sex
                    .setImageResource(R.drawable.yunquan_nv);
            break;
        }
        default: {
            applicant_list_item_sex.setVisibility(View.GONE);
            break;
        }
        }
        // 设置图片事件
        applicant_list_item_img.setOnClickListener(new UserImgOnClick());
        // The model is stored in the avatar's tag so UserImgOnClick can read it back at click
        // time; a new listener object is created on each bind.
        applicant_list_item_img.setTag(applicantModel);
    }
    
    /**
     * 头像点击事件
     * 
     * 
     */
    private class UserImgOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Reads back the model that initView put in the tag; a missing tag ends the click
            // without action.
            ApplyPersonModel applicantModelTemp = (ApplyPersonModel) view
                    .getTag();
            if (applicantModelTemp == null) {
                return;
            }
            JumpUtils.goToContactDetailActivity(view.getContext(),
                    applicantModelTemp.getUser_id());
        }

    }

    /**
     * Toggles the flag on the adapter's stored model, so the change survives the redraw. The
     * posted SelectEvent is created empty and only signals that a selection changed.
     */
    private void resolveItemClick(int position) {
        // 切换条目选中状态
        ApplyPersonModel applicantModel = (ApplyPersonModel) recyclerBaseAdapter.getItemDataList().get(position);
        applicantModel.setIsSelected(!applicantModel.isSelected());
        // 发送选中变化事件
        ApplicantCompleteActivity.SelectEvent event = new ApplicantCompleteActivity.SelectEvent();
        YHApplication.get().getEventBus().post(event);
        // Rebinds every row, which redraws this row's button background from the toggled flag.
        recyclerBaseAdapter.notifyDataSetChanged();
    }
}
