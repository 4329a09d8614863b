/*
 * Persistence contract for voucher type definitions. It offers cached lookups by id, by code and
 * as a full list, writes that must also drop that cache, raw SQL helpers, and reference checks.
 * Those checks throw AppException while a voucher type is still used by workflow, serial-number,
 * set-value or voucher data.
 */
package gov.calridor.fasp.pa.vouchertype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public interface IVoucherTypeDAO {

	/**
	 * 清除缓存
	 * 
	 */
	public void clearCachedVoucherTypes() ;
	
	
	/**
	 * 查询凭证定义
	 * 
	 * @param plusSQL
	 * @return
	 */
	public List findList(String plusSQL);

	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO);

	/**
	 * Counts the rows in the data table named by the voucher's table code.
	 */
	public int voucherEntityNumber(VoucherTypeDTO voucherDTO) throws AppException;

	public void deleteVoucher(String id);

	public VoucherTypeDTO findById(String id);

	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO);

	/**
	 * 通过凭证定义编码查询
	 * 
	 * @param vchCode
	 * @return
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode);

	public VoucherTypeDTO findVchType(VoucherTypeDTO vchType);

	/**
	 * 检查是否有同一父凭证并且不是自身的凭证
	 * 
	 * @param voucherType
	 * @return
	 */
	public String checkVoucherTypeIsExitParent(VoucherTypeDTO voucherType);

	public List executeQuery(final String sql, final List params);

	public List find(String hql);

	/**
	 * 获得凭证定义对应的数据表
	 * 
	 * @param vchTypeId
	 * @return
	 */
	public String findVoucherType(int vchTypeId);

	/**
	 * 按编号查询BctypeDTO
	 * 
	 * @param bcTypeId
	 * @return
	 */
	public BctypeDTO findBcType(int bcTypeId);

	/**
	 * Runs the reference checks only when the table code differs from the stored one.
	 */
	public void updateTableCodeCheckIsRef(VoucherTypeDTO voucherType) throws AppException;

	/**
	 * Throws on the first reference found, so a successful return means none of the checks
	 * matched.
	 */
	public void deleteCheckVoucherTypeIsRef(VoucherTypeDTO voucherType) throws AppException;

	public List findAllVchType() throws AppException;

}
