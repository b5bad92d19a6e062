/*
 * Decodes image files into Android bitmaps sized to fit memory budgets, and writes bitmaps out as
 * JPEG or PNG. Memory is estimated as bytes per pixel times width times height divided by 1024, in
 * KB. The budget entry points shrink candidate dimensions by SCALE_RATE until a limit check
 * passes. setSmallBitmap then reads the file's bounds and decodes it with a matching sample size,
 * and some entry points rotate the result by the angle ImageUtil reads from the file.
 * saveBitmapFile writes JPEG synchronously, while save writes PNG on an AsyncTask and then calls a
 * listener.
 */
package com.bravevel.bravevel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import com.app.yunhuoer.base.util.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * SCALE_RATE squared is about 0.8, so each shrink step in the loops below cuts the pixel area to
 * roughly 80%. IMAGE_THUMBNAIL_LIMIT, 150 KB, is the bound used by the isSmallBitmap checks.
 */
public class BitmapUtils {
	// 图片缩放比例
	public static final float SCALE_RATE = 0.8944272F;
	// 内存大小限制（单位KB）
	public static final int IMAGE_THUMBNAIL_LIMIT = 150;
	/**
	 * 3072 KB; the isBigBitmap checks and isBiggerBitmap pass only while the estimate is at or
	 * below this value.
	 */
	public static final int IMAGE_MEDIUM_LIMIT = 3 * 1024;

	/**
	 * Callback for save: it gets whether the write finished without an IOException, plus the
	 * target path, and is called on the UI thread.
	 */
	public interface OnFinishListener<T> {
		void onfinish(boolean success, T path);
	}

	/**
	 * Reads only the header. The returned options carry outWidth and outHeight, and
	 * inPreferredConfig stays at its default, which is what the callers below pass to
	 * getBytesPerPixel.
	 */
	public static BitmapFactory.Options decodeBitmapOptions(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 马上返回，不申请内存空间
		BitmapFactory.decodeFile(imagePath, options);
		return options;
	}

	/**
	 * 按约720像素的边长采样解码bitmap
	 * 
	 * @param imagePath
	 * @return
	 */
	public static Bitmap decodeBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 马上返回，不申请内存空间。

		BitmapFactory.decodeFile(imagePath, options);
		// Sample size is the geometric-mean side divided by 720 and rounded. A 4000x3000 image
		// gives sqrt(12,000,000) ≈ 3464, and 3464/720 ≈ 4.81, so 5. A mean side under 360 px
		// rounds to 0 and is clamped to 1.
		int scale = (int) Math.round(Math.sqrt(options.outHeight
				* options.outWidth) / 720D);
		if (scale < 1)
			scale = 1;
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;
		return BitmapFactory.decodeFile(imagePath, options2);
	}

	/**
	 * 获得原图大小的bitmap
	 * 
	 * @param imagePath
	 * @return
	 */
	public static Bitmap decodeOrignalBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 马上返回，不申请内存空间
		BitmapFactory.decodeFile(imagePath, options);
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		// Fresh default options apply no sampling, so the bitmap comes back at full resolution.
		return BitmapFactory.decodeFile(imagePath, options2);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// No downsampling happens unless a side exceeds its target. Otherwise the smaller rounded
		// ratio wins: 4000x3000 against 1000x1000 gives a width ratio of 4 and a height ratio of
		// 3, so 3.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * 根据路径获得突破并压缩的控件到limit大小内
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath, int width, int height) {
		Bitmap bitmap = decodeBitmap(filePath);
		// The decoded bitmap only supplies its config for the byte factor. The loop shrinks the
		// requested size, not the image, until the estimate is at most 150 KB, and the reduced
		// request then goes to setSmallBitmap.
		while (!isSmallBitmap(getBytesPerPixel(bitmap.getConfig()), width, height)) {
			width = (int) (width * SCALE_RATE);
			height = (int) (height * SCALE_RATE);
		}
		return setSmallBitmap(filePath, width, height);
	}

	/**
	 * 根据路径获得突破并压缩的控件
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getBigBitmap(String filePath) {
		Bitmap bitmap;
		BitmapFactory.Options options = decodeBitmapOptions(filePath);
		double width = options.outWidth;
		double height = options.outHeight;

		Log.d("BITMAP", "ORIGNAL=" + width + "x" + height);
		// fact comes from header-only options whose config is the default ARGB_8888, so 4 bytes
		// per pixel. A 4000x3000 image starts at 46,875 KB and needs 13 steps to reach about
		// 937x703 (2573 KB). setSmallBitmap then picks sample size 4 and decodes 1000x750.
		int fact = getBytesPerPixel(options.inPreferredConfig);
		
		while (!isBigBitmap(fact, (int)width, (int)height)) {
			width = width * SCALE_RATE;
			height = height * SCALE_RATE;
		}
		
		bitmap = setSmallBitmap(filePath, (int)width, (int)height);
		// The decode is rotated by the file's recorded angle, so the logged FINAL size is measured
		// after rotation.
		int degrees = ImageUtil.readPictureDegree(filePath);
		bitmap = ImageUtil.postRotate(bitmap, degrees);
		Log.d("BITMAP", "FINAL=" + bitmap.getWidth() + "x" + bitmap.getHeight());
		return bitmap;
	}

	/**
	 * 判断相册原图大小是否大于设置的原图大小
	 * 
	 * @param filePath 原图路径
	 * @param max_size 设置原图的大小（单位KB）
	 * @return
	 */
	public static boolean isMoreMThenMaxSize(String filePath,int max_size) {
		BitmapFactory.Options options = decodeBitmapOptions(filePath);
		double width = options.outWidth;
		double height = options.outHeight;
		
		int fact = getBytesPerPixel(options.inPreferredConfig);
		// True only when the estimate strictly exceeds max_size KB.
		if (fact * width * height / 1024 > max_size) 
			return true;

		return false;
	}

	/**
	 * 根据设置的原图大小压缩原图
	 * @param filePath 原图路径
	 * @param max_size 设置原图的大小（单位KB）
	 * @return
	 */
	public static Bitmap getMaxSizeOfBitmap(String filePath,int max_size) {
		Bitmap bitmap;
		BitmapFactory.Options options = decodeBitmapOptions(filePath);
		double width = options.outWidth;
		double height = options.outHeight;

		Log.d("BITMAP", "ORIGNAL=" + width + "x" + height);
		int fact = getBytesPerPixel(options.inPreferredConfig);
		
		// Same shrink loop as getBigBitmap, but bounded by the caller's max_size, and no rotation
		// is applied afterwards.
		while (!isBigMaxBitmap(fact, (int)width, (int)height,max_size)) {
			width = width * SCALE_RATE;
			height = height * SCALE_RATE;
		}
		
		bitmap = setSmallBitmap(filePath, (int)width, (int)height);
		
		Log.d("BITMAP", "FINAL=" + bitmap.getWidth() + "x" + bitmap.getHeight());
		return bitmap;
	}
	
	/**
	 * 根据路径把图片压缩到可以上传的small size
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		Bitmap bitmap;
		BitmapFactory.Options options = decodeBitmapOptions(filePath);
		double width = options.outWidth;
		double height = options.outHeight;

		Log.d("BITMAP", "ORIGNAL=" + width + "x" + height);
		int fact = getBytesPerPixel(options.inPreferredConfig);
		
		// Shrinks toward 150 KB, then rotates the result the same way getBigBitmap does.
		while (!isSmallBitmap(fact, (int)width, (int)height)) {
			width = width * SCALE_RATE;
			height = height * SCALE_RATE;
		}
		
		bitmap = setSmallBitmap(filePath, (int)width, (int)height);
		int degrees = ImageUtil.readPictureDegree(filePath);
		bitmap = ImageUtil.postRotate(bitmap, degrees);
		Log.d("BITMAP", "FINAL=" + bitmap.getWidth() + "x" + bitmap.getHeight());
		return bitmap;
	}

	public static int getBytesPerPixel(Bitmap.Config config) {
		if (config == Bitmap.Config.ARGB_8888) {
			return 4;
		} else if (config == Bitmap.Config.RGB_565) {
			return 2;
		} else if (config == Bitmap.Config.ARGB_4444) {
			return 2;
		} else if (config == Bitmap.Config.ALPHA_8) {
			return 1;
		}
		// Null, or any config not listed above, falls through to 1.
		return 1;
	}
	
	public static boolean isBiggerBitmap(String imagePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int fact = 1;
		if (options.inPreferredConfig == Bitmap.Config.ALPHA_8) {
			fact = 1;
		}
		if (options.inPreferredConfig == Bitmap.Config.ARGB_4444) {
			fact = 2;
		}
		if (options.inPreferredConfig == Bitmap.Config.ARGB_8888) {
			fact = 4;
		}
		if (options.inPreferredConfig == Bitmap.Config.RGB_565) {
			fact = 2;
		}
		// Repeats getBytesPerPixel's mapping on the default preferred config. It returns true when
		// the estimate is at or below IMAGE_MEDIUM_LIMIT and false when it is above.
		if (fact * options.outWidth * options.outHeight / 1024 > IMAGE_MEDIUM_LIMIT)
			return false;
		return true;
	}

	public static boolean isBigBitmap(Bitmap bitmap) {
		int fact = getBytesPerPixel(bitmap.getConfig());
		Log.d("BITMAP","SIZE=" + bitmap.getWidth() + "*" + bitmap.getHeight() + ",RAM="+ fact * bitmap.getWidth() * bitmap.getHeight() / 1024);
		// Returns true when the bitmap fits within 3072 KB. Integer division floors, so 1024x768
		// at 4 bytes is exactly 3072 and passes.
		if (fact * bitmap.getWidth() * bitmap.getHeight() / 1024 > IMAGE_MEDIUM_LIMIT)
			return false;

		return true;
	}
	
	public static boolean isBigBitmap(int perfactor_perPixel, int w, int h) {
		Log.d("BITMAP","SIZE=" + w + "*" + h + ",RAM="+ perfactor_perPixel * w * h / 1024);
		// True means the size fits, so the shrink loops keep running while this returns false.
		if (perfactor_perPixel * w * h / 1024 > IMAGE_MEDIUM_LIMIT)
			return false;

		return true;
	}
	
	public static boolean isBigMaxBitmap(int perfactor_perPixel, int w, int h, int max_size) {
		Log.d("BITMAP","SIZE=" + w + "*" + h + ",RAM="+ perfactor_perPixel * w * h / 1024);
		// Same test as isBigBitmap, but against a caller-supplied limit in KB.
		if (perfactor_perPixel * w * h / 1024 > max_size)
			return false;

		return true;
	}
	

	public static boolean isSmallBitmap(int perfactor_perPixel, int w, int h) {
		Log.d("BITMAP","SIZE=" + w + "*" + h + ",RAM="+ perfactor_perPixel * w * h / 1024);
		// True when the estimate is at most 150 KB; a zero width or height always passes, so the
		// shrink loops end.
		if (perfactor_perPixel * w * h / 1024 > IMAGE_THUMBNAIL_LIMIT)
			return false;

		return true;
	}
	
	public static boolean isSmallBitmap(Bitmap bitmap) {
		int fact = getBytesPerPixel(bitmap.getConfig());
		Log.d("BITMAP","SIZE=" + bitmap.getWidth() + "*" + bitmap.getHeight() + ",RAM="+ fact * bitmap.getWidth() * bitmap.getHeight() / 1024);
		if (fact * bitmap.getWidth() * bitmap.getHeight() / 1024 > IMAGE_THUMBNAIL_LIMIT)
			return false;

		return true;
	}

	/**
	 * 把图片 按照屏幕的适配程度 换成newWidth与newHeight的大小
	 * 
	 * @param bitmap
	 * @param newWidth图片映射的屏幕宽度
	 * @param newHeight 图片映射的屏幕高度
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, double newHeight,
			double newWidth) {
		// A non-positive target leaves the bitmap untouched.
		if (!(newHeight > 0 && newWidth > 0)) {
			return bitmap;
		}

		Bitmap newbm;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		// newHeight is compared with the bitmap's width, and newWidth with its height. The smaller
		// ratio scales both axes, which keeps the aspect ratio. Example: a 2000x1000 bitmap with
		// newHeight 1000 and newWidth 800 gives ratios 0.5 and 0.8, so 0.5, and a 1000x500 result.
		if (bmpHeight > newWidth || bmpWidth > newHeight) {// 超出目标大小时才缩放
			// Ratios are rounded to three decimals. US symbols keep a dot as the decimal
			// separator, so Float.parseFloat can read the formatted text.
			DecimalFormat df2 = new DecimalFormat("###.000",
					new DecimalFormatSymbols(Locale.US));
			// 计算横向和纵向的缩放比例
			float scale[] = new float[2];
			scale[1] = Float.parseFloat(df2.format(newHeight / bmpWidth));
			scale[0] = Float.parseFloat(df2.format(newWidth / bmpHeight));
			Matrix matrix = new Matrix();
			// 按照固定大小对图片进行缩放
			matrix.postScale(Math.min(scale[0], scale[1]),
					Math.min(scale[0], scale[1]));
			// 用原始的bitmap生成缩放后的图片
			newbm = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight,
					matrix, true);
			return newbm;
		} else {
			return bitmap;
		}
	}

	/**
	 * 解析图片，并返回图片.
	 * 
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap setSmallBitmap(String filePath, int reqWidth,
			int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 解析bouds（裁减），返回空的bitmap，但是可以获得图片大小。 
		// The first pass fills in outWidth and outHeight without allocating pixels. The same
		// options object is reused, so inJustDecodeBounds must be turned off before the real
		// decode.
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 把bitmap转byte
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100; JPEG keeps no transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 根据文件路径保存一个bitmap变成一个文件。方便上传。
	 * 
	 * @param bitmap
	 * @param filename
	 */
	public static void saveBitmapFile(Bitmap bitmap, String filename) {
		File file = new File(filename);
		FileOutputStream fos = null;
		// IOExceptions are printed and swallowed, so the caller gets no failure signal. Closing
		// bos also closes fos; the finally block covers a failure before that point.
		try {
			fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把数据写入文件
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在后台把bitmap保存为PNG文件，完成后回调。
	 * 
	 * @param bitmap
	 * @param targetPath
	 * @param onFinishListener
	 */
	public static void save(final Bitmap bitmap, final String targetPath,
			final OnFinishListener<String> onFinishListener) {
		// A null bitmap starts no task, and the listener is never called.
		if (bitmap != null) {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean success = false;
					if (bitmap != null) {
						File imageFile = new File(targetPath);
						FileOutputStream outStream = null;
						try {
							outStream = new FileOutputStream(imageFile);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									outStream);
							// Set once compress returns without throwing. Only opening the stream
							// is caught here.
							success = true;
						} catch (IOException ioe) {
						} finally {
							if (outStream != null) {
								try {
									outStream.close();
								} catch (IOException ioe) {
									ioe.printStackTrace();
								}
							}
						}
					}
					return success;
				}

				@Override
				protected void onPostExecute(Boolean sucess) {
					super.onPostExecute(sucess);
					if (onFinishListener != null)
						onFinishListener.onfinish(sucess, targetPath);
				}
			}.execute();
		}
	}
}
