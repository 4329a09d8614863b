/*
 * Provides data access for ledger accounts, account classes, currencies and exchange rates. It
 * mixes Hibernate calls with raw JDBC statements run on the session connection inside
 * HibernateCallback instances. Reads go through the shared map from getCache(). Account classes
 * sit under one key, currencies, standard currencies and rates under three more, and accounts
 * under one key per account-system-type id. A reader that finds its entry missing calls a
 * synchronized loader, which checks again before querying, and then reads the entry once more.
 * Writers persist first and then either clear and reload a whole entry or patch single account ids
 * in it; the check methods throw AppException when a row still refers to an account or element.
 */
package gov.calridor.fasp.fm.account.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Every synchronized method and the synchronized block below use this instance's lock, so the
 * three loaders and the refresh methods run one at a time. The readers take no lock and may find
 * an entry just cleared, in which case they call the loader themselves.
 */
public class FmAccountDAO extends CommonHibernateDAOSupport implements
		IFmAccountDAO {

	/**
	 * Cache key for the map of account classes, keyed by class id as a string.
	 */
	private static final String FM_ACCOUNTCLS = "fm.AccountClsDTO"; // 账套属性分类缓存id

	/**
	 * 加载所有账套属性分类，并缓存 采用synchronized，避免多并发访问
	 */
	private synchronized void loadAllFmAcctCls() {
		flush();
		// The check is repeated under the lock, so a thread that waited while another thread
		// filled the entry returns here without querying again.
		HashMap hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		if (hmFmAcctCls != null) {
			return;
		}
		List arrFmAcctCls = find("From FmAccountClsDTO order by acctclscode");
		// With no class rows nothing is cached, so the entry stays null and every later read comes
		// back here and runs the query again.
		if (arrFmAcctCls == null || arrFmAcctCls.isEmpty()) {
			return;
		}
		hmFmAcctCls = new HashMap();
		for (Iterator it = arrFmAcctCls.iterator(); it.hasNext();) {
			FmAccountClsDTO acctCls = (FmAccountClsDTO) it.next();
			// The key is the class id as a string (id 7 becomes "7"), which matches the id + ""
			// lookup in findAcctCls.
			hmFmAcctCls.put(acctCls.getAcctclsid() + "", acctCls);
		}
		getCache().put(FM_ACCOUNTCLS, hmFmAcctCls);
	}

	/**
	 * 获取所有账套属性分类
	 */
	public List findAllFmAcctCls() {
		// Lookup without a lock: when the entry is missing, the loader fills it and the entry is
		// read once more.
		HashMap hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		if (hmFmAcctCls == null) {
			loadAllFmAcctCls();
			// 缓存还有为空
			hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
			if(hmFmAcctCls == null)
				return new ArrayList();
		}
		
		// Values come in HashMap order, not the acctclscode order of the query; the new ArrayList
		// is separate from the cached map, but its elements are the cached objects themselves.
		return new ArrayList(hmFmAcctCls.values());
	}

	/**
	 * 账套属性分类更新缓存
	 */
	public synchronized void updateFmAcctClsCache() {
		// The entry is set to null first because the loader returns at once when it finds a map;
		// without this step the old map would stay in the cache.
		getCache().put(FM_ACCOUNTCLS, null);
		loadAllFmAcctCls();
	}

	/**
	 * read all fm account using an index, acctsystypeid. If cache is old,
	 * rebuild cache
	 * 
	 * @return a list
	 */
	public List findFmAccountsByAcctSysID(int acctSysTypeId) {
		// The key is the prefix plus the id, so type 3 reads "fmAcctSysTypeCache_3".
		String sAcctSysTypeId = CACHE_FMACCOUNT_PREFIX
				+ String.valueOf(acctSysTypeId);
		Map hmFmAcctCache = (Map) getCache().get(sAcctSysTypeId);
		// An empty map counts as missing, so a type with no accounts calls the loader on every
		// read, and the loader also queries again for an empty map.
		if (hmFmAcctCache == null || hmFmAcctCache.isEmpty()) {
			loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
			hmFmAcctCache = (Map) getCache().get(sAcctSysTypeId);
		}

		if (hmFmAcctCache == null || hmFmAcctCache.isEmpty())
			return new ArrayList();
		else
			return new ArrayList(hmFmAcctCache.values());
	}

	/**
	 * Read a currency from cache by its id
	 * 
	 * @param id
	 */
	public FmCurrencyDTO findCurrency(int id) {
		// The currency map is keyed by cyid as a string and is filled in one pass together with
		// the standard-currency and rate maps.
		Map hmCurrency = (Map) getCache().get(FM_CURRENCY_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency)) {
			loadAllFmCurrencyAndRate();
			hmCurrency = (Map) getCache().get(FM_CURRENCY_MAP);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency))
			return null;

		// The int id is turned into the string key, so id 12 reads key "12".
		return (FmCurrencyDTO) hmCurrency.get(String.valueOf(id));
	}

	/**
	 * Read a fmaccountcls from cache using dao
	 * 
	 * @param id
	 * @return
	 */
	public FmAccountClsDTO findAcctCls(int id) {
		HashMap hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		if (hmFmAcctCls == null) {
			loadAllFmAcctCls();
			hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		}
		// When the class table is empty the map stays null and null is returned.
		if (hmFmAcctCls == null)
			return null;
		return (FmAccountClsDTO) hmFmAcctCls.get(id + "");
	}

	/**
	 * Read a fmaccount using dao, and all its associations are loaded
	 * 
	 * @param id
	 * @return FmAccountDTO
	 */
	public FmAccountDTO findAccount(int id) {
		// Delegates to the JDBC rebuild instead of the cache, so the result reflects the tables at
		// the time of the call.
		return findFmAccountDTOByFmAcctId(id);
	}

	/**
	 * Delete acctelements whose acctid is null
	 */
	public void clearAcctElement() {
		// Removes element rows left with a null acctid. The delete, update and list-update paths
		// below call this right after writing accounts or elements.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The statement runs on the session's JDBC connection, so Hibernate's own entity
				// state is not touched by this delete.
				PreparedStatement pstmt = session.connection()
						.prepareStatement(
								"DELETE FROM t_fmacctelement WHERE acctid IS NULL");
				pstmt.execute();
				pstmt.close();
				return null;
			}
		});
	}

	/**
	 * delete single account
	 * 
	 * @param account
	 */
	public void deleteAccount(FmAccountDTO account) {
		// Order matters: the account is deleted first, so the child query below counts only the
		// remaining siblings. When none remain and superid is above 0, the superior gets isleaf 1.
		// For example, deleting the only child of account 10 marks account 10 as a leaf, while
		// superid 0 means there is no superior to update.
		super.delete(account);
		// update the current account's direct superior's isleaf property.
		List acctSupeCnts = findFmAccountBySuperId(account.getSuperid());
		if ((acctSupeCnts == null || acctSupeCnts.isEmpty())
				&& account.getSuperid() > 0) {
			// The superior is rebuilt from the tables by JDBC, not read from the cache, and is
			// then saved through Hibernate update.
			FmAccountDTO superFmAccount = findFmAccountDTOByFmAcctId(account
					.getSuperid());
			superFmAccount.setIsleaf(1);
			super.update(superFmAccount);
		}

		clearAcctElement();
		// The cached map is cleared and reloaded, so the deleted account leaves the cache.
		updateFmAccountCacheByAcctsystypeid(account.getFmacctsystype()
				.getAcctsystypeid());
	}

	/**
	 * Update a account and refresh the account cache
	 */
	public void updateAccount(FmAccountDTO account) {
		// Unlike deleteAccount and createAccount, the superior's isleaf is left unchanged here;
		// only the row, orphan elements and the type's cache are handled.
		super.update(account);
		clearAcctElement();
		updateFmAccountCacheByAcctsystypeid(account.getFmacctsystype()
				.getAcctsystypeid());
	}

	/**
	 * Add a account. update superior isleaf property
	 */
	public void createAccount(FmAccountDTO account) {
		// The account is saved before its superior is looked up. The lookup goes through the
		// type's cache and may load it, and the superior found there gets isleaf 0 because it now
		// has a child.
		save(account);
		// 更新已存在的上级科目
		FmAccountDTO superAccount = this.findFmAccountByAcctIdAndAcctSysTypeId(
				account.getSuperid(), account.getFmacctsystype()
						.getAcctsystypeid());
		// superid 0, or an id absent from the cached type, gives null, so no superior is changed.
		if (superAccount != null) {
			superAccount.setIsleaf(0);
			update(superAccount);
		}
		// The type's whole cache entry is cleared and reloaded, so the new account and the changed
		// superior both appear in it.
		updateFmAccountCacheByAcctsystypeid(account.getFmacctsystype()
				.getAcctsystypeid());
	}

	/**
	 * 查找出来所有引用过的核算要素，其中每个要素类型只用返回一个表中的要素
	 * 
	 * @see gov.calridor.fasp.fm.account.dao.IFmAccountDAO#getUsedElement4Account()
	 * @return list
	 */
	public List getUsedElement4Account() {
		// Joins element rows to the element dictionary on elementcode, ignoring case. distinct
		// collapses the duplicates that arise when several accounts use the same element. Each row
		// is handed to getObjByReS to fill a new ElementDTO.
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				List elementlist = new ArrayList();
				Connection con = session.connection();
				PreparedStatement ps = null;
				StringBuffer sb = new StringBuffer();
				sb.append("select ");
				sb.append("distinct b.elementcode,b.name,b.status,b.elementtype,b.tablecode ");
				sb.append("from t_fmacctelement a, t_dicelement b ");
				sb.append("where lower(a.elementcode)=lower(b.elementcode)");
				ResultSet rs = null;
				ps = con.prepareStatement(sb.toString());
				rs = ps.executeQuery();

				while (rs.next()) {
					ElementDTO dto = new ElementDTO();
					getObjByReS(rs, dto);
					elementlist.add(dto);
				}
				rs.close();
				ps.close();
				return elementlist;
			}
		});
	}

	/**
	 * 查询汇率
	 */
	public List findAllRate() {
		// Same pattern as findCurrency: a missing or empty rate map triggers the shared loader
		// once, and an empty list is returned if it is still empty.
		Map hmRate = (Map) getCache().get(FM_RATE_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmRate)) {
			loadAllFmCurrencyAndRate();
			hmRate = (Map) getCache().get(FM_RATE_MAP);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmRate))
			return new ArrayList();
		return new ArrayList(hmRate.values());
	}

	/**
	 * 查询默认货币
	 */
	public FmCurrencyDTO findDefaultCurrency(int isstandard) {
		// The standard map holds only currencies whose isstandard equals CURRENCY_STANDARD, keyed
		// by that value as a string. Any other argument finds nothing and returns null, and when
		// several currencies are standard the one loaded last is the one kept.
		Map hmCurrency = (Map) getCache().get(FM_CURRENCY_ISSTANDARD);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency)) {
			loadAllFmCurrencyAndRate();
			hmCurrency = (Map) getCache().get(FM_CURRENCY_ISSTANDARD);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency))
			return null;
		return (FmCurrencyDTO) hmCurrency.get(String.valueOf(isstandard));
	}

	/**
	 * 汇率设置，批量保存汇率
	 * 
	 * @param rates
	 */
	public List createRate(List rates) throws AppException {
		// After the batch save all three currency-related entries are cleared and rebuilt, so
		// readers see the new rates.
		super.saveAll(rates);
		refreshFmCurrencyAndRate();
		return rates;
	}

	/**
	 * 汇率设置， 批量更新汇率
	 * 
	 * @param rates
	 */
	public List updateRate(List rates) throws AppException {
		super.saveOrUpdateAll(rates);
		refreshFmCurrencyAndRate();
		return rates;
	}

	/**
	 * 汇率设置，批量删除汇率
	 * 
	 * @param rates
	 */
	public void deleteRate(List rates) throws AppException {
		super.deleteAll(rates);
		refreshFmCurrencyAndRate();
	}

	/**
	 * 查询汇率
	 */
	public FmExRateDTO findRateByCyid(int cyid, int termno) {
		// Rates are scanned in full; the first one whose cyid and termno both match is returned,
		// so if several match, HashMap order decides which one comes back.
		Map hmRate = (Map) getCache().get(FM_RATE_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmRate)) {
			loadAllFmCurrencyAndRate();
			hmRate = (Map) getCache().get(FM_RATE_MAP);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmRate))
			return null;

		for (Iterator it = hmRate.keySet().iterator(); it.hasNext();) {
			// Keys here are the rateid values the loader put in as they are, not strings as in the
			// currency map.
			Integer rateid = (Integer) it.next();
			FmExRateDTO rate = (FmExRateDTO) hmRate.get(rateid);
			if (rate.getCyid().intValue() == cyid
					&& rate.getTermno().intValue() == termno) {
				return rate;
			}
		}
		return null;
	}

	/**
	 * Create a list of fmaccount, no cache operation
	 * 
	 * @param fmAccounts
	 */
	public void createFmAccountlist(List fmAccounts) {
		// Unlike updateFmAccountlist, the account caches are not touched here;
		// refreshAndCommitFmAccountCache can be called afterwards to rebuild the affected types.
		saveAll(fmAccounts);
	}

	/**
	 * Update a Fmaccount list
	 * 
	 * @param fmAccounts
	 */
	public void updateFmAccountlist(List fmAccounts) {
		saveOrUpdateAll(fmAccounts);
		// Each distinct account-system type in the list has its cache entry cleared and reloaded
		// once.
		refreshFmAccountCache(fmAccounts);
	}

	/**
	 * fast update fmaccount's isleaf property
	 * 
	 * @param acctId
	 *            : account's id
	 * @return void
	 */
	public void updateFmAccounIsLeaf(final int acctId, final int isLeaf) {
		// Updates the column directly; the cached account and any loaded entity keep the old
		// isleaf until that type's entry is reloaded.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				String sql = "UPDATE t_fmaccount SET isleaf=? WHERE acctid=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, isLeaf);
				pstmt.setInt(2, acctId);
				pstmt.executeUpdate();
				pstmt.close();
				return null;
			}
		});
	}

	/**
	 * Delete a list of fmaccount and refresh the account cache
	 * 
	 * @param fmAccounts
	 */
	public void deleteFmAccountlist(List fmAccounts) {
		// Reloads whole type entries after the delete, while deleteFmAccounts below removes only
		// the given ids from one type's entry.
		deleteAll(fmAccounts);
		clearAcctElement();
		refreshFmAccountCache(fmAccounts);
	}

	/**
	 * Delete a list of fmaccount and remove them from the account cache
	 * 
	 * @param fmAccounts
	 */
	public void deleteFmAccounts(int acctsystypeid, List fmAccounts,
			Set hsAcctid) {
		// Only the ids in hsAcctid are removed from the cache, so the set has to hold the ids of
		// the deleted accounts for the cache to match the table.
		deleteAll(fmAccounts);
		clearAcctElement();
		updateCacheByAcctsystypeidAndAcctid(acctsystypeid, hsAcctid,
				CACHE_FMACCOUNT_REMOVE);
	}

	/**
	 * modify汇率的时候check 给的期间段在t_fmexrate是否存在
	 * 
	 * @param cyid
	 * @param termno
	 */

	public void checkTermnoIsExitFmExRate(int cyid, int termno)
			throws AppException {
		// A termno of -1 or any other negative value leaves out the term condition, so any rate of
		// the currency counts as existing.
		final int tmpCyID = cyid;
		final int tmpTermno = termno;
		String[] errInfo = (String[]) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT a.rateid,b.cyname,b.cycode,c.termspec ");
				sql.append(" FROM t_fmexrate a,t_fmcurrency b,t_fmterm c");
				sql.append(" WHERE a.cyid=b.cyid AND a.termno=c.termno ");
				sql.append(" AND a.cyid=?");
				if (tmpTermno > -1) {
					sql.append(" AND a.termno=?");
				}
				Connection conn = session.connection();

				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, tmpCyID);
				if (tmpTermno > -1) {
					pstmt.setInt(2, tmpTermno);
				}
				ResultSet rs = pstmt.executeQuery();

				String cyName = "";
				String termName = "";
				// Only the first matching row is read; empty strings are kept when no row matches.
				if (rs.next()) {
					cyName = rs.getString("cyname");
					termName = rs.getString("termspec");
				}
				rs.close();
				pstmt.close();

				String[] arrInfo = new String[2];
				arrInfo[0] = cyName;
				arrInfo[1] = termName;
				return arrInfo;
			}
		});
		// An error is raised only when both names were filled from a row; with no row both stay
		// empty and the method returns normally.
		if (!"".equalsIgnoreCase(errInfo[0]) && !"".equalsIgnoreCase(errInfo[1])) {
			HashMap hmErr = new HashMap();
			hmErr.put("<errinfo>", new StringBuilder("货币为").append(errInfo[0]).append("的在期间").append(errInfo[1]).append("已存在,请刷新缓存或与管理员联系！").toString());
			throw new AppException("61038", hmErr, "");
		}
	}

	/**
	 * 检查科目是否被使用过【业务处理，引用过的科目不允许删除】
	 * 
	 * @param fmAcctId
	 * @throws AppException
	 */
	public void checkFmAccountIsRef(int fmAcctId) throws AppException {
		// ROWNUM < 2 makes the database stop after one ledger record that points to the account;
		// the account name of that row becomes the error detail under "<name>", with code 61039.
		final int fmAcctID = fmAcctId;
		String isRefAccountName = (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT a.recid,b.acctname FROM ");
				sql.append(" t_glrecord a,t_fmaccount b");
				sql.append(" WHERE a.account=b.acctid AND a.ACCOUNT=?");
				sql.append(" AND ROWNUM <2");

				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, fmAcctID);
				ResultSet rs = pstmt.executeQuery();
				String isRefName = "";
				if (rs.next()) {
					isRefName = rs.getString("acctname");
				}
				rs.close();
				pstmt.close();
				return isRefName;
			}
		});
		if (!isRefAccountName.equalsIgnoreCase("")) {
			HashMap hmErr = new HashMap<String,Object>();
			hmErr.put("<name>", isRefAccountName);
			throw new AppException("61039", hmErr, "");

		}
	}

	/**
	 * rebuild a fmaccount from t_fmaccount, including associationg t_fmacctelement
	 * 
	 * @param fmAcctId
	 *            : account's id
	 * @return fmAccount
	 */
	public FmAccountDTO findFmAccountDTOByFmAcctId(int fmAcctId) {
		// Two queries run on one connection: the account row, then its element rows. When no row
		// has that acctid the method still returns a new, unfilled FmAccountDTO rather than null,
		// carrying whatever elements the second query finds.
		final int fmAcctID = fmAcctId;
		return (FmAccountDTO) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				FmAccountDTO fmAccountDTO = new FmAccountDTO();
				String sql = "SELECT * FROM t_fmaccount WHERE acctid=?";
				Connection conn = session.connection();

				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, fmAcctID);
				ResultSet rs = pstmt.executeQuery();
				// A loop rather than a single read: if several rows matched, the last one would be
				// kept.
				while (rs.next()) {
					fmAccountDTO = newFmAccountDTO(rs);
				}
				rs.close();
				pstmt.close();

				sql = "SELECT * FROM t_fmacctelement WHERE acctid=?";
				PreparedStatement pstmtAcctEle = conn.prepareStatement(sql);
				pstmtAcctEle.setInt(1, fmAcctID);
				ResultSet rsAcctEle = pstmtAcctEle.executeQuery();
				Set hsAcctEle = newFmAcctElement(rsAcctEle);
				fmAccountDTO.setElementset(hsAcctEle);
				rsAcctEle.close();
				pstmtAcctEle.close();
				return fmAccountDTO;
			}
		});
	}

	/**
	 * create a FmAccountDTO using ResultSet
	 * 
	 * @param rs
	 *            : ResultSet
	 * @return FmAccountDTO
	 * @throws SQLException
	 */
	private FmAccountDTO newFmAccountDTO(ResultSet rs) throws SQLException {
		// The class, currency and system-type objects are stubs holding only their ids, not loaded
		// records.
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
		// getInt returns 0 for SQL NULL, so a null builddatamodel becomes Integer 0.
		fmAccountDTO.setBuilddatamodel(new Integer(rs.getInt("builddatamodel")));

		FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
		fmAccountClsDTO.setAcctclsid(rs.getInt("acctclsid"));
		fmAccountDTO.setFmaccountcls(fmAccountClsDTO);

		int cyid = rs.getInt("cyid");
		// A null or 0 cyid reads as 0, so no currency stub is attached and the account's currency
		// stays unset.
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

	/**
	 * create a set contained t_fmacctelement using rs
	 * 
	 * @param rs
	 * @return set, each of which represents one fmacctelement
	 * @throws SQLException
	 */
	private Set newFmAcctElement(ResultSet rs) throws SQLException {
		// Reads the result set to its end and returns an empty set when there are no rows; closing
		// it is left to the caller.
		Set hsAcctEle = new HashSet();
		while (rs.next()) {
			FmAcctElementDTO fmAcctElementDTO = new FmAcctElementDTO();
			fmAcctElementDTO.setAcctelementid(rs.getInt("acctelementid"));
			fmAcctElementDTO.setAcctid(new Integer(rs.getInt("acctid")));
			fmAcctElementDTO.setElementcode(rs.getString("elementcode"));
			fmAcctElementDTO.setElementlevel(rs.getInt("elementlevel"));
			fmAcctElementDTO.setElementseq(rs.getInt("elementseq"));
			hsAcctEle.add(fmAcctElementDTO);
		}
		return hsAcctEle;
	}

	/**
	 * 根据科目id查询子科目信息
	 * 
	 * @param superId
	 */

	public List findFmAccountBySuperId(int superId) {
		// HQL over every account-system type, read from the database rather than the cache.
		return findByNamedParam(
				"from FmAccountDTO f where f.superid=:superid", "superid",
				new Integer(superId));
	}

	/**
	 * 查询当前科目下同级科目条数
	 * 
	 * @param superId
	 *            父级科目id，currAcctid 当前科目id
	 */

	public int findFmAccountCountBySuperId(final int superId,
			final int currAcctid) {
		// Counts siblings other than the current account: with superId 10 and children 15, 16 and
		// 17, currAcctid 15 gives 2.
		Integer cnt = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT count(*) FROM t_fmaccount "
								+" WHERE superid =? AND  acctid<> ? ";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, superId);
				pstmt.setInt(2, currAcctid);
				int cnt = 0;
				ResultSet rs = pstmt.executeQuery();
				if (rs.next()) {
					cnt = rs.getInt(1);
				}
				rs.close();
				pstmt.close();
				return new Integer(cnt);
			}
		});
		// A non-null Integer is unboxed for the int return; null maps to 0.
		if (cnt == null)
			return 0;
		else
			return cnt;
	}

	/**
	 * read an account form account cache. if account cache is null, reload
	 * account cache
	 * 
	 * @param acctId
	 *            : acctid
	 * @param acctSysTypeId
	 *            : acctsystypeid
	 * @return fmAccount
	 */
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
			int acctSysTypeId) {
		// Same cache key as findFmAccountsByAcctSysID; the account is looked up by its acctid as a
		// string.
		String cacheKey = CACHE_FMACCOUNT_PREFIX
				+ String.valueOf(acctSysTypeId);
		Map hmFmAccountCache = (Map) getCache().get(cacheKey);

		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty()) {
			loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
			hmFmAccountCache = (Map) getCache().get(cacheKey);
		}

		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty())
			return null;

		return (FmAccountDTO) hmFmAccountCache.get(String.valueOf(acctId));
	}

	/**
	 * load fmaccount cache
	 * 
	 * @param acctSysTypeId
	 *            :fmaccount system's id
	 */
	synchronized public void loadFmAcctCacheByAcctSysTypeId(int acctSysTypeId) {
		// Public and synchronized. It checks again under the lock, then runs one query for the
		// type's accounts plus one query per account for its elements, so 50 accounts cost 51
		// queries.
		final int acctSysTypeID = acctSysTypeId;
		String cacheKey = CACHE_FMACCOUNT_PREFIX
				+ String.valueOf(acctSysTypeId);
		// check whether cache is updated by another thread
		HashMap hmFmAccount = (HashMap) getCache().get(cacheKey);

		if (!ValidateFmVoucherUtil.isNullOrEmpty(hmFmAccount)) {
			return;
		}

		// This empty map is replaced right away by the map that execute returns.
		hmFmAccount = new HashMap();
		hmFmAccount = (HashMap) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(100);
				sql.append("select * from t_fmaccount where acctsystypeid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, acctSysTypeID);
				ResultSet rs = pstmt.executeQuery();
				HashMap hm = new HashMap();
				while (rs.next()) {
					FmAccountDTO account = newFmAccountDTO(rs);
					int acctid = account.getAcctid();
					
					sql = new StringBuffer(100);
					sql.append("SELECT * FROM t_fmacctelement a ");
					sql.append(" WHERE acctid=?");
					PreparedStatement ps = conn.prepareStatement(sql.toString());
					ps.setInt(1, acctid);
					ResultSet r = ps.executeQuery();
					Set hsAcctEle = newFmAcctElement(r);
					account.setElementset(hsAcctEle);
					// Entries are keyed by acctid as a string, the form every reader here uses for
					// lookups.
					hm.put(String.valueOf(acctid), account);
					r.close();
					ps.close();
				}
				rs.close();
				pstmt.close();
				return hm;
			}
		});
		// The map is stored even when empty; readers treat an empty map as missing and will load
		// again.
		getCache().put(cacheKey, hmFmAccount);
	}

	/**
	 * refresh fmaccout cache
	 * 
	 * @param fmAccountDTOs
	 *            : list, each of that represents a fmaccountDTO
	 */
	public void refreshAndCommitFmAccountCache(List fmAccountDTOs) {
		// Only delegates to refreshFmAccountCache; no other step is taken here.
		refreshFmAccountCache(fmAccountDTOs);
	}

	/**
	 * refresh fmaccount's cache for every account system type in the list
	 * 
	 * @param fmAccountDTOs
	 */
	synchronized private void refreshFmAccountCache(List fmAccountDTOs) {
		// Distinct type ids are collected first so each type is reloaded once: accounts in types
		// 1, 1 and 2 reload types 1 and 2.
		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty())
			return;
		Set hsAcctSysType = new HashSet();

		for (Iterator it = fmAccountDTOs.iterator(); it.hasNext();) {
			FmAccountDTO fmAccountDTO = (FmAccountDTO) it.next();
			int acctSysTypeId = fmAccountDTO.getFmacctsystype()
					.getAcctsystypeid();
			hsAcctSysType.add(new Integer(acctSysTypeId));
		}
		for (Iterator iter = hsAcctSysType.iterator(); iter.hasNext();) {
			Integer acctSysTypeId = (Integer) iter.next();
			updateFmAccountCacheByAcctsystypeid(acctSysTypeId);
		}
	}

	/**
	 * update cache by acctsystypeid
	 * 
	 * @param acctSysTypeId
	 *            : account system type's id
	 */
	private void updateFmAccountCacheByAcctsystypeid(int acctSysTypeId) {
		// The entry is cleared before loading because the loader returns early on a non-empty map.
		getCache().put(CACHE_FMACCOUNT_PREFIX + String.valueOf(acctSysTypeId),
				null);
		loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
	}

	/**
	 * update cache by accountlist
	 * 
	 * @param fmAccountDTOs
	 *            : container's type (list) , each of elment is FmAccountdto
	 * @param type
	 *            : 0 means remove operation, others means update operation
	 */
	public void updateRefreshFmAccountCache(List fmAccountDTOs, int type) {
		// Here type 0 removes and any other value puts; this numbering is separate from the
		// CACHE_FMACCOUNT_* constants used by updateCacheByAcctsystypeidAndAcctid. The given DTO
		// objects themselves go into the cached map, so later changes to them show up in cache
		// reads.
		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty())
			return;
		// Uses the same lock as the synchronized methods; the loader call inside re-enters that
		// lock because Java monitors are reentrant.
		synchronized (this) {
			for (Iterator it = fmAccountDTOs.iterator(); it.hasNext();) {
				FmAccountDTO fmAccountDTO = (FmAccountDTO) it.next();
				int acctSysTypeId = fmAccountDTO.getFmacctsystype()
						.getAcctsystypeid();

				Map cache = (Map) getCache().get(
						CACHE_FMACCOUNT_PREFIX + acctSysTypeId);
				if (cache == null || cache.isEmpty()) {
					loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
					cache = (Map) getCache().get(
							CACHE_FMACCOUNT_PREFIX + acctSysTypeId);
				}
				if (cache == null || cache.isEmpty()) {
					cache = new HashMap();
				}
				String sAcctId = String.valueOf(fmAccountDTO.getAcctid());
				if (type == 0) {
					cache.remove(sAcctId);
				} else {
					cache.put(sAcctId, fmAccountDTO);
				}
			}
		}
	}

	/**
	 * find out all ftdimension defined t_fmacctelement
	 * 
	 * @param acctId
	 * @return list, each of that represents one fmaccountelement
	 */
	public List findFmAcctElementAndElement(int acctId) {
		// Joins elements to t_glcolumn on elementcode = columncode, so elements with no matching
		// column are left out. sourceelement is stored as elementfield, and elementseq is not
		// filled here, unlike in newFmAcctElement.
		final int acctid = acctId;
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT a.acctelementid,a.acctid,a.elementcode,");
				sql.append("a.elementlevel,b.sourceelement");
				sql.append(" FROM t_fmacctelement a,t_glcolumn b");
				sql.append(" WHERE a.elementcode =b.columncode");
				sql.append(" AND a.acctid =?");

				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, acctid);
				ResultSet rs = pstmt.executeQuery();
				List acctEles = new ArrayList();
				while (rs.next()) {
					FmAcctElementDTO ele = new FmAcctElementDTO();
					ele.setAcctelementid(rs.getInt("acctelementid"));
					ele.setAcctid(new Integer(rs.getInt("acctid")));
					ele.setElementcode(rs.getString("elementcode"));
					ele.setElementfield(rs.getString("sourceelement"));
					ele.setElementlevel(rs.getInt("elementlevel"));
					acctEles.add(ele);
				}
				rs.close();
				pstmt.close();
				return acctEles;
			}
		});
	}

	/**
	 * 判断科目是否被自动会计引用
	 */
	public boolean checkFmAccountReferedByFlexi(int acctid) {
		final int tacctid = acctid;
		// The callback returns Object, so the result travels back as the strings "true" or
		// "false"; ROWNUM = 1 stops at the first rule found.
		String referred = (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT flexiruleid FROM t_coaflexirule ");
				sql.append(" WHERE ACCOUNT =?");
				sql.append(" AND ROWNUM =1");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, tacctid);
				ResultSet rs = pstmt.executeQuery();
				String str = "false";
				if (rs.next()) {
					str = "true";
				}
				rs.close();
				pstmt.close();
				return str;
			}
		});
		if (referred.equals("false"))
			return false;
		return true;
	}

	/**
	 * 查找子科目
	 * 
	 * @see gov.calridor.fasp.fm.account.dao.IFmAccountDAO#findChildAcount(gov.calridor.fasp.fm.account.dto.FmAccountDTO)
	 * @return list
	 */
	public List findChildAcount(FmAccountDTO fmAccountDTO) {
		// Matches by code prefix within one system type, so account "1001" finds "100101" and
		// "10010101", descendants at every depth, but not itself. findChildAccount, by contrast,
		// returns only direct children by superid.
		final String acctcode = fmAccountDTO.getAcctcode();
		final int accttypeid = fmAccountDTO.getFmacctsystype()
				.getAcctsystypeid();
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				return session.createQuery("from FmAccountDTO where acctcode like :codeprefix"
						+ " and acctcode <> :acctcode and acctsystypeid = :accttypeid")
						.setString("codeprefix", acctcode + "%")
						.setString("acctcode", acctcode)
						.setInteger("accttypeid", accttypeid)
						.list();
			}
		});
	}

	/**
	 * @see gov.calridor.fasp.fm.account.dao.IFmAccountDAO#executeSql(java.lang.String)
	 */
	public boolean executeSql(String insertSql) throws AppException {
		boolean result = false;
		// The result is true whenever executeUpdate returns normally; a failure reaches the caller
		// only as an exception.
		executeUpdate(insertSql, null);
		result = true;
		return result;
	}

	/**
	 * read child account form cache . if the cache is null, reload it
	 * 
	 * @param acctsystypeid
	 * @param acctid
	 * @return
	 */
	public List findChildAccount(int acctsystypeid, int acctid) {
		// Only a null map triggers loading here, unlike the other readers, which also reload an
		// empty one.
		HashMap hmFmAccount = (HashMap) getCache().get(
				CACHE_FMACCOUNT_PREFIX + String.valueOf(acctsystypeid));
		if (hmFmAccount == null) {
			loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
			hmFmAccount = (HashMap) getCache().get(
					CACHE_FMACCOUNT_PREFIX + String.valueOf(acctsystypeid));
		}

		List accounts = new ArrayList();
		if (hmFmAccount == null)
			return accounts;

		for (Iterator it = hmFmAccount.keySet().iterator(); it.hasNext();) {
			String strAcctId = (String) it.next();
			FmAccountDTO account = (FmAccountDTO) hmFmAccount.get(strAcctId);
			int superid = account.getSuperid();
			// Direct children only: an account is added when its superid equals acctid. acctid 0
			// or below returns an empty list because superid must be above 0.
			if (superid > 0 && superid == acctid) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	/**
	 * find account by accountcode
	 * 
	 * @param acctsystype
	 *            : account system type
	 * @param code
	 *            : account code
	 * @return fmAccount
	 */
	public FmAccountDTO findAccountByCode(int acctsystype, String code) {
		Map hmFmAccountCache = (Map) getCache().get(
				CACHE_FMACCOUNT_PREFIX + String.valueOf(acctsystype));

		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty()) {
			loadFmAcctCacheByAcctSysTypeId(acctsystype);
			hmFmAccountCache = (Map) getCache().get(
					CACHE_FMACCOUNT_PREFIX + String.valueOf(acctsystype));
		}
		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty())
			return null;

		// 遍历缓存
		for (Iterator it = hmFmAccountCache.keySet().iterator(); it.hasNext();) {
			String sAcctid = (String) it.next();
			FmAccountDTO acct = (FmAccountDTO) hmFmAccountCache.get(sAcctid);
			if (acct.getAcctcode().equals(code))
				return acct;
		}
		return null;
	}

	/**
	 * Instance fields, unlike the other keys; the three entries are filled together by
	 * loadAllFmCurrencyAndRate and cleared together by refreshFmCurrencyAndRate.
	 */
	private final String FM_CURRENCY_MAP = "fm.currency.cache";
	private final String FM_CURRENCY_ISSTANDARD = "fm.currency.standard"; // 本位币缓存id
	private final String FM_RATE_MAP = "fm.rate.cache";
	// 缓存id
	private static final String CACHE_FMACCOUNT_PREFIX = "fmAcctSysTypeCache_";
	/**
	 * Passed to updateCacheByAcctsystypeidAndAcctid: REMOVE drops the id, UPDATE drops it and then
	 * puts back the account read through Hibernate.
	 */
	private static final int CACHE_FMACCOUNT_REMOVE = 1;
	private static final int CACHE_FMACCOUNT_UPDATE = 0;

	/**
	 * 加载所有外币及汇率到缓存中 注意这里需要用synchronized关键字，避免多线程同时访问引起数据操作异常
	 */
	private synchronized void loadAllFmCurrencyAndRate() {
		// 重新加载后判断
		Map hmCurrency = (Map) getCache().get(FM_CURRENCY_MAP);
		// Only the currency map is checked, so when currencies are cached but there are no rates,
		// rate readers call this each time and it returns here at once.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency)) {
			return;
		}
		List currencys = find("from FmCurrencyDTO");
		// With no currencies nothing is cached, and rates are not loaded either.
		if (ValidateFmVoucherUtil.isNullOrEmpty(currencys))
			return;

		hmCurrency = new HashMap();
		Map hmCurrStandard = new HashMap();
		for (Iterator it = currencys.iterator(); it.hasNext();) {
			FmCurrencyDTO currency = (FmCurrencyDTO) it.next();
			hmCurrency.put(String.valueOf(currency.getCyid()), currency);
			int isstandard = currency.getIsstandard();
			// Only currencies whose isstandard equals CURRENCY_STANDARD enter the standard map,
			// all under the same key, so a later one replaces an earlier one.
			if (isstandard == FmCurrencyDTO.CURRENCY_STANDARD)
				hmCurrStandard.put(String.valueOf(isstandard), currency);
		}

		getCache().put(FM_CURRENCY_MAP, hmCurrency);
		getCache().put(FM_CURRENCY_ISSTANDARD, hmCurrStandard);

		List rates = find("from FmExRateDTO");
		// With no rates the rate entry is left unset, which after a refresh means null.
		if (ValidateFmVoucherUtil.isNullOrEmpty(rates))
			return;

		Map hmRate = new HashMap();
		for (Iterator rateIt = rates.iterator(); rateIt.hasNext();) {
			FmExRateDTO rate = (FmExRateDTO) rateIt.next();
			// Keys are the rateid values as returned, not strings; findRateByCyid reads them back
			// as Integer.
			hmRate.put(rate.getRateid(), rate);
		}
		getCache().put(FM_RATE_MAP, hmRate);
	}

	/**
	 * 刷新外币及汇率到缓存中 注意这里需要用synchronized关键字，避免多线程同时访问引起数据操作异常
	 */
	private synchronized void refreshFmCurrencyAndRate() {
		// All three entries are cleared because the loader checks only the currency map before
		// returning early.
		getCache().put(FM_CURRENCY_MAP, null);
		getCache().put(FM_CURRENCY_ISSTANDARD, null);
		getCache().put(FM_RATE_MAP, null);
		loadAllFmCurrencyAndRate();
	}

	/**
	 * 查找所有外币
	 */
	public List findAllFmCurrency() {
		Map hmCurrency = (Map) getCache().get(FM_CURRENCY_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency)) {
			loadAllFmCurrencyAndRate();
			hmCurrency = (Map) getCache().get(FM_CURRENCY_MAP);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCurrency))
			return new ArrayList();

		return new ArrayList(hmCurrency.values());
	}

	/**
	 * 判断核算要素是否仍然处于可用状态
	 */
	public void checkElementStatus(final int acctsystypeid,
			final String elementcode) throws AppException {
		// 查询t_glcolumn中的核算要素
		Integer cnt = (Integer) execute(new HibernateCallback() {
			// First check: the code has to be a t_glcolumn column with a source element and iscoa
			// = 1. ROWNUM < 2 makes the count 0 or 1.
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append("SELECT count(*) cnt FROM t_glcolumn ");
				sql.append(" WHERE columncode=?");
				sql.append(" AND ROWNUM < 2");
				sql.append(" AND sourceelement IS NOT NULL ");
				sql.append(" AND iscoa=1");
				PreparedStatement pstmt = session.connection().prepareStatement(
						sql.toString());
				pstmt.setString(1, elementcode);
				ResultSet rs = pstmt.executeQuery();
				Integer cnt = new Integer(0);
				if (rs.next()) {
					cnt = new Integer(rs.getInt("cnt"));
				}
				rs.close();
				pstmt.close();
				return cnt;
			}
		});
		// Each failed check throws AppException with code "0" and a message naming the element
		// code; the second check runs only when the first passes.
		if (cnt.intValue() == 0)
			throw new AppException("0", "总账属性域已删除设置的核算要素：" + elementcode
					+ "！", "");
		// 查询t_fmmanageelement中的核算要素 编码
		cnt = (Integer) execute(new HibernateCallback() {
			// Second check: the same code has to be set up in t_fmmanageelement for the given
			// account-system type.
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append("SELECT count(*) cnt FROM t_fmmanageelement ");
				sql.append(" WHERE  acctsystypeid =?");
				sql.append(" AND elementcode=? AND ROWNUM < 2");
				PreparedStatement pstmt = session.connection().prepareStatement(
						sql.toString());
				pstmt.setInt(1, acctsystypeid);
				pstmt.setString(2, elementcode);
				ResultSet rs = pstmt.executeQuery();
				Integer cnt = new Integer(0);
				if (rs.next()) {
					cnt = new Integer(rs.getInt("cnt"));
				}
				rs.close();
				pstmt.close();
				return cnt;
			}
		});
		if (cnt.intValue() == 0)
			throw new AppException("0", "账套要素已删除设置的核算要素：" + elementcode + "！", "");
	}

	/**
	 * Delete acctelement list
	 * 
	 * @param acctEles
	 */
	public void deleteFmAcctElements(Collection acctEles) {
		deleteAll(acctEles);
		// The element delete is followed by the cleanup of rows whose acctid is null; no account
		// cache is touched.
		clearAcctElement();
	}

	/**
	 * update accounts
	 * 
	 * @param accounts
	 */
	public void updateFmAccounts(List accounts) {
		// A plain batch save or update with no element cleanup and no cache change, unlike the
		// three-argument overload below.
		saveOrUpdateAll(accounts);
	}

	/**
	 * First delete or modify accounts according to acctid, then its associated
	 * acctelemnet is deleted according to acctid if acctid in t_fmacctelement
	 * 
	 * @param acctsystypeid
	 * @param accounts
	 * @param hsAcctid
	 */
	public void updateFmAccounts(final int acctsystypeid, List accounts,
			Set hsAcctid) {
		// A null or empty set is replaced by a new one, so the caller's set receives the ids only
		// when it already held some.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctid))
			hsAcctid = new HashSet();
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			FmAccountDTO account = (FmAccountDTO) it.next();
			saveOrUpdate(account);
			// The id is read after saveOrUpdate, and the same Integer is then set on every element
			// of that account.
			Integer iAcctid = new Integer(account.getAcctid());
			hsAcctid.add(iAcctid);

			Set hsAcctEle = account.getElementset();
			if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctEle))
				continue;
			for (Iterator ite = hsAcctEle.iterator(); ite.hasNext();) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) ite.next();
				acctEle.setAcctid(iAcctid);
			}
		}
		// Element cleanup comes before the cache patch, and the patch covers the ids in hsAcctid,
		// including any the caller passed in.
		clearAcctElement();
		updateCacheByAcctsystypeidAndAcctid(acctsystypeid, hsAcctid,
				CACHE_FMACCOUNT_UPDATE);
	}

	/**
	 * update or delete acctid from certain account in accountcache(see
	 * {@link FmAccountDAO#loadFmAcctCacheByAcctSysTypeId(int)})
	 * 
	 * @param acctsystypeid
	 * @param hsAcctid
	 * @param type
	 */
	private void updateCacheByAcctsystypeidAndAcctid(int acctsystypeid,
			Set hsAcctid, int type) {
		// Type 0 or an empty id set leaves the cache as it is.
		if (acctsystypeid == 0)
			return;
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctid))
			return;

		String cacheKey = CACHE_FMACCOUNT_PREFIX + acctsystypeid;

		Map hmFmAccountCache = (Map) getCache().get(cacheKey);
		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty()) {
			loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
			hmFmAccountCache = (Map) getCache().get(cacheKey);
		}
		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty())
			return;

		for (Iterator it = hsAcctid.iterator(); it.hasNext();) {
			Integer iAcctid = (Integer) it.next();
			int acctid = iAcctid.intValue();
			String sAcctid = String.valueOf(acctid);
			// The id is removed for both types; under UPDATE the account is read again through
			// Hibernate get and put back under the same key.
			hmFmAccountCache.remove(sAcctid);

			if (type == CACHE_FMACCOUNT_REMOVE)
				continue;

			if (type == CACHE_FMACCOUNT_UPDATE) {
				FmAccountDTO account = (FmAccountDTO) get(FmAccountDTO.class,
						new Integer(acctid));
				hmFmAccountCache.put(sAcctid, account);
			}
		}
	}

	/**
	 * Update a fmaccount
	 * 
	 * @param account
	 */
	public void updateFmAccount(FmAccountDTO account) {
		// A plain Hibernate update; no isleaf handling, element cleanup or cache refresh happens
		// here.
		update(account);
	}

	/**
	 * 判断某科目是否被总账凭证引用
	 * @param acctsystype 科目系统类型
	 */
	public boolean checkGLVoucherRef(final FmAccountSystemTypeDTO acctsystype,final int acctid){
		// Up to three counts run in order, and the first positive one returns true. The
		// t_coaaccount count ignores the system type, while the year-opening balance and detail
		// counts are limited to it.
		Integer cnt = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(400);
				sql.append("select count(account) cnt from t_coaaccount t where t.account = ?");
				PreparedStatement pstmt = session.connection().prepareStatement(
						sql.toString());
				pstmt.setInt(1, acctid);
				ResultSet rs = pstmt.executeQuery();
				Integer cnt = new Integer(0);
				if (rs.next()) {
					int i = rs.getInt("cnt");
					cnt = new Integer(i);
				}
				rs.close();
				pstmt.close();
				return cnt;
			}
		});
		if (cnt.intValue() > 0)
			return true;
		else {
			// 判断是否有期初数据引用科目
			cnt = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					StringBuffer sql = new StringBuffer(400);
					sql.append("SELECT COUNT(*) cnt FROM t_fmyearinitbalrec a1 ");
					sql.append(" WHERE a1.acctsystype =? ");
					sql.append(" AND a1.ACCOUNT =?");
					PreparedStatement pstmt = session.connection().prepareStatement(
							sql.toString());
					// JDBC parameters are set by index, so setting index 2 before index 1 has no
					// effect on the query.
					pstmt.setInt(2, acctid);
					pstmt.setInt(1, acctsystype.getAcctsystypeid());
					ResultSet rs = pstmt.executeQuery();
					Integer cnt = new Integer(0);
					if (rs.next()) {
						int i = rs.getInt("cnt");
						cnt = new Integer(i);
					}
					rs.close();
					pstmt.close();
					// 如果存在期初数据，则直接返回
					if(cnt.intValue()>0){
						return cnt;
					}
					
					// The detail table is queried only when the summary table had no rows for the
					// account.
					sql = new StringBuffer(400);
					sql.append("SELECT COUNT(*) cnt FROM t_fmyearinitbalrecdetail a1 ");
					sql.append(" WHERE a1.acctsystype =? ");
					sql.append(" AND a1.ACCOUNT =?");
					pstmt = session.connection().prepareStatement(
							sql.toString());
					pstmt.setInt(2, acctid);
					pstmt.setInt(1, acctsystype.getAcctsystypeid());
					rs = pstmt.executeQuery();
					cnt = new Integer(0);
					if (rs.next()) {
						int i = rs.getInt("cnt");
						cnt = new Integer(i);
					}
					rs.close();
					pstmt.close();
					return cnt;
				}
			});
			if(cnt.intValue()>0){
				return true;
			}
		}
		
		// Reached only when all three counts are 0.
		return false;
	}

}
