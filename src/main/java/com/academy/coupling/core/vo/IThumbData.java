/*
 * Contract like the photo holder's, adding a user key, a pixel size and an int bitmap option to
 * the URL, Bitmap, ImageView and recycling members.
 */
package com.academy.coupling.core.vo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IThumbData {
    void setImageView(final ImageView imageView);
    ImageView getImageView();
    void setUrl(final String url);
    String getUrl();
    void setUserKey(final String userKey);
    String getUserKey();
    boolean isRecycleBitmap();
    void recycledBitmap();
    int getImgPixelSize();
    void setImgPixelSize(int imgPixelSize);
    Bitmap getBitmap();
    void setBitmap(final Bitmap bitmap);
    int getBitmapOption();
    void setBitmapOption(int bitmapOption);
}
