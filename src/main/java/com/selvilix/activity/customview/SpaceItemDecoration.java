package com.selvilix.activity.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	public int spacing;

	public SpaceItemDecoration(int paramInt) {
		this.spacing = paramInt;
	}

	@Override
	public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState) {
		if (paramRecyclerView.getChildPosition(paramView) != -1) {
			paramRect.right = this.spacing;
		}
	}
}
