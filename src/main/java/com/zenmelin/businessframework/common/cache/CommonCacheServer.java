/*
 * Runs the "loadadmindiv" and "loadyear" statements from SqlFactory's "common" group on the
 * injected DAO and returns the rows as maps. Any exception, including one from an unset DAO, is
 * printed and yields a null result instead of propagating.
 */
package com.zenmelin.businessframework.common.cache;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.List;
import java.util.Map;

public class CommonCacheServer implements ICommonCacheServer{
	/**
	 * APPID is the SqlFactory group name passed with each statement key.
	 */
	private static final String APPID="common";
	private static final String admindiv="loadadmindiv";
	private static final String commonyear="loadyear";
	private CommonJdbcDaoSupport dao=null;

	@Override
	public List<Map> getAdmindiv() {
		List<Map> list=null;
		try{
			list=(List<Map>)dao.queryForList(SqlFactory.getSQL(APPID, admindiv));
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public List<Map> getCommonYear() {
		List<Map> list=null;
		try{
			list=(List<Map>)dao.queryForList(SqlFactory.getSQL(APPID, commonyear));
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
}
