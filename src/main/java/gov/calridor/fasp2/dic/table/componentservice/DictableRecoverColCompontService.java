/*
 * Supports a page for restoring single deleted columns from column logs into tables that still
 * exist. loadComponent fills the config with three pick lists (table codes, column codes and
 * versions). Each list is queried through the DAO and shaped as flat tree-node maps, in the same
 * way as the table recover component. getRecoverDatas always limits column logs to operation '3'
 * entries whose guid appears as a collogguid in fasp_t_dictablestore, and adds the client's
 * condition to that filter when one is given. recoverColumns restores one logged column unless its
 * table is missing or already has a column with the same database column code; each outcome is
 * reported through keys of the returned map.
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
import gov.calridor.fasp2.dic.table.server.recover.IDicTableRecoverService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

@PageComponent(serviceid = "fasp2.dic.table.recovercolservice", viewid = "dicrecovercol_viewid", id = "fasp_dic_table_recovercolservice", 
		componentid = "fasp_dic_table_recovercolservice", jsLib = "/fasp/dic/table/recovercol.js", jsObjectName = "Ext.lt.dictable.recovercol")
public class DictableRecoverColCompontService extends AbstractComponentService{
	/**
	 * Both service beans are looked up once, when the component is constructed.
	 */
	private IDicTableRecoverService recoverService = (IDicTableRecoverService)ServiceFactory.getBean("fasp2.dictable.recoverService");
	/**
	 * queryService is used only by recoverColumns, to load the current definition of the target
	 * table.
	 */
	private IDicTableQueryService queryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {		
		// Each load runs three separate queries, one for each list.
		config.put("tablecoders",getRecoverColTablecodeSet());
		config.put("columncoders", getRecoverColumncodeSet());
		config.put("versionrs", getRecoverVersionSet());
		return config;
	}
	
	public RecordSet getRecoverColTablecodeSet() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
		// Unlike the table recover component, this list uses the table code for name as well as
		// for code, itemid and pinyin. The mapper returns null and collects its nodes into l.
		dao.query(SqlFactory.getSQL("fasp","dictable.recovercoltablecode"), new RowMapper(){
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            	Map<String,Object> inmap = new HashMap<String,Object>();
            	inmap.put("_locationposition", 0);
            	inmap.put("code", rs.getString("tablecode"));
            	inmap.put("l", "1");
            	inmap.put("superitemid", "0");
            	inmap.put("isleaf", 0);
            	inmap.put("itemid",rs.getString("tablecode"));
            	inmap.put("name", rs.getString("tablecode"));
            	inmap.put("pinyin", rs.getString("tablecode"));
            	inmap.put("_sortid", 0);
                l.add(inmap);
                return null;
            }
        });	
		rs.addAll(l);
		return rs;
	}
	
	public RecordSet getRecoverColumncodeSet() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		final List<Map<String,Object>> l = new ArrayList<Map<String,Object>>();
		// For column codes, the display name comes from the row's name column, while code, itemid
		// and pinyin all carry the column code.
		dao.query(SqlFactory.getSQL("fasp","dictable.recovercolcolumncode"), new RowMapper(){
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            	Map<String,Object> inmap = new HashMap<String,Object>();
            	inmap.put("_locationposition", 0);
            	inmap.put("code", rs.getString("columncode"));
            	inmap.put("l", "1");
            	inmap.put("superitemid", "0");
            	inmap.put("isleaf", 0);
            	inmap.put("itemid",rs.getString("columncode"));
            	inmap.put("name", rs.getString("name"));
            	inmap.put("pinyin", rs.getString("columncode"));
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
		// Each version value fills code, itemid, name and pinyin. Only the SQL key differs from
		// the table recover component's version list.
		dao.query(SqlFactory.getSQL("fasp","dictable.recovercolversion"), new RowMapper(){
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
	
	public RecordSet getRecoverDatas(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		String sql = SQLUtil.checkCondition((String)map.get("sql"));
		// When DicUtil.checkIsNull reports the condition as empty, only the fixed filter is used.
		// Otherwise the client text is wrapped in parentheses so that an OR inside it stays bound
		// to the AND. For example, "a=1 or b=2" becomes "(a=1 or b=2) and operation = '3' and guid
		// in(...)".
		if(DicUtil.checkIsNull(sql))
			sql = " operation = '3' and guid in(SELECT t.collogguid FROM  fasp_t_dictablestore t where t.collogguid is not null) ";
		else sql = "(" + sql + ") and operation = '3' and guid in(SELECT t.collogguid FROM  fasp_t_dictablestore t where t.collogguid is not null) ";
		// The column logs are returned as fetched, with no time reformatting, unlike the table
		// recover component.
		List<DicColumnLogDTO> colLogList = recoverService.getDicColumnLogsByWhereSql(sql);
		rs.addAll(colLogList);
		return rs;
	}
	
	public Map recoverColumns(HashMap map) throws AppException {
		Map m = new HashMap();
		String guid = (String)map.get("guid");
		String tablecode = (String)map.get("tablecode");
		String preVersion = (String)map.get("previousversion");
		// The table code is upper-cased before the lookup, so a null tablecode throws a
		// NullPointerException here, before any check runs.
		DicTableDTO tableDTO = queryService.getDicTableWithNoException(tablecode.toUpperCase());
		if(tableDTO != null) {
			// The column log is fetched only after the table is known to exist.
			DicColumnLogDTO columnLogDTO = recoverService.getDicColumnLog(guid);
			
			DicColumnDTO dicColumnDTO = DicUtil.generateDicColumn(columnLogDTO);
			
			Collection<DicColumnDTO> colList = tableDTO.getListCol();
			boolean flag = true;
			// Columns are compared by database column code using case-sensitive equals. The first
			// match records colmsg and stops the scan, and no restore follows.
			for(DicColumnDTO coldto : colList) {
				if(coldto.getDbcolumncode().equals(dicColumnDTO.getDbcolumncode())) {
					m.put("colmsg", "\u5217\u5728\u8be5\u8868\u4e2d\u5df2\u7ecf\u5b58\u5728");
					flag = false;
					break;
				}
			}
			// The column is restored only when no code clash was found. The clone is tagged with
			// collogguid and passed on, and the result of recoverDicColumn is not recorded.
			if(flag) {
				dicColumnDTO = (DicColumnDTO)dicColumnDTO.clone();
				dicColumnDTO.put("collogguid", guid);
				recoverService.recoverDicColumn(tableDTO,dicColumnDTO, preVersion);
			}
		} else {
			// When the table no longer exists, only msg is set and nothing is restored. After a
			// successful restore the map is empty, so callers tell outcomes apart by whether msg
			// or colmsg is present.
			m.put("msg", "\u5217\u5bf9\u5e94\u7684\u8868\u5df2\u5220\u9664\uff0c\u8bf7\u5148\u6062\u590d\u8868");
		}
		return m;
	}
}
