package gov.calridor.fasp;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * Data-dictionary service for accounting elements, their code tables, physical tables and columns,
 * batch maintenance, code/ID conversion and cross-year ID mapping.
 */
public interface IDictionary{
  /**
   * 查询所有会计要素
   */
  public List findAllElement() throws AppException;

  /**
   * 查询所有最大级次的会计要素
   */
  public List findElementWithMaxLevel() throws AppException;

  /**
   * 用会计要素的Code查询会计要素项列表
   * @param elementCode String,会计要素名称
   * @param DTOClass Class, 要返回的DTO类型
   * @param Order String, 排序
   * @return List
   */
  public List findElementCodeByElement(String elementCode, Class DTOClass, String Order) throws AppException;

  /**
   * 用会计要素的Code查询会计要素项列表活动状态的[ID Code Name]
   */
  public List findElementCodeIDByElement(String elementCode, String Order) throws AppException;

  /**
   * Overload without DTOClass; the return element type is decided by the implementation.
   */
  public List findElementCodeByElement(String elementCode, String Order) throws AppException;

  /**
   * 用会计要素的Code查询会计要素项列表, 分页数据
   * @param elementCode String,会计要素名称
   * @param Order String, 排序
   * @param pageData PaginationDTO,分页类
   * @return PaginationDTO,包含ElementCodeDTO
   */
  public PaginationDTO findElementCodeIncludeSuper(String elementCode, String Order,PaginationDTO pageData, boolean flag) throws AppException;
  /**
   * Paged form without the include-superior behaviour of findElementCodeIncludeSuper.
   */
  public PaginationDTO findElementCodeByElement(String elementCode, String Order,PaginationDTO pageData) throws AppException;

  /**
   * 用会计要素的Code查询会计要素项列表, 分页数据
   * @param elementCode String,会计要素名称
   * @param Order String, 排序
   * @param pageData PaginationDTO,分页类
   * @return PaginationDTO,包含ElementCodeDTO
   */
  public PaginationDTO findElementCodeIncludeSuper(String elementCode, String Order,PaginationDTO pageData) throws AppException;

  /**
   * 用会计要素名查询下一级的会计要素项列表
   * @param elementCode String, 会计要素名称
   * @param levelNo int，上一级科目的级次
   * @return List,包含ElementCodeDTO
   */
  public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException;

  /**
   * 返回某个会计要素下的所有项目
   * @param elementCode String，会计要素名称
   * @return List，包含ElementCodeDTO
   */
   public List findAllElementCode(String elementCode) throws AppException;


   /**
    * Adds a tableName that overrides the default table for the element.
    */
   public List findElementCodeByElement(String elementCode,Class DTOClass, String Order, String tableName) throws AppException;

   /**
    * Same as the overload above, but without DTOClass.
    */
   public List findElementCodeByElement(String elementCode,String Order, String tableName) throws AppException;


   /**
    * All dictionary tables; findTableByTableClass narrows the result by table class.
    */
   public List findAllTable() throws AppException;
   public List findTableByTableClass(int tableClass) throws AppException;

   /**
    * Looks up by table code, which is not necessarily the physical table name (see
    * findPhysicalTable).
    */
   public TableDTO findTableByCode(String TableCode) throws AppException;
   /**
    * Columns of one table; findColumnByTableCodes fetches several tables at once.
    */
   public List findColumnByTableCode(String TableCode) throws AppException;

   /**
    * Batch form of findColumnByTableCode; the map is presumably keyed by table code.
    */
   public Map findColumnByTableCodes(List tableCodes)throws AppException;

   /**
    * Three ways to locate one column of a table: by its own column code, by standard column code,
    * or by source element code.
    */
   public ColumnDTO findColumnByColumnCode(String tableCode,String columnCode) throws AppException;
   public ColumnDTO findColumnByStandardColumn(String tableCode,String standardColumnCode) throws AppException;
   public ColumnDTO findColumnBySourceElement(String tableCode,String SourceElementCode) throws AppException;

   /**
    * 批量新增数据
    * @param tableCode 表名
    * @param values 要插入表中的数据
    * @return  List 没有成功插入的数据
    */
   public List createElementCode(String tableCode,List values) throws AppException ;

   /**
    * 批量删除数据
    * @param tableName 表名
    * @param values 要删除的数据
    * @return  List 没有成功删除的数据
    */
   public List deleteElementCode(String tableName,List values) throws AppException ;

    /**
     * 批量更新数据
     * @param tableCode 表名
     * @param value  要更新的数据
     * @return 没有成功更新的数据
     * @throws AppException
     */
    public List updateElementCode(String tableCode,List value) throws AppException;

    /**
     * 删除自定义基本数据
     * @param value Object 要操作的基本数据
     * @param elementCode String 基本数据所在的表名
     */
    public void deleteCustomDataRef(Object value,String elementCode) throws AppException;

    /**
     * 删除自定义基本数据
     * @param value List 要操作的基本数据
     * @param elementCode String 基本数据所在的表名
     */
    public void deleteCustomDataRef(List value,String elementCode) throws AppException;

    /**
     * 检查用户要删除的自定义数据是否被引用
     * @param value Object 要检查的数据
     * @param elementCode String 操作的数据所在的表名
     */
    public String checkCustomDataRefInTips(Object value,String elementCode) throws AppException;
    /**
     * 检查用户要删除的自定义数据是否被引用
     * @param lst List 要检查的数据
     * @param elementCode String 操作的数据所在的表名
     */
    public String checkCustomDataRefInTips(List lst,String elementCode) throws AppException;

    /**
     * 如果用户新增的要素在表中已经存在，返回已存在的要素值，否则返回空数组
     * @param tableName String 要检查的表名
     * @param values List 要检查的数据
     * @return List Object<br>
     */
    public List existRefData(String tableName,List values) throws AppException;
    /**
     * Single-value overloads of the List form of existRefData, for string and int keys.
     */
    public List existRefData(String tableName,String value) throws AppException;
    public List existRefData(String tableName,int value) throws AppException;
    /**
     * The Tips variants return a message text, not the list of existing values.
     */
    public String existRefDataTips(String tableName,List value) throws AppException;
	/**
	 * Returns the referencing data as a list, whereas checkCustomDataRefInTips returns a message.
	 */
	public List checkCustomDataRef(Object value,String tableName) throws AppException;
	public List checkCustomDataRef(List lst,String tableName) throws AppException;
	public String existRefDataTips(String tableName,String value) throws AppException;
	public String existRefDataTips(String tableName,int value) throws AppException;

      /**
       * 查询满足条件的会计要素
       * @param condition
       * @return
       */
      public List findElementByCondition(String condition) throws AppException;
    /**
     * 查询带有物理表的会计要素
     */
    public List findElementWithPhysicalTable() throws AppException;
    /**
     * 返回指定表对应的物理表名
     * @param tableName String，表名
     */
    public String findPhysicalTable(String tableName) throws AppException;

    /**
     * 依据指定的级次，返回要素的下级信息
     * @param elementCode 要素编码
     * @param idLevNo 级次
     * @return List 要素基本信息<br>
     */
    public List findElementInfoChildren(String elementCode, int idLevNo) throws AppException;


    /**
     * 依据指定要素的编码及级次，返回要素的基本信息
     * @param elementCode 要素编码
     * @param idLevNo 级次
     * @return CommonElementDTO 要素基本信息<br>
     */
    public CommonElementDTO findElementInfo(String elementCode, int idLevNo) throws AppException;


    /**
     * 查找指定要素的对应的级次的上级要素的信息
     * @param elementCode 要素编码
     * @param selfLevelNo 级次
     * @param superLevelNo 上级要素的级次
     * @return CommonElementDTO 要素的上级的基本信息<br>
     */
    public CommonElementDTO findSuperElementCode(String elementCode, int selfLevelNo, int superLevelNo) throws AppException;

    /**
     * 查找指定要素在缓存中的编码信息
     * @param elementCode 要素编码
     * @return Map
     */
    public Map findElementInfoInIDMap(String elementCode) throws AppException;

    /**
     * 依据指定要素的代码信息，查找指定要素所有级次要素的缩写信息
     * @param codeValue 要素的代码
     * @param elementCode 要素编码
     * @return
     */
    public CommonElementDTO findElementInfoByCode(String codeValue, String elementCode) throws AppException;

    /**
     * 查找启用状态下，与指定code值相同的所有要素信息
     * @param codeValue 要素的代码
     * @param elementCode 要素编码
     * @return List
     */
    public List findElementInfosByCode(String codeValue, String elementCode) throws AppException;
    
    /**
     * 依据指定要素的名称信息，查找指定要素所有级次要素的缩写信息
     * @param nameValue 要素的缩写
     * @param elementCode 要素编码
     * @return
     */
    public CommonElementDTO findElementInfoByAlias(String nameValue, String elementCode) throws AppException;

   /**
     * 获取指定会计要素编码信息
     * @param elementCode 要素编码
     * @return ElementDTO<br>
     */
    public ElementDTO findElementByCode(String elementCode) throws AppException;


    /**
     * 查询指定会计要素表中指定编码对应的ID值
     * @param code String，要素代码
     * @param elementCode String，要素名称
     * @return int <br>
     */
    public int getIDByCode(String code, String elementCode) throws AppException;


    /**
     * 查询指定会计要素表中指定缩写对应的ID值
     * @param value String，要素缩写
     * @param elementCode String，要素名称
     * @return int <br>
     */
    public int getIDByAlias(String value, String elementCode) throws AppException;
    /**
     * 查询要素的编码信息
     * @param elementCode String,会计要素名称
     * @param tableName String,表名
     * @return java.lang.String
     */
    public String getElementCodeSql(String elementCode, String tableName) throws AppException;
    
    /**
     * 对于要素代码进行合法性检查。(如果不合法,则抛出异常)
     * @param elementCode String,会计要素名称
     * @param codeSet List 被检查的要素代码集合
     * @return Map
     */
    public Map verifyCode(String elementCode, List codeSet) throws AppException;
    /**
     * Paired conversions between codes and IDs within one element. checkConvertResult inspects the
     * map these produce.
     */
    public Map convertCodeToID(String elementCode, List codeSet) throws AppException;
    public Map convertIDToCode(String elementCode, List idList) throws AppException;
    /**
     * When full is true, every column of the table is converted; otherwise only some are.
     */
    public List convertObjToMapByTable(String tableName, List objDTO,boolean full) throws AppException;
    /**
     * Throws AppException when the conversion result in filterData is not acceptable.
     */
    public void checkConvertResult(Map filterData) throws AppException;
    
    /*
     * 根据指定编码，取得该编码下的要素编码信息
     */
    public List findElementsByTableCode(String TableCode) throws AppException;
    
    /**
     * 把指定集合中的数据转换成跨年度使用
     * @param datalist List 需要转换的数据
     * @param elementCode String 要素名称
     * @param opertrFlag boolean
     * @return List 
     */
    public List convertToNextYear(List datalist,String elementCode,boolean opertrFlag) throws AppException;
    /**
     * Cross-year ID mapping for a table: last year's ID to this year's ID, looked up by ID or (in
     * the second form) by code.
     */
    public int convertIdFromLastYear(String tableName, int idLastYear) throws AppException;
    public int convertIdFromLastYear2(String tableName, String code) throws AppException;
    /**
     * Inverse direction: this year's ID back to last year's ID.
     */
    public int convertIdToLastYear(String tableName, int idThisYear) throws AppException;
    /**
     * Maps a last-year ID forward to the next year.
     */
    public int convertIdToNextYear(String tableName, int idLastYear) throws AppException;
    
    /**
     * 把上一年的DTO，转换成本年度使用的DTO
     * @param datalist List DTO对象的集合
     * @param elementCode String 要素名称
     * @param opertrFlag boolean
     * @return List  转换完成后的DTO集合
     * @throws AppException
     */
    public List convertFromLastYear(List datalist,String elementCode,boolean opertrFlag) throws AppException;
    /**
     * Variant of convertFromLastYear with the same parameters.
     */
    public List convertFromLastYear2(List datalist,String elementCode,boolean opertrFlag) throws AppException;
    
    /**
     * 查询要素编码，并做去年编码的换算
     * @param elementCode
     * @param orderBy
     * @return
     * @throws AppException
     */
    public List findElementCode(String elementCode,String orderBy) throws AppException;
    
    /** 查询是否有可导入的记录，主要用于导入功能
  	 */
    public List findCodeByElementCode(String tableName, String elementCode) throws AppException;
}
