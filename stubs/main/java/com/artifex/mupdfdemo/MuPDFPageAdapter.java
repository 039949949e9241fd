// Stand-in for the MuPDF viewer fork's MuPDFPageAdapter (not served): the pages of a PDF as
// PageViews, rendered with Android's PdfRenderer.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context mContext;
    private final PdfRenderer mRenderer;
    private final int mCount;

    public MuPDFPageAdapter(final Context context, final PdfRenderer renderer, final int count) {
        mContext = context;
        mRenderer = renderer;
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final PageView pageView = convertView instanceof PageView ? (PageView) convertView : new PageView(mContext);
        final Bitmap bitmap;
        synchronized (mRenderer) {
            final PdfRenderer.Page page = mRenderer.openPage(position);
            bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
        }
        pageView.setPage(bitmap);
        return pageView;
    }
}
