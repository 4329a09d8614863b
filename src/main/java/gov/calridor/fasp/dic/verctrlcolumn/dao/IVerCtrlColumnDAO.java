package gov.calridor.fasp.dic.verctrlcolumn.dao;

import java.util.List;

/**
 * <p>
 * Title: IVerCtrlColumnDAO
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段DAO
 * </p>
 */

public interface IVerCtrlColumnDAO {
	/*
	 * 查询所有版本变更字段
	 * 
	 */
	public List findAllVerCtrlColumn();

	/*
	 * 更新所有版本变更字段
	 * 
	 * @param verCtrlColumns 版本变更字段集合
	 */
	public void updateVerCtrlColumn(List verctrlColumns);

	/**
	 *根据数据元查询版本变更字段
	 * 
	 * @param elementCode 数据元编码
	 */
	public List findVerCtrlColumnByElementCode(String elementCode);

	/**
	 * 删除所有的版本变更字段
	 * 
	 */
	public void deleteAllVerCtrlColumn();
}
