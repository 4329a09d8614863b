/*
 * Reads and writes AppSystem records through the get, find, save, update and delete methods
 * inherited from the Hibernate support base class. Lookups come in three kinds: by primary key,
 * single-result queries that return the first match or null, and list queries ordered by
 * accountYear and then appSystemCode. The upload and download queries join each system to its
 * uploadDataTypes or downloadDataTypes collection. They keep only rows where both the system and
 * that data type are enabled. Each method stands alone, with no state shared between calls.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppSystemDAO extends CommonHibernateDAOSupport {

	// 记录日志
	private static Log log = LogFactory.getLog(AppSystemDAO.class);

	/**
	 * 根据id查找应用系统
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @return 应用系统
	 */
	public AppSystem findAppSystemById(Integer appSystemId) {
		return (AppSystem) get(AppSystem.class, appSystemId);
	}

	/**
	 * 查找全部应用系统
	 * 
	 * @return 应用系统列表
	 */
	public List findAllAppSystem() {
		// No filter is applied, so every year's systems come back, grouped by accountYear and
		// sorted by code within each year.
		String queryString = "select appSystem from AppSystem appSystem order by appSystem.accountYear, appSystem.appSystemCode";
		return find(queryString);
	}

	/**
	 * 按业务年度查询应用系统
	 * 
	 * @param accountYear
	 *            业务年度
	 * @return 应用系统列表
	 */
	public List findAppSystemByAccountYear(int accountYear) {
		String queryString = "select appSystem from AppSystem appSystem where appSystem.accountYear=? order by appSystem.appSystemCode";
		// The year is boxed because find takes Object parameters, and this single value binds to
		// the only placeholder.
		Object value = new Integer(accountYear);
		return find(queryString, value);
	}

	/**
	 * 根据编码和业务年度查找应用系统
	 * 
	 * @param appSystemCode
	 *            应用系统编码
	 * @param accountYear
	 *            业务年度
	 * @return 找到的应用系统
	 */
	public AppSystem findAppSystemByAppSystemCodeAndAccountYear(
			String appSystemCode, int accountYear) {
		String queryString = "select appSystem from AppSystem appSystem where appSystem.appSystemCode=? and appSystem.accountYear=?";
		// Values bind to the ? placeholders by position, so the array order must match the query:
		// code first, then year.
		Object[] values = { appSystemCode, new Integer(accountYear) };
		List appSystemList = find(queryString, values);
		AppSystem appSystem = null;
		// The query has no order by, so when several rows match, whichever comes first is used.
		// When nothing matches, null is returned rather than an exception.
		if (appSystemList.size() > 0) {
			appSystem = (AppSystem) appSystemList.get(0);
		}
		return appSystem;
	}

	/**
	 * 根据编码查找应用系统
	 * 
	 * @param appSystemCode
	 *            应用系统编码
	 * @return 找到的应用系统
	 */
	public AppSystem findAppSystemByAppSystemCode(String appSystemCode) {
		// The year is not filtered, so if the same code exists in several accountYears, any one of
		// those rows may be returned. Use findAppSystemByAppSystemCodeAndAccountYear to fix the
		// year.
		String queryString = "select appSystem from AppSystem appSystem where appSystem.appSystemCode=?";
		Object[] values = { appSystemCode };
		List appSystemList = find(queryString, values);
		AppSystem appSystem = null;
		if (appSystemList.size() > 0) {
			appSystem = (AppSystem) appSystemList.get(0);
		}
		return appSystem;
	}

	/**
	 * 查找可从指定数据类型下载的应用系统：
	 * <p>
	 * 具有指定数据类型及该数据类型必须为启用的，应用系统必须为启用的，用于查询最终可接收数据的应用系统
	 * 
	 * @param dataTypeId
	 *            数据类型id
	 * @return 应用系统列表
	 */
	public List findAppSystemByDownloadDataTypeId(Integer dataTypeId) {
		// The inner join drops systems that do not list this type in downloadDataTypes. The two
		// TRUE values bind to appSystem.enabled and dataType.enabled, in that order.
		String queryString = "select appSystem from AppSystem appSystem join appSystem.downloadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? order by appSystem.accountYear, appSystem.appSystemCode";
		Object[] values = { Boolean.TRUE, Boolean.TRUE, dataTypeId };
		return find(queryString, values);
	}

	/**
	 * 查找可从指定数据类型下载到同类型应用系统：
	 * <p>
	 * 具有指定数据类型及该数据类型必须为启用的，应用系统必须为启用的，应用系统类型要与指定类型相同，用于查询最终可接收数据的应用系统
	 * 
	 * @param dataTypeId
	 *            数据类型id
	 * @param deptType
	 *            应用系统类型，需与指定应用系统相同，1－中央级,取值范
	 *            围：{DEPTTYPECENTRY,DEPTTYPEPROVINCE,DEPTTYPECITY,
	 *            DEPTTYPECOUNTY,DEPTTYPECITYALL,DEPTTYPEOVERALL,DEPTTYPEORG}
	 * @return 应用系统列表
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptType(
			Integer dataTypeId, int deptType) {
		// This is the same query as findAppSystemByDownloadDataTypeId plus an equality on
		// deptType, which is bound as the fourth value.
		String queryString = "select appSystem from AppSystem appSystem join appSystem.downloadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? and appSystem.deptType=? order by appSystem.accountYear, appSystem.appSystemCode";
		Object[] values = { Boolean.TRUE, Boolean.TRUE, dataTypeId,
				new Integer(deptType) };
		return find(queryString, values);
	}

	/**
	 * 查找可从指定数据类型下载到同类型同机构的应用系统：
	 * <p>
	 * 具有指定数据类型及该数据类型必须为启用的，应用系统必须为启用的，应用系统类型及所属机构要与指定应用系统相同，用于查询最终可接收数据的应用系统
	 * 
	 * @param dataTypeId
	 *            数据类型id
	 * @param deptType
	 *            应用系统类型，应与指定应用系统相同，1－中央级,取值范
	 *            围：{DEPTTYPECENTRY,DEPTTYPEPROVINCE,DEPTTYPECITY,
	 *            DEPTTYPECOUNTY,DEPTTYPECITYALL,DEPTTYPEOVERALL,DEPTTYPEORG}
	 * @param deptCode
	 *            机构编码
	 * @return 应用系统列表
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(
			Integer dataTypeId, int deptType, String deptCode) {
		// deptCode is the fifth bound value. A null deptCode compared with = matches no row in
		// SQL.
		String queryString = "select appSystem from AppSystem appSystem join appSystem.downloadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? and appSystem.deptType=? and appSystem.deptCode=? order by appSystem.accountYear, appSystem.appSystemCode";
		Object[] values = { Boolean.TRUE, Boolean.TRUE, dataTypeId,
				new Integer(deptType), deptCode };
		return find(queryString, values);
	}

	/**
	 * 查找可上传包含指定数据类型文件的应用系统：
	 * <p>
	 * 将指定数据类型文件上传到这些应用系统，这些应用系统进而将其分发到具有该类型的应用系统中
	 * 
	 * @param dataTypeId
	 *            数据类型id
	 * @return 应用系统列表
	 */
	public List findAppSystemByUploadDataTypeId(Integer dataTypeId) {
		// This mirrors the download query but joins uploadDataTypes, so it returns the enabled
		// systems that accept uploads of this enabled type.
		String queryString = "select appSystem from AppSystem appSystem join appSystem.uploadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? order by appSystem.accountYear, appSystem.appSystemCode";
		Object[] values = { Boolean.TRUE, Boolean.TRUE, dataTypeId };
		return find(queryString, values);
	}

	/**
	 * 添加应用系统
	 * 
	 * @param appSystem
	 *            要添加的应用系统
	 * @return 已添加应用系统的id
	 */
	public Integer addAppSystem(AppSystem appSystem) {
		// The id is read from the entity after save, so this relies on save having assigned it to
		// the object that was passed in.
		save(appSystem);
		return appSystem.getAppSystemId();
	}

	/**
	 * 更新应用系统
	 * 
	 * @param appSystem
	 *            要更新的应用系统
	 */
	public void updateAppSystem(AppSystem appSystem) {
		update(appSystem);
	}

	/**
	 * 根据id删除应用系统
	 * 
	 * @param appSystemId
	 *            应用系统id
	 */
	public void deleteAppSystem(Integer appSystemId) {
		// The record is loaded first, so an unknown id is a silent no-op rather than a delete of a
		// missing row.
		AppSystem appSystem = findAppSystemById(appSystemId);
		if (appSystem != null) {
			delete(appSystem);
		}
	}
}
