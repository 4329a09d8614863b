/*
 * Carries a workflow design between callers and WfDesignBPO. findWfDesign fills the id, steps and
 * actions, and saveWfDesign reads the six change lists. Lists are stored as given, without copies
 * or null checks.
 */
package gov.calridor.fasp.wf.desc;

import java.util.List;

/**
 * 流程设计图（含流程id，步骤，动作，以及步骤和动作的增删改列表）
 */
public class WfDesignDTO {
	private int wfdescid;

	/**
	 * When this is null or empty, findWfDesign returns null instead of the design.
	 */
	private List steps;

	/**
	 * Holds the workflow's actions without those of type 3.
	 */
	private List actions;

	/**
	 * New steps whose stepdescid is matched against added actions' source and destination steps
	 * during a save.
	 */
	private List addsteps;

	private List modisteps;

	/**
	 * Entries with a stepdescid of 0 or below are removed from this list during a save.
	 */
	private List delsteps;

	private List addactions;

	private List modiactions;

	private List delactions;

	public int getWfdescid() {
		return wfdescid;
	}

	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}

	public List getSteps() {
		return steps;
	}

	public void setSteps(List steps) {
		this.steps = steps;
	}

	public List getActions() {
		return actions;
	}

	public void setActions(List actions) {
		this.actions = actions;
	}

	public List getAddsteps() {
		return addsteps;
	}

	public void setAddsteps(List addsteps) {
		this.addsteps = addsteps;
	}

	public List getModisteps() {
		return modisteps;
	}

	public void setModisteps(List modisteps) {
		this.modisteps = modisteps;
	}

	public List getDelsteps() {
		return delsteps;
	}

	public void setDelsteps(List delsteps) {
		this.delsteps = delsteps;
	}

	public List getAddactions() {
		return addactions;
	}

	public void setAddactions(List addactions) {
		this.addactions = addactions;
	}

	public List getModiactions() {
		return modiactions;
	}

	public void setModiactions(List modiactions) {
		this.modiactions = modiactions;
	}

	public List getDelactions() {
		return delactions;
	}

	public void setDelactions(List delactions) {
		this.delactions = delactions;
	}
}
