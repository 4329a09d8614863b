/*
 * Keeps unit rules and mapping rules in the database: a unit rule is a header row, its detail rows
 * and, for details whose accord is "1", extension rows. Saving and updating also parse the rule's
 * wheresql, which lists each detail's element followed by an in or not in clause, and use it to
 * rewrite each detail's textvalue. Where a clause refers to batchguid, one link row per guid is
 * written to FASP_T_RUMPRULELINK, and those rows are removed again on update and on single delete.
 * The remaining methods read, check and delete mapping rules and their detail ranges. Every write
 * goes through the inherited save, saveAll, update and evict helpers, and success means each
 * helper returned a count above zero.
 */
package gov.calridor.fasp2.ru.rulecomponent.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleDTO;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleSubDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSqlDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubExDTO;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleSqlUtil;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

/**
 * 
 * @描述： 规则配置dao
 */
public class RuleDAO extends Fasp2DaoSupport {

    /** 单位规则表 */
    public static final String FASP_T_RURULE = "FASP_T_RURULE";
    /** 单位规则明细表 */
    public static final String FASP_T_RURULESUB = "FASP_T_RURULESUB";
    /** 基本信息规则扩展表 */
    public static final String FASP_T_RURULEEX = "FASP_T_RURULEEX";
    /** 对照关系规则表 */
    public static final String FASP_T_RUMPRULE = "FASP_T_RUMPRULE";
    /** 对照关系规则明细表 */
    public static final String FASP_T_RUMPRULESUB = "FASP_T_RUMPRULESUB";
    /** 数据未删除标识 */
    public static final int NO_DELETED = 1;
    /** 系统级别标识 */
    public static final String ISSYS = "1";

    /**
     * 保存单位规则对象
     * rule 单位规则
     */
    public boolean saveRule(RuleDTO rule) throws AppException {
        // 获取所有的单位规则明细扩展
        List<RuleSubExDTO> ruleSubExAll = new ArrayList<RuleSubExDTO>();
        // Only details whose accord is "1" carry extension rows. Those rows are gathered here so
        // they can be written in one batch once the header and details are stored.
        List<RuleSubDTO> ruleSubs = rule.getDetails();
        for (RuleSubDTO ruleSub : ruleSubs) {
            if ("1".equals(ruleSub.getAccord())) {
                List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
                for (int i = 0; i < ruleSubExs.size(); i++) {
                    // Each extension row is stamped with the current admdiv before saving. The
                    // header gets the same value further down, so both tables hold the same
                    // division.
                    ruleSubExs.get(i).put("admdiv", GLUtil.getAdmdiv());
                }
                ruleSubExAll.addAll(ruleSubExs);
            }
        }

        // Runs before updateRuleSubsTextvalue because saveBatch reads each detail's textvalue as
        // submitted, which still holds the guid list. The rewrite below replaces that value with
        // text taken from wheresql.
        this.saveBatch(rule);//处理批次时的dto
        // 保存单位规则
        rule.put("admdiv", GLUtil.getAdmdiv());
        int t1 = super.save(rule, FASP_T_RURULE);
        //重新设置textValue保存值
        this.updateRuleSubsTextvalue(ruleSubs,rule);
        // 保存单位规则明细
        int t2 = super.saveAll(ruleSubs, FASP_T_RURULESUB);
        // 保存基本信息单位规则明细扩展
        int t3 = 1;
        // With no extension rows, t3 stays 1, so a rule without basic-information details can
        // still report success.
        if (!ruleSubExAll.isEmpty()) {
            t3 = super.saveAll(ruleSubExAll, FASP_T_RURULEEX);
        }
        // True only when the header, the detail and the extension writes each returned a positive
        // count.
        if (t1 > 0 && t2 > 0 && t3 > 0) {
            return true;
        }
        return false;
    }

    /**
     * 重新设置RuleSubs中textvalue的值,取wheresql中对应条件括号内的内容
     * @param ruleSubs
     * @param rule
     * 
     */
    private void updateRuleSubsTextvalue(List<RuleSubDTO> ruleSubs,RuleDTO rule){
        // wheresql is cut down as each detail is handled, so every search starts after the
        // previous element. The details must therefore appear in the same order as their elements
        // occur in the SQL.
        String wheresql=rule.getWheresql();
        
        // Matches the first parenthesised group that has no closing parenthesis inside it, such as
        // ('1','2').
        String pattern = "\\([^\\)]*\\)"; 
        Pattern r = Pattern.compile(pattern);
        
        for(RuleSubDTO rsd : ruleSubs){
            if("0".equals(rsd.getAccord())){ //行政隶属关系
                String ruleElement=rsd.getRuleelement();
                // For accord "0" the element is searched in the remaining text without first
                // checking that it is there.
                int index=wheresql.indexOf(ruleElement);
                // Skips the element and the single character after it, normally a space, so the
                // rest starts with the operator. For example "agencyguid in ('1','2') and x" with
                // element "agencyguid" becomes "in ('1','2') and x".
                wheresql=wheresql.substring(index+ruleElement.length()+1);//截取guid in ('1','2')
                
                // The "in" and "not in" tests are exclusive, because a string cannot begin with
                // both; "not in" starts with "n" and fails this test.
                if(wheresql.indexOf("in")==0){ //表示业务类型在业务类型集合中
                    Matcher m = r.matcher(wheresql);
                    if(m.find()){
                        // Drops the outer parentheses, so "('1','2')" gives the textValue
                        // "'1','2'".
                        String textValue=m.group().substring(1,m.group().length()-1);
                        rsd.setTextValue(textValue);
                    }
                }
                
                if(wheresql.indexOf("not in")==0){ ///表示业务类型不在业务类型集合中
                    Matcher m = r.matcher(wheresql);
                    if(m.find()){
                        String textValue=m.group().substring(1,m.group().length()-1);
                        rsd.setTextValue(textValue);
                    }
                }
                
            }else if("1".equals(rsd.getAccord())){ //基本信息
                // The detail's current textvalue acts as a template. The text before its first
                // quote and after its last quote is kept, and the quoted middle is swapped for the
                // values read from wheresql. This template is taken once, before the loop over
                // extensions.
                String rulevalue =rsd.getTextvalue();
                List<RuleSubExDTO> ruleSubExs = rsd.getDetails();
                for(RuleSubExDTO exDto : ruleSubExs){
                    String ruleelement= exDto.getRuleelement();
                    // Unlike the accord "0" branch, an extension element is only processed when it
                    // still occurs in the remaining wheresql.
                    if(wheresql.indexOf(ruleelement)>-1){
                        String exDtoName=exDto.getTextvalue();//名称
                        int index=wheresql.indexOf(ruleelement);
                        wheresql=wheresql.substring(index+ruleelement.length()+1);//截取guid in ('1','2')guid in ('1','2')
                        
                        if(wheresql.indexOf("in")==0){ //表示业务类型在业务类型集合中
                            Matcher m = r.matcher(wheresql); 
                            if(m.find()){  //找到并将值赋值给rsd的textvalue属性
                                String textValue=m.group().substring(1,m.group().length()-1);
                                // The template must contain at least one single quote, otherwise
                                // substring(0, -1) throws StringIndexOutOfBoundsException.
                                int startindex=rulevalue.indexOf("'");
                                String str1=rulevalue.substring(0,startindex);
                                int endindex=rulevalue.lastIndexOf("'");
                                String str2=rulevalue.substring(endindex+1);
                                
                                // Example: template "code in ('a','b')" gives the prefix "code in
                                // (" and the suffix ")". With values "'x','y'" from wheresql the
                                // result is "code in ('x','y')".
                                textValue=str1+textValue+str2;
                                
                                // Each matching extension overwrites the detail's textvalue, so
                                // when several extensions match, the last one decides the stored
                                // value.
                                rsd.setTextValue(textValue);
                            }
                        }
                        if(wheresql.indexOf("not in")==0){ ///表示业务类型不在业务类型集合中
                            Matcher m = r.matcher(wheresql); 
                            if(m.find()){  //找到并将值赋值给rsd的textvalue属性
                                String textValue=m.group().substring(1,m.group().length()-1);
                                
                                int startindex=rulevalue.indexOf("'");
                                String str1=rulevalue.substring(0,startindex);
                                
                                
                                int endindex=rulevalue.lastIndexOf("'");
                                String str2=rulevalue.substring(endindex+1);
                                
                                textValue=str1+textValue+str2;
                                
                                rsd.setTextValue(textValue);
                            }
                        }
                        
                    }
                }
            }
        }
    }

    /**
     * 处理保存以及更新时批次
     * @param rule
     * @throws AppException
     */
    private void saveBatch(RuleDTO rule) throws AppException {
        // Walks wheresql the same way as updateRuleSubsTextvalue, but only collects clauses that
        // mention batchguid. Each such clause yields a pair of batch key and guid list, which is
        // then stored as link rows.
        String wheresql = rule.getWheresql();
        String pattern = "\\([^\\)]*\\)";
        Pattern r = Pattern.compile(pattern);
        List<RuleSubDTO> details = rule.getDetails();
        // Each map holds "key", the batch guid taken from the clause, and "value", the guid list
        // to link to it.
        List<HashMap<String, String>> batchLinkGuidList = new ArrayList<HashMap<String, String>>();

        for (RuleSubDTO rsd : details) {
            if ("0".equals(rsd.getAccord())) { //行政隶属关系
                String ruleElement = rsd.getRuleelement();
                int index = wheresql.indexOf(ruleElement);
                wheresql = wheresql.substring(index + ruleElement.length() + 1);//截取guid in ('1','2')                
                // The batchguid test looks at the whole remaining text, not only the current
                // clause.
                if((wheresql.indexOf("in")==0)&&(wheresql.indexOf("batchguid")>-1)) { //表示业务类型在业务类型集合中
                    Matcher m = r.matcher(wheresql);
                    if (m.find()) { //找到并将值赋值给rsd的textvalue属性
                        String tempsql = m.group().substring(1, m.group().length() - 1);
                        // Takes the text from the first quote in the bracket to its end and
                        // removes all quotes. For a bracket ending in batchguid='B1' the key
                        // becomes "B1".
                        String randomGUID = tempsql.substring(tempsql.indexOf("'"), tempsql.length()).replace("'", "");//randomGUID
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("key", randomGUID);
                        // For accord "0" the guid list is the detail's own textvalue, read before
                        // updateRuleSubsTextvalue or updateBatch replaces it.
                        map.put("value", rsd.getTextvalue());
                        batchLinkGuidList.add(map);
                    }
                }
                if((wheresql.indexOf("not in")==0)&&(wheresql.indexOf("batchguid")>-1)) { ///表示业务类型不在业务类型集合中
                    Matcher m = r.matcher(wheresql);
                    if (m.find()) { //找到并将值赋值给rsd的textvalue属性
                        String tempsql = m.group().substring(1, m.group().length() - 1);
                        String randomGUID = tempsql.substring(tempsql.indexOf("'"), tempsql.length()).replace("'", "");//randomGUID
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("key", randomGUID);
                        map.put("value", rsd.getTextvalue());
                        batchLinkGuidList.add(map);
                    }
                }

            } else if ("1".equals(rsd.getAccord())) { //基本信息
                // For accord "1" each extension's own textvalue becomes the guid list for its
                // batch. No check is made that the element occurs before cutting.
                String textvalue = "";
                List<RuleSubExDTO> ruleSubExs = rsd.getDetails();
                for (RuleSubExDTO exDto : ruleSubExs) {
                    String ruleelement = exDto.getRuleelement();
                    textvalue = exDto.getTextvalue();
                    int index = wheresql.indexOf(ruleelement);
                    wheresql = wheresql.substring(index + ruleelement.length() + 1);//截取guid in ('1','2')
                    if((wheresql.indexOf("in")==0)&&((wheresql.indexOf("batchguid")>-1))) { //表示业务类型在业务类型集合中
                        Matcher m = r.matcher(wheresql);
                        if (m.find()) { //找到并将值赋值给rsd的textvalue属性
                            String tempsql = m.group().substring(1, m.group().length() - 1);
                            String randomGUID = tempsql.substring(tempsql.indexOf("'"), tempsql.length()).replace("'", "");//randomGUID
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key", randomGUID);
                            map.put("value", textvalue);
                            batchLinkGuidList.add(map);
                        }
                    }
                    if((wheresql.indexOf("not in")==0)&&(wheresql.indexOf("batchguid")>-1)) { ///表示业务类型不在业务类型集合中
                        Matcher m = r.matcher(wheresql);
                        if (m.find()) { //找到并将值赋值给rsd的textvalue属性
                            String tempsql = m.group().substring(1, m.group().length() - 1);
                            String randomGUID = tempsql.substring(tempsql.indexOf("'"), tempsql.length()).replace("'", "");//randomGUID
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key", randomGUID);
                            map.put("value", textvalue);
                            batchLinkGuidList.add(map);
                        }
                    }
                }
            }
        }

        // When no clause refers to a batch, nothing is written to the link table.
        if (batchLinkGuidList == null || batchLinkGuidList.isEmpty()) {
            return;
        }

        // Flattened rows ready for one saveAll call, each holding a guid and its batchguid.
        List<Map<String, String>> allBatchAndGuid = new ArrayList<Map<String, String>>();
        // Each collected pair expands into one row per guid in its value.
        for (Object batchLinkGuid : batchLinkGuidList) {//k,v     [ (4CBB1212527E847EE0408AA55A7174D3,'30E6DA7C5B6C41659371D68DBC35E79B','8D1570ED7DE24F75A7B2B5A7629D01F7','6FFA735AE89A471DA186DBDD9DAE5F3D','227BDF402E2D46EA928266662E1BB9F8','3AB5FBE481CE4B6D9C1E9293CFD6FB8C','7DDBB8114CED43B4BB846EFFFD0F968F','14DC363928D24A4FA284BBEEB0DAA47E') ] 
           map2List(batchLinkGuid, allBatchAndGuid);
        }
        
        //用批量执行保存
        if (allBatchAndGuid.size() == 0) {
            return;
        } else {
            // The link table is named by a literal here, and deleteBatch uses the same name, so
            // the two stay in step.
            super.saveAll(allBatchAndGuid, "FASP_T_RUMPRULELINK");
        }
    }

    /**
     * 
     * 截串  
     * @param batchLinkGuid
     * 
     */
    private void map2List(Object batchLinkGuid,List<Map<String, String>> allBatchAndGuid){
        // The guid list arrives as SQL-style text, such as "('g1','g2')".
        String guids = (String) ((Map) batchLinkGuid).get("value");
        String pattern = "[\\(\\)']";
        // Removing parentheses and single quotes leaves "g1,g2".
        guids=guids.replaceAll(pattern, "");
        // String.split drops trailing empty strings, so the trailing comma that nodeListGuids
        // leaves ("'g1','g2',") yields no empty guid row.
        String[] guidArr=guids.split(",");
        for(int i=0;i<guidArr.length;i++){
            Map<String, String> map = new HashMap<String, String>();
            map.put("guid", guidArr[i]);
            // Every row from one pair shares the same batchguid.
            map.put("batchguid", (String)((Map) batchLinkGuid).get("key"));
            allBatchAndGuid.add(map);
        }
    }

    /**
     * 保存单位规则对象
     * 
     * @param rule单位规则
     * @return
     * @throws AppException
     */
    public boolean saveRules(RuleDTO rule) throws AppException {

        // 获取所有的单位规则明细扩展

        List<RuleSubExDTO> ruleSubExAll = new ArrayList<RuleSubExDTO>();

        // Writes the rule exactly as given. Unlike saveRule(RuleDTO), it does not stamp admdiv,
        // write batch links or rewrite textvalues.
        List<RuleSubDTO> ruleSubs = rule.getDetails();
        for (RuleSubDTO ruleSub : ruleSubs) {
            if ("1".equals(ruleSub.getAccord())) {
                List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
                ruleSubExAll.addAll(ruleSubExs);
            }
        }

        // 保存单位规则
        int t1 = super.save(rule, FASP_T_RURULE);
        // 保存单位规则明细
        int t2 = super.saveAll(ruleSubs, FASP_T_RURULESUB);
        // 保存基本信息单位规则明细扩展
        int t3 = 1;
        // As in saveRule, missing extension rows leave t3 at 1.
        if (!ruleSubExAll.isEmpty()) {

            t3 = super.saveAll(ruleSubExAll, FASP_T_RURULEEX);

        }
        if (t1 > 0 && t2 > 0 && t3 > 0) {

            return true;

        }
        return false;
    }

    /**
     * 保存单位规则,按覆盖方式
     * 
     * @param rules单位规则JSON,保存时用，未解析
     * @return
     * @throws AppException
     */
    public boolean saveRule(Map rules) throws AppException {

        // A null argument is treated as nothing to save and reports success.
        if (rules == null)
            return true;

        // 待新增单位规则
        List<Map> ruleList = (List<Map>) rules.get("ruleList");
        // 待新增单位规则明细
        List<Map> ruleSubList = (List<Map>) rules.get("ruleSubList");
        // 待新增单位规则扩展信息
        List<Map> ruleExList = (List<Map>) rules.get("ruleExList");


        // The expected keys ruleList, ruleSubList and ruleExList match those built by getRuleList.
        // ruleSubList and ruleExList must be present, because isEmpty is called on them.
        int t1 = super.saveAll(ruleList, FASP_T_RURULE);

        int t2 = 1;

        // Empty detail or extension lists leave their flags at 1, so only the header write can
        // fail the result.
        if (!ruleSubList.isEmpty()) {

            t2 = super.saveAll(ruleSubList, FASP_T_RURULESUB);

        }

        int t3 = 1;
        if (!ruleExList.isEmpty()) {

            t3 = super.saveAll(ruleExList, FASP_T_RURULEEX);

        }

        if (t1 > 0 && t2 > 0 && t3 > 0) {

            return true;

        }

        return false;
    }

    /**
     * 删除单位规则
     * 
     * @param ruleGuid单位规则GUID
     * @return
     * @throws AppException
     */
    public boolean deleteRule(String ruleGuid) throws AppException {

        // The order matters. Extension guids are found by joining on detail rows, so they are read
        // before the details are deleted. deleteBatch reads the header's stored wheresql, so it
        // runs before the header is evicted.
        String ruleSubName = super.getTableName(FASP_T_RURULESUB);
        String ruleSubExName = super.getTableName(FASP_T_RURULEEX);

        // 根据单位规则获取所有的明细扩展
        String sql = "select t2.guid from " + ruleSubName + " t1," + ruleSubExName
                + " t2 where t1.guid=t2.rulesubguid and t1.ruleguid='" + ruleGuid + "'";

        // Each row comes back as a map keyed by lower-case column name, which is why "guid" is
        // read below.
        List ruleSubExGuid = super.queryForList(sql);

        List allExGuids = new ArrayList();

        if (ruleSubExGuid != null && !ruleSubExGuid.isEmpty()) {

            for (int i = 0; i < ruleSubExGuid.size(); i++) {
                Map map = (HashMap) ruleSubExGuid.get(i);
                String exGuid = (String) map.get("guid");

                allExGuids.add(exGuid);

            }

        }

        // 删除单位规则明细扩展信息
        int t1 = 1;
        // When the rule has no extension rows, t1 stays 1 and does not fail the result.
        if (allExGuids != null && !allExGuids.isEmpty()) {

            t1 = super.evictAllGUID(allExGuids, FASP_T_RURULEEX);

        }

        // 删除单位规则明细
        int t2 = super.evictBySql(" RuleGuid='" + ruleGuid + "'", FASP_T_RURULESUB);

        //删除批次
        deleteBatch(ruleGuid);
        // 删除规则
        int t3 = super.evictGUID(ruleGuid, FASP_T_RURULE);

        // True only when the extension, detail and header deletes each returned a positive count.
        if (t1 > 0 && t2 > 0 && t3 > 0) {

            return true;

        }

        return false;

    }

    /**
     * 如果规则是<报销单位>=(...),则将规则在批次表里相对应的删除
     * @param ruleGuid
     * @throws AppException
     */
    private void deleteBatch(String ruleGuid) throws AppException {
        // Reads the header as it is currently stored, so on update this must run before the header
        // row is changed.
        String sql = "select * from fasp_t_rurule t where t.guid = '"+ruleGuid+"'";
        List list = super.queryForList(sql);
        if(list != null && list.size() > 0){
            String oldWhereSql = (String) ((Map)list.get(0)).get("wheresql");
            // Every quoted 32-character upper-case token in the stored wheresql is collected, not
            // only batch guids. Only rows whose batchguid matches one of them are removed.
            List<String> batches = this.getList(oldWhereSql);
            if (batches.size() == 0) {
                
                return;
            } else {
                // Link rows are deleted by their batchguid column.
                super.evictAllByColumn("batchguid", batches, "FASP_T_RUMPRULELINK");
            }
        }
        
    }
    
    
    /**
     * 删除单位规则,按规则GUID集合
     * 
     * @param ruleguids ：单位规则GUID集合
     * @return
     * @throws AppException
     */
    public boolean deleteRules(List<String> ruleguids) throws AppException {

        // A null or empty list deletes nothing and reports success.
        if (ruleguids == null || ruleguids.isEmpty()) {

            return true;

        }
        String ruleSubName = super.getTableName(FASP_T_RURULESUB);
        String ruleSubExName = super.getTableName(FASP_T_RURULEEX);

        // For ["r1","r2"] this gives "'r1', 'r2', ' '", which is used in both the join query and
        // the header delete.
        String ruleINSql = this.list2InSql(ruleguids);

        String sql = "select t2.guid from " + ruleSubName + " t1," + ruleSubExName
                + " t2 where t1.guid=t2.rulesubguid and t1.ruleguid in( " + ruleINSql + " )";

        // 根据单位规则获取所有的明细扩展

        List ruleSubExGuid = super.queryForList(sql);

        List allExGuids = new ArrayList();

        if (ruleSubExGuid != null && !ruleSubExGuid.isEmpty()) {

            for (int i = 0; i < ruleSubExGuid.size(); i++) {

                Map map = (HashMap) ruleSubExGuid.get(i);

                String exGuid = (String) map.get("guid");

                allExGuids.add(exGuid);

            }

        }

        // 删除单位规则明细扩展信息

        int t1 = 1;

        // Same rule as deleteRule: with no extension rows t1 stays 1. Unlike deleteRule, no link
        // rows in FASP_T_RUMPRULELINK are removed here.
        if (allExGuids != null && !allExGuids.isEmpty()) {

            t1 = super.evictAllGUID(allExGuids, FASP_T_RURULEEX);

        }

        // 删除单位规则明细

        int t2 = super.evictAllByColumn("ruleguid", ruleguids, FASP_T_RURULESUB);

        // 删除规则

        int t3 = super.evictBySql(" guid in(" + ruleINSql + " )", FASP_T_RURULE);

        // True only when all three deletes returned a positive count.
        if (t1 > 0 && t2 > 0 && t3 > 0) {

            return true;
        }

        return false;

    }

    /**
     * 保存单位规则对象
     * 
     * @param rule
     *            单位规则
     * @return
     * @throws AppException
     */
    public boolean updateRule(RuleDTO rule) throws AppException {

        // 获取所有的单位规则明细扩展

        List<RuleSubExDTO> ruleSubExAll = new ArrayList<RuleSubExDTO>();

        // 获取单位规则明细
        List<RuleSubDTO> ruleSubs = rule.getDetails();
        // As in saveRule, extension rows under accord "1" details are stamped with admdiv and
        // gathered for reinsertion.
        for (RuleSubDTO ruleSub : ruleSubs) {
            if ("1".equals(ruleSub.getAccord())) {
                List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
                for (int i = 0; i < ruleSubExs.size(); i++) {
                    ruleSubExs.get(i).put("admdiv", GLUtil.getAdmdiv());
                }
                ruleSubExAll.addAll(ruleSubExs);
            }
        }

        // 获取已有的单位规则扩展明细GUID,便于更新单位规则扩展明细
        String ruleSubName = super.getTableName(FASP_T_RURULESUB);
        // The existing extension guids must be read through the join while the old detail rows are
        // still stored, because the details are deleted further down.
        String ruleSubExName = super.getTableName(FASP_T_RURULEEX);

        // 获取所有的单位规则扩展GUID
        String sql = "select t2.guid from " + ruleSubName + " t1," + ruleSubExName
                + " t2 where t1.guid=t2.rulesubguid and t1.ruleguid='" + rule.getGuid() + "'";

        // The guids of the old extension rows are evicted before the new ones are saved.
        List ruleSubExGuids = super.queryForList(sql);

        List allExGuids = new ArrayList();

        if (ruleSubExGuids != null && !ruleSubExGuids.isEmpty()) {
            for (int i = 0; i < ruleSubExGuids.size(); i++) {
                Map map = (HashMap) ruleSubExGuids.get(i);
                String exGuid = (String) map.get("guid");
                allExGuids.add(exGuid);
            }
        }

        // admdiv, year and province are set on the header before both updateBatch and the header
        // update use it.
        rule.put("admdiv", GLUtil.getAdmdiv());
        rule.put("year", GLUtil.getYear());
        rule.put("province", GLUtil.getProvince());
        
        // Must run before the header update. Its deleteBatch reads the stored wheresql to find the
        // old batch keys, and after the update it would see the new SQL instead.
        this.updateBatch(rule);
        
        // 更改单位规则
        int t1 = super.update(rule, FASP_T_RURULE);

        // 保存单位规则明细,先删后增
        super.evictBySql("ruleguid='"+rule.getGuid()+"'", FASP_T_RURULESUB);
       
        //修改时重新设置textValue的值
        this.updateRuleSubsTextvalue(ruleSubs,rule);
        
        // Details are rewritten by deleting every row for this rule and inserting the submitted
        // list, so removed details disappear and guids are reused as given.
        int t2 = super.saveAll(ruleSubs, FASP_T_RURULESUB);

        // 保存基本信息单位规则明细扩展
        int t3 = 1;
        // Old extension rows are removed by guid whether or not new ones are supplied.
        if (allExGuids.size() > 0) {
            super.evictAllGUID(allExGuids, FASP_T_RURULEEX);
        }

        // With no new extension rows t3 stays 1.
        if (ruleSubExAll != null && !ruleSubExAll.isEmpty()) {

            t3 = super.saveAll(ruleSubExAll, FASP_T_RURULEEX);

        }

        // Only the header, detail insert and extension insert counts decide the result; the delete
        // counts are not checked.
        if (t1 > 0 && t2 > 0 && t3 > 0) {
            return true;
        }

        return false;

    }

    /**
     * 
     * 保存单位规则
     * 
     * @param rule
     *            单位规则
     * @return
     * @throws AppException
     */
    public boolean updateRules(RuleDTO rule) throws AppException {

        // 获取所有的单位规则明细扩展

        List<RuleSubExDTO> ruleSubExAll = new ArrayList<RuleSubExDTO>();

        // 获取单位规则明细
        List<RuleSubDTO> ruleSubs = rule.getDetails();
        // Same flow as updateRule, but without admdiv, year or province stamping, batch link
        // handling or textvalue rewriting.
        for (RuleSubDTO ruleSub : ruleSubs) {
            if ("1".equals(ruleSub.getAccord())) {
                List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
                ruleSubExAll.addAll(ruleSubExs);
            }
        }

        // 获取已有的单位规则扩展明细GUID,便于更新单位规则扩展明细
        String ruleSubName = super.getTableName(FASP_T_RURULESUB);
        String ruleSubExName = super.getTableName(FASP_T_RURULEEX);

        // 获取所有的单位规则扩展GUID

        String sql = "select t2.guid from " + ruleSubName + " t1," + ruleSubExName
                + " t2 where t1.guid=t2.rulesubguid and t1.ruleguid='" + rule.getGuid() + "'";

        // Read before the details are deleted, because the join depends on them.
        List ruleSubExGuids = super.queryForList(sql);

        List allExGuids = new ArrayList();

        if (ruleSubExGuids != null && !ruleSubExGuids.isEmpty()) {

            for (int i = 0; i < ruleSubExGuids.size(); i++) {

                Map map = (HashMap) ruleSubExGuids.get(i);

                String exGuid = (String) map.get("guid");

                allExGuids.add(exGuid);

            }

        }

        // 更改单位规则

        int t1 = super.update(rule, FASP_T_RURULE);

        // 保存单位规则明细

        super.evictBySql("ruleguid='"+rule.getGuid()+"'", FASP_T_RURULESUB);


        // Details are replaced by delete and reinsert, as in updateRule.
        int t2 = super.saveAll(ruleSubs, FASP_T_RURULESUB);

        // 保存基本信息单位规则明细扩展

        int t3 = 1;

        // Old extension rows are removed by guid; the result of this delete is not checked.
        if (allExGuids.size() > 0) {

            super.evictAllGUID(allExGuids, FASP_T_RURULEEX);

        }

        if (ruleSubExAll != null && !ruleSubExAll.isEmpty()) {

            t3 = super.saveAll(ruleSubExAll, FASP_T_RURULEEX);

        }

        if (t1 > 0 && t2 > 0 && t3 > 0) {

            return true;

        }

        return false;

    }

    /**
     * Turns batch-based textvalues into concrete guid lists by running the SQL they contain. It
     * then replaces this rule's link rows: old ones found from the stored wheresql are deleted,
     * and new ones are written from the submitted wheresql.
     */
    private void updateBatch(RuleDTO rule) throws AppException {

        // 获取单位规则明细

        List<RuleSubDTO> details = rule.getDetails();

        for (RuleSubDTO rsd : details) {
            if ("0".equals(rsd.getAccord())) {// 行政隶属关系

                // Only a textvalue with "batchguid" after its first character counts as a batch
                // query. A value starting with it, or not containing it, is left alone.
                if (!(rsd.getTextvalue().indexOf("batchguid")<=0)) { // 如果为批次
                    // The textvalue is executed as SQL. For result rows g1 and g2 it becomes
                    // "'g1','g2',", which map2List later splits.
                    rsd.setTextValue(nodeListGuids(rsd.getTextvalue()));

                }

            } else if ("1".equals(rsd.getAccord())) { // 基本信息
                // Same first-bracket pattern as the other parsers.
                String pattern = "\\([^\\)]*\\)"; // 小括号取值

                Pattern r = Pattern.compile(pattern);
                // The original textvalue is captured once. Every extension is matched and rebuilt
                // against this same text, so a later extension's result replaces an earlier one.
                String textvalue = rsd.getTextvalue();
                List<RuleSubExDTO> ruleSubExs = rsd.getDetails();
                for (RuleSubExDTO ruleExs : ruleSubExs) {
                    String values = "";
                    String ruleelement = ruleExs.getRuleelement();

                    // The extension element must occur in the textvalue, and only "in" clauses are
                    // rewritten here.
                    int index2 = textvalue.indexOf(ruleelement);

                    // Skips the element and one character, so the remainder starts with the
                    // operator.
                    String querytextvalue = textvalue.substring(index2 + ruleelement.length() + 1);// 截取(10
                                                                                                   // in
                                                                                                   // ('1','2'))

                    if ((querytextvalue.indexOf("in") == 0)
                            && (querytextvalue.indexOf("batchguid") > -1)) { // 表示业务类型在业务类型集合中

                        // The first parenthesised group is taken as the batch query.
                        Matcher m = r.matcher(querytextvalue);

                        if (m.find()) { // 找到并将值赋值给rsd的textvalue属性
                            String textValue = m.group().substring(1, m.group().length() - 1);

                            // The bracket content is run as SQL. It must return at least one row,
                            // because only the first row's guid is read.
                            List textValueList = super.queryForList(textValue);

                            // Only the first row's guid is kept. When the pattern finds no
                            // bracket, values stays empty and the rebuilt clause becomes ('').
                            values = ((Map) textValueList.get(0)).get("guid") + "";
                        }

                        // Rebuilds the clause around the resolved guid. Example: "code in (select
                        // guid from t where batchguid='B')" with element "code" and guid G becomes
                        // "code in ('G')".
                        int index = textvalue.indexOf(ruleelement);

                        String str1 = textvalue.substring(0, index + ruleelement.length());

                        String str12 = textvalue.substring(str1.length());

                        int kuohao = str12.indexOf("(");

                        // temp runs up to the first "(" after the element, for example "code in ".
                        String temp = textvalue.substring(0, str1.length() + kuohao);

                        int endindex = textvalue.lastIndexOf(")");

                        // Whatever follows the last ")" of the whole textvalue is kept as the
                        // tail.
                        String str2 = textvalue.substring(endindex + 1);

                        // The whole bracket, including any inner parentheses, is replaced by the
                        // single quoted guid.
                        String textValue = temp + "('" + values + "')" + str2;
                        rsd.setTextValue(textValue);

                    }

                }

            }

        }

        // Reads the stored, not yet updated, wheresql to remove the old link rows.
        deleteBatch(rule.getGuid());

        // Writes the new link rows from the submitted wheresql, using the textvalues prepared
        // above.
        this.saveBatch(rule);
    }

    /**
     * 
     * 截串 从SQL中提取去掉引号的32位批次GUID,不重复
     * @param str
     * 
     */
    public List<String> getList(String str) {
        // Order of first appearance is kept, and list.contains skips repeats, so each guid appears
        // once.
        List<String> list = new ArrayList<>();
        // Matches exactly 32 upper-case letters or digits between single quotes; lower-case guids
        // are not matched.
        Pattern pattern = Pattern.compile("'[A-Z0-9]{32}'");
        Matcher matcher = pattern.matcher(str);
        while(matcher.find()) {
            
            String guid = matcher.group().replace("'", "");
            // For "x in ('AB…','AB…')" holding the same guid twice, the list ends up with one
            // entry.
            if(!list.contains(guid)) {
                
                list.add(guid);
                
            }
        
        }
           
        return list;
    }
    
    /**
     * 获取单位规则的where sql
     * 
     * @param ruleguid单位规则GUID
     * @param tableAlias
     *            SQL中单位规则字段在SQL的别名,如果没有别名，则为空字符串
     * @return
     * @throws AppException
     */
    public String getWhereSql(String ruleguid, String tableAlias) throws AppException {

        // 获取规则对象
        RuleDTO rule = this.getRule(ruleguid);
        // getRule returns null for an unknown guid, so the rule must exist before this is called.
        List<RuleSubDTO> ruleSubs = rule.getDetails();
        // 获取单位规则的条件情况
        if (ruleSubs.size() > 0) {

            List<RuleSqlDTO> ruleSqls = new ArrayList<RuleSqlDTO>();
            for (int i = 0; i < ruleSubs.size(); i++) {
                RuleSubDTO ruleSub = ruleSubs.get(i);

                // Each stored detail becomes one SQL condition object, with null passed as the
                // second argument.
                RuleSqlDTO ruleSql = RuleUtil.toSQLDTO(ruleSub, null);
                ruleSqls.add(ruleSql);
            }

            // A null or blank alias picks the overload without an alias; any other value is passed
            // on for the columns.
            String whereSql = tableAlias == null || tableAlias.trim().length() == 0 ? RuleSqlUtil.CollectionToSQL(ruleSqls)
                    : RuleSqlUtil.CollectionToSQL(ruleSqls, tableAlias);
            return whereSql;

        }

        // A rule with no details yields a condition that is always true, so the caller's where
        // clause stays valid.
        return " 1=1 ";
    }

    /**
     * 按单位规则GUID获取单位规则对象(含明细及扩展)
     * 
     * @param ruleGuid单位规则GUID
     * @return RuleDTO 单位规则对象,不存在时为null
     * @throws AppException
     *             基础异常
     */
    public RuleDTO getRule(String ruleGuid) throws AppException {
        // The extension table name is resolved once and reused in the per-detail existence query.
        String tablename = super.getTableName(FASP_T_RURULEEX);
        List<RuleDTO> rules = super.query(null, " guid=?",
                FASP_T_RURULE, new Object[]{ruleGuid}, null, null, RuleDTO.class);
        // Details come back ordered by ordernum, and this order is kept on the returned rule.
        List<RuleSubDTO> ruleSubs = super.query(null,
                " ruleguid=? order by ordernum ", FASP_T_RURULESUB, new Object[]{ruleGuid}, null, null,
                RuleSubDTO.class);
        // Details are queried before this check, but when no header exists the method returns
        // null.
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        // Each detail costs one existence query, plus one fetch when extension rows exist. Details
        // without extensions keep their default detail list.
        if (ruleSubs != null && !ruleSubs.isEmpty()) {

            for (RuleSubDTO ruleSub : ruleSubs) {

                // 根据rulesubguid查询guid,看扩展表有无数据
                String sql = "select guid from " + tablename + " where rulesubguid='" + ruleSub.getGuid() + "'";
                if (super.queryForList(sql).size() > 0) {
                    List<RuleSubExDTO> ruleSubExs = super.query(null, "rulesubguid=?  order by ordernum ",
                            FASP_T_RURULEEX, new Object[]{ruleSub.getGuid()}, null, null, RuleSubExDTO.class);
                    ruleSub.setDetails(ruleSubExs);
                }
            }

        }
        // The first header row is returned with the ordered details attached.
        RuleDTO rule = rules.get(0);
        rule.setDetails(ruleSubs);
        return rule;
    }

    /**
     * Runs the given SQL and returns every row's guid, each quoted and followed by a comma.
     */
    public String nodeListGuids(String sql) {

        List textValueList = super.queryForList(sql);

        StringBuilder sb = new StringBuilder();

        // Example: rows g1 and g2 give "'g1','g2',". The trailing comma is not trimmed.
        for (Object obj : textValueList) {
            sb.append("'");
            sb.append(((Map) obj).get("guid"));
            sb.append("'");
            sb.append(",");
        }

        // An empty result gives an empty string.
        return sb.toString();

    }

    /**
     * 获取单位规则对象
     * 
     * @param ruleGuids单位规则集合
     * @return Map<String,Object>
     * @throws AppException
     */
    public Map getRuleList(List<String> ruleGuids) throws AppException {

        // A null or empty list returns null rather than an empty map.
        if (ruleGuids == null || ruleGuids.isEmpty()) {
            return null;
        }

        // Detail guids are gathered first so the extension rows can be selected by rulesubguid.
        // This query names the detail table literally instead of resolving it.
        List ruleSubs = this.queryForList(
                "select guid from FASP_T_RURULESUB where " + this.createInSql("ruleguid", ruleGuids));

        List<String> ruleSubGuids = new ArrayList<String>();

        for (int i = 0; i < ruleSubs.size(); i++) {

            String rulesubguid = (String) ((Map) ruleSubs.get(i)).get("guid");

            ruleSubGuids.add(rulesubguid);

        }

        // Conditions come from createInSql with no bind parameters, hence the empty argument
        // arrays.
        List<RuleDTO> rules = super.query(null, this.createInSql("guid", ruleGuids), FASP_T_RURULE,
                new Object[0], null, null, RuleDTO.class);

        List<RuleSubDTO> ruleSubdatas = super.query(null, this.createInSql("ruleguid", ruleGuids),
                FASP_T_RURULESUB, new Object[0], null, null, RuleSubDTO.class);
        // ruleExList stays null when the rules have no details.
        List<RuleSubExDTO> ruleSubExs = null;
        if (!ruleSubGuids.isEmpty()) {
            ruleSubExs = super.query(null, this.createInSql("rulesubguid", ruleSubGuids),
                    FASP_T_RURULEEX, new Object[0], null, null, RuleSubExDTO.class);
        }

        // The keys match those that saveRule(Map) reads, so the map can be saved back as a whole.
        Map map = new HashMap();
        map.put("ruleList", rules);
        map.put("ruleSubList", ruleSubdatas);
        map.put("ruleExList", ruleSubExs);

        return map;

    }

    /**
     * 
     * 按表编码获取前台显示树的数据
     * 
     * @param tablecode表编码
     * @return List
     * @throws AppException
     */
    public List getSelectGuidData(String tablecode) throws AppException {
        // Only rows with status '1' are returned, with the columns a tree needs: guid, code, name,
        // superguid, isleaf and levelno.
        String tablename = super.getTableName(tablecode);
        String sql = "select guid,code,name ,superguid,isleaf,levelno  from " + tablename + " where status = '1' ";
        return super.queryForList(sql);
    }

    /**
     * 
     * 按表编码获取前台显示树的数据
     * 
     * @param tablecode表编码
     * @return List
     * @throws AppException
     */
    public List getSelectGuidData(String tablecode, String isleaf) throws AppException {
        String tablename = super.getTableName(tablecode);
        String sql = "";
        // A null isleaf and "1" both produce the same unfiltered query.
        if (isleaf == null) {
            sql = "select guid,code,name,superguid,isleaf,levelno  from " + tablename + " where status = '1' ";
        } else if (isleaf.equals("1")) {
            sql = "select guid,code,name,superguid,isleaf,levelno  from " + tablename + " where status = '1'";
        } else {
            // Any other value is placed unquoted into the condition. For example "0" gives
            // "isleaf=0 and status = '1'".
            sql = "select guid,code,name,superguid,isleaf,levelno  from " + tablename + " where isleaf="
                    + isleaf + " and status = '1'";
        }
        return super.queryForList(sql);
    }

    /**
     * 
     * 按表编码获取取值对应的"编码-名称"显示文本
     * 
     * @param tablecode表编码
     * @return String
     * @throws AppException
     */
    public String getTextValueName(String tablecode, String textvalue, String ruleelement) throws AppException {

        // The code is upper-cased and "_V_" becomes "_T_" before the table name is resolved. A
        // null code skips this step.
        if (tablecode != null) {
            tablecode = tablecode.toUpperCase();
            // For example "fasp_v_x" becomes "FASP_T_X".
            tablecode = tablecode.replace("_V_", "_T_");
        }
        String tablename = super.getTableName(tablecode);
        String sql = "";
        // 判断是否为批次
        if (textvalue.indexOf("batchguid") > 0) {
            // A batch textvalue holds SQL, so it is placed inside in(...) unchanged as a subquery.
            sql = "select code, name from " + tablename + " where " + ruleelement + " in(" + textvalue + ")";

        } else {
            // Otherwise the textvalue is wrapped in one pair of quotes. The textvalue must be
            // non-null, since indexOf is called on it above.
            sql = "select code, name from " + tablename + " where " + ruleelement + " in( '" + textvalue + "')";

        }
        List list = super.queryForList(sql);

        // No matching rows yields null, not an empty string.
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Builds "code-name" pairs joined by commas, such as "01-A,02-B", in query order.
        StringBuffer textValue = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String name = (String) ((HashMap) list.get(i)).get("name");
            String code = (String) ((HashMap) list.get(i)).get("code");
            textValue.append(code).append("-").append(name);
            if (i != list.size() - 1) {
                textValue.append(",");
            }

        }
        return textValue.toString();
    }

    /**
     * 把逗号分隔的集合变为IN SQL内容
     * 
     * @param list
     * @return
     */
    public String list2InSql(List<String> list) {

        // Example: ["a","b"] gives "'a', 'b', ' '". The final blank literal follows the last comma
        // so the list stays well formed.
        StringBuffer insql = new StringBuffer();
        if (list.size() >= 1) {
            for (String str : list) {
                insql.append("'").append(str).append("', ");
            }
            return insql.append("' '").toString();
        } else {
            // An empty list gives a single empty literal.
            return "''";
        }
    }

    /**
     * 保存对照关系规则对象
     * 
     * @param mappingRule-CP对照关系规则传输对象
     * @return
     * @throws AppException
     */
    public boolean saveMappingRule(MappingRuleDTO mappingRule) throws AppException {

        // The header is saved first, then all detail ranges.
        int t1 = super.save(mappingRule, FASP_T_RUMPRULE);
        int t2 = super.saveAll(mappingRule.getDetails(), FASP_T_RUMPRULESUB);
        // True only when both the header and the detail writes returned a positive count.
        if (t1 > 0 && t2 > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取对照关系规则对象
     * 
     * @param mappingRuleGuid对照规则GUID
     * @return
     * @throws AppException
     */
    public MappingRuleDTO getMappingRule(String mappingRuleGuid) throws AppException {

        // Details are selected by mappingruleguid, while the header is selected by guid.
        List<MappingRuleDTO> mappingRules = super.query(null, " guid=? ",
                FASP_T_RUMPRULE, new Object[]{mappingRuleGuid}, null, null, MappingRuleDTO.class);
        List<MappingRuleSubDTO> mappingRuleSubs = super.query(null, " mappingruleguid=?",
                FASP_T_RUMPRULESUB, new Object[]{mappingRuleGuid}, null, null, MappingRuleSubDTO.class);
        // A missing header raises error 11006001 instead of returning null.
        if (mappingRules == null || mappingRules.isEmpty()) {
            throw new RuAppException("11006001", "对照规则主对象为空");
        }
        MappingRuleDTO mappingRule = mappingRules.get(0);
        mappingRule.setDetails(mappingRuleSubs);
        return mappingRule;
    }

    /**
     * 删除规则关系的对照范围
     * 
     * @param mappingRuleDelSubs对照范围
     * @return boolean
     */
    public boolean batchDelMappingRuleSubs(List<MappingRuleSubDTO> mappingRuleDelSubs) {
        // The table constant is used directly here, without getTableName. All rows are deleted
        // with one batched prepared statement.
        int[] t = (int[]) super.execute(
                "delete from " + FASP_T_RUMPRULESUB
                        + " where mappingruleguid=? and mainrangeguid=? and subrangeguid=?",
                new PreparedStatementCallback<Object>() {
                    @Override
                    public Object doInPreparedStatement(PreparedStatement pmst)
                            throws SQLException, DataAccessException {
                        // Each DTO adds one parameter set matching on mapping rule, main range and
                        // sub range together.
                        for (int i = 0; i < mappingRuleDelSubs.size(); i++) {
                            pmst.setString(1, mappingRuleDelSubs.get(i).getMappingruleguid());
                            pmst.setString(2, mappingRuleDelSubs.get(i).getMainrangeguid());
                            pmst.setString(3, mappingRuleDelSubs.get(i).getSubrangeguid());
                            pmst.addBatch();
                        }
                        // executeBatch returns one update count per queued parameter set.
                        return pmst.executeBatch();

                    }

                });
        // Success is judged by the length of the count array, not by the counts, so it does not
        // show whether any row matched.
        if (t.length > 0) {
            return true;
        }
        return false;

    }

    /**
     * 保存规则明细
     * 
     * @param mappingRuleAddSubs明细表对象
     * @return boolean
     */
    public boolean saveMappingRuleSubs(List<MappingRuleSubDTO> mappingRuleAddSubs)
            throws AppException {

        // True when the batch save returned a positive count.
        if (super.saveAll(mappingRuleAddSubs, FASP_T_RUMPRULESUB)
                > 0) {

            return true;
        }

        return false;

    }

    /**
     * 删除对照关系规则对象
     * 
     * @param mappingRuleGuid对照规则GUID
     * @return
     * @throws AppException
     */
    public boolean deleteMappingRule(String mappingRuleGuid) throws AppException {
        // The issys flag is checked before anything is deleted.
        String tablename = super.getTableName(FASP_T_RUMPRULE);
        String sql = "select issys from " + tablename + " where guid='" + mappingRuleGuid + "'";

        List systemlevels = this.queryForList(sql);

        if (systemlevels == null || systemlevels.isEmpty()) {

            throw new RuAppException("11006009",
                    "对照规则系统级别为空");
        }
        // String.valueOf makes a numeric 1 and the string "1" compare the same way. System-level
        // rules raise error 11006010.
        if (ISSYS.equals(String.valueOf(((Map) systemlevels.get(0)).get("issys")))) {
            throw new RuAppException("11006010",
                    "对照规则为系统级别不可以删除");
        }
        // The header is deleted first, then its detail ranges.
        int t1 = super.evictGUID(mappingRuleGuid, FASP_T_RUMPRULE);

        String subSql = " mappingruleguid='" + mappingRuleGuid + "'";
        // Only the header delete count decides the result; the detail delete count is not checked.
        super.evictBySql(subSql, FASP_T_RUMPRULESUB);

        if (t1 > 0) {
            return true;
        }
        return false;
    }

    /**
     * 凭证引用的对应关系规则不能删除
     */
    public boolean checkDeleteMappingRule(String mappingRuleGuid)
            throws AppException {

        // Counts voucher rows that refer to this mapping rule through mpruleid.
        String tablename = super.getTableName("fasp_t_pavouchermprule");
        String sql = "select count(1) from " + tablename + " where mpruleid ='" + mappingRuleGuid + "'";
        int t1 = this.queryForInt(sql);

        // True means the rule is still referenced, so callers treat true as "cannot delete".
        if (t1 > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取对照关系规则对象
     * 
     * @param 
     * @return List<MappingRuleDTO>
     * @throws AppException
     */
    public List<MappingRuleDTO> getMappingRules() throws AppException {
        // Limited to rules of the current application as returned by SecureUtil.getApp().
        List<MappingRuleDTO> mappingRules = super.query(null, " appid = ?",
                FASP_T_RUMPRULE, new Object[]{SecureUtil.getApp()}, null, null, MappingRuleDTO.class);
        return mappingRules;
    }
    
    /**
     * 获取对照关系规则对象
     * 
     * @param 
     * @return List<MappingRuleDTO>
     * @throws AppException
     */
    public List<MappingRuleDTO> getMappingRules(List<String> whereSqls) throws AppException {
        // A null or empty list loads every mapping rule, using an empty where clause.
        if (whereSqls == null || whereSqls.isEmpty()) {
            List<MappingRuleDTO> mappingRules = super.query(null, "",
                FASP_T_RUMPRULE, null, null, MappingRuleDTO.class);
             return mappingRules;
        } else {
            List<MappingRuleDTO> allMappingRules = new ArrayList<MappingRuleDTO>();
            // Each where fragment runs as its own query, and the results are appended without
            // removing duplicates, so a rule matched by two fragments appears twice.
            for (String whereSql : whereSqls) {
                List<MappingRuleDTO> mappingRules = super.query(null, whereSql, 
                        FASP_T_RUMPRULE, null, null, MappingRuleDTO.class);
                allMappingRules.addAll(mappingRules);
            }
            return allMappingRules;
        }
       
    }
    

    /**
     * 修改对照关系规则对象
     * 
     * @param mappingRule-对照关系规则对象
     * @return
     * @throws AppException
     */
    public boolean updateMappingRule(MappingRuleDTO mappingRule)
            throws AppException {

        // Only the name column is written; every other field of the DTO is ignored.
        List<String> list = new ArrayList<String>();
        list.add("name");

        if (super.update(list, mappingRule, FASP_T_RUMPRULE) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断对照规则名称是否重复
     * 
     * @param guid对照关系规则GUID
     * @param name对照关系规则名称
     * @return
     * @throws AppException
     */
    public boolean checkMappingRule(String guid, String name) throws AppException {

        String tableName = this.getTableName(FASP_T_RUMPRULE);
        // The current rule is excluded by guid<>?, and rownum=1 stops at the first match. True
        // means another rule already has this name.
        String sql = "select guid from " + tableName + " where name=? and guid<>? and rownum=1";

        if (super.queryForList(sql, new Object[] { name, guid }).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断对照规则名称是否重复(新增)
     * 
     * @param name对照关系规则名称
     * @return
     * @throws AppException
     */
    public boolean checkMappingRule(String name) throws AppException {

        String tableName = this.getTableName(FASP_T_RUMPRULE);
        // Used for new rules: any existing rule with the name counts as a duplicate.
        String sql = "select guid from " + tableName + " where name=? and rownum=1";

        if (super.queryForList(sql, new Object[] { name }).size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取当前系统下的对照关系记录数,根据appid
     */
    public List getMappingRuleByAppid(String appid) throws AppException {
        // Returns every mapping rule stored for the given appid.
        List<MappingRuleDTO> mappingRules = super.query(null, " appid=? ",
                FASP_T_RUMPRULE, new Object[]{appid}, null, null, MappingRuleDTO.class);
        return mappingRules;
    }
    
    /**
     * 获取业务应用下的业务处理系统
     * @return
     */
    public List getAppData() {
        // Returns applications that have at least one row in fasp_t_pubacctsystype with the same
        // appid.
        String sql = "select * from fw_t_sysapp a where exists (select 1 from fasp_t_pubacctsystype b where a.appid = b.appid )";
        return this.queryForList(sql);
    }

    /**
     * 判断是否可以为同一个业务范围设置不同的的对照范围
     * 
     * @param mainrange--业务范围集合
     * @param mappingRuleGuid--当前单据的对照规则guid
     * @return
     */
    public boolean checkMappingRule(List<String> mainrange, String mappingRuleGuid) {
        // An empty range list counts as no conflict.
        if (mainrange.size() == 0) {
            return false;
        }
        // For ["m1","m2"] the loop builds "  ('m1', 'm2' )", with a comma only between items.
        StringBuffer insql = new StringBuffer("  (");
        for (int i = 0; i < mainrange.size(); i++) {
            if (i < mainrange.size() - 1) {
                insql.append("'").append(mainrange.get(i)).append("'").append(", ");
            } else {
                insql.append("'").append(mainrange.get(i)).append("'");
            }
        }
        insql.append(" )");
        // True when this mapping rule already holds a detail for any of the given main ranges.
        String sql = " select count(*) from FASP_T_RUMPRULESUB "
                + " where mappingruleguid='" + mappingRuleGuid + "' and mainrangeguid in "
                + insql.toString();
        int num = this.queryForInt(sql);
        if (num > 0) {
            return true;
        }
        return false;

    }

}
