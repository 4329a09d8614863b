/*
 * Business rules for workflow status records. Storage is handed to the injected IWfStatusDAO, and
 * an audit log entry is written after each create, update and delete. Each batch method loops over
 * the list and calls the single-record method for every item, so a failure stops the loop with the
 * earlier items already stored. Deletion first runs an HQL query on ActionDescDTO and refuses to
 * remove a status that any action uses as its start, end or untread status.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WfStatusBO {
	private IWfStatusDAO wfStatusDAO;

	/**
	 * 创建一个新状态并记录日志
	 * @param wfstatus
	 * @return
	 * @throws AppException
	 */
	public WfStatusDTO createWfStatus(WfStatusDTO wfstatus) throws AppException {
		wfStatusDAO.create(wfstatus);
		LogHelper.log("定义工作流状态", "工作流" + wfstatus.getStatus() + "增加状态" + wfstatus.getName());
		return wfstatus;
	}

	/**
	 * 批量创建流程状态
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List createWfStatusAll(List list) throws AppException {
		// A null or empty list returns a fresh empty ArrayList rather than the argument, so
		// callers never get null back; updateAll behaves the same way.
		if (list != null && !list.isEmpty()) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				WfStatusDTO wfstatus = (WfStatusDTO) iter.next();
				createWfStatus(wfstatus);
			}
		}
		else{//如果新创建流程状态的数据为空，返回一个新的对象
			return new ArrayList();
		}
		return list;
	}

	/**
	 * 更新流程状态并记录日志
	 * @param wfstatus
	 * @return
	 * @throws AppException
	 */
	public WfStatusDTO updateWfStatus(WfStatusDTO wfstatus) throws AppException {
		wfStatusDAO.update(wfstatus);
		LogHelper.log("定义工作流状态", "工作流" + wfstatus.getStatus() + "修改状态" + wfstatus.getName());
		return wfstatus;
	}
	
	/**
	 * 批量更新流程状态
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException {
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				WfStatusDTO wfstatus = (WfStatusDTO) it.next();
				updateWfStatus(wfstatus);
			}
		}
		else{//如果更新的流程状态的数据为空，返回一个新的对象
			return new ArrayList();
		}
		return list;
	}

	/**
	 * 删除一个流程状态并记录日志
	 * 删除之前先判断该状态是否已经被使用
	 * @param wfstatus
	 * @throws AppException
	 */
	public void deleteWfStatus(WfStatusDTO wfstatus) throws AppException {
		String status = wfstatus.getStatus();
		// 转义单引号，防止拼接查询被注入
		String safeStatus = status == null ? null : status.replace("'", "''");

		// The escaped code is matched against all three status fields, and a match on any one of
		// them blocks the delete; for example, a status of A'B is written into the query as
		// 'A''B'.
		String query = "from ActionDescDTO t where (t.startstatus = '" + safeStatus + "' or t.endstatus = '" + safeStatus + "' or t.untreadstatus ='" + safeStatus + "')";
		// The check runs before the DAO delete, so when any action refers to the status, nothing
		// is removed and nothing is logged.
		if (wfStatusDAO.find(query).size() > 0) {
			//状态=status被某个动作使用
			throw new AppException("100401");
		}
		wfStatusDAO.delete(wfstatus);
		LogHelper.log("定义工作流状态", "工作流" + wfstatus.getStatus() + "删除状态" + wfstatus.getName());
		return;
	}
	
	/**
	 * 批量删除流程状态
	 * @param list
	 * @throws AppException
	 */
	public void deleteWfStatusAll(List list) throws AppException {
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				WfStatusDTO wfstatus = (WfStatusDTO) it.next();
				deleteWfStatus(wfstatus);
			}
		}else{//如果删除的流程状态的数据为空直接返回
			return;
		}
	}
	
	/**
	 * 查询所有的流程状态
	 * @return
	 */
	public List findAllWfStatus(){
		return wfStatusDAO.findAll();
	}

	/**
	 * 根据状态查询流程状态
	 * @param status
	 * @return
	 */
	public WfStatusDTO findWfStatus(String status) {
		return wfStatusDAO.findWfStatus(status);
	}
	
	public IWfStatusDAO getWfStatusDAO() {
		return wfStatusDAO;
	}

	public void setWfStatusDAO(IWfStatusDAO wfStatusDAO) {
		this.wfStatusDAO = wfStatusDAO;
	}

	/**
	 * 根据查询条件找流程状态的列表
	 * @param condition
	 * @return
	 */
	public List findWfStatusByCondition(String condition) {
		return wfStatusDAO.findWfStatusByCondition(condition);
	}

	/**
	 * 检查流程状态是否在数据库中存在，如果不存在抛出异常
	 * @param wfstatus
	 * @throws AppException
	 */
	public void checkWfStatusExist(WfStatusDTO wfstatus) throws AppException {
		String query = "select count(s.status) from WfStatusDTO s where s.status = ?";

		// The count query yields a single row whose value is cast to Integer. A count of zero
		// means the status code is not stored and raises 100402, with the status name passed as
		// the message argument.
		if (((Integer)(wfStatusDAO.find(query, wfstatus.getStatus()).iterator().next())).intValue() == 0)
			throw new AppException("100402", new String[] { wfstatus.getName() }, null);
	}

}
