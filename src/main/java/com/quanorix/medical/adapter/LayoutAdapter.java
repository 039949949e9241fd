/*
 * Shows a grid of issues in a RecyclerView, one cell per DataItemEntity with a cover image, a name
 * and a price label. The caller passes in the list, a free-issues flag and one click listener that
 * every cell's picture shares. updateContent swaps the list and the flag, then redraws all cells.
 * On each bind, the cover is loaded in one of three ways: from a non-empty cached file in the
 * app's external files directory, from a DownloadImageTask kept on the holder, or from a
 * placeholder when the device is offline.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.model.PurchasesR;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.NetworkManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public final class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

    private static final String TAG = LayoutAdapter.class.getName();
    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    /**
     * Kept as passed in, without a copy. getItemCount and onBindViewHolder read it directly, and
     * updateContent replaces it.
     */
    private List<DataItemEntity> mContent;
    /**
     * When true, every cell clears its price text and centres its name, whatever the item's own
     * free or bought state.
     */
    private boolean mFreeIssues;
    /**
     * Applied to the name and price on each bind. An int colour of 0 is fully transparent, so text
     * is invisible until setTextColor has been called.
     */
    private int textColor;

    public LayoutAdapter(final Context context, List<DataItemEntity> content, boolean free,
            View.OnClickListener onClickListener) {
        this.mContext = context;
        mContent = content;
        mFreeIssues = free;
        mOnClickListener = onClickListener;
    }

    /**
     * Does not notify the adapter, so cells that are already bound keep their old colour until
     * they are bound again.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, because no finer change information is
     * computed.
     */
    public void updateContent(final List<DataItemEntity> content, boolean free) {
        mContent = content;
        mFreeIssues = free;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_issue, parent, false);
        return new SimpleViewHolder(itemView);
    }

    /**
     * The cache file name is the item id plus "_cover.jpg", so id 42 maps to <external files
     * dir>/42_cover.jpg. A zero-length file is treated like a missing one: it is downloaded again
     * when online, or replaced by the coverph placeholder when offline.
     */
    private void downloadCoverForKioskCollection(final SimpleViewHolder holder, DataItemEntity item) {

        String issuePath = mContext.getExternalFilesDir(null).getPath();
        // A recycled holder's earlier cover load or download must not land on this item.
        Picasso.with(mContext).cancelRequest(holder.mItemPicture);
        if (holder.mDownload != null) {
            holder.mDownload.cancel(true);
        }
        String suffix = "_cover.jpg";
        String fileName = item.getId() + suffix;
        String path = item.getCoverImageUrl();
        File file = new File(issuePath + "/" + fileName);
        Logcat.i(TAG, "Cover file: " + file + ", url: " + path);
        if (file.exists()) {
            long size = file.length();
            // An empty file would decode to nothing, so it takes the download-or-placeholder path
            // instead of going to Picasso.
            if (size > 0) {
                Picasso.with(mContext).load(file).placeholder(R.drawable.cover_thumb)
                        .into(holder.mItemPicture);
            } else {
                Logcat.e("wrong inage", "wrong image");
                if (!NetworkManager.isConnected(mContext)) {
                    holder.mItemPicture.setImageResource(R.drawable.coverph);
                } else {
                    // Stored on the holder so that a later bind of this holder can cancel the task
                    // before starting another.
                    holder.mDownload = new DownloadImageTask(holder.mItemPicture, issuePath, fileName);
                    holder.mDownload.execute(path);
                }
            }
        } else {
            if (!NetworkManager.isConnected(mContext)) {
                holder.mItemPicture.setImageResource(R.drawable.coverph);
            } else {
                holder.mDownload = new DownloadImageTask(holder.mItemPicture, issuePath, fileName);
                holder.mDownload.execute(path);
            }
        }
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        DataItemEntity item = mContent.get(position);
        downloadCoverForKioskCollection(holder, item);
        holder.mItemPicture.setTag(item.getId());
        holder.mItemPicture.setOnClickListener(mOnClickListener);
        holder.mItemName.setText(item.getName());
        holder.mItemName.setTextColor(textColor);
        // Free mode leaves the price view's visibility as it was and only blanks its text.
        if (mFreeIssues) {
            // The price view may be absent from the layout, in which case findViewById left it
            // null.
            if (holder.mItemPrice != null) {
                holder.mItemPrice.setText("");
            }
            holder.mItemName.setGravity(Gravity.CENTER);
        } else {
            holder.mItemName.setGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);
            if (holder.mItemPrice != null) {
                holder.mItemPrice.setVisibility(View.VISIBLE);
                holder.mItemPrice.setTextColor(textColor);
                // Label precedence: a free item shows "free". Otherwise, an in-app purchase, a
                // code purchase or a subscription reported by PurchasesR shows "bought". Only when
                // none of these apply is the item's price text shown.
                if (item.isFree()) {
                    holder.mItemPrice.setText(R.string.free);
                } else {
                    if (item.getIsBoughtByInApp() || item.getIsBoughtByCode() || PurchasesR.hasSubscription()) {
                        holder.mItemPrice.setText(R.string.bought);
                    } else {
                        holder.mItemPrice.setText(item.getPriceText());
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mItemPicture;
        public final TextView mItemName;
        public final TextView mItemPrice;
        /**
         * The last download started for this holder, which stays null until the first download. It
         * is package-private so the adapter can cancel it on rebind.
         */
        DownloadImageTask mDownload;

        public SimpleViewHolder(final View view) {
            super(view);
            // All three views are looked up once per holder and reused on every rebind.
            mItemPicture = view.findViewById(R.id.iv_pic);
            mItemName = view.findViewById(R.id.tv_name);
            mItemPrice = view.findViewById(R.id.tv_price);
        }

    }

}
