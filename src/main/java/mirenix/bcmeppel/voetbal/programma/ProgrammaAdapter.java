/*
 * Turns a list of MatchDataObject rows into views of three kinds: a sponsor banner for the
 * "banner" marker row, a date header for section rows and a time-plus-teams line for matches.
 * Sponsors come from the application object. A working pool is drawn from at random and shrinks by
 * one per banner, each shown sponsor is recorded, and the pool is refilled and shuffled once it
 * runs dry. Header and match rows reuse convertView only when it contains the expected text view.
 */
package mirenix.bcmeppel.voetbal.programma;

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

public class ProgrammaAdapter extends ArrayAdapter<MatchDataObject> {
	private Context context;
	LayoutInflater vi;
	/**
	 * The Dutch locale makes month names in headers come out in Dutch.
	 */
	Locale locale = new Locale("nl");
	SimpleDateFormat yearmonthday = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat daymonth = new SimpleDateFormat("d MMMM",locale);
	/**
	 * Holds the last parsed header date. When a parse fails, the previous value is formatted
	 * instead.
	 */
	Date date = new Date();
	
	// Inhouse values
	MobowskiMain main;
	private ArrayList<Sponsor> sponsoren;
	/**
	 * Grows with each banner shown and is never cleared in this class.
	 */
	private ArrayList<Sponsor> alreadyShown;
	ArrayList<MatchDataObject> items;
	/**
	 * Lets the adapter avoid showing the same sponsor name twice in a row when more than one
	 * sponsor remains in the pool.
	 */
	private Sponsor lastSponsor;
	
	public ProgrammaAdapter(Context context, ArrayList<MatchDataObject> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main = (MobowskiMain) context.getApplicationContext();
		final List<Sponsor> copy = main.getSponsoren();
		this.sponsoren = new ArrayList<Sponsor>();
		this.alreadyShown = new ArrayList<Sponsor>();
		// The pool starts in the application's order and is only shuffled when it is refilled.
		sponsoren.addAll( copy );
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		final MatchDataObject item = items.get(position);
		if (item.getMutatie() != null && item.getMutatie().equalsIgnoreCase("banner"))
		{
			// Add a banner as last item
			if (main.getSponsoren().size() > 0){
				v = vi.inflate(R.layout.banner, null);
				// Sponsoren
				// Check if all have been seen.
				if (sponsoren.size() == 0)
				{
					final List<Sponsor> copy = main.getSponsoren( );
					this.sponsoren = new ArrayList<Sponsor>( );
					sponsoren.addAll( copy );
					long seed = System.nanoTime();
					Collections.shuffle(sponsoren, new Random(seed));
				}
				
				// Show random sponsor.
				Random rand = new Random();
				int r = rand.nextInt(sponsoren.size());

				// However, if the sponsor with ID already exists, show next one.
				for (Sponsor s: sponsoren ){
					for (Sponsor shown: alreadyShown) {
						if (s.getName().equalsIgnoreCase(shown.getName())){
							r++;
							if (r >= sponsoren.size())
								r = 0;
						}
					}
				}
				
				if (lastSponsor != null && sponsoren.size() > 1)
					while (sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName())) {
						r++;
						if (r >= sponsoren.size())
							r = 0;
					}
				((Sponsor)v).setName(sponsoren.get(r).getName());
				((Sponsor)v).setURL(sponsoren.get(r).getURL());
				((Sponsor)v).setImageID(sponsoren.get(r).getImageID());
				((Sponsor)v).image = sponsoren.get(r).image;
				((Sponsor)v).setImageBitmap(sponsoren.get(r).image);
				alreadyShown.add(sponsoren.get(r));
				lastSponsor = sponsoren.get(r);
				// Removing the pick means each sponsor appears at most once per pool cycle.
				sponsoren.remove(r);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((Sponsor) v).clickAction();
					}
				});
			}
			else {
				v = vi.inflate(R.layout.filler, null);
			}
		}
		else if (item != null)
		{	
			if (item.isSection())
			{
				
				if (v == null || (v.findViewById(R.id.agenda_title) == null) ){
					v = vi.inflate(R.layout.agenda_title, null);
				}
				
				// Headers drop their listeners, so a recycled match view does not stay clickable.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				
				final TextView sectionView = (TextView) v.findViewById(R.id.agenda_title);
				String datum = item.getDatum_US();
				try 
				{
					date = yearmonthday.parse(datum);
				} 
				catch ( ParseException e ) 
				{
					e.printStackTrace();
				}
				datum = daymonth.format(date);
				sectionView.setText(" " + datum);
			}
			else
			{
				
				if (v == null || (v.findViewById(R.id.list_item_entry_title) == null) )
				{
					v = vi.inflate(R.layout.list_item_entry, null);
				}

				final TextView title = (TextView)v.findViewById(R.id.list_item_entry_title);
				String text;
				String tijd = item.getAanvang();
				// Example: "14:30:00" gives "14:30", and the row reads "14:30   Home - Away".
				tijd = tijd.substring(0, 5);
			    text = tijd + "   " + item.getTeam_thuis() + " - " + item.getTeam_uit();
				title.setText(text);
			}

		}
		return v;
	}
}
