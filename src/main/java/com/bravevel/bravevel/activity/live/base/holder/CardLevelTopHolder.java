/*
 * Binds the header of the score page from a CardLevelTopModel. It shows the name, an avatar loaded
 * with Universal Image Loader, a gender icon, the scope text, the progress bar, and a row of cloud
 * icons whose number and image come from the model. It also wires two taps: the score history
 * opens only when the card's user is the signed-in user, while the level info page opens for
 * anyone.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ActivityCloudLevelInfo;
import com.bravevel.bravevel.activity.live.ActivityCloudLevelList;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.CardLevelTopModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

/**
 * 云积分主头像等级
 */
public class CardLevelTopHolder extends RecyclerItemViewHolder {

    public static final int activity_cloud_level_top = R.layout.activity_cloud_level_top; //视图id


    public View v;
    private DisplayImageOptions options;
    public Context context;


    public CardLevelTopHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;

    }

    @Override
    public void createItemView(View itemView) {
        v = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        final CardLevelTopModel card = (CardLevelTopModel) model;


        TextView nameText = (TextView) v.findViewById(R.id.name);
        ImageView sexView = (ImageView) v.findViewById(R.id.six);
        ImageView head = (ImageView) v.findViewById(R.id.head);
        TextView title_scope=(TextView)v.findViewById(R.id.title_scope);
        ProgressBar  bar=(ProgressBar) v.findViewById(R.id.my_progress5);
        final LinearLayout  cloudlist=(LinearLayout)v.findViewById(R.id.cloudlist);
        // ProgressBar clamps the value to its range, so a progress outside 0 to max shows as empty
        // or full.
        bar.setProgress(card.getProgress());
        title_scope.setText(card.getScope());

        nameText.setText(card.getName());
        ImageLoader.getInstance().displayImage(card.getProfilephoto(), head,
                PostHelper.getDefaultDisplayImageOptionsHead(context));
        // Only a gender equal to GENDER_WOMEN gets the female icon, and every other value gets the
        // male icon.
        if(AgentConstants.GENDER_WOMEN.intValue() == card.getGender())
        {
            sexView.setImageResource(R.drawable.yunquan_nv);
        } else {
            sexView.setImageResource(R.drawable.yunquan_nan);
        }
        // One LayoutParams object is shared by every generated icon, giving each a 10-pixel left
        // margin, since setMargins takes pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,0,0,0);
        // Clearing first keeps the number of icons equal to getCount on a recycled holder, because
        // otherwise icons from earlier binds would pile up. A count of zero or less adds none.
        cloudlist.removeAllViews();
        // 按数量添加云图标
        for(int  i=0;i<card.getCount();i++)
        {
            ImageView iv = new ImageView(context);
            iv.setImageResource(card.getImg());
            iv.setLayoutParams(lp);
            cloudlist.addView(iv);
        }

        v.findViewById(R.id.my_point_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are compared as strings with equals, so the card's user_id must be
                // non-null. The stored user is read through the application context rather than
                // the holder's context. Other users' taps do nothing.
                if(card.getUser_id().equals(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id())) {
                    // The target screen receives the user's id under the extra key "user_id".
                    Intent tIntent = new Intent(context, ActivityCloudLevelList.class);
                    tIntent.putExtra("user_id", card.getUser_id());
                    context.startActivity(tIntent);
                }
            }
        });
        v.findViewById(R.id.cloud_level_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the level rules page from the holder's context, with no condition and no
                // extras.
                Intent tIntent = new Intent(context, ActivityCloudLevelInfo.class);
                context.startActivity(tIntent);
            }
        });

    }



}
