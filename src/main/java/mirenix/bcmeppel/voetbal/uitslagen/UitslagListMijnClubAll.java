/*
 * Lists the results of the whole club. Each start resets the lists, adds the filler footer once
 * and fetches, on the calling thread, a results feed for the stored club id.
 * UitslagXMLParserMijnClubAll turns the feed into date headers and uncancelled matches. All of
 * them are copied to the display list with no team filter and no banners, and the list is shown
 * through UitslagAdapterMcAll instead of UitslagAdapter.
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UitslagListMijnClubAll extends ListFragment {

	private ArrayList<UitslagDataObject> wedstrijden = null;
	private ArrayList<UitslagDataObject> teamwedstrijden = null;

	private TeamDataObject team;
	private int checkValue;

	public UitslagListMijnClubAll() {

	}

	public UitslagListMijnClubAll(TeamDataObject team) {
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

		if (team.getNaam().equalsIgnoreCase("Alle teams")) {
			team.setNaam("");
		}

		// Only the club id selects the data, so the same list comes back whatever team was passed
		// in.
		String URL = "http://mijnclub.nu/clubs/uitslagen/xml/" + vereniging_ID;
		URL = URL.replace(" ", "%20");
		WebService webService = new WebService(URL);
		// An empty map, because the whole request is in the URL.
		Map<String, String> params = new HashMap<String, String>();
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);

		UitslagXMLParserMijnClubAll uitslagXmlParser = new UitslagXMLParserMijnClubAll();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {

			SAXParser sp = factory.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(uitslagXmlParser);

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			try {
				// An early stop through SaxBreakOutException keeps what was parsed. Any other
				// exception goes to the outer catch, which prints it and leaves the display list
				// empty.
				xr.parse(is);
			} catch (SaxBreakOutException e) {
			}

			// The parser output already holds the headers, so copying it in order keeps the
			// grouping of header then matches.
			if (uitslagXmlParser.wedstrijden.size() > 0) {
				wedstrijden = uitslagXmlParser.wedstrijden;

				for (UitslagDataObject wedstrijd : wedstrijden) {

					teamwedstrijden.add(wedstrijd);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// No banners are added here, unlike the two team lists.
		UitslagAdapterMcAll adapter = new UitslagAdapterMcAll(getActivity(),
				teamwedstrijden);
		setListAdapter(adapter);
	}
}
