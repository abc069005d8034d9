/*
 * Shows an RGPO team's league table as a list. onStart fetches and parses the rows, appends a null
 * entry, and hands the rows to StandenAdapter. The adapter draws each array as one seven-column
 * row, and the null entry as a sponsor banner or a filler. Fetching takes two requests to the same
 * api: the first only reads a challenge, which the second sends back as "response".
 * StandenListMijnClub reuses parse and the adapter and replaces parseStandenData.
 */
package mirenix.bcmeppel.voetbal.standen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.SAXParserFactory;

import mirenix.bcmeppel.MobowskiMain;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.Sponsor;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.ChallengeParser;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * League table of an RGPO team's poule, from the same feed as its results (action "standen" with
 * the challenge round, as UitslagList): one row per team with position, name, played, won, drawn,
 * lost and points, closed by a sponsor banner.
 */
public class StandenList extends ListFragment {

	TeamDataObject team;

	public StandenList(TeamDataObject team) {
		this.team = team;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.voetbal_standenlist, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The web requests run inside onStart, before the adapter is set, so the list is fetched
		// again each time the fragment starts.
		ArrayList<String[]> stand = parseStandenData();
		// A null row is the banner.
		stand.add(null);
		setListAdapter(new StandenAdapter(getActivity(), stand));
	}

	/**
	 * The table's rows, each the columns of voetbal_standen_entry in order. Empty when the feed
	 * can't be read.
	 */
	ArrayList<String[]> parseStandenData() {
		WebService webService = new WebService("http://www.wedstrijdprogramma.com/api.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "standen");
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The club id comes from the preference "vereniging_id", with "0" when it is not set.
		params.put("vereniging_id", app_preferences.getString("vereniging_id", "0"));
		params.put("team_id", team.getId());
		String response = webService.webGet("", params);

		// First request returns a challenge that must be sent back with the second request
		ChallengeParser handler = new ChallengeParser();
		// When the first answer has no challenge element, challenge stays null, and that null goes
		// into params as it is.
		parse(response, handler);
		params.put("response", handler.challenge);
		response = webService.webGet("", params);

		StandXMLParser stand = new StandXMLParser();
		parse(response, stand);
		return stand.rows;
	}

	/**
	 * SAX-parses the response into the handler. Any error is printed and swallowed, so the handler
	 * keeps whatever it collected before the failure. An unreadable answer therefore gives an
	 * empty rows list, not an exception.
	 */
	static void parse(String response, DefaultHandler handler) {
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xr.setContentHandler(handler);
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			xr.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the 'stand' part of the feed: per 'team' its positie, naam, gespeeld, gewonnen,
	 * gelijk, verloren and punten.
	 */
	static class StandXMLParser extends DefaultHandler {
		/**
		 * Column order of a row. A child element's index in this list is its slot in the row
		 * array, matching StandenAdapter.KOLOMMEN position by position.
		 */
		static final List<String> KOLOMMEN = Arrays.asList("positie", "naam", "gespeeld", "gewonnen", "gelijk", "verloren", "punten");
		String[] row;
		String _tmpValue = "";
		ArrayList<String[]> rows = new ArrayList<String[]>();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// A 'team' element starts a fresh row with every column null; any column the feed
			// leaves out stays null and shows as empty text.
			if (localName.equalsIgnoreCase("team")) {
				row = new String[KOLOMMEN.size()];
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
				// Names are lowercased before the lookup, so 'Punten' and 'punten' both land in
				// slot 6, and names not in the list are ignored. Elements outside a team are
				// skipped because row is null there.
				int kolom = KOLOMMEN.indexOf(localName.toLowerCase());
				if (kolom >= 0) {
					row[kolom] = _tmpValue;
				}
				// The row is added when its team element closes, so a team without known children
				// still gives a row of nulls.
				if (localName.equalsIgnoreCase("team")) {
					rows.add(row);
					row = null;
				}
			}
			_tmpValue = "";
		}
	}

	/**
	 * Rows of voetbal_standen_entry; a null row is a sponsor banner, or a filler without sponsors.
	 */
	static class StandenAdapter extends ArrayAdapter<String[]> {
		/**
		 * Text view ids in the same order as StandXMLParser.KOLOMMEN, so row[i] is written into
		 * the view KOLOMMEN[i].
		 */
		static final int[] KOLOMMEN = {R.id.voetbal_standenPositie, R.id.voetbal_standenTeamNaam, R.id.voetbal_standenGS,
				R.id.voetbal_standenGW, R.id.voetbal_standenGL, R.id.voetbal_standenVL, R.id.voetbal_standenPN};
		private LayoutInflater vi;
		private MobowskiMain main;

		StandenAdapter(Context context, ArrayList<String[]> rows) {
			super(context, 0, rows);
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The application object is cast to MobowskiMain to reach the sponsor list that the
			// banner row picks from.
			main = (MobowskiMain) context.getApplicationContext();
		}

		@Override
		public boolean isEnabled(int position) {
			// No row can be clicked as a list item; the banner reacts only through its own click
			// listener set in getView.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] row = getItem(position);
			if (row == null) {
				// With no sponsors the null row becomes an empty filler. Otherwise a random
				// sponsor is picked each time the row is drawn, so the banner can change when the
				// list scrolls.
				if (main.getSponsoren().size() == 0) {
					return vi.inflate(R.layout.filler, null);
				}
				Sponsor sponsor = main.getSponsoren().get(new Random().nextInt(main.getSponsoren().size()));
				// A fresh banner view is inflated and given the chosen sponsor's name, URL, image
				// id and bitmap. The sponsor objects held by MobowskiMain are not themselves
				// placed in the list.
				Sponsor banner = (Sponsor) vi.inflate(R.layout.banner, null);
				banner.setName(sponsor.getName());
				banner.setURL(sponsor.getURL());
				banner.setImageID(sponsor.getImageID());
				banner.image = sponsor.image;
				banner.setImageBitmap(sponsor.image);
				banner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Sponsor) v).clickAction();
					}
				});
				return banner;
			}
			View v = convertView;
			// convertView may be a recycled banner or filler, so it is reused only when it holds
			// the entry layout's position field.
			if (v == null || v.findViewById(R.id.voetbal_standenPositie) == null) {
				v = vi.inflate(R.layout.voetbal_standen_entry, null);
			}
			for (int i = 0; i < KOLOMMEN.length; i++) {
				((TextView) v.findViewById(KOLOMMEN[i])).setText(row[i]);
			}
			return v;
		}
	}
}
