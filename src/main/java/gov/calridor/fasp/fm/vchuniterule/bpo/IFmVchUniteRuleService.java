package gov.calridor.fasp.fm.vchuniterule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service contract for voucher merge rules. Rule fields and steps come back as Sets, so callers
 * get no order and no duplicates.
 */
public interface IFmVchUniteRuleService {
	/**
	 * 查询规则字段
	 */
	public Set findRuleField()throws AppException;
	
	/**
	 * 查询规则步骤
	 */
	public Set findRuleStep()throws AppException;
	/**
	 * 查询凭证的合并规则信息
	 * @return	凭证合并规则信息
	 */
	public Map findAllVchUniteRule()throws AppException;
	
	/**
	 * 保存修改的凭证合并规则
	 * @throws AppException	系统框架异常
	 */
	public Map updateVchUniteRule(List fmuniterules, List comitems)throws AppException;
	
	/**
	 * 根据凭证合并规则ID，查询凭证合并规则全信息
	 * @param vchuniteruleid	凭证合并规则ID
	 * @return		凭证合并规则DTO对象
	 * @throws AppException	系统框架异常
	 */
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int vchuniteruleid)throws AppException;
	
	/**
	 * Looks up the rule in use for a voucher class. See the DAO version for what happens when none
	 * matches.
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid)throws AppException;
	
	/**
	 * 保存新增的凭证合并规则
	 * @throws AppException	系统框架异常
	 */
	public Map createVchUniteRule(List fmuniterules, List comitems)throws AppException;
	
	/**
	 * 保存删除的凭证合并规则
	 * @param list	列表，所有删除的凭证合并规则
	 * @throws AppException	系统框架异常
	 */
	public void deleteVchUniteRule(List list)throws AppException;
	
	/**
	 * Looks up merge rules by account set type ID; the result comes back as a Map.
	 */
	Map findFmUniteRuleByAcctSysTypeId(int acctsystypeid)throws AppException;
}
