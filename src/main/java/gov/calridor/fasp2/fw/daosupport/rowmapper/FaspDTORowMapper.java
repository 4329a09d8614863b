package gov.calridor.fasp2.fw.daosupport.rowmapper;

import com.zenmelin.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a result row to a new instance of the given DTO class, one entry per column,
 * keyed by the lower-case column name (the DTO getters read lower-case keys).
 */
public class FaspDTORowMapper<T extends CommonDTO> implements RowMapper<T> {

	private Class<T> clazz;

	private String[] columns = null;

	/**
	 * @param columns the columns to map; null maps every column of the result set
	 */
	public FaspDTORowMapper(Class<T> clazz, Collection<String> columns) {
		this.clazz = clazz;
		if (columns != null) {
			this.columns = columns.toArray(new String[columns.size()]);
		}
	}

	public FaspDTORowMapper(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T mapRow(ResultSet rs, int rowNum) throws SQLException {
		T dto;
		try {
			dto = clazz.newInstance();
		} catch (Exception e) {
			throw new SQLException(clazz.getName() + " cannot be created: " + e);
		}
		String[] cols = columns;
		if (cols == null) {
			ResultSetMetaData rsmd = rs.getMetaData();
			cols = new String[rsmd.getColumnCount()];
			for (int i = 0; i < cols.length; i++) {
				cols[i] = rsmd.getColumnLabel(i + 1);
			}
		}
		for (String col : cols) {
			dto.put(col.toLowerCase(), rs.getObject(col));
		}
		return dto;
	}
}
