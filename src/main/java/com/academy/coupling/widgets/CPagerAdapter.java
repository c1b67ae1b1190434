/*
 * Builds each ViewPager page as one view supplied by a subclass. instantiateItem takes it from
 * bindView, adds it to the pager and returns the view itself as the page key, so isViewFromObject
 * compares by identity and destroyItem casts the key back to a View to remove it. Subclasses also
 * supply getCount.
 */
package com.academy.coupling.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.academy.coupling.util.Logger;

public abstract class CPagerAdapter extends PagerAdapter {
	protected Context mContext;
	protected LayoutInflater li;

	public CPagerAdapter(Context context) {
		super();
		mContext = context;
		// The inflater is fetched once here and handed to every bindView call.
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

		Logger.d("CPagerAdapter destroyItem position="+position);
	}

	public abstract View bindView(LayoutInflater inflater, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = bindView(li, position);
		((ViewPager) container).addView(view, 0);

		Logger.d("CPagerAdapter instantiateItem position="+position);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
