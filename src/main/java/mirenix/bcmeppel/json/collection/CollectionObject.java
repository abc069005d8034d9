/*
 * Holds the discography details of one album as a list of parts, filled by Gson from the web
 * service reply in Discography. Each CollectionPart carries one tab's title and content, a track
 * name, an image URL, a buy flag and buy URL, plus further flags and ids. Discography turns up to
 * four parts into tab buttons, and DiscographyPage renders the single part handed to it, reading
 * its text, image and buy fields.
 */
package mirenix.bcmeppel.json.collection;

import java.util.List;

public class CollectionObject {
	/**
	 * Gson fills this from the key of the same name and leaves it null when the reply lacks that
	 * key, which Discography checks before using it.
	 */
	private List<CollectionPart> DiscoDetails;
	
	public List<CollectionPart> getDiscoDetails() {
		return DiscoDetails;
	}

	public void setDiscoDetails(List<CollectionPart> discoDetails) {
		DiscoDetails = discoDetails;
	}
	
	/**
	 * Throws IndexOutOfBoundsException outside 0 to size - 1, so callers check the list size
	 * first.
	 */
	public CollectionPart getDetailsByIndex(int index) {
		return DiscoDetails.get(index);
	}

	/**
	 * Inner, package-private class; the tab setup reads only getTab_Title, while DiscographyPage
	 * reads the track name, tab content, image URL and buy fields.
	 */
	class CollectionPart {
		private boolean flg_BuyEnabled;
		private boolean flg_CommentsEnabled;
		private boolean flg_IsMainTab;
		private boolean flg_LikeEnabled;
		private int FeedID;
		private int id;
		private String Track_Name;
		private String URL_Buy;
		private String Tab_Content;
		private String Tab_Title;
		private String flg_Data;
		private String image_url;
		
		public int getFeedID() {
			return FeedID;
		}
		public void setFeedID(int feedID) {
			FeedID = feedID;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getImage_url() {
			return image_url;
		}
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}
		public String getTrack_Name() {
			return Track_Name;
		}
		public void setTrack_Name(String track_Name) {
			Track_Name = track_Name;
		}
		public boolean isFlg_BuyEnabled() {
			return flg_BuyEnabled;
		}
		public void setFlg_BuyEnabled(boolean flg_BuyEnabled) {
			this.flg_BuyEnabled = flg_BuyEnabled;
		}
		public boolean isFlg_CommentsEnabled() {
			return flg_CommentsEnabled;
		}
		public void setFlg_CommentsEnabled(boolean flg_CommentsEnabled) {
			this.flg_CommentsEnabled = flg_CommentsEnabled;
		}
		public boolean isFlg_LikeEnabled() {
			return flg_LikeEnabled;
		}
		public void setFlg_LikeEnabled(boolean flg_LikeEnabled) {
			this.flg_LikeEnabled = flg_LikeEnabled;
		}
		public String getFlg_Data() {
			return flg_Data;
		}
		public void setFlg_Data(String flg_Data) {
			this.flg_Data = flg_Data;
		}
		public String getURL_Buy() {
			return URL_Buy;
		}
		public void setURL_Buy(String uRL_Buy) {
			URL_Buy = uRL_Buy;
		}
		public String getTab_Title() {
			return Tab_Title;
		}
		public void setTab_Title(String tab_Title) {
			Tab_Title = tab_Title;
		}
		public String getTab_Content() {
			return Tab_Content;
		}
		public void setTab_Content(String tab_Content) {
			this.Tab_Content = tab_Content;
		}
		public boolean isFlg_IsMainTab() {
			return flg_IsMainTab;
		}
		public void setFlg_IsMainTab(boolean flg_IsMainTab) {
			this.flg_IsMainTab = flg_IsMainTab;
		}
		
	}
}
