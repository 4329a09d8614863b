/*
 * Builds the SQL text that a datatable runs to list service operation log rows, newest first.
 * getVodSql starts from every row and reformats operatortime from packed digits into a dashed date
 * with a colon-separated time. It then appends optional time bounds read from the request's "data"
 * map. The two private helpers turn a dashed date into the packed form used in those comparisons,
 * and getDatatableDTO returns null.
 */
package gov.calridor.fasp2.fsb.log.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.Map;

public class LogArchive implements IDatatableQueryData {
	
	@Override
	public String getVodSql(Map parastruct) throws AppException {
		// substr reads fixed character positions, so positions 5-6, 7-8, 9-10, 11-12 and 13-14 of
		// operatortime become month, day, hour, minute and second.
		String sql="" +
		" select guid,operator,substr(operatortime,0,4)||'-'||substr(operatortime,5,2)||'-'||substr(operatortime,7,2)||' '||substr(operatortime,9,2)||':'||substr(operatortime,11,2)||':'||substr(operatortime,13,2)as operatortime,"+
		"operatetype,servicename,appid" +
		" from Fasp_t_fsbserviceopratelog where 1=1 ";
		Map parasmap = (Map) parastruct.get("data");
        if(parasmap!=null){
	        // requestid "1" and "2" add the same bounds, and any other value leaves the query
	        // unfiltered; both bounds are strict and compared as text.
	        if(parasmap.get("requestid").equals("1")){
	        	if(parasmap.get("start_requesttime")!=null&&!"".equals(parasmap.get("start_requesttime"))){
		        	sql+=" and operatortime > '"+markketstr(parasmap.get("start_requesttime"))+"' ";
	        	}
	            if(parasmap.get("end_requesttime")!=null&&!"".equals(parasmap.get("end_requesttime"))){
	        		sql+=" and operatortime <'"+markketend(parasmap.get("end_requesttime"))+"' ";
	        	}
	        }
			if(parasmap.get("requestid").equals("2")){
	        	if(parasmap.get("start_requesttime")!=null&&!"".equals(parasmap.get("start_requesttime"))){
		        		sql+=" and operatortime > '"+markketstr(parasmap.get("start_requesttime"))+"' ";
	        	}
	            if(parasmap.get("end_requesttime")!=null&&!"".equals(parasmap.get("end_requesttime"))){
	        		sql+=" and operatortime <'"+markketend(parasmap.get("end_requesttime"))+"' ";
	        	}
	        }
        }
		sql+=" order by operatortime desc";
		return sql;
	}	
	
	
	private String markketstr(Object obj){
		obj=((String)obj).replaceAll("-", "").replace("'", "''");
		// Removing the dashes and appending nine zeros turns a yyyy-mm-dd date into 17 characters:
		// eight date digits followed by midnight, matching operatortime's packed layout.
		return obj+"000000000";
	}
	
	private String markketend(Object obj){
		obj=((String)obj).replaceAll("-", "").replace("'", "''");
		// The end bound is the date's digits followed by 235900000, which is 23:59:00.000 on that
		// day.
		return obj+"235900000";
	}


	@Override
	public DatatableDTO getDatatableDTO(Map map) throws AppException {
		return null;
	}
	
}
