/*
 * Archives a role's function rights into the log table when system logging is on.
 * createFuncRightLog collects the distinct role ids of the given rights and optionally logs the
 * role itself through RoleLogBO. It then reloads every current right of that role through the log
 * DAO and inserts one log row per right, each built by genFuncRightLogDTO. createInitRoleLog hands
 * each distinct role to RoleLogBO's initial archiving instead. Both collaborators are injected
 * through the setters and must be set before any of these methods run.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.role.RoleLogBO;
import gov.calridor.fasp.ca.role.RoleLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Purpose : 角色赋予日志处理类
 * 
 */
public class FuncRightLogBO {

	/**
	 * Used both to read a role's current rights and to insert the log rows built from them.
	 */
	private IFuncRightLogDAO funcRightLogDAO;

	private RoleLogBO roleLogBO;

	/**
	 * 角色赋予日志创建（已经考虑同一批角色赋予数据的批量处理）
	 * 
	 * @param List
	 *            funcRightList 角色赋予数据
	 * @throws AppException
	 */

	public void createFuncRightLog(List funcRightList, boolean includeMain)
			throws AppException {
		// Nothing is written unless system logging is on and the log type configured for T_CAROLE
		// is 2; any other value returns at once.
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper
					.getLogTypeByTable("T_CAROLE");
			if (tableLogType != 2) {
				return;
			}
			// Role ids are kept as strings in a set so rights sharing a role give one pass per
			// role, e.g. rights for roles 5, 5 and 8 give two passes; a null roleid becomes the
			// text "null", which parseInt rejects with NumberFormatException.
			Set roleIdSet = new HashSet();
			Iterator iter = funcRightList.iterator();
			while (iter.hasNext()) {
				FuncRightDTO funcRight = (FuncRightDTO) iter.next();
				roleIdSet.add(funcRight.getRoleid() + "");
			}
			Iterator iterRoleId = roleIdSet.iterator();
			while (iterRoleId.hasNext()) {
				int roleid = Integer.parseInt(iterRoleId.next().toString());
				if (includeMain) {
					this.createRoleLog(roleid);
				}
				// Logs every right the role has now, not only the ones passed in, so each pass
				// archives the role's full set under the current log id.
				List roleFuncRightList = funcRightLogDAO
						.findFuncRightByRole(roleLogBO.findRole(roleid));
				if (roleFuncRightList != null) {
					Iterator iterRoleFR = roleFuncRightList.iterator();
					while (iterRoleFR.hasNext()) {
						FuncRightDTO funcRight = (FuncRightDTO) iterRoleFR
								.next();
						funcRightLogDAO.createFuncRightLog(genFuncRightLogDTO(funcRight));
					}
				}
			}
		}
	}

	/**
	 * 角色赋予日志存档（已经考虑同一批角色赋予数据的批量处理）
	 * 
	 * @param List
	 *            funcRightList 角色赋予数据
	 * @throws AppException
	 */
	public void createInitRoleLog(List funcRightList) throws AppException {
		// Same per-role de-duplication as createFuncRightLog, but this path runs whatever the
		// logging switch and table log type are.
		Set roleIdSet = new HashSet();
		Iterator iter = funcRightList.iterator();
		while (iter.hasNext()) {
			FuncRightDTO funcRight = (FuncRightDTO) iter.next();
			roleIdSet.add(funcRight.getRoleid() + "");
		}
		Iterator iterRoleId = roleIdSet.iterator();
		while (iterRoleId.hasNext()) {
			int roleid = Integer.parseInt(iterRoleId.next().toString());
			this.roleLogBO.createInitRoleLog(roleid);
		}
	}

	/**
	 * 角色赋予主表初始存档
	 * 
	 * @param FuncRightDTO
	 *            funcRight 角色赋予数据
	 * @throws AppException
	 */
	public void createInitRoleLog(FuncRightDTO funcRight) throws AppException {
		roleLogBO.createInitRoleLog(funcRight.getRoleid().intValue());
	}

	/**
	 * 角色赋予日志创建
	 * 
	 * @param FuncRightDTO
	 *            funcRight 角色赋予数据
	 * @throws AppException
	 */
	public void createFuncRightLog(FuncRightDTO funcRight, boolean includeMain)
			throws AppException {
		// Wraps the single right in a list so the batch path's logging checks and per-role
		// handling apply unchanged.
		List funcRightList = new ArrayList();
		funcRightList.add(funcRight);
		this.createFuncRightLog(funcRightList, includeMain);
	}

	/**
	 * 取得角色赋予日志信息
	 * 
	 * @param roleLog
	 *            角色日志
	 * @return List
	 */
	public List findFuncRightLog(RoleLogDTO roleLog) {
		return funcRightLogDAO
				.findFuncRightLog(roleLog.getLogid(), roleLog.getRoleid());
	}

	/**
	 * 查询某角色下的功能权限赋予数据
	 * 
	 * @param role
	 *            角色对象
	 * @return 指定角色下的数据
	 */
	public List findFuncRightByRole(RoleDTO role) {
		return funcRightLogDAO.findFuncRightByRole(role);
	}

	/**
	 * 创建角色主表日志
	 * 
	 * @param roleid
	 *            角色id
	 * @return void
	 * @throws AppException
	 */
	private void createRoleLog(int roleid) throws AppException {
		this.roleLogBO.createRoleLog(roleid, false);
	}

	/**
	 * 将角色赋予主表信息归档到角色赋予日志档案表
	 * 
	 * @param FuncRightDTO
	 *            funcRight 角色赋予主表信息
	 * @return 角色赋予日志档案状态信息
	 */
	private FuncRightLogDTO genFuncRightLogDTO(FuncRightDTO funcRight) {
		// Copies the right's fields, then stamps the log id from the log helper's cache and a new
		// sequence value as the sub id; prevlogid is never set here and stays 0.
		FuncRightLogDTO funcRightLog = new FuncRightLogDTO();
		funcRightLog.copyData(funcRight);
		// 日志ID
		funcRightLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
		// 日志子ID
		funcRightLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
		return funcRightLog;
	}

	public IFuncRightLogDAO getFuncRightLogDAO() {
		return funcRightLogDAO;
	}

	public void setFuncRightLogDAO(IFuncRightLogDAO funcRightLogDAO) {
		this.funcRightLogDAO = funcRightLogDAO;
	}

	public RoleLogBO getRoleLogBO() {
		return roleLogBO;
	}

	public void setRoleLogBO(RoleLogBO roleLogBO) {
		this.roleLogBO = roleLogBO;
	}

}
