/*
 * Enforces an income-based spending limit on general ledger vouchers. The voucher check picks the
 * voucher's expense-account records and uses the first one to match a limit rule by expense type
 * and scope. It then computes income from flex period-end balances and expense from a summed GL
 * record amount, adds the voucher's positive amounts to the expense, and throws or warns when the
 * new expense exceeds income. findIncExpenseSum runs the same rule matching and totals for a
 * VoucherDTO without adding any voucher amounts. All collaborators arrive through setters and must
 * be set before any query method runs.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.service.bo.MatchBO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IncomeExpCtrlBO implements ICtrlRule {
	/**
	 * Supplies the limit rules, the configured expense accounts, the income/expense relations and
	 * the element codes. Expense accounts are fetched again by each method that needs them.
	 */
	private IIncomeExpDAO incomeExpDAO;
	private IScopeRuleService scopeService;
	private IComRuleService comService;
	private IComRuleCfgService comCfgService;
	private IFlexInfoService flexInfoService;
	private MatchBO matchBO;
	private ControlColumnBO ctrlColBO;
	private IGLVoucherDAO glVoucherDAO;
	private IFinanceManagerService fmService;
	/**
	 * Used only to read the gl_incomeexpctrlpara system setting that offsets the income term.
	 */
	private FrameworkDepend frameworkDepend;

	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	@Override
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException {
		return null;
	}

	/**
	 * The balance and record lifecycle callbacks are empty, so this rule keeps no state of its own
	 * as balances change.
	 */
	@Override
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
	}

	@Override
	public void onChangeCurBal(List ctrlRecord, List actualAmt) throws AppException {
	}

	@Override
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
	}

	@Override
	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
	}

	@Override
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
	}

	@Override
	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) throws AppException {

		List expRecords = getExpRecord(glVoucher);
		if (CollectionUtils.isEmpty(expRecords)) {
			return null;
		}
		GLRecordDTO glRecord = (GLRecordDTO) expRecords.get(0);

		GlIncomeExpRuleDTO incExpRule = matchIncExpRule(glRecord);
		if (incExpRule == null) {
			return null;
		}
		// Left empty when the rule does not use relations, so incMap and expMap are null and
		// findIncome/findExpense fall back to unite items only.
		Map hmImcomeExp = new HashMap();
		if (incExpRule.getUseincomeexp() == 1) {
			hmImcomeExp = findIncomeExpMap(glRecord);
		}

		// Keys 1 and -1 are the incexpflag values grouped by findIncomeExpMap.
		Map incMap = (Map) hmImcomeExp.get(new Integer(1)); // 收入
		Map expMap = (Map) hmImcomeExp.get(new Integer(-1)); // 支出
		BigDecimal income = findIncome(glRecord, incExpRule, incMap);
		BigDecimal expense = findExpense(glRecord, incExpRule, expMap);

		BigDecimal expAmtSum = new BigDecimal("0"); //本单支出金额
		// The allowance is taken before this voucher's amounts are added. Example: income 1000,
		// expense 700 gives 300; records of 200, -50 and 150 give expAmtSum 350 (the -50 is
		// skipped), expense becomes 1050, and the check fails reporting allowance 300 and bill
		// amount 350.
		BigDecimal nowAllowAmt = income.subtract(expense); //现有额度
		Iterator iter = expRecords.iterator();
		while (iter.hasNext()) {
			GLRecordDTO expRecord = (GLRecordDTO) iter.next();
			BigDecimal actualAmt = expRecord.getActualAmt();
			// Zero and negative amounts are ignored, so reversing lines cannot raise the
			// allowance.
			if (actualAmt.signum() > 0) {
				expAmtSum = expAmtSum.add(actualAmt);
			}
		}
		expense = expense.add(expAmtSum);

		// Expense equal to income passes.
		if (income.compareTo(expense) < 0) {
			String msg = new StringBuilder().append("[单号(billcode)=").append(glRecord.getBillcode()).append(",现有额度=")
					.append(nowAllowAmt).append(",单据金额=").append(expAmtSum).append("]").toString();

			// Only warnonly == 1 downgrades the failure to a message and lets the voucher through;
			// any other value throws.
			if (incExpRule.getWarnonly() != 1) {				 
				throw new AppException("0",new StringBuilder().append("支出总额大于收入总额.").append(msg).toString());				 
			} else {
				 MessageUtil.sendMessage(0,new StringBuilder().append("支出总额大于收入总额.").append(msg).toString());
			}
		}
		return null;
	}
	/**
	 * 根据凭证查询以收定支规则预算信息
	 */
	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher) throws AppException {
		// A record is built from the voucher so that rule matching and column reads can see its
		// dimension values.
		GLRecordDTO glRecord = new GLRecordDTO();
		
		voucher.copyTo(glRecord);

		GLVoucherDTO glv = new GLVoucherDTO();
		// Only bctypeid is set on the stub voucher; matchIncExpRule and findExpense read nothing
		// else from it.
		glv.setBctypeid(voucher.getBctypeid());
		glRecord.setVoucher(glv);
		GlIncomeExpRuleDTO incExpRule = matchIncExpRule(glRecord);
		if (incExpRule == null) {
			return null;
		}
		Map hmImcomeExp = new HashMap();
		if (incExpRule.getUseincomeexp() == 1) {
			hmImcomeExp = findIncomeExpMap(glRecord);
		}
		
		GlIncExpSumInfoDTO incExpSum = new GlIncExpSumInfoDTO();

		Map incMap = (Map) hmImcomeExp.get(new Integer(1)); // 收入
		Map expMap = (Map) hmImcomeExp.get(new Integer(-1)); // 支出

		// Unlike controlCheck, no voucher amounts are added here; these are the stored balances
		// only.
		incExpSum.setIncomebal(findIncome(glRecord, incExpRule, incMap));
		incExpSum.setExpensebal(findExpense(glRecord, incExpRule, expMap));
		incExpSum.setWarnonly(incExpRule.getWarnonly());		 
		// Null when relations are not used, which yields incomeexpid 0.
		GlIncomeExpDTO glIncomeExpDTO = (GlIncomeExpDTO)hmImcomeExp.get("incExp");
		incExpSum.setIncomeexpid(glIncomeExpDTO==null?0:glIncomeExpDTO.getIncomeexpid()); 
		//满足比较合并条件，循环设置值 
		int comruleid = incExpRule.getComruleid();
		List list = null;
		// Each unite element that has a GL column copies the record's value for that column onto
		// the result under the lowercased column code; elements with no column are skipped.
		if (hasComRuleItem(comruleid)) {
			list = comService.getUniteItems(comruleid, glRecord,"T_GLRECORD");		 
			Iterator ite1 = list.iterator(); 	
			while (ite1.hasNext()) {
				RuleComUniteDTO comUnite = (RuleComUniteDTO) ite1.next();
				GLColumnDTO columnDTO = (GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(comUnite.getElementcode()); 
				if (columnDTO != null) {
					String columnCode = columnDTO.getColumncode().toLowerCase();
					int itemid = DTOUtil.getInt(glRecord, columnCode); 
					DTOUtil.setValue(incExpSum,columnCode, new Integer(itemid));
				}
			}
		}	
		//满足规则匹配条件，设置自定义sql值
		String specSql = incExpRule.getSpecsql();  
		// specSql is read as "elementcode=itemid". idx > 0 ignores text that starts with '='. The
		// text after '=' is not trimmed, so it must be a bare integer for Integer parsing to
		// succeed.
		if (StringUtils.isNotEmpty(specSql)) {
			int idx = specSql.indexOf("=");
			if (idx > 0) {
				String elementcode = specSql.substring(0, idx).trim();
				Integer itemid = new Integer(specSql.substring(idx + 1, specSql.length()));
				GLColumnDTO columnDTO = (GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(elementcode);
				if (columnDTO != null) {
					String columnCode = columnDTO.getColumncode().toLowerCase();
					DTOUtil.setValue(incExpSum,columnCode, itemid);
				}
			}
		}		
		return incExpSum;
	}

	private GlIncomeExpRuleDTO matchIncExpRule(GLRecordDTO glRecord) throws AppException {
		// Rules are tried in DAO order; the first whose exptype equals the voucher type's and
		// whose scope rule matches the record wins.
		List incExpRules = incomeExpDAO.findIncomeExpRule();
		// getExpType yields 0 when no expense account carries this bctypeid, and then only rules
		// with exptype 0 can match.
		int expType = getExpType(glRecord.getVoucher().getBctypeid());

		Iterator iter = incExpRules.iterator();
		while (iter.hasNext()) {
			GlIncomeExpRuleDTO incExpRule = (GlIncomeExpRuleDTO) iter.next();
			if (incExpRule.getExptype() == expType && scopeService.isMatchingEx(incExpRule.getScoperuleid(), glRecord,"T_GLRECORD")) {
				return incExpRule;
			}
		}
		return null;
	}

	private List getExpRecord(GLVoucherDTO glVoucher) throws AppException {
		// Throws when no expense accounts are configured at all, before the voucher is inspected.
		List expAccounts = incomeExpDAO.findExpAccount();
		rejectIfExpAccountIsEmpty(expAccounts);

		List expRecords = new ArrayList();
		int[] expAcctIds = new int[expAccounts.size()];
		int i = 0;
		Iterator itExAcct = expAccounts.iterator();
		while (itExAcct.hasNext()) {
			expAcctIds[i++] = ((GlExpAccountDTO) itExAcct.next()).getExpacctid();
		}

		Iterator iteRecord = glVoucher.getRecords().iterator();
		while (iteRecord.hasNext()) {
			GLRecordDTO glRecord = (GLRecordDTO) iteRecord.next();
			// Matching records keep the voucher's order, which decides which record is first.
			if (StringUtils.containValue(glRecord.getAccount(), expAcctIds)) {
				expRecords.add(glRecord);
			}
		}

		return expRecords;
	}

	/**
	 * Returns the exptype of the first expense account whose bctypeid matches, or 0 when none
	 * does.
	 */
	private int getExpType(int bctypeid) throws AppException {
		List expAccounts = incomeExpDAO.findExpAccount();
		rejectIfExpAccountIsEmpty(expAccounts);

		int expType = 0;
		Iterator itExAcct = expAccounts.iterator();
		while (itExAcct.hasNext()) {
			GlExpAccountDTO expAcct = (GlExpAccountDTO) itExAcct.next();
			if (bctypeid == expAcct.getBctypeid()) {
				expType = expAcct.getExptype();
				break;
			}
		}

		return expType;
	}

	private static void rejectIfExpAccountIsEmpty(List expAccounts) throws AppException {
		if (CollectionUtils.isEmpty(expAccounts)) {
			throw new AppException("0", "没有找到以收定支的支出科目");
		}
	}

	private BigDecimal findIncome(GLRecordDTO glRecord, GlIncomeExpRuleDTO incomeExpRule, Map incMap) throws AppException {
		// A non-integer setting makes parseInt throw. Example: current term 5 and setting 1 give
		// term 4; setting 7 gives -2, clamped to 0.
		int gl_incomeexpctrlpara = Integer.parseInt(frameworkDepend.findSystemSetByCode("gl_incomeexpctrlpara").getParamdata());
		int term = fmService.findFmAccountSystemTypeByID(incomeExpRule.getAcctsystype()).getCurrenttermno() - gl_incomeexpctrlpara;
		if (term < 0) {
			term = 0;
		}

		List list = null;
		int comruleid = incomeExpRule.getComruleid();
		if (hasComRuleItem(comruleid)) {
			list = comService.getUniteItems(comruleid, glRecord,"T_GLRECORD");
		} else {
			list = new ArrayList();
		}

		// Each map in elements is one combination of element code to item id passed to
		// findTermEndBal.
		List elements = new ArrayList();
		// Without a relation there is one map of unite items; with no unite items it is a single
		// empty map.
		if (incMap == null) {
			HashMap hm = new HashMap();
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				RuleComUniteDTO comUnite = (RuleComUniteDTO) iter.next();
				hm.put(comUnite.getElementcode(), new Integer(comUnite.getItemid()));
			}

			elements.add(hm);
		} else {
			// Only the first key in the map's iteration order is used. Example: incMap {E:[3,7]}
			// with unite item {A:1} gives elements [{E:3,A:1},{E:7,A:1}].
			String elementCode = (String) incMap.keySet().toArray()[0];
			List incList = (List) incMap.get(elementCode);
			Iterator iter = incList.iterator();
			while (iter.hasNext()) {
				Integer itemid = (Integer) iter.next();

				HashMap hm = new HashMap();
				hm.put(elementCode, itemid);
				elements.add(hm);

				Iterator ite1 = list.iterator();
				while (ite1.hasNext()) {
					RuleComUniteDTO comUnite = (RuleComUniteDTO) ite1.next();
					hm.put(comUnite.getElementcode(), new Integer(comUnite.getItemid()));
				}
			}
		}

		String specSql = incomeExpRule.getSpecsql();
		// The special condition is added as its own one-entry map, not merged into the other
		// combinations.
		if (StringUtils.isNotEmpty(specSql)) {
			HashMap hm = new HashMap();

			int idx = specSql.indexOf("=");
			if (idx > 0) {
				String elementcode = specSql.substring(0, idx).trim();
				Integer itemid = new Integer(specSql.substring(idx + 1, specSql.length()));

				hm.put(elementcode, itemid);
				elements.add(hm);
			}

		}

		BigDecimal result = new BigDecimal("0");
		// With term 0 the rule's income account is not queried and only the balance account
		// counts.
		if (term > 0) {
			result = flexInfoService.findTermEndBal(incomeExpRule.getAcctsystype(), incomeExpRule.getAcctid(), term, elements);
		}

		// 取余额账户余额
		BigDecimal balanceResult = flexInfoService.findTermEndBal(incomeExpRule.getAcctsystype(), incomeExpRule.getBalanceacctid(), 0, elements);
		result = result.add(balanceResult);

		// A zero income is only logged; controlCheck will then fail for any positive expense.
		if (result == null || result.signum() == 0) {
			String string = "以收定支查询收入数为零。[acctSysType={0},acctid={1},currentTerm={2},gl_incomeexpctrlpara={3},elements.size={4},elements={5}]";
			string = StringUtils.format(string, new StringBuilder().append(incomeExpRule.getAcctsystype()).toString(), new StringBuilder().append(
					incomeExpRule.getAcctid()).toString(), new StringBuilder().append(gl_incomeexpctrlpara).toString(), new StringBuilder().append(
					elements.size()).toString(), elements.toString());
			DTOLogger.log("GL", string, IncomeExpCtrlBO.class);
		}
		return result;
	}

	private BigDecimal findExpense(GLRecordDTO glRecord, GlIncomeExpRuleDTO incExpRule, Map expMap) throws AppException {
		StringBuffer matchFilter = new StringBuffer();
		// The " 1 = 1 " seed lets every later part be appended with " and ".
		matchFilter.append(" 1 = 1 ");

		int comruleid = incExpRule.getComruleid();
		if (hasComRuleItem(comruleid)) {
			String comFilter = comService.getMatchCondiction(comruleid, glRecord,"T_GLRECORD");
			if (StringUtils.isNotEmpty(comFilter)) {
				// A non-empty unite condition that converts to no match entries throws instead of
				// being dropped.
				List matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_NULL);

				rejectIfMatchCollIsEmpty(matchColl);

				matchFilter.append(" and ");
				matchFilter.append(matchBO.getMatchFilter(matchColl));
			}
		}

		// 支出科目
		List expAccts = incomeExpDAO.findExpAccount();
		rejectIfExpAcctsIsEmpty(expAccts);
		// Only account/refaccount pairs of the voucher's expense type are included. Example: pairs
		// (101,201) and (102,202) give ((account = 101 and refaccount = 201) or (account = 102 and
		// refaccount = 202) ).
		int expType = getExpType(glRecord.getVoucher().getBctypeid());
		StringBuffer accountFilter = new StringBuffer("(");
		Iterator iter = expAccts.iterator();
		while (iter.hasNext()) {

			GlExpAccountDTO expAcct = (GlExpAccountDTO) iter.next();
			if (expAcct.getExptype() != expType) {
				continue;
			}
			accountFilter.append("(account = ");
			accountFilter.append(expAcct.getExpacctid());
			accountFilter.append(" and ");
			accountFilter.append("refaccount = ");
			accountFilter.append(expAcct.getRefacctid());
			accountFilter.append(")");
			accountFilter.append(" or ");
		}
		// Drops the trailing " or " left by the loop. If no expense account has the matched
		// expType, the filter matches no record.
		if (accountFilter.length() > 1) {
			accountFilter.delete(accountFilter.length() - 3, accountFilter.length());
		} else {
			accountFilter.append("1 = 0");
		}
		accountFilter.append(")");

		// 收支定义项(目)
		StringBuffer expFilter = new StringBuffer();
		// The item filter applies only when relations are used and the expense side lists item
		// ids; the element's GL column is compared with each id, joined by or.
		if (incExpRule.getUseincomeexp() == 1) {
			if (expMap != null) {
				String elementCode = (String) expMap.keySet().toArray()[0];
				String fieldCode = ((GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(elementCode)).getColumncode();

				List itemIds = (List) expMap.get(elementCode);
				if (itemIds != null && !itemIds.isEmpty()) {
					expFilter.append("(");
					Iterator iter1 = itemIds.iterator();
					while (iter1.hasNext()) {
						Integer itemId = (Integer) iter1.next();
						expFilter.append(fieldCode);
						expFilter.append(" = ");
						expFilter.append(itemId);
						expFilter.append(" or ");
					}
					expFilter.delete(expFilter.length() - 3, expFilter.length());
					expFilter.append(")");
				}
			}
		}
		// The scope rule is rendered with table alias 't' and appended only when non-empty.
		String scopeFilter = scopeService.getDynamicSQLExpression(incExpRule.getScoperuleid(), 't',"T_GLRECORD");
		matchFilter.append(" and ");
		matchFilter.append(accountFilter);
		if (expFilter.length() > 0) {
			matchFilter.append(" and ");
			matchFilter.append(expFilter);
		}
		if (scopeFilter != null && !scopeFilter.equals("")) {
			matchFilter.append(" and ");
			matchFilter.append(scopeFilter);
		}
		// The DAO sums GL record amounts under the built where clause.
		return glVoucherDAO.findGlRecordAmount(matchFilter.toString());
	}

	private static void rejectIfExpAcctsIsEmpty(List expAccts) throws AppException {
		if (CollectionUtils.isEmpty(expAccts)) {
			throw new AppException("0", "没有设置支出科目", "I");
		}
	}

	private static void rejectIfMatchCollIsEmpty(List matchColl) throws AppException {
		if (CollectionUtils.isEmpty(matchColl)) {
			throw new AppException("0", "没有设置控制条件", "I");
		}
	}

	/**
	 * Result shape: "incExp" maps to the relation; Integer flag maps to element code to item id
	 * list. Example: items (1,E,3), (1,E,7), (-1,F,9) give {incExp:…, 1:{E:[3,7]}, -1:{F:[9]}}.
	 * Duplicate ids are kept.
	 */
	private Map findIncomeExpMap(GLRecordDTO glRecord) throws AppException {
		Map incExpMap = new HashMap();
		GlIncomeExpDTO incExp = matchIncomeExp(glRecord);
		incExpMap.put("incExp", incExp);

		Iterator iter = incExp.getItems().iterator();
		while (iter.hasNext()) {
			GlIncomeExpItemDTO incExpItem = (GlIncomeExpItemDTO) iter.next();
			Map incExpItemMap;
			List itemIdList;

			if (incExpMap.get(new Integer(incExpItem.getIncexpflag())) == null) {
				incExpItemMap = new HashMap();
				incExpMap.put(new Integer(incExpItem.getIncexpflag()), incExpItemMap);
			} else {
				incExpItemMap = (Map) incExpMap.get(new Integer(incExpItem.getIncexpflag()));
			}

			if (incExpItemMap.get(incExpItem.getElementcode()) == null) {
				itemIdList = new ArrayList();
				incExpItemMap.put(incExpItem.getElementcode(), itemIdList);
			} else {
				itemIdList = (List) incExpItemMap.get(incExpItem.getElementcode());
			}

			itemIdList.add(new Integer(incExpItem.getItemid()));
		}

		return incExpMap;
	}

	private GlIncomeExpDTO matchIncomeExp(GLRecordDTO glRecord) throws AppException {
		List incomeExpElementCodes = incomeExpDAO.findIncomeExpElementCode();
		// The element code in the second row (index 1) is taken as the expense element; fewer than
		// two rows makes get throw.
		String expElementCode = (String) ((Map) incomeExpElementCodes.get(1)).get("elementcode");
		GLColumnDTO columnDTO = (GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(expElementCode);
		if (columnDTO == null) {
			throw new AppException("0", new StringBuilder().append("[以收定支]系统参数配置无效：elementCode=").append(expElementCode).append(
					"。请检查以收定支的收支功能分类参数。").toString());
		}
		String columnCode = columnDTO.getColumncode().toLowerCase();

		// The record's value in that column is the item id looked for in the relations.
		int expitemid = DTOUtil.getInt(glRecord, columnCode);

		List incomeExps = incomeExpDAO.findIncomeExp();
		GlIncomeExpDTO matchedIncomeExp = null;
		StringBuffer buf = new StringBuffer();
		// Relations are scanned in DAO order and the first one holding an item with that element
		// code and id wins; buf gathers the items checked along the way for the log.
		Iterator iteIncExp = incomeExps.iterator();
		while (iteIncExp.hasNext()) {
			GlIncomeExpDTO incomeExp = (GlIncomeExpDTO) iteIncExp.next();
			Iterator iteIncExpItem = incomeExp.getItems().iterator();
			while (iteIncExpItem.hasNext()) {
				GlIncomeExpItemDTO incExpItem = (GlIncomeExpItemDTO) iteIncExpItem.next();
				if (incExpItem.getElementcode().equals(expElementCode) && incExpItem.getItemid() == expitemid) {
					matchedIncomeExp = incomeExp;
					break;
				}
				buf.append(new StringBuilder().append("itemid=").append(incExpItem.getItemid())
						.append(",itemElementCode=").append(incExpItem.getElementcode()).append(",").toString());
			}
			if (matchedIncomeExp != null) {
				break;
			}
		}
		// No matching relation is logged with the searched id and scanned items, then raised as an
		// error.
		if (matchedIncomeExp == null) {
			String msg = new StringBuilder().append("[sysParam_ExpElementCode=").append(expElementCode).append(
					",glvch_itemid=").append(expitemid).append(";  ").append(buf.toString()).append("]").toString();
			DTOLogger.log("GL", msg, IncomeExpCtrlBO.class);
			throw new AppException("0", "找不到需要的收支对应关系定义。您可取消［使用收支关系］选项，或定义需要的收支关系。");
		}
		return matchedIncomeExp;
	}

	public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException {
		GlIncomeExpRuleDTO dto = incomeExpDAO.findIncExpRuleByCode(ruleCode);
		// The scope rule is rendered with alias 'X' and passed with the rule's procedure name to
		// the DAO.
		String sSqlWhere = scopeService.getDynamicSQLExpression(dto.getScoperuleid(), 'X',"T_GLRECORD");
		return incomeExpDAO.findIncExpBal(ruleCode, startdate, enddate, group, sSqlWhere, dto.getProcedurename());
	}

	public List findIncomeExpRule(int exptype) throws AppException {
		return incomeExpDAO.findIncomeExpRule(exptype);
	}

	/**
	 * True only when the unite rule has both a main entry and at least one item.
	 */
	private boolean hasComRuleItem(int comruleid) throws AppException {
		if (CollectionUtils.isNotEmpty(comCfgService.findRuComMain(comruleid)) && CollectionUtils
				.isNotEmpty(comCfgService.findRuleComItem(comruleid))) {
			return true;
		}
		return false;
	}

	/**
	 * The setters only store the injected collaborator and do not check for null.
	 */
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	public void setCtrlColBO(ControlColumnBO ctrlColBO) {
		this.ctrlColBO = ctrlColBO;
	}

	public void setFlexInfoService(IFlexInfoService flexInfoService) {
		this.flexInfoService = flexInfoService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public void setIncomeExpDAO(IIncomeExpDAO incomeExpDAO) {
		this.incomeExpDAO = incomeExpDAO;
	}

	public void setMatchBO(MatchBO matchBO) {
		this.matchBO = matchBO;
	}

	/**
	 * @param scopeService
	 *            the scopeService to set
	 */
	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}

	public void setComCfgService(IComRuleCfgService comCfgService) {
		this.comCfgService = comCfgService;
	}

	 
}
