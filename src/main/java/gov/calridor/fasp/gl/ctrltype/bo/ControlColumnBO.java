/*
 * Maintains the general-ledger control-dimension columns and keeps the data dictionary in step
 * with them. updateGLColumn is the main path. It requires the init setting to be "1", checks that
 * no source element is used twice and that clearing an element is allowed. It then copies each
 * edit onto the stored column and onto the matching dictionary columns of T_GLRECORD and
 * T_GLBDGCTRL, saving stored columns before dictionary columns. The other queries read enabled or
 * all columns through the control-type DAO, some of them rekeyed into maps. The dictionary, DAO,
 * system-setting and finance-manager services are injected through setters.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 控制维度字段类
 */
public class ControlColumnBO implements IControlColumnBO {
	
	/**
	 * 字典服务
	 */
	private IDictionaryService theDictionaryService;

	/**
	 * 控制维度类型数据访问对象
	 */
	private IControlTypeDAO ctrlTypeDAO;
	
	
	/**
	 * Source of the "init" setting read by isInit.
	 */
	private ISystemSetService sysSetService;
	
	/**
	 * Supplies the elements already used by accounts, which checkFMElements compares against.
	 */
	private IFinanceManagerService financeManagerService;
	
	/**
	 * 更新字典。将排序号要同步到字典。<br>
	 * 入出参：插入。java.lang.String ==> Control.GL.gl11
	 * 
	 * @param columns
	 *            java.lang.List
	 * @return 输出List
	 */
	public List updateDicColumns(List columns, CtrlTypeDTO ctrlType) throws AppException {
		// Passes the columns straight to the dictionary service and returns its result; ctrlType
		// is not used.
		columns = theDictionaryService.updateColumn(columns);
		return columns;
	}

	/**
	 * 根据表编码查询字典字段。找出控制字段 <br>
	 * 入出参：插入。java.lang.String ==> Control.GL.gl10
	 * 
	 * @param ctrlTypeDTO
	 * @return
	 */
	public List findColumnByTable(CtrlTypeDTO ctrlTypeDTO) throws AppException {
		// Upper-cased to match dictionary table codes.
		String table = ctrlTypeDTO.getCtrltable().toUpperCase();
		
		List columns = theDictionaryService.findColumnByTableCode(table);

		List arrGLColumn = new ArrayList();
		for(int j = 0; j < columns.size();j++){
			ColumnDTO column = (ColumnDTO) columns.get(j);
			// Only dictionary columns that have a source element are kept, in dictionary order.
			if(column.getSourceelement() != null){
				arrGLColumn.add(column);
			}
		}

		return arrGLColumn;
	}

	/**
	 * 更新控制维度字段方式 <br>
	 * 入出参：插入。java.lang.String ==> Control.GL.gl09
	 * 
	 * @param glColumns
	 */
	public List updateGLColumn(List glColumns) throws AppException {
		
		// Nothing is checked or written unless the init setting is "1".
		if(!isInit()){
			throw new AppException("70006");
		}
		
		//检查唯一性，如果不唯一则抛出异常
		checkUnique(glColumns);
		
		//检查可删除性
		checkCodeDeleteable(glColumns);
		
		//字典字段，以“表名.字段名”为键
		HashMap hmDicColumns = new HashMap();
		
		// Every edited column needs a dictionary entry in both of these tables, otherwise
		// processOneColumn throws 70001.
		List arrTableCode = new ArrayList();
		arrTableCode.add("T_GLRECORD");
		arrTableCode.add("T_GLBDGCTRL");
		
		// Loads every column of both tables into one map keyed TABLE.COLUMN, so processOneColumn
		// needs no further dictionary calls.
		for(int i=0; i < arrTableCode.size(); i++){
			String sTableCode = (String)arrTableCode.get(i);
			loadTableColumns(hmDicColumns, sTableCode);
		}
		
		//用来保存字典对象
		List arrDicColumns = new ArrayList();
		
		//用来保存并返回所有的控制维度字段
		List arrReturn = new ArrayList();

		//逐个处理控制维度字段
		for(int i=0; i < glColumns.size(); i++){
			GLColumnDTO glColumn = (GLColumnDTO)glColumns.get(i);
			
			// Receives the stored record with the edits applied; that record, not the caller's
			// object, is saved and returned.
			GLColumnDTO oldGLColumn = processOneColumn(hmDicColumns, arrTableCode, arrDicColumns, glColumn);
			
			//用来最后进行保存
			arrReturn.add(oldGLColumn);
		}
		
		//更新控制维度字段
		ctrlTypeDAO.updateGLColumn(arrReturn);
		
		//更新字典
		theDictionaryService.updateColumn(arrDicColumns);
		
		//返回所有的控制维度字段
		return arrReturn;
	}

	/**
	 * Throws 70047 when two edited columns name the same non-empty element, or when a stored
	 * column outside this edit already uses an edited element. Example: editing A and B both with
	 * e1 fails at B; editing only A with e1 fails if stored column C has e1.
	 */
	private void checkUnique(List glColumns) throws AppException{
		HashSet elementCodeSet = new HashSet();
		HashSet columnCodeSet = new HashSet();
		
		for(int i=0;i<glColumns.size();i++){
			GLColumnDTO column = (GLColumnDTO)glColumns.get(i);
			columnCodeSet.add(column.getColumncode());
			
			String sourceelement = column.getSourceelement();
			// Blank elements are skipped, so any number of columns may leave the element empty.
			if(sourceelement == null || sourceelement.equals("")){
				continue;
			}
			
			if(elementCodeSet.contains(sourceelement)){
				throw new AppException("70047");
			}else{
				elementCodeSet.add(sourceelement);
			}
		}
		
		List allColumns = this.findAllGLColumns();
		for(int i=0;i<allColumns.size();i++){
			GLColumnDTO column = (GLColumnDTO)allColumns.get(i);
			
			//未在本次编辑中的字段若已使用相同要素，则不唯一
			if(!columnCodeSet.contains(column.getColumncode()) && elementCodeSet.contains(column.getSourceelement())){
				throw new AppException("70047");
			}
		}
		
	}
	
	/**
	 * Clearing an element is allowed only when the dictionary reports no data referencing the
	 * column. Otherwise it throws 70048, with parameter m taken from the tip text between its
	 * first ':' and first '-'. Columns that had no element, or keep one, pass.
	 */
	private void checkCodeDeleteable(List glColumns) throws AppException {
		if(glColumns == null){
			return;
		}

		Iterator it = glColumns.iterator();

		while (it.hasNext()) {
			GLColumnDTO newColumn = (GLColumnDTO) it.next();
			// Compares against the stored record rather than the edited copy.
			GLColumnDTO oldColumn = this.ctrlTypeDAO.findGLColumnByPK(newColumn.getColumncode());
			
			if(oldColumn.getSourceelement() == null || oldColumn.getSourceelement().equals("")){
				continue;
			}
			
			if(newColumn.getSourceelement() == null || newColumn.getSourceelement().equals("")){
				String tips = this.theDictionaryService.existRefDataTips("T_GLColumn".toUpperCase(), oldColumn.getColumncode() + "");
				
				if (tips == null || tips.equals("")) {
					continue;
				} else {
					HashMap map = new HashMap();
					map.put("m",tips.substring(tips.indexOf(":") + 1,tips.indexOf("-")));
					throw new AppException("70048", map, "");
				}
				
			}
			
		}

	}

	/**
	 * @param hmDicColumns
	 * @param arrTableCode
	 * @param arrDicColumns
	 * @param glColumn
	 * @throws AppException
	 */
	private GLColumnDTO processOneColumn(HashMap hmDicColumns, List arrTableCode, List arrDicColumns, GLColumnDTO glColumn) throws AppException {
		//取出要更新的控制维度对象
		GLColumnDTO oldGLColumn = ctrlTypeDAO.findGLColumnByPK(glColumn.getColumncode());
		
		// Only a change of iscoa from 1 to 0 triggers the account check, and the stored element is
		// checked before it is overwritten below.
		if(glColumn.getIscoa() == 0 && oldGLColumn.getIscoa() == 1){
			//如果取消作为核算体系维度，检查现有科目是否已使用该要素
			checkFMElements(oldGLColumn);
		}
		
		//设置相关字段
		oldGLColumn.setIscoa(glColumn.getIscoa());
		// Only these four fields are copied; the stored record's other fields keep their values.
		oldGLColumn.setSourceelement(glColumn.getSourceelement());
		oldGLColumn.setElementname(glColumn.getElementname());
		oldGLColumn.setIsdescription(glColumn.getIsdescription());

		//找到字典中对应的字段并进行更新
		for(int j=0; j < arrTableCode.size(); j++){
			String sTableCode = (String)arrTableCode.get(j);
			
			//字典中的字段对象
			ColumnDTO column = (ColumnDTO)hmDicColumns.get(sTableCode + "." + glColumn.getColumncode().toUpperCase());
			
			// Both parts of the key are upper case, matching loadTableColumns. A missing entry
			// aborts the whole update with 70001 and the table code before anything is saved.
			if(column == null){
				HashMap hm = new HashMap();
				hm.put("<TABLECODE>", sTableCode);
				throw new AppException("70001", hm, "I");
			}
			
			//保存到数组中，用来批量更新
			arrDicColumns.add(column);
			
			//设置相关字段
			column.setSourcetable(null);
			// Each dictionary column gets the element, and the element name as its name, after its
			// source table is cleared above.
			column.setSourceelement(glColumn.getSourceelement());
			column.setName(glColumn.getElementname());
		}
		
		return oldGLColumn;
	}

	/**
	 * Throws 70030 when the stored element matches an element used by accounts, ignoring case; a
	 * null stored element returns without error.
	 */
	private void checkFMElements(GLColumnDTO oldGLColumn) throws AppException {
		
		List usedElement = this.financeManagerService.getUsedElement4Account();
		
		Iterator it = usedElement.iterator();
		
		while(it.hasNext()){
			ElementDTO element = (ElementDTO)it.next();
			
			String sourceelement = oldGLColumn.getSourceelement();
			
			if(sourceelement == null){
				return;
			}
			
			if(sourceelement.toLowerCase().equals(element.getElementcode().toLowerCase())){
				throw new AppException("70030");
			}
			
		}
		
	}

	/**
	 * True only when the init setting's paramdata equals "1"; a null paramdata gives false.
	 */
	private boolean isInit() {
		SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("init");
		String init = systemSetDTO.getParamdata();
		
		if("1".equals(init)){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * @param hmColumns
	 * @param sTableCode
	 * @throws AppException
	 */
	private void loadTableColumns(HashMap hmColumns, String sTableCode) throws AppException {
		// Adds to the caller's map, so one column code found in several tables gets one entry per
		// table.
		List arr = theDictionaryService.findColumnByTableCode(sTableCode);
		for(int i=0; i < arr.size(); i++){
			ColumnDTO column = (ColumnDTO)arr.get(i);
			
			//字典表名、字段名均为大写
			hmColumns.put(sTableCode.toUpperCase() + "." + column.getColumncode().toUpperCase(), column);
		}
	}

	/**
	 * 查询已启用的控制维度字段列表 <br>
	 * 入出参：java.util.List ==> Control.GL.gl08
	 * 
	 * @return java.util.List
	 */
	public List findEnabledGLColumns() {
		return ctrlTypeDAO.findEnabledGLColumns();
	}
	
	/**
	 * 查询已启用的控制维度字段-Map <br>
	 * 入出参：java.util.List ==> Control.GL.gl08
	 * 
	 * @return java.util.Map
	 */
	public Map findGLColumnsMap() {
		// Keyed by column code as stored; a repeated code keeps the last column.
		List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
		
		Map columnMap = new HashMap();
		Iterator it = arrColumn.iterator();
		while(it.hasNext()){
			GLColumnDTO column = (GLColumnDTO)it.next();
			columnMap.put(column.getColumncode(), column);
		}
		
		return columnMap;
	}

    /**
     * 查询已启用的控制维度字段-Map <br>
     * 入出参：java.util.List ==> Control.GL.gl08
     * 
     * @return java.util.Map (以ELEMENT_CODE为KEY)
     */
    public Map findGLColumnsMapElementKey() {
        List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
        
        Map columnMap = new HashMap();
        Iterator it = arrColumn.iterator();
        while(it.hasNext()){
            GLColumnDTO column = (GLColumnDTO)it.next();
            // Keyed by source element; columns that share an element, including a null one, leave
            // only the last in the map.
            columnMap.put(column.getSourceelement(), column);
        }
        
        return columnMap;
    }
    
    /**
     * 查询已启用的控制维度字段-Map <br>
     * 入出参：java.util.List ==> Control.GL.gl08
     * 
     * @return java.util.Map (以COLUMN_CODE为KEY)
     */
    public Map findGLColumnsMapColumnKey() {
        List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
        
        Map columnMap = new HashMap();
        Iterator it = arrColumn.iterator();
        while(it.hasNext()){
            GLColumnDTO column = (GLColumnDTO)it.next();
            // Keys are lower-cased, so callers must look up lower-case column codes.
            columnMap.put(column.getColumncode().toLowerCase(), column);
        }
        
        return columnMap;
    }
	
	/**
	 * 查询所有的控制维度字段列表 <br>
	 * 入出参：java.util.List ==> Control.GL.gl08
	 * 
	 * @return java.util.List
	 */
	public List findAllGLColumns() {
		return ctrlTypeDAO.findAllGLColumns();
	}
	
	/**
	 * 查询已启用的单科目控制对象记录  <br>
	 * 入出参：java.util.Map ==> Control.GL.gl08
	 * 
	 * @return java.util.Map
	 */
	public Map findCOA() throws AppException {
		return ctrlTypeDAO.findCOA();
	}
	
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	public void setFieldService(IRuFieldService fieldService) {
		//not used
	}


	/**
	 * @param sysSetService the sysSetService to set
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}


	/**
	 * @param financeManagerService the financeManagerService to set
	 */
	public void setFinanceManagerService(
			IFinanceManagerService financeManagerService) {
		this.financeManagerService = financeManagerService;
	}

}
