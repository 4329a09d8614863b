/*
 * Reads and changes the FASP_T_SYNCAPP rows that link an appid to a dsid, and looks up a table's
 * primary-key columns. Reads build SQL text with values passed through escapeLiteral, while writes
 * send one parameter row per input map to batchSingnalUpdate.
 */
package gov.calridor.fasp2.dic.syndsmanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyndsManageDao extends DataSetDaoSupport {

    public List getAllApps() {
        String sql = "select * from FASP_T_SYNCAPP ";
        return this.queryForList(sql);
    }

    public List getTabInfoByAppid(String appid) {
        return this.queryForList("select * from fasp_t_syncapp where appid='" + escapeLiteral(appid) + "'");
    }

    public boolean addRanges(List<Map> ranges) throws DataSetAppException, AppException {
       StringBuilder vchsql = new StringBuilder();
		List<List<Object>> rangelist = new ArrayList<List<Object>>();
		vchsql.append("insert into FASP_T_SYNCAPP (appid,dsid,dataflag,dssysflag) values (?,?,?,?)");
		// Each map becomes one parameter row in placeholder order appid, dsid, dataflag,
		// dssysflag, and an absent key binds null.
		for (Map map : ranges) {
			List<Object> list = new ArrayList<Object>();
			list.add(map.get("appid"));
			list.add(map.get("dsid"));
			list.add(map.get("dataflag"));
			list.add(map.get("dssysflag"));
			rangelist.add(list);
		}
		super.batchSingnalUpdate(vchsql.toString(), rangelist);
        // Returns true whenever the batch call returns, because failures arrive as exceptions
        // instead.
        return true;
    }

    public boolean delRanges(List<Map> ranges) throws DataSetAppException, AppException {
        StringBuilder vchsql = new StringBuilder();
		List<List<Object>> rangelist = new ArrayList<List<Object>>();
		vchsql.append("delete from  FASP_T_SYNCAPP where appid =? and dsid = ? ");
		// Rows are matched on appid and dsid together, so dataflag and dssysflag play no part in
		// deletion.
		for (Map map : ranges) {
			List<Object> list = new ArrayList<Object>();
			list.add(map.get("appid"));
			list.add(map.get("dsid"));
			rangelist.add(list);
		}
		super.batchSingnalUpdate(vchsql.toString(), rangelist);
        return true;
    }

    public String findTabPks(String tablename) {
        String pks = "";
        List<Map> list = this.queryForList("select pk_columns from sync_sys_tables where tablename='" + escapeLiteral(tablename) + "'");
        // With no matching row the result stays the empty string, and with several rows only the
        // first row's pk_columns is used.
        if (list != null && list.size() > 0) {
            pks = (String) list.get(0).get("pk_columns");
        }
        return pks;
    }

    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal; for example, a'b
     * becomes a''b.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
