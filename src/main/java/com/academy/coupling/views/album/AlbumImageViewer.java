/*
 * Shows the images of one album as swipeable pages, with the title, memo, date, a page counter,
 * one radio button per page and left/right arrows. onCreate reads the album id and title from the
 * intent, loads the image list from DBHandler and attaches the pager adapter. Every page change
 * and every data change ends in imageInfoNAdapterRefreshAll, which redraws the texts, arrows,
 * buttons and counter for curPosition. The menu adds images through another activity, or edits or
 * deletes the image whose id setCurrentImgInfo last stored. A Handler hides the arrows after a
 * delay, and a pager drag shows them again.
 */
package com.academy.coupling.views.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.core.network.PhotoBitmapManager;
import com.academy.coupling.util.Logger;
import com.academy.coupling.widgets.CPagerAdapter;
import com.academy.coupling.widgets.OnOffViewPager;
import com.academy.coupling.widgets.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;

//AlbumView에 목록보기를 누르면 형성 된 Data기준으로 표시되면서 Page형식으로 보여주는 기능을 한다.
public class AlbumImageViewer extends Activity
		implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "AlbumImageViewer";
	/**
	 * Request code for the add screen; onActivityResult reloads only when the result carries this
	 * code and RESULT_OK.
	 */
	private static final int IMAGE_ADD_CODE = 0;
	/**
	 * Shared with the adapter, whose getCount and bindView read this field directly; a refresh
	 * with reload refills this same list in place.
	 */
	private ArrayList<MyImage> mData; // PageAdapter Data insert
	private DBHandler dh; // DB Handling
	private CustomImageViewPager mAdapter; // CustomImageViewPager AdapterClass
	/**
	 * Changed only by onPageSelected, so it starts at 0 and can still point one past the end right
	 * after a delete.
	 */
	private int curPosition; // Page Position
	/**
	 * Read as "info area is hidden": false means the next tap hides the area, true means the next
	 * tap shows it.
	 */
	private boolean infoViewFlag = false;
	/**
	 * Keyed by page position and filled in bindView; a rebuilt page replaces its entry, and
	 * entries are never removed here.
	 */
	private HashMap<Integer, TouchImageView> touchIvMap = new HashMap<Integer, TouchImageView>();

	private LinearLayout layoutAlbumInfo; // Album정보 표시영역
	private ImageView leftArrow, rightArrow; // 좌우 이동버튼
	private RelativeLayout mLayoutArrows;
	private TextView tvMemo, tvDate, tvAlbumTitle, tvCount; // 앨범정보
	private GestureDetector tapGestureDetector;
	private RadioGroup rgPageSelect; // 페이지네이션영역
	private RelativeLayout parentView;
	private ProgressBar mProgress;
	/**
	 * Id of the image on the current page, set in setCurrentImgInfo and used as the target of edit
	 * and delete.
	 */
	private int imgID = 0;
	private String infoMemo, infoDate;
	private OnOffViewPager mViewPager;
	private PhotoBitmapManager photoMgr = PhotoBitmapManager.getInstance();
	private int albumID;
	private String albumTitle;

	private static final int CONTROL_VISIBLE = 11;
	private static final int CONTROL_GONE = 10;
	/**
	 * Delay in milliseconds before the arrows are hidden.
	 */
	private static final int ARROW_VISIBLE_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_image_viewer);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		// Falls back to album 0 when the extra is missing.
		albumID = this.getIntent().getIntExtra("albumID", 0);
		albumTitle = this.getIntent().getStringExtra("albumTitle");
	}

	private void initView() {

		mProgress = (ProgressBar) findViewById(R.id.image_viewer_progress);
		layoutAlbumInfo = (LinearLayout) findViewById(R.id.albumInfoLayout);
		mLayoutArrows = (RelativeLayout) findViewById(R.id.layout_arrows);
		leftArrow = (ImageView) findViewById(R.id.pre_iv_pre);
		leftArrow.setOnClickListener(this);
		rightArrow = (ImageView) findViewById(R.id.pre_iv_next);
		rightArrow.setOnClickListener(this);
		rgPageSelect = (RadioGroup) findViewById(R.id.albumview_rg_page_select);
		tvMemo = (TextView) findViewById(R.id.memo);
		tvDate = (TextView) findViewById(R.id.date);
		tvAlbumTitle = (TextView) findViewById(R.id.albumTitle);
		tvCount = (TextView) findViewById(R.id.count);
		mViewPager = (OnOffViewPager) findViewById(R.id.albumviewer_view_pager);

		mAdapter = new CustomImageViewPager(this);
		// The adapter also listens for page changes, which drive the info refresh.
		mViewPager.setOnPageChangeListener(mAdapter);
		mViewPager.setAdapter(mAdapter);

		dh = new DBHandler(this);
		// The list is loaded after setAdapter, so the adapter is told to recount right away.
		mData = dh.selectAlbumImages(albumID);
		mAdapter.notifyDataSetChanged();

		// No reload is needed here, so only the info, arrows, buttons and counter are drawn for
		// position 0.
		imageInfoNAdapterRefreshAll(false);
		mHandler.sendEmptyMessageDelayed(CONTROL_GONE, ARROW_VISIBLE_TIME);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.albumview_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The result is handled in onActivityResult with IMAGE_ADD_CODE.
		case R.id.add: {
			Intent intent = new Intent(this, ImageUpdates.class);
			intent.putExtra("albumID", albumID);
			intent.putExtra("actionFlag", "imageAdd");
			startActivityForResult(intent, IMAGE_ADD_CODE);
			return true;
		}

		// Shows a memo dialog; the positive button writes the text to imgID and reloads
		// everything, so the new memo appears at once.
		case R.id.edit: {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_memo_input,
					(ViewGroup) findViewById(R.id.layout_root));

			final EditText etMemo = (EditText) layout
					.findViewById(R.id.etMemo);

			new AlertDialog.Builder(this)
					.setTitle("사진정보 수정")
					.setView(layout)
					.setPositiveButton("수정",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String strMemo = etMemo.getText()
											.toString();

									dh.updateImageInfo(imgID, strMemo);
									imageInfoNAdapterRefreshAll(true);
									Toast.makeText(AlbumImageViewer.this,
											"사진정보를 수정했습니다", Toast.LENGTH_SHORT)
											.show();
								}
							})
					.setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();

			return true;
		}
		case R.id.delete: {
			Log.d(TAG, "delete Action Strart = " + imgID);
			Log.d(TAG, "mData.size = " + mData.size() + "");
			// With only one image left, the delete is refused, so this menu can never empty the
			// album.
			if (mData.size() > 1) {
				dh.deleteImage(imgID);
				imageInfoNAdapterRefreshAll(true);
				Log.d(TAG, "delete Action Stop = " + imgID);
				Toast.makeText(this, "사진을 삭제했습니다", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "마지막 사진은 삭제할 수 없습니다",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		default:
			// Unknown items are still reported as handled.
			return true;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Flips the info area on every tap and updates infoViewFlag to match.
	 */
	private void setVisibleLayoutAlbumInfo() {

		if (infoViewFlag) {
			layoutAlbumInfo.setVisibility(View.VISIBLE);
			infoViewFlag = false;
		} else {
			layoutAlbumInfo.setVisibility(View.GONE);
			infoViewFlag = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Touch-down point, compared with the lift point in dispatchTouchEvent.
	 */
	float downX = 0;
	float downY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.d(TAG, "Activity dispatchTouchEvent Invoke");

		// Masking strips the pointer index bits, so multi-touch down and up codes are not matched
		// as these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "Activity dispatchTouchEvent ACTION_DOWN ");
			Log.d(TAG, "Activity onTouch X/Y : " + event.getX() + "/"
					+ event.getY());
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "Activity dispatchTouchEvent ACTION_UP ");
			Log.d(TAG, "Activity onTouch X/Y : " + event.getX() + "/"
					+ event.getY());
			Log.d(TAG, "Activity onTouch MOVE : " + (event.getX() - downX)
					+ "/" + (event.getY() - downY));

			// a tap without movement toggles the album info area
			if (Math.abs(event.getX() - downX) < 10
					&& Math.abs(event.getY() - downY) < 10) {
				setVisibleLayoutAlbumInfo();
			}
			break;
		}

		// The event is always passed on, so swipes on the pager still work after a tap toggles the
		// info area.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart() Invoke");
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		super.onRestart();
	}

	// 메모리를 최소
	@Override
	protected void onStop() {
		Log.d(TAG, "onDestroy() Invoke");
		// Drops cached bitmaps when the screen leaves view; pages bound later load their images
		// again through bindView.
		photoMgr.cacheClear();
		System.gc();
		super.onStop();
	}

	/**
	 * With isClear true, the list is reloaded from the database and the adapter is notified;
	 * POSITION_NONE in getItemPosition makes every page rebuild. Either way, the four UI parts are
	 * then redrawn for curPosition.
	 */
	private void imageInfoNAdapterRefreshAll(Boolean isClear) {

		if (isClear) {
			mData.clear();
			mData.addAll(dh.selectAlbumImages(albumID));
			mAdapter.notifyDataSetChanged(); // Adapter Refresh
			Logger.d("imageInfoNAdapterRefreshAll isClear Invoked");
		}

		setCurrentImgInfo(curPosition);
		setLeftRightArrow(curPosition);
		initPageSelectButtons(curPosition);
		pageSelect(curPosition);
		Logger.d("imageInfoNAdapterRefreshAll Finished");
	}

	private void setCurrentImgInfo(int position) {
		// An empty list leaves the previous texts and imgID unchanged.
		if (mData.size() == 0)
			return;

		// Clamps one past the end after a delete: with three images on position 2, deleting leaves
		// size 2, so position 2 becomes 1.
		if (mData.size() == position)
			position--;

		tvAlbumTitle.setText(albumTitle);
		infoMemo = mData.get(position).getImgMemo();
		tvMemo.setText(infoMemo);
		infoDate = mData.get(position).getDate();
		tvDate.setText(infoDate);
		imgID = mData.get(position).getId();

	}

	/**
	 * Hides the left arrow on the first page and the right arrow on the last; with one image, both
	 * are hidden.
	 */
	public void setLeftRightArrow(int position) {

		if (leftArrow != null) {
			if (position == 0) {
				leftArrow.setVisibility(View.GONE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
			}
		}

		if (rightArrow != null && mData != null) {

			if (position == mData.size() - 1) {
				rightArrow.setVisibility(View.GONE);
			} else {
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Radio button ids equal page indexes, so the clicked id is used directly as the pager
	 * position.
	 */
	private View.OnClickListener pageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			rgPageSelect.check(id);
			mViewPager.setCurrentItem(id, true);
		}
	};

	/**
	 * Fills a page once its bitmap is ready; a null bitmap on success keeps the loading
	 * placeholder.
	 */
	PhotoBitmapManager.OnBitmapDownListener onBitmapDownListener = new PhotoBitmapManager.OnBitmapDownListener() {

		@Override
		public void onSucessBitmapDown(int postion, String imgPath,
				ImageView imgView, Bitmap bitmap) {

			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onFailBitmapDown(int postion, String imgPath,
				ImageView imgView) {
			if (imgView != null) {
				// A failed load shows a fixed placeholder image, centered and not scaled.
				imgView.setImageResource(R.drawable.none_images);
				imgView.setScaleType(ImageView.ScaleType.CENTER);
			}
		}
	};

	/**
	 * Rebuilds every button on each refresh, one per image with ids 0 to size-1, and checks the
	 * one for position.
	 */
	private void initPageSelectButtons(int position) {
		if (rgPageSelect.getChildCount() > 0) {
			rgPageSelect.removeAllViews();
		}
		for (int page = 0; page < mData.size(); page++) {
			RadioButton rb = new RadioButton(this);

			rb.setId(page);
			rb.setOnClickListener(pageClickListener);
			rb.setButtonDrawable(R.drawable.sel_page_navigator);
			rb.setBackgroundResource(0);
			rb.setGravity(Gravity.CENTER);

			if (page == position) {
				rb.setChecked(true);
			}
			rgPageSelect.addView(rb);
		}
	}

	private void pageSelect(int position) {
		// Counts from one: position 0 of five images shows "( 1 / 5 )".
		String strPos = String.format("( %s / %s )", (position + 1),
				mData.size());
		tvCount.setText(strPos);
	}

	/**
	 * Builds a TouchImageView for each page and keeps the info panel in step with the selected
	 * page.
	 */
	public class CustomImageViewPager extends CPagerAdapter implements
			ViewPager.OnPageChangeListener {

		public CustomImageViewPager(Context context) {
			super(context);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Logger.d("onPageSelected invoked = pos" + position);
			// curPosition must be stored before the refresh, which reads it.
			curPosition = position;
			imageInfoNAdapterRefreshAll(false);
			if (touchIvMap != null) {
				// Calls onMeasueForce on the cached views of the neighbouring pages, where these
				// exist.
				if (touchIvMap.get(position - 1) != null)
					touchIvMap.get(position - 1).onMeasueForce();
				if (touchIvMap.get(position + 1) != null)
					touchIvMap.get(position + 1).onMeasueForce();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// A drag cancels any pending hide and shows the arrows, and returning to idle
			// schedules the hide again after ARROW_VISIBLE_TIME.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				mHandler.sendEmptyMessageDelayed(CONTROL_GONE,
						ARROW_VISIBLE_TIME);
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				mHandler.removeMessages(CONTROL_GONE);
				if (mLayoutArrows != null) {
					if (!mLayoutArrows.isShown())
						mLayoutArrows.setVisibility(View.VISIBLE);
				}
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				// While settling, the arrows stay as they are until the pager is idle again.
				break;
			}
		}

		@Override
		public View bindView(LayoutInflater inflater, int position) {
			if (mData == null)
				return null;

			// The position indexes mData directly, so getCount must match the list size.
			String imgPath = mData.get(position).getImgPath();
			TouchImageView iv = new TouchImageView(mContext, mViewPager);
			// Shows the loading image until photoMgr's listener replaces it or sets the failure
			// image.
			iv.setImageResource(R.drawable.loading, position);
			photoMgr.loadBitmap(mContext, imgPath, iv, position,
					onBitmapDownListener);

			touchIvMap.put(position, iv);
			return iv;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as changed, so notifyDataSetChanged recreates all pages after
			// an add or delete.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Returns zero when there is no list.
			return mData != null ? mData.size() : 0;
		}

	}

	/**
	 * Runs on the thread that creates the activity, so the arrow layout is changed from the UI
	 * thread; isShown checks avoid setting visibility that is already in place.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONTROL_GONE:
				if (mLayoutArrows == null)
					break;

				if (mLayoutArrows.isShown()) {
					mLayoutArrows.setVisibility(View.GONE);
				}
				break;

			case CONTROL_VISIBLE:
				if (mLayoutArrows == null)
					break;

				if (!mLayoutArrows.isShown()) {
					mLayoutArrows.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult invoke ");
		// A cancelled add, or any other request code, leaves the list and pages unchanged.
		if (resultCode == RESULT_OK && reqCode == IMAGE_ADD_CODE) {
			// 이미지 추가된 값들을 재셋팅하기 위함
			imageInfoNAdapterRefreshAll(true);
			Toast.makeText(AlbumImageViewer.this, "앨범에 사진을 추가했습니다.",
					Toast.LENGTH_SHORT).show();
		}
	}

}
