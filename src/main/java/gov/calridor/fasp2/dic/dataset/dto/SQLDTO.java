/*
 * Holds one SQL condition term in plain fields: brackets, a negation operator, the item, its data
 * type, a comparison operator, minimum and maximum values, and a logical connector. cloneDTO
 * copies the object through super.clone, and toString renders the item, operator and values as
 * text.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicDTO;

public class SQLDTO extends DicDTO {
	private static final long serialVersionUID = -3480222424724583515L;
	private String lbracket;//左括号
	private String notopr;//非运算符
	private String item;//字段
	private String datatype;//数据类型
	private String operator;//操作项(>,<)
	private String minvalue;
	private String maxvalue;
	private String rbracket;//右括号
	private String logical;//逻辑关联

	/**
	 * The cast holds because clone keeps the runtime class. Any exception is wrapped in an
	 * AppException with code 222.
	 */
	public SQLDTO cloneDTO() throws AppException {
		try {
			return (SQLDTO) super.clone();
		} catch (Exception ex) {
			throw new AppException("222", "SQLDTO执行克隆出错", "SQLDTO执行克隆出错",
					ex);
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
	public String toString(){
		// A missing operator defaults to =, and a missing maxvalue gives the single-value form:
		// item id with min 5 renders id=5, while operator in with min 1 and max 9 renders idin1,9,
		// with no spaces added.
		String op = this.operator;
		if(op == null){
			op = "=";
		}
		if(this.maxvalue == null){
			return this.item + op + minvalue;
		}
		return this.item + op + minvalue + "," + maxvalue;
	}

}
