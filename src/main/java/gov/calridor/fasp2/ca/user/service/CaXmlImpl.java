/*
 * Imports records, each tagged with a table code, into three tables, replacing existing rows by
 * guid. imp groups consecutive records with the same table code into a guid-keyed map and flushes
 * each group through saveData to realSaveData. realSaveData drops records that are not newer than
 * the stored dbversion, deletes the stored rows for the remaining guids, and batch-inserts the
 * records. The insert statement is built from the first record's keys, checked against the column
 * names from tableColumns. delete and add are separate entry points that run caller-supplied SQL
 * on one connection with a single commit, binding values through setValues2Type.
 */
package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.sql.TIMESTAMP;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.RowMapper;

public class CaXmlImpl implements IImpXmlBean {
	/**
	 * Shared by every method here for queries, updates and raw connection access.
	 */
	private Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
			.getBean("fasp2.dao");

	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// Holds the table code of the group being collected; a record with a different code starts
		// a new group.
		String tabcode = null;
		// 每次处理3600条数据
		Map<String, CommonDTO> map = new HashMap<String, CommonDTO>(4096, 0.9f);
		// Triggers on all three tables are off for the whole import. If saveData throws, the
		// enable statements at the end still run.
		dao.execute("alter table FASP_T_CAUSER  disable all triggers");
		dao.execute("alter table FASP_T_CAUSERROLE  disable all triggers");
		dao.execute("alter table FASP_T_CAROLE  disable all triggers");
		try {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			XmlBeanDTO dto = list.get(i);
			// The first record only sets the current table code. Because records are keyed by
			// guid, a repeated guid within a group keeps only its last record.
			if (i == 0) {
				tabcode = dto.getTablecode();
				CommonDTO cDto = dto.getValue();
				map.put(cDto.getGuid(), cDto);
			} else {
				if (tabcode.equals(dto.getTablecode())) {
					CommonDTO cDto = dto.getValue();
					map.put(cDto.getGuid(), cDto);
					if (map.size() >= 3600) {
						saveData(map, tabcode);
						map.clear();
					}
				} else {
					// When the table code changes, the finished group is flushed before the map is
					// reset, so records are only grouped while their codes are consecutive.
					if (map.size() > 0) {
						saveData(map, tabcode);
					}
					tabcode = dto.getTablecode();
					map.clear();
					CommonDTO cDto = dto.getValue();
					map.put(cDto.getGuid(), cDto);
				}
			}
		}
		// Flushes the last group. For an empty list nothing is saved, but the triggers are still
		// disabled and re-enabled.
		if (map.size() > 0) {
			saveData(map, tabcode);
		}
		} finally {
			dao.execute("alter table FASP_T_CAUSER  enable all triggers");
			dao.execute("alter table FASP_T_CAUSERROLE  enable all triggers");
			dao.execute("alter table FASP_T_CAROLE  enable all triggers");
		}
	}

	/**
	 * Works in place on the map: it removes each incoming record whose stored row has a dbversion
	 * at least as new, so later steps never overwrite a newer row.
	 */
	private void removeOutdatedRows(Map<String, CommonDTO> map, String tablename) {
		if (map != null) {
			if (map.size() > 0) {
				String sql = new StringBuilder("select guid,dbversion from ")
						.append(tablename)
						.append(" where dbversion is not null and ")
						.append(dao.createInSql("guid", (Collection) map
								.keySet())).toString();
				dao.query(sql, new RowMapper() {

					@Override
					public Object mapRow(ResultSet rs, int i)
							throws SQLException {
						String guid = rs.getString("guid");
						Timestamp tst = rs.getTimestamp("dbversion");
						// Stored rows with a null dbversion are excluded by the query, so incoming
						// records for them are always kept.
						if (tst != null) {
							Long odb = tst.getTime();
							CommonDTO dto = map.get(guid);
							Object object = dto.get("dbversion");
							if (object != null) {
								Long ndb = Long
										.parseLong(object.toString().trim());
								// Incoming dbversion is parsed as epoch milliseconds, e.g. stored
								// 1000 ms and incoming "1000" drops the record, while "1001" keeps
								// it.
								if (ndb <= odb) {
									map.remove(guid);
								}
							} else {
								// An incoming record without a dbversion never replaces a stored
								// row that has one.
								map.remove(guid);
							}
						}
						return null;
					}

				});

			}
		}
	}

	private void saveData(Map<String, CommonDTO> dataList, String tablecode)
			throws AppException {
		List<String> nums = null;
		// Numeric columns listed here are bound as Integer; a table code other than the three
		// shown is ignored and its records are not saved.
		if ("FASP_T_CAUSER".equals(tablecode)) {
			nums = Arrays.asList(new String[] { "ADMINTYPE", "USERTYPE",
					"LOGINMODE", "PWOUTDATE", "ISSYS" });
			realSaveData(dataList, nums, "FASP_T_CAUSER");
		} else if ("FASP_T_CAROLE".equals(tablecode)) {
			nums = Arrays.asList(new String[] { "ROLETYPE", "ROLENATURE",
					"ISSYS" });
			realSaveData(dataList, nums, "FASP_T_CAROLE");
		} else if ("FASP_T_CAUSERROLE".equals(tablecode)) {
			// nums stays null here, so apart from dbversion every column of this table is bound as
			// a string.
			realSaveData(dataList, nums, "FASP_T_CAUSERROLE");
		}
	}

	/**清空数据入口**/
	public void delete(final String sql) {
		dao.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				// Autocommit is turned off so the statement is committed explicitly, then restored
				// before the connection is returned.
				conn.setAutoCommit(false);
				Statement statement = conn.createStatement();
				statement.executeUpdate(sql);
				conn.commit();
				statement.close();
				conn.setAutoCommit(true);
				return null;
			}
		});
	}

	/**覆盖数据入口**/
	public void add(final String sql, final List datas) {
		// Each element of datas is itself a list of parameter values in placeholder order; all
		// rows run as one batch.
		dao.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				conn.setAutoCommit(false);
				PreparedStatement prest = conn.prepareStatement(sql);
				// Every row's parameters are bound and added to the batch. Parameters are bound in
				// list order with a 1-based index, so j = 0 becomes parameter 1.
				for (int i = 0; i < datas.size(); i++) {
					List params = (List) datas.get(i);
					for (int j = 0; j < params.size(); j++) {
						Object o = params.get(j);
						setValues2Type(prest, o, j);
					}
					prest.addBatch();
				}
				// The whole batch is committed once, after every row has been added.
				prest.executeBatch();
				conn.commit();
				prest.close();
				conn.setAutoCommit(true);
				return null;
			}
		});
	}

	/**
	 * The index is 0-based and shifted by one for JDBC, so an error message reports the 0-based
	 * position.
	 */
	private void setValues2Type(PreparedStatement ps, Object o, int index)
			throws SQLException {
		if (o == null) {
			ps.setNull(index + 1, Types.NULL);
		} else if (o instanceof String) {
			ps.setString(index + 1, (String) (o == null ? null : String
					.valueOf(o)));
		} else if (o instanceof java.sql.Date) {
			ps.setDate(index + 1, (java.sql.Date) o);

		} else if (o instanceof Integer) {

			ps.setInt(index + 1, (Integer) o);

		} else if (o instanceof BigDecimal) {
			ps.setBigDecimal(index + 1, (BigDecimal) o);

		} else if (o instanceof Number) {
			// Integer and BigDecimal are matched first; any other Number is converted through its
			// string form, e.g. a Long 5 becomes BigDecimal 5.
			ps.setBigDecimal(index + 1, new BigDecimal(o.toString()));
		} else if (o instanceof Clob) {
			ps.setClob(index + 1, (Clob) o);

		} else if (o instanceof Blob) {
			ps.setBlob(index + 1, (Blob) o);

		} else if (o instanceof java.sql.Timestamp) {
			ps.setTimestamp(index + 1, (java.sql.Timestamp) o);

		} else if (o instanceof TIMESTAMP) {
			ps.setTimestamp(index + 1, ((TIMESTAMP) o).timestampValue());
		} else {
			throw new RuntimeException("参数" + index + "类型未知："
					+ o.getClass());
		}
	}

	private void realSaveData(Map<String, CommonDTO> dMap, List<String> nums,
			String tablename) {
		// Runs first, so if every record is outdated the map is empty and no delete or insert
		// happens.
		removeOutdatedRows(dMap, tablename);
		List list = new ArrayList();
		List<String> tabcolumns = new ArrayList<String>();
		String insertSql = null;
		if (dMap != null) {
			if (dMap.size() > 0) {
				Set<String> dSet = dMap.keySet();
				// Deleting by guid and then inserting lets one statement type cover both new and
				// existing rows.
				String deletesql = new StringBuilder("delete from ")
						.append(tablename).append(" where ").append(
								dao.createInSql("guid", dSet)).toString();
				dao.update(deletesql);
				for (String dString : dSet) {
					CommonDTO dto = dMap.get(dString);
					// The insert SQL and column order are taken from the first record only; later
					// records are read by those same columns, so a key missing from a later record
					// binds null.
					if (tabcolumns.size() == 0 || insertSql == null) {
						insertSql = autoInsert(dto, tablename, tabcolumns);
					}
					List<Object> listDto = new ArrayList<Object>();
					for (String str : tabcolumns) {
						// dbversion arrives as epoch milliseconds and is stored as a Timestamp,
						// e.g. "1000" becomes one second after the epoch.
						if ("dbversion".equalsIgnoreCase(str.trim())) {
							Object obj = dto.get(str);
							if (obj == null)
								listDto.add(null);
							else
								listDto.add(new java.sql.Timestamp(Long
										.parseLong(obj.toString())));
						} else {
							if (nums != null
									&& nums.contains(str.toUpperCase().trim())) {
								Object obj = dto.get(str);
								if (obj == null)
									listDto.add(null);
								else
									listDto.add(Integer.parseInt(obj.toString()
											.trim()));
							} else {
								listDto.add((String) dto.get(str));
							}
						}
					}
					list.add(listDto);
				}
				// Each inner list lines up with the placeholders because both come from the same
				// column list.
				dao.batchSingnalUpdate(insertSql, list);
			}
		}
	}

	/**
	 * Fills columns as a side effect in the same order as the placeholders; e.g. keys guid and
	 * name give "insert into T(guid,name)values(?,?)".
	 */
	private String autoInsert(CommonDTO dMap, String tablename,
			List<String> columns) {
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");
		Set<String> known = tableColumns(tablename);
		Set<String> cSet = dMap.keySet();
		for (String str : cSet) {
			// Only names that are real columns of the table reach the SQL text; a null or unknown
			// key throws before anything is inserted.
			if (str == null || !known.contains(str.trim().toUpperCase())) {
				throw new IllegalArgumentException("列名无效：" + str);
			}
			columns.add(str);
			vchsql.append(str).append(",");
			valuesql.append("?,");

		}
		// Removes the trailing comma left by the loop.
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
		vchsql.append(")");
		return vchsql.toString();
	}

	/**
	 * Column names are upper-cased so autoInsert can compare keys case-insensitively.
	 */
	private Set<String> tableColumns(final String tablename) {
		return (Set<String>) dao.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				Set<String> names = new HashSet<String>();
				Statement statement = conn.createStatement();
				try {
					// The condition 1=0 returns no rows, but the result metadata still lists every
					// column.
					ResultSet rs = statement.executeQuery("select * from "
							+ tablename + " where 1=0");
					ResultSetMetaData md = rs.getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						names.add(md.getColumnName(i).toUpperCase());
					}
					rs.close();
				} finally {
					statement.close();
				}
				return names;
			}
		});
	}

}
