/*
 * Shows a one-button dialog that, on Ok, passes the phone number from the fragment arguments to
 * MainActivity.phoneOption. The host activity must be a MainActivity, or the click throws
 * ClassCastException.
 */
package mirenix.bcmeppel.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mirenix.bcmeppel.MainActivity;

public class PhoneDialog extends DialogFragment {
	
	/**
	 * The number goes into the arguments Bundle rather than a field, so it is still there when the
	 * framework recreates the fragment.
	 */
	public static PhoneDialog newInstance(String phonenumber) {
		PhoneDialog frag = new PhoneDialog();
        Bundle args = new Bundle();
        args.putString("phone", phonenumber);
        frag.setArguments(args);
        return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		final String phone = getArguments().getString("phone");
				
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle("You will now be able to place a call").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {		    	         
		    	    	MainActivity main = (MainActivity) getActivity();
		    	    	main.phoneOption(phone);		    	    	
	               }
	    });
	    
	    // Create the AlertDialog object and return it
	    return builder.create();
	}

}
