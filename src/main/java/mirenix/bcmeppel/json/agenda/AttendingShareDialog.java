/*
 * A dialog asking whether to share attendance on Facebook or Twitter. The text to post is stored
 * in the fragment arguments by newInstance and read back when the view is built. When the user is
 * logged in to the chosen service, the button posts through MainActivity, goes back and closes the
 * dialog. Otherwise it starts that service's login and the dialog stays open.
 */
package mirenix.bcmeppel.json.agenda;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.twitter.PrepareRequestTokenActivity;
import mirenix.bcmeppel.twitter.TwitterUtils;

public class AttendingShareDialog extends DialogFragment{
	
	/**
	 * Keeping the message in the arguments rather than a field lets the dialog read it back when
	 * recreated.
	 */
	public static AttendingShareDialog newInstance(String message) {
        AttendingShareDialog frag = new AttendingShareDialog();
        frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		final String message = getArguments().getString("message");
		
		View v = inflater.inflate(R.layout.comment_type_dialog, container, false);
		
		TextView dialogTextview = (TextView) v.findViewById(R.id.dialogue_text);
		 
		// The prompt is fixed text; the message itself is never displayed.
		dialogTextview.setText("Do you want to share your attendance?");
		
		Button cancel =  (Button) v.findViewById(R.id.dialogCancelButton);
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				getDialog().cancel();
			}
		});
		
		Button facebookButton = (Button) v.findViewById(R.id.dialogChooseFacebook);
		facebookButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		    	ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    	
				MainActivity main = (MainActivity) getActivity();
				// When not logged in, only facebookAuth runs, so the user must press again after
				// logging in.
				if( main.checkFacebookLogin() ){
					System.out.println(message);
					main.postOnWall(message);
					main.onBackPressed();
					getDialog().cancel();
				} else {					
					main.facebookAuth();
				}
			}
		});
		
		Button twitterButton = (Button) v.findViewById(R.id.dialogChooseTwitter);
		twitterButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		    	ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    	 
		    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		        // Authentication is decided from the default shared preferences.
		        if(TwitterUtils.isAuthenticated(prefs)){
		        	MainActivity main = (MainActivity) getActivity();
		        	
		        	System.out.println(message);
		        	main.postOnTimeline(message);
		        	main.onBackPressed();
		        	getDialog().cancel();
		        }else{
		        	MainActivity main = (MainActivity) getActivity();
					// The flag on MainActivity is cleared before the token activity starts, the
					// same way as before other launched activities.
					main.stoppedByUser = false;
					Intent i = new Intent(getActivity(), PrepareRequestTokenActivity.class);
					startActivity(i);		          
		        }
			}
		});
		
		
		return v;
		
	}
}
