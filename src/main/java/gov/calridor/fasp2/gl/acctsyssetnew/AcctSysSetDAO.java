/*
 * Reads and maintains the metadata that describes template tables and columns, the system tables
 * and columns built from them for each account system, and the random number held by each account
 * system, and it issues the matching DDL against physical tables. Queries are built as SQL text,
 * with literal values passed through escapeLiteral and list conditions through the inherited
 * createInSql, and rows are mapped to FaspDTO maps. The delete methods first copy the rows into a
 * matching bak table stamped with the current time, then delete them. The check methods return an
 * error message, or null when nothing is wrong. DDL runs on the DAO chosen by faspdao for the
 * given appid.
 */
package gov.calridor.fasp2.gl.acctsyssetnew;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.acctsysset.DataTypeUtil;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcctSysSetDAO extends Fasp2DaoSupport {
	
	/**
	 * Chooses where SQL runs: a null, empty or "gl" appid gets the default "fasp2.dao" bean, and
	 * any other appid gets the "fasp2.client.querydao" bean looked up with that appid. Every DDL
	 * and physical-table method in this class routes through here.
	 */
	public IFasp2QueryDaoSupport faspdao(String appid){
		if (appid == null || "".equals(appid) || "gl".equals(appid)) {
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean(
					"fasp2.dao");
		}else{
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean(
			"fasp2.client.querydao", appid);
		}		
	}
	
	
	/**
	 * 取模板表
	 * 
	 * @return
	 */
	public List getTableList(List<String> appids){
		// Only rows with type 0 and tabletype1 1 are returned, limited to the given appids.
		String sql = "select * from [FASP_T_GLMDTABLE] t where type = 0 and tabletype1 = 1 and "+createInSql("appid", appids);
		return query(sql,new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, for example a'b
	 * becomes a''b. A null input returns null, and string concatenation then puts the text null
	 * between the quotes.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public List queryApp(String acctsystype){
		// Returns plain maps from queryForList, not FaspDTO rows.
		String sql = "select appid from Fasp_t_Pubacctsystype where guid = '"+escapeLiteral(acctsystype)+"'"; 
		return queryForList(sql);
	}
	
	/**
	 * 取模板表
	 * 
	 * @return
	 */
	public List getMDTable(List<String> appids) {
		String sql = "select * from [FASP_T_GLMDTABLE] t where "+createInSql("appid", appids);
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 取模板表
	 * 
	 * @return
	 */
	public List getMDTable(String tablecode) {
		String sql = "select * from FASP_T_GLMDTABLE t where tablecode = '"
				+ escapeLiteral(tablecode) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * Requires exactly one template row for the code. No row and more than one row each raise an
	 * AppException naming the table.
	 */
	public Map getMDTableMap(String tablecode) throws AppException {
		List l = getMDTable(tablecode);
		if (l.size() == 0) {
			throw new AppException("模板表" + tablecode + "不存在！");
		} else if (l.size() > 1) {
			throw new AppException("模板表" + tablecode + "存在多个！");
		} else {
			return (Map) l.get(0);
		}
	}

	/**
	 * 取模板字段
	 * 
	 * @param tablecodes
	 * @return
	 */
	public List getMDColumn(List<String> tablecodes) {
		String sql = "select * from [FASP_T_GLMDCOLUMN] t where "
				+ createInSql("tablecode", tablecodes);
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 取模板字段
	 * 
	 * @param tablecode
	 * @param wheresql 查询条件
	 * @return
	 */
	public List getMDColumn(String tablecode, String wheresql) {
		// An empty condition becomes 1=1 so that the "and (...)" clause below is still valid SQL.
		// Any other wheresql is inserted as given, so it must be a complete SQL condition.
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "1=1";
		}
		// The (+) outer join keeps columns that have no matching dictionary entry; their name is
		// then null.
		String sql = "select * from (select a.*,b.name from FASP_T_GLMDCOLUMN a,fasp_t_dicde b " +
				"where a.deid = b.guid(+)) t where tablecode ='" + escapeLiteral(tablecode) + "' and (" +wheresql +")";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	public List getMDAllColumn(String tablecode) {
		StringBuilder sql = new StringBuilder();
		// Merges the columns of every system table built from this template table. Grouping on
		// columncode, ispk, isctrl and isrecord gives one row per distinct combination, so a
		// column whose ispk differs between tables appears twice. The other fields come from max()
		// and may mix values from different tables, and tablecode is returned blank.
		sql.append(" select max(guid) guid,'' tablecode,columncode,max(name) name,ispk,max(isnull) isnull,isctrl,isrecord,max(defaultvalue) defaultvalue, ");
		sql.append(" max(type) type,max(deid) deid,max(csid) csid,max(remark) remark,max(ordernum) ordernum,max(STATUS) STATUS  ");
		sql.append(" from p#fasp_t_glsyscolumns where tablecode in(select a.tablecode from fasp_t_glsystables a where a.mdtablecode = '" + escapeLiteral(tablecode) + "') ");
		sql.append("  group by columncode,ispk,isctrl,isrecord ");		
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 取随机数
	 * 
	 * @param acctsystype
	 * @return
	 */
	public List getTableNum(String acctsystype) {
		String sql = "select * from [FASP_T_GLTABLENUM] t where t.acctsystype='"
				+ escapeLiteral(acctsystype) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List getTableNums(String wheresql) {
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "1=1";
		}
		// Same 1=1 default as above; the condition is appended directly after where.
		String sql = "select * from [FASP_T_GLTABLENUM] t where " + wheresql;
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 取系统表
	 * 
	 * @param acctsystype
	 * @return
	 */
	public List getSysTable(String acctsystype) {
		// Outer join to the template table, so a system table whose mdtablecode has no template
		// row is still returned, with the template fields null.
		String sql = "select a.*,b.tablename,b.type,b.partype,b.tabletype1,b.tabletype2,b.tabletype3 from FASP_T_GLSYSTABLES a,fasp_t_glmdtable b where a.mdtablecode = b.tablecode(+) and a.acctsystype = '" + escapeLiteral(acctsystype) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 取系统表
	 * 
	 * @param acctsystype
	 * @param wheresql 查询条件
	 * @return
	 */
	public List getSysTable(String acctsystype, String wheresql) {
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "1=1";
		}
		// Unlike the one-argument overload, this reads only fasp_t_glsystables and carries no
		// template attributes.
		String sql = "select * from fasp_t_glsystables t where acctsystype='"
				+ escapeLiteral(acctsystype) + "' and (" + wheresql + ")";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List getSysTableList(String tablecode) {
		String sql = " ";
		// Looks up a single system table by its own tablecode, together with the template
		// attributes including isdeployment.
		sql += "select a.*, b.code,b.type,b.tablename, b.partype,b.tabletype1,b.tabletype2,b.tabletype3,b.isdeployment  ";
		sql += "from FASP_T_GLSYSTABLES a, fasp_t_glmdtable b ";
		sql += "where a.mdtablecode = b.tablecode(+) and a.tablecode = '"
				+ escapeLiteral(tablecode) + "' ";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List getSysColumn(List<String> tablecodes) {
		String sql = "select * from [FASP_T_GLSYSCOLUMNS] t where "
				+ createInSql("tablecode", tablecodes);
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 
	 * @param tablecode
	 * @param wheresql 查询条件
	 * 
	 * @return
	 */
	public List getSysColumnList(String tablecode, String wheresql) {
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "1=1";
		}
		// Adds datatype and format from the dictionary through an outer join. These are the keys
		// that createTempTable and addTableColumn read from each column map.
		String sql = "select a.*,b.datatype,b.format from [FASP_T_GLSYSCOLUMNS] a ,fasp_t_dicde b " +
				"where a.deid = b.guid(+) and a.tablecode='" + escapeLiteral(tablecode) + "' and ("
				+ wheresql + ")";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 判断制模板表中是否有额外的字段
	 * @param mdtablecode
	 * @param tablecode
	 * @param wheresql
	 * @return
	 */
	public List getMdMoreCol(String mdtablecode,String tablecode,String wheresql){
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "1=1";
		}
		// Lists the template columns, filtered by wheresql, whose columncode is not yet present in
		// the given system table. The not exists clause matches on columncode only.
		StringBuilder s = new StringBuilder();
		s.append("select * ");
		s.append("  from (select a1.*,b1.name from FASP_T_GLMDCOLUMN a1,fasp_t_dicde b1 where a1.deid = b1.guid(+)) a ");
		s.append(" where a.tablecode = '"+escapeLiteral(mdtablecode)+"' and (" + wheresql + ")");
		s.append("   AND not exists (select 1 from fasp_t_glsyscolumns b where b.tablecode = '"+escapeLiteral(tablecode)+"' and a.columncode=b.columncode) ");
		return queryForList(s.toString());
	}
	

	/**
	 * 删除并备份模板表
	 * 
	 * @param tablecodes
	 */
	public void delAndBakMdTable(List<String> tablecodes) {
		// Inserts the rows into FASP_T_GLMDTABLEBAK with baktime set to the current time as
		// yyyy-mm-dd hh24:mi:ss text, and only then deletes them. The order matters, because
		// deleting first would leave nothing to copy. The two statements go through separate
		// update calls.
		String sql = "";
		sql += "insert into FASP_T_GLMDTABLEBAK(";
		sql += " GUID,CODE,TABLECODE,TABLENAME,SPTABLECODE,TYPE,PARTYPE,TABLETYPE1,TABLETYPE2,TABLETYPE3,ISDEPLOYMENT,ORDERNUM,APPID,STATUS,ADMDIV,PROVINCE,YEAR,baktime)";
		sql += " select GUID,CODE,TABLECODE,TABLENAME,SPTABLECODE,TYPE,PARTYPE,TABLETYPE1,TABLETYPE2,TABLETYPE3,ISDEPLOYMENT,ORDERNUM,APPID,STATUS,ADMDIV,PROVINCE,YEAR,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLMDTABLE] where " + createInSql("tablecode", tablecodes);
		update(sql);
		sql = "delete from FASP_T_GLMDTABLE where "	+ createInSql("tablecode", tablecodes);
		update(sql);
	}

	/**
	 * 查检行政区划是否有数据，如果有，返回Fasp_t_glmdtable
	 * 
	 * @param tablecodes
	 * @param admdiv
	 * @return
	 */
	public List checkMdTable(List<String> tablecodes, String admdiv) {
		// Returns the given tablecodes that have rows under this admdiv. An empty result means no
		// data exists for that division.
		String sql = "";
		sql += "select t.tablecode";
		sql += "  from [fasp_t_glmdtable] t";
		sql += " where " + createInSql("tablecode", tablecodes);
		sql += "   and t.ADMDIV = '" + escapeLiteral(admdiv) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 删除并备份模板字段
	 * 
	 * @param tablecode
	 * @param columns
	 */
	public void delAndBakMdColumn(String tablecode, List<String> columns) {
		// Same copy-then-delete order as delAndBakMdTable, limited to the listed columns of one
		// template table.
		String sql = "";
		sql += "insert into FASP_T_GLMDCOLUMNbak(";
		sql += " GUID,TABLECODE,COLUMNCODE,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,baktime)";
		sql += " select GUID,TABLECODE,COLUMNCODE,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLMDCOLUMN] where tablecode='" + escapeLiteral(tablecode)+ "' and " + createInSql("columncode", columns);
		update(sql);
		sql = "delete from FASP_T_GLMDCOLUMN where tablecode='" + escapeLiteral(tablecode) + "' and " + createInSql("columncode", columns);
		update(sql);
	}

	/**
	 * 查检行政区划是否有数据，如果有，返回FASP_T_GLMDCOLUMN
	 * 
	 * @param tablecode
	 * @param columns
	 * @param admdiv
	 * @return
	 */
	public List checkMdColumn(String tablecode, List<String> columns,
			String admdiv) {
		// Returns the listed columns of the table that have rows under this admdiv.
		String sql = "";
		sql += "select t.tablecode, t.columncode";
		sql += "  from [FASP_T_GLMDCOLUMN] t";
		sql += " where t.tablecode = '" + escapeLiteral(tablecode) + "'";
		sql += "   and " + createInSql("columncode", columns);
		sql += "   and t.ADMDIV = '" + escapeLiteral(admdiv) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 删除并备份系统表
	 * 
	 * @param tablecodes
	 */
	public void delAndBakSysTable(List<String> tablecodes) {
		// Backs up the system table rows to FASP_T_GLSYSTABLESbak before deleting them. Only the
		// rows are affected; no physical table is dropped here.
		String sql = "";
		sql += "insert into FASP_T_GLSYSTABLESbak(";
		sql += " GUID,TABLECODE,APPID,STATUS,ADMDIV,PROVINCE,YEAR,ACCTSYSTYPE,MDTABLECODE,baktime)";
		sql += " select GUID,TABLECODE,APPID,STATUS,ADMDIV,PROVINCE,YEAR,ACCTSYSTYPE,MDTABLECODE,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLSYSTABLES] where " + createInSql("tablecode", tablecodes);
		update(sql);
		sql = "delete from FASP_T_GLSYSTABLES where "+ createInSql("tablecode", tablecodes);
		update(sql);
	}

	/**
	 * 删除并备份系统字段
	 * 
	 * @param tablecode
	 * @param columns
	 */
	public void delAndBakSysColumn(String tablecode, List<String> columns) {
		// Copies the column rows to FASP_T_GLSYSCOLUMNSbak, including NAME, and then deletes them.
		// Both statements must use the same tablecode and columns, so the backup matches what is
		// removed.
		String sql = "";
		sql += "insert into FASP_T_GLSYSCOLUMNSbak(";
		sql += " GUID,TABLECODE,COLUMNCODE,NAME,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,baktime)";
		sql += " select GUID,TABLECODE,COLUMNCODE,NAME,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLSYSCOLUMNS] where tablecode='" + escapeLiteral(tablecode) + "' and "
				+ createInSql("columncode", columns);
		update(sql);
		sql = "delete from [FASP_T_GLSYSCOLUMNS] where tablecode='" + escapeLiteral(tablecode)
				+ "' and " + createInSql("columncode", columns);
		update(sql);
	}

	/**
	 * 检查deid，如果有错误，返回错误信息，如果没有，返回null
	 * @return
	 */
	public String checkDeid(String tablecode) {
		// Reports columns whose deid has no row in fasp_t_dicde. A null deid never equals a guid,
		// so columns with no deid are also reported, unlike checkCsid, which skips null csid.
		String sql = "";
		sql += "select t.tablecode, t.columncode, t.deid";
		sql += "  from fasp_t_glsyscolumns t";
		sql += " where not exists (select 1 from fasp_t_dicde a where a.guid = t.deid) and t.tablecode='"+escapeLiteral(tablecode)+"'";
		List l = query(sql, new FaspDTORowMapper(FaspDTO.class, null));
		if (l.size() > 0) {
			StringBuilder error = new StringBuilder();
			// The entries are appended with no separator, for example columns A and B with deids x
			// and y give "...A:(x)B:(y)".
			error.append("表").append(tablecode).append("存在无效的数据源deid，分别为：");
			Map m = null;
			for (int i = 0; i < l.size(); i++) {
				m = (Map) l.get(i);
				error.append(m.get("columncode")).append(":(").append(m.get("deid")).append(")");
			}
			return error.toString();
		} else {
			return null;
		}
	}

	/**
	 * 检查csid，如果有错误，返回错误信息，如果没有，返回null
	 * @return
	 */
	public String checkCsid(String tablecode) {
		// A csid is valid if it appears in either fasp_t_dicds or fasp_t_dicdssource, because the
		// union all merges both guid lists. Null csid values are excluded.
		String sql = "";
		sql += "select t.tablecode, t.columncode, t.csid ";
		sql += "  from fasp_t_glsyscolumns t ";
		sql += " where not exists (select 1 ";
		sql += "          from (select guid ";
		sql += "                  from fasp_t_dicds ";
		sql += "                union all ";
		sql += "               select guid from fasp_t_dicdssource) a ";
		sql += "        where a.guid = t.csid) ";
		sql += "  and t.csid is not null  and t.tablecode='"+escapeLiteral(tablecode)+"'";
		List l = query(sql, new FaspDTORowMapper(FaspDTO.class, null));
		if (l.size() > 0) {
			StringBuilder error = new StringBuilder();
			error.append("表").append(tablecode).append("存在无效的数据集csid，分别为：");
			Map m = null;
			for (int i = 0; i < l.size(); i++) {
				m = (Map) l.get(i);
				// Each entry ends with a space, for example "A:x B:y ".
				error.append(m.get("columncode")).append(":").append(m.get("csid")).append(" ");
			}
			return error.toString();
		} else {
			return null;
		}
	}

	/**
	 * 查检行政区划是否有数据，如果有，返回FASP_T_GLSYSTABLES
	 * 
	 * @param tablecodes
	 * @param admdiv
	 * @return
	 */
	public List checkSysTable(List<String> tablecodes, String admdiv) {
		String sql = "";
		sql += "select t.tablecode";
		sql += "  from [FASP_T_GLSYSTABLES] t";
		sql += " where " + createInSql("tablecode", tablecodes);
		sql += "   and t.ADMDIV = '" + escapeLiteral(admdiv) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 查检行政区划是否有数据，如果有，返回FASP_T_GLSYSCOLUMNS
	 * 
	 * @param tablecode
	 * @param columns
	 * @param admdiv
	 * @return
	 */
	public List checkSysColumn(String tablecode, List<String> columns,
			String admdiv) {
		String sql = "";
		sql += "select t.tablecode, t.columncode";
		sql += "  from [FASP_T_GLSYSCOLUMNS] t";
		sql += " where t.tablecode = '" + escapeLiteral(tablecode) + "'";
		sql += "   and " + createInSql("columncode", columns);
		sql += "   and t.ADMDIV = '" + escapeLiteral(admdiv) + "'";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 检查tablenum，如果有错误，返回错误信息，如果没有，返回null
	 * @param tablenum
	 * @return
	 */
	public String checkAndSaveTablenum(String acctsystype, String tablenum) {
		// Makes sure one account system holds at most one random number and one random number
		// belongs to at most one account system, and saves the pair when it is new. A tablenum
		// must be non-null, because it is compared with equals when a row already exists.
		String error = null;
		boolean ishavenum = false;
		String sql = "select t.randomnum from fasp_t_gltablenum t where t.acctsystype='" + escapeLiteral(acctsystype) + "'";
		List l = query(sql, new FaspDTORowMapper(FaspDTO.class, null));
		// More than one number already stored for this account system is reported as an error.
		if(l!=null&&l.size()>1){
			error = "同一个账套出现两个随机数，账套：" +acctsystype +" 随机数："+l;
			return error;
		}else if(l!=null&&l.size()==1){
			Map m = (Map)l.get(0);
			if (!tablenum.equals(m.get("randomnum"))) {
				error = "该帐套已经有一个随机数，账套："+acctsystype+" 现有随机数："+m.get("randomnum")+
				" 新随机数："+tablenum;
				return error;
			}else{
				// The account system already holds this exact number, so the later checks allow
				// that one existing row.
				ishavenum = true;
			}
		}
		sql = "select t.acctsystype from fasp_t_gltablenum t where t.randomnum = '"+escapeLiteral(tablenum)+"'";
		l = query(sql, new FaspDTORowMapper(FaspDTO.class, null));
		// The allowed count is 1 when the row belongs to this account system, and 0 otherwise. For
		// example, if system A holds 123 and system B asks for 123, B's first lookup is empty,
		// ishavenum stays false, and the one row found here is greater than 0, so an error
		// results. If A asks for 123 again, 1 is not greater than 1, and null is returned without
		// saving.
		if(l!=null&&l.size()>(ishavenum?1:0)){
			error = "同随机数被多个帐套使用，随机数："+tablenum + " 帐套："+l;
			return error;
		}
		if(ishavenum){
			return null;
		}		
		// This is a new pair, so one row is written with a fresh GUID, a fixed admdiv, the literal
		// tablecode "tablecode" and status "1".
		List savelist = new ArrayList();
		FaspDTO dto = new FaspDTO();
		dto.put("guid", GLUtil.createGUID());
		dto.put("admdiv", "B5BBAB08B0694532B6DE3E296DCD579D");
		dto.put("tablecode", "tablecode");
		dto.put("status", "1");
		dto.put("acctsystype", acctsystype);
		dto.put("randomnum", tablenum);
		savelist.add(dto);
		// A save failure is turned into a returned message instead of being thrown.
		try {
			saveAll(savelist, "fasp_t_gltablenum");
		} catch (AppException e) {
			e.printStackTrace();
			error = "保存随机数异常：随机数"+tablenum + " 帐套："+acctsystype +" 异常信息："+e.getMessage();
			return error;
		}
		return null;
	}

	/**
	 * 
	 * @param saveTableCode 表名
	 * @param glElementList 表字段信息
	 * @param province 省
	 * @param appid 接口定义appid
	 * @throws AppException
	 */
	public void createTempTable(String saveTableCode, List<Map> glElementList,String province, String appid) throws AppException {
		// Any existing table of that name is dropped first. dropTable checks for existence, so the
		// first creation does not fail.
		dropTable(saveTableCode,appid);
		StringBuffer createTableSql = new StringBuffer();
		createTableSql.append("create global temporary table ");
		createTableSql.append(saveTableCode);
		createTableSql.append(" (");
		StringBuffer colssql = new StringBuffer();
		Map colmap = new HashMap();
		for (int i = 0; i < glElementList.size(); i++) {
			Map map = glElementList.get(i);
			// An isnull of "1" becomes "not null", while "0" or a missing value adds nothing. Any
			// other value is appended as it stands.
			String isnull = map.get("isnull") == null ? "" : map.get("isnull").toString();
			if ("0".equals(isnull)) {
				isnull = "";
			}
			if ("1".equals(isnull)) {
				isnull = "not null";
			}
		    String s = (String)map.get("format");
	        // Each map must carry datatype, because toString is called on it directly.
	        String dtype = map.get("datatype").toString();
			// Writes a datalength key into the caller's map as a side effect.
			format2datalength(map);
			String datalength = map.get("datalength") + "";
			String columncode = (String) map.get("columncode");
			// Duplicate columncodes are skipped, so the first map for a code decides its
			// definition.
			if (colmap.get(columncode) == null) {
				colmap.put(columncode, map);
				String datatype = DataTypeUtil.getDataType(dtype);
				// A comma goes before every definition except the first, because any definition
				// already added makes colssql longer than one character. For example, column AMT
				// with datatype N and format d18,2 becomes "AMT <type>(18,2) " after the type that
				// DataTypeUtil returns.
				if (colssql.length() > 1) {
					colssql.append(",");
					if (datalength.length() > 0) {
						colssql.append(columncode + " " + datatype + "("+ datalength + ") " + isnull);
					} else {
						colssql.append(columncode + " " + datatype + " "+ isnull);
					}
				} else {
					if (datalength.length() > 0) {
						colssql.append(columncode + " " + datatype + "("+ datalength + ") " + isnull);
					} else {
						colssql.append(columncode + " " + datatype + " "+ isnull);
					}
				}
			}
		}
		createTableSql.append(colssql);
		createTableSql.append(")");
		// Runs the create statement on the DAO for appid, the same one that dropTable used.
		faspdao(appid).execute(createTableSql.toString());
	}

	// 根据format取的字段长度
	private void format2datalength(Map map) {
		// An empty datalength means no length clause is written. That happens for type D, for
		// unlisted types and for a null format.
		String format = (String) map.get("format");
		String dtype = map.get("datatype").toString();
		String datalength = "";
		if (format != null) {
			String[] numbers = numberOfFormat(format);
			if(dtype.equalsIgnoreCase("S")){//字符型
				// For S and H, the length is the first run of digits in the format, for example
				// "X(20)" gives "20". A format with no digits gives an empty length.
				datalength = numbers[0].toString();
			}else if(dtype.equalsIgnoreCase("H")){//层次码型
				datalength = numbers[0].toString();
			}else if(dtype.equalsIgnoreCase("N")){//数字型
				if(format.startsWith("d")){
					// For N formats starting with d, every d is removed and the rest is used as
					// the length, so "d18,2" gives "18,2", a precision and scale.
					datalength = format.replaceAll("d", "");
				}else{
					datalength = numbers[0].toString();
				}
			}else if(dtype.equalsIgnoreCase("D")){//时间格式
				datalength = "";
			}
		}
		map.put("datalength", datalength);
	}

	// 取format中第xx个数字
	private String[] numberOfFormat(String format) {
		// Callers read only index 0, which holds the first run of consecutive digits; 48 to 57 are
		// the character codes of '0' to '9'. For example "12.5" gives "12". A format with no
		// digits leaves an empty string.
		String[] strs = new String[2];
		int j = 0;
		for (int i = 0; i < 2; i++) {
			String s = "";
			for (j = 0; j < format.length(); j++) {
				if (format.charAt(j) >= 48 && format.charAt(j) <= 57) {
					s = s + format.charAt(j);
				} else {
					if (s.length() >= 1) {
						j = j + 1;
						break;
					}
				}
			}
			strs[i] = s;
		}
		return strs;
	}

	public boolean isExistTable(String tablecode,String appid) throws AppException {
		String sql = "select count(*) from ( ";
		// Table and view names are matched in upper case in the current schema of the chosen DAO,
		// and the two results are summed by the union all.
		sql += "select T.TABLE_NAME tablename from User_Tables t where t.TABLE_NAME = '"+ escapeLiteral(tablecode.toUpperCase()) + "' ";
		sql += "union all ";
		sql += "select T.VIEW_NAME tablename from User_Views t where t.VIEW_NAME = '"+ escapeLiteral(tablecode.toUpperCase()) + "') ";
		int i = faspdao(appid).queryForInt(sql);
		// Returns true only when the count is exactly 1.
		if (i == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public String isTableRepeatDeid() {
		// Finds tables in glsyscolumns where the same deid is used by more than one column.
		String sql = "select t.tablecode,t.deid,count(1) num from fasp_t_glsyscolumns t group by t.tablecode,t.deid having count(1)>1";
		StringBuffer s1 = new StringBuffer();
		List l = queryForList(sql);
		Map m = null;
		if(l!=null&&l.size()>0){
			s1.append("在glsyscolumns中存在同一个表中数据源重复字段:");
			for(int i = 0;i<l.size();i++){
				m = (Map)l.get(i);
				s1.append("(").append(m.get("tablecode")).append(":deid=").append(m.get("deid")).append(")");
			}
		}
		
		// Runs the same check on fasp_t_diccolumn, limited to tables that also appear in
		// glsyscolumns. Both findings go into one message, and null means neither check found
		// anything.
		sql = "select t.tablecode,t.deid,count(1) num from fasp_t_diccolumn t group by t.tablecode,t.deid having count(1)>1 and t.tablecode in(select t.tablecode from fasp_t_glsyscolumns t)";
		l = queryForList(sql);
		m = null;
		if(l!=null&&l.size()>0){
			s1.append("在diccolumn中存在同一个表中数据源重复字段:");
			for(int i = 0;i<l.size();i++){
				m = (Map)l.get(i);
				s1.append("(").append(m.get("tablecode")).append(":deid=").append(m.get("deid")).append(")");
			}
		}
		if (s1.length()>0) {
			return s1.toString();
		} else {
			return null;
		}
	}
	
	public boolean isGoodTableView(String tablecode,String appid){
		// Tests whether the object can be queried at all: any exception from count(*) gives false,
		// and the result count itself is ignored.
		String sql = "select count(*) from "+tablecode.toUpperCase();
		try{
			faspdao(appid).queryForInt(sql);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public void dropTable(String tablecode,String appid) throws AppException {
		// The drop is issued only when isExistTable finds the name, so dropping a missing table
		// does nothing.
		if (isExistTable(tablecode,appid)) {
			String sql = "drop table " + tablecode;
			faspdao(appid).execute(sql);
		}
	}

	public List findPhysicalTableCol(String tablecode,String appid) throws AppException {
		// The name is compared as given, with no upper-casing as isExistTable does, so callers
		// must pass the case stored in user_tab_columns.
		String sql = "select t.COLUMN_NAME columncode from user_tab_columns t where t.TABLE_NAME = '"+ escapeLiteral(tablecode) + "'";
		return faspdao(appid).queryForList(sql);
	}

	public List getAllSysColumnList(String tablecode) {
		// Grouping returns each columncode of the table only once.
		String sql = "select t.tablecode, t.columncode  from p#fasp_t_glsyscolumns t where t.tablecode = '"+escapeLiteral(tablecode)+"' group by t.tablecode, t.columncode";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List getAllSysColumnListBymdtablecode(String mdtablecode) {
		StringBuilder s = new StringBuilder();
		// Gives one row per columncode across every system table built from the template. Each
		// other field is the max over those rows and may come from different tables.
		s.append("         select MAX(d.tablecode) tablecode, ");
		s.append("         d.columncode, ");
		s.append("         max(d.name) name, ");
		s.append("         max(d.guid) guid, ");
		s.append("         max(d.ispk) ispk, ");
		s.append("         max(d.isnull) isnull, ");
		s.append("         max(d.isrecord) isrecord, ");
		s.append("         max(d.type) type, ");
		s.append("        max(d.deid) deid, ");
		s.append("        max(d.csid) csid, ");
		s.append("        max(d.status) status, ");
		s.append("         max(d.admdiv) admdiv ");
		s.append("    from p#fasp_t_glsyscolumns d ");
		s.append("   where d.tablecode in ");
		s.append("        (select c.tablecode ");
		s.append("           from fasp_t_glsystables c ");
		s.append("          where c.mdtablecode = '"+escapeLiteral(mdtablecode)+"') ");
		s.append("  group by d.columncode ");
		return query(s.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}


	public void addTableColumn(String tableCode, List<Map> addDataList,String appid) throws AppException {
		StringBuffer addTableSql = new StringBuffer();
		// Adds every column in one ALTER TABLE ... add(...) statement, so the list must be
		// non-empty. The column definitions follow the same rules as createTempTable.
		addTableSql.append("alter table " + tableCode + " add(");
		for (int i = 0; i < addDataList.size(); i++) {
			Map map = addDataList.get(i);
			String isnull = map.get("isnull") == null ? "" : map.get("isnull").toString();
			if ("0".equals(isnull)) {
				isnull = "";
			}
			if ("1".equals(isnull)) {
				isnull = "not null";
			}
			String columncode = (String) map.get("columncode");
			String datatype = DataTypeUtil.getDataType(map.get("datatype").toString());
			format2datalength(map);
			String datalength = map.get("datalength") + "";
			// DATE columns get no length, whatever the format produced.
			if(datatype.equalsIgnoreCase("DATE")){
				datalength = "";
			}
			// The last column closes the parenthesis, and each earlier column ends with a comma.
			if (i == addDataList.size() - 1) {
				if (datalength.length() > 0) {
					addTableSql.append(columncode + " " + datatype + "("+ datalength + ") " + isnull + " )");
				} else {
					addTableSql.append(columncode + " " + datatype + " "+ isnull + " )");
				}
			} else {
				if (datalength.length() > 0) {
					addTableSql.append(columncode + " " + datatype + "("+ datalength + ") " + isnull + " ,");
				} else {
					addTableSql.append(columncode + " " + datatype + " "+ isnull + " ,");
				}
			}
		}
		faspdao(appid).execute(addTableSql.toString());
	}

	public void delTableColumn(String tablecode, List<String> delcolumnlist,String appid) throws AppException {
		StringBuffer dropTableSql = new StringBuffer();
		// Drops all listed columns in one statement, separated by commas. The list must be
		// non-empty.
		dropTableSql.append("alter table " + tablecode+ " drop (");
		for (int i = 0; i < delcolumnlist.size(); i++) {
			String oldcolumncode = delcolumnlist.get(i);
			dropTableSql.append(oldcolumncode);
			if (i != delcolumnlist.size() - 1) {
				dropTableSql.append(",");
			}
		}
		dropTableSql.append(")");
		faspdao(appid).execute(dropTableSql.toString());
	}


	public List delCheck(String acctsystype, List datas) {
		// Returns, once each, the given columncodes that are referenced in fasp_t_glctrlrulesub
		// for this account system.
		String sql = "select columncode  from fasp_t_glctrlrulesub t where t.acctsystype = '"
				+ escapeLiteral(acctsystype)
				+ "' and "
				+ createInSql("columncode", datas)
				+ " group by t.columncode";
		return queryForList(sql);
	}

	public List getElements(String acctsystype) {
		// Distinct pairs of account system classify and columncode, taken from the control rule
		// detail.
		String sql = "select t.acctsysclassify,t.columncode from p#fasp_t_glctrlrulesub t where t.acctsystype = '"+escapeLiteral(acctsystype) +"' group by t.acctsysclassify,t.columncode";
		return queryForList(sql);
	}

	public boolean checkDelCol(String appid, String tablecode, String column)
			throws AppException {
		// Counts the non-null values in the column, so true means the column holds no data and
		// dropping it loses no values.
		int i = faspdao(appid).queryForInt("select count("+column+") num from " + tablecode + " where " + column + " is not null");
		if (i == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void faspCommit(){
		// Commits through execute; the separate update calls made by the delete and backup methods
		// become permanent once this runs.
		execute("commit");
	}
	
	public void setError(){
	}
	
	public void delError(){
	}
	
	public void brushSynonym() throws AppException {
		// Goes through every database user except the current one.
		String sql = "select t1.username from all_users t1 where t1.username <> (select t.USERNAME from user_users t)";
		List list = queryForList(sql);
		long start = 0;
		long end = 0;
		long pristart = System.currentTimeMillis();
		for (Object obj : list) {			
			// The doubled quotes collapse inside the SQL literal, so for user U the text passed to
			// BUILDPARTITION is begin p_fasp_grant('U'); end; with U taken from the query result.
			sql = "select BUILDPARTITION('begin  p_fasp_grant(''"+ ((Map)obj).get("username").toString() +"'') ; end; ') as curbal from dual";
			start = System.currentTimeMillis();
			queryForList(sql);
			end = System.currentTimeMillis();
			System.out.println("对" + ((Map)obj).get("username").toString() +"授权完成，用时 " + (end - start) + "毫秒");	
		}
		// Total time is measured from pristart to the end of the last grant.
		System.out.println("授权用时:" + (end - pristart) + "毫秒");
		list = null;
		
		// Only the first FASP2DBLINK row is used. With no such row, the sync step is skipped.
		sql = "select t.paramdata from fw_t_systemset t where upper(t.paramcode) = 'FASP2DBLINK'";
		list = queryForList(sql);
		if (list.size() >0) {
			String dblink = ((Map)list.get(0)).get("paramdata").toString();
			sql = "select BUILDPARTITION('begin  p_fasp_sync(''"+ dblink +"'') ; end; ') as curbal from dual";
			// The sync call runs through the client query DAO registered under "indi", not through
			// this DAO.
			IFasp2QueryDaoSupport indi = (IFasp2QueryDaoSupport) ServiceFactory.getBean(
					"fasp2.client.querydao", "indi");
			start = System.currentTimeMillis();
			indi.queryForList(sql);
			end = System.currentTimeMillis();
			System.out.println("刷同义词成功，用时:" + (end - start) + "毫秒");
		}
	}
	
	/**
	 * 根据查询条件，获取从表信息
	 * @param whereSql
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String,String>> getGlSysTablesByWheresql(String whereSql) throws AppException{
		// The join sits inside a subquery, so whereSql can use the joined template columns by
		// plain name. The left join keeps system tables that have no template row, and an empty
		// whereSql returns all rows.
		String sql = "select * from (select a.*,b.tabletype1,b.tabletype2,b.tabletype3,b.partype,b.sptablecode,b.type,b.code from fasp_t_glsystables a  left join fasp_t_glmdtable b on a.mdtablecode = b.tablecode)";
		if (whereSql!=null && !"".equals(whereSql)) {
			sql += " where ("+whereSql+")";
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 根据查询条件，获取模板表信息
	 * @param whereSql
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String,String>> getGlMdTablesByWheresql(String whereSql) throws AppException{
		// Wraps the condition in parentheses, so an or inside whereSql stays grouped. An empty
		// condition returns every template table.
		String sql = "select * from fasp_t_glmdtable t ";
		if (whereSql!=null && !"".equals(whereSql)) {
			sql += " where ("+whereSql+")";
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

}
