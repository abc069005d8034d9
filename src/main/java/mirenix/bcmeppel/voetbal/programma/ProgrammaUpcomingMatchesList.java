/*
 * Shows the upcoming matches of one team as a list and opens a details screen for a tapped entry.
 * Each onStart adds a filler footer once, resets the match list and calls parseProgrammaData. That
 * method queries the web service for the stored vereniging_id and this team's id in two rounds:
 * the first reply is read only for a challenge value, and the same request is then sent again
 * carrying that value. ProgrammaXmlParser turns the second reply into date headers, banner entries
 * and matches. The adapter is built over that list, and onListItemClick indexes the same list.
 */
package mirenix.bcmeppel.voetbal.programma;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.ChallengeParser;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fragment for a list of information screen, showing the next matches of the selected team.
 */
public class ProgrammaUpcomingMatchesList extends ListFragment {

	/**
	 * Set only through the constructor; its id is sent as team_id.
	 */
	private TeamDataObject team = null;
	
	public ProgrammaUpcomingMatchesList(TeamDataObject heeftDitTeam) {
		team = heeftDitTeam;
	}

	/**
	 * Entries shown by the list; replaced in onStart and read by position in onListItemClick.
	 */
	private ArrayList<MatchDataObject> matches = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.voetbal_programmalist, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("started");
		
		ListView listview = (ListView) getActivity().findViewById(android.R.id.list);
        // The filler is added with no data and as not selectable.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.filler, null);
        // onStart can run again when the fragment comes back into view, so the footer count check
        // keeps a second filler from stacking up.
        if (listview.getFooterViewsCount() == 0)
        	listview.addFooterView(footer, null, false);
        
        // Starting from an empty list rather than null lets a failed or empty download still reach
        // the banner step, which then shows a list with just a banner.
        matches = new ArrayList<MatchDataObject>();
		parseProgrammaData();
	}

	
	/**
	 * Get data from webservice and parse to MatchDataObject
	 */
	public void parseProgrammaData(){
		// Both requests go to this same endpoint; the first only serves to obtain the challenge.
		WebService webService = new WebService("http://www.wedstrijdprogramma.com/api.php");

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "wedstrijden");

		// Get preferences
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Falls back to "0" when no vereniging_id has been stored.
		String vereniging_ID = app_preferences.getString("vereniging_id", "0");

		params.put("vereniging_id", vereniging_ID);
		params.put("team_id", team.getId());

		// First round: this reply is only handed to ChallengeParser to pull out the challenge.
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		// Get a challenge using XML parsing
		ChallengeParser challengeParser = new ChallengeParser();
		
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// Parse errors are printed and swallowed, so the second request is still sent with
		// whatever challenge the parser holds.
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(challengeParser);

			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(response));
			xmlReader.parse(inputSource);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Replace response with challenge response
		params.put("response", challengeParser.challenge);

		// Second round: the same params plus the challenge as response; this reply holds the match
		// list.
		response = webService.webGet("", params);

		ProgrammaXmlParser programmaXmlParser = new ProgrammaXmlParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(programmaXmlParser);

			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(response));
			xmlReader.parse(inputSource);

			// The parser's list is taken only when it has entries; otherwise matches stays the
			// empty list set in onStart.
			if (programmaXmlParser.matches.size() > 0) {
				matches = programmaXmlParser.matches;
				System.out.println("matches set");
			} else {
				System.out.println("Geen matches set");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// A trailing banner is added for sizes 0 to 3, 5 and 6, but not for 4 or above 6. For
		// example, three matches on one date give a header plus three entries (size 4), so no
		// banner. Four matches on one date give a header, three matches, the parser's own banner
		// and the fourth match (size 6), so a banner is appended.
		if(matches.size() == 4 || matches.size() > 6){
		}
		else{
			// Add ad
			MatchDataObject banner = new MatchDataObject();
			banner.setMutatie("banner");
			matches.add(banner);			
		}
		
		
		// The adapter gets the same list object that onListItemClick indexes, so both see one
		// order.
		ProgrammaAdapter adapter = new ProgrammaAdapter(getActivity(), matches);			
		setListAdapter(adapter);
	}

	/**
	 * position indexes matches directly; date headers and banner entries are entries in that list
	 * too.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// When click events occur on a match, pass it to a new fragment
				
		MatchDataObject match = matches.get(position);
			
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Slide-in is used for enter and pop-enter, slide-out for exit and pop-exit.
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right,
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Replacing the mainView content and adding the transaction to the back stack lets back
		// navigation return to this list.
		ft.replace(R.id.mainView,
				new WedstrijdDetailsScreen(match)).addToBackStack(null);
		ft.commit();
		

		super.onListItemClick(l, v, position, id);
	}
}
