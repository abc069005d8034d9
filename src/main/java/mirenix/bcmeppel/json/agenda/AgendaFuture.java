/*
 * Lists the upcoming agenda: parseAgenda fetches the Agenda/Future object, whose keys each name a
 * month group and hold an array of events, and flattens it into one list of Event rows. Keys are
 * ordered by their second space-separated word, and each becomes a header row followed by its
 * events. Banner placeholders are slotted in at growing intervals for AgendaAdapter to fill with
 * sponsors. Tapping a row checks that the details service knows the event before opening
 * AgendaEvent for it.
 */
package mirenix.bcmeppel.json.agenda;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaFuture extends ListFragment {
	
	private ArrayList<Event> evenementen = new ArrayList<Event>();
	/**
	 * List size at which the next banner goes in; parseAgenda resets it to 3, each header adds 1
	 * and each banner adds 4.
	 */
	private int checkValue = 3;
	
	private String appID,formID, title;
	private TextView agendaTitle;

	public AgendaFuture(String appID, String formID, String title){
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}

	/**
	 * initialize the view. Actually just run inflater.inflate() to show the 
	 * ListView inside this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.agendalist, container, false);
	}
	
	@Override
	public void onStart(){

		super.onStart();
		
		parseAgenda();
		PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		ListView listview = (ListView) getActivity().findViewById(android.R.id.list);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.filler, null);
        // Once per list view: a restart runs onStart again on the same view.
        if(listview.getFooterViewsCount() == 0){
            listview.addFooterView(footer,null,false);
        }
		
		// The adapter keeps a reference to evenementen, which parseAgenda refills in place.
		AgendaAdapter adapter = new AgendaAdapter(getActivity().getApplicationContext(), evenementen);
	    setListAdapter(adapter);
		
	}
	
	/**
	 * Retrieves the upcoming agenda from the webservice and fills the list with
	 * month sections, events and sponsor banners.
	 */
	public void parseAgenda(){
		// Reset so each parse fills the list from scratch and spaces its banners the same way.
		checkValue = 3;
		evenementen.clear();

		WebService webService = new WebService(getActivity().getString(R.string.getagendaLive));
		Map<String, String> params = new HashMap<String, String>();
		//Prepare URL and add GET params
		params.put("iAppID", appID);
		params.put("iFormID", formID);

		
		String response = webService.webGet("GetUpcomingAgenda", params);
		System.out.println("Returns: " + response);
		try{
			JSONObject jsonObject = new JSONObject(response);
			JSONObject agenda = jsonObject.getJSONObject("Agenda/Future");
			
			if(agenda != null){
				System.out.println(agenda.length());
				JSONArray eventNames = agenda.names();
				if(eventNames.length() > 0){
					System.out.println("At least its bigger then 0. It's: " + eventNames.length());
					
					String[] sortTokens = new String[eventNames.length()];
					for(int x = 0; x < eventNames.length(); x++){
						
						// The sort token is the key's second word, split on single spaces; a key
						// with no space throws here, and the catch below only prints it, leaving
						// the list empty.
						sortTokens[x] = eventNames.get(x).toString().split(" ")[1];
					}
					// This is a string sort, so "10" sorts before "9".
					Arrays.sort(sortTokens);
					String[] sortedKeys = new String[eventNames.length()];
					// Rebuilds the keys in sorted order: sortedKeys[p] receives the key that contains
					// the p-th sort token.
					for(int q = 0; q < eventNames.length(); q++){
						String str = eventNames.get(q).toString();
						for(int p = 0; p < sortTokens.length; p++){
							// contains is a substring test, so a key holding another key's token
							// also fills that slot, and a later key overwrites an earlier one
							// there.
							if(str.contains(sortTokens[p])){
								sortedKeys[p] = str;
							}
						}
					}
					
					System.out.println(sortTokens.toString());
					for(int x = 0; x < eventNames.length(); x++){
						System.out.println("maand :" + x + " " + sortedKeys[x] );
					}
					

					for(int i = 0; i < eventNames.length(); i++){

						System.out.println(sortedKeys[i]);
							
						Event ev = new Event();
						String name = sortedKeys[i];
						// Header text is the key up to the first slash; its empty id keeps it
						// apart from banner rows.
						ev.setName(name.split("/")[0]);
						ev.setId("");
						ev.setSection(true);
						// Each header raises the banner spacing by one.
						checkValue++;
						evenementen.add(ev);
						
						
						JSONArray jsonEventArray = agenda.getJSONArray(sortedKeys[i]);
						if(jsonEventArray != null){
							for(int x = 0; x < jsonEventArray.length(); x++){
								JSONObject jsonEvent = jsonEventArray.getJSONObject(x);
								
								if(jsonEvent != null){									
									Event event = new Event();
									event.setId(jsonEvent.getString("id"));
									event.setName(jsonEvent.getString("name"));
									event.setEventid(jsonEvent.getString("eventid"));
									event.setStartdate(jsonEvent.getString("startdate"));
									event.setDatecompute(jsonEvent.getString("datecompute"));
									event.setGroup_month(jsonEvent.getString("group_month"));
									event.setFlg_Data(jsonEvent.getString("flg_Data"));							
									
									System.out.println(jsonEvent.getString("id"));
									System.out.println(jsonEvent.getString("name"));
									if(evenementen.size() > 0){
										// Checked before each event is added. E.g. one header
										// makes checkValue 4 and size 1, so the fourth event is
										// preceded by a banner and checkValue becomes 8; the next
										// banner comes when the size reaches 8.
										if(evenementen.size()%checkValue == 0){
											Event banner = new Event();
												banner.setId("banner");
											checkValue+=4;
											evenementen.add(banner);
										}
									}
									evenementen.add(event);								
						        }
							}		
						}
						else{
							System.out.println("Still empty, Check again.");	
						}
					}
					//Add Last sponsor as well.
					if(evenementen.size() != 4 && evenementen.size() <= 6){
						Event banner = new Event();
						banner.setId("banner");
						evenementen.add(banner);
					}

				}
			}
			else{
				System.out.println("Failed,hard.");
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false, after a toast, only when the reply text equals "null" ignoring case; any
	 * other reply counts as found.
	 */
	public boolean retrieveEvents(String eventID){
		boolean b=true;
		WebService webService = new WebService(getActivity().getString(R.string.getAgendaDetailsLive));
		Map<String, String> params = new HashMap<String, String>();
		//Prepare URL and add GET params
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		params.put("iEventID", eventID);
		
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		if(response.equalsIgnoreCase("null")){
			Toast.makeText(getActivity(), "Unable to load event. We appologize for the inconvenience.", Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}
	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions match indices in evenementen because the only extra row is a footer added as
		// not selectable.
		Event item = evenementen.get(position);
		if(retrieveEvents(item.getId())){

			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Opened with old set to false, since this list holds upcoming events.
			ft.replace(R.id.mainView, new AgendaEvent(appID, formID, item.getId(), title, false)).addToBackStack(null);
			ft.commit();
	
			super.onListItemClick(l, v, position, id);
		}
	}

}
