/*
 * Handles yearly-control switch results and combined-control rule lookups. Most methods pass their
 * arguments unchanged to GLSwitchResultDAO and return what it returns. findComRuleItems is the
 * only method with its own logic: it walks the account's combined rules through two rule services
 * and gathers their element codes. The DAO and both services are set through setters, and each
 * must be set before any method that uses it is called.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchResultDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GLSwitchResultBO {
	private GLSwitchResultDAO glSwitchResultDAO;
	private ICtrlRuleCfgService ctrlRuleCfgService;
	private IComRuleCfgService comRuleCfgService;
	
	public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page)
			throws AppException {
		return glSwitchResultDAO.findYearCtrl(sqlDTOs, page);
	}

	/**
	 * Builds a new result DTO with only the three ids filled in and saves it through the DAO's
	 * save-or-update path, so it goes through the same route as saveOrUpdateResult.
	 */
	public void createResult(int ctrlid,int switchctrlid,int switchcfgid) {
		GLSwitchResultDTO result = new GLSwitchResultDTO();
		result.setCtrlid(ctrlid);
		result.setSwitchctrlid(switchctrlid);
		result.setSwitchcfgid(switchcfgid);
		glSwitchResultDAO.saveOrUpdateResult(result);
	}

	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid) {
		return glSwitchResultDAO.getResultByYearCtrl(ctrlid);
	}

	public void saveOrUpdateResult(GLSwitchResultDTO val) {
		glSwitchResultDAO.saveOrUpdateResult(val);
	}
	
	public void removeResult(int id) {
		glSwitchResultDAO.removeResult(id);
	}
	
	public GLSwitchResultDTO getResult(int id) {
		return glSwitchResultDAO.getResult(id);
	}
	
	public Map findSwitchResult(String plusSQL) throws AppException {
		return glSwitchResultDAO.findSwitchResult(plusSQL);
	}

	public Map findComctrlResult(int acctid, List sqldtos,PaginationDTO page) {
		return glSwitchResultDAO.findComctrlResult(acctid, sqldtos,page);
	}

	/**
	 * Turns the distinct element codes into a list of one-entry maps keyed "elementcode". Order
	 * follows HashSet iteration, so it is not fixed, and an account with no rules gives an empty
	 * list. For example, items with codes "bs" and "BS" give a single map {elementcode=BS}.
	 */
	public List findComRuleItems(int acctid) throws AppException {
		Set elementSet = getElementSetByAcctId(acctid);
		List result = new ArrayList();
		Iterator it = elementSet.iterator();
		while(it.hasNext()){
			String elementcode = (String)it.next();
			Map hm = new HashMap();
			hm.put("elementcode",elementcode);
			result.add(hm);
		}
		return result;
	}

	/**
	 * Makes one findRuleComItem call for each combined rule of the account and adds every item's
	 * from-element code to one set, so codes shared by several rules appear once.
	 */
	private Set getElementSetByAcctId(int acctid)throws AppException {
		List comRules = ctrlRuleCfgService.findComRuleByAcctID(acctid);
		Set elementSet = new HashSet();
		for(int i=0;i<comRules.size();i++){
			GlComRuleDTO glComRule = (GlComRuleDTO) comRules.get(i);
			int comruleid = glComRule.getComruleid();
			List items = comRuleCfgService.findRuleComItem(comruleid);
			for(int j=0;j<items.size();j++){
				RuleComCfgDTO aItem = (RuleComCfgDTO) items.get(j);
				// Upper-casing before the add makes codes that differ only in case count as one
				// entry. A null from-element code throws NullPointerException here.
				elementSet.add(aItem.getFromelementcode().toUpperCase());
			}
		}
		return elementSet;
	}

	public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql,
			PaginationDTO page) throws AppException {
		return glSwitchResultDAO.findCtrlRecordBySwitch(type, plusSql,page);
	}

	public Map findSwitchDetail(String type, String plusSql, PaginationDTO page) throws AppException {
		return glSwitchResultDAO.findSwitchDetail(type, plusSql,page);
	}

	/**
	 * @param glSwitchResultDAO the glSwitchResultDAO to set
	 */
	public void setGlSwitchResultDAO(GLSwitchResultDAO glSwitchResultDAO) {
		this.glSwitchResultDAO = glSwitchResultDAO;
	}

	/**
	 * @param ctrlRuleCfgService the ctrlRuleCfgService to set
	 */
	public void setCtrlRuleCfgService(ICtrlRuleCfgService ctrlRuleCfgService) {
		this.ctrlRuleCfgService = ctrlRuleCfgService;
	}

	/**
	 * @param comRuleCfgService the comRuleCfgService to set
	 */
	public void setComRuleCfgService(IComRuleCfgService comRuleCfgService) {
		this.comRuleCfgService = comRuleCfgService;
	}
}
