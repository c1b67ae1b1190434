package com.academy.coupling.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;

/**
 * Grid of the images stored for one album; tapping one returns that image's path to the caller as
 * "RESULT".
 */
public class PictureChoice extends Activity {
	public static final String TAG = "LoveImageChoice";

	private DBHandler dh;
	private Cursor mCursor;

	private GridView mGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovediary_imagechoice);

		Log.d(TAG, "onCreate");

		// 데이터베이스를 생성하고 Open한다.
		dh = new DBHandler(this);

		// albumID must be in the extras; getExtras() is dereferenced without a check.
		String SELECT_SQL = "SELECT IMAGE_ID AS _id,IMAGE_PATH AS _data,IMAGE_MEMO,CREATE_DATE from LOVE_ALBUM_IMAGE where ALBUM_ID = '"
				+ String.valueOf(getIntent().getExtras().getInt("albumID"))
				+ "' ORDER BY CREATE_DATE;";
		Log.i(TAG, "SELECT_SQL = " + SELECT_SQL);
		mCursor = dh.rawQuery(SELECT_SQL);

		// Adapter를 생성한다.
		ImageCursorAdapter adapter = new ImageCursorAdapter(this, mCursor);

		// Grid 컨트롤에 Adatper 바인딩
		mGrid = (GridView) findViewById(R.id.gridV);
		// The image grid is fixed at four columns.
		mGrid.setNumColumns(4);
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				// The grid position matches the cursor row because the adapter is built over this
				// same cursor.
				mCursor.moveToPosition(position);
				// "_data" is the image path, named so by the SELECT above.
				it.putExtra("RESULT", mCursor.getString(mCursor.getColumnIndex("_data")));
				setResult(RESULT_OK, it);
				finish();
			}
		});

		Log.d(TAG, "onCreate End");
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) mCursor.close();
		super.onDestroy();
	}


	// 커스텀 아답터를 정의한다.
	class ImageCursorAdapter extends CursorAdapter {

		// 커스텀 아답터 생성자 함수, 상위 클래스의 생성자 함수를 그대로 호출한다.
		public ImageCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			// Cursor의 현재 Row의 사진을 얻어서 화면에 출력해준다.
			ImageView iv = (ImageView) v.findViewById(R.id.item_image1);
			String path = c.getString(c.getColumnIndex("_data"));
			// 비트맵화 할때 옵션을 한정한다. 사이즈가 너무 크면 메모리에 할당이 안되므로
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 1/4, 1/4 사이즈 로딩
			options.inSampleSize = 4;
			// Bitmap 생성
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			// ImageView에 Bitmap 설정
			iv.setImageBitmap(bm);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundColor(Color.BLACK);
			iv.setPadding(8, 8, 8, 8);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// 새로 추가할 요소의 화면(View)을 정의한다.
			LayoutInflater vi = LayoutInflater.from(context);
			View view = vi.inflate(R.layout.item_imagechoice, null);

			return view;
		}
	}
}
