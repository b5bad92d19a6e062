/*
 * Fills the intro card of a post with its location, its official tags and its custom tags, and
 * hides any row whose text is empty. Each bind recomputes the visibility of every row, so a
 * recycled holder never keeps a row from an earlier post.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.view.ItemALayout;
import com.bravevel.bravevel.view.ItemInputLayout;

public class CardPostIntroHolder extends BaseCardHolder{
	public static final int VIEW_CARD_POST_INTRO = R.layout.layout_card_post_intro;
	
	public CardPostIntroHolder(Context context, View view) {
		super(context, view);
	}

	private ItemALayout mTag;
	private ItemInputLayout mOtherTag;
	private ItemALayout mLocation;
	private View mLineOne;
	private View mLineTwo;
	
	@Override
	public void createItemView(View view) {
		mTag = (ItemALayout) view.findViewById(R.id.tag);
		mOtherTag = (ItemInputLayout) view.findViewById(R.id.other_tag);
		mLocation = (ItemALayout) view.findViewById(R.id.location);
		mLineOne = view.findViewById(R.id.card_post_intro_line_one);
		mLineTwo = view.findViewById(R.id.card_post_intro_line_two);

	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int pos) {
		PostsInfoModel postsInfo = (PostsInfoModel) dataModel;
		initView(postsInfo);
	}
	
    private void initView(PostsInfoModel postsInfo) {
        //地点
        mLocation.setName("5", postsInfo.getLocation_desc());
        mLocation.setNameSingleLine(false);
        mLocation.setNameSelected(true);
        // TextUtils.isEmpty treats null and "" alike; an empty location hides both the location
        // row and the first divider line.
        if (TextUtils.isEmpty(postsInfo.getLocation_desc())) {
            mLocation.setVisibility(View.GONE);
            mLineOne.setVisibility(View.GONE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
            mLineOne.setVisibility(View.VISIBLE);
        }
        //tag
        if (TextUtils.isEmpty(postsInfo.getOffical_tags_desc())) {
            // With no official tags, the row still gets the never-set text but is hidden, together
            // with the second divider.
            mTag.setValue(context.getString(R.string.never_set));
            mTag.setVisibility(View.GONE);
            mLineTwo.setVisibility(View.GONE);
        }else {
            mTag.setValue(postsInfo.getOffical_tags_desc());
            mTag.setVisibility(View.VISIBLE);
            mLineTwo.setVisibility(View.VISIBLE);
        }
        //自定义 tag
        if (TextUtils.isEmpty(postsInfo.getCustom_tags())) {
            mOtherTag.getInputEditText().setText(context.getString(R.string.never_set));
            mOtherTag.setVisibility(View.GONE);
        }else {
            mOtherTag.getInputEditText().setText(postsInfo.getCustom_tags());
            mOtherTag.setVisibility(View.VISIBLE);
        }
        // The custom-tag input is turned into a read-only label: its text is right-aligned and
        // vertically centred, gray, and disabled so it can't be edited. This runs on every bind,
        // whichever branch was taken.
        mOtherTag.getInputEditText().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mOtherTag.getInputEditText().setTextColor(
                context.getResources().getColor(R.color.common_text_color_gray));
        mOtherTag.getInputEditText().setEnabled(false);
        
        String location_desc = postsInfo.getLocation_desc();
        mLocation.setName("5",location_desc);
        mLocation.setNameSingleLine(false);
        mLocation.setNameSelected(true);
    }
}
