/*
 * Keeps three matrices: the base fit, worked out from the scale type and view size; the
 * supplementary matrix, holding pinch, double-tap and drag changes; and the draw matrix, their
 * product, which the ImageView draws with. Each touch event goes to the scale detector and then
 * the gesture detector. The pinch, double-tap and drag handlers each end in checkAndDisplayMatrix,
 * which centres the picture or snaps it to the view edges before pushing the draw matrix. The base
 * fit is only recomputed in update, so update must run again whenever the drawable or the view
 * size changes; it also resets the zoom.
 */
package net.velbelix.android.views.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Gives an ImageView pinch zoom, double-tap zoom and panning. The picture is first fitted to the
 * view by the chosen scale type (base matrix); the user's zoom and pan live in a second matrix
 * that is kept inside the view's bounds. A single tap on the picture reports where it fell as a
 * fraction of the picture's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener
{
    /**
     * Zoom levels relative to the base fit, measured on the supplementary matrix alone.
     */
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Overwritten by each getDisplayMatrix call; callers get this shared instance, not a copy.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array reused by getScale.
     */
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    /**
     * Never null or MATRIX, because setScaleType rejects both.
     */
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher( ImageView imageView )
    {
        mImageView = imageView;
        // The owning view keeps its own scale type at MATRIX; the fit asked for is kept here.
        imageView.setOnTouchListener( this );

        mScaleDetector = new ScaleGestureDetector( imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale( ScaleGestureDetector detector )
            {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // A pinch goes ahead unless it would push past a limit the picture already sits
                // at. At the maximum only shrinking passes; at the minimum only growing.
                if( (scale < DEFAULT_MAX_SCALE || factor < 1f) && (scale > DEFAULT_MIN_SCALE || factor > 1f) )
                {
                    // Clamps so the step lands exactly on a limit. Example: scale 2.8 with factor
                    // 1.2 would give 3.36, so target is 3.0 and the matrix is scaled by 3.0/2.8 ≈
                    // 1.071 around the fingers' focus point.
                    float target = Math.max( DEFAULT_MIN_SCALE, Math.min( DEFAULT_MAX_SCALE, scale * factor ) );
                    mSuppMatrix.postScale( target / scale, target / scale, detector.getFocusX(), detector.getFocusY() );
                    checkAndDisplayMatrix();
                }
                return true;
            }
        } );

        mGestureDetector = new GestureDetector( imageView.getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown( MotionEvent e )
            {
                // Returning true on down makes onTouch report the event as handled, so the view
                // goes on receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed( MotionEvent e )
            {
                if( mPhotoTapListener != null )
                {
                    RectF rect = getDisplayRect();
                    if( rect != null && rect.contains( e.getX(), e.getY() ) )
                    {
                        // A fraction of the picture's displayed size. Example: a tap at x 150 on a
                        // picture spanning 100..300 gives 0.25.
                        float xResult = (e.getX() - rect.left) / rect.width();
                        float yResult = (e.getY() - rect.top) / rect.height();
                        mPhotoTapListener.onPhotoTap( mImageView, xResult, yResult );
                        return true;
                    }
                }
                // Taps outside the picture, or with no tap listener set, are left unhandled.
                return false;
            }

            @Override
            public boolean onDoubleTap( MotionEvent e )
            {
                // Steps min -> mid -> max -> min around the tapped point.
                float scale = getScale();
                float target;
                // Scale 1.0 steps to 1.75, anything from 1.75 up to below 3.0 steps to 3.0, and
                // 3.0 goes back to 1.0. Scaling by target/scale makes the result land exactly on
                // target.
                if( scale < DEFAULT_MID_SCALE )
                {
                    target = DEFAULT_MID_SCALE;
                }
                else if( scale < DEFAULT_MAX_SCALE )
                {
                    target = DEFAULT_MAX_SCALE;
                }
                else
                {
                    target = DEFAULT_MIN_SCALE;
                }
                mSuppMatrix.postScale( target / scale, target / scale, e.getX(), e.getY() );
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public void onLongPress( MotionEvent e )
            {
                if( mLongClickListener != null )
                {
                    mLongClickListener.onLongClick( mImageView );
                }
            }

            @Override
            public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
            {
                // Ignored while a pinch is running, so a two-finger move does not also pan.
                if( mScaleDetector.isInProgress() )
                {
                    return false;
                }
                mSuppMatrix.postTranslate( -distanceX, -distanceY );
                checkAndDisplayMatrix();
                // While the picture can still move sideways the parent (a pager) must not take the
                // gesture; at an edge it may.
                RectF rect = getDisplayRect();
                ViewParent parent = mImageView.getParent();
                if( parent != null && rect != null )
                {
                    int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
                    // Half a pixel of slack absorbs float rounding after the picture has been
                    // snapped to an edge.
                    boolean atLeft = rect.left >= -0.5f;
                    boolean atRight = rect.right <= viewWidth + 0.5f;
                    // A negative distanceX means the finger moved right, toward the picture's left
                    // edge. When the picture is already at that edge, the parent may take the
                    // gesture, for example to change page.
                    boolean edge = (distanceX < 0 && atLeft) || (distanceX > 0 && atRight);
                    parent.requestDisallowInterceptTouchEvent( !edge );
                }
                return true;
            }
        } );
    }

    public void setOnPhotoTapListener( OnPhotoTapListener listener )
    {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener( View.OnLongClickListener listener )
    {
        mLongClickListener = listener;
    }

    public ScaleType getScaleType()
    {
        return mScaleType;
    }

    public void setScaleType( ScaleType scaleType )
    {
        // Ignores null, MATRIX and the current type, so a repeated call does not reset the user's
        // zoom.
        if( scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType )
        {
            mScaleType = scaleType;
            update();
        }
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        // With no drawable, touches fall through to the view's normal handling.
        if( mImageView.getDrawable() == null )
        {
            return false;
        }
        if( event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null )
        {
            // When a touch starts on a zoomed picture, the parent is kept from intercepting; at
            // base scale it may intercept. onScroll then adjusts this on each move.
            v.getParent().requestDisallowInterceptTouchEvent( getScale() > DEFAULT_MIN_SCALE );
        }
        boolean handled = mScaleDetector.onTouchEvent( event );
        // Both detectors see every event. The gesture detector runs even when the scale detector
        // has handled the event.
        handled = mGestureDetector.onTouchEvent( event ) || handled;
        return handled;
    }

    public float getScale()
    {
        mSuppMatrix.getValues( mMatrixValues );
        // Reads only the x scale of the supplementary matrix, so the result is the zoom over the
        // base fit (1.0 after update), not the on-screen scale.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public Matrix getDisplayMatrix()
    {
        mDrawMatrix.set( mBaseMatrix );
        mDrawMatrix.postConcat( mSuppMatrix );
        return mDrawMatrix;
    }

    public RectF getDisplayRect()
    {
        Drawable d = mImageView.getDrawable();
        if( d == null )
        {
            return null;
        }
        // Maps the picture's own pixel bounds into view coordinates. Example: a 100x50 drawable
        // under a 2x fit offset by (0,25) gives 0,25..200,125. The shared mDisplayRect is
        // overwritten on every call.
        mDisplayRect.set( 0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() );
        getDisplayMatrix().mapRect( mDisplayRect );
        return mDisplayRect;
    }

    /** Refits the picture to the view and forgets the user's zoom. */
    public void update()
    {
        // The zoom is cleared and the base refitted before the combined matrix is pushed, so the
        // view shows the fresh fit.
        mSuppMatrix.reset();
        updateBaseMatrix();
        mImageView.setImageMatrix( getDisplayMatrix() );
    }

    private void updateBaseMatrix()
    {
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Before layout the size is 0, so the base stays the identity until a later update.
        if( d == null || viewWidth <= 0 || viewHeight <= 0 )
        {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain color reporting -1, keeps the
        // identity base.
        if( dw <= 0 || dh <= 0 )
        {
            return;
        }
        float widthScale = viewWidth / dw;
        float heightScale = viewHeight / dh;
        switch( mScaleType )
        {
        case CENTER:
            // Keeps the native size and only centres it. Example: a 400x300 picture in a 200x200
            // view is shifted by (-100,-50).
            mBaseMatrix.postTranslate( (viewWidth - dw) / 2f, (viewHeight - dh) / 2f );
            break;
        case CENTER_CROP:
        {
            // The larger factor makes the picture cover the view and crops the overflow. Example:
            // 400x200 in 200x200 gives max(0.5, 1.0) = 1.0, so the picture stays 400 wide and is
            // shifted to x -100.
            float scale = Math.max( widthScale, heightScale );
            mBaseMatrix.postScale( scale, scale );
            mBaseMatrix.postTranslate( (viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f );
            break;
        }
        case CENTER_INSIDE:
        {
            // Never enlarges: the factor is capped at 1.0, and otherwise the smaller one is used
            // so the whole picture fits.
            float scale = Math.min( 1.0f, Math.min( widthScale, heightScale ) );
            mBaseMatrix.postScale( scale, scale );
            mBaseMatrix.postTranslate( (viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f );
            break;
        }
        default:
        {
            RectF src = new RectF( 0, 0, dw, dh );
            RectF dst = new RectF( 0, 0, viewWidth, viewHeight );
            // FIT_CENTER reaches this default and keeps CENTER fitting.
            Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
            if( mScaleType == ScaleType.FIT_START )
            {
                fit = Matrix.ScaleToFit.START;
            }
            else if( mScaleType == ScaleType.FIT_END )
            {
                fit = Matrix.ScaleToFit.END;
            }
            else if( mScaleType == ScaleType.FIT_XY )
            {
                fit = Matrix.ScaleToFit.FILL;
            }
            mBaseMatrix.setRectToRect( src, dst, fit );
            break;
        }
        }
    }

    /** Keeps the zoomed picture covering the view (or centred where it is smaller) and shows it. */
    private void checkAndDisplayMatrix()
    {
        RectF rect = getDisplayRect();
        if( rect != null )
        {
            float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx = 0, dy = 0;
            // For each axis, a picture no taller than the view is centred, and a taller one is
            // shifted only when a gap shows at top or bottom. Example: view height 800 and picture
            // spanning 50..1250: top > 0, so dy = -50.
            if( rect.height() <= viewHeight )
            {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            }
            else if( rect.top > 0 )
            {
                dy = -rect.top;
            }
            else if( rect.bottom < viewHeight )
            {
                dy = viewHeight - rect.bottom;
            }
            if( rect.width() <= viewWidth )
            {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            }
            else if( rect.left > 0 )
            {
                dx = -rect.left;
            }
            else if( rect.right < viewWidth )
            {
                dx = viewWidth - rect.right;
            }
            // The correction goes into the supplementary matrix, so it carries over into later
            // gestures.
            mSuppMatrix.postTranslate( dx, dy );
        }
        // Runs even with no drawable, so the view's matrix always matches the current state.
        mImageView.setImageMatrix( getDisplayMatrix() );
    }

    public interface OnPhotoTapListener
    {
        /**
         * @param x where the tap fell, from 0 (left edge of the picture) to 1 (right edge)
         * @param y where the tap fell, from 0 (top of the picture) to 1 (bottom)
         */
        void onPhotoTap( View view, float x, float y );
    }
}
