/*
 * Declares the data check rule business operations: create, read, update and delete for main rules
 * and their sub rules, lookups by id or code, and checking data against the rules of a table code.
 * Every method can raise AppException.
 */
package gov.calridor.fasp.rule.datacheck.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;

import java.util.List;
import java.util.Set;

/**
 * 类IDataCheckRuleBPO为数据检查规则BPO接口
 */
public interface IDataCheckRuleBPO {
	public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException;
	public DataCheckRuleDTO findClsByCode(String tablecode) throws AppException;
	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;
	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;
	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;
	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;
	/**
	 * The raw Set carries the scope entries that accompany the sub rule on create and on update.
	 */
	public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException;
	public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException;
	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException;
	public DataCheckRuleSubDTO findByCode(String code) throws AppException;
	/**
	 * Checks one record against the rules for the given table code.
	 */
	public void checkData(String tablecode,Object data) throws AppException;
	/**
	 * Batch form; the overload is picked by the argument's declared type.
	 */
	public void checkData(String tablecode,List datas) throws AppException;
	public List findAllMain() throws AppException;
	public List findAllSub() throws AppException;
}
