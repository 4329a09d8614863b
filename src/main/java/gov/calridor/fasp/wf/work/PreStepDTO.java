/*
 * Pairs a current step id with the StepDTO of its preceding step; two instances are equal when
 * both the current id and the preceding step's id match.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class PreStepDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -1416739710533490947L;

	private int curstepid;
	/**
	 * Must be set before equals or hashCode runs, since both read its step id.
	 */
	private StepDTO prestep;

	public int getCurstepid() {
		return curstepid;
	}

	public void setCurstepid(int curstepid) {
		this.curstepid = curstepid;
	}

	public StepDTO getPrestep() {
		return prestep;
	}

	public void setPrestep(StepDTO prestep) {
		this.prestep = prestep;
	}

	public boolean equals(Object obj) {
		PreStepDTO other = (PreStepDTO) obj;
		// Only ids are compared, not other StepDTO fields.
		if ((this.getCurstepid() == other.getCurstepid())
				&& (this.getPrestep().getStepid() == other.getPrestep()
						.getStepid())) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the current step id to the previous step's id, so links that are equal hash alike.
	 */
	public int hashCode() {
		// Current 5 after step 3 and current 3 after step 5 both hash to 8, but equals still tells
		// them apart.
		return this.getCurstepid() + this.getPrestep().getStepid();
	}
}
