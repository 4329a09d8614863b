/*
 * Runs control rules against control records and vouchers, either to check a posting or to react
 * when a record is created, deleted or has its balances changed. The public event methods run
 * every configured rule at once. When the async flag is on, they instead post a message to bean
 * "gl.RuleEngineBPO", and asynchProcess decodes such messages and calls the same private handlers.
 * The two check overloads load only the rules whose ids the context lists, then skip, warn or
 * throw depending on the control level code. Rule objects are resolved on every call by mapping
 * the configured class name to a bean id, so ctrlRuleDAO, and ctrlService for async messages, must
 * be injected through the setters first.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.dao.ICtrlRuleDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 模块名称:控制规则处理
 * 功能说明:
 * 规则引擎
 * </pre>
 */
public class RuleEngineBO {

	/**
	 * 是否异步
	 */
	private static final boolean ASYNCHPROCESS = Globals.ASYNCPROCESS_ON;

	/**
	 * ctrlRuleDAO
	 */
	private ICtrlRuleDAO ctrlRuleDAO;
	/**
	 * Used only by asynchProcess to reload a record by id and type; it stays null unless
	 * setCtrlService is called.
	 */
	private ICtrlService ctrlService;

	/**
	 * Dependencies are not built here; they arrive through the setters.
	 */
	public RuleEngineBO() {}

	/**
	 * 异步处理
	 * 
	 * @param msg
	 */
	public void asynchProcess(AsynchMessage msg) {
		// Every exception from decoding or handling is caught and printed here, not rethrown, so a
		// failed message leaves no trace beyond the printed stack.
		try {
			String method = msg.getMessage();
			CtrlRecordDTO ctrlrec = null;
			// Delete messages carry the whole record serialized in the text, as onDeleteCtrlRecord
			// writes it; all other messages carry id and type in string2 and string3, as sendMsg
			// writes them.
			if (method.equals("gl.rule.doOnDeleteCtrlRecord")) { // 删除消息直接携带序列化后的对象
				ctrlrec = (CtrlRecordDTO) StringUtils.toObject(msg.getText());
			} else {
				String sCtrID = msg.getString2();
				String sCtrlType = msg.getString3();
				// A missing id or type becomes 0, which skips the lookup and ends in the
				// invalid-ctrlid log. Non-numeric text throws NumberFormatException, which the
				// outer catch swallows. For example, string2 "15" and string3 "3" lead to
				// getCtrlRecord(15, 3, false).
				int ctrlid = sCtrID != null
						? Integer.parseInt(sCtrID)
						: 0;
				int ctrltype = sCtrlType != null
						? Integer.parseInt(sCtrlType)
						: 0;
				if (ctrlid > 0 && ctrltype > 0)
					ctrlrec = ctrlService.getCtrlRecord(ctrlid, ctrltype, false);//直接从数据库中取数
			}

			if (ctrlrec != null) {
				if (method.equals("gl.rule.doOnCreateCtrlRecord")) { // 新增产生控制记录通知
					doOnCreateCtrlRecord(ctrlrec);
				} else if (method.equals("gl.rule.doOnDeleteCtrlRecord")) { // 删除控制记录通知
					doOnDeleteCtrlRecord(ctrlrec);
				} else if (method.equals("gl.rule.doOnChangeEndBal")) { // 控制记录变更通知
					// string1 holds the amount in BigDecimal.toString form, as sendMsg stores it.
					// A method name that matches no branch does nothing, even with a valid record.
					doOnChangeEndBal(ctrlrec, new BigDecimal(msg.getString1()));
				} else if (method.equals("gl.rule.doOnChangeBal")) { // 控制记录变更通知
					doOnChangeBal(ctrlrec, new BigDecimal(msg.getString1()));
				}
			} else
				LogHelper.log("GL",
						"\n[GL]RuleEngineBO，异步执行错误：无效的ctrlid。");
		} catch (AppException e) {
			e.printStackTrace();// 只能记录成日志，而无法发消息，提醒用户
		} catch (Exception pe) {
			pe.printStackTrace();// 只能记录成日志，而无法发消息，提醒用户
		}
	}

	/***************************************************************************
	 * 对单条记录进行控制校验 配合业务模块，在提交凭证中涉及到修改控制记录的内容时，进行控制校验
	 * 
	 * @param ctrlRecord
	 * @param ctrlContext
	 * @throws AppException
	 */
	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException {
		// Nothing is checked when there is no control level, when the level code is "2", or when
		// the context lists no rule ids.
		if (ctrlContext.getCtrlLevel() == null)
			return;
		String ctrlLevel = ctrlContext.getCtrlLevel().getCode();
		if (ctrlLevel.equals("2")) // 记录日志
			return;
		if (ctrlContext.getRuleIDs() == null || ctrlContext.getRuleIDs().isEmpty()) {
			return;
		}
		// Keeps the DAO's rule order but only the rules whose id the context lists. Ids are
		// compared as Integer objects, so the context's collection must hold Integers to match.
		List arrRuleBO = new ArrayList();
		List ctrlRules = this.ctrlRuleDAO.findAllCtrlRules();
		int ctrlRulesSize = ctrlRules.size();
		for (int i1 = 0; i1 < ctrlRulesSize; i1++) {
			CtrlRuleDTO dto = (CtrlRuleDTO) ctrlRules.get(i1);
			if (ctrlContext.getRuleIDs().contains(new Integer(dto.getCtrlruleid()))) {
				ICtrlRule ruleBO = instanceRuleBO(dto);
				arrRuleBO.add(ruleBO);
			}
		}
		int arrRuleBOSize = arrRuleBO.size();
		for (int i = 0; i < arrRuleBOSize; i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			// At level "3", a failure only sends a warning built from the first voucher record,
			// and the loop goes on to the next rule. At any other level, the first failing rule
			// throws its error code and later rules never run.
			String errCode = ctrlRule.controlCheck(ctrlRecord, ctrlContext);
			// 记录警告信息
			if (errCode != null && ctrlLevel.equals("3")) {
				String errMsg = getErrMessage(ctrlContext);
				MessageUtil.sendMessage(0, errMsg);
			} else if (errCode != null) {
				throw new AppException(errCode);
			}
		}

	}

	/**
	 * getErrMessage
	 * 
	 * @param ctrlContext
	 * @return
	 */
	public String getErrMessage(CtrlContext ctrlContext) {
		// Defaults of empty strings and zero keep the message formattable when the context has no
		// voucher or the voucher has no records. Only the first record's values are shown.
		String billcode = "";
		String expfunc = "";
		String agency = "";
		String bdgdocno = "";
		BigDecimal amt = new BigDecimal("0");
		GLVoucherDTO glv = ctrlContext.getGlvoucher();
		if (glv != null && CollectionUtils.isNotEmpty(glv.getRecords())) {
			GLRecordDTO rec = (GLRecordDTO) glv.getRecords().get(0);
			billcode = rec.getBillcode();
			amt = rec.getAmt();
			expfunc = rec.getExpfunc() + "";
			agency = rec.getBdgagency() + "";
			bdgdocno = rec.getBdgdocno() + "";
		}
		// StringUtils.format fills {0} to {4} in the order of the arguments below.
		String errMsg = "当前余额不足。[billicode={0},amt={1},expfunc={2},agency={3},bdgdocno={4}]";
		return StringUtils.format(errMsg, billcode, amt.toString(), expfunc,
				agency, bdgdocno);
	}

	/***************************************************************************
	 * 批量进行控制校验
	 * 
	 * @param glVoucher
	 * @param ctrlContext
	 * @throws AppException
	 */
	public void check(GLVoucherDTO glVoucher, CtrlContext ctrlContext)
			throws AppException {
		// Uses the same gating and rule selection as the single-record check but passes the whole
		// voucher to each rule. Its warning text is fixed rather than built from records.
		if (ctrlContext.getCtrlLevel() == null)
			return;
		String ctrlLevel = ctrlContext.getCtrlLevel().getCode();
		if (ctrlLevel.equals("2"))
			return;
		if (ctrlContext.getRuleIDs() == null || ctrlContext.getRuleIDs().isEmpty()) {
			return;
		}
		List arrRuleBO = new ArrayList();
		List ctrlRules = this.ctrlRuleDAO.findAllCtrlRules();
		int ctrlRulesSize = ctrlRules.size();
		for (int i1 = 0; i1 < ctrlRulesSize; i1++) {
			CtrlRuleDTO dto = (CtrlRuleDTO) ctrlRules.get(i1);
			if (ctrlContext.getRuleIDs().contains(new Integer(dto.getCtrlruleid()))) {
				ICtrlRule ruleBO = instanceRuleBO(dto);
				arrRuleBO.add(ruleBO);
			}
		}
		int arrRuleBOSize = arrRuleBO.size();
		for (int i = 0; i < arrRuleBOSize; i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			String errCode = ctrlRule.controlCheck(glVoucher, ctrlContext);
			if (errCode != null) {
				if (ctrlLevel.equals("3")) //记录警告信息
				{
					String errMsg = "控制额度不足。";
					MessageUtil.sendMessage(0, errMsg);
				} else {
					throw new AppException(errCode);
				}
			}
		}

	}

	/***************************************************************************
	 * 当更新控制记录的控制额，余额时触发的事件
	 * 
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException
	 */
	private void doOnChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException {
		// Runs every configured rule, not only those a context selects; a rule's exception stops
		// the remaining rules.
		LogHelper.log("GL", "RuleEngineBO.doOnChangeBal() is call.[ctrlid="
				+ ctrlRecord.getCtrlid() + ",actualAmt=" + actualAmt + "]");
		List arrRuleBO = getAllRuleBO();
		for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onChangeBal(ctrlRecord, actualAmt);
		}
	}

	/**
	 * 批量改变余额
	 * 
	 * @param ctrlRecords
	 * @param arrAmt
	 * @throws AppException
	 */
	private void doOnChangeCurBal(List ctrlRecords, List arrAmt) throws AppException {
		// Each rule receives both lists whole, so pairing records with amounts is left to the
		// rules.
		List arrRuleBO = getAllRuleBO();
		for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onChangeCurBal(ctrlRecords, arrAmt);
		}
	}

	/**
	 * 当更新控制记录的可用余额 ，执行金额时触发的事件
	 * 
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException
	 */
	private void doOnChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException {
		// Mirrors doOnChangeBal but calls onChangeEndBal on each rule.
		LogHelper.log("GL", "RuleEngineBO.doOnChangeEndBal() is call.[ctrlid="
				+ ctrlRecord.getCtrlid() + ",actualAmt=" + actualAmt + "]");
		List arrRuleBO = getAllRuleBO();
		for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onChangeEndBal(ctrlRecord, actualAmt);
		}
	}

	/***************************************************************************
	 * 当新增控制记录时触发的事件
	 * 
	 * @param ctrlRecord
	 * @throws AppException
	 */
	private void doOnCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		LogHelper.log("GL", "RuleEngineBO.doOnCreateCtrlRecord() is call.[ctrlid="
				+ ctrlRecord.getCtrlid() + "]");
		// Creation is the only event that fails when no rules are configured; delete and balance
		// events then simply do nothing.
		List arrRuleBO = getAllRuleBO();
		if (arrRuleBO.size() == 0)
			throw new AppException("找不到控制规则！");
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onCreateCtrlRecord(ctrlRecord);
		}
	}

	/***************************************************************************
	 * 当删除控制记录时触发的事件
	 * 
	 * @param ctrlRecord
	 * @throws AppException
	 */
	private void doOnDeleteCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		LogHelper.log("GL", "RuleEngineBO.doOnDeleteCtrlRecord() is call.[ctrlid="
				+ ctrlRecord.getCtrlid() + "]");
		List arrRuleBO = getAllRuleBO();
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onDeleteCtrlRecord(ctrlRecord);
		}
	}

	/***************************************************************************
	 * 返回所有的规则实现对象
	 * 
	 * @return
	 */
	private List getAllRuleBO() {
		// Rules are reloaded from the DAO and resolved again on each call; nothing is cached
		// between calls.
		List arrRuleBO = new ArrayList();
		List ctrlRules = this.ctrlRuleDAO.findAllCtrlRules();
		for (int i = 0; i < ctrlRules.size(); i++) {
			CtrlRuleDTO dto = (CtrlRuleDTO) ctrlRules.get(i);
			arrRuleBO.add(instanceRuleBO(dto));
		}
		return arrRuleBO;
	}

	/**
	 * 根据规则DTO，按实现类名取得对应的规则Bean
	 * 
	 * @param ctrlRule
	 * @return
	 */
	private ICtrlRule instanceRuleBO(CtrlRuleDTO ctrlRule) {
		// The configured name is matched case-insensitively against three known class names, each
		// mapped to a bean id. The rule object then comes from the bean registry, not from
		// reflection on ruleClass.
		String ruleClass = ctrlRule.getRuleclass();
		String sBeanId = null;
		if (ruleClass == null || "".equals(ruleClass))
			throw new AppRuntimeException("请定义控制规则的实现类。");
		else if ("gov.calridor.fasp.gl.ctrlrule.bo.CommonBalCtrlBO".equalsIgnoreCase(ruleClass)) {
			sBeanId = "gl.CommonBalCtrlBO";
		} else if ("gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO".equalsIgnoreCase(ruleClass)) {
			sBeanId = "gl.FlexCtrlBO";
		} else if ("gov.calridor.fasp.gl.ctrlrule.incomeexp.IncomeExpCtrlBO".equalsIgnoreCase(ruleClass)) {
			sBeanId = "gl.IncomeExpCtrlBO";
		}
		return (ICtrlRule) DBUtil.getBeanByName(sBeanId);
	}

	/*------------------------------
	以下方法在开启异步处理时改为发送消息，否则直接执行
	------------------------------*/

	/** 当控制记录的控制额，余额发生变化时触发的事件 */
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException {
		// With async on, only the amount string and the record's id and type travel, so the
		// handler later works on the record as reloaded from the database when the message is
		// processed.
		if (ASYNCHPROCESS)
			sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeBal");
		else
			doOnChangeBal(ctrlRecord, actualAmt);
	}

	/**
	 * 批量改变余额
	 * 
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException
	 */
	public void onChangeCurBal(List ctrlRecord, List actualAmt) throws AppException {
		// Has no async branch and always runs at once, whatever the flag says.
		doOnChangeCurBal(ctrlRecord, actualAmt);
	}

	/** 当控制记录的可执行金额发生变化时触发的事件 */
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException {
		if (ASYNCHPROCESS) {
			sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeEndBal");
		} else
			doOnChangeEndBal(ctrlRecord, actualAmt);
	}

	/** 当新增控制记录时触发的事件 */
	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		// Creation needs no amount, so string1 is sent empty.
		if (ASYNCHPROCESS)
			sendMsg(ctrlRecord, "", "gl.rule.doOnCreateCtrlRecord");
		else
			doOnCreateCtrlRecord(ctrlRecord);
	}

	/** 当删除控制记录时触发的事件 */
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		if (ASYNCHPROCESS) {
			//向本模块发消息
			AsynchMessage msg = new AsynchMessage();
			// The whole record is serialized into the text instead of sending ids, matching the
			// delete branch in asynchProcess.
			msg.setText(StringUtils.toString(ctrlRecord));
			msg.setBeanid("gl.RuleEngineBPO");
			msg.setMessage("gl.rule.doOnDeleteCtrlRecord");
			MessageUtil.asyschMessage(msg);
		} else
			doOnDeleteCtrlRecord(ctrlRecord);
	}

	/**
	 * sendMsg
	 * 
	 * @param ctrlRecord
	 * @param strActualAmt
	 * @param actionMsg
	 * @throws AppException
	 */
	private void sendMsg(CtrlRecordDTO ctrlRecord, String strActualAmt,
			String actionMsg) throws AppException {
		AsynchMessage msg = new AsynchMessage();
		msg.setBeanid("gl.RuleEngineBPO");
		msg.setMessage(actionMsg);
		msg.setString1(strActualAmt);
		// Id and type are written as decimal strings that asynchProcess parses back with
		// Integer.parseInt. string1 carries the amount, string2 the id and string3 the type.
		msg.setString2(ctrlRecord.getCtrlid() + "");
		msg.setString3(ctrlRecord.getCtrltypeid() + "");
		MessageUtil.asyschMessage(msg);
	}

	/**
	 * @param ctrlRuleDAO
	 *                the ctrlRuleDAO to set
	 */
	public void setCtrlRuleDAO(ICtrlRuleDAO ctrlRuleDAO) {
		// Must be set before any check or event call, since every path that runs rules calls
		// findAllCtrlRules on it.
		this.ctrlRuleDAO = ctrlRuleDAO;
	}

	/**
	 * @return the ctrlRuleDAO
	 */
	public ICtrlRuleDAO getCtrlRuleDAO() {
		return ctrlRuleDAO;
	}

	/**
	 * @param ctrlService
	 *                the ctrlService to set
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

}
