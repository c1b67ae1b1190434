/*
 * Shows one album's images in a swipe gallery with a dot navigator and a memo and date panel, and
 * lets the user add images, edit a memo or delete an image from the options menu. onCreate loads
 * the album's rows from DBHandler into mData, the same list the ImageAdapter reads. Selecting an
 * item moves the navigator and calls setCurrentImgInfo, which stores the index and imgID that the
 * edit and delete actions use. After each change, imageAdapterRefresh refills mData from the
 * database and redraws at the stored index.
 */
package com.academy.coupling.views.album.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.views.album.ImageUpdates;
import com.academy.coupling.views.album.MyImage;

import java.io.File;
import java.util.ArrayList;

public class AlbumView extends Activity
{
	private static final String TAG = "AlbumView";
	
	/**
	 * Request code passed when starting ImageUpdates; onActivityResult refreshes only when this
	 * code comes back with RESULT_OK.
	 */
	private static final int IMAGE_ADD_CODE = 0;

	private OneFlingGallery gallery ;
	private GalleryNavigator navi ;
    private LinearLayout layoutAlbumTitle;
    private LinearLayout layoutImgInfo;
    private ImageAdapter mAdapter ;
    private int albumID;
    private String albumTitle;
    private TextView tvMemo;
    private TextView tvDate;
    private TextView tvAlbumTitle;
    private String infoMemo;
    private String infoDate;
    private DBHandler dh;
    private ArrayList<MyImage> mData;
    private Handler mHandler;
    /**
     * Database id of the image shown now; only setCurrentImgInfo sets it, and the edit and delete
     * menu actions read it.
     */
    private int imgID;
    /**
     * Index last stored by setCurrentImgInfo after clamping; imageAdapterRefresh reuses it to stay
     * on the same slot after the data changes.
     */
    private int currentItemId;
    
    /**
     * Toggle for setVisibleMemoLayout: true means the next call shows the title and info panels,
     * and false means it hides them.
     */
    public boolean infoViewFlag = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_view_gallery);
        
        Intent intent = getIntent();
        albumID = intent.getIntExtra("albumID", 0);
       	albumTitle = intent.getStringExtra("albumTitle");
       	
        layoutAlbumTitle = (LinearLayout) findViewById(R.id.albumTitleLayout);
        layoutImgInfo = (LinearLayout) findViewById(R.id.imgInfoLayout);
        tvMemo = (TextView) findViewById(R.id.memo);
        tvDate = (TextView) findViewById(R.id.date);
        tvAlbumTitle = (TextView) findViewById(R.id.albumTitle);
       	tvAlbumTitle.setText(albumTitle);
       	
       	dh = new DBHandler(this);
       	// mData is loaded once here and later refilled in place, never replaced, because the
       	// adapter built below keeps this same list.
       	mData = dh.selectAlbumImages(albumID);
        
        mAdapter = new ImageAdapter(this, mData) ;
        
        gallery = (OneFlingGallery) findViewById(R.id.gallery) ;
        navi = (GalleryNavigator) findViewById(R.id.navi);

        // The navigator needs the item count before it is measured, since its width is computed
        // from that count.
        navi.setSize(mData.size());
        gallery.setAdapter(mAdapter) ;
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        //Img addr, memo, date for view
		        navi.setPosition(position) ;
		        navi.invalidate() ;
		        
		        setCurrentImgInfo(position);
		        Log.d(TAG, "onItemSelected Invoke");
			}
			public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Opens the clicked image, which may not be selected yet.
				String imgPath = mData.get(position).getImgPath();
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(imgPath)),"image/*");

				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
    }
    
    

    @Override
	protected void onRestart() {
		Log.d(TAG, "onRestart() Invoke");
	   	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	   	super.onRestart();
	}



	@Override
 	protected void onDestroy() {
    	Log.d(TAG, "onDestroy() Invoke");
        // Hands the window's root view to RecycleUtils.recursiveRecycle and then requests a
        // garbage collection before the activity is torn down.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
 		super.onDestroy();
 	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.albumview_menu, menu);
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.add :
    		
    		Intent intent = new Intent(this, ImageUpdates.class);
    		intent.putExtra("albumID", albumID);
    		intent.putExtra("actionFlag", "imageAdd");
    		startActivityForResult(intent, IMAGE_ADD_CODE);
    		break;
		
    	case R.id.edit :
    		LayoutInflater linf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View vLayoutEdit = linf.inflate(R.layout.dialog_memo_input, (ViewGroup) findViewById(R.id.layout_root));
			
			final EditText etMemo = (EditText) vLayoutEdit.findViewById(R.id.etMemo);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("사진정보 수정").setView(vLayoutEdit).setPositiveButton("수정",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String memo = etMemo.getText().toString();
					
					// Saves the typed memo for the current image, then reloads the list so the
					// info panel shows the stored text.
					dh.updateImageInfo(imgID, memo);
					imageAdapterRefresh();
					Toast.makeText(AlbumView.this, "사진정보를 수정했습니다", Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog ad = builder.create();
			ad.show();
			break;
    	case R.id.delete :
    		Log.d(TAG, "delete Action Strart = " + imgID);
    		
    		Log.d(TAG, "mData.size = " + mData.size());
    		// With only one image left, the delete is refused and a toast is shown instead, so
    		// this action never empties the album.
    		if (mData.size() > 1)
    		{
	    		dh.deleteImage(imgID);
	    		
	    		// The reload keeps currentItemId; if the last image was deleted, that index now
	    		// equals the list size and setCurrentImgInfo steps back one.
	    		imageAdapterRefresh();
	    		Log.d(TAG, "delete Action Stop = " + imgID);
	    		Toast.makeText(this, "사진을 삭제했습니다", Toast.LENGTH_SHORT).show();
	    		break;
	    		
    		}else{
    			Toast.makeText(this, "마지막 사진은 삭제할 수 없습니다", Toast.LENGTH_SHORT).show();
    		}
		}
    	return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d(TAG, "onActivityResult invoke ");
    	if (resultCode == RESULT_OK && requestCode == IMAGE_ADD_CODE) {
    		imageAdapterRefresh();
    		Toast.makeText(this, "앨범에 사진을 추가했습니다.", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Collects drawable ids whose names come from a format string with one integer argument,
     * counting up from 1.
     */
    public ArrayList<Integer> createResourceList(String res) {
    	ArrayList<Integer> list = new ArrayList<Integer>();
        Resources r = getResources();
        String pkg = getPackageName();

        // Collect drawables named by the format until one is missing
        for (int i = 1;; i++) {
                String name = String.format(res, i);

                // getIdentifier returns 0 for an unknown name, which ends the loop; with "pic_%d"
                // and only pic_1, pic_2 and pic_4 present, the result holds two ids because pic_3
                // is missing.
                int resid = r.getIdentifier(name, "drawable", pkg);
                if (resid == 0)
                        break;

                list.add(resid);
        }
        return list;
    }
    
    public void setVisibleMemoLayout(){
    	if(this.infoViewFlag){
    		this.layoutImgInfo.setVisibility(View.VISIBLE);
    		this.layoutAlbumTitle.setVisibility(View.VISIBLE);
    		this.infoViewFlag = false;
    	}else{
    		this.layoutImgInfo.setVisibility(View.GONE);
    		this.layoutAlbumTitle.setVisibility(View.GONE);
    		this.infoViewFlag = true;
    	}
    }
    
    public void imageAdapterRefresh(){
    	// Clearing and refilling the same list keeps the adapter, which holds this reference, in
    	// step; assigning a new list here would leave the adapter on the old one.
    	mData.clear();
    	mData.addAll(dh.selectAlbumImages(albumID));
    	
    	navi.setSize(mData.size());
    	navi.setPosition(currentItemId);
        navi.invalidate() ;
    	// 변경된 데이타를 이미지어댑터에 적용
    	mAdapter.notifyDataSetChanged();
    	
    	
    	setCurrentImgInfo(currentItemId);
    }
    
    public void setCurrentImgInfo(int currentItemId){
    	// Clamps an index that is one past the end, as happens after deleting the last item: with
    	// 4 items left, index 4 becomes 3.
    	if(mData.size() == currentItemId){
    		this.currentItemId = currentItemId-1;
    	}else{
    		this.currentItemId = currentItemId;
    	}
		infoMemo = mData.get(this.currentItemId).getImgMemo();
		tvMemo.setText(infoMemo);
		infoDate = mData.get(this.currentItemId).getDate();
		tvDate.setText(infoDate);
		
		imgID = mData.get(this.currentItemId).getId();
    }
       
}
