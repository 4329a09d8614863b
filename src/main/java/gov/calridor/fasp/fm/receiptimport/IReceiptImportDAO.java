package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 数据采集。
 */
public interface IReceiptImportDAO {
    
    /** 
     * 创建采集文件。
     * 
     * @throws AppException
     */
    public ReceiptFileDTO createReceiptFile(ReceiptFileDTO receiptFile) throws AppException;
    
    /** 
     * 删除采集文件。
     * 
     * @throws AppException
     */
    public void deleteReceiptFile(ReceiptFileDTO receiptFile) throws AppException;

    /** 
     * 执行Insert,update,delete等Sql语句。
     * 
     * @throws AppException
     */
    public boolean executeSql(String sqllist) throws AppException;

    /** 
     * 根据对应模板查询采集文件信息。
     * 
     * @param columncode 模板编码
     * @return List ReceiptFileDTO
     * @throws AppException
     */
    public List findReceiptFileByCode(String columncode) throws AppException;
    
    /**
     * 根据文件查找该文件对应的数据表编码。
     * 
     * @param fileid 文件ID
     * @return 数据表编码
     * @throws AppException
     */
	public String findDataTableCodeByFile(String fileid) throws AppException;
    
    /**
     * 根据文件名称查找采集文件。
     * 
     * @param fileid 文件ID
     * @return ReceiptFileDTO
     * @throws AppException
     */
	public ReceiptFileDTO findReceiptFileByFileName(String fileid) throws AppException;
    
    /**
     * 根据数据表编码和文件，查找该文件对应的数据表日期。
     * 
     * @param tableCode 数据表编码
     * @param fileId 文件名称
     * @return List
     * @throws AppException
     */
	public List findDateByTableCodeAndFile(String tableCode,String fileId) throws AppException;

   	/**
	 * 创建采集导入日志
	 * @param log
	 * @return ReceiptImportLogDTO
	 * @throws AppException
	 */
	public ReceiptImportLogDTO createReceiptImportLog(ReceiptImportLogDTO log) throws AppException;

    /**
     * 根据条件查询采集日志信息 
     * @return List ReceiptImportLogDTO
     * @throws AppException
     */
	public List findReceiptImportLog(String fileCode,Date dataDate,Integer logStatus) throws AppException;

    /**
     * 数据采集时翻译
     * 根据条件查询对应的code 
     * 
     * @param mapKey 表字段编码
     * @param mapType 采集表编码
     * @param mapValueColumn 系统表编码
     * @param value  源表对应编码表的codevalue
     * @return String  编码表对应的codevalue
     * @throws AppException
     */
	public String findTargetValueBySourceColumn(String mapKey,String mapType,String mapValueColumn,String value) throws AppException;

	public List findReceiptFile(String fileCode,String isCiq,String isImport,String importType,String importFileName,String billType) throws AppException;

    /** 
     * 执行查询Sql语句。
     * 
     * @param sql
     * @return List
     * @throws AppException
     */
	public List executeFindSql(String sql) throws AppException;

    /**
     * 根据辅助项查询总账明细账 
     * 
     * @param fiscalPeriod 会计期间
     * @param fiscalYear 会计年度
     * @param accountTypeID 会计科目类型ID
     * @param accountCodeSys 会计科目编码
     * @return Map
     */
    public Map findGLRecordBDGByParam(String fiscalPeriod, String fiscalYear, int accountTypeID, String accountCodeSys);
    
    /**
     * 根据辅助项查询总账明细账 
     * 
     * @param fiscalPeriod 会计期间
     * @param fiscalYear 会计年度
     * @param accountTypeID 会计科目类型ID
     * @return Map
     */
    public Map findGLRecordBdgCtrlid(String fiscalPeriod, String fiscalYear, int accountTypeID);
    
    /**
     * 查询收入分类信息 
     * 
     * @param accSubjectTypeID 科目类型ID
     * @param accCoding 科目编码
     * @return Map
     */
    public Map findBankReceiptType(int accSubjectTypeID, String accCoding);
    
    /**
     * 查询所有采集日志
     * 
     * @return List ReceiptImportLogDTO
     */
    public List findAllReceiptImportLog() ;
    
    /**
     * 根据采集文件编码查询采集日志 
     * 
     * @return List ReceiptImportLogDTO
     */
    public List findReceiptImportLog(String datacode) ;

    /**
     * 根据数据表编码、年、会计凭证编码 到对应的数据表中查询是否存在对应该的凭证信息 
     * 
     * @param tableCode 数据表编码
     * @param fiscalYear 会计年度
     * @param voucherCode 会计凭证编码
     * @return boolean
     */
    public boolean findReceiptDataExist(String tableCode,int fiscalYear,String voucherCode) ;

    /**
     * 查询相关的中间表数据 
     * 
     * @return List
     */
    public List findAllDataInnerTable(String tableCode) ;

    /**
     * 根据上传数据表，读取数据表的所有字段信息
     * 
     */
    public List findReceiptColumn(String dataTableCodeInner,String dataTableCode);

     /**
     *（数据字典）根据数据对应的字段CODE  查询到对应的字典值
     * 
     * @param codevalue 字段值
     * @param columnCode 字段CODE
     * @return Object
     */
    public Object findFilter(String codevalue,String columnCode);

    /**
     * 查询业务单据数据。
     * 
     * @param mapKey
     * @param mapBusId
     * @param mapUnitId
     * @param mapFay
     * @return List
     */
    public List findPayBillDatas(String mapKey, List mapBusId,List mapUnitId,String mapFay);

    /**
     * 根据文件编码查询采集文件。
     * 
     * @return List
     */
    public List findReceiptFile(String fileCode);

    /**
     * 校验采集文件对应的账户。
     * 
     * @return List
     * @throws AppException
     */
    public List checkAccountForReciiptFile(String fileCode) throws AppException;

    /**
     * 根据凭证查询业务数据是否已被使用。
     * 
     * @return int
     */
    public int checkIsUserdBusinessDataByVoucher(String tableCode, String voucherCode);
}
