/*
 * Holds one function-right log row: the fields of a right plus logid, logsubid and prevlogid.
 * copyData fills the right's fields from a FuncRightDTO and returns this for chaining, leaving the
 * three log ids as they were. getListByRs and getDtoByRs build DTOs from a log-table result set by
 * column name.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Purpose : 授权日志对象
 * 
 */
public class FuncRightLogDTO extends CommonDTO {
	private static final long serialVersionUID = -7347182126068196225L;
	/** 日志版本号 */
	private int logid;
	/** 日志子版本号*/
	private int logsubid;
	/** 前一版本号 */
	private int prevlogid;
	private int funcrightid;
	
	private Date createdate;
	private String remark;
	private Integer roleid;
	private Integer funcid;
	private boolean minor;
	private Integer ruleid;
	private int ruleclsid;
	
	/**
	 * Reads the result set to its end and creates one new DTO per row; the instance it is called
	 * on only acts as the mapper and stays unchanged.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			FuncRightLogDTO logDTO = new FuncRightLogDTO();
			this.getDtoByRs(logDTO, rs);
			list.add(logDTO);
		}
		return list;
	}

	/**
	 * Fills the DTO passed in, not this one; because getInt returns 0 for SQL NULL, funcid, roleid
	 * and ruleid come back as Integer 0 rather than null, matching the 0 the insert writes for
	 * missing values.
	 */
	public void getDtoByRs(FuncRightLogDTO logDTO, ResultSet rs)
			throws SQLException {
		logDTO.setCreatedate(rs.getDate("createdate"));
		logDTO.setFuncid(new Integer(rs.getInt("funcid")));
		logDTO.setFuncrightid(rs.getInt("funcrightid"));
		logDTO.setLogid(rs.getInt("logid"));
		logDTO.setLogsubid(rs.getInt("logsubid"));
		logDTO.setPrevlogid(rs.getInt("prevlogid"));
		logDTO.setMinor(rs.getBoolean("minor"));
		logDTO.setRemark(rs.getString("remark"));
		logDTO.setRoleid(new Integer(rs.getInt("roleid")));
		logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
		logDTO.setRuleclsid(rs.getInt("ruleclsid"));
	}
	
	/**
	 * Only the right's own fields are copied; logid, logsubid and prevlogid keep their current
	 * values, so callers set the log ids afterwards, as genFuncRightLogDTO does for logid and
	 * logsubid.
	 */
	public FuncRightLogDTO copyData(FuncRightDTO funcRight){
		this.createdate=funcRight.getCreatedate();
		this.funcid=funcRight.getFuncid();
		this.funcrightid=funcRight.getFuncrightid();
		this.minor=funcRight.isMinor();
		this.remark=funcRight.getRemark();
		this.roleid = funcRight.getRoleid();
		this.ruleid = funcRight.getRuleid();
		this.ruleclsid = funcRight.getRuleclsid();
		return this;
	}
	
	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Integer getFuncid() {
		return funcid;
	}

	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}

	public int getFuncrightid() {
		return funcrightid;
	}

	public void setFuncrightid(int funcrightid) {
		this.funcrightid = funcrightid;
	}

	public int getLogid() {
		return logid;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public int getLogsubid() {
		return logsubid;
	}

	public void setLogsubid(int logsubid) {
		this.logsubid = logsubid;
	}

	public boolean isMinor() {
		return minor;
	}

	public void setMinor(boolean minor) {
		this.minor = minor;
	}

	public int getPrevlogid() {
		return prevlogid;
	}

	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getRoleid() {
		return roleid;
	}

	public void setRoleid(Integer roleid) {
		this.roleid = roleid;
	}

	public int getRuleclsid() {
		return ruleclsid;
	}

	public void setRuleclsid(int ruleclsid) {
		this.ruleclsid = ruleclsid;
	}

	public Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}
	
}
