/*
 * Reads navigation-tree filter settings from T_PUBTREEMENUFILTERCONFIG through Spring's
 * JdbcTemplate. It returns either every row as a column map or one main menu's rows as
 * TreeMenuFilterConfigDTO objects.
 */
package gov.calridor.fasp.client.template;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class TreeMenuFilterConfigDAO extends JdbcDaoSupport {
	
	/** 
	 * 查询全部导航树过滤配置
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List findAllTreeMenuFilterConfig(){   
		List list=null;
		list=this.getJdbcTemplate().queryForList("select * from T_PUBTREEMENUFILTERCONFIG");
		return list;
	} 
	
	@SuppressWarnings("unchecked")
	public List getTreeMenuFilterConfigByMainMenu(String mainmenuid){
		// The main menu id is bound as a query parameter, and no matching rows give an empty list.
		return getJdbcTemplate().query("select * from T_PUBTREEMENUFILTERCONFIG where mainmenuid =?",
				new Object[]{mainmenuid}, new TreeMenuFilterConfigMapper());
	} 

	private static final class TreeMenuFilterConfigMapper
	implements RowMapper {

		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			TreeMenuFilterConfigDTO dto = new TreeMenuFilterConfigDTO();
			dto.setMainMenuId(rs.getString("MAINMENUID"));
			dto.setFilterInstance(rs.getString("FILTERINSTANCE"));
			dto.setRemark(rs.getString("REMARK"));
			// A NULL ISUSE column reads as 0 through ResultSet.getInt.
			dto.setIsUse(rs.getInt("ISUSE"));
			return dto;
		}
	}

}
