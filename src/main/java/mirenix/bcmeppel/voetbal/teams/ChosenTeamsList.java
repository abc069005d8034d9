/*
 * Lets the user see and open the teams saved in the local teams table, and sends them to a team
 * selection list. Before anything else, onStart asks a web service which club the form belongs to,
 * and getClubID stores the club id in the default shared preferences. It also sets mijnclub, which
 * decides whether the selection list is TeamOverviewListMijnClub or TeamOverviewListRGPO.
 * hasDatabaseEntries reads the stored rows into chosen and orders them into teams, putting "Alle
 * teams" first and sponsor banner rows between them. TeamListAdapter then displays teams, and
 * onListItemClick uses each row's id to choose the next fragment.
 */
package mirenix.bcmeppel.voetbal.teams;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.ChallengeParser;
import mirenix.bcmeppel.voetbal.Rgpo_IdParser;
import mirenix.bcmeppel.voetbal.main.AllTeamsDataTabsMC;
import mirenix.bcmeppel.voetbal.main.ProgrammaMainTabs;
import mirenix.bcmeppel.voetbal.programma.UpcomingMatchesAllTeams;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChosenTeamsList extends ListFragment{

	/**
	 * Rows shown by the adapter: the stored teams in display order with banner rows mixed in, or a
	 * placeholder and one banner when nothing is stored. The same list is passed to the overview
	 * fragments as the chosen set.
	 */
	private ArrayList<TeamDataObject> teams = null;
	/**
	 * Holds every stored row read by hasDatabaseEntries before it is ordered into teams, so it
	 * must be created before that method runs.
	 */
	private ArrayList<TeamDataObject> chosen = null;
	private int checkValue = 3;
	
	private String formID;
	boolean mijnclub;
	
	/**
	 * Android recreates fragments through a public no-argument constructor; formID is left unset
	 * in that case.
	 */
	public ChosenTeamsList(){
		
	}
	
	public ChosenTeamsList(String form){
		formID = form;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		      Bundle savedInstanceState){
		return inflater.inflate(R.layout.voetbal_teamlist_overview, container, false);
	}
	
	/**
	 * getClubID runs first, so mijnclub is known before any click handler reads it. Both lists are
	 * created anew, so each start reloads them from the database instead of adding to the previous
	 * rows.
	 */
	public void onStart(){
		super.onStart();	
		getClubID();
		teams = new ArrayList<TeamDataObject>();
		chosen = new ArrayList<TeamDataObject>();
	
		Button doneButton = (Button) getActivity().findViewById(R.id.teamsButton);
		doneButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				if(mijnclub == true){
					ft.replace(R.id.mainView, new TeamOverviewListMijnClub(teams)).addToBackStack(null);
				}
				else{
					ft.replace(R.id.mainView, new TeamOverviewListRGPO(teams)).addToBackStack(null);
				}
				ft.commit();
			}
		});
		// With nothing stored, the placeholder's id "empty" makes a tap open the team selection.
		// The banner named after it plus "a" lets the adapter show one sponsor.
		if(!hasDatabaseEntries()){
			TeamDataObject team = new TeamDataObject();
			team.setNaam("Selecteer hierboven een of meerdere teams...");
			team.setId("empty");
			teams.add(team);
			TeamDataObject banner = new TeamDataObject();
			banner.setId("banner");
			banner.setNaam(team.getNaam() + "a");
			teams.add(banner);
		}
		TeamListAdapter adapter = new TeamListAdapter(this.getActivity(), teams);
		this.setListAdapter(adapter);
	}
	
	public void onResume(){
		// retrieve teams from database
		System.out.println("Resumed");
		// Runs only when teams is null, which onStart prevents because it runs before onResume.
		if(teams == null){
			teams = new ArrayList<TeamDataObject>();
			if(!hasDatabaseEntries()){
				TeamDataObject team = new TeamDataObject();
				team.setNaam("Selecteer een of meerdere teams...");
				team.setId("empty");
				teams.add(team);
			}
		}
		super.onResume();
	}
	
	/**
	 * Returns true only when the table has at least one row, and fills chosen and teams only in
	 * that case.
	 */
	public Boolean hasDatabaseEntries(){
		Cursor cursor;
		TeamsDatabase database = new TeamsDatabase(getActivity());
		database.openDatabase();
		SQLiteDatabase mobDB = database.getDB();
		try{
			cursor = mobDB.query("teams", new String[]{"teamid", "teamnaam", "teamgeslacht", "teamtype", "mijnclub"}, null, null, null, null, null);
		}
		catch(Exception e){
			e.printStackTrace();
			// When the query fails, the table is dropped and false is returned, leaving both lists
			// empty.
			database.dropTable();
			cursor = mobDB.query("teams", new String[]{"teamid", "teamnaam", "teamgeslacht", "teamtype", "mijnclub"}, null, null, null, null, null);
			database.closeDB();
			return false;
		}
		
		cursor.moveToFirst();
		int index;
		if(cursor.getCount() > 0){
			System.out.println(cursor.getCount() + " items in db");
			for(int x =0; x < cursor.getCount(); x++){
				cursor.moveToPosition(x);
				
				TeamDataObject team = new TeamDataObject();
				index = cursor.getColumnIndex("teamnaam");
				team.setNaam(cursor.getString(index));
				index = cursor.getColumnIndex("teamid");
				team.setId(cursor.getString(index));
				System.out.println("Team " + team.getNaam() + " heeft id " + team.getId());
				index = cursor.getColumnIndex("teamtype");
				team.setType(cursor.getString(index));
				index = cursor.getColumnIndex("teamgeslacht");
				team.setGeslacht(cursor.getString(index));
				index = cursor.getColumnIndex("mijnclub");
				System.out.println("saved value is " + cursor.getInt(index));
				team.setMijnClub(cursor.getInt(index));				
				chosen.add(team);
			}		
			
			// fix + sort data
			for(TeamDataObject tdo : chosen){
				// Rows named "Alle teams" go in first so that they head the list whatever the sort
				// order puts first.
				if(tdo.getNaam() != null && tdo.getNaam().equalsIgnoreCase("Alle teams")){
					teams.add(tdo);
				}
			}
			
			// Uses TeamDataObject's natural order, and only the rows not named "Alle teams" are
			// taken from the sorted list below.
			Collections.sort(chosen);
			
			
			for(TeamDataObject tdo : chosen){
				if(tdo.getNaam() != null && !tdo.getNaam().equalsIgnoreCase("Alle teams")){
					teams.add(tdo);
				}
			}
			
			// teams nu gesorteerd
			// banners toevoegen
			
			int amtNeeded = (int) Math.floor((double) teams.size()/3);
			// One banner is added for every three rows, at indexes 3, 7, 11 and so on. For
			// example, 6 teams give amtNeeded 2, so a banner goes in at 3 (size 7) and then at 7
			// (size 8, which appends it). Since 3+3k stays at or below the row count for each k
			// below amtNeeded, the index never passes the list size.
			checkValue = 3;
			for(int i = 0; i < amtNeeded; i++){
				TeamDataObject banner = new TeamDataObject();
				// The id "banner" makes the adapter draw a sponsor. The name is the current last
				// row's name plus "a".
				banner.setNaam(teams.get(teams.size()-1).getNaam() + "a");
				banner.setId("banner");				
				teams.add(checkValue, banner);
				checkValue+=4;
			}
			// Short lists get a banner at the end unless they hold exactly 4 rows. For example, 2
			// teams add no inserted banner and one appended (3 rows). 3 teams get a banner
			// appended at 3 (4 rows, no extra). 4 teams get a banner at 3 (5 rows) and another
			// appended.
			if(teams.size() != 4 && teams.size() <= 6){
				TeamDataObject banner = new TeamDataObject();
				banner.setNaam(teams.get(teams.size()-1).getNaam() + "a");
				banner.setId("banner");
				teams.add(banner);
			}
			
			database.closeDB();
			return true;
		}
		System.out.println("Niks in database?");
		database.closeDB();
		return false;
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		TeamDataObject tdo = teams.get(position);
		
		// Any id other than "empty" or "allteams" opens that team's programme tabs, banner rows
		// included.
		if(!tdo.getId().equalsIgnoreCase("empty") && !tdo.getId().equalsIgnoreCase("allteams")){
			// specifiek team geselecteerd
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			ft.replace(R.id.mainView, new ProgrammaMainTabs(tdo)).addToBackStack(null);
			ft.commit();
		}
		else if(tdo.getId().equalsIgnoreCase("allteams")){
			// The "Alle teams" row opens the all-teams view for the club's source, chosen by
			// mijnclub.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			if(mijnclub == false){
				ft.replace(R.id.mainView, new UpcomingMatchesAllTeams(tdo)).addToBackStack(null);
			}
			else{
				ft.replace(R.id.mainView, new AllTeamsDataTabsMC(tdo)).addToBackStack(null);
			}
			ft.commit();			
		}
		else{
			// The only remaining id is the "empty" placeholder, which opens the same selection
			// list as the done button.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);	
			if(mijnclub == false){
				ft.replace(R.id.mainView, new TeamOverviewListRGPO(teams)).addToBackStack(null);
			}
			else{
				ft.replace(R.id.mainView, new TeamOverviewListMijnClub(teams)).addToBackStack(null);
			}
			ft.commit();
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Makes a blocking request with the form id and reads the club value from the reply. It then
	 * either resolves the value by lookup or stores it directly as vereniging_id.
	 */
	public void getClubID(){
		WebService webService = new WebService("http://www.sportclub-service.example/service/SportclubService1.asmx/GetSportclubData");
		Map<String,String> params = new HashMap<String,String>();

		params.put("iFormID", formID);
		
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		// Index 9 is the text between the ninth and tenth double quote of the response. A response
		// with fewer quotes, such as a form without a club, leaves the club unchanged.
		String[] parts = response.split("\"");
		if(parts.length < 10){
			return;
		}
		String site = parts[9];
		
		if(site.contains("www.")){
			getClubID_RGPO(site);
			mijnclub = false;
		}
		else{
			// mijnclub.nu
			mijnclub = true;
			SharedPreferences app_preferences =	PreferenceManager.getDefaultSharedPreferences(this.getActivity());
			
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putString("vereniging_id", site);
			editor.commit();
		}
	}
	
	/**
	 * Asks the service twice. The first reply carries a challenge, and the second request repeats
	 * the action with that challenge to get the list of verenigingen, whose referer is matched
	 * against site.
	 */
	public void getClubID_RGPO(String site){
		// retrieve the vereniging ID from RGPO's xml file
		WebService webService = new WebService("http://www.wedstrijdprogramma.com/api.php");
		Map<String,String> params = new HashMap<String,String>();

		params.put("action","vereniging");
				
		String response = "";
		response = webService.webGet("", params);
		
		// parse the response, extract the challenge
		ChallengeParser parser = new ChallengeParser();
		SAXParserFactory spf = SAXParserFactory.newInstance();
   	 	SAXParser sp;
   	 	try{
   	 		sp = spf.newSAXParser();
   	 		XMLReader xr = sp.getXMLReader();
   	 		try{
   	 			// Turning off external entities stops the parser from loading content that the
   	 			// reply refers to. A parser that rejects either feature throws, and the exception
   	 			// is ignored so parsing still goes ahead.
   	 			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
   	 			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   	 		}catch(Exception ignored){
   	 			// feature not supported by this parser
   	 		}
   	 		xr.setContentHandler(parser);
    
   	 		InputSource is = new InputSource();
   	 		is.setCharacterStream(new StringReader(response));
 
   	 		xr.parse (is);
   	 	}catch(Exception e){
   	 		e.printStackTrace();
   	 	}
   	 	
	 	// Same params map, so the second request sends both action and response.
	 	params.put("response", parser.challenge);	
		response = webService.webGet("", params);
		// the response now contains the list of verenigingen
						
		Rgpo_IdParser rgpoParser = new Rgpo_IdParser();
		spf = SAXParserFactory.newInstance();
   	 	try{
   	 		XMLReader xr = spf.newSAXParser().getXMLReader();
   	 		try{
   	 			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
   	 			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   	 		}catch(Exception ignored){
   	 			// feature not supported by this parser
   	 		}
   	 		xr.setContentHandler(rgpoParser);
    
   	 		InputSource is = new InputSource();
   	 		is.setCharacterStream(new StringReader(response));
 
   	 		xr.parse (is);
 
   	 		
   	 		// Every vereniging whose referer matches site, ignoring case, writes its id and
   	 		// isKNVB, so a later match overwrites an earlier one. With no match, the preferences
   	 		// stay as they were.
   	 		for(int i = 0; i < rgpoParser.verenigingen.size(); i++){
   	 			Rgpo_IdParser.VerenigingData vereniging = rgpoParser.verenigingen.get(i);
   	 			if(vereniging.getReferer().equalsIgnoreCase(site)){
   	 				// vereniging gevonden
   	 				System.out.println("Vereniging ID = " + vereniging.getId());
   	 				SharedPreferences app_preferences =	PreferenceManager.getDefaultSharedPreferences(this.getActivity());
   			    	SharedPreferences.Editor editor = app_preferences.edit();
	    	    	editor.putString("vereniging_id", vereniging.getId());
	    	    	editor.putInt("isKNVB", vereniging.getKNVBdataservice());
	    	    	editor.commit();
   	 			}
   	 			
   	 			System.out.println("Zoek : " + site + "  gevonden : " + vereniging.getReferer());
   	 		}
   	 	}catch(Exception e){
   	 		e.printStackTrace();
   	 	}
	}
}
