/*
 * Holds one control-rule row and turns JDBC result sets into such objects. getListByRs walks the
 * cursor and hands each row to getDtoByRs, which fills the instance it is given rather than the
 * receiver, so any instance can serve as a factory. Nullable columns become null Integers on SQL
 * NULL, while id, ruleid and bctypeid are primitives. The bctype back-reference is not read from
 * the row; BctypeDTO.setControlrulelist fills it in.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BcControlRuleDTO extends CommonDTO {

	/**
	 * 规则表实体
	 */
	private static final long serialVersionUID = -7799865339103683951L;

	/**
	 * Consumes the cursor from its current position to the end and builds a fresh object per row,
	 * leaving the receiver untouched; an empty result gives an empty list, not null.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			BcControlRuleDTO bcControlRuleDTO = new BcControlRuleDTO();
			// Writes into the new object, not into this; the receiver only supplies the mapping
			// code.
			this.getDtoByRs(bcControlRuleDTO, rs);
			list.add(bcControlRuleDTO);
		}
		return list;
	}

	/**
	 * 把结果集中的信息塞入dto对象中
	 * 
	 * @param bcControlRuleDTO
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(BcControlRuleDTO bcControlRuleDTO, ResultSet rs) throws SQLException {
		bcControlRuleDTO.setId(rs.getInt("id"));
		bcControlRuleDTO.setRuleid(rs.getInt("ruleid"));
		// getObject is checked first because getInt returns 0 for SQL NULL, so a stored 0 and a
		// missing value would otherwise look the same; ruletype and scoperuleid below use the same
		// pattern.
		bcControlRuleDTO.setCtrllevel(rs.getObject("ctrllevel") == null ? null : new Integer(rs.getInt("ctrllevel")));
		bcControlRuleDTO.setRuletype(rs.getObject("ruletype") == null ? null : new Integer(rs.getInt("ruletype")));
		bcControlRuleDTO.setScoperuleid(rs.getObject("scoperuleid") == null ? null : new Integer(rs
				.getInt("scoperuleid")));
		bcControlRuleDTO.setRemark(rs.getString("remark"));
		// Read as a primitive int, so a NULL bctypeid column becomes 0.
		bcControlRuleDTO.setBctypeid(rs.getInt("bctypeid"));
	}

	/**
	 * 控制方式id bcctrl.bcctrltype.ID
	 */
	private int ruleid;

	/**
	 * 控制规则id
	 */
	private int id;

	/**
	 * 预算方式 bcctrl.bcbctype.ID
	 */
	private BctypeDTO bctype;
	/**
	 *分层次匹配标志 0=不分层级 1=分层级
	 */
	private Integer ctrllevel;
	/**
	 * 规则类型 1=基本 2=集团数 3=冗余
	 */
	private Integer ruletype;
	/**
	 * 范围规则id bcctrl.bcctrlrule.ID
	 */
	private Integer scoperuleid;
	/**
	 *备注
	 */
	private String remark;

	/**
	 * Raw id of the owning budget type as read from the row, kept apart from the bctype object.
	 */
	private int bctypeid;

	/**
	 * Not read by getDtoByRs, so objects built from a result set keep the default 0.
	 */
	private int deletetag;

	public int getRuleid() {
		return ruleid;
	}

	public void setRuleid(int ruleid) {
		this.ruleid = ruleid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BctypeDTO getBctype() {
		return bctype;
	}

	public void setBctype(BctypeDTO bctype) {
		this.bctype = bctype;
	}

	/**
	 * @see getter, setter of [删除标志]
	 */
	public int getDeletetag() {
		return deletetag;
	}

	public void setDeletetag(int deletetag) {
		this.deletetag = deletetag;
	}

	/**
	 * @see getter, setter of [分层次匹配标志 0=不分层级 1=分层级]
	 */
	public Integer getCtrllevel() {
		return ctrllevel;
	}

	public void setCtrllevel(Integer ctrllevel) {
		this.ctrllevel = ctrllevel;
	}

	/**
	 * @see getter, setter of [备注]
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getRuletype() {
		return ruletype;
	}

	public void setRuletype(Integer ruletype) {
		this.ruletype = ruletype;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

}
