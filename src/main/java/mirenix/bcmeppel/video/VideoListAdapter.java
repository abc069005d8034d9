/*
 * Adapts the video list into rows, turning entries whose id is banner into sponsor banners and all
 * others into title rows with a thumbnail. Banners draw from sponsoren, a working copy of the
 * app's sponsor list. Each shown sponsor is removed from it and recorded in alreadyShown and
 * lastSponsor. When the copy is empty, it is refilled from the app and shuffled. Thumbnails are
 * fetched by loadPicture synchronously inside getView, on whatever thread calls it.
 */
package mirenix.bcmeppel.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;
import mirenix.bcmeppel.menusections.VideoList;

public class VideoListAdapter extends ArrayAdapter<VideoList.VideoListObject> {
	
	private Context context;
	private ArrayList<VideoList.VideoListObject> videos;
	private LayoutInflater vi;
	private MobowskiMain main;	
	/**
	 * lastSponsor, sponsoren and alreadyShown persist across getView calls and drive the banner
	 * rotation.
	 */
	private Sponsor lastSponsor;
	private ArrayList<Sponsor> sponsoren;
	private ArrayList<Sponsor> alreadyShown;
	
	public VideoListAdapter(Context context, ArrayList<VideoList.VideoListObject> videos) {
		// Resource id 0 because getView inflates its own layouts.
		super(context, 0, videos);
		this.context = context;
		this.videos = videos;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = (MobowskiMain)context.getApplicationContext();
		List<Sponsor> copy = main.getSponsoren();
		sponsoren = new ArrayList<Sponsor>();
		alreadyShown = new ArrayList<Sponsor>();
		// A new list is filled, so removing shown sponsors leaves the app's list untouched.
		sponsoren.addAll(copy);
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		VideoList.VideoListObject i = videos.get(position);
		
		if(i.getId().equalsIgnoreCase("banner")){
			if(main.getSponsoren().size() > 0){
				v = vi.inflate(R.layout.banner, null);
				// The pool is empty once every sponsor has been shown; it is refilled and
				// reshuffled.
				if(sponsoren.size() == 0){
					List<Sponsor> copy = main.getSponsoren();
					sponsoren = new ArrayList<Sponsor>();
					sponsoren.addAll(copy);
					long seed = System.nanoTime();
					Collections.shuffle(sponsoren, new Random(seed));
				}
				Random rand = new Random();
				// r starts at random, and each name match between the pool and alreadyShown moves
				// it one step, wrapping. For example, pool size 3, r = 2 and one match give r = 3,
				// which wraps to 0.
				int r = rand.nextInt(sponsoren.size());
				for(Sponsor s : sponsoren){
					for(Sponsor shown : alreadyShown){
						if(s.getName().equalsIgnoreCase(shown.getName())){
							r++;
							if(r >= sponsoren.size())
								r = 0;
						}
					}
				}
				
				// Avoid showing the same sponsor twice in a row when there is another to pick
				if(lastSponsor != null){
					while(sponsoren.size() > 1 && sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())){
						r++;
						if(r >= sponsoren.size())
							r = 0;
					}
				}
					
				((Sponsor) v).setName(sponsoren.get(r).getName());
				((Sponsor) v).setURL(sponsoren.get(r).getURL());
				((Sponsor) v).setImageID(sponsoren.get(r).getImageID());
				((Sponsor) v).image = sponsoren.get(r).image;
				((Sponsor) v).setImageBitmap(sponsoren.get(r).image);
				
				// Removing the chosen sponsor means the next banner picks from the remaining ones.
				alreadyShown.add(sponsoren.get(r));
				lastSponsor = sponsoren.get(r);
				sponsoren.remove(r);
				
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((Sponsor) v).clickAction();							
					}
				});
            }
			else{										
				// No sponsors at all gives a filler row in the banner's place.
				v = vi.inflate(R.layout.filler, null);	
			}
		} else if (i != null) {
				// A fresh view is inflated on every call; convertView is not reused.
				v = vi.inflate(R.layout.albumlist_entry, null);
				TextView title = (TextView) v.findViewById(R.id.albumList_Title);	
				ImageView albumart = (ImageView) v.findViewById(R.id.albumArtList);
				
				if(title != null){
					title.setAutoLinkMask(0);
				}
				
				title.setText(i.getTitle());
				// A null result, from any download or decode failure, hides the album art view.
				Bitmap icon = loadPicture(position);
				if(icon != null){
					albumart.setImageBitmap(loadPicture(position));				
				}
				else{
					albumart.setVisibility(View.GONE);
				}						
		}
		return v;
	}
	
	public Bitmap loadPicture(int index) {
			Bitmap bitmap;
			// default.jpg is YouTube's small thumbnail for the link used as video id; any
			// exception yields null.
			String url = "http://i.ytimg.com/vi/" + videos.get(index).getLink() + "/default.jpg";
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
				
			} catch (Exception e) {
				bitmap = null;
			}
		
		return bitmap;
	}

}
