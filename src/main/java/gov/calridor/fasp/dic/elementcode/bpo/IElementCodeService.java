/*
 * Contract for looking up and maintaining the codes of a data element, implemented by
 * ElementCodeBPO. Lookups take an element code plus a filter string, with variants for paging,
 * first-level codes, a result DTO class, a source table and history versions. Create, delete and
 * update each come as two overloads that differ only in parameter order. Every method declares
 * AppException.
 */
package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 通用的数据元代码的维护功能的接口
 */

public interface IElementCodeService {

	public List findCodeByTable(String tableCode, List SQLDTOs)
			throws AppException;

	/**
	 * type is the class of code DTO the results are returned as.
	 */
	public List findCodeByElementCode2(String elementCode, Class type,
			String filter) throws AppException;

	public List findCodeByElementCode(String elementCode, String filter)
			throws AppException;

	public List findCodeByElementCodeInPage(String elementCode, String filter,
			PaginationDTO pageDTO) throws AppException;

	public List findFirstLevelCodeByElementCode(String elementCode,
			String filter) throws AppException;

	public List findCodeByFirstLevelCode(String elementCode,
			String firstLevelCode, String filter) throws AppException;

	public List findAllElement() throws AppException;

	public List createElementCode(String elementCode, List elementCodeList)
			throws AppException;

	/**
	 * Takes the same arguments as the overload above in swapped order; in ElementCodeBPO both
	 * reach the same BO call.
	 */
	public List createElementCode(List elementCodeList, String elementCode)
			throws AppException;

	public List deleteElementCode(String elementCode, List elementCodeList)
			throws AppException;

	public List deleteElementCode(List elementCodeList, String elementCode)
			throws AppException;

	public List updateElementCode(String elementCode, List elementCodeList)
			throws AppException;

	public List updateElementCode(List elementCodeList, String elementCode)
			throws AppException;

	public Map splitElementCode(Map elementCodeCollection) throws AppException;

	public Map combineElementCode(Map elementCodeCollection)
			throws AppException;

	/**
	 * The history overloads take keyValue either as a String or as an int, or omit it.
	 */
	public List findHistoryVersionByElementCode(String elementCode)
			throws AppException;

	public List findHistoryVersionByElementCode(String elementCode,
			String keyValue) throws AppException;

	public List findHistoryVersionByElementCode(String elementCode, int keyValue)
			throws AppException;

	public CommonElementDTO findElementInfo(String elementCode, int flowNo)
			throws AppException;

	/**
	 * Returns the serial number of the code entry whose code matches, under the given element.
	 */
	public int getIDByCode(String elementcode, String code)
			throws AppException;

	public int getIDByAlias(String elementcode, String code)
			throws AppException;

	/**
	 * Returns the PaginationDTO itself rather than a List, and takes an extra orderColumn.
	 */
	public PaginationDTO findCodeByElementCodePage(String sElementCode,
			String sFilter, PaginationDTO page, String orderColumn)
			throws AppException;
}
