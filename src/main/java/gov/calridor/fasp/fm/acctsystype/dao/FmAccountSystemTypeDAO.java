/*
 * Serves accounting-system types, their data rules and their manage elements from the database,
 * partly through a shared cache obtained from getCache(). Type records and per-type rule lists sit
 * in two cached maps keyed by the type id as a String. Cached readers fill these maps lazily
 * through the synchronized loader the first time they find a map empty. Write methods persist
 * first and then refresh the cache entries for the ids they touched, so the reload sees the new
 * rows. Element queries, reference checks, table sync and the stored-procedure call run SQL
 * directly on the session's JDBC connection and bypass the cache.
 */
package gov.calridor.fasp.fm.acctsystype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 记帐体系类型数据操作类。<BR>
 */
public class FmAccountSystemTypeDAO extends CommonHibernateDAOSupport implements IFmAccountSystemTypeDAO { 

    //缓存名，唯一区分标识
    private static final String CACHE_FMACCTSYSTYPE_MAP="fm.FmAccountSystemTypeDTO.map";
    /**
     * Rule map: key is the type id as a String, value is the list of FmAcctSysTypeDataRuleDTO for
     * that type; a type with no rules gets no key.
     */
    private static final String CACHE_FMACCTSYSTYPEDATARULE_MAP="fm.FmAcctSysTypeDataRuleDTO.map";
    /**
     * Budget map holding the single key "budgetAcctSys"; it is written by loadBudgetAcctSysType.
     */
    private static final String CACHE_FMACCTSYSTYPE_BDG_MAP="fm.FmAccountSystemTypeBdgDTO.map";
    

    //装载账套记账体系类型
    private synchronized void loadFmAcctSysType()
    {
        // Returns at once when the type map is already filled, so later callers that lost the race
        // for this synchronized method do not query a second time.
        Map hmAcctSysTypes=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        if(!ValidateFmVoucherUtil.isNullOrEmpty(hmAcctSysTypes))
            return;
         // Goes through this class's find(String) overload. The code ordering from the query does
         // not survive once the rows are put into the HashMap, so readers of the map see hash
         // order.
         List acctSysTypes=find("from FmAccountSystemTypeDTO order by accsystypecode");
        
        // With no rows nothing is cached, so each later reader runs this loader and the query
        // again.
        if(acctSysTypes==null||acctSysTypes.isEmpty())
            return ;
        
        hmAcctSysTypes=new HashMap(); 
        String sId=null;
        FmAccountSystemTypeDTO acctSysType=null;
        for (Iterator ite = acctSysTypes.iterator(); ite.hasNext();) {
          acctSysType=(FmAccountSystemTypeDTO)ite.next();
           // The key is the id as a String, e.g. id 12 becomes "12"; every lookup in this class
           // converts with String.valueOf or +"" to match.
           sId=String.valueOf(acctSysType.getAcctsystypeid());
          
          hmAcctSysTypes.put(sId, acctSysType);
          // Rules are loaded inside the loop, before the type map itself is cached; a type whose
          // rule query returns nothing leaves no entry in the rule map.
          loadCacheFmAcctsystypeDataRuleById(acctSysType.getAcctsystypeid());//同时加载对应类型下的规则
         }
         //缓存所有记账体系类型
         getCache().put(CACHE_FMACCTSYSTYPE_MAP,hmAcctSysTypes);
         //加载预算的记账体系...
         loadBudgetAcctSysType();
    }
    
    //装载预算记账体系类型
    private synchronized void loadBudgetAcctSysType()
    {
         // Budget types are those whose isbudget is 1; this query runs each time the full loader
         // gets past its early returns.
         List budgetAcctSysTypes=super.find("from FmAccountSystemTypeDTO acctsystype where acctsystype.isbudget=1 order by accsystypecode");
        
        if(budgetAcctSysTypes==null||budgetAcctSysTypes.isEmpty())
            return ;
        
        HashMap cacheAcctSysTypeBdgMap=new HashMap();
         cacheAcctSysTypeBdgMap.put("budgetAcctSys",budgetAcctSysTypes);
         //缓存预算记账体系类型
         getCache().put(CACHE_FMACCTSYSTYPE_BDG_MAP,cacheAcctSysTypeBdgMap);
    }

    /**
     * <p>根据是否预算标志查询记账体系类型列表.<br>
     * </p>
     */
	public List findAcctSysTypeByIsBudget(int isbudget) {
		Map hmAcctSysTypes=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        // Lazy-load pattern shared by the cached readers: on an empty map run the loader, then
        // read the cache again.
        if (ValidateFmVoucherUtil.isNullOrEmpty(hmAcctSysTypes)) {
			loadFmAcctSysType();
			hmAcctSysTypes = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		}
             
        if(ValidateFmVoucherUtil.isNullOrEmpty(hmAcctSysTypes))
            return new ArrayList();
        String sId=null;
        FmAccountSystemTypeDTO fmAcctSysType=null;
        List arrFmAcctSysType=new ArrayList();
        for(Iterator it=hmAcctSysTypes.keySet().iterator();it.hasNext();) {
        	sId=(String)it.next();
        	fmAcctSysType=(FmAccountSystemTypeDTO)hmAcctSysTypes.get(sId);
        	// Example: isbudget 1 keeps only the types whose isbudget is 1, in the map's hash
        	// order; a value no type has gives an empty list.
        	if(isbudget==fmAcctSysType.getIsbudget()){
        		arrFmAcctSysType.add(fmAcctSysType);
        	}
        }
        
        return arrFmAcctSysType;
	}
    
    /**
     * <p>根据记账体系类型id查询记账体系详细信息.<br>
     * </p>
     * @service
     * @param id
     * @return
     */
    public FmAccountSystemTypeDTO find(int id){
        //信息初始化
        Map acctSysTypeMap=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        FmAccountSystemTypeDTO acctSysType=null;
        if(acctSysTypeMap==null||acctSysTypeMap.isEmpty())
        {
            loadFmAcctSysType();
            acctSysTypeMap=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        }
        
        // Returns null when no cached type has this id; the int is turned into its String key, so
        // id 5 is looked up as "5".
        acctSysType=(FmAccountSystemTypeDTO)acctSysTypeMap.get(String.valueOf(id));
        return acctSysType;
    }

	/**
	 * <p>获取所有记账体系类型的规则设置.<br>
	 * </p>
     * @service
	 * @return List 所有规则设置
	 */
	public List findAllAcctSysTypeRU(){
		List acctSysTypeDataRus = new ArrayList();
			
		// The rule map is checked on its own. If it is empty while the type map is already cached,
		// the loader returns at once and this method returns an empty list.
		Map hmCacheDataRule=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCacheDataRule)) {
			loadFmAcctSysType();
			hmCacheDataRule=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCacheDataRule)) {
			return acctSysTypeDataRus;
		}
		
		String sId = null;
		List rules = null;
		for (Iterator it = hmCacheDataRule.keySet().iterator(); it.hasNext();) {
			sId = (String) it.next();
			rules = (List) hmCacheDataRule.get(sId);
			// Flattens every type's rule list into one list; the order follows the map's key
			// order.
			acctSysTypeDataRus.addAll(rules);
		}

		return acctSysTypeDataRus;
	}
	
	
    /**
     * <p>获取所有记账体系类型的科目管理要素.<br>
     * </p>
     * @service
     * @return List 所有科目管理要素
     */
    public List findAllManageElement(){
        StringBuffer sql =new StringBuffer(200);
        sql.append(" SELECT A.ACCTSYSELEMENTID, A.ELEMENTCODE, C.SOURCEELEMENT,");
        sql.append(" A.ACCTSYSTYPEID, B.NAME AS ELEMENTNAME,C.ISCOA");
        sql.append(" FROM T_FMMANAGEELEMENT A, T_DICELEMENT B, T_GLCOLUMN C");
        // Joins each manage element to its GL column by code, and the column's source element to
        // the dictionary entry that supplies the name; only rows with a positive type id are kept.
        sql.append(" WHERE A.ACCTSYSTYPEID > 0");
        sql.append(" AND A.ELEMENTCODE = C.COLUMNCODE ");
        sql.append(" AND C.SOURCEELEMENT = B.ELEMENTCODE");
        
        // Each returned row is cast to a HashMap and turned into an FmManageElementDTO by
        // DTOUtil.HashMap2Object.
        List arrTmpFmManaElement=super.executeQuery(sql.toString(),null);
        //信息初始化
        FmManageElementDTO fmManaElement=null;
        List arrFmManaElement=new ArrayList();
        if(arrTmpFmManaElement!=null&&!arrTmpFmManaElement.isEmpty())
        {
            HashMap hmFmManaElement=null;
            Iterator ite=arrTmpFmManaElement.iterator();
            for(;ite.hasNext();)
            {
                hmFmManaElement=(HashMap)ite.next();
                fmManaElement = (FmManageElementDTO)DTOUtil.HashMap2Object(hmFmManaElement,
                                                FmManageElementDTO.class);
                arrFmManaElement.add(fmManaElement);
            }
            return arrFmManaElement;
        }
        
        // Returns null, not an empty list, when the query finds no rows, so callers must check for
        // null.
        return null;
    }
    /**
     * <p>获取所有记账体系类型的COA科目管理要素.<br>
     * </p>
     * @service
     * @return List 所有COA科目管理要素
     */
    public List findAllCoaManageElement(){
		// Same join as findAllManageElement, but filtered on the column's iscoa flag equal to 1
		// instead of on type id. Rows are mapped field by field rather than through DTOUtil.
		return executeFind(new HibernateCallback(){ 
				public Object doInHibernate(Session session) throws HibernateException, 
																	SQLException { 
					// The connection comes from the Hibernate session and is not closed here; only
					// the statement and the result set are.
					Connection conn = session.connection(); 
					
					StringBuffer sb = new StringBuffer();
					sb.append("select a.acctsyselementid, a.elementcode, ");
					sb.append(" c.sourceelement,a.acctsystypeid,");
					sb.append("  b.name as elementname, c.iscoa");
					sb.append(" from t_fmmanageelement a, t_dicelement b,");
					sb.append(" t_glcolumn c");
					sb.append(" where c.iscoa = 1  ");
					sb.append(" and a.elementcode = c.columncode ");
					sb.append(" and c.sourceelement= b.elementcode");

					PreparedStatement ps = conn.prepareStatement(sb.toString()); 
							
					ResultSet rs = ps.executeQuery(); 
					 
					List result = new ArrayList(); 
					while(rs.next()){
						FmManageElementDTO dto = new FmManageElementDTO();
						dto.setAcctsyselementid(rs.getInt("acctsyselementid"));
						dto.setAcctsystypeid(rs.getInt("acctsystypeid"));
						dto.setElementcode(rs.getString("elementcode"));
						// elementname is the alias given to the dictionary name B.NAME in the
						// select list.
						dto.setElementname(rs.getString("elementname"));
						dto.setIscoa(rs.getInt("iscoa"));
						dto.setSourceelement(rs.getString("sourceelement"));
						result.add(dto);
					}
					
					 
					rs.close(); 
					ps.close(); 
				 
					return result; 
				} 
			});
    }

    /**
     * <p>删除记账体系类型的规则.<br>
     * </p>
     * @service
     * @param dataRule
     *            <class>gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO</class>
     */
    public void deleteFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO dataRule){
       
      // The delete comes first so that the refresh below queries the rules without this one;
      // getAcctsystype() must be non-null.
      super.delete(dataRule);
      refreshFmAcctsystypeDataRuleById(dataRule.getAcctsystype().getAcctsystypeid());//同时刷新缓存
   
    }

    /**
     * <p>增加记账体系类型的规则.<br>
     * </p>
     * @service
     * @param dataRule
     *            <class>gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO</class>
     */
    public void createFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO dataRule){
    
        // The save comes first so that the refresh below reloads this type's rule list from the
        // database with the new rule included.
        super.save(dataRule);
        refreshFmAcctsystypeDataRuleById(dataRule.getAcctsystype().getAcctsystypeid());//同时刷新缓存
      
    }
    
    
    /**
     * Runs an HQL string with no parameters through Spring's HibernateTemplate.
     */
    public List find(String queryString){
        return this.getHibernateTemplate().find(queryString);
    }
    
    
    
    /**
     * <p>根据数据权限过滤条件查询记账体系类型列表.<br>
     * </p>
     * @param filter
     *            过滤条件
     * @return List
     * @throws AppException
     */
    public List findAccSysTypeByDataPurview(final String filter) throws AppException {
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
        		StringBuffer sql = new StringBuffer();
        		sql.append("SELECT * FROM t_fmaccountsystemtype  WHERE ");
        		// The filter is placed verbatim after WHERE, so it must be a complete, non-empty
        		// SQL condition on t_fmaccountsystemtype columns. The results are neither cached
        		// nor managed by Hibernate.
        		sql.append(filter);
        		sql.append(" ORDER BY accsystypecode");
        		ArrayList acctsystypes = new ArrayList();
        		// jdbc 连接串
        		Connection conn = session.connection();
        		// 根据创建的sql,生成一个sql 查询命令
        		PreparedStatement pstmt = conn.prepareStatement(sql.toString());
        		// 获取sql 执行后的结果集resultset
        		ResultSet rs = pstmt.executeQuery();
        		FmAccountSystemTypeDTO acctsystype = null;

        		// 成功，再将记录添加到一个集合里边
        		while (rs.next()) {
        			// newFmAccountSysType reads fixed column names, so the SELECT * must return
        			// all of them.
        			acctsystype = newFmAccountSysType(rs);
        			acctsystypes.add(acctsystype);
        		}
        		// 记录查询完毕，关闭
        		rs.close();
        		// 将准备声明关闭
        		pstmt.close();
                return acctsystypes;
            }
        });
    }
    

    /**
     * <p>刷新账套的记账体系类型信息.<br>
     * </p>
     * @param acctSysType
     * @return
     * @throws AppException
     */
    public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException{
        
        Map acctSysTypeMap=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        if(acctSysTypeMap==null||acctSysTypeMap.isEmpty())
        {
            loadFmAcctSysType();
            acctSysTypeMap=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        }
        
        // Only the argument's id is read. The result is the cached instance with that id, or null
        // when none is cached, never the argument itself.
        return (FmAccountSystemTypeDTO)acctSysTypeMap.get(String.valueOf(acctSysType.getAcctsystypeid()));
    }
    
    
    /**
     * <p>在账套所关联的记账体系类型下的规则中查找指定规则.<br>
     * </p>
     * @param acctDataRule
     *            <class>gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO</class>
     * @return <class>gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO</class>
     *         找到则返回，否则返回null
     */
    public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctDataRule){
                
        Map acctSysDataRus=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        if(acctSysDataRus==null||acctSysDataRus.isEmpty())
        {
            loadFmAcctSysType();
            acctSysDataRus=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        }
        
        if(acctSysDataRus==null)
            return null;
        // The +"" key matches the String.valueOf keys used by the loader, e.g. type 4 is looked up
        // as "4".
        List dataRules=(List)acctSysDataRus.get(acctDataRule.getAcctsystype().getAcctsystypeid()+"");
        if(ValidateFmVoucherUtil.isNullOrEmpty(dataRules))
            return null;
        FmAcctSysTypeDataRuleDTO dataRule=null;
        for(Iterator it=dataRules.iterator();it.hasNext();)
        {
            dataRule=(FmAcctSysTypeDataRuleDTO)it.next();
            // Searches only the list of the rule's own type and returns the first rule whose rule
            // id matches.
            if(dataRule.getAcctsystyperuleid()==acctDataRule.getAcctsystyperuleid())
                return dataRule;
        }
        
        return null;
    }
    
    /**
     * <p>根据记账体系类型和inandexp标志获取记账体系类型下的规则.<br>
     * </p>
     * @param acctSysTypeid
     *            <class>int</class>记账体系类型id
     * @param inAndExp
     *            <class>int</class>inandexp标志
     * @return List 所有符合规则的记录
     */
    public List findFmAcctSysTypeDataRule(int acctSysTypeid,int inAndExp){
        Map hmFmAcctSysDataRule=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        if(hmFmAcctSysDataRule==null||hmFmAcctSysDataRule.isEmpty())
        {
            loadFmAcctSysType();
            hmFmAcctSysDataRule=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        }
        
        if(hmFmAcctSysDataRule==null||hmFmAcctSysDataRule.isEmpty())
            return new ArrayList();
        
        List fmAcctSysTypeDataRuleDTOs=new ArrayList();
        int currFmAcctSysTypeId=0;
        int currInAndExp=0;
        //从缓存中获取所有规则
        List dataRules=(List)hmFmAcctSysDataRule.get(String.valueOf(acctSysTypeid));
        if(ValidateFmVoucherUtil.isNullOrEmpty(dataRules))
            return fmAcctSysTypeDataRuleDTOs;
            
        FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRuleDTO=null;
        //遍历出所需要的规则
        for(Iterator it=dataRules.iterator();it.hasNext();)
        {
            fmAcctSysTypeDataRuleDTO=(FmAcctSysTypeDataRuleDTO)it.next();
            currFmAcctSysTypeId=fmAcctSysTypeDataRuleDTO.getAcctsystype().getAcctsystypeid();
            currInAndExp=fmAcctSysTypeDataRuleDTO.getInandexp();
            // The type test repeats the map key, so in practice the inandexp flag does the
            // selecting. Example: type 3 with rules of inandexp 0, 1, 1 and inAndExp 1 gives the
            // two rules with flag 1.
            if(currFmAcctSysTypeId==acctSysTypeid&&currInAndExp==inAndExp)//记账体系类型和标志都满足
                fmAcctSysTypeDataRuleDTOs.add(fmAcctSysTypeDataRuleDTO);
        }
        return fmAcctSysTypeDataRuleDTOs;
    }
    

    /**
     * <p>查询账套的所有记账体系类型信息.<br>
     * </p>
     * @return List<class>gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO</class>
     */
    public List findAllAcctSysType(){
         Map hmAcctSysTypes=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        if(ValidateFmVoucherUtil.isNullOrEmpty(hmAcctSysTypes))
		{
        	loadFmAcctSysType();
        	hmAcctSysTypes=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		}
        
        if(ValidateFmVoucherUtil.isNullOrEmpty(hmAcctSysTypes))
            return new ArrayList();
        else {
            // Returns a new list over the cached values, so changing the list leaves the cache map
            // alone; the elements are still the cached DTOs.
            return new ArrayList(hmAcctSysTypes.values());
        }
       
    }
    
    /**
     * <p>删除记账体系类型的科目管理要素列表.<br>
     * </p>
     * @param entities
     */
    public void deleteFmAcctsystypeManaEles(Collection entities){
       // Deletes through Hibernate only; neither cached map is touched here.
       super.deleteAll(entities);
    }
    
    
    /**
     * <p>根据记账体系类型查询记账体系类型所对应的科目管理要素列表.<br>
     * </p>
     * @param acctsystypeid
     *            <class>int</class>记账体系类型id
     * @return List 所有科目管理要素
     */
    public List getManaElement(int acctsystypeid)
            throws AppException{
        Map map=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        if(ValidateFmVoucherUtil.isNullOrEmpty(map))
        {
            loadFmAcctSysType();
            map=(Map)getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        }
        
        if(ValidateFmVoucherUtil.isNullOrEmpty(map))
            return new ArrayList();
        
        FmAccountSystemTypeDTO acctSysType=(FmAccountSystemTypeDTO)map.get(String.valueOf(acctsystypeid));
        if(acctSysType==null)
            return new ArrayList();
        
        Set elements=acctSysType.getElementset();
        if(ValidateFmVoucherUtil.isNullOrEmpty(elements))
            return new ArrayList();
        
        // Copies the cached type's element set into a list; an unknown id or an empty set gives an
        // empty list.
        return new ArrayList(acctSysType.getElementset());
    }
    
    /**
     * <p>保存或更新多条FM账套记账体系信息.<br>
     * </p>
     * @param acctSysTypes
     * <class>java.util.List</class>
     */
    public void saveFmAcctsystypes(List acctSysTypes){
        // Each saved type is then refreshed in mode 0, which removes its cached entry and reloads
        // it by id. The flush at the end sends pending SQL after those reloads.
        super.saveOrUpdateAll(acctSysTypes);
        if (ValidateFmVoucherUtil.isNullOrEmpty(acctSysTypes)) {
			return;
		}
        
        FmAccountSystemTypeDTO acctsystype=null;
        for(Iterator it=acctSysTypes.iterator();it.hasNext();) {
            acctsystype=(FmAccountSystemTypeDTO)it.next();
            //刷新缓存
            refreshFmAccountsystypeById(acctsystype.getAcctsystypeid(),0);
        }
        
       super.flush();
    }
    
    /**
     * <p>将账套记账体系类型数据同步到帐套记帐体系表中.<br>
     * </p>
     */
    public void saveFmAcctsystypesTable(){
    	
    	executeFind(new HibernateCallback(){ 
			public Object doInHibernate(Session session) throws HibernateException, 
																SQLException { 
				Connection conn = session.connection(); 
				// Inserts one row for each type missing from t_fmacctsystemtypetable, copying its
				// two history table names. NOT EXISTS skips types already present, so running it
				// again adds only new types.
				String sInsert="insert into t_fmacctsystemtypetable(acctsystypeid,historyvchtable,historyrectable)";
				sInsert+=" select t1.acctsystypeid,t1.historyvchtable,t1.historyrectable from t_fmaccountsystemtype t1";
				sInsert+=" where not exists (select * from t_fmacctsystemtypetable t2 where t2.acctsystypeid=t1.acctsystypeid)";
				
				PreparedStatement ps = conn.prepareStatement(sInsert); 
				
				ps.execute(); 
				 
				 
				ps.close(); 
			 
				// Nothing is returned; only the insert's side effect matters.
				return null; 
			} 
		});
    }
    
    
    /**
	 * <p>删除账盒记账体系.<br>
	 * </p>
	 * 
	 * @param acctsystypes
	 * @throws AppException 
	 */
    public void deleteAcctSysTypes(List acctsystypes) throws AppException{
        //从数据库中删除已保存的待删除记账体系类型
	    super.deleteAll(acctsystypes);
	    // After the database delete, each id is removed from the cached type map in mode 1,
	    // without any reload.
	    if(ValidateFmVoucherUtil.isNullOrEmpty(acctsystypes)) {
			return;
		}
	    
	    FmAccountSystemTypeDTO acctsystype= null;
        //从缓存中移除
        for(Iterator it=acctsystypes.iterator();it.hasNext();)
        {
            acctsystype= (FmAccountSystemTypeDTO)it.next();
            refreshFmAccountsystypeById(acctsystype.getAcctsystypeid(),1);
        }
    }
    

    /**
     * 根据所属系统获取该系统的账盒记账体系.
     * @param systemCode
     * @return
     * @throws AppException
     */
    public List findAccountSystemTypeBySystemCode(String systemCode) throws AppException{
		StringBuffer buffer = new StringBuffer();
		
		// The EXISTS subquery returns each type at most once, even when several report types with
		// this system code point to it.
		buffer.append("from FmAccountSystemTypeDTO f where exists (from ReportTypeDTO r where r.systemcode = :systemCode");
		buffer.append(" and f.acctsystypeid = r.acctsystypeid )");
		
		String sql = buffer.toString();
        // The system code is bound as the named parameter rather than concatenated.
        return findByNamedParam(sql, "systemCode", systemCode);
    }
    
    /**
     * 检查记账体系是否被帐套引用.
     * @param acctSysTypeId
     * @return
     */
    public boolean checkFmAccountRefFmAcctSysType(final int acctSysTypeId){
    	// The callback yields "yes" when at least one row exists and an empty string otherwise;
    	// the test below turns this into a boolean.
    	String isRef=(String)execute(new HibernateCallback(){ 
        	public Object doInHibernate(Session session) throws HibernateException, SQLException {
        	    String sql = "SELECT * FROM T_FMACCOUNT  WHERE ACCTSYSTYPEID =?";          
                // jdbc 连接串              
                Connection conn = session.connection();    
                // 根据创建的sql,生成一个sql 查询命令
                PreparedStatement pstmt = conn.prepareStatement(sql);  
                pstmt.setInt(1, acctSysTypeId);
                // 获取sql 执行后的结果集resultset   
                ResultSet rs = pstmt.executeQuery(); 
               
                String isRef="";
                // Only the first row is checked, since any row proves a reference.
                if (rs.next()){                    
                	isRef="yes";
                }
                
                //记录查询完毕，关闭
                rs.close();
                //将准备声明关闭
                pstmt.close();
                return isRef;
        	}
        });
    	
    	// An empty string gives false.
    	if(isRef.equalsIgnoreCase("yes")){
    		return true;
    	}
    	return false;
    }
    

    /**
     * 检查记账体系是否被报表类型引用
     * @param acctSysTypeId
     * @return
     */
    public boolean checkFmRptTypeRefFmAcctSysType(final int acctSysTypeId){
    	// Same check as checkFmAccountRefFmAcctSysType, run against t_rpttype.
    	String isRef=(String)execute(new HibernateCallback(){ 
        	public Object doInHibernate(Session session) throws HibernateException, SQLException {
        	    String sql = "SELECT * FROM t_rpttype  WHERE acctsystypeid =?";          
                // jdbc 连接串              
                Connection conn = session.connection();    
                // 根据创建的sql,生成一个sql 查询命令
                PreparedStatement pstmt = conn.prepareStatement(sql);  
                pstmt.setInt(1, acctSysTypeId);
                // 获取sql 执行后的结果集resultset   
                ResultSet rs = pstmt.executeQuery(); 
               
                String isRef="";
                if (rs.next()){                    
                	isRef="yes";
                }
                
                //记录查询完毕，关闭
                rs.close();
                //将准备声明关闭
                pstmt.close();
                return isRef;
        	}
        });
    	
    	if(isRef.equalsIgnoreCase("yes")){
    		return true;
    	}
    	return false;
    }
    
    
    
    
    /**
     * Builds a DTO from the current row of a result set over t_fmaccountsystemtype; the caller
     * must already have moved to the row with next.
     */
    private FmAccountSystemTypeDTO newFmAccountSysType(ResultSet rs) 
    						  throws SQLException {
    	FmAccountSystemTypeDTO acctsystype = new FmAccountSystemTypeDTO();
        acctsystype.setAcctsystypeid(rs.getInt("acctsystypeid"));
        acctsystype.setAccsystypecode(rs.getString("accsystypecode"));
        acctsystype.setAccsystypespec(rs.getString("accsystypespec"));
        acctsystype.setIsbudget(rs.getInt("isbudget"));
        acctsystype.setStarttermno(rs.getInt("starttermno"));
        acctsystype.setEndtermno(rs.getInt("endtermno"));
        acctsystype.setCurrenttermno(rs.getInt("currenttermno"));
        acctsystype.setAcctdirector(rs.getString("acctdirector"));
        acctsystype.setRemark(rs.getString("remark"));
        acctsystype.setHistoryvchtable(rs.getString("historyvchtable"));
        acctsystype.setHistoryrectable(rs.getString("historyrectable"));
        acctsystype.setStartflag(rs.getInt("startflag"));
        acctsystype.setTimestamp(rs.getLong("timestamp"));
        acctsystype.setVchnobycls(rs.getInt("vchnobycls"));
        acctsystype.setCodeformat(rs.getString("codeformat"));
        acctsystype.setCurracctdate(rs.getString("curracctdate"));
        // JDBC getInt returns 0 for SQL NULL, so curracctyear is a non-null Integer that is 0 when
        // the column is unset.
        acctsystype.setCurracctyear(new Integer(rs.getInt("curracctyear")));
        acctsystype.setGuid(rs.getString("guid"));
        acctsystype.setIsyearover(rs.getInt("isyearover"));
        return acctsystype;
    }
    /**
     * <p>刷新记账体系类型所关联的缓存.<br>
     * </p>
     * @param acctsystypeid
     * @param type 1为删除操作，否则从数据库重新加载
     */
    private void refreshFmAccountsystypeById(int acctsystypeid,int type) {
		Map hmCache = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);

		String sId = String.valueOf(acctsystypeid);
		// When nothing is cached yet, nothing is stored, because the next reader runs the full
		// loader anyway.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCache)) {
			// 缓存尚未加载时不单独放值，由下次查询整体加载
			return;
		} else {
			FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO) hmCache.get(sId);
			if (acctsystype != null){
				hmCache.remove(sId);
			}
			// Mode 1 means delete: the entry stays removed and the database is not read.
			if (type == 1)//删除操作
				return;
		}

		// 从数据库中加载值
		FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO) get(FmAccountSystemTypeDTO.class,
				new Integer(acctsystypeid));

		// Stores the row loaded by id and writes the map back. Example: refresh(9, 0) removes "9",
		// loads type 9 and puts it back under "9".
		hmCache.put(sId, acctsystype);
		// 往缓存中放值
		getCache().put(CACHE_FMACCTSYSTYPE_MAP, hmCache);
		
    }
    
    /**
     * <p>刷新记账体系类型下的规则所对应的缓存.<br>
     * </p>
     * @param acctsystypeid
     *            记账体系类型id
     */
    private void refreshFmAcctsystypeDataRuleById(int acctsystypeid) {
        //从缓存中获取值
        Map hmCache=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        
        String sId=String.valueOf(acctsystypeid);
        // Rules cached for this type are dropped so that the loader below queries again; otherwise
        // it would skip a type that already has a non-empty list.
        if(ValidateFmVoucherUtil.isNullOrEmpty(hmCache))
            hmCache=new HashMap();
        else{
            List dataRules=(List)hmCache.get(sId);
            if(!ValidateFmVoucherUtil.isNullOrEmpty(dataRules)){
                hmCache.remove(sId);
            } 
        }
        
        // The loader reads the cache again itself; the map created above when the cache is empty
        // is not handed to it.
        loadCacheFmAcctsystypeDataRuleById(acctsystypeid);
        
	}

    
    /**
     * Loads one type's rules into the rule map, unless a non-empty list is already cached for that
     * type.
     */
    private void loadCacheFmAcctsystypeDataRuleById(int acctsystypeid){
        //从缓存中获取值
        Map hmCache=(Map)getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        
        // 与查询时使用的键保持一致
        String sId = String.valueOf(acctsystypeid);
        if(ValidateFmVoucherUtil.isNullOrEmpty(hmCache))
            hmCache=new HashMap();
        else{
            List dataRules = (List) hmCache.get(sId);
            if (!ValidateFmVoucherUtil.isNullOrEmpty(dataRules)) {
				// An existing non-empty list means no query is made; this is why refresh has to
				// remove the key first.
				return;
			}
        }
        
        StringBuffer hql =new StringBuffer(150);
        hql.append("from FmAcctSysTypeDataRuleDTO ra  ");
        hql.append(" where ra.acctsystype.acctsystypeid=");
        hql.append(":id");
      
        //从数据库中加载值
        List dataRules=findByNamedParam(hql.toString(),"id",new Integer(acctsystypeid));
        // An empty result stores nothing, so a type without rules has no key, and readers treat
        // that like an empty list.
        if(!ValidateFmVoucherUtil.isNullOrEmpty(dataRules))
        {
            hmCache.put(sId,dataRules);
            
            getCache().put(CACHE_FMACCTSYSTYPEDATARULE_MAP,hmCache);
        }
    }
    
    /**
	 * <p>修改记账体系类型信息.<br>
	 * </p>
	 * 
	 * @param acctsystype
     * @return FmAccountSystemTypeDTO 账套记账体系信息
	 */
	public FmAccountSystemTypeDTO updateFmAcctsystype(FmAccountSystemTypeDTO acctsystype) {
          // The update comes first so that the refresh in mode 0 reloads the changed row; the
          // argument itself is returned.
          update(acctsystype);
          refreshFmAccountsystypeById(acctsystype.getAcctsystypeid(),0);
          return acctsystype;
	 
	}
	
	  /**
     * <p>根据记账体系类型id查询COA科目管理要素.<br>
     * </p>
     * @return List<class>gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO</class>
     */
    public List findCOAElementByAcctsystypeid(final int acctsystypeid){
        // Same COA join as findAllCoaManageElement, restricted to one type by the bound parameter.
        return (List)execute(new HibernateCallback(){ 
            public Object doInHibernate(Session session) throws HibernateException,SQLException {
                
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT A.ACCTSYSELEMENTID,");
                sql.append("       A.ELEMENTCODE,");
                sql.append("       C.SOURCEELEMENT,");
                sql.append("       A.ACCTSYSTYPEID,");
                sql.append("       B.NAME AS ELEMENTNAME,");
                sql.append("       c.elementname NAME,");
                sql.append("       C.ISCOA");
                sql.append("  FROM T_FMMANAGEELEMENT A, ");
                sql.append(" T_DICELEMENT B, T_GLCOLUMN C");
                sql.append(" WHERE C.ISCOA = 1");
                sql.append("    AND A.ELEMENTCODE = C.COLUMNCODE");
                sql.append("   AND C.SOURCEELEMENT = B.ELEMENTCODE");
                sql.append("   AND a.acctsystypeid =?");
                // jdbc 连接串     
                Connection conn = session.connection();         
                // 根据创建的sql,生成一个sql 查询命令
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());   
                pstmt.setInt(1, acctsystypeid);
                
                // 获取sql 执行后的结果集resultset   
                ResultSet rs = pstmt.executeQuery(); 
                
                List result = new ArrayList();
                //成功，再将记录添加到一个集合里边
                while (rs.next()){
                	FmManageElementDTO dto = new FmManageElementDTO(); 
					dto.setAcctsyselementid(rs.getInt("acctsyselementid")); 
					dto.setAcctsystypeid(rs.getInt("acctsystypeid")); 
					dto.setElementcode(rs.getString("elementcode")); 
					// Reads the ELEMENTNAME alias, the dictionary name B.NAME.
					dto.setElementname(rs.getString("elementname")); 
					dto.setIscoa(rs.getInt("iscoa")); 
					dto.setSourceelement(rs.getString("sourceelement")); 
					result.add(dto); 
                }
                //记录查询完毕，关闭
                rs.close();
                //将准备声明关闭
                pstmt.close();
                return result;
            }
        });
    }
    
	/**
	 * Calls the stored procedure PKG_RptBatchProc.SetRptFuncRightForAcctSys, passing both strings
	 * unchanged; their format is set by the procedure.
	 */
	public void UpdateRptFuncRight(String sAcctSysTypes, String sCtrlRights)
			throws AppException {
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{ call PKG_RptBatchProc.SetRptFuncRightForAcctSys(?,?) }";
		
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setString(1, sAcctSysTypes);
			proc.setString(2, sCtrlRights);

			proc.executeUpdate();
		} catch (Exception e) {
			// Any failure while preparing or executing the call is rethrown as AppException
			// carrying the driver's message; a failure while closing in the finally block is
			// rethrown the same way.
			throw new AppException("101006", e.getMessage(), "存储过程执行失败");
		} finally {
			try {
				proc.close();
			} catch (SQLException e) {
				throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
			}
		}

	}

}
