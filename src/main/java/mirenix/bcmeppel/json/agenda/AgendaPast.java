/*
 * Lists past events for one app and form id. onStart calls parseAgenda, which fetches the JSON
 * synchronously and flattens it into evenementen: a header entry per group, then that group's
 * events, with banner placeholders mixed in. The list is then wrapped in an AgendaAdapter. Because
 * the same list backs both the adapter and the click handler, row positions equal list indexes. A
 * click replaces the main view with AgendaEvent for that entry and adds the change to the back
 * stack.
 */
package mirenix.bcmeppel.json.agenda;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaPast extends ListFragment {
	
	/**
	 * Holds headers, events and banners in display order; the index is the list row.
	 */
	private ArrayList<Event> evenementen = new ArrayList<Event>();
	private TextView agendaTitle;
	private String appID;
	private String formID;
	private String title;
	/**
	 * Sets the spacing of banners: it starts at 3, grows by 1 for each header and by 4 for each
	 * banner, and is not reset when the list is rebuilt.
	 */
	private int checkValue = 3;
	
	public AgendaPast(String appID, String formID, String title){
		this.appID = appID;
		this.formID = formID;
		this.title = title;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.agendalist, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		parseAgenda();
		
		final ListView listview = getListView();
		
		boolean hadPlayer = false;
		boolean visible = false;
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		hadPlayer = app_preferences.getBoolean("hasplayer", false);
		visible = app_preferences.getBoolean("playerVis", false);
		
		// Without a player that is present and visible, the list fills its parent with zero
		// margins.
		if (!hadPlayer || !visible){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			listview.setLayoutParams(lp);
		}
		
		// Built after parseAgenda returns, so the adapter sees the finished list.
		AgendaAdapter adapter = new AgendaAdapter(getActivity().getApplicationContext(), evenementen);
		setListAdapter(adapter);
	}
	
	public void parseAgenda() {	
		// Parse
		WebService webService = new WebService(getActivity().getString(R.string.getagendaLive));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("iAppID", appID);
		params.put("iFormID", formID);
		String response = webService.webGet("GetPastAgenda", params);
		System.out.println("Returns: " + response);
		
		// Starting from a new list stops a repeated onStart from appending a second copy.
		if(!evenementen.isEmpty()){
			evenementen = new ArrayList<Event>();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			// Maps group keys to arrays of event objects.
			JSONObject agenda = jsonObject.getJSONObject("Agenda/Past");
			
			if(agenda != null){
				System.out.println(agenda.length());
							
				JSONArray eventNames = agenda.names();
				if(eventNames.length() > 0){
					System.out.println("At least its bigger then 0. It's: " + eventNames.length());
					
					String[] sortTokens = new String[eventNames.length()];
					    
				    	for (int x = 0; x < eventNames.length(); x++){
				   
				    		// The sort token is the second space-separated word of each key,
				    		// sorted as strings, so "10" comes before "9". A key with no space
				    		// throws here, and the catch ends parsing.
				    		sortTokens[x] = eventNames.get(x).toString().split(" ")[1];
				    }			    	
				    	Arrays.sort(sortTokens);
				    	
				    	String[] sortedKeys = new String[eventNames.length()];
				    	
				    	// sortedKeys[z] gets the full key containing the z-th sorted token, so sortedKeys
				    	// follows ascending token order. If several tokens match one key, the
				    	// later slot is filled too.
				    	for (int m = 0; m < eventNames.length(); m++){
				    		String name = eventNames.get(m).toString();
				    		for (int z = 0; z < sortTokens.length; z++) {
				    			if (name.contains(sortTokens[z])) {
				    				sortedKeys[z] = name;
				    				}
				    		}
				    	}
				    	
				    				    	
				    	System.out.println(sortTokens.toString());
				    	for (int x = 0; x < eventNames.length(); x++){
				    		System.out.println("maand :" + x + " " + sortedKeys[x]);
				    	}
				    	
				    	// Walking the sorted keys backwards lists the groups in descending token
				    	// order.
				    	for (int i = eventNames.length() - 1; i > -1; i--){
						
						System.out.println(sortedKeys[i]);
						
						Event ev = new Event();
						String name = sortedKeys[i];
						// A header entry is named by the key's text before the first "/", has an
						// empty id and is marked as a section.
						ev.setName(name.split("/")[0]);
						ev.setId("");
						ev.setSection(true);
							
						evenementen.add(ev);
						checkValue++;
						
						JSONArray jsonEventArray = agenda.getJSONArray(sortedKeys[i]);
						if (jsonEventArray != null){
							for (int x = 0; x < jsonEventArray.length(); x++){
								JSONObject jsonEvent = jsonEventArray.getJSONObject(x);
								if (jsonEvent != null){
									Event event = new Event();
									event.setId(jsonEvent.getString("id"));
									event.setName(jsonEvent.getString("name"));
									event.setEventid(jsonEvent.getString("eventid"));
									event.setStartdate(jsonEvent.getString("startdate"));
									event.setDatecompute(jsonEvent.getString("datecompute"));
									event.setGroup_month(jsonEvent.getString("group_month"));
									event.setFlg_Data(jsonEvent.getString("flg_Data"));
									
									// A banner goes in when the list size is a multiple of
									// checkValue. For one group: after the header the threshold is
									// 4, sizes 1 to 3 pass, the banner goes in at size 4, and the
									// threshold becomes 8.
									if(evenementen.size() > 0){
										if(evenementen.size() % checkValue == 0){
											Event banner = new Event();
											banner.setId("banner");
											checkValue += 4;
											evenementen.add(banner);
										}
									}
									
									evenementen.add(event);
									}
								}

						} else {
							// null, nothing in it.
							System.out.println("Still empty, Check again.");
						}
					}
					
					// A short list gets a trailing banner unless it holds exactly 4 entries; for
					// example, a header plus two events (size 3) becomes 4.
					if(evenementen.size() != 4){
						if(evenementen.size() <= 6){
							Event banner = new Event();
							banner.setId("banner");
							evenementen.add(banner);
						}
					}
				}
				
		    } else {
				System.out.println("Failed,hard.");
			}
		} catch(Exception e){
			  e.printStackTrace();
		}	
	}
	
	/**
	 * The id of whatever row was tapped is passed on, including "" for headers and "banner" for
	 * banners.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {		
		final Event item = evenementen.get(position);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		ft.replace(R.id.mainView, new AgendaEvent(appID, formID, item.getId(), title, true)).addToBackStack(null);
		ft.commit();
		
		super.onListItemClick(l, v, position, id);
	}
}
