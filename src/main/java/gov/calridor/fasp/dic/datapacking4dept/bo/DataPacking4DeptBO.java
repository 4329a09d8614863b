/*
 * Exports code-set dictionaries as XML files for departments. sendData writes a combined file of
 * eight code sets, then one file for T_PUBFUNC and one for T_PUBAGENCY; when its sign is 1 it also
 * updates program agency codes and writes one program file for each top-level agency. Each code
 * set is read through the DAO with a SELECT that returnXmlDataSql builds from t_diccolumn
 * metadata, status ids are swapped for status codes, and header values come from t_pubsystemset.
 * Every XmlProcesser gets a fresh DataPackPathConfig built from one ListDataSet bean, so the
 * context, DAO and system-set service must all be injected before sendData runs.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dao.IDataPacking4DeptDAO;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring bean wired by setters; the application context arrives through ApplicationContextAware
 * and is needed to look up the dataset bean on each send.
 */
public class DataPacking4DeptBO implements ApplicationContextAware {
	Log								log					= LogFactory.getLog(DataPacking4DeptBO.class);
	private ApplicationContext		applicationContext	= null;
	/**
	 * Overwritten by every getPathConfig call, so it only ever holds the config of the
	 * XmlProcesser created most recently; calls on one instance share it.
	 */
	private DataPackPathConfig		pathConfig;
	private IDataPacking4DeptDAO	dataPacking4DeptDAO;
	private ElementCodeBO			elementCodeBO;
	/**
	 * Read only by returnXmlDataSql, which takes the Agency_Type parameter from it to filter
	 * T_PUBAGENCY rows.
	 */
	private ISystemSetService		systemSetService;//系统参数BPO
	/****** 预算单位按类型 *********/
	private static final String		Agency_byname		= "AGENCY_TYPE_BDGAGENCY";
	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO	= elementCodeBO;
	}

	/**
	 * 得到ListDataSet对象
	 * @return
	 */
	private ListDataSet getDataSet() {
		// Looked up by bean name on every call; the cast throws ClassCastException if that bean is
		// not a ListDataSet.
		return (ListDataSet) applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}

	/**
	 * 获得PathConfig对象
	 * 
	 * @param dataset
	 * @return
	 * @throws AppException
	 */
	private DataPackPathConfig getPathConfig(ListDataSet dataset) throws AppException {
		// Builds a new config from the dataset on each call, stores it in the field and also
		// returns it.
		pathConfig	= DataPackPathConfig.newInstance(dataset);
		return pathConfig;
	}

	/**
	 * 发送数据 
	 */
	public String sendData(int iSign) throws AppException {
		
		// One dataset per send; every path config created below is built from it.
		ListDataSet dataset = getDataSet();
		/****** 七项一般 *********/
		XmlProcesser xmlSeven = new XmlProcesser(getPathConfig(dataset));
		makeXmlSevenObject(xmlSeven);
		/****** 支出功能分类科目 *********/
		XmlProcesser xmlExpFunc = new XmlProcesser(getPathConfig(dataset));
		makeXmlExpFunc(xmlExpFunc);
		
		/****** 预算单位 *********/
		XmlProcesser xmlPubAgency = new XmlProcesser(getPathConfig(dataset));
		makeXmlPubAgency(xmlPubAgency);
				
		// Only a sign of 1 runs the program update and the per-agency program files; both paths
		// return the same message.
		if(iSign==1){
			/****** 预算单设置对应的预算单位的单位代码*********/
			String  sqlUpdate = "UPDATE t_pubprogram T SET T.AGENCYCODE = (SELECT T1.Code FROM T_PUBAGENCY T1 WHERE T1.ITEMID = T.BDGAGENCY) WHERE T.BDGAGENCY IS NOT NULL ";
			// Copies each program's agency code from T_PUBAGENCY where ITEMID matches BDGAGENCY,
			// and leaves rows with a null BDGAGENCY untouched. It must run first, because the
			// per-agency filter below matches on AGENCYCODE.
			dataPacking4DeptDAO.execute(sqlUpdate);
			
			String sql = "SELECT t.code FROM t_pubagency t WHERE t.levelno = 1";
			// Each element of the result is cast to String, one agency code per row at level 1.
			List list = dataPacking4DeptDAO.findAllDep(sql);
			for (Iterator t = list.iterator(); t.hasNext();) {
				String sCode = (String) t.next();
				// Picks programs whose code starts with 999 or equals the full nines code, plus
				// those whose AGENCYCODE starts with this agency code. For sCode 101 this matches
				// AGENCYCODE 101 and 101001, and also 1010. The 999 rows go into every agency's
				// file.
				String sSqlWhere = " WHERE t.code LIKE '999%' OR t.code = '9999999999999' OR t.AGENCYCODE LIKE '"+toSqlLiteral(sCode)+"%'";
				/****** 预算项目lib *********/
				XmlProcesser xmlProGram = new XmlProcesser(getPathConfig(dataset));
				// A new processor per agency, so each file gets its own path config.
				makeXmlProGram(xmlProGram,sSqlWhere,sCode);
		
			}
			return " 发送成功！！";
		}
		
		return " 发送成功！！";
	}
	



	private void makeXmlProGram(XmlProcesser  xmlProGram,String sSqlWhere,String sCode) throws AppException{
		
		// The column order here sets the SELECT order and, through returnXmlDataSql, the aliases.
		// returnXmlDataSql adds neither WHERE nor ORDER BY for T_PUBPROGRAM, so the caller's WHERE
		// can be appended directly.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");		
		columns.add("SECRETDEGREE");
		
		String sql = returnXmlDataSql("T_PUBPROGRAM",columns);

		sql+=sSqlWhere;

		// Rows come back as maps keyed by column label; convertStatusValue then changes them in
		// place.
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);	
	
		// 获取tablecode = 'T_PUBPROGRAM'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBPROGRAM");
		// 通过tablecode = 'T_PUBPROGRAM'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);	
		List attributeNameList = returnXmlAttributeNameData("T_PUBPROGRAM",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");
		// <AdmDivCode>123</AdmDivCode>
		final String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
		
		String xch_syncdicsystemcode=returnPubSystemSetByCode("xch_syncdicsystemcode");
		
		String xch_syncdictypecode=returnPubSystemSetByCode("xch_syncdictypecode");
		// This overload also receives the agency code, unlike the agency and function exports.
		xmlProGram.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode, "DepPro", "预算项目", codeformat, dataYear,
				admDivCodePubSys, xmlList, attributeNameList,sCode);

	}
	
	/**
	 * 由SQL查询返回tablecode对应的字段表的元数据元素代码
	 */
	private String returnElementcode(String tableName) {
		// 得到元数据元素代码sql
		String sqlelementcode=new StringBuilder("SELECT t.elementcode FROM  ").append(tableName).append(" t").toString();
		//返回元数据元素代码
		List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(sqlelementcode, null);
		// Reads elementcode from the data table itself and keeps only the first row returned. An
		// empty table gives null, which makes returnCodeformat return an empty string.
		if (ementcodeList.size() == 0) {
			return null;
		}
		ementcodeList.iterator();
		String elementcode="";
		// 只取第一行
		Map rowData = (Map) ementcodeList.get(0);
		// One column is selected, so this loop runs once. A null element code returns null instead
		// of the text "null".
		Iterator irset = rowData.entrySet().iterator();
		while (irset.hasNext()) {
			Map.Entry entry = (Map.Entry) irset.next();
			Object valueObj = null;
			valueObj = entry.getValue();
			if (valueObj == null) {
				 return null;
			}
			elementcode=valueObj.toString();
		}
		return elementcode;
	}	
	/**
	 * 由SQL查询返回代码集定义编码
	 */
	private String returnCodeformat(String elementcode){
		// Returns an empty string when the element code is null, when no t_dicelement row matches,
		// or when its codeformat is null. Otherwise it takes the first matching row.
		String codeformat="";
		if(elementcode==null){
			return "";
		}
		// 通过元数据元素代码去t_dicelement表能得到对应的代码集定义编码sql				
		String sqlcodeformat=new StringBuilder("SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '")
		.append(toSqlLiteral(elementcode)).append("'").toString();	
		List codeformatList = dataPacking4DeptDAO.findXmlNeedData(sqlcodeformat, null);
		if(codeformatList.size()==0){
			return codeformat;
		}
		Map rowDatacodeformat = (Map) codeformatList.get(0);
		Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
		while (irsetcodeformat.hasNext()) {
			Map.Entry entrycodeformat = (Map.Entry) irsetcodeformat.next();
			Object valueObj = null;
			valueObj = entrycodeformat.getValue();
			if (valueObj == null) {
				codeformat="";
			}
			else{
				codeformat=valueObj.toString();
			}
		}	
		return codeformat;
	}
	/*****资金性质目*******/
	private XmlObject makeXmlPubFundType() throws AppException {

		// Builds an in-memory XmlObject and writes no file. makeXmlSevenObject collects it
		// together with the other code sets.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBFUNDTYPE",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		

		// 获取tablecode = 'T_PUBFUNDTYPE'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBFUNDTYPE");
		// 通过tablecode = 'T_PUBFUNDTYPE'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_PUBFUNDTYPE",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = null;

		// The data year is left null here. The combined file gets its year from
		// makeXmlSevenObject.
		XmlObject xmlPubFundTypeObject = new XmlObject();
		xmlPubFundTypeObject.setObjectName("FundType");
		xmlPubFundTypeObject.setObjectDescription("资金性质");
		xmlPubFundTypeObject.setDataYear(dataYear);
		xmlPubFundTypeObject.setCodeformat(codeformat);
		xmlPubFundTypeObject.setAttributeNameList(attributeNameList);
		xmlPubFundTypeObject.setXmlList(xmlList);

		return xmlPubFundTypeObject;
	}
	/*****结算方式*******/
	private XmlObject makeXmlSetMode() throws AppException {

		// Enumerated items live in T_DICENUMITEM, which returnXmlDataSql leaves unfiltered and
		// unordered, so the WHERE and ORDER BY below are the only ones.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_DICENUMITEM",columns);
		sql+=" WHERE t.Elementcode= 'SETTLEMODE' order by t.code";
		// The code format is looked up with the fixed element code SETTLEMODE rather than through
		// returnElementcode.
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		// 通过元数据元素代码SETTLEMODE去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat("SETTLEMODE");

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_DICENUMITEM",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = null;

		XmlObject xmlSetModeObject = new XmlObject();
		xmlSetModeObject.setObjectName("SetMode");
		xmlSetModeObject.setObjectDescription("结算方式");
		xmlSetModeObject.setDataYear(dataYear);
		xmlSetModeObject.setCodeformat(codeformat);
		xmlSetModeObject.setAttributeNameList(attributeNameList);
		xmlSetModeObject.setXmlList(xmlList);

		return xmlSetModeObject;
	}	
	/******* 预算单位 ********/
	private void makeXmlPubAgency(XmlProcesser xml) throws AppException {

		// Same steps as the other exports, but the element code and code format lookups are
		// written inline here.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("ISBNCODE");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("ISVIRTUAL");		
		columns.add("SECRETDEGREE");
		
		// For T_PUBAGENCY the generated SQL also limits t.type to the Agency_Type system parameter
		// and orders by code.
		String sql = returnXmlDataSql("T_PUBAGENCY",columns);

		// 获取tablecode = 'T_PUBAGENCY'；对应的字典表的元数据元素代码
		String sqlelementcode="SELECT t.elementcode FROM  T_PUBAGENCY t";
		//返回元数据元素代码
		List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(sqlelementcode, null);
		ementcodeList.iterator();
		String elementcode="";
		// 只取第一行
		Map rowData = (Map) ementcodeList.get(0);
		// Unlike returnElementcode, an empty result makes get(0) throw IndexOutOfBoundsException,
		// and a null value makes toString throw NullPointerException.
		Iterator irset = rowData.entrySet().iterator();
		while (irset.hasNext()) {
			Map.Entry entry = (Map.Entry) irset.next();
			Object valueObj = null;
			valueObj = entry.getValue();
			elementcode=valueObj.toString();
		}
		// 通过tablecode = 'T_PUBAGENCY'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		String sqlcodeformat=new StringBuilder("SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '")
		.append(toSqlLiteral(elementcode)).append("'").toString();
		// The element code is escaped with toSqlLiteral before it is embedded in the quoted
		// literal.
		List codeformatList = dataPacking4DeptDAO.findXmlNeedData(sqlcodeformat, null);
		String codeformat = "";
		// Also expects at least one row; an empty result throws IndexOutOfBoundsException instead
		// of giving an empty string.
		Map rowDatacodeformat = (Map) codeformatList.get(0);
		Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
		while (irsetcodeformat.hasNext()) {
			Map.Entry entrycodeformat = (Map.Entry) irsetcodeformat.next();
			Object valueObj = null;
			valueObj = entrycodeformat.getValue();
			if (valueObj == null) {
				codeformat="";
			}
			else{
				codeformat=valueObj.toString();
			}
		}
		
		// The agency rows themselves are fetched only after both metadata lookups have succeeded.
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		

		// table/row/field/ATTRIBUTENAME的节点值
		final List attributeNameList = returnXmlAttributeNameData("T_PUBAGENCY",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");

		// <AdmDivCode>123</AdmDivCode>
		final String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
		
		String xch_syncdicsystemcode=returnPubSystemSetByCode("xch_syncdicsystemcode");
		
		String xch_syncdictypecode=returnPubSystemSetByCode("xch_syncdictypecode");

		// Written without an agency code, as one file for all selected agencies.
		xml.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode, "Agency", "预算单位", codeformat, dataYear, admDivCodePubSys, xmlList, attributeNameList);

	}

	/*****预算类型*******/
	private XmlObject makeXmlBudgetKind() throws AppException {

		// Same pattern as the set-mode export, filtering T_DICENUMITEM by element code ADJTYPE.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_DICENUMITEM",columns);
		sql+=" WHERE t.Elementcode= 'ADJTYPE' order by t.code";
		// The SQL, the row count and every row are printed to standard output.
		System.out.println("Debug: sql = "+sql);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		System.out.println("Debug: xmlList.size() = "+xmlList.size());
		for(int i = 0; i < xmlList.size(); i++){
			System.out.println("Debug: xmlList.get("+i+") = "+xmlList.get(i));
		}
		
		

		// 通过元数据元素代码ADJTYPE去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat("ADJTYPE");

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_DICENUMITEM",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = null;

		XmlObject xmlBudgetKindObject = new XmlObject();
		xmlBudgetKindObject.setObjectName("BgtAdjType");
		xmlBudgetKindObject.setObjectDescription("预算类型");
		xmlBudgetKindObject.setDataYear(dataYear);
		xmlBudgetKindObject.setCodeformat(codeformat);
		xmlBudgetKindObject.setAttributeNameList(attributeNameList);
		xmlBudgetKindObject.setXmlList(xmlList);

		return xmlBudgetKindObject;
	}
	/*****收支管理*******/
	private XmlObject makeXmlIncomeExpMangage() throws AppException {

		// The data year stays null, as in the other sets that go only into the combined file.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBINCOMEEXPMANAGE",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		

		// 获取tablecode = 'T_PUBINCOMEEXPMANAGE'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBINCOMEEXPMANAGE");
		// 通过tablecode = 'T_PUBINCOMEEXPMANAGE'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_PUBINCOMEEXPMANAGE",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = null;

		XmlObject xmlIncomeExpMangageObject = new XmlObject();
		xmlIncomeExpMangageObject.setObjectName("INCOMEEXPMANAGE");
		xmlIncomeExpMangageObject.setObjectDescription("收支管理");
		xmlIncomeExpMangageObject.setDataYear(dataYear);
		xmlIncomeExpMangageObject.setCodeformat(codeformat);
		xmlIncomeExpMangageObject.setAttributeNameList(attributeNameList);
		xmlIncomeExpMangageObject.setXmlList(xmlList);

		return xmlIncomeExpMangageObject;
	}
	/*****支付方式*******/
	private XmlObject makeXmlPayType() throws AppException {

		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		// TYPE is exported in addition to the usual tree columns.
		columns.add("TYPE");		
		String sql = returnXmlDataSql("T_PUBPAYTYPE",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		// 获取tablecode = 'T_PUBPAYTYPE'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBPAYTYPE");
		// 通过tablecode = 'T_PUBPAYTYPE'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_PUBPAYTYPE",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = null;

		XmlObject xmlPayTypeObject = new XmlObject();
		xmlPayTypeObject.setObjectName("PayType");
		xmlPayTypeObject.setObjectDescription("支付方式");
		xmlPayTypeObject.setDataYear(dataYear);
		xmlPayTypeObject.setCodeformat(codeformat);
		xmlPayTypeObject.setAttributeNameList(attributeNameList);
		xmlPayTypeObject.setXmlList(xmlList);

		return xmlPayTypeObject;
	}	

	/******* 支出功能分类科目 ********/
	private void makeXmlExpFunc(XmlProcesser xml) throws AppException {

		// Written as a file of its own, with the data year from acctyear and the division code
		// from xch_centercode.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBFUNC",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		// 获取tablecode = 'T_PUBFUNC'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBFUNC");
		// 通过tablecode = 'T_PUBFUNC'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码				
		final String codeformat = returnCodeformat(elementcode);	

		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");
		
		// <AdmDivCode>123</AdmDivCode>
		final String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_PUBFUNC",columns);
				
		String xch_syncdicsystemcode=returnPubSystemSetByCode("xch_syncdicsystemcode");
		
		String xch_syncdictypecode=returnPubSystemSetByCode("xch_syncdictypecode");
		

		// The second argument is an empty string, as in every save call in this class.
		xml.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode, "ExpFunc", "支出功能分类", codeformat, dataYear,
				admDivCodePubSys, xmlList, attributeNameList);
	}

	/**** 预算项目 ****/
	private XmlObject makeXmlProGram() throws AppException {

		// Without an agency filter this selects every program row, and the data year is left null.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");		
		columns.add("SECRETDEGREE");
		
		String sql = returnXmlDataSql("T_PUBPROGRAM",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
	
	
		// 获取tablecode = 'T_PUBPROGRAM'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBPROGRAM");
		// 通过tablecode = 'T_PUBPROGRAM'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_PUBPROGRAM",columns);
		// <DataYear>2010</DataYear>
		final String dataYear = null;

		// The object name DepPro matches the name used by the per-agency program files.
		XmlObject xmlProGramObject = new XmlObject();
		xmlProGramObject.setObjectName("DepPro");
		xmlProGramObject.setObjectDescription("预算项目");
		xmlProGramObject.setDataYear(dataYear);
		xmlProGramObject.setCodeformat(codeformat);
		xmlProGramObject.setAttributeNameList(attributeNameList);
		xmlProGramObject.setXmlList(xmlList);

		return xmlProGramObject;
	}
	
	/*****支出经济分类科目*******/
	private XmlObject makeXmlExpEconormic() throws AppException {

		// The columns are listed in a different order from the other sets, so the SELECT order
		// differs too. The attribute list is ordered by columncode either way.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("ISBNCODE");
		columns.add("ISLEAF");
		columns.add("LEVELNO");
		columns.add("NAME");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBEXPECONORMIC",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		
		// 获取tablecode = 'T_PUBEXPECONORMIC'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBEXPECONORMIC");
		// 通过tablecode = 'T_PUBEXPECONORMIC'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");

		// table/row/field/ATTRIBUTENAME的节点值
		final List attributeNameList = returnXmlAttributeNameData("T_PUBEXPECONORMIC",columns);

		// Unlike fund type or pay type, this set carries the acctyear value as its data year.
		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("ExpEco");
		xmlExpEconormicObject.setObjectDescription("支出经济分类");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}	
	
	/*****预算来源*******/
	private XmlObject makeXmlBgtSource() throws AppException {

		// Rows come from T_PUBINDSOURCE, ordered by code.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBINDSOURCE",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		
		// 获取tablecode = 'T_PUBINDSOURCE'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBINDSOURCE");
		// 通过tablecode = 'T_PUBINDSOURCE'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");

		// table/row/field/ATTRIBUTENAME的节点值
		List attributeNameList = returnXmlAttributeNameData("T_PUBINDSOURCE",columns);

		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("BgtSource");
		xmlExpEconormicObject.setObjectDescription("预算来源");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}
	
	/*****预算来源类型*******/
	private XmlObject makeXmlINDSrcType() throws AppException {

		// The code format uses the fixed element code INDSrcType, because no element code is read
		// from the table.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");
		columns.add("LEVELNO");
		columns.add("ISLEAF");

		String sql = returnXmlDataSql("T_PUBINDSRCTYPE",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		
		// 通过元数据元素代码INDSrcType去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat("INDSrcType");

		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");

		// table/row/field/ATTRIBUTENAME的节点值
		final List attributeNameList = returnXmlAttributeNameData("T_PUBINDSRCTYPE",columns);

		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("INDSrcType");
		xmlExpEconormicObject.setObjectDescription("预算来源类型");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}
	/*****支出类型*******/
	private XmlObject makeXmlPayKind() throws AppException {

		// Pay kind exports TYPE, like pay type.
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("TYPE");
		String sql = returnXmlDataSql("T_PUBPAYKIND",columns);

		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		// 将状态节点的id转换成code
		this.convertStatusValue(xmlList);
		
		
		// 获取tablecode = 'T_PUBPAYKIND'；对应的字典表的元数据元素代码
		final String elementcode = returnElementcode("T_PUBPAYKIND");
		// 通过tablecode = 'T_PUBPAYKIND'；对应的字典表的元数据元素代码去t_dicelement表能得到对应的代码集定义编码
		final String codeformat = returnCodeformat(elementcode);

		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");

		// table/row/field/ATTRIBUTENAME的节点值
		final List attributeNameList = returnXmlAttributeNameData("T_PUBPAYKIND",columns);

		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("PayKind");
		xmlExpEconormicObject.setObjectDescription("支出类型");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}
	
	/*****多个代码集合并保存到一个XML文件*******/

	private void makeXmlSevenObject(XmlProcesser xmlSevenObject) throws AppException {

		// Each make call runs its own queries plus its own status table load, so building these
		// eight objects takes many round trips.
		XmlObject xmlExpEconormicObject = makeXmlExpEconormic();
		XmlObject xmlIncomeExpMangageObject = makeXmlIncomeExpMangage();
		XmlObject xmlPayTypeObject = makeXmlPayType();			
		XmlObject xmlPubFundTypeObject = makeXmlPubFundType();
		XmlObject xmlSetModeObject = makeXmlSetMode();
		XmlObject xmlBgtSourceObject = makeXmlBgtSource();
		XmlObject XmlINDSrcTypeObject = makeXmlINDSrcType();
		XmlObject XmlPayKindObject = makeXmlPayKind();
		List sevenXmlList = new ArrayList();	

		// The list order, not the build order above, is what reaches saveSevenObjectToOneXmlFile;
		// INDSrcType comes first.
		sevenXmlList.add(XmlINDSrcTypeObject);
		sevenXmlList.add(xmlExpEconormicObject);
		sevenXmlList.add(xmlIncomeExpMangageObject);
		sevenXmlList.add(xmlPayTypeObject);
		sevenXmlList.add(xmlPubFundTypeObject);
		sevenXmlList.add(xmlSetModeObject);
		sevenXmlList.add(xmlBgtSourceObject);
		sevenXmlList.add(XmlPayKindObject);

		// <DataYear>2010</DataYear>
		final String dataYear = returnPubSystemSetByCode("acctyear");

		// <AdmDivCode>123</AdmDivCode>
		final String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
		
		String xch_syncdicsystemcode=returnPubSystemSetByCode("xch_syncdicsystemcode");
		
		String xch_syncdictypecode=returnPubSystemSetByCode("xch_syncdictypecode");

		// One file for all eight sets, with the header values from t_pubsystemset.
		xmlSevenObject.saveSevenObjectToOneXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode, dataYear, admDivCodePubSys, sevenXmlList);
	}

	/**
	 * Fasp状态的字符串转换成code
	 * 
	 * @param xmlList
	 */

	private List convertStatusValue(List xmlList) {

		// The status table is loaded once per call and shared by every row of this list.
		List statusList = getAllStatusList();

		for (Iterator ir = xmlList.iterator(); ir.hasNext();) {
			final Map rowData = (Map) ir.next();
			Iterator irset = rowData.entrySet().iterator();
			while (irset.hasNext()) {
				Map.Entry entry = (Map.Entry) irset.next();
				// Only an entry whose key is exactly status is converted. A status column returned
				// under any other label, for example a standard-code alias, is left as it is.
				if (entry.getKey().toString().equals("status")) {
					// 节点值
					Object valueObj = null;
					valueObj = entry.getValue();
					String statusId;
					String statusCode;
					if (valueObj != null) {
						// The id is trimmed before lookup, so " 3 " matches itemid "3". An id with
						// no match becomes an empty string.
						statusId = valueObj.toString().trim();
						statusCode = getStatusCodeById(statusList, statusId);
						// The key already exists, so this put only replaces its value while the
						// entry set is being iterated.
						rowData.put(entry.getKey(), statusCode);
					} else {
						// A null status becomes an empty string, so the XML never receives null
						// here.
						rowData.put(entry.getKey(), "");
					}
				}
			}
		}
		return xmlList;
	}

	private List getAllStatusList() {
		
		// Rows are keyed itemid, code and name, the lowercase labels that getStatusCodeById reads.
		String sql = "SELECT t.itemid, t.code, t.name FROM t_dicenumitem t WHERE t.elementcode='STATUS'";

		return dataPacking4DeptDAO.findXmlNeedData(sql, null);
	}

	private String getStatusCodeById(List statusList, String statusId) {
		
		String theStatusId;
		
		// Linear scan; the first row with an equal itemid wins.
		String statusCode = "";

		for (int i = 0; i < statusList.size(); i++) {
			Map statusMap = (Map) statusList.get(i);

			// itemid must come back as a String. A row with a null itemid makes equals throw
			// NullPointerException.
			theStatusId = (String) statusMap.get("itemid");
			
			if (theStatusId.equals(statusId)) {
				statusCode = (String) statusMap.get("code");
			
				break;
			}
		}
		return statusCode;
	}

	/**
	 * 由paramcode返回paramdata
	 */
	private String returnPubSystemSetByCode(String code) {

		// 通过paramcode,得到PubSystemSet中的paramdata值
		String sql=new StringBuilder("SELECT ps.paramdata FROM t_pubsystemset ps WHERE ps.paramcode = '").append(toSqlLiteral(code)).append("'").toString();			
		// Only the first row is used. With no row, get(0) throws IndexOutOfBoundsException; a null
		// paramdata makes toString throw NullPointerException.
		List pubSystemSetList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		String pubSystemSetParamdata = "";
		Map rowDataYear = (Map) pubSystemSetList.get(0);
		Iterator irsetcodeformat = rowDataYear.entrySet().iterator();
		while (irsetcodeformat.hasNext()) {
			Map.Entry pubSystemSet = (Map.Entry) irsetcodeformat.next();
			Object valueObj = null;
			valueObj = pubSystemSet.getValue();
			// Only paramdata is selected, so the loop runs once and keeps that single value.
			pubSystemSetParamdata = valueObj.toString();
		}
		return pubSystemSetParamdata;
	}

	/**
	 * 从可发送给XML 的实体表中查询出的columns字段名匹配字典表中的备注,以重组SQL
	 * 
	 * @param columns
	 * @return
	 * @throws AppException
	 */

	private String returnXmlDataSql(String tableName, List columns) throws AppException {

		// First pass: read the standard code for each requested column from t_diccolumn. Second
		// pass: build the data SELECT that uses those codes as aliases.
		StringBuffer sql = new StringBuffer(" SELECT T.STANDARDCODE, T.COLUMNCODE FROM t_diccolumn t ");
		sql.append(" WHERE t.tablecode = '"+ tableName+"' AND t.columncode in ('");
		Iterator colIt = columns.iterator();
		// Builds the IN list. For CODE, NAME and STATUS this gives ('CODE','NAME','STATUS') ORDER
		// BY t.columncode. At least one column is needed to close the list.
		for(int i=0; i<columns.size(); i++) {
			if(i == columns.size()-1) { 
//				最后一列，SQL是"'字段名')"的形式
			    sql.append(colIt.next().toString()+"') ORDER BY t.columncode");
			}
			else {
//				其余列，SQL是"'字段名','"的形式
			    sql.append(colIt.next().toString()+"','");
			}
		}

		System.out.println(sql.toString());

		// The metadata rows are read with lowercase keys, columncode and standardcode.
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql.toString(), null);

		// With no metadata rows the loop below is skipped and the query falls back to SELECT *.
		String needSql = "SELECT ";
		// i indexes the columns in the caller's order. Each column takes the STANDARDCODE of the
		// metadata row with the same columncode, or none when no such row exists.
		for (int i = 0; !xmlList.isEmpty() && i < columns.size(); i++) {
			// 节点值
			Object valueObj = null;
			// If several metadata rows share a columncode, the last one read supplies the alias.
			for (Iterator ir = xmlList.iterator(); ir.hasNext();) {
				final Map rowData = (Map) ir.next();
				if (columns.get(i).equals(rowData.get("columncode"))) {
					valueObj = rowData.get("standardcode");
				}
			}
			// Columns without a standard code are selected bare, except SECRETDEGREE, which is
			// aliased IsSecret.
			if (valueObj == null) {
				if (i == columns.size() - 1) {
					// 最后一列
					if (columns.get(i).equals("SECRETDEGREE")) {
						needSql = needSql + " t." + columns.get(i) + " IsSecret";	
					}
					else {
						needSql = needSql + " t." + columns.get(i);
					}					
				} else {
					if (columns.get(i).equals("SECRETDEGREE")) {
						needSql = needSql + " t." + columns.get(i) + " IsSecret" + ",";	
					}
					else {
						needSql = needSql + " t." + columns.get(i) + ",";
					}						
				}
			} else {
				if (i == columns.size() - 1) {
					// Aliased columns use a double-quoted label, so a standard code ABC gives
					// t.CODE "ABC", and the quotes keep ABC exactly as written as the row key.
					needSql = needSql + "t." + columns.get(i) + " " + "\"" + valueObj + "\" ";
				} else {
					needSql = needSql + "t." + columns.get(i) + " " + "\"" + valueObj + "\",";
				}
			}
		}
		// Reached only when the metadata query returned no rows.
		if (needSql.equals("SELECT ")) {
			needSql += " * ";
		}
		needSql += " FROM " + tableName + " t ";
		if (tableName.equals("T_PUBAGENCY")) {
			/*** 按单位类型查询***/
			SystemSetDTO systemSetDTO =systemSetService.findSystemSetByCode("Agency_Type");
			String Paramdata =systemSetDTO.getParamdata();
			// The parameter data goes into the IN list as raw SQL text. A missing Agency_Type
			// setting makes getParamdata throw NullPointerException.
			needSql +=" where t.type in ( "+Paramdata+" )";			
		}
		if (tableName.equals("T_PUBINDSOURCE")) {
		}
		// These two tables are left unordered because their callers append a WHERE clause, and the
		// enum callers add their own ORDER BY.
		if (!tableName.equals("T_DICENUMITEM") && !tableName.equals("T_PUBPROGRAM")){
			needSql += " order by t.code";
		}
		
		System.out.println(needSql);

		return needSql;
	}

	/**
	 * 用于返回table/row/field/ATTRIBUTENAME的节点值
	 * 
	 * @param tableName
	 * @return
	 */
	private List returnXmlAttributeNameData(String tableName, List columns) {	

		// Returns one row per known column with standardcode, columncode and name, ordered by
		// columncode. Requested columns with no metadata row do not appear.
		StringBuffer sql = new StringBuffer(" SELECT t.standardcode,t.columncode,t.name FROM t_diccolumn t ");
		
		// For agency and program sets SECRETDEGREE is reported as ISSECRET, the name under which
		// returnXmlDataSql selects that column when it has no standard code.
		if (tableName.equals("T_PUBAGENCY") || tableName.equals("T_PUBPROGRAM")) {
			sql = new StringBuffer(" SELECT T.STANDARDCODE, CASE WHEN T.COLUMNCODE = 'SECRETDEGREE' THEN 'ISSECRET' ELSE T.COLUMNCODE END COLUMNCODE , T.NAME");
			sql.append(" FROM T_DICCOLUMN T");				
		}

		// The IN list is built exactly as in returnXmlDataSql, so both queries cover the same
		// columns.
		sql.append(" WHERE t.tablecode = '"+ tableName+"' AND t.columncode in ('");
		Iterator colIt = columns.iterator();
		for(int i=0; i<columns.size(); i++) {
			if(i == columns.size()-1) { 
//				最后一列，SQL是"'字段名')"的形式
			    sql.append(colIt.next().toString()+"') ORDER BY t.columncode");
			}
			else {
//				其余列，SQL是"'字段名','"的形式
			    sql.append(colIt.next().toString()+"','");
			}
		}

		System.out.println(sql.toString());

		// The metadata rows are returned as they come from the DAO, with no further filtering.
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql.toString(), null);

		return xmlList;
	}

	/**
	 * 将值转义为SQL字符串字面量内容（单引号加倍）
	 */
	private static String toSqlLiteral(String value) {
		// Doubles single quotes, so O'Neil becomes O''Neil; null stays null. LIKE wildcards such
		// as % are not escaped.
		return value == null ? null : value.replace("'", "''");
	}

	/***** setter *******/

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Must be set before sendData, because getDataSet reads this context.
		this.applicationContext	= applicationContext;
	}

	public void setDataPacking4DeptDAO(IDataPacking4DeptDAO dataPacking4DeptDAO) {
		this.dataPacking4DeptDAO	= dataPacking4DeptDAO;
	}
	public void setSystemSetService(
			ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
}
