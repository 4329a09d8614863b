package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

public interface IGLSwitchCfgService {

	/**
	 * 方法描述:保存红蓝冲销的控制模式配置信息
	 * <p>
	 * 
	 * @param:GLSwitchCfgDTO val 红蓝冲销的控制模式配置信息
	 * @throws AppException
	 */
	public void saveGLSwitchCfg(GLSwitchCfgDTO val) throws AppException;
	/**
	 * 方法描述:更新红蓝冲销的控制模式配置信息
	 * <p>
	 * 
	 * @param:GLSwitchCfgDTO val 红蓝冲销的控制模式配置信息
	 * @throws AppException
	 */
	public void updateGLSwitchCfg(GLSwitchCfgDTO val) throws AppException;
	/**
	 * 方法描述:删除红蓝冲销的控制模式配置信息
	 * <p>
	 * 
	 * @param:GLSwitchCfgDTO val 红蓝冲销的控制模式配置信息
	 * @throws AppException
	 */
	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) throws AppException;
	/**
	 * 方法描述: 查询数据库中所有配置信息
	 * <p>
	 * 
	 * @throws AppException
	 * @return: List:红蓝冲销配置信息集合
	 */
	public List findAllGLSwitchCfgs() throws AppException ;
	
	public List findAll() throws AppException ;
	
	public List createAll(List list)throws AppException;
	
	public List updateAll(List list)throws AppException;
	
	public void deleteAll(List list)throws AppException;


}
