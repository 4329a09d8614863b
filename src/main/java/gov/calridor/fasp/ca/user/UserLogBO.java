/*
 * Records snapshots of user rows in a user log and reads them back paired with the entry before
 * them. Every write path needs Globals.LOG_SYSTEMLOG_ON to be set and the table log type of
 * T_CAUSER to equal 2; otherwise it does nothing and returns normally. genUserLogDTO stamps each
 * snapshot with the current log id, a new sequence number and the user's latest earlier log id,
 * which chains each user's entries. With cascade set, the user's data rights are logged through
 * dataRightLogBO as well.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.data.DataRightLogBO;
import gov.calridor.fasp.ca.data.DataRightLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserLogBO {

	private IUserLogDAO userLogDAO;
	private IUserDAO userDAO;
	private DataRightLogBO dataRightLogBO;
	
	/**
	 * user must be non-null, since genUserLogDTO reads its id. Data rights are logged with their
	 * own cascade flag set to false.
	 */
	public void createUserLog(UserDTO user, boolean iscascade) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON){
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			if (tableLogType == 2){
				userLogDAO.createUserLog(genUserLogDTO(user));				
				if (iscascade){
					dataRightLogBO.createDataRightLog(dataRightLogBO.findDataRightByUserId(user.getUserid()), false);
				}
			}
		}
	}
	
	public void createUserLog(List userList, boolean iscascade) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON){
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			if (tableLogType == 2){
		
				// Each user is checked and logged in turn. A failure partway leaves the earlier
				// users already logged.
				Iterator iter = userList.iterator();
				while (iter.hasNext()) {
					UserDTO user = (UserDTO) iter.next();
					userLogDAO.createUserLog(genUserLogDTO(user));
					if (iscascade){
						dataRightLogBO.createDataRightLog(dataRightLogBO.findDataRightByUserId(user.getUserid()), false);
					}
				}
			}
		}
	}
	
	/**
	 * Writes a baseline only while findPrevLogId returns 0 for this user. It is first recorded as
	 * an init event in the system log, then as a cascading user log entry. A user that find does
	 * not return is skipped.
	 */
	public void createInitUserLog(int userid) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON){
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");						
			if (tableLogType == 2){				
		
				int prevLogId = userLogDAO.findPrevLogId(userid);
				if (prevLogId == 0){
					//未初始化
					UserDTO initUser = userDAO.find(userid);
					if (initUser != null){
						FaspSystemLogHelper.log(
								SystemLog.LOGTYPE_USER, 
								SystemLog.OPERATETYPE_INIT, 
								"CA", 
								"初始用户信息", 
								"T_CAUSER");
						createUserLog(initUser, true);
					}
					
				}								
			}
		}
	}
	
	/**
	 * No switch checks here; each id goes through the single-user method, which applies them.
	 */
	public void createInitUserLog(List userList) throws AppException {
		Iterator iter = userList.iterator();
		while (iter.hasNext()){
			UserDTO user = (UserDTO)iter.next();
			createInitUserLog(user.getUserid());
		}
	}
	
	public PaginationDTO findUserLog(String adminwhere, PaginationDTO p) throws AppException{
		return userLogDAO.findUserLog(adminwhere, p);
	}
	
	/**
	 * The map holds the entry under "current" and the lookup of its prevlogid under "prev".
	 */
	public Map findUserLogDetail(int logsubid) throws AppException{
		Map resultMap = new HashMap();
		UserLogDTO userLog = userLogDAO.findUserLog(logsubid);
		UserLogDTO prevUserLog = userLogDAO.findUserLog(userLog.getPrevlogid());
		
		resultMap.put("current", userLog);
		resultMap.put("prev", prevUserLog);
		
		return resultMap;
	}
	
	
	public Map findUserRoleLog(int logsubid) throws AppException{
		Map resultMap = new HashMap();
		
		UserLogDTO currUserLog = userLogDAO.findUserLog(logsubid);
		List currDataRight = dataRightLogBO.findDataRightLog(currUserLog.getLogid(), currUserLog.getUserid());
		List currList = new ArrayList();
		Iterator iter = currDataRight.iterator();
		while (iter.hasNext()){
			DataRightLogDTO dataRightLog = (DataRightLogDTO)iter.next();
			Map hm = new HashMap();
			// Each role becomes a "code-name" label; for example, code R01 and name Auditor give
			// "R01-Auditor".
			hm.put("name", dataRightLog.getRolecode()+"-"+dataRightLog.getRolename());
			currList.add(hm);
		}
		
		List prevList = new ArrayList();
		UserLogDTO prevUserLog = userLogDAO.findUserLog(currUserLog.getPrevlogid());
		// With no earlier entry, "prev" stays an empty list instead of null.
		if (prevUserLog != null){
			List prevDataRight = dataRightLogBO.findDataRightLog(prevUserLog.getLogid(), prevUserLog.getUserid());
			Iterator iter1 = prevDataRight.iterator();
			while (iter1.hasNext()){
				DataRightLogDTO dataRightLog = (DataRightLogDTO)iter1.next();
				Map hm = new HashMap();
				hm.put("name", dataRightLog.getRolecode()+"-"+dataRightLog.getRolename());
				prevList.add(hm);
			}
		}
		
		resultMap.put("current", currList);
		resultMap.put("prev", prevList);
		
		return resultMap;

	}
	
	
	public void createUserLog(int userid, boolean iscascade) throws AppException {
		
		UserDTO user = userDAO.find(userid);
		createUserLog(user, iscascade);
		
	}
	
	/**
	 * The previous id is read before the new entry is stored, so it points at the user's latest
	 * entry so far. The cached log id and the sequence value come from FaspSystemLogHelper.
	 */
	private UserLogDTO genUserLogDTO(UserDTO user){
		UserLogDTO userLog = new UserLogDTO();
		userLog.copyData(user);															
		userLog.setLogid(FaspSystemLogHelper.getLogIdByCache());			
		userLog.setLogsubid(FaspSystemLogHelper.getLogSeq());			
		userLog.setPrevlogid(userLogDAO.findPrevLogId(user.getUserid()));			
		return userLog;
	}
	
	public IUserLogDAO getUserLogDAO() {
		return userLogDAO;
	}

	public void setUserLogDAO(IUserLogDAO userLogDAO) {
		this.userLogDAO = userLogDAO;
	}

	public IUserDAO getUserDAO() {
		return userDAO;
	}

	public void setUserDAO(IUserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public DataRightLogBO getDataRightLogBO() {
		return dataRightLogBO;
	}

	public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
		this.dataRightLogBO = dataRightLogBO;
	}
	
	 
}
