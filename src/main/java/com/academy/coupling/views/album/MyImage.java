/*
 * Value object for one album image, holding its id, path, memo and date. It implements IThumbData
 * so that ImageBitmapManager can load and cache its thumbnail. The URL accessors use the same
 * field as the image path. The bitmap is held through a SoftReference, and the decode options are
 * plain stored ints.
 */
package com.academy.coupling.views.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.academy.coupling.core.vo.IThumbData;

import java.lang.ref.SoftReference;

/**
 * album image
 *
 */
public class MyImage implements IThumbData {

	private int id;
	private String imgPath;
	private String imgMemo;
	private String date;
	private ImageView 				iv; 
	/**
	 * Held softly so the garbage collector can reclaim the bitmap when memory is tight; getBitmap
	 * then yields null.
	 */
	private SoftReference<Bitmap>	resBitmap;
	private int sampleSize;
	private int imgPixelSize;

	public MyImage(int id, String path, String memo, String  date) {
		iv				= null;
		resBitmap		= null;
		this.id			= id;
		this.imgPath		= path;
		this.imgMemo	= memo;
		this.date			= date;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String path) {
		this.imgPath = path;
	}
	public String getImgMemo() {
		return imgMemo;
	}
	public void setImgMemo(String memo) {
		this.imgMemo = memo;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	// IThumbdata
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
		// Shares the same field with setImgPath, so each setter overwrites the other's value.
		this.imgPath = url;
	}

	@Override
	public String getUrl() {
		return imgPath;
	}

	@Override
	public void setBitmap(Bitmap resBitmap) {
		// Null or already recycled bitmaps are not kept; the reference is cleared instead.
		if (resBitmap != null && !resBitmap.isRecycled()){
			this.resBitmap = new SoftReference<Bitmap>(resBitmap);
		}else{
			this.resBitmap = null;
		}
	}

	@Override
	public Bitmap getBitmap() {
		// A bitmap comes back only if the reference is set, not cleared, and not recycled.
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
		// The reference is kept after recycling, and getBitmap returns null from then on.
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
		// Because getBitmap never returns a recycled bitmap, this amounts to "no live bitmap
		// held".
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
		// There is no user key: the getter returns null and the setter does nothing.
		return null;
	}

	@Override
	public void setUserKey(String key) {
	}
}
