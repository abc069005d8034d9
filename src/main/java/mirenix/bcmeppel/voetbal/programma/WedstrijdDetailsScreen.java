/*
 * Fills the match details view from the one MatchDataObject given to the constructor. It joins the
 * two team names and rewrites the feed's yyyy-MM-dd date as a Dutch weekday, day and month. It
 * builds the pitch text from the accommodation and the field. Each optional value then goes to
 * showRow, which hides the label and the value together when there is nothing to show. Times are
 * cut to hours and minutes by tijd before they reach showRow.
 */
package mirenix.bcmeppel.voetbal.programma;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import mirenix.bcmeppel.R;

/**
 * Details of one match of a programme list: the teams, the day, departure and kick-off time, the
 * kind of match, the pitch, the referee, whether it is called off and the remarks. A row the feed
 * leaves empty is hidden.
 */
public class WedstrijdDetailsScreen extends Fragment {

	private MatchDataObject match;
	/**
	 * Parses the feed's date so that weekdaymonth can format it in Dutch; 2013-09-14 shows as
	 * "zaterdag 14 september".
	 */
	SimpleDateFormat yearmonthday = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat weekdaymonth = new SimpleDateFormat("EEEE d MMMM", new Locale("nl"));

	public WedstrijdDetailsScreen(MatchDataObject match) {
		this.match = match;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.voetbal_wedstrijddetails, container, false);

		((TextView) v.findViewById(R.id.wedstrijdDetailsTeams)).setText(match.getTeam_thuis() + " - " + match.getTeam_uit());
		String datum = match.getDatum_US();
		try {
			// If parsing fails, datum keeps the raw feed string, and that string is shown
			// unchanged.
			datum = weekdaymonth.format(yearmonthday.parse(datum));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((TextView) v.findViewById(R.id.wedstrijdDetailsDatum)).setText(datum);

		String veld = match.getVeld();
		// With both an accommodation and a field the row reads like "Sportpark, veld 2". With only
		// one of them, that one is shown alone. With neither, veld stays null and showRow hides
		// the row.
		if (match.getAccomodatie() != null) {
			veld = veld == null ? match.getAccomodatie() : match.getAccomodatie() + ", veld " + veld;
		}
		showRow(v, R.id.wedstrijdDetailsVertrek, R.id.wedstrijdDetailsVertrekData, tijd(match.getVertrek()));
		showRow(v, R.id.wedstrijdDetailsAanvang, R.id.wedstrijdDetailsAanvangData, tijd(match.getAanvang()));
		showRow(v, R.id.wedstrijdDetailsWedstrijd, R.id.wedstrijdDetailsWedstrijdData, match.getWedstrijd_type());
		showRow(v, R.id.wedstrijdDetailsVeld, R.id.wedstrijdDetailsVeldData, veld);
		showRow(v, R.id.wedstrijdDetailsScheids, R.id.wedstrijdDetailsScheidsData, match.getScheidsrechter());
		showRow(v, R.id.wedstrijdDetailsAfgelast, R.id.wedstrijdDetailsAfgelastData, match.getAfgelast());
		showRow(v, R.id.wedstrijdDetailsInfo, R.id.wedstrijdDetailsInfoData, match.getInfo());
		return v;
	}

	/**
	 * Times come as "14:30" or "14:30:00"; both show as "14:30".
	 */
	private String tijd(String tijd) {
		// Only strings longer than five characters are cut, so null and "14:30" pass through as
		// they are.
		return tijd != null && tijd.length() > 5 ? tijd.substring(0, 5) : tijd;
	}

	private void showRow(View v, int label, int data, String value) {
		// Blank means null or whitespace only. Both views are hidden so that no bare label stays
		// on screen; otherwise the label's visibility is left as the layout set it.
		if (value == null || value.trim().length() == 0) {
			v.findViewById(label).setVisibility(View.GONE);
			v.findViewById(data).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(data)).setText(value);
		}
	}
}
