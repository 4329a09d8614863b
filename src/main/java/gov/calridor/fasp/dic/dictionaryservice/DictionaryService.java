package gov.calridor.fasp.dic.dictionaryservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.conversion.bo.ConversionBO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeLogBO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.bo.ElementCodeVersionBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.uischeme.bo.UischemeBO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据字典Bpo层的实现类
 */
public class DictionaryService implements IDictionaryService{
	/**
	 * 数据表bo实现类
	 */
	private TableBO	tableBO;
	/*
	 * 数据列信息bo实现类
	 */
    private ColumnBO	columnBO;	
    /*
     * 客户化方案bo实现类
     */
    private UischemeBO	uischemeBO;	
    
	public void setConversion(ConversionBO conversion) {
		this.conversion = conversion;
	}
    private ElementCodeBO elementCodeBO;
	public ElementCodeVersionBO getElementCodeVersionBO() {
		return elementCodeVersionBO;
	}

	public void setElementCodeVersionBO(ElementCodeVersionBO elementCodeVersionBO) {
		this.elementCodeVersionBO = elementCodeVersionBO;
	}

	private IElementCodeService elementCodeService;
	
	private IElementCodeService elementCodeService1;
	
	
	public IElementCodeService getElementCodeService1() {
		return elementCodeService1;
	}

	public void setElementCodeService1(IElementCodeService elementCodeService1) {
		this.elementCodeService1 = elementCodeService1;
	}

	private ElementCodeVersionBO elementCodeVersionBO;
	
	private ConversionBO conversion;
    
    private ElementCodeLogBO elementCodeLogBO;
    
    private ElementBO elementBO;
    
    /**
     * 数据列信息bo取值函数
     * @return 数据列信息bo实现类
     */
	public ColumnBO getColumnBO() {
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}
	
	/**
     * 数据表bo取值函数
     * @return 数据表bo
     */
    public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}
	
	/**
     * 客户化方案bo取值函数
     * @return 客户化方案bo
     */
    public UischemeBO getUischemeBO() {
		return uischemeBO;
	}

	public void setUischemeBO(UischemeBO uischemeBO) {
		this.uischemeBO = uischemeBO;
	}
    
    /**
     * 创建数据元素代码
     * @param elementCode 数据元素名称
     * @param elementCodeList 数据元素代码列表
     * @return 返回创建的数据元素代码列表
     * @throws AppException
     */    
	public List createElementCode(String elementCode, List elementCodeList) throws AppException{
		// An empty list is returned as is with no service call; a null list is not caught here and
		// is passed on, and a null elementCode throws NullPointerException from toUpperCase.
		if(elementCodeList != null && elementCodeList.size() == 0){
			return elementCodeList;
		}
		// Creation goes through elementCodeService1, while update and delete use
		// elementCodeService; the two are set separately, so this path needs
		// setElementCodeService1 to have been called. The element code is upper-cased here, but
		// update and delete pass it unchanged.
		return elementCodeService1.createElementCode(elementCode.toUpperCase(),elementCodeList);
	}

    /**
     * 更新数据元素代码
     * @param elementCode 数据元素名称
     * @param elementCodeList 数据元素代码列表
     * @return 返回更新的数据元素代码列表
     * @throws AppException
     */  
	public List updateElementCode(String elementCode, List elementCodeList) throws AppException{		
		// An empty list returns at once, so no log rows and no system log entry are written for
		// it.
		if(elementCodeList != null && elementCodeList.size() == 0){
			return elementCodeList;
		}
		
		// The initial log is taken before the update runs, so it records the values as they stood;
		// moving it after the update would log the new values twice.
		elementCodeLogBO.createInitElementCodeLog(elementCodeList, elementCode);
		// The element code is passed as given, not upper-cased, unlike createElementCode.
		List list = elementCodeService.updateElementCode(elementCode,elementCodeList);
		
		/** 记录日志 **/
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT, SystemLog.OPERATETYPE_UPDATE, "DIC", "修改数据项值集", elementCodeLogBO.getTableCodeByElementCode(elementCode));
        
        // The second log is written only once the update has returned; if the update throws, only
        // the initial log has been written and the system log call is skipped.
        elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);
		return list;
	}

	/**
     * 删除数据元素代码
     * @param elementCode 数据元素名称
     * @param elementCodeList 数据元素代码列表
     * @return 返回删除的数据元素代码列表
     * @throws AppException
     */  
	public List deleteElementCode(String elementCode, List elementCodeList) throws AppException{
		// As in create and update, an empty list is returned unchanged and a null list goes on to
		// the service.
		if(elementCodeList != null && elementCodeList.size() == 0){
			return elementCodeList;
		}
		// Deletion uses elementCodeService, not elementCodeService1, and writes no log rows.
		return elementCodeService.deleteElementCode(elementCode,elementCodeList);
	}

	/**
     * 创建数据表
     * @param tables 数据表列表
     * @return 返回创建的数据表列表
     * @throws AppException
     */  
	public List createTable(List tables) throws AppException{
		return getTableBO().createTable(tables);
	}

	/**
     * 删除数据表
     * @param tables 数据表列表
     * @return 返回删除的数据表列表
     * @throws AppException
     */  
	public List deleteTable(List tables) throws AppException{
		return getTableBO().deleteTable(tables);
	}

	/**
     * 更新数据表
     * @param tables 数据表列表
     * @return 返回更新的数据表列表
     * @throws AppException
     */  
	public List updateTable(List tables) throws AppException{
		return getTableBO().updateTable(tables);
	}

	/**
     * 表的引用被使用
     * @param tableCode  数据表名称
     * @param keyValue  数据列取值
     * @return 返回引用信息列表
     * @throws AppException
     */ 
	public List existRefData(String tableCode, String keyValue) throws AppException{
		return getColumnBO().existRefData(tableCode.toUpperCase(), keyValue);
	}
	
	/**
     * 表的引用被使用
     * @param tableCode  数据表名称
     * @param keyValueList  数据列取值列表
     * @return 返回引用信息列表
     * @throws AppException
     */ 
	public List existRefData(String tableCode, List keyValueList) throws AppException{
		return getColumnBO().existRefData(tableCode.toUpperCase(), keyValueList);
	}

	/**
     * 表的引用被使用
     * @param tableCode  数据表名称
     * @param keyValue  数据列取值
     * @return 返回引用信息列表
     * @throws AppException
     */ 
	public List existRefData(String tableCode, int keyValue) throws AppException{
		// The int key is turned into its decimal string and handled by the String overload, which
		// upper-cases the table code again; upper-casing is idempotent, so this has no effect on
		// the result.
		return existRefData(tableCode.toUpperCase(), String.valueOf(keyValue));
	}

	/**
     * 受影响的引用
     * @param tableCode  数据表名称
     * @param keyValue  数据列取值
     * @return String 返回提示信息
     * @throws AppException
     */ 
	public String existRefDataTips(String tableCode, String keyValue) throws AppException{
		return getColumnBO().existRefDataTips(tableCode.toUpperCase(), keyValue);
	}

	/**
     * 受影响的引用
     * @param tableCode  数据表名称
     * @param keyValue  数据列取值
     * @return String 返回提示信息
     * @throws AppException
     */ 
	public String existRefDataTips(String tableCode, int keyValue) throws AppException{
		return getColumnBO().existRefDataTips(tableCode.toUpperCase(), String.valueOf(keyValue));
	}

	/**
     * 受影响的引用
     * @param tableCode  数据表名称
     * @param keyValueList  数据列取值列表
     * @return String 返回提示信息
     * @throws AppException
     */ 
	public String existRefDataTips(String tableCode, List keyValueList) throws AppException{
		return getColumnBO().existRefDataTips(tableCode.toUpperCase(), keyValueList);
	}

	/**
     * 获取所有的数据元素定义
     * @return 返回数据元素定义的列表
     * @throws AppException
     */ 
	public List findAllElement() throws AppException{
		return getElementBO().findAllElement();
	}
	
	/**
     * 按条件查询数据元素定义
     * @param  queryCondition 条件
     * @return 返回数据元素定义列表
     * @throws AppException
     */ 
	public List findElementByCondition(String queryCondition) throws AppException{
		return getElementBO().findElementByCondition(queryCondition);
	}

	/**
     * 获取所有的数据表定义
     * @return 返回数据表定义的列表
     * @throws AppException
     */ 
	public List findAllTable() throws AppException{
		return getTableBO().findAllTable();
	}
	
	/**
     * 按数据表分类获取数据表定义
     * @param tableClass 数据表分类
     * @return 返回数据表定义的列表
     * @throws AppException
     */ 
	public List findTableByTableClass(int tableClass) throws AppException{
		return getTableBO().findTableByTableClass(tableClass);
	}

	/**
     * 获取表定义信息
     * @param tableCode 表代码
     * @return 返回表定义 对象TableDTO
     * @throws AppException
     */ 
	public TableDTO findTableByCode(String tableCode) throws AppException{
		return getTableBO().findTableByCode(tableCode.toUpperCase());
	}

	/**
     * 按照数据元素定义查找数据元素代码
     * @param elementCode  数据元素名称
     * @param elementDTOClass  数据元素对象的类
     * @param condition 查询条件
     * @return 返回符合条件的数据元素代码的列表
     * @throws AppException
     */ 
	public List findElementCodeByElement(String elementCode,Class elementDTOClass,String condition) throws AppException{
		return getElementBO().findElementCode(elementCode.toUpperCase(), elementDTOClass, condition);
	}
	
	/**
     * 按照数据元素定义查找数据元素代码
     * @param elementCode  数据元素名称
     * @param condition 查询条件
     * @return 返回符合条件的数据元素代码的列表
     * @throws AppException
     */ 
	public List findElementCodeByElement(String elementCode, String condition) throws AppException{
		return getElementBO().findElementCode(elementCode.toUpperCase(), condition);
	}

	/**
     * 按照数据元素层级查找数据元素代码
     * @param elementCode  数据元素名称
     * @param levelNo 数据元素层级
     * @return 返回符合条件的数据元素代码的列表
     * @throws AppException
     */ 
	public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException{
		return getElementCodeBO().findElementCodeByLevelNo(elementCode.toUpperCase(),levelNo);
	}
    
    /**
     * 按照数据表查找数据列定义
     * @param tableCode 数据表名称
     * @return 返回符合条件的数据列定义列表
     * @throws AppException
     */ 
	public List findColumnByTableCode(String tableCode) throws AppException{
		return getColumnBO().findColumnByTableCode(tableCode.toUpperCase());
	}
	
	/**
     * 按照数据表查找数据列定义
     * @param tableCodes 数据表名称列表
     * @return 返回符合条件的数据列定义
     * @throws AppException
     */ 
	public Map findColumnByTableCodes(List tableCodes) throws AppException{
		return getColumnBO().findColumnByTableCodes(tableCodes);
	}
	

	/**
     * 按照数据表查找数据列涉及的数据项
     * @param tableCode 数据表名称
     * @return 返回数据项
     * @throws AppException
     */ 
	public List findElementsByTableCode(String tableCode) throws AppException{
		// The table code is passed as given here, while findColumnByTableCode upper-cases it, so
		// callers must supply the case the column BO expects.
		return columnBO.findElementsByTableCode(tableCode);
	}
    
    /**
     * 按照数据表以及列代码查找数据列定义
     * @param tableCode 数据表名称
     * @param columnCode 数据列代码
     * @return 返回符合条件的数据列定义
     * @throws AppException
     */ 
	public ColumnDTO findColumnByColumnCode(String tableCode,String columnCode) throws AppException{
		return columnBO.findColumnByColumnCode(tableCode.toUpperCase(),columnCode);
	}
	
	/**
     * 按照数据表以及标准列查找数据列定义
     * @param tableCode 数据表名称
     * @param standardColumn 标准列名称
     * @return 返回符合条件的数据列定义
     * @throws AppException
     */ 
	public ColumnDTO findColumnByStandardColumn(String tableCode,String standardColumn) throws AppException{
		// The table code is not upper-cased here, unlike findColumnByColumnCode and
		// findColumnBySourceElement.
		return columnBO.findColumnByStandardColumn(tableCode,standardColumn);
	}

	/**
     * 按照数据表以及来源数据元素代码查找数据列定义
     * @param tableCode 数据表名称
     * @param sourceElement 来源数据元素代码
     * @return 返回符合条件的数据列定义
     * @throws AppException
     */ 
	public ColumnDTO findColumnBySourceElement(String tableCode,String sourceElement) throws AppException{
		return columnBO.findColumnBySourceElement(tableCode.toUpperCase(),sourceElement);
	}
    
    /**
      * 查找数据元素历史版本代码
      * @param elementName 查找数据元素名称
      * @return 返回符合条件的数据元素代码列表
      * @throws AppException
      * 
      */
	public List findHistoryCodeByElement(String elementName)throws AppException{
		// The element name is passed without upper-casing in all three history lookups.
		return getElementCodeBO().findHistoryVersionByElementCode(elementName);
	}
    
    /**
      * 查找数据元素历史版本代码
      * @param elementName 数据元素名称
      * @param keyValue 查询条件
      * @return 返回符合条件的数据元素代码列表
      * @throws AppException
      */
	public List findHistoryCodeByElement(String elementName,String keyValue)throws AppException{
		return getElementCodeBO().findHistoryVersionByElementCode(elementName,keyValue);
	}
    
    /**
      * 查找数据元素历史版本代码
      * @param elementName 数据元素名称
      * @param keyValue 查询条件
      * @return 返回符合条件的数据元素代码列表
      * @throws AppException
      */
	public List findHistoryCodeByElement(String elementName,int keyValue)throws AppException{
		// An int key is turned into its decimal string, so 7 is looked up as "7".
		return getElementCodeBO().findHistoryVersionByElementCode(elementName,String.valueOf(keyValue));
	}
    
    /**
      * 查找客户化配置项
      * @param tableCode 数据表名称
      * @return 返回符合条件的客户化配置项列表
      * @throws AppException
      */
    public List findUISchemeByTableCode(String tableCode)throws AppException{
		return getUischemeBO().findUischemeByTableCode(tableCode.toUpperCase());
	}
    
    /**
      * 创建数据列定义
      * @param columns 数据列对象列表，对象类型ColumnDTO
      * @return 返回创建的数据列定义
      * @throws AppException
      */
	public List createColumn(List columns)throws AppException{
		return getColumnBO().createColumn(columns);
	}
    
    /**
      * 更新数据列定义
      * @param columns 数据列对象列表，对象类型ColumnDTO
      * @return 返回更新的数据列定义
      * @throws AppException
      */
	public List updateColumn(List columns)throws AppException{
		return getColumnBO().updateColumn(columns);
	}
    
    /**
      * 删除数据列定义
      * @param columns 数据列对象列表，对象类型ColumnDTO
      * @return 返回被删除的数据列定义
      * @throws AppException
      */
	public List deleteColumn(List columns)throws AppException{
		return getColumnBO().deleteColumn(columns);
	}


    /**
     * 获取 所有的映射数据元素和 对应的关联代码表名称
     * @return List 存放对象ElementDTO列表
     * @throws AppException
     */
	public List findElementWithPhysicalTable() throws AppException{
		return getElementBO().findElementWithPhysicalTable();
	}

    /**
     * 根据数据元素代码获取数据元素代码表
     * @param elementCode 数据元素代码
     * @return String 数据元素对应的代码表名称
     * @throws AppException
     */
	public String findPhysicalTable(String elementCode) throws AppException{
		return getElementBO().findPhysicalTable(elementCode.toUpperCase());
	}
    
    /*
     * 根据数据元素代码查找代码
     * @param elementCode 数据元素代码
     * @param flowNo 代码流水号
     * @return  CommonElementDTO数据元素代码对象
     * @throws AppException
     */
    public CommonElementDTO findElementInfo(String elementCode,int flowNo) throws AppException{
       return getElementCodeBO().findElementInfo(elementCode.toUpperCase(),flowNo);
    }
    /**
     * 根据数据元素代码返回离数据元素代码最近的levelNo层的代码
     * @param elementCode
     * @param itemid
     * @param levelNo
     * @return
     * @throws AppException
     */
    public CommonElementDTO findSuperElementCode(String elementCode, int itemid,int levelNo) throws AppException{
        // The element code is passed without upper-casing, unlike findElementInfo.
        return getElementCodeBO().findSuperElementCode(elementCode,itemid,levelNo);
    }
	/**
     * 根据数据元素代码查找对象信息
     * @param elementCode
     * @return Map数据元素ID,CommonElementDTO数据元素代码对象
     * @throws AppException
     */
    public Map findElementInfoInIDMap(String elementCode) throws AppException{
       return getElementCodeBO().findElementInfoInIDMap(elementCode.toUpperCase());
    }
    
    /**
     * 根据代码获得数据元素的信息
     * @param elementCode 数据元素英文代码
     * @param code 数据元素代码
     * @return CommonElementDTO中存放数据元素的信息
     * @throws AppException
     */
    public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException{
    	return this.elementCodeBO.findElementInfoByCode(elementCode.toUpperCase(),code);
    }

    /**
     * 根据代码获得数据元素的信息，可能返回多个
     * @param elementCode
     * @param code
     * @return
     * @throws AppException
     */
    public List findElementInfosByCode(String elementCode,String code) throws AppException{
    	return this.elementCodeBO.findElementInfosByCode(elementCode.toUpperCase(), code);
    }
    /**
     * 根据别名代码获得存数据元素的信息
     * @param elementCode 代码
     * @param codeAlias 别名代码
     * @return CommonElementDTO 数据元素信息
     * @throws AppException
     */
   public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias) throws AppException{
        return this.elementCodeBO.findElementInfoByAlias(elementCode.toUpperCase(),codeAlias);
   }
   /**
    * 返回单个数据元素的信息
    * @param elementCode
    * @return
    * @throws AppException
    */
   public ElementDTO findElementByCode(String elementCode) throws AppException {
	   return getElementBO().findElementByCode(elementCode.toUpperCase());
   }
   /**
    * 返回单个数据元素可自定义的列的信息
    * @param elementcode
    * @return
    * @throws AppException
    */
   public ElementColumnInfoDTO findElementColumnInfoDTOByElementCode(String elementcode) throws AppException {
	   // The physical table name is looked up first; the column info is then read from that table,
	   // so an element with no mapped table gives whatever the table BO returns for that name.
	   String tablecode = getElementBO().findPhysicalTable(elementcode.toUpperCase());
	   return getTableBO().findElementColumnInfoDTOByTableCode(tablecode);
   }
   
   /**
    * 根据代码返回ID
    * @param elementcode
    * @param code
    * @return
    * @throws AppException
    */
   public int getIDByCode(String elementcode,String code) throws AppException{
       return getElementCodeBO().getIDByCode(elementcode.toUpperCase(), code);
   }
   
   /**
    * 根据别名获得ID
    * @param elementcode
    * @param code
    * @return
    * @throws AppException
    */
   public int getIDByAlias(String elementcode,String code)throws AppException{
       return getElementCodeBO().getIDByAlias(elementcode.toUpperCase(), code);
   }
   
   /**
    * 查询所有树状数据元素层级大于1的数据元素信息
    * @return
    * @throws AppException
    */
   public List findElementWithMaxLevel() throws AppException {
       return getElementBO().findElementWithMaxLevel();
   }
   
   /**
    * 获取数据元素代码的查询SQL
    * @return
    * @throws AppException
    */
   public String getElementCodeSql(String elementCode,String filter) throws AppException {
       return this.elementBO.getElementCodeSql(elementCode.toUpperCase(), filter);
   }
   
   /**
    * 取得elementBO
    * @return elementBO
    */
   public ElementBO getElementBO() {
       return elementBO;
   }
   
   /**
    * 设置elementBO
    * @param elementBO
    */
   public void setElementBO(ElementBO elementBO) {
       this.elementBO = elementBO;
   }
   
   /**
    * 客户化数据删除检查
    * @param checkedObject
    * @param refCode
    * @return
    * @throws AppException
    */
   public String checkCustomDataRefInTips(Object checkedObject, String refCode)throws AppException{
	   return this.columnBO.checkCustomDataRefInTips(checkedObject, refCode);
   }

   /**
    * 客户化数据引用替换
    * @param checkedObject
    * @param refCode
    * @throws AppException
    */
   public void deleteCustomDataRef(Object checkedObject, String refCode)throws AppException{
       this.getColumnBO().deleteCustomDataRef(checkedObject, refCode);
   }
   
   /**
    * 客户化数据引用替换
    * @param checkedList
    * @param refCode
    * @throws AppException
    */
   public void deleteCustomDataRef(List checkedList, String refCode)throws AppException{
       this.getColumnBO().deleteCustomDataRef(checkedList, refCode);
   }
   
   /**
    * 客户化数据引用查询
    * @param checkedObject
    * @param refCode
    * @return
    * @throws AppException
    */
   public List checkCustomDataRef(Object checkedObject,String refCode) throws AppException {
       return this.columnBO.checkCustomDataRef(checkedObject, refCode);
   }
   
   /**
    * 客户化数据引用查询
    * @param checkedList
    * @param refCode
    * @return
    * @throws AppException
    */
   public List checkCustomDataRef(List checkedList,String refCode) throws AppException {
       return this.columnBO.checkCustomDataRef(checkedList, refCode);
   }
   
   /**
    * 客户化数据引用散出信息
    * @param checkedList
    * @param refCode
    * @return
    * @throws AppException
    */
   public String checkCustomDataRefInTips(List checkedList, String refCode) throws AppException{
	   return this.columnBO.checkCustomDataRefInTips(checkedList, refCode);
   }

   /**
    * 创建数据项同步版本，当前不做任何处理
    * @param tableCode
    * @param allChangedData
    * @throws AppException
    */
public void createSyncVersion(String tableCode, List allChangedData) throws AppException {
}

private DataSyncBO dataSyncBO;

/**
 * @return the dataSyncBO
 */
public DataSyncBO getDataSyncBO() {
    return dataSyncBO;
}

/**
 * @param dataSyncBO the dataSyncBO to set
 */
public void setDataSyncBO(DataSyncBO dataSyncBO) {
    this.dataSyncBO = dataSyncBO;
}

public List findElementCodeIDByElement(String elementCode, String condition)
	throws AppException {
    // The element code is upper-cased before it is passed on; the condition is passed unchanged.
    return this.elementBO.findCodeIDByElementCode(elementCode.toUpperCase(), condition);
}
public ElementCodeBO getElementCodeBO() {
    return elementCodeBO;
}

public void setElementCodeBO(ElementCodeBO elementCodeBO) {
    this.elementCodeBO = elementCodeBO;
}
public List findElementCodeByElement(String elementCode, Class elementDTOClass,
        String condition, String tableAlias) throws AppException {
    // The extra arguments are fixed: null, false and false, so only the table alias differs from
    // the three-argument overload.
    return elementBO.findElementCode(elementCode.toUpperCase(), elementDTOClass, 
            condition, tableAlias, null, false, false);
}
public PaginationDTO findElementCodeIncludeSuper(String elementCode,
        String condition, PaginationDTO pageDTO) throws AppException {
    // Delegates with includeAllStatus false, so only the default status filter of the
    // four-argument form applies.
    return this.findElementCodeIncludeSuper(elementCode, condition, pageDTO, false);
}
public List findElementCodeByElement(String elementCode, String condition,
        String tableAlias) throws AppException {
    return elementBO.findElementCode(elementCode.toUpperCase(), condition, tableAlias);
}
public Map verifyCode(String tableCode, List dataList) throws AppException {
    // The table code is not upper-cased here, while convertCodeToID does upper-case it.
    return elementCodeBO.verifyCode(tableCode, dataList);
}
public Map convertCodeToID(String tableCode, List dataList)throws AppException {
    return this.elementCodeBO.convertCodeToID(tableCode.toUpperCase(), dataList);
}

public Map convertIDToCode(String tableCode, List dataList) throws AppException {
    // The table code is passed as given, unlike convertCodeToID.
    return this.getElementCodeBO().convertIDToCode(tableCode, dataList);
}

public void checkConvertResult(Map convertResults) throws AppException {
    this.getElementCodeBO().checkConvertResult(convertResults);
}

public List findAllElementCode(String elementCode) throws AppException {
    return getElementCodeBO().findAllElementCode(elementCode.toUpperCase());
}

public void createElementCodeVersion(String elementCode,List elementCodeList)
				throws AppException {
		// Upper-cases the element code before the history version is written.
		getElementCodeVersionBO().createHistoryVersion(elementCode.toUpperCase(), elementCodeList);
}
/**
 * 按数据元素创建同步版本，当前不做任何处理
 */
public void createSyncVersionByElement(String elementCode,
		List allChangedObjects) throws AppException {
}

public PaginationDTO findElementCodeByElement(String elementCode,
		String condition, PaginationDTO pageDTO) throws AppException {
	// The last two flags are false: superior codes are not included and the default status filter
	// is kept; findElementCodeIncludeSuper passes true for the first flag.
	return elementBO.findElementCode(elementCode.toUpperCase(), condition, pageDTO, false, false);
}

public List findElementInfoChildren(String elementCode, int itemId)
		throws AppException {
	return elementBO.findElementInfoChildren(elementCode.toUpperCase(), itemId);
}

public ElementDTO findSourceElement(String elementCode) throws AppException {
	// The element code is passed without upper-casing.
	return this.elementBO.findSourceElement(elementCode);
}

public List convertObjToMapByTable(String tableCode, List objList,boolean isValueToString) throws AppException {
	return this.elementCodeBO.convertObjToMapByTable(tableCode, objList,isValueToString);
}
/**
 * @param elementCode
 * @param itemid
 * @return
 * @throws AppException
 */
public int convertIdFromLastYear(String elementCode, int itemid)
		throws AppException {
	// Needs setConversion to have been called; all year conversions go through the same conversion
	// BO.
	return this.conversion.convertIdFromLastYear(elementCode, itemid);
}
/**
 * @param elementCode
 * @param elementCodeValue
 * @return
 * @throws AppException
 */
public int convertIdFromLastYear2(String elementCode, String elementCodeValue) throws AppException{
	return this.conversion.convertIdFromLastYear2(elementCode,elementCodeValue);
}
/**
 * @param elementCode
 * @param itemid
 * @return
 * @throws AppException
 */
public int convertIdToLastYear(String elementCode, int itemid)
		throws AppException {
	return this.conversion.convertIdToLastYear(elementCode, itemid);
}
/**
 * @param elementCode
 * @param itemid
 * @return
 * @throws AppException
 */
public int convertIdToNextYear(String elementCode, int itemid)
		throws AppException {
	return this.conversion.convertIdToNextYear(elementCode, itemid);
}
/**
 * @param objects
 * @param tableCode
 * @param isClone
 * @return
 * @throws AppException
 */
public List convertToNextYear(List objects, String tableCode, boolean isClone)
		throws AppException {
	return this.conversion.convertToNextYear(objects, tableCode, isClone);
}
/**
 * @param objects
 * @param tableCode
 * @param isClone
 * @return
 * @throws AppException
 */
public List convertFromLastYear(List objects, String tableCode,
		boolean isClone) throws AppException {
	return this.conversion.convertFromLastYear(objects, tableCode, isClone);
}
/**
 * @param objects
 * @param tableCode
 * @param isClone
 * @return
 * @throws AppException
 */
public List convertFromLastYear2(List objects, String tableCode,
		boolean isClone) throws AppException {
	return this.conversion.convertFromLastYear2(objects, tableCode, isClone);
}

public PaginationDTO findElementCodeIncludeSuper(String elementCode,
		String condition, PaginationDTO pageDTO, boolean includeAllStatus)
throws AppException {
	// The first flag is true, so superior codes are included; includeAllStatus is passed through
	// as given.
	return elementBO.findElementCode(elementCode.toUpperCase(), condition, pageDTO, true, includeAllStatus);
}

public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO) {
	this.elementCodeLogBO = elementCodeLogBO;
}
public List findElementCode(String elementCode, String condition)
		throws AppException {  
        // Unlike the other lookups, the element code is not upper-cased, the DTO class and table
        // alias are null, and the last flag is true.
        return elementBO.findElementCode(elementCode, null, condition, null, null, false, true);
}
public List findCodeByElementCode(String elementCode, String filter)
	throws AppException {
    // The result rows are HashMap objects and the table alias is the empty string; the last flag
    // is true.
    List result = this.elementCodeBO.findCodeByElementCode(elementCode, HashMap.class, filter, "", null, null, false, null, true);
    /** 记录日志 **/
    LogHelper.log("dic","查找数据元: " + elementCode + "对应的数据元代码");
    return result;
}

public IElementCodeService getElementCodeService() {
    return elementCodeService;
}

public void setElementCodeService(IElementCodeService elementCodeService) {
    this.elementCodeService = elementCodeService;
}
}
