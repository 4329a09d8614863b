/*
 * Declares the data-access operations for general-ledger vouchers and their detail records:
 * lookups by voucher, id, bill, control id or free-form condition, plus creation, update and
 * deletion, the next voucher number, checks for references to a voucher, raw SQL execution and
 * paged record queries. Many lookups take an FmAccountSystemTypeDTO along with the key.
 * findGlRecordsByQuery takes one of the three QueryType constants to set the scope of the query.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * @功能描述：对账务集体业务对象的操作DAO接口类
 * @文件名称：IGLVoucherDAO .java
 */
public interface IGLVoucherDAO
{

    /**
     * Overloaded. This form takes a VoucherDTO, returns a List and may throw AppException. The
     * next form takes a numeric voucher id plus the account system and returns a single
     * GLVoucherDTO.
     */
    List findGLVoucher(VoucherDTO voucher) throws AppException;

    GLVoucherDTO findGLVoucher(int vchid, FmAccountSystemTypeDTO FMAcctSys);

    /**
     * Returns nothing, unlike the overload below, which returns a List for a voucher id and a
     * query type.
     */
    void findGLRecords(GLVoucherDTO vchDTO);

    List findGLRecords(int vchID, int qrytype);

    /**
     * Two creation forms: one takes a whole List of vouchers, the other a single GLVoucherDTO.
     */
    void createGLVoucher(List glvouchers);

    void createGLVoucher(GLVoucherDTO vchDTO);

    void updateGLVoucher(GLVoucherDTO vchDTO);

    void deleteGLRecords(GLVoucherDTO vchDTO) throws AppException;

    void deleteGLVoucher(GLVoucherDTO vchDTO);

    /**
     * 查询历史分册
     */
    List findGLVoucher(FmAccountSystemTypeDTO fmAccountSystemTypeDTO, String bookName);

    /**
     * 获取下一个凭证编号
     */
    int getNextVchNo(GLVoucherDTO vchDTO, FmAccountSystemTypeDTO FMAcctSys);

    List findGlRecordsByQuery(String condition, FmAccountSystemTypeDTO FMAcctSys, QueryType qryType);

    List findSourceGlRecordByCtrlId(int ctrlId, boolean hisBdg);

    List findTargetGlRecordByCtrlId(int ctrlId, boolean hisBdg);

    /**
     * 根据单据Id，查询GL是否已经对其进行生成过凭证
     */
    List findGlRecordByBillId(int billId, int iqryCurrent) throws AppException;

    /**
     * @param billIds 字符串的单据Ids,逗号分隔
     */
    List findGlRecordByBillIds(int billId, String billIds) throws AppException;

    /**
     * 判断这个凭证（或它涉及的单据)是不是当前正在被引用
     * 
     * @param vchid
     */
    boolean checkIsReference(int vchid) throws AppException;

    /**
     * 判断这个凭证（或它涉及的单据）除了对应的单据，有没有被其它单据引用
     * 
     * @param vchid
     * @param bdgId
     * @throws AppException
     */
    boolean checkIsReferenceExcludeRec(int vchid, int bdgId) throws AppException;

    boolean checkIsReferenceIfPlanOpen(int vchid) throws AppException;

    /**
     * 根据GL明细表历史数据还原GL_CONTROL中的refbal字段
     * 
     * @param voucher
     * @throws AppException
     */
    void revertGLByHistoryData(VoucherDTO voucher) throws AppException;

    /** 根据条件查询明细金额 */
    BigDecimal findGlRecordAmount(String sWhere) throws AppException;

    /**
     * Runs caller-built SQL text. The overload below also takes a parameter list to go with it.
     */
    void executeUpdate(String sql) throws AppException;

    void executeUpdate(String sql, List params) throws AppException;

    /**
     * 返回一个记录条数
     * 
     * @throws AppException
     */
    int executeQueryCount(String sql) throws AppException;

    /**
     * 更新相关单据对应的FM的数据状态域
     * 
     * @param ctrlType 指标类型
     * @param ctrlList 要更新的单据列表
     * @param stateValue 要更新的状态域值
     */
    void updateFmState(int ctrlType, List ctrlList, int stateValue) throws AppException;

    /**
     * 返回在途对照表中对应的单据ID，以供后续进行操作
     * 
     * @param ctrlType
     */
    List findOnWayRecords(int ctrlType) throws AppException;

    /**
     * Paged lookup: the where clause is paired with the params list, and needAllCount says whether
     * a total count is wanted along with the page.
     */
    public PaginationDTO findGLRecord(String whereClause, List params, PaginationDTO p,
            boolean needAllCount) throws AppException;

    /**
     * <p>
     * 方法说明: 逻辑一致性检查. GLVoucherDTO (凭证及明细记录内部冲销检查)
     * </p>
     * 
     * @param vchDTO
     * @return 异常信息 正常返回 null
     */
    String checkLogic(GLVoucherDTO vchDTO);

}
