/*
 * Ledger items are managed here by turning caller-supplied map lists into code or guid lists, or
 * into LedgeritemDTO objects, and handing them to LedgeritemDAO to query, add, edit and delete.
 * For sync, sendData packs every item of one account system type into a two-element list: first a
 * map holding that type, then a map of items keyed "ledgeritem_" plus guid. receiveData reads that
 * same shape, compares it with the local rows, and then deletes, edits and adds, in that order.
 */
package gov.calridor.fasp2.gl.ledger.ledgeritem;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class LedgeritemBO implements ISendReceive{
    @Resource(name = "fasp2.gl.ledger.ledgeritem.LedgeritemDAO")
    private LedgeritemDAO ledgeritemDAO;
    
    /**
     * Only the first entry's acctsystype and ledger are read, so every code is queried under those
     * two values; an empty list queries with empty strings.
     */
    public List queryLedgeritemByCode(List addList) {
        String acctsystype = "";
        String ledger = "";
        List codeList = new ArrayList();
        for (int i = 0; i < addList.size(); i++) {
            String code = (String) ((HashMap) addList.get(i)).get("code");
            codeList.add(code);
            if (i == 0) {
                acctsystype = (String) ((HashMap) addList.get(i)).get("acctsystype");
                ledger = (String) ((HashMap) addList.get(i)).get("ledger");
            }
        }
        return ledgeritemDAO.queryLedgeritemByCode(codeList,acctsystype,ledger);
    }
    
    public void addLedgeritem(List list) throws AppException {
        List addList = new ArrayList();
        for (int i=0;i<list.size();i++) {
            Map map = (Map)list.get(i);
            // Each raw map is wrapped in a LedgeritemDTO before the DAO sees it.
            LedgeritemDTO led = new LedgeritemDTO(map);
            addList.add(led);
        }
        ledgeritemDAO.addLedgeritem(addList);
    }

    public void editLedgeritem(List<Map> editdata) throws AppException {
        ledgeritemDAO.editLedgeritem(editdata);
    }

    public List queryLedgeritemByLedger(String acctsystype, String ledger) {
        return ledgeritemDAO.queryLedgeritemByLedger(acctsystype, ledger);
    }

    public void delLedgeritem(List delData) throws AppException {
        List<String>  guids = new ArrayList<String>();
        String  acctsystype = "";
        // acctsystype comes only from the first row, so the reference check assumes all guids
        // share one account system type.
        for(int i=0;i<delData.size();i++){
            String guid = (String)((Map)(delData.get(i))).get("guid");
            guids.add(guid);
            if (i == 0) {
                acctsystype = (String)((Map)(delData.get(i))).get("acctsystype");
            }
        }
        
        //判断要删除的台账专项是否已被引用
        ledgeritemDAO.checkLedgeritem(acctsystype, guids);
        
        ledgeritemDAO.delLedgeritem(guids);
    }
    
    @Override
    public List<Map<String, Object>> sendData(String acctsystype) throws AppException{
        List<LedgeritemDTO> dataList = ledgeritemDAO.queryLedgeritemByAcctsystype(acctsystype);
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // One map collects every item; a repeated guid would overwrite the earlier entry under the
        // same key.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i <dataList.size(); i++) {
            String guid = dataList.get(i).getGuid();
            map.put("ledgeritem_" + guid, dataList.get(i));
        }
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("acctsystype", acctsystype);
        // The order is fixed: receiveData reads index 0 as the type map and index 1 as the item
        // map.
        data.add(m);
        data.add(map);
        return data;
    }
    
    @Override
    public String receiveData(List<?> meg,String province) throws AppException {
        List<Map> addlist = new ArrayList<Map>();
        List<Map> editlist = new ArrayList<Map>();
        List<String> dellist = new ArrayList<String>();
        //获取接收到的台账类型
        String acctsystype = (String)((Map)meg.get(0)).get("acctsystype");
        Map<String, Object> issuedata = (Map<String, Object>)meg.get(1);
        List<LedgeritemDTO> localdata = ledgeritemDAO.queryLedgeritemByAcctsystype(acctsystype);
        //获取本台账的行政区划
        IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear)ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");
        // The province code is resolved to a range guid, which is compared with each local item's
        // admdiv below.
        DicRangeDTO dicRange = dataSetService.getRangeByElementcode(null, "PROVINCE", province);
        String localadmdiv = dicRange.getGuid();
        //循环本地数据 和下发数据对比异同
        for (int i = 0; i < localdata.size(); i++) {
            LedgeritemDTO acc=localdata.get(i);
            // A local guid found in the issued map takes the issued version as an edit; removing
            // it keeps the later loop from adding it again.
            Map issuedacc = (Map)issuedata.get("ledgeritem_"+acc.getGuid());
            //本地数据存在于下发数据中，作为编辑数据处理
            if(issuedacc!=null){
                issuedacc.put("province", province);
                editlist.add(issuedacc);
                //将处理过的台账专项从下发数据中移除
                issuedata.remove("ledgeritem_"+acc.getGuid());
            }else {
                // A local item that was not issued is always deleted. If its admdiv equals the
                // local one, it is also queued for re-adding. For example, an unissued item with
                // the local admdiv ends up deleted and then inserted again, while one from another
                // division is only deleted.
                String admdiv = acc.getAdmdiv();
                //如果下发台账的行政区划和当前账套的不同,删除其在当前账套的数据(删除显示)
                if(!localadmdiv.equals(admdiv)){
                    dellist.add(acc.getGuid());
                }else {
                    dellist.add(acc.getGuid());
                    addlist.add(acc);
                }
            }
        }
        //执行添加 编辑 删除逻辑
        for (String key : issuedata.keySet()) {
            Map map = (Map)issuedata.get(key);
            map.put("province", province);
            addlist.add(map);
        }
        
        try {
            // Delete runs before add so that re-added local items are removed first and then
            // inserted fresh.
            ledgeritemDAO.delLedgeritem(dellist);
            ledgeritemDAO.editLedgeritem(editlist);
            ledgeritemDAO.addReceiveData(addlist);
        } catch (AppException e) {
            e.printStackTrace();
            throw e;
        }
        
        // Callers always get null here; no status text is returned.
        return null;
    }
   
}
