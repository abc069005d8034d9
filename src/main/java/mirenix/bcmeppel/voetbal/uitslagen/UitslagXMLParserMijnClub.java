/*
 * SAX handler that reads a results table made of tr and td elements. A tr whose class contains
 * "sectiontableentry" starts a match, and each td inside it is classified by its first attribute.
 * The cell's text becomes the date, the two team names or the two scores. When the row closes, the
 * match is appended, preceded by a date header whenever its date differs from the previous
 * match's, so the list comes out already grouped by date.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UitslagXMLParserMijnClub extends DefaultHandler {
	/**
	 * Kind of the current cell: "datum", "score" or "teams", and "" after any end tag.
	 */
	String soort;
    private UitslagDataObject wedstrijd;
    
    String _tmpValue = "";
    String _tmpKey = "";
    
    public ArrayList<UitslagDataObject> wedstrijden = new ArrayList<UitslagDataObject>();
    
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
      
    	if(localName.equalsIgnoreCase("tr")) {
    		if (attributes.getValue("class") != null && attributes.getValue("class").contains("sectiontableentry")) {
    			// Rows without that class leave wedstrijd null, so endElement ignores their cells.
    			wedstrijd = new UitslagDataObject();
    			System.out.println("Nieuw item aangemaakt");
    		}
    	} else if(localName.equalsIgnoreCase("td")) {
    		if(attributes.getLength() > 0) {
    			// Only the value of the first attribute is checked, whatever its name. A cell
    			// whose attributes match neither test leaves soort as it was, normally "" after
    			// the previous end tag.
    			if (attributes.getValue(attributes.getQName(0)).contains("nowrap")) {
    				soort = "datum"; //Datum
	        	} else if(attributes.getValue(attributes.getQName(0)).contains("text-align")) {
	        		soort = "score"; //Score
	        	}
	        } else {
	        	soort = "teams"; //Teams
	        }	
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
    	
    	if(localName.equalsIgnoreCase("td") && wedstrijd != null) {
    		if (soort.equalsIgnoreCase("datum")) {
    			wedstrijd.setDatum(_tmpValue);
    		} else if(soort.equalsIgnoreCase("teams")) {
    			System.out.println("tmpValue was " + _tmpValue);
    			// For example, "Home - Away" gives "Home " and " Away", with the surrounding
    			// spaces kept.
    			String[] teams = _tmpValue.split("-");
    			wedstrijd.setTeam_thuis(teams[0]);
    			wedstrijd.setTeam_uit(teams[1]);
    		} else if(soort.equalsIgnoreCase("score")) {
    			String[] scores = _tmpValue.split("-");
    			// An empty or "-" score (not played yet) leaves both scores unset.
    			if (scores.length > 1) {
    				wedstrijd.setScore_thuis(scores[0]);
    				wedstrijd.setScore_uit(scores[1]);
    			}
    		}
    	}
    	
    	if (localName.equalsIgnoreCase("tr") && wedstrijd != null) {
	    		
    		// Insert a date header whenever the date changes
    		if (wedstrijden.size() > 0) {
    			
    			UitslagDataObject previous = wedstrijden.get(wedstrijden.size() - 1);
    			// The last item is always a match, since each row appends its match last, so this
    			// compares against the previous match's date. Dates d1, d1, d2 give header d1,
    			// match, match, header d2, match.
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
            // Cleared so that cells outside a recognised row are skipped.
            wedstrijd = null;
        }
    	
        _tmpValue = "";
        soort = "";
    }
}
