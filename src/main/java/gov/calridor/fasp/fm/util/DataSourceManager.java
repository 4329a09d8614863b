/*
 * Switches the active database between account years and looks up data source entries. The current
 * selection is a string from SecureUtil shaped like year;key;..., split on semicolons, whose first
 * part must be exactly four digits. Entries come as maps from the fasp.sec.dataSourceBPO service
 * and are matched by year or by accounting body name, giving their full string under the all key.
 * The year-stepping methods parse the current year, add or subtract one, and switch
 * MultiDataSource through changeYear; the forward step switches only when the next year's entry
 * carries the same data source key.
 */
package gov.calridor.fasp.fm.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态切换数据源方法
 */
public class DataSourceManager {
	
	/**
	 * 数据源配置文件 datasource.properties中数据组选择年份的标识
	 */
	private static final String DATASOURCE_ACCTYEAR = "acctyear";
	/**
	 * 数据源配置文件 datasource.properties 中数据组显示数据源的标识
	 */
	private static final String DATASOURCE_KEY = "datasourcekey";
	/**
	 * 数据源配置文件 datasource.properties中数据组中会计主体名称的标识
	 */
	private static final String DATASOURCE_ACCTNAME = "acctmainbodyname";
	
	/**
	 * 数据源配置文件 datasource.properties中数据组中所有配置字符串的标识
	 */
	private static final String DATASOURCE_ALL = "all";
	
	/**
	 * 获得数据源中得所有年份
	 * 
	 * @return 年份集合
	 */
	public static Set getYears() {
		// The cast assumes the dataSource bean is a MultiDataSource; the result is the key set of
		// the map its getDataSources returns.
		MultiDataSource dataSource = (MultiDataSource)DBUtil.getBeanByName("dataSource");
		return dataSource.getDataSources().keySet();
	}
	
	/**
	 * 
	 * 手动切换数据源
	 * @param year String 数据源标识
	 */
	public static void changeDataSourceToYear(String year){
		// The string is stored on the authenticated user and read back by getCurrentSelectYear,
		// and the parsing methods below split it on ';' and expect the year;key;... shape.
		SecureUtil.getAuthUser().setSelectYear(year);
	}
	
	/**
	 * 手动切换某个acctyear的数据源
	 * 该方法不切换用户公共session中的数据源
	 * @param acctyear 年度
	 */
	public static void changeDataSourceByAcctyear(int acctyear) {
		MultiDataSource.changeYear(acctyear);
	}
	
	public static String getCurrentSelectYear() {
		return SecureUtil.getUserSelectYear();
	}
	
	/**
	 * 取当前数据源的年度和数据源标识
	 * @return [年度, 数据源标识]
	 */
	private static String[] getCurrAcctsysyear(){
		String dataSource = getCurrentSelectYear();
		return getAcctyearAndDatasourcekey(dataSource);
	}
	
	private static String[] getAcctyearAndDatasourcekey(String dataSource) {
		// The input needs at least one ';', otherwise reading arrStr[1] throws
		// ArrayIndexOutOfBoundsException; "2023;ds1;001;name" gives ["2023","ds1"] and the
		// remaining parts are dropped.
		String[] arrStr=dataSource.split(";");
		String[] result=new String[2];
		result[0]=arrStr[0];
		result[1]=arrStr[1];		
		return result;
	}
	
	/**
	 * 通过制定的acctsysyear找到对应的dataSource标识
	 * @param acctsysyear
	 * @return
	 */
	private static String getAcctsysyear(String acctsysyear) throws AppException {
		List list = findDataSources();
		if(list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while(it.hasNext()) {
				HashMap hm = (HashMap)it.next();
				String acctyear = (String)hm.get(DATASOURCE_ACCTYEAR);
				// Years are compared case-insensitively, the first matching entry wins, and ""
				// comes back when none matches.
				if(acctyear.equalsIgnoreCase(acctsysyear)) {
					return (String)hm.get(DATASOURCE_ALL);
				}
			}
		}
		return "";
	}
	
	/**
	 * 查询所有数据源
	 */
	private static List findDataSources() throws AppException {
		IDatasourceService dataSourceService = (IDatasourceService)DBUtil.getBeanByName("fasp.sec.dataSourceBPO");
		List list = dataSourceService.getAllDatasource();
		// A null list from the service becomes an empty one, so the callers' loops simply run zero
		// times.
		if(list == null) list = new ArrayList();
		return list;
	}
	
	/**
	 * 通过会计主体名称得到对应的数据源标识
	 * @param acctname 主体名称
	 * @return 新算法系统中key值，找不到时为空串
	 */
	public static String getDataSourceByAcctname(String acctname) throws AppException {
		// Only null, "" and a single space count as blank here, and they return before the service
		// is queried.
		if(acctname == null || acctname.equals("") || acctname.equals(" ")) return "";
		List dataSources = findDataSources();
		Iterator it = dataSources.iterator();
		while(it.hasNext()) {
			HashMap hm = (HashMap)it.next();
			String oldAcctname = (String)hm.get(DATASOURCE_ACCTNAME);
			if(oldAcctname.equalsIgnoreCase(acctname)) {
				return (String)hm.get(DATASOURCE_ALL);
			}
		}
		return "";
	}
	
	/**
	 * 通过会计主体得到会计年度，即数据源标识中;前段数
	 * @param acctname 会计主体名称
	 * @return 当前年度
	 */
	public static int getAcctyearByAcctname(String acctname) throws AppException {
		String dataSource = getDataSourceByAcctname(acctname);
		// An unknown body gives 0 here rather than reaching getAcctyear, which would read the
		// current year for an empty string.
		if(dataSource == null || dataSource.equals("")) return 0;
		return getAcctyear(dataSource);
	}
	
	/**
	 * 切换到下一会计年度的数据源
	 */
	public static void setNextAcctsysAcctyear() throws AppException {
		String[] currDatasource = getCurrAcctsysyear();
		if(null==currDatasource||currDatasource.length==0)	return;
		Pattern p = Pattern.compile("[0-9]{4}");
		//datasource格式为[年度;显示数据源名称;会计主体编码;会计主体名称]
		String currAcctyear = currDatasource[0];//当前年度
		String datasourcekey = currDatasource[1];//当前数据源标识
		Matcher m = p.matcher(currAcctyear);
		// matches() needs the whole year part to be exactly four digits: "2023" passes and targets
		// 2024, while "FY23" throws the AppException below.
		if(m.matches()) {
			int i = Integer.parseInt(currAcctyear) + 1;
			changeDatasourceByAcctyear(datasourcekey,i);
		}else{
			throw new AppException("0","数据源配置错误,格式为[年度;显示数据源名称;会计主体编码;会计主体名称]！","");
		}
	}
	
	/**
	 * 获取当前会计年度
	 * @return
	 * @throws AppException
	 */
	public static int getCurrAcctyear() throws AppException {
		int acctyear;
		
		String currDatasource = getCurrentSelectYear();
		// No selection yields 0 instead of an exception.
		if(currDatasource == null || currDatasource.equals("")) return 0;
		acctyear = getAcctyearByDataSource(currDatasource);
		return acctyear;
	}
	
	/**
	 * 通过当前数据源得到会计年度
	 * @param datasource
	 * @return
	 * @throws AppException
	 */
	private static int getAcctyearByDataSource(String datasource) throws AppException {
		 
		int acctyear = 0;
		String[] parts = datasource.split(";");
		String  currAcctyear = parts[0];//当前年度
		Pattern p = Pattern.compile("[0-9]{4}");
		Matcher m = p.matcher(currAcctyear);
		if(m.matches()) {
			acctyear = Integer.parseInt(currAcctyear);
		}else{
			throw new AppException("0","数据源配置错误,格式为[年度;显示数据源名称;会计主体编码;会计主体名称]！","");
		}
		return acctyear;
		
	}
	
	/**
	 * 通过datasource查询年度
	 * @param dataSource 数据源标识，为空时取当前会计年度
	 * @throws AppException
	 */
	public static int getAcctyear(String dataSource) throws AppException {
			if(dataSource == null || dataSource.equals("")){
				return getCurrAcctyear();
						
			}else{	
				return getAcctyearByDataSource(dataSource);
			}
		
	}

	/**
	 * 切换到前一个会计年度的数据源
	 */
	public static void setLastAcctyear() throws AppException {
		int acctyear = getCurrAcctyear();
		// Unlike setNextAcctsysAcctyear, this steps back without looking up an entry or comparing
		// data source keys, so 2023 switches straight to 2022.
		changeDataSourceByAcctyear(acctyear - 1);
	}
	
	/**
	 * 指定年度的数据源标识与当前一致时切换到该年度
	 * @param datasourcekey 当前数据源标识
	 * @param i 目标年度
	 */
	private static void changeDatasourceByAcctyear(String datasourcekey,int i) throws AppException{
		// No matching year gives "", and then nothing is switched.
		String nextAcctsysyear = getAcctsysyear(String.valueOf(i) );
		if(nextAcctsysyear == null || nextAcctsysyear.equals("")) return;
		String[] acctyearAndDatasourcekey = getAcctyearAndDatasourcekey(nextAcctsysyear);
		String nextDatasourcekey = acctyearAndDatasourcekey[1];
		// With current key ds1, a next entry "2024;ds1;..." switches to 2024, while "2024;ds2;..."
		// leaves the year unchanged, so a forward step never moves to another data source key.
		if(nextDatasourcekey.equalsIgnoreCase(datasourcekey)) {
			changeDataSourceByAcctyear(i);
		}
	}
}
