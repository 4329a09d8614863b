/*
 * Supports turning budget source data into business bills (vouchers). It resolves a DAO bean
 * chosen by the current application and passes query calls through to it. After bills are
 * generated, it writes log rows to the link table and flags the source rows as booked. getVodSql
 * builds SQL text for viewing generated main or sub records from query-form conditions and the UI
 * table's default filter and ordering. deleteBill removes the bill rows through the DAO, clears
 * the matching general-ledger voucher cache and flow records, and, outside debug mode, asks a
 * callback bean to delete the original business data.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bcom.com.BcomBO;
import gov.calridor.fasp2.bcom.com.IBcomCallBack;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.queryform.QueryFormService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.record.service.IGLRecordService;
import gov.calridor.fasp2.gl.service.IGLService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBillBO extends BcomBO {
    /**
     * Holds the DAO resolved on first use; later calls reuse it even if the current application
     * changes afterwards.
     */
    private IAutoBillDAO businessDAO = null;

    public AutoBillBO() {
        super();
    }

    public IAutoBillDAO getBusinessDAO() {
        if (businessDAO == null) {
            // When the current app is "bgt", the bean is looked up under the "indi" key, otherwise
            // under the app id itself; getVodSql applies the same mapping for UI config.
            if ("bgt".equals(SecureUtil.getApp()))
                businessDAO = (IAutoBillDAO)ServiceFactory.getBean("bcom.core.autobill.AutoBillDAO","indi");
            else 
                businessDAO = (IAutoBillDAO)ServiceFactory.getBean("bcom.core.autobill.AutoBillDAO",SecureUtil.getApp());   
        }
        return businessDAO;
    }

    public Map getDataByfilter(String vchtypeid, String tableName, String filter, String acctsystype, String docSql,
    		String numBegin, String numEnd) throws AppException {
        // Returns the DAO's map unchanged, holding "countNum" (the record count as text) and
        // "dataList" (a list of row maps).
        return this.getBusinessDAO().getDataByFilter(vchtypeid, tableName,
                filter, acctsystype, docSql,numBegin,numEnd);
    }
    public List getAutoAuditBGTDataList(String vchtypeid, String tableName, String filter, String acctsystype,
                                        String docSql) throws AppException {
        Map m = this.getBusinessDAO().getAutoAuditBGTDataList(vchtypeid, tableName,
                                                              filter, acctsystype, docSql);
        // Only the "dataList" entry is passed back; the DAO's map for this call carries no count.
        return (List<Map>)m.get("dataList");
    }

    public List<String> getGlctrlElement(String vchtypeid) {
        return null;
    }

    /**
     * 对已生成的业务凭证做后续处理
     * （1）到BCOM的LOG表里记录日志；
     *  （2）更新原表的的相关业务状态列； 该功能使用底层的DAO方法
     * @param billList
     * @param parameter
     * @return
     */
    protected List<IVoucherDTO> afterCreateBill(List<IVoucherDTO> billList,
                                                ParameterDTO parameter, int billType) throws AppException {
        // Builds one log row and one bill guid per voucher, in list order; the guids then drive
        // the status update on the source table.
        List logdata = new ArrayList();
        List guidList = new ArrayList();
        for (int i = 0; i < billList.size(); i++) {
            IVoucherDTO data = billList.get(i);
            if (i == 0) {
                String s = (String)data.get("docid");
            }

            Map log = new HashMap();

            guidList.add(data.get("billguid"));
            // Each log row gets a fresh UUID as its own key, while billguid links it back to the
            // voucher.
            log.put("guid", StringUtil.createUUID());
            log.put("billguid", data.get("billguid"));
            log.put("mainguid", data.get("mainguid"));
            log.put("taskid", data.get("taskid"));
            log.put("docid", data.get("docid"));
            log.put("vchtypeid", data.getVchTypeID());
            // The creator recorded is the user calling this method, not a value taken from the
            // voucher.
            log.put("creater", SecureUtil.getCurrentUser().getGuid());
            log.put("createtime", data.getCreatetime());
            log.put("acctsystype", data.getAcctsystype());
            log.put("year", data.getYear());
            log.put("province", data.getProvince());

            logdata.add(log);
        }
        // 更新原表的自动记账状态列
        String beanid = parameter.getBeanid();
        String sourceTable = parameter.getSourcetable();
        // Writes status "1" into the bookkeeping-flag column found by getColumnCode; if that
        // lookup throws, the method stops before any log row is saved.
        updateBgtBillStatus(guidList, sourceTable, "1");
        String businesstable = parameter.getBusinessTable();
        // Log rows go to the link table derived from the business table, the same table the DAO's
        // deleteBill later clears by mainguid.
        String linktable = BcomUtil.getBdgLinkTable(businesstable);
        // 记录LOG表
        this.getBusinessDAO().createLog(logdata, parameter, linktable);

        return billList;
    }

    public String getVodSql(Map sqlmap) throws AppException {
        // select t.* from tbdg_budget t where
        // t.guid in (select t1.mainguid from tbdg_budgetsub t1 where t1.docid = ？
        String whereSql = "1=1";
        // Missing map entries become the text "null" through string concatenation, not null
        // references.
        String businesstable = sqlmap.get("businesstable") + "";
        String vchtypeid = sqlmap.get("vchtypeid") + "";
        String mainguid = sqlmap.get("mainguid") + "";
        String issub = sqlmap.get("issub") + "";
        String tableUiKey = (String)sqlmap.get("tableUiKey");
        List QueryConfig = (List)sqlmap.get("queryConfig");
        // Query-form conditions are used only when queryConfig holds exactly two entries: the
        // condition map first, then the UI config. Any other size is ignored.
        if (QueryConfig !=null && QueryConfig.size() == 2){
          QueryFormService qfs = (QueryFormService)ServiceFactory.getBean("busfw.queryform");  
          HashMap querycondition = (HashMap)QueryConfig.get(0);
          HashMap uiConfig = (HashMap)QueryConfig.get(1);
          String wsql = qfs.convertParam(querycondition,uiConfig);
          if (wsql != null && !"".equals(wsql)){
          whereSql = whereSql + " and " + wsql;
          }
        }
        String appid = SecureUtil.getApp();
        if ("bgt".equals(appid))
            appid ="indi";
        // Takes the first datatable config under tableUiKey; a missing key or an empty list raises
        // an exception here.
        DatatableDTO tabDto = (DatatableDTO)UIconfigFactory.getDatatableConfig(appid).get(tableUiKey).get(0); 
        String defquery =tabDto.getDefquery();
        if (defquery != null && !"".equals(defquery)){
          whereSql = whereSql + " and (" + defquery+")";
          }
        String orderby = tabDto.getOrderby();
        String orderSql = "";
        if (orderby != null && !"".equals(orderby)){
            // createtime desc follows the configured ordering as a tie-breaker; with no configured
            // ordering, no ORDER BY is added at all.
            orderSql = " order by " + orderby + ",createtime desc";
        }
        // For issub "1", returns the sub-table rows of one main record, with quotes doubled, e.g.
        // mainguid o'x becomes where mainguid = 'o''x'.
        if ("1".equals(issub)) {
            return "select * from " + BcomUtil.getBdgsubTable(businesstable) + " where mainguid = '" +
                mainguid.replace("'", "''") + "'  and  " + whereSql + orderSql;
        }
        String docID = (String)sqlmap.get("docID");
        // Otherwise selects main records that have at least one sub row with this docID matching
        // whereSql, restricted to vchtypeid. The filters therefore run inside the subquery against
        // sub-table rows, and a null docID becomes 'null'.
        StringBuilder s =
            new StringBuilder().append("select * from ").append(BcomUtil.getBdgmainTable(businesstable)).append(" t").append(" where t.guid in ").append("( select t1.mainguid from ").append(BcomUtil.getBdgsubTable(businesstable)).append(" t1").append(" where t1.docid = '").append(String.valueOf(docID).replace("'", "''")).append("' and ").append(whereSql).append(" )")
            .append(" and vchtypeid = '").append(vchtypeid.replace("'", "''")).append("'").append(orderSql);
        return s.toString();
    }

    public List querybdgsub(HashMap map) {
        return this.getBusinessDAO().querybdgsub(map);
    }

    public void deleteBill(HashMap map, ParameterDTO parameter) throws AppException {
        // The DAO deletes sub, link and main rows and returns the former sub rows as voucher DTOs,
        // which then drive the ledger cleanup below.
        List subList = this.getBusinessDAO().deleteBill(map);
        // 删除凭证内存对象
        String acctsystype = BcomUtil.getAcctsystype();
        IGLService glService = (IGLService)ServiceFactory.getBean("fasp2.gl.service");
        // Both ledger clean-ups use the account system type from BcomUtil, not one taken from the
        // parameter.
        glService.delKeepGLVoucher(subList, acctsystype);
		// 删除流量表
        IGLRecordService glRecordService = (IGLRecordService) ServiceFactory.getBean("fasp2.gl.record.service");
        glRecordService.deleteGLRecords(acctsystype, subList);
        List<String> billList = new ArrayList<String>();
        Map dto;
        String docID = "";
        // docID comes from the first sub row only, while every billguid is collected; with no sub
        // rows, docID stays "" and billList is empty.
        for (int i = 0; i < subList.size(); i++) {
            dto = (Map)subList.get(i);
            if (i == 0)
                docID = (String)dto.get("docid");
            billList.add((String)dto.get("billguid"));
        }

        String beanid = parameter.getBeanid();
        String sourceTable = parameter.getSourcetable();
        // 非本地调试时，通过回调接口删除原始业务数据
        if (BcomUtil.getIsdebug() != 1){
        IBcomCallBack bcomCallBack = (IBcomCallBack)ServiceFactory.getBean(beanid);
        bcomCallBack.deleteBGTDataList(billList,sourceTable, docID);
        }
    }

    public void updateBgtBillStatus(List<String> guids, String sourceTable,
                                    String status) throws AppException {
     // The column is resolved first, so a table without a registered flag column throws before any
     // update is issued.
     String columnCode = getColumnCode(sourceTable);
        getBusinessDAO().updateBGTbillStatus(guids, sourceTable, columnCode,
                                 status);
    }
    /**
     * Finds the bookkeeping-flag column in the table's dictionary entry by matching a fixed
     * data-element id. It throws AppException when the table is unknown or has no such column, so
     * it never returns an empty string.
     */
    private String getColumnCode(String tablecode) throws AppException{
      IDicTableQueryService dicQueryService =
          (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
      DicTableDTO dicTable = dicQueryService.getDicTable(tablecode);
      String columncode = "";
      if(dicTable != null) {
          //遍历所有字段，找到 "是否记账" 字段
          Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
          for(DicColumnDTO dicColumn:dicColumns) {
              // The first matching column wins; any later match is ignored.
              if("6200K2Hl99sp".equals(dicColumn.getDeid())) {
                  columncode = dicColumn.getColumncode();
                  break;
              }
          }
      }
      if("".equals(columncode)) {
          throw new AppException("indi_001", "'是否记账'标志在视图" + tablecode + "中未注册。请平台注册或联系预算相关人员");
      }
      return columncode;
    } 
}
