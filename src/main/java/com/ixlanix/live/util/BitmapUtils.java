package com.ixlanix.live.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities for bitmaps
 */
public class BitmapUtils {

    public static final String TAG = "BitmapUtils";

    /**
     * Prevent instantiation
     */
    private BitmapUtils() {
    }

    /**
     * 解码资源图片
     */
    public static Bitmap decodeToBitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * 解码图片文件
     *
     * @return the bitmap, or null when the file is missing or not an image
     */
    public static Bitmap decodeToBitmap(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    /**
     * 按宽度解码图片文件
     * <p>
     * The file is sampled down by powers of two while it stays at least width wide, then scaled to
     * exactly width, keeping the aspect ratio. Images narrower than width are left as they are.
     *
     * @return the bitmap, or null when the file cannot be decoded
     */
    public static Bitmap decodeToBitmapByWidth(String pathName, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * 读取图片的旋转角度（EXIF）
     *
     * @return 0, 90, 180 or 270; 0 when the file has no orientation or cannot be read
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 旋转图片
     *
     * @return a new rotated bitmap; the source itself when degree is 0 or it is null
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 解码图片文件，并按EXIF角度转正
     */
    public static Bitmap getRotateImage(String path) {
        return rotateBitmapByDegree(decodeToBitmap(path), getBitmapDegree(path));
    }

    /**
     * 按宽度解码图片文件，并按EXIF角度转正
     * <p>
     * The width applies to the stored image, before turning.
     */
    public static Bitmap getRotateImage(String path, int width) {
        return rotateBitmapByDegree(decodeToBitmapByWidth(path, width), getBitmapDegree(path));
    }

    /**
     * 缩放图片，居中裁剪填满 width x height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height, true);
    }

    /**
     * 缩放图片，居中裁剪填满 width x height
     * <p>
     * The image keeps its aspect ratio: it is scaled until it covers the whole target and the
     * overflow is cut evenly from both sides, e.g. 400x200 into 100x100 keeps the middle 200x200.
     *
     * @param filter whether to smooth while scaling
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        drawScaled(new Canvas(result), bitmap, width, height, scale, filter);
        return result;
    }

    /**
     * 缩放图片，完整放入 width x height，空白处填充背景色
     * <p>
     * The image keeps its aspect ratio and is centred, e.g. 400x200 into 100x100 becomes 100x50
     * with bands of the background colour above and below.
     *
     * @return null when bitmap is null
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int backgroundColor) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        drawScaled(canvas, bitmap, width, height, scale, true);
        return result;
    }

    private static void drawScaled(Canvas canvas, Bitmap bitmap, int width, int height, float scale, boolean filter) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        Paint paint = new Paint();
        paint.setFilterBitmap(filter);
        paint.setAntiAlias(filter);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * 合成图片：把前景图画在背景图的正中
     *
     * @return a new bitmap of the background's size
     */
    public static Bitmap addBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, (background.getWidth() - foreground.getWidth()) / 2f,
                (background.getHeight() - foreground.getHeight()) / 2f, null);
        return result;
    }

    /**
     * 生成圆角图片
     *
     * @param radius corner radius in pixels
     */
    public static Bitmap createRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // Only the parts of the image inside the rounded rectangle are kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * 保存图片（JPEG，质量100）
     */
    public static void writeToFile(Bitmap bitmap, String filePath) {
        writeToFile(bitmap, filePath, 100);
    }

    /**
     * 保存图片
     * <p>
     * Always JPEG, whatever the file's extension, so that quality shrinks the file (the decoders
     * read the content, not the name). Quality is clamped to 0..100; a null bitmap writes nothing.
     *
     * @param quality JPEG quality, 0..100
     */
    public static void writeToFile(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
