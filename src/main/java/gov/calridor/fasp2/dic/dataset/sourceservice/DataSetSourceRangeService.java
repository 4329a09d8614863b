/*
 * Builds the list of code-table range entries for a data source, and the source type decides how
 * rows are fetched. SQL text and views are queried through the "fasp2.dao" bean with a DTO row
 * mapper, Oracle functions returning a cursor are called over a JdbcTemplate connection, and other
 * sources come from a bean looked up by name. An optional filter wraps SQL text, is appended to
 * view queries, or is passed as the function's string argument or to the bean. The cursor readers
 * key each value by its lowercased column name, and every returned entry has its dbversion cleared
 * before it is returned.
 */
package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;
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

/**
 * <pre>
 * 获取数据源中的对照项，支持从view、存储过程、SQL语句、javabean获取
 * </pre>
 */
public class DataSetSourceRangeService implements IDataSetSourceRangeService {
	/** 
	 * <pre>
	 * 获取码表对照项
	 * @param sourcetype 数据源类型
	 * @param showstruct 对照项展示结构
	 * @param datasource 数据源表达式
	 * @param whereSql 过滤条件
	 * @return List - 对照项列表
	 * @throws AppException
	 * </pre>
	 */
	public List<DicRangeDTO> getDataSetRanges(
			int sourcetype, String showstruct, String datasource, String whereSql)
			throws AppException {
		List<DicRangeDTO> dsrList = null;
		switch (DataSetSourceService.SourceType.getEnum(sourcetype)) {
		case SQL:
			String sql1 = datasource;
			// A null, empty or whitespace-only filter leaves the SQL untouched; otherwise the
			// source becomes a subquery aliased t so the filter sees its result columns, e.g.
			// "select code,name from x" with "code like '1%'" becomes "SELECT * FROM (select
			// code,name from x) t WHERE code like '1%'".
			if (whereSql != null && whereSql.trim().length() > 0) {
				sql1 = new StringBuilder("SELECT * FROM (").append(sql1).append(") t WHERE ")
						.append(whereSql).toString();
			}
			dsrList = getDataSetRangesBySQL(sourcetype, showstruct, sql1);
			break;
		case VIEW:
			// The view is aliased t so filters may qualify columns as t.x, and the result is
			// always sorted by code, so the view must expose a code column; the SQL branch above
			// adds no ordering.
			String sql = new StringBuilder("select * from ")
					.append(datasource).append(" t").toString();
			if (whereSql != null && whereSql.trim().length() > 0) {
				sql += new StringBuilder(" WHERE ").append(whereSql).toString();
			}
			sql += " order by code ";
			dsrList = getDataSetRangesBySQL(sourcetype, showstruct, sql);
			break;
		case PROCEDURE:
			// With no filter the one-argument function is tried first, and the break leaves the
			// switch only if it succeeds; any exception is swallowed and control falls to the
			// two-argument call with a null filter. A non-null filter, even an empty one, goes
			// straight to the two-argument form.
			try {
				if(whereSql == null){
					dsrList = getDataSetRangesByPRO(showstruct, datasource);
					break;
				}
			} catch (Exception e) {
				// 无参函数调用失败时，改用带参数的函数
			}
			dsrList = getDataSetRangesByPRO(showstruct, datasource, whereSql);
			break;
		case BEAN:
			dsrList = getDataSetRangesByBean(showstruct, datasource,whereSql);
			break;
		}
		
		// Clears dbversion on each entry, whichever branch produced the list.
		for (DicRangeDTO dicRangeDTO : dsrList) {
			dicRangeDTO.setDbversion(null); 
		}
		return dsrList;
	}
	
	/**
	 * <pre>
	 * 使用Service对象获取数据
	 * @param showstruct
	 * @param datasource 接口表达式
	 * @param where
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	private List<DicRangeDTO> getDataSetRangesByBean(String showstruct,
			String datasource, String where)throws AppException {
		// A bean implementing IDataSetSource is called without the filter, so the filter is
		// ignored; any other bean is cast to IDataSetSourceBySQL and receives the filter, and a
		// bean that is neither fails with ClassCastException.
		Object beanobj = ServiceFactory.getBean(datasource);
		if (beanobj instanceof IDataSetSource) {
			IDataSetSource dataSetSource = (IDataSetSource) beanobj;
			return dataSetSource.getDataSetRanges();
		} else {
			IDataSetSourceBySQL dataSetSource = (IDataSetSourceBySQL) beanobj;
			return dataSetSource.getDataSetRanges(where);
		}
	}
	
	/**
	 * <pre>
	 * 解析json为list<map> 
	 * </pre>
	 * @param jsonStr
	 * @return
	 */
	private List<HashMap> parseJSON2Map(String jsonStr){
		List<HashMap> listobj = new ArrayList<HashMap>();
        // The input must be a JSON array; each element is converted by json-lib into a HashMap,
        // replacing the empty list created above.
        JSONArray jsonarray= JSONArray.fromObject(jsonStr);
        listobj = (List)JSONArray.toCollection(jsonarray,HashMap.class);
		return listobj;
	}
	
	/**
	 * <pre>
	 * JSON数据源
	 * 源数据一行为一个对象，单元格为对象成员，如：[{t_code:1,t_name:...},...]
 	 * @param datasource
	 * @return
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	private List<DicRangeDTO> getDataSetRangesByJSON(String datasource) {
		List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
		List<HashMap> maps = parseJSON2Map(datasource);
		// Each JSON object becomes one entry whose keys are the member names exactly as written,
		// e.g. [{t_code:1,t_name:"a"}] gives one entry with keys t_code and t_name; unlike the
		// cursor readers, keys are not lowercased.
		for (HashMap map : maps) {
			DicRangeDTO dicRangeDTO = new DicRangeDTO();
			Set key = map.keySet();
			for (Iterator it = key.iterator(); it.hasNext();) {
			   String s = (String) it.next();
			   dicRangeDTO.put(s, map.get(s));
			}
			dsrList.add(dicRangeDTO);
		}
		return dsrList;
	}
	
	/**
	 * <pre>
	 * 使用函数获取数据。函数无输入参数，包含一个输出参数（类型为游标）。
	 * @param showstruct
	 * @param procedure 函数名称
	 * @return
	 * </pre>
	 */
	private List<DicRangeDTO> getDataSetRangesByPRO(
			final String showstruct, final String procedure) {
		return (List<DicRangeDTO>) CommonJdbcDaoSupport.instanceDao()
				.getJdbcTemplate().execute(new ConnectionCallback<List<DicRangeDTO>>() {

					public List<DicRangeDTO> doInConnection(Connection conn)
							throws SQLException, DataAccessException {
						// JDBC call escape whose only placeholder is the output cursor, e.g.
						// procedure "pkg.f" gives "{call pkg.f(?)}".
						String sql = new StringBuilder("{call ").append(procedure).append("(?)}").toString();
						CallableStatement cstmt = conn.prepareCall(sql);
						try {
						// Registering the Oracle cursor type requires the Oracle JDBC driver; the
						// cursor is read back as a ResultSet only after execute.
						cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
						cstmt.execute();
						List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
						ResultSet rs = (ResultSet) cstmt.getObject(1); 
						try {
						DicRangeDTO dicRangeDTO = null;
						ResultSetMetaData rsmd = rs.getMetaData();
						int clmnCount = rsmd.getColumnCount();
						while (rs.next()) { 
							dicRangeDTO = new DicRangeDTO();
							for(int i=0;i<clmnCount;i++){
								// JDBC columns are 1-based, hence i+1; names are lowercased so
								// CODE is stored as code.
								String columnname = rsmd.getColumnName(i+1).toLowerCase();
								dicRangeDTO.put(columnname, rs.getObject(i+1));
							}
							dsrList.add(dicRangeDTO);
						}
						return dsrList;
						} finally {
							// The result set is closed before the statement, on both success and
							// failure; JdbcTemplate manages the connection itself.
							rs.close();
						}
						} finally {
							cstmt.close();
						}
					}
				});
	}

	/**
	 * <pre>
	 * 使用SQL语句获取数据。sql语句展示视图，数据对象为Map类型。
	 * @param sourcetype
	 * @param showstruct
	 * @param sql
	 * @return
	 * </pre>
	 */
	private List<DicRangeDTO> getDataSetRangesBySQL(int sourcetype,
			String showstruct, String sql) {
		 Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		 // Row-to-DTO conversion is handled entirely by FaspDTORowMapper.
		 return dao.query(sql, new FaspDTORowMapper<DicRangeDTO>(DicRangeDTO.class));
	}

	/**
	 * <pre>
	 * 使用函数获取数据。函数有一个输入参数(类型为字符串)，包含一个输出参数（类型为游标）。
	 * @param showstruct
	 * @param procedure 函数名称
	 * @param where
	 * @return
	 * </pre>
	 */
	private List<DicRangeDTO> getDataSetRangesByPRO(
			final String showstruct,final String procedure, final String where) {
		return (List<DicRangeDTO>) CommonJdbcDaoSupport.instanceDao()
				.getJdbcTemplate()
				.execute(new ConnectionCallback<List<DicRangeDTO>>() {

					public List<DicRangeDTO> doInConnection(Connection conn)
							throws SQLException, DataAccessException {
						// Position 1 is the filter string and position 2 the output cursor, e.g.
						// "{call pkg.f(?,?)}".
						String sql = new StringBuilder("{call ").append(procedure).append("(?,?)}").toString();
						CallableStatement cstmt = conn.prepareCall(sql);
						try {
						cstmt.setString(1, where);
						cstmt.registerOutParameter(2,oracle.jdbc.OracleTypes.CURSOR);
						cstmt.execute();
						List<DicRangeDTO> dsrList = new ArrayList<DicRangeDTO>();
						// The cursor is taken from position 2, matching its registration above;
						// rows are copied exactly as in the one-argument variant.
						ResultSet rs = (ResultSet) cstmt.getObject(2); 
						try {
						DicRangeDTO dicRangeDTO = null;
						ResultSetMetaData rsmd = rs.getMetaData();
						int clmnCount = rsmd.getColumnCount();
						while (rs.next()) { 
							dicRangeDTO = new DicRangeDTO();
							for(int i=0;i<clmnCount;i++){
								String columnname = rsmd.getColumnName(i+1).toLowerCase();
								dicRangeDTO.put(columnname, rs.getObject(i+1));
							}
							dsrList.add(dicRangeDTO);
						}
						return dsrList;
						} finally {
							rs.close();
						}
						} finally {
							cstmt.close();
						}
					}
				});
	}
}
