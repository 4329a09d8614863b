/*
 * Serializable holder for one detail-query filter condition: the item or column it applies to, a
 * readable description, an operator type, the compared value and an int rule field.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

public class AccountBalmxFilterDTO implements java.io.Serializable {
	/**
	 * 主键
	 */
	private int id ;
	/**
	 * 科目，字段名
	 */
	private String filteritem ;
	/**
	 * 过滤条件描述
	 */
	private String wholename ;
	/**
	 * 过滤条件
	 */
	private String opttype ;
	/**
	 * 值
	 */
	private String value ;
	/**
	 * 科目规则ID
	 */
	private int isrule ;
	public String getFilteritem() {
		return filteritem;
	}
	public void setFilteritem(String filteritem) {
		this.filteritem = filteritem;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The field comment calls this int the account rule id; nothing here checks or converts it,
	 * and a new instance holds 0.
	 */
	public int getIsrule() {
		return isrule;
	}
	public void setIsrule(int isrule) {
		this.isrule = isrule;
	}
	public String getOpttype() {
		return opttype;
	}
	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getWholename() {
		return wholename;
	}
	public void setWholename(String wholename) {
		this.wholename = wholename;
	}
}
