/*
 * Loads the code entries of a code set from one of five source kinds and returns them as
 * DicRangeDTO maps. The int source type picks the path: a JSON array string, a named bean, a
 * stored procedure returning a cursor, a view, or a raw SQL query. View and SQL sources both end
 * in the same DAO query with a row mapper. Every entry returned from the public method has its
 * dbversion cleared before the list is handed back.
 */
package gov.calridor.fasp2.dicnorm.dataset.sourceservice;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class DataSetSourceRangeService implements IDataSetSourceRangeService {

    @Override
    public List<DicRangeDTO> getDataSetRanges(int sourcetype, String showstruct, String datasource, String whereSql) throws AppException {
        List<DicRangeDTO> dsrList = null;

        // The int source type is turned into a SourceType constant, and that constant decides how
        // datasource is read: as JSON text, a bean name, a procedure name, a view name or a SQL
        // statement.
        switch (DataSetSourceService.SourceType.getEnum(sourcetype)) {
            case JSON:
                dsrList = getDataSetRangesByJSON(datasource);
                break;

            case BEAN:
                dsrList = getDataSetRangesByBean(showstruct, datasource);
                break;

            case PROCEDURE:
                dsrList = getDataSetRangesByPRO(showstruct, datasource);
                break;

            case VIEW: {

                // For a view, datasource is a view name. For example, "v_codes" with whereSql
                // "flag=1" gives "select * from v_codes WHERE flag=1 order by code ".
                String sql = new StringBuilder()
                        .append("select * from ")
                        .append(datasource).toString(); // 视图场景

                // A null or whitespace-only whereSql adds no filter, but the ordering by code is
                // still appended, so the view must have a code column.
                if (whereSql != null && whereSql.trim().length() > 0) {
                    sql += (" WHERE " + whereSql);
                }
                sql += " order by code ";
                dsrList = getDataSetRangesBySQL(sourcetype, showstruct, sql);
                break;
            }

            case SQL: {

                // For SQL, datasource is a full query. When there is a filter, the query is
                // wrapped as a subquery so the WHERE applies to its result columns. No ordering is
                // added here, so row order comes from the query itself.
                String sql1 = datasource;
                if (whereSql != null && whereSql.trim().length() > 0){
                    sql1 = new StringBuilder()
                        .append("SELECT * FROM (")
                        .append(sql1)
                        .append(") WHERE ").append(whereSql).toString();

                    }

                dsrList = getDataSetRangesBySQL(sourcetype, showstruct, sql1);
                break;
            }
            default :

        }
        // Each entry's dbversion is set to null whatever the source kind was.
        for (DicRangeDTO dicRangeDTO : dsrList) {
            dicRangeDTO.setDbversion(null);
        }
        return dsrList;
    }

    /**
     * 取得代码集中代码信息 Bean
     *
     * @param showstruct
     * @param datasource
     * @return
     * @throws AppException
     */
    private List<DicRangeDTO> getDataSetRangesByBean(String showstruct, String datasource) throws AppException {

        // The datasource string is used as a bean name from ServiceFactory. That bean must
        // implement IDataSetSource, or the cast fails.
        IDataSetSource dataSetSource = (IDataSetSource) ServiceFactory.getBean(datasource);
        return dataSetSource.getDataSetRanges();
    }

    private List<HashMap> parseJSON2Map(String jsonStr){
        List<HashMap> listobj= new ArrayList<HashMap>();
        // The text must be a JSON array of objects. For example, [{"code":"01","name":"A"}]
        // becomes one HashMap with the keys code and name.
        JSONArray jsonarray = JSONArray.fromObject(jsonStr);
        listobj = (List) JSONArray.toCollection(jsonarray, HashMap.class);
        return listobj;
    }

    /**
     * 取得代码集中代码信息 JSON
     * @param datasource
     * @return
     */
    private List<DicRangeDTO> getDataSetRangesByJSON(String datasource) {
        List<DicRangeDTO> dsrList= new ArrayList<DicRangeDTO>();
        List<HashMap> l = parseJSON2Map(datasource);

        for(HashMap map : l){
            DicRangeDTO dicRangeDTO = new DicRangeDTO();
            Set<String> key = map.keySet();
            // Every key of each parsed object is copied into the DTO unchanged, so JSON keys keep
            // their original case.
            for (Iterator it = key.iterator(); it.hasNext();) {
            String s = (String) it.next();
                dicRangeDTO.put(s, map.get(s));
            }
            dsrList.add(dicRangeDTO);
        }
        return dsrList;
    }

    /**
     * 取得代码集中代码信息 存储过程
     * @param showstruct
     * @param procedure
     * @return
     */
    private List<DicRangeDTO> getDataSetRangesByPRO(final String showstruct, final String procedure) {

        return (List<DicRangeDTO>) CommonJdbcDaoSupport.instanceDao().getJdbcTemplate().execute(new ConnectionCallback() {

            @Override
            public List<DicRangeDTO> doInConnection(Connection conn) throws SQLException, DataAccessException {

                // A procedure name such as "pkg.get_codes" becomes "{call pkg.get_codes(?)}". Its
                // one parameter is the cursor the procedure fills.
                String sql = new StringBuilder().append("{call ").append(procedure).append("(?)}").toString();
                CallableStatement cstmt = conn.prepareCall(sql);
                ResultSet rs = null;
                try {
                // DBMS 返回游标 OracleTypes.CURSOR –10
                cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
                cstmt.execute();

                List<DicRangeDTO> dsrList= new ArrayList<DicRangeDTO>();

                // After execute, the out parameter is read back as a ResultSet over the cursor
                // rows.
                rs = (ResultSet) cstmt.getObject(1);
                ResultSetMetaData rsmd = null;
                DicRangeDTO dicRangeDTO = null; // <=>HashMap

                rsmd = rs.getMetaData();
                int clmnCount = rsmd.getColumnCount();
                while (rs.next()) {
                    dicRangeDTO = new DicRangeDTO();
                    for (int i = 0; i < clmnCount; i++) {
                        // JDBC columns are numbered from 1, hence i + 1. Names are lower-cased so
                        // a column "CODE" is stored under "code", matching the keys used by the
                        // other paths.
                        String columnname = rsmd.getColumnName(i + 1).toLowerCase();
                        dicRangeDTO.put(columnname, rs.getObject(i + 1));
                    }
                    dsrList.add(dicRangeDTO);
                }
                return dsrList;
                } finally {
                    // The nested finally closes the statement even when closing the result set
                    // throws.
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                    } finally {
                        cstmt.close();
                    }
                }
            }
        });
    }

    /**
     * 取得代码集中代码信息 视图
     * @param sourcetype
     * @param showstruct
     * @param sql
     * @return
     */
    private List<DicRangeDTO> getDataSetRangesBySQL(int sourcetype, String showstruct, String sql) {
        // The rows are fetched through the "fasp2.dao" bean, and FaspDTORowMapper builds one
        // DicRangeDTO per row.
        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

        List al = dao.query(sql, new FaspDTORowMapper(DicRangeDTO.class));

        return al;
    }

}
