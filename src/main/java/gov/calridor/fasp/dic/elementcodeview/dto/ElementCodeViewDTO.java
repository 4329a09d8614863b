/*
 * Adds a set of view filter conditions to the element code view base DTO; the set starts as an
 * empty HashSet.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

import java.util.HashSet;
import java.util.Set;

/**
 * ElementCodeViewDTO :元素代码视图DTO.
 */
public class ElementCodeViewDTO extends AbstractElementCodeViewDTO {

	private static final long serialVersionUID = -2658422757205087991L;

	/**
	 * 视图过滤条件
	 */
	private Set filters = new HashSet();

	public Set getFilters() {
		return filters;
	}

	/**
	 * Replaces the whole set; passing null makes getFilters return null from then on.
	 */
	public void setFilters(Set filters) {
		this.filters = filters;
	}
}
