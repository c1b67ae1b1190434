/*
 * Caches an album row's image, name, date and delete-mark views for reuse.
 */
package com.academy.coupling.views.album;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	
	ImageView	imageView;
	TextView	albumNameView;
	TextView	dateView;
	/**
	 * 삭제 표시 버튼
	 */
	Button	delMarkView;
}
