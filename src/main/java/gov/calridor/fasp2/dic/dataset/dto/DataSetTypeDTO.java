/*
 * Data set type DTO whose creating user is kept in a plain field rather than among the keyed
 * values.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;

public class DataSetTypeDTO extends DicDTO {

	private static final long serialVersionUID = -854981527975376315L;

	private String createuser;

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
}
