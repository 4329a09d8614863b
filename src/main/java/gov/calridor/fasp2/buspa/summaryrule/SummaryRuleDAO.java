/*
 * Stores summary rules in a main table and a sub table, and runs the summary query. saveData
 * replaces a voucher type's rules wholesale: it deletes both tables' rows for the type, then saves
 * each rule's sub rows, then all main rows. queryDatas reads both tables and nests sub rows under
 * their rule by mainguid. summary turns one such rule into template parameters and runs the query
 * through a DAO chosen by appid.
 */
package gov.calridor.fasp2.buspa.summaryrule;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SummaryRuleDAO {

    /**
     * Target table names passed to saveAll for main rule rows, sub rule rows and the temporary
     * data rows.
     */
    private String TABLE_NAME = "FASP_T_PACOLLECTRU";
    private String TABLE_Sub_NAME = "FASP_T_PACOLLECTRUSUB";
    private String TABLE_TMP_NAME = "FASP_TMP_PACOLLRUDATA";
    private String SQLAPPID="pa";
    private String SQL_QUERYBYVCHTYPEID="buspa.summary.querydatabyvchtypeid";
    private String SQL_QUERYTMPTABLEBYVCHTYPEID="buspa.summary.querytmpdatabyvchtypeid";
    private String SQL_UPDATETMPTABLEBYVCHTYPEID="buspa.summary.updatetmpdatabyvchtypeid";
    private String SQL_QUERYTMPTABLECOUNTYVCHTYPEID="buspa.summary.querytmpdatacountbyvchtypeid";
    
    protected static Logger logger = Logger.getLogger(SummaryRuleDAO.class);

    /**
     * Looked up from the bean registry on first use and reused afterwards.
     */
    private Fasp2DaoSupport fasp2Dao = null;

    private Fasp2DaoSupport getFasp2DaoSupport(){
        if(fasp2Dao==null){
            fasp2Dao =  (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }

    /**
     * Uses the local fasp2.dao bean when appid is among the loaded app ids; otherwise it uses the
     * client query DAO registered for that appid.
     */
    public IFasp2QueryDaoSupport faspdao(String appid) {
            if (LoadAppidFactory.newInstance().getAppid().contains(appid)) {
                return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");
            } else {
                return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao", appid);
            }
    }

    public String createGUID(){
        return StringUtil.createUUID();
    }


    /**
     * Removes every sub row and then every main row of the voucher type. saveData calls it before
     * inserting.
     */
    public void deleteData(String vhctypeid) {
        // escape quotes so the id cannot break out of the SQL literal
        String safeId = vhctypeid == null ? null : vhctypeid.replace("'", "''");
        String delSub="delete from fasp_t_pacollectrusub t where t.VCHTYPEID='"+safeId+"'";
        this.getFasp2DaoSupport().execute(delSub);
        String delMain="delete from fasp_t_pacollectru t where t.VCHTYPEID='"+safeId+"'";
        this.getFasp2DaoSupport().execute(delMain);
    }

    /**
     * Stamps each main row with the current admdiv. Each rule's sub rows are saved inside the
     * loop, before all main rows are saved in one call.
     */
    public Map saveData(List<Map> list, String vhctypeid) throws AppException {
        this.deleteData(vhctypeid);
        String admdiv = BusPAUtils.getAdmdiv();
        for (Map m : list) {
            m.put("admdiv", admdiv);

            if(m.get("sublist")!=null && ((List)m.get("sublist")).size()>0){
               this.saveSubData((List)m.get("sublist"));
            }
        }
        try {
            this.getFasp2DaoSupport().saveAll((List) list, TABLE_NAME);
            logger.info(TABLE_NAME + " DATA SAVE SUCCESS!");
        } catch (Exception e) {
            logger.error("保存：" + TABLE_NAME + e.getMessage(), e);
            throw new AppException("保存：" + TABLE_NAME + e.getMessage());
        }
        // Always returns null, so both saveDatas methods above it return null too.
        return null;
    }

    /**
     * Gives each sub row a new guid and the current admdiv; its mainguid was already set by
     * getSubList.
     */
    public Map saveSubData(List<Map> sublist) throws AppException {
         String admdiv = BusPAUtils.getAdmdiv();
         for (Map m : sublist) {
            m.put("guid", this.createGUID());
            m.put("admdiv", admdiv);
        }
        try {
            this.getFasp2DaoSupport().saveAll((List) sublist, TABLE_Sub_NAME);
            logger.info(TABLE_Sub_NAME + " DATA SAVE SUCCESS!");
        } catch (Exception e) {
            logger.error("保存：" + TABLE_Sub_NAME + e.getMessage(), e);
            throw new AppException("保存：" + TABLE_Sub_NAME + e.getMessage());
        }
        return null;
    }

    /**
     * Both queries take the voucher type as their only bind parameter.
     */
    public List queryDatas(String vchtypeid) {
        List list = new ArrayList();
        list.add(vchtypeid);
        List rulelist = this.getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, SQL_QUERYBYVCHTYPEID, null), list);
        List sublist = this.getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, "buspa.summary.querysubdatabyvchtypeid", null), list);
        for( int i = 0 ;i<rulelist.size() ;i++){
            Map rulemap = (Map)rulelist.get(i);
            List tmpsublist = new ArrayList();
            String mainguid = rulemap.get("guid").toString();
            // Walks the sub rows backwards and removes each match, so later rules scan fewer rows
            // and a sub row joins at most one rule. This also reverses the query order within each
            // rule's sublist, and sub rows whose mainguid matches no rule are dropped.
            for(int j = sublist.size()-1; j>=0;j--){
                Map submap = (Map)sublist.get(j);
                if(mainguid.equals(submap.get("mainguid").toString())){
                    tmpsublist.add(submap);
                    sublist.remove(j);
                }
            }
            rulemap.put("sublist", tmpsublist);
        }
        return rulelist;
    }

    /**
     * The rows passed in are modified, each tagged with the voucher type and status "0" before
     * saving to the temporary table.
     */
    public void saveTMPData(List<? extends Map> list, String vchtypeid) throws AppException {
        try {
            for (Map m : list) {
                m.put("vchtypeid", vchtypeid);
                m.put("status", "0");
            }
            this.getFasp2DaoSupport().saveAll((List) list, TABLE_TMP_NAME);
            logger.info(TABLE_TMP_NAME + " DATA SAVE SUCCESS!");
        } catch (Exception e) {
            logger.error("保存：" + TABLE_TMP_NAME + e.getMessage(), e);
            throw new AppException("保存：" + TABLE_TMP_NAME + e.getMessage());
        }
    }

    /**
     * m is a main rule row as returned by queryDatas, with elements, conditions and a sublist
     * whose querysql was saved by getSubList.
     */
    public List summary(Map m, String vchtypeid, String tablecode,String appid,List<String> guids) throws AppException {
        if(m.get("elements")==null ){
            throw new AppException("汇总要素不能为空,请检查汇总数据!");
        }
        Map cmap = new HashMap();
        cmap.put("elements", m.get("elements"));
        cmap.put("vchtypeid",m.get("vchtypeid"));
        cmap.put("tablecode", tablecode);
        // With guids, the in-clause from createInSql comes first and any rule condition is
        // appended after " and ". With an empty guid list, conditions is empty and the rule's own
        // condition is not applied either.
        if(guids.size()>0){
            String conditions = this.getFasp2DaoSupport().createInSql("guid", guids);
            if(m.get("conditions")!=null){
               conditions+= " and "+ m.get("conditions").toString();
            }
             cmap.put("conditions", conditions);
        }else{
            cmap.put("conditions", "");
        }
        List sublist =(List)m.get("sublist");
        StringBuffer elementsql =new StringBuffer();
        // querysql fragments are joined with commas in sublist order, e.g. "A" and "B" give "A,B".
        for(int i = 0 ; i <sublist.size();i++){
            Map submap = (Map)sublist.get(i);
            String querysql =  submap.get("querysql").toString();
            if(i==0){
                elementsql.append(querysql);
            }else{
                elementsql.append(",").append(querysql);
            }
        }

        cmap.put("elementsql", elementsql.toString());
        // The summary query runs through faspdao(appid), while the rule tables are read through
        // the local DAO.
        List relist =  this.faspdao(appid).queryForList(SqlFactory.getSQL(SQLAPPID, SQL_QUERYTMPTABLEBYVCHTYPEID, cmap));
     
        return relist;
    }

    /**
     * Renders the count template with the voucher type and returns the single integer result.
     */
    public int queryTMPCounts(String vchtypeid) {
        Map cmap = new HashMap();
        cmap.put("vchtypeid",vchtypeid);
        return this.getFasp2DaoSupport().queryForInt(SqlFactory.getSQL(SQLAPPID, SQL_QUERYTMPTABLECOUNTYVCHTYPEID, cmap));
    }

}
