/*
 * Base mapped record for one version-change column: an int id, a column code and the element code
 * it belongs to, with plain accessors.
 */
package gov.calridor.fasp.dic.verctrlcolumn.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>
 * Title: AbstractVerCtrlColumnDTO
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段抽象DTO
 * </p>
 */
public abstract class AbstractVerCtrlColumnDTO extends CommonDTO {
	/**
	 * 主键
	 */
	private int id;

	/**
	 * 字段编码
	 */
	private String columncode;

	/**
	 * 数据元编码
	 */
	private String elementcode;

	public String getColumncode() {
		return this.columncode;
	}

	public void setColumncode(String value) {
		this.columncode = value;
	}

	public String getElementcode() {
		return this.elementcode;
	}

	public void setElementcode(String value) {
		this.elementcode = value;
	}

	/**
	 * id is a primitive, so it reads 0 until it is set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
