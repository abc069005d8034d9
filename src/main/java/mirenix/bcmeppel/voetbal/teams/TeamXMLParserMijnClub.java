package mirenix.bcmeppel.voetbal.teams;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the club's teams from mijnclub.nu (/clubs/teams/xml/<club>): one 'team' element per team
 * with its id, name, kind ('soort') and sex. Every team read is marked as a MijnClub team.
 */
public class TeamXMLParserMijnClub extends DefaultHandler {

	private TeamDataObject team;
	String _tmpValue = "";
	public ArrayList<TeamDataObject> teams = new ArrayList<TeamDataObject>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("team")) {
			team = new TeamDataObject();
			team.setMijnClub(1);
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
			if (localName.equalsIgnoreCase("soort")) {
				team.setType(_tmpValue);
			}
			if (localName.equalsIgnoreCase("geslacht")) {
				team.setGeslacht(_tmpValue);
			}
			if (localName.equalsIgnoreCase("team")) {
				teams.add(team);
				team = null;
			}
		}
		_tmpValue = "";
	}
}
