/*
 * Holds one image's id, path and checked flag, plus the IThumbData fields a thumbnail loader
 * needs. The URL accessors map onto imagePath. The bitmap is kept through a SoftReference and
 * handed out only while it is live. The sample size and pixel size are stored as given.
 */
package com.academy.coupling.views.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.academy.coupling.core.vo.IThumbData;

import java.lang.ref.SoftReference;

/**
 * 개별 이미지 객체(Image Field + IThumbdata Field)
 *
 */
public class MyImageInfo implements IThumbData {

	private String id;
	private String imagePath;
	/**
	 * A plain stored flag; it defaults to false.
	 */
	private boolean checkedState;
	private ImageView 				iv; 
	/**
	 * A soft reference, so memory pressure can clear the bitmap, after which getBitmap returns
	 * null.
	 */
	private SoftReference<Bitmap>	resBitmap;
	private int sampleSize;
	private int imgPixelSize;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public boolean getCheckedState() {
		return checkedState;
	}
	public void setCheckedState(boolean checkedState) {
		this.checkedState = checkedState;
	}

	public MyImageInfo() {
		iv				= null;
		resBitmap		= null;
	}

	// IThumbData Methods
	@Override
	public ImageView getImageView() {
		return iv;
	}

	@Override
	public void setImageView(ImageView iv) {
		this.iv = iv;
	}

	@Override
	public void setUrl(String url) {
		// Same field as setImagePath; a URL set here becomes the image path.
		this.imagePath = url;
	}

	@Override
	public String getUrl() {
		return imagePath;
	}

	@Override
	public void setBitmap(Bitmap resBitmap) {
		// A null or recycled argument resets the reference rather than storing it.
		if (resBitmap != null && !resBitmap.isRecycled()){
			this.resBitmap = new SoftReference<Bitmap>(resBitmap);
		}else{
			this.resBitmap = null;
		}
	}

	@Override
	public Bitmap getBitmap() {
		// Returns the bitmap only when it is still referenced and not recycled.
		if (resBitmap != null){
			Bitmap bmp = resBitmap.get();
			if (bmp != null){
				if (bmp.isRecycled() == false){
					return bmp;
				}
			}
		}
		return null;
	}

	@Override
	public void recycledBitmap() {
		// Recycling leaves the reference set, but getBitmap reports null afterwards.
		if (resBitmap != null){
			Bitmap bmp = resBitmap.get();
			if (bmp != null){
				if (bmp.isRecycled() == false){
					bmp.recycle();
				}	
			}
		}
	}
	

	@Override
	public boolean isRecycleBitmap() {
		// True whenever getBitmap finds no live bitmap.
		return (getBitmap()==null)?true:getBitmap().isRecycled();
	}

	@Override
	public int getBitmapOption() {
		return sampleSize;
	}

	@Override
	public void setBitmapOption(int option) {
		this.sampleSize = option;
	}

	@Override
	public int getImgPixelSize() {
		return imgPixelSize;
	}

	@Override
	public void setImgPixelSize(int size) {
		this.imgPixelSize = size;
	}

	@Override
	public String getUserKey() {
		// No user key is kept; the getter returns null and the setter ignores its input.
		return null;
	}

	@Override
	public void setUserKey(String key) {
	}
}
