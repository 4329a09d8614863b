/*
 * Resolves, for an account-system type ID and an inAndExp value, the base elements the UI should
 * show. The DAO supplies a data rule, and its rule ID is passed to the scope-rule service. That
 * service returns a tree of sub rules, items and base values. The tree is flattened into
 * AssistantBean pairs of element code and flow number. Each pair is then looked up in the
 * dictionary service and copied into a BaseElementInfo4UI. All three collaborators are set through
 * the setters and must be in place before any find method runs.
 */
package gov.calridor.fasp.fm.acctsystype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.BaseElementInfo4UI;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 定义此类的目的是为业务逻辑和界面之间的交互提供所需参数
 */
public class FmAccountSysTypeDataRuleBO{
	
	// 账套数据规则DAO
	IFmAccountSystemTypeDAO theFmAccountSysTypeDataRuleDAO = null;
	// 该业务包含由范围配置实现的部分，通过注入取得
	IScopeRuleCfgService theScopeRuleCfgService = null;
	// 取得要素信息
	IDictionaryService theDictionaryService = null;

	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setTheFmAccountSysTypeDataRuleDAO(
			IFmAccountSystemTypeDAO theFmAccountSysTypeDataRuleDAO) {
		this.theFmAccountSysTypeDataRuleDAO = theFmAccountSysTypeDataRuleDAO;
	}
	
	public void setTheScopeRuleCfgService(
			IScopeRuleCfgService theScopeRuleCfgService) {
		this.theScopeRuleCfgService = theScopeRuleCfgService;
	}

	/**
	 * 根据账套ID和inAndExp查询基础要素信息以前台显示
	 * @param acctSysTypeId
	 * @param inAndExp
	 * @return 界面需要的要素信息
	 * @throws AppException
	 */
	public List findBaseElementInfo4UI(int acctSysTypeId, int inAndExp) throws AppException {
		// Created before any lookup, so a caller gets an empty list rather than null when no rule
		// or no elements are found.
		List baseElementInfo4UIs = new ArrayList();
		// 查询基础要素编码与流水号
		List assistantBeans = findAssistantBean(acctSysTypeId, inAndExp);
		if(assistantBeans == null || assistantBeans.isEmpty()){
			return baseElementInfo4UIs;
		}
		BaseElementInfo4UI baseElementInfo4UI = null;
		// A single template object is handed to setBaseElementInfo4UI for every bean, which builds
		// each result from newObj.getClone().
		BaseElementInfo4UI newObj = new BaseElementInfo4UI();
		Iterator it = assistantBeans.iterator();
		while(it.hasNext()){
			AssistantBean assi = (AssistantBean)it.next();
			baseElementInfo4UI = setBaseElementInfo4UI(assi,newObj);
			// Beans whose element the dictionary cannot find are skipped, so the result can be
			// shorter than assistantBeans.
			if(baseElementInfo4UI != null){
				baseElementInfo4UIs.add(baseElementInfo4UI);
			}
		}
		return baseElementInfo4UIs;
	}
	
	/**
	 * 返回获取要素信息
	 * @param assi
	 * @param newObj
	 * @return 查询结果值
	 * @throws AppException
	 */
	private BaseElementInfo4UI setBaseElementInfo4UI(AssistantBean assi,BaseElementInfo4UI newObj) throws AppException{
		BaseElementInfo4UI baseElementInfo4UI = newObj.getClone();
		String elementcode = assi.getElementcode();
		// The element is identified by the scope item's element code together with the base value
		// used as flow number.
		CommonElementDTO ceDTO = theDictionaryService.findElementInfo(elementcode, assi.getFlowno());
		if(ceDTO == null){
			return null;
		}
		baseElementInfo4UI.copyProperties(ceDTO);
		// Set after copyProperties, so the result carries the scope item's element code whatever
		// copyProperties wrote.
		baseElementInfo4UI.setElementcode(elementcode);
		return baseElementInfo4UI;
	}
	
	/**
	 * 根据账套ID和inAndExp查询范围规则ID，该方法只供 findBaseElementInfo4UI(int acctSysTypeId, int inAndExp)调用
	 * @param acctSysTypeId
	 * @param inAndExp
	 * @return 要素信息List
	 * @throws AppException
	 */
	private List findAssistantBean(int acctSysTypeId, int inAndExp) throws AppException{
		
		// 根据账套ID和inAndExp查询范围规则ID
		FmAcctSysTypeDataRuleDTO ruleDTO = findFmAcctSysTypeDataRule(acctSysTypeId,inAndExp);
		// No data rule for this pair of arguments ends the lookup with an empty list.
		if(ruleDTO == null){
			return new ArrayList();
		}
		
		// 根据范围规则Id查询基础要素ID与流水号
		return setAssistantBean(ruleDTO.getRuleid());
	}
	
	/**
	 * 根据范围规则ID查询范围规则信息，该方法只供 findAssistantBean(int acctSysTypeId, int inAndExp)调用
	 * @param scopeRuleId
	 * @return 基础要素信息List
	 * @throws AppException
	 */
	private List setAssistantBean(int scopeRuleId) throws AppException{
		
		// 返回查询结果
		List assistantBeans = new ArrayList();
		// 根据scopeRuleId查询基础要素ID与流水号
		RuScopeMainDTO ruScopeMainDTO = theScopeRuleCfgService.findOneScopeRule(scopeRuleId);
		// 检查是否从DB中查询出基础要素或scopeRuleNo是否有对应规则
		boolean isNull = checkNull(ruScopeMainDTO);
		// 如果从DB中没查出基础要素，则返回
		if(isNull){
			// checkNull is true when the rule is null or any level of its tree is null or empty.
			// Then the whole rule yields nothing, even if other branches are complete.
			return assistantBeans;
		}
		
		// 初始化子DTO
		RuBaseValueDTO ruBaseValueDTO = null;
		RuScopeItemDTO ruScopeItemDTO = null;
		RuScopeSubDTO ruScopeSubDTO = null;
		AssistantBean assiBean = new AssistantBean();// 此DTO用于查询基础要素信息
		
		// 获取scopesubruleset信息
		Set hsScopeSubRule = ruScopeMainDTO.getScopesubruleset();
		// After checkNull has passed, every sub-rule, item and base-value set here is non-null and
		// non-empty.
		Iterator it = hsScopeSubRule.iterator();
		while(it.hasNext()){
			ruScopeSubDTO = (RuScopeSubDTO)it.next();
			
			// 获取scopeitemset信息
			Set hsScopeItems = ruScopeSubDTO.getScopeitemset();
			Iterator ite = hsScopeItems.iterator();
			while(ite.hasNext()){
				ruScopeItemDTO = (RuScopeItemDTO)ite.next();
				
				// 获取基础要素ID信息
				Set hsScopeBaseVal = ruScopeItemDTO.getBasevalueset();
				Iterator iter = hsScopeBaseVal.iterator();
				while(iter.hasNext()){
					ruBaseValueDTO = (RuBaseValueDTO)iter.next();
					// 取出基础要素ID信息
					AssistantBean assistantBean = assiBean.getClone();
					assistantBean.setFlowno(ruBaseValueDTO.getBasevalue());
					assistantBean.setElementcode(ruScopeItemDTO.getElementcode());
					assistantBeans.add(assistantBean);
				}
			}
		}
		return assistantBeans;
	}
	
	
	/**
	 * 只对逻辑中存在的null情况进行检查
	 * @param obj
	 * @return 是否存在null
	 * @throws AppException 
	 */
	private boolean checkNull(Object obj) throws AppException {
		// 判断参数是否特定类型
		if(obj == null || obj instanceof RuScopeMainDTO) {
			// Only null or a RuScopeMainDTO reaches this branch, and the cast of null stays null.
			// Any other type returns false from the else branch.
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO)obj;
			// 若父节点为null
			if(ruScopeMainDTO == null){
				return true;
			}
			Set hsScopeSubs = ruScopeMainDTO.getScopesubruleset();
			// 若子节点为null
			if(hsScopeSubs == null || hsScopeSubs.isEmpty()){
				return true;
			}
			else{
				Iterator it = hsScopeSubs.iterator();
				while(it.hasNext()){
					RuScopeSubDTO scopeSubDTO = (RuScopeSubDTO) it.next();
					// 取孙节点
					Set hsScopeItems = scopeSubDTO.getScopeitemset();
					// 若孙节点为null
					if(hsScopeItems == null || hsScopeItems.isEmpty()){
						// A single sub rule without items rejects the whole tree.
						return true;
					}
					else{
						// 获取scopeitemset信息
						Iterator ite = hsScopeItems.iterator();
						while(ite.hasNext()){
							RuScopeItemDTO scopeItemDTO = (RuScopeItemDTO) ite.next();
							// 取玄孙族节点
							Set hsBaseValues = scopeItemDTO.getBasevalueset();
							// 若玄孙族节点为null
							if(hsBaseValues == null || hsBaseValues.isEmpty()){
								// A single item without base values anywhere in the tree rejects
								// the whole tree as well.
								return true;
							}
						}
					}
				}
			}
		}else{
			return false;
		}
		// Reached only when every sub rule has items and every item has base values.
		return false;
	}
	
	/**
	 * 获取用来取得基础要素的AccountSysTypeDataRule
	 * @param acctSysTypeId 账套ID
	 * @param inAndExp
	 * @return
	 */
	public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(int acctSysTypeId, int inAndExp) {
		// The DAO may return several rules, but only the first is used.
		List fmAcctSysTypeDataRules = theFmAccountSysTypeDataRuleDAO.findFmAcctSysTypeDataRule(acctSysTypeId, inAndExp);
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmAcctSysTypeDataRules)) {
			return null;
		}
		// The list element is cast, so the DAO must return FmAcctSysTypeDataRuleDTO instances.
		return (FmAcctSysTypeDataRuleDTO) fmAcctSysTypeDataRules.get(0);
	}
	
	/**
	 *  为页面提供基础要素信息以便显示和设置
	 */
	class AssistantBean implements Cloneable{
		// 要素流水号
		int flowno;
		// 要素编码
		String elementcode;

		/**
		 * 获取要素编码
		 * @return 要素编码
		 */
		public String getElementcode() {
			return elementcode;
		}

		/**
		 * 设置要素编码
		 * @param elementcode 要素编码
		 */
		public void setElementcode(String elementcode) {
			this.elementcode = elementcode;
		}

		/**
		 * 获取流水号
		 * @return 流水号
		 */
		public int getFlowno() {
			return flowno;
		}

		/**
		 * 设置流水号
		 * @param flowno 流水号
		 */
		public void setFlowno(int flowno) {
			this.flowno = flowno;
		}
		
		/**
		 * 返回String表示
		 * @return String表示
		 */
		@Override
		public String toString() {
			// Produces text such as String[3.X] for flow number 3 and element code X.
			return new StringBuilder("String[").append(getFlowno()).append(".").append(getElementcode()).append("]").toString();
		}
		
		public AssistantBean getClone(){
			AssistantBean newObj = null;
			try {
				// Object.clone makes a field-by-field copy, which is allowed because the class
				// implements Cloneable. If cloning failed, the trace is printed and null is
				// returned.
				newObj = (AssistantBean)super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return newObj;
		}
		
		/**
		 * 缺省构造方法
		 */
		AssistantBean(){}
		/**
		 * 带参数的构造
		 * @param flowno
		 * @param elementcode
		 */
		AssistantBean(int flowno,String elementcode){
			// Fields are assigned through the setters rather than directly.
			this.setFlowno(flowno);
			this.setElementcode(elementcode);
		}

	}
}
