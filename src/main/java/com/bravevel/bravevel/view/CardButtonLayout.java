/*
 * Compound bar that inflates four counter text views (read, praise, comment, forward) into itself
 * and passes their taps to one optional OnButtonListener. It keeps an int count and a display
 * string for each counter. Callers fill the counts one at a time through the setX(key, value)
 * methods or all at once through setKeyValue. The praise icon is swapped through like or
 * setPostPraise, and addReadCount counts up from whatever read count was last set.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class CardButtonLayout extends LinearLayout{
	private LinearLayout mWholeLayout;
	private TextView mPostRead;//阅读
	private TextView mPostPraise;//点赞
	private TextView mPostComment;//评论
	private TextView mPostForward;//转发
	
	private int readKey;
	private String readValue;
	private int praiseKey;
	private String praiseValue;
	private int commentKey;
	private String commentValue;
	private int forwardKey;
	private String forwardValue;
	
	/**
	 * Single receiver for all four taps. It stays null until setOnButtonListener is called, and
	 * each click handler checks for null, so taps before that are dropped.
	 */
	private OnButtonListener mOnButtonListener;
	public interface OnButtonListener{
		void onPostRead();
		void onPostPraise();
		void onPostComment();
		void onPostForward();
	}
	public void setOnButtonListener(OnButtonListener onButtonListener){
		mOnButtonListener=onButtonListener;
	}

	public CardButtonLayout(Context context) {
		super(context);
		initView(null);
	}
	public CardButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	public CardButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	public TextView getPostPraise() {
		return mPostPraise;
	}
	private void initView(AttributeSet attrs){
		// Inflating with this as root attaches the layout's children to this view and returns
		// this. So mWholeLayout is the same object, and the lookups below search its children.
		mWholeLayout=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_card_button, this);
		mPostRead=(TextView) mWholeLayout.findViewById(R.id.post_read);
		mPostPraise=(TextView) mWholeLayout.findViewById(R.id.post_praise);
		mPostComment=(TextView) mWholeLayout.findViewById(R.id.post_comment);
		mPostForward=(TextView) mWholeLayout.findViewById(R.id.post_forward);
		
		mPostRead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener!=null){
					mOnButtonListener.onPostRead();
				}
			}
		});
		
		mPostPraise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener!=null){
					mOnButtonListener.onPostPraise();
				}
			}
		});
		// Forward and comment taps are bound to the wrapper views post_forward_view and
		// post_comment_view, not to the text views, so the whole area around each count responds.
		mWholeLayout.findViewById(R.id.post_forward_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener!=null){
					mOnButtonListener.onPostForward();
				}
			}
		});
		mWholeLayout.findViewById(R.id.post_comment_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener!=null){
					mOnButtonListener.onPostComment();
				}
			}
		});
	}
	/**
	 * Increments the stored read count and routes it through setRead, so the field, the stored
	 * string and the text stay in step. For example, after setRead(5, "5") a call shows "6".
	 */
	public void addReadCount(){
		readKey+=1;
		setRead(readKey, ""+readKey);
	}
	/**
	 * A value of 1 shows the light praise icon, and any other value restores the normal one, on
	 * the left of the praise text at intrinsic size. It has the same effect as setPostPraise.
	 */
	public void like(int liked){
		if(liked == 1){
			Drawable drawable = this.getResources().getDrawable(R.drawable.card_praise_light);
			mPostPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}else{
			Drawable drawable = this.getResources().getDrawable(R.drawable.card_praise);
			mPostPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
	
	public void setPostPraise(int liked) {
		if(liked == 1){
			Drawable drawable = this.getResources().getDrawable(R.drawable.card_praise_light);
			mPostPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}else{
			Drawable drawable = this.getResources().getDrawable(R.drawable.card_praise);
			mPostPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
	public void setRead(int key,String value){
		readKey = key;
		readValue = value;
		mPostRead.setText(value);
	}
	public void setPraise(int key,String value){
		praiseKey = key;
		praiseValue = value;
		mPostPraise.setText(value);
	}
	public void setComment(int key,String value){
		commentKey = key;
		commentValue = value;
		mPostComment.setText(value);
	}
	public void setForward(int key,String value){
		forwardKey = key;
		forwardValue = value;
		mPostForward.setText(value);
	}
	
	/**
	 * Sets all four counts at once and shows each as its decimal text, but leaves the stored value
	 * strings from the single setters unchanged.
	 */
	public void setKeyValue(int tReadKey, int tPraiseKey, int tCommentKey,
			int tForwardKey) {
		readKey = tReadKey;
		praiseKey = tPraiseKey;
		commentKey = tCommentKey;
		forwardKey = tForwardKey;
		mPostRead.setText(""+tReadKey);
		mPostPraise.setText(""+tPraiseKey);
		mPostForward.setText(""+tForwardKey);
		mPostComment.setText(""+tCommentKey);
	}
}
