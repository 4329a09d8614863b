/*
 * Holds one data element category with a createuser value. Its identity is its guid alone, so two
 * instances with equal guids count as the same in sets and map keys.
 */
package gov.calridor.fasp2.dic.dataelement.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;

/**
 * @explain 数据元分类信息DTO
 */
public class DataElementTypeDTO extends DicDTO {

	private final static String CREATEUSER = "createuser";

	@Override
	public int hashCode() {
		// This matches equals, since both go through getGuid, which must be non-null here.
		return this.getGuid().hashCode();
	}

	@Override
	public boolean equals(Object d) {
		if (d == null) {
			return false;
		}
		DataElementTypeDTO dto = (DataElementTypeDTO) d;
		if (this.getGuid().equals(dto.getGuid())) {
			return true;
		}
		return false;
	}

	public void setCreateuser(String createuser) {
		this.put(CREATEUSER, createuser);
	}

	public String getCreateuser() {
		return this.getString(CREATEUSER);
	}
}
