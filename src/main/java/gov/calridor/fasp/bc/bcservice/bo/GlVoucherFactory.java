/*
 * Turns a business voucher into one or more general-ledger vouchers by one of two paths. The
 * budget path can take control records already loaded by the caller, keyed by control id. The fund
 * path first refuses vouchers that belong to the budget account system. An account-sequence
 * template is chosen for the voucher and split into groups, and each group yields one
 * GLVoucherDTO. Its records come from pairing every template detail with the voucher's from-side
 * or to-side sub-objects, then resolving each against a control record, filling shared fields in
 * setGLRecord and cross-linking debit and credit sides in setCrossGLRecord before the balance
 * check. getAcctsystype runs scope rules separately to assign a fund account system type to each
 * voucher's first to-side object, and the static reject helpers turn each failed check into an
 * AppException with a numeric code.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Holds no per-call state; the fields are collaborators injected through the setters, none is
 * checked for null, so each must be set before the method that uses it runs.
 */
public class GlVoucherFactory {
	/**
	 * Chooses the template that drives generateGLVouchers; a null result from it makes generation
	 * return null.
	 */
	private AcctSeqTPLBO theAcctSeqTPLBO;
	private IDictionaryService dicService;
	
	/**
	 * Used to look up from-side and to-side control records and an account's control type; on the
	 * from side it is asked only when the caller's control map has no entry.
	 */
	private ICtrlService ctrlService;
	private IFinanceManagerService fmService;
	private IFmAccountSystemTypeService fmAcctSysTypeService;
	private IScopeRuleService ruleService;
	private IBusinessVoucher paService; //用于摘要的生成
	/**
	 * Supplies the description columns that are copied field by field from each sub-object into
	 * its ledger record.
	 */
	private IControlTypeDAO ctrlTypeDAO;

	
	/**
	 * realBdg is keyed by Integer control id, and its records take precedence over service lookups
	 * for from-side objects; the result is null when no template fits.
	 */
	public List generateBdgGLVoucher(VoucherDTO voucherDTO,
			Map realBdg) throws AppException {
		return generateGLVouchers(voucherDTO, true, realBdg);
	}

	/**
	 * Needs a budget account system type to exist (30001) and rejects a voucher whose own
	 * acctsystype equals it (30017), so budget-system vouchers cannot be posted through the fund
	 * path.
	 */
	public List generateFundGLVoucher(VoucherDTO voucherDTO) throws AppException {
		FmAccountSystemTypeDTO bdgAcctSys = fmService.findBudgetAcctSystemType();
		rejectIfBdgAcctSysIsEmpty(bdgAcctSys);
		rejectIfVchIsBdgAcctSys(voucherDTO, bdgAcctSys);
		return generateGLVouchers(voucherDTO, false,null);
	}

	/**
	 * Returns one GLVoucherDTO per template group; an exception in any group aborts the whole
	 * list.
	 */
	private List generateGLVouchers(VoucherDTO voucherDTO, boolean isBdgAcct,
			Map ctrlMap) throws AppException {
		// 找合适的的账务流水模板
		AcctSeqTPLDTO tpl = theAcctSeqTPLBO.findAppropriateAcctSeqTPL(voucherDTO, isBdgAcct,ctrlMap);

		// Callers get null, not an empty list, when no template applies.
		if(tpl==null)
		{
			return null;
		}
		else
		{
			// 对模板明细进行分组
			List voucherList = new ArrayList();
			List groupList = tpl.grouping();
			// Budget path takes the type from the template; fund path takes it from the first
			// to-side object, the same object getAcctsystype assigns a type to.
			int acctSysType = 0;
			if (isBdgAcct) {
				acctSysType = tpl.getAccountsystemtype().getAcctsystypeid();
			} else {
				VoucherDTO vchTO = voucherDTO.findFirstObject(false);
				acctSysType = vchTO.getAcctsystype();
			}
			// 加载描述字段列表
			List descList = ctrlTypeDAO.findDescriptionColumns();
			
			for (int i = 0, groupListSize = groupList.size(); i < groupListSize; i++) {
				List tplDetailList = (List) groupList.get(i);

				// Reset per group, so numbering restarts at 1 in each ledger voucher and runs
				// across all details of the group: two details each matching three sub-objects
				// give records 1 to 6.
				int seqCounter = 0;
				List arrGlrec = new ArrayList();
				for (int j = 0,tplDetailListSize=tplDetailList.size(); j < tplDetailListSize; j++) {
					AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList
							.get(j);
					boolean tplIsFrom = tplDetail.isFrom();
					// 找出合适的对象子列表 
					List subObjects = voucherDTO.findObjectsEx(tplIsFrom);
					for (int m = 0,subObjectsSize=subObjects.size(); m < subObjectsSize; m++) {
						VoucherDTO subVoucher = (VoucherDTO) subObjects.get(m);

						GLRecordDTO glR = new GLRecordDTO();
						if (tplIsFrom) {
							// 拒绝预算账务中来源控制记录为空的情况
							rejectIfFromSettingInvalid(isBdgAcct, subVoucher);

							CtrlRecordDTO ctrlRec = null;
							int fromCtrlID = subVoucher.getFromctrlid();
							int fromctrltype = subVoucher.getFromctrltype();
							// A caller-supplied control record wins; only a miss falls back to the
							// service.
							if (ctrlMap != null)
								ctrlRec = (CtrlRecordDTO) ctrlMap.get(new Integer(fromCtrlID));
							if (ctrlRec == null)
								ctrlRec = ctrlService.getCtrlRecord(
										fromCtrlID, fromctrltype, true);
							// 拒绝找不到控制表记录
							rejectIfCtrlRecIsNull(ctrlRec, fromCtrlID,
									fromctrltype);

							// 赋值
							if (subVoucher.isTo()) {
								ctrlRec.copyTo(glR);
							} else {
								subVoucher.copyTo(glR);
							}
							// 动态描述字段处理
							if (descList != null && !descList.isEmpty())
								resetDescriptionField(descList, subVoucher, glR);

							// 与流水中的控制类型、账务重新对齐
							glR.setCtrltypeid(fromctrltype);
							glR.setAccount(tplDetail.getAccount().getAcctid());
							// The record is the control's main object only when the template
							// account equals the control record's account; otherwise it just links
							// to the control, and the budget path forbids the template account
							// from having its own control type (70040).
							if (glR.getAccount() == ctrlRec.getAccount()) {
								glR.setCtrlid(fromCtrlID);
							} else {// 如果科目对不上，则这个不是主对象，只作为关联对象
								rejectIfExistDoubleCtrlRec(isBdgAcct, ctrlService.getCtrlType(glR.getAccount()), voucherDTO);

								glR.setLinkctrlid(fromCtrlID);
								glR.setLinkaccount(ctrlRec.getAccount());
							}
						} else {
							// To-side records always start from the sub-object's own fields; a
							// control lookup happens only for a positive toctrlid and, unlike the
							// from side, never consults the control map.
							subVoucher.copyTo(glR);
							int subtoCtrlID = subVoucher.getToctrlid();
							if (subtoCtrlID > 0){
								CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(
										subtoCtrlID, subVoucher.getToctrltype(), true);
								rejectIfCtrlRecIsNull(ctrlRec, subtoCtrlID, subVoucher.getToctrltype());
								
								//将业务控制类型更新到流水中的控制类型，如果流水中的账务是ctrl对象Account，则ctrlid也赋值
								glR.setCtrltypeid(ctrlRec.getCtrltypeid());
								glR.setAccount(tplDetail.getAccount().getAcctid());
								if (glR.getAccount() == ctrlRec.getAccount()) {
									glR.setCtrlid(ctrlRec.getCtrlid());
								} else {// 如果科目对不上，则只作为关联对象
									rejectIfExistDoubleCtrlRec(isBdgAcct, ctrlService.getCtrlType(glR.getAccount()), voucherDTO);

									glR.setLinkctrlid(ctrlRec.getCtrlid());
									glR.setLinkaccount(ctrlRec.getAccount());
								}
							}
						}

						//设置通用属性
						glR = setGLRecord(glR, tplDetail, voucherDTO, subVoucher);
						//生成指定的账务流水号，总是从1开始计数
						seqCounter++;
						glR.setAcctseq(seqCounter);
						//子流水号，暂时复用
						glR.setAcctseqsub(seqCounter);
						//设值sourcetag
						glR.setSourcetag(voucherDTO.getSourcetag());
						glR.setAcctsystype(acctSysType);
						//明细科目设值
						glR.setDetailaccount(glR.getAccount());
						
						arrGlrec.add(glR);
					}
				}

				// Cross-linking can return a different list from its input, so emptiness is
				// checked again on its result.
				List glRecList = setCrossGLRecord(
								arrGlrec, isBdgAcct, tplDetailList);
				rejectIfGLRecIsEmpty(glRecList);
				GLVoucherDTO glVoucher = new GLVoucherDTO();
				glVoucher.addRecords(glRecList);
				// 校验借贷平衡
				rejectIfBalanceInvalid(glVoucher, voucherDTO);
				glVoucher.setVchtypeid(voucherDTO.getVchtypeid());
				glVoucher.setBctypeid(voucherDTO.getBctypeid());
				glVoucher.setBillid(voucherDTO.getBillid());
				glVoucher.setBillids(voucherDTO.getBillids());

				//设置凭证种类及记账组
				glVoucher.setVchclsid(tpl.getVouchercls().getVchclsid());//凭证种类id
				// The group number is read from the group's first detail.
				glVoucher.setGroupno(((AcctSeqTPLDetailDTO)tplDetailList.get(0)).getGroupno());
				glVoucher.setAcctsystype(acctSysType);

				
				// 在途审核撤销时，记账节点按别名取得
				if(voucherDTO.getAccountnodeEx().isOnwayAuditUndo()){
					glVoucher.setAcctnode(findElementInfoByAlias());
				}else{
					glVoucher.setAcctnode(voucherDTO.getAccountnode());
				}
				
				// Keeps a reference to the source voucher on each generated ledger voucher.
				glVoucher.setVoucher(voucherDTO);

				voucherList.add(glVoucher);
				DTOLogger.debugAll(glVoucher,GlVoucherFactory.class,
						"GlVoucherFactory.generateGLVouchers() ");
			}
			return voucherList;
		}

	}
	
	//动态描述字段处理：将描述字段从子记录复制到流水
	private void resetDescriptionField(List descList, VoucherDTO subVoucher,
			GLRecordDTO glR) throws AppException {
		// Column codes are lower-cased to serve as bean property names; each value is read from
		// the sub-object and written to the record through BeanUtils, so the property must exist
		// on both, and each reflective failure becomes an AppException naming the field.
		Iterator it = descList.iterator();
		while (it.hasNext()) {
			GLColumnDTO column = (GLColumnDTO) it.next();
			String field = column.getColumncode().toLowerCase();
			try {
				// 赋值
				BeanUtils.setProperty(glR, field, BeanUtils.getProperty(subVoucher, field));
			} catch (IllegalAccessException e) {
				// 抛出异常：取描述字段 %1 数据类型转换异常
				throw new AppException("取描述字段 " + field + " 数据类型转换异常");
			} catch (InvocationTargetException e) {
				// 抛出异常：取描述字段 %1 不存在
				throw new AppException("取描述字段 " + field + " 不存在");
			} catch (NoSuchMethodException e) {
				// 抛出异常：取描述字段 %1 get方法不存在
				throw new AppException("取描述字段 " + field + " get方法不存在");
			}
		}
	}
	
	/**
	 * Fills fields shared by every record from the template detail, the header voucher and the
	 * sub-object, and returns the same instance it was given.
	 */
	private GLRecordDTO setGLRecord(GLRecordDTO glRec,
			AcctSeqTPLDetailDTO tplDetail, VoucherDTO vch, VoucherDTO subVoucher)
			throws AppException {
		// 会计科目
		glRec.setFmAccount(tplDetail.getAccount());
		// 借贷标识
		glRec.setDc(tplDetail.getDebitorcredit());
		
		Integer serialRuleId = tplDetail.getSerialruleid(); //定位生成摘要的规则
		if (serialRuleId != null) { // 如果设定了摘要生成规则
			// Mutates the caller's sub-object so remark generation sees the header's voucher type.
			subVoucher.setVchtypeid(vch.getVchtypeid()); //设置凭证种类备用

			// 生成摘要
			String remark = paService.getVocherRemarkBySerialRuleID(subVoucher,serialRuleId);
			glRec.setRemark(remark);
		}

		//冗余取表头摘要
		glRec.setDigest(vch.getDigest());
		
		// 种类及单据ID
		glRec.setVchtypeid(vch.getVchtypeid());
		//补充bc服务返回凭证的字段
		glRec.setBillid(vch.getBillid());
		glRec.setBillcode(vch.getBillcode());
		glRec.setBillids(vch.getBillidsValid());

		// 原币金额
		glRec.setCyamt(getCyAmt(tplDetail, subVoucher));
		// 汇率
		glRec.setRate(new BigDecimal("1.0"));
		// Rate is fixed at 1.0, so amt equals cyamt in value, though BigDecimal scale grows:
		// 120.50 becomes 120.500.
		glRec.setAmt(glRec.getCyamt().multiply(glRec.getRate()));
		glRec.setAcctsystype(subVoucher.getAcctsystype());

		// Object ids come from the sub-object, while the bill ids above come from the header;
		// setCrossGLRecord pairs debit and credit records by objectids.
		glRec.setObjectid(subVoucher.getBillid());
		glRec.setObjectids(subVoucher.getBillidsValid());

		return glRec;
	}

	/**
	 * Flag 0 forces a positive amount, 1 a negative one, and any other value keeps the sign: for
	 * -50, flag 0 gives 50 and flags 1 and 2 give -50; for 30, flag 1 gives -30.
	 */
	private BigDecimal getCyAmt(AcctSeqTPLDetailDTO tplDetail,
			VoucherDTO subVoucher) {
		BigDecimal cyamt = subVoucher.getAmt();
		int flag = tplDetail.getAcctseqtpl().getBctype().getAbsolute();
		if (flag == 0) {
			return cyamt.abs();
		} else if (flag == 1){
			return cyamt.abs().negate();
		} else {
			return cyamt;
		}
	}

	/**
	 * 判断借贷方。设置数据交叉引用。
	 * 
	 * @throws AppException 
	 */
	private List setCrossGLRecord(List arrGlrec, boolean isBdgAction, List tplDetailList) throws AppException {
		rejectIfGLRecIsEmpty(arrGlrec);
		// When several details share a side the last one's account wins; a side with no detail
		// leaves 0.
		int creditAccount = 0;
		int debitAccount = 0;
		for (int j = 0,tplDetailListSize=tplDetailList.size(); j < tplDetailListSize; j++) {
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList.get(j);
			if (tplDetail.getDebitorcredit() == AcctSeqTPLDetailDTO.CREDIT) { 
				creditAccount = tplDetail.getAccount().getAcctid();
			} else {
				debitAccount = tplDetail.getAccount().getAcctid();
			}
		}
		
		List glRecList = new ArrayList();
		HashMap glrecCTs = new HashMap();
		for (int i = 0,arrGlrecSize=arrGlrec.size(); i < arrGlrecSize; i++) {
			GLRecordDTO glRecord = (GLRecordDTO) arrGlrec.get(i);
			// Records with dc -1 point at the debit account and are indexed by objectids, one per
			// key, a later record replacing an earlier one; all other records point at the credit
			// account.
			if (glRecord.getDc() == -1) {
				glRecord.setRefaccount(debitAccount);
				glrecCTs.put(glRecord.getObjectids(), glRecord);
			} else {
				glRecord.setRefaccount(creditAccount);
			}
		}
		// Each record with dc 1 is paired with the indexed record of the same objectids; on the
		// budget path the two exchange budget agency, expense function and program as reference
		// fields.
		for (int j = 0,arrGlrecSize=arrGlrec.size(); j < arrGlrecSize; j++) {
			GLRecordDTO recordDt = (GLRecordDTO) arrGlrec.get(j);
			if (recordDt.getDc() == 1) {
				GLRecordDTO recordCt = (GLRecordDTO) glrecCTs.get(recordDt.getObjectids());
				// One unmatched dc 1 record makes the method return the input list as it stands,
				// keeping the refaccount values and any cross references already set.
				if ( recordCt == null ) return arrGlrec;
				if (isBdgAction) {
					recordDt.setRefbdgagency(recordCt.getBdgagency());
					recordDt.setRefexpfunc(recordCt.getExpfunc());
					recordDt.setRefprogram(recordCt.getProgram());
					recordCt.setRefbdgagency(recordDt.getBdgagency());
					recordCt.setRefexpfunc(recordDt.getExpfunc());
					recordCt.setRefprogram(recordDt.getProgram());
				}
				glRecList.add(recordDt);
			}
		}
		// Output is the paired dc 1 records in input order followed by the indexed records, whose
		// HashMap iteration order is not fixed.
		glRecList.addAll(glrecCTs.values());

		return glRecList;
	}
	
	//根据别名取记账节点
	private EnumItemDTO findElementInfoByAlias() throws AppException{
		// Looks up the ACCOUNTNODE element by alias "3"; the item id is converted through its
		// string form, so it must be an integer string.
		CommonElementDTO commonDTO =  dicService. findElementInfoByAlias("ACCOUNTNODE","3");
		EnumItemDTO enumDTO = new EnumItemDTO();
		enumDTO.setItemid(Integer.parseInt(commonDTO.getItemid().toString()));
		enumDTO.setCode(commonDTO.getCode().toString());
		return enumDTO;
	}

	/**
	 * 按资金账务规则为凭证的子记录确定账务类型
	 * 
	 * @param voucherList
	 * @param inAndExp 收支标识
	 * @throws AppException
	 */	
	public void getAcctsystype(List voucherList, int inAndExp) throws AppException{
		// Rules are loaded before the vouchers are checked, so a voucher without a to-side object
		// reports 30025 even when no rules exist.
		List fundAcctRules=fmAcctSysTypeService.findAllAcctSysTypeRU();
		
		VoucherDTO toVoucher = null;
		List toList = new ArrayList();
		for(int i=0, voucherListSize = voucherList.size(); i<voucherListSize;i++ ){
			VoucherDTO voucher = (VoucherDTO)voucherList.get(i);
			toVoucher = voucher.findFirstObject(false);
			if (toVoucher==null) {
				HashMap map = new HashMap(); 
				// Passes the voucher's bill ids to the 30025 message under key m.
				map.put("m",voucher.getBillids()+"");
				DTOLogger.debugAll(voucher,getClass(),"getAcctsystype");
				throw new AppException("30025", map, "");
				
			}
			toList.add(toVoucher);
		}
		
		//组织规则，组成ruleid数组
		FmAcctSysTypeDataRuleDTO fmAcctRuleDTO = null;
		List ruleidList = new ArrayList();
		
		if(fundAcctRules==null){
			throw new AppException("30021");
		}
		
		for (int i = 0, fundAcctRulesSize = fundAcctRules.size(); i < fundAcctRulesSize; i++) {
			
			fmAcctRuleDTO = (FmAcctSysTypeDataRuleDTO)fundAcctRules.get(i);
			// Keeps only rules for the requested income/expense flag whose account system type has
			// isbudget other than 1.
			if(fmAcctRuleDTO.getInandexp()==inAndExp&&fmAcctRuleDTO.getAcctsystype().getIsbudget()!=1){ //非预算主体
				ruleidList.add(fmAcctRuleDTO.getRuleid()+"");
			}
		}
		
		if(ruleidList==null||ruleidList.isEmpty()){
			throw new AppException("30021");
		}
		int ruleidListSize = ruleidList.size();
		// Rule ids pass through their string form into the int array the rule service takes.
		int[] rules = new int[ruleidListSize]; 
		
		
		for (int i = 0; i < ruleidListSize; i++) {
			rules[i] =	Integer.parseInt(ruleidList.get(i)+"");
		}
		
		// 执行规则决策
		ruleService.makeDecisionEx(rules, toList, "T_GLRECORD");
		// The decision runs over the to-side objects collected above; any left with acctsystype 0
		// counts as unassigned and fails the whole batch with 30021.
		for (int i = 0,toListSize=toList.size(); i < toListSize; i++) {	
			VoucherDTO voucher = (VoucherDTO)toList.get(i);
			if(voucher.getAcctsystype()==0){
				throw new AppException("30021");
			}
		}
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	public void setFmAcctSysTypeService(IFmAccountSystemTypeService fmAcctSysTypeService) {
		this.fmAcctSysTypeService = fmAcctSysTypeService;
	}
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}
	
	public void setTheAcctSeqTPLBO(AcctSeqTPLBO theAcctSeqTPLBO) {
		this.theAcctSeqTPLBO = theAcctSeqTPLBO;
	}	

	//校验相关服务
	private static void rejectIfBalanceInvalid(GLVoucherDTO glVoucherDTO,VoucherDTO voucher) throws AppException {
		// Both vouchers are logged before failing, so the unbalanced records can be inspected.
		if (!glVoucherDTO.checkBalance()) {
			DTOLogger.debugAll(voucher, GlVoucherFactory.class, "rejectIfBalanceInvalid");
			DTOLogger.logAll(glVoucherDTO, GlVoucherFactory.class);
			throw new AppException("30002");
		}
	}	
	
	private static void rejectIfBdgAcctSysIsEmpty(
			FmAccountSystemTypeDTO bdgAcctSys) throws AppException {
		if (bdgAcctSys == null) {
			throw new AppException("30001");
		}
	}

	/**
	 * Logs the control id and type before raising 30003; serves both from-side and to-side
	 * lookups.
	 */
	private static void rejectIfCtrlRecIsNull(CtrlRecordDTO ctrlRec, int ctrlid, int ctrltypeid) throws AppException {
		if (ctrlRec == null) {
			DTOLogger.log("gl", "(30003)找不到要求的来源控制表记录。[ctrlid=" + ctrlid + ",ctrltypeid=" + ctrltypeid + "]", GlVoucherFactory.class);
			throw new AppException("30003");
		}
	}

	/**
	 * On the budget path any non-null control type for the record's account fails with 70040; the
	 * fund path never fails here.
	 */
	private static void rejectIfExistDoubleCtrlRec(boolean isBdgAcct, CtrlTypeDTO ctrlType, VoucherDTO voucher) throws AppException {
		//控制表在预算账务中只能作为主对象，不能作为交叉的从对象
		if (isBdgAcct == true && ctrlType != null) {
			DTOLogger.debugAll(voucher,GlVoucherFactory.class,"rejectIfExistDoubleCtrlRec");
			throw new AppException("70040");
		}
	}

	/**
	 * From-side objects on the fund path may lack a from control id; on the budget path an id of 0
	 * or less fails with 30020.
	 */
	private static void rejectIfFromSettingInvalid(boolean isBdgAcct, VoucherDTO voucherDTO) throws AppException {
		if (isBdgAcct == true && voucherDTO.getFromctrlid() <= 0) {
			DTOLogger.debugAll(voucherDTO, GlVoucherFactory.class, "rejectIfFromSettingInvalid");
			throw new AppException("30020");
		}
	}
	
	private static void rejectIfGLRecIsEmpty(List glRecList) throws AppException {
		int size = glRecList.size();
		if (glRecList == null || size == 0) {
			throw new AppException("30019");
		}
	}

	/**
	 * Compares type ids only; the fund path calls it after the null check on the budget type.
	 */
	private static void rejectIfVchIsBdgAcctSys(VoucherDTO voucherDTO,
			FmAccountSystemTypeDTO bdgAcctSys) throws AppException {
		if (voucherDTO.getAcctsystype() == bdgAcctSys.getAcctsystypeid()) {
			throw new AppException("30017");
		}
	}

	//end:校验相关服务

	public IBusinessVoucher getPaService() {
		return paService;
	}

	public void setPaService(IBusinessVoucher paService) {
		this.paService = paService;
	}

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

}
