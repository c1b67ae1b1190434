package com.academy.coupling.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.academy.coupling.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OKUtil extends Activity {
	public static String AW_PICFILE_PREFIX = "widgetPic_";
	public static String CP_PICFILE_PREFIX = "cp_album_";
	public static int AW_PICFILE_AMOUNT;

	//widgetPhoto 저장 경로 (앱 데이터 디렉터리 아래)
	public static final String COUPLING_AW_PHOTO_DIR = "widget_photo";

	public static final String DefinePath = "/coupling/";

	
	private static final String TAG = "OKUtil";
	
	//Preferences, SharedPreferences 를 외부에서 사용할수 있게끔 static 변수로 선언
	public static SharedPreferences sPref;
	
	/**
	 * 현재 날짜 및 시간 가져오기
	 * 
	 * @return 날짜 및 시간 문자열
	 */
	public static String getDateNow() {
		// HH is the 24-hour clock, so the text sorts in time order.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * SD카드가 마운트 되었이는지 체크
	 * 
	 * @return 마운트 되고 있는지 여부 확인
	 */
	public static boolean isMountedExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * 가장 마지막의 이미지를 가져오기
	 * 
	 * @param activity
	 * @return
	 */
	public static String getLastCaptureImagePath(Context activity) {
		String result = null;
		String[] IMAGE_PROJECTION = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

		try {
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null,
					null, null);
			
			if (cursor != null) {
				// An empty result returns null.
				if (cursor.moveToLast()) {
					result = cursor.getString(0);
					// Reads the id column, but the value is discarded.
					cursor.getInt(1);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 리소스가 온 이미지 읽기
	 * 
	 * @param imgPath
	 * @param wSize
	 * @param hSize
	 * @param colorOption
	 * @return
	 */
	public static  Bitmap readImageWithSampling(String imgPath, int wSize, int hSize,  Bitmap.Config colorOption) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: only outWidth and outHeight are filled in, no pixels are allocated.
		BitmapFactory.decodeFile(imgPath, options);
		
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		
		// Integer division by wSize and hSize, so both must be non-zero; a source smaller than the
		// target gives 0, e.g. 800/1024 = 0.
		int scaleX = srcWidth / wSize;
		int scaleY = srcHeight / hSize;
		//가로, 세로 축소 비율 중 작은 값을 샘플링 크기로 사용한다.
		int scale = Math.min(scaleX, scaleY);
		options.inPreferredConfig = colorOption;
		options.inJustDecodeBounds = false;
		
		options.inSampleSize = scale;
		options.inPurgeable = true;
		
		return BitmapFactory.decodeFile(imgPath, options);
			
	}
	
	/**
	 * 사이즈 작게 Image 를 로드한다.
	 * 
	 * @param imgpath
	 * @param imageCompressionRatio 사진 크기 축소 할 비율
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromImgPath(String imgpath, int imageCompressionRatio) {
	
		File sdImg = new File(imgpath);
		Bitmap resultBitmap = null;		
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;                     //Disable Dithering mode
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		if(sdImg.exists()) {
			// Files over 500000 bytes always decode at 1/16 per side, whatever ratio the caller
			// passes.
			if (sdImg.length() > 500000) {
				options.inSampleSize = 16;
			} else if (sdImg.length() > 200000){
				options.inSampleSize = imageCompressionRatio;
			} else {
				// Files of 200000 bytes or less also shrink, at a fixed 1/10 per side.
				options.inSampleSize = 10;
			}
			
			try {
				resultBitmap = BitmapFactory.decodeFile(imgpath, options);
			} catch (OutOfMemoryError e) {
				resultBitmap = null;
			}
			
			return resultBitmap;
		} 
		
		return null;
	}
	
	/**
	 * 사이즈 작게 Image 를 로드한다.
	 * 
	 * @param context
	 * @param imgpath
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromImgPath(Context context, String imgpath) {
		File sdImg = new File(imgpath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;                     //Disable Dithering mode
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		if(sdImg.exists()) {
			// Both branches set a sample size of 2, but only this branch passes the options to the
			// decoder.
			if (sdImg.length() > 200000) {
				options.inSampleSize = 2;
				return BitmapFactory.decodeFile(imgpath, options);
				
			} else {
				options.inSampleSize = 2;
				
				return  BitmapFactory.decodeFile(imgpath);
			} 
		} 
		
		// Reached only when the file does not exist, and falls back to a bundled placeholder
		// drawable.
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.none_images, options);
	}
	
	/**
	 * Uri로부터 실제 절대 경로를 획득한다.
	 * 
	 * @param context
	 * @param contentURI
	 * @return
	 */
	public static String getRealPathFromURI(Context context, Uri contentURI) {
		String result;
		
		String[] filePathColumn = { MediaStore.Images.Media.DATA };		
		Cursor cursor = context.getContentResolver().query(contentURI, filePathColumn, null, null, null);
		// No cursor (provider unavailable) gives no path.
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		
		cursor.moveToFirst();
		result = cursor.getString(column_index);
		cursor.close();
		
		return result;
	}
	
	/**
	 * Uri 로부터 이미지 획득
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static Drawable getDrawableFromUri(Context context, Uri uri) {
		Drawable drawable = null;

		try {
			// Uri 로부터 이미지 스트림을 열기
			InputStream is = context.getContentResolver().openInputStream(uri);
			
			BitmapFactory.Options options = new  BitmapFactory.Options();
			// A full decode, not bounds only, so the BitmapDrawable below wraps the image's pixels.
			options.inJustDecodeBounds = false;

			//옵션을 적용하여 이미지 가져오기
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			
			// 비트맵 로 부터 Drawable 객체 생성
			drawable = new BitmapDrawable(bitmap);
			is.close();
		} catch (FileNotFoundException e)	{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}

	
	/**
	 * 아이콘 이름으로 drawable 리소스 ID 얻기
	 * 
	 * @param iconName 아이콘 이름
	 * @return 리소스 ID
	 */
	public static int getResIdwithIconName(Context context, String iconName) {
		Resources res = context.getResources();

		return res.getIdentifier(iconName, "drawable",
				res.getResourcePackageName(R.array.hearticons));
	}
	
	/**
	 * 배경 설정
	 * 
	 * @param activity
	 * @param view
	 * @param drawable
	 */
	public static void bgImgDraw(Activity activity, View view, int drawable) {
		InputStream stream = activity.getApplicationContext().getResources()
				.openRawResource(drawable);
		Drawable background = new BitmapDrawable(stream);
		// The drawable has decoded the whole stream, so it can be closed.
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		view.setBackgroundDrawable(background);
	}
	
	public static boolean StoreByBitmapImage(Context context, Bitmap bitmap, int quality, String fileName){
		Log.d(TAG, "StoreByBitmapImage invoke");
		
		//사진 저장 디렉터리
		File coupleingPhotoDir;
		
		// The file is written under COUPLING_AW_PHOTO_DIR, yet it is gated on the external storage
		// state.
		if(isMountedExternalStorage()) {
			coupleingPhotoDir = new File(context.getApplicationInfo().dataDir, COUPLING_AW_PHOTO_DIR);
			
			//부족한 선행디렉터리까지 생성
			if(!coupleingPhotoDir.isDirectory()) coupleingPhotoDir.mkdirs(); 
			
			//사진을 저장하고자 하는 파일 존재시 delete
			File oldFile = new File(coupleingPhotoDir, fileName);
			// An existing file of the same name is removed first, so each call replaces the file
			// with that name.
			if(oldFile.exists()){
				oldFile.delete();
				Log.d(TAG, "old File Deleted");
			}
			
			try {
				 //현재 디바이스에서 크기 줄일 비트맵
				 Bitmap compressedBitmap = null;
				
				// 사진을 넣어두고자 하는 경로에 존재한 파일을 opening할 떄,
				// memory에 load하기 위한 option
				BitmapFactory.Options option = new BitmapFactory.Options();
				// This option is never passed to a decoder, so it has no effect.
				option.inSampleSize = 4;
				
				//파일을 압축하기전 입력받은 비트맵 딥카피하여 새로운 객체 생성 
			     compressedBitmap = Bitmap.createBitmap(bitmap);
			     
			   //사진을 저장할 파일 경로 (쓰기가 실패해도 닫힘)
				 try (FileOutputStream fos = new FileOutputStream(coupleingPhotoDir.toString()+
						                                     "/" + fileName)) {
					 BufferedOutputStream bos = new BufferedOutputStream(fos);
					 //현재 메모리의 Bitmap의 내용을 파일로 compress하여 전송
					 compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
					 bos.flush();
					 bos.close();
				 }
				 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d(TAG, "FileNotFoundException");
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "IOException");
				return false;
			}	
			
		}else{
			
			// Unmounted storage shows a toast and writes nothing, so the method returns false.
			Toast.makeText(context, R.string.Toast_SDCARD_UNMOUNTED, Toast.LENGTH_LONG).show();
			return false;
		}
	
		// True only on the success path; false when storage is unmounted or opening or writing the
		// file throws.
		return true;
		
	}
	/**
	 * 
	 * This method is safe to call without processing an OOM if it decodes a large bitmap.
	 * @return a bitmap, or null if it could not be decoded.
	 */
	public static Bitmap getBitmapNoMemoryError(String path) {
	   
		int sampleSize = computeSampleSize(path);
		    
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inDither = false; // Disable Dithering mode
		options.inPreferredConfig = Bitmap.Config.ARGB_8888; // Set default decode color format
		Bitmap resultBitmap = null;		    
		try {
			resultBitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}

		return resultBitmap;
	}
	
	/**
	 * Small sizes round up to a power of two, e.g. 3 becomes 4 and 8 stays 8; above 8 they round
	 * up to a multiple of 8, e.g. 10 becomes 16.
	 */
	public static int computeSampleSize(String path) {
		int initialSize = computeInitialSampleSize(path);
		int roundedSize = 1;
		
		//실제 사용할 사이즈를 구하기
		if (initialSize <= 8) {
	    	roundedSize = 1;
	    	while (roundedSize < initialSize) {
	    	    roundedSize <<= 1;
	    	}
		} else {
		    roundedSize = (initialSize + 7) / 8 * 8;
		}
		Logger.i("GelleryImgLoadActivity SampleSize = " + roundedSize);
		return roundedSize;    
	}
	
	/**
	 * 이미지 가져올때 OOM 방지위한 사이즈 세팅
	 * @param path
	 * @return
	 */
	private static int computeInitialSampleSize(String path) {
		int imgWidth;
	    int imgHeight;
	    
	    //이미지 크기 구하기 위한 bitmap 옵션값
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    
	    imgWidth = options.outWidth;
	    imgHeight = options.outHeight;
	    
	    double w = imgWidth;
	    double h = imgHeight;
		double MAX_IMAGE_SIZE = 3145728;
		double MAX_IMAGE_DIMENSION = 2048;
		
        // -1 means the bounds decode failed; 1x1 then yields a sample size of 1.
        if (-1 == w || -1 == h) {
            w = 1.0;
            h = 1.0;
        }

		double x = w / MAX_IMAGE_DIMENSION;
		double y = h / MAX_IMAGE_DIMENSION;
		
		// Caps total pixels at MAX_IMAGE_SIZE, e.g. 4000x3000 gives sqrt(12000000/3145728) ≈ 1.95,
		// which rounds up to 2.
		double exactSampleSize = Math.sqrt(w*h / MAX_IMAGE_SIZE);
		int initialSize = (int) Math.ceil(exactSampleSize);
		
		// Per-axis ratio to the 2048 limit, rounded down; the larger of this and the pixel-count
		// size is returned, e.g. 4000x3000 gives min(1, 1) = 1, so 2 wins.
		int inSampleSize = (int) Math.min(Math.floor(y), Math.floor(x));

		if (inSampleSize < initialSize) {
		    inSampleSize = initialSize;
		}
        return inSampleSize;
	}
	
	/**
	 * Drawable to Bitmap
	 * @param drawable
	 * @return
	 */
	public static Bitmap getBitmap(Drawable drawable) {
		 // Uses the minimum size, so a drawable reporting 0 makes createBitmap throw.
		 Bitmap bitmap = Bitmap.createBitmap(drawable.getMinimumWidth(),
				 drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(bitmap);
		 drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				 drawable.getMinimumHeight());
		 drawable.draw(canvas);
		 return bitmap;
	}
	
	/**
	 * Preferences commit 수행
	 * 
	 * @param key
	 * @param data
	 */
	public static void writePreference(Context context, String sharedName, String key, String data){
		//SharedPreanfece에 저장될 string key와 value
		
		SharedPreferences.Editor ed = context.getSharedPreferences(sharedName,  Context.MODE_PRIVATE).edit();
		
		ed.putString(key, data);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		ed.commit();
		
		Log.d(TAG, sharedName+" Preferences commit Finished");
		
	}
	
	/**
	 * Preferences 를 commit 수행
	 * 
	 * @param context
	 * @param key
	 * @param data
	 */
	public static void writePreference(Context context, String sharedName, String key, int data){
		SharedPreferences.Editor ed = context.getSharedPreferences(sharedName,  Context.MODE_PRIVATE).edit();
		
		ed.putInt(key, data);
		ed.commit();
		
		Log.d(TAG, sharedName+" Preferences commit Finished");
		
	}

	
}
