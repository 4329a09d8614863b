/*
 * Reads and writes rows of t_cafuncrightlog and reads live function rights by role.
 * createFuncRightLog inserts one row through JDBC on the session's connection inside a Hibernate
 * callback. findFuncRightLog and findPrevLogId run SQL through the inherited executeQuery helper.
 * findFuncRightByRole flushes the session first. For a shared role (type 1) it gathers the rights
 * of the roles listed in its subroleid and returns copies relabelled with the shared role's id.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FuncRightLogDAO extends CommonHibernateDAOSupport implements
		IFuncRightLogDAO {

	/**
	 * 角色赋予日志存档数据插入，sql预处理模式
	 */
	private final static String SQL_INSERT_FUNCRIGHTLOG = "insert into "
			+ "t_cafuncrightlog"
			+ " (logsubid, logid, prevlogid, funcrightid, createdate, remark,"
			+ " roleid, funcid, ruleid, ruleclsid, minor) values "
			+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	
	/**
	 * 取得上一版本日志ID
	 */
	private final static String SQL_SELECT_FUNCRIGHTLOG_PREVLOGID = "select max(logid) logid from "
			+ "t_cafuncrightlog" + " where roleid=?";

	/**
	 * 取得角色赋予日志档案状态
	 */
	private final static String SQL_SELECT_FUNCRIGHTLOG_BY_ROLEID = "select * from "
			+ "t_cafuncrightlog"
			+ " where roleid=? "
			+ " and logid=? order by funcid";
	
	/**
	 * @param funcRightLog
	 *            角色赋予日志档案信息
	 * @return void
	 */
	public void createFuncRightLog(final FuncRightLogDTO funcRightLog) {
		// The callback hands over the Hibernate session, so the insert runs on that session's own
		// JDBC connection.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn
						.prepareStatement(SQL_INSERT_FUNCRIGHTLOG);
				ps.setInt(1, funcRightLog.getLogsubid());// 日志子ID
				ps.setInt(2, funcRightLog.getLogid());// 日志ID
				ps.setInt(3, funcRightLog.getPrevlogid());// 前一日志ID
				ps.setInt(4, funcRightLog.getFuncrightid());
				// 设定道／功能授予处理日期
				ps.setDate(
						5,
						funcRightLog.getCreatedate() == null ? null
								: new java.sql.Date(funcRightLog.getCreatedate()
										.getTime()));
				ps.setString(6, funcRightLog.getRemark());
				// 设定所属角色ＩＤ
				ps.setInt(7,
						funcRightLog.getRoleid() == null ? 0 :funcRightLog.getRoleid().intValue());
				// Null roleid, funcid and ruleid are written as 0 rather than SQL NULL, so a read
				// of the log row cannot tell 0 from missing.
				ps.setInt(8,
						funcRightLog.getFuncid() == null ? 0 :funcRightLog.getFuncid().intValue());
				ps.setInt(9,
						funcRightLog.getRuleid() == null ? 0 :funcRightLog.getRuleid().intValue());
				ps.setInt(10, funcRightLog.getRuleclsid());
				// 设定该笔功能赋予是否允许次级角色使用
				ps.setBoolean(11, funcRightLog.isMinor());
				
				ps.executeUpdate();
				ps.close();

				return null;
			}
		});
	}

	/**
	 * Parameters are added as strings in roleid, logid order to match the two placeholders; the
	 * empty FuncRightLogDTO is passed as the row type for the result.
	 */
	public List findFuncRightLog(int logid, int roleid) {
		List params = new ArrayList();
		params.add(roleid + "");
		params.add(logid + "");
		return executeQuery(SQL_SELECT_FUNCRIGHTLOG_BY_ROLEID, params,
				new FuncRightLogDTO());
	}

	/**
	 * Returns the highest logid logged for the role, or 0 when no row comes back or max(logid) is
	 * null; the row map's "logid" value is cast to String, so a value of "42" yields 42.
	 */
	public int findPrevLogId(int roleid) {
		List params = new ArrayList();
		params.add(new Integer(roleid));
		List list = executeQuery(SQL_SELECT_FUNCRIGHTLOG_PREVLOGID, params);
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			HashMap hm = (HashMap) list.get(0);
			String prev = (String) hm.get("logid");
			if (prev == null) {
				return 0;
			} else {
				return Integer.parseInt(prev);
			}
		}
	}

	public List findFuncRightByRole(RoleDTO role) {
		// Flushes pending session changes first so the HQL queries below read them.
		super.flush();
		if (role == null) {
			return new ArrayList();
		}
		if (role.getType() != null && role.getType().intValue() == 1) {
			// 共享角色赋予信息，需要根据共享角色赋予角色的功能信息来确定
			if (!StringUtils.isEmpty(role.getSubroleid())){
				String hql = "from FuncRightDTO d where d.roleid in (:roleids) order by d.funcrightid";
				// subroleid is a comma-separated id list; blank tokens are dropped, so " 5, ,9"
				// gives [5, 9], while a string of only commas yields no ids and an empty result.
				List roleids = parseRoleIds(role.getSubroleid());
				if (roleids.isEmpty()) {
					return new ArrayList();
				}
				List result = new ArrayList();
				List list = getHibernateTemplate().findByNamedParam(hql,
						"roleids", roleids);
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					FuncRightDTO funcRight = (FuncRightDTO) iter.next();
					// Each match is copied into a new DTO that carries the shared role's id in
					// place of the source role's, so the loaded entities themselves are not
					// changed; funcrightid stays the source row's id.
					FuncRightDTO newFuncRight = new FuncRightDTO();
					newFuncRight.setRoleid(new Integer(role.getRoleid()));
					newFuncRight.setCreatedate(funcRight.getCreatedate());
					newFuncRight.setFuncid(funcRight.getFuncid());
					newFuncRight.setFuncrightid(funcRight.getFuncrightid());
					newFuncRight.setMinor(funcRight.isMinor());
					newFuncRight.setRemark(funcRight.getRemark());
					newFuncRight.setRuleclsid(funcRight.getRuleclsid());
					newFuncRight.setRuleid(funcRight.getRuleid());
					result.add(newFuncRight);
				}
				return result;
			}else{
				return new ArrayList();
			}

		} else {
			// 比较简单的hibernate查分角色下的信息，可以使用
			String hql = "from FuncRightDTO d where d.roleid = "
				+ role.getRoleid() + " order by d.funcrightid";
			// The role id is concatenated into the HQL; rows come back ordered by funcrightid.
			return getHibernateTemplate().find(hql);
		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException on any non-blank token that is not an integer,
	 * which aborts the whole lookup.
	 */
	private static List parseRoleIds(String subroleid) {
		List ids = new ArrayList();
		String[] tokens = subroleid.split(",");
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if (token.length() > 0) {
				ids.add(Integer.valueOf(token));
			}
		}
		return ids;
	}
}
