/*
 * Holds the cache service passed to initCache, which getCacher and getCacheService both return.
 * Private helpers turn result-set rows of table settings and column settings into DatatableDTO and
 * DataColumnsDTO maps and build an appid list string.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DatatableCacheServer implements IUICacheServer {

	/**
	 * Stays null until initCache or setCacher supplies a service.
	 */
	private ICacheService cacher = null;
	private static final String APPID = "common";
	private static final String PREFIX = "ui."; 
	
	public ICacheService getCacher() {
		return cacher;
	}

	@Override
	public void initCache(ICacheService cacher) {
		setCacher(cacher);
	}

	
	/**
	 * 给表格的基本信息设置缓存
	 */
	private DatatableDTO getDatatableDTO(final ResultSet rs) throws SQLException{
		// Copies the table-level settings of the current row under uppercase keys that match the
		// column names.
		DatatableDTO m = new DatatableDTO();
		m.put("GUID",rs.getString("GUID"));
		m.put("KEY",rs.getString("KEY"));
		m.put("PAGENUM",rs.getString("PAGENUM"));
		m.put("TOTALTAG",rs.getString("TOTALTAG"));
		m.put("LOCKNUM",rs.getString("LOCKNUM"));
		m.put("ORDERBY",rs.getString("ORDERBY"));
		m.put("DEFQUERY",rs.getString("DEFQUERY"));
		m.put("APPID",rs.getString("APPID"));
		m.put("TABLECODE", rs.getString("TABLECODE"));
		return m;
	}
	/**
	 * 给表格的列信息给缓存
	 */
	private DataColumnsDTO getDataColumnsDTO(final ResultSet rs) throws SQLException{
		DataColumnsDTO m = new DataColumnsDTO();
		m.put("guid",rs.getString("GUID"));
		m.put("key",rs.getString("key"));
		// The column code is lowercased and stored both under name and as the colcode property.
		m.put("name",rs.getString("COLUMNCODE").toLowerCase());
		m.setColcode(rs.getString("COLUMNCODE").toLowerCase());
		m.put("alias",rs.getString("NAME"));
		// The order number is set only when present; a non-numeric value makes parseInt throw
		// NumberFormatException.
		if(rs.getString("ORDERNUM") != null && !"".equals(rs.getString("ORDERNUM"))){
			m.put("ordernum",Integer.parseInt(rs.getString("ORDERNUM")));
		}
		// The display and edit flags are true only for the string "1"; null or any other value
		// gives false.
		m.put("display",new Boolean("1".equals(rs.getString("isvisiable"))));
		//是否是可编辑的
		m.put("edit", Boolean.valueOf("1".equals(rs.getString("ISEDIT"))));
		//统计字段
		m.put("totaltag",rs.getString("CTOTALTAG"));
		//显示级别
		m.put("showlevel",rs.getString("SHOWLEVEL"));
		//类型
		if(rs.getString("TYPE") == null ){
			// A null type defaults to "s". The chain below maps s to S, amt to A, i to N and d to
			// D, and any other type to S, so TYPE amt yields datatype A.
			m.put("type", "s");
		}else{
			m.put("type",rs.getString("TYPE"));
		}
		//数据类型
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
		//默认值
		m.put("defaultval",rs.getString("DEFAULTVALUE"));
		//必输
		m.put("requirement",rs.getString("REQUIREMENT"));
		//表头
		if(rs.getString("head") != null && !"".equals(rs.getString("head"))){
			// A head value such as "A,B" is stored as the lowercase array ["a","b"]; an empty or
			// null head leaves the key unset.
			m.put("head",rs.getString("head").toLowerCase().split(","));
		}
		//显示格式
		m.put("format",rs.getString("FORMAT"));
		//级次
		m.put("levelcontrol", rs.getString("LEVELCONTROL"));
		// Width falls back to "auto" when the value is empty or null.
		if("".equals(rs.getString("COLWIDTH")) || rs.getString("COLWIDTH") == null){
			m.put("width", "auto");
		}else{
			m.put("width", rs.getString("COLWIDTH"));
		}
		return m;
	}
	/**
	 * 获取AppID的条件
	 * @param appids
	 * @return
	 */
	private Map getAppidWhere(Collection<String> appids){
		// The list always starts with the common appid: appids x and y give "('common','x','y')",
		// and an empty collection gives "('common')", returned under the key appid.
		StringBuilder sb = new StringBuilder();
		sb.append("('").append(APPID).append("'");
		for (String p : appids) {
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

	@Override
	public ICacheService getCacheService() {
		
		return cacher;
	}
}
