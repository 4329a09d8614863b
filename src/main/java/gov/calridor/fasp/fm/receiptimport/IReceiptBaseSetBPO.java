package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * This is the facade for bank base data, receipt business tables and their registered columns.
 * Every operation is batch-based and works on lists.
 */
public interface IReceiptBaseSetBPO {
    /**
     * 批量创建银行基础信息管理数据
     * 
     * @return List[ReceiptBaseInfoDTO]
     */
    public List createCodeInfos(List codeInfos)  throws AppException;

    /**
     * 批量修改银行基础信息管理数据
     * 
     * @return List[ReceiptBaseInfoDTO]
     */    
    public List updateCodeInfos(List codeInfos)  throws AppException;

    /**
     * 批量删除银行基础信息管理数据
     */    
    public void deleteCodeInfos(List codeInfos) throws AppException;
    /**
     * Creating or deleting a receipt table is separate from its columns, so callers must keep the
     * two in step.
     */
    public List createReceiptTables(List receiptTables) throws AppException;
    public void deleteReceiptTables(List receiptTables) throws AppException;
    /**
     * The parameter is named codeInfos but holds receipt column definitions.
     */
    public List createReceiptColumns(List codeInfos) throws AppException;
    public void deleteReceiptColumns(List codeInfos) throws AppException;
    /**
     * 查找全部银行基础信息管理数据
     * 
     * @return List[ReceiptBaseInfoDTO]
     */
    public List findAllCodeInfos() throws AppException;

    /**
     * 查询全部银行基础定义数据
     * 
     * @return List[ReceiptBaseInfoDTO]
     */
    public List findAllCodes() throws AppException;
    /**
     * 查询全部回单业务信息
     * 
     * @return 全部业务信息
     */
    public List findAllReceiptTables() throws AppException;
    /**
     * 获得银行代码类型所引用的个数
     * @param codeType     代码类型
     * @param codeValue    代码值
     */
    public Integer getCodeReferedCount(String codeType, String codeValue) throws AppException;
    /**
     * 修改回单业务类别相关信息
     * @param receiptTables 回单业务相关表信息
     * @return
     * @throws AppException
     */
    public List updateReceiptTables(List receiptTables) throws AppException;
    /**
     * 修改回单业务类别相关字段信息
     * @param receiptColumns  回单业务相关表字段信息
     * @return
     * @throws AppException
     */
    public List updateReceiptColumns(List receiptColumns) throws AppException;
    /**
     * 创建表字段的显示顺序
     * @param receiptColumns 回单业务类别对应字段信息
     */
    public List updateReceiptColumnsDisplayOrder(List receiptColumns) throws AppException;
    /**
     * 获得全部字典中表的信息
     * @return 全部注册表信息
     * @throws AppException
     */
    public List findAllPhysicalTable() throws AppException;
    /**
     * 获得全部字典中字段的信息
     * @return 全部注册表字段信息
     * @throws AppException
     */
    public List findAllColumns() throws AppException;
    /**
     * 根据表名称显示表字段说明(字段编号、字段类型、是否允许为空、长度)
     * @param tableCode    表代码
     * @param acctSysTypeId 账套类别
     * @return 对应表下字段列表
     * @throws AppException
     */
    public List findColumnsByTableCode(String tableCode,int acctSysTypeId) throws AppException;
    /**
     * 根据表名称显示表字段说明(字段编号、字段类型、是否允许为空、长度)
     * @param tableCode    表代码
     * @param acctSysTypeId 账套类别
     * @return 对应表下字段列表
     * @throws AppException
     */
    public List findDicColumnsByTableCode(String tableCode,String acctSysTypeId) throws AppException;

    /**
     * 获得回单业务类别定义表中具备审核用户信息
     * @param acctId      对账名称
     * @return  对应回单业务集合
     * @throws AppException
     */
    public List findReceiptTablesByAcctID(Integer acctId) throws AppException;
    /**
     * 根据业务表内容显示需要审核的回单业务
     * @param receiptTables
     * @return
     * @throws AppException
     */
    public List findReceiptTables(List receiptTables) throws AppException;
    /**
     * 对回单数据中索引进行排序
     *@param receiptColumns 字段集合，举例：业务表中某银行账号，对应子表中字段编码
     * @return
     * @throws AppException
     */
    public List sortColumnIndex(List receiptColumns)  throws AppException;
    
    /**
     * 根据表代码查找业务表记录
     * @param tableCode    匹配主表代码格式为p_tbl_*_*
     * @return  返回查询到的业务表记录，仅有一条
     * @throws AppException
     */
    public ReceiptTableDTO findReceiptTablesByCode(String tableCode)
            throws AppException;
    /**
     * 创建回单数据字段结构
     * @param tableCode 代码代码
     * @param acctSysTypeId  账套类别
     * @return
     * @throws AppException
     */
    public String crateDataTableStru1(String tableCode, int acctSysTypeId)
    throws AppException;
     
}
