/*
 * Plain bean of four strings naming a referenced table, column and value, plus a message text,
 * with getters and setters only and no checks on what is stored.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RefMessageDTO extends CommonDTO {

    private static final long serialVersionUID = 3927686089719593459L;
    
    private String refTableCode;
    
    private String refColumnCode;
    
    private String refColumnValue;
    
    private String messageTips;

	public String getMessageTips() {
		return messageTips;
	}

	public void setMessageTips(String messageTips) {
		this.messageTips = messageTips;
	}

	public String getRefColumnCode() {
		return refColumnCode;
	}

	public void setRefColumnCode(String refColumnCode) {
		this.refColumnCode = refColumnCode;
	}

	public String getRefColumnValue() {
		return refColumnValue;
	}

	public void setRefColumnValue(String refColumnValue) {
		this.refColumnValue = refColumnValue;
	}

	public String getRefTableCode() {
		return refTableCode;
	}

	public void setRefTableCode(String refTableCode) {
		this.refTableCode = refTableCode;
	}

}
