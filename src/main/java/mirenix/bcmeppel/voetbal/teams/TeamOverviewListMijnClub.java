/*
 * Lists a club's teams, fetched as XML for the stored vereniging_id, beneath an "Alle teams" row,
 * and lets the user tick the ones to follow. Teams whose id appears in the list passed in start
 * ticked and are put in tmp_teams, as are rows ticked by a tap. The done button replaces the whole
 * teams table with tmp_teams and returns to the previous fragment.
 */
package mirenix.bcmeppel.voetbal.teams;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TeamOverviewListMijnClub extends ListFragment{

	private ArrayList<TeamDataObject> teams = new ArrayList<TeamDataObject>();
	private ArrayList<TeamDataObject> sorted = new ArrayList<TeamDataObject>();
	/**
	 * The rows from the caller, banners and placeholders included, used only to decide which teams
	 * start ticked.
	 */
	private ArrayList<TeamDataObject> chosenTeams;
	/**
	 * Pending selection, written to the database when done is pressed; ticked rows are added here
	 * and unticked rows removed.
	 */
	private ArrayList<TeamDataObject> tmp_teams = new ArrayList<TeamDataObject>();
	private int checkValue = 3;

	/**
	 * The "Alle teams" row is added first, so the fetched teams that parseTeamsData appends always
	 * come after it.
	 */
	public TeamOverviewListMijnClub(ArrayList<TeamDataObject> chosenTeams){
		this.chosenTeams = chosenTeams;
		TeamDataObject team = new TeamDataObject();
		team.setNaam("Alle teams");
		team.setId("allteams");
		team.setType("allteams");
		team.setGeslacht("allteams");
		team.mijnClub = true;
		if(isChosenTeam(team)){
			team.checked = true;
			tmp_teams.add(team);
		}
		teams.add(team);
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		      Bundle savedInstanceState){
	    return inflater.inflate(R.layout.voetbal_teamlist, container, false);
	}
	
	public void onStart(){
		super.onStart();
		Button doneButton = (Button) getActivity().findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Saves the pending selection, then starts an empty one before leaving.
				addTeamsToDatabase(tmp_teams);
				tmp_teams = new ArrayList<TeamDataObject>();	
				removeFragment();
			}
		});
		// The teams are fetched once; a later start keeps the list and its checks.
		if(sorted.isEmpty()){
			parseTeamsData();
		}
		hasDatabaseEntries();
	}
	
	private void removeFragment(){
		getActivity().getSupportFragmentManager().popBackStackImmediate();
	}
	
	/**
	 * Returns true whenever the query succeeds, even when there are no rows; the count is only
	 * logged.
	 */
	public Boolean hasDatabaseEntries(){
		Cursor cursor;
		TeamsDatabase database = new TeamsDatabase(getActivity());
		database.openDatabase();
		SQLiteDatabase mobDB = database.getDB();
		try{
			cursor = mobDB.query("teams", new String[]{"teamid", "teamnaam"}, null, null, null, null, null);
		}
		catch(Exception e){
			database.dropTable();
			cursor = mobDB.query("teams", new String[]{"teamid", "teamnaam"}, null, null, null, null, null);
			database.closeDB();
			return false;
		}
		
		
		cursor.moveToFirst();
		if(cursor.getCount() > 0){
			System.out.println(cursor.getCount() + " items in db");
		}
		database.closeDB();
		return true;
	}
	
	/**
	 * Drops the table first, so only the rows given here remain. Rows with id "banner" are
	 * skipped, and each row failing to insert is logged without stopping the others.
	 */
	public void addTeamsToDatabase(ArrayList<TeamDataObject> teams){
		TeamsDatabase database = new TeamsDatabase(getActivity());
		database.openDatabase();
		database.dropTable();
		for(TeamDataObject tdo : teams){
			try{
				if(!tdo.getId().equalsIgnoreCase("banner")){
					database.createEntry(tdo.getId(), tdo.getNaam(), tdo.getType(), tdo.getGeslacht(), tdo.isMijnClub(), 0);
					
					System.out.println("Item toegevoegd aan database");
				}
			}
			catch(Exception E){
				E.printStackTrace();
			}
		}
		database.closeDB();
	}
		
	public void parseTeamsData(){
		SharedPreferences app_preferences =	PreferenceManager.getDefaultSharedPreferences(this.getActivity());

		// Falls back to "0" when no club id has been stored yet.
		String vereniging_ID = app_preferences.getString("vereniging_id", "0");
		
		WebService webService = new WebService("http://mijnclub.nu/clubs/teams/xml/"+vereniging_ID);
		Map<String,String> params = new HashMap<String,String>();
		
		String response = "";
		response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		
		TeamXMLParserMijnClub teamXmlParser = new TeamXMLParserMijnClub();
		SAXParserFactory spf = SAXParserFactory.newInstance();
   	 	spf = SAXParserFactory.newInstance();
   	 	SAXParser sp;
   	 	try{
   	 		sp = spf.newSAXParser();
   	 		XMLReader xr = sp.getXMLReader();
   	 		try{
   	 			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
   	 			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   	 		}catch(Exception ignored){
   	 			// feature not supported by this parser
   	 		}
   	 		xr.setContentHandler(teamXmlParser);
    
   	 		InputSource is = new InputSource();
   	 		is.setCharacterStream(new StringReader(response));
 
   	 		xr.parse (is);
   	 		// Teams found in chosenTeams are ticked and queued in tmp_teams, so saving without
   	 		// changes keeps them stored.
   	 		for(int i = 0; i < teamXmlParser.teams.size(); i++){
   	 			TeamDataObject team = teamXmlParser.teams.get(i);
   	 			System.out.println("team " + team.getNaam() + " heeft id " + team.getId());
   	 			if(isChosenTeam(team)){
   	 				System.out.println("team " + team.getNaam() + " zou checked moeten zijn");
   	 				team.checked = true;
   	 				tmp_teams.add(team);
   	 			}
   	 			sorted.add(team);
   	 		}
   	 	}catch(Exception e){
   	 		e.printStackTrace();
   	 	}
   	 	
   	 	// Only the fetched teams are sorted, which keeps "Alle teams" in front.
   	 	Collections.sort(sorted);
   	 	teams.addAll(sorted);
   	 	TeamListAdapter adapter = new TeamListAdapter(this.getActivity(), teams);
		this.setListAdapter(adapter);
	}	
	
	/**
	 * Matches by id alone, ignoring case.
	 */
	private boolean isChosenTeam(TeamDataObject team){

		boolean result = false;

		for(TeamDataObject chosenTeam : chosenTeams){
			if(chosenTeam.getId().equalsIgnoreCase(team.getId())){
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * The tapped row's checkmark visibility, not the item's checked flag, decides whether this tap
	 * ticks or unticks the team.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		ImageView checkmark = (ImageView) v.findViewById(R.id.checkmark_image);
		TeamDataObject tdo = teams.get(position);
		
		if(checkmark.getVisibility() == View.INVISIBLE){
			checkmark.setVisibility(View.VISIBLE);
			teams.get(position).checked = !teams.get(position).checked;
			tmp_teams.add(tdo);
		}
		else{
			// klik bij geselecteerde items
			checkmark.setVisibility(View.INVISIBLE);
			// Assigns the negation of checked, the same as the flip in the branch above.
			teams.get(position).checked = !teams.get(position).checked ? true : false;
			if(tmp_teams.contains(tdo)){
				System.out.println("zat al in lijst");
				if(tmp_teams.remove(tdo)){
					System.out.println("Verwijderd uit lijst");
				}
			}
		}
		
		super.onListItemClick(l, v, position, id);
	}

}
