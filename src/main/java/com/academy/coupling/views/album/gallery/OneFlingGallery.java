/*
 * A gallery that limits each fling to the speed that covers the rest of one view width under a
 * fixed deceleration, so a single swipe carries only a short way. It sums the horizontal scroll of
 * the current touch gesture, and on fling it caps the velocity by the distance still left.
 */
package com.academy.coupling.views.album.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class OneFlingGallery extends Gallery {
	public OneFlingGallery(Context context) {
		this(context, null);
	}
	public OneFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The deceleration scales with screen density and the platform scroll friction; both
		// constructors compute it the same way.
		mDeceleration = context.getResources().getDisplayMetrics().density * 160 * 386.0878f * ViewConfiguration.getScrollFriction();
	}
	public OneFlingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDeceleration = context.getResources().getDisplayMetrics().density * 160 * 386.0878f * ViewConfiguration.getScrollFriction();
	}

	private float mDistanceX;

	private float mDeceleration;

	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Cap the horizontal velocity to what is needed to cover the rest of the current item.
		// A drag past the whole width leaves nothing to cover, so the cap is 0.
		float xVel = (float)Math.sqrt(mDeceleration * 2 * Math.max(0, getWidth() - Math.abs(mDistanceX)));
		// A zero velocity takes the else branch and yields max(0, -cap) = 0.
		if (velocityX > 0) {
			xVel = Math.min(velocityX, xVel);
		} else {
			xVel = Math.max(velocityX, -xVel);
		}
		return super.onFling(e1, e2, xVel, velocityY);
	}

	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Summed across the gesture; onFling drops the sign with Math.abs.
		mDistanceX += distanceX;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Reset on each touch down, so the sum covers only the current gesture.
			mDistanceX = 0;
		}
		return super.onTouchEvent(event);
	}

}
