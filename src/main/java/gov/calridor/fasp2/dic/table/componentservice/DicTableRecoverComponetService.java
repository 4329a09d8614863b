/*
 * Supports a page for restoring deleted dictionary tables from their operation logs. loadComponent
 * puts two pick lists into the page config: table codes and versions. Each list comes from a named
 * SQL statement run through the DAO, with every row turned into a flat tree-node map.
 * getRecoverDatas lists the table log entries that match a condition sent by the client, after
 * reformatting their operation time. recoverTable rebuilds a table DTO and its columns from one
 * log entry and passes it, with the previous version, to the recover service.
 */
package gov.calridor.fasp2.dic.table.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.table.server.recover.IDicTableRecoverService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

@PageComponent(serviceid = "fasp2.dic.table.recoverservice", viewid = "fasp_dic_table_recoverservice", id = "fasp_dic_table_recoverservice", 
		componentid = "fasp_dic_table_recoverservice", jsLib = "/fasp/dic/table/recover.js", jsObjectName = "Ext.lt.dictable.recover")
public class DicTableRecoverComponetService extends AbstractComponentService {
	
	/**
	 * The recover service bean is looked up once per component instance and is shared by
	 * getRecoverDatas and recoverTable.
	 */
	private IDicTableRecoverService recoverService = (IDicTableRecoverService)ServiceFactory.getBean("fasp2.dictable.recoverService");
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Both lists are rebuilt on every load, so each load runs two queries.
		config.put("tablecoders", getRecoverTablecodeSet());
		config.put("versionrs", getRecoverVersionSet());
		return config;
	}
	
	public RecordSet getRecoverTablecodeSet() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
		// The row mapper adds each row to l as a side effect and returns null, so the DAO's own
		// result list is ignored and the records come from l. Every node gets the same fixed
		// placement values (superitemid "0", l "1", sort and location 0), and code and itemid both
		// carry the table code.
		dao.query(SqlFactory.getSQL("fasp","dictable.recovertablecode"), new RowMapper(){
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            	Map<String,Object> inmap = new HashMap<String,Object>();
            	inmap.put("_locationposition", 0);
            	inmap.put("code", rs.getString("tablecode"));
            	inmap.put("l", "1");
            	inmap.put("superitemid", "0");
            	inmap.put("isleaf", 0);
            	inmap.put("itemid",rs.getString("tablecode"));
            	inmap.put("name", rs.getString("name"));
            	// The pinyin field is filled with the table code itself, so a search on that field
            	// matches the code.
            	inmap.put("pinyin", rs.getString("tablecode"));
            	inmap.put("_sortid", 0);
                l.add(inmap);
                return null;
            }
        });	
		rs.addAll(l);
		return rs;
	}
	
	public RecordSet getRecoverVersionSet() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
		// This list has the same node shape as the table-code list, but the one version value
		// fills code, itemid, name and pinyin alike.
		dao.query(SqlFactory.getSQL("fasp","dictable.recoverversion"), new RowMapper(){
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            	Map<String,Object> inmap = new HashMap<String,Object>();
            	inmap.put("_locationposition", 0);
            	inmap.put("code", rs.getString("version"));
            	inmap.put("l", "1");
            	inmap.put("superitemid", "0");
            	inmap.put("isleaf", 0);
            	inmap.put("itemid",rs.getString("version"));
            	inmap.put("name", rs.getString("version"));
            	inmap.put("pinyin", rs.getString("version"));
            	inmap.put("_sortid", 0);
                l.add(inmap);
                return null;
            }
        });	
		rs.addAll(l);
		return rs;
	}
	
	public RecordSet getRecoverDatas(HashMap map) throws AppException, ParseException {
		RecordSet rs = new RecordSet();
		
		// The client's condition goes through SQLUtil.checkCondition and is then used as the where
		// condition as returned. No default filter is added here, unlike in the column component.
		String sql = SQLUtil.checkCondition((String)map.get("sql"));	
		
		List<DicTableLogDTO> tablelogList = recoverService.getDicTableLogsByWhereSql(sql);
		
		// Each DTO's operationtime is overwritten in place with the result of
		// DicUtil.generateTime. A ParseException from that call propagates to the caller.
		if(tablelogList != null && tablelogList.size() >0) {
			for(DicTableLogDTO tableLogDTO : tablelogList) {
				String operateTime = tableLogDTO.getOperationtime();
				tableLogDTO.setOperationtime(DicUtil.generateTime(operateTime));
			}
		}
		
		rs.addAll(tablelogList);
		
		return rs;
	}
	
	public Map recoverTable(HashMap map) throws AppException {
		Map m = new HashMap();
		String guid = (String)map.get("guid");
		String previousversion = (String)map.get("previousversion");
		// A guid with no log entry ends in the else branch, which throws an AppException that uses
		// the same text for both arguments.
		DicTableLogDTO tableLogDTO = recoverService.getDicTableLog(guid);
		
		if(tableLogDTO != null) {
			DicTableDTO dicTableDTO = DicUtil.generateDicTableDTO(tableLogDTO);
			List<DicColumnLogDTO> collogList = recoverService.getDicColumnLogsByTableLogGuid(guid);
			// Every column log recorded under this table log becomes a column of the rebuilt
			// table. An empty list yields a table with no columns.
			for(DicColumnLogDTO columnLogDTO : collogList) {
				DicColumnDTO dicColumnDTO = DicUtil.generateDicColumn(columnLogDTO);
				dicTableDTO.addCol(dicColumnDTO);
			}
			// The clone is taken after all columns are added, and the tablelogguid tag is then put
			// on the copy that recoverDicTable receives.
			dicTableDTO = (DicTableDTO)dicTableDTO.clone();
			dicTableDTO.put("tablelogguid", guid);
			// The returned map holds only flag, set to "1" when recoverDicTable returns true and
			// "0" when it returns false.
			boolean succ = recoverService.recoverDicTable(dicTableDTO, previousversion);
			if(succ)
				m.put("flag", "1");
			else m.put("flag", "0");
		} else {
			throw new AppException("\u8868\u65e5\u5fd7\u8bb0\u5f55\u4e0d\u5b58\u5728", "\u8868\u65e5\u5fd7\u8bb0\u5f55\u4e0d\u5b58\u5728");
		}
		
		return m;
	}
}
