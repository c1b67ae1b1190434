/*
 * Decodes, scales, rotates and saves bitmaps while limiting how much memory a decode needs, and
 * registers image files with the media scanner. Most decoders first read only the bounds with
 * inJustDecodeBounds, derive an inSampleSize from them, and decode again at that reduced size.
 * getBitmapByExif and getResizedBitmapByExif chain a sampled decode with a rotation through
 * exifOrientationToDegrees and rotate, then copy or rescale the result. The rounded-corner
 * overloads all hand the fixed radius mRoundPx to ImageRoundHelper.
 */
package com.academy.coupling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 이미지 유틸
 *
 */
public class ImageUtil {
    private static final int mRoundPx = 3;
    /**
     * The latest connection; each scanImageFile callback uses the connection of its own call.
     */
    static MediaScannerConnection msc;

    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int height, int width) {
        return ImageRoundHelper.getRoundedCornerBitmap(context, bitmap, height, width, mRoundPx);
    }

    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap) {
        return ImageRoundHelper.getRoundedCornerBitmap(context, bitmap, mRoundPx);
    }

    public static Bitmap getRoundedCornerBitmap(Context context, int resId) {
        return ImageRoundHelper.getRoundedCornerBitmap(context, resId, mRoundPx);
    }

    /**
     * The first decode uses the size from computeSampleSize. An OutOfMemoryError triggers a single
     * retry at twice that size, for example 2 becomes 4. A second OutOfMemoryError reaches the
     * caller.
     */
    public static Bitmap getBitmapNoMemoryError(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSampleSize(path);
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            return BitmapFactory.decodeFile(path, options);
        } catch(OutOfMemoryError e) {
            if (options.inSampleSize > 0) {
                options.inSampleSize = options.inSampleSize * 2;
            } else {
                options.inSampleSize = 4;
            }

            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * A sampleSize of zero or less leaves the decoder's default. An OutOfMemoryError gives null
     * instead of being thrown.
     */
    public static Bitmap getBitmapWithSampeSize(String path, int sampleSize){
        BitmapFactory.Options options = new BitmapFactory.Options();
        if(sampleSize > 0){
            options.inSampleSize = sampleSize;
        }
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch(OutOfMemoryError e){
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Decodes the file at a reduced size that roughly fits the default display. A missing file
     * throws FileNotFoundException before any decoding.
     */
    public static Bitmap getBitmapWithSampeSizeAndDisplaySize(Context context, String path) throws Exception , OutOfMemoryError {
        File f = new File(path);
        if (!f.exists()) {
            throw new FileNotFoundException("background-image file not found : " + path);
        }

        Bitmap result = null;

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayWidth = 0, displayHeight = 0, imageWidth = 0, imageHeight = 0;
        BitmapFactory.Options  options = null;
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();


        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This pass fills only outWidth and outHeight. The real decode below runs after
        // inJustDecodeBounds is reset to false.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        BitmapFactory.decodeFile(path, options);

        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        // Both operands are ints, so each ratio is truncated before it becomes a float. A
        // 4000-pixel-wide image on a 1080-wide display gives 3, not 3.7, which selects 2 below.
        float w = imageWidth / displayWidth;
        float h = imageHeight / displayHeight;

        float imgR = w > h ? w : h;

        // Maps the larger ratio onto 8, 6, 4, 2 or 1, picking the biggest step not above it. Any
        // ratio below 2, including 0 for an image smaller than the screen, decodes at full size.
        if(imgR >= 8){
            options.inSampleSize = 8;
        }else if(imgR >= 6){
            options.inSampleSize = 6;
        }else if(imgR >= 4){
            options.inSampleSize = 4;
        }else if(imgR >= 2){
            options.inSampleSize = 2;
        }else{
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        result = BitmapFactory.decodeFile(path, options);

        return result;
    }

    /**
     * Values up to 8 are rounded up to a power of two: 3 gives 4 and 5 gives 8. Larger values are
     * rounded up to a multiple of 8: 10 gives 16.
     */
    private static int computeSampleSize(String path) {
        int initialSize = computeInitialSampleSize(path);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Example for 4000x3000. The pixel count 12,000,000 over 3,145,728 is about 3.81, whose square
     * root 1.95 is ceiled to 2. The 2048 test gives min(1, 1) = 1, so the method returns 2.
     */
    private static int computeInitialSampleSize(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        double w = options.outWidth;
        double h = options.outHeight;
        // outWidth and outHeight stay -1 when the bounds cannot be read. Treating the image as 1x1
        // makes the method return 1.
        if (-1 == w || -1 == h) {
            w = h = 1;
        }


        // w * h = 이미지 전체 픽셀수.
        int screenSizesqrt = (int) Math.ceil(Math.sqrt(w * h / (1024 * 1024 * 3)));

        // 원본 이미지 가로,세로 원하는 크기로 나눴을 때의 값중 가장작은값을 사용한다. ( 이미지가 깨지지 않게 ) .
        int compareSize = (int) Math.min(Math.floor(w / 2048), Math.floor(h /2048));

        //여기서 비교한 사이즈가 화면크기의 스퀘어root 한사이즈보다 작은 경우 / 화면 스퀘어사이즈를 .

        if (compareSize < screenSizesqrt) {
            return screenSizesqrt;
        } else {
            return compareSize;
        }
    }

    /**
     * Rotates about the bitmap's centre with filtering. The input bitmap is returned unchanged for
     * angle 0, for null, or when the new bitmap does not fit in memory.
     */
    public static Bitmap rotate(Bitmap bm, int angle) {
        if (angle == 0 || bm == null) {
            return bm;
        }

        Matrix m = new Matrix();
        m.setRotate(angle, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError ex) {
        }
        return bm;
    }

    /**
     * The drawing cache is copied so the result stays valid after the cache is disabled again. The
     * view's original cache setting is restored.
     */
    public static Bitmap getScreenShot(View view) {
        boolean wasCacheEnabled = view.isDrawingCacheEnabled();
        if(!wasCacheEnabled) {
            view.setDrawingCacheEnabled(true);
        }
        view.buildDrawingCache(false);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        if(!wasCacheEnabled) {
            view.setDrawingCacheEnabled(false);
        }

        return bmp;
    }

    /**
     * Scales so the longer side equals size while keeping the aspect ratio: 4000x3000 with size
     * 1000 gives 0.25, so 1000x750. A bitmap whose longer side is already below size is returned
     * as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int size) {

        float sizeCompare = bitmap.getWidth();
        if (bitmap.getHeight() > bitmap.getWidth()) {
            sizeCompare = bitmap.getHeight();
        }

        if (sizeCompare < size) {
            return bitmap;
        }

        float persent = size / sizeCompare;
        int bitmapWidthSize = (int) (bitmap.getWidth() * persent);
        int bitmapHeightSize = (int) (bitmap.getHeight() * persent);

        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidthSize, bitmapHeightSize, true);

        return resizeBitmap;
    }

    /**
     * exif 정보를 이용해 화면 보정이 필요하면 bitmap 값을 보정하여 반환
     * @param path - file path
     */
    public static Bitmap getBitmapByExif(Context context, String path) {
        Bitmap bmp = null;
        try {
            try {
                // A missing file throws FileNotFoundException, which the outer catch turns into
                // null. An OutOfMemoryError returns null directly.
                bmp = getBitmapWithSampeSizeAndDisplaySize(context, path);
            } catch (OutOfMemoryError e) {
                return null;
            }

            ExifInterface ei = new android.media.ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            bmp = ImageUtil.rotate(bmp, exifOrientationToDegrees(orientation));

            int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
            bmp = Bitmap.createBitmap(bmp);
        } catch (Exception e) {
            return null;
        }

        return bmp;
    }

    /**
     * exif 정보를 이용해 화면 보정이 필요하면 bitmap 값을 보정하여 반환 - resize
     * @param path - file path
     * @param resizeValue - 리사이징 사이즈 - 긴 쪽 기준
     */
    public static Bitmap getResizedBitmapByExif(String path, int resizeValue, int inSampleSize) {
        // A sampleSize of zero or less decodes with the default sample. EXIF read errors are
        // printed, and the bitmap is then kept unrotated rather than dropped.
        Bitmap bmp = getBitmapWithSampeSize(path, inSampleSize);

        try {
            ExifInterface ei = new android.media.ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            bmp = rotate(bmp, exifOrientationToDegrees(orientation));

            int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (bmp == null) {
            return null;
        }

        float sizeCompare = bmp.getWidth();
        if (bmp.getHeight() > bmp.getWidth()) {
            sizeCompare = bmp.getHeight();
        }

        // This test can pass only for negative resizeValue, so non-negative values always rescale,
        // including upscaling.
        if (sizeCompare < resizeValue && resizeValue < 0) {
            return bmp;
        }

        // Makes the longer side equal resizeValue: a 2000x1500 bitmap with resizeValue 1080 gives
        // a factor of 0.54, so 1080x810.
        float persent = resizeValue / sizeCompare;
        int bitmapWidthSize = (int) (bmp.getWidth() * persent);
        int bitmapHeightSize = (int) (bmp.getHeight() * persent);

        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bmp, bitmapWidthSize, bitmapHeightSize, true);

        return resizeBitmap;
    }

    /**
     * 스캔이 필요한 이미지 파일 스캔
     */
    public static void scanImageFile(Context context, final File file){
        // connect() leads to onMediaScannerConnected, which requests the scan with mime type
        // "image". onScanCompleted then disconnects. The one-element array lets both callbacks
        // reach the connection made by this call, not a later value of msc.
        final MediaScannerConnection[] own = new MediaScannerConnection[1];
        msc = own[0] = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                Logger.d("onMediaScannerConnected");

                if (file != null) {
                    own[0].scanFile(file.getAbsolutePath(), "image");
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // A failed scan reports a null uri.
                Logger.d("onScanCompleted(" + path + ", " + uri +")");
                own[0].disconnect();
            }
        });
        own[0].connect();
    }

    /**
     * Only the three pure rotation values map to degrees. Normal, undefined and mirrored
     * orientations all give 0, so no flip is ever applied.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /*
    * Uri로부터 크기를 줄여 비트맵을 얻는 함수
    * */
    public static Bitmap getBitmapWithResize(Context context, Uri imageUri){
        Bitmap imgBitmap = null;
        InputStream in = null;

        try {
            in = context.getContentResolver().openInputStream(imageUri);
            // The bounds pass consumes the stream, so it is closed and the URI opened again for
            // the real decode. Any failure is printed and leaves the result null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Aims for about 1920 pixels per side. The sample comes from calculateInSampleSize
            // using the bounds read above.
            int scale = calculateInSampleSize(options, 1920, 1920);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            in = context.getContentResolver().openInputStream(imageUri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options2);
            in.close();
            imgBitmap = decoded;

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imgBitmap;
    }

    /*
    * 원본 크기와 요청 크기의 비율을 각각 반올림하여 그 중 작은 값을 샘플 크기로 사용
    * */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A missing options object or unknown bounds gives a fixed sample of 2.
        if (options == null || options.outWidth == -1 || options.outHeight == -1) {
            return 2;
        }

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Each side's ratio is rounded and the smaller one wins. 4000x3000 against 1920 gives
        // round(2.08) = 2 and round(1.56) = 2, so 2. 5000x2000 gives 3 and 1, so 1, which keeps
        // the short side at full size.
        if(height > reqHeight || width > reqWidth){
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Returns the app-specific external Pictures directory, or null when context is null.
     */
    public static File getExternalCacheDir(Context context){
        File result = null;

        if(context != null){
            result = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        return result;
    }

    /**
     * Each call makes a new tmp_<millis> subdirectory. createTempFile then adds a unique part to
     * that prefix, so the returned .jpg does not clash with an earlier file.
     */
    public static File createImageFile(Context context) throws IOException {
        String tmpName = "tmp_" + String.valueOf(System.currentTimeMillis());
        File cacheDir = new File(getExternalCacheDir(context), tmpName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return File.createTempFile(tmpName, ".jpg", cacheDir);
    }
}
