package gov.calridor.fasp.bctest.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * <p>Description: 业务信息对象VO类，对应数据库表</p>
 */
public class TestDataDTO extends  VoucherDTO {
	private static final long serialVersionUID = -6237792201253465148L;
	/**业务组*/
	private int      groupid; 
	/**是否已处理*/
	private int      isfrom; 
	/**是否已处理*/
	private int      isto; 
	/**控制层级*/
	private int      ctrllevelid; 
	/**账户节点*/
	private int      acctnodeid; 
	


	/**
	 * @return Returns the isfrom.
	 */
	public int getIsfrom() {
		return isfrom;
	}
	/**
	 * @param isfrom The isfrom to set.
	 */
	public void setIsfrom(int isfrom) {
		this.isfrom = isfrom;
		
		if(isfrom ==0 || isfrom ==1){
			super.setFrom(isfrom!=0);
		}
	}
	/**
	 * @return Returns the isto.
	 */
	public int getIsto() {
		return isto;
	}
	/**
	 * @param isto The isto to set.
	 */
	public void setIsto(int isto) {
		this.isto = isto;
		if(isto ==0 || isto ==1){
			super.setTo(isto!=0);
		}
	}
	/**
	 * @return Returns the groupid.
	 */
	public int getGroupid() {
		return groupid;
	}
	/**
	 * @param groupid The groupid to set.
	 */
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	/**
	 * @return Returns the ctrllevelid.
	 */
	public int getCtrllevelid() {
		return ctrllevelid;
	}
	/**
	 * @param ctrllevelid The ctrllevelid to set.
	 */
	public void setCtrllevelid(int ctrllevelid) {
		this.ctrllevelid = ctrllevelid;
	}
	/**
	 * @return Returns the acctnodeid.
	 */
	public int getAcctnodeid() {
		return acctnodeid;
	}
	/**
	 * @param acctnodeid The acctnodeid to set.
	 */
	public void setAcctnodeid(int acctnodeid) {
		this.acctnodeid = acctnodeid;
	}
}
