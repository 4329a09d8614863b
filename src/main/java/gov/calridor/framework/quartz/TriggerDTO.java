/*
 * Serializable bean that carries one trigger, together with the job it fires (jobname and
 * jobgroup), between the scheduler and the screens. It only stores values: nothing here checks
 * that the fields fit the chosen type.
 */
package gov.calridor.framework.quartz;

import java.io.Serializable;
import java.util.Date;

/**
 * A Quartz trigger as the scheduling screens see it; type 0 = simple, 1 = cron.
 */
public class TriggerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String group;
	/**
	 * jobname and jobgroup together name the job that this trigger fires.
	 */
	private String jobname;
	private String jobgroup;
	/**
	 * Tells which of the later fields apply: repeatinterval and repeatcount for type 0, expression
	 * for type 1.
	 */
	private int type;
	private Date starttime;
	private Date endtime;
	/**
	 * A long, as is the repeat interval of a Quartz simple trigger.
	 */
	private long repeatinterval;
	private int repeatcount;
	/**
	 * The cron expression text, used only when type is 1.
	 */
	private String expression;
	private String description;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getJobname() {
		return jobname;
	}

	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

	public String getJobgroup() {
		return jobgroup;
	}

	public void setJobgroup(String jobgroup) {
		this.jobgroup = jobgroup;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public long getRepeatinterval() {
		return repeatinterval;
	}

	public void setRepeatinterval(long repeatinterval) {
		this.repeatinterval = repeatinterval;
	}

	public int getRepeatcount() {
		return repeatcount;
	}

	public void setRepeatcount(int repeatcount) {
		this.repeatcount = repeatcount;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
