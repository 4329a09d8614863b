package gov.calridor.fasp.bc.acctseqtpl.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;

import java.util.List;
import java.util.Map;

/**
 * 交易令会计分录模板业务接口
 *
 */
public interface IAcctSeqTPLBPO {

	/**
	 * 查询某个交易令的会计分录模板列表
	 * @param bctypeId 交易令ID
	 * @return　List
	 * @throws AppException
	 */
	public List findAcctSeqTPLs(int bctypeId) throws AppException;
	
	/**
	 * 	查询某个交易令的会计分录模板列表
	 * @param bctypeId 交易令ID
	 * @return　Map
	 * @throws AppException
	 */
	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException; 
	

	/**
	 * 删除交易令会计分录模板列表
	 * @param AcctSeqTPLList　列表对象
	 * @throws AppException
	 */
	public void deleteAcctSeqTPLs(List AcctSeqTPLList) throws AppException;

	/**
	 * 保存会计分录
	 * @param fmAcctSeqTPLDTO 会计分录主信息
	 * @param acctSeqTPLDetialList 表头对应List
	 * @return Map
	 * @throws AppException
	 */
	public Map createAcctSeqTPLCascade(AcctSeqTPLDTO fmAcctSeqTPLDTO,
			List acctSeqTPLDetialList, int datasourcetypeid) throws AppException;

	/**
	 * 查找单个交易令会计分录模板
	 * @param tplId 会计分录id
	 * @return AcctSeqTPLDTO对象
	 * @throws AppException
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int tplId) throws AppException;

	/**
	 * 修改会计分录模板 
	 * @param fmAcctDTO 会记分录主信息
	 * @param details 表体信息对象
	 * @return Map
	 * @throws AppException
	 */
	public Map updateAcctSeqTPLCascade(AcctSeqTPLDTO fmAcctDTO,
			List details, int datasourcetypeid) throws AppException;
}
