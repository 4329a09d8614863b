/*
 * Wraps another IBCFront and sends voucher batches marked for next-year prepayment to the
 * following year's data. Each entry point compares the first voucher's prepay tag with
 * bcServiceBO.findPrepayNextYear(); when they differ, it delegates unchanged. When they match, it
 * rewrites the bctype ids to next year's ids, switches MultiDataSource to login year plus one,
 * delegates, then flushes and clears bctypeDAO. A finally block resets the year, so the switch
 * never outlives the call.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;

import java.util.List;

/**
 * 将预提所涉及的跨年业务拦截出来，切换到下一年度进行处理
 */
public class BCYearBO implements IBCFront{
	
	/**
	 * Delegate that does the actual processing, in either year.
	 */
	private IBCFront bcFrontBO;
    
    private BcServiceBO bcServiceBO;

    private BctypeDAO bctypeDAO;
    
    private IDictionaryService dicService;
    
	public void deleteGLVoucher(List vouchers) throws AppException {
		// An empty list returns without delegating.
		if(CollectionUtils.isEmpty(vouchers)) {
			return;
		}
		VoucherDTO voucher = (VoucherDTO) vouchers.get(0);
		// The first voucher decides the year for the whole list.
		if(bcServiceBO.findPrepayNextYear()!=voucher.getPrepaytag()) {
			bcFrontBO.deleteGLVoucher(vouchers);
		}else {
		    convertBcTypeId(vouchers, voucher);
		    
	    	try{
				// The bctype ids are converted before this switch, so the lookup runs in the login
				// year; a login year Y is switched to Y+1.
				MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
				bcFrontBO.deleteGLVoucher(vouchers);
				//切年时,需将bctypeDAO中的内容清空，以避免脏内容过滤影响交易令加载内容
				bctypeDAO.flush();
				bctypeDAO.clear();

	    	}finally{
	    		MultiDataSource.resetYear();
	    	}
		}
	}
	
	private void convertBcTypeId(List vouchers, VoucherDTO voucher)
			throws AppException {
		// Only the first voucher's bctype id is converted, and that single result is written to
		// every voucher, so the list is treated as one bctype.
		int bctypeid = dicService.convertIdToNextYear("BCTYPE", voucher.getBctypeid());
		for (int i = 0; i < vouchers.size(); i++) {
			voucher = (VoucherDTO) vouchers.get(i);
			voucher.setBctypeid(bctypeid);
		}
	}

	public List doAction(List oldVouchers, List newVouchers) throws AppException {
		// An empty newVouchers list has no voucher to decide the year by and is delegated as is;
		// only newVouchers get their bctype ids converted, oldVouchers keep theirs.
		if(CollectionUtils.isEmpty(newVouchers)) {
			return bcFrontBO.doAction(oldVouchers, newVouchers);
		}
		VoucherDTO voucher = (VoucherDTO) newVouchers.get(0);
		if(bcServiceBO.findPrepayNextYear()!=voucher.getPrepaytag()) {
			return bcFrontBO.doAction(oldVouchers, newVouchers);
		}else {
			convertBcTypeId(newVouchers, voucher);
	    	try{
				MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
				List glVouchers = bcFrontBO.doAction(oldVouchers, newVouchers);
				//切年时,需将bctypeDAO中的内容清空，以避免脏内容过滤影响交易令加载内容
				bctypeDAO.flush();
				bctypeDAO.clear();
				return glVouchers;
	    	}finally{
	    		MultiDataSource.resetYear();
	    	}
	    	
		}
	}

	public IBCFront getBcFrontBO() {
		return bcFrontBO;
	}

	public void setBcFrontBO(IBCFront bcFrontBO) {
		this.bcFrontBO = bcFrontBO;
	}

	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBctypeDAO(BctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}
	

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public List saveGLVoucher(List vouchers) throws AppException {
		// An empty list is returned as is, without delegating.
		if(CollectionUtils.isEmpty(vouchers)) {
			return vouchers;
		}
		VoucherDTO voucher = (VoucherDTO) vouchers.get(0);
		if(bcServiceBO.findPrepayNextYear()!=voucher.getPrepaytag()) {
			return bcFrontBO.saveGLVoucher(vouchers);
		}else {
			convertBcTypeId(vouchers, voucher);
			try{
				MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
				// bctypeDAO is flushed and cleared only after the delegate returns normally; an
				// exception skips that step, but the finally block still resets the year.
				List result = bcFrontBO.saveGLVoucher(vouchers);
				//切年时,需将bctypeDAO中的内容清空，以避免脏内容过滤影响交易令加载内容
				bctypeDAO.flush();
				bctypeDAO.clear();
				return result;
			}finally{
				MultiDataSource.resetYear();
			}
		}
	}
	
}
