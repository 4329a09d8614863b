/*
 * Manages DataType records and the links that say which data types an application system may
 * upload or download. The simple lookups follow the AppSystem ones: by id, by code with or without
 * year, and by year ordered by dataTypeCode. The find-by-system methods load the AppSystem and
 * return an empty list if it is disabled. Otherwise they copy only the enabled types from its
 * upload or download set. The set methods replace a system's whole upload or download set from an
 * array of ids and then update the system. A missing system or data type is logged and raised as
 * AppException code 210001.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTypeDAO extends CommonHibernateDAOSupport {

	// 记录日志
	private static Log log = LogFactory.getLog(DataTypeDAO.class);

	/**
	 * 根据id查找数据类型
	 * 
	 * @param dataTypeId
	 *            数据类型id
	 * @return 找到的数据类型
	 */
	public DataType findDataTypeById(Integer dataTypeId) {
		return (DataType) get(DataType.class, dataTypeId);
	}

	/**
	 * 查找全部数据类型
	 * 
	 * @return 数据类型列表
	 */
	public List findAllDataType() {
		// Results are ordered by year first, so the same code appears once per year in which it
		// exists.
		String queryString = "select dataType from DataType dataType order by dataType.accountYear, dataType.dataTypeCode";
		return find(queryString);
	}

	/**
	 * 按业务年度查询数据类型
	 * 
	 * @param accountYear
	 *            业务年度
	 * @return 数据类型列表
	 */
	public List findDataTypeByAccountYear(int accountYear) {
		String queryString = "select dataType from DataType dataType where dataType.accountYear=? order by dataType.dataTypeCode";
		Object value = new Integer(accountYear);
		return find(queryString, value);
	}

	/**
	 * 根据编码和业务年度查找数据类型
	 * 
	 * @param dataTypeCode
	 *            数据类型编码
	 * @param accountYear
	 *            业务年度
	 * @return 找到的数据类型
	 */
	public DataType findDataTypeByDataTypeCodeAndAccountYear(
			String dataTypeCode, int accountYear) {
		String queryString = "select dataType from DataType dataType where dataType.dataTypeCode=? and dataType.accountYear=?";
		// Parameters are positional: the code binds to the first ? and the boxed year to the
		// second.
		Object[] values = { dataTypeCode, new Integer(accountYear) };
		List dataTypeList = find(queryString, values);
		DataType dataType = null;
		// No order by is given, so the first row returned wins if several match, and no match
		// yields null.
		if (dataTypeList.size() > 0) {
			dataType = (DataType) dataTypeList.get(0);
		}
		return dataType;
	}

	/**
	 * 根据编码查找数据类型
	 * 
	 * @param dataTypeCode
	 *            数据类型编码
	 * @return 找到的数据类型
	 */
	public DataType findDataTypeByDataTypeCoder(String dataTypeCode) {
		// There is no year filter, so with a code present in several years any one of those rows
		// may be returned.
		String queryString = "select dataType from DataType dataType where dataType.dataTypeCode=?";
		Object[] values = { dataTypeCode };
		List dataTypeList = find(queryString, values);
		DataType dataType = null;
		if (dataTypeList.size() > 0) {
			dataType = (DataType) dataTypeList.get(0);
		}
		return dataType;
	}

	/**
	 * 根据上传该类型数据文件的应用系统id查找可上传的数据类型列表
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @return 数据类型列表
	 * @throws AppException
	 *             错误信息210001:应用系统id不存在
	 */
	public List findDataTypeByUploadAppSystemId(Integer appSystemId)
			throws AppException {
		// A null result means the id has no row. It becomes AppException 210001, with the escaped
		// message passed as both message arguments.
		AppSystem appSystem = (AppSystem) get(AppSystem.class, appSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuilder("找不到应用系统[appSystemId=")
					.append(appSystemId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// A disabled system yields a new empty list rather than null, so callers can iterate
		// without a check. The warning is written only when debug logging is on.
		if (!appSystem.isEnabled()) {
			if (log.isDebugEnabled()) {
				log
						.warn(new StringBuilder("应用系统已禁用[appSystemId=").append(
								appSystemId).append(",appSystemName=]").append(
								appSystem.getAppSystemName()).toString());
			}
			return new ArrayList();
		}

		// Disabled types are filtered in memory rather than in a query. For example, a set of
		// three types with one disabled produces a list of two.
		Set uploadDataTypeSet = appSystem.getUploadDataTypes();
		List dataTypeList = new ArrayList(uploadDataTypeSet.size());
		for (Iterator it = uploadDataTypeSet.iterator(); it.hasNext();) {
			DataType dataType = (DataType) it.next();
			if (dataType.isEnabled())
				dataTypeList.add(dataType);
		}
		return dataTypeList;
	}

	/**
	 * 设置可上传的数据类型
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @param dataTypeId
	 *            数据类型id数组
	 * @throws AppException
	 *             错误信息210001:应用系统id或数据类型id不存在
	 */
	public void setUploadDataTypesOfAppSystem(Integer appSystemId,
			Integer[] dataTypeId) throws AppException {
		AppSystem appSystem = (AppSystem) get(AppSystem.class, appSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuilder("找不到应用系统[appSystemId=")
					.append(appSystemId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		Set uploadDataTypeSet = appSystem.getUploadDataTypes();
		// Clearing first makes the array the complete new set: passing {5, 7} leaves exactly types
		// 5 and 7, and an empty array removes every upload type. An unknown id throws after the
		// set has been cleared and partly refilled in memory, before update is reached. The
		// dataTypeId array must not be null.
		uploadDataTypeSet.clear();
		List dataTypeList = new ArrayList(uploadDataTypeSet.size());
		for (int i = 0; i < dataTypeId.length; i++) {
			DataType dataType = findDataTypeById(dataTypeId[i]);
			if (dataType == null) {
				String errorMessage = new StringBuilder("找不到数据类型[dataTypeId=")
						.append(dataTypeId[i]).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}

			appSystem.addToUploadDataType(dataType);
		}

		// The association is persisted by updating the owning AppSystem, not the data types.
		update(appSystem);
	}

	/**
	 * 根据可下载该类型数据的应用系统id查找对应的数据类型列表
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @return 数据类型列表
	 * @throws AppException
	 *             错误信息210001:应用系统id不存在
	 */
	public List findDataTypeByDownloadAppSystemId(Integer appSystemId)
			throws AppException {
		// This uses the same existence check and 210001 error as the upload lookup.
		AppSystem appSystem = (AppSystem) get(AppSystem.class, appSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuilder("找不到应用系统[appSystemId=")
					.append(appSystemId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// A disabled system again gives an empty list, whatever its download set holds.
		if (!appSystem.isEnabled()) {
			if (log.isDebugEnabled()) {
				log
						.warn(new StringBuilder("应用系统已禁用[appSystemId=").append(
								appSystemId).append(",appSystemName=]").append(
								appSystem.getAppSystemName()).toString());
			}
			return new ArrayList();
		}

		// Only enabled types from the download set are copied, in the set's iteration order.
		Set downloadDataTypeSet = appSystem.getDownloadDataTypes();
		List dataTypeList = new ArrayList(downloadDataTypeSet.size());
		for (Iterator it = downloadDataTypeSet.iterator(); it.hasNext();) {
			DataType dataType = (DataType) it.next();
			if (dataType.isEnabled())
				dataTypeList.add(dataType);
		}
		return dataTypeList;
	}

	/**
	 * 设置可下载的数据类型
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @param dataTypeId
	 *            数据类型id数组
	 * @throws AppException
	 *             错误信息210001:应用系统id或数据类型id不存在
	 */
	public void setDownloadDataTypesOfAppSystem(Integer appSystemId,
			Integer[] dataTypeId) throws AppException {
		AppSystem appSystem = (AppSystem) get(AppSystem.class, appSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuilder("找不到应用系统[appSystemId=")
					.append(appSystemId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		Set downloadDataTypeSet = appSystem.getDownloadDataTypes();
		// The same replace-all rule as for uploads applies: the set is cleared, then rebuilt only
		// from the ids in the array.
		downloadDataTypeSet.clear();
		for (int i = 0; i < dataTypeId.length; i++) {
			DataType dataType = findDataTypeById(dataTypeId[i]);
			if (dataType == null) {
				String errorMessage = new StringBuilder("找不到数据类型[dataTypeId=")
						.append(dataTypeId[i]).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}

			appSystem.addToDownloadDataType(dataType);
		}

		// Writing the AppSystem persists the rebuilt download set.
		update(appSystem);
	}

	/**
	 * 添加数据类型
	 * 
	 * @param dataType
	 *            要添加的数据类型
	 * @return 已添加数据类型的id
	 */
	public Integer addDataType(DataType dataType) {
		// The id is read from the entity after save, relying on save to have set it.
		save(dataType);
		return dataType.getDataTypeId();
	}

	/**
	 * 更新数据类型
	 * 
	 * @param dataType
	 *            要更新的数据类型
	 */
	public void updateDataType(DataType dataType) {
		update(dataType);
	}

	/**
	 * 根据id删除数据类型信息
	 * 
	 * @param dataTypeId
	 *            数据类型id
	 */
	public void deleteDataType(Integer dataTypeId) {
		// An unknown id does nothing, because delete is only called on a loaded record.
		DataType dataType = findDataTypeById(dataTypeId);
		if (dataType != null) {
			delete(dataType);
		}
	}
}
