/*
 * Loads general-ledger source-account records through Hibernate and answers lookups by source
 * account id or by type. Lookups by id query the whole table and filter in memory on each call.
 * Lookups by type use a type-to-record map that is built once and then kept in the shared cache.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class GLSourceAccountDAO extends CommonHibernateDAOSupport implements
		IGLSourceAccountDAO {
	
	/**
	 * Key under which the type-to-record map is stored in the cache returned by getCache().
	 */
	private static final String CACHE_KEY_GL_SOURCEACCOUNT = "gl.GLSourceAccountDTO";

	public GLSourceAccountDAO() {
    }

	@Override
	public List findAll() throws AppException{

		List cfgs = find("FROM GLSourceAccountDTO");

		return cfgs;
	}

	@Override
	public List findBySrcAcct(int srcAcctID) throws AppException {

		// The whole table is read on every call and filtered here, so no match gives an empty
		// list, not null.
		List cfgs = findAll();

		List srcAcctList = new ArrayList();

        Iterator it = cfgs.iterator();

		while (it.hasNext())
        {
            GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)it.next();

			if ( acctCfg.getSourceAcctid() == srcAcctID )
            {
                srcAcctList.add(acctCfg);
            }
        }

        return srcAcctList;
	}
	 /////////////////////////////////////////////////////////////
	 //通过源账户类型来查找源账户
	 ////////////////////////////////////////////////////////////
	 @Override
	 @SuppressWarnings("unchecked")
	 public GLSourceAccountDTO findByType(String type)
		        throws AppException {		
		 // Returns null when no record has this type.
		 return ((Map<String, GLSourceAccountDTO >)getGLSourceAccountByCache()).get(type);
	 }
	 
	 @SuppressWarnings("unchecked")
	 private Map getGLSourceAccountByCache(){
		 // The map is built only when the key is absent; an empty map is still stored, so an empty
		 // table is not queried again.
		 if(getCache().get(CACHE_KEY_GL_SOURCEACCOUNT)==null){
			 getCache().put(CACHE_KEY_GL_SOURCEACCOUNT, getGLSourceAccountFromDB());
		 }
		 return (Map)getCache().get(CACHE_KEY_GL_SOURCEACCOUNT);
	 }
	 
	 private Map getGLSourceAccountFromDB(){
		 String hql = "From GLSourceAccountDTO";
	     List result = find(hql);
	     Map glSourceAccounts = new HashMap();
	     if(CollectionUtils.isEmpty(result)){
	    	 return glSourceAccounts;
	     }
	     Iterator iter =result.iterator();
	     while(iter.hasNext()){
	    	 GLSourceAccountDTO entity = (GLSourceAccountDTO)iter.next();
	    	 // Keyed by type: if two rows share a type, the later one in result order replaces the
	    	 // earlier.
	    	 glSourceAccounts.put(entity.getType(), entity);
	     }
	     return glSourceAccounts;
	 }
}
