package com.academy.coupling.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Pager page image with pinch zoom (1x to 3x) and drag while zoomed. At 1x the image is fitted to
 * the centre of the view; while zoomed in, the pager's swiping is switched off.
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final OnOffViewPager mPager;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/** Zoom relative to the fitted image; 1 means not zoomed. */
	private float mScale = MIN_SCALE;
	private float mLastX, mLastY;

	public TouchImageView(Context context, OnOffViewPager pager) {
		super(context);
		mPager = pager;
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the accumulated zoom. For example, at 2.5 with a gesture factor of 1.5
				// the scale becomes 3, so the matrix scales by 1.2 only.
				float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				float factor = scale / mScale;
				mScale = scale;
				// Scaling about the fingers' focus keeps the point under them in place until
				// applyMatrix shifts the image.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * Shows resId and stores position as the tag, which PhotoBitmapManager compares against before
	 * delivering the loaded bitmap to this view.
	 */
	public void setImageResource(int resId, int position) {
		setTag(position);
		setImageResource(resId);
	}

	/**
	 * Drops any zoom and fits the image to the view again; called on neighbour pages so they are
	 * back at 1x before they are swiped into view.
	 */
	public void onMeasueForce() {
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A page removed while zoomed must not leave the pager locked.
		resetZoom();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drawable, or with another scale type, the default ImageView handling applies.
		if (getDrawable() == null || getScaleType() != ScaleType.MATRIX) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event, including DOWN, so it can follow the whole pinch.
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger means a pinch, not a swipe.
			setPaging(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only while zoomed and with one finger; during a pinch the image moves through
			// the scale focus instead.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mScale > MIN_SCALE) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				applyMatrix();
			}
			// The last position is updated even when there is no drag, so the next drag starts
			// without a jump.
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continue the drag from the finger that stays down.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScale <= MIN_SCALE) {
				// Back at 1x: snap to the exact fit and let the pager swipe again.
				resetZoom();
				setPaging(true);
			}
			break;
		}
		// Every event is consumed, so the gesture stays with this view.
		return true;
	}

	/**
	 * Back to 1x, fitted and centred; the pager is switched back on only if this view had zoomed.
	 */
	private void resetZoom() {
		// Also reached from the ImageView constructor, before this class's fields are set.
		if (mMatrix == null) {
			return;
		}
		boolean wasZoomed = mScale > MIN_SCALE;
		mScale = MIN_SCALE;
		mMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		// Before layout, or for an image without intrinsic size, the identity matrix is kept;
		// onSizeChanged fits the image later.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
		if (wasZoomed) {
			setPaging(true);
		}
	}

	/**
	 * Shows the matrix after shifting the image so it leaves no gap at an edge, or is centred on
	 * an axis where it is smaller than the view. Paging is switched back on only at ACTION_UP.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		// The image bounds in view coordinates after every transform so far.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// For example, an image 200 wide in a 400 view that starts at 50 gives (400 - 200) / 2
			// - 50 = 50, so it moves to start at 100.
			return (size - (end - start)) / 2f - start;
		}
		// When larger than the view, an edge that leaves a gap is pulled back; for example, start
		// 30 gives -30.
		return start > 0 ? -start : (end < size ? size - end : 0);
	}

	private void setPaging(boolean enabled) {
		// Without a pager, zoom and drag still work and nothing is switched.
		if (mPager != null) {
			mPager.setPagingEnabled(enabled);
		}
	}
}
