package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Persistence contract for base manual ledger records; findFmBaseinfos returns records with their
 * default values already attached.
 */
public interface IFmBaseInfoManaDAO {
	/**
	 * 创建基础手工账
	 * @param main 基础手工账
	 * @throws AppException
	 */
	void createFmBaseInfo(FmDoElementDTO main) throws AppException;
	
	/**
	 * 更新基础手工账
	 * @param main 基础手工账
	 * @throws AppException
	 */
	void updateFmBaseInfo(FmDoElementDTO main) throws AppException;
	
	/**
	 * 删除指定的基础手工账
	 * @param main 基础手工账
	 * @throws AppException
	 */
	void deleteFmBaseInfo(FmDoElementDTO main) throws AppException;
	
	/**
	 * 查询手工账基础信息
	 * @param acctsystypeid 账簿体系类别ID
	 * @return 查询后的基础手工账信息
	 * @throws AppException
	 */
	List findFmBaseinfos(int acctsystypeid) throws AppException;
}
