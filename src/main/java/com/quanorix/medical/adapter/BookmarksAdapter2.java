/*
 * RecyclerView version of the bookmark grid, using the same row layout, image path, name text and
 * color as the list adapter. RecyclerView creates the holders, and each row's click handler
 * captures the bookmark bound to it. The item count and rows read the live Realm results passed to
 * the constructor.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.Navigator;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.io.File;

public class BookmarksAdapter2 extends RecyclerView.Adapter< BookmarksAdapter2.BookmarksHolder > {

  private final BookmarkListener mListener;
  private final RealmResults< BookmarksR > mBookmarks;
  private final Context mContext;

  /**
   * Finds the row's image, name and selector views once per holder.
   */
  static class BookmarksHolder extends RecyclerView.ViewHolder {

    private ImageView mImage;
    private TextView mName;
    private View mSelector;

    BookmarksHolder( @NonNull final View itemView ) {
      super( itemView );

      mImage = itemView.findViewById( R.id.iv_pic );
      mName = itemView.findViewById( R.id.tv_name );
      mSelector = itemView.findViewById( R.id.selector );
    }
  }

  public interface BookmarkListener {
    void onClick( final BookmarksR bookmark );
  }

  public BookmarksAdapter2( final Context context, final RealmResults< BookmarksR > bookmarks,
                            final BookmarkListener listener ) {
    mContext = context;
    mBookmarks = bookmarks;
    mListener = listener;
  }

  @NonNull
  @Override
  public BookmarksHolder onCreateViewHolder( @NonNull final ViewGroup parent, final int viewType ) {

    // Inflates with the parent's context, while image loading and text color use the constructor's
    // context.
    final View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_grid_issue_book, parent, false );
    return new BookmarksHolder( view );
  }

  @Override
  public void onBindViewHolder( @NonNull final BookmarksHolder holder, final int position ) {
    final BookmarksR item = mBookmarks.get( position );
    // Same scheme as the list adapter: issue 7, page 3 resolves to ".../7/7_3.jpg" under the
    // storage path.
    final String imgPath =
      Navigator.getStoragePath( mContext ) + "/" + item.getIssueId() + "/" + item.getIssueId() +
        "_" + item.getPageNum() + ".jpg";

    // Without its page image the row shows no image, but still its name and click handler.
    if ( FileManager.isFileExist( imgPath ) ) {
      Picasso.with( mContext ).load( new File( imgPath ) ).into( holder.mImage );
    } else {
      // Stops a Picasso load still pending on a recycled holder before clearing the image.
      Picasso.with( mContext ).cancelRequest( holder.mImage );
      holder.mImage.setImageDrawable( null );
    }

    holder.mName.setText( item.getFileName() );
    holder.mName.setTextColor( mContext.getResources().getColor( R.color.body_text_color ) );

    // The lambda captures the bookmark bound here, so a tap reports that object rather than
    // re-reading by position.
    holder.mSelector.setOnClickListener( view -> mListener.onClick( item ) );
  }

  @Override
  public int getItemCount() {
    return mBookmarks.size();
  }
}
