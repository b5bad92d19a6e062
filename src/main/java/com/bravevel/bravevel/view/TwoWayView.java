/*
 * Adapter rows go through rebuildViews into mItemViews, which serves both as the child list and as
 * the lookup by position; onMeasure measures those children and layoutItems places them from the
 * left padding, shifted left by mOffset. Every scroll path (finger moves, setSelection, and a
 * fling stepped in computeScroll) ends in scrollToOffset, which clamps mOffset and lays the rows
 * out again. onInterceptTouchEvent and onTouchEvent share the down point and mIsDragging, so a
 * drag begun in either is carried on by onTouchEvent, and endDrag turns the SwipeRefreshLayout
 * back on.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the rows of a ListAdapter (picture strips, tag strips, visitor avatars). The
 * rows are laid out left to right with an item margin between them and the strip is scrolled and
 * flung with the finger. Rows are made once per data change (the strips are short). A tap on a row
 * goes to the OnItemClickListener; in single choice mode one position can be checked, and the
 * rows are rebound when it changes so the adapter can draw the checked one. While the finger
 * scrolls the strip, the SwipeRefreshLayout it sits in is switched off.
 */
public class TwoWayView extends AdapterView<ListAdapter> {

	/**
	 * Only SINGLE keeps a checked position; setChoiceMode(NONE) clears it.
	 */
	public enum ChoiceMode {
		NONE, SINGLE
	}

	/**
	 * setScrollState reports TOUCH_SCROLL when a drag starts, FLING after a fast lift, and IDLE
	 * after a slow lift, a cancel, or the end of a fling.
	 */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(TwoWayView view, int scrollState);

		/**
		 * Called after every layout and when a listener is set; with no row visible,
		 * firstVisibleItem is 0 and visibleItemCount is 0.
		 */
		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private ListAdapter mAdapter;
	/**
	 * Any change or invalidation of the data rebuilds every row, passing false so the old views
	 * can be handed back as convertView.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildViews(false);
		}

		@Override
		public void onInvalidated() {
			rebuildViews(false);
		}
	};
	/**
	 * Children in adapter order, so index i is adapter position i; setSelection, the visible
	 * position lookups and performClickAt all rely on this.
	 */
	private final List<View> mItemViews = new ArrayList<View>();

	private int mItemMargin = 0;
	/**
	 * Pixels scrolled from the start, kept in 0..getMaxOffset; e.g. content 500 wide in an inner
	 * width of 300 allows 0..200.
	 */
	private int mOffset = 0;
	private ChoiceMode mChoiceMode = ChoiceMode.NONE;
	private int mCheckedPosition = INVALID_POSITION;

	private OnScrollListener mOnScrollListener;
	/**
	 * Last state reported, so listeners hear only real changes.
	 */
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	/**
	 * mDownX and mDownY are the down point used for the slop test; mLastX is the previous x of a
	 * drag, from which each move's delta is taken.
	 */
	private float mDownX, mDownY, mLastX;
	/**
	 * True from startDrag until endDrag; while it is true, onInterceptTouchEvent takes the gesture
	 * away from the rows.
	 */
	private boolean mIsDragging;

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinimumVelocity = vc.getScaledMinimumFlingVelocity();
		mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
		setClickable(true);
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached first, so its later changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The scroll position and the checked row belong to the old data, so both start over.
		mOffset = 0;
		mCheckedPosition = INVALID_POSITION;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// true means no old view is reused, because those views came from the other adapter.
		rebuildViews(true);
	}

	/** Builds (or, with reuse, rebinds) one view per adapter row. */
	private void rebuildViews(boolean fresh) {
		// A copy is taken before the list is cleared, so the old views can still be offered back
		// as convertView.
		List<View> old = new ArrayList<View>(mItemViews);
		removeAllViewsInLayout();
		mItemViews.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A view is reused only when rebuilding for the same adapter and only with a single
			// view type, because then any old view fits any row; row i gets back the view row i
			// had.
			View convert = (!fresh && i < old.size() && mAdapter.getViewTypeCount() == 1) ? old.get(i) : null;
			View child = mAdapter.getView(i, convert, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			// addViewInLayout skips a layout request for each row; one requestLayout follows the
			// loop.
			addViewInLayout(child, -1, lp, true);
			mItemViews.add(child);
		}
		updateCheckedStates();
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Rows without their own params wrap their width and fill the strip's height.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setItemMargin(int itemMargin) {
		mItemMargin = itemMargin;
		requestLayout();
	}

	public int getItemMargin() {
		return mItemMargin;
	}

	public void setChoiceMode(ChoiceMode choiceMode) {
		mChoiceMode = choiceMode;
		if (choiceMode == ChoiceMode.NONE) {
			mCheckedPosition = INVALID_POSITION;
		}
	}

	public ChoiceMode getChoiceMode() {
		return mChoiceMode;
	}

	public int getCheckedItemPosition() {
		// Outside SINGLE mode no row counts as checked, whatever mCheckedPosition holds.
		return mChoiceMode == ChoiceMode.SINGLE ? mCheckedPosition : INVALID_POSITION;
	}

	/** In single choice mode checking a row unchecks the one checked before. */
	public void setItemChecked(int position, boolean value) {
		if (mChoiceMode != ChoiceMode.SINGLE) {
			return;
		}
		// Unchecking clears only the row that is checked; e.g. with 2 checked, setItemChecked(5,
		// false) keeps 2 and setItemChecked(2, false) leaves none.
		int newChecked = value ? position : (mCheckedPosition == position ? INVALID_POSITION : mCheckedPosition);
		if (newChecked != mCheckedPosition) {
			mCheckedPosition = newChecked;
			// Rebinding lets the adapter style the row at getCheckedItemPosition.
			rebuildViews(false);
		}
	}

	private void updateCheckedStates() {
		for (int i = 0; i < mItemViews.size(); i++) {
			mItemViews.get(i).setActivated(i == mCheckedPosition);
		}
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		if (listener != null) {
			// Reports the current visible range at once.
			reportScroll();
		}
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		mSwipeRefreshLayout = swipeRefreshLayout;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < mItemViews.size()) {
			// The row's start in content coordinates is its left edge plus mOffset minus the
			// padding; e.g. padding 10, offset 50, left 110 gives 150, which is then clamped.
			scrollToOffset(mItemViews.get(position).getLeft() + mOffset - getPaddingLeft());
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		int left = getPaddingLeft();
		for (int i = 0; i < mItemViews.size(); i++) {
			// A row counts once its right edge passes the padding edge, so a row partly cut off on
			// the left is still first.
			if (mItemViews.get(i).getRight() > left) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public int getLastVisiblePosition() {
		int right = getWidth() - getPaddingRight();
		for (int i = mItemViews.size() - 1; i >= 0; i--) {
			if (mItemViews.get(i).getLeft() < right) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childAvailableHeight = Math.max(0, heightSize - getPaddingTop() - getPaddingBottom());
		int maxChildHeight = 0;
		for (View child : mItemViews) {
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A row with a fixed width gets exactly that width; every other row is measured at its
			// own wanted width with no limit, because the strip scrolls horizontally.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			// A fixed height is exact. Under an unlimited parent the row picks its own height. A
			// filling row in an exact strip gets the inner height exactly. Otherwise the inner
			// height is only an upper bound.
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(childAvailableHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(childAvailableHeight, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// Width always takes the parent's size; wider content is scrolled instead.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Without an exact height, the strip is as tall as its tallest row plus padding,
			// capped by an AT_MOST size.
			height = maxChildHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private void layoutItems() {
		// Clamped here too, because a change of data or size can shrink the maximum below the
		// current offset.
		mOffset = Math.max(0, Math.min(mOffset, getMaxOffset()));
		// E.g. padding 10, offset 30, rows 100 wide and margin 8 give lefts of -20, 88 and 196.
		int left = getPaddingLeft() - mOffset;
		int top = getPaddingTop();
		for (View child : mItemViews) {
			int w = child.getMeasuredWidth();
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			left += w + mItemMargin;
		}
		reportScroll();
	}

	private int getContentWidth() {
		int width = 0;
		for (int i = 0; i < mItemViews.size(); i++) {
			width += mItemViews.get(i).getMeasuredWidth();
			// Margins go only between rows, so n rows add n - 1 margins.
			if (i > 0) {
				width += mItemMargin;
			}
		}
		return width;
	}

	private int getMaxOffset() {
		int visible = getWidth() - getPaddingLeft() - getPaddingRight();
		// Zero when everything fits, so a short strip never scrolls.
		return Math.max(0, getContentWidth() - visible);
	}

	private void scrollToOffset(int offset) {
		int clamped = Math.max(0, Math.min(offset, getMaxOffset()));
		// Nothing is laid out again when the clamp leaves the offset unchanged, e.g. when dragging
		// further at either end.
		if (clamped != mOffset) {
			mOffset = clamped;
			layoutItems();
			invalidate();
		}
	}

	private void reportScroll() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			// E.g. first 2 and last 4 give 3 visible rows.
			int visible = (first == INVALID_POSITION || last == INVALID_POSITION) ? 0 : last - first + 1;
			mOnScrollListener.onScroll(this, Math.max(first, 0), visible, mItemViews.size());
		}
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A down during a fling counts as a drag at once, so catching the strip stops it and
			// keeps the tap from the rows.
			mIsDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Only a mostly horizontal move past the touch slop becomes a drag; vertical moves
			// stay with the rows and the parents.
			if (!mIsDragging && dx > mTouchSlop && dx > dy) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture that never became a drag is reset here; onTouchEvent ends a real drag.
			if (!mIsDragging) {
				endDrag();
			}
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent and a cancel to the touched
		// row.
		return mIsDragging;
	}

	private void startDrag(float x) {
		mIsDragging = true;
		mLastX = x;
		if (getParent() != null) {
			// Keeps parents such as a vertical scroll view from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(false);
		}
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private void endDrag() {
		mIsDragging = false;
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		// The tracker is created at the first event and recycled in endDrag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mScroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			if (!mIsDragging) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > mTouchSlop && dx > dy) {
					startDrag(x);
				}
			}
			if (mIsDragging) {
				// A finger moving left makes x smaller and the delta positive, which scrolls
				// further into the content.
				int delta = (int) (mLastX - x);
				mLastX = x;
				scrollToOffset(mOffset + delta);
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (mIsDragging) {
				// Velocity in pixels per second, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				endDrag();
				if (Math.abs(velocity) > mMinimumVelocity && getMaxOffset() > 0) {
					// Velocity is negated because a finger moving right lowers the offset; the
					// fling is bounded to 0..getMaxOffset, and computeScroll steps it.
					mScroller.fling(mOffset, 0, -velocity, 0, 0, getMaxOffset(), 0, 0);
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postInvalidateOnAnimation();
				} else {
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				endDrag();
				// A gesture that never passed the slop counts as a tap on the row under it.
				performClickAt(ev.getX(), ev.getY());
			}
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void performClickAt(float x, float y) {
		for (int i = 0; i < mItemViews.size(); i++) {
			View child = mItemViews.get(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// A tap on a margin or on padding hits no row and does nothing.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves the offset to the scroller's position and asks for another frame until
		// the fling finishes, then reports IDLE.
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				postInvalidateOnAnimation();
			}
		}
	}
}
