/*
 * A thin service layer over two injected collaborators, with no state of its own beyond their
 * references. Each call except createCoaData first writes a log entry through LogHelper, using a
 * fixed category and an action text, and then passes its arguments straight through. Report
 * running, report object generation and the data source list for Delp go to rptEnvironBO. Data
 * source and driver maintenance and createCoaData go to rptDataSourceBO. Both collaborators are
 * set through setters, and the matching methods throw NullPointerException if called before the
 * setter.
 */
package gov.calridor.fasp.fm.rpt.environment.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.bo.RptDataSourceBO;
import gov.calridor.fasp.fm.rpt.environment.bo.RptEnvironmentBO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * Description: 报表引擎
 */

public class RptEnvironmentBPO implements IRptEnvironmentBPO {
	/**
	 * Used by rptEnvironment, getDataSouceForDelp and generatReportDate, and stays null until
	 * setRptEnvironBO is called.
	 */
	RptEnvironmentBO rptEnvironBO = null;
	/**
	 * Used by the data source create, update, delete and find methods, the driver lookups and
	 * createCoaData.
	 */
	RptDataSourceBO rptDataSourceBO;
	
	public void setRptEnvironBO(RptEnvironmentBO rptEnvironBO) {
		this.rptEnvironBO = rptEnvironBO;
	}

	public void setRptDataSourceBO(RptDataSourceBO rptDataSourceBO) {
		this.rptDataSourceBO = rptDataSourceBO;
	}

	/**
	 * 报表运行，获取当前报表的数据
	 * @param rptid 报表ID
	 * @param params 报表参数
	 * @return 生成程序包后，程序包返回的域查询类
	 * @throws AppException
	 */
	public ReportSpecFieldDTO rptEnvironment(Integer rptid,List params) throws AppException{
		// The log entry is written before delegating, so it appears even when the BO call then
		// throws AppException.
		LogHelper.log("账务报表运行", "获取当前报表的数据");
		return rptEnvironBO.rptEnvironment(rptid,params);
	}
	
	/**
	 * 获取有效的数据源
	 * @return
	 * @throws AppException
	 */
	public List getDataSouceForDelp()throws AppException{
		LogHelper.log("账务报表运行", "获取有效的数据源");
		return rptEnvironBO.getDataSouceForDelp();
	}

	/**
	 * 创建数据源
	 * @param sourceList
	 * @throws AppException
	 */
	public void createDataSources(List sourceList) throws AppException{
		LogHelper.log("账务报表运行", "新增数据源");
		// The whole list goes to the BO in one call, so any per-item handling or type checks
		// happen there.
		rptDataSourceBO.createDataSources(sourceList);
	}

	/**
	 * 更新数据源
	 * @param sourceList
	 * @throws AppException
	 */
	public void updateDataSources(List sourceList) throws AppException{
		LogHelper.log("账务报表运行", "修改数据源");
		rptDataSourceBO.updateDataSources(sourceList);
	}

	/**
	 * 删除数据源
	 * @param sourceList
	 * @throws AppException
	 */
	public void deleteDataSources(List sourceList) throws AppException{
		LogHelper.log("账务报表运行", "删除数据源");
		rptDataSourceBO.deleteDataSources(sourceList);
	}

	/**
	 * 查询所有的数据源
	 * @return
	 * @throws AppException
	 */
	public List findAllDataSource() throws AppException{
		LogHelper.log("账务报表运行", "查询数据源");
		return rptDataSourceBO.findAllDataSource();
	}
	
	/**
	 * 根据Id查询数据源
	 * @param dataSourceId
	 * @return
	 * @throws AppException
	 */
	public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException{
		LogHelper.log("账务报表运行", "查询数据源");
		return rptDataSourceBO.findDataSourceById(dataSourceId);
	}
	
	/**
	 * 根据Id查询数据源驱动类型
	 * @param dataSourceTypeId
	 * @return
	 * @throws AppException
	 */
	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId) throws AppException{
		LogHelper.log("账务报表运行", "查询数据源驱动");
		return rptDataSourceBO.findDBDriverByDataSourceTypeId(dataSourceTypeId);
	}
	
	/**
	 * 查询所有的数据源驱动类型
	 * @return
	 * @throws AppException
	 */
	public List findAllDBDrivers() throws AppException{
		LogHelper.log("账务报表运行", "查询数据源驱动");
		return rptDataSourceBO.findAllDBDrivers();
	}
	
	public Object[] generatReportDate(Integer rptId) throws AppException{
		// The returned array comes unchanged from rptEnvironBO, and its contents and length are
		// defined there.
		LogHelper.log("账务报表运行", "查询报表对象");
		return rptEnvironBO.generatReportDate(rptId);
	}
	
	//核算物化视图
	public void createCoaData(Integer iFlexId,Integer iBound) throws AppException{
		// This is the one method here that writes no log entry, and both ids are forwarded
		// unchanged.
		rptDataSourceBO.createCoaData(iFlexId, iBound);
	}
}
