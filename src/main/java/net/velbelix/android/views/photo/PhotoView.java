/*
 * Keeps the ImageView's own scale type at MATRIX and sends every scale type request to the
 * attacher, which turns it into a base fit. Each image change and each change of frame size calls
 * the attacher's update, which refits the picture and drops any zoom. getDisplayMatrix, getScale
 * and the listener setters forward to the attacher, which the constructor always creates. Only the
 * overridden ImageView methods allow for it still being null.
 */
package net.velbelix.android.views.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that can be zoomed by pinch or double tap and panned while zoomed. The gestures and
 * the image matrix are handled by a PhotoViewAttacher; the scale type given by the caller is kept
 * as the base fit.
 */
public class PhotoView extends ImageView
{
    private PhotoViewAttacher mAttacher;
    /**
     * Holds a scale type set while the superclass constructor runs, before mAttacher has been
     * assigned.
     */
    private ScaleType mPendingScaleType;

    public PhotoView( Context context )
    {
        this( context, null );
    }

    public PhotoView( Context context, AttributeSet attr )
    {
        this( context, attr, 0 );
    }

    public PhotoView( Context context, AttributeSet attr, int defStyle )
    {
        super( context, attr, defStyle );
        // Calls the superclass, not this class's override, so the view really draws through the
        // image matrix.
        super.setScaleType( ScaleType.MATRIX );
        mAttacher = new PhotoViewAttacher( this );
        // Replays a scale type caught during the superclass constructor.
        if( mPendingScaleType != null )
        {
            setScaleType( mPendingScaleType );
            mPendingScaleType = null;
        }
    }

    @Override
    public void setScaleType( ScaleType scaleType )
    {
        if( mAttacher != null )
        {
            mAttacher.setScaleType( scaleType );
        }
        else
        {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public ScaleType getScaleType()
    {
        return mAttacher != null ? mAttacher.getScaleType() : super.getScaleType();
    }

    @Override
    public void setImageDrawable( Drawable drawable )
    {
        super.setImageDrawable( drawable );
        // mAttacher is still null while the superclass constructor runs, so no refit happens then.
        if( mAttacher != null )
        {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource( int resId )
    {
        super.setImageResource( resId );
        if( mAttacher != null )
        {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI( Uri uri )
    {
        super.setImageURI( uri );
        if( mAttacher != null )
        {
            mAttacher.update();
        }
    }

    @Override
    protected boolean setFrame( int l, int t, int r, int b )
    {
        // Refits only when the frame really changed, because update also resets the user's zoom.
        boolean changed = super.setFrame( l, t, r, b );
        if( changed && mAttacher != null )
        {
            mAttacher.update();
        }
        return changed;
    }

    public Matrix getDisplayMatrix()
    {
        return mAttacher.getDisplayMatrix();
    }

    public float getScale()
    {
        return mAttacher.getScale();
    }

    public void setOnPhotoTapListener( PhotoViewAttacher.OnPhotoTapListener listener )
    {
        mAttacher.setOnPhotoTapListener( listener );
    }

    @Override
    public void setOnLongClickListener( OnLongClickListener l )
    {
        // Stored in the attacher, which reports long presses from its own gesture detector. Its
        // touch listener claims the touch events, so the view itself does not report the long
        // press.
        mAttacher.setOnLongClickListener( l );
    }
}
