/*
 * Adapts IDaoSupport calls to the platform DAO. Each method looks up the "fasp2.dao" bean from
 * ServiceFactory on every call, logs its inputs at info level when enabled, and forwards. The
 * delete* methods map to the DAO's evict* calls, and the pseudoDelete* methods map to its delete*
 * calls. Besides forwarding, the class builds chunked IN clauses and plain insert statements from
 * a table's column list, and chooses a query DAO by application id. No state is kept between calls
 * apart from the static logger.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DaoSupport implements IDaoSupport {
	
	/** logger */
	protected static Logger logger = Logger.getLogger(DaoSupport.class);

	/* 
	 * @Method_Name:getFasp2DaoSupport
	 * @return
	 */
	@Override
	public Fasp2DaoSupport getFasp2DaoSupport() {
		return (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
	}
	/**
	 * 按appid获取查询dao
	 * @param appid
	 * @return
	 */
	public IFasp2QueryDaoSupport getFasp2DaoSupport(String appid){
		// An appid in the locally loaded set uses the local DAO. Otherwise, "gl" gets the fasp
		// query DAO named by its appid, "bgt" gets the client query DAO under the name "indi", and
		// any other appid gets the client query DAO under its own name.
		if(LoadAppidFactory.newInstance().getAppid().contains(appid)){
			return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.dao");
		}else{
			if("gl".equals(appid)){
				return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.fasp.querydao",appid);
			}else if("bgt".equals(appid)){
				return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.client.querydao","indi");
			}else{
				return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.client.querydao",appid);
			}
		}
	}

	/** 
	 * @Method_Name:queryTableForList
	 * @param tablecode
	 * @param wheresql	格式为字段=? and
	 * 字段=?
	 * @param args
	 * @return 
	 * @throws AppException 
	 */
	@Override
	public List<IVoucherDTO> queryTableForList(String tablecode, String wheresql,
			Object[] args ,Collection<String> columns) throws AppException {
		// The log string is built only when info logging is on.
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
				+ ";wheresql=" + wheresql
				+ ";args=" + args
				+ ";columns=" + (columns == null ? null : columns.toArray()));
		// The DAO takes these arguments in a different order: columns, where clause, table, args.
		return getFasp2DaoSupport().query(columns, wheresql, tablecode, args);
	}

	@Override
	public List<IVoucherDTO> queryTableForList(String tablecode, String wheresql,
			Object[] args) throws AppException {
		// Delegates with null columns, leaving the column choice to the DAO query.
		return queryTableForList(tablecode,wheresql,args,null);
	}
	
	/** 
	 * @Method_Name:queryForList
	 * @param sql
	 * @param args
	 * @return 
	 */
	@Override
	public List<IVoucherDTO> queryForList(String sql,Object[] args) {
		if(logger.isInfoEnabled())
			logger.info("sql=" + sql
				+ ";args=" + args);
		// Rows are mapped into VoucherDTO instances through FaspDTORowMapper.
		return getFasp2DaoSupport().query(sql, args, new FaspDTORowMapper(VoucherDTO.class,null));
	}

	/**
	 * 当仅查询一个int值时使用。
	 * @Method_Name:queryForInt
	 * @param sql
	 * @return
	 */
	@Override
	public int queryForInt(String sql) {
		return getFasp2DaoSupport().queryForInt(sql);
	}
	
	/**
	 * @Method_Name:queryForInt
	 * @param sql
	 * @param argList
	 * @return
	 */
	@Override
	public int queryForInt(String sql,List argList){
		return getFasp2DaoSupport().queryForInt(sql,argList);
	}
	
	/**
	 * @Method_Name:queryForInt
	 * @param sql
	 * @param arg
	 * @return
	 */
	@Override
	public int queryForInt(String sql,Object arg){
		return getFasp2DaoSupport().queryForInt(sql,arg);
	}
	
	/**
	 * @Method_Name:queryForInt
	 * @param sql
	 * @param args
	 * @return
	 */
	@Override
	public int queryForInt(String sql,Object[] args){
		return getFasp2DaoSupport().queryForInt(sql,args);
	}
	
	/**
	 * 在List[IVoucherDTO]中查询IVoucherDTO
	 * @Method_Name:getIVoucherDTOByList
	 * @param list
	 * @param i
	 * @return
	 */
	@Override
	public IVoucherDTO getIVoucherDTOByList(List<IVoucherDTO> list,int i){
		// Returns null instead of throwing for a null list, a negative index, or an index past the
		// end. For example, with size 3, i=3 gives null and i=2 gives the third element.
		if(list==null||i<0){
			return null;
		}else{
			if(list.size()==0||i>=list.size()){
				return null;
			}else{
				return list.get(i);
			}
		}
	}
	
	/** @param tablecode
	 * @param guids
	 * @return
	 * @throws AppException 
	 */
	@Override
	public int deleteAllGUID(String tablecode, Collection<String> guids) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
				+ ";guids=" + guids.toArray());
		// Maps to evictAllGUID; the pseudo variant below maps to deleteAllGUID.
		return getFasp2DaoSupport().evictAllGUID(guids, tablecode);
	}


	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#pseudoDeleteAllGUID(java.lang.String, java.util.Collection)
	 */
	@Override
	public int pseudoDeleteAllGUID(String tablecode, Collection<String> guids) throws  AppException{
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
				+ ";guids=" + guids.toArray());
		return getFasp2DaoSupport().deleteAllGUID(guids, tablecode);
	}

	/**
	 * @param tablecode
	 * @param pkcode
	 * @param guids
	 * @return
	 * @throws AppException 
	 */
	@Override
	public int deleteByPK(String tablecode, String pkcode, Collection<String> guids) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
				+ ";guid=" + guids.toArray());
		// Matches the values against the column named by pkcode rather than by guid; the pseudo
		// variant below uses deleteAllByColumn.
		return getFasp2DaoSupport().evictAllByColumn(pkcode, guids, tablecode);
	}
	
	/** @param tablecode
	 * @param pkcode
	 * @param guids
	 * @return
	 * @throws AppException 
	 */
	@Override
	public int pseudoDeleteByPK(String tablecode,String pkcode,Collection<String> guids) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
				+ ";guid=" + guids.toArray());
			return getFasp2DaoSupport().deleteAllByColumn(pkcode, guids, tablecode);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#parseInSql(java.lang.String, java.util.Collection)
	 */
	@Override
	public String parseInSql(String colcode, Collection<String> guids) {
		// Builds "col in( 'a','b')", quoting each value and doubling single quotes, so O'Neil
		// becomes 'O''Neil'. After every 998 values the counter resets; if more values remain, the
		// list closes and continues as ") or col in (" with no comma. So 1000 values give groups
		// of 998 and 2, while exactly 998 values close normally with no empty group. An empty
		// collection yields "col in( )".
		StringBuilder vchsql = new StringBuilder();
		vchsql.append(colcode).append(" in( ");
		int index = 0;
		for(Iterator iterator=guids.iterator();iterator.hasNext();){
			index++;
			vchsql.append("'").append(String.valueOf(iterator.next()).replace("'", "''")).append("'");
			//避免in中的数值过多
			if(index==998){
				index=0;
				if(iterator.hasNext()){
					vchsql.append(") or ").append(colcode).append(" in (");
				}
				continue;
			}
			if(iterator.hasNext()){
				vchsql.append(",");
			}
		}
		vchsql.append(")");
		return vchsql.toString();
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#pseudoDeleteBySql(java.lang.String, java.lang.String, java.lang.Object[])
	 */
	@Override
	public int pseudoDeleteBySql(String tablecode, String wheresql,
			Object[] args)throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
				+ ";wheresql=" + wheresql
				+ ";args=" + args);
		// Maps to the DAO's deleteBySql, while deleteBySql below maps to evictBySql; both bind
		// args into wheresql.
		return getFasp2DaoSupport().deleteBySql(wheresql, args, tablecode);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#deleteBySql(java.lang.String, java.lang.String, java.lang.Object[])
	 */
	@Override
	public int deleteBySql(String tablecode, String wheresql,
			Object[] args)throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
					+ ";wheresql=" + wheresql
					+ ";args=" + args);
		return getFasp2DaoSupport().evictBySql(wheresql, args, tablecode);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#insertDatas(java.lang.String, java.util.Collection, java.util.Collection)
	 */
	@Override
	public int insertDatas(String tablecode,Collection<? extends  IVoucherDTO> dtos,Collection<String> columns) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
					+ ";dtos=" + dtos
					+ ";columns=" + columns);
		// Column-restricted save. The overload below saves without a column list, and the Map
		// overload saves a single row.
		return getFasp2DaoSupport().saveAll(columns, dtos, tablecode);
	}
	
	/**
	 * @param tablecode
	 * @param dtos
	 * @return
	 * @throws AppException
	 */
	@Override
	public int insertDatas(String tablecode,Collection<? extends  IVoucherDTO> dtos) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
					+ ";dtos=" + dtos);
		return getFasp2DaoSupport().saveAll(dtos, tablecode);
	}
	
	/**
	 * @Method_Name:insertDatas
	 * @param tablecode
	 * @param map
	 * @return
	 * @throws AppException
	 */
	@Override
	public int insertDatas(String tablecode,Map map) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
					+ ";map=" + map);
		return getFasp2DaoSupport().save(map, tablecode);
	}


	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#updateDatasByGuid(java.lang.String, java.util.Collection)
	 */
	@Override
	public int updateDatasByGuid(String tablecode, Collection<? extends  IVoucherDTO> dtos) throws AppException{
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
					+ ";dtos=" + dtos);
		// Updates with no column list; the overload below passes one first, as the DAO signature
		// expects.
		return getFasp2DaoSupport().updateAll(dtos, tablecode);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.bcom.com.IDaoSupport#updateDatasByGuid(java.lang.String, java.util.Collection, java.util.Collection)
	 */
	@Override
	public int updateDatasByGuid(String tablecode,Collection<? extends  IVoucherDTO> dtos,
			Collection<String> columns) throws AppException {
		if(logger.isInfoEnabled())
			logger.info("tablecode=" + tablecode
					+ ";dtos=" + dtos
					+ ";columns=" + columns);
		return getFasp2DaoSupport().updateAll(columns, dtos, tablecode);
	}
	/**
	 * 写入多条记录
	 * @param sql
	 * @param argslist
	 */
	@Override
	public void batchUpdate(String sql, List<List> argslist){
		if(logger.isInfoEnabled())
			logger.info("sql=" + sql
				+ ";argslist=" + argslist);
		// Sends one statement with many argument lists to batchSingnalUpdate. The overload below
		// sends a plain list to batchSingleUpdate, logged as sqls.
		getFasp2DaoSupport().batchSingnalUpdate(sql, argslist);
	}
	/**
	 * 写入多条记录
	 * @param args
	 */
	@Override
	public void batchUpdate(List args){
		if(logger.isInfoEnabled())
			logger.info("sqls=" + args);
		getFasp2DaoSupport().batchSingleUpdate(args);
	}
	
	@Override
	public int update(String sql,Object[] args){
		if(logger.isInfoEnabled())
			logger.info("sql=" + sql
				+ ";args=" + args);
		return getFasp2DaoSupport().update(sql, args);
	}
	
	/**
	 * @Method_Name:createGUID
	 * @return
	 */
	@Override
	public String createGUID(){
		return StringUtil.createUUID();
	}

	@Override
	public String getXmlSql(String sysid, String key) {
		return SqlFactory.getSQL(sysid, key);
	}
	
	/* 
	 * @Method_Name:getTableColumn
	 */
	@Override
	public Collection<String> getTableColumn(String tabcode) throws AppException{
		// Reads columns through the DAO cache utility, unlike getTableColumns below, which queries
		// the database on every call.
		return Fasp2DaoCacheUtil.getTableColumn(tabcode);
	}

	@Override
	public void directInsertDatas(Collection<? extends Map> datalist, String tablecode) throws AppException{
		// Builds "insert into T(C1,C2)values(?,?)" with one placeholder per column. It then builds
		// one argument list per row in the same column order, so placeholders and values stay
		// aligned.
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablecode).append("(");
		List<Map> tableColumn = getTableColumns(tablecode);
		String columncode = "";
		for (Map map : tableColumn) {
			columncode = (String)map.get("columncode");
			vchsql.append(columncode).append(",");
			valuesql.append("?,");
		}
		vchsql.delete(vchsql.length()-1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length()-1, valuesql.length()));
		vchsql.append(")");
		List list = new ArrayList();
		Object o;
		for (Map id : datalist) {
			List listDto = new ArrayList();
			for (Map map : tableColumn) {
				columncode = (String)map.get("columncode");
				// Each column name is lower-cased for the lookup, so row maps must use lower-case
				// keys. For example, column AMT reads key "amt", and a missing key binds null.
				o = id.get(columncode.toLowerCase());
				//枚举转换
				if(o instanceof Enum){
					listDto.add(o.toString());
				}else{
					listDto.add(o);
				}
			}
			list.add(listDto);
		}
		// All rows go to the database as one batch of this single statement.
		this.getFasp2DaoSupport().batchSingnalUpdate(vchsql.toString(), list);
	}
	
	private List<Map> getTableColumns(String tablecode){
		// user_tab_columns lists only tables in the connected schema, and the name is upper-cased
		// before matching. The alias gives each row map the key columncode.
		String sql = "select column_name columncode from user_tab_columns where table_name = upper(?)";
		return this.getFasp2DaoSupport().queryForList(sql, tablecode);
	}
	
}
