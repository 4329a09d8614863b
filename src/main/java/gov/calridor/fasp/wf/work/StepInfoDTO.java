/*
 * Flattens data from several workflow records into one object: ids of the workflow, voucher, step,
 * action, caller and owner, with names for some of them, the step's dates and status, a byte
 * workflow state and a done flag. Data enters through one of two constructors and can be changed
 * afterwards by setters; the class computes nothing itself.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * StepInfoDTO是提供的一个用于显示获得当前/历史工作流信息的模型
 */
public class StepInfoDTO extends CommonDTO {

	private static final long serialVersionUID = -261473444870253736L;

	private int wfid;
	private String wfdescname;
	private int voucherid;
	private int stepid;
	private String stepdescname;
	private Date startdate;
	private Date enddate;
	private int actiondescid;
	private String actiondescname;
	/**
	 * caller, owner and actiondescid each have a matching name field, and every constructor that
	 * takes one of these ids also takes its name.
	 */
	private int caller;
	private String callername;
	private int owner;
	private String ownername;
	private String status;
	private byte wfdtostate;
	private boolean done;
	
	/**
	 * This full form sets every field except done.
	 */
	public StepInfoDTO(int wfid, String wfdescname, int voucherid, int stepid,
			String stepdescname, Date startdate, Date enddate, int actiondescid,
			String actiondescname, int caller, String callername,
			int owner, String ownername, String status, byte wfdtostate)
	{
		this.wfid = wfid;
		this.wfdescname = wfdescname;
		this.voucherid = voucherid;
		this.stepid = stepid;
		this.stepdescname = stepdescname;
		this.startdate = startdate;
		this.enddate = enddate;
		this.actiondescid = actiondescid;
		this.actiondescname = actiondescname;
		this.caller = caller;
		this.callername = callername;
		this.owner = owner;
		this.ownername = ownername;
		this.status = status;
		this.wfdtostate = wfdtostate;
	}

	/**
	 * This short form leaves enddate, actiondescid, actiondescname, caller and callername at their
	 * defaults. Readers see null dates and names and 0 ids unless setters fill them in later.
	 */
	public StepInfoDTO(int wfid, String wfdescname, int voucherid, int stepid,
			String stepdescname, Date startdate, int owner, String ownername,
			String status, byte wfdtostate) {
		this.wfid = wfid;
		this.wfdescname = wfdescname;
		this.voucherid = voucherid;
		this.stepid = stepid;
		this.stepdescname = stepdescname;
		this.startdate = startdate;
		this.owner = owner;
		this.ownername = ownername;
		this.status = status;
		this.wfdtostate = wfdtostate;
	}

	/**
	 * Returns an int, so an unset action reads as 0 rather than null, unlike StepDTO's boxed
	 * actiondescid.
	 */
	public int getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(int actiondescid) {
		this.actiondescid = actiondescid;
	}

	public String getActiondescname() {
		return actiondescname;
	}

	public void setActiondescname(String actiondescname) {
		this.actiondescname = actiondescname;
	}

	public int getCaller() {
		return caller;
	}

	public void setCaller(int caller) {
		this.caller = caller;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStepdescname() {
		return stepdescname;
	}

	public void setStepdescname(String stepdescname) {
		this.stepdescname = stepdescname;
	}

	public int getStepid() {
		return stepid;
	}

	public void setStepid(int stepid) {
		this.stepid = stepid;
	}

	public int getVoucherid() {
		return voucherid;
	}

	public void setVoucherid(int voucherid) {
		this.voucherid = voucherid;
	}

	public String getWfdescname() {
		return wfdescname;
	}

	public void setWfdescname(String wfdescname) {
		this.wfdescname = wfdescname;
	}

	public int getWfid() {
		return wfid;
	}

	public void setWfid(int wfid) {
		this.wfid = wfid;
	}

	public String getCallername() {
		return callername;
	}

	public void setCallername(String callername) {
		this.callername = callername;
	}

	public String getOwnername() {
		return ownername;
	}

	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}

	/**
	 * The state byte is stored and returned exactly as given; nothing here checks its range.
	 */
	public byte getWfdtostate() {
		return wfdtostate;
	}

	public void setWfdtostate(byte wfdtostate) {
		this.wfdtostate = wfdtostate;
	}

	/**
	 * Neither constructor takes done, so it stays false until setDone is called.
	 */
	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
	
}
