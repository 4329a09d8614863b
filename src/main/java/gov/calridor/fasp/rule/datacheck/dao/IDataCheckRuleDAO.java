package gov.calridor.fasp.rule.datacheck.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;

import java.util.List;

/**
 * 接口IDataCheckRuleDAO为数据检查规则DAO接口
 */
public interface IDataCheckRuleDAO {
	
	/**
	 * 查找主表
	 * @param datacheckruleid
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleDTO findCls(int datacheckruleid)throws AppException;
	
	/**
	 * 根据编码查找主表
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleDTO findClsByCode(String code)throws AppException;
	
	/**
	 * 删除主表
	 * @param dataCheckRuleDTO
	 * @throws AppException
	 */
	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;
	
	/**
	 * 创建主表
	 * @param dataCheckRuleDTO
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;
	
	/**
	 * 修改主表
	 * @param dataCheckRuleDTO
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;
	
	/**
	 * 删除子表
	 * @param dataCheckRuleSubDTO
	 * @throws AppException
	 */
	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;
	
	/**
	 * 创建子表
	 * @param dataCheckRuleSubDTO
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;
	
	/**
	 * 修改子表
	 * @param dataCheckRuleSubDTO
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;
	
	/**
	 * 查找子表
	 * @param datacheckrulesubid
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleSubDTO find(int datacheckrulesubid)throws AppException;
	
	/**
	 * 根据编码查找子表
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleSubDTO findByCode(String code)throws AppException;
	
	/**
	 * 查找所有主数据检查规则
	 * @return
	 * @throws AppException
	 */
	public List findAllMain() throws AppException;
	
	/**
	 * 查找所有子数据检查规则
	 * @return
	 * @throws AppException
	 */
	public List findAllSub() throws AppException;
}
