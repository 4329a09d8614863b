/*
 * Contract for data-element persistence: list-based create, update and delete of ElementDTO,
 * cached and uncached finders, the per-element column update, cache refresh, and a code-keyed map
 * of elements; ElementDAO implements it.
 */
package gov.calridor.fasp.dic.element.dao;

import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;
import java.util.Map;

public interface IElementDAO {

	public List createElement(List elements);

	public List updateElement(List elements);

	public List deleteElement(List elements);

	public List findAllElement();
	
	public List findAllElementIncludeStoped();
	
	public List findElementByCondition(String queryCondition);
	public List findElementByCondition2(String queryCondition);
	
	public List findAllElementByDataPopedom(List dataPopedom);
	
	public List stopUsingElement(List element);

	public void updateColumnTable(ElementDTO elementDTO);

	public void refreshCache();
	
	//获取所有的数据元
	public Map findElementMap();
	

}
