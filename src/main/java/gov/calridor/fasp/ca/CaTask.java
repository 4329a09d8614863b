/*
 * A TimerTask version of the reclaim work whose three business objects are injected through
 * setters instead of looked up. Run calls the user, role and accredit reclaims in turn. Unlike
 * CaJob, it does no SecureUtil registration, makes no updateStateByDate call and logs only when
 * all three calls succeed.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.Date;
import java.util.TimerTask;

/**
 * 系统过期权限自动回收功能描述：类
 */
public class CaTask extends TimerTask {

	
	private IUserBPO userBPO ;
	
	private IAccreditBPO accreditBPO ;
	
	private IRoleBPO roleBPO ;
	
	
	/**
	 * 构造函数
	 */
	public CaTask() {
		super();

	}

	public void run() {
		try {
			// All three setters must be called before the timer fires, since a null field causes a
			// NullPointerException, which the AppException catch does not handle.
			userBPO.updateforReclaimUser();
			roleBPO.updateforReclaimRole();
			accreditBPO.updateforReclaim();
			LogHelper.log("自动运行权限组件任务", new Date().toString());
		} catch (AppException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * @return the accreditBPO
	 */
	public IAccreditBPO getAccreditBPO() {
		return accreditBPO;
	}

	/**
	 * @param accreditBPO the accreditBPO to set
	 */
	public void setAccreditBPO(IAccreditBPO accreditBPO) {
		this.accreditBPO = accreditBPO;
	}

	/**
	 * @return the userBPO
	 */
	public IUserBPO getUserBPO() {
		return userBPO;
	}

	/**
	 * @param userBPO the userBPO to set
	 */
	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	

	
	
}
