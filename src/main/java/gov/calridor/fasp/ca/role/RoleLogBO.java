/*
 * Records role snapshots in the role log and reads them back for comparison. Writes happen only
 * when Globals.LOG_SYSTEMLOG_ON is set and the log type for T_CAROLE is 2. Each snapshot can also
 * log the role's function rights through FuncRightLogBO. Each row links to the previous snapshot
 * of the same role through prevlogid, so a reader can fetch a row together with its predecessor.
 * The two DAOs and FuncRightLogBO come in through setters and must be set before any call.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.func.FuncRightLogBO;
import gov.calridor.fasp.ca.func.FuncRightLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoleLogBO {
	
	private IRoleLogDAO roleLogDAO;
	private IRoleDAO roleDAO;
	private FuncRightLogBO funcRightLogBO;
	
	/**
	 * Writes a baseline snapshot only for a role that has no log rows yet (findPrevLogId returns
	 * 0). Any earlier snapshot makes this do nothing.
	 */
	public void createInitRoleLog(int roleid) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");
			if (tableLogType == 2) {
				int prevLogId = roleLogDAO.findPrevLogId(roleid);
				if (prevLogId==0) {
					RoleDTO initRole= roleDAO.find(roleid);
					if (initRole!=null) {
						// The business log entry is written before createRoleLog, which takes its
						// log id from FaspSystemLogHelper.getLogIdByCache.
						FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_INIT, "CA", "\u521d\u59cb\u89d2\u8272\u4fe1\u606f", "T_CAROLE");
						// Passes true, so the role's function rights get a baseline as well.
						createRoleLog(initRole, true);
					}
				}
			}
		}
	}
	
	/**
	 * Every element must be a RoleDTO or the cast throws; each role is checked on its own, so only
	 * roles without earlier rows get a baseline.
	 */
	public void createInitRoleLog(List roleList) throws AppException {
		Iterator iter = roleList.iterator();
		while (iter.hasNext()) {
			RoleDTO role = (RoleDTO)iter.next(); 
			createInitRoleLog(role.getRoleid());
		}
	}
	
	/**
	 * The role must be non-null, since genRoleLogDTO reads its roleid; with includeSub the role's
	 * current function rights are logged after the role row.
	 */
	public void createRoleLog(RoleDTO role, boolean includeSub ) throws AppException{
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");
			if (tableLogType == 2){
				roleLogDAO.createRoleLog(genRoleLogDTO(role));
				if (includeSub) {
					List funcRightLog = funcRightLogBO.findFuncRightByRole(role);
					funcRightLogBO.createFuncRightLog(funcRightLog,false);
				}
			}
		}
	}
	
	/**
	 * Same as the single-role version, but the logging flag and table type are checked once for
	 * the whole list.
	 */
	public void createRoleLog(List roleList, boolean includeSub ) throws AppException{
		if (Globals.LOG_SYSTEMLOG_ON){
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");
			if (tableLogType == 2){
				Iterator iter = roleList.iterator();
				while (iter.hasNext()) {
					RoleDTO role = (RoleDTO)iter.next();
					roleLogDAO.createRoleLog(genRoleLogDTO(role));
					if (includeSub) {
						List funcRightLog = funcRightLogBO.findFuncRightByRole(role);
						funcRightLogBO.createFuncRightLog(funcRightLog,false);
					}
				}
			}
		}
	}
	
	public PaginationDTO findRoleLog(String filter, PaginationDTO page)throws AppException {
		return roleLogDAO.findRoleLog( filter, page );
	}
	/**
	 * Returns the snapshot under "current" and its predecessor under "prev", which is null when no
	 * earlier row exists. An unknown logsubid makes roleLog null, and the next line then throws
	 * NullPointerException.
	 */
	public Map findRoleLogDetail(int logsubid) throws AppException{
		  Map resultMap=new HashMap();		  
		  RoleLogDTO roleLog = roleLogDAO.findRoleLog(logsubid);
		  RoleLogDTO prevRoleLog=roleLogDAO.findRoleLog(roleLog.getPrevlogid());
		  resultMap.put("current", roleLog);
		  resultMap.put("prev",prevRoleLog); 
		  return resultMap;
	}
	/**
	 * Builds two lists of single-entry maps keyed "funcid", from the given snapshot and from its
	 * predecessor. The "prev" list stays empty when there is no earlier snapshot.
	 */
	public Map findFuncRightLog(int logsubid)throws AppException{
		Map resultMap=new HashMap();
		RoleLogDTO currRoleLog=roleLogDAO.findRoleLog(logsubid);
		List currFuncRight=funcRightLogBO.findFuncRightLog(currRoleLog);
		List currList=new ArrayList();
		Map hm=null;
		Iterator iter=currFuncRight.iterator();
		FuncRightLogDTO funcRightLog=null;
		while (iter.hasNext()) {
			funcRightLog=(FuncRightLogDTO)iter.next();
			hm=new HashMap();
			// The id is stored as text, so funcid 12 becomes "12".
			hm.put("funcid", funcRightLog.getFuncid()+"");
			currList.add(hm);
		}
		List prevList=new ArrayList();
		RoleLogDTO prevRoleLog=roleLogDAO.findRoleLog(currRoleLog.getPrevlogid());
		if (prevRoleLog!=null) {
			List prevFuncRight=funcRightLogBO.findFuncRightLog(prevRoleLog);
			Iterator iter1=prevFuncRight.iterator();
			while (iter1.hasNext()) {
				funcRightLog=(FuncRightLogDTO)iter1.next();
				hm=new HashMap();
				hm.put("funcid", funcRightLog.getFuncid()+"");
				prevList.add(hm);
			}
		}
		resultMap.put("current", currList);
		resultMap.put("prev", prevList);
		  return resultMap;
		
	}
	/**
	 * Loads the role's current data from roleDAO before taking the snapshot.
	 */
	public void createRoleLog(int roleid,boolean includeSub) throws AppException{		
		RoleDTO role=roleDAO.find(roleid);
		createRoleLog(role, includeSub);
	}
	
	public RoleDTO findRole(int roleid) {
		return roleDAO.find(roleid);
	}

	
	/**
	 * Copies the role fields, then sets the log id from the cache, a fresh logsubid from the
	 * sequence and prevlogid from the role's highest existing logsubid. This must run before the
	 * insert, or prevlogid would point at the new row itself: a role with rows 10 and 14 gets
	 * prevlogid 14.
	 */
	private RoleLogDTO genRoleLogDTO(RoleDTO role){
		RoleLogDTO roleLog = new RoleLogDTO();
		roleLog.copyData(role);
		roleLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
		roleLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
		roleLog.setPrevlogid(roleLogDAO.findPrevLogId(role.getRoleid()));
		return roleLog;
	}
	
	public FuncRightLogBO getFuncRightLogBO() {
		return funcRightLogBO;
	}

	public void setFuncRightLogBO(FuncRightLogBO funcRightLogBO) {
		this.funcRightLogBO = funcRightLogBO;
	}

	public IRoleDAO getRoleDAO() {
		return roleDAO;
	}

	public void setRoleDAO(IRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}

	public IRoleLogDAO getRoleLogDAO() {
		return roleLogDAO;
	}
	public void setRoleLogDAO(IRoleLogDAO roleLogDAO) {
		this.roleLogDAO = roleLogDAO;
	}

}
