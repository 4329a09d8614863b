/*
 * Looks up application exception records with SQL resolved by SqlFactory under the "common" group,
 * and turns each row into a HashMap keyed by the six column-name constants. The shared row mapper
 * RM serves both lookups. The single-code lookup returns the first matching row or null. The full
 * listing wraps every row in a RecordSet. loadComponent only delegates to the parent component
 * service.
 */
package com.zenmelin.businessframework.common.appexceptioninfo;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

public class AppExceptionInfoComponent extends AbstractComponentService {

	/**
	 * Each constant is both the result-set column label read in RM and the key stored in the row
	 * map, so callers must look rows up by these exact upper-case names.
	 */
	private static final String APPID="APPID";
	private static final String CODE="CODE";
	private static final String NAME="NAME";
	private static final String APPNAME="APPNAME";
	private static final String REMARK="REMARK";
	private static final String EXCEPTION="EXCEPTION";
	
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception{
		return super.loadComponent(request, response, config);
	}
	
	
	/**
	 * RM holds no state, so one static instance is shared by every query; each call builds a fresh
	 * map, and a null column stays a null value.
	 */
	private static final RowMapper RM=new RowMapper(){
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map m=new HashMap();
			m.put(AppExceptionInfoComponent.APPID, rs.getString(AppExceptionInfoComponent.APPID));
			m.put(AppExceptionInfoComponent.CODE, rs.getString(AppExceptionInfoComponent.CODE));
			m.put(AppExceptionInfoComponent.NAME, rs.getString(AppExceptionInfoComponent.NAME));
			m.put(AppExceptionInfoComponent.APPNAME, rs.getString(AppExceptionInfoComponent.APPNAME));
			m.put(AppExceptionInfoComponent.REMARK, rs.getString(AppExceptionInfoComponent.REMARK));
			m.put(AppExceptionInfoComponent.EXCEPTION, rs.getString(AppExceptionInfoComponent.EXCEPTION));
			return m;
		}
	};
	
	public Map getAppException(String code)
	{
		CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao();
		// The code is the only bind argument, so the "exceptioncode" statement is expected to take
		// exactly one parameter.
		List list=dao.query(SqlFactory.getSQL("common", "exceptioncode"), code, RM);
		// When several rows match, only the first in query order is returned; no match gives null
		// rather than an empty map.
		if(list!=null && list.size()>0)
		{
			return (Map) list.get(0);
		}
		else
			return null;
	}
	public RecordSet getAppException()
	{
		CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao();
		List list=dao.query(SqlFactory.getSQL("common", "exception"), RM);
		// The mapped rows are copied into a new RecordSet in the order the query returned them.
		RecordSet rs=new RecordSet();
		rs.addAll(list);
		return rs;
	}
}
