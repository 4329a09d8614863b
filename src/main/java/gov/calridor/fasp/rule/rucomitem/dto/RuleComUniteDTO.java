/*
 * Carries three independent strings through getters and setters: an element code, a field name and
 * an item id. Every field starts as null, and nothing is validated or derived.
 */
package gov.calridor.fasp.rule.rucomitem.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RuleComUniteDTO extends CommonDTO {
    private static final long serialVersionUID = -5392100167160312980L;
    private String elementcode;
    /**
     * 对应VoucherDTO对应字段属性
     */
    private String field;
    /**
     * 对应 itemid 取值
     */
    private String itemid;
    

    public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public RuleComUniteDTO() {
    }

}
