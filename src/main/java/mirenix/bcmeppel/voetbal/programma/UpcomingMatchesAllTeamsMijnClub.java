/*
 * Lists the upcoming matches of one team, or of all teams, from a feed addressed by the stored
 * vereniging_id and the team name, and opens a details screen for a tapped entry. Unlike the other
 * list fragments here, it makes a single GET with no challenge round. The reply goes to
 * ProgrammaXmlParserMijnClub, which also records whether a match carries an afgelast attribute and
 * takes vertrek from an aanwezig attribute. The handler builds date headers, banners and matches,
 * and the adapter and onListItemClick share that list.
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
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UpcomingMatchesAllTeamsMijnClub extends ListFragment {

	/**
	 * Its name picks the feed path and whether the title bar is shown; parseProgrammaData may
	 * overwrite that name.
	 */
	private TeamDataObject team = null;

	public UpcomingMatchesAllTeamsMijnClub(TeamDataObject heeftDitTeam) {
		team = heeftDitTeam;
	}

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

		// Als het teamstype 'remove' is, hoef je geen teamnaam titelbar te zien (aka enkel team)
		if(team.getNaam().contains("remove")){
			// This check runs before parseProgrammaData, which may blank the team name.
			getActivity().findViewById(R.id.allTeamsTitlebar).setVisibility(View.GONE);
		}
		
		ListView listview = (ListView) getActivity().findViewById(android.R.id.list);
		View footer = getActivity().getLayoutInflater().inflate(
				R.layout.filler, null);
		// onStart can run more than once, so the count check keeps the filler footer single.
		if (listview.getFooterViewsCount() == 0)
			listview.addFooterView(footer, null, false);

		// An empty list rather than null lets the banner step run when nothing is parsed.
		matches = new ArrayList<MatchDataObject>();

		parseProgrammaData();
	}

	/**
	 * Get data from webservice and parse to MatchDataObject
	 */
	public void parseProgrammaData() {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Falls back to "0" when no vereniging_id is stored.
		String vereniging_ID = app_preferences.getString("vereniging_id", "0");

		// Bij 'alle teams' of 'remove' sturen we een lege teamnaam mee
		if(team.getNaam().equalsIgnoreCase("Alle teams") || team.getNaam().equalsIgnoreCase("remove")){
			// This changes the team object itself, so the blank name stays for later calls and for
			// anyone else holding that object.
			team.setNaam("");
		}
		
		// The vereniging_id and team name become path segments; a blank name leaves the address
		// ending in "/team/".
		String URL = "http://mijnclub.nu/clubs/speelschema/xml/"
				+ vereniging_ID + "/periode/team/" + team.getNaam();
		// Only spaces are escaped, so a name like "Heren 1" becomes "Heren%201"; other characters
		// go into the path unchanged.
		URL = URL.replace(" ", "%20");

		WebService webService = new WebService(URL);

		Map<String, String> params = new HashMap<String, String>();
		// One GET with an empty parameter map, so everything requested is in the path.
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

		ProgrammaXmlParserMijnClub programmaXmlParser = new ProgrammaXmlParserMijnClub();

		saxParserFactory = SAXParserFactory.newInstance();
		// Errors are printed and swallowed, leaving matches as the empty list from onStart.
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(programmaXmlParser);

			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(response));
			xmlReader.parse(inputSource);

			// The parser's list is taken only when it holds entries, for example when not every
			// match is dated before yesterday.
			if (programmaXmlParser.matches.size() > 0) {
				matches = programmaXmlParser.matches;
				System.out.println("matches set");
			} else {
				System.out.println("Geen matches set");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A banner is appended for sizes 0 to 3, 5 and 6, so an empty result still shows one
		// banner entry.
		if (matches.size() == 4 || matches.size() > 6) {
			// Do nothing
		} else {
			// Create ad, and add to end of list
			MatchDataObject banner = new MatchDataObject();
			banner.setMutatie("banner");
			matches.add(banner);
		}

		// The adapter wraps the same list that onListItemClick indexes.
		ProgrammaAdapter adapter = new ProgrammaAdapter(getActivity(), matches);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Wanneer een klik plaatsvindt op een van de wedstrijden, word een
		// nieuwe fragment geopend voor dit bepaalde item

		MatchDataObject match = matches.get(position);

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Shows the tapped entry's details in mainView; the back-stack entry returns to this list.
		ft.replace(R.id.mainView, new WedstrijdDetailsScreen(match))
				.addToBackStack(null);
		ft.commit();

		super.onListItemClick(l, v, position, id);
	}
}
