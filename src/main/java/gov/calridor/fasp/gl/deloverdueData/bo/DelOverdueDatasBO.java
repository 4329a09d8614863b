/*
 * Deletes posted budget-system vouchers older than a configured number of days. delOverdueDatas
 * reads that count from the gl_delete_days setting via the injected FrameworkDepend, turns today
 * minus it into a yyyyMMdd cutoff, and passes the DELETE to the injected DAO, so both setters must
 * run first.
 */
package gov.calridor.fasp.gl.deloverdueData.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.deloverdueData.dao.IDelOverdueDatasDAO;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.framework.util.DateUtil;

import java.util.Date;

/**
 * 定时删除过期数据
 */
public class DelOverdueDatasBO {
	//注入外部Depend
	private FrameworkDepend frameworkDepend; 
	// DAO调用
	private IDelOverdueDatasDAO delOverdueDatasDAO;
 
	/**
	 * 注入DAO
	 * 
	 */
	public void setDelOverdueDatasDAO(IDelOverdueDatasDAO delOverdueDatasDAO) {
		this.delOverdueDatasDAO = delOverdueDatasDAO;
	}
	/**
	 * 注入Depend
	 * 
	 */
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}
	
	
	/**
	 * 定时删除过期数据，过期日期由后台系统参数确定
	 * 
	 */
	public void delOverdueDatas() throws AppException {
		//过期日期：当前日期减去后台参数gl_delete_days指定的天数
		int interval = Integer.parseInt(frameworkDepend.findSystemSetByCode("gl_delete_days").getParamdata()); 
		// A non-numeric setting makes parseInt throw; a negative one moves the cutoff past today.
		String intervalDate = DateUtil.format(DateUtil.addDays(new Date(), -interval), "yyyyMMdd");
		String sql = "DELETE FROM T_GLVOUCHER V WHERE V.POSTTIME IS NOT NULL AND V.POSTTIME <= " 
			+ intervalDate
			+ " AND V.ACCTSYSTYPE = " +
				   "(SELECT ACCTSYSTYPEID FROM T_FMACCOUNTSYSTEMTYPE WHERE ISBUDGET = 1) ";
		delOverdueDatasDAO.executeUpdate(sql);
	}

}
