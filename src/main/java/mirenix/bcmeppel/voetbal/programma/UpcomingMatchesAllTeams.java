/*
 * Lists all upcoming matches for the stored vereniging_id and opens a details screen for a tapped
 * entry. It follows the same flow as the single-team list. onStart adds a filler footer once,
 * resets the list and calls parseProgrammaData. That method makes a challenge request, repeats it
 * with the challenge as response, and hands the second reply to ProgrammaXmlParser for date
 * headers, banners and matches. The request carries no team_id, and a failure while reading the
 * second reply also shows a toast.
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
import android.widget.Toast;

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
 * Fragment for a list of information screen, showing all upcoming matches the club is playing.
 */
public class UpcomingMatchesAllTeams extends ListFragment {

	/**
	 * Set by the constructor; the requests below send no team_id.
	 */
	private TeamDataObject team = null;

	public UpcomingMatchesAllTeams(TeamDataObject heeftDitTeam) {
		team = heeftDitTeam;
	}

	/**
	 * Entries built from the second reply; onStart replaces it with an empty list before each
	 * parse.
	 */
	private ArrayList<MatchDataObject> matches = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.voetbal_programma_allteams, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("started");
		
		ListView listview = (ListView) getActivity().findViewById(android.R.id.list);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.filler, null);
        // onStart can run again when the fragment returns to view, so the count check keeps the
        // filler footer from being added twice.
        if (listview.getFooterViewsCount() == 0)
        	listview.addFooterView(footer, null, false);
        
        // An empty list rather than null lets the banner step run even when the download or parse
        // fails.
        matches = new ArrayList<MatchDataObject>();	
		parseProgrammaData();
	}

	/**
	 * Get data from webservice and parse to MatchDataObject
	 */
	public void parseProgrammaData() {
		WebService webService = new WebService(
				"http://www.wedstrijdprogramma.com/api.php");

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "wedstrijden");

		// Get preferences
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to "0" when no vereniging_id is stored; besides the action, it is the only
		// value sent.
		String vereniging_ID = app_preferences.getString("vereniging_id", "0");

		params.put("vereniging_id", vereniging_ID);

		// The first reply is read only for its challenge value.
		String response = webService.webGet("", params);

		// Get a challenge using XML parsing
		ChallengeParser challengeParser = new ChallengeParser();
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// A failure here is printed and swallowed, and the second request still goes out.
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

		// The same params plus the challenge as response; this reply holds the matches.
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

			// Keeps the empty list when the parser found nothing, for example when every match is
			// dated before yesterday and so was dropped.
			if (programmaXmlParser.matches.size() > 0) {
				matches = programmaXmlParser.matches;
				System.out.println("matches set");
			} else {
				System.out.println("Geen matches set");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only errors while reading the second reply show this toast; the list below is still
			// filled, possibly with just a banner.
			Toast.makeText(getActivity(), "Er is een fout opgetreden bij het ophalen van de gegevens. Probeer het later nog eens.", Toast.LENGTH_LONG).show();
		}

		// Sizes 4 and above 6 end without a banner; sizes 0 to 3, 5 and 6 get one appended, so an
		// empty result shows a single banner entry.
		if (matches.size() == 4 || matches.size() > 6) {

		} else {
			// Add ad
			MatchDataObject banner = new MatchDataObject();
			banner.setMutatie("banner");
			matches.add(banner);
		}

		// The adapter wraps the same list that onListItemClick indexes by position.
		ProgrammaAdapter adapter = new ProgrammaAdapter(getActivity(), matches);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// When click events occur on a match, pass it to a new fragment

		MatchDataObject match = matches.get(position);

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Opens the tapped entry's details in mainView with slide animations; the back-stack entry
		// brings this list back.
		ft.replace(R.id.mainView, new WedstrijdDetailsScreen(match))
				.addToBackStack(null);
		ft.commit();

		super.onListItemClick(l, v, position, id);
	}
}
