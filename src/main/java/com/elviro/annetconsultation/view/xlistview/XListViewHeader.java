/*
 * Pull-to-refresh header whose visible height is set by its caller, with an arrow, spinner and
 * hint text that follow three states: normal, ready and refreshing. The inflated content starts at
 * height 0 and is bottom-aligned, so growing the height reveals it from the bottom up. setState
 * swaps the arrow for the progress bar when refreshing. It rotates the arrow up or down on moves
 * between normal and ready.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

public class XListViewHeader extends LinearLayout {
	
	private static final int STATE_NORMAL = 0;
	
	private static final int STATE_READY = 1;
	
	private static final int STATE_REFRESHING = 2;
	
	private LinearLayout headerLayout;
	
	private ImageView arrowImage;
	
	private ProgressBar progressBar;
	
	private TextView hintText;
	
	private int currentState = 0;
	
	private Animation rotateUpAnimation;
	
	private Animation rotateDownAnimation;
	
	
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	private void initView(Context context) {
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		
		// Inflating without a root drops the layout's own params. The ones passed to addView give
		// the zero height that setVisiableHeight later changes.
		headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		
		addView(headerLayout, layoutParams);
		
		setGravity(Gravity.BOTTOM);
		
		// These lookups find the children only because addView has already put the inflated layout
		// under this view.
		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(180);
		// fillAfter keeps the arrow at its end angle once the 180 ms rotation stops, so it stays
		// turned while the state holds.
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(180);
		rotateDownAnimation.setFillAfter(true);
	}
	
	/**
	 * Returns the laid-out height, which can lag behind a value just passed to setVisiableHeight
	 * until the next layout pass.
	 */
	public int getVisiableHeight() {
		return headerLayout.getHeight();
	}
	
	public void setState(int state) {
		// Returning on an unchanged state keeps repeated calls from restarting the arrow animation
		// or resetting the hint text.
		if (state == currentState) {
			return;
		}
		
		if (state == STATE_REFRESHING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch (state) {
		case STATE_NORMAL:
			// Only a move back from ready rotates the arrow down; coming from refreshing just
			// clears any leftover animation.
			if (currentState == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			
			if (currentState == STATE_REFRESHING) {
				arrowImage.clearAnimation();
			}
			
			hintText.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (currentState != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				
				hintText.setText(R.string.xlistview_header_hint_ready);
			}
			
			break;
		case STATE_REFRESHING:
			hintText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		
		currentState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, which hides the header content entirely.
		if (height < 0) {
			height = 0;
		}
		
		LayoutParams layoutParams = (LayoutParams) headerLayout.getLayoutParams();
		layoutParams.height = height;
		headerLayout.setLayoutParams(layoutParams);
	}

}
