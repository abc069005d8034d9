/*
 * Shows an agenda screen with Upcoming and Past tabs, asking the agenda web service which of the
 * two kinds exist for this app and form. onStart first wires the tab buttons in setUpButtons, then
 * places AgendaFuture or AgendaPast in the tab holder. MainActivity's came-from-past flag is set
 * by the Past tab. When upcoming items also exist, that flag makes the next onStart reopen Past
 * with its tab selected. hasAgenda is the single availability check used by both methods.
 */
package mirenix.bcmeppel.menusections;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.MainActivity;
import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.json.agenda.AgendaFuture;
import mirenix.bcmeppel.json.agenda.AgendaPast;
import mirenix.bcmeppel.json.agenda.Event;

public class Agenda extends Fragment {

    /**
     * Counts the agenda kinds found during setUpButtons; it is reset to zero at the end of that
     * method so each call counts afresh.
     */
    private int index;
    private String appID;
    private String formID;
    private String title;
    private TextView agendaTitle;
    private ArrayList<Event> evenementen = new ArrayList<Event>();

    public Agenda(String appID,String formID,String title){
        this.appID = appID;
        this.formID = formID;
        this.title = title;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general_tabbed_view, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every hasAgenda call here and below issues a fresh webGet, because the results are
        // not cached.
        setUpButtons();

        agendaTitle  = (TextView) getActivity().findViewById(R.id.tabTitlebarTitle);
        agendaTitle.setText(title);
        final MainActivity main = (MainActivity)getActivity();


        // Returning from the Past tab while upcoming items exist: the flag is cleared and Past is
        // restored with tab two selected.
        if(main.cameFromPast() && hasAgenda("GetUpcomingAgenda")){
            final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
            main.setCameFromPastAgenda(false);
            tabOne.setSelected(false);
            final Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);
            tabTwo.setSelected(true);
            // This branch slides the new fragment in from the left; the two branches below replace
            // it without animation.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right,android.R.anim.slide_in_left,android.R.anim.slide_out_right);


            ft.replace(R.id.fragment_holder_tabs, new AgendaPast(appID,formID,title));
            ft.commit();
        }else
        if(hasAgenda("GetUpcomingAgenda") && main.cameFromPast()==false){
            final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
            tabOne.setSelected(true);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_holder_tabs, new AgendaFuture(appID,formID,title));
            ft.commit();
        }else if(hasAgenda("GetPastAgenda") && !hasAgenda("GetUpcomingAgenda")){
            final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
            tabOne.setSelected(true);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_holder_tabs, new AgendaPast(appID,formID,title));
            ft.commit();
        }

    }

    public void setUpButtons(){

        final Button tabOne = (Button) getActivity().findViewById(R.id.tab_button_one);
        final Button tabTwo = (Button) getActivity().findViewById(R.id.tab_button_two);

        // Each available kind gives its tab a label and a click handler and adds one to index; a
        // missing kind hides its tab.
        if(hasAgenda("GetUpcomingAgenda")){
            index++;
            tabOne.setText("Upcoming");
            tabOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    v.setSelected(true);

                    tabTwo.setSelected(false);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right,android.R.anim.slide_in_left,android.R.anim.slide_out_right);


                    ft.replace(R.id.fragment_holder_tabs,new AgendaFuture(appID,formID,title));
                    ft.commit();
                }
            });
            System.out.println("Event created");
        }else{
            tabOne.setVisibility(View.GONE);
        }

        if(hasAgenda("GetPastAgenda")){
            index++;
            tabTwo.setText("Past");
            tabTwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Setting the flag here lets onStart reopen the Past tab the next time this
                    // fragment starts.
                    MainActivity main = (MainActivity)getActivity();
                    main.setCameFromPastAgenda(true);
                    v.setSelected(true);
                    tabOne.setSelected(false);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right,android.R.anim.slide_in_left,android.R.anim.slide_out_right);



                    ft.replace(R.id.fragment_holder_tabs, new AgendaPast(appID,formID,title));
                    ft.commit();

                }
            });
        }else{
            tabTwo.setVisibility(View.GONE);
        }

        // Tabs three and four are not used by this screen and are always hidden.
        Button tabThree = (Button) getActivity().findViewById(R.id.tab_button_three);
        tabThree.setVisibility(View.GONE);
        Button tabFour = (Button) getActivity().findViewById(R.id.tab_button_four);
        tabFour.setVisibility(View.GONE);
        System.out.println(index);
        // Hide the tab bar when at most one tab is available
        if(index<=1){
            LinearLayout buttonBar = (LinearLayout) getActivity().findViewById(R.id.buttonBarTabs);
            buttonBar.setVisibility(View.GONE);
        }
        index = 0;

    }

    public boolean hasAgenda(String kind){
        boolean value;

        // The request uses the agenda URL string resource, with kind as webGet's first argument
        // and the app and form IDs as parameters; hasAgenda returns only after webGet hands back
        // the text.
        WebService webService = new WebService(getActivity().getString(R.string.getagendaLive));
        Map<String, String> params = new HashMap<String, String>();

        params.put("iAppID", appID);
        params.put("iFormID", formID);

        String response = webService.webGet(kind, params);
        System.out.println("Returns: " + response);
        // Only a response containing "Agenda/" counts as available; one containing "disabled" and
        // anything else both yield false.
        if(response.contains("Agenda/")){
            value = true;
        }
        else
            if(response.contains("disabled"))
                value = false;
        else
            value = false;


            return value;
    }
}
