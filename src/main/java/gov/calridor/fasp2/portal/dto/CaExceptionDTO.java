/*
 * Certificate exception DTO whose guid accessors override FaspDTO's and keep the value under the
 * key "guid" through the inherited put and getString.
 */
package gov.calridor.fasp2.portal.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

/**
 * 证书异常信息DTO
 * 
 *
 */
public class CaExceptionDTO  extends FaspDTO implements Serializable {
	
	private String guid;

	/*
	 * (non-Javadoc)
	 * @see gov.calridor.fasp2.fw.dto.fasp.FaspDTO#getGuid()
	 */
	@Override
	public String getGuid() {
		return this.getString("guid");
	}
	

	@Override
	public void setGuid(String guid) {
		this.put("guid", guid);
	}

}
