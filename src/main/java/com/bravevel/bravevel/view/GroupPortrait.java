package com.bravevel.bravevel.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Builds a group's portrait from its members' pictures: each picture is drawn into the place and
 * size its MyBitmapEntity gives (the layouts per member count come from R.raw.data). The portrait
 * is just large enough to hold every place, on a light gray ground.
 */
public class GroupPortrait {

	private static final int BACKGROUND = Color.rgb(0xDD, 0xDD, 0xDD);

	/**
	 * Decodes a picture resource. Resources that are not bitmaps (e.g. shapes) are drawn into a
	 * bitmap of their own size, or 100 x 100 pixels when they have none.
	 */
	public static Bitmap getScaleBitmap(Resources res, int drawableId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, drawableId);
		if (bitmap != null) {
			return bitmap;
		}
		Drawable drawable = res.getDrawable(drawableId);
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws bitmaps[i] into mEntityList.get(i); places without a bitmap stay empty. Returns null
	 * when there is nothing to place.
	 */
	public static Bitmap getCombineBitmaps(List<MyBitmapEntity> mEntityList, Bitmap... bitmaps) {
		if (mEntityList == null || mEntityList.isEmpty()) {
			return null;
		}
		float width = 0;
		float height = 0;
		for (MyBitmapEntity entity : mEntityList) {
			if (entity == null) {
				continue;
			}
			width = Math.max(width, entity.getX() + entity.getWidth());
			height = Math.max(height, entity.getY() + entity.getHeight());
		}
		if (width < 1 || height < 1) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(BACKGROUND);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		int count = bitmaps == null ? 0 : Math.min(bitmaps.length, mEntityList.size());
		for (int i = 0; i < count; i++) {
			MyBitmapEntity entity = mEntityList.get(i);
			Bitmap bitmap = bitmaps[i];
			if (entity == null || bitmap == null) {
				continue;
			}
			RectF dst = new RectF(entity.getX(), entity.getY(), entity.getX() + entity.getWidth(), entity.getY() + entity.getHeight());
			canvas.drawBitmap(bitmap, null, dst, paint);
		}
		return result;
	}
}
