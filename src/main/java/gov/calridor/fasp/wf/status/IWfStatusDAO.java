package gov.calridor.fasp.wf.status;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IWfStatusDAO extends IDAOSupport  {

	/**
	 * 根据ID查询一个状态的信息
	 * @param status
	 * @return
	 */
	public WfStatusDTO findWfStatus(String status);
	
	/**
	 * 根据查询条件找状态，返回状态列表集合
	 * @param condition
	 * @return
	 */
	public List findWfStatusByCondition(String condition);
}
