/*
 * Shows who attends one agenda event: each onStart fetches the attendee list from the web service,
 * writes the count sentence, and binds the list to AgendaAttendeeAdapter. The attend button posts
 * the current user's attendance, then calls onStart again so count and list are reloaded. It also
 * opens a share dialog with a message built from the event name and start date. The event's old
 * flag switches the wording between future and past tense in the button, the count and the
 * message.
 */
package mirenix.bcmeppel.json.agenda;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

public class AgendaAttending extends Fragment{
	private List<AgendaAttendeeObject.Attendee> attendees = new ArrayList<AgendaAttendeeObject.Attendee>();
	private String appID, formID, eventID;
	private EventContainer.EventInfo event;
	
	public AgendaAttending(String appID, String formID, String eventID, EventContainer.EventInfo event) {
		this.appID = appID;
		this.formID = formID;
		this.eventID = eventID;
		this.event = event;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.agendaattending, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// getAttendees must run first: both the count text and the adapter read the attendees
		// field it replaces.
		getAttendees();	
		setAttendingText();
        ListView listview = (ListView) getActivity().findViewById(android.R.id.list);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.filler, null);
        // The footer is added once, with isSelectable false, so it takes no clicks. onStart runs
        // again after attend and on a restart, on the same list.
        if(listview.getFooterViewsCount() == 0){
            listview.addFooterView(footer,null,false);
        }
        
		// The cast holds because the field starts as an ArrayList and Gson builds List fields as
		// ArrayList.
		AgendaAttendeeAdapter adapter = new AgendaAttendeeAdapter(getActivity(), (ArrayList<AgendaAttendeeObject.Attendee>) attendees);

		listview.setAdapter(adapter);
	    
		Button attend = (Button) getActivity().findViewById(R.id.attendButton);
		// Text is only changed for old events; otherwise the layout's label stays.
		if(event.isOld()){
			attend.setText("I went");
		}
		attend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				attend();
				// Takes the start date text before the first comma, or all of it when there is no
				// comma.
				String date = event.getStartdate().split(",")[0];
				String message = "I am going to '" + event.getName() + "' on " + date + "!";
				if(event.isOld()){
					message = "I went to '" + event.getName() + "' on " + date + "!";
				}
				DialogFragment newFragment = AttendingShareDialog.newInstance(message);
				newFragment.show(getFragmentManager(), "dialog");
		        
			}		
		});
	}
	
	public void attend(){
		WebService webService = new WebService(getActivity().getString(R.string.getagendaLive));
		Map<String, String> params = new HashMap<String, String>();
		//Prepare URL and add GET params
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stored user id as text, "0" when none has been saved.
		String user = "" + app_preferences.getInt("userID", 0);
		params.put("iUserID", user);
		params.put("iAgendaID", eventID);

		webService.webGet("InsertUpdateAgendaAttendees", params);
		// Re-runs the whole start sequence: a fresh fetch, count text and adapter, with the footer
		// check keeping a single footer.
		onStart();
	}

	/**
	 * Loads the attendee list. A parse failure is only printed and leaves attendees unchanged,
	 * empty before the first list arrives.
	 */
	public void getAttendees(){
		WebService webService = new WebService(getActivity().getString(R.string.getagendaLive));
		Map<String, String> params = new HashMap<String, String>();
		//Prepare URL and add GET params
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iEventID", eventID);
		
		String response = webService.webGet("GetAgendaAttendees", params);
		System.out.println("Returns: " + response);
		try{
			AgendaAttendeeObject collection = new Gson().fromJson(response, AgendaAttendeeObject.class);
			
			if (collection.attendees != null) {
				attendees = collection.getAttendees();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds "<count><suffix>": 1 gives " person is going." or " person went."; any other count, 0
	 * included, gives " people are going." or " people went.", e.g. 3 for an old event shows "3
	 * people went."
	 */
	public void setAttendingText(){
		TextView attend = (TextView) getActivity().findViewById(R.id.attendeesText);
		int amount = attendees.size();
		String line = " people are going.";
		if(!event.isOld()){
			if(amount == 1){
				line = " person is going.";
			}
		}else{
			if(amount == 1){
				line = " person went.";
			}else if(amount == 0 || amount > 1){
				line = " people went.";
			}
		}
		attend.setText("" + amount + line);

	}
}
