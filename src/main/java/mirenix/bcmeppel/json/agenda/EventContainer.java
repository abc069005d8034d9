package mirenix.bcmeppel.json.agenda;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for the agenda details response: the event asked for, as a one-item list.
 */
public class EventContainer {
	/**
	 * Details of one event. Field names are the JSON keys.
	 */
	public class EventInfo {
		public String name;
		public String startdate;
		public String description;
		public String image;
		public String address;
		public String city;
		public String website;
		public String phonenumber;
		public double geolat;
		public double geolong;
		public boolean flg_CommentsEnabled;
		public boolean flg_AttendeesEnabled;
		/**
		 * Set by the app, not the service: true when the event was opened from the past list.
		 */
		private transient boolean old;

		public String getName() {
			return name;
		}
		public String getStartdate() {
			return startdate;
		}
		public String getDescription() {
			return description;
		}
		public String getImage() {
			return image;
		}
		public String getAddress() {
			return address;
		}
		public String getCity() {
			return city;
		}
		public String getWebsite() {
			return website;
		}
		public String getPhonenumber() {
			return phonenumber;
		}
		public double getGeolat() {
			return geolat;
		}
		public double getGeolong() {
			return geolong;
		}
		public boolean isFlg_CommentsEnabled() {
			return flg_CommentsEnabled;
		}
		public boolean isFlg_AttendeesEnabled() {
			return flg_AttendeesEnabled;
		}
		public boolean isOld() {
			return old;
		}
		public void setOld(boolean old) {
			this.old = old;
		}
	}

	/**
	 * The JSON key contains a slash, so it is mapped explicitly.
	 */
	@SerializedName("Agenda/Event")
	public List<EventInfo> eventInfo;

	public List<EventInfo> getEventInfo() {
		return eventInfo;
	}

	/**
	 * The first event of the list; the service sends only the one asked for.
	 */
	public EventInfo getSingleEventInfo() {
		return eventInfo.get(0);
	}
}
