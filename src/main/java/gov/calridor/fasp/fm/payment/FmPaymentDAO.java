/*
 * Reads and writes payment records, mixing HQL queries through the inherited find, save and update
 * helpers with plain JDBC on the Hibernate session's connection inside HibernateCallback blocks.
 * findPayment loads one payment from a view, then attaches its detail rows and joins its relation
 * voucher ids into comma strings. buildPaymentDetail reads ledger lines for a set of vouchers and
 * passes them to group, which returns one detail per expense function whose name lists the level
 * names with their percentage shares. Comma-separated id strings are split by splitIds and bound
 * through placeholders into IN lists. The remaining methods read unpaid-record rows as maps and
 * tax turn-in rows as DTOs, and save them.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Each callback below prepares its statement on session.connection(), so its SQL shares the
 * Hibernate session's connection with the HQL helpers used elsewhere in the class.
 */
public class FmPaymentDAO extends CommonHibernateDAOSupport  implements IFmPaymentDAO{

    /**
     * Selects the dc=1 rows of t_glrecord whose vchid is in vouchids, maps each row to a detail
     * DTO, then merges them with group, which returns null when no row matched.
     */
    @Override
    public List buildPaymentDetail(final int acctsysid,final String vouchids,final String historyrectable) throws AppException{
        List list = (List)execute(new HibernateCallback(){
            public Object doInHibernate(Session session)throws HibernateException, SQLException {
                StringBuffer query = new StringBuffer();

                query.append("select t1.vchid, t1.amt, t1.expfunc,t1.proporlevel, t2.name as levelname, t1.acctyear as year,t1.term as Month ");
                query.append("from t_glrecord t1,t_pubproporlevel t2 ");
                // The Oracle (+) outer join keeps rows whose proporlevel has no level entry; their
                // levelname is null, and groupByLevel then files them under DEFAULT_LEVEL.
                query.append("where t1.proporlevel=t2.itemid(+) ");
                String[] ids = splitIds(vouchids);
                // One ? per split id, so the loop below binds them in order; "5,7" gives "in
                // (?,?)" bound to "5" and "7".
                query.append("and t1.dc=1 and t1.vchid in (").append(placeholders(ids.length)).append(")");

                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(query.toString());
                for (int i = 0; i < ids.length; i++) {
                    pstmt.setString(i + 1, ids[i]);
                }
                ResultSet rs =pstmt.executeQuery();
                ArrayList list = new ArrayList();
                while(rs.next())
                {
                    FmPaymentDetailDTO dto = new FmPaymentDetailDTO();
                    dto.setAmt(rs.getBigDecimal("amt"));
                    // getInt maps a SQL NULL expfunc to 0, so rows with no function share one
                    // group in groupByFunc.
                    dto.setExpfuncid(rs.getInt("expfunc"));
                    dto.setExpfuncname(rs.getString("levelname"));
                    dto.setYear(rs.getString("year"));
                    dto.setMonth(rs.getString("month"));
                    list.add(dto);
                }
                rs.close();
                pstmt.close();
                return list;
            }
        });
        return group(list);
    }

    @Override
    public void saveDTO(Object dto) throws AppException{
        super.save(dto);
    }
    

    @Override
    public FmPaymentDTO findPayment(final int paymentid) throws AppException
    {
    	// When the view has no row for paymentid the callback still returns a DTO, only with none
    	// of its fields read from the view.
    	FmPaymentDTO payment = (FmPaymentDTO)execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement("select * from vw_fmpayment t where paymentid=?");
                pstmt.setInt(1,paymentid);
                ResultSet rs = pstmt.executeQuery();
                FmPaymentDTO dto = new FmPaymentDTO();
                if(rs.next())
                {
                    dto.setPaymentid(rs.getInt("paymentid"));
                    dto.setVoucherclsid(rs.getInt("voucherclsid"));
                    dto.setVoucherclsname(rs.getString("voucherclsname"));
                    dto.setBankaccountid(rs.getInt("bankaccountid"));
                    dto.setBankaccountcode(rs.getString("bankaccountcode"));
                    dto.setbankaccountwholename(rs.getString("bankaccountwholename"));
                    dto.setBankid(rs.getInt("bankid"));
                    dto.setBankwholename(rs.getString("bankwholename"));
                    dto.setDepartmentid(rs.getInt("departmentid"));
                    dto.setDepartmentname(rs.getString("departmentname"));
                    dto.setBgtlevelid(rs.getInt("BGTlevelid"));
                    dto.setBgtlevelcord(rs.getString("BGTlevelcode"));
                    dto.setBgtlevelname(rs.getString("BGTlevelname"));
                    dto.setExchequeraccountid(rs.getInt("exchequeraccountid"));
                    dto.setExchequeracctname(rs.getString("exchequeraccountwholename"));
                    dto.setCreatedate(rs.getString("createdate"));
                    dto.setPaymentdate(rs.getString("paymentdate"));
                    dto.setRemark(rs.getString("remark"));
                    dto.setUserid(rs.getInt("userid"));
                    dto.setAcctsystypeid(rs.getInt("acctsystypeid"));
                    dto.setWord(rs.getString("word"));
                    dto.setNo(rs.getString("no"));
                    dto.setSeq(rs.getString("seq"));
                }
                rs.close();
                pstmt.close();
                return dto;
            }
        });
        // Details and relations are looked up by the paymentid argument, not by a field read from
        // the view.
        payment.setDetails(findPaymentDetailByPaymentID(paymentid));
        List l = findPaymentRelationByPaymentID(paymentid);
        StringBuffer vch_yearfundacct = new StringBuffer("");
        StringBuffer vch_payment = new StringBuffer("");
        // Builds two comma lists from the relation rows in the same order; relations with
        // (yearfundacct, payment) ids (11,21) and (12,22) give "11,12" and "21,22".
        for(Iterator i = l.iterator();i.hasNext();)
        {
            FmPaymentRelationDTO dto = (FmPaymentRelationDTO)i.next();
            vch_yearfundacct.append(dto.getVchattr_yearfundacctid()+",");
            vch_payment.append(dto.getVchattr_paymantid()+",");
        }
        // Drops the trailing comma; with no relation rows neither setter is called.
        if(vch_yearfundacct.length()>0)
        {
            payment.setVchattr_yearfundacctids(vch_yearfundacct.deleteCharAt(vch_yearfundacct.length()-1).toString());
        }
        if(vch_payment.length()>0)
        {
            payment.setVchattr_paymantids(vch_payment.deleteCharAt(vch_payment.length()-1).toString());
        }
        return payment;
    }
    
    /**
     * 查询明细。
     */
    public List findPaymentDetailByPaymentID(int paymentid) throws AppException
    {
        // paymentid is an int, so the concatenated HQL gets only a number in its where clause.
        return super.find("from FmPaymentDetailDTO t where t.paymentid="+paymentid);
    }
    
    /**
     * 查询子表DTO
     */
    public List findPaymentRelationByPaymentID(int paymentid) throws AppException{
        return super.find("from FmPaymentRelationDTO t where t.paymentid="+paymentid);
    }

    @Override
    public List getPaymentRelationList() throws AppException{
        return super.find("from FmPaymentRelationDTO");
    }

    @Override
    public FmPaymentRelationDTO getPaymentRelation(int id) throws AppException{
        // Matches on vchattr_yearfundacctid rather than a relation key and returns the first
        // match, or null when none exists.
        List l =super.find("from FmPaymentRelationDTO t where t.vchattr_yearfundacctid="+id);
        if(l.size()>0)
            return (FmPaymentRelationDTO)l.get(0);
        else
            return null;
    }

    @Override
    public List getFmPaymentRelationList() throws AppException{
        return super.find("from FmPaymentRelationDTO");
    }

    @Override
    public List findFmPayment(int acctsysid,List condition) throws AppException
    {
        // With a null condition list every FmPaymentDTO is selected; otherwise
        // SQLUtil.Collction2SQL supplies the where clause.
        StringBuffer sql = new StringBuffer("from FmPaymentDTO");

        if(condition!=null)
        {
            sql.append(" where "+SQLUtil.Collction2SQL(condition));
        }
        List list = super.find(sql.toString());
        ArrayList result = new ArrayList();
        // Each matched payment is reloaded through findPayment, so the result carries the view
        // fields, details and joined relation ids instead of the bare HQL entity.
        for(Iterator i = list.iterator();i.hasNext();)
        {
            FmPaymentDTO dto = (FmPaymentDTO)i.next();
            result.add(findPayment(dto.getPaymentid()));
        }
        return result;
    }

    @Override
    public void deleteFmpayment(final String ids) throws AppException
    {
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // each id of the comma-separated list is bound as a parameter of the in-list
                String[] idarr = splitIds(ids);
                String inIds = "("+placeholders(idarr.length)+")";
                Connection conn = session.connection();
                // The voucher and record deletes find their vchids through t_fmpaymentrelation, so
                // they must run before that table's rows for the same payments are deleted in the
                // last statement.
                String[] sqls = {
                "delete t_glvoucher t where t.vchid in (select VCHATTR_PAYMANTID from t_fmpaymentrelation where PAYMENTID in "+inIds+")",
                "delete t_glrecord t where t.vchid in (select VCHATTR_PAYMANTID from t_fmpaymentrelation where PAYMENTID in "+inIds+")",

                "delete t_fmpayment where PAYMENTID in "+inIds,
                "delete t_fmpaymentrecord where PAYMENTID in "+inIds,
                "delete t_fmpaymentrelation where PAYMENTID in "+inIds};
                for (int i = 0; i < sqls.length; i++) {
                    PreparedStatement pstmt = conn.prepareStatement(sqls[i]);
                    // Every statement has one placeholder per id, so the same id array is bound to
                    // each of them.
                    for (int j = 0; j < idarr.length; j++) {
                        pstmt.setString(j + 1, idarr[j]);
                    }
                    pstmt.executeUpdate();
                    pstmt.close();
                }
                return null;
            }
        });
    }

    /**
     * Returns null for null or empty input; otherwise one DTO per distinct expfuncid, in HashMap
     * order with no fixed sequence. The returned objects are input DTOs changed in place: amt and
     * expfuncname are overwritten, so the caller's list items change too.
     */
    public static List group(List details) {
        if (CollectionUtils.isEmpty(details)) {
            return null;
        }

        List result = new ArrayList();

        // 按功能分类, 一个功能一条记录
        List[] groupByFunc = groupByFunc(details);
        for (int i = 0; i < groupByFunc.length; i++) {
            // 功能下按科目合并
            List groupByFuncs = groupByFunc[i];
            // Example: function 5 with rows (A,100), (A,50), (B,50) becomes A with 150 and B with
            // 50.
            groupByFuncs = groupByLevel(groupByFuncs);

            // 合并科目后的记录, 名称中拼接各级次及其占比
            FmPaymentDetailDTO detail = calculateAfterUniteLevel(groupByFuncs);
            result.add(detail);
        }

        return result;
    }

    /**
     * Two passes over details: the first collects the distinct function ids to create empty
     * buckets, the second files each detail into its bucket, so no bucket is empty.
     */
    private static List[] groupByFunc(List details) {
        // 找所有支出功能
        Set expfuncs = new HashSet();
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO) iter.next();
            expfuncs.add(new Integer(detail.getExpfuncid()));
        }

        // 建分类图
        Map group = new HashMap();
        for (Iterator iter = expfuncs.iterator(); iter.hasNext();) {
            group.put(iter.next(), new ArrayList());
        }

        // 分类
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO) iter.next();
            ((List)group.get(new Integer(detail.getExpfuncid()))).add(detail);
        }

        // 返回
        List[] result = new ArrayList[group.size()];
        int i = 0;
        for (Iterator iter = group.keySet().iterator(); iter.hasNext();) {
            result[i++] = (List)group.get(iter.next());
        }
        return result;
    }


    /**
     * Buckets details by expfuncname, which holds the level name read from levelname; a null or
     * empty name uses the key DEFAULT_LEVEL, so all unnamed levels merge into one entry.
     */
    private static List groupByLevel(List details) {
        // 找所有支出种类
        Set levels = new HashSet();
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO) iter.next();
            String level = detail.getExpfuncname();
            levels.add(StringUtils.isNotEmpty(level) ? level : "DEFAULT_LEVEL");
        }

        // 建分类图
        Map group = new HashMap();
        for (Iterator iter = levels.iterator(); iter.hasNext();) {
            group.put(iter.next(), new ArrayList());
        }

        // 分类
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO) iter.next();
            String level = detail.getExpfuncname();
            // The key is derived exactly as in the first pass, so group.get always finds the list
            // created there.
            String key = StringUtils.isNotEmpty(level) ? level : "DEFAULT_LEVEL";
            ((List)group.get(key)).add(detail);
        }

        // 合并科目结果
        List result = new ArrayList();
        for (Iterator iter = group.keySet().iterator(); iter.hasNext();) {
            List grouped = (List)group.get(iter.next());
            BigDecimal total = getTotalAmt(grouped);

            // Every bucket got at least one detail, so get(0) has an item; that first DTO stands
            // for the level and its amt is replaced by the bucket sum.
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO)grouped.get(0);
            detail.setAmt(total);
            result.add(detail);
        }

        return result;
    }

    /**
     * The function's result is the first level entry with its name replaced; its amt stays that
     * level's sum, not the sum over all levels of the function.
     */
    private static FmPaymentDetailDTO calculateAfterUniteLevel(List groupLevels) {
        FmPaymentDetailDTO detail = (FmPaymentDetailDTO)groupLevels.get(0);
        detail.setExpfuncname(uniteLevel(groupLevels));
        return detail;
    }

    /**
     * A single level keeps its plain name; with two or more, each name is followed by its
     * whole-number share of the total and "% ".
     */
    private static String uniteLevel(List groupLevels) {
        if (CollectionUtils.isEmpty(groupLevels)) {
            // A single space is returned for a null or empty list; group never passes one, since
            // every bucket from groupByLevel holds an entry.
            return " ";
        }

        BigDecimal total = getTotalAmt(groupLevels);

        StringBuffer buf = new StringBuffer();
        if (groupLevels.size() != 1) {
            for (Iterator iter = groupLevels.iterator(); iter.hasNext();) {
                FmPaymentDetailDTO detail = (FmPaymentDetailDTO) iter.next();
                buf.append(detail.getExpfuncname());
                buf.append(div(detail.getAmt(), total)).append("% ");
            }
        } else {
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO)groupLevels.get(0);
            buf.append(detail.getExpfuncname());
        }
        return buf.toString();
    }

    private static BigDecimal getTotalAmt(List details) {
        // Starting at scale 2 makes the sum have at least two decimal places, as BigDecimal.add
        // keeps the larger scale.
        BigDecimal total = new BigDecimal("0.00");
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            FmPaymentDetailDTO detail = (FmPaymentDetailDTO)iter.next();
            total = total.add(detail.getAmt());
        }
        return total;
    }

    /**
     * Divides to two decimals with half-up rounding, then scales to a percentage and truncates to
     * int: 150/200 gives 0.75 and then 75.
     */
    private static int div(BigDecimal b1, BigDecimal b2) {
        // A zero amount returns 0 before the division is attempted.
        if (isZero(b1) || isZero(b2)) {
            return 0;
        }
        double dived = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return new Double(dived * 100).intValue();
    }

    private static boolean isZero(BigDecimal b) {
        return b.equals(new BigDecimal(0));
    }

    /**
     * StringUtils.split returns null for null input, which becomes an empty array, and it drops
     * empty tokens from adjacent commas; "5,,7 " gives "5" and "7" after trimming.
     */
    private static String[] splitIds(String ids) {
        String[] parts = StringUtils.split(ids, ',');
        if (parts == null) {
            return new String[0];
        }
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds comma-separated markers for an IN list, such as "?,?,?" for 3; a count of 0 gives an
     * empty string.
     */
    private static String placeholders(int count) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buf.append(',');
            }
            buf.append('?');
        }
        return buf.toString();
    }





    @Override
    public void clearPaymentTab() throws AppException {
        // Empties t_fmpayment and t_fmpaymentrecord completely; relation rows, vouchers and ledger
        // rows are left as they are.
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                Statement pstmt = conn.createStatement();
                pstmt.execute("delete from t_fmpayment");
                pstmt.execute("delete from t_fmpaymentrecord");
                pstmt.close();
                return null;
            }
        });

    }




    /**
     * Returns each row as a map built by getHashMapByReS from the union of two sources, filtered
     * by the optional sqldtos conditions.
     */
    @Override
    public List getUnPayedInfo(final List sqldtos,final int acctSysTypeId,final String historyVchTable,final String historyRecTable)throws AppException {
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer();

                sql.append("SELECT * FROM (");
                // The first branch adds zero amount columns so its column count matches the second
                // branch for UNION ALL.
                sql.append("SELECT T1.*, 0 UNPAYAMT, 0 PAYEDAMT, 0 PayAmt, 0 inPayBankAccount ,0 outPayBankAccount ");
                // The history table names are inserted as text, not bound, because table names
                // cannot be statement parameters.
                sql.append("FROM ").append(historyRecTable).append(" t1 , ").append(historyVchTable).append(" t2 ");
                sql.append("WHERE t1.ACCOUNT in (select acctid from t_fmaccount ");
                // The account code prefix, status, voucher code and VCHATTR in these lines are
                // fixed filter values of the first branch.
                sql.append("where acctcode like '213%' and acctsystypeid = ").append(acctSysTypeId).append(") ");
                sql.append("AND t2.status = ").append(3).append(" AND t1.vchid = t2.vchid ");
                sql.append("AND T2.VCHTYPEID = (SELECT VCHTYPEID FROM t_pavouchertype where vchcode = '").append("9998").append("') ");
                sql.append("AND t1.dc = 1 AND t2.VCHATTR = 10 ");
                // The NOT EXISTS excludes records that already have a T_FMPAYINFO row; the second
                // branch only takes records with such a row, so a recid comes from one branch at
                // most.
                sql.append("AND NOT EXISTS(SELECT 'X' FROM T_FMPAYINFO TP WHERE T1.RECID = TP.RECID) ");
                sql.append("UNION ALL ");
                // Records with pay info come back with their stored unpaid and paid amounts, but
                // only while unpayamt is above zero.
                sql.append("SELECT tg.* , tin.unpayamt, tin.payedamt, 0 payamt, 0 inPayBankAccount ,0 outPayBankAccount ");
                sql.append("FROM T_FMPAYINFO tin, t_glrecord_01 tg ");
                sql.append("where tin.recid = tg.recid and tin.unpayamt > 0)");

                // The outer SELECT wraps the union so that the where clause built from sqldtos
                // filters rows from both branches.
                if (sqldtos != null && sqldtos.size() > 0) {

                    sql.append(" Where ").append(SQLUtil.Collction2SQL(sqldtos));
                }

                java.sql.Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                ResultSet rs = pstmt.executeQuery();
                List list = new ArrayList();
                while (rs.next()) {

                    HashMap hm = getHashMapByReS(rs);
                    list.add(hm);
                }
                rs.close();
                pstmt.close();
                return list;

            }
        });
    }


    @Override
    public FmPayInfoDTO findFmPayInfoById(int recid) throws AppException {
        // Binds recid as a named parameter and returns the first match, or null when the list is
        // null or empty.
        List list = findByNamedParam("from FmPayInfoDTO where recid=:recid", "recid", new Integer(recid));

        if (list != null && !list.isEmpty()) {
            return (FmPayInfoDTO) list.get(0);
        } else {
            return null;
        }
    }






    @Override
    public List buildPaymentDetail1(final String vouchids,final String historyrectable) throws AppException{
        return (List)execute(new HibernateCallback(){
            public Object doInHibernate(Session session)throws HibernateException, SQLException {
                StringBuffer query = new StringBuffer();

                query.append("select t1.vchid, t1.recid, t1.amt, t1.expfunc,t1.proporlevel, t2.name as levelname, t1.acctyear as year,t1.term as Month ");
                // The table name is appended as text, since only values can be bound to
                // placeholders.
                query.append("from ").append(historyrectable).append(" t1,t_pubproporlevel t2 ");
                query.append("where t1.proporlevel=t2.itemid(+) ");
                String[] ids = splitIds(vouchids);
                query.append("and t1.dc=1 and t1.recid in (").append(placeholders(ids.length)).append(")");

                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(query.toString());
                for (int i = 0; i < ids.length; i++) {
                    pstmt.setString(i + 1, ids[i]);
                }
                ResultSet rs =pstmt.executeQuery();
                ArrayList list = new ArrayList();
                while(rs.next())
                {
                    FmPaymentDetailDTO dto = new FmPaymentDetailDTO();
                    dto.setAmt(rs.getBigDecimal("amt"));
                    dto.setExpfuncid(rs.getInt("expfunc"));
                    dto.setExpfuncname(rs.getString("levelname"));
                    dto.setYear(rs.getString("year"));
                    dto.setMonth(rs.getString("month"));
                    dto.setRecid(rs.getInt("recid"));
                    list.add(dto);
                }
                rs.close();
                pstmt.close();
                return list;
            }
        });
        }

		/**
		 * 查询缴款、退库的信息
		 * 
		 * @see gov.calridor.fasp.fm.payment.IFmPaymentDAO#findFmTurninDatas(java.lang.String)
		 */
        @Override
        public List findFmTurninDatas(final String filter) {
        	return (List) execute(new HibernateCallback() {
    			public Object doInHibernate(Session session) throws HibernateException, SQLException {
    				
    				Connection conn = session.connection();

    				StringBuffer sql = new StringBuffer(200);

    				sql.append("SELECT * FROM v_turnin ");
    				
    				if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter))
    					sql.append(" where ").append(filter);

    				PreparedStatement pstmt = conn.prepareStatement(sql.toString());

    				ResultSet rs = pstmt.executeQuery();
    				
    				List list = new ArrayList();
    				
    				while (rs.next()) {
    					FmTaxTurninDTO turnin =  newFmTaxTrunin(rs);
    					list.add(turnin);
    				}
    				

    				return list;
    			}
    		});

        }
		
		/**
		 * Maps a full t_fmtaxturnininner row, column by column, into a turn-in DTO; findFmTurnin
		 * uses it for each row.
		 */
		private FmTaxTurninDTO newFmTaxTrunin2(ResultSet rs)
			throws SQLException {

				FmTaxTurninDTO turnin = new FmTaxTurninDTO();

				turnin.setAgency(rs.getInt("agency"));
			
				turnin.setExpfunc(rs.getInt("expfunc"));
				
				turnin.setProporlevel(rs.getInt("proporlevel"));

				turnin.setAgentbank(rs.getInt("agentbank"));
				
				turnin.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
				
				// Numeric columns read with getInt become 0 when the database value is NULL.
				turnin.setRid(rs.getInt("rid"));
				turnin.setBillids(rs.getString("billids"));
				turnin.setPaydate(rs.getString("paydate"));
				turnin.setAmt(rs.getBigDecimal("amt"));
				
				turnin.setOutbankacctid(rs.getInt("outbankacctid"));
				turnin.setInbankacctid(rs.getInt("inbankacctid"));
				
				turnin.setPrintnum(rs.getInt("printnum"));										
				turnin.setRemark(rs.getString("remark"));
				turnin.setCreatedate(rs.getString("createdate"));
				turnin.setSno(rs.getInt("sno"));						
				turnin.setSkgk(rs.getString("skgk"));		
				turnin.setCreatemonth(rs.getInt("createmonth"));	
				return turnin;
			}

		@Override
		public List findFmTurnin(final String filter){
	    	return (List) execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					Connection conn = session.connection();
	
					StringBuffer sql = new StringBuffer(200);
	
					sql.append("SELECT * FROM t_fmtaxturnininner ");
					
					if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter))
						sql.append(" where ").append(filter);
	
					PreparedStatement pstmt = conn.prepareStatement(sql.toString());
	
					ResultSet rs = pstmt.executeQuery();
					
					List list = new ArrayList();
					
					while (rs.next()) {
						FmTaxTurninDTO turnin =  newFmTaxTrunin2(rs);
						list.add(turnin);
					}					
		
					return list;
				}
			});
		}
		
		@Override
		public void createFmturmin(FmTaxTurninDTO turnin){
			// Delegates to the inherited save of the DAO support class.
			this.save(turnin);
		}
		
		@Override
		public void updateFmturmin(FmTaxTurninDTO turnin){
			// Delegates to the inherited update of the DAO support class.
			this.update(turnin);
		}
				
		@Override
		public int findFmTurninSnoMax(final int month)
		{
			
			Integer iMaxno = (Integer)execute(new HibernateCallback() 
			{
				public Object doInHibernate(Session session) throws HibernateException, SQLException
				{
					Connection conn = session.connection();
					StringBuffer sql = new StringBuffer(200);
					sql.append("SELECT MAX(sno) sno FROM t_fmtaxturnininner ");
					sql.append(" WHERE CREATEMONTH =?");
					
					PreparedStatement pstmt = conn.prepareStatement(sql.toString());
					pstmt.setInt(1, month);
					 
					ResultSet rs = pstmt.executeQuery();
					
					int sno = 0;
					
					// MAX with no matching rows still returns one row holding NULL, and getInt
					// maps it to 0, so a month with no turn-ins gives 0.
					if (rs.next())
					{
						sno = rs.getInt("sno");
					}
					
					return new Integer(sno);
	
				}
			});
			
			
			return iMaxno.intValue();
		}
        /**
         * Maps the smaller v_turnin column set; the view's account and bdgagency columns go into
         * acctid and agency, and totalamt and undoamt are read with getBigDecimal.
         */
        private FmTaxTurninDTO newFmTaxTrunin(ResultSet rs)
		throws SQLException {

			FmTaxTurninDTO turnin = new FmTaxTurninDTO();

			turnin.setAcctid(rs.getInt("account"));
		
			turnin.setAgency(rs.getInt("bdgagency"));
			
			turnin.setExpfunc(rs.getInt("expfunc"));
			
			turnin.setProporlevel(rs.getInt("proporlevel"));
			turnin.setTotalamt(rs.getBigDecimal("totalamt"));
			
			turnin.setUndoamt(rs.getBigDecimal("undoamt"));
			
			turnin.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
			
			return turnin;
		}
}
