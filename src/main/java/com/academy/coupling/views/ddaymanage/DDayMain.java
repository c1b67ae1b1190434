/*
 * Shows the saved anniversaries as a paged list, each row giving an icon, a date, a title and a
 * label of the form "D + n", "D-DAY" or "D - n". Pages of up to pageSize rows come from
 * DBHandler.selectLoveDDay. The first page goes into the adapter, and later pages from onMoreLoad
 * are appended to it. Tapping a row, tapping the write button, or launching with an EXTRA_DATA id
 * opens DDayWrite for a result, and an OK result reloads the first page. onResume shows the
 * database total and, when the list is empty, a no-data label and toast.
 */
package com.academy.coupling.views.ddaymanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.TimeManager;
import com.academy.coupling.widgets.MoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 기념일 목록 Activity
 */
public class DDayMain extends Activity implements AdapterView.OnItemClickListener, MoreListView.OnMoreLoadListener{
	private static final String TAG = "AlbumActivity";
	/**
	 * Used as the row limit of every query and as the page size and footer setting of the list
	 * view.
	 */
	private final int pageSize = 20;

	public static final int REQUEST_WRITE = 120;
	public static final int REQUEST_VIEW = REQUEST_WRITE + 2;
	public static final String EXTRA_DB_ID = "extra_db_id";

	private MoreListView mListView;

	private LoveDDayAdapter mAdapter;

	private DBHandler dh = null;
	private TextView ddayCount;
	private TextView tvNodata;

	private ImageButton btnAddAlarm;

	private ArrayList<MyDDay> mData;

	/**
	 * Offset of the first page; each full reload starts again from row 0.
	 */
	private int initRowNum = 0;
	private int rowNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dday_main);
		initView();
		getIntentData(); 

		// Loads rows from offset 0 and replaces whatever the adapter holds.
		mData = dh.selectLoveDDay(initRowNum, pageSize);
		mAdapter.setList(mData);
	}

	// intent , 노티에서 넘어온 ddayid 
	private void getIntentData() {

		// -1 means no id was passed. Any other value opens that record in DDayWrite under
		// REQUEST_VIEW, so returning with OK reloads the list.
		int intentDBId =	getIntent().getIntExtra("EXTRA_DATA", -1); 

		if(intentDBId != -1){
			// 상세 화면으로 넘어가기
			Intent intent = new Intent(this, DDayWrite.class);
			intent.putExtra(EXTRA_DB_ID, intentDBId);
			startActivityForResult(intent, REQUEST_VIEW);

			Logger.d(TAG + " / dbID =" + intentDBId);

		}

	}

	private void initView() {
		dh=new DBHandler(this);

		mListView = (MoreListView) findViewById(R.id.ddayList);
		ddayCount = (TextView)findViewById(R.id.ddayCount);
		tvNodata = (TextView)findViewById(R.id.nodata);
		mListView.setOnItemClickListener(this);
		mListView.setOnMoreLoadListener(this);
		// With paging on, the list view calls onMoreLoad through the listener registered above.
		mListView.setUseMore(true);
		mListView.setPageSize(pageSize);
		mListView.setFooterLine(pageSize);

		mData = dh.selectLoveDDay(initRowNum, pageSize);

		mAdapter = new LoveDDayAdapter(this);
		mAdapter.setList(mData);
		mListView.setAdapter(mAdapter);


		btnAddAlarm = (ImageButton) findViewById(R.id.Write_Button);
		btnAddAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DDayMain.this, DDayWrite.class);
				startActivityForResult(intent, REQUEST_WRITE);
			}
		});
	}




	// view holder 
	class ViewHolder {
		ImageView imageIcon;
		TextView ddayCount;
		TextView ddayTitle;
		TextView ddayDate;
	}

	private class LoveDDayAdapter extends BaseAdapter {

		List<MyDDay> mList;
		Context context;

		public LoveDDayAdapter(Context context) {
			this.context = context;
			mList = new ArrayList<MyDDay>();
		}

		/**
		 * Appends one more page to the shown rows and redraws.
		 */
		public void addAll(List<MyDDay> list){
			mList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Keeps the given list object itself as the backing list rather than copying it, so later
		 * addAll calls append into that same object.
		 */
		public void setList(List<MyDDay> list){
			if(mList.size() > 0) mList.clear();
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Logger.d("getView Invoked : position=" + position);

			View view = null;
			final ViewHolder holder;
			// Inflates a row only when there is no view to recycle; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_dday, null);
				holder = new ViewHolder();
				holder.imageIcon = (ImageView)view.findViewById(R.id.item_img1);
				holder.ddayCount = (TextView)view.findViewById(R.id.item_dday_count);
				holder.ddayDate = (TextView)view.findViewById(R.id.item_dday_date);
				holder.ddayTitle = (TextView)view.findViewById(R.id.item_dday_title);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			MyDDay ddayObj = (MyDDay)getItem(position);

			// Sets an image only when the stored icon index is below the length of the icon array.
			if(DDayWrite.imgIcons.length > ddayObj.icon) // 아이콘 인덱스 범위 확인
			holder.imageIcon.setImageResource(DDayWrite.imgIcons[ddayObj.icon]);


			long date ;
			long count ;
			String strDate = null;

			// alarmRepeatYN = 1 반복알람  : 올해 dday 날짜로 변경
			if(ddayObj.alarmRepeatYN == MyDDay.ALARM_PREPEAT_Y){
				// For repeating entries, both the shown date and the day count come from the value
				// returned by TimeManager.getLongDateDDAYCurrentYear, not from the stored date.
				date = TimeManager.getLongDateDDAYCurrentYear(ddayObj.date);
				strDate = TimeManager.getKoreanDate(date);
				holder.ddayDate.setText(strDate);
				count =  TimeManager.calculateDDay(date);

			}else{
				strDate = TimeManager.getKoreanDate(ddayObj.date);
				holder.ddayDate.setText(strDate);
				count =   TimeManager.calculateDDay(ddayObj.date);
			}



			String dday_count = null;
			// A positive count means the date has passed. With count1YN equal to 1 the day itself
			// is counted, so a count of 99 shows "D + 100". A count of -3 shows "D - 3".
			if(count >0 ){

				long countsv = ddayObj.count1YN == 1 ? count+1 : count;
				dday_count = "D + " + Math.abs(countsv);
			}else if(count == 0){
				dday_count = "D-DAY";
			}else{
				dday_count = "D - " + Math.abs(count);
			}

			holder.ddayCount.setText(dday_count);
			holder.ddayTitle.setText(ddayObj.title);

			return view;
		}

	}


	@Override
	protected void onResume() {
		Log.d(TAG,"onResume()");
		// The number shown is the database total, not the number of loaded rows. An empty list
		// shows the label and the toast again on every resume.
		if(mAdapter.mList != null && dh != null ){
			ddayCount.setText(String.valueOf(dh.countLoveDDay()));

			if(mAdapter.mList.size() < 1 ){
				tvNodata.setVisibility(View.VISIBLE);
				viewToastAtNoData();
			}else{
				tvNodata.setVisibility(View.GONE);
			}

		}
		super.onResume();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

		// 더보기로 추가된 항목까지 포함한 어댑터 목록에서 조회
		MyDDay ddayObj = (MyDDay) mAdapter.getItem(pos);
		int ddayid = ddayObj.id;

		Intent intent = new Intent(this, DDayWrite.class);
		intent.putExtra(EXTRA_DB_ID, ddayid);

		startActivityForResult(intent, REQUEST_VIEW);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only an OK result reloads the list. The reload keeps just the first page, so
			// appended pages are dropped.
			if (requestCode == REQUEST_WRITE || requestCode == REQUEST_VIEW) {

				// ListView 업데이트
				mData = dh.selectLoveDDay(initRowNum, pageSize);
				mAdapter.setList(mData);
			}
		}
	}

	@Override
	public void onTopTheRefresh() {
	}

	@Override
	public void onMoreLoad(int index, int pageSize) {
		Logger.d(" onMoreLoad  lastItemIndex " + index + pageSize);
		// The index and page size come from the list view, and the rows fetched are appended
		// rather than replacing the list.
		mData = dh.selectLoveDDay(index, pageSize);
		mAdapter.addAll(mData);
	}

	@SuppressLint("ResourceAsColor")
	private void viewToastAtNoData(){
		// 안내 토스트 만들기 
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.icon);

		TextView textView = new TextView(this);
		textView.setText("기념일을 등록해보세요");
		textView.setTextColor(getResources().getColor(R.color.viloet));
		linearLayout.addView(imageView);
		linearLayout.addView(textView);


		toast.setView(linearLayout);
		toast.setDuration(Toast.LENGTH_SHORT); //시간설정
		toast.setGravity(Gravity.CENTER, 0, 0); //위치설정
		toast.show();
	}

}
