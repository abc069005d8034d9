/*
 * A list fragment in which the user picks teams and saves the picks to the local teams table. The
 * list opens with a fixed "Alle teams" entry, followed by the club's teams. These come from the
 * web service in two requests: the first reply is parsed by ChallengeParser for a challenge
 * string, and that string is sent back as the "response" parameter to get the team XML. Teams
 * found in chosenTeams start checked and are put in tmp_teams, and taps add or remove entries
 * there. The Done button overwrites the table with tmp_teams and pops the back stack.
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
import mirenix.bcmeppel.voetbal.ChallengeParser;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TeamOverviewListRGPO extends ListFragment {

	/**
	 * Backs the adapter, so list position i is teams.get(i); index 0 is always the "Alle teams"
	 * entry added in the constructor, and the sorted web teams follow it.
	 */
	private ArrayList<TeamDataObject> teams = new ArrayList<TeamDataObject>();	
	private ArrayList<TeamDataObject> sorted = new ArrayList<TeamDataObject>();
	/**
	 * The current selection, written to the database when Done is pressed and then replaced by an
	 * empty list.
	 */
	private ArrayList<TeamDataObject> tmp_teams = new ArrayList<TeamDataObject>();
	private int checkValue = 3;
	/**
	 * Matched against each shown team by id in isChosenTeam; it must be non-null because the
	 * constructor already iterates it.
	 */
	private ArrayList<TeamDataObject> chosenTeams;
	
    /**
     * Builds the "Alle teams" pseudo-entry with id "allteams" and pre-checks it when chosenTeams
     * holds that id.
     */
    public TeamOverviewListRGPO(ArrayList<TeamDataObject> chosenTeams) {
		this.chosenTeams = chosenTeams;
		TeamDataObject team = new TeamDataObject();
		team.setNaam("Alle teams");
		team.setId("allteams");
		team.setType("allteams");
		team.setGeslacht("allteams");
		if(isChosenTeam(team)) {
			team.checked = true;
			tmp_teams.add(team);
		}
		teams.add(team);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voetbal_teamlist,
        		container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Looked up through the activity's window, so the button may sit in the host layout rather
        // than this fragment's own view.
        Button doneButton = (Button) getActivity().findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes first, then resets the selection, then leaves the screen;
				// addTeamsToDatabase drops the table first, so afterwards it holds exactly these
				// teams.
				addTeamsToDatabase(tmp_teams);
				tmp_teams = new ArrayList<TeamDataObject>();
				removeFragment();
			}
        });

        // The teams are fetched once; a later start keeps the list and its checks.
        if(sorted.isEmpty()) {
        	parseTeamsData();
        }
        // The return value is not used here; the call's effect is that the teams table is dropped
        // and recreated when querying it fails.
        hasDatabaseEntries();
    }
    
    private void removeFragment() {
    	getActivity().getSupportFragmentManager().popBackStackImmediate();
    }
    
    /**
     * Returns false only when the query on the teams table throws, after recreating the table; an
     * empty table still returns true, since the row count is only printed.
     */
    public Boolean hasDatabaseEntries() {
		TeamsDatabase database = new TeamsDatabase(getActivity());
		database.openDatabase();
		SQLiteDatabase mobDB = database.getDB();
		Cursor cursor;

        // check if all necessary tables are present
        try {
            final String[] COLUMNS = {TeamsDatabase.KEY_TEAMID, TeamsDatabase.KEY_TEAMNAAM};
            cursor = mobDB.query("teams", COLUMNS, null, null, null, null, null);

        } catch (Exception e) {
            // dropTable also recreates the schema, so the retry query below runs against a fresh,
            // empty table.
            database.dropTable();
	        final String[] COLUMNS = {TeamsDatabase.KEY_TEAMID, TeamsDatabase.KEY_TEAMNAAM};
            mobDB.query("teams", COLUMNS, null, null, null, null, null);
            database.closeDB();
            return false;
        }

    	cursor.moveToFirst();
    	if(cursor.getCount() > 0) {
    		System.out.println(cursor.getCount() + " items in db");
	    }

        database.closeDB();

    	return true;
	}

	/**
	 * Replaces the whole table with the given list, skipping entries whose id is "banner"; an
	 * exception on one team is printed and the loop goes on with the rest.
	 */
	public void addTeamsToDatabase(ArrayList<TeamDataObject> teams) {

    	TeamsDatabase database = new TeamsDatabase(getActivity());
    	database.openDatabase();
    	database.dropTable();

    	for (TeamDataObject tdo : teams) {
    		try {

	        	if(!tdo.getId().equalsIgnoreCase("banner")) {
	        		database.createEntry(tdo.getId(), tdo.getNaam(), tdo.getType(),tdo.getGeslacht(), tdo.isMijnClub(), tdo.getKNVBdataservice());
	        		System.out.println("Item toegevoegd aan database");
	        	}
	        } catch (Exception E) {
	            E.printStackTrace();
	        }
    	}
		database.closeDB();
    }

	
	public void parseTeamsData() {
		WebService webService = new WebService("http://www.wedstrijdprogramma.com/api.php");
		Map<String,String> params = new HashMap<String, String>();
        params.put("action", "teams");

        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "0" when no club id has been stored in the default preferences.
        String vereniging_ID = app_preferences.getString("vereniging_id", "0");

        params.put("vereniging_id",vereniging_ID);
        // The first request carries only action and vereniging_id; its XML reply holds the
        // challenge that ChallengeParser picks out.
        String response = webService.webGet("", params);

        	ChallengeParser challengeParser = new ChallengeParser();
    		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    		SAXParser sp = null;
    		try {
    			sp = parserFactory.newSAXParser();
    			XMLReader xr = sp.getXMLReader();
    			xr.setContentHandler(challengeParser);
	    		InputSource inputSource = new InputSource();
	    		inputSource.setCharacterStream(new StringReader(response));		
	    		xr.parse(inputSource);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// breng de nieuwe challenge parameter 'response' in de $params-hashmap
        	params.put("response", challengeParser.challenge);

        	// Same parameters plus "response", so this reply is the team list XML rather than a
        	// challenge.
        	response = webService.webGet("", params);
	
			TeamXMLParserRGPO teamXmlParser = new TeamXMLParserRGPO();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
	        try {
	        	XMLReader xmlreader = factory.newSAXParser().getXMLReader();
	        	xmlreader.setContentHandler(teamXmlParser);
	        	InputSource inputstream = new InputSource();
	        	inputstream.setCharacterStream(new StringReader(response));
	        	xmlreader.parse(inputstream);
			
	        	// Each parsed team is marked checked and added to the selection when its id is
	        	// among chosenTeams, then queued for sorting.
	        	for(int i=0;i<teamXmlParser.teams.size();i++) {
		            TeamDataObject team = teamXmlParser.teams.get(i);
		            System.out.println("team "+team.getNaam()+" heeft id "+team.getId());
		            
		            if(isChosenTeam(team)) {
		            	System.out.println("team "+team.getNaam()+" zou checked moeten zijn");
		            	team.checked = true;
		            	tmp_teams.add(team);
		            }
		            
	        		sorted.add(team);
	        	}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        
	        // Sorted by TeamDataObject's natural order, then appended after the "Alle teams" entry
	        // so that entry stays first.
	        Collections.sort(sorted);
	        teams.addAll(sorted);
	        TeamListAdapter adapter = new TeamListAdapter(getActivity(), teams);
	        setListAdapter(adapter);
    }


	/**
	 * Case-insensitive id match against the passed-in picks, e.g. a team with id "T12" matches a
	 * chosen team with id "t12".
	 */
	private boolean isChosenTeam(TeamDataObject team) {
		for(TeamDataObject chosenTeam : chosenTeams) {
			if (chosenTeam.getId().equalsIgnoreCase(team.getId())) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        
        // The row's checkmark visibility decides which branch runs; the checked field is flipped
        // in both branches to follow it.
        final ImageView checkmark = (ImageView) v.findViewById(R.id.checkmark_image);
		TeamDataObject tdo = teams.get(position);
        if(checkmark.getVisibility() == View.INVISIBLE) {
    		checkmark.setVisibility(View.VISIBLE);
    		teams.get(position).checked = !teams.get(position).checked;
    		tmp_teams.add(tdo);
        } else {
        	checkmark.setVisibility(View.INVISIBLE);
    		teams.get(position).checked = teams.get(position).checked ? false : true;
    		// contains and remove rely on TeamDataObject.equals, and remove drops only the first
    		// matching entry.
    		if(tmp_teams.contains(tdo)) {
    			System.out.println("zat al in lijst");
    			if(tmp_teams.remove(tdo)) {
    				System.out.println("Verwijderd uit lijst");
    			}
    		}
        }
        
		super.onListItemClick(l, v, position, id);
		
    }
}
