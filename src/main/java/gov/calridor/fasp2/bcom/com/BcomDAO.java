/*
 * Serves voucher pages against the database: it finds a page's menu entry and breadcrumb text,
 * locks voucher rows and checks their timestamps, reloads bills by key, runs an import stored
 * procedure, and lowers status codes on budget and project rows. Most methods build SQL text and
 * run it through the inherited queryForList and update helpers. verification instead works on a
 * raw connection obtained through the Spring JdbcTemplate. getBillListByGuid writes the client's
 * timestamp into each DTO under "oldtimestamp", which is the key lockAndCheckTimestamp later
 * reads.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.service.IGLService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class BcomDAO extends DaoSupport implements IBcomDAO {

	private IGLService gLService = null;
	private IBusinessVoucher businessVoucher = null;

	public IBusinessVoucher getBusinessVoucher() {
		if (businessVoucher == null) {
			// Fetched from ServiceFactory on the first call and cached in the field after that.
			businessVoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.IBusinessVoucher");
		}
		return businessVoucher;
	}

	public String getSubmenu(String requestURI, String vchtypeid) {
		// 获取当前页面的GUID
		String submenu = "";
		StringBuffer str = new StringBuffer();
		// The appended "%" makes the URL a prefix match, and the parentid filter limits the search
		// to entries under the given voucher type.
		str.append(" select t.guid from fasp_T_pubmenu t  where t.url like ?  ")
				.append(" and parentid = ? ");
		List list = queryForList(str.toString(), new Object[] {
				requestURI + "%", vchtypeid });
		// Only the first matching row is used; when nothing matches, the empty string is returned.
		if (list.size() > 0) {
			// 获取guid
			submenu = ((Map) list.get(0)).get("guid") + "";
		}
		return submenu;
	}

	public String getNavigationInfo(String submenu) {
		// 根据GUID获取页面的功能导航
		String navigationInfo = "";
		StringBuffer str = new StringBuffer();
		// Walks from the given menu up through its parents (CONNECT BY PRIOR parentid = guid),
		// sorts the names by levelno and joins them, replacing wm_concat's commas with " >> ".
		str.append("select to_char(replace(wm_concat(name), ',', ' >> ')) name from (")
				.append(" select name from fasp_t_pubmenu t start with t.guid = ? ")
				.append(" connect by prior t.parentid = t.guid order by t.levelno)");
		List list = queryForList(str.toString(), new Object[] { submenu });
		if (list.size() > 0) {
			// 获取功能导航
			navigationInfo = ((Map) list.get(0))
					.get("name") + "";
		}
		return navigationInfo;
	}

	public void lockAndCheckTimestamp(String tablecode, List<IVoucherDTO> list)
			throws AppException {
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2 = new StringBuilder();

		String guid = null;
		String timestamp = null;
		IVoucherDTO dto = null;
		for (int i = 0; i < list.size(); i++) {
			dto = list.get(i);
			guid = dto.getGuid();
			timestamp = (String) dto.get("oldtimestamp");
			// Each DTO needs a guid and an "oldtimestamp", otherwise AppException is thrown before
			// any SQL runs.
			if (guid == null || timestamp == null) {
				throw new AppException("0", "dto中必须有guid和timestamp的数据。");
			}
			// The first DTO starts both statements and later ones append OR clauses. For guids A
			// and B, s1 becomes "select 1 from [t] where guid = 'A' or guid = 'B' for update", and
			// s2 selects the rows whose stored timestamps differ from the ones given.
			if (i != 0) {
				s1.append(" or guid = '").append(guid).append("'");
				s2.append(" or (guid = '").append(guid).append("'").append(
						" and timestamps <> '").append(timestamp).append("')");
			} else {
				s1.append("select 1 from [").append(tablecode).append(
						"] where guid = '").append(guid).append("'");
				s2.append("select guid from [").append(tablecode).append(
						"] where (guid = '").append(guid).append("'").append(
						" and timestamps <> '").append(timestamp).append("')");
			}

		}
		s1.append("  for update");
		// Locking comes before the compare in s2, so other sessions cannot modify these rows until
		// this transaction ends.
		update(s1.toString(), null);// 锁数据！！

		List<IVoucherDTO> list2 = queryForList(s2.toString(), null);
		// Each row returned here is a changed voucher; all their guids are joined with commas into
		// one AppException message.
		if (list2 != null && list2.size() > 0) {
			StringBuilder error = new StringBuilder();
			for (int i = 0; i < list2.size(); i++) {
				dto = list2.get(i);
				if (i == 0) {
					error.append("数据已发生改变，guid=").append(dto.getGuid());
				} else {
					error.append(",").append(dto.getGuid());
				}
			}
			throw new AppException("0", error.toString());
		}
	}

	public List<IVoucherDTO> getBillListByGuid(List billList, ParameterDTO parameter,String columns)
			throws AppException {
		List<IVoucherDTO> list = null;
		List<String> guidlist = new ArrayList<String>();
		Map dto = null;
		Map m = new HashMap();
		String timestamp = null;
		// Each bill map must carry "guid" and "timestamps"; the submitted timestamp is kept per
		// guid in m.
		for (int i = 0; i < billList.size(); i++) {
			dto = (Map) billList.get(i);
			guidlist.add(dto.get("guid") + "");
			timestamp = (String) dto.get("timestamps");
			if (timestamp == null) {
				throw new AppException("0", "guid:" + dto.get("guid") + "的时间戳不能为空！");
			}
			m.put(dto.get("guid") + "", timestamp);
		}
		String s = this.parseInSql(parameter.getPrimaryKey(), guidlist);
		// A null column list selects every column.
		if(columns == null){
			columns = "*";
		}
		list = this.queryForList("select " + columns + " from ["
				+ parameter.getTableCode() + "] where " + s, null);
		IVoucherDTO vdto = null;
		for (int i = 0; i < list.size(); i++) {
			vdto = list.get(i);
			// "oldtimestamp" gets the client's value, looked up by guid, for the later lock check;
			// "timestamps" gets a fresh value from BcomUtil for the next write.
			vdto.put("oldtimestamp", m.get(vdto.getGuid()));
			vdto.put("timestamps",BcomUtil.getTimeStamp());
		}
		return list;
	}

	public Map<String, List> verification(final String tablecode,
			final String temp_tablecode, final String tableuikey)
			throws AppException {
		
		return (Map<String, List>) getFasp2DaoSupport().getJdbcTemplate()
				.execute(new ConnectionCallback() {
					public Map doInConnection(Connection conn)
							throws SQLException, DataAccessException {
						// Arguments 1 to 3 are the target table, temp table and UI key; 4 and 5
						// return cursors, and 6 returns a numeric check flag.
						String sql = "{call PKG_INDI_FILEIMPORT.excelimport(?,?,?,?,?,?)}";
						CallableStatement cstmt = conn.prepareCall(sql);
						cstmt.setString(1, tablecode);
						cstmt.setString(2, temp_tablecode);
						cstmt.setString(3, tableuikey);
						cstmt.registerOutParameter(4,
								oracle.jdbc.OracleTypes.CURSOR);
						cstmt.registerOutParameter(5,
								oracle.jdbc.OracleTypes.CURSOR);
						cstmt.registerOutParameter(6,
								java.sql.Types.NUMERIC);
						cstmt.execute();
						int checkResult = cstmt.getInt(6);
						Map map = new HashMap();
						List myList = new ArrayList();
						// A flag of 0 means validation failed, so cursor 4's rows become maps of
						// line, column, value and description under "error". Any other value puts
						// cursor 5's rows under "truedata". The map holds only one of the two
						// keys.
						if(checkResult==0){
							// 校验错误信息
							ResultSet rs = (ResultSet) cstmt.getObject(4);
							while(rs.next()) {             
						       Map m=new HashMap();
						       m.put("error_line", rs.getString("error_line"));
						       m.put("error_column", rs.getString("error_column"));
						       m.put("error_value", rs.getString("error_value"));
						       m.put("error_describe", rs.getString("error_describe"));
						       myList.add(m);
						    }
							map.put("error", myList);
							rs.close();
						}else{
							// 返回的文件数据
							ResultSet rst = (ResultSet) cstmt.getObject(5);
							myList = convertList(rst);
							map.put("truedata", myList);
							rst.close();
						}
						cstmt.close();
						return map;
					}
				});
	}

	/**
	 * Each row becomes a map keyed by the lower-cased column name, so callers can read "guid" even
	 * though Oracle reports unquoted names in upper case.
	 */
	private  List convertList(ResultSet rs) throws SQLException {
		    List list = new ArrayList();
		    ResultSetMetaData md = rs.getMetaData();
		    int columnCount = md.getColumnCount();
		    while (rs.next()) {
		      Map rowData = new HashMap();
		      for (int i = 1; i <= columnCount; i++) {
		        rowData.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
		      }
		       list.add(rowData);
		      }
		    return list;
	 }

	public void updateBudgetStatus(List<String> billguids) {
		// get(0) throws on an empty list. The guids become a quoted, comma-separated IN list, e.g.
		// "'A' ,'B' ".
		String wheresql = "'" + billguids.get(0) + "' ";
		for (int i = 1; i < billguids.size(); i++) {
			wheresql += ",'" + billguids.get(i) + "' ";
		}
		String sql1 = "update indi_t_budgetdata t set t.status = t.status - 10 where t.guid in ("
				+ wheresql + ") and t.status in (14,15)";
		// Status 14 or 15 drops by 10, to 4 or 5; the second statement then takes status 1 to 0.
		this.update(sql1, null);
		String sql2 = "update indi_t_budgetdata t set t.status = t.status - 1 where t.guid in ("
				+ wheresql + ") and t.status = 1";
		this.update(sql2, null);
	}

	public void updateProjStatus(List<String> billguids) {
		String wheresql = "'" + billguids.get(0) + "' ";
		for (int i = 1; i < billguids.size(); i++) {
			wheresql += ",'" + billguids.get(i) + "' ";
		}
		// Uses the same IN list as updateBudgetStatus; only project rows at status 1 change, to 0.
		String sql = "update indi_t_projectdata t set t.status = t.status - 1 where t.guid in ("
				+ wheresql + ") and t.status = 1";
		this.update(sql, null);
	}
}
