/*
 * Shows the letter backgrounds listed in arrayLetterBG as swipeable pages and passes the chosen
 * one on to LetterWrite. onCreate first builds the ViewPager and its adapter, then fills
 * mPhotoDataList with one PhotoData per background, each holding a bitmap and its own ImageView.
 * The adapter hands those ImageViews to the pager and, as page listener, shows or hides the
 * arrows. The Next button sends the current page's index string and finishes this screen.
 * arrayLetterBG is public and static, so LetterDetail and LetterWrite turn the same index string
 * back into a drawable through it.
 */
package com.academy.coupling.views.loveletter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.academy.coupling.R;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.OKUtil;
import com.academy.coupling.views.BaseActivity;
import com.academy.coupling.widgets.CPagerAdapter;

import java.util.ArrayList;

/**
 * 
 * 편지지를 선택하는 뷰
 *
 */
public class LetterChoice extends BaseActivity {
	/**
	 * Intent extra key for the chosen background's index string; LetterWrite reads it under the
	 * same name.
	 */
	public static final String EXTRA_NAME_LETTER_BG = "letter_bg_no";
	
	private MultiImageAdapter mAdapter;

	private ViewPager mViewPager;
	private RelativeLayout mControlLayout;
	private ImageView mArrowPre;
	private ImageView mArrowNext;
	private Button mBtnNext;
	
	/**
	 * One entry per background, in array order; the adapter's count and the pager's current item
	 * both index into this list.
	 */
	private ArrayList<PhotoData>  mPhotoDataList = new ArrayList<LetterChoice.PhotoData>();
	
	/**
	 * Message codes that mHandler compares with msg.what to show or hide mControlLayout.
	 */
	private final int VISIBLE_CONTROL = 88000;
	private final int GONE_CONTROL = 88001;
	
	//편지지 이미지를 선택하는 파라미터 
	public static int[] arrayLetterBG = {
		R.drawable.bg_intro,
		R.drawable.bg_intro,
		R.drawable.bg_intro,
		R.drawable.bg_intro,
	};
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loveletter_letter_choice);
		
		// initView must run first, because addletterBgImages calls notifyDataSetChanged on the
		// adapter that initView creates.
		initView();
		addletterBgImages();

	}
	
	private void initView() {
		mViewPager = (ViewPager)findViewById(R.id.pre_view_pager);
		mViewPager.setVisibility(View.VISIBLE);
		
		mAdapter = new MultiImageAdapter(mContext);
		mViewPager.setOnPageChangeListener(mAdapter);
		mViewPager.setAdapter(mAdapter);
		
		mControlLayout = (RelativeLayout)findViewById(R.id.pre_relative_inner_view);
		mArrowPre = (ImageView) findViewById(R.id.pre_iv_pre);
		mArrowNext = (ImageView) findViewById(R.id.pre_iv_next);
		mBtnNext = (Button)findViewById(R.id.Button_Next);
		
		mBtnNext.setOnClickListener(btnNextClickListener);
	}
	
	private void addletterBgImages() {
		Drawable d = null;
		ImageView imageView = null;
		PhotoData data = null;
		
		// Each entry's letter_bg_no is String.valueOf(i), so a page's number equals its index in
		// arrayLetterBG; with four entries the last page carries "3".
		for (int i = 0; i < arrayLetterBG.length; i++) {
		
			d = getResources().getDrawable(arrayLetterBG[i]);
			imageView = new ImageView(mContext); 
			// url is passed as null, and the bitmap from OKUtil.getBitmap is stored, so bindView
			// uses the bitmap whenever one is present.
			data = new PhotoData(String.valueOf(i), null, OKUtil.getBitmap(d), imageView);
			mPhotoDataList.add(data);
			
			Logger.d("addletterBgImages - " + i);
		}
		// The list is filled after the adapter is attached, so the pager has to be told that the
		// data changed.
		mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Hides the previous arrow on page 0 and the next arrow on page size - 1; with four
	 * backgrounds, position 3 hides only the next arrow, and with a single background both are
	 * hidden.
	 */
	private void setPreNextButton(int position) {
		if (mArrowPre != null) {
			if (position == 0) {
				mArrowPre.setVisibility(View.GONE);
			} else {
				mArrowPre.setVisibility(View.VISIBLE);
			}
		}
		
		if (mArrowNext != null && mPhotoDataList != null) {
			if (position == (mPhotoDataList.size() - 1)) {
				mArrowNext.setVisibility(View.GONE);
			} else {
				mArrowNext.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Holds one background's number, optional url, bitmap and the ImageView that shows it.
	 */
	class PhotoData {
		private String letter_bg_no;
		private String url;
		private ImageView iv;
		private Bitmap bitmap;
		
		public PhotoData(String letter_bg_no, String url, Bitmap bitmap, ImageView iv) {
			this.letter_bg_no = letter_bg_no;
			this.url = url;
			this.bitmap = bitmap;
			this.iv = iv;
		}

		public String getLetter_bg_no() {
			return letter_bg_no;
		}

		public void setLetter_bg_no(String letter_bg_no) {
			this.letter_bg_no = letter_bg_no;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public ImageView getImageView() {
			return iv;
		}

		public void setImageView(ImageView iv) {
			this.iv = iv;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		/**
		 * Only a non-null bitmap is recycled; isRecycleBitmap treats a missing bitmap the same as
		 * a recycled one.
		 */
		public void recycledBitmap() {
			if (bitmap != null)
				bitmap.recycle();
		}
		
		public boolean isRecycleBitmap() {
			return (bitmap == null) ? true : bitmap.isRecycled();
		}
	}
	
	/**
	 * The same object is both the pager's adapter and its page-change listener, so page selection
	 * reaches setPreNextButton directly.
	 */
	public class MultiImageAdapter extends CPagerAdapter implements ViewPager.OnPageChangeListener {
		
		public MultiImageAdapter(Context context) {
			super(context);
		}

		/**
		 * Returns the ImageView stored in the entry, so each position is always shown by the same
		 * view instance; when the entry has no bitmap, the image comes from arrayLetterBG through
		 * letter_bg_no instead.
		 */
		@Override
		public View bindView(LayoutInflater inflater, int position) {
			View v = null;
			
			if (mPhotoDataList == null)
				return null;
			
			PhotoData data = mPhotoDataList.get(position);
			
			data.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			if (data.bitmap != null) {
				data.iv.setImageBitmap(data.bitmap);
			} else {
				data.iv.setImageResource(getLetterBgrId(data.letter_bg_no));
			}
			
			v = data.iv;
			
			return v;
		}

		@Override
		public int getCount() {
			return mPhotoDataList.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setPreNextButton(position);
		}
	}
	
	/**
	 * Turns a number string back into a drawable id, for example "2" becomes arrayLetterBG[2]; a
	 * non-numeric string throws NumberFormatException, and an index outside 0 to length - 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int getLetterBgrId(String letterBgNo) {
		int index = Integer.parseInt(letterBgNo);
		return arrayLetterBG[index];
	}
	
	/**
	 * Reads the pager's current item to find the chosen entry, then starts LetterWrite with that
	 * entry's number.
	 */
	private View.OnClickListener btnNextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Logger.d(mPhotoDataList.get(mViewPager.getCurrentItem()).letter_bg_no);
			Intent intent = new Intent(mContext, LetterWrite.class);
			intent.putExtra(LetterChoice.EXTRA_NAME_LETTER_BG, mPhotoDataList.get(mViewPager.getCurrentItem()).letter_bg_no);
			// LetterMain starts this screen for a result, so forwarding it lets LetterWrite's
			// setResult reach LetterMain even though this activity finishes straight away.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * Shows or hides the control layout when it receives VISIBLE_CONTROL or GONE_CONTROL.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case VISIBLE_CONTROL :
					// The isShown checks skip the call when the layout is already in the requested
					// state.
					if (mControlLayout != null && !mControlLayout.isShown())
						mControlLayout.setVisibility(View.VISIBLE);
					break;
					
				case GONE_CONTROL :
					if (mControlLayout != null &&  mControlLayout.isShown())
						mControlLayout.setVisibility(View.GONE);
					break;
			}
		}
	};
}
