/*
 * Draws a row of dots, one per gallery item, with the dot at the current position in the "on"
 * paint and the rest in the "off" paint. AlbumView sets the size and position and then calls
 * invalidate so the row is redrawn.
 */
package com.academy.coupling.views.album.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GalleryNavigator extends View {
	
	private static final int RADIUS = 4 ;
	private static final int SPACING = 6 ;
	/**
	 * This default count of 5 applies until setSize or the size constructor sets another.
	 */
	private int mSize = 5 ;
	private int mPosition = 0 ;
	
	/**
	 * Each navigator has its own paints, so colours set by setPaints or setBlack apply to it alone.
	 */
	private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
	private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
	
	public GalleryNavigator(Context context) {
		super(context) ;
		mOnPaint.setColor(0xddff7777) ;
		mOffPaint.setColor(0x77ffffff) ;
	}
	
	public GalleryNavigator(Context context, AttributeSet attrs) {
		super(context, attrs) ;
		mOnPaint.setColor(0xddff7777) ;
		mOffPaint.setColor(0x77ffffff) ;
	}
	
	public GalleryNavigator(Context context, int size) {
		this(context) ;
		mSize = size ;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		final int cy = RADIUS ;
		int cx = RADIUS ;
		
		// Centres start at RADIUS and step by 2*RADIUS+SPACING, giving x = 4, 18, 32, 46, 60 for
		// five dots.
		for (int i=0 ; i<mSize ; i++, cx+=2 * RADIUS + SPACING) {
			if (i == mPosition) {
				canvas.drawCircle(cx, cy, RADIUS, mOnPaint) ;
			}
			else {
				canvas.drawCircle(cx, cy, RADIUS, mOffPaint) ;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The width covers every dot and gap but drops the trailing gap: 5 dots give 5*14-6 = 64,
		// matching the last dot's right edge at 60+4.
		final int width = mSize * (2 * RADIUS + SPACING) - SPACING ;
		setMeasuredDimension(width, 2 * RADIUS) ;
	}
	
	public void setPosition(int position) {
		mPosition = position ;
	}
	
	public void setSize(int size) {
		mSize = size ;
	}
	
	public void setPaints(int onColor, int offColor) {
		mOnPaint.setColor(onColor) ;
		mOffPaint.setColor(offColor) ;
	}
	
	public void setBlack() {

		setPaints(0xe6000000, 0x66000000) ;
	}
	
}
