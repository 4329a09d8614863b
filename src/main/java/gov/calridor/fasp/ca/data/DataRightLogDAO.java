/*
 * Records and reads audit copies of data-right settings. DataRightLogDTO rows go to
 * t_cadatarightlog and DataRightSubLogDTO rows go to t_cadatarightsublog, through plain JDBC on
 * the Hibernate session's connection. The reads map result rows back into those DTO types. Sub-log
 * entries chain by prevlogid, which findPrevLogId takes from the highest logsubid already stored
 * for a drsid. Lookups join the logs with user, role, business-log and scope-rule tables to add
 * display names, while the last two methods query current DataRightDTO rows by user or role
 * through HQL.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Database access for data-right change logs; the helpers execute, executeQuery, findPageBySqlWDto
 * and flush are inherited from CommonHibernateDAOSupport.
 */
public class DataRightLogDAO extends CommonHibernateDAOSupport
        implements IDataRightLogDAO {

    // 插入数据规则修改日志
    private static final String SQL_INSERT_DATARIGHTLOG = "insert into t_cadatarightlog (logsubid, logid, prevlogid, datarightid, createdate, remark, accreditid, userid, roleid, ruleid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    // 根据用户id查询数据规则修改日志
    private static final String SQL_SELECT_DATARIGHTLOG_BY_USERID = "select l.*,u.code usercode,u.name username,r.code rolecode,r.name rolename from t_cadatarightlog l,t_causer u,t_carole r  where l.userid=u.userid and l.roleid=r.roleid and l.userid=? and l.logid=? order by r.code";

    // 插入数据规则修改日志——规则修改
    private static final String SQL_INSERT_DATARIGHTSUBLOG = "insert into t_cadatarightsublog (logsubid, logid, prevlogid, drsid, roleid, userid, funcid, ruleid, accreditid, allfunc, alluser) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    // 查询系统日志数据规则日志
    private static final String SQL_DATARIGHTSUBLOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,drs.*,rm.scoperulename as rulename from t_pubbusinesslog l,t_cadatarightsublog drs,t_ruscopemain rm where drs.ruleid=rm.scoperuleid and l.logid=drs.logid)";

    // 根据日志id查询数据规则日志——规则修改
    private static final String SQL_SELECT_DATARIGHTSUBLOG_BY_LOGSUBID = "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,drs.*,rm.scoperulename as rulename from t_cadatarightsublog drs,t_pubbusinesslog l,t_ruscopemain rm where drs.ruleid=rm.scoperuleid and l.logid=drs.logid and drs.logsubid=?";

    // 查询drsid的前一个logsubid
    private static final String SQL_SELECT_DATARIGHTSUBLOG_PREVLOGID = "select max(logsubid) logsubid from t_cadatarightsublog where drsid=? ";

    /**
     * 建立数据规则修改日志
     * 
     * @param dataRightLog DataRightLogDTO
     */
    public void createDataRightLog(final DataRightLogDTO dataRightLog) {
        // The insert runs inside a HibernateCallback so that it uses the JDBC connection of the
        // current Hibernate session.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn
                        .prepareStatement(SQL_INSERT_DATARIGHTLOG);
                // Parameters are bound in the column order of SQL_INSERT_DATARIGHTLOG; logsubid,
                // logid, prevlogid and datarightid are primitive ints and are written as given.
                ps.setInt(1, dataRightLog.getLogsubid());
                ps.setInt(2, dataRightLog.getLogid());
                ps.setInt(3, dataRightLog.getPrevlogid());
                ps.setInt(4, dataRightLog.getDatarightid());
                // A null createdate is bound as SQL NULL; otherwise the java.util.Date is
                // converted to java.sql.Date from its millisecond value.
                ps.setDate(5, dataRightLog.getCreatedate() == null ? null
                        : new Date(dataRightLog.getCreatedate().getTime()));
                ps.setString(6, dataRightLog.getRemark());
                // Nullable Integer ids (accreditid, userid, roleid, ruleid) are written as 0
                // instead of NULL, so a DTO with userid null stores userid 0.
                ps.setInt(7, dataRightLog.getAccreditid() == null ? 0
                        : dataRightLog.getAccreditid().intValue());
                ps.setInt(8, dataRightLog.getUserid() == null ? 0 : dataRightLog
                        .getUserid().intValue());
                ps.setInt(9, dataRightLog.getRoleid() == null ? 0 : dataRightLog
                        .getRoleid().intValue());
                ps.setInt(10, dataRightLog.getRuleid() == null ? 0
                        : dataRightLog.getRuleid().intValue());
                // The statement is closed after the update; the callback returns null because
                // nothing is read back.
                ps.executeUpdate();
                ps.close();
                return null;
            }
        });
    }

    /**
     * 建立数据规则修改日志——规则修改
     * 
     * @param dataRightSubLog DataRightSubLogDTO
     */
    public void createDataRightSubLog(final DataRightSubLogDTO dataRightSubLog) {
        // Same pattern as createDataRightLog, binding the eleven columns of
        // SQL_INSERT_DATARIGHTSUBLOG in order.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn
                        .prepareStatement(SQL_INSERT_DATARIGHTSUBLOG);
                ps.setInt(1, dataRightSubLog.getLogsubid());
                ps.setInt(2, dataRightSubLog.getLogid());
                ps.setInt(3, dataRightSubLog.getPrevlogid());
                ps.setInt(4, dataRightSubLog.getDrsid());
                // Null role, user, function, rule and accredit ids are stored as 0.
                ps.setInt(5, dataRightSubLog.getRoleid() == null ? 0
                        : dataRightSubLog.getRoleid().intValue());
                ps.setInt(6, dataRightSubLog.getUserid() == null ? 0
                        : dataRightSubLog.getUserid().intValue());
                ps.setInt(7, dataRightSubLog.getFuncid() == null ? 0
                        : dataRightSubLog.getFuncid().intValue());
                ps.setInt(8, dataRightSubLog.getRuleid() == null ? 0
                        : dataRightSubLog.getRuleid().intValue());
                ps.setInt(9, dataRightSubLog.getAccreditid() == null ? 0
                        : dataRightSubLog.getAccreditid().intValue());
                // The two flags are bound with setBoolean, so the JDBC driver decides how true and
                // false map onto the column type.
                ps.setBoolean(10, dataRightSubLog.isAllfunc());
                ps.setBoolean(11, dataRightSubLog.isAlluser());
                ps.executeUpdate();
                ps.close();
                return null;
            }
        });
    }

    /**
     * 分页查询数据规则日志——规则修改
     * 
     * @param keySearch String
     * @param page PaginationDTO
     * @return PaginationDTO
     */
    public PaginationDTO findDataRightSubLog(String keySearch,
            PaginationDTO page) {
        // Paged search over the parenthesized SQL_DATARIGHTSUBLOGVIEW subquery, which joins each
        // sub-log row to its business-log entry by logid and to its scope rule by ruleid;
        // keySearch and page pass through unchanged, with logsubid as the column argument and an
        // empty DataRightSubLogDTO as the row mapper.
        return super.findPageBySqlWDto(null, keySearch, page,
                SQL_DATARIGHTSUBLOGVIEW, "logsubid", new DataRightSubLogDTO());
    }

    /**
     * 根据log id查询数据规则日志——规则修改
     * 
     * @param logsubid int
     * @return DataRightSubLogDTO
     */
    public DataRightSubLogDTO findDataRightSubLog(int logsubid) {
        // The id goes in as a string parameter; the first mapped row is returned, or null when no
        // sub-log, business-log and scope-rule rows join for that logsubid.
        List params = new ArrayList();
        params.add(logsubid + "");
        List drsLogList = executeQuery(SQL_SELECT_DATARIGHTSUBLOG_BY_LOGSUBID,
                params, new DataRightSubLogDTO());
        if (drsLogList != null && drsLogList.size() > 0) {
            return (DataRightSubLogDTO) drsLogList.get(0);
        }
        return null;
    }

    /**
     * 根据drsid，把最大的logsubid作为prevlogid返回
     * 
     * @param drsid int
     * @return int
     */
    public int findPrevLogId(int drsid) {
        // The query asks for max(logsubid) among sub-log rows with this drsid.
        List params = new ArrayList();
        params.add(new Integer(drsid));
        List list = executeQuery(SQL_SELECT_DATARIGHTSUBLOG_PREVLOGID, params);
        // An empty result list gives 0.
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            // The row is read as a HashMap keyed by the column alias logsubid, with its value
            // taken as a String; a max over no matching rows yields NULL, which also gives 0.
            // Example: stored logsubids 3 and 7 for the drsid give "7", returned as 7.
            HashMap hm = (HashMap) list.get(0);
            String prev = (String) hm.get("logsubid");
            if (prev == null) {
                return 0;
            } else {
                return Integer.parseInt(prev);
            }
        }
    }

    /**
     * 根据log id查询数据规则日志
     * 
     * @param logid int
     * @param userid int
     * @return List
     */
    public List findDataRightLog(int logid, int userid) {
        // userid is added before logid because the SQL places l.userid=? ahead of l.logid=?, the
        // reverse of this method's parameter order; swapping them would match the wrong rows.
        List params = new ArrayList();
        params.add(userid + "");
        params.add(logid + "");
        // The inner joins with t_causer and t_carole drop log rows whose userid or roleid has no
        // matching user or role; results are ordered by role code and mapped by DataRightLogDTO,
        // which reads the usercode, username, rolecode and rolename aliases.
        return executeQuery(SQL_SELECT_DATARIGHTLOG_BY_USERID, params,
                new DataRightLogDTO());
    }

    /**
     * 通过Hibernate从数据库中根据userid得到对应的数据规则ID和规则值
     * 
     * @param userid int
     * @return List
     */
    public List findDataRightByUserId(int userid) {
        // flush is called first so that pending changes in the session reach the database before
        // this HQL reads DataRightDTO rows; the int id is concatenated into the query and rows are
        // ordered by datarightid.
        flush();
        String hql = "from DataRightDTO d where d.userid = " + userid
                + " order by d.datarightid";
        return getHibernateTemplate().find(hql);
    }

    /**
     * 通过Hibernate从数据库中根据roleid得到对应的数据规则ID和规则值
     * 
     * @param roleid int
     * @return List
     */
    public List findDataRightByRoleId(int roleid) {
        // Same as findDataRightByUserId, but filtered on roleid.
        super.flush();
        String hql = "from DataRightDTO d where d.roleid = " + roleid
                + " order by d.datarightid";
        return getHibernateTemplate().find(hql);
    }
}
