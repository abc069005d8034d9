package mirenix.bcmeppel.json.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;
import mirenix.bcmeppel.json.news.NewsObject.NewsMessage;

/**
 * ListAdapter voor nieuws
 */
public class NewsListAdapter extends ArrayAdapter<NewsMessage> {
	
	/**
	 * This is the same list handed to super, so positions in getView match the adapter's own
	 * items.
	 */
	private ArrayList<NewsMessage> items;
	private Context context;
	private LayoutInflater vi;
	/**
	 * The sponsor used for the previous banner, so the next banner can avoid showing it twice in a
	 * row.
	 */
	private Sponsor lastSponsor;
	@SuppressWarnings("unused")
	private MobowskiMain main;
	/**
	 * Pool of sponsors not yet shown this round. Each banner removes one, and the pool is refilled
	 * and shuffled once it is empty.
	 */
	private ArrayList<Sponsor> sponsoren;
	/**
	 * This only grows. Nothing in this class ever clears it.
	 */
	private ArrayList<Sponsor> alreadyShown;
	
	public NewsListAdapter(Context context, ArrayList<NewsMessage> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = ((MobowskiMain) context.getApplicationContext());
		//Alle sponsoren ophalen uit global state
		List<Sponsor> copy = ((MobowskiMain)this.context.getApplicationContext()).getSponsoren();
		sponsoren = new ArrayList<Sponsor>();
		alreadyShown = new ArrayList<Sponsor>();
		//Copy lijst, zodat dat je de originele niet aanpast
		sponsoren.addAll(copy);
	}
	
	/**
	 * Haalt de view op bij gegeven positie
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		NewsMessage newsMessage = items.get(position);
		
		// Rows whose id equals "banner" in any case are sponsor slots, not news.
		if(newsMessage.getId().equalsIgnoreCase("banner")) {
			// The global list is checked here rather than the local pool, because the pool is
			// empty between rounds.
			if(((MobowskiMain)this.context.getApplicationContext()).getSponsoren().size() > 0) {
				v = vi.inflate(R.layout.banner, null);
				
				//Als alle sponsoren getoond zijn, de lijst opnieuw vullen
				if (sponsoren.size() == 0) {
					//Alle sponsoren ophalen uit global state
					List<Sponsor> copy = ((MobowskiMain)this.context.getApplicationContext()).getSponsoren();
					sponsoren = new ArrayList<Sponsor>();
					
					//Copy lijst, zodat dat je de originele niet aanpast
					sponsoren.addAll(copy);
					long seed = System.nanoTime();
					//Permuteer de nieuwe lijst
					Collections.shuffle(sponsoren, new Random(seed));
				}
				
				//Kies nu random sponsor uit array
				Random rand = new Random();
				// The pool is non-empty here, since the global list has at least one sponsor and
				// the pool was refilled above. So r is in [0, size).
				int r = rand.nextInt(sponsoren.size());
				//Schuif de index op voor elke sponsor die al getoond is
				for (Sponsor s : sponsoren) {
					// Each name match with an already shown sponsor moves r on by one and wraps at
					// the end. For example, a pool of 3 with r = 2 and one match gives r = 0.
					for(Sponsor shown : alreadyShown) {
						if (s.getName().equalsIgnoreCase(shown.getName())) {
							r ++;
							if (r >= sponsoren.size()) {
								r = 0;
							}
						}
					}
				}
				// With one sponsor left, the while loop could never reach a different name, so it
				// only runs when at least two remain.
				if (!(lastSponsor == null) && sponsoren.size() > 1) {
					//Als de laatste sponsor dezelfde is als de huidige, neem dan de volgende sponsor in de lijst
					while (sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())) {
						r ++;
						if (r >= sponsoren.size()) {
							r = 0;
						}
					}
				}
				
				//Sponsor in object plaatsen
				((Sponsor)v).setName(sponsoren.get(r).getName());
				((Sponsor)v).setURL(sponsoren.get(r).getURL());
				((Sponsor)v).setImageID(sponsoren.get(r).getImageID());
				((Sponsor)v).image = sponsoren.get(r).image;
				((Sponsor)v).setImageBitmap(sponsoren.get(r).image);
				// The sponsor is recorded and then taken out of the pool, so it is not picked
				// again until the next refill.
				alreadyShown.add(sponsoren.get(r));
				lastSponsor = sponsoren.get(r);
				sponsoren.remove(r);
				
	            // The listener gets the clicked banner view itself, so each banner runs its own
	            // sponsor's clickAction.
	            v.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	//Start clickAction van de sponsor
	                    ((Sponsor) v).clickAction();
	                }
	            });
				// Banners are always freshly inflated and returned here. convertView is never
				// reused for them.
				return v;
			} else {
				//Als er geen sponsoren zijn, voeg een lege banner in
				v = vi.inflate(R.layout.filler, null);
			}
			
		} else if (newsMessage != null) {
			// A recycled banner or filler has no title, so a news row then needs its own view.
			if (v == null || v.findViewById(R.id.list_item_entry_title) == null) {
				v = vi.inflate(R.layout.list_item_entry, null);
	        }
			
	        TextView title = (TextView)v.findViewById(R.id.list_item_entry_title);	 
	          
	        if (title != null) 
	        {
	        	// A mask of 0 turns off automatic link detection, so titles show as plain text.
	        	title.setAutoLinkMask(0);
	              title.setText(newsMessage.getTitle());                            
	        }
		}
		
		return v;
    }


}
