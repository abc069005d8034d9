/*
 * Feeds a list of albums into list rows, each showing the album name and a cover bitmap. The cover
 * is read from the "image" column of "imageTable" in AlbumDatabase, picked by the row's position
 * rather than by album ID. When that table has too few rows, the error drawable is shown instead.
 */
package mirenix.bcmeppel.json.music;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.databases.AlbumDatabase;

public class MusicAlbumAdapter extends ArrayAdapter<MusicAlbumObject.MusicAlbum> {
	private Context context;
	private ArrayList<MusicAlbumObject.MusicAlbum> items;
	private LayoutInflater vi;

	public MusicAlbumAdapter(Context context, ArrayList<MusicAlbumObject.MusicAlbum> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Opens the database, queries, and closes it again on every call. Row N of imageTable is taken
	 * as the cover of list item N, so both must be in the same order. For example, position 2
	 * needs at least 3 stored rows, otherwise the error drawable is returned.
	 */
	public Bitmap getAlbumCover(int position) {
		AlbumDatabase albumDB = new AlbumDatabase(context);
		albumDB.openDatabase();
	    SQLiteDatabase mobDB = albumDB.getDB();
	    Bitmap bm;

	    String[] args={"image"};
	    Cursor cursor = mobDB.query("imageTable", args, null, null, null, null, null);
	    // Requiring count > position makes sure moveToPosition lands on a row that exists.
	    if(cursor.getCount() > position) {
	      byte[] buf;
	      cursor.moveToPosition(position);
	      int iImage = cursor.getColumnIndex("image");
	      buf=cursor.getBlob(iImage);
	      cursor.close();
	      ByteArrayInputStream imageStream = new ByteArrayInputStream(buf);
	      // BitmapFactory returns null when the blob cannot be decoded, and that null is then
	      // passed on to the ImageView.
	      bm = BitmapFactory.decodeStream(imageStream);
	      cursor.close();
	      albumDB.closeDB();
	    } else {
	    	// No stored cover for this position: show the error image
	    	cursor.close();
	    	albumDB.closeDB();
	    	bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.error);

	    }
		
		return bm;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Bitmap cover;
		MusicAlbumObject.MusicAlbum i = items.get(position);
		
		// For a null item, v stays as convertView, which may itself be null.
		if (i != null) {
			cover = getAlbumCover(position);
			{

				
					// A fresh row is inflated on every call, with no parent, so convertView is
					// never reused.
					v = vi.inflate(R.layout.albumlist_entry, null);
					final TextView title = (TextView) v.findViewById(R.id.albumList_Title);
					final ImageView albumart = (ImageView) v.findViewById(R.id.albumArtList);
					
					if (title != null) {
						title.setText(i.getAlbum_Name());
					}
					
					// Any exception from setting the bitmap is printed, and the row is still
					// returned without a cover.
					if(albumart != null) {
   					  try {
						albumart.setImageBitmap(cover);
   					  } catch(Exception ex) {
   					    ex.printStackTrace();
   					  }
					} 

			}
		}

		return v;
	}

}
