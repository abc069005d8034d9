package mirenix.bcmeppel.appinfo;

import java.util.List;

/**
 * Gson model of the app-info service's answer: under ImageText, the form's settings entries, each
 * saying which settings screens the app shows and holding the about text and link.
 */
public class AppInfoObject {

	public List<AppInfoContainer> ImageText;

	public List<AppInfoContainer> getImageText() {
		return ImageText;
	}

	/**
	 * One settings entry. appID is not in the JSON: AppInfo sets it.
	 */
	public static class AppInfoContainer {
		public String appID;
		public String Text;
		public String URL;
		public boolean Flg_ShowAboutSettings;
		public boolean Flg_ShowPlayerSettings;
		public boolean Flg_ShowAccountSettings;

		public String getText() {
			return Text;
		}

		public String getURL() {
			return URL;
		}

		public boolean isFlg_ShowAboutSettings() {
			return Flg_ShowAboutSettings;
		}

		public boolean isFlg_ShowPlayerSettings() {
			return Flg_ShowPlayerSettings;
		}

		public boolean isFlg_ShowAccountSettings() {
			return Flg_ShowAccountSettings;
		}
	}
}
