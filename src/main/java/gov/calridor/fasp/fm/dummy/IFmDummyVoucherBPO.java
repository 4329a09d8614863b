package gov.calridor.fasp.fm.dummy;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * 类名:IFmDummyVoucherBPO
 * 功能描述:虚拟反向结转凭证管理BPO接口
 ******************************************************************************/
public interface IFmDummyVoucherBPO {
	/**
	 * 生成虚拟反向凭证
	 * 
	 * @param acctsystypeid 账套ID
	 * @throws AppException
	 */
	public Map generatorFmDummyVoucher(int acctsystypeid) throws AppException;
	
	/**
	 * 查询虚拟反向凭证
	 * 
	 * @param acctsystypeid
	 * @param vchid
	 * @return
	 * @throws AppException
	 */
	public Map findFmVoucher(int acctsystypeid, int vchid) throws AppException;
	
	/**
	 * 查询所有息虚拟反向凭证
	 * 
	 * @param acctsystypeid
	 * @param conditions
	 * @param pagin
	 * @return
	 * @throws AppException
	 */
	public Map findAllFmVoucher(int acctsystypeid, List conditions, PaginationDTO pagin) throws AppException;
	
	/**
	 * 更新虚拟反向凭证
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glRecords
	 * @return
	 * @throws AppException 
	 */
	public HashMap updateFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords) throws AppException;
	
	/**
	 * 删除反向虚拟凭证
	 * @param glVoucher
	 * @throws AppException 
	 */
	public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException;
}
