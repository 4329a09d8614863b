/*
 * Keeps budget control records (rows of the control table) in step with audited general-ledger
 * records, and answers queries on those records and their relations. On audit, a GL record without
 * a ctrlid is merged into an existing control record through a flexible combination rule, or a new
 * control record is created for it; it is then linked by relations to source control records in
 * the same voucher. A GL record that already has a ctrlid only moves the balances of its control
 * record. undoAudit, decreaseCurBal and increaseCurBal reverse or adjust those balances. Balance
 * changes go through theControlDAO with the record read under lock, and are reported to
 * ruleEngineBO. The remaining public methods mostly build a filter and pass it to the DAO.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 ** Description: 维护控制表，核心成员是IGLControlDAO
 **
 **/
public class GLControlBO implements IGLControlBO
{
	private IComRuleService comService ;
	private CtrlAccountBO ctrlAccountBO ;
	private ControlTypeBO ctrlTypeBO ;
	private IFlexCtrlDAO flexDAO ;
	private IFinanceManagerService fmService ;
	private RuleEngineBO ruleEngineBO ;
	private IScopeRuleService scopeService ;
	/**
	 * Reads, locks and writes control records and their relation rows; most balance changes in
	 * this class end in one of its update or create calls.
	 */
	IGLControlDAO theControlDAO;
	private IDictionaryService theDictionaryService;

	private IGLVoucherDAO voucherDAO;
	private GLPlanBO planBO;
	private MatchBO  matchBO;
	/**
	 * Supplies the operate_lock and gl_relation_vchtypeid parameters, which
	 * rejectIfCtrlRecordIsLocked and getCreateGLRelationVchtypeids split on commas.
	 */
	private ISystemSetService sysSetService;
	private IComRuleCfgService comRuleCfg;

	@Override
	public void audit(GLRecordDTO glRecord) throws AppException {
		GLVoucherDTO glVoucher = glRecord.getVoucher();
		// Accounts with no control type are not budget-controlled, so audit stops here and changes
		// nothing.
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.getAccount()) ;
		if(ctrlType == null){
			return ;
		}
		// Sets fmAccount on the record if it is missing, so the following steps can read it
		// without another lookup.
		loadFMAccount(glRecord);
		BigDecimal actualAmt = glRecord.getActualAmt() ;

		// A ctrlid of zero or less means the record has no control record yet; createNew either
		// merges it into one or creates one.
		if(glRecord.getCtrlid() <= 0){
			createNew(glRecord, glVoucher, ctrlType);
		}else{
			CtrlRecordDTO ctrlRecord = this.theControlDAO.findCtrlRecord(glRecord.getCtrlid(),ctrlType,true);
			rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());
			// Negative amounts only move endbal. Example: endbal 500 and actualAmt -200 leave
			// endbal 300 and curbal unchanged, and the rule engine receives -200.
			if(actualAmt.signum() < 0){
				ctrlRecord.setEndbal(ctrlRecord.getEndbal().add(actualAmt));
				this.ruleEngineBO.onChangeEndBal(ctrlRecord, actualAmt);
			}else if(actualAmt.signum() > 0){
				// Example: curbal 100, endbal 150 and actualAmt 50 give 150 and 200. If either sum
				// is over the limit, 70055 is thrown before updateCtrlRecord runs, so nothing is
				// stored.
				ctrlRecord.setCurbal(rejectIfAmtTooLarge(ctrlRecord.getCurbal().add(actualAmt)));
				ctrlRecord.setEndbal(rejectIfAmtTooLarge(ctrlRecord.getEndbal().add(actualAmt)));
				
				// Relations for an existing control record are built only when the voucher reports
				// isConnect.
				if(glRecord.getVoucher().getVoucher().isConnect()){
					createCtrlRelation(glRecord, ctrlType, glVoucher, ctrlRecord);
				}
				this.ruleEngineBO.onChangeBal(ctrlRecord, actualAmt);
			}
			// Also runs for a zero amount, which writes the record back with its balances
			// unchanged.
			this.theControlDAO.updateCtrlRecord(ctrlRecord,ctrlType);
		}
	}

	/**
	 * Tries to fold the GL record into an existing control record that matches the combination
	 * rule, and returns null when none matches so that createNew builds a new one instead. On a
	 * match, it adds actualAmt to curbal and endbal, adds only relations that are not there yet,
	 * saves the record and fires onChangeBal. The DAO locks the account before the search.
	 */
	private CtrlRecordDTO combinationCtrlRecord(GLRecordDTO glRecord, CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, GlComRuleDTO glComRule) throws AppException
	{
		this.theControlDAO.lockCtrlAccount(glRecord.getAccount());

		CtrlRecordDTO oldCtrlRecord = findCtrlComList(glRecord, glComRule, ctrlType) ;
		BigDecimal actualAmt = glRecord.getActualAmt();
		if(oldCtrlRecord == null) {return null;}

		oldCtrlRecord.setCurbal(oldCtrlRecord.getCurbal().add(actualAmt));
		oldCtrlRecord.setEndbal(oldCtrlRecord.getEndbal().add(actualAmt)) ;

		//构造关系
		List oldSuperIdList = new ArrayList() ;
		// Existing superids are kept as strings so they can be compared with the string keys built
		// below.
		for(Iterator it = oldCtrlRecord.getRelations().iterator();it.hasNext();)
		{
			oldSuperIdList.add(new StringBuilder().append(((CtrlRelationDTO)it.next()).getSuperid()).toString()) ;
		}
		List newRelations = new ArrayList() ;

		// Mixed mode: every voucher line with a positive ctrlid, not flagged as a new control,
		// with a negative amount and a valid account order is a candidate source. The map is keyed
		// by ctrlid, so several lines pointing at one source collapse into one entry.
		if(glVoucher.getVoucher().checkMix())
		{
			Map newSuperIdMap = new HashMap() ;
			//混合记账模式
			for(int i = 0;i < glVoucher.getRecords().size();i++)
			{
				GLRecordDTO srcRecord = (GLRecordDTO)glVoucher.getRecords().get(i) ;

				boolean isValid = isRelationValidate(srcRecord.getAccount(), glRecord.getAccount(), glVoucher.getVchtypeid());

				if(isValid&& (srcRecord.getCtrlid() > 0)&& !srcRecord.isNewCtrl() &&( srcRecord.getActualAmt().signum() < 0))
				{
					newSuperIdMap.put(new StringBuilder().append(srcRecord.getCtrlid()).toString(),
							new StringBuilder().append(srcRecord.getCtrltypeid()).toString()) ;
				}
			}
			// Drops sources that are already linked. Example: old superids {"12"} and candidates
			// {"12","15"} leave only "15", so a single relation is added.
			newSuperIdMap.keySet().removeAll(oldSuperIdList);

			//生成关系
			for(Iterator it = newSuperIdMap.keySet().iterator();it.hasNext();)
			{
				String superId = (String)it.next() ;
				CtrlRelationDTO relation = ctrlType.createCtrlRelation();

				relation.setCtrlid(oldCtrlRecord.getCtrlid()) ;
				// The ctrltypeid and superid stored as strings in the map are parsed back to int
				// for the relation.
				relation.setCtrltypeid(Integer.parseInt(newSuperIdMap.get(superId).toString()));
				relation.setSuperid(Integer.parseInt(superId)) ;

				newRelations.add(relation) ;
			}
		}
		else if(glVoucher.getVoucher().hasSource())
		{
			//非混合模式一定要有source字段
			GLRecordDTO srcRecord = findSrcRecord(glVoucher, glRecord);

			// A missing source record leaves srcAcctCode null, which makes isValid false.
			String srcAcctCode = srcRecord == null ? null : srcRecord.getFmAccount().getAcctcode() ;
			String targetCode = glRecord.getFmAccount().getAcctcode() ;

			// A plain string comparison. Example: source "1001" against target "1002" passes,
			// while "2001" against "1002" fails, so no relation is built.
			boolean isValid = srcAcctCode != null && srcAcctCode.compareTo(targetCode)<=0 ;

			if(isValid)
			{
				CtrlRelationDTO ctrlRelation = buildRelationSimple(glRecord, ctrlType, glVoucher, oldCtrlRecord);
				// The relation is added only if buildRelationSimple found one, its superid is not
				// already linked, and the account order is valid.
				if(ctrlRelation != null&&
						(!oldSuperIdList.contains(new StringBuilder().append(ctrlRelation.getSuperid()).toString()))&&
						isRelationValidate(srcRecord.getAccount(), oldCtrlRecord.getAccount(), glVoucher.getVchtypeid()))
				{
					newRelations.add(ctrlRelation) ;
				}
			}
		}

		//保存关系
		if(CollectionUtils.isNotEmpty(newRelations))
		{
			this.theControlDAO.createCtrlRelation(newRelations, ctrlType);
		}
		//保存合并后的控制表记录
		this.theControlDAO.updateCtrlRecord(oldCtrlRecord, ctrlType);
		//执行规则
		this.ruleEngineBO.onChangeBal(oldCtrlRecord, actualAmt);

		return oldCtrlRecord ;

	}

	/**
	 * Builds and saves a new control record. GL fields are copied when there is no rule, or when
	 * the rule's defaultvalue is 1. Account, acctsystype and all three balances are set in either
	 * case, and each balance starts at actualAmt. With a rule, the combination fields come from
	 * comService and the rule's flexruleid is stored as glcomruleid; findCtrlComList filters on
	 * that value when it later looks for a record to merge into. The steps after that are: scope
	 * check, save, relations, then onCreateCtrlRecord.
	 */
	private CtrlRecordDTO createNewCtrlRecord(GLRecordDTO glRecord, CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, GlComRuleDTO glComRule) throws AppException {
		CtrlRecordDTO ctrlRecord = ctrlType.createCtrlRecord() ;

		if(glComRule == null){
		  glRecord.copyTo(ctrlRecord);
		}else{
		  if(glComRule.getDefaultvalue() == 1){
			  glRecord.copyTo(ctrlRecord);
		  }
		}
		ctrlRecord.setAccount(glRecord.getAccount());
		ctrlRecord.setAcctsystype(glRecord.getAcctsystype()); 

		BigDecimal actualAmt = glRecord.getActualAmt();
		// Example: actualAmt 300 sets curbal, endbal and originalbal to 300.
		ctrlRecord.setCurbal(actualAmt);
		ctrlRecord.setEndbal(actualAmt);
		ctrlRecord.setOriginalbal(actualAmt) ;

		if(glComRule!=null)
		{
			List arrGLRecord = new ArrayList();
	        arrGLRecord.add(glRecord);

	        int comRuleId = glComRule.getComruleid();

	        // The only input to doUnite is this single record.
	        List newCtrlRecs = this.comService.doUnite(comRuleId,arrGLRecord,GLRecordDTO.class,"T_GLRECORD");

	        // Only the first object of the first group returned by doUnite supplies the
	        // combination fields.
	        List comList = (List)newCtrlRecs.get(0);
	        Object comObject = comList.get(0);
	        //设置合并字段
	        this.comService.copyComFields(ctrlRecord,comRuleId,comObject,"T_GLRECORD");
	        //关联合并规则
	        ctrlRecord.setGlcomruleid(new Integer(glComRule.getFlexruleid()));
		}
		//设置业务域
		this.scopeService.checkData("T_GLBDGCTRL",ctrlRecord) ;
		//保存
		this.theControlDAO.createCtrlRecord(ctrlRecord,ctrlType);
		//保存关系
		createCtrlRelation(glRecord,ctrlType,glVoucher,ctrlRecord);
		//执行规则
		this.ruleEngineBO.onCreateCtrlRecord(ctrlRecord) ;
		// createNew copies this record's ctrlid onto the caller's GL record.
		return ctrlRecord ;
	}

	/**
	 * <br>description:生成关系
	 * @param glRecord 当前分录
	 * @param ctrlType 控制类型
	 * @param glVoucher 凭证对象
	 * @param ctrlRecord 目标分录
	 * @throws AppException
	 */
	public List createCtrlRelation(GLRecordDTO glRecord,CtrlTypeDTO ctrlType,GLVoucherDTO glVoucher,CtrlRecordDTO ctrlRecord) throws AppException
	{
		// In mixed mode, each distinct source line in the voucher is linked if it has a positive
		// ctrlid, the common-control flag, a negative amount and a valid account order. Otherwise
		// at most one relation comes from buildRelationSimple. The DAO is called even when the
		// list is empty, and the list is returned to the caller.
		List arrCtrlRelations = new ArrayList() ;
		if(glVoucher.getVoucher().checkMix())
		{
			List srcCtrlIdList = new ArrayList() ;
			//混合记账模式
			for(int i = 0;i < glVoucher.getRecords().size();i++)
			{
				GLRecordDTO srcRecord = (GLRecordDTO)glVoucher.getRecords().get(i) ;
				//设置明细信息
				loadFMAccount(srcRecord);
				int srcCtrlID = srcRecord.getCtrlid() ;
				if(srcCtrlID > 0 &&(srcRecord.isCommonCtrl())&&
						(srcRecord.getActualAmt().signum() < 0)&&
						(!srcCtrlIdList.contains(new StringBuilder().append(srcCtrlID).toString()))&&
						isRelationValidate(srcRecord.getAccount(), ctrlRecord.getAccount(), glVoucher.getVchtypeid()))
				{
					// The string list stops the same source ctrlid from being linked twice when
					// several voucher lines refer to it.
					srcCtrlIdList.add(new StringBuilder().append(srcCtrlID).toString()) ;
					CtrlRelationDTO ctrlRelation = ctrlType.createCtrlRelation() ;

					ctrlRelation.setCtrlid(ctrlRecord.getCtrlid()) ;
					ctrlRelation.setCtrltypeid(srcRecord.getCtrltypeid()) ;
					ctrlRelation.setSuperid(srcCtrlID) ;

					arrCtrlRelations.add(ctrlRelation) ;
				}
			}
		}
		else
		{
			//非混合模式一定要有source字段
			CtrlRelationDTO ctrlRelation = buildRelationSimple(glRecord, ctrlType, glVoucher, ctrlRecord);
			if(ctrlRelation!=null) arrCtrlRelations.add(ctrlRelation) ;
		}
		//保存关系
		this.theControlDAO.createCtrlRelation(arrCtrlRelations, ctrlType);
		
		return arrCtrlRelations;
	}

	/**
	 * <br>description:查找非混合模式下的关系
	 * @param glRecord 当前分录
	 * @param ctrlType 控制类型
	 * @param glVoucher 凭证对象
	 * @param ctrlRecord 新控制表记录
	 * @return CtrlRelationDTO 如果sourcecode和当前code不能建立关系，返回null
	 * @throws AppException
	 */
	private CtrlRelationDTO buildRelationSimple(GLRecordDTO glRecord, CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, CtrlRecordDTO ctrlRecord) throws AppException
	{
		// Builds the relation first, then returns null if isRelationValidate rejects the order of
		// the source account and the control account.
		GLRecordDTO srcFound = findSrcRecord(glVoucher, glRecord);
		//没有找到对应的单据
		if(srcFound == null) return null;
		CtrlRelationDTO ctrlRelation = ctrlType.createCtrlRelation() ;
		ctrlRelation.setCtrlid(ctrlRecord.getCtrlid()) ;
		ctrlRelation.setCtrltypeid(srcFound.getCtrltypeid()) ;
		ctrlRelation.setSuperid(srcFound.getCtrlid()) ;
		if(!isRelationValidate(srcFound.getAccount(), ctrlRecord.getAccount(), glVoucher.getVchtypeid()))
		{
			return null;
		}
		return ctrlRelation;
	}

	/**
	 * <br>description:查找源记录
	 * @throws AppException
	 */
	private GLRecordDTO findSrcRecord(GLVoucherDTO glVoucher,
			GLRecordDTO newRecord) throws AppException {
		// The source is the first other line in the voucher with the same objectids, a positive
		// ctrlid and the common-control flag. Lines that share objectids get their fmAccount
		// loaded as they are checked.
		String objectids = newRecord.getObjectids();
		GLRecordDTO srcFound = null ;

		for(int i = 0;i < glVoucher.getRecords().size();i++)
		{
			GLRecordDTO aRecord = (GLRecordDTO)glVoucher.getRecords().get(i) ;
			if(aRecord.getObjectids().equals(objectids))
			{
				loadFMAccount(aRecord);
				int srcCtrlID = aRecord.getCtrlid() ;

				// The recid check excludes the record itself, which carries the same objectids.
				if(aRecord.getRecid() != newRecord.getRecid() && (srcCtrlID > 0)&&(aRecord.isCommonCtrl()))
				{
					srcFound = aRecord ;
					break ;
				}
			}
		}
		return srcFound;
	}

	private void createNew(GLRecordDTO glRecord, GLVoucherDTO glVoucher,
			CtrlTypeDTO ctrlType) throws AppException {
		CtrlRecordDTO ctrlRecord = null;

		//通过查询合并规则判断是否需要合并
    	GlComRuleDTO glComRule = findComRule(glRecord);
    	// Merging and creating work on a clone. Only newctrl, ctrlid and ctrltypeid are written
    	// back to the caller's record.
    	GLRecordDTO cloneRecord = glRecord.cloneRecord();
    	if(glComRule != null)
    	{
            ctrlRecord = combinationCtrlRecord(cloneRecord,ctrlType,glVoucher,glComRule);
    	}

    	//不能合并要建新控制
    	if(ctrlRecord == null)
    	{
    		//建新控制
            ctrlRecord = createNewCtrlRecord(cloneRecord, ctrlType, glVoucher, glComRule) ;
            // newctrl is 1 when this record created the control record and 2 when it was merged
            // into an existing one.
            glRecord.setNewctrl(1) ;
    	}
    	else
    	{
    		//合并
    		glRecord.setNewctrl(2) ;
    	}

	    glRecord.setCtrlid(ctrlRecord.getCtrlid());
	    glRecord.setCtrltypeid(ctrlType.getCtrltypeid());
	}

	@Override
	public void decreaseCurBal(List glVouchers) throws AppException {
		StringBuffer err = new StringBuffer();
		try {
			//找到所有明细记录
			Map recordMap = findRecords(glVouchers);
			//处理每一组明细
			for (Iterator it = recordMap.keySet().iterator(); it.hasNext();) {

				Integer acctId = (Integer)it.next();
				CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(acctId.intValue());

				List records = (List)recordMap.get(acctId);
				Set setCtrlIds = new HashSet();
				for (int i = 0; i < records.size(); i++) {
					GLRecordDTO glRecord = (GLRecordDTO)records.get(i);
					// The set removes duplicates when several lines share a control record, so
					// each ctrlid is fetched once.
					setCtrlIds.add(new Integer(glRecord.getCtrlid()));
				}
				Map ctrlRecords = this.theControlDAO.findCtrlRecords(setCtrlIds, ctrlType, true);

				List updateBals = new ArrayList();
				List arrAmt = new ArrayList();
				for (int i = 0; i < records.size(); i++) {
					try{
						GLRecordDTO glRecord = (GLRecordDTO)records.get(i);
						CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)ctrlRecords.get(new Integer(
								glRecord.getCtrlid()));
						rejectIfCtrlRecNotFound(glRecord, ctrlRecord);
						rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());

						loadFMAccount(glRecord);
						BigDecimal actualAmt = glRecord.getActualAmt();
						CtrlContext ctrlContext = buildCtrlContext(glRecord.getVoucher());
						ctrlContext.setActualAmt(actualAmt);
						//检查预算规则
						this.ruleEngineBO.check(ctrlRecord, ctrlContext);

						// findRecords keeps only lines whose amount, computed with their account,
						// is negative, so this add lowers curbal. Example: curbal 1000 and
						// actualAmt -250 leave 750.
						ctrlRecord.setCurbal(ctrlRecord.getCurbal().add(actualAmt));
						// arrAmt and updateBals are filled in the same step, so index i of one
						// matches index i of the other when onChangeCurBal reads them.
						arrAmt.add(actualAmt);

						updateBals.add(ctrlRecord);
					}catch(Exception e){
						// Catching per line lets the remaining lines of the account still be
						// checked and written.
						e.printStackTrace();
						err.append(e.getMessage()).append("\n");
					}
				}
				this.theControlDAO.updateBal(updateBals, ctrlType);

				//执行规则
				this.ruleEngineBO.onChangeCurBal(updateBals, arrAmt);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			err.append(ex.getMessage()).append("\n");
		}finally{
			// Runs after a line failure or an outer failure, so the caller sees one exception
			// listing every message.
			if(err.length()>0){
				throw new AppException("0",err.toString());
			}
		}
	}
	/**
	 * The rule IDs and control level come from the voucher; the caller sets actualAmt afterwards.
	 */
	private CtrlContext buildCtrlContext(GLVoucherDTO glvoucher) {
		VoucherDTO voucher = glvoucher.getVoucher();

		CtrlContext ctrlContext = new CtrlContext();
		ctrlContext.setRuleIDs(voucher.getCtrlRules());
		ctrlContext.setCtrlLevel(voucher.getCtrlLevel());
		ctrlContext.setGlvoucher(glvoucher);

		return ctrlContext;
	}

	/**
	 * 查找多张凭证中的所有控制分录，按acctid分组
	 * Map (acctid,List) List中放的GLRecordDTO
	 * @param glVouchers
	 * @return
	 * @throws AppException
	 */
	private Map findRecords(List glVouchers) throws AppException {
		// Returns a map from account id to that account's controlled GL records. hmAccount caches
		// FmAccount lookups across all vouchers in the call, so each account is fetched once.
		Map result = new HashMap();
		int glVchSize = glVouchers.size();
		Map hmAccount = new HashMap();
		for (int i = 0; i < glVchSize; i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO)glVouchers.get(i);
			List glRecords = glVoucher.getRecords();
			int recordSize = glRecords.size();
			for (int j = 0; j < recordSize; j++) {
				GLRecordDTO glRecord = (GLRecordDTO)glRecords.get(j);
				if (isControled(glRecord, hmAccount)) {
					List arr = (List)result.get(new Integer(glRecord.getAccount()));
					if (arr == null) {
						arr = new ArrayList();
						result.put(new Integer(glRecord.getAccount()), arr);
					}
					arr.add(glRecord);
				}
			}
		}
		return result;
	}

	/**
	 * A null result means no merge: createNew then builds a new control record, and
	 * findMatchCtrlRecord throws. The scope rules are tried in the order the DAO returns them.
	 */
	public GlComRuleDTO findComRule(BaseDTO glRecord) throws AppException{
		List comRuleList = this.flexDAO.findFlexRuleByAcctID(GlComRuleDTO.class, glRecord.getAccount());
		if(CollectionUtils.isEmpty(comRuleList)){
			return null;
		}
		GlComRuleDTO matchRule = null;
		for(Iterator it = comRuleList.iterator();it.hasNext();){

			GlComRuleDTO comRule = (GlComRuleDTO)it.next();
			int scopeRuleId = comRule.getScoperuleid();
			boolean ruleIsMatch = this.scopeService.isMatchingEx(scopeRuleId,glRecord,"T_GLRECORD");
			
			if(ruleIsMatch){
				// only the first matching rule counts, and only if it is flexible
				if(comRule.getIsflex() ==1){
					matchRule = comRule;
				}
				break;
			}
		}
		
		return matchRule;
	}

	/**
	 * The match condition from comService is narrowed to glcomruleid equal to the rule's
	 * flexruleid, so only control records created under this rule can match. An empty condition
	 * returns null without a query. A match is read without a lock.
	 */
	private CtrlRecordDTO findCtrlComList(BaseDTO glRecord, GlComRuleDTO glRule, CtrlTypeDTO ctrlType)
	    throws AppException
	{
		CtrlRecordDTO ctrlRecordDTO = null;
		//获得合并条件，增加条件glcomruleid
		String filters = this.comService.getMatchCondiction(glRule.getComruleid(),glRecord, "t_glbdgctrl");
		
		
		if(StringUtils.isNotEmpty(filters))
		{
			PaginationDTO page = new PaginationDTO();
			page.setCurrpage(1);
			page.setRows(1);
			
			String sFilter = new StringBuilder().append(filters).append(" and glcomruleid =").append(glRule.getFlexruleid()).toString();
			int ctrlId = this.theControlDAO.findCtrlRecordId(ctrlType,sFilter);
			if(ctrlId > 0){
				ctrlRecordDTO = this.theControlDAO.findCtrlRecord(ctrlId,ctrlType,false);
			}
		}
		return ctrlRecordDTO;
	}


	/**
	 * 用于查询控制表的记录
	 * 先用sqlColl查再用
	 * @param ctrlTypeID
	 * @param plusSQL
	 * @param page
	 * @param matchColl
	 * @param sqlColl
	 * @return PaginationDTO
	 * @throws AppException
	 */
    public PaginationDTO findCtrlRecords(int ctrlTypeID,String plusSQL,PaginationDTO page,Collection matchColl,Collection sqlColl,String orderSQL) throws AppException{
        //根据ctrlTypeId取得相关信息
    	CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
        //如果没有，返回空结果
        if(ctrlType== null){
            // An unknown control type returns the caller's page without running a query.
            return page;
        }

        // Joins the match filter and plusSQL. Example: "a=1" and plusSQL "b=2" give "a=1 and b=2
        // ".
        StringBuffer sb = this.matchBO.getMatchFilter(matchColl);
        //加上plusSQL
        if(plusSQL!=null){
            if(sb.length()>0){
                sb.append(" and ") ;
            }
            sb.append(plusSQL);
            sb.append(" ");
        }
        //返回查询结果
        return this.theControlDAO.findCtrlRecords(ctrlType,sb.toString(),page,sqlColl,orderSQL);
    }

	/**
	 * Builds the filter the same way as findCtrlRecords but returns only IDs, and returns an empty
	 * list for an unknown control type.
	 */
	public List findCtrlRecordIDs(int ctrlTypeID,String plusSQL,Collection matchColl) throws AppException{
		List ctrls = new ArrayList();

        //根据ctrlTypeId取得相关信息
        CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
        //如果没有，返回空结果
        if(ctrlType== null){
            return ctrls;
        }

        StringBuffer sb = this.matchBO.getMatchFilter(matchColl);
        //加上plusSQL
        if(plusSQL!=null){
            if(sb.length()>0){
                sb.append(" and ") ;
            }
            sb.append(plusSQL);
            sb.append(" ");
        }
        //返回查询结果
        return this.theControlDAO.findCtrlRecordIDs(ctrlType,sb.toString());
	}


    @Override
    public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO, String plusSQL, PaginationDTO page,
                                                 Collection matchColl, Collection sqlColl) throws AppException{
        // The bctype adds its own SQL to plusSQL and supplies the ORDER BY text.
        plusSQL = bcTypeDTO.generateSQL(plusSQL);
        int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
		PaginationDTO rpage = this.findCtrlRecords(ctrlTypeId,plusSQL,page,matchColl,sqlColl,bcTypeDTO.getOrdersql());

        List list = new ArrayList();        
		// Each row becomes a GLFlexCtrlDTO. When a flex detail exists for its ctrlid, the flex
		// group and flex balances are added, at the cost of one flexDAO lookup per row.
		for (Iterator it = rpage.getResult().iterator(); it.hasNext();) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
			flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
			FlexCtrlDetailDTO detail = flexDAO.findFlexCtrlDetailByPK(flexCtrlDTO.getCtrlid());
			if(detail != null){
			    FlexCtrlDTO flexDTO = detail.getFlexctrl();
			    flexCtrlDTO.setGroupid(flexDTO.getGroupid());
			    flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
			    flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
			}			
			list.add(flexCtrlDTO);
		}
        rpage.setResult(list);

		return rpage;
    }


	@Override
	public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException {
		return this.theControlDAO.findSourceCtrlRecordsByAccount(ctrlId,account,plusSQL);
	}

	@Override
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL)
			throws AppException {
		return this.theControlDAO.findSourceCtrlRecordsBySourceCtrl(ctrlId,plusSQL);
	}

	@Override
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException {
		return this.theControlDAO.findSourceGlRecordsByVchType(ctrlId,vchtypeid,plusSQL);
	}
	public List findSourceAndTargetCtrlRecord(int ctrlId)throws AppException {
		return this.theControlDAO.findSourceAndTargetCtrlRecord(ctrlId);
	}
	/**
	 * "E" holds the stat rows and "R" the relation rows. A row's source gets the superid of every
	 * relation where the row is the ctrlid, and its target gets the ctrlid of every relation where
	 * the row is the superid. Example: relation (ctrlid 7, superid 3) adds 3 to row 7's source and
	 * 7 to row 3's target. The result is keyed by ctrlid.
	 */
	public Map findSourceAndTargetCtrlRecord(int ctrlId,int ctrlTypeId)throws AppException{
		Map rest =  this.theControlDAO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
		List data = (List)rest.get("E");
		List relation = (List)rest.get("R");
		Map finalrest = new HashMap();
		//计算关系，增加到rest中
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			GLStatDataDTO element = (GLStatDataDTO) iter.next();
			int ctrlid = element.getCtrlid();
			
			//关系
			for (Iterator iterator = relation.iterator(); iterator.hasNext();) {
				TempRelationDTO element1 = (TempRelationDTO) iterator.next();
				//源数据加入到list中
				if(element1.getCtrlid().intValue()==ctrlid){
					element.getSource().add(element1.getSuperid());
				}
				//目标数据
				if(element1.getSuperid().intValue()==ctrlid){
					element.getTarget().add(element1.getCtrlid());
				}
			}
			finalrest.put(new Integer(element.getCtrlid()), element);
		}
		return finalrest;
	}
	@Override
	public List findSubRecords(int ctrlId, int subAcctId) throws AppException {
		// The control type is taken from the sub-account, not from ctrlId.
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(subAcctId);
		return theControlDAO.findSubRecords(ctrlId, ctrlType, subAcctId);
	}
	
	@Override
	public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException {
		return this.theControlDAO.findTargetCtrlRecordsByAccount(ctrlId,account,plusSQL);
	}

	@Override
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException {
		return this.theControlDAO.findTargetGlRecordsByVchType(ctrlId,vchtypeid,plusSQL);
	}
	@Override
	public CtrlAccountBO getCtrlAccountBO() {
		return ctrlAccountBO;
	}

	/**
	 * Throws 70059 when ctrlTypeID does not resolve to a control type.
	 */
	@Override
	public CtrlRecordDTO getCtrlRecord(int ctrlID, int ctrlTypeID,boolean lock)
			throws AppException {
	    //根据ctrlTypeId调用CtrlType类取得ctrlType值
	    CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
	    rejectIfCtrlTypeIsNull(ctrlType);
	    //调用dao取得结果
		return this.theControlDAO.findCtrlRecord(ctrlID,ctrlType,lock);
	}
	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
			PaginationDTO page, Collection sqlColl) throws AppException {
		return getCtrlRecords(ctrlTypeID, sFilter,
				  page, sqlColl, null);
	}
	
	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
										PaginationDTO page, Collection sqlColl,String orderSQL) throws AppException {
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		return this.theControlDAO.findCtrlRecords(ctrlType, sFilter, page,
												  sqlColl, orderSQL);
	}
	
	public void findStatDataOfCurMonth(String tableName, String hisVchTable,
			String hisRecTable, int currentMonth, int toMonth,String plusSQL, PaginationDTO page)
			throws AppException {
		 this.theControlDAO.findStatDataOfCurMonth(tableName,hisVchTable,hisRecTable,currentMonth,toMonth,plusSQL,page);
	}

	public List findStatDataOfCurMonth(int ctrlId,String tableName, String hisVchTable,
			String hisRecTable,int currentMonth, int toMonth)
		   throws AppException {
		List rList = new ArrayList();
		// The DAO fills the list that is passed in.
		this.theControlDAO.findStatDataOfCurMonth(ctrlId,tableName,hisVchTable,hisRecTable,currentMonth, toMonth,rList);
		return rList;
	}
	@Override
	public ControlTypeBO getCtrlTypeBO() {
		return ctrlTypeBO;
	}
	
	@Override
	public IDictionaryService getTheDictionaryService() {
		return theDictionaryService;
	}
	
	@Override
	public void increaseCurBal(GLRecordDTO glRecord) throws AppException {
		Map hmAccount = new HashMap();
		if (!isControled(glRecord, hmAccount)) {
			return;
		}
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(
				glRecord.getAccount());
		CtrlRecordDTO ctrlRecord = this.theControlDAO.findCtrlRecord(glRecord
				.getCtrlid(), ctrlType, true);
		rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());
		loadFMAccount(glRecord);
		BigDecimal actualAmt = glRecord.getActualAmt();
		ctrlRecord.setCurbal(ctrlRecord.getCurbal().subtract(actualAmt));
		this.theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);

		List arrCtrlRecord = new ArrayList();
		arrCtrlRecord.add(ctrlRecord);
		List arrAmt = new ArrayList();
		arrAmt.add(actualAmt.negate());
		this.ruleEngineBO.onChangeCurBal(arrCtrlRecord, arrAmt);
	}

	/**
	 * True only when the record has a ctrlid, its account is controlled, and its amount computed
	 * with the account's FmAccount is negative. The caller's map caches accounts between calls.
	 */
	private boolean isControled(GLRecordDTO glRecord, Map hmAccount)
			throws AppException {
		if (glRecord.getCtrlid() <= 0) {
			return false;
		}
		int acctid = glRecord.getAccount();
		if (!ctrlAccountBO.checkAccountCtrl(acctid)) {
			return false;
		}
		FmAccountDTO account = (FmAccountDTO) hmAccount.get(new Integer(acctid));
		if (account == null) {
			account = fmService.findFmAccountByID(acctid);
			hmAccount.put(new Integer(acctid), account);
		}
		BigDecimal amt = glRecord.getActualAmt(account);
		if (amt.signum() < 0) {
			return true;
		}
		return false;
	}

	/*
	 * 设置fmAccount属性，从T_FM_ACCOUNT获得
	 */
	private	void loadFMAccount(GLRecordDTO glRecord) throws AppException {
		if(glRecord.getFmAccount()==null){  //如果有就直接从glRecord获得，不重新查询
            // Looked up by both account and account-system type.
            FmAccountDTO dto = fmService.findFmAccountByAcctIdAndAcctSysTypeId(glRecord.getAccount(),glRecord.getAcctsystype());
			glRecord.setFmAccount(dto);
		}
	}
	@Override
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
	@Override
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}
	@Override
	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
		this.ctrlTypeBO = ctrlTypeBO;
	}
	@Override
	public void setFlexDAO(IFlexCtrlDAO flexDAO) {
		this.flexDAO = flexDAO;
	}
	@Override
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}
	@Override
	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}
	@Override
	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}
	public void setTheControlDAO(IGLControlDAO theControlDAO) {
		this.theControlDAO = theControlDAO;
	}
	@Override
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}


	@Override
	public void setVoucherDAO(IGLVoucherDAO voucherDAO) {
		this.voucherDAO = voucherDAO;
	}
	@Override
	public void undoAudit(GLRecordDTO glRecord) throws AppException {
		if (glRecord.getCtrlid() <= 0) {
			return;
		}

		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.getAccount());

		loadFMAccount(glRecord);
		CtrlRecordDTO ctrlRecord = null;
		ctrlRecord = findCtrlRecord(glRecord, ctrlType, ctrlRecord);
		rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());
		BigDecimal curbal = ctrlRecord.getCurbal();
		BigDecimal actAmt = glRecord.getActualAmt();
		// Null balances or amounts count as zero in the checks and arithmetic below.
		curbal = (curbal== null ? new BigDecimal("0"):curbal);
		actAmt = (actAmt == null? new BigDecimal("0"):actAmt);

		boolean isNewCtrl = glRecord.isUniteCtrl() || glRecord.isNewCtrl();

		// Example: endbal 300 and actAmt -200 give endbal 500, and the rule engine receives +200.
		if ((actAmt.signum() < 0) && (!isNewCtrl)) {
			ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));
			this.theControlDAO.updateCtrlRecord(ctrlRecord,ctrlType);

			this.ruleEngineBO.onChangeEndBal(ctrlRecord, actAmt.negate());
		}
		else
		{
			//已执行过金额调整
			rejectIfHasRef(curbal, actAmt, ctrlRecord.getCtrlid());


			// The rule engine is told before the balances change, with the amount negated.
			this.ruleEngineBO.onChangeBal(ctrlRecord, actAmt.negate());
			// Example: curbal 300 and actAmt 300 give curbal 0, which can lead to deletion below.
			ctrlRecord.setCurbal(curbal.subtract(actAmt)) ;
			ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt)) ;
			this.theControlDAO.updateCtrlRecord(ctrlRecord,ctrlType);


            //老控制减分录附注为空
			if(isNewCtrl)
			{
				// The GL record loses its control info and is saved, then the control record's
				// relations are deleted.
				glRecord.clearCtrlInfo();
				this.theControlDAO.update(glRecord);

                this.theControlDAO.deleteRelation(ctrlRecord.getCtrlid(),ctrlType);
                //当变成0时，剔除自身后无引用关系的控制表直接删除
				if(ctrlRecord.getCurbal().signum() == 0 && !this.voucherDAO.checkIsReferenceExcludeRec(ctrlRecord.getCtrlid(),glRecord.getRecid()))
				{
					this.theControlDAO.deleteCtrlRecord(ctrlRecord,ctrlType);
					this.ruleEngineBO.onDeleteCtrlRecord(ctrlRecord);
				}
			}
		}
	}
	private static void rejectIfHasRef(BigDecimal curbal,BigDecimal actAmt,int ctrlid) throws AppException {
		// Applies only when GL_UNDO_NO_CTRL is 0. A curbal below the amount means part of it was
		// already used. Example: curbal 100 and actAmt 300 log the values and throw 70017.
		if(Globals.GL_UNDO_NO_CTRL==0 && curbal.compareTo(actAmt)<0){
			DTOLogger.log("GL","该额度已被使用，不可做取消审核操作。[ctrlid="+ctrlid+",curbal=" +curbal+",actamt="+actAmt+"]",GLControlBO.class);
			throw new AppException("70017");
		}
	}
	private static void rejectIfHasRef(boolean isHasRef) throws AppException {
//      已执行过金额调整
		if(isHasRef){
			throw new AppException("70017");
		}
	}
	private CtrlRecordDTO findCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, CtrlRecordDTO ctrlRecord)
			throws AppException {
		try{
			// Any DAO failure is reported as 70026; the ctrlRecord argument is only overwritten.
			ctrlRecord = this.theControlDAO.findCtrlRecord(glRecord.getCtrlid(),ctrlType,true);
		}catch(Exception e){
			//控制表已不存在，说明已经被删除了，所以不能再取消审核了
			throw new AppException("70026");
		}
		return ctrlRecord;
	}
	
	@Override
	public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecord)throws AppException{
		int ctrlid = ctrlRecord.getCtrlid();
		int ctrltypeid = ctrlRecord.getCtrltypeid();
		if(ctrlid<=0 || ctrltypeid<=0)
			throw new AppException("70026");
		
		CtrlRecordDTO oldCtrlRecord = this.getCtrlRecord(ctrlid, ctrltypeid, true);
		if(oldCtrlRecord==null)
			throw new AppException("70026");
		//账样码不能修改
		ctrlRecord.setBillcode(oldCtrlRecord.getBillcode());
		ctrlRecord.setAccount(oldCtrlRecord.getAccount());
		ctrlRecord.copyTo(oldCtrlRecord);
		//更新制表
		this.theControlDAO.updateCtrlRecord(oldCtrlRecord, null);
		String updateColumns = ctrlRecord.getUpdateSQL();
		String sql 			 = "UPDATE t_glrecord SET "+updateColumns+" WHERE ctrlid = "+ctrlid+" OR linkctrlid = "+ctrlid;
		this.voucherDAO.executeUpdate(sql);
		sql 				= "UPDATE t_glrecordbdg SET "+updateColumns+" WHERE ctrlid = "+ctrlid+" OR linkctrlid = "+ctrlid;
		this.voucherDAO.executeUpdate(sql);
		return oldCtrlRecord;
	}
	public void updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		this.theControlDAO.updateCtrlRecord(ctrlRecord,null);
	}

	/**
	 * Sets the account on baseObj itself, then returns the record matched by the first matching
	 * flexible rule. The result may be null, and the record is read without a lock.
	 */
	public CtrlRecordDTO findMatchCtrlRecord(int acctid,BaseDTO baseObj) throws AppException{
		baseObj.setAccount(acctid);
		GlComRuleDTO glComRule = findComRule(baseObj);
		if(glComRule==null){
			throw new AppException("0","无法找到符合条件的合并规则，acctid="+acctid);
		}
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(acctid);
		return findCtrlComList(baseObj,glComRule,ctrlType);
	}
	
	//校对金额是否超过最大范围
	private static BigDecimal rejectIfAmtTooLarge(BigDecimal amt)throws AppException{
		// Equal to the limit passes; one cent above it throws 70055.
		if(amt.compareTo(new BigDecimal("99999999999999.99"))>0){
			throw new AppException("70055");
		}
		return amt;
	}
	/**
	 * Thrown as a runtime exception, which decreaseCurBal's per-line catch turns into a collected
	 * message.
	 */
	private static void rejectIfCtrlRecNotFound(GLRecordDTO glRecord,CtrlRecordDTO ctrlRecord){
		if(ctrlRecord==null){
			throw new AppRuntimeException("找不到对应的控制表记录, CtrlID="+glRecord.getCtrlid());
		}
	}
	private void rejectIfCtrlRecordIsLocked(CtrlRecordDTO ctrlRecord,int iVchtypeid)throws AppException{
		// Voucher types listed in operate_lock are exempt from the lock check. Example: "3,5"
		// exempts type 5. Entries are compared untrimmed, so " 5" does not match 5.
		SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("operate_lock");
		
		String Paramdata=systemSetDTO.getParamdata();
		String []arr= Paramdata.split(",");
		for(int i=0;arr!=null && i<arr.length;i++){
			String vchtypeid= arr[i];
		    if(String.valueOf(iVchtypeid).equals(vchtypeid)){
		    	return ;
		    }
		}
		
		// status 4: the control record is locked
		if(ctrlRecord.getStatus() == 4){
			throw new AppException("70037");
		}
		
		
	}
	private static void rejectIfCtrlTypeIsNull(CtrlTypeDTO ctrlType) throws AppException{
		if(ctrlType==null){
		    throw new AppException("70059");
		}
	}
	private static void rejectIfDicDataHasReference(String msg) throws AppException {
		// A non-empty message is thrown with code "0".
		if(StringUtils.isNotEmpty(msg)){
			throw new AppException("0",msg,msg);
		}
	}
	
	@Override
	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,CtrlTypeDTO ctrlType){
		theControlDAO.findCtrlRelationRecord(ctrlRecordDTO,ctrlType);
	}
	
	public List findSubCtrlRecordBySuperId(int iSuperId)throws AppException{
		return this.theControlDAO.findSubCtrlRecordBySuperId(iSuperId);
	}
	
	//set Bean
	public void setPlanBO(GLPlanBO planBO) {
		this.planBO = planBO;
	}

	public void setMatchBO(MatchBO matchBO) {
		this.matchBO = matchBO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
	public void setComRuleCfg(IComRuleCfgService comRuleCfg) {
		this.comRuleCfg = comRuleCfg;
	}


	public IGLVoucherDAO getVoucherDAO() {
		return voucherDAO;
	}


	public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType) {
		return theControlDAO.findCtrlRelationBySuperId(superid,ctrlType);
	}
	
	/**
	 * The source account code must sort below the control account code. A higher code fails, and
	 * equal codes pass only for voucher types listed in gl_relation_vchtypeid. Example: "1001"
	 * against "1002" is true.
	 */
	private boolean isRelationValidate(int superAcctid,int ctrlAcctid,int vchtypeid){
		String superAcctcode = ctrlAccountBO.findCtrlAccountByAcctid(superAcctid).getAccount().getAcctcode();
		String ctrlAcctcode = ctrlAccountBO.findCtrlAccountByAcctid(ctrlAcctid).getAccount().getAcctcode();
		if(superAcctcode.compareTo(ctrlAcctcode)<0){
			return true;
		}else if(superAcctcode.compareTo(ctrlAcctcode)>0){
			return false;
		}else{//相等
			//判断凭证类型
			return isVchtypeidValidate(vchtypeid);
		}
	}
	
	private boolean isVchtypeidValidate(int vchtypeid){
		String[] vchtypes = this.getCreateGLRelationVchtypeids();
		if(vchtypes!=null){
			for(int i=0;i<vchtypes.length;i++){
				// Entries are trimmed before parsing, so "3, 5" matches 5; an entry that is not a
				// number throws NumberFormatException.
				if(Integer.parseInt(vchtypes[i].trim())==vchtypeid){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	private String[] getCreateGLRelationVchtypeids(){
		// Returns null when the parameter is empty, which isVchtypeidValidate treats as no allowed
		// types.
		String relationVchtype = this.sysSetService.findSystemSetByCode("gl_relation_vchtypeid").getParamdata();
		if(StringUtils.isNotEmpty(relationVchtype)){
			return relationVchtype.split(",");
		}
		return null;
	}
	
	public Map findCtrlRecordMap(Collection ctrlIds,int ctrlTypeId){
		// Empty input returns an empty map without looking up the control type.
		if(CollectionUtils.isEmpty(ctrlIds)){return new HashMap();}
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeId);
		return this.theControlDAO.findCtrlRecordMap(ctrlIds,ctrlType);
	}


	public IGLControlDAO getTheControlDAO() {
		return theControlDAO;
	}
}
