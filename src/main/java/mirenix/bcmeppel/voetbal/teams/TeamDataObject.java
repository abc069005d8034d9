package mirenix.bcmeppel.voetbal.teams;

/**
 * One team of the club, as the team feeds list it and the teams table stores it. Teams sort by
 * name. mijnClub tells a MijnClub team from an RGPO one; checked is the picker's tick.
 */
public class TeamDataObject implements Comparable<TeamDataObject> {

	private String naam, id, type, geslacht;
	private int knvbDataservice;
	public boolean mijnClub;
	public boolean checked;

	public TeamDataObject() {}

	public String getNaam() {
		return naam;
	}
	public void setNaam(String naam) {
		this.naam = naam;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getGeslacht() {
		return geslacht;
	}
	public void setGeslacht(String geslacht) {
		this.geslacht = geslacht;
	}

	/**
	 * 1 for a MijnClub team, 0 for an RGPO one, as stored in the teams table.
	 */
	public int isMijnClub() {
		return mijnClub ? 1 : 0;
	}
	public void setMijnClub(int mijnClub) {
		this.mijnClub = mijnClub == 1;
	}

	public int getKNVBdataservice() {
		return knvbDataservice;
	}
	public void setKNVBdataservice(int knvbDataservice) {
		this.knvbDataservice = knvbDataservice;
	}

	public int compareTo(TeamDataObject other) {
		return naam.compareToIgnoreCase(other.getNaam());
	}
}
