/*
 * Prepares voucher DTOs and their entry lists for workflow processing, and records, reads and
 * counts vouchers through injected services and a DAO. init is the main entry point. Without a
 * workflow context it defers to initNoWF. Otherwise it checks that the stored row still matches,
 * copies creator, handler, status, accounting node and control level from the context onto the
 * header and each entry, sums entry amounts into the header through initBcInfo, and for init types
 * 1 and 3 runs the rule calculations. The log methods write header and entry snapshots keyed by
 * workflow step id and read them back by the previous step id; bank helpers fill account, bank and
 * control-type fields from the dictionary service. Every collaborator field stays null until its
 * setter runs, so each method needs the ones it calls to be set first.
 */
package gov.calridor.fasp.client.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.common.dto.VouDTO;
import gov.calridor.fasp.client.common.utils.AppUtil;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 凭证处理的上层业务类.
 */
public class VouBO {
    protected VoucherUtil voucherUtil;

    /**
     * Voucher-type lookups, set-value and value-rule calculations, bank account rules and
     * operation-type lookups all go through this service.
     */
    protected IPaService paService = null;

    protected IBcService bcService;

    protected IScopeRuleCfgService scopeRuleCfgService = null;

    protected IScopeRuleService valRuleCalService = null;

    protected ISetRuleBPO valRuleFindService = null;

    protected IBankAccCalRuBPO bankAccCalRuBPO = null;

    /**
     * Gives enum items, element-code rows such as bank accounts, banks and control-bank accounts,
     * and item IDs looked up by code or alias.
     */
    protected IDictionaryService dicService = null;

    /**
     * Only read in init, for the "acctdate" setting whose param data becomes the create time of a
     * type 1 voucher.
     */
    protected ISystemSetService sysSetService = null;

    /**
     * All direct persistence goes through this DAO: log rows, the concurrency lookup, account
     * lookups, hold flags and the raw count query.
     */
    protected VouDAO vouDAO = null;
    public IDataRightBPO dataRightBPO = null;
    /**
     * Workflow engine used to process contexts, run action 17 for hold and release, and list the
     * actions open to a user.
     */
    protected IWfBPO wfService = null;
    /**
     * Builds the menu where clause and the pending-workflow conditions that findVouCount combines
     * into its count query.
     */
    protected AppUtil appUtil;
    
    public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	/**
     * 处理未配置工作流情况下的，发起时的相关赋值
     * 
     * @param initType int：操作类型
     * @param vouDTO VouDTO：凭证信息
     * @exception AppException
     */
    public void initNoWF(int initType, VouDTO vouDTO) throws AppException {
        // 获取凭证类型
        VoucherTypeDTO vouTypeDTO = paService.findVchTypeByID(vouDTO
                .getVchtypeid()
                + "");

        // 设置业务类型，凭证类型无业务类型时为0
        vouDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0
                : vouTypeDTO.getBctype().getBctypeid());
        // Sums the header's entries into its amount and start amount. The same call on each entry
        // below only touches that entry's own details list, if it has one.
        initBcInfo(vouDTO);
        // 初始化分录的信息
        List arrVou = vouDTO.getDetails();
        // With no entries the header keeps the business type and amounts set above, and its
        // details are not reassigned.
        if (arrVou == null || arrVou.size() == 0) {
            return;
        }
        int loop = arrVou.size();
        for (int i = 0; i < loop; i++) {
            VouDTO appVouSubDTO = (VouDTO) arrVou.get(i);
            // Each entry gets the business type of the voucher type, or 0 when it has none. Its
            // vchtypeid is taken from the looked-up type, not copied from the header.
            appVouSubDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0
                    : vouTypeDTO.getBctype().getBctypeid());
            appVouSubDTO.setVchtypeid(vouTypeDTO.getVchtypeid());
            initBcInfo(appVouSubDTO);
            arrVou.set(i, appVouSubDTO);
        }
        vouDTO.setDetails(arrVou);
    }

    /**
     * 启动工作流
     * 
     * @param wfContextList
     * @return
     * @throws AppException
     */
    public List initWf(List wfContextList) throws AppException {
        // Returns whatever doProcess hands back. holdVouchers casts each returned element to
        // WfContextDTO.
        return wfService.doProcess(wfContextList);
    }

    /**
     * 将业务对应的凭证初始化<br>
     * 初始化项目：业务类型、核算节点<br>
     * 
     * @param vouList List:凭证信息
     * @param vchTypeId int:凭证类型
     * @throws AppException
     */
    public void initNoBuss(List vouList, int vchTypeId) throws AppException {

        // 根据凭证类型ID获取凭证类型信息
        VoucherTypeDTO vouTypeDTO = paService.findVchTypeByID(vchTypeId + "");

        // 获取业务类型
        int bcTypeId = vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO
                .getBctype().getBctypeid();

        // 遍历凭证单据给业务类型赋值
        for (int i = 0; i < vouList.size(); i++) {
            // 业务类型
            ((VouDTO) vouList.get(i)).setBctypeid(bcTypeId);

            // 核算节点设为代码3
            ((VouDTO) vouList.get(i)).setAccountnodeEx("3");
        }

    }

    /**
     * 将业务对应的凭证初始化，<br>
     * 初始化项目：创建人、工作流信息、凭证类型、最后更新时间<br>
     * 
     * @param initType
     *            int:执行类型
     * @param wfContextDTO
     *            WfContextDTO:工作上下文
     * @param vouDTO
     *            VouDTO:凭证
     * @throws AppException
     */
    public void init(int initType, WfContextDTO wfContextDTO, VouDTO vouDTO)
            throws AppException {
        // Without a workflow context only type and amount initialisation runs. Creator, status,
        // accounting node and rule calculations are all skipped.
        if (wfContextDTO == null) {
            initNoWF(initType, vouDTO);
            return;
        }

        // 验证当前凭证是否和原单据一致，不一致的话抛出异常：
        // 600002--您操作的这个单据已经被其他人处理，请刷新数据重新操作！
        if (initType != 1) {
            // Init type 1 is not checked, and it resets billid to 0 below. Every other type must
            // still find a row with the same billid and lastupdatetime, or checkModifyByOther
            // throws 600002.
            checkModifyByOther(vouDTO);
        }

        // 根据操作类型设置创建人
        switch (initType) {
        // Type 1 sets the creator to the handler (accuser) when non-zero, otherwise to the owner.
        // It also zeroes billid, sets the real creator to the owner and takes the create time from
        // the "acctdate" system setting.
        case 1:

            // 当前经办人是否为0
            if (wfContextDTO.getAccuser() == 0) {
                vouDTO.setCreater(wfContextDTO.getOwner());
            } else {
                vouDTO.setCreater(wfContextDTO.getAccuser());
            }
            vouDTO.setBillid(0);
            vouDTO.setRealcreater(wfContextDTO.getOwner());
            vouDTO.setCreatetime(sysSetService
                    .findSystemSetByCode("acctdate").getParamdata());

            if (!Globals.isMultiDataSourceDeployMode()) {
                MultiDataSource.getGovid();
                MultiDataSource.getAcctyear();
            }
            break;
        // Type 3 sets creator and real creator the same way as type 1 but keeps billid and create
        // time. Any other init type leaves all four untouched.
        case 3:
            if (wfContextDTO.getAccuser() == 0) {
                vouDTO.setCreater(wfContextDTO.getOwner());
            } else {
                vouDTO.setCreater(wfContextDTO.getAccuser());
            }
            vouDTO.setRealcreater(wfContextDTO.getOwner());
            break;
        }

        // The new timestamp is set only after the concurrency check, so that check compared the
        // value the caller loaded. Every entry copies this same value in the loop below.
        vouDTO.setLastupdatetime(System.currentTimeMillis());
        // Handler precedence is accuser, then caller, then owner. For example, accuser 0, caller 7
        // and owner 3 give userid 7. A cancel context leaves userid as it was.
        if (!wfContextDTO.isCancel()) {
            if (wfContextDTO.getAccuser() == 0) {
                if (wfContextDTO.getCaller() == 0) {
                    vouDTO.setUserid(wfContextDTO.getOwner());
                } else {
                    vouDTO.setUserid(wfContextDTO.getCaller());
                }
            } else {
                vouDTO.setUserid(wfContextDTO.getAccuser());
            }
        }
        vouDTO.setWfstatus(wfContextDTO.getStatus());
        // A null bill status from the context is stored as 0.
        vouDTO.setBillstatus(wfContextDTO.getBillstatus() == null ? 0
                : wfContextDTO.getBillstatus().intValue());
        // The header copies its own element08 here, and each entry later copies its own element08,
        // not the header's.
        vouDTO.setCtrlback(vouDTO.getElement08());// 保留审核意见字段
        // 核算节点
        EnumItemDTO accEnumDTO = null;
        // When keepacct is null, accEnumDTO stays null. The header keeps its previous node, but
        // every entry is given a null node in the loop below.
        if (wfContextDTO.getKeepacct() != null) {
            accEnumDTO = findElementInfo("ACCOUNTNODE", wfContextDTO
                    .getKeepacct().intValue());
            vouDTO.setAccountnode(accEnumDTO);
        }

        // 控制级别
        EnumItemDTO ctrlLevelEnumDTO = null;
        // Same rule as the accounting node: a null control level leaves the header alone and gives
        // each entry a null control level.
        if (wfContextDTO.getCtrllevel() != null) {
            ctrlLevelEnumDTO = findElementInfo("CTRLLEVEL", wfContextDTO
                    .getCtrllevel().intValue());
            vouDTO.setCtrlLevel(ctrlLevelEnumDTO);
        }

        // 取得凭证类型，给业务类型赋值
        VoucherTypeDTO vouTypeDTO = null;

        // The business type comes from the voucher type and is 0 when the type has none. Entries
        // below reuse this lookup.
        vouTypeDTO = paService.findVchTypeByID(vouDTO.getVchtypeid() + "");
        vouDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO
                .getBctype().getBctypeid());

        // 表头金额为分录金额的合计
        initBcInfo(vouDTO);

        // 初始化分录的信息
        List arrVou = vouDTO.getDetails();
        // The loop runs after every header field above is set, because each entry copies workflow
        // id, statuses, creator, real creator, userid, timestamp and create time from the header.
        if (arrVou != null && arrVou.size() != 0) {

            int loop = arrVou.size();
            for (int i = 0; i < loop; i++) {

                VouDTO appVouSubDTO = (VouDTO) arrVou.get(i);
                appVouSubDTO.setWfid(vouDTO.getWfid());
                appVouSubDTO.setWfstatus(vouDTO.getWfstatus());
                appVouSubDTO.setBillstatus(vouDTO.getBillstatus());

                appVouSubDTO.setCreater(vouDTO.getCreater());
                appVouSubDTO.setRealcreater(vouDTO.getRealcreater());
                appVouSubDTO.setUserid(vouDTO.getUserid());

                // 核算节点
                appVouSubDTO.setAccountnode(accEnumDTO);
                // 控制级别
                appVouSubDTO.setCtrlLevel(ctrlLevelEnumDTO);

                if (vouTypeDTO == null) {
                    vouTypeDTO = paService.findVchTypeByID(vouDTO
                            .getVchtypeid()
                            + "");
                }

                appVouSubDTO
                        .setBctypeid(vouTypeDTO.getBctype() == null ? 0
                                : vouTypeDTO.getBctype().getBctypeid());
                // Entries take the looked-up type's own id, so a header and its entries end up
                // with the same voucher type.
                appVouSubDTO.setVchtypeid(vouTypeDTO.getVchtypeid());
                appVouSubDTO.setLastupdatetime(vouDTO.getLastupdatetime());
                appVouSubDTO.setCtrlback(appVouSubDTO.getElement08());// 保留审核意见字段
                appVouSubDTO.setCreatetime(vouDTO
                        .getCreatetime());

                arrVou.set(i, appVouSubDTO);
                Globals.isMultiDataSourceDeployMode();
            }
            vouDTO.setDetails(arrVou);
        }
        // Rule calculation runs only for types 1 and 3, after all fields above are filled. For the
        // header and then for each entry, calculateSetValRule runs before setValRuleCalculate.
        if (initType == 3
                || initType == 1) {

            // 获取设置范围规则
            paService.calculateSetValRule(vouDTO);
            // 主要用于计算控制类型字段
            paService.setValRuleCalculate(vouDTO);

            // 处理明细
            List arrVouList = vouDTO.getDetails();
            if (arrVouList != null && arrVouList.size() != 0) {
                int loop = arrVouList.size();
                for (int i = 0; i < loop; i++) {
                    VouDTO appVouSubDTO = (VouDTO) arrVouList.get(i);
                    paService.calculateSetValRule(appVouSubDTO);
                    // 主要用于计算控制类型字段
                    paService.setValRuleCalculate(appVouSubDTO);
                    arrVouList.set(i, appVouSubDTO);
                }
            }
            // The details list is reattached even when it is null or empty.
            vouDTO.setDetails(arrVouList);
        }
    }

    /**
     * 通过目录编码和值得代码取得事务枚举项
     * 
     * @param code
     *            target-element代码
     * @param flowNo
     *            int:目录代码
     * @return EnumItemDTO 事务枚举项DTO
     * @exception AppException
     */
    protected EnumItemDTO findElementInfo(String code, int flowNo)
            throws AppException {
        // Turns a dictionary element into an EnumItemDTO by copying code, item id and name; flowNo
        // selects the item within the catalogue named by code.
        CommonElementDTO commElementDTO = dicService.findElementInfo(code,
                flowNo);

        EnumItemDTO accEnumDTO = new EnumItemDTO();
        accEnumDTO.setCode(commElementDTO.getCode().toString());
        // The item id is parsed from its string form, so an id that does not parse as an int
        // throws NumberFormatException.
        accEnumDTO.setItemid(new Integer(commElementDTO.getItemid().toString()));
        accEnumDTO.setName(commElementDTO.getName());

        return accEnumDTO;
    }

    /**
     * @param logNo
     *            int:日志编号
     * @param hmVou
     *            HashMap : 凭证
     * @param tableName
     *            String: 表名
     * @param doType
     *            int:1:create 2:delete 3:update
     * @exception AppException
     */
    private void doLogBySql(int logNo, HashMap hmVou, String tableName,
            int doType) throws AppException {

        // doType 1 creates, 2 deletes and 3 updates a single log row. Any other value does nothing
        // and raises no error.
        switch (doType) {
        case 1:
            vouDAO.createVouLogBySql(logNo, hmVou, tableName);
            break;
        case 2:
            vouDAO.deleteVouLogBySql(logNo, hmVou, tableName);
            break;
        case 3:
            vouDAO.updateVouLogBySql(logNo, hmVou, tableName);
            break;
        default:
            break;
        }
    }

    /**
     * 根据凭证登记凭证的修改记录
     * 
     * @param wfContexts
     *            List:工作上下文
     * @param tableName
     *            String[]:0:凭证主表tableName,1:凭证分录表tableName
     * @param doType
     *            int:1:create 2:delete 3:update
     * @param isSub
     *            boolean: false:只处理主表 true：主表和分表都处理
     * @throws AppException
     */
    public void doCommLog(List wfContexts, String tableName[], int doType,
            boolean isSub) throws AppException {

        // 新增时批量插入日志
        if (1 != doType) {
            // Only doType 1 takes the batch path in the else branch. Types 2 and 3, and any other
            // value, go through here one row at a time via doLogBySql.
            HashMap hmVou = null;

            int loop = wfContexts.size();
            for (int i = 0; i < loop; i++) {

                WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);

                // 凭证主表create/delete/modify
                hmVou = DTOUtil.Object2HashMap(wfContextDTO.getVoucher());
                // The log number is the id of the context's current step, and the header row goes
                // to tableName[0].
                doLogBySql(wfContextDTO.getStep().getStepid(), hmVou,
                        tableName[0], doType);

                // With isSub, every entry of the voucher is logged to tableName[1] under the same
                // step id. The details list must be non-null here, since its size is read
                // directly.
                if (isSub) {
                    List subVouList = wfContextDTO.getVoucher().getDetails();
                    int loops = subVouList.size();
                    for (int j = 0; j < loops; j++) {
                        hmVou = DTOUtil.Object2HashMap(subVouList.get(j));

                        // 凭证分录表create/delete/modify
                        doLogBySql(wfContextDTO.getStep().getStepid(), hmVou,
                                tableName[1], doType);
                    }
                }
            }
        } else {
            // Creation inserts every header and entry row in two batch calls instead of one call
            // per row.
            doBatchCommLog(wfContexts, tableName, doType, isSub);
        }

    }

    /**
     * 批量登记凭证的日志记录
     * 
     * @param wfContexts
     *            List:工作上下文
     * @param tableName
     *            String[]:0:凭证主表tableName,1:凭证分录表tableName
     * @param doType
     *            int:1:create 2:delete 3:update
     * @param isSub
     *            boolean: false:只处理主表 true：主表和分表都处理
     * @throws AppException
     */
    public void doBatchCommLog(List wfContexts, String tableName[], int doType,
            boolean isSub) throws AppException {

        // 用于批量保存主体信息
        List vouList = new LinkedList();
        // 用于批量保存分录信息
        List subvouList = new LinkedList();
        // 循环处理多个WfContext。
        int loop = wfContexts.size();
        for (int i = 0; i < loop; i++) {
            WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);

            // 凭证主表，日志编号为当前步骤
            HashMap hmVou = DTOUtil.Object2HashMap(wfContextDTO.getVoucher());
            // The step id is stored under "logno" as a string, so step 42 is stored as "42".
            hmVou.put("logno", wfContextDTO.getStep().getStepid() + "");
            vouList.add(hmVou);

            // Entry rows are gathered across all contexts into one list, each tagged with its own
            // context's step id.
            if (isSub) {
                List subVouList = wfContextDTO.getVoucher().getDetails();
                int loops = subVouList.size();
                for (int j = 0; j < loops; j++) {

                    // 凭证分录表
                    HashMap subhmVou = DTOUtil.Object2HashMap(subVouList.get(j));
                    subhmVou.put("logno", wfContextDTO.getStep().getStepid()
                            + "");
                    subvouList.add(subhmVou);
                }
            }
        }

        // Log table names are the given names plus "Log". Both inserts run even when isSub is
        // false, passing an empty entry list, so tableName must always have at least two elements.
        vouDAO.batchInsertData(vouList, tableName[0] + "Log");
        vouDAO.batchInsertData(subvouList, tableName[1] + "Log");
    }

    /**
     * 查询凭证的日志记录
     * 
     * @param logNo
     *            int:日志编号
     * @param voucher
     *            VouDTO:凭证
     * @param tableName
     *            String:凭证主表tableName
     * @param vouCls
     *            Class:凭证主表VouDTO的类型
     * @return VouDTO:凭证
     * @throws AppException
     */
    public VouDTO findLog(int logNo, VouDTO voucher, String tableName,
            Class vouCls) throws AppException {

        VouDTO rtnVouDTO = new VouDTO();
        // The log row is found by log number and the live voucher's billid. The class passed in
        // decides the type of DTO that is returned.
        rtnVouDTO = (VouDTO) vouDAO.findVouLog(logNo, voucher.getBillid(),
                tableName, vouCls);
        // The version is taken from the live voucher, not from the logged row.
        rtnVouDTO.setVersion(voucher.getVersion());

        return rtnVouDTO;
    }

    /**
     * 查询上一步骤的凭证日志记录
     * 
     * @param wfContextDTO
     *            WfContextDTO:工作上下文
     * @param tableName
     *            String:凭证主表tableName
     * @param vouCls
     *            Class:凭证主表VouDTO的类型
     * @return List:凭证
     * @throws AppException
     */
    public List findLogList(WfContextDTO wfContextDTO, String tableName,
            Class vouCls) throws AppException {

        // The log number used is the previous step id, which selects the snapshot written when
        // that step ran.
        int logNo = wfContextDTO.getPrestepid();

        List rtnList = vouDAO.findVouLogList(logNo, tableName, vouCls);

        return rtnList;
    }

    /**
     * 根据工作流上下文取得上一步骤的凭证日志
     * 
     * @param wfContexts
     *            List:工作上下文
     * @param tableName
     *            String:表名
     * @return List:调整后的工作流上下文
     * @throws AppException
     */
    public List findLogList(List wfContexts, String tableName, Class vouCls)
            throws AppException {
        // 循环处理多个WfContext
        int loop = wfContexts.size();
        for (int i = 0; i < loop; i++) {
            WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
            // Each context's voucher is replaced in place by its logged header from the previous
            // step, and the same list object is returned.
            wfContextDTO.setVoucher(findLog(wfContextDTO.getPrestepid(),
                    (VouDTO) wfContextDTO.getVoucher(), tableName,
                    wfContextDTO.getVoucher().getClass()));
        }

        return wfContexts;
    }

    /**
     * 根据工作流上下文取得调整前的数据
     * 
     * @param wfContexts
     *            List:工作上下文
     * @param tableNames
     *            String[]:0:凭证主表tableName,1:凭证分录表tableName
     * @param isMainSub
     *            boolean:是否处理分录
     * @return List 调整前的工作流上下文
     */
    public List findLogList(List wfContexts, String tableNames[],
            boolean isMainSub) throws AppException {

        // 循环处理多个WfContextDTO
        int loop = wfContexts.size();
        for (int i = 0; i < loop; i++) {
            // For each context this restores the previous step's header and, optionally, its
            // entries, while keeping the live timestamp.
            WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
            // 保留当前凭证的最后更新时间
            long lastUpdateTime = ((VouDTO) wfContextDTO.getVoucher())
                    .getLastupdatetime();
            // 主表
            VouDTO log = findLog(wfContextDTO.getPrestepid(),
                    (VouDTO) wfContextDTO.getVoucher(), tableNames[0],
                    wfContextDTO.getVoucher().getClass());
            // The logged header takes the live lastupdatetime, so a later checkModifyByOther in
            // init compares the current row's timestamp and not the logged one.
            log.setLastupdatetime(lastUpdateTime);
            // 分录表

            if (isMainSub && wfContextDTO.getVoucher().getDetails().size() > 0) {

                // Entries are restored only when isMainSub is set and the live voucher has at
                // least one entry. Their class comes from the first live entry, and the list holds
                // every log row for the previous step in tableNames[1].
                log
                        .setDetails(vouDAO.findVouLogList(wfContextDTO
                                .getPrestepid(), tableNames[1], wfContextDTO
                                .getVoucher().getDetails().get(0).getClass()));
            }
            // The context now carries the logged voucher in place of the live one.
            wfContextDTO.setVoucher(log);
        }

        return wfContexts;
    }

    // 查询原始凭证
    protected VouDTO findOriDTO(VouDTO vouDTO, String tableName)
            throws AppException {
        VouDTO oriVouDTO = vouDAO.findOriDTO(vouDTO, tableName);

        return oriVouDTO;
    }

    // 表头金额为分录金额的合计，分录初始金额为分录金额
    protected void initBcInfo(VouDTO vouDTO) throws AppException {

        // Besides the totals, each entry gets its "to" flag set to true and its start amount set
        // to its amount.
        List list = vouDTO.getDetails();
        if (list != null && list.size() > 0) {
            BigDecimal amt;
            // Entries with no amount count as 0. For example, amounts 10, null, 5 give start
            // amounts 10, 0, 5 and a header amt of 15.
            amt = new BigDecimal(0.0);
            int loopJ = list.size();
            for (int i = 0; i < loopJ; i++) {
                VouDTO appSub = (VouDTO) list.get(i);
                appSub.setTo(true);
                // 初始金额为分录金额
                BigDecimal tempAmt = new BigDecimal(0.0);
                if (appSub.getAmt() != null) {
                    tempAmt = appSub.getAmt();
                }
                appSub.setStartamt(tempAmt);
                amt = amt.add(tempAmt);
                list.set(i, appSub);
            }
            // The header's amount and start amount are both set to the total. With a null or empty
            // list, both are left unchanged.
            vouDTO.setAmt(amt);
            vouDTO.setStartamt(amt);
        }
        // The list is reattached even when it is null.
        vouDTO.setDetails(list);
    }

    /**
     * Only the first context decides, so the list must be non-empty; the cancel flags of the other
     * contexts are ignored.
     */
    protected boolean checkCancel(List wfContexts) {
        // 取第一个工作流上下文
        WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(0);
        return wfContextDTO.isCancel();
    }

    /**
     * 根据第一个工作流上下文的动作判断是否为提交记账动作
     * 
     * @param wfContexts
     * @return boolean true:提交动作，false：非提交动作
     */
    protected boolean checkFinish(List wfContexts) {
        // 取第一个工作流上下文
        WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(0);
        // The first context's action decides: keepacct 12 gives true, while null or any other
        // value gives false.
        ActionDescDTO actionDTO = wfContextDTO.getAction();
        Integer keepacct = actionDTO.getKeepacct();
        if (keepacct == null) {
            return false;
        }
        if (keepacct.intValue() == 12) {
            return true;
        }
        return false;
    }

    public void setVoucherUtil(VoucherUtil voucherUtil) {
        this.voucherUtil = voucherUtil;
    }

    public void setBcService(IBcService bcService) {
        this.bcService = bcService;
    }

    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    public void setSysSetService(ISystemSetService _sysSetService) {
        sysSetService = _sysSetService;
    }

    /**
     * BeanUtils takes the target first, so values flow from vouDTO into oriVouDTO. Reflection
     * failures are printed and swallowed, which can leave oriVouDTO partly copied.
     */
    protected void copyProperties(VouDTO vouDTO, VouDTO oriVouDTO) {
        try {
            // 将新的DTO中的字段拷贝到原有的DTO中
            BeanUtils.copyProperties(oriVouDTO, vouDTO);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setValRuleCalService(IScopeRuleService valRuleCalService) {
        this.valRuleCalService = valRuleCalService;
    }

    public void setValRuleFindService(ISetRuleBPO valRuleFindService) {
        this.valRuleFindService = valRuleFindService;
    }

    public void setScopeRuleCfgService(
            IScopeRuleCfgService scopeRuleCfgService) {
        this.scopeRuleCfgService = scopeRuleCfgService;
    }

    protected PaginationDTO getPaginationDTO() {
        // The default page is 500 rows starting at page 1, with the all flag on.
        return getPaginationDTO(500, 1, true);
    }

    protected PaginationDTO getPaginationDTO(int rows, int currPage,
            boolean allFlag) {
        PaginationDTO page = new PaginationDTO();
        // The boolean is stored as 1 for true and 0 for false.
        page.setAllflag(allFlag // allflag 0 代表 不是 全部查询, 非0 代表全部查询
                ? 1
                : 0);
        page.setCurrpage(currPage); // 从哪页开始
        page.setRows(rows); // 查询几条记录
        return page;
    }

    /**
     * 返回凭证列表的副本
     * 
     * @param vouList
     *            voucher list
     */
    protected List calRuleVal(Collection vouList, int vouTypeId)
            throws AppException {
        // Returns a new ArrayList that holds the same voucher objects. No rule is run here.
        List rtnList = new ArrayList(vouList);
        return rtnList;
    }

    protected void calRuleVal(Collection vouList) throws AppException {
        // Every element must be a VoucherDTO, or the cast throws ClassCastException. Each one is
        // updated in place by the value-rule calculation.
        Iterator ite = vouList.iterator();
        while (ite.hasNext()) {
            VoucherDTO voucher = (VoucherDTO) ite.next();
            paService.setValRuleCalculate(voucher);
        }
    }

    protected void calRuleBankAcc(List vouList, int vouTypeId)
            throws AppException {
        // Null or empty lists skip the service call entirely.
        if (vouList != null && vouList.size() > 0) {
            paService.calculateBankAccount(vouTypeId, vouList);
        }
    }

    public void setPaService(IPaService paService) {
        this.paService = paService;
    }

    public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
        this.bankAccCalRuBPO = bankAccCalRuBPO;
    }

    public void setWfService(IWfBPO wfService) {
        this.wfService = wfService;
    }

    public List calBankAccRule(List vouList) throws AppException {
        // The list returned is the one the service gives back, which callers must use in place of
        // the list they passed in.
        vouList = paService.execBankAcctRule(vouList);
        return vouList;
    }

    /**
     * 清算银行 付款银行的控制类型处理
     * 
     * @param vouList
     * @return
     * @throws AppException
     *             java.util.List
     */
    public List setCtrlBankAcct(List vouList) throws AppException {

        // An account whose control type is 0 or equals the ID for ctrltype code "3" leaves the
        // voucher without a controlled account.
        int notCtrl = dicService.getIDByCode("ctrltype", "3");
        if (vouList != null && vouList.size() > 0) {
            VouDTO voucher = null;
            List list = null;
            HashMap hm = null;
            for (int i = 0; i < vouList.size(); i++) {
                voucher = (VouDTO) vouList.get(i);
                // Both fields are reset before any lookup, so a voucher that matches no rule ends
                // with element16 and element18 at 0.
                voucher.setElement16(0);// 控制银行账号
                voucher.setElement18(0);// 控制类型
                // A voucher with management type 0 keeps the zeroed fields and gets no lookup.
                if (voucher.getManagementtype() != 0) {
                    // 管理类型代码以2开头时取清算账户
                    if (dicService
                            .findElementInfo("managementtype",
                                    voucher.getManagementtype()).getCode()
                            .toString().startsWith("2")) {
                        // Only the first ctrlbankaccount row for the account id is used, and its
                        // ctrltype value must parse as an int.
                        list = dicService.findElementCodeByElement(
                                "ctrlbankaccount", "itemid="
                                        + voucher.getClearbankaccount());

                        if (list != null && list.size() > 0) {
                            hm = (HashMap) list.get(0);
                            int ctrltype = Integer.parseInt(hm
                                    .get("ctrltype").toString());

                            // On a match, element16 takes the clearing account id and element18
                            // takes the control type. For example, account 55 with ctrltype 4
                            // gives element16 55 and element18 4.
                            if ((ctrltype != 0)
                                    && (ctrltype != notCtrl)) {
                                voucher.setElement16(voucher
                                        .getClearbankaccount());
                                voucher.setElement18(ctrltype);
                            }
                        }
                    } else {
                        list = dicService.findElementCodeByElement(
                                "ctrlbankaccount", "itemid="
                                        + voucher.getPaymentbankaccount());
                        if (list != null && list.size() > 0) {
                            hm = (HashMap) list.get(0);
                            int ctrltype = Integer.parseInt(hm
                                    .get("ctrltype").toString());

                            if ((ctrltype != 0)
                                    && (ctrltype != notCtrl)) {
                                // On a match, element16 takes the payment account id and element18
                                // takes the control type.
                                voucher.setElement16(voucher.getPaymentbankaccount());
                                voucher.setElement18(ctrltype);
                            }
                        }
                    }
                }

            }
            // The vouchers are changed in place, and the same list object is returned on both
            // paths.
            return vouList;
        }
        return vouList;
    }

    /**
     * 根据规则设置收款银行、付款银行相关信息
     * 
     * @param vouList
     * @throws AppException
     */
    public List calBankAcctInfo(List vouList) throws AppException {
        // The bank account rule runs first, so the name, code and location fields below are filled
        // from the accounts the rule has just assigned.
        vouList = calBankAccRule(vouList);
        setBankAccInfo(vouList);

        return vouList;
    }

    public String[] getRuleColumn(VouDTO voucher) {
        return null;
    }

    /**
     * 根据凭证类型取得相应的账户规则
     * 
     * @param voucher
     *            凭证
     * @return 账户列
     */
    public List gerRuleAccount(VoucherDTO voucher) {
        // The voucher type id is passed to the DAO as a string, and the DAO returns the account
        // column names configured for that type.
        return vouDAO.getAcctRuleColumn(voucher.getVchtypeid() + "");
    }

    /**
     * 取得相应的账户ID
     * 
     * @param voucher
     *            凭证
     * @param accountList
     *            账户列名
     * @return 凭证
     */
    public VoucherDTO getAccount(VoucherDTO voucher, List accountList)
            throws AppException {
        dicService.getIDByAlias("SPECACCTTAG", "1");
        dicService.getIDByAlias("SPECACCTTAG", "3");
        if (accountList != null && accountList.size() > 0) {
            for (int i = 0; i < accountList.size(); i++) {
                // Each entry is treated as a column name. The DAO's result array is read at index
                // 0 for every column and at indexes 1 and 2 for PAY columns.
                String account = accountList.get(i).toString();

                // 账户 0 账户ID/1 银行 /2账户代码 数组
                int[] value = vouDAO.findAccount(voucher, account);

                // The property written is the column name in lower case, so a column "PAY_ACCT"
                // sets property "pay_acct" to value[0].
                DTOUtil.setValue(voucher, account.toLowerCase(), new Integer(
                        value[0]));

                // 付款账户
                if (account.startsWith("PAY")) {
                    // 设置代理银行
                    voucher.setAgentbank(value[1]);
                    voucher.setElement07(value[2]);
                }
            }

            // The same voucher object is returned, changed in place, whether or not any columns
            // were given.
            return voucher;
        }

        return voucher;
    }

    /**
     * 设置付款、收款、清算银行相关信息
     * 
     * @param vouList
     * @throws AppException
     */
    public void setBankAccInfo(List vouList) throws AppException {
        // Each voucher is filled in place by setBankAcctInfo. A null or empty list does nothing.
        if (vouList != null && vouList.size() > 0) {
            for (int i = 0; i < vouList.size(); i++) {
                VouDTO vouDTO = (VouDTO) vouList.get(i);
                this.setBankAcctInfo(vouDTO);
            }
        }
    }

    public void setBankAcctInfo(VouDTO vouDTO) throws AppException {

        // 付款银行取值
        if (vouDTO.getPaymentbankaccount() != 0) {
            // An account id of 0 means there is no payment account and nothing is filled.
            // Otherwise the first bankaccount row with that itemid is read, and its agentbank
            // picks the bank row whose name is used.
            List listBankAccount = dicService.findElementCodeByElement(
                    "bankaccount", " itemid = "
                            + vouDTO.getPaymentbankaccount());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                List listBank = dicService.findElementCodeByElement("bank",
                        " itemid = " + hmBankAccount.get("agentbank"));
                vouDTO.setPaymentbankname(((HashMap) listBank.get(0)).get(
                        "name").toString());
                vouDTO.setPaymentbankacctname(hmBankAccount.get("wholename")
                        .toString());
                vouDTO
                        .setPaymentbankacctcode(hmBankAccount.get("code")
                                .toString());
                // Province and city are overwritten only when the account row has them, so earlier
                // values survive a row that lacks them.
                if (hmBankAccount.get("province") != null) {
                    vouDTO.setPaymentbankprovince((String) hmBankAccount
                            .get("province"));
                }
                if (hmBankAccount.get("city") != null) {
                    vouDTO.setPaymentbankcity((String) hmBankAccount.get("city"));
                }
            }
        }
        // 收款银行取值
        if (vouDTO.getGatheringbankaccount() != 0) {
            // Gathering-account fields follow the same lookup as the payment account, including
            // the optional province and city.
            List listBankAccount = dicService.findElementCodeByElement(
                    "bankaccount", " itemid = "
                            + vouDTO.getGatheringbankaccount());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                List listBank = dicService.findElementCodeByElement("bank",
                        " itemid = " + hmBankAccount.get("agentbank"));
                vouDTO.setGatheringbankname(((HashMap) listBank.get(0)).get(
                        "name").toString());
                vouDTO.setGatheringbankacctname(hmBankAccount.get("wholename")
                        .toString());
                vouDTO.setGatheringbankacctcode(hmBankAccount.get("code")
                        .toString());
                if (hmBankAccount.get("province") != null) {
                    vouDTO.setGatheringbankprovince((String) hmBankAccount
                            .get("province"));
                }
                if (hmBankAccount.get("city") != null) {
                    vouDTO.setGatheringbankcity((String) hmBankAccount
                            .get("city"));
                }
            }
        }
        // 清算银行取值
        if (vouDTO.getClearbankaccount() != 0) {
            // The clearing account also stores its agent bank id as clearbank, parsed from the row
            // as an int. Province and city are not read for it.
            List listBankAccount = dicService.findElementCodeByElement(
                    "bankaccount", " itemid = "
                            + vouDTO.getClearbankaccount());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                List listBank = dicService.findElementCodeByElement("bank",
                        " itemid = " + hmBankAccount.get("agentbank"));
                vouDTO.setClearbankname(((HashMap) listBank.get(0)).get("name")
                        .toString());
                vouDTO.setClearbank(Integer.parseInt(hmBankAccount.get(
                        "agentbank").toString()));
                vouDTO.setClearbankacctname(hmBankAccount.get("wholename")
                        .toString());
                vouDTO
                        .setClearbankacctcode(hmBankAccount.get("code")
                                .toString());
            }
        }
    }

    /*
     * 保留凭证
     */
    public void holdVoucher(int voucherNo, int userid, String remark, Date date)
            throws AppException {
        // Every voucher found for the voucher number gets the same formatted remark as its audit
        // opinion before the workflow action runs.
        List inputs = vouDAO.findPayVocByAppCode(voucherNo);
        // 对保留意见进行格式化处理
        remark = formatStr(remark);
        for (int i = 0; i < inputs.size(); i++) {
            VouDTO vouDTO = (VouDTO) inputs.get(i);
            // 将保留意见写入凭证的审核意见字段中
            vouDTO.setAuditOpinion(remark);
        }
        // Action 17 runs with flag false for hold and true for release, acting as the
        // authenticated user's accuserid. Any AppException is replaced by the permission message,
        // and the original is not kept.
        try {
            // 执行保留操作
            wfService.doAction2(17, false, SecureUtil
                    .getAuthUser().getAccuserid(), inputs);
        } catch (AppException e) {
            // 执行失败视为当前用户无此操作权限
            throw new AppException("您没有此项操作权限，请确认权限设置是否正确！");
        }
    }

    public void holdVouchers(List vchs) throws AppException {
        // The contexts are first sent through the workflow, and the DAO flag then comes from each
        // processed context.
        vchs = initWf(vchs);
        for (int i = 0; i < vchs.size(); i++) {
            WfContextDTO contextDTO = (WfContextDTO) vchs.get(i);
            // A cancel context passes flag 0 to the DAO and any other passes 1. Each call receives
            // the whole processed list.
            if (contextDTO.isCancel()) {// 取消暂不保留
                vouDAO.holdVoucher(vchs, 0);
            } else {
                vouDAO.holdVoucher(vchs, 1);
            }
        }
    }

    /**
     * 解除保留
     * 
     * @param voucherNo
     *            int
     * @param userid
     *            int
     * @param remark
     *            String
     * @param date
     *            Date
     * @exception AppException
     */
    public void unHoldVoucher(int voucherNo, int userid, String remark,
            Date date) throws AppException {

        // Release follows the same steps as holdVoucher: the same lookup, the same remark
        // formatting and the same action 17, but with flag true.
        List inputs = vouDAO.findPayVocByAppCode(voucherNo);

        // 对保留意见进行格式化处理
        remark = formatStr(remark);
        for (int i = 0; i < inputs.size(); i++) {
            VouDTO vouDTO = (VouDTO) inputs.get(i);
            // 将保留意见写入凭证的审核意见字段中
            vouDTO.setAuditOpinion(remark);
        }
        try {
            // Any failure of the release action is reported as a missing-permission error.
            wfService.doAction2(17, true, SecureUtil
                    .getAuthUser().getAccuserid(), inputs);
        } catch (AppException e) {
            throw new AppException("您没有此项操作权限，请确认权限设置是否正确！");
        }

    }

    /**
     * 对用户输入的特殊字符进行处理 <br/>
     * 
     * @param text
     *            用户输入的字符串
     * @return 处理特殊字符后的字符串
     */
    private String formatStr(String text) {

        // Each character in regexs is swapped for the character at the same index in replacements,
        // so the two arrays must stay the same length and in the same order.
        String[] regexs = { " ", "'", ",", ";", ".", ":", "<", ">" };
        String[] replacements = { "　", "‘", "，", "；", "。", "：", "《", "》" };
        // 将回车换行符统一替换成空格
        text = text.replaceAll("\r\n", " ");
        // 去除两端的空格
        text = text.trim();

        int i = 0;
        do {
            // String.replace already swaps every literal occurrence, and no replacement contains
            // its own pattern, so this inner loop finishes after one pass per pattern.
            while (text.indexOf(regexs[i]) > -1) {

                text = text.replace(regexs[i], replacements[i]);
            }
            i++;

        } while (i < regexs.length);

        return text;
    }

    /**
     * 验证当前凭证是否被其他用户修改
     */
    private void checkModifyByOther(VouDTO vouDTO) throws AppException {
        // The voucher's own table is searched for a row matching both billid and lastupdatetime,
        // with both passed as strings.
        String tableName = vouDTO.getTableName();
        String[] columns = { "billid", "lastupdatetime" };
        String[] values = { String.valueOf(vouDTO.getBillid()),
                String.valueOf(vouDTO.getLastupdatetime()) };
        List list = vouDAO.findVch(tableName, columns, values);
        // No matching row means another save changed the timestamp or the row is gone. Both cases
        // throw 600002.
        if (list == null || list.size() == 0) {
            throw new AppException("600002", "您操作的这个单据已经被其他人处理，请刷新数据重新操作！");
        }
    }

    public void setVouDAO(VouDAO vouDAO) {
        this.vouDAO = vouDAO;
    }

    /**
     * 判断当前节点是否可修改
     * 
     * @param input
     * @return boolean
     */
    public boolean isStepCanChange(VoucherDTO input) throws AppException {
        // Uses the voucher's workflow id and the current user's id to ask the workflow which
        // actions are open.
        int workflow = input.getWfid();
        int userid = SecureUtil.getCurrentUser().getUserid();

        List wfContextDTOs = wfService.findAction(workflow, userid, input);
        Iterator it = wfContextDTOs.iterator();
        while (it.hasNext()) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            Integer funcid = wfContextDTO.getFuncid();
            // Actions with no function id are skipped. The method returns true at the first action
            // whose operation type is 3, and false when none matches.
            if (funcid != null) {
                OperatTypeDTO operatTypeDTO = paService
                        .findOperattype(funcid);
                if (operatTypeDTO != null
                        && 3 == operatTypeDTO
                                .getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据菜单参数和待办工作流条件查询该菜单下的单据数量
     * 
     * @param menu
     * @return
     */
    public HashMap findVouCount(List menu) {

        // An empty menu list returns an empty map. A null list is not accepted, since its size is
        // read directly.
        if (menu.size() == 0) {
            return new HashMap();
        }

        String vch = "";
        String strSql = "";
        String vchSql = "";
        String tableName = "";
        HashMap hmTableSql = new HashMap();

        // Both the current user id and the authenticated user's accuserid feed the
        // pending-workflow condition.
        int userid = SecureUtil.getCurrentUser().getUserid();
        int accuserid = SecureUtil.getAuthUser().getAccuserid();

        // The try covers only building the conditions. If an AppException stops the loop, the
        // tables already collected in hmTableSql are still counted.
        try {
            // 按凭证表拼装条件：
            // (菜单参数sql and t.vchtypeid=凭证类型 and
            // ( ( t.billstatus = 状态ID and ( 待办工作流sql ) ) or ... ) )
            // 同一表的多个条件之间用 or 连接
            for (int i = 0; i < menu.size(); i++) {
                MenuDTO menuDTO = (MenuDTO) menu.get(i);
                // Menus with no voucher type are skipped.
                if (menuDTO.getVchtypeid() != null) {
                    vch = menuDTO.getVchtypeid() + "";
                    String param2 = menuDTO.getParam2();
                    // 通过凭证类型获取凭证表名
                    tableName = (String) vouDAO.getVoucherTableName().get(vch);
                    if (tableName == null || param2 == null
                            || param2.equals("1") || vch == null
                            || vch.equals("0")) {// tableName==null表示非单据模块的菜单
                        continue;
                    }
                    // The name is trimmed and upper-cased so that menus on the same table share
                    // one key in hmTableSql.
                    tableName = tableName.trim().toUpperCase();
                    // 处理菜单含参
                    strSql = appUtil.createAllWhere(null, menuDTO.getMenuid(),
                            null, null, tableName);

                    // An empty menu where clause skips the menu, so no voucher type lookup or step
                    // query runs for it.
                    if (strSql != null && !strSql.equals("")) {
                        // 获取凭证类型
                        VoucherTypeDTO voudto = paService.findVchTypeByID(vch);
                        // 获取有权限的所有状态
                        List stepids = vouDAO.getSeptidDataRight(voudto
                                .getVchcode(), userid);
                        // A user with no permitted steps for this voucher code contributes nothing
                        // for this menu.
                        if (stepids == null || stepids.size() == 0) {
                            continue;
                        }
                        List vchtypeids = new ArrayList();
                        vchtypeids.add(new Integer(vch));

                        // 支持分组工作流
                        HashMap stepToSql = appUtil.findWaitCondition(userid,
                                accuserid, vchtypeids, tableName);
                        // A null step-to-SQL map skips the menu, while a map with no entry for a
                        // step makes that step match nothing.
                        if (stepToSql == null) {
                            continue;
                        }
                        strSql = "(" + strSql + " and t.vchtypeid=" + vch
                                + " and ";
                        String stepSql = "";
                        // For permitted steps 5 and 6, where only step 5 has condition X, the
                        // result is "( t.billstatus = 5 and ( X ) ) or ( t.billstatus = 6 and (
                        // 0=1 ) )". The trailing "or " is cut by the substring below.
                        for (int m = 0; m < stepids.size(); m++) {
                            String stepid = ((HashMap) stepids.get(m)).get(
                                    "stepid").toString();
                            String wfsql = (String) stepToSql.get(stepid);
                            if (wfsql != null && !wfsql.equals("")) {
                                stepSql += "( t.billstatus = " + stepid
                                        + " and ( " + wfsql + " ) ) or ";
                            } else {
                                stepSql += "( t.billstatus = " + stepid
                                        + " and ( 0=1 ) ) or ";
                            }
                        }
                        // 去掉末尾的 or
                        stepSql = stepSql.substring(0, stepSql.length() - 3);
                        strSql = strSql + "( " + stepSql + ") )";
                        // A second menu on the same table is joined to the earlier condition with
                        // or, so each table ends up with one where clause.
                        if (hmTableSql.containsKey(tableName)) {
                            strSql = (String) hmTableSql.get(tableName)
                                    + " or " + strSql;
                        }
                        hmTableSql.put(tableName, strSql);
                    }
                }
            }
        } catch (AppException e) {
            // 出错时按已拼装的条件继续统计
        }

        // 拼装map中的所有表sql为一条，各表之间用 union all 连接
        Iterator it = hmTableSql.keySet().iterator();
        // Each table's select is put in front of the text built so far, followed by " union all ".
        // The 11-character suffix left at the end is removed after the loop.
        while (it.hasNext()) {
            tableName = (String) it.next();
            vchSql = " select  t.vchtypeid,t.wfstatus,t.billstatus,t.creater,t.billid from "
                    + tableName
                    + " t where  "
                    + (String) hmTableSql.get(tableName)
                    + " union all " + vchSql;
        }
        // No usable menus means no query is run, and an empty map is returned.
        if (vchSql.length() == 0) {
            return new HashMap();
        }

        // 去掉末尾的 union all
        vchSql = vchSql.substring(0, vchSql.length() - 11);

        // 按凭证类型、工作流状态、单据状态、经办人分组统计单据数量
        vchSql = " select  t.vchtypeid,t.wfstatus,t.billstatus,t.creater,count(*) totalcount from ( "
                + vchSql + ") t  group by t.vchtypeid,t.wfstatus,t.billstatus,t.creater ";

        // The grouped query returns one row per voucher type, workflow status, bill status and
        // creator, read by lower-case column names.
        List countList = vouDAO.executeQuery(vchSql, null);
        HashMap vchMap = new HashMap();
        if (countList.size() > 0) {
            for (int i = 0; i < countList.size(); i++) {
                HashMap statusRecord = new HashMap();
                HashMap countRecord = new HashMap();

                HashMap recordMap = (HashMap) countList.get(i);
                String vchtypeid = recordMap.get("vchtypeid").toString();
                String billstatus = recordMap.get("billstatus").toString();
                String wfstatus = recordMap.get("wfstatus").toString();
                String creater = recordMap.get("creater").toString();
                String totalcount = recordMap.get("totalcount").toString();

                // The result is nested as vchtypeid, then "billstatus-wfstatus", then creator,
                // then count. For example, a row with type 10, bill status 3, workflow status 1,
                // creator 8 and count 4 gives vchMap "10", "3-1", "8" mapped to "4".
                String key = billstatus+"-"+wfstatus;
                // 该凭证类型尚未统计
                if (vchMap.get(vchtypeid) == null) {
                    // A type seen for the first time gets new status and creator maps.
                    countRecord.put(creater, totalcount);
                    statusRecord.put(key, countRecord);
                    vchMap.put(vchtypeid, statusRecord);

                } else {
                    statusRecord = (HashMap) vchMap.get(vchtypeid);
                    if (statusRecord.get(key) == null) {
                        countRecord.put(creater, totalcount);
                        statusRecord.put(key, countRecord);
                    } else {
                        countRecord = (HashMap) statusRecord.get(key);
                        // Grouping makes each type, status pair and creator unique, so this put
                        // adds a creator to an existing status map and does not overwrite a count.
                        countRecord.put(creater, totalcount);
                    }
                }

            }
            // Both branches return the same map, which is empty when the query finds no rows.
            return vchMap;
        } else {
            return vchMap;
        }
    }

    /**
     * Returns true only for a non-null voucher whose accounting node is set and has a non-zero
     * item id.
     */
    public boolean checkAcctNode(VouDTO vouDTO) {
        if (vouDTO != null) {
            if (vouDTO.getAccountnode() != null
                    && vouDTO.getAccountnode().getItemid() != 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public AppUtil getAppUtil() {
        return appUtil;
    }

    public void setAppUtil(AppUtil appUtil) {
        this.appUtil = appUtil;
    }

}
