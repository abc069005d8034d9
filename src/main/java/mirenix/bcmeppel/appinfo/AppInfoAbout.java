/*
 * Inflates the about layout, fills it with the container's text, and makes the link button open
 * the container's URL through the host activity's websiteOption.
 */
package mirenix.bcmeppel.appinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;

/**
 * The app-info "Info" screen: the app's about text and a button opening its link.
 */
public class AppInfoAbout extends Fragment {

	private AppInfoObject.AppInfoContainer appInfo;

	/**
	 * The container comes through the constructor and is held in a field, not in the fragment's
	 * arguments.
	 */
	public AppInfoAbout(AppInfoObject.AppInfoContainer appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appinfo_about, container, false);
		((TextView) v.findViewById(R.id.AboutText)).setText(appInfo.getText());
		v.findViewById(R.id.AboutLinkButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The host must be a MainActivity, or this cast throws on click.
				MainActivity main = (MainActivity) getActivity();
				main.websiteOption(appInfo.getURL());
			}
		});
		return v;
	}
}
