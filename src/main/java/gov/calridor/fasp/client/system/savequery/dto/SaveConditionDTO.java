package gov.calridor.fasp.client.system.savequery.dto;

/**
 * Plain holder for one saved query condition; billid and the q-prefixed fields have no mapping
 * shown.
 */
public class SaveConditionDTO {

	private int billid;
	private String linkname;
	private String qvalue;
	private String qid;
	private String qcode;
	private String qvou;
	private String table;

	/**
	 * @return the table
	 */
	public String getTable() {
		return table;
	}
	/**
	 * @param table the table to set
	 */
	public void setTable(String table) {
		this.table = table;
	}
	/**
	 * @return the billid
	 */
	public int getBillid() {
		return billid;
	}
	/**
	 * @param billid the billid to set
	 */
	public void setBillid(int billid) {
		this.billid = billid;
	}
	/**
	 * @return the linkname
	 */
	public String getLinkname() {
		return linkname;
	}
	/**
	 * @param linkname the linkname to set
	 */
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	/**
	 * @return the qvalue
	 */
	public String getQvalue() {
		return qvalue;
	}
	/**
	 * @param qvalue the qvalue to set
	 */
	public void setQvalue(String qvalue) {
		this.qvalue = qvalue;
	}
	/**
	 * @return the qid
	 */
	public String getQid() {
		return qid;
	}
	/**
	 * @param qid the qid to set
	 */
	public void setQid(String qid) {
		this.qid = qid;
	}
	/**
	 * @return the qcode
	 */
	public String getQcode() {
		return qcode;
	}
	/**
	 * @param qcode the qcode to set
	 */
	public void setQcode(String qcode) {
		this.qcode = qcode;
	}
	/**
	 * @return the qvou
	 */
	public String getQvou() {
		return qvou;
	}
	/**
	 * @param qvou the qvou to set
	 */
	public void setQvou(String qvou) {
		this.qvou = qvou;
	}
	
}
