package com.academy.coupling.views.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.util.Logger;

import java.util.ArrayList;

/**
 * 연인다이어리 클래스
 *@Class Name : LoveDiary
 */
public class LoveDiary extends Activity implements OnScrollListener{
	/* 상수정의 */
	public static final String TAG = "LoveDiary";
	/**
	 * Passed to the ListView scroll handling as no message type; the list always grows by
	 * appending pages of pageSize rows.
	 */
	public static final int DIARY_CONTENTS_APPEND = 0;
	public static final int DIARY_CONTENTS_CHANGE = 1;
	public static final int REQUEST_CODE = 1;

	private Handler mHandler = new Handler(); 
	private DBHandler dh = null; /* DB핸들러 */

	private LoveDiaryAdapter mAdapter; /* 연인다이어리데이터를 어댑터에 매핑 */

	public ArrayList<MyDiary> mData; /* 연인다이어리데이터 저장객체 */ 
	private ListView mListView; /* 연인다이어리 리스트뷰 */
	private TextView diaryCount, tvNodata;
	private ImageButton btnWrite; /* 연인다이어리 글쓰기 이미지버튼 */

	private View footer; /* 스크롤 관련 뷰객체 */

	private int initRowNum = 0;
	/**
	 * Page size: initial load and each append fetch at most 20 rows, and a page shorter than 20
	 * means the end of the data.
	 */
	private final int pageSize = 20; /* 다이어리 기록 리스트뷰 출력 개수 */
	private int rowNum;

	private boolean mLockListView; /* 스크롤 적용 지정시_ 플래그 boolean */

	/* 복귀 시 리스트 갱신 방식 판별 - 0(글쓰기 후 새로 초기화), 1(상세보기 후 최신화) */
	public static int diaryFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovediary);

		dh = new DBHandler(LoveDiary.this); 

		mListView = (ListView) findViewById(R.id.diaryList); // 연인다이어리기록보기
		diaryCount = (TextView)findViewById(R.id.diaryCount);
		tvNodata = (TextView) findViewById(R.id.nodata);

		initListView();

		// 스크롤 관련 리스너 지정
		mListView.setOnScrollListener(this);

		// 연인다이어리 리스트뷰 아이템 클릭리스너 지정
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView , View view , int position , long id){
				String _id = String.valueOf(mData.get(position).id);
				Intent i = new Intent(LoveDiary.this, LoveDiaryView.class);
				i.putExtra("id", _id);
				i.putExtra("mode", "VIEW");
				startActivity(i);
				diaryFlag = 1;
			}
		});

		// 글쓰기 이미지버튼 클릭리스너 지정
		btnWrite = (ImageButton)findViewById(R.id.Write_Button);
		btnWrite.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {           
				Intent i = new Intent(LoveDiary.this, LoveDiaryWrite.class); 
				i.putExtra("mode", "WRITE");
				startActivity(i);
				diaryFlag = 0;
			}
		});
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		
		diaryCount.setText(String.valueOf(dh.countLoveDiary()));
		// onResume runs before the list is refreshed in onRestart? No: onRestart runs first, so
		// mData here already holds the reloaded first page.
		if ( mData.size() < 1 ){
			tvNodata.setVisibility(View.VISIBLE);
		} else {
			tvNodata.setVisibility(View.GONE);
		}
		super.onResume();
	}

	
	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart()");

		// 데이터 리스트 최신화 처리
		mLockListView = false;
		switch(diaryFlag){
		case 0: // 리스트 새로 초기화
			mData = dh.selectLoveDiary(initRowNum, pageSize);
			mAdapter = new LoveDiaryAdapter(LoveDiary.this, mData);
			mListView.setAdapter(mAdapter);
			break;
			
		case 1: // 리스트 최신화
			mAdapter.clear();
			mData.addAll(dh.selectLoveDiary(initRowNum, pageSize));
			mAdapter.notifyDataSetChanged();
			break;
		}

		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onBackPressed();
	}


	/**
	 * 초기리스트뷰 설정
	 */
	private void initListView(){
		mLockListView = false;

		mData = dh.selectLoveDiary(initRowNum, pageSize);
		footer = getLayoutInflater().inflate(R.layout.footer, null);

		// The footer is shown only when a full first page came back, since a shorter page means
		// there is nothing more to load.
		if ( mData.size() >= pageSize ){
			mListView.addFooterView(footer);
		}

		// init listview
		new Thread(new Runnable(){
			public void run() {
				mAdapter = new LoveDiaryAdapter(LoveDiary.this, mData);
				mHandler.post(new Runnable() {
					public void run() {
						mListView.setAdapter(mAdapter);
					}
				});
			}
		}).start();

		if ( mData.size() < 1 ){ /* 리스트에 데이터가 없을시 처리 */
			tvNodata.setVisibility(View.VISIBLE);
			viewToastAtNoData();
		} else {
			tvNodata.setVisibility(View.GONE);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/* 스크롤이 멈추어 있으면 SCROLL_STATE_IDLE 값이 넘어오게 된다. */
	}

	/* 리스트뷰 스크롤 이벤트 처리 - 마지막 요소에 도달하고 잠겨있지 않으면 기록 추가 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loading starts only when the list is longer than the screen and the last visible row is
		// the last item.
		if(totalItemCount > visibleItemCount && totalItemCount != 0){
			if(firstVisibleItem >= (totalItemCount-visibleItemCount)){
				if(mLockListView == false){
					appendDiaryRecord();
				}
			}
		}
		Logger.d("f : "+firstVisibleItem+" vc : "+visibleItemCount+" tc : "+totalItemCount);
	}

	
	/**
	 * 연인다이어리 기록 데이터(데이터 리스트 반환 및 리스트뷰와 다이어리 그리기)
	 * @return 출력되는 기록의 개수
	 */
	private int appendDiaryRecord(){
		Log.d(TAG, "addDiaryRecord() Start");
		// Locked until the delayed update runs, so repeated scroll callbacks do not fetch the same
		// page twice.
		mLockListView = true;
		// The next page starts at the current row count, e.g. after 40 loaded rows it reads rows
		// 40 to 59.
		rowNum = mData.size();
		Log.d(TAG, "mData.size() : " + mData.size());
		ArrayList<MyDiary> page = dh.selectLoveDiary(rowNum, pageSize);
		mData.addAll(page);
		// A short page means the end: the footer is removed and the lock stays set, so no further
		// loads are tried.
		if ( page.size() < pageSize ){
			Handler hRemove = new Handler() {
				public void handleMessage(Message msg) {
					mListView.removeFooterView(footer);
					mAdapter.notifyDataSetChanged();
				}
			};
			hRemove.sendEmptyMessageDelayed(0, 1000);
		} else {
			Handler hUpdate = new Handler() {
				public void handleMessage(Message msg) {
					mAdapter.notifyDataSetChanged();
					/* 스크롤 적용 지정시_ 플래그를 푼다 */
					mLockListView = false;
				}
			};

			/* 시간차를 두고 갱신 처리 실행 */
			hUpdate.sendEmptyMessageDelayed(0, 300);
		}
		return page.size();
	}
	
	/**
	 * 리스트에 출력할 데이터가 없을시 토스트메시지 뷰
	 */
	private void viewToastAtNoData(){
		Toast toast = new Toast(this);
		
		// 토스트 메시지 뷰 꾸미기
		LinearLayout mLinearLayout = new LinearLayout(LoveDiary.this);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView mImage = new ImageView(this); 
		mImage.setImageResource(R.drawable.icon);
		TextView mText = new TextView(this); 
		mText.setText("다이어리를 등록해보세요");
		mText.setTextColor(getResources().getColor(R.color.viloet));

		mLinearLayout.addView(mImage); 
		mLinearLayout.addView(mText);

		toast.setView(mLinearLayout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
