/*
 * Builds dictionary-data XML files and returns them as a list of maps, each holding a "filename"
 * and a "filecontent" string. sendData drives the flow, and each make* method follows the same
 * steps. returnXmlDataSql builds a SELECT whose columns are aliased to their standard codes from
 * t_diccolumn. convertStatusValue swaps status ids for status codes. returnCodeformat reads the
 * element's code format, and returnPubSystemSetByCode reads header values from t_pubsystemset.
 * XmlProcesser_client turns these into a DataDTO. The Spring context, the DAO and the system set
 * service must all be injected before sendData runs.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dao.IDataPacking4DeptDAO;
import gov.calridor.fasp.dic.datapacking4dept.dto.DataDTO;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * ApplicationContextAware, so Spring hands over its context, which getDataSet later uses to fetch
 * the dataset bean by name.
 */
public class DataPacking4DeptBO_client implements ApplicationContextAware {
	Log log = LogFactory.getLog(DataPacking4DeptBO_client.class);

	/**
	 * Stays null until setApplicationContext runs, so getDataSet, and through it sendData, needs
	 * the bean to be fully initialised first.
	 */
	private ApplicationContext applicationContext = null;

	/**
	 * Overwritten on every getPathConfig call, so it only holds the config built most recently.
	 */
	private DataPackPathConfig pathConfig;

	private IDataPacking4DeptDAO dataPacking4DeptDAO;

	private ElementCodeBO elementCodeBO;

	private ISystemSetService systemSetService;

	private final static String Agency_byname = "AGENCY_TYPE_BDGAGENCY";

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	/**
	 * Looks the bean up by name on each call; the cast assumes the bean registered under that name
	 * is a ListDataSet.
	 */
	private ListDataSet getDataSet() {
		return (ListDataSet) applicationContext
				.getBean("fasp.dic.dataset.listDataSet");
	}

	/**
	 * Builds a fresh config from the dataset on each call, so each XmlProcesser_client that
	 * sendData creates gets its own instance.
	 */
	private DataPackPathConfig getPathConfig(ListDataSet dataset)
			throws AppException {
		pathConfig = DataPackPathConfig.newInstance(dataset);
		return pathConfig;
	}

	/**
	 * Output order is fixed: the combined multi-object file, then ExpFunc, then Agency, then, only
	 * when iSign is 1, one DepPro file per top-level agency. Any other iSign value returns exactly
	 * three entries.
	 */
	public List sendData(int iSign) throws AppException {

		List list = new ArrayList();

		ListDataSet dataset = getDataSet();

		// A new processor is created for each file rather than reused across files.
		XmlProcesser_client xmlSeven = new XmlProcesser_client(getPathConfig(dataset));
		DataDTO dto = makeXmlSevenObject(xmlSeven);
		Map mapFundType = new HashMap();
		// Both DTO fields are turned into plain strings with toString, so the DTO must have filled
		// in its name and content.
		mapFundType.put("filename", dto.getXmlName().toString());
		mapFundType.put("filecontent", dto.getXmlStr().toString());

		list.add(mapFundType);

		XmlProcesser_client xmlExpFunc = new XmlProcesser_client(getPathConfig(dataset));
		dto = makeXmlExpFunc(xmlExpFunc);
		Map mapFunc = new HashMap();
		mapFunc.put("filename", dto.getXmlName().toString());
		mapFunc.put("filecontent", dto.getXmlStr().toString());
		list.add(mapFunc);

		XmlProcesser_client xmlPubAgency = new XmlProcesser_client(getPathConfig(dataset));
		dto = makeXmlPubAgency(xmlPubAgency);
		Map mapAgency = new HashMap();
		mapAgency.put("filename", dto.getXmlName().toString());
		mapAgency.put("filecontent", dto.getXmlStr().toString());
		list.add(mapAgency);

		if (iSign == 1) {
			//将项目表里的bdgAgency更新进agencycode
			String sqlUpdate = "UPDATE t_pubprogram T SET T.AGENCYCODE = (SELECT T1.Code FROM T_PUBAGENCY T1 WHERE T1.ITEMID = T.BDGAGENCY) WHERE T.BDGAGENCY IS NOT NULL ";
			// Runs before the per-agency loop so that the AGENCYCODE prefix filter below sees
			// codes copied from T_PUBAGENCY. Rows with a null BDGAGENCY keep their old AGENCYCODE.
			// A BDGAGENCY with no matching ITEMID makes the subquery return no row, which sets
			// AGENCYCODE to NULL.
			dataPacking4DeptDAO.execute(sqlUpdate);
			//查找所有顶级单位
			String sql = "SELECT t.code FROM t_pubagency t WHERE t.levelno = 1";
			// Each element is cast to String below, so findAllDep must return the code values
			// themselves rather than row maps.
			List listDept = dataPacking4DeptDAO.findAllDep(sql);
			Iterator t = listDept.iterator();
			while (t.hasNext()) {
				String sCode = (String) t.next();
				// Every department file also carries programs whose code starts with 999 or equals
				// 9999999999999. For example, with sCode 101 the clause keeps a program whose
				// AGENCYCODE is 101002. The text is appended to SQL that has no WHERE or ORDER BY
				// of its own.
				String sSqlWhere = " WHERE t.code LIKE '999%' OR t.code = '9999999999999' OR t.AGENCYCODE LIKE '"
						+ sCode + "%'";
				XmlProcesser_client xmlProGram = new XmlProcesser_client(getPathConfig(dataset));
				dto = makeXmlProGram(xmlProGram, sSqlWhere);
				Map mapDep = new HashMap();
				// Prefixes the agency code and a hyphen, for example 101-<name>, so that files
				// from the same generator get distinct names per agency.
				String sTemp = sCode + "-" + dto.getXmlName().toString();
				dto.setXmlName(new StringBuffer(sTemp));
				mapDep.put("filename", dto.getXmlName().toString());
				mapDep.put("filecontent", dto.getXmlStr().toString());
				list.add(mapDep);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 取得代码的 elementcode
	 * 
	 * @return
	 */
	private String returnElementcode(String tableName) {
		// 代码的元素编码
		String sqlelementcode = "SELECT t.elementcode FROM  " + tableName
				+ " t";
		// Selects elementcode from every row of the table but reads only the first row. It returns
		// null when the table is empty or that value is null, and returnCodeformat then maps null
		// to an empty string.
		List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(
				sqlelementcode, null);
		if (ementcodeList.size() == 0) {
			return null;
		}
		Iterator ir = ementcodeList.iterator();
		String elementcode = "";
		// Only row 0 is used, which relies on all rows in the table sharing one element code.
		Map rowData = (Map) ementcodeList.get(0);
		Iterator irset = rowData.entrySet().iterator();
		// The row holds a single column, so this loop runs once and the value it holds is the
		// result.
		while (irset.hasNext()) {
			Map.Entry entry = (Map.Entry) irset.next();
			Object valueObj = entry.getValue();
			if (valueObj == null) {
				return null;
			} else {
				elementcode = valueObj.toString();
			}
		}

		return elementcode;
	}

	/**
	 * 取得元素代码的codeformat
	 * 
	 * @param elementcode
	 * @return
	 */
	private String returnCodeformat(String elementcode) {
		// Null comes from returnElementcode on an empty table or a null code; it short-circuits to
		// an empty format without querying.
		if (elementcode == null) {
			return "";
		}
		String sqlcodeformat = "SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '"
				+ elementcode + "'";
		List codeformatList = dataPacking4DeptDAO.findXmlNeedData(
				sqlcodeformat, null);
		String codeformat = "";
		// No t_dicelement row for the code yields an empty format instead of failing.
		if (codeformatList.size() == 0) {
			return codeformat;
		}
		Map rowDatacodeformat = (Map) codeformatList.get(0);
		Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
		while (irsetcodeformat.hasNext()) {
			Map.Entry entrycodeformat = (Map.Entry) irsetcodeformat.next();
			Object valueObj = entrycodeformat.getValue();
			if (valueObj == null) {
				codeformat = "";
			} else {
				codeformat = valueObj.toString();
			}
		}
		return codeformat;
	}

	/**
	 * 资金性质
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlPubFundType() throws AppException {

		// The order of this list sets the order of the select list built by returnXmlDataSql. The
		// IN filter in the metadata queries does not depend on it.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBFUNDTYPE", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);

		// Rewrites the status values in the same row maps and returns that same list.
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBFUNDTYPE");
		String codeformat = returnCodeformat(elementcode);

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBFUNDTYPE",
				columns);

		// Describes one object for the combined file. The null data year at 207 leaves it without
		// a year, unlike ExpEco, BgtSource, INDSrcType and PayKind.
		XmlObject xmlPubFundTypeObject = new XmlObject();

		xmlPubFundTypeObject.setObjectName("FundType");

		xmlPubFundTypeObject.setObjectDescription("资金性质");

		xmlPubFundTypeObject.setDataYear(null);

		xmlPubFundTypeObject.setCodeformat(codeformat);

		xmlPubFundTypeObject.setAttributeNameList(attributeNameList);

		xmlPubFundTypeObject.setXmlList(xmlList);

		return xmlPubFundTypeObject;

	}

	/**
	 * 结算方式，跟随资金性质文件中；
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlSetMode() throws AppException {

		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_DICENUMITEM", columns);
		// Appending a WHERE directly works because returnXmlDataSql adds neither WHERE nor ORDER
		// BY for T_DICENUMITEM. That table holds many elements, so the filter picks out the
		// SETTLEMODE items.
		sql = sql
				+ " WHERE t.Elementcode= 'SETTLEMODE' order by t.code";
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);

		xmlList = convertStatusValue(xmlList);// 转换状态值

		// The element code is passed as a literal, because returnElementcode would just read
		// whichever element code sits in the first row of the shared T_DICENUMITEM table.
		String codeformat = returnCodeformat("SETTLEMODE");

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_DICENUMITEM",
				columns);

		XmlObject xmlSetModeObject = new XmlObject();

		xmlSetModeObject.setObjectName("SetMode");

		xmlSetModeObject.setObjectDescription("结算方式");

		xmlSetModeObject.setDataYear(null);

		xmlSetModeObject.setCodeformat(codeformat);

		xmlSetModeObject.setAttributeNameList(attributeNameList);

		xmlSetModeObject.setXmlList(xmlList);

		return xmlSetModeObject;

	}

	/**
	 * 预算单位
	 * 
	 * @return
	 * @throws AppException
	 */
	private DataDTO makeXmlPubAgency(XmlProcesser_client xml)
			throws AppException {

		// For T_PUBAGENCY, returnXmlDataSql appends a type filter taken from the Agency_Type
		// system setting and then orders by code.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("ISBNCODE");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("ISVIRTUAL");
		columns.add("SECRETDEGREE");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBAGENCY", columns);

		/** 代码的元素编码 */
		String sqlelementcode = "SELECT t.elementcode FROM  T_PUBAGENCY t";
		// This lookup mirrors returnElementcode without its checks. An empty T_PUBAGENCY makes
		// get(0) throw IndexOutOfBoundsException, and a null elementcode fails on toString.
		List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(
				sqlelementcode, null);
		Iterator ir = ementcodeList.iterator();
		String elementcode = "";
		Map rowData = (Map) ementcodeList.get(0);
		Iterator irset = rowData.entrySet().iterator();
		while (irset.hasNext()) {
			Map.Entry entry = (Map.Entry) irset.next();
			Object valueObj = entry.getValue();
			elementcode = valueObj.toString();

		}

		/** 取得元素代码的codeformat */
		String sqlcodeformat = "SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '"
				+ elementcode + "'";
		List codeformatList = dataPacking4DeptDAO.findXmlNeedData(
				sqlcodeformat, null);
		String codeformat = "";
		// Without a size check, a missing t_dicelement row makes get(0) throw
		// IndexOutOfBoundsException. A null codeformat value still maps to an empty string.
		Map rowDatacodeformat = (Map) codeformatList.get(0);
		Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
		while (irsetcodeformat.hasNext()) {
			Map.Entry entrycodeformat = (Map.Entry) irsetcodeformat.next();
			Object valueObj = entrycodeformat.getValue();
			if (valueObj == null) {
				codeformat = "";
			} else {
				codeformat = valueObj.toString();
			}
		}

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBAGENCY",
				columns);

		// Each setting is a separate query. A missing paramcode row fails inside
		// returnPubSystemSetByCode.
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");// 数据源编码
		String xch_syncdicsystemcode = // 源系统编码和目标系统编码
		returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");

		// Argument order is source/target system code, an empty string, type code, object name,
		// description, code format, data year, division code, data rows, then attribute metadata
		// rows.
		return xml.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode,
				"Agency", "预算单位", // object name and object description
				codeformat,// codeformat，元素代码的格式
				dataYear,// data year
				admDivCodePubSys,// admission division code
				xmlList, // xml list data.
				attributeNameList); // attribute需要取内容的列名
	}

	/**
	 * 预算类型
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlBudgetKind() throws AppException {

		// Same pattern as makeXmlSetMode, but it filters T_DICENUMITEM on ADJTYPE and writes the
		// object as BgtAdjType.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_DICENUMITEM", columns);
		sql = sql
				+ " WHERE t.Elementcode= 'ADJTYPE' order by t.code";
		// Prints the SQL and each converted row to standard output on every call.
		System.out.println("Debug: sql = " + sql);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		System.out.println("Debug: xmlList.size() = " + xmlList.size());
		for (int i = 0; i < xmlList.size(); i++) {
			System.out.println("Debug: xmlList.get(" + i + ") = " + xmlList.get(i));
		}
		// As with SETTLEMODE, the element code is a literal rather than read from the shared
		// enumeration table.
		String codeformat = returnCodeformat("ADJTYPE");

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_DICENUMITEM",
				columns);

		XmlObject xmlBudgetKindObject = new XmlObject();

		xmlBudgetKindObject.setObjectName("BgtAdjType");

		xmlBudgetKindObject.setObjectDescription("预算类型");

		xmlBudgetKindObject.setDataYear(null);

		xmlBudgetKindObject.setCodeformat(codeformat);

		xmlBudgetKindObject.setAttributeNameList(attributeNameList);

		xmlBudgetKindObject.setXmlList(xmlList);

		return xmlBudgetKindObject;

	}

	/**
	 * 收支管理
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlIncomeExpMangage() throws AppException {

		// Code format comes from the element code stored in T_PUBINCOMEEXPMANAGE, and the object
		// carries no data year.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBINCOMEEXPMANAGE", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBINCOMEEXPMANAGE");
		String codeformat = returnCodeformat(elementcode);

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData(
				"T_PUBINCOMEEXPMANAGE", columns);

		XmlObject xmlIncomeExpMangageObject = new XmlObject();

		xmlIncomeExpMangageObject.setObjectName("INCOMEEXPMANAGE");

		xmlIncomeExpMangageObject.setObjectDescription("收支管理");

		xmlIncomeExpMangageObject.setDataYear(null);

		xmlIncomeExpMangageObject.setCodeformat(codeformat);

		xmlIncomeExpMangageObject.setAttributeNameList(attributeNameList);

		xmlIncomeExpMangageObject.setXmlList(xmlList);

		return xmlIncomeExpMangageObject;

	}

	/**
	 * 支付方式
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlPayType() throws AppException {

		// TYPE is exported as an extra attribute alongside the usual code, name, level, leaf and
		// status columns.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("TYPE");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBPAYTYPE", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBPAYTYPE");
		String codeformat = returnCodeformat(elementcode);

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBPAYTYPE",
				columns);

		XmlObject xmlPayTypeObject = new XmlObject();

		xmlPayTypeObject.setObjectName("PayType");

		xmlPayTypeObject.setObjectDescription("支付方式");

		xmlPayTypeObject.setDataYear(null);

		xmlPayTypeObject.setCodeformat(codeformat);

		xmlPayTypeObject.setAttributeNameList(attributeNameList);

		xmlPayTypeObject.setXmlList(xmlList);

		return xmlPayTypeObject;

	}

	/**
	 * 支出功能分类
	 * 
	 * @return
	 * @throws AppException
	 */
	private DataDTO makeXmlExpFunc(XmlProcesser_client xml)
			throws AppException {

		// 添加元素代码
		List columns = new ArrayList();
		// Unlike the objects bundled into the combined file, this one is written to its own file
		// through saveToDepartXmlFile.
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");

		String sql = returnXmlDataSql("T_PUBFUNC", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBFUNC");
		String codeformat = returnCodeformat(elementcode);
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");// 数据源编码

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBFUNC",
				columns);

		String xch_syncdicsystemcode = // 源系统编码和目标系统编码
		returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");

		// The object name ExpFunc and its description become the header of the standalone file;
		// the division code comes from xch_centercode.
		return xml.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode,
				"ExpFunc", "支出功能分类", // object name and object description
				codeformat,// codeformat，元素代码的格式
				dataYear,// data year
				admDivCodePubSys,// admission division code
				xmlList, // xml list data.
				attributeNameList); // attribute需要取内容的列名

	}

	/**
	 * 预算项目
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlProGram() throws AppException {

		// Exports every program with no agency filter, for the combined file. Because
		// returnXmlDataSql adds no ORDER BY for T_PUBPROGRAM, rows come back in whatever order the
		// database returns them.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("SECRETDEGREE");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		// 参数表代码、代码列名、列的汉语文件说明
		String sql = returnXmlDataSql("T_PUBPROGRAM", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBPROGRAM");
		String codeformat = returnCodeformat(elementcode);

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBPROGRAM",
				columns);

		XmlObject xmlProGramObject = new XmlObject();

		xmlProGramObject.setObjectName("DepPro");

		xmlProGramObject.setObjectDescription("预算项目");

		xmlProGramObject.setDataYear(null);

		xmlProGramObject.setCodeformat(codeformat);

		xmlProGramObject.setAttributeNameList(attributeNameList);

		xmlProGramObject.setXmlList(xmlList);

		return xmlProGramObject;

	}

	/**
	 * 支出经济分类
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlExpEconormic() throws AppException {

		// The list order differs from the other objects, but the metadata query orders by
		// columncode either way. Only the data select list follows this order.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("ISBNCODE");
		columns.add("ISLEAF");
		columns.add("LEVELNO");
		columns.add("NAME");
		columns.add("STATUS");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBEXPECONORMIC", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBEXPECONORMIC");
		String codeformat = returnCodeformat(elementcode);
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData(
				"T_PUBEXPECONORMIC", columns);

		XmlObject xmlExpEconormicObject = new XmlObject();

		xmlExpEconormicObject.setObjectName("ExpEco");

		xmlExpEconormicObject.setObjectDescription("支出经济分类");

		// Sets the acctyear setting as the data year, unlike FundType, SetMode, INCOMEEXPMANAGE,
		// PayType and DepPro, which leave it null.
		xmlExpEconormicObject.setDataYear(dataYear);

		xmlExpEconormicObject.setCodeformat(codeformat);

		xmlExpEconormicObject.setAttributeNameList(attributeNameList);

		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;

	}

	/**
	 * 预算来源
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlBgtSource() throws AppException {

		// returnXmlDataSql has an empty branch for T_PUBINDSOURCE, so this table only gets the
		// default ORDER BY on code.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBINDSOURCE", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBINDSOURCE");
		String codeformat = returnCodeformat(elementcode);
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBINDSOURCE",
				columns);

		XmlObject xmlExpEconormicObject = new XmlObject();

		xmlExpEconormicObject.setObjectName("BgtSource");

		xmlExpEconormicObject.setObjectDescription("预算来源");

		xmlExpEconormicObject.setDataYear(dataYear);

		xmlExpEconormicObject.setCodeformat(codeformat);

		xmlExpEconormicObject.setAttributeNameList(attributeNameList);

		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;

	}
	/**
	 * 预算来源类型，字段代码表的字段元素
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlINDSrcType() throws AppException {

		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");
		columns.add("LEVELNO");
		columns.add("ISLEAF");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBINDSRCTYPE", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		// Code format comes from a literal element code, and t_dicelement must hold that exact
		// value for a non-empty format.
		String codeformat = returnCodeformat("INDSrcType");
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBINDSRCTYPE",
				columns);

		XmlObject xmlExpEconormicObject = new XmlObject();

		xmlExpEconormicObject.setObjectName("INDSrcType");

		xmlExpEconormicObject.setObjectDescription("预算来源类型");

		xmlExpEconormicObject.setDataYear(dataYear);

		xmlExpEconormicObject.setCodeformat(codeformat);

		xmlExpEconormicObject.setAttributeNameList(attributeNameList);

		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;

	}
	/**
	 * 支出类型，字段代码表的字段元素
	 * 
	 * @return
	 * @throws AppException
	 */
	private XmlObject makeXmlPayKind() throws AppException {

		// Same column set as PayType, including TYPE, but read from T_PUBPAYKIND and carrying the
		// data year.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("TYPE");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		String sql = returnXmlDataSql("T_PUBPAYKIND", columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBPAYKIND");
		String codeformat = returnCodeformat(elementcode);
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBPAYKIND",
				columns);

		XmlObject xmlExpEconormicObject = new XmlObject();

		xmlExpEconormicObject.setObjectName("PayKind");

		xmlExpEconormicObject.setObjectDescription("支出类型");

		xmlExpEconormicObject.setDataYear(dataYear);

		xmlExpEconormicObject.setCodeformat(codeformat);

		xmlExpEconormicObject.setAttributeNameList(attributeNameList);

		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;

	}
	/**
	 * 将多个对象代码写到一个Xml文件里
	 * 
	 * @return
	 * @throws AppException
	 */
	private DataDTO makeXmlSevenObject(XmlProcesser_client xmlSevenObject)
			throws AppException {

		// 支出经济分类
		XmlObject xmlExpEconormicObject = makeXmlExpEconormic();
		// 收支管理
		XmlObject xmlIncomeExpMangageObject = makeXmlIncomeExpMangage();
		// 支付方式
		XmlObject xmlPayTypeObject = makeXmlPayType();
		// 预算项目
		XmlObject xmlProGramObject = makeXmlProGram();

		// 公共字段内容
		XmlObject xmlPubFundTypeObject = makeXmlPubFundType();//资金性质

		// SetMode is built separately but placed in the same combined file as FundType.
		XmlObject xmlSetModeObject = makeXmlSetMode();//结算方式，跟随资金性质文件中

		// 预算
		XmlObject xmlBgtSourceObject = makeXmlBgtSource(); // 预算来源
		XmlObject XmlINDSrcTypeObject = makeXmlINDSrcType();//预算来源类型
		XmlObject XmlPayKindObject = makeXmlPayKind();//支出类型

		// Holds nine objects despite the name. The add order below, not the order they were built
		// in, is the order passed to the combined file.
		List sevenXmlList = new ArrayList();

		// INDSrcType goes first although it was built last; BgtSource and PayKind close the list.
		sevenXmlList.add(XmlINDSrcTypeObject);
		sevenXmlList.add(xmlExpEconormicObject);
		sevenXmlList.add(xmlIncomeExpMangageObject);
		sevenXmlList.add(xmlPayTypeObject);
		sevenXmlList.add(xmlProGramObject);
		sevenXmlList.add(xmlPubFundTypeObject);
		sevenXmlList.add(xmlSetModeObject);
		
		sevenXmlList.add(xmlBgtSourceObject);
		sevenXmlList.add(XmlPayKindObject);
		
		// Header values are read again here, independent of the years each object already carries.
		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");// 数据源编码
		String xch_syncdicsystemcode = // 源系统编码和目标系统编码
		returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");

		// Unlike saveToDepartXmlFile, this takes no object name or code format of its own; those
		// travel inside each XmlObject.
		return xmlSevenObject.saveSevenObjectToOneXmlFile(
				xch_syncdicsystemcode, "", xch_syncdictypecode,
				dataYear, // 数据年度
				admDivCodePubSys,// admission division code
				sevenXmlList); // xml list data.

	}

	/**
	 * 将数据库查询的状态代码转换为状态字代码
	 * 
	 * @param xmlList
	 * @return
	 */
	private List convertStatusValue(List xmlList) {
		// Loads the status enumeration once per call and reuses it for every row.
		List statusList = getAllStatusList();
		Iterator ir = xmlList.iterator();
		// Loops by size while advancing the iterator, so there is one next() call per row.
		for (int i = 0; i < xmlList.size(); i++) {
			Map rowData = (Map) ir.next();
			Iterator irset = rowData.entrySet().iterator();
			while (irset.hasNext()) {
				Map.Entry entry = (Map.Entry) irset.next();
				// Only an entry whose key is exactly "status" is converted. A STATUS column
				// aliased to its standard code comes back under that alias and is left unchanged.
				if (entry.getKey().toString().equals("status")) {
					Object valueObj = entry.getValue();
					if (valueObj != null) {
						String statusId = valueObj.toString().trim();
						String statusCode = getStatusCodeById(statusList,
								statusId);
						// Putting an existing key only replaces its value, which is not a
						// structural change, so the entry iteration can continue.
						rowData.put(entry.getKey(), statusCode);
					} else {
						// A null status becomes an empty string rather than staying null.
						rowData.put(entry.getKey(), "");
					}

				}
			}
		}
		return xmlList;
	}

	/**
	 * 查出所有的状态字列表，包括statusId、statusCode、statusName三项
	 * 
	 * @return
	 */
	private List getAllStatusList() {
		// getStatusCodeById reads the itemid and code keys from these rows.
		String sql = "SELECT t.itemid, t.code, t.name FROM t_dicenumitem t WHERE t.elementcode='STATUS'";
		return dataPacking4DeptDAO.findXmlNeedData(sql, null);
	}

	/**
	 * 由statusId得到statusCode
	 * 
	 * @param statusList
	 * @param statusId
	 * @return
	 */
	private String getStatusCodeById(List statusList, String statusId) {
		String statusCode = "";

		// Linear search that stops at the first matching itemid. No match leaves the code empty;
		// for example, an id absent from STATUS maps to "".
		for (int i = 0; i < statusList.size(); i++) {
			Map statusMap = (Map) statusList.get(i);
			// The cast requires itemid to come back as a String, and a null itemid would fail on
			// equals.
			String theStatusId = (String) statusMap.get("itemid");
			if (theStatusId.equals(statusId)) {
				statusCode = (String) statusMap.get("code");
				break;
			}
		}
		return statusCode;
	}

	/**
	 * 得到PubSystemSet中的编码代码值
	 * 
	 * @param code
	 * @return
	 */
	private String returnPubSystemSetByCode(String code) {

		// Reads the single paramdata column of the first matching row. No row makes get(0) throw
		// IndexOutOfBoundsException, and a null paramdata fails on toString.
		String sql = "SELECT ps.paramdata FROM t_pubsystemset ps WHERE ps.paramcode = '"
				+ code + "'";
		List pubSystemSetList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		String pubSystemSetParamdata = "";
		Map rowDataYear = (Map) pubSystemSetList.get(0);
		Iterator irsetcodeformat = rowDataYear.entrySet().iterator();

		while (irsetcodeformat.hasNext()) {
			Map.Entry pubSystemSet = (Map.Entry) irsetcodeformat.next();
			Object valueObj = pubSystemSet.getValue();
			pubSystemSetParamdata = valueObj.toString();
		}
		return pubSystemSetParamdata;

	}

	/**
	 * 产生将要导出到Xml文档的参数
	 * 
	 * @param tableName
	 *            参数表代码
	 * @param columns
	 *            代码列名 注意，名称标准，代码标准要用同一字典库
	 * @return
	 * 
	 * @throws AppException
	 */
	private String returnXmlDataSql(String tableName, List columns)
			throws AppException {
		// First pass: reads which of the requested columns have a standard code in t_diccolumn for
		// this table.
		StringBuffer sql = new StringBuffer(
				" SELECT T.STANDARDCODE, T.COLUMNCODE FROM t_diccolumn t ");

		sql.append(" WHERE t.tablecode = '" + tableName
				+ "' AND t.columncode in ('");

		// For example, CODE and NAME give IN ('CODE','NAME') ORDER BY t.columncode. The list must
		// be non-empty for the IN clause to be closed.
		Iterator colIt = columns.iterator();
		for (int i = 0; i < columns.size(); i++) {
			if (i == columns.size() - 1) {
				sql.append(colIt.next().toString() + "') ORDER BY t.columncode");
			} else {
				sql.append(colIt.next().toString() + "','");
			}

		}
		System.out.println(sql.toString());

		List xmlList = dataPacking4DeptDAO
				.findXmlNeedData(sql.toString(), null);

		// Second pass: builds the real data query, aliasing each column to its standard code where
		// the metadata has one.
		String needSql = "SELECT ";

		// Column i takes the STANDARDCODE of the metadata row with the same columncode, or none
		// when no such row exists.
		for (int i = 0; !xmlList.isEmpty() && i < columns.size(); i++) {

			Iterator ir = xmlList.iterator();
			Object valueObj = null;
			while (ir.hasNext()) {
				Map rowData = (Map) ir.next();
				// Reads the lowercase keys columncode and standardcode. If several metadata rows
				// match, the last one wins.
				if (columns.get(i).equals(rowData.get("columncode"))) {
					valueObj = rowData.get("standardcode");
				}
			}
			// Without a standard code the bare column is used, and SECRETDEGREE alone is aliased
			// IsSecret. For example, CODE with standard code A and NAME without one gives SELECT
			// t.CODE "A", t.NAME FROM tbl t  order by t.code.
			if (valueObj == null) {

				// Only the last column omits the trailing comma, so the select list ends
				// without a dangling separator.
				if (i == columns.size() - 1) {

					if (columns.get(i).equals("SECRETDEGREE")) {
						needSql += " t." + columns.get(i)
								+ " IsSecret";
					} else {
						needSql += " t." + columns.get(i);
					}
				} else {

					if (columns.get(i).equals("SECRETDEGREE")) {
						needSql += " t." + columns.get(i)
								+ " IsSecret" + ",";
					} else {
						needSql += " t." + columns.get(i) + ",";
					}

				}
			} else {
				// The alias is double-quoted, so the database keeps its case as the result key.
				if (i == columns.size() - 1) {

					needSql += "t." + columns.get(i) + " "
							+ "\"" + valueObj + "\"" + " ";
				} else {

					needSql += "t." + columns.get(i) + " "
							+ "\"" + valueObj + "\",";
				}
			}

		}

		// This only happens when the metadata query returned no rows, because otherwise every
		// column appends text.
		if (needSql.equals("SELECT ")) {
			needSql += " * ";
		}

		needSql += " FROM " + tableName + " t ";

		// The Agency_Type paramdata is pasted inside IN ( ), so it must hold a comma-separated
		// list of values valid for t.type.
		if (tableName.equals("T_PUBAGENCY")) {
			//通过编码获取序列字段Paramdata的值，在根据值获取T_PUB_SYSTEMSET中预算单位类型集设置好的值，
			SystemSetDTO systemSetDTO = systemSetService
					.findSystemSetByCode("Agency_Type");
			String Paramdata = systemSetDTO.getParamdata();

			needSql += " where t.type in ( " + Paramdata + " )";

		} 
		if(tableName.equals("T_PUBINDSOURCE"))
		{
		}
		// These two tables get no ORDER BY, so callers such as makeXmlSetMode and makeXmlProGram
		// can append their own WHERE and ORDER BY text.
		if(!tableName.equals("T_DICENUMITEM")&&!(tableName.equals("T_PUBPROGRAM")))
		{
			needSql += " order by t.code";
		}

		System.out.println(needSql);
		
		return needSql;

	}

	/**
	 * 添加属性
	 * 
	 * @param tableName
	 * @param columns
	 * @return
	 */
	private List returnXmlAttributeNameData(String tableName, List columns) {

		// Returns metadata rows with standardcode, columncode and name, which the processor uses
		// as attribute names for the XML.
		StringBuffer sql = new StringBuffer(
				" SELECT t.standardcode,t.columncode,t.name FROM t_diccolumn t ");
		// For agencies and programs SECRETDEGREE is reported as ISSECRET, which lines up with the
		// IsSecret alias used in the data query.
		if (tableName.equals("T_PUBAGENCY") || tableName.equals("T_PUBPROGRAM")) {
			sql = new StringBuffer(
					" SELECT T.STANDARDCODE, CASE WHEN T.COLUMNCODE = 'SECRETDEGREE' THEN 'ISSECRET' ELSE T.COLUMNCODE END COLUMNCODE , T.NAME");
			sql.append(" FROM T_DICCOLUMN T");

		}

		sql.append(" WHERE t.tablecode = '" + tableName
				+ "' AND t.columncode in ('");

		// Builds the same IN list as returnXmlDataSql, and the same non-empty requirement applies.
		Iterator colIt = columns.iterator();
		for (int i = 0; i < columns.size(); i++) {
			if (i == columns.size() - 1) {
				sql.append(colIt.next().toString() + "') ORDER BY t.columncode");
			} else {
				sql.append(colIt.next().toString() + "','");
			}

		}

		System.out.println(sql.toString());

		List xmlList = dataPacking4DeptDAO
				.findXmlNeedData(sql.toString(), null);

		return xmlList;
	}

	/**
	 * 各部门的项目
	 * 
	 * @return
	 * @throws AppException
	 */
	private DataDTO makeXmlProGram(XmlProcesser_client xmlProGram,
			String sSqlWhere) throws AppException {

		// Same columns and metadata as the unfiltered makeXmlProGram, but the rows are limited by
		// the caller's WHERE text and written to a standalone file.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("SECRETDEGREE");

		// 往xml中添内容 1.取数据表作标准表 2.取指定字段内容
		// 参数表代码、代码列名、列的汉语文件说明
		String sql = returnXmlDataSql("T_PUBPROGRAM", columns);
		// Works because the T_PUBPROGRAM query ends after FROM with no WHERE or ORDER BY. The OR
		// conditions in sSqlWhere decide which programs each department file holds.
		sql += sSqlWhere;
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		xmlList = convertStatusValue(xmlList);// 转换状态值

		String elementcode = returnElementcode("T_PUBPROGRAM");
		String codeformat = returnCodeformat(elementcode);

		// 添加与元素内容有关的属性名称
		List attributeNameList = returnXmlAttributeNameData("T_PUBPROGRAM",
				columns);

		String dataYear = returnPubSystemSetByCode("acctyear");// 数据年度
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");// 数据源编码

		String xch_syncdicsystemcode = // 源系统编码和目标系统编码
		returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");
		// sendData renames the returned DTO afterwards, adding the agency code prefix.
		return xmlProGram.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode,
				"DepPro", "预算项目", // object name and object description
				codeformat,// codeformat，元素代码的格式
				dataYear,// data year
				admDivCodePubSys,// admission division code
				xmlList, // xml list data.
				attributeNameList); // attribute需要取内容的列名

	}

	/**
	 * Called by Spring during bean setup; getDataSet depends on this reference.
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;

	}

	/**
	 * Every query in the class goes through this DAO, so it must be injected before sendData.
	 */
	public void setDataPacking4DeptDAO(
			IDataPacking4DeptDAO dataPacking4DeptDAO) {
		this.dataPacking4DeptDAO = dataPacking4DeptDAO;
	}

	/**
	 * Only returnXmlDataSql uses it, to read the Agency_Type setting for the T_PUBAGENCY filter.
	 */
	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}

}
