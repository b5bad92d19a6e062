/*
 * The wheel paints its items itself. Each frame it asks the adapter for the views around
 * currentItem, measures them inside an unattached LinearLayout, draws them shifted by
 * scrollingOffset, and then adds the two lines and the edge fades. Drags feed doScroll directly;
 * flings and programmatic turns run a Scroller whose movement computeScroll passes to doScroll,
 * and justify ends a turn with a short scroll to the nearest item. doScroll is where currentItem
 * changes during a turn, and it keeps the leftover pixels in scrollingOffset. Item height is
 * measured from the current item and cached until invalidateWheel or onMeasure clears it.
 */
package com.galravan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.galravan.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel. It shows an odd number of the adapter's items, the current one in the
 * middle between two lines; dragging or flinging turns the wheel and, when it stops, it settles
 * on the nearest item. Listeners hear when the current item changes, when scrolling starts and
 * finishes, and when an item is tapped.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds for a programmatic scroll; justify uses half of it.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Lines on both sides of the current item. */
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached height of one item in pixels; 0 means it has not been measured yet.
	 */
	private int itemHeight = 0;
	private boolean isCyclic = false;

	/** Pixels the items are moved from their resting place while the wheel turns. */
	private int scrollingOffset;
	/**
	 * True between onScrollingStarted and onScrollingFinished, so each of the two callbacks goes
	 * out once per turn.
	 */
	private boolean isScrollingPerformed;
	private final Scroller scroller;
	/**
	 * The last scroller Y that computeScroll read. Scroller positions become deltas against it, so
	 * it is reset to 0 before each new scroller run.
	 */
	private int lastScrollY;
	private final GestureDetector gestureDetector;

	/** Holds the item views while they are measured and drawn; never attached. */
	private final LinearLayout itemsLayout;
	private final Paint linePaint = new Paint();
	private GradientDrawable topShadow, bottomShadow;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// When the data shrinks below the current item, the selection moves to the new last
			// item (0 for an empty list) and any partial offset is dropped.
			int count = getItemsCount();
			if (currentItem >= count) {
				currentItem = Math.max(count - 1, 0);
				scrollingOffset = 0;
			}
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(1);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or an animated scroll stops the scroller where it is, and
				// the drag carries on from that offset.
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated. Dragging down
				// then gives a positive delta, which moves the items down and selects earlier
				// items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at 0 with an almost unbounded range. The velocity is negated
				// here and the delta is negated again in computeScroll, so a fling moves the items
				// the same way as a drag.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				startScrolling();
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					// Rounds the tap's offset from the centre to whole items, half away from zero.
					// With itemHeight 40, a tap 25 px below the centre gives (25+20)/40 = 1, one
					// item down, and a tap 15 px below gives 35/40 = 0, the current item.
					int distance = (int) e.getY() - getHeight() / 2;
					int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
					int index = currentItem + items;
					// On a cyclic wheel any index is valid, and it is wrapped before being
					// reported.
					if (isValidItemIndex(index)) {
						notifyClickListenersAboutClick(normalize(index));
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter stops notifying this wheel before the new one is observed.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter restarts at item 0 without telling the changing listeners.
		currentItem = 0;
		scrollingOffset = 0;
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	/** An even count is shown as the next odd count, so one item sits in the middle. */
	public void setVisibleItems(int count) {
		// For example 4 becomes 5 and 0 becomes 1.
		visibleItems = count % 2 == 0 ? count + 1 : count;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. Animated, the wheel
	 * turns to the item and the change is reported as it passes.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// With 10 items, -1 becomes 9 and 12 becomes 2.
				index = normalize(index);
			} else {
				return;
			}
		}
		if (index == currentItem) {
			return;
		}
		// Animating needs a measured itemHeight to turn items into pixels, so before the first
		// layout the change is applied at once.
		if (animated && itemHeight > 0) {
			scroll(index - currentItem);
		} else {
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/** Turns the wheel by itemsToScroll items. */
	public void scroll(int itemsToScroll) {
		// Any running fling or settle is dropped. lastScrollY is reset to match the new scroller,
		// which starts at 0, while the current offset is kept.
		scroller.forceFinished(true);
		lastScrollY = 0;
		// A positive count moves the scroller to positive Y, which computeScroll turns into
		// negative deltas. The items then move up and later items come to the middle.
		scroller.startScroll(0, 0, 0, itemsToScroll * itemHeight, SCROLL_DURATION);
		startScrolling();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	public void invalidateWheel() {
		// Clearing the cache makes the next measure or draw measure an item again.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int normalize(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		int result = index % count;
		// Java's % can give a negative result, hence the correction: -1 with 5 items gives 4.
		return result < 0 ? result + count : result;
	}

	private boolean isValidItemIndex(int index) {
		int count = getItemsCount();
		return count > 0 && (isCyclic || (index >= 0 && index < count));
	}

	/** View of item index measured to the given width, or null when there is none. */
	private View getItemView(int index, int width) {
		if (viewAdapter == null || getItemsCount() == 0) {
			return null;
		}
		// Past the ends of a non-cyclic wheel the adapter's empty item is drawn, so blanks fill
		// the space above the first item and below the last.
		View view = isValidItemIndex(index) ? viewAdapter.getItem(normalize(index), null, itemsLayout)
				: viewAdapter.getEmptyItem(null, itemsLayout);
		if (view != null) {
			// The width is fixed and the height is left to the item. The view is then laid out at
			// the origin so it can be drawn at any translation.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, width, view.getMeasuredHeight());
		}
		return view;
	}

	private int getItemHeight(int width) {
		if (itemHeight == 0) {
			// The width is kept at least 1, so a wheel that has not been measured still gets an
			// item measurement.
			View view = getItemView(currentItem, Math.max(width, 1));
			if (view != null) {
				itemHeight = view.getMeasuredHeight();
			}
		}
		// Falls back to an equal share of the view height when no item view could be measured.
		return itemHeight > 0 ? itemHeight : getHeight() / Math.max(visibleItems, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		itemHeight = 0;
		// Asks for room for exactly visibleItems items: 5 items of 40 px with 10 px padding top
		// and bottom gives 220.
		int desired = getItemHeight(widthSize) * visibleItems + getPaddingTop() + getPaddingBottom();
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(desired, heightSize);
		} else {
			height = desired;
		}
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int h = getItemHeight(width);
		if (getItemsCount() > 0 && h > 0) {
			int center = height / 2;
			// One extra item on each side covers the slots that slide in while scrollingOffset is
			// not zero, so with 5 visible items 7 are drawn.
			int half = visibleItems / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				View view = getItemView(i, width);
				if (view == null) {
					continue;
				}
				// The current item is centred vertically, each other item sits one height further
				// per index step, and all are shifted by the offset.
				int top = center - h / 2 + (i - currentItem) * h + scrollingOffset;
				int save = canvas.save();
				canvas.translate(0, top);
				view.draw(canvas);
				canvas.restoreToCount(save);
			}
			canvas.drawLine(0, center - h / 2f, width, center - h / 2f, linePaint);
			canvas.drawLine(0, center + h / 2f, width, center + h / 2f, linePaint);
			drawShadows(canvas, width, height, h);
		}
	}

	/** Fades the items towards the top and bottom edges. */
	private void drawShadows(Canvas canvas, int width, int height, int h) {
		if (topShadow == null) {
			int[] colors = { 0xEEFFFFFF, 0x00FFFFFF };
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		}
		// Each fade covers the space outside the middle item's band: height 200 with items of 40
		// gives 80 px at the top and at the bottom.
		int shadow = Math.max(0, height / 2 - h / 2);
		topShadow.setBounds(0, 0, width, shadow);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, height - shadow, width, height);
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when disabled or empty, so touches are consumed without any effect.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Once the wheel is touched, parents such as scroll views can no longer take over the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// After a plain drag the scroller is idle, so the wheel settles here. After a fling,
			// computeScroll settles it when the fling ends.
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	/** Moves the items by delta pixels, changing the current item each time a whole item passes. */
	private void doScroll(int delta) {
		int h = getItemHeight(getWidth());
		if (h <= 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates towards zero, so count is the number of whole items passed,
		// and a remainder beyond half an item rounds on to the next item. With h=40 and an offset
		// of +65, count is 1 and fixPos is 25, which is more than 20, so count becomes 2, the
		// selection moves two items up and the offset left over is -15.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = getItemsCount();
		int fixPos = scrollingOffset % h;
		if (Math.abs(fixPos) <= h / 2) {
			fixPos = 0;
		}
		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			pos = normalize(pos);
		} else {
			// At the ends of a non-cyclic wheel the selection stops at the first or last item, and
			// count is limited to the items actually passed.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		// Takes off the pixels of the items the selection moved by, so the offset is again
		// measured from the new current item.
		scrollingOffset = offset - count * h;
		// Not past the first or last item on a non-cyclic wheel.
		if (!isCyclic) {
			if (currentItem == 0 && scrollingOffset > 0) {
				scrollingOffset = 0;
			} else if (currentItem == itemCount - 1 && scrollingOffset < 0) {
				scrollingOffset = 0;
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the scroller to the current time, and only the change since
		// the last frame goes to doScroll.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				// While the scroller runs, another frame is requested so that computeScroll is
				// called again.
				postInvalidate();
				return;
			}
			// Reached on the frame where the scroller ends. After a settle scroll the offset is
			// then near 0, so justify reports the finish.
			justify();
		}
	}

	/** Settles the wheel on the nearest item, then reports the end of scrolling. */
	private void justify() {
		// An offset of 0 or 1 px counts as settled. Anything larger starts a half-length scroll by
		// exactly the offset, and computeScroll turns it into deltas that bring the offset back to
		// 0.
		if (Math.abs(scrollingOffset) > 1) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, scrollingOffset, SCROLL_DURATION / 2);
			postInvalidate();
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}
}
