/*
 * Represents a log row for a scope sub-rule and converts between it and RuScopeSubDTO. getListByRs
 * walks a ResultSet and fills one new instance per row through getDtoByRs. copyData snapshots five
 * sub-rule fields from a RuScopeSubDTO into this object, and genRuScopeSubDTO builds a
 * RuScopeSubDTO back from those same five fields.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuScopeSubLogDTO extends CommonDTO {
	private static final long serialVersionUID = 2225645514645587237L;

	private int logid;
	
	private int logsubid;
	
	private int prevlogid;
	
	private int scopesubid;

	private String scopesubname;

	private int sequenceno;

	private String remark;

	private int scoperuleid;

	private Set scopeitemset = new HashSet();

	/**
	 * Consumes the cursor from its current position to the end. No rows give an empty list, and
	 * the result set is left open.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			RuScopeSubLogDTO logDTO = new RuScopeSubLogDTO();
			this.getDtoByRs(logDTO, rs);
			list.add(logDTO);
		}

		return list;
	}

	/**
	 * Reads eight columns. scopeitemset is not loaded from the row and stays the empty set the new
	 * instance started with. A SQL NULL in an int column arrives as 0.
	 */
	public void getDtoByRs(RuScopeSubLogDTO logDTO, ResultSet rs)
			throws SQLException {
		logDTO.setLogsubid(rs.getInt("logsubid"));
		logDTO.setPrevlogid(rs.getInt("prevlogid"));
		logDTO.setLogid(rs.getInt("logid"));
		logDTO.setRemark(rs.getString("remark"));
		logDTO.setScoperuleid(rs.getInt("scoperuleid"));
		logDTO.setScopesubid(rs.getInt("scopesubid"));
		logDTO.setScopesubname(rs.getString("scopesubname"));
		logDTO.setSequenceno(rs.getInt("sequenceno"));
	}

	/**
	 * Copies remark, scoperuleid, scopesubid, scopesubname and sequenceno, and leaves logid,
	 * logsubid and prevlogid as they were. It returns this, so the log ids can be set on the
	 * result afterwards.
	 */
	public RuScopeSubLogDTO copyData(RuScopeSubDTO rss) {
		this.remark = rss.getRemark();

		this.scoperuleid = rss.getScoperuleid();
		this.scopesubid = rss.getScopesubid();
		this.scopesubname = rss.getScopesubname();
		this.sequenceno = rss.getSequenceno();

		return this;
	}

	/**
	 * The returned DTO keeps its own fresh empty item set, because this object's scopeitemset is
	 * not transferred.
	 */
	public RuScopeSubDTO genRuScopeSubDTO() {
		RuScopeSubDTO rss = new RuScopeSubDTO();

		rss.setRemark(this.remark);

		rss.setScoperuleid(this.scoperuleid);
		rss.setScopesubid(this.scopesubid);
		rss.setScopesubname(this.scopesubname);
		rss.setSequenceno(this.sequenceno);

		return rss;
	}

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopeid) {
		this.scopesubid = scopeid;
	}

	public String getScopesubname() {
		return scopesubname;
	}

	public void setScopesubname(String scopesubname) {
		this.scopesubname = scopesubname;
	}

	public int getSequenceno() {
		return sequenceno;
	}

	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Set getScopeitemset() {
		return scopeitemset;
	}

	public void setScopeitemset(Set scopeitemset) {
		this.scopeitemset = scopeitemset;
	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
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

	public int getPrevlogid() {
		return prevlogid;
	}

	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}
}
