/*
 * Serializable bean for a custom condition with an id, a name and an invokeclass string; the DAO
 * stores it through Hibernate, and the BO's delete matches customconditionid against ids listed in
 * condition descriptions.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class CustomConditionDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = -59531671712833006L;
	private int customconditionid;
	private String name;
	private String invokeclass;
	public int getCustomconditionid() {
		return customconditionid;
	}
	public void setCustomconditionid(int customconditionid) {
		this.customconditionid = customconditionid;
	}
	public String getInvokeclass() {
		return invokeclass;
	}
	public void setInvokeclass(String invokeclass) {
		this.invokeclass = invokeclass;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	

}
