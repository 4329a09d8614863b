/*
 * Caches all accounting terms in one shared cache entry named by FM_TERM. The entry is a map from
 * termno text to FmTermDTO, loaded by HQL on first read. findAllFmTerm fills it through
 * loadAllFmTerm when it is absent, and updateCacheFmTerm empties and rebuilds it. findMaxTermNo
 * queries the database directly.
 */
package gov.calridor.fasp.fm.acctterm.dao;

import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmTermDAO extends CommonHibernateDAOSupport implements IFmTermDAO {
	/**
	 * FmTerm缓存
	 */
	private final String FM_TERM = "fm.FmTermDTO";
	
	/**
	 * 功能：静态内存存储FmTerm
	 * @param 无
	 * @return void
	 * @conditon 无
	 * @note 无
	 */
    @SuppressWarnings("unchecked")
	private synchronized  void loadAllFmTerm(){    	
    	HashMap hmFmTerm =(HashMap)getCache().get(FmTermDAO.this.FM_TERM);
    	// Rechecked under the lock, so several first readers cause only one query.
    	if(hmFmTerm!=null) return;
    	hmFmTerm = new HashMap<String,FmTermDTO>();
    	String sql = "from FmTermDTO order by termno";
    	List arrFmTerm = this.find(sql);
    	if(arrFmTerm!=null && !arrFmTerm.isEmpty()){
    		Iterator ite = arrFmTerm.iterator();
    		while(ite.hasNext()){
    			FmTermDTO term = (FmTermDTO)ite.next();    			
    			// Termno 3 becomes key "3", and a repeated termno keeps the later row.
    			hmFmTerm.put(term.getTermno()+"", term);
    		}
    		// Stored only when rows exist, so with no terms every read queries again.
    		getCache().put(FmTermDAO.this.FM_TERM, hmFmTerm);
    	}
    }
    /**
     * 功能：更新会计期间缓存
     * @param 无
     * @return void
     * @conditon 无
     * @note 无
     */
    public synchronized void updateCacheFmTerm(){
    	// Nulling the entry first gets loadAllFmTerm past its early return, and an empty reload
    	// leaves the entry null.
    	getCache().put(FmTermDAO.this.FM_TERM,null);
    	loadAllFmTerm();
    }
    
    /* (非 Javadoc)
     * @see gov.calridor.fasp.fm.acctterm.dao.IFmTermDAO#findMaxTermNo()
     */
    @SuppressWarnings("unchecked")
	public List findMaxTermNo(){
		String sql = "from FmTermDTO t where t.termno = (select max(tsub.termno) from FmTermDTO tsub)";
    	return this.find(sql);
    }
    
    /**
     *  功能：从静态内存读取会计期间
     * @param 无
     * @return List(FmTermDTO)
     * @conditon 无
     * @note 无
     */
    @SuppressWarnings("unchecked")
	public List findAllFmTerm(){ 
    	HashMap hmFmTerm =(HashMap)getCache().get(FmTermDAO.this.FM_TERM);
    	if(hmFmTerm==null){
    		this.loadAllFmTerm();
    		hmFmTerm =(HashMap)getCache().get(FmTermDAO.this.FM_TERM);
    	}
    	// 没有会计期间时不写缓存
    	if(hmFmTerm==null) return new ArrayList();
    	// The order follows HashMap iteration, not the termno order of the query.
    	return new ArrayList(hmFmTerm.values());
    }
}
