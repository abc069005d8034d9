/*
 * Renders a list of news categories in which rows named "banner" become sponsor tiles and all
 * other rows become text entries. Sponsors are copied from the application's list into a private
 * pool. Each banner draw takes one sponsor out of the pool and avoids repeating the previous one;
 * once the pool is empty it is refilled and shuffled. Text rows show the category tag, with "@"
 * for mentions and "#" for hashtags.
 */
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

public class TwitterCategoryListAdapter extends ArrayAdapter<TwitterCategoryObject.TwitterCategory> {

    private Context context;
    private ArrayList<TwitterCategoryObject.TwitterCategory> items;
    /**
     * Pool of sponsors still to be shown; entries are removed as banners are drawn, and the pool
     * keeps the application's order until its first refill shuffles it.
     */
    private ArrayList<Sponsor> sponsoren;
    private ArrayList<Sponsor> alreadyShown;
    private LayoutInflater vi;
    private Sponsor lastSponsor;
    private MobowskiMain main;

    public TwitterCategoryListAdapter(Context context,ArrayList<TwitterCategoryObject.TwitterCategory> items) {
            super(context, 0, items);
       this.context = context;
       this.items = items;
       vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       main = (MobowskiMain)context.getApplicationContext();  
       
      	List<Sponsor> copy = main.getSponsoren();
  		 sponsoren = new ArrayList<Sponsor>();
  		 alreadyShown = new ArrayList<Sponsor>();
       sponsoren.addAll(copy);
    }
    

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TwitterCategoryObject.TwitterCategory i = items.get(position);
		
		// A banner row draws a fresh sponsor on every call, so a banner that scrolls back into
		// view can show a different sponsor.
		if(i.getName().equalsIgnoreCase("banner"))
		{
			
			if(main.getSponsoren().size()>0)
			{
				v = vi.inflate(R.layout.banner, null);
				
 				if(sponsoren.size() == 0){
 					
 					//reset
                	List<Sponsor> copy = main.getSponsoren();
 					sponsoren = new ArrayList<Sponsor>();
 					sponsoren.addAll(copy);
 			           long seed = System.nanoTime();
 			           Collections.shuffle(sponsoren, new Random(seed));
 				}
 				
 				Random rand = new Random();
 				int r = rand.nextInt(sponsoren.size());
 				
	 			for(Sponsor s : sponsoren){
	 				for(Sponsor shown : alreadyShown){
	 					// For each pair of a pooled sponsor and an already shown sponsor with the
	 					// same name, the start index moves one step forward, wrapping to 0.
	 					if(s.getName().equalsIgnoreCase(shown.getName())){ r+=1; if(r>=sponsoren.size()){r = 0;}}}}
 				
 				// The size check keeps this loop from searching for an alternative when only one
 				// sponsor remains in the pool.
 				if(lastSponsor != null && sponsoren.size() > 1){
					while(sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())){r+=1;if(r>= sponsoren.size()){r=0;}}}

 				//CREATE NEW TILE BASED ON SPONSOR
 		        ((Sponsor) v).setName(sponsoren.get(r).getName());
 			    ((Sponsor) v).setURL(sponsoren.get(r).getURL());
 			    ((Sponsor) v).setImageID(sponsoren.get(r).getImageID());
 			    ((Sponsor) v).image = sponsoren.get(r).image;
 				((Sponsor) v).setImageBitmap(sponsoren.get(r).image); 					
 				alreadyShown.add(sponsoren.get(r));
 					
 				lastSponsor = sponsoren.get(r);
 	 		        sponsoren.remove(r);

 	 				v.setOnClickListener(new View.OnClickListener()
 	 				{
 					 	
 		         		@Override
 					 	public void onClick(View v)
 		         		{
 		         			((Sponsor)v).clickAction();
 		         		}
 		     		});
 	 		        
			}else{
				v = vi.inflate(R.layout.filler, null);	
			}
		}
		else if (i != null)
		{
			v = vi.inflate(R.layout.list_item_entry, null);			
			TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);			
			if (title != null) {
				// The three checks are independent, so a name containing several markers ends with
				// the hashtag form; any other name keeps the layout's default title.
				if(i.getName().contains("Username")){ title.setText(""+i.getTag()); }
				if(i.getName().contains("Mention")){ title.setText("@"+i.getTag()); }
				if(i.getName().contains("HashTag")){ title.setText("#"+i.getTag()); }
			}
		}
		return v;
	}    
 
}
