/*
 * Lists the videos of a YouTube playlist, or a choice of playlists when the web service returns
 * several, and opens a tapped entry in a new fragment. Each start clears the list, shows a
 * progress dialog and runs checkAlbumKeys on a worker thread. That method either fetches the album
 * list from the web service or goes straight to parseXML for a known album key, and both paths
 * fill the shared videos list. The worker then posts mUpdateResults through mHandler, and
 * updateInterface dismisses the dialog and binds the list to a VideoListAdapter. Banner slots,
 * marked by the id "banner", are mixed into the list, and checkValue tracks where the next one
 * goes.
 */
package mirenix.bcmeppel.menusections;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.video.SingleVideoOverview;
import mirenix.bcmeppel.video.VideoListAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * @Description: Class that displays the video lists and opens the selected video in SingleVideoOverview.
 * 
 **/

/* List of videos */
public class VideoList extends ListFragment {
	/* Initialise */
	private final String playlist_stub = "https://gdata.youtube.com/feeds/api/playlists/";
	/**
	 * Passed unchanged to the web service and to the fragments opened from the list.
	 */
	private String appID; /* These are ID's that are passed to the webservice */
	private String formID;
	/**
	 * Set by the five-argument constructor or by checkAlbumKeys. When set, it is appended to
	 * playlist_stub to form the feed address, and getID splits entry ids on it.
	 */
	private String albumKey; /* This key is used for Youtube playlists*/
	private String feedID;
	private String title;
	/**
	 * The list size at which the next banner slot is inserted. It grows by 4 after each banner and
	 * is reset to 3 on every start.
	 */
	private int checkValue = 3;

	/**
	 * Holds the album list parsed from the web service, so that createChoiceList can read it.
	 */
	private VideoIDObject vidID;
	private ArrayList<VideoListObject> videos = new ArrayList<VideoListObject>();
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. The worker thread posts its
	 * results through it.
	 */
	final Handler mHandler = new Handler();
	private ProgressDialog pd;
	
	public VideoList(String appID, String formID, String title){
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}

	/**
	 * Used for an album picked from a choice list. A non-null album key makes checkAlbumKeys skip
	 * the web service.
	 */
	public VideoList(String appID, String formID, String title, String feedID, String albumKey){
		this.appID = appID;
		this.formID = formID;
		this.title = title;
		this.albumKey = albumKey;
		this.feedID = feedID;
	}

	/* Fill videoobject */
	public class VideoListObject {
		/**
		 * True marks a playlist entry; tapping it opens another VideoList instead of a video.
		 */
		Boolean album = false;
		String id;
		String title;
		String link;
		String feedID;
		/* Getters & Setters */
		public Boolean isAlbum(){
			return album;
		}
		public void setIsAlbum(Boolean set){
			album = set;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public void setFeedID(String feedID){
			this.feedID = feedID;
		}
		public String getFeedID(){
			return feedID;
		}
		
		public void print() {
			System.out.println("Titel: " + title + "   Video :" + link);
		}
		
	}
	
	/* Class to fill lists with data */
	public class VideoIDObject {
		/**
		 * The field names match the JSON keys that Gson fills, so renaming a field stops that key
		 * from being read.
		 */
		class VideoObject {
			
			String name;
			Boolean flg_CommentsEnabled;
			Boolean flg_LikeEnabled;
			String ApiGUID;
			String FeedID;
			
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public Boolean getFlg_CommentsEnabled() {
				return flg_CommentsEnabled;
			}
			public void setFlg_CommentsEnabled(Boolean flg_CommentsEnabled) {
				this.flg_CommentsEnabled = flg_CommentsEnabled;
			}
			public Boolean getFlg_LikeEnabled() {
				return flg_LikeEnabled;
			}
			public void setFlg_LikeEnabled(Boolean flg_LikeEnabled) {
				this.flg_LikeEnabled = flg_LikeEnabled;
			}
			public String getApiGUID() {
				return ApiGUID;
			}
			public String getFeedID(){
				return FeedID;
			}
			
        } /* Class that parses json */
        /**
         * Gson fills this from the response's Album array. getAlbum throws when the index falls
         * outside the array.
         */
        public List<VideoObject> Album;
        public VideoObject getAlbum(int index) {
            return Album.get(index);
        }
	}

	/* Select layout */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.albumlist, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		final TextView screenTitle = (TextView) getActivity().findViewById(R.id.albumScreenTitle);
		screenTitle.setText(title);
		// A new list each time, so a restart does not append to the list that is shown.
		videos = new ArrayList<VideoListObject>();
		// Restarting the counter at 3 keeps banner positions the same each time the list is
		// rebuilt.
		checkValue = 3;
		runDataProcessing();
	}
	
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	updateInterface();
        }
    };
    
    private void updateInterface(){
    	  // Runs through the handler after checkAlbumKeys returns, whether or not any videos were
    	  // found.
    	  pd.dismiss();
    	  final ListView listview = getListView();
    	  LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
  		  final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
  		  Boolean hadPlayer = app_preferences.getBoolean("hasplayer", false);
  		  Boolean visible = app_preferences.getBoolean("playerVis", false);
  		  
  		  // The margins are cleared when no player was recorded or the player is hidden. Otherwise
  		  // the list keeps the layout parameters from its layout file.
  		  if(hadPlayer == false || visible == false){
  			  param.setMargins(0, 0, 0, 0);
  	    	  listview.setLayoutParams(param);
  		  }
    	  
    	  VideoListAdapter adapter = new VideoListAdapter(getActivity(), videos);
    	  setListAdapter(adapter);
    }
	
	protected void runDataProcessing() {
		 // Dismissing the earlier dialog keeps repeated starts from stacking dialogs on top of
		 // each other.
		 if (pd != null)
			 pd.dismiss();
		 // The dialog is indeterminate and cannot be cancelled, so it stays until updateInterface
		 // dismisses it.
		 pd = ProgressDialog.show(getActivity(), "One moment please...",
		        "Processing data...", true, false);

		    Thread t = new Thread() {

		        public void run() {
		        	// Gives the worker thread its own looper, so code running on it can create
		        	// Handlers.
		        	Looper.prepare();
		        	checkAlbumKeys(); /* Check for null values & parse xml */
		        	// The list update is posted, not called, so it runs on the handler's thread,
		        	// where the views are touched.
		        	mHandler.post(mUpdateResults);
		        }
		    };
		    t.start();
	}
	
	public void checkAlbumKeys(){
		 // The web service is asked for albums only when both the album key and the feed ID are
		 // missing. Otherwise the stored key goes straight to parseXML.
		 if(albumKey == null && feedID == null){
    		 System.out.println("Lege albumkey: " + albumKey + " of lege feedID: " + feedID);
		     
    		 /* Call webservice to get youtube-playlists */
             String baseUrl = getActivity().getString(R.string.getalbumsLive);
             WebService webService = new WebService(baseUrl);
             
             String response;
             
	   		 Map<String, String> params = new HashMap<String, String>();
	   		 params.put("iAppID", appID);
	   		 params.put("iFormID", formID);
	   		 params.put("iMediaType", "Video");
	   		 response = webService.webGet("", params);
	   		 System.out.println("Returns: " + response);
	   		 
	   		 try {
		   			Gson gson = new Gson();
		   			vidID = gson.fromJson(response, VideoIDObject.class);
		   			
		   			// An empty Album array or a null response makes this line throw; the catch
		   			// absorbs it and the list stays empty. A single album is opened directly, and
		   			// several albums become a choice list.
		   			if(vidID.getAlbum(0).getApiGUID() != null){
		   				if(vidID.Album.size() == 1){
		   					albumKey = vidID.getAlbum(0).getApiGUID();
		   					feedID = vidID.getAlbum(0).getFeedID();
		   					parseXML(playlist_stub+albumKey);
		   				}else if(vidID.Album.size() > 1){
		   					createChoiceList();
		   				}
		   			}
	   		    } catch (Exception e) {
	   		            e.printStackTrace();
	   		    }
    		 
    	 }else{
    		 parseXML(playlist_stub+albumKey);
    	 }		
	}
	
	/* Make selectable list from albums */
	public void createChoiceList(){
		// checkValue starts at 3, so a banner goes in when the list holds 3 entries and checkValue
		// becomes 7. The next banner goes in at 7 (checkValue becomes 11), then at 11, so banners
		// land at indexes 3, 7, 11 and so on, in every fourth slot.
		for(int x = 0; x < vidID.Album.size(); x++){
			VideoIDObject.VideoObject vidObject = vidID.Album.get(x);
			VideoListObject videoInfo = new VideoListObject();
			videoInfo.setTitle(vidObject.getName());
			videoInfo.setIsAlbum(true);
			videoInfo.setId(vidObject.getApiGUID());
			videoInfo.setFeedID(vidObject.getFeedID());
			
			/* Insert a banner slot at regular intervals */
			if (videos.size() > 0 && videos.size() % checkValue == 0) {
				VideoListObject banner = new VideoListObject();
				banner.id = "banner";
				checkValue = checkValue + 4;
				videos.add(banner);
			}
			videos.add(videoInfo);
		}
		// Short lists get one banner at the end. Two albums give a list of 3. Four albums give 6:
		// the banner at index 3 plus the one at the end. An empty list becomes a single banner.
		if (videos.size() != 4 && videos.size() <= 6) { /* Add a trailing banner slot to short lists */
			VideoListObject banner = new VideoListObject();
			banner.id = "banner";
			videos.add(banner);
		}
	
	}

	/* Parse XML to get the videos info, and url */
	public void parseXML(String strURL) {
		URLConnection urlConn = null;
		try {
			URL url = new URL(strURL);
			urlConn = url.openConnection();
		} catch (IOException e) {
		}

		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(urlConn.getInputStream());
		} catch (IOException er) {
		} catch (ParserConfigurationException er) {
		} catch (SAXException er) {
		}
		// Any parse or IO failure leaves doc null, and the method returns with the list unchanged.
		if (doc == null)
			return;

		NodeList titlelist = doc.getElementsByTagName("media:title");
		NodeList urls = doc.getElementsByTagName("media:player");
		NodeList ids = doc.getElementsByTagName("id");
		/* Keeps the previous link when an entry has no player url */
		String link = "";
		
		// Starts at 1, which skips the first media:title and id in the document. Players are read
		// at i - 1, so the title at index i pairs with the player at index i - 1.
		for (int i = 1; i < titlelist.getLength(); i++) {

			VideoListObject videoInfo = new VideoListObject();

			String title = titlelist.item(i).getTextContent();
			String id = getID(ids.item(i).getTextContent());
			
			// When the players run out, or an entry's player has no url attribute, link keeps the
			// previous entry's value, or the empty string for the first entry.
			if ((i - 1) < urls.getLength()) {
				NamedNodeMap singleUrlInfo = urls.item(i - 1).getAttributes();
				if (singleUrlInfo.getNamedItem("url") != null)
					link = singleUrlInfo.getNamedItem("url").getNodeValue();
			}
			videoInfo.setTitle(title);
			videoInfo.setLink(getURL(link));
			videoInfo.setId(id);

			/* Insert a banner slot at regular intervals */
			if (videos.size() > 0 && videos.size() % checkValue == 0) {
				VideoListObject banner = new VideoListObject();
				banner.id = "banner";
				checkValue = checkValue + 4;
				videos.add(banner);
			}

			videos.add(videoInfo);
		}
		
		// Same rule for a trailing banner as in createChoiceList.
		if (videos.size() != 4 && videos.size() <= 6) { /* Add a trailing banner slot to short lists */
			VideoListObject banner = new VideoListObject();
			banner.id = "banner";
			videos.add(banner);
		}

	}
	
	
	public String getURL(String fullURL) {
		String finalURL = "";
		// Format: https://youtube.com/v/uT7EfIno-0Y?phl=d&f=videos&d=0&c=mobile-device
		/* Clean up URL */
		if (!fullURL.contains("="))
			return finalURL;
		finalURL = fullURL.split("=")[1];
		finalURL = finalURL.split("&")[0];
		
		return finalURL;
	}
	
	/**
	 * Takes the path segment that follows the album key. For the id x/KEY/abc123 with albumKey
	 * KEY, the split gives the tail /abc123, and the segment after its first slash is abc123.
	 * albumKey is used as a regular expression, and an id that lacks it followed by a slash and a
	 * segment makes the indexing throw.
	 */
	public String getID(String fullID){
		/* Retrieves unique video-ID from string*/
		String[] separated = fullID.split(albumKey);
		return separated[1].split("/")[1];
	}

	/* On item click */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions map straight into videos, banner slots included, because the adapter was built
		// on this same list.
		VideoListObject item = videos.get(position);
		
		/* If the item is an album, the data will be passed to another choice list */
		if(item.isAlbum() == false){
			// A video entry takes the feed ID of the playlist it came from before it is handed on.
			item.setFeedID(feedID);
	        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
					               android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Adding to the back stack lets Back return to this list, which onStart then rebuilds
			// from scratch.
			ft.replace(R.id.mainView, new SingleVideoOverview(appID, formID, title, item)).addToBackStack(null);
			ft.commit();
			videos.clear();
		}else{
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
					               android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// The album's ID becomes the new fragment's albumKey and its feed ID is passed along,
			// so that fragment skips the web service and parses the playlist directly.
			ft.replace(R.id.mainView, new VideoList(appID, formID, title, item.getFeedID(), item.getId())).addToBackStack(null);
			ft.commit();
			videos.clear();
		}
		super.onListItemClick(l, v, position, id);
	}

}
