package mirenix.bcmeppel.json.music;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the list of media details, where each detail carries one tab's Tab_Title and Tab_Content.
 */
public class MediaDetailsContainer {

	// Intended to read the structure of the JSON.
	public List<MediaDetail> MediaDetails;
	

	/**
	 * Returns the stored list itself, so changes made by the caller show up here.
	 */
	public List<MediaDetail> getMediaDetails() {
		return MediaDetails;
	}

	public void setMediaDetails(List<MediaDetail> detailList) {
		this.MediaDetails = detailList;
	}
	
    /**
     * Returns the first detail whose Tab_Title equals type exactly (case-sensitive), or null when
     * none matches, including for a null type. MediaDetails must be non-null, and every detail
     * scanned before a match needs a non-null Tab_Title because equals is called on it.
     */
    public MediaDetail getDetailsOfType(String type) {
    	Iterator<MediaDetail> iterator = MediaDetails.iterator();
    	while(iterator.hasNext()) {
    		MediaDetail detail = iterator.next();
    		if(detail.getTab_Title().equals(type)) { return detail;}
    	}
    	return null;
    }
    
	/**
	 * This is a package-private, non-static inner class, so instances need an enclosing
	 * MediaDetailsContainer.
	 */
	class MediaDetail implements Serializable {

		/**
		 * This ID is fixed. Keep it when editing fields so that earlier serialized forms still
		 * match.
		 */
		private static final long serialVersionUID = -4773356380305872034L;

		private int id; // Determines the id of the media
		
		private int FeedID; // Determines the feedID of the media
		
		private boolean flg_IsMainTab;
		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(int id) {
			this.id = id;
		}


		
		
		/**
		 * @return the feedID
		 */
		public int getFeedID() {
			return FeedID;
		}

		/**
		 * @param feedID the feedID to set
		 */
		public void setFeedID(int feedID) {
			FeedID = feedID;
		}	
		
		public boolean isFlg_IsMainTab() {
			return flg_IsMainTab;
		}

		public void setFlg_IsMainTab(boolean flg_IsMainTab) {
			this.flg_IsMainTab = flg_IsMainTab;
		}		
		
		
		private String URL_Buy; // Buy URL
		
		public String getURL_Buy() {
			return URL_Buy;
		}

		public void setURL_Buy(String uRL_Buy) {
			this.URL_Buy = uRL_Buy;
		}	

		
		private String URL_BuyAlternative; // Alternative buy URL
		
		public String getURL_BuyAlternative() {
			return URL_BuyAlternative;
		}

		public void setURL_BuyAlternative(String uRL_Buy) {
			this.URL_BuyAlternative = uRL_Buy;
		}	


		
		
		
		private String image_url; // the path where the image can be found
									// server
									// side
		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		private String song_url; // the path on the server where the media
									// can
									// be found

		public String getSong_url() {
			return song_url;
		}

		public void setSong_url(String song_url) {
			this.song_url = song_url;
		}
		
		private boolean flg_PlayInPlayer; 
		
		public boolean isFlg_PlayInPlayer() {
			return flg_PlayInPlayer;
		}

		public void setFlg_PlayInPlayer(boolean flg_playInPlayer) {
			this.flg_PlayInPlayer = flg_playInPlayer;
		}		
		
		private String song_remote_url; // the remote path on the server where the media can be found

		public String getSong_remote_url() {
			return song_remote_url;
		}

		public void setSong_remote_url(String song_remote_url) {
			this.song_remote_url = song_remote_url;
		}

		private String Track_Name; // the title of the media

		public String getTrack_Name() {
			return Track_Name;
		}

		public void setTrack_Name(String track_Name) {
			this.Track_Name = track_Name;
		}


		
		
		
		
		
		
		public String getTab_Title() {
			return Tab_Title;
		}

		public void setTab_Title(String tab_Title) {
			this.Tab_Title = tab_Title;
		}

		public String getTab_Content() {
			return Tab_Content;
		}

		public void setTab_Content(String tab_Content) {
			this.Tab_Content = tab_Content;
		}

		private String Tab_Title; // the title of the tab
		private String Tab_Content; // the content of the tab
		
		
		
		private boolean flg_BuyEnabled; 

		public boolean isFlg_BuyEnabled() {
			return flg_BuyEnabled;
		}

		public void setFlg_BuyEnabled(boolean flg_buyEnabled) {
			this.flg_BuyEnabled = flg_buyEnabled;
		}		
		
		
		private boolean flg_CommentsEnabled; 

		public boolean isFlg_CommentsEnabled() {
			return flg_CommentsEnabled;
		}

		public void setFlg_CommentsEnabled(boolean flg_CommentsEnabled) {
			this.flg_CommentsEnabled = flg_CommentsEnabled;
		}	
		
        private boolean flg_LikeEnabled; // Is the "Like" button enabled for this track?
		
        /**
         * This boolean getter uses the get prefix, unlike the is-prefixed ones around it.
         */
        public boolean getFlg_LikeEnabled() {
        	return flg_LikeEnabled;
        }
        
        public void setFlg_LikeEnabled(boolean flg_LikeEnabled) {
        	this.flg_LikeEnabled = flg_LikeEnabled;
        }
        
        
		/**
		 * Despite the flg_ prefix, this holds a String, not a flag.
		 */
		private String flg_Data; // Additional data for in the app (Pictures).
		
		public String getFlg_Data() {
			return flg_Data;
		}
		
		public void setFlg_Data(String flg_Data) {
		 this.flg_Data = flg_Data;
		}

	}

}
