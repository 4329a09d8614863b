/*
 * Reports whether the online and offline node tables hold any rows and saves one offline data
 * record, serving the node service's send choice and the node handler's save.
 */
package gov.calridor.fasp2.xch.core.service.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

public class XCHNodeDao extends Fasp2DaoSupport {
	
	private static final String QUERY_ONLINE="SELECT * FROM XCH_T_ONLINENODE";
	
	private static final String QUERY_OFFLINE="SELECT * FROM XCH_T_OFFLINENODE";
	
	/**
	 * True only when the query returns at least one row; a null or empty list gives false.
	 */
	public boolean queryOnLineNode(){
		List<Map<String,Object>> list = this.queryForList(QUERY_ONLINE);
		if(list!=null&&!list.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean queryOffLineNode(){
		List<Map<String,Object>> list = this.queryForList(QUERY_OFFLINE);
		if(list!=null&&!list.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True only when the inherited save reports exactly one row, so zero or several give false.
	 */
	public boolean saveOffLineData(Map<String,Object> offLineData) throws AppException{
		int savecount = this.save(offLineData, "XCH_T_OFFLINEDATA");
		if(savecount==1){
			return true;
		}else{
			return false;
		}
	}

}
