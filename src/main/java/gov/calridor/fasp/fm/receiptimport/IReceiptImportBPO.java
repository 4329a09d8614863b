package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the facade for bank receipt import. Files map to registered raw-data tables by file
 * name, and data is saved in outer (header) and inner (detail) layers.
 */
public interface IReceiptImportBPO {
    
    /**
     * 获得注册的原始数据表名
     * 
     * @param fileName 文件名称
     * @return 数据库中表格
     */
    public String getTableNameByFileName(String fileName) throws AppException;
    /**
	 * 导入回单数据
	 * 
	 * @param datas
	 *            回单数据
	 * @param receiptFile
	 *            回单文件
	 * @throws AppException
	 *             异常
	 */
	public void saveReceiptFileData(List datas,ReceiptFileDTO receiptFile,String fileName,List columns) throws AppException;

    /**
     * 根据文件名称查询原始数据表记录
     * 
     * @param fileName
     *            文件名称
     * @param tableName
     *            表名称
     * @return List[原始表记录]
     * @throws AppException
     */
    public List findReceiptDataByFileName(String fileName, String tableName) throws AppException;
    
    /**
     * 新增回单文件信息
     * 
     * @param receiptFiles
     *            回单文件信息
     * @throws AppException
     *             异常
     */
    public List createReceiptFiles(List receiptFiles) throws AppException;

    /**
     * 删除回单文件信息
     * 
     * @param receiptFiles
     *            回单文件信息
     * @throws AppException
     *             异常
     */
    public void deleteReceiptFiles(List receiptFiles) throws AppException;
    
    /**
     * 根据账套编码查询回单文件信息
     * 
     * @param code
     *            回单文件在区中心编码
     * @return 回单文件List[ReceiptFileDTO]
     * @throws AppException
     *             异常
     */
    public List findReceiptFileByCode(String code) throws AppException;
    
    /**
     * 对回单文件内容进行导入后，删除集合中导入成功的回单文件
     * 
     * @param fileName
     *            文件名称
     * @return Map<List, List> <未导入文件List，未导入文件数据List>
     * @throws AppException
     *             异常
     */
    public Map findReceiptFileAndDataUnImported(String fileName) throws AppException;
    
    /**
     * 根据文件名称查询回单文件信息
     * 
     * @param fileName
     *            文件名称
     * @return 回单文件
     * @throws AppException
     *             异常
     */
    public ReceiptFileDTO findReceiptFileByFileName(String fileName) throws AppException;
    
    /**
     * 根据条件查询已上传未发送的回单文件列表
     * @param code
     *            账套编码
     * @param name
     *            账套名称
     * @param bankCode
     *            银行行号
     * @param acctNo
     *            账号
     * @param state
     *            回单文件状态
     * @param date
     *            收发回单日期
     * @return List[回单文件信息]
     * @throws AppException
     *             异常
     */
    public List findReceiptFile(String code, String name,String bankCode,
            String acctNo,String state, String date) throws AppException;
    
    /**
     * 根据条件查询已上传未发送的回单文件中的银行回单信息
     * @param code
     *            账套编码
     * @param name
     *            账套名称
     * @param bankCode
     *            银行行号
     * @param acctNo
     *            账号
     * @param state
     *            回单文件状态
     * @param date
     *            收发回单日期
     * @return List[银行回单信息]
     * @throws AppException
     *             异常
     */
    public List findReceiptData(String code, String name,String bankCode,
            String acctNo,String state, String date) throws AppException;
    
    /**
     * 根据条件查询已上传未发送的回单文件中的银行回单信息
     * @param code
     *            账套编码
     * @param name
     *            账套名称
     * @param bankCode
     *            银行行号
     * @param acctNo
     *            账号
     * @param state
     *            回单文件状态
     * @param date
     *            收发回单日期
     * @param typId
     *            账套类别
     * @return List[银行回单信息]
     * @throws AppException
     *             异常
     */
    public List findReceiptData(String code, String name,String bankCode,
            String acctNo,String state, String date, int typId) throws AppException;
    
    /**
     * 查询所有从银行下载的回单文件
     * 
     * @return List[回单文件]
     * @throws AppException
     *             异常
     */
    public List findAllReceiptFile() throws AppException;
    
    /**
     * 查询回单导入日志，按照正确数量倒序排列
     * 
     * @return 回单导入日志List(ReceiptImportLogDTO)
     */
    public List findAllReceiptImportLog();
    
    /**
     * 根据文件名称查询回单导入日志
     * 
     * @param fileName
     *            文件名称
     * @return 回单导入日志List(ReceiptImportLogDTO)
     */
    public List findReceiptImportLog(String fileName);
    
    /**
     * 根据条件查询回单数据，用于编制付款单据
     * 
     * @param payno
     *            支付单号
     * @param bsbillcode
     *            回单数据类型码
     * @param receipttypecode
     *            回单类型字段
     * @param sqls
     *            查询条件
     * @return 银行回单列List[ReceiptDataDTO]
     * @throws AppException
     *             异常
     */
    public List findPayBillDatas(String payno, String bsbillcode,
            String receipttypecode, List sqls)
            throws AppException;
    
    /**
     * 查询所有上传未对账的回单文件
     * 
     * @return List[转换为SCFReceiptFileDTO]
     * @throws AppException
     *             异常
     */
    public List findReckoningReciptFilesUnChecked() throws AppException;
    
    /**
     * 修改功能中查找回单数据记录
     * @param fileName 文件名称
     * @param tableName 表名称
     * @return 回单数据集合
     * @throws AppException
     */
    public List findReceiptDataInnerByFileName(String fileName, String tableName)
            throws AppException;
    
    /**
     * 查询原始表中外部记录数据
     * @param fileName 文件名称
     * @param tableName 表名称
     * @return 外部原始数据表【设置默认倒序排列】
     * @throws AppException
     */
    public List findReceiptDataOuterByFileName(String fileName, String tableName)
            throws AppException;
    
    /**
     * 在保存指定自定义数据文件前，判断是否可以保存，
     * 
     * @param fileName 文件名称
     * @param strFile 文件内容
     * @throws AppException
     */
    public List checkAccountForReciiptFile(String fileName,String strFile)
            throws AppException;
    /**
     * 根据定制的原始数据格式保存最外面层（头）数据
     * @param receiptFile 外部数据
     * @param tableName 表名称
     * @param dataDTOs 内部数据【集】
     * @throws AppException
     */
    public void saveReceiptFileDataOuter(ReceiptFileDTO receiptFile,String tableName,List dataDTOs)
            throws AppException;
    
    /**
     * 保存内层数据以及明细数据
     * @param fileName 保存主文件名
     * @param eachDTOs  注册文件DTO
     * @return
     * @throws AppException
     */
    public List saveReceiptFileDataInner(String fileName,List eachDTOs)
            throws AppException;
    /**
     * 根据对账月份和分组条件，查询回单数据
     * @param month  对账月份
     * @param params    相同条件信息
     * @return 对应条件的回单
     * @throws AppException
     */
    public List findReckonedReciptFileDataByData(String month, HashMap params)
            throws AppException;
    /**
     * 根据对账月份,查询指定登陆用户下所有回单数据
     * @param month  对账月份
     * @return 本月，指定登录用户下面回单
     * @throws AppException
     */
    public List findReckonedReciptFileDataAllMonth(String month)
            throws AppException;
    /**
     * 根据注册表ID查找对应回单数据
     * @param listDPC 回单文件集合
     * @return 指定回单数据集合
     * @throws AppException
     */
    public List findReckonedReciptFileData(List listDPC)
            throws AppException;
    /**
     * 发送并注册回单数据文件
     * @param Filename  文件名称
     * @param params  
     * @throws AppException
     */
    public void sendReceiptFileToBank(String Filename, HashMap params)
            throws AppException;
    /**
     * 加载回单文件列表
     * @param Filename  文件名称
     * @return ReceiptFileDTO
     * @throws AppException
     */
    public List loadReceiptImportFiles(String Filename)
            throws AppException;
    
}
