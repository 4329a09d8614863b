package gov.calridor.fasp.fm.coaflexibility.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.SimpleFmAcctElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.jdbc.OracleTypes;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Implements IFlexInfoDAO on top of CommonHibernateDAOSupport, whose save, update, delete, flush,
 * find, get, execute, executeQuery, executeUpdate, findPageBySql, getObjByReS and getHashMapByReS
 * helpers the methods below call; the class declares no fields of its own.
 */
public class FlexInfoDAO extends CommonHibernateDAOSupport implements IFlexInfoDAO {

    public FlexInfoDAO() {
    }

    /**
     * Loads the account system type entity by id first and binds that entity as the parameter, so
     * rows are matched on the association itself rather than on a raw id column.
     */
    public List findFlexInfoByFmAccountSystemTypeDTO(int iAcctSysID) throws AppException {
        return getHibernateTemplate().findByNamedParam(
                "from FlexInfoDTO flexinfo where flexinfo.fmaccountsystemtype=:fmaccountsystemtype",
                "fmaccountsystemtype",
                getHibernateTemplate().get(FmAccountSystemTypeDTO.class, iAcctSysID));
    }

    /**
     * Issues one query per FmAcctElementDTO in the list, keyed only by its acctelementid, and
     * collects every returned row as a SimpleFmAcctElementDTO in one flat list that follows the
     * input order.
     */
    public List findElementInfos(List elements) throws AppException {
        List list = new ArrayList();
        Session session = getSession();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        // Joins the account element to its GL column and then to the dictionary element; the ISCOA
        // = 1 and STATUS = 0 filters keep only rows where both related rows exist and carry those
        // values.
        String sql =
                "SELECT T1.ACCTELEMENTID, T1.ACCTID,T3.ELEMENTCODE,T1.ELEMENTLEVEL,T3.NAME ELEMENTNAME,T2.COLUMNCODE,T3.CODETYPE,T3.CODEFORMAT"
                        + " FROM T_FMACCTELEMENT T1, T_GLCOLUMN T2, T_DICELEMENT T3"
                        +
                        " WHERE T1.ELEMENTCODE = T2.COLUMNCODE(+) AND T2.SOURCEELEMENT = T3.ELEMENTCODE(+) AND T2.ISCOA = 1 AND T3.STATUS = 0"
                        + " AND T1.ACCTELEMENTID = ?";
        // The connection belongs to the Hibernate session and is not closed here; only the
        // statement and result set opened in each pass are closed in the finally block.
        Iterator t = elements.iterator();
        while (t.hasNext()) {
            FmAcctElementDTO dto = (FmAcctElementDTO) t.next();
            try {
                con = session.connection();
                ps = con.prepareStatement(sql);
                ps.setInt(1, dto.getAcctelementid());

                rs = ps.executeQuery();
                // An element id can yield zero, one or several rows; one with no match adds
                // nothing to the list, so the output size need not equal the input size.
                while (rs.next()) {
                    SimpleFmAcctElementDTO simple = new SimpleFmAcctElementDTO();
                    simple.setAcctelementid(rs.getInt("ACCTELEMENTID"));
                    simple.setAcctid(rs.getInt("ACCTID"));
                    simple.setElementcode(rs.getString("ELEMENTCODE"));
                    simple.setElementlevel(rs.getInt("ELEMENTLEVEL"));
                    simple.setElementname(rs.getString("ELEMENTNAME"));
                    simple.setColumncode(rs.getString("COLUMNCODE"));
                    simple.setCodetype(rs.getInt("CODETYPE"));
                    simple.setCodeformat(rs.getString("CODEFORMAT"));
                    list.add(simple);
                }
            } catch (Exception e) {
                throw new AppException("101002");
            } finally {
                // Runs after every element, so each statement is closed before the next one is
                // prepared; a failure while closing becomes AppException 101003.
                try {
                    rs.close();
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new AppException("101003");
                }
            }
        }
        return list;
    }

    /**
     * Saves the record as given; duplicate codes or names are checked separately by cheakFlexInfo,
     * not here.
     */
    public void createCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException {
        save(flexInfoDTO);
    }

    /**
     * Returns true when another flexibility under the same account system type already uses this
     * code or this name. Example: a new record (id null) with code A1 under type 5 runs the query
     * with the three values 5, A1 and the name; any existing row with code A1 makes the result
     * true.
     */
    public boolean cheakFlexInfo(FlexInfoDTO flexInfoDTO) throws AppException {
        FmAccountSystemTypeDTO fmaccountdto = flexInfoDTO.getFmaccountsystemtype();
        String sql =
                "SELECT * FROM T_COAFLEXIBILITY T WHERE T.ACCTSYSTYPEID = ? AND (T.FLEXIBILITYCODE = ? OR T.FLEXIBILITYNAME=?)";
        // Values are added in the same order as the placeholders in the SQL, so the optional id
        // must stay the last entry.
        List list = new ArrayList();
        Integer acctsystypeid = new Integer(fmaccountdto.getAcctsystypeid());
        list.add(acctsystypeid);
        list.add(flexInfoDTO.getFlexibilitycode());
        list.add(flexInfoDTO.getFlexibilityname());
        // When the record already has an id it is being edited, and excluding its own row lets an
        // unchanged code or name pass the check instead of matching itself.
        if (flexInfoDTO.getFlexibilityid() != null) {
            sql = sql + " AND T.FLEXIBILITYID <> ?";
            list.add(flexInfoDTO.getFlexibilityid());
        }

        List templist = executeQuery(sql, list);
        return !templist.isEmpty();
    }

    /**
     * Refuses to delete a flexibility that still has rows in t_coaflexirule, raising AppException
     * 101011; only when no rule refers to it is the Hibernate entity deleted.
     */
    public void deleteCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException {
        StringBuffer sql = new StringBuffer();

        sql.append("select a.flexiruleid" +
                   " from t_coaflexirule a " +
                   "WHERE a.flexibilityid = ");
        // The id is an Integer and is appended straight into the SQL text, so a null id produces
        // the text null in the condition.
        sql.append(flexInfoDTO.getFlexibilityid());
        List list = super.executeQuery(sql.toString(), null);
        if (list != null && list.size() > 0) {
            throw new AppException("101011");
        }
        delete(flexInfoDTO);
    }

    /**
     * The id is bound as its decimal string, for example 12 becomes "12", against the
     * flexibilitydto association; several finders below use the same string binding.
     */
    public List findCoaValueByFlexID(Integer iFlexID) throws AppException {
        return getHibernateTemplate().findByNamedParam(
                "from CoaCompagesDTO coacompagesdto where coacompagesdto.flexibilitydto=:flexibilitydto",
                "flexibilitydto",
                new StringBuilder().append(iFlexID).toString());
    }

    /**
     * Returns every flexibility record, with no filter and no ordering.
     */
    public List findAllFlexInfos() throws AppException {
        return find("from FlexInfoDTO ");
    }

    /**
     * Never returns null: when no row matches, the caller receives a new FlexInfoDTO with default
     * field values instead of a loaded entity.
     */
    public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException {
        FlexInfoDTO dto = new FlexInfoDTO();
        List list = getHibernateTemplate()
                .findByNamedParam(
                        "from FlexInfoDTO flexinfo where flexinfo.flexibilityid=:flexibilityid",
                        "flexibilityid", iFlexID);
        if (list != null && list.size() > 0) {
            dto = (FlexInfoDTO) list.get(0);
        }
        return dto;
    }

    /**
     * Saves and flushes one item at a time, so each insert reaches the database before the next
     * item is handled and items before a failure have already been flushed.
     */
    public void createCoaValues(List coaValuesList) throws AppException {
        Iterator t = coaValuesList.iterator();
        while (t.hasNext()) {
            try {
                CoaCompagesDTO dto = (CoaCompagesDTO) t.next();
                save(dto);
                flush();
            } catch (Exception e) {
                // Any failure, including a list element that is not a CoaCompagesDTO, is rethrown
                // as an unchecked RuntimeException wrapping the cause rather than as AppException.
                throw new RuntimeException(e);
            }
        }
    }

    public void updateCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException {
        update(flexInfoDTO);
    }

    public void deleteCoaValues(CoaCompagesDTO coacompagesDTO) throws AppException {
        delete(coacompagesDTO);
    }

    /**
     * A null account skips the query and returns an empty list; otherwise matching rows come back
     * ordered by coacompagesid. The flexibility id is bound here as an Integer, not as a string.
     */
    public List findCoaValuesByFlexIdAndAccount(Integer iFlexId, String account) throws AppException {
        List list = new ArrayList();
        if ((account != null) && (account != "")) {
            String hql =
                    "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account order by coacompages.coacompagesid";
            String[] params = new String[] {"flexibilitydto", "account"};
            Object[] objs = new Object[] {iFlexId, account};
            list = getHibernateTemplate().findByNamedParam(hql, params, objs);
        }
        return list;
    }

    /**
     * Selects flexibilities of the type with isdisenable = 1 and isrealtime = 0 where istype is 0,
     * or istype is 1 with balanceeven = 0; ordering by istype puts the istype 0 rows first.
     */
    public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException {
        return getHibernateTemplate()
                .findByNamedParam(
                        "from FlexInfoDTO flexInfo where flexInfo.fmaccountsystemtype =:fmaccountsystemtype and ((flexInfo.istype=0) or (flexInfo.istype=1 and flexInfo.balanceeven=0)) and flexInfo.isdisenable = 1 and flexInfo.isrealtime = 0 order by flexInfo.istype",
                        "fmaccountsystemtype",
                        (new StringBuilder()).append(iAcctSysID).toString());
    }

    /**
     * Pages through compages rows of one flexibility and account, ordered by coaaccountcode, using
     * Criteria with a nested flexibilitydto.flexibilityid property.
     */
    public List findCoaValuesPageByFlexIdAndAccount(Integer iFlexId, String account,
                                                    Integer pageNo, Integer recordCount)
            throws AppException {
        Session session = getSession();
        Criteria crit = session.createCriteria(CoaCompagesDTO.class);
        crit.add(Expression.eq("flexibilitydto.flexibilityid", iFlexId));
        crit.add(Expression.eq("account", account));
        crit.addOrder(Order.asc("coaaccountcode"));
        // pageNo counts from 1: the offset is (pageNo - 1) * recordCount, so pageNo 3 with
        // recordCount 20 skips 40 rows and returns rows 41 to 60.
        crit.setFirstResult(pageNo.intValue() * recordCount.intValue() -
                            recordCount.intValue());
        crit.setMaxResults(recordCount.intValue());
        List list = new ArrayList();
        try {
            list = crit.list();
        } catch (HibernateException e) {
            e.printStackTrace();
            throw new AppException("101002");
        }
        return list;
    }

    /**
     * Counts the same rows that findCoaValuesPageByFlexIdAndAccount pages over, so the two
     * together give a page and its total.
     */
    public int getCoaValuesCount(Integer iFlexId, String account) throws AppException {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        int count = 0;
        try {
            con = getSession().connection();
            String sql = "SELECT COUNT(*) FROM T_COACOMPAGES T "
                         + "WHERE T.FLEXIBILITYID = ? AND T.ACCOUNT = ?";
            ps = con.prepareStatement(sql);
            ps.setInt(1, iFlexId.intValue());
            ps.setString(2, account);

            rs = ps.executeQuery();
            // COUNT(*) returns exactly one row; the loop leaves count at that value and count
            // stays 0 only if no row is read.
            while (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("101002");
        } finally {
            try {
                rs.close();
                ps.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return count;
    }

    /**
     * Runs the caller's SQL text unchanged; the query must return columns named COACOMPAGESRULE
     * and COACOMPAGESRULESPEC, and every other field of each built CoaCompagesDTO stays unset.
     */
    public List findCompagesRuleBySql(String sql) throws AppException {


        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        List list = new ArrayList();
        try {
            con = getSession().connection();
            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                CoaCompagesDTO coaCompages = new CoaCompagesDTO();
                coaCompages.setCoacompagesrule(rs.getString("COACOMPAGESRULE"));
                coaCompages.setCoacompagesrulespec(rs.getString("COACOMPAGESRULESPEC"));
                list.add(coaCompages);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Picks one of four HQL queries, all ordered by coacompagesid: account and rule scope both
     * given, only the scope, only the account, or neither, which returns every compages row of the
     * flexibility.
     */
    public List findCoaAccount(Integer iFlexId, String account, String CoaCompagesRuleScope)
            throws AppException {
        List list = new ArrayList();
        if (!("".equals(account) || account == null) &&
            !(CoaCompagesRuleScope == "" || CoaCompagesRuleScope == null)) {
            // The scope is pasted into the IN list as text, so it must already be a
            // comma-separated list of HQL literals, for example '1.2','1.3', while the account
            // stays a bound parameter.
            String hql =
                    (new StringBuilder(
                            "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account and coacompages.coacompagesrule in (")).append(CoaCompagesRuleScope)
                            .append(") order by coacompages.coacompagesid").toString();
            String[] params = new String[] {"flexibilitydto", "account"};
            Object[] objs = new Object[] {iFlexId, account};
            list = getHibernateTemplate().findByNamedParam(hql, params, objs);
        } else if (!(CoaCompagesRuleScope == "" || CoaCompagesRuleScope == null)) {
            String hql =
                    (new StringBuilder(
                            "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.coacompagesrule in (")).append(CoaCompagesRuleScope)
                            .append(") order by coacompages.coacompagesid").toString();
            String[] params = new String[] {"flexibilitydto"};
            Object[] objs = new Object[] {iFlexId};
            list = getHibernateTemplate().findByNamedParam(hql, params, objs);
        } else if (!("".equals(account) || account == null)) {
            String hql =
                    "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account order by coacompages.coacompagesid";
            String[] params = new String[] {"flexibilitydto", "account"};
            Object[] objs = new Object[] {iFlexId, account};
            list = getHibernateTemplate().findByNamedParam(hql, params, objs);
        } else {

            String hql =
                    "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto order by coacompages.coacompagesid";
            String[] params = new String[] {"flexibilitydto"};
            Object[] objs = new Object[] {iFlexId};
            list = getHibernateTemplate().findByNamedParam(hql, params,
                                                           objs);
        }
        return list;
    }

    /**
     * Returns the account system type of the flexibility, or null when get finds no flexibility
     * for the id.
     */
    public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId) throws AppException {
        FlexInfoDTO flexInfoDTO = (FlexInfoDTO) get(FlexInfoDTO.class, iFlexId, null);
        if (flexInfoDTO != null) {
            return flexInfoDTO.getFmaccountsystemtype();
        }
        return null;
    }

    /**
     * Calls pkg_coa.enableflexibility with the account system type id and the flexibility id; only
     * after the call succeeds is the stored record marked enabled. Both the type and the id on
     * flexInfo must be set, since they are read through intValue and getAcctsystypeid.
     */
    public void enableFlexibility(FlexInfoDTO flexInfo) throws AppException {
        Session session = getSession();
        Connection con = null;
        CallableStatement proc = null;

        StringBuffer sql = new StringBuffer("{ call pkg_coa.enableflexibility (?,?) }");
        try {
            con = session.connection();
            proc = con.prepareCall(sql.toString());
            proc.setInt(1, flexInfo.getFmaccountsystemtype().getAcctsystypeid());
            proc.setInt(2, flexInfo.getFlexibilityid().intValue());
            proc.executeUpdate();
        } catch (Exception e) {
            // On any failure the rows already written to the flexibility's data tables are removed
            // first, then AppException 101006 is raised, so the enabled flag is never set for a
            // failed call.
            deleteFlexibilityData(flexInfo);
            throw new AppException("101006");
        } finally {
            try {
                proc.close();
            } catch (SQLException e) {
                throw new AppException("101003");
            }
        }
        // Reloads the stored record and changes only isdisenable, so edits made to the passed
        // flexInfo that were not saved are not written by this update.
        FlexInfoDTO dto = findFlexInfoByFlexID(flexInfo.getFlexibilityid());
        dto.setIsdisenable(1);
        update(dto);
    }

    /**
     * Only sets isdisenable to 0 on the stored record; no procedure runs and no data table rows
     * are removed.
     */
    public void disableFlexibility(FlexInfoDTO flexInfo) throws AppException {
        FlexInfoDTO dto = findFlexInfoByFlexID(flexInfo.getFlexibilityid());
        dto.setIsdisenable(0);
        update(dto);
    }

    /**
     * 删除核算体系相关数据表中的数据
     *
     * @param flexInfo
     */
    private void deleteFlexibilityData(FlexInfoDTO flexInfo) {
        // Table names come from the DTO itself and are concatenated into the SQL, as is the
        // flexibility id.
        String datatable = flexInfo.getDatatablename();
        String toGLtable = flexInfo.getTogltablename();
        // With both tables named, the to-GL rows are deleted first through a join on
        // flexibidataid, because they are found through the data table's flexibilityid and would
        // not be reachable once the data rows were gone; the data rows go second.
        if ((datatable != null) && (toGLtable != null)) {
            StringBuffer sql = new StringBuffer("DELETE (SELECT t1.* FROM ");
            sql.append(toGLtable);
            sql.append(" t1,");
            sql.append(datatable);
            sql.append(" t2 ");
            sql.append("WHERE t1.flexibidataid = t2.flexibidataid AND t2.flexibilityid = ");
            sql.append(flexInfo.getFlexibilityid());
            sql.append(" ) ");
            executeUpdate(sql
                    .toString(), null);

            StringBuffer sql2 = new StringBuffer("DELETE FROM ");
            sql2.append(datatable);
            sql2.append(" t WHERE t.flexibilityid = ");
            sql2.append(flexInfo.getFlexibilityid());
            executeUpdate(sql2
                    .toString(), null);
        } else if ((datatable != null)) {
            StringBuffer sql = new StringBuffer("DELETE FROM ");
            sql.append(datatable);
            sql.append(" t WHERE t.flexibilityid = ");
            sql.append(flexInfo.getFlexibilityid());
            executeUpdate(sql
                    .toString(), null);
        }
    }

    /**
     * Returns the enabled flexibilities (isdisenable = 1) of the account system type that have
     * balanceeven = 1, with the type id bound as a string.
     */
    public List findMonthFlexibility(Integer iAcctSysID, Integer termno) throws AppException {
        return getHibernateTemplate()
                .findByNamedParam(
                        "from FlexInfoDTO flexInfo where flexInfo.balanceeven=1 and flexInfo.isdisenable = 1 and flexInfo.fmaccountsystemtype=:fmaccountsystemtype",
                        "fmaccountsystemtype",
                        (new StringBuilder()).append(iAcctSysID).toString());
    }


    /**
     * Counts compages rows for one flexibility, rule and account; the rule is bound second and the
     * account third, following the order of the SQL rather than of the method parameters.
     */
    public int getRuleCoaValuesCount(Integer iFlexId, String account, String compagesRule) throws
            AppException {

        String sql =
                "SELECT COUNT(*) FROM t_coacompages t WHERE t.flexibilityid = ? AND t.coacompagesrule = ? AND t.ACCOUNT = ?";
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int count = 0;
        try {
            con = getSession().connection();
            ps = con.prepareStatement(sql);
            ps.setInt(1, iFlexId.intValue());
            ps.setString(2, compagesRule);
            ps.setString(3, account);
            rs = ps.executeQuery();
            while (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("101002");
        } finally {
            try {
                rs.close();
                ps.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return count;

    }

    /**
     * Builds a plain SQL WHERE fragment for findPageBySql over t_coacompages, ordered by account,
     * flexiruleid and coaaccountcode, and returns the page object filled by that call.
     */
    public PaginationDTO findCoacompages(Integer iFlexId, String account, Integer iFlexiRuleId,
                                         String compagesRuleValues, PaginationDTO page)
            throws AppException {
        StringBuffer sqlwhere = new StringBuffer(" flexibilityid = ");
        sqlwhere.append(iFlexId);
        // Single quotes are doubled so the value stays one SQL literal, for example O'B becomes
        // 'O''B'; a null or empty account adds no condition.
        if ((account != null) && (!"".equalsIgnoreCase(account))) {
            sqlwhere.append(" and account = '").append(account.replace("'", "''")).append("'");
        }
        // iFlexiRuleId must not be null; zero or a negative value means no rule filter. Example:
        // flex 7, account 1001, rule 0 and no value give flibilityid = 7 and account = '1001' as
        // the whole filter.
        if (iFlexiRuleId.intValue() > 0) {
            sqlwhere.append(" and FlexiRuleId = ").append(iFlexiRuleId);
        }
        if ((compagesRuleValues != null) && (!"".equalsIgnoreCase(compagesRuleValues))) {
            sqlwhere.append(" and coaaccountcode = '").append(compagesRuleValues.replace("'", "''")).append("'");
        }

        page = findPageBySql(null,
                             sqlwhere.toString(),
                             page,
                             "t_coacompages",
                             "account,flexiruleid,coaaccountcode",
                             CoaCompagesDTO.class);
        return page;
    }

    /**
     * Pages rows of one flexibility matching a rule and an account exactly, ordered by
     * coaaccountcode, and returns only the result list of the page.
     */
    public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId, String account, String compagesRule, PaginationDTO page) throws AppException {
        StringBuffer sqlwhere = new StringBuffer(" flexibilityid = ");
        sqlwhere.append(iFlexId);
        sqlwhere.append(" and coacompagesrule = '");
        // String.valueOf turns a null argument into the text null, so a null rule or account
        // matches only rows holding that text.
        sqlwhere.append(String.valueOf(compagesRule).replace("'", "''"));
        sqlwhere.append("' and ACCOUNT = '");
        sqlwhere.append(String.valueOf(account).replace("'", "''"));
        sqlwhere.append("'");

        page = findPageBySql(null, sqlwhere.toString(),
                             page, "t_coacompages", "coaaccountcode", CoaCompagesDTO.class);
        return page.getResult();


    }


    /**
     * Passes the caller's statement to executeUpdate with no parameters.
     */
    public void executesql(String sql) {
        executeUpdate(sql, null);

    }

    /**
     * 取得所有的核算要素
     *
     * @return
     */
    public List findAllCoaElement() {
        // Reads every GLColumnDTO flagged iscoa = 1; unlike most methods here it declares no
        // AppException.
        return getHibernateTemplate().find("from GLColumnDTO glColumn where glColumn.iscoa=1");
    }

    /**
     * 判断数据表是否存在
     *
     * @param sTableName
     * @return
     * @throws AppException
     */
    public boolean checkTableName(String sTableName) throws AppException {
        // Looks the name up in Oracle's TAB view, which lists objects of the connected schema; the
        // name is upper-cased because unquoted Oracle names are stored that way, so t_data matches
        // T_DATA.
        String sql = "SELECT TNAME FROM TAB WHERE TNAME = ?";
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;
        try {
            con = getSession().connection();
            ps = con.prepareStatement(sql);
            ps.setString(1, sTableName.toUpperCase());
            rs = ps.executeQuery();
            // A single matching row is enough to answer true; the finally block still runs before
            // the value is returned.
            if (rs.next()) {
                rs.close();
                return true;
            } else {
                return false;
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
    }

    /**
     * 比较两张表结构是否一致
     *
     * @param table1
     * @param table2
     * @return
     */
    public boolean checkTableFrame(String table1, String table2) throws AppException {
        // MINUS keeps the columns of table1 (name, type, length, nullable) that have no identical
        // entry in table2, both looked up in the connected user's schema, and the method answers
        // true when none are left.
        StringBuffer sql = new StringBuffer(
                "SELECT COUNT(*) FROM (SELECT A.COLUMN_NAME, A.DATA_TYPE, A.DATA_LENGTH,A.NULLABLE FROM ALL_TAB_COLUMNS A WHERE A.TABLE_NAME= ? AND A.OWNER = ? ");
        sql.append(
                " MINUS SELECT B.COLUMN_NAME, B.DATA_TYPE, B.DATA_LENGTH,B.NULLABLE  FROM ALL_TAB_COLUMNS B WHERE B.TABLE_NAME= ? AND  B.OWNER = ? )");
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;
        int count = 0;
        try {
            con = getSession().connection();
            // The schema owner is taken from the connection's metadata user name, so both tables
            // are compared only within that user's schema.
            String dbUserName = con.getMetaData().getUserName();
            ps = con.prepareStatement(sql.toString());
            ps.setString(1, table1.toUpperCase());
            ps.setString(2, dbUserName);
            ps.setString(3, table2.toUpperCase());
            ps.setString(4, dbUserName);
            rs = ps.executeQuery();
            while (rs.next()) {
                count = rs.getInt(1);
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
        // The comparison runs one way: if table2 has every column of table1 plus an extra one, the
        // count is still 0 and the result is true; column order is not compared.
        if (count == 0) {
            return true;
        }
        return false;


    }

    /**
     * 检查规则是否重复后保存核算规则
     *
     * @param coaFlexiRule
     */
    public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws
            AppException {
        // checkRule may raise AppException 101013 before anything is saved; the same instance that
        // was passed in is returned after save.
        checkRule(coaFlexiRule);
        save(coaFlexiRule);
        return coaFlexiRule;
    }

    public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException {
        delete(coaFlexiRule);
    }

    /**
     * Binds the flexibility id as a string against the flexinfo association, like
     * findCoaValueByFlexID.
     */
    public List findCoaFlexiRuleByFlexId(Integer iFlexId) throws AppException {
        return getHibernateTemplate().findByNamedParam(
                "from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexinfo=:flexinfo",
                "flexinfo",
                new StringBuilder().append(iFlexId).toString());
    }

    /**
     * Returns the rule with that id, or null when none exists.
     */
    public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer iFlexiRuleId) throws AppException {
        List list = getHibernateTemplate().
                findByNamedParam(
                        "from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexiruleid=:flexiruleid",
                        "flexiruleid",
                        iFlexiRuleId);
        if (list.isEmpty() || list.size() == 0) {
            return null;
        } else {
            return (CoaFlexiRuleDTO) list.get(0);
        }
    }

    /**
     * Returns the element items of one rule, with the rule id bound as a string against the
     * coaflexirule association.
     */
    public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId) throws AppException {
        return getHibernateTemplate().findByNamedParam(
                "from CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem where CoaFlexiRuleElementItem.coaflexirule=:coaflexirule",
                "coaflexirule",
                (new StringBuilder()).append(iRuleId).toString());
    }

    /**
     * Returns the element item with that id, or null when none exists.
     */
    public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer iFlexiRuleItemID)
            throws AppException {
        List list = getHibernateTemplate().findByNamedParam(
                "from CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem where CoaFlexiRuleElementItem.flexiruleitemid=:flexiruleitemid",
                "flexiruleitemid",
                iFlexiRuleItemID);
        if (list.isEmpty() || list.size() == 0) {
            return null;
        } else {
            return (CoaFlexiRuleElementItemDTO) list.get(0);
        }
    }

    public void createCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem) throws
            AppException {
        save(CoaFlexiRuleElementItem);
    }

    /**
     * Loads the FlexInfoDTO entity first and binds it with the account string, so matching is on
     * the association rather than on a string id as in findCoaFlexiRuleByFlexId.
     */
    public List findCoaFlexiRuleByAccount(Integer iFlexId, String sAccount) throws AppException {
        List list = new ArrayList();
        String hql =
                "from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexinfo=:flexinfo and CoaFlexiRule.account=:account ";
        String[] params = new String[] {"flexinfo", "account"};
        Object[] objs = new Object[] {getHibernateTemplate().get(FlexInfoDTO.class, iFlexId), sAccount};
        list = getHibernateTemplate().findByNamedParam(hql, params, objs);
        return list;
    }

    public void deleteCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem) throws
            AppException {
        delete(CoaFlexiRuleElementItem);
    }

    public void createCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO
                                                   CoaFlexiRuleElementItemValue) throws AppException {
        save(CoaFlexiRuleElementItemValue);
    }

    public void deleteCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO
                                                   CoaFlexiRuleElementItemValue) throws AppException {
        delete(CoaFlexiRuleElementItemValue);
    }

    /**
     * Returns the item value with that id, or null when none exists.
     */
    public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer
            iFlexiRuleItemValueId) throws
            AppException {
        List list = getHibernateTemplate().findByNamedParam(
                "from CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue where CoaFlexiRuleElementItemValue.flexiruleitemvalueid=:flexiruleitemvalueid",
                "flexiruleitemvalueid",
                iFlexiRuleItemValueId);
        if (list.isEmpty() || list.size() == 0) {
            return null;
        } else {
            return (CoaFlexiRuleElementItemValueDTO) list.get(0);
        }
    }

    /**
     * Binds the rule id as an Integer against the flexiruleid property of the item values.
     */
    public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId) throws AppException {
        return getHibernateTemplate().findByNamedParam(
                "from CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue where CoaFlexiRuleElementItemValue.flexiruleid=:flexiruleid",
                "flexiruleid",
                iRuleId);
    }


    public void createCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue)
            throws
            AppException {
        save(CoaFlexiRuleEItemMutiValue);
    }

    public void deleteCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue)
            throws
            AppException {
        delete(CoaFlexiRuleEItemMutiValue);
    }

    /**
     * Returns the multi-values that belong to one item value id.
     */
    public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId)
            throws
            AppException {
        return getHibernateTemplate().findByNamedParam(
                "from CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue where CoaFlexiRuleEItemMutiValue.flexiruleitemvalueid=:flexiruleitemvalueid",
                "flexiruleitemvalueid",
                iRuleItemValueId);
    }

    /**
     * Allows at most one rule with an account below 1 per flexibility, raising AppException 101013
     * when a new rule without a positive account would add a second one.
     */
    public void checkRule(CoaFlexiRuleDTO rule) throws AppException {
        // Rules that already have a positive id are existing rules and skip the check.
        if (rule.getFlexiruleid() != null && rule.getFlexiruleid().intValue() > 0) {
            return;
        }
        String account = rule.getAccount();
        // An account that parses to a positive integer skips the check; a non-numeric account
        // makes new Integer throw NumberFormatException, which is not converted to AppException.
        if (account != null && !"".equals(account.trim()) &&
            new Integer(account).intValue() > 0) {
            return;
        }
        String sql = "SELECT T.FLEXIRULEID FROM T_COAFLEXIRULE T " +
                     "WHERE T.FLEXIBILITYID = ? AND T.ACCOUNT < 1 ";
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;
        int count = 0;
        try {
            con = getSession().connection();
            ps = con.prepareStatement(sql);
            ps.setInt(1, rule.getFlexinfo().getFlexibilityid());
            rs = ps.executeQuery();
            // count receives the FLEXIRULEID of the last row read, so any matching rule with a
            // positive id leads to 101013. Example: flexibility 9 already has a rule with account
            // 0, and a new rule with account 0 there is refused.
            while (rs.next()) {
                count = rs.getInt(1);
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
        if (count > 0) {
            throw new AppException("101013");
        }

    }


    /**
     * Returns the flexibilities of the type marked both islegal = 1 and issettle = 1, or null
     * rather than an empty list when there are none.
     */
    public List findLegalFlexInfo(Integer iAcctSysTypeID) throws AppException {
        List list =
                getHibernateTemplate()
                        .findByNamedParam(
                                "from FlexInfoDTO flexinfo where flexinfo.islegal = 1 and flexinfo.issettle = 1 and  flexinfo.fmaccountsystemtype=:fmaccountsystemtype",
                                "fmaccountsystemtype",
                                new StringBuilder().append(iAcctSysTypeID).toString());
        if (list.isEmpty() || list.size() == 0) {
            return null;
        } else {
            return list;
        }

    }

    /**
     * Counts the rules using one account id; a null id returns 0 without a query. The :account
     * marker is bound by position through setInt.
     */
    public int findCoaFlexiRuleByAccountId(Integer accountId) throws AppException {
        int count = 0;
        if (accountId != null) {
            StringBuffer sql = new StringBuffer("SELECT count(*) FROM T_COAFLEXIRULE T");
            sql.append(" WHERE T.ACCOUNT = :account ");

            PreparedStatement ps = null;
            ResultSet rs = null;
            Connection con = null;
            try {
                con = getSession().connection();
                ps = con.prepareStatement(sql.toString());
                ps.setInt(1, accountId.intValue());
                rs = ps.executeQuery();

                while (rs.next()) {
                    count = rs.getInt(1);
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

        }
        return count;

    }


    /**
     * 检查核算规则里是否已经有与某科目同名的核算成分存在
     *
     * @param accountId   科目ID
     * @param elementCode 核算成分
     * @return 0没有 >0存在
     */
    public int findCoaFlexiRuleByAcctAndElement(final Integer accountId,
                                                final String elementCode) throws
            AppException {
        // Starts at 0, so a null accountId returns 0 without running the callback.
        Integer cnt = new Integer(0);
        if (accountId != null) {
            cnt = (Integer) execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException,
                        SQLException {

                    int count = 0;
                    StringBuffer sql = new StringBuffer(
                            "SELECT count(*) FROM T_COAFLEXIRULEELEMENTITEM T1");
                    // Counts items of the account's rules that are either type 2 with COACODE
                    // equal to elementCode, or type 1 with a COACODE listed as a PATERNITYCODE in
                    // T_COAPATERNITYSPILT; the type 1 branch does not use elementCode.
                    sql.append(
                            " WHERE EXISTS (SELECT 'x' FROM T_COAFLEXIRULE T2")
                            .append(
                                    " WHERE T1.FLEXIRULEID = T2.FLEXIRULEID AND T2.ACCOUNT = :account) AND")
                            .append(" ((T1.COACODE = :code AND T1.COATYPE = 2) OR (T1.COATYPE = 1 AND EXISTS")
                            .append(" (SELECT 's' FROM T_COAPATERNITYSPILT T3")
                            .append(" WHERE T3.PATERNITYCODE = T1.COACODE)))");

                    Connection con = session.connection();
                    PreparedStatement ps = con.prepareStatement(sql.toString());
                    ps.setInt(1, accountId.intValue());
                    ps.setString(2, elementCode);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        count = rs.getInt(1);
                    }
                    rs.close();
                    ps.close();
                    return new Integer(count);
                }

            });
        }
        return cnt.intValue();
    }

    /**
     * 查找没有制定法定核算体系的核算体系类型
     *
     * @return List
     * @throws AppException
     */
    public List findAcctSysTypeNoLegalFlex() throws AppException {

        // Returns, as Integer values, the ids of account system types that have no flexibility
        // with islegal = 1.
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                List results = new ArrayList();
                String sql =
                        "SELECT t.acctsystypeid FROM t_fmaccountsystemtype t" +
                        " WHERE NOT EXISTS (SELECT 's' FROM t_coaflexibility t1" +
                        " WHERE t1.acctsystypeid = t.acctsystypeid AND t1.islegal = 1)";
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    results.add(new Integer(rs.getInt(1)));
                }
                rs.close();
                ps.close();
                return results;
            }

        });
    }

    /**
     * 验证核算体系的核算规则的核算科目
     *
     * @param coaFlexiRule CoaFlexiRuleDTO
     * @throws AppException
     */
    public void checkCoaRuleAccount(final CoaFlexiRuleDTO coaFlexiRule) throws AppException {

        // Raises AppException 101027 when a rule in another flexibility of the same account system
        // type already uses this rule's account. Example: flexibilities 3 and 4 both under type 1,
        // a rule in 4 with account 1001; checking a rule of 3 with account 1001 fails.
        String id = (String) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                String existId = "";

                StringBuffer sql = new StringBuffer();
                sql.append("SELECT t.flexiruleid FROM t_coaflexirule t" +
                           " WHERE EXISTS (")
                        .append(
                                " SELECT 's' FROM t_coaflexibility t1,t_coaflexibility t2" +
                                " WHERE t2.flexibilityid = t.flexibilityid" +
                                " AND t1.acctsystypeid = t2.acctsystypeid AND")
                        .append(
                                " t1.flexibilityid = :flexibilityid AND t2.flexibilityid <> :flexibilityid)" +
                                " AND t.ACCOUNT = :account");

                int flexibilityId = coaFlexiRule.getFlexinfo().getFlexibilityid();
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                // :flexibilityid occurs twice in the text and is bound twice by position, then the
                // account third; only the first matching rule id is read.
                ps.setInt(1, flexibilityId);
                ps.setInt(2, flexibilityId);
                ps.setString(3, coaFlexiRule.getAccount());

                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    existId = rs.getString(1);
                }
                rs.close();
                ps.close();
                return existId;
            }

        });
        // existId stays the empty string when no row is found, and only a non-blank id raises the
        // error.
        if (!"".equalsIgnoreCase(id.trim())) {
            throw new AppException("101027");
        }

    }

    /**
     * 检查公式规则项的范围规则是否重复设定
     *
     * @param flexibilityId 核算体系ID
     * @param flexiRuleId   核算规则ID
     */
    public void checkCoaCompageRule(final int flexibilityId,
                                    final int flexiRuleId,
                                    final String accountId,
                                    final String coaComRule,
                                    final String coaType,
                                    final String ruleType,
                                    final String ruleValue) throws AppException {

        // Delegates the duplicate test to pkg_coa.CHECKCOARULE with seven inputs; a positive value
        // in output parameter 8 raises AppException 101029.
        Integer isDuplicate = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                Connection con = null;
                CallableStatement proc = null;
                int result = 0;

                String sql = "{ call pkg_coa.CHECKCOARULE (?,?,?,?,?,?,?,?) }";
                con = session.connection();
                proc = con.prepareCall(sql.toString());
                // The output parameter is registered before the call runs so the driver can return
                // its INTEGER value through getInt(8).
                proc.registerOutParameter(8, java.sql.Types.INTEGER);
                proc.setInt(1, flexibilityId);
                proc.setInt(2, flexiRuleId);
                proc.setString(3, accountId);
                proc.setString(4, coaComRule);
                proc.setString(5, coaType);
                proc.setString(6, ruleType);
                proc.setString(7, ruleValue);
                proc.executeUpdate();
                result = proc.getInt(8);
                proc.close();

                return new Integer(result);
            }

        });
        if (isDuplicate != null && isDuplicate.intValue() > 0) {
            throw new AppException("101029");
        }

    }

    /**
     * 取得表的所有根节点项目
     *
     * @param tableName 表名
     * @return List 表根节点的编码
     */
    public List findRootCodes(final String tableName, final String filter) throws
            AppException {

        // Returns the distinct level-1 codes of the table for which some row whose code starts
        // with that code (the row itself included) passes the filter.
        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                Connection con = null;
                List result = new ArrayList();
                StringBuffer sql = new StringBuffer("select distinct t1.code from ");
                sql.append(tableName).append(
                                " t1 where t1.levelno = 1 and exists (select 1 from ")
                        .append(tableName)
                        .append(
                                " t where t.code like t1.code || '%'");
                // The filter is placed inside the EXISTS subquery and must refer to the alias t.
                // Example: t.code like '101%' keeps roots such as 1 or 101 whose prefix covers a
                // code starting with 101.
                if (filter != null && !"".equalsIgnoreCase(filter.trim())) {
                    sql.append(" and ").append(filter);
                }
                sql.append(" )");
                con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                ResultSet rs = ps.executeQuery();
                rs = ps.executeQuery();
                while (rs.next()) {
                    String code = rs.getString(1);
                    result.add(code);
                }

                rs.close();
                ps.close();
                return result;
            }

        });
    }

    /**
     * 检查核算规则项是否与同一科目下的其他核算规则重复
     *
     * @return String 重复规则的规则说明，无重复时为空串
     */
    public String checkRuleItems(final Integer flexibilityid,
                                 final String account,
                                 final Integer flexiruleid,
                                 final int itemCount,
                                 final String filter) throws AppException {

        // Looks among the other rules of the same flexibility and account for one whose element
        // items overlap the items selected by filter, and returns the coacompagesrulespec of the
        // first one found, or an empty string.
        return (String) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                String coacompagesrule = "";
                StringBuffer sql = new StringBuffer("");
                // Subquery c counts, per rule, the items that pass filter, and subquery b counts
                // each rule's total items; a rule is reported when its matched count reaches
                // itemCount or its own total. Example: the new rule has 2 items and rule R matches
                // 2 of its 3, so 2 >= 2 reports R.
                sql.append(
                        "SELECT b.flexiruleid,d.coacompagesrule,d.coacompagesrulespec FROM ")
                        .append(
                                " ( SELECT COUNT(a.flexiruleid) itemcount,a.flexiruleid FROM (SELECT ")
                        .append(
                                " t.flexiruleitemid,t.flexiruleid FROM t_coaflexiruleelementitem t ")
                        .append(
                                " WHERE EXISTS(SELECT 1 FROM t_coaflexirule t1 WHERE t1.flexiruleid = ")
                        .append(
                                " t.flexiruleid AND t1.flexibilityid = :flexibilityid AND t1.account = :account) AND ( ")
                        .append(
                                filter).append(
                                " )) a GROUP BY a.flexiruleid ) c, ")
                        .append(
                                " ( SELECT count(t.flexiruleid) elementcount ,t.flexiruleid FROM ")
                        .append(
                                " t_coaflexiruleelementitem t WHERE EXISTS(SELECT 4 FROM t_coaflexirule ru WHERE")
                        .append(
                                " ru.flexiruleid = t.flexiruleid AND ru.flexibilityid = :flexibilityid AND ru.account = :account)")
                        .append(
                                " GROUP BY t.flexiruleid ) b, t_coaflexirule d ")
                        .append(
                                " WHERE c.flexiruleid = b.flexiruleid AND c.FLEXIRULEID = d.flexiruleid AND (c.itemcount >= :itemcount OR ")
                        .append(
                                " c.itemcount >= b.elementcount ) and b.flexiruleid <> :flexiruleid ");
                Connection con = null;
                con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                // The six :name markers are bound by position in text order: flexibility, account,
                // flexibility, account, item count, rule id; flexiruleid must not be null because
                // intValue is called on it.
                ps.setInt(1, flexibilityid.intValue());
                ps.setString(2, account);
                ps.setInt(3, flexibilityid.intValue());
                ps.setString(4, account);
                ps.setInt(5, itemCount);
                ps.setInt(6, flexiruleid.intValue());
                ResultSet rs = ps.executeQuery();
                rs = ps.executeQuery();
                if (rs.next()) {
                    coacompagesrule = rs.getString(3);
                }

                rs.close();
                ps.close();
                return coacompagesrule;
            }

        });
    }

    /**
     * 取得表中重复的科目代码
     *
     * @param tableName 表名
     * @param filter    过滤条件
     * @return List 重复的科目编码
     */
    public List findRepeatCodes(final String tableName, final String filter) throws
            AppException {

        // Returns the code column of every row in the table that passes the filter, in query
        // order; which codes count as repeated is decided by the filter, since the SQL does not
        // group or remove duplicates.
        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                Connection con = null;
                List result = new ArrayList();
                StringBuffer sql = new StringBuffer("select t.code from ");
                // where 1=1 lets an optional filter be appended with a leading and whether or not
                // it is present.
                sql.append(tableName).append(" t where 1=1");
                if (filter != null && !"".equalsIgnoreCase(filter.trim())) {
                    sql.append(" and ").append(filter);
                }
                con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                ResultSet rs = ps.executeQuery();
                rs = ps.executeQuery();
                while (rs.next()) {
                    String code = rs.getString(1);
                    result.add(code);
                }

                rs.close();
                ps.close();
                return result;
            }

        });
    }

    /**
     * 取得核算成分取值关系符合条件的核算符合
     *
     * @param acctSysTypeId 核算体系类型
     * @param flexibilityid 核算体系ID
     * @param flexiRuleId   核算规则ID
     * @param accountId     科目ID
     * @param coaCodes      核算成分代码
     * @param sourceCodes   核算成分对应的源成分代码
     * @param coaValues     核算成分值
     * @return List 符合条件的核算符合
     */
    public List findMatchedCoaCompages(final Integer acctSysTypeId,
                                       final Integer flexibilityid,
                                       final Integer flexiRuleId,
                                       final Integer accountId,
                                       final String coaCodes,
                                       final String sourceCodes,
                                       final String coaValues) throws
            AppException {

        // Calls the pkg_coa.checkCoaCompOnFlexi function and returns a two-element list: index 0
        // holds a list with the string from output parameter 9, and index 1 holds the
        // CoaCompagesDTO rows read from the returned cursor.
        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                Connection con = null;
                CallableStatement proc = null;
                List result = new ArrayList();
                List rules = new ArrayList();
                List coacompages = new ArrayList();
                String sql = "{? = call pkg_coa.checkCoaCompOnFlexi(?,?,?,?,?,?,?,?) }";
                con = session.connection();
                proc = con.prepareCall(sql.toString());
                // Parameter 1 is the function's return value, registered as an Oracle cursor and
                // read afterwards as a ResultSet through getObject(1).
                proc.registerOutParameter(1, OracleTypes.CURSOR);
                proc.setInt(2, acctSysTypeId.intValue());
                proc.setString(3, coaCodes);
                proc.setString(4, sourceCodes);
                proc.setString(5, coaValues);
                proc.setInt(6, accountId.intValue());
                proc.setInt(7, flexibilityid.intValue());
                // A null rule id is sent as 0; the type, account and flexibility ids must be
                // non-null since intValue is called on them.
                if(flexiRuleId == null){
                	proc.setInt(8,0);
                }else{
                	proc.setInt(8, flexiRuleId.intValue());
                }
                proc.registerOutParameter(9, java.sql.Types.VARCHAR);
                proc.execute();
                rules.add(proc.getString(9));
                ResultSet rs = (ResultSet) proc.getObject(1);
                while (rs.next()) {
                    CoaCompagesDTO coacompage = new CoaCompagesDTO();
                    // Each cursor row is copied into a new CoaCompagesDTO by the inherited
                    // getObjByReS.
                    coacompages.add(getObjByReS(rs, coacompage));
                }
                proc.close();
                result.add(rules);
                result.add(coacompages);
                return result;
            }

        });
    }

    /**
     * 判断同一核算体系类型下是否已有相同法定属性的其他核算体系
     *
     * @param acctid        核算体系类型ID
     * @param flexibilityid 所在核算体系ID
     * @param isLegal       是否法定
     * @return int 重复个数
     */
    public int checkDuplicate(final int acctid,
                              final int flexibilityid,
                              final int isLegal) throws AppException {

        // Returns 0 when the account system type has no flexibility at all; otherwise returns how
        // many other flexibilities of the type share the given islegal value. Example: type 2 has
        // flexibility 5 (legal 1) and 6 (legal 0); checking 6 with isLegal 1 gives 1.
        Integer cnt = (Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                int count = 0;
                String sql1 =
                        "SELECT COUNT(*) FROM t_coaflexibility t " +
                        "WHERE t.acctsystypeid = :acctid";
                StringBuffer sql = new StringBuffer(
                        "SELECT COUNT(*) FROM t_coaflexibility t " +
                        "WHERE t.acctsystypeid = :acctid AND t.flexibilityid <> :flexid AND t.islegal = :islegal");
                Connection con = session.connection();
                PreparedStatement ps1 = con.prepareStatement(sql1);
                ps1.setInt(1, acctid);
                ResultSet rs1 = ps1.executeQuery();
                while (rs1.next()) {
                    count = rs1.getInt(1);
                }
                rs1.close();
                ps1.close();
                // The second query's count replaces the first, so the first only decides whether
                // the second runs.
                if (count > 0) {
                    PreparedStatement ps = con.prepareStatement(sql.toString());
                    ps.setInt(1, acctid);
                    ps.setInt(2, flexibilityid);
                    ps.setInt(3, isLegal);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        count = rs.getInt(1);
                    }
                    rs.close();
                    ps.close();
                }
                return new Integer(count);
            }

        });
        return cnt.intValue();
    }


    /**
     * Sums a balance column from a flexibility data table for one account and term, restricted to
     * rows whose last compages field matches the code of one element item; returns zero when there
     * is nothing to sum.
     */
    public BigDecimal findTermEndBal(final int acctSysID, final int flexibilityid,
                                     final String dataTableName, final int acctId,
                                     final int term, final int elementCount,
                                     final HashMap elementMap,
                                     final HashMap elementTableMap,
                                     final String sqlWhere1,
                                     final String sqlWhere2) throws AppException {

        return (BigDecimal) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                BigDecimal endBal = new BigDecimal("0");
                // Without a data table name or either map there is no table or element to query,
                // so zero is returned at once.
                if (dataTableName == null || elementMap == null ||
                    elementTableMap == null) {
                    return endBal;
                }
                String where1 = sqlWhere1;
                String where2 = sqlWhere2;
                if (sqlWhere1 == null) {
                    where1 = "";
                }
                if (sqlWhere2 == null) {
                    where2 = "";
                }
                String balColumn = "endbal";
                int termno = term;
                // Term 0 reads startbal of term 1; any other term reads endbal of that term, for
                // example term 5 reads endbal of term 5.
                if (term == 0) {
                    balColumn = "startbal";
                    termno = 1;
                }
                StringBuffer sql1 = new StringBuffer();
                StringBuffer sql2 = new StringBuffer();
                // where1 is inserted right after the closing parenthesis and before AND instr, so
                // it must be empty or of the form AND ... ending in a space.
                sql1.append(
                        "SELECT t.account, t.coacompagesrule coacomrule, t.coafieldcompages coafield ")
                        .append(
                                "FROM t_coacompages t WHERE t.flexibilityid = :flexibilityid ")
                        .append(
                                "AND EXISTS(SELECT 2 FROM t_fmaccount fa WHERE fa.acctsystypeid = :acctSystypeid ")
                        .append(
                                "AND fa.acctid = :acctid AND fa.acctcode = t.account) ")
                        .append(
                                where1)
                        .append(
                                "AND instr(t.coacompagesruletype,'.0',1,:elementcount + 1) = 0 ");
                Connection con = session.connection();
                PreparedStatement ps1 = con.prepareStatement(sql1.toString());
                ps1.setInt(1, flexibilityid);
                ps1.setInt(2, acctSysID);
                ps1.setInt(3, acctId);
                ps1.setInt(4, elementCount);
                ResultSet rs1 = ps1.executeQuery();
                // Only the first matching compages row is used; when none is found the result
                // stays zero.
                if (rs1.next()) {
                    String account = rs1.getString(1);
                    String coacomrule = rs1.getString(2);
                    String coafield = rs1.getString(3);
                    // Takes the part after the last dot of the rule and of the field list: rule
                    // 3.7.12 gives element 12 and fields F1.F2 give F2; a value without a dot is
                    // used whole.
                    int lastIndex = coacomrule.lastIndexOf(".");
                    int lastIndexField = coafield.lastIndexOf(".");
                    String lastElement =
                            coacomrule.substring(lastIndex > 0 ? lastIndex + 1 : 0);
                    String lastField = coafield.substring(lastIndexField > 0 ?
                            lastIndexField + 1 : 0);
                    // nvl returns 0 when no data row matches; the element table name is looked up
                    // in elementTableMap and the element item id in elementMap, both keyed by the
                    // last rule element, and where2 is appended after the closing parenthesis so
                    // it must begin with AND.
                    sql2.append("SELECT nvl(sum(t.").append(balColumn).append("),0) FROM ").
                            append(dataTableName).append(
                                    " t WHERE t.flexibilityid = :flexibilityid ").
                            append("AND t.coacompagesrule = :coacomrule AND t.ACCOUNT = :account ").
                            append("AND t.acctterm = :term AND EXISTS(SELECT 2 FROM ").
                            append(elementTableMap.get(lastElement)).append(
                                    " e WHERE e.itemid = :itemid AND t.").
                            append(lastField).append(" = e.code)").append(where2);
                    PreparedStatement ps2 = con.prepareStatement(sql2.toString());
                    ps2.setInt(1, flexibilityid);
                    ps2.setString(2, coacomrule);
                    ps2.setString(3, account);
                    ps2.setInt(4, termno);
                    // elementMap must hold an Integer for the last element; that value is bound as
                    // the itemid of the element table row whose code the data column must equal.
                    ps2.setInt(5, ((Integer) elementMap.get(lastElement)).intValue());
                    ResultSet rs2 = ps2.executeQuery();
                    if (rs2.next()) {
                        endBal = rs2.getBigDecimal(1);
                    }
                    rs2.close();
                    ps2.close();
                }
                rs1.close();
                ps1.close();
                return endBal;
            }

        });
    }

    /**
     * Returns all compages rows of the flexibility ordered by coaaccountcode, with the id bound as
     * a string.
     */
    public List findCoaCompagesByFlexId(Integer iFlexId) throws AppException {
        return getHibernateTemplate().findByNamedParam(
                "from CoaCompagesDTO CoaCompages where CoaCompages.flexibilitydto=:flexibilitydto order by CoaCompages.coaaccountcode",
                "flexibilitydto",
                (new StringBuilder()).append(iFlexId).toString());
    }

    /**
     * 取得科目的期末余额数据
     *
     * @param sql 查询语句
     * @return List 符合条件的数据集合
     */
    public List findAccountBal(String sql, List columns) throws AppException {
        // Runs the caller's SQL text and turns each row into a HashMap through the inherited
        // getHashMapByReS, so the keys and values are whatever that helper produces for the
        // selected columns.
        List list = new ArrayList();
        Session session = getSession();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            con = session.connection();
            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                HashMap hm = getHashMapByReS(rs);
                list.add(hm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("101002");
        } finally {
            try {
                rs.close();
                ps.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new AppException("101003");
            }
        }
        return list;
    }

    /**
     * 通过科目别名,获取科目信息
     *
     * @param acctCodeAlias String
     * @return List
     * @throws AppException
     */
    public List findFmAccountByCodeAlias(final String acctCodeAlias) throws AppException {
        // Returns every account whose codealias equals the given value, each built by
        // newFmAccountDTO; SELECT * supplies all the columns that method reads.
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer(" SELECT * FROM t_fmaccount WHERE codealias =?");

                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                ps.setString(1, acctCodeAlias);
                ResultSet rs = ps.executeQuery();
                List accts = new ArrayList();
                while (rs.next()) {
                    FmAccountDTO acct = newFmAccountDTO(rs);
                    accts.add(acct);
                }
                rs.close();
                ps.close();
                return accts;
            }
        });
    }

    /**
     * 封装科目信息对象
     *
     * @param rs ResultSet
     * @return FmAccountDTO
     * @throws SQLException
     */
    private FmAccountDTO newFmAccountDTO(ResultSet rs) throws SQLException {
        // Builds an account from one result row; class, currency and account system type are new
        // DTOs carrying only their id, not loaded entities.
        FmAccountDTO fmAccountDTO = new FmAccountDTO();
        fmAccountDTO.setAcctid(rs.getInt("acctid"));
        fmAccountDTO.setAcctcode(rs.getString("acctcode"));
        fmAccountDTO.setAcctname(rs.getString("acctname"));
        fmAccountDTO.setWholename(rs.getString("wholename"));
        fmAccountDTO.setTypeitemno(rs.getInt("typeitemno"));
        fmAccountDTO.setDc(rs.getInt("dc"));
        fmAccountDTO.setConbal(rs.getInt("conbal"));
        fmAccountDTO.setIsnegative(rs.getInt("isnegative"));
        fmAccountDTO.setStartdate(rs.getDate("startdate"));
        fmAccountDTO.setLevelno(rs.getInt("levelno"));
        fmAccountDTO.setIsleaf(rs.getInt("isleaf"));
        fmAccountDTO.setEnddate(rs.getDate("enddate"));
        fmAccountDTO.setSuperid(rs.getInt("superid"));
        fmAccountDTO.setStatus(rs.getInt("status"));
        fmAccountDTO.setGuid(rs.getString("guid"));
        // getInt returns 0 for SQL NULL, so a NULL builddatamodel becomes the Integer 0 rather
        // than null.
        fmAccountDTO.setBuilddatamodel(new Integer(rs.getInt("builddatamodel")));
        FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
        fmAccountClsDTO.setAcctclsid(rs.getInt("acctclsid"));
        fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
        int cyid = rs.getInt("cyid");
        // The currency is attached only for an id above 0; a NULL cyid reads as 0 and leaves
        // fmcurrency unset, whereas the class id is set even when it is 0.
        if (cyid > 0) {
            FmCurrencyDTO fmCurrencyDTO = new FmCurrencyDTO();
            fmCurrencyDTO.setCyid(cyid);
            fmAccountDTO.setFmcurrency(fmCurrencyDTO);
        }
        FmAccountSystemTypeDTO fmAccountSysTypeDTO = new FmAccountSystemTypeDTO();
        fmAccountSysTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
        fmAccountDTO.setFmacctsystype(fmAccountSysTypeDTO);
        return fmAccountDTO;
    }
}
