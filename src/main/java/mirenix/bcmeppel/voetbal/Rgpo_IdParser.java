package mirenix.bcmeppel.voetbal;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the club list of www.wedstrijdprogramma.com's api (action "vereniging"): per club its id,
 * the website it is known by (referer) and whether its data comes from the KNVB data service.
 */
public class Rgpo_IdParser extends DefaultHandler {

	private VerenigingData vereniging;
	String _tmpValue = "";
	public ArrayList<VerenigingData> verenigingen = new ArrayList<VerenigingData>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("vereniging")) {
			vereniging = new VerenigingData();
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
		if (vereniging != null) {
			if (localName.equalsIgnoreCase("id")) {
				vereniging.id = _tmpValue;
			}
			if (localName.equalsIgnoreCase("referer")) {
				vereniging.referer = _tmpValue;
			}
			if (localName.equalsIgnoreCase("knvb_dataservice")) {
				vereniging.knvbDataservice = Integer.parseInt(_tmpValue.trim());
			}
			if (localName.equalsIgnoreCase("vereniging")) {
				verenigingen.add(vereniging);
				vereniging = null;
			}
		}
		_tmpValue = "";
	}

	/**
	 * One club of the list.
	 */
	public static class VerenigingData {
		private String id, referer;
		private int knvbDataservice;

		public String getId() {
			return id;
		}
		public String getReferer() {
			return referer;
		}
		public int getKNVBdataservice() {
			return knvbDataservice;
		}
	}
}
