/*
 * Holds one workflow step instance as a serializable bean, with fields set either through the
 * ten-argument constructor or through setters; it has no logic beyond storing and returning
 * values.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * StepDTO是步骤DTO，对应每一步骤，包括该步骤所在工作流编号、 该步骤的步骤描述编号、该步骤操作人编号，该步骤调用人编号，该步骤状态，
 * 该步骤动作编号，该步骤开始执行时间，该步骤结束执行时间，该步骤审核意见。
 */
public class StepDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 3124200845416846913L;

	private int stepid;
	private int caller;
	private int owner;
	/**
	 * status is free text; this class does not limit its values.
	 */
	private String status;
	private Date enddate;
	private Date startdate;
	private int wfid;
	/**
	 * Unlike the int ids, stepdescid and actiondescid are boxed and can be null, so code that
	 * unboxes them into an int must check for null first.
	 */
	private Integer stepdescid;
	private Integer actiondescid;
	private boolean done;
	private boolean cancelflag;
	private String auditOpinion; 

	public Integer getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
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

	public int getStepid() {
		return stepid;
	}

	public void setStepid(int id) {
		this.stepid = id;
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

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public int getWfid() {
		return wfid;
	}

	public void setWfid(int wfid) {
		this.wfid = wfid;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isCancelflag() {
		return cancelflag;
	}

	public void setCancelflag(boolean cancelflag) {
		this.cancelflag = cancelflag;
	}

	/**
	 * Leaves every field at its default: 0 for ints, false for flags, and null for status, dates,
	 * boxed ids and auditOpinion.
	 */
	public StepDTO() {
	}

	/**
	 * Sets ten fields in the order given. cancelflag and auditOpinion are not among them, so they
	 * stay false and null until setCancelflag or setAuditOpinion runs.
	 */
	public StepDTO(int stepid, int caller, int owner, String status,
			Date enddate, Date startdate, int wfid, Integer stepdescid,
			Integer actiondescid, boolean done) {
		this.stepid = stepid;
		this.caller = caller;
		this.owner = owner;
		this.status = status;
		this.enddate = enddate;
		this.startdate = startdate;
		this.wfid = wfid;
		this.stepdescid = stepdescid;
		this.actiondescid = actiondescid;
		this.done = done;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}
}
