package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * @Description
 * 数据元素的简化查询对象
 *
 */
public class SimpleFmAcctElementDTO extends CommonDTO {

	/**
	 * Lightweight query view of a data element: identifiers, code, level and column mapping only.
	 */
	private static final long serialVersionUID = -6318295477400431357L;
	
	/**
	 * All int fields default to 0 when the query leaves them unset, so 0 is not a reliable sign of
	 * a real id, level or type.
	 */
	private int acctelementid;
	private int acctid;
	private String elementcode;
	private int elementlevel;
	private String elementname; 
	/**
	 * Column that carries this element's code; callers build queries from it, so it must match the
	 * stored name.
	 */
	private String columncode;
	private int codetype;
	/**
	 * Kept as text next to codetype; the two together describe how element codes are laid out.
	 */
	private String codeformat;
	
	/**
	 * @return the columncode
	 */
	public String getColumncode() {
		return columncode;
	}
	/**
	 * @param columncode the columncode to set
	 */
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	/**
	 * @return the acctelementid
	 */
	public int getAcctelementid() {
		return acctelementid;
	}
	
	/**
	 * @return 数据元素名称
	 */
	public String getElementname() {
		return elementname;
	}
	/**
	 * @param elementname 数据元素名称
	 */
	public void setElementname(String elementname) {
		this.elementname = elementname;
	}
	
	/**
	 * @param acctelementid the acctelementid to set
	 */
	public void setAcctelementid(int acctelementid) {
		this.acctelementid = acctelementid;
	}
	/**
	 * @return the acctid
	 */
	public int getAcctid() {
		return acctid;
	}
	/**
	 * @param acctid the acctid to set
	 */
	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}
	/**
	 * @return the elementcode
	 */
	public String getElementcode() {
		return elementcode;
	}
	/**
	 * @param elementcode the elementcode to set
	 */
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	/**
	 * @return the elementlevel
	 */
	public int getElementlevel() {
		return elementlevel;
	}
	/**
	 * @param elementlevel the elementlevel to set
	 */
	public void setElementlevel(int elementlevel) {
		this.elementlevel = elementlevel;
	}
	/**
	 * @return the codeformat
	 */
	public String getCodeformat() {
		return codeformat;
	}
	/**
	 * @param codeformat the codeformat to set
	 */
	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}
	/**
	 * @return the codetype
	 */
	public int getCodetype() {
		return codetype;
	}
	/**
	 * @param codetype the codetype to set
	 */
	public void setCodetype(int codetype) {
		this.codetype = codetype;
	}
}
