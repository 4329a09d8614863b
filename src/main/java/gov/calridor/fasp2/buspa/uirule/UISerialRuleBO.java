/*
 * Builds the serial-rule list for a voucher type and saves which rules are linked to it, leaving
 * all database work to the injected DAO. getSerialRuleList decorates each row the DAO returns with
 * a display name, an edit flag and an in-use flag. saveUISerialRule hands the links straight to
 * the DAO.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 单据流水规则设置BO
 * 
 */
public class UISerialRuleBO {
	
	@Resource(name = "buspa.uirule.UISerialRuleDAO")
	private UISerialRuleDAO uiSerialRuleDAO;
	
	/**
	 * 获取流水规则列表
	 * @param appid
	 * @param finintorgguid
	 * @param vchtypeid
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public List getSerialRuleList(String appid, String finintorgguid,
			String vchtypeid) {
		// Rows cover the appid's rules owned by the caller's organisation or by 'common', plus
		// every rule already linked to the voucher type.
		List<Map> serialRuleList = uiSerialRuleDAO.getSerialRuleList(appid,
				finintorgguid, vchtypeid);

		List<Map> useRuleList = uiSerialRuleDAO.getUseRuleList(vchtypeid);

		for (Map ruleMap : serialRuleList) {
			// Each row must carry columncode and finintorgguid, since toString is called on both.
			if ("BILLCODE".equals(ruleMap.get("columncode").toString())) {
				ruleMap.put("columnname", "单号");
			}
			if ("BGTDOCNO".equals(ruleMap.get("columncode").toString())) {
				ruleMap.put("columnname", "文号");
			}
			// isedit is "1" when the row belongs to the caller's organisation or to 'common'. With
			// caller "A", a row owned by "B" gets "0".
			if (!finintorgguid
					.equals(ruleMap.get("finintorgguid").toString())) {
				if (!"common".equals(ruleMap.get("finintorgguid").toString())) {
					ruleMap.put("isedit", "0");
				} else {
					ruleMap.put("isedit", "1");
				}
			} else {
				ruleMap.put("isedit", "1");
			}
			// isflag is "1" only when the rule's guid is among the rules linked to vchtypeid.
			if (isUseRule((String) ruleMap.get("guid"), useRuleList)) {
				ruleMap.put("isflag", "1");
			} else {
				ruleMap.put("isflag", "0");
			}
		}

		return serialRuleList;
	}
	
	/**
	 * 验证规则是否已经启用
	 * @param ruleGuid
	 * @param ruleList
	 * @return
	 */
	@SuppressWarnings("unchecked")
    private boolean isUseRule(String ruleGuid, List<Map> ruleList) {
		// A null guid never counts as linked; otherwise the guids are compared with equals in a
		// linear scan.
		if (ruleGuid == null)
			return false;
		for (Map map : ruleList) {
			if (ruleGuid.equals(map.get("guid"))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 保存UI流水规则设置
	 * @param linkMapList
	 * @param vchtypeid
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
    public void saveUISerialRule(List linkMapList, String vchtypeid) throws AppException {
		uiSerialRuleDAO.saveUISerialRule(linkMapList,vchtypeid);
	}
}
