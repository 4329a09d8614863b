package gov.calridor.fasp.dic.elementcodeview.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * AbstractElementCodeViewFilterDTO :元素代码视图过滤条件DTO基类.
 */
public abstract class AbstractElementCodeViewFilterDTO extends CommonDTO {

	/** 序号 */
	private long codeviewfilterid;
	/** 顺序号 */
	private Short seqno;
	/** 左括号 */
	private String leftbracket;
	/** 非符号 */
	private String notsymbol;
	/** 数据字段标识 */
	private String columncode;
	/** 数据类型 */
	private String datatype;
	/** 操作符 */
	private String operator;
	/** 最小值 */
	private String minvalue;
	/** 最大值 */
	private String maxvalue;
	/** 右括号 */
	private String rightbracket;
	/** 逻辑符号 */
	private String logicalsymbol;

	/**
	 * getCodeviewfilterid
	 * 
	 * @return long
	 */
	public long getCodeviewfilterid() {
		return codeviewfilterid;
	}

	/**
	 * 序号
	 * 
	 * @param codeviewfilterid
	 *            long
	 */
	public void setCodeviewfilterid(long codeviewfilterid) {
		this.codeviewfilterid = codeviewfilterid;
	}

	/**
	 * getSeqno
	 * 
	 * @return Short
	 */
	public Short getSeqno() {
		return seqno;
	}

	/**
	 * 顺序号
	 * 
	 * @param seqno
	 *            Short
	 */
	public void setSeqno(Short seqno) {
		this.seqno = seqno;
	}

	/**
	 * getLeftbracket
	 * 
	 * @return String
	 */
	public String getLeftbracket() {
		return leftbracket;
	}

	/**
	 * 左括号
	 * 
	 * @param leftbracket
	 *            String
	 */
	public void setLeftbracket(String leftbracket) {
		this.leftbracket = leftbracket;
	}

	/**
	 * getNotsymbol
	 * 
	 * @return String
	 */
	public String getNotsymbol() {
		return notsymbol;
	}

	/**
	 * 非符号
	 * 
	 * @param notsymbol
	 *            String
	 */
	public void setNotsymbol(String notsymbol) {
		this.notsymbol = notsymbol;
	}

	/**
	 * getColumncode
	 * 
	 * @return String
	 */
	public String getColumncode() {
		return columncode;
	}

	/**
	 * 数据字段标识
	 * 
	 * @param columncode
	 *            String
	 */
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	/**
	 * getDatatype
	 * 
	 * @return String
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * 数据类型
	 * 
	 * @param datatype
	 *            String
	 */
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * getOperator
	 * 
	 * @return String
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * 操作符
	 * 
	 * @param operator
	 *            String
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * getMinvalue
	 * 
	 * @return String
	 */
	public String getMinvalue() {
		return minvalue;
	}

	/**
	 * 最小值
	 * 
	 * @param minvalue
	 *            String
	 */
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	/**
	 * getMaxvalue
	 * 
	 * @return String
	 */
	public String getMaxvalue() {
		return maxvalue;
	}

	/**
	 * 最大值
	 * 
	 * @param maxvalue
	 *            String
	 */
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	/**
	 * getRightbracket
	 * 
	 * @return String
	 */
	public String getRightbracket() {
		return rightbracket;
	}

	/**
	 * 右括号
	 * 
	 * @param rightbracket
	 *            String
	 */
	public void setRightbracket(String rightbracket) {
		this.rightbracket = rightbracket;
	}

	/**
	 * getLogicalsymbol
	 * 
	 * @return String
	 */
	public String getLogicalsymbol() {
		return logicalsymbol;
	}

	/**
	 * 逻辑符号
	 * 
	 * @param logicalsymbol
	 *            String
	 */
	public void setLogicalsymbol(String logicalsymbol) {
		this.logicalsymbol = logicalsymbol;
	}
}
