package gov.calridor.fasp.fm.vchuniterule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;

import java.util.List;

/**
 * DAO contract for merge rules. Single-rule update and delete return the same DTO they were given.
 */
public interface IFmVchUniteRuleDAO {
	/**
	 * 查询凭证合并规则信息
	 * @return	凭证合并规则信息
	 */
	public List findAllVchUniteRule();
	/**
	 * 根据凭证合并规则ID,查询凭证合并规则信息
	 * @param vchuniteruleid	凭证合并规则ID
	 * @return	凭证合并规则对象DTO
	 * @throws AppException	系统框架异常
	 */
	public FmVchUniteRuleDTO findVchUniteRuleByID(int vchuniteruleid)throws AppException;
	
	/**
	 * 保存新增的凭证合并规则信息
	 * @param list	凭证合并规则集合
	 * @throws AppException	系统框架异常
	 */
	public List createVchUniteRule(List list)throws AppException;
	
	/**
	 * Saves one rule and returns the same instance, with any generated ID filled in by the save.
	 */
	public FmVchUniteRuleDTO createFmVchUnitRule(FmVchUniteRuleDTO unitrule)throws AppException;
	
	/**
	 * Returns null, not an exception, when no rule in use matches the class.
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid)
			throws AppException;
	/**
	 * 修改凭证合并规则
	 * @param vchUniteRule 凭证合并规则对象DTO
	 * @return 凭证合并规则对象DTO
	 */
	public FmVchUniteRuleDTO updateVchUniteRule(FmVchUniteRuleDTO vchUniteRule);
	
	/**
	 * 保存修改的凭证合并规则信息
	 * @param list 凭证合并规则集合
	 * @return	凭证合并规则集合
	 */
	public List updateVchUniteRule(List list);
	/**
	 * 删除凭证合并规则
	 * @param vchUniteRule 凭证合并规则对象DTO
	 * @return	凭证合并规则对象DTO
	 */
	public FmVchUniteRuleDTO deleteVchUniteRule(FmVchUniteRuleDTO vchUniteRule);
	
	/**
	 * 判断凭证合并规则是否被使用
	 * @return 是否使用提示信息
	 */
	public boolean checkVchUniteRuleUsed();
	
	/**
	 * 查询
	 * @return 查询结果集合
	 */
	public List executeQuery(String hql, List list);
}
