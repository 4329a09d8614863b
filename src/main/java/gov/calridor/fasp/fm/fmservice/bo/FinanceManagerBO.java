/*
 * Gathers financial setup reference data from four injected business objects, which must be set
 * through the setters before use. findFmSetupService maps short DTO names to lists fetched from
 * the account system type, voucher base, account or term object, keyed by each DTO's fully
 * qualified class name. The voucher digest lookup is passed straight to the voucher base object.
 */
package gov.calridor.fasp.fm.fmservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 维护公共业务操作</p>
 */

public class FinanceManagerBO {

	/**
	 * Source of account system types and COA management elements.
	 */
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	/**
	 * Source of currencies, account classes and exchange rates.
	 */
	private FmAccountBO theFmAccountBO;
	/**
	 * Source of account terms.
	 */
	private FmTermBO theFmTermBO;
	/**
	 * Source of voucher classes and voucher digests.
	 */
	private FmVoucherBaseBO theFmVoucherBaseBO;

	public Boolean findFinanceManagerIsUse(String tableName, String fieldName,
			String fieldValue) {
		return null;

	}

	/**
	 * 根据帐务体系获取单据类型
	 * @param acctsystype int
	 * @return List
	 * @throws AppException
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystype) throws AppException {
		// Delegates unchanged; if the voucher base object was never set, this throws
		// NullPointerException.
		return theFmVoucherBaseBO.findVoucherDigestByAcctSysTypeID(acctsystype);
	}

	/**
	 * 获取财务维护信息
	 * @param list List
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap findFmSetupService(List list)
			throws AppException {
		HashMap hsFmSetupInfo = new HashMap();
		// Each entry is cast to String, so a non-String entry throws ClassCastException; names
		// matching no branch are skipped, and a repeated name fetches again and overwrites the
		// same key.
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			String strInfo = (String)iter.next();
			// For example, the list [FmTermDTO, FmExRateDTO] yields two entries: the term list
			// under ...acctterm.dto.FmTermDTO and the rate list under ...account.dto.FmExRateDTO.
			if("FmAccountSystemTypeDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO"
							,theAccountSystemTypeBO.findAllAccountSystemType());
			}else if("FmVoucherClsDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO"
							,theFmVoucherBaseBO.findAllVoucherCls());
			}else if("FmCurrencyDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.account.dto.FmCurrencyDTO"
						,theFmAccountBO.findAllCurrency());
			}else if("FmTermDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.acctterm.dto.FmTermDTO"
							,theFmTermBO.findAllAccountTerm());
			}else if("FmAccountClsDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO"
						,theFmAccountBO.findFmAccountCls());
			}else if("FmManageElementDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO"
						,theAccountSystemTypeBO.findCoaManageElement());
			}else if("FmExRateDTO".equals(strInfo)){
				hsFmSetupInfo.put("gov.calridor.fasp.fm.account.dto.FmExRateDTO"
							,theFmAccountBO.findAllRate());
			}
		}
		// An empty input list returns an empty map.
		return hsFmSetupInfo;
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public FmTermBO getTheFmTermBO() {
		return theFmTermBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

	public FmVoucherBaseBO getTheFmVoucherBaseBO() {
		return theFmVoucherBaseBO;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

}
