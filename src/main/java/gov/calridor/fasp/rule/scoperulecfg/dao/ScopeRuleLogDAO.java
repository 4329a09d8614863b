/*
 * Writes and reads a four-level log of scope-rule changes: a main row, its sub rows, each sub's
 * item rows and each item's base-value rows. The write path starts at createScopeRuleLog, which
 * inserts the main row and then walks the nested sets depth-first, inserting each child right
 * after its parent in its own callback. The read path starts at findScopeRuleLog(int), loads the
 * main row joined to t_pubbusinesslog, then rebuilds each level's set by querying the child table
 * on the parent's id plus the shared logid. findPrevLogId returns the highest logsubid recorded
 * for a rule, or 0 when there is none.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubLogDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 范围规则日志Dao
 * 
 */
public class ScopeRuleLogDAO
        extends CommonHibernateDAOSupport
        implements IScopeRuleLogDAO {

    /**
     * 创建规则主表日志记录
     * @param scopeMainLog RuScopeMainLogDTO
     */
    @Override
    public void createScopeRuleLog(final RuScopeMainLogDTO scopeMainLog) {
        // The callback works on the session's JDBC connection, so the row is written with plain
        // SQL rather than a mapped entity save, and each parameter index follows the column order
        // of INSERT_SCOPEMAINLOG.
        HibernateCallback hd = new HibernateCallback(){
            @Override
            public Object doInHibernate(Session session) throws HibernateException,
                SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(
                                       INSERT_SCOPEMAINLOG);
                ps.setInt(1,scopeMainLog.getLogsubid());
                ps.setInt(2,scopeMainLog.getLogid());
                ps.setInt(3,scopeMainLog.getPrevlogid());
                ps.setInt(4,scopeMainLog.getScoperuleid());
                ps.setString(5,scopeMainLog.getScoperulename());
                ps.setString(6,scopeMainLog.getRemark());
                ps.setString(7,scopeMainLog.getAction());
                ps.setInt(8,scopeMainLog.getRuletypeid());
                // rusortid and salience are nullable Integers, and null is stored as 0 rather than
                // SQL NULL, so a rule with no sort is logged with rusortid 0.
                ps.setInt(9,scopeMainLog.getRusortid()==null?0:scopeMainLog.getRusortid().intValue());
                ps.setString(10,scopeMainLog.getTablecode());
                ps.setInt(11,scopeMainLog.getSalience()==null?0:scopeMainLog.getSalience().intValue());
                ps.setString(12,scopeMainLog.getSetelement());
                ps.executeUpdate();
                ps.close();
                return null;
            }
        };
        execute(hd);
        // Children are written only after the main insert's callback has returned, so every sub,
        // item and base-value row follows its parent row; each level uses its own execute call.
        createScopeSubLog(scopeMainLog);
    }
    
    /**
     * 创建规则明细表日志记录
     * @param scopeMainLog RuScopeMainLogDTO
     */
    private void createScopeSubLog(RuScopeMainLogDTO scopeMainLog) {
        // An empty sub set writes no sub rows, and therefore no item or base-value rows either.
        Iterator iterSub = scopeMainLog.getScopesubruleset().iterator();
        while (iterSub.hasNext()) {
            final RuScopeSubLogDTO scopeSubLog = (RuScopeSubLogDTO)iterSub.next();
            HibernateCallback hd = new HibernateCallback(){
                @Override
                public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(
                                           INSERT_SCOPESUBLOG);
                    ps.setInt(1,scopeSubLog.getLogsubid());
                    ps.setInt(2,scopeSubLog.getLogid());
                    ps.setInt(3,scopeSubLog.getPrevlogid());
                    ps.setInt(4,scopeSubLog.getScopesubid());
                    ps.setString(5,scopeSubLog.getScopesubname());
                    ps.setInt(6,scopeSubLog.getSequenceno()); 
                    ps.setString(7,scopeSubLog.getRemark());
                    ps.setInt(8,scopeSubLog.getScoperuleid());
                    ps.executeUpdate();
                    ps.close();
                    return null;
                }
            };
            execute(hd);
            // The items of this sub are all written before the loop moves to the next sub, giving
            // depth-first order.
            createScopeItemLog(scopeSubLog);
        }
    }

    /**
     * 创建范围成员表日志
     * @param scopeSubLog RuScopeSubLogDTO
     */
    private void createScopeItemLog(RuScopeSubLogDTO scopeSubLog) {
        Iterator iterItem = scopeSubLog.getScopeitemset().iterator();
        while (iterItem.hasNext()) {
            final RuScopeItemLogDTO scopeItemLog = (RuScopeItemLogDTO)iterItem.next();
            HibernateCallback hd = new HibernateCallback(){
                @Override
                public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(
                                           INSERT_SCOPEITEMLOG);
                    ps.setInt(1,scopeItemLog.getLogsubid());
                    ps.setInt(2,scopeItemLog.getLogid());
                    ps.setInt(3,scopeItemLog.getPrevlogid());
                    ps.setInt(4,scopeItemLog.getScopeitemid());
                    ps.setString(5,scopeItemLog.getElementcode());
                    ps.setInt(6,scopeItemLog.getIsinclude()); 
                    ps.setInt(7,scopeItemLog.getSequenceno()); 
                    ps.setInt(8,scopeItemLog.getMatchtypeid());
                    ps.setString(9,scopeItemLog.getBasevalue());
                    ps.setInt(10,scopeItemLog.getScopesubid());
                    ps.setString(11,scopeItemLog.getCondition());
                    ps.setString(12,scopeItemLog.getFilter());
                    ps.executeUpdate();
                    ps.close();
                    return null;
                }
            };
            execute(hd);
            // The base values of this item are written before the next item, in the same
            // depth-first order as the level above.
            createBaseValueLog(scopeItemLog);
        }
    }

    /**
     * 创建基准值表日志
     * @param scopeItemLog RuScopeItemLogDTO
     */
    private void createBaseValueLog(RuScopeItemLogDTO scopeItemLog) {
        Iterator iterValue = scopeItemLog.getBasevalueset().iterator();
        while (iterValue.hasNext()) {
            final RuBaseValueLogDTO baseValueLog = (RuBaseValueLogDTO)iterValue.next();
            HibernateCallback hd = new HibernateCallback(){
                @Override
                public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(
                                           INSERT_BASEVALUELOG);
                    ps.setInt(1,baseValueLog.getLogsubid());
                    ps.setInt(2,baseValueLog.getLogid());
                    ps.setInt(3,baseValueLog.getPrevlogid());
                    // Here basevalue is bound as an int, while the item level binds its own
                    // basevalue column as a string.
                    ps.setInt(4,baseValueLog.getBasevalue());
                    ps.setInt(5,baseValueLog.getBasevalueid());
                    ps.setInt(6,baseValueLog.getScopeitemid());
                    ps.executeUpdate();
                    ps.close();
                    return null;
                }
            };
            execute(hd);
        }
    }

    /**
     * 根据条件查询规则日志列表
     * @param filter String
     * @param page PaginationDTO
     * @return PaginationDTO
     */
    @Override
    public PaginationDTO findScopeRuleLog(String filter,
                                          PaginationDTO page) {
        // Paging goes to the base class over SQL_SCOPERULELOGVIEW, a derived table that joins each
        // main log row to its business log row on logid. The filter string is passed through
        // unchanged, "logsubid" is given as the key column, and rows are mapped onto
        // RuScopeMainLogDTO.
        return super.findPageBySqlWDto(null,filter,page,
                                    SQL_SCOPERULELOGVIEW,"logsubid",new RuScopeMainLogDTO());
    }

    /**
     * 基于日志ID查询日志
     * @param logsubid int
     * @return RuScopeMainLogDTO
     */
    @Override
    public RuScopeMainLogDTO findScopeRuleLog(int logsubid) {
        List params = new ArrayList();
        // The id is bound as its decimal string, so 42 is passed as "42"; the child lookups bind
        // their keys the same way.
        params.add((new StringBuilder(String.valueOf(logsubid)).toString()));
        List scopeMainLogList = executeQuery(
                                            SQL_SELECT_SCOPERULELOG_BY_LOGSUBID,params,
                                            new RuScopeMainLogDTO());
        // Only the first matching row is used, and null is returned when no log row has this
        // logsubid.
        if (scopeMainLogList!=null && scopeMainLogList.size() > 0) {
            RuScopeMainLogDTO scopeMainLog = (RuScopeMainLogDTO)scopeMainLogList.get(0);
            // The sub set is replaced by what the database holds, so the returned object carries
            // the whole logged tree down to base values.
            scopeMainLog.setScopesubruleset(new HashSet(findScopeSubLog(
                    scopeMainLog)));
            return scopeMainLog;
        } else {
            return null;
        }
    }

    /**
     * 根据规则主表查询规则明细表日志
     * @param ruScopeMainLog RuScopeMainLogDTO
     * @return List<RuScopeSubLogDTO>
     */
    private List findScopeSubLog(RuScopeMainLogDTO ruScopeMainLog) {
        List params = new ArrayList();
        params.add((new StringBuilder(String.valueOf(ruScopeMainLog.getScoperuleid())).toString()));
        // Subs are matched on both scoperuleid and logid, so only the sub rows written with this
        // main log entry come back, not those from other log entries of the same rule.
        params.add((new StringBuilder(String.valueOf(ruScopeMainLog.getLogid())).toString()));
        List result = executeQuery(SQL_SELECT_SCOPESUBLOG, params, new RuScopeSubLogDTO());
        Iterator iter = result.iterator();
        while (iter.hasNext()) {
            RuScopeSubLogDTO scopeSubLog = (RuScopeSubLogDTO)iter.next();
            // Each sub triggers one item query, and each item triggers one base-value query; for
            // example, 3 subs with 4 items each cost 1 + 3 + 12 = 16 queries after the main one.
            scopeSubLog.setScopeitemset(new HashSet(findScopeItemLog(
                    scopeSubLog)));
        }
        return result;
    }

    /**
     * 根据子表查询范围成员表
     * @param scopeSubLog RuScopeSubLogDTO
     * @return List<RuScopeItemLogDTO>
     */
    private List findScopeItemLog(RuScopeSubLogDTO scopeSubLog) {
        List params = new ArrayList();
        params.add((new StringBuilder(String.valueOf(scopeSubLog.getScopesubid())).toString()));
        // Items are matched on scopesubid plus the same logid, which keeps them to this log entry.
        params.add((new StringBuilder(String.valueOf(scopeSubLog.getLogid())).toString()));
        List result = executeQuery(SQL_SELECT_SCOPEITEMLOG, params, new RuScopeItemLogDTO());
        Iterator iter = result.iterator();
        while (iter.hasNext()) {
            RuScopeItemLogDTO scopeItemLog = (RuScopeItemLogDTO)iter.next();
            scopeItemLog.setBasevalueset(new HashSet(findBaseValueLog(scopeItemLog)));
        }
        return result;
    }

    /**
     * 根据范围成员表查询基准值表
     * @param scopeItemLog RuScopeItemLogDTO
     * @return List<RuBaseValueLogDTO>
     */
    private List findBaseValueLog(RuScopeItemLogDTO scopeItemLog) {
        List params = new ArrayList();
        params.add((new StringBuilder(String.valueOf(scopeItemLog.getScopeitemid())).toString()));
        // Base values are matched on scopeitemid plus logid, the last level of the tree, so no
        // further sets are filled.
        params.add((new StringBuilder(String.valueOf(scopeItemLog.getLogid())).toString()));
        return executeQuery(SQL_SELECT_BASEVALUELOG, params, new RuBaseValueLogDTO());
    }

    /**
     * The rule id is bound as an Integer here, unlike the string-bound keys above. max() yields
     * one row whose value is null when the rule has no log rows, and that case returns 0, the same
     * as an empty result.
     */
    @Override
    public int findPrevLogId(int scoperuleid) {
        List params = new ArrayList();
        params.add(new Integer(scoperuleid));
        List list = super.executeQuery(SQL_SELECT_SCOPERULELOG_PREVLOGID, params);
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            HashMap hm = (HashMap)list.get(0);
            // Each row is a HashMap keyed by the alias "logsubid", and the cast expects the value
            // as a String, which parseInt turns into an int, e.g. "17" becomes 17.
            String prev = (String)hm.get("logsubid");
            if (prev == null) {
                return 0;
            } else {
                return Integer.parseInt(prev);
            }
        }
    }

    /** 规则日志视图              */
    private static final String SQL_SCOPERULELOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,m.* from t_pubbusinesslog l,t_ruscopemainlog m where l.logid=m.logid)";
    /** 创建规则日志      */
    private static final String INSERT_SCOPEMAINLOG = "insert into t_ruscopemainlog (logsubid, logid, prevlogid, scoperuleid, scoperulename, remark, action, ruletypeid, rusortid, tablecode, salience, setelement) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    /** 创建规则子日志                     */
    private static final String INSERT_SCOPESUBLOG = "insert into t_ruscopesublog (logsubid, logid, prevlogid, scopesubid, scopesubname, sequenceno, remark, scoperuleid) values (?, ?, ?, ?, ?, ?, ?, ?) ";
    /** 创建成员日志        */
    private static final String INSERT_SCOPEITEMLOG = "insert into t_ruscopeitemlog (logsubid, logid, prevlogid, scopeitemid, elementcode, isinclude, sequenceno, matchtypeid, basevalue, scopesubid, condition, filter) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    /** 创建基础表值日志         */
    private static final String INSERT_BASEVALUELOG = "insert into t_rubasevaluelog (logsubid, logid, prevlogid, basevalue, basevalueid, scopeitemid) values (?, ?, ?, ?, ?, ?) ";
    /** 根据LOGSUBID查询规则主表日志                */
    private static final String SQL_SELECT_SCOPERULELOG_BY_LOGSUBID = "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,m.* from t_ruscopemainlog m,t_pubbusinesslog l where l.logid=m.logid and m.logsubid=?";
    /** 根据规则ID查询最近一次的LOGSUBID                  */
    private static final String SQL_SELECT_SCOPERULELOG_PREVLOGID = "select max(logsubid) logsubid from t_ruscopemainlog where scoperuleid=? ";
    /** 根据规则主表ID查询子表日志记录                      */
    private static final String SQL_SELECT_SCOPESUBLOG = "select * from t_ruscopesublog s where s.scoperuleid=? and s.logid=?";
    /** 根据子表ID查询成员表                      */
    private static final String SQL_SELECT_SCOPEITEMLOG = "select * from t_ruscopeitemlog  where scopesubid=? and logid=?";
    /** 根据成员表ID查询基准表                      */
    private static final String SQL_SELECT_BASEVALUELOG = "select * from t_rubasevaluelog  where scopeitemid=? and logid=?";
}
