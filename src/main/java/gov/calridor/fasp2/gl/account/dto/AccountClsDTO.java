/*
 * Holds an account class record on top of DicRangeDTO; the map constructor copies every entry
 * through putAll with its key unchanged.
 */
package gov.calridor.fasp2.gl.account.dto;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.io.Serializable;
import java.util.Map;

public class AccountClsDTO extends DicRangeDTO implements Serializable {
	private static final long serialVersionUID = -8132719518201473838L;

	public AccountClsDTO()
	{
		super();
	}
	
	public AccountClsDTO(Map map)
	{
		super();
		putAll(map);
	}
	
}
