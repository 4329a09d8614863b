/*
 * Business-facing element dictionary service that hands every request to an injected ElementBO and
 * returns its result. Create, update and delete, plus most lookups, write a message to the "dic"
 * log category after the BO call returns. The stop-using, code-search, validation, version and
 * batch-map methods pass straight through without logging. The BO must be injected through the
 * setter before any method is called.
 */
package gov.calridor.fasp.dic.element.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

public class ElementBPO extends CommonBPO implements IElementService {

	/**
	 * Set only through setElementBO; every service method dereferences it, so calling one while it
	 * is unset throws NullPointerException.
	 */
	private ElementBO elementBO;

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}
	
	public List findAllElement() {
		return elementBO.findAllElement();
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.element.bpo.IElementService#createElement(java.util.List)
	 */
	public List createElement(List elements) throws AppException {
		// The log line runs only after the BO call returns, so an AppException from the BO leaves
		// no log entry.
		List result = elementBO.createElement(elements);
		LogHelper.log("dic", "新增数据元");
		return result;
	}

	public List updateElement(List elements) throws AppException {
		List result = elementBO.updateElement(elements);
		LogHelper.log("dic", "修改数据元");
		return result;
	}

	public List deleteElement(List elements) throws AppException {
		// The method returns null whatever the BO does, so callers get no list back from a delete.
		elementBO.deleteElement(elements);
		LogHelper.log("dic", "删除数据元");
		return null;
	}
	
	
	public List stopUsingElement(List elements) throws AppException {			
				
		// Unlike create, update and delete, stopping an element writes no log entry.
		return elementBO.stopUsingElement(elements);
	}

	public ElementDTO findElementByCode(String elementCode) {
		ElementDTO result = elementBO.findElementByCode(elementCode);
		// The code is joined into the message by string concatenation, so a null code is logged as
		// "null".
		LogHelper.log("dic", "查找数据元:" + elementCode);
		return result;
	}

	public List findElementCode(String elementCode, String condition)
			throws AppException {
		return elementBO.findElementCode(elementCode, condition);		
	}

	/**
	 * Differs from the two-argument form only in passing elementDTOClass on to the BO.
	 */
	public List findElementCode(String elementCode, Class elementDTOClass,
			String condition) throws AppException {
		return elementBO.findElementCode(elementCode, elementDTOClass, condition);
	}

	public List findElementWithTable() {
		List result = elementBO.findElementWithTable();
		LogHelper.log("dic", "查找所有有物理表或视图的数据元");
		return result;
	}
	

	public List findPhysicalElementWithTable() {
		List result = elementBO.findPhysicalElementWithTable();
		LogHelper.log("dic", "查找所有有物理表的物理数据元");
		return result;
	}
	
	public List findElementByCondition(String queryCondition) {
		List result = elementBO.findElementByCondition(queryCondition);
		LogHelper.log("dic", "根据条件查找数据元");
		return result;
	}	
	public List findElementByCondition2(String queryCondition) {
		List result = elementBO.findElementByCondition2(queryCondition);
		// Logs the same text as findElementByCondition, so the log cannot tell the two lookups
		// apart.
		LogHelper.log("dic", "根据条件查找数据元");
		return result;
	}

	public List findAllElementIncludeStoped() throws AppException {
		List result = elementBO.findAllElementIncludeStoped();
		LogHelper.log("dic", "查找所有的数据元(含停用)");
		return result;
	}

	public List findElementWithPhysicalTable() throws AppException {
		List result = elementBO.findElementWithPhysicalTable();
		LogHelper.log("dic", "查找所有的数据元并计算其对应的物理表");
		return result;
	}

	public String findPhysicalTable(String elementCode) throws AppException {
		String result = elementBO.findPhysicalTable(elementCode);
		LogHelper.log("dic", "查找数据元:" + elementCode +"对应的物理表");
		return result;
	}
	
	public List findElementWithMaxLevel() throws AppException {
		List result = elementBO.findElementWithMaxLevel();
		LogHelper.log("dic", "查找所有有物理表或视图的数据元,并计算其最大级次");
		return result;
	}

	public String validAllElement() throws AppException {
		 // Returns the BO's validation string unchanged and writes no log entry.
		 return elementBO.validAllElement();
		
	}

	/**
	 * 返回需要记录版本号的数据元
	 * @return
	 */
	public List findElementNeedRecordVersion() {
		return elementBO.findElementNeedRecordVersion();
	}

	
    public Map findPhysicalTables(List elementCodes) throws AppException{
    	// Passes the whole list of codes to the BO in one call and returns its map unchanged.
    	return elementBO.findPhysicalTables(elementCodes);
    }
    
    public Map findElementCodes(List parameters) throws AppException{
    	return elementBO.findElementCodes(parameters);
    }
}
