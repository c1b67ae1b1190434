package com.academy.coupling.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, e.g. by TouchImageView while a page is zoomed in.
 * setCurrentItem still works while paging is off.
 */
public class OnOffViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public OnOffViewPager(Context context) {
		super(context);
	}

	public OnOffViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false stops the pager from taking touches, so they all go to the page's view.
	 */
	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled, the event is reported unhandled and never reaches ViewPager, so no drag
		// starts.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets the child view keep the whole gesture.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
