package com.selvilix.activity.customview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
	public int scrollDuration = 0;

	public ViewPagerScroller(Context paramContext) {
		super(paramContext);
	}

	public ViewPagerScroller(Context paramContext, Interpolator paramInterpolator) {
		super(paramContext, paramInterpolator);
	}

	public ViewPagerScroller(Context paramContext, Interpolator paramInterpolator, boolean paramBoolean) {
		super(paramContext, paramInterpolator, paramBoolean);
	}

	// Replaces the ViewPager's internal scroller field with this instance
	public void initViewPagerScroll(ViewPager paramViewPager) {
		try {
			Field localField = ViewPager.class.getDeclaredField("mScroller");
			localField.setAccessible(true);
			localField.set(paramViewPager, this);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void setScrollDuration(int paramInt) {
		this.scrollDuration = paramInt;
	}

	@Override
	public void startScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, this.scrollDuration);
	}

	@Override
	public void startScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
		super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, this.scrollDuration);
	}
}
