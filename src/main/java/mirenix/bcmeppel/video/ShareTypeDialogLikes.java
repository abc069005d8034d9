/*
 * Builds an untitled dialog that lets the user announce a liked video on Facebook or Twitter. The
 * video data travels in the arguments Bundle and is read back when the view is created. Each share
 * button first checks the login state. If logged in, it posts a message through MainActivity and
 * closes the dialog. If not, it starts that network's login and leaves the dialog open, so the
 * user can tap again afterwards.
 */
package mirenix.bcmeppel.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.twitter.PrepareRequestTokenActivity;
import mirenix.bcmeppel.twitter.TwitterUtils;

public class ShareTypeDialogLikes extends DialogFragment {
	
	/**
	 * STYLE_NO_TITLE drops the dialog's title bar.
	 */
	public static ShareTypeDialogLikes newInstance(String form, String title, boolean fanwall, String mediaID) {
		
		ShareTypeDialogLikes frag = new ShareTypeDialogLikes();
        frag.setStyle(STYLE_NO_TITLE, 0);
        Bundle args = new Bundle();
        args.putString("formID", form);
        args.putString("title", title);
        args.putBoolean("fanwall", fanwall);
        args.putString("mediaID", mediaID);
        frag.setArguments(args);
        return frag;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String title = getArguments().getString("title");
		final String formID = getArguments().getString("formID");
		final boolean fanwall = getArguments().getBoolean("fanwall");
		final String mediaID = getArguments().getString("mediaID");
		System.out.println("title " + title + " form " + formID);
		View v = inflater.inflate(R.layout.share_like_dialogue, container, false);
	    	
		Button cancel = (Button) v.findViewById(R.id.dialogCancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {			
				// Closes the dialog without posting anything; it only shows a toast.
				Toast.makeText(getActivity(), "Je hebt dit geliked.", Toast.LENGTH_LONG).show();
				getDialog().cancel();
			}
		});
		
		Button facebookButton = (Button) v.findViewById(R.id.dialogChooseFacebook);
		facebookButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {			
				MainActivity main = (MainActivity) getActivity();
				if(main.checkFacebookLogin()){
					String msg = "I just liked \"" + title + "\" ";
					main.likeOnWall(msg);
					Toast.makeText(getActivity(), "You liked this.", Toast.LENGTH_LONG).show();
					getDialog().cancel();
				}
				else{
					// The dialog is not cancelled here, so it is still open when login returns.
					main.facebookAuth();
				}						
			}
		});
				
		Button twitterButton = (Button) v.findViewById(R.id.dialogChooseTwitter);
		twitterButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {			
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// isAuthenticated makes two account calls on this thread and returns false on any
				// exception, so a network failure also leads to the login branch.
				if(TwitterUtils.isAuthenticated(prefs)){
					MainActivity main = (MainActivity) getActivity();	
					String msg = "I just liked \"" + title + "\" ";
					main.likeOnTimeline(msg);
					Toast.makeText(getActivity(), "You liked this.", Toast.LENGTH_LONG).show();
					 getDialog().cancel();						
				}
				else{
					MainActivity main = ((MainActivity)getActivity());
					// Cleared before leaving for the Twitter authorization screen, which
					// PrepareRequestTokenActivity opens.
					main.stoppedByUser = false;
					Intent i = new Intent(getActivity(), PrepareRequestTokenActivity.class);						
					startActivity(i);
				}
			}
		});
	    	
		return v;
	}
	
}
