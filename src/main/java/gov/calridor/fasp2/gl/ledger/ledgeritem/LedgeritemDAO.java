/*
 * Reads and writes ledger items in the public ledger item table through a framework DAO bean that
 * is looked up once and cached. Rows inserted from the page are stamped with a new guid, creation
 * time, user, administrative division, year, province and status, while received rows are saved as
 * given. Queries use named SQL templates with bound parameters, or where clauses built from quoted
 * strings. checkLedgeritem blocks deletion while the account system's ledger table still
 * references an item.
 */
package gov.calridor.fasp2.gl.ledger.ledgeritem;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.gl.ledger.ledger.LedgerDAO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LedgeritemDAO extends Fasp2DaoSupport {
    
    private static final String TABLE_NAME = "FASP_T_PUBLEDGERITEM";

    protected static final Logger logger = Logger.getLogger(LedgerDAO.class);
    
    private final String APPID_NAME = "GL";
    
    private final String QueryLedgeritemByCodeSQL = "fasp2.gl.ledger.ledgeritem.QueryLedgeritemByCode";
    
    private final String QueryLedgeritemByLedgerSQL = "fasp2.gl.ledger.ledgeritem.QueryLedgeritemByLedger";

    private Fasp2DaoSupport fasp2Dao = null;
    
    /**
     * The bean is fetched on first use and reused for every later call on this instance.
     */
    private Fasp2DaoSupport getFasp2DaoSupport(){
        if(fasp2Dao==null){
            fasp2Dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }

    public Integer getCurYear() {
        return SecureUtil.getUserSelectYear();
    }

    public String getCurrentUserGuid(){
        return SecureUtil.getCurrentUser().getGuid();
    }
    
    public String getCurrentAdmdiv() throws AppException {
        return GLUtil.getAdmdiv();
    }
    
    public String getProvince(){
        return SecureUtil.getUserSelectProvince();
    }


    public List queryLedgeritemByCode(List<String> codes, String acctsystype, String ledger) {
        List<String> quotedCodes = new ArrayList<String>();
        // Null codes stay null. Other codes have each single quote doubled, so O'K becomes O''K
        // before createInSql builds the condition.
        for (String code : codes) {
            // 转义单引号，防止拼接进 SQL 时被注入
            quotedCodes.add(code == null ? null : code.replace("'", "''"));
        }
        String inSql = createInSql("code", quotedCodes);
        HashMap condition = new HashMap();
        // The IN fragment is substituted into the named template as "condition", while acctsystype
        // and ledger are bound as the two parameters.
        condition.put("condition", inSql);
        return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(APPID_NAME,QueryLedgeritemByCodeSQL,condition), new Object[] { acctsystype, ledger });
    }
    
    public void addLedgeritem(List<LedgeritemDTO> list) throws AppException {
        // Every stamp overwrites what the caller sent, so each new row gets a fresh guid and
        // status "1" whatever the input held.
        for (LedgeritemDTO dto : list) {
            dto.setGuid(GLUtil.createGUID());
            dto.setCreatetime(GLUtil.getCreatedate());
            dto.setCreater(getCurrentUserGuid());
            dto.setAdmdiv(getCurrentAdmdiv());
            dto.setYear(getCurYear());
            dto.setProvince(getProvince());
            dto.setStatus("1");
        }
        getFasp2DaoSupport().saveAll(list,TABLE_NAME);
    }

    public void addReceiveData(List<Map> list) throws AppException {
        // Rows are saved exactly as received, including their own guid. An empty list makes no
        // call.
        if(list.size()>0){
            getFasp2DaoSupport().saveAll(list,TABLE_NAME);
        }
    }

    public void editLedgeritem(List<Map> datas) throws AppException {
        for (Map m : datas) {
            // Each map's key set is the column list for its update, so only the keys present in
            // that map are written.
            getFasp2DaoSupport().update((Collection) m.keySet(), m,TABLE_NAME);
        }
    }

    public void delLedgeritem(List<String>  guids) throws AppException {
        if(guids.size()>0){
            getFasp2DaoSupport().evictAllGUID(guids, TABLE_NAME);
        }
    }

    public List queryLedgeritemByLedger(String acctsystype, String ledger) {
        return getFasp2DaoSupport().query(SqlFactory.getSQL(APPID_NAME,QueryLedgeritemByLedgerSQL,null), new Object[] { acctsystype, ledger },new FaspDTORowMapper(LedgeritemDTO.class,null));
    }

    public List<LedgeritemDTO> queryLedgeritemByAcctsystype(String acctsystype) throws AppException {
        // 转义单引号，防止拼接进 SQL 时被注入
        String safeAcctsystype = String.valueOf(acctsystype).replace("'", "''");
        return getFasp2DaoSupport().query(null, new StringBuilder(" acctsystype = '").append(safeAcctsystype).append("'").toString(), "fasp_T_publedgeritem", null, null, new FaspDTORowMapper(LedgeritemDTO.class,null));
    }

    //******************************* 删除台账专项校验*********************************************
    /**
     *  根据账套类型判断台账专项guid 是否已被台账数据引用，被引用时抛出异常
     * @param acctsystype 账套类型
     * @param guids 台账专项guid
     * @throws AppException
     */
    public void checkLedgeritem(String acctsystype, List<String> guids) throws AppException {
        // GLUtil returns no table for some account system types. In that case nothing is checked
        // and deletion goes ahead.
        String ledgerTable = GLUtil.getLedgerTable(acctsystype);
        if(ledgerTable==null){
            return;
        }
        StringBuffer stb = new StringBuffer();
        for(String s : guids){
            // 转义单引号，防止拼接进 SQL 时被注入
            stb.append("'").append(String.valueOf(s).replace("'", "''")).append("',");
        }
        // Example: guids a and b'c build 'a','b''c' once the trailing comma is cut here. That cut
        // needs at least one guid.
        String ledgeritemGuid = stb.toString().substring(0,stb.length()-1);
        String sql = new StringBuilder().append("select count(*) from ").append(ledgerTable).append(" where BGTPROGRAM in (").append(ledgeritemGuid).append(")").toString();
        // Any count above zero means some ledger row's BGTPROGRAM holds one of these guids, and
        // CGL0005 stops the deletion.
        int size = getFasp2DaoSupport().queryForInt(sql);
        if(size>0){
            throw new LedgeritemAppException(LedgeritemAppException.CGL0005,LedgeritemAppException.MGL0005);
        }
    }
    
    
}
