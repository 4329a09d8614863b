/*
 * One filter condition of an element code view: bracket, operator and value fields from its base
 * class, plus a link to the view that owns it.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

/**
 * ElementCodeViewFilterDTO :元素代码视图过滤条件DTO.
 */
public class ElementCodeViewFilterDTO extends AbstractElementCodeViewFilterDTO {

	private static final long serialVersionUID = 4634616199419664159L;

	/**
	 *元素代码视图
	 */
	private ElementCodeViewDTO elementCodeViewDTO;

	public ElementCodeViewDTO getElementCodeViewDTO() {
		return elementCodeViewDTO;
	}

	/**
	 * Only stores the reference; it does not add this filter to that view's filter set.
	 */
	public void setElementCodeViewDTO(ElementCodeViewDTO elementCodeViewDTO) {
		this.elementCodeViewDTO = elementCodeViewDTO;
	}
}
