/*
 * Adds a creator ID to the base dictionary DTO.
 */
package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dicnorm.dto.DicDTO;

/**
 * 数据集类型DTO
 * 
 */
public class DataSetTypeDTO extends DicDTO {

	private static final long serialVersionUID = -854981527975376315L;

	/**
	 * 创建人ID
	 */
	private String createuser;

	/**
	 * 获取创建人ID
	 * 
	 * @return 创建人ID
	 */
	public String getCreateuser() {
		// createuser is never written with put, so it is not one of the keyed values that
		// getString or get read.
		return createuser;
	}

	/**
	 * 设置创建人ID
	 * 
	 * @param createuser
	 *            创建人ID
	 */
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

}
