/*
 * Posts the budget-indicator data of one document automatically. getParameter first loads the
 * voucher type's settings into a ParameterDTO and sets the province, year and account-system-type
 * properties through SecureUtil. Then a SQL filter is built over alias t: it keeps only rows with
 * no link-table entry for this voucher type (quotes in vchtypeid are doubled), and adds
 * data-right, callback and default-query conditions. Finally the bill service is called in batches
 * until one returns a count other than 5000.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.bcom.com.IAutoAuditBGTBill;
import gov.calridor.fasp2.bcom.com.IBcomCallBack;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.busdr.IBusinessDataRight;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.uiconfig.IVoucherUIConfig;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.gl.ctrlelement.service.ICtrlElementService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public class AutoAuditBGTBill implements IAutoAuditBGTBill {
    protected static Logger logger4j = Logger.getLogger(AutoAuditBGTBill.class);

    @Override
    public boolean autoAuditBGTDataList(String docID, String vchtypeid, String appid)
            throws AppException {
        logger4j.info("++++++++++++++++++++++++自动记账接口开始： docid:"+docID);
        logger4j.info("++++++++++++++++++++++++自动记账接口开始： vchtypeid:"+vchtypeid);
        logger4j.info("++++++++++++++++++++++++自动记账接口开始： appid:"+appid);

        // The app must be set first: getParameter, the datatable config lookup and the
        // "<APP>_ACCTSYSTYPE" property key all read SecureUtil.getApp().
        SecureUtil.setApp(appid);
        ParameterDTO params = new ParameterDTO();
        
        // getParameter throws AppException when the business table, business type or data source
        // is missing, so no batch runs for a badly defined voucher type.
        params = getParameter(vchtypeid);
        // 指标单据过滤数据
        String whereSql = "";
        
        // The document id travels inside params as well, so the batch service gets it with the
        // other settings.
        params.setDocID(docID);
        String tableUiKey = (String) params.get("tableUiKey");
        // 获取单据业务表数据
        String businesstable = params.getBusinessTable();
        // 拼装不在关联表sql
        String linkTalbe = BcomUtil.getBdgLinkTable(businesstable);

        // 查询该业务表数据
        
        String wheresql = " "
                + "  not exists(select 1 from " + linkTalbe + " t1 where t1.billguid = t.GUID and t1.vchtypeid = '"
                + vchtypeid.replace("'", "''") + "' )  " + whereSql;
        
        String sourcetable = params.getSourcetable();
        String beanid = params.getBeanid();
        String docSql = "";
        String docWhere = "";

        // 数据权限处理 
        //功能编码
        String menucode = vchtypeid;
        IBusinessDataRight bdr = (IBusinessDataRight) ServiceFactory.getBean("buspa.common.KBusDataRight");
        // Only the first datatable config for the UI key is used; its tablecode drives the
        // data-right filter and its defquery is appended below.
        DatatableDTO tabDto = (DatatableDTO) UIconfigFactory.getDatatableConfig(SecureUtil.getApp()).get(tableUiKey).get(0);
        String tablecode = tabDto.getTablecode();
        
        // The filter is requested for alias "t", the same alias the not-exists subquery uses for
        // the business rows.
        String whereSql1 = bdr.filterDtByDataRight(vchtypeid, menucode, tablecode, "t", null);
        wheresql = wheresql +" and "+ whereSql1;
        // When the debug flag is 1 the callback is skipped, so docSql and docWhere stay empty and
        // only the link, data-right and default-query conditions apply.
        if (BcomUtil.getIsdebug() != 1) {
            // 通过单据id 获取sql语句
            IBcomCallBack bcomCallBack = (IBcomCallBack) ServiceFactory.getBean(beanid);
            docSql = bcomCallBack.getCurrentTaskSQL(docID);
            docWhere = bcomCallBack.getConditionSQL(docID, sourcetable);
            logger4j.info("+++++++++++++docid+++:" + docID);
            logger4j.info("+++++++++++接口传入sql  01++：" + docSql);
            logger4j.info(" +++++++++++接口传入sql  02++ ："+ docWhere);
        }
                
        // The trim check also rejects whitespace-only text. For example, docWhere "a=1" gives "a=1
        // and  not exists(...) and <right filter>".
        if (docWhere != null && !"".equals(docWhere) && docWhere.trim().length() != 0) {
        	wheresql = docWhere + " and " + wheresql;
        }
        //由功能配置查询条件，整合成数据表里的查询条件语句
        String defquery = tabDto.getDefquery();
        if (defquery != null && !"".equals(defquery)){
        	// The parentheses keep any OR inside defquery from binding across the earlier AND
        	// conditions.
        	wheresql = wheresql + " and (" + defquery + ") ";
        }
        logger4j.info("++++++++++++defquery++++++" + defquery);
        logger4j.info(" +++++++++++++++++++wheresql +++++: " + wheresql);

        // This is read after getParameter has registered the account system type for the current
        // app.
        String acctsystype = BcomUtil.getAcctsystype();
        
        AutoAuditBGTBillService aoutAuditBillService = (AutoAuditBGTBillService) ServiceFactory.
                getBean("bcom.core.autobill.AutoAuditBGTBillService");
        // 每批处理到返回条数不为5000为止
        int size = 5000;
        // size starts at 5000, so at least one batch runs. The loop stops at the first count other
        // than 5000, zero included; for example, counts 5000, 5000, 2000 mean three calls.
        while (size == 5000) {
            size = aoutAuditBillService.aoutAuditBill(vchtypeid, sourcetable, wheresql, acctsystype, docSql,
                    beanid, docID, params);
        }

        // Every path that finishes returns true; failures reach the caller only as AppException.
        return true;
    }


    private ParameterDTO getParameter(String vchtypeid) throws AppException {
        ParameterDTO parameter = new ParameterDTO();
        IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory.
                getBean("pa.businessvoucher.businessVoucherBO");
        // Only the first voucher definition returned for this guid is used.
        BusinessVoucherDTO busVoucher = businessVoucher.getBusinessVoucherByGuid(vchtypeid).get(0);

        // 获取单据业务表信息 
        String businesstable = (String) busVoucher.get("businesstable");
        if (businesstable == null || "".equals(businesstable)) {
            throw new AppException("02", "单据定义中业务表不能为空！");
        }
        parameter.setBusinessTable(businesstable);

        // 获取单据业务类型

        String businesstype = (String) busVoucher.get("businesstype");
        if (businesstype == null || "".equals(businesstype)) {
            throw new AppException("01", "单据定义中业务类型不能为空！");
        }
        parameter.setBusinessType(businesstype);

        // 获取对象表信息
        // 1、获取业务要素‘businesstype’所对应的对象

        IDataSetService dataSet = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

        // The data set of element "businesstype" gives the guid needed to find this business
        // type's range entry. That entry's beanid names the IBcomCallBack bean used for the
        // document SQL.
        DataSetDTO dsDTO = dataSet.getDataSetByElementCode("businesstype");
        if(dsDTO == null){
        	throw new AppException("01","ElentmentCode为'businesstype'的业务要素未定义！");	       	
        }
        String dsguid = dsDTO.getGuid();
        DicRangeDTO dsrDTO = dataSet.getRangeByGuid(dsguid, businesstype);
        String beanid = (String) dsrDTO.get("beanid");
        parameter.setBeanid(beanid);

        // 1、账套
        parameter.setAcctsystype(busVoucher.getAcctsystype());
        // 2、租户
        String province = busVoucher.getProvince();
        // The logged value is read before the property below is set, so it shows the earlier
        // province; the year log works the same way.
        logger4j.info("BcomUtil.getProvince()=" + BcomUtil.getProvince());
        SecureUtil.setProperty("PROVINCE",province);
        // 3、年度
        int year = busVoucher.getYear();
        logger4j.info("BcomUtil.getYear()=" + BcomUtil.getYear());
        SecureUtil.setProperty("YEAR",year+"");
        //4、设置整个系统中账套类型的注册
        SecureUtil.setProperty(SecureUtil.getApp().toUpperCase()+"_ACCTSYSTYPE",busVoucher.getAcctsystype());

        // 获取单据的数据来源
        String sourcetable = busVoucher.getDataSourceInput();

        // The literal text "null" is rejected as well as null and empty.
        if (sourcetable == null || "".equals(sourcetable) || "null".equals(sourcetable)) {
            throw new AppException("03", "指标单据:" + busVoucher.getCode() + "-" + busVoucher.getName() + "的数据来源不能为空！");
        }
        parameter.setSourcetable(sourcetable);
        
        IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
        List bcTypeList=businessVoucher.getBCTypeList(vchtypeid);
        StringBuffer wheresql = new StringBuffer();
        // Builds a quoted, comma-separated id list, e.g. ids A and B give 'A','B' with no trailing
        // comma; an empty list gives an empty string.
        for(int i=0;i<bcTypeList.size();i++){
        	String bgtypeGuid=(String)((Map)bcTypeList.get(i)).get("bctypeid");
        	wheresql.append("'").append(bgtypeGuid).append("'");
        	if(i<bcTypeList.size()-1){
        		wheresql.append(",");
        	}
        }
        
        
        List bcTypeSub = iBCService.getBCTypesubByWhereSql(wheresql.toString());
        List<String> accountList = new ArrayList<String>();
        // Account guids are collected in subtype order, with duplicates kept, and the element
        // columns for those accounts are stored as table2Cols.
        for(int i=0;i<bcTypeSub.size();i++){
        	String accountguid = (String)((Map)bcTypeSub.get(i)).get("account");
        	accountList.add(accountguid);
        }
        ICtrlElementService ctrlElementService = (ICtrlElementService) ServiceFactory
        	.getBean("fasp2.gl.ctrlelement.service.CtrlElementService");
        List table2Cols = ctrlElementService.queryElementsByAccount(accountList);
        parameter.put("table2Cols", table2Cols);        
        IVoucherUIConfig uiConfigBO = (IVoucherUIConfig) ServiceFactory.
					getBean("pa.uiconfig.uiconfigbo");
		// The UI keys are looked up for this voucher type on the auto-bill add path; the
		// "bcomuidatatable2" entry becomes tableUiKey.
		Map uikey = uiConfigBO.getUIKeyByBPM(vchtypeid,
				"/bcom/core/autobill/add");
		String tableUiKey = (String)uikey.get("bcomuidatatable2");  
        parameter.put("tableUiKey", tableUiKey);        

        // The account system type is set three times in this method; the call below that uses
        // BcomUtil.getAcctsystype() runs last, so its value is the one kept.
        parameter.setAcctsystype(busVoucher.getAcctsystype());
        parameter.setVchTypeId(vchtypeid);
        parameter.setTableCode(BcomUtil.getBdgmainTable(businesstable));
        parameter.setSubTableCode(BcomUtil.getBdgsubTable(businesstable));
        parameter.setPrimaryKey("guid");
        // Records are posted directly with accounts kept, without going through workflow.
        parameter.setWf(false);// 不走工作流
        parameter.setKeepAccounts(true);
        parameter.setAcctsystype(BcomUtil.getAcctsystype());
        parameter.setBgtdocnotype(busVoucher.getDocnotype());
        
        // 借方和贷方的合并规则
        parameter.setDebitmerger(busVoucher.get("iscddetails")+"");
        parameter.setCreditmerger(busVoucher.get("isdddetails")+"");
        
        return parameter;

    }

}
