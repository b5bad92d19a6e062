/*
 * Draws a scanning overlay on each frame: it shades the four bands around a square worked out from
 * the view's size, marks the square's corners and moves a thin bar down inside it. onDraw gets the
 * square from getFramingRect and paints everything with one shared Paint. It advances the bar
 * position kept in laserTop, then schedules a redraw of the square, so drawing repeats for as long
 * as the view gets drawn.
 */
package com.bravevel.bravevel.base.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the camera preview while scanning a QR code: the screen is dimmed outside a
 * centred square frame, the frame has marked corners, and a line sweeps down inside it.
 */
public class ViewfinderView extends View {

    /**
     * ARGB colour whose high byte gives partial alpha, so the preview shows through the shade.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFF6600;
    /**
     * Redraw delay in milliseconds; 16 ms gives roughly 60 redraws per second.
     */
    private static final long ANIMATION_DELAY = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * -1 lies above any frame top, which is never negative, so the first onDraw resets the bar to
     * the top edge.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The square the code should be held in: 60% of the shorter side, centred. */
    public Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        // Example: a 1080x1920 view gives side 648, left (1080-648)/2 = 216 and top (1920-648)/2 =
        // 636.
        int side = (int) (Math.min(width, height) * 0.6f);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // The same Rect is reused and returned on every call, so a caller that keeps it sees it
        // change after a resize.
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Returning here also skips postInvalidateDelayed, so the redraw loop stops until
        // something else invalidates the view.
        if (width == 0 || height == 0) {
            return;
        }
        Rect r = getFramingRect();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Full-width bands go above and below the square, and side bands only between its top and
        // bottom, so no area is shaded twice.
        canvas.drawRect(0, 0, width, r.top, paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, width, r.bottom, paint);
        canvas.drawRect(0, r.bottom, width, height, paint);

        float density = getResources().getDisplayMetrics().density;
        // Corner arms are 16 dp long and 3 dp thick in pixels; at density 3 that is 48 by 9 px.
        int corner = (int) (16 * density);
        int thick = (int) (3 * density);
        paint.setColor(FRAME_COLOR);
        // Each corner is two bars meeting at the corner point, one along the top or bottom edge
        // and one along the side.
        canvas.drawRect(r.left, r.top, r.left + corner, r.top + thick, paint);
        canvas.drawRect(r.left, r.top, r.left + thick, r.top + corner, paint);
        canvas.drawRect(r.right - corner, r.top, r.right, r.top + thick, paint);
        canvas.drawRect(r.right - thick, r.top, r.right, r.top + corner, paint);
        canvas.drawRect(r.left, r.bottom - thick, r.left + corner, r.bottom, paint);
        canvas.drawRect(r.left, r.bottom - corner, r.left + thick, r.bottom, paint);
        canvas.drawRect(r.right - corner, r.bottom - thick, r.right, r.bottom, paint);
        canvas.drawRect(r.right - thick, r.bottom - corner, r.right, r.bottom, paint);

        // Wraps the bar back to the top once it would reach the bottom edge band, and also when a
        // resize moved the square.
        if (laserTop < r.top || laserTop > r.bottom - thick) {
            laserTop = r.top;
        }
        // The bar spans between the side corner bars and is half a corner's thickness tall, at
        // least 1 px; it still uses FRAME_COLOR from the paint.
        canvas.drawRect(r.left + thick, laserTop, r.right - thick, laserTop + Math.max(1, thick / 2), paint);
        // Moves 2 dp per frame; at density 3 and side 648 px it needs about 107 frames, under two
        // seconds, to cross.
        laserTop += (int) (2 * density);

        // Limits the area to redraw to the square, where the bar moves.
        postInvalidateDelayed(ANIMATION_DELAY, r.left, r.top, r.right, r.bottom);
    }
}
