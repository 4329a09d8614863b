/*
 * Reads and writes account-system type records in FASP_T_PUBACCTSYSTYPE and the detail and ledger
 * rows in FASP_T_ACCTSYSDETAIL and FASP_T_PUBLEDGER that point to a type through their acctsystype
 * column. Template-based reads fetch named SQL from SqlFactory under the "GL" app id, substitute a
 * caller-built "condition" fragment, and map each row onto AcctsystypeDTO. Writes go through the
 * inherited saveAll, update, evictBySql and evictGUID helpers. Detail and ledger saves replace
 * rather than merge: they evict the rows for the given type and the current admdiv, then insert
 * the new list.
 */
package gov.calridor.fasp2.gl.acctsystype;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AcctsystypeDAO extends Fasp2DaoSupport {

    protected static final Logger logger = Logger.getLogger(AcctsystypeDAO.class);

    /**
     * Target of the insert, update, delete and full-replace methods for the type records
     * themselves.
     */
    private final String TABLE_NAME = "FASP_T_PUBACCTSYSTYPE";
    private final String APPID_NAME = "GL";
    /**
     * Keys of SQL templates whose text SqlFactory resolves at run time under APPID_NAME.
     */
    private final String QueryAllAcctsystypeSQL = "fasp2.gl.queryAllAcctsystype";
    private final String QueryAcctsystypeSQL = "fasp2.gl.queryAcctsystype";
    private final String QueryAcctsystypeForTreeSQL = "fasp2.gl.queryAcctsystypefortree";
    private final String QueryAcctsystypeByGUIDSQL = "fasp2.gl.queryAcctsystypeByGUID";
    //根据年度查询账套定义
    private final String QueryAcctsystypeByYear = "fasp2.gl.queryAcctsystypeByYear";

    public Integer getCurYear() {
        return SecureUtil.getUserSelectYear();
    }

    public String getProvince() {
        return SecureUtil.getUserSelectProvince();
    }

    //获得当前用户
    public String  getCurrentUserGuid(){
        return SecureUtil.getCurrentUser().getGuid();
    }

    @SuppressWarnings("unchecked")
    public List queryAcctsystypeByCodeName(String condition) {
        // The condition string is raw SQL placed into the template, so all filtering lives there
        // and no positional arguments are bound.
        Map map = new HashMap();
        map.put("condition", condition);
        String sql = SqlFactory.getSQL(APPID_NAME, QueryAllAcctsystypeSQL, map);
        return query(sql, new Object[]{}, new FaspDTORowMapper(AcctsystypeDTO.class, null));
    }

    @SuppressWarnings("unchecked")
    public List queryAcctsystype(String condition) {
        Map map = new HashMap();
        map.put("condition", condition);
        String sql = SqlFactory.getSQL(APPID_NAME, QueryAcctsystypeSQL, map);
        return query(sql, new Object[]{}, new FaspDTORowMapper(AcctsystypeDTO.class, null));
    }

    @SuppressWarnings("unchecked")
    public List query(String condition, String tablecode){
        // Both arguments are concatenated as they stand, so the caller must supply a real table
        // name and a complete predicate.
        StringBuilder sql = new StringBuilder().append("select * from ")
            .append(tablecode)
            .append(" where ")
            .append(condition);
        return queryForList(sql.toString());
    }

    @SuppressWarnings("unchecked")
    public List queryAcctsystypeForTree(String condition) {
        Map map = new HashMap();
        map.put("condition", condition);
        String sql = SqlFactory.getSQL(APPID_NAME, QueryAcctsystypeForTreeSQL, map);
        return query(sql, new Object[]{}, new FaspDTORowMapper(AcctsystypeDTO.class, null));
    }

    @SuppressWarnings("unchecked")
    public AcctsystypeDTO queryAcctsystypeByGUID(String guid) {
        // Before the lookup, GLUtil sets the global year and province for this type and the
        // current user; an AppException here is only printed, and the query below still runs.
        try {
            String currUserId = SecureUtil.getCurrentUser().getGuid();
            GLUtil.getAndSetGlobalYearAndProvince(guid,currUserId);
        } catch (AppException e) {
            e.printStackTrace();
        }
        String sql = SqlFactory.getSQL(APPID_NAME, QueryAcctsystypeByGUIDSQL, null);
        return (AcctsystypeDTO) queryForObject(sql, new Object[]{guid},
                new FaspDTORowMapper(AcctsystypeDTO.class, null));
    }

    /**
     * Hands the whole list to saveAll for the type table, with no check for existing guids.
     */
    public void insertData(List list) throws AppException {
        saveAll(list,TABLE_NAME);
    }

    public void updateData(List<Map> datas) throws AppException {
        // Each input map is cut down to six columns, and that key set is passed as the column list
        // to update, so any other keys are ignored and a missing key becomes a null entry in temp.
        for (Map m : datas) {
            Map temp = new HashMap();
            temp.put("code", m.get("code"));
            temp.put("name", m.get("name"));
            temp.put("accountcodemode", m.get("accountcodemode"));
            temp.put("acctsyscls",m.get("acctsyscls"));
            temp.put("guid", m.get("guid"));
            temp.put("appid", m.get("appid"));
            update((Collection) temp.keySet(), temp, TABLE_NAME);
        }
    }

    public void deleteData(List<String> guids) throws AppException {
        evictAllGUID(guids,TABLE_NAME);
    }

    public void deleteDataByGUID(String guid) throws AppException {
        // Quotes are doubled so the guid stays inside the literal, e.g. a'b yields acctsystype =
        // 'a''b'; a null guid becomes the text 'null'.
        String sql = new StringBuilder().append("acctsystype = '").append(String.valueOf(guid).replace("'", "''")).append("'").toString();
        String wheresql1 = new StringBuilder().append("select * from FASP_T_ACCTSYSDETAIL where ").append(sql).toString();
        String wheresql2 = new StringBuilder().append("select * from FASP_T_PUBLEDGER where ").append(sql).toString();
        List list1 = queryForList(wheresql1);
        List list2 = queryForList(wheresql2);
        // Dependent detail and ledger rows are evicted only when at least one exists, and the type
        // row itself goes last.
        if(list1 != null && list1.size() > 0){
            evictBySql(sql,"FASP_T_ACCTSYSDETAIL");
        }
        if(list2 != null && list2.size() > 0){
            evictBySql(sql,"FASP_T_PUBLEDGER");
        }
        evictGUID(guid,TABLE_NAME);
    }

    @SuppressWarnings("unchecked")
    public void saveReceiveData(List list) throws AppException {
        saveAll(list,TABLE_NAME);
    }

    @SuppressWarnings("unchecked")
    public List<Map> getAccountDetail(String acctsystype) throws AppException {
        String sql = "select * from FASP_T_ACCTSYSDETAIL where ACCTSYSTYPE = ? order by code";
        return queryForList(sql, acctsystype);
    }

    @SuppressWarnings("unchecked")
    public List<Map> getLedger(String acctsystype) throws AppException {
        String sql = "select * from FASP_T_PUBLEDGER where ACCTSYSTYPE = ? order by code";
        return queryForList(sql, acctsystype);
    }

    public void saveAcctsystype(List acctsystypeList) throws AppException {
        // The 1=1 predicate clears every type row before the insert, so the list must hold all
        // types; an empty list leaves the table empty.
        evictBySql("1=1",TABLE_NAME);
        saveAll(acctsystypeList, TABLE_NAME);
    }

    public void saveAcctdetail(String acctsystype, List acctdetailData) throws AppException {
        // The delete is scoped to this type and the current admdiv, so rows for the same type
        // under other divisions are kept.
        String admdiv = GLUtil.getAdmdiv();
        String wheresql = new StringBuilder().append("acctsystype ='").append(String.valueOf(acctsystype).replace("'", "''"))
                .append("' and admdiv = '").append(admdiv).append("' ").toString();
        evictBySql(wheresql,"FASP_T_ACCTSYSDETAIL");
        saveAll(acctdetailData,"FASP_T_ACCTSYSDETAIL");
    }

    public void saveLedger(String acctsystype, List ledgerData) throws AppException {
        // Same evict-then-insert pattern as saveAcctdetail, applied to the ledger table.
        String admdiv = GLUtil.getAdmdiv();
        String wheresql = new StringBuilder().append("acctsystype ='").append(String.valueOf(acctsystype).replace("'", "''"))
                .append("' and admdiv = '").append(admdiv).append("'")
                .toString();
        evictBySql(wheresql,"FASP_T_PUBLEDGER");
        saveAll(ledgerData,"FASP_T_PUBLEDGER");
    }

    public List getSysAppData() {
        String sql = "select * from fw_t_sysapp";
        return queryForList(sql);
    }

    /**
     * 根据年度查询账套定义
     * @param year
     * @param appid
     * @return
     */
    @SuppressWarnings("unchecked")
    public List queryAcctsystypeByYear(String year,String appid) {
        Map<String,Object> map=new HashMap<String,Object>();
        // An appid that is null, blank or the literal text "null" means no app filter; " AND 1=1 "
        // is used instead, presumably so that the condition can be appended after the template's
        // own WHERE clause.
        if (null != appid && !appid.trim().equals("") && !appid.equals("null")) {
            map.put("condition", new StringBuilder(" AND t.appid = '").append(appid.replace("'", "''")).append("'").toString());
        }else{
            map.put("condition", " AND 1=1 ");
        }
        String sql= SqlFactory.getSQL(APPID_NAME, QueryAcctsystypeByYear, map);
        // The year is bound as the only positional parameter.
        return query(sql, new Object[]{year}, new FaspDTORowMapper(AcctsystypeDTO.class, null));
    }

    /**
     * 根据账套guid获取账套信息
     * @param guid
     * @param userId
     * @return
     */
    public AcctsystypeDTO queryAcctsystypeByGUID(String guid,String userId) throws AppException{
        // Unlike the one-argument overload, the user id comes from the caller, and a failure
        // setting year and province propagates instead of being printed.
        GLUtil.getAndSetGlobalYearAndProvince(guid,userId);
        String sql = SqlFactory.getSQL(APPID_NAME, QueryAcctsystypeByGUIDSQL, null);
        return (AcctsystypeDTO) queryForObject(sql, new Object[]{guid},
                new FaspDTORowMapper(AcctsystypeDTO.class, null));
    }
}
