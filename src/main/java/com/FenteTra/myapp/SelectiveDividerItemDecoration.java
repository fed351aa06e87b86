/*
 * Adds spacing and dividers between items of a RecyclerView laid out in one direction, with each
 * item's view holder able to choose whether it gets a divider. The constructor reads the theme's
 * list divider drawable and a padding dimension. getItemOffsets then reserves room before each
 * item for the divider plus padding, and onDraw paints the divider into that reserved gap. Both
 * passes ask shouldDrawDivider the same question, so the offsets and the drawing stay in step.
 */
package com.FenteTra.myapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration
{
	private Drawable divider;
	private int edgePadding;
	private boolean hasFirstPadding;
	private int orientation;
	private int padding;
	private boolean showByDefault;
	/**
	 * Implemented by view holders that decide their own divider; holders without it get
	 * showByDefault.
	 */
	public interface DividerVisibility
	{
		boolean isDividerEnabled();

	}
	public SelectiveDividerItemDecoration(Context context, AttributeSet attrs, int orientation)
	{
		super();
		final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
		divider = a.getDrawable(0);
		a.recycle();

		// Only LinearLayoutManager's two orientation constants are accepted, and the same value
		// later decides whether offsets and dividers run vertically or horizontally.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL)
			throw new IllegalArgumentException("invalid orientation");
		this.orientation = orientation;

		hasFirstPadding = true;

		padding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
		edgePadding = padding;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.Adapter adapter = parent.getAdapter();
		int position = parent.getChildLayoutPosition(view);
		int count = adapter.getItemCount();
		int paddingStart = 0;
		int paddingEnd = 0;
		// With hasFirstPadding set, the edge padding goes before position 1 rather than 0. Because
		// of the else-if, an item that is both that position and the last one gets only the start
		// padding.
		if (position == (hasFirstPadding ? 1 : 0))
		{
			paddingStart = edgePadding;
		}
		else if (position == count - 1)
		{
			paddingEnd = edgePadding;
		}
		// Position 0 never gets a divider. Example, vertical with hasFirstPadding: item 1 with a
		// divider gets a top offset of divider height + edgePadding + padding, while a later
		// middle item gets divider height + padding.
		if (position > 0 && shouldDrawDivider(view, parent))
		{
			paddingStart += padding;
			if (orientation == LinearLayoutManager.VERTICAL)
			{
				outRect.set(0, divider.getIntrinsicHeight() + paddingStart, 0, paddingEnd);
			}
			else
			{
				outRect.set(divider.getIntrinsicWidth() + paddingStart, 0, paddingEnd, 0);
			}
		}
		else
		{
			if (orientation == LinearLayoutManager.VERTICAL)
			{
				outRect.set(0, paddingStart, 0, paddingEnd);
			}
			else
			{
				outRect.set(paddingStart, 0, paddingEnd, 0);
			}
		}
	}
    @Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state){
		if (orientation == LinearLayoutManager.VERTICAL) {
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			final int height = divider.getIntrinsicHeight();

			// Starts at child index 1, so the first attached child on screen gets no divider even
			// when it is not adapter position 0.
			for (int i = 1; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (shouldDrawDivider(child, parent)) {
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
					// The divider is drawn in the gap just above the child's top edge less its
					// margin, plus its rounded translation, so it moves along with item animations.
					final int top = child.getTop() - params.topMargin + (int) (child.getTranslationY() + 0.5f);
					// The divider fills the bottom divider-height pixels of the top offset, so any
					// padding from getItemOffsets lies above it.
					divider.setBounds(left, top - height, right, top);
					divider.draw(c);
				}
			}
		} else {
			int top = parent.getPaddingTop();
			int bottom = parent.getHeight() - parent.getPaddingBottom();

			final int childCount = parent.getChildCount();
			final int width = divider.getIntrinsicWidth();

			for (int i = 1; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (shouldDrawDivider(child, parent)) {
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
					final int left = child.getLeft() - params.leftMargin + (int) (child.getTranslationX() + 0.5f);
					divider.setBounds(left - width, top, left, bottom);
					divider.draw(c);
				}
			}
		}
    }

	/**
	 * Asks the holder itself when it implements DividerVisibility, and otherwise falls back to
	 * showByDefault.
	 */
	private boolean shouldDrawDivider(View view, RecyclerView parent)
	{
		RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
		if (holder instanceof DividerVisibility)
			return ((DividerVisibility) holder).isDividerEnabled();
		else
			return showByDefault;
	}

}
