/*
 * Service contract for running the overdue-data deletion on demand.
 */
package gov.calridor.fasp.gl.deloverdueData.bpo;

import gov.calridor.fasp.AppException;

/**
 * BPO接口定时删除过期数据
 */
public interface IDelOverdueDatasService {
	public void delOverdueDatas() throws AppException;
}
