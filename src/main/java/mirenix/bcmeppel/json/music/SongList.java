/*
 * Lists the songs of one album. onStart sets the title, fetches the album's media through
 * WebService, loads a header image from the first song, and fills the list through
 * MusicSongAdapter, or shows a toast when there are no songs. A click opens SingleSong for that
 * song in the main view, on the back stack.
 */
package mirenix.bcmeppel.json.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

public class SongList extends ListFragment {
	/**
	 * These values become request parameters; appID, formID and title are also passed on to
	 * SingleSong.
	 */
	private String appID, formID, albumID, flickr, feedID, title, mediaType;
	private MusicAlbumSongsObject maso;
	/**
	 * Assigned only when the response has at least one song. Both the adapter and onListItemClick
	 * index into it.
	 */
	private List<MusicAlbumSongsObject.AlbumSong> songs;

	public SongList(String appID, String formID, String title, String albumID,
			String flickr, String feedID, String mediaType) {
		this.appID = appID;
		this.formID = formID;
		this.albumID = albumID;
		this.flickr = flickr;
		this.feedID = feedID;
		this.title = title;
		this.mediaType = mediaType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.album_songlist, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		TextView view = (TextView) getActivity().findViewById(
				R.id.songsScreenTitle);
		view.setText(title);
		// Must run before the size check below, which reads maso. A failed fetch can leave maso null.
		retrieveSongs();

		// Under this condition retrieveSongs has also assigned songs, so the code below can use
		// it.
		if (maso != null && maso.getSongs() != null && maso.getSongs().size() > 0) {
			setAlbumImage();
			MusicSongAdapter adapter = new MusicSongAdapter(getActivity(),
					(ArrayList<MusicAlbumSongsObject.AlbumSong>) songs);
			setListAdapter(adapter);
		} else {
			Toast.makeText(
					getActivity(),
					"Album empty. Please go back and choose a different album.",
					Toast.LENGTH_LONG).show();
		}
	}

	public void setAlbumImage() {
		// The header image comes from the first song only.
		if (songs.get(0).getImage_url() != null) {
			ImageView albumImage = (ImageView) getActivity().findViewById(
					R.id.albumImageTop);

			try {
				String imageURL = songs.get(0).getImage_url();
				System.out.println(imageURL);
				imageURL = imageURL.replace(".jpg", "@2x.jpg");
				URL aURL = new URL(imageURL);

				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();

				albumImage.setImageBitmap(bm);
			} catch (IOException e) {
				Log.e("DEBUGTAG", "Remote Image Exception", e);
			}
		}
	}

	public void retrieveSongs() {
		WebService webService = new WebService(
				getActivity().getString(R.string.getAlbumMediaLive));
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iAlbumID", albumID);
		params.put("iMediaType", mediaType);
		params.put("isFlickr", flickr);
		params.put("iFeedID", feedID);
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		// convert String to Object from JSON
		try {
			Gson gson = new Gson();
			// A null response yields a null maso. The getSongs() call below then throws, and that
			// is caught, leaving songs unset.
			maso = gson.fromJson(response, MusicAlbumSongsObject.class);

			if (maso.getSongs().size() > 0) {
				songs = maso.getSongs();
				if (songs.size() > 0)
					System.out.println("Retrieved songs");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows map one-to-one onto songs because the adapter was built from the same list.
		MusicAlbumSongsObject.AlbumSong item = songs.get(position);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// The four animations are enter, exit, pop-enter and pop-exit.
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		System.out.println("Buy URL in songlist: "
				+ item.getURL_BuyAlternative());
		ft.replace(R.id.mainView,
				new SingleSong(appID, formID, item.getMediaID() + "", title,
						item.getURL_BuyAlternative())).addToBackStack(null);
		ft.commit();
		super.onListItemClick(l, v, position, id);
	}

}
