/*
 * Gson model for an attendee list reply: the top-level key names a list of Attendee objects whose
 * fields UserName, User_Icon and Passed_Time are filled by matching JSON keys of the same names.
 */
package mirenix.bcmeppel.json.agenda;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgendaAttendeeObject {
	public class Attendee{
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getUser_Icon() {
			return User_Icon;
		}
		public void setUser_Icon(String user_Icon) {
			User_Icon = user_Icon;
		}
		String UserName;
		String User_Icon;
		String Passed_Time;
		public String getPassed_Time() {
			return Passed_Time;
		}
		public void setPassed_Time(String passed_Time) {
			Passed_Time = passed_Time;
		}
	}
	
	public List<Attendee> getAttendees() {
		return attendees;
	}
	public void setAttendees(List<Attendee> attendees) {
		this.attendees = attendees;
	}
	/**
	 * The key contains a slash, so it cannot be a field name and is mapped here.
	 */
	@SerializedName("Agenda/Attendees")
	public List<Attendee> attendees;
}
