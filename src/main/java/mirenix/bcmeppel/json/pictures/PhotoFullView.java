/*
 * Shows a list of full-size photo URLs in a Gallery, opened at a given index. onStart finds the
 * gallery in the activity, gives it a FullPhotoAdapter over the list and selects the index. The
 * adapter downloads each photo when the gallery asks for its view. A failed download leaves an
 * empty ImageView.
 */
package mirenix.bcmeppel.json.pictures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import mirenix.bcmeppel.R;

/**
 * Shows an album's photos full size in a gallery, opened at the photo tapped in PhotoGridView;
 * swiping reaches the album's other photos.
 */
public class PhotoFullView extends Fragment {
	private ArrayList<String> fullSizeLinks;
	private int position;

	/**
	 * position indexes fullSizeLinks: with links [a, b, c] and position 1, the gallery opens at b.
	 */
	public PhotoFullView(ArrayList<String> fullSizeLinks, int position) {
		this.fullSizeLinks = fullSizeLinks;
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.full_photo_gallery, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart comes after onCreateView, so the inflated layout is present by now. A new
		// adapter is set on every start, and the selection goes back to position each time.
		Gallery gallery = (Gallery) getActivity().findViewById(R.id.gallery);
		gallery.setAdapter(new FullPhotoAdapter(getActivity(), fullSizeLinks));
		gallery.setSelection(position);
	}

	/**
	 * One full-size photo per item, downloaded when its view is made.
	 */
	public class FullPhotoAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> links;

		public FullPhotoAdapter(Context c, ArrayList<String> links) {
			mContext = c;
			this.links = links;
		}

		/**
		 * Downloads the photo at position; null when it fails, which leaves the view empty.
		 */
		public Bitmap getPhoto(int position) {
			// bm stays null if anything in opening, reading or decoding throws.
			Bitmap bm = null;
			try {
				URL aURL = new URL(links.get(position));
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bm;
		}

		@Override
		public int getCount() {
			// One item per link, so every photo in the list can be reached by swiping.
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are never reused: each call builds a new ImageView and downloads the photo
			// again, even for one shown before.
			ImageView imageView = new ImageView(mContext);
			// Filling the gallery item in both directions with FIT_CENTER scales the whole photo
			// to fit while keeping its aspect ratio.
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(getPhoto(position));
			return imageView;
		}
	}
}
