/*
 * Turns a text into a QR code bitmap and either shows it in an ImageView or saves it to a file,
 * optionally with a logo in the middle. Both createImage overloads take the same path: encode the
 * text into a BitMatrix at QR_WIDTH by QR_HEIGHT, paint it into a pixel array, trim the margin
 * when it is wider than PADDING_SIZE_MIN, then pass the result to addLogo, which calls
 * toRoundCorner to give the logo a white rounded backing. The size fields are public, static and
 * mutable, so changing them affects every later call.
 */
package com.bravevel.bravevel.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 二维码生成工具类
 */
public class QRCodeGeneration {

    /**
     * 生成图片的宽和高
     */
    public static int QR_WIDTH = 360;
    public static int QR_HEIGHT = 360;

    /**
     * 去白边的最小宽度
     */
    private static final int PADDING_SIZE_MIN = 40;

    /**
     * 二维码的黑色
     */
    private static final int BLACK = 0xff000000;

    /**
     * 生成二维码
     *
     * @param url    生成二维码内容
     * @param img    生成二维码图片
     * @param logoBm 二维码中间logo图片
     */
    public static void createImage(String url, ImageView img, Bitmap logoBm) {
        try {
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            QRCodeWriter writer = new QRCodeWriter();
            // Null or empty text returns without touching the ImageView, so any earlier image
            // stays shown.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

            // The hints give UTF-8 so non-ASCII text encodes correctly, and level H lets the code
            // still scan with about 30% covered, which leaves room for the centre logo.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // 设置字符编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置二维码的容错性
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // H为高


            // width：图片完整的宽;height：图片完整的高
            // 生成二维码的图片数据
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints); //将字符转换成二维码
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果

            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Each module goes into pixels in row-major order at index y * QR_WIDTH + x; for
            // example x = 5, y = 2 lands at 725. Unset modules become opaque white so the
            // background is not transparent.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式,使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);

            boolean isFirstBlackPoint = false;
            Bitmap bm = null;
            int startX = 0;
            int startY = 0;
            // The first black module met in row-major order is recorded as (startX, startY), the
            // top-left corner of the top-left finder pattern, giving the left and top margins.
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                for (int x = 0; x < bitMatrix.getWidth(); x++) {
                    if (bitMatrix.get(x, y)) {
                        if (!isFirstBlackPoint) {
                            isFirstBlackPoint = true;
                            startX = x;
                            startY = y;
                        }
                        pixels[y * bitMatrix.getWidth() + x] = BLACK;
                    }
                }
            }

            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            //计算空白的像素
            int paddingSize = startX;


            //如果空白大于定义的空白的大小，就去除空白
            if (paddingSize > PADDING_SIZE_MIN) {
                // When the left margin exceeds 40 pixels, the crop keeps 40 pixels of margin on
                // the left and top and trims the same amount from the right and bottom. Example:
                // first black module at (60, 60) gives startX = startY = 20 and a 320 by 320 crop
                // starting at (20, 20). Margins of 40 or less leave the bitmap uncropped.
                startX = startX - PADDING_SIZE_MIN;
                startY = startY - PADDING_SIZE_MIN;
                if (startX >= 0 && startY >= 0) {
                    bm = Bitmap.createBitmap(bitmap, startX, startY, bitMatrix.getWidth() - startX * 2, bitMatrix.getHeight() - startY * 2);
                } else {
                    bm = bitmap;
                }
            } else {
                //如果不允许去除空白就直接赋值对象
                bm = bitmap;
            }


            // Without a logo the trimmed bitmap is shown as is; with one, addLogo returns a new
            // bitmap, or null when drawing fails.
            if (logoBm != null) {
                bitmap = addLogo(bm, logoBm);
            } else {
                bitmap = bm;
            }

            // 显示到一个ImageView上面
            img.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as the ImageView overload, but with medium error correction, and the result is
     * written to path through AgentUtils.saveBitmap; encoding errors are printed and swallowed,
     * while IOException is declared to the caller.
     */
    public static void createImage(String url, File path, Bitmap logoBm) throws IOException {
        try {
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            QRCodeWriter writer = new QRCodeWriter();
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            //设置字符编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M); //M为中

            // width：图片完整的宽;height：图片完整的高
            // 生成二维码的图片数据
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式,使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);

            boolean isFirstBlackPoint = false;
            Bitmap bm = null;
            int startX = 0;
            int startY = 0;
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                for (int x = 0; x < bitMatrix.getWidth(); x++) {
                    if (bitMatrix.get(x, y)) {
                        if (!isFirstBlackPoint) {
                            isFirstBlackPoint = true;
                            startX = x;
                            startY = y;
                        }
                        pixels[y * bitMatrix.getWidth() + x] = BLACK;
                    }
                }
            }

            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            //计算空白的像素
            int paddingSize = startX;


            //如果空白大于定义的空白的大小，就去除空白
            if (paddingSize > PADDING_SIZE_MIN) {
                startX = startX - PADDING_SIZE_MIN;
                startY = startY - PADDING_SIZE_MIN;
                if (startX >= 0 && startY >= 0) {
                    bm = Bitmap.createBitmap(bitmap, startX, startY, bitMatrix.getWidth() - startX * 2, bitMatrix.getHeight() - startY * 2);
                } else {
                    bm = bitmap;
                }
            } else {
                //如果不允许去除空白就直接赋值对象
                bm = bitmap;
            }

            if (logoBm != null) {
                bitmap = addLogo(bm, logoBm);
            } else {
                bitmap = bm;
            }


            AgentUtils.saveBitmap(bitmap, path);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null or zero-sized source gives null, while a zero-sized logo returns the source
        // unchanged, so callers get either the plain code, a fresh composite or null.
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        Bitmap roundlogo = toRoundCorner(logo, 40, (float) 0.2, Color.GRAY);

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = roundlogo.getWidth();
        int logoHeight = roundlogo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码宽度的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps it centred at one fifth of the width. Example: src 360 wide and rounded logo
            // 120 wide give scaleFactor 0.6; the logo's left edge at 120 maps to 180 + (120 - 180)
            // * 0.6 = 144 and it spans 72 pixels.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(roundlogo, (srcWidth - logoWidth) / 2,
                    (srcHeight - logoHeight) / 2, null);

            // The save and restore pair leaves the drawn pixels untouched; any exception while
            // drawing discards the result and returns null.
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 生成带白色圆角底的logo，底图比原图大20%，原图居中
     */
    private static Bitmap toRoundCorner(Bitmap bitmap, int pixels, float backProportion, int backColor) {

        // The white backing is 20% larger than the logo in each direction and the logo sits 10% in
        // from the top and left, leaving an equal border. Example: a 100 by 100 logo gives a 120
        // by 120 output with the logo drawn at (10, 10).
        Double bitMapWidht = bitmap.getWidth() * 1.2;
        Double bitMapHeight = bitmap.getHeight() * 1.2;

        int logoWidht = bitMapWidht.intValue();
        int logoHeight = bitMapHeight.intValue();

        Double bitMapX = bitmap.getWidth() * 0.1;
        Double bitMapY = bitmap.getHeight() * 0.1;

        int logoX = bitMapX.intValue();
        int logoY = bitMapY.intValue();
        Bitmap output = Bitmap.createBitmap(logoWidht, logoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, logoWidht, logoHeight);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps logo pixels only where the white rounded rectangle is already opaque, so
        // anything outside its rounded corners of radius pixels is clipped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, logoX, logoY, paint);
        return output;
    }
}
