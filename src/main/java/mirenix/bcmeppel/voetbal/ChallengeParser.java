package mirenix.bcmeppel.voetbal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the challenge from the first answer of www.wedstrijdprogramma.com's api. The caller sends
 * it back as "response" with the same request to get the data.
 */
public class ChallengeParser extends DefaultHandler {

	String _tmpValue = "";
	public String challenge;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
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
		if (localName.equalsIgnoreCase("challenge")) {
			challenge = _tmpValue;
		}
		_tmpValue = "";
	}
}
