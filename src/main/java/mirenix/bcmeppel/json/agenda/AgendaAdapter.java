/*
 * Adapts a list of Event rows into three kinds of views: month headers, entry rows showing start
 * date and name, and sponsor banners. Banner rows draw from a private pool copied from the sponsor
 * list held by the MobowskiMain application object. Each banner takes one sponsor out of the pool,
 * and an emptied pool is refilled from the application list and shuffled. The alreadyShown and
 * lastSponsor fields persist across getView calls, so which sponsor a banner gets depends on the
 * order in which rows are built.
 */
package mirenix.bcmeppel.json.agenda;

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

public class AgendaAdapter extends ArrayAdapter<Event> {

      private ArrayList<Event> items;
      private Context context;
      private LayoutInflater vi;

      private MobowskiMain main;
      /**
       * Every sponsor ever placed in a banner, across refills; it only grows, and each name match
       * against it shifts the random start index in getView.
       */
      private ArrayList<Sponsor> alreadyShown;
      /**
       * Sponsors still available in the current round; a banner removes its pick, so each sponsor
       * appears once per round until the pool empties.
       */
      private ArrayList<Sponsor> sponsoren;

      /**
       * Most recent banner sponsor, compared by name so that two banners in a row avoid repeating
       * it when the pool allows.
       */
      private Sponsor lastSponsor;

      public AgendaAdapter(Context context, ArrayList<Event> items) {
           super(context, 0, items);

           this.context = context;
           this.items = items;
           vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           this.main = (MobowskiMain) context.getApplicationContext();
           List<Sponsor> copy = main.getSponsoren();
           sponsoren = new ArrayList<Sponsor>();
           alreadyShown = new ArrayList<Sponsor>();
           sponsoren.addAll(copy);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;

           final Event i = items.get(position);

           // Banner placeholders are Events with id "banner". They always get a freshly inflated
           // view rather than a recycled one, and they get a filler view when the application
           // holds no sponsors.
           if(!i.isSection() && i.getId().equalsIgnoreCase("banner") ){
        			if(main.getSponsoren().size() > 0){
        				// The banner layout's root is cast to Sponsor below, so it must be a
        				// Sponsor view.
        				v = vi.inflate(R.layout.banner, null);
                    	        	               
                    // Refill only when the round is used up; since the application list is
                    // non-empty here, nextInt below gets a positive bound.
                    if(sponsoren.size() == 0){
                    	List<Sponsor> copy = main.getSponsoren();
                     	sponsoren = new ArrayList<Sponsor>();
                    	sponsoren.addAll(copy);
                    	long seed = System.nanoTime();
                      	Collections.shuffle(sponsoren, new Random(seed));
                    }
        	         
        	         Random rand = new Random();
        	         int r = rand.nextInt(sponsoren.size());
        	         // For each pool sponsor whose name matches one in alreadyShown, r steps
        	         // forward one place and wraps to 0 at the end; e.g. pool size 3, r = 2 and
        	         // one match gives r = 0.
        	         for(Sponsor s : sponsoren){
        	        	 for(Sponsor shown : alreadyShown){
        	        		 if(s.getName().equalsIgnoreCase(shown.getName())){
        	        			 r++;
        		        		if (r >= sponsoren.size()) {
        		                    r = 0;
        		                }	        	        			
        	        		 }
        	        	 }
        	         }
        	         if(lastSponsor != null){
        	        	 // stop once every sponsor has been checked, so a single sponsor cannot loop forever
        	        	 int tries = 0;
		        	        while(tries < sponsoren.size() && sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())){
		      	        		r++;
		      	        		tries++;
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
 
			        alreadyShown.add(sponsoren.get(r));		        
			        lastSponsor = sponsoren.get(r);
		        	        // Removing the pick ends its turn for this round; when this empties
		        	        // the pool, the next banner triggers a refill.
		        	        sponsoren.remove(r);

			        v.setOnClickListener(new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
			        		((Sponsor) v).clickAction();
			        	}
			        });
        			}else{
        				v = vi.inflate(R.layout.filler, null);
        			}

           }else if (i != null) {
                if (i.isSection()) {
                     // Recycled views may come from another row kind, so a view is reused only if
                     // it holds the header's title id.
                     if (v == null || v.findViewById(R.id.agenda_title) == null) { 
                     	v = vi.inflate(R.layout.agenda_title, null);
                     }
                     v.setOnClickListener(null);
                     v.setOnLongClickListener(null);
                     v.setLongClickable(false);

                     final TextView sectionView = (TextView) v.findViewById(R.id.agenda_title);
                     sectionView.setText(i.getName());
                } else {
                     if (v == null || v.findViewById(R.id.list_item_entry_title) == null) {
                     	v = vi.inflate(R.layout.list_item_entry, null);
                     }
                     final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
                     if (title != null) {
                          // Mask 0 keeps the title text from being turned into links.
                          title.setAutoLinkMask(0);
                     }
                     title.setText(i.getStartdate() + " - " + i.getName());
                }
           }
           return v;

      }
 }
