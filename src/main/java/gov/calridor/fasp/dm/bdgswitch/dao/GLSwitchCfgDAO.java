/*
 * Hibernate data access for switch configuration records. Single and bulk save, update and delete
 * calls go straight to the inherited support methods. Listing runs an HQL query over every
 * GLSwitchCfgDTO, and getUnique looks up one configuration by its code.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * Description: GLSwitchCfg数据访问对象 <br>
 * 
 */
public class GLSwitchCfgDAO extends CommonHibernateDAOSupport{
	
	public void saveGLSwitchCfg(GLSwitchCfgDTO val)
	       throws AppException 
	{
		this.save(val);
	}
	
	public void updateGLSwitchCfg(GLSwitchCfgDTO val)
		   throws AppException 
	{
		this.saveOrUpdate(val);
	}
	
	public List findAllGLSwitchCfgs() 
	       throws AppException 
	{
		return this.find("from GLSwitchCfgDTO");
	}
	
	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) 
	       throws AppException 
	{
		this.delete(val);
	}

	/**
	 * 查询所有ENTITY
	 * @return 查询结果
	 */
	public List findAll() 
	       throws AppException 
	{
		// Delegates so that both listing names run the same HQL query.
		return this.findAllGLSwitchCfgs();
	}
	
	/**
	 * 创建ENTITY
	 * @param list ENTITY列表
	 * @return ENTITY列表
	 * @throws AppException:
	 */
	public List createAll(List list)
	       throws AppException 
	{
		// Returns the caller's own list instance rather than building a new one; updateAll does
		// the same.
		this.saveAll(list);
		return list;
	}
	
	/**
	 * 修改ENTITY
	 * @param list ENTITY列表
	 * @throws AppException:
	 */
	public List updateAll(List list)
	       throws AppException 
	{
		this.saveOrUpdateAll(list);
		return list;
	}
	
	/**
	 * 删除ENTITY
	 * @param list ENTITY列表
	 * @throws AppException:
	 */
	public void deleteAll(List list)
	       throws AppException 
	{
		super.deleteAll(list);
	}

	/**
	 * 根据code查询唯一GLSwitchCfgDTO
	 * @param code 切换编码
	 * @return GLSwitchCfgDTO
	 * @throws AppException 
	 */
	public GLSwitchCfgDTO getUnique(String code)
	       throws AppException 
	{
		// Exactly one match is required. No row and duplicate rows for the code both raise
		// AppException with the code in the message, so callers never receive null.
		List result = this.find("from GLSwitchCfgDTO where code = ?", code);
		if (result.size() == 1){
			return (GLSwitchCfgDTO)result.get(0);
		}
		else{
			throw new AppException("(GLSwitchCfg)不存在切换配置编码:" + code);
		}
	}

}
