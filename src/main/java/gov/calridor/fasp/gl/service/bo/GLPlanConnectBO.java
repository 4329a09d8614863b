/*
 * Connects audited control records to higher-level plans, then writes those plans off so they are
 * not connected again. onAudit gets a map from findNoRelationPlan: for each source-account config,
 * the plan records under its target account that match a control rule, have no relation records
 * and have a positive current balance. doConnect posts one connect voucher with one detail per
 * plan, each amount read by findSumPlan. Only when doConnect posted something does chargeOff post
 * a write-off voucher for the same plans. Both vouchers are saved and then passed to the BC
 * service; every collaborator comes from a setter.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.process.matching.PlanMatch;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLSourceAccountDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatCfgService;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 * 处理挂接的逻辑
 * 
 *
 */
public class GLPlanConnectBO {
	IGLSourceAccountDAO srcAcctDAO;
	IGLVoucherDAO glvoucherDAO;
	ICtrlService ctrlService;
	PlanMatch planMatch;//匹配计划数据
	BcServiceBPO bcService;
	IStatCfgService statCfgService;
	IStatDataDAO statDataDAO;
	private ICtrlRuleCfgService      ctrlRuleService;
	private RuleService ruleService;
	private IComRuleService  comService ;
	/**
	 * 处理挂接的逻辑。
	 * 1.找到对应的预算开放规则
	 * 2.找到未挂接的计划
	 * 3.处理挂接，挂接成功后进行冲销处理
	 * @param ctrlid
	 * @param ctrltypeid
	 * @throws AppException
	 */
	public void onAudit(int ctrlid,int ctrltypeid) throws AppException{
		//找到未挂接的计划
		Map planCtrlMap = findNoRelationPlan(ctrlid,ctrltypeid);
		// Null means a config found no rule list or no matching rule; an empty map means there was
		// no config or no plan query returned rows.
		if(planCtrlMap == null)
			return ;
		for(Iterator it=planCtrlMap.keySet().iterator();it.hasNext();){
			GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)it.next();
			List connList = (List)planCtrlMap.get(acctCfg);
			// Lists put into the map by findNoRelationPlan are never null but may be empty.
			int size = connList!=null ? connList.size() : 0;
			LogHelper.log("GL", "\n[GL]查找到匹配[src="+acctCfg.getSourceAcctid()+",tag="+acctCfg.getTargetAcctid()+"]的待挂接计划"+size+"条");
			// An empty list, or one where no plan has a positive amount, makes doConnect return
			// false, so no write-off is made for that config.
			boolean connectIsOK = doConnect(acctCfg,connList);
			//挂接成功后，将被挂接的计划冲销掉，以表示已经挂接过。
			if(connectIsOK){
				chargeOff(acctCfg, connList);
			}
		}
	}
	/**
	 * 进行挂接冲销处理，即将已经挂接成功的计划做掉，使其不在进行挂接处理。
	 * @param acctCfg
	 * @param ctrlList
	 * @throws AppException
	 */
	private void chargeOff(GLSourceAccountDTO acctCfg,List ctrlList) throws AppException{
		List details = new ArrayList();
		for(Iterator cit=ctrlList.iterator();cit.hasNext();){
			CtrlRecordDTO planCtrl = (CtrlRecordDTO)cit.next();
			VoucherDTO voucher = new VoucherDTO();
			int planCtrlId = planCtrl.getCtrlid();
			// The amount is read again from the same balance statistic doConnect used, at the time
			// of the write-off.
			BigDecimal amt = findSumPlan(planCtrlId,planCtrl.getAccount(),acctCfg.getRefAccount());
			if(amt != null && amt.compareTo(new BigDecimal("0"))>0){
				voucher.setAmt(amt);
				double random = Math.random();
				// The random suffix is 0 to 99999999; for example, Math.random() 0.12345678912
				// gives 12345678, so plan 42 becomes 42_ChargeOff12345678.
				int iRandom = (int) (random*100000000);
				voucher.setBillids(planCtrlId+"_ChargeOff"+iRandom);
				voucher.setToctrlid(planCtrlId);
				voucher.setToctrltype(planCtrl.getCtrltypeid());
				voucher.setFrom(true);
				voucher.setTo(true);
				// Unlike a connect detail, a write-off detail names the plan as both the source
				// and the target record.
				voucher.setFromctrlid(planCtrlId);
				voucher.setFromctrltype(planCtrl.getCtrltypeid());
				
				voucher.setBctypeid(acctCfg.getChargeOffBcTypeid());
				voucher.setVchtypeid(acctCfg.getVchtypeid());
				voucher.setBillcode("1");

				// Record fields are copied after the explicit settings, so any field copyTo also
				// writes replaces the value set above.
				planCtrl.copyTo(voucher);
				details.add(voucher);
			}else{
				// Plans skipped here still leave the header below to be built and posted, even
				// when details ends up empty.
				LogHelper.log("GL", "\n[GL]动态余额统计没有设置，或值为零。");
			}
		}
		VoucherDTO voucher = new VoucherDTO();
		voucher.setDetails(details);
		voucher.setBctypeid(acctCfg.getChargeOffBcTypeid());
		voucher.setVchtypeid(acctCfg.getVchtypeid());
		double random = Math.random();
		int iRandom = (int) (random*100000000);
		voucher.setBillids("ChargeOff"+iRandom);
		voucher.setBillcode("冲销处理");
		voucher.setFrom(false);
		voucher.setTo(false);
		// The voucher is saved with accountnodeEx 1, then the same object is switched to 2 and
		// passed as both arguments to doAction; doConnect uses the same two steps.
		voucher.setAccountnodeEx("1");
		bcService.saveGLVoucher(voucher);
		voucher.setAccountnodeEx("2");
		bcService.doAction(voucher, voucher);
	}
	/**
	 * 生成挂接凭证。
	 * 具体实现：根据规则中GLSOURCEACCOUNT进行生成。
	 * @param acctCfg
	 * @param ctrlList
	 * @return 挂接凭证是否处理成功
	 * @throws AppException 
	 */
	private boolean doConnect(GLSourceAccountDTO acctCfg, List ctrlList) throws AppException{
		List details = new ArrayList();
		for(Iterator cit=ctrlList.iterator();cit.hasNext();){
			CtrlRecordDTO planCtrl = (CtrlRecordDTO)cit.next();
			int planCtrlID = planCtrl.getCtrlid();
			BigDecimal amt = findSumPlan(planCtrlID,planCtrl.getAccount(),acctCfg.getRefAccount());
			
			// Plans with a null or non-positive amount are dropped without a log entry, unlike in
			// chargeOff.
			if(amt !=null && amt.compareTo(new BigDecimal("0"))>0){
				VoucherDTO voucher = new VoucherDTO();
				voucher.setAmt(amt);
				voucher.setConnect(true);
				double random = Math.random();
				int iRandom = (int) (random*100000000);
				voucher.setBillids(planCtrlID+"_connect"+iRandom);
				voucher.setToctrlid(planCtrlID);
				voucher.setToctrltype(planCtrl.getCtrltypeid());
				voucher.setFrom(true);
				voucher.setTo(true);
				
				voucher.setBctypeid(acctCfg.getJoinBcTypeid());
				voucher.setVchtypeid(acctCfg.getVchtypeid());
				voucher.setBillcode("1");

				// Month is set explicitly before copyTo; the write-off details do not set it.
				voucher.setMonth(planCtrl.getMonth());
				planCtrl.copyTo(voucher);
				details.add(voucher);
			}
		}
		// Returning false tells onAudit to skip the write-off for this config.
		if(details.isEmpty()){
			return false;
		}else{
			VoucherDTO voucher = new VoucherDTO();
			voucher.setConnect(true);
			voucher.setDetails(details);
			voucher.setBctypeid(acctCfg.getJoinBcTypeid());
			voucher.setVchtypeid(acctCfg.getVchtypeid());
			double random = Math.random();
			int iRandom = (int) (random*100000000);
			voucher.setBillids("Connect"+iRandom);
			voucher.setBillcode("挂接处理");
			voucher.setFrom(false);
			voucher.setTo(false);
			// Any failure in saving or acting is rethrown as AppException with the same message,
			// so onAudit stops before chargeOff.
			try {
				voucher.setAccountnodeEx("1");
				bcService.saveGLVoucher(voucher);
				voucher.setAccountnodeEx("2");
				bcService.doAction(voucher, voucher);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			}
			return true;
		}
	}
	/**
	 * 查找未被挂接的计划.
	 * 按优先级遍历预算开放规则，根据规控规则匹配出目标科目下的控制记录，
	 * 取其中没有关联记录且余额>0的计划。
	 * @param ctrlid
	 * @param ctrltypeid
	 * @return 开放规则到待挂接计划列表的映射；没有匹配的规则时返回null
	* @throws AppException 
	 */
	private Map findNoRelationPlan(int ctrlid,int ctrltypeid) throws AppException{
		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(ctrlid, ctrltypeid,false);
		List srcAcctList = srcAcctDAO.findBySrcAcct(ctrlRec.getAccount());
		Map pMap = new HashMap();
		if(CollectionUtils.isNotEmpty(srcAcctList)){
			//按优先级进行排序
			SpComparator sc = new SpComparator("pri",1);
			// Configs are sorted on their pri property, but the result goes into a HashMap, so
			// onAudit does not see them in that order.
			Collections.sort(srcAcctList, sc);
			for(Iterator it=srcAcctList.iterator();it.hasNext();){
				List connList = new ArrayList();
				GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)it.next();
				// 增加规控规则匹配
				VoucherDTO voucher = new VoucherDTO();
				String comFilter = null;		
				List matchColl = null; 
				CtrlTypeDTO ctrltype = null;
				PaginationDTO fPage = null;
				ctrlRec.copyTo(voucher);
				voucher.setMonth(ctrlRec.getMonth());
				//规控规则
				List rules = ctrlRuleService.findComRuleByAcctID(ctrlRec.getAccount());
				if(rules==null){
					//查找该会计科目下的弹性规则
					rules = ctrlRuleService.findFlexRuleByAcctID(ctrlRec.getAccount());
				}
				// A missing rule list or a missing match returns null for the whole call, which
				// discards plans already collected for earlier configs.
				if(rules==null)
					return null;
				AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, rules);
				
				if(matchRule==null){
					//未指定上级计划与其对应,直接返回null
					return null;
				}
				
				VoucherDTO voucherCopy = new VoucherDTO();
				voucher.copyTo(voucherCopy);
				
				comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
				// The rule's condition on t_glbdgctrl becomes the match entries that filter the
				// plan query.
				matchColl = MatchDTO.toMatch(comFilter);
				
				ctrltype = ctrlService.getCtrlType(acctCfg.getTargetAcctid());
				if(matchColl!=null && ctrltype!=null){
					fPage = new PaginationDTO();
					fPage.setAllflag(1);
					// 将上级预算的科目放在匹配条件中
					String plusSQL=" ACCOUNT = " +   acctCfg.getTargetAcctid() ;
					fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL,fPage, matchColl,null);
				}
				if(fPage!=null && CollectionUtils.isNotEmpty(fPage.getResult())){
					for(Iterator pit=fPage.getResult().iterator();pit.hasNext();){
						CtrlRecordDTO planCtrlRec = (CtrlRecordDTO)pit.next();
						// Relation records are loaded into the plan before getRelations is read
						// below.
						ctrlService.findCtrlRelationRecord(planCtrlRec,ctrltype);
						boolean hasBalance =  planCtrlRec.getCurbal().compareTo(new BigDecimal("0"))>0 ;
						if(CollectionUtils.isEmpty(planCtrlRec.getRelations()) && hasBalance ){
							connList.add(planCtrlRec);
						}
					}
					// The list is added only when the query returned rows, and it can still be
					// empty if every row had relations or no positive balance.
					pMap.put(acctCfg, connList);
				}
			}
		}
		LogHelper.log("GL", "\n[GL]科目："+ctrlRec.getAccount()+"的SourceAccount关系定义记录"+srcAcctList.size()+"条。");
		return pMap;
	}
	private BigDecimal findSumPlan(int ctrlId,int mainAcctId,int subAcctId) throws AppException{
		//找出统计配置，取动态余额表中对应字段的值
		List cfgs = statCfgService.findStatCfgByMainAccount(mainAcctId);
		String column = null;
		for(Iterator it=cfgs.iterator();it.hasNext();){
			GLStatCfgDTO cfg = (GLStatCfgDTO)it.next();
			boolean accountEquals = cfg.getSubacct()==subAcctId;
			boolean isExp = cfg.getStattype() == 4;
			boolean isSum = cfg.getStattype() == 2;
			if(accountEquals && (isExp||isSum)){
				column = cfg.getColumncode().toLowerCase();
				break;
			}
		}
		// Without a suitable config, the whole caller fails with AppException instead of getting a
		// null amount.
		if(column==null){
			throw new AppException("0", "无法找到期望的动态余额设置。需要[累计数]或[表达式]类型的动态余额统计。");
		}
		CtrlTypeDTO ctrlType = ctrlService.getCtrlType(mainAcctId);
		// A missing balance row gives a null amount, which both callers treat as nothing to post
		// for that plan.
		GLStatDataDTO statData = statDataDAO.findStatDataByPK(ctrlId, ctrlType);
		BigDecimal amt = null;
		if(statData != null){
			try {
				// The property is read as a string and parsed; for example, column code AMT1 reads
				// property amt1, and "1500.00" becomes 1500.00.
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
	public IGLSourceAccountDAO getSrcAcctDAO() {
		return srcAcctDAO;
	}
	public void setSrcAcctDAO(IGLSourceAccountDAO srcAcctDAO) {
		this.srcAcctDAO = srcAcctDAO;
	}
	public void setBcService(BcServiceBPO bcService) {
		this.bcService = bcService;
	}
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
		this.glvoucherDAO = glvoucherDAO;
	}
	public void setPlanMatch(PlanMatch planMatch) {
		this.planMatch = planMatch;
	}
	public void setStatCfgService(IStatCfgService statCfgService) {
		this.statCfgService = statCfgService;
	}
	public void setStatDataDAO(IStatDataDAO statDataDAO) {
		this.statDataDAO = statDataDAO;
	}
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
}
