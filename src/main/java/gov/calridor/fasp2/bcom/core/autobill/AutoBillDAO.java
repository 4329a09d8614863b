/*
 * Runs the Oracle side of automatic billing. It reads a source view's column list from
 * user_tab_columns, calls PKG_FASP_BCOM stored procedures through Spring's JdbcTemplate and a
 * ConnectionCallback, and turns the returned ref cursor into row maps via paseResult. Other
 * methods create and drop TMBC_ work tables, save log rows, read and delete a business table's
 * main, link and sub records, return the database time and set a status column on source rows.
 * Main, sub and link table names are derived from one business table name through BcomUtil.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bcom.com.BcomDAO;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class AutoBillDAO extends BcomDAO implements IAutoBillDAO {


    /**
     * Shared by all instances; each procedure call string is logged at info level before it runs.
     */
    protected static Logger logger4j = Logger.getLogger(AutoBillDAO.class);

    public AutoBillDAO() {
        super();
    }

    /**
     * 从外部视图取数
     * @param tableName
     * @param filter
     * @return
     * @throws AppException
     */

    public Map getDataByFilter(String vchtypeid, String tableName, String filter,
                               String acctsystype, String docSql, String numBegin, String numEnd) throws AppException {
    	// Steps run in order: read the column list, run docSql if given, then call the procedure;
    	// docSql therefore executes before the procedure reads any data.
    	try {
            // 取源表的字段列表
            final String getcolsql =
                "select t.column_name from user_tab_columns t where t.TABLE_NAME = ? ";
            // Unquoted Oracle names are stored in upper case, hence toUpperCase. A table absent
            // from the current schema yields no rows and so an empty column string.
            List columnName = queryForList(getcolsql, new Object[]{tableName.toUpperCase()});
            StringBuffer cols = new StringBuffer();
            // Joins names with commas and no trailing comma: columns A, B, C give "A,B,C".
            for (int i = 0; i < columnName.size(); i++) {
                if (i < columnName.size() - 1) {
                    Map col = (Map)columnName.get(i);
                    cols.append(col.get("column_name")).append(",");
                }else{
                    Map col = (Map)columnName.get(i);
                    cols.append(col.get("column_name"));
                }
            }
            final String colStr = cols.toString();
            // docSql is skipped when it is null, the literal text "null", empty or only
            // whitespace.
            if(docSql!=null&&!"null".equals(docSql)&&!"".equals(docSql)&&docSql.trim().length()!=0)
            getFasp2DaoSupport().execute(docSql);
            // Each value is embedded as a quoted literal in the PL/SQL block, so single quotes are
            // doubled; a filter status='1' is written as 'status=''1''' and reaches the procedure
            // as status='1'.
            final String acctsystypef= acctsystype.replace("'", "''");
            final String vchtypeidf = vchtypeid.replace("'", "''");
            final String tableNamef = tableName.replace("'", "''");
            final String tmptable = tableName.replace("'", "''");
            final String filterf = filter.replace("'", "''");
            final String colStrf = colStr.replace("'", "''");
            // String.valueOf turns a null page bound into the text "null" instead of throwing.
            final String numBeginf = String.valueOf(numBegin).replace("'", "''");
            final String numEndf = String.valueOf(numEnd).replace("'", "''");

            
            Map backData = (Map)getFasp2DaoSupport().getJdbcTemplate().execute(new ConnectionCallback() {
                public Map doInConnection(Connection conn) throws SQLException,

                    DataAccessException {
                    // 调用存储过程，出参为结果集游标和记录数
                    String callsql = "begin PKG_FASP_BCOM.getDataByFilter" + "(" + "'" + acctsystypef + "'"

                        + "," + "'" + vchtypeidf + "'" + "," + "'" + tableNamef + "'" + "," + "'" + tmptable + "'"

                        + "," + "'" + filterf + "'" + "," + "'" + colStrf + "'" + "," + "'" + numBeginf + "'" + "," + "'" + numEndf + "'" + "," + "?" + "," +

                        "?" + ")" + " ; end;";
                    logger4j.info(callsql);

                    CallableStatement cs = conn.prepareCall(callsql);
                    List list;
                    String countNum;
                    try {

                    // Registering as OracleTypes.CURSOR lets paseResult read the ref cursor back
                    // as a ResultSet.
                    cs.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);

                    cs.registerOutParameter(2, oracle.jdbc.OracleTypes.INTEGER);

                    cs.execute();
                    // 获取游标结果集
                    list = paseResult(cs, 1, new ArrayList());
                    // 获取返回个数
                    countNum = (Integer)cs.getObject(2) + "";
                    } finally {
                        // Closed in finally even if execution or cursor reading fails; the cursor
                        // itself is closed inside paseResult.
                        cs.close();
                    }
                    // 多返回值组织成MAP
                    Map backData = new HashMap();
                    // AutoBillBO reads these keys: "countNum" as text and "dataList" as a list of
                    // maps.
                    backData.put("countNum", countNum);
                    backData.put("dataList", list);

                    return backData;
                }
            });
        return backData;
            
        } catch (Exception e) {

            // Any failure, including SQL errors from inside the callback, is printed and rethrown
            // as AppException "010" carrying only the message.
            e.printStackTrace();
            throw new AppException("010", e.getMessage());

        }


    }

    //////////////////////////////////////////////////////////////

    public List paseResult(CallableStatement cs, int rsnum, List<String> column) throws SQLException {

        // Reads the ResultSet held in out parameter rsnum, so the parameter must have been
        // registered as a cursor.
        ResultSet rs = (ResultSet)cs.getObject(rsnum);

        HashMap hm = null;

        ResultSetMetaData rsm = null;

        List rtData = new ArrayList();

        int size = 0;


        try {
        while (rs.next()) {

            hm = new HashMap();

            // Each row becomes a new map keyed by lower-cased column label, e.g. label GUID
            // becomes "guid", the form the service layer reads.
            rsm = rs.getMetaData();

            size = rsm.getColumnCount();

            for (int j = 1;j <= size;j++) {

                hm.put(rsm.getColumnLabel(j).toLowerCase(), rs.getObject(j));

            }

            rtData.add(hm);
        }
        } finally {
            // Closed in finally; a cursor with no rows yields an empty list.
            rs.close();
        }

        return rtData;

    }

    //////////////////////////////////////////////////////////////

    /**
     * 创建临时表
     * @param tableName
     * @param rudnum
     */

    public void createTmpTable(String tableName, String rudnum) {

        StringBuffer sql = new StringBuffer();

        String sqlCreate =

            "create  table tmbc_" + tableName + rudnum + "  as select * from " + tableName + " where 1<>1";

        this.getFasp2DaoSupport().update(sqlCreate);

        // The existence check reads the source table's columns; the copy has the same columns, so
        // the answer holds for it too.
        String checksql =
            " select count(1) from user_tab_columns t where t.TABLE_NAME = '" + tableName.toUpperCase() +
            "' and t.COLUMN_NAME = 'DEBITACCOUNT'";
        int num = this.getFasp2DaoSupport().queryForInt(checksql);
        if (num == 0) {
            String addColumn =
                " alter table tmbc_" + tableName + rudnum + " add( DEBITACCOUNT varchar2(32)) ";
            this.getFasp2DaoSupport().execute(addColumn);
        }
        checksql =
            " select count(1) from user_tab_columns t where t.TABLE_NAME = '" + tableName.toUpperCase() +
            "' and t.COLUMN_NAME = 'CREDITACCOUNT'";
        num = this.getFasp2DaoSupport().queryForInt(checksql);
        if (num == 0) {
            String addColumn =
                " alter table tmbc_" + tableName + rudnum + " add( CREDITACCOUNT varchar2(32)) ";
            this.getFasp2DaoSupport().execute(addColumn);
        }
    }

    /**
     * Same steps as createTmpTable, but copies sourceTable into tmbc_ + tableName with no suffix.
     */
    public void createTable(String tableName, String sourceTable) {

        StringBuffer sql = new StringBuffer();

        String sqlCreate =

            "create  table tmbc_" + tableName + "  as select * from " + sourceTable + " where 1<>1";

        this.getFasp2DaoSupport().update(sqlCreate);

        String checksql =
            " select count(1) from user_tab_columns t where t.TABLE_NAME = '" + sourceTable.toUpperCase() +
            "' and t.COLUMN_NAME = 'DEBITACCOUNT'";
        int num = this.getFasp2DaoSupport().queryForInt(checksql);
        if (num == 0) {
            String addColumn =
                " alter table tmbc_" + tableName + " add( DEBITACCOUNT varchar2(32)) ";
            this.getFasp2DaoSupport().execute(addColumn);
        }
        checksql =
            " select count(1) from user_tab_columns t where t.TABLE_NAME = '" + sourceTable.toUpperCase() +
            "' and t.COLUMN_NAME = 'CREDITACCOUNT'";
        num = this.getFasp2DaoSupport().queryForInt(checksql);
        if (num == 0) {
            String addColumn =
                " alter table tmbc_" + tableName + " add( CREDITACCOUNT varchar2(32)) ";
            this.getFasp2DaoSupport().execute(addColumn);
        }
    }

    /**
     * Unquoted names are case-insensitive, so TMBC_ matches tables created as tmbc_. Callers of
     * createTmpTable must pass the name with its rudnum suffix. Cascade constraints also drops
     * foreign keys that reference the table.
     */
    public void dropTmpTable(String tableName) {

        StringBuffer dropSql = new StringBuffer(" drop table  ");

        dropSql.append(" TMBC_").append(tableName).append(" cascade constraints");

        getFasp2DaoSupport().execute(dropSql.toString());

    }

    public void createLog(List logList, ParameterDTO parameter, String linktable) throws AppException {

        // 将LOG信息存储指定的BCOM_LOG表
        this.getFasp2DaoSupport().saveAll(logList, linktable);

    }

    public List querybdgsub(HashMap map) {

        String mainguid = (String)map.get("mainguid");

        String businesstable = (String)map.get("businesstable");

        // mainguid is bound as a parameter, while the sub table name is concatenated after
        // BcomUtil derives it.
        String sql = "select * from " + BcomUtil.getBdgsubTable(businesstable) +" where mainguid = ? " ;

        return queryForList(sql, new Object[]{mainguid });

        
        
    }

    public List<IVoucherDTO> deleteBill(HashMap map) throws AppException {

        // Only the first "maindata" entry is used; its guid selects the rows to delete. An empty
        // list throws IndexOutOfBoundsException.
        List maindata = (List)map.get("maindata");

        String mainguid = (String)((Map)maindata.get(0)).get("guid");

        String businesstable = (String)map.get("businesstable");

        String mainTable = BcomUtil.getBdgmainTable(businesstable);

        String subTable = BcomUtil.getBdgsubTable(businesstable);

        String linkTable = BcomUtil.getBdgLinkTable(businesstable);
        
        List<String> mainguids = new ArrayList<String>();
        mainguids.add(mainguid);


        HashMap tempMap = new HashMap();

        tempMap.put("mainguid", mainguid);

        tempMap.put("businesstable", businesstable);

        // Sub rows are read before any delete, so they can be returned as VoucherDTOs for the
        // caller's ledger cleanup.
        List subList = querybdgsub(tempMap);

		List<IVoucherDTO> list = new ArrayList<IVoucherDTO>();

        Map m = null;

        VoucherDTO dto = null;

        List<String> subguids = new ArrayList<String>();

        for (int j = 0;j < subList.size();j++){

            m = (Map)subList.get(j);

            dto = new VoucherDTO(m);

            String guid = dto.getGuid();

            subguids.add(guid);
			list.add(dto);


        }
        // 删除子表
        deleteAllGUID(subTable, subguids);
        // 删除连接表
        deleteByPK(linkTable, "mainguid", mainguids);
        // 删除主表
        deleteAllGUID(mainTable, mainguids);

		return list;
    }

    //获取最多4位的随机数

    private String getRndStr() {

        int rnd = new Random().nextInt();

        if (rnd < 0)

            rnd = 0 - rnd;

        String rndStr = String.valueOf(rnd);

        if (rndStr.length() > 4)

            rndStr = rndStr.substring(0, 4);

        return rndStr;
    }

    /**
     * Same steps as getDataByFilter, but autoAuditBGTDataList takes no page bounds and has one out
     * parameter, the cursor; the returned map holds only "dataList".
     */
    public Map getAutoAuditBGTDataList(String vchtypeid, String tableName, String filter, String acctsystype,
                                       String docSql) throws AppException {
        try {
            final String getcolsql =
                "select t.column_name from user_tab_columns t where t.TABLE_NAME = ? ";
            List columnName = queryForList(getcolsql, new Object[]{tableName.toUpperCase()});
            StringBuffer cols = new StringBuffer();
            for (int i = 0; i < columnName.size(); i++) {
                if (i < columnName.size() - 1) {
                    Map col = (Map)columnName.get(i);
                    cols.append(col.get("column_name")).append(",");
                }else{
                    Map col = (Map)columnName.get(i);
                    cols.append(col.get("column_name"));
                }
            }
            final String colStr = cols.toString();
            if(docSql!=null&&!"null".equals(docSql)&&!"".equals(docSql)&&docSql.trim().length()!=0)
            getFasp2DaoSupport().execute(docSql);
            final String acctsystypef= acctsystype.replace("'", "''");
            final String vchtypeidf = vchtypeid.replace("'", "''");
            final String tableNamef = tableName.replace("'", "''");
            final String tmptable = tableName.replace("'", "''");
            final String filterf = filter.replace("'", "''");
            final String colStrf = colStr.replace("'", "''");

            
            Map backData = (Map)getFasp2DaoSupport().getJdbcTemplate().execute(new ConnectionCallback() {
                public Map doInConnection(Connection conn) throws SQLException,

                    DataAccessException {
                    // 调用存储过程，出参为结果集游标
                    String callsql = "begin PKG_FASP_BCOM.autoAuditBGTDataList" + "(" + "'" + acctsystypef + "'"

                        + "," + "'" + vchtypeidf + "'" + "," + "'" + tableNamef + "'" + "," + "'" + tmptable + "'"

                        + "," + "'" + filterf + "'" + "," + "'" + colStrf + "'" + "," + "?" + ")" + " ; end;";

                    logger4j.info(callsql);

                    CallableStatement cs = conn.prepareCall(callsql);
                    List list;
                    try {

                    cs.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);

                    cs.execute();
                    // 获取游标结果集
                    list = paseResult(cs, 1, new ArrayList());
                    } finally {
                        cs.close();
                    }


                    // 多返回值组织成MAP
                    Map backData = new HashMap();

                    backData.put("dataList", list);

                    return backData;
                }
            });
            return backData;
        } catch (Exception e) {

            e.printStackTrace();
            throw new AppException("010", e.getMessage());

        }

    }

    public String getDBTime() {
        // systimestamp formatted as yyyymmddhh24missff3 gives 17 digits: 8 for the date, 6 for the
        // time and 3 for milliseconds.
        String sql =
            "select (to_char(systimestamp, 'yyyymmddhh24missff3')) dbtime from dual";
        List l = queryForList(sql, null);
        Map m = (Map)l.get(0);
        return m.get("dbtime") + "";
    }
    
    public void updateBGTbillStatus(List<String> billguids,String tableCode,String columnCode, String status){
      // parseInSql builds the guid condition; the table and column names are inserted as plain
      // text and the status as a quoted literal, so the column receives text such as '1'.
      String wheresql = parseInSql("guid",billguids);
      String sql = "update "+tableCode+" t set t."+columnCode+" =  '"+ status +"'  where "+ wheresql; 
      this.update(sql, null);
    }
}
