package mirenix.bcmeppel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import mirenix.bcmeppel.service.MusicService;
import stubserver.StubServer;

/**
 * Test helper: runs the app as a user would, from the launcher, against the stand-in server.
 * It also plays the host's part: the device id, Android's service manager (the MusicService that
 * bindService reaches) and the length of every stream that MediaPlayer opens.
 */
public final class ClubApp {

	static final int[] ICONS = {R.id.ic_a, R.id.ic_b, R.id.ic_c, R.id.ic_d, R.id.ic_e, R.id.ic_f, R.id.ic_g, R.id.ic_h, R.id.ic_i,
			R.id.ic_j, R.id.ic_k, R.id.ic_l, R.id.ic_m, R.id.ic_n, R.id.ic_o, R.id.ic_p, R.id.ic_q, R.id.ic_r};
	static final int[] LABELS = {R.id.lb_a, R.id.lb_b, R.id.lb_c, R.id.lb_d, R.id.lb_e, R.id.lb_f, R.id.lb_g, R.id.lb_h, R.id.lb_i,
			R.id.lb_j, R.id.lb_k, R.id.lb_l, R.id.lb_m, R.id.lb_n, R.id.lb_o, R.id.lb_p, R.id.lb_q, R.id.lb_r};

	/** The MusicService that the app binds to. */
	static MusicService music;

	/** The controller of the MainActivity that start returned. */
	static ActivityController<MainActivity> controller;

	private ClubApp() {
	}

	/** Opens the launcher, types appId and presses start. */
	static Starter launch(String appId) {
		StubServer.start();
		if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		music = Robolectric.setupService(MusicService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), music.onBind(null));
		Starter starter = Robolectric.buildActivity(Starter.class).setup().get();
		((EditText) starter.findViewById(R.id.editappid)).setText(appId);
		starter.findViewById(R.id.startbutton).performClick();
		return starter;
	}

	/** Starts app appId from the launcher and returns its MainActivity once the main screen shows the server's labels. */
	static MainActivity start(String appId) {
		Starter starter = launch(appId);
		waitUntil("MainActivity started", () -> shadowOf(starter).peekNextStartedActivity() != null);
		Intent intent = shadowOf(starter).getNextStartedActivity();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = controller.get();
		waitUntil("main screen loaded", () -> ((TextView) main.findViewById(R.id.lb_a)).getText().length() > 0);
		return main;
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Clicks the home icon whose label is label, once the main screen shows it. */
	static void tapIcon(MainActivity main, String label) {
		int[] slot = {-1};
		waitUntil("an icon labelled " + label, () -> {
			for (int i = 0; i < LABELS.length; i++) {
				TextView text = (TextView) main.findViewById(LABELS[i]);
				if (text != null && text.getText().toString().equals(label)) {
					slot[0] = i;
					return true;
				}
			}
			return false;
		});
		main.findViewById(ICONS[slot[0]]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI work that is due. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app goes to the background and comes back: main pauses, stops, starts and resumes again. */
	static void restart(MainActivity main) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		instrumentation.callActivityOnRestart(main);
		instrumentation.callActivityOnStart(main);
		instrumentation.callActivityOnResume(main);
		idle();
	}

	/** The text of TextView id in an activity or a view. */
	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Shows page in the main view, as the home screen's icons do. */
	static void show(MainActivity main, Fragment page) {
		main.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, page).commit();
		idle();
	}

	/** The fragment shown in the main view. */
	static Fragment shown(MainActivity main) {
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.mainView);
	}

	/** The tab page shown under a tabbed page's buttons. */
	static Object tab(MainActivity main) {
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder_tabs);
	}

	/** The list of the list page shown. */
	static ListView list(MainActivity main) {
		return (ListView) main.findViewById(android.R.id.list);
	}

	/** The view of a row of that list. */
	static View row(MainActivity main, int row) {
		return list(main).getAdapter().getView(row, null, list(main));
	}
}
