/*
 * Data access for balance processing on account system types. The write operations run JDBC stored
 * procedures, most in the pkg_coa package and two under a caller-given name, that carry balances
 * forward, recalculate them or reverse a month end. The read operations return flexibility balance
 * records, account system types, the highest term number, pending voucher ids, unbalanced vouchers
 * and balance-process records. The JDBC-based methods borrow the connection of the current
 * Hibernate session, either inside a HibernateCallback passed to execute or straight from
 * getSession(), so their statements share that session's transaction with the HQL methods. The
 * class holds no fields; all state lives in the database and the inherited DAO support.
 */
package gov.calridor.fasp.fm.balance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.balance.dto.UnBalanceVoucherDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexibityBalanceRecDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BalanceDAO extends CommonHibernateDAOSupport
        implements IBalanceDAO {

    public BalanceDAO() {
    }

    public FlexibityBalanceRecDTO findFlexibityBalanceRecByFlexID(Integer iFlexID, String acctDate) throws AppException {
        List list = new ArrayList();
        // The flexinfodto property is matched against the integer id passed in. When several
        // records share the flex id and date, only the first in list order is returned; no match
        // gives null.
        String hql = "from FlexibityBalanceRecDTO flexibityBalanceRec where flexibityBalanceRec.flexinfodto=:flexinfodto and flexibityBalanceRec.acctdate=:acctdate";
        String params[] = {"flexinfodto", "acctdate"};
        Object objs[] = {iFlexID, acctDate};
        // The ArrayList created above is simply replaced by the query result.
        list = getHibernateTemplate().findByNamedParam(hql, params, objs);
        if (list.isEmpty()) {
            return null;
        } else {
            return (FlexibityBalanceRecDTO) list.get(0);
        }

    }

    /**
     * @param acctSysTypeId 帐套ID.
     * @param flexId 核算维ID.
     * @param isSettle 是否结账.
     * @param iRequestType 结转类型
     * @param iVchId 凭证ID
     * @param procedureName 存储过程名称
     */
    public void callProcedure(final int acctSysTypeId, final int flexId, final int isSettle, final int iRequestType, final int iVchId, final String procedureName) throws AppException {
        // The procedure name is concatenated into the JDBC call escape, so procedureName "P"
        // yields "{ call P(?,?,?,?,?) }". The named procedure must take exactly five parameters in
        // the order account system type, flex id, settle flag, request type, voucher id.
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer("{ call ");
                sql.append(procedureName);
                sql.append("(?,?,?,?,?) }");
                Connection con = session.connection();
                CallableStatement proc = con.prepareCall(sql.toString());
                proc.setInt(1, acctSysTypeId);
                proc.setInt(2, flexId);
                // Each branch binds the argument unchanged, so a zero argument is passed as zero,
                // just like any other value.
                if (isSettle == 0) {
                    proc.setInt(3, 0);
                } else {
                    proc.setInt(3, isSettle);
                }
                if (iRequestType == 0) {
                    proc.setInt(4, 0);
                } else {
                    proc.setInt(4, iRequestType);
                }
                if (iVchId == 0) {
                    proc.setInt(5, 0);
                } else {
                    proc.setInt(5, iVchId);
                }
                //传凭证id及结账类型
                proc.executeUpdate();
                proc.close();
                return null;
            }
        });
    }

    /**
     * 结转确认凭证的调试
     */
    public void keepAccountVch(int acctSysTypeId, int iVchId, int iRequestType) throws AppException {
        // The statement runs on the connection of the session from getSession(), so it joins
        // whatever transaction that session is in.
        Session session = this.getSession();
        String sql = "{ call pkg_coa.KeepAccountVch (?,?,?) }";
        Connection con = null;
        CallableStatement proc = null;
        try {
            // The inner try turns any failure during prepare, bind or execute into AppException
            // 101006 carrying the driver message. Its finally closes the statement, and a
            // SQLException from that close reaches the outer catch and becomes 101003.
            try {
                con = session.connection();
                proc = con.prepareCall(sql);
                proc.setInt(1, acctSysTypeId);
                proc.setInt(2, iVchId);
                proc.setInt(3, iRequestType);
                proc.executeUpdate();
            } catch (Exception e) {
                throw new AppException("101006", e.getMessage(), "存储过程执行失败");
            } finally {
                proc.close();
            }
        } catch (SQLException e) {
            throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
        }
    }

    /**
     * 指定期间内结转确认凭证的调试
     */
    public void keepAccountByVch(int acctSysTypeId, int iYear, int iVchId, int iRequestType) throws AppException {
        Session session = this.getSession();
        // This follows the same pattern as keepAccountVch, but passes the year as the second
        // argument, ahead of the voucher id and request type.
        String sql = "{ call pkg_coa.KeepAccountByVch (?,?,?,?) }";
        Connection con = null;
        CallableStatement proc = null;
        try {
            try {
                con = session.connection();
                proc = con.prepareCall(sql);
                proc.setInt(1, acctSysTypeId);
                proc.setInt(2, iYear);
                proc.setInt(3, iVchId);
                proc.setInt(4, iRequestType);
                proc.executeUpdate();
            } catch (Exception e) {
                throw new AppException("101006", e.getMessage(), "存储过程执行失败");
            } finally {
                proc.close();
            }
        } catch (SQLException e) {
            throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
        }
    }

    /**
     * 核算维调试前执行存储过程
     * @param acctSysTypeId 帐套ID.
     * @param flexId 核算维ID.
     * @param iRequestType 调试类型
     * @param iVchId 凭证ID
     * @param procedureName 存储过程名称
     */
    public void doBalance(int acctSysTypeId, int flexId, int iRequestType, int iVchId, String procedureName) throws AppException {
        // This works like callProcedure without the settle flag: the named procedure must take
        // four parameters in the order account system type, flex id, request type, voucher id.
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer("{ call ");
                sql.append(procedureName);
                sql.append("(?,?,?,?) }");
                Connection con = session.connection();
                CallableStatement proc = con.prepareCall(sql.toString());
                proc.setInt(1, acctSysTypeId);
                proc.setInt(2, flexId);
                if (iRequestType == 0) {
                    proc.setInt(3, 0);
                } else {
                    proc.setInt(3, iRequestType);
                }
                if (iVchId == 0) {
                    proc.setInt(4, 0);
                } else {
                    proc.setInt(4, iVchId);
                }
                proc.executeUpdate();
                proc.close();
                return null;
            }
        });
    }

    public void CacluBalance(final int acctSystypeid, final int acctyear) throws AppException {
        HibernateCallback callback = new HibernateCallback() {
            public Object doInHibernate(org.hibernate.Session session) throws HibernateException, SQLException {
                java.sql.Connection conn = session.connection();
                // RedoKeepAccountAll receives the account system type and accounting year. The
                // callback runs through the inherited execute on the current session.
                CallableStatement cstmt = conn.prepareCall("{call pkg_coa.RedoKeepAccountAll(?,?)}");
                cstmt.setInt(1, acctSystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        };
        execute(callback);

    }

    /** 执行SQL语句. */
    public void executeUpdate(String sql) throws AppException {
        // Passes null as the second argument of the inherited overload, so the statement text is
        // run as given.
        executeUpdate(sql, null);
    }

    public void createLog(FlexibityBalanceRecDTO flexibitybalancerecDTO) {
        // The inherited save inserts a new record, while updateLog below uses update for one that
        // already exists.
        save(flexibitybalancerecDTO);
    }

    public void updateLog(FlexibityBalanceRecDTO flexibitybalancerecDTO) {
        update(flexibitybalancerecDTO);
    }

    /**
     * 根据帐套ID找到FmAccountSystemTypeDTO.
     *
     * @param iAcctSysType 帐套类型ID
     * @return FmAccountSystemTypeDTO 帐套系统类型DTO
     */
    public FmAccountSystemTypeDTO findAcctSysTypeById(Integer iAcctSysType) {
        // Unlike findFlexibityBalanceRecByFlexID, an id with no match makes get(0) throw
        // IndexOutOfBoundsException rather than return null.
        return (FmAccountSystemTypeDTO) getHibernateTemplate().findByNamedParam("from FmAccountSystemTypeDTO acctSysType where acctSysType.acctsystypeid=:acctsystypeid", "acctsystypeid", iAcctSysType).get(0);
    }

    /**
     * 获取最大的期间.
     *
     * @return TermNo 期间号
     * @throws AppException
     */
    public int findMaxTermNo() throws AppException {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int iTermNo = 0;
        try {
            con = getSession().connection();
            // MAX always returns exactly one row, so the loop body runs once. On an empty
            // T_FMTERM, MAX yields NULL, getInt maps that to 0, and the method returns 0.
            String sql = "SELECT MAX(TERMNO) FROM T_FMTERM";
            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                iTermNo = rs.getInt(1);
            }
        } catch (Exception e) {
            // Any query failure becomes AppException 101002 without the driver message.
            throw new AppException("101002");
        } finally {
            // A failure while closing either the result set or the statement becomes 101003.
            try {
                rs.close();
                ps.close();
            } catch (Exception e1) {
                throw new AppException("101003");
            }
        }
        return iTermNo;
    }

    /**
     * 年末结账时检测账户是否已经明细到末级.
     *
     * @return List 账户代码
     * @throws AppException
     */
    public List checkAccount(String sql) throws AppException {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        List list = new ArrayList();
        try {
            con = getSession().connection();
            // The caller's SQL runs as given with no bind values. Only its first column is read,
            // as a string, giving one list entry per row in result order; no rows give an empty
            // list.
            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                String temp = rs.getString(1);
                list.add(temp);
            }
        } catch (Exception e) {
            throw new AppException("101002");
        } finally {
            try {
                rs.close();
                ps.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return list;
    }

    /**
     * 核算维月末结转.
     * @param acctSysTypeDTO
     * @param term
     * @throws AppException
     */
    public void monthBalance(FmAccountSystemTypeDTO acctSysTypeDTO, int term) throws AppException {
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{ call pkg_coa.KeepAccountMonth (?,?,?,?) }";
        try {
            try {
                con = session.connection();
                proc = con.prepareCall(sql);
                // getCurracctyear() is unboxed here, so a null year throws a NullPointerException
                // inside the inner try, which is reported as 101006.
                proc.setInt(1, acctSysTypeDTO.getAcctsystypeid());
                proc.setInt(2, acctSysTypeDTO.getCurracctyear().intValue());
                proc.setInt(3, term);
                // A fourth argument of 1 runs the month-end carry-forward. unMonthBalance calls
                // the same procedure with -1 to reverse it, so term 5 gives (id, year, 5, 1) here
                // and (id, year, 5, -1) there.
                proc.setInt(4, 1);
                proc.executeUpdate();
            } catch (Exception e) {
                throw new AppException("101006", e.getMessage(), "存储过程执行失败");
            } finally {
                proc.close();
            }
        } catch (SQLException e) {
            throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
        }
    }

    /**
     * 月末结转.
     * @param acctSysTypeId 帐套ID.
     * @param procedureName 存储过程名称（未使用）
     */
    public void monthBalance(int acctSysTypeId, String procedureName) throws AppException {
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        // The procedure name is fixed and takes only the account system type id.
        String sql = "{ call pkg_coa.monthBalance (?) }";
        try {
            try {
                con = session.connection();
                proc = con.prepareCall(sql);
                proc.setInt(1, acctSysTypeId);
                proc.executeUpdate();
            } catch (Exception e) {
                throw new AppException("101006", e.getMessage(), "存储过程执行失败");
            } finally {
                proc.close();
            }
        } catch (SQLException e) {
            throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
        }
    }

    /**
     * 反月末结转.
     * @param acctSysTypeDTO
     * @param term
     * @throws AppException
     */
    public void unMonthBalance(FmAccountSystemTypeDTO acctSysTypeDTO, int term) throws AppException {
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{ call pkg_coa.KeepAccountMonth (?,?,?,?) }";
        try {
            try {
                con = session.connection();
                proc = con.prepareCall(sql);
                proc.setInt(1, acctSysTypeDTO.getAcctsystypeid());
                proc.setInt(2, acctSysTypeDTO.getCurracctyear().intValue());
                proc.setInt(3, term);
                proc.setInt(4, -1);
                proc.executeUpdate();
            } catch (Exception e) {
                throw new AppException("101006", e.getMessage(), "存储过程执行失败");
            } finally {
                proc.close();
            }
        } catch (SQLException e) {
            throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
        }
    }

    /**
     * 查询所有已经启动且未年结的帐套.
     * @return iAcctSysType 帐套系统类型DTO
     */
    public List findAllStartedAcctsystype() throws AppException {
        // The two literals join into one HQL query for account system types that are started
        // (startflag 1) and not year-closed (isyearover 0).
        return getHibernateTemplate().find("from FmAccountSystemTypeDTO acctSysType where acctSysType.startflag = 1" + " and acctSysType.isyearover = 0");
    }

    /**
     * 创建余额调试调试记录
     */
    public void createBalanceRecord(BalanceRecordDTO balanceRecord)
            throws AppException {
        save(balanceRecord);
    }

    /**
     * 更新余额调试调试记录
     */
    public void updateBalanceRecord(BalanceRecordDTO balanceRecord)
            throws AppException {
        update(balanceRecord);
    }

    /**
     * 根据帐套id获取未调的凭证
     */
    public List getNoBalancedVouchers(int acctSysTypeId)
            throws AppException {
        List vchIds = new ArrayList();
        Session session = this.getSession();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Selects STRING1 of async message rows with status 0 whose STRING4 equals the account
        // system type. STRING2, a yyyymmdd date, must fall within a term whose number does not
        // exceed that account system's current term.
        StringBuffer sql = new StringBuffer("SELECT B.STRING1");
        sql.append(" FROM T_PUBASYNCHMESSAGE B WHERE EXISTS")
                .append(" (SELECT 's' FROM T_FMACCOUNTSYSTEMTYPE A, T_FMTERM C")
                .append(" WHERE B.STRING4 = A.ACCTSYSTYPEID AND B.STATUS = 0")
                .append(" AND C.STARTDATE <= TO_DATE(B.STRING2, 'yyyymmdd')")
                .append(" AND C.ENDDATE >= TO_DATE(B.STRING2, 'yyyymmdd')")
                .append(" AND C.TERMNO <= A.CURRENTTERMNO)")
                .append(" AND B.STRING4 = :acctSysTypeId");
        try {
            con = session.connection();
            ps = con.prepareStatement(sql.toString());
            // The named marker :acctSysTypeId at the end is the only bind marker, and it is bound
            // here by position 1.
            ps.setInt(1, acctSysTypeId);
            rs = ps.executeQuery();
            while (rs.next()) {
                // STRING1 is read with getInt, so it must hold numeric voucher ids; a NULL value
                // becomes 0.
                vchIds.add(new Integer(rs.getInt(1)));
            }
        } catch (Exception e) {
            throw new AppException("101002");
        } finally {
            try {
                rs.close();
                ps.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return vchIds;
    }

    /**
     * <p/>
     * 方法描述：查询未调平凭证
     *
     * @param flexibility 核算维
     * @param page        分页对象
     * @return 填入未调平凭证的分页对象
     * @throws AppException
     */
    public PaginationDTO findUnbalancedVoucher(final FlexInfoDTO flexibility, final PaginationDTO page) throws AppException {
        Object object = execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The account system type supplies the history voucher and record table names
                // spliced into FROM. Its id and the flexibility id are inlined as literals, so the
                // statement text differs for each account system and flexibility.
                FmAccountSystemTypeDTO acctsystype = flexibility.getFmaccountsystemtype();

                StringBuffer sql = new StringBuffer();

                // Oracle (+) outer joins on the rule, rule element and term tables keep vouchers
                // that have no flex rule. For those rows the CASE on flexiruleid > 0 blanks the
                // rule columns and labels COANAME as the accounting-subject text. The paternity
                // source code and name are filled only for elements with COATYPE 1.
                sql.append("SELECT T.VCHID, T2.VCHNO, T.FLEXIBILITYID, T.CREATEDATE, T.ACCTTERM, T.ACCTDATE, T.FLEXIRULEID, T.RECID,")
                        .append(" T.COAVALUE, T.UNBALID, t5.vchclsname, T3.ACCTCODE, T3.ACCTNAME, t7.termspec,")
                        .append(" (CASE WHEN t.flexiruleid > 0 THEN T6.COACOMPAGESRULE ELSE '' END) COACOMPAGESRULE,")
                        .append(" (CASE WHEN t.flexiruleid > 0 THEN T6.COACOMPAGESRULESPEC ELSE '' END ) COACOMPAGESRULESPEC, T.COACODE,")
                        .append(" (CASE WHEN t.flexiruleid > 0  THEN T1.COANAME ELSE '会计科目' END) COANAME,")
                        .append(" (CASE WHEN t.flexiruleid > 0 AND T1.COATYPE = 1 THEN (SELECT P.Sourceelement FROM T_COAPATERNITYSPILT P")
                        .append(" WHERE P.Paternitycode = T.COACODE AND P.FLEXIBILITYID = T.FLEXIBILITYID) ELSE '' END) coapatensourcecode,")
                        .append(" (CASE WHEN t.flexiruleid > 0 AND T1.COATYPE = 1 THEN (SELECT e.name FROM T_DICELEMENT e")
                        .append(" WHERE EXISTS (SELECT 2 FROM t_Coapaternityspilt P1 WHERE P1.PATERNITYCODE = T.COACODE")
                        .append(" AND P1.FLEXIBILITYID = T.FLEXIBILITYID AND e.elementcode = p1.sourceelement)) ELSE '' END) coapatensourcename")
                        .append(" FROM T_COAUNBALANCEVOUCHER T, t_coaflexirule t6, T_COAFLEXIRULEELEMENTITEM T1,")
                        .append(acctsystype.getHistoryvchtable()).append(" T2, ")
                        .append(acctsystype.getHistoryrectable()).append(" t4, T_FMACCOUNT T3, t_fmvouchercls t5, t_fmterm t7")
                        .append(" WHERE T.FLEXIRULEID = T1.FLEXIRULEID(+) AND t.coacode = t1.coacode(+) AND t.flexiruleid = t6.flexiruleid(+)")
                        .append(" AND T.VCHID = T2.VCHID AND")
                        .append(" T2.STATUS = 3 AND t2.vchclsid = t5.vchclsid AND T2.ACCTSYSTYPE = t3.acctsystypeid AND t3.acctsystypeid = ")
                        .append(acctsystype.getAcctsystypeid())
                        .append(" AND t4.account = t3.acctid AND t4.recid = t.recid")
                        .append(" AND t7.termno(+) = t.acctterm")
                        .append(" AND T.FLEXIBILITYID = ").append(flexibility.getFlexibilityid());

                String querySQL1 = sql.toString();
                // The sort names refer to select-list columns and aliases. The same ordered SQL is
                // stored in the page through setQuerySQL, alongside the executed statement.
                String orderColumn = "coacompagesrule,acctterm,vchclsname,vchno,acctcode,coacode";
                Connection conn = null;
                PreparedStatement ps = null;
                ResultSet rs = null;
                conn = session.connection();
                ps = conn.prepareStatement(querySQL1.toString() + " order by " + orderColumn);
                page.setQuerySQL(querySQL1.toString() + " order by " + orderColumn);
                rs = ps.executeQuery();
                List result = new ArrayList();
                // Every row is read regardless of the page settings, and rows counts them for the
                // metadata set below.
                int rows = 0;
                while (rs.next()) {
                    UnBalanceVoucherDTO unbalanceVch = new UnBalanceVoucherDTO();
                    unbalanceVch.setAcctcode(rs.getString("acctcode"));
                    unbalanceVch.setAcctdate(rs.getString("acctdate"));
                    unbalanceVch.setAcctname(rs.getString("acctname"));
                    // The term shown is the termspec column from t_fmterm, not the numeric
                    // ACCTTERM, and it is null when the outer join finds no term.
                    unbalanceVch.setAcctterm(rs.getString("termspec"));
                    unbalanceVch.setCoacode(rs.getString("coacode"));
                    unbalanceVch.setCoaname(rs.getString("coaname"));
                    unbalanceVch.setCoacompagesrule(rs.getString("coacompagesrule"));
                    unbalanceVch.setCoacompagesrulespec(rs.getString("coacompagesrulespec"));
                    unbalanceVch.setCoapatensourcecode(rs.getString("coapatensourcecode"));
                    unbalanceVch.setCoapatensourcename(rs.getString("coapatensourcename"));
                    // getInt returns 0 for SQL NULL, so missing numeric columns become Integer 0
                    // rather than null.
                    unbalanceVch.setCoavalue(new Integer(rs.getInt("coavalue")));
                    unbalanceVch.setCreatedate(rs.getString("createdate"));
                    unbalanceVch.setFlexibilityid(new Integer(rs.getInt("flexibilityid")));
                    unbalanceVch.setFlexiruleid(new Integer(rs.getInt("flexiruleid")));
                    unbalanceVch.setRecid(new Integer(rs.getInt("recid")));
                    unbalanceVch.setUnbalid(new Integer(rs.getInt("unbalid")));
                    unbalanceVch.setVchclsname(rs.getString("vchclsname"));
                    unbalanceVch.setVchid(new Integer(rs.getInt("vchid")));
                    unbalanceVch.setVchno(new Integer(rs.getInt("vchno")));
                    // A class name "A" with voucher number 15 gives "A-15"; a null class name
                    // gives "null-15".
                    unbalanceVch.setVchname(unbalanceVch.getVchclsname() + "-" + unbalanceVch.getVchno());
                    result.add(unbalanceVch);
                    ++rows;
                }
                // Only when allflag is 1 are the paging fields rewritten to describe one page
                // holding every row. Otherwise the caller's paging values stay as they were, while
                // the result still holds all rows.
                if (page.getAllflag() == 1) {
                    page.setCurrpage(1);
                    page.setRows(rows);
                    page.setTotalpages(1);
                    page.setTotalrows(rows);
                }
                page.setResult(result);
                rs.close();
                ps.close();
                return page;
            }
        });
        return (PaginationDTO) object;
    }

    /**
     * 查询余额调试记录
     * @param filter 查询条件
     * @param pagin 分页条件
     * @return PaginationDTO 分页后的余额调试记录
     */
    public PaginationDTO findBalanceRecordPage(String filter, String orderbyStr,
            PaginationDTO pagin) throws AppException {
        //pagin值为空，显示所有查询结果
        final StringBuffer sql = new StringBuffer(1000);
        // "WHERE 1 = 1" lets the filter be appended with " and " whether or not one is given. The
        // filter is inserted as raw SQL text.
        sql.append("SELECT * FROM t_coabalancerecord a WHERE 1 = 1");

        String paginationSQL = "";
        // A null or empty filter adds no condition.
        if (filter != null && !"".equalsIgnoreCase(filter)) {
            sql.append(" and ").append(filter);
        }
        // With no pagin, the full query runs unwrapped and a fresh PaginationDTO only carries the
        // result. Otherwise the query is wrapped in parentheses and handed to the inherited
        // findPageBySql, and the querySQL of the returned pagination is the statement actually run
        // below.
        if (pagin == null) {
            paginationSQL = sql.toString();
            pagin = new PaginationDTO();
        } else {
            paginationSQL = "(" + sql.toString() + ")";
            pagin = super.findPageBySql(null, null, pagin, paginationSQL, null, null);
            paginationSQL = pagin.getQuerySQL();
        }

        final String query = paginationSQL;
        List results = (List) execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(query);
                ResultSet rs = pstmt.executeQuery();
                List balanceRecords = new ArrayList();
                while (rs.next()) {
                    // Columns are read by name, so the SQL built by findPageBySql must still
                    // expose these columns of t_coabalancerecord.
                    BalanceRecordDTO balanceRecord = new BalanceRecordDTO();
                    balanceRecord.setAcctsystypeid(rs.getInt("acctsystypeid"));
                    balanceRecord.setBaltype(rs.getInt("baltype"));
                    balanceRecord.setCurrdate(rs.getString("currdate"));
                    balanceRecord.setCurrtermno(rs.getInt("currtermno"));
                    balanceRecord.setExecdate(rs.getDate("execdate"));
                    balanceRecord.setExecmessage(rs.getString("execmessage"));
                    balanceRecord.setIsauto(rs.getInt("isauto"));
                    balanceRecord.setIssucceed(rs.getInt("issucceed"));
                    balanceRecord.setRecid(rs.getInt("recid"));
                    balanceRecords.add(balanceRecord);
                }
                rs.close();
                pstmt.close();
                return balanceRecords;
            }
        });

        pagin.setResult(results);
        return pagin;
    }

    /**
     * 查询余额调试记录
     * @param filter 查询条件
     * @return List<BalanceRecordDTO> 所有查询出的余额调试记录
     */
    public List findBalanceRecord(String filter, String orderbyStr)
            throws AppException {
        // The filter is appended after " where " with no check, so it must be a non-empty HQL
        // condition on BalanceRecordDTO properties; a null filter yields the text "where null".
        return getHibernateTemplate().find(
                new StringBuffer(" from BalanceRecordDTO where ").append(filter).toString());
    }
}
