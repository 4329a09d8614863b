/*
 * Exports the version table to NORM_VERSION.XML under BEAN_VERSION. It overrides query only to
 * change the filter column. createXml and getRecordset come unchanged from AbstractCreateXml,
 * whose getRecordset calls this override. Column-name caching and row mapping work the same way as
 * in the base query.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import com.zenmelin.framework.dto.CommonDTO;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class NormXml extends AbstractCreateXml {

	public String getFileName() {
		return NORM_VERSION;
	}

	public String getSpringBean() {
		return BEAN_VERSION;
	}

	public String getTableName() {
		return TABLE_VERSION;
	}

	public List<CommonDTO> query(String table, String where, String version) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(table);
		// This table is matched on its version column, where the other exporters match
		// normversion; the version argument is bound to it as the only parameter.
		sql.append(" where version=? ");
		return dao.query(sql.toString(), version,
				new RowMapper<CommonDTO>() {
					private String[] columns = null;

					public CommonDTO mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						CommonDTO dto = new CommonDTO();
						if (columns == null) {
							ResultSetMetaData rsmd = rs.getMetaData();
							int count = rsmd.getColumnCount();
							columns = new String[rsmd.getColumnCount()];
							for (int index = 0; index < count; index++) {
								columns[index] = rsmd
										.getColumnName(index + 1);
							}
						}
						for (String col : columns) {
							dto.put(col, rs.getObject(col));
						}
						return dto;
					}
				});
	}

}
