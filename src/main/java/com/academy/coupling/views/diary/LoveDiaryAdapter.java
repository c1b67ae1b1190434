/*
 * Turns a list of MyDiary entries into list rows that each show an icon, a title and a date. The
 * adapter keeps a reference to the caller's list, and addAll appends straight into it, so callers
 * must call notifyDataSetChanged afterwards. Row views are recycled, and each one caches its child
 * views in a ViewHolder tag.
 */
package com.academy.coupling.views.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.views.ddaymanage.DDayWrite;

import java.util.Collection;
import java.util.List;

class LoveDiaryAdapter extends ArrayAdapter<MyDiary> {
	List<MyDiary> objects;
	public LoveDiaryAdapter(Context context, List<MyDiary> objects) {
		super(context, 0, 0, objects);
		this.objects = objects;
	}
	
	@Override
	public void addAll(Collection collection){
		// This appends without notifying observers, so the list only redraws after
		// notifyDataSetChanged.
		objects.addAll(collection);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// cached; otherwise the cached holder is reused.
		if( convertView == null ){
			convertView= LayoutInflater.from( getContext() ).inflate(R.layout.item_lovediary, null );
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById( R.id.item_img1 );
			holder.titleView = (TextView)convertView.findViewById( R.id.item_title );
			holder.dateView = (TextView)convertView.findViewById( R.id.item_date );
			convertView.setTag( holder );
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyDiary item = getItem( position );
				
		int imgnum = 0;
		
		// If icon is not a number, for example null or "abc", imgnum stays 0 and the first icon is
		// shown.
		try {
			imgnum = Integer.valueOf(item.icon); // 인덱스값으로 하여 아래 imgIcons배열로부터 사용할 이미지를 참조
		} catch ( Exception e ){
			
		}
		holder.imageView.setImageResource( DDayWrite.imgIcons[imgnum] );
		holder.titleView.setText( item.title );
		holder.dateView.setText( item.date );

		return convertView;
	}

}
