/*
 * Builds and runs SQL against FASP_T_SCHEDULERINIT, the scheduled-job table, and also reads
 * application ids and names from fw_t_sysapp. Statements are assembled as strings, and each value
 * goes through escapeLiteral before it is placed inside single quotes. Status is stored as "0" or
 * "1"; the update methods accept the labels 停用 and 启用 and rewrite them in the caller's map. Both
 * saveUpdateDatas methods and both delete methods report failures as -1 instead of throwing.
 */
package gov.calridor.fasp2.fw.timer.schedulerinit.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 初始化定时任务配置dao
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SchedulerInitDao extends Fasp2DaoSupport {
	/**
	 * 初始化定时任务表名
	 */
	private static final String SCHEDULERINFTABLE = "FASP_T_SCHEDULERINIT";
	/**
	 * 获取需要执行job列表
	 * @return
	 */
	public List getInitList() {
		List list = new ArrayList();
		// Only enabled rows (status '1') are returned, with just the four columns a timer
		// registration needs.
		String sql=" select t.guid,t.beanid,t.cronexpression,t.appid from fasp_t_schedulerinit t where t.status='1'";
		list = this.queryForList(sql);
		return list;
	}
	
	/**
	 * 获取全部列表
	 * @return
	 */
	public List getAllTimer() {
		// Returns every column of every row, whatever its status.
		String sql = "SELECT t.* FROM FASP_T_SCHEDULERINIT t ";
		return this.queryForList(sql);
	}
	
	/**
	 * 获取所有appid
	 * @return
	 */
	public List getAllAppid() {
		String sql = "SELECT t.appid,t.appname FROM fw_t_sysapp t ";
		List list = new ArrayList();
		list = this.queryForList(sql);
		return list;
	}
	
	
	/**
	 * 新增行
	 * 
	 * @param addData
	 *            新增行
	 * @return int
	 * @throws AppException
	 */
	public int saveAddDatas(Map addData) throws AppException {
		// Inserted rows always start with status '1', and the map's cron key goes to the
		// cronexpression column. Errors from execute are not caught here, and 1 is returned
		// whenever execute returns.
		StringBuffer sql = new StringBuffer(
				"insert into FASP_T_SCHEDULERINIT (guid,beanid,cronexpression,appid,status)" +
				" values(");
		sql.append("'" + escapeLiteral(addData.get("guid")) + "', ");
		sql.append("'" + escapeLiteral(addData.get("beanid")) + "', ");
		sql.append("'" + escapeLiteral(addData.get("cron")) + "', ");
		sql.append("'" + escapeLiteral(addData.get("appid")) + "', ");
		sql.append("'" + "1" + "'");
		sql.append(")");
		this.execute(sql.toString());

		return 1;
	}

	/**
	 * 保存新增
	 * 
	 * @param addDatas
	 * @return @throws AppException
	 */
	public int saveAddDatas(List<Map> addDatas) throws AppException {
		// Column mapping is left to the inherited saveAll; 1 is returned whenever it does not
		// throw.
		this.saveAll(addDatas, SCHEDULERINFTABLE);
		return 1;
	}

	/**
	 * 批量保存修改信息
	 * 
	 * @param updateDatas
	 * @return
	 * @throws AppException
	 */
	public int saveUpdateDatas(List<Map> updateDatas) throws AppException {
		try {
			List sqls = new ArrayList();
			Map updateData;
			for (int i = 0; i < updateDatas.size(); i++) {
				// Each list element holds its row under "nowData". One update per row is built,
				// and all of them are sent together by batchUpdate, so any exception gives -1 for
				// the whole list.
				updateData = (Map) updateDatas.get(i).get("nowData");
				StringBuffer sql = new StringBuffer(
						"update FASP_T_SCHEDULERINIT set ");
				sql.append("beanid" + "='" + escapeLiteral(updateData.get("beanid")) + "', ");
				sql.append("cronexpression" + "='" + escapeLiteral(updateData.get("cron"))
						+ "', ");
				sql.append("appid" + "='" + escapeLiteral(updateData.get("appid")) + "', ");
				if("停用".equals(updateData.get("status").toString())){
					updateData.put("status", "0");
				}else if("启用".equals(updateData.get("status").toString())){
					updateData.put("status", "1");
				}
				sql.append("status" + "='" + escapeLiteral(updateData.get("status")) + "'");
				sql.append("  where guid" + "='" + escapeLiteral(updateData.get("guid"))
						+ "'");
				sqls.add(sql.toString());
			}
			this.batchUpdate(sqls);
			return 1;
		} catch (Exception e) {
			return  -1;
		}
	}

	/**
	 * 修改单行
	 * 
	 * @param updateData
	 *            修改的行
	 * @return int
	 * @throws AppException
	 */
	public int saveUpdateDatas(Map updateData) throws AppException {
		// Errors are reported as -1, not thrown; SchedulerInitComponent.saveUpdateData then
		// returns false and leaves the timer as it is.
		try {
			StringBuffer sql = new StringBuffer(
					"update FASP_T_SCHEDULERINIT set ");
			sql.append("beanid" + "='" + escapeLiteral(updateData.get("beanid")) + "', ");
			sql.append("cronexpression" + "='" + escapeLiteral(updateData.get("cron")) + "', ");
			sql.append("appid" + "='" + escapeLiteral(updateData.get("appid")) + "', ");
			// The label is rewritten in the caller's map itself, so the caller sees "0" or "1"
			// afterwards. Any other status value is written unchanged.
			if("停用".equals(updateData.get("status").toString())){
				updateData.put("status", "0");
			}else if("启用".equals(updateData.get("status").toString())){
				updateData.put("status", "1");
			}
			sql.append("status" + "='" + escapeLiteral(updateData.get("status")) + "'");
			sql.append("  where guid" + "='" + escapeLiteral(updateData.get("guid")) + "'");
			this.execute(sql.toString());
			return 1;
		} catch (Exception e) {
			return  -1;
		}
	}

	/**
	 * 删除单行
	 * 
	 * @param guid
	 *            要删除的guid值
	 * @return int
	 * @throws AppException
	 */
	public int deleDataByGuid(String guid) throws AppException {
		try {
			StringBuffer sql = new StringBuffer("delete from  " + SCHEDULERINFTABLE);
			// The guid is trimmed before matching; a null guid throws inside the try and is
			// reported as -1.
			sql.append("  where guid ='" + escapeLiteral(guid.trim()) + "'");
			this.execute(sql.toString());
			return 1;
		} catch (Exception e) {
			return  -1;
		}
	}

	/**
	 * 删除多行
	 * 
	 * @param removeData
	 *            要删除的行
	 * @return int
	 * @throws AppException
	 */
	public int saveRemoveDatas(List<Map<String, Object>> removeData)
			throws AppException {
		try {
			StringBuffer sql = new StringBuffer("delete from  " + SCHEDULERINFTABLE);
			sql.append("  where guid in (");
			for (int i = 0; i < removeData.size(); i++) {
				Map m = removeData.get(i);
				String guid = (String) m.get("guid");
				sql.append("'" + escapeLiteral(guid) + "', ");
			}
			// Removes the comma after the last guid but keeps its space, so "in ('a', 'b', "
			// becomes "in ('a', 'b' " before ")" is added. With an empty list, lastIndexOf gives
			// -1, delete throws and -1 is returned.
			sql.delete(sql.lastIndexOf(","), sql.length() - 1);
			sql.append(")");
			this.execute(sql.toString());
			return 1;
		} catch (Exception e) {
			return  -1;
		}
	}

	/**
	 * 更新状态
	 * 
	 * @param timerDto
	 *            修改的行
	 * @return int
	 * @throws AppException
	 */
	public int updateStatus(Map timerDto) throws AppException {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE FASP_T_SCHEDULERINIT T SET T.STATUS='");
		// The status passed in is the current one, and the row is set to its opposite: 启用 or "1"
		// becomes '0', and 停用 or "0" becomes '1'.
		String oldStatus = timerDto.get("status").toString();
		String guid = escapeLiteral(timerDto.get("guid").toString());
		if ("启用".equals(oldStatus) || "1".equals(oldStatus)) {
			sql.append("0" + "' WHERE T.GUID='" + guid + "'");
		} else if ("停用".equals(oldStatus) || "0".equals(oldStatus)) {
			sql.append("1" + "' WHERE T.GUID='" + guid + "'");
		}
		this.execute(sql.toString());
		return 1;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(Object value) {
		// Doubles each single quote so the value stays inside its literal, e.g. it's becomes
		// it''s. A null value is written as the text null, since String.valueOf returns "null".
		return String.valueOf(value).replace("'", "''");
	}
}
