/*
 * Reads and writes UI function-button rows in T_UIFUNCTION through the JdbcTemplate inherited from
 * VouDAO. Most finders return the raw rows that queryForList yields, one map per row. Only the
 * lookup by ITEMID maps its row to a FunctionButtonDTO. A null or empty scope always selects the
 * SCOPE IS NULL variant of a query rather than matching an empty string.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.system.ui.dto.FunctionButtonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class FuntionButtonDAO extends VouDAO {
	private static final class FunctionButtonMapper implements RowMapper {
		/**
		 * getInt yields 0 when ITEMID, ORDERNUM or ISVISIBLE is SQL NULL.
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			FunctionButtonDTO dto = new FunctionButtonDTO();
			dto.setLinkName(rs.getString("LINKNAME"));
			dto.setItemId(rs.getInt("ITEMID"));
			dto.setName(rs.getString("NAME"));
			dto.setNameThml(rs.getString("NAMETHML"));
			dto.setJs(rs.getString("JS"));
			dto.setOrderNum(rs.getInt("ORDERNUM"));
			dto.setIsVisible(rs.getInt("ISVISIBLE"));
			dto.setScope(rs.getString("SCOPE"));
			return dto;
		}
	}
	
	/**
	 * Matches LINKNAME with LIKE, so any wildcards must already be in linkName; the rows come back
	 * sorted by ORDERNUM.
	 */
	public List findAllFunctionButtonByLinkName(String linkName,String scope) {
		List list = null;
		if (scope != null && !"".equals(scope))
			list = getJdbcTemplate().queryForList( "select * from T_UIFUNCTION where LINKNAME like ? and scope = ? order by ORDERNUM",new Object[] { linkName,scope });
		else
			list = getJdbcTemplate().queryForList( "select * from T_UIFUNCTION where LINKNAME like ? and scope is null order by ORDERNUM",new Object[] { linkName });
		return list;
	}
	
	public void delFunctionButtonById(long id){
		getJdbcTemplate().update("delete from  T_UIFUNCTION  where ITEMID=? ",
				new Object[]{new Long(id)});
	}
	
	/**
	 * queryForObject throws unless exactly one row has this ITEMID.
	 */
	public FunctionButtonDTO findOneFunctionButtonDTO(long id){
		return (FunctionButtonDTO) getJdbcTemplate().queryForObject(
				"select * from T_UIFUNCTION where ITEMID=?",
				new Object[] { new Long(id) },
				new FunctionButtonMapper());
	}
	
	/**
	 * Excludes the row with ITEMID id, so an update can test whether its new NAME clashes with
	 * another button under the same LINKNAME.
	 */
	public List findOneFunctionButtonDTOByName(String linkname, String name,int id){		
		List list=getJdbcTemplate().queryForList ("select * from T_UIFUNCTION where LINKNAME=? and NAME=? and ITEMID<>? ",
				new Object[] { linkname, name ,new Integer(id)});		
		return list;
	}
	
	
	public List findOneFunctionButtonDTOByName(String linkname, String name,String scope){		
		List list=null;
		if (scope != null && !"".equals(scope))
			list=getJdbcTemplate().
			queryForList ("select * from T_UIFUNCTION where LINKNAME=? and NAME=? and SCOPE=? ",
				new Object[] { linkname, name,scope });
		else
			list=getJdbcTemplate().
			queryForList ("select * from T_UIFUNCTION where LINKNAME=? and NAME=? and SCOPE is null ",
				new Object[] { linkname, name });
		return list;
	}
	
	
	/**
	 * Leaves LINKNAME and SCOPE unchanged and hands back the same dto it was given.
	 */
	public FunctionButtonDTO updateFunctionButtonDTO(FunctionButtonDTO dto,int id){
		String sql="update T_UIFUNCTION set NAME=?,NAMETHML=?,JS=?,ISVISIBLE=? ,ORDERNUM=? WHERE ITEMID=?";
		Object[] paras = { dto.getName(), dto.getNameThml(), dto.getJs(), 
				new Integer(dto.getIsVisible()),new Integer(dto.getOrderNum()), 
				new Integer(id) };
		getJdbcTemplate().update(sql , paras);
		return dto;
	}
	
	/**
	 * Ignores any ITEMID on the dto and takes a fresh one from the s_uifunction sequence.
	 */
	public void addFunctionButtonSet(FunctionButtonDTO dto) {
		getJdbcTemplate().update("INSERT INTO T_UIFUNCTION(linkname,name,namethml,js,isvisible,ordernum,itemid,scope) VALUES(?,?,?,?,?,?,?,?)",
				new Object[] { dto.getLinkName(), dto.getName(), dto.getNameThml(), dto.getJs(),
				new Integer(dto.getIsVisible()), new Integer(dto.getOrderNum()), new Integer(getSequenceByName("s_uifunction"))
				,dto.getScope()});
	}
}
