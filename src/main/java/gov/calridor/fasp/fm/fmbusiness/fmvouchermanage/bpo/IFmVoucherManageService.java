package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service contract for financial-management vouchers: lookup, create and update, status changes
 * (audit, post, deliver, print, confirm), numbering checks and print data.
 */
public interface IFmVoucherManageService {
	/**
	 * @param acctSysTypeId
	 * @param acctYear
	 * @return
	 */
	public HashMap findFmVoucher(int acctSysTypeId, int acctYear)
			throws AppException;

	/**
	 * 根据指定账户体系类型的指定凭证ID查询指定凭证
	 *
	 * @param acctSysTypeId
	 *            账户体系类型ID,用于标识所要操作的账户体系类型
	 * @param vchId
	 *            凭证ID,用于标识所要操作的凭证
	 * @return 成功则返回对应凭证<br />
	 *         异常则返回指定异常对象
	 * @throws AppException
	 */
	public GLVoucherDTO findFmVoucherByID(int acctSysTypeId, int vchId)
			throws AppException;

	/**
	 * 根据账户体系类型查询指定账户体系下的所有凭证
	 *
	 * @param acctSysTypeId
	 *            账户体系类型ID,用于标识所要操作的账户体系类型
	 * @param pagination
	 *            分页DTO,用于配置所要进行分页的分页信息
	 * @return 成功则返回对应凭证列表 Map { Key = “COUNT” Value = 总记录数---->
	 *         Integer Key = “LIST” Value = 返回数据集---->List } <br />
	 *         异常则返回指定异常对象
	 * @throws AppException
	 */
	public Map findAllFmVoucher(int acctSysTypeId, List conditionList,
			PaginationDTO pagination) throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param vchId
	 * @param pagination
	 * @return
	 * @throws AppException
	 */
	public Map findVoucherSub4FM(int acctSysTypeId, int vchId,
			PaginationDTO pagination) throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param acctYear
	 * @param vchTypeId
	 * @return
	 * @throws AppException
	 */
	public int findFmVoucherMaxVchno(int acctSysTypeId, int acctYear,
			int vchTypeId) throws AppException;

	/**
	 * 查询凭证列表
	 *
	 * @param acctSysTypeId
	 *            账户体系类型ID,用于标识所要操作的账户体系
	 * @param conditionList
	 *            查询条件
	 * @return 成功则返回对应凭证列表 Map { Key = “COUNT” Value = 总记录数---->
	 *         Integer Key = “LIST” Value = 返回数据集---->List } <br />
	 *         异常则返回指定异常对象
	 * @throws AppException
	 */
	public Map queryVoucherList(int acctSysTypeId, List conditionList)
			throws AppException;

	/**
	 * 查询凭证列表
	 *
	 * @param acctSysTypeId
	 *            账户体系类型ID,用于标识所要操作的账户体系类型
	 * @param acctTerm
	 *            <br />
	 *            不限：cons.term =0<br />
	 *            本期：cons.term =1<br />
	 *            本年：cons.term =2
	 * @param conditionList
	 *            查询条件
	 * @return 成功则返回对应凭证列表 Map { Key = “COUNT” Value = 总记录数---->
	 *         Integer Key = “LIST” Value = 返回数据集---->List } <br />
	 *         异常则返回指定异常对象
	 * @throws AppException
	 */
	public Map queryVoucherList(int acctSysTypeId, int acctTerm,
			List conditionList) throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param vchId
	 * @param subId
	 * @param orientation
	 * @param pagination
	 * @return
	 * @throws AppException
	 */
	public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId,
			int subId, int orientation, PaginationDTO pagination)
			throws AppException;

	/**
	 * 查询账套凭证与凭证子集
	 *
	 * @param acctSysTypeId
	 *            账户体系类型ID,用于标识所要操作的账户体系类型
	 * @param pagination
	 *            分页DTO,用于配置所要进行分页的分页信息
	 * @return Map { Key = “acct_vch” Value = 凭证集---->List
	 *         Key = “vch_sub” Value = 凭证子目集---->Hashmap}<br />
	 *         异常则返回指定异常对象<br />
	 * @throws AppException
	 */
	public Map findGLVoucherAndSub(int acctSysTypeId, List conditionList,
			PaginationDTO pagination) throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param vchId
	 * @param conditionList
	 * @param pagination
	 * @return
	 * @throws AppException
	 */
	public Map findGLVoucherAndVchSub4Unite(int acctSysTypeId, int vchId,
			List conditionList, PaginationDTO pagination) throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param vchId
	 * @param subTypeId
	 * @param orientation
	 * @param pagination
	 * @return
	 * @throws AppException
	 */
	public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId,
			int vchId, int subTypeId, int orientation, PaginationDTO pagination)
			throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param conditionList
	 * @param pagination
	 * @return
	 */
	public Map findFmVoucherByFilter(int acctSysTypeId, List conditionList,
			PaginationDTO pagination);

	/**
	 *
	 * @param voucher
	 * @param records
	 * @param subRecords
	 * @return
	 * @throws AppException
	 */
	public HashMap createFmVoucher(GLVoucherDTO voucher, List records,
			List subRecords) throws AppException;

	/**
	 * 打印,结合数据组装
	 *
	 * @param voucher
	 * @param records
	 * @param subRecords
	 * @param printType
	 * @return
	 * @throws AppException
	 */
	public HashMap createFmVoucherPrint(GLVoucherDTO voucher, List records,
			List subRecords, int printType) throws AppException;

	/**
	 *
	 * @param voucher
	 * @param records
	 * @param subRecords
	 * @return
	 * @throws AppException
	 */
	public HashMap updateFmVoucher(GLVoucherDTO voucher, List records,
			List subRecords) throws AppException;

	/**
	 *
	 * @param voucher
	 * @param records
	 * @param subRecords
	 * @param printType
	 * @return 含:界面所需数据信息 凭证,凭证明细集,凭证分录集,子目对应要素集
	 * @throws AppException
	 */
	public HashMap updateFmVoucherPrint(GLVoucherDTO voucher, List records,
			List subRecords, int printType) throws AppException;

	/**
	 *
	 * @param voucher
	 * @throws AppException
	 */
	public void deleteFmVoucher(GLVoucherDTO voucher) throws AppException;

	/**
	 *
	 * @param vouchers
	 * @throws AppException
	 */
	public void deleteFmVouchers(List vouchers) throws AppException;

	/**
	 *
	 * @param voucher
	 * @param vchIDMove
	 * @throws AppException
	 */
	public void deleteFmVoucherMove(GLVoucherDTO voucher, int vchIDMove)
			throws AppException;

	/**
	 * 刷新vo数据
	 *
	 * @param voucher
	 * @throws AppException
	 */
	public GLVoucherDTO auditFmVoucher(GLVoucherDTO voucher)
			throws AppException;

	/**
	 * 操作dao层,并刷新vo数据
	 *
	 * @param voucher
	 * @return GLVoucherDTO
	 * @throws AppException
	 */
	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO voucher)
			throws AppException;

	/**
	 * 记账
	 *
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO voucher) throws AppException;

	/**
	 * 取消记账
	 *
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO voucher)
			throws AppException;

	/**
	 *
	 * @param voucher
	 * @throws AppException
	 */
	public void confirmFmVoucher(GLVoucherDTO voucher) throws AppException;

	/**
	 *
	 * @param voucher
	 * @throws AppException
	 */
	public void unConfirmFmVoucher(GLVoucherDTO voucher) throws AppException;

	/**
	 *
	 * @throws AppException
	 * @return
	 */
	public boolean regulateAllFmVoucherNum() throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param acctYear
	 * @throws AppException
	 * @return
	 */
	public boolean regulateFmVoucherNum(int acctSysTypeId, int acctYear)
			throws AppException;

	/**
	 * 校验
	 *
	 * @throws AppException
	 */
	public List checkBalance() throws AppException;

	/**
	 *
	 * @throws AppException
	 * @return
	 */
	public List findAllFmAcctSysTypeNoSeriesVchNum() throws AppException;

	/**
	 *
	 * @param acctSysTypeId
	 * @param acctTerm
	 * @throws AppException
	 * @return
	 */
	public List getNoSeriesVchNum(int acctSysTypeId, int acctTerm)
			throws AppException;

	/**
	 *
	 * @param vouchersubs
	 * @throws AppException
	 * @return
	 */
	public Map uniteVoucherCheck(List vouchersubs) throws AppException;

	/**
	 *
	 * @param vouvher
	 * @param records
	 * @param subRecords
	 * @throws AppException
	 * @return
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO vouvher, List records,
			List subRecords) throws AppException;

	/**
	 *
	 * @param vouvher
	 * @throws AppException
	 * @return
	 */
	public GLVoucherDTO unUniteVoucher(GLVoucherDTO vouvher)
			throws AppException;

	/**
	 * 校验是否需要进行从基础信息设置序时簿（时间段，是否分账套管理，是否跨年度管理）
	 *
	 * @return
	 */
	public SystemSetDTO getSystemSetByParamcode();

	/**
	 *
	 * @param acctSysTypeId
	 * @param vchNoList
	 * @throws AppException
	 * @return
	 */
	public Map findGlVoucher(int acctSysTypeId, List vchNoList)
			throws AppException;

	/**
	 *
	 * @param voucher
	 * @throws AppException
	 * @return
	 */
	public GLVoucherDTO deliverFmVoucher(GLVoucherDTO voucher)
			throws AppException;

	/**
	 *
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO voucher)
			throws AppException;

	/**
	 *
	 * @param vouchers
	 * @throws AppException
	 * @return
	 */
	public List deliverFmVoucherList(List vouchers) throws AppException;

	/**
	 *
	 * @param vouchers
	 * @throws AppException
	 * @return
	 */
	public List undoDeliverFmVoucherList(List vouchers) throws AppException;

	/**
	 * 校验财政业务数据
	 *
	 * @param acctSysTypeId
	 * @param acctTerm
	 * @throws AppException
	 * @return
	 */
	public List checkFundAcctInputData(int acctSysTypeId, int acctTerm)
			throws AppException;

	/**
	 * 生成凭证
	 *
	 * @param voucheIDs
	 * @throws AppException
	 */
	public void makeVoucher(List voucheIDs) throws AppException;

	/**
	 * 取消生成凭证
	 *
	 * @param vouchers
	 * @throws AppException
	 */
	public void undoMakeGLVoucher(List vouchers) throws AppException;

	/**
	 * 审核
	 *
	 * @param vouchers
	 * @throws AppException
	 * @return
	 */
	public List auditFmVoucherlist(List vouchers) throws AppException;

	/**
	 * 取消审核
	 *
	 * @param vouchers
	 * @throws AppException
	 * @return
	 */
	public List undoAuditFmVoucherlist(List vouchers) throws AppException;

	/**
	 * 记账
	 *
	 * @param vouchers
	 * @throws AppException
	 * @return
	 */
	public List keepAccountlist(List vouchers) throws AppException;

	/**
	 * 取消记账
	 *
	 * @param vouchers
	 * @throws AppException
	 * @return
	 */
	public List undoKeepAccountlist(List vouchers) throws AppException;

	/**
	 * 传送
	 *
	 * @param vouchers
	 * @param vouchersend
	 * @throws AppException
	 * @return
	 */
	public List printFmVoucherlist(List vouchers, int vouchersend)
			throws AppException;

	/**
	 * 取消传送
	 *
	 * @param vouchers
	 * @param vouchersend
	 * @throws AppException
	 * @return
	 */
	public List undoPrintFmVoucherlist(List vouchers, int vouchersend)
			throws AppException;

	/**
	 * 打印,封装在一起,作为一个数据对象
	 *
	 * @param acctSysTypeId
	 * @param voucherIDs
	 * @param vchPrintSetDTO
	 * @throws AppException
	 * @return
	 */
	public ReportSpecFieldDTO findFmVoucherPrintDate(int acctSysTypeId,
			List voucherIDs, List vchPrintSetDTO) throws AppException;

	/**
	 * 当前账套体系下,要素范围所维持的要素列表
	 *
	 * @param acctSysTypeId
	 * @return List集 当前账套体系下,某要素之下所设置的基础信息数据集合
	 */
	public List findCurrAcctSysTypeScopeElement(int acctSysTypeId)
			throws AppException;

	/**
	 * 查询所有的父类与子类要素(科目要素等),返回的list顺序与原顺序一致
	 *
	 * @param codes
	 * @param acctSysTypeId
	 * @return 根据编码匹配的要素信息
	 */
	public List findElementInfoByElementCode(String codes, int acctSysTypeId)
			throws AppException;

	/**
	 * 根据要素表名，匹配或者再生其下所有的ElementInfoDTO要素编码与要素编码
	 *
	 * @param codes
	 *            :表名
	 * @param acctSysTypeId
	 * @return AppException List
	 */
	public List findElementInfoByEleCodeAcctId(int acctSysTypeId, String codes)
			throws AppException;

	/**
	 * 生成器模板
	 *
	 * @param acctSysTypeId
	 * @param vchTypeId
	 * @param vchNumber
	 * @param acctTerm
	 * @return
	 * @throws AppException
	 */
	public Map generatorTemplate(int acctSysTypeId, int vchTypeId,
			Integer vchNumber, int acctTerm) throws AppException;

	/**
	 * 生成年初余额
	 *
	 * @param acctSysTypeId
	 * @param currencyId
	 *            (0=所有币种，科目表币种 1=人民币 1 基础比较) 所有币种本位币所有科目
	 * @param vouchertypeid
	 * @return
	 * @throws AppException
	 */
	public List generatorYearbegin(int acctSysTypeId, int currencyId,
			String vouchertypeid) throws AppException;

	/**
	 * 根据指定凭证编码获取对应表编码
	 *
	 * @param acctSysTypeId
	 * @param vchId
	 * @return
	 * @throws AppException
	 */
	public String findTableCodeByVchID(int acctSysTypeId, int vchId)
			throws AppException;

	/**
	 * 根据指定凭证编码获取对应表体的凭证数据
	 *
	 * @param acctSysTypeId
	 * @param vchId
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public List findBSDataByVchID(int acctSysTypeId, int vchId,
			String tableCode) throws AppException;

	/**
	 * 拒绝审核
	 *
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO refuseAudit(GLVoucherDTO voucher)
			throws AppException;

	/**
	 * Unlike most methods here, this one declares no AppException.
	 */
	public void updateGLVoucher(GLVoucherDTO voucherDTO);

	public GLVoucherDTO findGLVoucher(int acctSysTypeId, int vchId);

	public GLVoucherDTO saveGLVoucher(GLVoucherDTO voucherDTO)
			throws AppException;

	/**
	 * Returns the base account for the given account system type and year.
	 */
	public int findBaseAccount(int acctSysTypeId, int acctYear);

	/**
	 * 查询本年用户明细
	 */
	public List findAllUserForAcctSysType() throws AppException;

	/**
	 * @param acctsystype
	 *            账套体系
	 * @param condition
	 *            查询条件
	 * @return
	 * @throws AppException
	 */
	public List findAllGLVoucherByAcctsystype(FmAccountSystemTypeDTO acctsystype,
			List condition) throws AppException;

	public String findSourceElementByCOAColumn(String coaColumnCode)
			throws AppException;

	/**
	 * Checks vchNo against the highest number in use for the given type, year, period and voucher
	 * type.
	 */
	public int checkMaxVchNo(int acctSysTypeId, int acctYear, int acctTerm,
			int vchTypeId, int vchNo) throws AppException;

	/**
	 * Same check as checkMaxVchNo, but applied when deleting.
	 */
	public int checkMaxVchNoForDel(int acctSysTypeId, int acctYear,
			int acctTerm, int vchTypeId, int vchNo) throws AppException;

	public Map findFmVoucherByParam(int acctSysTypeId, List conditionList,
			PaginationDTO pagination) throws AppException;

	/**
	 * 查询凭证打印数据
	 */
	public ReportSpecFieldDTO findFmVoucherPrintDate2(int acctSysTypeId,
			List vchlist, List vchPrintSetDTO) throws AppException;

	/**
	 * 根据制单人查询最大凭证
	 *
	 * @param vchTypeId
	 * @param pagination
	 * @return
	 * @throws AppException
	 * @throws SQLException
	 */
	public Map findMaxVoucherByUser(int vchTypeId, PaginationDTO pagination)
			throws AppException, SQLException;

}
