/*
 * Contract pairing an image URL, its decoded Bitmap and the ImageView that shows it, plus a
 * recycled flag and a call to recycle.
 */
package com.academy.coupling.core.vo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IPhotoData {
    void setImageView(final ImageView imageView);
    ImageView getImageView();
    void setUrl(final String url);
    String getUrl();
    Bitmap getBitmap();
    void setBitmap(final Bitmap bitmap);
    boolean isRecycleBitmap();
    void recycledBitmap();
}
