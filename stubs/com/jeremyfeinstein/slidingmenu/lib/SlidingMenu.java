/*
 * Small working replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which is
 * not served; written from the app's calls. attachToActivity lays the menu over the activity's
 * content, hidden; toggle shows it at the side that setMode chose, with its shadow and the content
 * dimmed behind it, or hides it and tells the OnClosedListener. It does not follow the finger.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private final LinearLayout behind;
	private final View shadow;
	private final FrameLayout menu;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new LinearLayout(context);
		shadow = new View(context);
		menu = new FrameLayout(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		behind.addView(menu, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setVisibility(View.GONE);
		// The menu takes the taps while it is open.
		setClickable(true);
	}

	/** LEFT or RIGHT: the side the menu opens at. */
	public void setMode(int mode) {
		((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		behind.removeView(shadow);
		behind.addView(shadow, mode == RIGHT ? 0 : 1);
	}

	/** The menu is opened by toggle only; touches above it never drag it. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** How much the content behind an open menu is dimmed, 0 to 1. */
	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menu, true);
	}

	public void setBehindWidth(int width) {
		menu.getLayoutParams().width = width;
		menu.requestLayout();
	}

	public void toggle() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			return;
		}
		// A closed menu leaves the activity, so that the next menu's views are the ones found.
		((ViewGroup) getParent()).removeView(this);
		setVisibility(View.GONE);
		if (closedListener != null)
			closedListener.onClosed();
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}
}
