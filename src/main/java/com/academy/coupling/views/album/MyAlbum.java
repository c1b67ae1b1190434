/*
 * Value object for an album, holding its id, date, title and image path. It also implements
 * IThumbData so the bitmap loader can work with it. The URL accessors read and write the same
 * field as the image path. The bitmap is held through a SoftReference, and the sample size and
 * pixel size are plain stored ints.
 */
package com.academy.coupling.views.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.academy.coupling.core.vo.IThumbData;

import java.lang.ref.SoftReference;

/**
 * 앨범 이미지, 제목, 날짜 등의 정보를 가지고 있는 VO 
 *
 */
public class MyAlbum implements IThumbData{

	private int id;
	private String date;
	private String albumTitle;
	private String imgPath;
	private ImageView 				iv; 
	/**
	 * A SoftReference lets the garbage collector clear the bitmap under memory pressure; getBitmap
	 * then returns null.
	 */
	private SoftReference<Bitmap>	resBitmap;
	private int sampleSize;
	private int imgPixelSize;

	public MyAlbum() {
		iv				= null;
		resBitmap		= null;
	}
	public MyAlbum(int id, String date, String aTitle, String path) {
		this();
		this.id				= id;
		this.date			= date;
		this.albumTitle		= aTitle;
		this.imgPath		= path;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	public void setAlbumTitle(String aTitle) {
		this.albumTitle = aTitle;
	}
	public String getImagePath() {
		return imgPath;
	}
	public void setImagePath(String path) {
		this.imgPath = path;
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
		// Writes the same field as setImagePath, so a URL set here replaces the album's image
		// path.
		this.imgPath = url;
	}

	@Override
	public String getUrl() {
		return imgPath;
	}

	@Override
	public void setBitmap(Bitmap resBitmap) {
		// A null or already recycled bitmap clears the reference instead of being stored.
		if (resBitmap != null && !resBitmap.isRecycled()){
			this.resBitmap = new SoftReference<Bitmap>(resBitmap);
		}else{
			this.resBitmap = null;
		}
	}

	@Override
	public Bitmap getBitmap() {
		// A bitmap is returned only when the reference exists, has not been cleared, and the
		// bitmap is not recycled.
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
		// The reference stays in place after recycling, but getBitmap then returns null because
		// the bitmap reports itself recycled.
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
		// getBitmap already filters out recycled bitmaps, so this is true whenever no live bitmap
		// is held.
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
		// getUserKey always returns null, and setUserKey ignores its argument.
		return null;
	}

	@Override
	public void setUserKey(String key) {
		
	}
}
