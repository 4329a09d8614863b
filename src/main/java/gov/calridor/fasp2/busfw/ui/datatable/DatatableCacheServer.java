/*
 * Cache server for datatable UI configuration: it holds the cache service that
 * UIDatatableCacheInit reads and writes through getCacheService, and initCache simply stores the
 * service it is given. It also has private helpers that turn a result-set row into a table DTO or
 * a column DTO, and one that builds a quoted appid list for SQL. The column mapping also derives
 * display fields: visibility and edit flags from "1", a datatype letter from the type, the header
 * split and the width.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表缓存
 *
 */
public class DatatableCacheServer implements IUICacheServer{
	
	/**
	 * Set by initCache or setCacher; getCacher and getCacheService both return it.
	 */
	private ICacheService cacher = null;

	/**
	 * @return the cacher
	 */
	public ICacheService getCacher() {
		return cacher;
	}

	public void initCache(ICacheService cacher){
		this.setCacher(cacher);
	}
	/**
	 * Copies the table-level columns of the current row under upper-case keys.
	 */
	private DatatableDTO getDatatableDTO(ResultSet rs) throws SQLException{
		DatatableDTO m = new DatatableDTO();
		m.put("GUID", rs.getString("GUID"));
		m.put("KEY", rs.getString("KEY"));
		m.put("PAGENUM", rs.getString("PAGENUM"));
		m.put("TOTALTAG", rs.getString("TOTALTAG"));
		m.put("LOCKNUM", rs.getString("LOCKNUM"));
		m.put("ORDERBY", rs.getString("ORDERBY"));
		m.put("DEFQUERY", rs.getString("DEFQUERY"));
		m.put("APPID", rs.getString("APPID"));
		m.put("TABLECODE", rs.getString("TABLECODE"));
		return m;
	}
	
	private DataColumnsDTO getDataColumnsDTO(ResultSet rs) throws SQLException{
		DataColumnsDTO m = new DataColumnsDTO();
		// Column keys are lower case, and the column code is lowercased both as "name" and as
		// colcode.
		m.put("guid", rs.getString("GUID"));
		m.put("key", rs.getString("key"));
		m.put("name", rs.getString("COLUMNCODE").toLowerCase());
		m.setColcode(rs.getString("COLUMNCODE").toLowerCase());
		m.put("alias", rs.getString("NAME"));
		// ORDERNUM is parsed as an int only when present and non-empty; text that is not a number
		// throws NumberFormatException.
		if(rs.getString("ORDERNUM")!=null&&!"".equals(rs.getString("ORDERNUM"))){
			m.put("ordernum", Integer.parseInt(rs.getString("ORDERNUM")));
		}	
		m.put("display", new Boolean("1".equals(rs.getString("isvisiable"))));
		m.put("edit", "1".equals(rs.getString("ISEDIT")));
		m.put("totaltag", rs.getString("CTOTALTAG"));
		m.put("showlevel", rs.getString("SHOWLEVEL"));
		// A null TYPE defaults to "s", so it then maps to datatype "S" below.
		if(rs.getString("TYPE")==null){
			m.put("type", "s");
		}else{
			m.put("type", rs.getString("TYPE"));
		}
		// Type to datatype: s to S, amt to A, i to N, d to D, anything else to S.
		if("s".equals(m.getType())){
			m.put("datatype", "S");
		}else if("amt".equals(m.getType())){
			m.put("datatype", "A");	
		}else if("i".equals(m.getType())){
			m.put("datatype", "N");
		}else if("d".equals(m.getType())){
			m.put("datatype", "D");
		}else{
			m.put("datatype", "S");
		}
		m.put("defaultval", rs.getString("DEFAULTVALUE"));
		m.put("requirement", rs.getString("REQUIREMENT"));
		// 表头显示
		if(rs.getString("head")!=null&&!"".equals(rs.getString("head"))){
			// A header such as "A,B" is stored as the array ["a","b"].
			m.put("head", rs.getString("head").toLowerCase().split(","));
		}
		m.put("format", rs.getString("FORMAT"));
		m.put("levelcontrol", rs.getString("LEVELCONTROL"));
		// A null or empty COLWIDTH gives the width "auto".
		if(!"".equals(rs.getString("COLWIDTH"))&&rs.getString("COLWIDTH")!=null)
			m.put("width", rs.getString("COLWIDTH"));
    	else
    		m.put("width", "auto");
		return m;
	}
	
	
	
	/**
	 * Builds an SQL IN-list body starting with the common appid, for example pros [x, y] gives
	 * ('common','x','y'), stored under the key "appid".
	 */
	private Map getAppidWhere(Collection<String> pros){
		StringBuilder sb = new StringBuilder();
		sb.append("('").append(APPID).append("'");
		
		for(String p : pros){
			sb.append(",'").append(p).append("'");
		}
		sb.append(")");
		Map map = new HashMap();
		map.put("appid", sb.toString());
		return map;
	}
	
	public void setCacher(ICacheService cacher) {
		this.cacher = cacher;
	}

	private static final String APPID="common";
	private static final String PREFIX="ui.";

	@Override
	public ICacheService getCacheService() {
		return cacher;
	}


}
