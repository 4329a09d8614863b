/*
 * Reads bc type rows from t_bctype and attaches to each its process, control rules, datasources
 * and control type. The result is kept in a shared cache under two keys: one maps bc types by id
 * string, and the other maps lists of linked bc types by the Integer value of their linkbctype.
 * The cached lookups call loadBcType whenever an entry is missing. clearCache empties both entries
 * and rebuilds them when updateCache gets a BctypeDTO notice with action type 4. Writes go through
 * the Hibernate template and then call notifyCacheRefresh, while findBcTypeMap builds the same
 * assembled DTOs without caching for a chosen set of ids.
 */
package gov.calridor.fasp.bc.bctype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BctypeDAO extends CommonHibernateDAOSupport implements IBctypeDAO,ICacheListener {
    /**
     * Cache key of the map from a main bc type id (Integer) to the list of bc types whose
     * linkbctype points at it.
     */
    private static final String CACHE_KEY_LINK_BCTYPE = "bc.LINK_BCTYPE";
    /**
     * Cache key of the map from a bc type id, as a decimal string, to its fully assembled
     * BctypeDTO.
     */
    private static final String CACHE_KEY = "bc.BctypeDTO";

    public BctypeDAO() {

    }
    
    /**
     * Fills both cache entries; returns at once if both are already present.
     */
    public void initCache() throws AppException{
        this.loadBcType();
    }
    
    /**
     * Only a BctypeDTO notice with action type 4 triggers a rebuild; other classes and other
     * action types are ignored here.
     */
    public void updateCache(Class clazz, int actionType) {
        if (clazz.equals(BctypeDTO.class) && actionType == 4)
            clearCache();                
    }
    
    /**
     * Both entries must be nulled before calling loadBcType, because it returns without reloading
     * while both are non-null.
     */
    private void clearCache(){     
        this.getCache().put(CACHE_KEY, null);
        this.getCache().put(CACHE_KEY_LINK_BCTYPE, null);
        this.loadBcType();
    }
    
    
    /**
     * Notifies listeners with action 1, for which this DAO's own updateCache does not rebuild the
     * cached maps.
     */
    public BctypeDTO createBcType(BctypeDTO bctypeDTO) {

        this.getHibernateTemplate().save(bctypeDTO);
        super.notifyCacheRefresh(BctypeDTO.class, 1);
        return bctypeDTO;
    }
    
    /**
     * Synchronized, so a second caller that also found the cache empty waits, then sees both
     * entries set and returns without querying again.
     */
    private synchronized void loadBcType() {
        HashMap bctypes = (HashMap) this.getCache().get(CACHE_KEY);
        HashMap linkBcTypes = (HashMap) this.getCache().get(CACHE_KEY_LINK_BCTYPE);
        // Reloads if either entry is missing, so a half-cleared cache rebuilds both.
        if (bctypes != null && linkBcTypes != null)
            return;
        
        // Pushes pending session changes to the database and empties the session before the native
        // query runs.
        this.flush();
        this.clear();
		List arrBcTypes = executeQuery("select * from t_bctype", null, new BctypeDTO());

		// A null condition loads every row; each map is keyed by a String, so the lookups below
		// use String.valueOf of the id.
		Map hmProcess = this.findBcProcessMap(null);
		Map hmControlRule = this.findBcControlRuleMap(null);
        Map hmDatasource = this.findBcDatasourceMap(null);

		HashMap hmBcType = new HashMap();
        // linked bc types grouped by the id of their main bc type
        HashMap hmLink = new HashMap();
		BctypeDTO dto = null;
        Integer linkBcTypeId = null;
		for (Iterator it = arrBcTypes.iterator(); it.hasNext();) {
			dto = (BctypeDTO) it.next();
			// One controlTypeDAO call per row, so the injected DAO must be set before the cache
			// loads.
			dto.setCtrl(controlTypeDAO.findCtrlTypeByPK(dto.getCtrltypeid()));
			dto.setBcprocess((BcProcessDTO)hmProcess.get(String.valueOf(dto.getBcprocessid())));
			dto.setControlrulelist((Set)hmControlRule.get(String.valueOf(dto.getBctypeid())));
			// Types with no rules or datasources get empty sets, so callers can iterate without
			// null checks.
			if (dto.getControlrulelist() == null)
				dto.setControlrulelist(new HashSet());
            
            dto.setDatasourcelist((Set)hmDatasource.get(String.valueOf(dto.getBctypeid())));
            if (dto.getDatasourcelist() == null)
                dto.setDatasourcelist(new HashSet());
            
			hmBcType.put(String.valueOf(dto.getBctypeid()), dto);
            
            // Only a positive linkbctype groups a type under a main type; null or 0 leaves it
            // ungrouped. Example: types 7 and 9 both with linkbctype 3 give hmLink {3 -> [7, 9]}
            // in query order.
            linkBcTypeId = dto.getLinkbctype();
            if (linkBcTypeId != null && linkBcTypeId.intValue() > 0){
                List arr = (List)hmLink.get(linkBcTypeId);
                if (arr == null){
                    arr = new ArrayList();
                    hmLink.put(linkBcTypeId, arr);
                }
                arr.add(dto);
            }
		}
		
		// Both maps are stored only after they are complete, so a reader gets either null or a
		// fully built map.
		this.getCache().put(CACHE_KEY, hmBcType);
        this.getCache().put(CACHE_KEY_LINK_BCTYPE, hmLink);
    }
    
    /**
     * Builds uncached DTOs for the given string ids, or for all rows when the set is null or
     * empty. Example: ids {"5","8"} give " bctypeid in(0,5,8)"; the leading 0 lets each id follow
     * a comma. The same condition filters rules and datasources, but processes are always loaded
     * in full. A non-numeric id throws NumberFormatException from Long.parseLong.
     */
    public Map findBcTypeMap(Set bctypeids){
        StringBuffer sql = new StringBuffer("select * from t_bctype ");
        StringBuffer condition = new StringBuffer("");
        if (bctypeids != null && bctypeids.size() > 0){
            sql.append("where");
            condition.append(" bctypeid in(").append(0);
            Iterator iter = bctypeids.iterator();
            while(iter.hasNext()){
                String bctypeid = (String)iter.next();
                condition.append(",");
                condition.append(Long.parseLong(bctypeid.trim()));
            }
            condition.append(")");
        }
        sql.append(condition);
        List arrBcTypes = executeQuery(sql.toString(), null, new BctypeDTO());
        Map hmProcess = this.findBcProcessMap(null);
        Map hmControlRule = this.findBcControlRuleMap(condition.toString());
        Map hmDatasource = this.findBcDatasourceMap(condition.toString());
        
        HashMap hmBcType = new HashMap();
        BctypeDTO dto = null;
        for (Iterator it = arrBcTypes.iterator(); it.hasNext();) {
            dto = (BctypeDTO) it.next();
            dto.setCtrl(controlTypeDAO.findCtrlTypeByPK(dto.getCtrltypeid()));
            dto.setBcprocess((BcProcessDTO)hmProcess.get(String.valueOf(dto.getBcprocessid())));
            dto.setControlrulelist((Set)hmControlRule.get(String.valueOf(dto.getBctypeid())));
            if (dto.getControlrulelist() == null)
                dto.setControlrulelist(new HashSet());
            
            dto.setDatasourcelist((Set)hmDatasource.get(String.valueOf(dto.getBctypeid())));
            if (dto.getDatasourcelist() == null)
                dto.setDatasourcelist(new HashSet());
            
            hmBcType.put(String.valueOf(dto.getBctypeid()), dto);
        }
        return hmBcType;
    }

    /**
     * Keys each process by String.valueOf(getId()); a later row with the same id replaces the
     * earlier one.
     */
    private Map findBcProcessMap(String condition){
        StringBuffer sql = new StringBuffer("select * from t_bcprocess ");
        if (condition != null && !condition.equals("")){
            sql.append(" where ");
            sql.append(condition);
        }
        List arrProcess = executeQuery(sql.toString(), null, new BcProcessDTO());
        Map hmProcess = new HashMap();
        BcProcessDTO bcProcess = null;
        for(Iterator iter = arrProcess.iterator(); iter.hasNext();){
            bcProcess = (BcProcessDTO)iter.next();
            hmProcess.put(String.valueOf(bcProcess.getId()), bcProcess);
        }
        return hmProcess;
    }
    
    /**
     * Groups rules into one HashSet per bc type id string; a non-blank condition is appended after
     * " where " unchanged.
     */
    private Map findBcControlRuleMap(String condition){
        StringBuffer sql = new StringBuffer("select * from t_bccontrolrule ");
        if (condition != null && !condition.equals("")){
            sql.append(" where ");
            sql.append(condition);
        }
        List arrControlRule = executeQuery(sql.toString(), null, new BcControlRuleDTO());
        Map hmControlRule = new HashMap();
        BcControlRuleDTO controlRule = null;
        for(Iterator iter = arrControlRule.iterator(); iter.hasNext();){
            controlRule = (BcControlRuleDTO)iter.next();
            if (hmControlRule.get(String.valueOf(controlRule.getBctypeid())) == null)
                hmControlRule.put(String.valueOf(controlRule.getBctypeid()), new HashSet());
            ((Set)hmControlRule.get(String.valueOf(controlRule.getBctypeid()))).add(controlRule);
        }
        return hmControlRule;
    }
    
    private Map findBcDatasourceMap(String condition){
        StringBuffer sql = new StringBuffer("select * from t_bcdatasource ");
        if (condition != null && !condition.equals("")){
            sql.append(" where ");
            sql.append(condition);
        }
        List arrDatasource = executeQuery(sql.toString(), null, new BcDatasourceDTO());
        Map hmDatasource = new HashMap();
        BcDatasourceDTO dataSource = null;
        for(Iterator iter = arrDatasource.iterator(); iter.hasNext();){
            dataSource = (BcDatasourceDTO)iter.next();
            // Each datasource gets its control account through controlTypeDAO, one call per row.
            dataSource.setCtrlaccount(controlTypeDAO.findCtrlAccountById(dataSource.getCtrlaccountid()));
            if (hmDatasource.get(String.valueOf(dataSource.getBctypeid())) == null)
                hmDatasource.put(String.valueOf(dataSource.getBctypeid()), new HashSet());
            ((Set)hmDatasource.get(String.valueOf(dataSource.getBctypeid()))).add(dataSource);
        }
        return hmDatasource;
    }


    /**
     * Returns a new list over the cached values in HashMap order; the DTOs in it are the cached
     * instances themselves.
     */
    public List findBctypes() {
        HashMap hmBcTypes = (HashMap)this.getCache().get(CACHE_KEY);
        if (hmBcTypes == null){
            this.loadBcType();
            hmBcTypes = (HashMap)this.getCache().get(CACHE_KEY);
        }
        return new ArrayList(hmBcTypes.values());
    }
    
    /**
     * Queries Hibernate directly and bypasses the cache.
     */
    public List findBcProcess() {
        return super.find("From BcProcessDTO");
    }
    
    /**
     * Returns null when no cached bc type has this id.
     */
    public BctypeDTO findBcTypeDTO(int id) {
        HashMap hmBcTypes = (HashMap)this.getCache().get(CACHE_KEY);
        if (hmBcTypes == null){
            this.loadBcType();
            hmBcTypes = (HashMap)this.getCache().get(CACHE_KEY);
        }
        return (BctypeDTO) hmBcTypes.get(String.valueOf(id));
    }

    /**
     * Notifies with action 3, for which this DAO's own updateCache does not rebuild the cache.
     */
    public void deleteBctypeCascade(List bctypeDTOs) {
        this.getHibernateTemplate().deleteAll(bctypeDTOs);
        super.notifyCacheRefresh(BctypeDTO.class, 3);
	}

    /**
     * Removes every control rule, datasource and standard info item row of this bctypeid before
     * the Hibernate update of the type itself, then notifies with action 2.
     */
    public BctypeDTO updateBcType(BctypeDTO bctypeDTO) {
        this.executeUpdate(new StringBuilder("delete from T_BcControlRule where bctypeid=")
                                    .append(bctypeDTO.getBctypeid()).toString(), null);
        this.executeUpdate(new StringBuilder("delete from T_BcDatasource where bctypeid=")
                                    .append(bctypeDTO.getBctypeid()).toString(), null);
        this.executeUpdate(new StringBuilder("delete from T_BCSTANDARDINFOITEM where bctypeid=")
                .append(bctypeDTO.getBctypeid()).toString(), null);
            
		this.getHibernateTemplate().update(bctypeDTO);
        super.notifyCacheRefresh(BctypeDTO.class, 2);
        return bctypeDTO;
    }

    /**
     * subHQL is appended after "where 1=1", so it must start with a connective such as " and ...";
     * an empty string returns all types.
     */
    public List getBcTypeList(String subHQL) {
        return this.getHibernateTemplate().find(
                new StringBuilder(" from BctypeDTO c where 1=1 ").append(subHQL).toString());
    }
    /**
     * Tests fragments by running them: the where clause through a one-row page of T_GLBdgCtrl,
     * then a non-blank order-by in a full select. Any failure becomes AppException "30046" with
     * the exception message under <ex> and the fragment under <sql>.
     */
    public void checkSql(String sWhere, String orderSQL) throws AppException {
		PaginationDTO page = new PaginationDTO();
		// Page 1 with one row keeps the probe to a single record.
		page.setCurrpage(1);
		page.setRows(1);
		try {
			super.findPageBySql(null, sWhere, page, "T_GLBdgCtrl", null, CtrlRecordDTO.class);
		} catch (Exception e) {
			HashMap errMap = new HashMap(2);
			errMap.put("<ex>", e.getMessage());
			errMap.put("<sql>", sWhere);
			throw new AppException("30046", errMap);
		}

        // A null or blank order-by skips the second check.
        if (orderSQL != null && orderSQL.trim().length() > 0){
            try {
    			super.executeQuery(new StringBuilder("select * from T_GLBdgCtrl t order by ")
    								.append(orderSQL).toString(), null);
            } catch (Exception e) {
    			HashMap errMap = new HashMap(2);
    			errMap.put("<ex>", e.getMessage());
    			errMap.put("<sql>", orderSQL);
    			throw new AppException("30046", errMap);
    		}
        }  
	}
    
    /**
     * Returns null, not an empty list, when no type links to mainBcTypeId; the id is boxed to
     * Integer to match the keys loadBcType stores.
     */
    public List findLinkBcType(int mainBcTypeId) throws AppException {
        HashMap hmBcTypes = (HashMap)this.getCache().get(CACHE_KEY_LINK_BCTYPE);
        if (hmBcTypes == null){
            this.loadBcType();
            hmBcTypes = (HashMap)this.getCache().get(CACHE_KEY_LINK_BCTYPE);
        }
        return (List)hmBcTypes.get(new Integer(mainBcTypeId));
    }

    /**
     * Set through the setter; every load path calls it, so it must be set before initCache or any
     * lookup.
     */
    private IControlTypeDAO controlTypeDAO;
    public IControlTypeDAO getControlTypeDAO() {
        return controlTypeDAO;
    }
    public void setControlTypeDAO(IControlTypeDAO controlTypeDAO) {
        this.controlTypeDAO = controlTypeDAO;
    }
}
