/*
 * Serves a page component that maps applications to data sources for synchronization: it saves the
 * client's row edits, lists the applications and data sources to choose from, and answers
 * existence checks. Each save request carries added, updated and removed rows, which are handed
 * one by one to a DAO that is fetched once from the service factory and kept in a field. All reads
 * use that same DAO. Several read methods print DAO exceptions and return an empty result or false
 * instead of throwing.
 */
package gov.calridor.fasp2.dic.synds.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp2.dic.synds.dao.SynAppContactDatasourceDao;
import gov.calridor.fasp2.fw.daosupport.appexception.DaoAppRuntimeException;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp.dic.synds.synAppContactDataSourceService", jsLib = "/fasp/dic/synds/synAppContactDS.js"
		, jsObjectName = "Ext.lt.dic.synAppContactDS", viewid = "dic_syn_synAppContactDS", id = "dic_syn_synAppContactDS")
public class SynAppContactDatasourceService extends AbstractComponentService {
	/**
	 * The DAO is looked up by its registered bean name when the service is built, and every query
	 * in this class goes through it.
	 */
	private SynAppContactDatasourceDao synDataDao = 
			(SynAppContactDatasourceDao)ServiceFactory.getBean("fasp.dic.synds.synAppContactDataSourceDao");
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		return super.loadComponent(request, response, config);
	}

	/**
	 * Returns status "100" only when every DAO call returned true, and otherwise returns "200"
	 * with an err message. Removed rows are deleted by app id alone, so their datasource value
	 * plays no part in the delete.
	 */
	public Map saveAppContactDatasource(HashMap data) throws AppException {
		Map resp = new HashMap();
		List list = (List) data.get("allData");

		List<Map<String, Object>> addList = (List<Map<String, Object>>) data
				.get("addData");
		List<Map<String, Object>> updateList = (List<Map<String, Object>>) data
				.get("updateData");
		List<Map<String, Object>> delList = (List<Map<String, Object>>) data
				.get("removeData");
		
		List<String> oldApp = (List<String>) data.get("oldApp");
		List list_old = (List) data.get("oldDatasource");

		String appid = null;
		String datasourceguid = null;
		String issyn = null;
		
		// b keeps only the last DAO result and starts as false. A request with no add, update or
		// remove rows therefore gets status 200.
		Boolean b = false;
		boolean failed = false;
		try {
			if (addList != null && addList.size() > 0) {
				for (Map m : addList) {
					appid = (String) m.get("app");
					datasourceguid = (String) m.get("datasource");
					issyn = (String) m.get("issyn");
					b = synDataDao.saveAppContactDatasource(appid, datasourceguid, issyn);
					// failed collects any false result, so one failing row marks the whole save as
					// failed even though the calls for earlier rows have already run.
					failed |= !b;
				}
			}
			
			if (updateList != null && updateList.size() > 0) {
				// The old mappings of each app in oldApp are deleted before any update row is
				// applied, so these two loops must run in this order.
				if(oldApp != null && oldApp.size()>0 ){
					for (String appid_t :oldApp){
						synDataDao.deleteAppContactDatasource(appid_t);
					}
				}
				
				for (Map m : updateList) {									
					Map nowData = (Map)m.get("nowData");
					appid = (String) nowData.get("app");
					datasourceguid = (String) nowData.get("datasource");
					issyn = (String) nowData.get("issyn");
					b = synDataDao.updateAppContactDatasource(appid, datasourceguid, issyn);				
					failed |= !b;
				}
			}
			
			if (delList != null && delList.size() > 0) {
				for (Map m : delList) {
					appid = (String) m.get("app");
					datasourceguid = (String) m.get("datasource");
					issyn = (String) m.get("issyn");
					b = synDataDao.deleteAppContactDatasource(appid);	
					failed |= !b;
				}
			}
		
		} catch (Exception e) {
			// An exception skips all remaining rows, and its message is appended to the error
			// text.
			e.printStackTrace();
			resp.put("status","200");
			resp.put("err","保存失败！失败原因："+e.getMessage());
			return resp;
		}

		if (b && !failed) {
			resp.put("status","100");
		} else {		
			resp.put("status","200");
			resp.put("err","保存失败！");
		}

		return resp;
	}
	
	public List<Map> getDatasourceByWhereSql(String whereSql) throws AppException{
		// whereSql goes through SQLUtil.checkCondition before the DAO runs it. getInitDatas passes
		// null here.
		return synDataDao.getDatasourceByWhereSql(SQLUtil.checkCondition(whereSql));
	}
	
	public List getAllApps() {
		// Applications whose appid appears in a local domain (islocal=1) are left out. The guid
		// and code columns both carry appid.
		String sql = "select appid as guid,appname as name,appid as code from fw_t_sysapp " +
				"where appid not in (select appid from fw_t_sysdomain where islocal=1)" +
						"order by appid";
		ArrayList<ArrayList<String>> rs = new ArrayList<ArrayList<String>>();
		try {
			List<Map> l = synDataDao.queryForList(sql);
			// Each row becomes [guid, code, name]. Only queryForList can throw here, so a DAO
			// failure returns an empty list.
			for (Map m:l) {
				 ArrayList<String> temp = new ArrayList<String>() ;
				 temp.add((String)m.get("guid") );
				 temp.add((String)m.get("code") );
				 temp.add((String)m.get("name") );
				 rs.add(temp);
			}
		} catch (DaoAppRuntimeException e) {
			e.printStackTrace();
		}
		
		return rs;
		
	}
	
	public List getAllDataSources() {
		String sql = "select  t.guid,t.dataname||':'||t.dataip||':'||t.dataport||'/'||t.dataschme  as datainf from fw_t_sysdatasource t ";
        ArrayList<ArrayList<String>> rs = new ArrayList<ArrayList<String>>();
		try {
			List<Map> l = synDataDao.queryForList(sql);
			for (Map m:l) {
				 ArrayList<String> temp = new ArrayList<String>() ;
				 temp.add((String)m.get("guid") );
				 temp.add((String)m.get("datainf") );
				 
				 rs.add(temp);
			}
		} catch (DaoAppRuntimeException e) {
			e.printStackTrace();
		}
		
		return rs;
		
	}
	
	
	/**
	 * Each mapping row is renamed to the keys app and datasource, the same keys the save method
	 * reads from client rows. An AppException returns an empty set.
	 */
	public RecordSet getInitDatas() {
		RecordSet rs = new RecordSet();
		try {
			List<Map> data = getDatasourceByWhereSql(null);
			
			if (data != null && data.size()>0) {
				for (Map m:data) {
					HashMap temp = new HashMap();
					temp.put("app", m.get("appid"));
					temp.put("datasource", m.get("datasourceguid"));
				    rs.add(temp);
				}
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		
		return rs;
		
	}

	public Boolean checkAppIsExist(String appid) {
		// single quotes are doubled so the value stays a literal
		String sql = "select count(1) from fw_t_sysapp where appid not in (select appid from fw_t_sysdomain where islocal=1) and appid='"+String.valueOf(appid).replace("'", "''")+"'"; 
		// Returns true when at least one non-local application matches. String.valueOf turns a
		// null id into the text "null", which is then queried as a literal.
		int count = synDataDao.queryForInt(sql);
		if (count>0) {
			return true;
		}
		return false;
	}

	public Boolean checkDataSourceIsExist(String dataSourceGuid) {		
		String sql = "select count(1) from fw_t_sysdatasource where  guid='"+String.valueOf(dataSourceGuid).replace("'", "''")+"'"; 
		int count = synDataDao.queryForInt(sql);
		if (count>0) {
			return true;
		}
		return false;
	}
	
	public Boolean checkDataSourceIsSync(String appid) {
		// Returns true only when a row for this app has issync set to '1'.
		String checkSql = "select count(1) from fasp_t_sync_datasource t where appid='"+String.valueOf(appid).replace("'", "''")+"' and issync='1' ";
		
		int isExist = synDataDao.queryForInt(checkSql);
		if(isExist>0){
			return true;
		}
		return false;
	}

	public Boolean checkDataIsSync(String appid) {
        Boolean b;
        try {
			// An AppException from the DAO is printed and reported as false.
			b = synDataDao.checkDataAppIsExist(appid);
            if(b){
            	return true;
            }
		} catch (AppException e) {			
			e.printStackTrace();
		}
		return false;
	}

	public Boolean checkDataSourceGuidIsSync(String datasourceGuid) {
        Boolean b;
        try {
			// Behaves like checkDataIsSync, but checks by data source guid.
			b = synDataDao.checkDataSourceIsExist(datasourceGuid);
            if(b){
            	return true;
            }
		} catch (AppException e) {			
			e.printStackTrace();
		}
		return false;
		
	}
}
