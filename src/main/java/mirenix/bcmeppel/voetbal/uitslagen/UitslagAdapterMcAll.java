/*
 * A list adapter for match results that draws only date headers and match rows; it has no banner
 * case. Header dates arrive as yyyy-MM-dd and are shown as a Dutch "d MMMM". A missing score is
 * shown as an empty string.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;

public class UitslagAdapterMcAll extends ArrayAdapter<UitslagDataObject> {
    private Context context;

	private LayoutInflater vi;
    private ArrayList<UitslagDataObject> items;

    private MobowskiMain main;
    private ArrayList<Sponsor> sponsoren;
    private ArrayList<Sponsor> alreadyShown;
	private Sponsor lastSponsor;
	Locale locale = new Locale("nl");
	/**
	 * Parses dates such as "2013-09-07", which daymonth then renders as "7 september".
	 */
	SimpleDateFormat yearmonthday = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat daymonth = new SimpleDateFormat("d MMMM",locale);
	Date date = new Date();

    /**
     * Returns false for every position, so no row responds to list selection.
     */
    @Override
	public boolean isEnabled(int i) {
		return false;
    }
    
    
    public UitslagAdapterMcAll(Context context, ArrayList<UitslagDataObject> items) {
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
            
            
            // For a null item, convertView is returned unchanged.
            if (item != null) {
            	if (item.isSection()) {
            		
            		// convertView is reused only if it has the header's child view; otherwise a
            		// fresh header is inflated.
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
    		        
    		        sectionView.setText(" " + datum);
                    	
                } else {
	            	if (v == null || v.findViewById(R.id.uitslag_teamnamen) == null) {
	                    v = vi.inflate(R.layout.voetbal_uitslag_entry, null);
	            	}

	            	TextView title = (TextView)v.findViewById(R.id.uitslag_teamnamen);
	                title.setText(new StringBuilder().append(item.getTeam_thuis()).append(" - ").append(item.getTeam_uit()).toString());
	                
	                TextView score = (TextView)v.findViewById(R.id.uitslag_score);
	                
	                // Null scores become empty, so an unplayed match shows " - "; team names get
	                // no such guard.
	                String scoreThuis = item.getScore_thuis();
	                String scoreUit = item.getScore_uit();
	                if (scoreThuis==null) {
	                	scoreThuis = "";
	                }
	                if (scoreUit==null) {
	                	scoreUit = "";
	                }
	                score.setText(new StringBuilder().append(scoreThuis).append(" - ").append(scoreUit).toString());          
                }
            }
            return v;
    }

}
