/*
 * Copies tables, indexes, views and rows from the platform's Oracle schema (reached through
 * faspDao) into the schema of a linked business system (reached through bsDao), and records
 * progress in fasp_t_syncapp. openSynBS must run before any other sync call, because it binds the
 * appid, opens bsDao and captures both sides' user and tablespace names. The DDL getters then use
 * those names to rewrite the quoted owner and tablespace in the generated DDL. Element tables
 * (dssysflag '0') and system tables (dssysflag '1') are either rebuilt whole or updated by a
 * dbversion time window, and materialized views are created or refreshed instead of copied.
 * verificationBefore is the pre-check that installs dbversion triggers and marks an app as linked,
 * and getApp and syncDsForce later rely on that mark.
 */
package gov.calridor.fasp2.dic.synds.impl;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.synds.service.ISynDataSetService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;
import gov.calridor.fasp2.fw.dsmanager.service.IDataSourceService;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;

/**
 * Holds per-app state (bsAppId, bsDao and the schema names) in instance fields, so one instance
 * serves one bound business system at a time and each openSynBS call rebinds it.
 */
public class SynDataSetServiceImpl implements ISynDataSetService {
	/**
	 * DAO for the business-system schema, set by openSynBS; every DROP, CREATE, DELETE and INSERT
	 * on the target side goes through it.
	 */
	private CommonJdbcDaoSupport bsDao;

    /**
     * Chooses the DAO used by tableIsExist, viewIsExist and mviewIsExist: FASP queries faspDao,
     * and any other value queries bsDao.
     */
    enum DBType {
        FASP("0"), BSI("1");

	    private String value;

	    DBType(String value) {
	        this.value = value;
	    }

	    public String getValue() {
	        return value;
	    }
	}

	//同步的业务系统appid code
	private String bsAppId = "";
	//业务系统用户
	private String bsi_user = "";
	//业务系统表空间
	private String bsi_tablespace = "";
	//FASP平台用户
	private String fasp_user = "";
	//FASP平台表空间
	private String fasp_tablespace = "";
	//物化视图list
	private static List<String> mviews = new ArrayList<String>();

	public IDataSourceService getBsDataSourceService() {
		return bsDataSourceService;
	}
	public void setBsDataSourceService(IDataSourceService bsDataSourceService) {
		this.bsDataSourceService = bsDataSourceService;
	}
	public DataSetDaoSupport getFaspDao() {
		return faspDao;
	}
	public void setFaspDao(DataSetDaoSupport faspDao) {
		this.faspDao = faspDao;
	}

	/**
	 * Resolves a data-source guid to a DataSourceDTO, from which DataSourceFactory builds the
	 * business DAO in openSynBS and verificationBefore.
	 */
	private IDataSourceService bsDataSourceService;

	/**
	 * DAO for the platform schema: the source of all DDL and data, and the holder of the sync
	 * bookkeeping tables fasp_t_syncapp, fasp_t_sync_datasource and the change logs.
	 */
	private DataSetDaoSupport faspDao = null;

	// 删除记录的临时表
	private static final String FASP_T_SYNC_DELREC = " FASP_T_SYNC_DELREC ";
	// 修改记录的临时表
	private static final String FASP_T_SYNC_UPDREC = " FASP_T_SYNC_UPDREC ";
	// 根据业务系统ID查询数据源SQL
	private static final String DB_SQL = " select t1.* from fw_t_sysdatasource t1 left join fasp_t_sync_datasource t2  on t1.guid = t2.datasourceguid where t2.appid = ? ";
	//加载IDataSetService bean
	private final IDataSetService dataSetService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");

	@Override
	public boolean openSynBS(String appid) throws AppException {
		// Stores appid before the lookup; if no linked data source is found it resets bsAppId to
		// "" and returns false, leaving bsDao and the schema names as they were.
		this.bsAppId = appid;
		Map<String, Object> map = faspDao.queryForMap(DB_SQL, new Object[] {appid});
		if (map == null) {
			this.bsAppId = "";
			return false;
		}

		DataSourceDTO d = bsDataSourceService.findDataSourceByGuid(map.get("guid").toString());
		this.bsDao = DataSourceFactory.getDataSource(d).getDao();

		// Upper-cased so that they match the quoted names that the DDL getters replace.
		this.bsi_user = map.get("datausername").toString().toUpperCase();
		this.bsi_tablespace = map.get("datatablespace").toString().toUpperCase();

		// The platform session's own user and default tablespace are the "from" side of every
		// owner and tablespace rewrite.
		Map<String, Object> cur_map = faspDao.queryForMap(" select username,default_tablespace from user_users ");
		this.fasp_user = cur_map.get("username").toString().toUpperCase();
		this.fasp_tablespace = cur_map.get("default_tablespace").toString().toUpperCase();
		return true;
	}

	/**
	 * 首次全量同步
	 */
	@Override
	public boolean synFirst(String appid) throws AppException {
		// Works on the appid bound by openSynBS (this.bsAppId) and rebuilds every element table,
		// then every pending system table, through the same paths syncDs uses for a full rebuild.
		System.out.println(DicUtil.getNowTime() + "··········开始同步业务要素表··········");
		// 获取同步数据表名及要同步的字段名
		List<Map<String, Object>> dsTabs = getDsTabs(this.bsAppId, null);

		if (dsTabs != null && dsTabs.size() > 0) {
			for (Map<String, Object> map : dsTabs) {
				String guid = map.get("guid").toString();
				Map<String, Object> syncDsMap = new HashMap<String, Object>();

				syncDsMap.put("dsguid", guid);
				// syncDsForNew re-reads the entry by guid, so the map only needs dsguid.
				syncDsForNew(syncDsMap);
			}
		}

		System.out.println(DicUtil.getNowTime() + "··········开始同步系统表··········");
		// getSysTabs keeps only entries with issync='0', so system tables already synced are
		// skipped here, while element tables have no such filter.
		List<Map<String, Object>> sysTabs = getSysTabs(this.bsAppId, null);

		if (sysTabs != null && sysTabs.size() > 0) {
			for (Map<String, Object> map : sysTabs) {
				String tablename = map.get("tablename").toString();
				Map<String, Object> syncSysMap = new HashMap<String, Object>();

				syncSysMap.put("tablename", tablename);
				syncSysForNew(syncSysMap);
			}
			return true;
		}
		return true;
	}

	@Override
	public void syncDs(Map<String, Object> syncDsMap) throws AppException{
		// Dispatches on dataflag: 0 runs the time-window sync, 1, 2 and 4 rebuild the table, and 3
		// drops it; any other value changes nothing except lastTime.
		int dataFlag = Integer.parseInt(syncDsMap.get("dataflag").toString());

		switch (dataFlag) {
		case 0:
			syncDsRange(syncDsMap);
			break;
		case 1:
		case 2:
			syncDsForNew(syncDsMap);
			break;
		case 3:
			syncDsForDel(syncDsMap);
			break;
		case 4:
			syncDsForNew(syncDsMap);
			break;
		}

		// Stamps lastTime after every dispatch, keyed by the bound appid and dsguid; this is the
		// value syncDsForce later passes back as the window start.
		faspDao.execute(" update fasp_t_syncapp set lastTime=systimestamp  " +
				" where appid='" + this.bsAppId + "' and dsid='" + syncDsMap.get("dsguid") + "' ");
	}

	@Override
	public void syncSys(Map<String, Object> syncSysMap) throws AppException {
		// materialized_View_Check runs first and itself creates or refreshes a materialized view,
		// so dataflag is parsed only for ordinary tables.
		String tablename = syncSysMap.get("tablename").toString().toUpperCase();
        // 物化视图由物化检查处理，其余按数据标志同步
		if (!materialized_View_Check(tablename)) {
	        int dataFlag = Integer.parseInt(syncSysMap.get("dataflag").toString());
	        switch (dataFlag) {
	            case 0:
	                syncSysRange(syncSysMap);
	                break;
	            case 1:
	                syncSysForNew(syncSysMap);
	                break;
	        }
	    }

		// Keyed by tablename exactly as passed in, not upper-cased.
		faspDao.execute(" update fasp_t_syncapp set lastTime=systimestamp  " +
				" where appid='" + this.bsAppId + "' and dsid='" + syncSysMap.get("tablename") + "' ");
	}

	/**
	 * 新增同步要素表
	 */
	private boolean syncDsForNew(Map<String, Object> syncDsMap) throws AppException {
		// Rebuild order: drop the target table, drop the target views that depend on it, create
		// the table from platform DDL, add indexes, create the _T_ view and the data-set views,
		// copy all rows, then mark the entry synced.
		String dsguid = syncDsMap.get("dsguid").toString();
		List<Map<String, Object>> dsTabs = getDsTabs(this.bsAppId, dsguid);

		Map<String, Object> dsMap = new HashMap<String, Object>();
		if (dsTabs != null && dsTabs.size() > 0) {
			dsMap = dsTabs.get(0);
		}
		String tablename = dsMap.get("tablename").toString().toUpperCase();
		String viewname = dsMap.get("viewname").toString().toUpperCase();
		String guid = dsMap.get("guid").toString();

		System.out.println(DicUtil.getNowTime() + "··········新增[" + tablename + "]业务要素表·········· ");

		// Dropping first lets the CREATE TABLE from platform DDL run without a name clash.
		if (tableIsExist(tablename, DBType.BSI)) {
			System.out.println(DicUtil.getNowTime() + "·····删除[" + tablename + "]业务要素表·········· ");
			bsDao.execute(" drop table " + tablename);
		}

		// 查询基于该表的所有视图
		String viewSql = " select name from dba_dependencies t where t.referenced_name='" + tablename + "' and t.type='VIEW' and t.owner=user ";

		List<Map<String, Object>> viewList = bsDao.queryForList(viewSql);

		if (viewList != null && viewList.size() > 0) {
			System.out.println(DicUtil.getNowTime() + "·····删除基于[" + tablename + "]表的所有视图·········· ");

			for (Map<String, Object> map : viewList) {
				String view_name = map.get("name").toString();
				if (viewIsExist(view_name, DBType.BSI)) {
					System.out.println(DicUtil.getNowTime() + "·····删除[" + view_name + "]视图·········· ");
					bsDao.execute(" drop view  " + view_name);
				}
			}
		}

		//同步业务要素表及相关对象
		System.out.println(DicUtil.getNowTime() + "·····开始同步[" + tablename + "]表的表结构··········");
		// getTableDDL reads the DDL from the platform schema, with the owner and tablespace
		// already rewritten for the business schema.
		String table_ddl = getTableDDL(tablename);
		bsDao.execute(table_ddl);

		System.out.println(DicUtil.getNowTime() + "·····开始同步[" + tablename + "]表的表索引··········");
		List<String> index_ddls = getIndexDDL(tablename);
		if (index_ddls != null && index_ddls.size() > 0) {
			for (String index_ddl : index_ddls) {
				bsDao.execute(index_ddl);
			}
		}

		System.out.println(DicUtil.getNowTime() + "·····开始同步基于[" + tablename + "]表的_T_视图··········");
		// Every "_V_" in the DDL text becomes "_T_", so a view FASP_V_PUBX is created under the
		// name FASP_T_PUBX, along with any other "_V_" in its body.
		String view_ddl = getDs_ViewDDL(viewname).replace("_V_","_T_");
		bsDao.execute(view_ddl);

		System.out.println(DicUtil.getNowTime() + "·····开始同步基于[" + tablename + "]表的视图类业务要素··········");
		// Null when the procedure reports "no data", so the loop is skipped.
		List<String> dsview_ddls = getView_DsDDL(guid);
		if (dsview_ddls != null && dsview_ddls.size() > 0) {
			for (String dsview_ddl : dsview_ddls) {
				bsDao.execute(dsview_ddl);
			}
		}

		//同步业务要素表数据
		System.out.println(DicUtil.getNowTime() + "·····开始同步[" + tablename + "]表的表数据··········");
		// The "new" flag makes getDsRanges read every row of tablename instead of a dbversion
		// window; it is written into the caller's map.
		syncDsMap.put("new", "new");
		syncDsMap.put("tablename", tablename);
		Map<String, List<Map<String, Object>>> dsRangeMap = getDsRanges(syncDsMap);

		saveDsRanges(dsRangeMap);

		// dataflag '0' sends later syncDs calls for this entry to the incremental path, and issync
		// '1' marks it done.
		String updSql = " update fasp_t_syncapp set dataflag='0', issync='1' where dssysflag = '0' " +
						" and appid='" + this.bsAppId + "' and dsid = '" + dsguid + "'  ";

		faspDao.execute(updSql);

		return true;
	}

	/**
	 * Same rebuild as syncDsForNew without views; a materialized view returns at once because
	 * materialized_View_Check has already created or refreshed it.
	 */
	private boolean syncSysForNew(Map<String, Object> syncSysMap) throws AppException {
		String tablename = syncSysMap.get("tablename").toString().toUpperCase();

		if (materialized_View_Check(tablename)) {
            return true;
        }
		System.out.println(DicUtil.getNowTime() + "··········新增[" + tablename + "]系统表·········· ");

		if (tableIsExist(tablename, DBType.BSI)) {
			System.out.println(DicUtil.getNowTime() + "·····删除[" + tablename + "]系统表·········· ");
			bsDao.execute(" drop table " + tablename);
		}

		System.out.println(DicUtil.getNowTime() + "·····开始同步[" + tablename + "]表的表结构··········");
		String table_ddl = getTableDDL(tablename);
		bsDao.execute(table_ddl);

		System.out.println(DicUtil.getNowTime() + "·····开始同步[" + tablename + "]表的表索引··········");
		List<String> index_ddls = getIndexDDL(tablename);
		if (index_ddls != null && index_ddls.size() > 0) {
			for (String index_ddl : index_ddls) {
				bsDao.execute(index_ddl);
			}
		}

		System.out.println(DicUtil.getNowTime() + "·····开始同步[" + tablename + "]表的表数据··········");
		syncSysMap.put("new", "new");
		syncSysMap.put("tablename", tablename);
		Map<String, List<Map<String, Object>>> sysRangeMap = getSysRanges(syncSysMap);

		saveSysRanges(sysRangeMap);

		// Marks the system entry, keyed by upper-cased tablename, as synced and incremental from
		// now on.
		String updSql = " update fasp_t_syncapp set dataflag='0', issync='1' where dssysflag = '1' " +
				" and appid='" + this.bsAppId + "' and dsid = '" + tablename + "'  ";

		faspDao.execute(updSql);

		return true;
	}

	/**
	 * 删除要素表
	 * 1、根据要素表的guid 删除业务库的P#表
	 * 2、查询基于P#表的所有视图，并一一删除
	 * 3、删除fasp_t_syncapp中的该条记录
	 */
	private boolean syncDsForDel(Map<String, Object> syncDsMap) throws AppException {
		// If the entry is not found, tablename stays "" and no table is dropped; the view cleanup
		// and the bookkeeping delete still run.
		try {
			String dsguid = syncDsMap.get("dsguid").toString();
			List<Map<String, Object>> dsTabs = getDsTabs(this.bsAppId, dsguid);
			String tablename = "";
			if (dsTabs != null && dsTabs.size() > 0) {
				Map<String, Object> dsMap = dsTabs.get(0);
				tablename = dsMap.get("tablename").toString().toUpperCase();
				if (tableIsExist(tablename, DBType.BSI)) {
					System.out.println(DicUtil.getNowTime() + "·····删除[" + tablename + "]表·········· ");
					bsDao.execute(" drop table " + tablename);
				}
			}

			System.out.println(DicUtil.getNowTime() + "·····删除基于[" + tablename + "]表的所有视图·········· ");
			// 查询基于该表的所有视图
			String viewSql = " select name from dba_dependencies t where t.referenced_name='" + tablename + "' and t.type='VIEW' and t.owner=user ";

			List<Map<String, Object>> viewList = bsDao.queryForList(viewSql);

			if (viewList != null && viewList.size() > 0) {
				for (Map<String, Object> map : viewList) {
					String viewname = map.get("name").toString();
					if (viewIsExist(viewname, DBType.BSI)) {
						System.out.println(DicUtil.getNowTime() + "·····删除[" + viewname + "]视图·········· ");
						bsDao.execute(" drop view  " + viewname);
					}
				}
			}

			// Matches on dsid and dssysflag only, so the element entry is removed for every appid
			// that has it.
			String delsql = " delete from fasp_t_syncapp where dsid = '" + dsguid + "' " +
					"and dssysflag = '0'  ";
			faspDao.execute(delsql);

			return true;
		} catch (Exception e) {
			// Any failure in the steps above, SQL or otherwise, is rethrown as an AppException
			// that carries the cause.
			throw new AppException("error", e, "del error");
		}
	}

	/**
	 * 业务数据范围同步
	 */
	private void syncDsRange(Map<String, Object> syncDsMap) throws AppException {
		// getDsRanges returns a map with one table key, so the key loop below simply picks that
		// single table name.
		Map<String, List<Map<String, Object>>> dsRangeMap = getDsRanges(syncDsMap);

		// Incremental path: rows changed in the window are first deleted on the target by guid,
		// year and province and then reinserted, which acts as an upsert; with no changed rows
		// nothing is touched.
		if (syncDsMap.get("new") == null) {
			String tablename = "";
			Set<String> keySet = dsRangeMap.keySet();
			for (String key : keySet) {
				tablename = key;
			}

			List<Map<String, Object>> rangeList = dsRangeMap.get(tablename);
			if (rangeList != null && rangeList.size() > 0) {
				System.out.println(DicUtil.getNowTime() + "·····清除[" + tablename + "]表变化记录数据·········· ");
				//清除表变化记录数据
				deleteDsRangs(dsRangeMap);

				System.out.println(DicUtil.getNowTime() + "·····同步[" + tablename + "]表变化记录数据·········· ");
				saveDsRanges(dsRangeMap);
				//物化视图集合
		        addMview(tablename);
			} else {
				System.out.println(DicUtil.getNowTime() + "·····[" + tablename + "]表没有更改变化记录数据·········· ");
			}

		} else {
			saveDsRanges(dsRangeMap);
		}
	}

	/**
     * 系统表范围同步
     */
	private void syncSysRange(Map<String, Object> syncSysMap) throws AppException {
		// Unlike element tables, the logged deletes and updates are applied even when no rows
		// changed in the window, so rows deleted on the platform still disappear from the target.
		Map<String, List<Map<String, Object>>> sysRangeMap = getSysRanges(syncSysMap);

		if (syncSysMap.get("new") == null) {
			String tablename = "";
			Set<String> keySet = sysRangeMap.keySet();
			for (String key : keySet) {
				tablename = key;
			}

			List<Map<String, Object>> rangeList = sysRangeMap.get(tablename);
			if (rangeList != null && rangeList.size() > 0) {
				System.out.println(DicUtil.getNowTime() + "·····清除[" + tablename + "]表变化记录数据·········· ");
				//清除表变化记录数据
				deleteSysRangs(tablename);

				System.out.println(DicUtil.getNowTime() + "·····同步[" + tablename + "]表变化记录数据·········· ");
				saveSysRanges(sysRangeMap);
			} else {
				// Still needed when the window is empty, because FASP_T_SYNC_DELREC may hold
				// deletions that have no matching row to reinsert.
				deleteSysRangs(tablename);
				System.out.println(DicUtil.getNowTime() + "·····[" + tablename + "]表没有更改变化记录数据·········· ");
			}
		} else {
			//新增同步
			saveSysRanges(sysRangeMap);
		}
	}

	/**
	 * 清除业务数据记录
	 * @param dsRangeMap
	 */
	private boolean deleteDsRangs(Map<String, List<Map<String, Object>>> dsRangeMap) {
		// Builds one DELETE per changed row, matching the row's guid, year and province as quoted
		// strings, and runs them as a batch on bsDao; the target table must have those three
		// columns.
		Set<String> keySet = dsRangeMap.keySet();
		for (String key : keySet) {
			String tablename = key;
			List<String> sqls = new ArrayList<String>();
			for (Map<String, Object> dto : dsRangeMap.get(tablename)) {
				sqls.add(" delete from " + tablename + " where guid='" + dto.get("guid") + "' and year='" + dto.get("year") +
						"' and province='"+dto.get("province") + "' ");
	        }
			bsDao.batchSingleUpdate(sqls);
		}
		return true;
    }

	/**
     * 清除系统表变化记录
     * @param tablename
     * @return
     */
	private boolean deleteSysRangs(String tablename) {
		// pkdata is a ready SQL predicate appended after "where 1=1 and"; for example pkdata
		// GUID='A1' gives "delete from T where 1=1 and GUID='A1'".
		List<Map<String, Object>> delRanges = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> list1 = faspDao.queryForList(" select * from " + FASP_T_SYNC_DELREC +" where appid = '" + this.bsAppId + "' and tablename='" + tablename + "' ");
		List<Map<String, Object>> list2 = faspDao.queryForList(" select * from " + FASP_T_SYNC_UPDREC +" where appid = '" + this.bsAppId + "' and tablename='" + tablename + "' ");
		delRanges.addAll(list1);
		delRanges.addAll(list2);

		List<String> sqls = new ArrayList<String>();
		for (Map<String, Object> obj : delRanges) {
			sqls.add(" delete from " + tablename + " where 1=1 and " + obj.get("pkdata") + " ");
		}
		// Target deletes run before the logs are cleared, so if the batch throws, the log rows
		// stay for the next run.
		bsDao.batchSingleUpdate(sqls);

		faspDao.execute(" delete from " + FASP_T_SYNC_DELREC +" where appid = '" + this.bsAppId + "' and tablename='" + tablename + "' ");
		faspDao.execute(" delete from " + FASP_T_SYNC_UPDREC +" where appid = '" + this.bsAppId + "' and tablename='" + tablename + "' ");

		return true;
	}

	/**
	 * 保存业务数据记录
	 */
	public boolean saveDsRanges(Map<String, List<Map<String, Object>>> dsRangeMap) throws AppException {
		// Builds one INSERT per table from the platform's column list, for example cols [A, B]
		// give "insert into T( A , B )values(?,?)", and binds one value list per row.
		Set<String> keySet = dsRangeMap.keySet();
		for (String key : keySet) {
			String tableName = key;
			StringBuilder vchsql = new StringBuilder();
			StringBuilder valuesql = new StringBuilder();
			vchsql.append("insert into " + tableName + "(");

			List<List<Object>> list = new ArrayList<List<Object>>();
			List<String> cols=getCols(tableName);

			for(String s:cols){
				vchsql.append(" " + s + " " ).append(",");
				valuesql.append("?,");
			}
			// Removes the trailing comma after the last column.
			vchsql.delete(vchsql.length() - 1, vchsql.length());
			vchsql.append(")values(");

			vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
			vchsql.append(")");

			// Columns form the outer loop and rows the inner loop: the first column creates one
			// list per row, and each later column appends to list[index], so rows r0 and r1 end up
			// as [[r0.A, r0.B], [r1.A, r1.B]].
			for(String s:cols)
			{
				int index = 0;
				for (Map<String, Object> m : dsRangeMap.get(key)) {
					if(list.size() == index){
						list.add(new ArrayList<Object>());
					}
					List<Object> l = list.get(index);
					Object o = new Object();


					// A DBVERSION value must be a Timestamp; rebuilding it from getTime() keeps
					// millisecond precision and drops any finer nanoseconds.
					if("DBVERSION".equals(s)){
				        o = m.get(s);
				        if(o!=null){
				        	o = ((Timestamp)o).getTime();
				        	BigDecimal db  = new BigDecimal(o.toString());
				        	o = new Timestamp(db.longValue());
				        }
					}else{
					    o = m.get(s);
					}

					// Enum values are bound as their toString text.
					if(o instanceof Enum){
						l.add(o.toString());
					}else{
						l.add(o);
					}

					index++;
				}
			}

			bsDao.batchSingnalUpdate(bsDao, vchsql.toString(), list);
		}
		return true;
	}

	/**
	 * 保存系统表变化记录
	 */
	public boolean saveSysRanges(Map<String, List<Map<String, Object>>> sysRangeMap) throws AppException {
		// Columns come from each row's own key set, so the SQL is rebuilt per row; only the last
		// row's SQL text is sent, which relies on all rows of one table having the same keys in
		// the same order, as rows of one select * do.
		Set<String> keySet = sysRangeMap.keySet();
		for (String key : keySet) {
			String tableName = key;
			StringBuffer sql = new StringBuffer("");
			StringBuffer valueSql = new StringBuffer("");
			List<List<Object>> list = new ArrayList<List<Object>>();

			for (Map<String, Object> map : sysRangeMap.get(tableName)) {
				List<Object> values = new ArrayList<Object>();
				Set<String> cols = map.keySet();
				sql.delete(0, sql.length());
				valueSql.delete(0, valueSql.length());
				sql.append(" insert into " + tableName + " ( ");

				for (String c : cols) {
					sql.append(" " + c + " " ).append(",");
					valueSql.append("?,");
					Object o = new Object();

					// Matches only the key spelled "dbversion" in lower case, with the same
					// Timestamp millisecond rebuild as in saveDsRanges.
					if("dbversion".equals(c)){
				        o = map.get(c);
				        if(o!=null){
				        	o = ((Timestamp)o).getTime();
				        	BigDecimal db  = new BigDecimal(o.toString());
				        	o = new Timestamp(db.longValue());
				        }
					}else{
					    o = map.get(c);
					}

					if(o instanceof Enum){
						values.add(o.toString());
					}else{
						values.add(o);
					}
				}

				sql.delete(sql.length() - 1, sql.length());
				sql.append(")values(");
				sql.append(valueSql.delete(valueSql.length() - 1, valueSql.length()));
				sql.append(")");
				list.add(values);
			}

			bsDao.batchSingnalUpdate(bsDao, sql.toString(), list);
		}
		return true;
	}

	/**
     * 生成表结构DDL
     * @param tablename 表名
     * @return  表结构DDL
     */
	public String getTableDDL(String tablename) {
		// Gets CREATE TABLE DDL from dbms_metadata for the current user's table, then swaps the
		// quoted owner and tablespace, for example "A"."T" with tablespace "TS1" becomes "B"."T"
		// with "TS2".
		String table_name = tablename.toUpperCase();
		String table_ddl = "";

		String sql = " select dbms_metadata.get_ddl('TABLE','" + table_name + "',user) as table_ddl from dual ";
		Map<String, Object> map = faspDao.queryForMap(sql);
		table_ddl = map.get("table_ddl").toString();

		table_ddl = table_ddl.
				replace("\""+this.fasp_user+"\"", "\""+this.bsi_user+"\"").
				replace("\""+this.fasp_tablespace+"\"","\""+this.bsi_tablespace+"\"");

		// The partition check uses tablename as passed, not upper-cased, and the split below
		// expects the DDL to contain PARTITION BY LIST.
		int count = faspDao.queryForInt(" select count(*) from user_tab_partitions t where t.table_name='" + tablename + "' ");
		if (count > 0) {
			String before_ddl = table_ddl.substring(0, table_ddl.indexOf("PARTITION BY LIST") - 1);
			String after_ddl = table_ddl.substring(table_ddl.indexOf("PARTITION BY LIST"));

			// Finds the first TABLESPACE "name" after the partition clause: begin is at
			// TABLESPACE, colon1 and colon2 are the quotes around the name, and every copy of that
			// exact text becomes the business tablespace.
			int begin = after_ddl.indexOf("TABLESPACE");
			int colon1 = after_ddl.indexOf("\"", begin + 1);
			int colon2 = after_ddl.indexOf("\"", colon1 + 1);
			String replace_str = after_ddl.substring(begin, colon2 + 1);
			after_ddl = after_ddl.replace(replace_str, " TABLESPACE \""+this.bsi_tablespace+"\" ");
			table_ddl = before_ddl + " " + after_ddl;
		}

		// Strips the segment-creation clause so that the target database's default applies.
		table_ddl = table_ddl.
				replace("SEGMENT CREATION DEFERRED", "").
				replace("SEGMENT CREATION IMMEDIATE", "");

		return table_ddl;
	}

	/**
     * 生成视图DDL
     * @param viewname 视图名
     * @return 视图DDL
     */
	public String getDs_ViewDDL(String viewname) {
		// Only the owner is rewritten; view DDL carries no tablespace.
		String view_name = viewname.toUpperCase();
		String view_ddl = "";

		String sql = " select dbms_metadata.get_ddl('VIEW','" + view_name + "',user) as view_ddl from dual ";
		Map<String, Object> map = faspDao.queryForMap(sql);
		view_ddl = map.get("view_ddl").toString();

		view_ddl = view_ddl.replace("\""+this.fasp_user+"\"", "\""+this.bsi_user+"\"");

		return view_ddl;
	}

	/**
	 * 生成业务要素视图类DDL
	 * @param dsguid 要素guid
	 * @return 业务要素视图类DDL
	 */
	public List<String> getView_DsDDL(final String dsguid) {
		// Calls DS_SYNC_VIEW_CREATE with the guid and reads its CLOB out-parameter as a string.
		String result = (String) faspDao.getJdbcTemplate().execute(new CallableStatementCreator() {
			public CallableStatement createCallableStatement(Connection conn) throws SQLException {
				CallableStatement cs = conn.prepareCall("{call DS_SYNC_VIEW_CREATE(?,?) }");
				cs.setString(1, dsguid);
				cs.registerOutParameter(2, Types.CLOB);
				return cs;
			}
		}, new CallableStatementCallback<Object>() {
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				cs.execute();
				return cs.getString(2);
			}
		});

		if ("no data".equals(result)) {
			return null;
		}
		// The escaped regex matches the literal "@V@" separator, so "X@V@Y" yields the two DDL
		// statements X and Y.
		String[] ddls = result.split("\\@V\\@");
		// Copied into an ArrayList so that callers get a mutable list.
		List<String> dsview_ddls = new ArrayList<String>((Collection<? extends String>) Arrays.asList(ddls));
		return dsview_ddls;
	}

	/**
     * 生成当前表索引DDL
     * @param tablename 表名
     * @return 索引DDL
     */
	public List<String> getIndexDDL(String tablename) {
		// Collects index DDL from the platform schema with owner and tablespace rewritten; the
		// result is an empty list when the table has no indexes.
		String table_name = tablename.toUpperCase();

		List<String> index_ddls = new ArrayList<String>();

        String indexSql = " select index_name from user_indexes where table_name = '" + table_name + "' ";
        // Names without '#' skip their primary-key index, since the table DDL already declares the
        // primary key and so creates that index.
        if (tablename.indexOf("#") < 0) { // 非P#表的主键索引不进行同步
            indexSql += " and index_name not in ( "
                    + " select a.constraint_name from user_cons_columns a, user_constraints b "
                    + " where a.constraint_name = b.constraint_name and b.constraint_type = 'P' "
                    + " and b.table_name = '" + table_name + "' ) ";
        }
        List<Map<String, Object>> indexList = new ArrayList<Map<String, Object>>();
        indexList = faspDao.queryForList(indexSql);

		if (indexList != null && indexList.size() > 0) {
			for (Map<String, Object> map : indexList) {
				String index_name = map.get("index_name").toString().toUpperCase();
				String sql = " select dbms_metadata.get_ddl('INDEX','" + index_name + "',user) as index_ddl from dual ";
                Map<String, Object> indexMap = faspDao.queryForMap(sql);
				String index_ddl = indexMap.get("index_ddl").toString();
				index_ddl = index_ddl.replace("\""+this.fasp_user+"\"", "\""+this.bsi_user+"\"").
						replace("\""+this.fasp_tablespace+"\"","\""+this.bsi_tablespace+"\"");
				index_ddls.add(index_ddl);
			}
			Iterator<String> it = index_ddls.iterator();
			while (it.hasNext()) {
			    String ddl = it.next();
			    // Removes any DDL containing PK_P#FASP_T_PUP, which keeps those primary-key
			    // indexes out for the P# element tables as well.
			    if (ddl.indexOf("PK_P#FASP_T_PUP") != -1) {
			        it.remove();
			    }
			}
			return index_ddls;
		}

		return index_ddls;
	}

	/**
     * 获取当前数据集保存到业务库的数据范围
     * @param syncDsMap
     * @return 数据集保存到业务库的数据范围Map<tablename, data>
     * @throws AppException
     */
	public Map<String, List<Map<String, Object>>> getDsRanges(Map<String, Object> syncDsMap) throws AppException {
		// With "new", returns every row of tablename; otherwise it resolves the data set by guid,
		// or by element code for AGENCY, and reads P#FASP_T_PUP plus the code.
		Map<String, List<Map<String, Object>>> dsRangeMap = new HashMap<String, List<Map<String, Object>>>();
		List<Map<String, Object>> dsRanges = new ArrayList<Map<String, Object>>();

		if (syncDsMap.get("new") != null) {
			String tablename = syncDsMap.get("tablename").toString();
			dsRanges = faspDao.queryForList(" select * from " + tablename + " ");
			dsRangeMap.put(tablename, dsRanges);
		} else {
			Object lastTime = syncDsMap.get("lastTime");
			Object thisTime = syncDsMap.get("thisTime");
			String dsguid = syncDsMap.get("dsguid").toString();
			DataSetDTO dsdto = null;
			if ("AGENCY".equals(dsguid)) {
				dsdto = dataSetService.getDataSetByElementCode("AGENCY");
			} else {
				dsdto = dataSetService.getDataSetByGuid(dsguid);
			}
			String tablename = "P#FASP_T_PUP" + dsdto.getCode();

			// Both bounds are inclusive and each is dropped when null; for example lastTime set
			// and thisTime null gives "where 1=1 and dbversion >= ?" with one parameter, and both
			// null reads the whole table.
			String whereSql = " where 1=1 ";
			List<Object> objs = new ArrayList<Object>();
			if (lastTime != null) {
				whereSql += " and dbversion >= ? ";
				objs.add(lastTime);
				objs.set(0, lastTime);
			}
			if (thisTime != null) {
				whereSql += " and dbversion <= ? ";
				objs.add(thisTime);
			}

			// Parameters are added in the same order as their placeholders.
			dsRanges = faspDao.queryForList(" select * from " + tablename + whereSql, objs.toArray());
			dsRangeMap.put(tablename, dsRanges);
		}
		return dsRangeMap;
	}

	/**
	 * 获取当前系统表保存到业务库的数据范围
	 * @param syncSysMap
	 * @return
	 */
	public Map<String, List<Map<String, Object>>> getSysRanges(Map<String, Object> syncSysMap) {
		// Same window logic as getDsRanges, but the table name is taken straight from the map.
		Map<String, List<Map<String, Object>>> sysRangeMap = new HashMap<String, List<Map<String, Object>>>();
		List<Map<String, Object>> sysRanges = new ArrayList<Map<String, Object>>();

		if (syncSysMap.get("new") != null) {
			String tablename = syncSysMap.get("tablename").toString();
			sysRanges = faspDao.queryForList(" select * from " + tablename + " ");
			sysRangeMap.put(tablename, sysRanges);
		} else {
			Object lastTime = syncSysMap.get("lastTime");
			Object thisTime = syncSysMap.get("thisTime");
			String tablename = syncSysMap.get("tablename").toString();

			String whereSql = " where 1=1 ";
			List<Object> objs = new ArrayList<Object>();
			if (lastTime != null) {
				whereSql += " and dbversion >= ? ";
				objs.add(lastTime);
				objs.set(0, lastTime);
			}
			if (thisTime != null) {
				whereSql += " and dbversion <= ? ";
				objs.add(thisTime);
			}

			sysRanges = faspDao.queryForList(" select * from " + tablename + whereSql, objs.toArray());
			sysRangeMap.put(tablename, sysRanges);
		}
		return sysRangeMap;
	}

	/**
	 * 获取同步要素表名
	 *
	 * @param appid
	 *            业务系统id
	 * @return 数据集表名/编码
	 */
	public List<Map<String, Object>> getDsTabs(String appid, String guid) {
		// 查询同步要素表所有信息
		String sql = " select * from ( "
				+ " select 'P#FASP_T_PUP'||(case when t1.dsid='AGENCY' then 'AGENCY' else t2.code end) as tablename, "
				+ " 'FASP_V_PUB'||(case when t1.dsid='AGENCY' then 'AGENCY' else t2.elementcode end) as viewname, "
				+ " (case when t1.dsid='AGENCY' then 'FASP_T_PUBAGENCY' else t2.tablecode end) as tablecode, "
				+ " (case when t1.dsid='AGENCY' then 'AGENCY' else t2.guid end) as guid, "
				+ " (case when t1.dsid='AGENCY' then 'AGENCY' else t2.code end) as code, "
				+ " (case when t1.dsid='AGENCY' then 'AGENCY' else t2.elementcode end) as elementcode, "
				+ " (case when t1.dsid='AGENCY' then '单位' else t2.name end) as name  "
				+ " from fasp_t_syncapp t1 left join fasp_t_dicds t2 on t1.dsid = t2.guid "
				+ " where t1.dssysflag='0' and t1.appid='" + appid + "' "
				+ " ) t where 1=1 ";
		// The inner query substitutes fixed values for dsid AGENCY, which has no fasp_t_dicds row:
		// table P#FASP_T_PUPAGENCY, view FASP_V_PUBAGENCY, base table FASP_T_PUBAGENCY and name
		// 单位. A non-empty guid narrows the result to that one entry.
		if (StringUtils.isNotEmpty(guid)) {
			sql += " and t.guid = '" + guid + "' ";
		}
		sql += " order by tablename ";
		List<Map<String, Object>> list = faspDao.getJdbcTemplate().queryForList(sql);
		if (list != null && list.size() > 0) {
			return list;
		}
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

	/**
	 * 获取系统表名
	 * @param appid 业务系统appid
	 * @return 系统表名
	 */
	public List<Map<String, Object>> getSysTabs(String appid, String tablename) {
		// dsid holds the system table name itself; only entries not yet synced (issync='0') are
		// returned, and the method returns null when none match.
		String sql = " select t.dsid as tablename, t.* from fasp_t_syncapp t " +
					 " where t.dssysflag='1' and t.issync='0' and t.appid='" + appid + "' ";
		if (StringUtils.isNotEmpty(tablename)) {
			sql += " and t.dsid = '" + tablename + "' ";
		}
		sql += " order by tablename ";
		List<Map<String, Object>> tablenames = faspDao.queryForList(sql);
		if (tablenames != null && tablenames.size() > 0) {
			return tablenames;
		}
		return null;
	}

	/**
     * 判断当前表在业务库中是否存在
     * @param tablename 表名
     * @return 存在则返回true 不存在返回false
     */
	public boolean tableIsExist(String tablename, DBType type) {
		// Counts matches in user_tables of the chosen side's schema; any count other than 0 means
		// the table exists.
		String sql = "";
		if (StringUtils.isNotEmpty(tablename)) {
			sql = "select count(*) from user_tables t where t.table_name='" + tablename.toUpperCase() + "' ";
		}

		int count = -1;

		if (type == DBType.FASP) {
		    count = faspDao.queryForInt(sql);
		} else {
		    count = bsDao.queryForInt(sql);
		}

		if (count == 0) {
			return false;
		}
		return true;
	}

	/**
     * 判断当前视图在业务库中是否存在
     * @param viewname 视图名
     * @return 存在则返回true 不存在返回false
     */
	public boolean viewIsExist(String viewname, DBType type) {
		// Same check against user_views.
		String sql = "";
		if (StringUtils.isNotEmpty(viewname)) {
			sql = "select count(*) from user_views t where t.view_name='" + viewname.toUpperCase() + "' ";
		}

		int count = -1;

		if (type == DBType.FASP) {
            count = faspDao.queryForInt(sql);
        } else {
            count = bsDao.queryForInt(sql);
        }

		if (count == 0) {
			return false;
		}
		return true;
	}

    /**
     * Same check against user_mviews.
     */
    public boolean mviewIsExist(String mviewname, DBType type) {
        String sql = "";
        if (StringUtils.isNotEmpty(mviewname)) {
            sql = "select count(*) from user_mviews t where t.mview_name='" + mviewname.toUpperCase() + "' and t.owner=user ";
        }

        int count = -1;

        if (type == DBType.FASP) {
            count = faspDao.queryForInt(sql);
        } else {
            count = bsDao.queryForInt(sql);
        }

        if (count == 0) {
            return false;
        }
        return true;
    }

	/**
	 * 获取业务库内，关联的业务系统
	 * @return
	 */
	public Map<String, Object> getApp() {
	    // Maps appid to appname for every data-source link with issync='1', which
	    // verificationBefore sets once its checks pass; the result is an empty map when none
	    // exist.
	    List<Map<String, Object>> list = faspDao.queryForList(" select t1.appid, t2.appname from fasp_t_sync_datasource t1" +
	            " left join fw_t_sysapp t2 " +
	            " on t1.appid = t2.appid where issync = '1' ");
	    Map<String, Object> appMaps = new HashMap<String, Object>();
	    if (list != null && list.size() > 0) {
	        for (Map<String, Object> map : list) {
	            appMaps.put(map.get("appid").toString(), map.get("appname").toString());
	        }
	        return appMaps;
	    }
	    return appMaps;
	}

	/**
	 * 是否第一次同步，通过sync_flag来判断是否需要初始化同步
	 * 初始化同步sql：create table sync_flag ( describe varchar2(300) ).
	 * 首先判断是否存在，不存在则建立sync_flag 表，并插入1行记录，供之后标志此系统已同步过
	 *
	 * 如果想在同步时强制初始化，可以把业务系统同步表的sync_flag删除。
	 */
	public boolean isFirstSync() {
		// Returns true exactly when this call created the marker, so a second call in the same run
		// already returns false.
		boolean created = !tableIsExist("SYNC_FLAG", DBType.BSI);
		if (created) {
			 bsDao.execute(" create table sync_flag( describe varchar2(300) ) ");
			 bsDao.execute(" insert into sync_flag values ('同步标志表') ");
		}
		return created;
	}

	public void checkFun() {
		String sql = "SELECT COUNT(*) FROM USER_OBJECTS t WHERE t.OBJECT_TYPE='FUNCTION' AND OBJECT_NAME='F_GET_LPAD'";
		// Creates f_get_lpad in the business schema only when no function of that name exists.
		if (bsDao.queryForInt(sql) == 0) {
			// Digits at positions 1, 3, 5 of codemode give segment lengths, and each segment of
			// code is zero-padded or cut to its last 4 characters. For example code 10102 with
			// codemode 1-2-2 gives 0001, 0001, 0002, so the result is 000100010002; a null
			// codemode returns code unchanged.
			bsDao.execute(" create or replace function f_get_lpad(code varchar2,codemode varchar2)  "
					+ " return  VARCHAR2 is "
					+ " v_ret varchar2(1000); "
					+ " v_len int; "
					+ " v_i   int; "
					+ " v_len_t int;   "
					+ " begin     "
					+ " if codemode is null then       "
		            + " return code;     "
					+ " end if;     "
					+ " v_len:=to_number(substr(codemode,1,1));     "
					+ " v_i:=1;     "
					+ " v_len_t:=1;     "
					+ " while (v_len>0 and v_len_t<=length(code)) loop       "
					+ " v_ret:=v_ret||substr('0000'||substr(code,v_len_t,v_len),-4);       "
					+ " v_len_t:=v_len_t+v_len;       "
					+ " v_len:=to_number(nvl(substr(codemode,1+v_i*2,1),'0'));       "
					+ " v_i:=v_i+1;     "
					+ " end loop;     "
					+ " return v_ret;   "
					+ " end f_get_lpad;   ");
		}
	}

	/**
     * 对所有已关联的业务系统，从上次同步时间起强制同步指定要素
     */
	@Override
	public boolean syncDsForce(Map<String, Object> syncDsMap) throws Exception{
		// openSynBS rebinds this instance for each app, so after the loop bsAppId and bsDao point
		// at the last app that opened.
		Map<String, Object> appMap = getApp();
		Set<String> appids = appMap.keySet();
		for (String appid : appids) {
			if (openSynBS(appid)) {
				// The parameter map is replaced by the app's fasp_t_syncapp row, so that row's
				// dataflag decides the path syncDs takes.
				syncDsMap = faspDao.queryForMap(" select * from fasp_t_syncapp where appid = '" + appid + "' " +
						" and dssysflag = '0'  and dsid = '" + syncDsMap.get("dsguid") + "' ");
				// Copies the row's lasttime column into the lastTime key that getDsRanges reads; a
				// null thisTime leaves the window open at the top.
				syncDsMap.put("lastTime", syncDsMap.get("lasttime"));
				syncDsMap.put("thisTime", null);
				syncDs(syncDsMap);
			}
		}
		return true;
	}

	public List<String> getCols(String tableName){
		List<Map<String,Object>> collist=new ArrayList<Map<String,Object>>();
		// Reads column names from the platform schema; saveDsRanges uses this one list for both
		// the column list and the values, so their order always agrees.
		collist=faspDao.queryForList(" select column_name from user_tab_cols where table_name = '" + tableName.toUpperCase() + "' ");
		List<String> cols=new ArrayList<String>();
		for(Map<String, Object> map:collist){
			cols.add(map.get("column_name").toString().toUpperCase());
		}
		return cols;
	}

	public void afterSyncDo() {
		// Runs the business-side procedure AFTER_SYNC_RUN only if user_procedures lists it.
		String sql = " select count(*) from user_procedures t where t.object_name='AFTER_SYNC_RUN' ";
		if (bsDao.queryForInt(sql) > 0) {
			bsDao.execute(" begin AFTER_SYNC_RUN; end; ");
		}
	}

	/**
     * 同步中进行物化检查，
     * @param tablename 表名
     * @throws AppException
     * @return 是物化返回true 不是物化返回false
     */
	public boolean materialized_View_Check(String tablename) throws AppException {
	    //判断对象在业务库、基础库中都存在,则刷新物化视图
		if(mviewIsExist(tablename, DBType.FASP) && mviewIsExist(tablename, DBType.BSI)){
			// When the name is a materialized view in both schemas, a complete refresh ('C') runs
			// on the target and true is returned.
			System.out.println(DicUtil.getNowTime() + "··········刷新[" + tablename + "]物化视图·········· ");
			bsDao.execute(" BEGIN DBMS_MVIEW.REFRESH('" + tablename.toUpperCase() + "','C'); END; ");
			return true;
		}
	    //基础库中对象作为物化视图存在，业务库中不存在,则建立物化对象依赖的基表，然后建立物化视图
		if(mviewIsExist(tablename, DBType.FASP)){
			// When it exists only on the platform side, its base tables are created on the target
			// if missing, then the view DDL is replayed and the entry marked synced; if it is a
			// view in neither place the method returns false and does nothing.
			System.out.println(DicUtil.getNowTime() + "··········同步[" + tablename + "]物化视图·········· ");
			//获取当前物化视图依赖的所有表名
			String sql = "select distinct(t.referenced_name) as relationObj from dba_dependencies t where t.name='" + tablename + "' " +
	        		" and t.referenced_type='TABLE' and t.referenced_name<>'" + tablename + "' and t.owner=user ";
			List<Map<String, Object>> relationObjList = faspDao.queryForList(sql);
			List<String> tbs = new ArrayList<String>();
			if(relationObjList!=null && relationObjList.size()>0){
				for (Map<String, Object> map : relationObjList) {
					tbs.add(map.get("relationObj").toString());
				}
	        }
			//判断业务库中物化视图依赖的表是否存在,不存在先进行创建
			for (String tb : tbs) {
				if(!tableIsExist(tb, DBType.BSI)){
					System.out.println(DicUtil.getNowTime() + "··········创建[" + tablename + "]物化视图依赖基表[" + tb + "]·········· ");
					bsDao.execute(getTableDDL(tb));
					// Index DDL is applied as one batch on bsDao.
					bsDao.batchUpdate(getIndexDDL(tb));
				}
			}
			//进行基表同步后，执行脚本建立物化视图
			System.out.println(DicUtil.getNowTime() + "··········创建[" + tablename + "]物化视图·········· ");
			// With no owner argument, dbms_metadata reads the current user's view.
			sql = " select  dbms_metadata.get_ddl('MATERIALIZED_VIEW','" + tablename + "') as materialized_view_ddl from dual ";
	        Map<String, Object> materialized_View_Map = faspDao.queryForMap(sql);
	        String materialized_view_ddl = materialized_View_Map.get("materialized_view_ddl").toString();
	        materialized_view_ddl = materialized_view_ddl.replace("\""+this.fasp_user+"\"", "\""+this.bsi_user+"\"").
					replace("\""+this.fasp_tablespace+"\"","\""+this.bsi_tablespace+"\"");
	        bsDao.execute(materialized_view_ddl);

	        faspDao.execute(" update fasp_t_syncapp set dataflag='0', issync='1' where dssysflag = '1' " +
					" and appid='" + this.bsAppId + "' and dsid = '" + tablename + "'  ");
	        return true;
		}
		return false;
	}

	/**
     * 同步前校验
     * @param appid 业务系统id
     * @param dsids 需要同步的数据集
     * @return Map
     { "value" : "true/false",   校验过程是否通过
       "msg" : "msg" }          校验结果提示信息
     * @throws AppException
     */
	@Override
	public Map<String, Object> verificationBefore(String appid, List<String> dsids) throws AppException{
		// Runs SYNC_DS_Check_Trigger_All for the app on the platform before any check, so it runs
		// even when validation later fails.
		faspDao.getJdbcTemplate().update(" begin SYNC_DS_Check_Trigger_All(?); end;", new Object[] {appid});

		Map<String, Object> msgMap = new HashMap<String, Object>();
		// dbRelation requires exactly one data-source link for the app.
		if (!dbRelation(appid)) {
			msgMap.put("value", "false");
			msgMap.put("msg", "没有为业务系统设置关联数据源!");
			System.out.println("··········没有为业务系统[" + appid + "]设置关联数据源!··········");
			return msgMap;
		}

		CommonJdbcDaoSupport checkDao = this.bsDao;
		// Reuses bsDao only when it is bound to this appid; otherwise a separate DAO is built for
		// the check, and bsDao and bsAppId stay unchanged.
		if (checkDao == null || !appid.equals(this.bsAppId)) {
			Map<String, Object> map = faspDao.queryForMap(DB_SQL, new Object[] {appid});
			DataSourceDTO d = bsDataSourceService.findDataSourceByGuid(map.get("guid").toString());
			checkDao = DataSourceFactory.getDataSource(d).getDao();
		}


		// Pending entries only; a non-empty dsids list adds a bound IN list, for example [a, b]
		// gives "and dsid in (?,?)" with parameters [appid, a, b].
		String sql = " select * from fasp_t_syncapp  where appid= ? and issync = '0' ";
		String whereSql = "";
		List<Object> params = new ArrayList<Object>();
		params.add(appid);
		if (dsids != null && dsids.size() > 0) {
			String dsidStr = "";
			for (String dsid : dsids) {
				dsidStr += "?,";
				params.add(dsid);
			}
			dsidStr = dsidStr.substring(0,dsidStr.length()-1);
			whereSql += " and dsid in (" + dsidStr + ") ";
		}
		List<Map<String, Object>> tblist = faspDao.queryForList(sql + whereSql, params.toArray());

		List<Object> allTables = new ArrayList<Object>();
		List<Object> dsTables = new ArrayList<Object>();
		List<Object> sysTables = new ArrayList<Object>();
		//物化视图集合，之后不为其添加dbversion触发器
		List<Object> mviews = new ArrayList<Object>();

		StringBuffer bsExistTablesStr = new StringBuffer();

		// Element entries become P#FASP_T_PUP plus the data-set code, and system entries use dsid
		// directly.
		for (Map<String, Object> m : tblist) {
			if ("0".equals(m.get("dssysflag").toString())) {
				DataSetDTO dto = null;
				String dsId = m.get("dsid").toString();
				//加入对单位要素的同步支持
				if (dsId.equals("AGENCY")) {
					dto =dataSetService.getDataSetByElementCode("AGENCY");
				} else {
					dto = dataSetService.getDataSetByGuid(dsId);
				}
				dsTables.add("P#FASP_T_PUP" + dto.getCode());
			}
			if ("1".equals(m.get("dssysflag").toString())) {
				sysTables.add(m.get("dsid"));
			}
		}

		allTables.addAll(sysTables);
		allTables.addAll(dsTables);

		for (Object table : allTables) {
			String _sql = "";

			// Looks in the target for an object of the same kind as on the platform (materialized
			// view or table), by the name as given.
			if(mviewIsExist(table.toString(), DBType.FASP)){
				mviews.add(table);
				_sql = " select mview_name as obj_name from user_mviews where mview_name='" + table + "' ";
			}else{
				_sql = " select table_name as obj_name from user_tables where table_name='" + table + "' ";
			}


			List<Map<String , Object>> list = checkDao.queryForList(_sql);
			Map<String , Object> tm = new HashMap<String , Object>();
			if(list!= null && list.size()>0){
				tm = list.get(0);
			}
			if (tm != null && tm.get("obj_name") != null) {
				// Builds the list of clashing names, such as ,[T1],[T2], that goes into the
				// message.
				bsExistTablesStr.append(",["+table+"]");
			}
		}

		//目标库中已有同名对象则校验不通过
		if (-1 != bsExistTablesStr.indexOf("[")) {

			msgMap.put("value", "false");
	        msgMap.put("msg", "目标库["+appid+"]中存在要同步的对象"+bsExistTablesStr.toString());

			System.out.println("··········目标库["+appid+"]中存在要同步的对象"+bsExistTablesStr.toString()+
					"··········");
			return msgMap;
		}

		//物化视图不添加dbversion触发器
		Iterator<Object> it = sysTables.iterator();
		Object current = "";
		while(it.hasNext()){
			current = it.next();
			if(mviews.contains(current.toString())){
				it.remove();
			}
		}

		if(sysTables.size() > 0){
			// Triggers are added only after the target was found free of every listed object.
			addTriggerDbversion(sysTables);
		}

		// Marks the link as checked, which makes the app visible to getApp and so to syncDsForce.
		faspDao.getJdbcTemplate().update("update fasp_t_sync_datasource set issync ='1' where appid=?", new Object[] {appid});

		msgMap.put("value", "true");
		msgMap.put("msg", "同步前校验通过!");
		return msgMap;
	}

	/**
     * 查看业务系统与数据源关联关系，
     * @param appid
     * @return
     */
	public boolean dbRelation(String appid) {
		// Returns true only for exactly one link; zero links or more than one give false, and a
		// null count counts as zero.
		String sql = " select count(*) from fasp_t_sync_datasource where appid=? ";
		Integer result = faspDao.getJdbcTemplate().queryForObject(sql, new Object[] {appid}, Integer.class);
		int count = result == null ? 0 : result.intValue();
		if (count == 1) {
			return true;
		}
		return false;
	}

	/**
     * 为需要同步的表添加dbversion字段的同步增量机制， dbversion 随变动自动更新
     * @param tables
     */
	public void addTriggerDbversion(List<Object> tables) {
		// Calls SYNC_TRIGGER_DBVERSION_ADD on the platform side once per table; it maintains the
		// dbversion column that the window queries filter on.
		for (Object object : tables) {
			faspDao.execute("begin SYNC_TRIGGER_DBVERSION_ADD('"+object+"'); end;");
		}
	}

	/**
     * 刷新物化对象,遍历物化视图集合进行刷新
     * @throws AppException
     */
	public void refreshMview() throws AppException{
		// Runs a complete refresh on the target for each queued name, then empties the list; the
		// list is static, so names queued through any instance are refreshed here.
		if(mviews.size()>0){
			for (String mview_name : mviews) {
				System.out.println(DicUtil.getNowTime() + "··········刷新[" + mview_name + "]物化视图·········· ");
				bsDao.execute(" BEGIN DBMS_MVIEW.REFRESH('" + mview_name + "','C'); END; ");
			}
			mviews.clear();
		}
	}

	/**
     * 添加物化对象，向物化对象集合中添加当前表依赖的物化视图
     */
	public void addMview(String tablename){
        //查询表依赖的物化视图
        String sql = " select distinct(mview_name) as mview_name from user_mview_detail_relations t " +
        		" where t.detailobj_name in('" + tablename + "') and t.owner=user ";
        // Finds the business-side materialized views that have this table as a detail object and
        // queues each name once, so the list never holds duplicates.
        List<Map<String, Object>> mviewList = bsDao.queryForList(sql);

		if(mviewList!=null && mviewList.size()>0){
			for (Map<String, Object> map : mviewList) {
				String mview_name = map.get("mview_name").toString();
				if (!mviews.contains(mview_name)) {
					mviews.add(mview_name);
				}
			}
        }
	}
}
