/*
 * Exposes the voucher category and voucher digest maintenance operations by logging each request
 * and then passing it unchanged to the injected FmVoucherBaseBO. Every public method follows the
 * same two steps: it writes a category and action pair through LogHelper.log, then returns or
 * performs the BO call with the same arguments. No state is kept apart from the BO reference,
 * which must be injected through setTheFmVoucherBaseBO before any service method runs.
 */
package gov.calridor.fasp.fm.voucherbase.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class FmVoucherBaseBPO implements IFmVoucherBaseService {
	
	/**
	 * Receives every call made through this service; while it is unset, each service method fails
	 * on its first dereference after logging.
	 */
	private FmVoucherBaseBO theFmVoucherBaseBO;
	
	public FmVoucherBaseBO getTheFmVoucherBaseBO() {
		return theFmVoucherBaseBO;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

	/**
	 * 查询凭证类别数据
	 * @throws AppException
	 */
	public List findAllVoucherCls() throws AppException {
		// The log entry is written before the BO runs, so a query that then throws AppException is
		// still recorded.
		LogHelper.log("账务凭证类别","查询凭证类别");
		return this.theFmVoucherBaseBO.findAllVoucherCls();
	}

	/**
	 * 新增账务凭证类别定义，支持多行同时保存
	 * @param theFmVoucherClsDTOs
	 * @throws AppException
	 */
	public List createVoucherCls(List theFmVoucherClsDTOs) throws AppException {
		LogHelper.log("账务凭证类别","新增凭证类别");
		// The list is returned as the BO produced it, so callers get whatever the BO fills in for
		// the new rows.
		return this.theFmVoucherBaseBO.createVoucherCls(theFmVoucherClsDTOs);
	}

	/**
	 * 修改账务凭证类别定义，支持多行同时保存
	 * @param theFmVoucherClsDTOs
	 * @throws AppException
	 */
	public void updateVoucherCls(List theFmVoucherClsDTOs) throws AppException {
		LogHelper.log("账务凭证类别","修改凭证类别");
		// Every row in the list goes to the BO in one call, which is how several edited rows are
		// saved together.
		this.theFmVoucherBaseBO.updateVoucherCls(theFmVoucherClsDTOs);
	}

	/**
	 * 删除账务凭证类别定义，支持多行同时删除
	 * @param theFmVoucherClsDTOs List[FmVoucherClsDTO]
	 * @throws AppException
	 */
	public void deleteVoucherCls(List theFmVoucherClsDTOs) throws AppException {
		LogHelper.log("账务凭证类别","删除凭证类别");
		// No check is made here that the list holds FmVoucherClsDTO items; the BO receives the
		// list as given.
		this.theFmVoucherBaseBO.deleteVoucherCls(theFmVoucherClsDTOs);

	}

	/**
	 * 查询凭证摘要数据
	 * @throws AppException
	 */
	public List findAllVoucherDigest() throws AppException {
		LogHelper.log("账务凭证摘要","查询凭证摘要");
		return this.theFmVoucherBaseBO.findAllVoucherDigest();
	}

	/**
	 * 新增账务凭证摘要定义，支持多行同时保存
	 * @param theFmVoucherDigestDTOs
	 * @throws AppException
	 */
	public List createVoucherDigest(List theFmVoucherDigestDTOs) throws AppException {
		LogHelper.log("账务凭证摘要","新增凭证摘要");
		// Digest rows are logged under their own category, kept apart from the voucher category
		// operations above.
		return this.theFmVoucherBaseBO.createVoucherDigest(theFmVoucherDigestDTOs);
	}

	/**
	 * 修改账务凭证摘要定义，支持多行同时保存
	 * @param theFmVoucherDigestDTOs
	 * @throws AppException
	 */
	public void updateVoucherDigest(List theFmVoucherDigestDTOs) throws AppException {
		LogHelper.log("账务凭证摘要","修改凭证摘要");
		this.theFmVoucherBaseBO.updateVoucherDigest(theFmVoucherDigestDTOs);
	}

	/**
	 * 删除账务凭证摘要定义，支持多行同时删除
	 * @param theFmVoucherDigestDTOs List[FmDigestDTO]
	 * @throws AppException
	 */
	public void deleteVoucherDigest(List theFmVoucherDigestDTOs) throws AppException {
		LogHelper.log("账务凭证摘要","删除凭证摘要");
		this.theFmVoucherBaseBO.deleteVoucherDigest(theFmVoucherDigestDTOs);

	}

	/**
	 * 返回指定账套类型的摘要
	 * @param acctsystypeid int
	 * @return List
	 * @throws AppException
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystypeid) throws AppException {
		LogHelper.log("账务凭证摘要","查询凭证摘要");
		// The account system type id is passed through as a primitive int, so a caller cannot send
		// an absent value.
		return this.theFmVoucherBaseBO.findVoucherDigestByAcctSysTypeID(acctsystypeid);
	}

	/**
	 * 根据凭证类别id获取
	 * @param vchclsid
	 * @throws AppException
	 */
	public FmVoucherClsDTO findVoucherClsByID(int vchclsid) throws AppException {
		LogHelper.log("账务凭证类别","查询凭证类别");
		// The single DTO comes straight from the BO with no null check, so a missing id is handled
		// however the BO handles it.
		return this.theFmVoucherBaseBO.findVoucherClsByID(vchclsid);
	}

}
