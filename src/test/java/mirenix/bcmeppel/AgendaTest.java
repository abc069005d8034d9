/*
 * Drives the agenda screens end to end under Robolectric. Each test starts the app with an app id
 * through ClubApp, taps the agenda icon, opens events by their list title, and checks the views,
 * dialogs and intents that follow. Places shadows Geocoder and resolves only the names put in its
 * known map, so the map tests decide which address is found. The helpers open, buy, map and
 * assertPin wrap the clicks and checks that several tests share.
 */
package mirenix.bcmeppel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import mirenix.bcmeppel.json.agenda.AgendaEvent;
import mirenix.bcmeppel.json.agenda.AgendaFuture;
import mirenix.bcmeppel.json.agenda.AgendaInfo;
import mirenix.bcmeppel.json.agenda.AgendaPast;
import mirenix.bcmeppel.json.agenda.EventLocationViewer;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	@Test
	public void upcomingAndPastListsOpenAnEventsInfo() {
		// App "126" labels its agenda icon "Agenda" and opens on the upcoming tab; the tests that
		// use app "127" tap "Archive" instead.
		MainActivity main = agenda("126", "Agenda");
		assertEquals("Upcoming", ClubApp.text(main, R.id.tab_button_one));
		assertEquals("Past", ClubApp.text(main, R.id.tab_button_two));
		assertTrue(ClubApp.tab(main) instanceof AgendaFuture);

		open(main, "Home match against Hoogeveen");
		assertTrue(ClubApp.shown(main) instanceof AgendaEvent);
		assertEquals("Attending", ClubApp.text(main, R.id.tab_button_three));
		assertEquals("Home match against Hoogeveen", ClubApp.text(main, R.id.eventInfoTitle));
		assertEquals("Ezinge 2", ClubApp.text(main, R.id.eventInfoAdress));
		assertEquals("Meppel", ClubApp.text(main, R.id.eventInfoLocation));

		// Back leaves the event screen, so that the list's tab buttons can be clicked next.
		main.onBackPressed();
		ClubApp.idle();
		main.findViewById(R.id.tab_button_two).performClick();
		ClubApp.idle();
		assertTrue(ClubApp.tab(main) instanceof AgendaPast);
		open(main, "Cup final");
		assertEquals("Cup final", ClubApp.text(main, R.id.eventInfoTitle));
	}

	@Test
	public void theBuyDialogDialsOrBrowsesAndHidesWithNeither() {
		MainActivity main = agenda("126", "Agenda");
		open(main, "Home match against Hoogeveen");
		// The positive button must start a dial intent for the event's phone number, and the
		// negative button must start a browser intent for its ticket page.
		buy(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ClubApp.idle();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0522-251234", dial.getDataString());
		buy(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ClubApp.idle();
		assertEquals("http://www.bcmeppel.example/tickets", shadowOf(main).getNextStartedActivity().getDataString());

		main.onBackPressed();
		ClubApp.idle();
		open(main, "Season closing party");
		// An event that has neither a phone number nor a ticket page must hide the buy button.
		assertEquals(View.GONE, main.findViewById(R.id.ButtonBuy).getVisibility());
	}

	@Test
	@Config(shadows = AgendaTest.Places.class)
	public void theMapPinsTheEventByCoordinatesOrByAddress() {
		MainActivity main = agenda("126", "Agenda");
		open(main, "Home match against Hoogeveen");
		// The first event is expected to be pinned at its own coordinates, with no geocoder entry
		// registered.
		assertPin(map(main), 52.6967, 6.1944);

		main.onBackPressed();
		ClubApp.idle();
		Address address = new Address(Locale.getDefault());
		address.setLatitude(52.6958);
		address.setLongitude(6.1931);
		// Only this address is put in Places, so the barbecue event's pin must come from geocoding
		// it. known is static and is not cleared here, so the entry stays for later tests run in
		// the same process.
		Places.known.put("Hoofdstraat 12, Meppel", address);
		open(main, "Club barbecue");
		assertPin(map(main), 52.6958, 6.1931);
	}

	@Test
	public void attendingRaisesTheCountAndOffersToShare() {
		MainActivity main = agenda("126", "Agenda");
		open(main, "Home match against Hoogeveen");
		// The third tab button on an event opens its attendee list; the count text and the first
		// row are checked before and after attending.
		main.findViewById(R.id.tab_button_three).performClick();
		ClubApp.idle();
		assertEquals("2 people are going.", ClubApp.text(main, R.id.attendeesText));
		assertEquals("Sanne Bakker", ClubApp.text(ClubApp.row(main, 0), R.id.attendeeName));

		main.findViewById(R.id.attendButton).performClick();
		ClubApp.idle();
		assertEquals("3 people are going.", ClubApp.text(main, R.id.attendeesText));
		// After attending, row 0 holds the new attendance dated "Just now", so the newest attendee
		// comes first. The share question is read from the latest dialog.
		assertEquals("Just now", ClubApp.text(ClubApp.row(main, 0), R.id.attendeeDate));
		View share = ShadowDialog.getLatestDialog().findViewById(R.id.dialogue_text);
		assertEquals("Do you want to share your attendance?", ((TextView) share).getText().toString());
	}

	@Test
	public void anAgendaWithOnlyPastEventsShowsThem() {
		MainActivity main = agenda("127", "Archive");
		// With only past events, the tab bar is hidden and the past list is shown at once; the
		// attend texts are in the past tense.
		assertEquals(View.GONE, main.findViewById(R.id.buttonBarTabs).getVisibility());
		assertTrue(ClubApp.tab(main) instanceof AgendaPast);
		open(main, "Live broadcast: the derby");
		main.findViewById(R.id.tab_button_three).performClick();
		ClubApp.idle();
		assertEquals("1 person went.", ClubApp.text(main, R.id.attendeesText));
		assertEquals("I went", ClubApp.text(main, R.id.attendButton));
	}

	@Test
	public void anEventWithoutAttendeesCountsNoneAndTheListsKeepOneFooter() {
		MainActivity main = agenda("126", "Agenda");
		open(main, "Season closing party");
		main.findViewById(R.id.tab_button_three).performClick();
		ClubApp.idle();
		assertEquals("0 people are going.", ClubApp.text(main, R.id.attendeesText));
		main.findViewById(R.id.attendButton).performClick();
		ClubApp.idle();
		assertEquals("1 person is going.", ClubApp.text(main, R.id.attendeesText));
		// After the count changes the list must still have exactly one footer, so refreshing must
		// not add a second one.
		assertEquals(1, ClubApp.list(main).getFooterViewsCount());
	}

	@Test
	@Config(shadows = AgendaTest.Places.class)
	public void noMapOpensForAnAddressTheGeocoderCannotFindOrWithoutAnEvent() {
		MainActivity main = agenda("127", "Archive");
		// For each of these events the map button must start no activity; Places resolves neither
		// of their names.
		for (String name : new String[] {"Studio session with the choir", "Open day at the studio"}) {
			open(main, name);
			main.findViewById(R.id.showTheMap).performClick();
			assertEquals(null, shadowOf(main).getNextStartedActivity());
			main.onBackPressed();
			ClubApp.idle();
		}
		// An AgendaInfo built with a null event must still be shown.
		ClubApp.show(main, new AgendaInfo(null));
		assertTrue(ClubApp.shown(main) instanceof AgendaInfo);
	}

	/** The test's address book, standing in for the device's geocoding service. */
	@Implements(Geocoder.class)
	public static class Places {
		static final Map<String, Address> known = new HashMap<String, Address>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// A name not in known gives an empty list, the case in which no map must open; max is
			// ignored.
			return known.containsKey(name) ? Arrays.asList(known.get(name)) : new ArrayList<Address>();
		}
	}

	private static MainActivity agenda(String app, String label) {
		MainActivity main = ClubApp.start(app);
		ClubApp.tapIcon(main, label);
		return main;
	}

	private static AlertDialog buy(MainActivity main) {
		main.findViewById(R.id.ButtonBuy).performClick();
		ClubApp.idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the map button and opens the map activity it asks for. */
	private static EventLocationViewer map(MainActivity main) {
		main.findViewById(R.id.showTheMap).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EventLocationViewer.class.getName(), intent.getComponent().getClassName());
		// The viewer is built from the very intent the button started, so whatever the intent
		// carries reaches the activity as in the app.
		return Robolectric.buildActivity(EventLocationViewer.class, intent).setup().get();
	}

	/** One pin overlay, at the centre of a map centred on lat, lng. */
	private static void assertPin(EventLocationViewer viewer, double lat, double lng) {
		MapView map = (MapView) viewer.findViewById(R.id.eventMap);
		assertEquals(1, map.getOverlays().size());
		// Coordinates are compared in microdegrees with a tolerance of 1: 52.6967 must read as
		// 52696700, give or take one.
		assertEquals(lat * 1e6, viewer.point.getLatitudeE6(), 1);
		assertEquals(lng * 1e6, viewer.point.getLongitudeE6(), 1);
		Point p = map.getProjection().toPixels(viewer.point, null);
		// The pin's pixel position must be the middle of the map view, which shows the map is
		// centred on the point.
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), p);
	}

	/** Opens the event row whose text ends with name. */
	private static void open(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) ClubApp.row(main, i).findViewById(R.id.list_item_entry_title);
			// Only rows with an entry title view are checked, so section rows are skipped. The
			// title is matched on " - " plus the name at its end, because the row text has a
			// prefix before it.
			if (t != null && t.getText().toString().endsWith(" - " + name)) {
				// performItemClick goes through the list's item click listener, as a tap on the
				// row would.
				list.performItemClick(t, i, i);
				ClubApp.idle();
				return;
			}
		}
		// A missing row fails the test with the event's name, not with a later null error.
		throw new AssertionError("no event " + name);
	}


}
