/*
 * Fills a list with rows of two kinds: album rows showing an entry's name and a cover decoded from
 * a local database table, and banner rows, for entries flagged "banner", showing a sponsor.
 * Sponsors are copied from the application object's list into a working pool, and each banner
 * takes one sponsor out of that pool while avoiding the one shown just before. Once the pool
 * empties it is refilled and shuffled. The banner count taken in the constructor decides whether
 * list positions are shifted before covers are looked up.
 */
package mirenix.bcmeppel.json.collection;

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
import mirenix.bcmeppel.databases.CollectionDatabase;
import mirenix.bcmeppel.json.collection.CollectionListObject.CollectionListPart;

public class CollectionsAdapter extends ArrayAdapter<CollectionListPart> {
	private LayoutInflater vi;
	private ArrayList<CollectionListPart> items;
	private Context context;
	private CollectionDatabase database;
	private Bitmap cover;
	private MobowskiMain main;
	private ArrayList<Sponsor> sponsoren;
	/**
	 * Grows with each banner shown; its entries shift the random pick in getView.
	 */
	private ArrayList<Sponsor> alreadyShown;
	/**
	 * Sponsor of the previous banner, passed over on the next one while the pool holds another
	 * choice.
	 */
	private Sponsor lastSponsor;
	private int nmbOfBanners = 0;
	
	public CollectionsAdapter(Context context, ArrayList<CollectionListPart> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = (MobowskiMain) context.getApplicationContext();
		List<Sponsor> copy;
		
		copy = main.getSponsoren();
		sponsoren = new ArrayList<Sponsor>();
		alreadyShown = new ArrayList<Sponsor>();
		// The pool is its own ArrayList, so removing shown sponsors from it leaves the
		// application's list untouched.
		sponsoren.addAll(copy);
		
		// Each item's flag must be non-null here, as equalsIgnoreCase is called on it.
		for(CollectionListPart ls : items) {
			if(ls.getFlg_flicker().equalsIgnoreCase("banner")) {
				nmbOfBanners++;
			}
		}
	}

	/**
	 * Opens the database on each call, reads the image column of collectionTable and decodes the
	 * blob at the row for this position; a position past the last row yields the blank drawable,
	 * and the database is closed on both branches.
	 */
	public Bitmap getAlbumCover(int position) {
		database = new CollectionDatabase(context);
		database.openDatabase();
		SQLiteDatabase mobDB = database.getDB();
		Cursor cursor = mobDB.query("collectionTable", new String[] { "image"},	null, null, null, null, null);
		byte[] imageByteArray;
		ByteArrayInputStream imageStream;
		Bitmap icon;
		
		// With banners present, one slot in every four is dropped from the count: position 6
		// becomes 6 - 6/4 = 5, and position 9 becomes 9 - 2 = 7.
		if(nmbOfBanners > 0) {
			Log.i("Position = ", ""+(position - (int)Math.floor(position / 4)));
			position = position - (int)Math.floor(position / 4);
		}
		
		if (cursor.getCount() > position) {
			cursor.moveToPosition(position);
			int iImage = cursor.getColumnIndex("image");
			imageByteArray = cursor.getBlob(iImage);
			cursor.close();
			imageStream = new ByteArrayInputStream(imageByteArray);
			icon = BitmapFactory.decodeStream(imageStream);
			database.closeDB();
		} else {
			cursor.close();
			database.closeDB();
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank);
		}
		
		return icon;
	}
	
	/**
	 * Every call inflates a new row; convertView is not reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CollectionListPart i = items.get(position);
		
		if(i.getFlg_flicker().equalsIgnoreCase("banner")) {
			// An empty sponsor list gives a filler row instead of a banner.
			if(main.getSponsoren().size() > 0) {
				// The banner layout's root must be a Sponsor view, since it is cast to Sponsor
				// below.
				v = vi.inflate(R.layout.banner, null);
				
				// Refills the emptied pool from the application's list before a pick is made, so
				// nextInt below never sees a zero size.
				if(sponsoren.size() == 0) {
					List<Sponsor> copy;
					
					copy = main.getSponsoren();
					sponsoren = new ArrayList<Sponsor>();
					sponsoren.addAll(copy);
					long seed = System.nanoTime();
					Collections.shuffle(sponsoren, new Random(seed));
				}

				Random rand = new Random();
				int r = rand.nextInt(sponsoren.size());
				
				// Each case-insensitive name match between the pool and the shown list advances r
				// one step, wrapping to 0: with a pool of 3, r = 1 and two matches, r goes to 2,
				// then to 3, which wraps to 0.
				for(Sponsor s : sponsoren) {
					for(Sponsor shown : alreadyShown) {
						if(s.getName().equalsIgnoreCase(shown.getName())) {
							r++;
							if(r >= sponsoren.size()) { r = 0; }
						}
					}
				}
				
				if(lastSponsor != null) {
					// with a single sponsor left there is nothing else to pick
					while(sponsoren.size() > 1 && sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())) {
						r++;
						if(r >= sponsoren.size()) { r = 0; }
					}
				}
					
				((Sponsor) v).setName(sponsoren.get(r).getName());
				((Sponsor) v).setURL(sponsoren.get(r).getURL());
				((Sponsor) v).setImageID(sponsoren.get(r).getImageID());
				((Sponsor) v).image = sponsoren.get(r).image;
				((Sponsor) v).setImageBitmap(sponsoren.get(r).image);
				// Taking the choice out of the pool means a sponsor is not picked again until the
				// next refill.
				alreadyShown.add(sponsoren.get(r));
				lastSponsor = sponsoren.get(r);
				sponsoren.remove(r);
			
				// The clicked view is the banner itself, so it is cast back to Sponsor to run its
				// action.
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((Sponsor) v).clickAction();
					}
				});
				
			} else {
				v = vi.inflate(R.layout.filler, null);
			}
		} else {
			if (i != null) {
				// The cover is read from the database again for every album row built.
				cover = getAlbumCover(position);
				v = vi.inflate(R.layout.albumlist_entry, null);
				TextView title = (TextView) v.findViewById(R.id.albumList_Title);
				ImageView albumart = (ImageView) v.findViewById(R.id.albumArtList);
				
				if (title != null) {
					title.setText(i.getAlbum_Name());
				}
			
				if (albumart != null) {
					// An exception while setting the bitmap is printed, and the row is still
					// returned.
					try {
						albumart.setImageBitmap(cover);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		
		return v;
	}
}
