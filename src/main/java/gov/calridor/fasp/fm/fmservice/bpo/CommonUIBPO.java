/*
 * Service facade for common UI lookups that forwards element-by-code, valid-user and voucher-type
 * queries to three injected collaborators set through the setters.
 */
package gov.calridor.fasp.fm.fmservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.ICommonUIService;
import gov.calridor.fasp.fm.fmservice.bo.CommonBO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;

import java.util.List;

public class CommonUIBPO implements ICommonUIService{
	private CommonBO theCommonBO;
	private IUserBPO theUserBPO;
	private IVoucherTypeBPO theVoucherTypeBPO;

	public CommonUIBPO() {
	}

	/**
	 * 根据要素代码得到要素
	 * @param elementcode String
	 * @return ElementDTO
	 * @throws AppException
	 */
	public ElementDTO findElementByCode(String elementcode) throws AppException {
		// Returns the first element whose code matches, or null when none does, as resolved by
		// CommonBO.
		return getTheCommonBO().findElementByCode(elementcode);
	}

	/**
	 * 得到所有的用户
	 * @return List
	 * @throws AppException
	 */
	public List findAllUser() throws AppException{
		// All users here means only those the user service reports as valid.
		return getTheUserBPO().findAllValid();
	}

	/**
	 * 得到所有的单据类型
	 * @return List
	 * @throws AppException
	 */
	public List findBillVoucher() throws AppException{
		// The voucher type list is requested with an empty condition string, so no caller argument
		// narrows it.
		return getTheVoucherTypeBPO().findList("");
	}

	public CommonBO getTheCommonBO() {
		return theCommonBO;
	}

	public void setTheCommonBO(CommonBO theCommonBO) {
		this.theCommonBO = theCommonBO;
	}

	public IUserBPO getTheUserBPO() {
		return theUserBPO;
	}

	public void setTheUserBPO(IUserBPO theUserBPO) {
		this.theUserBPO = theUserBPO;
	}

	public IVoucherTypeBPO getTheVoucherTypeBPO() {
		return theVoucherTypeBPO;
	}

	public void setTheVoucherTypeBPO(IVoucherTypeBPO theVoucherTypeBPO) {
		this.theVoucherTypeBPO = theVoucherTypeBPO;
	}
}
