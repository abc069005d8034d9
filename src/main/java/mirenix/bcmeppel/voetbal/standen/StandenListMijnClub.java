/*
 * Replaces the data source of StandenList for a MijnClub team while keeping its adapter and its
 * banner row. parseStandenData builds the embed URL from the club preference and the team's name,
 * then fetches it in a single request. StandTableParser turns each table row marked as a section
 * entry into one array of its trimmed cell texts.
 */
package mirenix.bcmeppel.voetbal.standen;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * League table of a MijnClub team, from mijnclub.nu's team embed feed (as UitslagListMijnClub, with
 * layout "standen"): a table whose 'sectiontableentry' rows hold position, team, played, won,
 * drawn, lost and points, one 'td' each.
 */
public class StandenListMijnClub extends StandenList {

	public StandenListMijnClub(TeamDataObject team) {
		super(team);
	}

	@Override
	ArrayList<String[]> parseStandenData() {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String vereniging_ID = app_preferences.getString("vereniging_id", "0");

		String URL = "http://mijnclub.nu/clubs/teams/embed/" + vereniging_ID + "/team/" + team.getNaam() + "?layout=standen&format=xml";
		// Spaces in a team name such as "JO11 1" become %20; all other characters go into the URL
		// as they are.
		URL = URL.replace(" ", "%20");
		String response = new WebService(URL).webGet("", new HashMap<String, String>());

		StandTableParser stand = new StandTableParser();
		parse(response, stand);
		return stand.rows;
	}

	static class StandTableParser extends DefaultHandler {
		ArrayList<String> row;
		String _tmpValue = "";
		ArrayList<String[]> rows = new ArrayList<String[]>();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Only tr elements whose class contains "sectiontableentry" start a row, so header
			// rows are skipped. The test is a substring match, so a class list that includes it
			// also counts.
			if (localName.equalsIgnoreCase("tr") && attributes.getValue("class") != null
					&& attributes.getValue("class").contains("sectiontableentry")) {
				row = new ArrayList<String>();
			}
			_tmpValue = "";
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			_tmpValue += new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (row != null) {
				if (localName.equalsIgnoreCase("td")) {
					// Each closing td adds one trimmed cell in document order, so a row's length
					// is its number of cells and is not fixed at seven. Text outside a marked row
					// is dropped because row is null there.
					row.add(_tmpValue.trim());
				}
				if (localName.equalsIgnoreCase("tr")) {
					rows.add(row.toArray(new String[row.size()]));
					row = null;
				}
			}
			_tmpValue = "";
		}
	}
}
