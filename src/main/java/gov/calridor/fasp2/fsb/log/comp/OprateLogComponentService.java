/*
 * Reads the service operation log table for display, with both queries running through the
 * injected OprateLogDAO, which must be set before either call. query returns every log row with
 * its packed timestamp reformatted, and getUser returns the users who appear as operators in that
 * log.
 */
package gov.calridor.fasp2.fsb.log.comp;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dao.OprateLogDAO;

import java.util.HashMap;
import java.util.List;

public class OprateLogComponentService extends AbstractComponentService {

	private OprateLogDAO dao;
	
	
	public OprateLogDAO getDao() {
		return dao;
	}

	public void setDao(OprateLogDAO dao) {
		this.dao = dao;
	}	
		
	/**
	 * 取得所有的log数据
	 * @param conmap
	 * @return
	 */
	public RecordSet query(HashMap conmap){
		// Each substr slices out one part of operatortime and the pieces are joined with
		// separators, so a 14-digit yyyyMMddHHmmss value comes back as yyyy-MM-dd HH:mm:ss.
		String sqlString = "select guid,operator,substr(operatortime,0,4)||'-'||substr(operatortime,5,2)||'-'||substr(operatortime,7,2)||' '||substr(operatortime,9,2)||':'||substr(operatortime,11,2)||':'||substr(operatortime,13,2)as operatortime,operatetype,servicename,appid from Fasp_t_fsbserviceopratelog ";
		List data = dao.queryForList(sqlString);
		return new RecordSet(data);
	}
	
	/**
	 * 取出所有有操作的用户
	 * @return
	 * @throws AppException
	 */
	public List getUser() throws AppException{
		// The subquery takes distinct operator guids, so a user with many log rows appears once.
		String sql = "select guid,code,name from FASP_T_CAUSER where guid in (select distinct operator from Fasp_t_fsbserviceopratelog)";
		return dao.queryForList(sql);
	}

}
