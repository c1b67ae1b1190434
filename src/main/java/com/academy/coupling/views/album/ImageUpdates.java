/*
 * Lets the user pick one image for an album, in one of two modes chosen by the "actionFlag" extra.
 * In "imageChange" mode the grid shows the album's images from DBHandler, and a tap makes that
 * image the album's main image. In "imageAdd" mode the grid shows every image in the device media
 * store, and a tap appends that image to the album. The two modes share one list, mData, which the
 * adapter wraps and the click handlers index by position. Cells load thumbnails through
 * ImageBitmapManager, which reports back to downlistener.
 */
package com.academy.coupling.views.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.core.network.ImageBitmapManager;
import com.academy.coupling.core.vo.IThumbData;
import com.academy.coupling.util.OKUtil;
import com.academy.coupling.views.album.gallery.RecycleUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageUpdates extends Activity{
    public final static String TAG = "ImageUpdates";
    private ProgressDialog mLoagindDialog;
	/**
	 * Any value other than the two handled flags leaves the grid with no adapter and no click
	 * handler.
	 */
	private String actionFlag; 
	private String mainImgPath;
	private String addImgPath;
	private ImageChangeAdapter adapter;
	/**
	 * The adapter holds this same list, so it must be filled or replaced before the adapter is
	 * built.
	 */
	private ArrayList<MyImage> mData = new ArrayList<MyImage>();
	private Cursor mCursor;
	private GridView mGrid;
	private TextView tvTitle;
	private int albumID;
	private DBHandler dh;
	/**
	 * Created before either adapter because the adapter constructor posts to it.
	 */
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_imagechange);
		
		Log.i(TAG, "onCreate() Start");

		this.actionFlag 	= getIntent().getExtras().getString("actionFlag");
		this.dh			= new DBHandler(this);
		this.handler = new Handler();
		
		this.albumID			= getIntent().getExtras().getInt("albumID");
		mGrid = (GridView)findViewById(R.id.imageGrid);
		
		if("imageChange".equals(actionFlag)){
			
			Log.d(TAG, "imageChange Start"+actionFlag);
			tvTitle = (TextView)findViewById(R.id.title);
			tvTitle.setText("앨범 메인 사진 선택");
			
			// This replaces the empty initial list, which is why the adapter is created only after
			// this line.
			mData	= dh.selectAlbumImages(albumID);
			
			adapter		= new ImageChangeAdapter(ImageUpdates.this, mData);
			mGrid.setAdapter(adapter);
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mainImgPath = mData.get(position).getImgPath();
					// The activity finishes either way, but RESULT_OK is set only when the
					// database call returns true; otherwise the caller gets the default
					// RESULT_CANCELED.
					if(dh.changeMainImage(albumID, mainImgPath)){
						setResult(RESULT_OK);
						finish();
					}else{
						finish();
					}
				}	
			});
			
			
		}else if("imageAdd".equals(actionFlag)){
			Log.d(TAG, "imageAppend Start "+actionFlag);
			tvTitle = (TextView)findViewById(R.id.title);
			tvTitle.setText("앨범 사진 추가");
			// Fills mData in place before the adapter wraps it.
			getSdcardThumbImageList();
			
			adapter		= new ImageChangeAdapter(ImageUpdates.this, mData);
			mGrid.setAdapter(adapter);
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.d(TAG, "onItemClick Start ");
					addImgPath = mData.get(position).getImgPath();
					Log.d(TAG, "append = "+addImgPath);
					// Each new image gets today's date from OKUtil, a fixed memo text and the
					// current albumID.
					boolean append = dh.appendNewImage(addImgPath, OKUtil.getDateNow(), "메모 없음", albumID);
					Log.d(TAG, "append = "+append);
					if(append){
						setResult(RESULT_OK);
						finish();
					}else{
						finish();
					}
				}	
			});
			
		}

	}
	
	
	@Override
	protected void onDestroy() {
	
		Log.d(TAG, "onDestroy() Invoke");
		// Hands the whole window view tree to RecycleUtils before the superclass tears the
		// activity down.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// The system calls onDestroy once the activity finishes, so the recycle step runs once.
		super.onBackPressed();
	}
	private void getSdcardThumbImageList() {
		// A null projection, selection and sort order ask for every column of every external image
		// row.
		mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		
		// If the cursor is empty, nothing is added and the grid stays empty.
		if (mCursor.moveToFirst()) {

			do{
				String filePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Each row is inserted at index 0, so the cursor order is reversed: rows A, B, C
				// end up as C, B, A. The id is 0 and the memo and date are null.
				mData.add(0, new MyImage(0,filePath, null, null));
			}while (mCursor.moveToNext());

		}
		mCursor.close();
		
	}
	
	public class ImageChangeAdapter extends ArrayAdapter<MyImage>{
		Context context;
		List<MyImage> objects;
		public ImageChangeAdapter(Context context,List<MyImage> objects) {
			super(context, 0, objects);
			
			this.objects = objects; 
			this.context = context;
			// The runnable reads the activity's adapter field. onCreate assigns that field right
			// after this constructor returns, and the refresh runs one second later on the
			// handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 1000);
		}
		/**
		 * Appends to the stored list without notifying, so the grid shows the new items only after
		 * a later notifyDataSetChanged.
		 */
		public void addAll(List<MyImage> objects) {
			this.objects.addAll(objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ImageCellHolder viewHolder;
			 
			// A view is inflated only when none is recycled; a reused view brings its holder in
			// its tag.
			if (rowView == null){
				LayoutInflater inflater = LayoutInflater.from(this.getContext());
				rowView = inflater.inflate(R.layout.item_imageupdate, null);
				viewHolder = new ImageCellHolder();
				viewHolder.imageView = (ImageView)rowView.findViewById(R.id.ivImage);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ImageCellHolder)rowView.getTag();
			}				
			MyImage item = getItem(position);
			// Binds the item to this cell's ImageView, so downlistener knows which view to fill.
			// It also stores a sample size of 8 and a pixel size of 120 on the item that goes to
			// loadBitmap.
			item.setImageView(viewHolder.imageView);
			item.setBitmapOption(8);
			item.setImgPixelSize(120);
			ImageBitmapManager.getInstance().loadBitmap(context, item, R.drawable.loading, position, downlistener);
			
			
			return rowView;
		}
		
	}
	class ImageCellHolder{
		ImageView imageView;
	}
	
	/**
	 * Completion callbacks for loadBitmap; each writes into the view last bound to the item.
	 */
	ImageBitmapManager.OnBitmapDownListener downlistener = new ImageBitmapManager.OnBitmapDownListener() {
		
		@Override
		public void onSucessBitmapDown(IThumbData item, Bitmap bitmap) {
			// An item that was never bound to a cell has no view to update.
			if(item.getImageView() == null) return;
			if (bitmap != null){
				item.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.getImageView().setImageBitmap(bitmap);
			}
		}
		
		@Override
		public void onFailBitmapDown(IThumbData item, int resId) {
			if (item.getImageView() == null) return;
			// A failure changes the image only when a positive resource id is given.
			if(resId > 0){
				item.getImageView().setImageResource(resId);
			}
		}
	};

}
