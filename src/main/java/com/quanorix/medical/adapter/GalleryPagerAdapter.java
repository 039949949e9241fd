/*
 * Supplies ViewPager pages, each an image with a progress spinner, from a list of strings. A
 * constructor flag decides whether the strings are URLs loaded through Picasso or file paths
 * decoded through BitmapLoader. An optional click listener is attached to each page image as the
 * page is created.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.quanorix.medical.R;
import com.quanorix.medical.util.BitmapLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class GalleryPagerAdapter extends PagerAdapter {

  private Context mContext;
  private List< String > mPathToImages;
  private View.OnClickListener mClickListener;
  /**
   * True means the list holds URLs, false means local file paths.
   */
  private final boolean mLoadFromUrl;

  public GalleryPagerAdapter( final Context _context, final List< String > listOfImages,
                              final boolean loadFromUrl ) {
    mContext = _context;
    mPathToImages = listOfImages;
    mLoadFromUrl = loadFromUrl;
  }

  @Override
  public int getCount() {
    return mPathToImages.size();
  }

  @Override
  public boolean isViewFromObject( final View view, final Object object ) {
    // instantiateItem returns the page view itself as its key, so identity comparison is enough.
    return view == object;
  }

  @Override
  public Object instantiateItem( ViewGroup container, int position ) {
    final View view = LayoutInflater.from( mContext ).inflate( R.layout.gallery_page, container, false );
    final ImageView image = view.findViewById( R.id.galleryPageImage );
    final ProgressBar progressBar = view.findViewById( R.id.galleryPageProgress );

    if ( mLoadFromUrl ) {
      final Callback callback = new Callback() {
        @Override
        public void onSuccess() {
          progressBar.setVisibility( View.GONE );
        }

        @Override
        public void onError() {
        }
      };
      Picasso.with( mContext ).load( mPathToImages.get( position ) ).into( image, callback );
    } else {
      // Local images are decoded synchronously, with the dialog width and height dimensions passed
      // as size bounds.
      image.setImageBitmap( BitmapLoader.loadBitmap( mPathToImages.get( position ),
        ( int ) mContext.getResources().getDimension( R.dimen.dialog_width ),
        ( int ) mContext.getResources().getDimension( R.dimen.dialog_height ) ) );
      progressBar.setVisibility( View.GONE );
    }

    // Only pages created after setOnClickListener is called get the listener.
    if ( mClickListener != null ) {
      image.setOnClickListener( mClickListener );
    }

    // The view must be added to the container here; destroyItem removes that same object.
    container.addView( view );
    return view;
  }

  @Override
  public void destroyItem( ViewGroup container, int position, Object object ) {
    container.removeView( ( View ) object );
  }

  public void setOnClickListener( final View.OnClickListener listener ) {
    mClickListener = listener;
  }
}
