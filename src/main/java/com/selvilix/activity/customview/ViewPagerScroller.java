/*
 * A Scroller that forces one configurable duration on every scroll. It works by replacing a
 * ViewPager's internal scroller through reflection.
 */
package com.selvilix.activity.customview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
	/**
	 * Until setScrollDuration is called, every scroll gets a duration of 0.
	 */
	public int scrollDuration = 0;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	// Replaces the ViewPager's internal scroller field with this instance
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// Depends on the private field name "mScroller". If the lookup or set fails, the trace
			// is printed and the pager keeps its own scroller.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(viewPager, this);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScrollDuration(int duration) {
		this.scrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration requested by the caller is ignored in favour of scrollDuration.
		super.startScroll(startX, startY, dx, dy, this.scrollDuration);
	}
}
