/*
 * Exposes data-element code lookups and maintenance by passing each request to ElementCodeBO and
 * returning its result unchanged, usually followed by a "dic" log entry naming the element code.
 * The log line is written only after the BO call returns, so a call that throws AppException
 * leaves no entry. Updates also go through ElementCodeLogBO: a snapshot is taken before the
 * change, a system log entry is written after it, and a second snapshot follows. Both BO
 * collaborators are supplied through setters and must be set before any service method is called,
 * or the first dereference fails with a NullPointerException.
 */
package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeLogBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 通用的数据元代码的维护功能的业务处理对象
 */
public class ElementCodeBPO extends CommonBPO implements IElementCodeService {

	/**
	 * Performs all lookups and changes; every public operation except the setters depends on it.
	 */
	private ElementCodeBO elementCodeBO;

	/**
	 * Used only by the two updateElementCode overloads, to record code values before and after a
	 * change and to resolve the table code for the system log.
	 */
	private ElementCodeLogBO elementCodeLogBO;

	public ElementCodeBPO() {
		super();
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	/**
	 * @param elementCode
	 *            数据元名称
	 * @param type
	 *            要返回的数据元代码DTO的类型
	 * @param filter
	 *            过滤条件
	 * @exception AppException
	 */
	public List findCodeByElementCode2(String elementCode, Class type,
			String filter) throws AppException {
		// Passes the requested DTO class through, so the element type of the returned list depends
		// on type rather than on a fixed DTO.
		List result = elementCodeBO.findCodeByElementCode(elementCode, type,
				filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List findCodeByElementCode(String elementCode, String filter)
			throws AppException {
		List result = elementCodeBO.findCodeByElementCode(elementCode, filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List findCodeByElementCodeInPage(String elementCode, String filter,
			PaginationDTO pageDTO) throws AppException {
		List result = elementCodeBO.findCodeByElementCodeInPage(elementCode,
				filter, pageDTO);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List findFirstLevelCodeByElementCode(String elementCode,
			String filter) throws AppException {
		List result = elementCodeBO.findFirstLevelCodeByElementCode(
				elementCode, filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List findCodeByFirstLevelCode(String elementCode,
			String firstLevelCode, String filter) throws AppException {
		List result = elementCodeBO.findCodeByFirstLevelCode(elementCode,
				firstLevelCode, filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List findAllElement() {
		return elementCodeBO.findAllElement();
	}

	public List createElementCode(String elementCode, List elementCodeList)
			throws AppException {
		List result = elementCodeBO.createElementCode(elementCode,
				elementCodeList);
		LogHelper.log("dic", "新增数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * Same behaviour as the overload above with the parameters swapped; both call the BO with
	 * elementCode first.
	 */
	public List createElementCode(List elementCodeList, String elementCode)
			throws AppException {
		List result = elementCodeBO.createElementCode(elementCode,
				elementCodeList);
		LogHelper.log("dic", "新增数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public Map splitElementCode(Map elementCodeCollection) throws AppException {
		Map result = elementCodeBO.splitElementCode(elementCodeCollection);
		LogHelper.log("dic", "拆分数据元代码");
		return result;
	}

	public Map combineElementCode(Map elementCodeCollection)
			throws AppException {

		Map result = elementCodeBO.combineElementCode(elementCodeCollection);
		LogHelper.log("dic", "合并数据元代码");
		return result;
	}

	public List deleteElementCode(String elementCode, List elementCodeList)
			throws AppException {

		List result = elementCodeBO.deleteElementCode(elementCode,
				elementCodeList);
		LogHelper.log("dic", "删除数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List deleteElementCode(List elementCodeList, String elementCode)
			throws AppException {
		List result = elementCodeBO.deleteElementCode(elementCode,
				elementCodeList);
		LogHelper.log("dic", "删除数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List updateElementCode(String elementCode, List elementCodeList)
			throws AppException {
		// Records the state before the update, so this must run before updateElementCode changes
		// the rows.
		elementCodeLogBO.createInitElementCodeLog(elementCodeList, elementCode);
		List result = null;
		// The BO's returned list is passed back as is; the null initial value is always replaced.
		result = elementCodeBO.updateElementCode(elementCode, elementCodeList);
		// The system log's last argument is the table code looked up from the element code, not
		// the element code itself.
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
				SystemLog.OPERATETYPE_UPDATE, "DIC", "修改数据项值集", this.elementCodeLogBO
						.getTableCodeByElementCode(elementCode));
		// Written after the update so the log holds the new values alongside the initial snapshot.
		elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);
		return result;
	}

	public List updateElementCode(List elementCodeList, String elementCode)
			throws AppException {
		// Same before/update/after order as the other overload; this one also writes a "dic" entry
		// at the end.
		elementCodeLogBO.createInitElementCodeLog(elementCodeList, elementCode);
		List result = elementCodeBO.updateElementCode(elementCode,
				elementCodeList);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
				SystemLog.OPERATETYPE_UPDATE, "DIC", "修改数据项值集", this.elementCodeLogBO
						.getTableCodeByElementCode(elementCode));
		elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);
		LogHelper.log("dic", "修改数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	public List findHistoryVersionByElementCode(String elementCode) {
		List result = elementCodeBO
				.findHistoryVersionByElementCode(elementCode);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码的历史记录");
		return result;
	}

	public List findHistoryVersionByElementCode(String elementCode,
			String keyValue) {
		List result = elementCodeBO.findHistoryVersionByElementCode(
				elementCode, keyValue);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码的历史记录");
		return result;
	}

	/**
	 * Takes an int key instead of a String key, so the compiler's choice of overload depends on
	 * the argument type at the call site.
	 */
	public List findHistoryVersionByElementCode(String elementCode, int keyValue) {
		List result = elementCodeBO.findHistoryVersionByElementCode(
				elementCode, keyValue);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码的历史记录");
		return result;
	}

	public List findCodeByTable(String tableCode, List SQLDTOs)
			throws AppException {
		// No log entry is written for table-based lookups, unlike most finders here.
		return elementCodeBO.findCodeByTable(tableCode, SQLDTOs);
	}

	public CommonElementDTO findElementInfo(String elementCode, int flowNo)
			throws AppException {
		CommonElementDTO result = elementCodeBO
				.findElementInfo(elementCode, flowNo);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码(标准形式)");
		return result;
	}

	/**
	 * 用一个字段的编码找到其流水号
	 */
	public int getIDByCode(String elementcode, String code) throws AppException {
		// Returns whatever int the BO produces for the code within the given element; no default
		// is applied here.
		int result = elementCodeBO.getIDByCode(elementcode, code);
		LogHelper.log("dic", "根据数据元代码的编码查找其流水号");
		return result;
	}

	public int getIDByAlias(String elementcode, String code)
			throws AppException {
		int result = elementCodeBO.getIDByAlias(elementcode, code);
		LogHelper.log("dic", "根据数据元代码别名查找的流水号");
		return result;
	}

	public PaginationDTO findCodeByElementCodePage(String sElementCode,
			String sFilter, PaginationDTO page, String orderColumn)
			throws AppException {
		// Returns the PaginationDTO produced by the BO, sorted by orderColumn; this paged lookup
		// writes no log entry.
		return elementCodeBO.findCodeByElementCodePage(sElementCode, sFilter,
				page, orderColumn);
	}

	/**
	 * No matching getter exists, so the log BO can only be injected, not read back, through this
	 * class.
	 */
	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO) {
		this.elementCodeLogBO = elementCodeLogBO;
	}
}
