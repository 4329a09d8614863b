package gov.calridor.fasp.ser.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/** Service provider (table T_SERSPINFO): id, code and name. */
public class SerSpInfoDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String code;
	private String name;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
