/*
 * Looks up element (要素) values for voucher fields and shapes them for input widgets: single-value
 * lookups, type-ahead lists, flat lists and parent/child trees. Many query methods follow one
 * path: read the element's physical table and its key/code/name/super/leaf/level column names from
 * the dictionary, put the voucher type's vchtypeid into the voucher map, ask businessVoucher for
 * the input-rule SQL, join it with caller filters, then fetch rows through dataRightPo for the
 * acting user and the numeric menucode. The collaborators are set through setters and must be
 * wired before any query method runs. A few methods pass straight through to VouDAO for payees,
 * upload paths, workflow status and program data.
 */
package gov.calridor.fasp.client.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonBo2 {
	private static Log logger = LogFactory.getLog(CommonBo2.class);
	/**
	 * These collaborators start as null and are filled only by the setters further down; the query
	 * methods dereference them with no null check, so each one a method uses must be set first.
	 */
	IVoucherTypeBPO voucherTypeBo = null;// 单据类型
	IElementCodeService elementCodeService = null;// 要素
	IDataRightBPO dataRightPo = null;// 数据权限
	IDictionaryService dictionary = null;// 元数据
	VouDAO dao = null;

	/**
	 * Supplies the input-rule SQL (getInputRuleSql2 for map vouchers, getInputRuleSql for
	 * VoucherDTO) and the rule default values.
	 */
	IBusinessVoucher businessVoucher = null;

	public CommonBo2() {

	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. a'b becomes
	 * a''b; null comes back as null, and string concatenation then writes the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据要素代码和要素值查询要素下拉框值
	 * 
	 * @return 内码、编码、名称
	 */
	public String[] getInputValue2(String menucode, Map voucherDTO,
			String elementfilter, String onlyselectbottom,
			String voucherTypeCode, String sourceElement, String itemcode,
			int acctsystypeid) throws Exception {
		// Slots are item id, code and name, in that order; they stay null when no row matches.
		String retname[] = new String[3];

		// Column names are lowercased because the same strings are used as keys when reading the
		// returned row maps.
		String tablecode = dictionary.findPhysicalTable(sourceElement);
		TableDTO tabledto = dictionary.findTableByCode(tablecode);
		String itemidfield = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();

		// Starting from "1=1" keeps the filter non-empty, so every later append gets its " and "
		// separator.
		String filter = "1=1";

		if (elementfilter != null && elementfilter.trim().length() > 0) {
			filter += (filter.length() > 0 ? " and " : "") + elementfilter;
		}

		String isleaf = (tabledto.getIsleafcolumn() == null) ? null : tabledto
				.getIsleafcolumn().toLowerCase();

		// Example: code column CODE and itemcode 101 give "1=1 and code='101' ".
		filter += (filter.length() > 0 ? " and " : "") + code + "='"
				+ escapeLiteral(itemcode) + "' ";

		// Only the exact string "true" turns on the leaf-only condition.
		if ("true".equals(onlyselectbottom)) {
			filter += " and " + isleaf + " = 1";
		}

		dictionary.findElementByCode(sourceElement);

		// The vchtypeid is written into the caller's map as a string; the rule SQL below reads it
		// from there.
		VoucherTypeDTO voucherType = voucherTypeBo
				.findVchTypeByVchCode(voucherTypeCode);
		voucherDTO.put("vchtypeid", voucherType.getVchtypeid() + "");

		// 业务控制规则
		String sqlWhere;
		// The input-rule condition is appended only when it is not blank.
		sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
		if (sqlWhere != null && sqlWhere.trim().length() > 0) {
			filter += (filter.length() > 0 ? " and " : "") + sqlWhere;
		}
		int userid = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}

		// The element code is upper-cased for the dictionary lookup; only the first returned row
		// is used.
		List list = dictionary
				.findElementCodeByElement(sourceElement.toUpperCase(), filter);
		// The key, code and name columns must all have values in that row, since toString is
		// called on each directly.
		if (list.size() > 0 && list.get(0) != null) {
			Map retMap = (Map) list.get(0);
			retname[0] = retMap.get(itemidfield).toString();
			retname[1] = retMap.get(code).toString();
			retname[2] = retMap.get(name).toString();
		}
		return retname;
	}

	/**
	 * Type-ahead search: returns maps with ITEMID, CODE and NAME, shortest matches first. A
	 * missing column or menucode gives an empty list, a column with no source element throws, and
	 * other failures inside the main try block are logged and also give an empty list.
	 */
	public List getTextValueWithMore(String menucode, String voucherTypeCode,
			int acctsystypeid, String elementfilter, ColumnDTO column,
			String itemValue, Map voucherDTO, String maxLevel,
			boolean onlyselectbottom, String anyvaluetag, String elementcode,
			ConfigElement editElement) throws AppException {
		long time1 = System.currentTimeMillis();
		List elements = new ArrayList();
		// Null column or menucode ends the search at once with an empty list.
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		// This exception is thrown before the try block, so it reaches the caller, unlike the
		// ctrllevel error further down.
		if (sourceElement == null) {
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}

		// A null elementfilter starts the filter at "1=1" so the appended " and ..." clauses stay
		// valid.
		String filter = elementfilter == null ? "1=1" : elementfilter;

		String ctrllevel = "";
		// With edit configuration, ctrllevel comes from key "<column>.SHOWLEVEL.show.ctrllevel",
		// and FROMSOURCE "1" restricts codes to those starting with elementcode, e.g. elementcode
		// 101 adds " and code like '101%'". The literal column name code is used here, not the
		// table's code column.
		if (editElement != null) {
			ctrllevel = (String) editElement.get(column.getColumncode()
					+ ".SHOWLEVEL.show.ctrllevel");
			if (elementcode != null && !"".equals(elementcode)) {
				if (editElement.get(column.getColumncode() + ".FROMSOURCE") != null
						&& "1".equals(editElement.get(column.getColumncode()
								+ ".FROMSOURCE"))) {
					filter += " and code like '" + escapeLiteral(elementcode) + "%'";
				}
			} else {
				// A blank or null elementcode is normalised to "" so the code-trimming step below
				// is skipped.
				elementcode = "";
			}
		} else {
			// Without edit configuration the voucher map must be non-null, because its digest is
			// read here; a missing digest becomes the text "null" and matches no branch.
			String digest = String.valueOf(voucherDTO.get("digest"));
			if (digest.equalsIgnoreCase("ET2")
					&& voucherDTO.get("fromctrlid") != null
					&& voucherDTO.get("fromctrlid").toString()
							.equalsIgnoreCase("1")) {
				filter += " and code like '" + escapeLiteral(elementcode) + "%'";
			}

			// ET7 and ET9 set control level 1, ET8 and ET10 set level 2; any other digest leaves
			// ctrllevel "".
			if (digest.equalsIgnoreCase("ET7")) {
				ctrllevel = "1";
			} else if (digest.equalsIgnoreCase("ET8")) {
				ctrllevel = "2";
			} else if (digest.equalsIgnoreCase("ET9")) {
				ctrllevel = "1";
			} else if (digest.equalsIgnoreCase("ET10")) {
				ctrllevel = "2";
			}
		}

		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			ElementDTO tElementDTO = dictionary.findElementByCode(sourceElement);

			String strs[] = null;
			boolean matchCode = true;
			// matchCode is true only when itemValue parses as an int: "101" matches by code, a
			// name or null matches by name, and "12345678901" overflows int and so is also treated
			// as a name.
			try {
				Integer.parseInt(itemValue);
			} catch (Exception e) {
				matchCode = false;
			}
			// Both branches are prefix matches, e.g. itemValue 10 adds " and <code> like '10%'";
			// quotes in the typed text are doubled first.
			if (itemValue != null && itemValue.trim().length() > 0) {
				// code或者name like "itemValue"
				String likeValue = itemValue.replace("'", "''");
				filter += " and ";
				if (matchCode) {
					filter += code + " like '" + likeValue + "%'";
				} else {
					filter += name + " like '" + likeValue + "%'";
				}
			}
			// The code format gives segment widths per level, e.g. "3-2-2" splits to [3, 2, 2].
			// Table types 4 and 2 skip it, so no trimming happens for them.
			if (tabledto.getTabletype() != 4
					&& tabledto.getTabletype() != 2
					&& tElementDTO.getCodeformat() != null
					&& !"".equals(tElementDTO.getCodeformat())) {
				strs = tElementDTO.getCodeformat().split("-");
			}
			// 按控制级次截取要素编码
			if (strs != null && ctrllevel != null
					&& !"".endsWith(ctrllevel) && elementcode != null
					&& !"".equals(elementcode)) {
				try {
					// "1".endsWith(ctrllevel) is true for "1", and the empty case is already
					// excluded above, so this acts as an equality test; the same holds for "2" and
					// "3".
					if ("1".endsWith(ctrllevel) && strs.length > 0) {
						int ctrllev = Integer.parseInt(strs[0]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("2".endsWith(ctrllevel) && strs.length > 1) {
						int ctrllev = Integer.parseInt(strs[0])
								+ Integer.parseInt(strs[1]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("3".endsWith(ctrllevel) && strs.length > 2) {
						int ctrllev = Integer.parseInt(strs[0])
								+ Integer.parseInt(strs[1])
								+ Integer.parseInt(strs[2]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					}
					// This prefix is appended even when ctrllevel is none of 1, 2 or 3, and then
					// it uses the untrimmed elementcode.
					filter += " and code like '" + escapeLiteral(elementcode) + "%'";
				} catch (Exception e) {
					// A non-numeric segment in the code format lands here. This exception is
					// raised inside the outer try, so the catch at the end logs it and an empty
					// list is returned.
					throw new RuntimeException("单据" + voucherTypeCode + "的"
							+ column.getColumncode() + "属性显示级次的ctrllevel配置异常！");
				}
			}
			// If the voucher map was null on this path, a new map is created here, and vchtypeid
			// is stored in it for the rule SQL.
			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			if (voucherDTO == null) {
				voucherDTO = new HashMap();
			}
			voucherDTO.put("vchtypeid", voucherType.getVchtypeid() + "");

			// 业务控制规则
			String sqlWhere = null;
			// Input rules are looked up only when a voucher type code is given.
			if (voucherTypeCode != null) {
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO,
						sourceElement);
			}
			if (sqlWhere != null && !sqlWhere.equals("")) {
				filter += " and " + sqlWhere;
			}

			// With a level column and maxLevel, bottom-only selection keeps exactly that level and
			// otherwise keeps all levels up to it, e.g. levelno and 2 give " and levelno<=2".
			if (levelno != null && maxLevel != null) {
				if (onlyselectbottom) {
					filter += " and " + levelno + "=" + maxLevel;
				} else {
					filter += " and " + levelno + "<=" + maxLevel;
				}
			}

			// 判断当前用户是否有权限
			int userid = 0;
			List list = new ArrayList();
			// A non-zero accuserid from the authenticated user takes the place of the current
			// user's userid for the data-right check.
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}

			// menucode must be an integer string; a NumberFormatException is caught by the outer
			// catch and yields an empty list.
			list = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, filter);

			// Fallback when nothing is found and anyvaluetag is "1": the query is rerun with only
			// the input-rule SQL, dropping elementfilter, the typed text, the code prefix and the
			// level limit.
			if ((list == null || list.size() < 1)
					&& "1".equalsIgnoreCase(anyvaluetag)) {
				sqlWhere = "";
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO,
						sourceElement);
				if (SecureUtil.getAuthUser().getAccuserid() != 0) {
					userid = SecureUtil.getAuthUser().getAccuserid();
				} else {
					userid = SecureUtil.getCurrentUser().getUserid();
				}

				list = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
						.parseInt(menucode), sourceElement, sqlWhere);

			}
			// A null result logs a warning and returns an empty list; an empty result just
			// produces an empty list below.
			if (list == null) {
				logger
						.warn("指定的单据属性域(" + sourceElement
								+ ")中没有授权数据！");
				return elements;
			}
			List result = new ArrayList();

			// Each row map is replaced in place by an ElementObj so the list can be sorted;
			// missing code, name or key values become "" so compareTo never sees null.
			for (int i = 0; i < list.size(); i++) {
				Map retMap = (Map) list.get(i);
				ElementObj obj = new ElementObj();

				obj.setMatchCode(matchCode);
				obj.setCode(retMap.get(code) != null ? retMap.get(code)
						.toString() : "");
				obj.setName(retMap.get(name) != null ? retMap.get(name)
						.toString() : "");
				obj.setItemid(retMap.get(key) != null ? retMap.get(key)
						.toString() : "");

				list.set(i, obj);
			}
			// Sorts by length of code or name, depending on matchCode. Collections.sort is stable,
			// so ties keep query order. Example: codes 1011 and 10 sort as 10, 1011.
			Collections.sort(list);
			// Output maps use upper-case keys ITEMID, CODE and NAME, unlike the lower-case keys of
			// the tree methods.
			for (int i = 0; i < list.size(); i++) {
				ElementObj retMap = (ElementObj) list.get(i);
				Map map = new HashMap();
				map.put("ITEMID", retMap.getItemid());
				map.put("CODE", retMap.getCode());
				map.put("NAME", retMap.getName());
				result.add(map);
			}

			return result;
		} catch (Exception e) {
			// Any exception raised inside the try, including the ctrllevel configuration error, is
			// logged here and the caller gets an empty list.
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return elements;

	}

	/**
	 * 根据要素代码查询要素
	 */
	public List getTextValue(String menucode, String voucherTypeCode,
			int acctsystypeid, String elementfilter, String elementcode,
			String itemValue, Map voucher, String maxLevel,
			boolean onlyselectbottom) throws Exception {
		// Column metadata comes from elementcode, but the data-right query runs against the
		// voucher field's source element. Exceptions are not caught here and reach the caller.
		StringBuffer filter = new StringBuffer("1=1");
		// For remark and account elements a non-zero acctsystypeid restricts rows to that account
		// system, e.g. " and acctsystypeid=3". A null elementcode fails here.
		if (elementcode.equalsIgnoreCase("remark") && acctsystypeid != 0) {
			filter.append(" and acctsystypeid=").append(acctsystypeid);
		}
		if (elementcode.equalsIgnoreCase("account") && acctsystypeid != 0) {
			filter.append(" and acctsystypeid=").append(acctsystypeid);
		}
		// Unlike getTextValueWithMore, levelno and isleaf keep the dictionary's case because they
		// only go into SQL text, not map keys.
		String tablecode = dictionary.findPhysicalTable(elementcode);
		TableDTO tabledto = dictionary.findTableByCode(tablecode);
		String itemidfield = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		String levelno = tabledto.getLevelnocolumn();
		String isleaf = tabledto.getIsleafcolumn();

		// The voucher type must have a column named elementcode with a configured source element.
		ColumnDTO elementcolumn = getVoucherTypeField(voucherTypeCode,
				elementcode);
		String sourceElement = elementcolumn.getSourceelement();

		// Same numeric test as getTextValueWithMore: integer-looking text matches code, anything
		// else matches name.
		boolean matchCode = true;
		try {
			Integer.parseInt(itemValue);
		} catch (Exception e) {
			matchCode = false;
		}
		if (itemValue != null && itemValue.trim().length() > 0) {
			// code或者name like "itemValue"
			String likeValue = itemValue.replace("'", "''");
			filter.append(" and ");
			if (matchCode) {
				filter.append(code).append(" like '").append(likeValue).append(
						"%'");
			} else {
				// The name match here is a contains match ('%text%') while the code match stays a
				// prefix match.
				filter.append(name).append(" like '%").append(likeValue)
						.append("%'");
			}
		}
		if (elementfilter != null && !elementfilter.equalsIgnoreCase("")) {
			filter.append(" and ").append(elementfilter);
		}
		// maxLevel picks rows by level (equal when bottom-only, up to it otherwise); without
		// maxLevel, bottom-only falls back to isleaf=1 when the table has a leaf column.
		if (levelno != null) {
			if (maxLevel != null) {
				if (onlyselectbottom) {
					filter.append(" and ").append(levelno).append("=").append(
							maxLevel);
				} else {
					filter.append(" and ").append(levelno).append("<=").append(
							maxLevel);
				}
			} else if (onlyselectbottom && isleaf != null) {
				// Example: leaf column ISLEAF gives " and ISLEAF=1".
				filter.append(" and ").append(isleaf).append("=1");
			}
		}
		// Writes vchtypeid into the caller's voucher map; a null map fails here.
		VoucherTypeDTO voucherType = voucherTypeBo
				.findVchTypeByVchCode(voucherTypeCode);
		voucher.put("vchtypeid", voucherType.getVchtypeid() + "");

		// 业务控制规则
		String sqlWhere = null;
		// Input rules are keyed by the source element, not by elementcode.
		sqlWhere = businessVoucher.getInputRuleSql2(voucher, sourceElement);
		if (sqlWhere != null && !sqlWhere.equals("")) {
			filter = filter.append(" and ").append(sqlWhere);
		}
		// 判断是否有权限
		int userid = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}
		// A null list from the data-right service fails at size() below, since this method has no
		// null check.
		List list = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
				.parseInt(menucode), sourceElement, filter.toString());

		// Rows are converted, sorted by match length and rebuilt exactly as in
		// getTextValueWithMore.
		List result = new ArrayList();

		for (int i = 0; i < list.size(); i++) {
			Map retMap = (Map) list.get(i);
			ElementObj obj = new ElementObj();

			obj.setMatchCode(matchCode);
			obj.setCode(retMap.get(code) != null ? retMap.get(code).toString()
					: "");
			obj.setName(retMap.get(name) != null ? retMap.get(name).toString()
					: "");
			obj.setItemid(retMap.get(itemidfield) != null ? retMap.get(
					itemidfield).toString() : "");

			list.set(i, obj);
		}
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			ElementObj retMap = (ElementObj) list.get(i);
			Map map = new HashMap();
			map.put("ITEMID", retMap.getItemid());
			map.put("CODE", retMap.getCode());
			map.put("NAME", retMap.getName());
			result.add(map);

		}

		return result;
	}

	/**
	 * 根据要素代码和要素值查询要素下拉框值
	 * 
	 * @return 内码、编码、名称
	 */
	public String[] getInputValue(String elementcode, String itemcode,
			int acctsystypeid) throws Exception {
		// Returns item id, code and name for one exact code; slots stay null when nothing matches.
		String retname[] = new String[3];

		String filter = "";

		// Only the account element gets the account-system condition, so the filter may start
		// empty and needs no leading "and".
		if (elementcode.equalsIgnoreCase("account") && acctsystypeid != 0) {
			filter = " acctsystypeid=" + acctsystypeid;
		}

		String tablecode = dictionary.findPhysicalTable(elementcode);
		TableDTO tabledto = dictionary.findTableByCode(tablecode);
		String itemidfield = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();

		// Example: account, acctsystypeid 3 and itemcode 1001 give " acctsystypeid=3 and
		// code='1001'"; with no account filter it is just "code='1001'".
		filter += (filter.length() > 0 ? " and " : "") + code + "='"
				+ escapeLiteral(itemcode) + "'";

		List list = dictionary.findElementCodeByElement(elementcode
				.toUpperCase(), filter);
		// Only the first row is read, and its key, code and name values must be non-null for
		// toString.
		if (list.size() > 0 && list.get(0) != null) {
			Map retMap = (Map) list.get(0);
			retname[0] = retMap.get(itemidfield).toString();
			retname[1] = retMap.get(code).toString();
			retname[2] = retMap.get(name).toString();
		}
		return retname;
	}

	/**
	 * 根据要素代码，查询要素名称
	 */
	public String getElementName(String elementcode) {
		// Unknown codes give ""; an AppException is printed and "" is returned.
		String elementname = "";
		try {
			ElementDTO elemendto = dictionary.findElementByCode(elementcode);
			if (elemendto == null) {
				return "";
			}
			elementname = elemendto.getName();
		} catch (AppException e) {
			e.printStackTrace();
		}

		return elementname;

	}

	/**
	 * Finds a column definition by code in a voucher type's table or in a table named directly;
	 * returns null when it is missing or on any error.
	 */
	public ColumnDTO getVoucherTypeField(String voucherTypeCode,
			String voucherFieldCode) {
		try {
			TableDTO table = null;
			// Codes starting with t_ or v_ (any case) are treated as table codes; other codes are
			// treated as voucher-type codes whose table is used.
			if (voucherTypeCode.toLowerCase().startsWith("t_")
					|| voucherTypeCode.toLowerCase().startsWith("v_")) {// 查询表
				table = dictionary.findTableByCode(voucherTypeCode);
			} else {
				VoucherTypeDTO voucherType = voucherTypeBo
						.findVchTypeByVchCode(voucherTypeCode);
				table = voucherType.getTable();
			}

			Set cols = table.getColumns();
			ColumnDTO element = null;
			// The loop does not stop at a match, so if several columns match case-insensitively,
			// the last one in set iteration order is returned.
			Iterator i = cols.iterator();
			while (i.hasNext()) {
				ColumnDTO column = (ColumnDTO) i.next();
				if (column.getColumncode()
						.equalsIgnoreCase(voucherFieldCode)) {
					element = column;
				}
			}
			if (element == null) {

				logger.warn("指定的单据属性域(" + voucherFieldCode
						+ ")没有配置来源数据项！");
				return null;
			}
			return element;
		} catch (Exception e) {
			// Errors are logged and turned into null, so callers cannot tell a missing column from
			// a lookup failure.
			logger.error("查找凭证类型时出错：", e);
			return null;
		}
	}

	public List getElementCodeWithOnlyCode(String elementcode,
			String elementfilter, String maxlevel, int showAll) {
		// Builds a nested tree of an element's codes straight from the element-code service, with
		// no data-right or input-rule filtering; errors are logged and give an empty list.
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(elementcode);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);

			List result = new ArrayList();

			// A null result means no data; the warning text is the same one used for data-right
			// lookups.
			result = getElementCodeService().findCodeByElementCode(elementcode,
					elementfilter);

			if (result == null) {

				logger.warn("指定的单据属性域(" + elementcode
						+ ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			Map clonMap = null;
			// Without maxlevel every row is kept; with it, rows deeper than the limit are dropped.
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					clonMap = m;
					// showAll 0 builds new maps with only id, name, code, label, superid and
					// isleaf; any other value adds these keys to the original row map and keeps
					// its columns.
					if (showAll == 0) {
						clonMap = new HashMap();
					}
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					// For table type 4, or a table without a parent column, every node becomes a
					// root leaf (superid "0", isleaf "1"), giving a flat list.
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("superid", "0");
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				// Level values are read as strings and parsed; a table with no level column counts
				// every row as level 0.
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					// Example with maxlevel 2: level 1 keeps its own leaf flag, level 2 is forced
					// to leaf "1" in the source row so the isleaf read below sees it, and level 3
					// is dropped.
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						clonMap = m;
						if (showAll == 0) {
							clonMap = new HashMap();
						}
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("superid", "0");
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}
			// Single pass tree build: a node is attached to a parent already seen in the list,
			// otherwise it becomes a root. Example: A (superid 0) then B (superid A) nests B under
			// A; if B came first, both would be roots.
			Map treeElementMap = new HashMap();
			for (int i = 0; i < elements.size(); i++) {
				Map m = (Map) elements.get(i);
				// Nodes with null or "0" superid are roots and are still indexed by id so later
				// children can attach.
				if (m.get("superid") == null) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else if ("0".equals(m.get("superid"))) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {
					// Parent lookup uses the superid value as-is, so id and superid must have the
					// same type and form to match.
					Map superm = (Map) treeElementMap.get(m.get("superid"));
					if (superm != null) {
						List childrens = (List) superm.get("children");
						if (childrens == null) {
							childrens = new ArrayList();
							superm.put("children", childrens);
						}
						childrens.add(m);
						treeElementMap.put(m.get("id"), m);
					} else {
						// Orphans, whose parent is filtered out or comes later, are kept as roots
						// rather than dropped.
						treeElements.add(m);
						treeElementMap.put(m.get("id"), m);

					}

				}
			}
			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;

	}

	/**
	 * Without a source element the column's UI source SQL is run instead; otherwise this delegates
	 * to the String-based getElementCode with the showAll tree behaviour.
	 */
	public List getElementCode(ColumnDTO column, String menucode, Map voucher,
			String voucherTypeCode, String maxlevel, String filter, int showAll) {
		List elements = null;
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		// The SQL comes from the VoucherUtil bean for the column's table and column code.
		if (sourceElement == null) {
			// 如果配置的来源数据项为空时，则根据SQL进行查询
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory
					.getBean("client.VoucherUtil");
			String sourceelementsql = voucherUtil.getUIColumnSource(column
					.getTablecode(), column.getColumncode());
			// The filter is joined with " and " when the SQL already contains a lower-case "where"
			// after position 0, otherwise with " where ". An upper-case WHERE takes the " where "
			// branch.
			if (filter != null && sourceelementsql != null) {
				if (sourceelementsql.indexOf("where") > 0) {
					sourceelementsql += " and " + filter;
				} else {
					sourceelementsql += " where " + filter;

				}
			}

			if (sourceelementsql != null) {
				return voucherUtil.getUiconfig().queryElementListBySQL(
						sourceelementsql);
			} else {
				throw new RuntimeException("单据" + voucherTypeCode + "的"
						+ column.getColumncode() + "属性没有配置来源数据项");
			}

		}
		// Resolves to the overload taking (sourceElement, menucode, voucher map, voucherTypeCode,
		// maxlevel, filter, showAll) that builds a nested tree.
		elements = getElementCode(sourceElement, menucode, voucher,
				voucherTypeCode, maxlevel, filter, showAll);
		return elements;
	}

	/**
	 * Resolves the column's source element and delegates to the String-based getCustomCode; a null
	 * column or menucode gives null, not an empty list.
	 */
	public List getCustomCode(ColumnDTO column, String menucode, Map voucher,
			String voucherTypeCode, String maxlevel, String filter,
			String customcolumn, String customkey) {
		List elements = null;
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		if (sourceElement == null) {
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}
		elements = getCustomCode(sourceElement, menucode, voucher,
				voucherTypeCode, maxlevel, filter, customcolumn, customkey);
		return elements;
	}

	/**
	 * Delegates with no voucher map to the overload that uses VoucherDTO-based input rules; null
	 * column or menucode gives null.
	 */
	public List getElementCode(ColumnDTO column, String menucode,
			String voucherTypeCode, String maxlevel, String filter) {
		List elements = null;
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		if (sourceElement == null) {
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}
		elements = getElementCode(sourceElement, menucode, voucherTypeCode,
				maxlevel, filter);
		return elements;
	}

	/**
	 * Supplies a fresh empty voucher map, so only vchtypeid and any numeric fundtype reach the
	 * input rules.
	 */
	public List getElementCode(ColumnDTO column, String menucode,
			String voucherTypeCode, String maxlevel, String filter,
			String fundtype) {
		return getElementCode(column, menucode, new HashMap(),
				voucherTypeCode, maxlevel, filter, fundtype);
	}

	/**
	 * Delegates to the fundtype overload; a null column or menucode gives null.
	 */
	public List getElementCode(ColumnDTO column, String menucode, Map voucher,
			String voucherTypeCode, String maxlevel, String filter,
			String fundtype) {
		List elements = null;
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		if (sourceElement == null) {
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}
		elements = getElementCode(sourceElement, menucode, voucher,
				voucherTypeCode, maxlevel, filter, fundtype);
		return elements;
	}

	/**
	 * Delegates to the same fundtype overload as the method above; the showAll value is not passed
	 * on.
	 */
	public List getElementCode(ColumnDTO column, String menucode, Map voucher,
			String voucherTypeCode, String maxlevel, String filter,
			String fundtype, int showAll) {
		List elements = null;
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		if (sourceElement == null) {
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}
		elements = getElementCode(sourceElement, menucode, voucher,
				voucherTypeCode, maxlevel, filter, fundtype);
		return elements;
	}

	/**
	 * Returns a flat list of maps keyed code, superitemid, itemid, name and isleaf. The tree
	 * fields are reported but children are not nested. Note the voucher map comes after filter in
	 * this signature.
	 */
	public List getElementCode(String sourceElement, String menucode,
			String voucherTypeCode, String maxlevel, String filter, Map voucher, int showAll) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);

			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			voucher.put("vchtypeid", voucherType.getVchtypeid() + "");
			String sqlWhere = businessVoucher.getInputRuleSql2(voucher,
					sourceElement);
			// The input-rule SQL comes first and the caller filter is joined after it, e.g.
			// "agencyid in (1,2)" and "isleaf=1" give "agencyid in (1,2) and isleaf=1".
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals("")) {
					sqlWhere += " and " + filter;
				} else {
					sqlWhere = filter;
				}
			}

			int userid = 0;
			List result = new ArrayList();
			// This variant also falls back to the current user when there is no authenticated user
			// object.
			if (SecureUtil.getAuthUser() != null
					&& SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}

			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, sqlWhere);
			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				for (int i = 0; i < elements.size(); i++) {
					Map m = (Map) elements.get(i);
					m.put("itemid", m.get("id"));
					m.put("superitemid", m.get("superid"));
				}

				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			// Here showAll 1, not 0, selects fresh maps in the no-limit branch; the maxlevel
			// branch always adds keys to the original rows.
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					if (showAll == 1) {
						clonMap = new HashMap();
					}
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("superid", "0");
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("superid", "0");
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}

			// Each node is copied into a map that renames id to itemid and superid to superitemid
			// for callers that expect those keys.
			for (int i = 0; i < elements.size(); i++) {
				Map treeElementMap = new HashMap();
				Map m = (Map) elements.get(i);
				treeElementMap.put("code", m.get("code"));
				treeElementMap.put("superitemid", m.get("superid"));
				treeElementMap.put("itemid", m.get("id"));
				treeElementMap.put("name", m.get("name"));
				treeElementMap.put("isleaf", m.get("isleaf"));
				treeElements.add(treeElementMap);
			}

			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * Nested tree of data-right codes where fundtype either feeds the input rules or adds an extra
	 * condition; rows are changed in place with the display keys.
	 */
	public List getElementCode(String sourceElement, String menucode,
			Map voucher, String voucherTypeCode, String maxlevel,
			String filter, String fundtype) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);

			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			voucher.put("vchtypeid", voucherType.getVchtypeid() + "");
			// b marks a non-numeric fundtype that must be added to the SQL as a condition.
			boolean b = false;
			// 数字形式的fundtype作为单据参数，否则作为附加过滤条件
			if (fundtype != null && fundtype != "" && !"".equals(fundtype)) {
				// Numbers such as 2 or 1.5 match and are passed to the rule engine through the
				// voucher map; text like a condition does not match and sets b.
				if (fundtype.matches("[\\d]+([.]?[\\d]+)?")) {
					voucher.put("fundtype", fundtype);
				} else {
					b = true;
				}
			}
			String sqlWhere = businessVoucher.getInputRuleSql2(voucher,
					sourceElement);
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals("")) {
					sqlWhere += " and " + filter;
				} else {
					sqlWhere = filter;
				}
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			// A non-numeric fundtype is joined with ") and (", e.g. sqlWhere a=1 and fundtype b=2
			// give "a=1) and (b=2"; with no other condition fundtype becomes the whole filter.
			if (b) {
				if (sqlWhere != null && sqlWhere != ""
						&& !"".equals(sqlWhere)) {
					sqlWhere += ") and (" + fundtype;
				} else {
					sqlWhere = fundtype;
				}
			}
			// menucode must parse as an int; failures are caught below and return an empty tree.
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, sqlWhere);
			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			// Both branches add the display keys to the original row maps, so callers that keep
			// the result lists see the added keys.
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("superid", "0");
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("superid", "0");
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}
			// The same one-pass tree build as getElementCodeWithOnlyCode: parents must precede
			// children in the result order.
			Map treeElementMap = new HashMap();
			for (int i = 0; i < elements.size(); i++) {
				Map m = (Map) elements.get(i);
				if (m.get("superid") == null) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else if ("0".equals(m.get("superid"))) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {
					Map superm = (Map) treeElementMap.get(m.get("superid"));
					if (superm != null) {
						List childrens = (List) superm.get("children");
						if (childrens == null) {
							childrens = new ArrayList();
							superm.put("children", childrens);
						}
						childrens.add(m);
						treeElementMap.put(m.get("id"), m);
					} else {
						treeElements.add(m);
						treeElementMap.put(m.get("id"), m);

					}

				}
			}
			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * Returns [start - step, the items just before start] for paging backwards. Example: start 30
	 * and step 10 give [20, items 20 to 29]; start 5 and step 10 give [-5, items 0 to 4].
	 */
	public List getDisElements(List oldList, int start, int step) {
		List retList = new ArrayList();
		List newList = new ArrayList();
		// start must not exceed the list size, or get throws IndexOutOfBoundsException.
		if (start >= step) {
			for (int i = start - step; i < start; i++) {
				newList.add(oldList.get(i));
			}
		} else {
			for (int i = 0; i < start; i++) {
				newList.add(oldList.get(i));
			}
		}
		// The first slot is start - step even when it is negative, as in the start 5 example.
		retList.add(0, new Integer(start - step));
		retList.add(1, newList);
		return retList;
	}

	/**
	 * Flat list with itemid and superitemid keys, combining the input rules, the caller filter and
	 * the extra sql condition, with code-prefix narrowing from edit configuration or the voucher
	 * digest and an optional anyvaluetag retry.
	 */
	public List getElementCode(ColumnDTO column, String menucode,
			String voucherTypeCode, String maxlevel, String filter,
			Map voucherDTO, String sql, String anyvaluetag, String elementcode,
			ConfigElement editElement, int showAll) throws AppException {
		long time1 = System.currentTimeMillis();
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		// The fallback SQL rows are returned unfiltered and only get itemid and superitemid copied
		// from id and superid, so the SQL must alias those columns.
		if (sourceElement == null) {
			// 如果配置的来源数据项为空时，则根据SQL进行查询
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory
					.getBean("client.VoucherUtil");
			String sourceelementsql = voucherUtil.getUIColumnSource(column
					.getTablecode(), column.getColumncode());

			if (sourceelementsql != null) {
				List list = voucherUtil.getUiconfig().queryElementListBySQL(
						sourceelementsql);
				// Rows are changed in place before being returned directly.
				for (int i = 0; i < list.size(); i++) {
					Map m = (Map) list.get(i);
					m.put("itemid", m.get("id"));
					m.put("superitemid", m.get("superid"));
				}
				return list;
			}
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}

		// ctrllevel and the code prefix come from edit configuration when present, otherwise from
		// the voucher digest, as in getTextValueWithMore.
		String ctrllevel = "";
		if (editElement != null) {
			ctrllevel = (String) editElement.get(column.getColumncode()
					+ ".SHOWLEVEL.show.ctrllevel");
			if (elementcode != null && !"".equals(elementcode)) {
				if (editElement.get(column.getColumncode() + ".FROMSOURCE") != null
						&& "1".equals(editElement.get(column.getColumncode()
								+ ".FROMSOURCE"))) {
					// !"".endsWith(sql) is true exactly when sql is non-empty, so the prefix is
					// either joined with " and " or becomes the whole sql condition.
					if (sql != null && !"".endsWith(sql)) {
						sql += " and code like '" + escapeLiteral(elementcode) + "%'";
					} else {
						sql = " code like '" + escapeLiteral(elementcode) + "%'";
					}
				}
			} else {
				elementcode = "";
			}
		} else if (voucherDTO != null) {

			// This branch runs only with a voucher map; with neither configuration nor voucher, no
			// prefix or control level applies.
			String digest = String.valueOf(voucherDTO.get("digest"));
			if (digest.equalsIgnoreCase("ET2")
					&& voucherDTO.get("fromctrlid") != null
					&& voucherDTO.get("fromctrlid").toString().equalsIgnoreCase(
							"1")) {

				if (sql != null && !"".endsWith(sql)) {
					sql += " and code like '" + escapeLiteral(elementcode) + "%'";
				} else {
					sql = " code like '" + escapeLiteral(elementcode) + "%'";
				}
			}

			if (digest.equalsIgnoreCase("ET7")) {
				ctrllevel = "1";
			} else if (digest.equalsIgnoreCase("ET8")) {
				ctrllevel = "2";
			} else if (digest.equalsIgnoreCase("ET9")) {
				ctrllevel = "1";
			} else if (digest.equalsIgnoreCase("ET10")) {
				ctrllevel = "2";
			}

		}
		// Everything from here is inside the try, so configuration errors raised below are logged
		// and give an empty list.
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);

			ElementDTO tElementDTO = dictionary.findElementByCode(sourceElement);
			String strs[] = null;
			if (tabledto.getTabletype() != 4
					&& tabledto.getTabletype() != 2
					&& tElementDTO.getCodeformat() != null
					&& !"".equals(tElementDTO.getCodeformat())) {
				strs = tElementDTO.getCodeformat().split("-");
			}
			// 按控制级次截取要素编码
			if (strs != null && ctrllevel != null
					&& !"".endsWith(ctrllevel) && elementcode != null
					&& !"".equals(elementcode)) {
				try {
					if ("1".endsWith(ctrllevel) && strs.length > 0) {
						int ctrllev = Integer.parseInt(strs[0]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("2".endsWith(ctrllevel) && strs.length > 1) {
						int ctrllev = Integer.parseInt(strs[0])
								+ Integer.parseInt(strs[1]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("3".endsWith(ctrllevel) && strs.length > 2) {
						int ctrllev = Integer.parseInt(strs[0])
								+ Integer.parseInt(strs[1])
								+ Integer.parseInt(strs[2]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					}
					// Same trimming as getTextValueWithMore, but the prefix goes into sql, which
					// is joined last into sqlWhere.
					if (sql != null && !"".endsWith(sql)) {
						sql += " and code like '" + escapeLiteral(elementcode) + "%'";
					} else {
						sql = " code like '" + escapeLiteral(elementcode) + "%'";
					}
				} catch (Exception e) {
					throw new RuntimeException("单据" + voucherTypeCode + "的"
							+ column.getColumncode() + "属性显示级次的ctrllevel配置异常！");
				}
			}

			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			if (voucherDTO == null) {
				voucherDTO = new HashMap();
			}
			voucherDTO.put("vchtypeid", voucherType.getVchtypeid() + "");

			// 业务控制规则
			String sqlWhere = null;
			if (voucherTypeCode != null) {
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO,
						sourceElement);
			}
			// Order of joining is input rules, then filter, then sql, with blank parts skipped
			// after trimming.
			if (filter != null && !filter.trim().equals("")) {
				if (sqlWhere != null && !sqlWhere.trim().equals("")) {
					sqlWhere += " and " + filter;
				} else {
					sqlWhere = filter;
				}
			}
			// Example: rule "r=1", filter "f=2", sql " code like '101%'" give "r=1 and f=2 and
			// code like '101%'".
			if (sql != null && !sql.trim().equals("")) {
				if (sqlWhere != null && !sqlWhere.trim().equals("")) {
					sqlWhere += " and " + sql;
				} else {
					sqlWhere = sql;
				}
			}

			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, sqlWhere);

			// The anyvaluetag retry keeps the rules and the filter but drops sql, so the code
			// prefix and ctrllevel narrowing no longer apply.
			if ((result == null || result.size() < 1)
					&& "1".equalsIgnoreCase(anyvaluetag)) {
				sqlWhere = "";
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO,
						sourceElement);
				if (filter != null && !filter.equals("")) {
					if (sqlWhere != null && !sqlWhere.equals("")) {
						sqlWhere += " and " + filter;
					} else {
						sqlWhere = filter;
					}
				}
				if (SecureUtil.getAuthUser().getAccuserid() != 0) {
					userid = SecureUtil.getAuthUser().getAccuserid();
				} else {
					userid = SecureUtil.getCurrentUser().getUserid();
				}

				result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
						.parseInt(menucode), sourceElement, sqlWhere);

			}

			// Only a null result returns early; an empty list falls through and yields an empty
			// output list.
			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			// showAll 0 builds fresh maps and other values extend the original rows, in both the
			// level-limited and unlimited loops.
			Map clonMap = null;
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					clonMap = m;
					if (showAll == 0) {
						clonMap = new HashMap();
					}
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("superid", "0");
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						clonMap = m;
						if (showAll == 0) {
							clonMap = new HashMap();
						}
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("superid", "0");
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}

			// The output is flat: each node is copied with keys code, superitemid, itemid, name
			// and isleaf, and no children lists are built.
			for (int i = 0; i < elements.size(); i++) {
				Map treeElementMap = new HashMap();
				Map m = (Map) elements.get(i);
				treeElementMap.put("code", m.get("code"));
				treeElementMap.put("superitemid", m.get("superid"));
				treeElementMap.put("itemid", m.get("id"));
				treeElementMap.put("name", m.get("name"));
				treeElementMap.put("isleaf", m.get("isleaf"));
				treeElements.add(treeElementMap);

			}

			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);

		}
		return treeElements;

	}

	/**
	 * Returns the input-rule default values for a voucher type, after storing vchtypeid (as a
	 * string) in the given or a new map.
	 */
	public Map getDeaultValueByInputRule(Map voucherDTO, String menucode,
			String voucherTypeCode) throws AppException {
		long time1 = System.currentTimeMillis();
		VoucherTypeDTO voucherType = voucherTypeBo
				.findVchTypeByVchCode(voucherTypeCode);

		// The voucher type lookup above runs before this null check, so the code must name an
		// existing voucher type.
		if (voucherDTO == null) {
			voucherDTO = new HashMap();
		}

		voucherDTO.put("vchtypeid", voucherType.getVchtypeid() + "");
		Map map = businessVoucher.findInputRulesDefaultValues(voucherDTO);

		return map;

	}

	/**
	 * Nested tree with the same filter pipeline as the showAll variant, but without the SQL
	 * fallback or digest rules, and rows are always changed in place.
	 */
	public List getElementCode(ColumnDTO column, String menucode,
			String voucherTypeCode, String maxlevel, String filter,
			Map voucherDTO, String sql, String anyvaluetag, String elementcode,
			ConfigElement editElement) throws AppException {
		long time1 = System.currentTimeMillis();
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		if (column == null || menucode == null) {
			return elements;
		}
		String sourceElement = column.getSourceelement();
		// Unlike the showAll variant, a missing source element always throws here.
		if (sourceElement == null) {
			throw new RuntimeException("单据" + voucherTypeCode + "的"
					+ column.getColumncode() + "属性没有配置来源数据项");
		}

		// Only edit configuration can set ctrllevel or a code prefix in this variant.
		String ctrllevel = "";
		if (editElement != null) {
			ctrllevel = (String) editElement.get(column.getColumncode()
					+ ".SHOWLEVEL.show.ctrllevel");
			if (elementcode != null && !"".equals(elementcode)) {
				if (editElement.get(column.getColumncode() + ".FROMSOURCE") != null
						&& "1".equals(editElement.get(column.getColumncode()
								+ ".FROMSOURCE"))) {
					if (sql != null && !"".endsWith(sql)) {
						sql += " and code like '" + escapeLiteral(elementcode) + "%'";
					} else {
						sql = " code like '" + escapeLiteral(elementcode) + "%'";
					}
				}
			} else {
				elementcode = "";
			}
		}

		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);

			ElementDTO tElementDTO = dictionary.findElementByCode(sourceElement);
			String strs[] = null;
			if (tabledto.getTabletype() != 4
					&& tabledto.getTabletype() != 2
					&& tElementDTO.getCodeformat() != null
					&& !"".equals(tElementDTO.getCodeformat())) {
				strs = tElementDTO.getCodeformat().split("-");
			}
			// 按控制级次截取要素编码
			if (strs != null && ctrllevel != null
					&& !"".endsWith(ctrllevel) && elementcode != null
					&& !"".equals(elementcode)) {
				try {
					if ("1".endsWith(ctrllevel) && strs.length > 0) {
						int ctrllev = Integer.parseInt(strs[0]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("2".endsWith(ctrllevel) && strs.length > 1) {
						int ctrllev = Integer.parseInt(strs[0])
								+ Integer.parseInt(strs[1]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("3".endsWith(ctrllevel) && strs.length > 2) {
						int ctrllev = Integer.parseInt(strs[0])
								+ Integer.parseInt(strs[1])
								+ Integer.parseInt(strs[2]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					}
					if (sql != null && !"".endsWith(sql)) {
						sql += " and code like '" + escapeLiteral(elementcode) + "%'";
					} else {
						sql = " code like '" + escapeLiteral(elementcode) + "%'";
					}
				} catch (Exception e) {
					throw new RuntimeException("单据" + voucherTypeCode + "的"
							+ column.getColumncode() + "属性显示级次的ctrllevel配置异常！");
				}
			}

			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			if (voucherDTO == null) {
				voucherDTO = new HashMap();
			}
			voucherDTO.put("vchtypeid", voucherType.getVchtypeid() + "");
			// 业务控制规则
			String sqlWhere = null;
			if (voucherTypeCode != null) {
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO,
						sourceElement);
			}
			// Blank tests here do not trim, so a filter of spaces is still joined with " and ".
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals("")) {
					sqlWhere += " and " + filter;
				} else {
					sqlWhere = filter;
				}
			}
			if (sql != null && !sql.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals("")) {
					sqlWhere += " and " + sql;
				} else {
					sqlWhere = sql;
				}
			}

			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, sqlWhere);

			// The retry rebuilds the filter from input rules and the caller filter only, dropping
			// sql.
			if ((result == null || result.size() < 1)
					&& "1".equalsIgnoreCase(anyvaluetag)) {
				sqlWhere = "";
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO,
						sourceElement);
				if (filter != null && !filter.equals("")) {
					if (sqlWhere != null && !sqlWhere.equals("")) {
						sqlWhere += " and " + filter;
					} else {
						sqlWhere = filter;
					}
				}
				if (SecureUtil.getAuthUser().getAccuserid() != 0) {
					userid = SecureUtil.getAuthUser().getAccuserid();
				} else {
					userid = SecureUtil.getCurrentUser().getUserid();
				}

				result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
						.parseInt(menucode), sourceElement, sqlWhere);

			}

			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			// Display keys are added to the original row maps; there is no showAll parameter here.
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("superid", "0");
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("superid", "0");
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}
			// Builds nested children lists in one pass, so a child listed before its parent
			// becomes a root.
			Map treeElementMap = new HashMap();
			for (int i = 0; i < elements.size(); i++) {
				Map m = (Map) elements.get(i);
				if (m.get("superid") == null) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else if ("0".equals(m.get("superid"))) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {
					Map superm = (Map) treeElementMap.get(m.get("superid"));
					if (superm != null) {
						List childrens = (List) superm.get("children");
						if (childrens == null) {
							childrens = new ArrayList();
							superm.put("children", childrens);
						}
						childrens.add(m);
						treeElementMap.put(m.get("id"), m);
					} else {
						treeElements.add(m);
						treeElementMap.put(m.get("id"), m);

					}

				}
			}

			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);

		}
		return treeElements;

	}

	/**
	 * Shortcut with no filter; resolves to the ColumnDTO overload that uses VoucherDTO-based input
	 * rules.
	 */
	public List getElementCode(ColumnDTO column, String menucode,
			String voucherTypeCode, String maxlevel) {
		return getElementCode(column, menucode, voucherTypeCode, maxlevel, null);
	}

	/**
	 * Shortcut with no filter for the String-based VoucherDTO overload.
	 */
	public List getElementCode(String sourceElement, String menucode,
			String voucherTypeCode, String maxlevel) {
		return getElementCode(sourceElement, menucode, voucherTypeCode,
				maxlevel, null);
	}
	/**
	 * Nested tree whose final isleaf flags come from the built tree rather than the table, with
	 * showAll choosing fresh maps (0) or the augmented original rows.
	 */
	public List getElementCode(String sourceElement, String menucode,
			Map voucher, String voucherTypeCode, String maxlevel,
			String filter, int showAll) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO element = dictionary.findElementByCode(sourceElement);
			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			voucher.put("vchtypeid", voucherType.getVchtypeid() + "");
			// Here the caller filter comes first and the rule SQL after it, the reverse of the
			// fundtype overload.
			String sqlWhere = businessVoucher.getInputRuleSql2(voucher,
					sourceElement);
			if (sqlWhere != null && !sqlWhere.equals("")) {
				if (filter != null && !filter.equals("")) {
					filter += " and " + sqlWhere;
				} else {
					filter = sqlWhere;
				}
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			result = dataRightPo
					.getCodeByElementCodeAndFilter(userid,
							Integer.parseInt(menucode), sourceElement, filter);
			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();
			Map clonMap = null;
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					clonMap = m;
					if (showAll == 0) {
						clonMap = new HashMap();
					}
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
					} else {
						clonMap.put("superid", "0");
					}
					// For code type 2 the table's leaf column is copied; other code types mark
					// every node as a leaf at this stage.
					if (element.getCodetype() == 2) {
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						clonMap = m;
						if (showAll == 0) {
							clonMap = new HashMap();
						}
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
						} else {
							clonMap.put("superid", "0");
						}
						if (element.getCodetype() == 2) {
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}
			// Tree pass that also recomputes the leaf flags, so the isleaf values set above are
			// replaced.
			Map treeElementMap = new HashMap();
			for (int i = 0; i < elements.size(); i++) {
				Map m = (Map) elements.get(i);
				// Each node starts as a leaf; a node becomes "0" only when a later node attaches
				// to it.
				m.put("isleaf", "1");
				if (m.get("superid") == null) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else if ("0".equals(m.get("superid"))) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {
					Map superm = (Map) treeElementMap.get(m.get("superid"));
					if (superm != null) {
						List childrens = (List) superm.get("children");
						if (childrens == null) {
							// The first attached child switches its parent to non-leaf. Example: A
							// (superid 0) then B (superid A) give A isleaf 0 and B isleaf 1.
							superm.put("isleaf", "0");
							childrens = new ArrayList();
							superm.put("children", childrens);
						}
						childrens.add(m);
						treeElementMap.put(m.get("id"), m);
					} else {
						treeElements.add(m);
						treeElementMap.put(m.get("id"), m);

					}

				}
			}
			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * Returns data-right rows reduced to chosen columns and renamed keys, without reading any
	 * dictionary metadata. Only maxlevel null yields rows; with a maxlevel the result is an empty
	 * list.
	 */
	public List getCustomCode(String sourceElement, String menucode,
			Map voucher, String voucherTypeCode, String maxlevel,
			String filter, String customcolumn, String customkey) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {

			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			// Unlike getElementCode, this method does not check for a null voucher map before
			// writing vchtypeid.
			voucher.put("vchtypeid", voucherType.getVchtypeid() + "");
			String sqlWhere = businessVoucher.getInputRuleSql2(voucher,
					sourceElement);
			if (sqlWhere != null && !sqlWhere.equals("")) {
				if (filter != null && !filter.equals("")) {
					filter += " and " + sqlWhere;
				} else {
					filter = sqlWhere;
				}
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			result = dataRightPo
					.getCodeByElementCodeAndFilter(userid,
							Integer.parseInt(menucode), sourceElement, filter);
			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				return elements;
			}
			// customcolumn lists row keys separated by commas; an empty string leaves rows
			// untouched and a null value throws, which the catch logs, giving an empty list.
			String column[] = null;
			String key[] = null;
			if (!customcolumn.equals("")) {
				if (customcolumn.indexOf(",") > -1) {
					column = customcolumn.split(",");
				} else {
					column = new String[] { customcolumn };
				}
			}
			// customkey renames the columns by position, e.g. columns "itemid,code" with keys
			// "id,value" give maps with id and value; an empty customkey keeps the column names.
			if (!customkey.equals("")) {
				if (customkey.indexOf(",") > -1) {
					key = customkey.split(",");
				} else {
					key = new String[] { customkey };
				}
			} else {
				key = column;
			}

			// If customkey has fewer entries than customcolumn, the index error is caught and the
			// rows collected so far are returned.
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					// Row keys are used as given, so they must match the case in which the
					// data-right service returns column names.
					if (column != null) {
						clonMap = new HashMap();
						for (int j = 0; j < column.length; j++) {
							clonMap.put(key[j], m.get(column[j]));
						}
					}
					treeElements.add(clonMap);
				}
			}

		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * Nested tree whose input rules come from a VoucherDTO that carries only vchtypeid, so rules
	 * reading other voucher fields see them unset.
	 */
	public List getElementCode(String sourceElement, String menucode,
			String voucherTypeCode, String maxlevel, String filter) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO element = dictionary.findElementByCode(sourceElement);
			VoucherTypeDTO voucherType = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			// A new VoucherDTO is built instead of using a voucher map; getInputRuleSql is the
			// VoucherDTO form of the rule lookup.
			VoucherDTO voucherDTO = new VoucherDTO();
			voucherDTO.setVchtypeid(voucherType.getVchtypeid());
			String sqlWhere = businessVoucher.getInputRuleSql(voucherDTO,
					sourceElement);
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals("")) {
					sqlWhere += " and " + filter;
				} else {
					sqlWhere = filter;
				}
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}

			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, sqlWhere);
			if (result == null) {

				logger.warn("指定的单据属性域(" + sourceElement
						+ ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();
			String levelno = (tabledto.getLevelnocolumn() == null) ? null
					: tabledto.getLevelnocolumn().toLowerCase();

			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype()
							&& tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
					} else {
						clonMap.put("superid", "0");
					}
					// Code type 2 keeps the table's leaf column, and other code types become
					// leaves; unlike the showAll variant, these flags are not recomputed in the
					// tree pass.
					if (element.getCodetype() == 2) {
						clonMap.put("isleaf", m.get(isleaf));
					} else {
						clonMap.put("isleaf", "1");
					}
					elements.add(clonMap);
				}
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m
							.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer
								.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype()
								&& tabledto.getSupercolumn() != null) {
							clonMap.put("superid", m.get(superid));
						} else {
							clonMap.put("superid", "0");
						}
						if (element.getCodetype() == 2) {
							clonMap.put("isleaf", m.get(isleaf));
						} else {
							clonMap.put("isleaf", "1");
						}
						elements.add(clonMap);
					}
				}
			}
			// Same one-pass tree build: parents must appear before their children in the result.
			Map treeElementMap = new HashMap();
			for (int i = 0; i < elements.size(); i++) {
				Map m = (Map) elements.get(i);
				if (m.get("superid") == null) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else if ("0".equals(m.get("superid"))) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {
					Map superm = (Map) treeElementMap.get(m.get("superid"));
					if (superm != null) {
						List childrens = (List) superm.get("children");
						if (childrens == null) {
							childrens = new ArrayList();
							superm.put("children", childrens);
						}
						childrens.add(m);
						treeElementMap.put(m.get("id"), m);
					} else {
						treeElements.add(m);
						treeElementMap.put(m.get("id"), m);

					}

				}
			}
			return treeElements;
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * Getter and setter pairs that wire the collaborators used by the query methods.
	 */
	public IDataRightBPO getDataRightPo() {
		return dataRightPo;
	}

	public void setDataRightPo(IDataRightBPO dataRightPo) {
		this.dataRightPo = dataRightPo;
	}

	public IDictionaryService getDictionary() {
		return dictionary;
	}

	public void setDictionary(IDictionaryService dictionary) {
		this.dictionary = dictionary;
	}

	public IElementCodeService getElementCodeService() {
		return elementCodeService;
	}

	public void setElementCodeService(IElementCodeService elementCodeService) {
		this.elementCodeService = elementCodeService;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	/**
	 * Payee calls pass the agency and account details straight to VouDAO.
	 */
	public List getPayee(String agencyid) {
		List payees = dao.getPayee(agencyid);

		return payees;

	}

	public void savePayee(String agencyid, String bankname, String acctname,
			String acctcode) {
		dao.savePayee(agencyid, bankname, acctname, acctcode);
	}

	public void deletePayee(String agencyid, String bankname, String acctname,
			String acctcode) {
		dao.deletePayee(agencyid, bankname, acctname, acctcode);
	}

	public String findUploadPath() {
		return findUploadPath(0);
	}

	/**
	 * Returns the filetype value of the first row for the given type; an empty result throws
	 * IndexOutOfBoundsException and each row must be a HashMap for the cast.
	 */
	public String findUploadPath(int type) {
		List list = dao.findUploadPath(type);
		return (String) ((HashMap) list.get(0)).get("filetype");
	}

	/**
	 * 通过凭证类型查看对应的审核单状态的配置信息
	 *
	 * @return 状态list
	 */
	public List findWfstatusByVoucherType(String voucherCode) {
		// Each row map is replaced in place by its status value, so the returned list holds the
		// status values themselves.
		List status = dao.findWfstatusByVoucherType(voucherCode);
		for (int i = 0; i < status.size(); i++) {
			status.set(i, ((Map) status.get(i)).get("status"));
		}
		return status;
	}

	/**
	 * Same replacement as the single-code form, for several voucher codes at once.
	 */
	public List findWfstatusByVoucherType(String[] voucherCodes) {
		List status = dao.findWfstatusByVoucherType(voucherCodes);
		for (int i = 0; i < status.size(); i++) {
			status.set(i, ((Map) status.get(i)).get("status"));
		}
		return status;

	}

	public VouDAO getDao() {
		return dao;
	}

	public void setDao(VouDAO dao) {
		this.dao = dao;
	}

	/**
	 * Menu parameter PARAM3 holds voucher ids: the first comma-separated part is split on "-",
	 * e.g. "12-15,7" gives ids 12 and 15, which are then mapped to their VCHCODE values.
	 */
	public String[] getVoucherCodesByMainmenu(String menucode) {
		try {
			List params3 = dao.getVoucherIdByMenucode(menucode);
			if (params3 == null || params3.size() <= 0)
				return null;
			// Only the first row is read, under the upper-case key PARAM3.
			String values = (String) ((Map) params3.get(0)).get("PARAM3");
			if (values == null || values.equals(""))
				return null;
			String[] params3Unit = values.split(",");
			if (params3Unit == null)
				return null;

			String[] voucherIds = params3Unit[0].split("-");
			if (voucherIds == null)
				return null;

			// Any missing step (no row, blank PARAM3, no voucher codes) or exception gives null,
			// never an empty array.
			List list = dao.getVoucherCodeByIds(voucherIds);
			if (list == null || list.size() <= 0)
				return null;

			String[] voucherCodes = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				voucherCodes[i] = (String) ((Map) list.get(i)).get("VCHCODE");
			}
			return voucherCodes;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public List findProgramColumnName(String sourceelement) {
		return dao.findProgramColumnName(sourceelement);
	}

	/**
	 * Adds id, name, code and label keys to the dictionary's element rows for the given filter,
	 * using the caller's table metadata for the column names.
	 */
	public List getContentBySourceElement(String sourceElement, String filter,
			TableDTO tabledto) {
		try {
			String itemidfield = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			List list = dictionary.findElementCodeByElement(sourceElement
					.toUpperCase(), filter);
			List elements = new ArrayList();
			// No rows gives an empty list; an AppException is printed and gives null.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Map m = (Map) list.get(i);
					m.put("id", m.get(itemidfield));
					m.put("name", m.get(name));
					m.put("code", m.get(code));
					m.put("label", m.get(code) + "-" + m.get(name));
					elements.add(m);
				}
				return elements;

			}
			return elements;
		} catch (AppException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sort key for type-ahead results: shorter code or name sorts first.
	 */
	class ElementObj implements Comparable {
		private boolean matchCode;
		private String itemid;
		private String code;
		private String name;

		/**
		 * The other object's matchCode decides whether codes or names are compared. Example: codes
		 * 10 and 1011 compare as 2 - 4 = -2, so 10 comes first.
		 */
		public int compareTo(Object o) {
			if (o instanceof ElementObj) {
				ElementObj obj = (ElementObj) o;

				if (obj.matchCode) {
					return this.code.length() - obj.code.length();
				} else {
					return this.name.length() - obj.name.length();
				}
			}

			// Anything that is not an ElementObj compares as smaller than this object.
			return -1;

		}

		public String getItemid() {
			return itemid;
		}

		public void setItemid(String itemid) {
			this.itemid = itemid;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isMatchCode() {
			return matchCode;
		}

		public void setMatchCode(boolean matchCode) {
			this.matchCode = matchCode;
		}

	}

	/**
	 * 根据SQL创建树结构
	 *
	 * @param showAll
	 * @param voucherFieldCode 查询SQL
	 * @return
	 */

	public List getTreeElementsBySQL(int showAll, String voucherFieldCode) {
		// Runs the given SQL and expects the columns key, name, code, superid and isleaf. showAll
		// 0 builds fresh maps, and VoucherUtil.toTreeElements builds the tree.
		List elements = new ArrayList();
		List result = getDao().getJdbcTemplate().queryForList(voucherFieldCode);

		String key = "key";
		String name = "name";
		String code = "code";
		String superid = "superid";
		String isleaf = "isleaf";

		Map clonMap = null;

		for (int i = 0; i < result.size(); i++) {
			Map m = (Map) result.get(i);
			clonMap = m;
			if (showAll == 0) {
				clonMap = new HashMap();
			}
			clonMap.put("id", m.get(key));
			clonMap.put("name", m.get(name));
			clonMap.put("code", m.get(code));
			clonMap.put("label", m.get(code) + "-" + m.get(name));
			// A null or blank superid becomes "0", making the row a root.
			if (m.get(superid) != null
					&& String.valueOf(m.get(superid)).trim().length() > 0) {
				clonMap.put("superid", m.get(superid));
			} else {
				clonMap.put("superid", "0");
			}
			// A null or blank isleaf defaults to "1".
			if (m.get(isleaf) != null
					&& String.valueOf(m.get(isleaf)).trim().length() > 0) {
				clonMap.put("isleaf", m.get(isleaf));
			} else {
				clonMap.put("isleaf", "1");
			}
			elements.add(clonMap);
		}

		VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory
				.getBean("client.VoucherUtil");
		return voucherUtil.toTreeElements(elements);
	}

	/**
	 * Runs the given SQL and keeps only the comma-listed columns under their own names; an empty
	 * customcolumn returns full rows and a null one throws.
	 */
	public List getCustomTreeBySQL(String customcolumn, String voucherFieldCode) {
		List elements = new ArrayList();
		List result = getDao().getJdbcTemplate().queryForList(voucherFieldCode);

		String column[] = null;
		if (!customcolumn.equals("")) {
			if (customcolumn.indexOf(",") > -1) {
				column = customcolumn.split(",");
			} else {
				column = new String[] { customcolumn };
			}
		}

		for (int i = 0; i < result.size(); i++) {
			Map m = (Map) result.get(i);
			Map clonMap = m;
			if (column != null) {
				clonMap = new HashMap();
				for (int j = 0; j < column.length; j++) {
					clonMap.put(column[j], m.get(column[j]));
				}
			}
			elements.add(clonMap);
		}
		return elements;
	}

	public List getCheckLevel(String sourceElement, String menucode,
			String voucherTypeCode, String filter) {

		// Looks up the data-right rows whose key column equals filter, e.g. key itemid and filter
		// 105 give "itemid = 105"; an empty filter passes "" as the condition.
		List elements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			String key = tabledto.getKeycolumn().toLowerCase();
			String sqlWhere = "";
			if (filter != null && !"".equals(filter)) {
				sqlWhere = key + " = " + filter;
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}

			// menucode must be an integer string.
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer
					.parseInt(menucode), sourceElement, sqlWhere);
			// A null result logs a warning and gives an empty list; any exception is swallowed
			// without logging and gives null.
			if (result != null) {
				return result;
			}
			logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
			return elements;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Program lookups pass their voucher type id, table code and agency and division values
	 * straight to VouDAO.
	 */
	public String getProgramByDataRight(int vchtypeid, String tablecode,
			String bdgagencyDataRight, String bdgmanagedivisionDataRight) {
		return dao.getProgramByDataRight(vchtypeid, tablecode,
				bdgagencyDataRight, bdgmanagedivisionDataRight);
	}

	public String getProgramItemids(int vchtypeid, String tablecode,
			String bdgagencyid, String bdgmanagedivisionid) {
		return dao.getProgramItemids(vchtypeid, tablecode, bdgagencyid,
				bdgmanagedivisionid);
	}

	public IBusinessVoucher getBusinessVoucher() {
		return businessVoucher;
	}

	public void setBusinessVoucher(IBusinessVoucher businessVoucher) {
		this.businessVoucher = businessVoucher;
	}

}
