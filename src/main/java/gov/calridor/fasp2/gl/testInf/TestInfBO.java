/*
 * Business logic for a general-ledger interface test screen. It saves, queries and deletes test
 * conditions and test methods scoped by year and province, builds grid column definitions for a
 * transaction type, and wraps entered rows as voucher DTOs for a temporary table. Most methods
 * pass straight through to the injected TestInfDAO. The insert paths first stamp every row map in
 * place with a new guid plus the user's selected province and year. The element methods call
 * GLUtil.getAndSetGlobalYearAndProvince before touching the DAO or reading GLUtil.getYear and
 * getProvince.
 */
package gov.calridor.fasp2.gl.testInf;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.dao.BCDAO;
import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class TestInfBO {
	private TestInfDAO testInfDAO;

	/**
	 * 获取testInfDAO
	 * 
	 * @return testInfDAO
	 */
	public TestInfDAO getTestInfDAO() {
		return testInfDAO;
	}

	/**
	 * 设置testInfDAO
	 * 
	 * @param testInfDAO
	 *            the testInfDAO to set
	 */
	@Resource(name = "fasp2.gl.testInf.TestInfDAO")
	public void setTestInfDAO(TestInfDAO testInfDAO) {
		this.testInfDAO = testInfDAO;
	}

	/**
	 * 删除条件数据
	 */
	public void deleteCondition(String year, String province)
			throws AppException {
		// Removes every condition for the year and province pair in one DAO call; no row-level
		// selection happens here.
		this.getTestInfDAO().deleteCondition(year, province);
	}

	/**
	 * 保存条件数据
	 */
	public void saveConditionData(List conditionList) throws AppException {
		// Each element must be a Map or the cast fails; an empty list skips the loop but still
		// reaches the DAO insert.
		for (int i = 0; i < conditionList.size(); i++) {
			Map map = (Map) conditionList.get(i);
			map.put("guid", GLUtil.createGUID());
			// Province and year come from the user's session selection, not from arguments, unlike
			// the query and delete methods, which take them as parameters.
			map.put("province",SecureUtil.getUserSelectProvince());
			map.put("year", SecureUtil.getUserSelectYear());
		}
		this.getTestInfDAO().insertConditionData(conditionList);
	}

	/**
	 * 查询条件数据
	 * 
	 * @param year
	 * @param province
	 * @return
	 * @throws AppException
	 */
	public List queryConditionData(String year, String province)
			throws AppException {
		return this.getTestInfDAO().queryConditionData(year, province);
	}

	public List queryMethodData(String year, String province)
			throws AppException {
		return this.getTestInfDAO().queryMethodData(year, province);
	}

	/**
	 * 保存新增方法
	 */
	public void saveInsertMethod(List insertList) throws AppException {
		// Same stamping as saveConditionData, so inserted method rows carry a new guid and the
		// session's province and year.
		for (int i = 0; i < insertList.size(); i++) {
			Map map = (Map) insertList.get(i);
			map.put("guid", GLUtil.createGUID());
			map.put("province",SecureUtil.getUserSelectProvince());
			map.put("year", SecureUtil.getUserSelectYear());
		}
		this.getTestInfDAO().insertMethodData(insertList);
	}

	/**
	 * 修改方法
	 * @param updateList
	 * @throws AppException
	 */
	public void updateMethod(List updateList) throws AppException {
		
		// The list goes to the DAO unchanged; unlike the insert path, no guid, province or year is
		// added here.
		this.getTestInfDAO().updateData(updateList);
	}
	
	/**
	 * 删除方法
	 * @param delGuidList
	 * @throws AppException
	 */
	public void delMethod(List<String> delGuidList) throws AppException {
		// One DAO delete per guid; an empty list does nothing.
		for (String guid : delGuidList) {			
			this.getTestInfDAO().delMethod(guid);
		}
	}

	/**
	 * 查询交易令所需元素，生成数据录入表格的列定义
	 */
	public List<Map> queryElementByBcId(String acctsystype,
			String userId, String bcTypeId) throws AppException {
		// Establishes the global year and province for this account type and user before the
		// element lookup.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		List<Map> eleList = this.testInfDAO.queryElementByBcId(bcTypeId);
		// Each column is a map of name, alias, edit, datatype and width. Seven fixed columns
		// always come first: guid and amt are editable, and the five control and rule id columns
		// are read-only.
		List<Map> colList = new ArrayList<Map>();
		Map<String, Object> billguidMap = new HashMap<String, Object>();
		billguidMap.put("name", "guid");
		billguidMap.put("alias", "业务单据");
		billguidMap.put("edit", true);
		billguidMap.put("datatype", "s");
		billguidMap.put("width", 100);
		colList.add(billguidMap);
		Map<String, Object> amtMap = new HashMap<String, Object>();
		amtMap.put("name", "amt");
		amtMap.put("alias", "金额");
		amtMap.put("edit", true);
		// Amount is the only fixed column typed "N"; the others use "s".
		amtMap.put("datatype", "N");
		amtMap.put("width", 100);
		colList.add(amtMap);
		Map<String, Object> toctrlidMap = new HashMap<String, Object>();
		toctrlidMap.put("name", "toctrlid");
		toctrlidMap.put("alias", "去向控制ID");
		toctrlidMap.put("edit", false);
		toctrlidMap.put("datatype", "s");
		toctrlidMap.put("width", 100);
		colList.add(toctrlidMap);
		Map<String, Object> fromctrlidMap = new HashMap<String, Object>();
		fromctrlidMap.put("name", "fromctrlid");
		fromctrlidMap.put("alias", "来源控制ID");
		fromctrlidMap.put("edit", false);
		fromctrlidMap.put("datatype", "s");
		fromctrlidMap.put("width", 100);
		colList.add(fromctrlidMap);
		Map<String, Object> debitctrlidMap = new HashMap<String, Object>();
		debitctrlidMap.put("name", "toruleid");
		debitctrlidMap.put("alias", "去向规则ID");
		debitctrlidMap.put("edit", false);
		debitctrlidMap.put("datatype", "s");
		debitctrlidMap.put("width", 100);
		colList.add(debitctrlidMap);
		Map<String, Object> creditctrlidMap = new HashMap<String, Object>();
		creditctrlidMap.put("name", "fromruleid");
		creditctrlidMap.put("alias", "来源规则ID");
		creditctrlidMap.put("edit", false);
		creditctrlidMap.put("datatype", "s");
		creditctrlidMap.put("width", 100);
		colList.add(creditctrlidMap);
		Map<String, Object> ruleguidMap = new HashMap<String, Object>();
		ruleguidMap.put("name", "ruleguid");
		ruleguidMap.put("alias", "合并规则ID");
		ruleguidMap.put("edit", false);
		ruleguidMap.put("datatype", "s");
		ruleguidMap.put("width", 100);
		colList.add(ruleguidMap);
		// With a null element list the result is just the seven fixed columns; both branches
		// return the same list.
		if (eleList != null) {
			Map<String, Object> elementMap = null;
			Map mapper = null;
			for (Map element : eleList) {
				elementMap = new HashMap<String, Object>();
				// The column name is the lowercased columncode; a missing code becomes the text
				// "null" through string concatenation.
				elementMap.put("name", (element.get("columncode") + "").toLowerCase());
				elementMap.put("alias", element
						.get("columnname"));
				elementMap.put("edit", true);
				// Falls back to "S" when datatype is absent or empty.
				elementMap.put("datatype", element.get("datatype") != null
						&& !(element.get("datatype") + "").equals("") ? element
						.get("datatype") : "S");
				elementMap.put("width", 100);
				// A column becomes a lookup when the element has a csid and also holds a value
				// under the key named by its own columncode. For example, columncode "AGENCY" with
				// csid set and "AGENCY" holding rows gives column "agency", typed "S", with those
				// rows as mapper data over guid, code and name, shown as "#code-#name".
				if (element.get("csid") != null
						&& element.get(element.get("columncode")) != null) {
					elementMap.put("datatype", "S");
					mapper = new HashMap();
					mapper.put("columns", new String[] { "guid",
							"code", "name" });
					mapper
							.put("datas", element.get(element
									.get("columncode")));
					elementMap.put("mapper", mapper);
					elementMap.put("format", "#code-#name");
				}
				colList.add(elementMap);
			}
			return colList;
		} else {
			return colList;
		}
	}
	public BCDAO getBCDao()
	{
		// The BCDAO bean is looked up by name from ServiceFactory on every call rather than
		// injected.
		return (BCDAO)ServiceFactory.getBean("fasp2.bc.bcdao");
	}

	/**
	 * 保存测试数据
	 * @param paramMap acctsystype=>账套类型，userId=>用户ID，bctype=>业务交易ID，eleData=>业务数据
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void saveElementData(HashMap paramMap) throws AppException
	{
		// Missing parameters become the text "null" through concatenation rather than staying
		// null.
		GLUtil.getAndSetGlobalYearAndProvince(paramMap.get("acctsystype") + "", paramMap.get("userId")+"");
		String bctype = paramMap.get("bctype") + "";
		BCTypeDTO bcTypeDTO = getBCDao().getBCTypeById(bctype);
		List<IVoucherDTO> elementList = new ArrayList<IVoucherDTO>();
		// eleData holds the entered rows as a list of maps.
		List<Map> dataList = (List<Map>)paramMap.get("eleData");
		// An unknown transaction type stops the save with an AppException and writes nothing.
		if(bcTypeDTO != null)
		{
			IVoucherDTO dto = null;
			for (Map map : dataList) {
				// Each row map is filled in place with the account type, the transaction type's
				// guid and its debit and credit accounts, and the global year and province. It is
				// then wrapped as a VoucherDTO, and all rows are saved in a single DAO call after
				// the loop.
				map.put("acctsystype", paramMap.get("acctsystype"));
				map.put("bctypeid", bcTypeDTO.get("guid"));
				map.put("debitaccount", bcTypeDTO.get("debitaccount"));
				map.put("creditaccount", bcTypeDTO.get("creditaccount"));	
				map.put("year", GLUtil.getYear());
				map.put("province", GLUtil.getProvince());
				dto = new VoucherDTO(map);
				elementList.add(dto);
			}
			this.testInfDAO.saveElementData(elementList);
		}else
		{
			throw new AppException("", "没有配置交易令信息或交易令信息出错！");
		}
	}
	
	/**
	 * 查询临时表数据
	 * @param bctypeId
	 * @param year
	 * @param province
	 * @return
	 * @throws AppException
	 */
	public List<IVoucherDTO> queryElementTmpData(String bctypeId,String year,String province) throws AppException {
		List<Map> listMap = this.testInfDAO.queryElementTmpData(bctypeId,year,province);
		List<IVoucherDTO> resultList = new ArrayList<IVoucherDTO>();	
		
		// Never returns null: no rows yields an empty list.
		if(listMap == null || listMap.isEmpty()){
			return resultList;
		}else{
			IVoucherDTO dto = null;
			for(Map tempMap : listMap){
				dto = new  VoucherDTO(tempMap);
				resultList.add(dto);
			}
			return resultList;
		}		
	}
	/**
	 * 拷贝生成的控制至临时表
	 * @param bctypeID
	 * @param year
	 * @param province
	 * @return
	 */
	public List<Map> copyCtrlToTmpData(String bctypeID,String year,String province){
		 // Returns whatever the DAO copy produces, with no further handling.
		 return this.testInfDAO.copyCtrlToTmpData(bctypeID,year, province);
	}
	/**
	 * 查询所有测试方法
	 * @return
	 */
	public List<Map> queryAllTestMethod(){
		return this.testInfDAO.queryAllTestMethod();
	}
	
	/**
	 * 查询控制
	 * @param bctypeid 交易令
	 * @param acctsystype 账套类型
	 * @return
	 * @throws AppException
	 */
	public List<Map> queryCtrlData(String bctypeid,String acctsystype) throws AppException{
		return this.testInfDAO.queryCtrlData(bctypeid,acctsystype);
	}
}
