/*
 * Business layer for application-system records. It checks input and passes every read and write
 * to the AppSystemDAO set through the setter, which must be called before any other method.
 * Lookups go straight to the DAO and log a debug line when done. Add and update first run
 * checkAppSystem, then make sure the pair of system code and account year stays unique before
 * writing. The batch add and update methods loop over the single-item methods and re-read each
 * saved record by id, and every rule violation becomes an AppException with code "210001".
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.AppSystemDAO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppSystemBO {
	private static Log log = LogFactory.getLog(AppSystemBO.class);
	/**
	 * Set only through setAppSystemDAO; every method uses it, so an unset DAO fails with a
	 * NullPointerException on first use.
	 */
	private AppSystemDAO appSystemDAO;

	public void setAppSystemDAO(AppSystemDAO appSystemDAO) {
		this.appSystemDAO = appSystemDAO;
	}

	public AppSystem findAppSystemById(Integer appSystemId) throws AppException {
		AppSystem appSystem = appSystemDAO.findAppSystemById(appSystemId);		

		if (log.isDebugEnabled()) {		
			log.debug("结束调用findAppSystemById(): appSystem=" + appSystem);
		}
		
		return appSystem;
	}

	public List findAllAppSystem() throws AppException {
		List appSystemList = appSystemDAO.findAllAppSystem();

		if (log.isDebugEnabled()) {
			log.debug("结束调用findAllAppSystem()");
		}

		return appSystemList;
	}

	public List findAppSystemByAccountYear(int accountYear) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByAccountYear(accountYear);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByAccountYear()");
		}

		return appSystemList;
	}
	
	public AppSystem findAppSystemByAppSystemCodeAndAccountYear(String appSystemCode, int accountYear) throws AppException{
		AppSystem appSystem = appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode, accountYear);		

		if (log.isDebugEnabled()) {		
			log.debug("结束调用findAppSystemByAppSystemCodeAndAccountYear(): appSystem=" + appSystem);
		}
		
		return appSystem;			
	}

	/**
	 * 取得所有根据传入的数据类型下载数据的应用系统
	 * @param dataTypeId 数据类型id
	 * @return List AppSystem列表(List<AppSystem>) 
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeId(Integer dataTypeId) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByDownloadDataTypeId(dataTypeId);
		
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByDownloadDataTypeId()");
		}
		
		return appSystemList;
	}

	/**
	 * 取得所有根据传入的数据类型和机构类型下载数据的应用系统
	 * @param dataTypeId 数据类型id
	 * @param deptType 上传下载的机构类型
	 * @return List AppSystem列表(List<AppSystem>)
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptType(Integer dataTypeId, int deptType) throws AppException{
		List appSystemList = appSystemDAO.findAppSystemByDownloadDataTypeIdAndDeptType(dataTypeId, deptType);
		
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByDownloadDataTypeIdAndDeptType()");
		}
		
		return appSystemList;
	}
	
	/**
	 * 取得所有根据传入的数据类型,机构类型,机构编码下载数据的应用系统
	 * @param dataTypeId 数据类型id
	 * @param deptType 上传下载的机构类型
	 * @param deptCode 上传下载的机构编码
	 * @return List AppSystem列表(List<AppSystem>)
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(Integer dataTypeId, int deptType, String deptCode) throws AppException{
		// A null or blank code is rejected, not read as "no filter"; only the literal "all" turns
		// filtering off.
		if(deptCode == null || deptCode.trim().length() == 0){
			String errorMessage = "内部错误：参数机构编码[deptCode]是空值";		
			log.error(errorMessage);
			
			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
		
		//如果是ALL,那么说明不按机构编码做过滤
		deptCode = deptCode.trim();
		// The match ignores case and runs after trimming, so " All " takes this branch. "all,01"
		// does not, and is split below with "all" treated as an ordinary code.
		if ( deptCode.equalsIgnoreCase("all") ){
			return findAppSystemByDownloadDataTypeIdAndDeptType(dataTypeId, deptType);
		}

		//列表,保存所有应用系统
		List appSystemList = new ArrayList();
		
		//根据,号,对机构编码进行拆分,得到多个机构编码的数组
		String[] splitedDeptCode = deptCode.split(",");
		//遍历机构编码的数组
		for ( int i = 0; i < splitedDeptCode.length; i++ ){
			String tmpDeptCode = splitedDeptCode[i];
			
			// Example: "01, ,02" splits into "01", " " and "02"; the blank piece is skipped and
			// two DAO queries run. Results are joined in code order and duplicates are kept, so a
			// system matching both codes, or a code listed twice, appears more than once.
			if(tmpDeptCode == null || tmpDeptCode.trim().length() == 0){
				continue;
			}
			tmpDeptCode = tmpDeptCode.trim();
			
			//按照数据类型,机构类型,单个机构编码来查询应用系统,结果还是一个List
			List tmpAppSystemList = appSystemDAO.findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(dataTypeId, deptType, tmpDeptCode);
			
			//将这些应用系统,都添加到总的应用系统列表中
			appSystemList.addAll(tmpAppSystemList);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode()");
		}
		
		// Returns an empty list when every piece was blank, e.g. ",, ,".
		return appSystemList;
	}
	
	/**
	 * 取得所有根据传入的数据类型上传数据的应用系统
	 * @param dataTypeId 数据类型id
	 * @return List AppSystem列表
	 * @throws AppException
	 */
	public List findAppSystemByUploadDataTypeId(Integer dataTypeId) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByUploadDataTypeId(dataTypeId);
		
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByUploadDataTypeId()");
		}
		
		return appSystemList;
	}

	/**
	 * Validation runs before the duplicate lookup, so a blank code or non-positive year is
	 * rejected without querying the DAO; the id returned is the one the DAO's insert gives back.
	 */
	public Integer addAppSystem(AppSystem appSystem) throws AppException {
		//检查参数是否合法
		this.checkAppSystem(appSystem, 0);
		
		String appSystemCode = appSystem.getAppSystemCode();
		int accountYear = appSystem.getAccountYear();

		AppSystem oldAppSystem = this.appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode, accountYear);
		// Any existing record with the same code and account year blocks the insert, and the error
		// text includes that record's string form.
		if (oldAppSystem != null){
			String errorMessage = "应用系统已经存在[appSystem=" + oldAppSystem + "]";		
			log.error(errorMessage);

			// Each error path logs the message, passes it through ExchUtils.escapeRegex, and gives
			// the same one-element array as both message arguments of AppException.
			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		//插入
		Integer appSystemId = this.appSystemDAO.addAppSystem(appSystem);
		if (log.isDebugEnabled()) {
			log.debug("结束调用addAppSystem(): appSystem=" + appSystem);
		}

		//返回最新的主键
		return appSystemId;
	}

	/**
	 * Items are handled in list order, and an exception from any item ends the loop after earlier
	 * items have already gone to the DAO's insert. The result holds records re-read by id, not the
	 * input objects, and each element must be an AppSystem or the cast fails.
	 */
	public List addAllAppSystem(List appSystemList) throws AppException {
		//最终存储的结果,一个AppSystem的列表
		List newAppSystemList = new ArrayList();
		
		//遍历所有AppSystem,逐个插入
		for (int i = 0; i < appSystemList.size(); i++) {
			//添加一个应用系统
			Integer appSystemId = addAppSystem((AppSystem) appSystemList.get(i));
			//再次查找这个应用系统,主要为了得到需要的数据,比如appSystemId
			AppSystem newAppSystem = this.findAppSystemById(appSystemId);
			//添加到结果列表中
			newAppSystemList.add(newAppSystem);
		}
		
		return newAppSystemList;
	}

	public void updateAppSystem(AppSystem appSystem) throws AppException {
		this.checkAppSystem(appSystem, 1);

		Integer appSystemId = appSystem.getAppSystemId();
		AppSystem oldAppSystem = this.appSystemDAO.findAppSystemById(appSystemId);
		if (oldAppSystem == null) {
			String errorMessage = "找不到应用系统[appSystemId=" + appSystemId + "]";
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		
		String appSystemCode = appSystem.getAppSystemCode();
		int accountYear = appSystem.getAccountYear();   
		
		// 判断编码和财政年度是否有修改，如果有则判断新的编码和财政年度是否已经存在。
		AppSystem oldAppSystem2 = this.appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode, accountYear);
		// The lookup by the new code and year finds the record itself when neither changed, and
		// that is allowed. For example, if id 5 holds code "A" for 2010, saving id 5 with "A"/2010
		// passes, while saving id 7 with "A"/2010 finds id 5 and is rejected.
		if (oldAppSystem2 != null && !oldAppSystem2.getAppSystemId().equals(appSystemId)){
			String errorMessage = "修改的应用系统的编码和财政年度与已经存在数据重复[appSystemCode="
					+ appSystemCode + ", accountYear=" + accountYear + "]";
			log.error(errorMessage);

			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		
		// ExchUtils.copyProperties takes the loaded record as first argument and the incoming
		// object as second, and the loaded record is what the DAO then updates.
		ExchUtils.copyProperties(oldAppSystem, appSystem);
		
		this.appSystemDAO.updateAppSystem(oldAppSystem);
		if (log.isDebugEnabled()) {
			log.debug("结束调用uploadAppSystem(): appSystem="
					+ oldAppSystem);
		}
	}

	/**
	 * Each element goes through the full checks of updateAppSystem, the first failure stops the
	 * loop, and the result holds copies read back by id.
	 */
	public List updateAllAppSystem(List appSystemList) throws AppException {
		//用于最终返回的AppSystem列表
		List newAppSystemList = new ArrayList(); //ArrayList<AppSystem>
		
		//遍历所有应用系统,逐个更新
		for (int i = 0; i < appSystemList.size(); i++) {
			//取得一个AppSystem
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			
			//更新到数据库
			updateAppSystem(appSystem);

			//再次查找这个应用系统,为了得到更多的数据
			AppSystem newAppSystem = this.findAppSystemById(appSystem.getAppSystemId());
			//添加到结果列表中
			newAppSystemList.add(newAppSystem);
		}
		
		return newAppSystemList;
	}

	/**
	 * No existence check here; the id goes straight to the DAO.
	 */
	public void deleteAppSystem(Integer appSystemId) {
		this.appSystemDAO.deleteAppSystem(appSystemId);
		
		if (log.isDebugEnabled()) {
			log.debug("结束调用deleteAppSystem(): appSystemId="
					+ appSystemId);
		}
	}

	/**
	 * Calls the DAO directly rather than deleteAppSystem, so no per-item debug line is logged;
	 * elements must be Integer ids.
	 */
	public void deleteAllAppSystem(List appSystemIdList) {
		//逐个删除指定的应用系统
		for (int i = 0; i < appSystemIdList.size(); i++) {
			this.appSystemDAO.deleteAppSystem((Integer) appSystemIdList.get(i));
		}
	}

	/**
	 * Checks, in this order, that code and name are non-blank after trimming and that accountYear
	 * is positive, throwing on the first failure so later fields are not examined.
	 */
	private void checkAppSystem(AppSystem appSystem, int checkType) throws AppException {
		String appSystemCode = appSystem.getAppSystemCode();
		String appSystemName = appSystem.getAppSystemName();
		int accountYear = appSystem.getAccountYear();
		
		//这几个先不做检查
		appSystem.getAdmDivCode();
		appSystem.getDeptCode();

		if(appSystemCode == null || appSystemCode.trim().length() == 0){
			String errorMessage = "应用系统编码[appSystemCode]是空值";		
			log.error(errorMessage);
			
			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
		if(appSystemName == null || appSystemName.trim().length() == 0){
			String errorMessage = "应用系统名称[appSystemName]是空值";		
			log.error(errorMessage);
			
			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
		if(accountYear <= 0){
			String errorMessage = "财政年度[accountYear=" + accountYear + "]非法";		
			log.error(errorMessage);
			
			String[] messages = new String[] { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);			
		}
	}
}
