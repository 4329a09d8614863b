package gov.calridor.fasp.systemset.dao;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;

/**
 * Lookups by parameter code ignore case; the DAO keys its cache by the lower-cased code, so a
 * missing code is an error rather than null.
 */
public interface ISystemSetDAO {
	/**
	 * 查询业务需要的系统参数
	 * @return List<SystemSetDTO>
	 */
	public List findAll();
	
	/**
	 * 根据CODE来进行查询
	 * @param code 参数代码
	 * @return SystemSetDTO
	 */
	public SystemSetDTO findByCode(String code);
	
	/**
	 * 更新系统参数表
	 * @param systemSetList List<SystemSetDTO>
	 */
	public void updateSystemSet(List systemSetList);
	
	/**
	 * 判定数据权限设置必须设置管理员字段是否已经被使用过
	 * @param elemendCode 机构代码
	 * @return  true：存在数据被使用过，false：此机构代码没有被使用过
	 */
	public boolean findOganDataRightHasUsed(String elemendCode);
}
