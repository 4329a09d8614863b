/*
 * Implements IFmVoucherTemplateService as a thin facade that checks nothing and hands each call to
 * one of six injected business objects. Template, relation, scope-rule, bill-lookup and
 * feedback-table calls go to FmVoucherTemplateBO. Generating, previewing, saving and deleting
 * vouchers go to GLVoucherGenerator. Unite rules, single number rules, account-template rules and
 * automatic voucher rules each go to their own BO. The fields hold the only shared state and are
 * set only through the setters, so each setter must run before any method that uses its field.
 * deleteVchTempRelation is the one method that chains two collaborators.
 */
package gov.calridor.fasp.fm.vouchertemplate.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmAutoVoucherRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpUniteRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVoucherTemplateBPO implements IFmVoucherTemplateService {

	/**
	 * Receives most calls here: templates, template relations, scope rules, business bill lookups,
	 * and the bill feedback table.
	 */
	private FmVoucherTemplateBO theFmVoucherTemplateBO;
	/**
	 * Every voucher generation, preview, create-with-feedback, lookup and delete call routes here.
	 */
	private GLVoucherGenerator theVoucherGenerator;
	/**
	 * Owns the unite rules that hang off a template relation.
	 */
	private FmVchTmpUniteRuleBO theFmVchTmpUniteRuleBO;
	/**
	 * Owns single number rules; deleteVchTempRelation also uses it to remove the rule linked to a
	 * deleted relation.
	 */
	private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;
	/**
	 * Serves the account-template (COA) create, update and delete calls and the account-element
	 * and voucher-rule queries; its setter is declared further down, next to those methods.
	 */
	private FmVoucherRuleBO theFmVoucherRuleBO;

	/**
	 * Reads and saves automatic voucher rules keyed by application type and table code.
	 */
	private FmAutoVoucherRuleBO theFmAutoVoucherRuleBO;




	/**
	 * The setters are the only place the collaborator fields get assigned; a method called before
	 * its matching setter fails with NullPointerException when it dereferences the null field.
	 */
	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheVoucherGenerator(
			GLVoucherGenerator theVoucherGenerator) {
		this.theVoucherGenerator = theVoucherGenerator;
	}

	public void setTheFmVchTmpUniteRuleBO(
			FmVchTmpUniteRuleBO theFmVchTmpUniteRuleBO) {
		this.theFmVchTmpUniteRuleBO = theFmVchTmpUniteRuleBO;
	}

	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
	}



/**
 * 查询需要关联的凭证模板
 */
	public List findAllVoucherTemplateByInfo(int acctSysTypeId, int mouldType) {
		// Only the four list-based template methods write a log entry before delegating; every
		// other method forwards without logging.
		LogHelper.log("凭证模版","查询凭证模版");
		return theFmVoucherTemplateBO.findAllVoucherTemplateByInfo(acctSysTypeId,mouldType);
	}

	/**
	 * 一次创建多个凭证模板
	 * @param fmVoucherTemplate
	 * @return
	 * @throws AppException
	 */
	public List createVoucherTemplate(List fmVoucherTemplate) throws AppException {
		// The list may hold several templates, all created in one call; the returned list comes
		// straight from the BO.
		LogHelper.log("凭证模版","新增凭证模版");
		return theFmVoucherTemplateBO.createVoucherTemplate(fmVoucherTemplate);
	}

 	public void updateVoucherTemplate(List fmVoucherTemplate) throws AppException {
		LogHelper.log("凭证模版","修改凭证模版");
 	  theFmVoucherTemplateBO.updateVoucherTemplate(fmVoucherTemplate);
 	}

 	public void deleteVoucherTemplate(List fmVoucherTemplates) {
		LogHelper.log("凭证模版","删除凭证模版");
 	 theFmVoucherTemplateBO.deleteVoucherTemplate(fmVoucherTemplates);
 	}

 	/**
 	 * Returns the BO's map as is; unlike the list-based template methods above, this one writes no
 	 * log entry.
 	 */
 	public Map findFmVchTemplate(Integer acctSysTypeId) {
		return theFmVoucherTemplateBO.findFmVchTemplate(acctSysTypeId);
	}

	/**
	 * 一次创建多个凭证规则
	 * @param template						包括一个模版本身
	 * @param mapSerialRules		其中含有多个编号规则
	 * @return
	 * @throws AppException
	 */
	public Map createFmVchTemplate(FmVoucherTemplateDTO template, Set mapSerialRules) throws AppException {
		// The template and its set of serial number rules are passed together, so the BO gets both
		// in a single call.
		return theFmVoucherTemplateBO.createFmVchTemplate(template,mapSerialRules);
	}

	public Map updateFmVchTemplate(FmVoucherTemplateDTO template, Set serialRules) throws AppException {
		return theFmVoucherTemplateBO.updateFmVchTemplate(template,serialRules);
	}

	public void deleteFmVchTemplate(FmVoucherTemplateDTO template, Set serialRules) throws AppException {
		theFmVoucherTemplateBO.deleteFmVchTemplate(template,serialRules);
	}

	public FmVchTemplateRelationDTO createVchTemplateScopeRule(
			FmVchTemplateRelationDTO relation, Set scopeRuleSubs, int dataSourceTypeId) throws AppException {
		// Only the relation and the set of sub-rules reach the BO.
		return theFmVoucherTemplateBO.createVchTemplateScopeRule(relation, scopeRuleSubs);
	}

	public void updateVchTemplateScopeRule(FmVchTemplateRelationDTO relation,
			Set scopeRuleSubs, int dataSourceTypeId) throws AppException {
		theFmVoucherTemplateBO.updateVchTemplateScopeRule(relation, scopeRuleSubs);
	}

	public void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO relation) throws AppException {
		theFmVoucherTemplateBO.deleteVchTemplateScopeRule(relation);
	}

	/**
	 * 创建凭证编号规则
	 * @param tempRelation
	 * @param rule
	 * @return
	 * @throws AppException
	 */
	public Map createVchTemplateSingleRule(FmVchTemplateRelationDTO tempRelation,SerialRuleDTO rule) throws AppException {
		// Single number rules are handled by FmVchTmpSingleNoRuleBO, not by the template BO that
		// stores the relation itself.
		return theFmVchTmpSingleNoRuleBO.createVchTemplateSingleRule(tempRelation, rule);
	}

	/**
	 * 修改凭证编号规则
	 * @param tempRelation
	 * @param rule
	 * @return
	 * @throws AppException
	 */
	public Map updateVchTemplateSingleRule(FmVchTemplateRelationDTO tempRelation,SerialRuleDTO rule) throws AppException {
		return theFmVchTmpSingleNoRuleBO.updateVchTemplateSingleRule(tempRelation, rule);
	}

	public FmVchTemplateRelationDTO createVchTempRelation(FmVchTemplateRelationDTO relation) {
		return theFmVoucherTemplateBO.createVchTempRelation(relation);
	}

	public void updateVchTempRelation(FmVchTemplateRelationDTO relation) {
		theFmVoucherTemplateBO.updateVchTempRelation(relation);
	}

	public void deleteVchTempRelation(FmVchTemplateRelationDTO relation) throws AppException {
		// The relation is removed first; if this call throws AppException, the linked number rule
		// below is left untouched.
		theFmVoucherTemplateBO.deleteVchTempRelation(relation);

		// The relation's data id also serves as the id of the single number rule removed below.
		Integer ruleId = relation.getDataid();
		// A null or non-positive id, such as 0, skips rule removal, so only the relation is
		// deleted. The datatype is unboxed only inside this branch, so a null datatype throws
		// NullPointerException only when the id is positive. For example, dataid 5 with datatype 1
		// also deletes rule 5, while dataid 5 with datatype 2 deletes only the relation.
		if (ruleId != null && ruleId.intValue() > 0) {
			// 数据类型为1时同时删除关联的编号规则
			if (relation.getDatatype().intValue()== 1) {
				theFmVchTmpSingleNoRuleBO.deleteVchTemplateSingleRule(relation.getDataid());
			}
		}
	}

	/**
	 * 查询模板元素
	 * @param dataId
	 * @return
	 * @throws AppException
	 */
	public List findVchTemplateElement(int dataId) throws AppException {
		// Takes the data id and returns the template elements list built by the BO.
		return theFmVoucherTemplateBO.findVchTemplateElement(dataId);
	}

	/**
	 * Looks up one business bill's data from its type id and data id, returned as a map.
	 */
	public Map findBsBillData(int bsTypeId,int bsDataId) throws AppException {
		return theFmVoucherTemplateBO.findBsBillData(bsTypeId,bsDataId);
	}

	/**
	 * Resolves a business bill type to its table code string.
	 */
	public String findBSBillTypeTableCode(int bstypeId) throws AppException{
		return theFmVoucherTemplateBO.findBSBillTypeTableCode(bstypeId);
	}

	public List findBSBillTypeData(int bstypeId) throws AppException{
		return theFmVoucherTemplateBO.findBSBillTypeData(bstypeId);
	}




	public List findAcctElement4ScopeRule(int acctId) {
		return theFmVoucherTemplateBO.findAcctElement4ScopeRule(acctId);
	}

	public List findAllVchTemplateRelation(Integer acctSysTypeId,Integer appType, Integer dataType, Integer acctId) {
		return theFmVoucherTemplateBO.findAllVchTemplateRelation(acctSysTypeId,appType, dataType, acctId);
	}

	public List findAcctSysTypeElement4ScopeRule(int acctSysTypeId){
		// The trailing semicolons after this and the following method bodies are empty
		// declarations and have no effect.
		return theFmVoucherTemplateBO.findAcctSysTypeElement4ScopeRule(acctSysTypeId);
	};


	// 增加财政业务中间表
	public BsBillFeedBackInfoDTO createBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
		// Create and update return the DTO the BO hands back, not the argument object.
		return theFmVoucherTemplateBO.createBsBillFeedBack(feedBackInfo);
	};

	public BsBillFeedBackInfoDTO updateBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
		return theFmVoucherTemplateBO.updateBsBillFeedBack(feedBackInfo);
	};

	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
		theFmVoucherTemplateBO.deleteBsBillFeedBack(feedBackInfo);
	};

	/**
	 * The where-part list is forwarded unchanged; the BO decides how the table code, type id,
	 * state flag and those parts combine into a query.
	 */
	public List findBsBillDataByFlag(String tableCode, Integer bsTypeId,int stateFlag, List wherePart) throws AppException {
		return theFmVoucherTemplateBO.findBsBillDataByFlag(tableCode, bsTypeId,stateFlag, wherePart);
	};

	/**
	 * 空实现，不做任何处理
	 */
	public void generateBsBillData(int appTypeId, String billCode, List bills) throws AppException {
	}
	
	public void deleteVoucherAndFeedBacks(Integer acctSysTypeId, Integer bsTypeId, Integer bsBillId) throws AppException {
		// Removes generated vouchers together with their feedback records, keyed by account system
		// type, business type and bill id.
		theVoucherGenerator.deleteVoucherAndFeedBacks(acctSysTypeId, bsTypeId, bsBillId);
	}

	public Map createFmVchTmpUniteRule(FmVchTemplateRelationDTO relation,Set vchTmpUniteRules) throws AppException {
		// Create and update pass the relation and the whole rule set in one call, and the result
		// map comes from the BO.
		return theFmVchTmpUniteRuleBO.createFmVchTmpUniteRule(relation, vchTmpUniteRules);
	}

	public java.util.Map updateFmVchTmpUniteRule(FmVchTemplateRelationDTO relation,Set vchTmpUniteRules) throws AppException {
		return theFmVchTmpUniteRuleBO.updateFmVchTmpUniteRule(relation, vchTmpUniteRules);
	}

	public void deleteFmVchTmpUniteRule(FmVchTemplateRelationDTO relation) throws AppException {
		theFmVchTmpUniteRuleBO.deleteFmVchTmpUniteRule(relation);
	}

	public Map findAllFmVchTmpUniteRule(Integer acctSysTypeId,Integer appType, Integer dataType) throws AppException {
		return theFmVchTmpUniteRuleBO.findAllFmVchTmpUniteRule(acctSysTypeId,appType, dataType);
	}

	public List findUniteRuleByRelation(FmVchTemplateRelationDTO relation) throws AppException {
		return theFmVchTmpUniteRuleBO.findUniteRuleByRelation(relation);
	}

	public Map geneVoucherByBsBillData(int appTypeId, String billCode,
			Map bsData) throws AppException {
		// Generation works from a single bill's data map; the multi-bill variants further down
		// take lists instead.
		return theVoucherGenerator.geneVoucherByBsBillData(
				appTypeId, billCode, bsData);
	}

	public Map geneBrowseVoucher(Integer bsTypeId, GLVoucherDTO vch, List vchReds)
			throws AppException {
		// Builds a preview from one voucher and a list of red vouchers; the multi-voucher form is
		// geneBrowseVoucher3.
		return theVoucherGenerator.geneBrowseVoucher(bsTypeId, vch, vchReds);
	}

	public Map createVoucherAndFeedBack(GLVoucherDTO vch, List vchSubs, List vchReds,
			List fdbks) throws AppException {
		// Saves the voucher, its detail lines, red vouchers and feedback records through one
		// generator call.
		return theVoucherGenerator.createVoucherAndFeedBack(vch, vchSubs, vchReds,
				fdbks);
	}

	public Map findVoucherBySourceData(Integer acctSysTypeId,Integer bsTypeId, Integer sourceDataId) throws AppException {
		return theVoucherGenerator.findVoucherBySourceData(acctSysTypeId,
				bsTypeId, sourceDataId);
	}

	public Map createAcctTemplate(FmVoucherTemplateDTO dto,Set grDto) throws AppException {
		// These three account-template methods use FmVoucherTemplateBO, while
		// createAcctTemplateAndRules, updateAcctTemplate and deteleAcctTemplate below route to the
		// COA methods of FmVoucherRuleBO.
		return theFmVoucherTemplateBO.createAcctTemplate(dto,grDto);
	};
	public void deleteAcctVchTemplate(FmVoucherTemplateDTO dto,Set grDto) throws AppException {
		theFmVoucherTemplateBO.deleteAcctVchTemplate(dto,grDto);
	};
	public Map updateAcctVchTemplate(FmVoucherTemplateDTO dto,Set grDto) throws AppException {
		return theFmVoucherTemplateBO.updateAcctVchTemplate(dto,grDto);
	};

	public List findFmVoucherTemplate(Integer acctSysId) {
		return theFmVoucherTemplateBO.findFmVoucherTemplate(acctSysId);
	};

	public FmVchTemplateRelationDTO findTmpRelation(int acctSysTypeId, Integer relationId) throws AppException {
		return theFmVoucherTemplateBO.findTmpRelation(acctSysTypeId,relationId);
	};

	public Map geneVoucherByBsBillDataList(int appTypeId, String billCode,
			List bsBills) throws AppException {
		return theVoucherGenerator.geneVoucherByBsBillDataList(appTypeId,
				billCode, bsBills);
	};

	public Map geneVoucherAndFeedBackByBsBillDataList(String dataCode,
			List bsBills) throws AppException {
		// Takes a data code rather than an application type id and bill code, unlike
		// geneVoucherByBsBillDataList.
		return theVoucherGenerator.geneVoucherAndFeedBackByBsBillDataList(dataCode, bsBills);
	}

	public void deleteNontaxVoucherAndFeedBacks(String sourceBillType,
			Integer sourceBillId) throws AppException {
		// Deletes vouchers and feedbacks keyed by a source bill type string and bill id rather
		// than by account system type.
		theVoucherGenerator.deleteNontaxVoucherAndFeedBacks(sourceBillType, sourceBillId);
	}

	/**
	 * The declared NumberFormatException is an unchecked exception that propagates from the rule
	 * BO.
	 */
	public List findAcctElement(int acctSysType, List selectedIds)
			throws NumberFormatException, AppException {
		return theFmVoucherRuleBO.findAcctElements(acctSysType, selectedIds);
	}


	public Map createAcctTemplateAndRules(FmVoucherTemplateDTO dto, Set grDto,List catElements) throws AppException {
		// Also takes a list of catalog elements, which the two-argument account-template methods
		// above do not.
		return theFmVoucherRuleBO.createFmCOATemplate(dto, grDto, catElements);
	}


	public Map updateAcctTemplate(FmVoucherTemplateDTO dto, Set grDto,List catElements) throws AppException {
		return theFmVoucherRuleBO.updateFmCOATemplate(dto, grDto, catElements);
	}


	/**
	 * Forwards to deleteFmCOATemplate on the rule BO with all three arguments.
	 */
	public void deteleAcctTemplate(FmVoucherTemplateDTO dto, Set grDto,List catElements) throws AppException {
		theFmVoucherRuleBO.deleteFmCOATemplate(dto, grDto, catElements);
	}

	public void setTheFmVoucherRuleBO(FmVoucherRuleBO theFmVoucherRuleBO) {
		this.theFmVoucherRuleBO = theFmVoucherRuleBO;
	}


	public Map geneVoucherByBSDataList(String billCode,List bsDTOs) throws AppException {
		// Generates from a bill code and a list of business DTOs, with no application type id.
		return theVoucherGenerator.geneVoucherByBSDataList(billCode,bsDTOs);
	}


	public List findAllFmVoucherRule() {
		return theFmVoucherRuleBO.findAllFmVoucherRule();
	}


	public List findFmVoucherRule(int templateId) {
		return theFmVoucherRuleBO.findFmVoucherRule(templateId);
	}


	public List findFmBsFeedbackBySQLs(List sqls) throws AppException {
		// The list of SQL statements is passed unchanged to the BO, which runs them.
		return theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(sqls);
	}

	public void setTheFmAutoVoucherRuleBO(
			FmAutoVoucherRuleBO theFmAutoVoucherRuleBO) {
		this.theFmAutoVoucherRuleBO = theFmAutoVoucherRuleBO;
	}


	public List findFmAutoVoucherRules(int appTypeId, String tableCode)
			throws AppException {
		// Both automatic-rule methods key on application type id and table code; save passes the
		// whole DTO list in one call.
		return theFmAutoVoucherRuleBO.findFmAutoVoucherRules(appTypeId,tableCode);
	}


	public void saveFmAutoVoucherRules(int appTypeId, List dtos, String tableCode)
			throws AppException {
		theFmAutoVoucherRuleBO.saveFmAutoVoucherRules(appTypeId,dtos,tableCode);
	}



	public Map geneVoucherByBsBillDataList2(int acctSysTypeId, int bsTypeId,
			String tableCode, List bsBills, List autoVchRules,String acctDate) throws AppException {
		// The rules list and the account date string are passed as given; nothing here parses the
		// date or checks the rules.
		return theVoucherGenerator.geneVoucherByBsBillDataList2(acctSysTypeId, bsTypeId, tableCode, bsBills, autoVchRules, acctDate);
	}



	public Map geneBrowseVoucher3(Integer bsTypeId,List vchs,
			List vchReds) throws AppException {
		// Multi-voucher counterpart of geneBrowseVoucher, taking a list of vouchers.
		return theVoucherGenerator.geneBrowseVoucher3(bsTypeId, vchs, vchReds);
	}



	public Map createVoucherAndFeedBack2(List vchs,List vchSubs,
			List vchReds, List fdbks) throws AppException {
		// Multi-voucher counterpart of createVoucherAndFeedBack.
		return theVoucherGenerator.createVoucherAndFeedBack2(vchs, vchSubs, vchReds, fdbks);
	}


	public Map generatorBrowerAndCreateVoucher(Integer bsTypeId, List vchs,
			List vchReds) throws AppException {

		// Takes the same arguments as geneBrowseVoucher3 and makes a single generator call.
		return theVoucherGenerator.generatorBrowerAndCreateVoucher(bsTypeId, vchs, vchReds);
	}

	public List findVchBillidByVchtype(int vchtypeId){

		// Returns the list of bill ids the BO finds for the voucher type.
		return theFmVoucherTemplateBO.findVchBillidByVchtype(vchtypeId);

	}

	public int checkFmVchRefByVchtypeAndBillid(int vchtypeId, int billId){
		// The int result comes unchanged from the BO; its meaning is set there.
		return theFmVoucherTemplateBO.checkFmVchRefByVchtypeAndBillid(vchtypeId, billId);
	}	

}
