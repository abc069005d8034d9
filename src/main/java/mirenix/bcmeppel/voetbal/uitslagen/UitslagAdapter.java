/*
 * A list adapter for match results that draws three kinds of rows. Items whose uitslag is "banner"
 * become sponsor banners; section items become date headers, where a dd-MM-yy date is shown as a
 * Dutch "d MMMM"; all other items show both team names and the score. Banner rotation shares state
 * across calls: sponsoren is a pool that loses each sponsor as it is shown and is refilled and
 * shuffled once empty, while alreadyShown and lastSponsor steer the pick away from repeats.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;

public class UitslagAdapter extends ArrayAdapter<UitslagDataObject> {
    private Context context;

	private LayoutInflater vi;
    private ArrayList<UitslagDataObject> items;

    private MobowskiMain main;
    private ArrayList<Sponsor> sponsoren;
    private ArrayList<Sponsor> alreadyShown;
	private Sponsor lastSponsor;
	Locale locale = new Locale("nl");
	/**
	 * Parses dates such as "07-09-13", which daymonth then renders as "7 september".
	 */
	SimpleDateFormat yearmonthday = new SimpleDateFormat("dd-MM-yy");
	SimpleDateFormat daymonth = new SimpleDateFormat("d MMMM",locale);
	Date date = new Date();

    /**
     * Returns false for every position, so no row responds to list selection; banner rows handle
     * taps through their own listener.
     */
    @Override
	public boolean isEnabled(int i) {
		return false;
    }
    
    
    /**
     * The application object must be a MobowskiMain, because the cast below depends on it for the
     * sponsor list.
     */
    public UitslagAdapter(Context context, ArrayList<UitslagDataObject> items) {
            super(context, 0, items);
            
            this.context = context;
            this.items = items;

            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main = (MobowskiMain)context.getApplicationContext();
            List<Sponsor> copy = main.getSponsoren();
            sponsoren = new ArrayList<Sponsor>();
            alreadyShown = new ArrayList<Sponsor>();
            
            // copy contains a list of sponsors that we'll show. Put the sponsors in a separate 
            // list we can fool with without destroying the main list.
            sponsoren.addAll(copy);
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            UitslagDataObject item = items.get(position);
            
            
            if (item.getUitslag() != null && item.getUitslag().equalsIgnoreCase("banner")) {
            	
            	// A banner is drawn only when the global sponsor list is non-empty; otherwise the
            	// filler layout takes the row's place.
            	if(main.getSponsoren().size()>0) {
            		
	            	// Banner rows never reuse convertView, and the banner layout's root must be a
	            	// Sponsor view, because the code below casts it.
	            	v = vi.inflate(R.layout.banner, null);
	            	
	            	// zorg ervoor dat we in principe een random sponsor krijgen. Dit betekent dat we
	            	// in het geval dat de sponsoren-ArrayList leeg is, dit weer moeten vullen met alle.
	            	if (sponsoren.size() == 0) {
	        			List<Sponsor> copy = main.getSponsoren();
	        			sponsoren = new ArrayList<Sponsor>();
	        			sponsoren.addAll(copy);
	        			long seed = System.nanoTime();
	        			Collections.shuffle(sponsoren, new Random(seed));
	            	}
		
					Random rand = new Random();
					// Starts from a random pool index in [0, size).
					int r = rand.nextInt(sponsoren.size());
					
					// Schuif de index op voor elke sponsor die al eerder getoond is.
					for (Sponsor sponsor : sponsoren) {
						for (Sponsor shown : alreadyShown) {
							if (sponsor.getName().equalsIgnoreCase(shown.getName())) {
								r++; 
								if (r >= sponsoren.size()) { r = 0; }
							}
						}
					}
					
	            	// check of deze sponsor al (laatst) is gebruikt, en zorg ervoor dat hij dat niet is
	            	// (alleen op deze pagina).
					if(lastSponsor != null && sponsoren.size() > 1) {
		            	while(sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())) {
		            		r++;
		            		if(r>=sponsoren.size()) r = 0;
		            	}
					}
	            	
	            	((Sponsor)v).setName(sponsoren.get(r).getName());
	                ((Sponsor)v).setURL(sponsoren.get(r).getURL());
	                ((Sponsor)v).setImageID(sponsoren.get(r).getImageID());
	                ((Sponsor)v).image = sponsoren.get(r).image;
	                ((Sponsor)v).setImageBitmap(sponsoren.get(r).image);
	                
	                alreadyShown.add(sponsoren.get(r));
	                lastSponsor = sponsoren.get(r);
	                // Taking the sponsor out of the pool keeps it from being picked again until
	                // the pool is refilled.
	                sponsoren.remove(r);
	
	        		v.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        ((Sponsor) v).clickAction();
	                    }
	                });
	            	
            	} else {
            		v = vi.inflate(R.layout.filler, null);

            	}
            
            } else if (item != null) {
            	if (item.isSection()) {
            		
            		// convertView is reused only if it has the header's child view, because rows
            		// of different kinds are recycled through the same slot.
            		if (v == null || v.findViewById(R.id.agenda_title) == null) {
            		    v = vi.inflate(R.layout.agenda_title, null);
            		}
            		
            		v.setOnClickListener(null);
    		        v.setOnLongClickListener(null);
    		        v.setLongClickable(false);
    		        
    		        TextView sectionView = (TextView) v.findViewById(R.id.agenda_title);
    		        String datum = item.getDatum();
    		        System.out.println(datum);

    		        // If parsing fails, the date stays at the current time, so the header shows
    		        // today's day and month.
    		        Date date = new Date();
    		        try {
						date = yearmonthday.parse(datum);
    		        	System.out.println(date.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
    		        datum = daymonth.format(date);
    		        
    		        sectionView.setText(new StringBuilder().append(" ").append(datum).toString());
                    	
                } else {
	            	if (v == null || v.findViewById(R.id.uitslag_teamnamen) == null) {
	                    v = vi.inflate(R.layout.voetbal_uitslag_entry, null);
	            	}

	            	TextView title = (TextView)v.findViewById(R.id.uitslag_teamnamen);
	                // StringBuilder writes a null team name as the text "null".
	                title.setText(new StringBuilder().append(item.getTeam_thuis()).append(" - ").append(item.getTeam_uit()).toString());
	                
	                TextView score = (TextView)v.findViewById(R.id.uitslag_score);
	                score.setText(new StringBuilder().append(item.getScore_thuis()).append(" - ").append(item.getScore_uit()).toString());
	                
                }
            }
            return v;
    }

}
