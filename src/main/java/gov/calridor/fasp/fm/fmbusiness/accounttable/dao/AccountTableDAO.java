/*
 * Runs account-book queries for four report kinds by calling stored procedures in the
 * pkg_accounttable Oracle package and turning each returned cursor into a list of DTOs. Each
 * public method wraps its work in a HibernateCallback and hands it to executeFind. Inside the
 * callback, it reads numeric limits from the condition list, binds them by position, executes the
 * call and walks the ref cursor output parameter. Rows are numbered from 1 in cursor order through
 * setFrowid, and no state is kept between calls.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountDetailDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import oracle.jdbc.OracleTypes;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 账簿查询模块的DAO实现类
 */
public class AccountTableDAO extends CommonHibernateDAOSupport implements IAccountTableDAO {
    /**
     * 自定义总账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List queryAccountGL(final List conditions) throws AppException {
        // The callback does the real work; it is built here but runs only when executeFind calls
        // doInHibernate with a session.
        HibernateCallback callBack = new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sbSQL = new StringBuffer();
                Collection col = conditions;
                List retlist = new ArrayList();
                HashMap hmcondi = SQLUtil.Collction2HashMap(col);
                // Each limit is read from the condition map under a fixed key and parsed as an
                // int. A missing key or non-numeric text makes Integer.parseInt throw
                // NumberFormatException before any database call. For example, minacctterm "1" and
                // maxacctterm "3" give a term range of 1 to 3.
                int istartterm = Integer.parseInt(((String) hmcondi.get("minacctterm")));
                int iendterm = Integer.parseInt((String) hmcondi.get("maxacctterm"));
                int iacctyear = Integer.parseInt((String) hmcondi.get("minacctyear"));
                int ibalancebookno = Integer.parseInt((String) hmcondi.get("minacctsystypeid"));
                int iacctno = Integer.parseInt((String) hmcondi.get("minacctid"));
                AccountBalanceDTO objacctbalance = null;
                if (col.size() != 0) {
                    sbSQL.append(" and ");
                    sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
                }
                ResultSet rs = null;
                String query = "{ call pkg_accounttable.P_AccountGL(?,?,?,?,?,?) }";
                
                // Row counter, kept as a long so frowid values fit the DTO setter.
                long i = 0;
                // The call is prepared on the JDBC connection of the session handed to the
                // callback.
                CallableStatement cs = session.connection().prepareCall(query);
                cs.setInt(1, istartterm);
                cs.setInt(2, iendterm);
                cs.setInt(3, iacctyear);
                cs.setInt(4, ibalancebookno);
                cs.setInt(5, iacctno);
                // The sixth placeholder is the output ref cursor. Its index must match the last ?
                // in the call string, and inputs 1 to 5 must follow the procedure's parameter
                // order.
                cs.registerOutParameter(6, OracleTypes.CURSOR);
                cs.execute();
                // After execute, the cursor is fetched from parameter 6 and read as an ordinary
                // ResultSet.
                rs = (ResultSet) cs.getObject(6);
                // Each cursor row gets a fresh DTO, which is filled by getObjByReS and added to
                // the list. The counter is pre-incremented, so a cursor with three rows gives
                // frowid 1, 2 and 3.
                while (rs.next()) {
                	objacctbalance = new AccountBalanceDTO();
                	retlist.add(getObjByReS(rs, objacctbalance));
                	objacctbalance.setFrowid(++i);
                }
                // Closing waits until the loop ends, because the rows come from this statement's
                // cursor parameter.
                if(cs != null){
                	cs.close();
                }
                return retlist;
            }

        };
        // executeFind runs the callback and returns the list it built.
        return executeFind(callBack);
    }

    /**
     * 自定义明细查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List queryAccountDetail(final List conditions, final String elementcodes) throws AppException {
        // Same flow as the general-ledger query, but it calls P_Accountdetail and fills
        // AccountDetailDTO rows.
        HibernateCallback callBack = new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sbSQL = new StringBuffer();
                Collection col = conditions;
                List retlist = new ArrayList();
                HashMap hmcondi = SQLUtil.Collction2HashMap(col);
                int istartterm = Integer.parseInt(((String) hmcondi.get("minacctterm")));
                int iendterm = Integer.parseInt((String) hmcondi.get("maxacctterm"));
                int iacctyear = Integer.parseInt((String) hmcondi.get("minacctyear"));
                int ibalancebookno = Integer.parseInt((String) hmcondi.get("minacctsystypeid"));
                int iacctno = Integer.parseInt((String) hmcondi.get("minacctid"));
                AccountDetailDTO objacctdetail = null;
                // When conditions exist, the filter becomes " and " followed by the SQL that
                // SQLUtil.Collction2SQL builds from a copy of the list. With no conditions it
                // would stay empty.
                if (col.size() != 0) {
                    sbSQL.append(" and ");
                    sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
                }
                ResultSet rs = null;
                String query = "{ call pkg_accounttable.P_Accountdetail(?,?,?,?,?,?,?) }";
                
                long i = 0;
                CallableStatement cs = session.connection().prepareCall(query);
                cs.setInt(1, istartterm);
                cs.setInt(2, iendterm);
                cs.setInt(3, iacctyear);
                cs.setInt(4, ibalancebookno);
                // Parameter 5 carries the filter text, and parameter 6 carries the caller's
                // element codes unchanged.
                cs.setString(5, sbSQL.toString());
                cs.setString(6, elementcodes);
                cs.registerOutParameter(7, OracleTypes.CURSOR);
                cs.execute();
                // Here the cursor is the seventh parameter, matching the seven placeholders in the
                // call string.
                rs = (ResultSet) cs.getObject(7);
                while (rs.next()) {
                	objacctdetail = new AccountDetailDTO();
                	retlist.add(getObjByReS(rs, objacctdetail));
                	objacctdetail.setFrowid(++i);
                }
                if(cs != null){
                	cs.close();
                }
                return retlist;
            }
        };
        // Returns the rows in the order the procedure's cursor yields them.
        return executeFind(callBack);
    }

    /**
     * 自定义多栏账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List queryAccountMutilColumn(final List conditions, final String elementcode) throws AppException {
        // Multi-column query that also needs one element value taken from the conditions.
        HibernateCallback callBack = new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sbSQL = new StringBuffer();
                Collection col = conditions;
                List retlist = new ArrayList();
                HashMap hmcondi = SQLUtil.Collction2HashMap(col);
                int istartterm = Integer.parseInt(((String) hmcondi.get("minacctterm")));
                int iendterm = Integer.parseInt((String) hmcondi.get("maxacctterm"));
                int iacctyear = Integer.parseInt((String) hmcondi.get("minacctyear"));
                int ibalancebookno = Integer.parseInt((String) hmcondi.get("minacctsystypeid"));
                int iacctno = Integer.parseInt((String) hmcondi.get("minacctid"));
                // The element value is looked up under "min" plus the lowercased element code, so
                // an element code of "ABC" reads key "minabc" and is parsed as a long. A null
                // elementcode throws NullPointerException here.
                long elementno = Long.parseLong((String) hmcondi.get("min" + elementcode.toLowerCase()));
                AccountDetailDTO objacctdetail = null;
                if (col.size() != 0) {
                    sbSQL.append(" and ");
                    sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
                }
                ResultSet rs = null;
                String query = "{ call pkg_accounttable.P_MutilColumn(?,?,?,?,?,?,?,?,?) }";
                
                long i = 0;
                CallableStatement cs = session.connection().prepareCall(query);
                cs.setInt(1, istartterm);
                cs.setInt(2, iendterm);
                cs.setInt(3, iacctyear);
                cs.setInt(4, ibalancebookno);
                // Filter text and element code take positions 5 and 6, the same as in the detail
                // query.
                cs.setString(5, sbSQL.toString());
                cs.setString(6, elementcode);
                // The account number and element value are bound with setLong at positions 7 and
                // 8, so the int account number is widened.
                cs.setLong(7, iacctno);
                cs.setLong(8, elementno);
                cs.registerOutParameter(9, OracleTypes.CURSOR);
                cs.execute();
                // The cursor is parameter 9, the last of the nine placeholders.
                rs = (ResultSet) cs.getObject(9);
                while (rs.next()) {
                	objacctdetail = new AccountDetailDTO();
                	retlist.add(getObjByReS(rs, objacctdetail));
                	objacctdetail.setFrowid(++i);
                }
                if(cs != null){
                	cs.close();
                }
                return retlist;
            }
        };
        // The same executeFind path returns the numbered rows.
        return executeFind(callBack);
    }

    /**
     * 余额汇总查询
     * @param conditions
     *            查询条件
     * @param elementcodes
     *            要素类型
     * @param levels
     *            所选的级次
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List queryAcctElement(final List conditions, final String elementcodes, final String levels)
            throws AppException {
        // The summary query takes one term instead of a range and adds the chosen levels to the
        // call.
        HibernateCallback callBack = new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sbSQL = new StringBuffer();
                Collection col = conditions;
                List retlist = new ArrayList();
                HashMap hmcondi = SQLUtil.Collction2HashMap(col);
                // Only the term under minacctterm is read. No maxacctterm is needed here, so a
                // condition list without it still parses.
                int iterm = Integer.parseInt(((String) hmcondi.get("minacctterm")));
                int iacctyear = Integer.parseInt((String) hmcondi.get("minacctyear"));
                int ibalancebookno = Integer.parseInt((String) hmcondi.get("minacctsystypeid"));
                int min = Integer.parseInt((String) hmcondi.get("minacctid"));
                AccountDetailDTO objacctdetail = null;
                if (col.size() != 0) {
                    sbSQL.append(" and ");
                    sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
                }
                ResultSet rs = null;
                String query = "{ call pkg_accounttable.P_AcctElementGather(?,?,?,?,?,?,?) }";
                
                long i = 0;
                CallableStatement cs = session.connection().prepareCall(query);
                cs.setInt(1, iterm);
                cs.setInt(2, iacctyear);
                cs.setInt(3, ibalancebookno);
                // Inputs after year and book number shift down by one compared with the detail
                // query: filter at 4, element codes at 5 and levels at 6.
                cs.setString(4, sbSQL.toString());
                cs.setString(5, elementcodes);
                // The levels string is passed through as given, with no parsing in this method.
                cs.setString(6, levels);
                cs.registerOutParameter(7, OracleTypes.CURSOR);
                cs.execute();
                // The cursor comes back in parameter 7 and is numbered from 1 like the other
                // queries.
                rs = (ResultSet) cs.getObject(7);
                while (rs.next()) {
                	objacctdetail = new AccountDetailDTO();
                	retlist.add(getObjByReS(rs, objacctdetail));
                	objacctdetail.setFrowid(++i);
                }
                if(cs != null){
                	cs.close();
                }
                return retlist;
            }
        };
        // Returns the summary rows built by the callback.
        return executeFind(callBack);
    }

   
}
