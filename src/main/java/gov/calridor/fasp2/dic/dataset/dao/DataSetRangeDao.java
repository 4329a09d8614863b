/*
 * Reads DataSetRangeDTO rows from the fixed table T_DIC_DS_AGENCY, either all of them or those
 * matching a caller-supplied where clause, through the inherited six-argument query.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

public class DataSetRangeDao extends Fasp2DaoSupport {	
	private String tabcode = "T_DIC_DS_AGENCY";
	
	/**
	 * 检索所有的值域
	 */
	public List<Map> getAllDataSetRanges() throws AppException{
		return query(null, null, tabcode, null, null, DataSetRangeDTO.class);
	}
	
	/**
	 * 按条件检索值域
	 *
	 * @param wheresql 查询的条件
	 */
	public List<Map> getDataSetRangeBySql(String wheresql) throws AppException{
		
		// wheresql is passed verbatim; with null this is the same call as getAllDataSetRanges.
		return query(null, wheresql, tabcode, null, null, DataSetRangeDTO.class);
	}
}
