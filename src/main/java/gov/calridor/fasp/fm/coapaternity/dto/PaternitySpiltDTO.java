/*
 * Carries one split-rule record: an id, a linked FlexInfoDTO, and four strings for the source
 * element, spec, code format and code. They are exposed through plain getters and setters with no
 * checks or logic.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.framework.dto.CommonDTO;

public class PaternitySpiltDTO extends CommonDTO{
	private static final long serialVersionUID = 799876251055910652L;
	/**
	 * Boxed Integer, so it stays null until the setter is called.
	 */
	private Integer paternityspiltid;
	/**
	 * Held by reference: the getter returns the very object last passed to the setter, so changes
	 * made to that object show through this DTO.
	 */
	private FlexInfoDTO flexibilitydto;
	private String sourceelement;
	private String paternityspec;
	private String codeformat;
	private String paternitycode;
	public String getPaternitycode() {
		return paternitycode;
	}
	public void setPaternitycode(String paternitycode) {
		this.paternitycode = paternitycode;
	}
	public String getCodeformat() {
		return codeformat;
	}
	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}
	
	
	public FlexInfoDTO getFlexibilitydto() {
		return flexibilitydto;
	}
	public void setFlexibilitydto(FlexInfoDTO flexibilitydto) {
		this.flexibilitydto = flexibilitydto;
	}
	public String getPaternityspec() {
		return paternityspec;
	}
	public void setPaternityspec(String paternityspec) {
		this.paternityspec = paternityspec;
	}
	public Integer getPaternityspiltid() {
		return paternityspiltid;
	}
	public void setPaternityspiltid(Integer paternityspiltid) {
		this.paternityspiltid = paternityspiltid;
	}
	public String getSourceelement() {
		return sourceelement;
	}
	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}
	

}
