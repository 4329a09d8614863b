/*
 * Hibernate-backed persistence for account calculation rule types and their voucher-type links,
 * fronted by an id-to-type map kept in the shared cache. The synchronized loader fills that map
 * from all rows on first use. create, delete and update write to the database and then patch the
 * map. find, deleteVcherType and updateBankAccCalRuType drop the cache entry so the next read
 * rebuilds it. The list queries go straight to Hibernate and turn a null result into an empty
 * list, while checkConflict counts clashing links with native SQL.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：账户结果计算规则类型维护信息DAO实现类.
 */
public class BankAcctCalRuTypeDAO extends CAHibernateDAOSupport implements IBankAcctCalRuTypeDAO {

	/**
	 * Every cache read and write in this class uses this single key, whose value is the map of
	 * types keyed by id string.
	 */
	private final String CACHE_KEY = "gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO";

	/**
	 * Returns the cached map if present; otherwise it queries every row, keys each by
	 * String.valueOf of its id (id 12 becomes "12"), stores the map under CACHE_KEY and returns
	 * it. Being synchronized, two callers on this DAO cannot rebuild it at the same moment.
	 */
	private synchronized HashMap loadAllBankAccCalRuTypeDTO() {
		HashMap bankAccCalRuTypeCache = (HashMap) getCache().get(CACHE_KEY);
		if (bankAccCalRuTypeCache == null) {
			bankAccCalRuTypeCache = new HashMap();
			List bankAccCalRuTypeDTOs = getHibernateTemplate().find("from BankAccCalRuTypeDTO");
			Iterator iter = bankAccCalRuTypeDTOs.iterator();
			while (iter.hasNext()) {
				BankAccCalRuTypeDTO bankAccCalRuTypeDTO = (BankAccCalRuTypeDTO) iter.next();
				bankAccCalRuTypeCache.put(String.valueOf(bankAccCalRuTypeDTO.getBacalrutypeid()), bankAccCalRuTypeDTO);
			}
			getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
			return bankAccCalRuTypeCache;
		}
		return bankAccCalRuTypeCache;
	}

	/** 
	 * @see gov.calridor.framework.dao.IDAOSupport#create(Object)
	 */
	public void create(Object entity) {
		BankAccCalRuTypeDTO bankacccalrutype = (BankAccCalRuTypeDTO) entity;
		Set vouchertypebankacctcalrutypelist = bankacccalrutype.getVchtypebacrtypelist();
		// Each link is pointed back at its parent before the save so its row carries this type's
		// id. The set must be non-null because it is iterated directly.
		Iterator it = vouchertypebankacctcalrutypelist.iterator();
		while (it.hasNext()) {
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = (VoucherTypeBankAcctCalRuTypeDTO) it
					.next();
			voucherTypeBankAcctCalRuTypeDTO.setBankacccalrutype(bankacccalrutype);
		}
		bankacccalrutype.setVchtypebacrtypelist(vouchertypebankacctcalrutypelist);
		super.save(bankacccalrutype);
		//update cache
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		// Placed after the save so the map key uses the id the entity holds once saved.
		bankAccCalRuTypeCache.put(String.valueOf(bankacccalrutype.getBacalrutypeid()), bankacccalrutype);
		getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
	}

	/** 
	 * @see gov.calridor.framework.dao.IDAOSupport#delete(Object)
	 */
	public void delete(Object entity) {
		super.delete(entity);
		//update cache
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		// Uses the same string key form as the loader; an id missing from the map leaves the map
		// unchanged.
		bankAccCalRuTypeCache.remove(String.valueOf(((BankAccCalRuTypeDTO) entity).getBacalrutypeid()));
		getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
	}

	/** 
	 * @see gov.calridor.framework.dao.IDAOSupport#update(Object)
	 */
	public void update(Object entity) {
		// Empties the session first so the caller's instance and its links can be attached without
		// clashing with copies already loaded there.
		getHibernateTemplate().clear();
		BankAccCalRuTypeDTO bankacccalrutype = (BankAccCalRuTypeDTO) entity;
		Set vouchertypebankacctcalrutypelist = bankacccalrutype.getVchtypebacrtypelist();
		Iterator it = vouchertypebankacctcalrutypelist.iterator();
		while (it.hasNext()) {
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = (VoucherTypeBankAcctCalRuTypeDTO) it
					.next();
			// Each link is inserted or updated on its own, before the parent update.
			super.saveOrUpdate(voucherTypeBankAcctCalRuTypeDTO);
		}
		// Writes the link changes, then clears the session so the parent update attaches the
		// caller's instance rather than a copy loaded during the link saves.
		super.flush();
		super.clear();
		super.update(bankacccalrutype);
		//update cache
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		bankAccCalRuTypeCache.put(String.valueOf(((BankAccCalRuTypeDTO) entity).getBacalrutypeid()), entity);
		getCache().put(CACHE_KEY, bankAccCalRuTypeCache);

		// remove voucher type links left without a rule type
		List list = getHibernateTemplate().find(
				"from VoucherTypeBankAcctCalRuTypeDTO v where v.bankacccalrutype is null");
		// An empty result deletes nothing.
		getHibernateTemplate().deleteAll(list);
	}

	/**
	 * 描述：根据主键查询账户计算规则修改维护信息表实体.
	 */
	private synchronized BankAccCalRuTypeDTO loadBankAccCalRuTypeDTO(int id)
	{
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		// Tries the cached map first. Only a miss goes to the database by primary key, and a found
		// row is added to the map. A missing row returns null.
		BankAccCalRuTypeDTO value = (BankAccCalRuTypeDTO) bankAccCalRuTypeCache.get(String.valueOf(id));
		if (value != null) {
			return value;
		}
		value = (BankAccCalRuTypeDTO) getHibernateTemplate().get(BankAccCalRuTypeDTO.class, new Integer(id));
		if (value != null) {
			bankAccCalRuTypeCache.put(String.valueOf(value.getBacalrutypeid()), value);
			getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
		}
		return value;
	}

	/**
	 * 描述：根据主键查询账户计算规则修改维护信息表实体.
	 */
	public BankAccCalRuTypeDTO find(int id)
	{
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		// Drops the entry right after reading it, so the next cached read rebuilds from the
		// database. For example, find(5) with 5 absent calls loadBankAccCalRuTypeDTO, whose loader
		// finds no entry, re-queries all rows and caches a fresh map before looking up 5.
		getCache().remove(CACHE_KEY);
		BankAccCalRuTypeDTO value = (BankAccCalRuTypeDTO) bankAccCalRuTypeCache.get(String.valueOf(id));
		if (value == null) {
			value = loadBankAccCalRuTypeDTO(id);
		}
		return value;
	}

	/**
	 * 描述：返回所有账户计算规则修改维护信息表列表.
	 */
	public List findAll()
	{
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		// Copies the values into a new list, so callers can change the list without touching the
		// cached map. The order follows HashMap iteration.
		return new ArrayList(bankAccCalRuTypeCache.values());
	}

	/**
	 * 描述：根据账户计算规则修改维护信息编码获取实体对象.
	 */
	public BankAccCalRuTypeDTO findByCode(String code)
	{
		// The code is a bound parameter. When several rows match, only the first returned is used,
		// and no match yields null.
		List list = getHibernateTemplate().find(
				"from BankAccCalRuTypeDTO c where c.code = ?", code);
		if (list == null || list.size() == 0) {
			return null;
		}
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		BankAccCalRuTypeDTO value = (BankAccCalRuTypeDTO) list.get(0);
		bankAccCalRuTypeCache.put(String.valueOf(value.getBacalrutypeid()), value);
		return value;
	}

	/** 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#findByBankaccttype(int)
	 */
	public List findByBankaccttype(int bankaccttypeid) {
		// The int id is concatenated into the HQL.
		List list = getHibernateTemplate().find(
				"from BankAccCalRuTypeDTO c where c.bankaccttypeid = " + bankaccttypeid);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/** 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#findNoRuleTypeByBankAccountNo(int, int)
	 */
	public List findNoRuleTypeByBankAccountNo(int bankaccountno, int bankaccttypeid) {
		StringBuffer query = new StringBuffer();
		// For account 1001 and type 3, this yields types of account type 3 that no BankAccCalRuDTO
		// row for account 1001 references.
		query.append("from BankAccCalRuTypeDTO t where not exists (")
				.append("from BankAccCalRuDTO r where r.bankacctno = ").append(bankaccountno);
		query.append(" and t.bacalrutypeid = r.bacalrutypeid) ");
		query.append(" and t.bankaccttypeid = ").append(bankaccttypeid);
		List list = getHibernateTemplate().find(query.toString());
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/** 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#findByCls(int)
	 */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException {
		List list = getHibernateTemplate().find(
				"from BankAccCalRuTypeDTO c where c.bankacctcalrutypeclsid = "
						+ bankacctcalrutypeclsid);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * 描述：此方法用来检查记账引用账户计算规则id是否有冲突,即同一账户不能同时引用相同的计算规则
	 */
	public boolean checkConflict(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException {
		Set vchtypebacrtypelist = bankAccCalRuTypeDTO.getVchtypebacrtypelist();
		StringBuffer query = new StringBuffer();
		List params = new ArrayList();
		// Counts link rows whose type shares the given element code and account type. A count
		// above zero means another type already claims one of the same voucher types.
		query.append("select count(*) as a from t_pabankacctcalrutype t,t_pavchtypebankacctcalrutype v ")
				.append("where t.bacalrutypeid = v.bacalrutypeid ").append(" and t.elementcode = ? ");
		params.add(bankAccCalRuTypeDTO.getElementcode());

		query.append(" and t.bankaccttypeid = ").append(bankAccCalRuTypeDTO.getBankaccttypeid());

		// An id above zero marks an existing type, which is excluded so it does not match itself.
		// A new type with id 0 is compared against all types.
		if (bankAccCalRuTypeDTO.getBacalrutypeid() > 0) {
			query.append(" and t.bacalrutypeid <> ").append(bankAccCalRuTypeDTO.getBacalrutypeid());
		}
		if (vchtypebacrtypelist != null) {
			// Seeding the list with 0 keeps it valid when no link has a voucher type id; links 7
			// and 9 give in (0,7,9). A null set adds no voucher filter at all.
			query.append(" and v.vchtypeid in (0");
			Iterator it = vchtypebacrtypelist.iterator();
			while (it.hasNext()) {
				VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = (VoucherTypeBankAcctCalRuTypeDTO) it
						.next();
				if (voucherTypeBankAcctCalRuTypeDTO.getVchtypeid() != null) {
					query.append(",").append(voucherTypeBankAcctCalRuTypeDTO.getVchtypeid());
				}
			}
			query.append(") ");
		}

		List list = executeQuery(query.toString(), params);
		Map map = (Map) list.get(0);
		// The count is read as a String under alias a, and only the exact text "0" means no
		// conflict.
		String count = (String) map.get("a");
		if ("0".equals(count)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#findDefaultRuleByBankAcctNo(int)
	 */
	public List findDefaultRuleByBankAcctNo(int bankaccountno) throws AppException {
		StringBuffer sql = new StringBuffer();
		sql.append("from BankAccCalRuDTO r ");
		sql.append(" where ");
		// nvl turns a null default rule id into 0, so only types with a nonzero default match.
		sql
				.append(" exists(from BankAccCalRuTypeDTO t where t.bacalrutypeid=r.bacalrutypeid and nvl(t.defaultruid,0)<>0) ");
		sql.append(" and r.bankacctno=");
		sql.append(bankaccountno);
		List list = getHibernateTemplate().find(sql.toString());
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/** 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#insertVcherType(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO)
	 */
	public void insertVcherType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) {
		// Saves or updates only the given type and leaves the cached map unchanged.
		getHibernateTemplate().saveOrUpdate(bankAccCalRuTypeDTO);

	}

	/** 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#addVcherType(gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO)
	 */
	public void addVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO) {
		getHibernateTemplate().saveOrUpdate(voucherTypeBankAcctCalRuTypeDTO);

	}

	/** 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO#deleteVcherType(gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO)
	 */
	public void deleteVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO) {
		// Removing the whole entry, not one key, makes the next cached read reload every type with
		// its current links.
		getHibernateTemplate().delete(voucherTypeBankAcctCalRuTypeDTO);
		getCache().remove(CACHE_KEY);

	}

	public void updateBankAccCalRuType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) {
		// Flushes pending changes and empties the session so the caller's instance can be attached
		// without meeting another copy with the same id.
		super.flush();
		super.clear();
		getHibernateTemplate().update(bankAccCalRuTypeDTO);

		getCache().remove(CACHE_KEY);

	}
}
