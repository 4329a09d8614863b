package gov.calridor.fasp.dic.verctrlcolumn.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>
 * Title: IVerCtrlColumnService
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段服务
 * </p>
 */
public interface IVerCtrlColumnService {
	/*
	 * 查询所有版本变更字段
	 * 
	 */
	public List findAllVerCtrlColumn() throws AppException;

	/*
	 * 更新所有版本变更字段
	 * 
	 * @param verCtrlColumns 版本变更字段集合
	 */
	public void updateVerCtrlColumn(List verctrlColumns) throws AppException;

	/**
	 *根据数据元查询版本变更字段
	 * 
	 * @param elementCode 数据元编码
	 */
	public List findVerCtrlColumnByElementCode(String elementCode)
			throws AppException;
	
     /**
      * 删除所有的版本变更字段
      * @throws AppException
      */
	public List deleteAllVerCtrlColumn() throws AppException;	
}
