package mirenix.bcmeppel.json.pictures;

import java.util.List;

/**
 * The photos of one album as the media service returns them under AlbumMedia: a thumbnail and a
 * full-size link per photo.
 */
public class PhotosFromAlbumObject {

	public List<Photo> AlbumMedia;

	public List<Photo> getAlbumMedia() {
		return AlbumMedia;
	}

	/**
	 * One photo of the album.
	 */
	public class Photo {
		public String image_url;
		public String image_url_big;

		public String getImage_url() {
			return image_url;
		}

		public String getImage_url_big() {
			return image_url_big;
		}
	}
}
