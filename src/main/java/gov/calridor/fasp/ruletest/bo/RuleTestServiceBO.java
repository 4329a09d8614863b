/*
 * Lists voucher types and the rules bound to a voucher type, and runs one scope rule over test
 * rows that a caller-supplied condition selects. computting reads the rows through getTestData,
 * evaluates them with the scope rule engine, and saves the returned rows through updateTestData.
 * All five collaborators come through setters and are used without null checks.
 */
package gov.calridor.fasp.ruletest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.ruletest.IRuleTestService;
import gov.calridor.fasp.ruletest.dao.IBusinessDAO;
import gov.calridor.fasp.ruletest.dto.ElementCodeDTO;
import gov.calridor.fasp.ruletest.dto.TestRuleDataDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * @功能：范围规则测试BO
 * 
 */
public class RuleTestServiceBO implements IRuleTestService {

	private IBusinessDAO businessDAO;
	
	// paService业务类
	private IPaService paService;
	
	// 规则范围引擎
	private IScopeRuleService ruleService;

	// 取得单据对应的规则集dto对象
	private ISetRuleBPO setruleService;
	
	// 维度表
	private IDictionaryService dicService;
	
	

	/**
	 * 读出单据类型列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findVchTypeList() throws AppException {
		return paService.findVchTypeList("");
	}

	/**
	 * 根据ID读出单据类型
	 * 
	 * @return
	 * @throws AppException
	 */
	public VoucherTypeDTO findVchTypeDTO(int vchtypeid) throws AppException {
		return paService
				.findVchTypeByID(String.valueOf(vchtypeid));
	}

	public List findSetRule(int vchtypeid) throws AppException {
		
		List list = setruleService.findSetValByVchTypeID(vchtypeid);
		// Having no rule rows yields null rather than an empty list, so callers must check for
		// null.
		if (list == null || list.isEmpty()) {
			return null;
		}
		SetValDTO sdto = null;
		ElementCodeDTO edto = null;
		ElementDTO element = null;
		
		List result = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			sdto = (SetValDTO) it.next();
			edto = new ElementCodeDTO();
			Integer ruleid = sdto.getScoperuleid();
			// A null or zero rule id leaves the DTO at its default of 0.
			if (ruleid != null && ruleid.intValue() != 0) {
				edto.setScoperuleid(ruleid);
			}
			// Each row's element code is looked up only to copy the element's name onto the DTO.
			element = dicService.findElementByCode(sdto.getElementcode());
			edto.setElementname(element.getName());
			result.add(edto);
		}
		return result;
	}

	public List computting(int scoperuleid,String testdatasql) throws AppException {
		// The set-rule bean is fetched from the container by name instead of through a setter.
		SetRuleBO setRuleBO = (SetRuleBO)DBUtil.getBeanByName("fasp.pa.setval.SetRuleBO");
		List testdataList = getTestData(testdatasql);
		// This returns null when the condition matches no rows, before the engine is called.
		if(testdataList==null||testdataList.isEmpty()){return null;}
		int[] ruleids = new int[1];
		ruleids[0] = scoperuleid;
		//目前只能操作单个规则
		Collection result=ruleService.makeDecisionEx(ruleids,testdataList,setRuleBO.findTableCodeByVchTypeId(((TestRuleDataDTO)testdataList.get(0)).getVchtypeid()));
		List resultlist=new ArrayList();
		Iterator it=result.iterator();
		while(it.hasNext()){
			resultlist.add((TestRuleDataDTO)it.next());
		}
		// The evaluated rows are saved before they are returned, so each test run changes the
		// stored test data.
		updateTestData(resultlist);
		return resultlist;
	}

	public List getTestData(String sql) throws AppException {
		return businessDAO.findBdgList(sql);
	}
public List updateTestData(List bdgList) throws AppException {
		
		return businessDAO.saveOrUpdateBdgList(bdgList);
	}
	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setSetruleService(ISetRuleBPO setruleService) {
		this.setruleService = setruleService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	
}
