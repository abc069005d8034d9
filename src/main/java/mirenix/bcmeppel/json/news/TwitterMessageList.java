/*
 * Shows the tweets of one app and feed ID as a list, padded with sponsor banner placeholders. Each
 * onStart clears the list and starts a worker thread that posts updateInterface to a handler.
 * updateInterface adjusts the list layout to the saved player settings and starts
 * GetTwitterNewsTask. That task fetches the feed over HTTP in the background and parses it with
 * Gson. Back on the main thread, it rebuilds the entry list with banners and hands it to a new
 * TwitterMessageAdapter, while a non-cancelable progress dialog is shown.
 */
package mirenix.bcmeppel.json.news;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import mirenix.bcmeppel.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class TwitterMessageList extends ListFragment{

    private ProgressDialog pd;
    private List<TweetObjectList.TweetObject> tweetsList = new ArrayList<TweetObjectList.TweetObject>();
    private TwitterMessageAdapter adapter;
    private ListView listview;
    private String tag;
    private String name;
    
    private String appID;
    private int tweetID;
	private int checkValue = 3;
    
	//Pagination Stuff
	private int page = 1;
    /**
     * The handler binds to the looper of the thread that constructs the fragment, so runnables
     * posted from the worker thread run there.
     */
    final Handler mHandler = new Handler();
    final Runnable mUpdateResults = new Runnable(){
      public void run(){ updateInterface(); }
    };

  /**
   * Both IDs are kept for the request that updateInterface starts.
   */
  public TwitterMessageList(String appID,int tweetID){  
	  this.appID = appID;
	  this.tweetID = tweetID;
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.twitter_feed_list, container, false);
	}
	
	@Override
	  public void onStart(){
	    super.onStart();
	    
	    page = 1;
		// The list is emptied here because onPostExecute appends to it rather than replacing it.
		tweetsList = new ArrayList<TweetObjectList.TweetObject>();
	    runDataProcessing();
  }
	
	@Override
	  public void onResume(){
	    super.onResume();
	    
	    //just reset the page
	    page = 1;
	  }
	//Posts the interface update to the handler from a worker thread
	protected void runDataProcessing(){

	    Thread t = new Thread(){
	      public void run(){
	    	  
	    	  Looper.prepare();
	    	  mHandler.post(mUpdateResults);
	      }
	    };
	    t.start();
	  }  
	
	private void updateInterface() {
		listview = getListView();


		{
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			boolean hadPlayer = app_preferences.getBoolean("hasplayer",false);
		    boolean visible = app_preferences.getBoolean("playerVis",false);
	    
		    // With no saved player, or one that is not visible, the list is set to fill its parent
		    // with no margins; otherwise its layout is left as inflated.
		    if(!hadPlayer || !visible)
		  		{
					// without a visible player the list fills the whole space
						LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT );
						ilp.setMargins(0,0,0,0);
					 listview.setLayoutParams(ilp);		

					}

		}		

		// The three parameters are the service endpoint, the app ID and the tweet ID, in the order
		// doInBackground reads them.
		new GetTwitterNewsTask().execute(new String[] { "http://www.appservice.example/service/NewsService.asmx/GetTwitterNewsDetail",appID,""+tweetID });	
	}	
	
	 public class GetTwitterNewsTask extends AsyncTask<String, Void, TweetObjectList>{
	 		private String res;
		    @Override
		    protected void onPreExecute(){
		      super.onPreExecute();
		      // The dialog is indeterminate and not cancelable; both return paths of onPostExecute
		      // dismiss it.
		      pd = ProgressDialog.show(getActivity(),"One moment please...","Loading tweets...",true,false);
		    }

		    @Override
		    protected TweetObjectList doInBackground(String... params){
		      try{
	 		        HttpParams httpParameters = new BasicHttpParams();
	 		        // Connecting may take up to 3 s and waiting for data up to 5 s before the
	 		        // request fails into the catch blocks below.
	 		        int timeoutConnection = 3000;
	 		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	 		        int timeoutSocket = 5000;
	 		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	 		        
                DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	 		      // The query always asks for page 1 with up to 1000 rows.
	 		      String url = params[0] + "?iAppID="+params[1]+"&iTweetID="+params[2]+"&intPageNumber="+1+"&intRowsPerPage="+1000;
	 		      Log.w("url", url);	                
                HttpGet request = new HttpGet(url);
                HttpResponse response = httpclient.execute(request);
           		res = EntityUtils.toString(response.getEntity());

		      }

 		      catch(SocketTimeoutException e){
 		        System.out.println("Socket timeout."); 
 		      }

 		      catch(Exception e){
 		        e.printStackTrace();
 		        
 		      }
		      
		      // If the request threw, res stays null. Gson returns null for null input, and a reply
		      // that is no JSON leaves twitlist null too; onPostExecute then only closes the dialog.
		      TweetObjectList twitlist = null;
		      try{
		        twitlist = new Gson().fromJson(res, TweetObjectList.class);
		      }
		      catch(Exception e){
		        e.printStackTrace();
		      }
		      return twitlist;
		    }

		    @Override
		    protected void onPostExecute(TweetObjectList result){
		      super.onPostExecute(result);
		      if(result == null){
		        pd.dismiss();
		        return;
		      }
		      checkValue = 3;
		      for(TweetObjectList.TweetObject t : result.getTwitterData()){
		    	  TweetObjectList.TweetObject tweetO = result.new TweetObject();
		    	  tweetO.setPoster(t.getPoster());
		    	  tweetO.setTweet(t.getTweet());
		    	  tweetO.setTweetDate(t.getTweetDate());
		    	  tweetO.setProfileImageURL(t.getProfileImageURL());

		    	  //banner ads
		    	  if(tweetsList.size()>0)
		    	  {
		       // Starting from an empty list, a banner goes in before the 4th tweet and checkValue
		       // then grows by 4 per banner, so with 10 tweets banners land at indexes 3, 7 and
		       // 11, after every three tweets.
		       if(tweetsList.size() % checkValue == 0)
		       {
		    	   TweetObjectList.TweetObject banner = result.new TweetObject();
		    	   banner.setTweetDate("banner");
		    	   checkValue+=4;
		    	   tweetsList.add(banner);
		       }
		    	  }

		    	tweetsList.add(tweetO);
			    }	
		      
			      //add a closing banner unless there are exactly 4 or more than 6 tweets
		      if(result.getTwitterData().size() == 4 || result.getTwitterData().size() > 6)
			      {
				      
			      }
			      else
			      {
		    	   // For 3 tweets the list ends as three rows and one banner; an empty feed leaves
		    	   // a banner alone, so the adapter still draws one sponsor tile.
		    	   TweetObjectList.TweetObject banner = result.new TweetObject();
		    	   banner.setTweetDate("banner");
		    	   tweetsList.add(banner);
			      }
			        
			        Log.e("Tweetsize","Tweetlist size "+tweetsList.size());
					// A fresh adapter is built for each result, so its sponsor pool and last shown
					// sponsor start over.
					adapter = new TwitterMessageAdapter(getActivity(),(ArrayList<TweetObjectList.TweetObject>)tweetsList);
					adapter.notifyDataSetChanged();
					listview.setAdapter(adapter);

			        //Remove the progress Dialog
		      pd.dismiss();
		    }
		}	 
	 
	
	
}
