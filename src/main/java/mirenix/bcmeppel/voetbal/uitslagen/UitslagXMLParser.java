/*
 * SAX handler that turns wedstrijd elements into UitslagDataObject matches, filling fields from
 * child elements named datum, team_thuis, team_uit, score_thuis, score_uit and uitslag. It throws
 * SaxBreakOutException as soon as a wedstrijd's nummer attribute is lower than the previous one's,
 * so only the first ascending run of matches is collected.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UitslagXMLParser extends DefaultHandler {
	private UitslagDataObject wedstrijd;

	String _tmpValue = "";
	String _tmpKey = "";

	public ArrayList<UitslagDataObject> wedstrijden = new ArrayList<UitslagDataObject>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Stop parsing once the match numbers start over
		if (wedstrijd != null) {
			if (localName.equalsIgnoreCase("wedstrijd")) {
				// Both nummer values must parse as integers, or a NumberFormatException ends the
				// parse. For example, 12 then 3 stops, while 12 then 12 goes on.
				int lastNummer = Integer.parseInt(wedstrijd.getNummer());
				int newNummer = Integer.parseInt(attributes.getValue("nummer"));

				if (newNummer < lastNummer) {
					throw new SaxBreakOutException();
				}
			}
		}

		if (localName.equalsIgnoreCase("wedstrijd")) {
			wedstrijd = new UitslagDataObject();

			wedstrijd.setNummer(attributes.getValue("nummer"));
		}
		// Text is cleared here and after every end tag, so each field gets only the text since the
		// most recent tag.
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
		if (localName.equalsIgnoreCase("datum")) {
			wedstrijd.setDatum(_tmpValue);
		}

		if (localName.equalsIgnoreCase("team_thuis")) {
			wedstrijd.setTeam_thuis(_tmpValue);
		}

		if (localName.equalsIgnoreCase("team_uit")) {
			wedstrijd.setTeam_uit(_tmpValue);
		}

		if (localName.equalsIgnoreCase("score_thuis")) {
			wedstrijd.setScore_thuis(_tmpValue);
		}

		if (localName.equalsIgnoreCase("score_uit")) {
			wedstrijd.setScore_uit(_tmpValue);
		}

		if (localName.equalsIgnoreCase("uitslag")) {
			wedstrijd.setUitslag(_tmpValue);
		}

		if (localName.equalsIgnoreCase("wedstrijd")) {
			wedstrijd.print();
			// A match is stored only when its closing tag arrives, so one cut off by the early
			// stop is never added.
			wedstrijden.add(wedstrijd);
		}
		_tmpValue = "";
	}
}
