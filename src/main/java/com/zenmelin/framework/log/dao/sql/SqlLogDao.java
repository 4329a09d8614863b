/*
 * Maps SQL-monitoring log records between SqlLogDTO objects and rows of an Oracle table with ten
 * columns, two of them CLOBs. getList flattens a DTO into a positional value list in the same
 * order as the columns list, and update or batchSingnalUpdate bind those values by position into a
 * caller-supplied statement. map2Dto runs the reverse path, rebuilding a DTO from a column-keyed
 * row map. Params travel as a comma-joined string and the result set as a JSON array string, so
 * both directions must keep the same encoding.
 */
package com.zenmelin.framework.log.dao.sql;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.logsql.dto.SqlLogDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.WebLogicNativeJdbcExtractor;

/**
 * sql输入出参监控Dao层实现类
 */
public class SqlLogDao extends AbstractOrclLogDao<SqlLogDTO> implements ILogDaoService<SqlLogDTO>{

	/**
	 * Fills the column order that getList and the bind indices 1 to 10 in update both follow;
	 * changing one order without the others misaligns every stored value.
	 */
	@SuppressWarnings("unused")
	public SqlLogDao(){
		columns.add("guid");
		columns.add("sql");
		columns.add("params");
		columns.add("appid");
		columns.add("createtime");
		columns.add("operator");
		columns.add("consumetime");
		columns.add("resultset");
		columns.add("excutecount");
		columns.add("exception");
	}
	/**
	 * Although declared after the constructor, this initializer runs before the constructor body,
	 * so the adds land in this list.
	 */
	private List<String> columns = new ArrayList<String>();
	
	/**
	 * Upper-cases the given name and issues the DDL directly, so it fails if the table already
	 * exists; sql and resultset are CLOBs to match the LOB binding in update.
	 */
	public void createLogTable(String tableName) {
		String sql = new StringBuilder("create table ").append(tableName.toUpperCase()).append("(")
				.append("guid varchar2(32) primary key,")
				.append("sql clob,")
				.append("params varchar2(2000),")
				.append("appid varchar2(255),")
				.append("createtime varchar2(17),")
				.append("operator varchar2(32),")
				.append("consumetime number(9,0),")
				.append("resultset clob,")
				.append("excutecount number(8),")
				.append("exception varchar2(2000))")
				.toString();
		execute(sql);
	}

	/**
	 * Every key is read by its lower-case column name, and absent values stay null except
	 * excutecount, which defaults to 0.
	 */
	@Override
	public SqlLogDTO map2Dto(Map<String, Object> mapt) throws AppException {
		String guid = mapt.get("guid")!=null ? mapt.get("guid").toString() : null;
		String sql = mapt.get("sql")!=null ? mapt.get("sql").toString() : null;
		List params = new ArrayList();
		String paramstr = mapt.get("params")!=null ? mapt.get("params").toString() : null;
		// Splitting undoes the join in getList: "a,b" gives ["a","b"], but a parameter that itself
		// contains a comma comes back as two entries.
		if (paramstr!=null && paramstr.length()>0){
			String[] paramlist = paramstr.split(",");
			for (String param:paramlist){
				params.add(param);
			}
		}
		String appid = mapt.get("appid")!=null ? mapt.get("appid").toString() : null;
		String createtime = mapt.get("createtime")!=null ? mapt.get("createtime").toString() : null;
		String operator = mapt.get("operator")!=null ? mapt.get("operator").toString() : null;
		Long consumetime = mapt.get("consumetime")!=null ? Long.valueOf(mapt.get("consumetime").toString()) : null;
		Collection resultset = null;
		// The stored JSON array is turned back into a collection of HashMaps, one per row; an
		// empty string leaves the result set null.
		if (mapt.get("resultset")!=null && !"".equals(mapt.get("resultset").toString())){
			JSONArray jsonarray = JSONArray.fromObject(mapt.get("resultset").toString());
			resultset = JSONArray.toCollection(jsonarray,HashMap.class);
		}
		int excutecount = mapt.get("excutecount")!=null ? Integer.valueOf(mapt.get("excutecount").toString()) : 0;
		String exception = mapt.get("exception")!=null ? mapt.get("exception").toString() : null;
		SqlLogDTO log = new SqlLogDTO();
		log.setGuid(guid);
		log.setSql(sql);
		log.setParams(params);
		log.setAppid(appid);
		log.setCreatetime(createtime);
		log.setOperator(operator);
		log.setConsumetime(consumetime);
		log.setResultset((List)resultset);
		log.setExcutecount(excutecount);
		log.setException(exception);
		return log;
	}

	/**
	 * Returns the live list, so a caller's edits change the column order used by this DAO.
	 */
	@Override
	public List<String> getTableColumn() {
		return columns;
	}

	/**
	 * Output positions are fixed: 0 guid, 1 sql, 2 params, 3 appid, 4 createtime, 5 operator, 6
	 * consumetime, 7 resultset, 8 excutecount, 9 exception.
	 */
	@Override
	public List getList(SqlLogDTO dto) {
		List list = new ArrayList();
		list.add(dto.getGuid());
		list.add(dto.getSql());
		String paramstr = null;
		StringBuilder sb = new StringBuilder();
		List params = dto.getParams();
		if (params != null && params.size()>0){
			for (int i=0;i<params.size();i++){
				sb.append(params.get(i)+",");
			}
			// Drops the trailing comma, so ["a","b"] becomes "a,b"; a null or empty list stores
			// null rather than an empty string.
			paramstr = sb.substring(0,sb.length()-1);
		}
		list.add(paramstr);
		list.add(dto.getAppid());
		list.add(dto.getCreatetime());
		list.add(dto.getOperator());
		list.add(dto.getConsumetime());
		List resultlist = dto.getResultset();
		String rs = null;
		// An empty result list is stored as null, which map2Dto reads back as a null result set.
		if (resultlist != null && resultlist.size()>0){
			rs = JSONArray.fromObject(resultlist).toString();
		}
		list.add(rs);
		list.add(dto.getExcutecount());
		list.add(dto.getException());
		return list;
	}

	/**
	 * Builds one positional list per DTO, in iteration order, for batchSingnalUpdate to consume.
	 */
	@Override
	public List getBatchList(Collection<SqlLogDTO> dtos) {
		List list = new ArrayList();
		for (SqlLogDTO dto:dtos){
			List listDto = getList(dto);
			list.add(listDto);
		}
		return list;
	}
	
	/**
	 * Expects blist in getList order and a statement with exactly ten placeholders in that order;
	 * null strings are bound as empty strings.
	 */
	@Override
	public int update(String sql, List blist) {
		// The WebLogic extractor lets the Oracle LOB handler reach the native connection it needs
		// to create CLOBs.
		final OracleLobHandler lobHandler = new OracleLobHandler();
		WebLogicNativeJdbcExtractor nativeJdbcExtractor = new WebLogicNativeJdbcExtractor();
		lobHandler.setNativeJdbcExtractor(nativeJdbcExtractor);
		final List list = blist;
		this.getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler){  
            protected void setValues(PreparedStatement pstmt, LobCreator lobCreator) {
            	try {
            		pstmt.setString(1, list.get(0)!=null?list.get(0).toString():"");
            		// Parameters 2 and 8 go through the LobCreator because their columns are
            		// CLOBs; the callback releases the created LOBs after execution.
            		lobCreator.setClobAsString(pstmt, 2, list.get(1)!=null?list.get(1).toString():"");
            		pstmt.setString(3, list.get(2)!=null?list.get(2).toString():"");
            		pstmt.setString(4, list.get(3)!=null?list.get(3).toString():"");
            		pstmt.setString(5, list.get(4)!=null?list.get(4).toString():"");
            		pstmt.setString(6, list.get(5)!=null?list.get(5).toString():"");
            		// A null consumetime is bound as NULL.
            		if (list.get(6)!=null) pstmt.setInt(7, Integer.valueOf(list.get(6).toString())); else pstmt.setNull(7, Types.NUMERIC);
            		lobCreator.setClobAsString(pstmt, 8, list.get(7)!=null?list.get(7).toString():"");
            		// A missing execution count is stored as 0 rather than NULL.
            		pstmt.setInt(9, list.get(8)!=null?Integer.valueOf(list.get(8).toString()):0);
            		pstmt.setString(10, list.get(9)!=null?list.get(9).toString():"");
				} catch (SQLException e) {
					e.printStackTrace();
				}
            }  
        }); 
		return 1;
	}
	
	/**
	 * Runs the statement once per row list, each in its own execute call, not as a JDBC batch.
	 */
	@Override
	public void batchSingnalUpdate(CommonJdbcDaoSupport dao, String sql,
			List blist) {
		final OracleLobHandler lobHandler = new OracleLobHandler();
		WebLogicNativeJdbcExtractor nativeJdbcExtractor = new WebLogicNativeJdbcExtractor();
		lobHandler.setNativeJdbcExtractor(nativeJdbcExtractor);
		for (int m=0;m<blist.size();m++){
			// Declared final inside the loop so each anonymous callback captures its own row.
			final List list = (List)blist.get(m);
			this.getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler){  
	            protected void setValues(PreparedStatement pstmt, LobCreator lobCreator) {
	            	try {
	            		pstmt.setString(1, list.get(0)!=null?list.get(0).toString():"");
	            		lobCreator.setClobAsString(pstmt, 2, list.get(1)!=null?list.get(1).toString():"");
	            		pstmt.setString(3, list.get(2)!=null?list.get(2).toString():"");
	            		pstmt.setString(4, list.get(3)!=null?list.get(3).toString():"");
	            		pstmt.setString(5, list.get(4)!=null?list.get(4).toString():"");
	            		pstmt.setString(6, list.get(5)!=null?list.get(5).toString():"");
	            		// As in update, a null consumetime is bound as NULL.
	            		if (list.get(6)!=null) pstmt.setInt(7, Integer.valueOf(list.get(6).toString())); else pstmt.setNull(7, Types.NUMERIC);
	            		lobCreator.setClobAsString(pstmt, 8, list.get(7)!=null?list.get(7).toString():"");
	            		pstmt.setInt(9, list.get(8)!=null?Integer.valueOf(list.get(8).toString()):0);
	            		pstmt.setString(10, list.get(9)!=null?list.get(9).toString():"");
					} catch (SQLException e) {
						e.printStackTrace();
					}
	            }  
	        }); 
		}
	}
}
