/*
 * Serves general-ledger control types, control-account links and GL column definitions from a
 * shared cache, loading each group lazily on its first lookup. Each finder reads its cache key; if
 * the key is empty, a synchronized loader queries the table, builds a map or list and stores it.
 * Loading control accounts pulls in control types through findCtrlTypeByPK and account rows
 * through loadFmAccount. Control-type and GL column writes rebuild their cache directly, while
 * control-account writes pass an action code to notifyCacheRefresh. updateCache reloads the
 * control accounts when it receives certain class and action pairs.
 */
package gov.calridor.fasp.gl.ctrltype.dao;

import gov.calridor.fasp.dic.element.dao.ElementDAO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ControlTypeDAO extends CommonHibernateDAOSupport implements IControlTypeDAO,ICacheListener{

    /**
     * Cached HashMap of CtrlTypeDTO keyed by the decimal string of ctrltypeid, for example "5".
     */
    private static final String CACHE_KEY_CTRLTYPEDTO = "gl.CtrlTypeDTO";
    /**
     * Cached HashMap of CtrlAccountDTO keyed by the decimal string of the linked account's acctid,
     * not by ctrlaccountid.
     */
    private static final String CACHE_KEY_CTRLACCOUNTDTO = "gl.CtrlAccountDTO";

    /**
     * The four GL column keys below are filled together by loadGLColumn from one query: a map of
     * COA columns keyed by source element, columns with a source element, every column, and
     * description columns.
     */
    private static final String CACHE_KEY_GLCOLUMNDTO_COA = "gl.GLColumnDTO.Coa";
    
    private static final String CACHE_KEY_GLCOLUMNDTO_ELEMENT = "gl.GLColumnDTO.Element";

    private static final String CACHE_KEY_GLCOLUMNDTO_ALL = "gl.GLColumnDTO.All";

	private static final String CACHE_KEY_GLCOLUMNDTTO_DESC="gl.GlColumnDTO.Desc";
    
    /**
     * Set through setElementDAO; resetElementName dereferences it, so it must be set before any GL
     * column lookup.
     */
    private ElementDAO elementDAO;
    
		/* (non-Javadoc)
		 * @see gov.calridor.framework.dao.ICacheListener#updateCache(java.lang.Class, int)
		 */
		public void updateCache(Class clazz, int actionType) {
			// 科目更新(2)时刷新控制科目缓存
			if(clazz.equals(FmAccountDTO.class)){
				// Each cached control account holds the FmAccountDTO read when it was loaded, so
				// an account change with action 2 reloads them all.
				if(actionType ==2){
					this.refreshCtrlAccountCache();
				}
			}
			if(clazz.equals(CtrlAccountDTO.class)){
				// Action code 4 on CtrlAccountDTO also rebuilds the control-account map from the
				// database.
				if(actionType ==4){
					this.refreshCtrlAccountCache();
				}
			}
		}
		
		/**
		 * Returns at once when the map is already cached, so a thread that was waiting on the lock
		 * does not query twice.
		 */
		private synchronized void loadCtrlType(){
	        HashMap ctrlTypes = (HashMap)this.getCache().get(CACHE_KEY_CTRLTYPEDTO);
	        if(ctrlTypes != null) return;
	        
	        String sql = "select * from t_glctrltype"; 
	        List arrCtrlType = this.executeQuery(sql, null, new CtrlTypeDTO());
	        HashMap hmCtrlType = new HashMap();
	        for(int i = 0; i < arrCtrlType.size(); i++){
	            CtrlTypeDTO dto = (CtrlTypeDTO)arrCtrlType.get(i);
	            // The empty-string concatenation gives the same key that findCtrlTypeByPK builds
	            // with String.valueOf.
	            hmCtrlType.put(dto.getCtrltypeid()+"", dto);
	        }
	        getCache().put(CACHE_KEY_CTRLTYPEDTO, hmCtrlType);
		}
		
		private synchronized void loadCtrlAccount(){          
	        HashMap ctrlAccounts = (HashMap)this.getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
	        if(ctrlAccounts != null) return;
	        
	        String sql = "select * from t_glctrlaccount"; 
	        List arrCtrlAccount = this.executeQuery(sql, null, new CtrlAccountDTO());
	        // Reads every account row once into a map, so each control account is matched by a
	        // lookup rather than its own query.
	        Map hmFmAccount = loadFmAccount();
	        HashMap hmCtrlAccount = new HashMap();
	        for(int i = 0; i < arrCtrlAccount.size(); i++){
	            CtrlAccountDTO dto = (CtrlAccountDTO)arrCtrlAccount.get(i);
	            // This may load the control-type cache as well; the method is synchronized on this
	            // object too, and Java locks are reentrant.
	            dto.setCtrltype(findCtrlTypeByPK(dto.getCtrltypeid()));
	            dto.setAccount((FmAccountDTO)hmFmAccount.get(String.valueOf(dto.getAcctid())));
	            // Keyed by the attached account's id, so each acctid must match a t_fmaccount row;
	            // otherwise getAccount() is null here.
	            hmCtrlAccount.put(dto.getAccount().getAcctid()+"", dto);
	        }
	        getCache().put(CACHE_KEY_CTRLACCOUNTDTO, hmCtrlAccount);
		}
		
	    /**
	     * Not cached: every call runs the full query again on the Hibernate session's JDBC
	     * connection and returns a map keyed by the acctid string.
	     */
	    public Map  loadFmAccount() {
	        return (Map)execute(new HibernateCallback(){
	          
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	                String sql = "SELECT * FROM t_fmaccount";
	                Connection conn = session.connection();
	                PreparedStatement pstmt = conn.prepareStatement(sql);
	                ResultSet rs = pstmt.executeQuery();
	                Map result = new HashMap();
	                for (;rs.next();) {
	                        FmAccountDTO fmAccountDTO = newFmAccountDTO(rs);
	                        result.put(String.valueOf(fmAccountDTO.getAcctid()),fmAccountDTO);
	                }
	                
	                // Only the result set and statement are closed; the connection is left to the
	                // session.
	                rs.close();
	                pstmt.close();
	                return result;
	            }
	        });
	       
	    }
	     
	    /**
	    * 通过ResultSet返回FmAccountDTO对象
		* 
		* @param rs
		*            ResultSet
		* @return FmAccountDTO 科目对象
		* @throws SQLException
		*             from ResultSet
		*/
		private FmAccountDTO newFmAccountDTO(ResultSet rs)
				throws SQLException {
			// Class, currency and system type are attached as objects that carry only their ids,
			// taken from the same row.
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
			fmAccountDTO.setBuilddatamodel(new Integer((rs.getInt("builddatamodel"))));
			FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
			fmAccountClsDTO.setAcctclsid(rs.getInt("acctclsid"));
			fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
			int cyid = rs.getInt("cyid");
			// A NULL or zero cyid reads as 0, and the account then gets no currency object.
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
		 * Rebuilds all four GL column keys whenever any one of them is missing, so they always
		 * come from the same query.
		 */
		private synchronized void loadGLColumn(){
	        
			ICache oscache = getCache();
	        HashMap hmCOA = (HashMap)oscache.get(CACHE_KEY_GLCOLUMNDTO_COA);
	        
	        List descList = (List) oscache.get(CACHE_KEY_GLCOLUMNDTTO_DESC);
	        
	        if(hmCOA != null && descList!=null && oscache.get(CACHE_KEY_GLCOLUMNDTO_ELEMENT) != null
	                         && oscache.get(CACHE_KEY_GLCOLUMNDTO_ALL)  != null){
	        	return;
	        }
	        descList=new ArrayList();
	        List arrGlColumn = super.find("from GLColumnDTO");
	        
	        // Element names are set on the same objects that are cached below, so every key sees
	        // them.
	        resetElementName(arrGlColumn);
	        
	        hmCOA = new HashMap();
	        for(int i = 0; i < arrGlColumn.size(); i++){
	            GLColumnDTO dto = (GLColumnDTO)arrGlColumn.get(i);
	            if(dto.getSourceelement() != null && dto.getIscoa() ==1){
	                // Keyed by source element; if two COA columns share an element, the later row
	                // replaces the earlier one.
	                hmCOA.put(dto.getSourceelement(), dto);
	            }
	            
	          //获取所有列为摘要的相关信息
	            if(dto.getIsdescription()==1){
	            	descList.add(dto);
	            	
	            }
	        }
	        

	        oscache.put(CACHE_KEY_GLCOLUMNDTO_COA, hmCOA);
	        List arrGLElement=new ArrayList();
	        Iterator it=arrGlColumn.iterator();
	        while(it.hasNext()){
	        	GLColumnDTO dto=(GLColumnDTO)it.next();
	        	// Only a null source element is excluded here; an empty string is kept, although
	        	// resetElementName gives it no name.
	        	if(dto.getSourceelement()!=null){
	        		arrGLElement.add(dto);
	        	}
	        }
	        oscache.put(CACHE_KEY_GLCOLUMNDTO_ELEMENT, arrGLElement);
	        oscache.put(CACHE_KEY_GLCOLUMNDTO_ALL, arrGlColumn);
	        oscache.put(CACHE_KEY_GLCOLUMNDTTO_DESC, descList);
		}
		

		/**
		 * Maps element code to name, including stopped elements, so columns linked to a stopped
		 * element still get its name.
		 */
		private void resetElementName(List arrGlColumn) {
			List arrDicElement=elementDAO.findAllElementIncludeStoped();
			HashMap elementMap=new HashMap();
			Iterator it=arrDicElement.iterator();
			while(it.hasNext()){
				ElementDTO element=(ElementDTO)it.next();
				elementMap.put(element.getElementcode(), element.getName());
			}
			it=arrGlColumn.iterator();
			while(it.hasNext()){
				GLColumnDTO dto=(GLColumnDTO)it.next();
				// 只为关联要素的列设置要素名称
				if(StringUtils.isNotEmpty(dto.getSourceelement())){
					Object object = elementMap.get(dto.getSourceelement());
					
					// A source element with no matching element gets an empty name rather than
					// keeping its old value.
					dto.setElementname(object!=null?object.toString():"");
				}
				
			}
			
		}

		private synchronized void refreshCtrlTypeCache(){
		    // Clearing the key first makes the null check in loadCtrlType fail, so it queries
		    // again instead of returning early.
		    getCache().put(CACHE_KEY_CTRLTYPEDTO, null);
		    loadCtrlType();
		}
		
		public synchronized void refreshCtrlAccountCache(){
		    getCache().put(CACHE_KEY_CTRLACCOUNTDTO, null);
		    loadCtrlAccount();
		}

		/**
		 * All four keys are cleared so that loadGLColumn's check fails and every list is rebuilt.
		 */
		private synchronized void refreshGLColumnCache(){
			getCache().put(CACHE_KEY_GLCOLUMNDTO_ELEMENT, null);
			getCache().put(CACHE_KEY_GLCOLUMNDTO_COA, null);
			getCache().put(CACHE_KEY_GLCOLUMNDTO_ALL, null);
			getCache().put(CACHE_KEY_GLCOLUMNDTTO_DESC,null);
			loadGLColumn();
		}
    /**
     * 查找科目对应的控制类型
     * @param acctID  科目ID
     * @return CtrlTypeDTO  控制类型
     */
    public CtrlTypeDTO findCtrlTypeByAcctID(int acctID){
        HashMap hmCtrlAccount = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
        if(hmCtrlAccount == null){
            loadCtrlAccount();
            hmCtrlAccount = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
        }
        // Returns null when the account has no control-account row.
        CtrlAccountDTO ctrlAcct = (CtrlAccountDTO)hmCtrlAccount.get(String.valueOf(acctID));
        return ctrlAcct == null ? null : ctrlAcct.getCtrltype();
    }
    
    public CtrlTypeDTO findCtrlTypeByPK(int ctrlTypeID){
        HashMap hmCtrlType = (HashMap)this.getCache().get(CACHE_KEY_CTRLTYPEDTO);
        if(hmCtrlType == null){
            loadCtrlType();
            hmCtrlType = (HashMap)this.getCache().get(CACHE_KEY_CTRLTYPEDTO);
        }
        return (CtrlTypeDTO)hmCtrlType.get(String.valueOf(ctrlTypeID));
    }
    /**
     * 查找所有控制类型
     * @return 返回值
     */
    public List findAllCtrlType(){
        HashMap hmCtrlType = (HashMap)this.getCache().get(CACHE_KEY_CTRLTYPEDTO);
        
        if(hmCtrlType == null){
            loadCtrlType();
            hmCtrlType = (HashMap)this.getCache().get(CACHE_KEY_CTRLTYPEDTO);
        }
        // A new list of the map values, in HashMap order, which is not defined.
        return (new ArrayList(hmCtrlType.values()));
    }
    
    public CtrlTypeDTO updateCtrlType(CtrlTypeDTO ctrlTypeDTO){
        super.update(ctrlTypeDTO);
        // Only the control-type map is rebuilt; cached control accounts keep the CtrlTypeDTO
        // objects they received when they were loaded.
        refreshCtrlTypeCache();
        return ctrlTypeDTO;
    }
    
    public CtrlAccountDTO createCtrlAccount(CtrlAccountDTO ctrlAccountDTO){
       getHibernateTemplate().save(ctrlAccountDTO);
       // The cache is not reloaded here; action code 1 is passed to notifyCacheRefresh.
       super.notifyCacheRefresh(CtrlAccountDTO.class, 1);
       return ctrlAccountDTO;
    }
    
    public List findAllCtrlAccount(){    
        return (new ArrayList(findAllCtrlAccountMap().values()));
    }
 
    /**
     * Shared lazy-load step for every control-account finder; the result is keyed by account id.
     */
    public HashMap findAllCtrlAccountMap()
    {
        HashMap hmCtrlAccount = (HashMap)this.getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
        if(hmCtrlAccount == null){
            loadCtrlAccount();
            hmCtrlAccount = (HashMap)this.getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
        }
        return hmCtrlAccount;
    }

    public void deleteCtrlAccount(CtrlAccountDTO ctrlAccountDTO){
        getHibernateTemplate().delete(ctrlAccountDTO);
        // Action code 3 is passed on; this method does not touch the cached map itself.
        super.notifyCacheRefresh(CtrlAccountDTO.class, 3);
    }
    
    public List findEnabledCtrlTypes(){
          List ctrlTypes = findAllCtrlType();
          List enabledCtrlTypes = new ArrayList();
          for(int i=0;i<ctrlTypes.size();i++){
              CtrlTypeDTO ctrlType = (CtrlTypeDTO)ctrlTypes.get(i);
              // Only an isused value of 1 counts as enabled; any other value is left out.
              if(ctrlType.getIsused() == 1){
                  enabledCtrlTypes.add(ctrlType);
              }
          }
          return enabledCtrlTypes;
    }
    
    public CtrlAccountDTO updateCtrlAccount(CtrlAccountDTO ctrlAccountDTO){
        super.update(ctrlAccountDTO);
        // Action code 2 is passed to notifyCacheRefresh; updateCache acts on code 2 only for
        // FmAccountDTO.
        super.notifyCacheRefresh(CtrlAccountDTO.class, 2);
        return ctrlAccountDTO;
    }

    public List findCtrlAccountByCtrlType(int ctrlTypeID){
        
        List ctrlAccs = new ArrayList(findAllCtrlAccountMap().values());
        
        
        List ctrlAccounts = new ArrayList();
        for(int i=0;i<ctrlAccs.size();i++){
            CtrlAccountDTO ctrlAccount = (CtrlAccountDTO)ctrlAccs.get(i);
            // Compares ids on the attached control type, so every cached control account needs a
            // non-null control type.
            if(ctrlAccount.getCtrltype().getCtrltypeid() == ctrlTypeID){
                ctrlAccounts.add(ctrlAccount);
            }
        }
        
        return ctrlAccounts;
    }
    
    public CtrlAccountDTO findCtrlAccountById(int id){
        // A linear scan, because the cached map is keyed by account id and not by ctrlaccountid;
        // no match gives null.
        List ctrlAccs = findAllCtrlAccount();

        for(int i=0;i<ctrlAccs.size();i++){
            CtrlAccountDTO ctrlAccount = (CtrlAccountDTO)ctrlAccs.get(i);
            if(ctrlAccount.getCtrlaccountid() == id){
                return ctrlAccount;
            }
        }     
        return null;       
    }

    /**
     * 更新GLColumn表，并刷新相关缓存。
     *
     */
    public void updateGLColumn(List glColumns){
        // All rows are written first, then the GL column cache is rebuilt once.
        for(int i = 0; i < glColumns.size(); i++){
            super.update(glColumns.get(i));
        }
        refreshGLColumnCache();
    }

    public List findAllGLColumns(){
        List arrGlColumn = (List)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
        if(arrGlColumn == null){
            loadGLColumn();
            arrGlColumn = (List)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
        }
        // Loads the GL columns on a cache miss, then returns the full list.
        return arrGlColumn;
    }

    public Map findCOA(){
        
        HashMap hmGlColumn = (HashMap)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_COA);
        if(hmGlColumn == null){
            loadGLColumn();
            hmGlColumn = (HashMap)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_COA);
        }
        return hmGlColumn;
    }
    
    public GLColumnDTO findGLColumnByPK(String columncode){
        List arr = (List)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
        if(arr == null){
            this.loadGLColumn();
            arr = (List)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
        }
        for(Iterator it = arr.iterator(); it.hasNext();){
            GLColumnDTO glColumn = (GLColumnDTO)it.next();
            // A linear scan comparing columncode with equals; returns null when no column matches.
            if(glColumn.getColumncode().equals(columncode))
                return glColumn;
        }
        return null;
    }

    public List findEnabledGLColumns(){
        
        // The columns that have a source element.
        List arrGLColumns = (List)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_ELEMENT);
        if(arrGLColumns == null){
            loadGLColumn();
            arrGLColumns = (List)this.getCache().get(CACHE_KEY_GLCOLUMNDTO_ELEMENT);
        }
        return arrGLColumns;
    }
    
    public CtrlAccountDTO findCtrlAccountByAcctid(int acctid) {

    	// Builds the same decimal-string key that loadCtrlAccount stores, for example 42 gives
    	// "42".
    	return (CtrlAccountDTO)findAllCtrlAccountMap().get(new StringBuilder().append(acctid).toString());

    }

	public void setElementDAO(ElementDAO elementDAO) {
		this.elementDAO = elementDAO;
	}
	
	/**
	 * 获取所有配置为摘要的列信息
	 */
	public List findDescriptionColumns() {
		// A cache miss here rebuilds all four GL column keys, not only the description list.
		List arrGlColumn = ( List ) this.getCache().get( CACHE_KEY_GLCOLUMNDTTO_DESC );
		if ( arrGlColumn == null ) {
			loadGLColumn();
			arrGlColumn = ( List ) this.getCache().get( CACHE_KEY_GLCOLUMNDTTO_DESC );
		}
		return arrGlColumn;
	}

}
