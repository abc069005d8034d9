/*
 * Shows the thumbnails of one album in a grid. onStart sets the heading and calls
 * runDataProcessing, which opens a progress dialog and starts a worker thread. That thread runs
 * retrievePhotos, which does a web-service GET and a Gson parse into photoList and size, then
 * fills the link lists and posts mUpdateResults to mHandler. The posted runnable calls
 * updateInterface, which builds the grid adapter, wires clicks to PhotoFullView and closes the
 * dialog. PhotoGridAdapter then downloads each thumbnail as its cell is drawn.
 */
package mirenix.bcmeppel.json.pictures;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

public class PhotoGridView extends Fragment {
	private String feedID;
	private String flickr;
	private String appID;
	private String formID;
	private String albumID;
	private String mediaType;
	private String albumTitle;

	private boolean failed = false;
	/**
	 * Set to the photo count only by a parse that finds at least one photo; it stays 0 when no
	 * such parse has happened, which gives the grid no cells.
	 */
	private int size;
	private ProgressDialog pd;

	private PhotosFromAlbumObject photosFromAlbum;
	private List<PhotosFromAlbumObject.Photo> photoList;
	private ArrayList<String> fullSizeLinks = new ArrayList<>();
	private ArrayList<String> thumbLinks= new ArrayList<>();

	/**
	 * Handler for posting results to the UI thread
	 */
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			// Runs on the thread whose looper mHandler was bound to when the fragment was created,
			// so it can touch views that the worker thread leaves alone.
			updateInterface();
		}
	};

	/**
	 * Every argument except title and albumTitle is sent unchanged as a web-service parameter in
	 * retrievePhotos, and albumTitle becomes the grid heading.
	 */
	public PhotoGridView (String appID, String formID, String title, String albumID, String flickr, String feedID, String mediaType, String albumTitle) {

		this.appID = appID;
		this.formID = formID;
		this.albumID = albumID;
		this.flickr = flickr;
		this.feedID = feedID;
		this.albumTitle = albumTitle;
		this.mediaType = mediaType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.photo_grid_view, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Looks the heading up in the activity's views rather than the fragment's, so the activity
		// layout must contain gridTitle by the time onStart runs.
		TextView view = (TextView) getActivity().findViewById(R.id.gridTitle);
		view.setText(albumTitle);
		// Runs on every start of the fragment, including a return from the back stack, so the
		// album is fetched again each time.
		runDataProcessing();
	}

	private void updateInterface() {
		GridView gridview = (GridView) getActivity().findViewById(R.id.gridview);

		// The clicked position indexes fullSizeLinks, and it matches the thumbnail because both
		// lists are filled in the same loop in the same order.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right
						, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				ft.replace(R.id.mainView, new PhotoFullView(fullSizeLinks, position)).addToBackStack(null);
				ft.commit();
			}
		});

		// With "hasplayer" absent or false, the grid is stretched to fill its parent with zero
		// margins; otherwise the layout params from the XML are kept.
		boolean hasPlayer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("hasplayer", false);
		if (!hasPlayer) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0, 0);
			gridview.setLayoutParams(lp);
		}

		gridview.setAdapter(new PhotoGridAdapter(getActivity(), size, thumbLinks));
		// Closes the dialog opened in runDataProcessing once the grid has its adapter.
		pd.dismiss();
	}

	/**
	 * Goes into new thread
	 */
	protected void runDataProcessing() {
		// Fire off a thread to do some work that we shouldn't do directly in the UI thread
		pd = ProgressDialog.show(getActivity(), "One moment please...", "Processing data...", true, false);
		Thread t = new Thread() {
			@Override
			public void run() {
				// Looper.prepare lets code on this thread create Handlers; each run starts a new
				// thread, so it is called only once per thread.
				Looper.prepare(); //For Preparing Message Pool for the child Thread
				retrievePhotos();

				// A fresh list replaces the old one before it is filled, so the full-size links
				// hold only the latest result.
				fullSizeLinks = new ArrayList<>();

				// photoList stays null until a response with at least one photo has been parsed,
				// and the grid then gets no entries.
				if (photoList != null) {
					for (PhotosFromAlbumObject.Photo pho : photoList) {
						fullSizeLinks.add(pho.getImage_url_big());
						thumbLinks.add(pho.getImage_url());
					}
				}
				//Send results to the main thread
				mHandler.post(mUpdateResults);
			}
		};
		t.start(); //start the thread - causes the run method to begin
	}


	/**
	 * Retrieves photos from a certain album.
	 * Does not add them to view!
	 */
	public void retrievePhotos() {
		// The endpoint comes from a string resource, and getActivity is called here on the worker
		// thread, so the fragment must still be attached.
		WebService webService = new WebService(getActivity().getString(R.string.getAlbumMediaLive));

		Map<String, String> params = new HashMap<String, String>();

		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iAlbumID", albumID);
		params.put("iMediaType", mediaType);
		params.put("isFlickr", flickr);
		params.put("iFeedID", feedID);

		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		// Any response that contains the text "timeout" counts as a failed call; the dialog is
		// closed here and photoList and size keep their earlier values.
		if(response.contains("timeout")){
			failed = true;
			pd.dismiss();
		}
		else {
			try {
				// Any exception from the parse or from reading getAlbumMedia is caught and
				// printed, which leaves photoList and size unchanged.
				photosFromAlbum = new Gson().fromJson(response, PhotosFromAlbumObject.class);

				if (photosFromAlbum.getAlbumMedia().size() > 0) {
					photoList = photosFromAlbum.getAlbumMedia();

					if (photoList.size() > 0) {
						System.out.println("Retrieved photos");
						size = photoList.size();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Serves one ImageView per thumbnail link, with a count fixed when the adapter is built;
	 * getItem always returns null and getItemId always returns 0.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		private Context mContext;
		private int size;
		private ArrayList<String> links;

		/**
		 * Contructor, fills class-variables
		 * @param c context
		 * @param size size of album
		 * @param links links to all thumbnails
		 */
		public PhotoGridAdapter(Context c, int size, ArrayList<String> links) {
			mContext = c;
			this.size = size;
			this.links = links;
		}

		/**
		 * Calls URL and returns Bitmap we need
		 * @param position wich picture in album we need
		 * @return Bitmap of position-photo
		 */
		public Bitmap getPhoto(int position) {
			Bitmap bm = null;
			// Throws when position is not below links.size(), so the count passed in must not be
			// larger than the link list.
			String imageURL = links.get(position);
			try {
				URL aURL = new URL(imageURL);
				// Downloads and decodes on the calling thread, which getView makes the thread that
				// draws the grid, so each cell waits for its image.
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

			if (bm != null) {
				return bm;
			}
			else {
				// Yields null on any exception or on data that cannot be decoded, and a null
				// bitmap leaves the cell empty.
				return null;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			int width = 100;
			int height = 100;

			// convertView is ignored, so each call builds a new 100 by 100 pixel ImageView and
			// downloads its image again.
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			imageView.setAdjustViewBounds(true);
			imageView.setImageBitmap(getPhoto(position));
			System.out.println("image returned");

			return imageView;
		}

		/**
		 * Asked in the main for # of elements in GridView
		 * @return size
		 */
		@Override
		public int getCount() {
			// Returns the size given at construction, not links.size(); the two agree because both
			// come from the same retrieval run.
			return size;
		}
	}
}
