/*
 * Exercises the football screens of app 126 under Robolectric. The Teams icon leads to the
 * TeamOverviewListRGPO picker and the Youth icon to TeamOverviewListMijnClub; each stores its own
 * vereniging_id, and teams picked there fill a list in which "Alle teams" opens the club's whole
 * programme and any other row opens tabs for programme, results and standings. The private helpers
 * open the picker, tap rows, go back, and turn a ListView into strings through rows(), while
 * day(n) builds date headers relative to today. Because of that, the expected rows follow the
 * current date and the matches the app received for club 126.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirenix.bcmeppel.voetbal.main.AllTeamsDataTabsMC;
import mirenix.bcmeppel.voetbal.main.ProgrammaMainTabs;
import mirenix.bcmeppel.voetbal.programma.WedstrijdDetailsScreen;
import mirenix.bcmeppel.voetbal.teams.ChosenTeamsList;
import mirenix.bcmeppel.voetbal.teams.TeamOverviewListMijnClub;
import mirenix.bcmeppel.voetbal.teams.TeamOverviewListRGPO;

@RunWith(RobolectricTestRunner.class)
public class VoetbalTest {

	@Test
	public void rgpoClubPicksTeamsAndShowsProgrammeResultsStandingsAndDetails() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Teams");
		// The club's website found the club id through the challenge round trip.
		assertEquals("2317", PreferenceManager.getDefaultSharedPreferences(main).getString("vereniging_id", null));
		// Before any team is picked, the list holds only the placeholder and one banner.
		assertEquals(Arrays.asList("Selecteer hierboven een of meerdere teams...", "banner"), rows(list(main)));

		// The rows Meppel 1, Meppel A1 and Alle teams are tapped in that order, yet the saved list
		// below puts Alle teams first.
		pick(main, TeamOverviewListRGPO.class, "Alle teams, Meppel 1, Meppel 2, Meppel A1, Meppel VR1", "Meppel 1", "Meppel A1", "Alle teams");
		assertEquals(Arrays.asList("Alle teams", "Meppel 1", "Meppel A1", "banner"), rows(list(main)));
		// Reopened, the picker ticks the saved teams; unticking one drops it.
		pick(main, TeamOverviewListRGPO.class, null, "Meppel A1");
		assertEquals(Arrays.asList("Alle teams", "Meppel 1", "banner"), rows(list(main)));

		// Row 1 is Meppel 1, which opens that team's tabs with the programme tab shown first.
		tap(main, list(main), 1);
		assertTrue(ClubApp.shown(main) instanceof ProgrammaMainTabs);
		assertEquals("Meppel 1", ClubApp.text(main, R.id.tabTitlebarTitle));
		// The match of four days ago is past and left out.
		assertEquals(Arrays.asList(day(3), "14:30   Meppel 1 - Nijeveen 1", day(10), "14:00   Staphorst 1 - Meppel 1"), rows(tabList(main)));
		tap(main, tabList(main), 1);
		assertTrue(ClubApp.shown(main) instanceof WedstrijdDetailsScreen);
		assertEquals("Meppel 1 - Nijeveen 1", ClubApp.text(main, R.id.wedstrijdDetailsTeams));
		assertEquals("Sportpark Ezinge, veld 1", ClubApp.text(main, R.id.wedstrijdDetailsVeldData));
		assertEquals("J. de Vries", ClubApp.text(main, R.id.wedstrijdDetailsScheidsData));
		assertEquals(View.GONE, main.findViewById(R.id.wedstrijdDetailsAfgelast).getVisibility());
		back(main);

		// Results: only this team's matches of its poule.
		main.findViewById(R.id.tab_button_two).performClick();
		// Results are grouped under their day headers, with banners placed among the rows.
		assertEquals(Arrays.asList(day(-11), "Nijeveen 1 - Meppel 1  1 - 1", day(-4), "banner", "Meppel 1 - Havelte 1  3 - 1", "banner"),
				rows(tabList(main)));
		main.findViewById(R.id.tab_button_three).performClick();
		// Each standings row is the seven columns that rows() joins with spaces, starting with the
		// position and the team name.
		assertEquals(Arrays.asList("1 Meppel 1 12 8 3 1 27", "2 Staphorst 1 12 7 3 2 24", "3 Nijeveen 1 12 5 4 3 19",
				"4 Havelte 1 12 2 1 9 7", "banner"), rows(tabList(main)));

		// All teams: the club's whole programme.
		back(main);
		tap(main, list(main), 0);
		// The club programme merges every team's matches under shared day headers, with banners
		// among them.
		assertEquals(Arrays.asList(day(2), "12:00   Staphorst A1 - Meppel A1", day(3), "11:00   Ruinen 2 - Meppel 2",
				"14:30   Meppel 1 - Nijeveen 1", day(4), "banner", "10:00   Meppel VR1 - Dwingeloo VR1", day(9),
				"12:30   Meppel A1 - Hoogeveen A1", day(10), "11:30   Meppel 2 - Havelte 3", "banner", "14:00   Staphorst 1 - Meppel 1"),
				rows(list(main)));
	}

	@Test
	public void mijnClubClubPicksTeamsAndShowsProgrammeResultsStandingsAndAllTeams() {
		MainActivity main = ClubApp.start("126");
		ClubApp.tapIcon(main, "Youth");
		// The Youth icon stores a different vereniging_id from the Teams icon, even within the
		// same app.
		assertEquals("MPL56K2", PreferenceManager.getDefaultSharedPreferences(main).getString("vereniging_id", null));
		pick(main, TeamOverviewListMijnClub.class, "Alle teams, Meppel A1, Meppel B1, Meppel C2, Meppel MA1", "Alle teams", "Meppel A1");
		assertEquals(Arrays.asList("Alle teams", "Meppel A1", "banner"), rows(list(main)));

		tap(main, list(main), 1);
		assertEquals(Arrays.asList(day(1), "14:00   Emmen A1 - Meppel A1", day(8), "14:30   Meppel A1 - Assen A1"), rows(tabList(main)));
		tap(main, tabList(main), 1);
		assertEquals("Emmen A1 - Meppel A1", ClubApp.text(main, R.id.wedstrijdDetailsTeams));
		assertEquals("12:45", ClubApp.text(main, R.id.wedstrijdDetailsVertrekData));
		assertEquals("Nee", ClubApp.text(main, R.id.wedstrijdDetailsAfgelastData));
		back(main);
		main.findViewById(R.id.tab_button_two).performClick();
		assertEquals(Arrays.asList(day(-13), "Meppel A1 - Hoogeveen A1  2 - 2", day(-6), "banner", "Assen A1 - Meppel A1  1 - 4", "banner"),
				rows(tabList(main)));
		main.findViewById(R.id.tab_button_three).performClick();
		assertEquals("1 Meppel A1 10 7 2 1 23", rows(tabList(main)).get(0));

		back(main);
		tap(main, list(main), 0);
		assertTrue(ClubApp.shown(main) instanceof AllTeamsDataTabsMC);
		// Opened from the MijnClub list, the all-teams tabs hide their title bar.
		assertEquals(View.GONE, main.findViewById(R.id.allTeamsTitlebar).getVisibility());
		assertEquals(Arrays.asList(day(1), "09:00   Meppel C2 - Wijster C1", "10:30   Meppel B1 - Zwartsluis B1", "14:00   Emmen A1 - Meppel A1",
				day(8), "banner", "11:00   Meppel MA1 - Havelte MA1", "14:30   Meppel A1 - Assen A1", day(15), "12:00   Hoogeveen B1 - Meppel B1"),
				rows(tabList(main)));
		tap(main, tabList(main), 1);
		// Row 1 of this list is the first match under the first day header, and that match is
		// marked as called off.
		assertEquals("ja", ClubApp.text(main, R.id.wedstrijdDetailsAfgelastData));
		back(main);
		// Called-off matches have no result.
		main.findViewById(R.id.tab_button_two).performClick();
		assertEquals(Arrays.asList(day(-13), "Meppel A1 - Hoogeveen A1  2 - 2", "Staphorst B1 - Meppel B1  0 - 3", day(-6),
				"Assen A1 - Meppel A1  1 - 4", "Meppel MA1 - Diever MA1  5 - 0", day(-1), "Meppel B1 - Dalen B1   - "), rows(tabList(main)));
	}

	@Test
	public void screensStartedAgainKeepTheirRowsAndOneFooter() {
		MainActivity main = ClubApp.start("126");
		// A form without a club shows the placeholder.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, new ChosenTeamsList("1099")).addToBackStack(null).commit();
		assertEquals(Arrays.asList("Selecteer hierboven een of meerdere teams...", "banner"), rows(list(main)));
		back(main);

		ClubApp.tapIcon(main, "Teams");
		// Rows 0 and 1 (Alle teams and Meppel 1) are ticked before the restart; pressing done
		// afterwards saves both, so the ticks outlive the restart.
		main.findViewById(R.id.teamsButton).performClick();
		tap(main, list(main), 0);
		tap(main, list(main), 1);
		ClubApp.restart(main);
		assertEquals(Arrays.asList("Alle teams", "Meppel 1", "Meppel 2", "Meppel A1", "Meppel VR1"), rows(list(main)));
		main.findViewById(R.id.doneButton).performClick();
		assertEquals(Arrays.asList("Alle teams", "Meppel 1", "banner"), rows(list(main)));
		tap(main, list(main), 1);
		// Each tab and list is restarted in turn, and none may gain a second footer.
		assertOneFooterAfterRestart(main, tabList(main));
		main.findViewById(R.id.tab_button_two).performClick();
		assertOneFooterAfterRestart(main, tabList(main));
		back(main);
		tap(main, list(main), 0);
		assertOneFooterAfterRestart(main, list(main));
		back(main);
		back(main);

		ClubApp.tapIcon(main, "Youth");
		main.findViewById(R.id.teamsButton).performClick();
		// Row 2 of the MijnClub picker is Meppel B1.
		tap(main, list(main), 2);
		ClubApp.restart(main);
		assertEquals(Arrays.asList("Alle teams", "Meppel A1", "Meppel B1", "Meppel C2", "Meppel MA1"), rows(list(main)));
		main.findViewById(R.id.doneButton).performClick();
		assertEquals(Arrays.asList("Alle teams", "Meppel B1", "banner"), rows(list(main)));
		tap(main, list(main), 1);
		assertOneFooterAfterRestart(main, tabList(main));
		// A header row and a match not played yet leave the results in place.
		main.findViewById(R.id.tab_button_two).performClick();
		// Only the first three rows are compared: a day header, a result, and then the next
		// header.
		assertEquals(Arrays.asList(day(-13), "Staphorst B1 - Meppel B1  0 - 3", day(-1)), rows(tabList(main)).subList(0, 3));
		assertOneFooterAfterRestart(main, tabList(main));
		back(main);
		tap(main, list(main), 0);
		assertOneFooterAfterRestart(main, tabList(main));
		main.findViewById(R.id.tab_button_two).performClick();
		assertOneFooterAfterRestart(main, tabList(main));
	}

	/**
	 * The ListView is fetched before the restart, so the footer count is read from that same view.
	 */
	private static void assertOneFooterAfterRestart(MainActivity main, ListView list) {
		ClubApp.restart(main);
		assertEquals(1, list.getFooterViewsCount());
	}

	/** Opens the picker, checks its rows (when given), taps the named rows and presses done. */
	private static void pick(MainActivity main, Class<?> picker, String expected, String... names) {
		main.findViewById(R.id.teamsButton).performClick();
		assertTrue(picker.isInstance(ClubApp.shown(main)));
		ListView list = list(main);
		// The rows are read once, before any tap, and each name is looked up in that list; a name
		// that is missing yields position -1.
		List<String> rows = rows(list);
		if (expected != null) {
			assertEquals(expected, String.join(", ", rows));
		}
		for (String name : names) {
			tap(main, list, rows.indexOf(name));
		}
		main.findViewById(R.id.doneButton).performClick();
		ClubApp.shown(main);
	}

	private static ListView list(MainActivity main) {
		return ((ListFragment) ClubApp.shown(main)).getListView();
	}

	private static ListView tabList(MainActivity main) {
		// Pending transactions are run first, so a tab committed by the last click is in place
		// before it is looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder_tabs);
		return ((ListFragment) tab).getListView();
	}

	private static void tap(MainActivity main, ListView list, int position) {
		// Each row view is built fresh with no convert view, and its position is also passed as
		// its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ClubApp.shown(main);
	}

	private static void back(MainActivity main) {
		// The pop runs at once, so the next lookup already sees the previous screen.
		main.getSupportFragmentManager().popBackStackImmediate();
	}


	/** Each row as shown: a title, "#" and a date header, teams and score, a table row, or "banner". */
	private static List<String> rows(ListView list) {
		// The checks run in order: a Sponsor becomes "banner", a date header gets "#" in front,
		// and then come titles, results and standings rows. A view that matches none of them adds
		// nothing.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v instanceof Sponsor) {
				rows.add("banner");
			} else if (v.findViewById(R.id.agenda_title) != null) {
				rows.add("#" + ClubApp.text(v, R.id.agenda_title).trim());
			} else if (v.findViewById(R.id.list_item_entry_title) != null) {
				rows.add(ClubApp.text(v, R.id.list_item_entry_title));
			} else if (v.findViewById(R.id.uitslag_score) != null) {
				rows.add(ClubApp.text(v, R.id.uitslag_teamnamen) + "  " + ClubApp.text(v, R.id.uitslag_score));
			} else if (v.findViewById(R.id.voetbal_standenPositie) != null) {
				String row = "";
				for (int id : new int[]{R.id.voetbal_standenPositie, R.id.voetbal_standenTeamNaam, R.id.voetbal_standenGS, R.id.voetbal_standenGW,
						R.id.voetbal_standenGL, R.id.voetbal_standenVL, R.id.voetbal_standenPN}) {
					row += " " + ClubApp.text(v, id);
				}
				rows.add(row.trim());
			}
		}
		return rows;
	}


	/** The list header of the day that many days from today. */
	private static String day(int days) {
		// Calendar.add rolls over month and year ends, so negative counts give past days; day(-4)
		// is the header of four days ago. The date is formatted as "d MMMM" in Dutch, the same
		// form the list headers use.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return "#" + new SimpleDateFormat("d MMMM", new Locale("nl")).format(c.getTime());
	}
}
