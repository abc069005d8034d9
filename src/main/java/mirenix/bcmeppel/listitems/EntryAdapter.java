/*
 * Builds list rows from Item objects. A link whose URL is "banner" becomes a sponsor banner, a
 * section becomes a header row and any other link becomes an entry row. Banners draw from a
 * private pool copied from the sponsor list of MobowskiMain. Each sponsor shown is removed from
 * the pool and remembered in alreadyShown and lastSponsor. Once the pool runs empty it is refilled
 * and shuffled. This state persists across getView calls, so the banner a row gets depends on the
 * order in which rows are requested.
 */
package mirenix.bcmeppel.listitems;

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

public class EntryAdapter extends ArrayAdapter<Item>{

    private Context context;
    private ArrayList<Item> items;
    private LayoutInflater vi;
    private MobowskiMain main;
    /**
     * Pool of sponsors not yet shown in the current round; it is its own ArrayList, so removing
     * from it leaves the application's list untouched.
     */
    private ArrayList<Sponsor> sponsoren;
    /**
     * Every sponsor shown so far; entries are added but never removed, so it keeps growing across
     * refills.
     */
    private ArrayList<Sponsor> alreadyShown;
    private Sponsor lastSponsor;



    public EntryAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        main = (MobowskiMain) context.getApplicationContext();
        List<Sponsor> copy = main.getSponsoren();
        sponsoren = new ArrayList<Sponsor>();
        alreadyShown = new ArrayList<Sponsor>();
        // The first round keeps the application's order; only later refills are shuffled.
        sponsoren.addAll(copy);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;


        final Item i = items.get(position);


        // The URL text "banner", in any letter case, marks a sponsor slot rather than a link.
        if(((LinkItem)i).URL.equalsIgnoreCase("banner")){
            if(main.getSponsoren().size()>0){
                // Each branch inflates a fresh layout rather than reusing convertView; the banner
                // layout's root is used directly as a Sponsor view below.
                v = vi.inflate(R.layout.banner, null);
                // Refill and reshuffle the pool once every sponsor has been shown
                if(sponsoren.size()==0){
                    List<Sponsor> copy = main.getSponsoren();
                    sponsoren = new ArrayList<Sponsor>();
                    sponsoren.addAll(copy);
                    long seed = System.nanoTime();
                    Collections.shuffle(sponsoren, new Random(seed));
                }

                Random rand = new Random();
                int r = rand.nextInt(sponsoren.size());

                // Each pair of a pool sponsor and an earlier shown sponsor with the same name
                // moves r one step. Example: with 4 sponsors left and r = 3, one such pair wraps r
                // to 0.
                for(Sponsor s:sponsoren){
                    for(Sponsor shown:alreadyShown){
                        if(s.getName().equalsIgnoreCase(shown.getName())){
                            r++;
                            if(r>=sponsoren.size())
                                r=0;
                        }
                    }
                }
                // Avoid showing the same sponsor twice in a row
                if(lastSponsor!=null && sponsoren.size()>1)
                    while(sponsoren.get(r).getName().equalsIgnoreCase(lastSponsor.getName()))
                    {
                        r++;
                        if(r>=sponsoren.size())
                            r=0;
                    }

                ((Sponsor) v).setName(sponsoren.get(r).getName());
                ((Sponsor) v).setURL(sponsoren.get(r).getURL());
                ((Sponsor) v).setImageID(sponsoren.get(r).getImageID());
                ((Sponsor) v).image = sponsoren.get(r).image;
                ((Sponsor) v).setImageBitmap(sponsoren.get(r).image);
                // The pick goes into alreadyShown and lastSponsor before it leaves the pool, so
                // the next banner sees it in both checks; when this removes the last entry, the
                // next banner triggers the refill above.
                alreadyShown.add(sponsoren.get(r));
                lastSponsor = sponsoren.get(r);
                sponsoren.remove(r);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Sponsor) v).clickAction();
                    }
                });

            }else
                v = vi.inflate(R.layout.filler, null);

        } else {
            if (i != null) {
                if(i.isSection()){
                    SectionItem si = (SectionItem)i;
                    v = vi.inflate(R.layout.list_item_section, null);

                    // Clearing both listeners and long-click keeps the header row from reacting to
                    // taps.
                    v.setOnClickListener(null);
                    v.setOnLongClickListener(null);
                    v.setLongClickable(false);

                    final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
                    sectionView.setText(si.getTitle());
                }else{
                    LinkItem ei = (LinkItem)i;
                    v = vi.inflate(R.layout.list_item_entry, null);
                    final TextView title = (TextView)v.findViewById(R.id.list_item_entry_title);

                    // The title is set only when the entry layout actually has a title view.
                    if (title != null) title.setText(ei.title);

                }
            }
        }
        return v;
    }

}
