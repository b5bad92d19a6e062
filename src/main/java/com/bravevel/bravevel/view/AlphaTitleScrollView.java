package com.bravevel.bravevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView under a title bar that fades in as the page header scrolls away. Each scroll reports
 * an alpha from 0 (header fully shown) to 255 (header scrolled up behind the title), with the same
 * value as a fraction, and sets it on the title's background.
 */
public class AlphaTitleScrollView extends ScrollView {

	private View title;
	private View head;
	private int headHeight;
	private OnAlphaTitleScrollChangedListener onAlphaTitleScrollChangedListener;

	public AlphaTitleScrollView(Context context) {
		super(context);
	}

	public AlphaTitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaTitleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The fade runs over the height the head view has when scrolling happens. */
	public void setTitleAndHead(View title, View head) {
		this.title = title;
		this.head = head;
	}

	/** The fade runs over a fixed head height in pixels. */
	public void setTitleAndHead(View title, int headHeight) {
		this.title = title;
		this.head = null;
		this.headHeight = headHeight;
	}

	public void setOnAlphaTitleScrollChangedListener(OnAlphaTitleScrollChangedListener listener) {
		this.onAlphaTitleScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (title == null) {
			return;
		}
		int range = (head != null ? head.getHeight() : headHeight) - title.getHeight();
		float percent;
		if (range <= 0) {
			percent = t > 0 ? 1f : 0f;
		} else {
			percent = Math.max(0f, Math.min(1f, (float) t / range));
		}
		int alpha = (int) (percent * 255);
		if (title.getBackground() != null) {
			title.getBackground().setAlpha(alpha);
		}
		if (onAlphaTitleScrollChangedListener != null) {
			onAlphaTitleScrollChangedListener.onAlphaTitleScroll(alpha, percent);
		}
	}

	public interface OnAlphaTitleScrollChangedListener {
		void onAlphaTitleScroll(int alpha, float alphaPercent);
	}
}
