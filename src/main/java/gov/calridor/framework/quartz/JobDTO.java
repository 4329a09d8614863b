/*
 * Serializable bean that carries a job's name, group, description and class between the scheduler
 * and its screens. It stores values and checks none.
 */
package gov.calridor.framework.quartz;

import java.io.Serializable;

/**
 * A Quartz job as the scheduling screens see it.
 */
public class JobDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String group;
	private String description;
	/**
	 * Holds a class name as text, not a Class, so reading it needs no class loading.
	 */
	private String jobClass;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}
}
