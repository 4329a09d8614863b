/*
 * Header entity of a change version, holding a set of detail rows. The set starts as an empty
 * HashSet, so details can be added without a null check.
 */
package gov.calridor.fasp.dic.elementcodeversion.dto;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 内容摘要： 数据元代码变更版本DTO 对应的是一个实体DTO对象，对应于T_DICELEMENTCODEVERSION表
 */
public class ElementCodeVersionDTO extends AbstractElementCodeVersionDTO {

	/**
	 * 默认的序列号
	 */
	private static final long serialVersionUID = 8634466162398002423L;

	/**
	 * 获取数据元变更版本子表信息（包括多个变更字段和对应的字段值）
	 * 
	 * @return Set 数据元代码变更版本子表信息（表T_DICELEMENTCODEVERSIONDTL）
	 */
	public Set getElementCodeVersionDtl() {
		// Returns the held set itself, so changes made through it change this header's details.
		return elementCodeVersionDtl;
	}

	/**
	 * 设置数据元变更版本子表（表T_DICELEMENTCODEVERSIONDTL）信息
	 * 
	 * @param elementCodeVersionDtl
	 *            数据元变更版本子表信息
	 */
	public void setElementCodeVersionDtl(Set elementCodeVersionDtl) {
		this.elementCodeVersionDtl = elementCodeVersionDtl;
	}

	/**
	 * 变更版本子表的集合信息
	 * 
	 * @uml.property name="elementCodeVersionDtl"
	 */
	private Set elementCodeVersionDtl = new HashSet();

}
