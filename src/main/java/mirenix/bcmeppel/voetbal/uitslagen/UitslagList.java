/*
 * Shows the results of one team in a list fragment. Each time the fragment starts, it clears its
 * lists, adds a non-clickable filler footer once, and runs parseUitslagenData on the calling
 * thread. That method makes two GET requests to the same web service with one shared parameter
 * map. The first reply carries a challenge, which is added to the map as "response" before the
 * second request. The second reply is parsed into matches, and those involving the team are kept,
 * each behind its own date header. Banner rows are mixed in and the list is handed to an
 * UitslagAdapter.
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
import mirenix.bcmeppel.voetbal.ChallengeParser;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UitslagList extends ListFragment {

	/**
	 * Every match parsed from the reply. teamwedstrijden is the filtered, display-ready list with
	 * headers and banners, and it is the list the adapter receives.
	 */
	private ArrayList<UitslagDataObject> wedstrijden = null;
	private ArrayList<UitslagDataObject> teamwedstrijden = null;

	private TeamDataObject team;
	/**
	 * Index for the next banner insert; it only has meaning inside parseUitslagenData.
	 */
	private int checkValue;

	public UitslagList(TeamDataObject team) {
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
		// Both lists are rebuilt on every start, so returning to the fragment fetches and parses
		// again instead of appending to the old rows.
		wedstrijden = new ArrayList<UitslagDataObject>();
		teamwedstrijden = new ArrayList<UitslagDataObject>();

		ListView listview = (ListView) getActivity().findViewById(
				android.R.id.list);
		View footer = getActivity().getLayoutInflater().inflate(
				R.layout.filler, null);
		// onStart can run more than once for the same view, so the footer is added only when none
		// exists yet; false makes it unselectable.
		if (listview.getFooterViewsCount() == 0)
			listview.addFooterView(footer, null, false);

		parseUitslagenData();
	}

	private void parseUitslagenData() {
		WebService webService = new WebService(
				"http://www.wedstrijdprogramma.com/api.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "standen");
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Falls back to "0" when no club id has been stored.
		String vereniging_ID = app_preferences
				.getString("vereniging_id", "0");
		
		params.put("vereniging_id", vereniging_ID);
		params.put("team_id", team.getId());
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		// First request returns a challenge that must be sent back with the second request
		ChallengeParser handler = new ChallengeParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		XMLReader xr;
		try {
			xr = factory.newSAXParser().getXMLReader();
			xr.setContentHandler(handler);

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			// A parse failure is only printed; the challenge then stays as the handler left it,
			// and the second request is still sent.
			xr.parse(is);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The map still holds the first request's parameters, so the two requests differ only by
		// this entry.
		params.put("response", handler.challenge);
		response = webService.webGet("", params);
		UitslagXMLParser uitslagXmlParser = new UitslagXMLParser();

		factory = SAXParserFactory.newInstance();
		try {

			xr = factory.newSAXParser().getXMLReader();
			xr.setContentHandler(uitslagXmlParser);

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			try {
				// The parser throws SaxBreakOutException to stop early; catching it here keeps the
				// matches read so far and carries on as if parsing had finished.
				xr.parse(is);
			} catch (SaxBreakOutException e) {
			}

			if (uitslagXmlParser.wedstrijden.size() > 0) {
				wedstrijden = uitslagXmlParser.wedstrijden;

				for (UitslagDataObject wedstrijd : wedstrijden) {

					// Takes the first word of the team name, and a match is kept if either side
					// contains it. An empty team name splits to "", which every name contains, so
					// every match is kept.
					String realnaam = team.getNaam().split(" ")[0];

					if (wedstrijd.getTeam_thuis().equalsIgnoreCase(
							team.getNaam())
							|| wedstrijd.getTeam_uit().equalsIgnoreCase(
									team.getNaam())
							|| wedstrijd.getTeam_thuis().contains(realnaam)
							|| wedstrijd.getTeam_uit().contains(realnaam)) {
						// Every kept match gets its own header, so the list alternates header,
						// match, header, match, even when consecutive matches share a date.
						UitslagDataObject datumbar = new UitslagDataObject();
						datumbar.setIsSection(true);
						datumbar.setDatum(wedstrijd.getDatum());
						teamwedstrijden.add(datumbar);
						teamwedstrijden.add(wedstrijd);
					}

				}

				for (UitslagDataObject object : teamwedstrijden) {
					object.print();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Integer division already truncates, so floor changes nothing: 7 rows give 2 banners.
		int amtNeeded = (int) Math.floor(teamwedstrijden.size() / 3);
		checkValue = 3;

		// Banners go in at 3, 7, 11 and so on; each insert shifts later rows by one, so the step
		// of 4 puts a banner after every three original rows. With 6 rows, the insert at 3 gives 7
		// rows, and the insert at 7 appends, giving 8.
		for (int i = 0; i < amtNeeded; i++) {
			UitslagDataObject banner = new UitslagDataObject();
			banner.setUitslag("banner");
			teamwedstrijden.add(checkValue, banner);
			checkValue += 4;
		}

		// A short list gets one banner at the end unless it now holds exactly 4 rows. An empty
		// list becomes 1 banner and 2 rows become 3, while 3 rows become 4 after the loop and get
		// none.
		if(teamwedstrijden.size() != 4 && teamwedstrijden.size() <= 6) {
			UitslagDataObject banner = new UitslagDataObject();
			banner.setUitslag("banner");
			teamwedstrijden.add(banner);
		}
		
		UitslagAdapter adapter = new UitslagAdapter(getActivity(),
				teamwedstrijden);
		setListAdapter(adapter);
	}
}
