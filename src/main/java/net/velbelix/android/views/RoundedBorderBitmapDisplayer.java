/*
 * Hands each loaded bitmap to its ImageAware target, wrapped in a new RoundedBorderDrawable that
 * carries the displayer's three fixed settings. The drawable does its layout work in
 * onBoundsChange: it works out the inset rectangle and the shader matrix that stretches the bitmap
 * over the bounds. draw then paints two rounded rectangles from those cached values. Until bounds
 * are set the rectangle is empty, so nothing appears.
 */
package net.velbelix.android.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that shows the bitmap with rounded corners and a border line
 * drawn on its edge. Corner radius and border width are in pixels; without a color the border is
 * white.
 */
public class RoundedBorderBitmapDisplayer implements BitmapDisplayer
{
    protected final int cornerRadius;
    protected final int borderWidth;
    protected final int borderColor;

    public RoundedBorderBitmapDisplayer( int cornerRadiusPixels, int borderWidthPixels )
    {
        this( cornerRadiusPixels, borderWidthPixels, 0xFFFFFFFF );
    }

    public RoundedBorderBitmapDisplayer( int cornerRadiusPixels, int borderWidthPixels, int borderColor )
    {
        this.cornerRadius = cornerRadiusPixels;
        this.borderWidth = borderWidthPixels;
        this.borderColor = borderColor;
    }

    @Override
    public void display( Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom )
    {
        // loadedFrom is ignored, so the image looks the same whether it came from a cache or the
        // network.
        imageAware.setImageDrawable( new RoundedBorderDrawable( bitmap, cornerRadius, borderWidth, borderColor ) );
    }

    /**
     * Draws the bitmap scaled to the drawable bounds through a shader, clipped to a rounded
     * rectangle, then strokes the border inside the same rectangle.
     */
    public static class RoundedBorderDrawable extends Drawable
    {
        private final float cornerRadius;
        private final float borderWidth;
        /**
         * Set in onBoundsChange to the bounds shrunk by half the border width on every side.
         */
        private final RectF rect = new RectF();
        private final RectF bitmapRect;
        private final BitmapShader bitmapShader;
        private final Paint paint;
        private final Paint borderPaint;
        /**
         * Taken from the bitmap, so the view sizes the drawable to the bitmap's own pixel size.
         */
        private final int bitmapWidth, bitmapHeight;

        public RoundedBorderDrawable( Bitmap bitmap, int cornerRadius, int borderWidth, int borderColor )
        {
            this.cornerRadius = cornerRadius;
            this.borderWidth = borderWidth;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // CLAMP repeats the edge pixels wherever the mapped bitmap would not reach the drawn
            // area.
            bitmapShader = new BitmapShader( bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP );
            // Source rectangle for the shader matrix, in bitmap pixels.
            bitmapRect = new RectF( 0, 0, bitmapWidth, bitmapHeight );

            paint = new Paint();
            paint.setAntiAlias( true );
            paint.setShader( bitmapShader );

            borderPaint = new Paint();
            borderPaint.setAntiAlias( true );
            borderPaint.setStyle( Paint.Style.STROKE );
            borderPaint.setColor( borderColor );
            borderPaint.setStrokeWidth( borderWidth );
        }

        @Override
        protected void onBoundsChange( Rect bounds )
        {
            super.onBoundsChange( bounds );
            // The stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // the whole border inside the bounds. For example, a 4px border on bounds 0..100 gives
            // a rect of 2..98, and the stroke covers 0..4 and 96..100.
            float inset = borderWidth / 2f;
            rect.set( bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset );
            Matrix shaderMatrix = new Matrix();
            // FILL stretches the bitmap over the full bounds and ignores aspect ratio. For
            // example, a 200x100 bitmap in 100x100 bounds is scaled by 0.5 across and 1.0 down.
            shaderMatrix.setRectToRect( bitmapRect, new RectF( bounds ), Matrix.ScaleToFit.FILL );
            bitmapShader.setLocalMatrix( shaderMatrix );
        }

        @Override
        public void draw( Canvas canvas )
        {
            // Picture first and border second, so the border paints over the picture's outer edge.
            canvas.drawRoundRect( rect, cornerRadius, cornerRadius, paint );
            // Paint draws a zero stroke width as a one-pixel hairline, so a zero width skips the
            // border.
            if( borderWidth > 0 )
            {
                canvas.drawRoundRect( rect, cornerRadius, cornerRadius, borderPaint );
            }
        }

        @Override
        public int getIntrinsicWidth()
        {
            return bitmapWidth;
        }

        @Override
        public int getIntrinsicHeight()
        {
            return bitmapHeight;
        }

        @Override
        public int getOpacity()
        {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha( int alpha )
        {
            paint.setAlpha( alpha );
            borderPaint.setAlpha( alpha );
        }

        @Override
        public void setColorFilter( ColorFilter cf )
        {
            // Only the picture takes the filter; the border keeps its own color.
            paint.setColorFilter( cf );
        }
    }
}
