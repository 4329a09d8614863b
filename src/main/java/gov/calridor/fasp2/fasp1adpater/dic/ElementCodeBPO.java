/*
 * Element code service built on CommonBPO. Seven read methods pass straight to another
 * IElementCodeService injected through setFasp1elementCodeBPO. The code-first createElementCode
 * overload throws an AppException that points to the newer range API. Every other write, history,
 * lookup and paging method returns null or 0 without doing any work. Only the pass-through methods
 * need the delegate set, because the fixed-result methods never touch it.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class ElementCodeBPO  extends CommonBPO implements IElementCodeService{

	/**
	 * This is dereferenced only by the pass-through methods, which throw NullPointerException
	 * while it is null.
	 */
	private IElementCodeService fasp1elementCodeBPO =null;

	/**
	 * Each read method returns the delegate's result unchanged and passes along any AppException
	 * it throws.
	 */
	public List findCodeByTable(String tableCode, List DTOs) throws AppException {
		return fasp1elementCodeBPO.findCodeByTable(tableCode, DTOs);
	}

	public List findCodeByElementCode2(String code, Class childPropClass, String filter) throws AppException {
		return fasp1elementCodeBPO.findCodeByElementCode2(code, childPropClass, filter);
	}

	public List findCodeByElementCode(String elementCode, String filter) throws AppException {
		return fasp1elementCodeBPO.findCodeByElementCode(elementCode, filter);
	}

	/**
	 * The pagination DTO is passed along as is, so any paging state it carries is the delegate's
	 * to update.
	 */
	public List findCodeByElementCodeInPage(String elementCode, String filter, PaginationDTO pirmaryPageDTO) throws AppException {
		return fasp1elementCodeBPO.findCodeByElementCodeInPage(elementCode, filter, pirmaryPageDTO);
	}

	public List findFirstLevelCodeByElementCode(String elementCode, String filter) throws AppException {
		return fasp1elementCodeBPO.findFirstLevelCodeByElementCode(elementCode, filter);
	}

	public List findCodeByFirstLevelCode(String elementCode, String firstLevlCode, String filter) throws AppException {
		return fasp1elementCodeBPO.findCodeByFirstLevelCode(elementCode, firstLevlCode, filter);
	}

	public List findAllElement() throws AppException {
		return fasp1elementCodeBPO.findAllElement();
	}

	/**
	 * Argument order matters: this code-first overload always throws, while the list-first
	 * overload below returns null.
	 */
	public List createElementCode(String elemenCode, List elementCodeList) throws AppException {
		throw new AppException("000000000", "ElementCodeBPO::createElementCode has updated, see as fasp2.0 dic range API");
	}

	/**
	 * Returns null without storing anything, so callers get no error and no result list.
	 */
	public List createElementCode(List elementCodeList, String elemenCode) throws AppException {
		
		return null;
	}

	/**
	 * Both delete overloads and both update overloads return null and change nothing.
	 */
	public List deleteElementCode(String elemenCode, List elementCodeList) throws AppException {
		
		return null;
	}

	public List deleteElementCode(List elementCodeList, String elemenCode) throws AppException {
		
		return null;
	}

	public List updateElementCode(String elemenCode, List elementCodeList) throws AppException {
		
		return null;
	}

	public List updateElementCode(List elementCodeList, String elemenCode) throws AppException {
		
		return null;
	}

	/**
	 * Split and combine return null, not an empty map, so callers that iterate the result will
	 * fail.
	 */
	public Map splitElementCode(Map elementCodeCollection) throws AppException {
		
		return null;
	}

	public Map combineElementCode(Map elementCodeCollection) throws AppException {
		
		return null;
	}

	/**
	 * All three history lookups return null whatever element code or key they are given.
	 */
	public List findHistoryVersionByElementCode(String elementCode) throws AppException {
		
		return null;
	}

	public List findHistoryVersionByElementCode(String elementCode, String keyValue) throws AppException {
		
		return null;
	}

	public List findHistoryVersionByElementCode(String elementCode, int keyValue) throws AppException {
		
		return null;
	}

	/**
	 * Returns null for any element code and flow number.
	 */
	public CommonElementDTO findElementInfo(String elementCode, int flowNo) throws AppException {
		
		return null;
	}

	/**
	 * getIDByCode and getIDByAlias both return 0 for any element code and code.
	 */
	public int getIDByCode(String elementcode, String code) throws AppException {
		
		return 0;
	}

	public int getIDByAlias(String elementcode, String code) throws AppException {
		
		return 0;
	}

	/**
	 * Returns null instead of the page DTO it was given, and neither the filter nor the order
	 * column is used.
	 */
	public PaginationDTO findCodeByElementCodePage(String sElementCode, String sFilter, PaginationDTO page, String orderColumn) throws AppException {
		
		return null;
	}
	public IElementCodeService getFasp1elementCodeBPO() {
		return fasp1elementCodeBPO;
	}

	/**
	 * Must be called before any of the seven pass-through reads is used.
	 */
	public void setFasp1elementCodeBPO(IElementCodeService fasp1elementCodeBPO) {
		this.fasp1elementCodeBPO = fasp1elementCodeBPO;
	}

}
