/*
 * Feeds a list of album songs into list rows that show only the track name. The same list is kept
 * here and handed to the ArrayAdapter superclass, so getView reads the items that the adapter
 * counts.
 */
package mirenix.bcmeppel.json.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mirenix.bcmeppel.R;

public class MusicSongAdapter extends ArrayAdapter<MusicAlbumSongsObject.AlbumSong> {
	private Context context;
	private ArrayList<MusicAlbumSongsObject.AlbumSong> items;
	private LayoutInflater vi;

	public MusicSongAdapter(Context context, ArrayList<MusicAlbumSongsObject.AlbumSong> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A new album_songlist_entry row is inflated on every call, without using convertView. If the
	 * item at position is null, convertView is returned unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MusicAlbumSongsObject.AlbumSong i = items.get(position);
		if (i != null) {
			{

				
					v = vi.inflate(R.layout.album_songlist_entry, null);
					final TextView title = (TextView) v
							.findViewById(R.id.songList_Title);
					if (title != null) {
						title.setText(i.getTrack_Name());
					}

				
			}
		}

		return v;
	}

}
