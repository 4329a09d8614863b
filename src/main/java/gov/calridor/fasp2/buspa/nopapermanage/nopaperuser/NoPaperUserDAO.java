/*
 * Reads, deletes and bulk-saves rows of FASP_T_PANOPAPERUSER matched on appid, vchtypeid and
 * userid. Query and delete SQL is built by string concatenation, with each key first passed
 * through escapeSql. All statements run through the shared Fasp2DaoSupport bean, which is fetched
 * lazily.
 */
package gov.calridor.fasp2.buspa.nopapermanage.nopaperuser;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.HashMap;
import java.util.List;

public class NoPaperUserDAO {
    
    private final String SQLAPPID = "pa";
    
    private Fasp2DaoSupport fasp2Dao = null;
    
    /**
     * Looks up the fasp2.dao bean on first use and caches it in the field for later calls.
     */
    private Fasp2DaoSupport getFasp2DaoSupport() {
        if(fasp2Dao == null)  
            fasp2Dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");  
        return fasp2Dao; 
    }
    
    public int saveAll(List list) throws AppException{
        int num = 0;
        num = getFasp2DaoSupport().saveAll(list, "FASP_T_PANOPAPERUSER");
        return num;    	
    }

    public int update(List list) throws AppException{
        int num =0;
        num = getFasp2DaoSupport().saveAll(list,"FASP_T_PANOPAPERUSER");
        return num;    	
    }

    public List query(HashMap map){
        // The map must hold appid, vchtypeid and userid; calling toString on a missing key throws
        // NullPointerException.
        return query(map.get("appid").toString(), map.get("vchtypeid").toString(), map.get("userid").toString());
    }

    public List query(String appid,String vchtypeid,String userid) {
		String sql = "select t.* from FASP_T_PANOPAPERUSER t where t.appid = '" + escapeSql(appid) + "' and t.vchtypeid = '" + escapeSql(vchtypeid) + "' and t.userid = '" + escapeSql(userid) +"' ";
		return this.getFasp2DaoSupport().queryForList(sql);
    }

    public void delete(HashMap map) throws AppException{
    	delete(map.get("appid").toString(), map.get("vchtypeid").toString(), map.get("userid").toString());
    }
    
    public void delete(String appid,String vchtypeid,String userid) throws AppException {
    	String sql = "delete from fasp_t_panopaperuser t  where t.appid = '" + escapeSql(appid) 
		+ "' and t.vchtypeid = '" + escapeSql(vchtypeid) + "' and t.userid = '" +escapeSql(userid) +"' ";
		getFasp2DaoSupport().execute(sql);
    }

    // 转义单引号，防止拼接SQL时被注入
    private String escapeSql(String value) {
        // Doubling each quote, e.g. O'Neil to O''Neil, lets the quote be read as part of the SQL
        // literal. A null passes through and is concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
