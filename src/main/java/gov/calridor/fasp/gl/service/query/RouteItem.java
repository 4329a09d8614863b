/*
 * Holds one voucher entry for routing queries: object list, voucher type, voucher id, posting
 * direction, control id, amount and entry number. Beside the getters and setters, it derives a
 * grouping key and a readable line of text from these fields.
 */
package gov.calridor.fasp.gl.service.query;

import java.math.BigDecimal;

public class RouteItem {
	
	/**
	 * 对象列表
	 */
	private String objectids;
	
	/**
	 * 凭证类型ID
	 */
	private int vchtypeid;
	
	/**
	 * 凭证ID
	 */
	private int vchid;
	
	/**
	 * 记账方向
	 */
	private int direction;
	
	/**
	 * 控件ID
	 */
	private int ctrlid;
	
	/**
	 * 金额
	 */
	private BigDecimal amt;

	/**
	 * 分录号
	 */
	private int recid;


	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getObjectids() {
		return objectids;
	}

	public void setObjectids(String objectids) {
		this.objectids = objectids;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	/**
	 * Concatenates objectids, vchtypeid and vchid with no separator. String.valueOf turns a null
	 * objectids into the text null. For objectids "A1", type 12 and voucher 7, the key is "A1" +
	 * "12" + "7" = "A1127".
	 */
	public String getGroupKey(){
		return new StringBuilder(String.valueOf(objectids)).append(vchtypeid).append(vchid).toString();
	}
	
	@Override
	public String toString() {
		// Fields are tab-separated and the line ends with a newline. recid is not printed.
		StringBuffer buf = new StringBuffer();
		buf.append("objects=").append(objectids)
			.append("\tvchtypeid=").append(vchtypeid)
			.append("\tvchid=").append(vchid)
			.append("\tdirection=").append(direction)
			.append("\tctrlid=").append(ctrlid)
			.append("\tamt=").append(amt)
			.append("\n");
		return buf.toString();
	}
}
