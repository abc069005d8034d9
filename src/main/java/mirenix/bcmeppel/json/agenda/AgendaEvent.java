/*
 * Loads one agenda event's details from the details service and shows them behind up to three
 * tabs: Info, Comments and Attending. onStart sets the title bar, calls retrieveEvents, which
 * fills event, and then calls setUpButtons. setUpButtons shows each tab only when event exists
 * and, for Comments and Attending, when the event enables it, while the Info content is loaded
 * straight away. The old flag given to the constructor is copied onto the loaded event, and each
 * tab click swaps the matching fragment into the tab holder.
 */
package mirenix.bcmeppel.json.agenda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.comments.CommentsPage;

public class AgendaEvent extends Fragment {
	private String appID, formID, eventID, title;
	/**
	 * Whether the event lies in the past; passed on to the event and from there to
	 * AgendaAttending's wording.
	 */
	private boolean old;
	private List<EventContainer.EventInfo> eventinfo;
	private EventContainer.EventInfo event;
	private EventContainer evContainer;
	/**
	 * Counts the tabs enabled by setUpButtons; it is a field and is not reset there, so every call
	 * adds to it.
	 */
	private int index;
	
	public AgendaEvent(String appID, String formID, String eventID, String title, boolean old){
		this.appID = appID;
		this.formID = formID;
		this.eventID = eventID;
		this.title = title;
		this.old = old;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.general_tabbed_view, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		TextView text = (TextView) getActivity().findViewById(R.id.tabTitlebarTitle);
		text.setText(title);

		if(retrieveEvents()){
			setUpButtons();	
			// retrieveEvents can succeed with no event info, leaving event null; then no tab
			// content is loaded.
			if(event != null){
				Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
				tabOne.setSelected(true);
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_holder_tabs, new AgendaInfo(event));
				ft.commit();
			}

		}
		
	}
	
	public void setUpButtons(){
		final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
		final Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);
		final Button tabThree = (Button) getActivity().findViewById(R.id.tab_button_three);
		if(event != null){
			index++;
			tabOne.setText("Info");
			tabOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Each tab marks itself selected and clears the other two before replacing the
					// content fragment.
					v.setSelected(true);
					tabTwo.setSelected(false);
					tabThree.setSelected(false);
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_holder_tabs, new AgendaInfo(event));
					ft.commit();
					}		
			});
			System.out.println("Event created");
		}else{
			tabOne.setVisibility(View.GONE);
		}
		
		if(event != null && event.isFlg_CommentsEnabled()){
			index++;
			tabTwo.setText("Comments");
			tabTwo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setSelected(true);
				tabOne.setSelected(false);
				tabThree.setSelected(false);
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_holder_tabs, new CommentsPage(appID, formID, eventID));
				ft.commit();
				}		
			});
		}else{
			tabTwo.setVisibility(View.GONE);
		}
		
		
		if(event != null && event.isFlg_AttendeesEnabled()){
			index++;
			tabThree.setText("Attending");
			tabThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				v.setSelected(true);
				tabTwo.setSelected(false);
				tabOne.setSelected(false);
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_holder_tabs, new AgendaAttending(appID, formID, eventID, event));
				ft.commit();
				}		
			});
		}else{
			tabThree.setVisibility(View.GONE);
		}
		
		Button tabFour = (Button) getActivity().findViewById(R.id.tab_button_four);
		tabFour.setVisibility(View.GONE);
		
		// With one tab or none enabled, the whole tab row is hidden. E.g. on a first call, an
		// event with comments and attendees both off reaches index 1 here, so Info is hidden too
		// while its content still shows.
		if(index <= 1){		
			tabOne.setVisibility(View.GONE);
			tabTwo.setVisibility(View.GONE);
			tabThree.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Returns true whenever the reply parses, even when it holds no event info; any exception
	 * while parsing is caught, shows a toast and returns false.
	 */
	public boolean retrieveEvents(){
		boolean b = false;
		WebService webService = new WebService(getActivity().getString(R.string.getAgendaDetailsLive));
		Map<String, String> params = new HashMap<String, String>();
		//Prepare URL and add GET params
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iEventID", eventID);
		
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		try{
			evContainer = new Gson().fromJson(response, EventContainer.class);
			if(evContainer.getEventInfo().size() > 0){
				eventinfo = evContainer.getEventInfo();
				if(eventinfo.size() > 0){
					// Only the single event from getSingleEventInfo is kept; the list is used here
					// only for the size check.
					event = evContainer.getSingleEventInfo();
					event.setOld(old);
					System.out.println(event.getDescription());
				}
			}

			b = true;

		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(getActivity(), "Unable to load event. We appologize for the inconvenience.", Toast.LENGTH_LONG).show();
		}
		return b;
	}
	
	
}
