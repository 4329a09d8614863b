/*
 * Turns budget-control transaction vouchers into general-ledger vouchers and saves, audits or
 * undoes them. It also answers many queries over control records, flexible control balances and
 * budget statistics. Most entry points first load the transaction type (BctypeDTO) through
 * theBctypeBO and check it with the static reject* helpers, which throw AppException codes. They
 * then merge the type's own SQL with the caller's extra conditions and pass the filter to
 * ctrlService, flexService, statBPO or glService. The class keeps no state of its own beyond the
 * services injected through its setters. The *Year variants switch MultiDataSource to the year
 * after the login year, run the plain query, and reset the year in a finally block.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcStandardInfoItemDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.depend.RuleDepend;
import gov.calridor.fasp.gl.service.bo.MatchBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.MatchStrategyCfgCommonImpl;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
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

public class BcServiceBO {

    /*
     * 科目人机交互顺序模板服务
     */
    private IAcctSeqTPLBO acctSeqTPLBO;

    /*
     * 控制数据服务接口引用
     */
    private ICtrlService ctrlService;

    /*
     * 控制数据类型服务接口引用
     */
    private ControlTypeBO ctrlTypeBO;

    /*
     * 数据字典服务接口引用
     */
    private IDictionaryService dicService;

    /*
     * 动态控制余额服务接口引用
     */
    private IFlexService flexService;

    /*
     * 指标账套管理服务接口引用
     */
    private IFinanceManagerService fmService;

    /*
     * 总账凭证生成工厂
     */
    private GlVoucherFactory generater;

    /*
     * 总账基础服务接口引用
     */
    private IGLService glService;

    /*
     * 参数管理服务接口引用
     */
    private IPaService paService;

    /*
     * 预算统计数据服务接口引用
     */
    private IStatBPO statBPO;

    /*
     * 交易令服务接口引用
     */
    private BctypeBO theBctypeBO;

    /*
     * 控制规则服务
     */
    private ICtrlRuleCfgService ctrlRuleService;

    /**
     * Picks which rule in a list matches a voucher (isMatchingEx); findMatchByAcctId uses it first
     * for flexible rules and then for combination rules.
     */
    private RuleService ruleService;

    /**
     * Turns a matched combination rule plus a voucher copy into a filter string against
     * t_glbdgctrl, which findMatchByAcctId then parses into MatchDTO items.
     */
    private IComRuleService comService;

    /**
     * genMatchSQL appends one SQL fragment per MatchDTO through this object, so it must be set
     * with setMatchBO before any rule-matched query runs.
     */
    private MatchBO matchBO;
    
    /**
     * Gives findFlexCtrlDetail direct executeUpdate access and the stat service. It also supplies
     * the GL service, control service and element-matching object used by the sys-param match
     * queries.
     */
    private GLServiceDepend glDepend;
    
    /**
     * Source of the system settings gl_incexp_incomectrlaccout and gl_incexp_agencyElementCode
     * that findElementsByRule and findElementByRule read on every call.
     */
    private FrameworkDepend frameworkDepend;
    
    /**
     * Supplies the scope-rule, combination-rule and rule-matching services that the income-based
     * agency lookups depend on.
     */
    private RuleDepend ruleDepend;
    
    /**
     * Gives the agency lookups dictionary access for element codes and element info by item id.
     */
    private DicDepend dicDepend;

    /**
     * 保存指标总账凭证。根据交易凭证生成总账交易凭证并保存。
     * 
     * @param voucher
     *            指标交易凭证数据
     * @return 传入的交易凭证列表
     * @throws AppException
     */
    public List saveGLVoucher(VoucherDTO voucher) throws AppException {
        // Wraps the single voucher in a one-element list so that it goes through the same
        // validation and batch save as the list overload.
        List arr = new ArrayList();
        arr.add(voucher);
        return this.saveGLVoucher(arr);
    }

    /**
     * Saves a batch of vouchers. A null or empty list is returned as is, with no lookups.
     * Otherwise the batch is checked and source records are loaded once. Each voucher is then
     * validated and expanded into GL vouchers. Only after every voucher has passed are all
     * generated GL vouchers saved together as new records, and the input list is returned.
     */
    public List saveGLVoucher(List vouchers) throws AppException {
        if (CollectionUtils.isEmpty(vouchers)) {
            return vouchers;
        }
        // 验证交易令是否可用
        VoucherDTO voucherDTO = (VoucherDTO) vouchers.get(0);
        // The transaction type comes from the first voucher only, so every voucher in the list is
        // checked and generated against that one type.
        BctypeDTO bctype = this.theBctypeBO.findBcTypeDTO(voucherDTO
                .getBctypeid());
        BcServiceBO.rejectIfBctypeIsNotUsed(bctype, voucherDTO.getBctypeid());
        // 验证来源控制数据
        List glVouchers = new ArrayList();
        // Loading and checking every referenced source control record before the loop means one
        // wrong source account rejects the whole batch before any GL voucher is generated.
        Map ctrlRecMap = this.getFromCtrlRecord(bctype, vouchers);
        for (int i = 0; i < vouchers.size(); i++) {
            voucherDTO = (VoucherDTO) vouchers.get(i);
            // Validation runs per voucher inside the loop. Because saving happens after the loop,
            // an exception on any voucher leaves nothing saved by this method.
            BcServiceBO.saveIsRequire(voucherDTO);
            List generateGLVouchers = this.generater.generateBdgGLVoucher(
                    voucherDTO, ctrlRecMap);
            // The factory may return null for a voucher; such vouchers add nothing to the batch
            // instead of failing it.
            if (generateGLVouchers != null) {
                glVouchers.addAll(generateGLVouchers);
            }
        }
        // Passing true flags every generated GL voucher as a new record before the GL service
        // stores them.
        this.saveGLVoucherList(glVouchers, true);
        return vouchers;
    }

    /*
     * 名称 saveGLVoucherList 用途 保存总账交易凭证到凭证表 参数 arr 总账交易凭证 newrecord 是否新记录
     * 抛出 AppException
     */
    private void saveGLVoucherList(List arr, boolean newrecord)
            throws AppException {
        // Sets the newrecord flag on every GL voucher and then hands the whole list to the GL
        // service in one call. A null or empty list does nothing.
        if (CollectionUtils.isNotEmpty(arr)) {
            Iterator arrit = arr.iterator();
            for (; arrit.hasNext();) {
                GLVoucherDTO glVoucher = (GLVoucherDTO) arrit.next();
                glVoucher.setNewrecord(newrecord);
            }
            this.glService.saveGLVoucher(arr);
        }
    }

    /**
     * 指标交易令总账登记动作。包括修改、退回、取消记账、审核记账等业务行为，由凭证的记账节点控制。
     * 
     * @param oldVoucher
     *            原指标交易凭证数据
     * @param newVoucher
     *            修改后指标凭证数据
     * @throws AppException
     */
    public List doBdgAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
            throws AppException {
        // Both vouchers are wrapped in one-element lists. The list overload only reads the new
        // list, so the old voucher is carried along but never examined.
        List oldVouchers = new ArrayList();
        oldVouchers.add(oldVoucher);
        List newVouchers = new ArrayList();
        newVouchers.add(newVoucher);
        return this.doBdgAction(oldVouchers, newVouchers);
    }

    /**
     * Runs the posting action chosen by each new voucher's account node. Nodes that are neither
     * on-way nor audit either regenerate a returned bill or undo an audit. Other nodes regenerate
     * the voucher when it is modified and queue it when it is an audit node. All queued vouchers
     * are audited in one call at the end.
     */
    public List doBdgAction(List oldvouchers, List newVouchers)
            throws AppException {
        // The list must hold at least one voucher. Unlike saveGLVoucher there is no empty check,
        // and the first voucher alone decides the transaction type.
        VoucherDTO newVoucher = (VoucherDTO) newVouchers.get(0);
        BctypeDTO bcType = this.theBctypeBO.findBcTypeDTO(newVoucher
                .getBctypeid());
        BcServiceBO.rejectIfBctypeIsNotUsed(bcType, newVoucher.getBctypeid());
        // Source records are loaded from the new vouchers only, so the account check applies to
        // the state being posted.
        Map ctrlRecMap = this.getFromCtrlRecord(bcType, newVouchers);
        List auditVouchers = new ArrayList();
        for (int i = 0; i < newVouchers.size(); i++) {
            newVoucher = (VoucherDTO) newVouchers.get(i);
            // Checks run in a fixed order for each voucher: basic fields and whether the node
            // allows a budget action, then the voucher type id. Only then is the node read.
            BcServiceBO.actionIsRequire(newVoucher);
            this.rejectIfVchTypeIdInvalid(newVoucher);
            AccountNode acctNode = newVoucher.getAccountnodeEx();
            boolean isOnWay = acctNode.isOnWay();
            boolean isAudit = acctNode.isAudit();
            newVoucher.getCtrlRules();
            if ((isOnWay == false) && (isAudit == false)) {
                // A returned bill regenerates its GL vouchers and saves them as existing records
                // (newrecord false). It is also queued for audit even though its node is not an
                // audit node.
                if (acctNode.isBackBill()) {
                    List glvList = this.generater.generateBdgGLVoucher(
                            newVoucher, ctrlRecMap);
                    this.saveGLVoucherList(glvList, false);
                    auditVouchers.add(newVoucher);
                } else if (acctNode.isUndo()) {
                    // The audit is always undone first. When the node is a plain undo rather than
                    // an undo-audit, the GL voucher is then deleted; with undo-audit the unaudited
                    // GL voucher stays.
                    this.undoAuditGLVoucher(newVoucher);
                    if (acctNode.isUndoAudit() == false) {// 取消记账，删除凭证
                        this.glService.deleteGLVoucher(newVoucher, true);
                    }
                }
            } else {
                // An on-way or audit node regenerates GL vouchers only when the voucher reports a
                // modification, again saving them as existing records.
                if (newVoucher.isModify()) {
                    List glvList = this.generater.generateBdgGLVoucher(
                            newVoucher, ctrlRecMap);
                    this.saveGLVoucherList(glvList, false);
                }
                if (isAudit) {// 记账
                    auditVouchers.add(newVoucher);
                }
            }
        }
        // Auditing is deferred to a single call after the loop, so a validation failure on a later
        // voucher stops any audit in the batch.
        if (CollectionUtils.isNotEmpty(auditVouchers)) {
            this.glService.auditVoucher(auditVouchers);
        }
        return newVouchers;
    }

    /*
     * 名称 undoAuditGLVoucher 用途 取消记账 参数 voucher 交易凭证 抛出 AppException
     */
    private void undoAuditGLVoucher(VoucherDTO voucher) throws AppException {
        this.glService.undoAuditVoucher(voucher);
    }

    /**
     * 指标交易令占资金。当前未实现，返回null。
     * 
     * @param newVoucher
     * @return
     * @throws AppException
     */
    public List doFundAction(VoucherDTO newVoucher)
            throws AppException {
        List rtList = null;
        return rtList;
    }

    /**
     * 根据交易令模板代码查询记录
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param plusSQL
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @param matchColl
     *            模糊匹配条件
     * @param sqlColl
     *            精确查询条件
     * @return
     * @throws AppException
     */
    public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL,
            PaginationDTO page, Collection matchColl, Collection sqlColl)
            throws AppException {
        // Passes an empty order clause, which the full overload replaces with the transaction
        // type's default ordering.
        return this.findCtrlRecords(bcTypeId, plusSQL, page, matchColl,
                sqlColl, "");
    }

    /**
     * 根据交易令模板查询持久化记录
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param plusSQL
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @param matchColl
     *            模糊匹配条件
     * @param sqlColl
     *            精确查询条件
     * @param String
     *            orderSql，查询SQL的附加排序信息。 格式：order by XXXX =XXXX desc，
     *            不需要带"order by"关键字
     * @return
     * @throws AppException
     */
    public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL,
            PaginationDTO page, Collection matchColl, Collection sqlColl,
            String orderSQL) throws AppException {
        // The type must exist and define a control with a non-zero control type id; the type's
        // generateSQL then folds its own conditions into the caller's filter.
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
        plusSQL = bcTypeDTO.generateSQL(plusSQL);

        int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
        // A null or blank order clause falls back to the type's configured order. A
        // caller-supplied clause fully replaces it.
        if (orderSQL == null || orderSQL.trim().length() == 0) {
            orderSQL = bcTypeDTO.getOrdersql();
        }
        PaginationDTO rpage = this.ctrlService.findCtrlRecords(ctrlTypeId,
                plusSQL, page, matchColl, sqlColl, orderSQL);
        List list = new ArrayList();
        // Each control record is copied into a GLFlexCtrlDTO, which means one flexService lookup
        // per row on the current page.
        for (Iterator it = rpage.getResult().iterator(); it.hasNext();) {
            CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
            GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
            flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
            FlexCtrlDTO flexDTO = this.flexService
                    .findFlexCtrl(flexCtrlDTO.getCtrlid());
            // When a flexible control exists for the record's ctrlid, its group id and current and
            // end balances are attached. Rows without one keep only the copied control-record
            // values.
            if (flexDTO != null) {
                flexCtrlDTO.setGroupid(flexDTO.getGroupid());
                flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
                flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
            }
            list.add(flexCtrlDTO);
        }
        // The page object from ctrlService is reused with its result replaced, so paging totals
        // come from the control-record query.
        rpage.setResult(list);
        return rpage;
    }

    /**
     * 按科目查询控制数据
     * 
     * @param account
     *            科目Id
     * @param plusSQL
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @return
     * @throws AppException
     */
    public List findCtrlRecordsByAccount(int account, String plusSQL,
            PaginationDTO page) throws AppException {
        // Returns null rather than an empty list when the account has no control type.
        CtrlTypeDTO ctrlType = this.ctrlService.getCtrlType(account);
        if (ctrlType == null) {
            return null;
        }
        // The account condition is always appended. For example, plusSQL "agency=5" with account
        // 101 becomes "agency=5 and account=101", and an empty plusSQL becomes " account=101".
        if (StringUtils.isNotEmpty(plusSQL)) {
            plusSQL += " and account=" + account;

        } else {
            plusSQL = " account=" + account;
        }
        return this.ctrlService.getCtrlRecords(ctrlType.getCtrltypeid(),
                plusSQL, page, null).getResult();
    }

    public List findCtrlRecordsByAccountAndBillId(int account, int billid,
            int vchtypid) throws AppException {
        // With billid 12, vchtypid 3 and account 101 the filter reads ( billid = 12 AND vchtypeid
        // = 3 AND account = 101 ). The ints are turned into strings with String.valueOf before
        // substitution.
        final String pattern = " ( billid = {0} AND vchtypeid = {1} AND account = {2} ) ";
        String sql = StringUtils.format(pattern, String.valueOf(billid),
                String.valueOf(vchtypid), String.valueOf(account));
        // The result is null, not empty, when no budget account system exists or no GL rows match,
        // so callers must check for null.
        return this.getBdgAcctTypeRecords(sql);

    }

    public List findCtrlRecordsByAccountAndBillIds(int account, String billids,
            int vchtypid) throws AppException {
        final String pattern = " ( billids = ''{0}'' AND vchtypeid = {1} AND account = {2} ) ";
        // 转义单引号，避免拼入SQL字符串常量时被截断
        String safeBillids = billids == null ? null : billids.replace("'", "''");
        String sql = StringUtils.format(pattern, safeBillids, String
                .valueOf(vchtypid), String.valueOf(account));
        return this.getBdgAcctTypeRecords(sql);

    }

    public List findCtrlRecordsByBillId(int billid, int vchtypid)
            throws AppException {
        final String pattern = " ( billid = {0} AND vchtypeid = {1} ) ";
        String sql = StringUtils.format(pattern, String.valueOf(billid), String
                .valueOf(vchtypid));
        return this.getBdgAcctTypeRecords(sql);
    }

    public List findCtrlRecordsByBillIds(String billids, int vchtypid)
            throws AppException {
        final String pattern = " ( billids = ''{0}'' AND vchtypeid = {1} ) ";
        // 转义单引号，避免拼入SQL字符串常量时被截断
        String sql = StringUtils.format(pattern, String.valueOf(billids)
                .replace("'", "''"), String.valueOf(vchtypid));
        return this.getBdgAcctTypeRecords(sql);
    }

    /**
     * 按控制数据类型查询控制数据
     * 
     * @param ctrlTypeId
     *            控制数据类型Id
     * @param plusSQL
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @return
     * @throws AppException
     */
    public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId,
            String plusSQL, PaginationDTO page) throws AppException {
        // Unlike findCtrlRecords, no transaction-type conditions or default ordering are applied;
        // the filter goes to ctrlService exactly as given.
        return this.ctrlService.getCtrlRecords(ctrlTypeId, plusSQL, page, null);
    }

    /**
     * 按科目Id查询其对应的控制数据类型
     * 
     * @param acctId
     *            科目Id
     * @return
     * @throws AppException
     */
    public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException {
        return this.ctrlService.getCtrlType(acctId);
    }

    /**
     * 按科目代码查询其对应的控制数据类型
     * 
     * @param acctCodeAlias
     *            科目代码
     * @return
     * @throws AppException
     */
    public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias)
            throws AppException {
        // Resolves the account code alias through the dictionary. An id of 0 is treated as not
        // found, and the method returns null without asking ctrlService.
        int acctId = this.dicService.getIDByAlias("account", acctCodeAlias);
        if (acctId == 0) {
            return null;
        }
        return this.ctrlService.getCtrlType(acctId);
    }

    /**
     * 查询动态控制余额
     * 
     * @param bctypeId
     *            交易令模板Id
     * @param plusSQL
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @param sqlColl
     *            精确查询条件
     * @return
     * @throws AppException
     */
    public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL,
            PaginationDTO page, Collection sqlColl) throws AppException {
        // Delegates with an empty order clause so that the transaction type's default order is
        // used.
        return this.findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl, "");
    }

    /**
     * 查询动态控制余额
     * 
     * @param bctypeId
     *            交易令模板Id
     * @param plusSQL
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @param sqlColl
     *            精确查询条件
     * @param orderSQL
     *            查询语句附加排序信息。不需要带"order by"关键字
     * @return
     * @throws AppException
     */
    public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL,
            PaginationDTO page, Collection sqlColl, String orderSQL)
            throws AppException {

        // Uses getCtrlRecords, which also requires a data-source list and adds the data-source
        // account conditions. findCtrlRecords does neither.
        PaginationDTO rpage = this.getCtrlRecords(bctypeId, plusSQL, page,
                sqlColl, orderSQL);
        List list = new ArrayList();
        for (Iterator it = rpage.getResult().iterator(); it.hasNext();) {
            CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
            GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
            flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
            FlexCtrlDTO flexDTO = this.flexService
                    .findFlexCtrl(flexCtrlDTO.getCtrlid());
            // Only the flexible current and end balances are attached here; the group id is not
            // copied, unlike findCtrlRecords.
            if (flexDTO != null) {
                flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
                flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
            }
            list.add(flexCtrlDTO);
        }
        rpage.setResult(list);
        return rpage;
    }

    /**
     * Fills the caller's page in place. The page must be non-null, because its result is read to
     * decide whether to log an empty result together with the filter used.
     */
    public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL) {
        this.flexService.findFlexCtrl(sFilter, page, orderSQL);
        if (CollectionUtils.isEmpty(page.getResult())) {
            DTOLogger.log("BC", "BcServiceBO.findFlexCtrl()查询结果为空。[sql="
                    + sFilter + "]", this);
        }
    }

    /**
     * 查询动态控制余额
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param sFilter
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @return
     * @throws AppException
     */
    public PaginationDTO findFlexCtrlByBcType(int bcTypeId, String sFilter,
            PaginationDTO page) throws AppException {
        // Delegates with an empty order clause so the full overload applies the type's default
        // ordering.
        return this.findFlexCtrlByBcType(bcTypeId, sFilter, page, "");
    }

    /**
     * 查询动态控制余额
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param sFilter
     *            附加查询条件(用户角色条件，视单位条件，指标类型条件等)
     * @param page
     *            分页对象
     * @param orderSQL
     *            查询语句附加的排序内容。不带"order by"关键字
     * @return
     * @throws AppException
     */
    public PaginationDTO findFlexCtrlByBcType(int bcTypeId, String sFilter,
            PaginationDTO page, String orderSQL) throws AppException {
        // Ids of 0 or below are rejected with code 30014 before any lookup.
        this.rejectIfBcTypeIdIsNull(bcTypeId);
        // 获得交易令模版
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);

        // 控制类型
        int ctrlTypeId = bcTypeDTO.getCtrlTypeId();

        if (orderSQL == null || orderSQL.trim().length() == 0) {
            orderSQL = bcTypeDTO.getOrdersql();
        }

        // 封装一些公共SQL
        String plusSql = bcTypeDTO.generateSQL(sFilter);

        // Results land in the caller's page as plain flexible-control rows without detail records;
        // the same page object is returned.
        this.findFlexCtrl(plusSql, page, orderSQL);
        return page;
    }

    /**
     * 根据GroupId查询动态控制明细信息
     * 
     * @param groupid
     *            动态控制组id
     * @return
     * @throws AppException
     */
    public List findCtrlRecordByGroupId(int groupid) throws AppException {
        // A null detail list gives a new empty list. Otherwise each detail's control record is
        // fetched one at a time, keeping the detail order.
        List flexCtrldetails = this.flexService
                .findFlexCtrlDetailByGroupId(groupid);
        if (flexCtrldetails == null) {
            return new ArrayList();
        }
        List ctrlRecords = new ArrayList();
        for (Iterator it = flexCtrldetails.iterator(); it.hasNext();) {
            FlexCtrlDetailDTO detail = (FlexCtrlDetailDTO) it.next();
            ctrlRecords.add(this.ctrlService.getCtrlRecord(detail.getCtrlid(),
                    detail.getCtrltypeid(), false));
        }
        return ctrlRecords;
    }

    /**
     * 模版条件查询动态控制余额并构造动态控制明细
     * 
     * @param filter
     *            交易令模版,动态控制余额查询SQL
     * @param page
     *            模版查询分页信息
     * @throws AppException
     */
    public void findFlexCtrlForDetail(String filter, PaginationDTO page)
            throws AppException {
        // Queries with the two-argument findFlexCtrl, so no ordering is passed. The filter is used
        // as given, with no transaction-type conditions added.
        this.flexService.findFlexCtrl(filter, page);
        if (page != null && CollectionUtils.isNotEmpty(page.getResult())) {
            // 为每条动态控制余额附加明细控制记录
            for (Iterator it = page.getResult().iterator(); it.hasNext();) {
                FlexCtrlDTO flexctrl = (FlexCtrlDTO) it.next();
                // Each flexible control in the result is given the control records of its group,
                // found through findCtrlRecordByGroupId.
                flexctrl
                        .setDetails(this.findCtrlRecordByGroupId(flexctrl
                                .getGroupid()));
            }
        } else {
            // Reached when the page is null or its result is empty. The result is read again here
            // only to decide whether to log.
            if (CollectionUtils.isEmpty(page.getResult())) {
                DTOLogger.log("BC",
                        "BcServiceBO.findFlexCtrl()查询结果为空。[sql=" + filter
                                + "]", this);
            }
        }
    }

    public void findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL,
            PaginationDTO page) throws AppException {
        // Delegates with an empty order clause so that the type's default ordering applies.
        this.findFlexCtrlForDetailByBctype(bctypeid, plusSQL, page, "");
    }

    public void findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL,
            PaginationDTO page, String orderSQL) throws AppException {
        // Besides a defined control, this path also requires the type to have a data-source list,
        // or it throws code 30023.
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bctypeid);
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bctypeid);
        BcServiceBO.rejectIfDataSrcIsEmpty(bcTypeDTO);

        plusSQL = bcTypeDTO.generateSQL(plusSQL);

        if (orderSQL == null || orderSQL.trim().length() == 0) {
            orderSQL = bcTypeDTO.getOrdersql();
        }

        // Goes through findFlexCtrl so that an empty result is logged. Any rows found then get
        // their group's control records attached, as in findFlexCtrlForDetail.
        this.findFlexCtrl(plusSQL, page, orderSQL);
        if (page != null && CollectionUtils.isNotEmpty(page.getResult())) {
            // 为每条动态控制余额附加明细控制记录
            for (Iterator it = page.getResult().iterator(); it.hasNext();) {
                FlexCtrlDTO flexctrl = (FlexCtrlDTO) it.next();
                flexctrl
                        .setDetails(this.findCtrlRecordByGroupId(flexctrl
                                .getGroupid()));
            }
        }
    }

    /**
     * 根据单据Id，查询相应的总账凭证
     * 
     * @param vchTypeId
     *            凭证类型Id
     * @param billId
     *            单据Id
     * @return
     * @throws AppException
     */
    public List findGlRecordByBillId(int vchTypeId, int billId)
            throws AppException {
        return this.glService.findGlRecordByBillId(vchTypeId, billId);
    }

    /**
     * 根据单据Id，查询相应的总账凭证
     * 
     * @param vchTypeId
     *            凭证类型Id
     * @param billIds
     *            单据Id
     * @return
     * @throws AppException
     */
    public List findGlRecordByBillIds(int vchTypeId, String billIds)
            throws AppException {
        return this.glService.findGlRecordByBillIds(vchTypeId, billIds);
    }

    /**
     * 根据控制Id，找到关联的来源或目标控制数据
     * 
     * @param ctrlId
     *            控制数据Id
     * @return
     * @throws AppException
     */
    public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {
        return this.ctrlService.findSourceAndTargetCtrlRecord(ctrlId);
    }

    /**
     * 根据控制Id，查询关联的来源或目标控制数据
     * 
     * @param ctrlId
     *            控制数据Id
     * @param ctrlTypeId
     *            控制数据类型Id
     * @return
     * @throws AppException
     */
    public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId)
            throws AppException {
        // Same lookup as the single-argument form, but the control type id is passed as well and
        // the result comes back as a Map.
        return this.ctrlService.findSourceAndTargetCtrlRecord(ctrlId,
                ctrlTypeId);
    }

    /**
     * 根据控制Id，关联的来源控制数据中，查找指定科目的信息
     * 
     * @param ctrlId
     *            控制数据Id
     * @param account
     *            科目Id
     * @param plusSQL
     *            附加查询条件
     * @return
     * @throws AppException
     */
    public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
            String plusSQL) throws AppException {
        return this.ctrlService.findSourceCtrlRecordsByAccount(ctrlId, account,
                plusSQL);
    }

    /**
     * 根据控制Id，查找关联的来源控制数据
     * 
     * @param ctrlId
     *            控制数据Id
     * @param plusSQL
     *            附加查询条件
     * @return
     * @throws AppException
     */
    public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL)
            throws AppException {
        return this.ctrlService
                .findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
    }

    /**
     * 根据控制Id，关联的来源总账凭证中，查找指定凭证类型的信息
     * 
     * @param ctrlId
     *            控制数据Id
     * @param vchtypeid
     *            凭证类型Id
     * @param plusSQL
     *            附加查询条件
     * @return
     * @throws AppException
     */
    public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
            String plusSQL) throws AppException {
        return this.ctrlService.findSourceGlRecordsByVchType(ctrlId, vchtypeid,
                plusSQL);
    }

    /**
     * 根据交易令模板Id，查询指标控制当中的统计数值，包括当月发生、当年累计和各月发生等等
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param currentMonth
     *            当前月
     * @param toMonth
     *            查询至哪个月
     * @param plusSQL
     *            附加查询条件
     * @param page
     *            分页对象
     * @return
     * @throws AppException
     */
    public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth,
            int toMonth, String plusSQL, PaginationDTO page)
            throws AppException {
        // Reads the control table of the type's control type and the history voucher and record
        // tables of the budget account system. Both are passed to ctrlService, which fills the
        // caller's page with figures from currentMonth to toMonth.
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
        plusSQL = bcTypeDTO.generateSQL(plusSQL);
        CtrlTypeDTO ctrlType = this.ctrlTypeBO
                .findCtrlTypeByCtrlTypeID(bcTypeDTO.getCtrlTypeId());
        // 控制记录表名
        String tableName = ctrlType.getCtrltable();

        // 取得指标账套的历史凭证表名
        FmAccountSystemTypeDTO acctSysType = this.fmService
                .findBudgetAcctSystemType();
        String hisVchTable = acctSysType.getHistoryvchtable();
        String hisRecTable = acctSysType.getHistoryrectable();

        // An empty filter becomes " 1=1 " so that the statistics query always receives a
        // condition.
        if (plusSQL == null || "".equals(plusSQL)) {
            plusSQL = " 1=1 ";
        }

        // 统计currentMonth至toMonth月的数据
        this.ctrlService.findStatDataOfCurMonth(tableName, hisVchTable,
                hisRecTable, currentMonth, toMonth, plusSQL, page);
        return page;
    }

    /**
     * 根据交易令模板Id，查询指标控制当中的统计数值，包括当月发生、当年累计和各月发生等等
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param plusSQL
     *            附加查询条件
     * @param page
     *            分页对象
     * @return
     * @throws AppException
     */
    public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,
            PaginationDTO page) throws AppException {
        // Delegates with an empty order clause so the type's default order applies.
        return this.findStatDataByBctype(bcTypeId, plusSQL, page, "");
    }

    public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,
            PaginationDTO page, String orderSQL) throws AppException {
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);

        // The type's conditions are merged into the caller's filter before the statistics query on
        // the control table.
        plusSQL = bcTypeDTO.generateSQL(plusSQL);

        // 如果外部没有定义排序字符串，给它一缺省值
        if (orderSQL == null || orderSQL.trim().length() == 0) {
            orderSQL = bcTypeDTO.getOrdersql();
        }

        int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
        CtrlTypeDTO ctrlType = this.ctrlTypeBO
                .findCtrlTypeByCtrlTypeID(ctrlTypeId);
        // Year flag 0 is passed here, the same value the other non-year statistic lookups use.
        return this.statBPO.findStatDataByCtrlTable(
                ctrlType.getCtrltable(), plusSQL, page, 0, orderSQL);
    }

    /**
     * 根据控制数据Id和控制类型ID，查询指标控制当中的统计数值，包括当月发生、当年累计和各月发生等等
     * 
     * @param ctrlId
     *            控制数据Id
     * @param ctrlTypeId
     *            控制类型Id
     * @param currentMonth
     *            当前月
     * @param toMonth
     *            查询至哪个月
     * @return
     * @throws AppException
     */
    public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId,
            int currentMonth, int toMonth) throws AppException {
        // Looks up the control table from the given control type id directly; no transaction type
        // is involved or checked.
        CtrlTypeDTO ctrlType = this.ctrlTypeBO
                .findCtrlTypeByCtrlTypeID(ctrlTypeId);
        // 控制记录表名
        String tableName = ctrlType.getCtrltable();

        // 取得指标账套的历史凭证表名
        FmAccountSystemTypeDTO acctSysType = this.fmService
                .findBudgetAcctSystemType();
        String hisVchTable = acctSysType.getHistoryvchtable();
        String hisRecTable = acctSysType.getHistoryrectable();

        // 统计currentMonth至toMonth月的数据
        return this.ctrlService.findStatDataOfCurMonth(ctrlId, tableName,
                hisVchTable, hisRecTable, currentMonth, toMonth);
    }

    /**
     * 根据控制数据Id和控制类型ID，查询指标控制当中的各类统计数
     * 
     * @param ctrlId
     *            控制数据Id
     * @param ctrlTypeId
     *            控制类型Id
     * @return
     * @throws AppException
     */
    public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId)
            throws AppException {

        // Passes year flag 0, as the other statistic lookups do when no year is requested.
        return this.statBPO.findStatDataByIdAndType(ctrlId, ctrlTypeId, 0);
    }

    /**
     * 根据控制Id，关联的目标控制数据中，查找指定科目的信息
     * 
     * @param ctrlId
     *            控制数据Id
     * @param account
     *            科目Id
     * @param plusSQL
     *            附加查询条件
     * @return
     * @throws AppException
     */
    public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
            String plusSQL) throws AppException {
        return this.ctrlService.findTargetCtrlRecordsByAccount(ctrlId, account,
                plusSQL);
    }

    /**
     * 根据控制Id，关联的目标总账凭证中，查找指定凭证类型的信息
     * 
     * @param ctrlId
     *            控制数据Id
     * @param vchtypeid
     *            凭证类型Id
     * @param plusSQL
     *            附加查询条件
     * @return
     * @throws AppException
     */
    public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
            String plusSQL) throws AppException {
        return this.ctrlService.findTargetGlRecordsByVchType(ctrlId, vchtypeid,
                plusSQL);
    }

    /**
     * Looks up GL rows in the budget account system using the given filter, then loads the control
     * record behind each row. A missing account system or no matching rows returns null after a
     * warning is logged.
     */
    private List getBdgAcctTypeRecords(String sql) throws AppException {
        FmAccountSystemTypeDTO acctSysType = this.fmService
                .findBudgetAcctSystemType();
        if (acctSysType == null) {
            DTOLogger.log("BC", "Warning:目前系统内找不到指标账套。", this);
            return null;
        }
        List records = this.glService.findGlRecordsByQuery(sql, acctSysType,
                QueryType.ALL);
        if (CollectionUtils.isEmpty(records)) {
            DTOLogger.log("BC",
                    "Warning:BcServiceBO.getBdgAcctTypeRecords()找不到总账记录。[sql="
                            + sql + "]", this);
            return null;
        }

        GLRecordDTO record = null;
        List ctrlRecords = new ArrayList();
        for (Iterator it = records.iterator(); it.hasNext();) {
            record = (GLRecordDTO) it.next();
            // GL rows whose ctrlid or ctrltypeid is 0 are skipped, so the result can be shorter
            // than the GL row list or even empty.
            if (record.getCtrlid() != 0 && record.getCtrltypeid() != 0) {
                ctrlRecords.add(this.ctrlService.getCtrlRecord(record
                        .getCtrlid(), record.getCtrltypeid(), true));
            }
        }
        return ctrlRecords;
    }

    private CtrlRecordDTO getCtrlRecordByCache(Map ctrlRecCache,
            int bctypeCtrlTypeId, int subFromCtrlid) throws AppException {
        CtrlRecordDTO ctrlRecord = null;
        if (ctrlRecCache != null) {
            ctrlRecord = (CtrlRecordDTO) ctrlRecCache
                    .get(String.valueOf(subFromCtrlid));
        }
        if (ctrlRecord == null) {
            ctrlRecord = this.ctrlService.getCtrlRecord(subFromCtrlid,
                    bctypeCtrlTypeId, true);
        }
        if (ctrlRecord == null) {
            DTOLogger.log("gl",
                    "(30003)找不到要求的来源控制表记录。[ctrlid=" + subFromCtrlid
                            + ",ctrltypeid=" + bctypeCtrlTypeId + "]",
                    BcServiceBO.class);
            throw new AppException("30003");
        }
        return ctrlRecord;
    }

    /**
     * only for query
     * 
     * @param bcTypeId
     * @param plusSQL
     * @param page
     * @param sqlColl
     * @return
     * @throws AppException
     */
    public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL,
            PaginationDTO page, Collection sqlColl) throws AppException {
        // Delegates with an empty order clause so the type's default order applies.
        return this.getCtrlRecords(bcTypeId, plusSQL, page, sqlColl, "");
    }

    /**
     * only for query
     * 
     * @param bcTypeId
     * @param plusSQL
     * @param page
     * @param sqlColl
     * @param orderSQL
     * @return
     * @throws AppException
     */
    public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL,
            PaginationDTO page, Collection sqlColl, String orderSQL)
            throws AppException {
        // Requires an existing type with a defined control and a non-empty data-source list; each
        // missing part throws its own code.
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
        BcServiceBO.rejectIfDataSrcIsEmpty(bcTypeDTO);

        String dsSql = bcTypeDTO.generateSQLByDataSrcList(); // 数据源定义的科目条件
        String bcSql = bcTypeDTO.getSql();
        ArrayList arrSql = new ArrayList();
        // The filter is built only from non-blank parts, so no dangling "and" appears. Data-source
        // conditions go first and unchanged; type SQL and caller SQL are each wrapped in
        // parentheses.
        if (StringUtils.isNotEmptyTrim(dsSql)) {
            arrSql.add(dsSql);
        }
        if (StringUtils.isNotEmptyTrim(bcSql)) {
            arrSql.add(" ( " + bcSql + " ) ");
        }
        if (StringUtils.isNotEmptyTrim(plusSQL)) {
            arrSql.add(" ( " + plusSQL + " ) ");
        }
        // For example, data-source text "account in (101)", type SQL "agency=1" and a blank
        // plusSQL join into "account in (101) and  ( agency=1 ) ".
        String sFilter = StringUtils.linkString(arrSql, " and ");

        int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
        if (orderSQL == null || orderSQL.trim().length() == 0) {
            orderSQL = bcTypeDTO.getOrdersql();
        }
        return this.ctrlService.getCtrlRecords(ctrlTypeId, sFilter, page,
                sqlColl, orderSQL);
    }

    public ICtrlService getCtrlService() {
        return this.ctrlService;
    }

    /**
     * Gathers the element sets of every account named in every detail of the given sequence
     * templates into one HashSet. Templates with a null detail set are skipped.
     */
    private Set getElementSet(List acctSeqTPLs) {
        Set setAcctElement = new HashSet();
        Iterator it = acctSeqTPLs.iterator();
        while (it.hasNext()) {
            AcctSeqTPLDTO acctSeqTPLDTO = (AcctSeqTPLDTO) it.next();
            Set detailcoll = acctSeqTPLDTO.getDetailcoll();
            if (detailcoll == null) {
                continue;
            }
            Iterator detailIt = detailcoll.iterator();
            while (detailIt.hasNext()) {
                AcctSeqTPLDetailDTO acctSeqTPLDtlDTO = (AcctSeqTPLDetailDTO) detailIt
                        .next();
                FmAccountDTO fmAcctDTO = acctSeqTPLDtlDTO.getAccount();
                Set fmAcctElements = fmAcctDTO.getElementset();
                setAcctElement.addAll(fmAcctElements);
            }
        }
        return setAcctElement;
    }

    /*
     * 名称 getFromCtrlRecord 用途 获取来源控制记录缓存，并验证来源控制记录的科目是否属于交易令的来源科目
     * 结果 key：来源控制Id，value：来源控制记录CtrlRecordDTO
     */
    private Map getFromCtrlRecord(BctypeDTO bcType, List vouchers)
            throws AppException {
        // Works in two passes over the vouchers and their detail sub-vouchers. The first collects
        // from-control ids and loads them in one call. The second checks that each loaded record's
        // account is a source account of the type. All offending ids are gathered before a single
        // rejection is thrown, and the loaded records are returned as the cache.
        StringBuffer errMsg = new StringBuffer();
        Map ctrlRecCache = new HashMap();
        List accts = bcType.getSrcAccountIDList(); // 获取交易令设置的来源科目。
        int size = vouchers.size();
        Set fromCtrlIds = new HashSet();
        // An id is collected only when the type has a control, the id is above 0 and the voucher
        // is marked as a source. Using a set means repeated ids are loaded once.
        for (int i = 0; i < size; i++) {
            VoucherDTO voucherDTO = (VoucherDTO) vouchers.get(i);
            if (bcType.getCtrl() != null && voucherDTO.getFromctrlid() > 0
                    && voucherDTO.isFrom()) {
                fromCtrlIds.add(new Integer(voucherDTO.getFromctrlid()));
            }
            List details = voucherDTO.getDetails();
            if (CollectionUtils.isNotEmpty(details)) {
                int detailSize = details.size();
                for (int j = 0; j < detailSize; j++) {
                    VoucherDTO subVoucher = (VoucherDTO) details.get(j);
                    if (bcType.getCtrl() != null
                            && subVoucher.getFromctrlid() > 0
                            && subVoucher.isFrom()) {
                        fromCtrlIds.add(new Integer(subVoucher.getFromctrlid()));
                    }
                }
            }
        }
        // 获取来源控制记录
        ctrlRecCache = this.ctrlService.findCtrlRecordMap(fromCtrlIds, bcType
                .getCtrlTypeId());
        // 验证来源控制数据合法性
        for (int i = 0; i < size; i++) {
            VoucherDTO voucherDTO = (VoucherDTO) vouchers.get(i);
            if (bcType.getCtrl() != null && voucherDTO.getFromctrlid() > 0
                    && voucherDTO.isFrom()) {
                CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) ctrlRecCache
                        .get(new Integer(voucherDTO.getFromctrlid()));
                // The check compares the record's account with the type's source account id list.
                // For example, with source accounts [101, 102], a record on account 205 counts as
                // an error.
                boolean fromCtrlidIsError = !accts.contains(new Integer(
                        ctrlRecord.getAccount()));
                if (fromCtrlidIsError) {
                    errMsg.append(String.valueOf(voucherDTO.getFromctrlid()))
                            .append(",");
                }
            }
            List details = voucherDTO.getDetails();
            if (CollectionUtils.isNotEmpty(details)) {
                int detailSize = details.size();
                for (int j = 0; j < detailSize; j++) {
                    VoucherDTO subVoucher = (VoucherDTO) details.get(j);
                    if (bcType.getCtrl() != null
                            && subVoucher.getFromctrlid() > 0
                            && subVoucher.isFrom()) {
                        CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) ctrlRecCache
                                .get(new Integer(subVoucher.getFromctrlid()));
                        boolean fromCtrlidIsError = !accts.contains(new Integer(
                                ctrlRecord.getAccount()));
                        if (fromCtrlidIsError) {
                            errMsg.append(
                                    String.valueOf(subVoucher.getFromctrlid()))
                                    .append(",");
                        }
                    }
                }
            }
        }
        // Ids are appended as "7,9,". The helper drops the final comma and throws code 30028
        // naming the type and "7,9".
        BcServiceBO.rejectIfAccountNotMacth(bcType, errMsg);
        return ctrlRecCache;
    }

    public GlVoucherFactory getGenerater() {
        return this.generater;
    }

    public IGLService getGlService() {
        return this.glService;
    }

    public IDictionaryService getDicService() {
        return this.dicService;
    }

    public IPaService getPaService() {
        return this.paService;
    }

    public BctypeBO getTheBctypeBO() {
        return this.theBctypeBO;
    }

    public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
        this.acctSeqTPLBO = acctSeqTPLBO;
    }

    /**
     * 校验交易凭证各分录的账套一致且该账套已启用。
     * 
     */
    private VoucherDTO setAcctSysType(VoucherDTO newVoucher, EnumItemDTO acctNode)
            throws AppException {
        int bctypeid = newVoucher.getBctypeid();
        List tpls = this.acctSeqTPLBO.findFundAcctSeqTPLByBcTypeID(bctypeid,
                acctNode);
        if (CollectionUtils.isEmpty(tpls)) {
            DTOLogger.log("BC", "Warning:该交易令没有定义资金账会计分录模板。", this);
            return null;
        }
        // 锁定账套。根据凭证分录来源
        List toList = newVoucher.findObjectsEx(false);
        VoucherTypeDTO vchType = this.paService.findVchTypeByID(String
                .valueOf(newVoucher.getVchtypeid()));
        if (vchType == null) {
            LogHelper.log("BC", "\n[BC]交易凭证类型为空或无效。[vchtypeid="
                    + newVoucher.getVchtypeid() + ",bctypeid="
                    + newVoucher.getBctypeid() + "]");
            LogHelper.log("BC",
                    "\n[BC]注：如果您使用的是开发期的接口测试程序，交易凭证类型号很可能被交易令编号重置为无效。");
            throw new AppException("30009");
        }
        int incomeAndExpense = vchType.getInandexp();
        this.generater.getAcctsystype(toList, incomeAndExpense);
        // 以第一条分录的账套为准
        int acctSysTypeId = ((VoucherDTO) toList.get(0)).getAcctsystype();
        for (Iterator it = toList.iterator(); it.hasNext();) {
            VoucherDTO voucher = (VoucherDTO) it.next();
            if (voucher.getAcctsystype() != 0
                    && voucher.getAcctsystype() == acctSysTypeId) {
                continue;
            }
            throw new AppException("30043");
        }
        FmAccountSystemTypeDTO bdgAcctSys = this.fmService
                .findFmAccountSystemTypeByID(acctSysTypeId);
        if (bdgAcctSys.getStartflag() == 0) {
            throw new AppException("30044");
        }
        return newVoucher;
    }

    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
        this.ctrlTypeBO = ctrlTypeBO;
    }

    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    public void setFlexService(IFlexService flexService) {
        this.flexService = flexService;
    }

    public void setFmService(IFinanceManagerService fmService) {
        this.fmService = fmService;
    }

    public void setGenerater(GlVoucherFactory generater) {
        this.generater = generater;
    }

    public void setGlService(IGLService glService) {
        this.glService = glService;
    }

    public void setPaService(IPaService paService) {
        this.paService = paService;
    }

    public void setStatBPO(IStatBPO statBPO) {
        this.statBPO = statBPO;
    }

    public void setTheBctypeBO(BctypeBO theBctypeBO) {
        this.theBctypeBO = theBctypeBO;
    }

    /**
     * 检查总账信息项
     * 
     * @param bcTypeId
     * @throws AppException
     */
    public String checkGLElements(int bcTypeId) throws AppException {
        // Indexes the GL columns by column code, then checks each standard info item of the type.
        // An item conflicts when its column is missing or when the column's source element differs
        // from the item's element code, ignoring case. An empty string means no conflict.
        List glColumns = this.ctrlService.getGLColumns();
        HashMap codeSet = new HashMap();
        for (int i = 0; i < glColumns.size(); i++) {
            GLColumnDTO column = (GLColumnDTO) glColumns.get(i);
            codeSet.put(column.getColumncode(), column);
        }
        StringBuffer buffer = new StringBuffer();
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        int size = 0;
        for (Iterator it = bcTypeDTO.getStandardlist().iterator(); it.hasNext();) {
            BcStandardInfoItemDTO item = (BcStandardInfoItemDTO) it.next();
            GLColumnDTO column = (GLColumnDTO) codeSet.get(item.getColumncode());
            if (column == null
                    || !column.getSourceelement().equalsIgnoreCase(
                            item.getElementcode())) {
                // The heading is added only before the first conflict, so it appears once. Each
                // later conflict is appended directly after the previous one.
                if (size == 0) {
                    buffer.append("总账信息项冲突：");
                }
                buffer.append("字段");
                buffer.append(item.getColumncode());
                buffer.append("需要定义为");
                buffer.append(item.getElementcode() + item.getElementname());
                size++;
            }
        }
        return buffer.toString();
    }

    /**
     * 检查标准信息项[轻检查]
     * 
     * @param bcTypeId
     * @throws AppException
     */
    public String checkStdInfoCOA(int bcTypeId) throws AppException {
        // A light check: with no templates, or no elements on the template accounts, it passes at
        // once. Otherwise it lists the account elements that have no matching standard info
        // column.
        List acctSeqTPLs = this.acctSeqTPLBO.findAcctSeqTPLs(bcTypeId);

        if (CollectionUtils.isEmpty(acctSeqTPLs)) {
            return "检测通过！";
        }

        // 得到选择的科目集合中相关的信息项
        Set setAcctElement = this.getElementSet(acctSeqTPLs);

        if (setAcctElement.isEmpty()) {
            return "检测通过！";
        }

        // 得到科目信息项集合相对于标准信息项集合的差值

        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        Collection standInfos = bcTypeDTO.getStandardlist();
        Set standInfo4Compare = new HashSet();
        for (Iterator it = standInfos.iterator(); it.hasNext();) {
            BcStandardInfoItemDTO standInfDTO = (BcStandardInfoItemDTO) it
                    .next();
            // Both sides are upper-cased so that the set difference ignores case. Note that the
            // standard side uses column codes while the account side uses element codes.
            standInfo4Compare.add(standInfDTO.getColumncode().toUpperCase());
        }

        Set fmelement4Compare = new HashSet();
        for (Iterator it = setAcctElement.iterator(); it.hasNext();) {
            FmAcctElementDTO fmelementDTO = (FmAcctElementDTO) it.next();
            fmelement4Compare.add(fmelementDTO.getElementcode().toUpperCase());
        }
        // For example, account elements {AGENCY, FUNDTYPE} minus standard columns {AGENCY} leaves
        // {FUNDTYPE}, which is then reported by its GL column's element name.
        fmelement4Compare.removeAll(standInfo4Compare);

        // 组织交易令中科目对应的信息项差值
        StringBuffer sb = new StringBuffer();
        List glColumns = this.ctrlService.getGLColumns();
        if (fmelement4Compare.size() > 0) {
            sb.append("标准信息项需要增加定义：");
            for (Iterator it = fmelement4Compare.iterator(); it.hasNext();) {
                sb.append(this.converseElement(glColumns, String.valueOf(it
                        .next())));
                sb.append("、");
            }
            // Every entry is followed by the separator, so the last one is removed to avoid a
            // trailing separator.
            sb.deleteCharAt(sb.lastIndexOf("、"));
        } else {
            sb.append("检测通过！");
        }
        return sb.toString();
    }

    /**
     * Searches the GL columns linearly for a column code equal to the given code, ignoring case,
     * and returns its element name. When none matches, the code itself is returned.
     */
    private String converseElement(List glColumns, String elementName)
            throws AppException {
        GLColumnDTO glColumn = null;
        for (Iterator it = glColumns.iterator(); it.hasNext();) {
            glColumn = (GLColumnDTO) it.next();
            if (elementName.equalsIgnoreCase(glColumn.getColumncode())) {
                return glColumn.getElementname();
            }
        }
        return elementName;

    }

    /*
     * 名称 rejectIfAmtIsEmpty 用途 如果金额为空，抛出异常 参数 voucher 抛出 AppException
     */
    private static void rejectIfAmtIsEmpty(VoucherDTO voucherDTO)
            throws AppException {
        // Only vouchers marked as source or target must carry an amount. Others may leave it null.
        // A missing amount throws code 30006 with the "m" parameter set.
        if ((voucherDTO.isFrom() || voucherDTO.isTo())) {
            BigDecimal amt = voucherDTO.getAmt();
            if (amt == null) {
                HashMap eh = new HashMap();
                eh.put("m", "金额");
                throw new AppException("30006", eh, "");
            }
        }
    }

    private static void rejectIfAccountNotMacth(BctypeDTO bcType,
            StringBuffer errMsg) throws AppException {
        // An empty buffer means every source account matched, and nothing is thrown.
        if (errMsg.length() > 0) {
            HashMap map = new HashMap();
            map.put("m", bcType.getName());
            map.put("n", errMsg.deleteCharAt(errMsg.length() - 1).toString());
            throw new AppException("30028", map, "");
        }
    }

    private static void rejectIfBctypeIsNotUsed(BctypeDTO bctype, int bctypeid)
            throws AppException {
        // Checks run in order: a missing type throws 30004 after logging, and a type whose isused
        // flag is 0 throws 30026. Only a usable type reaches the debug log.
        if (bctype == null) {
            DTOLogger.log("gl", "(30004)找不到对应的交易令。[bctypeid="
                    + bctypeid + "]", BcServiceBO.class);
            throw new AppException("30004");
        } else if (bctype.getIsused() == 0) {
            throw new AppException("30026");
        } else if (Globals.DEBUG) {
            DTOLogger.log("BC", "交易令调用BcServiceBO.saveGLVoucher/doAction() [bctypeid="
                    + bctypeid
                    + ",bctype.name=("
                    + bctype.getCode()
                    + ")" + bctype.getName() + "])", BcServiceBO.class);
        }
    }

    /*
     * 名称 rejectIfBctypeCtrlIsEmpty 用途 交易令不存在或未定义控制类型时抛出异常 参数 bcTypeDTO, bctypeid
     * 抛出 AppException
     */
    private static void rejectIfBctypeCtrlIsEmpty(BctypeDTO bcTypeDTO,
            int bctypeid) throws AppException {
        // The three checks run in order: a missing type (30004), no control defined (30024), then
        // a control type id of 0 (30022).
        if (bcTypeDTO == null) {
            DTOLogger.log("gl", "(30004)找不到对应的交易令。[bctypeid="
                    + bctypeid + "]", BcServiceBO.class);
            throw new AppException("30004");
        }
        if (bcTypeDTO.getCtrl() == null) {
            throw new AppException("30024");
        }
        if (bcTypeDTO.getCtrlTypeId() == 0) {
            throw new AppException("30022");
        }
    }

    /*
     * 名称 saveIsRequire 用途 验证保存数据项要求 参数 voucher 抛出 AppException
     */
    private static void saveIsRequire(VoucherDTO voucher) throws AppException {
        // Saving checks the basic voucher fields and that every from or to control id carries its
        // control type.
        BcServiceBO.rejectIfVoucherInvalid(voucher);
        BcServiceBO.rejectIfFromToCtrlInvalid(voucher);
    }

    /**
     * Actions check the basic voucher fields and that the account node allows a budget action, but
     * not the from and to control types.
     */
    private static void actionIsRequire(VoucherDTO voucher) throws AppException {
        BcServiceBO.rejectIfVoucherInvalid(voucher);
        BcServiceBO.rejectIfAcctNodeIsNotAction(voucher);
    }

    private static void rejectIfFromToCtrlInvalid(VoucherDTO voucher)
            throws AppException {
        // An id above 0 with a type of 0 is rejected. For example, fromctrlid 5 with fromctrltype
        // 0 throws 30036, and the same on the target side throws 30037.
        boolean hasFromCtrlid = voucher.getFromctrlid() > 0;
        boolean fromCtrltypeIsEmpty = voucher.getFromctrltype() == 0;
        if (hasFromCtrlid && fromCtrltypeIsEmpty) {
            throw new AppException("30036");
        }
        boolean hasToCtrlid = voucher.getToctrlid() > 0;
        boolean toCtrltypeIsEmpty = voucher.getToctrltype() == 0;
        if (hasToCtrlid && toCtrltypeIsEmpty) {
            throw new AppException("30037");
        }
    }

    private static void rejectIfVoucherInvalid(VoucherDTO voucher)
            throws AppException {
        // Checks run in order: null voucher (30013), neither billid nor billids set (30035),
        // bctypeid 0 (30014). Then come amounts on the voucher and its details, and finally a
        // blank bill code (30010).
        if (voucher == null) {
            throw new AppException("30013");
        }

        boolean billidIsEmpty = voucher.getBillid() == 0;
        boolean billidsIsEmpty = StringUtils.isEmpty(voucher.getBillids());
        if (billidsIsEmpty && billidIsEmpty) {
            if (billidIsEmpty) {
                throw new AppException("30035");
            }
            if (billidsIsEmpty) {
                throw new AppException("30047");
            }
        }
        if (voucher.getBctypeid() == 0) {
            throw new AppException("30014");
        }
        AccountNode acctNode = voucher.getAccountnodeEx();
        // Undo nodes return here, so undo actions need no amounts and no bill code.
        if (acctNode.isUndo()) {
            return;
        }
        BcServiceBO.rejectIfAmtIsEmpty(voucher);
        // The details are copied to an array and each detail's amount is checked with the same
        // source-or-target rule as the parent.
        if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
            Object subVouchers[] = voucher.getDetails().toArray();
            VoucherDTO child = null;
            for (int j = 0; j < subVouchers.length; j++) {
                child = (VoucherDTO) subVouchers[j];
                BcServiceBO.rejectIfAmtIsEmpty(child);
            }
        }
        if (StringUtils.isEmptyTrim(voucher.getBillcode())) {
            throw new AppException("30010");
        }
    }

    private void rejectIfVchTypeIdInvalid(VoucherDTO voucher)
            throws AppException {
        // A voucher type id of 0 throws 30048. An id that the parameter service cannot find throws
        // 30049 with the id in the "m" parameter.
        if (voucher.getVchtypeid() == 0) {
            throw new AppException("30048");
        }
        VoucherTypeDTO vchType = this.paService.findVchTypeByID(String
                .valueOf(voucher.getVchtypeid()));
        if (vchType == null) {
            HashMap map = new HashMap();
            map.put("m", String.valueOf(voucher.getVchtypeid()));
            throw new AppException("30049", map);
        }
    }

    /*
     * 名称 rejectIfDataSrcIsEmpty 用途 如果交易令定义的数据源为空，抛出异常 参数 bcTypeDTO 抛出 AppException
     */
    private static void rejectIfDataSrcIsEmpty(BctypeDTO bcTypeDTO)
            throws AppException {
        // Throws 30023 when the type's data-source list is null or empty.
        if (CollectionUtils.isEmpty(bcTypeDTO.getDatasourcelist())) {
            throw new AppException("30023");
        }
    }

    /*
     * 名称 rejectIfAcctNodeIsNotAction 用途 如果记账节点不允许执行指标动作，抛出异常 参数 newVoucher
     * 抛出 AppException
     */
    private static void rejectIfAcctNodeIsNotAction(VoucherDTO newVoucher)
            throws AppException {
        // The account node itself decides through allowDoBdgAction whether budget actions may run;
        // otherwise 30015 is thrown.
        if (newVoucher.getAccountnodeEx().allowDoBdgAction() == false) {
            throw new AppException("30015");
        }
    }

    public void setComService(IComRuleService comService) {
        this.comService = comService;
    }

    public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
        this.ctrlRuleService = ctrlRuleService;
    }

    public void setRuleService(RuleService ruleService) {
        this.ruleService = ruleService;
    }

    public void findMatchedCtrlRecord(int bcTypeId, String plusSql,
            VoucherDTO voucher, int month, PaginationDTO page)
            throws AppException {
        // Delegates with year flag 0.
        this.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, month, page, 0);
    }

    /**
     * 查询与交易令匹配的控制数据.<br />
     * 
     * @param bcTypeId
     *            交易令模版ID
     * @param plusSql
     *            附加查询条件
     * @param voucher
     *            交易凭证
     * @param month
     *            统计到月份
     * @param page
     *            分页信息
     * @param year
     *            统计年度标志
     * @throws AppException
     */
    public void findMatchedCtrlRecord(int bcTypeId, String plusSql,
            VoucherDTO voucher, int month, PaginationDTO page, int year)
            throws AppException {
        // 判断交易令模板id
        this.rejectIfBcTypeIdIsNull(bcTypeId);
        // 根据交易令模板id获取交易令dto
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        // 判断交易令是否定义了控制
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
        // 组织交易令自定义sql查询语句
        plusSql = bcTypeDTO.generateSQL(plusSql);
        // An empty merged filter becomes "1=1" so that the month condition can be appended with "
        // and ". For example, month 3 gives "1=1 and month=3", and a month of 0 or below adds
        // nothing.
        if (plusSql == null || "".equals(plusSql)) {
            plusSql = "1=1";
        }
        if (month > 0) {
            plusSql += " and month=" + month;
        }
        // 判断数据源是否为空
        BcServiceBO.rejectIfDataSrcIsEmpty(bcTypeDTO);
        // Only emptiness of the source accounts is rejected here. Several source accounts are
        // allowed and resolved through the templates below.
        List srcAcctList = bcTypeDTO.getSrcAccountList();
        this.rejectIfSrcAcctIsEmpty(srcAcctList, bcTypeDTO.getName());
        FmAccountDTO srcAcct = null;

        // 未设置记账节点时默认为"1"
        if (voucher != null) {
            // The caller's voucher is changed in place: a missing account node becomes the
            // dictionary item with code "1", the voucher is marked as target, and its bctypeid is
            // overwritten.
            if (voucher.getAccountnode() == null) {
                EnumItemDTO acctNode = new EnumItemDTO();
                acctNode.setCode("1");
                int itemid = this.dicService.getIDByCode(
                        "ACCOUNTNODE", "1");
                acctNode.setItemid(itemid);
                voucher.setAccountnode(acctNode);
            }
            voucher.setTo(true);
            voucher.setBctypeid(bcTypeId);
        }

        // 当数据源存在多个科目时按分录模板匹配来源科目
        if (srcAcctList.size() > 1 && voucher != null) {
            srcAcct = this.acctSeqTPLBO.findSourceAccountByTPL(voucher);
            if (srcAcct == null) {
                throw new AppException(
                        "0",
                        "无法找到来源科目, 请检查交易令分录模版的设置和传递VoucherDTO的参数是否匹配.");
            }
        } else {
            srcAcct = ((CtrlAccountDTO) srcAcctList.get(0)).getAccount();
        }
        int acctid = srcAcct.getAcctid();
        // Always asks for flexible rules to be applied. The month condition is already inside
        // plusSql.
        this.findMatchByAcctId(plusSql, voucher, page, acctid, true, year);
    }

    public PaginationDTO findMatchByAcctAlias(String acctAlias, String plusSql,
            BaseDTO voucher, PaginationDTO page, boolean useFlexRule)
            throws AppException {
        // Looks up the alias under the "ACCOUNT" element and passes the resulting id on with year
        // flag 0.
        int acctid = this.dicService.getIDByAlias(
                "ACCOUNT", acctAlias);
        return this
                .findMatchByAcctId(plusSql, voucher, page, acctid, useFlexRule);
    }

    /**
     * 
     * @param plusSql
     *            "billid=?",不加and,这样就能支持like等复杂条件了。
     * @param voucher
     * @param page
     * @param acctid
     * @param useFlexRule
     * @return
     * @throws AppException
     * @see gov.calridor.fasp.bc.bcservice.bo.BcServiceBO#findMatchedCtrlRecord(int,
     *      String, VoucherDTO, int,
     *      PaginationDTO)
     */
    public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher,
            PaginationDTO page, int acctid, boolean useFlexRule)
            throws AppException {
        // Delegates with year flag 0.
        return this.findMatchByAcctId(plusSql, voucher, page, acctid,
                useFlexRule, 0);
    }

    /**
     * 
     * @param plusSql
     * @param voucher
     * @param page
     * @param acctid
     * @param useFlexRule
     * @param year
     *            统计年度标志
     * @see gov.calridor.fasp.bc.bcservice.bo.BcServiceBO#findMatchedCtrlRecord
     * @return
     * @throws AppException
     */
    public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher,
            PaginationDTO page, int acctid, boolean useFlexRule, int year)
            throws AppException {
        // The account must have a control account entry, or an AppException naming the acctid is
        // thrown. Its control type decides the table and type stamped on results.
        CtrlAccountDTO ctrlAccount = this.ctrlService
                .findCtrlAccountByAcctid(acctid);
        if (ctrlAccount == null) {
            DTOLogger
                    .log("BC",
                            "findMatchByAcctId() has error, acctid is invalid. [acctid="
                                    + acctid + "]", BcServiceBO.class);
            throw new AppException("0", "找不到指定的科目。[acctid = " + acctid + "]");
        }
        CtrlTypeDTO ctrlType = ctrlAccount.getCtrltype();
        // The account condition is always added. For example, "billid=7" becomes "billid=7 AND
        // account=101".
        if (StringUtils.isNotEmpty(plusSql)) {
            plusSql += " AND account=" + acctid;
        } else {
            plusSql = " account=" + acctid;
        }

        // Without a voucher there is nothing to match a rule against. If flexible rules exist for
        // the account (and are wanted), flexible data is returned; otherwise plain statistics. The
        // results are not stamped with the control type.
        if (voucher == null) {
            List flexRules = null;
            if (useFlexRule) {
                flexRules = this.ctrlRuleService
                        .findFlexRuleByAcctID(acctid);
            }
            if (flexRules != null && !flexRules.isEmpty()) {
                this.findFlexData(plusSql, page, ctrlType);
            } else { // 无动态控制规则
                this.statBPO.findStatDataByCtrlTable(ctrlType
                        .getCtrltable(), plusSql, page, year);
            }
            return page;
        }
        List matchColl = null;
        AbstractRuleDTO matchFlexRule = null;
        // With useFlexRule false, matchFlexRule stays null and the combination-rule path below is
        // taken.
        if (useFlexRule) {
            List flexRules = this.ctrlRuleService
                    .findFlexRuleByAcctID(acctid);
            matchFlexRule = this.ruleService.isMatchingEx(voucher, flexRules);
        }
        if (matchFlexRule != null) {
            // The match condition is built from a fresh VoucherDTO filled by copyTo rather than
            // from the BaseDTO passed in.
            VoucherDTO vcopy = new VoucherDTO();
            voucher.copyTo(vcopy);
            String flexFilter = this.comService
                    .getMatchCondiction(matchFlexRule.getComruleid(), vcopy,
                            "t_glbdgctrl");
            matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
            // For example, "account=101" plus a matched condition "agency = 5" becomes
            // "account=101 AND agency = 5".
            plusSql = plusSql + " AND " + this.genMatchSQL(matchColl);
            // 按规则取匹配的动态控制数据
            this.findFlexData(plusSql, page, ctrlType);
        } else {
            // When no flexible rule matches, a matching combination rule narrows the filter. If
            // none matches, statistics are queried with the account filter alone.
            List comRules = this.ctrlRuleService
                    .findComRuleByAcctID(acctid);
            AbstractRuleDTO matchComRule = this.ruleService.isMatchingEx(
                    voucher, comRules);
            if (matchComRule != null) {
                VoucherDTO vcopy = new VoucherDTO();
                voucher.copyTo(vcopy);
                String sFilter = this.comService.getMatchCondiction(
                        matchComRule.getComruleid(), vcopy, "t_glbdgctrl");
                matchColl = MatchDTO.toMatch(sFilter, MatchDTO.INCLUDE_SUPER);
                plusSql = plusSql + " AND " + this.genMatchSQL(matchColl);
            }
            this.statBPO.findStatDataByCtrlTable(ctrlType
                    .getCtrltable(), plusSql, page, year);
        }
        // Both the flexible and statistics paths leave GLStatDataDTO rows, and each one is stamped
        // with the account's control type and its id.
        if (CollectionUtils.isNotEmpty(page.getResult())) {
            GLStatDataDTO ctrlStat;
            for (Iterator it = page.getResult().iterator(); it.hasNext();) {
                ctrlStat = (GLStatDataDTO) it.next();
                ctrlStat.setCtrltype(ctrlType);
                ctrlStat.setCtrltypeid(ctrlType.getCtrltypeid());
            }
        } else {
            DTOLogger.log("BC", "BcServiceBO.findMatchByAcctId()查询结果为空。[sql="
                    + plusSql + "]", this);
        }
        return page;

    }

    /**
     * @param plusSql
     * @param page
     * @param ctrlType
     * @throws AppException
     */
    private void findFlexData(String plusSql, PaginationDTO page,
            CtrlTypeDTO ctrlType) throws AppException {
        // Replaces the page result. Each flexible control row becomes a GLStatDataDTO built from
        // its group's detail statistics. Each detail's statistics are read with the account's
        // control type id and year flag 0.
        this.flexService.findFlexCtrl(plusSql, page);
        List result = new ArrayList();
        for (Iterator it = page.getResult().iterator(); it.hasNext();) {
            FlexCtrlDTO flexCtrl = (FlexCtrlDTO) it.next();
            List details = this.flexService
                    .findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
            List statList = new ArrayList();
            // A group whose detail list is null adds no row, so the result can be shorter than the
            // flexible rows found.
            if (details != null) {
                for (Iterator detailsIt = details.iterator(); detailsIt
                        .hasNext();) {
                    FlexCtrlDetailDTO detailDTO = (FlexCtrlDetailDTO) detailsIt
                            .next();
                    GLStatDataDTO statDTO = this.statBPO
                            .findStatDataByIdAndType(detailDTO.getCtrlid(),
                                    ctrlType.getCtrltypeid(), 0);
                    statList.add(statDTO);
                }
                result.add(this.plusStatData(flexCtrl, statList));
            }
        }
        page.setResult(result);
    }

    /*
     * 名称 rejectIfSrcAcctIsInvalid 用途 来源科目列表为空或多于一个时抛出异常 参数 来源科目列表
     */
    private void rejectIfSrcAcctIsInvalid(List srcAcctList, String bcTypeName)
            throws AppException {
        // Used by checkIsFlexCtrlId. Flexible-detail lookups therefore accept exactly one source
        // account: none throws 30024, more than one throws a message naming the type.
        if (srcAcctList == null || srcAcctList.isEmpty()) {
            throw new AppException("30024");
        }
        if (srcAcctList.size() > 1) {
            throw new AppException("不支持交易令：" + bcTypeName + "多来源科目要素匹配");
        }
    }

    private void rejectIfSrcAcctIsEmpty(List srcAcctList, String bcTypeName)
            throws AppException {
        // Unlike rejectIfSrcAcctIsInvalid, several source accounts pass here.
        if (srcAcctList == null || srcAcctList.isEmpty()) {
            throw new AppException("30024");
        }
    }

    /*
     * 名称 rejectIfBcTypeIdIsNull 用途 如果交易令模板id为
     * 空，抛出异常
     * 
     * 参数 bcTypeId 抛出 AppException
     */
    private void rejectIfBcTypeIdIsNull(int bcTypeId) throws AppException {
        // Any id of 0 or below counts as missing and throws 30014.
        if (bcTypeId <= 0) {
            throw new AppException("30014");
        }
    }

    /**
     * 组织动态控制规则下的动态和静态数据
     * 
     * @param flexCtrl
     * @param statList
     * @return
     */
    private GLStatDataDTO plusStatData(FlexCtrlDTO flexCtrl, List statList) {
        // Starts from the flexible control's copied fields and balances. The ctrlid is set to the
        // group id so the row names the group, and each detail's statistics are then merged in
        // with add.
        GLStatDataDTO statDTO = new GLStatDataDTO();
        flexCtrl.copyTo(statDTO);
        statDTO.setCurbal(flexCtrl.getCurbal());
        statDTO.setEndbal(flexCtrl.getEndbal());
        statDTO.setCtrlid(flexCtrl.getGroupid());
        for (Iterator it = statList.iterator(); it.hasNext();) {
            GLStatDataDTO stat = (GLStatDataDTO) it.next();
            statDTO.add(stat);
        }
        return statDTO;
    }

    /**
     * generate dynamic data match sql
     * 
     * @param matchColl
     * @return
     * @throws AppException
     */
    private String genMatchSQL(List matchColl) throws AppException {
        // Each MatchDTO adds its fragment through matchBO. If the text then ends with "AND", that
        // last AND is cut. For example, "agency = 5 AND fundtype = 2 AND" becomes "agency = 5 AND
        // fundtype = 2 ".
        StringBuffer sb = new StringBuffer();
        for (Iterator it = matchColl.iterator(); it.hasNext();) {
            MatchDTO mDTO = (MatchDTO) it.next();
            this.matchBO.genMatchSQL(sb, mDTO);
        }
        if (sb.toString().endsWith("AND")) {
            sb.delete(sb.lastIndexOf("AND"), sb.length());
        }

        return sb.toString();
    }

    /**
     * 根据交易令id和控制记录id，查询其对应记录的统计数值，如果查询出为多条记录，则累加其统计值
     * 
     * @param bctypeId
     * @param ctrlId
     * @return
     * @throws AppException
     */
    public GLStatDataDTO findFlexCtrlDetail(int bctypeId, int ctrlId)
            throws AppException {
        // Delegates with year flag 0.
        return this.findFlexCtrlDetail(bctypeId, ctrlId, 0);
    }

    /**
     * 根据交易令id和控制记录id，查询其对应记录的统计数值，如果查询出为多条记录，则累加其统计值
     * 
     * @param bctypeId
     * @param ctrlId
     * @param year
     *            统计年度标志
     * @return
     * @throws AppException
     */
    public GLStatDataDTO findFlexCtrlDetail(int bctypeId, int ctrlId, int year)
            throws AppException {
        // 判断交易令模板id
        BctypeDTO bcTypeDTO = this.checkBcType(bctypeId);
        // 判断是否是动态控制ID
        String sql = "";
        // For a flexible type, ctrlId is read as a flexible control id. Its group's details are
        // written into T_Tmpstatdata, and flexExpression reads the combined figures back for the
        // account and group. Otherwise the statistics of the control record are returned for the
        // type's control type.
        GLStatDataDTO flexStatDTO = new GLStatDataDTO();
        if (this.checkIsFlexCtrlId(bcTypeDTO)) {
            FlexCtrlDTO flexCtrl = this.flexService.findFlexCtrlById(ctrlId);
            List details = this.flexService
                    .findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
            // The counter makes the first detail insert the temp-table row and every later detail
            // update it. Clearing the table first and keeping this order ensures the updates find
            // the inserted row.
            int i = 0;
            List subStatList = new ArrayList();
            // Sums the original balances of all detail records. For example, details with 100 and
            // 50 give 150.
            BigDecimal originalBal = new BigDecimal("0.0");
            // With a null detail list the temp table is not touched, and the result keeps the
            // empty new GLStatDataDTO, filled only with the base fields below.
            if (details != null) {
                // 清空临时统计表
                this.glDepend.getGlService().executeUpdate("DELETE FROM T_Tmpstatdata");
                for (Iterator detailsIt = details.iterator(); detailsIt
                        .hasNext();) {
                    FlexCtrlDetailDTO detailDTO = (FlexCtrlDetailDTO) detailsIt
                            .next();
                    GLStatDataDTO subStatDTO =
                            this.statBPO.findStatDataByIdAndType(detailDTO
                                    .getCtrlid(), detailDTO.getCtrltypeid(),
                                    year);
                    CtrlRecordDTO ctrlrecord = this.ctrlService.getCtrlRecord(
                            detailDTO.getCtrlid(), detailDTO.getCtrltypeid(),
                            false);
                    originalBal = originalBal.add(ctrlrecord.getOriginalbal());
                    if (i == 0) {
                        sql = subStatDTO.createInsertSql(ctrlrecord, detailDTO);
                    } else {
                        sql = subStatDTO.createUpdateSql(ctrlrecord, detailDTO);
                    }
                    i++;
                    this.glDepend.getGlService().executeUpdate(sql);
                    subStatList.add(subStatDTO);
                }
                flexStatDTO = this.glDepend.getStatService().flexExpression(
                        flexCtrl.getAccount(), flexCtrl.getGroupid());
                // A null result from flexExpression is printed and raised as an AppException
                // carrying the bctypeid and ctrlid.
                if (flexStatDTO == null) {
                    String msg = "数据出错：查找不到动态余额信息。调试信息：bctypeid="
                            + bctypeId + ", ctrlid=" + ctrlId;
                    System.out.println(msg);
                    throw new AppException("0", msg);
                }

                flexStatDTO.setDetails(subStatList);
            }
            // 复制动态控制的基础内容到统计内容
            flexCtrl.copyTo(flexStatDTO);
            flexStatDTO.setCurbal(flexCtrl.getCurbal());
            flexStatDTO.setEndbal(flexCtrl.getEndbal());
            flexStatDTO.setOriginalbal(originalBal);
            flexStatDTO.setCtrlid(flexCtrl.getGroupid());
        } else {
            flexStatDTO = this.statBPO.findStatDataByIdAndType(ctrlId,
                    bcTypeDTO.getCtrlTypeId(), year);
        }

        return flexStatDTO;
    }

    /**
     * Decided by the transaction type, not by the given id: the type's single source account must
     * have at least one flexible rule.
     */
    private boolean checkIsFlexCtrlId(BctypeDTO bcTypeDTO) throws AppException {
        boolean isFlexCtrlId = false;
        List srcAcctList = bcTypeDTO.getSrcAccountList();
        this.rejectIfSrcAcctIsInvalid(srcAcctList, bcTypeDTO.getName());
        FmAccountDTO srcAcct = null;
        srcAcct = ((CtrlAccountDTO) srcAcctList.get(0)).getAccount();
        List flexRules = this.ctrlRuleService
                .findFlexRuleByAcctID(srcAcct.getAcctid());
        if (CollectionUtils.isNotEmpty(flexRules)) {
            isFlexCtrlId = true;
        }
        return isFlexCtrlId;
    }

    /**
     * Checks in order that the id is above 0, the type exists with a control and control type, and
     * the type has a data-source list, then returns the loaded type.
     */
    private BctypeDTO checkBcType(int bctypeId) throws AppException {
        // 判断交易令模板id
        this.rejectIfBcTypeIdIsNull(bctypeId);
        // 根据交易令模板id获取交易令dto
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bctypeId);
        // 判断交易令是否定义了控制
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bctypeId);
        BcServiceBO.rejectIfDataSrcIsEmpty(bcTypeDTO);
        return bcTypeDTO;
    }

    /**
     * 根据ctrlId查询相应的总账记录
     * 
     * @param bctypeId
     * @param ctrlId
     * @return
     * @throws AppException
     */
    public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL,
            boolean isIncludeOpen) throws AppException {
        // For a flexible type, ctrlId is used directly as the group id. The source GL records of
        // every detail in the group are collected; otherwise only those of ctrlId itself.
        BctypeDTO bctypeDTO = this.checkBcType(bctypeId);
        List result = new ArrayList();
        // 是否是动态控制ID
        if (this.checkIsFlexCtrlId(bctypeDTO)) {
            List details = this.flexService.findFlexCtrlDetailByGroupId(ctrlId);
            for (Iterator iter = details.iterator(); iter.hasNext();) {
                FlexCtrlDetailDTO flexCtrlDetail = (FlexCtrlDetailDTO) iter
                        .next();
                List records = this.glService.findSourceGlRecordByCtrlId(
                        flexCtrlDetail.getCtrlid(), isIncludeOpen);
                result.addAll(records);
            }
        } else {
            List records = this.glService.findSourceGlRecordByCtrlId(ctrlId,
                    isIncludeOpen);
            result.addAll(records);
        }
        // Type 1 makes each GL record's control id and type the voucher's from-control fields.
        return this.transformToVoucher(1, result);
    }

    /**
     * 根据ctrlId查询相应的总账记录
     * 
     * @param bctypeId
     * @param ctrlId
     * @return
     * @throws AppException
     */
    public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL,
            boolean isIncludeOpen) throws AppException {
        // Same flow as findSourceVoucher, but it reads target GL records and converts them with
        // type 2, which fills the to-control fields.
        BctypeDTO bctypeDTO = this.checkBcType(bctypeId);
        List result = new ArrayList();
        // 是否是动态控制ID
        if (this.checkIsFlexCtrlId(bctypeDTO)) {
            List details = this.flexService.findFlexCtrlDetailByGroupId(ctrlId);
            for (Iterator iter = details.iterator(); iter.hasNext();) {
                FlexCtrlDetailDTO flexCtrlDetail = (FlexCtrlDetailDTO) iter
                        .next();
                List records = this.glService.findTargetGlRecordByCtrlId(
                        flexCtrlDetail.getCtrlid(), isIncludeOpen);
                result.addAll(records);
            }
        } else {
            List records = this.glService.findTargetGlRecordByCtrlId(ctrlId,
                    isIncludeOpen);
            result.addAll(records);
        }
        return this.transformToVoucher(2, result);
    }

    /**
     * Copies each GL record into a new VoucherDTO and sets amount, voucher type and both bill
     * identifiers explicitly. Type 1 fills the from-control fields; any other value fills the
     * to-control fields.
     */
    private List transformToVoucher(int type, List result) {
        List vouchers = new ArrayList();
        for (Iterator iter = result.iterator(); iter.hasNext();) {
            GLRecordDTO record = (GLRecordDTO) iter.next();
            VoucherDTO voucher = new VoucherDTO();
            record.copyTo(voucher);
            voucher.setAmt(record.getAmt());
            voucher.setVchtypeid(record.getVchtypeid());
            voucher.setBillid(record.getBillid());
            voucher.setBillids(record.getBillids());
            if (type == 1) {
                voucher.setFromctrlid(record.getCtrlid());
                voucher.setFromctrltype(record.getCtrltypeid());
            } else {
                voucher.setToctrlid(record.getCtrlid());
                voucher.setToctrltype(record.getCtrltypeid());
            }
            vouchers.add(voucher);
        }
        return vouchers;
    }

    public void setMatchBO(MatchBO matchBO) {
        this.matchBO = matchBO;
    }

    /**
     * 规则分摊
     * 
     * @param ctrlRecList
     * @param curAmt
     * @param ruleID
     * @return
     * @throws AppException
     */
    public HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID
            ) throws AppException {
        return glService.divideRule(ctrlRecList, curAmt, ruleID);
    }

    /**
     * 查询所有未转指标控制数据。
     * 
     * @param acctid
     * @param bdgversion
     * @return
     * @throws AppException
     */
    public PaginationDTO findUnswitchControlBdg(int acctid,int bdgversion)
            throws AppException {
        // Sets the allflag on a new page and fills it with control record ids from the account's
        // control type. An account without a control type, or with a type id of 0 or below,
        // throws. For example, acctid 101 and bdgversion 2 give "account=101 AND bdgversion = 2".
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        CtrlTypeDTO ctrltype = this.ctrlService.getCtrlType(acctid);
        if (ctrltype != null && ctrltype.getCtrltypeid()>0){
            String sFilter = "account="+acctid+" AND bdgversion = "+bdgversion;
            page.setResult(ctrlService.findCtrlRecordIDs(ctrltype
                    .getCtrltypeid(), sFilter, null));
            return page;
        }else{
            throw new AppException("0", "找不到指定的科目。[acctid = "+acctid+"]");
        }

    }

    /**
     * 锁定执行数、可用数。
     * 
     * @param acctid
     * @param bdgversion
     * @return
     * @throws AppException
     */
    public List lockControlBdg(int acctid,int bdgversion) throws AppException {

        // The lock runs before the listing, so the returned ids are read after the GL service has
        // locked the account and version.
        this.glService.lockControlBdg(acctid,bdgversion);
        return this.findUnswitchControlBdg(acctid,bdgversion).getResult();
    }

    public PaginationDTO findMatchCtrlRecordByParam(String type, String sysParamCode,
            BaseDTO ctrlRec) throws AppException {
        // An empty code falls back to gl_bdgswitch_matchelement.
        sysParamCode = StringUtils.isEmpty(sysParamCode)?"gl_bdgswitch_matchelement":sysParamCode;
        GLSourceAccountDTO acctCfg = this.glDepend.getGlService().findSourceAccountByType(type);
        // The filter joins the configured source account with the configured SQL. For example,
        // account 101 and "agency=5" give " ACCOUNT = 101 and agency=5".
        String plusSQL = " ACCOUNT = "+acctCfg.getSourceAcctid()+" and "+acctCfg.getSourcesql();
        CtrlTypeDTO ctrltype = this.glDepend.getCtrlService().getCtrlType(acctCfg.getSourceAcctid());
        return this.glDepend.getElementMatchingBO().findCtrlRecords(
                ctrltype, plusSQL, sysParamCode, ctrlRec);
    }
    
    @SuppressWarnings("unused")
    private static void rejectIfAcctCfgInvalid(List acctCfgs, String type) throws AppException{
        if(CollectionUtils.isEmpty(acctCfgs)){
            throw new AppException("0","找不到需要的来源科目(T_GLSourceAccount)配置。[type='"+type+"']");
        }
        if(acctCfgs.size()>1){
            throw new AppException("0","年初控制数切换正式指标，找到多条T_GLSourceAccount配置。[type='"+type+"']");            
        }
        GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)acctCfgs.get(0);
        if(acctCfg.getSourceAcctid()<=0){
            throw new AppException("0","非法的T_GLSourceAccount配置。 [type='"+type+"']");            
        }        
    }

    public void setGlDepend(GLServiceDepend glDepend) {
        this.glDepend = glDepend;
    }

    /**
     * Reads the income-control account id and the agency element code from system settings, then
     * goes through every combination rule of that account. Each rule's scope must have exactly one
     * condition, on the agency element. The agencies selected by scope and level are collected
     * across all rules; duplicates across rules are kept.
     */
    public List findElementsByRule() throws AppException{
        String acctid = this.frameworkDepend.findSystemSetByCode("gl_incexp_incomectrlaccout").getParamdata();
        String agencyCode = this.frameworkDepend.findSystemSetByCode("gl_incexp_agencyElementCode").getParamdata();
        // The account setting is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException before any rule lookup.
        List comRules = this.ctrlRuleService.findComRuleByAcctID(Integer.parseInt(acctid));
        if (CollectionUtils.isEmpty(comRules)) {
            throw new AppException("0",
                    "指定的科目没有定义任何合并规则。[科目id="+acctid+"]");
        }
        List agencyResult = new ArrayList();
        for (Iterator it = comRules.iterator(); it.hasNext();) {
            GlComRuleDTO comrule = (GlComRuleDTO) it.next();
            int scoperuleid = comrule.getScoperuleid();
            List elements = this.ruleDepend.getScopeRuleService().findAssociatedElementCode(scoperuleid);
            String errMsg = "以收定支按合并口径查询所有单位时，范围规则需以单位作为范围条件，并且只能用单位作为唯一条件。";
            if(CollectionUtils.isEmpty(elements)){
                throw new AppException("0", "非法的合并规则：范围规则为空。"+errMsg); 
            }
            if(elements.size()>1){
                throw new AppException("0", "非法的合并规则：范围规则条件数>1。"+errMsg); 
            }
            HashMap element = (HashMap)elements.get(0);
            String elementCode = (String)element.get("elementcode");
            // The scope condition must be the agency element, compared ignoring case. A null code
            // or another element rejects the whole call.
            if(elementCode==null || (!elementCode.equalsIgnoreCase(agencyCode))){
                throw new AppException("0", ("非法的合并规则：范围规则的条件数据项["+elementCode+"]不"
                        +"符合系统参数配置[gl_incexp_agencyElementCode:"+agencyCode+"]。")+errMsg); 
            }
            String scopeSql = this.ruleDepend.getScopeRuleService().getElementSQLExpression(agencyCode, scoperuleid);
            String comSql = " 1=1 ";
            Collection items = this.ruleDepend.getComRuleCfgService().findRuleComItem(comrule.getComruleid());
            for(Iterator itItems = items.iterator();itItems.hasNext();){
                RuleComCfgDTO rule = (RuleComCfgDTO)itItems.next();
                // Only the first combination item whose source element is the agency code counts,
                // because the loop breaks after it.
                if(agencyCode.equalsIgnoreCase(rule.getFromelementcode())){
                    int rulelevel = rule.getMatchtypeid();                
                    // For match types other than 21, 22 or 23, the converted level becomes a
                    // levelno limit. Otherwise the condition stays " 1=1 ".
                    if( rulelevel != 21 &&
                        rulelevel != 22 &&
                        rulelevel != 23){
                        int levelNo = RuleMatchType.converseCode(rulelevel);
                        comSql = " levelno <= "+levelNo;
                    }                    
                    break;
                }
            }
            // For example, comSql " levelno <= 2" and scope text "agency in (1,2)" give "(
            // levelno <= 2 ) and ( agency in (1,2) ) ".
            String pattern = "( {0} ) and ( {1} ) ";
            String sql = StringUtils.format(pattern, comSql, scopeSql);
            List agencys = this.dicDepend.getDicService().findElementCodeByElement(agencyCode,sql);
            agencyResult.addAll(agencys);
        }
        return agencyResult;
    }
    

    /**
     * Finds the combination rule that matches the voucher for the configured income account, then
     * reads that rule's combined items. Every item on the agency element is resolved to dictionary
     * info. The map is keyed by element code, so repeated codes keep the last element.
     */
    public HashMap findElementByRule(VoucherDTO voucher) throws AppException{
        HashMap elementMap = new HashMap();
        String acctid = this.frameworkDepend.findSystemSetByCode("gl_incexp_incomectrlaccout").getParamdata();
        String agencyCode = this.frameworkDepend.findSystemSetByCode("gl_incexp_agencyElementCode").getParamdata();
        AbstractRuleDTO matchRule = this.ruleDepend.findMatchRuleByAcctId(voucher, Integer.parseInt(acctid),1);
        if (matchRule == null) {
            throw new AppException("0", "找不到匹配的合并规则。[科目id="+acctid+"]");
        }
        List unites = this.ruleDepend.getComRuleService().getUniteItems(matchRule.getComruleid(), voucher,"t_glbdgctrl");
        for(Iterator iter = unites.iterator();iter.hasNext();){
            RuleComUniteDTO comUnite = (RuleComUniteDTO)iter.next();
            if(comUnite.getElementcode().equalsIgnoreCase(agencyCode)){
                // The item id is parsed as an int; an id the dictionary cannot find throws with
                // the element code and id.
                int itemid = Integer.parseInt(comUnite.getItemid());
                CommonElementDTO element = this.dicDepend.getDicService().findElementInfo(agencyCode, itemid);
                if(element == null){
                    throw new AppException("0", "非法数据项目数据。[elementcode="+agencyCode+",itemid="+itemid+"]");
                }
                elementMap.put(element.getCode(), element);
            }
        }
        return elementMap;
    }
    public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
        this.frameworkDepend = frameworkDepend;
    }

    public void setRuleDepend(RuleDepend ruleDepend) {
        this.ruleDepend = ruleDepend;
    }

    public void setDicDepend(DicDepend dicDepend) {
        this.dicDepend = dicDepend;
    }

    public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher)throws AppException {
        return this.acctSeqTPLBO.findTargetAccountByTPL(voucher);
    }

    public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher)throws AppException {
        return this.acctSeqTPLBO.findSourceAccountByTPL(voucher);
    }

    public IAcctSeqTPLBO getAcctSeqTPLBO() {
        return this.acctSeqTPLBO;
    }

    /**
     * 预付下一年度标志，当前固定返回Globals.NEXT_YEAR。
     * @return
     */
    public int findPrepayNextYear() throws AppException{
        return Globals.NEXT_YEAR;
    }

    /**
     * 
     * @param bctypeId
     * @param ctrlId
     * @param apptype2 与预付下一年度标志相同时切换到下一年度查询
     * @return
     * @throws AppException
     */
    public GLStatDataDTO findFlexCtrlDetailByYear(int bctypeId, int ctrlId,int apptype2)
            throws AppException {
        // When apptype2 equals the next-year flag, the query runs against the year after the login
        // year with year flag 1. Otherwise it runs in the current year with flag 0.
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            return this.findFlexCtrlDetail(bctypeId, ctrlId);
        } else {
            try {
                // The year switch is undone in finally, so both a normal return and an exception
                // restore the login year.
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                return this.findFlexCtrlDetail(bctypeId, ctrlId,1);               
            }finally{
                MultiDataSource.resetYear();
            }
        }
    }
    
    public PaginationDTO findMatchedCtrlRecordByYear(int bcTypeId,
            String plusSql, VoucherDTO voucher, PaginationDTO page,int apptype2)
            throws AppException {
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            // Month -1 adds no month condition. Year flag 0 is passed even in the next-year
            // branch; only the data source changes.
            this.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, -1, page,
                    0);
            return page;
        } else {
            try {
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                this.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, -1, page,
                    0);
            } finally {
                MultiDataSource.resetYear();
            }          
            return page;
        }
    }
    
    /**
     * Same next-year switch as findFlexCtrlDetailByYear, around findSourceVoucher. plusSQL is
     * handed through unchanged.
     */
    public List findSourceVoucherByYear(int bctypeId, int ctrlId,String plusSQL,boolean isIncludeOpen,int apptype2) throws AppException {
        
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            return this.findSourceVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);
        } else {            
            try {
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                return this.findSourceVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);
            }finally{
                MultiDataSource.resetYear();
            }            
        }
    }
    
    public PaginationDTO findStatDataByBctypeYear(int bcTypeId,
            String plusSQL, PaginationDTO page,int apptype2)
            throws AppException {
        
        // Runs the three-argument statistics query in the next year only when apptype2 equals the
        // next-year flag; the year is reset in finally.
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            return this.findStatDataByBctype(bcTypeId, plusSQL, page);            
        } else {
            try {
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                return this.findStatDataByBctype(bcTypeId, plusSQL, page);   
            }finally{
                MultiDataSource.resetYear();
            }
        }
    }
    
    public PaginationDTO findStatDataByBctypeYear(int bcTypeId, int currentMonth,
            int toMonth, String plusSQL, PaginationDTO page,int apptype2)
            throws AppException {
        
        // Same switch as the other *Year methods, around the month-range statistics query.
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            return this.findStatDataByBctype(bcTypeId, currentMonth,toMonth,plusSQL, page);            
        } else {
            try {
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                return this.findStatDataByBctype(bcTypeId, currentMonth,toMonth,plusSQL, page);  
            }finally{
                MultiDataSource.resetYear();
            }
        }
    }
    
    public GLStatDataDTO findStatDataByIdAndTypeYear(int ctrlId,int ctrlTypeId,int apptype2) throws AppException {
        
        // Same switch, around the single-record statistics lookup. Year flag 0 is passed in both
        // branches.
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            return this.findStatDataByIdAndType(ctrlId, ctrlTypeId);            
        } else {
            try {
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                return this.findStatDataByIdAndType(ctrlId, ctrlTypeId);   
            }finally{
                MultiDataSource.resetYear();
            }
        }
    }
    
    public List findTargetVoucherByYear(int bctypeId, int ctrlId,String plusSQL,boolean isIncludeOpen,int apptype2) throws AppException {
        
        // Same switch as findSourceVoucherByYear, around findTargetVoucher.
        int prepay = findPrepayNextYear();
        if (prepay != apptype2) {
            return this.findTargetVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);            
        } else {
            try {
                MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
                return this.findTargetVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);  
            }finally{
                MultiDataSource.resetYear();
            }
        }
    }
    
    /**
     * 根据系统参数查找匹配的控制数据记录
     * 
     * @param bcTypeId
     *            交易令模板Id
     * @param sysParamCode
     *            匹配参数代码
     * @param voucher
     *            传参数对象
     * @return
     */
    public List findMatchCtrlRecordBySysSet(int bcTypeId, String sysParamCode,
            VoucherDTO voucher) throws AppException {
        // Builds an element-matching request for the type's control type that excludes flexible
        // controls. fundtype is matched with INCLUDE_SUB. The filter starts from the type's own
        // SQL, and the request returns the list from the matching page.
        this.rejectIfBcTypeIdIsNull(bcTypeId);
        // 根据交易令模板id获取交易令dto
        BctypeDTO bcTypeDTO = this.theBctypeBO.findBcTypeDTO(bcTypeId);
        // 判断交易令是否定义了控制
        BcServiceBO.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);

        ElementMatchingDTO matchVO = new ElementMatchingDTO();
        MatchStrategyCfgCommonImpl msc = new MatchStrategyCfgCommonImpl();
        msc.putSpecicalCase("fundtype", MatchDTO.INCLUDE_SUB);
        matchVO.setMatchStrategycfg(msc);

        matchVO.setCtrlTypeid(bcTypeDTO.getCtrlTypeId());
        matchVO.setFindType(ElementMatchingDTO.FINDTYPE_NOFLEXCTRL);

        // 从交易令定义中取出SQL
        String sFilter = bcTypeDTO.generateSQL();
        List srcAcctList = bcTypeDTO.getSrcAccountList();
        // Narrows to one source account only when the type has several and a voucher is given. A
        // voucher without an account node first gets code "1".
        if (srcAcctList.size() > 1 && voucher != null) {
            if (voucher.getAccountnode() == null) {
                // 未设置记账节点时默认为"1"
                voucher.setAccountnodeEx("1");
            }
            FmAccountDTO srcAcct = this.acctSeqTPLBO.findSourceAccountByTPL(voucher);
            if (srcAcct == null) {
                throw new AppException(
                        "0",
                        "无法找到来源科目, 请检查交易令分录模版的设置和传递VoucherDTO的参数是否匹配.");
            }
            sFilter = sFilter + " AND ACCOUNT=" + srcAcct.getAcctid();
        }

        PaginationDTO page = this.glDepend.getElementMatchingBO()
                .findCtrlRecords(matchVO, sFilter, sysParamCode, voucher);
        return page.getResult();
    }

    public PaginationDTO findLastYearCtrl(int bcTypeId, String plusSQL,
            List sqldtos, PaginationDTO page) throws AppException {
        // Rewrites the caller's SQLDTO conditions to last year's ids, runs getCtrlRecords against
        // the previous year's data source, and converts the resulting rows back into this year's
        // terms.
        Map hmGLColumns = this.ctrlService.findGLColumnsMapColumnKey();

        for (int i = 0; i < sqldtos.size(); i++) {
            SQLDTO sqldto = (SQLDTO) sqldtos.get(i);
            // Only conditions whose minimum value is numeric are converted. Others keep their
            // value unchanged.
            if (!DTOUtil.isNumber(sqldto.getMinvalue())) {
                continue;
            }
            // The GL column is found by the lower-cased item name and supplies the element code
            // that decides how the id is converted.
            GLColumnDTO glColumn = (GLColumnDTO) hmGLColumns.get(sqldto
                    .getItem().toLowerCase());
            String elementCode = glColumn.getSourceelement();
            ElementDTO element = this.dicService.findElementByCode(elementCode);
            if (element == null || element.getTablecode() == null) {

            } else if ("N".equals(element.getDatatype())) {
                int itemid = Integer.parseInt(sqldto.getMinvalue());
                itemid = this.dicService.convertIdToLastYear(elementCode, itemid);
                sqldto.setMinvalue(itemid + "");
            }

        }
        try {
            // The year is moved back by one only around the query itself and restored in finally,
            // even when the query throws.
            MultiDataSource.changeYear(MultiDataSource.findLoginYear() - 1);
            page = this.getCtrlRecords(bcTypeId, plusSQL, page, sqldtos);
        } finally {
            MultiDataSource.resetYear();
        }
        // The conversion runs after the year reset and maps the previous-year rows, using the
        // T_GLRECORD table, back onto this year's ids.
        List arr = this.dicService.convertFromLastYear(page.getResult(),
                "T_GLRECORD", false);
        page.setResult(arr);
        return page;
    }
    
    
    public PaginationDTO findGLRecord(String sFilter, List sqldtos,
            PaginationDTO page,boolean isAll) throws AppException{
        return glService.findGLRecord(sFilter, sqldtos, page,isAll);
    }
    
}
