/*
 * Lists photo albums for one app and form and opens a photo grid for the tapped album. Each start
 * shows a blocking progress dialog and starts a worker thread. The worker fetches the albums, puts
 * banner rows between them and checks, in order, whether the thumbnails stored in photoAlbumTable
 * still match the albums' image URLs. If they do not, it downloads and stores them again, then
 * posts updateInterface to mHandler, which dismisses the dialog and binds the adapter. The fields
 * albums, failed and checkValue carry results from the worker to the handler and to the click
 * handler. A failure in retrieveAlbums dismisses the dialog and skips binding.
 */
package mirenix.bcmeppel.menusections;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import mirenix.bcmeppel.databases.PhotoAlbumDatabase;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.pictures.PhotoAlbumAdapter;
import mirenix.bcmeppel.json.pictures.PhotoAlbumObject;
import mirenix.bcmeppel.json.pictures.PhotoAlbumObject.PhotoAlbum;
import mirenix.bcmeppel.json.pictures.PhotoGridView;

import org.apache.http.util.ByteArrayBuffer;

public class PhotoAlbumList extends ListFragment
{
	/**
	 * List with photoalbums
	 */

	private PhotoAlbumObject mao;
	private List<PhotoAlbum> albums;
	private ProgressDialog pd;
	private String[] urls;
	/**
	 * Set by retrieveAlbums on a timeout, an empty album list or a parse error; the worker then
	 * skips the cache check and the interface update.
	 */
	private boolean failed = false;
	/**
	 * Same banner spacing as the other lists: the next banner goes in at this row count, which
	 * grows 3, 7, 11.
	 */
	private int checkValue = 3;
	private String appID, formID, title;

	public PhotoAlbumList(String appID, String formID, String title)
	{
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.albumlist, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Albums are rebuilt on every start, so the banner spacing must restart at 3 and an earlier
		// failed fetch is forgotten.
		checkValue = 3;
		failed = false;

		TextView view = (TextView) getActivity().findViewById(
				R.id.albumScreenTitle);
		view.setText(title);

		runDataProcessing();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; updateInterface is posted here
	 * so it runs on that thread and not on the worker.
	 */
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable()
	{
		public void run()
		{
			updateInterface();
		}
	};

	private void updateInterface()
	{

		// Reached only after a successful fetch, so albums is the ArrayList built in
		// retrieveAlbums and the cast below holds.
		pd.dismiss();

		PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(getActivity(),
				(ArrayList<PhotoAlbum>) albums);
		this.setListAdapter(adapter);
	}

	protected void runDataProcessing()
	{
		// The dialog is indeterminate and cannot be cancelled by the user; it stays until a
		// failure path or updateInterface dismisses it.
		pd = ProgressDialog.show(getActivity(), "One moment please...",
				"Processing data...", true, false);

		Thread t = new Thread()
		{
			public void run()
			{
				// Gives the worker thread a Looper, so the Toast in retrieveAlbums can be created
				// on it.
				Looper.prepare();
				retrieveAlbums();

				if (!failed)
				{
					// needRefresh has to run first: it decides whether to download, and it has
					// already called dropTable whenever it returns true.
					if (needRefresh())
					{
						addAlbumsToDatabase();

					}
					mHandler.post(mUpdateResults);
				}
			}
		};
		t.start();
	}

	public void retrieveAlbums()
	{
		/**
		 * Retrieves photo albums from webservice and stores them in albums
		 */
		WebService webService;

		webService = new WebService(
				getActivity().getString(R.string.getalbumsLive));
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iMediaType", "Photo");

		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		// Any response that contains the text timeout counts as a failed fetch.
		if (response.contains("timeout"))
		{
			failed = true;
			pd.dismiss();

		} else
		{

			try
			{
				Gson gson = new Gson();
				mao = gson.fromJson(response, PhotoAlbumObject.class);

				if (mao.getAlbum().size() > 0 && mao.getAlbum(0) != null)
				{
					albums = new ArrayList<PhotoAlbum>();

					for (final PhotoAlbum alb : mao.getAlbum())
					{
						// Example with 10 albums: banners go in at rows 3, 7 and 11, giving 13
						// rows, and since 10 is over 6 no trailing banner is added.
						if (albums.size() > 0
								&& albums.size() % checkValue == 0)
						{
							// Banner rows are marked by a Flickr flag of banner; needRefresh and
							// addAlbumsToDatabase skip rows with that mark.
							PhotoAlbum banner = new PhotoAlbumObject().new PhotoAlbum();
							banner.setFlg_Flickr("banner");
							checkValue = checkValue + 4;
							albums.add(banner);
						}
						albums.add(alb);
					}

					if (mao.getAlbum().size() != 4
							&& mao.getAlbum().size() <= 6)
					{
						PhotoAlbum banner = new PhotoAlbumObject().new PhotoAlbum();
						banner.setFlg_Flickr("banner");
						albums.add(banner);
					}

					if (albums.size() >= 0)
					{
						System.out.println("Retrieved albums");
					}

					urls = new String[albums.size()];
					for (int i = 0; i < albums.size(); i++)
					{
						urls[i] = albums.get(i).getImage_url();
					}
				} else
				{
					Toast.makeText(getActivity(),
							"An error occured. Try again later.",
							Toast.LENGTH_SHORT).show();
					failed = true;
					pd.dismiss();
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				failed = true;
				pd.dismiss();
			}
		}

	}

	/**
	 * Returns true when the cached thumbnails must be downloaded again, and the table has already
	 * been dropped at that point. The albums, banner rows skipped, are compared with the table's rows in
	 * order, so order matters.
	 */
	private boolean needRefresh()
	{
		Cursor cursor;

		PhotoAlbumDatabase database = new PhotoAlbumDatabase(getActivity());
		database.openDatabase();
		SQLiteDatabase mobDB = database.getDB();
		try
		{
			cursor = mobDB.query("photoAlbumTable", new String[]{"image",
					"imageurl"}, null, null, null, null, null);
		} catch (Exception e)
		{
			database.dropTable();
			cursor = mobDB.query("photoAlbumTable", new String[]{"image",
					"imageurl"}, null, null, null, null, null);
		}

		boolean empty = false;
		cursor.moveToFirst();

		if (cursor.getCount() > 0)
		{
			try
			{
				// check if links in cursor matches links in albums

				int row = 0;
				// row advances only for real albums, so each album is compared with the stored row
				// at its position among non-banner albums; fewer rows than albums makes the cursor
				// read throw, and the catch below returns true.
				for (int x = 0; x < albums.size(); x++)
				{
					// Banner rows have no cached row.
					if (albums.get(x).getFlg_Flickr().equalsIgnoreCase("banner"))
					{
						continue;
					}
					String albumURL = albums.get(x).getImage_url();
					cursor.moveToPosition(row++);
					int imageNum = cursor.getColumnIndex("imageurl");
					String dbURL = cursor.getString(imageNum);
					System.out.println(dbURL + " " + albumURL);
					if (!dbURL.equals(albumURL))
					{
						System.out.println("Refreshing list, different links");

						database.dropTable();
						cursor.close();
						database.closeDB();
						return true;
					} else
					{
						System.out.println("Same links ,not refreshing");
					}
				}

			} catch (Exception e)
			{
				database.dropTable();
				cursor.close();
				database.closeDB();
				return true;
			}

		} else
		{
			// An empty table means nothing is stored, so true is returned and every thumbnail is
			// downloaded.
			System.out.println("Refreshing list, nothing in cursor");

			database.dropTable();
			empty = true;
		}

		cursor.close();
		database.closeDB();
		return empty;
	}

	public boolean addAlbumsToDatabase()
	{
		// Method to add the thumbnails to the database

		for (PhotoAlbum album : albums)
		{
			if (album.getFlg_Flickr().equalsIgnoreCase("banner"))
			{
				continue;
			}
			String imageURL = album.getImage_url();
			if (!imageURL.contains("flickr"))
			{
				imageURL = imageURL.replace(".jpg", "@2x.jpg");
			}
			try
			{
				URL url = new URL(imageURL);
				URLConnection ucon = url.openConnection();
				// The value is -1 when the server sends no length; it is stored as text in
				// filesize.
				int filesize = ucon.getContentLength();

				InputStream istream = ucon.getInputStream();
				BufferedInputStream bistream = new BufferedInputStream(istream,
						1024);
				ByteArrayBuffer baf = new ByteArrayBuffer(1024);

				int current = 0;
				// Reads one byte at a time into a buffer that starts at 1024 bytes and grows as
				// needed.
				while ((current = bistream.read()) != -1)
				{
					baf.append((byte) current);
				}

				ContentValues dataToInsert = new ContentValues();
				dataToInsert.put("image", baf.toByteArray());
				dataToInsert.put("imageurl", album.getImage_url());
				String size = filesize + "";
				dataToInsert.put("filesize", size);
				// Each thumbnail opens and closes its own database connection.
				PhotoAlbumDatabase database = new PhotoAlbumDatabase(
						getActivity());

				database.openDatabase();
				SQLiteDatabase db = database.getDB();
				db.insert("photoAlbumTable", null, dataToInsert);
				database.closeDB();
			} catch (Exception e)
			{
				e.printStackTrace();
				// The first failed download ends the loop: rows already inserted stay, and the
				// later albums are not stored.
				return false;
			}
		}

		return true;
	}

	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// position indexes albums including its banner rows, which matches the adapter's rows
		// because the adapter is built from the same list.
		PhotoAlbum item = albums.get(position);

		// Joining with an empty string turns a null value into the text null.
		String albumid = "" + item.getAlbumID();
		String flickr = "" + item.getFlg_Flickr();
		String feed = "" + item.getFeedID();

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

		ft.replace(
				R.id.mainView,
				new PhotoGridView(appID, formID, title, albumid, flickr, feed,
						"Photo", item.getAlbum_Name())).addToBackStack(
				null);
		ft.commit();
		super.onListItemClick(l, v, position, id);
	}

}
