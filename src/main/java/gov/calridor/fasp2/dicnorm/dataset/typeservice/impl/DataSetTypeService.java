package gov.calridor.fasp2.dicnorm.dataset.typeservice.impl;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dicnorm.dataset.typeservice.IDataSetTypeService;

import java.util.List;

/**
 * <p>Title: 代码集分类管理</p>
 * <p>Description	: 基础代码库规范化管理系统</p>
 */

public class DataSetTypeService implements IDataSetTypeService {
	
	/**
	 * 代码集访问对象
	 */
	private DataSetDaoSupport dao = null; 	
	public DataSetDaoSupport getDao() {
		return dao;
	}
	public void setDao(DataSetDaoSupport dao) {
		this.dao = dao;
	}
	/**
	 * 得到所有的代码集分类
	 * @return List<DataSetTypeDTO>
	 * @throws AppException
	 */
	@Override
	public List<DataSetTypeDTO> getAllDataSetTypes() throws AppException {
		return dao.getAllDataSetTypes();
	}

	
	/**
	 * 根据代码集分类guid得到代码集
	 * @param dsTypeGuid String代码集分类guid
	 * @param sjkid String 数据库版本id
	 * @return List<DataSetDTO>
	 * @throws AppException
	 */
	@Override
	public List<DataSetDTO> getDataSetsByDsTypeGuid(String dsTypeGuid, String sjkid)throws AppException{

		// 转义单引号，避免拼接的条件被篡改
		String safeTypeGuid = dsTypeGuid == null ? null : dsTypeGuid.replace("'", "''");
		// Rows with status 3 are excluded. The type guid is embedded in the SQL text, so it must
		// go in only after the quote doubling above. For example, a'b becomes a''b. A null guid
		// produces the literal text typeguid='null'.
		return dao.getDataSetsByWhereSql(" status<>3" + 
				" and typeguid='" +safeTypeGuid + "'", sjkid);
	}
	/**
	 * 得到代码集分类的树形结构
	 * @param sjkid String 数据库版本
	 * @return RecordSet
	 * @throws AppException
	 */
	@Override
	public RecordSet getTypeTreeValue(String sjkid) throws AppException {
		//待完成
		throw new RuntimeException("该方法没实现");
	}
	
	
}
