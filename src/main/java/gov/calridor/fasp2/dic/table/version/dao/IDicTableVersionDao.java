package gov.calridor.fasp2.dic.table.version.dao;

import com.zenmelin.framework.exception.AppException;

/**
 * 表字典版本服务接口
 *
 */
public interface IDicTableVersionDao{

	/**
	 * 获取当前表字典版本的最大版本号
	 * @return
	 */
	public int getMaxVersion();
	
	/**
	 * 更新 version 字段到最新版本
	 * @throws AppException 
	 */
	public boolean updateColVersion(String tablecode,int version) throws AppException ;
	
	/**
	 * 更新 version 字段到最新版本
	 * @throws AppException 
	 */
	public boolean updateTabVersion(String tablecode,int version) throws AppException ;
}
