package mirenix.bcmeppel.json.agenda;

/**
 * One row of the agenda lists: a month section header, an event, or a sponsor banner slot (id
 * "banner"). AgendaFuture and AgendaPast fill it from the agenda JSON.
 */
public class Event {
	private boolean section;
	private String id;
	private String name;
	private String eventid;
	private String startdate;
	private String datecompute;
	private String group_month;
	private String flg_Data;

	public boolean isSection() {
		return section;
	}

	public void setSection(boolean section) {
		this.section = section;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public void setDatecompute(String datecompute) {
		this.datecompute = datecompute;
	}

	public void setGroup_month(String group_month) {
		this.group_month = group_month;
	}

	public void setFlg_Data(String flg_Data) {
		this.flg_Data = flg_Data;
	}
}
