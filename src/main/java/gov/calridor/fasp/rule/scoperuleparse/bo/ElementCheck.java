/*
 * Evaluates scope-rule conditions against one voucher's data context, where each check reads
 * element values with getDynaProperty, loads the rule item through scopeRuleCfgDAO and compares
 * the two. Level and leaf checks read element records from metaData. getLastLevel follows a
 * comma-separated chain of element codes through dictionary records to the value of the last code,
 * and the organisation, substring, equality and range checks all compare against that value. The
 * DAO, metaData, dicservice and sysSetService are injected through setters and must all be set
 * before any check runs.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class ElementCheck {

	/**
	 * Source of element table records (level number, leaf flag, code) for the level, leaf and
	 * organisation checks.
	 */
	private MetaDataFactoryForDIC metaData;
	/**
	 * Loads rule items: match type, single base value and base-value set.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;
	/**
	 * Dictionary used by isMulti and getLastLevel to fetch element records, physical tables and
	 * column definitions.
	 */
	private IDictionary dicservice;
	/**
	 * Supplies the acctdate system setting read by getSpecialMonth.
	 */
	private ISystemSetService sysSetService;

	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}

	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	/**
	 * 要素值是否在列表中
	 * 
	 * @param voucherValue
	 *            凭证上要素的值
	 * @param scopeItemID
	 * @return
	 */
	public boolean isInThese(int voucherValue, int scopeItemID) {
		RuScopeItemDTO item = null;

		// An unknown item id or an empty base-value set yields false instead of an exception.
		item = scopeRuleCfgDAO.findRuScopeItemById(scopeItemID);

		if (item == null) {
			return false;
		}
		Collection valueDTOs = item.getBasevalueset();

		if (valueDTOs == null || valueDTOs.size() == 0) {
			return false;
		}

		// Linear scan that returns on the first equal base value, so duplicates do no harm; base
		// values {101, 205} with voucher value 205 give true, and 300 gives false.
		ArrayList list = new ArrayList(valueDTOs);
		RuBaseValueDTO element;
		int loopJ = list.size();
		int i = 0;
		for (; i < loopJ; i++) {
			element = (RuBaseValueDTO) list.get(i);
			if (element.getBasevalue() == voucherValue) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 要素值是否在列表中
	 * 
	 * @param fact
	 *            凭证数据上下文
	 * @param elementCode
	 * @param scopeItemID
	 * @return
	 * @throws AppException 
	 */
	public boolean isInThese(HashMapDataContext fact, String elementCode,
			int scopeItemID) throws AppException {
		// A missing context value stays 0 and is compared as 0; a value that is not an integer
		// makes parseInt throw NumberFormatException.
		int voucherValue = 0;

		int index = elementCode.indexOf(",");
		// The test is index > 0, so a leading comma is not treated as multi-element; for
		// "agency,dept" the first code "agency" supplies the starting value and isMulti receives
		// the whole code string.
		if (index > 0) {
			// 多要素判断
			String firstCode = elementCode.substring(0, index);
			Object value = fact.getDynaProperty(firstCode);
			if (value != null) {
				voucherValue = Integer.parseInt(value.toString());
			}
			return isMulti(voucherValue, scopeItemID, elementCode);
		} else {
			Object value = fact.getDynaProperty(elementCode);
			if (value != null) {
				voucherValue = Integer.parseInt(value.toString());
			}
			return isInThese(voucherValue, scopeItemID);
		}
	}

	/**
	 * 判断要素值是否末级如果是，则返回True 如果不是，则返回False
	 * 
	 * @param elementCode
	 * @param voucherValue
	 *            凭证上要素的值
	 * @return
	 * @throws AppException 
	 */
	public boolean isLeaf(String elementCode, int voucherValue)
			throws AppException {
		CommonElementDTO dto = null;
		// The element code is upper-cased before the record lookup, so callers may pass either
		// case.
		dto = metaData.getElementTableRecord(elementCode
				.toUpperCase(), voucherValue);
		return dto.isLeaf();
	}

	/**
	 * 判断要素值是否大于基础值如果是，则返回True 如果不是，则返回False
	 * 
	 * @param voucherValue
	 *            凭证上要素的值
	 * @param BaseValue
	 *            基础值
	 * @return
	 * @throws AppException 
	 */
	public boolean isLevelMoreThan(String elementCode, int voucherValue,
			String BaseValue) throws AppException {
		CommonElementDTO dto = null;
		dto = metaData.getElementTableRecord(elementCode
				.toUpperCase(), voucherValue);
		// A BaseValue that is not numeric throws NumberFormatException; a record at level 3
		// against "2" gives true.
		if (dto.levelNo() > Integer.parseInt(BaseValue)) {// 从配置中取出来的基础值默认都是字符串格式
			return true;
		}
		return false;
	}

	/**
	 * 判断要素值是否等于基础值如果是，则返回True 如果不是，则返回False
	 * 
	 * @param voucherValue
	 *            凭证上要素的值
	 * @param BaseValue
	 *            基础值
	 * @return
	 * @throws AppException 
	 */
	public boolean isLevelEquals(String elementCode, int voucherValue,
			String BaseValue) throws AppException {
		CommonElementDTO dto = null;
		dto = metaData.getElementTableRecord(elementCode
				.toUpperCase(), voucherValue);
		if (dto.levelNo() == Integer.parseInt(BaseValue)) {// 从配置中取出来的基础值默认都是字符串格式
			return true;
		}
		return false;
	}

	/**
	 * 判断要素值是否小于基础值如果是，则返回True 如果不是，则返回False
	 * 
	 * @param voucherValue
	 *            凭证上要素的值
	 * @param BaseValue
	 *            基础值
	 * @return
	 * @throws AppException 
	 */
	public boolean isLevelLessThan(String elementCode, int voucherValue,
			String BaseValue) throws AppException {
		CommonElementDTO dto = null;

		dto = metaData.getElementTableRecord(elementCode
				.toUpperCase(), voucherValue);
		// Same lookup as isLevelMoreThan but with a strict less-than, so level 2 against "2" gives
		// false.
		if (dto.levelNo() < Integer.parseInt(BaseValue)) {// 从配置中取出来的基础值默认都是字符串格式
			return true;
		}
		return false;
	}

	/**
	 * 通过基础值得到会计日期的当前月或下一个月
	 * 
	 * @param BaseValue
	 *            基础值
	 * @return
	 * @throws AppException 
	 */
	public String getSpecialMonth(String BaseValue) throws AppException {

		// The accounting date setting is normalised to yyyy-MM-dd, and parse with a ParsePosition
		// returns null on unparseable text instead of throwing ParseException.
		String date = sysSetService.findSystemSetByCode("acctdate")
				.getParamdata();
		date = DateUtil.getInstance().parseDate2Separator(date);

		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date now = sim.parse(date, new ParsePosition(0));
		// Date.getMonth is zero-based; for a December date (index 11) current is "12" and next is
		// (11+1)%12+1 = "1", and for June (index 5) the results are "6" and "7".
		String currentmonth = String.valueOf(now.getMonth() + 1);
		String nextmonth = String.valueOf((now.getMonth() + 1) % 12 + 1);

		// 判断当前月or下个月
		if (BaseValue.equals("1")) {// 1为当前月份
			return currentmonth;
		} else {// 其他的都为下一个月
			return nextmonth;
		}
	}

	/**
	 * 判断多要素
	 * 
	 * @param voucherValue
	 *            凭证上首个要素的值
	 * @param scopeItemID
	 * @param sElementCode
	 *            该规则定义项目定义的多个要素编码
	 * @return 布尔量
	 * @throws AppException 
	 */
	public boolean isMulti(int voucherValue, int scopeItemID,
			String sElementCode) throws AppException {
		boolean rt = false;

		String[] elements = sElementCode.split(",");

		// Holds the first element's value, then at each later level the id read from the previous
		// level's record data map.
		int iTempItemId = voucherValue;

		RuScopeItemDTO item = null;

		item = scopeRuleCfgDAO.findRuScopeItemById(scopeItemID);

		if (item == null) {
			return false;
		}

		int matchType = item.getMatchtypeid();

		// Match type 5 returns true before any base values are read.
		if (matchType == 5) { // 表示针对多要素组合无任何限制
			return true;
		}

		Collection valueDTOs = item.getBasevalueset();
		// Match type 3 compares the last element's resolved id with the base-value set, so an
		// empty set can never match.
		boolean isMultiChoise = item.getMatchtypeid() == 3;

		if (isMultiChoise && CollectionUtils.isEmpty(valueDTOs)) {
			return false;
		}

		Map hmSuper = null;
		// For "agency,dept,proj", level 0 fetches agency by the voucher value and its data map
		// supplies the dept id, level 1 fetches dept and its map supplies the proj id, and the
		// last level tests that proj id against the base values.
		for (int i = 0; i < elements.length; i++) {
			String sElementCodeTemp = elements[i];
			// At the last level only match type 3 can return true; any other type falls through to
			// false.
			if (i == (elements.length - 1)) { // 如果到达最后一级
				if (isMultiChoise) {
					iTempItemId = Integer.parseInt(hmSuper.get(
							sElementCodeTemp.toLowerCase()).toString());
					ArrayList list = new ArrayList(valueDTOs);
					RuBaseValueDTO element;
					int loopJ = list.size();
					int j = 0;
					for (; j < loopJ; j++) {
						element = (RuBaseValueDTO) list.get(j);
						if (element.getBasevalue() == iTempItemId) {
							return true;
						}
					}
					return false;
				}

				System.out.println();
				return false;
			}

			if (i > 0) {
				iTempItemId = Integer.parseInt(hmSuper.get(
						sElementCodeTemp.toLowerCase()).toString());
			}
			CommonElementDTO fl = dicservice
					.findElementInfo(sElementCodeTemp, iTempItemId);
			// A missing dictionary record at any level ends the check with false.
			if (fl == null) {
				return false;
			}

			hmSuper = fl.getDataMap();
		}

		return rt;
	}

	public String getLastLevel(HashMapDataContext fact, String elementCode, int scopeItemId) throws AppException {
		return getLastLevel(fact, elementCode);
	}

	/**
	 * 得到E2E的末级
	 * 
	 * @param fact
	 *            凭证数据上下文
	 * @param elementCode
	 * @return 末级字段值
	 * @throws AppException 
	 */
	public String getLastLevel(HashMapDataContext fact, String elementCode)
			throws AppException {
		// The first code's context value seeds the walk, or "0" when absent; with a single code
		// the loop is skipped and that value is returned unchanged.
		String[] elements = elementCode.split(",");
		String sElementCode = elements[0];
		String sItemid = "0";

		Object value = fact.getDynaProperty(sElementCode);
		if (value != null) {
			sItemid = value.toString();
		}
		Map hmSuper = null;

		// For "a,b,c" with a=7: record (a,7) gives map["b"]=12, the next code becomes the source
		// element of column b in a's physical table, and that element's record for 12 gives
		// map["c"], which is returned.
		for (int i = 1; i < elements.length; i++) {
			int itemId = Integer.parseInt(sItemid);
			CommonElementDTO fl = dicservice
					.findElementInfo(sElementCode, itemId);
			if (fl == null) {
				// A missing record returns the id reached so far, not "0".
				return sItemid;
			}

			hmSuper = fl.getDataMap();
			Object objValue = hmSuper.get(elements[i].toLowerCase());
			if (objValue == null) {
				// A missing key returns "0", which isOrganEquals reads as having no unit.
				return "0";
			}
			sItemid = objValue.toString();
			// The source element is resolved only between steps, because the last value needs no
			// further lookup.
			if (i < (elements.length - 1)) {// 最后一个不关心
				String tablecode = dicservice.findPhysicalTable(sElementCode);
				ColumnDTO column = dicservice.findColumnByColumnCode(tablecode,
						elements[i]);
				sElementCode = column.getSourceelement();
			}

		}

		return sItemid;
	}

	/**
	 * 判断核算主体与当前单位的关系
	 * 
	 * @param fact
	 * @param elementCode
	 * @param scopeItemId
	 * @return
	 * @throws AppException 
	 */
	public String isOrganEquals(HashMapDataContext fact, String elementCode,
			int scopeItemId) throws AppException {
		int voucherValue = Integer.parseInt(getLastLevel(fact, elementCode));

		if (voucherValue == 0) {// 如果凭证中没有单位字段
			return "false";
		}

		RuScopeItemDTO item = scopeRuleCfgDAO.findRuScopeItemById(scopeItemId);
		// The result is returned as the string "true" or "false".
		boolean result = isOrganEquals(voucherValue, item.getBasevalue(), fact);
		return result+"";
	}

	private boolean isOrganEquals(int voucherValue, String baseValue,
			HashMapDataContext fact) throws AppException {
		int orgid = 0;
		String organType = null;

		Map context = fact.getContext();
		// An organ id placed in the context under rule_user_organid takes precedence over the
		// logged-in user's organisation.
		Object ruleUserOrganId = context.get("rule_user_organid");
		if (ruleUserOrganId != null) {
			orgid = Integer.parseInt(ruleUserOrganId.toString());
			organType = (String) context.get("rule_user_organtype");
		} else {
			UserDTO user = SecureUtil.getCurrentUser();

			Integer organid = user.getOrganid();
			orgid = organid.intValue();
			organType = user.getOrgantype();
		}

		if (organType == null || orgid == 0) {
			return true;// 没有登录单位信息时不做限制
		}

		// Both the user's and the voucher's units are looked up in the element table named by
		// organType.
		CommonElementDTO userAgency = metaData
				.getElementTableRecord(organType, orgid);

		CommonElementDTO voucherAgency = metaData
				.getElementTableRecord(organType, voucherValue);

		if (voucherAgency == null) {
			return false;
		}
		// Hierarchy is tested by code prefix: with user "001" and voucher "001002", base "2" gives
		// true and "3" false; equal codes satisfy all of "1", "2" and "3", and any other base
		// value gives false.
		String userAgencyCode = userAgency.getCode().toString();
		String voucherCode = voucherAgency.getCode().toString();

		if (baseValue.equals("1")) {// 本级
			return userAgencyCode.equals(voucherCode);
		} else if (baseValue.equals("2")) {// 下级单位
			// voucherCode.indexOf(userAgencyCode)==0 为凭证码是代码的下级单位
			if (voucherCode.indexOf(userAgencyCode) == 0) {
				return true;
			} else {
				return false;
			}
		} else if (baseValue.equals("3")) {// 上级单位
			// userAgencyCode.indexOf(voucherCode)==0 为代码是登录单位的上级单位
			if (userAgencyCode.indexOf(voucherCode) == 0) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public boolean indexOf(HashMapDataContext fact, String elementCode,
			int scopeItemId) throws AppException {
		String voucherValue = getLastLevel(fact, elementCode);

		RuScopeItemDTO ruScopeItemDTO = scopeRuleCfgDAO
				.findRuScopeItemById(scopeItemId);
		String sBasevalue = ruScopeItemDTO.getBasevalue();
		// Match type 41 needs a prefix, 42 any occurrence and 43 a suffix; for value "123045" and
		// base "123", 41 and 42 give true and 43 false, and any other type gives false.
		int index = voucherValue.indexOf(sBasevalue);
		if (index >= 0) {
			if (ruScopeItemDTO.getMatchtypeid() == 41) {
				if (index == 0) {
					return true;
				}
			} else if (ruScopeItemDTO.getMatchtypeid() == 43) {
				if (voucherValue.endsWith(sBasevalue)) {
					return true;
				}
			} else if (ruScopeItemDTO.getMatchtypeid() == 42) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断两个要素的末级值是否相等如果是，则返回True 如果不是，则返回False
	 * 
	 * @param fact
	 *            凭证数据上下文
	 * @param elementCode
	 * @param scopeItemId
	 *            基础值为另一个要素编码的规则项
	 * @return
	 * @throws AppException 
	 */
	public boolean isElementEquals(HashMapDataContext fact, String elementCode,
			int scopeItemId) throws AppException {

		RuScopeItemDTO item = scopeRuleCfgDAO.findRuScopeItemById(scopeItemId);
		
		// Both chains resolve through getLastLevel, and the item's base value is itself an
		// element-code chain; values are compared as ints, so "007" equals "7".
		int voucherValueFirst=Integer.parseInt(getLastLevel(fact, elementCode));
		int voucherValuesecond=Integer.parseInt(getLastLevel(fact, item.getBasevalue()));
		
		if(voucherValueFirst == voucherValuesecond){
			return true;
		}
		return false;
	}

	public boolean isBetweenN(HashMapDataContext fact, String elementCode,
			int scopeItemId) throws AppException {

		RuScopeItemDTO item = scopeRuleCfgDAO.findRuScopeItemById(scopeItemId);
		// The base value "start*end" is split on a literal asterisk and the range is inclusive;
		// "10*20" accepts 10, 15 and 20, and BigDecimal.compareTo treats "15.0" as equal to "15".
		String[] baseValues = item.getBasevalue().split("\\*");
		BigDecimal voucherValue = new BigDecimal(getLastLevel(fact, elementCode));
		BigDecimal start = new BigDecimal(baseValues[0]);
		BigDecimal end = new BigDecimal(baseValues[1]);
		if (voucherValue.compareTo(start) >= 0
				&& voucherValue.compareTo(end) <= 0) {
			return true;
		}
		return false;
	}
	
	public boolean isBetweenS(HashMapDataContext fact, String elementCode,int scopeItemId) throws AppException {
		RuScopeItemDTO item = scopeRuleCfgDAO.findRuScopeItemById(scopeItemId);
		String[] baseValues = item.getBasevalue().split("\\*");
		String voucherValue = getLastLevel(fact, elementCode);
		String start = baseValues[0];
		String end = baseValues[1];
		// The comparison is lexicographic: with "10*20", "100" is accepted and "9" is rejected,
		// which is the reverse of the numeric result in isBetweenN.
		if (voucherValue.compareTo(start) >= 0&& voucherValue.compareTo(end) <= 0) {
			return true;
		}
		return false;
	}

	public IDictionary getDicservice() {
		return dicservice;
	}

	public void setDicservice(IDictionary dicservice) {
		this.dicservice = dicservice;
	}
}
