/*
 * Exposes ledger item operations to page scripts through its component id and turns failures into
 * LedgeritemAppException. saveLedgeritem splits one request into added, deleted and edited rows
 * and runs them in that order through the business object. queryLedgeritemByLedger returns the
 * matching rows wrapped for the data table.
 */
package gov.calridor.fasp2.gl.ledger.ledgeritem;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

@PageComponent(serviceid="gl.service.LedgeritemService",viewid = "gl.service.LedgeritemService",
jsLib = "/gl/ledger/ledgeritem/ledgeritemservice.js", 
jsObjectName="Ext.lt.gl.ledgeritem.service")

public class LedgeritemService extends AbstractPageService{


    
    @Resource(name="fasp2.gl.ledger.ledgeritem.LedgeritemBO")
    private LedgeritemBO ledgeritemBO; 
    

    public LedgeritemService() {
        super();
    }
    
    public void saveLedgeritem (HashMap<String,Object> params) throws AppException {
        // params must hold addData, delData and editData lists, none of them null, since size is
        // called on each.
        Map ledger = (Map)params.get("ledger");
        String s = (String)ledger.get("admdiv");
        List addData = (List)params.get("addData");
        List delData = (List)params.get("delData");
        List editData = (List)params.get("editData");
        List editList = new ArrayList();
        if(editData.size()>0){
            for(int i=0;i<editData.size();i++){
                LedgeritemDTO led = new LedgeritemDTO();
                // Each edit row carries its current values under nowData. Only guid, code, name,
                // remark, acctsystype and ledger are copied, so the update writes just those
                // columns.
                Map map = (Map)(((Map)(editData.get(i))).get("nowData"));
                led.setGuid((String)map.get("guid"));
                led.setCode((String)map.get("code"));
                led.setName((String)map.get("name"));
                led.setRemark((String)map.get("remark"));
                led.setAcctsystype((String)map.get("acctsystype"));
                led.setLedger((String)map.get("ledger"));
                editList.add(led);
            }
        }
        // A failure stops the steps after it, and its code and message are carried into a new
        // LedgeritemAppException.
        try {
            if(addData.size()>0){
                addLedgeritem(addData); 
            }
            if(delData.size()>0){
                delLedgeritem(delData);
            }
            if(editList.size()>0){
                editLedgeritem(editList);
            }
        } catch(AppException e){
            throw new LedgeritemAppException(e.getCode(),e.getMessageNoCode());
        }
    }
    /**
     * 查询台账专项信息
     * @param params
     * @return
     * @throws AppException
     */
    public List queryLedgeritemByLedger(HashMap<String,Object> params) throws AppException{
        String acctsystype = (String)params.get("acctsystype");
        String ledger = (String)params.get("ledger");
        List ledgeritemList = ledgeritemBO.queryLedgeritemByLedger(acctsystype, ledger);
        RecordSet recordSet = new RecordSet(ledgeritemList);
        List backdata = new ArrayList();
        backdata.add(recordSet);
        return backdata;
    }


    public void addLedgeritem(List addList) throws AppException {
        // The duplicate check runs before any insert. If one code already exists under the first
        // row's account system type and ledger, nothing is saved and CGL0001 is thrown.
        List oldData = ledgeritemBO.queryLedgeritemByCode(addList);
        if(oldData.size()>0){
            throw new LedgeritemAppException(LedgeritemAppException.CGL0001,LedgeritemAppException.MGL0001);
        }

        try {
            ledgeritemBO.addLedgeritem(addList);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LedgeritemAppException(LedgeritemAppException.CGL0004,LedgeritemAppException.MGL0004);
        }
    }

    public void editLedgeritem(List editData) throws AppException {
        try {
            ledgeritemBO.editLedgeritem(editData);
        } catch (AppException e) {
            e.printStackTrace();
            throw new LedgeritemAppException(LedgeritemAppException.CGL0004,LedgeritemAppException.MGL0004);
        }
    }

    public void delLedgeritem (List delData) throws AppException {
        try {
            ledgeritemBO.delLedgeritem(delData);
        } catch (Exception e) {
            e.printStackTrace();
            // A LedgeritemAppException, such as CGL0005 from the reference check, keeps its code
            // and message. Everything else becomes CGL0004.
            if(e instanceof LedgeritemAppException){
                throw new LedgeritemAppException(((LedgeritemAppException)e).getCode(),((LedgeritemAppException)e).getMessageNoCode());
            }
            throw new LedgeritemAppException(LedgeritemAppException.CGL0004,LedgeritemAppException.MGL0004);
        }
    }

   
}
