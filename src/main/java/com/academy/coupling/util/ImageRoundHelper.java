package com.academy.coupling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 둥근 모서리 이미지 생성
 * Each form returns a new ARGB_8888 bitmap; the source bitmap is left as it is. The corner radius
 * roundPx is in dp and is converted with the context's display density.
 */
public class ImageRoundHelper {

    /**
     * Scales the bitmap to width x height (in px) and rounds its corners; a size
     * of 0 or less keeps the bitmap's own width or height.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int height, int width, int roundPx) {
        if (bitmap == null) {
            return null;
        }
        // Note the parameter order: height comes before width.
        int w = width > 0 ? width : bitmap.getWidth();
        int h = height > 0 ? height : bitmap.getHeight();
        // For example, a 100x50 bitmap with width 200 and height 0 comes out 200x50, stretched
        // horizontally.
        return drawRounded(context, bitmap, w, h, roundPx);
    }

    /**
     * Rounds the corners of the bitmap at its own size.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int roundPx) {
        // The source bitmap is not recycled here; it stays the caller's.
        return getRoundedCornerBitmap(context, bitmap, 0, 0, roundPx);
    }

    /**
     * Decodes the drawable resource and rounds its corners; null if it cannot be decoded.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, int resId, int roundPx) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        Bitmap output = drawRounded(context, bitmap, bitmap.getWidth(), bitmap.getHeight(), roundPx);
        // The decoded bitmap belongs to this call only, so it can be freed right away.
        bitmap.recycle();
        return output;
    }

    private static Bitmap drawRounded(Context context, Bitmap bitmap, int width, int height, int roundPx) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect dst = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(dst);
        // For example, roundPx 10 at density 2.0 gives a 20 px radius.
        final float radius = roundPx * context.getResources().getDisplayMetrics().density;

        paint.setAntiAlias(true);
        // Filtering smooths the bitmap when it is scaled to the target size.
        paint.setFilterBitmap(true);
        // Everything outside the rounded rect stays fully transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this fill matters; its colour never shows after SRC_IN.
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps the bitmap only where the rounded rect was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Mapping src to dst scales the whole source into width x height.
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }
}
