/*
 * Manages bank-account control rules, where each rule record links a bank account number and a
 * rule category to an optional scope rule held by the scope-rule service. Queries go to the DAO as
 * condition strings built here, and bank accounts, account types and voucher types are resolved
 * through the element service. When a rule with subrules is created or updated, checkConflict
 * first tests it against the other rules of the same category, and then the scope rule is created
 * or updated under the category's element code before the record is written. calculateBankAccount
 * and both execBankAcctRule methods apply stored rules to vouchers. applyBankAcctRule sets a
 * system setting only once, and checkApplied guards that.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 银行账户规则
 */
public class BankAccCalRuBO {
    /**
     * System-setting code that checkApplied reads and updateSystemSet writes; a paramdata value of
     * "1" marks the rules as already applied.
     */
    private static final String PA_BANKACCT_RULE = "pa_bankacct_rule";
    /**
     * Element code used to look up bank accounts, both in the element service and in the
     * dictionary service.
     */
    private static final String ELEMENT_BANKACCOUNT = "BANKACCOUNT";

    /**
     * Collaborators are injected through the setters and are never null-checked, so each one must
     * be set before any method that uses it is called.
     */
    IBankAccCalRuDAO accCalRuDAO;
    IElementService elementBPO;
    IVoucherTypeBPO vchtypeBPO;
    IScopeRuleConflictTest scopeTest;
    IScopeRuleCfgService scopeManager;
    /**
     * Used only by calculateBankAccount to evaluate rule ids against vouchers.
     */
    IScopeRule scopeRule;
    IDictionaryService dicservice;
    ISystemSetService sysSetService;
    IBankAcctCalRuTypeDAO bankAcctCalRuTypeDAO;

    /**
     * Method setDicservice.
     *
     * @param dicservice the IDictionaryService
     */
    public void setDicservice(IDictionaryService dicservice) {
        this.dicservice = dicservice;
    }

    /**
     * 设置 Dao.
     *
     * @param accCalRuDAO the IBankAccCalRuDAO
     */
    public void setAccCalRuDAO(IBankAccCalRuDAO accCalRuDAO) {
        this.accCalRuDAO = accCalRuDAO;
    }

    public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
        this.vchtypeBPO = vchtypeBPO;
    }

    public void setElementBPO(IElementService elementBPO) {
        this.elementBPO = elementBPO;
    }

    public void setScopeManager(IScopeRuleCfgService scopeManager) {
        this.scopeManager = scopeManager;
    }

    public void setScopeTest(IScopeRuleConflictTest scopeTest) {
        this.scopeTest = scopeTest;
    }

    /**
     * 查询符合条件的规则
     *
     * @param hsql 查询条件语句
     *
     * @return List - 查询结果集合
     *
     * @throws AppException AppException
     */
    public List findBankAccCalRu(String hsql) throws AppException {
        // The condition goes straight to the DAO; callers in this class pass fragments such as
        // "bacalrutypeid=3" or "bkru.bacalrutypeid=3".
        return accCalRuDAO.findBankAccCalRu(hsql);
    }

    public List findBankAccCalRuType(String hsql) throws AppException {
        // Same pass-through for rule types; findBankAccountType passes an empty string to read
        // every type.
        return accCalRuDAO.findBankAccCalRuType(hsql);
    }

    /**
     * 返回银行帐户的列表
     *
     * @param vchTypeId int 交易凭证类别id
     * @param incomexptype int 收支类型
     *
     * @return List 银行帐户列表
     *
     * @throws AppException AppException
     */
    public List findBankAccount(int vchTypeId, int incomexptype)
        throws AppException {
        // With vchTypeId 12 and incomexptype 1 this builds " vchTypeId = 12 and incomexptypecode =
        // 1".
        StringBuffer condition = new StringBuffer(50);
        condition.append(" vchTypeId = ").append(vchTypeId); //条件交易凭证类型
        condition.append(" and incomexptypecode = ").append(incomexptype); //收支类型
        List types = this.findBankAccCalRuType(condition.toString());

        // A null or empty type list does not return an empty list; it falls through to the
        // exception below.
        if ((types != null) && !types.isEmpty()) {
            String typeFilter = "";
            Iterator it = types.iterator();

            while (it.hasNext()) {
                BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) it.next();
                // Two types with bank account type ids 3 and 7 give "type=3 or type=7", which is
                // then wrapped in parentheses as one clause.
                typeFilter = new StringBuilder(typeFilter).append(typeFilter.length() == 0 ? "type=" : " or type=")
                                                       .append(type.getBankaccttypeid())
                                                       .toString();
            } //while

            List bkAccts = elementBPO.findElementCode(ELEMENT_BANKACCOUNT,
                    "(" + typeFilter + ")");

            return bkAccts;
        } //if

        throw new AppException(
            new StringBuilder("没有银行帐户控制规则类别！").append("交易凭证类别是")
                                       .append(vchTypeId).toString());
    }

    public List findBankAccountType(String condition) throws AppException {
        List reBkAccTypes = new ArrayList();
        // Makes one element lookup per rule type, with itemid equal to that type's bank account
        // type id, and appends results in rule-type order; two rule types sharing an account type
        // therefore add that type twice.
        List bkAccCalRuTypes = this.findBankAccCalRuType("");

        if ((bkAccCalRuTypes != null) && !bkAccCalRuTypes.isEmpty()) {
            Iterator iterator = bkAccCalRuTypes.iterator();

            while (iterator.hasNext()) {
                BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) iterator.next();

                List bkAccTypes = elementBPO.findElementCode("BANKACCTTYPE",
                        new StringBuilder(" itemid=").append(type.getBankaccttypeid())
                                                     .toString());

                if ((bkAccTypes != null) && !bkAccTypes.isEmpty()) {
                    reBkAccTypes.addAll(bkAccTypes);
                }
            } //while

            return reBkAccTypes;
        } //if

        // Returns the same empty list when no rule types exist, never null.
        return reBkAccTypes;
    }

    public List findPayType(String condition) throws AppException {
        // Returns each voucher type id used by any rule type, once.
        String sql = "select distinct(a.vchtypeid) from t_pabankacctcalrutype a";

        List bkAccCalRuTypes = accCalRuDAO.executeQuery(sql, null);

        if ((bkAccCalRuTypes != null) && !bkAccCalRuTypes.isEmpty()) {
            StringBuffer filter = new StringBuffer(50);

            Iterator ite = bkAccCalRuTypes.iterator();

            while (ite.hasNext()) {
                // Each row is a Map keyed by column name, and the id is cast to String, so a
                // non-String value raises ClassCastException.
                Map type = (Map) ite.next();
                String payTypeCode = (String) type.get("vchtypeid");

                // Ids "10" and "11" give " vchtypeid=10 or vchtypeid=11".
                if (filter.length() == 0) {
                    filter.append(new StringBuilder(" vchtypeid=").append(payTypeCode)
                                                                  .toString());
                } else {
                    filter.append(new StringBuilder(" or vchtypeid=").append(payTypeCode)
                                                                     .toString());
                }
            }

            List bkPayTypes = elementBPO.findElementCode("VOUCHERTYPE",
                    filter.toString());

            return bkPayTypes;
        }

        // Returns null rather than an empty list when no rule types exist, unlike
        // findBankAccountType.
        return null;
    }

    /**
     * 增加银行帐户控制规则。
     *
     * @param bkcalru 要增加的规则
     *
     * @return BkAccCalRu 增加后的规则
     *
     * @throws AppException AppException
     */
    public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru,
        Set scopesubrules, int datasourcetypeid) throws AppException {
        //如果选择了规则项，先把规则项保存下来，再保存主表
        if ((scopesubrules != null) && (scopesubrules.size() > 0)) {
            // The subrules are wrapped in a scope main with rule type 5. The conflict check runs
            // before anything is written, so a conflict throws and leaves neither a scope rule nor
            // a record behind.
            RuScopeMainDTO scopeMain = new RuScopeMainDTO();
            scopeMain.setRuletypeid((5));
            scopeMain.setScopesubruleset(scopesubrules);
            checkConflict(scopeMain, bkcalru);

            String elementCode = findElementCode4BankAccount(bkcalru);

            // The scope rule is stored under the category's element code and the bank account
            // number, and its new id goes onto the record before the insert.
            int ruleid = scopeManager.createScopeRule(elementCode,
                    bkcalru.getBankacctno(), scopeMain);
            bkcalru.setRuleid(new Integer(ruleid));
        } else {
            // Without subrules the record is inserted with no scope rule link.
            bkcalru.setRuleid(null);
        }

        return accCalRuDAO.createBankAccCalRu(bkcalru);
    }

    private String findElementCode4BankAccount(BankAccCalRuDTO bkcalru)
        throws AppException {
        // Reads the element code of the record's rule category. An unknown category id raises an
        // unchecked RuntimeException, not AppException.
        String sFilter = new StringBuilder("bacalrutypeid=").append(bkcalru.getBacalrutypeid())
                                                            .toString();
        List bankRuTypes = this.findBankAccCalRuType(sFilter);

        if ((bankRuTypes == null) || bankRuTypes.isEmpty()) {
            throw new RuntimeException(
                new StringBuilder("银行账户规则类别ID不存在，ID=").append(bkcalru.getBacalrutypeid())
                                        .toString());
        }

        // If the filter matches more than one type, only the first is used.
        BankAccCalRuTypeDTO bankRuType = (BankAccCalRuTypeDTO) bankRuTypes.get(0);

        return bankRuType.getElementcode();
    }

    /**
     * 修改银行帐户控制规则，假定传过来的参数是要修改的规则。
     *
     * @param newBKcal 要修改的规则
     *
     * @return BkAccCalRu 修改后的规则
     *
     * @throws AppException AppException
     */
    public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO newBKcal,
        Set scopesubrules, int datasourcetypeid) throws AppException {
        int oldruleid = 0;
        // Looks up the stored record by acctcalruid. persisted keeps whether it existed, because
        // oldBKcal is replaced by a blank DTO below.
        BankAccCalRuDTO oldBKcal = accCalRuDAO.findBankAcct(newBKcal.getAcctcalruid());
        boolean persisted = (oldBKcal != null);

        // When nothing is stored, the blank DTO receives the copied fields so the same object can
        // be inserted; oldruleid stays 0 whenever there is no record or its ruleid is null.
        if (oldBKcal == null) {
            oldBKcal = new BankAccCalRuDTO();
        } else if (oldBKcal.getRuleid() != null) {
            oldruleid = oldBKcal.getRuleid();
        }

        // There are four cases. With subrules and an existing rule, the scope rule is updated in
        // place. With subrules and no rule, a scope rule is created and the record is updated if
        // it exists, otherwise inserted.
        // Without subrules and with an existing rule, both the record and the scope rule are
        // deleted. Without subrules and no rule, nothing is stored. Both cases without subrules
        // return null.
        if ((scopesubrules != null) && !scopesubrules.isEmpty()) {
            RuScopeMainDTO scopeMain = new RuScopeMainDTO();
            scopeMain.setRuletypeid((5));
            scopeMain.setScopesubruleset(scopesubrules);

            if (oldruleid > 0) {
                // The existing scope rule id is put on the main before both the conflict check and
                // the update, so the update targets that same rule.
                scopeMain.setScoperuleid(oldruleid);
                checkConflict(scopeMain, newBKcal);

                String elementCode = findElementCode4BankAccount(newBKcal);

                scopeManager.updateScopeRule(elementCode,
                    newBKcal.getBankacctno(), scopeMain);
                // The loaded record, after copyTo, is the object saved and returned; newBKcal
                // itself is not written.
                newBKcal.copyTo(oldBKcal);
                accCalRuDAO.updateBankAccCalRu(oldBKcal);

                return oldBKcal;
            } else {
                checkConflict(scopeMain, newBKcal);

                String elementCode = findElementCode4BankAccount(newBKcal);

                int ruleid = scopeManager.createScopeRule(elementCode,
                        newBKcal.getBankacctno(), scopeMain);
                // The new rule id is set before copyTo so that it is carried into the saved
                // record.
                newBKcal.setRuleid(new Integer(ruleid));
                newBKcal.copyTo(oldBKcal);
                if (persisted) {
                    accCalRuDAO.updateBankAccCalRu(oldBKcal);
                } else {
                    accCalRuDAO.createBankAccCalRu(oldBKcal);
                }

                return oldBKcal;
            }
        } else {
            if (oldruleid > 0) {
                newBKcal.copyTo(oldBKcal);
                // The record is deleted before its scope rule, and null is returned as for the
                // no-rule case.
                accCalRuDAO.deleteBankAccCalRu(oldBKcal);
                scopeManager.deleteScopeRule(oldruleid);

                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Method checkConflict.
     *
     * @param scopeMain RuScopeMainDTO
     * @param bkru BankAccCalRuDTO
     *
     * @throws AppException
     */
    private void checkConflict(RuScopeMainDTO scopeMain, BankAccCalRuDTO bkru)
        throws AppException {
        // messages maps each existing scope rule id to its bank account number, so a conflicting
        // rule id can be turned back into an account. For records (ruleid 4, account 100) and
        // (ruleid null, account 200), oldruleid becomes {4, 0} and messages becomes {4→100,
        // 0→200}; records without a positive rule id share key 0, and the last one wins.
        int conflictRuleid = 0;
        Map messages = new HashMap();
        List bkcalrus = findBankAccCalRu(new StringBuilder("bkru.bacalrutypeid=").append(bkru.getBacalrutypeid())
                                                                                 .toString());

        if ((bkcalrus != null) || (bkcalrus.size() > 0)) {
            int[] oldruleid = new int[bkcalrus.size()];

            for (int i = 0; i < bkcalrus.size(); i++) {
                BankAccCalRuDTO bkcalru = (BankAccCalRuDTO) bkcalrus.get(i);

                Integer ruleid = bkcalru.getRuleid();

                if ((ruleid != null) && (ruleid.intValue() > 0)) {
                    oldruleid[i] = ruleid.intValue();
                }

                messages.put(new Integer(oldruleid[i]),
                    new Integer(bkcalru.getBankacctno()));
            }

            // The validator receives the candidate scope main and every rule id of the same
            // category; a positive result is treated as the id of the conflicting rule.
            conflictRuleid = scopeTest.doValidationForUIAndBusiness(scopeMain,
                    oldruleid);

            if (conflictRuleid > 0) {
                Integer conflictBankAcctNo = (Integer) messages.get(new Integer(
                            conflictRuleid));
                // The conflicting account is looked up in the dictionary to name it in the error;
                // if it is missing, the error carries only the numeric id.
                CommonElementDTO dto = dicservice.findElementInfo(ELEMENT_BANKACCOUNT,
                        conflictBankAcctNo);

                if (dto == null) {
                    throw new AppException("0",
                        new StringBuilder("银行账户规则冲突，此银行账户不存在，id=").append(conflictBankAcctNo.intValue())
                                                                      .toString());
                }

                messages.clear();
                messages = null;

                HashMap hmError = new HashMap();
                // Error 80011 carries one "<name>" placeholder, filled with the account's code and
                // name joined by "-".
                hmError.put("<name>", dto.getCode() + "-" + dto.getName());
                throw new AppException("80011", hmError, "");
            }
        }
    }

    /**
     * 删除银行帐户控制规则，假定传过来的参数是要删除的规则。
     *
     * @param bkcalru 要删除的规则
     *
     * @throws AppException AppException
     */
    public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
        // The scope rule is removed first, and only when the record links one; the record itself
        // is then deleted through the DAO.
        if (bkcalru.getRuleid() != null) {
            scopeManager.deleteScopeRule(bkcalru.getRuleid());
        }

        accCalRuDAO.deleteBankAccCalRu(bkcalru);
    }

    /**
     * 根据交易凭证类型的银行账户控制规则计算凭证的银行账户
     *
     * @param vchType VoucherTypeDTO
     * @param vouchers List
     *
     * @return boolean
     *
     * @throws AppException AppException
     */
    public boolean calculateBankAccount(VoucherTypeDTO vchType, List vouchers)
        throws AppException {
        // For each rule type of this voucher type, the rule ids of that category are collected,
        // and scopeRule decides over all the vouchers using the voucher type's table code.
        String sFilterRuType = new StringBuilder("vchtypeid=").append(vchType.getVchtypeid())
                                                               .toString();
        List arrRuleType = this.findBankAccCalRuType(sFilterRuType);

        BankAccCalRuTypeDTO ruType;

        if ((arrRuleType != null) && !arrRuleType.isEmpty()) {
            for (int i = 0; i < arrRuleType.size(); i++) {
                ruType = (BankAccCalRuTypeDTO) arrRuleType.get(i);

                String sFilterBankRu = new StringBuilder("bacalrutypeid=").append(ruType.getBacalrutypeid())
                                                                           .toString();
                List arrBankRules = this.findBankAccCalRu(sFilterBankRu);

                if ((arrBankRules != null) && !arrBankRules.isEmpty()) {
                    int[] ruleIds = new int[arrBankRules.size()];

                    for (int j = 0; j < arrBankRules.size(); j++) {
                        ruleIds[j] = ((BankAccCalRuDTO) arrBankRules.get(j)).getRuleid()
                            .intValue();
                    }

                    String sTableCode = vchType.getTable().getTablecode();
                    // Runs once per rule type, so the same voucher list is processed once for each
                    // type, in the order the types were returned.
                    scopeRule.makeDecisionEx(ruleIds, vouchers, sTableCode);
                } else {
                    // A rule type with no rules aborts the whole calculation with an unchecked
                    // exception, even after earlier types have already run on the vouchers.
                    StringBuffer msg = new StringBuffer();
                    msg.append(new StringBuilder("请设置<").append(vchType.getName()).append(">").toString());
                    msg.append(new StringBuilder("<").append(ruType.getIncomexptypename()).append(">").toString());
                    msg.append("的银行账户控制规则，目前没有记录！");
                    throw new RuntimeException(msg.toString());
                }
            }

            // true means rule types existed and all of them ran; false means the voucher type has
            // no rule types and the vouchers were not touched.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将银行账户规则置为已启用。
     *
     * @throws AppException
     */
    public synchronized void applyBankAcctRule() throws AppException {
        //判断是否已经启用
        checkApplied();

        // The DAO signals failure with -1. The flag is set only after success, so a failure leaves
        // the setting unchanged and the call can be repeated.
        int result = accCalRuDAO.applyBankAcctRule();

        if (-1 == result) {
            throw new AppException("0",
                "启用银行账户规则失败，请联系系统管理员！");
        }

        updateSystemSet();
    }

    /**
     * Method updateSystemSet.
     */
    private void updateSystemSet() {
        // No null check here; applyBankAcctRule reaches this only after checkApplied has confirmed
        // the setting exists. Writing "1" makes every later checkApplied call reject.
        SystemSetDTO sysSet = sysSetService.findSystemSetByCode(PA_BANKACCT_RULE);

        sysSet.setParamdata("1");

        List arrSysSet = new ArrayList();
        arrSysSet.add(sysSet);
        sysSetService.updateSystemSet(arrSysSet);
    }

    /**
     * Method checkApplied.
     *
     * @throws AppException
     */
    private void checkApplied() throws AppException {
        SystemSetDTO sysSet = sysSetService.findSystemSetByCode(PA_BANKACCT_RULE);

        // A missing setting and an already applied one ("1") both stop applyBankAcctRule before
        // the DAO is called.
        if (sysSet == null) {
            throw new AppException("0",
                "请联系系统管理员，增加系统参数：" + PA_BANKACCT_RULE);
        }

        if ("1".equals(sysSet.getParamdata())) {
            throw new AppException("0",
                "银行账户规则已经启用，不能重复执行启用！");
        }
    }

    /**
     * Method getScopeRule.
     *
     * @return IScopeRule
     */
    public IScopeRule getScopeRule() {
        return scopeRule;
    }

    /**
     * Method setScopeRule.
     *
     * @param scopeRule IScopeRule
     */
    public void setScopeRule(IScopeRule scopeRule) {
        this.scopeRule = scopeRule;
    }

    /**
     * Method getSysSetService.
     *
     * @return ISystemSetService
     */
    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    /**
     * Method setSysSetService.
     *
     * @param sysSetService ISystemSetService
     */
    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    public List findBankAccCalRuByType(int bacalrutypeid)
        throws AppException {
        // Straight DAO delegation by rule category id.
        return accCalRuDAO.findBankAccCalRuByType(bacalrutypeid);
    }

    public List findBankAccCalRuByBankacctno(int bankacctno)
        throws AppException {
        // Straight DAO delegation by bank account number.
        return accCalRuDAO.findByBankacctno(bankacctno);
    }

    public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid)
        throws AppException {
        // Straight DAO delegation by rule category id, with the DAO's default-rule query.
        return accCalRuDAO.findBankAccCalRuByDefaultRuCreate(bacalrutypeid);
    }

    //根据银行账户控制规则配置表中的字段，逐个赋值
    private VoucherDTO getAccount(VoucherDTO voucher)
        throws AppException{
        // The DAO returns the configured column names for the voucher's type. For each column, it
        // returns int values: the first is written to the voucher field named by the lower-cased
        // column through DTOUtil.
        List accountList = accCalRuDAO.getAcctRuleColumn(String.valueOf(
                    voucher.getVchtypeid()));

        //如果没有银行账户规则
        if (accountList.size() == 0) {
            // With no configured columns the voucher is returned unchanged.
            return voucher;
        }

        if ((accountList != null) && (accountList.size() > 0)) {
            for (int i = 0; i < accountList.size(); i++) {
                String account = accountList.get(i).toString();
                // The array needs at least one element, and at least three for columns starting
                // with "PAY", whose second and third values fill agentbank and element07.
                int[] value = accCalRuDAO.findAccount(voucher, account);
                //Voucher的字段设置
                DTOUtil.setValue(voucher, account.toLowerCase(),
                    new Integer(value[0]));

                if (account.startsWith("PAY")) {
                    voucher.setAgentbank(value[1]);
                    voucher.setElement07(value[2]);
                }
            }

            return voucher;
        }

        return voucher;
    }

    public List execBankAcctRule(List vouList) throws AppException{

        // A null or empty list is returned as passed.
        if ((vouList == null) || (vouList.size() == 0)) {
            return vouList;
        }

        //将传过来的对象放在map(vchtypeid, List)里面
        Map map = new HashMap();

        // Vouchers are grouped by voucher type id so the DAO is called once per type with all
        // vouchers of that type. Keys are the id's string form, and parseInt turns them back
        // below.
        for (int i = 0; i < vouList.size(); i++) {
            VoucherDTO voucher = (VoucherDTO) vouList.get(i);

            if (map.get(String.valueOf(voucher.getVchtypeid())) == null) {
                List list = new ArrayList();
                map.put(String.valueOf(voucher.getVchtypeid()), list);
            }

            ((List) (map.get(String.valueOf(voucher.getVchtypeid())))).add(voucher);
        }

        Iterator iter = map.keySet().iterator();

        while (iter.hasNext()) {
            String vchtypeid = (String) iter.next();
            // The DAO's return value is not used, and the input list itself is returned with the
            // same voucher objects.
            accCalRuDAO.findAccount(Integer.parseInt(vchtypeid),(List) map.get(vchtypeid));
        }

        return vouList;
    }

    /**
     * Method execBankAcctRule.
     *
     * @param voucher VoucherDTO
     *
     * @return VoucherDTO
     *
     * @throws AppException
     */
    public VoucherDTO execBankAcctRule(VoucherDTO voucher)
        throws AppException {
        // The single-voucher path goes through getAccount's per-column lookups instead of the
        // grouped DAO call.
        return getAccount(voucher);
    }

    //根据规则类别ID和银行账户类型查找银行账户
    public List findBankAccountsByTypeAndBacalrutypeid(int type,int bacalrutypeid){
        // Straight DAO delegation by account type and rule category id.
        return accCalRuDAO.findBankAccountsByTypeAndBacalrutypeid(type,bacalrutypeid);
    }

    //根据ID查出具体的银行账户控制规则
    public BankAccCalRuDTO findBankAccCalRuByid(int accountcalruid){
        // Same DAO lookup that updateBankAccCalRu uses to decide between update and insert; it may
        // return null when the id is not stored.
        return accCalRuDAO.findBankAcct(accountcalruid);
    }

    //查找所有的银行账户
    public List findAllBankAccount(){
        // Straight DAO delegation returning every bank account.
        return accCalRuDAO.findAllBankAccount();
    }

}
