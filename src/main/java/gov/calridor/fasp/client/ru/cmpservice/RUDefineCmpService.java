/*
 * Backs the page that defines scope (merge) rules. It hands reads, saves and deletes to an
 * injected RuleCmpService, and a DaoUtil runs one raw SQL name check; both must be set through
 * their setters before use. getDefinePage returns the rule sorts and the scope rules sorted by
 * name. saveRule turns JSON into a RuScopeMainDTO before saving it. deleteRule rewrites a failed
 * delete's message into an AppException, and checkName looks for another rule that already uses a
 * name.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: 采集合并规则定义service</p>
 */
public class RUDefineCmpService extends AbstractComponentService {

	private static final Log LOGGER = LogFactory.getLog(RUDefineCmpService.class);
	/**
	 * Used by getDefinePage, saveRule and deleteRule.
	 */
	private RuleCmpService service = null;
	
	/**
	 * Used only by checkName.
	 */
	private DaoUtil daoUtil = null;


	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	public RuleCmpService getService() {
		return service;
	}

	public void setService(RuleCmpService service) {
		this.service = service;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public Object getDefinePage() throws Exception {
		List rulesrots = service.getRuleSort();
		Map ruleMap = new HashMap();
		ruleMap.put("rulesort", rulesrots);
		List scoperules = service.getScopeRule();
		// Puts null rows first, then rows with a null scoperulename, then orders by
		// String.compareTo, which is case-sensitive, so "B" sorts before "a".
		Collections.sort(scoperules, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 == null && o2 == null)
					return 0;
				else if (o1 == null)
					return -1;
				else if (o2 == null)
					return 1;
				else {
					String runame1 = (String) ((Map) o1).get("scoperulename");
					String runame2 = (String) ((Map) o2).get("scoperulename");
					if (runame1 == null && runame2 == null)
						return 0;
					else if (runame1 == null)
						return -1;
					else if (runame2 == null)
						return 1;
					return runame1.compareTo(runame2);
				}
			}
		});
		// Only the scope rules are wrapped in a RecordSet; the rule sorts stay a plain List.
		ruleMap.put("scoperule", new RecordSet(scoperules));
		return ruleMap;
	}

	public Object saveRule(String rulejson) throws Exception {
		RuScopeMainDTO main = JsonUtils.JsonToRuScopeMainDTO(rulejson);
		return service.saveScopeRule(main);
	}

	public Object deleteRule(Integer scoperuleid) throws Exception {
		try {
			service.deleteScopeRule(scoperuleid);
		} catch (Exception e) {
			String message = e.getMessage();
			// Removes every "E0-" marker from the message text.
			if(message.indexOf("E0-") > -1){
				message = message.replace("E0-", "");
			}
			// Replaces newlines with commas until split yields one piece; split drops trailing
			// empties, so "a\nb\n" becomes "a,b\n", and the next line strips the final newline to
			// give "a,b".
			while(message.split("\n").length > 1){
				message = message.replaceFirst("\n", ",");
			}
			message = message.replace("\n", "");
			throw new AppException("0", message);
		}
		// On success the id that was passed in is returned unchanged.
		return scoperuleid;
	}

	/**
	 * 到数据库中验证名称重复
	 * 
	 * @param checkobj
	 * @return
	 */
	public Object checkName(HashMap checkobj) {
		StringBuilder builder = new StringBuilder(
				"select t.scoperuleid key ,t.scoperuleid code ,t.scoperulename NAME from t_ruscopemain t ");
		// Single quotes in the name are doubled so the value stays inside one SQL string literal.
		builder.append("where t.scoperulename= ").append("'")
				.append(String.valueOf(checkobj.get("scoperulename")).replace("'", "''")).append("'");
		Map elementMap = daoUtil.queryElementBySQL(builder.toString());
		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			// Skips the row whose key equals the checked rule's own scoperuleid, so a rule keeping
			// its name is not reported; checkobj must carry scoperuleid. Returns the first other
			// match, or null when the name is free.
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				if (key.toString().equals(checkobj.get("scoperuleid").toString())) {
					continue;
				} else {
					return elementMap.get(key);
				}
			}
		}
		return null;
	}
}
