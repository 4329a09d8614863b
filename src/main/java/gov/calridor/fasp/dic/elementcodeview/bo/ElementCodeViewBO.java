/*
 * Business logic for element code views. Queries and creates go straight to the injected
 * IElementCodeViewDAO. Updates are first checked for circular source chains, and deletes are
 * refused while any element still references a view. getSqlString turns a view's filter rows into
 * a condition string by building one SQLDTO per filter and passing the list to SQLUtil. Both the
 * DAO and ElementBO must be injected before use, because the checks and the SQL builder resolve
 * elements, physical tables and sub-columns through ElementBO.
 */
package gov.calridor.fasp.dic.elementcodeview.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.SubColumnDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.dao.IElementCodeViewDAO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewFilterDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>内容摘要： 数据元代码视图BO类。
 * 
 */
public class ElementCodeViewBO {
    
    private IElementCodeViewDAO elementCodeViewDAO;

    /**
     * 数据元BO
     */
    private ElementBO elementBO;

    public IElementCodeViewDAO getElementCodeViewDAO() {
        return elementCodeViewDAO;
    }
    
    /**
     * 获取数据元BO。
     * @return elementBO
     */
    public ElementBO getElementBO() {
        return elementBO;
    }
    
    /**
     * 设置数据元BO。
     * @param elementBO
     */
    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }
    
    public void setElementCodeViewDAO(IElementCodeViewDAO elementCodeViewDAO) {
        this.elementCodeViewDAO = elementCodeViewDAO;
    }

    /**
     * 根据数据元代码视图来查找数据元代码视图的所有字段信息
     * @param viewCode 数据元代码视图
     * @return ElementCodeViewDTO 数据元对应的代码视图信息
     */
    public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode) {
    	
    	return elementCodeViewDAO.findElementCodeViewByViewCode(viewCode);
        
    }
    
    /**
     * 查找所有的数据元代码视图
     * @return List 所有的数据元代码视图
     */
    public List findAllElementCodeView() {
    	
    	return elementCodeViewDAO.findAllElementCodeView();
    }
    
    /** 
     * 批量创建数据元代码视图
     * @param elementCodeViewDTOS 数据元代码视图的DTO类
     * @return List
     */
    public List createElementCodeView(List elementCodeViewDTOS) {
        return elementCodeViewDAO.createElementCodeView(elementCodeViewDTOS);
    }
       
    /** 
     * 批量更新数据元代码视图
     * @param codeViewDTOS  数据元对应的代码视图DTOs
     * @return List 批量更新数据元对应的代码视图
     */
    public List updateElementCodeView(List codeViewDTOS) throws AppException {
    	    	
    	ElementCodeViewDTO codeViewDTO = null;
        // Every view is checked before any update, so one cycle fails the whole batch and nothing
        // is written.
        for(int i = 0; i < codeViewDTOS.size(); i ++) {
        	codeViewDTO = (ElementCodeViewDTO) codeViewDTOS.get(i);
        	this.checkCycleRef(codeViewDTO.getSourceelement(), codeViewDTO.getViewcode());
        }

        return elementCodeViewDAO.updateElementCodeView(codeViewDTOS);
    }
    
    
    /** 
     * 批量删除数据元代码视图
     * @param codeViewDTOS 数据元对应的代码视图DTOs
     * @return List 始终为null
     */
    public List deleteElementCodeView(List codeViewDTOS) throws AppException {
    	
    	// Every view is verified first. The first referenced view throws, so the DAO delete runs
    	// only when no view in the batch is referenced.
    	for(int i = 0; i < codeViewDTOS.size(); i ++) {
    		// 检查视图是否被数据元引用，被引用时不允许删除
    		String refMessage = verifyElementCodeView((ElementCodeViewDTO) codeViewDTOS.get(i));
    		if(!refMessage.trim().equals("")){
    			throw new AppException("0", refMessage, "");
    		}
    	}
    	elementCodeViewDAO.deleteElementCodeView(codeViewDTOS);
    	
    	return null;
    }
    
    /**
     * 对视图的引用关系进行验证
     * @param elementCodeViewDTO 待验证的视图
     * @return String 关系验证的结果
     */
    private String verifyElementCodeView(ElementCodeViewDTO elementCodeViewDTO) {
    	
    	List refElement = elementCodeViewDAO.checkReference(elementCodeViewDTO.getViewcode());
    	String refMessage = "";
    	// Builds one newline-terminated line per referencing element; for example, two referencing
    	// elements give two lines. With no references the result stays the empty string, which
    	// deleteElementCodeView treats as passing.
    	for(int i = 0; i< refElement.size(); i++) {
    		ElementDTO elementDTO = (ElementDTO)refElement.get(i);
    		refMessage += "数据元代码视图: " + elementCodeViewDTO.getViewcode() + "被数据元: " + elementDTO.getElementcode() + " 引用\n";
    	}
    	return refMessage;
    }

    /**
     * 检查数据元视图循环引用
     * @param sourceElement 来源数据元代码
     * @param elementCodeViewCode 数据元代码视图
     * @throws AppException 形成循环引用时
     */
    public void checkCycleRef(String sourceElement, String elementCodeViewCode) throws AppException {
        
        ElementCodeViewDTO elementCodeViewDTO = null;
        // Walks the chain of source elements. Each step follows an element's table code to the
        // view of that code, then moves to that view's source element. The walk stops at a null
        // element or at an element of type 1.
        ElementDTO elementDTO = elementBO.findElementByCode(sourceElement);
        while((elementDTO!=null) && (elementDTO.getElementtype() != 1)){
        	// If any element on the chain draws from the view being saved, saving would close a
        	// loop. For example, view V is sourced from element A, and A's table code is V. The
        	// comparison ignores case.
        	if(elementCodeViewCode.equalsIgnoreCase(elementDTO.getTablecode())){
        		throw new AppException("0", "来源数据元不能选择："+sourceElement + ","
                     + "已形成了循环引用!", "");
        	}
		    elementCodeViewDTO = findElementCodeViewByViewCode(elementDTO.getTablecode());
		    elementDTO = elementBO.findElementByCode(elementCodeViewDTO.getSourceelement());
        }
    }
    
    /**
     * 获取SQL字符串
     * @param viewCode 数据元代码视图
     * @return String SQL字符串
     * @throws AppException 找不到数据元视图时
     */
    public String getSqlString(String viewCode) throws AppException{
    	
    	ElementCodeViewDTO elementCodeViewDTO = findElementCodeViewByViewCode(viewCode);
    	// A missing view is reported as an AppException instead of producing an empty condition.
    	if(elementCodeViewDTO == null)
    		throw new AppException("0", "找不到数据元视图: " + viewCode, "");
    	List list = new ArrayList();
    	Set filters = elementCodeViewDTO.getFilters();
    	String tablecode = "";
    	SubColumnDTO subColumnDTO = null;
    	int filterCount = 0;
    	// 获取视图过滤条件
    	if(filters.size() > 0){
	    	Iterator it = filters.iterator();
	    	while (it.hasNext()) {
	    		// filterCount is incremented first, so it equals filters.size() only on the last
	    		// filter in the set's iteration order. For example, with 3 filters the third gets
	    		// an empty logical connector and the first two keep theirs.
	    		filterCount++;
					ElementCodeViewFilterDTO elelmentCodeViewFilterDTO = (ElementCodeViewFilterDTO)it.next();
					// 获取数据元视图对应的物理数据库表
					tablecode = elementBO.findPhysicalTable(elementCodeViewDTO.getSourceelement());
					// 数据元视图过滤条件中字段对应的子字段DTO
					subColumnDTO = elementBO.getColumnBO().findSubColumnByCode(elelmentCodeViewFilterDTO.getColumncode(), tablecode);
					// 创建SQLDTO
					SQLDTO sqlDTO = new SQLDTO();
					// The data type is not stored on the filter. It comes from the sub-column
					// found by the filter's column code within the physical table of the view's
					// source element.
					sqlDTO.setDatatype(subColumnDTO.getDatatype());
					sqlDTO.setItem(elelmentCodeViewFilterDTO.getColumncode());
					sqlDTO.setMaxvalue(elelmentCodeViewFilterDTO.getMaxvalue());
					sqlDTO.setMinvalue(elelmentCodeViewFilterDTO.getMinvalue());
					sqlDTO.setNotopr(elelmentCodeViewFilterDTO.getNotsymbol());
					sqlDTO.setOperator(elelmentCodeViewFilterDTO.getOperator());
					// 最后一个条件不带逻辑连接符
					if(filterCount == filters.size())
						sqlDTO.setLogical("");
					else
						sqlDTO.setLogical(elelmentCodeViewFilterDTO.getLogicalsymbol());
					sqlDTO.setLbracket(elelmentCodeViewFilterDTO.getLeftbracket());
					sqlDTO.setRbracket(elelmentCodeViewFilterDTO.getRightbracket());
					list.add(sqlDTO);
	    	}
    	}
    	// With no filters the list stays empty and is still passed to Collction2SQL.
    	return SQLUtil.Collction2SQL(list);
    }

    public String findSourceElementCodeByViewCode(String tablecode){
       return elementCodeViewDAO.findSourceElementCodeByViewCode(tablecode);
    }
    
    /**
     * 查找所有的代码视图
     * @return 数据元视图
     */
    public Map findElementCodeViewMap(){
    	
    	return elementCodeViewDAO.findElementCodeViewMap();
    }

}
