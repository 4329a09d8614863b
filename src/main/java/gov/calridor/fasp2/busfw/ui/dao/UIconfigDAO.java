/*
 * Reads and writes UI configuration rows (query forms, edit forms, toolbar functions, data tables
 * and their columns) using SQL text that SqlFactory looks up by keys built from APPID, PREFIX and
 * a lowercased name. Query methods pass a where-clause map to SqlFactory and turn each row into a
 * DTO through an anonymous RowMapper, and queryUItable groups joined table and column rows into
 * one DatatableDTO per KEY. Inserts and updates hand the looked-up statement and the caller's list
 * to batchSingnalUpdate. Deletes build their SQL here with bound parameters, and mergeBatcgDelSQL
 * and mergeBatcgDelArgs must receive the same keys array so the placeholders and arguments line
 * up.
 */
package gov.calridor.fasp2.busfw.ui.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;

import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIconfigDAO  extends Fasp2DaoSupport implements  IUIconfigManageService {
	private static final String APPID = "busfw";
	/**
	 * Joined with INSERT or UPDATE and a lowercased name to form a statement key, for example
	 * "ui." + "insert." + "uieditform" gives "ui.insert.uieditform".
	 */
	private static final String PREFIX = "ui.";
	private static final String INSERT = "insert.";
	private static final String UPDATE = "update.";
	private static final String DELETE = "delete.";
	private static final String TABLE_QUERYFORM = "fw_t_uiqueryform";
	private static final String TABLE_EDITFORM = "fw_t_uieditform";
	private static final String TABLE_FUNCTION = "fw_t_uifunction";
	private static final String TABLE_TABLE = "fw_t_uitable";
	private static final String TABLE_COLUMN = "fw_t_uicolumn";
	
	/**
	 * Delegates unchanged, so the key map is used as the where-clause input to the
	 * "ui.uiqueryform" statement.
	 */
	@Override
	public List<UIconfigDTO> queryUIqueryformBykey(Map key) {
		return this.queryUIqueryform(key);
	}

	@Override
	public List<UIconfigDTO> queryUIqueryform(Map wheresql) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+"UIQUERYFORM".toLowerCase(), wheresql);
		return this.query(sql, new org.springframework.jdbc.core.RowMapper() {
            
            public Object mapRow(java.sql.ResultSet rs, int rownum) throws SQLException {
				QueryFormDTO m = new QueryFormDTO();
				m.setColcode(rs.getString("columncode"));
				m.setName(rs.getString("name"));
				// ResultSet.getInt returns 0 for SQL NULL, so these numeric fields come out as 0
				// rather than null.
				m.setOrdernum(new Integer(rs.getInt("ordernum")));
				m.setIsvisiable(new Integer(rs.getInt("isvisiable")));
				m.setType(rs.getString("type"));
				// Double quotes become single quotes, so {"a":1} is returned as {'a':1}; a NULL
				// column stays null.
				m.setDefaultvalue(rs.getString("defaultvalue")==null?null:rs.getString("defaultvalue").replaceAll("\"", "\'"));
				m.setTablecode(rs.getString("tablecode"));
				m.setKey(rs.getString("key"));
				m.setGuid(rs.getString("guid"));
				m.setLinkchild(new Integer(rs.getInt("linkchild")));
				m.setLinkparent(new Integer(rs.getInt("linkparent")));
				m.setAppid(rs.getString("appid"));
				m.setConfig(rs.getString("config")==null?null:rs.getString("config").replaceAll("\"", "\'"));
				// csid and codemode are added only when non-null, while datatype, datalength and
				// status are always put, even with a null value.
				if(rs.getString("csid")!=null){
					m.put("csid", rs.getString("csid"));
				}
				m.put("datatype",rs.getString("datatype"));
				if(rs.getString("codemode")!=null){
					m.put("codemode",rs.getString("codemode"));
				}
				m.put("datalength",rs.getString("datalength"));
				m.put("status",rs.getString("status"));
				// The DTO is marked read-only after it is filled, so any new field must be set
				// before this call.
				SetReadOnly.setReadOnly(true, m);
                return m;
            }
        });
	}
	
	@Override
	public void deleteUIeditformBykey(String key,String[] guid) {
		this.deleteByKey(key, guid, TABLE_EDITFORM);
	}

	@Override
	public void batchdeleteUIeditformBykey(String[] keys, String appid) {
		// The appid condition is bound as the last argument, after all the keys.
		String deletsql = this.mergeBatcgDelSQL(keys, appid, TABLE_EDITFORM);
		this.update(deletsql, this.mergeBatcgDelArgs(keys, appid));
	}
	
	@Override
	public void insertUIeditform(List configlist) {
		// The literal "insert." matches INSERT, giving the statement key "ui.insert.uieditform".
		String sql = SqlFactory.getSQL(APPID, PREFIX+"insert."+"UIEDITFORM".toLowerCase());
		this.batchSingnalUpdate(this, sql, configlist);		
	}

	@Override
	public void updateUIeditform(List configlist) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+"update."+"UIEDITFORM".toLowerCase());
		batchSingnalUpdate(this, sql, configlist);		
	}
	
	@Override
	public List<UIconfigDTO> queryUIeditformByKey(Map key) {
		return this.queryUIeditform(key);
	}
	@Override
	public List<UIconfigDTO> queryUIeditform(Map wheresql) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+"UIEDITFORM".toLowerCase(), wheresql);
		return this.query(sql, new org.springframework.jdbc.core.RowMapper() {
            
            public Object mapRow(java.sql.ResultSet rs, int rownum) throws SQLException {
				EditFormDTO m = new EditFormDTO();
				m.setGuid(rs.getString("guid"));
				m.setType(rs.getString("type"));
				m.setName(rs.getString("name"));
				m.setColcode(rs.getString("columncode"));
				m.setIsvisiable(rs.getInt("isvisiable"));
				m.setDefaultvalue(rs.getString("defaultvalue")==null?null:rs.getString("defaultvalue").replaceAll("\"", "\'"));
				m.setConfig(rs.getString("config")==null?null:rs.getString("config").replaceAll("\"", "\'"));
				m.setRequirement(rs.getInt("requirement"));
				m.setOrdernum(rs.getInt("ordernum"));
				m.setTablecode(rs.getString("tablecode"));
				m.setColspannum(rs.getInt("colspannum"));
				m.setShowlevel(rs.getString("showlevel"));
				m.setTextarearows(rs.getInt("textarearows"));
				m.setKey(rs.getString("key"));
				m.setIsedit(rs.getInt("isedit"));
				m.setLevelcontrol(rs.getInt("levelcontrol"));

				if(rs.getString("csid")!=null){
					m.put("csid", rs.getString("csid"));
				}
				m.put("datatype",rs.getString("datatype"));
				if(rs.getString("codemode")!=null){
					m.put("codemode",rs.getString("codemode"));
				}
				m.put("datalength",rs.getString("datalength"));
				m.put("status",rs.getString("status"));
				SetReadOnly.setReadOnly(true, m);
                return m;
            }
        });
	}
	
	@Override
	public void deleteUIqueryformBykey(String key,String[] guid) {
		this.deleteByKey(key, guid, TABLE_QUERYFORM);
	}

	@Override
	public void batchdeleteUIqueryformBykey(String[] keys, String appid) {
		String deletsql = this.mergeBatcgDelSQL(keys, appid, TABLE_QUERYFORM);
		this.update(deletsql, this.mergeBatcgDelArgs(keys, appid));
	}
	
	@Override
	public void insertUIqueryform(List configlist) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+INSERT+"UIQUERYFORM".toLowerCase());
		this.batchSingnalUpdate(this, sql, configlist);		
	}
	
	@Override
	public void updateUIqueryform(List configlist) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+UPDATE+"UIQUERYFORM".toLowerCase());
		batchSingnalUpdate(this, sql, configlist);		
	}
	
	@Override
	public List<UIconfigDTO> queryUIfunctionByKey(Map key) {
		return this.queryUIfunction(key);
	}
	@Override
	public List<UIconfigDTO> queryUIfunction(Map wheresql) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+"UIFUNCTION".toLowerCase(), wheresql);
		// Unlike the form mappers, config is kept with its double quotes and the DTO is not marked
		// read-only.
		return this.query(sql, new org.springframework.jdbc.core.RowMapper() {
            
            public Object mapRow(java.sql.ResultSet rs, int rownum) throws SQLException {
                ToolButtonDTO map = new ToolButtonDTO();
                map.setGuid(rs.getString("guid"));
                map.setKey(rs.getString("key"));
                map.setIsvisiable(rs.getInt("isvisiable"));
                map.setOrdernum(rs.getInt("ordernum"));
                map.setName(rs.getString("name"));
                map.setTitle(rs.getString("title"));
                map.setClassname(rs.getString("classname"));
                map.setDisabled(rs.getInt("disabled"));
                map.setAction(rs.getString("action"));
                map.setCode(rs.getString("code"));
                map.setParam(rs.getString("param"));
                map.setConfig(rs.getString("config"));
                return map;
            }
        });
	}
	@Override
	public void deleteUIfunction(String key,String[]guid) {
		this.deleteByKey(key, guid, TABLE_FUNCTION);
	}
	@Override
	public void batchdeleteUIfunctionBykey(String[] keys, String appid) {
		String deletsql = this.mergeBatcgDelSQL(keys,appid,TABLE_FUNCTION);
		this.update(deletsql, this.mergeBatcgDelArgs(keys, appid));
	}
	@Override
	public void insertUIfunction(List configList) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+INSERT+"UIFUNCTION".toLowerCase());
		this.batchSingnalUpdate(this, sql, configList);	
	}

	@Override
	public void updateUIfunction(List configlist) {
		String sql = SqlFactory.getSQL(APPID, PREFIX+UPDATE+"UIFUNCTION".toLowerCase());
		batchSingnalUpdate(this, sql, configlist);		
	}
	
	@Override
	public List<UIconfigDTO> queryUIDataTableByKey(Map key, String tabalias,
			String colualias){
		return this.queryUItable(key, tabalias, colualias);
	}
	@Override
	public List<UIconfigDTO> queryUItable(final Map wheresql, String tabalias,
			String colualias) {
		// The SQL text uses "@t" and "@c" as table and column aliases, and they default to "tt"
		// and "tc"; replaceAll substitutes every occurrence, so "@t.key" becomes "tt.key".
		String tt = tabalias == null ? "tt" : tabalias;
		String tc = colualias == null ? "tc" : colualias;
		List<UIconfigDTO> list = new ArrayList<UIconfigDTO>();
		
		// Final so the anonymous mapper can fill it; it holds one DatatableDTO per KEY value.
		final Map map = new HashMap();
		String sql = SqlFactory.getSQL(APPID, PREFIX+"QUERYUIDATATABLE".toLowerCase(), wheresql);
		sql = sql.replaceAll("@t", tt).replaceAll("@c", tc);
		try {
			// Each row carries one column joined with its table, and the mapper returns null
			// because results are collected in map. For rows with keys A, A, B, the first A row
			// builds a table DTO, both A rows add a column, and B yields a second DTO with one
			// column.
			this.query(sql, new org.springframework.jdbc.core.RowMapper() {
				public Object mapRow(java.sql.ResultSet rs, int rownum) throws SQLException {
					try {
						String key = rs.getString("KEY");
						DatatableDTO m = (DatatableDTO) map.get(key);
						if (m == null) {
							m = getDatatableDTO(rs);
							map.put(key, m);
						}
						m.addcols(getDataColumnsDTO(rs));
					} catch (Exception e) {
						e.printStackTrace();
					}																																								
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// HashMap iteration order decides the output order, so the list need not follow the SQL's
		// row order.
		Object[] s = map.keySet().toArray();
		for (int i = 0; i < map.size(); ++i) {
			UIconfigDTO d = (UIconfigDTO) map.get(s[i]);
			list.add(d);
		}
		return list;
	}
	@Override
	public void insertUItable(List configList){
		String sql = SqlFactory.getSQL(APPID, PREFIX+INSERT+"UIDATATABLE".toLowerCase());
		this.batchSingnalUpdate(this, sql, configList);	
	}
	@Override
	public void insertUIcolumn(List configList){
		String sql = SqlFactory.getSQL(APPID, PREFIX+INSERT+"UIDATACOLUMN".toLowerCase());
		this.batchSingnalUpdate(this, sql, configList);	
	}
	@Override
	public void deleteUItable(String key) {
		// Deletes every row with this key regardless of appid, unlike the batch variant.
		String delsql = new StringBuilder("delete from ").append(TABLE_TABLE)
				.append(" where key=? ").toString();
		this.update(delsql, new Object[] { key });
	}
	@Override
	public void batchdeleteUItableBykey(String[] keys, String appid) {
		String deletsql = this.mergeBatcgDelSQL(keys,appid,TABLE_TABLE);
		this.update(deletsql, this.mergeBatcgDelArgs(keys, appid));
	}
	@Override
	public void deleteUIcolumn(String key, String[] guid) {
		this.deleteByKey(key, guid, TABLE_COLUMN);
	}
	
	private void deleteByKey(String key, String[] guid, String tablecode) {		
		StringBuffer sb = new StringBuffer();
		// One slot per guid plus a final slot for key; for guids {g1,g2} the SQL is "delete from T
		// where guid in ( ?,?) and  key = ?" with args [g1,g2,key].
		int size = guid != null ? guid.length + 1 : 1;
		Object[] obj = new Object[size];
		sb.append("delete from ").append(tablecode);
		sb.append(" where ");
		// With a null or empty guid array only the key condition remains, so every row with that
		// key is deleted.
		if(guid != null && guid.length > 0){
			sb.append("guid in ( ");
			int il = guid.length;
			for(int i=0; i < il; i++){
				sb.append("?,");
				obj[i] = guid[i];
			}
			// Removes the trailing comma left after the last placeholder.
			sb.deleteCharAt(sb.length()-1);
			sb.append(") and ");
		}
		sb.append(" key = ?");
		obj[size-1] = key;
		
		this.update(sb.toString(), obj);
	}
	
	
	@Override
	public void batchdeleteUIcolumnBykey(String[] keys,String appid) {
		String deletsql = this.mergeBatcgDelSQL(keys,appid, TABLE_COLUMN);
		this.update(deletsql, this.mergeBatcgDelArgs(keys, appid));
	}
	
	
	private DatatableDTO getDatatableDTO(ResultSet rs) throws SQLException{
		DatatableDTO m = new DatatableDTO();
		m.setGuid(rs.getString("GUID"));
		m.setKey(rs.getString("KEY"));
		// The value is read as a string, NULL becomes 0, and non-numeric text throws
		// NumberFormatException, which queryUItable's mapper catches and prints.
		m.setPagenum((rs.getString("PAGENUM")==null)?0:(Integer.parseInt(rs.getString("PAGENUM"))));
		m.setTotaltag((rs.getString("TOTALTAG")==null)?0:(Integer.parseInt(rs.getString("TOTALTAG"))));
		m.setLocknum((rs.getString("LOCKNUM")==null)?0:(Integer.parseInt(rs.getString("LOCKNUM"))));
		m.setOrderby(rs.getString("ORDERBY"));
		m.setDefquery(rs.getString("DEFQUERY"));
		m.setAppid(rs.getString("APPID"));
		m.setTablecode(rs.getString("TABLECODE"));
		m.setConfig(rs.getString("CONFIG"));
		return m;
	}
	
	private DataColumnsDTO getDataColumnsDTO(ResultSet rs) throws SQLException{
		DataColumnsDTO m = new DataColumnsDTO();
		// 列ID guid
		m.put("guid", rs.getString("CGUID"));
		//列配置信息
		m.setConfig(rs.getString("cconfig"));
		// 列ID key
		m.put("key", rs.getString("key"));
		// 列名
		m.setColcode(rs.getString("COLUMNCODE").toLowerCase());
		// 列中文名
		m.put("alias", rs.getString("NAME"));
		// The column name is stored twice, under "alias" in the map and through setName.
		m.setName(rs.getString("NAME"));
		// 列顺序
		if(rs.getString("ORDERNUM")!=null&&!"".equals(rs.getString("ORDERNUM")))
		     m.put("ordernum", Integer.parseInt(rs.getString("ORDERNUM")));
		// 是否可见
		m.put("display", new Boolean("1".equals(rs.getString("isvisiable"))));
		// Unlike "display", which treats NULL as false, this parse throws when isvisiable is NULL
		// or non-numeric.
		m.setIsvisiable(Integer.parseInt(rs.getString("isvisiable")));
		// 只读/编辑
		m.put("edit", "1".equals(rs.getString("ISEDIT")));
		// 合计标志
		m.put("totaltag", rs.getString("CTOTALTAG"));
		//范围权限级别
		m.put("showlevel", rs.getString("SHOWLEVEL"));
		// 控件类型
		if(rs.getString("codemode")!=null){
			m.put("codemode", rs.getString("codemode"));
		}
		// A column with no TYPE falls back to "s".
		if (rs.getString("TYPE") == null)
			m.put("type", "s");
		else
			m.put("type", rs.getString("TYPE"));
		
		//数据类型
		m.put("datatype",rs.getString("datatype"));
		// 默认值
		m.put("defaultvalue", rs.getString("DEFAULTVALUE"));
		// 是否必填
		m.put("requirement", rs.getString("REQUIREMENT"));
		// 表头
		if(rs.getString("head")!=null&&!"".equals(rs.getString("head")))
		m.put("head", rs.getString("head").toLowerCase().split(","));
		// 格式化类
		m.put("format", rs.getString("FORMAT"));
		// 级次控制
		m.put("levelcontrol", rs.getString("LEVELCONTROL"));
		
		// "".equals(null) is false, so this check does not throw on NULL; an empty or NULL width
		// becomes "auto".
		if(!"".equals(rs.getString("COLWIDTH"))&&rs.getString("COLWIDTH")!=null)
		    m.put("width", rs.getString("COLWIDTH"));
		else 
			m.put("width", "auto");
		
		
		// The raw HEAD string is also passed to setHead, besides the lowercased array split on
		// commas stored under "head" above.
		m.setHead(rs.getString("HEAD"));
	
		if(rs.getString("csid")!=null){
			m.put("csid", rs.getString("csid"));
		}
		//列修改状态
		m.put("status", rs.getString("status"));
		//表达式标记
		m.put("issource",rs.getString("issource"));
		return m;
	}
	
	
	
	@Override
	public List<UIconfigDTO> queryCommonSourse(Map wheresql){
		// Reuses the edit-form statement key but keeps only tablecode, columncode and
		// sourceelement in a plain HashMap per row.
		String sql = SqlFactory.getSQL(APPID, PREFIX+"UIEDITFORM".toLowerCase(), wheresql);
		return this.query(sql, new org.springframework.jdbc.core.RowMapper() {
            
            public Object mapRow(java.sql.ResultSet rs, int rownum) throws SQLException {
            	Map m = new HashMap();
            	m.put("tablecode", rs.getString("tablecode"));
            	m.put("columncode", rs.getString("columncode"));
            	m.put("sourceelement", rs.getString("sourceelement"));
            	return m;
            }});
	}
	
	
	/**
	 * 拼接按关键字批量删除的sql，关键字与 appid 均以参数 ? 绑定
	 * @param keys 关键字的key数组
	 * @param appid 系统标识
	 * @param tablecode 表名
	 * @return
	 */
	private String mergeBatcgDelSQL(String[] keys,String appid,String tablecode){
		// Expects a non-null array with at least one key so that a placeholder exists to close the
		// IN list.
		int size = keys.length;
		StringBuffer sb = new StringBuffer(size*2);
		sb.append("delete from ").append(tablecode);
		
		sb.append(" where (key in (");
		for(int i=0; i < size; i++){
			// Every 500 placeholders a new "or key in (" group starts, so 1200 keys produce groups
			// of 500, 500 and 200.
			if(i > 0 && i%500 == 0){
				sb.deleteCharAt(sb.length()-1);
				sb.append(") or key in (");
			}
			sb.append("?,");
		}
		// Drops the last comma, then closes the IN list and the outer parenthesis so the appid
		// condition applies to all groups.
		sb.deleteCharAt(sb.length()-1);
		sb.append("))");
		sb.append(" and appid = ?");
		return sb.toString();
	}
	
	private Object[] mergeBatcgDelArgs(String[] keys, String appid){
		Object[] args = new Object[keys.length + 1];
		for(int i=0; i < keys.length; i++){
			// Keys are trimmed and kept in placeholder order, and appid goes last to match the
			// final "appid = ?".
			args[i] = keys[i].trim();
		}
		args[keys.length] = appid;
		return args;
	}
	

}
