/*
 * Keeps a change history of scope rules: each logged version copies the whole rule tree (main
 * rule, sub-rules, items, base values) into parallel log DTOs and hands it to the DAO. Writing
 * happens only when `Globals.LOG_SYSTEMLOG_ON` is set and table T_RUSCOPEMAIN has log type 2.
 * `genScopeRuleLogDTO` builds the log tree and links the new version to the rule's previous one
 * through prevlogid. On the read side, `findScopeRuleLogDetail` pairs a version with its
 * predecessor, and `findScopeRuleLog(int)` turns a logged version back into an ordinary rule tree.
 * Both collaborators come in through setters and must be set before any call.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleLogDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScopeRuleLogBO {

	/**
	 * Used only by `createScopeRuleLog(int)`, so that the rule is logged in its stored form and
	 * not in a caller's copy.
	 */
	private ScopeRuleCfgBO scopeRuleCfgBO;

	private IScopeRuleLogDAO scopeRuleLogDAO;

	/**
	 * 创建规则范围日志
	 * @param scopeMain
	 * @throws AppException
	 */
	public void createScopeRuleLog(RuScopeMainDTO scopeMain) throws AppException {
		// Two gates apply: the global switch and the per-table log type. If either does not match,
		// the call returns without writing anything and without an error.
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_RUSCOPEMAIN");
			if (tableLogType == 2) {
				scopeRuleLogDAO.createScopeRuleLog(genScopeRuleLogDTO(scopeMain));
			}
		}
	}

	/**
	 * 创建规则范围日志
	 * @param scopeMainList
	 * @throws AppException
	 */
	public void createScopeRuleLog(List scopeMainList) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_RUSCOPEMAIN");
			if (tableLogType == 2) {
				// Each element is cast to `RuScopeMainDTO`, so any other type in the list throws
				// `ClassCastException`. Each rule becomes its own log entry with its own
				// previous-log lookup.
				Iterator iter = scopeMainList.iterator();
				while (iter.hasNext()) {
					RuScopeMainDTO scopeMain = (RuScopeMainDTO) iter.next();
					scopeRuleLogDAO.createScopeRuleLog(genScopeRuleLogDTO(scopeMain));
				}
			}
		}
	}

	/**
	 * 创建初始化规则范围日志
	 * @param scoperuleid
	 * @throws AppException
	 */
	public void createInitScopeRuleLog(int scoperuleid) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_RUSCOPEMAIN");
			if (tableLogType == 2) {
				// A result of 0 means no version of this rule has been logged yet. The current
				// stored state is then written once as a baseline, and later calls do nothing.
				int prevLogId = scopeRuleLogDAO.findPrevLogId(scoperuleid);
				if (prevLogId == 0) { //未创建初始化日志
					createScopeRuleLog(scoperuleid);
				}
			}
		}
	}

	/**
	 * 创建规则范围日志
	 * @param scoperuleid
	 * @throws AppException
	 */
	public void createScopeRuleLog(int scoperuleid) throws AppException {
		// Gating by the log switch and log type happens inside the DTO overload, so the rule is
		// loaded even when nothing will be written.
		RuScopeMainDTO mainRule = scopeRuleCfgBO.findOneScopeRule(scoperuleid);
		createScopeRuleLog(mainRule);
	}

	/**
	 * 获取规则范围变更查询结果
	 * @param filter
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findScopeRuleLog(String filter, PaginationDTO page) throws AppException {
		return scopeRuleLogDAO.findScopeRuleLog(filter, page);
	}

	/**
	 * 获取规则范围日志信息(含前一次日志信息)
	 * @param logsubid
	 * @return Map:current:RuScopeMainLogDTO,prev:RuScopeMainLogDTO
	 * @throws AppException
	 */
	public Map findScopeRuleLogDetail(int logsubid) throws AppException {
		Map resultMap = new HashMap();
		RuScopeMainLogDTO scoepRuleLog = scopeRuleLogDAO.findScopeRuleLog(logsubid);
		// If the DAO returns null for `logsubid`, `getPrevlogid` throws `NullPointerException`.
		// For a rule's first logged version, prevlogid holds whatever `findPrevLogId` returned at
		// write time, so "prev" is what the DAO yields for that id.
		RuScopeMainLogDTO prevScoepRuleLogLog = scopeRuleLogDAO.findScopeRuleLog(scoepRuleLog.getPrevlogid());
		resultMap.put("current", scoepRuleLog);
		resultMap.put("prev", prevScoepRuleLogLog);

		return resultMap;
	}

	/**
	 * 获取规则范围日志信息
	 * @param logsubid
	 * @return
	 * @throws AppException
	 */
	public RuScopeMainDTO findScopeRuleLog(int logsubid) throws AppException {
		RuScopeMainLogDTO scoepRuleLog = scopeRuleLogDAO.findScopeRuleLog(logsubid);
		return genRuScopeMainDTO(scoepRuleLog);
	}

	/**
	 * Mirrors `genScopeRuleLogDTO` in reverse: each log node is converted with its own gen method
	 * and attached to the converted parent, level by level, down to the base values.
	 */
	private RuScopeMainDTO genRuScopeMainDTO(RuScopeMainLogDTO scopeMainLog) {
		RuScopeMainDTO scopeMain = scopeMainLog.genRuScopeMainDTO();
		Iterator iterSub = scopeMainLog.getScopesubruleset().iterator();
		while (iterSub.hasNext()) {
			RuScopeSubLogDTO scopeSubLog = (RuScopeSubLogDTO) iterSub.next();
			RuScopeSubDTO scopeSub = scopeSubLog.genRuScopeSubDTO();

			Iterator iterItem = scopeSubLog.getScopeitemset().iterator();
			while (iterItem.hasNext()) {
				RuScopeItemLogDTO scopeItemLog = (RuScopeItemLogDTO) iterItem.next();
				RuScopeItemDTO scopeItem = scopeItemLog.genRuScopeItemDTO();

				Iterator iterValue = scopeItemLog.getBasevalueset().iterator();
				while (iterValue.hasNext()) {
					RuBaseValueLogDTO baseValueLog = (RuBaseValueLogDTO) iterValue.next();
					RuBaseValueDTO baseValue = baseValueLog.genRuBaseValueDTO();

					scopeItem.getBasevalueset().add(baseValue);
				}
				scopeSub.getScopeitemset().add(scopeItem);
			}
			scopeMain.getScopesubruleset().add(scopeSub);
		}

		return scopeMain;
	}

	/**
	 * 根据dto生成规则范围日志
	 * @param scopeMain
	 * @return
	 */
	private RuScopeMainLogDTO genScopeRuleLogDTO(RuScopeMainDTO scopeMain) {
		RuScopeMainLogDTO scopeMainLog = new RuScopeMainLogDTO();
		scopeMainLog.copyData(scopeMain);
		// Each node in the tree receives a log id from `getLogIdByCache` and its own `getLogSeq`
		// value. For example, one sub-rule with 2 items and 3 base values each takes 1+1+2+6 = 10
		// sequence values.
		scopeMainLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
		scopeMainLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
		// Only the main node records the previous version. The lookup runs here, before the DAO
		// saves this version, so it finds the last earlier version rather than this one.
		scopeMainLog.setPrevlogid(scopeRuleLogDAO.findPrevLogId(scopeMain.getScoperuleid()));

		Iterator iterSub = scopeMain.getScopesubruleset().iterator();
		while (iterSub.hasNext()) {
			RuScopeSubDTO scopeSub = (RuScopeSubDTO) iterSub.next();
			RuScopeSubLogDTO scopeSubLog = new RuScopeSubLogDTO();
			scopeSubLog.copyData(scopeSub);
			// Each child log copies its parent's key (scoperuleid, scopesubid, scopeitemid) from
			// the source DTOs, so the log rows keep the same parent links as the live tables.
			scopeSubLog.setScoperuleid(scopeMain.getScoperuleid());
			scopeSubLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
			scopeSubLog.setLogsubid(FaspSystemLogHelper.getLogSeq());

			Iterator iterItem = scopeSub.getScopeitemset().iterator();
			while (iterItem.hasNext()) {
				RuScopeItemDTO scopeItem = (RuScopeItemDTO) iterItem.next();
				RuScopeItemLogDTO scopeItemLog = new RuScopeItemLogDTO();
				scopeItemLog.copyData(scopeItem);
				scopeItemLog.setScopesubid(scopeSub.getScopesubid());
				scopeItemLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
				scopeItemLog.setLogsubid(FaspSystemLogHelper.getLogSeq());

				Iterator iterValue = scopeItem.getBasevalueset().iterator();
				while (iterValue.hasNext()) {
					RuBaseValueDTO baseValue = (RuBaseValueDTO) iterValue.next();
					RuBaseValueLogDTO baseValueLog = new RuBaseValueLogDTO();
					baseValueLog.copyData(baseValue);
					baseValueLog.setScopeitemid(scopeItem.getScopeitemid());
					baseValueLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
					baseValueLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
					scopeItemLog.getBasevalueset().add(baseValueLog);
				}
				scopeSubLog.getScopeitemset().add(scopeItemLog);
			}
			scopeMainLog.getScopesubruleset().add(scopeSubLog);
		}
		return scopeMainLog;
	}

	public IScopeRuleLogDAO getScopeRuleLogDAO() {
		return scopeRuleLogDAO;
	}

	public void setScopeRuleLogDAO(IScopeRuleLogDAO scopeRuleLogDAO) {
		this.scopeRuleLogDAO = scopeRuleLogDAO;
	}

	public ScopeRuleCfgBO getScopeRuleCfgBO() {
		return scopeRuleCfgBO;
	}

	public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
		this.scopeRuleCfgBO = scopeRuleCfgBO;
	}

}
