package gov.calridor.fasp2.gl.ledger.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.dto.IGLLedgerDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ledger operations are scoped by an account-system type string passed with each call.
 */
public interface IGLLedgerService {
	/**
	 * 根据账簿guid获取本账簿下所有的账簿记录
	 * 
	 * @param acctsystype
	 * @param booksguid
	 * @return
	 * @throws AppException
	 */
	public List<IGLLedgerDTO> getGLLedgersByBooksid(String acctsystype, String booksguid) throws AppException;

	/**
	 * 根据单据guid获取本单据下所有的入账信息
	 * 
	 * @param acctsystype
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public List<IGLLedgerDTO> getGLLedgersByBillGuid(String acctsystype, String guid) throws AppException;

	/**
	 * 根据条件获取账簿记录Dto
	 * 
	 * @param acctsystype
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<IGLLedgerDTO> getGLLedgersByWhereSql(String acctsystype, String whereSql) throws AppException;

	/**
	 * 添加账簿记录
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void addGLLedgers(String acctsystype, List<IGLLedgerDTO> list) throws AppException;

	/**
	 * 编辑账簿记录
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void editGLLedgers(String acctsystype, List<IGLLedgerDTO> list) throws AppException;

	/**
	 * 删除账簿记录
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void deleteGLLedgers(String acctsystype, List<IGLLedgerDTO> list) throws AppException;

	/**
	 * 根据单据删除该单据对应的账簿
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void deleteGLLedgersByBillGuid(String acctsystype, List<IVoucherDTO> list) throws AppException;
	/**
	 * 批量审核删除该单据对应的账簿,需要加上串值以防止超长
	 * 
	 * @param acctsystype
	 * @param list
	 * @param whereSql
	 * @throws AppException
	 */
	public void deleteGLLedgersByBillGuid(String acctsystype, List<IVoucherDTO> list,String whereSql) throws AppException;

	/**
	 * 单据审核
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void directAuditGLLedgers(String acctsystype, List<IVoucherDTO> list) throws AppException;

	/**
	 * 根据 借方会计科目 贷方会计科目 查询如果有账簿则返回账簿信息
	 * 
	 * @param acctsystype
	 * @param debit
	 * @param credit
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGLLedgerBooks(String acctsystype, String debit, String credit)
			throws AppException;
	/**
	 * 根据会计科目查找所有的账簿
	 * @param account
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getBooksByAccount(String account) throws AppException;
	/**
	 * 根据科目编码查找这个科目自动联动的账簿
	 * 
	 * @param acctsystype
	 * @param pramas
	 * @return
	 * @throws IOException
	 */
	public Map<String, Object> getGLLedgersData(String acctsystype, HashMap<String, String> pramas) throws IOException;

	/**
	 * 
	 * @param acctsystype
	 * @param billGuid
	 * @param pramas
	 * @throws AppException
	 */
	public void saveGLLedgers(String acctsystype, String billGuid, ArrayList<Map> pramas) throws AppException;
	
	/**
	 * 判断vchtypeid对应的提及数据中的账簿记录是否有存在记录
	 * 返回值大于零 表示已经有对应的账簿 
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public int isExistBooksByVchtypeid(String vchtypeid) throws AppException;
	
	/**
	 * 校验系统主体表的数据在账簿中是否存在记录
	 * 1、extmaintable="主体表TABLECODE"
	 * 2、extmainguid="主体表主键字段TABLECODE"
	 * @return
	 * @throws AppException
	 */
	public Map<String, String> isExistLedgerData(String acctsystype,ArrayList<String> list) throws AppException;
}
