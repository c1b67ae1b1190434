/*
 * Backs an album grid in which each cell shows an album's date, title and thumbnail, plus a delete
 * mark that depends on the static AlbumMain.delMarkflag. Callers feed data through addAll,
 * initList or setList, and each of these calls notifyDataSetChanged so the grid redraws. For every
 * cell, getView stores the cell's ImageView on the album and asks the shared ImageBitmapManager to
 * load the bitmap asynchronously. The manager later calls downlistener, which reaches the view
 * again through data.getImageView().
 */
package com.academy.coupling.views.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.network.ImageBitmapManager;
import com.academy.coupling.core.vo.IThumbData;
import com.academy.coupling.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	/**
	 * After initList this field is the caller's own list, so later addAll and setList calls change
	 * that list directly.
	 */
	List<MyAlbum> mList;
	Context context;
	Handler mHandler = new Handler();
    ImageBitmapManager imgDownManager = ImageBitmapManager.getInstance();

	public AlbumAdapter(Context context) {
		super();
		this.context = context;
		mList = new ArrayList<MyAlbum>();
	}

	public void addAll(List<MyAlbum> list){
		this.mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Unlike setList, this replaces the reference instead of copying the elements into the current
	 * list.
	 */
	public void initList(List<MyAlbum> list){
		if(this.mList.size() > 0){
		    this.mList.clear();
		}
        this.mList = list;
        notifyDataSetChanged();
    }
	
	/**
	 * Copies the elements into the list the adapter already holds, so the caller's list object is
	 * not kept.
	 */
	public void setList(List<MyAlbum> list) {
		if(this.mList.size() > 0){
		    this.mList.clear();
		}
		this.mList.addAll(list);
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Logger.d("getView Invoked : position="+position);
		final ViewHolder holder;
		// Inflates only when there is no recycled view; recycled cells reuse the ViewHolder stored
		// in the view's tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_albumgrid, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.griddate);
			holder.albumNameView = (TextView) convertView.findViewById(R.id.mainTitle);
			holder.imageView = (ImageView) convertView.findViewById(R.id.mainImage);
			holder.delMarkView = (Button) convertView.findViewById(R.id.deleteMark);
			holder.delMarkView.setTag(Integer.valueOf(position));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyAlbum album = (MyAlbum) getItem(position);
		// The date string needs at least ten characters, or substring throws; a date followed by a
		// time keeps only its first ten characters.
		holder.dateView.setText(album.getDate().substring(0, 10));
		holder.albumNameView.setText(album.getAlbumTitle());
		// CENTER suits the loading drawable; on success the listener switches the view to
		// CENTER_CROP.
		holder.imageView.setScaleType(ScaleType.CENTER);
		
        // The album carries its target view so that the listener can find it later; the values 4
        // and 160 go to the manager as they are.
        album.setImageView(holder.imageView);
        album.setBitmapOption(4);
        album.setImgPixelSize(160);
        imgDownManager.loadBitmap(context, album, R.drawable.loading, position, downlistener);
		
		// Both branches set visibility because a recycled cell may still carry the other state.
		if(AlbumMain.delMarkflag == true ){
			holder.delMarkView.setVisibility(View.VISIBLE);
			// Making the button non-focusable and non-clickable lets grid item clicks through.
			holder.delMarkView.setFocusable(false);
			holder.delMarkView.setClickable(false);
		}else {
			holder.delMarkView.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * One listener serves every cell and tells cells apart only by the IThumbData it receives.
	 */
	ImageBitmapManager.OnBitmapDownListener downlistener = new  ImageBitmapManager.OnBitmapDownListener() {
        @Override
        public void onSucessBitmapDown(IThumbData data, Bitmap bitmap) {
            if(data != null && bitmap != null){
                data.getImageView().setScaleType(ScaleType.CENTER_CROP);
                data.getImageView().setImageBitmap(bitmap);
            }
        }

        @Override
        public void onFailBitmapDown(IThumbData data, int resId) {
            if(data != null ){
                // On failure the none_images placeholder is shown, centred rather than cropped.
                data.getImageView().setImageResource(R.drawable.none_images);
                data.getImageView().setScaleType(ScaleType.CENTER);
            }
        }
    };
    
}
