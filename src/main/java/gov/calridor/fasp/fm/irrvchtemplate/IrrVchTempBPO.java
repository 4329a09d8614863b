/*
 * Service implementation that forwards each call to an injected IrrVchTempBO. The four list-based
 * CRUD methods first write a LogHelper entry with a fixed category and action text. The Fm map
 * methods and GL record generation delegate without logging.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class IrrVchTempBPO implements
		IIrrVchTempService {
	private IrrVchTempBO theIrrVchTempBO;

	public void setTheIrrVchTempBO(IrrVchTempBO theIrrVchTempBO) {
		this.theIrrVchTempBO = theIrrVchTempBO;
	}

	/**
	 * Second setter for the same field; whichever of the two setters is called last decides which
	 * BO is used.
	 */
	public void setTheFmVoucherTemplateBO(IrrVchTempBO ifmVoucherTemplate) {
		this.theIrrVchTempBO = ifmVoucherTemplate;
	}

	public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType)
			 {

		LogHelper.log("凭证模版", "查询水利基金凭证模版");

		return theIrrVchTempBO.findAllVoucherTemplateByInfo(acctsystypeid,
				mouldType);
	}

	public List createVoucherTemplate(List list) throws AppException {

		LogHelper.log("凭证模版", "新增水利基金凭证模版");

		return theIrrVchTempBO.createVoucherTemplate(list);
	}

	public void updateVoucherTemplate(List list) throws AppException {

		LogHelper.log("凭证模版", "修改水利基金凭证模版");
		theIrrVchTempBO.updateVoucherTemplate(list);
	}

	/**
	 * The interface declares AppException here, but this implementation throws no checked
	 * exception, matching the BO's deleteVoucherTemplate.
	 */
	public void deleteVoucherTemplate(List list) {

		LogHelper.log("凭证模版", "删除水利基金凭证模版");
		theIrrVchTempBO.deleteVoucherTemplate(list);
	}

	public Map findFmVchTemplate(Integer acctSysTypeId) {
		return theIrrVchTempBO.findFmVchTemplate(acctSysTypeId);
	}

	public Map createFmVchTemplate(IrrVchTempDTO vchTemplate, Set subs)
			throws AppException {
		return theIrrVchTempBO.createFmVchTemplate(vchTemplate, subs);
	}

	public Map updateFmVchTemplate(IrrVchTempDTO vchTemplate, Set subs)
			throws AppException {
		return theIrrVchTempBO.updateFmVchTemplate(vchTemplate, subs);
	}

	public void deleteFmVchTemplate(IrrVchTempDTO vchTemplate, Set subs)
			throws AppException {
		theIrrVchTempBO.deleteFmVchTemplate(vchTemplate, subs);
	}

	public List generateGLRecords(int acctsysttype, Integer tempId,
			int acctyear, int term) throws AppException {
		return theIrrVchTempBO.generateGLRecords(acctsysttype, tempId,
				acctyear, term);
	}
}
