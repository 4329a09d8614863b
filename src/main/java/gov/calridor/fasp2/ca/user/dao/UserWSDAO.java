/*
 * Looks up rows in FASP_T_CAUSER using SQL assembled by string concatenation. Each value is passed
 * through escapeSql, which doubles single quotes. Account codes are compared case-insensitively by
 * uppercasing both the column and the argument. One method reports whether a user with that code
 * already exists in a province, and the other returns the first matching user mapped to a UserDTO.
 */
package gov.calridor.fasp2.ca.user.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class UserWSDAO extends Fasp2DaoSupport implements IUserWSDAO {
	/**
	 * 检测是否存在重复用户(同一区域内)
	 * @param userDTO
	 * @return
	 * @throws AppException
	 */
	public boolean isRepetitionUser(UserDTO userDTO) throws AppException {
		// Uppercasing the code makes "abc" and "ABC" count as the same account.
		String account = userDTO.getCode().toUpperCase();
		String province = userDTO.getProvince();
		// The ABOLISH integer is written inside quotes, so status is compared against its text
		// form.
		Integer userstatus = UserStatusEnum.ABOLISH.toInteger();
		String sql = new StringBuilder("select t.* from FASP_T_CAUSER t where upper(code)")
					.append("='").append(escapeSql(account)).append("'").append(" and province = '")
					.append(escapeSql(province)).append("'").append(" and status <> '")
					.append(userstatus).append("' ").toString();
		// Any returned row means a duplicate. Abolished users are excluded, so their codes can be
		// taken again.
		List list = queryForList(sql);
		if (list != null && list.size() != 0) {
			return true;
		}
		return false;
	} 

	public UserDTO getUserInfo(String account, String password, String province) throws AppException {
		String sql = null;
		Integer userstatus = UserStatusEnum.ABOLISH.toInteger();
		// Without a province, users with status ABOLISH are skipped; with one, any status
		// matches.
		if(province == null){
			sql = new StringBuilder("select t.* from FASP_T_CAUSER t where upper(code) = '")
						.append(escapeSql(account.toUpperCase())).append("' and status <> '").append(userstatus)
						.append("'").toString();
		} else {
			sql = new StringBuilder("select t.* from FASP_T_CAUSER t where upper(code) = '")
						.append(escapeSql(account.toUpperCase())).append("' and province = '").append(escapeSql(province))
						.append("'").toString();
		}
		// Rows are mapped into UserDTO entries. With several matches only the first is returned,
		// and the query has no ORDER BY.
		List list = query(sql, getRowMapper(UserDTO.class, null));
		return (list != null && list.size() > 0) ? (UserDTO) list.get(0) : null ;
	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil. A null is returned unchanged, and StringBuilder then
		// appends it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
