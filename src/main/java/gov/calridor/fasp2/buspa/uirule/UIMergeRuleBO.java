/*
 * Lists the columns of the business table bound to a mould, marks which of them are merge columns
 * for a voucher type, and saves that choice. Reads go through the DAO in two steps: first the
 * mould's table code, then the voucher type's stored column codes. Each dictionary column is then
 * flagged by a case-insensitive match against those codes. Saves are passed straight to the DAO.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class UIMergeRuleBO {
    
    /**
     * Injected by resource name, and the setter allows wiring it by hand; every method here needs
     * it set first.
     */
    @Resource(name = "buspa.uirule.UIMergeRuleDAO")
    private UIMergeRuleDAO mergeRuleDAO;

    
    public UIMergeRuleDAO getMergeRuleDAO() {
        return mergeRuleDAO;
    }

    
    public void setMergeRuleDAO(UIMergeRuleDAO mergeRuleDAO) {
        this.mergeRuleDAO = mergeRuleDAO;
    }


    /**
     * 保存合并规则
     * @param inDataMap
     * @throws AppException
     */
    public void saveMergeRule(HashMap<String, Object> inDataMap)
                                                                throws AppException {
        try {
            this.mergeRuleDAO.saveMergeRule(inDataMap);
        } catch (AppException e) {
            // The caller only sees the generic save-failure message; the original exception
            // survives only in the printed stack trace.
            e.printStackTrace();
            throw new AppException("保存发生异常");
        }
    }


    /**
     * 获取字段列表
     * @param mouldid
     * @param vchtypeid
     * @return
     * @throws Exception
     */
    public List<IFaspDTO> getMergeRuleldList(String mouldid, String vchtypeid)
                                                                              throws Exception {
        String tablecode = this.mergeRuleDAO.getBusinessTableCode(mouldid);
        // A mould with no row in the mould table yields an empty table code, so no dictionary
        // lookup is made and an empty list comes back.
        if (tablecode.equals("")) {
            return new ArrayList<IFaspDTO>();
        }
        DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
        DicTableDTO tableDTO = dtqs.getDicTable(tablecode);// 获取字典表信息
        Collection<DicColumnDTO> cols = tableDTO.getListCol();
        List<IFaspDTO> mergeList = new ArrayList<IFaspDTO>();
        List<Map> mergeRuleSetList = this.mergeRuleDAO.getMergeList(vchtypeid);
        for (DicColumnDTO col : cols) {
            FaspDTO map = new FaspDTO();
            map.put("guid", col.getGuid());
            map.put("colcode", col.getDbcolumncode());
            map.put("colname",col.getName());
            // With no stored merge rows every column gets mergeflag 0. For example, stored codes
            // ["AMT"] give column "amt" mergeflag 1 and column "memo" mergeflag 0.
            if (mergeRuleSetList != null && mergeRuleSetList.size() > 0) {
                if (getSwapFlag(col.getDbcolumncode(), mergeRuleSetList)) { //判断是否已设置
                    map.put("mergeflag", 1);
                } else {
                    map.put("mergeflag", 0);
                }
            } else {
                map.put("mergeflag", 0);
            }
            mergeList.add(map);
        }
        return mergeList;
    }


    /**
     * 判断字段是否被本单据设置为合并字段
     * 
     * @param colcode
     * @param mergeRuleSetList
     * @return
     */
    private boolean getSwapFlag(String colcode, List<Map> mergeRuleSetList) {
        for (Map tmpMap : mergeRuleSetList) {
            String tmpColCode = tmpMap.get("colcode").toString();
            if (tmpColCode.equalsIgnoreCase(colcode)) {
                return true;
            }
        }
        return false;
    }
}
