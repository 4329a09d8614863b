/*
 * Hibernate data access for data elements, with a shared cache of active elements (status 0) held
 * both as a list and as a map keyed by element code. findAllElement and findElementMap read that
 * cache and fall back to loadData, which queries and fills both entries under the instance lock.
 * Writes go through the Hibernate template. refreshCache drops both entries, evicts the cached
 * DTOs from the session and invalidates the per-table element-code entry for T_DICELEMENT.
 */
package gov.calridor.fasp.dic.element.dao;

import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ElementDAO extends CommonHibernateDAOSupport implements IElementDAO {

	/**
	 * loadData writes both keys and refreshCache removes both.
	 */
	private static final String ELEMENT_CACHE_KEY_LIST = "dic.ElementDTO.List";
	private static final String ELEMENT_CACHE_KEY_MAP = "dic.ElementDTO.Map";
	
	public void refreshCache() {
		List list = (List) getCache().get(ELEMENT_CACHE_KEY_LIST);
		if(list != null){
			//强行从Hibernate中清除
			synchronized(this){
				Iterator ir = list.iterator();
				while(ir.hasNext())
					super.getHibernateTemplate().evict(ir.next());
			}
		}
		
		getCache().remove(ELEMENT_CACHE_KEY_LIST);
		getCache().remove(ELEMENT_CACHE_KEY_MAP);

		//如果数据元被改变，数据表的数据元列表应重新加载
		Map cacheByTable = (Map) getCache().get("dic.ElementCode.ByTable");
		if(cacheByTable!=null && !cacheByTable.isEmpty())
		{
			// Only the T_DICELEMENT entry is removed, so cached element codes of other tables
			// survive.
			cacheByTable.remove("T_DICELEMENT");
		}
	}
	/* 新增数据元
	 * @see gov.calridor.fasp.dic.element.dao.IElementDAO#createElement(java.util.List)
	 */
	public List createElement(List elements) {	
		super.saveAll(elements);

		return elements;
	}


	public List updateElement(List elements) {
		List  retuLi = new ArrayList();
		//先清空会话，再逐个更新
		super.getHibernateTemplate().clear();
		for(int i=0;i<elements.size();i++){		
			ElementDTO dto = (ElementDTO) elements.get(i);

			super.getHibernateTemplate().update(dto);		
			retuLi.add(dto);
		}
		// The returned list holds the same DTO instances as the input, in input order.
		return retuLi;
	}

	
	public List deleteElement(List elements) {		
		super.getHibernateTemplate().deleteAll(elements);

		return elements;
	}
	
		
	public List findAllElement(){
		List obj = (List) getCache().get(ELEMENT_CACHE_KEY_LIST);
		// Unsynchronized fast path: only a missing list leads into the synchronized loadData,
		// which checks again.
		if (obj == null) 
			obj = loadData();
		return obj;
	}
	
	private synchronized List loadData() {
		ICache oscache = getCache();
		List arr = (List) oscache.get(ELEMENT_CACHE_KEY_LIST);
		// Both keys must be present to skip the reload; if the list remains but the map was lost,
		// the query runs again and both entries are rewritten.
		if (arr != null && oscache.get(ELEMENT_CACHE_KEY_MAP)!=null) 
			return arr;
		arr =  super.getHibernateTemplate().find("from ElementDTO where status=0");

		getCache().put(ELEMENT_CACHE_KEY_LIST, arr);
		
		//按数据元代码生成HashMap
		Map map = new HashMap();
		for(int i=0; i<arr.size(); i++){
			ElementDTO dto = (ElementDTO)arr.get(i);
			// With duplicate element codes, the DTO that comes later in the result list replaces
			// the earlier one in the map.
			map.put(dto.getElementcode(), dto);
		}
		getCache().put(ELEMENT_CACHE_KEY_MAP, map);
		return arr;
	}
	
	/**
	 * 查找所有数据元,含已停用的
	 */
	public List findAllElementIncludeStoped() {		
		// Returns rows with status 0 or 9 straight from Hibernate, bypassing the cache.
		return super.getHibernateTemplate().find("from ElementDTO where status=0 or status=9");
	}

	public List findElementByCondition(String queryCondition) {
		String HQL = "from ElementDTO where status = 0 ";
        if (queryCondition != null && queryCondition.trim().length() > 0) {
        	// The condition is appended verbatim after the status filter, so it must be a valid
        	// HQL predicate on ElementDTO; a condition C yields "from ElementDTO where status = 0
        	// and C", while null or blank yields only the active elements.
        	HQL += "and " + queryCondition;
        }
		return super.getHibernateTemplate().find(HQL);
	}
	public List findElementByCondition2(String queryCondition) {
		String HQL = "from ElementDTO ";
        if (queryCondition != null && queryCondition.trim().length() > 0) {
        	// There is no status filter here, so a null or blank condition returns every row of
        	// any status.
        	HQL += "where " + queryCondition;
        }
		return super.getHibernateTemplate().find(HQL);
	}

	public List findAllElementByDataPopedom(List dataPopedom) {
		
		return null;
	}

	
	public List stopUsingElement(List element) {		
		// A plain update of the given DTOs; any status change has to be set on them before this
		// call.
		return updateElement(element);
	}


	  public void updateColumnTable(final ElementDTO elementDTO){
	        getHibernateTemplate().execute(new HibernateCallback(){
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	                // Copies the element's type, length and scale onto every t_diccolumn row whose
	                // sourceelement equals its code.
	                String sql = "update t_diccolumn set datatype = ?, datalength = ?, scale = ? where sourceelement = ? ";
	                Connection con = session.connection();
	                PreparedStatement ps = con.prepareStatement(sql);
	                try {	                	
	                    ps.setString(1, elementDTO.getDatatype());
	                    ps.setInt(2, elementDTO.getDatalength());
	                    ps.setInt(3, elementDTO.getScale());
	                    ps.setString(4, elementDTO.getElementcode());	                    
	                    ps.execute();
	                } finally {
	                    // Closing in finally releases the statement even when execute throws.
	                    ps.close();               
	                }
	                //刷新表缓存
	                getCache().put("dic.TableDTO.List", null);
	                return null;
	            }    
	        });    
	    }
	  	  
	  //获取所有的数据元
	  public Map findElementMap(){
		  Map map = (Map)getCache().get(ELEMENT_CACHE_KEY_MAP);
		  if(map==null)
		  {
			  // A missing map triggers loadData, after which the map is read from the cache again.
			  loadData();
			  map =(Map)getCache().get(ELEMENT_CACHE_KEY_MAP);
		  }
		  return map; 
	  }
}
