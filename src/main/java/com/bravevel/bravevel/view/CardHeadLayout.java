/*
 * Header block that inflates a tag image, a head image and a tag dot into itself. It shows or
 * hides the tag pair according to post flags. The tag and its dot are always shown, hidden and
 * given new backgrounds together.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravevel.bravevel.R;

public class CardHeadLayout extends LinearLayout{
	private LinearLayout mWholeLayout;
	private ImageView tag;
	private ImageView head;
	private ImageView tagDot;

	public ImageView getTag() {
		return tag;
	}
	public void setTag(ImageView tag) {
		this.tag = tag;
	}
	public ImageView getHead() {
		return head;
	}
	public void setHead(ImageView head) {
		this.head = head;
	}
	public ImageView getTagDot() {
		return tagDot;
	}
	public void setTagDot(ImageView tagDot) {
		this.tagDot = tagDot;
	}
	public CardHeadLayout(Context context) {
		super(context);
		initView(null, context);
	}
	public CardHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs,context);
	}
	public CardHeadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs,context);
	}
	private void initView(AttributeSet attrs,final Context context){
		TypedArray typedArray=this.getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
		typedArray.recycle();
		// Passing this as root attaches the inflated children here, so the three lookups search
		// this view's own tree.
		mWholeLayout=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_head, this);
		tag = (ImageView) mWholeLayout.findViewById(R.id.tag);
		head = (ImageView) mWholeLayout.findViewById(R.id.head);
		tagDot = (ImageView) mWholeLayout.findViewById(R.id.tag_dot);
	}
	public void showTag(){
		tag.setVisibility(VISIBLE);
		tagDot.setVisibility(VISIBLE);
	}
	public void hiddenTag(){
		tag.setVisibility(GONE);
		tagDot.setVisibility(GONE);
	}
	/**
	 * Type 2 shows the tag_huo pair. Type 1 first hides the tags, then shows the tag_tg pair only
	 * when isPromotion is 1. Any other type leaves the current state as it is. A dPromotion of 1
	 * then overrides all of this: for example, type 1 with isPromotion 0 and dPromotion 1 ends
	 * with the promotion word/yuan pair visible.
	 */
	public void setTagImage(int type,int isDrafts,int isPromotion,int dPromotion){
		if(type == 2){
			tag.setBackgroundResource(R.drawable.tag_huo);
			tagDot.setBackgroundResource(R.drawable.tag_huo_dot);
			showTag();
		}else if(type==1){
			hiddenTag();
			if(isPromotion == 1){
				showTag();
				tag.setBackgroundResource(R.drawable.tag_tg);
				tagDot.setBackgroundResource(R.drawable.tag_tg_dot);
			}
		}
		if(dPromotion == 1){
			showTag();
			tag.setBackgroundResource(R.drawable.headtag_promotion_word);
			tagDot.setBackgroundResource(R.drawable.headtag_promotion_yuan);
		}
	}
	
}
