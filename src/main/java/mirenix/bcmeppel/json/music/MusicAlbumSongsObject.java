package mirenix.bcmeppel.json.music;

import java.util.List;

/**
 * Holds one album's songs under AlbumMedia. The list is stored and returned as given, not copied.
 */
public class MusicAlbumSongsObject {

	private List<AlbumSong> AlbumMedia;

	public List<AlbumSong> getSongs() {
		return AlbumMedia;
	}

	public void setSongs(List<AlbumSong> list) {
		this.AlbumMedia = list;
	}

	/**
	 * This is a package-private, non-static inner class, so instances need an enclosing
	 * MusicAlbumSongsObject.
	 */
	class AlbumSong {

		private int MediaID;
		
		public int getMediaID() {
			return MediaID;
		}

		public void setMediaID(int mediaID) {
			this.MediaID = mediaID;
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
			Track_Name = track_Name;
		}

		/**
		 * As an int, the size is capped at 2,147,483,647 bytes, just under 2 GiB.
		 */
		private int FileSize; // Needed for downloading files

		public int getFileSize() {
			return FileSize;
		}

		public void setFileSize(int fileSize) {

			this.FileSize = fileSize;

		}

		private boolean flg_BuyEnabled; // Determines whether the "buy"-button
										// should be shown or not.

		public boolean isFlg_BuyEnabled() {
			return flg_BuyEnabled;
		}

		public void setFlg_BuyEnabled(boolean flg_buyEnabled) {
			this.flg_BuyEnabled = flg_buyEnabled;
		}

		private boolean flg_PlayInPlayer; // Determines whether the media
											// should be played in the player.

		public boolean isFlg_PlayInPlayer() {
			return flg_PlayInPlayer;
		}

		public void setFlg_PlayInPlayer(boolean flg_playInPlayer) {
			this.flg_PlayInPlayer = flg_playInPlayer;
		}
		
		private String URL_BuyAlternative; // Buy URL alternative

		public String getURL_BuyAlternative() {
			return URL_BuyAlternative;
		}

		/**
		 * The only method that writes URL_BuyAlternative.
		 */
		public void setURL_BuyAlternative(String uRL_Buy) {
			this.URL_BuyAlternative = uRL_Buy;
		}
		
		private int FeedID; // Determines the feedID of the media
		
		
		public int getFeedID() {
			return FeedID;
		}

		public void setFeedID(int feedID) {
			FeedID = feedID;
		}

	}
}
