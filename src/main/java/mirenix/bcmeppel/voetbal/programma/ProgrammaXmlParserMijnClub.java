package mirenix.bcmeppel.voetbal.programma;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * This class goes through the tags and values returned by MijnClub webservice. 
 * 
 */
public class ProgrammaXmlParserMijnClub extends DefaultHandler {
	
	private MatchDataObject match;
	String _tmpValue = "";
	String _tmpKey = "";
	public ArrayList<MatchDataObject> matches = new ArrayList<MatchDataObject>();
	
	// This value determines the interval on which ads are placed within the list of matches
	private int checkValue = 3;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Only the presence of the 'afgelast' attribute counts. Any value, even empty, marks the
		// match "ja", otherwise "Nee".
		if (localName.equalsIgnoreCase("wedstrijd")) {
			// Nieuwe wedstrijd gevonden
			match = new MatchDataObject();
			
			// Controleer of deze wedstrijd afgelast is
			if(attributes.getValue("afgelast") != null){
				System.out.println("wedstrijd is afgelast");
				match.setAfgelast("ja");
			}
			else{
				match.setAfgelast("Nee");
			}
		}
		
		
		// The 'aanwezig' attribute of 'aanvang' becomes the departure time, null when absent. A
		// 'vertrek' element later in the same match overwrites it.
		if (localName.equalsIgnoreCase("aanvang")) {
			// Neem de vertrektijd uit het attribuut 'aanwezig'
			match.setVertrek(attributes.getValue("aanwezig"));
		}
		
		// Text is collected fresh for each element, so text before the tag does not leak into its
		// value.
		_tmpValue = "";
				
	}

	@Override
	public void characters(char ch[], int start, int len)
			throws SAXException {
		// Text may arrive in several chunks, so they are appended.
		_tmpValue += new String(ch, start, len);
		
	}
	
	/**
	 * 
	 * This is the core method of the class, determining which tags have to be placed into which variable 
	 * of a certain MatchDataObject. Short descriptions of possible tags can be found below. 
	 * 
	 * After the match is completed (end of 'wedstrijd' is reached), the match is added to the list
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Datum, in yyyy-MM-dd formaat
		if (localName.equalsIgnoreCase("datum")) {
			// In this feed 'datum' is already yyyy-MM-dd. It goes into Datum_US, the field that
			// the past filter and section headers read.
			match.setDatum_US(_tmpValue);
		}
		// Aanvangstijd
		if (localName.equalsIgnoreCase("aanvang")) {
			match.setAanvang(_tmpValue);
		}
		// Vertek-tijd
		if (localName.equalsIgnoreCase("vertrek")) {
			match.setVertrek(_tmpValue);
		}
		// Naam thuisteam
		if (localName.equalsIgnoreCase("thuisteam")) {
			match.setTeam_thuis(_tmpValue);
		}
		// Naam uitteam
		if (localName.equalsIgnoreCase("uitteam")) {
			match.setTeam_uit(_tmpValue);
		}
		// info omtrent wedstrijd
		if (localName.equalsIgnoreCase("opmerkingen")) {
			match.setInfo(_tmpValue);
		}
		// Type wedstrijd
		if (localName.equalsIgnoreCase("soort")) {
			match.setWedstrijd_type(_tmpValue);
		}
		// Scheidsrechter
		if (localName.equalsIgnoreCase("scheidsrechter")) {
			match.setScheidsrechter(_tmpValue);
		}
		
		
				
		// Reset the temp value to be used for the next pair tag / value
		_tmpValue = "";
		
		// Wanneer we een hele wedstrijd gevonden hebben
		if (localName.equalsIgnoreCase("wedstrijd")) {

			String datum = match.getDatum_US();
			boolean past = false;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();

			try {
				date = sdf.parse(datum);
				Date today = new Date();
				today.setDate(today.getDate()-1);
				// The cutoff is now minus one day, so yesterday's matches (midnight) are dropped
				// and today's kept. An unparseable date leaves past false.
				past = date.before(today);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Gooi de wedstrijden uit het verleden weg
			if(!past){

				// Bouw een lijst op met secties. 
				if (matches.size() > 0) {

					// Controleer of de vorige wedstrijd van dezelfde datum was
					
					// Haal de laatste wedstrijd uit de lijst
					MatchDataObject lastProgrammaData = matches.get(matches.size() - 1);

					// The last entry is always a match, never a header or banner, so its date is
					// compared. Input must be date-sorted for one header per day.
					if (!lastProgrammaData.getDatum_US().equalsIgnoreCase(match.getDatum_US())) {
						// Deze wedstrijd vindt op een nieuwe datum plaats, we sluiten aan in de lijst
						
						// Dus we bouwen een sectieheader in
						MatchDataObject sectieheader = new MatchDataObject();
						sectieheader.setIsSection(true);
						sectieheader.setDatum_US(match.getDatum_US());
						matches.add(sectieheader);
						checkValue += 1;
						
						
					}

				} else {
					// Het is de eerste wedstrijd, en er is dus nog geen sectieheader gebruikt
					MatchDataObject sectieheader = new MatchDataObject();
					sectieheader.setIsSection(true);
					sectieheader.setDatum_US(match.getDatum_US());
					matches.add(sectieheader);
					checkValue += 1;
				}

				// Iedere checkValue items zetten we een advertentie in de lijst
				if (matches.size() > 0 && matches.size() % checkValue == 0) {
					// Voeg een advertentie toe aan de matches
					MatchDataObject banner = new MatchDataObject();
					// Example: the first header raises checkValue to 4. Before the fourth same-day
					// match, size is 4, so a banner is inserted and checkValue jumps to 8.
					banner.setMutatie("banner");

					// En verhoog de checkvalue
					checkValue += 4;

					matches.add(banner);
				}

				// Ten slotte voegen we de nieuwe wedstrijd (die zojuist gevuld is) toe aan de lijs
				matches.add(match);
				System.out.println("MAtch afgelast : " + match.getAfgelast());
			}
		}
		
		
	}
}
