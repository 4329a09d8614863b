/*
 * Stores bank-account calculation rules through Hibernate. After each create, update or delete it
 * flushes the session and calls a stored procedure with the rule id so the database carries the
 * change through. It also resolves bank accounts for vouchers. getAcctRuleColumn works out, per
 * voucher type, the ordered account codes and their element columns and keeps them in a shared
 * cached map, which both findAccount methods read, so it must have run for that type first. The
 * batch findAccount copies vouchers into TMP_RUBANKACCTDATA, queries t_rubankacct once per account
 * code and writes the matched accounts back onto the vouchers.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLParser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BankAccCalRuDAO extends CommonHibernateDAOSupport implements IBankAccCalRuDAO {
	
	public BankAccCalRuDAO() {	}

	/**
	 * 查询银行账户规则列表
	 * @return List of BankAccCalRuDTO
	 */
	public List findBankAccCalRu(String hsql) {
		// The alias bkru lets the caller's hsql refer to fields as bkru.x; a null or empty hsql
		// returns every rule.
		StringBuffer filter = new StringBuffer("from BankAccCalRuDTO bkru ");
		if (hsql != null && !hsql.equals(""))
			filter.append(" WHERE ").append(hsql);
		return super.find(filter.toString());
	}

	/**
	 * 查询银行账户规则类型列表
	 * @return List of BankAccCalRuTypeDTO
	 */
	public List findBankAccCalRuType(String hsql) {
		StringBuffer filter = new StringBuffer("from BankAccCalRuTypeDTO ");
		// A null or empty hsql returns every rule type; the else branch appends nothing.
		if (hsql != null && !hsql.equals(""))
			filter.append(new StringBuilder(" where ").append(hsql).toString());
		else
			filter.append("");
		return super.find(filter.toString());
	}

	/**
	 * 创建一个银行账户规则
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bankAcctRule)
			throws AppException {
		// saveOrUpdate inserts a new rule or updates an existing one, and the id it then holds is
		// what transferRule passes to the procedure.
		super.saveOrUpdate(bankAcctRule);
		transferRule(bankAcctRule);
		return bankAcctRule;
	}
	
	/**
	 * Flushes, then calls pkg_Trans_rule.record_trans with the rule id on the session's JDBC
	 * connection. A return value of -1 becomes an AppException carrying the id, and any other
	 * value is accepted. Create, update and delete all end here, so every change is passed on.
	 */
	private void transferRule(final BankAccCalRuDTO bankAcctRule) throws AppException {
		//通过flush刷新，使后继存储过程能够看到本次修改后的数据用于传递规则。
		super.flush();
		Integer result = (Integer) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				// 调用存储过程，更新规则以及相关设置
				String sql = "{call ? := pkg_Trans_rule.record_trans(?)}";
				CallableStatement cs = con.prepareCall(sql);
				// In the "? := ..." syntax, parameter 1 is the function's return value and
				// parameter 2 is the rule id.
				cs.registerOutParameter(1, Types.INTEGER);
				cs.setInt(2, bankAcctRule.getAcctcalruid());
				cs.execute();
				int i = cs.getInt(1);
				cs.close();
				return new Integer(i);
			}
		});
		if (-1==result.intValue()){
			throw new AppException("0", new StringBuilder("在更新银行账户规则过程中出错，银行账户规则ID：").append(bankAcctRule.getAcctcalruid()).toString());
		}
	}

	/**
	 * 编辑一个银行账户规则
	 */
	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bankAcctRule)
			throws AppException {
		super.update(bankAcctRule);
		transferRule(bankAcctRule);
		return bankAcctRule;
	}

	/**
	 * 删除一个银行账户规则
	 */
	public void deleteBankAccCalRu(BankAccCalRuDTO bankAcctRule)
			throws AppException {
		super.delete(bankAcctRule);
		// The flush inside transferRule removes the row before the procedure runs, while the id is
		// still read from the in-memory DTO.
		transferRule(bankAcctRule);
	}

	/**
	 * 根据id查找到相应的银行账户规则DTO
	 */
	public BankAccCalRuDTO findBankAcct(int id) {
		return (BankAccCalRuDTO) super.get(BankAccCalRuDTO.class, new Integer(
				id), null);
	}
	/**
	 * 启用时候,调用业务规则的存储过程
	 * 
	 * @return
	 */
	public int applyBankAcctRule() throws AppException {
		// Takes the row lock first, so a second concurrent apply fails at once instead of running
		// ini_trans again.
		lock();
		Integer result = (Integer) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				// 调用存储过程，更新银行账户规则
				String sql = "{call ? := pkg_Trans_rule.ini_trans}";
				CallableStatement cs = con.prepareCall(sql);
				cs.registerOutParameter(1, Types.INTEGER);
				cs.execute();
				int i = cs.getInt(1);
				cs.close();
				return new Integer(i);
			}
		});
		// The procedure's integer is returned as is; here -1 is not turned into an exception.
		return result;
	}
	/**
	 * "for update nowait" on the pa_bankacct_rule row makes the database fail immediately when
	 * another transaction holds that row. That exception, or any other, is rethrown as an
	 * AppException telling the user the apply is already running.
	 */
	private void lock() throws AppException {
		try {
			this.executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					String lockSQL="select 1 from t_pubsystemset a where a.paramcode = 'pa_bankacct_rule' for update nowait";
					Connection con = session.connection();
					Statement st = con.createStatement();
					st.execute(lockSQL);
					st.close();
					return null;
				}
			});
		} catch (Exception e) {
			throw new AppException("0","启用动作正在进行中，该操作需要消耗一定时间，请耐心等待勿重复执行！");
		}
	}
	public List findByBankacctno(int bankacctno) throws AppException {
		StringBuffer query = new StringBuffer();
		// "where 1=1" lets each condition start with " and"; the int is appended straight into the
		// HQL.
		query.append("from BankAccCalRuDTO bkru where 1=1 ")
			.append(
					new StringBuilder(" and bkru.bankacctno=").append(bankacctno)
							.toString());
		List list = getHibernateTemplate().find(query.toString());
		// A null result is replaced by an empty list, so callers can iterate without a check.
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}
	/**
	 * 修改后,根据业务规则类型ID批量找到业务规则
	 * 
	 * @param bacalrutypeid
	 * @return
	 * @throws AppException
	 */
	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException {
		StringBuffer query = new StringBuffer();
		query
				.append("from BankAccCalRuDTO bkru where 1=1 ")
				.append(
						new StringBuilder(" and bkru.bacalrutypeid=").append(bacalrutypeid)
								.toString());

		List list = getHibernateTemplate().find(query.toString());
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}
	/**
	 * 修改后,根据业务规则类型ID批量找到默认的固定规则
	 * 
	 * @param bacalrutypeid
	 * @return
	 * @throws AppException
	 */
	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid) throws AppException {
		StringBuffer query = new StringBuffer();
		query
				.append("from BankAccCalRuDTO bkru where 1=1 ")
				.append(
						new StringBuilder(" and bkru.bacalrutypeid=").append(bacalrutypeid)
								.toString());
		// Keeps only the rules of this type whose vindicatebyman flag is 0.
		query.append(" and bkru.vindicatebyman=0");
		List list = getHibernateTemplate().find(query.toString());
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}
	//缓存键
	private static String voucher_bank_account = "VOUCHER_BANK_ACCOUNT";	
	/**
	 * Key used inside the VOUCHER_BANK_ACCOUNT map, not in the cache itself, for the merged map
	 * from vchTypeID+account code to element column arrays.
	 */
	private static String voucher_bank_account_column = "VOUCHER_BANK_ACCOUNT_COLUMN";
	/**
	 * Top-level cache key for the column list built by getTmpDataColumn.
	 */
	private static String voucher_bank_account_tmpdatacolumn = "VOUCHER_BANK_ACCOUNT_TMPDATACOLUMN";

	/**
	 * Returns the account codes used by a voucher type in decode order, computing them once per
	 * type and caching the list. Synchronized so that two threads do not fill the shared map at
	 * the same time.
	 */
	public synchronized List getAcctRuleColumn(final String vchTypeID){

		Map hmVou_account=(Map)getCache().get(voucher_bank_account);
		if (hmVou_account!=null){
			// Because containsKey is checked, a cached empty list also counts as a hit and is not
			// recomputed.
			if (hmVou_account.containsKey(vchTypeID)){
				return (List)hmVou_account.get(vchTypeID);
			}
		}else{
			// The first call creates the shared map and registers it in the cache; later puts on
			// this same map object are what fill it.
			hmVou_account=ProxyMap.instance();
			getCache().put(voucher_bank_account, hmVou_account);
		}

		final HashMap hmAccount_column=new HashMap();//账户专用,用于查询时取得账户对应的字段
	    List rtnList=(List)this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				StringBuffer sql = new StringBuffer();
				sql.append(" select distinct a.elementcode as code, ");
				// Keeps only the part of d.elementcode before the first comma, e.g. "A,B" gives
				// instr 2, length 1, so "A".
				sql.append("   (case when instr(d.elementcode, ',') > 0 then ");
				sql.append("       substr(d.elementcode, 0, instr(d.elementcode, ',') - 1) ");
				sql.append("    else d.elementcode end) as element, ");
				// The four account codes map to 1 to 4 and any other code to 99, which orders
				// payment first and other codes last.
				sql.append("   decode(a.elementcode,'PAYMENTBANKACCOUNT',1,'GATHERINGBANKACCOUNT',");
				sql.append("     2,'CLEARBANKACCOUNT',3,'GATHERBANKACCOUNT',4,99) sort ");
				sql.append(" from t_pabankacctcalrutype  a,t_pavchtypebankacctcalrutype v,");
				sql.append("   t_pabankaccountcalru b,t_ruscopesub c,t_ruscopeitem d ");
				sql.append(" where a.bacalrutypeid(+) = v.bacalrutypeid ");
				sql.append(" and a.bacalrutypeid=b.bacalrutypeid and b.ruleid=c.scoperuleid ");
				sql.append(" and c.scopesubid = d.scopesubid and v.vchtypeid=? order by sort");
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
				List params = new ArrayList();
				params.add(0,vchTypeID);
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				String strCode = "";
				String strElement = "";
				List account = new ArrayList();
				// Consecutive rows with the same code have their elements joined with ";". When
				// the code changes, the previous code is added to the list and its elements are
				// stored under vchTypeID+code. Example for type "5": rows (PAYMENTBANKACCOUNT,A),
				// (PAYMENTBANKACCOUNT,B), (GATHERINGBANKACCOUNT,C) give list [PAYMENTBANKACCOUNT,
				// GATHERINGBANKACCOUNT], with "5PAYMENTBANKACCOUNT" mapped to [A,B] and
				// "5GATHERINGBANKACCOUNT" to [C].
				while (rs.next()) {
					if (rs.getString("code").equals(strCode)) {
						strElement += ";" + rs.getString("element");
						continue;
					}
					if (!strCode.equals("")) {
						account.add(strCode);
						hmAccount_column.put(vchTypeID + strCode, strElement.split(";"));
					}
					strCode = rs.getString("code");
					strElement = rs.getString("element");
				}
				// Stores the last group, which the loop never reaches; with no rows nothing is
				// stored and an empty list is returned.
				if (!strCode.equals("")){
					account.add(strCode);
					hmAccount_column.put(vchTypeID + strCode, strElement.split(";"));
				}
				rs.close();
				ps.close();
				return account;
			}
		});
		// Column arrays are merged into the existing entry, so arrays stored for other voucher
		// types are kept.
		hmVou_account.put(vchTypeID, rtnList);
		if (hmVou_account.get(voucher_bank_account_column)!=null){
			HashMap tempHm=(HashMap)hmVou_account.get(voucher_bank_account_column);
			tempHm.putAll(hmAccount_column);
			hmVou_account.put(voucher_bank_account_column,tempHm);
		}else{
			hmVou_account.put(voucher_bank_account_column,hmAccount_column);
		}
	return rtnList;	
 }
	
	/**
	 * Reads the column names of TMP_RUBANKACCTDATA from Oracle's User_Tab_Columns once, then
	 * serves them from the cache.
	 */
	private synchronized List getTmpDataColumn() {
		List list=(List)getCache().get(this.voucher_bank_account_tmpdatacolumn);
		if(list!=null){
			return list;
		}
		list=(List)this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List result=new ArrayList();
				Connection con = session.connection();
				Statement st=null;
				ResultSet rs=null;
				try{
				String sql="Select  t.COLUMN_NAME From User_Tab_Columns t Where t.TABLE_NAME= 'TMP_RUBANKACCTDATA'";
				st = con.createStatement();
				rs = st.executeQuery(sql);
				while (rs.next()) {
					result.add(rs.getObject("COLUMN_NAME"));
				}
				}finally{
					rs.close();
					st.close();
				}
				return result;
			}
		});
		getCache().put(voucher_bank_account_tmpdatacolumn, list);
		return list;
	}
	
	/**
	 * Empties TMP_RUBANKACCTDATA, then inserts one row per voucher. BILLID is the voucher's index
	 * in vouList, followed by the type and then one value per column, read from the voucher
	 * property named by the lower-cased column. That index is how findAccount maps results back to
	 * vouchers. Nothing is touched when there are no columns.
	 */
	private void prepareTmpData(final int vchTypeId,final List vouList,final Object[] columns){
		if (columns.length==0) return;
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			PreparedStatement ps = null;
			Statement stmt=null;
				try {
					Connection conn = session.connection();
					conn.setAutoCommit(false);
					String delTmp="DELETE FROM TMP_RUBANKACCTDATA";
					stmt=conn.createStatement();
					stmt.executeUpdate(delTmp);
					StringBuffer sql = new StringBuffer("INSERT INTO TMP_RUBANKACCTDATA (BILLID,VCHTYPEID");
					StringBuffer sql_values = new StringBuffer(" VALUES(?,?");
					// E.g. columns [X,Y] give "INSERT INTO TMP_RUBANKACCTDATA
					// (BILLID,VCHTYPEID,X,Y) VALUES(?,?,?,?)".
					for (int i = 0; i < columns.length; i++) {
						sql.append(",");
						sql.append(columns[i]);
						sql_values.append(",?");
					}
					sql.append(")");
					sql_values.append(")");
					sql.append(sql_values);
					ps = conn.prepareStatement(sql.toString());

					int iBatch = 0;
					int size = vouList.size();
					VoucherDTO voucherDTO = null;
					for (int i = 0; i < size; i++) {						
						voucherDTO = (VoucherDTO) vouList.get(i);
						ps.setInt(1,i);
						ps.setInt(2,vchTypeId);
						for (int j = 0; j < columns.length; j++) {
							// Column values start at parameter 3, after BILLID and VCHTYPEID.
							ps.setObject(j + 3, DTOUtil.getObject(voucherDTO, ((String)columns[j]).toLowerCase()));
						}						
						ps.addBatch();
						// Every 1000 rows the batch is sent and a fresh statement is prepared for
						// the rest.
						if (++iBatch >= 1000) {
							ps.executeBatch();
							iBatch = 0;
							ps.close();
							sql.append(" ");
							ps = conn.prepareStatement(sql.toString());
						}
					}
					// Sends what remains, e.g. 2500 vouchers give batches of 1000 and 1000, then
					// 500 here.
					if (iBatch > 0)	ps.executeBatch();					
				} finally {
					if (ps!=null) ps.close();
					if (stmt!=null) stmt.close();
				}
				return null;
			}
		});
	}
	
	
	/**
	 * For one account code, joins t_rubankacct with the temp rows. Each rule column must equal the
	 * voucher's value or be null in the rule, and rules where all of these columns are null are
	 * excluded. Column names are first translated through columnChgMap and deduplicated in a Set.
	 * Returns billid mapped to {bankaccountno, bank, sysgatherbank}.
	 */
	private Map findAccountBatch(final int vchTypeId,final String accountName,final Map hmAccount_column,final Map columnChgMap) {
		Map data = (Map) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map result=new HashMap();
				Connection con = session.connection();
				StringBuffer strSql=new StringBuffer(" select d.billid,r.bankaccountno,r.bank,r.sysgatherbank from t_rubankacct r,tmp_rubankacctdata d where  r.vchtypeid=? and r.acctelement=?  ");				
				Set columnSet=new HashSet();
				String[] tmpColumns=(String[])hmAccount_column.get(vchTypeId+accountName);				
				for (int j = 0; j < tmpColumns.length; j++) {
					if (columnChgMap.containsKey(tmpColumns[j])){
						columnSet.add(columnChgMap.get(tmpColumns[j]));
						continue;
					}else
						columnSet.add(tmpColumns[j]);					
				}
				Object[] column=columnSet.toArray();
				StringBuffer str=new StringBuffer("(");
				//拼凑SQL语句
				for (int i = 0; i < column.length; i++) {
					// With columns X and Y this adds " and (d.X=r.X or r.X is null ) and (d.Y=r.Y
					// or r.Y is null )" and builds "(r.X is null and r.Y is null and ".
					strSql.append(new StringBuilder(" and (d.").append(column[i]));
					strSql.append(new StringBuilder("=r.").append(column[i]));
					strSql.append(" or r.");	
					strSql.append(column[i]);
					strSql.append(" is null ) ");
					str.append(new StringBuilder("r.").append(column[i]));
					str.append(" is null and ");
				}
				// Drops the trailing "and " (4 characters), so the guard becomes "(r.X is null and
				// r.Y is null )".
				str.delete(str.length()-4, str.length());
				str.append(")");				
				strSql.append(" and not (");
				strSql.append(str);
				strSql.append(")");
				PreparedStatement ps=con.prepareStatement(SQLParser.appendUserPrefix(strSql.toString()));
				// The voucher type is bound as a string.
				ps.setObject(1,vchTypeId+"");
				ps.setObject(2,accountName);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					int[] intRtn = new int[3];
					intRtn[0] = rs.getInt("bankaccountno");
					intRtn[1] = rs.getInt("bank");
					intRtn[2] = rs.getInt("sysgatherbank");
					// Keyed by billid, the voucher's list index; when several rules match one
					// bill, the last row read wins.
					result.put(rs.getString("billid"), intRtn);
				}
				rs.close();
				ps.close();
				return result;
			}

		});
		// 目前实现方法较直观，但没有采分页以及分批处理
		return data;
	}
	/**
	 * Fills account fields on the given vouchers and returns the same list. A null or empty list,
	 * or a type with no account codes, is returned unchanged. getAcctRuleColumn runs first, so the
	 * shared map and column arrays read below exist.
	 */
	public List findAccount(int vchTypeId,List vouList){
		if (vouList==null||vouList.size()==0) return vouList;
		List accountList=this.getAcctRuleColumn(vchTypeId+"");
		if (accountList==null||accountList.size()==0) return vouList;
		Map columnChgMap;// 用于存储系统关键字段转化hashmap
		// The element-to-field map is cached globally; a missing or empty cached map is reloaded.
		columnChgMap = (Map) getCache().get("BANK_SYSDATAFIELD");
		if (columnChgMap == null || columnChgMap.isEmpty()) {
			columnChgMap = getColumnChgHm();
			getCache().put("BANK_SYSDATAFIELD", columnChgMap);
		}
		Map hmVou_account=(Map)getCache().get(voucher_bank_account);
		Map hmAccount_column=(Map)hmVou_account.get(voucher_bank_account_column);
		
		//构造关系字段list
		Set allColumnSet = new HashSet();
		String accountName;		
		String[] tmpColumns;
		// Collects the union of columns over all account codes, so the temp table holds every
		// value that any code's query compares.
		for (int i=0;i<accountList.size();i++){
			accountName=accountList.get(i).toString();			
			tmpColumns=(String[])hmAccount_column.get(vchTypeId+accountName);			
			for (int j = 0; j < tmpColumns.length; j++) {
				if (columnChgMap.containsKey(tmpColumns[j]))
					allColumnSet.add(columnChgMap.get(tmpColumns[j]));
				else
					allColumnSet.add(tmpColumns[j]);
			}							
		}
		Object[] columns=allColumnSet.toArray();
		//将数据置入临时表,用于供找账户的SQL引用
		prepareTmpData(vchTypeId,vouList,columns);
		//按账户类型,批量获取受影响的凭证,并批量赋值
		for (int i=0;i<accountList.size();i++){
			accountName=accountList.get(i).toString();
			Map calResult=findAccountBatch(vchTypeId,accountName,hmAccount_column,columnChgMap);
			int l=vouList.size();
			for (int j=0;j<l;j++){
				VoucherDTO voucher = (VoucherDTO) vouList.get(j);
				// The key j+"" matches the BILLID written as the list index in prepareTmpData.
				if (calResult.get(j + "") != null) {
					int[] bankAccount = (int[]) calResult.get(j + "");
					// Sets the property named by the lower-cased code, e.g. PAYMENTBANKACCOUNT
					// sets paymentbankaccount.
					DTOUtil.setValue(voucher, accountName.toLowerCase(), new Integer(bankAccount[0]));
					// 如果是付款账户,另外需要为代理银行和系统收款银行赋值
					if (accountName.startsWith("PAY")) {
						voucher.setAgentbank(bankAccount[1]);
						voucher.setElement07(bankAccount[2]);
					}
				}
			}
		}
		return vouList;	
	}

	
	/**
	 * Looks up one account code for one voucher with bind parameters instead of the temp table.
	 * Returns {bankaccountno, bank, sysgatherbank} of the first matching rule, or {0,0,0} when
	 * none matches. The cached column map for the voucher's type must already exist.
	 */
	public int[] findAccount(final VoucherDTO voucher,final String accountName){
		Map hm = null;
		hm = (Map) getCache().get("BANK_SYSDATAFIELD");
		// 用于存储系统关键字段转化hashmap
		if (hm == null || hm.isEmpty()) {
			hm = getColumnChgHm();
			getCache().put("BANK_SYSDATAFIELD", hm);
		}
		Map hmVou_account=(Map)getCache().get(voucher_bank_account);
		final Map hmAccount_column=(Map)hmVou_account.get(voucher_bank_account_column);

		final Map hmFinal = hm;

		List list = (List) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				String strSql=" select r.bankaccountno,r.bank,r.sysgatherbank from t_rubankacct r where r.vchtypeid=? and r.acctelement=?  ";
				String[] column=(String[])hmAccount_column.get(voucher.getVchtypeid()+accountName);
				String str="";
				for (int i=0;i<column.length;i++){
					if (hmFinal.containsKey(column[i])){
						column[i] = (String)hmFinal.get(column[i]);
					}
					// Each column adds " and (C=?  or C is null ) ", bound later at parameter i+3
					// from the voucher property named by the lower-cased column.
					strSql = strSql+" and ("+column[i] + "=?  or "+column[i]+" is null ) ";
					str=str+column[i] + " is null and ";
				}				
				// Removes the trailing "and ", giving e.g. "  ( X is null and Y is null  )".
				str="  ( "+str.substring(0, str.length()-4)+" )";
				strSql=strSql+" and not ("+str+" )";
				PreparedStatement ps=con.prepareStatement(SQLParser.appendUserPrefix(strSql));
				ps.setObject(1,voucher.getVchtypeid()+"");
				ps.setObject(2,accountName);
				for (int i = 0; i < column.length; i++) {
					ps.setObject(i + 3, DTOUtil.getObject(voucher, column[i].toLowerCase()));					
				}
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				int[] intRtn = new int[3];
				// Only the first row is used, and with no ORDER BY the database decides which
				// matching rule comes first.
				if (rs.next()) {
					intRtn[0] = rs.getInt("bankaccountno");
					intRtn[1] = rs.getInt("bank");
					intRtn[2] = rs.getInt("sysgatherbank");					
				} else {
					intRtn[0] = 0;
					intRtn[1] = 0;
					intRtn[2] = 0;
				}
				rs.close();
				ps.close();
				result.add(0, intRtn);
				return result;
			}
		});
		return (int[]) list.get(0);
	}
	
	/**
	 * Loads the whole elementcode-to-fieldname map from t_sysdatafield; the callers cache it under
	 * BANK_SYSDATAFIELD.
	 */
	private synchronized HashMap getColumnChgHm(){
		List list = (List) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				String sql = "select elementcode,fieldname from t_sysdatafield";
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				HashMap hm = new HashMap();
				while (rs.next()) {
					hm.put(rs.getString("elementcode"), rs.getString("fieldname"));
				}
				rs.close();
				ps.close();
				result.add(0, hm);
				return result;
			}
		});
		return (HashMap) list.get(0);
	}
	
	public List findBankAccountsByTypeAndBacalrutypeid(int type, int bacalrutypeid) {
		// The outer join lists every status-2 account of the given type, with the rule columns
		// null where it has no rule of this rule type. Both ints are concatenated into the SQL.
		String sql = "select a.code,a.name, a.itemid, b.ruleid, b.bacalrutypeid,b.accountcalruid from t_pubbankaccount a,"
			+ "(select * from t_pabankaccountcalru where bacalrutypeid=" + bacalrutypeid + ")"
			+ " b where a.status=2 and a.itemid = b.bankaccountno(+) and a.type=" + type
			+ " order by a.code,a.itemid desc";
		return executeQuery(sql, null);
	}
	
	public List findAllBankAccount() {
		String sql="select * from t_pubbankaccount t order by t.code";
		return executeQuery(sql, null);
	}

}
