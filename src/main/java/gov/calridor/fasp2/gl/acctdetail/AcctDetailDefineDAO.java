/*
 * Builds and runs the SQL behind the detail-account business object for FASP_T_ACCTSYSDETAIL.
 * getQuerySql is the shared builder used for listing, searching and row locking; it always
 * restricts to the session's year and province and orders by code. Separate statements handle
 * deletion checks, export and replacement of rows received from other provinces.
 */
package gov.calridor.fasp2.gl.acctdetail;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcctDetailDefineDAO extends Fasp2DaoSupport {
	private static final String TABCODE = "FASP_T_ACCTSYSDETAIL";
	private Fasp2DaoSupport fasp2Dao = null;

	/**
	 * Looks up the "fasp2.dao" bean on first call and caches it in the field.
	 */
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}

	public List<Map> getAccountDetail(String acctsystype) throws AppException {
		Set<String> guids = new HashSet<String>();
		guids.add(acctsystype);
		return this.queryForList(getQuerySql(guids, null, "acctsystype"));
	}

	/**
	 * Returns "" on success, otherwise a message. A message comes back when a control rule with
	 * acctsysclassify '02' references the row, or the row already has postings in the
	 * acctsystype's record table (this check is skipped when that table is null). It also comes
	 * back when evictGUID removes anything other than one row. Exceptions are printed and returned
	 * as a query-error message.
	 */
	public String deleteAccountDetail(String guid,String acctsystype) {
		try {
			// single quotes are doubled so the guid stays a literal
			String sql = "select nvl(count(*),0) count from dual where exists(select 1 from FASP_T_GLCTRLRULESUB where acctsysclassify='02' and booksid='"
					+String.valueOf(guid).replace("'", "''")+ "')";
			List list = this.queryForList(sql);
			Map map = (Map) list.get(0);
			int count = Integer.parseInt(map.get("count").toString());
			if (count != 0) {
				return "该明细账已设置核算要素，不能执行删除操作！";
			}

			String recordTable = GLUtil.getRecordTable(acctsystype);
			if (recordTable != null) {
				sql = "select count(*) from " + recordTable
						+ " where BOOKSID = ?";
				int size = queryForInt(sql, new Object[] { guid });
				if (size > 0)
					return "明细账已经记账，不能删除！";
			}
			if (evictGUID(guid, TABCODE) != 1) {
				return "删除失败";
			}
			return "";
		
		} catch (Exception e) {
			e.printStackTrace();
			return "查询错误";
		}
		
	}

	public List<Map> getAccountDetailByWhereSql (String wheresql) throws AppException {
		
		return this.queryForList(getQuerySql(null,wheresql,null));
	}
	
	/**
	 * Produces SELECT cols FROM [table] WHERE [sqlWhere AND] [columnname in (...) AND] year and
	 * province. sqlWhere is used only if its trimmed length exceeds 1. The IN list is used only
	 * with non-empty guids and a column name longer than one character.
	 */
	public String getQuerySql(Collection<String> guids, String sqlWhere,
			String columnname) throws AppException {
		StringBuilder sb = null;
		if (guids != null && guids.size() > 0)
			sb = new StringBuilder(guids.size() * 32 + 100);
		else
			sb = new StringBuilder(100);

		String columns = this.getColsBodySql(TABCODE);
		sb
				.append(new StringBuilder("SELECT ").append(columns).append(
						" FROM [").toString()).append(TABCODE)
				.append("] WHERE ");
		if (sqlWhere != null && sqlWhere.trim().length() > 1)
			sb.append(sqlWhere).append(" AND ");
		if (guids != null && guids.size() > 0 && columnname != null
				&& columnname.trim().length() > 1) {
			sb.append(new StringBuilder(String.valueOf(columnname)).append(
					" in( ").toString());
			int index = 0;
			int length = 0;
			// split the IN list every 999 values
			for (String id : guids) {
				index++;
				length++;
				sb.append("'").append(String.valueOf(id).replace("'", "''"))
						.append("'");
				// A split happens only when more values follow. With 1000 ids, the 999th appends
				// ") or column in (", the 1000th is followed by a comma, and deleteCharAt then
				// drops that comma before the closing parenthesis. With exactly 999 ids, the
				// trailing comma is dropped the same way.
				if (index == 999 && length != guids.size()) {
					index = 0;
					sb.append(new StringBuilder(") or ")
							.append(columnname)
							.append(" in (")
							.toString());
					continue;
				}
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1).append(")").append(" AND ");
		}
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		sb
				.append(new StringBuilder(" /*status!='3' and*/ year='").append(
						year.toString()).append("' and province='").append(
						province).append("' ").append(" order by code")
						.toString());
		return sb.toString();
	}

	public List<Map> lockAccountCls(Collection<String> guids, String acctsystype)
			throws AppException {
		// FOR UPDATE follows ORDER BY, locking the matched rows until the transaction ends; the
		// null column name means the guids are ignored.
		return this.queryForList(this.getQuerySql(guids,
				(new StringBuilder("acctsystype='").append(
						String.valueOf(acctsystype).replace("'", "''")).append(
						"'").toString()), null)
				+ " for update ");
	}

	/**
	 * Puts a new UUID into the caller's map as guid and returns saveAll's inserted count.
	 */
	public int save(Map dto) throws AppException {
		List<Map> list = new ArrayList<Map>();
		String guid = StringUtil.createUUID();
		dto.put("guid", guid);
		list.add(dto);
		return this.saveAll(list, TABCODE);
	}

	/**
	 * Comma-joins the dictionary column codes except dbversion, then removes the trailing comma.
	 */
	private String getColsBodySql(String tablecode) throws AppException {
		IDicTableQueryService dtqs = (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
		DicTableDTO dt = dtqs.getDicTable(tablecode);
		Collection<DicColumnDTO> list = dt.getListCol();
		StringBuffer colsBuff = new StringBuffer("");
		for (DicColumnDTO dto : list) {
			if (!dto.getColumncode().equalsIgnoreCase("dbversion"))
				colsBuff.append(new StringBuilder(String.valueOf(dto
						.getColumncode())).append(",").toString());
		}
		return colsBuff.substring(0, colsBuff.length() - 1);
	}

	/**
	 * Unlike getQuerySql, ignores year and province and returns every row of the acctsystype as
	 * FaspDTO objects.
	 */
	public List<?> issue(String acctsystype) throws AppException {
		String str = "select * from fasp_t_acctsysdetail where acctsystype = ?";
		return query(str, new Object[] { acctsystype },
				new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List<Map> getAcctsystypeData() throws AppException {
		String sql = "select guid, code, name from FASP_T_PUBACCTSYSTYPE where status != 3";

		return queryForList(sql);
	}

	/**
	 * Deletes, through the cached "fasp2.dao" bean, every row of the acctsystype whose admdiv
	 * differs from the given one.
	 */
	public void deleteOldReceiveData(String admdiv, String acctsystype)
			throws AppException {
		String sql = (new StringBuilder("acctsystype = '")
				.append(String.valueOf(acctsystype).replace("'", "''"))
				.append("' and admdiv<>'")
				.append(String.valueOf(admdiv).replace("'", "''")).append("'")
				.toString());
		getFasp2DaoSupport().evictBySql(sql, "FASP_T_ACCTSYSDETAIL");
	}

	public void saveReceiceData(List list) throws AppException {
		saveAll(list, "FASP_T_ACCTSYSDETAIL");
	}

	/**
	 * Returns the row with this guid only when its admdiv differs from the session's.
	 */
	public List getReceiveData(String guid) throws AppException {
		String sql = "select t.* from fasp_t_acctsysdetail t where t.guid = ? and t.admdiv !=?";
		String admdiv = GLUtil.getAdmdiv();
		Map map = new HashMap();
		map.put("guid", guid);
		map.put("admdiv", admdiv);
		return query(sql, new Object[] { guid, admdiv }, new FaspDTORowMapper(
				FaspDTO.class, null));
	}

}
