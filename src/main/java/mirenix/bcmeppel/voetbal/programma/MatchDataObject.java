/*
 * Holds one row of a match list: the match's fields as strings, plus a flag that marks the row as
 * a date header instead of a match. The list fragment fills instances from parsed XML and may
 * append one whose mutatie is "banner". ProgrammaAdapter picks the row layout from these two
 * markers. All values stay as strings, and any parsing, such as reading the header date or
 * trimming the start time, happens in the adapter.
 */
package mirenix.bcmeppel.voetbal.programma;

public class MatchDataObject {
    /**
     * Every field starts null and is set only by its setter. Nothing is validated or converted
     * here.
     */
    private	String datum, datum_US, knvb, knvb_nr, aanvang, team_thuis, team_uit, vertrek, vereniging_thuis, 
    team_thuis_id, team_uit_id, vereniging_uit, score_thuis, score_uit, veld, afgelast, accomodatie, scheidsrechter, info, mutatie, team_thuis_kleedkamer, team_uit_kleedkamer, wedstrijd_type;

    //type property
    private Boolean isSection;
    
    public MatchDataObject() {}
    
    /**
     * Returns false while the flag was never set, so callers that unbox the result never receive a
     * null Boolean.
     */
    public Boolean isSection() {
		if (isSection != null) {
		      return isSection;
		    } else {
		      return false;
		    }
	}
    
	/**
	 * Passing null makes isSection report false again.
	 */
	public void setIsSection(Boolean isSection) {
		this.isSection = isSection;
	}
    
    public String getKnvb_nr() {
		return knvb_nr;
	}
	public void setKnvb_nr( String knvb_nr ) {
		this.knvb_nr = knvb_nr;
	}
	public String getKnvb() {
		return knvb;
	}
	public void setKnvb( String knvb ) {
		this.knvb = knvb;
	}
	/**
	 * ProgrammaAdapter treats the value "banner", in any letter case, as the marker for a sponsor
	 * banner row instead of a match.
	 */
	public String getMutatie() {
		return mutatie;
	}
	public void setMutatie( String mutatie ) {
		this.mutatie = mutatie;
	}
	public String getDatum() {
		return datum;
	}
	public void setDatum( String datum ) {
		this.datum = datum;
	}
	/**
	 * When the row is a section header, the adapter parses this value with the pattern yyyy-MM-dd.
	 */
	public String getDatum_US() {
		return datum_US;
	}
	public void setDatum_US( String datum_US ) {
		this.datum_US = datum_US;
	}
	/**
	 * The adapter keeps only the first five characters, e.g. "14:30:00" becomes "14:30". A value
	 * shorter than five characters makes that substring call throw.
	 */
	public String getAanvang() {
	    return aanvang;
	}
	public void setAanvang( String aanvang ) {
		this.aanvang = aanvang;
	}
	public String getVertrek() {
		return vertrek;
	}
	public void setVertrek( String vertrek ) {
		this.vertrek = vertrek;
	}
	/**
	 * Match rows show this together with the away team as "home - away".
	 */
	public String getTeam_thuis() {
		return team_thuis;
	}
	public void setTeam_thuis( String team_thuis ) {
		this.team_thuis = team_thuis;
	}
	public String getTeam_thuis_id() {
		return team_thuis_id;
	}
	public void setTeam_thuis_id( String team_thuis_id ) {
		this.team_thuis_id = team_thuis_id;
	}
	public String getTeam_thuis_kleedkamer() {
		return team_thuis_kleedkamer;
	}
	public void setTeam_thuis_kleedkamer( String team_thuis_kleedkamer ) {
		this.team_thuis_kleedkamer = team_thuis_kleedkamer;
	}
	public String getTeam_uit() {
		return team_uit;
	}
	public void setTeam_uit( String team_uit ) {
		this.team_uit = team_uit;
	}
	public String getTeam_uit_id() {
		return team_uit_id;
	}
	public void setTeam_uit_id( String team_uit_id ) {
		this.team_uit_id = team_uit_id;
	}
	public String getTeam_uit_kleedkamer() {
		return team_uit_kleedkamer;
	}
	public void setTeam_uit_kleedkamer( String team_uit_kleedkamer ) {
		this.team_uit_kleedkamer = team_uit_kleedkamer;
	}
	public String getVereniging_thuis() {
		return vereniging_thuis;
	}
	public void setVereniging_thuis( String vereniging_thuis ) {
		this.vereniging_thuis = vereniging_thuis;
	}
	public String getVereniging_uit() {
		return vereniging_uit;
	}
	public void setVereniging_uit( String vereniging_uit ) {
		this.vereniging_uit = vereniging_uit;
	}
	public String getVeld() {
		return veld;
	}
	public void setVeld( String veld ) {
		this.veld = veld;
	}
	public String getAccomodatie() {
		return accomodatie;
	}
	public void setAccomodatie( String accomodatie ) {
		this.accomodatie = accomodatie;
	}
	public String getScheidsrechter() {
		return scheidsrechter;
	}
	public void setScheidsrechter( String scheidsrechter ) {
		this.scheidsrechter = scheidsrechter;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo( String info ) {
		this.info = info;
	}
	public String getWedstrijd_type() {
		return wedstrijd_type;
	}
	public void setWedstrijd_type( String wedstrijd_type ) {
		this.wedstrijd_type = wedstrijd_type;
	}
	/**
	 * Scores are stored as text without any numeric check.
	 */
	public String getScore_thuis() {
		return score_thuis;
	}
	public void setScore_thuis( String score_thuis ) {
		this.score_thuis = score_thuis;
	}
	public String getScore_uit() {
		return score_uit;
	}
	public void setScore_uit( String score_uit ) {
		this.score_uit = score_uit;
	}
	public String getAfgelast() {
		return afgelast;
	}
	public void setAfgelast( String afgelast ) {
		this.afgelast = afgelast;
	}
	
	
}
