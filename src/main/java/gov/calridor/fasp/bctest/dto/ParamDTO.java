package gov.calridor.fasp.bctest.dto;

/**
 * <p>Description: 业务级测试</p>
 */
public class ParamDTO implements java.io.Serializable {
	/**功业务类型*/
	private int bctypeid;
	/**凭证类型ID*/
	private int vchtypeid;
	/**账户节点*/
	private int accountnode;
	/**控制层级*/
	private int ctrllevelid;
	/** 业务数据起始编号 */
	private int startnum;
	/** 业务数据截止编号 */
	private int endnum;

	/**
	 * @return Returns the accountnode.
	 */
	public int getAccountnode() {
		return accountnode;
	}
	/**
	 * @param accountNode The accountnode to set.
	 */
	public void setAccountnode(int accountNode) {
		this.accountnode = accountNode;
	}
	/**
	 * @return Returns the bctypeid.
	 */
	public int getBctypeid() {
		return bctypeid;
	}
	/**
	 * @param bctypeId The bctypeid to set.
	 */
	public void setBctypeid(int bctypeId) {
		this.bctypeid = bctypeId;
	}
	/**
	 * @return Returns the ctrllevelid.
	 */
	public int getCtrllevelid() {
		return ctrllevelid;
	}
	/**
	 * @param ctrllevelId The ctrllevelid to set.
	 */
	public void setCtrllevelid(int ctrllevelId) {
		this.ctrllevelid = ctrllevelId;
	}
	/**
	 * @return Returns the endnum.
	 */
	public int getEndnum() {
		return endnum;
	}
	/**
	 * @param endNum The endnum to set.
	 */
	public void setEndnum(int endNum) {
		this.endnum = endNum;
	}
	/**
	 * @return Returns the startnum.
	 */
	public int getStartnum() {
		return startnum;
	}
	/**
	 * @param startNum The startnum to set.
	 */
	public void setStartnum(int startNum) {
		this.startnum = startNum;
	}
	/**
	 * @return Returns the vchtypeid.
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}
	/**
	 * @param vchtypeId The vchtypeid to set.
	 */
	public void setVchtypeid(int vchtypeId) {
		this.vchtypeid = vchtypeId;
	}

}
