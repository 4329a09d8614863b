/*
 * Runs the life cycle of general-ledger voucher groups: creating or re-saving them, final audit,
 * undoing an audit, and deleting them. Each public flow looks up the groups for a voucher through
 * glvchDomain and checks their status. It then changes status fields and adjusts control balances
 * through theControlBO and account balances through balanceBO, persists through glvchDomain, and
 * reports to statBPO. Control balances are decreased when a group is created and increased again
 * when it is deleted, replaced or charged off. System parameters are read from sysSetService on
 * every call and never cached. All collaborators are injected through the setters and must be set
 * before any public method runs.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.IControlColumnBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 总账凭证逻辑类
 */
public class GLVoucherBO {

    /**
     * 创建: 1
     */
    private static final int TYPE_ON_WAY = 1;
    /**
     * 审核: 2
     */
    private static final int TYPE_AUDIT = 2;

    /**
     * Account-balance collaborator: auditVoucher calls extraProcess on each audited group, and
     * undoAuditVoucher calls undoExtraProcess, so the two calls stay paired.
     */
    private GLBalanceBO balanceBO;

    private IControlColumnBO ctrlColumnBO;

    private IDictionaryService dicService;

    /**
     * Used only by getTerm, to load the accounting-period setup.
     */
    private IFinanceManagerService fmService;
    /**
     * Statistics sink, told about each create, audit, delete and undo-audit. It is always called
     * after the business change it describes.
     */
    private IStatBPO statBPO;

    /**
     * Source of the gl_checkLogic, acctdate, chargeoff and operate_lock parameters, each read
     * fresh on every use.
     */
    private ISystemSetService sysSetService;

    /**
     * Control-balance collaborator: the batch decreaseCurBal runs when groups are created,
     * per-record increaseCurBal runs when they are removed or replaced, and audit/undoAudit run
     * per record.
     */
    private IGLControlBO theControlBO;

    /**
     * Every lookup, insert, update and delete of groups and records goes through this domain
     * object, which also decides whether a group is a budget group.
     */
    private GLVoucherDomain glvchDomain;

    private RuleEngineBO ruleEngineBO;

    /**
     * 终审凭证
     */
    public void auditVoucher(List vouchers) throws AppException {
        // Each voucher in the list is handled on its own. An exception for one voucher ends the
        // loop, so later vouchers in the list are not audited.
        int size = vouchers.size();
        VoucherDTO voucher = null;
        for (int j = 0; j < size; j++) {
            voucher = (VoucherDTO) vouchers.get(j);
            List arrGLVoucher = findGLVoucher(voucher);

            // 查询不出数据时，记录日志并处理下一张凭证
            if (CollectionUtils.isEmpty(arrGLVoucher)) {
                // On an empty lookup this only logs and goes on with the next voucher in the list.
                rejectIfGLVoucherIsNull(arrGLVoucher, voucher, "终审总账记录");
                continue;
            }
            // Collects only the budget groups on the voucher's node that were actually audited.
            // Link-control setup and the balance step work on this subset alone.
            List newArrGLVoucher = new ArrayList();
            for (int i = 0; i < arrGLVoucher.size(); i++) {
                GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);
                // 补充VoucherDTO信息
                glVoucher.setVoucher(voucher);

                // Both guards run before the budget filter below, so a locked or non-open group of
                // any kind in the set aborts the audit.
                rejectIfGLVoucherIsLocked(glVoucher);

                rejectIfGLVoucherIsNotOpenOnAudit(glVoucher);

                if (!glvchDomain.isBdgAcct(glVoucher) || !glVoucher.compareBdgAcctNode(voucher)) { // 必须是预算凭证
                    continue;
                }

                // 修改总账凭证状态，修改用户状态，并生成控制数据
                glVoucher = auditControlRec(voucher, glVoucher);
                // Hands the audited group back to the voucher before it is persisted;
                // undoAuditVoucher later calls clearCtrlID for the same group.
                voucher.setCtrlID(glVoucher);
                updateGLVoucher(glVoucher);
                // 全部处理完后，才能处理链接控制
                newArrGLVoucher.add(glVoucher);
            }
            // 设置链接控制信息
            setLinkCtrlId(newArrGLVoucher);
            for (int i = 0; i < newArrGLVoucher.size(); i++) {
                GLVoucherDTO glVoucher = (GLVoucherDTO) newArrGLVoucher.get(i);
                // Runs after link-control IDs are filled in, so the balance step sees the final
                // records.
                balanceBO.extraProcess(glVoucher);//审核时成为真正账户余额
                // The parameter is re-read for every group. A non-null message from checkLogic
                // throws with code 0 after the groups were already updated.
                if (needToCheckLogic()) {
                String errorMsg = glvchDomain.getTheVoucherDAO().checkLogic(glVoucher);
                if (errorMsg != null) {
                    throw new AppException("0", errorMsg);
                }
                }
            }
            // Statistics receive the full lookup result, including groups skipped as non-budget,
            // not just the audited subset.
            statBPO.onAudit(arrGLVoucher);
        }

    }
    
    /**
     * 终审时总账逻辑检查判断是否需要，每次重新读取系统参数。
     * @return true or false
     */
   private boolean needToCheckLogic() {
	   // Returns true only when the parameter exists and its data is exactly "1"; a missing
	   // parameter means no check.
	   SystemSetDTO needCheckDTO = sysSetService.findSystemSetByCode("gl_checkLogic");
	   if (needCheckDTO!=null && "1".equals(needCheckDTO.getParamdata())) {
		   return true;
	   }
	   return false;
   }

    /**
     * 审核凭证，修改凭证组的状态，普通凭证的分录同时审核控制数据
     *
     * @param voucher
     * @param glVoucher
     * @return
     * @throws AppException
     */
    private GLVoucherDTO auditControlRec(VoucherDTO voucher,
                                         GLVoucherDTO glVoucher) throws AppException {
        // 3：过账状态
        glVoucher.setStatus(3);
        // The auditor is the voucher's glauditor when it is positive, otherwise the logged-in user
        // (see getCurUserId).
        int curUserId = getCurUserId(voucher, TYPE_AUDIT);
        glVoucher.setAuditor(curUserId);
        // One timestamp and one user serve both audit and posting, so audit and posting happen as
        // one step.
        String acctDate = getAcctDate(voucher, glVoucher, TYPE_AUDIT);
        glVoucher.setAudittime(acctDate);

        // Setting the poster here matches status 3, which undoAuditVoucher requires before it will
        // revert.
        glVoucher.setPoster(curUserId);
        glVoucher.setPosttime(acctDate);

        // 根据冲减标志，设置控制数据对象
        if (glVoucher.chargeOffIsNORMAL() == true) {
            // 普通对象
            for (int j = 0; j < glVoucher.getRecords().size(); j++) {
                GLRecordDTO glRecord = (GLRecordDTO) glVoucher.getRecords()
                        .get(j);
                // Only normal groups reach this: each record's control data is audited. Charge-off
                // groups get only the header changes.
                theControlBO.audit(glRecord);
            }
        } else {
            // 冲减对象，不需要处理控制的数据
        }

        return glVoucher;
    }

    // 查询总账凭证组
    private List findGLVoucher(VoucherDTO voucher) throws AppException {

        // Callers pass the result to rejectIfGLVoucherIsNull, which tests it with
        // CollectionUtils.isEmpty.
        return glvchDomain.findGLVoucher(voucher);
    }

    /**
     * 创建总账凭证
     */
    private void createGLVoucher(List glVouchers) throws AppException {

        // 临时性能代码，监视并发线程
        debugPerfTestThread();

        // Works in two passes around persistence. The first fills header fields on every group,
        // then control balances are decreased for the batch and the groups are inserted. The
        // second pass reads the ids assigned on insert.
        int size = glVouchers.size();
        for (int i = 0; i < size; i++) {

            GLVoucherDTO glVoucher = (GLVoucherDTO) glVouchers.get(i);
            VoucherDTO voucher = glVoucher.getVoucher();
            // Uses the voucher's glcreatetime when present, otherwise the acctdate parameter.
            String acctDate = getAcctDate(voucher, glVoucher, TYPE_ON_WAY);
            glVoucher.setAcctdate(acctDate);
            glVoucher.setAcctyear(getAcctYear(glVoucher));
            // getTerm passes a null voucher to getAcctDate, so the period always comes from the
            // acctdate parameter, even when the accounting date above came from the voucher's
            // create time.
            glVoucher.setTerm(getTerm(glVoucher));

            // 设置创建信息
            glVoucher.setCreater(this.getCurUserId(voucher, TYPE_ON_WAY));
            // Create time equals the accounting date string, not the clock time.
            glVoucher.setCreatetime(acctDate);

            // Status 0 is the open state that audit, delete and save all expect on a fresh group.
            glVoucher.setVchno(0);
            // 初始化状态
            glVoucher.setStatus(0);
            // 不是调整凭证
            glVoucher.setVchattr(0);

            // 初始化记录
            glVoucher.initRecords();

        }

        // Balances are decreased for the whole batch before the insert, while the records still
        // carry their initialized values.
        decreaseCurBal(glVouchers);

        // 创建凭证
        glvchDomain.createGLVoucher(glVouchers);

        for (int i = 0; i < size; i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) glVouchers.get(i);
            // Copies vchid into autovchno after the domain insert, then reports each group to
            // statistics.
            glVoucher.setAutovchno(glVoucher.getVchid());
            statBPO.onCreate(glVoucher);
        }

    }

    /**
     * Builds a fresh control context from the voucher's rule IDs and control level.
     */
    private CtrlContext buildCtrlContext(VoucherDTO voucher) {
        CtrlContext ctrlContext = new CtrlContext();
        ctrlContext.setRuleIDs(voucher.getCtrlRules());
        ctrlContext.setCtrlLevel(voucher.getCtrlLevel());
        return ctrlContext;
    }

    /**
     * Batch form, unlike increaseCurBal, which loops record by record.
     */
    private void decreaseCurBal(List glVouchers) throws AppException {
        // 批量减少控制余额
        theControlBO.decreaseCurBal(glVouchers);
    }

    /**
     * 删除总账凭证
     *
     * @param actionIsBdg true 删除预算总账凭证，false 删除实务总账凭证
     */
    public void deleteGLVoucher(VoucherDTO voucher,
                                boolean actionIsBdg) throws AppException {

        // Unlike auditVoucher, an empty result here is logged and then iterated without any
        // continue.
        List arrGLVoucher = findGLVoucher(voucher);
        rejectIfGLVoucherIsNull(arrGLVoucher, voucher, "删除总账记录");

        for (int i = 0; i < arrGLVoucher.size(); i++) {
            GLVoucherDTO oldVoucher = (GLVoucherDTO) arrGLVoucher.get(i);

            // These guards run before the type filter, so a locked or non-open group of the other
            // kind also stops the delete.
            rejectIfGLVoucherIsLocked(oldVoucher);

            rejectIfGLVoucherIsNotOpen(oldVoucher);

            // 判断凭证是否是要删除的类型
            boolean glvIsBdgAcct = glvchDomain.isBdgAcct(oldVoucher);
            // 和删除类型不对，不处理
            if (glvIsBdgAcct != actionIsBdg) {
                continue;
            } else {

                // 源凭证的会计节点，和要删除的会计节点相等
                if (!oldVoucher.compareBdgAcctNode(voucher)) {
                    continue;
                }
                // 预算凭证需要先恢复控制余额，再删除物理凭证
                if (actionIsBdg == true) {

                    // 根据冲减标志，设置控制数据对象
                    if (oldVoucher.chargeOffIsNORMAL() == true) {
                        // 增加控制余额
                        increaseCurBal(oldVoucher);
                    } else {
                        // 冲减对象，不需要处理控制的数据
                    }
                    // (1)
                    statBPO.onDelete(oldVoucher);// 业务处理后，写交易流水
                    // (2)
                    deleteGLVoucher(oldVoucher);
                } else {
                    // 实务凭证直接删除
                    deleteGLVoucher(oldVoucher);
                }

            }

        }

    }


    /**
     * 找到新的控制id，设置给关联控制ID, 找不到，不用处理 <br/>
     * 流程：首先标识出所有新控制和合并控制的分录，再为未设置控制的分录按业务号设置关联控制 <br/>
     *
     * @param arrGLVoucher
     * @throws AppException
     */
    private void setLinkCtrlId(List arrGLVoucher) throws AppException {
        // Both caches are keyed by a record's objectids and span every group in the list, so a key
        // repeated across groups is caught too.
        Map newRecCache = new HashMap();
        // Holds unite-control entries; a new-control entry with the same key wins in the second
        // pass.
        Map UniteRecCache = new HashMap();

        for (int i = 0; i < arrGLVoucher.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);

            // 新控制业务号重复时的出错科目
            String errParaAcct = null;
            // First pass: only new-control or unite-control records are registered. Example:
            // record A, new control on key X, then record B, unite control on key X; B finds X in
            // newRecCache and the scan stops with B's account. Two unite records on key Y do not
            // fail; the later one replaces the earlier.
            for (Iterator it = glVoucher.getRecords().iterator(); it.hasNext(); ) {
                GLRecordDTO glRecord = (GLRecordDTO) it.next();

                if (!(glRecord.isNewCtrl() || glRecord.isUniteCtrl())) {
                    continue;
                }

                String objectids = glRecord.getObjectids();
                if (newRecCache.get(objectids) != null) {
                    // 确保 需要生成新控制的业务号只有一个分录
                    errParaAcct = glRecord.getAccount() + "";
                    break;
                }

                Map newCtrlMap = new HashMap();
                newCtrlMap.put("ctrlId", new Integer(glRecord.getCtrlid()));
                newCtrlMap.put("ctrlTypeId",
                        new Integer(glRecord.getCtrltypeid()));
                newCtrlMap.put("acctId", new Integer(glRecord.getAccount()));
                if (glRecord.isNewCtrl()) {
                    newRecCache.put(objectids, newCtrlMap);
                } else {
                    UniteRecCache.put(objectids, newCtrlMap);
                }

            }

            // The error is raised only after the group's scan loop ends. All groups are logged
            // first, and 70058 carries the offending account.
            if (errParaAcct != null) {
                // 附带日志信息
                logging(arrGLVoucher);

                HashMap errMap = new HashMap();
                errMap.put("account", errParaAcct);
                throw new AppException("70058", errMap, "");
            }
        }

        // Second pass: only records with neither a control nor a link control are filled. Every
        // group is persisted even when none of its records changed.
        for (int i = 0; i < arrGLVoucher.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);

            for (Iterator it = glVoucher.getRecords().iterator(); it.hasNext(); ) {

                // 获取链接控制ID
                GLRecordDTO glRec = (GLRecordDTO) it.next();
                // 只处理既没有控制也没有链接控制的分录
                if ((glRec.getCtrlid() == 0) && (glRec.getLinkctrlid() == 0)) {
                    Map newCtrlMap = (HashMap) newRecCache.get(glRec
                            .getObjectids());
                    if (newCtrlMap == null) {
                        newCtrlMap = (HashMap) UniteRecCache.get(glRec
                                .getObjectids());
                    }

                    if (newCtrlMap == null) {
                        // 链接的可能找不到
                        continue;
                    }

                    // Example: a new-control record with ctrlid 501, ctrltypeid 7, account 1001
                    // and key X gives a plain record on key X linkctrlid 501, ctrltypeid 7 and
                    // linkaccount 1001. A key found in neither cache leaves the record untouched.
                    glRec.setLinkctrlid((Integer) newCtrlMap.get("ctrlId"));
                    glRec.setCtrltypeid((Integer) newCtrlMap.get("ctrlTypeId"));
                    glRec.setLinkaccount((Integer) newCtrlMap.get("acctId"));
                }

            }

            glvchDomain.updateGLVoucher(glVoucher);
        }

    }

    /**
     * Writes one header line, then one line per record of every group, with account, control id,
     * new-control flag, object id and bill ids.
     */
    private static void logging(List arrGLVoucher) {
        DTOLogger
                .log(
                        "GL",
                        "\n[GL]错误70058,所在的总账凭证组详细数据：",
                        GLVoucherBO.class);
        for (Iterator it = arrGLVoucher.iterator(); it.hasNext(); ) {
            GLVoucherDTO glv = (GLVoucherDTO) it.next();
            for (Iterator itrec = glv.getRecords().iterator(); itrec.hasNext(); ) {
                GLRecordDTO glr = (GLRecordDTO) itrec.next();
                String pattern = "\n[GL][account={0},ctrlid={1},newctrl={2},objectid={3},billids={4}]";
                String msg = StringUtils.format(pattern, glr.getAccount()
                        + "", glr.getCtrlid() + "", glr.getNewctrl() + "", glr
                        .getObjectid()
                        + "", glr.getBillids());
                DTOLogger.log("GL", msg, GLVoucherBO.class);
            }
        }
    }

    /**
     * The finders below pass their arguments straight to the domain object and return its result
     * unchanged.
     */
    public List findGlRecordByBillId(int vchTypeId, int billId)
            throws AppException {
        return glvchDomain.findGlRecordByBillId(vchTypeId, billId);
    }

    public List findGlRecordByBillIds(int vchTypeId, String billIds)
            throws AppException {
        return glvchDomain.findGlRecordByBillIds(vchTypeId, billIds);
    }

    public List findGlRecordsByQuery(String sql,
                                     FmAccountSystemTypeDTO acctSysType, QueryType queryType)
            throws AppException {

        return glvchDomain.findGlRecordsByQuery(sql, acctSysType, queryType);
    }

    /**
     * isIncludeOpen is passed through; it controls whether open groups count in the domain query.
     */
    public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen)
            throws AppException {
        return glvchDomain.findSourceGlRecordByCtrlId(ctrlid, isIncludeOpen);

    }

    public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen)
            throws AppException {
        return glvchDomain.findTargetGlRecordByCtrlId(ctrlid, isIncludeOpen);

    }

    /**
     * 记账日期：优先取凭证上的时间，否则取系统参数acctdate
     */
    private String getAcctDate(VoucherDTO voucher, GLVoucherDTO glVoucher,
                               int type) {
        // The voucher's time is used only for the matching type: create time for TYPE_ON_WAY,
        // audit time for TYPE_AUDIT. A null voucher or a missing time falls back to the acctdate
        // parameter, which is returned without formatting.
        if (voucher != null) {
            if (type == TYPE_ON_WAY && voucher.getGlcreatetime() != null) {
                return formatDate(voucher.getGlcreatetime());
            } else if (type == TYPE_AUDIT && voucher.getGlaudittime() != null) {
                return formatDate(voucher.getGlaudittime());
            }
        }
        SystemSetDTO acctSystem = sysSetService.findSystemSetByCode("acctdate");
        return acctSystem.getParamdata();

    }

    private String formatDate(String sDate) {
        // Only 10-character values are reshaped, by dropping the characters at positions 4 and 7.
        // A value shaped yyyy-MM-dd becomes yyyyMMdd, the pattern getTerm parses; any other length
        // is returned unchanged.
        if (sDate.length() == 10) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(sDate.substring(0, 4));
            buffer.append(sDate.substring(5, 7));
            buffer.append(sDate.substring(8));
            sDate = buffer.toString();
        }
        return sDate;
    }

    private int getAcctYear(GLVoucherDTO glVoucher) {
        // The year comes from MultiDataSource's current year, not from the accounting date.
        return MultiDataSource.findCurrentYear();
    }

    public IControlColumnBO getCtrlColumnBO() {
        return ctrlColumnBO;
    }

    /**
     * 操作用户ID：优先取凭证上的用户，否则取当前登录用户
     */
    private int getCurUserId(VoucherDTO voucher, int type) {
        // A positive creator is used only for TYPE_ON_WAY and a positive auditor only for
        // TYPE_AUDIT; zero or negative counts as unset and falls through to the logged-in user.
        if ((voucher.getGlcreater() > 0) && (type == TYPE_ON_WAY)) {
            return voucher.getGlcreater();
        } else if ((voucher.getGlauditor() > 0) && (type == TYPE_AUDIT)) {
            return voucher.getGlauditor();
        } else {
            // 以上条件不能满足，读当前用户
            UserDTO user = SecureUtil.getCurrentUser();
            return user.getUserid();
        }
    }

    /**
     * 根据记账日期取会计期间
     */
    private int getTerm(GLVoucherDTO glVoucher) throws AppException {
        FmTermDTO term = null;
        Date currentDate = null;
        // Parses the acctdate parameter as yyyyMMdd; a parse failure raises 70051 with the raw
        // value under key m.
        DateFormat formater = new SimpleDateFormat("yyyyMMdd");
        try {
            currentDate = formater.parse(getAcctDate(null, glVoucher,
                    TYPE_ON_WAY));
        } catch (ParseException e) {
            HashMap errMap = new HashMap();
            errMap.put("m", getAcctDate(null, glVoucher, TYPE_ON_WAY));
            throw new AppException("70051", errMap, "");
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(currentDate);
        int currentYear = ca.get(Calendar.YEAR);
        // The period rule compares the parsed date's calendar year with the user's login year.
        int loginYear = MultiDataSource.getUserDataSource().getLoginYear();

        // 会计期间：
        // 1 单据年份等于登录年度，按照单据日期匹配会计期间；
        // 2 单据年份晚于登录年度，期间用12
        // 3 单据年份早于登录年度，期间用1
        if (currentYear == loginYear) {
            List params = new ArrayList();
            params.add("FmTermDTO");
            // The term list is looked up by the FmTermDTO class name in the returned map; an empty
            // or missing list raises 70049.
            HashMap map = fmService.findFmSetupService(params);
            List fmTerns = (List) map.get("gov.calridor.fasp.fm.acctterm.dto.FmTermDTO");

            if (CollectionUtils.isEmpty(fmTerns)) {
                throw new AppException("70049");
            }
            int size = fmTerns.size();
            for (int i = 0; i < size; i++) {

                term = (FmTermDTO) fmTerns.get(i);

                // Adjustment periods are skipped. The first other period whose start and end
                // bracket the date, both ends inclusive, gives the term number, so list order
                // decides between overlapping periods.
                if (term.getIsadjust() != FmTermDTO.FMTERM_ADJUST) {

                    boolean isBehindStartdate = (currentDate.compareTo(term
                            .getStartdate()) >= 0);
                    boolean isBeforeEnddate = (currentDate.compareTo(term
                            .getEnddate()) <= 0);
                    if (isBehindStartdate && isBeforeEnddate) {
                        return term.getTermno();
                    }
                }
            }

            // Reached when no non-adjustment period covers the date.
            throw new AppException("0",
                    "没有找到匹配的会计期间，请检查会计期间设置是否正确！");
        } else if (loginYear < currentYear) {
            // Example: with login year N, a date in year N+1 books to period 12, and a date in
            // year N-1 books to period 1.
            return 12;
        } else if (loginYear > currentYear) {
            return 1;
        }
        return 0;
    }

    /**
     * 增加控制发生数和余额
     */
    private void increaseCurBal(GLVoucherDTO glVoucher) throws AppException {
        // Restores control balances record by record, the reverse of the batch decreaseCurBal.
        for (int j = 0; j < glVoucher.getRecords().size(); j++) {
            GLRecordDTO glRecord = (GLRecordDTO) glVoucher.getRecords()
                    .get(j);

            theControlBO.increaseCurBal(glRecord);
        }
    }

    /**
     * 是否自动冲销 参数设置： chargeoff
     */
    private boolean isChargeOff() {
        SystemSetDTO systemSetDTO = sysSetService
                .findSystemSetByCode("chargeoff");
        // True only when the chargeoff parameter's data equals the literal compared here; any
        // other value selects in-place update in saveGLVoucher.
        return ("是".equals(systemSetDTO.getParamdata())) ? true : false;
    }

    /**
     * 保存总账凭证组：新记录直接创建，已有记录按是否冲销进行冲销或更新
     */
    public void saveGLVoucher(List glVouchers) throws AppException {

        // Only the first group's isNewrecord flag picks the path for the whole list. New lists are
        // created in one batch, and existing ones are handled group by group. An empty list throws
        // IndexOutOfBoundsException here.
        GLVoucherDTO glVoucher = (GLVoucherDTO) glVouchers.get(0);

        if (!glVoucher.isNewrecord()) {

            int size = glVouchers.size();
            GLVoucherDTO oldGLVoucher = null;
            for (int i = 0; i < size; i++) {

                glVoucher = (GLVoucherDTO) glVouchers.get(i);
                VoucherDTO voucher = glVoucher.getVoucher();
                // 找到原总账凭证
                oldGLVoucher = null;
                // 只找预算凭证
                if (glvchDomain.isBdgAcct(glVoucher)) {
                    oldGLVoucher = glvchDomain
                            .findOldGLVoucher(voucher, glVoucher);
                }

                // 保存一个凭证
                List arr = new ArrayList();
                arr.add(glVoucher);

                if (oldGLVoucher == null) {
                    // 没有老凭证，将新保存的直接作为新凭证插入即可。
                    createGLVoucher(arr);
                } else {
                    // Checks the status of oldGLVoucher, the stored group that is about to be
                    // changed.
                    rejectIfGLVoucherIsLocked(oldGLVoucher);

                    // The same creator rule as createGLVoucher, so the comparison uses the user
                    // who would create the new group.
                    int curUserId = getCurUserId(voucher, TYPE_ON_WAY);
                    // 系统支持自动冲销且不是同一个操作人时，冲销老凭证并产生新凭证
                    if (isChargeOff() == true
                            && curUserId != oldGLVoucher.getCreater()) {// 不是同一个操作人

                        // ** 旧凭证的冲销处理 **
                        oldGLVoucher.setChargeoff(GLVoucherDTO.BE_CHARGED_OFF_VOUCHER);
                        GLVoucherDTO newglv = oldGLVoucher
                                .createChargeOffVoucher();
                        increaseCurBal(oldGLVoucher);
                        updateGLVoucher(oldGLVoucher);

                        // ** 新凭证的处理 **
                        // (a) 生成冲销凭证
                        // (b) 生成新凭证
                        arr = new ArrayList();
                        arr.add(newglv);
                        createGLVoucher(arr);

                        arr = new ArrayList();
                        arr.add(glVoucher);
                        createGLVoucher(arr);

                    } else {

                        // 更新原总账凭证
                        // 1 退回统计
                        statBPO.onDelete(oldGLVoucher);// 业务处理后，写交易流水
                        // 2 退回业务
                        increaseCurBal(oldGLVoucher);

                        // 全部删除旧记录
                        deleteGLRecords(oldGLVoucher);

                        // The old header is kept, with its id and creator, and receives the new
                        // records, which initRecords then resets like a fresh group.
                        oldGLVoucher.setRecords(glVoucher.getRecords());
                        // 初始化记录信息
                        oldGLVoucher.initRecords();

                        updateGLVoucher(oldGLVoucher);

                        List arrOld = new ArrayList();
                        // The incoming voucher is attached so the group passed to decreaseCurBal
                        // and statistics carries it, as groups passed to createGLVoucher do.
                        oldGLVoucher.setVoucher(voucher);
                        arrOld.add(oldGLVoucher);
                        // 3 增加业务
                        decreaseCurBal(arrOld);
                        // 4 增加统计
                        statBPO.onCreate(oldGLVoucher);
                    }
                }
            }
        } else { // 新记录
            createGLVoucher(glVouchers);
        }

    }

    private void updateGLVoucher(GLVoucherDTO jr) {
        glvchDomain.updateGLVoucher(jr);
    }

    /**
     * 删除总账凭证组的分录
     */
    private void deleteGLRecords(GLVoucherDTO oldGLVoucher)
            throws AppException {

        // Removes only the records; the group header stays for reuse.
        glvchDomain.deleteGLRecords(oldGLVoucher);

    }

    private void deleteGLVoucher(GLVoucherDTO oldGLVoucher)
            throws AppException {
        // Removes the whole group, header included.
        glvchDomain.deleteGLVoucher(oldGLVoucher);

    }

    /**
     * Setter injection: no collaborator is checked for null before use.
     */
    public void setBalanceBO(GLBalanceBO balanceBO) {
        this.balanceBO = balanceBO;
    }

    public void setCtrlColumnBO(IControlColumnBO ctrlColumnBO) {
        this.ctrlColumnBO = ctrlColumnBO;
    }

    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    public void setFmService(IFinanceManagerService fmService) {
        this.fmService = fmService;
    }

    public void setStatBPO(IStatBPO statbpo) {
        statBPO = statbpo;

    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    public void setTheControlBO(IGLControlBO theControlBO) {
        this.theControlBO = theControlBO;
    }

    /**
     * 取消审核凭证的接口，把VoucherDTO及包含的凭证组，更新成审核之前的状态，统计回退
     */
    public void undoAuditVoucher(VoucherDTO voucher) throws AppException


    {
        // 1. 根据历史数据回退
        glvchDomain.revertGLByHistoryData(voucher);

        // Groups are looked up after the history-based revert, so the checks below see the
        // reverted data.
        List arrGLVoucher = findGLVoucher(voucher);
        rejectIfGLVoucherIsNull(arrGLVoucher, voucher, "取消终审");
        // 新增加的控制id
        List newCtrlIDs = new ArrayList();
        // 总账凭证备份，用于统计回退
        List arrGLVoucherBK = new ArrayList();
        // 需要处理的预算总账凭证
        List glvs = new ArrayList();

        for (int i = 0; i < arrGLVoucher.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);

            // Both guards apply to every group, so a locked group or one with generated accounting
            // vouchers blocks the undo for the whole voucher.
            rejectIfGLVoucherIsLocked(glVoucher);

            rejectIfGLVoucherFmdataCreated(glVoucher);

            // A full copy of every group, including non-budget ones, is kept before any reset, so
            // statistics roll back the audited values.
            GLVoucherDTO cloneGLV = glVoucher.cloneVoucherAll();
            arrGLVoucherBK.add(cloneGLV);

            if (!glvchDomain.isBdgAcct(glVoucher)
                    || !glVoucher.compareBdgAcctNode(voucher)) { // 必须是预算凭证
                continue;
            }

            // Only groups in status 3, the posted state set by auditControlRec, may be reverted;
            // anything else raises 70020.
            rejectIfGLVoucherStatusIsNotKeepAccount(glVoucher);

            glvs.add(glVoucher);

            List glrecords = glVoucher.getRecords();
            for (int j = 0; j < glrecords.size(); j++) {
                GLRecordDTO glRecord = (GLRecordDTO) glrecords.get(j);
                // New and unite control IDs are gathered across all budget groups first, so links
                // to them can be cleared in any group.
                if (glRecord.isNewCtrl() || glRecord.isUniteCtrl()) {
                    newCtrlIDs.add(new Integer(glRecord.getCtrlid()));
                }
            }

        }

        for (int i = 0; i < glvs.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) glvs.get(i);
            // Account balances are reverted before the status fields are reset.
            balanceBO.undoExtraProcess(glVoucher);//取消审核后重新成为临时账户余额

            // These values mirror an open, unaudited group, the state
            // rejectIfGLVoucherIsNotOpenOnAudit expects.
            glVoucher.setStatus(0);
            glVoucher.setAuditor(0);
            glVoucher.setAudittime(null);
            glVoucher.setPoster(0);
            glVoucher.setPosttime(null);
            if (glVoucher.chargeOffIsNORMAL() == true) {
                // 重置控制数据
                List glrecords = glVoucher.getRecords();
                voucher.clearCtrlID(glVoucher);
                for (int j = 0; j < glrecords.size(); j++) {
                    GLRecordDTO glRecord = (GLRecordDTO) glrecords.get(j);
                    if (glRecord.getCtrlid() > 0) {
                        // Control data is undone only for records that carry a control id.
                        theControlBO.undoAudit(glRecord);
                    }
                    // 清除指向新增控制的链接
                    for (Iterator it = newCtrlIDs.iterator(); it.hasNext();) {
                        // Example: if 501 was collected, any record whose linkctrlid is 501 gets
                        // linkctrlid 0 and ctrltypeid 0.
                        int newCtrlid = ((Integer) it.next()).intValue();
                        if (glRecord.getLinkctrlid() == newCtrlid) {
                            glRecord.setLinkctrlid(0);
                            glRecord.setCtrltypeid(0);
                        }
                    }
                }
            }
            updateGLVoucher(glVoucher);
        }
        // 2. 统计回退

        for (int i = 0; i < arrGLVoucherBK.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucherBK.get(i);
            // Statistics get the copies taken before the reset, not the reverted groups.
            statBPO.onUndoAudit(glVoucher);
        }

    }

    /**
     * 临时性能代码，输出进入createGLVoucher的线程
     */
    private static void debugPerfTestThread() {
        // When the flag equals 1, each thread name is printed once, on its first entry, using the
        // shared map to remember threads already seen.
        if (PerformanceTest.Debug_PerfTest == 1)
        {
            if (!PerformanceTest.MuliThread_1.containsKey(Thread
                    .currentThread().getName())) {
                PerformanceTest.MuliThread_1.put(Thread.currentThread()
                        .getName(), Thread.currentThread().getName());
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>进入createGLVoucher的线程有："
                        + Thread.currentThread().getName());
            }
        }
    }

    /**
     * 总账凭证状态不是过账状态时，不能够取消审核
     *
     * @param glVoucher
     * @throws AppException
     */
    private static void rejectIfGLVoucherStatusIsNotKeepAccount(
            GLVoucherDTO glVoucher) throws AppException {
        // Any status other than 3 is rejected.
        if (glVoucher.getStatus() != 3) {
            // 总账凭证没有过账时不能取消审核
            throw new AppException("70020");
        }
    }

    /**
     * 总账凭证为空时，记录日志
     *
     * @param arrGLVoucher
     * @param voucher
     * @param methodName
     * @throws AppException
     */
    private static void rejectIfGLVoucherIsNull(List arrGLVoucher,
                                                VoucherDTO voucher, String methodName) throws AppException {
        // Only writes a log line with the voucher's business type, bill ids and voucher type; each
        // caller decides whether to go on.
        if (CollectionUtils.isEmpty(arrGLVoucher)) {
            String msg = "bctypeid=" + voucher.getBctypeid() + ",billids="
                    + voucher.getBillids() + ",vchtypeid="
                    + voucher.getVchtypeid();
            String msglog = "\n[GL]"
                    + methodName
                    + "时，查找不到匹配的总账凭证。["
                    + msg
                    + "]";
            DTOLogger.log("GL", msglog, GLVoucherBO.class);
        }
    }

    private static void rejectIfGLVoucherFmdataCreated(GLVoucherDTO glVoucher)
            throws AppException {
        // Any non-zero createvch blocks the undo, not just 1.
        if (glVoucher.getCreatevch() != 0) {
            throw new AppException("0",
                    "已经生成会计凭证了，不能取消终审！");
        }
    }

    /**
     * 凭证组状态不是OPEN，不能审核
     *
     * @param glVoucher
     * @throws AppException
     */
    private static void rejectIfGLVoucherIsNotOpenOnAudit(GLVoucherDTO glVoucher)
            throws AppException {
        // Status must be 0. Details are logged before 70018 is raised, unlike the delete check
        // below.
        if (glVoucher.getStatus() != 0) {
            DTOLogger.log("GL",
                    "\n[GL]非OPEN状态的总账凭证不能审核。[vchid=" + glVoucher.getVchid()
                            + ",billids=" + glVoucher.getBillids()
                            + ",status=" + glVoucher.getStatus() + "]",
                    GLVoucherBO.class);
            throw new AppException("70018");
        }

    }

    /**
     * @param oldVoucher
     * @throws AppException
     */
    private static void rejectIfGLVoucherIsNotOpen(GLVoucherDTO oldVoucher) throws AppException {
        // The delete path's open check raises 70019 without logging.
        if (oldVoucher.getStatus() != 0) {
            throw new AppException("70019");
        }

    }

    /**
     * 锁定状态的凭证，除operate_lock参数中列出的凭证类型外，不能操作
     *
     * @param glVoucher
     * @throws AppException
     */
    private void rejectIfGLVoucherIsLocked(GLVoucherDTO glVoucher) throws AppException {
        boolean sign=false;
        // The parameter is read on every call, even for groups that are not locked.
        SystemSetDTO systemSetDTO=sysSetService.findSystemSetByCode("operate_lock");
        String Paramdata=systemSetDTO.getParamdata();
        // Example: parameter "12,15" lets a status-4 group of type 15 through, while type 13
        // raises 70037. Entries are compared without trimming, so "12, 15" would not match 15.
        String[] arr=Paramdata.split(",");
        for(int i=0;arr!=null&&i<arr.length;i++){
            String vchtypeid=arr[i];
            if(String.valueOf(glVoucher.getVchtypeid()).equals(vchtypeid)){
                sign=true;
        }
        }
        // Groups in any other status pass whatever the parameter holds.
        if (glVoucher.getStatus() == 4&&!sign) {
            // 锁定状态的总账凭证无法修改。
            throw new AppException("70037");
        }
    }

    public GLVoucherDomain getGlvchDomain() {
        return glvchDomain;
    }

    public void setGlvchDomain(GLVoucherDomain glvchDomain) {
        this.glvchDomain = glvchDomain;
    }

    /**
     * @param ruleEngineBO0 the ruleEngineBO to set
     */
    public void setRuleEngineBO(RuleEngineBO ruleEngineBO0) {
        this.ruleEngineBO = ruleEngineBO0;
    }

    public BigDecimal findGlRecordAmount(String filter) throws AppException {
        return glvchDomain.findGlRecordAmount(filter);
    }

    /**
     * These pass SQL text and parameters to the domain object unchanged.
     */
    public void executeUpdate(String sql) throws AppException {
        glvchDomain.executeUpdate(sql);
    }

    public void executeUpdate(String sql, List params) throws AppException {
        glvchDomain.executeUpdate(sql, params);
    }

    public int executeQueryCount(String sql) throws AppException {
        return glvchDomain.executeQueryCount(sql);
    }

    public void updateFmState(int vchTypeId, List billids, int fmstate)
            throws AppException {
        // Only 0 and 1 are accepted; any other value throws before the domain is called.
        if (fmstate != 0 && fmstate != 1) {
            throw new AppException("0",
                    "参数[是否生成自动凭证:fmstate]格式不对,只能是[0-否，1-是]", "");
        }
        glvchDomain.updateFmState(vchTypeId, billids, fmstate);
    }

    public PaginationDTO findGLRecord(String sFilter, List sqldtos,
                                      PaginationDTO page, boolean isAll) throws AppException {
        // isAll and the page object are passed through; paging is done by the domain object.
        return glvchDomain.findGLRecord(sFilter, sqldtos, page, isAll);
    }

}
