/*
 * Persists audit log records in an Oracle table with five columns, and converts between query-row
 * maps, AuditLogDTO objects and ordered value lists. getList flattens a DTO into values in the
 * same order as the columns list, serializing the operatecontent map to JSON, and getBatchList
 * does that for each DTO. update and batchSingnalUpdate bind such lists to a statement with five
 * placeholders, writing operatecontent as a CLOB through Spring's Oracle LOB handler. map2Dto
 * reverses this, parsing the stored JSON back into a map with Jackson.
 */
package com.zenmelin.framework.log.dao.audit;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.exceptions.LogOperateException;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.audit.dto.AuditLogDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.WebLogicNativeJdbcExtractor;

public class AuditLogDao extends AbstractOrclLogDao<AuditLogDTO> implements
		ILogDaoService<AuditLogDTO> {
	/* 本对象内置具体的表结构 */
	private List<String> columns = new ArrayList<String>();

	/* 实例化时加载表的字段信息 */
	public AuditLogDao() {
		// 日志主GUID 主键
		columns.add("guid");
		// 操作用户GUID
		columns.add("userguid");
		// 操作时间
		columns.add("operatetime");
		// 操作日志内容，JSON格式的字符串
		columns.add("operatecontent");
		// CRC校验码
		columns.add("crcdata");
	}

	/* 创建日志表 */
	public void createLogTable(String tableName) {
		// The table name is uppercased before use; the column order here matches the columns list
		// and the value lists, so a new column must be added in all three places and in the bind
		// code.
		String sql = new StringBuilder("create table ")
				.append(tableName.toUpperCase()).append("(")
				// 日志主GUID 主键
				.append("guid varchar2(32) primary key,")
				// 操作用户GUID
				.append("userguid varchar2(40)," )
				// 操作时间
				.append("operatetime varchar2(17),").append("operatecontent clob,")
				// CRC校验码
				.append("crcdata varchar2(32))").toString();
						execute(sql);
	}

	/* 将查询结果的一行（字段名到值的Map）转换为审计日志DTO */
	@Override
	public AuditLogDTO map2Dto(Map<String, Object> mapt) throws AppException {
		// 获取真实的字段数据
		String guid = mapt.get("guid") != null ? mapt.get("guid").toString()
				: null;
		String userguid = mapt.get("userguid") != null ? mapt.get("userguid")
				.toString() : null;
		String operatetime = mapt.get("operatetime") != null ? mapt.get(
				"operatetime").toString() : null;
		// Json转Map
		Map operatecontent = null;
		// The content is parsed only when the column is non-null, so a NULL CLOB yields a DTO with
		// a null map rather than an empty one.
		if (mapt.get("operatecontent") != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				operatecontent = (Map) mapper.readValue(mapt.get(
						"operatecontent").toString(), Map.class);
			} catch (Exception e) {
				// Any parse failure, including text that is not a JSON object, is reported under
				// error code 11010007 and the cause is dropped.
				throw new LogOperateException("11010007", "Json转Map发生错误!");
			}
		}
		String crcdata = mapt.get("crcdata") != null ? mapt.get("crcdata")
				.toString() : null;
		AuditLogDTO log = new AuditLogDTO();
		log.setGuid(guid);
		log.setUserguid(userguid);
		log.setOperatetime(operatetime);
		log.setOperatecontent(operatecontent);
		log.setCrcdata(crcdata);
		return log;
	}
	
		@Override
		public List<String> getTableColumn() {
			// The field itself is returned, so callers share and can change this instance's column
			// list.
			return columns;
		}
		/*按表字段顺序将DTO转换为值列表*/ 
		@Override
		public List getList(AuditLogDTO dto) {
			List list = new ArrayList();
			list.add(dto.getGuid());
			list.add(dto.getUserguid());
			list.add(dto.getOperatetime());
			String operatecontent = null ;
			// Both a null map and an empty map end up as null, which the bind code writes as a
			// NULL CLOB; a map {a=1} becomes the string {"a":1}.
			if(dto.getOperatecontent() != null && dto.getOperatecontent().size() > 0
					){
				// Writing uses json-lib while reading in map2Dto uses Jackson, so stored content
				// must stay plain JSON that both accept.
				JSONObject json = JSONObject.fromObject(dto.getOperatecontent() );
		        operatecontent = json.toString();
			}
			list.add(operatecontent);
			list.add(dto.getCrcdata());
			return list;
		}
		/*创建日志对象List*/ 
		@Override
		public List getBatchList(Collection<AuditLogDTO> dtos) {
			List list = new ArrayList();
			// Each element of the result is one five-value list from getList, the shape
			// batchSingnalUpdate expects for each entry of blist.
			for(AuditLogDTO dto:dtos){
				List listDto = getList(dto);
				list.add(listDto);
			}
			return list;
		}
	
		/*单条写入，operatecontent按CLOB写入*/ 
		@Override
		public int update(String sql, final List blist) {
			// The WebLogic extractor lets the Oracle LOB handler unwrap the pooled connection to
			// the native Oracle one it needs for CLOB creation.
			OracleLobHandler lobHandler = new OracleLobHandler();
			WebLogicNativeJdbcExtractor nativeJdbcExtractor = new WebLogicNativeJdbcExtractor();
			lobHandler.setNativeJdbcExtractor(nativeJdbcExtractor);
			final List list = blist;
			getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(
                 lobHandler) {
             @Override
             protected void setValues(PreparedStatement pstmt, LobCreator lobCreator) {
                 try {
                	 // The value list must come from getList: indexes 0..4 fill placeholders 1..5
                	 // in column order, and a null is written as an empty string, except
                	 // operatecontent, which is written as NULL.
                	 pstmt.setString(1,list.get(0) != null ? list.get(0).toString() : "");
         			pstmt.setString(2,list.get(1) != null ? list.get(1).toString() : "");
         			pstmt.setString(3,list.get(2) != null ? list.get(2).toString() : "");
         			lobCreator.setClobAsString(pstmt, 4,list.get(3) != null ? list.get(3).toString() : null);
     				pstmt.setString(5,list.get(4) != null ? list.get(4).toString() : "");
                 } catch (SQLException e) {
                     e.printStackTrace();
                 }
             }
         });
			// The result is the constant 1, not the row count reported by the driver.
			return 1;
		}
		
		@Override
		public void batchSingnalUpdate(CommonJdbcDaoSupport dao, String sql, List blist) {
			// One LOB handler is built here and shared by every record in the loop.
			OracleLobHandler lobHandler = new OracleLobHandler();
			WebLogicNativeJdbcExtractor nativeJdbcExtractor = new WebLogicNativeJdbcExtractor();
			lobHandler.setNativeJdbcExtractor(nativeJdbcExtractor);
			// Each record runs as its own statement execution, one database round-trip per record,
			// not as a JDBC batch.
			for(int i=0;i<blist.size();i++){
			// The inner list is copied into a final local so the anonymous callback can capture
			// it.
			final List list = (List) blist.get(i);
			getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(
	                 lobHandler) {
	             @Override
	             protected void setValues(PreparedStatement pstmt, LobCreator lobCreator) {
	                 try {
	                	 pstmt.setString(1,list.get(0) != null ? list.get(0).toString() : "");
	         			pstmt.setString(2,list.get(1) != null ? list.get(1).toString() : "");
	         			pstmt.setString(3,list.get(2) != null ? list.get(2).toString() : "");
	         			lobCreator.setClobAsString(pstmt, 4,list.get(3) != null ? list.get(3).toString() : null);
	     				pstmt.setString(5,list.get(4) != null ? list.get(4).toString() : "");
	                 } catch (SQLException e) {
	                     e.printStackTrace();
	                 }
	             }
	         });
			}
		}
}
