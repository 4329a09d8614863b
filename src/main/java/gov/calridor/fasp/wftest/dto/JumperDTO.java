/*
 * Holds an action (id and name) together with a step (id and name), set and read through plain
 * getters and setters.
 */
package gov.calridor.fasp.wftest.dto;

public class JumperDTO {

	/**
	 * Both ids are primitive ints, so an id that was never set reads as 0, not null.
	 */
	private int actiondescid;
	private String actionname;
	private int stepdescid;
	private String stepname;

	
    
    public int getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(int actiondescid) {
		this.actiondescid = actiondescid;
	}

	public String getActionname() {
		return actionname;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	public int getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}

	public String getStepname() {
		return stepname;
	}

	public void setStepname(String stepname) {
		this.stepname = stepname;
	}

	
	
}
