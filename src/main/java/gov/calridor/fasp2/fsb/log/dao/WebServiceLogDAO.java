/*
 * Writes and reads web service call logs through one static CommonJdbcDaoSupport, taking each base
 * statement from SqlFactory by key and appending set or where text. save binds DTO values in
 * LOGCOLS order, updateCol changes one column by guid, and querySimpleByWhereSql turns each row
 * into a WebServiceLogDTO keyed by lowercase column name.
 */
package gov.calridor.fasp2.fsb.log.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class WebServiceLogDAO implements IWebServiceLogDAO {

	/**
	 * 用于保存的log列
	 */
	private static String[] LOGCOLS = {"BACKAPPID", "BACKDATA", "BACKFILE", "BACKPROVINCE", "BACKTIME", "GUID",
			"ISSUCCESS", "ISSYNC", "METHOD", "PARAMS", "SENDAPPID", "SENDCLIENT", "SENDFILE", "SENDPROVINCE",
			"SENDTIME", "SENDVERIFI", "SERVICE"};
	/**
	 * 保存使用的dao
	 */
	private static CommonJdbcDaoSupport saveDao = CommonJdbcDaoSupport.instanceDao();

	/**保存对象
	 * @param dto
	 * @throws AppException
	 */
	public void save(WebServiceLogDTO dto) throws AppException {
		//读取sql文件
		String sql = SqlFactory.getSQL("fasp", "fsb.webservicelog.insert01");
		
		// Values are bound by position, so LOGCOLS order must match the placeholders of insert01.
		// Names are lowercased because the DTO keys are lowercase, and USERNAME and PASSWORD are
		// not listed, so they are not saved.
		List<Object> args = new ArrayList<Object>();
		//获取对象的属性值
		for(String col : LOGCOLS) {
			args.add(dto.get(col.toLowerCase()));
		}
		
		saveDao.update(sql, args);
	}
	
	/**
	 * 唯一性判定，通过guid判定
	 * @param guid
	 * @return
	 */
	public boolean isUnique(String guid) {
		String sql = SqlFactory.getSQL("fasp", "fsb.webservicelog.query01");
		// True only when the query01 count for this guid is 0.
		if(saveDao.queryForInt(sql, new Object[] { guid }) == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 更新指定guid的log列值
	 * @param guid
	 * @param col
	 * @param obj
	 * @throws AppException
	 */
	public void updateCol(String guid, String col, Object obj) throws AppException {
		// Any null argument makes the call a silent no-op.
		if(guid == null || col == null || obj == null) return;
		//读取sql文件
		String sql = SqlFactory.getSQL("fasp", "fsb.webservicelog.update01");
		//完成sql拼接
		StringBuilder sb = new StringBuilder();
		// Produces the update01 text followed by set COL=? where guid=?, binding obj and then
		// guid; col is inserted exactly as written.
		sb.append(sql).append(" set ").append(col).append("=? ").append(" where guid=?");
		//修改指定列
		saveDao.update(sb.toString(), new Object[]{obj, guid});
	}
	
	/**
	 * 根据指定条件查询符合的simplelog
	 * @param whereSql 查询条件
	 * @return
	 * @throws AppException
	 */
	public List<WebServiceLogDTO> querySimpleByWhereSql(String whereSql) throws AppException {
		//查询sql语句
		String sql = SqlFactory.getSQL("fasp", "fsb.webservicelog.query02");
		// A null or blank condition runs query02 unchanged.
		if(whereSql != null && !"".equals(whereSql.trim())) {
			//完成sql拼接
			sql = new StringBuilder(String.valueOf(sql)).append(" where ").append(whereSql).toString();
		}
		List<WebServiceLogDTO> list = saveDao.query(sql, new RowMapper<WebServiceLogDTO>(){
			//转化方法
			public WebServiceLogDTO mapRow(ResultSet rs, int num)
					throws SQLException {
				ResultSetMetaData rsmd = rs.getMetaData();
				int len = rsmd.getColumnCount();
				WebServiceLogDTO logDTO = new WebServiceLogDTO();
				for(int i=1; i<=len; i++) {
					// Column names are lowercased so a SENDTIME column lands under the sendtime
					// key that the DTO getters read.
					logDTO.put(rsmd.getColumnName(i).toLowerCase(), rs.getObject(i));
				}
				return logDTO;
			}});
		return list;
	}
	
}
