/*
 * Reads and moves general-ledger vouchers and their entry records, working across the current
 * tables t_glvoucher and t_glrecord and the history tables that each FmAccountSystemTypeDTO names.
 * Many queries are built as SQL text and run inside Hibernate callbacks on the session's JDBC
 * connection, and a current half is often joined to a history half with UNION ALL. Other queries
 * use HQL through the HibernateTemplate or call stored functions in pkg_chkvchno. Vouchers and
 * records fetched separately are joined in memory: a record belongs to every voucher whose vchid
 * equals the record's vchid or vchidsrc. Paging either goes through the inherited findPageBySql
 * and reads PaginationDTO.getQuerySQL afterwards, or computes a row window with
 * setPaginByTotalCount. The write methods copy voucher rows between the current tables, the
 * history tables and t_glvoucherunitebak, then delete the source rows.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Relies on helpers that are not defined in this class and so come from GLVoucherDAO: getObjByReS,
 * newGLVoucher, newGLRecord, findPageBySql, makeSQLByTableName, findPhysicsColumnName,
 * executeUpdate, executeQuery and the Hibernate execute wrappers.
 */
public class FMVoucherDAO extends GLVoucherDAO implements IFMVoucherDAO {

    /**
     * Static logger shared by all instances and assigned once in the static initializer below.
     */
    static Logger log = null;

    static {
        // Registers a BigDecimal converter whose default is null, so commons-beanutils conversions
        // to BigDecimal give null instead of throwing on values they cannot convert. ConvertUtils
        // keeps a JVM-wide registry, so every use of ConvertUtils in the process sees this
        // registration.
        ConvertUtils.register(new BigDecimalConverter(null), BigDecimal.class);
        // The logger is named after FmVoucherGeneralBusiness, so this class's messages appear
        // under that name.
        log = Logger.getLogger(FmVoucherGeneralBusiness.class.getName());
    }

    /**
     * Copies the current result-set row into a new VoucherAndVchSubDTO with the inherited
     * getObjByReS. It serves the voucher rows of executeFindVchAndSub and the group rows of
     * getGroupVoucher.
     */
    private VoucherAndVchSubDTO getVchByRS(ResultSet rs) {
        VoucherAndVchSubDTO dto = new VoucherAndVchSubDTO();
        super.getObjByReS(rs, dto);
        return dto;
    }

    /**
     * Same as getVchByRS, but fills a GLRecordDTO. It is used for the raw record rows that
     * executeFindVchAndSub loads.
     */
    private GLRecordDTO getRecordByRS(ResultSet rs) {
        GLRecordDTO dto = new GLRecordDTO();
        super.getObjByReS(rs, dto);
        return dto;
    }

    /**
     * Totals the current-table record amounts of one account system for its current term, grouped
     * by dc. The map always holds both "debitamt" and "creditamt". For example, groups (500, dc 1)
     * and (480, dc -1) give debitamt 500 and creditamt 480.
     */
    public Map checkBalance(final FmAccountSystemTypeDTO acctsystype) {
        Map hmReturn = new HashMap();
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT sum(r.amt) as amt, r.dc as dc FROM T_GLVoucher v, T_GLRecord r");
        sql.append(" where v.acctsystype=").append(acctsystype.getAcctsystypeid());
        sql.append(" and v.vchid = r.vchid");
        sql.append(" and r.term = ").append(acctsystype.getCurrenttermno());
        sql.append(" group by r.dc");

        final String query = sql.toString();

        // Each grouped row comes out of the callback as an Object[] {sum, dc} pair. The pairs are
        // read after the JDBC resources are closed.
        List list = executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                ps = con.prepareStatement(SQLParser.appendUserPrefix(query));
                rs = ps.executeQuery();
                List result = new ArrayList();
                while (rs.next()) {
                    BigDecimal totalAmt = rs.getBigDecimal("amt");
                    int dc = rs.getInt("dc");
                    Object[] objs = new Object[2];
                    objs[0] = totalAmt;
                    objs[1] = new Integer(dc);
                    result.add(objs);
                }
                rs.close();
                ps.close();
                return result;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            Object[] objs = (Object[]) list.get(i);
            BigDecimal amt = (BigDecimal) objs[0];
            int dc = ((Integer) objs[1]).intValue();
            // Only dc 1 counts as debit, and any other dc value is stored under creditamt. If more
            // than one non-1 group comes back, the later one in result order replaces the earlier.
            if (dc == 1) {
                hmReturn.put("debitamt", amt);
            } else {
                hmReturn.put("creditamt", amt);
            }
        }

        // A term with no records returns no groups, so both totals default to zero and callers
        // never get a null.
        if (hmReturn.get("debitamt") == null) {
            hmReturn.put("debitamt", new BigDecimal(0));
        }
        if (hmReturn.get("creditamt") == null) {
            hmReturn.put("creditamt", new BigDecimal(0));
        }
        return hmReturn;
    }


    /**
     * Returns the highest term used by any voucher. It checks the current voucher entity first and
     * then each account system's history voucher table. Example: a current maximum of 5 with
     * history maxima 3 and 7 gives 7. With no vouchers anywhere the result is 0.
     */
    public int findMaxTermUsedbyGL(final List arrAcctSysType) {
        int iMaxTerm = 0;
        String sql = " SELECT max(t.term) FROM GLVoucherDTO t";
        List arr = this.getHibernateTemplate().find(sql);
        // An aggregate query returns exactly one row. Its value is null when the table is empty,
        // and in that case iMaxTerm stays 0.
        Object obj = arr.get(0);
        if (obj != null) {
            iMaxTerm = ((Integer) obj).intValue();
        }

        for (Iterator it = arrAcctSysType.iterator(); it.hasNext();) {
            final FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) it.next();


            // The history table name differs for each account system and is not a mapped entity,
            // so each one is queried through native SQL on the session connection.
            Integer objTerm = (Integer) execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
                    Connection con = session.connection();
                    String sql = new StringBuilder(" SELECT max(term) maxterm FROM ").append(acctSysType.getHistoryvchtable()).toString();
                    PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
                    ResultSet rs = ps.executeQuery();
                    Integer result = null;
                    if (rs.next()) {
                        // In JDBC, getInt returns 0 for SQL NULL, so getObject is checked first.
                        // This keeps an empty history table apart from one whose highest term
                        // really is 0.
                        if (rs.getObject("maxterm") != null) {
                            result = new Integer(rs.getInt("maxterm"));
                        }
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });

            if (objTerm != null) {
                int iTerm = objTerm.intValue();
                if (iTerm > iMaxTerm) {
                    iMaxTerm = iTerm;
                }
            }
        }
        return iMaxTerm;
    }


    /**
     * Returns false when any current voucher contradicts the term's date range. Either its term
     * matches but its acctdate lies outside the range, or its term differs but its acctdate falls
     * inside. Example: a voucher of term 3 dated after term 3's end date makes the count 1, so the
     * method returns false.
     */
    public boolean validateAcctTermDate(FmTermDTO term) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT count(t.vchno) FROM GLVoucherDTO t");
        buffer.append(" WHERE t.term=:term");
        // SQL gives AND higher precedence than OR, so this WHERE reads as (term matches AND date
        // outside) OR (term differs AND date inside). Do not add further conditions without
        // parentheses.
        buffer.append(" AND t.acctdate not between :date1 AND :date2");
        buffer.append(" or t.term<>:term");
        buffer.append(" AND t.acctdate between :date1 AND :date2");
        String paraNames[] = {"term", "date1", "date2"};
        // The start and end dates are turned into strings by concatenation and bound as string
        // parameters against acctdate.
        Object paraValues[] = {new Integer(term.getTermno()), term.getFormatStartDate() + "",
                term.getFormatEndDate() + ""};
        List vouchers = this.getHibernateTemplate().findByNamedParam(buffer.toString(), paraNames, paraValues);
        Object obj = vouchers.get(0);
        if (obj != null) {
            int count = ((Integer) obj).intValue();
            if (count != 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true only when no current-table voucher refers to the given account system, that is,
     * when the count is zero.
     */
    public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT count(t.acctsystype) FROM GLVoucherDTO t");
        buffer.append(" WHERE t.acctsystype=" + acctsystype.getAcctsystypeid());
        List vouchers = this.getHibernateTemplate().find(buffer.toString());
        Object obj = vouchers.get(0);
        if (obj != null) {
            int count = ((Long) obj).intValue();
            if (count != 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * Same as the three-argument variant with no record filter, so only the voucher filter
     * restricts the current and history vouchers.
     */
    public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter) {
        return findGLVoucher4FM(acctSysType, filter, null);
    }

    /**
     * Runs the voucher and record unions from buildSQL. The ORDER BY added here follows the whole
     * UNION ALL, so records from both halves are sorted by acctseq, and findGLVoucherByQuery keeps
     * that order in each voucher's list.
     */
    private List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String vchFilter,
                                  String recFilter) {
        Map hmSql = buildSQL(acctSysType, vchFilter, recFilter);
        String vchSql = (String) hmSql.get("vch");
        log.info("vchSql=" + vchSql);
        String recSql = (String) hmSql.get("rec");
        recSql += " ORDER BY acctseq";
        log.info("recSql=" + recSql);
        return findGLVoucherByQuery(vchSql, recSql);
    }

    /**
     * Loads the vouchers and then the records over one connection and attaches records to vouchers
     * in memory. A null or empty SQL string skips that query and leaves its list empty. Records
     * that match no voucher are dropped. A record whose vchid and vchidsrc point at two loaded
     * vouchers is attached to both.
     */
    private List findGLVoucherByQuery(final String vchSql, final String recSql) {
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {
                List glVoucherDTOs = new ArrayList();
                List glRecordDTOs = new ArrayList();
                Connection conn = session.connection();
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                if (vchSql != null && !vchSql.equals("")) {
                    pstmt = conn.prepareStatement(SQLParser.appendUserPrefix(vchSql));
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        GLVoucherDTO glVch = newGLVoucher(rs);
                        glVoucherDTOs.add(glVch);
                    }
                }
                if (recSql != null && !recSql.equals("")) {
                    pstmt = conn.prepareStatement(SQLParser.appendUserPrefix(recSql));
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        GLRecordDTO glRec = newGLRecord(rs);
                        glRecordDTOs.add(glRec);
                    }
                }
                // A nested scan that costs vouchers × records comparisons. Every voucher gets an
                // addRecords call, even with an empty list.
                for (Iterator it = glVoucherDTOs.iterator(); it.hasNext(); ) {
                    GLVoucherDTO glVch = (GLVoucherDTO) it.next();
                    List tempGLRecordDTOs = new ArrayList();
                    for (Iterator ite = glRecordDTOs.iterator(); ite.hasNext(); ) {
                        GLRecordDTO glRec = (GLRecordDTO) ite.next();
                        // A record is skipped only when neither its vchid nor its vchidsrc equals
                        // the voucher's vchid.
                        if ((glVch.getVchid() != glRec.getVchid())
                                && (glVch.getVchid() != glRec.getVchidsrc())) {
                            continue;
                        }
                        tempGLRecordDTOs.add(glRec);
                    }
                    glVch.addRecords(tempGLRecordDTOs);
                }
                rs.close();
                pstmt.close();
                return glVoucherDTOs;
            }
        });
    }


    /**
     * Splits the SQLDTO conditions into a voucher filter and a record filter and builds the same
     * current-plus-history unions as buildSQL. With pagination, only the requested page of
     * vouchers is fetched, along with just the records of those vouchers.
     */
    public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqlDTOs, PaginationDTO pagin) {
        Map hm = makeFilterByTable(sqlDTOs);
        String glFilter = (String) hm.get("vch");
        // The "recsql" entry is the record conditions in SQL form. The "rec" entry holds the
        // encoded form meant for the stored procedures.
        String recFilter = (String) hm.get("recsql");

        if (pagin == null) {
            return findGLVoucher4FM(acctSysType, glFilter, recFilter);
        }

        // Without pagination the method has already returned. From here on, the voucher union is
        // turned into a page query and the record union is limited to it.
        Map hmQuery = buildSQL(acctSysType, glFilter, recFilter);
        String vchSQL = (String) hmQuery.get("vch");
        String recSQL = (String) hmQuery.get("rec");

        // The union is wrapped in parentheses so findPageBySql can treat it as one subquery, since
        // the union carries its own ORDER BY.
        vchSQL = "(" + vchSQL + ")";
        // Takes the PaginationDTO that findPageBySql returns. Its getQuerySQL is the page's
        // voucher SQL used below.
        pagin = super.findPageBySql(null, null, pagin, vchSQL, null, null);

        StringBuffer vchQuery = new StringBuffer(1000);
        vchQuery.append(pagin.getQuerySQL());

        StringBuffer recQuery = new StringBuffer(1000);
        recQuery.append("SELECT * FROM(");
        recQuery.append(recSQL);
        recQuery.append(") r WHERE EXISTS(");
        recQuery.append(vchQuery.toString());
        // The correlation is appended right after the page query text, so that text must end where
        // an AND condition can follow. The record query keeps records whose vchid or vchidsrc
        // matches a voucher on the page, sorted by acctseq.
        recQuery.append(" AND (R.VCHID = VCHID OR vchid =r.vchidsrc)) ORDER BY acctseq");
        log.info("vchQuery=" + vchQuery);
        log.info("recQuery=" + recQuery);
        return findGLVoucherByQuery(vchQuery.toString(), recQuery.toString());
    }

    /**
     * Builds two UNION ALL statements and returns them under "vch" and "rec". The voucher half
     * covers current vouchers with status below 3 plus history vouchers, with the voucher filter
     * and an optional EXISTS on records. The record half covers records linked to those vouchers.
     * The record SQL has no ORDER BY, so callers can append one or wrap it.
     */
    private Map buildSQL(FmAccountSystemTypeDTO acctSysType, String vchFilter, String recFilter) {
        String strVchFilter = "";
        if (vchFilter != null && !vchFilter.equals("")) {
            // The voucher filter must be a bare condition, because " AND " is put in front of it
            // in both halves. Example: "term=3" becomes " AND term=3".
            strVchFilter = " AND " + vchFilter;
        }
        if (recFilter != null && !"".equals(recFilter)) {
            recFilter = " " + recFilter;
        }
        // Both halves of each union use the same column lists from the current tables, so the
        // history tables must have columns of the same names.
        String glVchColumnName = makeSQLByTableName("t_glvoucher");
        String glRecColumnName = makeSQLByTableName("t_glrecord");

        StringBuffer currVchSql = new StringBuffer(1000);
        currVchSql.append("SELECT " + glVchColumnName);
        currVchSql.append(" FROM t_glvoucher t WHERE ");
        currVchSql.append(" status  < 3");
        currVchSql.append(strVchFilter);
        // The record filter comes directly after WHERE in an EXISTS on the record table aliased g.
        // It must be a standalone condition on record columns, and it matches records only by
        // vchid, not vchidsrc.
        if ((recFilter != null && !"".equals(recFilter))) {
            currVchSql.append(" AND EXISTS(");
            currVchSql.append(" SELECT g.vchid FROM t_glrecord g WHERE");
            currVchSql.append(recFilter);
            currVchSql.append(" AND t.vchid=g.vchid)");
        }

        StringBuffer currRecSql = new StringBuffer(1000);
        currRecSql.append("SELECT " + glRecColumnName);
        currRecSql.append(" FROM t_glrecord r WHERE EXISTS (");
        // The whole current voucher query, including its filters, is nested as an EXISTS subquery.
        // Its unqualified vchid refers to the voucher alias t, so records are kept only for
        // vouchers that pass every voucher condition.
        currRecSql.append(" " + currVchSql.toString());
        //分录可通过 vchid 或 vchidsrc 关联到凭证
        currRecSql.append(" AND (vchid =r.vchid or vchid =r.vchidsrc))");

        StringBuffer hisVchSql = new StringBuffer(1000);
        hisVchSql.append("SELECT " + glVchColumnName);
        hisVchSql.append(" FROM ");
        hisVchSql.append(acctSysType.getHistoryvchtable());
        // "1=1" lets the optional filter always start with AND. History vouchers have no status
        // condition.
        hisVchSql.append(" t WHERE 1=1");
        hisVchSql.append(strVchFilter);
        if (recFilter != null && !"".equals(recFilter)) {
            hisVchSql.append(" AND EXISTS(");
            hisVchSql.append(" SELECT g.vchid FROM ");
            hisVchSql.append(acctSysType.getHistoryrectable());
            hisVchSql.append(" g");
            hisVchSql.append(" WHERE ");
            hisVchSql.append(recFilter);
            hisVchSql.append(" AND t.vchid=g.vchid)");
        }

        StringBuffer hisRecSql = new StringBuffer(1000);
        hisRecSql.append("SELECT  " + glRecColumnName);
        hisRecSql.append(" FROM ");
        hisRecSql.append(acctSysType.getHistoryrectable());
        hisRecSql.append(" r WHERE EXISTS (");
        hisRecSql.append(hisVchSql);
        //分录可通过 vchid 或 vchidsrc 关联到凭证
        hisRecSql.append(" AND (vchid =r.vchid or vchid =r.vchidsrc))");

        StringBuffer vchSql = new StringBuffer(2000);
        vchSql.append(currVchSql);
        vchSql.append(" UNION ALL ");
        vchSql.append(hisVchSql);
        // This ORDER BY follows the last SELECT and so sorts the whole union by term, voucher
        // class and number.
        vchSql.append(" ORDER BY TERM, VCHCLSID, VCHNO");

        StringBuffer recSql = new StringBuffer(2000);
        recSql.append(currRecSql);
        recSql.append(" UNION ALL ");
        recSql.append(hisRecSql);
        Map hmSql = new HashMap();
        hmSql.put("vch", vchSql.toString());
        hmSql.put("rec", recSql.toString());
        return hmSql;
    }

    /**
     * Returns vouchers without records from the current table (status below 3) plus the account
     * system's history table, sorted by term, class and number. A null or empty filter adds no
     * condition.
     */
    public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {

        String strColumnName = makeSQLByTableName("t_glvoucher");

        StringBuffer sql = new StringBuffer(2000);
        sql.append("SELECT " + strColumnName + " FROM t_glvoucher");
        sql.append(" WHERE");
        sql.append(" status  < 3");
        if (sfilter != null && !sfilter.equals("")) {
            sql.append(" AND " + sfilter);
        } else {
            sql.append("");
        }
        sql.append(" UNION ALL");
        sql.append(" SELECT " + strColumnName + " FROM ");
        sql.append(acctSysType.getHistoryvchtable());
        sql.append(" WHERE 1=1");
        if (sfilter != null && !sfilter.equals("")) {
            sql.append(" AND " + sfilter);
        } else {
            sql.append("");
        }
        sql.append(" ORDER BY TERM, VCHCLSID, VCHNO");
        log.info("凭证查询语句:" + sql.toString());

        // Without pagination the full union runs. The null record SQL leaves every voucher with an
        // empty record list.
        if (pagin == null) {
            return findGLVoucherByQuery(sql.toString(), null);
        }


        // The return value is ignored and the page SQL is read back from pagin, so this path
        // depends on findPageBySql filling the object that is passed in.
        super.findPageBySql(null, null, pagin, "(" + sql.toString() + ")", null, null);
        String paginationSQL = pagin.getQuerySQL();
        log.info("凭证查询分页语句:" + paginationSQL);
        return findGLVoucherByQuery(paginationSQL, null);
    }

    /**
     * Pages the distinct (vchid, acctseq) entry lines of the vouchers that match the filter in the
     * current and history tables. It then totals debit and credit for each line of the page. pagin
     * must not be null, because its query SQL is read unconditionally.
     */
    public List findVoucherSub4FM(final FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
        StringBuffer sql = new StringBuffer(1000);
        sql.append("SELECT distinct * FROM (");
        sql.append(" SELECT vchid,acctseq FROM");
        sql.append(" t_glrecord a WHERE EXISTS ");
        sql.append(" (SELECT vchid FROM t_glvoucher WHERE 1=1");
        // Only the empty string leaves out the filter. Any other value, null included, is added as
        // text after " AND ".
        if (!"".equals(sfilter)) {
            sql.append(" AND " + sfilter);
        }
        sql.append(" AND status < 3 AND a.vchid =vchid)");
        sql.append(" UNION ALL");
        sql.append(" SELECT vchid,acctseq FROM ");
        sql.append(acctSysType.getHistoryrectable());
        sql.append(" a WHERE EXISTS");
        sql.append(" (SELECT vchid FROM ");
        sql.append(acctSysType.getHistoryvchtable());
        sql.append(" WHERE 1=1");
        if (!"".equals(sfilter)) {
            sql.append(" AND " + sfilter);
        }
        sql.append(" AND a.vchid =vchid))");

        log.info("凭证分录查询:" + sql.toString());
        // The distinct pair list is wrapped in parentheses and paged. The resulting page SQL is
        // inlined twice below, once for each table half.
        super.findPageBySql(null, null, pagin,
                "(" + sql.toString() + ")", null, null);
        String paginSQL = pagin.getQuerySQL();

        log.info("凭证分录分页查询:" + sql.toString());

        sql = new StringBuffer(2000);
        sql.append("SELECT vchid,acctseq,dc,");
        // decode sends amt to debitamt only when dc is 1 and to creditamt only when dc is -1.
        // Because dc is also grouped, each row has one non-zero side. Example: two dc 1 lines of
        // 100 and 50 on the same acctseq give debitamt 150 and creditamt 0.
        sql.append(" SUM(decode(dc,1,amt,0)) debitamt,");
        sql.append(" SUM(decode(dc,-1,amt,0)) creditamt,");
        sql.append(" ACCOUNT acctid,remark ");
        sql.append(" FROM (");
        sql.append(" SELECT g.vchid,g.acctseq,dc, amt,ACCOUNT,g.remark");
        sql.append(" FROM t_glrecord g,t_glvoucher glv,(");
        sql.append(paginSQL);
        sql.append(" ) v WHERE g.vchid=v.vchid");
        sql.append(" AND g.acctseq=v.acctseq(+)");
        // The status condition covers only the current half. History records are joined to the
        // page without a voucher check.
        sql.append(" AND glv.vchid=g.vchid AND glv.status < 3");
        sql.append(" UNION ALL ");
        sql.append(" SELECT g.vchid,g.acctseq,dc, amt,ACCOUNT,g.remark");
        sql.append(" FROM " + acctSysType.getHistoryrectable());
        sql.append(" g,(");
        sql.append(paginSQL);
        sql.append(" ) v WHERE g.vchid=v.vchid");
        sql.append(" AND g.acctseq=v.acctseq(+))");
        sql.append(" GROUP BY");
        sql.append(" vchid,acctseq,dc,ACCOUNT,remark");
        final String query = sql.toString();
        log.info("凭证分录分页汇总查询:" + query);

        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement pstmt =
                        conn.prepareStatement(SQLParser.appendUserPrefix(query));
                ResultSet rs = pstmt.executeQuery();
                List arrVoucherSub = new ArrayList();
                while (rs.next()) {
                    // newVoucherSub reads the aliases this query produces: debitamt, creditamt and
                    // acctid, the last one taken from ACCOUNT.
                    VoucherSubDTO voucherSub = newVoucherSub(rs);
                    arrVoucherSub.add(voucherSub);
                }
                rs.close();
                pstmt.close();
                return arrVoucherSub;
            }
        });
    }

    /**
     * Finds the entry records of one voucher, with direction dcFlag, whose account code starts
     * with the code of acctId, so the account and its sub-accounts by code prefix are included.
     * Current-table rows take precedence over history rows.
     */
    public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId,
                                            int acctId,
                                            int dcFlag,
                                            PaginationDTO pagin) {
        // The current-table query joins t_glvoucher and requires status below 3. The history
        // version built below has no voucher join.
        String currGLRecordSQL = buildGLRecQuery(vchId, acctId, dcFlag, "t_glrecord", true);

        StringBuffer sql = new StringBuffer(2000);
        sql.append(currGLRecordSQL);
        sql.append(" UNION ALL ");
        sql.append(buildGLRecQuery(vchId, acctId, dcFlag, fmAccountSysType.getHistoryrectable(),
                false));
        // The NOT EXISTS subquery is not tied to the history row, so the history half adds rows
        // only when the current half finds none at all.
        sql.append(" AND NOT EXISTS (");
        sql.append(currGLRecordSQL);
        sql.append(")");
        String paginationSQL = "";

        // With no pagination the plain union runs. Otherwise the union is wrapped and replaced by
        // the page SQL that findPageBySql produces.
        if (pagin == null) {
            paginationSQL = sql.toString();
        } else {
            paginationSQL = "(" + sql.toString() + ")";
            pagin = super.findPageBySql(null, null, pagin, paginationSQL, null, null);
            paginationSQL = pagin.getQuerySQL();
        }

        final String query = paginationSQL;
        log.info("查询凭证明细:" + query);
        return (List) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(SQLParser.
                        appendUserPrefix(query));
                ResultSet rs = pstmt.executeQuery();
                List arrGLRecord = new ArrayList();
                while (rs.next()) {
                    GLRecordDTO glRecord = newGLRecord(rs);
                    arrGLRecord.add(glRecord);
                }
                rs.close();
                pstmt.close();
                return arrGLRecord;
            }
        });
    }

    /**
     * Pages vouchers through pkg_chkvchno stored functions. It first gets the total count, then a
     * row window of vouchers together with the SQL that selected them, and then the records for
     * that SQL. pagin must not be null.
     */
    public List findGLVoucherByProcedure(int acctSysTypeId, List sqls, PaginationDTO pagin) {
        Map hm = makeFilterByTable(sqls);
        String tmpGLVchFilter = (String) hm.get("vch");
        // The record filter goes to the procedures in the encoded "item,operator,value;" form from
        // translateGLRecSQL, not as SQL text.
        String tmpGLRecFilter = (String) hm.get("rec");

        // The same type value is passed to both the count function and the paging function, so
        // they select the same rows.
        int type = 2;
        int rows = findPageCountByFilter(acctSysTypeId, tmpGLVchFilter, tmpGLRecFilter, type);
        log.info("总共有凭证记录个数:" + rows);


        // The page bounds must come after this call, because it can reset currpage, to 1 for an
        // all-rows query or down to the last page.
        this.setPaginByTotalCount(pagin, rows);
        int pageRows = pagin.getRows();
        int currPage = pagin.getCurrpage();
        // Example: page 3 with 20 rows gives minRows 40 and maxRows 60. With allflag not 0,
        // maxRows becomes the total row count instead.
        int minRows = (currPage - 1) * pageRows;
        int maxRows = 0;
        if (pagin.getAllflag() == 0) {
            maxRows = currPage * pageRows;
        } else {
            maxRows = pagin.getTotalrows();
        }

        HashMap values = findGLVoucherDTOsByProce(acctSysTypeId, tmpGLVchFilter, tmpGLRecFilter,
                                                  minRows, maxRows, type);
        return findGLRecordAndAddGLRecordSet(acctSysTypeId, tmpGLVchFilter, values);
    }


    /**
     * Calls pkg_chkvchno.findglvoucherbypagin and returns a HashMap. "vch" holds the GLVoucherDTOs
     * mapped from the returned cursor. "vchsql" holds the SQL text returned in the eighth
     * parameter, which findGLRecByProcedure later uses to select records.
     */
    private HashMap findGLVoucherDTOsByProce(final int acctSysTypeId, final String tmpGLVchFilter,
                                             final String tmpGLRecFilter,
                                             final int minRows,
                                             final int maxRows, final int type) {
        return (HashMap) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "{?=call pkg_chkvchno.findglvoucherbypagin(?,?,?,?,?,?,?)}";
                Connection conn = session.connection();
                CallableStatement cstmt = conn.prepareCall(sql);
                // -10: Oracle cursor type
                cstmt.registerOutParameter(1, -10);
                // Positions 2 to 7 follow the function's parameter order: account system, voucher
                // filter, encoded record filter, row window bounds and type.
                cstmt.setInt(2, acctSysTypeId);
                cstmt.setString(3, tmpGLVchFilter);
                cstmt.setString(4, tmpGLRecFilter);
                cstmt.setInt(5, minRows);
                cstmt.setInt(6, maxRows);
                cstmt.setInt(7, type);
                cstmt.registerOutParameter(8, Types.VARCHAR);
                cstmt.execute();

                ResultSet rs = (ResultSet) cstmt.getObject(1);
                List list = new ArrayList();
                while (rs.next()) {
                    GLVoucherDTO glVch = newGLVoucher(rs);
                    list.add(glVch);
                }
                // The VARCHAR out parameter is read after the cursor has been consumed and before
                // the statement is closed.
                String glPaginSQL = (String) cstmt.getObject(8);
                HashMap hm = new HashMap();
                hm.put("vch", list);
                hm.put("vchsql", glPaginSQL);
                rs.close();
                cstmt.close();
                return hm;
            }
        });
    }


    /**
     * Returns the row count from pkg_chkvchno.findglvoucherpagecount for the given filters. A null
     * result from the function becomes 0.
     */
    public int findPageCountByFilter(final int acctSysTypeId, final String glVchFilter,
                                     final String glRecFilter,
                                     final int type) {
        final int iAcctSysTypeId = acctSysTypeId;
        final String sGLVchFilter = glVchFilter;
        final String sGLRecordFilter = glRecFilter;
        final int iType = type;
        Integer rows = (Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "{?=call pkg_chkvchno.findglvoucherpagecount(?,?,?,?)}";
                Connection conn = session.connection();
                CallableStatement cstmt = conn.prepareCall(sql);
                cstmt.registerOutParameter(1, Types.NUMERIC);
                cstmt.setInt(2, iAcctSysTypeId);
                cstmt.setString(3, sGLVchFilter);
                cstmt.setString(4, sGLRecordFilter);
                cstmt.setInt(5, iType);
                cstmt.execute();
                // A NUMERIC out parameter comes back as BigDecimal. intValue keeps only the low 32
                // bits if the count is larger than an int.
                BigDecimal rows = (BigDecimal) cstmt.getObject(1);
                cstmt.close();
                if (rows == null) {
                    return null;
                }
                return new Integer(rows.intValue());
            }
        });
        if (rows == null) {
            return 0;
        }
        return rows.intValue();
    }


    /**
     * Hands the voucher-selecting SQL, the account system and the voucher filter to
     * pkg_chkvchno.findglrecord and maps every row of the returned cursor to a GLRecordDTO.
     */
    public List findGLRecByProcedure(final int acctSysTypeId, final String glVchFilter,
                                     final String glVchSQL) {
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                CallableStatement cstmt =
                        conn.prepareCall("{?=call pkg_chkvchno.findglrecord(?,?,?)}");
                cstmt.registerOutParameter(1, -10);
                cstmt.setString(2, glVchSQL);
                cstmt.setInt(3, acctSysTypeId);
                cstmt.setString(4, glVchFilter);
                cstmt.execute();

                ResultSet rs = (ResultSet) cstmt.getObject(1);
                List arrGLRecord = new ArrayList();
                while (rs.next()) {
                    GLRecordDTO glRec = newGLRecord(rs);
                    arrGLRecord.add(glRec);
                }
                rs.close();
                cstmt.close();
                return arrGLRecord;
            }
        });
    }

    /**
     * Completes findGLVoucherByProcedure. It takes the voucher list and its SQL from the map,
     * loads the matching records by procedure, and attaches them with addGLRecordSet.
     */
    private List findGLRecordAndAddGLRecordSet(int acctSysTypeId, String vchFilter, Map hm) {
        List arrGLVch = (List) hm.get("vch");
        String glVchSQL = (String) hm.get("vchsql");
        log.info("glVchSQL=" + glVchSQL);
        List arrGLRec = findGLRecByProcedure(acctSysTypeId, vchFilter, glVchSQL);
        addGLRecordSet(arrGLVch, arrGLRec);
        return arrGLVch;
    }

    /**
     * Pages entry records through two stored functions, a count by filter and then a row window.
     * When the count is zero it returns an empty list without touching pagin. Otherwise pagin must
     * not be null.
     */
    private List findGLRecordByProcedure(final int acctSysTypeId, String glRecFilter,
                                         PaginationDTO pagin) {
        final int iAcctSysTypeId = acctSysTypeId;
        final String filter = glRecFilter;
        Integer totalCnt = (Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Connection conn = session.connection();
                CallableStatement cstmt =
                        conn.prepareCall("{?=call pkg_chkvchno.findglrecordcountbyfilter(?,?)}");
                cstmt.registerOutParameter(1, Types.INTEGER);
                cstmt.setInt(2, iAcctSysTypeId);
                cstmt.setString(3, filter);
                cstmt.execute();

                Integer totalCnt = (Integer) cstmt.getObject(1);
                if (totalCnt == null) {
                    return ((Integer) (new Integer(0)));
                } else {
                    return new Integer(totalCnt.intValue());
                }
            }
        });
        int totalRows = totalCnt.intValue();
        // Returning here also keeps setPaginByTotalCount from ever running with a count of zero on
        // this path.
        if (totalRows == 0) {
            return new ArrayList();
        }

        setPaginByTotalCount(pagin, totalRows);
        int pageRows = pagin.getRows();
        int currPage = pagin.getCurrpage();
        int minRows = (currPage - 1) * pageRows;
        int maxRows = 0;
        // When allflag is not 0, maxRows stays 0 and that 0 is what the paging function receives
        // as its upper bound.
        if (pagin.getAllflag() == 0) {
            maxRows = currPage * pageRows;
        }

        final int tmpMinRows = minRows;
        final int tmpMaxRows = maxRows;

        return (List) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                Connection conn = session.connection();
                CallableStatement cstmt =
                        conn.prepareCall("{?=call pkg_chkvchno.findglrecordbypagin(?,?,?,?)}");
                cstmt.registerOutParameter(1, -10);
                cstmt.setInt(2, iAcctSysTypeId);
                cstmt.setInt(3, tmpMinRows);
                cstmt.setInt(4, tmpMaxRows);
                cstmt.setString(5, filter);
                cstmt.execute();

                ResultSet rs = (ResultSet) cstmt.getObject(1);
                List glRecDTOs = new ArrayList();
                while (rs.next()) {
                    GLRecordDTO glRec = newGLRecord(rs);
                    glRecDTOs.add(glRec);
                }
                rs.close();
                cstmt.close();
                return glRecDTOs;
            }
        });
    }

    /**
     * Builds one half of the query for findGLRecordByVoucherAndSub: records of voucher vchId with
     * direction dcFlag whose account code starts with the code of acctId. For the current table it
     * also joins t_glvoucher and requires status below 3.
     */
    private String buildGLRecQuery(int vchId, int acctId, int dcFlag, String recTable,
                                   boolean isCurrTable) {
        StringBuffer sql = new StringBuffer(500);
        sql.append("SELECT b.* FROM t_fmaccount a,").append(recTable).append(" b");

        if (isCurrTable) {
            sql.append(",t_glvoucher C");
        }
        sql.append(" WHERE A.ACCTID = B.ACCOUNT");
        if (isCurrTable) {
            sql.append(" AND B.VCHID = C.VCHID");
            sql.append("  AND C.STATUS < 3");
        }
        sql.append(" AND b.vchid=").append(vchId);
        // The scalar subquery gives acctId's code, and appending '%' turns it into a prefix
        // pattern. Example: code 1001 matches 1001 and 100101. If no account has acctId, the
        // subquery yields NULL, Oracle's concatenation makes that '%', and every account code
        // matches.
        sql.append(" AND a.acctcode LIKE (");
        sql.append("SELECT acctcode FROM t_fmaccount");
        sql.append(" WHERE acctid=").append(acctId);
        sql.append(" ) || '%'");
        sql.append(" AND b.dc=").append(dcFlag);
        return sql.toString();
    }

    /**
     * Builds a filter for one voucher's single entry line and pages its records through
     * findGLRecordByProcedure. The alias a in the filter must match the alias in the SQL the
     * procedure builds around it.
     */
    public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId,
            int acctSeq, PaginationDTO pagin) {
        StringBuffer sql = new StringBuffer(100);
        sql.append(" a.vchid=" + vchId);
        sql.append(" AND acctseq=" + acctSeq);
        return findGLRecordByProcedure(acctSysType.getAcctsystypeid(), sql.toString(), pagin);
    }


    /**
     * Returns a map that always holds "vchlist" (entry-line summaries) and "recordlist" (raw
     * records), even when they are empty. A null or unmatched queryType leaves both lists empty.
     */
    public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType) {

        Map hmResult = new HashMap();
        List vchAndSublist = new ArrayList();
        List recordlist = new ArrayList();
        hmResult.put("vchlist", vchAndSublist);
        hmResult.put("recordlist", recordlist);


        // The HISTORY branch reassigns these names, but the branches are exclusive, so the ALL
        // branch still sees the current table names.
        String tableVch = "t_glvoucher";
        String tableRec = "t_Glrecord";


        if (QueryType.CURRENT.equals(queryType)) {
            findVchAndSub(sFilter, tableVch, tableRec, hmResult);
        }
        if (QueryType.HISTORY.equals(queryType)) {
            tableVch = acctSysType.getHistoryvchtable();
            tableRec = acctSysType.getHistoryrectable();
            findVchAndSub(sFilter, tableVch, tableRec, hmResult);
        }

        if (QueryType.ALL.equals(queryType)) {
            String hisTableVch = acctSysType.getHistoryvchtable();
            String hisTableRec = acctSysType.getHistoryrectable();
            findVchAndSub(sFilter, tableVch, tableRec, hisTableVch, hisTableRec, hmResult, null);
        }
        return hmResult;
    }

    /**
     * Builds two queries over one pair of tables. The first gives one row per voucher, entry line,
     * direction and account, with debit and credit sums and looked-up names for voucher number,
     * account and term, sorted by term, class, number and acctseq. The second returns the raw
     * record rows of the same vouchers. Unlike setSqlFilter, this variant has no status condition.
     */
    private void findVchAndSub(String sFilter, String tableVch, String tableRec, Map hmResult) {
        StringBuffer query = new StringBuffer();
        // The same column list goes into SELECT and GROUP BY, so each summary row is one distinct
        // combination of these columns plus acctseq, dc and account.
        String sVoucher =
                " a.vchid, vchtypeid, billid, accountnode, groupno, logid, acctsystype, vchclsid, acctyear, term, acctdate, vchno, appenum, creater, createtime, auditor, audittime, poster, posttime, status, vchattr, newvchid, chargeoff, timestamp, remark";

        query.append("SELECT ");
        query.append(sVoucher);
        query.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
        query.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
        query.append(" ,b.acctseq,b.dc dcflag,b.account");
        //vchnoname为凭证类别名称-凭证号
        query.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
        query.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
        query.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
        // termname is looked up by the record's term, b.term.
        query.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
        query.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum");
        query.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
        query.append(" ,vchattr,newvchid,chargeoff,timestamp");
        query.append(" FROM (SELECT * FROM " + tableVch + " t WHERE EXISTS");
        query.append(" (SELECT a. * FROM " + tableVch + " a, " + tableRec +
                     " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ");
        // The filter is wrapped in parentheses so an OR inside it cannot override the vchid join.
        // It may use both the voucher alias a and the record alias b.
        if (sFilter != null && !"".equals(sFilter)) {
            query.append(" AND (" + sFilter + ") ");
        }
        query.append(" AND t.vchid=a.vchid)))a, " + tableRec + " b");
        // After the qualifying vouchers are found, they are joined again to all of their records
        // by vchid or vchidsrc, so records that fail the filter still count toward the sums.
        query.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY " + sVoucher +
                     " ,b.acctseq,b.dc,b.account");
        query.append("  order by term, vchclsid, vchno,b.acctseq");

        // Selects the same voucher set as the summary query but returns b.* with no ordering or
        // grouping.
        StringBuffer query1 = new StringBuffer();
        query1.append("SELECT b.* ");
        query1.append(
                " FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
        query1.append(" FROM (SELECT * FROM " + tableVch + " t WHERE EXISTS");
        query1.append(" (SELECT a. * FROM " + tableVch + " a, " + tableRec +
                      " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ");
        if (sFilter != null && !"".equals(sFilter)) {
            query1.append(" AND (" + sFilter + ") ");
        }
        query1.append("  AND t.vchid=a.vchid)))a, " + tableRec + " b");
        query1.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc ");

        // Both result lists are filled directly inside hmResult.
        executeFindVchAndSub(query.toString(), query1.toString(), hmResult);
    }

    /**
     * Produces the summary and record unions over the current and history tables with setSqlFilter
     * and runs them into hmResult.
     */
    private void findVchAndSub(String sFilter, String tableVch, String tableRec,
                               String hisTableVch, String hisTableRec,
                               Map hmResult, PaginationDTO paginationDTO) {

        String[] sqls = setSqlFilter(sFilter, tableVch, tableRec, hisTableVch, hisTableRec);

        if (paginationDTO != null) {
            // Oracle assigns rownum as rows are returned, so the row number is captured in an
            // inner query and filtered in an outer one.
            String sql =
                    "Select * from (select rownum as x_rownum,x.* from (";
            StringBuffer glVchSQL = new StringBuffer(5000);
            //增加分页字段
            glVchSQL.append(sql);
            glVchSQL.append(" " + sqls[0]);
            //限定页面最大记录集
            glVchSQL.append(" ) x) where x_rownum >");
            // Example: page 3 with 20 rows keeps rows with x_rownum above 40.
            glVchSQL.append((paginationDTO.getCurrpage() - 1) * paginationDTO.getRows()); //最小的记录数
            if (paginationDTO.getAllflag() == 0) { //允许分页
                glVchSQL.append(" and x_rownum <=");
                glVchSQL.append((paginationDTO.getCurrpage() - 1) * paginationDTO.getRows());
            }

            //分页SQL
            sqls[0] = glVchSQL.toString();

            StringBuffer glRecSQL = new StringBuffer(5000);
            //增加分页字段
            glRecSQL.append(sql);
            glRecSQL.append(" " + sqls[0]);
            //限定页面最大记录集
            glRecSQL.append(" ) x) where x_rownum >");
            glRecSQL.append((paginationDTO.getCurrpage() - 1) * paginationDTO.getRows()); //最小的记录数
            if (paginationDTO.getAllflag() == 0) { //允许分页
                glRecSQL.append(" and x_rownum <=");
                glRecSQL.append((paginationDTO.getCurrpage() * paginationDTO.getRows())); //最大的记录数
            }
            //分页SQL
            sqls[1] = glRecSQL.toString();
        }

        // The first string fills "vchlist" and the second fills "recordlist".
        executeFindVchAndSub(sqls[0], sqls[1], hmResult);
    }


    public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter,
                                    PaginationDTO paginationDTO, QueryType queryType) {

        // Returns the same two-list map as the other overload. Only QueryType.ALL fills it, and it
        // runs without a page window.
        Map hmResult = new HashMap();
        List vchAndSublist = new ArrayList();
        List recordlist = new ArrayList();
        hmResult.put("vchlist", vchAndSublist);
        hmResult.put("recordlist", recordlist);

        String tableVch = "t_glvoucher";
        String tableRec = "t_Glrecord";


        //仅仅查当期的分页: 目前暂时不实现
        if (QueryType.CURRENT.equals(queryType)) {
        }

        //只查历史
        if (QueryType.HISTORY.equals(queryType)) {
        }


        //历史+当期的分头
        if (QueryType.ALL.equals(queryType)) {
            String hisTableVch = acctSysType.getHistoryvchtable();
            String hisTableRec = acctSysType.getHistoryrectable();
            findVchAndSub(sFilter, tableVch, tableRec, hisTableVch, hisTableRec, hmResult, null);
        }
        return hmResult;
    }

    //处理sql
    private String[] setSqlFilter(String sFilter, String tableVch, String tableRec,
                                  String hisTableVch, String hisTableRec) {

        // Returns {summary union, record union}. Each union pairs a current-table SELECT, which
        // requires status below 3 on the voucher, with a history-table SELECT that has no status
        // condition. The summary shape matches findVchAndSub's first query and the record shape
        // matches its second.
        StringBuffer sql1 = new StringBuffer();
        String sVoucher =
                " a.vchid, vchtypeid, billid, accountnode, groupno, logid, acctsystype, vchclsid, acctyear, term, acctdate, vchno, appenum, creater, createtime, auditor, audittime, poster, posttime, status, vchattr, newvchid, chargeoff, timestamp, remark";

        sql1.append("SELECT ");
        sql1.append(sVoucher);
        sql1.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
        sql1.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
        sql1.append(" ,b.acctseq,b.dc dcflag,b.account");
        //vchnoname为凭证类别名称-凭证号
        sql1.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
        sql1.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
        sql1.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
        sql1.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
        sql1.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum");
        sql1.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
        sql1.append(" ,vchattr,newvchid,chargeoff,timestamp");
        sql1.append(" FROM (SELECT * FROM " + tableVch + " t WHERE EXISTS");
        sql1.append(" (SELECT a. * FROM " + tableVch + " a, " + tableRec +
                    " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ");
        if (sFilter != null && !"".equals(sFilter)) {
            sql1.append(" AND (" + sFilter + ") ");
        }
        // The status condition applies to t, the outer voucher row of the EXISTS, so only current
        // vouchers with status below 3 reach the join with their records.
        sql1.append(" AND t.vchid=a.vchid) AND t.status  < 3))a, " + tableRec + " b");
        sql1.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY " + sVoucher +
                    " ,b.acctseq,b.dc,b.account");

        StringBuffer sql2 = new StringBuffer();
        sql2.append("SELECT b.* ");
        sql2.append(
                " FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
        sql2.append(" FROM (SELECT * FROM " + tableVch + " t WHERE EXISTS");
        sql2.append(" (SELECT a. * FROM " + tableVch + " a, " + tableRec +
                    " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ");
        if (sFilter != null && !"".equals(sFilter)) {
            sql2.append(" AND (" + sFilter + ") ");
        }
        sql2.append("  AND t.vchid=a.vchid) AND t.status < 3))a, " + tableRec + " b");
        sql2.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc ");

        StringBuffer sql3 = new StringBuffer();
        sql3.append("SELECT ");
        sql3.append(sVoucher);
        sql3.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
        sql3.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
        sql3.append(" ,b.acctseq,b.dc dcflag,b.account");
        //vchnoname为凭证类别名称-凭证号
        sql3.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
        sql3.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
        sql3.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
        sql3.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
        sql3.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum");
        sql3.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
        sql3.append(" ,vchattr,newvchid,chargeoff,timestamp");
        sql3.append(" FROM (SELECT * FROM " + hisTableVch + " t WHERE EXISTS");
        sql3.append(" (SELECT a. * FROM " + hisTableVch + " a, " + hisTableRec +
                    " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ");
        if (sFilter != null && !"".equals(sFilter)) {
            sql3.append(" AND (" + sFilter + ") ");
        }
        sql3.append(" AND t.vchid=a.vchid))) a, " + hisTableRec + " b");
        sql3.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY " + sVoucher +
                    " ,b.acctseq,b.dc,b.account");
        // This ORDER BY comes at the end of the last SELECT of the combined summary union, so it
        // sorts current and history rows together.
        sql3.append("  order by term, vchclsid, vchno,acctseq");

        //历史凭证分录
        StringBuffer sql4 = new StringBuffer();
        // The history record half uses aliases m and n but still returns the record table's own
        // columns, so it lines up with b.* in the current half.
        sql4.append("SELECT n.* ");
        sql4.append(
                " FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
        sql4.append(" FROM (SELECT * FROM " + hisTableVch + " t WHERE EXISTS");
        sql4.append(" (SELECT a.* FROM " + hisTableVch + " a, " + hisTableRec +
                    " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ");
        if (sFilter != null && !"".equals(sFilter)) {
            sql4.append(" AND (" + sFilter + ") ");
        }
        sql4.append("  AND t.vchid=a.vchid))) m, " + hisTableRec + " n");
        sql4.append(" where m.vchid = n.vchid or m.vchid = n.vchidsrc ");

        StringBuffer query = new StringBuffer(5000);
        query.append(sql1.toString());
        query.append(" UNION ALL ");
        query.append(sql3.toString());
        StringBuffer query1 = new StringBuffer(5000);
        query1.append(sql2.toString());
        query1.append(" UNION ALL ");
        query1.append(sql4.toString());
        return new String[] { query.toString(), query1.toString()
        };
    }


    /**
     * Runs the summary query and then the record query on the session connection and appends their
     * rows to the lists already stored in hmResult. The caller's map is how results come back, and
     * the callback's return value is null.
     */
    private void executeFindVchAndSub(final String query, final String query1,
                                      final Map hmResult) {

        executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                List vchlist = (List) hmResult.get("vchlist");
                List recordlist = (List) hmResult.get("recordlist");
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;

                // Summary rows are mapped to VoucherAndVchSubDTO so the sums and looked-up names
                // have fields to land in.
                ps = con.prepareStatement(SQLParser.appendUserPrefix(query.toString()));
                rs = ps.executeQuery();
                while (rs.next()) {
                    vchlist.add(getVchByRS(rs));
                }

                // Record rows are mapped to plain GLRecordDTOs.
                ps = con.prepareStatement(SQLParser.appendUserPrefix(query1.toString()));
                rs = ps.executeQuery();
                while (rs.next()) {
                    recordlist.add(getRecordByRS(rs));
                }

                rs.close();
                ps.close();

                return null;
            }
        });

    }

    /**
     * Groups current vouchers with vchattr 0 and newvchid 0 by account system, voucher type and
     * class. It returns a list with one inner list of vouchers, each with its records loaded, for
     * every group that still has such vouchers. Example: two groups give a list of two lists.
     */
    public List findNoUniteVouchers() {
        List retList = new ArrayList();
        List groupVch = getGroupVoucher();
        for (Iterator iter = groupVch.iterator(); iter.hasNext(); ) {
            GLVoucherDTO voucher = (GLVoucherDTO) iter.next();
            List noUniteVouchers = new ArrayList();
            StringBuffer buffer = new StringBuffer();
            buffer.append(" FROM GLVoucherDTO");
            buffer.append(" WHERE vchattr = 0 AND newvchid = 0 ");
            buffer.append(" AND acctsystype=" + voucher.getAcctsystype());
            buffer.append(" AND vchtypeid=" + voucher.getVchtypeid());
            buffer.append(" AND vchclsid=" + voucher.getVchclsid());
            List arr = this.getHibernateTemplate().find(buffer.toString());
            // A group whose HQL query finds no vouchers contributes no inner list, so the outer
            // list can be shorter than the group count.
            if (arr == null || arr.isEmpty()) {
                continue;
            }
            for (int i = 0; i < arr.size(); i++) {
                GLVoucherDTO glVoucherDTO = (GLVoucherDTO) arr.get(i);
                // Loads the voucher's records with one extra query per voucher.
                findGLRecords(glVoucherDTO);
                noUniteVouchers.add(glVoucherDTO);
            }
            retList.add(noUniteVouchers);
        }
        return retList;
    }

    /**
     * Returns one VoucherAndVchSubDTO for each distinct (acctsystype, vchtypeid, vchclsid) among
     * current vouchers with vchattr 0 and newvchid 0. findNoUniteVouchers casts these to
     * GLVoucherDTO, so VoucherAndVchSubDTO must be assignable to it.
     */
    private List getGroupVoucher() {
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {
                List vchlist = new ArrayList();
                Connection con = session.connection();
                PreparedStatement ps = null;
                StringBuffer sb = new StringBuffer();
                sb.append(
                        " SELECT a.acctsystype,a.vchtypeid,a.vchclsid");
                sb.append(" FROM t_glvoucher a");
                sb.append(" WHERE vchattr = 0 AND newvchid = 0");
                sb.append(
                        " GROUP BY a.acctsystype,a.vchtypeid,a.vchclsid");
                ResultSet rs = null;
                ps =
                        con.prepareStatement(SQLParser.
                                             appendUserPrefix(sb.toString()));
                rs = ps.executeQuery();
                while (rs.next()) {
                    vchlist.add(getVchByRS(rs));
                }
                rs.close();
                ps.close();

                return vchlist;
            }
        });
    }

    /**
     * Runs the caller's SQL text unchanged through the inherited executeUpdate with no bind
     * parameters.
     */
    public void updateGLVoucherByJDBC(String sqlString) {
        super.executeUpdate(sqlString, null);
    }

    /**
     * 对凭证信息进行转储
     * @param acctSysType
     * @param glVoucher
     */

    public void transferVoucher(FmAccountSystemTypeDTO acctSysType, GLVoucherDTO glVoucher) {
        // Pending Hibernate changes are flushed first so the native INSERT ... SELECT statements
        // copy the voucher's latest state. The voucher row is copied into the history voucher
        // table and the rows of t_glrecord with the same vchid into the history record table. The
        // bound vchid list is reused for both inserts.
        this.flush();
        String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
        String glRecordColumnName = makeSQLByTableName("t_glrecord");
        // The same column list is used for the target and the source, so the history tables must
        // share the current table's column names.
        String pattern = "INSERT INTO {0}({1}) SELECT {1} FROM t_glvoucher WHERE vchid=?";
        String sql = StringUtils.format(pattern, acctSysType.getHistoryvchtable(),
                                        glVoucherColumnName);
        List parameters = new ArrayList();
        parameters.add(new Integer(glVoucher.getVchid()));
        this.executeUpdate(sql, parameters);
        pattern = "INSERT INTO {0}({1}) SELECT {1} FROM t_glrecord WHERE vchid=?";
        sql = StringUtils.format(pattern, acctSysType.getHistoryrectable(), glRecordColumnName);
        this.executeUpdate(sql, parameters);

        //非预算期间
        if ( glVoucher.getTerm() < acctSysType.getCurrenttermno()
                && glVoucher.getTerm() > 0
                && acctSysType.getIsbudget()==0 ) {
            // The Hibernate entity is deleted only when its term lies before the current term, is
            // above 0, and the account system's isbudget is 0. Example: with current term 5, a
            // voucher of term 3 is deleted, while one of term 5 or term 0 stays in the current
            // table as well as in history.
            super.delete(glVoucher);
        }
    }


    /**
     * 将凭证从历史表移回主表
     * @param acctSysType
     * @param glVoucher
     */

    public void undoTransferVoucher(FmAccountSystemTypeDTO acctSysType, GLVoucherDTO glVoucher) {
        // Moves a voucher back from history. If the current table no longer holds its vchid, the
        // voucher and record rows are copied back first. The history copies are then deleted in
        // every case, records before the voucher. A voucher that transferVoucher left in the
        // current table only loses its history copies.
        List parameters = new ArrayList();
        parameters.add(new Integer(glVoucher.getVchid()));
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT 1 as cc FROM t_glvoucher WHERE vchid=?");
        List arrGlVoucher = this.executeQuery(buffer.toString(), parameters);
        // A query result with any row means the voucher is still in the current table, and copying
        // it again would duplicate it.
        if (CollectionUtils.isEmpty(arrGlVoucher)) { //主表看不到凭证了
            long time = System.currentTimeMillis();
            String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
            String glRecordColumnName = makeSQLByTableName("t_glrecord");
            String pattern = "INSERT INTO t_glvoucher({0}) SELECT {0} FROM {1} WHERE vchid=?";
            String sql = StringUtils.format(pattern, glVoucherColumnName,
                                            acctSysType.getHistoryvchtable());
            this.executeUpdate(sql, parameters);

            pattern = "INSERT INTO t_glrecord ({0}) SELECT {0} FROM {1} WHERE vchid=?";
            sql = StringUtils.format(pattern, glRecordColumnName, acctSysType.getHistoryrectable());
            this.executeUpdate(sql, parameters);
            time = System.currentTimeMillis() - time;
        }

        // These deletes run whether or not the copy-back happened, so after this call the voucher
        // exists only in the current tables.
        buffer = new StringBuffer();
        buffer.append(" DELETE FROM ");
        buffer.append(acctSysType.getHistoryrectable() + " a");
        buffer.append(" WHERE vchId=?");
        this.executeUpdate(buffer.toString(), parameters);

        buffer = new StringBuffer();
        buffer.append(" DELETE FROM ");
        buffer.append(acctSysType.getHistoryvchtable() + " a");
        buffer.append(" WHERE vchId=?");
        this.executeUpdate(buffer.toString(), parameters);
    }


    /**
     * Replaces the voucher's record collection with the records whose mapped voucher association
     * has its vchid, found through HQL.
     */
    public void findGLRecords(GLVoucherDTO glVoucher) {
        List arr = null;
        String sQuery = "FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid";
        arr = this.getHibernateTemplate().findByNamedParam(sQuery, "vchid",
                new Integer(glVoucher.getVchid()));
        glVoucher.setRecords(arr);
    }


    /**
     * Moves every current voucher whose newVchId equals the argument into t_glvoucherunitebak.
     * Example: all vouchers merged into voucher 900 are copied and then deleted from t_glvoucher.
     * Only voucher rows move; records stay where they are. The flush makes pending Hibernate
     * changes visible to the native copy.
     */
    public void backupVoucher(int newVchId) {
        super.flush();
        String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
        String pattern =
                "INSERT INTO t_glvoucherunitebak({0}) SELECT {0} FROM t_glvoucher WHERE newVchId={1}";
        String sql =
                StringUtils.format(pattern, glVoucherColumnName, String.valueOf(newVchId));
        // The copy runs before the delete, so the rows are never absent from both tables once both
        // statements succeed.
        executeUpdate(sql, null);
        StringBuffer buffer = new StringBuffer();
        buffer.append(" DELETE FROM t_glvoucher a");
        buffer.append(" WHERE a.newVchId=" + newVchId);
        executeUpdate(buffer.toString(), null);

    }


    /**
     * The reverse of backupVoucher. It copies the backed-up vouchers for this newVchId back into
     * t_glvoucher and then removes them from the backup table.
     */
    public void undoBackupVoucher(int newVchId) {
        String pattern =
                "INSERT INTO t_glvoucher({0}) SELECT {0} FROM t_glvoucherunitebak WHERE newVchId={1}";
        String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
        String sql =
                StringUtils.format(pattern, glVoucherColumnName, String.valueOf(newVchId));
        executeUpdate(sql, null);

        StringBuffer buffer = new StringBuffer();
        buffer.append(" DELETE FROM t_glvoucherunitebak a");
        buffer.append(" WHERE a.newVchId=" + newVchId);
        executeUpdate(buffer.toString(), null);

    }


    /**
     * Restores backed-up vouchers by their own vchId rather than by newVchId. A null or empty set
     * returns early, so the IN list is never empty.
     */
    public void undoBackupVoucher(Set vchIdList) {
        if (vchIdList == null || vchIdList.isEmpty()) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // Each element's string form goes into the list behind a leading comma. Example: {4, 7}
        // builds ",4,7".
        for (Iterator it = vchIdList.iterator(); it.hasNext(); ) {
            buffer.append("," + it.next());
        }

        String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
        String temp = buffer.toString();
        // Dropping the first character removes the leading comma, so ",4,7" becomes "4,7" for
        // "in(4,7)".
        temp = temp.substring(1, temp.length());
        String inserSql =
                "INSERT INTO t_glvoucher(" + glVoucherColumnName + ") SELECT " +
                glVoucherColumnName + " FROM t_glvoucherunitebak a WHERE a.vchId in(";
        inserSql += temp + ")";
        executeUpdate(inserSql, null);

        String deleteSql = "DELETE FROM t_glvoucherunitebak a WHERE a.vchId in(";
        deleteSql += temp + ")";
        executeUpdate(deleteSql, null);

    }


    /**
     * Runs read-only SQL text through the inherited executeQuery with no bind parameters.
     */
    public List excuteQuery(String sql) throws AppException {
        return super.executeQuery(sql, null);
    }


    /**
     * Returns the records that post to the account within the account system, looking first at
     * current vouchers with status below 3. Only when none are found does it query the history
     * tables, which have no status condition. The result therefore comes from one side only.
     */
    public List findGlRecContainAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO acct) throws
            AppException {
        StringBuffer query = new StringBuffer(1000);
        query.append("select b.* from t_glvoucher a,t_glrecord b ");
        query.append(" where a.acctsystype=" + acctSysType.getAcctsystypeid());
        query.append(" and a.vchid=b.vchid and b.account=" + acct.getAcctid());
        query.append(" and a.status < 3");
        List glRecs = excuteQuery(query.toString());
        if (glRecs == null || glRecs.isEmpty()) {
            query = new StringBuffer();
            query.append("select b.* from " + acctSysType.getHistoryvchtable() + " a,");
            query.append(acctSysType.getHistoryrectable() + " b ");
            query.append(" where a.acctsystype=" + acctSysType.getAcctsystypeid());
            query.append(" and a.vchid=b.vchid and b.account=" + acct.getAcctid());
            glRecs = excuteQuery(query.toString());
        }

        return glRecs;
    }


    /**
     * Returns true when another voucher, one with a different vchid and newvchid 0, already has
     * this voucher's number in the same account system, year, term and class. The current table is
     * checked through HQL first and the history table through native SQL only if that finds
     * nothing.
     */
    public boolean checkDuplicateVchNo(GLVoucherDTO glVoucher, FmAccountSystemTypeDTO acctSysType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT t.vchno FROM GLVoucherDTO t");
        buffer.append(" WHERE t.acctsystype=" + glVoucher.getAcctsystype());
        buffer.append(" AND t.acctyear =" + glVoucher.getAcctyear());
        buffer.append(" AND t.term=" + glVoucher.getTerm());
        buffer.append(" AND t.vchclsid=" + glVoucher.getVchclsid());
        buffer.append(" AND t.newvchid=0 ");
        buffer.append(" AND t.vchid <>");
        buffer.append(glVoucher.getVchid());
        buffer.append(" AND t.vchno=");
        buffer.append(glVoucher.getVchno());

        List vchnoes = this.getHibernateTemplate().find(buffer.toString());
        // Any current-table hit settles the answer, so the history query runs only when no current
        // voucher conflicts.
        if (vchnoes != null && !vchnoes.isEmpty()) {
            return true;
        } else {
            final StringBuffer buffer2 = new StringBuffer();
            buffer2.append(" SELECT t.vchno FROM ");
            buffer2.append(acctSysType.getHistoryvchtable() + " t ");
            buffer2.append(" WHERE t.acctsystype=" + glVoucher.getAcctsystype());
            buffer2.append(" AND t.acctyear =" + glVoucher.getAcctyear());
            buffer2.append(" AND t.term=" + glVoucher.getTerm());
            buffer2.append(" AND t.vchclsid=" + glVoucher.getVchclsid());
            buffer2.append(" AND t.newvchid=0 ");
            buffer2.append(" AND t.vchid <>");
            buffer2.append(glVoucher.getVchid());
            buffer2.append(" AND t.vchno=");
            buffer2.append(glVoucher.getVchno());

            // The history table is not a mapped entity, so it is queried with native SQL on the
            // session connection.
            Integer vchNo = (Integer) execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws
                        HibernateException, SQLException {

                    Connection con = session.connection();
                    PreparedStatement ps = null;
                    ResultSet rs = null;

                    ps = con.prepareStatement(SQLParser.appendUserPrefix(buffer2.toString()));

                    rs = ps.executeQuery();
                    // The Integer 1 only marks that at least one history row exists; its value is
                    // not used.
                    if (rs.next()) {
                        return new Integer(1);
                    }

                    rs.close();
                    ps.close();

                    return null;
                }
            });
            if (vchNo != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Looks only in the current voucher table through the mapped entity. It returns the first
     * match, or null when none exists.
     */
    public GLVoucherDTO findCurrTableGLVoucher(int vchid) throws AppException {
        List arr = this.find("FROM GLVoucherDTO WHERE vchid=" + vchid);
        if (arr != null && !arr.isEmpty()) {
            return ((GLVoucherDTO) arr.get(0));
        } else {
            return null;
        }
    }

    /*
     *根据传入参数动态生成Filter
     */
    private String translateSQL(List conditions) {
        // Turns SQLDTO conditions into the SQL condition text used for the "vch" and "recsql"
        // filters.
        return SQLUtil.Collction2SQL(conditions);
    }

    /*
     *根据传入参数动态生成Filter
     */
    private String translateGLRecSQL(List glRecSQLDTOs) {
        // Encodes record conditions as "item,operator,value;" triples for the stored procedures. A
        // null or empty list gives "".
        if (!(glRecSQLDTOs == null) && !glRecSQLDTOs.isEmpty()) {
            StringBuffer filter = new StringBuffer(1000);
            for (Iterator it = glRecSQLDTOs.iterator(); it.hasNext(); ) {
                SQLDTO sql = (SQLDTO) it.next();
                String minvalue = sql.getMinvalue();
                // A between condition is split into a <= max part and a >= min part, each written
                // only when its bound is non-empty. Example: amt between 10 and 50 gives
                // "amt,<=,50;amt,>=,10;".
                if (sql.getOperator().equalsIgnoreCase("between")) {

                    String maxvalue = sql.getMaxvalue();
                    if (!(maxvalue == null) && !maxvalue.equals("")) {
                        filter.append(sql.getItem());
                        filter.append(",");
                        filter.append("<=");
                        filter.append(",");
                        filter.append(maxvalue);
                        filter.append(";");
                    }

                    if (!(minvalue == null) && !minvalue.equals("")) {
                        filter.append(sql.getItem());
                        filter.append(",");
                        filter.append(">=");
                        filter.append(",");
                        filter.append(minvalue);
                        filter.append(";");
                    }
                } else {
                    filter.append(sql.getItem());
                    filter.append(",");
                    filter.append(sql.getOperator());
                    filter.append(",");
                    filter.append(minvalue);
                    filter.append(";");
                }
            }
            return filter.toString();
        } else {
            return "";
        }
    }


    /**
     * 根据记录总个数来设置分页信息
     * @param pagin PaginationDTO
     * @param cnt int 记录个数
     */
    private void setPaginByTotalCount(PaginationDTO pagin, int cnt) {
        // Stores the total and derives rows per page, total pages and a valid current page. When
        // allflag is not 1, rows must be positive because it is used as a divisor.
        pagin.setTotalrows(cnt);
        int pageRows = 0;
        int totalPage = 0;
        if (pagin.getAllflag() == 1) { //查询全部
            pageRows = cnt;
            totalPage = 1;
            pagin.setCurrpage(1); //如果查询全部，则当前页一定是第1页
        } else {
            pageRows = pagin.getRows();
            // Ceiling division: 45 rows at 20 per page give 3 pages, and 40 rows give 2. A count
            // of 0 gives 0 pages, and currpage is then lowered to 0.
            totalPage = cnt % pageRows == 0 ? cnt / pageRows : cnt / pageRows + 1;
        }
        pagin.setRows(pageRows);
        pagin.setTotalpages(totalPage);
        if (pagin.getCurrpage() > totalPage) { //如果总共只有5页，而当前第9页，则当前页=总页数=5
            pagin.setCurrpage(totalPage);
        }
    }


    /**
     * Sorts conditions by target table and returns three strings that are always present: "vch"
     * (voucher conditions as SQL), "rec" (record conditions encoded for procedures) and "recsql"
     * (record conditions as SQL). A null or empty list gives three empty strings.
     */
    private Map makeFilterByTable(List sqls) {
        Map hm = new HashMap();
        hm.put("vch", "");
        hm.put("rec", "");
        hm.put("recsql", "");
        if (sqls == null || sqls.isEmpty()) {
            return hm;
        }
        List glColumnNames = findPhysicsColumnName("t_glvoucher");
        List glVchSQLDTOs = new ArrayList();
        List glRecSQLDTOs = new ArrayList();
        for (Iterator it = sqls.iterator(); it.hasNext(); ) {
            SQLDTO sql = (SQLDTO) it.next();
            String item = sql.getItem();
            // Item names are compared in upper case against t_glvoucher's physical columns. Any
            // item that is not a voucher column is treated as a record condition.
            if (glColumnNames.contains(item.toUpperCase())) {
                glVchSQLDTOs.add(sql);
            } else {
                glRecSQLDTOs.add(sql);
            }
        }
        hm.put("vch", translateSQL(glVchSQLDTOs));
        hm.put("rec", translateGLRecSQL(glRecSQLDTOs));
        hm.put("recsql", translateSQL(glRecSQLDTOs));
        return hm;
    }

    /**
     * Attaches to each voucher the records whose vchid or vchidsrc equals its vchid, using the
     * same rule as findGLVoucherByQuery.
     */
    private void addGLRecordSet(List arrGLVch, List arrGLRec) {
        // If either list is null or empty, the method returns before any addRecords call, so the
        // vouchers' record collections stay as they were.
        if (arrGLVch == null || arrGLVch.isEmpty()) {
            return;
        }
        if (arrGLRec == null || arrGLRec.isEmpty()) {
            return;
        }
        for (Iterator it = arrGLVch.iterator(); it.hasNext(); ) {
            GLVoucherDTO glVch = (GLVoucherDTO) it.next();
            List glRecordSet = new ArrayList();
            for (Iterator iter = arrGLRec.iterator(); iter.hasNext(); ) {
                GLRecordDTO glRec = (GLRecordDTO) iter.next();
                if ((glVch.getVchid() != glRec.getVchid())
                    && (glVch.getVchid() != glRec.getVchidsrc())) {
                    continue;
                }
                glRecordSet.add(glRec);
            }
            glVch.addRecords(glRecordSet);
        }

    }


    /**
     * Maps one row of findVoucherSub4FM's summary query. The column names here must match that
     * query's aliases.
     */
    private VoucherSubDTO newVoucherSub(ResultSet rs) throws SQLException {
        VoucherSubDTO voucherSub = new VoucherSubDTO();
        voucherSub.setVchid(rs.getInt("vchid"));
        voucherSub.setAcctseq(rs.getInt("acctseq"));
        voucherSub.setDcflag(rs.getInt("dc"));
        voucherSub.setDebitamt(rs.getBigDecimal("debitamt"));
        voucherSub.setCreditamt(rs.getBigDecimal("creditamt"));
        voucherSub.setAcctid(rs.getInt("acctid"));
        voucherSub.setRemark(rs.getString("remark"));
        return voucherSub;
    }

}
