/*
 * Detail entity of a change version. It adds a link back to its owning header, which is the other
 * side of the header's detail set.
 */
package gov.calridor.fasp.dic.elementcodeversion.dto;

/**
 * 
 * <p>
 * 内容摘要：数据元代码变更版本DTO，对应的是一个实体DTO对象，对应于T_DICELEMENTCODEVERSIONDTL表（子表）
 * 
 */
public class ElementCodeVersionDtlDTO extends AbstractElementCodeVersionDtlDTO {

	/**
	 * 默认的序列号
	 */
	private static final long serialVersionUID = 4468142349848328271L;

	/**
	 * 获取数据元变更版本表头信息
	 * 
	 * @return ElementCodeVersion 数据元变更版本表头（对于表T_DICELEMENTCODEVERSION）
	 */

	public ElementCodeVersionDTO getElementCodeVersion() {
		return elementCodeVersion;
	}

	/**
	 * 设置数据元变更版本表头
	 * 
	 * @param elementCodeVersion
	 *            数据元变更版本表头信息
	 */
	public void setElementCodeVersion(
			ElementCodeVersionDTO elementCodeVersion) {
		// This only sets the link on the detail. The header's detail set is not touched, so each
		// side must be set separately.
		this.elementCodeVersion = elementCodeVersion;
	}

	/**
	 * 数据元代码变更版本表头
	 * 
	 * @uml.property name="elementCodeVersion"
	 * @uml.associationEnd multiplicity="(1 1)"
	 *                     inverse="elementCodeVersionDtl:gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO"
	 */
	private ElementCodeVersionDTO elementCodeVersion;
}
