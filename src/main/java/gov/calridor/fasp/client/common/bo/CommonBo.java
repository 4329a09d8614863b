/*
 * Looks up coded reference rows for voucher fields and shapes them for pickers. Each lookup
 * resolves the element's physical table through the dictionary to learn its key, code, name,
 * parent, leaf and level columns. It then builds a SQL condition from caller filters, code
 * prefixes, level limits and the voucher type's input rule, and runs it through the data-right
 * service for the current user and menu. Rows are renamed to id, code, name, label, superid and
 * isleaf and linked into a tree, or sorted into flat ITEMID/CODE/NAME maps. Other methods pass
 * through to VouDAO.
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

public class CommonBo {

	private static Log logger = LogFactory.getLog(CommonBo.class);

	/**
	 * Collaborators are injected through the setters at the end of the class. Each starts as null,
	 * and the lookup methods use them without a null check, so all of them must be set before the
	 * first call.
	 */
	IVoucherTypeBPO voucherTypeBo = null;

	IElementCodeService elementCodeService = null;

	IDataRightBPO dataRightPo = null;

	IDictionaryService dictionary = null;

	VouDAO dao = null;

	IBusinessVoucher businessVoucher = null;

	/**
	 * Resolves one item of sourceElement by its exact code and returns {key, code, name} from the
	 * first matching row, or three nulls when nothing matches. The filter gains, in order, the
	 * caller's elementfilter, the code equality, a leaf test when onlyselectbottom is "true", and
	 * the voucher type's input-rule SQL. The query goes to the dictionary, not the data-right
	 * service.
	 */
	public String[] getInputValue2(String menucode, Map voucherDTO, String elementfilter, String onlyselectbottom, String voucherTypeCode, String sourceElement, String itemcode, int acctsystypeid) throws Exception {
		String[] retname = new String[3];
		String tablecode = dictionary.findPhysicalTable(sourceElement);
		TableDTO tabledto = dictionary.findTableByCode(tablecode);
		String itemidfield = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		// Seeding with 1=1 lets every later condition be appended with " and " without tracking
		// whether it is the first one.
		String filter = "1=1";
		if (elementfilter != null && elementfilter.trim().length() > 0)
			filter += (filter.length() > 0 ? " and " : "") + elementfilter;
		String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
		// The code is quoted through escapeLiteral, so an itemcode of a'b becomes <code
		// column>='a''b'.
		filter += (filter.length() > 0 ? " and " : "") + code + "='" + escapeLiteral(itemcode) + "' ";
		if ("true".equals(onlyselectbottom))
			filter += " and " + isleaf + " = 1";
		ElementDTO tElementDTO = dictionary.findElementByCode(sourceElement);
		VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		// vchtypeid is put into the caller's map before the map is handed to getInputRuleSql2, and
		// the caller's map still holds it after this method returns.
		voucherDTO.put("vchtypeid", "" + voucherType.getVchtypeid());

		String sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
		if (sqlWhere != null && sqlWhere.trim().length() > 0)
			filter += (filter.length() > 0 ? " and " : "") + sqlWhere;
		int userid = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}

		List list = dictionary.findElementCodeByElement(sourceElement.toUpperCase(), filter);
		// Only the first row is used. The toString calls require the key, code and name columns to
		// be present and non-null in that row.
		if (list.size() > 0 && list.get(0) != null) {
			Map retMap = (Map) list.get(0);
			retname[0] = retMap.get(itemidfield).toString();
			retname[1] = retMap.get(code).toString();
			retname[2] = retMap.get(name).toString();
		}
		return retname;
	}

	/**
	 * Suggests items of the column's source element for typed text and returns maps keyed ITEMID,
	 * CODE and NAME, ordered by the length of the matched field. It returns an empty list for a
	 * null column or menucode, and throws when the column has no source element. Any exception
	 * inside the main try block, including the ctrllevel configuration error, is logged and yields
	 * an empty list.
	 */
	public List getTextValueWithMore(String menucode, String voucherTypeCode, int acctsystypeid, String filter, ColumnDTO column, String itemValue, Map voucherDTO, String maxLevel, boolean bottom, String anyvaluetag, String elementcode, ConfigElement editElement) throws AppException {
		long time1 = System.currentTimeMillis();
		List elements = new ArrayList();
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		if (sourceElement == null)
			throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");
		if (filter == null)
			filter = "1=1";
		String ctrllevel = "";
		// Audit path: ctrllevel comes from the configuration key
		// <COLUMNCODE>.SHOWLEVEL.show.ctrllevel. Results are limited to codes starting with
		// elementcode only when <COLUMNCODE>.FROMSOURCE is "1". A null or empty elementcode is
		// normalised to "", so the ctrllevel truncation further on is skipped.
		if (editElement != null) {// 审核的情况
			ctrllevel = (String) editElement.get(column.getColumncode() + ".SHOWLEVEL.show.ctrllevel");
			if (elementcode != null && !"".equals(elementcode)) {
				if (editElement.get(column.getColumncode() + ".FROMSOURCE") != null && "1".equals(editElement.get(column.getColumncode() + ".FROMSOURCE"))) {
					filter += " and code like '" + escapeLiteral(elementcode) + "%'";
				}
			} else {
				elementcode = "";
			}
		} else {// 录入的情况
			// Entry path: String.valueOf turns a missing digest into "null", which matches none of
			// the cases. ET2 with fromctrlid 1 restricts to the elementcode prefix. ET7 and ET9
			// select ctrllevel 1, and ET8 and ET10 select ctrllevel 2.
			String digest = String.valueOf(voucherDTO.get("digest"));
			if (digest.equalsIgnoreCase("ET2") && voucherDTO.get("fromctrlid") != null && voucherDTO.get("fromctrlid").toString().equalsIgnoreCase("1")) {
				filter += " and code like '" + escapeLiteral(elementcode) + "%'";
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
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
			ElementDTO tElementDTO = dictionary.findElementByCode(sourceElement);
			String[] strs = null;
			// matchCode is true only when itemValue parses as an int. For example, "101" searches
			// the code column, while "office", a null value, or a numeric string beyond int range
			// searches the name column.
			boolean matchCode = true;
			try {
				Integer.parseInt(itemValue);
			} catch (Exception e) {
				matchCode = false;
			}
			// 模糊查询的处理，和没有模糊符号是一样的
			if (itemValue != null && itemValue.trim().length() > 0) {
				filter += " and ";
				if (matchCode) {
					// Both code and name are prefix matches here; typing 10 adds <code column>
					// like '10%'.
					filter += code + " like '" + itemValue.replace("'", "''") + "%'";
				} else {
					filter += name + " like '" + itemValue.replace("'", "''") + "%'";
				}
			}
			// 配置的级次只对于基础数据有效
			if (4 != tabledto.getTabletype() && 2 != tabledto.getTabletype() && tElementDTO.getCodeformat() != null && !"".equals(tElementDTO.getCodeformat())) {
				strs = tElementDTO.getCodeformat().split("-");
			}
			// !"".endsWith(ctrllevel) holds only for a non-empty ctrllevel, and
			// "1".endsWith(ctrllevel) then means ctrllevel equals "1". Example: codeformat 3-2-2,
			// ctrllevel 2 and elementcode 2010305 give ctrllev 3+2=5, so elementcode becomes 20103
			// and the filter gains code like '20103%'. A code shorter than ctrllev is used whole.
			if (strs != null && ctrllevel != null && !"".endsWith(ctrllevel) && elementcode != null && !"".equals(elementcode)) {
				try {
					if ("1".endsWith(ctrllevel) && strs.length > 0) {// 前几级
						int ctrllev = Integer.parseInt(strs[0]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("2".endsWith(ctrllevel) && strs.length > 1) {// 前几级+多少级
						int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("3".endsWith(ctrllevel) && strs.length > 3) {// 指定级次
						int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					}
					filter += " and code like '" + escapeLiteral(elementcode) + "%'";
				} catch (Exception e) {
					// Raised when a codeformat segment is not numeric. Because this sits inside
					// the outer try, it is caught at the end of the method, logged, and the method
					// returns an empty list.
					throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性显示级次的ctrllevel配置异常！");
				}
			}
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			// A null voucher map is replaced so that vchtypeid can still be passed to the
			// input-rule builder. A map supplied by the caller keeps vchtypeid afterwards.
			if (voucherDTO == null) {
				voucherDTO = new HashMap();
			}
			voucherDTO.put("vchtypeid", "" + voucherType.getVchtypeid());
			String sqlWhere = null;
			if (voucherTypeCode != null) {
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
			}
			if (sqlWhere != null && !sqlWhere.equals("")) {
				filter += " and " + sqlWhere;
			}
			// With bottom true, only rows exactly at maxLevel are kept; otherwise every level down
			// to maxLevel is kept. maxLevel is inserted into the SQL as raw text.
			if (levelno != null && maxLevel != null) {
				if (bottom) {// 配置的是最后一级
					filter += " and " + levelno + "=" + maxLevel;
				} else {// 配置的是从第一级到指定级
					filter += " and " + levelno + "<=" + maxLevel;
				}
			}
			int userid = 0;
			List list = new ArrayList();
			// The acting account user id takes precedence; when it is 0, the logged-in user's own
			// id is used instead.
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			// Integer.parseInt(menucode) throws for a non-numeric menucode, which here ends in the
			// logged empty result.
			list = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter);
			// When anyvaluetag is "1" and nothing matched, the query is rerun with only the input
			// rule. This drops the typed text, the prefix and the level conditions collected in
			// filter.
			if ((list == null || list.size() < 1) && "1".equalsIgnoreCase(anyvaluetag)) {
				sqlWhere = "";
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
				if (SecureUtil.getAuthUser().getAccuserid() != 0) {
					userid = SecureUtil.getAuthUser().getAccuserid();
				} else {
					userid = SecureUtil.getCurrentUser().getUserid();
				}
				list = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			}
			if (list == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			List result = new ArrayList();
			// Each row map is replaced in place by an ElementObj carrying the shared matchCode
			// flag. Missing columns become empty strings.
			for (int i = 0; i < list.size(); i++) {
				Map retMap = (Map) list.get(i);
				ElementObj obj = new ElementObj();
				obj.setMatchCode(matchCode);
				obj.setCode(retMap.get(code) != null ? retMap.get(code).toString() : "");
				obj.setName(retMap.get(name) != null ? retMap.get(name).toString() : "");
				obj.setItemid(retMap.get(key) != null ? retMap.get(key).toString() : "");
				list.set(i, obj);
			}
			// Collections.sort is stable, so after ordering by the length of code (numeric input)
			// or name, rows of equal length keep the query's order. For example, codes 10101, 101
			// and 10 come out as 10, 101, 10101.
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
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return elements;
	}

	/**
	 * Works like getTextValueWithMore but has no ctrllevel or any-value handling, and exceptions
	 * reach the caller. Column names come from elementcode's own table, while the query runs
	 * against the source element of the voucher field named elementcode, found through
	 * getVoucherTypeField. For remark and account, a non-zero acctsystypeid limits rows to that
	 * value.
	 */
	public List getTextValue(String menucode, String voucherTypeCode, int acctsystypeid, String elementfilter, String elementcode, String itemValue, Map voucher, String maxLevel, boolean bottom) throws Exception {
		StringBuffer filter = new StringBuffer("1=1");
		if (elementcode.equalsIgnoreCase("remark") && acctsystypeid != 0) {
			filter.append(" and acctsystypeid=").append(acctsystypeid);
		}
		if (elementcode.equalsIgnoreCase("account") && acctsystypeid != 0) {
			filter.append(" and acctsystypeid=").append(acctsystypeid);
		}
		String tablecode = dictionary.findPhysicalTable(elementcode);
		TableDTO tabledto = dictionary.findTableByCode(tablecode);
		String itemidfield = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		String levelno = tabledto.getLevelnocolumn();
		String isleaf = tabledto.getIsleafcolumn();
		//查找项目节点上的要素定义的列的源要素
		ColumnDTO elementcolumn = getVoucherTypeField(voucherTypeCode, elementcode);
		String sourceElement = elementcolumn.getSourceelement();
		boolean matchCode = true;
		try {
			Integer.parseInt(itemValue);
		} catch (Exception e) {
			matchCode = false;
		}
		// 模糊查询的处理，和没有模糊符号是一样的
		if (itemValue != null && itemValue.trim().length() > 0) {
			filter.append(" and ");
			if (matchCode) {
				filter.append(code).append(" like '").append(itemValue.replace("'", "''")).append("%'");
			} else {
				// A non-numeric value is matched anywhere in the name ('%text%'); a numeric one is
				// matched only as a code prefix.
				filter.append(name).append(" like '%").append(itemValue.replace("'", "''")).append("%'");
			}
		}
		if (elementfilter != null && !elementfilter.equalsIgnoreCase(""))
			filter.append(" and ").append(elementfilter);
		// Levels apply only when the table has a level column. If maxLevel is set, bottom chooses
		// = or <=. With no maxLevel, bottom alone restricts results to rows whose leaf column is
		// 1, when the table has such a column.
		if (levelno != null) {
			if (maxLevel != null) {
				if (bottom)// 配置的是最后一级
					filter.append(new StringBuilder(" and ").append(levelno).append("=").toString()).append(maxLevel);
				else
					// 配置的是从第一级到指定级
					filter.append(new StringBuilder(" and ").append(levelno).append("<=").toString()).append(maxLevel);
			} else {// 不限制级次，就查询最底层的数据
				if (bottom && isleaf != null) {
					filter.append(new StringBuilder(" and ").append(isleaf).append("=1").toString());
				}
			}
		}
		VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		// Writes vchtypeid into the caller's voucher map, which must not be null here.
		voucher.put("vchtypeid", "" + voucherType.getVchtypeid());
		String sqlWhere = businessVoucher.getInputRuleSql2(voucher, sourceElement);
		if (sqlWhere != null && !sqlWhere.equals("")) {
			filter = filter.append(" and ").append(sqlWhere);
		}
		int userid = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}
		List list = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter.toString());
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map retMap = (Map) list.get(i);
			ElementObj obj = new ElementObj();
			obj.setMatchCode(matchCode);
			obj.setCode(retMap.get(code) != null ? retMap.get(code).toString() : "");
			obj.setName(retMap.get(name) != null ? retMap.get(name).toString() : "");
			obj.setItemid(retMap.get(itemidfield) != null ? retMap.get(itemidfield).toString() : "");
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
	 * 获取指定CODE的ID,CODE,Name
	 * 
	 */
	public String[] getInputValue(String elementcode, String itemcode, int acctsystypeid) throws Exception {
		String[] retname = new String[3];
		String filter = "";
		if (elementcode.equalsIgnoreCase("account") && acctsystypeid != 0) {
			filter = " acctsystypeid=" + acctsystypeid;
		}
		String tablecode = dictionary.findPhysicalTable(elementcode);
		TableDTO tabledto = dictionary.findTableByCode(tablecode);
		String itemidfield = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		filter += (filter.length() > 0 ? " and " : "") + code + "='" + escapeLiteral(itemcode) + "'";
		List list = dictionary.findElementCodeByElement(elementcode.toUpperCase(), filter);
		if (list.size() > 0 && list.get(0) != null) {
			Map retMap = (Map) list.get(0);
			retname[0] = retMap.get(itemidfield).toString();
			retname[1] = retMap.get(code).toString();
			retname[2] = retMap.get(name).toString();
		}
		return retname;
	}

	/**
	 * Doubles each single quote so the value stays one quoted SQL literal; for example, a'b
	 * becomes a''b. null is returned as null and then concatenates as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the element's display name, or "" when the element is unknown or the dictionary
	 * lookup throws.
	 */
	public String getElementName(String elementcode) {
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
	 * Sort holder for the text lookups: the code, name and item id of one row, plus the flag
	 * saying whether the typed value was numeric. compareTo orders by ascending code length when
	 * the argument's matchCode is set, and by name length otherwise. It places this object first
	 * against any non-ElementObj argument. Within one lookup every instance carries the same flag.
	 */
	class ElementObj implements Comparable {
		private boolean matchCode;

		private String itemid;

		private String code;

		private String name;

		public int compareTo(Object o) {
			if (o instanceof ElementObj) {
				ElementObj obj = (ElementObj) o;
				if (obj.matchCode) {//方法传递进来的对象
					return code.length() - obj.code.length();
				} else {
					return name.length() - obj.name.length();
				}
			}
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
	 * Finds the column definition for voucherFieldCode, ignoring case. Codes starting with t_ or
	 * v_ in any case are read as table codes; anything else is read as a voucher type code whose
	 * table is used. Every column is scanned and the last match wins. Null is returned, with a log
	 * entry, when no column matches or a lookup throws.
	 */
	public ColumnDTO getVoucherTypeField(String voucherTypeCode, String voucherFieldCode) {
		// 根据凭证类型获得所有该类型的凭证列, 包括他们的来源要素
		try {
			TableDTO table = null;
			// t_/v_ 开头的直接按表编码查找
			if (voucherTypeCode.toLowerCase().startsWith("t_") || voucherTypeCode.toLowerCase().startsWith("v_")) {
				table = dictionary.findTableByCode(voucherTypeCode);
			} else {
				VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
				table = voucherType.getTable();
			}
			Set cols = table.getColumns();

			ColumnDTO element = null;
			Iterator i = cols.iterator();
			while (i.hasNext()) {
				ColumnDTO column = (ColumnDTO) i.next();
				if (column.getColumncode().equalsIgnoreCase(voucherFieldCode)) {
					element = column;
				}
			}
			if (element == null) {
				logger.warn("指定的单据属性域(" + voucherFieldCode + ")没有配置来源数据项！");
				return null;
			}
			return element;
		} catch (Exception e) {
			logger.error("查找凭证类型时出错：", e);
		}
		return null;
	}

	/**
	 * 获取单据域的列表
	 */
	public List getElementCodeWithOnlyCode(String elementcode, String elementfilter, String maxlevel, int showAll) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(elementcode);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			List result = new ArrayList();
			result = getElementCodeService().findCodeByElementCode(elementcode, elementfilter);

			if (result == null) {
				logger.warn("指定的单据属性域(" + elementcode + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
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
					// Tables of type 4, or tables without a parent column, are flattened: every
					// row gets superid "0" and isleaf "1", so each row becomes a root. The label
					// joins code and name, so code 101 and name Office give 101-Office.
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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

					// The row's level column is parsed as an int. Rows deeper than maxlevel are
					// dropped, and rows exactly at maxlevel get the source leaf column set to "1"
					// so they display as leaves. For example, maxlevel 2 keeps levels 1 and 2,
					// marks level 2 as leaf, and drops level 3. Without a level column every row
					// counts as level 0 and is kept.
					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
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
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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

			// 生成树结构的数据
			Map treeElementMap = new HashMap();
			// Single pass that links rows into a tree. A row with a null or "0" superid is a root;
			// otherwise it is appended to the children list of an already-seen row with that id. A
			// row whose parent was filtered out or appears later in the list stays a root, so
			// parents must precede children for nesting. Lookups compare the raw id and superid
			// objects, so their types must match.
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
	 * 获取基础数据的列表
	 */
	public List getElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, int showAll) {
		List elements = null;
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		// 没有来源要素时，按界面配置的列来源SQL查询
		if (sourceElement == null) {
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("client.VoucherUtil");
			String sourceelementsql = voucherUtil.getUIColumnSource(column.getTablecode(), column.getColumncode());
			if (filter != null && sourceelementsql != null) {
				// The filter is joined with " and " only when the SQL contains lowercase "where"
				// after its first character; otherwise it is joined with " where ". For example,
				// select code,name from t becomes select code,name from t where <filter>.
				if (sourceelementsql.indexOf("where") > 0) {
					sourceelementsql += " and " + filter;
				} else {
					sourceelementsql += " where " + filter;
				}
			}
			if (sourceelementsql != null) {
				return voucherUtil.getUiconfig().queryElementListBySQL(sourceelementsql);
			} else {
				throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");
			}
		}
		elements = getElementCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, showAll);
		return elements;
	}

	/**
	 * 获取基础数据的列表
	 */
	public List getCustomCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String customcolumn, String customkey) {
		List elements = null;
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		if (sourceElement == null)
			throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");

		elements = getCustomCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, customcolumn, customkey);
		return elements;
	}

	/**
	 * 获取基础数据的列表，没有录入的时候的情况
	 */
	public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter) {
		List elements = null;
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		if (sourceElement == null)
			throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");
		elements = getElementCode(sourceElement, menucode, voucherTypeCode, maxlevel, filter);
		return elements;
	}

	/**
	 * 获取基础数据的列表
	 */
	public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, String fundtype) {
		// Supplies an empty voucher map so the fundtype overload can still write vchtypeid and
		// fundtype into it.
		return getElementCode(column, menucode, new HashMap(), voucherTypeCode, maxlevel, filter, fundtype);
	}

	/**
	 * 获取基础数据的列表
	 */
	public List getElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String fundtype) {
		List elements = null;
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		if (sourceElement == null)
			throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");
		elements = getElementCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, fundtype);
		return elements;
	}

	/**
	 * 获取基础数据的列表
	 */
	public List getElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String fundtype, int showAll) {
		List elements = null;
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		if (sourceElement == null)
			throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");
		elements = getElementCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, fundtype);
		return elements;
	}

	/**
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param menucode
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @param filter
	 * @return
	 */
	public List getElementCode(String sourceElement, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, int showAll) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();

		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			voucherDTO.put("vchtypeid", "" + voucherType.getVchtypeid());
			String sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
			// Joined as <rule> and <filter>, or the filter alone when the rule is empty. With a
			// null rule and no filter, null is passed on as the condition.
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals(""))
					sqlWhere += " and " + filter;
				else
					sqlWhere = filter;
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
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
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
			// 生成树结构的数据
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
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param menucode
	 * @param voucher
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @param filter
	 * @param fundtype
	 * @return
	 */
	public List getElementCode(String sourceElement, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String fundtype) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();

		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			voucher.put("vchtypeid", "" + voucherType.getVchtypeid());

			boolean b = false;
			if (fundtype != null && fundtype != "" && !"".equals(fundtype)) {
				// The pattern accepts digits with at most one decimal point that has digits on
				// both sides, so 12 and 1.5 match but .5 and 1. do not.
				if (fundtype.matches("[\\d]+([.]?[\\d]+)?")) {
					voucher.put("fundtype", fundtype);
				} else {
					b = true;
				}
			}

			String sqlWhere = businessVoucher.getInputRuleSql2(voucher, sourceElement);

			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals(""))
					sqlWhere += " and " + filter;
				else
					sqlWhere = filter;
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			// A non-numeric fundtype is joined with ") and (". For example, rule a=1 and fundtype
			// b=2 give a=1) and (b=2, which forms two groups once the whole condition is wrapped
			// in parentheses. With no rule or filter, the fundtype stands alone.
			if (b) {
				if (sqlWhere != null && sqlWhere != "" && !"".equals(sqlWhere)) {
					sqlWhere += ") and (" + fundtype;
				} else {
					sqlWhere = fundtype;
				}
			}
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
			// 生成树结构的数据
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
	 * 返回指定数量的索引
	 * 
	 * @param oldList
	 * @param start
	 * @param step
	 * @return 结果包括：一个Interge,一个List,Interge是从哪个索引开始的,当然最后一个除外,List是返回的结果
	 */
	public List getDisElements(List oldList, int start, int step) {
		List retList = new ArrayList();
		List newList = new ArrayList();
		if (start >= step) {
			for (int i = start - step; i < start; i++) {
				newList.add(oldList.get(i));
			}
		} else {
			for (int i = 0; i < start; i++) {
				newList.add(oldList.get(i));
			}
		}
		retList.add(0, new Integer(start - step));
		retList.add(1, newList);
		return retList;
	}

	/**
	 * 获取基础数据的列表
	 * 
	 * @throws AppException
	 */
	public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, String sql, String anyvaluetag, String elementcode, ConfigElement editElement, int showAll) throws AppException {
		long time1 = System.currentTimeMillis();
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		// 没有来源要素时，按界面配置的列来源SQL查询
		if (sourceElement == null) {
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("client.VoucherUtil");
			String sourceelementsql = voucherUtil.getUIColumnSource(column.getTablecode(), column.getColumncode());
			if (sourceelementsql != null) {
				return voucherUtil.getUiconfig().queryElementListBySQL(sourceelementsql);
			} else {
				throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");
			}
		}
		String ctrllevel = "";
		if (editElement != null) {// 审核的情况
			ctrllevel = (String) editElement.get(column.getColumncode() + ".SHOWLEVEL.show.ctrllevel");
			if (elementcode != null && !"".equals(elementcode)) {
				if (editElement.get(column.getColumncode() + ".FROMSOURCE") != null && "1".equals(editElement.get(column.getColumncode() + ".FROMSOURCE"))) {
					// !"".endsWith(sql) is true for any non-empty sql, so the prefix is either
					// and-joined to the existing text or starts the condition itself.
					if (sql != null && !"".endsWith(sql)) {
						sql += " and code like '" + escapeLiteral(elementcode) + "%'";
					} else {
						sql = " code like '" + escapeLiteral(elementcode) + "%'";
					}
				}
			} else {
				elementcode = "";
			}
		} else if (voucherDTO != null) {// 录入的情况
			String digest = String.valueOf(voucherDTO.get("digest"));
			if (digest.equalsIgnoreCase("ET2") && voucherDTO.get("fromctrlid") != null && voucherDTO.get("fromctrlid").toString().equalsIgnoreCase("1")) {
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
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO tElementDTO = dictionary.findElementByCode(sourceElement);
			String[] strs = null;
			// 配置的级次只对于基础数据有效
			if (4 != tabledto.getTabletype() && 2 != tabledto.getTabletype() && tElementDTO.getCodeformat() != null && !"".equals(tElementDTO.getCodeformat())) {
				strs = tElementDTO.getCodeformat().split("-");
			}
			if (strs != null && ctrllevel != null && !"".endsWith(ctrllevel) && elementcode != null && !"".equals(elementcode)) {
				try {
					if ("1".endsWith(ctrllevel) && strs.length > 0) {// 前几级
						int ctrllev = Integer.parseInt(strs[0]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("2".endsWith(ctrllevel) && strs.length > 1) {// 前几级+多少级
						int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("3".endsWith(ctrllevel) && strs.length > 3) {// 指定级次
						int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					}
					// The possibly shortened elementcode becomes a prefix on the column literally
					// named code.
					if (sql != null && !"".endsWith(sql)) {
						sql += " and code like '" + escapeLiteral(elementcode) + "%'";
					} else {
						sql = " code like '" + escapeLiteral(elementcode) + "%'";
					}
				} catch (Exception e) {
					throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性显示级次的ctrllevel配置异常！");
				}
			}
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			if (voucherDTO == null) {
				voucherDTO = new HashMap();
			}
			voucherDTO.put("vchtypeid", "" + voucherType.getVchtypeid());
			String sqlWhere = null;
			if (voucherTypeCode != null) {
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
			}
			// trim() makes a filter or sql made only of blanks count as empty, so it is not
			// joined.
			if (filter != null && !filter.trim().equals("")) {
				if (sqlWhere != null && !sqlWhere.trim().equals(""))
					sqlWhere += " and " + filter;
				else
					sqlWhere = filter;
			}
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
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			// 没查到数据且允许任意值时，只按录入规则和过滤条件重新查询
			if ((result == null || result.size() < 1) && "1".equalsIgnoreCase(anyvaluetag)) {
				sqlWhere = "";
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
				if (filter != null && !filter.equals("")) {
					if (sqlWhere != null && !sqlWhere.equals(""))
						sqlWhere += " and " + filter;
					else
						sqlWhere = filter;
				}
				if (SecureUtil.getAuthUser().getAccuserid() != 0) {
					userid = SecureUtil.getAuthUser().getAccuserid();
				} else {
					userid = SecureUtil.getCurrentUser().getUserid();
				}
				result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			}

			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
			Map clonMap = null;
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					clonMap = m;
					// showAll 0 produces maps holding only id, name, code, label, superid and
					// isleaf. Any other value adds these keys into the query's row maps, so every
					// selected column travels along.
					if (showAll == 0) {
						clonMap = new HashMap();
					}
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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

					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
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
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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

			// 生成树结构的数据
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
	 * 返回业务规则的设置的默认值
	 * 
	 * @param voucherDTO
	 * @param menucode
	 * @param voucherTypeCode
	 * @return
	 * @throws AppException
	 */
	public Map getDeaultValueByInputRule(Map voucherDTO, String menucode, String voucherTypeCode) throws AppException {
		long time1 = System.currentTimeMillis();
		VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		if (voucherDTO == null) {
			voucherDTO = new HashMap();
		}
		voucherDTO.put("vchtypeid", "" + voucherType.getVchtypeid());
		return businessVoucher.findInputRulesDefaultValues(voucherDTO);
	}

	/**
	 * 获取基础数据的列表
	 * 
	 * @throws AppException
	 */
	public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, String sql, String anyvaluetag, String elementcode, ConfigElement editElement) throws AppException {
		long time1 = System.currentTimeMillis();
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		if (column == null || menucode == null)
			return elements;
		String sourceElement = column.getSourceelement();
		if (sourceElement == null)
			throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性没有配置来源数据项");

		String ctrllevel = "";
		if (editElement != null) {// 审核的情况
			ctrllevel = (String) editElement.get(column.getColumncode() + ".SHOWLEVEL.show.ctrllevel");
			if (elementcode != null && !"".equals(elementcode)) {
				if (editElement.get(column.getColumncode() + ".FROMSOURCE") != null && "1".equals(editElement.get(column.getColumncode() + ".FROMSOURCE"))) {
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
			String[] strs = null;
			// 配置的级次只对于基础数据有效
			if (4 != tabledto.getTabletype() && 2 != tabledto.getTabletype() && tElementDTO.getCodeformat() != null && !"".equals(tElementDTO.getCodeformat())) {
				strs = tElementDTO.getCodeformat().split("-");
			}
			if (strs != null && ctrllevel != null && !"".endsWith(ctrllevel) && elementcode != null && !"".equals(elementcode)) {
				try {
					if ("1".endsWith(ctrllevel) && strs.length > 0) {// 前几级
						int ctrllev = Integer.parseInt(strs[0]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("2".endsWith(ctrllevel) && strs.length > 1) {// 前几级+多少级
						int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
						if (elementcode.length() >= ctrllev) {
							elementcode = elementcode.substring(0, ctrllev);
						}
					} else if ("3".endsWith(ctrllevel) && strs.length > 3) {// 指定级次
						int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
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
					throw new RuntimeException("单据" + voucherTypeCode + "的" + column.getColumncode() + "属性显示级次的ctrllevel配置异常！");
				}
			}
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			if (voucherDTO == null) {
				voucherDTO = new HashMap();
			}
			voucherDTO.put("vchtypeid", "" + voucherType.getVchtypeid());
			String sqlWhere = null;
			if (voucherTypeCode != null) {
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
			}
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals(""))
					sqlWhere += " and " + filter;
				else
					sqlWhere = filter;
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
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			// 没查到数据且允许任意值时，只按录入规则和过滤条件重新查询
			if ((result == null || result.size() < 1) && "1".equalsIgnoreCase(anyvaluetag)) {
				sqlWhere = "";
				sqlWhere = businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
				if (filter != null && !filter.equals("")) {
					if (sqlWhere != null && !sqlWhere.equals(""))
						sqlWhere += " and " + filter;
					else
						sqlWhere = filter;
				}
				if (SecureUtil.getAuthUser().getAccuserid() != 0) {
					userid = SecureUtil.getAuthUser().getAccuserid();
				} else {
					userid = SecureUtil.getCurrentUser().getUserid();
				}
				result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			}

			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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

					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
			// 生成树结构的数据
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
	 * 获取基础数据的列表
	 * 
	 * @param column
	 * @param menucode
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @return
	 */
	public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel) {
		// Convenience form with no extra filter.
		return getElementCode(column, menucode, voucherTypeCode, maxlevel, null);
	}

	/**
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param menucode
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @return
	 */
	public List getElementCode(String sourceElement, String menucode, String voucherTypeCode, String maxlevel) {
		// Convenience form with no extra filter, using the overload that builds the input rule
		// from a fresh VoucherDTO.
		return getElementCode(sourceElement, menucode, voucherTypeCode, maxlevel, null);
	}

	/**
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param menucode
	 * @param voucher
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @param filter
	 * @param showAll
	 * @return
	 */
	public List getElementCode(String sourceElement, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, int showAll) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();

		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO element = dictionary.findElementByCode(sourceElement);
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			voucher.put("vchtypeid", "" + voucherType.getVchtypeid());
			String sqlWhere = businessVoucher.getInputRuleSql2(voucher, sourceElement);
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
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter);
			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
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
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
			} else {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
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
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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
			// 生成树结构的数据
			Map treeElementMap = new HashMap();
			for (int i = 0; i < elements.size(); i++) {
				Map m = (Map) elements.get(i);
				// Reset before linking: a row turns back to "0" only if a later row attaches to it
				// as a child.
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
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param menucode
	 * @param voucher
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @param filter
	 * @param customcolumn
	 * @param customkey
	 * @return
	 */
	public List getCustomCode(String sourceElement, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String customcolumn, String customkey) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();

		try {
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			voucher.put("vchtypeid", "" + voucherType.getVchtypeid());
			String sqlWhere = businessVoucher.getInputRuleSql2(voucher, sourceElement);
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
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter);
			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String[] column = null;
			String[] key = null;
			if (!customcolumn.equals("")) {
				if (customcolumn.indexOf(",") > -1)
					column = customcolumn.split(",");
				else
					column = new String[] { customcolumn };
			}
			if (!customkey.equals("")) {
				if (customkey.indexOf(",") > -1)
					key = customkey.split(",");
				else
					key = new String[] { customkey };
			} else {
				key = column;
			}
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					if (column != null) {
						clonMap = new HashMap();
						// key needs at least as many entries as column. Otherwise the index
						// throws, and the rows projected so far are returned after logging.
						for (int j = 0; j < column.length; j++) {
							clonMap.put(key[j], m.get(column[j]));
						}
					}

					treeElements.add(clonMap);
				}
				return treeElements;
			}
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param menucode
	 * @param voucherTypeCode
	 * @param maxlevel
	 * @param filter
	 * @return
	 */
	public List getElementCode(String sourceElement, String menucode, String voucherTypeCode, String maxlevel, String filter) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();

		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO element = dictionary.findElementByCode(sourceElement);
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			VoucherDTO voucherDTO = new VoucherDTO();
			voucherDTO.setVchtypeid(voucherType.getVchtypeid());

			String sqlWhere = businessVoucher.getInputRuleSql(voucherDTO, sourceElement);
			if (filter != null && !filter.equals("")) {
				if (sqlWhere != null && !sqlWhere.equals(""))
					sqlWhere += " and " + filter;
				else
					sqlWhere = filter;
			}
			int userid = 0;
			List result = new ArrayList();
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
			if (maxlevel == null) {
				for (int i = 0; i < result.size(); i++) {
					Map m = (Map) result.get(i);
					Map clonMap = m;
					clonMap.put("id", m.get(key));
					clonMap.put("name", m.get(name));
					clonMap.put("code", m.get(code));
					clonMap.put("label", m.get(code) + "-" + m.get(name));
					if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
						clonMap.put("superid", m.get(superid));
					} else {
						clonMap.put("superid", "0");
					}
					// Code type 2 keeps the table's leaf flag; rows of every other code type are
					// shown as leaves.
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
					String level = levelno == null ? "0" : (String) m.get(levelno);
					if (Integer.parseInt(level) <= Integer.parseInt(maxlevel)) {
						if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
							m.put(isleaf, "1");
						}
						Map clonMap = m;
						clonMap.put("id", m.get(key));
						clonMap.put("name", m.get(name));
						clonMap.put("code", m.get(code));
						clonMap.put("label", m.get(code) + "-" + m.get(name));
						if (4 != tabledto.getTabletype() && tabledto.getSupercolumn() != null) {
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

			// 生成树结构的数据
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
	 * Listing, saving and deleting payees go straight to VouDAO with the agency and account values
	 * unchanged.
	 */
	public List getPayee(String agencyid) {
		List payees = dao.getPayee(agencyid);

		return payees;
	}

	public void savePayee(String agencyid, String bankname, String acctname, String acctcode) {
		dao.savePayee(agencyid, bankname, acctname, acctcode);
	}

	public void deletePayee(String agencyid, String bankname, String acctname, String acctcode) {
		dao.deletePayee(agencyid, bankname, acctname, acctcode);
	}

	public String findUploadPath() {
		return this.findUploadPath(0);
	}

	/**
	 * Returns the filetype column of the first row that the DAO gives for this type; the
	 * no-argument form asks for type 0. No row means an IndexOutOfBoundsException, and the row
	 * must be a HashMap for the cast.
	 */
	public String findUploadPath(int type) {
		List list = dao.findUploadPath(type);
		return (String) ((HashMap) list.get(0)).get("filetype");
	}

	/**
	 * 查找指定凭证当前可用的状态
	 * 
	 * @param voucherCode
	 * @return
	 */
	public List findWfstatusByVoucherType(String voucherCode) {
		// Replaces each row map in place with its status value, so the DAO's list comes back as a
		// list of statuses.
		List status = dao.findWfstatusByVoucherType(voucherCode);
		for (int i = 0; i < status.size(); i++) {
			status.set(i, ((Map) status.get(i)).get("status"));
		}
		return status;
	}

	/**
	 * 查找指定凭证当前可用的状态
	 * 
	 * @param voucherCodes
	 * @return
	 */
	public List findWfstatusByVoucherType(String[] voucherCodes) {

		List status = dao.findWfstatusByVoucherType(voucherCodes);
		for (int i = 0; i < status.size(); i++) {
			status.set(i, ((Map) status.get(i)).get("status"));
		}
		return status;
	}

	/**
	 * Reads PARAM3 of the first row found for the menu, takes the text before the first comma,
	 * splits it on '-' into voucher type ids, and returns the VCHCODE of each row found for them.
	 * For example, PARAM3 12-15,x gives ids 12 and 15. Returns null for missing rows, an empty
	 * PARAM3, no codes, or any exception.
	 */
	public String[] getVoucherCodesByMainmenu(String menucode) {
		try {
			List params3 = dao.getVoucherIdByMenucode(menucode);
			if (params3 == null || params3.size() <= 0)
				return null;
			String values = (String) ((Map) params3.get(0)).get("PARAM3");
			if (values == null || values.equals(""))
				return null;
			String[] params3Unit = values.split(",");
			if (params3Unit == null)
				return null;
			String[] voucherIds = params3Unit[0].split("-");
			if (voucherIds == null)
				return null;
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
	 * 获取基础数据的列表
	 * 
	 * @param sourceElement
	 * @param filter
	 * @param tabledto
	 * @return
	 */
	public List getContentBySourceElement(String sourceElement, String filter, TableDTO tabledto) {

		try {

			String itemidfield = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			List list = dictionary.findElementCodeByElement(sourceElement.toUpperCase(), filter);
			List elements = new ArrayList();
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

	//动态SQL构建页面树返回结果
	public List getTreeElementsBySQL(int showAll, String voucherFieldCode) {
		List elements = new ArrayList();
		List result = this.getDao().getJdbcTemplate().queryForList(voucherFieldCode);
		String key = "key";
		String name = "name";
		String code = "code";
		String superid = "superid";
		String isleaf = "isleaf";
		Map clonMap = null;
		for (int i = 0; i < result.size(); i++) {
			Map m = (Map) result.get(i);
			clonMap = m;
			// showAll 0 builds fresh maps with only the picker keys; any other value adds the keys
			// into the JDBC row maps.
			if (showAll == 0) {
				clonMap = new HashMap();
			}
			//添加key列
			clonMap.put("id", m.get(key));

			clonMap.put("name", m.get(name));
			clonMap.put("code", m.get(code));
			clonMap.put("label", m.get(code) + "-" + m.get(name));
			if ((m.get(superid) != null && String.valueOf(m.get(superid)).trim().length() > 0)) {//如果有superid
				clonMap.put("superid", m.get(superid));
			} else {
				clonMap.put("superid", "0");
			}
			if ((m.get(isleaf) != null && String.valueOf(m.get(isleaf)).trim().length() > 0)) {//如果有isleaf字段
				clonMap.put("isleaf", m.get(isleaf));
			} else {
				clonMap.put("isleaf", "1");
			}
			elements.add(clonMap);
		}

		// 生成树结构的数据
		VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("client.VoucherUtil");
		return voucherUtil.toTreeElements(elements);
	}

	/**
	 * Runs voucherFieldCode as SQL and keeps, for each row, only the comma-separated columns in
	 * customcolumn under their own names. An empty customcolumn returns the rows whole.
	 */
	public List getCustomTreeBySQL(String customcolumn, String voucherFieldCode) {
		List elements = new ArrayList();
		List result = this.getDao().getJdbcTemplate().queryForList(voucherFieldCode);

		String[] column = null;
		if (!customcolumn.equals("")) {
			if (customcolumn.indexOf(",") > -1)
				column = customcolumn.split(",");
			else
				column = new String[] { customcolumn };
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

	/**
	 * Fetches the data-right rows whose key column equals filter, inserted without quotes; for
	 * example, filter 25 gives <key column> = 25. No filter means an empty condition. A null
	 * result gives an empty list with a warning, and any exception gives null.
	 */
	public List getCheckLevel(String sourceElement, String menucode, String voucherTypeCode, String filter) {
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
			result = dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
			if (result != null) {
				return result;
			} else {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Both program lookups pass their arguments to VouDAO unchanged and return its string.
	 */
	public String getProgramByDataRight(int vchtypeid, String tablecode, String bdgagencyDataRight, String bdgmanagedivisionDataRight) {
		return this.dao.getProgramByDataRight(vchtypeid, tablecode, bdgagencyDataRight, bdgmanagedivisionDataRight);
	}

	public String getProgramItemids(int vchtypeid, String tablecode, String bdgagencyid, String bdgmanagedivisionid) {
		return this.dao.getProgramItemids(vchtypeid, tablecode, bdgagencyid, bdgmanagedivisionid);
	}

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

	public VouDAO getDao() {
		return dao;
	}

	public void setDao(VouDAO dao) {
		this.dao = dao;
	}

	public IBusinessVoucher getBusinessVoucher() {
		return businessVoucher;
	}

	public void setBusinessVoucher(IBusinessVoucher businessVoucher) {
		this.businessVoucher = businessVoucher;
	}
}
