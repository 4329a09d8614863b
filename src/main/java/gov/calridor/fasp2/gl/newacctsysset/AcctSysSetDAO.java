/*
 * Reads and maintains general-ledger metadata through the inherited Fasp2DaoSupport query and
 * update helpers. It covers template tables and columns (FASP_T_GLMDTABLE / FASP_T_GLMDCOLUMN),
 * the physical tables and columns generated from them (FASP_T_GLSYSTABLES / FASP_T_GLSYSCOLUMNS),
 * and one random number per account set. It also issues DDL (create global temporary table, alter
 * add/drop, drop) against the schema that faspdao(appid) selects. Most lookups concatenate their
 * arguments into SQL and map rows to FaspDTO maps. The check methods return null or an empty list
 * when nothing conflicts. The delAndBak methods copy rows into a matching bak table before
 * deleting them. Column DDL takes its lengths from format2datalength.
 */
package gov.calridor.fasp2.gl.newacctsysset;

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

/**
 * 新总账 后台Dao
 *
 */
public class AcctSysSetDAO extends Fasp2DaoSupport {
	
	/*
	 * 获得物理表数据库链接 DAO
	 */
	public IFasp2QueryDaoSupport faspdao (String appid) {
		// Picks the DAO that later DDL and dictionary queries run on. A null, empty or "gl" appid
		// gets the "fasp2.dao" bean; any other appid is passed as the extra argument to the
		// "fasp2.client.querydao" lookup.
		IFasp2QueryDaoSupport dao = null;
		if (appid==null||"".equals(appid)||"gl".equals(appid)) {
			dao = (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.dao");
		} else {
			dao = (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.client.querydao", appid);
		}
		return dao;
	}

	/**
	 * 查询指定模块的模板表list
	 * @param appids
	 * @return
	 */
	public List getTableList (List<String> appids) {
		// Keeps only template rows with type 0 and tabletype1 1; the appid condition is appended
		// from the inherited createInSql.
		StringBuilder sql = new StringBuilder("select * from [FASP_T_GLMDTABLE] t where type = 0 and tabletype1 = 1 and ");
		sql.append(createInSql("appid", appids));
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 查询指定帐套所属模块的list
	 * @param acctsystype
	 * @return
	 */
	public List queryApp (String acctsystype) {
		// Unlike most lookups here, the account-set guid is bound as a parameter. The result is a
		// list of maps, each holding one appid.
		return queryForList("select appid from Fasp_t_Pubacctsystype where guid = ?", new Object[]{acctsystype});
	}

	/**
	 * 查询模板表list
	 * @param appids
	 * @return
	 */
	public List getMDTable (List<String> appids) {
		StringBuilder sql = new StringBuilder("select * from [FASP_T_GLMDTABLE] t where ");
		sql.append(createInSql("appid", appids));
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 获得指定模板表信息
	 * @param tablecode
	 * @return
	 */
	public List getMDTable (String tablecode) {
		// The table code is quoted straight into the literal, so it must not contain a single
		// quote.
		StringBuilder sql = new StringBuilder("select * from FASP_T_GLMDTABLE t where tablecode = '");
		sql.append(tablecode).append("'");
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	public Map getMDTableMap (String tablecode) throws AppException {
		// Exactly one template row is required: zero rows and more than one row each raise
		// AppException with the table code in the message, and otherwise the single row is
		// returned as a Map.
		List l = getMDTable (tablecode);
		if(l.size()==0){
		     throw new AppException("模板表"+tablecode+"不存在！"); 
		}else if (l.size()>1){
			throw new AppException("模板表"+tablecode+"存在多个！");
		}
		return (Map)l.get(0);
	}

	/**
	 * 获得指定模板表集合中的所有字段
	 * @param tablecodes
	 * @return
	 */
	public List getMDColumn (List<String> tablecodes) {
		StringBuilder sql = new StringBuilder("select * from [FASP_T_GLMDCOLUMN] t where ");
		sql.append(createInSql("tablecode", tablecodes));
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 查询模板字段信息
	 * @param tablecode
	 * @param wheresql
	 * @return
	 */
	public List getMDColumn (String tablecode, String wheresql) {
		// An empty or null filter becomes 1=1, so the query returns every column of the template
		// table.
		if (wheresql==null||"".equals(wheresql)) {
			wheresql = "1=1";
		}
		// The (+) outer join keeps template columns whose deid has no fasp_t_dicde row; name is
		// null for them. The caller's filter is wrapped in parentheses so an OR inside it cannot
		// escape the tablecode condition.
		StringBuilder sql = new StringBuilder("select * from (select a.*,b.name from FASP_T_GLMDCOLUMN a,fasp_t_dicde b where a.deid = b.guid(+)) t where tablecode ='");
		sql.append(tablecode).append("' and (").append(wheresql).append(")");
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
		
	}
	/**
	 * 获得模板所有字段信息
	 * @param tablecode
	 * @return
	 */
	public List getMDAllColumn (String tablecode) {
		StringBuilder sql = new StringBuilder();
		// Merges the columns of every physical table generated from this template. Rows are
		// grouped by columncode, ispk, isctrl and isrecord, and every other attribute is taken as
		// its max. tablecode is blanked because a merged row may come from several tables. A
		// column whose ispk differs between two tables yields two rows.
		sql.append(" select max(guid) guid,'' tablecode,columncode,max(name) name,ispk,max(isnull) isnull,isctrl,isrecord,max(defaultvalue) defaultvalue, " );
		sql.append(" max(type) type,max(deid) deid,max(csid) csid,max(remark) remark,max(ordernum) ordernum,max(STATUS) STATUS  " );
		sql.append(" from p#fasp_t_glsyscolumns where tablecode in(select a.tablecode from fasp_t_glsystables a where a.mdtablecode = '").append(tablecode).append("') ");
		sql.append("  group by columncode,ispk,isctrl,isrecord " );
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
		
	}
	
	/**
	 * 查询指定帐套的描述中的随机数
	 * @param acctsystype
	 * @return
	 */
	public List getTableNum (String acctsystype) {
		// Returns the FASP_T_GLTABLENUM rows of one account set; checkAndSaveTablenum treats more
		// than one such row as an error.
		StringBuilder sql = new StringBuilder("select * from [FASP_T_GLTABLENUM] t where t.acctsystype='");
		sql.append(acctsystype).append("'");
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 查询所有随机数
	 * @param wheresql
	 * @return
	 */
	public List getTableNums (String wheresql) {
		if (wheresql==null||"".equals(wheresql)) {
			wheresql = "1=1";
		}
		// Here the filter is not parenthesised and forms the whole WHERE clause.
		StringBuilder sql = new StringBuilder("select * from [FASP_T_GLTABLENUM] t where ");
		sql.append(wheresql);
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 查询指定帐套的所有物理表
	 * @param acctsystype
	 * @return
	 */
	public List getSysTable (String acctsystype) {
		// The outer join adds the template's name and type attributes; they stay null when
		// mdtablecode matches no template.
		StringBuilder sql = new StringBuilder("select a.*,b.tablename,b.type,b.partype,b.tabletype1,b.tabletype2,b.tabletype3 from FASP_T_GLSYSTABLES a,fasp_t_glmdtable b where a.mdtablecode = b.tablecode(+) and a.acctsystype = '");
		sql.append(acctsystype).append("'");
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 查询指定帐套条件的所有物理表
	 * @param acctsystype
	 * @param wheresql
	 * @return
	 */
	public List getSysTable (String acctsystype, String wheresql) {
		if (wheresql==null||"".equals(wheresql)) {
			wheresql = "1=1";
		}
		// Filters one account set's physical tables without the template join; the extra filter is
		// parenthesised as in getMDColumn.
		StringBuilder sql = new StringBuilder("select * from fasp_t_glsystables t where acctsystype='");
		sql.append(acctsystype).append("' and (").append(wheresql).append(")");
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 查询物理表list
	 * @param tablecode
	 * @return
	 */
	public List getSysTableList (String tablecode) {
		String sql = " ";
  		// Looks up by physical table code rather than account set, and also brings back the
  		// template's code and isdeployment.
  		sql += "select a.*, b.code,b.type,b.tablename, b.partype,b.tabletype1,b.tabletype2,b.tabletype3,b.isdeployment  ";
	    sql += "from FASP_T_GLSYSTABLES a, fasp_t_glmdtable b ";
	    sql += "where a.mdtablecode = b.tablecode(+) and a.tablecode = '"+tablecode+"' ";
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 查询物理表集合中的所有字段
	 * @param tablecodes
	 * @return
	 */
	public List getSysColumn (List<String> tablecodes) {
		StringBuilder sql = new StringBuilder("select * from [FASP_T_GLSYSCOLUMNS] t where ");
		sql.append(createInSql("tablecode", tablecodes));
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 查询物理字段表信息
	 * @param tablecode
	 * @param wheresql
	 * @return
	 */
	public List getSysColumnList (String tablecode, String wheresql) {
		if (wheresql==null||"".equals(wheresql)) {
			wheresql = "1=1";
		}
		// The dictionary join supplies the datatype and format keys that createTempTable and
		// addTableColumn read from each column map.
		StringBuilder sql = new StringBuilder("select a.*,b.datatype,b.format from [FASP_T_GLSYSCOLUMNS] a ,fasp_t_dicde b where a.deid = b.guid(+) and a.tablecode='");
		sql.append(tablecode).append("' and (").append(wheresql).append(")");
		return query(sql.toString(), new FaspDTORowMapper(FaspDTO.class, null));
		
	}
	
	/**
	 * 查询模板表多余字段
	 * @param mdtablecode
	 * @param tablecode
	 * @param wheresql
	 * @return
	 */
	public List getMdMoreCol (String mdtablecode, String tablecode, String wheresql) {
		if (wheresql==null||"".equals(wheresql)) {
			wheresql = "1=1";
		}
		StringBuilder s = new StringBuilder();
		s.append("select * ");
		// Lists template columns that match the filter and have no column with the same columncode
		// in physical table tablecode. These are the columns the physical table still lacks,
		// returned with their dictionary name.
		s.append("  from (select a1.*,b1.name from FASP_T_GLMDCOLUMN a1,fasp_t_dicde b1 where a1.deid = b1.guid(+)) a ");
		s.append(" where a.tablecode = '").append(mdtablecode).append("' and (").append(wheresql).append(")");
		s.append("   AND not exists (select 1 from fasp_t_glsyscolumns b where b.tablecode = '").append(tablecode).append("' and a.columncode=b.columncode) ");
		
		return queryForList(s.toString());
	}

	/**
	 * 备份并删除模板表数据
	 * @param tablecodes
	 */
	public void delAndBakMdTable (List<String> tablecodes) {
		String sql = "";
		// The insert must run before the delete below, or nothing is left to back up. baktime is
		// the current database time rendered as 'yyyy-mm-dd hh24:mi:ss' text.
		sql += "insert into FASP_T_GLMDTABLEBAK(";
		sql += " GUID,CODE,TABLECODE,TABLENAME,SPTABLECODE,TYPE,PARTYPE,TABLETYPE1,TABLETYPE2,TABLETYPE3,ISDEPLOYMENT,ORDERNUM,APPID,STATUS,ADMDIV,PROVINCE,YEAR,baktime)";
		sql += " select GUID,CODE,TABLECODE,TABLENAME,SPTABLECODE,TYPE,PARTYPE,TABLETYPE1,TABLETYPE2,TABLETYPE3,ISDEPLOYMENT,ORDERNUM,APPID,STATUS,ADMDIV,PROVINCE,YEAR,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLMDTABLE] where " +createInSql("tablecode", tablecodes);
		
		update(sql);
		
		// Deletes exactly the rows just copied, using the same IN condition.
		sql = "delete from FASP_T_GLMDTABLE where "+createInSql("tablecode", tablecodes);
		update(sql);
	}

	/**
	 * 检查是否有相同的模板表
	 * @param tablecodes
	 * @param admdiv
	 * @return
	 */
	public List checkMdTable (List<String> tablecodes, String admdiv) {
		// Returns the given table codes that already exist under this admdiv; an empty list means
		// no clash.
		String sql = "";
		sql += "select t.tablecode";
		sql += "  from [fasp_t_glmdtable] t";
		sql += " where " +createInSql("tablecode", tablecodes);
		sql += "   and t.ADMDIV = '"+admdiv+"'";
		
		return query(sql,new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 备份并删除模板字段数据
	 * @param tablecode
	 * @param columns
	 */
	public void delAndBakMdColumn (String tablecode, List<String> columns) {
		// Same backup-then-delete order as delAndBakMdTable, limited to the listed column codes of
		// one template table.
		String sql = "";
		sql += "insert into FASP_T_GLMDCOLUMNbak(";
		sql += " GUID,TABLECODE,COLUMNCODE,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,baktime)";
		sql += " select GUID,TABLECODE,COLUMNCODE,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLMDCOLUMN] where tablecode='"+tablecode+"' and " +createInSql("columncode", columns);
		
		update(sql);
		
		sql = "delete from FASP_T_GLMDCOLUMN where tablecode='"+tablecode+"' and "+createInSql("columncode", columns);
		update(sql);
	}

	/**
	 * 检查是否有相同的模板表字段
	 * @param tablecode
	 * @param columns
	 * @param admdiv
	 * @return
	 */
	public List checkMdColumn (String tablecode, List<String> columns, String admdiv) {
		// Returns the listed columns of this template table that already exist under admdiv.
		String sql = "";
		sql += "select t.tablecode, t.columncode";
		sql += "  from [FASP_T_GLMDCOLUMN] t";
		sql += " where t.tablecode = '"+tablecode+"'";
		sql += "   and "+createInSql("columncode", columns);
		sql += "   and t.ADMDIV = '"+admdiv+"'";
		
		return query(sql,new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 备份并删除物理表数据
	 * @param tablecodes
	 */
	public void delAndBakSysTable (List<String> tablecodes) {
		// Backs up and then deletes physical-table rows in the same order as the template version.
		String sql = "";
		sql += "insert into FASP_T_GLSYSTABLESbak(";
		sql += " GUID,TABLECODE,APPID,STATUS,ADMDIV,PROVINCE,YEAR,ACCTSYSTYPE,MDTABLECODE,baktime)";
		sql += " select GUID,TABLECODE,APPID,STATUS,ADMDIV,PROVINCE,YEAR,ACCTSYSTYPE,MDTABLECODE,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLSYSTABLES] where " +createInSql("tablecode", tablecodes);
		
		update(sql);
		
		sql = "delete from FASP_T_GLSYSTABLES where "+createInSql("tablecode", tablecodes);
		update(sql);
	}
	
	/**
	 * 备份并删除物理表字段
	 * @param tablecode
	 * @param columns
	 */
	public void delAndBakSysColumn (String tablecode, List<String> columns) {
		// Backs up the listed physical columns of one table before deleting them. The backup keeps
		// NAME, which the template-column backup does not have.
		String sql = "";
		sql += "insert into FASP_T_GLSYSCOLUMNSbak(";
		sql += " GUID,TABLECODE,COLUMNCODE,NAME,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,baktime)";
		sql += " select GUID,TABLECODE,COLUMNCODE,NAME,ISPK,ISNULL,ISCTRL,ISRECORD,DEFAULTVALUE,TYPE,DEID,CSID,REMARK,ORDERNUM,STATUS,ADMDIV,PROVINCE,YEAR,to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') baktime";
		sql += " from [FASP_T_GLSYSCOLUMNS] where tablecode='"+tablecode+"' and " +createInSql("columncode", columns);
		
		update(sql);
		
		sql = "delete from [FASP_T_GLSYSCOLUMNS] where tablecode='"+tablecode+"' and "+createInSql("columncode", columns);
		update(sql);
	}

	/*
	 * 检查字段deid数据源是否存在
	 */
	public String checkDeid (String tablecode) {
		// Finds columns whose deid has no fasp_t_dicde row. A null deid also matches, because
		// a.guid = null is never true. Returns null when none are found; otherwise returns a
		// message with entries written as columncode:(deid) and no separator, e.g. C1:(D1)C2:(D2).
		String sql = "";
		sql += "select t.tablecode, t.columncode, t.deid";
		sql += "  from fasp_t_glsyscolumns t";
		sql += " where not exists (select 1 from fasp_t_dicde a where a.guid = t.deid) and t.tablecode='"+tablecode+"'";
		
		List l = query(sql,new FaspDTORowMapper(FaspDTO.class, null));
		if (l.size()>0) {
			StringBuilder error = new StringBuilder();
			error.append("表").append(tablecode).append("存在无效的数据源deid，分别为：");
			Map m = null;
			for (int i = 0; i < l.size(); i++) {
				m = (Map)l.get(i);
				error.append(m.get("columncode")).append(":(").append(m.get("deid")).append(")");
			}
			return error.toString();
		}
		
		return null;
	}
	
	/*
	 * 检查csid数据集是否通过
	 */
	public String checkCsid (String tablecode) {
		// A csid is accepted when it appears in either fasp_t_dicds or fasp_t_dicdssource. Unlike
		// checkDeid, rows with a null csid are skipped. Bad entries are appended as
		// columncode:csid followed by a space, and null means every csid resolved.
		String sql = "";
		sql += "select t.tablecode, t.columncode, t.csid ";
		sql += "  from fasp_t_glsyscolumns t ";
		sql += " where not exists (select 1 ";
		sql += "          from (select guid ";
		sql += "                  from fasp_t_dicds ";
		sql += "                union all ";
		sql += "               select guid from fasp_t_dicdssource) a ";
		sql += "        where a.guid = t.csid) ";
		sql += "  and t.csid is not null  and t.tablecode='"+tablecode+"'";
		
		List l = query(sql,new FaspDTORowMapper(FaspDTO.class, null));
		if (l.size()>0) {
			StringBuilder error = new StringBuilder();
			error.append("表").append(tablecode).append("存在无效的数据集csid，分别为：");
			Map m = null;
			for (int i = 0; i < l.size(); i++) {
				m = (Map)l.get(i);
				error.append(m.get("columncode")).append(":").append(m.get("csid")).append(" ");
			}
			return error.toString();
		}
		
		return null;
	}

	/**
	 * 检查是否有相同的物理表
	 * @param tablecodes
	 * @param admdiv
	 * @return
	 */
	public List checkSysTable (List<String> tablecodes, String admdiv) {
		// Returns the given physical table codes already present under admdiv.
		String sql = "";
		sql += "select t.tablecode";
		sql += "  from [FASP_T_GLSYSTABLES] t";
		sql += " where " +createInSql("tablecode", tablecodes);
		sql += "   and t.ADMDIV = '"+admdiv+"'";
		
		return query(sql,new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 检查是否有相同的物理表字段
	 * @param tablecode
	 * @param columns
	 * @param admdiv
	 * @return
	 */
	public List checkSysColumn (String tablecode, List<String> columns, String admdiv) {
		// Returns the listed columns of this physical table already present under admdiv.
		String sql = "";
		sql += "select t.tablecode, t.columncode";
		sql += "  from [FASP_T_GLSYSCOLUMNS] t";
		sql += " where t.tablecode = '"+tablecode+"'";
		sql += "   and " + createInSql("columncode", columns);
		sql += "   and t.ADMDIV = '"+admdiv+"'";
		
		return query(sql,new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 验证随机数
	 * @param acctsystype
	 * @param tablenum
	 * @return
	 */
	public String checkAndSaveTablenum (String acctsystype, String tablenum) {
		// Enforces a one-to-one link between account set and random number. If the set has two or
		// more numbers, or one number that differs from tablenum, an error is returned. When the
		// set already holds tablenum, ishavenum lets the second query find that one row. A
		// non-null tablenum is required once a row exists, because equals is called on it.
		String error = null;
		boolean ishavenum = false;
		String sql = "select t.randomnum from fasp_t_gltablenum t where t.acctsystype='"+acctsystype+"'";
		List l = query(sql,new FaspDTORowMapper(FaspDTO.class, null));
		if (l!=null && l.size()>1) {
			error = "同一个账套出现两个随机数，账套："+ acctsystype +" 随机数："+l;
			return error;
		}
		if (l!=null && l.size()==1) {
			Map m = (Map)l.get(0);
			if (!tablenum.equals(m.get("randomnum"))) {
				error = "该帐套已经有一个随机数，账套："+ acctsystype +" 现有随机数："+m.get("randomnum")+" 新随机数："+tablenum;
				return error;
			}
			ishavenum = true;
		}
		//验证随机数
		sql = "select t.acctsystype from fasp_t_gltablenum t where t.randomnum = '"+tablenum+"'";
		l = query(sql,new FaspDTORowMapper(FaspDTO.class, null));
		// Example: set A already holds 123, so the query returns only A's row; 1 is not greater
		// than 1, and the method returns null without inserting. If A holds nothing and set B uses
		// 123, 1 > 0 gives the "used by several sets" error.
		if (l!=null && l.size()>(ishavenum ? 1 : 0)) {
			error = "同随机数被多个帐套使用，随机数："+ tablenum +" 帐套："+l;
			return error;
		}
		
		//保存随机数
		if (ishavenum) {
			return null;
		}
		
		// Only reached when the set has no number and nobody else uses tablenum. A new row with a
		// fresh GUID, a fixed admdiv, status 1, the set and the number is saved. A save failure is
		// returned as a message instead of being thrown.
		List savelist = new ArrayList();
		FaspDTO dto = new FaspDTO();
		dto.put("guid", GLUtil.createGUID());
		dto.put("admdiv", "B5BBAB08B0694532B6DE3E296DCD579D");
		dto.put("tablecode", "tablecode");
		dto.put("status", "1");
		dto.put("acctsystype", acctsystype);
		dto.put("randomnum", tablenum);
		savelist.add(dto);
		try {
			this.saveAll(savelist, "fasp_t_gltablenum");
		} catch (AppException e) {
			e.printStackTrace();
			error = "保存随机数异常：随机数"+ tablenum +" 帐套："+acctsystype +" 异常信息："+e.getMessage();
			return error;
		}
		
		return null;
	}
	
	
	/**
	 * 创建全局临时表，如果已存在先删除
	 * @param saveTableCode 
	 * @param glElementList
	 * @param province
	 * @param appid 
	 * @throws AppException 
	 */
	public void createTempTable(String saveTableCode, List<Map> glElementList, String province, String appid) throws AppException  {
		//如果存在先删除
		dropTable (saveTableCode, appid);
		
		// Any existing table or view of the same name is dropped first through the same appid DAO,
		// so the CREATE does not hit a name clash.
		StringBuffer createTableSql = new StringBuffer("create global temporary table "+ saveTableCode +" (");
		StringBuffer colssql = new StringBuffer();
		Map colmap = new HashMap();
		for (int i = 0; i < glElementList.size(); i++) {
			Map map = glElementList.get(i);
			// isnull 1 becomes "not null" and 0 or null becomes empty; any other value is written
			// into the DDL unchanged.
			String isnull = (map.get("isnull")==null ? "" : map.get("isnull").toString());
			if ("0".equals(isnull)) {
				isnull = "";
			}
			if ("1".equals(isnull)) {
				isnull = "not null";
			}
			
			String s = (String) map.get("format");
			// datatype must be present in every map, since toString is called on it; format may be
			// null.
			String dtype = map.get("datatype").toString();
			// Runs before the duplicate check, so skipped duplicates also get a datalength entry
			// written into their map.
			format2datalength (map);
			String datalength = map.get("datalength")+"";
			String columncode = (String) map.get("columncode");
			// When a columncode repeats, only its first map defines the column; later ones are
			// skipped.
			if (colmap.get(columncode)==null) {
				colmap.put(columncode, map);
			}else {
				continue;
			}

			String datatype = DataTypeUtil.getDataType(dtype);
			
			// A comma is written only once some column text exists, giving e.g. "AMT N_TYPE(18)
			// not null,NAME S_TYPE(50) " inside the parentheses. A length is added only when
			// datalength is non-empty.
			if (colssql.length()>1) {
				colssql.append(",");
				if (datalength.length()>0)
					colssql.append(columncode+" "+ datatype +"("+ datalength +") " + isnull);
				else
					colssql.append(columncode+" "+ datatype + " " + isnull);
			}else{
				if (datalength.length()>0)
					colssql.append(columncode+" "+ datatype +"("+ datalength +") " + isnull);
				else
					colssql.append(columncode+" "+ datatype + " " + isnull);
			}
		}
		createTableSql.append(colssql).append(")");
		faspdao(appid).execute(createTableSql.toString());
	}
	
	/**
	 * 处理格式长度
	 * @param map
	 */
	private void format2datalength (Map map) {
		// Writes a "datalength" string into the map and always overwrites the key. S, H and N
		// formats use the first run of digits, e.g. "18.2" gives 18. An N format starting with d
		// has every d removed, e.g. "d10" gives 10. D, any other type, or a null format give an
		// empty length, which means no length in the DDL.
		String format = (String) map.get("format");
		String dtype = map.get("datatype").toString();
		String datalength = "";
		if (format != null) {
			String[] numbers = numberOfFormat(format);
			if (dtype.equalsIgnoreCase("S")) {
				datalength = numbers[0].toString();
			}
			else if (dtype.equalsIgnoreCase("H")) {
				datalength = numbers[0].toString();
			}
			else if (dtype.equalsIgnoreCase("N")) {
				if (format.startsWith("d"))
					datalength = format.replaceAll("d","");
				else
					datalength = numbers[0].toString();
			}
			else if (dtype.equalsIgnoreCase("D")) {
				datalength = "";
			}
		}
		map.put("datalength", datalength);
	}
	
	/**
	 * 处理格式类型 format
	 * @param format
	 * @return
	 */
	private String[] numberOfFormat(String format) {
		// Returns the first run of digits in the format, e.g. "2+2321" gives "2". The inner loop
		// restarts at index 0 on each outer pass, so both elements hold the same run, and a format
		// with no digits gives two empty strings.
		String[] strs = new String[2];
		int j = 0;
		for (int i = 0; i < 2; i++) {
			String s = "";
			for (j = 0; j < format.length(); j++) {
				if (format.charAt(j) >= '0' && format.charAt(j) <= '9') {
					s += format.charAt(j);
				}
				else {
					if (s.length() >= 1) { //只取数字。如：2+2321
						j++;
						break;
					}
				}

			}
			strs[i] = s;
		}
		return strs;
	}

	/**
	 * 判断是否存在物理表
	 * @param tablecode
	 * @param appid 
	 * @return
	 * @throws AppException 
	 */
	public boolean isExistTable (String tablecode, String appid) throws AppException {
		// Searches both User_Tables and User_Views of the selected DAO's schema for the
		// upper-cased name, and returns true only when the combined count is exactly 1.
		String sql = "select count(*) from ( ";
		sql += "select T.TABLE_NAME tablename from User_Tables t where t.TABLE_NAME = '"+ tablecode.toUpperCase() +"' ";
		sql += "union all ";
		sql += "select T.VIEW_NAME tablename from User_Views t where t.VIEW_NAME = '"+ tablecode.toUpperCase() +"') ";
		int i = faspdao(appid).queryForInt(sql);
		if(i == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否存在物理表中重复的deid
	 * @return
	 */
	public String isTableRepeatDeid () {
		// Two checks run on the same builder. The first flags tables in fasp_t_glsyscolumns with
		// more than one column on the same deid; groups with a null deid count too. The second
		// applies the same test to fasp_t_diccolumn for tables that also appear in
		// fasp_t_glsyscolumns. Returns the joined message, or null when both checks are clean.
		String sql = "select t.tablecode,t.deid,count(1) num from fasp_t_glsyscolumns t group by t.tablecode,t.deid having count(1)>1";
		StringBuffer s1 = new StringBuffer();
		List l = this.queryForList(sql);
		Map m = null;
		if (l!=null && l.size()>0) {
			s1.append("在glsyscolumns中存在同一个表中数据源重复字段:");
			for (int i = 0; i < l.size(); i++) {
				m = (Map)l.get(i);
				s1.append("(").append(m.get("tablecode")).append(":deid=").append(m.get("deid")).append(")");
			}
		}
		
		sql = "select t.tablecode,t.deid,count(1) num from fasp_t_diccolumn t group by t.tablecode,t.deid having count(1)>1 and t.tablecode in(select t.tablecode from fasp_t_glsyscolumns t)";
		l = this.queryForList(sql);
		m = null;
		if (l!=null && l.size()>0) {
			s1.append("在diccolumn中存在同一个表中数据源重复字段:");
			for (int i = 0; i < l.size(); i++) {
				m = (Map)l.get(i);
				s1.append("(").append(m.get("tablecode")).append(":deid=").append(m.get("deid")).append(")");
			}
		}
		if (s1.length()>0) {
			return s1.toString();
		}
		return null;
	}
	
	/**
	 * 判断表或视图是否可以查询
	 * @param tablecode
	 * @param appid
	 * @return
	 */
	public boolean isGoodTableView (String tablecode, String appid)  {
		// Any failure of a plain count(*) marks the table or view as unusable. An empty table
		// still counts as good.
		String sql = "select count(*) from "+ tablecode.toUpperCase();
		try {
			faspdao(appid).queryForInt(sql);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 删除临时表
	 * @param tablecode
	 * @param appid
	 * @throws AppException 
	 */
	public void dropTable (String tablecode, String appid) throws AppException {
		// Drops only when isExistTable finds the name, so a missing table is not an error.
		if (isExistTable(tablecode, appid)) {
			String sql = "drop table "+ tablecode;
			faspdao(appid).execute(sql);
		}
	}
	
	/**
	 * 查询物理表中的字段名称
	 * @param tablecode
	 * @param appid
	 * @return
	 * @throws AppException 
	 */
	public List findPhysicalTableCol (String tablecode, String appid) throws AppException {
		// Unlike isExistTable, the code is not upper-cased here, so it must match the case stored
		// in user_tab_columns.
		String sql = "select t.COLUMN_NAME columncode from user_tab_columns t where t.TABLE_NAME = '"+tablecode+"'";
		return faspdao(appid).queryForList(sql);
	}
	
	/**
	 * 得到所有物理表字段list
	 * @param tablecode
	 * @return
	 */
	public List getAllSysColumnList (String tablecode) {
		// Grouping returns each columncode of the table once, even when the source holds several
		// rows for it.
		String sql = "select t.tablecode, t.columncode ";
		sql += " from p#fasp_t_glsyscolumns t where t.tablecode = '"+tablecode+"' group by t.tablecode, t.columncode";
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	
	/**
	 * 查询模板的所有物理字段
	 * @param mdtablecode
	 * @return
	 */
	public List getAllSysColumnListBymdtablecode (String mdtablecode) {
		StringBuilder s = new StringBuilder();
		// Grouping only by columncode gives one row per column across all physical tables of the
		// template. Each attribute is an independent max, so a single row may mix values from
		// different tables.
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
	    s.append("          where c.mdtablecode = '").append(mdtablecode).append("') ");
	    s.append("  group by d.columncode ");
	    
		return query(s.toString(), new FaspDTORowMapper(FaspDTO.class, null));		
	}

	/**
	 * 添加字段 
	 * @param tableCode
	 * @param addDataList
	 * @param appid
	 * @throws AppException
	 */
	public void addTableColumn(String tableCode, List<Map> addDataList,String appid)throws AppException{
		// All columns go into one ALTER TABLE ... add(...) statement. The list must be non-empty,
		// because the closing parenthesis is written only with its last element.
		StringBuffer addTableSql = new StringBuffer("alter table "+tableCode+" add(");
			
		for (int i = 0; i < addDataList.size(); i++) {
			Map map = addDataList.get(i);
			// isnull is mapped as in createTempTable. Unlike there, repeated column codes are not
			// filtered out.
			String isnull = (map.get("isnull")==null ? "" : map.get("isnull").toString());
			if ("0".equals(isnull)) {
				isnull = "";
			}
			if ("1".equals(isnull)) {
				isnull = "not null";
			}
			String columncode = (String) map.get("columncode");
			String  datatype = DataTypeUtil.getDataType(map.get("datatype").toString());
			format2datalength (map);
			String datalength = map.get("datalength")+"";
			// DATE columns never get a length, even when the format yields digits.
			if(datatype.equalsIgnoreCase("DATE")){
				datalength = "";
			}
			if(i == addDataList.size()-1){
				if (datalength.length()>0){
					addTableSql.append(columncode+" "+ datatype +"("+ datalength +") " + isnull + " )");
				}else{
					addTableSql.append(columncode+" "+ datatype + " " + isnull + " )" );
				}
				
			}else{
				if (datalength.length()>0){
					addTableSql.append(columncode+" "+ datatype +"("+ datalength +") "  + isnull +" ,");
				}else{
					addTableSql.append(columncode+" "+ datatype +" " + isnull + " ,");
				}
					
			}		
		}
		faspdao(appid).execute(addTableSql.toString());
	}
	
	/**
	 * 删除多余字段
	 * @param tablecode
	 * @param delcolumnlist
	 * @param appid
	 * @throws AppException
	 */
	public void delTableColumn (String tablecode,List<String> delcolumnlist,String appid) throws AppException{
		// Builds a single ALTER TABLE ... drop (a,b,c) statement, with commas only between names.
		StringBuffer dropTableSql = new StringBuffer("alter table "+tablecode+" drop (");
			
		for (int i = 0; i < delcolumnlist.size(); i++) {
			String oldcolumncode = delcolumnlist.get(i);
			dropTableSql.append(oldcolumncode);
			if(i != delcolumnlist.size()-1){dropTableSql.append(",");};
		}
		dropTableSql.append(")");
		faspdao(appid).execute(dropTableSql.toString());
	}

	/**
	 * 检查删除是否有校验规则
	 * @param acctsystype
	 * @param datas
	 * @return
	 */
	public List delCheck (String acctsystype, List datas) {
		// Returns each listed columncode that a control-rule row of this account set uses, once; a
		// non-empty result means those columns are still referenced.
		String sql = "select columncode  from fasp_t_glctrlrulesub t where t.acctsystype = '"+acctsystype+"' and "+createInSql("columncode", datas)+" group by t.columncode";
		return queryForList(sql);
	}
	
	public List getElements (String acctsystype) {
		// Returns each distinct (acctsysclassify, columncode) pair used by the set's control
		// rules.
		String sql = "select t.acctsysclassify,t.columncode from p#fasp_t_glctrlrulesub t where t.acctsystype = '"+acctsystype+"' group by t.acctsysclassify,t.columncode";
		return queryForList(sql);
	}
	
	/**
	 * 删除检查
	 * @param appid
	 * @param tablecode
	 * @param column
	 * @return
	 * @throws AppException 
	 */
	public boolean checkDelCol (String appid, String tablecode, String column) throws AppException {
		// Counts non-null values of the column, and returns true only when the table is empty or
		// the column is null in every row.
		int i = faspdao(appid).queryForInt("select count("+ column +") num from " + tablecode + " where " + column + " is not null");
		if (i==0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 提交操作
	 */
	public void faspCommit() {
		// Sends an explicit commit on this DAO's own connection; it has no effect on the separate
		// DAOs that faspdao returns.
		this.execute("commit");
	}
	
	public void setError () {
	}

	public void delError () {
	}

	/**
	 * 刷新同义词
	 */
	public void brushSynonym() throws AppException {
		//刷新本数据库同义词
		String sql = "select t1.username from all_users t1 where t1.username <> (select t.USERNAME from user_users t)";
		// Lists every database user other than the current one. For each, a PL/SQL block calling
		// p_fasp_grant with that name is run through BUILDPARTITION. Doubled single quotes embed
		// the block's quotes inside the outer string literal.
		List list = queryForList(sql);
		long start = 0;
		long end = 0;
		long pristart = System.currentTimeMillis();
		for (Object obj : list) {
			sql = "select BUILDPARTITION('begin  p_fasp_grant(''"+((Map)obj).get("username").toString()+"'') ; end; ') as curbal from dual";
			start = System.currentTimeMillis();
			queryForList(sql);
			end = System.currentTimeMillis();
			System.out.println("对"+((Map)obj).get("username").toString()+"授权完成，用时 "+(end - start)+"毫秒");
		}
		System.out.println("授权用时:"+(end-pristart)+"毫秒");
		//刷新公共数据库dblink
		list = null;
		// The parameter code is compared upper-cased, and only the first matching row's paramdata
		// is used. The p_fasp_sync call then runs on the "indi" client DAO, not on this DAO.
		sql = "select t.paramdata from fw_t_systemset t where upper(t.paramcode) = 'FASP2DBLINK'";
		list = queryForList(sql);
		if (list.size()>0) {
			String dblink = ((Map)list.get(0)).get("paramdata").toString();
			sql = "select BUILDPARTITION('begin  p_fasp_sync(''"+dblink+"'') ; end; ') as curbal from dual";
			IFasp2QueryDaoSupport indi = (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.client.querydao", "indi");
			start = System.currentTimeMillis();
			indi.queryForList(sql);
			end = System.currentTimeMillis();
			System.out.println("刷同义词成功，用时:"+(end-start)+"毫秒");
		}
	}

	/**
	 * 根据sql查询生成表的list
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(
			String whereSql) throws AppException {
		// The join exposes template attributes next to the physical-table columns. The caller's
		// parenthesised filter applies to the outer select, so it can use either side's column
		// names, and an empty filter returns every row.
		String sql = "select * from (select a.*,b.tabletype1,b.tabletype2,b.tabletype3,b.partype,b.sptablecode,b.type,b.code from fasp_t_glsystables a  left join fasp_t_glmdtable b on a.mdtablecode = b.tablecode)";
		if(whereSql!=null&&!"".equals(whereSql)){
			sql += " where ("+whereSql+")";
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 根据查询sql查询模板表
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlMdTablesByWheresql(
			String whereSql) throws AppException {
		// With a null or empty filter every template table is returned; otherwise the filter is
		// wrapped in parentheses as the whole WHERE clause.
		String sql = "select * from fasp_t_glmdtable t ";
		if(whereSql!=null&&!"".equals(whereSql)){
			sql += " where ("+whereSql+")";
		}
		return query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
}
