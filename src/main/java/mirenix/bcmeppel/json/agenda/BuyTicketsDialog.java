/*
 * An alert dialog that offers buying tickets by telephone, by website, or both. newInstance puts
 * the title, website and phone into the arguments. onCreateDialog chooses one of three button
 * layouts from them, and each button hands its value to MainActivity. A website counts as present
 * only if it contains a dot, and a phone number only if it is non-empty.
 */
package mirenix.bcmeppel.json.agenda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mirenix.bcmeppel.MainActivity;

public class BuyTicketsDialog extends DialogFragment {
	
	/**
	 * Both strings must be non-null, since onCreateDialog calls length and contains on them.
	 */
	public static BuyTicketsDialog newInstance(String title, String website, String phonenumber) {
        BuyTicketsDialog frag = new BuyTicketsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("website", website);
        args.putString("phone", phonenumber);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        final String website = getArguments().getString("website");
        final String phone = getArguments().getString("phone");
        AlertDialog createdialog;
        
        // Both routes present: telephone is the positive button and the website is the negative
        // one.
        if(phone.length() > 0 && website.contains("."))
        {
	        createdialog = new AlertDialog.Builder(getActivity())
	            .setTitle(title)
	            .setPositiveButton("Telephone", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    MainActivity main = (MainActivity) getActivity();
						main.phoneOption(phone);
	                }
	            }
	            )
	            .setNegativeButton("Website", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	 MainActivity main = (MainActivity) getActivity();
	                	main.websiteOption(website);
	                }
	            }
	            )
	            .create();
	        return createdialog;
        } else if (phone.length() > 0 && !website.contains(".")){
			
	        createdialog = new AlertDialog.Builder(getActivity())
	            .setTitle(title)
	            .setPositiveButton("Telephone", new DialogInterface.OnClickListener()  {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    MainActivity main = (MainActivity) getActivity();
						main.phoneOption(phone);
	                }
	            }
	            )
	            .create();
	        return createdialog;
        } else if (phone.length() == 0 && website.contains(".")){
	        createdialog = new AlertDialog.Builder(getActivity())
	            .setTitle(title)
	            .setPositiveButton("Website", new DialogInterface.OnClickListener()  {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    MainActivity main = (MainActivity) getActivity();
						main.websiteOption(website);
	                }
	            }
	            )
	            .create();
	        return createdialog;
        }
        // Neither route is present, so no dialog is built; AgendaInfo hides the buy button in
        // exactly this case.
        return null;         
        }
}
