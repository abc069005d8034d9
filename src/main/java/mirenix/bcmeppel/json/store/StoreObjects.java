package mirenix.bcmeppel.json.store;

import java.util.List;

/**
 * Gson model of the store service's answer: under Store, the form's entries, each with the
 * store's web address or only a telephone number.
 */
public class StoreObjects {

	public List<StoreEntry> Store;

	public List<StoreEntry> getStore() {
		return Store;
	}

	/**
	 * One store entry; either field can be null.
	 */
	public static class StoreEntry {
		public String URL;
		public String Telephone;

		public String getURL() {
			return URL;
		}

		public String getTelephone() {
			return Telephone;
		}
	}
}
