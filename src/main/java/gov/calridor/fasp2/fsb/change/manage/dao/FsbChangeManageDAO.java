/*
 * Stores change-management records in three tables, where manage rows own table rows by mainid and
 * table rows own column rows by tablecode. It also reads Oracle catalog views from a separate
 * database described by a DbsourceDAO record. Queries on the application's own tables go through
 * the inherited queryForList, update and save helpers. The catalog readers open their own JDBC
 * connection through getConnection, run one query and close the statement and connection in nested
 * finally blocks. dbsourceDAO has to be injected before any catalog method runs.
 */
package gov.calridor.fasp2.fsb.change.manage.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.EncryptUtil;

import gov.calridor.fasp2.fsb.change.dbsource.dao.DbsourceDAO;
import gov.calridor.fasp2.fsb.change.dbsource.dto.DbsourceDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeColumnDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeManageDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeTableDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class FsbChangeManageDAO extends Fasp2DaoSupport {

    /**
     * Null until setDbsourceDAO is called; getConnection dereferences it without a check.
     */
    private DbsourceDAO dbsourceDAO;

    public DbsourceDAO getDbsourceDAO() {
        return dbsourceDAO;
    }

    public void setDbsourceDAO(DbsourceDAO dbsourceDAO) {
        this.dbsourceDAO = dbsourceDAO;
    }

    /**
     * Each guid is quoted and escaped by list2sql before it is spliced into the in clause.
     */
    public void delDatabyGuid(List guids) {

        String sql = "delete from Fasp_t_fsbchangemanage where guid in ("
                + list2sql(guids) + ")";
        this.update(sql);
    }
    
    public void delDataByMainid(List mainids){
        String sql = "delete from Fasp_t_fsbchangetable where mainid in ("+list2sql(mainids)+")";
        this.update(sql);
    }
    
    public void delDataBytable(List tables){
        String sql = "delete from Fasp_t_fsbchangecolumn where tablecode in ("+list2sql(tables)+")";
        this.update(sql);
    }

    /**
     * Doubling single quotes keeps the id inside the string literal; a null mainid becomes the
     * text "null".
     */
    public List findDataElementAll(String mainid) {
        String sql = "select * from Fasp_t_fsbchangetable where mainid='" + String.valueOf(mainid).replace("'", "''")
                + "' order by tablecode ";
        return this.queryForList(sql);
    }

    public List queryData() {
        // rownum numbers the rows in fetch order; there is no order by, so each code follows
        // whatever order Oracle returns.
        String sql = "SELECT t.guid as guid,rownum as code,t.xname as name FROM Fasp_t_fsbchangemanage t";
        return this.queryForList(sql);
    }

    public List queryColumnByTable(String tablecode) {
        // upper on both sides makes the table match case-insensitive, and colname comes back
        // upper-cased under the alias column_name.
        String sql = "select upper(colname) column_name,coltype from Fasp_t_fsbchangecolumn where upper(tablecode)=upper('" + String.valueOf(tablecode).replace("'", "''") + "')";
        return this.queryForList(sql);
    }

    // Builds a quoted, comma-separated list for an SQL "in (...)" clause
    private String list2sql(List<String> list) {
        // Example: ["A", "O'B"] builds 'A','O''B', and the trailing comma is then removed.
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sBuffer.append("'" + String.valueOf(list.get(i)).replace("'", "''") + "',");
        }
        // An empty list leaves the buffer empty, so the delete is skipped and "" is returned.
        if (sBuffer.length() > 1) {
            sBuffer = sBuffer.deleteCharAt(sBuffer.lastIndexOf(","));
        }
        return sBuffer.toString();
    }

    public List gettableResultSet(String dadatatypeid, String wheresql) throws Exception {
        // wheresql is appended verbatim, so callers pass either an empty string or a complete
        // clause that starts with where.
        String sql = "select table_name from user_tables " + wheresql + " order by table_name";
        Connection connection = this.getConnection(dadatatypeid);
        PreparedStatement stmt = null;
        try {
        stmt = connection.prepareStatement(sql);
        ResultSet rSet = stmt.executeQuery();
        // Shared defaults that make every table a root-level leaf node with superitemid "0"; each
        // row copies them into its own map.
        Map map = new HashMap();
        map.put("superitemid", "0");
        map.put("guid", "");
        map.put("level", 1);
        map.put("isleaf", 1);
        List list = new ArrayList();
        while (rSet.next()) {
            Map temp = new HashMap();
            temp.putAll(map);
            String table = rSet.getString("table_name");
            temp.put("code", table);
            temp.put("name", table);
            temp.put("itemid", table);
            list.add(temp);
        }
        return list;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } finally {
                closeconn(connection);
            }
        }
    }

    public Connection getConnection(String dadatatypeid) throws AppException {
        // Builds a thin-driver URL as host:port:sid from the stored record and decrypts the stored
        // password. For example, host h, port 1521 and schema s give jdbc:oracle:thin:@h:1521:s. A
        // driver or login failure is rethrown as AppException 11071005 with the driver message
        // appended. The caller owns the returned connection and must close it.
        DbsourceDTO dbsourceDTO = this.dbsourceDAO.getDbsourceByGuid(dadatatypeid);
        String user = dbsourceDTO.getDatausername();
        String password = EncryptUtil.decrypt(dbsourceDTO.getDatapwd());
        String url = "jdbc:oracle:thin:@" + dbsourceDTO.getDataip() + ":" + dbsourceDTO.getDataport() + ":" + dbsourceDTO.getDataschme();
        Connection conn = null;
        try {

            Class.forName("oracle.jdbc.driver.OracleDriver");
            conn = DriverManager.getConnection(url, user, password);
        } catch (Exception e) {

            throw new AppException("11071005", "获取数据库连接失败" + e.getMessage());
        }
        return conn;
    }

    /**
     * Closes in reverse order of opening. All three arguments must be non-null, and an
     * SQLException from one close skips the closes that follow it.
     */
    public void closeconn(Connection conn, Statement st, ResultSet rs) throws SQLException {
        if (!rs.isClosed()) {
            rs.close();
        }
        if (!st.isClosed()) {
            st.close();
        }
        if (!conn.isClosed()) {
            conn.close();
        }
    }

    /**
     * Tolerates null and swallows close errors, so it can run in a finally without hiding the
     * exception already in flight.
     */
    public void closeconn(Connection conn) {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException e) {
        }
    }

    public List getCol(String datatypeid, String tableid) throws Exception {
        List list = new ArrayList();
        // The table name is bound as a parameter and upper-cased on both sides, so the lookup is
        // case-insensitive.
        String sql = "select column_name,data_type from  user_tab_columns where upper(table_name)= ?";
        String tableName = tableid.toUpperCase();
        Connection connection = this.getConnection(datatypeid);
        PreparedStatement stmt = null;
        try {
        stmt = connection.prepareStatement(sql);
        stmt.setString(1, tableName);
        ResultSet rSet = stmt.executeQuery();
        while (rSet.next()) {
            String column_name = rSet.getString("column_name");
            String data_type = rSet.getString("data_type");
            Map temp = new HashMap();
            // Empty guid, cs, de and remark give catalog rows the same keys as column rows read
            // from Fasp_t_fsbchangecolumn.
            temp.put("guid", "");
            temp.put("colname", column_name);
            temp.put("coltype", data_type);
            temp.put("cs", "");
            temp.put("de", "");
            temp.put("remark", "");
            list.add(temp);
        }
        return list;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } finally {
                closeconn(connection);
            }
        }
    }

    public void saveManage(FsbChangeManageDTO map) throws AppException {
        // Delegates to the inherited save with the target table name; saveTable and saveCol follow
        // the same pattern.
        save(map, "Fasp_t_fsbchangemanage");
    }

    public void saveTable(FsbChangeTableDTO map) throws AppException {
        save(map, "Fasp_t_fsbchangetable");
    }

    public void saveCol(FsbChangeColumnDTO map) throws AppException {
        save(map, "Fasp_t_fsbchangecolumn");
    }

    public List getTab(String changeGuid) {
        String sql = "select tablecode from Fasp_t_fsbchangetable where mainid=?";
        // Passing String.class makes each list element the plain tablecode string.
        return this.queryForList(sql, changeGuid, String.class);
    }

    public Map getChangeManageDTOByGuid(String guid) {
        return this.queryForMap("select t.*,b.dataname from Fasp_t_fsbchangemanage t left join "
                + "Fasp_t_fsbchangedatatype b on t.datatypeid=b.guid where t.guid=?", guid);
    }

    public List getColRecordSet(String tab) {
        String sql = "Select * From Fasp_t_fsbchangecolumn where tablecode=?";
        return query(sql, tab, new colMapper());
    }

    /**
     * Inner RowMapper that turns one Fasp_t_fsbchangecolumn row into a FsbChangeColumnDTO.
     */
    class colMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            FsbChangeColumnDTO columnDTO = new FsbChangeColumnDTO();
            columnDTO.setGuid(rs.getString("guid"));
            columnDTO.setColname(rs.getString("colname"));
            columnDTO.setColtype(rs.getString("coltype"));
            columnDTO.setDe(rs.getString("de"));
            columnDTO.setCs(rs.getString("cs"));
            columnDTO.setRemark(rs.getString("remark"));
            return columnDTO;
        }
    }

    public String getAppName(String guid) throws AppException {
        try {
            // The SQL text is looked up under the key fsb.sysappid. An empty result map returns
            // "", and any exception, including several matching rows, becomes AppException
            // 11071017.
            Map map = queryForMap(SqlFactory.getSQL("fasp", "fsb.sysappid"), new Object[]{guid});
            if (map.size() <= 0) {
                return "";
            }
            return (String) map.get("appname");
        } catch (Exception e) {
            throw new AppException("11071017", "appid为空或存在多条该id的数据");
        }
    }

    public List getcheckTable(String mainid) {
        String sql = "select guid from Fasp_t_fsbchangetable where mainid=?";
        return this.queryForList(sql, mainid, String.class);
    }

    public List checkTable(String tab,String guid) {
        // tab is spliced in verbatim, so it must already be a quoted list such as list2sql
        // produces. The result names tables already claimed by a change record other than guid.
        return queryForList("select tablecode from Fasp_t_fsbchangetable where tablecode in (" + tab+ ") and mainid <> ?", guid, String.class);
    }
    
}
