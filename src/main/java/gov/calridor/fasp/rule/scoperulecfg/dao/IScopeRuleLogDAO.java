/*
 * Declares how scope rule log records are written and read: saving one, paging through the results
 * of a caller-supplied HQL query, fetching one by id, and an int lookup from a log id.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.framework.util.PaginationDTO;

public interface IScopeRuleLogDAO {
    public void createScopeRuleLog(RuScopeMainLogDTO ruScopeMainLogDTO);

    public PaginationDTO findScopeRuleLog(String queryHQL,
            PaginationDTO pagination);

    public RuScopeMainLogDTO findScopeRuleLog(int scoperulelogid);

    public int findPrevLogId(int scoperulelogid);
}
