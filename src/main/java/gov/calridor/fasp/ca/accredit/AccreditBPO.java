/*
 * Front for accredit operations that hands each call to AccreditBO. Most read calls are logged
 * under the "ca" category before delegation. Create, update and delete are not logged here,
 * because AccreditBO logs them itself.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>
 * Title:授权BPO
 * </p>
 *
 */
public class AccreditBPO implements IAccreditBPO {

	/**
	 * Injected through setAccreditBO; it must be set before any call.
	 */
	private AccreditBO accreditBO;


	public AccreditBO getAccreditBO() {
		return accreditBO;
	}

	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	/**
	 * 查询实体对象方式
	 */
	public AccreditDTO find(int id) {
		// The log line is written before the lookup, so it appears even when no accredit has this
		// id.
		LogHelper.log("ca", "查找ID=" + id + "的授权");
		return accreditBO.find(id);
	}

	/**
	 * 创建实体对象方式
	 */
	public AccreditDTO create(AccreditDTO entity) throws AppException {
		return accreditBO.create(entity);
	}

	/**
	 * 删除实体对象方式
	 */
	public void delete(AccreditDTO entity) throws AppException {
		accreditBO.delete(entity);
	}

	/**
	 * 更新实体对象方式
	 */
	public AccreditDTO update(AccreditDTO entity) throws AppException {
		return accreditBO.update(entity);
	}

	/**
	 * 查询实体对象方式
	 */
	public List findAll() {
		LogHelper.log("ca", "查找所有授权");
		return accreditBO.findAll();
	}

	public List findAllRight(int accreditid, int userid, int roleid) {
		LogHelper.log("ca", "查找授权的数据权限和功能权限accreditid=" + accreditid);
		return accreditBO.findAllRight(accreditid, userid, roleid);
	}

	public List findAllDataRight(int accreditid, int userid, int roleid) {
		LogHelper.log("ca", "查找授权的数据权限accreditid=" + accreditid);
		return accreditBO.findAllDataRight(accreditid, userid, roleid);
	}

	public List findAllFuncRight(int accreditid, int userid, int roleid) {
		LogHelper.log("ca", "查找授权的功能权限accreditid=" + accreditid);
		return accreditBO.findAllFuncRight(accreditid, userid, roleid);
	}

	/**
	 * Entry point for the date-driven reclaim of expired state 1 accredits.
	 */
	public void updateforReclaim() {
		accreditBO.updateforReclaimAccredit();
	}

    /**
     * Entry point for the date-driven move of accredits from state 3 to 1 once their start date is
     * reached.
     */
    public void updateStateByDate() {
        accreditBO.updateStateByDate();
    }

	/**
	 * Batch calls pass straight through and are not logged here.
	 */
	public List createAll(List list) throws AppException {
		return accreditBO.createAll(list);
	}

	public List updateAll(List list) throws AppException {
		return accreditBO.updateAll(list);
	}

	public void deleteAll(List list) throws AppException {
		accreditBO.deleteAll(list);
	}

	/**
	 * Logs the batch reclaim once, whatever the list size, then reclaims each accredit along with
	 * the subtrees AccreditBO walks.
	 */
	public List reclaimAccreditAll(List list) {
		LogHelper.log("ca", "批量回收授权");
		return accreditBO.reclaimAccreditAll(list);
	}

	public List fineAllByUser(int userid) throws AppException {
		LogHelper.log("ca", "查找userid="+userid+"的被授权信息");
		return accreditBO.fineAllByUser(userid);
	}

	public List findAllByManager(int managerid) throws AppException {
		LogHelper.log("ca", "查找userid="+managerid+"的所有授权");
		return accreditBO.findAllByManager(managerid);
	}

    /**
     * 显示当前用户管理的所有授权信息
     *
     * @return List
     * @throws AppException
     */
    public List findAllByCurrentUser() throws AppException {
        // The manager id is taken from the current security context user, so results depend on who
        // is signed in.
        UserDTO user = SecureUtil.getCurrentUser();
        int managerid = user.getUserid();
        LogHelper.log("ca", "查找userid=" + managerid + "的所有授权");
        return accreditBO.findAllByManager(managerid);
    }

	/**
	 * 查询能授权给该用户的用户信息
	 */
	public List findAccManagerByUser(int userid) throws AppException {
		LogHelper.log("ca", "查找授权给userid="+userid+"用户的所有授权用户");
		return accreditBO.findAccManagerByUser(userid);
	}

    /**
     * 查找授权用户管理用户的下级用户的所有授权
     * @param managerid int
     * @return List
     * @throws AppException
     */
    public List findAwareAccreditByManager(int managerid) throws AppException {
        LogHelper.log("ca",
                      "查找管理用户" + managerid + "的下级用户的所有授权");
        return accreditBO.findAwareAccreditByManager(managerid);
    }

    /**
     * 显示用户被授权的信息列表
     * @param userid int
     * @return List(roleid,rolename,rolecode,managerid,managername,managercode,startdate,enddate,remark)
     * @throws AppException
     */
    public List findUserBeAccreditedInfo(int userid) throws AppException {
        // Each returned element is a map with the keys named in the return tag above.
        LogHelper.log("ca", new StringBuilder("查找用户userid=").append(userid).append(
                "被授权信息").toString());
        return accreditBO.findUserBeAccreditedInfo(userid);
    }

    /**
     * 查找管理者授权给用户的角色ID
     * @param accmanager int
     * @param userid int
     * @return List
     * @throws AppException
     */
    public List findUserBeAccreditedRoleId(int accmanager, int userid) throws
            AppException {

        // Passes straight through without logging.
        return accreditBO.findUserBeAccreditedRoleId(accmanager, userid);
    }
}
