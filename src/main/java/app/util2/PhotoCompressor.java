/*
 * Compresses a photo file into a JPEG of about 1 MB or less on a background thread.
 * compressFileAsync decodes the image at half width and height, turns it upright from its EXIF
 * orientation with readExifRotation and rotateBitmap, and hands it to compressBitmapToFile.
 * compressBitmapToFile lowers JPEG quality from 80 in steps of 10 and writes the result. The
 * callback gets onSuccess with the final bitmap size or onError, always on the worker thread
 * rather than the main thread.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ralvafen.base.utils.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩策略：将图片压缩 减 1/2 ，然后 压缩质量不高于 80%，压缩到 1M以内。
 */
public class PhotoCompressor {

    /**
     * Each call starts a new plain thread, with no queue or cancellation.
     */
    public static void compressFileAsync(final String filePath, final String outPath, final CompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //先 减 1/2
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only decode fills outWidth and outHeight without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    options.inJustDecodeBounds = false;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    int be = (int) (w > h ? w / h : h / w);
                    if (be <= 0) {
                        be = 1;
                    }
                    DebugLog.d("PhotoCompressUtils", "compressBmpFromBmp W:" + w + "  H:" + h + "  be:" + be);
                    // A fixed sample size of 2 decodes a 4000x3000 image as 2000x1500, a quarter
                    // of the pixels.
                    options.inSampleSize = 2;  // 宽高各缩小一半
                    // 设置好高，宽，缩放比例后，加载图像进行读取
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    // If the file cannot be decoded, this is null. rotateBitmap passes the null
                    // through, and the exception it then causes in compressBitmapToFile reaches
                    // the catch below, which reports onError.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    //旋转角度修正
                    int angle = readExifRotation(filePath);
                    Bitmap angleBitmap = rotateBitmap(bitmap, angle);
                    compressBitmap(angleBitmap, outPath, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError();
                }
            }
        }).start();
    }

    /**
     * 压缩到指定质量，并生成文件。
     */
    public static void compressBitmap(Bitmap bitmap, String outPath, final CompressCallback callback) {
        compressBitmapToFile(bitmap, outPath, callback);
    }

    public static void compressBitmapToFile(Bitmap bitmap, String outPath, final CompressCallback callback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        int options = 80;//存储bitmap压缩率
        int imgLimitSize = 1024;// 单位 KB

        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size is checked in whole KB. For example, 3000 KB at quality 80 is retried at 70, 60 and
        // so on, stopping at the first result of 1024 KB or less, or at quality 10, whose output
        // is written even if it is still larger.
        while (baos.size() / 1024 > imgLimitSize && options > 10) {// 循环压缩直到不超过 imgLimitSize
            baos.reset();//清空baos
            options = options - 10;
            if (options <= 0)
                options = 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//再压缩bitmap到baos
        }
        // try-with-resources closes the stream even on failure; a write error is printed and
        // reported through onError.
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            // Width and height are the bitmap's pixel size, already swapped by a 90 or 270 degree
            // rotation, and JPEG quality does not change them.
            if (callback != null)
                callback.onSuccess(newWidth, newHeight);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError();
        }
    }

    public static int readExifRotation(String imgPath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            // Only the three pure rotations map to angles; normal, mirrored and transposed
            // orientations, and unreadable files, give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * A null bitmap is returned as is. Otherwise createBitmap with filtering builds the rotated
     * copy, whose width and height swap for 90 and 270 degrees.
     */
    public static Bitmap rotateBitmap(Bitmap raw, int angle) {
        if (raw != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);  // 按 angle 顺时针旋转
            return Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
        }
        return raw;
    }

    public interface CompressCallback {
        void onSuccess(int width, int height);
        void onError();
    }
}
