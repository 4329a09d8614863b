/*
 * Describes one SQL condition in plain fields rather than the keyed values of the base DTO. The
 * fields are optional brackets, a not operator, the item, its datatype, a comparison operator,
 * start and end values, and a connector. cloneDTO copies the object through the base clone, and
 * toString renders only the item, operator and values.
 */
package gov.calridor.fasp2.dicnorm.dataset.dto;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dto.DicDTO;

/**
 * 组装sql用到的dto
 * 
 */
public class SQLDTO extends DicDTO {
	private static final long serialVersionUID = -3480222424724583515L;
	private String lbracket;
	private String notopr;// 逻辑运算符
	private String item;
	private String datatype;
	private String operator;// 比较符
	private String minvalue;// between 的开始值
	private String maxvalue;// between 的结束值
	private String rbracket;// ")"
	private String logical; // 连接符

	public SQLDTO cloneDTO() throws AppException {
		try {
			// Any exception from the base clone is rethrown as an AppException with code 222, so
			// callers handle a single exception type.
			return (SQLDTO) super.clone();
		} catch (Exception ex) {
			throw new AppException("222", "SQLDTO执行克隆出错",
					"SQLDTO执行克隆出错", ex);
		}
	}

	public String getDatatype() {
		return datatype;
	}

	public String getLbracket() {
		return lbracket;
	}

	public String getItem() {
		return item;
	}

	public String getLogical() {
		return logical;
	}

	public String getOperator() {
		return operator;
	}

	public String getNotopr() {
		return notopr;
	}

	public String getRbracket() {
		return rbracket;
	}

	public String getMaxvalue() {
		return maxvalue;
	}

	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	public String getMinvalue() {
		return minvalue;
	}

	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	public void setRbracket(String rbracket) {
		this.rbracket = rbracket;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setNotopr(String notopr) {
		this.notopr = notopr;
	}

	public void setLogical(String logical) {
		this.logical = logical;
	}

	public void setLbracket(String lbracket) {
		this.lbracket = lbracket;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	@Override
	public String toString() {
		// A null operator defaults to =, and brackets, not, datatype and connector are left out.
		// Example: item amt, operator >= and minvalue 5 give amt>=5; adding maxvalue 9 gives
		// amt>=5,9.
		String op = this.operator;
		if (op == null)
			op = "=";
		if (this.maxvalue == null) {
			return item + op + this.minvalue;
		} else
			return item + op + this.minvalue + "," + this.maxvalue;

	}
}
