/*
 * Keeps the dynamic balance statistics of control records in step with voucher events: posting,
 * deleting, auditing and undoing an audit. action is the entry point and chooses, per event, which
 * statistic types go up or down. Each pass (statSum, statAudit, statMultiSource, statNotCtrl)
 * walks the voucher's records and finds a matching GLStatCfgDTO through statCfgBO. It then sends
 * the amount through updateStatData to statdataBO. The audit and multi-source passes first climb
 * control-record relations to reach the control on the configured main account, and expressions
 * are recomputed last, once per distinct account/control pair. createOrDropNewCtrl is called
 * separately to create or remove statistic rows for newly created controls.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.bo.GLDivideBO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordVO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.message.AsynchMessage;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 * <p>
 * Title: 动态余额统计BO
 * </p>
 * 
 * <p>
 * Description: 控制类动态余额统计条件如下： 1.凭证登记簿金额节点存在配置 2.总账辅助核算控制类型
 * </p>
 * 
 */
public class StatAction {

	/**
	 * Action codes accepted by action; any other value matches no case, so no balance is changed
	 * and only expressions are recomputed.
	 */
	public static final int CREATE = 1; // 凭证签章

	public static final int DELETE = 2; // 凭证删号

	public static final int AUDIT = 3; // 凭证审核

	public static final int UNDOAUDIT = 4; // 凭证取消审核

	/**
	 * Collaborators are injected by the setters below and none is created here, so each must be
	 * set before action runs.
	 */
	private CtrlAccountBO ctrlAccountBO;

	private StatCfgBO statCfgBO;

	private IStatDataDAO statDataDAO;

	private IFinanceManagerService fmService;

	private IStatExpressionBO expressionBO;

	private StatDataBO statdataBO;

	private GLControlBO ctrlBO;

	private IDictionary dicService;
	
	/**
	 * Used only when dropping a new control, to see whether another voucher record still refers to
	 * it.
	 */
	private IGLVoucherDAO voucherDAO;

	/**
	 * 重新统计动额金额
	 * @param msg
	 * @throws AppException
	 */
	public void reCalStatData(AsynchMessage msg) throws AppException {
		// Delegates the whole recalculation to the DAO; none of the per-record logic of this class
		// is applied.
		statDataDAO.reCalStatData(msg);
	}

	/**
	 * 凭证记账在所有逻辑处理之前考虑动态余额变化的处理过程
	 * 
	 * @param objVoucher
	 *            凭证DTO
	 * @param actionType
	 *            动作类型。 1:记账 2:删号 3:审核 4:取消审核
	 * @throws AppException
	 */
	public void action(Object objVoucher, int actionType) throws AppException {
		// Any object that is not a GLVoucherDTO fails here with ClassCastException.
		GLVoucherDTO glVoucher = (GLVoucherDTO) objVoucher;
		if (Globals.DEBUG)
			DTOLogger.debug(glVoucher, BcServiceBPO.class, "执行动态余额逻辑.");
		boolean isIncrease = false;
		// Posting and deleting touch only the opening statistics (OPEN_DEC/OPEN_INC), as mirror
		// images. Audit takes the voucher out of the opening statistics (false) and puts it into
		// the cumulative ones (true). Undo-audit passes the opposite flag at each of the same
		// steps.
		switch (actionType) {
		case CREATE:// 记账
			statSum(glVoucher, true, GLStatCfgDTO.TYPE_OPEN_DEC);
			statSum(glVoucher, true, GLStatCfgDTO.TYPE_OPEN_INC);
			break;
		case DELETE:// 删号
			statSum(glVoucher, false, GLStatCfgDTO.TYPE_OPEN_DEC); 
			statSum(glVoucher, false, GLStatCfgDTO.TYPE_OPEN_INC); 
			break;
		case AUDIT:// 审核
			statSum(glVoucher, false, GLStatCfgDTO.TYPE_OPEN_DEC); 
			statSum(glVoucher, false, GLStatCfgDTO.TYPE_OPEN_INC); 

			isIncrease = true;
			statSum(glVoucher, isIncrease, GLStatCfgDTO.TYPE_SUM);
			// 贷方累加
			statSum(glVoucher, isIncrease, GLStatCfgDTO.TYPE_DC_CREDIT);
			// 借方累计
			statSum(glVoucher, isIncrease, GLStatCfgDTO.TYPE_DC_DEBIT);
			// 按审核状态统计
			statAudit(glVoucher, isIncrease);
			// 多源多笔计划余额统计
			statMultiSource(glVoucher, isIncrease);
			
			// 无控制类同时有辅助核算，统计动态余额
			statNotCtrl(glVoucher, isIncrease);
			break;
		case UNDOAUDIT:// 取消审核
			statSum(glVoucher, true, GLStatCfgDTO.TYPE_OPEN_DEC); 
			statSum(glVoucher, true, GLStatCfgDTO.TYPE_OPEN_INC); 
			
			isIncrease = false;
			statSum(glVoucher, isIncrease, GLStatCfgDTO.TYPE_SUM);
			// 贷方累加
			statSum(glVoucher, isIncrease, GLStatCfgDTO.TYPE_DC_CREDIT);
			// 借方累计
			statSum(glVoucher, isIncrease, GLStatCfgDTO.TYPE_DC_DEBIT);
			// 按审核状态统计
			statAudit(glVoucher, isIncrease);
			// 多源多笔计划余额统计
			statMultiSource(glVoucher, isIncrease);
			
			// 无控制类同时有辅助核算
			statNotCtrl(glVoucher, isIncrease);
			break;
		}
		
		// 重新计算表达式的值
		statExpression(glVoucher);
	}

	/**
	 * 统计表达式
	 * @param glVoucher
	 * @throws AppException
	 */
	private void statExpression(GLVoucherDTO glVoucher) throws AppException {
		// A set of "account_ctrlid" strings removes duplicates, so each pair is recalculated once;
		// a record's own pair wins over its link pair. Example: records (101,5), (101,5) and one
		// with only link (202,9) give keys 101_5 and 202_9, so there are two calls.
		HashSet ctrlSet = new HashSet();
		for(Iterator it = glVoucher.getRecords().iterator();it.hasNext();){
			GLRecordDTO glRecord = (GLRecordDTO) it.next();
			if(glRecord.getCtrlid()>0 && glRecord.getAccount()>0){
				String sCtrl = glRecord.getAccount() + "_" + glRecord.getCtrlid();
				ctrlSet.add(sCtrl);
			}else if(glRecord.getLinkctrlid()>0 && glRecord.getLinkaccount()>0){
				String sCtrl = glRecord.getLinkaccount() + "_" + glRecord.getLinkctrlid();
				ctrlSet.add(sCtrl);
			}
		}
		
		int acctId;
		int ctrlId;
		String[] arrStr;
		for(Iterator itCtrl = ctrlSet.iterator();itCtrl.hasNext();){
			String sCtrl = (String) itCtrl.next();
			// Both parts were checked to be positive ints, so the split always yields two numeric
			// pieces.
			arrStr = sCtrl.split("_");
			acctId = Integer.parseInt(arrStr[0]);
			ctrlId = Integer.parseInt(arrStr[1]);
			expressionBO.statExpression(acctId, ctrlId);
		}
	}
	
	/**
	 * 主表余额累加/累减。
	 * 
	 * @param glVoucher
	 *            凭证
	 * @param isIncrease
	 *            是否为执行累加。true:累加 false:累减
	 * @param statType
	 *            统计类型 {@link GLStatCfgDTO#getStattype()}
	 * @throws AppException
	 */
	protected void statSum(GLVoucherDTO glVoucher, boolean isIncrease, int statType)
			throws AppException {
		// TYPE_SUM applies to every record regardless of direction or control status. It is keyed
		// by the record's account and counter account and always updates the record's own ctrlid.
		if(statType == GLStatCfgDTO.TYPE_SUM){
			List records = glVoucher.getRecords();
			for (int i = 0; i < records.size(); i++) {
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
						.getAccount(), glRecord.getRefaccount(), statType);
				if (statCfg != null) {
					boolean incTag = isIncrease;
					updateStatData(glRecord, incTag, statCfg, glRecord.getCtrlid());
				}
			}
			return;
		}
		boolean isDebit = statType == GLStatCfgDTO.TYPE_DC_DEBIT;
		boolean isCredit = statType == GLStatCfgDTO.TYPE_DC_CREDIT;
		if (isDebit || isCredit) {
			// Debit records carry dc 1 and credit records dc -1; records of the other direction
			// are skipped for this type.
			int dc = isDebit ? 1 : -1;
			List records = glVoucher.getRecords();
			for (int i = 0; i < records.size(); i++) {
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				if (glRecord.getDc() == dc) {
					// A record is a main entry when it has its own control or has no link control
					// at all; otherwise it is an auxiliary entry whose amount goes to a linked
					// control.
					if (glRecord.getCtrlid()>0 || glRecord.getLinkctrlid()<=0) { // 主分录.
						// For main entries, only counter accounts that are control accounts are
						// counted.
						boolean refIsCtrl = ctrlAccountBO.checkAccountCtrl(glRecord
								.getRefaccount());
						// 对方科目为控制科目.
						if (refIsCtrl) {
							GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
									.getAccount(), glRecord.getRefaccount(), statType);
							if (statCfg != null) {
								boolean incTag = isIncrease;
								updateStatData(glRecord, incTag, statCfg, glRecord
										.getCtrlid());
							}
						}
					} else {
						// 辅助分录.
						// 统计配置使用接收数据的科目.
						GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
								.getLinkaccount(), glRecord.getAccount(),
								statType);
						if (statCfg != null) {
							boolean incTag = isIncrease;
							updateStatData(glRecord, incTag, statCfg, glRecord
									.getLinkctrlid());
						}
					}
				}
			}

			return;
		}

		// Opening statistics skip records whose control is newly created in this voucher;
		// non-negative actual amounts feed OPEN_INC with the caller's direction.
		if (statType == GLStatCfgDTO.TYPE_OPEN_INC) {
			List records = glVoucher.getRecords();
			for (int i = 0; i < records.size(); i++) {
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				if (!glRecord.isNewCtrl() && getActualAmt(glRecord).signum() >= 0) {
					GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
							.getAccount(), glRecord.getRefaccount(), statType);
					if (statCfg != null) {
						boolean incTag = isIncrease;
						updateStatData(glRecord, incTag, statCfg, glRecord
										.getCtrlid());
					}
				}
			}

			return;
		}
		if (statType == GLStatCfgDTO.TYPE_OPEN_DEC) {// 记账记正数，删号记负数
			List records = glVoucher.getRecords();
			for (int i = 0; i < records.size(); i++) {
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				// Non-positive actual amounts feed OPEN_DEC. A zero amount passes both this filter
				// and the OPEN_INC one, so it reaches both types.
				if (!glRecord.isNewCtrl()&& getActualAmt(glRecord).signum() <= 0) {
					GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
							.getAccount(), glRecord.getRefaccount(), statType);
					if (statCfg != null) {
						// The direction is inverted: when posting (isIncrease true), a record with
						// actual amount -50 is passed on with incTag false.
						boolean incTag = !isIncrease;
						updateStatData(glRecord, incTag, statCfg, glRecord
										.getCtrlid());
					}
				}
			}
			return;
		}
	}

	/**
	 * 为新控制类创建或删除动态余额记录。
	 * 
	 * @param glVoucher
	 * @param isCreate
	 * @throws AppException
	 */
	public void createOrDropNewCtrl(GLVoucherDTO glVoucher,
			boolean isCreate) throws AppException {

		// A voucher without any new control needs no work, which also avoids loading the
		// configured account set.
		if (!glVoucher.hasNewCtrl())
			return;

		// Accounts that appear in any statistics configuration; new controls on other accounts get
		// no statistics row.
		Set acctIdSet = statCfgBO.findAllStatCfgAccountID();

		for (Iterator it = glVoucher.getRecords().iterator(); it.hasNext();) {
			GLRecordDTO glRec = (GLRecordDTO) it.next();

			boolean hasAcctID = acctIdSet.contains(new Integer(glRec
					.getAccount()));
			if (glRec.isNewCtrl() && hasAcctID) {
				// Posting creates a statistics row for the new control under its control type.
				if (isCreate) { // 记账增加
					// 增加控制类辅助记录
					statDataDAO.initRecord(glRec.getCtrlid(), glRec
									.getCtrltypeid());
				} else {
					// On removal the row is kept while any other record, excluding this one by
					// recid, still references the control.
					boolean hasRelation = voucherDAO.checkIsReferenceExcludeRec(glRec.getCtrlid(), glRec.getRecid());
					if(!hasRelation){
						statDataDAO.deleteStatData(glRec.getCtrlid());
					}
				}
			}
		}
	}

	/**
	 * 按主控制类源头审核回写动态余额.
	 * 
	 * @param glVoucher
	 *            凭证
	 * @param isIncrease
	 *            true 增加 false 减少
	 * @throws AppException
	 */
	private void statAudit(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {
		// Audit statistics go not to the record's own control but to the control that lies on each
		// TYPE_AUDIT configuration's main account. That control is found by climbing the source
		// control's relations.
		for (Iterator itRec = glVoucher.getRecords().iterator(); itRec.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) itRec.next();
			CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
			if (sourceCtrlVO.isNotEmpty()) {
				List arrCfg = statCfgBO.findStatCfg(glRecord.getAccount(), GLStatCfgDTO.TYPE_AUDIT);
				for (Iterator itCfg = arrCfg.iterator(); itCfg.hasNext();) {
					GLStatCfgDTO statCfg = (GLStatCfgDTO) itCfg.next();
					CtrlRecordDTO sourceCtrlDTO = findCtrlRecByMainAcct(
							sourceCtrlVO.getCtrlid(), sourceCtrlVO
									.getCtrltypeid(), statCfg, new HashSet());
					if (sourceCtrlDTO != null) {
						updateStatData(glRecord, isIncrease, statCfg,
								sourceCtrlDTO.getCtrlid());
						// The target control may not appear on the voucher, in which case
						// statExpression at the end of action would not reach it; its expression
						// is recomputed here straight away.
						expressionBO.statExpression(sourceCtrlDTO.getAccount(), sourceCtrlDTO.getCtrlid());
					}
				}
			}
		}

	}

	/**
	 * 根据当前分录查找其所属控制记录的源头控制记录
	 * 
	 * @param glRecord
	 *            当前分录
	 * @return
	 * @throws AppException
	 */
	private CtrlRecordVO findSourceCtrl(GLRecordDTO glRecord)
			throws AppException {
		// Returned unfilled when the record's account is not a control account or no related
		// record is found on the same voucher.
		CtrlRecordVO sourceCtrl = new CtrlRecordVO();

		if (ctrlAccountBO.checkAccountCtrl(glRecord.getAccount())) {
			for (Iterator it = glRecord.getVoucher().getRecords().iterator(); it
					.hasNext();) {
				GLRecordDTO otherRec = (GLRecordDTO) it.next();
				if (glRecord.hasRelation(otherRec)) {
					// Only the first related record decides the source: if it is a common-type
					// control, its control is used; otherwise this record's own control is used.
					if (otherRec.isCommonCtrl()) { // 通用型控制类
						sourceCtrl.setCtrlid(otherRec.getCtrlid());
						sourceCtrl.setCtrltypeid(otherRec.getCtrltypeid());
					} else { // 旧式控制类
						sourceCtrl.setCtrlid(glRecord.getCtrlid());
						sourceCtrl.setCtrltypeid(glRecord.getCtrltypeid());
					}
					break;
				}
			}
		}
		return sourceCtrl;
	}

	/**
	 * 根据控制类ID查询主源上主控制类记录
	 * 
	 * @param ctrlid
	 *            当前记录控制类ID
	 * @param config
	 *            统计对象
	 * @return
	 * @throws AppException
	 */
	private CtrlRecordDTO findCtrlRecByMainAcct(int ctrlid, int ctrltypeid,
			GLStatCfgDTO config, HashSet allCtrlidSet) throws AppException {
		if (allCtrlidSet == null)
			allCtrlidSet = new HashSet();
		// The visited set stops cycles in the relation graph: revisiting a control id returns null
		// instead of recursing forever.
		if (allCtrlidSet.contains(new Integer(ctrlid))) {
			if (Globals.DEBUG)
				DTOLogger.log("",
						"Warnnig: CtrlRec's relations is invalid.[sourceCtrlid="
								+ ctrlid + "]", StatAction.class);
			return null;
		}
		allCtrlidSet.add(new Integer(ctrlid));

		if (Globals.DEBUG)
			DTOLogger.log("GL", "StatAcion.findCtrlRecByMainAcct(ct,ctt,cfg) is Call. ctrlid="
							+ ctrlid + ",ctrltypeid=" + ctrltypeid
							+ ",statcfg.acct=" + config.getCtrlacctId(), StatAction.class);

		CtrlRecordDTO ctrlRec = ctrlBO.getCtrlRecord(ctrlid, ctrltypeid, false);
		// Depth-first search: the current record is returned once its account equals the
		// configuration's control account. Otherwise each superior in relations is searched in
		// order, the first hit wins, and null comes back when no branch reaches that account.
		if (ctrlRec.getAccount() == config.getCtrlacctId()) {
			// 主控制类 ，返回
			return ctrlRec;
		}

		List relations = ctrlRec.getRelations();
		for (int i = 0; i < relations.size(); i++) {
			CtrlRelationDTO relation = (CtrlRelationDTO) relations.get(i);
			CtrlRecordDTO superCtrlRec = findCtrlRecByMainAcct(relation
					.getSuperid(), relation.getCtrltypeid(), config,
					allCtrlidSet);
			if (superCtrlRec != null
					&& superCtrlRec.getAccount() == config.getCtrlacctId()) {
				return superCtrlRec;
			}
		}
		return null;

	}

	/**
	 * 根据控制类(控制类可能不唯一)ID查询主源上主控制类记录列表
	 * 
	 * @param srcTargetMap key="source", value(ArrayList)=<CtrlRecordDTO>
	 *            @param config 统计对象
	 * @return
	 * @throws AppException
	 */
	private Map findCtrlRecListByMainAcct(Map srcTargetMap, GLStatCfgDTO config,
			HashSet allCtrlidSet) throws AppException {
		List ctrlRecList = new ArrayList();
		// The input and result maps both use the key source, but the input holds one CtrlRecordVO
		// and the result a List of CtrlRecordDTO. A missing source becomes an empty VO.
		CtrlRecordVO currentCtrlRec = (CtrlRecordVO) srcTargetMap.get("source");
		if (currentCtrlRec == null)
			currentCtrlRec = new CtrlRecordVO();
		int srcCtrlid = currentCtrlRec.getCtrlid();
		if (allCtrlidSet == null)
			allCtrlidSet = new HashSet();
		// Unlike findCtrlRecByMainAcct, this warning is logged even when debugging is off, and the
		// revisited branch contributes an empty list.
		if (allCtrlidSet.contains(new Integer(srcCtrlid))) {
			Map map = new HashMap();
			map.put("source",ctrlRecList);
			DTOLogger.log("", "Warnnig: CtrlRec's relations is invalid.[sourceCtrlid="+ srcCtrlid + "]",
					StatAction.class);
			return map;
		}
		allCtrlidSet.add(new Integer(srcCtrlid));

		CtrlRecordDTO ctrlRec = ctrlBO.getCtrlRecord(srcCtrlid,
				currentCtrlRec.getCtrltypeid(), false);
		// Collects every reachable control on the configured account rather than just the first.
		// The visited set is shared across branches, so a superior reachable by two paths is
		// listed once. Example: control 7 relates to 3 and 4, both relating to 1 on the main
		// account; 1 is added via 3, skipped via 4, giving [1].
		if (ctrlRec.getAccount() == config.getCtrlacctId()) {
			ctrlRecList.add(ctrlRec);
		} else {
			if (ctrlRec.getRelations() != null) {
				for (Iterator it = ctrlRec.getRelations().iterator(); it
						.hasNext();) {
					CtrlRelationDTO relation = (CtrlRelationDTO) it.next();
					Map mParam = new HashMap();
					CtrlRecordVO srcCtrl = new CtrlRecordVO(
							relation.getSuperid(), relation.getCtrltypeid());
					mParam.put("source", srcCtrl);
					Map tempmap2 = findCtrlRecListByMainAcct(mParam, config,
							allCtrlidSet);

					ctrlRecList.addAll((List) tempmap2.get("source"));
				}
			}
		}

		Map map = new HashMap();
		map.put("source",ctrlRecList);
		return map;
	}

	/**
	 * 主占用总账多源多笔计划余额统计
	 * 
	 * @param glVoucher
	 * @param isIncrease
	 * @throws AppException
	 */
	private void statMultiSource(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {

		// The plan account is resolved once per call by its dictionary alias; its id is the sub
		// account of the planned-amount configuration used in the split below.
		int tgtAccount = dicService.getIDByAlias("ACCOUNT",
				"可执行计划"); // 可执行计划

		for (Iterator itRec = glVoucher.getRecords().iterator(); itRec
				.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) itRec.next();
			CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
			if (sourceCtrlVO.isNotEmpty()) {
				List arrCfg = statCfgBO.findStatCfg(glRecord.getAccount(), GLStatCfgDTO.TYPE_MULTISOURCE);
				for (Iterator itCfg = arrCfg.iterator(); itCfg.hasNext();) {
					GLStatCfgDTO statCfg = (GLStatCfgDTO) itCfg.next();
					Map mParam = new HashMap();
					CtrlRecordVO srcCtrl = new CtrlRecordVO(sourceCtrlVO
							.getCtrlid(), sourceCtrlVO.getCtrltypeid());
					mParam.put("source", srcCtrl);
					Map mResult = findCtrlRecListByMainAcct(mParam, statCfg,
							new HashSet());
					List srcCtrlList = (List) mResult.get("source");
					if (srcCtrlList == null)
						return;
					// With exactly one main source the whole record goes to it; any other count
					// takes the splitting branch.
					if (srcCtrlList.size() == 1) {
						CtrlRecordDTO sourceCtrlDTO = (CtrlRecordDTO) srcCtrlList
								.get(0);
						if (sourceCtrlDTO != null)
							updateStatData(glRecord, isIncrease, statCfg,
									sourceCtrlDTO.getCtrlid());
					} else {
						BigDecimal sumPlanedAmt, sumPayedAmt;
						Map planedAmt = new HashMap();
						Map payedAmt = new HashMap();
						for (Iterator itCtrl = srcCtrlList.iterator(); itCtrl
								.hasNext();) {
							CtrlRecordDTO srcCtrlDTO = (CtrlRecordDTO) itCtrl
									.next();
							int srcAccount = srcCtrlDTO.getAccount();
							// For each source control, statistic type 2 on (source account, plan
							// account) gives its planned amount. Type 7 on (source account, this
							// record's account), narrowed to the current configuration's column,
							// gives its used amount. Both maps key these by control id as a
							// string.
							sumPlanedAmt = findSumPlan(srcCtrlDTO.getCtrlid(),
									srcAccount, tgtAccount, null, 2);
							sumPayedAmt = findSumPlan(srcCtrlDTO.getCtrlid(),
									srcAccount, glRecord.getAccount(), statCfg, 7);

							planedAmt.put(srcCtrlDTO.getCtrlid() + "", sumPlanedAmt);
							payedAmt.put(srcCtrlDTO.getCtrlid() + "", sumPayedAmt);
						}

						boolean isAudit = isIncrease;
						// returnRule divides the record's amount among the sources using these
						// figures. Its result is also keyed by control id string, and sources with
						// no or zero share are skipped.
						Map mDivide = GLDivideBO.returnRule(srcCtrlList,
								planedAmt, payedAmt, glRecord.getAmt(),
								0, isAudit);
						for (Iterator itCtrl = srcCtrlList.iterator(); itCtrl
								.hasNext();) {
							CtrlRecordDTO srcCtrlDTO = (CtrlRecordDTO) itCtrl.next();
							if (srcCtrlDTO != null) {
								// A scratch record carries only the share, with the
								// configuration's control account as its finance account, so
								// getActualAmt in updateStatData uses that account without a
								// lookup.
								GLRecordDTO glRecTmp = new GLRecordDTO();
								BigDecimal amt = (BigDecimal) mDivide.get(srcCtrlDTO.getCtrlid() + "");
								if(amt == null || amt.signum() == 0)
									continue;
								glRecTmp.setAmt(amt);
								glRecTmp.setFmAccount(statCfg.getCtrlacct());
								updateStatData(glRecTmp,
												isIncrease, statCfg,
												srcCtrlDTO.getCtrlid());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 查找主源计划占用金额
	 * 
	 * @param ctrlId
	 * @param statCfg
	 * @param mainAcctId
	 * @return
	 * @throws AppException
	 */
	private BigDecimal findSumPlan(int ctrlId, int mainAcctId, int subAcctId,
			GLStatCfgDTO statCfg, int statType) throws AppException {
		List cfgs = statCfgBO.findStatCfgByMainAccount(mainAcctId);
		String column = null;
		// Takes the first configuration of the main account whose sub account and statistic type
		// both match; when statCfg is given, the column must also equal its column code.
		for (Iterator it = cfgs.iterator(); it.hasNext();) {
			GLStatCfgDTO cfg = (GLStatCfgDTO) it.next();
			boolean accountEquals = cfg.getSubacct() == subAcctId;
			boolean isSum = cfg.getStattype() == statType;
			if (accountEquals && isSum) {
				column = cfg.getColumncode().toLowerCase();
				if (statCfg != null
						&& !column.equalsIgnoreCase(statCfg.getColumncode()))
					continue;
				break;
			}
		}
		// A missing configuration is treated as a setup error, not as a zero amount.
		if (column == null)
			throw new AppException("0",
					"无法找到期望的动态余额设置。请检查是否配置指定类型的动态余额统计。[stattype="
							+ statType + "]");

		// Statistics rows are located by control id together with the control type of the main
		// account.
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(mainAcctId);
		GLStatDataDTO statData = statDataDAO.findStatDataByPK(ctrlId,
				ctrlType);
		BigDecimal amt = null;

		if (statData != null) {
			try {
				// The column code names a bean property of the statistics row, which is read
				// through BeanUtils as text and parsed. Reflection failures are rethrown as
				// AppException, and null is returned when the control has no statistics row.
				amt = new BigDecimal(BeanUtils.getProperty(statData, column));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			}
		}
		return amt;
	}

	/**
	 * 无控制类同时有辅助核算，统计动态余额
	 * 
	 * @param glVoucher
	 * @param isIncrease
	 * @throws AppException
	 */
	private void statNotCtrl(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {
		for (Iterator it = glVoucher.getRecords().iterator(); it.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) it.next();
			// Only records with no own control but a link control qualify. The custom
			// configuration uses the link account as main and the record's account as sub, and the
			// amount goes to the link control.
			if (glRecord.getCtrlid()==0 && glRecord.getLinkctrlid()>0) {
				GLStatCfgDTO statCfg = statCfgBO.findStatCustomCfg(glRecord
						.getLinkaccount(), glRecord.getAccount());
				if (statCfg != null) {
					updateStatData(glRecord, isIncrease, statCfg, glRecord
							.getLinkctrlid());
				}
			}
		}
	}

	private BigDecimal getActualAmt(GLRecordDTO glRecord) throws AppException {
		// Prefers the finance account already on the record; otherwise it is looked up by account
		// and accounting system type, and the record computes its actual amount from it.
		FmAccountDTO dto = glRecord.getFmAccount();
		if (dto == null)
			dto = fmService.findFmAccountByAcctIdAndAcctSysTypeId(glRecord
					.getAccount(), glRecord.getAcctsystype());

		return glRecord.getActualAmt(dto);
	}

	/**
	 * 修改动态余额。
	 * 
	 * @param glRec
	 *            凭证分录
	 * @param isInc
	 *            是否为累加true 累加 false 累减
	 * @param cfg
	 *            统计配置项目 此处必须为有效配置项目，否则报错
	 * @param ctrlid
	 *            控制类ID,可能为主分录ID或辅助分录ID
	 * @throws AppException
	 */
	private void updateStatData(GLRecordDTO glRec, boolean isInc,
			GLStatCfgDTO cfg, int ctrlid) throws AppException {
		// The column code is lower-cased before being passed on, as findSumPlan does before
		// reading the same column.
		String sColumn = cfg.getColumncode().toLowerCase();
		// 借方累计、贷方累加按凭证分录金额执行，其余按实际金额执行
		BigDecimal actualAmt = glRec.getAmt();
		// Debit and credit totals use the raw entry amount; every other type uses the actual
		// amount from getActualAmt, which needs the finance account.
		if (cfg.getStattype()!= GLStatCfgDTO.TYPE_DC_DEBIT 
				&& cfg.getStattype()!= GLStatCfgDTO.TYPE_DC_CREDIT)
			actualAmt = getActualAmt(glRec);

		CtrlTypeDTO ctrlType = null;
		// The control type comes from the link account when the record has one, otherwise from its
		// own account.
		if (glRec.getLinkaccount()>0)
			ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRec
					.getLinkaccount());
		else
			ctrlType = ctrlAccountBO
					.getCtrlTypeByAcctID(glRec.getAccount());

		// isInc chooses between accumulating and reducing; statdataBO performs the write.
		statdataBO.updateStatData(ctrlid, ctrlType, isInc, sColumn,
				actualAmt);
	}

	/**
	 * Setters and getters for the injected collaborators; these fields are the only instance
	 * state.
	 */
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}

	public void setStatCfgBO(StatCfgBO statCfgBO) {
		this.statCfgBO = statCfgBO;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setExpressionBO(IStatExpressionBO expressionBO) {
		this.expressionBO = expressionBO;
	}

	public void setStatdataBO(StatDataBO statdataBO) {
		this.statdataBO = statdataBO;
	}

	public void setCtrlBO(GLControlBO ctrlBO) {
		this.ctrlBO = ctrlBO;
	}

	public void setStatDataDAO(IStatDataDAO statDataDAO) {
		this.statDataDAO = statDataDAO;
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
	
	public IGLVoucherDAO getVoucherDAO() {
		return voucherDAO;
	}

	public void setVoucherDAO(IGLVoucherDAO voucherDAO) {
		this.voucherDAO = voucherDAO;
	}

}
