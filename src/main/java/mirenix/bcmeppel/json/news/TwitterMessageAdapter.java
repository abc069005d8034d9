/*
 * Renders a feed of tweets in which entries whose date field is "banner" become sponsor tiles and
 * all others become tweet rows with poster, text, relative age and profile picture. Sponsor choice
 * follows the same pool scheme as TwitterCategoryListAdapter: a private copy of the application's
 * sponsors is drained one per banner draw, refilled and shuffled when empty, and steered away from
 * the sponsor shown just before when more than one remains. Tweet ages come from calculateTime,
 * fed with the time elapsed since the parsed tweet date. Profile pictures are downloaded on demand
 * and kept in one shared bitmap.
 */
package mirenix.bcmeppel.json.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;

public class TwitterMessageAdapter extends ArrayAdapter<TweetObjectList.TweetObject> {

	
    private Context context;
    private ArrayList<TweetObjectList.TweetObject> items;
    private ArrayList<Sponsor> sponsoren;
    private ArrayList<Sponsor> alreadyShown;
    private LayoutInflater vi;
    private MobowskiMain main;
    /**
     * Most recently downloaded profile picture, shared by all rows; a row whose URL is contained
     * in imageLink reuses it instead of downloading again.
     */
    private Bitmap bm = null;
    private String imageLink = "";
    private Sponsor lastSponsor = null;
    
    public TwitterMessageAdapter(Context context,ArrayList<TweetObjectList.TweetObject> items) {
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
	   
	   /**
	    * Turns an elapsed time in milliseconds into a phrase by splitting it into second, minute,
	    * hour, day, week and month components, each taken modulo the next unit. The checks run
	    * from smallest to largest and each match overwrites time, so the largest nonzero unit
	    * decides: 7,500,000 ms gives minutes 5 and hours 2 and ends as "About 2 hours ago."; when
	    * no check matches, null is returned.
	    */
	   public String calculateTime(long milliseconds) 
	   {

		   String time = null;
		   long secondsLenght = 1000;
		   long minuteLenght = (1000 * 60);
		   long hourLenght = (1000 * 60 * 60);
		   long dayLenght = (1000 * 60 * 60 * 24);
		   long weekLenght = (1000 * 60 * 60 * 24 * 7);
		   // The long literal keeps the year product, 31,536,000,000, from overflowing int; one
		   // twelfth of it gives 2,628,000,000 ms per month.
		   long monthLenght = (1000L * 60 * 60 * 24 * 365 / 12); 

		   int seconds = (int) (milliseconds / secondsLenght) % 60 ;
		   int minutes = (int) ((milliseconds / (minuteLenght)) % 60);
		   int hours   = (int) ((milliseconds / (hourLenght)) % 24);
		   int days   = (int) ((milliseconds / (dayLenght)) % 7);
		   // Each unit wraps at the next, so 10 days gives days 3 and weeks 1 and ends as "About a
		   // week ago."
		   int weeks   = (int) ((milliseconds / (weekLenght)) % 4);
		   int months   = (int) ((milliseconds / (monthLenght)) % 12);

		   if(seconds > 0 && seconds < 10 ){ time = "Just now"; }

		   if(seconds > 10 && seconds < 30 ){ time = "About 30 seconds ago."; }

		   if(seconds > 30 && seconds < 59 ){ time = "About a minute ago";	}

		   if(minutes > 1){ time = "About "+minutes+" minutes ago."; }

		   if(hours == 1){ time = "About an hour ago."; }

		   if(hours > 1){ time = "About "+hours+" hours ago."; }

		   if(days == 1){ time = "About a day ago.";}

		   if(days > 1){ time = "About "+days+" days ago."; }

		   if(weeks == 1){ time = "About a week ago."; }

		   if(weeks > 1){ time = "About "+weeks+" weeks ago."; }

		   if(months == 1){ time = "About a month ago."; }

		   if(months > 1){ time = "About "+months+" months ago."; }

		   System.out.println(months+":"+weeks+":"+days+":"+hours+":"+minutes+":"+seconds);
		   
		  return time;
	   } 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Log.e("stuff","total = "+items.size()+" position = "+position);
			View v = convertView;
			TweetObjectList.TweetObject i = items.get(position);
			
			// Banner entries are placeholders that TwitterMessageList inserts with "banner" in
			// place of a date; each draw takes a new sponsor from the pool.
			if (i.getTweetDate().equalsIgnoreCase("banner")) {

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
 	 				
 		 			// Every name match between the pool and the already shown sponsors moves the
 		 			// random start one step forward, wrapping to 0.
 		 			for(Sponsor s : sponsoren){
 		 				for(Sponsor shown : alreadyShown){
 		 					if(s.getName().equalsIgnoreCase(shown.getName())){ r+=1; if(r>=sponsoren.size()){r = 0;}}}}
 	 				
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

 	 		        v.setOnClickListener(new View.OnClickListener(){
 	 		         @Override
 	 		         public void onClick(View v){((Sponsor)v).clickAction();}});
 	 		        
				}else{
					v = vi.inflate(R.layout.filler, null);
				}
				
				
				
			}
			else
			{
				if (i != null) {
					
					// A recycled view is kept only when it holds the tweet name field; otherwise,
					// as for a null view, the tweet layout is inflated anew.
					if(v == null || v.findViewById(R.id.twitterMessageName) == null)
					{
			   			  v = vi.inflate(R.layout.twitter_feed_main, null);    						
					}
			   	 
			   			  TextView username = (TextView) v.findViewById(R.id.twitterMessageName);				
			   			  TextView message = (TextView) v.findViewById(R.id.twitterMessageMessage); 
			   			  TextView time = (TextView) v.findViewById(R.id.twitterTime); 
			   			  ImageView image = (ImageView) v.findViewById(R.id.twitterDisplayPic);
			   			  
			   			  
			   			  username.setText(i.getPoster());
			   			  message.setText(i.getTweet());
			   	 
						try{
							
							// Show how long ago the tweet was posted
							String input = i.getTweetDate();
							// SimpleDateFormat parses this pattern without a zone, so the date is
							// read in the device's default time zone before its age is taken
							// against the current clock.
							String format = "yyyy-MM-dd'T'HH:mm:ss";
							SimpleDateFormat sdf = new SimpleDateFormat(format);
							Date d = sdf.parse(input);
							
							Log.e("Got time",""+d.getTime());
							Log.e("Current time",""+System.currentTimeMillis());
							long millis = System.currentTimeMillis() - d.getTime();
							
							time.setText(calculateTime(millis));
							
						}catch (Exception e1) {
							e1.printStackTrace();
							// If parsing fails, the raw date and time parts are shown, split at
							// the 'T'; a date without a 'T' shows as it is.
							String[] timeStr = i.getTweetDate().split("T");
							time.setText(timeStr.length > 1 ? timeStr[0] + " " + timeStr[1] : i.getTweetDate());
						}
						
						 String imageURL = i.getProfileImageURL();
			   			 // A download happens only when this URL is not part of the last
			   			 // downloaded link, so rows drawn one after another with the same picture
			   			 // URL fetch it once and share bm.
			   			 if(!imageLink.contains(imageURL))
			   			 {
			 				imageURL = i.getProfileImageURL();
			 				imageLink = imageURL;

			   		    try {
			   		        URL url = new URL(imageURL);
			   		        URLConnection conn = url.openConnection();
			   		        conn.connect();
			   		        InputStream is = conn.getInputStream();
			   		        BufferedInputStream bis = new BufferedInputStream(is);
			   		        bm = BitmapFactory.decodeStream(bis);
			   		        bis.close();
			   		        is.close();

			 	   			image.setImageBitmap(bm);
			   		    } catch (IOException e) {
			   		        Log.e("DEBUGTAG", "Remote Image Exception", e);
			   		    }
			   			 }
			   			else
			   			{
			   				image.setImageBitmap(bm);
			   			}
				}
			}

			return v;
		}
}
