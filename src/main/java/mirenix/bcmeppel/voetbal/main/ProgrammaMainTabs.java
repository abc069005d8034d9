/*
 * Hosts the tabbed view for one team, with programme, results and standings tabs whose content
 * fragments are picked by the team's mijnClub flag. onCreateView inflates the shared tabbed
 * layout. onStart then wires the buttons found through the activity and commits the programme list
 * as the default content. Every tab handler marks its button selected, deselects the others and
 * replaces the fragment in the tab container, so only one content fragment is shown at a time.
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
import mirenix.bcmeppel.voetbal.programma.ProgrammaMatchesListMijnClub;
import mirenix.bcmeppel.voetbal.programma.ProgrammaUpcomingMatchesList;
import mirenix.bcmeppel.voetbal.standen.StandenList;
import mirenix.bcmeppel.voetbal.standen.StandenListMijnClub;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;
import mirenix.bcmeppel.voetbal.uitslagen.UitslagList;
import mirenix.bcmeppel.voetbal.uitslagen.UitslagListMijnClub;

public class ProgrammaMainTabs extends Fragment
{

	/**
	 * setUpButtons reads this for the title and for the mijnClub flag, so it must be non-null by
	 * onStart. The no-argument constructor leaves it null.
	 */
	TeamDataObject team = null;

	public ProgrammaMainTabs()
	{
		this.team = null;
	}

	public ProgrammaMainTabs( TeamDataObject team )
	{
		this.team = team;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// When the fragment is being restored, no view is created.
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
		// The title bar shows the team's name as it stands at start time.
		titleBarTitle.setText(team.getNaam());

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
				// false selects the plain upcoming list and true the MijnClub list. The results
				// and standings tabs repeat the same split.
				if (!team.mijnClub)
					ft.replace( R.id.fragment_holder_tabs, new ProgrammaUpcomingMatchesList(team ) );
				else
					ft.replace( R.id.fragment_holder_tabs, new ProgrammaMatchesListMijnClub( team ) );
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
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				if (!team.mijnClub)
					ft.replace( R.id.fragment_holder_tabs, new UitslagList( team ) );
				else
					ft.replace( R.id.fragment_holder_tabs, new UitslagListMijnClub( team ) );
				ft.commit();
			}
		} );

		tabTwo.setText( "Uitslagen" );
		tabThree.setText( "Standen" );
		tabThree.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Deselects only the first two tabs, because the fourth is hidden below and never
				// shows a selected state.
				v.setSelected( true );
				tabOne.setSelected( false );
				tabTwo.setSelected( false );
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				if (!team.mijnClub)
					ft.replace( R.id.fragment_holder_tabs, new StandenList( team ) );
				else
					ft.replace( R.id.fragment_holder_tabs, new StandenListMijnClub( team ) );
				ft.commit();
			}
		} );

		// Three tabs are used here, so the fourth is removed from the layout.
		tabFour.setVisibility( View.GONE );

		// Set the default fragment to display.
		final FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
		if (!team.mijnClub)
			ft.replace( R.id.fragment_holder_tabs, new ProgrammaUpcomingMatchesList( team ) );
		else
			ft.replace( R.id.fragment_holder_tabs, new ProgrammaMatchesListMijnClub( team ) );
		ft.commit();
	}
}
