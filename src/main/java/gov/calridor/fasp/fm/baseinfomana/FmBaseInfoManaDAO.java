/*
 * Stores base manual-account records with the inherited Hibernate save, update and delete and
 * named-parameter HQL helpers. Loading also fills each record's default-value list.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FmBaseInfoManaDAO extends CommonHibernateDAOSupport implements
        IFmBaseInfoManaDAO {

    public void createFmBaseInfo(FmDoElementDTO main) throws AppException {
		this.save(main);
	}
    public void updateFmBaseInfo(FmDoElementDTO main) throws AppException {
        this.update(main);
	}
    public void deleteFmBaseInfo(FmDoElementDTO main) throws AppException {
        this.delete(main);
	}
    public List findFmBaseinfos(int acctsystypeid) throws AppException {
    	List mains = this.findByNamedParam("from FmDoElementDTO where acctsystypeid=:id", "id", acctsystypeid);
    	// Returns a new empty list rather than the query result when nothing is found.
    	if(ValidateFmVoucherUtil.isNullOrEmpty(mains)){
    		return new ArrayList();
    	}
    	
    	// Runs one more query per record to attach its default-value rows by doelid, so n records
    	// cost n + 1 queries.
    	Iterator it = mains.iterator();
    	while(it.hasNext()){
    		FmDoElementDTO ele = (FmDoElementDTO)it.next();
    		int doelid = ele.getDoelid();
    		List subs = this.findFmDoEleDefaultValues(doelid);
    		ele.setSubordinations(subs);
    		
    	}
    	return mains;
	}
    
    private List findFmDoEleDefaultValues(int doEleid){
    	return this.findByNamedParam("from FmDoEleDefaultValDTO sub where sub.main.doelid=:id", "id", doEleid);
    }
}
