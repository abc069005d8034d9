package mirenix.bcmeppel.json.pictures;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;
import mirenix.bcmeppel.databases.PhotoAlbumDatabase;

/**
 * Adapter for the album list. Entries whose flag is "banner" become sponsor views, and the others
 * show the album name with a cover read from the local database.
 */
public class PhotoAlbumAdapter extends ArrayAdapter<PhotoAlbumObject.PhotoAlbum> {

	// Declare Variables
	private Context context;
	private LayoutInflater vi;
	private ArrayList<PhotoAlbumObject.PhotoAlbum> items;

	// Sponsoring
	private ArrayList<Sponsor> sponsoren;
	/**
	 * Sponsors already placed during this adapter's life. Used to shift the random pick away from
	 * names that have been seen.
	 */
	private ArrayList<Sponsor> alreadyShown;
	private Sponsor lastSponsor = null;
	private MobowskiMain main;
	/**
	 * Counted once in the constructor. getAlbumCover only shifts positions when this is above
	 * zero.
	 */
	private int nmbOfBanners = 0;

	/**
	 * Constructor waardoor je de context en main usable
	 * @param context
	 * @param album
	 */
	public PhotoAlbumAdapter(Context context, ArrayList<PhotoAlbumObject.PhotoAlbum> album) {
		super(context, 0, album);
		this.context = context;
		this.items = album;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = (MobowskiMain) context.getApplicationContext();

		List<Sponsor> copy = main.getSponsoren();
		sponsoren = new ArrayList<>();
		alreadyShown = new ArrayList<>();

		// Working pool. Each shown sponsor is removed, and the pool is refilled when it runs
		// empty.
		sponsoren.addAll(copy);

		for(PhotoAlbumObject.PhotoAlbum part : album) {
			// Every entry needs a non-null flag here. The match ignores case.
			if (part.getFlg_Flickr().equalsIgnoreCase("banner")) {
				nmbOfBanners ++;
			}
		}
	}

	/**
	 * Geeft een bitmap terug die uit de db wordt gehaald.
	 * @param position
	 * @return
	 */
	public Bitmap getAlbumCover(int position) {
		PhotoAlbumDatabase database = new PhotoAlbumDatabase(context);
		database.openDatabase();

		SQLiteDatabase mobDB = database.getDB();
		Bitmap result;

		Cursor cursor;

		// All images are read in the table's default row order, so each row index must line up
		// with the album order.
		cursor = mobDB.query("photoAlbumTable", new String[]{"image"}, null, null, null, null, null);

		// Every fourth row is a banner, so correct the position for the database
		if (nmbOfBanners > 0) {
			Log.i("Position = ", (position - ((int) Math.floor(position / 4))) + "");
			// Drops one slot per full group of four, e.g. position 8 becomes 8 - 2 = 6.
			position = position - ((int)Math.floor(position / 4));
		}

		// A position past the last row falls back to the error drawable.
		if (cursor.getCount() > position) {

			cursor.moveToPosition(position);
			int iImage = cursor.getColumnIndex("image");
			byte[] img = cursor.getBlob(iImage);
			cursor.close();

			ByteArrayInputStream imageStream = new ByteArrayInputStream(img);
			result = BitmapFactory.decodeStream(imageStream);

			cursor.close();
			database.closeDB();
		}
		else {
			result = BitmapFactory.decodeResource(context.getResources(), R.drawable.error);
		}

		return result;
	}

	/**
	 * Fills columns in listview with appropriate stuff,
	 * either by refering to layout file
	 * or by sponsoring
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Get the current album data for this view
		PhotoAlbumObject.PhotoAlbum i = items.get(position);

		if (i.getFlg_Flickr().equalsIgnoreCase("banner")) {
			if (main.getSponsoren().size() > 0) {
				// The root of R.layout.banner is cast to Sponsor below, so that layout must have a
				// Sponsor root.
				v = vi.inflate(R.layout.banner, null);

				// The pool has run out, so it is refilled from the app's list and shuffled.
				if (sponsoren.size() == 0) {
					List<Sponsor> copy = main.getSponsoren();
					sponsoren = new ArrayList<Sponsor>();
					sponsoren.addAll(copy);
					long seed = System.nanoTime();
					Collections.shuffle(sponsoren, new Random(seed));
				}

				Random rand = new Random();
				// Random start index, moved one step (wrapping to 0) for every pool sponsor whose
				// name is in alreadyShown.
				int r = rand.nextInt(sponsoren.size());
				for (Sponsor sponsor : sponsoren) {
					for (Sponsor shown : alreadyShown) {
						if (sponsor.getName().equalsIgnoreCase(shown.getName())) {
							r++;
							if (r >= sponsoren.size()) {
								r = 0;
							}
						}
					}
				}

				// Avoid showing the same sponsor twice in a row, if there is another one
				if (lastSponsor != null && sponsoren.size() > 1) {
					while (sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())) {
						r++;
						if (r >= sponsoren.size()) {
							r = 0;
						}
					}
				}
				((Sponsor) v).setName(sponsoren.get(r).getName());
				((Sponsor) v).setURL(sponsoren.get(r).getURL());
				((Sponsor) v).setImageID(sponsoren.get(r).getImageID());
				((Sponsor) v).image = sponsoren.get(r).image;
				((Sponsor) v).setImageBitmap(sponsoren.get(r).image);
				// Removing the pick means each sponsor appears at most once per pool cycle.
				alreadyShown.add(sponsoren.get(r));
				lastSponsor = sponsoren.get(r);
				sponsoren.remove(r);
				// Set the click listener for the view
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Sponsor) v).clickAction();
					}
				});
			}
			else {
				// A banner slot with no sponsors configured gets an empty filler.
				v = vi.inflate(R.layout.filler, null);
			}

		} else {
			// Create an album entry (albumlist_entry.xml)
			if (i != null) {

				// The cover is read from the database on every getView call.
				Bitmap cover = getAlbumCover(position);
				v = vi.inflate(R.layout.albumlist_entry, null);
				// Locate the title TextView and cover ImageView in
				// albumlist_entry.xml
				TextView title = (TextView) v.findViewById(R.id.albumList_Title);
				ImageView albumart = (ImageView) v.findViewById(R.id.albumArtList);
				// Capture position and set results to the views
				if (title != null) {
					title.setText(i.getAlbum_Name());
				}
				if (albumart != null) {
					try {
						albumart.setImageBitmap(cover);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return v;
	}
}
