/*
 * Lists the couple's letters in a paging MoreGridView, asking for 20 at a time. onCreate requests
 * positions 0 to 20, and onMoreLoad asks for more starting at the number of rows already held.
 * Each non-empty page is appended to mLetterItemList, and an empty page turns off further loading.
 * Tapping a row opens LetterDetail with that letter's sequence. The write button starts
 * LetterChoice for a result, and when RESULT_OK comes back from LetterWrite through that chain,
 * the list is cleared and reloaded from the start.
 */
package com.academy.coupling.views.loveletter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.appinfo.CouplingApplication;
import com.academy.coupling.core.network.MBrowserTaskManager;
import com.academy.coupling.core.network.OnBrowserListener;
import com.academy.coupling.core.network.model.BaseModel;
import com.academy.coupling.core.network.model.VoLetterItem;
import com.academy.coupling.core.network.model.VoLetterList;
import com.academy.coupling.core.network.protocol.RequestType;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.TimeManager;
import com.academy.coupling.views.BaseActivity;
import com.academy.coupling.widgets.MoreGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 편지 리스트를 보여주는 뷰 입니다.   
 *
 */
public class LetterMain extends BaseActivity implements OnBrowserListener<BaseModel>, MoreGridView.OnMoreLoadListener,
	AdapterView.OnItemClickListener {
	
	/**
	 * Reads the activity's mLetterItemList directly, so any change to that list needs
	 * notifyDataSetChanged before the grid shows it.
	 */
	public class LetterAdapter extends BaseAdapter {
		class ViewHolder {
			TextView tvWriterName;
			TextView tvDate;
			ImageView ivMarkNew;
			Button btnMarkDel;
		}
		
		public LetterAdapter(Context context) {
			
		}
		
		public int getCount() {
			return mLetterItemList.size();
		}
		
		public Object getItem(int position) {
			return mLetterItemList.get(position);
		}
		
		/**
		 * Every row reports id 0, so callers get the position rather than an id to tell rows
		 * apart.
		 */
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			
			// A position past the list gets an empty View rather than a row, and a negative
			// position gets null.
			if (position < 0)
				return null;
			
			if (position >= mLetterItemList.size()) {
				return new View(mContext);
			}
			
			// A new row view is inflated only when no recycled view is given; otherwise the
			// ViewHolder saved in its tag avoids repeating the findViewById lookups.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_lettergrid, null);
				
				holder = new ViewHolder();
				holder.tvWriterName = (TextView)convertView.findViewById(R.id.nameWriter);
				holder.tvDate = (TextView)convertView.findViewById(R.id.date);
				holder.ivMarkNew = (ImageView)convertView.findViewById(R.id.markNew);
				
				holder.btnMarkDel = (Button)convertView.findViewById(R.id.markDelete);
				// The position tag is set only when the view is inflated, so a recycled row keeps
				// the position it was first made for.
				holder.btnMarkDel.setTag(position);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.tvWriterName.setText(mLetterItemList.get(position).maker_name);
			// The date text comes from TimeManager.getDateHotIssue applied to the item's reg_dttm.
			holder.tvDate.setText(TimeManager.getDateHotIssue(mLetterItemList.get(position).reg_dttm));
			// 새편지 마크 유무 판별: read_yn becomes "Y" once the letter is read, so only unread letters show it.
			int markNewVisibility = "Y".equals(mLetterItemList.get(position).read_yn) ? View.INVISIBLE : View.VISIBLE;
			holder.ivMarkNew.setVisibility(markNewVisibility);
			
			// flagDelMark is static and false in this file; when set, the delete mark is shown but
			// made non-focusable and non-clickable, so a tap still reaches the grid's item click.
			if (flagDelMark) {
				holder.btnMarkDel.setVisibility(View.VISIBLE);
				holder.btnMarkDel.setFocusable(false);
				holder.btnMarkDel.setClickable(false);
			} else {
				holder.btnMarkDel.setVisibility(View.GONE);
			}

			return convertView;
			
		}

	}
	
	private LetterAdapter mAdapter;
	private Button mBtnWrite;
	private MoreGridView mGrid;
	private List<VoLetterItem> mLetterItemList = new ArrayList<VoLetterItem>();
	
	private Context mContext;

	
	public static final String EXTRA_NAME_LETTER_SEQ = "letter_seq";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loveletter_main);
		
		initView();
		// Start 0 with 20 matches the page size of 20 given to the grid in initView.
		startDownLetterList(0, 20);
	}
	
	/**
	 * Applies a page of items as a letter-list success would: an empty page turns off "more" loading,
	 * otherwise rows are appended.
	 */
	private void onTest(List<VoLetterItem> vo, int requestType, HashMap<String, String> HashMapParam, Object etcObj) {
		if (requestType == RequestType.letter_view_letterList) {

			if (vo.size() == 0) {
				mGrid.setUseMore(false);
			} else {
				mGrid.setUseMore(true);
				mLetterItemList.addAll(vo);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initView() {
		// mContext must be set here, before the click listener and startDownLetterList use it.
		mContext = this;
		mBtnWrite = (Button)findViewById(R.id.Button_Send);
		mBtnWrite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LetterChoice.class);
				// Request code 0; the result comes back to onActivityResult, which looks only at
				// resultCode.
				startActivityForResult(intent, 0);
			}
		});
		mAdapter = new LetterAdapter(this);
		mGrid = (MoreGridView)findViewById(R.id.letterGrid);
		mGrid.setPageSize(20);
		mGrid.setSelector(new PaintDrawable(Color.TRANSPARENT));
		mGrid.setDrawSelectorOnTop(false);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnMoreLoadListener(this);
		mGrid.setFooterLine(20);
		mGrid.setAdapter(mAdapter);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
			case RESULT_OK :
				if (mLetterItemList != null) {
					// Clearing first makes the reload replace the old rows instead of appending a
					// second copy of page one.
					mLetterItemList.clear();
					startDownLetterList(0, 20);
				}
			default :
				break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, LetterDetail.class);
		// letter_seq is sent as a string under the key LetterDetail reads.
		intent.putExtra(EXTRA_NAME_LETTER_SEQ, String.valueOf(mLetterItemList.get(position).letter_seq));
		startActivity(intent);
	}

	@Override
	public void onTopTheRefresh() {
	}

	@Override
	public void onMoreLoad(int loadSizeCur, int loadSize) {
		// Continues from the current row count; with 20 rows held, the request asks for searchpos
		// 20 and searchmax loadSize.
		startDownLetterList(mLetterItemList.size(), loadSize);
	}
	
	@Override
	public void onDownloadSuccess(BaseModel model, int requestType,
			HashMap<String, String> HashMapParam, Object etcObj) {
		
		// A null model is ignored without touching the list or the grid.
		if (model == null)
			return;
		
		List<VoLetterItem> vo;
		
		switch(requestType) {
			case RequestType.letter_view_letterList :
				if (model instanceof VoLetterList) {
					vo = ((VoLetterList)model).list;
					// etcObj is cast to Boolean; only TRUE clears the list first, and null leaves
					// the existing rows in place.
					Boolean clearFirst = (Boolean)etcObj;
					if (clearFirst != null && clearFirst) {
						Logger.d1("Clear", "?????");
						mLetterItemList.clear();
					}
					
					// A null or empty page switches off "more" loading and leaves the rows
					// unchanged; otherwise the page is appended and the grid refreshed.
					if (vo == null || vo.size() == 0) {
						mGrid.setUseMore(false);
					} else {
						mGrid.setUseMore(true);
						mLetterItemList.addAll(vo);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
				
			// A single-letter response is not used on this screen.
			case RequestType.letter_view_letter :
				
				break;
		}
	}
		
	@Override
	public void onDownloadFail(int reasonCode, String message,
			int requestType, HashMap<String, String> HashMapParam,
			Object etcObj) {
		sendErrorCode(requestType, reasonCode, message);
	}		

	@Override
	public void onLoadingDialog(int requestType, Object etcObj) {
		showProgress();

	}

	@Override
	public void onLoadingDialogClose(int requestType, Object etcObj) {
		hideProgress();
	}
	
	/**
	 * Sends start as searchpos and end as searchmax, together with the user and couple keys; this
	 * activity is the listener that receives the result.
	 */
	private void startDownLetterList(int start, int end) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_key", String.valueOf(CouplingApplication.getUserKey()));
		params.put("couple_key", String.valueOf(CouplingApplication.getCoupleKey()));
		params.put("searchpos", String.valueOf(start));
		params.put("searchmax", String.valueOf(end));

		NetLetter letter;
		letter = new NetLetter(mContext, RequestType.letter_view_letterList, this, false);
		letter.setParams(params);
		MBrowserTaskManager.startDownload(letter);
	}
	
	/**
	 * Static, so it is shared by every LetterMain instance and decides whether each row's delete
	 * mark is shown.
	 */
	private static boolean flagDelMark = false;
	
}
