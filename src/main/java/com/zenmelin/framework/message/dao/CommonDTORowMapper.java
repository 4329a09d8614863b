/*
 * Turns each JDBC row into a new instance of a chosen CommonDTO subclass, putting every column
 * value under its column name. The caller either gives a fixed column list, or the first row's
 * result metadata supplies the names in lower case. Those names are then kept in columns for all
 * later rows this mapper handles.
 */
package com.zenmelin.framework.message.dao;

import com.zenmelin.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.jdbc.core.RowMapper;

/**
 * 将查询出来的行结果转换成对应的CommonDTO对象
 */
public class CommonDTORowMapper implements RowMapper{

	private Class<? extends CommonDTO> clazz = CommonDTO.class;
	private String[] columns = null;
	
	public Class<? extends CommonDTO> getClazz() {
		return clazz;
	}
	
	public void setClazz(Class<? extends CommonDTO> clazz) {
		this.clazz = clazz;
	}

	/**
	 * 只映射指定的列
	 * @param clazz 转换对象类
	 * @param columns 要映射的列，为null时映射结果集的全部列
	 */
	public CommonDTORowMapper(Class<? extends CommonDTO> clazz,Collection<String> columns){
		this.clazz = clazz;
		// A null list leaves columns null, which makes mapRow take the names from the result
		// metadata.
		if(columns == null){
			return;
		}
		this.columns = new String[columns.size()];
		int i = 0;
		for (String col : columns) {
			this.columns[i++] = col;
		}
	}
	
	/**
	 * 映射结果集的全部列
	 * @param clazz 转换对象类
	 */
	public CommonDTORowMapper(Class<? extends CommonDTO> clazz){
		this.clazz = clazz;
	}
	
	@Override
	public Object mapRow(ResultSet rs, int i) throws SQLException {
		CommonDTO dto = null;
		try {
			// The class needs an accessible no-argument constructor. Any failure to create it is
			// reported as a ClassCastException naming the class.
			dto = clazz.newInstance();;
		} catch (Exception e) {
			throw new ClassCastException(new StringBuilder(clazz.getName()).append("无法转换成CommonDTO").toString());
		}
		// Names are read only once, so one mapper instance assumes that every row it maps has the
		// same columns.
		if(columns == null){
			ResultSetMetaData rsmd = rs.getMetaData();
			int count = rsmd.getColumnCount();
			columns = new String[rsmd.getColumnCount()];
			for(int j = 0 ;j < count;j++){
				columns[j] = rsmd.getColumnName(j+1).toLowerCase();
			}
		}
		for (String col : columns) {
			// Keys use the names as given, or the metadata's names lower case, as the DTOs read them.
			dto.put(col, rs.getObject(col));
		}
		return dto;
	}
}
