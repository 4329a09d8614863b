/*
 * Holds one child row under a parent PaternityFathDTO, carrying an element id, a code and a name.
 * Equality and hashing depend on the element id, and equality also needs both parents to carry an
 * id.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.framework.dto.CommonDTO;

/*******************************************************************************
 * 类名:PaternitySonDTO
 * 功能描述: 科目规则要素子DTO
 *******************************************************************************/
public class PaternitySonDTO extends CommonDTO {
    private static final long serialVersionUID = 2012012370000292398L;
    private Integer nrowid;
    private PaternityFathDTO paternityfathdto;
    private Integer elementid;
    private String code;
    private String name;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getElementid() {
		return elementid;
	}

	public void setElementid(Integer elementid) {
		this.elementid = elementid;
	}

	public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNrowid() {
        return this.nrowid;
    }

    public void setNrowid(Integer paternitysonid) {
        this.nrowid = paternitysonid;
    }

    public PaternityFathDTO getPaternityfathdto() {
		return paternityfathdto;
	}

	public void setPaternityfathdto(PaternityFathDTO paternityfathdto) {
		this.paternityfathdto = paternityfathdto;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof PaternitySonDTO)) {
			return false;
		}

		PaternitySonDTO son = (PaternitySonDTO) obj;

		// If either side lacks a parent, a parent id or an element id, the result is false.
		if (this.paternityfathdto == null 
				||this.paternityfathdto.getPaternityfathid() == null
				|| son.getPaternityfathdto() == null
				|| son.getPaternityfathdto().getPaternityfathid() == null
				|| this.getElementid() == null
				|| son.getElementid() == null) {
			return false;
		}
		
		// Only element ids are compared. Parent ids are checked for presence but not matched, so
		// sons of different parents with element 5 are equal.
		if (this.getElementid().intValue() == son.getElementid().intValue()) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes on the element id alone, which fits equals: equal sons always share an element
		// id. A null id hashes to 0.
		return this.elementid == null ? 0 : this.elementid.intValue();
	}


}
