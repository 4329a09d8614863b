package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IFMVoucherDAO
 * 从总帐凭证表中根据条件查找凭证
 */
public interface IFMVoucherDAO {
    /**
     * 从总帐凭证表根据条件来查找凭证及凭证子表
     * @param acctSysType FmAccountSystemTypeDTO
     * @param filter fmSQL
     * @param queryType QueryType
     * @return Map
     */
    public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType,String filter, QueryType queryType);

    public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType,String filter);

    /**
     * 根据SQL查询
     * @param sql                 SQL
     * @return List
     * @throws AppException
     */
    List excuteQuery(String sql) throws AppException;

    /**
     * 检查凭证的借贷是否平衡
     * @param acctSysType
     * @return Map 不平衡的凭证
     */
    public Map checkBalance(FmAccountSystemTypeDTO acctSysType);

    /**
     * 查找总账凭证使用最大会计期间
     * @param vcharIds vchar_id
     * @return int
     */
    public int findMaxTermUsedbyGL(List vcharIds);

    /**
     * 检查会计期间日期是否有效
     * @param AccentDTO
     * @return boolean true,符合条件，反之就为false
     */
    public boolean validateAcctTermDate(FmTermDTO AccentDTO);

    /**
     * 检查财务子系统
     * @param acctSysType
     * @return boolean
     */
    public boolean checkAcctSysType(FmAccountSystemTypeDTO acctSysType);

    /**
     * 根据凭证上的帐户设置来查找凭证
     * @param acctSysType FmAccountSystemTypeDTO 财务子系统
     * @param account FmAccountDTO 科目（帐户）
     * @return List
     */
    public List findGlRecContainAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO account) throws AppException;

    /**
     * 查找配置了关联凭证,但未完全关联的凭证
     * @return List
     */
    public List findNoUniteVouchers();
    public void updateGLVoucherByJDBC(String sql);

    public void transferVoucher(final FmAccountSystemTypeDTO acctSysType, GLVoucherDTO vch);

    public void undoTransferVoucher(final FmAccountSystemTypeDTO acctSysType, GLVoucherDTO vch);

    public void backupVoucher(final int vchId);

    public void undoBackupVoucher(final int vchId);

    public void undoBackupVoucher(final Set vchIds);

    /**
     *
     * @param glv GLVoucherDTO 总账凭证
     * @param fmacctSysType FmAccountSystemTypeDTO 财务子系统
     * @return boolean false:不重复,true:重复
     */
    public boolean checkDuplicateVchNo(final GLVoucherDTO glv, final FmAccountSystemTypeDTO fmacctSysType);

    public GLVoucherDTO findCurrTableGLVoucher(final int vchId) throws AppException;

    public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO accSysType, int abv, int vchId, int vchSubId, PaginationDTO page);


    public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List vchIds, PaginationDTO page);
    public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO accSysType, int abv, int vchId, PaginationDTO page);

    /**
     * 取当前符合条件的总账凭证信息
     * @param acctSysType FmAccountSystemTypeDTO 财务子系统
     * @param str String 查询条件
     * @param pageDTO PaginationDTO
     * @return List 当前符合条件的总账凭证信息
     */
     public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String str, PaginationDTO pageDTO);

    public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String str, PaginationDTO pageDTO);

    public List findGLVoucherByProcedure(int acctSysTypeid, List optionalParams,PaginationDTO pageDTO);

}
