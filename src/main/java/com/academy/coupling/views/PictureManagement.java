/*
 * Lets the user assign pictures to five image slots and shows them. Each slot's path is kept in
 * the "PIC_PATH" preferences under IMAGE1 to IMAGE5, with "none" meaning empty. A tap on a slot
 * records its key in the key field and opens a content picker. onActivityResult then writes the
 * returned URI under that key. readPreference and showImages reload and redraw all five slots on
 * create and on restart. onClick must set key before the picker result arrives, because the write
 * uses whatever key holds.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.academy.coupling.R;
import com.academy.coupling.util.ImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureManagement extends Activity implements View.OnClickListener {
	public static final String TAG = "PictureManagement";

	/**
	 * Request code that onActivityResult matches to recognize the picker's result.
	 */
	public static final int REQUEST_PIC = 0; // 해당 값은 내가 정의 하면된다.

	ImageView image1, image2, image3, image4, image5;
	String picPath1, picPath2, picPath3, picPath4, picPath5;
	/**
	 * key is the preference key of the slot being picked; imageUri is the last URI string written.
	 */
	String key, imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_manage);

		image1 = (ImageView) findViewById(R.id.imageView1);
		image2 = (ImageView) findViewById(R.id.imageView2);
		image3 = (ImageView) findViewById(R.id.imageView3);
		image4 = (ImageView) findViewById(R.id.imageView4);
		image5 = (ImageView) findViewById(R.id.imageView5);

		readPreference();
		showImages();
	}

	void readPreference() {
		// "none" is the marker that showImages tests for, so a slot that was never picked shows
		// the default icon.
		SharedPreferences prefs = getSharedPreferences("PIC_PATH", MODE_PRIVATE);
		picPath1 = prefs.getString("IMAGE1", "none");
		picPath2 = prefs.getString("IMAGE2", "none");
		picPath3 = prefs.getString("IMAGE3", "none");
		picPath4 = prefs.getString("IMAGE4", "none");
		picPath5 = prefs.getString("IMAGE5", "none");
	}

	void writePreference(String key, String value) {
		SharedPreferences prefs = getSharedPreferences("PIC_PATH", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a read right after it sees the new value.
		editor.commit();
	}

	private void picImage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Cancelled picks and other request codes store nothing and leave the slot as it was.
		if (requestCode == REQUEST_PIC) {		    
			if (resultCode == RESULT_OK) {
				// Stores a content URI string, which showImages loads as a URI for every slot.
				imageUri = resultData.getData().toString();
				writePreference(key, imageUri);
			}
		}
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	void showImages() {
		Bitmap bitmap;
		// Slot 1 loads its picture through MediaStore and catches load errors. Slots 2 to 5 use
		// ImageUtil.getBitmapWithResize and stretch the result over a black background.
		if (!picPath1.equals("none")) {		

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;

			bitmap = null;
            
            Uri uri = Uri.parse(picPath1);

            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

			// bitmap stays null if loading failed; the default icon is shown then.
			if (bitmap != null) image1.setImageBitmap(bitmap);
			else image1.setImageResource(R.drawable.icon);
		} else
			image1.setImageResource(R.drawable.icon);
		
		if (!picPath2.equals("none")) {
			bitmap = ImageUtil.getBitmapWithResize(this, Uri.parse(picPath2));
			image2.setImageBitmap(bitmap);
			image2.setScaleType(ImageView.ScaleType.FIT_XY);
			image2.setBackgroundColor(Color.BLACK);
		} else
			image2.setImageResource(R.drawable.icon);
		if (!picPath3.equals("none")) {
			bitmap = ImageUtil.getBitmapWithResize(this, Uri.parse(picPath3));
			image3.setImageBitmap(bitmap);
			image3.setScaleType(ImageView.ScaleType.FIT_XY);
			image3.setBackgroundColor(Color.BLACK);
		} else
			image3.setImageResource(R.drawable.icon);
		if (!picPath4.equals("none")) {
			bitmap = ImageUtil.getBitmapWithResize(this, Uri.parse(picPath4));
			image4.setImageBitmap(bitmap);
			image4.setScaleType(ImageView.ScaleType.FIT_XY);
			image4.setBackgroundColor(Color.BLACK);
		} else
			image4.setImageResource(R.drawable.icon);
		if (!picPath5.equals("none")) {
			bitmap = ImageUtil.getBitmapWithResize(this, Uri.parse(picPath5));
			image5.setImageBitmap(bitmap);
			image5.setScaleType(ImageView.ScaleType.FIT_XY);
			image5.setBackgroundColor(Color.BLACK);
		} else
			image5.setImageResource(R.drawable.icon);
	}

	@Override
	protected void onRestart() {
		// Reloads the stored paths before redrawing, so the slots reflect what is currently saved.
		readPreference();
		showImages();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		// Which of the five views was tapped picks the preference key for the next picker result;
		// a view that is none of them does nothing.
		if (v.equals(image1)) {
			key = "IMAGE1";
			picImage();
		} else if (v.equals(image2)) {
			key = "IMAGE2";
			picImage();
		} else if (v.equals(image3)) {
			key = "IMAGE3";
			picImage();
		} else if (v.equals(image4)) {
			key = "IMAGE4";
			picImage();
		} else if (v.equals(image5)) {
			key = "IMAGE5";
			picImage();
		}
	}

}
