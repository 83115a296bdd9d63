/*
 * Frame layout that finds its ad child after inflation and arms a kill flag only while that ad is
 * visible. The kill flag and both touch flags are cleared together by reset, and touch dispatch
 * passes straight to the frame layout.
 */
package com.zaldavio.penguinblood;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdView;

public class AdKillerLayout extends FrameLayout {
	boolean mKillIt = false;
	boolean mDown = false;
	boolean mUp = false;
	AdView mAdView;
	public AdKillerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AdKillerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdKillerLayout(Context context) {
		super(context);
	}
	
	void reset() {
		Log.e("Ads","reset");
		mKillIt = false;
		mDown = false;
		mUp = false;
	}
	
	public void setKillIt() {
		Log.e("Ads","setKillIt");
		// mAdView comes from onFinishInflate, so this must run after inflation, with an adView
		// child present.
		if(mAdView.getVisibility() == View.VISIBLE) {
			Log.e("Ads","Ready");
			mKillIt = true;
		} else {
			Log.e("Ads","Not Ready");
		}
	}
			
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
       mAdView=(AdView)findViewById(R.id.adView);
 
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
