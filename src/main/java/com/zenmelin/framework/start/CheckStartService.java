/*
 * Runs database start-up checks through one shared instance, and each method builds its own DAO
 * from the running application context's data source. initStart drops a leftover install table.
 * setDbGuid makes sure a view holding a database GUID exists. checkStart tests whether the
 * connected user can create and drop the object types the system needs, and records the answer in
 * StartInfo.DB_USER_GRANT. The SQL uses Oracle forms such as dual, PL/SQL procedures and execute
 * immediate.
 */
package com.zenmelin.framework.start;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;
import com.zenmelin.framework.util.StringUtil;

import org.apache.log4j.Logger;

public class CheckStartService {
	private static final Logger logger = Logger
			.getLogger(CheckStartService.class);

	
	private CheckStartService() {
		
	}
	/**
	 * The sole instance is built eagerly, and the private constructor makes newInstance the only
	 * way to reach it.
	 */
	private final static CheckStartService service = new CheckStartService();

	public static CheckStartService newInstance() {
		return service;
	}

	/**
	 * 检测和准备工作
	 */
	public void initStart() {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
				.instanceDao(IfmisInitClasspathXmlApplicationContext
						.getThis().getDataSource());
		// Any failure, including the table not existing, is swallowed so start-up carries on.
		try {
			dao.execute("drop table tmp_install");
		} catch (Exception e) {
		}
	}

	/**
	 * 数据库ID：若数据库中没有标识视图 TMP_V_DBGUID，则创建该视图并写入新生成的GUID
	 */
	public void setDbGuid() {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
				.instanceDao(IfmisInitClasspathXmlApplicationContext
						.getThis().getDataSource());
		// Any exception from this query is taken to mean the view is missing, and the view is then
		// created with a fresh UUID, so an existing view keeps its GUID across restarts.
		try {
			dao.queryForList("select * from tmp_v_dbguid");
		} catch (Exception e) {
			String guid = StringUtil.createUUID();
			dao.execute("create or replace view tmp_v_dbguid as select '"
					+ guid + "' as guid  from dual");
		}
	}
	
	
	
	
	/**
	 * 检查
	 */
	public void checkStart() {
		checkDbGrant();
	}
	
	/**
	 * PL/SQL source for a procedure that creates one table, view, package with body, sequence and
	 * trigger, each through execute immediate, to exercise those create privileges.
	 */
	String sql1="create or replace procedure testcreate "
		+ "is i integer;"
		+ "begin "
		+ "     execute immediate 'create table TEST_TABLE(  A VARCHAR2(1))'; "
		+ "     execute immediate 'create or replace view test_view as select * from TEST_TABLE'; "
		+ "     execute immediate 'create or replace package TEST_PGK is  function a(v_parm varchar2) RETURN varchar2;end TEST_PGK;'; "
		+ "     execute immediate 'create or replace package body TEST_PGK is  function a(v_parm  varchar2)   Return varchar2 is  begin    return ''1'';  end a;END TEST_PGK;'; "
		+ "     execute immediate 'create sequence TEST_SEQ minvalue 1 maxvalue 100 start with 1'; "
		+ "     execute immediate 'create or replace trigger TEST_TRI  before insert or update or delete ON TEST_TABLE  for each row begin if inserting then    :new.a  := ''1'';   end if; end TEST_TRI;'; "
		+ " end testcreate;";
	
	/**
	 * PL/SQL source for a procedure that drops each test object only if the data dictionary shows
	 * it exists, so it succeeds whether or not an earlier run left the objects behind.
	 */
	String sql2="create or replace procedure testdrop is i integer; "
		+ "begin  "
		+ " select count(*) into i from user_tables where table_name='TEST_TABLE';"
		+ "      if i>0 then "
		+ "           execute immediate 'drop table TEST_TABLE';"
		+ "      end if;   "
		+ "           select count(*) into i from user_views where view_name='TEST_VIEW';"
		+ "      if i>0 then "
		+ "           execute immediate 'drop view TEST_VIEW';"
		+ "      end if;   "
		+ "           select count(*) into i from user_objects where  object_name='TEST_PGK';"
		+ "      if i>0 then "
		+ "           execute immediate 'drop package TEST_PGK';"
		+ "      end if;   "
		+ "           select count(*) into i from user_objects where object_name='TEST_SEQ';"
		+ "      if i>0 then "
		+ "           execute immediate 'drop sequence TEST_SEQ';"
		+ "      end if;   "
		+ "           select count(*) into i from user_objects where object_name='TEST_TRI';"
		+ "      if i>0 then "
		+ "           execute immediate 'drop trigger TEST_TRI';"
		+ "      end if; end testdrop;";
	
	
	/**
	 * 检查数据库用户权限
	 */
	private void checkDbGrant(){
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
				.instanceDao(IfmisInitClasspathXmlApplicationContext
						.getThis().getDataSource());
		// Order matters: testdrop runs first to clear objects from an earlier run so the create
		// statements do not fail on existing names, then testcreate runs, then testdrop again to
		// clean up; an exception at any step marks the grant check as failed.
		try {
			dao.execute(sql1);
			dao.execute(sql2);
			dao.execute("call testdrop()");
			dao.execute("call testcreate()");
			dao.execute("call testdrop()");
			StartInfo.DB_USER_GRANT=true;
		} catch (Exception e) {
			logger.error("用户权限不足，请检查权限！需要补充的权限包括："
					+"administer database trigger,alter any procedure,alter any table,"
					+"comment any table,create any materialized view,create any procedure,create any sequence,"
					+"create any synonym,create any table,create any trigger,create any view,create database link,"
					+"create job,create materialized view,create procedure,create sequence,create session,"
					+"create synonym,create table,create trigger,create type,create view,debug any procedure,"
					+"debug connect session,delete any table,drop any materialized view,drop any synonym,drop any table,"
					+"drop any view,insert any table,select any dictionary,"
					+"select any table,unlimited tablespace,update any table"
			);
			StartInfo.DB_USER_GRANT=false;	
		}
	}
	
	/**
	 * 检查数据表空间
	 */
	private void checktablespace(){
		
	}

}
