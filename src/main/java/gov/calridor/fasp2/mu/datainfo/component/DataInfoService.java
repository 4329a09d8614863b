/*
 * Serves the page that lists data items. Each method delegates to DataInfoDao and either wraps the
 * rows in a RecordSet or turns counts into yes/no answers. The DAO is injected through
 * setDataInfoDao and must be set before any query method runs.
 */
package gov.calridor.fasp2.mu.datainfo.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.datainfo.dao.DataInfoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * ClassName:DataInfoService <br/> 
 * Function: 最新版本的数据信息服务. <br/> 
*/  
@PageComponent(serviceid = "mu.dataInfo.DataInfoService",
viewid = "fasp2.mu.datainfo.datainfoservice",
jsLib = "/fasp/mu/dataInfo/datainfoservice.js",
jsObjectName = "Ext.lt.mu.DataInfoService")
public class DataInfoService extends AbstractComponentService {
    //注入DataInfoDao
	public DataInfoDao dataInfoDao;
	
	
	public DataInfoDao getDataInfoDao() {
		return dataInfoDao;
	}

	public void setDataInfoDao(DataInfoDao dataInfoDao) {
		this.dataInfoDao = dataInfoDao;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;

	}

	/***
	 *根据数据类型的guid值，读取对应的数据项信息
	 * @param guid 数据类型的guid
	 */
	public RecordSet getDataInfo(String guid){
		RecordSet recordset=new RecordSet();
		recordset.addAll(dataInfoDao.getAllTableInfo(guid));
		return recordset;
	}
	
	public RecordSet queryByCondition(HashMap map){
		RecordSet recordset=new RecordSet();
		// map must contain "guid"; the whole map is also passed, so optional "code" and "name"
		// entries become filters.
		recordset.addAll(dataInfoDao.getAllTableInfoByCondition(map.get("guid").toString(),map));
		return recordset;
	}
	
	

	//给数据项打上删除标识
	public void update(String guid){
		dataInfoDao.updateByFlag(guid);
		
	}
	
	public Object getLastVersion(){
		List<FaspDTO> list=dataInfoDao.findVersion();
		// An aggregate max() with no grouping returns one row even when no record matches.
		// lastversion is then null, and the result falls back to "1".
		String lastVersion=(String) ((Map) list.get(0)).get("lastversion");
		if(lastVersion==null){
			return "1";
		}
		return lastVersion;
	}
	
	//没有任何数据项，或存在未发布的数据项时返回true
	public Boolean checkDatainfos(){
		// On an empty table the count is skipped and the result is true. Otherwise it is true only
		// if at least one unpublished, undeleted item exists.
		if(!dataInfoDao.isDatainfoNull()){
			int counts = dataInfoDao.checkDatainfos();
			if(counts==0)
				return false;
		}
		return true;
	}
	
	//如果当前类型guid下面不存在子类型，则可以添加数据项，返回true
	public Boolean checkDataTypeCanAdd(String superguid){
		// Counts types whose superguid equals the given guid; zero children means items may be
		// added here.
		int counts = dataInfoDao.checkDataTypeCanAdd(superguid);
		if(counts==0)
			return true;
		return false;
	}

}
