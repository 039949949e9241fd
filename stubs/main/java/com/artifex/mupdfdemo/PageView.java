// Stand-in for the MuPDF viewer fork's PageView (not served): one page image with the interactive
// areas laid over it at the bounds PageActionManager gives them.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanorix.medical.custom.InteractiveLayout;

public class PageView extends ViewGroup {
    private final ImageView mImage;
    private float mAspect = 1.41f;

    public PageView(final Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImage);
    }

    public void setPage(final Bitmap page) {
        mImage.setImageBitmap(page);
        mAspect = (float) page.getHeight() / page.getWidth();
        requestLayout();
    }

    public void removePageInteractiveButtons() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof InteractiveLayout) {
                removeViewAt(i);
            }
        }
    }

    /**
     * A tap on an area reports it to the reader through the area's own listener.
     */
    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        if (child instanceof InteractiveLayout) {
            child.setOnClickListener(v -> ((InteractiveLayout) v).itemClicked());
        }
    }

    /**
     * The page keeps its aspect ratio inside the space it is given.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width * mAspect > height) {
            width = (int) (height / mAspect);
        } else {
            height = (int) (width * mAspect);
        }
        mImage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /**
     * The areas keep the bounds they were given; only the page image follows the view's size.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        mImage.layout(0, 0, r - l, b - t);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != mImage) {
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }
}
