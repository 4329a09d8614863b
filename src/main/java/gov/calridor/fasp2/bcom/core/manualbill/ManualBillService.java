/*
 * Backs the manual bill page: it builds the page configuration from a voucher type definition,
 * checks and saves a bill with its debit and credit detail rows, and passes auditing, cancelling,
 * deleting and queries to an injected ManualBillBO. Most methods take a HashMap of request values,
 * read keys such as vchtypeid, mouldid and docid, and build a ParameterDTO through getParameter
 * before calling the BO. A bill is saved only when its debit and credit totals match. Whenever
 * fw_t_systemset holds a GL_REKEEPGL row, auditBill ignores the bills passed in and rebuilds the
 * ledger postings instead.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.tjhq.hqoa.handler.exception.DocHandlerException;
import com.tjhq.hqoa.handler.service.ICommonDocHandler;

import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.bcom.com.BcomService;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.datatable.DatatableMapperUtil;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherBO;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.gl.ctrlelement.service.ICtrlElementService;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ManualBillService extends BcomService
{

    /**
     * Shared static logger; the ledger rebuild in auditBill logs each of its stages through it.
     */
    protected static Logger logger4j = Logger.getLogger(ManualBillService.class);

    /**
     * Injected by resource name; initComponent does not use this field and fetches a bean of the
     * same name through ServiceFactory.
     */
    @Resource(name = "pa.businessvoucher.businessVoucherBO")
    private BusinessVoucherBO businessVoucherBO;

    public void setBusinessVoucherBO(BusinessVoucherBO businessVoucherBO)
    {
        this.businessVoucherBO = businessVoucherBO;
    }

    /**
     * The bill BO that most operations delegate to, either through this field or through
     * getBusinessBO.
     */
    @Resource(name = "bcom.core.manualbill.ManualBillBO")
    private ManualBillBO businessBO;

    public ManualBillService()
    {
    }

    /**
     * Fills config with the business table, the template tree, the docid, the datatable UI key and
     * a bctypeid. The first voucher definition is read with get(0), so an unknown vchtypeid with
     * an empty result makes that call throw before any key is set.
     */
    @Override
    public void initComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
    {
        String docID = BcomUtil.getDocID(request);

        String vchtypeid = request.getParameter("vchtypeid");
        IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
        BusinessVoucherDTO busVoucher = businessVoucher.getBusinessVoucherByGuid(vchtypeid).get(0);
        String businesstable = (String) busVoucher.get("businesstable");
        // A missing business table stops page setup with error code "02", because the bill rows
        // are stored in that table.
        if (businesstable == null || "".equals(businesstable))
        {
            throw new AppException("02", "单据定义中业务表不能为空！");
        }
        config.put("businesstable", businesstable);

        final List tree = new ArrayList();

        // getBcTypeList throws when the voucher type has no templates, so in that case docid and
        // the UI key are never added to config.
        List bctypeList = getBcTypeList(vchtypeid);
        config.put("bctypeList", bctypeList);

        config.put("docid", docID);

        // Concatenating with an empty string turns a missing parameter into the text "null" rather
        // than a Java null.
        String selectbillguid = "" + request.getParameter("selectbillguid");

        Map uikey = getBusinessBO().getCommonPage().getUiKey(request);
        String bcomuidatatable = "";
        // pagetype "0" reads the UI key bcomuidatatable2; every other page type reads
        // bcomuidatatable.
        if ("0".equals(config.get("pagetype")))
        {
            bcomuidatatable = (String) uikey.get("bcomuidatatable2");
        }
        else
        {
            bcomuidatatable = (String) uikey.get("bcomuidatatable");
        }
        String bctypeid = "";
        if ("5".equals(config.get("pagetype")))
        {
            // Only pagetype "5" looks up the saved bill. If no main rows come back, bctypeid stays
            // "". A row without bctypeid yields the text "null".
            List mainlist = businessBO.queryDataByMainGuid(selectbillguid, businesstable);
            // 只取第一条记录的记账模板
            for (int i = 0; i < mainlist.size(); i++)
            {
                Map temp = (Map) mainlist.get(i);
                bctypeid = temp.get("bctypeid") + "";
                break;
            }
        }
        // Both keys are always written, so the page can rely on them existing even when they are
        // empty.
        config.put("bctypeid", bctypeid);
        config.put("tableUiKey", bcomuidatatable);
    }

    /**
     * 保存单据
     */
    public Map saveBill(HashMap map) throws AppException
    {
        // Collects every debit and credit detail row in request order, to be saved under the main
        // form.
        List bdgsubList = new ArrayList();

        String vchtypeid = (String) map.get("vchtypeid");
        String mouldid = (String) map.get("mouldid");
        String docid = (String) map.get("docid");
        ParameterDTO parameter = getParameter(mouldid, vchtypeid);
        // Saving does not post to the accounts; only auditBill and cancelauditBill set
        // keepAccounts to true.
        parameter.setKeepAccounts(false);
        parameter.setDocID(docid);

        Map editMap = (Map) map.get("editformdata");
        //bcom_t_bdgsub_m主表

        List accountList = (List) map.get("accountList");//科目数据
        // Running totals of the debit amounts and the credit amounts, compared once the loop ends.
        BigDecimal bigdamt = new BigDecimal(0);
        BigDecimal bigcamt = new BigDecimal(0);
        for (int i = 0; i < accountList.size(); i++)
        {
            Map accountmap = (Map) accountList.get(i);
            String account = (String) accountmap.get("account");
            List detailList = (List) accountmap.get("detailList");
            // dc must parse as an integer, or a NumberFormatException is thrown. An account whose
            // dc is neither 1 nor -1 adds no rows and no amount.
            int dc = Integer.parseInt("" + accountmap.get("dc"));
            //借
            if (dc == 1 && detailList != null && detailList.size() > 0)
            {
                Map temp = new HashMap();
                for (int j = 0; j < detailList.size(); j++)
                {
                    temp = (Map) detailList.get(j);
                    temp.put("debitaccount", account);
                    temp.put("docid", docid);
                    // New GUIDs are given only when editing a bill whose form has a non-empty
                    // guid, and only to rows that lack one. The detail maps from the request are
                    // changed in place.
                    if (editMap.get("guid") != null && !"".equals(editMap.get("guid")))
                    {
                        if (temp.get("guid") == null || "".equals(temp.get("guid")))
                        {
                            temp.put("guid", this.getBusinessBO().getBusinessDAO().createGUID());
    
                        }
                    }
                    // amt is read through its string form, so a missing amount becomes "null" and
                    // the BigDecimal constructor throws.
                    BigDecimal big = new BigDecimal(temp.get("amt") + "");
                    bigdamt = big.add(bigdamt);
                    bdgsubList.add(temp);//bcom_t_bdgsub子表
                }
            }
            //贷
            if (dc == -1 && detailList != null && detailList.size() > 0)
            {
                Map temp = new HashMap();
                for (int j = 0; j < detailList.size(); j++)
                {
                    temp = (Map) detailList.get(j);
                    temp.put("creditaccount", account);
                    temp.put("docid", docid);
                    if (editMap.get("guid") != null && !"".equals(editMap.get("guid")))
                    {
                        if (temp.get("guid") == null || "".equals(temp.get("guid")))
                        {
                            temp.put("guid", this.getBusinessBO().getBusinessDAO().createGUID());
    
                        }
                    }
                    BigDecimal big = new BigDecimal(temp.get("amt") + "");
                    bigcamt = big.add(bigcamt);
                    bdgsubList.add(temp);//bcom_t_bdgsub子表
                }
            }
        }
        // compareTo ignores scale. Debits of 100.00 and 50 total 150.00, which balances a credit
        // of 150, whereas equals would treat the two as different.
        if (bigdamt.compareTo(bigcamt) != 0)
        {
            throw new AppException("借贷方金额不平！");
        }

        // The main form, the combined detail list and the non-posting parameter are saved together
        // by the BO.
        return getBusinessBO().saveBill(editMap, bdgsubList, parameter);

    }

    /**
     * 根据科目获取辅助要素
     */
    public List<String> getElement(HashMap map) throws AppException
    {
        // The control element service takes a list of accounts, so the single account is wrapped
        // in a one-element list.
        String account = (String) map.get("account");
        List list = new ArrayList();
        list.add(account);
        ICtrlElementService ctrlElementService = (ICtrlElementService) ServiceFactory.getBean("fasp2.gl.ctrlelement.service.CtrlElementService");
        List<String> factorList = ctrlElementService.queryElementsByAccount(list);
        return factorList;
    }

    /**
     * 根据主表guid参照填制的表格数据
     */
    public Map querybdgsub(HashMap map) throws AppException
    {
        Map resp = new HashMap();
        List list = businessBO.querybdgsub(map);
        resp.put("list", list);

        // The mapper is built against the bcom_t_bdgsub definition so the datatable can show the
        // returned rows.
        resp.put("listMapper", DatatableMapperUtil.getMapperValue(list, "bcom_t_bdgsub"));
        return resp;
    }

    /**
     * 不处理文件，返回null
     */
    @Override
    public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception
    {
        return null;
    }

    @Override
    public ManualBillBO getBusinessBO()
    {
        return this.businessBO;
    }

    /**
     * 删除业务自定义的单据的方法
     */
    public void deleteBill(HashMap map) throws AppException
    {
        // The BO returns the GUIDs of the bills it deleted, and those GUIDs then drive the removal
        // of the linked documents. That is why the two calls must run in this order.
        List<String> guidList = businessBO.deleteBill(map);
        businessBO.deleteDocAndBill(guidList);
    }

    /**
     * 根据vchtypeid获取bctype树
     */
    public List getBcTypeList(String vchtypeid) throws AppException
    {
        IBusinessVoucher busVoucher = this.getBusinessBO().getBusinessVoucher();
        List bctypeList = busVoucher.getBCTypeList(vchtypeid);
        // A null or empty template list fails with error code "03".
        if (bctypeList == null || bctypeList.size() == 0)
        {
            throw new AppException("03", "单据定义中‘记账模板’不能为空！");
        }
        List bctypeTree = new ArrayList();
        for (int i = 0; i < bctypeList.size(); i++)
        {
            Map bc = (Map) bctypeList.get(i);
            // Each template becomes one tree node. guid is renamed to itemid and superguid to
            // superitemid, so the parent links point at other nodes' itemid.
            Map map = new HashMap();
            	
            map.put("itemid", bc.get("guid"));
            map.put("code", bc.get("code"));
            map.put("superitemid", bc.get("superguid"));
            map.put("name", bc.get("name"));
            map.put("issrc", bc.get("issrc"));
            bctypeTree.add(map);
        }
        return bctypeTree;
    }

    /**
     * 根据记账模板获取科目项
     */
    public Map getaccountbybctypeid(HashMap map) throws AppException
    {
        // A missing bctypeid becomes the text "null" and is passed on to the service like any
        // other id.
        String bctypeid = "" + map.get("bctypeid");
        IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
        List bctypesubList = iBCService.getBCTypeSubByGuid(bctypeid); //记账模板子表
        Map account = new HashMap();
        account.put("bctypesubList", bctypesubList);
        account.put("bctypesubmapper", DatatableMapperUtil.getMapperValue(bctypesubList, "FASP_T_BCTYPESUB"));
        return account;
    }

    /**
     * 根据guid查询带出的主子表数据
     */
    public Map queryDataByGuid(HashMap map) throws AppException
    {
        Map data = businessBO.queryDataByGuid(map);
        // The BO result must hold a "subdata" list. The mapper for it is added to the same map
        // that is returned.
        List subdata = (List) data.get("subdata");

        data.put("listMapper", DatatableMapperUtil.getMapperValue(subdata, "bcom_t_bdgsub"));
        return data;
    }

    /**
     * 根据科目获取账户信息
     */
    public List getaccountinfor(HashMap map) throws AppException
    {
        // A missing account is passed on as the text "null".
        String account = "" + map.get("account");
        return getBusinessBO().getBusinessDAO().getaccountinfor(account);
    }

    /**
     * 审核单据并记账
     */
    public Map auditBill(HashMap map) throws AppException
    {
        //处理重新记账        
        Fasp2DaoSupport fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        // Any row with this paramcode switches the call to the rebuild path, whatever bills are in
        // map.
        String sql = "select * from fw_t_systemset t where t.paramcode = 'GL_REKEEPGL'";
        List l = fasp2Dao.queryForList(sql);
        if (l.size() > 0)
        {
            logger4j.info("====================重新记账开始=====================");
            //处理重新记账
            Date d = new Date();
            //先备份总账相关表
            sql = "create table bak_gl" + d.getTime() + "c as select * from p#fasp_t_glctrl688768";
            fasp2Dao.execute(sql);
            sql = "create table bak_gl" + d.getTime() + "r as select * from p#fasp_t_glrecord688768";
            fasp2Dao.execute(sql);

            logger4j.info("====================备份数据完成=====================");
            //清除相关表中的业务数据
            String tmptablename = "bak_gl" + d.getTime() + "t";
            sql = "create table " + tmptablename + " (  guid varchar2(32)) ";
            fasp2Dao.execute(sql);
            // Detail rows under main records with WFSTATUS '010' are the ones to re-post. Their
            // guids are batch-inserted into the work table, each wrapped as a one-value parameter
            // row.
            sql = "select * from bcom_t_bdgsub688768 a where a.MAINGUID in(select guid from bcom_t_bdgsub_m688768 t where t.WFSTATUS = '010')";
            List list = getBusinessBO().getBusinessDAO().queryForList(sql, null);
            List columns = new ArrayList();
            Map m = null;
            for (int i = 0; i < list.size(); i++)
            {
                m = (Map) list.get(i);
                List ol = new ArrayList();
                ol.add(m.get("guid"));
                columns.add(ol);
            }
            fasp2Dao.batchSingnalUpdate("insert into " + tmptablename + "(guid) values(?)", columns);

            // Control rows are found through the link table by FROMCTRLID and then by TOCTRLID, so
            // both deletes must run before the link rows are deleted.
            sql = "delete from fasp_t_glctrl688768 c where exists ( select 1 from fasp_t_glctrllink688768 b where c.GUID=b.FROMCTRLID and exists (select 1 from " + tmptablename + " a where a.GUID=b.guid))";
            fasp2Dao.execute(sql);

            sql = "delete from fasp_t_glctrl688768 c where exists ( select 1 from fasp_t_glctrllink688768 b where c.GUID=b.TOCTRLID and exists (select 1 from " + tmptablename + " a where a.GUID=b.guid))";
            fasp2Dao.execute(sql);

            sql="delete from fasp_t_glctrllink688768 b where  exists (select 1 from "+tmptablename+" a where a.GUID=b.guid)";
            fasp2Dao.execute(sql);
            
            
            // Control and record rows that point at a selected detail row directly through
            // billguid are cleared next.
            sql = "delete from fasp_t_glctrl688768 b where exists (select 1 from " + tmptablename + " a where a.GUID=b.billguid)";
            fasp2Dao.execute(sql);
            
            sql = "delete from fasp_t_glrecord688768 b where exists (select 1 from " + tmptablename + " a where a.GUID=b.billguid)";
            fasp2Dao.execute(sql);

            logger4j.info("====================清除数据完成=====================");
            String systype = BcomUtil.getAcctsystype();

            // The same detail rows are posted again, first to the general ledger and then as
            // detail records, using the current account system type.
            getBusinessBO().getGLService().keepGLVoucher(list, systype);

            logger4j.info("====================记总账完成=====================");
            this.getBusinessBO().getGLRecordService().keepGLRecords(list, systype);

            logger4j.info("====================记明细账完成=====================");

            //清除重新记账标示
            sql = "delete from fw_t_systemset t where t.paramcode = 'GL_REKEEPGL'";
            fasp2Dao.execute(sql);
            logger4j.info("====================清除重新记账标示=====================");
            //删除临时表
            sql = "drop table " + tmptablename;
            fasp2Dao.execute(sql);
            logger4j.info("====================重新记账结束=====================");
            return null;
        }
        // Normal path: the selected main rows are audited and posted to the accounts.
        String vchtypeid = (String) map.get("vchtypeid");
        String mouldid = (String) map.get("mouldid");
        List maindata = (List) map.get("maindata");
        ParameterDTO parameter = getParameter(mouldid, vchtypeid);
        parameter.setKeepAccounts(true);
        businessBO.auditBill(maindata, parameter);
        return null;
    }

    /**
     * 取消审核单据
     */
    public Map cancelauditBill(HashMap map) throws AppException
    {
        String vchtypeid = (String) map.get("vchtypeid");
        String mouldid = (String) map.get("mouldid");
        List maindata = (List) map.get("maindata");
        // Cancelling also sets keepAccounts to true, the same as auditing.
        ParameterDTO parameter = getParameter(mouldid, vchtypeid);
        parameter.setKeepAccounts(true);
        businessBO.cancelauditBill(maindata, parameter);
        return null;
    }

    public void checkDocHandler(HashMap map) throws DocHandlerException
    {
        // Runs the document handler for this docid with the fixed arguments "0" and "2" and an
        // empty map. A DocHandlerException from it reaches the caller unchanged.
        String docid = (String) map.get("docid");
        // 调用OA接口
        ICommonDocHandler bcomDocHandler = (ICommonDocHandler) ServiceFactory.getBean("bcom.com.BcomCommonDocHandler");
        bcomDocHandler.execute(docid, "0", "2", new HashMap());
    }

}
