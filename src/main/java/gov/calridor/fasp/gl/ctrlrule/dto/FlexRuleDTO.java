/*
 * Concrete AbstractRuleDTO subtype with no fields of its own beyond its serialization id.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

public class FlexRuleDTO extends AbstractRuleDTO
{
	private static final long serialVersionUID = -2074879206892957195L;

	
	

}
