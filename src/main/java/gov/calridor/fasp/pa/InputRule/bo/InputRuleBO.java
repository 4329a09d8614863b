/*
 * Manages input-control rules. Each master record has a unique code and a table. Each child record
 * ties a column to two scope rules: an upper-context rule, which a voucher must match before the
 * child applies, and a lower-context rule, whose items supply defaults. Creating or updating a
 * child first conflict-tests its upper rule against the upper rules of sibling children on the
 * same column. It then stores both scope rules through the scope-rule service, reloads every child
 * of the master, orders them with a topological sort and writes a descending salience to each row.
 * Read paths use a cached list keyed by voucher type to build a map of dependent fields and to
 * derive default values for a voucher. All collaborators are supplied through setters, and a
 * method that reaches one that was never set fails with NullPointerException.
 */
package gov.calridor.fasp.pa.InputRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.InputRule.dao.IinputRuleDAO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubVO;
import gov.calridor.fasp.pa.paservice.dto.DataObject;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.AOVGraph;
import gov.calridor.fasp.rule.scoperulecfg.bo.Vertex;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.ElementCheck;
import gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputRuleBO {
	/**
	 * 录入控制规则数据访问对象
	 */
	private IinputRuleDAO inputruledao;

	/**
	 * 维护规则数据访问对象
	 */
	private IScopeRuleCfgService theScopeRuleService;

	/**
	 * 计算规则数据访问对象
	 */
	private ScopeRuleServiceBO scopeRuleService;

	/**
	 * 规则的有效性验证接口
	 */
	private IScopeRuleConflictTest scopeRuleConflictTest;

	/**
	 * 要素数据访问对象
	 */
	private ElementBO elementBO;

	/**
	 * 要数逻辑判断工具类
	 */
	private ElementCheck elementCheck;

	public void setScopeRuleConflictTest(
			IScopeRuleConflictTest scopeRuleConflictTest) {
		this.scopeRuleConflictTest = scopeRuleConflictTest;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	/**
	 * @param inputruledao
	 *            Set _inputruledao.
	 */
	public void setInputruledao(IinputRuleDAO inputruledao) {
		this.inputruledao = inputruledao;
	}

	/**
	 * @param theScopeRuleService
	 *            Set _theScopeRuleService.
	 */
	public void setTheScopeRuleService(
			IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}

	/**
	 * @param scopeRuleService
	 *            Set _scopeRuleService.
	 */
	public void setScopeRuleService(ScopeRuleServiceBO scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}

	/**********************************************************************************************
	 * 控制规则(主表)操作
	 **********************************************************************************************/

	/**
	 * 创建录入控制规则(主表)
	 * @param inputRule
	 *            InputRuleDTO
	 * @return InputRuleDTO
	 * @throws AppException
	 *             AppException
	 */
	public InputRuleDTO createInputRule(InputRuleDTO inputRule)
			throws AppException {
		// Passing false makes any existing rule with the same code a duplicate, so a create with a
		// code already in use fails with "80034" before anything is written.
		checkInputrulecodeOnly(inputRule, false);

		return inputruledao.createInputRule(inputRule);
	}

	/**
	 * 取出全部录入控制规则(主表)
	 * @return InputRuleDTO集合
	 * @throws AppException
	 *             AppException
	 */
	public List findAllInputRules() throws AppException {
		return inputruledao.findAllInputRule();
	}

	/**
	 * 通过录入控制规则ID取出录入控制规则(主表)
	 * @param inputRuleId
	 *            Integer
	 * @return InputRuleDTO
	 * @throws AppException
	 *             AppException
	 */
	public InputRuleDTO findInputRuleById(Integer inputRuleId)
			throws AppException {
		return inputruledao.findInputRuleById(inputRuleId);
	}

	/**
	 * 删除录入控制规则(主表)
	 * @param inputRules
	 *            InputRuleDTO集合
	 * @throws AppException
	 *             AppException
	 */
	public void deleteInputRules(List inputRules) throws AppException {
		inputruledao.deleteInputRules(inputRules);
	}

	/**
	 * 通过录入控制规则ID更新录入控制规则(主表)
	 * @param inputRule
	 *            InputRuleDTO
	 * @return InputRuleDTO
	 * @throws AppException
	 *             AppException
	 */
	public InputRuleDTO updateInputRule(InputRuleDTO inputRule)
			throws AppException {
		// With flag true the check returns the stored row merged with the four editable fields, or
		// null when no stored row carries this code, for example after the code was changed to an
		// unused one.
		InputRuleDTO inputRuleDTO = checkDatas(inputRule);
		if (inputRuleDTO != null) {
			// Writing the stored copy keeps every column other than code, name, table code and
			// remark as it is in the database, instead of taking those values from the caller's
			// DTO.
			return inputruledao.updateInputRule(inputRuleDTO);
		}

		// No row has this code, so the caller's DTO is written exactly as given.
		return inputruledao.updateInputRule(inputRule);
	}

	/**
	 * 录入控制规控制号码是否存在
	 * @param inputRuleDTO
	 *            InputRuleDTO
	 * @return
	 * @throws AppException
	 *             AppException
	 */
	private InputRuleDTO checkDatas(InputRuleDTO inputRuleDTO)
			throws AppException {
		return checkInputrulecodeOnly(inputRuleDTO, true);
	}

	/**
	 * 录入控制规控制号码是否存在
	 * @param inputRuleDTO
	 *            InputRuleDTO
	 * @param flag
	 *            boolean 为true筛选
	 * @return
	 * @throws AppException
	 *             AppException
	 */
	private InputRuleDTO checkInputrulecodeOnly(InputRuleDTO inputRuleDTO,
			boolean flag) throws AppException {
		InputRuleDTO dbInputRuleDTO = inputruledao
				.findInputRuleByCode(inputRuleDTO.getInputrulecode());
		// A null lookup means the code is free; the method then returns null and leaves the choice
		// of what to write to the caller.
		if (null != dbInputRuleDTO) {
			// On create, any row found is a duplicate.
			if (!flag) {
				throw new AppException("80034");
			}

			// On update, a hit is allowed only when it is the rule being edited; a different rule
			// holding this code raises the same "80034" error.
			if (dbInputRuleDTO.getInputruleid() != inputRuleDTO.getInputruleid()) {
				throw new AppException("80034");
			}

			// The editable fields are copied onto the database instance, so the returned object
			// holds the new values plus every other stored column.
			dbInputRuleDTO.setInputrulecode(inputRuleDTO.getInputrulecode());
			dbInputRuleDTO.setInputrulename(inputRuleDTO.getInputrulename());
			dbInputRuleDTO.setTablecode(inputRuleDTO.getTablecode());
			dbInputRuleDTO.setRemark(inputRuleDTO.getRemark());
		}

		return dbInputRuleDTO;
	}

	/**********************************************************************************************
	 * 控制规则(子表)操作
	 **********************************************************************************************/

	/**
	 * 创建录入控制规则(子表)
	 * @param inputRuleSub
	 *            InputRuleSubDTO
	 * @return InputRuleSubDTO
	 * @throws AppException
	 *             AppException
	 */
	public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSub,
			Set upContext, Set downContext) throws AppException {
		// Both context sets are required; if either is null or empty, nothing is created or sorted
		// and null is returned, so callers must treat null as "not saved".
		if (downContext == null || downContext.size() == 0) {
			return null;
		}
		if (upContext == null || upContext.size() == 0) {
			return null;
		}
		// The master rule is read first because both new scope rules need its table code.
		InputRuleDTO inputRule = findInputRuleById(new Integer(inputRuleSub
				.getInputruleid()));
		String tablecode = inputRule.getTablecode();
		// This must run before the insert: it creates the two scope rules and stores their ids in
		// upcontext and downcontext on this DTO.
		organiseInputSub(inputRuleSub, upContext, downContext, tablecode);
		inputruledao.createInputRuleSub(inputRuleSub);
		// The list is reloaded after the insert so the new child takes part in the sort along with
		// its siblings.
		List list = findInputRuleSubVOsByInputrule(inputRuleSub.getInputruleid());
		List sortedList = topologicalSort(list);
		
		// One parameterized update per sorted child writes back the salience that topologicalSort
		// assigned.
		String sqlHead = "update t_painputrulesub t set t.salience=? where t.Inputrulesubid=?";
		Iterator iter = sortedList.iterator();
		while(iter.hasNext() ){
			InputRuleSubVO inputSub = (InputRuleSubVO)iter.next();
			List param = new ArrayList();
			// Parameter order must match the placeholders: salience first, then the row id.
			param.add(new Integer(inputSub.getSalience()) );
			param.add(new Integer(inputSub.getInputrulesubid()));
			inputruledao.executeUpdate(sqlHead, param);
		}	
		
		return inputRuleSub;
	}

	/**
	 * 整理inputSub，这个inputSub需要与数据库关联
	 * @param inputRuleSub
	 *            InputRuleSubDTO
	 * @param controlrule
	 *            Set
	 * @param conditionrule
	 *            Set
	 * @throws AppException
	 *             AppException
	 */
	
	private void organiseInputSub(InputRuleSubDTO inputRuleSub,
			Set controlrule, Set conditionrule, String tablecode)
			throws AppException {
		int scopeControlruleId = 0;
		int scopeConditionruleId = 0;
		// copy 控制的值
		RuScopeMainDTO upContextRule = new RuScopeMainDTO();
		upContextRule.setRuletypeid(10);
		upContextRule.setTablecode(tablecode);
		upContextRule.setScopesubruleset(controlrule);
		upContextRule.setRemark("控制规则");
		
		int errorRuleid = 0;
		// The existing children of the same master and column supply the upper-context rule ids
		// that the new rule is tested against.
		int[] oldruleidset = findOldUpDownRuleByInputRuleId(inputRuleSub
				.getInputruleid(), inputRuleSub.getColumncode());
		// A positive result is the id of a conflicting rule; zero or less means no conflict was
		// found.
		errorRuleid = scopeRuleConflictTest.doValidationForUIAndBusiness(
				upContextRule, oldruleidset);
		// The conflicting rule is looked up only to put its name in the message; the exception
		// leaves the method before either scope rule is created.
		if (errorRuleid > 0) {
			RuScopeMainDTO ruScopeMainDTO=theScopeRuleService.findOneScopeRule(errorRuleid);
			throw new AppException("上文规则与"+errorRuleid+"号规则冲突，规则名称 "+ruScopeMainDTO.getScoperulename()+"请重新设置！");
		}
		scopeControlruleId = theScopeRuleService
				.createScopeRule(upContextRule);

		// The condition rule is created without a conflict test; only the upper rule is compared
		// with its siblings.
		RuScopeMainDTO scopeMainConditionrule = new RuScopeMainDTO();
		scopeMainConditionrule.setRuletypeid(10);
		scopeMainConditionrule.setTablecode(tablecode);
		scopeMainConditionrule.setScopesubruleset(conditionrule);
		scopeMainConditionrule.setRemark("控制条件");
		scopeConditionruleId = theScopeRuleService
				.createScopeRule(scopeMainConditionrule);

		// The child row stores only the generated scope-rule ids; the rule bodies are kept by the
		// scope-rule service.
		inputRuleSub.setDowncontext(scopeConditionruleId);
		inputRuleSub.setUpcontext(scopeControlruleId);

	}

	/**
	 * 更新录入控制规则(子表)
	 * @param inputRuleSub
	 *            InputRuleSubDTO
	 * @return InputRuleSubDTO
	 * @throws AppException
	 *             AppException
	 */
	public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSub,
			Set upContext, Set downContext) throws AppException {

		// buildScopeRule sets only the rule type and item set. The child's existing id is attached
		// so that the update targets the rule this child already references.
		RuScopeMainDTO upContextRule = buildScopeRule(upContext);
		int upContextid = inputRuleSub.getUpcontext();

		upContextRule.setScoperuleid(upContextid);
		int errorRuleid = 0;
		// Same conflict test as on create, against the upper rules of the children on this master
		// and column.
		int[] oldruleidset = findOldUpDownRuleByInputRuleId(inputRuleSub
				.getInputruleid(), inputRuleSub.getColumncode());
		errorRuleid = scopeRuleConflictTest.doValidationForUIAndBusiness(
				upContextRule, oldruleidset);
		if (errorRuleid > 0) {
			// Unlike on create, this message carries only the conflicting rule id, not its name.
			throw new AppException("上文规则与"+errorRuleid+"号规则冲突，请重新设置！");
		}
		theScopeRuleService.updateScopeRule(upContextRule);

		int downContextid = inputRuleSub.getDowncontext();
		// The lower rule is rewritten under its existing id without a conflict test.
		RuScopeMainDTO downContextRule = buildScopeRule(downContext);
		downContextRule.setScoperuleid(downContextid);
		theScopeRuleService.updateScopeRule(downContextRule);

		// 拓扑排序修改规则敏感性赋值
		List list = findInputRuleSubVOsByInputrule(inputRuleSub.getInputruleid());
		List sortedList = topologicalSort(list);
		String sqlHead = "update t_painputrulesub t set t.salience=? where t.Inputrulesubid=?";
		Iterator iter = sortedList.iterator();
		while(iter.hasNext() ){
			InputRuleSubVO inputSub = (InputRuleSubVO)iter.next();
			List param = new ArrayList();
			param.add(new Integer(inputSub.getSalience()) );
			param.add(new Integer(inputSub.getInputrulesubid()));
			inputruledao.executeUpdate(sqlHead, param);
		}
		
		return inputruledao.updateInputRuleSub(inputRuleSub);
	}

	/**
	 * 删除录入控制规则(子表)
	 * @param inputRuleSubs
	 *            InputRuleSubDTO集合
	 * @throws AppException
	 *             AppException
	 */
	public void deleteInputRuleSubs(List inputRuleSubs) throws AppException {
		// Each child owns its two scope rules, so both are deleted by id along with it; the child
		// rows are then removed in a single DAO call.
		Iterator t = inputRuleSubs.iterator();
		while (t.hasNext()) {
			InputRuleSubDTO inputRuleSub = (InputRuleSubDTO) t.next();
			theScopeRuleService.deleteScopeRule(inputRuleSub.getDowncontext());
			theScopeRuleService.deleteScopeRule(inputRuleSub.getUpcontext());
		}
		inputruledao.deleteInputRuleSubs(inputRuleSubs);
	}

	/**
	 * 通过录入控制规则ID(主表)取出全部录入控制规则(子表)
	 * @param inputRuleId
	 *            Integer
	 * @return InputRuleSubDTO集合
	 * @throws AppException
	 *             AppException
	 */
	public List findInputRuleSubsByInputRuleId(Integer inputRuleId)
			throws AppException {
		return inputruledao.findInputRuleSubsByInputRuleId(inputRuleId);
	}

	/**
	 * 取出全部控制录入规则(子表)
	 * @return InputRuleSubDTO集合
	 * @throws AppException
	 *             AppException
	 */
	public List findAllInputRuleSubs() throws AppException {
		return inputruledao.findAllInputRuleSubs();
	}

	/**
	 * 创建录入控制规则(主表，明细表)
	 * @param scopesubruleset
	 *            Set
	 * @return RuScopeMainDTO
	 */
	private RuScopeMainDTO buildScopeRule(Set scopesubruleset) {

		// Rule type 10 matches the type used everywhere else in this class; unlike
		// organiseInputSub, no table code or remark is set here.
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		scopeRule.setRuletypeid(10);
		scopeRule.setScopesubruleset(scopesubruleset);
		return scopeRule;
	}

	/**
	 * 取出控制录入规则中值设定(录入建议)
	 * @param elementCode
	 *            String
	 * @param ruscopeSub
	 *            Set
	 * @param businessObj
	 *            Object
	 * @return List
	 */
	public List getSuggestValues(String elementCode, Set ruscopeSub,
			Object businessObj) throws AppException {
		// 清除ruId和isub
		clearRuleId(ruscopeSub);
		// The cleared set is saved as a temporary rule on table "T_GLRECORD", and its id is kept
		// so the rule can be deleted once the query has run.
		RuScopeMainDTO scopeMainTemp = new RuScopeMainDTO();
		scopeMainTemp.setRuletypeid(10);
		scopeMainTemp.setTablecode("T_GLRECORD");
		scopeMainTemp.setScopesubruleset(ruscopeSub);
		scopeMainTemp.setRemark("临时输入控制规则");
		int scoperuleid = theScopeRuleService.createTempScopeRule(scopeMainTemp);
		// getSqlByScopeSub turns the items into a condition for the element, with businessObj
		// passed as the business data; a null or empty string means no condition was produced.
		String sql = scopeRuleService.getSqlByScopeSub(elementCode, 0,
				ruscopeSub, businessObj);
		// The query selects only the key column of the element's physical table, aliased ITEMID.
		// For example, key column ID, table T_X and condition "A=1" give "SELECT ID as ITEMID FROM
		// T_X WHERE  A=1".
		StringBuffer itemSql = new StringBuffer();
		String tableCode = elementBO.findPhysicalTable(elementCode);
		TableDTO table = elementBO.getTableBO().findTableByCode(tableCode);
		itemSql.append("SELECT ");
		itemSql.append(table.getKeycolumn());
		itemSql.append(" as ITEMID FROM  ");
		itemSql.append(tableCode);
		// Only when a condition exists is the query run and the temporary rule deleted; otherwise
		// the method returns null rather than an empty list.
		if (sql != null && sql.length() > 0) {
			itemSql.append(" WHERE  ");
			itemSql.append(sql);	
			List list = inputruledao.getSuggestValuesBySql(itemSql.toString());			
			theScopeRuleService.deleteScopeRule(scoperuleid);
			return list;
		}
		return null;
	}

	/**
	 * 设置scopeRuleid，scopeid=0
	 * @param ruscopeSub
	 *            Object
	 */
	private void clearRuleId(Set ruscopeSub) {
		
		// Ids are zeroed at every level (sub, item, base value) on the caller's own objects, so
		// after this call they no longer carry the ids of the rule they were read from.
		Iterator iter = ruscopeSub.iterator();
		while (iter.hasNext()) {
			RuScopeSubDTO ruScopeSub = (RuScopeSubDTO) iter.next();
			ruScopeSub.setScoperuleid(0);
			ruScopeSub.setScopesubid(0);
			Set ruItemSet = ruScopeSub.getScopeitemset();
			Iterator iterator = ruItemSet.iterator();
			while (iterator.hasNext()) {
				RuScopeItemDTO ruScopeItem = (RuScopeItemDTO) iterator.next();
				ruScopeItem.setScopeitemid(0);
				ruScopeItem.setScopesubid(0);
				Set basevalueSet = ruScopeItem.getBasevalueset();
				// A null or empty base-value set is skipped.
				if (basevalueSet != null && basevalueSet.size() > 0) {
					Iterator basevalueite = basevalueSet.iterator();
					while (basevalueite.hasNext()) {
						RuBaseValueDTO ruBaseValue = (RuBaseValueDTO) basevalueite
								.next();
						ruBaseValue.setScopeitemid(0);
						ruBaseValue.setBasevalueid(0);
					}
				}

			}
		}
	}

	/**
	 * 取出录入控制规则下的子规则，并带上上文、下文规则
	 * @param iInputruleId
	 * @return InputRuleSubVO集合
	 */
	public List findInputRuleSubVOsByInputrule(int iInputruleId)
			throws AppException {
		// The master's table code is needed to resolve each child's column.
		InputRuleDTO	inputRuleDTO = findInputRuleById(new Integer(iInputruleId));
		String tableCode=inputRuleDTO.getTablecode();
		List list = findInputRuleSubsByInputRuleId(new Integer(iInputruleId));
		List returnList = new ArrayList();
		Iterator t = list.iterator();
		while (t.hasNext()) {
			InputRuleSubVO subvo = new InputRuleSubVO();
			InputRuleSubDTO sub = (InputRuleSubDTO) t.next();
			subvo.copyInputSub(sub);

			RuScopeMainDTO upContextMain = theScopeRuleService
					.findOneScopeRule(sub.getUpcontext());
			RuScopeMainDTO upContextRule =null;
			  
			// The upper-context rule is attached as a clone, while the lower-context rule below is
			// attached exactly as the service returned it.
			upContextRule= upContextMain.cloneRuScopeMainDTO();
			subvo.setUpcontextdto(upContextRule);
			RuScopeMainDTO downContextDTO = theScopeRuleService	.findOneScopeRule(sub.getDowncontext());
			subvo.setDowncontextdto(downContextDTO);
			

			ColumnDTO column = elementBO.getColumnBO().findColumnByColumnCode(
					tableCode, sub.getColumncode());
			// When the column has a source element, the VO reports that element code as its column
			// code instead of the physical column code.
			if (column.getSourceelement()!=null){
				subvo.setColumncode(column.getSourceelement());
			}

			returnList.add(subvo);
		}
		return returnList;
	}
	/**
	 * 取得vchtypeid的录入控制信息（cache形式）
	 * @param vchtypeid
	 * @return cache  List&lt;InputRuleSubVO>
	 * @throws AppException
	 */
	public List findInputRuleSubVOsByInputruleID(int vchtypeid)
				throws AppException {
		// The argument is handed to the DAO as the voucher type id that keys its cached list of
		// InputRuleSubVOs.
		return inputruledao.getSubInputRuleFromCache(vchtypeid);

	}

	/**
	 * 拓扑排序 来根据父子关系排序
	 * @param ruleList
	 * @return
	 */
	private List topologicalSort(List ruleList) throws AppException{
		// Each child becomes a vertex labelled with its list index, and ruleMap maps the same
		// index back to the VO so that sorted indices can be turned back into rules.
		AOVGraph theGraph = new AOVGraph();
		List vertexList = new ArrayList();
		Map ruleMap = new HashMap();
		for (int i = 0; i < ruleList.size(); i++) {
			InputRuleSubVO inputRuleSubVO = (InputRuleSubVO)ruleList.get(i);
			Vertex v = new Vertex(i, inputRuleSubVO);
			vertexList.add(v);
			theGraph.addVertex(v);
			ruleMap.put(new Integer(i), inputRuleSubVO);
		}
		// 检查前趋求拓扑
		this.topoSort(theGraph, vertexList);
		int[] sortedArray = theGraph.getSortedArray();
		List retList = new ArrayList();
		for (int i = 0; i < sortedArray.length; i++) {
			int j = sortedArray[i];
			InputRuleSubVO rusub = (InputRuleSubVO) ruleMap.get(new Integer(j));
			// Salience counts down from the number of rules, so the first rule in the sorted order
			// gets the highest value. For sortedArray [2, 0, 1], rule 2 gets 3, rule 0 gets 2 and
			// rule 1 gets 1. The VOs are changed in place, and the same objects are returned.
			rusub.setSalience(sortedArray.length - i);
			retList.add(rusub);
		}
		return retList;
	}

	/**
	 * 拓扑排序 算法
	 * @param theGraph
	 * @param vertexList
	 */
	private void topoSort(AOVGraph theGraph, List vertexList)
			throws AppException {
		// Every ordered pair of distinct vertices is tested, which is n*(n-1) existsEdge calls.
		// When vtx's rule reports an edge to vertex's rule, an edge from vtx to vertex is added.
		Iterator iter1 = vertexList.iterator();
		while (iter1.hasNext()) {
			Vertex vertex = (Vertex) iter1.next();
			Iterator iter2 = vertexList.iterator();
			while (iter2.hasNext()) {
				Vertex vtx = (Vertex) iter2.next();
				// Labels are list indices, so equal labels mean the same vertex, and self-edges
				// are never added.
				if (vertex.getLabel() == vtx.getLabel()) {
					continue;
				}
				if (vtx.getData().existsEdge(vertex.getData())) {
					theGraph.addEdge(vtx.getLabel(), vertex.getLabel());
				}
			}
		}
		// topo must run after all edges are added, because the sorted array read afterwards is
		// produced from the finished graph.
		theGraph.topo();
	}

	/**
	 * 根据录入控制规则id查询上文不一样的规则id集
	 * @param inputRuleId
	 *            int
	 * @param sColumnCode
	 *            String
	 * @return int[]
	 * @throws AppException
	 *             AppException
	 */
	private int[] findOldUpDownRuleByInputRuleId(int inputRuleId,
			String sColumnCode) throws AppException {
		// The DAO returns the existing children of this master and column. Only their
		// upper-context rule ids are kept, in list order, and an empty result gives an empty
		// array.
		List list = inputruledao.findOldUpDownRuleByInputRuleId(inputRuleId,
				sColumnCode);

		int[] oldRules = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			InputRuleSubDTO inputRuleSub = (InputRuleSubDTO) list.get(i);
			oldRules[i] = inputRuleSub.getUpcontext();
		}

		return oldRules;
	}

	/**
	 * 获取控制规则类型 下的控制规则
	 * @param inputRuleId
	 *            Integer
	 * @param columnCode
	 *            String
	 * @return List
	 * @throws AppException
	 *             AppException
	 */
	public List findInputRuleSubsByInputRuleId(Integer inputRuleId,
			String columnCode) throws AppException {
		// Same DAO query as findOldUpDownRuleByInputRuleId, but the child objects are returned
		// whole instead of being reduced to ids.
		return inputruledao
				.findOldUpDownRuleByInputRuleId(inputRuleId, columnCode);
	}

	/**
	 * 取得vchtypeid的录入受上文控制的字段，返回结果字段都转为小写
	 * @param vchtypeid
	 * @return key: Destcolumncode 返回结果字段转为小写 value:上文字段Set
	 * @throws AppException
	 */
	public Map getInputRulesFieldMap(int vchtypeid) throws AppException {
		// The map is built from the cached VOs. Keys and field names are lower-cased, so lookups
		// must use lower-case names.
		List ruleSubVOs = findInputRuleSubVOsByInputruleID(vchtypeid);
		Map fieldMap = new HashMap();
		int size = ruleSubVOs.size();
		for (int i = 0; i < size; i++) {
			InputRuleSubVO vo = (InputRuleSubVO) ruleSubVOs.get(i);
			String key = vo.getColumncode().toLowerCase();
			RuScopeMainDTO upContext = vo.getUpcontextdto();
			Set upColumns = new HashSet();
			// Every element code named by any item of the upper rule counts as a field this column
			// depends on.
			Iterator itSub = upContext.getScopesubruleset().iterator();
			while (itSub.hasNext()) { // 循环scopeSub
				RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
				Iterator itItem = sub.getScopeitemset().iterator();
				while (itItem.hasNext()) { // 循环scopeItem
					RuScopeItemDTO item = (RuScopeItemDTO) itItem.next();
					upColumns.add(item.getElementcode().toLowerCase());
				}
			}
			RuScopeMainDTO downContext = vo.getDowncontextdto();
			Iterator itSub1 = downContext.getScopesubruleset().iterator();
			while (itSub1.hasNext()) { // 循环scopeSub
				RuScopeSubDTO sub = (RuScopeSubDTO) itSub1.next();
				Iterator itItem = sub.getScopeitemset().iterator();
				while (itItem.hasNext()) { // 循环scopeItem
					RuScopeItemDTO item = (RuScopeItemDTO) itItem.next();
					// In the lower rule, only items with match type 44 add a field. The first code
					// split from the item's base value is resolved to the column of the lower
					// rule's table that has it as source element.
					if (item.getMatchtypeid() == 44) {
						String elementCode = item.splitBasevalueFirstCode();
						String tableCode = downContext.getTablecode();
						ColumnBO columnBO = elementBO.getColumnBO();
						ColumnDTO column = columnBO.findColumnBySourceElement(
								tableCode, elementCode);
						upColumns.add(column.getColumncode().toLowerCase());
					}
				}
			}
			// If two children share a column code, the later one in the list replaces the earlier
			// set instead of merging with it.
			fieldMap.put(key, upColumns);
		}
		return fieldMap;
	}

	/**
	 * 通过传入的单据实体找到相关的默认值 (反查)
	 * @param voucher
	 *            Object
	 * @return Map, key为columncode, value 为item
	 * @throws AppException
	 */
	public Map findInputRulesDefaultValues(Object voucher) throws AppException {
		// The voucher is wrapped to read its voucher type id, which must be positive and keys the
		// cached rule list.
		DataObject obj = new DataObject(voucher);
		int vchtypeid = obj.getVchtypeid();
		if (vchtypeid <= 0) {
			throw new AppException("0", "vchtypeid必须大于0");
		}
		Map result = new HashMap();
		List ruleSubVOs = findInputRuleSubVOsByInputruleID(vchtypeid);
		int size = ruleSubVOs.size();
		for (int i = 0; i < size; i++) {
			InputRuleSubVO vo = (InputRuleSubVO) ruleSubVOs.get(i);
			String tablecode = vo.getUpcontextdto().getTablecode();
			// Only children whose upper rule matches the voucher contribute a default; the table
			// is taken from the cached upper rule.
			boolean match = scopeRuleService.isMatchingEx(vo.getUpcontext(),
					voucher, tablecode, null);
			if (match) {
				String columncode = vo.getColumncode().toLowerCase();

				/******************* 默认值设置 ************************/
				// 录入建议的值
				int suggestvalue = vo.getSuggestvalue();
				// A positive suggestvalue on the child is used directly as the element id; zero or
				// less falls through to the lower rule's default item.
				if (suggestvalue > 0) {
					CommonElementDTO value = getSuggestValue(vo, suggestvalue);
					result.put(columncode, value);
				} else { // 无录入建议的值
					RuScopeItemDTO itemDefault = findDefaultItem(vo
							.getDowncontext());
					if (itemDefault != null) { // 设置默认值
						tablecode = vo.getDowncontextdto().getTablecode();
						HashMapDataContext data = new HashMapDataContext(voucher,
								tablecode);
						// getLastLevel resolves the item's base value against the voucher data. A
						// null result leaves the column without a default, and a non-numeric
						// result makes parseInt throw NumberFormatException.
						String sValue = elementCheck.getLastLevel(data,
								itemDefault.getBasevalue());
						if (sValue != null) {
							suggestvalue = Integer.parseInt(sValue);
							CommonElementDTO value = getSuggestValue(vo,
									suggestvalue);
							// A later matching child for the same column replaces an earlier entry
							// in the result.
							result.put(columncode, value);
						}
					}
				}
				/******************* 默认值设置结束 ***************************/
			}
		}
		return result;
	}

	/***************************************************************************
	 * 输入一个映射ID，返回对应的字段值
	 * @param vo
	 * @param suggestvalue
	 * @return CommonElementDTO
	 */
	private CommonElementDTO getSuggestValue(InputRuleSubVO vo, int suggestvalue)
			throws AppException {
		// The column is resolved in the master rule's table, and its source element plus the id
		// select the element record. For example, suggestvalue 5 on a column sourced from element
		// E returns E's entry with id 5.
		InputRuleDTO inputRule = this.findInputRuleById(new Integer(vo
				.getInputruleid()));
		String tablecode = inputRule.getTablecode();
		ColumnDTO columnDTO = elementBO.getColumnBO().findColumnByColumnCode(
				tablecode, vo.getColumncode());
		ElementCodeBO elementCodeBO = elementBO.getElementCodeBO();
		String sourceelement = columnDTO.getSourceelement();
		return elementCodeBO.findElementInfo(sourceelement,
				suggestvalue);
	}

	/**
	 * 查找默认设置列 (no multiLevel, has default item)
	 */
	private RuScopeItemDTO findDefaultItem(int scoperuleid) throws AppException {
		RuScopeMainDTO downContext = theScopeRuleService
				.findOneScopeRule(scoperuleid);
		Iterator itSub = downContext.getScopesubruleset().iterator();
		while (itSub.hasNext()) { // 循环scopeSub
			RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
			Iterator itItem = sub.getScopeitemset().iterator();
			while (itItem.hasNext()) { // 循环scopeItem
				RuScopeItemDTO item = (RuScopeItemDTO) itItem.next();
				// The first item the iteration reaches with match type 44 that is not multi-level
				// is returned. When the rule has none, null is returned and the caller sets no
				// default.
				if (item.getMatchtypeid() == 44 && !item.isMultiLevel()) {
					return item;
				}
			}
		}
		return null;
	}


	public InputRuleSubDTO findInputRuleSubById(int inputrulesubid) throws AppException{
		return inputruledao.findInputRuleSubById(inputrulesubid);
	}

	public ElementCheck getElementCheck() {
		return elementCheck;
	}


	public void setElementCheck(ElementCheck elementCheck) {
		this.elementCheck = elementCheck;
	}
	
}
