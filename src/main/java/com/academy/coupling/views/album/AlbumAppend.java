/*
 * Lets the user pick device images and returns their file paths to the caller. onCreate queries
 * MediaStore for every external image, newest first, and fills a list that the grid adapter
 * shares. A tap on a cell flips that image's checked flag and redraws the grid. Save returns the
 * checked paths under the "ImgUrlList" extra with RESULT_OK, or shows an alert if none is checked,
 * while Cancel finishes without setting a result. Thumbnails load asynchronously through
 * ImageBitmapManager.
 */
package com.academy.coupling.views.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.academy.coupling.R;
import com.academy.coupling.core.network.ImageBitmapManager;
import com.academy.coupling.core.vo.IThumbData;
import com.academy.coupling.views.album.gallery.RecycleUtils;

import java.util.ArrayList;

public class AlbumAppend extends Activity implements AdapterView.OnItemClickListener{

	public static final String TAG = "ImageAppend";

	private GridView mGvImageList;
	private ImageAdapter mListAdapter;
	private Button btnSave, btnCancel;
	private ProgressDialog mLoagindDialog;
	/**
	 * The same list instance is handed to ImageAdapter, so the rows added by findThumbList and the
	 * toggles made in onItemClick are what the adapter shows.
	 */
	private ArrayList<MyImageInfo> mThumbImageInfoList;
	private String albumTitle;
	boolean mBusy = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_imageappend);

		mThumbImageInfoList = new ArrayList<MyImageInfo>();

		mGvImageList = (GridView) findViewById(R.id.imageGrid);
		btnSave = (Button) findViewById(R.id.Button_Save);
		btnCancel = (Button) findViewById(R.id.Button_Cancel);

		mGvImageList.setOnItemClickListener(this);

		mListAdapter = new ImageAdapter(this, R.layout.item_imagegrid, mThumbImageInfoList);
		mGvImageList.setAdapter(mListAdapter);
		// Runs synchronously inside onCreate, after the adapter is attached but before the first
		// layout, so the grid shows these rows without a notify call.
		findThumbList();
		
		// 저장
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int count = mThumbImageInfoList.size();
				ArrayList<String> arrayUrl = new ArrayList<String>();
				// Walks every row and keeps only the paths of checked images; for example, 3
				// checked out of 50 gives a list of 3 paths.
				for (int i = 0; i < count; ++i) {
					if (mThumbImageInfoList.get(i).getCheckedState()) {
						arrayUrl.add(mThumbImageInfoList.get(i).getImagePath());
					}
				}
				if (arrayUrl.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("ImgUrlList", arrayUrl);
					// Cancel and back press never call setResult, so in those cases the caller
					// gets the default RESULT_CANCELED.
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(AlbumAppend.this);
				    ab.setMessage("사진을 선택 하세요");
				    ab.setPositiveButton(android.R.string.ok, null);
				    ab.show();
				}
			}
		});

		// 취소
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy() Invoke");

		// Passes the whole view tree to RecycleUtils before calling super.onDestroy.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	public void onBackPressed() {
		// The system calls onDestroy once the activity finishes, so the views stay shown until then.
		super.onBackPressed();
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		ImageAdapter listAdapter = (ImageAdapter) parent.getAdapter();

		// 체크된 상태를 반전
		MyImageInfo info = (MyImageInfo) listAdapter.getItem(position);
		// The same MyImageInfo object is flipped in place, so a second tap restores its earlier
		// state.
		info.setCheckedState(!(info.getCheckedState()));

		// 상태가 변경된 ImageInfo를 저장
		mThumbImageInfoList.set(position, info);

		// status값 변경된 정보를 adapter에 적용
		listAdapter.notifyDataSetChanged();

	}

	//
	// 원하는 layout(@first param)에 데이터(@ third param)를 뿌려줌
	//
	private class ImageAdapter extends BaseAdapter {

		private LayoutInflater mLiInflater;

		private Context mContext;
		private int mCellLayout;

		private ArrayList<MyImageInfo> mThumbImageInfoList;
		static final int VISIBLE = 0;
		static final int INVISIBLE = 4;

		private LRUCache mCache;
	

		public ImageAdapter(Context c, int iCellLayout, ArrayList<MyImageInfo> infolist) {
			mContext = c;
			mCellLayout = iCellLayout;
			mThumbImageInfoList = infolist;

			mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mCache = new LRUCache(30);
			
		}

		public int getCount() {
			return mThumbImageInfoList.size();
		}

		public Object getItem(int position) {
			return mThumbImageInfoList.get(position);
		}

		public long getItemId(int position) {
			// Ids are positions, which stay stable because the list is only filled once in
			// onCreate.
			return position;
		}

		ImageBitmapManager.OnBitmapDownListener downlistener = new  ImageBitmapManager.OnBitmapDownListener() {
            @Override
            public void onSucessBitmapDown(IThumbData data, Bitmap bitmap) {
                if(data != null && bitmap != null){
                    data.getImageView().setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailBitmapDown(IThumbData data, int resId) {
                if(data != null ){
                	// A failed load clears the image, so a recycled cell does not keep an earlier
                	// picture.
                	data.getImageView().setImageBitmap(null);
                }
            }
        };
		
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				// Passing the parent while not attaching lets the cell layout's params apply.
				convertView = mLiInflater.inflate(mCellLayout, parent, false);

				ImageViewHolder holder = new ImageViewHolder();
				holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				holder.chkImage = (CheckBox) convertView.findViewById(R.id.chkImage);

				convertView.setTag(holder);

			}

			ImageViewHolder holderviews = (ImageViewHolder) convertView.getTag();

			MyImageInfo info = mThumbImageInfoList.get(position);
			// Both states are set explicitly because recycled checkboxes keep their last value.
			if (info.getCheckedState()) {
				holderviews.chkImage.setChecked(true);
			} else {
				holderviews.chkImage.setChecked(false);
			}

			info.getImagePath();

				// The value 8 and the pixel size 120 go to the manager unchanged.
				info.setImageView(holderviews.ivImage);
				info.setBitmapOption(8);
				info.setImgPixelSize(120);
				ImageBitmapManager.getInstance().loadBitmap(mContext, info, R.drawable.loading, position, downlistener);
				
			return convertView;
		}

	}

	static class ImageViewHolder {
		ImageView ivImage;
		CheckBox chkImage;
	}

	// thumb 정보 가져오기
	private long findThumbList() {

		// Counts the rows added; onCreate ignores the value it returns.
		long count = 0;

		String[] imageData = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };

		// managedQuery leaves the cursor's lifecycle to the activity; sorting by DATE_ADDED
		// descending puts the newest images first.
		Cursor managerCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageData, null, null,
				MediaStore.Images.ImageColumns.DATE_ADDED + " desc ");

		// A null or empty cursor adds no rows, so the grid stays empty.
		if (managerCursor != null && managerCursor.getCount() > 0 && !managerCursor.isClosed()) {
			int columnIndexId = managerCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int columnIndexData = managerCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

			while (managerCursor.moveToNext()) {
				MyImageInfo thumbInfo = new MyImageInfo();
				thumbInfo.setId(managerCursor.getString(columnIndexId));
				thumbInfo.setImagePath(managerCursor.getString(columnIndexData));
				Log.i("TAG", "thumbInfo.getData" + thumbInfo.getImagePath());
				// Every image starts unchecked, so Save alerts until the user taps at least one
				// cell.
				thumbInfo.setCheckedState(false);
				mThumbImageInfoList.add(thumbInfo);
				++count;

			}

		}

		return count;
	}

}
