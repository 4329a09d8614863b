/*
 * Holds a data element type record in the DicDTO map and bases equality and hashing on guid alone,
 * so two instances with the same guid count as one element in hash sets and as one key in maps.
 */
package gov.calridor.fasp2.dicnorm.dataelement.dto;

import gov.calridor.fasp2.dicnorm.dto.DicDTO;

/**
 * 数据元类别对应的值对象
 *
 */
public class DataElementTypeDTO extends DicDTO {

	private static final String CREATEUSER = "createuser";
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 * 根据GUID进行hash值的计算
	 */
	public int hashCode(){
		return this.getGuid().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * 判断是否相等，只要GUID相同，就相等
	 */

	public boolean equals(Object d){
		if(d == null)
			return false;
		DataElementTypeDTO dto = (DataElementTypeDTO)d;
		if(this.getGuid().equals(dto.getGuid()))
			return true;
		return false;
	}

	public void setCreateuser(String createuser) {
		this.put(CREATEUSER, createuser);
	}
	
	public String getCreateuser(){
		return this.getString(CREATEUSER);
	}
}
