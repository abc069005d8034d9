/*
 * Holds one results row: match number, date, home and away teams and scores, a result text, and a
 * flag that marks the row as a date section header instead of a match.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

public class UitslagDataObject {

	private String nummer;
	private String datum;
	private String team_thuis;
	private String team_uit;
	private String score_thuis;
	private String score_uit;
	private String uitslag;
	/**
	 * Nullable, because it is only set through setIsSection.
	 */
	private Boolean isSection;
	
    /**
     * An unset flag reads as false, so a row counts as a match unless it is marked as a section.
     */
    public Boolean isSection() {
		return isSection != null ? isSection : false;
	}

	public void setIsSection(Boolean section) {
		isSection = section;
	}

	public String getNummer() {
		return nummer;
	}

	public void setNummer(String nummer) {
		this.nummer = nummer;
	}
	
	public String getDatum() {
		return datum;
	}

	public void setDatum(String datum) {
		this.datum = datum;
	}

	public String getTeam_thuis() {
		return team_thuis;
	}

	public void setTeam_thuis(String team_thuis) {
		this.team_thuis = team_thuis;
	}

	public String getTeam_uit() {
		return team_uit;
	}

	public void setTeam_uit(String team_uit) {
		this.team_uit = team_uit;
	}

	public String getScore_thuis() {
		return score_thuis;
	}

	public void setScore_thuis(String score_thuis) {
		this.score_thuis = score_thuis;
	}

	public String getScore_uit() {
		return score_uit;
	}

	public void setScore_uit(String score_uit) {
		this.score_uit = score_uit;
	}

	public String getUitslag() {
		return uitslag;
	}

	public void setUitslag(String uitslag) {
		this.uitslag = uitslag;
	}
	
	/**
	 * Prints the number, both teams and the uitslag text, without the scores.
	 */
	public void print() {
		System.out.println("Wedstrijd "+nummer+" : " +team_thuis+ " vs "+team_uit+" -  "+uitslag);
	}

}
