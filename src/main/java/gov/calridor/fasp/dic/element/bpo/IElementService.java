package gov.calridor.fasp.dic.element.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;
import java.util.Map;

public interface IElementService {
	
	/**
	 * 提供给物理层/逻辑层
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllElement() throws AppException;
	/**
	 * 新增数据元
	 * 
	 * @param elements
	 *            数据元列表
	 * 
	 * @return 新增的数据元列表
	 * @throws AppException
	 */
	public List createElement(List elements) throws AppException;

	/**
	 * 修改数据元
	 * 
	 * @param elements
	 *            数据元列表
	 * @return
	 * @throws AppException
	 */
	public List updateElement(List elements) throws AppException;

	/**
	 * 删除数据元
	 * 
	 * @param elements
	 *            数据元列表
	 * @return
	 * @throws AppException
	 */
	public List deleteElement(List elements) throws AppException;
	
	/**
	 * 停用数据元
	 * 
	 * @param element
	 *            数据元列表
	 * @return
	 * @throws AppException
	 */
	public List stopUsingElement(List element) throws AppException;

	/**
	 * 根据数据元CODE获取数据元信息
	 * 
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public ElementDTO findElementByCode(String elementCode) throws AppException;

	/**
	 * 按条件查找数据元的代码
	 * 
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public List findElementCode(String elementCode, String condition)
			throws AppException;

	public List findElementCode(String elementCode, Class elementDTOClass,
			String condition) throws AppException;

	/**
	 * 提供给物理层/逻辑层
	 * @return
	 * @throws AppException
	 */
	public List findElementWithTable() throws AppException;
	/**
	 * 获取需要记录历史的数据元列表
	 * @return 数据元列表
	 */
	public List findElementNeedRecordVersion();

	/**
	 * 提供给物理层/逻辑层，只查找物理数据元
	 * @return
	 * @throws AppException
	 */
	public List findPhysicalElementWithTable() throws AppException;
	/**
	 * 根据条件查找数据元(HQL)
	 * @param queryCondition
	 * @return
	 */
	public List findElementByCondition(String queryCondition) throws AppException;
	public List findElementByCondition2(String queryCondition)throws AppException;
	
	public List findAllElementIncludeStoped() throws AppException;
	
	
	
	/**
	 * 查找所有数据元, 并计算对应物理表
	 * @return
	 */
	public List findElementWithPhysicalTable() throws AppException;
	
	/**
	 * 查找数据元对应的物理表
	 * @param elementCode
	 * @return
	 */
	public String findPhysicalTable(String elementCode) throws AppException;
	
	public List findElementWithMaxLevel() throws AppException;
	
	public String validAllElement() throws AppException;
	
    /**
     * 根据数据元列表，查找每个数据元对应的物理表列表。
     * @param elementCodes
     * @return
     * @throws AppException
     */
    public Map findPhysicalTables(List elementCodes) throws AppException;
    
    public Map findElementCodes(List parameters) throws AppException;
}
