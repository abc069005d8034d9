/*
 * Holds a list of photo albums and, per album, an id, a display index, a name, a type, three
 * boolean switches, an image link, a flg_Flickr string and a feed id, each with a getter and
 * setter. PhotoAlbumAdapter reads getFlg_Flickr and treats the value "banner", in any case, as a
 * sponsor slot instead of an album, and it uses getAlbum_Name as the title of every other row.
 */
package mirenix.bcmeppel.json.pictures;

import java.util.List;

public class PhotoAlbumObject {

	private List<PhotoAlbum> Album;

	/**
	 * Returns the list reference itself, so changes the caller makes to it are seen here too.
	 */
	public List<PhotoAlbum> getAlbum() {
		return Album;
	}

	public void setAlbum(List<PhotoAlbum> album) {
		Album = album;
	}

	/**
	 * Indexes straight into Album, so it throws when the list was never set or when i is outside 0
	 * to size minus 1.
	 */
	public PhotoAlbum getAlbum(int i) {
		return Album.get(i);
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing PhotoAlbumObject.
	 */
	public class PhotoAlbum {
		private int AlbumID;
		private int AlbumIndex;
		private String Album_Name;
		private String Album_Type;
		private boolean flg_CommentsEnabled;
		private boolean flg_FanPicsUploadEnabled;
		private boolean flg_ShowPhotoInfo;
		private String image_url;
		/**
		 * Kept as free text rather than a boolean, because the adapter compares it without regard
		 * to case against "banner" to choose the row layout.
		 */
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

		public boolean isFlg_CommentsEnabled() {
			return flg_CommentsEnabled;
		}

		public void setFlg_CommentsEnabled(boolean flg_CommentsEnabled) {
			this.flg_CommentsEnabled = flg_CommentsEnabled;
		}

		public boolean isFlg_FanPicsUploadEnabled() {
			return flg_FanPicsUploadEnabled;
		}

		public void setFlg_FanPicsUploadEnabled(boolean flg_FanPicsUploadEnabled) {
			this.flg_FanPicsUploadEnabled = flg_FanPicsUploadEnabled;
		}

		public boolean isFlg_ShowPhotoInfo() {
			return flg_ShowPhotoInfo;
		}

		public void setFlg_ShowPhotoInfo(boolean flg_ShowPhotoInfo) {
			this.flg_ShowPhotoInfo = flg_ShowPhotoInfo;
		}

		public String getAlbum_Type() {
			return Album_Type;
		}

		public void setAlbum_Type(String album_Type) {Album_Type = album_Type;}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getFlg_Flickr() {
			return flg_Flickr;
		}

		public void setFlg_Flickr(String flg_Flickr) {this.flg_Flickr = flg_Flickr;}

		public int getFeedID() {
			return FeedID;
		}

		public void setFeedID(int feedID) {
			FeedID = feedID;
		}
	}
}
