package mirenix.bcmeppel.json.music;

import java.util.List;

/**
 * Top-level holder for the Album list, which stays null until filled.
 */
public class MusicAlbumObject {

	public List<MusicAlbum> Album;
    public List<MusicAlbum> getAlbums(){
        return this.Album;
    }
 
    /**
     * Throws if Album is null or if pos is outside 0..size-1.
     */
    public MusicAlbum getAlbum(int pos){
    	return this.Album.get(pos);
    }
	/**
	 * This is a non-static inner class, so instances need an enclosing MusicAlbumObject.
	 */
	public class MusicAlbum {

		private int AlbumID; // Determines the id of the album
		
		/**
		 * @return the id
		 */
		public int getAlbumID() {
			return AlbumID;
		}

		/**
		 * @param albumID the id to set
		 */
		public void setAlbumID(int albumID) {
			this.AlbumID = albumID;
		}
		
		
		private int FeedID; // Determines the feedID of the album
		
		
        private String Album_Name;  // Title of the album
		public String getAlbum_Name() {
			return Album_Name;
		}

		public void setAlbum_Name(String albumTitle) {
			this.Album_Name = albumTitle;
		}
        
		
		private int AlbumIndex;
		
		public int getAlbumIndex() {
			return AlbumIndex;
		}

		public void setAlbumIndex(int albumIndex) {
			AlbumIndex = albumIndex;
		}
		
		
		private boolean flg_IsMainAlbum;
		
		public boolean isFlg_IsMainAlbum() {
			return flg_IsMainAlbum;
		}

		public void setFlg_IsMainAlbum(boolean flagIsMainAlbum) {
			flg_IsMainAlbum = flagIsMainAlbum;
		}
		
		
        private boolean flg_BuyEnabled;  // Should we allow the user to buy?
		
        public boolean isFlg_BuyEnabled() {
        	return flg_BuyEnabled;
        }
        public void setFlg_BuyEnabled(boolean flgBuyEnabled) {
        	this.flg_BuyEnabled=flgBuyEnabled;
        }
        
        
        private String URL_Buy; // When the user clicks on "buy"
		public String getURL_Buy() {
			return URL_Buy;
		}

		public void setURL_Buy(String uRL_Buy) {
			URL_Buy = uRL_Buy;
		}
		
		
        private String image_url; // Where can the image be found?   
		
		
		/**
		 * @return the image_url
		 */
		public String getImage_url() {
			return image_url;
		}

		/**
		 * @param image_url the image_url to set
		 */
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		/**
		 * Holds a String despite the flg_ prefix, and its accessors spell the name "flicker".
		 */
		private String flg_Flickr; // Additional data for in the app (Flickr tag).
		
		public String getFlg_flicker() {
			return flg_Flickr;
		}
		
		public void setFlg_flicker(String flg_flicker) {
			flg_Flickr = flg_flicker;
		}
        
		
		public int getFeedID() {
			return FeedID;
		}

		public void setFeedID(int feedID) {
			FeedID = feedID;
		}

		/**
		 * Always returns false, so an album is never treated as a section entry.
		 */
		public boolean isSection() {
		    return false;
		  }
	}
	
}
