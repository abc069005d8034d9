/*
 * Collects TeamDataObjects as a SAX handler. A 'team' start creates a fresh object, and as each
 * child closes its text is stored on that object: id, naam, type, geslacht and knvb_dataservice.
 * The object is added to teams when the team element closes. Teams read here keep mijnClub false.
 */
package mirenix.bcmeppel.voetbal.teams;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the club's teams from www.wedstrijdprogramma.com's api (action "teams"): one 'team'
 * element per team with its id, name, type, sex and KNVB data service flag.
 */
public class TeamXMLParserRGPO extends DefaultHandler {

	private TeamDataObject team;
	String _tmpValue = "";
	public ArrayList<TeamDataObject> teams = new ArrayList<TeamDataObject>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("team")) {
			team = new TeamDataObject();
		}
		_tmpValue = "";
	}

	@Override
	public void characters(char ch[], int start, int len)
			throws SAXException {
		_tmpValue += new String(ch, start, len);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (team != null) {
			if (localName.equalsIgnoreCase("id")) {
				team.setId(_tmpValue);
			}
			if (localName.equalsIgnoreCase("naam")) {
				team.setNaam(_tmpValue);
			}
			if (localName.equalsIgnoreCase("type")) {
				team.setType(_tmpValue);
			}
			if (localName.equalsIgnoreCase("geslacht")) {
				team.setGeslacht(_tmpValue);
			}
			if (localName.equalsIgnoreCase("knvb_dataservice")) {
				// The flag is trimmed and read as an int; text that is not a number throws
				// NumberFormatException out of endElement.
				team.setKNVBdataservice(Integer.parseInt(_tmpValue.trim()));
			}
			if (localName.equalsIgnoreCase("team")) {
				teams.add(team);
				team = null;
			}
		}
		_tmpValue = "";
	}
}
