/*
 * Gives the finance module a narrow view of general-ledger data by delegating each check to the
 * injected IFMVoucherDAO, which must be set through setFmVchDAO before any call.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;

import java.util.List;

/**
 * 财务、总账接口类
 */
public class FM_GLServiceBO {

	
	private IFMVoucherDAO fmVchDAO;
	


	/**
	 * 查找GL中使用最大的会计期间
	 */
	public int findMaxTermUsedbyGL(List arrAcctSysType) {
		return this.fmVchDAO.findMaxTermUsedbyGL(arrAcctSysType);
	}
	

	/**
	 * 校验会计期间日期
	 * @param fmterm
	 */
	public boolean validateAcctTermDate(FmTermDTO fmterm){
		return this.fmVchDAO.validateAcctTermDate(fmterm);
	}

	/**
	 * 检查该账套是否被总账引用
	 * @param acctsystype
	 * @throws AppException
	 */
	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype) throws AppException{
		return this.fmVchDAO.checkAcctSysType(acctsystype);
	}
	
	/**
	 * 检查该ctrl+account是否被总账引用。
	 * true表示未被引用
	 * false表示被引用
	 */
	public boolean checkAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO acct)
			throws AppException {
		// A null or empty result from findGlRecContainAccout counts as unreferenced. For example,
		// an empty list yields true, while a list with one GL record yields false.
		boolean isExit=false;		
		List glRecContccts=this.fmVchDAO.findGlRecContainAccout(acctSysType,acct);		
		if(glRecContccts==null || glRecContccts.isEmpty())
		{
			isExit=true;
		}	
		return isExit;
	}	
	
	public void setFmVchDAO(IFMVoucherDAO fmVchDAO) {
		this.fmVchDAO = fmVchDAO;
	}

}
