/*
 * Shows a two-tab screen titled "Alle teams" for a single team object, swapping a programme list
 * and a results list into the tab container. onCreateView inflates the view, and onStart then
 * finds the tab buttons and title through the activity, so the inflated layout must already be
 * attached when onStart runs. Each tab click marks its own button selected, clears the others and
 * replaces the container's fragment. The programme list is also committed as the default content
 * on every start.
 */
package mirenix.bcmeppel.voetbal.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.voetbal.programma.UpcomingMatchesAllTeamsMijnClub;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;
import mirenix.bcmeppel.voetbal.uitslagen.UitslagListMijnClubAll;

public class AllTeamsDataTabsMC extends Fragment
{

	/**
	 * Every child fragment created here receives this same object, so a name change made below is
	 * seen by all of them.
	 */
	TeamDataObject team = null;

	public AllTeamsDataTabsMC(TeamDataObject team )
	{
		this.team = team;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// When the fragment is being restored, no view is inflated and null is returned.
		if ( null != savedInstanceState ) return null;
		return inflater.inflate( R.layout.general_tabbed_view, container, false );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		this.setUpButtons();
	}

	public void setUpButtons()
	{
		final Button tabOne = (Button) this.getActivity().findViewById( R.id.tab_button_one );
		final Button tabTwo = (Button) this.getActivity().findViewById( R.id.tab_button_two );
		final Button tabThree = (Button) this.getActivity().findViewById( R.id.tab_button_three );
		final Button tabFour = (Button) this.getActivity().findViewById( R.id.tab_button_four );

		final TextView titleBarTitle = (TextView) this.getActivity().findViewById( R.id.tabTitlebarTitle );
        titleBarTitle.setText("Alle teams");

		tabOne.setText( "Programma" );
		tabOne.setSelected( true );
		tabOne.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				v.setSelected( true );
				tabTwo.setSelected( false );
				tabThree.setSelected( false );
				tabFour.setSelected( false );
				final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// Overwrites the shared team's name before handing it on. The default setup below
				// already does this, so the results tab also receives the team named "remove".
				team.setNaam("remove");
				ft.replace( R.id.fragment_holder_tabs, new UpcomingMatchesAllTeamsMijnClub(team ) );
				ft.commit();
			}
		} );

		tabTwo.setText( "Uitslagen" );
		tabTwo.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				v.setSelected( true );
				tabOne.setSelected( false );
				tabThree.setSelected( false );
				tabFour.setSelected( false );
				final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace( R.id.fragment_holder_tabs, new UitslagListMijnClubAll( team ) );
				ft.commit();
			}
		} );

		// Only two tabs are used, so the third and fourth buttons are hidden.
		tabThree.setVisibility( View.GONE );
		tabFour.setVisibility(View.GONE);

		// Set the default fragment to display.
		final FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
		team.setNaam("remove");
		ft.replace( R.id.fragment_holder_tabs, new UpcomingMatchesAllTeamsMijnClub( team ) );
		ft.commit();
	}
}
