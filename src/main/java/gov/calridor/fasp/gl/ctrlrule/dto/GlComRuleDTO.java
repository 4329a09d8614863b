/*
 * Concrete AbstractRuleDTO subtype with no fields of its own beyond its serialization id.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

public class GlComRuleDTO extends AbstractRuleDTO {

	

	private static final long serialVersionUID = -3635170415374023575L;



	
	
	
	
}
