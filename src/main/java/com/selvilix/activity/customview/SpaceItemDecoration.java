/*
 * A RecyclerView decoration that puts a fixed gap to the right of each item.
 */
package com.selvilix.activity.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	public int spacing;

	public SpaceItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the right edge gets spacing, and only for views that have an adapter position.
		if (parent.getChildPosition(view) != RecyclerView.NO_POSITION) {
			outRect.right = this.spacing;
		}
	}
}
