/*
 * Backs up and restores UI definitions held in FW_T_UITABLE, FW_T_UICOLUMN, FW_T_UIQUERYFORM,
 * FW_T_UIFUNCTION and FW_T_UIEDITFORM, with rows selected by their key column. exp takes a key
 * list for each category, fetches the rows through SqlFactory, tags each row with its category
 * under STRING_TYPE and writes them as one XML file. imp reads such a file back through the
 * inherited readValue. save then groups the rows by tag, deletes stored rows with the same keys
 * and inserts the rows from the file.
 */
package gov.calridor.fasp2.fw.databak.databakservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.databak.service.AbstractDataBakService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public class UIDataBakService extends AbstractDataBakService{
	/**
	 * Category names, used both as the map keys exp expects and as the STRING_TYPE tags on
	 * exported rows.
	 */
	public static final String UI_KEY_TABLE = "TABLE";
	public static final String UI_KEY_QUERY = "QUERYFORM";
	public static final String UI_KEY_FUNC = "FUNCTION";
	public static final String UI_KEY_EDIT = "EDITFORM";
	public static final String UI_KEY_COLUMN = "COLUMN";
	private static final String KEY = "STRING_TYPE";
	/**
	 * Same 999-per-group builder as in PageCompBakService but on the key column: 1500 keys give
	 * one key in group of 999 quoted keys, then or key in, then a group of the other 501.
	 */
	private String createInSql(Collection<String> values) {
		StringBuilder vchsql = new StringBuilder(values.size()*32+100);
		vchsql.append(" key in( ");
		int index = 0;
		int length = 0;
		for(String id : values) {
			index++;
			length++;
			vchsql.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
			//in条件每999个值拆分一组
			if(index==999 && length!=values.size()) {
				index = 0;
				vchsql.append(") or key in (");
			} else {
				vchsql.append(",");
			}
		}
		return vchsql.deleteCharAt(vchsql.length()-1).append(")").toString();
	}
	
	public void exp(File file,Map<String,List<String>> keys) throws AppException, IOException {
		List l = new ArrayList();
		// Table keys drive two exports, the table rows tagged TABLE and, with the same keys, the
		// column rows tagged COLUMN. The id passed to SqlFactory is the base id with the
		// in-condition appended.
		if(keys.get(UI_KEY_TABLE)!=null && keys.get(UI_KEY_TABLE).size()>0) {
			String sql = SqlFactory.getSQL("fasp", new StringBuilder("fasp.bak.table")
				.append(createInSql(keys.get(UI_KEY_TABLE))).toString());
			String sql2 = SqlFactory.getSQL("fasp", new StringBuilder("fasp.bak.column")
				.append(createInSql(keys.get(UI_KEY_TABLE))).toString());
			l.addAll(getCreateBean(sql, UI_KEY_TABLE));
			l.addAll(getCreateBean(sql2, UI_KEY_COLUMN));
		}
		// Each other category is exported only when its list is present and non-empty; an absent
		// category adds nothing to the file.
		if(keys.get(UI_KEY_QUERY)!=null && keys.get(UI_KEY_QUERY).size()>0) {
			String sql = SqlFactory.getSQL("fasp", new StringBuilder("fasp.bak.query").append(createInSql(keys.get(UI_KEY_QUERY))).toString());
			l.addAll(getCreateBean(sql, UI_KEY_QUERY));
		}
		if(keys.get(UI_KEY_FUNC)!=null && keys.get(UI_KEY_FUNC).size()>0) {
			String sql = SqlFactory.getSQL("fasp", new StringBuilder("fasp.bak.func").append(createInSql(keys.get(UI_KEY_FUNC))).toString());
			l.addAll(getCreateBean(sql, UI_KEY_FUNC));
		}
		if(keys.get(UI_KEY_EDIT)!=null && keys.get(UI_KEY_EDIT).size()>0) {
			String sql = SqlFactory.getSQL("fasp", new StringBuilder("fasp.bak.edit").append(createInSql(keys.get(UI_KEY_EDIT))).toString());
			l.addAll(getCreateBean(sql, UI_KEY_EDIT));
		}
		FileOutputStream out = new FileOutputStream(file);
		CreateImpXml.getInstance().createXmlByXmlBeanDTO(l, out);
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getAppid() {
		return "fasp";
	}
	/**
	 * 将数据导入到数据库
	 * @param dtos
	 */
	public void save(List<CommonDTO> dtos) {
		// STRING_TYPE is removed from each row before grouping, so it is no longer in the row
		// handed to insert. For each tag, the set of key values marks which stored rows get
		// replaced.
		Map<String,Set<String>> keys = new HashMap<String,Set<String>>();
		Map<String,List<CommonDTO>> cmap = new HashMap<String,List<CommonDTO>>(); 
		for(CommonDTO dto : dtos) {
			String key = (String)dto.remove(KEY);
			if(keys.get(key)==null) {
				keys.put(key, new HashSet<String>());
				cmap.put(key, new ArrayList<CommonDTO>());
			}
			keys.get(key).add(dto.getString("key"));
			cmap.get(key).add(dto);
		}
		// Column rows are restored only when table rows are present too, just as exp exports
		// columns only alongside tables; a file with columns alone restores none.
		if(keys.get(UI_KEY_TABLE)!=null && keys.get(UI_KEY_TABLE).size()>0) {
			save(keys.get(UI_KEY_TABLE),cmap.get(UI_KEY_TABLE),"FW_T_UITABLE");
			if(keys.get(UI_KEY_COLUMN)!=null && keys.get(UI_KEY_COLUMN).size()>0) {
				save(keys.get(UI_KEY_COLUMN),cmap.get(UI_KEY_COLUMN),"FW_T_UICOLUMN");
			}
		}
		if(keys.get(UI_KEY_QUERY)!=null && keys.get(UI_KEY_QUERY).size()>0) {
			save(keys.get(UI_KEY_QUERY),cmap.get(UI_KEY_QUERY),"FW_T_UIQUERYFORM");
		}
		if(keys.get(UI_KEY_FUNC)!=null && keys.get(UI_KEY_FUNC).size()>0) {
			save(keys.get(UI_KEY_FUNC),cmap.get(UI_KEY_FUNC),"FW_T_UIFUNCTION");
		}
		if(keys.get(UI_KEY_EDIT)!=null && keys.get(UI_KEY_EDIT).size()>0) {
			save(keys.get(UI_KEY_EDIT),cmap.get(UI_KEY_EDIT),"FW_T_UIEDITFORM");
		}
	}
	/**
	 * Deletes the stored rows in tabname whose key is in the set, then inserts values through the
	 * inherited save; repeated keys collapse into one entry in the set.
	 */
	private void save(Set<String> keys,List<CommonDTO> values,String tabname) {
		CommonJdbcDaoSupport.instanceDao().execute(new StringBuilder("delete ").append(tabname).append(" where ").append(createInSql(keys)).toString());
		super.save(values, tabname);
	}
	
	/**
	 * Same row mapping as in PageCompBakService except that the tag goes under STRING_TYPE: each
	 * row's columns, named from metadata and cached in this mapper, plus STRING_TYPE set to the
	 * category, wrapped in an XmlBeanDTO for app fasp.
	 */
	public List getCreateBean(String sql,final String beanid) {
		return CommonJdbcDaoSupport.instanceDao().query(sql, new RowMapper<XmlBeanDTO>() {
			private String[] columns = null;
			public XmlBeanDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
				if(columns==null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for(int i=0;i<count;i++){
						columns[i]= rsmd.getColumnName(i+1);
					}
				}
				XmlBeanDTO bdto = new XmlBeanDTO();
				bdto.setAppid(getAppid());
				CommonDTO dto = new CommonDTO();
				for(String col : columns) {
					dto.put(col, rs.getObject(col));
				}
				bdto.setValue(dto);
				dto.put(KEY, beanid);
				return bdto;
			} 
		});
	}
	
	public void imp(File file) throws Exception {
		save(readValue(file));
	}
	@Deprecated
	public void exp(File file) throws Exception {
		throw new Exception("该方法不能直接使用");
	}

}
