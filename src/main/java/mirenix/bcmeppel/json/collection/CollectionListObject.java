/*
 * Holds a list of album entries, each a bean with buy and main-album flags, a name, a buy URL, an
 * image URL, ids and a flag string, set and read through accessors. CollectionsAdapter reads these
 * entries, treating one whose flag string equals "banner" in any case as a banner row instead of
 * an album row.
 */
package mirenix.bcmeppel.json.collection;

import java.util.List;

public class CollectionListObject {
	/**
	 * Public and also returned as-is by getAlbums, so every caller shares and can change the same
	 * list.
	 */
	public List<CollectionListPart> Album;

	public List<CollectionListPart> getAlbums() {
		return Album;
	}

	/**
	 * The index must lie within a non-null list, or List.get throws.
	 */
	public CollectionListPart getAlbum(int index) {
		return Album.get(index);
	}
	
	public class CollectionListPart {
		private boolean flg_BuyEnabled;
		private boolean flg_IsMainAlbum;
		private String Album_Name;
		private String URL_Buy;
		private String image_url;
		private int AlbumID;
		private int AlbumIndex;
		private String flg_Flickr;
		private int FeedID;
		
		public int getAlbumID() {
			return AlbumID;
		}
		public void setAlbumID(int albumID) {
			AlbumID = albumID;
		}
		public String getAlbum_Name() {
			return Album_Name;
		}
		public void setAlbum_Name(String album_Name) {
			Album_Name = album_Name;
		}
		public int getAlbumIndex() {
			return AlbumIndex;
		}
		public void setAlbumIndex(int albumIndex) {
			AlbumIndex = albumIndex;
		}
		public boolean isFlg_IsMainAlbum() {
			return flg_IsMainAlbum;
		}
		public void setFlg_IsMainAlbum(boolean flg_IsMainAlbum) {
			this.flg_IsMainAlbum = flg_IsMainAlbum;
		}
		public boolean isFlg_BuyEnabled() {
			return flg_BuyEnabled;
		}
		public void setFlg_BuyEnabled(boolean flg_BuyEnabled) {
			this.flg_BuyEnabled = flg_BuyEnabled;
		}
		public String getURL_Buy() {
			return URL_Buy;
		}
		public void setURL_Buy(String uRL_Buy) {
			URL_Buy = uRL_Buy;
		}
		public String getImage_url() {
			return image_url;
		}
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}
		/**
		 * Reads the flg_Flickr field; CollectionsAdapter compares this value with "banner", so it
		 * must be non-null for entries that reach the adapter.
		 */
		public String getFlg_flicker() {
			return flg_Flickr;
		}
		public void setFlg_flicker(String flg_flicker) {
			this.flg_Flickr = flg_flicker;
		}
		public int getFeedID() {
			return FeedID;
		}
		public void setFeedID(int feedID) {
			FeedID = feedID;
		}
		/**
		 * Always false for these parts.
		 */
		public boolean isSection() {
			return false;
		}
		
	}
}
