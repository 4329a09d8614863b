/*
 * Reads and writes the portal's message tables through one shared JDBC helper. Pending messages
 * live in portal_t_message, each user's read and unread copies in portal_t_messagerecord, and
 * per-user flags and reminder settings in portal_t_msgflag. Lists of message maps are saved or
 * deleted first as a single JDBC batch, and only when that batch reports failure are they retried
 * row by row, with the maps that still fail handed back to the caller. Record listings are pages
 * of 15 rows built from an Oracle rownum subquery, with optional keyword and date filters; keyword
 * hits are then wrapped in a highlight span. Most methods catch their own exceptions and fall back
 * to an empty list, an empty map, zero or "0".
 */
package gov.calridor.fasp2.portal.component.message;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.util.RandomGUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * <p>
 * 消息相关数据操纵层
 * </p>
 */

public class MsgDAO {

	/**
	 * Static so the anonymous ConnectionCallback classes below can log through MsgDAO.logger.
	 */
	private static Log logger = LogFactory.getLog(MsgDAO.class);
	/**
	 * Every query goes through this helper; the batch and transaction methods take its
	 * JdbcTemplate to get a raw Connection.
	 */
	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
	
    /**
     * 判断当前用户是否拥有未读消息
     * @param userid
     * @return
     */
	public String checkMsg(String userid) {

		// "0" stays the answer when the user has no flag row.
		String result = "0";

		try {
			String sql = "select *  from portal_t_msgflag where userid = ?";
			List list = dao.queryForList(sql, new String(userid));
			// Only the first matching row is read; a non-"0" count overrides the flag, e.g. flag 0
			// with count 3 gives "1", and flag null with count null gives "0".
			if (list.size() > 0) {
				Map map = (Map) list.get(0);
				result = map.get("flag") != null ? map.get("flag").toString()
						: "0";
				String count = map.get("count") != null ? map.get("count")
						.toString() : "0";
				if (!"0".equals(count))
					result = "1";
			}
		} catch (Exception e) {
			// A query failure is reported the same way as having no unread messages.
			return "0";
		}

		return result;
	}
 /**
  * 根据用户读取是否需要弹出提示信息
  * @param userid
  * @return
  */
	public String isPopupremind(String userid) {
		// Covers a missing row, a null column and a failed query alike.
		String result = "0";
		try {
			String sql = "select popupremind from portal_t_msgflag where userid = ?";
			List list = dao.queryForList(sql, new String(userid));
			if (list.size() > 0) {
				Map map = (Map) list.get(0);
				result = map.get("popupremind") != null ? map.get("popupremind")
						.toString()
						: "0";

			}
		} catch (Exception e) {
			result = "0";
		}

		return result;
	}

    /**
     * 根据用户id读取未读消息
     * @param userid
     * @return
     */
	public List findMessages(String userid) {
		List list = new ArrayList();
		try {
			StringBuffer sql = new StringBuffer();
			// Three branches are joined with union all. Types 0 and 3 join fasp_t_causer to turn
			// the sender guid into a name, so a sender without a user row drops the message; types
			// 1 and 2 reuse the raw senduser as sendname.
			sql.append("select t.*,t1.name sendname from portal_t_message t ,fasp_t_causer t1 where t.type = 0 and  t.acceptuser=?");
			// validatetime <= 0 means no expiry; otherwise the minutes since createtime (day
			// difference times 24*60) must be below validatetime. For example, a message created
			// 30 minutes ago with validatetime 60 is kept, and one created 90 minutes ago is
			// dropped. createtime must parse as yyyy-mm-dd hh24-mi-ss.
			sql.append(" and  t.senduser=t1.guid  and (validatetime <=0 or (validatetime >0 and to_number((sysdate - To_date(createtime, 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60) <  to_number(VALIDATETIME) ) )");
			sql.append(" union all ");
			sql.append("select t.*,t.senduser as sendname  from portal_t_message t where  t.type in(1,2) and t.acceptuser = ?");
			sql.append("  and (validatetime <= 0 or (validatetime > 0 and to_number((sysdate - To_date(createtime, 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60) < to_number(VALIDATETIME)))");
            sql.append(" union all ");
			sql.append("select t.*,t1.name sendname from portal_t_message t ,fasp_t_causer t1 where t.type = 3 and  t.acceptuser=?");
			// Type 3 also requires today's date text to lie between starttime and endtime,
			// compared as yyyy-mm-dd strings.
			sql.append(" and  t.senduser=t1.guid  and (validatetime <=0 or (validatetime >0 and to_number((sysdate - To_date(createtime, 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60) <  to_number(VALIDATETIME) ) ) and starttime <= to_char(sysdate,'yyyy-mm-dd') and endtime >= to_char(sysdate,'yyyy-mm-dd')");
			// The union has three placeholders, so userid is bound three times in order; a failure
			// leaves the empty list.
			list = dao.queryForList(sql.toString(), new Object[] { userid, userid, userid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

    /**
     * 保存消息
     * @param messagelist
     * @param system
     * @return
     */
	public List saveMessageList(final List messagelist, String system) {
		// Collects the maps that could not be saved; an empty result means every message was
		// stored.
		List failIds = new ArrayList();

		// The single batch is tried first; only when it reports false does the slower per-row pass
		// below run.
		boolean res = saveMessageByAll(messagelist, system);

		if (res)
			return failIds;
		// Fallback createtime for maps without one, in the format the validity SQL in findMessages
		// parses.
		Date date = new Date();
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sm.format(date);

		for (int i = 0; i < messagelist.size(); i++) {
			Map msgMap = (Map) messagelist.get(i);
			try {

				String Msid = msgMap.get("msid") != null ? msgMap.get("msid")
						.toString() : "";

				String senduser = msgMap.get("senduser") != null ? msgMap.get(
						"senduser").toString() : "";
				String acceptUser = msgMap.get("acceptuser") != null ? msgMap
						.get("acceptuser").toString() : "";
				// One row is written per recipient in the ";"-separated list, e.g. "u1;u2" gives
				// two inserts; an empty acceptuser still yields one row with an empty recipient.
				String[] acceptusers = acceptUser.split(";");
				String createtime = msgMap.get("createtime") != null ? msgMap
						.get("createtime").toString() : time;
				String content = msgMap.get("content") != null ? msgMap.get(
						"content").toString() : "";
				String linkName = msgMap.get("linkname") != null ? msgMap.get(
						"linkname").toString() : "";
				// Kept as text here, defaulting to "0" when missing or empty, so a non-numeric
				// type that broke the batch can still be passed to the database.
				String type = "0";
				if (msgMap.get("type") != null
						&& !"".equals(msgMap.get("type").toString())) {
					type = msgMap.get("type").toString();
				}
				String validatetime = msgMap.get("validatetime") != null ? msgMap
						.get("validatetime").toString()
						: "0";
				// itemid comes from a sequence and source is fixed to 0 in the SQL itself.
				String sqlwhere = "insert into portal_t_message(itemid,msid,type,createtime,linkname,senduser,acceptuser,content,validatetime,system,source) values(s_portalmessage.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)";
				// A failure on any recipient skips that map's remaining recipients and adds the
				// whole map to failIds.
				for (int j = 0; j < acceptusers.length; j++) {
					Object[] args = { Msid, type, createtime, linkName,
							senduser, acceptusers[j], content, validatetime,
							system };
					dao.update(sqlwhere, args);
				}
			} catch (Exception e) {
			    // 向调用方返回接口信息
                logger.error("消息保存接口调用失败",e);
				e.printStackTrace();
				// The original map is returned so the caller can see which message failed.
				failIds.add(msgMap);
			}

		}
		return failIds;
	}

	/**
	 * 同步方式保存信息
	 * @param messagelist
	 * @param system
	 * @return
	 */
	public boolean saveMessageByAll(final List messagelist, final String system) {
		// Holds the text "true" or "false", either returned by the callback or set by the catch,
		// and parsed into a boolean at the end.
		Object result = "true";

		try {

			result = dao.getJdbcTemplate().execute(new ConnectionCallback() {

				public Object doInConnection(Connection conn)
						throws SQLException, DataAccessException {
					String res = "true";
					String sqlwhere = "insert into portal_t_message(itemid,msid,type,createtime,linkname,senduser,acceptuser,content,validatetime,system,source) values(s_portal_message.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					PreparedStatement prest = conn.prepareStatement(sqlwhere);
					Date date = new Date();
					SimpleDateFormat sm = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = sm.format(date);

					// Every map and recipient goes into one batch on one statement. Parameters
					// other than 6 are set once per map and reused for each recipient's addBatch,
					// because a JDBC statement keeps its parameter values until they are set
					// again.
					for (int i = 0; i < messagelist.size(); i++) {
						Map msgMap = (Map) messagelist.get(i);
						String acceptUser = msgMap.get("acceptuser") != null ? msgMap
								.get("acceptuser").toString()
								: "";
						String[] acceptusers = acceptUser.split(";");

						String Msid = msgMap.get("msid") != null ? msgMap.get(
								"msid").toString() : "";
						String senduser = msgMap.get("senduser") != null ? msgMap
								.get("senduser").toString()
								: "";
						String createtime = msgMap.get("createtime") != null ? msgMap
								.get("createtime").toString()
								: time;
						String content = msgMap.get("content") != null ? msgMap
								.get("content").toString() : "";
						String linkName = msgMap.get("linkname") != null ? msgMap
								.get("linkname").toString()
								: "";
						int type = 0;
						if (msgMap.get("type") != null
								&& !"".equals(msgMap.get("type").toString())) {
							// Unlike the per-row path, type and validatetime are parsed as ints
							// here. A non-numeric value throws NumberFormatException out of the
							// callback, the outer catch turns it into false, and saveMessageList
							// then retries row by row.
							type = Integer.parseInt(msgMap.get("type")
									.toString());
						}
						int validatetime = msgMap.get("validatetime") != null ? Integer
								.parseInt(msgMap.get("validatetime").toString())
								: 0;

						prest.setString(1, Msid);
						prest.setInt(2, type);
						prest.setString(3, createtime);
						prest.setString(4, linkName);
						prest.setString(5, senduser);
						prest.setString(7, content);
						prest.setInt(8, validatetime);
						prest.setString(9, system);
						prest.setInt(10, 0);
						// e.g. acceptuser "u1;u2" adds two batch entries that differ only in
						// parameter 6.
						for (int j = 0; j < acceptusers.length; j++) {
							prest.setString(6, acceptusers[j]);
							prest.addBatch();
						}

					}
					// Only a failure of executeBatch itself becomes "false" with a rollback; the
					// statement is closed in either case.
					try {
						prest.executeBatch();
					} catch (SQLException e) {
                        MsgDAO.logger.error("消息保存接口调用失败",e);
						res = "false";
						conn.rollback();
					}finally{
						if(prest != null){
							prest.close();
						}
					}
					return res;
				}
			});
		} catch (Exception e) {
            MsgDAO.logger.error("消息保存接口调用失败",e);
			result = "false";
		}
		// Parses the "true" or "false" text back into a primitive boolean.
		return new Boolean(result.toString()).booleanValue();
	}

	/**
	 * 设置信息提示状态
	 * @param paralist
	 */
	public void updateuserstatus(List paralist) {
		try {
			List list = new ArrayList();
			String sql = "";
			// Each element is a user id string. A row whose flag is null or already "1" is left
			// alone, any other flag is set to 1, and a user without a row gets a new row with
			// popupremind and flag both 1. One shared try means a failure stops the loop for all
			// later users.
			for (int i = 0; i < paralist.size(); i++) {
				String acceptUser = (String) paralist.get(i);
				sql = "select flag  from  portal_t_msgflag where userid = ? ";
				list = dao.queryForList(sql, acceptUser);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					if (map.get("flag") == null
							|| map.get("flag").toString().equals("1"))
						continue;
					sql = "update  portal_t_msgflag set flag=1 where userid=?";
					dao.update(sql, new Object[] { acceptUser });
				} else {
					sql = "insert into portal_t_msgflag(userid,popupremind,flag)values(?,1,1)";
					dao.update(sql, new Object[] { acceptUser });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 删除消息
     * @param messageid
     * @param system
     * @return
     */
	public List DeleteMessage(List messageid, String system) {
		// Only maps without a usable msid are added here; a delete that fails is logged but not
		// added.
		List failIds = new ArrayList();

		// The batch delete is tried first; only a false result leads to the per-row pass.
		boolean res = deleteMessageAll(messageid, system);
		if (res)
			return failIds;
		try {
			for (int i = 0; i < messageid.size(); i++) {
				Map map = (Map) messageid.get(i);
				try {
					String msid = "";
					// The map value is compared with "" through equals, so only null or an empty
					// String counts as missing.
					if (map.get("msid") != null && !"".equals(map.get("msid"))) {
						msid = map.get("msid").toString();
					} else {
						failIds.add(map);
						continue;
					}
					// Deletes every row with that system and msid, which is every recipient's copy
					// of the message.
					String delSql = "delete portal_t_message where system = ? and msid = ? ";
					String[] delObj = { system, msid };
					dao.update(delSql, delObj);
				} catch (Exception e) {
                    // 向调用方返回接口信息
                    logger.error("消息删除接口调用失败",e);
				}
			}
			return failIds;
		} catch (Exception e) {
            logger.error("消息删除接口调用失败",e);
		}
		return failIds;
	}

	/**
	 * 同步方式删除消息
	 * @param messageid
	 * @param system
	 * @return
	 */
	public boolean deleteMessageAll(final List messageid, final String system) {
		Object result = "true";

		try {
			result = dao.getJdbcTemplate().execute(new ConnectionCallback() {

				public Object doInConnection(Connection conn)
						throws SQLException, DataAccessException {

					String res = "true";
					String sqlwhere = "delete portal_t_message where system = ? and msid = ? ";
					PreparedStatement prest = conn.prepareStatement(sqlwhere);
					// A map without msid sets res to "false", which makes DeleteMessage run its
					// per-row pass and report that map.
					for (int i = 0; i < messageid.size(); i++) {
						Map msgMap = (Map) messageid.get(i);
						String Msid = "";
						if (msgMap.get("msid") != null
								&& !"".equals(msgMap.get("msid")))
							Msid = msgMap.get("msid").toString();
						else {
							res = "false";
							prest.clearBatch();
							continue;
						}

						prest.setString(1, system);
						prest.setString(2, Msid);
						prest.addBatch();
					}
					// A batch failure is logged, reported as "false" and rolled back; the
					// statement is closed regardless.
					try {
						prest.executeBatch();
					} catch (SQLException e) {
						MsgDAO.logger.error("消息删除接口调用失败", e);
						res = "false";
						conn.rollback();
					} finally {
						prest.close();
					}
					return res;
				}

			});
		} catch (Exception e) {
			logger.error("消息删除接口调用失败", e);
			result = "false";
		}
		return new Boolean(result.toString()).booleanValue();
	}

    /**
     * 消息查询
     * @param messagelist
     * @param system
     * @return
     */
	public List FindMessages(List messagelist, String system) {
		List list = new ArrayList();
		try {
			// One "?," is added per usable msid while params starts with system, so the bind order
			// matches the SQL: system first, then each msid in list order.
			StringBuffer ids = new StringBuffer("");
			List params = new ArrayList();
			params.add(system);
			for (int i = 0; i < messagelist.size(); i++) {
				Map map = (Map) messagelist.get(i);
				String msid = "";
				if (map.get("msid") != null && !"".equals(map.get("msid"))) {
					msid = map.get("msid").toString();
					ids.append("?,");
					params.add(msid);
				} else
					continue;

			}

			// With no usable msid no query runs and the list stays empty; the trailing comma is
			// cut, e.g. "?,?," becomes "?,?".
			if (ids.length() > 0) {
				ids.setLength(ids.length() - 1);
				String sql = new StringBuilder(
						"select * from portal_t_message where system = ?")
						.append(" and msid in (")
						.append(ids.toString()).append(")").toString();
				list = dao.queryForList(sql, params.toArray());
			}
		} catch (Exception e) {
            logger.error("消息查询接口调用失败",e);
		}
		return list;
	}

    /**
     * 记录每次消息传输的时间
     * @param start
     * @param end
     * @param intervalue
     * @param returnvalue
     * @param method
     * @param system
     */
	public void addIMsgLog(final String start, final String end,
			final String intervalue, final String returnvalue,
			final String method, final String system) {
		try {
			// Writes one log row per call with a generated guid as logid; the statement is closed
			// in finally, and a failure is only logged, not passed on.
			dao.getJdbcTemplate().execute(new ConnectionCallback() {
				public Object doInConnection(Connection conn)
						throws SQLException, DataAccessException {
					String sqlwhere = "insert into  PORTAL_T_MSGINFCALLLOG (logid,intervalue,returnvalue,intertime,returntime,method,system) VALUES (?, ?, ?, ?, ?, ?, ?)";
					PreparedStatement prest = conn.prepareStatement(sqlwhere);
					try {
					prest.setString(1, RandomGUID.geneGuid());
					prest.setString(2, intervalue);
					prest.setString(3, returnvalue);
					prest.setString(4, start);
					prest.setString(5, end);
					prest.setString(6, method);
					prest.setString(7, system);
					prest.executeUpdate();
					} finally {
						prest.close();
					}
					return null;
				}
			});
		} catch (Exception e) {
            logger.error("消息接口日志保存失败",e);
		}
	}

    /**
     * 设置背景颜色
     * @param list
     * @param menuname
     * @return
     */
	public List addbackgroundcolor(List list, String menuname) {
		// Replacement text that wraps each match of menuname in a span with class replace.
		String oldmenuname = new StringBuilder("<span  class='replace'>")
				.append(menuname).append("</span>").toString();
		int count = list.size();
		for (int i = 0; i < count; i++)
			try {
				Map map = (Map) list.get(i);
				String tempname = map.get("content").toString();
				String tempuser = map.get("senduser").toString();
				// The first character is the flag prefix that the record queries build with
				// FLAG||content. It is cut off before highlighting and put back afterwards, and
				// qtip gets the text without prefix or markup. For example, "0report due" searched
				// for "report" gives qtip "report due" and content "0<span
				// class='replace'>report</span> due".
				String nameflag = tempname.substring(0, 1);
				tempname = tempname.substring(1);
				map.put("qtip", tempname);
				// replaceAll treats menuname as a regular expression, so regex metacharacters in
				// the search text change what matches.
				tempname = tempname.replaceAll(menuname, oldmenuname);
				tempuser = tempuser.replaceAll(menuname, oldmenuname);
				tempname = new StringBuilder(String.valueOf(nameflag)).append(
						tempname).toString();

				map.put("content", tempname);
				map.put("senduser", tempuser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return list;
	}

    /**
     * 读取未读消息
     * @param userid
	 * @param index 消息页码
     * @param config
     * @return
     */
	public List getMsgRecord(String userid, int index, Map config) {
		// flag 0 selects unread records.
		return findMsgRecord(userid, index, config, 0);
	}

    /**
     * 读取已读消息
     * @param userid
	 * @param index 消息页码
     * @param config 参数条件
     * @return
     */
	public List getHaveReadRecord(String userid, int index, Map config) {
		// flag 1 selects read records.
		return findMsgRecord(userid, index, config, 1);
	}

	/**
	 * 读取消息
	 * @param userid
	 * @param index 消息页码
	 * @param config 参数条件
	 * @param flag 标志位，0为取未读消息，1为取已读消息
	 * @return
	 */
	public List findMsgRecord(String userid, int index, Map config, int flag) {
		List list = new ArrayList();
		String sql = "";
		try {
			String menuname = (String) config.get("menuname");
			String starttime = (String) config.get("start");
			String endtime = (String) config.get("end");
			// Pages are 15 rows and index is 1-based, e.g. index 1 covers rn 1..15 and index 3
			// covers rn 31..45.
			int begin = (index - 1) * 15 + 1;
			int end = index * 15;
			// rownum is assigned in the middle query after the inner query has been ordered, so
			// the outer filter cuts a window from the sorted rows; flag is an int appended as
			// text.
			StringBuffer sql1 = new StringBuffer(
					"select * from ("
							+ "select a.*,rownum rn from"
							+ "("
							+ "select CREATETIME,type,LINKNAME,itemid,FLAG||content as content ,senduser,followup,source from portal_t_messagerecord t where flag=")
					.append(flag);
			List params = new ArrayList();
			sql1.append(" and  t.acceptuser=?");
			params.add(userid);
			if (menuname != null && !"".equals(menuname)) {
				// The same %term% is bound twice, once for content and once for senduser.
				sql1.append(" and (content like ? or senduser like ?)");
				params.add("%" + menuname + "%");
				params.add("%" + menuname + "%");
			}
			if (starttime != null && !"".equals(starttime)) {
				sql1.append(" and createtime>=?");
				params.add(starttime);

			}
			if (endtime != null && !"".equals(endtime)) {
				// The end date is extended to the end of that day, so "yyyy-mm-dd" becomes
				// "yyyy-mm-dd 23:59:59" and the text comparison includes the whole day.
				endtime += " 23:59:59";
				sql1.append(" and createtime<=?");
				params.add(endtime);
			}
			// Rows are ordered by flag, then newest first.
			sql1.append(" order by flag").append(", createtime desc)");
			sql1.append("a) where rn>=").append(begin).append("and rn<=").append(end);

			sql = sql1.toString();
			list = dao.queryForList(sql, params.toArray());
			// Highlighting runs only when a search term was given and something matched.
			if (!(menuname == null || "".equals(menuname)) && list.size() > 0) {
				list = addbackgroundcolor(list, menuname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

    /**
     * 查询进行中消息
     * @param userid
	 * @param index 消息页码
     * @param config 参数条件
     * @return
     */
	public List getfollowupRecord(String userid, int index, Map config) {
		List list = new ArrayList();
		String sql = "";
		try {
			String menuname = (String) config.get("menuname");
			String starttime = (String) config.get("start");
			String endtime = (String) config.get("end");
			// Same 15-row paging and filters as findMsgRecord, but rows are selected by followup=1
			// whatever their flag is.
			int begin = (index - 1) * 15 + 1;
			int end = index * 15;
			StringBuffer sql1 = new StringBuffer(
					"select * from ("
							+ "select a.*,rownum rn from"
							+ "("
							+ "select CREATETIME,type,LINKNAME,itemid,FLAG||content as content ,senduser,followup,source from portal_t_messagerecord t where followup=1 and  t.acceptuser=?");
			List params = new ArrayList();
			params.add(userid);
			if (menuname != null && !"".equals(menuname)) {
				sql1.append(" and (content like ? or senduser like ?)");
				params.add("%" + menuname + "%");
				params.add("%" + menuname + "%");
			}
			if (starttime != null && !"".equals(starttime)) {
				sql1.append(" and createtime>=?");
				params.add(starttime);

			}
			if (endtime != null && !"".equals(endtime)) {
				endtime += " 23:59:59";
				sql1.append(" and createtime<=?");
				params.add(endtime);
			}
			sql1.append(" order by flag").append(", createtime desc)");
			sql1.append("a) where rn>=").append(begin).append("and rn<=").append(end);

			sql = sql1.toString();
			list = dao.queryForList(sql, params.toArray());
			if (!(menuname == null || "".equals(menuname)) && list.size() > 0) {
				list = addbackgroundcolor(list, menuname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取消息总数
	 * @param userid
	 * @param config
	 * @param flag
	 * @return
	 */
	public int getallMsgRecord(String userid, Map config, int flag) {

		String s = (String) config.get("menuname");
		String s1 = (String) config.get("start");
		String s2 = (String) config.get("end");

		StringBuffer sql = new StringBuffer();
		// flag 2 means follow-up records; any other value is matched against the flag column. The
		// total is the size of the fetched row list, and a query failure is not caught here.
		if (flag == 2) {
			sql.append("select * from portal_t_messagerecord t where followup = 1 and t.acceptuser=?");
		} else {
			sql.append("select * from portal_t_messagerecord t where flag=").append(flag);
			sql.append(" and t.acceptuser=?");
		}

		List list = dao.queryForList(sql.toString(), new Object[] { userid });
		return list.size();
	}

	/**
	 * 获取消息数量
	 * @param userid
	 * @param flag
	 * @return
	 */
	public int getMessageCount(String userid, int flag) {
		StringBuffer sql = new StringBuffer();
		sql.append("select count(*) from portal_t_messagerecord t where  t.acceptuser=?");
		// Uses the same flag convention as getallMsgRecord but counts with count(*); any failure
		// returns 0.
		if (flag == 2) {
			sql.append(" and  followup=1");
		} else {
			sql.append(" and  flag=").append(flag);
		}
		int count = 0;
		try {
			count = ((Integer) dao.getJdbcTemplate().queryForObject(sql.toString(),
					new Object[] { userid }, Integer.class)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

    /**
     * 设置消息的进行中状态
     * @param config 参数条件
     */
	public void followup(HashMap config) {
		try {
			// itemid is bound as an Integer, so a non-numeric id or a missing key throws, is
			// caught, and no update happens.
			String id = config.get("itemid").toString();
			String followup = config.get("followup").toString();
			String sql = "update portal_t_messagerecord set followup = ? where itemid = ?";
			Object[] args = { followup, new Integer(id) };
			dao.update(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 删除用户消息(表:portal_t_messagerecord)
     * @param ids 消息ID。格式：11,22,222
     */
	public void delMsgRecord(String ids) {
		// e.g. "11, 22" becomes "in (?,?)" bound to "11" and "22" after trimming; exceptions reach
		// the caller.
		String[] idArray = ids.split(",");
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[idArray.length];
		for (int i = 0; i < idArray.length; i++) {
			marks.append(i > 0 ? ",?" : "?");
			args[i] = idArray[i].trim();
		}
		String sql = new StringBuilder(
				"delete from portal_t_messagerecord where itemid in (")
				.append(marks).append(")").toString();
		dao
				.update(sql, args);
	}
	
	/**
	 * 删除表portal_t_message中type不为1的消息记录
	 * @param msgList
	 * @param userid
	 */
    public void delAllMessage(final List msgList,final String userid) {
        dao.getJdbcTemplate().execute(new ConnectionCallback() {
            public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    // Auto-commit is turned off so all deletes commit together. An SQLException
                    // rolls the work back and is rethrown, and auto-commit is switched back on in
                    // finally whatever the outcome.
                    conn.setAutoCommit(false);
                    PreparedStatement prest = null;
                    try {
                    String sqlwhere = "delete portal_t_message where  acceptuser = ? and itemid = ? ";
                    prest = conn.prepareStatement(sqlwhere);
                    for(int i=0;i<msgList.size();i++){
                        Map msgMap = (Map)msgList.get(i);
                        String type = msgMap.get("type") != null ? msgMap.get("type").toString() : "";
                        //除公告以外，均操作
                        if(!"1".equalsIgnoreCase(type)) {
                            String itemid = msgMap.get("itemid") != null ? msgMap.get("itemid").toString() : "";
                            prest.setString(1, userid);
                            prest.setString(2, itemid);
                            prest.addBatch();
                        }
                    }
                    prest.executeBatch();
                    conn.commit();
                    } catch (SQLException e) {
                        conn.rollback();
                        throw e;
                    } finally {
                        if (prest != null) {
                            prest.close();
                        }
                        conn.setAutoCommit(true);
                    }
                return null;
            }
        });    
    }
	

    /**
	 * 将未阅的消息保存到备份表(表:portal_t_messagerecord)中
     * @param userid
     * @param msgList
     */
	public void saveAllMessage(String userid,List msgList) {
		try {
			for(int i=0;i<msgList.size();i++){
				Map map = (Map)msgList.get(i);
				
				String itemid = map.get("itemid") != null ? map.get("itemid").toString() : "";
				String sqlwhere = new StringBuilder("select ").append("count(*) from")
				.append(" portal_t_messagerecord where itemid=?")
				.append(" and acceptuser=?").toString();
				
				// Inserts only when no record exists for this itemid and user, so saving the same
				// list twice adds no duplicates.
				int count = ((Integer) dao.getJdbcTemplate().queryForObject(sqlwhere,
						new Object[] { itemid, userid }, Integer.class)).intValue();
				if(count <= 0) {
					String system = map.get("system") != null ? map.get("system").toString() : "";
					// The senduser column is filled from the sendname key, which findMessages
					// produces; new rows get flag 0, meaning unread. One failure stops the rest of
					// the list.
					String sendname = map.get("sendname") != null ? map.get("sendname").toString() : "";
					String createtime = map.get("createtime") != null ? map.get("createtime").toString() : "";
	
					String type = map.get("type") != null ? map.get("type").toString() : "0";
					String linkname = map.get("linkname") != null ? map.get("linkname").toString() : "";
					String content = map.get("content") != null ? map.get("content").toString() : "";
					if(!"".equals(linkname)) {
						linkname = linkname.replaceAll("'", "''");
					}
					String source = map.get("source") != null ? map.get("source").toString() : "";
					String sql = "insert into portal_t_messagerecord (itemid,acceptuser,linkname,content,createtime,flag,type,senduser,system,source) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					Object[] args = { itemid, new String(userid), linkname,
							content, createtime, new Integer(0), type,
							sendname, system, source };
					
					dao.update(sql, args);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 将已阅的消息保存到备份表(表:portal_t_messagerecord)
	 * @param userid
	 * @param config
	 */
	public void saveMessageRecord(String userid, HashMap config) {
		try {
			
			String itemid = config.get("itemid") != null ? config.get("itemid").toString() : "";
            String system = config.get("system") != null ? config.get("system").toString() : "";
			String sendname = config.get("sendname") != null ? config.get("sendname").toString() : "";
			String createtime = config.get("createtime") != null ? config.get("createtime").toString() : "";
			String type = config.get("type") != null ? config.get("type").toString() : "0";
			String linkname = config.get("linkname") != null ? config.get("linkname").toString() : "";
			String content = config.get("content") != null ? config.get("content").toString() : "";
			// 解决 '单引号的问题
			if(!"".equals(linkname) && !"null".equals(linkname))
				linkname = linkname.replaceAll("'", "''");
			else
				linkname = "";
			//标识消息来源 0-消息，1-IM消息
			String source = config.get("source") != null ? config.get("source").toString() : "";

			// 先删除itemid相同的数据
			String sql = "delete  portal_t_messagerecord where itemid= ? ";
			// Deletes any record with this itemid for any user before inserting it again with flag
			// 1, so the message ends up as a single read record.
			dao.update(sql, itemid);
			sql = "insert into portal_t_messagerecord (itemid,acceptuser,linkname,content,createtime,flag,type,senduser,system,source) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			Object[] args = { itemid, new String(userid), linkname, content,
					createtime, new Integer(1), type,
					sendname, system, source };
			dao.update(sql, args);
			// Messages whose source is "1" are also marked read in portal_t_messageInterface.
			if("1".equals(source)) {
				updateIMsg(itemid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除用户的某条消息(表:portal_t_message)
	 * @param itemid
	 * @param userid
	 */
	public void delmsg(String itemid, String userid) {
		String sql = "delete  portal_t_message where itemid= ? and acceptuser= ? ";
		Object[] args = { itemid, new String(userid) };
		try {
			dao.update(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置消息已阅
	 * 
	 * @param id
	 * @param source 消息来源
	 */
	public void updatestatus(String id, String source) {
		// Exceptions are not caught; with source "1" the interface row is updated as well.
		String sql = "update  portal_t_messagerecord  set flag = 1 where itemid  = ? ";
		Object[] args = { id };
		dao.update(sql, args);
		
		if("1".equals(source)) {
			updateIMsg(id);
		}
	}
	
	/**
	 * 修改IM消息为已读
	 * @param id
	 */
	public void updateIMsg(String id) {
		// Sets msgstatus to 1, the read state, for this itemid.
		String sql = "update  portal_t_messageInterface  set msgstatus = 1 where itemid  = ? ";
		Object[] args = { id };
		dao.update(sql, args);
	}
	
	/**
	 * 更新用户是否有新消息标志
	 * 
	 * @param userid
	 */
	public void checkUserMsg(int userid) {
		try {
			int flag = 0;
			// flag becomes 1 if any pending message exists for the user, otherwise 0. Only an
			// existing flag row is updated; no row is inserted.
			String sqlWhere = new StringBuilder(
					"select * from portal_t_message where acceptuser=").append(
					userid).toString();
			List lst = dao.queryForList(sqlWhere);
			if (lst.size() > 0) {
				flag = 1;
			}
			
			String sql = "update portal_t_msgflag set flag= ? where userid= ? ";
			Object[] args = { new Integer(flag), new Integer(userid) };
			
			dao.update(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取消息提醒相关设置
	 * 
	 * @param userid
	 * @return
	 */
	public Map getSetUp(String userid) {
		String sql = "select * from portal_t_msgflag where userid=?";
		// Returns the first row as a column-keyed map, or an empty map when there is no row or the
		// query fails.
		Map map = new HashMap();
		try {
			List list = dao.queryForList(sql, new Object[] { userid });
			if (list.size() > 0) {
				map = (Map) list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}

	/**
	 * 保存消息提醒设置
	 * 
	 * @param userid
	 * @param para
	 */
	public void saveSetUp(String userid, HashMap para) {
		try {
			
			// The popup setting is read from the key "taskremide".
			String popupremind = (String) para.get("taskremide");
			String frequency = (String) para.get("frequency");
			String warnLine = (String) para.get("warnLine");
			String sql = "select * from portal_t_msgflag where userid=?";
			List lst = dao.queryForList(sql, new Object[] { userid });
			Object[] args;
			// A new row starts with flag 0; an existing row only has warnLine and popupremind
			// changed.
			if (lst.size() == 0) {
				sql = "insert into portal_t_msgflag (userid,flag,popupremind,warnLine) values(?, ?, ?, ?)";
				args = new Object[] { new String(userid), new Integer(0),
						popupremind , warnLine};
				dao.update(sql, args);
			} else {
				sql = "update portal_t_msgflag set warnLine= ? , popupremind = ? where userid= ?";
				args = new Object[] { warnLine ,popupremind, new String(userid) };
				dao.update(sql, args);
			}
			// 保存消息刷新的间隔时间
			if(frequency != null && !"".equals(frequency)) {
				// Appending "000" multiplies the numeric text by 1000, e.g. "30" becomes "30000".
				// The setting row is keyed only by paramcode, so it applies to everyone, not just
				// this user.
				frequency = frequency + "000";	
				sql = "update t_pubsystemset set paramdata = ? where paramcode = 'portal_messagerefresh'";
				dao.update(sql, new Object[] { frequency });
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询备份的消息条数及颜色预警条数
	 * @param userid
	 * @return
	 */
	public Map warnToclear(String userid) {
		// Cross-joins the user's record count with the user's WARNLINE. A user without a flag row
		// yields no row and thus an empty map.
		StringBuffer sql = new StringBuffer("select a.count,b.WARNLINE  from (select count(0) as count from portal_t_messagerecord where acceptuser=?");
		sql.append(")a,(select WARNLINE from portal_t_msgflag where USERID=?");
		sql.append(")b");
		Map map = new HashMap();
		try {
			List list = dao.queryForList(sql.toString(), new Object[] { userid, userid });
			if (list.size() > 0) {
				map = (Map) list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return map;		
	}
	/**
	 * 清理预警条数外的消息
	 * @param userid
	 * @param count
	 */
	public void clearMsg(String userid,int count) {
		// Deletes the oldest non-follow-up records above 800, e.g. a count of 1000 removes the 200
		// oldest. A count of 800 or less gives rn<=0 or below, which matches nothing because
		// rownum starts at 1.
		count = count - 800;
		StringBuffer sql = new StringBuffer();
		sql.append("delete  portal_t_messagerecord where itemid in (select itemid  from (select itemid ,rownum rn from ( ");
		sql.append("select itemid from portal_t_messagerecord where acceptuser = ?");
		sql.append(" and (followup=0 or followup is null) order by createtime )) where rn >= 0 and rn<=").append(count).append(")");	
		try {
			dao.update(sql.toString(), new Object[] { userid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自动清除超过指定天数的消息
	 */
	public void autoCleanMsg() {
		try {
			//清理已阅2天以上和未阅10天以上的消息
			StringBuffer sql = new StringBuffer();
			// Deletes through an inline view that keeps follow-up records out. Read records at
			// least 2 whole days old and unread ones at least 10 days old are removed, with age
			// measured as truncated days since createtime.
			sql.append("delete (select itemid ,flag,trunc(sysdate-To_date(createtime,'yyyy-mm-dd hh24-mi-ss'))subdate from portal_t_messagerecord where ");
			sql.append(" followup=0  or followup is null )where (subdate>=2 and flag=1)or (subdate>=10 and flag=0)");
			dao.execute(sql.toString());
			//清除消息内容表中10天以及超过有效时间的消息
			StringBuffer sql3 = new StringBuffer();
			// Removes pending messages older than 10 days or past their validatetime in minutes,
			// using the same check as findMessages; this runs only if the first delete succeeded,
			// since both share one try.
			sql3.append("delete portal_t_message where trunc(sysdate-To_date(createtime,'yyyy-mm-dd hh24-mi-ss'))>=10 or (validatetime >0 and (sysdate-To_date(createtime,'yyyy-mm-dd hh24-mi-ss'))*24*60　> validatetime )");
			dao.execute(sql3.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
