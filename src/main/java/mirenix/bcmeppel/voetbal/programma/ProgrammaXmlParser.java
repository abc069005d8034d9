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
 * This class goes through the tags and values returned by the Webservice. 
 * 
 */
public class ProgrammaXmlParser extends DefaultHandler {
	
	/**
	 * A new match is created at the start of each 'wedstrijd' element. Field tags are only
	 * expected inside one.
	 */
	private MatchDataObject match;
	String _tmpValue = "";
	String _tmpKey = "";
	public ArrayList<MatchDataObject> matches = new ArrayList<MatchDataObject>();
	
	// This value determines the interval on which ads are placed within the list of matches
	private int checkValue = 3;


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("wedstrijd")) {
			// Nieuwe wedstrijd gevonden
			match = new MatchDataObject();
		}
		
		// Text is collected fresh for each element, so text before the tag does not end up in its
		// value.
		_tmpValue = "";
	}

	@Override
	public void characters(char ch[], int start, int len)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so the chunks are appended rather
		// than assigned.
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
		
		// KNVB-nummer
		if (localName.equalsIgnoreCase("knvb_nr")) {
			match.setKnvb_nr(_tmpValue);
		}
		// Wedstrijd knvb
		if (localName.equalsIgnoreCase("knvb")) {
			match.setKnvb(_tmpValue);
		}
		// Mutatie
		if (localName.equalsIgnoreCase("mutatie")) {
			match.setMutatie(_tmpValue);
		}
		// Datum
		if (localName.equalsIgnoreCase("datum")) {
			match.setDatum(_tmpValue);
		}
		// Datum, in yyyy-MM-dd formaat (USA)
		if (localName.equalsIgnoreCase("datum_US")) {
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
		if (localName.equalsIgnoreCase("team_thuis")) {
			match.setTeam_thuis(_tmpValue);
		}
		// ID-nummer thuisteam
		if (localName.equalsIgnoreCase("team_thuis_id")) {
			match.setTeam_thuis_id(_tmpValue);
		}
		// Kleedkamer van thuisteam
		if (localName.equalsIgnoreCase("team_thuis_kleedkamer")) {
			match.setTeam_thuis_kleedkamer(_tmpValue);
		}
		// Naam Uitteam
		if (localName.equalsIgnoreCase("team_uit")) {
			match.setTeam_uit(_tmpValue);
		}
		// ID-nummer Uitteam
		if (localName.equalsIgnoreCase("team_uit_id")) {
			match.setTeam_uit_id(_tmpValue);
		}
		// Kleedkamer van Uitteam
		if (localName.equalsIgnoreCase("team_uit_kleedkamer")) {
			match.setTeam_uit_kleedkamer(_tmpValue);
		}
		// Vereniging-naam van het thuisteam
		if (localName.equalsIgnoreCase("vereniging_thuis")) {
			match.setVereniging_thuis(_tmpValue);
		}
		// Vereniging-naam van het uitteam
		if (localName.equalsIgnoreCase("vereniging_uit")) {
			match.setVereniging_uit(_tmpValue);
		}
		// Veld
		if (localName.equalsIgnoreCase("veld")) {
			match.setVeld(_tmpValue);
		}
		// Naam van het accomodatie
		if (localName.equalsIgnoreCase("accomodatie")) {
			match.setAccomodatie(_tmpValue);
		}
		// Scheidsrechter
		if (localName.equalsIgnoreCase("scheidsrechter")) {
			match.setScheidsrechter(_tmpValue);
		}
		// Info-tekst
		if (localName.equalsIgnoreCase("info")) {
			match.setInfo(_tmpValue);
		}
		// Type wedstrijd
		if (localName.equalsIgnoreCase("wedstrijd_type")) {
			match.setWedstrijd_type(_tmpValue);
		}
		// Score thuisteam
		if (localName.equalsIgnoreCase("score_thuis")) {
			match.setScore_thuis(_tmpValue);
		}
		// Score uitteam
		if (localName.equalsIgnoreCase("score_uit")) {
			match.setScore_uit(_tmpValue);
		}
		
		// Reset the temp value to be used for the next pair tag / value
		_tmpValue = "";
		
		// Wanneer we een hele wedstrijd gevonden hebben
		if (localName.equalsIgnoreCase("wedstrijd")) {

			String datum = match.getDatum_US();
			boolean past = false;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();

			// If the date cannot be parsed, past stays false and the match is kept.
			try {
				date = sdf.parse(datum);
				Date today = new Date();
				// The cutoff is now minus one day. A parsed date falls at midnight, so a match
				// dated yesterday is before the cutoff and dropped. Today's match is kept, even
				// after kick-off.
				today.setDate(today.getDate()-1);
				past = date.before(today);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Gooi de wedstrijden uit het verleden weg
			if(!past){

				// Each accepted match adds a header if its date is new, then possibly a banner,
				// then the match itself. The last entry is therefore always a real match, whose
				// date can be compared.
				if (matches.size() > 0) {

					// Controleer of de vorige wedstrijd van dezelfde datum was
					MatchDataObject lastProgrammaData = matches.get(matches.size() - 1);

					// A header is added only when the date differs from the previous match, so one
					// header per day needs the input sorted by date.
					if (!lastProgrammaData.getDatum_US().equalsIgnoreCase(match.getDatum_US())) {
						// Deze wedstrijd vindt op een nieuwe datum plaats, dus we
						// bouwen een sectieheader in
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

				// Iedere checkValue items gebruiken we een advertentie
				if (matches.size() > 0 && matches.size() % checkValue == 0) {

					// Voeg te advertentie toe aan de matches
					MatchDataObject banner = new MatchDataObject();
					// Example: checkValue 3 becomes 4 with the first header (size 1). Three
					// same-day matches bring size to 4, so a banner goes in before the fourth
					// match. checkValue becomes 8, and that match lands at index 5.
					banner.setMutatie("banner");

					// En verhoog de checkvalue
					checkValue += 4;

					matches.add(banner);
				}

				matches.add(match);

			}
		}		
	}
}
