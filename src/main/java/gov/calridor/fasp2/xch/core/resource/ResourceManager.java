/*
 * Keeps resource rows through the injected JDBC DAO: addResource inserts one after checking that
 * it is new, editResource and deleteResource change one by GUID, and getResource builds its query
 * from only the conditions given. List values (finance codes, years) are stored as one
 * comma-joined string by join and read back by split. The finders match a single entry by wrapping
 * both the column and the pattern in commas. Each insert and edit stamps RESOURCEVERSION with the
 * current time.
 */
package gov.calridor.fasp2.xch.core.resource;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.fasp2.xch.core.resource.dto.ResourceDTO;
import gov.calridor.fasp2.xch.core.service.impl.XCHDataService;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * The exchange's resource register (XCH_T_RESOURCE): what each server offers to the exchange, by
 * type, name, detail, finance codes and years. In the finders -1 (numbers) and null leave a
 * condition out.
 */
public class ResourceManager implements IResourceManager {

	/**
	 * Must be set through setDao before any other method runs; every query goes through it.
	 */
	private CommonJdbcDaoSupport dao;

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}

	public String addResource(int type, String resourceName, String detailGuid, List<String> financeCodes,
			List<Integer> years, int resourceStatus, String xchguid) throws AppException {
		if (resourceName == null || detailGuid == null)
			throw error(XCHExceptionStatics.XCH_RESOURCE_DATA_PARAM_NOT_NULL);
		// A resource is unique by TYPE, NAME and DETAILGUID together; a second add with the same
		// three fails before any GUID is made.
		if (dao.queryForInt("select count(*) from XCH_T_RESOURCE where TYPE = ? and NAME = ? and DETAILGUID = ?",
				type, resourceName, detailGuid) > 0)
			throw error(XCHExceptionStatics.XCH_RESOURCE_DATA_EXIST);
		String guid = new RandomGUID().createGUID();
		// Lists are joined with commas, e.g. finance codes [a, b] become "a,b"; a null or empty
		// list is stored as an empty string.
		dao.update("insert into XCH_T_RESOURCE (GUID, TYPE, NAME, DETAILGUID, FINANCECODES, YEARS, XCHGUID, RESOURCESTATUS, RESOURCEVERSION)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", guid, type, resourceName, detailGuid, join(financeCodes),
				join(years), xchguid, resourceStatus, new Timestamp(new Date().getTime()));
		return guid;
	}

	public boolean editResource(String guid, String detailGuid, String name) throws AppException {
		int n = dao.update("update XCH_T_RESOURCE set DETAILGUID = ?, NAME = ?, RESOURCEVERSION = ? where GUID = ?",
				detailGuid, name, new Timestamp(new Date().getTime()), guid);
		// No row with that GUID means nothing was updated; that is reported as an error rather
		// than false, so a return always means true.
		if (n == 0)
			throw error(XCHExceptionStatics.XCH_RESOURCE_DATA_NO_EXIST);
		return true;
	}

	public List<ResourceDTO> getResource(int type, String resourceName, String financeCode, int year,
			int resourceStatus, String xchguid, String machine_guid, String details_guid) throws AppException {
		// "1 = 1" lets every optional condition be appended with " and " whatever comes first.
		StringBuilder sql = new StringBuilder("select * from XCH_T_RESOURCE where 1 = 1");
		// Arguments are added in step with their placeholders, so their order matches. Commas
		// around the column make whole entries match: FINANCECODES "11,12" becomes ",11,12,",
		// which "%,11,%" matches but "%,1,%" does not.
		List<Object> args = new ArrayList<Object>();
		where(sql, args, "TYPE = ?", type == -1 ? null : type);
		where(sql, args, "NAME = ?", resourceName);
		where(sql, args, "',' || FINANCECODES || ',' like ?", financeCode == null ? null : "%," + financeCode + ",%");
		where(sql, args, "',' || YEARS || ',' like ?", year == -1 ? null : "%," + year + ",%");
		where(sql, args, "RESOURCESTATUS = ?", resourceStatus == -1 ? null : resourceStatus);
		where(sql, args, "XCHGUID = ?", xchguid);
		where(sql, args, "MACHINEGUID = ?", machine_guid);
		where(sql, args, "DETAILGUID = ?", details_guid);
		return dao.query(sql.toString(), args.toArray(), new RowMapper() {
			public Object mapRow(ResultSet rs, int i) throws SQLException {
				ResourceDTO r = new ResourceDTO();
				r.setGuid(rs.getString("GUID"));
				r.setType(rs.getInt("TYPE"));
				r.setName(rs.getString("NAME"));
				r.setDetailGuid(rs.getString("DETAILGUID"));
				r.setFinanceCodes(split(rs.getString("FINANCECODES")));
				List<Integer> years = new ArrayList<Integer>();
				// Each part of YEARS is parsed with Integer.valueOf; an empty or null column gives
				// an empty list, and a part that is not a number throws NumberFormatException.
				for (String y : split(rs.getString("YEARS")))
					years.add(Integer.valueOf(y));
				r.setYears(years);
				r.setMachineGuid(rs.getString("MACHINEGUID"));
				r.setXchguid(rs.getString("XCHGUID"));
				r.setResourceStatus(rs.getInt("RESOURCESTATUS"));
				r.setResourceVersion(rs.getTimestamp("RESOURCEVERSION"));
				return r;
			}
		});
	}

	public List<ResourceDTO> getSystemResource(int type) throws AppException {
		// Only the type filters; a type of -1 lists every resource.
		return getResource(type, null, null, -1, -1, null, null, null);
	}

	public boolean deleteResource(String guid, String detailGuid) throws AppException {
		// With a null detailGuid the "? is null" term is true and only GUID counts; otherwise
		// DETAILGUID must match too. True when at least one row was deleted.
		return dao.update("delete from XCH_T_RESOURCE where GUID = ? and (? is null or DETAILGUID = ?)", guid,
				detailGuid, detailGuid) > 0;
	}

	public List<String> getLocalFinanceCode() throws AppException {
		List<String> codes = new ArrayList<String>();
		// Distinct codes over every row, kept in order of first appearance.
		for (Object row : dao.queryForList("select FINANCECODES from XCH_T_RESOURCE"))
			for (String code : split((String) ((Map) row).get("FINANCECODES")))
				if (!codes.contains(code))
					codes.add(code);
		return codes;
	}

	/**
	 * The exchange nodes are the ones of the setting XCHNODEURL, whatever the finance code.
	 */
	public List<String> getxchIPbyFinance(String financeCode) throws AppException {
		// split trims and cuts at commas with their surrounding spaces, so " a , b " gives [a, b];
		// a null or blank setting gives an empty list.
		return split(GlobalConfig.getConfigData(XCHDataService.NODE_URL));
	}

	private static void where(StringBuilder sql, List<Object> args, String cond, Object value) {
		// A null value adds neither text nor an argument, which is how the finders leave a
		// condition out.
		if (value != null) {
			sql.append(" and ").append(cond);
			args.add(value);
		}
	}

	private static String join(List<?> values) {
		StringBuilder sb = new StringBuilder();
		if (values != null)
			for (Object v : values)
				sb.append(sb.length() > 0 ? "," : "").append(v);
		return sb.toString();
	}

	private static List<String> split(String s) {
		List<String> values = new ArrayList<String>();
		if (s != null && s.trim().length() > 0)
			values.addAll(Arrays.asList(s.trim().split("\\s*,\\s*")));
		return values;
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw error(...)" and the
	 * compiler sees the branch end.
	 */
	private static AppException error(XCHExceptionStatics e) {
		return new AppException(e.getCode(), e.getMessage());
	}
}
