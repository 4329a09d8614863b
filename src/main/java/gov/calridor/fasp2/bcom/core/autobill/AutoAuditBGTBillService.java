/*
 * Processes one batch of automatic bookkeeping. It fetches candidate rows and splits them into
 * rows with both debit and credit accounts and rows missing either. The complete rows are
 * rewritten as link records and saved with workflow status "010". The incomplete rows are marked
 * with status "2" in the source table. The fetched row count is returned so the caller can decide
 * whether another batch is needed.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.com.ParameterDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AutoAuditBGTBillService {
    protected static Logger logger4j = Logger.getLogger(AutoAuditBGTBillService.class);
 
    /**
     * Returns the number of rows fetched, not the number saved, so rows marked failed still count
     * toward a full batch.
     */
    public int aoutAuditBill(String vchtypeid, String sourcetable, String wheresql, String acctsystype, String docSql,
            String beanid, String docID, ParameterDTO params) throws AppException {

        AutoBillService autobillService = (AutoBillService) ServiceFactory
		.getBean("bcom.core.autobill.AutoBillService");

        AutoBillBO bo = autobillService.getBusinessBO();
        logger4j.info("++++++++++++++++++++++++自动记账'查询数据'开始");       
        // 执行接口
        List autoAuditData = bo.getAutoAuditBGTDataList(vchtypeid, sourcetable, wheresql, acctsystype, docSql);
        logger4j.info("++++++++++++++++++++++++自动记账'查询数据'条数：" + autoAuditData.size());
        logger4j.info("++++++++++++++++++++++++自动记账'查询数据'结束");
        
       // 遍历自动记账数据 
       
        List<String> failAuditData = new ArrayList<String>();
        List auditData = new ArrayList();
        for (int i = 0; i < autoAuditData.size(); i++) {
            Map m = (Map) autoAuditData.get(i);
            // A null or empty account on either side sends the row to the failure list by its
            // guid; a missing guid becomes the string "null".
            if(m.get("debitaccount")== null || m.get("creditaccount")== null || "".equals(m.get("debitaccount")) || "".equals(m.get("creditaccount"))){
                failAuditData.add(m.get("guid")+"");
            }else{
                auditData.add(m);
            }
        }

        if(auditData.size()>0){
            for (int i = 0; i < auditData.size(); i++) {
                Map bill = (Map) auditData.get(i);
                // Mutates the fetched maps in place: the source guid moves to billguid and guid is
                // blanked before saving.
                bill.put("billguid", bill.get("guid"));
                bill.put("guid", "");
                bill.put("vchtypeid", vchtypeid);
                bill.put("docid", docID);
                bill.put("fromctrlid", "");
                bill.put("toctrlid", "");
            }
            Map editMap = new HashMap();
            // Every saved bill receives workflow status "010" through this edit map.
            editMap.put("wfstatus", "010");
            logger4j.info("++++++++++++++++++++++++自动记账'保存单据'条数：" + auditData.size());
            bo.saveBill(editMap, auditData, params);

        }
        
        if(failAuditData.size()>0){
            // Marks the incomplete bills with status "2" in the table named by the parameters'
            // source table.
            bo.updateBgtBillStatus(failAuditData,params.getSourcetable(),"2");
        }
        logger4j.info("++++++++++++++++++++++++自动记账接口结束");
        return autoAuditData.size();
    }

}
