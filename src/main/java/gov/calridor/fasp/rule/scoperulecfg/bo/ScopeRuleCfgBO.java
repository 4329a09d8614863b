/*
 * Maintains scope rules as a tree of main rule, sub rules, condition items and base values, with
 * all storage going through the injected DAO. Updates delete a rule's old sub rules and attach the
 * caller's tree with every ID set to 0, so saving inserts it as new rows. Reordering builds a
 * dependency graph between rules, sorts it and writes a descending salience per rule. Multi-level
 * items are folded into one plain item whose base values come from a query on the element's
 * dictionary table. Other paths keep sync base values with raw SQL, or import rules from maps of
 * children keyed by their parent's old ID.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ScopeRuleCfgBO 
{
	/**
	 * Injected through its setter and used by every lookup, save and raw SQL call here, so it must
	 * be set before any rule method runs.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO ;
	/**
	 * Used only by deleteScopeRule, to check whether a rule is in use before deleting it.
	 */
	private MetaDataFactoryForDIC metaData;
	/**
	 * Used only to turn each grouped multi-level item into a SQL predicate in
	 * translateMultiLevelItems.
	 */
	private ScopeRuleParseBO scopeRuleParse;
	/**
	 * Resolves an element code to its physical table and that table's key column when multi-level
	 * items are translated.
	 */
	private IDictionary dicservice; 
		
	public void setDicservice(IDictionary dicservice) {
		this.dicservice = dicservice;
	}
	public void setScopeRuleParse(ScopeRuleParseBO scopeRuleParse) {
		this.scopeRuleParse = scopeRuleParse;
	}
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
	public IScopeRuleCfgDAO getScopeRuleCfgDAO() {
		return scopeRuleCfgDAO;
	}
	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}
	
	/**
	 * 删除一个范围规则
	 * @param scoperuleid
	 * @throws AppException 
	 */
	public void deleteScopeRule(int scoperuleid) throws AppException
	{
	    RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
        // The check runs on the loaded rule before any delete call, so an exception from it leaves
        // the rule in place.
        metaData.checkCommonRuleInUse(ruScopeMainDTO);
        scopeRuleCfgDAO.deleteRuScopeMain(ruScopeMainDTO);	  
	}
	
	/**
	 * 更新一个范围规则
	 * @param scoperuleid 范围规则ID
	 * @param rusortid 分类ID
	 * @param scopesubruleset 子规则集合
	 * @param name 规则名称
	 * @throws AppException 
	 */
	public RuScopeMainDTO updateScopeRule(int scoperuleid, Integer rusortid, Collection scopesubruleset , String name ) throws AppException
	{		
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		// The old sub rules are deleted and the cached rule dropped before the new tree is
		// attached. buildObj4Update zeroes the new IDs, so the replacement tree is inserted rather
		// than matched to the removed rows.
		scopeRuleCfgDAO.deleteRuScopeSubs(ruScopeMainDTO.getScopesubruleset());
		scopeRuleCfgDAO.removeCache(ruScopeMainDTO);
		
		buildObj4Update(scopesubruleset, name, ruScopeMainDTO);
		ruScopeMainDTO.setRusortid(rusortid);
		ruScopeMainDTO = scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
		
		// Flushing pushes the pending deletes and the update to the store before the caller sees
		// the result.
		scopeRuleCfgDAO.flush();		
		return ruScopeMainDTO;
	}
	
	/**
	 * 更新一个范围规则
	 * @throws AppException 
	 */
	public RuScopeMainDTO updateScopeRule(int scoperuleid, Collection scopesubruleset , String name, int distinction ) throws AppException
	{		
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		scopeRuleCfgDAO.deleteRuScopeSubs(ruScopeMainDTO.getScopesubruleset());
		scopeRuleCfgDAO.removeCache(ruScopeMainDTO);
		
		buildObj4Update(scopesubruleset, name, ruScopeMainDTO);
		ruScopeMainDTO.setSalience(new Integer(distinction));
		ruScopeMainDTO = scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
		
		scopeRuleCfgDAO.flush();		
		return ruScopeMainDTO;
	}
	/**
	 * 用新的子规则集合和名称设置主规则，并把所有对象ID置为0，以便作为新纪录保存
	 * @param scopesubruleset
	 * @param name
	 * @param ruScopeMainDTO
	 */
	private void buildObj4Update(Collection scopesubruleset, String name, RuScopeMainDTO ruScopeMainDTO) {
		// The HashSet holds the caller's own objects, so their IDs are zeroed in place, and
		// elements that are equal collapse into one. Sub IDs, item IDs and base value IDs are all
		// reset; items with a null base value set are skipped after their own ID is reset.
		Set subset1 = new HashSet();
		subset1.addAll(scopesubruleset);//把未保存的对象放到SET中
		for(Iterator iSub = subset1.iterator();iSub.hasNext();)
		{
			RuScopeSubDTO sub = (RuScopeSubDTO)iSub.next();
		    //将原来的scopesubid 置为0
		    sub.setScopesubid(0);//在设置新的scopesubruleset之前必须把所有的对象ID置为0（保存时才能作为新纪录保存）
		    for(Iterator iItem = sub.getScopeitemset().iterator();iItem.hasNext();)
			{
				RuScopeItemDTO item = (RuScopeItemDTO)iItem.next();
				//将原来的ID置为0
				item.setScopeitemid(0);//在设置新的scopesubruleset之前必须把所有的对象ID置为0（保存时才能作为新纪录保存）
				if(item.getBasevalueset() == null)
				{
					continue;
				}
				for(Iterator iBasevalue = item.getBasevalueset().iterator();iBasevalue.hasNext();)
				{
					RuBaseValueDTO basevalue = (RuBaseValueDTO)iBasevalue.next();
					basevalue.setBasevalueid(0);//在设置新的scopesubruleset之前必须把所有的对象ID置为0（保存时才能作为新纪录保存）
				}			
			}
		}
		Set subset = subset1;
		ruScopeMainDTO.setScopesubruleset(subset);	
		ruScopeMainDTO.setScoperulename(name);
	}
	
	/**
	 * 保存一个范围规则
	 * @return 保存后的范围规则
	 */
	public RuScopeMainDTO createScopeRule(RuScopeMainDTO mainRule)
	{		
		return scopeRuleCfgDAO.createRuScopeMain(mainRule);

	}

	public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException
	{
		return scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
	}

	// 重排序
	public void updateScopeRuleSalience(List ruleList) throws AppException 
	{
		// Rules are loaded one by one, and IDs that find no rule are dropped, so only existing
		// rules get a new salience.
		List mainList = new ArrayList();
		for (Iterator iter = ruleList.iterator(); iter.hasNext();) 
		{
			Integer intv = (Integer) iter.next();
			RuScopeMainDTO main = findOneScopeRule(intv);
			if(main!=null)
				mainList.add(main);
		}
		// topologicalSort writes the new salience into each DTO; the loop then issues one UPDATE
		// per rule with those values.
		List sortedList = topologicalSort(mainList);
		String sqlHead="update t_ruscopemain t set t.salience=? where t.scoperuleid=?";
		for(Iterator iter1=sortedList.iterator();iter1.hasNext();)
		{
			RuScopeMainDTO main=(RuScopeMainDTO)iter1.next();
			List param=new ArrayList();
			param.add(main.getSalience());
			param.add(new Integer(main.getScoperuleid()));
			
			this.scopeRuleCfgDAO.executeUpdate(sqlHead,param);
		}
	}
	
	/**
	 * Each rule becomes a vertex labelled with its list index, and ruleMap maps that index back to
	 * the rule. The sorted labels give saliences from the list size down to 1. For three rules
	 * sorted as {1,0,2}, rule 1 gets 3, rule 0 gets 2 and rule 2 gets 1, so earlier positions in
	 * the order get higher salience.
	 */
	private List topologicalSort( List ruleList )throws AppException
	{
		AOVGraph theGraph = new AOVGraph();
		
		List vertexList = new ArrayList();
		Map ruleMap = new HashMap();
		for ( int i = 0; i<ruleList.size(); i++ ){
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO)ruleList.get(i);
			Vertex v = new Vertex(i,ruScopeMainDTO);
			vertexList.add(v);
			theGraph.addVertex(v);
			ruleMap.put(new Integer(i), ruScopeMainDTO);
		}
	
		topoSort(theGraph,vertexList);
		int[] sortedArray = theGraph.getSortedArray();
		
		List retList = new ArrayList();
		for(int i=0;i<sortedArray.length;i++)
		{
			int j = sortedArray[i];
			RuScopeMainDTO ruMain = (RuScopeMainDTO)ruleMap.get(new Integer(j));
			ruMain.setSalience(new Integer( sortedArray.length - i) );
			retList.add(ruMain);
			
		}
		return retList;
	}
	
	/**
	 * Every ordered pair of distinct vertices is tested, giving n*(n-1) existsEdge calls. When a
	 * rule reports an edge to another, the graph gets an edge from the first to the second. topo()
	 * then fills the array that getSortedArray returns.
	 */
	private void topoSort(AOVGraph theGraph,List vertexList) throws AppException
	{
		for(Iterator iter1 = vertexList.iterator(); iter1.hasNext();)
		{
			Vertex vertex = (Vertex)iter1.next();
			for(Iterator iter2 = vertexList.iterator();iter2.hasNext();)
			{
				Vertex vtx = (Vertex) iter2.next();
				if(vertex.getLabel()==vtx.getLabel()) continue;
				if( vtx.getData().existsEdge( vertex.getData() ) )
					theGraph.addEdge(vtx.getLabel(),vertex.getLabel());
			}
		}
		theGraph.topo();	
	}
	
	/**
	 * 判断上下文规则（范围规则或关联规则）是否属于下级上下文中
	 * @param downContext  下级上下文
	 * @param ruMainDTO 要判断的上下文规则
	 * @return  返回值boolean  true：规则属于下级上下文中  	false：规则不属于下级上下文中
	 */
	private boolean isDownContext(String downContext,RuScopeMainDTO ruMainDTO)	
	{
    	// The code compared is the text between the first '(' and the last ',' of setElement. For
    	// "F(ABC,2)" that gives "ABC". A null or empty setElement always yields false.
    	String setElement = ruMainDTO.getSetelement();  //获得上下文规则中的setElement字段，里面放的是上下文规则的上下文代码
		boolean isUpper = false ;
		if(setElement!=null && setElement.length()>0)
		{
    		int beginIndex = setElement.indexOf('(');	    	
    	    int endIndex = setElement.lastIndexOf(',');
    	    String thenCode =  setElement.substring(beginIndex+1,endIndex);
    	    if(downContext.equals(thenCode))
    	    {
    	    	isUpper = true;
    	    }    	    
		}
		return isUpper;		
	}
	/**
	 * 创建新条件项	
	 * @param item 原条件项
	 * @param sElementCode 
	 * @param list	SQL查询结果
	 */
	private void createNewItem(RuScopeItemDTO item,String sElementCode,List list)
	{
		// Each result row's "itemid" value is parsed as an int and becomes one new base value. An
		// empty result gives an empty base value set, and a value that is not numeric throws
		// NumberFormatException.
		Iterator t = list.iterator();
		Set set = new HashSet();
		while (t.hasNext()) 
		{
			Map map = (Map) t.next();	
			String sId =map.get("itemid").toString();
			int itemid=Integer.parseInt(sId);
			RuBaseValueDTO baseValue = new RuBaseValueDTO();
			baseValue.setBasevalue(itemid);
			set.add(baseValue);
		}
		item.setBasevalueset(set);
		item.setElementcode(sElementCode);
		// Match type 3 with isinclude 1 is the same kind of item that updateDynaSyncScopeRule and
		// deleteDynaSyncScopeRule look for.
		item.setMatchtypeid(3);
		item.setIsinclude(1);		
	}
	/**
	 * 把多级项转换为普通项
	 * @param sub 范围子规则
	 * @throws AppException 
	 */
	public void translateScopeRuleItem(RuScopeSubDTO sub) throws AppException
	{
		//1:查找SCOPEITEM表是否有多级项
		Map multiLevel = searchMultiLevel(sub);
			
		//2:遍历所有的的SCOPEITEM,把正常的项加入到itemList
		Set itemSet = new HashSet();
		// Items whose first element code has a multi-level group are left out here.
		// translateMultiLevelItems replaces each whole group with one synthesized item, so the
		// original items of that group are not kept in the sub rule.
		for(Iterator it= sub.getScopeitemset().iterator();it.hasNext();)
		{
			RuScopeItemDTO item = (RuScopeItemDTO)it.next();
			String firstElementCode = item.getFirstElementCode(); 
			if(!multiLevel.keySet().contains(firstElementCode))
			{
				itemSet.add(item);
			}
		}
		
		//3:根据多级项中Elemcode中分类分别组合转换		
		translateMultiLevelItems(multiLevel,itemSet);
		sub.setScopeitemset(itemSet);
	}
	
	/**
	 * 转换多级项
	 * @param multiLevel
	 * @param itemSet
	 * @throws AppException 
	 */
	private void translateMultiLevelItems(Map multiLevel, Set itemSet) throws AppException {
		for(Iterator it = multiLevel.keySet().iterator();it.hasNext();)
		{
			String firstElementCode = (String)it.next();
			
			// The element code is mapped to its physical table, and that table's DTO supplies the
			// key column that the query selects.
			String sTableCode = dicservice.findPhysicalTable(firstElementCode);
			TableDTO table = dicservice.findTableByCode(sTableCode);

			//取得基准项
			List itemList = (List)multiLevel.get(firstElementCode);
			//创建SQL查询语句		
			StringBuffer sSqlWhere = new StringBuffer();
			// searchMultiLevel adds at least one item to every group, so the WHERE clause is never
			// empty. Predicates are joined with AND, which narrows the result to rows matching
			// every item in the group.
			for(int i = 0;i<itemList.size();i++)
			{
				RuScopeItemDTO itemdto = (RuScopeItemDTO)itemList.get(i);
				int userid = SecureUtil.getCurrentUser().getUserid();
				if(i>=1){
					sSqlWhere.append(" AND ");
				}
				sSqlWhere.append(scopeRuleParse.createSQLByScopeItem(itemdto, "t",sTableCode,userid,null));
			}
			
			// The built query has the form "SELECT key itemid FROM table t WHERE p1 AND p2". The
			// alias itemid is the column that createNewItem reads from each row.
			StringBuffer sSql = new StringBuffer("SELECT ");
			sSql.append(table.getKeycolumn()).append(" itemid FROM ");
			sSql.append(sTableCode).append(" t WHERE ");
			sSql.append(sSqlWhere);

			List list = this.scopeRuleCfgDAO.executeQuery(sSql.toString(), null);
			//创建新条件项
			RuScopeItemDTO item = new RuScopeItemDTO();
			createNewItem(item,firstElementCode,list);
			itemSet.add(item);
		}
	}
	/**
	 * Two passes are needed. The first finds every multi-level item and creates the group keys;
	 * the second can then add plain items whose code already has a group. For items A(multi),
	 * A(plain) and B(plain), the result is {A: [A multi, A plain]}, and B stays ungrouped.
	 */
	private Map searchMultiLevel(RuScopeSubDTO sub) {
		Map multiLevel = new HashMap();
		for(Iterator it= sub.getScopeitemset().iterator();it.hasNext();)
		{
			RuScopeItemDTO item = (RuScopeItemDTO)it.next();
			if(item.isMultiLevel())
			{
				String firstElementCode = item.getFirstElementCode();
				List arrItems = (List)multiLevel.get(firstElementCode);
				if(arrItems == null)
				{
					arrItems = new ArrayList();
					multiLevel.put(firstElementCode, arrItems);
				}
				arrItems.add(item);				
			}
		}
		for(Iterator it= sub.getScopeitemset().iterator();it.hasNext();)
		{
			RuScopeItemDTO item = (RuScopeItemDTO)it.next();
			String firstElementCode = item.getFirstElementCode();
			if(multiLevel.keySet().contains(firstElementCode) && !item.isMultiLevel())
			{
				List arrItems = (List)multiLevel.get(firstElementCode);
				arrItems.add(item);
			}
		}
		return multiLevel;
	}
	/**
	 * 通过元素标识和元素代码列表维护范围规则的前值
	 */
	public void updateDynaSyncScopeRule(int ruleid,String elementName,List elementIds) 
					throws AppException{
		//先找到这个范围主规则，查到这个规则里面带有这个元素标识的元素项 
		//将elementIds里的值插进baseValue表里面
		
		int FK = 0;
		// FK ends up as the ID of the last item found that has this element code and match type 3;
		// set iteration order decides which item that is when several match. Zero means no item
		// matched.
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleid);
		
		Set subs = ruScopeMainDTO.getScopesubruleset();
		for(Iterator iter = subs.iterator();iter.hasNext();)
        {
			RuScopeSubDTO sub = (RuScopeSubDTO)iter.next(); 
			Set items = sub.getScopeitemset();
			for(Iterator iterator = items.iterator();iterator.hasNext();)
			{
				RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
				//find the item whose matchtype is 3 and elementName is the same as variable elementName
				if(item.getElementcode().equalsIgnoreCase(elementName) 
						&& item.getMatchtypeid() == 3)
				{
					FK = item.getScopeitemid();
				}
			}
			
        }
		if(FK==0){
			//there is no synchronization item,so do nothing
			return;
		}
		// The next sequence value is fetched with a separate query for each element ID and used as
		// the new base value ID. Each insert links the value to item FK.
		String sqltop = "select S_RUBASEVALUE.nextval from dual";
		String sqlHead = "insert into T_RUBASEVALUE (BASEVALUE, BASEVALUEID,SCOPEITEMID) values (?,?,?)";
		for(Iterator iter=elementIds.iterator();iter.hasNext();)
        {
			Integer basevalue= (Integer)iter.next();
			List next = this.scopeRuleCfgDAO.executeQuery(sqltop, null);
			Map val = (Map)next.get(0);
			Object basevalueid = val.get("nextval");
			List param=new ArrayList();
			param.add(basevalue);
			param.add(basevalueid);
			param.add(new Integer(FK));
			this.scopeRuleCfgDAO.executeUpdate(sqlHead,param);
        }		
	}
	
	/**
	 * 通过元素标识和元素代码列表维护范围规则的删除
	 */
	public void deleteDynaSyncScopeRule( String elementName,List elementIds) 
					throws AppException{

		// Only the element code is bound as a parameter; the IDs are appended as literals. For
		// [5,7] the SQL ends with "t.basevalue in(5,7)". The delete applies to every match-type-3
		// item with that element code, in all rules.
		String sqlHead = "delete from t_rubasevalue t where t.scopeitemid in " +
				"(select t1.scopeitemid from t_ruscopeitem t1 where t1.elementcode=? " +
				"and t1.matchtypeid=3) and t.basevalue in";
		StringBuffer sqlEnd = new StringBuffer();
		sqlEnd.append(sqlHead);
		sqlEnd.append("(");
		for(int i=0;i<elementIds.size();i++){
			if(i>0 ){
				sqlEnd.append(",");
			}
			Integer element = (Integer)elementIds.get(i);
			sqlEnd.append(element);
			
		}
		sqlEnd.append(")");
		String sql = sqlEnd.toString();
		List param=new ArrayList();
		param.add(elementName);
		this.scopeRuleCfgDAO.executeUpdate(sql,param);
	}
	


	/**
	 * 复制出需要克隆的范围规则列表
	 * @param scoperuleid
	 * @return 
	 * @throws AppException 
	 */
	private Collection copyScopeRule(int scoperuleid) throws AppException
	{
		// Error 90011 carries the missing rule ID under key "m".
		RuScopeMainDTO mainRuleDTO = this.scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		if ( mainRuleDTO == null ){  //mainRuleDTO已删除，不能克隆
			HashMap map = new HashMap();
			map.put("m",String.valueOf(scoperuleid));
			throw new AppException("90011",map,"");
		}
		RuScopeMainDTO mainRule = null;
		try {
			mainRule = (RuScopeMainDTO)BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		
		Collection subruleset = mainRule.getScopesubruleset();
		
		// Builds new sub, item and base value objects holding only the copied fields, with all IDs
		// set to 0. The result is the sub-rule set alone, ready to attach to another main rule.
		// Items with a null base value set keep the new DTO's default set.
		Set tempsubruleset = new HashSet();
		for ( Iterator iter = subruleset.iterator(); iter.hasNext();){
			RuScopeSubDTO sub   = (RuScopeSubDTO )iter.next();
			
			RuScopeSubDTO tempSub = new RuScopeSubDTO();
			tempSub.setRemark(sub.getRemark());
			tempSub.setScopesubid(0);
			tempSub.setScopesubname(sub.getScopesubname());
			tempSub.setSequenceno(sub.getSequenceno());
			Collection itemset = sub.getScopeitemset();
		
			Set tempitemset = new HashSet();

			for ( Iterator iterator = itemset.iterator(); iterator.hasNext(); ){
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
				RuScopeItemDTO tempitem = new RuScopeItemDTO();			
				tempitem.setBasevalue( item.getBasevalue() );
				tempitem.setCondition( item.getCondition() );
				tempitem.setElementcode( item.getElementcode() );
				tempitem.setIsinclude( item.getIsinclude() );
				tempitem.setMatchtypeid( item.getMatchtypeid() );
				tempitem.setScopeitemid( 0 );
				tempitem.setSequenceno( item.getSequenceno() );
				Collection valueset = item.getBasevalueset();
				Set tempvalueset = new HashSet();
				if ( valueset != null ){
					for ( Iterator iterator1 = valueset.iterator(); iterator1.hasNext(); ){
						RuBaseValueDTO value = (RuBaseValueDTO) iterator1.next();
						RuBaseValueDTO tempvalue = new RuBaseValueDTO(); 
						tempvalue.setBasevalue(value.getBasevalue());
						tempvalue.setBasevalueid(0);
						tempvalueset.add(tempvalue);
					}
					tempitem.setBasevalueset(tempvalueset);
				}
				tempitemset.add(tempitem);
			}
			tempSub.setScopeitemset(tempitemset);
			tempsubruleset.add(tempSub);
		}
		return tempsubruleset;
	}
	
	public List findRuScopeMainsByType(int ruletypeid) throws AppException{
		// Copies the DAO result into a new ArrayList, so callers get a list of their own.
		List list=new ArrayList();	
		list.addAll(this.scopeRuleCfgDAO.findRuScopeMainsByType(ruletypeid));
		return list;
	}
	
	public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO){
		return this.scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
	}
	
	public void importRuScopeMainList(List ruScopeMainList, Map objectMap) throws AppException{
		// Sorting needs the DTOs to be mutually comparable; it sets the order in which rules are
		// created or updated.
		Collections.sort(ruScopeMainList);
		
		// Each child map is keyed by the parent's old ID as a string: subs by scoperuleid, items
		// by scopesubid and base values by scopeitemid. The sort map turns an old sort ID into the
		// sort DTO whose ID replaces it.
		Map subMap = (HashMap)objectMap.get(RuScopeSubDTO.class.getName());
		Map itemMap = (HashMap)objectMap.get(RuScopeItemDTO.class.getName());
		Map vbMap = (HashMap)objectMap.get(RuBaseValueDTO.class.getName());
		Map ruSortMap = (Map)objectMap.get(RuSortDTO.class.getName());
		
		for(Iterator it = ruScopeMainList.iterator(); it.hasNext();){
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO)it.next();
			// The existing rule is looked up by the imported ID before that ID is changed. This
			// lookup decides between create and update below.
			RuScopeMainDTO newRuScopeMainDTO = this.findOneScopeRule(ruScopeMainDTO.getScoperuleid());
			
			String key = String.valueOf(ruScopeMainDTO.getRusortid());
			RuSortDTO ruSortDTO = (RuSortDTO)ruSortMap.get(key);
			if(ruSortDTO != null){
				ruScopeMainDTO.setRusortid(new Integer(ruSortDTO.getRusortid()));
			}
			
			String scoperuleid = String.valueOf(ruScopeMainDTO.getScoperuleid());
			Set subSet = (Set)subMap.get(scoperuleid);
			if(subSet == null)
				subSet = new HashSet();
			
			for(Iterator subIt = subSet.iterator(); subIt.hasNext();){
				RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO)subIt.next();
				// The old ID is read into the lookup key before the zeroing further down. Zeroing
				// first would make every child look for key "0".
				String scopesubid = String.valueOf(ruScopeSubDTO.getScopesubid());
				Set itemSet = (Set)itemMap.get(scopesubid);
				if(itemSet == null)
					itemSet = new HashSet();
				
				for(Iterator itemIt = itemSet.iterator(); itemIt.hasNext();){
					RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)itemIt.next();
					String scopeitemid = String.valueOf(ruScopeItemDTO.getScopeitemid());
					Set vbSet = (Set)vbMap.get(scopeitemid);
					if(vbSet == null)
						vbSet = new HashSet();
					
					for(Iterator vbIt = vbSet.iterator(); vbIt.hasNext();){
						RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO)vbIt.next();
						ruBaseValueDTO.setBasevalueid(0);
					}
					
					ruScopeItemDTO.setBasevalueset(vbSet);
					ruScopeItemDTO.setScopeitemid(0);
				}
				
				ruScopeSubDTO.setScopeitemset(itemSet);
				ruScopeSubDTO.setScopesubid(0);
			}
			
			ruScopeMainDTO.setScopesubruleset(subSet);
			
			
			// With no stored rule of that ID, the ID is set to 0 and the rule is created as new.
			// Otherwise the imported properties, including the rebuilt sub set, are copied onto
			// the loaded rule and saved; a copy failure becomes AppException "0".
			if(newRuScopeMainDTO == null){
				ruScopeMainDTO.setScoperuleid(0);
				this.createScopeRule(ruScopeMainDTO);
			}else{
				try {
					BeanUtils.copyProperties(newRuScopeMainDTO,
							ruScopeMainDTO);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new AppException("0","导入文件结构错误！");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new AppException("0","导入文件结构错误！");
				}
				
				this.updateRuScopeMain(newRuScopeMainDTO);
			}
		
			
		}
	
	}
	
	/**
	 * 功能说明：提取被数据权限使用到的元素代码<br/>
	 * @return List  元素代码
	 */
	public List findDataRightElementCodes() 
	{
		// Delegates directly to the DAO.
		return this.scopeRuleCfgDAO.findDataRightElementCodes();
	}
}
