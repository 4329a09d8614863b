/*
 * Reads and writes fasp_t_sync_datasource, which links an app id to an external data source guid
 * together with a sync flag. Every value placed into SQL goes through escape first. An update is
 * done as a delete of all the app's rows followed by one insert. The check methods count rows
 * whose issync is '1'.
 */
package gov.calridor.fasp2.dic.synds.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SynAppContactDatasourceDao extends Fasp2DaoSupport {
	/**
	 * Table used by the insert, delete and select statements in this class.
	 */
	public static final String FASP_T_SYN_DATASOURCE = "fasp_t_sync_datasource";
	public static final String FW_T_SYSDATASOURCE = "fasp_t_sync_datasource";


	/**
	 *
	 * @param appid   需要同步的业务系统标识
	 * @param datasourceguid 外部集市数据源标识
	 * @param issyn 是否同步
	 * @return
	 */
	public Boolean saveAppContactDatasource(String appid,
			 String datasourceguid,String issyn) throws AppException {
		  
		if (appid == null || "".equals(appid)) {
			throw new AppException("业务系统标识不能为空！");
		}
		
		if (datasourceguid == null || "".equals(datasourceguid)) {
			throw new AppException("外部数据源唯一标识不能为空！");
		}
		
		// A null or blank flag is stored as "0"; the check queries treat only '1' as synced.
		if (issyn == null || "".equals(issyn)) {
			issyn = "0" ;
		}
		String sql = "insert into "+FASP_T_SYN_DATASOURCE+" (APPID, DATASOURCEGUID, ISSYNC) values ('"
				 +escape(appid)+"', '"+escape(datasourceguid)+"', '"+escape(issyn)+"')" ;
		int i = 0;
		try {
			// A failed insert is printed and reported as false, not thrown, while a failed delete
			// throws.
			i = update(sql);
		} catch (Exception e) {
			 e.printStackTrace();
			
			return false;
		}
		if (i > 0) {
			return true;
		}
		
		return false;
	}

	public Boolean updateAppContactDatasource(String appid,
			String newDatasourceguid, String issyn) throws AppException { 
		if (appid == null || "".equals(appid)) {
			throw new AppException("业务系统标识不能为空！");
		}
		
		if (newDatasourceguid == null || "".equals(newDatasourceguid)) {
			throw new AppException("外部数据源唯一标识不能为空！");
		}
		
		if (issyn == null || "".equals(issyn)) {
			issyn = "0" ;
		}
		// The result is that of the insert alone; a delete that matches no rows does not stop the
		// insert.
		Boolean b = true;
		try {
			b = deleteAppContactDatasource(appid);
			b = saveAppContactDatasource(appid, newDatasourceguid, issyn);
		} catch (Exception e) {
			e.printStackTrace();
			// The original exception is replaced by an AppException that keeps only its message.
			throw new AppException(e.getMessage());
		}

		return b;
	}

    /**
     * 删除业务系统对应的同步数据源记录
     * @param appid
     * @return
     * @throws AppException
     */
	public Boolean deleteAppContactDatasource(String appid)
			throws AppException {
		if (appid == null || "".equals(appid)) {
			   throw new AppException("业务系统标识不能为空！");
		}	
		
		String sql = " delete from  "+FASP_T_SYN_DATASOURCE+"   where appid='"
				+ escape(appid) + "'";
		int i = 0;
		try {
			i = update(sql);
		} catch (Exception e) {
			 e.printStackTrace();
			 throw new AppException(e.getMessage());
		}
		// False means the app had no rows to delete, which is not treated as an error.
		if (i > 0) {
			return true;
		}
	
		return false;
	}
	

	/**
	 * whereSql is appended verbatim, so it must begin with " and ...". Any failure returns null,
	 * not an empty list, so callers must check for null.
	 */
	public List<Map> getDatasourceByWhereSql(String whereSql) throws AppException{
		List<Map>  datas = new ArrayList();;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" select * from "+FASP_T_SYN_DATASOURCE+"  where 1=1 ");
			if (whereSql != null && !"".equals(whereSql)) {
				sb.append(whereSql);
			}
			 datas = this.queryForList(sb
					.toString());
		} catch (Exception e) {
			 e.printStackTrace();
			 return null;
		}
		
		return datas;
	}

	public Boolean checkDataAppIsExist(String appid) throws AppException{
		// True when the app has at least one row with issync='1'.
		String checkSql = "select count(1) from fasp_t_sync_datasource t where appid ='"+escape(appid)+"' and issync='1' ";
		
		int count = queryForInt(checkSql);
		if(count>0){
			return true;
		}
		
		return false;
	}

	public Boolean checkDataSourceIsExist(String datasourceGuid) throws AppException{
		// True when the guid has at least one row with issync='1'.
		String checkSql = "select count(1) from fasp_t_sync_datasource t where datasourceguid ='"+escape(datasourceGuid)+"' and issync='1' ";
		
		int count = queryForInt(checkSql);
		if(count>0){
			return true;
		}
		
		return false;
	}

	/**
	 * 将单引号加倍，使值在 SQL 中保持为字符串字面量
	 */
	private static String escape(String value) {
		// String.valueOf turns null into the text "null" rather than throwing. For example, O'Neil
		// becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
}
