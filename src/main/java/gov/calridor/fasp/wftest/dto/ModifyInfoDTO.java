package gov.calridor.fasp.wftest.dto;

/** One changed field of a test voucher: name, new and old value. */
public class ModifyInfoDTO {
	private String field;
	private String newValue;
	private String oldValue;
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getNewValue() {
		return newValue;
	}
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
	public String getOldValue() {
		return oldValue;
	}
	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}
}
