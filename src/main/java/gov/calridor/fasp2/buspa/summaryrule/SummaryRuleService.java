/*
 * Page component for the summary rule screen. It lists a mould table's non-system columns as
 * candidate rule elements, and passes rule loads and saves to SummaryRuleBO. loadComponent adds
 * the current admdiv to the page config.
 */
package gov.calridor.fasp2.buspa.summaryrule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.ru.appexception.RuAppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Registers the component under the id summaryRuleService and binds it to the named client-side
 * JavaScript object.
 */
@PageComponent(serviceid = "summaryRuleService", viewid = "summaryRuleService", id = "summaryRuleService", jsObjectName = "Ext.lt.buspa.summaryrule.summaryRuleService")
public class SummaryRuleService extends AbstractComponentService {

    private IPAConsoleManager paconsoleManager;
    private IDicTableQueryService dicTableQueryService;
    private SummaryRuleBO summaryRuleBO;
    private IDataSetService dataSetService;

    public IDataSetService getDataSetService() {
        return dataSetService;
    }

    @Resource(name = "fasp2.dic.dataset.service")
    public void setDataSetService(IDataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    public SummaryRuleBO getSummaryRuleBO() {
        return summaryRuleBO;
    }

    @Resource(name = "buspa.summaryrule.SummaryRuleBO")
    public void setSummaryRuleBO(SummaryRuleBO summaryRuleBO) {
        this.summaryRuleBO = summaryRuleBO;
    }

    public IDicTableQueryService getDicTableQueryService() {
        return dicTableQueryService;
    }

    @Resource(name = "fasp2.dictable.queryService")
    public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
        this.dicTableQueryService = dicTableQueryService;
    }

    public IPAConsoleManager getPaconsoleManager() {
        return paconsoleManager;
    }

    @Resource(name = "fasp2.pa.console.paconsolemanager")
    public void setPaconsoleManager(IPAConsoleManager paconsoleManager) {
        this.paconsoleManager = paconsoleManager;
    }

    /**
     * Looks up the mould, reads its table's columns and keeps only non-system ones. Each kept
     * column gets code set from columncode. A column with a csid also gets its data set's
     * codemode, the "-" separated segment list that getElementCodeQuerySql later sums per level.
     */
    public RecordSet getRuleElements(String mouldid) throws AppException,
            IOException {
        PaMouldDTO pmdto = paconsoleManager.findPaMouldByGuid(mouldid);
        List<DicColumnDTO> columns = dicTableQueryService.getDicColumnByTablecode(pmdto.getTablecode());
        List elment = new ArrayList();
        for (DicColumnDTO diccoldto : columns) {
            if (!diccoldto.isSys()) {
                diccoldto.put("code", diccoldto.getColumncode());
                if(diccoldto.getCsid()!=null && diccoldto.getCsid().length()>0){
                  DataSetDTO dataSetDTO = this.getDataSetService().getDataSetByGuid(diccoldto.getCsid());
                  // A csid whose data set is not found leaves codemode unset for that column.
                  if(dataSetDTO!=null)
                  diccoldto.put("codemode", dataSetDTO.getCodemode());
                }
                elment.add(diccoldto);
            }
        }
        return JsonUtils.ListToRecordSet(elment);
    }

    /**
     * The map carries vchtypeid and rules as read by SummaryRuleBO.saveDatas. The result is null,
     * since the DAO's saveData returns null.
     */
    public Map saveDatas(HashMap map) throws RuAppException,
            AppException {
       return this.getSummaryRuleBO().saveDatas(map);
    }

    /**
     * Returns the rule maps built by queryData, each with elements and conditiondata ready for the
     * page.
     */
    public List getVchtypeidRules(String vchtypeid) throws RuAppException,
            AppException {
        return this.getSummaryRuleBO().queryData(vchtypeid);
    }

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
         // The incoming config map itself is modified and returned.
         config.put("admdiv", BusPAUtils.getAdmdiv());
         return config;
    }
}
