/*
 * Stores and queries payment bill records, the bank accounts they pay from and to, and the bank
 * account info attached to those bills. Simple saves, updates and deletes go through the inherited
 * Hibernate helpers. The reporting queries run plain JDBC on the session's connection inside
 * HibernateCallback blocks and copy each row into a DTO or a Map. Bills are mostly filtered by the
 * accounting-year id acctsysid, plus optional SQL fragments that callers append. Bank account info
 * is kept as one map in the shared cache under FMBANKACCTINFO_MAP; reads load it on demand and
 * every batch write clears and reloads it.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmBankInfoDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailQueryDTO;
import gov.calridor.fasp.fm.pay.dto.FmPaybillAcctInfoDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * <p>
 * Title: FmPayBillDAO.java 
 * </p>
 * <p>
 * Description: The Data Aess Object Class of FmPayBillDetailDTO 
 * </p>
 * 
 */
public class FmPayBillDAO extends CommonHibernateDAOSupport implements IFmPayBillDAO {
	/**
	 * 添加支付单
	 * @param FmPayBillDetail
	 * @return
	 * @throws AppException
	 */
	public void addFmPayBillDetail(FmPayBillDetailDTO FmPayBillDetail) throws AppException{
		// Persists a new bill through the base class; no validation or numbering is done here, see
		// getNextFmPayBillDetailNo for a sequence number.
		super.save(FmPayBillDetail);
	}
	/**
	 * 取消支付单
	 * @param FmPayBillDetail
	 * @return
	 * @throws AppException
	 */
	public void removeFmPayBillDetail(FmPayBillDetailDTO FmPayBillDetail) throws AppException{
		super.delete(FmPayBillDetail);
	}
	/**
	 * 更新支付单
	 * @param FmPayBillDetail
	 * @return
	 * @throws AppException
	 */
	public void updaetFmPayBillDetail(FmPayBillDetailDTO FmPayBillDetail) throws AppException{
		super.update(FmPayBillDetail);
	}
	/**
	 * 获取支付单
	 * @param RID 支付单标识
	 * @return
	 * @throws AppException
	 */
	public FmPayBillDetailDTO getFmPayBillDetail(int RID) throws AppException{
		// The HQL text is built by concatenating the int id, so only one bill can match when rid
		// is unique; the first match is returned.
		List list = this.find("from FmPayBillDetailDTO t where t.rid="+RID);
		if(list.size()>0){
			return (FmPayBillDetailDTO)list.get(0);
		}
		// Null means no bill has this rid, so callers must check before use.
		return null;
	}
	/**
	 * 获取当前会记年度下的所有的支付单信息
	 * @return
	 * @throws AppException
	 */
	public List getFmPayBillDetailList(int acctsysid, String condition)  {
    	List list = new ArrayList();
    	// The condition is appended right after the acctsysid clause, so it must start with its
    	// own connector, e.g. " and t.status=1"; a null or empty condition gives every bill of the
    	// year.
    	if(StringUtils.isNotEmpty(condition)){
    		list = find("from FmPayBillDetailDTO t where t.acctsysid=" + acctsysid + condition);
    	}
    	else{
    		list = find("from FmPayBillDetailDTO t where t.acctsysid=" + acctsysid);
    	}
		// Each returned bill gets its account type from one extra query keyed by its inbound
		// account number, so three bills cost three lookups; the DTOs are changed in place.
		if (CollectionUtils.isNotEmpty(list)) {
			//查找账户类别信息
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				FmPayBillDetailDTO detail = (FmPayBillDetailDTO)iter.next();
				detail.setAccounttype(findAccountType(detail.getInbankacctno()));
			}
			return list;
		}
		return list;
	}
	
	/**
	 * 查询转账类型 
	 * @param inbankacctno 转入账号
	 * @return - 账号类型 
	 */
	private int findAccountType(final String inbankacctno){
		// Runs JDBC on the connection of the current Hibernate session through execute, so it
		// shares that session's transaction.
		Integer result = (Integer)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Stays 0 when no bank account has this code; getInt also yields 0 for a NULL
				// TYPE, so callers cannot tell these cases apart.
				int type = 0;
				Connection conn = session.connection();
				String sql = "SELECT TYPE FROM T_PUBBANKACCOUNT WHERE code=?";
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.setString(1, inbankacctno);
				ResultSet rs = ps.executeQuery();
				// Only the first matching account is read if the code appears more than once.
				if(rs.next()){
					type = rs.getInt("TYPE");
				}
				ps.close();
				rs.close();
				return new Integer(type);
			}
		});
		
		return result.intValue();
	}
	
	
	
	/**
	 * 获取下一个新增的支付单号
	 * @return
	 * @throws AppException
	 */
	public int getNextFmPayBillDetailNo() throws AppException {
		Integer i = (Integer)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int no = 0;
				Connection conn = session.connection();
				// Draws the next value of an Oracle sequence, so each call uses up a number even
				// if no bill is saved with it.
				String sql = "SELECT S_FMPAYBILLDETAILNO.nextval as NO FROM dual";
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = ps.executeQuery();
				// A missing row leaves the result at 0.
				if(rs.next()){
					no = rs.getInt("NO");
				}
				ps.close();
				rs.close();
				return new Integer(no);
			}});
		return i.intValue(); 
	}
	/**
	 *查询所有银行账号信息
	 * @return
	 * @throws AppException
	 */
	public List getBankInfo() throws AppException {
		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				ArrayList list = new ArrayList();
				
				Connection conn = session.connection();
				// The (+) outer joins keep bank accounts with no agency or agent bank; for those
				// rows the agency and bank int fields read as 0 and the string fields as null.
				String sql ="select t.itemid bankaccountid,t.code bankaccountcode,t.name bankaccountname,s.itemid agencyid,s.code agencycode,s.name agencyname,s.superitemid superagencyid,s.isleaf agencyisleaf,s.levelno agencylevelno,r.itemid bankid,r.code bankcode, r.name bankname,t.province,t.city from t_pubbankaccount t,t_pubagency s,t_pubbank r where t.bdgagency=s.itemid(+) and t.agentbank=r.itemid(+)";
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = ps.executeQuery();
				// One FmBankInfoDTO is built per bank account row, and the list keeps the row
				// order the database returns.
				while(rs.next()){
					FmBankInfoDTO dto = new FmBankInfoDTO();
					dto.setBankaccountid(rs.getInt("bankaccountid"));
					dto.setBankaccountcode(rs.getString("bankaccountcode"));
					dto.setBankaccountname(rs.getString("bankaccountname"));
					dto.setAgencyid(rs.getInt("agencyid"));
					dto.setAgencycode(rs.getString("agencycode"));
					dto.setAgencyname(rs.getString("agencyname"));
					dto.setSuperagencyid(rs.getInt("superagencyid"));
					dto.setAgencyisleaf(rs.getInt("agencyisleaf"));
					dto.setAgencylevelno(rs.getInt("agencylevelno"));
					dto.setBankid(rs.getInt("bankid"));
					dto.setBankcode(rs.getString("bankcode"));
					dto.setBankname(rs.getString("bankname"));
					dto.setCity(rs.getString("city"));
					dto.setProvince(rs.getString("province"));
					list.add(dto);
				}
				ps.close();
				rs.close();
				return list;
			}});
	}
	/**
	 * 查询支付单据
	 * @param acctsysid 会记年度标识
	 * @param condition 参数查询条件
	 * @return
	 * @throws AppException
	 */
	public List queryFmPayBillDetailList(int acctsysid, List condition) throws AppException {
		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				ArrayList list = new ArrayList();
				
				Connection conn = session.connection();
				// The where clause ends up as "<conditions> AND acctsysid=n", or just
				// "acctsysid=n" when no usable condition is given.
				StringBuffer sql = new StringBuffer("select * from t_fmpaybilldetail where ");
				if(condition != null){
					String str = SQLUtil.Collction2SQL(condition);
					// A generated string of three characters or fewer counts as no condition, e.g.
					// an empty list gives "select * from t_fmpaybilldetail where acctsysid=5".
					if(str.length()>3){
						sql.append(str).append(" AND ");
					}
				}
				sql.append("acctsysid="+acctsysid);
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				ResultSet rs = ps.executeQuery();
				while(rs.next()){
					// Only these columns are copied; every other field of the DTO keeps its
					// default value.
					FmPayBillDetailDTO dto = new FmPayBillDetailDTO();
					dto.setAcctsysid(rs.getInt("acctsysid"));
					dto.setAmt(rs.getBigDecimal("amt"));
					dto.setBillids(rs.getString("billids"));
					dto.setCreatedate(rs.getString("createdate"));
					dto.setOutbankaccountid(rs.getInt("outbankaccountid"));
					dto.setRid(rs.getInt("rid"));
					dto.setPaydate(rs.getString("paydate"));
					dto.setPaytypeid(rs.getInt("paytypeid"));
					dto.setPurpose(rs.getString("purpose"));
					dto.setRecid(rs.getInt("recid"));
					dto.setUserid(rs.getInt("userid"));
					list.add(dto);
				}
				ps.close();
				rs.close();
				return list;
			}});
	}
	/**
	 * 根据过滤条件查询支付单
	 * @param filter
	 * @return
	 * @throws AppException
	 */
	public List queryFmPayBillDetailListByfFilter(int acctsysid, String filter, int status) throws AppException {
		
		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				ArrayList list = new ArrayList();
				
				Connection conn = session.connection();
				// An inner select adds "code-name" labels for the account, agencies and bank
				// accounts through scalar subqueries; each label is null when the referenced row
				// is missing.
				StringBuffer sql = new StringBuffer(1000);
				sql.append("select t.rid,t.paytypeid,t.userid,t.createdate,t.paydate,");
				sql.append("t.billids,t.amt,t.inpubbankacctid,t.outpubbankacctid,");
				sql.append("t.purpose,t.digest,t.detailaccountid,t.inagencyid,");
				sql.append("t.inbankaccountid,t.outagencyid,t.outbankaccountid,");
				sql.append("t.recid,t.acctsysid,t.acctname,t.inagencyname,");
				sql.append("t.outagencyname,t.outbankaccountname,t.inbankaccountname ");
				sql.append(" from (select t.*, ");
				// 明细科目编码
				sql.append(" (select s.acctcode||'-'||s.acctname from t_fmaccount s ");
				sql.append(" where s.acctid=t.detailaccountid) acctname, ");
				
				// 收款单位
				sql.append(" (select s.code||'-'||s.name from t_pubagency s ");
				sql.append(" where s.itemid=t.inagencyid) inagencyname, ");
				// 付款单位
				sql.append(" (select s.code||'-'||s.name from t_pubagency s ");
				sql.append(" where s.itemid=t.outagencyid) outagencyname, ");
				// 付款银行账号
				sql.append("(select s.code||'-'||s.name from t_pubbankaccount s where s.itemid=t.outbankaccountid) outbankaccountname, " );
				// 收款银行账号
				sql.append("(select s.code||'-'||s.name from t_pubbankaccount s where s.itemid=t.inbankaccountid) inbankaccountname ");
				// The derived table is aliased t again, so a filter can name both the bill columns
				// and the added label columns; the filter text follows "acctsysid=?" directly and
				// must begin with " and" or similar.
				sql.append("from t_fmpaybilldetail t) t where acctsysid=?");
				if(filter != null) {
					sql.append(filter);
				}
				
				// Status 0 keeps bills with no bank feedback (NOT IN) and status 1 keeps bills
				// that have feedback (IN); only these two values add a keyword.
				sql.append(" AND t.rid ");
				if(status == 0) {
					//没有银行反馈的支付单
					sql.append("NOT IN");
				}else if(status == 1) {
					//已有银行反馈的支付单
					sql.append(" IN");
				}
				sql.append(" ( SELECT BS.BSBILLID");
				sql.append(" FROM T_FMBSBILLFEEDBACK BS, T_FMRCEIPTIMPORTTABLE RT");
				sql.append(" WHERE BS.BSTYPEID = RT.ID AND RT.DATATABLECODE =?)");
				// The first placeholder is the year id and the second the data table code, so a
				// filter that adds its own ? would shift these indexes. Example: acctsysid 2 and
				// status 0 give year-2 bills whose rid is not among the feedback bill ids of
				// import type "98".
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				ps.setInt(1, acctsysid);
				ps.setString(2, "98");
				ResultSet rs = ps.executeQuery();
				while(rs.next()){
					FmPayBillDetailQueryDTO dto = new FmPayBillDetailQueryDTO();
					dto.setAcctsysid(rs.getInt("acctsysid"));
					dto.setAmt(rs.getBigDecimal("amt"));					
					dto.setBillids(rs.getString("billids"));					
					dto.setCreatedate(rs.getString("createdate"));					
					dto.setOutbankaccountid(rs.getInt("outbankaccountid"));
					dto.setRid(rs.getInt("rid"));					
					dto.setPaydate(rs.getString("paydate"));					
					dto.setPaytypeid(rs.getInt("paytypeid"));
					dto.setPurpose(rs.getString("purpose"));
					dto.setRecid(rs.getInt("recid"));
					dto.setUserid(rs.getInt("userid"));
					
					//设置相关信息
					dto.setAcctname(rs.getString("acctname"));
					dto.setInagencyname(rs.getString("inagencyname"));
					dto.setInbankaccountname(rs.getString("inbankaccountname"));
					dto.setOutagencyname(rs.getString("outagencyname"));
					dto.setOutbankaccountname(rs.getString("outbankaccountname"));
					
					list.add(dto);
				}
				ps.close();
				rs.close();
				return list;
			}});
	}
	
	/**
	 * 查询本次计划表源数据
	 * 
	 * @param tableCodeInner
	 * @param acctSysTypeid
	 * @param sqlDTOs
	 * @return 每行数据的Map集合
	 * @throws AppException
	 */
	public List queryFmPayBillDetailListUnUsed(final String tableCodeInner,
			final int acctSysTypeid,
			final List sqlDTOs) throws AppException {
		// A null or blank table code returns an empty list without touching the database.
		if (tableCodeInner == null || "".equals(tableCodeInner.trim()))
			return new ArrayList();
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				ArrayList list = new ArrayList();

				Connection conn = session.connection();
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT A.* FROM ");
				// The table code is used both as the table name in the SQL text and as the bound
				// value for r.tablecodeinner. The query returns rows of that table with no
				// feedback record of an import marked ATTRIBUTE1 '03' and whose RID is also a
				// bill.
				sql.append(tableCodeInner).append(" A WHERE NOT EXISTS");
				sql.append(" (SELECT /*hash_aj*/ b.bsbillid FROM");
				sql.append("  T_FMBSBILLFEEDBACK B, T_FMRCEIPTIMPORTTABLE R");
				sql.append(" ,t_fmpaybilldetail d");
				sql.append(" WHERE  B.BSTYPEID = R.ID");
				sql.append(" AND R.ATTRIBUTE1 = '03'");
				sql.append(" AND r.tablecodeinner=?");
				sql.append(" AND a.RID =b.bsbillid");
				sql.append(" AND  b.bsbillid=d.rid)");
				sql.append(" AND EXISTS (");
				sql.append(" SELECT /*hash_aj*/rid FROM t_fmpaybilldetail");
				sql.append(" WHERE rid=a.RID");
				// The extra conditions sit inside the EXISTS on t_fmpaybilldetail, so their column
				// names resolve against the bill table and not the source table.
				if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
					String str = SQLUtil.Collction2SQL(sqlDTOs);
					sql.append(" AND ").append(str);
				}
				sql.append(")");
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				ps.setString(1, tableCodeInner);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					// Each row becomes a column-to-value map via getHashMapByReS; the three keys
					// are then added with null values so callers always find them present.
					Map dataMap = getHashMapByReS(rs);
					dataMap.put("dacctid", null);
			        dataMap.put("cacctid", null);
			        dataMap.put("detaildigest", null);
					list.add(dataMap);
				}

				ps.close();
				rs.close();
				return list;
			}
		});
	}
	
	/**
	 * 根据付款类型查询支付单信息
	 * @param paytype
	 * @return
	 */
	public List findFmPayBillDetailsByType(int paytype){
		// The pay type is bound as a named parameter and not concatenated into the query.
		return findByNamedParam("from FmPayBillDetailDTO where paytypeid =:paytypeid", "paytypeid", new Integer(paytype));
	}
	/**
	 * 查询支付单信息
	 * @param paydetail
	 * @return
	 */
	public int checkStatusOfPayDetail( FmPayBillDetailDTO paydetail) {
		// Reads the status field of the given DTO only; nothing is loaded from the database, so
		// the value is as current as the object.
		return paydetail.getStatus();
	}
	/**
	 * 根据类型查询银行账户
	 * @param type - 账户类型
	 * @return - 账户集合 
	 * @throws AppException - 数据库操作异常
	 */
	public List getBankInfoByType(final String type) throws AppException {
		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				ArrayList list = new ArrayList();
				
				Connection conn = session.connection();
				StringBuffer sql = new StringBuffer(1000);
				sql.append("select t.type,t.itemid bankaccountid,t.code bankaccountcode,");
				sql.append("t.name bankaccountname,s.itemid agencyid,s.code agencycode,");
				sql.append("s.name agencyname,s.superitemid superagencyid,s.isleaf agencyisleaf,");
				sql.append("s.levelno agencylevelno,r.itemid bankid,r.code bankcode,");
				sql.append("r.name bankname,t.province,t.city from t_pubbankaccount t,");
				sql.append("t_pubagency s,t_pubbank r where t.bdgagency=s.itemid(+) and");
				sql.append(" t.agentbank=r.itemid(+)");
				// The type is bound as one string parameter, so "in(?)" matches a single value; a
				// comma-separated string is compared as one whole value and is not split.
				if(type != null && !type.equals("")){
					sql.append(" and t.type in(?)");
				}
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				// The same check is repeated so the parameter is bound only when the placeholder
				// was added; a null or empty type returns all bank accounts.
				if(type != null && !type.equals("")){
					ps.setString(1, type);
				}
				ResultSet rs = ps.executeQuery();
				while(rs.next()){
					FmBankInfoDTO dto = new FmBankInfoDTO();
					dto.setType(rs.getInt("type"));
					dto.setBankaccountid(rs.getInt("bankaccountid"));
					dto.setBankaccountcode(rs.getString("bankaccountcode"));
					dto.setBankaccountname(rs.getString("bankaccountname"));
					dto.setAgencyid(rs.getInt("agencyid"));
					dto.setAgencycode(rs.getString("agencycode"));
					dto.setAgencyname(rs.getString("agencyname"));
					dto.setSuperagencyid(rs.getInt("superagencyid"));
					dto.setAgencyisleaf(rs.getInt("agencyisleaf"));
					dto.setAgencylevelno(rs.getInt("agencylevelno"));
					dto.setBankid(rs.getInt("bankid"));
					dto.setBankcode(rs.getString("bankcode"));
					dto.setBankname(rs.getString("bankname"));
					dto.setCity(rs.getString("city"));
					dto.setProvince(rs.getString("province"));
					list.add(dto);
				}
				ps.close();
				rs.close();
				return list;
			}});
	}

	/**
	 * After each batch write the cache is cleared and reloaded, so later reads see the change.
	 */
	public void saveFmBankAcctInfos(List bankacctinfos){
		super.saveAll(bankacctinfos);
		refreshAllFmBankAcctInfo();
	}
	public void updateFmBankAcctInfos(List bankacctinfos) {
		super.saveOrUpdateAll(bankacctinfos);
		refreshAllFmBankAcctInfo();
	}
	public void deleteFmBankAcctInfos(List bankacctinfos) {
		super.deleteAll(bankacctinfos);
		refreshAllFmBankAcctInfo();
	}

	/**
	 * Loads the cache on first use, then returns a fresh list of its values on each call; the
	 * order follows the HashMap and is not defined.
	 */
	public List findAllFmBankAcctInfos() {
		Map hmFmBankAcctInfo = (Map) getCache().get(
				FMBANKACCTINFO_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmFmBankAcctInfo)) {
			loadAllFmBankAcctInfo();
			hmFmBankAcctInfo = (Map) getCache().get(
					FMBANKACCTINFO_MAP);
		}
		// An empty table leaves nothing cached, so an empty list is returned and the next call
		// queries again.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmFmBankAcctInfo)) {
			return new ArrayList();
		}
		return new ArrayList(hmFmBankAcctInfo.values());
		}
	
	/**
	 * 获取全部帐号信息
	 *@return Map key=bankacctno,value=FmPaybillAcctInfoDTO 
	 */
	public Map findAllFmBankAcctInfo(){
		// Unlike findAllFmBankAcctInfos, this can return null or an empty map when the table has
		// no rows, and it hands out the cached map itself.
		Map hmFmBankAcctInfo = (Map) getCache().get(
				FMBANKACCTINFO_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmFmBankAcctInfo)) {
			loadAllFmBankAcctInfo();
			hmFmBankAcctInfo = (Map) getCache().get(
					FMBANKACCTINFO_MAP);
		}
		return hmFmBankAcctInfo;
	}
	/**
	 * Cache key under which the account-number map is stored.
	 */
	private final String FMBANKACCTINFO_MAP = "FmPaybillAcctInfoDTO";
	/**
	 * Synchronized and checking the cache again, so when several threads find it empty only the
	 * first one queries and the others return.
	 */
	private synchronized void loadAllFmBankAcctInfo() {
		Map hmFmBankAcctInfo = (Map) getCache().get(
				FMBANKACCTINFO_MAP);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(hmFmBankAcctInfo)) {
			return;// 已经初始化
		}
		List fmbankacctinfos = find("from FmPaybillAcctInfoDTO ");
		// When the table is empty nothing is cached, so each later read tries to load again.
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmbankacctinfos)) {
			return;
		}
		hmFmBankAcctInfo = new HashMap();
		for (Iterator it = fmbankacctinfos.iterator(); it.hasNext();) {
			FmPaybillAcctInfoDTO info = (FmPaybillAcctInfoDTO)it
					.next();
			// Keyed by account number; if two records share a number, the later one in the query
			// result replaces the earlier.
			hmFmBankAcctInfo.put(info.getBankacctno(), info);
		}
		getCache().put(FMBANKACCTINFO_MAP,
				hmFmBankAcctInfo);
	}

	/**
	 * Putting null clears the entry so the load that follows cannot return early and rereads the
	 * table.
	 */
	private synchronized void refreshAllFmBankAcctInfo() {
		getCache().put(FMBANKACCTINFO_MAP, null);
		loadAllFmBankAcctInfo();
	}
	
	/**  
     * 得到现在最大的billids
     */
    public String findBillidsMax(){
       return (String)execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // MAX on billids compares text, so "9" ranks above "10"; with no bills the single
                // row holds NULL and null is returned, not the empty string.
                String sql = "select max(billids) billids from T_FmPayBillDetail";
                PreparedStatement pstmt = session.connection()
                        .prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();
                String billids = "";
                if (rs.next()) {
                    billids = rs.getString("billids");
                }
                rs.close();
                pstmt.close();
                return billids;
            }
        });
    }
    
    /**
     * 根据payDetailId重置T_FmPayBillDetail的billids
     * @param detailid 要重置的id
     */
    public void updateFmPayBillDetailBillids(final String detailid){
        
    	//如果detailid为空，不做处理
    	if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(detailid)){
    		return;
    	}
        
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // Calls the stored procedure with the bill id; its effect on billids is defined in
                // the database package.
                CallableStatement cstmt = session.connection()
                        .prepareCall("{call pkg_chkvchno.resetfmpaybilldetailbillids(?)}");
                cstmt.setString(1, detailid);
                cstmt.executeUpdate();
                cstmt.close();
                return null;
            }
        });
    }
    
    /**
     * 增加支付单据
     * @param  details 支付单据集
     */
    public void createFmpayBillDetails(List details) {
        // Saves each bill in the list through the base class in one call.
        super.saveAll(details);
    }
    
    /**
     * 更新支付单据
     *          
     * @param details 支付单据集
     */
    public void updateFmpayBillDetails(List details) {
        // Each bill is inserted or updated by Hibernate according to whether it is already
        // persistent.
        saveOrUpdateAll(details);
    }

    /**
     * 删除业务支付单据
     *          
     * @param details 支付单
     */
    public void deleteFmpayBillDetails(List details) {
    	saveOrUpdateAll(details);
    }
    /**
     * 查询支付单
     *   
     * @param acctSysID 会记年度
     * @param status 支付单状态
     * @param filter where 语句
     */
    
    public List findPayDetail(int acctSysID,int status,String filter) throws AppException{
    	List listFmPayBillDTO = new ArrayList(); 
    	// The filter follows the status clause directly, so it must begin with " and" or " order
    	// by"; an empty filter gives all bills of that year and status.
    	listFmPayBillDTO=this.find("from FmPayBillDetailDTO t where t.acctsysid=" + acctSysID + " and t.status = "+status + filter);
    	if(listFmPayBillDTO == null){
    		return null;
    	}         		 
    	 return listFmPayBillDTO;
     }
    



    /**
	 * 将支付单状态更新为已打印(status = 3)
	 * 
	 * @param payID 支付单标识
	 */
	public void UpdatePrintStatus(final int payID) throws AppException {
		// Sets status 3 for the bill with this rid; if no bill matches, no row changes and no
		// error is raised.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(
						"update t_fmpaybilldetail t set t.status = 3 where t.rid =?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, payID);
				pstmt.executeUpdate();
				pstmt.close();
				return null;

			}
		});

    }
}
