/*
 * Runs a timer-driven sync that pulls changed data sets and system tables for each business system
 * through the sync service. The timer entry calls the no-argument execute, which makes sure the
 * fasp_t_syncApp table exists. For each app it then verifies the app, advances the app's synctime
 * in fasp_t_sync_datasource and selects rows in the window between the old and new times. Each row
 * goes to syncDs or syncSys. The map-taking execute instead syncs a caller-chosen set of dsids for
 * one app, with only a lower time bound. In both paths openSynBS gates checkFun, isFirstSync, the
 * sync calls and afterSyncDo.
 */
package gov.calridor.fasp2.dic.timer;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.synds.impl.SynDataSetServiceImpl;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.timer.ITimerExecute;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @function 数据源同步
 */
public class DicDSSync implements Serializable, ITimerExecute {

	private static final long serialVersionUID = 1L;
	private static Log logger = LogFactory.getLog(DicDSSync.class);
	/*
	 * 注入synDSServivce
	 */
	SynDataSetServiceImpl synDSServivce = (SynDataSetServiceImpl) ServiceFactory
			.getBean("fasp2.dic.synds.service");
	/*
	 * 注入faspDao
	 */
	DataSetDaoSupport faspDao = (DataSetDaoSupport) ServiceFactory
			.getBean("fasp2.dic.dataset.dao.datasetdaosupport");

	/**
	 * The guid is ignored. AppException is printed and swallowed so the timer call returns
	 * normally, while unchecked exceptions still propagate.
	 */
	@Override
	public void execute(String guid) {
		try {
			this.execute();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 数据源同步主函数
	 * </pre>
	 * @param syncMap 每个业务系统同步的信息
	 * <pre>
	 * 格式如下：
	 * key:appid+","+appName
	 * value:[{数据集信息1},{数据集信息2},{数据集信息3}......]
	 * {数据集信息1}
	 *      [
	 *      {lastTime：最后同步时间},
	 *      {dsid:数据集标识},
	 *      {thisTime：本次同步时间},
	 *      {appid:业务系统标识},
	 *      {remark:描述},
	 *      {pks:主键},
	 *      {addFlag:新增标识},
	 *      {dataFlag:是否刷新数据标识},
	 *      {dssysFlag:同步类型标识},
	 *      {dsguid:数据集uuid}
	 *      ]
	 * </pre>
	 * @throws AppException
	 */
	public void execute(Map<String, List<Map<String, Object>>> syncMap)
			throws AppException {
		// The loop keeps only the last key, so the map must hold exactly one key of the form
		// "appid,appName". For example, "A01,财政" gives appid "A01" and appName "财政". A key without
		// a comma makes split[1] throw.
		Set<String> keySet = syncMap.keySet();
		String key = "";
		String appid = "";
		String appName = "";
		for (String keyItem : keySet) {
			key = keyItem;
		}
		String[] split = key.split(",");
		appid = split[0];
		appName = split[1];
		// One "?" is appended per entry, so three entries give "?,?,?," and the trim below yields
		// "?,?,?". The list must be non-empty, since an empty string would make substring(0,-1)
		// throw.
		List<String> dsids = new ArrayList<String>();
		String dsidList = "";
		for(Map<String,Object>map:syncMap.get(key)){
			String dsid = map.get("dsid").toString();
			dsids.add(dsid);
			dsidList +="?,";
		}
		//去掉dsidList最后一个逗号
		dsidList = dsidList.substring(0,dsidList.length()-1);
		if (synDSServivce.openSynBS(appid)) {
			synDSServivce.checkFun();
			// 读取业务系统最后一次同步的时间
			Object lastTime = faspDao
					.queryForObject(
							" select synctime from fasp_t_sync_datasource where appid= '"
									+ quoteLiteral(appid) + "' ", java.sql.Timestamp.class);
			// When the app has no synctime yet, it is stamped with the database time. The local
			// lastTime stays null, so "dbversion >= null" matches nothing and only issync='0' rows
			// are selected. Unlike recordTime, an existing synctime is not advanced here.
			if (lastTime == null) {
				faspDao.execute(" update fasp_t_sync_datasource set synctime=systimestamp  where appid= '"
						+ quoteLiteral(appid) + "' ");
			}
			// A first sync hands the whole app to synFirst and ignores the requested dsids.
			if (synDSServivce.isFirstSync()) {
				logger.info(appName + "[" + appid + "]业务系统第一次同步。");
				System.out.println(DicUtil.getNowTime() + appName + "["
						+ appid + "]业务系统第一次同步。");
				synDSServivce.synFirst(appid);
			} else {
				List<Map<String, Object>> syncList = this.getSyncListByDsid(appid, dsidList, dsids, lastTime);
				List<Map<String, Object>> syncDsList = new ArrayList<Map<String,Object>>();//针对业务要素类型数据集的同步
				List<Map<String, Object>> syncSysList = new ArrayList<Map<String,Object>>();//针对系统表类型数据集的同步
				if(syncList!=null){
					for(Map<String, Object> smap : syncList){
						// Only the string "0" marks a business-element data set. Any other flag
						// value, including null, is routed to the system-table list.
						if("0".equals(smap.get("dssysflag"))){
							syncDsList.add(smap);
						}else{
							syncSysList.add(smap);
						}
					}
				}
				
				logger.info(appName + "[" + appid + "]业务系统同步业务要素开始。");
				if (syncDsList.size() > 0) {
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统同步业务要素开始··········");
					for (Map<String, Object> syncDsMap : syncDsList) {
						// A lastTime already on the row is kept; otherwise the app-level time is
						// used.
						if(syncDsMap.get("lastTime")!=null){
							syncDsMap.put("lastTime", syncDsMap.get("lastTime"));
						}else{
							syncDsMap.put("lastTime", lastTime);
						}

						// A null thisTime means no upper bound is passed to syncDs, unlike the
						// timed path.
						syncDsMap.put("thisTime",null);
						syncDsMap.put("dsguid", syncDsMap.get("dsid"));
						synDSServivce.syncDs(syncDsMap);
						// In this path the materialized view is refreshed after every data set,
						// not once after the loop.
						synDSServivce.refreshMview();
					}
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统同步业务要素结束。");
				} else {
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统没有要同步的业务要素··········");
				}
				
				if (syncSysList.size() > 0) {
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统同步系统表开始··········");
					for(Map<String, Object> syncSysMap: syncSysList){
						if(syncSysMap.get("lastTime")!=null){
							syncSysMap.put("lastTime", syncSysMap.get("lastTime"));
						}else{
							syncSysMap.put("lastTime", lastTime);
						}
						syncSysMap.put("lastTime", syncSysMap.get("lastTime"));
						syncSysMap.put("thisTime", null);
						// For system tables the dsid doubles as the table name given to syncSys.
						syncSysMap.put("tablename", syncSysMap.get("dsid"));
						// 同步系统表
						synDSServivce.syncSys(syncSysMap);
					}
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统同步系统表结束··········");
				} else {
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统没有要同步的系统表··········");
				}
			}
			// afterSyncDo runs after both the first-sync and incremental branches, but only when
			// openSynBS returned true.
			synDSServivce.afterSyncDo();
		}
		System.out.println(DicUtil.getNowTime() + appName + "["
				+ appid + "]业务系统同步结束。");
	}

	/*
	 * 数据源同步主函数
	 */
	public void execute() throws AppException {
		// The table check must come first, because the later window queries read fasp_t_syncapp.
		this.checkCondition();
		Map<String, Object> appMap = synDSServivce.getApp();
		Set<String> appids = appMap.keySet();// 获得业务系统标识
		if (appids == null || appids.size() == 0) {
			logger.info("没有业务系统数据被启动！");
			System.out.println(DicUtil.getNowTime() + "没有业务系统数据被启动！");
			return;
		}
		for (String appid : appids) {
			//同步前验证数据库连接及jsp页面
			Map<String, Object> msgMap = new HashMap<String, Object>();
			msgMap = synDSServivce.verificationBefore(appid, null);
			// Apps that fail verification are skipped before recordTime, so their synctime is not
			// advanced.
			if("false".equals(msgMap.get("value"))){
				continue;
			}
			// The synctime is moved forward before any syncing, so the next run starts from this
			// run's thisTime.
			Map<String, Object> timeMap = this.recordTime(appid);
			// 读取业务系统最后一次同步的时间
			Object lastTime = timeMap.get("lastTime");
			// 读取业务系统本次同步的时间
			Object thisTime = timeMap.get("thisTime");
			String appName = appMap.get(appid).toString();// 获得业务系统名称
			if (synDSServivce.openSynBS(appid)) {
				synDSServivce.checkFun();
				if (synDSServivce.isFirstSync()) {
					logger.info(appName + "[" + appid + "]业务系统第一次同步业务要素。");
					System.out.println(DicUtil.getNowTime() + appName + "["
							+ appid + "]业务系统第一次同步。");
					synDSServivce.synFirst(appid);
				} else {
					logger.info(appName + "[" + appid + "]业务系统同步业务要素开始。");
					// The window is half-open: with lastTime 10:00 and thisTime 11:00, a row at
					// 10:30 is taken and a row at 11:00 waits for the next run.
					List<Map<String, Object>> syncDsList = this.getSyncDsList(appid, lastTime, thisTime);
					if (syncDsList != null && syncDsList.size() > 0) {
						System.out.println(DicUtil.getNowTime() + appName + "["
								+ appid + "]业务系统同步业务要素开始··········");
						for (Map<String, Object> syncDsMap : syncDsList) {
							syncDsMap.put("lastTime", lastTime);
							syncDsMap.put("thisTime", thisTime);
							syncDsMap.put("dsguid", syncDsMap.get("dsid"));
							synDSServivce.syncDs(syncDsMap);
						}
						// Here the view is refreshed once after all data sets of the app.
						synDSServivce.refreshMview();
						System.out.println(DicUtil.getNowTime() + appName + "["
								+ appid + "]业务系统同步业务要素结束。");
					} else {
						System.out.println(DicUtil.getNowTime() + appName + "["
								+ appid + "]业务系统没有要同步的业务要素··········");
					}
					
					List<Map<String, Object>> syncSysList = this.getSyncSysList(appid, lastTime, thisTime);
					if (syncSysList != null && syncSysList.size() > 0) {
						System.out.println(DicUtil.getNowTime() + appName + "["
								+ appid + "]业务系统同步系统表开始··········");
						for(Map<String, Object> syncSysMap: syncSysList){
							syncSysMap.put("lastTime", lastTime);
							syncSysMap.put("thisTime", thisTime);
							syncSysMap.put("tablename", syncSysMap.get("dsid"));
							// 同步系统表
							synDSServivce.syncSys(syncSysMap);
						}
						System.out.println(DicUtil.getNowTime() + appName + "["
								+ appid + "]业务系统同步系统表结束··········");
					} else {
						System.out.println(DicUtil.getNowTime() + appName + "["
								+ appid + "]业务系统没有要同步的系统表··········");
					}
				}
				synDSServivce.afterSyncDo();
			}
			System.out.println(DicUtil.getNowTime() + appName + "["
					+ appid + "]业务系统同步结束。");
		}
	}

	/**
	 * 
	 * <pre>
	 * 获取某次同步过程中需要同步的数据集的集合
	 * </pre>
	 *
	 * @param appid
	 * @param lastTime
	 * @param thisTime
	 * @return
	 */
	private List<Map<String, Object>> getSyncDsList(String appid, Object lastTime,
			Object thisTime) {
		// Rows with dssysflag '0' are taken when dbversion falls in [lastTime, thisTime) or issync
		// is '0'. If lastTime is null, the range test fails and only issync='0' rows match.
		return faspDao
				.queryForList(
						" select * from fasp_t_syncapp where appid = ? "
								+ " and dssysflag = '0' and ( (dbversion >= ? and dbversion < ?) or issync = '0' ) ",
						new Object[] { appid, lastTime, thisTime});
	}

	/**
	 * 
	 * <pre>
	 * 获取某次同步过程中需要同步的系统表的集合
	 * 
	 * </pre>
	 *
	 * @param appid
	 * @param lastTime
	 * @param thisTime
	 * @return
	 */
	private List<Map<String, Object>> getSyncSysList(String appid, Object lastTime,
			Object thisTime) {
		// This is the same window test as getSyncDsList, restricted to dssysflag '1'.
		return faspDao
				.queryForList(
						" select * from fasp_t_syncapp where appid = ? "
								+ " and dssysflag = '1' and ( (dbversion >= ? and dbversion < ?) or issync = '0' ) ",
						new Object[] { appid, lastTime, thisTime });
	}
	/**
	 * 
	 * <pre>
	 * 获取需要同步的数据集的集合
	 * </pre>
	 * @param appid 业务系统id
	 * @param placeholders 数据集id的占位符列表
	 * @param dsids 同步数据集id列表
	 * @param lastTime 上次同步时间
	 * @return 需要同步的信息
	 */
	private List<Map<String, Object>> getSyncListByDsid(String appid,String placeholders,List<String> dsids,Object lastTime) {
		// The bind order must match the placeholders. For appid A and dsids [d1,d2], the args are
		// [A,d1,d2,lastTime] for "appid = ? and dsid in(?,?) and dbversion >= ?".
		List<Object> args = new ArrayList<Object>();
		args.add(appid);
		args.addAll(dsids);
		args.add(lastTime);
		return faspDao
				.queryForList(
						" select * from fasp_t_syncapp where appid = ? "
								+ " and dsid in( "+placeholders+" )  and ( (dbversion >= ?) or issync = '0' ) ",
						args.toArray());
	}
	/**
	 * 
	 * <pre>
	 * 记录同步时间
	 * </pre>
	 *
	 * @param appid
	 * @return
	 */
	private Map<String,Object> recordTime(String appid) {
		Map<String,Object> timeMap = new HashMap<String, Object>();
		Object lastTime = faspDao
				.queryForObject(
						" select synctime from fasp_t_sync_datasource where appid= '"
								+ quoteLiteral(appid) + "' ", java.sql.Timestamp.class);
		// Read, update and re-read makes thisTime the database's systimestamp rather than the JVM
		// clock. lastTime is whatever value was stored before, possibly null.
		faspDao.execute(" update fasp_t_sync_datasource set synctime=systimestamp  where appid= '"
				+ quoteLiteral(appid) + "' ");

		Object thisTime = faspDao
				.queryForObject(
						" select synctime from fasp_t_sync_datasource where appid= '"
								+ quoteLiteral(appid) + "' ", java.sql.Timestamp.class);
		timeMap.put("lastTime", lastTime);
		timeMap.put("thisTime", thisTime);
		return timeMap;
	}

	/**
	 * 将值转义为SQL字符串字面量的内容（单引号成对）
	 */
	private static String quoteLiteral(String value) {
		// Single quotes are doubled, so "O'B" becomes "O''B" inside the quoted literal. A null
		// input returns null, which string concatenation renders as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 
	 * <pre>
	 * 检查同步表fasp_t_syncApp是否存在，不存在则创建
	 * 
	 * </pre>
	 */
	private void checkCondition() {
		// Oracle's user_tables stores unquoted identifiers in upper case, so the mixed-case name
		// in the create statement is found here as FASP_T_SYNCAPP.
		String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
		if (faspDao.queryForInt(sql) == 0) {
			// dbversion defaults to systimestamp, so new rows carry their insert time and fall
			// into the next sync window.
			faspDao.execute(" create table fasp_t_syncApp( "
					+ "  \tappid varchar2(32), " + "  \tdsid varchar2(32), "
					+ "  \tdbversion timestamp(6) default systimestamp, "
					+ "  \tdataflag char(1), " + "   dssysflag char(1), "
					+ "   pks varchar2(200), " + "   issync char(1) " + "  ) ");
		}
	}
}
