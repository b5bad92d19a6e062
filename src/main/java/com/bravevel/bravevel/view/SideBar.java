package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of letters beside a contact list. Touching or sliding over it reports the
 * letter under the finger (once per change of letter); lifting the finger reports the end. The
 * letters are A-Z and # unless the caller sets its own.
 */
public class SideBar extends View {

	private static final String[] DEFAULT_ASSORT = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private String[] assort = DEFAULT_ASSORT;
	private final Paint paint = new Paint();
	private int selectIndex = -1;
	private OnTouchAssortListener onTouchAssortListener;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setAssort(String[] assort) {
		this.assort = assort != null ? assort : DEFAULT_ASSORT;
		invalidate();
	}

	public String[] getAssort() {
		return assort;
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouchAssortListener) {
		this.onTouchAssortListener = onTouchAssortListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (assort.length == 0 || height <= 0) {
			return;
		}
		float interval = (float) height / assort.length;
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(i == selectIndex ? Color.rgb(0xFF, 0x66, 0x00) : Color.rgb(0x66, 0x66, 0x66));
			float x = width / 2f;
			float y = getPaddingTop() + interval * i + interval / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(assort[i], x, y, paint);
		}
	}

	/** Index of the letter at height y, clamped to the first and last letter. */
	int indexAt(float y) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0 || assort.length == 0) {
			return -1;
		}
		int index = (int) ((y - getPaddingTop()) / height * assort.length);
		return Math.max(0, Math.min(assort.length - 1, index));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = indexAt(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x22000000);
			if (index != -1 && index != selectIndex) {
				selectIndex = index;
				if (onTouchAssortListener != null) {
					onTouchAssortListener.onTouchAssortListener(assort[selectIndex]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			selectIndex = -1;
			invalidate();
			if (onTouchAssortListener != null) {
				onTouchAssortListener.onTouchAssortUP();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchAssortListener {
		/** The finger is over this letter. */
		void onTouchAssortListener(String str);

		/** The finger was lifted. */
		void onTouchAssortUP();
	}
}
