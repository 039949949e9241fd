/*
 * Binds a list of issue entities to grid cells that show a title, a cover image and a badge. A
 * cover is read from a JPEG named after the entity id in a storage subfolder when that file
 * exists. Otherwise it is fetched with DownloadImageTask when online, or replaced by a placeholder
 * when offline. Each bind also marks the entity visited and writes it back through DBManager, so
 * every row that is drawn causes a database update. Taps go through the holder to an optional
 * ItemClickListener.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasicIssueRecyclerViewAdapter extends RecyclerView.Adapter < BasicIssueRecyclerViewAdapter.ViewHolder > {

  private static final String TAG = BasicIssueRecyclerViewAdapter.class.getCanonicalName();

  /**
   * The initial list is replaced in the constructor by the caller's list, which the adapter keeps
   * and reads directly.
   */
  private List< BasicIssueEntity > mData = new ArrayList<>();
  private final LayoutInflater mInflater;
  private ItemClickListener mClickListener;
  private final Context mContext;
  /**
   * Pixel size applied to each cover view once, when its holder is created.
   */
  private final int mImageWidth, mImageHeight;

  public BasicIssueRecyclerViewAdapter( final Context context, final List< BasicIssueEntity > data,
                                        final int imageWidth, final int imageHeight ) {
    mContext = context;
    mInflater = LayoutInflater.from( context );
    mData = data;
    mImageWidth = imageWidth;
    mImageHeight = imageHeight;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder( @NonNull final ViewGroup viewGroup, final int i ) {
    final View view = mInflater.inflate( R.layout.basic_issue_grid_item, viewGroup, false );
    return new ViewHolder( view );
  }

  @Override
  public void onBindViewHolder( @NonNull final ViewHolder viewHolder, final int i ) {
    final BasicIssueEntity basicIssueEntity = mData.get( i );
    viewHolder.title.setText( basicIssueEntity.getTitle() );

    String imageUrl = basicIssueEntity.getImageUri().toString();
    File coversFolder = new File( Navigator.getStoragePath( mContext ) + "/", "ULOTKI" );
    if ( !coversFolder.exists() ) {
      coversFolder.mkdirs();
    }
    // The file name is the entity id plus ".jpg", e.g. id 42 gives "42.jpg". The same folder and
    // name are handed to the download task.
    String imageName = basicIssueEntity.getId() + ".jpg";
    File file = new File( coversFolder.getAbsolutePath() + "/" + imageName );

    // A recycled holder's earlier download must not set its cover into this row.
    if ( viewHolder.download != null ) {
      viewHolder.download.cancel( true );
    }
    if ( file.exists() ) {
      // A cover that is already cached is decoded synchronously on the binding thread.
      Bitmap bMap = BitmapFactory.decodeFile( file.getAbsolutePath() );
      viewHolder.cover.setImageBitmap( bMap );
    } else {
      if ( NetworkManager.isConnected( mContext ) ) {
        viewHolder.download = new DownloadImageTask( viewHolder.cover, coversFolder.getAbsolutePath(), imageName );
        viewHolder.download.execute( imageUrl );
      } else {
        viewHolder.cover.setImageResource( R.drawable.coverph );
      }
    }

    // The badge is shown only for issues that are not yet downloaded.
    viewHolder.badge.setVisibility( basicIssueEntity.isDownloaded() ? View.GONE : View.VISIBLE );
    Logcat.i( TAG, "Is downloaded: " + basicIssueEntity.isDownloaded() + ", " + basicIssueEntity.getTitle() );
    Logcat.i( TAG, "Is readed: " + basicIssueEntity.isReaded() + ", " + basicIssueEntity.getTitle() );
    // Every bind marks the entity visited and persists it, even for rows that are only scrolled
    // past.
    basicIssueEntity.setVisited( true );
    DBManager.getInstance().updateBasicIssue( basicIssueEntity );
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  /**
   * Inner (non-static) so it can read the adapter's image size and click listener.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final TextView title;
    final ImageView cover;
    final View badge;
    /**
     * The task most recently started for this holder, so a later bind can cancel it.
     */
    DownloadImageTask download;

    ViewHolder( @NonNull final View itemView ) {
      super( itemView );

      title = itemView.findViewById( R.id.basicIssueGridItem_title );
      cover = itemView.findViewById( R.id.basicIssueGridItem_cover );
      badge = itemView.findViewById( R.id.basicIssueGridItem_badge );

      // Sizes the cover from the adapter's dimensions before any image arrives, so cells keep a
      // uniform size.
      final ViewGroup.LayoutParams params = cover.getLayoutParams();
      params.width = mImageWidth;
      params.height = mImageHeight;
      cover.setLayoutParams( params );

      itemView.setOnClickListener( this );
    }

    @Override
    public void onClick( final View view ) {
      // getAdapterPosition is NO_POSITION while the item is being removed or updated, and the
      // check keeps getItem from being called with -1.
      if ( mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION ) {
        mClickListener.onItemClick( view, getItem( getAdapterPosition() ) );
      }
    }
  }

  public BasicIssueEntity getItem( final int position ) {
    return mData.get( position );
  }

  public void setClickListener( final ItemClickListener itemClickListener ) {
    this.mClickListener = itemClickListener;
  }

  public interface ItemClickListener {
    void onItemClick( final View view, final BasicIssueEntity issue );
  }
}
