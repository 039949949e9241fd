/*
 * Feeds a horizontal strip of PDF page thumbnails, one per path in the list, and marks the
 * currently selected page with a distinct border. If the JPEG at a path exists, it is decoded;
 * online, the thumbnail is downloaded into a per-issue PREVS folder; offline, the page is rendered
 * with PdfRenderer and saved to that path. Cell width follows the aspect ratio of the PDF's first
 * page, read once in the constructor. The online path casts the Context to MuPDFActivity to get
 * the issue id and the thumbnail URL.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.quanorix.medical.R;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.util.DecodeBitmapAsyncTask;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class HorizontalListAdapter extends BaseAdapter {

  /**
   * Read on every getView, so a change shows when cells are next drawn.
   */
  private int mCurrentlySelectedPage = 0;
  private Context mContext;
  private LayoutInflater mLayoutInflater;
  private List< String > mListOfFiles;

  /**
   * Opened in the constructor on Lollipop and later and kept for offline rendering. It stays null
   * on older devices or if opening fails, and those cells then get no rendered thumbnail.
   */
  private PdfRenderer renderer = null;

  private MuPDFPageAdapter mDocViewAdapter;
  private String mPathToPdf;
  private Boolean busy;
  /**
   * When true, getCount caps the strip at 7 items.
   */
  private final boolean mPreview;

  private Point coverSize;

  public void setCurrentlySelectedPage( final int _pageIndex ) {
    mCurrentlySelectedPage = _pageIndex;
  }

  public HorizontalListAdapter( final Context _context, final List< String > _listOfFiles,
                                final MuPDFPageAdapter _docViewAdapter, final String pathToPdf,
                                final boolean preview ) {
    mContext = _context;
    mLayoutInflater = ( LayoutInflater ) _context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    mListOfFiles = _listOfFiles;
    mDocViewAdapter = _docViewAdapter;
    mPathToPdf = pathToPdf;
    mPreview = preview;
    busy = false;
    // PdfRenderer needs API 21, so older devices fall back to a fixed 100x150 aspect.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
      coverSize = getSizeOfPage();
      final File pdfFile = new File( mPathToPdf );
      try {
        renderer = new PdfRenderer( ParcelFileDescriptor.open( pdfFile, ParcelFileDescriptor.MODE_READ_ONLY ) );
      } catch ( IOException e ) {
        Log.e( "ERROR", "ERROR 173" );
        e.printStackTrace();
      }
    } else {
      coverSize = new Point( 100, 150 );
    }
    Log.e( "TST23", pathToPdf );
  }

  @Override
  public int getCount() {
    // A preview of 20 files shows 7, a preview of 5 shows 5, and a non-preview shows all of them.
    if ( !mPreview || mListOfFiles.size() < 7 ) {
      return mListOfFiles.size();
    } else {
      return 7;
    }
  }

  @Override
  public Object getItem( final int position ) {
    return mListOfFiles.get( position );
  }

  @Override
  public long getItemId( final int position ) {
    return position;
  }

  /**
   * Reads the first page size to set the thumbnail aspect ratio; on IOException it falls back to
   * the fixed 100x150 aspect of older devices.
   */
  private Point getSizeOfPage() {
    final File pdfFile = new File( mPathToPdf );
    try {
      // Opens a separate renderer just for this measurement and closes it again.
      final PdfRenderer renderer = new PdfRenderer( ParcelFileDescriptor.open( pdfFile, ParcelFileDescriptor.MODE_READ_ONLY ) );
      final PdfRenderer.Page page = renderer.openPage( 0 );
      final int width = page.getWidth();
      final int height = page.getHeight();
      page.close();
      renderer.close();
      return new Point( width, height );
    } catch ( IOException e ) {
      e.printStackTrace();
    }
    return new Point( 100, 150 );
  }

  @Override
  public View getView( final int position, final View view, final ViewGroup viewGroup ) {
    final ViewHolder viewHolder;
    final View retView;

    final int unscaledWidth = coverSize.x;
    final int unscaledHeight = coverSize.y;
    // Height over width, e.g. a 600x800 page gives 1.333. With a 120 px item height, the cell
    // width is 120 / 1.333 = 90 px.
    final float scaledToUnscaledRatio = ( float ) unscaledHeight / unscaledWidth;

    if ( view == null ) {

      viewHolder = new ViewHolder();

      retView = mLayoutInflater.inflate( R.layout.item_horizontal_list, viewGroup, false );

      viewHolder.mThumbnail = retView.findViewById( R.id.ivThumbnail );
      viewHolder.mPageNum = retView.findViewById( R.id.tvPageNumber );

      //
      // Have to make this view the appropriate width/ height of the horizontal list view
      //
      // Get the height of the view we're making
      RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams ) viewHolder.mThumbnail.getLayoutParams();

      // Size is set only when a cell is inflated; reused cells keep it because coverSize does not
      // change.
      layoutParams.height = mContext.getResources().getDimensionPixelSize( R.dimen.scaled_list_item_height );
      layoutParams.width = ( int ) ( layoutParams.height / scaledToUnscaledRatio );

      viewHolder.mThumbnail.setLayoutParams( layoutParams );

      retView.setTag( viewHolder );
    } else {
      retView = view;
      viewHolder = ( ViewHolder ) retView.getTag();
      // Make sure to clean up if we are reusing this cell...
      final BitmapDrawable bitmapHolder = ( BitmapDrawable ) viewHolder.mThumbnail.getDrawable();
      if ( bitmapHolder != null ) {
        final Bitmap previousBitmap = bitmapHolder.getBitmap();
        viewHolder.mThumbnail.setImageDrawable( null );
        if ( previousBitmap != null ) {
          previousBitmap.recycle();
        }
      }
    }

    if ( position == mCurrentlySelectedPage ) {
      viewHolder.mThumbnail.setBackgroundResource( R.drawable.selected_border_image );
    } else {
      viewHolder.mThumbnail.setBackgroundResource( R.drawable.border_image );
    }

    final String nameOfImage = mListOfFiles.get( position );
    final int pageNum = position + 1;

    // Cancels any earlier decode or download on this reused holder so a late result cannot
    // overwrite the new page, whichever way the new page gets its thumbnail.
    if ( viewHolder.mDecodeBitmapTask != null && !viewHolder.mDecodeBitmapTask.isCancelled() ) {
      viewHolder.mDecodeBitmapTask.cancel( true );
    }
    if ( viewHolder.mDownloadImageTask != null && !viewHolder.mDownloadImageTask.isCancelled() ) {
      viewHolder.mDownloadImageTask.cancel( true );
    }

    // Each list entry is a full file path, checked directly for existence.
    if ( FileManager.isFileExist( nameOfImage ) ) {
      viewHolder.mDecodeBitmapTask = new DecodeBitmapAsyncTask( viewHolder.mThumbnail );
      viewHolder.mDecodeBitmapTask.execute( nameOfImage );
    } else {
      if ( !NetworkManager.isConnected( mContext ) ) {
        // Offline: render the thumbnail from the PDF for pages near the selected one
        final Bitmap b = Bitmap.createBitmap( unscaledWidth / 3, unscaledHeight / 3, Bitmap.Config.ARGB_4444 );
        b.eraseColor( Color.WHITE );

        // Renders only pages from 8 before to 9 after the selected one, e.g. selected 10 covers
        // positions 2 to 19. Other cells are left without an image, and rendering runs
        // synchronously here.
        if ( mCurrentlySelectedPage - 8 <= position && mCurrentlySelectedPage + 9 >= position ) {
          if ( renderer != null ) {
            final PdfRenderer.Page page = renderer.openPage( position );
            page.render( b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY );
            viewHolder.mThumbnail.setImageBitmap( b );

            // Saves the render to the thumbnail path, so later calls take the decode branch.
            FileManager.convertBitmapToFileJPG( mListOfFiles.get( position ), b );

            page.close();
          }
        }
      } else {
        // Folder is storage/id/PREVS and the name thumb_id_page.jpg, e.g. id 7, page 3 gives
        // "thumb_7_3.jpg".
        final File previewsFolder =
          new File( Navigator.getStoragePath( mContext ) + "/" + ( ( MuPDFActivity ) mContext ).getDataItemEntity().getId(), "PREVS" );
        final String imageName = "thumb_" + ( ( MuPDFActivity ) mContext ).getDataItemEntity().getId() + "_" + pageNum + ".jpg";
        final String imageURL = ( ( MuPDFActivity ) mContext ).getDataItemEntity().getPageThumbImagePath( pageNum );

        viewHolder.mDownloadImageTask = new DownloadImageTask( viewHolder.mThumbnail, previewsFolder.getAbsolutePath(), imageName );
        viewHolder.mDownloadImageTask.execute( imageURL );
      }
    }

    // Records which position this cell shows, for getPosition.
    viewHolder.mPosition = position;

    viewHolder.mPageNum.setText( String.valueOf( pageNum ) );

    return retView;
  }

  /**
   * Lets a caller change a visible cell's border and read its position without rebuilding the
   * list.
   */
  public class ViewHolder {
    private ImageView mThumbnail;
    private TextView mPageNum;
    private int mPosition;
    private DecodeBitmapAsyncTask mDecodeBitmapTask;
    private DownloadImageTask mDownloadImageTask;

    public void setSelected( final boolean selected ) {
      if ( selected ) {
        mThumbnail.setBackgroundResource( R.drawable.selected_border_image );
      } else {
        mThumbnail.setBackgroundResource( R.drawable.border_image );
      }
    }

    public int getPosition() {
      return mPosition;
    }
  }
}
