/*
 * Draws a row of numStars stars sized to fit the view's padded area and, when touch is allowed,
 * turns a finger position into a whole-star rating. onMeasure asks for 20dp stars with a
 * quarter-star gap between them. onDraw and onTouchEvent both get the actual star size from the
 * laid-out size through starSize, so drawing and hit-testing share one geometry. setRating clamps
 * the value and redraws, and a touch change goes through it before the listener is told.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of stars showing a score (e.g. 3.5 of 5): full stars in orange, the rest gray, a part star
 * filled to its fraction. Unless it is an indicator, touching it sets the score to the star under
 * the finger (whole stars only).
 */
public class CommonRatingBar extends View {

    /**
     * COLOR_OFF is painted under every star first; COLOR_ON is painted over the rated part only.
     */
    private static final int COLOR_ON = 0xFFFF9900;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    /**
     * numStars stays above zero because setNumStars ignores zero or negative counts; rating stays
     * within 0..numStars through setRating.
     */
    private int numStars = 5;
    private float rating = 0;
    private boolean isIndicator = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingChangeListener onRatingChangeListener;

    public CommonRatingBar(Context context) {
        super(context);
    }

    public CommonRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Re-clamps the current rating to the new count, so rating 4 becomes 3 when three stars
     * remain, and asks for a new layout because the wanted width changes.
     */
    public void setNumStars(int numStars) {
        if (numStars > 0) {
            this.numStars = numStars;
            setRating(rating);
            requestLayout();
        }
    }

    public int getNumStars() {
        return numStars;
    }

    /** Kept between 0 and the number of stars. */
    public void setRating(float rating) {
        // Clamp examples with 5 stars: 7 becomes 5, -1 becomes 0, and a fraction such as 3.5 is
        // kept.
        this.rating = Math.max(0, Math.min(numStars, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
    }

    public boolean isIndicator() {
        return isIndicator;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 40px and the gap 10px, so five stars want 5*40 + 4*10 = 240px
        // plus horizontal padding, and 40px plus vertical padding in height; resolveSize lets the
        // parent's limits override both.
        int starSize = (int) (20 * getResources().getDisplayMetrics().density);
        int spacing = starSize / 4;
        int desiredWidth = numStars * starSize + (numStars - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int desiredHeight = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * The width is divided by numStars stars plus (numStars-1) quarter-star gaps, so 5 stars in
     * 240px give 240/6 = 40. The smaller of that and the padded height wins, and it is never below
     * zero.
     */
    private float starSize() {
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (numStars + (numStars - 1) / 4f);
        return Math.max(0, Math.min(byHeight, byWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        // Before layout, or when padding leaves no room, there is nothing to draw.
        if (size <= 0) {
            return;
        }
        float spacing = size / 4;
        makeStar(size);
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (size + spacing);
            // Each star gets its own translated and clipped canvas state, restored afterwards so
            // one part star's clip does not cut off the stars after it.
            int save = canvas.save();
            canvas.translate(left, getPaddingTop());
            paint.setColor(COLOR_OFF);
            canvas.drawPath(star, paint);
            // With rating 3.5, stars 0..2 get fill 1, star 3 gets 0.5 (its left half clipped and
            // drawn orange), and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                paint.setColor(COLOR_ON);
                canvas.drawPath(star, paint);
            }
            canvas.restoreToCount(save);
        }
    }

    /** Five-pointed star inside a size x size square. */
    private void makeStar(float size) {
        star.reset();
        // The centre sits 5% of the size below the middle, and the inner radius is 40% of the
        // outer.
        float cx = size / 2, cy = size / 2 + size * 0.05f;
        float outer = size / 2, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points, 36 degrees apart, alternate between outer and inner radius, starting
            // straight up at -90 degrees.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to the parents while the bar is read-only or disabled.
        if (isIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            float size = starSize();
            if (size > 0) {
                float spacing = size / 4;
                // With 40px stars and 10px gaps, x = 120 past the left padding gives ceil(120/50)
                // = 3 stars. The result is then kept within 1..numStars, so a touch left of the
                // first star still gives 1.
                int stars = (int) Math.ceil((event.getX() - getPaddingLeft()) / (size + spacing));
                stars = Math.max(1, Math.min(numStars, stars));
                // The listener hears only real changes of the whole-star value, so dragging within
                // one star fires once.
                if (stars != rating) {
                    setRating(stars);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChanged(this, rating);
                    }
                }
            }
            // Once a press starts here, parents such as scroll views are asked not to take over
            // the moves that follow.
            if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(CommonRatingBar ratingBar, float rating);
    }
}
