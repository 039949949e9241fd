/*
 * Backs a grid of bookmarks from Realm query results and reuses row views through a holder stored
 * in each view's tag. Each row shows the bookmarked page's cached JPEG through Picasso, plus the
 * bookmark's file name. Taps on the row's selector area go to BookmarkListener with the bookmark
 * at that position.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.medical.R;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.Navigator;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.io.File;

public final class BookmarksAdapter extends BaseAdapter {

  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * getCount and getView read these results directly, so the grid reflects whatever they hold when
   * it is redrawn.
   */
  private RealmResults< BookmarksR > mContent;

  private final BookmarkListener mListener;

  public interface BookmarkListener {
    void onClick( final BookmarksR bookmark );
  }

  public BookmarksAdapter( final Context context, final RealmResults< BookmarksR > bookmarks,
                           final BookmarkListener bookmarkListener ) {
    mContext = context;
    mInflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    mContent = bookmarks;
    mListener = bookmarkListener;
  }

  @Override
  public int getCount() {
    return mContent.size();
  }

  @Override
  public Object getItem( int position ) {
    return mContent.get( position );
  }

  @Override
  public long getItemId( int position ) {
    // The position serves as the id, so ids do not stay fixed to a bookmark when the results
    // change.
    return position;
  }

  @Override
  public View getView( final int pos, final View convertView, final ViewGroup parent ) {
    final BookmarksHolder bookmarksHolder;
    final View viewToUse;

    // A fresh row builds its holder and keeps it in the tag. A recycled row takes its holder back
    // from the tag, so the views are found only once.
    if ( convertView == null ) {
      bookmarksHolder = new BookmarksHolder();
      viewToUse = bookmarksHolder.initViews( mInflater, parent );
      viewToUse.setTag( bookmarksHolder );
    } else {
      bookmarksHolder = ( BookmarksHolder ) convertView.getTag();
      viewToUse = convertView;
    }
    bookmarksHolder.displayItem( mContent.get( pos ), mContext );

    // The listener is replaced on every getView and looks up the bookmark at pos when tapped, not
    // when the row was drawn.
    bookmarksHolder.mSelector.setOnClickListener( v -> mListener.onClick( mContent.get( pos ) ) );

    return viewToUse;
  }

  public static class BookmarksHolder {
    private ImageView mItemIcon;
    private TextView mBookmarkName;
    private View mSelector;

    public View initViews( final LayoutInflater inflater, final ViewGroup parentView ) {
      final View view = inflater.inflate( R.layout.item_grid_issue_book, parentView, false );

      mItemIcon = view.findViewById( R.id.iv_pic );
      mBookmarkName = view.findViewById( R.id.tv_name );
      mSelector = view.findViewById( R.id.selector );

      return view;
    }

    public void displayItem( final BookmarksR item, final Context context ) {
      // The path is storage/issueId/issueId_pageNum.jpg, e.g. issue 7, page 3 gives
      // ".../7/7_3.jpg".
      final String imgPath = Navigator.getStoragePath( context ) + "/" + item.getIssueId() + "/" + item.getIssueId() +
        "_" + item.getPageNum() + ".jpg";
      // When the page image is missing, the row shows no image, but still the bookmark's name.
      if ( FileManager.isFileExist( imgPath ) ) {
        Picasso.with( context ).load( new File( imgPath ) ).into( mItemIcon );
      } else {
        // Cancels a load still pending for a reused view so it cannot fill in the wrong bookmark's
        // image later.
        Picasso.with( context ).cancelRequest( mItemIcon );
        mItemIcon.setImageDrawable( null );
      }
      mBookmarkName.setText( item.getFileName() );
      mBookmarkName.setTextColor( context.getResources().getColor( R.color.body_text_color ) );
    }
  }
}
