package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;

/**
 * This DAO covers base code data, receipt business tables, registered columns, and the physical
 * receipt data tables themselves.
 */
public interface IReceiptBaseSetDAO {
    /**
     * 查询全部银行基础信息管理数据
     * 
     * @return List[ReceiptBaseInfoDTO]
     */
    public List findAllCodeInfos() throws AppException;
    
    /**
     * 查询银行基础定义数据
     * 
     * @return List[ReceiptColumnDTO]
     */
    public List findAllCodes() throws AppException;
    /**
     * 创建回单明细字段
     * @param receiptColumn 銀行回单明细字段定义
     */
    public ReceiptColumnDTO createReceiptColumn(ReceiptColumnDTO receiptColumn) throws AppException;
    /**
     * 删除回单明细字段信息
     * @param receiptColumn 银行明细字段定义
     */
    public void deleteReceiptColumn(ReceiptColumnDTO receiptColumn) throws AppException;
    /**
     * 创建回单业务表
     * @param receiptTable 回单业务表
     * @return 扩充TableId后的ReceiptTableDTO对象
     */
    public ReceiptTableDTO createReceiptTable(ReceiptTableDTO receiptTable) throws AppException;

    /**
     * 删除回单业务表
     * @param receiptTable 回单业务表
     */
    public void deleteReceiptTable(ReceiptTableDTO receiptTable) throws AppException;
    /**
     * 创建代码信息
     * @param codeInfo 代码对象
     * @return 返回正确插入数据库后的对象
     * @throws AppException
     */
    public ReceiptBaseInfoDTO createCodeInfo(ReceiptBaseInfoDTO codeInfo) throws AppException;
    /**
     * 删除代码信息
     * @param codeInfo 对应代码对象
     * @throws AppException
     */
    public void deleteCodeInfo(ReceiptBaseInfoDTO codeInfo) throws AppException;
    /**
     * 查询全部回单业务信息
     * @return 全部业务信息
     */
    public List findAllReceiptTables() throws AppException;
    /**
     * 判断新增表的主表代码和数据表表代码是否已经存在记录
     * @param tableCode  表代码
     * @return 如果存在返回表中正整数的计数，否则返回零
     * @throws AppException
     */
    public int checkTableCode(String tableCode) throws AppException;
    /**
     * 回单原始数据表中存在数据的记录数
     * @param tableName  表名称
     * @return  数据库中表格中记录数
     * @throws AppException
     */
    public int getDataTableRecordCount(String tableName) throws AppException;
    /**
     * 删除回单原始数据表
     * @param tableName  表名称
     * @throws AppException
     */
    public void dropDataTable(String tableName) throws AppException;
    /**
     * 更新数据库字典银行信息注册表
     * @param codeInfo  银行字典DTO
     * @throws AppException
     */
    public void updateCodeInfo(ReceiptBaseInfoDTO codeInfo) throws AppException;
    /**
     * 根据前台输入代码和、内容查找结果
     * @param codeType 代码类型
     * @param code 代码值
     * @param value 值名称
     * @return 对应的银行信息集合
     * @throws AppException
     */
    public List findCodeInfoByCodeOrValue(Integer codeType,String code, String value)
            throws AppException;
    /**
     * 根据来源字段找到对应的所有回单信息
     * @param sourceCode    源字段代码值
     * @return 返回对应对应的所有回单信息
     * @throws AppException
     */
    public List findColumnsBySourceCode(String sourceCode)
            throws AppException;
    /**
     * 根据内容查找，对应注册表已经存在相应的记录
     * @param tableCode    业务表
     * @param columnCode  字段信息
     * @param value       字段内容
     * @return    判断存在
     * @throws AppException
     */
    public int findDataCountByColumn(String tableCode, String columnCode, String value)
            throws AppException;
    /**
     * 根据前台输入代码或者内容查找结果
     * @param code        代码类型，例如：外部预算单位
     * @return 相应代码对应的银行信息集合
     * @throws AppException
     */
    public List findCodeInfosByCode(String code)  throws AppException;
    /**
     * These update methods have no doc. They take a single DTO, while updateReceiptColumns below
     * takes a list.
     */
    public void updateReceiptTable(ReceiptTableDTO receiptTable) throws AppException;
    public void updateReceiptColumn(ReceiptColumnDTO receiptColumn) throws AppException;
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
     * 根据表名称显示表字段说明(字段编号、字段类型、是否允许为空、长度)
     * @param tableCode           已经注册的表代码，格式为q_bank*_*
     * @param acctSysTypeId     账套类别
     * @return 返回查询结果
     * @throws AppException
     */
    public List findColumnsByTableCode(String tableCode, int acctSysTypeId) throws AppException;
    /**
     * 获得全部字段注册信息
     * @return 全部字段注册信息
     * @throws AppException
     */
    public List findAllColumns() throws AppException;
    /**
     * 根据字典表中表名称,以及账套类别,显示表字段说明(字段编号、字段类型、是否允许为空、长度)
     * @param tableCode     已经注册的表代码，格式为q_bank*_*
     * @param acctSysTypeId 账套类型代码
     * @return 返回查询结果
     * @throws AppException
     */
    public List findDicColumnsByTableCode(String tableCode, int acctSysTypeId) throws AppException;

    /**
     * 根据指定表显示字典中表字段说明(表代码，字段编号)
     * @param tableCode     已经注册的表代码，格式为q_bank*_*
     * @param acctSysTypeId 账套类型代码
     * @return 返回查询结果
     * @throws AppException
     */
    public HashMap findDicColumnsMapByTableCode(String tableCode, int acctSysTypeId)  throws AppException;
    
    /**
     * 获得字段得到子表外部关联次数
     * @param targetTableCode     子表代码
     * @param columnCode 子表字段代码
     * @return  字段引用次数
     * @throws AppException
     */
    public int getColumnCountRefed(String targetTableCode,String columnCode) throws AppException;

    /**
     * 获得字段在表中对应字段索引
     * @param tableCode 业务表代码
     * @param columnIndex 字段顺序
     * @return 注册表中，相同业务表下按照字段顺序查找到的对应字段
     * @throws AppException
     */
    public ReceiptColumnDTO getColumnCountByIndex(String tableCode, int columnIndex, int technologyindex) throws AppException;
    /**
     * 根据业务表代码，执行设置数据字段索引为空
     * @param tableCode    业务表代码
     * @throws AppException
     */
    public void setIndexNullByTableCode(String tableCode) throws AppException;
    /**
     * 由表代码找到回单业务类别代码(业务表主表)
     * @param tableCode    业务表代码
     * @return  返回业务表主表代码下的业务类型
     * @throws AppException
     */
    public List findReceiptTablesByCode(String tableCode) throws AppException;
    /**
     * 由表代码匹配业务表信息
     * @param tableCode    业务表代码
     * @return 返回查询到一条记录
     * @throws AppException
     */
    public ReceiptTableDTO findBankreceipttypeByTableCode(String tableCode) throws AppException;
    /**
     * 查找记录内所有字段结果集
     * @param tableName 代码表明
     * @return  对应信息字段集合
     */
    public List findBankreceiptTypeByInnerTable(String tableName) ;
    /**
     * 根据表名查找物理表字段集合
     * @param tableName  物理表明
     * @return   物理表字段集合
     */
    public List findPhyColumnByTable(String tableName);
    
    /**
     * 根据业务表ID查找业务表数据信息
     * @param receiptTableId 业务表ID
     * @return  返回查找到业务表记录
     */
    public ReceiptTableDTO findReceiptTableById(int receiptTableId);
    
    /**
     * 创建注册表字段信息
     * @param tableCode    业务表代码
     * @param receiptColumns   业务表字段集合
     */
    public void createReceiptColumns(String tableCode, List receiptColumns) ;
    /**
     * 删除注册表字段信息
     * @param tableCode:业务表代码
     * @param receiptColumns 业务表字段集合
     */
    public void deleteReceiptColumns(String tableCode, List receiptColumns);
    /**
     * 修改注册表字段信息
     * @param receiptColumns 业务表字段集合
     */
    public void updateReceiptColumns(List receiptColumns) throws AppException;
    /**
     * 根据业务表代码查找业务表记录
     * @param tableCode  业务表代码
     * @return   返回业务表信息
     */
    public ReceiptTableDTO findReceiptTableByCode(String tableCode);
   
}
