package gov.calridor.fasp.fm.pregive;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * This is the business facade for pre-allocated funds. Define maintenance is batch-based, and the
 * voucher methods cover query, edit, audit and keep-account steps.
 */
public interface IFmPreGiveBPO {
    /**
     * 根据传入的List，批量插入预拨经费类型定义表
     * @param pregivedefines:List  list of PregiveDefineDTO
     * @return List List of PregiveDefineDTO
     * @throws AppException 
     */
    public List createFmPreGiveDefine(List pregivedefines) throws AppException;
    /**
     * 根据传入的List，批量删除预拨经费类型定义表
     * @param pregivedefines:List  list of PregiveDefineDTO
     * @throws AppException 
     */
    public void deleteFmPreGiveDefine(List pregivedefines) throws AppException;
    /**
     * 根据账套类别ID，查找预拨经费类型定义表的所有记录
     * @param acctsystypeid 账套类别id
     * @return List  list of PregiveDefineDTO
     * @throws AppException 
     */
    public List findFmPreGiveDefines(int acctsystypeid) throws AppException;
    
    /**
     * 根据SQL语句，查询预拨经费
     * @param acctsystypeid:账套类别
     * @param sqls:SQL语句
     * @param pagin:分页
     * @return Map  预拨经费凭证信息
     */
    public Map findFmPreGiveVoucher(int acctsystypeid,List sqls,PaginationDTO pagin);
    
    /**
     * 生成预拨经费【预拨经费动态参数控制】
     * @param bstypeid：预算单位
     * @param sqls:SQL语句
     * @return Map   预拨经费凭证信息
     * @throws AppException 
     */
    public Map generatorFmPreGiveData(int bstypeid, List sqls) throws AppException;

    /**
     * 批量修改预拨经费类型定义表
     * @param pregivedefines:List  list of PregiveDefineDTO
     * @return List List of PregiveDefineDTO
     * @throws AppException 
     */
    public List updateFmPreGiveDefine(List pregivedefines) throws AppException;
    /**
     * @param acctsystypeid:账套类别id
     * @param vchid:凭证id
     * @return Map (GLVoucherDTO:凭证DTO，list of StructureAttributeDTO:结构列，list of GLRecordDTO：分录DTO)
     * @throws AppException 
     * @function 根据凭证ID获取对应凭证信息
     */
    public Map findFmVoucher(int acctsystypeid,int vchid) throws AppException;
    /**
     * @param glVch:凭证DTO
     * @param delRecord:删除分录集合
     * @param updList:插入，修改分录集合
     * @function 修改凭证
     */
    public void updateFmPreGiveVoucher(GLVoucherDTO glVch,List delRecord,List updList);
    /**
     * 根据传入的VoucherDTO删除对应凭证信息
     * @param glVch:VoucherDTO  VoucherDTO
     * @throws AppException 
     */
    public void deleteFmPreGiveVoucher(GLVoucherDTO glVch) throws AppException;
    /**
     * @param acctsystypeid:账套类别ID
     * @return List
     * @throws AppException
     * @depict 获取账套类别对应的回单业务表信息
     */
     public List findReceiptTables(int acctsystypeid) throws AppException;
     /**
     * 根据账套类别、主码、子表码查找分录信息
     * @param acctSysTypeId
     *            账套类别id
     * @param vchId
     *            主表码
     * @param acctId
     *            子表码
     * @param dcFlag：借贷标志
     * @param pagin：分页
     * @return Map 对应凭证key的分录信息
     * @throws AppException
     * @function 根据凭证key查找分录信息
     */
    public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId, int acctId,int dcFlag,
            PaginationDTO pagin) throws AppException;
    /**
     * 根据账套类别、主码、子表码查找2-N模式分录信息
     * @param acctSysTypeId
     *            账套类别id
     * @param vchId
     *            主表码
     * @param acctId
     *            子表码
     * @param acctseq：子序号
     * @param pagin：分页
     * @return Map 对应凭证key的分录信息
     * @throws AppException
     * @function 根据凭证key查找分录信息
     */
    public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int vchId,
            int acctId,int acctseq, PaginationDTO pagin) throws AppException;
    /**
     * 审核凭证信息
     * @param glVoucher
     * @return <GLVoucherDTO>凭证信息
     * @throws AppException
     */
    public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher) throws AppException;
    /**
     * 取消审核
     * @param glVoucher
     * @return <GLVoucherDTO>凭证信息
     * @throws AppException
     */
    public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher) throws AppException;
    /**
     * 记账
     * @param glVoucher
     * @return <GLVoucherDTO>凭证信息
     * @throws AppException
     */
    public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException;
    /**
     * 取消记账
     * @param glVoucher
     * @return <GLVoucherDTO>凭证信息
     * @throws AppException
     */
    public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException;
}
