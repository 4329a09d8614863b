/*
 * Registers Oracle database sources: it saves them after a duplicate-name check and a live
 * connection test, deletes those that no change record references, tests connection settings and
 * lists them with passwords blanked. Every method works through the injected DAO, so
 * setDbsourceDAO must run before any other call. Passwords are stored encrypted. When a modify
 * request sends an empty password, or the stored encrypted value itself, the stored password is
 * decrypted and used for the test and the save. The edit page therefore gets an empty string
 * instead of the password.
 */
package gov.calridor.fasp2.fsb.change.dbsource.service;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.EncryptUtil;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fsb.change.dbsource.dao.IDbsourceDAO;
import gov.calridor.fasp2.fsb.change.dbsource.dto.DbsourceDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class DbsourceService.
 */
@SuppressWarnings("unchecked")
public class DbsourceService extends AbstractComponentService {

    /** The Dbsource dao. */
    private IDbsourceDAO DbsourceDAO;

    /**
     * Gets the dbsource dao.
     * 
     * @return the dbsource dao
     */
    public IDbsourceDAO getDbsourceDAO() {
        return DbsourceDAO;
    }

    /**
     * Sets the dbsource dao.
     * 
     * @param dbsourceDAO
     *            the dbsource dao
     */
    public void setDbsourceDAO(IDbsourceDAO dbsourceDAO) {
        DbsourceDAO = dbsourceDAO;
    }

    /*
     * 页面数据保存方法
     */
    public Object saveDatas(HashMap map) throws AppException {
        // Without both "type" and "data" the caller gets null rather than a result map with a
        // flag.
        if (null == map.get("type") || null == map.get("data")) {
            return null;
        } else {
            Map resultmap = new HashMap();
            HashMap dbsourcemap = (HashMap) map.get("data");
            DbsourceDTO dbsourceDTO = new DbsourceDTO();
            StringBuffer conditionsb = new StringBuffer();
            // Appending a missing value to a StringBuilder yields the text "null", which is why
            // the guid is also compared against "null" below.
            String guid = new StringBuilder().append(dbsourcemap.get("guid"))
                    .toString();
            String password = new StringBuilder().append(
                    dbsourcemap.get("datapwd")).toString();
            // 如果是修改，则先查询出此数据库对象，并重新设置密码
            if (map.get("type").equals("mod")
                    && guid.trim().length() > 0 && !guid.equals("null")) {
                // When modifying, the stored record is updated in place, so creater, createtime
                // and guid keep their stored values because nothing below overwrites them.
                dbsourceDTO = this.DbsourceDAO.getDbsourceByGuid(guid);
                // The record's own guid is excluded so an unchanged name does not count as a
                // duplicate; single quotes are doubled, e.g. a'b becomes guid!='a''b'.
                conditionsb.append(new StringBuilder("guid!='").append(guid.replace("'", "''"))
                        .append("'").toString());
                // An empty or unchanged password means keep the stored one; it is decrypted so the
                // connection test gets plaintext and the encrypt call below stores it again.
                if (password.length() == 0 || dbsourceDTO.getDatapwd().equals(password)) {
                    // 密码未改动(页面不取库中密码,留空)时沿用库中加密后的密码，需先解密再测试连接
                    password = EncryptUtil.decrypt(dbsourceDTO.getDatapwd());
                }
            }
            // For add the condition is only " dataname='X'"; for mod it becomes "guid!='g' and
            // dataname='X'".
            if (conditionsb.length() > 0) {
                conditionsb.append(" and ");
            }
            conditionsb.append(" dataname='").append(
                    new StringBuilder().append(dbsourcemap.get("dataname"))
                            .toString().replace("'", "''")).append("'");
            List namelist = this.DbsourceDAO
                    .findDbsourceByCondition(conditionsb.toString());
            // Any match means the registered name is taken; flag true tells the page that data
            // holds an error message.
            if (namelist.size() > 0) {
                resultmap.put("flag", true);
                resultmap.put("data", "注册名不允许重复,请重新输入");
                return resultmap;
            }
            // 先测试连接
            Connection con = null;
            String dbtype = new StringBuilder()
                    .append(dbsourcemap.get("dataschme")).toString();
            String dataip = new StringBuilder()
                    .append(dbsourcemap.get("dataip")).toString();
            String dataport = new StringBuilder().append(
                    dbsourcemap.get("dataport")).toString();
            String dataname = new StringBuilder().append(
                    dbsourcemap.get("datausername")).toString();
            String dbUrl = new StringBuilder("jdbc:oracle:thin:@")
                    .append(dataip).append(":").append(dataport).append(":")
                    .append(dbtype).toString();
            // Any failure, whether the driver is not found or the login is refused, returns an
            // error map and nothing is written.
            try {
                Class.forName("oracle.jdbc.OracleDriver");
                con = DriverManager.getConnection(dbUrl, dataname, password);
                con.close();
            } catch (Exception e) {
                resultmap.put("flag", true);
                resultmap.put("data", "数据库连接不上,请重新输入");
                return resultmap;
            }

            dbsourceDTO.setDataname(new StringBuilder().append(
                    dbsourcemap.get("dataname")).toString());
            dbsourceDTO.setDatatype(new StringBuilder().append(
                    dbsourcemap.get("datatype")).toString());
            dbsourceDTO.setDataip(dataip);
            dbsourceDTO.setDataport(dataport);
            dbsourceDTO.setDataschme(new StringBuilder().append(
                    dbsourcemap.get("dataschme")).toString());
            dbsourceDTO.setDatausername(dataname);

            // The password is plaintext at this point in both the add and modify paths and is
            // encrypted only for storage.
            dbsourceDTO.setDatapwd(EncryptUtil.encrypt(password));
            
            // Add stamps the current user, a yyyyMMdd date and a new guid. A type that is neither
            // add nor mod writes nothing but still returns the list.
            if (map.get("type").equals("add")) {
                dbsourceDTO.setCreater(SecureUtil.getCurrentUser().getGuid());
                String time = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
                dbsourceDTO.setCreatetime(time);
                dbsourceDTO.setGuid(dbsourceDTO.loadSysGuid());
                this.DbsourceDAO.createDbsource(dbsourceDTO);
            } else if (map.get("type").equals("mod")) {
                this.DbsourceDAO.updateDbsource(dbsourceDTO);
            }
            List resulist = getAllDbsources(); // 库中密码不交给页面
            // Sorts ascending by registered name with String.compareTo.
            Collections.sort(resulist, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((DbsourceDTO) o1).getDataname().compareTo(
                            ((DbsourceDTO) o2).getDataname());
                }
            });
            // Flag false marks success, and data carries the sorted source list.
            resultmap.put("flag", false);
            resultmap.put("data", new RecordSet(resulist));
            return resultmap;
        }
    }

    /*
     * 页面数据删除方法，返回被引用而未删除的数据库对象名称
     */
    public Object delete(HashMap map) throws AppException {
        // A missing or blank guid list returns null and deletes nothing.
        if (null == map.get("guids")
                || map.get("guids").toString().trim().length() <= 0) {
            return null;
        }
        String guids = new StringBuilder().append(map.get("guids")).toString();
        String[] guid = guids.split(",");
        int size = guid.length;
        // Unused slots stay null, e.g. "a,b,c" with b referenced gives [a, c, null, null].
        String[] delguid = new String[size + 1];
        int j = 0;
        String delfiel = "";
        for (int i = 0; i < size; i++) {
            List changelist = this.DbsourceDAO
                    .findChangeByDbsource(guid[i]);
            // A source referenced by any change record is kept, and its name is added as 'name',
            // so the result looks like "'s1','s2',".
            if (changelist.size() > 0) {
                DbsourceDTO dbdto = this.DbsourceDAO.getDbsourceByGuid(guid[i]);
                delfiel = new StringBuilder(String.valueOf(delfiel)).append(
                        "'").append(dbdto.getDataname()).append("',")
                        .toString();
            } else {
                delguid[j++] = guid[i];
            }
        }
        // Called even when every source is referenced; an empty returned string means all were
        // deleted.
        this.DbsourceDAO.deleteDbsources(delguid);
        return delfiel;
    }

    /*
     * 测试数据库连接
     */
    public boolean doTest(HashMap map) throws AppException, SQLException {
        // Only the datatype "Oracle" is tested; anything else returns false.
        if (null != map.get("datatype")
                && map.get("datatype").equals("Oracle")) {
            // 先测试连接
            Connection con = null;
            String dbtype = new StringBuilder().append(map.get("dataschme"))
                    .toString();
            String dataip = new StringBuilder().append(map.get("dataip"))
                    .toString();
            String dataport = new StringBuilder().append(map.get("dataport"))
                    .toString();
            String dataname = new StringBuilder()
                    .append(map.get("datausername")).toString();
            String password = new StringBuilder().append(map.get("datapwd"))
                    .toString();
            String dbUrl = new StringBuilder("jdbc:oracle:thin:@")
                    .append(dataip).append(":").append(dataport).append(":")
                    .append(dbtype).toString();
            // In modify mode, the same keep-stored-password rule as in saveDatas applies.
            if (map.get("type").equals("mod")) {
                DbsourceDTO dbsourceDTO = new DbsourceDTO();
                String guid = new StringBuilder().append(map.get("guid"))
                        .toString();
                dbsourceDTO = this.DbsourceDAO.getDbsourceByGuid(guid);
                if (password.length() == 0 || dbsourceDTO.getDatapwd().equals(password)) {
                    password = EncryptUtil.decrypt(dbsourceDTO.getDatapwd());
                }
            }

            // Returns true only if a connection opens; it is closed at once.
            try {
                Class.forName("oracle.jdbc.OracleDriver");
                con = DriverManager.getConnection(dbUrl, dataname, password);
                con.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /*
     * 页面初始化默认查询
     */
    public List getAllDbsources() throws AppException {
        // Passwords are blanked on the returned objects themselves before they are wrapped, so
        // saveDatas also sends none back.
        List resulist = this.DbsourceDAO.getAllDbsources();
        for (Object o : resulist) {
            ((DbsourceDTO) o).setDatapwd(""); // 库中密码不交给页面
        }
        return new RecordSet(resulist);
    }

    /*
     * 根据guid返回修改页面的密码:库中密码不交给页面,返回空串(保存、测试时空密码即沿用库中密码)
     */
    public Object findEditDataByGuid(HashMap map) throws AppException {
        String guid = new StringBuilder().append(map.get("guid")).toString();
        // A missing guid arrives here as the text "null" and is rejected like a blank one.
        if (null == guid || guid.trim().length() <= 0 || guid.equals("null")) {
            return null;
        }
        DbsourceDTO dbdto = this.DbsourceDAO.getDbsourceByGuid(guid);
        // The empty string signals that a password exists without revealing it; sending it back
        // empty makes save and test reuse the stored one.
        return dbdto.getDatapwd() == null ? null : "";
    }
}
