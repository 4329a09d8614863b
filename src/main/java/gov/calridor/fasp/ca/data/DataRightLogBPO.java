/*
 * Gives callers one entry point for data-right log queries: sub-row logs go to DataRightLogBO,
 * while rule logs go to the scope-rule log service with the filter narrowed to rule type 1.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.Map;

public class DataRightLogBPO implements IDataRightLogBPO {
	private DataRightLogBO dataRightLogBO;
	private IScopeRuleLogBPO scopeRuleLogBPO;
	
	public PaginationDTO findDataRightSubLog(String filter,PaginationDTO page) throws AppException {
		return dataRightLogBO.findDataRightSubLog(filter,page);
	}
	
	public Map findDataRightSubLogDetail(int logsubid) throws AppException {
		return dataRightLogBO.findDataRightSubLogDetail(logsubid);
	}
	
	public PaginationDTO findDataRightRuleLog(String filter,PaginationDTO page) throws AppException {
		// When StringUtils.isEmpty reports the filter empty, only the rule-type condition is used;
		// otherwise it is joined with and, e.g. "userid=5" becomes "userid=5 and  ruletypeid=1 ".
		if (StringUtils.isEmpty(filter)) {
			filter = " ruletypeid=1 ";
		} else {
			filter = filter + " and " + " ruletypeid=1 ";
		}
		return scopeRuleLogBPO.findScopeRuleLog(filter, page);
	}
	
	/**
	 * The detail lookup takes the log sub-id and adds no rule-type condition.
	 */
	public Map findDataRightRuleLogDetail(int logsubid) throws AppException {
		return scopeRuleLogBPO.findScopeRuleLogDetail(logsubid);
	}
	
	//getter setter
	public DataRightLogBO getDataRightLogBO() {
		return dataRightLogBO;
	}
	
	public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
		this.dataRightLogBO = dataRightLogBO;
	}
	
	public IScopeRuleLogBPO getScopeRuleLogBPO() {
		return scopeRuleLogBPO;
	}
	
	public void setScopeRuleLogBPO(IScopeRuleLogBPO scopeRuleLogBPO) {
		this.scopeRuleLogBPO = scopeRuleLogBPO;
	}
	
}
