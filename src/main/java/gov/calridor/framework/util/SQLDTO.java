package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;

import java.io.Serializable;

/**
 * One condition of a query filter: optional brackets, a NOT marker, the item, operator, a min and
 * max value, and the logical joiner to the next condition.
 */
public class SQLDTO implements Serializable, Cloneable {
	private static final long serialVersionUID = -3480222424724583515L;

	private String lbracket;

	private String notopr;

	private String item;

	private String datatype;

	private String operator;

	private String minvalue;

	private String maxvalue;

	private String rbracket;

	private String logical;

	/**
	 * Shallow copy; every field is an immutable String, so the clone shares nothing mutable with
	 * the original.
	 */
	public SQLDTO cloneDTO() throws AppException {
		try {
			return (SQLDTO) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AppException("222", "SQLDTO执行克隆出错",
					"SQLDTO执行克隆出错", ex);
		}
	}

	/**
	 * 取得成员datatype
	 * 
	 * @return 成员datatype
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * 取得成员lbracket
	 * 
	 * @return 成员lbracket
	 */
	public String getLbracket() {
		return lbracket;
	}

	/**
	 * 取得成员item
	 * 
	 * @return 成员item
	 */
	public String getItem() {
		return item;
	}

	/**
	 * 取得成员logical
	 * 
	 * @return 成员logical
	 */
	public String getLogical() {
		return logical;
	}

	/**
	 * 取得成员operator
	 * 
	 * @return 成员operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * 取得成员notopr
	 * 
	 * @return 成员notopr
	 */
	public String getNotopr() {
		return notopr;
	}

	/**
	 * 取得成员rbracket
	 * 
	 * @return 成员rbracket
	 */
	public String getRbracket() {
		return rbracket;
	}

	/**
	 * 取得成员maxvalue
	 * 
	 * @return 成员maxvalue
	 */
	public String getMaxvalue() {
		return maxvalue;
	}

	/**
	 * 设置成员maxvalue
	 * 
	 * @param maxvalue
	 *            设置成员maxvalue
	 */
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	/**
	 * 取得成员minvalue
	 * 
	 * @return 成员minvalue
	 */
	public String getMinvalue() {
		return minvalue;
	}

	/**
	 * 设置成员minvalue
	 * 
	 * @param minvalue
	 *            设置成员minvalue
	 */
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	/**
	 * 设置成员rbracket
	 * 
	 * @param rbracket
	 *            设置成员rbracket
	 */
	public void setRbracket(String rbracket) {
		this.rbracket = rbracket;
	}

	/**
	 * 设置成员operator
	 * 
	 * @param operator
	 *            设置成员operator
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * 设置成员notopr
	 * 
	 * @param notopr
	 *            设置成员notopr
	 */
	public void setNotopr(String notopr) {
		this.notopr = notopr;
	}

	/**
	 * 设置成员logical
	 * 
	 * @param logical
	 *            设置成员logical
	 */
	public void setLogical(String logical) {
		this.logical = logical;
	}

	/**
	 * 设置成员lbracket
	 * 
	 * @param lbracket
	 *            设置成员lbracket
	 */
	public void setLbracket(String lbracket) {
		this.lbracket = lbracket;
	}

	/**
	 * 设置成员item
	 * 
	 * @param item
	 *            设置成员item
	 */
	public void setItem(String item) {
		this.item = item;
	}

	/**
	 * 设置成员datatype
	 * 
	 * @param datatype
	 *            设置成员datatype
	 */
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * A null operator prints as "="; with a max value, both bounds are printed, e.g. "AGE>=18,60".
	 */
	public String toString() {
		String op = operator;
		if (op == null)
			op = "=";
		if (maxvalue == null)
			return item + op + minvalue;
		else
			return item + op + minvalue + "," + maxvalue;
	}
}
