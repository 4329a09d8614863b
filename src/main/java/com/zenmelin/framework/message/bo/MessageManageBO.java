/*
 * Builds the query SQL for the message data table over FASP_T_MSG. Optional status and modelid
 * equality filters come from sqlmap, and a further clause comes from the query-form service when
 * queryConfig is given. The clauses are joined with "and", and the rows are sorted by createtime
 * descending.
 */
package com.zenmelin.framework.message.bo;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.dao.MessageDaoSupport;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.datatable.AbstractDatatableQueryData;
import gov.calridor.fasp2.fw.ui.queryform.QueryFormService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 消息管理的QueryDatatable
 */
public class MessageManageBO  extends AbstractDatatableQueryData{

	@Resource(name = "fasp2.common.message.messageDao") 
	private MessageDaoSupport messageDaoSupport;

	@SuppressWarnings("rawtypes")
	@Override
	public String getVodSql(Map sqlmap) throws AppException {

		/**
		 * 动态where条件
		 */
		String whereSql = null;
		
		/**
		 *如果按状态查询的话 
		 */
		if (sqlmap.containsKey("status")) {
			// String.valueOf returns the text "null" for a missing value, so this check does not
			// filter such an entry out.
			String status = String.valueOf(sqlmap.get("status"));
			if (status != null) {
				// Single quotes are doubled before the value is inlined, so O'Neil becomes
				// 'O''Neil'.
				whereSql = new StringBuilder("status = '").append(status.replace("'", "''")).append("'").toString();
			}
		}
		
		/**
		 * 模块
		 */
		if(sqlmap.containsKey("modelid")){
			
			String modelid = String.valueOf(sqlmap.get("modelid"));
			if(modelid != null && modelid.trim().length() > 0){
				// " and " is added only after an existing status clause, giving for example
				// "status = '1' and modelid = 'm'"; a blank modelid adds nothing.
				whereSql = new StringBuilder(whereSql == null ? "" : whereSql).append(whereSql == null ? "" : " and ").append("modelid = '").append(modelid.replace("'", "''")).append("'").toString();
			}
			
		}

		@SuppressWarnings("unchecked")
		List<HashMap> list=(List<HashMap>)sqlmap.get("queryConfig");
		
		// Element 0 holds the query conditions and element 1 the UI config; a list of any other
		// size is ignored.
		if(list!=null&&list.size()==2){
			QueryFormService qfs=(QueryFormService)ServiceFactory.getBean("common.queryform");
			HashMap querycondition=list.get(0);
			HashMap uiConfig=list.get(1);
			String wsql=qfs.convertParam(querycondition, uiConfig);
			if(wsql!=null&&!("".equals(wsql))){
				if(whereSql!=null)
					whereSql=new StringBuilder(whereSql).append(" and ").append(wsql).toString();
				else
					whereSql=wsql;			
			}
		}

		/**
		 * 表
		 */
		String sql="select RETRYS,GUID,USERID,RECEIVER,MODELID,TITLE,CREATETIME,"+
				"replace(CONTENT,'\"','''') CONTENT,SYNCMODE,TYPE,STATUS,TIMER,SENDTIME from FASP_T_MSG ";
		/**
		 * where
		 */
		if(whereSql != null){
			// The trailing space keeps the where clause apart from the order by appended next.
			sql = new StringBuilder(sql).append("where ").append(whereSql).append(" ").toString();
		}

		sql = new StringBuilder(sql).append("order by createtime desc").toString();
		
		// Each call prints the built SQL to standard output.
		System.out.println(sql);
		return sql;
	}
}
