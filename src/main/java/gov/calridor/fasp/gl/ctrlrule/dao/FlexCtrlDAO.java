/*
 * Persists flex-control groups and the detail rows that link each control record id to a group,
 * keeps the groups' current and end balances, and caches rules per rule class. Rules for a class
 * are loaded into two cache entries: a list of all rules ordered by flexruleid, and a map from
 * account id string to that account's rules. Any rule create, update or delete rebuilds both
 * entries. Balance changes find the group through the detail row for a ctrlid. The
 * balance-changing methods are synchronized on this instance.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FlexCtrlDAO extends CommonHibernateDAOSupport implements IFlexCtrlDAO {

	/**
	 * Cache key prefixes; the rule class name is appended, so each rule subclass gets its own pair
	 * of entries.
	 */
	private static final String CACHE_FLEX_ACCOUNT = "gl.FlexRuleDTO.Account";
	private static final String CACHE_FLEX_ALL = "gl.FlexRuleDTO.All";

	/**
	 * Flushing right after save pushes the insert to the database, so later native SQL in the same
	 * transaction can see the new group.
	 */
	public void createFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.save(flexCtrl);
		super.flush();
	}

	public void updateFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.update(flexCtrl);
	}

	public void deleteFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.delete(flexCtrl);
	}

	public FlexCtrlDTO findFlexCtrlByPK(int groupID) {
		return (FlexCtrlDTO) super.get(FlexCtrlDTO.class, new Integer(groupID));
	}

	/**
	 * sFilter is appended verbatim after WHERE, so it must be a complete, non-empty condition.
	 * With lock, FOR UPDATE keeps the matched rows locked until the transaction ends. Flush and
	 * clear run first, so pending changes reach the database and the session holds no stale
	 * copies. The results are DTOs built from column maps by findByJDBC.
	 */
	public List findFlexCtrl(String sFilter, boolean lock) {
		super.flush();
		super.clear();
		StringBuilder sql = new StringBuilder(" SELECT a.* FROM T_GLFlexCtrl a WHERE ");
		sql.append(sFilter).append(lock ? " for update " : "");
		return findByJDBC(sql.toString());
	}

	public void createFlexCtrlDetail(FlexCtrlDetailDTO dto) {
		super.save(dto);
	}

	public void deleteFlexCtrlDetail(FlexCtrlDetailDTO dto) {
		super.delete(dto);
	}

	/**
	 * Looks the detail up by ctrlid and returns the first match, or null if there is none.
	 */
	public FlexCtrlDetailDTO findFlexCtrlDetailByPK(int ctrlID) {
		List list = super.findByNamedParam("from FlexCtrlDetailDTO where ctrlid=:id", "id", new Integer(ctrlID));
		return CollectionUtils.isEmpty(list) ? null : (FlexCtrlDetailDTO) list.get(0);
	}

	public List findFlexCtrlDetailByGroupId(int groupid) {
		return super.findByNamedParam("from FlexCtrlDetailDTO where groupid=:id", "id", new Integer(groupid));
	}

	/**
	 * Returns early only when both the account map and the full list are cached. Otherwise it
	 * reloads every rule of cls and rebuilds both entries. Map keys are account ids as decimal
	 * strings, so acctid 1001 becomes "1001", and each account's list keeps flexruleid order.
	 */
	private synchronized void loadFlexRule(Class cls) {
		ICache oscache = this.getCache();
		HashMap flexRules = (HashMap) oscache.get(new StringBuilder(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString());
		if (flexRules != null && oscache.get(new StringBuilder(CACHE_FLEX_ALL).append(cls.getName()).toString()) != null) {
			return;
		}
		List arrFlexRule = super.find(new StringBuilder("from ").append(cls.getName()).append(" a ORDER BY a.flexruleid").toString());
		HashMap hmFlexRule = new HashMap();
		AbstractRuleDTO rule;
		List group;
		for (int i = 0; i < arrFlexRule.size(); i++) {
			rule = (AbstractRuleDTO) arrFlexRule.get(i);
			group = (List) hmFlexRule.get(new StringBuilder().append(rule.getAcctid()).toString());
			if (group == null) {
				group = new ArrayList();
				hmFlexRule.put(new StringBuilder().append(rule.getAcctid()).toString(), group);
			}
			group.add(rule);
		}
		oscache.put(new StringBuilder(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString(), hmFlexRule);
		oscache.put(new StringBuilder(CACHE_FLEX_ALL).append(cls.getName()).toString(), arrFlexRule);
	}

	private synchronized void refreshCache(Class cls) {
		// Nulling the account map makes loadFlexRule skip its early return and reload both entries
		// from the database.
		this.getCache().put(new StringBuilder(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString(), null);
		this.loadFlexRule(cls);
	}

	// ------------------使用缓存------------------
	public List findFlexRuleByAcctID(Class cls, int acctID) {
		// Loads the cache on first use. Returns null for an account with no rules.
		HashMap hmFlexRule = (HashMap) this.getCache().get(new StringBuilder(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString());
		if (hmFlexRule == null) {
			this.loadFlexRule(cls);
			hmFlexRule = (HashMap) this.getCache().get(new StringBuilder(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString());
		}

		return (List) hmFlexRule.get(new StringBuilder().append(acctID).toString());
	}

	public AbstractRuleDTO createFlexRule(AbstractRuleDTO flexRule) {
		super.save(flexRule);
		// The saved object's runtime class selects which cache entries are rebuilt.
		this.refreshCache(flexRule.getClass());
		return flexRule;
	}

	public AbstractRuleDTO deleteFlexRule(AbstractRuleDTO flexRule) {
		super.delete(flexRule);
		this.refreshCache(flexRule.getClass());
		// Always returns null, whatever was deleted.
		return null;
	}

	public AbstractRuleDTO updateFlexRule(AbstractRuleDTO flexRule) {
		super.update(flexRule);
		this.refreshCache(flexRule.getClass());
		return flexRule;
	}

	// ------------------使用缓存------------------
	public List findAllFlexRule(Class cls) {
		// Loads the cache on first use, as findFlexRuleByAcctID does.
		List arrFlexRule = (List) this.getCache().get(new StringBuilder(CACHE_FLEX_ALL).append(cls.getName()).toString());

		if (arrFlexRule == null) {
			this.loadFlexRule(cls);
			arrFlexRule = (List) this.getCache().get(new StringBuilder(CACHE_FLEX_ALL).append(cls.getName()).toString());
		}
		return arrFlexRule;
	}

	// ------------------使用缓存------------------
	public AbstractRuleDTO findFlexRuleByID(Class cls, int flexruleid) {
		List rules = this.findAllFlexRule(cls);
		AbstractRuleDTO rule = null;
		AbstractRuleDTO aRule;

		// Linear scan over the cached list. If several rules share the id, the last one wins; if
		// none does, the result is null.
		for (Iterator it = rules.iterator(); it.hasNext();) {
			aRule = (AbstractRuleDTO) it.next();
			if (aRule.getFlexruleid() == flexruleid)
				rule = aRule;
		}

		return rule;
	}

	/**
	 * With a rule, the group selected by sFilter is row-locked. Two or more matches raise error
	 * 70033. One match has the record's balances added, e.g. curbal 100 plus 30 gives 130. No
	 * match creates a group from the passed flexCtrl. Without a rule, a new group with flexruleid
	 * 0 is always created. In every path a detail row then links the record's ctrlid to the group.
	 */
	public synchronized void createOrUpdateFlexCtrl(CtrlRecordDTO ctrlRecord, FlexRuleDTO flexRule, FlexCtrlDTO flexCtrl, String sFilter) throws AppException {
		if (flexRule != null) {
			List arrFlexCtrl = findFlexCtrl(sFilter, true);
			rejectIfNotSingle(arrFlexCtrl);
			if (arrFlexCtrl != null && !arrFlexCtrl.isEmpty()) {
				// The passed flexCtrl is replaced by the locked row, so the detail row points at
				// the existing group.
				flexCtrl = (FlexCtrlDTO) arrFlexCtrl.get(0);
				flexCtrl.setCurbal(flexCtrl.getCurbal().add(ctrlRecord.getCurbal()));
				flexCtrl.setEndbal(flexCtrl.getEndbal().add(ctrlRecord.getEndbal()));
				super.update(flexCtrl);
			} else {
				flexCtrl = saveNewFlexCtrl(ctrlRecord, flexRule, flexCtrl);
			}
		} else {
			flexCtrl = saveNewFlexCtrl(ctrlRecord, flexRule, flexCtrl);
		}
		saveNewFlexCtrlDetail(ctrlRecord, flexCtrl);
	}

	private static void rejectIfNotSingle(List arrFlexCtrl) throws AppException {
		// A null, empty or single-element list passes.
		if (arrFlexCtrl != null && arrFlexCtrl.size() >= 2) {
			throw new AppException("70033");
		}
	}

	/**
	 * Fills the caller's flexCtrl, which must be non-null, with the record's account and balances
	 * before inserting it.
	 */
	private FlexCtrlDTO saveNewFlexCtrl(CtrlRecordDTO ctrlRecord, FlexRuleDTO flexRule, FlexCtrlDTO flexCtrl) throws AppException {
		Integer flexRuleID = null;
		if (flexRule != null)
			flexRuleID = new Integer(flexRule.getFlexruleid());
		else
			flexRuleID = new Integer(0);
		flexCtrl.setFlexruleid(flexRuleID);
		flexCtrl.setCurbal(ctrlRecord.getCurbal());
		flexCtrl.setEndbal(ctrlRecord.getEndbal());
		flexCtrl.setAccount(ctrlRecord.getAccount());
		this.createFlexCtrl(flexCtrl);
		return flexCtrl;
	}

	/**
	 * 保存至明细
	 * @param ctrlRecord
	 * @param flexCtrl
	 * @throws AppException
	 */
	private void saveNewFlexCtrlDetail(CtrlRecordDTO ctrlRecord, FlexCtrlDTO flexCtrl) throws AppException {

		// The detail carries the ctrlid later used by decreaseFlexBal, changeBal and changeEndBal
		// to find this group.
		FlexCtrlDetailDTO detail = new FlexCtrlDetailDTO();
		detail.setCtrlid(ctrlRecord.getCtrlid());
		detail.setCtrltypeid(ctrlRecord.getCtrltypeid());
		detail.setFlexctrl(flexCtrl);
		this.createFlexCtrlDetail(detail);
	}

	/**
	 * Reverses a record's share of its group: subtracts its balances, removes its detail, and may
	 * delete the group. For example, an end balance of 50 minus a record end balance of 50 gives
	 * 0.
	 */
	public synchronized void decreaseFlexBal(CtrlRecordDTO ctrlRecord) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail, ctrlRecord.getCtrlid());
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		flexCtrl.setCurbal(flexCtrl.getCurbal().subtract(ctrlRecord.getCurbal()));
		flexCtrl.setEndbal(flexCtrl.getEndbal().subtract(ctrlRecord.getEndbal()));
		super.update(flexCtrl);

		// 删除控制明细
		deleteFlexCtrlDetail(detail);

		// compareTo rather than equals, so 0.00 counts as zero whatever its scale.
		if (flexCtrl.getEndbal().compareTo(new BigDecimal("0")) == 0) {
			// The group is deleted only when no details remain, so a zero balance alone does not
			// remove a group that other records still use.
			List detailList = findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
			if (detailList == null || detailList.isEmpty()) {
				deleteFlexCtrl(flexCtrl);
			}
		}
	}

	/**
	 * Adds actualAmt to both balances; a negative amount reduces them.
	 */
	public synchronized void changeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail, ctrlRecord.getCtrlid());
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		flexCtrl.setCurbal(flexCtrl.getCurbal().add(actualAmt));
		flexCtrl.setEndbal(flexCtrl.getEndbal().add(actualAmt));
		super.update(flexCtrl);
	}

	/** 用实际金额批量调整当前数
	 */
	public synchronized void changeCurBal(final List ctrlRecords, final List arrAmt) throws AppException {
		// 批量更新，先提交
		super.flush();

		// 一次更新完
		this.execute(new HibernateCallback() {

			// Sends one native UPDATE as a JDBC batch. ctrlRecords and arrAmt are paired by index,
			// so arrAmt needs at least as many entries. The SQL bypasses the session, so group
			// objects already loaded there keep their old curbal.
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" UPDATE t_glflexctrl a");
				buffer.append(" SET Curbal = curbal + (?) ");
				// The subquery must yield at most one groupid per ctrlid; a ctrlid without a
				// detail updates no row.
				buffer.append(" WHERE a.groupid = ( ");
				buffer.append("     Select groupid from t_glflexctrldetail b ");
				buffer.append("     where b.ctrlid  = ? )");
				Connection conn = session.connection();
				PreparedStatement ps = null;;
				try {
					ps = conn.prepareStatement(buffer.toString());

					// 批量更新
					int size = ctrlRecords.size();
					CtrlRecordDTO ctrlRecord = null;
					for (int i = 0; i < size; i++) {
						ctrlRecord = (CtrlRecordDTO) ctrlRecords.get(i);
						ps.setBigDecimal(1, (BigDecimal) arrAmt.get(i));
						ps.setInt(2, ctrlRecord.getCtrlid());
						ps.addBatch();
					}
					ps.executeBatch();

					return null;
				} finally {
					// Only the statement is closed; the connection belongs to the Hibernate
					// session.
					if (ps != null) {
						ps.close();
					}
				}
			}
		});

	}

	/**
	 * Adjusts only the end balance; the current balance is left unchanged.
	 */
	public synchronized void changeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail, ctrlRecord.getCtrlid());
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		flexCtrl.setEndbal(flexCtrl.getEndbal().add(actualAmt));
		super.update(flexCtrl);
	}

	private static void rejectIfDetailIsNull(FlexCtrlDetailDTO detail, int ctrlid) throws AppException {
		// Raises AppException with code "0" and a message that names the ctrlid.
		if (detail == null) {
			throw new AppException("0",
					new StringBuilder("不完整的松紧度控制记录数据。[CTRLID:").append(ctrlid).append("]").toString(), "");
		}
	}

	public FlexCtrlDTO findFlexCtrlByCtrlID(int ctrlid) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlid);
		rejectIfDetailIsNull(detail, ctrlid);
		return detail.getFlexctrl();
	}

	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		// Pages over the view V_GLFLEXCTRL, mapping rows to FlexCtrlDTO and storing the results in
		// page.
		this.findPageBySql(null, sFilter, page, "V_GLFLEXCTRL t", null, FlexCtrlDTO.class);
	}

	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL) {
		// Same as the two-argument version, but also passes orderSQL and a false flag.
		this.findPageBySql(null, sFilter, page, "V_GLFLEXCTRL t", orderSQL, false, FlexCtrlDTO.class);
	}

	private List findByJDBC(String sql) {
		// Each result row is a HashMap converted to a FlexCtrlDTO. An empty or null query result
		// gives an empty list, never null.
		List arr = super.executeQuery(sql, null);

		List flexCtrls = new ArrayList();
		if (arr == null || arr.isEmpty()) {
			return flexCtrls;
		}
		FlexCtrlDTO flexCtrl;
		for (Iterator it = arr.iterator(); it.hasNext();) {
			flexCtrl = (FlexCtrlDTO) DTOUtil.HashMap2Object((HashMap) it.next(), FlexCtrlDTO.class);
			flexCtrls.add(flexCtrl);
		}
		return flexCtrls;
	}

}
