/*
 * Gives test scripts one entry point to FASP operations. Each instance fetches a FaspServiceBO
 * bean and a bc service bean from DBUtil by name. Lookups, conversions, SQL, login and ledger
 * clearing are forwarded to FaspServiceBO, while saving, updating and deleting general ledger
 * vouchers go to the bc service.
 */
package gov.calridor.fasp.bctest.script.faspfacade;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.List;
import java.util.Map;

public class ServiceFacade {

	private FaspServiceBO faspServiceBO;
	private IBcService bcService;
	
	/**
	 * The constructor is private, so instances come only from factory. Each call to factory builds
	 * a new facade and looks both beans up again.
	 */
	private ServiceFacade() {
		faspServiceBO = (FaspServiceBO) DBUtil.getBeanByName( "bctest.script.FaspServiceBO" );
		bcService = (IBcService) DBUtil.getBeanByName( "bc.bcservice.BcServiceBPOTx" );
	}
	
	public static ServiceFacade factory(){
		return new ServiceFacade();
	}

	public void login(String username, String password,String year) throws AppException {
		faspServiceBO.login(username, password, year);		
	}
	
	public BctypeDTO getBctype(String code) throws AppException {
		return faspServiceBO.getBctype(code);		
	}
	
	public AccountNode getAccountNode(String code) throws AppException {
		return faspServiceBO.getAccountNode(code);
	}
	
	public EnumItemDTO getCtrllevel(String code) throws AppException {
		return faspServiceBO.getCtrllevel(code);
	}
	
	public int getVchtypeid(String vchCode) throws AppException {
		return faspServiceBO.getVchtypeid( vchCode );
	}
	
    /**
     * 将字段的code翻译成id
     * 
     * @param tableCode
     * @param list
     * @throws AppException
     */
	public void convertCodeToID(String tableCode, List list) throws AppException {
		// The list returned by FaspServiceBO is dropped; callers read the results from the same
		// list they passed in.
		faspServiceBO.convertCodeToID(tableCode, list);
	}
	
    /**
     * 将字段的id转化为code
     * 
     * @param tableCode
     * @param list
     * @throws AppException
     */	
	public void convertIdToCode(String tableCode, List list) throws AppException {
		// As with convertCodeToID, any conversion shows up only in the caller's own list.
		faspServiceBO.convertIdToCode(tableCode, list);
	}
	
	public Map findUniqueEntity(String tableName, String filters) throws AppException {
	    // Throws AppException unless exactly one row of the table matches the filters.
	    return faspServiceBO.findUniqueEntity( tableName, filters );
	}
	
	public void executeSQL(String sql) throws AppException {
		faspServiceBO.executeSQL(sql);
	}
	
	/**
     * 清空总帐的数据
     * @param year
     */
	public void clearupGLByYear(String year) throws AppException {
		this.faspServiceBO.clearupGLByYear(year);
	}

	public void saveGLVoucher(VoucherDTO voucher) throws AppException {
		this.bcService.saveGLVoucher(voucher);
	}

	public void updateGLVoucher(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		// An update is done by passing both the old and the new voucher to the bc service's
		// doAction.
		this.bcService.doAction(oldVoucher, newVoucher);
	}

	public void deleteGLVoucher(VoucherDTO voucher) throws AppException {
		this.bcService.deleteGLVoucher(voucher);
	}
}
