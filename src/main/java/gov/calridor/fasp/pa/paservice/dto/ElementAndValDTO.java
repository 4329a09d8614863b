/*
 * Pairs one dimension id with the list of its values. vals starts as an empty ArrayList, so
 * getVals returns an empty list rather than null until setVals replaces it.
 */
package gov.calridor.fasp.pa.paservice.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.List;

public class ElementAndValDTO extends CommonDTO {
	private static final long serialVersionUID = -1676984522330280062L;
	/**
	 * 维度id
	 */
	String element;
	/**
	 * 各维度值
	 */
	List vals = new ArrayList();
	
	public String getElement() {
		return element;
	}
	public List getVals() {
		return vals;
	}
	public void setElement(String element) {
		this.element = element;
	}
	public void setVals(List vals) {
		this.vals = vals;
	}
}
