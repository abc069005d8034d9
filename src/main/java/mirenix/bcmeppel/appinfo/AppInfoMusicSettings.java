/*
 * Inflates the music player settings and binds its one checkbox to the boolean preference
 * "autostart_user" in the default shared preferences.
 */
package mirenix.bcmeppel.appinfo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import mirenix.bcmeppel.R;

/**
 * The app-info "Music Player" screen: whether the home playlist starts by itself, kept in the
 * preference "autostart_user" that MainScreen reads.
 */
public class AppInfoMusicSettings extends Fragment {

	public AppInfoMusicSettings() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appinfo_musicplayer, container, false);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		CheckBox autoPlay = (CheckBox) v.findViewById(R.id.autoPlayCheck);
		// With nothing stored yet, the box starts unchecked.
		autoPlay.setChecked(prefs.getBoolean("autostart_user", false));
		// The listener is attached only after setChecked, so setting the initial state writes
		// nothing back. Each later change is committed at once.
		autoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				prefs.edit().putBoolean("autostart_user", checked).commit();
			}
		});
		return v;
	}
}
