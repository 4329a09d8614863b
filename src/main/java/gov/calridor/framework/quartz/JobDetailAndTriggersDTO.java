/*
 * Pairs one Quartz JobDetail with a raw list of triggers, so the two can be returned together, as
 * getOneJobDetailAndTriggers does; both are stored as given.
 */
package gov.calridor.framework.quartz;

import java.util.List;

import org.quartz.JobDetail;

public class JobDetailAndTriggersDTO {

	private JobDetail jobDetail;

	private List triggers;

	public JobDetail getJobDetail() {
		return jobDetail;
	}

	public void setJobDetail(JobDetail jd) {
		this.jobDetail = jd;
	}

	public void setTriggers(List triggers) {
		this.triggers = triggers;
	}

	public List getTriggers() {
		return triggers;
	}

}
