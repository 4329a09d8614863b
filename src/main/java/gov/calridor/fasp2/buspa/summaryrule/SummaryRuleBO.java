/*
 * Reads, saves and applies summary rules for a voucher type. queryData reshapes the DAO's rule
 * rows, each holding a sublist of element rows, into page maps and attaches each stored condition
 * from the rule service. saveDatas goes the other way: it saves each rule's condition, joins its
 * element codes, and builds sub rows through getSubList and getElementCodeQuerySql; the DAO then
 * replaces everything stored for the voucher type. summaryData runs the stored rules in order over
 * business rows keyed by guid, then hands each result row the detail rows it covers.
 */
package gov.calridor.fasp2.buspa.summaryrule;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class SummaryRuleBO implements ISummaryRuleFactory {

    private IRuleService ruleService;
    private SummaryRuleDAO summaryRuleDAO;
    private IDataSetService  dataSetService;

    public IDataSetService getDataSetService() {
        return dataSetService;
    }

    @Resource(name = "fasp2.dic.dataset.service")
    public void setDataSetService(IDataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    public SummaryRuleDAO getSummaryRuleDAO() {
        return summaryRuleDAO;
    }

    @Resource(name = "buspa.summaryrule.SummaryRuleDAO")
    public void setSummaryRuleDAO(SummaryRuleDAO condDAO) {
        this.summaryRuleDAO = condDAO;
    }

    public IRuleService getRuleService() {
        return ruleService;
    }

    @Resource(name = "fasp2.ru.rulecomponent.RuleService")
    public void setRuleService(IRuleService ruleService) {
        this.ruleService = ruleService;
    }

    /**
     * Returns one map per stored rule with keys rulename, ordernum, ruguid, admdiv, elements and
     * conditiondata, and flags every element isuse "1".
     */
    public List queryData(String vchtypeid) throws RuAppException,
            AppException {
        //查询汇总主规则集
        List datas = this.getSummaryRuleDAO().queryDatas(vchtypeid);

        List relist = new ArrayList();

        for (int i = 0; i < datas.size(); i++) {
            Map data = (Map) datas.get(i);
            Map m = new HashMap();
            m.put("rulename", data.get("name"));
            m.put("ordernum", data.get("ordernum"));
            m.put("ruguid", data.get("ruguid"));
            m.put("admdiv",data.get("admdiv"));
            List elementlist = new ArrayList();
            //汇总子规则集
            if(data.get("sublist")!=null){
               List sublist = (List)data.get("sublist");
               for(int j = 0 ;j < sublist.size();j++){
                   Map submap = (Map)sublist.get(j);
                   Map emap = new HashMap();
                   emap.put("code", submap.get("elementcode"));
                   emap.put("isuse", "1");
                   emap.put("levelno",submap.get("levelno"));
                   elementlist.add(emap);
               }
            }

            m.put("elements", elementlist);
            // The condition is fetched only for a non-empty ruguid. Otherwise conditiondata is the
            // empty string, which saveDatas reads back as no condition.
            if (data.get("ruguid") != null &&!data.get("ruguid").equals("")) {
                 Object obj = this.getRuleService().getRule(data.get("ruguid").
                        toString());
                m.put("conditiondata", obj);
            } else {
                m.put("conditiondata", "");
            }
            relist.add(m);
        }

        return relist;
    }

    /**
     * Expects savemap keys vchtypeid and rules. Each rule gets a fresh guid, so nothing is updated
     * in place; the DAO's saveData first deletes the voucher type's old rows.
     */
    public Map saveDatas(HashMap savemap) throws RuAppException,
            AppException {
        String vhctypeid = savemap.get("vchtypeid").toString();
        List rules = (List) savemap.get("rules");
        List<Map> savelist = new ArrayList();
        Iterator iter = rules.iterator();
        while (iter.hasNext()) {
            Map rule = (Map) iter.next();
            Map smap = new HashMap();
            String guid = this.getSummaryRuleDAO().createGUID();
            String conditionsql = "";
            String conditionguid = "";
            String ruguid = rule.get("ruguid")==null?"":rule.get("ruguid").toString();
            // A present condition must be a HashMap with wheresql. The rule service saves it, and
            // the guid it returns becomes the stored ruguid in place of the incoming one. Without
            // a condition, conditions and ruguid are stored as empty strings.
            if (rule.get("conditiondata")!=null  &&!"".equals(rule.get("conditiondata").toString())) {
                HashMap cmap = (HashMap) rule.get("conditiondata");
                conditionsql = cmap.get("wheresql").toString();
                conditionguid = this.getRuleService().saveRule(cmap,ruguid);
            }
            StringBuffer elements = new StringBuffer();
            // Any exception here, from a missing elements list to a failing data set lookup or bad
            // levelno in getSubList, is reported as the one message that rule elements cannot be
            // empty.
            try {
                List elelist = (List) rule.get("elements");
                for (int i = 0; i < elelist.size(); i++) {
                    Map map = (Map) elelist.get(i);
                    // Codes are comma-joined in list order, e.g. elements coded A and B give
                    // "A,B".
                    if (i > 0) {
                        elements.append(",");
                    }
                    elements.append(map.get("code"));
                }
                //子规则集
                smap.put("sublist",this.getSubList(elelist,guid,vhctypeid));
            } catch (Exception ex) {
                throw new AppException("规则中要素不能为空！");
            }
            smap.put("guid", guid);
            smap.put("vchtypeid", vhctypeid);
            smap.put("conditions", conditionsql);
            smap.put("elements", elements.toString());
            smap.put("name", rule.get("rulename"));
            smap.put("ruguid", conditionguid);
            smap.put("ordernum", rule.get("ordernum"));
            smap.put("code", rule.get("ordernum"));
            savelist.add(smap);
        }
        // The DAO deletes the voucher type's main and sub rows before inserting this list, so it
        // replaces the whole rule set.
        return this.getSummaryRuleDAO().saveData(savelist, vhctypeid);
    }

    //解析子规则集
    public List getSubList(List elelist,String mainguid,String vchtypeid) throws DataSetAppException,NumberFormatException,AppException{
        // Modifies each element map in place, so the same objects form the sub list. Each gets
        // mainguid, elementcode, vchtypeid, province and querysql.
        List sublist = new ArrayList();
        for (int i = 0; i < elelist.size(); i++) {
            Map map = (Map) elelist.get(i);
            map.put("mainguid",mainguid);
            map.put("elementcode", map.get("code").toString());
            map.put("vchtypeid",vchtypeid );
            map.put("province", BusPAUtils.getProvince());
            // querysql is the plain code when levelno is absent, empty or "0". Otherwise it comes
            // from getElementCodeQuerySql, which needs csid and a numeric levelno; e.g. levelno
            // "2" is passed as level 2.
            if(map.get("levelno")!=null&&!"".equals(map.get("levelno").toString())&&!"0".equals(map.get("levelno").toString())){
                map.put("querysql",this.getElementCodeQuerySql(map.get("csid").toString(), map.get("code").toString(), Integer.parseInt(map.get("levelno").toString())));
            }else{
                map.put("querysql", map.get("code").toString());
            }
            sublist.add(map);
        }
        return sublist;
    }


    //获取对应层级的要素编码
    public String getElementCodeQuerySql(String csid, String elementcode, int levelno) throws DataSetAppException,
            AppException {
        // Sums the first levelno segments of the data set's codemode into codeleg and renders the
        // elementcodesql template with tablecode, elementcode and codeleg.
        DataSetDTO dataSetDTO = this.getDataSetService().getDataSetByGuid(csid);
        String codemode = dataSetDTO.getCodemode();
        String tablecode = null;
        // For dstype "1", tablecode is taken from datasource only when sourcetype is "3";
        // otherwise it stays null. The +"" turns a missing sourcetype into "null", which does not
        // match.
        if ("1".equals(dataSetDTO.getDstype())) {
            String sourcetype =  dataSetDTO.get("sourcetype")+"";
            if ("3".equals(sourcetype)) {
                tablecode =  dataSetDTO.get("datasource")+"";
            }
        }else{
            tablecode = dataSetDTO.getTablecode();
        }
        // Example: codemode "2-2-2" with levelno 2 gives codeleg 2+2 = 4. With levelno 3 or more,
        // the segment count is not above levelno and the plain elementcode is returned.
        String cms[] = codemode.split("-");
        if (cms.length <= levelno) {
            return elementcode;
        }

        int codeleg = 0;
        for (int i = 0; i < cms.length && i < levelno; i++) {
            codeleg += Integer.parseInt(cms[i]);
        }

        Map param = new HashMap();
        param.put("tablecode", tablecode);
        param.put("elementcode", elementcode);
        param.put("codeleg", codeleg);
        return SqlFactory.getSQL("pa", "buspa.summaryrule.elementcodesql", param);
    }

    /**
     * Returns the summary rows of all rules that ran. Each row's guids becomes a List and it gains
     * a sublist of the matching input maps. Matched maps are removed from the caller's data list.
     */
    @Override
    public List summaryData(List data,String vchtypeid,String tablecode, String appid) throws AppException {
        //查询此单据的所有汇总规则集
        List rulelist = this.getSummaryRuleDAO().queryDatas(vchtypeid);
        if(rulelist==null){
            throw new AppException("单据"+vchtypeid+"无汇总规则，请检查配置！");
        }
        List<String> dataguids = new ArrayList();
        //获取进行汇总数据的guid集合
        for(int i = 0 ; data!=null && i < data .size();i++){
            Map m =(Map)data.get(i);
            // Every input row needs a non-empty guid. Duplicates are collapsed.
            if(m==null ||m.get("guid")==null ||"".equals( m.get("guid").toString())){
                throw new AppException("业务数据无GUID字段内容，请检查数据！");
            }
            if(!dataguids.contains(m.get("guid").toString())){
                dataguids.add( m.get("guid").toString());
            }
        }
        List relist = new ArrayList();
        for(int i = 0 ; i<rulelist.size();i++){
            Map rulemap = (Map)rulelist.get(i);
            //列表执行汇总
            List datalist = this.getSummaryRuleDAO().summary(rulemap, vchtypeid, tablecode,appid, dataguids);
            for(int j =0 ;j < datalist.size();j++){
               Map  remap = (Map)datalist.get(j);
               // guids arrives as a comma-separated string, e.g. "g1,g2" becomes [g1, g2]. It is
               // replaced in the row so the matching loop can test membership.
               String guids = remap.get("guids").toString();
               String[] sguids = guids.split(",");
               List<String> tempList = Arrays.asList (sguids);   //String[]转换成List

               //去除已经汇总的业务数据guid
               remap.put("guids", tempList);
               dataguids.removeAll(tempList);
            }
            relist.addAll(datalist);
            // Stops once every guid is claimed, and later rules are not run. With no input guids,
            // only the first rule runs, with empty conditions.
            if(dataguids.size()==0){
                break;
            }
        }
        //匹配汇总后对应的明细数据
        for(int i = 0 ; i<relist.size();i++){
            Map  remap = (Map)relist.get(i);
            List<String> tempList = (List<String>)remap.get("guids");
            List sublist = new ArrayList();
            // Walks data backwards so remove(j) shifts no unvisited row. A null data list starts
            // at -1 and skips the loop. Each matched detail row is removed, so it joins at most
            // one summary row's sublist.
            for(int j = data==null?-1:data.size()-1;j>=0;j--){
                Map dmap = (Map)data.get(j);
                if(tempList.contains( dmap.get("guid").toString())){
                    sublist.add(dmap);
                    data.remove(j);
                }
            }
            remap.put("sublist", sublist);
        }
        return relist;

    }
}
