package mirenix.bcmeppel.json.mainscreen;

import java.util.List;

/**
 * Holds the home screen data under Home: icons, header slides and player entries, each kept as a
 * list.
 */
public class MainScreenObjects {

	/**
	 * Home stays null until it is set or filled directly, and getHome does no check.
	 */
	public HomeContainer Home;

	public HomeContainer getHome() {
		return this.Home;
	}

	public void setHome(HomeContainer home) {
		this.Home = home;
	}

	/**
	 * This is a non-static inner class, so an instance can only be created through an enclosing
	 * MainScreenObjects. The lists are stored and returned as given, not copied.
	 */
	public class HomeContainer {
		public List<Icon> Icon;
		public List<Header> Header;
		public List<Player> Player;

		public List<Icon> getIcon() {
			return this.Icon;
		}

		public void setIcon(List<Icon> icon) {
			this.Icon = icon;
		}

		public List<Header> getHeader() {
			return this.Header;
		}

		public void setHeader(List<Header> header) {
			this.Header = header;
		}

		public List<Player> getPlayer() {
			return this.Player;
		}

		public void setPlayer(List<Player> player) {
			this.Player = player;
		}

	}

	// Defines info needed for the player mechanism:
	public class Player {

		/**
		 * Like HomeContainer, Player is a non-static inner class and needs an enclosing instance.
		 */
		public int MediaID; // id of the media

		public String Track_Name;

		public int getMediaID() {
			return MediaID;
		}

		public void setMediaID(int id) {
			this.MediaID = id;
		}

		public String getTrack_Name() {
			return Track_Name;
		}

		public void setTrack_Name(String track_Name) {
			Track_Name = track_Name;
		}

		public String song_url; // the path on the server where the media
									// can
									// be found

		public String getSong_url() {
			return song_url;
		}

		public void setSong_url(String song_url) {
			this.song_url = song_url;
		}
		
		public String song_remote_url; // the remote path on the server where the media can be found

		public String getSong_remote_url() {
			return song_remote_url;
		}

		public void setSong_remote_url(String song_remote_url) {
			this.song_remote_url = song_remote_url;
		}


		/**
		 * As an int, the size is capped at 2,147,483,647 bytes, just under 2 GiB.
		 */
		public int FileSize; // Needed for downloading files

		public int getFileSize() {
			return FileSize;
		}

		public void setFileSize(int fileSize) {

			this.FileSize = fileSize;

		}

	}

	// Defines the header
	public class Header {

		/**
		 * Header is also a non-static inner class. Its public fields can be written directly, so
		 * the setters are not the only way in.
		 */
		public int ModHomeRotationID; // the ID of the image
		public int getModHomeRotationID() {
			return this.ModHomeRotationID;
		}

		public void setModHomeRotationID(int id) {
			this.ModHomeRotationID = id;
		}

		public String image_url; // Holds the path where the image can be
									// found
									// for downloading.
		public String getImage_url() {
			return image_url;
		}
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}
		

		//
		// Settings for the animation:
		//
		
		// Boolean value to check whether to enable animation.
        public boolean flg_RotationEnabled;
		public boolean isFlg_RotationEnabled() {
			return flg_RotationEnabled;
		}
		public void setFlg_RotationEnabled(boolean flg_RotationEnabled) {
			this.flg_RotationEnabled = flg_RotationEnabled;
		}
        
		// Should the slideshow only animate when user returns to home screen?
        public boolean flg_RotateOnlyOnReturn;
		public boolean isFlg_RotateOnlyOnReturn() {
			return flg_RotateOnlyOnReturn;
		}
		public void setFlg_RotateOnlyOnReturn(boolean flg_RotateOnlyOnReturn) {
			this.flg_RotateOnlyOnReturn = flg_RotateOnlyOnReturn;
		}

		// Should the slideshow show the images in a randomized order?
        public boolean flg_RotationRandomize;
		public boolean isFlg_RotationRandomize() {
			return flg_RotationRandomize;
		}
		public void setFlg_RotationRandomize(boolean flg_RotationRandomize) {
			this.flg_RotationRandomize = flg_RotationRandomize;
		}

		// How much time should the slideshow show each image (in milliseconds)
        public int flg_RorationDelayMS; 
		public int getFlg_RorationDelayMS() {
			return flg_RorationDelayMS;
		}
		public void setFlg_RorationDelayMS(int flg_RorationDelayMS) {
			this.flg_RorationDelayMS = flg_RorationDelayMS;
		}
		
		// How much time should the slideshow spend to switch between two images? (in milliseconds)
        public int flg_RotationDelayFadeMS;
		/**
		 * This works together with flg_RorationDelayMS. Values of 5000 and 1000 give each image 5
		 * s on screen and a 1 s switch to the next.
		 */
		public int getFlg_RotationDelayFadeMS() {
			return flg_RotationDelayFadeMS;
		}
		public void setFlg_RotationDelayFadeMS(int flg_RotationDelayFadeMS) {
			this.flg_RotationDelayFadeMS = flg_RotationDelayFadeMS;
		}
		
		// On which index of the picture list will the gallery start?
        public int HomeRotationIndex;
		/**
		 * No range check is done here, so a negative or too large index is stored as is.
		 */
		public int getHomeRotationIndex() {
			return HomeRotationIndex;
		}
		public void setHomeRotationIndex(int HomeRotationIndex) {
			this.HomeRotationIndex = HomeRotationIndex;
		}

	}

	// Defines the icon container
	public class Icon {

		/**
		 * Icon is a non-static inner class too. ScreenID picks the screen and ScreenIndex the
		 * position on it.
		 */
		public int ScreenID; // the screen this icon belongs to

		public int getScreenID() {
			return ScreenID;
		}

		public void setScreenID(int screenID) {
			ScreenID = screenID;
		}
		
		public int ScreenIndex; // indicates which index the icon has on the screen
		public int getScreenIndex() {
			return ScreenIndex;
		}

		public void setScreenIndex(int screenIndex) {
			ScreenIndex = screenIndex;
		}

		public String IconName; // holds the path/url for the image that will be shown on the icon
		public String getIconName() {
			return IconName;
		}

		public void setIconName(String iconName) {
			this.IconName = iconName;
		}

		public String Title; // The title of the icon
		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			this.Title = title;
		}

		public int FK_ModuleID; // Module ID for clicking on the icon
		public int getFK_ModuleID() {
			return FK_ModuleID;
		}

		public void setFK_ModuleID(int fK_ModuleID) {
			FK_ModuleID = fK_ModuleID;
		}

		public int FormID; // Target Form
		public int getFormID() {
			return FormID;
		}

		public void setFormID(int formID) {
			FormID = formID;
		}

		public String ModName; // Name of the module
		public String getModName() {
			return ModName;
		}

		public void setModName(String modName) {
			ModName = modName;
		}

		public String MediaType; // Media that will be shown
		public String getMediaType() {
			return MediaType;
		}

		public void setMediaType(String mediaType) {
			MediaType = mediaType;
		}

		/**
		 * This is held as an int, not a boolean, and any value is accepted.
		 */
		public int New_Icon; // Is this a new element?
		public int getNew_Icon() {
			return New_Icon;
		}

		public void setNew_Icon(int new_Icon) {
			New_Icon = new_Icon;
		}

	}
}
