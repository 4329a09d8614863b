/*
 * Records audit entries for user operations in FASP_T_CAUSERLOG. The table's column names are read
 * from the Oracle data dictionary and cached. getInsertSql emits one placeholder per cached
 * column, and each save method fills a value list in that same column order. The logguid, logtype,
 * loguser and logtime columns get generated values, and every other column is filled from the
 * UserDTO entry of the same lowercase name. The single-record method writes through update, and
 * the list method builds one value list per DTO and sends them all through batchSingnalUpdate.
 */
package gov.calridor.fasp2.ca.user.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.enumclass.UserLogType;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * <dl>
 * <dt>
 * <b>用户审计日志DAO </b>
 * </dt>
 * </dl>
 * 
 */
public class CaLogDAO extends Fasp2DaoSupport {
	
	/**
	 * Also spliced into the dictionary query below, so it must be written in the same case as the
	 * dictionary stores the table name.
	 */
	private String tableName = "FASP_T_CAUSERLOG";
 	
	/**
	 * Names are lowercased so they match the literals compared in the save methods and the
	 * lowercase keys UserDTO stores its values under.
	 */
	private String columnsSql = "SELECT lower(t.COLUMN_NAME) from user_tab_cols t where t.TABLE_NAME="
																+"'"+tableName+"'";
	/**
	 * Filled lazily by getColumns. Its order is the only link between the INSERT column list and
	 * the bound values.
	 */
	private List<String> columns = new ArrayList<String>();
	
	/**
	 * Synchronized so concurrent first calls do not both fill the list. If the query returns no
	 * rows, the list stays empty and the next call queries again.
	 */
	private synchronized List<String> getColumns(){
		if(columns.size()==0){
			// The mapper is used only for its side effect of appending each name, and the list
			// that query returns is ignored.
			super.query(columnsSql, new RowMapper() {
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					String valueString = rs.getString(1);
					columns.add(valueString);
					return null;
				}
			});
		}
		return columns;
	}

	/**
	 * 保存审计日志逻辑
	 * 
	 * @param userDTO
	 * @param logtype
	 * @throws AppException
	 */
	public void saveUserLog(UserDTO userDTO, UserLogType logtype)
			throws AppException {
		String logUser;
		// The actor is the session user when one exists; otherwise the subject user's own guid is
		// logged.
		if (SecureUtil.getCurrentUser() == null) {
			logUser = userDTO.getGuid();
		} else {
			logUser = SecureUtil.getCurrentUser().getGuid();
		}
		List list = new ArrayList();
		String logGuid = StringUtil.createUUID();
		String logTime = StringUtil.getSysDBDate();
		// Example: for columns [logguid, code, logtime] the values become [new UUID, the DTO's
		// code as text, the database time].
		for (String str : getColumns()) {
			if ("logguid".equals(str)) {
				list.add(logGuid);
				continue;
			}
			if ("logtype".equals(str)) {
				list.add(logtype.getValue());
				continue;
			}
			if ("loguser".equals(str)) {
				list.add(logUser);
				continue;
			}
			if ("logtime".equals(str)) {
				list.add(logTime);
				continue;
			}
			// A column with no DTO entry binds null, and any other value binds as its toString
			// text.
			Object object = userDTO.get(str);
			if (object == null) {
				list.add(null);
			} else {
				list.add(object.toString());
			}
		}
		update(getInsertSql(), list);
	}

	/**
	 * 保存--审计日志逻辑
	 * 
	 * @param userDTOs
	 * @param logtype
	 * @throws AppException
	 */
	public void saveUserLog(List<UserDTO> userDTOs,UserLogType logtype) throws AppException {
		List list = new ArrayList();
		// Unlike the single-record method, there is no fallback when there is no session user.
		String logUser = SecureUtil.getCurrentUser().getGuid();
		// One timestamp is shared by the whole batch, while each row gets its own UUID.
		String logTime = StringUtil.getSysDBDate();
		int len = userDTOs.size();
		for (int i = 0; i < len; i++) {
			String logGuid = StringUtil.createUUID();
			UserDTO userDTO = userDTOs.get(i);
			List<Object> listDto = new ArrayList<Object>();
			for (String str : getColumns()) {
				if ("logguid".equals(str)) {
					listDto.add(logGuid);
					continue;
				}
				if ("logtype".equals(str)) {
					listDto.add(logtype.getValue());
					continue;
				}
				if ("loguser".equals(str)) {
					listDto.add(logUser);
					continue;
				}
				if ("logtime".equals(str)) {
					listDto.add(logTime);
					continue;
				}
				Object object = userDTO.get(str);
				if (object == null) {
					listDto.add(null);
				} else {
					listDto.add(object.toString());
				}
			}
			// Each element is one row's value list, in cached column order. An empty input adds no
			// rows.
			list.add(listDto);
		}
		super.batchSingnalUpdate(getInsertSql(), list);
	}
	
	/**
	 * Builds " insert into FASP_T_CAUSERLOG(a,b) values (?,?)" by dropping the trailing comma from
	 * both buffers. It expects at least one cached column.
	 */
	private String getInsertSql(){
		StringBuffer sb=new StringBuffer();
		StringBuffer sb2=new StringBuffer();
		sb.append(" insert into ").append(tableName).append("(");
		for(String str:getColumns()){
			sb.append(str).append(",");
			sb2.append("?,");
		}
		sb.deleteCharAt(sb.length()-1);
		sb2.deleteCharAt(sb2.length()-1);
		sb.append(") values (").append(sb2).append(")");
		return sb.toString();
	}
}
