/*
 * Business layer for voucher templates and the data around them: template headers with their sub
 * and detail sets, template relations backed by scope rules, business bill rows, and the feedback
 * records that link bills to vouchers. Many methods pass straight to the injected DAO. The rest
 * add checks around it, such as rejecting a second template with the same app type, running
 * scope-rule conflict tests split by sub dcflag, and refusing to delete relations that are still
 * referenced. Template save paths attach the sub set to the template, check it by mould type, save
 * it, and then back-fill parent ids in subs and details. Bill rows are found by going from a
 * receipt table registration to its inner table code, then to its dictionary key column, and then
 * to rows read through the DAO, with pregive and feedback filters applied on top. Collaborators
 * arrive through setters, and each one must be set before any method that uses it runs.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.pregive.FmPreGiveManaBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubdetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVoucherTemplateBO {
    /**
     * Data access for templates, relations, bill rows, feedback records and account status.
     */
    private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;
    /**
     * Creates, updates, deletes and loads the scope rules that back template relations with a data
     * type of 2.
     */
    private IScopeRuleCfgService theScopeRuleService;
    /**
     * Tests one scope rule against an array of rule ids. Any positive result is treated as a
     * conflict, and doValidateByScopeRule also reads that result as the conflicting rule id.
     */
    private IScopeRuleConflictTest theScopeRuleTestService;
    /**
     * Dictionary lookups of tables, columns and elements by code.
     */
    private IDictionaryService theDictionService;
    /**
     * Supplies the GL COA map that getGLCOA checks and findVchTemplateElement reads.
     */
    private IFM_GLService theFmGLService;
    /**
     * Supplies the pregive column and flow number that makeSql4BSData turns into a filter.
     */
    private FmPreGiveManaBO theFmPreGiveManaBO;
    /**
     * Supplies receipt table registrations by bill type id, which is the first step in resolving
     * any bill table.
     */
    private ReceiptImportBO theReceiptImportBO;

    public void setTheIFmVoucherTemplateDAO(IFmVoucherTemplateDAO theIFmVoucherTemplateDAO) {
        this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
    }

    public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
        this.theScopeRuleService = theScopeRuleService;
    }

    public void setTheScopeRuleTestService(IScopeRuleConflictTest theScopeRuleTestService) {
        this.theScopeRuleTestService = theScopeRuleTestService;
    }

    public void setTheDictionService(IDictionaryService theDictionService) {
        this.theDictionService = theDictionService;
    }

    public void setTheFmGLService(IFM_GLService theFmGLService) {
        this.theFmGLService = theFmGLService;
    }

    public void setTheFmPreGiveManaBO(FmPreGiveManaBO theFmPreGiveManaBO) {
        this.theFmPreGiveManaBO = theFmPreGiveManaBO;
    }

    public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
        this.theReceiptImportBO = theReceiptImportBO;
    }

    public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType) {
        return this.theIFmVoucherTemplateDAO.findAllVoucherTemplateByInfo(acctsystypeid, mouldType);
    }

    public List createVoucherTemplate(List list) throws AppException {
        return this.theIFmVoucherTemplateDAO.createVoucherTemplate(list);
    }

    public void updateVoucherTemplate(List list) throws AppException {
        this.theIFmVoucherTemplateDAO.updateVoucherTemplate(list);
    }

    public void deleteVoucherTemplate(List list) {
        this.theIFmVoucherTemplateDAO.deleteVoucherTemplate(list);
    }

    public List findVchTemplateByAppType(Integer appType) {
        return this.theIFmVoucherTemplateDAO.findVchTemplateByAppType(appType);
    }

    public FmVoucherTemplateDTO findVoucherTemplateByVchTmpId(Integer vchTmpId) {
        return this.theIFmVoucherTemplateDAO.findVoucherTemplateByVchTmpId(vchTmpId);
    }

    /**
     * Reshapes the template list into two flat lists under class-name keys: the headers without
     * their subs, and every sub of every template in one list. When no templates are found, the
     * map is returned empty, with neither key present.
     */
    public Map findFmVchTemplate(Integer acctSysTypeId) {
        Map hmTemplate = new HashMap();
        List fmVchTemplates = this.findFmVoucherTemplate(acctSysTypeId);
        if (fmVchTemplates != null && !fmVchTemplates.isEmpty()) {
            List subs = new ArrayList();
            List rFmVchTemplates = new ArrayList();
            Iterator it = fmVchTemplates.iterator();

            while(it.hasNext()) {
                FmVoucherTemplateDTO fmVchTemplate = (FmVoucherTemplateDTO)it.next();
                // The subs are moved out of a clone rather than the loaded DTO, so that the clear
                // on the next line runs on the clone's sub set.
                FmVoucherTemplateDTO cFmVchTemplate = fmVchTemplate.cloneFmVchTemplate();
                subs.addAll(cFmVchTemplate.getListsub());
                cFmVchTemplate.getListsub().clear();
                rFmVchTemplates.add(cFmVchTemplate);
            }

            // The keys are fully qualified DTO class names, and callers look the lists up by these
            // exact strings.
            hmTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", rFmVchTemplates);
            hmTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO", subs);
            return hmTemplate;
        } else {
            return hmTemplate;
        }
    }

    public List findFmVoucherTemplate(Integer acctSysTypeId) {
        return this.theIFmVoucherTemplateDAO.findVchTemplate(acctSysTypeId);
    }

    /**
     * Unlike findVoucherTemplateByVchTmpId, this variant never returns null; a missing template
     * becomes an AppException.
     */
    public FmVoucherTemplateDTO findVoucherTemplate(int acctsystypeid, int tmpid) throws AppException {
        FmVoucherTemplateDTO template = this.theIFmVoucherTemplateDAO.findVoucherTemplate(acctsystypeid, tmpid);
        if (template == null) {
            throw new AppException("0", "模板为空，请刷新缓存或与管理员联系！", "");
        } else {
            return template;
        }
    }

    /**
     * Creates a template and allows only one template per app type within an account system. The
     * steps run in this order: duplicate check, scope conflict check, attaching the subs,
     * mould-type check, save, and id back-fill. The returned map holds the same template and sub
     * set objects that were passed in.
     */
    public Map createFmVchTemplate(FmVoucherTemplateDTO template, Set subs) throws AppException {
        // For example, if the account system already has templates with app types 3, 0 and 3 and
        // the new template's app type is 3, size is 2 and creation is refused. A count of 1 is
        // enough to refuse.
        int size = this.checkTmpBySameApptype(template.getAcctsystypeid(), template.getApptype());
        if (size >= 1) {
            throw new AppException("0", "已存在相同单据类型的模板！", "");
        } else {
            // Scope rules are tested on the raw sub set before it is attached, so a conflict
            // throws before anything is saved.
            this.doValidateTmpScopeByDC(subs);
            template.setListsub(subs);
            this.checkModleSub(template);
            this.saveFmVchTemplate(template);
            // This runs after saveFmVchTemplate, so it reads the template id and sub ids as they
            // stand once the save has returned.
            this.setsubRefMainId(template);
            Map hmFmVchTemplate = new HashMap();
            hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", template);
            hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO", subs);
            return hmFmVchTemplate;
        }
    }

    /**
     * Same sequence as createFmVchTemplate but without the same-app-type check, so an update never
     * fails because of its own existing row.
     */
    public Map updateFmVchTemplate(FmVoucherTemplateDTO template, Set subs) throws AppException {
        this.doValidateTmpScopeByDC(subs);
        template.setListsub(subs);
        this.checkModleSub(template);
        this.saveFmVchTemplate(template);
        this.setsubRefMainId(template);
        Map hmFmVchTemplate = new HashMap();
        hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", template);
        hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO", subs);
        return hmFmVchTemplate;
    }

    /**
     * Links children to parents. A sub with no vouchertempid gets the template's vchmouldid, and
     * each detail with no vchmouldsubid gets its own sub's id. A null or 0 id counts as unset, and
     * any non-zero id is left unchanged.
     */
    private void setsubRefMainId(FmVoucherTemplateDTO template) {
        Set subs = template.getListsub();
        if (subs != null && !subs.isEmpty()) {
            Iterator it = subs.iterator();

            while(it.hasNext()) {
                FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO)it.next();
                Integer voucherTempId = sub.getVouchertempid();
                if (voucherTempId == null || voucherTempId.intValue() == 0) {
                    sub.setVouchertempid(new Integer(template.getVchmouldid()));
                }

                Set details = sub.getDetails();
                if (details != null && !details.isEmpty()) {
                    Iterator iter = details.iterator();

                    while(iter.hasNext()) {
                        FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO)iter.next();
                        Integer subId = detail.getVchmouldsubid();
                        if (subId == null || subId.intValue() == 0) {
                            // The sub's id is read here, after the save, so a sub created in the
                            // same call passes on whatever id it holds at this point.
                            Integer iSubId = new Integer(sub.getVchmouldsubid());
                            detail.setVchmouldsubid(iSubId);
                        }
                    }
                }
            }

        }
    }

    /**
     * Attaches the given sub set to the template before delegating, so the DAO receives the
     * template together with these subs.
     */
    public void deleteFmVchTemplate(FmVoucherTemplateDTO template, Set subs) throws AppException {
        template.setListsub(subs);
        this.deleteFmVchTemplate(template);
    }

    /**
     * Enforces the children required by mould type. Type 5 needs a non-empty sub set, otherwise it
     * throws error 60101. Types 0, 3 and 6 need a non-empty subacct set, otherwise they throw
     * error 60103. Any other type passes with no check.
     */
    private void checkModleSub(FmVoucherTemplateDTO vchtmp) throws AppException {
        int modeltype = vchtmp.getMouldtype();
        if (modeltype == 5) {
            if (ValidateFmVoucherUtil.isNullOrEmpty(vchtmp.getListsub())) {
                throw new AppException("60101");
            }
        } else if ((modeltype == 3 || modeltype == 0 || modeltype == 6) && ValidateFmVoucherUtil.isNullOrEmpty(vchtmp.getListmouldsubacct())) {
            throw new AppException("60103");
        }

    }

    /**
     * Gathers every detail of every sub into two groups by the owning sub's dcflag, then tests
     * each group for scope-rule conflicts on its own. Details under a sub whose dcflag is neither
     * -1 nor 1 are not tested.
     */
    private void doValidateTmpScopeByDC(Set subs) throws AppException {
        if (!ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
            List cTmp = new ArrayList();
            List dTmp = new ArrayList();
            Iterator it = subs.iterator();

            while(it.hasNext()) {
                FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO)it.next();
                Set details = sub.getDetails();
                if (!ValidateFmVoucherUtil.isNullOrEmpty(details)) {
                    // The dcflag belongs to the sub, so all details of one sub land in the same
                    // group.
                    int dc = sub.getDcflag();
                    Iterator iter = details.iterator();

                    while(iter.hasNext()) {
                        FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO)iter.next();
                        if (dc == -1) {
                            cTmp.add(detail);
                        } else if (dc == 1) {
                            dTmp.add(detail);
                        }
                    }
                }
            }

            // The -1 group is checked first, so when both groups conflict the error raised is the
            // one for -1.
            this.doValidateScoperule(cTmp, -1);
            this.doValidateScoperule(dTmp, 1);
        }
    }

    /**
     * Builds one conflict test per group. The rule found at list position 0 is loaded as the main
     * rule, and rule ids from later positions fill the array. If position 0 yields no rule, main
     * stays null and no test is run.
     */
    private void doValidateScoperule(List details, int dc) throws AppException {
        RuScopeMainDTO main = null;
        // The array has one slot per detail. Slot 0 and the slots of details without a data-type-2
        // relation stay 0.
        int[] scoperuleid = new int[details.size()];

        for(int i = 0; i < details.size(); ++i) {
            FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO)details.get(i);
            Integer relationid = detail.getScoperuleid();
            if (!ValidateFmVoucherUtil.isNullOrZero(relationid)) {
                FmVchTemplateRelationDTO relation = this.findTmpRelation(relationid);
                Integer datatype = relation.getDatatype();
                Integer dataid = relation.getDataid();
                if (!ValidateFmVoucherUtil.isNullOrZero(datatype) && !ValidateFmVoucherUtil.isNullOrZero(dataid)) {
                    // Only relations with a data type of 2 carry a scope rule id in dataid;
                    // relations of other types are ignored here.
                    if (datatype == 2) {
                        int iScopeRuleid = dataid;
                        // For example, details whose relations point to rules 10, 20 and 30 give
                        // main = rule 10 and scoperuleid = [0, 20, 30].
                        if (i == 0) {
                            main = this.theScopeRuleService.findOneScopeRule(iScopeRuleid);
                        } else {
                            scoperuleid[i] = iScopeRuleid;
                        }
                    }
                }
            }
        }

        // The error text differs by dc, so the caller must pass -1 or 1 for the message to match
        // the group being tested.
        if (main != null) {
            int i = this.theScopeRuleTestService.doValidationForUIAndBusiness(main, scoperuleid);
            if (i > 0) {
                if (dc == -1) {
                    throw new AppException("0", "设置贷方模板科目对应关系规则冲突，请修改后重新保存！", "");
                }

                if (dc == 1) {
                    throw new AppException("0", "设置借方模板科目对应关系规则冲突，请修改后重新保存！", "");
                }
            }
        }

    }

    /**
     * Subacct counterpart of createFmVchTemplate: it stores the subs as listmouldsubacct and
     * back-fills ids through setsubRefMainId2. There is no app type duplicate check and no
     * scope-rule test on this path. The result map uses the FmMouldsubacctDTO class name as the
     * key for the subs.
     */
    public Map createAcctTemplate(FmVoucherTemplateDTO vchTemplate, Set subs) throws AppException {
        vchTemplate.setListmouldsubacct(subs);
        this.checkModleSub(vchTemplate);
        this.saveFmVchTemplate(vchTemplate);
        this.setsubRefMainId2(vchTemplate);
        Map hmFmVchTemplate = new HashMap();
        hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", vchTemplate);
        hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO", subs);
        return hmFmVchTemplate;
    }

    /**
     * Same steps as createAcctTemplate. The two differ only in the name under which callers reach
     * them.
     */
    public Map updateAcctVchTemplate(FmVoucherTemplateDTO vchTemplate, Set subs) throws AppException {
        vchTemplate.setListmouldsubacct(subs);
        this.checkModleSub(vchTemplate);
        this.saveFmVchTemplate(vchTemplate);
        this.setsubRefMainId2(vchTemplate);
        Map hmFmVchTemplate = new HashMap();
        hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", vchTemplate);
        hmFmVchTemplate.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO", subs);
        return hmFmVchTemplate;
    }

    /**
     * Attaches the subacct set before delegating, so the DAO deletes the template together with
     * these subs.
     */
    public void deleteAcctVchTemplate(FmVoucherTemplateDTO vchTemplate, Set subs) throws AppException {
        vchTemplate.setListmouldsubacct(subs);
        this.deleteFmVchTemplate(vchTemplate);
    }

    /**
     * Same back-fill as setsubRefMainId, but for subacct subs. Their detail set can hold both
     * FmMouldsubdetailDTO and FmVchtmpRecordDTO items, and each kind receives the sub's
     * vchmouldsubid when its own id is null or 0.
     */
    private void setsubRefMainId2(FmVoucherTemplateDTO template) {
        Set subs = template.getListmouldsubacct();
        if (subs != null && !subs.isEmpty()) {
            Iterator it = subs.iterator();

            while(it.hasNext()) {
                FmMouldsubacctDTO sub = (FmMouldsubacctDTO)it.next();
                Integer voucherTempId = sub.getVchmouldid();
                if (voucherTempId == null || voucherTempId.intValue() == 0) {
                    sub.setVchmouldid(new Integer(template.getVchmouldid()));
                }

                Set details = sub.getListmouldsubdetai();
                if (details != null && !details.isEmpty()) {
                    Iterator iter = details.iterator();

                    // The outer loop ends at the break once the inner loop has drained the
                    // iterator, so each detail is visited exactly once.
                    while(true) {
                        while(iter.hasNext()) {
                            Object obj = iter.next();
                            Integer subId;
                            // Items that are neither of the two checked types pass through
                            // untouched.
                            if (obj instanceof FmMouldsubdetailDTO) {
                                FmMouldsubdetailDTO detail = (FmMouldsubdetailDTO)obj;
                                subId = detail.getVchmouldsubid();
                                if (subId == null || subId.intValue() == 0) {
                                    detail.setVchmouldsubid(sub.getVchmouldsubid());
                                }
                            }

                            if (obj instanceof FmVchtmpRecordDTO) {
                                FmVchtmpRecordDTO detail = (FmVchtmpRecordDTO)obj;
                                subId = detail.getVchmouldsubid();
                                if (subId == null || subId.intValue() == 0) {
                                    detail.setVchmouldsubid(sub.getVchmouldsubid());
                                }
                            }
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Shared by every create and update path above, and exposed for callers that save a template
     * without the checks.
     */
    public void saveFmVchTemplate(FmVoucherTemplateDTO template) {
        this.theIFmVoucherTemplateDAO.saveFmVchTemplate(template);
    }

    public void deleteFmVchTemplate(FmVoucherTemplateDTO template) {
        this.theIFmVoucherTemplateDAO.deleteFmVchTemplate(template);
    }

    /**
     * Returns the same relation object after the save, so any id written onto it during the save
     * is visible to the caller.
     */
    public FmVchTemplateRelationDTO createVchTempRelation(FmVchTemplateRelationDTO relation) {
        this.saveFmVchTempRelation(relation);
        return relation;
    }

    public void updateVchTempRelation(FmVchTemplateRelationDTO relation) {
        this.saveFmVchTempRelation(relation);
    }

    /**
     * Refuses to delete a relation that is still referenced. Relations with a data type of 1 go
     * through a second reference check through checkDegestRule before the row is removed.
     */
    public void deleteVchTempRelation(FmVchTemplateRelationDTO relation) throws AppException {
        Integer relationid = relation.getRelationid();
        boolean isRef = this.theIFmVoucherTemplateDAO.checkIsRef(relationid);
        if (isRef) {
            throw new AppException("0", "数据" + relation.getName() + "已经被引用，不允许删除！", "");
        } else {
            if (relation.getDatatype() == 1) {
                isRef = this.theIFmVoucherTemplateDAO.checkDegestRule(relationid);
                if (isRef) {
                    throw new AppException("0", "数据" + relation.getName() + "已经被引用，不允许删除！", "");
                }
            }

            this.theIFmVoucherTemplateDAO.deleteFmVchTempRelation(relation);
        }
    }

    /**
     * Creates the scope rule first so its id can be stored in the relation's dataid before the
     * relation is saved. An empty or null sub set produces no rule, and dataid is set to null.
     */
    public FmVchTemplateRelationDTO createVchTemplateScopeRule(FmVchTemplateRelationDTO relation, Set scopeRuleSubs) throws AppException {
        Integer scopeRuleId = this.saveScopeRule(scopeRuleSubs, relation);
        relation.setDataid(scopeRuleId);
        this.saveFmVchTempRelation(relation);
        return relation;
    }

    /**
     * updateScopeRule may replace the relation's dataid with a newly created rule id, so the
     * relation is saved only after it returns.
     */
    public void updateVchTemplateScopeRule(FmVchTemplateRelationDTO relation, Set scopeRuleSubs) throws AppException {
        this.updateScopeRule(scopeRuleSubs, relation);
        this.saveFmVchTempRelation(relation);
    }

    /**
     * Deletes the relation row first and then its scope rule when dataid is positive. A relation
     * without a rule id only loses its row.
     */
    public void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO relation) throws AppException {
        boolean isRef = this.theIFmVoucherTemplateDAO.checkIsRef(relation.getRelationid());
        if (isRef) {
            throw new AppException("0", "数据" + relation.getName() + "已经被引用，不允许删除！", "");
        } else {
            this.theIFmVoucherTemplateDAO.deleteFmVchTempRelation(relation);
            Integer dataId = relation.getDataid();
            if (dataId != null && dataId > 0) {
                this.deleteScopeRule(dataId);
            }

        }
    }

    /**
     * Builds a scope rule of type 4 on table t_glrecord from the given sub rules and returns the
     * new id. It returns null, without calling the service, when the set is null or empty.
     */
    private Integer saveScopeRule(Set scopeRuleSubs, FmVchTemplateRelationDTO relation) throws AppException {
        if (scopeRuleSubs != null && scopeRuleSubs.size() != 0) {
            RuScopeMainDTO scopeMain = new RuScopeMainDTO();
            scopeMain.setRuletypeid(4);
            scopeMain.setTablecode("t_glrecord");
            scopeMain.setScopesubruleset(scopeRuleSubs);
            scopeMain.setRemark("凭证模版范围规则");
            int scopeRuleId = this.theScopeRuleService.createScopeRule(scopeMain);
            return new Integer(scopeRuleId);
        } else {
            return null;
        }
    }

    /**
     * Handles three cases. With an empty sub set and an existing positive dataid, the rule is
     * deleted and the relation keeps its old dataid. With an existing non-zero dataid, the rule is
     * updated in place. In every other case a new rule is created, including an empty sub set with
     * no dataid, and its id is written into the relation.
     */
    private void updateScopeRule(Set scopeRuleSubs, FmVchTemplateRelationDTO relation) throws AppException {
        Integer dataId = relation.getDataid();
        if ((scopeRuleSubs == null || scopeRuleSubs.size() == 0) && dataId != null && dataId > 0) {
            this.theScopeRuleService.deleteScopeRule(dataId);
        } else {
            RuScopeMainDTO scopeMain = new RuScopeMainDTO();
            scopeMain.setRuletypeid(4);
            scopeMain.setTablecode("t_glrecord");
            scopeMain.setScopesubruleset(scopeRuleSubs);
            scopeMain.setRemark("凭证模版范围规则");
            Integer scopeRuleId = dataId;
            if (scopeRuleId != null && scopeRuleId != 0) {
                scopeMain.setScoperuleid(scopeRuleId);
                this.theScopeRuleService.updateScopeRule(scopeMain);
            } else {
                // Id 0 marks the rule as new for createScopeRule, and the returned id becomes the
                // relation's dataid.
                scopeMain.setScoperuleid(0);
                int nScopeId = this.theScopeRuleService.createScopeRule(scopeMain);
                relation.setDataid(new Integer(nScopeId));
            }
        }

    }

    private void deleteScopeRule(int scopeRuleId) throws AppException {
        this.theScopeRuleService.deleteScopeRule(scopeRuleId);
    }

    /**
     * Tests a candidate scope rule against the rules of all relations that share its account
     * system, app type, data type and account. On a conflict it throws error 61015, with the
     * conflicting relation's name under the "<name>" key.
     */
    public void doValidateByScopeRule(FmVchTemplateRelationDTO relation, RuScopeMainDTO scopeMain) throws AppException {
        int i = 0;
        Map messages = new HashMap();
        List fmVchTempRelations = this.findVchTmpRelations(relation.getAcctsystypeid(), relation.getApptype(), relation.getDatatype(), relation.getAcctid());
        // The array has one slot per relation, but only relations with a non-null dataid are
        // packed in from the front. For example, relations with dataids 5, null and 8 give [5, 8,
        // 0].
        int[] oldScopeRuleIds = new int[fmVchTempRelations.size()];
        Iterator it = fmVchTempRelations.iterator();

        while(it.hasNext()) {
            FmVchTemplateRelationDTO vchTempRelation = (FmVchTemplateRelationDTO)it.next();
            Integer scopeRuleId = vchTempRelation.getDataid();
            if (scopeRuleId != null) {
                oldScopeRuleIds[i++] = scopeRuleId;
                // Names are keyed by rule id so the id returned by the conflict test can be turned
                // back into the relation's name for the error.
                messages.put(scopeRuleId, vchTempRelation.getName());
            }
        }

        int conflictRuleid = this.theScopeRuleTestService.doValidationForUIAndBusiness(scopeMain, oldScopeRuleIds);
        if (conflictRuleid > 0) {
            // The map keys are Integer, so the returned int is boxed to look it up. An id not
            // found in the map gives a null name.
            String name = (String)messages.get(new Integer(conflictRuleid));
            messages.clear();
            messages = null;
            HashMap hmErr = new HashMap();
            hmErr.put("<name>", name);
            throw new AppException("61015", hmErr, "");
        }
    }

    private void saveFmVchTempRelation(FmVchTemplateRelationDTO relation) {
        this.theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(relation);
    }

    /**
     * Lists the elements a template can use for a bill type. Two fixed entries, PAYNO and
     * CLEARDATE, come first, each with iscoa 0 and codetype 0. Then comes one entry per table
     * column whose source element is non-empty and present in the GL COA map. It throws when the
     * bill table has no columns registered in the dictionary.
     */
    public List findVchTemplateElement(int bsBillTypeId) throws AppException {
        String bsTableCode = this.findBSBillTypeTableCode(bsBillTypeId);
        List columns = this.theDictionService.findColumnByTableCode(bsTableCode);
        if (columns != null && !columns.isEmpty()) {
            List rVchTemplateElements = new ArrayList();
            Map hmPayno = new HashMap();
            hmPayno.put("iscoa", new Integer(0));
            hmPayno.put("elementcode", "payno".toUpperCase());
            hmPayno.put("elementname", "支付令");
            hmPayno.put("codetype", new Integer(0));
            rVchTemplateElements.add(hmPayno);
            hmPayno = new HashMap();
            hmPayno.put("iscoa", new Integer(0));
            hmPayno.put("elementcode", "cleardate".toUpperCase());
            hmPayno.put("elementname", "清算日期");
            hmPayno.put("codetype", new Integer(0));
            rVchTemplateElements.add(hmPayno);
            Map hmCOA = this.getGLCOA();
            Iterator it = columns.iterator();

            // The nested do-while loops skip columns with a null or empty source element. When the
            // iterator runs out, the method returns the list built so far.
            while(true) {
                String sourceElement;
                GLColumnDTO glColumn;
                do {
                    do {
                        if (!it.hasNext()) {
                            return rVchTemplateElements;
                        }

                        ColumnDTO column = (ColumnDTO)it.next();
                        sourceElement = column.getSourceelement();
                    } while(sourceElement == null);
                } while(sourceElement.equals(""));

                // Columns whose source element is not a GL COA key are left out of the result.
                glColumn = (GLColumnDTO)hmCOA.get(sourceElement);
                if (glColumn != null) {
                    hmPayno = new HashMap();
                    hmPayno.put("iscoa", new Integer(glColumn.getIscoa()));
                    hmPayno.put("elementcode", sourceElement);
                    // The element is looked up twice by the same code. The name comes from the
                    // first result and codetype from the second.
                    ElementDTO dicElement = this.findElementByCode(sourceElement);
                    hmPayno.put("elementname", dicElement.getName());
                    ElementDTO gElement = this.findElementByCode(sourceElement);
                    hmPayno.put("codetype", new Integer(gElement.getCodetype()));
                    rVchTemplateElements.add(hmPayno);
                }
            }
        } else {
            throw new AppException("0", "业务单据数据源未在数据字典注册，请与管理员联系！", "");
        }
    }

    private ElementDTO findElementByCode(String sourceElement) throws AppException {
        return this.theDictionService.findElementByCode(sourceElement);
    }

    /**
     * Throws rather than returning an empty map, so callers can read entries without a null check.
     */
    private Map getGLCOA() throws AppException {
        Map hmCOA = this.theFmGLService.getGLCoa();
        if (ValidateFmVoucherUtil.isNullOrEmpty(hmCOA)) {
            throw new AppException("0", "未注册总账属性域，请与管理员联系！", "");
        } else {
            return hmCOA;
        }
    }

    /**
     * Never returns null; an unregistered bill type becomes an AppException.
     */
    private ReceiptTableDTO findReceiptTable(int bsType) throws AppException {
        ReceiptTableDTO receipt = this.theReceiptImportBO.findReceiptTableById(bsType);
        if (receipt == null) {
            throw new AppException("0", "当前选择回单未注册，请刷新缓存或重新注册业务单据！", "");
        } else {
            return receipt;
        }
    }

    /**
     * Resolves a bill type id to the inner table code of its receipt registration. This is the
     * first step of every bill-data read in this class.
     */
    public String findBSBillTypeTableCode(int bsBillTypeId) throws AppException {
        ReceiptTableDTO table = this.findReceiptTable(bsBillTypeId);
        if (table == null) {
            throw new AppException("0", "当前回单未注册业务数据表，请刷新缓存或与管理员联系！", "");
        } else {
            return table.getTablecodeinner();
        }
    }

    /**
     * Reads one bill row by its primary key, using the key column that the dictionary registers
     * for the bill table.
     */
    public Map findBsBillData(int bsBillTypeId, int bsBillDataId) throws AppException {
        String bsTableCode = this.findBSBillTypeTableCode(bsBillTypeId);
        String pkColumn = this.findPkColumnByTable(bsTableCode);
        List list = this.findDataByTableAndPk(bsTableCode, pkColumn, bsBillDataId, null, null);
        // Only the first row is returned, which relies on the DAO returning at least one row for
        // the key.
        return (Map)list.get(0);
    }

    /**
     * Passes a null key column and 0, as findBsBillDataByFlag also does, unlike the keyed reads in
     * findBsBillData and findBankReceiptData.
     */
    public List findBSBillTypeData(int bsBillTypeId) throws AppException {
        String bsTableCode = this.findBSBillTypeTableCode(bsBillTypeId);
        return this.findDataByTableAndPk(bsTableCode, null, 0, null, null);
    }

    public List findAcctElement4ScopeRule(int acctId) {
        return this.theIFmVoucherTemplateDAO.findAcctElement4ScopeRule(acctId);
    }

    public List findAllVchTemplateRelation(Integer acctSysTypeId, Integer appType, Integer dataType, Integer acctId) {
        return this.findVchTmpRelations(acctSysTypeId, appType, dataType, acctId);
    }

    private List findVchTmpRelations(Integer accSysTypeId, Integer appType, Integer dataType, Integer acctId) {
        return this.theIFmVoucherTemplateDAO.findVchTemplationRelations(accSysTypeId, appType, dataType, acctId);
    }

    public List findAcctSysTypeElement4ScopeRule(int acctSysTypeId) {
        return this.theIFmVoucherTemplateDAO.findAcctSysTypeElement4ScopeRule(acctSysTypeId);
    }

    /**
     * Create and update both go through the DAO's saveOrUpdate and return what it returns.
     */
    public BsBillFeedBackInfoDTO createBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
        return this.theIFmVoucherTemplateDAO.saveOrUpdateBsBillFeedBack(feedBackInfo);
    }

    public BsBillFeedBackInfoDTO updateBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
        return this.theIFmVoucherTemplateDAO.saveOrUpdateBsBillFeedBack(feedBackInfo);
    }

    public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
        this.theIFmVoucherTemplateDAO.deleteBsBillFeedBack(feedBackInfo);
    }

    public void deleteBSBillFeedBackByVchId(Integer vchId) {
        this.theIFmVoucherTemplateDAO.deleteBSBillFeedBackByVchId(vchId);
    }

    public void deleteBsBillFeedBack(Integer bsType, Integer bsBillId) {
        this.theIFmVoucherTemplateDAO.deleteBsBillFeedBack(bsType, bsBillId);
    }

    public List findBsBillFeedBackInfo(Integer bsTypeId) {
        return this.theIFmVoucherTemplateDAO.findBsBillFeedBackInfo(bsTypeId);
    }

    public BsBillFeedBackInfoDTO findBsBillFeedBack(Integer bsTypeId, Integer acctSysTypeId, Integer bsBillId) {
        return this.theIFmVoucherTemplateDAO.findBsBillFeedBack(bsTypeId, acctSysTypeId, bsBillId);
    }

    /**
     * Reads the bill rows of a type and filters them by feedback status according to flag. With
     * flag 2 every row is returned. With no feedback records, flags 0 and 2 return every row and
     * flag 1 returns an empty list. An empty read returns an empty list.
     */
    public List findBsBillDataByFlag(String bsBillTable, Integer bsTypeId, int flag, List sqlDTOs) throws AppException {
        List rBsBillDatas = new ArrayList();
        List makeSqls = this.makeSql4BSData(bsTypeId);
        // When the caller passes a non-empty list, the pregive condition is appended to that same
        // list, so the caller's list grows.
        if (ValidateFmVoucherUtil.isNullOrEmpty(sqlDTOs)) {
            sqlDTOs = new ArrayList();
        }

        if (!ValidateFmVoucherUtil.isNullOrEmpty(makeSqls)) {
            sqlDTOs.addAll(makeSqls);
        }

        // The receipt registration's filter is passed to the DAO together with the SQL conditions.
        ReceiptTableDTO receiptTable = this.findReceiptTable(bsTypeId);
        String filter = receiptTable.getFilter();
        List allBsBillDatas = this.findDataByTableAndPk(bsBillTable, null, 0, sqlDTOs, filter);
        if (allBsBillDatas != null && !allBsBillDatas.isEmpty()) {
            List bsBillFeedBacks = this.findBsBillFeedBackInfo(bsTypeId);
            if (bsBillFeedBacks == null || bsBillFeedBacks.isEmpty()) {
                if (flag == 0 || flag == 2) {
                    return allBsBillDatas;
                }

                if (flag == 1) {
                    return rBsBillDatas;
                }
            }

            if (flag == 2) {
                return allBsBillDatas;
            } else {
                // The set of bill ids that already have feedback, taken from each record's
                // bsbillid.
                Set saveBsBillDataIds = new HashSet();
                Iterator iter = bsBillFeedBacks.iterator();

                while(iter.hasNext()) {
                    BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO)iter.next();
                    saveBsBillDataIds.add(feedBack.getBsbillid());
                }

                Iterator it = allBsBillDatas.iterator();

                // flag 1 keeps rows that already have feedback, flag 0 keeps rows without
                while(it.hasNext()) {
                    HashMap hmBsBillData = (HashMap)it.next();
                    // The row id is read from the "rid" key as a String, and set membership uses
                    // equals. A row therefore matches only when the feedback id is an equal
                    // String.
                    String bsBillId = (String)hmBsBillData.get("rid");
                    if (saveBsBillDataIds.contains(bsBillId)) {
                        // This condition reduces to flag == 1.
                        if (flag != 0 && flag == 1) {
                            rBsBillDatas.add(hmBsBillData);
                        }
                    } else if (flag == 0) {
                        rBsBillDatas.add(hmBsBillData);
                    }
                }

                return rBsBillDatas;
            }
        } else {
            return rBsBillDatas;
        }
    }

    public FmVchTemplateRelationDTO findTmpRelation(Integer relationId) {
        return this.theIFmVoucherTemplateDAO.findTmpRelation(relationId);
    }

    /**
     * Scoped to an account system. Unlike the single-argument overload, it throws when no relation
     * is found.
     */
    public FmVchTemplateRelationDTO findTmpRelation(int acctsystypeid, Integer relationId) throws AppException {
        FmVchTemplateRelationDTO relation = this.theIFmVoucherTemplateDAO.findTmpRelation(acctsystypeid, relationId);
        if (relation == null) {
            throw new AppException("0", "不存在id为" + relationId + "的规则对应关系！", "");
        } else {
            return relation;
        }
    }

    /**
     * Returns the first matching relation, or null when there are none. Any further matches are
     * ignored.
     */
    public FmVchTemplateRelationDTO findTmpRelation(Integer acctsystypeid, Integer bsTypeId, Integer DataTypeId, Integer acctId) {
        List relations = this.theIFmVoucherTemplateDAO.findVchTemplationRelations(acctsystypeid, bsTypeId, DataTypeId, acctId);
        return ValidateFmVoucherUtil.isNullOrEmpty(relations) ? null : (FmVchTemplateRelationDTO)relations.get(0);
    }

    public VoucherTypeDTO findVoucherType(String vchcode) throws AppException {
        VoucherTypeDTO vchType = this.theIFmVoucherTemplateDAO.findVoucherType(vchcode);
        if (vchType == null) {
            throw new AppException("0", "不存在code为" + vchcode + "交易凭证类型！", "");
        } else {
            return vchType;
        }
    }

    /**
     * Resolves the BANKRECEIPTTYPE dictionary element to its table and reads the row with the
     * given id through the table's key column. It throws when the read returns nothing.
     */
    public List findBankReceiptData(int id) throws AppException {
        ElementDTO element = this.findDicElementByCode("BANKRECEIPTTYPE");
        String tableCode = element.getTablecode();
        String pkColumn = this.findPkColumnByTable(tableCode);
        List bankReceiptData = this.findDataByTableAndPk(tableCode, pkColumn, id, null, null);
        if (bankReceiptData != null && !bankReceiptData.isEmpty()) {
            return bankReceiptData;
        } else {
            throw new AppException("0", "银行回单数据不存在，请与管理员联系！", "");
        }
    }

    /**
     * The single path to the DAO's generic row read. It takes the table code, an optional key
     * column and value, optional SQLDTO conditions and an optional extra filter string.
     */
    public List findDataByTableAndPk(String table, String pk, int pkValue, List sqlDTOs, String specialFilter) {
        return this.theIFmVoucherTemplateDAO.findDataByTableAndPK(table, pk, pkValue, sqlDTOs, specialFilter);
    }

    public ElementDTO findDicElementByCode(String elementCode) throws AppException {
        ElementDTO element = this.theDictionService.findElementByCode(elementCode);
        if (element == null) {
            throw new AppException("0", "银数据项" + elementCode + "未在数据字典注册，请与管理员联系！", "");
        } else {
            return element;
        }
    }

    /**
     * Depends on findDicTable, which throws for an unregistered table, so a returned key column
     * always comes from a registered table.
     */
    public String findPkColumnByTable(String table) throws AppException {
        TableDTO tableDTO = this.findDicTable(table);
        return tableDTO.getKeycolumn();
    }

    public TableDTO findDicTable(String table) throws AppException {
        TableDTO tableDTO = this.theDictionService.findTableByCode(table);
        if (tableDTO == null) {
            throw new AppException("0", "表" + table + "未在数据字典注册，请刷新缓存或与管理员联系！", "");
        } else {
            return tableDTO;
        }
    }

    public List findFmBsFeedBack(int bstype, List bsbillids) throws AppException {
        return this.theIFmVoucherTemplateDAO.findFmBsFeedBack(bstype, bsbillids);
    }

    /**
     * Counts the templates in the account system whose app type equals the given one. Templates
     * with a null or 0 app type are never counted, and an empty template list gives 0.
     */
    public int checkTmpBySameApptype(int acctsystypeid, int apptype) {
        List templates = this.findFmVoucherTemplate(new Integer(acctsystypeid));
        if (ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
            return 0;
        } else {
            int size = 0;
            Iterator it = templates.iterator();

            while(it.hasNext()) {
                FmVoucherTemplateDTO template = (FmVoucherTemplateDTO)it.next();
                Integer oldApptype = template.getApptype();
                // Comparing with the int apptype unboxes oldApptype, so the values are compared,
                // not references.
                if (oldApptype != null && oldApptype != 0 && oldApptype == apptype) {
                    ++size;
                }
            }

            return size;
        }
    }

    /**
     * Returns at most one condition, pregiveColumn <> flowno, treated as a string. When the bill
     * type has no pregive column, an empty list is returned and the flow number is never looked
     * up.
     */
    private List makeSql4BSData(int bstypeid) throws AppException {
        List sqls = new ArrayList();
        String pregiveColumn = this.findPregiveColumn(bstypeid);
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(pregiveColumn)) {
            return sqls;
        } else {
            String flowno = this.findPregiveFlowno();
            SQLDTO sql = new SQLDTO();
            sql.setItem(pregiveColumn);
            sql.setOperator("<>");
            sql.setMinvalue(flowno);
            sql.setDatatype("S");
            sqls.add(sql);
            return sqls;
        }
    }

    private String findPregiveColumn(int bstypeid) throws AppException {
        return this.theFmPreGiveManaBO.findPregiveColumn(bstypeid, 0);
    }

    private String findPregiveFlowno() throws AppException {
        return this.theFmPreGiveManaBO.findPregiveFlowno();
    }

    public List findFmBsFeedbackBySQLs(List sqls) throws AppException {
        return this.theIFmVoucherTemplateDAO.findFmBsFeedbackBySQLs(sqls);
    }

    /**
     * A non-positive voucher type id returns a new empty list without calling the DAO.
     */
    public List findVchBillidByVchtype(int vchtypeid) {
        return vchtypeid <= 0 ? new ArrayList() : this.theIFmVoucherTemplateDAO.findVchBillidByVchtype(vchtypeid);
    }

    /**
     * Returns 0 without calling the DAO unless both ids are positive.
     */
    public int checkFmVchRefByVchtypeAndBillid(int vchtypeid, int billid) {
        return vchtypeid > 0 && billid > 0 ? this.theIFmVoucherTemplateDAO.checkFmVchRefByVchtypeAndBillid(vchtypeid, billid) : 0;
    }

    /**
     * Looks up the pay ids behind the given vouchers and sets their account status to 0. When no
     * pay ids are found, it does nothing.
     */
    public void UpdateAccountStatusDel(List vchList) throws AppException {
        List payIdList = this.theIFmVoucherTemplateDAO.findPayid(vchList);
        if (!ValidateFmVoucherUtil.isNullOrEmpty(payIdList)) {
            this.theIFmVoucherTemplateDAO.UpdateAccountStatus(payIdList, 0);
        }

    }

    /**
     * Sets the account status to 1 for the bills in the feedback list, but only when their bill
     * type is a pay bill and none of those bills already has a voucher. A null list does nothing.
     * The argument must be a List, because items are read by index.
     */
    public void UpdateAccountStatusAdd(List feedBacks) throws AppException {
        if (feedBacks != null) {
            List vchIdList = new ArrayList();
            List payIdList = new ArrayList();
            StringBuffer bsBillId = new StringBuffer();
            int acctSysId = 0;
            int ibstypeid = 0;
            Iterator it = feedBacks.iterator();
            // Only the first feedback record supplies the bill type and account system used in the
            // pay-bill check. With an empty list, both stay 0.
            if (it.hasNext()) {
                BsBillFeedBackInfoDTO detail = (BsBillFeedBackInfoDTO)it.next();
                ibstypeid = detail.getBstypeid();
                acctSysId = detail.getAcctsystypeid();
            }

            boolean ifIsPayBill = this.theIFmVoucherTemplateDAO.ifIsPayBill(ibstypeid, acctSysId);
            if (!ifIsPayBill) {
                return;
            }
            // Collects the pay ids and voucher ids, and joins the bill ids with commas for the
            // reference check. For example, bill ids 7 and 9 become "7,9".
            for(int index = 0; index < feedBacks.size(); ++index) {
                BsBillFeedBackInfoDTO detail = (BsBillFeedBackInfoDTO)feedBacks.get(index);
                payIdList.add(detail.getBsbillid());
                vchIdList.add(detail.getVchid());
                if (index == 0) {
                    acctSysId = detail.getAcctsystypeid();
                    bsBillId.append(detail.getBsbillid());
                } else {
                    bsBillId.append(",");
                    bsBillId.append(detail.getBsbillid());
                }
            }

            // Any bill that is already referenced aborts the whole batch. The matching voucher
            // numbers are joined with commas into the error, and no status is changed.
            List list = this.theIFmVoucherTemplateDAO.ifIsRef(acctSysId, bsBillId);
            if (!ValidateFmVoucherUtil.isNullOrEmpty(list)) {
                List vchNO = this.theIFmVoucherTemplateDAO.findVchnoFromVchid(list);
                StringBuffer vchNoBF = new StringBuffer();
                int t = 0;

                for(Iterator it1 = vchNO.iterator(); it1.hasNext(); ++t) {
                    if (t == 0) {
                        vchNoBF.append(it1.next());
                    } else {
                        vchNoBF.append(",");
                        vchNoBF.append(it1.next());
                    }
                }

                throw new AppException("0", "单据" + vchNoBF.toString() + "为已产生凭证单据");
            } else {
                // The exception is printed and then rethrown, so the caller still sees the
                // failure.
                try {
                    this.theIFmVoucherTemplateDAO.UpdateAccountStatus(payIdList, 1);
                } catch (AppException e) {
                    e.printStackTrace();
                    throw e;
                }

            }
        }
    }
}
