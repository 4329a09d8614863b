/*
 * Stores and reads set-value rules (SetValDTO) through Hibernate and keeps two entries in the
 * shared cache. SETRULE holds every rule keyed by its id string and is loaded lazily from the
 * database. CACHE_KEY_RULES holds, per voucher type id string, a prepared list of runtime rules
 * built by loadRulesByVchType. Create, update and delete each end with refreshCache, which drops
 * both entries so the next read rebuilds them. Runtime preparation clones each rule and its scope
 * rule and rewrites their element codes into lowercase column names of the voucher type's table. A
 * few lookups use plain JDBC on the Hibernate session's connection.
 */
package gov.calridor.fasp.pa.setrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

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
 * 
 * <p>Title: 定值规则DAO实现</p>
 *
 */
public class SetRuleDAO  extends CommonHibernateDAOSupport
    implements ISetRuleDAO
{
    /**
     * Cache key for the map of all SetValDTO objects, keyed by String.valueOf(setvalid).
     */
    private static final String SETRULE =
        "fasp.pa.setval";
	/**
	 * Cache key for the per-voucher-type map of prepared runtime rule lists.
	 */
	private static final String CACHE_KEY_RULES = "pa.CACHE_KEY_RULES";
	
	private IVoucherTypeBPO vchTypeBPO;
	private IScopeRuleCfgService scopeRuleCfg;
	private IRuFieldDAO ruFieldDAO;

    /**
     * The method is synchronized and rechecks the cache first, so callers that both saw a missing
     * map trigger only one query. With no rows an empty map is cached, and later calls return at
     * the null check without querying again.
     */
    @SuppressWarnings("unchecked")
	private synchronized void loadAllSetRule()
    {
        Map hmSetRule = (Map) getCache().get(SETRULE);
        if (hmSetRule != null)
          return;
        List arrSetRule = super.find("from SetValDTO");
        hmSetRule = new HashMap();
        if (arrSetRule != null && !arrSetRule.isEmpty())
        {
        	for (Iterator it = arrSetRule.iterator(); it.hasNext();)
        	{
        		SetValDTO setval = (SetValDTO) it.next();
        		// The key is the id concatenated with an empty string, e.g. setvalid 12 becomes
        		// "12", which is the same form findSetVal looks up.
        		hmSetRule.put(setval.getSetvalid()+"", setval);
        	}
        	
        }

        getCache().put(SETRULE, hmSetRule);
    }

    @SuppressWarnings("unchecked")
	private synchronized void refreshCache()
    {
    	// Both cache entries are removed together because the per-voucher-type runtime lists are
    	// derived from the SETRULE rules.
    	getCache().remove(SETRULE);
    	getCache().remove(CACHE_KEY_RULES);
    }

	public SetValDTO createSetVal(SetValDTO val)
	throws AppException
	{
		// The save happens first so that the rule's setvalid is available before it is copied into
		// the items.
		saveOrUpdate(val);
		Set hsItemVal = val.getItemlist();
		for (Iterator it = hsItemVal.iterator(); it.hasNext(); )
		{
			SetValItemDTO itemVal = (SetValItemDTO) it.next();
			// Only items whose setvalid is null or 0 take the parent's id. For example, with a
			// saved id of 35, an item holding 0 becomes 35, while an item already holding 7 keeps
			// 7.
			if (itemVal.getSetvalid()==null || itemVal.getSetvalid().intValue() == 0)
				itemVal.setSetvalid(new Integer(val.getSetvalid()));
		}
		refreshCache();
		return val;
	}

	public void deleteSetVal(SetValDTO val) throws AppException
	{
		delete(val);
        // After the rule is deleted, a separate query removes every item row left with no
        // setvalid.
        String queryString = "from SetValItemDTO where setvalid is null";
        List list = find(queryString);
        if (list!=null && !list.isEmpty())
            deleteAll(list);
		refreshCache();
	}

    public List findSetValByVchTypeID(int vchtypeid)
    {
    	Map hmSetVal = (Map) getCache().get(SETRULE);
    	if (hmSetVal == null || hmSetVal.isEmpty())
    	{
            loadAllSetRule();
    		hmSetVal = (Map) getCache().get(SETRULE);
    	}
    	// This copy is never null. The method returns null only when the cached map has no rules
    	// at all, and an empty list when rules exist but none match vchtypeid.
    	List arrTmp = new ArrayList(hmSetVal.values());

    	if (arrTmp != null && !arrTmp.isEmpty())
        {
	        List arrSetRule = new ArrayList();
	        SetValDTO setval;
	    	for (Iterator it = arrTmp.iterator(); it.hasNext();)
	    	{
	    		setval = (SetValDTO) it.next();
	    		if (setval.getVchtypeid() == vchtypeid )
	    			arrSetRule.add(setval);
	    	}
	    	
	    	return arrSetRule;
        }
        
        
    	
    	return null;
    }

	public SetValDTO findSetVal(SetValDTO val)
    throws AppException
	{
    	Map hmSetVal = (Map) getCache().get(SETRULE);
    	if (hmSetVal == null || hmSetVal.isEmpty())
    	{
            loadAllSetRule();
    		hmSetVal = (Map) getCache().get(SETRULE);
    	}
    	// The lookup uses only val's setvalid, turned into the same string key used when loading.
    	return (SetValDTO) hmSetVal.get(val.getSetvalid() + "");
	}
    

    public SetValDTO findSetValById(int setvalid)
    throws AppException
    {
        // This lookup goes to Hibernate directly and does not read the SETRULE cache.
        return (SetValDTO) get(SetValDTO.class, new Integer(setvalid),null);
    }
    
    public SetValDTO updateSetVal(SetValDTO val)
    throws AppException
	{
    	super.update(val);
        // As in deleteSetVal, item rows without a setvalid are removed after the update and before
        // the cache is cleared.
        String queryString = "from SetValItemDTO where setvalid is null";
        List list = find(queryString);
        if (list!=null && !list.isEmpty())
            getHibernateTemplate().deleteAll(list);
    	refreshCache();
    	return val;
	}
    
    public List findAllSetVal()
    {
    	Map hmSetVal = (Map) getCache().get(SETRULE);
    	if (hmSetVal == null || hmSetVal.isEmpty())
    	{
            loadAllSetRule();
    		hmSetVal = (Map) getCache().get(SETRULE);
    	}
    	// A new list is returned, but the DTOs in it are the instances held in the cached map.
    	return new ArrayList(hmSetVal.values());
    }

    public List findSetValBySQL(String filter)
    {
        StringBuffer sql = new StringBuffer("SELECT * FROM t_pasetval val");
        // The filter is appended as-is after WHERE, and a null or empty filter selects all rows.
        // Each row comes back as a HashMap and is converted through DTOUtil. The method returns
        // null when no rows are found.
        if (filter != null && !"".equals(filter))
        {
        	sql.append(" WHERE ");
        	sql.append(filter);
        }
        List arrSetVal = super.executeQuery(sql.toString(), null);
        if (arrSetVal != null && !arrSetVal.isEmpty())
        {
	        List rSetVal = new ArrayList();
	        for (Iterator it = arrSetVal.iterator(); it.hasNext(); )
	        {
	            HashMap hmSetVal = (HashMap) it.next();
	            SetValDTO setval = (SetValDTO) DTOUtil.HashMap2Object(hmSetVal, SetValDTO.class);
	            rSetVal.add(setval);
	        }
	        return rSetVal;
        }
    	return null;
    }
	/**
	 * 定值关联作用规则编码
	 * @param setvalId 定值规则
	 * @return 作用规则编码
	 */
	public int findSetValRuleScopeId(final int setvalId)
	{
		Integer scopeid = (Integer)execute(new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	// The value stays 0 when no row matches setvalId, and only the first row is read.
		    	Integer tmpScopeID = new Integer(0);
		    	String sql = "SELECT a.scoperuleid FROM t_pasetval a WHERE a.setvalid=?";
		        Connection conn = session.connection();
		        PreparedStatement pstmt = conn.prepareStatement(sql);
		        pstmt.setInt(1,setvalId);
		        ResultSet rs = pstmt.executeQuery();
		        if (rs.next()) 
		        {
		        	tmpScopeID = new Integer(rs.getInt("scoperuleid"));
		        }
		        rs.close();
		        pstmt.close();
		        return tmpScopeID;
		    }
		});
		return scopeid.intValue();
	}
	
	/**
	 * 通过作用规则编码，查找出所有的规则中元素编码（T_RUSCOPEITEM中的ELEMENTCODE）
	 * @param scopeRuleId 作用规则编码
	 * @return
	 */
	public List findScopeElementCode(final int scopeRuleId)
	{
		return (List) execute(new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	List arrScopeElementCode = new ArrayList();
		    	StringBuffer sql = new StringBuffer(1000);
		    	// The EXISTS subquery keeps only the t_ruscopeitem rows reachable from the given
		    	// main rule through its sub rules. One code is added per matching row, so the same
		    	// code can appear more than once.
		    	sql.append("SELECT elementcode FROM t_ruscopeitem r1 WHERE EXISTS (");
		    	sql.append(" SELECT c.elementcode from t_ruscopemain a,t_ruscopesub b,");
		    	sql.append(" t_ruscopeitem c");
		    	sql.append(" WHERE b.scoperuleid=a.scoperuleid AND");
		    	sql.append(" c.scopesubid = b.scopesubid AND");
		    	sql.append(" r1.scopeitemid=c.scopeitemid AND");
		    	sql.append(" a.scoperuleid=?)");

		        Connection conn = session.connection();
		        PreparedStatement pstmt = conn.prepareStatement(sql.toString());
		        pstmt.setInt(1,scopeRuleId);
		        ResultSet rs = pstmt.executeQuery();
		        while (rs.next()) 
		        {
		        	String elementCode = rs.getString(1);
		        	arrScopeElementCode.add(elementCode);
 		        }
		        rs.close();
		        pstmt.close();
		        return arrScopeElementCode;
		    }
		});
	}

	/**
	 * 通过作用规则编码，查找出所有的维度列以及数据源项的取值ID
	 * @param scopeRuleId 作用规则编码
	 * @return Map key 维度列编码 value 该维度列所有数据源项ID
	 */
	public Map findScopeElement(int scopeRuleId)
	{
		Map hmScopeElementCode = new HashMap();
    	// The source map already groups ids by element code, so each key ends up mapped to a fresh
    	// list holding that key's ids. For example, {"A":[1,2],"B":[3]} is rebuilt as A→[1,2] and
    	// B→[3], and an empty source gives an empty map.
    	Map hmScopeElementAndId = findScopeElementCodeAndId(scopeRuleId);
    	Set hsScopeElement = hmScopeElementAndId.keySet();
    	String tmpElementCode = "";
    	List arrElementId = null;
    	for (Iterator it = hsScopeElement.iterator(); it.hasNext(); )
    	{
    		String elementCode = (String) it.next();
    		if (tmpElementCode.equals(""))
    		{
    			tmpElementCode = elementCode;
    			arrElementId = new ArrayList();
    		}
    		if (!tmpElementCode.equals(elementCode))
    		{
    			hmScopeElementCode.put(tmpElementCode,arrElementId);
    			tmpElementCode = elementCode;
    			arrElementId = new ArrayList();
    		}
    		arrElementId.addAll((List) hmScopeElementAndId.get(tmpElementCode));
    	}	
    	// 保存最后一组维度列
    	if (arrElementId != null)
    	{
    		hmScopeElementCode.put(tmpElementCode,arrElementId);
    	}
		return hmScopeElementCode;
	}
	
	/**
	 * 通过作用规则编码，查找出所有的维度列以及维度列数据源项ID
	 * @param scopeRuleId 作用规则编码
	 * @return Map key 维度列编码 value 该维度列数据源项ID列表
	 */
	private Map findScopeElementCodeAndId(final int scopeRuleId)
	{
		return (Map) execute(new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	Map hmElement = new HashMap();
		    	StringBuffer sql = new StringBuffer(1000);
		    	sql.append(" SELECT c.elementcode,d.basevalue FROM");
		    	sql.append(" t_ruscopemain a,t_ruscopesub b,");
		    	sql.append(" t_ruscopeitem c,t_rubasevalue d");
		    	sql.append(" where b.scoperuleid=a.scoperuleid AND");
		    	sql.append(" c.scopesubid = b.scopesubid AND");
		    	sql.append(" d.scopeitemid = c.scopeitemid AND");
		    	// Rows are joined from the main rule through its sub rules and items to their base
		    	// values and ordered by element code. Each basevalue is read as an int and
		    	// appended to its code's list.
		    	sql.append(" a.scoperuleid=? ORDER BY c.elementcode");

		        Connection conn = session.connection();
		        PreparedStatement pstmt = conn.prepareStatement(sql.toString());
		        pstmt.setInt(1,scopeRuleId);
		        ResultSet rs = pstmt.executeQuery();
		        while (rs.next()) 
		        {
		        	String elementCode = rs.getString(1);
		        	int itemId = rs.getInt(2);
		        	List ids = (List) hmElement.get(elementCode);
		        	if (ids == null)
		        	{
		        		ids = new ArrayList();
		        		hmElement.put(elementCode,ids);
		        	}
		        	ids.add(new Integer(itemId));
 		        }
		        rs.close();
		        pstmt.close();
		        return hmElement;
		    }
		});
	}
	
	/**
	 * 根据凭证类型从缓冲中取得运行期间需要的规则数据
	 * 
	 * @param vchtypeid
	 *            凭证类型标识
	 * @return List 规则列表
	 * @throws AppException
	 */
	public List getSetRuleFromCache(int vchtypeid) throws AppException
	{
		// On a cache miss the list is built by the synchronized loader, which stores it for later
		// calls.
		List rules = (List) getRulesCache().get(String.valueOf(vchtypeid));
		if (rules == null)
		{
			rules = loadRulesByVchType(vchtypeid);
		}
		return rules;
	}

	private Map getRulesCache()
	{
		Map cache = (Map) getCache().get(CACHE_KEY_RULES);
		if (cache == null)
		{
			// The map is created once and stored under CACHE_KEY_RULES, so later calls reuse the
			// same instance.
			cache = ProxyMap.instance();
			getCache().put(CACHE_KEY_RULES, cache);
		}
		return cache;
	}

	/**
	 * 系统启动初始化运行期需要规则
	 * 
	 * @throws AppException
	 */
	public void initCache() throws AppException
	{
		// Building every voucher type's list up front means later getSetRuleFromCache calls find
		// their entries without loading.
		List vchTypes = vchTypeBPO.findAllVchType();
		for (int i = 0; i < vchTypes.size(); i++)
		{
			VoucherTypeDTO vchType = (VoucherTypeDTO) vchTypes.get(i);
			loadRulesByVchType(vchType.getVchtypeid());
		}
	}

	/**
	 * 根据凭证类型加载所需要的规则，包括作用规则
	 * 
	 * @param vchTypeId
	 *            凭证类型标识
	 * @return List 规则列表
	 * @throws AppException
	 */
	private synchronized List loadRulesByVchType(int vchTypeId)
			throws AppException
	{
		// This is rechecked inside the lock so that two threads missing at the same time build the
		// list only once.
		List rules = (List) getRulesCache().get(String.valueOf(vchTypeId));
		if (rules != null)
		{
			return rules;
		}

		rules = new ArrayList();

		// 根据凭证类型分别加载上下文
		List arrSetValRule = findSetValByVchTypeID(vchTypeId);

		if (arrSetValRule == null)
		{
			arrSetValRule = new ArrayList(1);
		}

		Iterator iter = arrSetValRule.iterator();
		while (iter.hasNext())
		{
			SetValDTO setValDTO = (SetValDTO) iter.next();

			// The rewriting is done on the results of cloneSetValDTO and cloneRuScopeMainDTO, not
			// on the instances taken from the SETRULE map and the scope rule service.
			setValDTO = setValDTO.cloneSetValDTO();
			Map inside = new HashMap();
			Integer ruleid = setValDTO.getScoperuleid();
			RuScopeMainDTO main = scopeRuleCfg.findOneScopeRule(ruleid);
			RuScopeMainDTO mainRule = null;
			mainRule = main.cloneRuScopeMainDTO();
			// 修改下游值规则
			{
				String downContext = setValDTO.getElementcode();
				// The rule's element code is mapped to a column of the voucher type's table and
				// lowercased before being stored back on the clone.
				downContext = ruFieldDAO.elementToColumnForTable(downContext,
						findTableCodeByVchTypeId(vchTypeId));
				downContext = downContext.toLowerCase();
				setValDTO.setElementcode(downContext);
			}
			// 修改上游值规则
			{
				Collection subs = mainRule.getScopesubruleset();
				Iterator iterator = subs.iterator();
				while (iterator.hasNext())
				{
					RuScopeSubDTO sub = (RuScopeSubDTO) iterator.next();
					// Each sub rule is passed to translateScopeRuleItem before its item element
					// codes are converted to lowercase column names.
					scopeRuleCfg.translateScopeRuleItem(sub);
					{
						Set items = sub.getScopeitemset();
						Iterator itera = items.iterator();
						while (itera.hasNext())
						{
							RuScopeItemDTO item = (RuScopeItemDTO) itera.next();
							String elementCode = item.getElementcode();
							String columnCode = ruFieldDAO
									.elementToColumnForTable(elementCode,
											findTableCodeByVchTypeId(vchTypeId));
							item.setElementcode(columnCode.toLowerCase());
						}
					}
				}
			}
			// Each runtime entry is a map with two keys: upContext holds the rewritten scope rule
			// and downContext holds the rewritten set-value rule.
			inside.put("upContext", mainRule);
			inside.put("downContext", setValDTO);
			rules.add(inside);
		}
		// The list is stored even when empty, so voucher types without rules are not reloaded on
		// every call.
		getRulesCache().put(String.valueOf(vchTypeId), rules);
		return rules;
	}
	
	public String findTableCodeByVchTypeId(int vchTypeId)
			throws AppException
	{
		String tableCode = null;
		VoucherTypeDTO vchType = vchTypeBPO.findById(String.valueOf(vchTypeId));
		// A voucher type coded "9999" gets the fixed table T_GLRECORD instead of its own table,
		// and an unknown voucher type yields null.
		if (vchType != null && vchType.getVchcode().equals("9999")){
			return "T_GLRECORD";
		}
		if (vchType != null)
		{
			tableCode = vchType.getTable().getTablecode();
		}
		return tableCode;
	}
	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO)
	{
		this.ruFieldDAO = ruFieldDAO;
	}
	public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg)
	{
		this.scopeRuleCfg = scopeRuleCfg;
	}
	public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO)
	{
		this.vchTypeBPO = vchTypeBPO;
	}
}
