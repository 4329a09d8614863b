/*
 * Stores input rules and their sub-rules through Hibernate, and builds, for each vchtypeid, a list
 * of sub-rules with their up and down scope rules resolved, ordered by dependency and cached.
 * Every create, update and delete of a rule or sub-rule drops the whole rule cache, so the next
 * getSubInputRuleFromCache call rebuilds that vchtypeid's list from the database. Deletes also
 * purge rows in t_pavchtype_inputrule that no longer match a remaining rule or sub-rule. The cache
 * is one map, stored in the shared cache under CACHE_KEY_INPUTRULES and keyed by vchtypeid as a
 * string.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubVO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bo.AOVGraph;
import gov.calridor.fasp.rule.scoperulecfg.bo.Vertex;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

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

public class InputRuleDAO extends CommonHibernateDAOSupport implements IinputRuleDAO {
	/**
	 * Injected through its setter; loadRulesByInputRuleId looks up each sub-rule's up and down
	 * scope rules here, so it must be set before any cache load.
	 */
	private IScopeRuleCfgService theScopeRuleService;
	private SetRuleBO setRuleBO;
	/**
	 * Key of the per-vchtypeid rule map in the shared cache; refreshCache removes the entry under
	 * this key.
	 */
	private static final String CACHE_KEY_INPUTRULES ="pa.CACHE_KEY_INPUTRULES";

	public InputRuleDTO createInputRule(InputRuleDTO inputRuleDTO) throws AppException{
		save(inputRuleDTO);		
		// Cached sub-rule lists embed data from the parent rule, so they are dropped after any
		// change to a rule.
		refreshCache();
		return inputRuleDTO;
	}
	public void deleteInputRules(List inputRuleDTOs)throws AppException{
		this.deleteAll(inputRuleDTOs);
		// Pending deletes must reach the database before the raw SQL below runs, or NOT EXISTS
		// would still see the deleted rules and keep their link rows.
		super.flush();
		refreshCache();
		
		// Removes every link row whose inputruleid has no row left in t_painputrule, including
		// rows orphaned by earlier deletes.
		StringBuffer buffer = new StringBuffer();
		buffer.append("DELETE FROM t_pavchtype_inputrule a ");
		buffer.append("WHERE NOT EXISTS (");
		buffer.append("      SELECT 1 FROM t_painputrule b");
		buffer.append("      WHERE a.inputruleid = b.inputruleid)");
		super.executeUpdate(buffer.toString(),null);
	}
	
	public List findAllInputRule() throws AppException{
		return getHibernateTemplate().find("from InputRuleDTO a order by a.inputrulecode");		
	}
	
	public InputRuleDTO findInputRuleById(Integer inputRuleId) throws AppException{
		return (InputRuleDTO)super.get(InputRuleDTO.class,inputRuleId,null);		
	}
	
	/**
   * 更新凭证输入规则
   * @param inputRuleDTO 凭证输入规则对象
   * @throws AppException
   */
    public InputRuleDTO updateInputRule(InputRuleDTO inputRuleDTO) throws AppException{
		update(inputRuleDTO);		
		refreshCache();
		return inputRuleDTO;
	}
    
    /**
     * 新增凭证输入规则子规则
     * @param inputRuleSubDTO 凭证输入规则子规则对象
     * @throws AppException
     */
        public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSubDTO) throws AppException{
    		save(inputRuleSubDTO);		
    		refreshCache();
    		return inputRuleSubDTO;
    	}
    /**
     * 删除凭证输入规则子规则
     * @param inputRuleSubDTOs 凭证输入规则子规则对象列表
     * @throws AppException
     */
       public void deleteInputRuleSubs(List inputRuleSubDTOs)throws AppException{     	  
    	  this.deleteAll(inputRuleSubDTOs);
    	  super.flush();
    	  refreshCache();
    	  
    	  // A link row is kept only while a sub-rule with the same inputruleid and the same
    	  // columncode still exists.
    	  StringBuffer buffer = new StringBuffer();
       	  buffer.append("DELETE FROM t_pavchtype_inputrule a ");
       	  buffer.append("WHERE NOT EXISTS (");
       	  buffer.append("      SELECT 1 FROM t_painputrulesub b");
       	  buffer.append("      WHERE a.inputruleid = b.inputruleid");
       	  buffer.append("      AND a.columncode = b.columncode)");
       	  super.executeUpdate(buffer.toString(),null);
       }
       /**
        * 查询凭证输入规则子规则
        * @param iInputRuleId id
        * @throws AppException
        */ 
           public List findInputRuleSubsByInputRuleId(Integer iInputRuleId)throws AppException{
           	   return getHibernateTemplate().find("from InputRuleSubDTO where inputruleid = "+iInputRuleId);
           }
           
           public List findInputRuleSubByVchType(final int vchtypeid){
           	   // The query below runs over the session's JDBC connection rather than through
           	   // Hibernate, so pending changes are written first; clear then detaches every object
           	   // the session had loaded.
           	   super.flush();
       	   	super.clear();
       	   
       	   	// 通过规则的id和列的编号按凭证类型将符合条件的信息检出
                   List result = executeFind(new HibernateCallback() {
                   	public Object doInHibernate(Session session) throws HibernateException, SQLException {
                   		StringBuffer buffer = new StringBuffer();
                   		// Selects a sub-rule only when a link row for the given vchtypeid matches
                   		// it on both inputruleid and columncode.
                   		buffer.append("SELECT * FROM t_painputrulesub a WHERE EXISTS (");
                   		buffer.append("  SELECT * FROM t_pavchtype_inputrule b ");
                   		buffer.append("  WHERE b.inputruleid = a.inputruleid");
                   		buffer.append("  AND b.columncode = a.columncode");
                   		buffer.append("  AND b.vchtypeid = ?");
                   		buffer.append(")");
                   		List result = null;
                   		
                		PreparedStatement ps = null;
                		ResultSet rs = null;
                		try {
                			Connection con = session.connection();
                			ps = con.prepareStatement(buffer.toString());
                			ps.setInt(1, vchtypeid);
                			rs = ps.executeQuery();
           
                			InputRuleSubDTO sub = new InputRuleSubDTO();
                			// The new instance serves only to turn the result set into a list of
                			// sub-rule objects.
                			result = sub.getListByRs(rs);
                		} finally {
                			if (rs != null) {
                				rs.close();
                			}
                			if (ps != null) {
                				ps.close();
                			}
                		}
                		return result;
                	}
                });
                return result;
           }
    /**
     * 更新凭证输入规则子规则
     * 传入一个dto
     * @throws AppException
     */
    public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSubDTO)throws AppException {
   	 // The session is flushed and then cleared first so that pending changes are kept and another
   	 // instance with the same id already in it does not clash with the update.
   	 flush();
   	 clear();
   	 update(inputRuleSubDTO);
   	 refreshCache();
   	 return inputRuleSubDTO;
    }
    
	public List findAllInputRuleSubs() throws AppException{
		return getHibernateTemplate().find("from InputRuleSubDTO");		
	}
	/**
	 * 工具方法
	 */
	public List getSuggestValuesBySql(String sSql) throws AppException{ 
		// Runs the caller's SQL unchanged; it must return an ITEMID column, and each row becomes a
		// map holding only the key "ID". An empty result gives an empty list.
		List<Map> list = new ArrayList<Map>();
		Connection con = null;
		Session session = getSession();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			 con  = session.connection();
			 ps    = con.prepareStatement(sSql);
			 rs = ps.executeQuery();
			
			 while (rs.next()) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("ID",new Integer(rs.getInt("ITEMID")));	
				list.add(map);
			 }

		 } catch (Exception e) {
			 // Any failure while preparing, running or reading the query is reported as
			 // AppException code 101002, and the original exception is dropped.
			 throw new AppException("101002");
		 } finally {			 
			try{
				 if (rs != null) {
					 rs.close();
				 }
				 if (ps != null) {
					 ps.close();
				 }
			 }catch(Exception e){
				e.printStackTrace();
				// An exception thrown here replaces any exception already leaving the try block.
				throw new AppException("101003");
			 }
		 }
		 return list;
	}
	
	public List findOldUpDownRuleByInputRuleId(int inputruleid,String columncode) throws AppException{
		List list = new ArrayList();
		
		// Named parameters bind the rule id and column code, so the column code is never
		// concatenated into the query.
		String sql="from InputRuleSubDTO inputRuleSub where inputRuleSub.inputruleid=:inputRuleId and inputRuleSub.columncode=:sColumnCode ";
		String[] params = new String[]{"inputRuleId","sColumnCode"};
		Object[] objs =new Object[]{new Integer(inputruleid),columncode};
		list = getHibernateTemplate().findByNamedParam(sql, params, objs);
		return list;
	}
	

	
	private synchronized List loadRulesByInputRuleId(int vchtypeid) throws AppException{
		/**
		 * 先判断Cache里是否有该凭证类型的输入规则的缓存，有则返回，返回加锁和不加锁的区别是：
		 * 加锁如果在第一次查询时堵塞，只有在第一次查询完成后才允许其他进程进入，此时还没把结果放到cache
		 * 中。其他进程进入后，先去判断cache中是否有结果，如果有直接拿来用（节省时间），否则再取，而
		 * 如果不上锁，其他进程取结果的时候，可能需要些时候（如数据库资源忙），此时就可能先跳过判断，先做自己
		 * 之前结果，使该查询重复很高
		 */
		List inputSubRules = (List) getRulesCache().get(String.valueOf(vchtypeid));		

		if(inputSubRules!=null) return inputSubRules;
		// On a hit the cached list is returned as is; a thread that was waiting for the lock finds
		// the list another thread just stored and does not query again.
		inputSubRules = new ArrayList();
		// 通过规则的id和列的编号返回按凭证类型将符合条件的信息检出
		List inputRuleSubs = findInputRuleSubByVchType(vchtypeid);
	
		/**转换上下文规则  */
		Iterator t=inputRuleSubs.iterator();
		while(t.hasNext()){
			// 复制子规则属性
			InputRuleSubVO subvo = new InputRuleSubVO();
			InputRuleSubDTO sub = (InputRuleSubDTO) t.next();
			subvo.copyInputSub(sub);
	
			// upcontext们得到规则 
			RuScopeMainDTO upContextMain = theScopeRuleService.findOneScopeRule(sub.getUpcontext());
			// 复制（克隆）该规则避免替换
			RuScopeMainDTO upContextRule = null;
			
			upContextRule = upContextMain.cloneRuScopeMainDTO();
			
			// The parent rule is looked up once per sub-rule, and its table code drives the
			// translation of both the up and the down scope rule.
			InputRuleDTO inputRule= findInputRuleById(new Integer(sub.getInputruleid()));
	
			// 回填所有规则的conditions(替换（变量）)
			setRuleBO.translatScopeRuleMain(inputRule.getTablecode(), upContextRule);
			// The up rule goes through translatScopeRuleMain and the down rule through
			// translatScopeRuleMain2, so the two contexts are translated by different methods.
			subvo.setUpcontextdto(upContextRule);

			// downcontext的得到规则 
			RuScopeMainDTO downContextDTO = theScopeRuleService.findOneScopeRule(sub.getDowncontext());
			// 复制（克隆）该规则避免替换
			RuScopeMainDTO downContextRule = downContextDTO.cloneRuScopeMainDTO();
	
			// 回填所有规则的conditions(替换（变量）)
			setRuleBO.translatScopeRuleMain2(inputRule.getTablecode(), downContextRule);
	
			subvo.setDowncontextdto(downContextRule);
			inputSubRules.add(subvo);
		}
		
		// 按上下文依赖关系拓扑排序，并重新赋值Salience
		if (inputSubRules.size() > 0) {
			// An empty list skips sorting but is still cached, so a vchtypeid with no sub-rules is
			// not queried again until the cache is refreshed.
			inputSubRules = topologicalSort(inputSubRules);
		}
	
		// 把最后做完的放入Cache中
		getRulesCache().put(String.valueOf(vchtypeid),inputSubRules);
	
		return inputSubRules;		
	}
	
	private List topologicalSort(List ruleList) throws AppException {
		// Each sub-rule becomes a vertex whose label is its index in ruleList, and ruleMap maps
		// that index back to the sub-rule after sorting.
		AOVGraph theGraph = new AOVGraph();// 建立"AOV图"
		List vertexList = new ArrayList();
		Map ruleMap = new HashMap();
	
		// 将上下文的加入Graph
		for (int i = 0; i < ruleList.size(); i++) {
			InputRuleSubVO inputRuleSubVO = (InputRuleSubVO) ruleList.get(i);
			// 加入所有规则
			Vertex v = new Vertex(i, inputRuleSubVO);
			vertexList.add(v);
			theGraph.addVertex(v);
			
			ruleMap.put(new Integer(i), inputRuleSubVO);
		}
	
		// 拓扑排序
		this.topoSort(theGraph, vertexList);
	
		// 调整规则顺序为排序结果的顺序
		int[] sortedArray = theGraph.getSortedArray();
	
		List retList = new ArrayList();
		for (int i = 0; i < vertexList.size(); i++) {
			// sortedArray holds vertex labels in sorted order. With three rules sorted as [2,0,1],
			// rule 2 gets salience 3, rule 0 gets 2 and rule 1 gets 1, so the earliest rule gets
			// the highest salience.
			int j = sortedArray[i];
			// 重新Salience的值为倒序
			InputRuleSubVO rusub = (InputRuleSubVO) ruleMap.get(new Integer(j));
			rusub.setSalience(sortedArray.length - i);
			retList.add(rusub);
		}
	
		return retList;
	}
	
	/**
	 * 拓扑排序
	 * 
	 * @param theGraph
	 * @param vertexList
	 */
	private void topoSort(AOVGraph theGraph, List vertexList)throws AppException {
		// Every ordered pair of distinct vertices is checked, n×(n−1) calls to existsEdge, and an
		// edge runs from vtx to vertex when vtx's sub-rule reports a link to vertex's sub-rule.
		Iterator iter1 = vertexList.iterator();
		while (iter1.hasNext()) {
			Vertex vertex = (Vertex) iter1.next();
			Iterator iter2 = vertexList.iterator();
			while (iter2.hasNext()) {
				Vertex vtx = (Vertex) iter2.next();
				if (vertex.getLabel() != vtx.getLabel()) {
					// 存在依赖关系时添加边
					if (vtx.getData().existsEdge(vertex.getData())) {
						theGraph.addEdge(vtx.getLabel(), vertex.getLabel());
					}
				}
			}
		}
		/* 排序 */
		theGraph.topo();
	}
	
	
	public List getSubInputRuleFromCache(int vchtypeid) throws AppException {
		// The cache is first read without the lock, and only a miss falls through to the
		// synchronized load.
		List rules =(List) getRulesCache().get(String.valueOf(vchtypeid));
		if(rules == null){
			rules = loadRulesByInputRuleId(vchtypeid);
		}
		return rules;

	}
	
	private Map getRulesCache(){
		// The map is created lazily; after refreshCache removes it, the next call stores a fresh
		// empty map, so one refresh drops every vchtypeid's list at once.
		Map cache=(Map)getCache().get(CACHE_KEY_INPUTRULES);
		if(cache == null){
			cache= ProxyMap.instance();
			getCache().put(CACHE_KEY_INPUTRULES,cache);
		}
		return cache;
	}
	
	/**
	 * Shares the instance lock with loadRulesByInputRuleId, so a refresh waits until any load in
	 * progress has stored its list, and then removes it with the rest.
	 */
	public synchronized void refreshCache() {
		getCache().remove(CACHE_KEY_INPUTRULES);
	}
	public void setSetRuleBO(SetRuleBO setRuleBO) {
		this.setRuleBO = setRuleBO;
	}
	public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}
	@Override
	public InputRuleSubDTO findInputRuleSubById(int inputrulesubid) throws AppException {
		// Loads a single sub-rule by its primary key through the base class's get.
		Integer id=new Integer(inputrulesubid);
		return (InputRuleSubDTO)this.get(InputRuleSubDTO.class, id, null);
	}
	@Override
	public InputRuleDTO findInputRuleByCode(String inputrulecode)throws AppException {
		String hql="from InputRuleDTO c where c.inputrulecode=:inputrulecode";
		String[]  params={"inputrulecode"};
		Object[] values={inputrulecode};
		List<InputRuleDTO> list =this.getHibernateTemplate().findByNamedParam(hql, params, values);
		// Returns null when no rule has the code; if several match, the first row returned is
		// used.
		if(list.isEmpty()){
			return null;
		}else{
			return list.get(0);
		}
	}
	
	
}
