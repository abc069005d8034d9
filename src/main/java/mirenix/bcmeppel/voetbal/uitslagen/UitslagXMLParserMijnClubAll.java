/*
 * SAX handler that reads a results feed of wedstrijd elements into matches. Each match gets a
 * date, a home and away team, and scores split from an uitslag value. Each completed match is
 * appended after a date header when its date differs from the previous match's, so the output is
 * grouped by date and ready to display.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UitslagXMLParserMijnClubAll extends DefaultHandler {
	String soort;
    private UitslagDataObject wedstrijd;
    
    String _tmpValue = "";
    String _tmpKey = "";
    
    public ArrayList<UitslagDataObject> wedstrijden = new ArrayList<UitslagDataObject>();
    
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
      
    	// Cancelled matches are skipped
    	if(localName.equalsIgnoreCase("wedstrijd") && attributes.getValue("afgelast") == null) {		
			wedstrijd = new UitslagDataObject();
			System.out.println("Nieuw item aangemaakt");
    	}
    	
        _tmpValue = "";   
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        _tmpValue += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    		throws SAXException {
    	// wedstrijd is null between matches and throughout a cancelled one, so child elements
    	// there change nothing.
    	if (wedstrijd != null) {
	    	if(localName.equalsIgnoreCase("uitslag")) {
	    		// For example, "3-1" sets the home score to "3" and the away score to "1".
	    		String[] scores = _tmpValue.split("-");
	    		// An empty or "-" result (not played yet) leaves both scores unset.
	    		if (scores.length > 1) {
	    			wedstrijd.setScore_thuis(scores[0]);
	    			wedstrijd.setScore_uit(scores[1]);
	    		}
	    	} else if(localName.equalsIgnoreCase("datum")) {
	    		wedstrijd.setDatum(_tmpValue);			
	    	} else if(localName.equalsIgnoreCase("thuisteam")) {
	    		wedstrijd.setTeam_thuis(_tmpValue);
	    	} else if(localName.equalsIgnoreCase("uitteam")) {
	    		wedstrijd.setTeam_uit(_tmpValue);
	    	} else if (localName.equalsIgnoreCase("wedstrijd") && wedstrijd != null) {
	    		
	    		// Insert a date header whenever the date changes
	    		if (wedstrijden.size() > 0) {
	    			
	    			// The last item is always a match, so the date is compared with the previous
	    			// match's: dates d1, d2, d2 yield header d1, match, header d2, match, match.
	    			UitslagDataObject previous = wedstrijden.get(wedstrijden.size() - 1);
	    			if (!previous.getDatum().equalsIgnoreCase(wedstrijd.getDatum())) {
	    				UitslagDataObject header = new UitslagDataObject();
	    				header.setIsSection(true);
	    				header.setDatum(wedstrijd.getDatum());
	    				wedstrijden.add(header);
	    			}
	    			
	    		} else {
	    			UitslagDataObject header = new UitslagDataObject();
	    			header.setIsSection(true);
	    			header.setDatum(wedstrijd.getDatum());
	    			wedstrijden.add(header);
	    		}
	    		
	            wedstrijden.add(wedstrijd);
	            // Reset so that elements after this match, up to the next accepted wedstrijd, are
	            // ignored.
	            wedstrijd = null;
	        }
    	}
        // The text buffer is cleared at every start and end tag, so a field holds only the text
        // since the last tag.
        _tmpValue = "";
        soort = "";
    }
}
