/*
 * Shows team rows with a checkmark and turns rows with id "banner" into sponsor banners drawn from
 * the application's sponsor list. Sponsors are handed out from a pool that empties as banners are
 * shown and is refilled in shuffled order once empty. A sponsor is kept from appearing twice in a
 * row when the pool allows it.
 */
package mirenix.bcmeppel.voetbal.teams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;

public class TeamListAdapter extends ArrayAdapter<TeamDataObject> {

	private MobowskiMain main;
	private Context context;
	private ArrayList<TeamDataObject> items;
	private LayoutInflater vi;
	/**
	 * Pool of sponsors not yet used in the current round. The first round is in the application's
	 * order, and later rounds are shuffled.
	 */
	private ArrayList<Sponsor> sponsoren;
	private ArrayList<Sponsor> alreadyShown;
	/**
	 * The sponsor placed by the most recent banner, used to avoid showing the same one on the next
	 * banner.
	 */
	private Sponsor lastSponsor;

	public TeamListAdapter(Context context, ArrayList<TeamDataObject> items) {
		super(context, 0, items);
		
		this.context = context;
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = (MobowskiMain) context.getApplicationContext();
		List<Sponsor> copy = main.getSponsoren();
		
		
		sponsoren = new ArrayList<Sponsor>();				
		alreadyShown = new ArrayList<Sponsor>();

		sponsoren.addAll(copy);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TeamDataObject item = items.get(position);
		
		if(item.getId().equalsIgnoreCase("banner")){
		
			// Without any sponsors, banner rows get the filler layout instead.
			if(main.getSponsoren().size() > 0){
				// The banner layout's root is cast to Sponsor below. It is always inflated anew
				// and never reuses convertView.
				v = vi.inflate(R.layout.banner, null);
				
				// banner gevonden, voeg sponsor toe
				
				// sponsoren zijn in :
				// main.getSponsoren()

				if(sponsoren.size() == 0){
					List<Sponsor> copy = main.getSponsoren();
					sponsoren = new ArrayList<Sponsor>();
					
					sponsoren.addAll(copy);
					long seed = System.nanoTime();
					Collections.shuffle(sponsoren, new Random(seed));
				}
				
				
				// The start index moves forward one place, wrapping to 0, for each name match
				// between the pool and alreadyShown. For example, a pool of 3 with r = 2 and one
				// match gives r = 0.
				Random rand = new Random();
				int r = rand.nextInt(sponsoren.size());
				int amtSkipped = 0;
				
				for(Sponsor s: sponsoren){
					for(Sponsor shown: alreadyShown){
						if(s.getName().equalsIgnoreCase(shown.getName())){
							r++;
							if(r >= sponsoren.size()){
								r = 0;
							}
						}
					}
				}
	
				// Steps past entries named like the last sponsor. After more steps than the pool
				// holds, for instance when the pool has only that sponsor, it stops and shows it
				// anyway.
				if(lastSponsor != null){
					// als laatste sponsor gelijk aan nieuwe, zoek een andere sponsor
					while(sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())){
						r++;
						if(r >= sponsoren.size()){
							r=0;
						}
						amtSkipped++;
						if(amtSkipped > sponsoren.size()){
							// geen andere sponsor beschikbaar
							break;
						}
					}
				}
				
				((Sponsor)v).setName(sponsoren.get(r).getName());
				((Sponsor)v).setURL(sponsoren.get(r).getURL());
				((Sponsor)v).setImageID(sponsoren.get(r).getImageID());
				((Sponsor)v).image = sponsoren.get(r).image;
				((Sponsor)v).setImageBitmap(sponsoren.get(r).image);
				
				alreadyShown.add(sponsoren.get(r));
				lastSponsor = sponsoren.get(r);
				// Removing the pick means it cannot return until the pool is empty and refilled.
				sponsoren.remove(r);				

				
				
				v.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						((Sponsor) v).clickAction();						
					}
				});
			}
			else{
				v = vi.inflate(R.layout.filler, null);
			}
		}
		else{
			if (item != null) {

				
				// A recycled view is reused only when it contains the checkmark image; otherwise a
				// new checkmark row is inflated.
				if (v == null || v.findViewById(R.id.checkmark_image) == null) {
					v = vi.inflate(R.layout.list_item_entry_checkmark, null);
				}
				
				
				TextView title = (TextView)v.findViewById(R.id.list_item_entry_title);
				ImageView checkmark = (ImageView) v.findViewById(R.id.checkmark_image);
				
				// A recycled row can still show the previous item's checkmark, so visibility is
				// matched to item.checked here.
				if(checkmark.getVisibility() == View.INVISIBLE && item.checked){
					checkmark.setVisibility(View.VISIBLE);
				}
				else if(checkmark.getVisibility() == View.VISIBLE && !item.checked){
					checkmark.setVisibility(View.INVISIBLE);
				}
				
				if (title != null) {
					title.setText(item.getNaam());
				}
			}
		}
		return v;
	}
}
