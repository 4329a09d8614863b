/*
 * Implements the service by forwarding delOverdueDatas to the injected DelOverdueDatasBO, which
 * does all the work, so setDelOverdueDatasBO must be called before first use.
 */
package gov.calridor.fasp.gl.deloverdueData.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.deloverdueData.bo.DelOverdueDatasBO;

/**
 * 定时删除过期数据
 */
public class DelOverdueDatasBPO implements IDelOverdueDatasService{
	DelOverdueDatasBO delOverdueDatasBO;
 
	/**
	 * 注入BO
	 * 
	 */
	public void setDelOverdueDatasBO(DelOverdueDatasBO delOverdueDatasBO) {
		this.delOverdueDatasBO = delOverdueDatasBO;
	}
	
	
	/**
	 * 定时删除过期数据
	 */
	public void delOverdueDatas() throws AppException {
		delOverdueDatasBO.delOverdueDatas();
	}

}
