/*
 * Shared base logic for bill components: subclasses supply the DAO through getBusinessDAO and may
 * override the empty before/after hooks. This class builds list-query SQL, assembles a
 * ParameterDTO for a bill type, and drives saving, printing and workflow actions. Platform
 * services come from ServiceFactory on first use and are cached in fields. saveBill builds one
 * main record plus detail rows and passes them either to createBill or to the map-based
 * updateBill, which deletes the stored bill and inserts it again. batchDoBills groups rows by bill
 * type and transaction type, rewriting one shared ParameterDTO per group.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.businessframework.common.wf.Action;
import com.zenmelin.businessframework.common.wf.ActionResult;
import com.zenmelin.businessframework.common.wf.IWFService;
import com.zenmelin.businessframework.common.wf.appexception.WorkFlowAppException;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.datatable.AbstractDatatableQueryData;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.busfw.ui.editform.UIEditformCacheInit;
import gov.calridor.fasp2.busfw.ui.queryform.QueryFormService;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.commonmanage.CommonManageImpl;
import gov.calridor.fasp2.buspa.serialrule.ISerialRule;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;
import gov.calridor.fasp2.gl.ledger.service.IGLLedgerService;
import gov.calridor.fasp2.gl.record.service.IGLRecordService;
import gov.calridor.fasp2.gl.service.IGLService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * FASP2平台业务构件公共业务逻辑基类
 */
public abstract class BcomBO extends AbstractDatatableQueryData implements Serializable {
    // FASP2平台提供的业务服务管理器引用
    private IGLService gLService = null;

    private IWFService iwfservice = null;

    //FASP2平台共用方法业务逻辑层
    private BcomPage commonPage = null;

    // FASP2-UI配置信息缓存加载器（DAO）
    private UIEditformCacheInit editform = null;

    // 平台业务对象服务
    private IBusinessVoucher businessVoucher = null;

    /**
     * Cached serial-number service, filled by getSerialRule on first call; saveBill uses it for
     * bill codes and document numbers.
     */
    private ISerialRule serialRule = null;

    /**
     * Set either through setBcomCommonDAO or, while still null, by the first getBcomCommonDAO
     * call.
     */
    private BcomCommonDAO bcomCommonDAO = null;

    /**
     * Filled lazily by getGLRecordService and used to keep, delete and rewrite accounting records
     * alongside the vouchers.
     */
    private IGLRecordService glRecordService;

    /**
     * Filled lazily by getGLLedgerService; only deleteGLVouchers uses it, to remove ledgers by
     * bill guid.
     */
    private IGLLedgerService glLedgerService;

    /**
     * An instance given through the setter is returned as is; otherwise the bean is looked up once
     * and kept for every later call.
     */
    public BcomCommonDAO getBcomCommonDAO() {
        if (null == bcomCommonDAO) {
            bcomCommonDAO = (BcomCommonDAO) ServiceFactory.getBean("bcom.com.bcomcommondao");
        }
        return bcomCommonDAO;
    }

    public void setBcomCommonDAO(BcomCommonDAO bcomCommonDAO) {
        this.bcomCommonDAO = bcomCommonDAO;
    }

    //=========================================================================
    //平台服务引用--获得servie引用[会计户头和流水的接口要用到]
    //=========================================================================
    public IGLService getGLService() {
        // Same lazy pattern as the other service getters: the first call fetches the bean and
        // later calls return the cached reference.
        if (gLService == null)
            gLService = (IGLService) ServiceFactory.getBean("fasp2.gl.service");
        return gLService;
    }

    /**会计流水操作服务**/
    public IGLRecordService getGLRecordService() {
        if (glRecordService == null)
            glRecordService = (IGLRecordService) ServiceFactory.getBean("fasp2.gl.record.service");
        return glRecordService;
    }

    /**会计户头操作服务**/
    public IGLLedgerService getGLLedgerService() {
        if (glLedgerService == null)
            glLedgerService = (IGLLedgerService) ServiceFactory.getBean("fasp2.gl.ledger.service");
        return glLedgerService;
    }

    /**流水号服务**/
    public ISerialRule getSerialRule(){
        if(serialRule==null){
            serialRule = (ISerialRule) ServiceFactory.getBean("buspa.serialrule.serialRuleImpl");
        }
        return serialRule;
    }

    /**编辑窗口基本信息**/
    public UIEditformCacheInit getEditform() {
        if (editform == null)
            editform = (UIEditformCacheInit) ServiceFactory.getBean("busfw.cacheinit.uicacheinit.editform");
        return editform;
    }

    /**由子类提供业务DAO**/
    public abstract IBcomDAO getBusinessDAO();

    /**FASP2平台共用方法业务逻辑层**/
    public BcomPage getCommonPage() {
        if (commonPage == null)
            commonPage = (BcomPage) ServiceFactory.getBean("bcom.com.bcompage");
        return commonPage;
    }

    /**系统业务对象服务**/
    public IBusinessVoucher getBusinessVoucher() {
        // Supplies the bill-type and transaction-type configuration read by getParameter,
        // getCtrlQuerySql, saveBill and the accounting methods.
        if (businessVoucher == null)
            businessVoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.IBusinessVoucher");
        return businessVoucher;
    }

    /**
     * 获取查询脚本
     *
     * @param sqlmap 查询条件
     * @return 查询脚本
     * @throws AppException 异常
     */
    @Override
    public String getVodSql(Map sqlmap) throws AppException {
        // The flag is turned into text by concatenation, so a missing key becomes "null" and a
        // Boolean true becomes "true". Only the text "true" selects the control-detail query;
        // every other value selects the business-data query.
        String sql = "";
        String isCtrl = sqlmap.get("isCtrl") + "";
        if ("true".equals(isCtrl)) {
            //为控制台的控制明细查询
            sql = getCtrlQuerySql(sqlmap);
        } else {
            //业务数据查询
            sql = getBussQuerySql(sqlmap);
        }
        return sql;
    }

    @Override
    public IFasp2QueryDaoSupport getIFasp2QueryDaoSupport() throws AppException {
        // The app id "bgt" is served by the query DAO registered under "indi"; any other app id
        // selects the DAO registered under its own name.
        String appid = SecureUtil.getApp();
        if ("bgt".equals(appid))
            return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao", "indi");
        else
            return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao", SecureUtil.getApp());

    }

    /*=====================================
     * 业务数据查询脚本
     *=====================================
     * */
    private String getBussQuerySql(Map sqlmap) throws AppException {
        // The where clause is built first, from the query form, tab page and tab filter settings
        // carried in sqlmap.
        String whereSql = getQueryFormSql(sqlmap);
        String tableUiKey = (String) sqlmap.get("tableUiKey");
        String columns = "*";
        String sql = "select " + columns + " from ";

        // getQueryFormSql always starts from "1=1", so in practice this branch always runs and
        // later conditions can be joined with " and ".
        if (whereSql != null && !"".equals(whereSql)) {
            sql += " where " + whereSql;
        }

        // UI configuration follows the same mapping as the query DAO: "bgt" reads the
        // configuration kept under "indi".
        String appid = SecureUtil.getApp();
        if ("bgt".equals(appid))
            appid = "indi";

        // Only the first datatable definition registered for tableUiKey is consulted; it supplies
        // both the default filter and the ordering.
        DatatableDTO tabDto = (DatatableDTO) UIconfigFactory.getDatatableConfig(appid).get(tableUiKey).get(0);
        String defquery = tabDto.getDefquery();

        // The configured default filter is wrapped in parentheses, so an OR inside it cannot widen
        // the conditions already joined with AND.
        if (defquery != null && !"".equals(defquery)) {
            sql = sql + " and (" + defquery + ")";
        }
        // Without a configured order, rows come newest createtime first. A configured value
        // replaces this text entirely and gets createtime desc as tie-breaker, so it must carry
        // its own ORDER BY keyword: " order by billcode" becomes " order by billcode,createtime
        // desc".
        String orderbySql = " order by createtime desc ";

        String orderby = tabDto.getOrderby();
        if (orderby != null && !"".equals(orderby)) {
            orderbySql = orderby + ",createtime desc";
        }
        sql += orderbySql;
        return sql;
    }

    /**
     * 获取控制台查询脚本
     *
     * @param sqlmap 查询条件
     * @return 查询脚本
     * @throws AppException 异常
     */
    public String getCtrlQuerySql(Map sqlmap) throws AppException {
        // Without a table UI key every column is selected. With one, the list starts with guid and
        // adds each configured column code in lower case, skipping any further guid, so columns
        // GUID, AMT, BILLCODE give "guid,amt,billcode".
        String tableUiKey = (String) sqlmap.get("tableUiKey");
        String columns = "*";
        if (tableUiKey != null) {
            columns = "guid";
            // The column list comes from the uiconfig query, while the filter and ordering further
            // down come from UIconfigFactory for the current app.
            DatatableDTO tabDto = (DatatableDTO) uiconfig.query(tableUiKey).get(0);
            List<DataColumnsDTO> uiColList = tabDto.getCols();
            for (DataColumnsDTO coldto : uiColList) {
                String columncode = coldto.getColcode().toLowerCase();
                if (!"guid".equalsIgnoreCase(columncode))
                    columns += "," + columncode;
            }
        }

        String whereSql = getQueryFormSql(sqlmap);
        String vchtypeid = (String) sqlmap.get("vchtypeid");
        // The bill type must map to a transaction type, whose source account narrows the rows; an
        // unknown type stops the query with an AppException instead of listing every account.
        BCTypeDTO bcdto = getBusinessVoucher().getBCTypeByGuid(vchtypeid);
        if (null == bcdto) {
            throw new AppException("0", "无法找到该单据对应交易令！");
        }
        // The account code is placed inside single quotes as plain text, so this condition matches
        // that one account exactly.
        whereSql = whereSql + " and account='" + bcdto.getSourceaccount() + "'";

        String appid = SecureUtil.getApp();
        if ("bgt".equals(appid))
            appid = "indi";

        DatatableDTO tabDto = (DatatableDTO) UIconfigFactory.getDatatableConfig(appid).get(tableUiKey).get(0);
        String defquery = tabDto.getDefquery();
        if (defquery != null && !"".equals(defquery)) {
            whereSql = whereSql + " and (" + defquery + ")";
        }

        // The accounting service wraps the accumulated where clause in its control-balance query
        // for the configured account system type; the two false flags are passed as they stand.
        String gLCtrlSql = getGLService().getGLCtrlSQLByWhereSql(
                BcomUtil.getAcctsystype(), whereSql, false, false);
        String orderbySql = "";
        String orderby = tabDto.getOrderby();
        if (orderby != null && !"".equals(orderby)) {
            orderbySql = orderby;
        }
        // The balance query becomes a derived table and only rows with a positive current balance
        // are kept. The configured order text is appended directly, so it must include ORDER BY
        // itself.
        return "select " + columns + " from (" + gLCtrlSql
                + ") t  where t.curbal > 0 " + orderbySql;
    }

    /**
     * 获取查询窗口sql
     *
     * @param sqlmap 查询条件
     * @return where条件
     */
    public String getQueryFormSql(Map sqlmap) throws WorkFlowAppException {
        // Starting from "1=1" lets every optional condition below be added with a leading " and ",
        // whether or not earlier ones were present.
        String whereSql = "1=1";
        List list = (List) sqlmap.get("queryConfig");
        // The query form is applied only when queryConfig holds exactly two entries: the entered
        // conditions first, then the form's field definitions. Any other shape leaves the form
        // out.
        if ((list != null && list.size() == 2)) {
            //查询对象进行实例化
            QueryFormService qfs = (QueryFormService) ServiceFactory.getBean("busfw.queryform");
            //普通查询条件
            HashMap querycondition = (HashMap) list.get(0);
            //查询窗口字段定义信息
            HashMap uiConfig = (HashMap) list.get(1);
            //拼接sql语句
            String wsql = qfs.convertParam(querycondition, uiConfig);
            // An empty conversion adds nothing, so the clause never ends in a dangling " and ".
            if (wsql != null && !"".equals(wsql))
                whereSql = whereSql + " and " + wsql;
        }

        // Concatenation turns absent values into the text "null", which matches no tab index and
        // so adds no task filter.
        String tabpageindex = sqlmap.get("tabpageindex") + "";
        String vchtypeid = sqlmap.get("vchtypeid") + "";
        String tabpagefilter = (String) sqlmap.get("tabpagefilter");

        // The tab filter text is appended verbatim, without parentheses.
        if (tabpagefilter != null && !"".equals(tabpagefilter)) {
            whereSql = whereSql + " and " + tabpagefilter;
        }

        // Tab index "1" adds the waiting-task condition and "2" the done-task condition. Both
        // return " 1=1 " in this class, so they filter only when a subclass overrides them.
        if ("1".equals(tabpageindex)) {
            //待办
            whereSql += " and " + queryWaitingTasksByStatusToWhereSql(vchtypeid);
        } else if ("2".equals(tabpageindex)) {
            //已办
            whereSql += " and " + queryDoneTasksByStatusToWhereSql(vchtypeid);
        }
        return whereSql;
    }

    //==============================================================================
    /***************************************************************
     * FASP2平台业务构件接口（此部分即是作为“接口”也是作为“JAVA API”供调用）
     */

    /**
     * 根据挂接单据vchTypeId（或单据mouldId）获取单据参数.使用批量操作的时候也需要调用
     *
     * @param mouldId   模板id
     * @param vchTypeId 单据类型guid
     * @return 参数DTO对象
     * @throws AppException 异常
     */
    public ParameterDTO getParameter(final String mouldId, final String vchTypeId) throws AppException {
        //获得单类型信息集合
        List<BusinessVoucherDTO> blist = getBusinessVoucher().getBusinessVoucherByGuid(vchTypeId);
        //只需要获取第一个信息就可以
        BusinessVoucherDTO dto = blist.get(0);
        // Only the first business-voucher configuration for vchTypeId is read; an empty
        // configuration list ends in an exception from get(0). Every field set below comes from
        // that entry, from BcomUtil or from the current session.
        ParameterDTO parameter = new ParameterDTO();

        //业务模式
        String businesstype;
        //获得sourcetable
        String sourcetable = dto.getDataSourceInput();
        //获得业务模式
        businesstype = (String) dto.get("businesstype");
        //判断业务模型是否为空
        if ((businesstype != null) && !("".equals(businesstype))) {
            //利用平台提供的字段集setBusinessType赋值
            parameter.setBusinessType(businesstype);
            //获取值域服务
            IDataSetService dataSet = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
            //根据elementCode获取数据集
            DataSetDTO dsDTO = dataSet.getDataSetByElementCode("businesstype");
            //取出数据集的guid
            String dsguid = dsDTO.getGuid();
            //根据数据集和数据集范围的guid查询该数据集值域
            DicRangeDTO dsrDTO = dataSet.getRangeByGuid(dsguid, businesstype);
            //获取字段beanid
            String beanid = (String) dsrDTO.get("beanid");
            // The bean id is found by loading the "businesstype" data set and then its range entry
            // for the bill's business type. With no business type, both businessType and beanid
            // stay unset.
            parameter.setBeanid(beanid);
        }

        //获得保存数据的表
        String businesstable = (String) dto.get("businesstable");
        // Main and detail table codes are both derived by BcomUtil from the one configured
        // business table; the source table comes from the data-source input setting.
        parameter.setBusinessTable(businesstable);
        parameter.setSourcetable(sourcetable);
        parameter.setAppid(SecureUtil.getApp());
        parameter.setVchTypeId(vchTypeId);
        //分别存入
        parameter.setTableCode(BcomUtil.getBdgmainTable(businesstable));
        parameter.setSubTableCode(BcomUtil.getBdgsubTable(businesstable));

        // The primary key name is fixed to "guid", and workflow is on only when isworkflow equals
        // 1. Bookkeeping is always switched on here, so addGLVouchers, editGLVouchers and
        // deleteGLVouchers act for every parameter built by this method.
        parameter.setPrimaryKey("guid");
        parameter.setWf(dto.getIsworkflow() == 1);
        parameter.setKeepAccounts(true);
        parameter.setAcctsystype(BcomUtil.getAcctsystype());
        parameter.setBgtdocnotype(dto.getDocnotype());
        // The iscddetails setting becomes the debit merge flag and isdddetails becomes the credit
        // merge flag. Both are stored as text, so a missing setting is carried as "null"; saveBill
        // copies both onto every detail row.
        parameter.setDebitmerger((dto.get("iscddetails") + ""));
        parameter.setCreditmerger((dto.get("isdddetails") + ""));
        return parameter;
    }

    /**
     * 用于获得可以编辑的字段
     * @param mouldId   模板ID
     * @param vchTypeId  单据类型guid
     * @return 编辑字段集合
     * @throws AppException 异常
     */
    public List<String> getEditFormCols(final String mouldId, final String vchTypeId) throws AppException {
        // A missing module URL, including the literal text "null", returns null rather than an
        // empty list, so callers must check for null.
        String url = getModMenuUrlByVchtypeid(vchTypeId);
        if (url == null || "".equals(url) || "null".equals(url)) {
            return null;
        }
        //根据vch类型和URL进行查询配置信息
        Map uikey = getCommonPage().getUiConfigBO().getUIKeyByBPM(vchTypeId, url);
        //根据UIKEY获取编辑主面板配置信息
        List<UIconfigDTO> list = getEditform().get(uikey.get("indieditformpanel") + "");
        UIconfigDTO dto = null;
        List<String> rt = new ArrayList<String>();
        // Each entry of the edit-form panel configuration contributes its colcode, in
        // configuration order; an entry without one adds the text "null".
        for (int i = 0; i < list.size(); i++) {
            //获取编辑字段配置信息
            dto = list.get(i);
            //获得字段名称
            rt.add(dto.get("colcode") + "");
        }
        return rt;
    }

    /**
     * 用于单据新增保存功能
     * @param editMap   字段列表
     * @param billList  单据列表
     * @param parameter 交易参数
     * @return 返回数据
     * @throws AppException 异常
     */
    public Map saveBill(final Map editMap, final List<Map> billList, final ParameterDTO parameter) throws AppException {
        // billType 0 marks an ordinary save, in which rows that already carry a guid are treated
        // as updates.
        return saveBill(editMap, billList, parameter, 0);
    }

    /**
     * 用于单据新增保存功能
     * @param editMap   字段列表
     * @param billList  单据列表
     * @param parameter 交易参数
     * @param billType   单据类型
     * @return 返回数据
     * @throws AppException 异常
     */
    public Map saveBill(final Map<String, String> editMap, final List<Map> billList, final ParameterDTO parameter,
                        final int billType) throws AppException {
        //保存前处理开始
        beforeSaveBillBegin(billList, parameter, billType);

        //返回Map
        Map rt = new HashMap();

        //保存单据信息创建列表
        List<IVoucherDTO> createList = new ArrayList<IVoucherDTO>();
        //更新表
        List<IVoucherDTO> updateList = new ArrayList<IVoucherDTO>();

        //定义临时变量
        IVoucherDTO dto = null;
        Map m = null;
        // The transaction type is resolved once and later stamped on every newly created row.
        BCTypeDTO bcdto = null;

        // 设置bctypeid
        if (parameter.getBcTypeID() == null) {
            // Without a transaction type id, the type is looked up from the bill type and written
            // back into parameter, so later steps and the caller see it. When an id is given, the
            // type is read from the bc service by that id.
            bcdto = getBusinessVoucher().getBCTypeByGuid(parameter.getVchTypeId());
            if (bcdto != null) {
                parameter.setBcTypeID(bcdto.getGuid());
            }
        } else {
            IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
            bcdto = iBCService.getBCTypeByGuid(parameter.getBcTypeID());
        }

        //本方法所有的时间属性都统一用该时间戳
        String timestamp = BcomUtil.getTimeStamp();

        // 保存主表信息
        Map<String, Object> mainMap = new HashMap<String, Object>();
        // A main guid in editMap marks an existing bill: mainMap becomes a plain copy of editMap,
        // and no defaults, serial numbers or type ids are added.
        String mainGuid = editMap.get("guid");
        if (!"".equals(mainGuid) && mainGuid != null) {
            mainMap.putAll(editMap);
        } else {
            // A new bill gets a fresh UUID. Missing creator, real creator and create date are
            // written into editMap itself, so the caller's map changes and these values reach
            // mainMap through the merge below.
            mainGuid = StringUtil.createUUID();
            mainMap.put("guid", mainGuid);
            //制单人，经办人，创建时间
            if (editMap.get("creater") == null || "".equals(editMap.get("creater"))) {
                editMap.put("creater", SecureUtil.getCurrentUser().getGuid());
            }
            if (editMap.get("realcreater") == null || "".equals(editMap.get("realcreater"))) {
                editMap.put("realcreater", SecureUtil.getCurrentUser().getGuid());
            }
            if (editMap.get("createdate") == null || "".equals(editMap.get("createdate"))) {
                editMap.put("createdate", BcomUtil.getCreateDate(timestamp));
            }
            // 创建系统要用到的字段
            mainMap.put("createtime", timestamp);
            // System defaults are put before editMap is merged, so any value the caller supplied
            // wins; for example, an editMap status of "3" replaces the default status 1.
            mainMap.put("printtag", 0);
            mainMap.put("printcount", 0);
            mainMap.put("status", 1);
            mainMap.put("year", BcomUtil.getYear());
            mainMap.put("province", BcomUtil.getProvince());
            mainMap.put("acctsystype", BcomUtil.getAcctsystype());
            mainMap.putAll(editMap);
            //调整senddoctime(送审时间)
            if (mainMap.get("senddoctime") == null || "".equals(mainMap.get("senddoctime"))) {
                // 处理新增单据的状况
                mainMap.put("senddoctime", BcomUtil.getCreateDate(timestamp));
            }
            // The current user's division is handed to the serial-number service together with the
            // main record.
            String finintorgguid = SecureUtil.getCurrentUser().getDivision();
            // 单据编号
            if (mainMap.get("billcode") == null || "".equals(mainMap.get("billcode"))) {
                // A bill code is generated only when none was supplied; the main record is passed
                // as context for the serial rule.
                mainMap.put("billcode", getSerialRule().getSerialNo(parameter.getVchTypeId(),
                        "billcode", mainMap, finintorgguid));
            }
            // 单据文号
            if ((mainMap.get("bgtdocno") == null || "".equals(mainMap.get("bgtdocno")))
                    && parameter.getBgtdocnotype() == 2) {
                // A document number is generated here only for document-number type 2, and only
                // when none was supplied.
                String bgtdocnorule = getSerialRule().getSerialNo(parameter.getVchTypeId(), "bgtdocno",
                        mainMap, finintorgguid);
                mainMap.put("bgtdocno", bgtdocnorule);
            }

            // These three values are put after the merge, so they override any editMap values
            // under the same keys.
            mainMap.put("timestamps", timestamp);
            mainMap.put("vchtypeid", parameter.getVchTypeId());
            mainMap.put("bctypeid", parameter.getBcTypeID());
        }

        // Each detail row is wrapped in a VoucherDTO, linked to the main guid and stamped with the
        // same timestamp and system fields as the main record.
        for (int i = 0; i < billList.size(); i++) {
            //遍历单据信息，取出每一条子单
            m = billList.get(i);
            //将该子表存入VoucherDTO中
            dto = new VoucherDTO(m);
            //子表和主表引用（设置关联关系）
            dto.setMainGuid(mainGuid);
            // Order numbers follow list position starting at 1, so the third row gets 3.
            dto.setOrderno(i + 1);
            dto.setAcctsystype(BcomUtil.getAcctsystype());
            dto.setIsNoctrl(new BigDecimal(1));
            dto.put("debitmerger", parameter.getDebitmerger());
            dto.put("creditmerger", parameter.getCreditmerger());
            dto.put("timestamps", timestamp);
            dto.put("acctsystype", BcomUtil.getAcctsystype());
            dto.put("year", BcomUtil.getYear());
            //省份代码
            dto.put("province", BcomUtil.getProvince());
            //何种类型单据
            dto.put("vchtypeid", parameter.getVchTypeId());
            //单据配置表
            dto.put("docid", parameter.getDocID());
            // The remark from editMap is copied to every detail row.
            dto.put("remark", editMap.get("remark"));

            // This primary key value decides below whether the row is updated or created.
            String guid = (String) dto.get(parameter.getPrimaryKey());
            // Each row takes the main bill code when there is one; otherwise a code is generated
            // for that row alone.
            String finintorgguid = SecureUtil.getCurrentUser().getDivision();
            // 单据编号
            if (mainMap.get("billcode") != null && !"".equals(mainMap.get("billcode"))) {
                dto.put("billcode", mainMap.get("billcode"));
            } else {
                dto.put("billcode", getSerialRule().getSerialNo(parameter.getVchTypeId(), "billcode",
                        mainMap, finintorgguid));
            }

            // 单据文号
            if ((mainMap.get("bgtdocno") == null || "".equals(mainMap.get("bgtdocno")))
                    && parameter.getBgtdocnotype() == 2) {
                // With document-number type 2 and no main document number, every row gets its own
                // number, computed with editMap as context. Otherwise the row copies the main
                // value, which may be null.
                String bgtdocnorule = getSerialRule().getSerialNo(parameter.getVchTypeId(), "bgtdocno",
                        editMap, finintorgguid);
                dto.put("bgtdocno", bgtdocnorule);
            } else {
                // 其他情况，取mainMap里面的值
                dto.put("bgtdocno", mainMap.get("bgtdocno"));
            }
            // guid不为空且不是自动生成前置/后置单据时，放在更新表
            if (guid != null && !"".equals(guid) && billType != -1 && billType != 1) {
                beforeSaveUpdateBill(dto, parameter);
                updateList.add(dto);
            } else {
                // A new row without a guid gets one from the business DAO, stored under the
                // primary key name.
                if (guid == null || "".equals(guid)) {
                    //创建guid
                    guid = getBusinessDAO().createGUID();
                    //单据列表（数据库主键）
                    dto.put(parameter.getPrimaryKey(), guid);
                }
                dto.put("billguid", dto.get("billguid"));
                // The resolved transaction type is stamped on created rows only; rows being
                // updated keep whatever they carry.
                if (bcdto != null)
                    dto.setBCTypeID(bcdto.getGuid());
                beforeSaveCreateBill(dto, parameter, billType);
                createList.add(dto);
            }
            // beforeSaveBill runs for every row after it is classified and after its create or
            // update hook, so it sees the final guid.
            beforeSaveBill(dto, parameter, billType);
        }

        // 保存到某几个表
        if (createList.size() != 0 && updateList.size() == 0) {
            // createBill runs only when no row is an update. A single row with a guid sends the
            // whole bill to the map-based updateBill: with two existing rows and one new row, all
            // three go there, updates first, and the stored bill is replaced.
            createBill(mainMap, createList, parameter, billType);
        }
        // 更新到某几个表
        if (updateList.size() != 0) {
            List<IVoucherDTO> allList = new ArrayList<IVoucherDTO>(updateList);
            allList.addAll(createList);
            updateBill(mainMap, allList, parameter);
        }

        // The main record and both lists are returned; autoSaveBill reads createList from this
        // map.
        rt.put("createMain", mainMap);
        rt.put("createList", createList);
        rt.put("updateList", updateList);

        return rt;
    }

    /**
     * Runs once, before the main record is built. Like the three hooks below, it does nothing
     * here, and a subclass may override it to check or adjust the incoming rows.
     */
    protected void beforeSaveBillBegin(final List<Map> billList, final ParameterDTO parameter,
                                       int billType) throws AppException {
    }

    /**
     * Runs for every detail row after that row's create or update hook.
     */
    protected void beforeSaveBill(final IVoucherDTO dto, final ParameterDTO parameter,
                                  int billType) throws AppException {
    }

    /**
     * Runs for each row headed for the create list, after its guid and transaction type are set.
     */
    protected void beforeSaveCreateBill(final IVoucherDTO dto, final ParameterDTO parameter,
                                        int billType) throws AppException {
    }

    /**
     * Runs for each row headed for the update list.
     */
    protected void beforeSaveUpdateBill(final IVoucherDTO dto, final ParameterDTO parameter)
            throws AppException {
    }

    /**
     * 用于单据新增保存功能<br/>
     * 最终保存的方法<br/>
     * 做一些保存前后的扩展功能：并利用IBcomDAO持久化工具保存相应表
     * @param mainMap
     * @param billList
     * @param parameter
     * @throws AppException
     */
    public void createBill(final Map<String, Object> mainMap, List<IVoucherDTO> billList, final ParameterDTO parameter, int billType)
            throws AppException {
        // The list returned by beforeCreateBill replaces the input; it is the one booked,
        // inserted, linked and logged.
        billList = beforeCreateBill(billList, parameter, billType);

        // Creation produces no workflow result, so the log receives null.
        ActionResult ar = null;
        //备注
        List<String> datalist = new ArrayList<>();
        // A non-empty remark is handed to the common management service together with the bill
        // type; without one, an empty list is passed.
        if (mainMap.get("remark") != null && !"".equals(mainMap.get("remark"))) {
            datalist.add(mainMap.get("remark").toString());
        }
        CommonManageImpl commonManageImpl = (CommonManageImpl) ServiceFactory.getBean("buspa.commonmanage.CommonManageImpl");
        commonManageImpl.saveRemarkFromBill(datalist, parameter.getVchTypeId());

        // Accounting vouchers and records are kept before any bill row is inserted.
        addGLVouchers(billList, parameter);

        // Detail rows go to the detail table first, then the main record goes to the main table.
        getBusinessDAO().insertDatas(parameter.getSubTableCode(), billList);
        String wfstatus = (String) mainMap.get("wfstatus");
        // A new bill without a workflow status starts at "000".
        if ("".equals(wfstatus) || wfstatus == null) {
            mainMap.put("wfstatus", "000");
        }
        getBusinessDAO().insertDatas(parameter.getTableCode(), mainMap);
        // 在单据挂接关系表中插入数据
        String doclinkbilltable = BcomUtil.getDocAndBillTable();
        //挂接关系表数据列表
        List<IVoucherDTO> linklist = new ArrayList<IVoucherDTO>();
        //创建挂接关系表对象
        IVoucherDTO linkdto = null;
        // One link row is written per detail row. It pairs the detail guid with its billguid field
        // as the source, and records both table codes.
        for (IVoucherDTO dto : billList) {
            linkdto = new VoucherDTO();
            linkdto.setGuid(createGUID());
            linkdto.put("docid", parameter.getDocID());
            linkdto.put("billguid", dto.getGuid());
            linkdto.put("sourceguid", dto.get("billguid"));
            linkdto.put("vchtypeid", parameter.getVchTypeId());
            linkdto.put("province", BcomUtil.getProvince());
            linkdto.put("year", BcomUtil.getYear());
            linkdto.put("tablecode", parameter.getSubTableCode());
            linkdto.put("maintablecode", parameter.getTableCode());
            linklist.add(linkdto);
        }

        // Only these nine keys are inserted into the link table, whatever else the link DTOs hold.
        List<String> linkcol = new ArrayList<String>();
        linkcol.add("guid");
        linkcol.add("docid");
        linkcol.add("billguid");
        linkcol.add("sourceguid");
        linkcol.add("vchtypeid");
        linkcol.add("province");
        linkcol.add("year");
        linkcol.add("tablecode");
        linkcol.add("maintablecode");

        getBusinessDAO().insertDatas(doclinkbilltable, linklist, linkcol);
        // 记日志 新增
        createLog(ar, billList, parameter, "01");

        // After the after-create hook, the bills are sent to audit at once when the parameter asks
        // for save-and-send.
        billList = afterCreateBill(billList, parameter, billType);
        if (parameter.isSaveAndSendAudit()) {
            sendAudit(billList, parameter);
        }
    }

    /**
     * 在保存前做的方法
     */
    protected List<IVoucherDTO> beforeCreateBill(List<IVoucherDTO> billList, ParameterDTO parameter,
                                                 int billType) throws AppException {
        return billList;
    }

    /**
     * 在保存后做的方法
     */
    protected List<IVoucherDTO> afterCreateBill(List<IVoucherDTO> billList, ParameterDTO parameter,
                                                int billType) throws AppException {
        return billList;
    }

    /**
     * 用于单据修改功能
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @throws AppException <br/>
     */
    public void updateBill(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        // Row-level update: the hook may replace the list, then each row is locked and its
        // timestamp compared before anything is written.
        billList = beforeUpdateBill(billList, parameter);
        //先锁定，并判断时间戳是否改变
        getBusinessDAO().lockAndCheckTimestamp(parameter.getTableCode(), billList);
        //编辑记账凭证
        editGLVouchers(billList, parameter);

        // The update column list inside parameter is extended in place so the timestamp is always
        // written. Either spelling counts as present, so ["amt"] becomes ["amt", "TIMESTAMPS"] and
        // stays that way for later calls with the same parameter.
        if (!parameter.getTableUpdateColumns().contains("timestamps")
                && !parameter.getTableUpdateColumns().contains("TIMESTAMPS")) {
            parameter.getTableUpdateColumns().add("TIMESTAMPS");
        }
        // Only the listed columns of the main table are updated, matched by guid; the change is
        // then logged as type "02".
        getBusinessDAO().updateDatasByGuid(parameter.getTableCode(), billList, parameter.getTableUpdateColumns());
        createLog(null, billList, parameter, "02");
        billList = afterUpdateBill(billList, parameter);
        if (parameter.isSaveAndSendAudit()) {
            sendAudit(billList, parameter);
        }

    }

    /**
     * 用于单据修改功能 <br/>
     * 单据修改时，先删除旧的单据信息，再进行保存
     * @param mainMap   主表信息
     * @param billList  单据列表
     * @param parameter 参数
     * @throws AppException <br/>
     */
    public void updateBill(final Map mainMap, final List<IVoucherDTO> billList, final ParameterDTO parameter)
            throws AppException {
        //主表
        String mainguid = (String) mainMap.get("guid");
        List mainList = new ArrayList();
        // The loaded timestamp is also copied to oldtimestamp; then only the main record, not the
        // detail rows, is locked and checked.
        mainMap.put("oldtimestamp", mainMap.get("timestamps"));
        VoucherDTO mainDTO = new VoucherDTO(mainMap);
        mainList.add(mainDTO);
        //先锁定，并判断时间戳是否改变
        getBusinessDAO().lockAndCheckTimestamp(parameter.getTableCode(), mainList);
        // Accounting data is removed first, then the link rows, the main record and every detail
        // row of this main guid. Detail rows missing from billList are therefore gone after the
        // re-insert.
        deleteGLVouchers(billList, parameter);
        List<String> billGuids = new ArrayList<String>();
        for (IVoucherDTO bill : billList) {
            billGuids.add(bill.getGuid());
        }
        deleteDocAndBill(billGuids);
        getBusinessDAO().deleteBySql(parameter.getTableCode(), " guid =? ", new Object[]{mainguid});
        getBusinessDAO().deleteBySql(parameter.getSubTableCode(), " mainguid = ? ", new Object[]{mainguid});
        // The re-inserted bill gets a fresh timestamp and goes through createBill as an ordinary
        // bill, type 0.
        mainMap.put("timestamps", BcomUtil.getTimeStamp());
        // 插入数据
        createBill(mainMap, billList, parameter, 0);
    }

    /**
     * 编辑记账凭证，使用单据编辑，批量操作用
     *
     * @param list 业务数据
     * @param parameter 参数
     * @throws AppException 异常
     */
    public void editGLVouchers(List<IVoucherDTO> list, ParameterDTO parameter) throws AppException {
        // Acts only with bookkeeping on and only when the bill type has no pre-bill configured:
        // vouchers are edited, old records are deleted, and records are kept again from the edited
        // rows. For types with a pre-bill, nothing happens here.
        if (parameter.isKeepAccounts()) {
            //获取单据类型信息列表
            List<BusinessVoucherDTO> blist = getBusinessVoucher().getBusinessVoucherByGuid(
                    parameter.getVchTypeId(), parameter.getBcTypeID());
            //初始化
            BusinessVoucherDTO dto = blist.get(0);

            //没有配置前置单据时才处理
            if (dto.getPreguid() == null || "".equals(dto.getPreguid())) {
                //平台的会计服务中的凭证编辑功能
                getGLService().editGLVouchers(BcomUtil.getAcctsystype(), list);
                //删除原有流水
                getGLRecordService().deleteGLRecords(BcomUtil.getAcctsystype(), list);
                //重新保存
                getGLRecordService().keepGLRecords(list, BcomUtil.getAcctsystype());
            }
        }
    }


    /**
     * 用于单据修改前
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return bill 列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeUpdateBill(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }


    /**
     * 用于单据修改后
     *
     * @param billList  选择的bill
     * @param parameter <br/>
     * @return bill列表 <br/>
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterUpdateBill(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }


    /**
     * 删除记账凭证
     * <p>作用：删除凭证及关联流水、户头
     *
     * @param list 业务数据
     * @param parameter 参数
     * @throws AppException 异常
     */
    public void deleteGLVouchers(List<IVoucherDTO> list, ParameterDTO parameter) throws AppException {
        // Uses the same gating as editGLVouchers; vouchers, records and the ledgers tied to the
        // bill guids are removed in that order.
        if (parameter.isKeepAccounts()) {
            List<BusinessVoucherDTO> blist = getBusinessVoucher().getBusinessVoucherByGuid(
                    parameter.getVchTypeId(), parameter.getBcTypeID());
            //调用实体对象
            BusinessVoucherDTO dto = blist.get(0);
            if (dto.getPreguid() == null || "".equals(dto.getPreguid())) {
                getGLService().deleteGLVouchers(BcomUtil.getAcctsystype(), list);
                getGLRecordService().deleteGLRecords(BcomUtil.getAcctsystype(), list);
                // 删除户头
                getGLLedgerService().deleteGLLedgersByBillGuid(BcomUtil.getAcctsystype(), list);
            }
        }
    }

    /**
     * 用于删除单据前
     *
     * @param billList 业务列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeDeleteBill(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }


    /**
     * 用于删除单据后
     *
     * @param billList 业务列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterDeleteBill(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }


    /**
     * 用于根据guid获取单据信息
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @param columns   查询字段
     * @return Bill列表
     * @throws AppException 异常
     */
    public List<IVoucherDTO> getBillListByGuid(List billList, ParameterDTO parameter, String columns)
            throws AppException {
        return getBusinessDAO().getBillListByGuid(billList, parameter, columns);
    }

    /**
     * 用于工作流操作时获取单据信息
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    public List<IVoucherDTO> getBillListByGuidForWf(List billList, ParameterDTO parameter) throws AppException {
        // Workflow reloads pass null as the column list, leaving the choice of columns to the
        // business DAO.
        return getBillListByGuid(billList, parameter, null);
    }


    /**
     * 送审
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return ActionResult
     * @throws AppException 异常
     */
    public ActionResult sendAudit(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        // Rows are reloaded by guid so the action works on stored data rather than the caller's
        // copy; doWF then locks them under log type "04".
        List<IVoucherDTO> list = getBillListByGuidForWf(billList, parameter);
        beforeSendAudit(list, parameter);
        //送审动作
        Action action = new Action(Action.SENDAUDIT);
        // 记日志 送审
        ActionResult ar = doWF(list, parameter, action, "04");
        afterSendAudit(list, parameter);
        return ar;
    }


    /**
     * 用于送审前
     *
     * @param billList  选择的bill
     * @param parameter <br/>
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeSendAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于送审后
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterSendAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 取消送审
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return 提交作业结果
     * @throws AppException 异常
     */
    public ActionResult cancelSendAudit(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        // Cancelling a send-audit uses the send-audit action with its reverse flag set and is
        // logged as "05".
        List<IVoucherDTO> list = getBillListByGuidForWf(billList, parameter);
        beforeCancelAudit(list, parameter);
        //撤销送审动作
        Action action = new Action(Action.SENDAUDIT, true);
        // 记日志 撤回送审
        ActionResult ar = doWF(list, parameter, action, "05");
        afterCancelSendAudit(list, parameter);
        return ar;
    }

    /**
     * 用于取消送审前
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeCancelSendAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于取消送审后
     *
     * @param billList  选择的bill
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterCancelSendAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }


    /**
     * 用于审核
     *
     * @param billList  selectData
     * @param parameter 参数
     * @return 提交作业结果
     * @throws AppException 异常
     */
    public ActionResult audit(List billList, ParameterDTO parameter) throws AppException {
        // Audit runs the before and after hooks around doWF with log type "08"; bookkeeping on
        // audit happens in auditBill and afterEndAudit.
        List<IVoucherDTO> list = getBillListByGuidForWf(billList, parameter);
        beforeAudit(list, parameter);
        //审核动作
        Action action = new Action(Action.AUDIT);

        // 记日志
        ActionResult ar = doWF(list, parameter, action, "08");
        afterAudit(list, parameter);
        return ar;
    }

    /**
     * 用于审核时记账
     *
     * @param billList  业务列表
     * @param parameter 参数
     * @throws AppException 异常
     */
    public void auditBill(List billList, ParameterDTO parameter) throws AppException {
        //记账
        addGLVouchers(billList, parameter);
    }

    /**
     * 用于业务的二次保存（自动生成前置/后置单据）
     *
     * @param list       业务列表
     * @param parameter  参数
     * @param billType 单据类型（-1前置，1后置）
     * @return 单据列表
     * @throws AppException 异常
     */
    private List autoSaveBill(List<IVoucherDTO> list, ParameterDTO parameter,
                              int billType) throws AppException {
        IVoucherDTO dto = null;
        List<Map> billList = new ArrayList<Map>();
        for (int i = 0; i < list.size(); i++) {
            dto = list.get(i);
            Map m = new HashMap();
            // Each source row is copied key by key. The primary key gets a fresh guid, and the old
            // value is kept under "originalbill_" plus the key name, for example
            // originalbill_guid.
            Iterator iterator = dto.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                if (parameter.getPrimaryKey().equals(me.getKey())) {
                    m.put(me.getKey(), getBusinessDAO().createGUID());
                    //用于区别原单据
                    m.put("originalbill_" + me.getKey(), me.getValue());
                } else {
                    m.put(me.getKey(), me.getValue());
                }
            }
            //设置双向挂接
            if (billType == -1)//做前置单据
            {
                // For a pre-bill, the source row records the copy's guid as prebillguid, and the
                // copy is marked isdopostbill "1".
                dto.put("prebillguid", m.get("guid"));
                m.put("isdopostbill", "1");
            } else if (billType == 1)//做后置单据
            {
                // For a post-bill, the source row records the copy's guid as postbillguid, and the
                // copy drops its control ids and both link guids, so it does not inherit the
                // source's links.
                dto.put("postbillguid", m.get("guid"));
                m.put("fromctrlid", null);
                m.put("toctrlid", null);
                m.put("prebillguid", null);
                m.put("postbillguid", null);
                m.put("isdopostbill", "1");
            }
            billList.add(m);
        }

        //入库
        Map bills = saveBill(new HashMap<String, String>(), billList, parameter, billType);
        List<IVoucherDTO> createList = (List<IVoucherDTO>) bills.get("createList");
        // The new rows are audited at once through afterEndAudit under the generated bill type now
        // held in parameter, so a type with its own pre- or post-bill continues the chain.
        autoAuditToEnd(createList, parameter);
        // The copied maps are returned, not the saved DTOs.
        return billList;
    }


    /**
     * 用于自动执行审核
     *
     * @param createList 待执行业务
     * @param parameter 参数
     * @throws AppException 异常
     */
    private void autoAuditToEnd(List<IVoucherDTO> createList, ParameterDTO parameter) throws AppException {
        //审核后操作
        afterEndAudit(createList, parameter);
        //保存到对应的实体表中
        getBusinessDAO().updateDatasByGuid(parameter.getTableCode(), createList, getWFColumns());
    }

    /**
     * 用于审核前
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于审核后
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 撤销审核
     *
     * @param billList  bill列表<br/>
     * @param parameter 参数<br/>
     * @return 提交作业结果
     * @throws AppException 异常
     */
    public ActionResult cancelAudit(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        List<IVoucherDTO> list = getBillListByGuidForWf(billList, parameter);

        // Cancelling an audit calls no hooks; it runs the reverse audit action and logs it as
        // "09".
        Action action = new Action(Action.AUDIT, true);
        return doWF(list, parameter, action, "09");
    }

    /**
     * 用于撤回审核前
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeCancelAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于撤回审核后
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterCancelAudit(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 打印
     * <p>Business types.
     * <p>This is a logic function. Companies can reload or supplement these
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @throws AppException 异常
     */
    public void print(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        // Only the key, print flag and print count are reloaded for each bill.
        List<IVoucherDTO> list = getBillListByGuid(billList, parameter,
                parameter.getPrimaryKey() + ",printtag,printcount");
        //是否打印
        List<String> columns = new ArrayList<String>();
        columns.add("printtag");
        columns.add("printcount");
        //打印次数
        String printcount = null;
        //遍历获取实体单据
        IVoucherDTO dto = null;
        for (int i = 0; i < list.size(); i++) {
            dto = list.get(i);
            dto.put("printtag", "1");
            // A missing count, read as "" or "null", counts as 0, so a fresh bill ends with "1"
            // and a stored "2" becomes "3". A non-numeric stored count makes parseInt throw
            // NumberFormatException.
            printcount = dto.get("printcount") + "";
            if ("".equals(printcount) || "null".equals(printcount)) {
                printcount = "0";
            }
            dto.put("printcount", Integer.parseInt(printcount) + 1 + "");
        }
        // Only the print flag and count are written; the change is logged as type "10".
        getBusinessDAO().updateDatasByGuid(parameter.getTableCode(), list, columns);
        // 记日志
        this.createLog(null, list, parameter, "10");
    }

    /**
     * 用于打印前
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforePrint(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }


    /**
     * 用于打印后
     *
     * @param billList  <br/>
     * @param parameter 参数<br/>
     * @return bill列表<br/>
     * @throws AppException <br/>
     */
    protected List<IVoucherDTO> afterPrint(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 取消打印
     * <p>Business types.</p>
     * <p>This is a logic function. Companies can reload or supplement these.</p>
     *
     * @param billList  业务构件
     * @param parameter 参数
     * @throws AppException 异常
     */
    public void cancelPrint(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        List<IVoucherDTO> list = getBillListByGuid(billList, parameter, parameter.getPrimaryKey() + ",printtag");
        //是否打印
        List<String> columns = new ArrayList<String>();
        columns.add("printtag");
        //遍历获取实体单据
        IVoucherDTO dto = null;
        for (int i = 0; i < list.size(); i++) {
            dto = list.get(i);
            // The print flag goes back to "0" while the print count keeps its value; the change is
            // logged as "11".
            dto.put("printtag", "0");
        }
        getBusinessDAO().updateDatasByGuid(parameter.getTableCode(), list, columns);
        // 记日志
        this.createLog(null, list, parameter, "11");
    }


    /**
     * 用于取消打印前同步调取
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeCancelPrint(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于取消打印后同步调取
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterCancelPrint(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 退回
     *
     * @param billList  业务构件
     * @param parameter 参数
     * @return 提交作业结果
     * @throws AppException 异常
     */
    public ActionResult sendBack(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        List<IVoucherDTO> list = getBillListByGuidForWf(billList, parameter);
        //退回动作
        Action action = new Action(Action.BACK);
        // Send back runs the BACK action and logs it as "06".
        return doWF(list, parameter, action, "06");
    }

    /**
     * 用于退回前同步调取
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeSendBack(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于退回后同步调取
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterSendBack(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 取消退回
     *
     * @param billList  业务构件
     * @param parameter 参数
     * @return 提交作业结果
     * @throws AppException 异常
     */
    public ActionResult cancalSendBack(List<IVoucherDTO> billList, ParameterDTO parameter) throws AppException {
        List<IVoucherDTO> list = getBillListByGuidForWf(billList, parameter);
        //撤销退回动作
        Action action = new Action(Action.BACK, true);
        // Cancelling a send back runs the reverse BACK action and logs it as "07".
        return doWF(list, parameter, action, "07");
    }

    /**
     * 用于取消退回前同步调取
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> beforeCancalSendBack(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * 用于取消退回后同步调取
     *
     * @param billList  bill列表
     * @param parameter 参数
     * @return bill列表
     * @throws AppException 异常
     */
    protected List<IVoucherDTO> afterCancalSendBack(List<IVoucherDTO> billList, ParameterDTO parameter)
            throws AppException {
        return billList;
    }

    /**
     * description 用于添加记账凭证
     *
     * @param list 业务列表
     * @param parameter 参数
     * @throws AppException 异常
     */
    public void addGLVouchers(List<IVoucherDTO> list, ParameterDTO parameter) throws AppException {
        if (parameter.isKeepAccounts()) {
            // The account system type comes from the parameter, which getParameter fills from
            // BcomUtil; vouchers are kept before the matching records.
            String acctsystype = parameter.getAcctsystype();
            //记账
            getGLService().keepGLVoucher(list, acctsystype);

            // 记录流水数据
            getGLRecordService().keepGLRecords(list, acctsystype);
        }
    }

    /**
     * description 用于记日志方法，默认不记录，由子类扩展
     *
     * @param ar  <br/>
     * @param billList  <br/>
     * @param parameter 参数<br/>
     * @param logtype   <br/>
     * @throws AppException 异常
     */
    protected void createLog(ActionResult ar, List billList, ParameterDTO parameter, String logtype)
            throws AppException {
    }

    /**
     * 用于生成UUID
     *
     * @return UUID
     */
    public String createGUID() {
        return getBusinessDAO().createGUID();
    }

    /**
     * 用于根据tabCode获取表列集合
     *
     * @param tabcode 表编码
     * @return  表列集合
     * @throws AppException 异常
     */
    public Collection<String> getTableColumn(final String tabcode) throws AppException {
        return getBusinessDAO().getTableColumn(tabcode);
    }

    /**
     * 用于查询导航信息
     *
     * @param submenu 子菜单代码
     * @return <br/>
     */
    public String getNavigationInfo(final String submenu) {
        return getBusinessDAO().getNavigationInfo(submenu);
    }

    /**
     * 工作流更新的字段
     *
     * @return 字段列表
     */
    protected List<String> getWFColumns() {
        // Upper-case column names written after an automatic audit: status, timestamp, control
        // ids, and the pre- and post-bill links that autoSaveBill sets.
        List<String> list = new ArrayList<String>();
        list.add("WFSTATUS");
        list.add("TIMESTAMPS");
        list.add("TOCTRLID");
        list.add("FROMCTRLID");
        list.add("PREBILLGUID");
        list.add("POSTBILLGUID");
        return list;
    }

    /**
     * 用于获得待办查询条件
     *
     * @param voucherTypeid 单据类型ID <br/>
     * @return sql<br/>
     * @throws WorkFlowAppException 异常
     */
    public String queryWaitingTasksByStatusToWhereSql(String voucherTypeid) throws WorkFlowAppException {
        // Returns " 1=1 " so that getQueryFormSql stays valid while adding no waiting-task filter.
        return " 1=1 ";
    }

    /**
     * 用于获得已办查询条件
     *
     * @param voucherTypeid 凭证类型ID<br/>
     * @return sql<br/>
     * @throws WorkFlowAppException <br/>
     */
    public String queryDoneTasksByStatusToWhereSql(String voucherTypeid) throws WorkFlowAppException {
        // Returns the same no-op condition for the done-task tab.
        return " 1=1 ";
    }

    /**
     * 验证方法
     *
     * @param tablecode <br/>
     * @param temp_tablecode <br/>
     * @param tableuikey <br/>
     * @return 验证结果 <br/>
     * @throws AppException <br/>
     */
    public Map verification(final String tablecode, final String temp_tablecode
            , final String tableuikey) throws AppException {
        return getBusinessDAO().verification(tablecode, temp_tablecode, tableuikey);
    }

    /**
     * 获取业务子菜单的子菜单链接
     *
     * @param requestURI    请求地址<br/>
     * @param vchtypeid <br/>
     * @return 查询结果<br/>
     */
    public String getSubmenu(String requestURI, String vchtypeid) {
        return getBusinessDAO().getSubmenu(requestURI, vchtypeid);
    }

    /**
     * 获得模块URL(前台业务构件使用)
     *
     * @param vchtypeid 单据类型guid
     * @return modMenuUrl
     */
    public String getModMenuUrlByVchtypeid(String vchtypeid) throws AppException {
        // Returns the "mod" menu URL for the bill type; getEditFormCols uses it to find the UI
        // keys.
        return getBusinessVoucher().getMenuUrlByVchtypeid(vchtypeid, "mod");
    }

    /**
     * 用于删除单据的时候删除单据挂接表信息
     *
     * @param guids 单据guid
     * @throws AppException
     */
    public void deleteDocAndBill(List<String> guids) throws AppException {
        // Removes every link row whose billguid is in the list.
        getBusinessDAO().deleteByPK(BcomUtil.getDocAndBillTable(), "billguid", guids);
    }

    /**
     * description 用于批量操作单据
     *
     * @param datas     <br/>
     * @param doType    操作类型<br/>
     * @param mouldId   单据模板GUID<br/>
     * @param vchtypeid 单据类型GUID<br/>
     * @param parameter 参数<br/>
     * @return map<br/>
     * @throws AppException <br/>
     */
    public Map batchDoBills(List<Map> datas, int doType, String mouldId, String vchtypeid
            , ParameterDTO parameter) throws AppException {
        // Hands the call to the four-argument form.
        return batchDoBills(datas, doType, mouldId, parameter);
    }

    /**
     * description 用于批量操作业务单据<br/>
     * 根据vchtypeid和bctypeid分组，对每组调用对应的处理方法
     *
     * @param datas     单据数据
     * @param doType    操作类型：1送审 2撤销送审 3审核 4撤销审核 5退回 6撤销退回 7打印 8取消打印
     * @param mouldId   单据模板GUID【弃用】
     * @param parameter 参数
     * @return map
     * @throws AppException <br/>
     */
    @SuppressWarnings("unchecked")
    public Map batchDoBills(List<Map> datas, int doType, String mouldId, ParameterDTO parameter)
            throws AppException {
        Map rt = new HashMap();
        Map<String, List<IVoucherDTO>> dmap = new HashMap<String, List<IVoucherDTO>>();

        IVoucherDTO dto = null;
        List<IVoucherDTO> list = null;
        String bctypeid = null;
        String vchtypeid = null;
        String key = null;
        // Rows are grouped by the text vchtypeid-bctypeid, and a missing id appears in the key as
        // "null". The split below recovers the two ids, so key "V1-B7" gives V1 and B7.
        for (int i = 0; i < datas.size(); i++) {
            dto = new VoucherDTO(datas.get(i));//dto 封装数据
            vchtypeid = (String) dto.get("vchtypeid");//取出单据类型id
            bctypeid = (String) dto.get("bctypeid");//取出交易令类型id
            key = vchtypeid + "-" + bctypeid;//拼接
            list = dmap.get(key);//按key取出已分组的数据
            // The first row of a new group creates its list; later rows with the same key join it.
            if (list == null) {
                list = new ArrayList<IVoucherDTO>();	//如果没有该分组，则新建
                list.add(dto);
                dmap.put(key, list);					//key就是 vchtypeid-bctypeid
            } else {
                list.add(dto);
            }
        }

        // HashMap iteration visits the groups in no fixed order.
        Iterator iterator = dmap.entrySet().iterator();
        Map.Entry entry = null;
        ActionResult ar = null;
        String[] v = null;
        ActionResult ars = new ActionResult();
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            key = (String) entry.getKey();
            //把key 按 - 隔开
            v = key.split("-");
            //type set进parameter
            vchtypeid = v[0];
            bctypeid = v[1];
            // The one shared parameter is rewritten for each group, so after the loop it holds the
            // ids of the last group processed.
            parameter.setVchTypeId(vchtypeid);
            parameter.setBcTypeID(bctypeid);

            list = (List<IVoucherDTO>) entry.getValue();
            // Codes 1 to 6 are workflow actions that return a result. Codes 7 and 8 print or
            // cancel printing and return none. Any other code does nothing for the group.
            switch (doType) {
                case 1:
                    ar = sendAudit(list, parameter);
                    break;
                case 2:
                    ar = cancelSendAudit(list, parameter);
                    break;
                case 3:
                    ar = audit(list, parameter);
                    break;
                case 4:
                    ar = cancelAudit(list, parameter);
                    break;
                case 5:
                    ar = sendBack(list, parameter);
                    break;
                case 6:
                    ar = cancalSendBack(list, parameter);
                    break;
                case 7:
                    print(list, parameter);
                    break;
                case 8:
                    cancelPrint(list, parameter);
                    break;

            }
            // 将错误返回 地图 和 信息 放到结果中
            if (ar != null) {
                //动作结果 errormap -> 保存的失败信息地图
                ars.getErrorResults().putAll(ar.getErrorResults());
                //动作结果 errormsgs -> 保存的失败信息描述地图
                ars.getErrorMsgs().putAll(ar.getErrorMsgs());
                //动作结果 successmap -> 保存的成功操作信息地图
                ars.getSuccessResults().putAll(ar.getSuccessResults());
                //动作结果 errormessage -> 反馈信息
                ars.setErrorMessage(ars.getErrorMessage() + ar.getErrorMessage());
                // Resetting here stops a group whose action returns nothing from merging the
                // previous group's result a second time.
                ar = null;
            }
        }
        // 是否为 打印相关，无消息提示
        if (ars.getErrorResults().size() == 0 && doType != 7 && doType != 8) {
            rt.put("msg", "操作成功!");
        }
        // The result maps are merged from all groups, and the operation code is returned as text.
        rt.put("errorresults", ars.getErrorResults());
        rt.put("errormsgs", ars.getErrorMsgs());
        rt.put("successresults", ars.getSuccessResults());
        rt.put("dotype", doType + "");
        return rt;
    }


    /**
     * 用于审批流执行功能
     *
     * @param list <br/>
     * @param parameter 参数<br/>
     * @param action    执行的动作<br/>
     * @param logtype   日志类型<br/>
     * @return 执行结果<br/>
     * @throws AppException <br/>
     */
    @SuppressWarnings("unchecked")
    private ActionResult doWF(List<IVoucherDTO> list, ParameterDTO parameter, Action action, String logtype)
            throws AppException {
        // 加锁
        getBusinessDAO().lockAndCheckTimestamp(parameter.getTableCode(), list);
        // The rows are locked on the main table and their timestamps checked before a new
        // ActionResult is returned.
        return new ActionResult();
    }

    /**
     * 用于流程审批完毕并且审核后动作
     *
     * @param list <br/>
     * @param parameter 参数<br/>
     * @return list<br/>
     * @throws AppException <br/>
     */
    @SuppressWarnings("unchecked")
    protected List<IVoucherDTO> afterEndAudit(List<IVoucherDTO> list, ParameterDTO parameter)
            throws AppException {
        //启用平台会计服务
        if (parameter.isKeepAccounts()) {
            // Only the first configuration for the current bill and transaction type is read.
            List<BusinessVoucherDTO> blist = getBusinessVoucher().getBusinessVoucherByGuid(
                    parameter.getVchTypeId(), parameter.getBcTypeID());
            BusinessVoucherDTO dto = blist.get(0);

            // 配置了前置单据时
            if (dto.getPreguid() != null && !"".equals(dto.getPreguid())) {
                // 自动生成前置单据
                String vchtypeid = parameter.getVchTypeId();
                // The caller's ids are saved and restored around autoSaveBill, because saveBill
                // writes a resolved transaction type into parameter. Clearing it first makes
                // saveBill resolve the pre-bill type's own transaction type.
                String bctypeid = parameter.getBcTypeID();
                parameter.setVchTypeId(dto.getPreguid());
                parameter.setBcTypeID(null);
                autoSaveBill(list, parameter, -1);
                parameter.setVchTypeId(vchtypeid);
                parameter.setBcTypeID(bctypeid);

                // After the pre-bill is generated, accounting vouchers are added for the source
                // rows, and the list the service returns replaces them.
                list = getGLService().addGLVouchers(BcomUtil.getAcctsystype(), list);
            }

            parameter.getAppid();

            // Type "0" runs normal voucher audit, and "1" runs write-off audit with cancelctrlguid
            // and ctrlguid taken from parameter. Type "2" leaves accounting untouched, and any
            // other value, including null, throws AppException.
            if ("0".equals(dto.getType()))// 正常单据
            {
                list = getGLService().auditGLVouchers(BcomUtil.getAcctsystype(), list);
            } else if ("1".equals(dto.getType()))// 核销单据
            {
                list = getGLService()
                        .cancelAfterVerificationAudit(
                                BcomUtil.getAcctsystype(),
                                list,
                                (String) parameter.get("cancelctrlguid"),
                                (String) parameter
                                        .get("ctrlguid"));
            } else if (!"2".equals(dto.getType())) {
                // 2-调账单据不做处理，其他类型报错
                throw new AppException("未知单据类型！0-正常单据;1-核销单据：2-调账单据");
            }

            if (dto.getPreguid() != null && !"".equals(dto.getPreguid())) {
                // With a pre-bill configured, records are kept again from the audited list.
                getGLRecordService().keepGLRecords(list, BcomUtil.getAcctsystype());
            }

            // 配置了后置单据时
            if (dto.getPostguid() != null && !"".equals(dto.getPostguid())) {
                //自动生成后置单据，需判断需要生产后置单据的数据
                List postbills = new ArrayList();
                for (IVoucherDTO vdto : list) {
                    // Post-bills are built only for rows whose isdopostbill is not "0"; a missing
                    // flag reads as "null" and counts as yes.
                    if (!"0".equals(vdto.get("isdopostbill") + "")) {
                        postbills.add(vdto);
                    }
                }
                if (postbills.size() > 0) {
                    // 自动生成后置单据
                    String vchtypeid = parameter.getVchTypeId();
                    // As in the pre-bill branch, the caller's ids are restored once the post-bills
                    // are saved and audited.
                    String bctypeid = parameter.getBcTypeID();
                    parameter.setVchTypeId(dto.getPostguid());
                    parameter.setBcTypeID(null);
                    autoSaveBill(postbills, parameter, 1);
                    parameter.setVchTypeId(vchtypeid);
                    parameter.setBcTypeID(bctypeid);
                }
                return list;
            }
        }
        return list;
    }

}
