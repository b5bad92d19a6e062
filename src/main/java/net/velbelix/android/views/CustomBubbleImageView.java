/*
 * Clips the drawn image to a rectangle with rounded corners of 6 dp. The clip path is rebuilt in
 * onSizeChanged whenever the view's size changes, and onDraw applies it around the normal
 * ImageView drawing, so nothing outside the rounded shape is painted.
 */
package net.velbelix.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for a picture sent in a chat: the picture is clipped to a rounded bubble so it sits
 * in the conversation like a text bubble.
 */
public class CustomBubbleImageView extends ImageView
{
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CustomBubbleImageView( Context context )
    {
        super( context );
        init();
    }

    public CustomBubbleImageView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public CustomBubbleImageView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    private void init()
    {
        // Converts 6 dp to pixels; at a density of 2.0 the corner radius is 12 px.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );
        rect.set( 0, 0, w, h );
        clipPath.reset();
        clipPath.addRoundRect( rect, radius, radius, Path.Direction.CW );
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        int save = canvas.save();
        canvas.clipPath( clipPath );
        super.onDraw( canvas );
        // Restoring to the saved count drops the clip, so later drawing on the same canvas is not
        // clipped.
        canvas.restoreToCount( save );
    }
}
