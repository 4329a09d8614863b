package gov.calridor.fasp2.dic.table.server.version.dao;

import com.zenmelin.framework.exception.AppException;

/**
 * Data access for reading and writing table and column version numbers.
 */
public interface IDicTableVersionDao {

	/**
	 * 获得最大版本号
	 * @return int
	 */
	public int getMaxVersion();
	
	/**
	 * 根据版本号和表代码更新表字段的版本号
	 * @param tablecode
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public boolean updateColVersion(String tablecode,int version) throws AppException;

	/**
	 * 根据输入的版本号和代码更新表的版本号
	 * @param tablecode
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public boolean updateTabVersion(String tablecode,int version) throws AppException;

}
