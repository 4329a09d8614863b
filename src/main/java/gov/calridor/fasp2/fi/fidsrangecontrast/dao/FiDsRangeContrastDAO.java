/*
 * Reads and writes the rows that map local elements to join-platform elements, plus the range
 * comparison table and a province lookup. Each operation builds a SQL string or a where-fragment
 * and hands it to the inherited save, query and update helpers. Each write method turns the
 * affected-row count into a boolean: a count above zero means true. The lookup methods return the
 * first matching row's value, or null or false when no row matches. isRepateDsRangeContrastDTO
 * also scopes its query by the session's selected year and province.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fidsrangecontrast.dto.FiDsRangeContrastDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据集对接值域表
 * 
 */
public class FiDsRangeContrastDAO extends Fasp2DaoSupport {

	/**
	 * Element contrast table that the DTO methods read, save, update and delete.
	 */
	public static final String TABLENAME = "FASP_T_FIDSRANGECONTRAST";
	/**
	 * Range comparison table, keyed by rangeitemid, joinguid and either elementcode (local side)
	 * or joinelementcode (join side).
	 */
	public static final String RANGETABLENAME = "FASP_T_FIRANGECOMPARE";
	/**
	 * Province table, read here by getRoleDTOByCode through its code column.
	 */
	public static final String PUBPROVINCE = "FASP_T_PUBPROVINCE";

	public boolean saveAll(List<FiDsRangeContrastDTO> list) throws AppException {
		if (saveAll(list, TABLENAME) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This select leaves out isreplace, so DTOs built here keep their default isReplace.
	 * getDsRangeContrastByJoinGuid runs the same filter and includes that column.
	 */
	public List<FiDsRangeContrastDTO> getFiDsRangeContrasts(String joinguid) throws AppException {
		String sql = " select guid,localelementcode,localname,joinelementcode,joinname,joinguid " + " from "
				+ TABLENAME + " where joinguid=? ";
		return query(sql, joinguid, getRowMapper(FiDsRangeContrastDTO.class, null));
	}

	/**
	 * Returns the first row matched by guid, or null when none matches.
	 */
	public FiDsRangeContrastDTO getFiDsRangeContrastByGuid(String guid) throws AppException {
		String sql = " select guid,localelementcode,localname,joinelementcode,joinname,joinguid,isreplace from  "
				+ TABLENAME + " where guid = ? ";
		List<FiDsRangeContrastDTO> list = query(sql, guid, getRowMapper(FiDsRangeContrastDTO.class, null));
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public boolean saveFiDsRangeContrast(FiDsRangeContrastDTO dsRangeContrastDTO) throws AppException {
		if (save(dsRangeContrastDTO, TABLENAME) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overwrites all six columns from the DTO, so a partly filled DTO also resets the fields it
	 * leaves empty.
	 */
	public boolean updateFiDsRangeContrast(FiDsRangeContrastDTO dsRangeContrastDTO) throws AppException {

		String sql = " update " + TABLENAME
				+ " set localelementcode=?,localname=?,joinelementcode=?,joinname=?,joinguid=?,isreplace=? where guid=? ";

		// The argument order follows the placeholders: the six set columns first, then guid last
		// for the where clause.
		Object[] args = new Object[7];
		args[0] = dsRangeContrastDTO.getLocalElementcode();
		args[1] = dsRangeContrastDTO.getLocalName();
		args[2] = dsRangeContrastDTO.getJoinElementcode();
		args[3] = dsRangeContrastDTO.getJoinName();
		args[4] = dsRangeContrastDTO.getJoinGuid();
		args[5] = dsRangeContrastDTO.getIsReplace();
		args[6] = dsRangeContrastDTO.getGuid();

		if (update(sql, args) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean deleteFiDsRangeContrast(String guid) throws AppException {

		String sql = " delete from " + TABLENAME + " where guid=? ";

		if (update(sql, guid) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public List<FiDsRangeContrastDTO> getDsRangeContrastByJoinGuid(String joinguid) throws AppException {
		String sql = "select guid,localelementcode,localname,joinelementcode,joinname,joinguid,isreplace from "
				+ TABLENAME + " where joinguid=? ";
		return query(sql, joinguid, getRowMapper(FiDsRangeContrastDTO.class, null));

	}

	/**
	 * A row counts as a duplicate when local code, join code and joinguid all match. The query
	 * also gets the year and province chosen in the current session, so the result can depend on
	 * who is logged in.
	 */
	public boolean isRepateDsRangeContrastDTO(FiDsRangeContrastDTO dsRangeContrastDTO) throws AppException {
		String wheresql = " localelementcode=? and joinelementcode=? and joinguid=? ";
		String province = SecureUtil.getUserSelectProvince();
		int year = SecureUtil.getUserSelectYear();
		Object[] args = { dsRangeContrastDTO.getLocalElementcode(), dsRangeContrastDTO.getJoinElementcode(),
				dsRangeContrastDTO.getJoinGuid() };
		List<FiDsRangeContrastDTO> list = query(null, wheresql, TABLENAME, args, year, province,
				FiDsRangeContrastDTO.class);
		if (list.size() == 0) {
			return false;
		} else {
			return true;
		}

	}

	public boolean saveRangeCompare(List<Map<String, Object>> list) throws AppException {
		if (saveAll(list, RANGETABLENAME) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches on the local-side elementcode column, while getCompareRangeGuid matches
	 * joinelementcode. rangeitemid is bound as text, so 12 becomes "12". Returns the rangeguid of
	 * the first matching row, or null when none matches.
	 */
	public String getRangeGuid(Integer rangeitemid, String joinguid, String elementcode) throws AppException {

		String whereSql = " rangeitemid=? and joinguid=? and elementcode=? ";
		List<Map<String, Object>> list = query(null, whereSql, RANGETABLENAME, new Object[] {
				String.valueOf(rangeitemid), joinguid, elementcode }, null, null);
		if (list.size() > 0) {
			Map map = (Map) list.get(0);
			return map.get("rangeguid").toString();

		} else {
			return null;
		}
	}

	/**
	 * Same lookup as getRangeGuid, except that the elementcode argument is compared with the
	 * joinelementcode column.
	 */
	public String getCompareRangeGuid(Integer rangeitemid, String joinguid, String elementcode) throws AppException {

		String whereSql = " rangeitemid=? and joinguid=? and joinelementcode=? ";
		List<Map<String, Object>> list = query(null, whereSql, RANGETABLENAME, new Object[] {
				String.valueOf(rangeitemid), joinguid, elementcode }, null, null);
		if (list.size() > 0) {
			Map map = (Map) list.get(0);
			return map.get("rangeguid").toString();

		} else {
			return null;
		}

	}

	/**
	 * Returns the first province row whose code matches, as a raw column map.
	 */
	public Map getRoleDTOByCode(String code) throws AppException {
		String whereSql = " code = ? ";
		List<Map<String, Object>> list = query(null, whereSql, PUBPROVINCE, new Object[] { code }, null, null);
		return (Map) list.get(0);
	}

	/**
	 * The caller's whereSql is passed on as-is with no bind arguments, so it must be a complete,
	 * self-contained condition.
	 */
	public List<Map<String, Object>> getCompareRange(String whereSql) throws AppException {
		return query(null, whereSql, RANGETABLENAME, null, null, FaspDTO.class);
	}

	/**
	 * Returns true when at least one range comparison row exists for this local element code and
	 * platform.
	 */
	public boolean getContrastRangeByLocalelementcode(String localElementcode, String joinguid) throws AppException {
		String whereSql = " elementcode=? and joinguid=? ";
		List<FaspDTO> list = query(null, whereSql, RANGETABLENAME, new Object[] { localElementcode, joinguid }, null,
				null, FaspDTO.class);
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getContrastRangeByJoinelementcode(String joinElementcode, String joinguid) throws AppException {
		String whereSql = " joinelementcode=? and joinguid=? ";
		// Queries the range comparison table by the join-side element code.
		List<FaspDTO> list = query(null, whereSql, RANGETABLENAME, new Object[] { joinElementcode, joinguid }, null, null,
				FaspDTO.class);
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public List<Map<String, Object>> getRangeItemsByLocalelementcode(String localElementcode, String joinguid)
			throws AppException {
		String whereSql = " elementcode=? and joinguid=? ";
		List<Map<String, Object>> rangeList = query(null, whereSql, RANGETABLENAME, new Object[] { localElementcode,
				joinguid }, null, null);
		return rangeList;

	}

	/**
	 * Removes every range comparison row for one join element under a platform, and returns true
	 * when at least one row was deleted.
	 */
	public boolean deleteRangeCompares(String joinguid, String joinelementcode) {

		String sql = "delete from " + RANGETABLENAME + " where joinguid=? and joinelementcode=?";
		if (update(sql, new Object[] { joinguid, joinelementcode }) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Collects the tablecode value from every row of the enum table list, in the order the query
	 * returns them.
	 */
	public List<String> getEnumTables() throws AppException{
		String sql = " select tablecode from fasp_t_fienumtable";
		List<Map<String, Object>> list = queryForList(sql);
		List<String> enumTableList = new ArrayList<String>();
		for (Map<String,Object> map : list) {
			String tablecode = (String) map.get("tablecode");
			enumTableList.add(tablecode);
		}
		return enumTableList;
	}
	
	/**
	 * The arguments are bound in where-clause order (joinguid, rangeguid, joinelementcode), not in
	 * the method's parameter order. It returns true when any row matches.
	 */
	public boolean isContrastRange(String joinguid,String joinelementcode,String rangeguid) throws AppException{
		String whereSql = " joinguid=? and rangeguid=? and joinelementcode=? ";
		List<Map<String, Object>> list = query(null, whereSql, RANGETABLENAME, new Object[] { joinguid, rangeguid,
				joinelementcode }, null, null);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
