package com.quanorix.medical.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a horizontal list by the given dimension on each side.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public HorizontalItemDecoration(final Context context, final int offsetDimenId) {
        mOffset = context.getResources().getDimensionPixelSize(offsetDimenId);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
            final RecyclerView.State state) {
        // Both sides get the offset, so neighbouring items end up twice the dimension apart: an 8
        // px dimension gives a 16 px gap.
        outRect.set(mOffset, 0, mOffset, 0);
    }
}
