/*
 * Decides which govid and govyear values apply to a given table, and reads the pub_dbcode system
 * parameter. The DAO, the table configuration and the system-set service are fetched once, during
 * class initialization. Table codes are upper-cased before lookup.
 */
package gov.calridor.framework.govyear;

import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dto.TableSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.Map;

public class GovYearService {

	private static GovYearDAO govYearDAO = (GovYearDAO) DBUtil
			.getBeanByName("framework.GovYearDAO");

	private static Map tableCfg = govYearDAO.getTablesCfg();
	private static ISystemSetService systemSet = (ISystemSetService) DBUtil
			.getBeanByName("fasp.systemset.systemSetBPO");

	/**
	 * An unknown table, or one flagged useacctyear, gets the current govid from MultiDataSource.
	 * Any other table gets 0. For example, a table with useacctyear=false yields 0.
	 */
	public static int getGovid(String tableCode) {
		TableSetDTO table = (TableSetDTO) tableCfg.get(tableCode.toUpperCase()); 
		if (table == null) {
			return MultiDataSource.getGovid();
		}
		if (table.isUseacctyear()) { 
			return MultiDataSource.getGovid();
		} else {
			return 0;
		}
	}

	/**
	 * Follows the same rule as getGovid but returns the current govyear.
	 */
	public static int getGovyear(String tablecode) {
		
		TableSetDTO table = (TableSetDTO) tableCfg.get(tablecode.toUpperCase()); 
		if (table == null) {
			return MultiDataSource.getGovyear();
		}
		if (table.isUseacctyear()) { 
			return MultiDataSource.getGovyear();
		} else {
			return 0;
		}
		
		
	}
	
	/**
	 * 返回pub_dbcode的系统参数，共享数据源、未配置或读取出错时返回0
	 */
	public static String getDBCode(){
		// A shared data source short-circuits to "0" without querying system settings.
		if(MultiDataSource.getUserDataSource().isSharedDS())
			return "0";
		SystemSetDTO param = null;
		try{
			param = systemSet.findSystemSetByCode("pub_dbcode");
		}catch(RuntimeException e){
			return "0";
		}
		if(param != null)
			return param.getParamdata();
		else
			return "0";
	}
}
