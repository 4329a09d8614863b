/*
 * Turns log rows for a scope rule's main record into objects and converts between that log form
 * and RuScopeMainDTO. getListByRs walks a JDBC ResultSet and passes each row to getDtoByRs.
 * getDtoByRs lets SystemLog fill the inherited log columns, then reads this class's own columns.
 * copyData and genRuScopeMainDTO move the same nine rule fields in opposite directions, so a
 * snapshot taken with copyData can be turned back into a main DTO. logsubid, prevlogid and
 * scopesubruleset are not part of either transfer.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuScopeMainLogDTO extends SystemLog {
	private static final long serialVersionUID = 711292814746333600L;

	private int logsubid;

	private int prevlogid;

	private int scoperuleid;

	private String scoperulename;

	private String remark;

	private String action;

	private int ruletypeid;

	/**
	 * Starts as an empty HashSet for each instance. No method here fills or copies it, so it is
	 * reached only through its own getter and setter.
	 */
	private Set scopesubruleset = new HashSet();

	private Integer rusortid;

	private String tablecode;

	private Integer salience;

	private String setelement;

	/**
	 * Reads from the cursor's current position until next() returns false. An empty result gives
	 * an empty list, and a cursor that was already advanced yields only the remaining rows. The
	 * result set is not closed here. The receiver serves only as a helper, and each row goes into
	 * a fresh instance.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			RuScopeMainLogDTO logDTO = new RuScopeMainLogDTO();
			this.getDtoByRs(logDTO, rs);
			list.add(logDTO);
		}

		return list;
	}

	public void getDtoByRs(RuScopeMainLogDTO logDTO, ResultSet rs)
			throws SQLException {
		// SystemLog fills the inherited log fields first, then the columns below are read.
		super.getDtoByRs(logDTO, rs);
		logDTO.setAction(rs.getString("action"));
		logDTO.setLogsubid(rs.getInt("logsubid"));
		logDTO.setPrevlogid(rs.getInt("prevlogid"));
		logDTO.setRemark(rs.getString("remark"));
		logDTO.setRuletypeid(rs.getInt("ruletypeid"));
		// getInt returns 0 for a SQL NULL, so a missing rusortid or salience becomes Integer 0
		// here rather than null.
		logDTO.setRusortid(Integer.valueOf(rs.getInt("rusortid")));
		logDTO.setSalience(Integer.valueOf(rs.getInt("salience")));
		logDTO.setScoperuleid(rs.getInt("scoperuleid"));
		logDTO.setScoperulename(rs.getString("scoperulename"));
		logDTO.setTablecode(rs.getString("tablecode"));
		logDTO.setSetelement(rs.getString("setelement"));

	}

	/**
	 * Overwrites the nine rule fields from rsm and returns this for chaining, as in new
	 * RuScopeMainLogDTO().copyData(rsm). logsubid and prevlogid keep whatever they held.
	 */
	public RuScopeMainLogDTO copyData(RuScopeMainDTO rsm) {
		this.action = rsm.getAction();
		this.remark = rsm.getRemark();
		this.ruletypeid = rsm.getRuletypeid();
		this.rusortid = rsm.getRusortid();
		this.salience = rsm.getSalience();

		this.scoperuleid = rsm.getScoperuleid();
		this.scoperulename = rsm.getScoperulename();
		this.setelement = rsm.getSetelement();
		this.tablecode = rsm.getTablecode();

		return this;
	}

	/**
	 * Builds a new RuScopeMainDTO from the same nine fields, the reverse of copyData. Integer
	 * fields are passed as they are, so a null salience stays null.
	 */
	public RuScopeMainDTO genRuScopeMainDTO() {
		RuScopeMainDTO rsm = new RuScopeMainDTO();
		rsm.setAction(this.action);
		rsm.setRemark(this.remark);
		rsm.setRuletypeid(this.ruletypeid);
		rsm.setRusortid(this.rusortid);
		rsm.setSalience(this.salience);
		rsm.setScoperuleid(this.scoperuleid);
		rsm.setScoperulename(this.scoperulename);

		rsm.setSetelement(this.setelement);
		rsm.setTablecode(this.tablecode);

		return rsm;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRuletypeid() {
		return ruletypeid;
	}

	public void setRuletypeid(int ruletypeid) {
		this.ruletypeid = ruletypeid;
	}

	public Integer getRusortid() {
		return rusortid;
	}

	public void setRusortid(Integer rusortid) {
		this.rusortid = rusortid;
	}

	public Integer getSalience() {
		return salience;
	}

	public void setSalience(Integer salience) {
		this.salience = salience;
	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public String getScoperulename() {
		return scoperulename;
	}

	public void setScoperulename(String scoperulename) {
		this.scoperulename = scoperulename;
	}

	public Set getScopesubruleset() {
		return scopesubruleset;
	}

	public void setScopesubruleset(Set scopesubruleset) {
		this.scopesubruleset = scopesubruleset;
	}

	public String getSetelement() {
		return setelement;
	}

	public void setSetelement(String setelement) {
		this.setelement = setelement;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

}
