/*
 * A single flag gates all touch handling: while it is set, both handlers return false before
 * ViewPager sees the event, so the pager neither takes gestures from its pages nor swipes.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger paging can be switched off; while locked, pages still change through
 * setCurrentItem.
 */
public class LockableViewPager extends ViewPager {

	/**
	 * Starts false, so a new pager swipes normally until setLocked(true).
	 */
	private boolean locked = false;

	public LockableViewPager(Context context) {
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !locked && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !locked && super.onTouchEvent(ev);
	}
}
