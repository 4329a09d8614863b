/*
 * Reads serial-number rules and replaces the rule links stored for a voucher type. Both queries go
 * through a "fasp2.dao" bean that is fetched once and cached. Saving instead uses this instance's
 * inherited evictBySql and saveAll.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

/**
 * 单据流水规则设置DAO
 * 
 */
public class UISerialRuleDAO extends Fasp2DaoSupport {

	/**
	 * Stays null until the first getFasp2DaoSupport call.
	 */
	private Fasp2DaoSupport fasp2Dao = null;
	
	public Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			// The first call looks up the bean and caches it, so later calls reuse the same
			// instance.
			fasp2Dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}
	
    /**
	 * 获取流水规则列表
	 * 
	 * @param appid
	 * @param finintorgguid
	 * @param vchtypeid
	 * @return
	 */
	public List getSerialRuleList(String appid, String finintorgguid,
			String vchtypeid) {
		// The first branch returns the app's rules for the given org or for 'common'; the second
		// returns the rules linked to the voucher type. UNION drops rows found by both, and the
		// parameters bind in the order appid, finintorgguid, vchtypeid.
		String sql = "select t1.guid,t1.rulename,t1.finintorgguid,t2.COLUMNCODE from FASP_T_PARULE t1 inner join FASP_T_PASERIALRULE t2 on t2.GUID=t1.SERIALRULEID where t1.appid=? and (t1.finintorgguid=? or t1.finintorgguid='common') union select t2.guid,t2.rulename,t2.finintorgguid,t3.columncode from FASP_T_PARULELINK t1 inner join FASP_T_PARULE t2 on t2.GUID=t1.RULEID inner join FASP_T_PASERIALRULE t3 on t3.GUID=t2.SERIALRULEID where t1.VCHTYPEID=?";

		return this.getFasp2DaoSupport().query(
				sql,
				new String[] { appid, finintorgguid, vchtypeid },
				new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	
	/**
	 * 获取已启用的规则列表
	 * 
	 * @param vchtypeid
	 * @return
	 */
	public List getUseRuleList(String vchtypeid) {
		// Matches only the link branch of getSerialRuleList.
		String sql = "select t2.guid,t2.rulename,t2.finintorgguid,t3.columncode from FASP_T_PARULELINK t1 inner join FASP_T_PARULE t2 on t2.GUID=t1.RULEID inner join FASP_T_PASERIALRULE t3 on t3.GUID=t2.SERIALRULEID where t1.VCHTYPEID=?";


		return this.getFasp2DaoSupport().query(
				sql,
				new String[] { vchtypeid },
				new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	
	/**
	 * 保存UI流水规则设置
	 * @param linkMapList
	 * @param vchtypeid
	 * @throws AppException
	 */
	public void saveUISerialRule(List linkMapList, String vchtypeid) throws AppException {
			// Deleting every existing link for the voucher type before inserting replaces the
			// whole set. An empty list therefore only clears the links.
			String linkDelSql = "vchtypeid=?";
			this.evictBySql(linkDelSql, new String[] { vchtypeid },
					"FASP_T_PARULELINK");
			if(!linkMapList.isEmpty())
				this.saveAll(linkMapList, "FASP_T_PARULELINK");
	}
}
