/*
 * Business layer for data-type records, built like the application-system layer. Reads go straight
 * to the DataTypeDAO set by the setter. Add and update check input with checkDataType and keep the
 * pair of data-type code and account year unique before writing. It also forwards, straight to the
 * DAO, which data types an application system may upload or download, given as arrays of data-type
 * ids. Batch methods loop over the single-item ones and re-read each saved record by id; rule
 * violations raise AppException with code "210001".
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTypeBO {
	private static Log log = LogFactory.getLog(DataTypeBO.class);
	/**
	 * Set only through setDataTypeDAO; every method uses it, so it must be set before any call.
	 */
	private DataTypeDAO dataTypeDAO;

	public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
		this.dataTypeDAO = dataTypeDAO;
	}

	public DataType findDataTypeById(Integer dataTypeId) throws AppException {
		DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);		

		if (log.isDebugEnabled()) {		
			log.debug("结束调用findDataTypeById(): dataType=" + dataType);
		}
		
		return dataType;
	}

	public List findAllDataType() throws AppException {
		List dataTypeList = dataTypeDAO.findAllDataType();

		if (log.isDebugEnabled()) {
			log.debug("结束调用findAllDataType()");
		}

		return dataTypeList;
	}

	public List findDataTypeByAccountYear(int accountYear) throws AppException {
		List dataTypeList = dataTypeDAO.findDataTypeByAccountYear(accountYear);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByAccountYear()");
		}

		return dataTypeList;
	}
	
	public DataType findDataTypeByDataTypeCodeAndAccountYear(String dataTypeCode, int accountYear) throws AppException{
		DataType dataType =  dataTypeDAO.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode, accountYear);
		
		if (log.isDebugEnabled()) {		
			log.debug("结束调用findDataTypeByDataTypeCodeAndAccountYear(): dataType=" + dataType);
		}

		return dataType;	
	}
	
	/**
	 * 根据应用系统的id，查询其允许上传的数据类型（List<DataType>）
	 */
	public List findDataTypeByUploadAppSystemId(Integer appSystemId) throws AppException{
		List dataTypeList = this.dataTypeDAO.findDataTypeByUploadAppSystemId(appSystemId);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByUploadAppSystemId()");
		}

		return dataTypeList;
		
	}

	/**
	 * 设置应用系统的上传数据类型列表
	 */	
	public void setUploadDataTypesOfAppSystem(Integer appSystemId, Integer[] dataTypeId) throws AppException {
		// The id array is passed to the DAO as given, with no checks and no debug logging at this
		// layer.
		this.dataTypeDAO.setUploadDataTypesOfAppSystem(appSystemId, dataTypeId);
	}

	/**
	 * 根据应用系统id,查询其允许下载的数据类型
	 */
	public List findDataTypeByDownloadAppSystemId(Integer appSystemId) throws AppException {
		List dataTypeList = this.dataTypeDAO.findDataTypeByDownloadAppSystemId(appSystemId);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByDownloadAppSystemId()");
		}

		return dataTypeList;
	}

	/**
	 * 设置应用系统的下载数据类型列表
	 */	
	public void setDownloadDataTypesOfAppSystem(Integer appSystemId, Integer[] dataTypeId) throws AppException {
		// Like the upload setter, there is no validation or logging here; all handling of the id
		// array is left to the DAO.
		this.dataTypeDAO.setDownloadDataTypesOfAppSystem(appSystemId, dataTypeId);
	}

	/**
	 * 添加一个数据类型
	 */
	public Integer addDataType(DataType dataType) throws AppException {
		//检查参数是否合法
		this.checkDataType(dataType, 0);
		
		String dataTypeCode = dataType.getDataTypeCode();
		int accountYear = dataType.getAccountYear();

		// Validation has already rejected blank codes and non-positive years, so this lookup only
		// runs with usable keys. Any match, whatever its id, blocks the insert.
		DataType oldDataType = dataTypeDAO.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode, accountYear);
		if (oldDataType != null) {
			String errorMessage = "数据类型已经存在[dataType=" + oldDataType + "]";		
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		//主键
		Integer dataTypeId = dataTypeDAO.addDataType(dataType);
		if (log.isDebugEnabled()) {
			log.debug("结束调用addDataType(): dataType="
					+ dataType);
		}

		//返回最新的主键
		return dataTypeId;
	}

	/**
	 * 添加所有数据类型
	 * @param dataTypeList List<DataType> 包含全部DataType对象的列表
	 * @return List 被添加的数据类型的列表
	 */
	public List addAllDataType(List dataTypeList) throws AppException {
		//最终存储的结果,一个DataType的列表
		List newDataTypeList = new ArrayList();
		
		//遍历所有DataType,逐个插入
		for (int i = 0; i < dataTypeList.size(); i++) {
			//添加一个数据类型
			Integer dataTypeId = addDataType((DataType)dataTypeList.get(i));
			
			//再次查找这个数据类型,主要为了得到需要的数据,比如dataTypeId
			DataType newDataType = findDataTypeById(dataTypeId);
			
			//添加到结果列表中
			newDataTypeList.add(newDataType);
		}
		
		//返回结果
		return newDataTypeList;
	}

	/**
	 * 修改一个数据类型
	 * @param dataType DataType 要修改的数据类型
	 */
	public void updateDataType(DataType dataType) throws AppException {
		// Passing 1 adds the id check, so the lookup below never runs with a null or non-positive
		// id.
		this.checkDataType(dataType, 1);

		Integer dataTypeId = dataType.getDataTypeId();
		DataType oldDataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if (oldDataType == null) {
			String errorMessage = "找不到应用系统[dataTypeId="
					+ dataType.getDataTypeId() + "]";
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		String dataTypeCode = dataType.getDataTypeCode();
		int accountYear = dataType.getAccountYear();   
		
		// 判断编码和财政年度是否有修改，如果有则判断新的编码和财政年度是否已经存在。
		DataType oldDataType2 = dataTypeDAO.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode, accountYear);
		// A record found with the same code and year but a different id means the change would
		// collide. For example, id 3 renamed to code "B" for 2011 while id 8 already holds
		// "B"/2011 is rejected, whereas id 8 saving "B"/2011 finds itself and passes.
		if (oldDataType2 != null && !oldDataType2.getDataTypeId().equals(dataTypeId)){
			String errorMessage = "修改的数据类型的编码和财政年度与已经存在数据重复[dataTypeCode="
					+ dataTypeCode + ", accountYear=" + accountYear + "]";

			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		
		// The loaded record is the first argument to ExchUtils.copyProperties and the incoming
		// object the second, and the loaded record is then written through the DAO.
		ExchUtils.copyProperties(oldDataType, dataType);
		this.dataTypeDAO.updateDataType(oldDataType);
		if (log.isDebugEnabled()) {
			log.debug("结束调用uploadDataType(): dataType="
					+ oldDataType);
		}
	}

	/**
	 * Elements are updated in list order with full validation; the first exception stops the loop
	 * after earlier updates have reached the DAO, and the result holds records read back by id.
	 */
	public List updateAllDataType(List dataTypeList) throws AppException {
		//用于最终返回的DataType列表
		List newDataTypeList = new ArrayList(); //ArrayList<DataType>
		
		//遍历所有数据类型,逐个更新
		for (int i = 0; i < dataTypeList.size(); i++) {
			//取得一个DataType
			DataType dataType = (DataType) dataTypeList.get(i);			
			
			//更新到数据库
			updateDataType(dataType);

			//再次查找这个数据类型,为了得到更多的数据
			DataType newDataType = findDataTypeById(dataType.getDataTypeId());
			
			//添加到结果列表中
			newDataTypeList.add(newDataType);
		}
		
		return newDataTypeList;
	}

	/**
	 * 删除指定的数据类型
	 * @param dataTypeId Integer 要删除的数据类型的Id
	 */
	public void deleteDataType(Integer dataTypeId) throws AppException {
		// No existence check; the id goes straight to the DAO.
		this.dataTypeDAO.deleteDataType(dataTypeId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用deleteDataType(): dataTypeId="
					+ dataTypeId);
		}
	}

	/**
	 * 删除指定的所有的数据类型
	 * @param dataTypeIdList List<Integer> 包含要删除的所有数据类型的Id的列表
	 */
	public void deleteAllDataType(List dataTypeIdList) {
		//逐个删除指定的数据类型
		for (int i = 0; i < dataTypeIdList.size(); i++) {
			// Calls the DAO directly rather than deleteDataType, so no per-item debug line is
			// written; each element must be an Integer.
			this.dataTypeDAO.deleteDataType((Integer) dataTypeIdList.get(i));
		}
	}

	private void checkDataType(DataType dataType, int checkType)
			throws AppException {
		// Checks run in order: id (only when checkType is 1), then code, name and accountYear. The
		// first failure is logged and thrown, so later fields are not examined.
		Integer dataTypeId = dataType.getDataTypeId();
		String dataTypeCode = dataType.getDataTypeCode();
		String dataTypeName = dataType.getDataTypeName();
		int accountYear = dataType.getAccountYear();
		
		//这几个先不做检查
		dataType.getStorePath();
		dataType.getFileType();
		
		//修改时需检查ID
		if(checkType == 1){
			// Example: an update carrying id 0 fails here even if every other field is valid.
			if (dataTypeId == null || dataTypeId.intValue() <= 0) {
				String errorMessage = "数据类型ID[dataTypeId]是空值";
				log.error(errorMessage);

				String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}			
		}

		if(dataTypeCode == null || dataTypeCode.trim().length() == 0){
			String errorMessage = "数据类型编码[dataTypeCode]是空值";
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
		if(dataTypeName == null || dataTypeName.trim().length() == 0){
			String errorMessage = "数据类型名称[dataTypeName]是空值";
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
		// A year of zero or below is rejected; no upper bound is applied.
		if(accountYear <= 0){
			String errorMessage = "财政年度[accountYear=" + accountYear + "]非法";
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
	}
}
