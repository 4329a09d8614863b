/*
 * Reads and writes per-link UI settings through Spring's JdbcTemplate. It covers the workflow
 * statuses a voucher type can reach, the statuses chosen for a link in T_UIWFSTATUSSET, and the
 * link's single t_uiconfig row. Each method runs its own statement and shares no state beyond the
 * inherited data source.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.client.system.ui.dto.UIConfigDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class PageStateDAO extends JdbcDaoSupport {
	/**
	 * Copies one t_uiconfig row into a UIConfigDTO; the integer columns read a SQL NULL as 0, as
	 * ResultSet.getInt does.
	 */
	private static final class UIConfigeMapper implements RowMapper{
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException{
			UIConfigDTO dto = new UIConfigDTO();
			dto.setLinkName(rs.getString("linkname"));
			dto.setVouchCode(rs.getString("vouchtypecode"));
			dto.setAllFlag(rs.getInt("allflag"));
			dto.setDefaultRows(rs.getInt("defaultrows"));
			dto.setAmtFlag(rs.getInt("amtflag"));
			dto.setDefvalueset(rs.getString("defvalueset"));
			dto.setDefquery(rs.getString("defquery"));
			dto.setOrderby(rs.getString("orderby"));
			return dto;
		}
	}

	public List findAllWfStates(String vchcode) {

		List list = null;
		// Read from the inside out: voucher type ids for the code, then workflow descriptions of
		// those types, then distinct end statuses of their actions with TYPE below 3, then the
		// full status rows.
		String sql =  "SELECT * FROM T_WFSTATUS WHERE STATUS IN (SELECT distinct endstatus FROM T_WFACTIONDESC WHERE TYPE < 3 and "+
				"WFDESCID IN (SELECT WFDESCID  FROM T_WFDESC  WHERE vouchertype IN (SELECT VCHTYPEID       FROM T_PAVOUCHERTYPE    WHERE VCHCODE =?)))";
		Object[] param = {vchcode};
		// Each element is a column-name-to-value map for one row; a code with no match gives an
		// empty list.
		list = getJdbcTemplate().queryForList(sql,param);

		return list;

	}
	public List findMyWfStates(String linkname) {
		String sql = "select * from T_UIWFSTATUSSET where linkname=?";
		List list = getJdbcTemplate().queryForList(sql,new Object[]{linkname});
		return list;
	}

	/**
	 * 获取联接名为linkname的UIConfigDTO对象
	 *
	 * @param linkname 联接名称
	 * @return UIConfigDTO对象
	 */
	public UIConfigDTO findOneUIConfigDTOByLinkName(String linkname)
	{
		String sql = "select * from t_uiconfig where linkname=?";
		// queryForObject throws unless exactly one row matches, so a missing link raises an
		// exception rather than returning null.
		return (UIConfigDTO)getJdbcTemplate().
			queryForObject(sql,new Object[]{linkname},new UIConfigeMapper());

	}

	/**
	 * 删除指定联接名称的工作流状态
	 *
	 * @param linkname 联接名称
	 */
	public void delUIWfStatusSetByLinkName(String linkname)
	{
		getJdbcTemplate().update("delete from  T_UIWFSTATUSSET  where LINKNAME=?",new Object[]{linkname});
	}
	/**
	 * 新增配置项
	 *
	 * @param linkname 联接名称
	 * @param status 状态名称
	 */
	public void addUIWfState(String linkname,String status)
	{
		// No check for an existing pair is made, so calling twice with the same values inserts two
		// rows.
		getJdbcTemplate().update("INSERT INTO T_UIWFSTATUSSET(LINKNAME,STATUS) VALUES(?,?)",new Object[]{linkname,status});
	}

	public void updateUIConfig(String linkname,int allFlag,int defaultRows,int intAmtFlag,String defvalueset,String defquery,String orderby){
		String newAllFlag = "";
		String newDefaultRows = "";
		// With allFlag 0, allflag and defaultrows are written as empty strings and defaultRows is
		// ignored; any other value, e.g. allFlag 2 with defaultRows 20, stores "1" and "20".
		if(allFlag == 0){
			getJdbcTemplate().update("update t_uiconfig set defvalueset=?,defquery=?,amtflag=? ,allflag = ?," +
					"defaultrows = ?,orderby = ? where linkname=?",
					new Object[]{defvalueset,defquery,new Integer(intAmtFlag),newAllFlag,newDefaultRows,orderby,linkname});
		}else{
			newAllFlag = new String("1");
			newDefaultRows = String.valueOf(defaultRows);
			getJdbcTemplate().update("update t_uiconfig set defvalueset=?,defquery=?,amtflag=?," +
					"allflag =?,defaultrows = ?,orderby = ? where linkname=?",
					new Object[]{defvalueset,defquery,new Integer(intAmtFlag),newAllFlag,newDefaultRows,orderby,linkname});
		}
	}
}
