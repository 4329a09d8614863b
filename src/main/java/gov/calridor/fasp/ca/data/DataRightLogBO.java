/*
 * Writes version history for data rights and data-right subs, but only while system logging is on
 * and the relevant table's log type is 2. The first version of a sub is written only when
 * findPrevLogId returns 0. Each sub log copies the sub, takes its logid from the cache, takes a
 * new logsubid from the sequence and links to the previous log id. For data rights, the distinct
 * user ids are collected; each user's main record can be logged through UserLogBO, followed by
 * every data right that user currently holds. Collaborators are set through setters, and
 * dataRightBO is used only to load subs for initial versions.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.user.UserLogBO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRightLogBO {
	private IDataRightLogDAO dataRightLogDAO;
	private UserLogBO userLogBO;
	private DataRightBO dataRightBO;
	
	/**
	 * 记录用户初始权限
	 * @param list
	 * @throws AppException
	 */
	public void createInitSubLog(List list) throws AppException {
		// Each element must be a DataRightSubDTO; each one is checked and logged on its own
		// through the id overload.
		Iterator iter = list.iterator();
        while (iter.hasNext()) {
        	DataRightSubDTO sub = (DataRightSubDTO) iter.next();
        	createInitSubLog(sub.getDrsid());
        }
	}
	
	public void createInitSubLog(int id) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			// Gated on the T_CAUSER table's log type, but the write below also needs
			// T_CADATARIGHTSUB's log type to be 2.
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			if (tableLogType != 2) return;
			int prevLogId = dataRightLogDAO.findPrevLogId(id);			
			if (prevLogId == 0) {// 初始版本
				// An id with no sub record writes neither the system log entry nor a version.
				DataRightSubDTO init = dataRightBO.findSub(id);
				if(init != null) {
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,SystemLog.OPERATETYPE_INIT,"CA","初始权限信息","T_CADATARIGHTSUB");
					createDataRightSubLog(init);
				}
			}
		}
	}
	
	/**
	 * 保存用户权限的当前版本
	 * @param list
	 */
	public void createDataRightSubLog(DataRightSubDTO list) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CADATARIGHTSUB");
			if (tableLogType != 2) return;	
			// Builds the version through genDataRightSubLogDTO, which also looks up and stores the
			// previous log id.
			dataRightLogDAO.createDataRightSubLog(genDataRightSubLogDTO(list));
		}
	}
	
	/**
	 * 保存用户权限版本
	 * @param drsList
	 */
	public void createDataRightSubLog(List drsList) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CADATARIGHTSUB");
			if (tableLogType != 2) return;	
			Iterator iter = drsList.iterator();
	        while (iter.hasNext()) {
	        	DataRightSubDTO drsDTO = (DataRightSubDTO) iter.next();
	        	// Each element gets its own logsubid from the sequence, while logid comes from
	        	// getLogIdByCache.
	        	dataRightLogDAO.createDataRightSubLog(genDataRightSubLogDTO(drsDTO));
	        }
		}
		
	}
	
	/**
	 * 查询历史日志
	 */
	public PaginationDTO findDataRightSubLog(String filter,PaginationDTO page) throws AppException {	
		return dataRightLogDAO.findDataRightSubLog(filter, page);
	}
	
	/**
	 * 查询权限资源详细信息
	 * @param logsubid
	 * @return
	 * @throws AppException
	 */
	public Map findDataRightSubLogDetail(int logsubid) throws AppException {
		Map resultMap = new HashMap();
		// logsubid must exist, because the result is dereferenced on the next line.
		DataRightSubLogDTO drsLog = dataRightLogDAO.findDataRightSubLog(logsubid);
		// The "prev" entry is whatever the DAO returns for the stored previous log id.
		DataRightSubLogDTO prevDRSLog = dataRightLogDAO.findDataRightSubLog(drsLog.getPrevlogid());
		resultMap.put("current", drsLog);
		resultMap.put("prev", prevDRSLog);
		
		return resultMap;
	}
	
	/**
	 * This overload does not check the logging switch. Rights for users 5, 5 and 9 yield two
	 * calls, for 5 and 9; rights with a null user id are skipped.
	 */
	public void createInitUserLog(List dataRightList) throws AppException {
		Set userIdSet = new HashSet();
        Iterator iter = dataRightList.iterator();
        while (iter.hasNext()) {
            DataRightDTO dataRight = (DataRightDTO) iter.next();
            if (dataRight.getUserid() != null) userIdSet.add(dataRight.getUserid() + ""); // 收集所有涉及的用户ID
        }
        
        Iterator iterUserId = userIdSet.iterator();
        while (iterUserId.hasNext()) {
        	int userid = Integer.parseInt(iterUserId.next().toString());
        	
        	// 记录user初始版本
    		userLogBO.createInitUserLog(userid);
        }
	}
	
	/**
	 * 记录用户的初始版本
	 * @param dataRight
	 * @throws AppException
	 */
	public void createInitUserLog(DataRightDTO dataRight) throws AppException {
		// 记录user初始版本
		if (dataRight.getUserid() != null) userLogBO.createInitUserLog(dataRight.getUserid().intValue());
	}
	
	
	/**
	 * 同步用户的当前权限
	 * 
	 * @param dataRightList
	 * @param includeMain
	 * @throws AppException
	 */
	public void createDataRightLog(List dataRightList,boolean includeMain) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			// The logging switch and the T_CAUSER log type gate everything below; a different type
			// writes nothing.
			if (tableLogType != 2) return;	
			
			// User ids are stored as strings in a set, so each user is logged once however many of
			// their rights are passed.
			Set userIdSet = new HashSet();
	        Iterator iter = dataRightList.iterator();
	        while (iter.hasNext()) {
	            DataRightDTO dataRight = (DataRightDTO) iter.next();
	            if (dataRight.getUserid() != null) userIdSet.add(dataRight.getUserid() + ""); // 收集所有涉及的用户ID
	        }
	        
	        Iterator iterUserId = userIdSet.iterator();
	        while (iterUserId.hasNext()) {
	        	int userid = Integer.parseInt(iterUserId.next().toString());
	        	
	        	// When includeMain is true, the user's own record is logged before that user's
	        	// rights.
	        	if (includeMain) {
		        	// 记录User版本
		        	createUserLog(userid);
	        	}
	        	
	        	// Logs every right the DAO finds for the user, not only those passed in; passing
	        	// one right of user 5 logs all of user 5's rights.
	        	List userDataRightList = dataRightLogDAO.findDataRightByUserId(userid);
	        	if (userDataRightList != null) {
	        		Iterator iterUserDR = userDataRightList.iterator();
	        		while(iterUserDR.hasNext()) {
	        			DataRightDTO dataRight = (DataRightDTO) iterUserDR.next();
	        			dataRightLogDAO.createDataRightLog(genDataRightLogDTO(dataRight));
		            }
	        	}	  
	        }	        
		}
	}
	
	/**
	 * 同步用户的当前权限
	 * 
	 * @param dataRight
	 * @param includeMain
	 * @throws AppException
	 */
	public void createDataRightLog(DataRightDTO dataRight,boolean includeMain) throws AppException {
		// Wraps the single right in a list so it follows the same per-user path.
		List dataRightList = new ArrayList();
		dataRightList.add(dataRight);
		createDataRightLog(dataRightList,includeMain);
	}

	public List findDataRightLog(int logid, int userid) {
		return dataRightLogDAO.findDataRightLog(logid, userid);
	}
	
	public List findDataRightByUserId(int userid) {
		return dataRightLogDAO.findDataRightByUserId(userid);
	}
	
	public List findDataRightByRoleId(int roleid) {
		return dataRightLogDAO.findDataRightByRoleId(roleid);
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	/**
	 * 记录用户版本
	 * @param userid
	 */
	private void createUserLog(int userid) throws AppException {
		this.userLogBO.createUserLog(userid ,false);
	}

	/**
	 * Unlike genDataRightSubLogDTO, this sets no previous log id.
	 */
	private DataRightLogDTO genDataRightLogDTO(DataRightDTO dataRight) {
		DataRightLogDTO dataRightLog = new DataRightLogDTO();
		dataRightLog.copyData(dataRight);
		// 建立版本关系
		dataRightLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
		dataRightLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
		
		return dataRightLog;
	}

	private DataRightSubLogDTO genDataRightSubLogDTO(DataRightSubDTO dataRightSub) {
		DataRightSubLogDTO dataRightSubLog = new DataRightSubLogDTO();
		dataRightSubLog.copyData(dataRightSub);
		// 建立版本关系
		dataRightSubLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
		dataRightSubLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
		// 设置上个版本
		dataRightSubLog.setPrevlogid(dataRightLogDAO.findPrevLogId(dataRightSub.getDrsid()));
		
		return dataRightSubLog;
	}

	////bean setter
	public IDataRightLogDAO getDataRightLogDAO() {
		return dataRightLogDAO;
	}
	public void setDataRightLogDAO(IDataRightLogDAO dataRightLogDAO) {
		this.dataRightLogDAO = dataRightLogDAO;
	}
	
	public UserLogBO getUserLogBO() {
		return userLogBO;
	}
	
	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}
}
