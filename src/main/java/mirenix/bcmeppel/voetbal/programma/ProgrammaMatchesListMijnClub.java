/*
 * Loads the match schedule for one team, or for the whole club, from a remote XML feed and shows
 * it through ProgrammaAdapter. onStart adds a footer once, resets the list and calls
 * parseProgrammaData. That method builds the request URL from the stored club id and team name,
 * fetches the reply, runs a SAX handler over it and sets the adapter. Tapping a row opens the
 * match details screen in the main container and adds a back-stack entry.
 */
package mirenix.bcmeppel.voetbal.programma;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;
import mirenix.bcmeppel.voetbal.teams.TeamDataObject;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ProgrammaMatchesListMijnClub extends ListFragment
{
	private ArrayList<MatchDataObject> matches = null;
	private TeamDataObject team = null;

	public ProgrammaMatchesListMijnClub( TeamDataObject team )
	{
		this.team = team;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.voetbal_programmalist, container, false );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		System.out.println("started");
		final ListView listview = (ListView) this.getActivity().findViewById( android.R.id.list );
		final View footer = this.getActivity().getLayoutInflater().inflate( R.layout.filler, null );
		// This check keeps repeated onStart calls from stacking extra footers.
		if ( listview.getFooterViewsCount( ) == 0 )
			listview.addFooterView( footer, null, false );
		// Starts empty, so a failed fetch or parse leaves an empty list rather than the previous
		// rows.
		matches = new ArrayList<MatchDataObject>();
		this.parseProgrammaData();
	}

	public void parseProgrammaData()
	{
		final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		// Falls back to "0" when no club id has been saved.
		final String vereniging_ID = app_preferences.getString( "vereniging_id", "0" );
		// "Alle teams", in any letter case, becomes an empty name, so the URL ends in "/team/" and
		// covers the whole club. The shared team object keeps the empty name afterwards.
		if(team.getNaam().equalsIgnoreCase("Alle teams")){
			team.setNaam("");
		}
		String URL = "http://mijnclub.nu/clubs/speelschema/xml/" + vereniging_ID + "/periode/team" + "/" + team.getNaam();
		// Only spaces are escaped, so a team name like "JO 11" becomes "JO%2011".
		URL = URL.replace(" ", "%20");
		WebService webService = new WebService( URL );
		Map<String, String> params = new HashMap<String, String>();
		// The returned string is parsed immediately, so the reply body must be complete when
		// webGet returns.
		String response = webService.webGet( "", params);

		System.out.println("Returns: " + response);
		final ProgrammaXmlParserMijnClub programmaXmlParser = new ProgrammaXmlParserMijnClub();
		SAXParserFactory factory = SAXParserFactory.newInstance();

		try
		{
			SAXParser sp = factory.newSAXParser( );
			XMLReader xr = sp.getXMLReader( );

			// Do not resolve external entities from the downloaded document.
			try
			{
				xr.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				xr.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			}
			catch ( Exception e )
			{
				e.printStackTrace( );
			}

			xr.setContentHandler( programmaXmlParser );

			InputSource is = new InputSource( );
			is.setCharacterStream( new StringReader( response ) );

			xr.parse( is );

			// A non-empty result replaces the list. Otherwise the empty list from onStart stays.
			if ( programmaXmlParser.matches.size( ) > 0 )
			{
				matches = programmaXmlParser.matches;
				System.out.println("matches set");
			}
			else
			{
				System.out.println("Geen matches set");
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		// A banner row is appended unless there are exactly 4 matches or more than 6. For example,
		// 3 matches give 4 rows, while 7 matches stay at 7 rows.
		if ( matches.size( ) == 4 || matches.size( ) > 6 )
		{

		}
		else
		{
			final MatchDataObject banner = new MatchDataObject( );
			banner.setMutatie( "banner" );
			matches.add( banner );
		}

		final ProgrammaAdapter adapter = new ProgrammaAdapter( this.getActivity(), matches );
		setListAdapter( adapter );
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id )
	{
		// position indexes straight into matches. The footer was added as not selectable.
		final MatchDataObject match = matches.get(position);
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations( android.R.anim.slide_in_left, android.R.anim.slide_out_right,
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Adding the transaction to the back stack lets the back button return to this list.
		ft.replace(R.id.mainView, new WedstrijdDetailsScreen(match)).addToBackStack(null);
		ft.commit();
		super.onListItemClick( l, v, position, id );
	}
}
