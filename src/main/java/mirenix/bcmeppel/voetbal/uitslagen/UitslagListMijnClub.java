/*
 * Shows one team's results from a page whose table of tr and td elements is read as XML. On every
 * start it resets its lists, adds the filler footer once, and fetches, on the calling thread, a
 * page whose path holds the stored club id and the team name. UitslagXMLParserMijnClub turns the
 * table rows into date headers and matches. Headers pass through unchanged, while matches are kept
 * only if they involve the team. Banner rows are then inserted the same way as in UitslagList
 * before an UitslagAdapter is set.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UitslagListMijnClub extends ListFragment {

	private ArrayList<UitslagDataObject> wedstrijden = null;
	private ArrayList<UitslagDataObject> teamwedstrijden = null;

	private TeamDataObject team;
	private int checkValue;

	public UitslagListMijnClub(TeamDataObject team) {
		this.team = team;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.voetbal_uitslagenlist, container,
				false);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("started");
		wedstrijden = new ArrayList<UitslagDataObject>();
		teamwedstrijden = new ArrayList<UitslagDataObject>();

		ListView listview = (ListView) getActivity().findViewById(
				android.R.id.list);
		View footer = getActivity().getLayoutInflater().inflate(
				R.layout.filler, null);
		if (listview.getFooterViewsCount() == 0)
			listview.addFooterView(footer, null, false);

		parseUitslagenData();
	}

	private void parseUitslagenData() {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		String vereniging_ID = app_preferences
				.getString("vereniging_id", "0");
		
		// An empty name makes the request path end in an empty team segment. It also makes the
		// filter below keep every match, because "".split(" ")[0] is "" and every string contains
		// "". The passed-in team object itself is changed, so its name stays empty afterwards.
		if (team.getNaam().equalsIgnoreCase("Alle teams")) {
			team.setNaam("");
		}

		String URL = "http://mijnclub.nu/clubs/teams/embed/" + vereniging_ID + "/team/" + team.getNaam() + "?layout=uitslagen&format=xml";
		// Only spaces are escaped: a name such as "A 1" becomes "A%201", and every other character
		// goes into the path as it is.
		URL = URL.replace(" ", "%20");
		WebService webService = new WebService(URL);
		Map<String, String> params = new HashMap<String, String>();
		// No query parameters are passed; the whole request is in the path.
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		UitslagXMLParserMijnClub uitslagXmlParser = new UitslagXMLParserMijnClub();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {

			XMLReader xr = factory.newSAXParser().getXMLReader();
			xr.setContentHandler(uitslagXmlParser);

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			try {
				xr.parse(is);
			} catch (SaxBreakOutException e) {
			}

			if (uitslagXmlParser.wedstrijden.size() > 0) {
				wedstrijden = uitslagXmlParser.wedstrijden;

				for (UitslagDataObject wedstrijd : wedstrijden) {

					if (wedstrijd.isSection()) {
						// Headers built by the parser are copied through without filtering, so a
						// header can remain even when none of its matches pass the test below.
						teamwedstrijden.add(wedstrijd);
					} else {
						// Uses the same loose test as UitslagList: the exact name on either side,
						// or the name's first word anywhere in either team.
						String realnaam = team.getNaam().split(" ")[0];

						if (wedstrijd.getTeam_thuis().equalsIgnoreCase(
								team.getNaam())
								|| wedstrijd.getTeam_uit().equalsIgnoreCase(
										team.getNaam())
								|| wedstrijd.getTeam_thuis()
										.contains(realnaam)
								|| wedstrijd.getTeam_uit().contains(realnaam)) {
							
							teamwedstrijden.add(wedstrijd);
						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Banner placement follows UitslagList: one after every three rows, counting headers and
		// matches alike, plus a trailing banner for short lists not of size 4.
		int amtNeeded = (int) Math.floor(teamwedstrijden.size() / 3);
		checkValue = 3;

		for (int i = 0; i < amtNeeded; i++) {
			UitslagDataObject banner = new UitslagDataObject();
			banner.setUitslag("banner");
			teamwedstrijden.add(checkValue, banner);
			checkValue += 4;
		}
		
		if (teamwedstrijden.size() != 4 && teamwedstrijden.size() <= 6) {
			UitslagDataObject banner = new UitslagDataObject();
			banner.setUitslag("banner");
			teamwedstrijden.add(banner);
		}

		UitslagAdapter adapter = new UitslagAdapter(getActivity(),
				teamwedstrijden);
		setListAdapter(adapter);
	}
}
