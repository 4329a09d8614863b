/*
 * Hibernate persistence for voucher merge rules, built on the framework's
 * CommonHibernateDAOSupport. Reads run HQL over the FmVchUniteRuleDTO mapping. Writes pass the
 * given DTO or list straight to the inherited save, update, saveOrUpdate and delete helpers and
 * return the same object to the caller. The DAO keeps no state of its own.
 */
package gov.calridor.fasp.fm.vchuniterule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class FmVchUniteRuleDAO extends CommonHibernateDAOSupport implements IFmVchUniteRuleDAO {

	public FmVchUniteRuleDAO() {
		super();
	}

	@Override
	public List findAllVchUniteRule(){
		return super.find("from FmVchUniteRuleDTO");
	} 
	
	@Override
	public List createVchUniteRule(List list) throws AppException {
		super.saveAll(list);
		return list;
	}
	
	@Override
	public FmVchUniteRuleDTO updateVchUniteRule(FmVchUniteRuleDTO vchUniteRule) {
		super.update(vchUniteRule);
		return vchUniteRule;
	}
	
	/**
	 * saveOrUpdateAll lets one list mix new and existing rules, whereas createVchUniteRule uses
	 * saveAll.
	 */
	@Override
	public List updateVchUniteRule(List list) {
		super.saveOrUpdateAll(list);
		return list;
	}

	@Override
	public FmVchUniteRuleDTO deleteVchUniteRule(FmVchUniteRuleDTO vchUniteRule) {
		super.delete(vchUniteRule);
		return vchUniteRule;
	}
	
	@Override
	public boolean checkVchUniteRuleUsed() {
		List list = null;
		// Each row is an Object array of count and vouchercls, one row per voucher class that has
		// in-use rules.
		list = super.find("select count(t.isused), t.vouchercls  from FmVchUniteRuleDTO t where t.isused = 1 group by t.vouchercls");
		if (list != null) {
			Iterator iter = list.iterator(); 
			while (iter.hasNext()) {
				Object[] element = (Object[]) iter.next();
				// Any class with two or more in-use rules fails the check. For example, rows [1,
				// 5] and [2, 7] return false because class 7 has two. An empty result returns
				// true.
				if (Integer.parseInt(element[0].toString()) > 1) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	@Override
	public FmVchUniteRuleDTO findVchUniteRuleByID(int vchuniteruleid)
			throws AppException {
		List list = null;
		
		list = super.find("from FmVchUniteRuleDTO where UNITERULEID = " + vchuniteruleid);
		
		// An unknown ID raises error 60502 instead of returning null.
		if ( list.size() == 0 ){
			throw new AppException("60502");
		}
		
		return (FmVchUniteRuleDTO)list.get(0);
	}

	@Override
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid)
			throws AppException {
		String[] strParam = {"vouchercls","isused"};
		Object[] objParam = {new Integer(voucherclsid),new Integer(1)};
		// Binds the class ID and isused = 1 as named parameters. Only the first match is returned,
		// and null when no rule is in use.
		List list = super.findByNamedParam("from FmVchUniteRuleDTO where VCHCLSID = :vouchercls  and ISUSED = :isused "
				, strParam, objParam);
		strParam = null;
		objParam = null;
		FmVchUniteRuleDTO vchUnite = null;
		if (list.size()>0) vchUnite = (FmVchUniteRuleDTO)list.get(0);
		return vchUnite;
	}

	@Override
	public FmVchUniteRuleDTO createFmVchUnitRule(FmVchUniteRuleDTO unitrule) throws AppException {
		this.save(unitrule);
		return unitrule;
	}
	
	

}
