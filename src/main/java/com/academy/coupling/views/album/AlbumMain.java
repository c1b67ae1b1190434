/*
 * Shows the user's albums in a paged grid backed by DBHandler, and handles creating, renaming,
 * deleting and editing them through dialogs and child activities. Rows load six at a time:
 * initGridView fetches the first page, onMoreLoad appends later pages when the grid asks, and
 * doRefreshmAdapter reloads the first page after each database change. A tap opens an album, or
 * asks to delete it while the shared delMarkflag delete mode is on. A long press opens a menu of
 * actions. The fields albumID, albumTitle, imagePaths and firstImgUri carry the chosen album and
 * picked images from a click or activity result to the dialog or database call that runs later, so
 * they must be set before that step.
 */
package com.academy.coupling.views.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.OKUtil;
import com.academy.coupling.views.album.gallery.RecycleUtils;
import com.academy.coupling.widgets.MoreGridView;

import java.util.ArrayList;

/**
 * Implements the grid's load-more callbacks, but only onMoreLoad does any work.
 */
public class AlbumMain extends Activity implements
		MoreGridView.OnMoreLoadListener {
	
	private static final String TAG = "AlbumActivity";
	private static final int ALBUM_ADD_DIALOG = 0;
	private static final int ALBUM_DEL_DIALOG = 1;
	private static final int ALBUM_LONGCLICK_DIALOG = 2;
	private static final int ALBUM_RENAME_DIALOG = 3;
	// for onActivityResult
	private static final int ALBUM_APPEND_CODE = 0;
	private static final int IMAGE_CHANGE_CODE = 1;
	private static final int IMAGES_ADD_CODE = 2;
	private int initRowNum = 0;
	/**
	 * Delete-mode switch. Being public and static, it is shared by every instance of this
	 * activity. The trash button toggles it, while Back, a confirmed delete and every
	 * doRefreshTextInfo call clear it.
	 */
	public static boolean delMarkflag = false;
	private MoreGridView mGrid;
	private AlbumAdapter mAdapter;
	private TextView tvNodata, albumCount;
	private ImageButton btnAlbumAdd, btnAlbumDel;
	/**
	 * Points at the text field of the most recently constructed AlbumCustomDialog. The keyboard
	 * and OK handlers read it.
	 */
	public EditText etAlbumTitle;
	public String albumTitle;
	/**
	 * Album chosen by the last tap or long press. The delete dialog, the long-press menu actions,
	 * IMAGES_ADD_CODE results and rename all read it later, and appendNewAlbum overwrites it with
	 * the new album's id.
	 */
	private int albumID;
	/**
	 * Cover path for a new album, set from the picker result before the title dialog's OK runs
	 * appendNewAlbum.
	 */
	private String firstImgUri;
	private ArrayList<String> imagePaths;
	private int rowNum;
	private DBHandler dh;
	/**
	 * Rows per page, used for the first load, each load-more call and every refresh.
	 */
	private final int pageSize = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);

		// 레이아웃 전개
		mGrid = (MoreGridView) findViewById(R.id.albumGrid);
		btnAlbumAdd = (ImageButton) findViewById(R.id.Button_Write);
		btnAlbumDel = (ImageButton) findViewById(R.id.Button_Delete);
		albumCount = (TextView) findViewById(R.id.albumCount);
		tvNodata = (TextView) findViewById(R.id.nodata);
		dh = new DBHandler(AlbumMain.this);
		initGridView();

		// 클릭 이벤트
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Log.d(TAG, "onItemClick Invoke") ;
				if (delMarkflag) {
					// In delete mode a tap only records the album and asks for confirmation, and
					// the delete dialog reads albumID when its button is pressed.
					albumID = mAdapter.mList.get(position).getId();
					// 삭제 모드일 경우
					showDialog(ALBUM_DEL_DIALOG);
				} else {
					albumID = mAdapter.mList.get(position).getId();
					albumTitle = mAdapter.mList.get(position).getAlbumTitle();
					Intent i = new Intent(AlbumMain.this,
							AlbumImageViewer.class);
					i.putExtra("albumID", albumID);
					i.putExtra("albumTitle", albumTitle);
					startActivity(i);
				}
			}
		});

		mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Stored before the menu opens, because every menu action reads albumID.
				albumID = mAdapter.mList.get(position).getId();
				showDialog(ALBUM_LONGCLICK_DIALOG);
				// Consumed, so lifting the finger does not also open the album.
				return true;
			}
		});

		// 앨범 추가
		btnAlbumAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AlbumMain.this, AlbumAppend.class);
				startActivityForResult(i, ALBUM_APPEND_CODE);
			}
		});
		// 앨범 삭제
		btnAlbumDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips delete mode, and the refresh makes the grid redraw in the new mode.
				delMarkflag = (delMarkflag) ? false : true;
				mAdapter.notifyDataSetChanged(); // adapter refresh
			}
		});

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy() Invoke");
		// Hands the whole view tree to RecycleUtils before teardown, then requests a garbage
		// collection.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// While in delete mode, Back only leaves that mode instead of closing the screen.
		if (delMarkflag) {
			mAdapter.notifyDataSetChanged(); // adapter refresh
			delMarkflag = (delMarkflag) ? false : true;
		} else {
			// finish Current Activity
			finish();
			
			// Swaps the default exit animation for a fade, called right after finish() so it
			// applies to this exit.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities change nothing here.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		/* 앨범 추가(앨범 명) 됬을 때 */
		case ALBUM_APPEND_CODE:
			// The title dialog opens now, but appendNewAlbum only runs when its OK is pressed, by
			// which time imagePaths and firstImgUri below are set.
			showDialog(ALBUM_ADD_DIALOG);
			imagePaths = data.getStringArrayListExtra("ImgUrlList");
			// Takes the last returned path as the cover: with three paths, index 2. The list needs
			// at least one entry, because an empty one gives index -1 and get throws.
			firstImgUri = imagePaths.get(imagePaths.size() - 1);
			Log.d(TAG, "firstImgUri = " + firstImgUri);
			break;

		/* 앨범 이미지를 바꾸었을 때 */
		case IMAGE_CHANGE_CODE:
			Toast.makeText(AlbumMain.this, "메인 사진을 변경했습니다.", Toast.LENGTH_SHORT).show();
			// Only reloads the first page and the labels; no database write happens in this
			// branch.
			doRefreshmAdapter(false);
			break;

		/* 앨범내에 새로운 사진을 추가 했을 때 */
		case IMAGES_ADD_CODE:
			// albumID still holds the album long-pressed before the picker opened, so the images
			// below go to that album.
			imagePaths = data.getStringArrayListExtra("ImgUrlList");

			// 사진 추가
			dh.appendNewImageLists(imagePaths, OKUtil.getDateNow(), "메모 없음",
					albumID);
			Toast.makeText(AlbumMain.this, "앨범에 사진을 추가했습니다.", Toast.LENGTH_SHORT)
					.show();
			// update grid
			doRefreshmAdapter(false);
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The two AlbumCustomDialog cases show their dialog directly and end in return null, so
		// the activity keeps no managed copy and each showDialog call builds a fresh one. The two
		// AlertDialog cases are returned, cached by the activity and reused.
		switch (id) {

		case ALBUM_ADD_DIALOG:
			AlbumCustomDialog addAlbumDialog = new AlbumCustomDialog(AlbumMain.this,
					ALBUM_ADD_DIALOG);
			addAlbumDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// 다이얼로그 base on shown-> keyboard up
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Raises the keyboard once the dialog is on screen, aimed at the field this
					// dialog's construct stored in etAlbumTitle.
					imm.showSoftInput(etAlbumTitle,
							InputMethodManager.SHOW_IMPLICIT);
				}
			});
			addAlbumDialog.show();
			break;
		case ALBUM_DEL_DIALOG:
			return new AlertDialog.Builder(this)
					.setTitle("앨범을 삭제하시겠습니까?")
					.setIcon(R.drawable.icon)
					.setMessage(
							"[주의] 삭제된 앨범은 복구할 수 없습니다.\n원본 이미지는 삭제되지 않습니다.")
					.setPositiveButton("삭제",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Reads albumID at click time, so the one cached dialog
									// deletes whichever album was chosen last.
									deleteAlbum(albumID);
									delMarkflag = false;
								}
							}).setNegativeButton("취소", null).create();
		case ALBUM_LONGCLICK_DIALOG:
			return new AlertDialog.Builder(this).setItems(
					R.array.select_dialog_items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row's position in R.array.select_dialog_items,
							// so these cases must follow that array's order.
							switch (which) {
							case 0:
								/* 이름 바꾸기 */
								showDialog(ALBUM_RENAME_DIALOG);
								break;
							case 1:
								/* 메인 사진 바꾸기 */
								Intent goImageSelect = new Intent(
										AlbumMain.this, ImageUpdates.class);
								goImageSelect.putExtra("albumID", albumID);
								// The result returns under IMAGE_CHANGE_CODE, whose branch only
								// refreshes the grid.
								goImageSelect.putExtra("actionFlag",
										"imageChange");
								startActivityForResult(goImageSelect,
										IMAGE_CHANGE_CODE);
								break;
							case 2:
								/* 사진 추가 */
								Intent appendImage = new Intent(
										AlbumMain.this, AlbumAppend.class);
								// Reuses the album-append picker but under IMAGES_ADD_CODE, so the
								// picked paths are added to the long-pressed album instead of
								// creating a new one.
								startActivityForResult(appendImage,
										IMAGES_ADD_CODE);
								break;
							case 3:
								/* 삭제 */
								showDialog(ALBUM_DEL_DIALOG);
								break;
							}
						}

					}).create();

		case ALBUM_RENAME_DIALOG:
			AlbumCustomDialog renameAlbumName = new AlbumCustomDialog(
					AlbumMain.this, ALBUM_RENAME_DIALOG);
			renameAlbumName.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// 다이얼로그 base on shown-> keyboard up
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etAlbumTitle,
							InputMethodManager.SHOW_IMPLICIT);
				}
			});
			renameAlbumName.show();
			break;

		default:
			break;
		}
		return null;
	}

	@Override
	public void onMoreLoad(int startPosition, int pageSize) {
		// appendAlbumRecord uses the field page size of six, since the pageSize parameter here
		// shadows it and is not read. The returned row count is dropped.
		appendAlbumRecord(startPosition);
		Logger.d(" onMoreLoad : lastItemIndex = " + startPosition);
		
	}

	@Override
	public void onTopTheRefresh() {
		
	}

	/**
	 * 커스텀 다이얼로그 생성
	 * 
	 */
	public class AlbumCustomDialog extends Dialog implements View.OnClickListener {
		public static final String TAG = "AlbumCustomDialog";
		private Context mContext;
		public Button btnOK, btnCancel;
		/**
		 * Either ALBUM_ADD_DIALOG or ALBUM_RENAME_DIALOG, and it decides what OK does.
		 */
		private int ACTIVE_DIALOG;

		public AlbumCustomDialog(Context context, int flag) {
			super(context, R.style.CustomDialog);
			construct(context);
			mContext = context;
			ACTIVE_DIALOG = flag;
		}

		private void construct(Context context) {
			// 다이얼로그를 정의한다.
			setContentView(R.layout.dialog_addalbum);
			TextView title = (TextView) findViewById(android.R.id.title);
			title.setVisibility(TextView.GONE);

			// Rebinds the outer activity's etAlbumTitle to this dialog's field, replacing any
			// earlier dialog's field.
			etAlbumTitle = (EditText) findViewById(R.id.albumTitle);
			btnOK = (Button) findViewById(R.id.btnOK);
			btnOK.setOnClickListener(this);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == btnOK) {
				// An empty title keeps the dialog open with a toast. A title of only spaces is not
				// empty and passes.
				if (TextUtils.isEmpty(etAlbumTitle.getText())) {
					Toast.makeText(AlbumMain.this, "앨범명을 입력하세요",
							Toast.LENGTH_SHORT).show();
					etAlbumTitle.setText("");
				} else {
					dismiss();
					// hide keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard that the show listener raised.
					imm.hideSoftInputFromWindow(
							etAlbumTitle.getWindowToken(), 0);
					switch (ACTIVE_DIALOG) {
					case ALBUM_ADD_DIALOG:
						albumTitle = etAlbumTitle.getText().toString();
						appendNewAlbum(albumTitle);
						break;
					case ALBUM_RENAME_DIALOG:
						albumTitle = etAlbumTitle.getText().toString();
						// Renames the album last chosen by long press.
						RenameAlbumName(albumID, albumTitle);
						break;
					}
					etAlbumTitle.setText("");
				}
			} else if (v == btnCancel) {
				dismiss();
			}
		}
	}// end CustomDialog

	/**
	 * 그리드 초기화
	 */
	private void initGridView() {
		mAdapter = new AlbumAdapter(AlbumMain.this);
		// Loads the first page by passing initRowNum 0 and pageSize 6 to the database.
		mAdapter.initList(dh.selectLoveAlbums(initRowNum, pageSize));

		mGrid.setPageSize(pageSize);
		mGrid.setUseMore(true);
		mGrid.setFooterLine(pageSize);
		mGrid.setOnMoreLoadListener(this);
		mGrid.setAdapter(mAdapter);

		if (mAdapter.mList.size() > 0) {
			tvNodata.setVisibility(View.GONE);;
			doRefreshTextInfo();
		} else {
			tvNodata.setVisibility(View.VISIBLE);
			viewToastAtNoData();
		}

		// mHandler is usable here though declared below, because field initializers run when the
		// activity object is built, before onCreate. The extra redraw fires one second after
		// setup.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		}, 1000);
	}

	private Handler mHandler = new Handler();

	/**
	 * 새 앨범 생성 후 선택한 사진 추가
	 * 
	 * @param albumTitle
	 */
	private void appendNewAlbum(final String albumTitle) {
		// The worker thread only posts back to the UI thread, so the insert, image append and
		// refresh all run on the main thread in that order.
		Thread st = new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 앨범을 생성하고 첫번째 인덱스로부터 앨범 ID 반환.
						albumID = dh
								.insertNewAlbum(albumTitle, firstImgUri);
						// Runs after insertNewAlbum has stored the new id in albumID, so the
						// images attach to the new album.
						dh.appendNewImageLists(imagePaths,
								OKUtil.getDateNow(), "메모 없음", albumID);

						// Passing true makes the refresh use initList instead of setList.
						doRefreshmAdapter(true);
						Toast.makeText(AlbumMain.this, "앨범을 추가했습니다.",
								Toast.LENGTH_SHORT).show();
					}

				});
			}
		});
		st.start();
	}

	/**
	 * 
	 * 앨범 명 수정
	 * 
	 * @param albumTitle
	 */
	private void RenameAlbumName(final int albumID, final String albumTitle) {
		Thread st = new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.d(TAG, "info :" + albumID + " " + albumTitle);
						dh.renameLoveAlbum(albumID, albumTitle);
						doRefreshmAdapter(false);
						Toast.makeText(AlbumMain.this, "앨범명을 변경했습니다",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		st.start();
	}

	/**
	 * 앨범 삭제
	 * 
	 */
	private void deleteAlbum(final int id) {
		Thread st = new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.d(TAG, "info :" + id);
						dh.deleteLoveAlbum(id);
						doRefreshmAdapter(false);
						Toast.makeText(AlbumMain.this, "앨범을 삭제했습니다",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		st.start();
	}

	/**
	 * 데이터 베이스 입력, 삭제시 mAdapter 리프레쉬
	 * 
	 * @param isInitial
	 */
	private void doRefreshmAdapter(final boolean isInitial) {
		Thread st = new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Queries only the first page, offset 0 with six rows, whichever branch
						// then hands it to the adapter.
						ArrayList<MyAlbum> mList = dh.selectLoveAlbums(
								initRowNum, pageSize);
						// isInitial is true only from appendNewAlbum and selects initList. The
						// other branch runs a second query and passes its result to setList.
						if (isInitial) {
							mGrid.setUseMore(true);
							mAdapter.initList(mList);
						} else {
							mGrid.setUseMore(true);
							mAdapter.setList(dh.selectLoveAlbums(initRowNum,
									pageSize));
							Log.d(TAG, "doRefreshmAdapter() initial"
									+ isInitial);
						}

						doRefreshTextInfo();

						Log.d(TAG, "doRefreshmAdapter() invoke");

					}
				});
			}
		});
		st.start();
	}

	/**
	 * Text View 리프레쉬
	 */
	private void doRefreshTextInfo() {
		if (mAdapter.mList != null && dh != null) {
			if (mAdapter.mList.size() < 1) {
				/* 아무런 데이터가 없을 경우 */
				tvNodata.setVisibility(View.VISIBLE);
			} else {
				/* 데이터 있는 경우 */
				tvNodata.setVisibility(View.GONE);
			}
			// The count label shows dh.countLoveAlbum() rather than the adapter's list size.
			albumCount.setText(String.valueOf(dh.countLoveAlbum()));
			// Every refresh leaves delete mode, so an add, rename or delete always ends it.
			delMarkflag = false;
		}
	}

	private int appendAlbumRecord(int index) {
		Log.d(TAG, "appendAlbumRecord() Start");
		rowNum = index;
		Log.d(TAG, "mAdapter.mList.size() : " + mAdapter.mList.size());

		ArrayList<MyAlbum> dataList = new ArrayList<MyAlbum>();

		// Fetches from the index the grid reported, with the field page size of six.
		dataList = dh.selectLoveAlbums(rowNum, pageSize);

		mAdapter.addAll(dataList);

		// Both branches post the same redraw through a new Handler, so a short last page is
		// handled like a full one.
		if (dataList.size() < pageSize) {
			new Handler() {
				public void handleMessage(Message msg) {
					mAdapter.notifyDataSetChanged();
				};
			}.sendEmptyMessage(0);
		} else {
			new Handler() {
				public void handleMessage(Message msg) {
					mAdapter.notifyDataSetChanged();
				};
			}.sendEmptyMessage(0);
		}
		Log.d(TAG, "mAdapter.mList.size();  " + mAdapter.mList.size());
		Log.d(TAG, "dataList.size()" + dataList.size());

		Log.d(TAG, "ListViewgetCount() = " + String.valueOf(mGrid.getCount()));

		// Returns how many rows this call fetched, for example 4 when only four remain.
		return dataList.size();
	}

	/**
	 * no data
	 */
	private void viewToastAtNoData() {
		// Builds a centered toast with the app icon above an orange prompt. It is shown only when
		// the first load finds no albums.
		Toast toast = new Toast(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.icon);
		TextView text = new TextView(this);
		text.setText("앨범을 등록해보세요");
		text.setTextColor(getResources().getColor(R.color.orange));
		ll.addView(image);
		ll.addView(text);
		toast.setView(ll);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
