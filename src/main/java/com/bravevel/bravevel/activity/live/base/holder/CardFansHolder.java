/*
 * Binds one CardFansModel into a fan list row: avatar, address, a tag line, the name with a
 * user-type icon, a gender icon and a contact button. The contact field sets the button's
 * background, size, visibility and tap behaviour. A tap on the button posts a UserFansInfoEvent on
 * the app event bus, and a tap on the avatar opens a service or contact detail page depending on
 * user type. createItemView saves the item view and the button's layout size, which each bind
 * restores before it may shrink the button again.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.UserFansActivity;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.CardFansModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;

public class CardFansHolder extends RecyclerItemViewHolder {

    public static final int VIEW_CARD_FINS = R.layout.layout_card_fans;
    public View v;
    public Context context;
    private DisplayImageOptions options;
    private DisplayImageOptions options_service;
    /**
     * Original size of the contact button from the layout, captured once so that a bind which
     * shrinks the button can be undone by the next bind.
     */
    private int contactWidth;
    private int contactHeight;


    public CardFansHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.default_avatar) //设置图片被加载期间显示的图片
                .showImageOnFail(R.drawable.default_avatar) //设置图片加载/解码过程中错误时候显示的图片
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))) //设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true) //是否緩存都內存中
                .cacheOnDisk(true) //是否緩存到sd卡上
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Avatar options used only for service-type users; apart from the placeholder they match
        // options.
        options_service = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shape_round_gray_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.shape_round_gray_bg) // 设置图片被加载期间显示的图片
                .showImageOnFail(R.drawable.shape_round_gray_bg) // 设置图片加载/解码过程中错误显示的图片
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))) // 设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public void createItemView(View itemView) {
        v = itemView;
        // Width and height are copied as ints, so later changes to the button's params leave the
        // saved values unchanged.
        ViewGroup.LayoutParams contactLp = itemView.findViewById(R.id.contact).getLayoutParams();
        contactWidth = contactLp.width;
        contactHeight = contactLp.height;

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position) {
        // Declared final so the click listeners below can still read the card after this method
        // returns.
        final CardFansModel card = (CardFansModel) recyclerDataModel;

        TextView name = (TextView) v.findViewById(R.id.name);
        TextView address = (TextView) v.findViewById(R.id.address);
        TextView tag = (TextView) v.findViewById(R.id.tag);
        ImageView iv = (ImageView) v.findViewById(R.id.contact);
        ImageView head = (ImageView) v.findViewById(R.id.head);
        ImageView sex = (ImageView) v.findViewById(R.id.sex);
        TextView headTop = (TextView) v.findViewById(R.id.head_top);
        // Service users get the options_service placeholder, and every other type uses the default
        // avatar placeholder.
        if (card.getUser_type() != AgentConstants.USER_TYPE_SERVICE) {

            ImageLoader.getInstance().displayImage(card.getProfile_photo(), head, options);
        } else {
            ImageLoader.getInstance().displayImage(card.getProfile_photo(), head, options_service);
        }
        if (card.getAddress() == null || card.getAddress().equals("")) {
            address.setText("未设置");
        } else {
            address.setText(card.getAddress());
        }
        String temp = "未设置";
        // For normal fans the tag line joins offical_tags_desc with commas, so ["A","B","C"] gives
        // "A,B,C". An empty array gives back the placeholder, and a null array leaves the
        // placeholder untouched. In find-people mode the skill is shown instead, or the
        // placeholder if the skill is empty.
        if (!card.isFindPeople()) {
            if (card.getOffical_tags_desc() != null) {
                temp = "";

                for (int i = 0; i < card.getOffical_tags_desc().length; i++) {
                    temp += card.getOffical_tags_desc()[i] + "";
                    // A comma goes only between elements: when i + 1 equals the length, this is
                    // the last element and nothing is appended.
                    if (i + 1 == card.getOffical_tags_desc().length) {
                    } else {
                        temp += ",";
                    }
                }
                if (card.getOffical_tags_desc().length <= 0) {
                    temp = "未设置";
                }
            }

        } else {
            if (!TextUtils.isEmpty(card.getSkill())) {
                temp = card.getSkill();
            }
        }

        tag.setText(temp);
        String userName = PostHelper.resolveUserName(card.getUser_id(), card.getUser_name());

        // Each branch sets the name icon, the sex visibility and the head_top visibility, so
        // nothing carries over from an earlier bind. Only service users get no icon and show
        // head_top, and only the final branch shows the sex icon.
        if (AgentConstants.USER_TYPE_ENTERPRISE == card.getUser_type()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.yunquan_qiye);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(drawable, null, null, null);
            name.setText(userName);
            sex.setVisibility(View.GONE);
            headTop.setVisibility(View.GONE);

        } else if (AgentConstants.USER_TYPE_STUDIO == card.getUser_type()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.yunquan_gongzuoshi);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(drawable, null, null, null);
            name.setText(userName);
            sex.setVisibility(View.GONE);
            headTop.setVisibility(View.GONE);

        } else if (AgentConstants.USER_TYPE_SERVICE == card.getUser_type()) {
            name.setCompoundDrawables(null, null, null, null);
            name.setText(userName);
            sex.setVisibility(View.GONE);
            headTop.setVisibility(View.VISIBLE);

        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.yunquan_geren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(drawable, null, null, null);
            name.setText(userName);
            sex.setVisibility(View.VISIBLE);
            headTop.setVisibility(View.GONE);

        }

        // Gender 0 selects one icon and any other value the other, and this is set even while the
        // sex view is gone.
        if (card.getGender() == 0) {
            sex.setImageResource(R.drawable.yunquan_nan);
        } else {
            sex.setImageResource(R.drawable.yunquan_nv);
        }
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Non-service users are opened by a numeric id, so Long.parseLong throws
                // NumberFormatException at tap time if the user id is not a number.
                if (AgentConstants.USER_TYPE_SERVICE == card.getUser_type()) {
                    CloudSearchHelper.jumpToServiceDetail(context, card.getUser_id());
                } else {
                    JumpUtils.goToContactDetailActivity(context, Long.parseLong(card.getUser_id()));
                }
            }


        });
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Contact state 3 is the arrow state below, and taps in that state post no event.
                if (card.getContact() !=3){
                    YHApplication.get().getEventBus().post(new UserFansActivity.UserFansInfoEvent(view, card));
                }
            }
        });
        // Visibility and size are reset before the state checks because an earlier bind may have
        // hidden the button or shrunk it for state 3.
        iv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams contactParams = iv.getLayoutParams();
        contactParams.width = contactWidth;
        contactParams.height = contactHeight;
        iv.setLayoutParams(contactParams);
        // The branches are checked in order, so if one of the UserFansActivity constants equals 3
        // or 99, its earlier branch wins. State 3 shows an arrow sized 10 by 18 dp and swaps in an
        // empty listener, which replaces the one set above so taps do nothing. State 99 hides the
        // button but keeps its space, and any other value removes it from the layout.
        if (card.getContact() == UserFansActivity.FANS_UNADD) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.follow_btn_selector);
            iv.setBackground(drawable);
        } else if (card.getContact() == UserFansActivity.FANS_ISEACH) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.both_follow_btn_selector);
            iv.setBackground(drawable);
        } else if (card.getContact() == UserFansActivity.FANS_ISADD) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.followed_selector);
            iv.setBackground(drawable);

        } else if (card.getContact() == 3) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.detail_arrow_icon);
            CommonUtils.setViewHeight(iv, AgentUtils.dip2px(context, 10f), AgentUtils.dip2px(context, 18f));
            iv.setBackground(drawable);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (card.getContact() == 99) {
            iv.setVisibility(View.INVISIBLE);

        }else{
            iv.setVisibility(View.GONE);
        }
    }
}
