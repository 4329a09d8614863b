/*
 * Keeps flex control balances tied to control records whose account has flex rules
 * (`FlexRuleDTO`). On record creation, it checks the control account allows flex control. It then
 * takes the first flex rule whose scope rule matches the record and builds a `FlexCtrlDTO` from
 * the rule's combination rule. It passes that DTO, with a uniqueness filter, to
 * `flexDAO.createOrUpdateFlexCtrl`. Delete and balance hooks forward to `flexDAO` only when the
 * record's account has flex rules, and `controlCheck` rejects changes that would make the flex
 * current balance negative. All four collaborators are injected through setters.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlexCtrlBO implements ICtrlRule
{
	private IFlexCtrlDAO flexDAO;
	private IScopeRuleService scopeService;
	private IComRuleService comService;
	private IControlTypeDAO ctrlTypeDAO;

	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException
	{
		// The flex balance is reached through the detail row keyed by the record's ctrlid, while
		// `controlCheck` loads it directly by ctrlid.
		FlexCtrlDetailDTO detail = flexDAO.findFlexCtrlDetailByPK(ctrlRecord
				.getCtrlid());
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		if (flexCtrl.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0)
			throw new AppException("70015");
	}

	@Override
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException
	{
		// Accounts without flex rules always pass.
		if (!this.hasFlexRule(ctrlRecord))
			return null;
		FlexCtrlDTO flexCtrl = flexDAO.findFlexCtrlByCtrlID(ctrlRecord.getCtrlid());
		// For example, flex balance 20 and change -30 give -10, so "70015" is returned to the
		// caller rather than thrown.
		if (flexCtrl.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0)
			return "70015";
		return null;
	}

	/**
	 * Synchronized on this instance, so the find-or-create sequence for flex rows from this bean
	 * runs one call at a time.
	 */
	@Override
	public synchronized void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException
	{
		//检查控制科目是否允许启用控制
		CtrlAccountDTO ctrlAccount = ctrlTypeDAO
				.findCtrlAccountByAcctid(ctrlRecord.getAccount());
		// No control account, or an `isflexctrl` value of 0 or less, means flex control is off,
		// and creation continues silently.
		if (ctrlAccount == null)
			return;
		if (ctrlAccount.getIsflexctrl() <= 0)
			return;
		//寻找松紧度规则
		List flexRules = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class, ctrlRecord.getAccount());
		FlexRuleDTO matchRule =null;	
	//如果未启用松紧度具体规则，则报错
		if (CollectionUtils.isEmpty(flexRules))
		{
			throw new AppException("0", "如控制表科目启用了松紧度规则控制，应定义松紧度规则。");
		}
		int scopeRuleID;
		FlexRuleDTO flexRule=null;
		boolean check = false;
		// Rules are tried in the order the DAO returns them, and the first whose scope rule
		// matches the record under "T_GLRECORD" wins.
		for (Iterator it = flexRules.iterator(); it.hasNext();)
		{
			flexRule = (FlexRuleDTO) it.next();
			scopeRuleID = flexRule.getScoperuleid();
			check = scopeService.isMatchingEx(scopeRuleID, ctrlRecord, "T_GLRECORD");
			//找到可用的规则后就退出循环
			if(check) {
				matchRule = flexRule;
				break;
			}
		}
		// 判断松紧度控制的有效范围当中是否定义了相应的magnitude规则  
		if(matchRule ==null){
			throw new AppException("0", "松紧度规则的设置不全，请检查松紧度规则范围条件！");
		}
		String comFilter=null;
		FlexCtrlDTO flexCtrl = new FlexCtrlDTO();
		// Only a default value of exactly 1 copies the record's fields into the new flex row.
		// Otherwise the row starts with only the account, system type and combination fields.
		if (matchRule.getDefaultvalue() == 1) // 拷贝ctrlRecord的属性
			ctrlRecord.copyTo(flexCtrl);
		flexCtrl.setAccount(ctrlRecord.getAccount());
		flexCtrl.setAcctsystype(ctrlRecord.getAcctsystype());
	    
		if(matchRule !=null){
			List ctrlRecords = new ArrayList();
			ctrlRecords.add(ctrlRecord);

			int comRuleId = matchRule.getComruleid();
			// `doUnite` returns a list whose first element is itself the list of combined
			// `FlexCtrlDTO` rows. Only that inner list's first row is used.
			List col = comService.doUnite(comRuleId, ctrlRecords, FlexCtrlDTO.class, "t_glbdgctrl");
			List comList = (List) col.get(0);
			rejectIfComListIsEmpty(comList);
			FlexCtrlDTO comFlexCtrl = (FlexCtrlDTO) comList.get(0);
			// Copies the combination-rule fields from the combined row into the flex row being
			// built.
			comService.copyComFields(flexCtrl, comRuleId, comFlexCtrl, "T_GLRECORD");

			//唯一性过滤条件中一定要加入分析项值相关字段
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(), ctrlRecord, "t_glbdgctrl");
			// Adding the rule id to the match condition keeps rows with the same analysis values
			// under different flex rules separate, e.g. "... AND FlexRuleID = 7".
			comFilter += " AND FlexRuleID = " +matchRule.getFlexruleid();
		}
		flexDAO.createOrUpdateFlexCtrl(ctrlRecord, matchRule, flexCtrl, comFilter);
	}

	private static void rejectIfComListIsEmpty(List comList) throws AppException {
		if(CollectionUtils.isEmpty(comList))
			throw new AppException("70034");
	}

	@Override
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException
	{
		// 判断资金控制科目是否定义了松紧度规则
		if (!this.hasFlexRule(ctrlRecord))
			return;

		flexDAO.decreaseFlexBal(ctrlRecord);
	}

	@Override
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException
	{
		// 判断资金控制科目是否定义了松紧度规则
		if (!this.hasFlexRule(ctrlRecord))
			return;

		flexDAO.changeEndBal(ctrlRecord, actualAmt);

	}

	@Override
	public void onChangeCurBal(List ctrlRecords, List arrAmt)
			throws AppException
	{
		// Only the first record's account decides whether the whole batch and its amounts go to
		// `changeCurBal`.
		CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) ctrlRecords.get(0);
		// 判断资金控制科目是否定义了松紧度规则
		if (!this.hasFlexRule(ctrlRecord))
			return;

		flexDAO.changeCurBal(ctrlRecords, arrAmt);
	}


	@Override
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException
	{
		if (!hasFlexRule(ctrlRecord)) return;
		flexDAO.changeBal(ctrlRecord, actualAmt);
	}

	
	/**
	 * 检查指定的资金控制是否已定义允许控制的松紧度规则
	 */
	private boolean hasFlexRule(CtrlRecordDTO ctrlRecord)
	{
		// This needs at least one rule for the account. It does not run the scope match that
		// creation uses.
		List flexRules = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class, ctrlRecord.getAccount());
		if(flexRules != null && !flexRules.isEmpty())
			return true;
		
		return false; 
	}
	/**
	 * 用于查询某一控制科目对应的松紧度控制数据
	 * @param acctId
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public List findFlexCtrl(int acctId, String condition) throws AppException{
		// The account restriction is appended to any non-blank condition. For example, "status=1"
		// with acctId 5 becomes "status=1 AND account=5", and a null or blank condition becomes
		// "account=5".
		if(condition != null && !"".equals(condition.trim())){
			condition += " AND account=" +acctId;
		}else
			condition = "account=" +acctId;
		
		return  flexDAO.findFlexCtrl(condition, false);
	}

	public void setFlexDAO(IFlexCtrlDAO flexCtrlDAO)
	{
		this.flexDAO = flexCtrlDAO;
	}

	public void setComService(IComRuleService comService)
	{
		this.comService = comService;
	}

	public void setScopeService(IScopeRuleService scopeService)
	{
		this.scopeService = scopeService;
	}

	public IFlexCtrlDAO getFlexDAO(){return this.flexDAO;}

	/**
	 * 注入ctrlTypeDAO
	 * @param ctrlTypeDAO
	 */
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO)
	{
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	@Override
	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) {
		return null;
	}

	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		// An empty order string is passed through to the DAO.
		this.findFlexCtrl(sFilter, page, "");
	}
	
	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL){
		flexDAO.findFlexCtrl(sFilter, page, orderSQL);
	}
	
	public List findFlexCtrlDetailByGroupId(int groupid){
		return flexDAO.findFlexCtrlDetailByGroupId(groupid);
	}
}
