/*
 * Reads and maintains the field rows in FASP_T_MUDATADETAIL that belong to one FASP_T_MUDATAINFO
 * record, building every SQL statement as a string with each value quoted through literal.
 * savaDataDetail is the main path: it snapshots the stored rows for an infoguid, turns each
 * submitted map into an insert (no guid) or an update (guid present), runs those as one batch,
 * then deletes each stored row whose guid was not submitted. Alongside these changes it passes the
 * row to the publish bean's add, update or drop method. findByCode supplies the dictionary guid
 * for a field code, and checkCols reports whether a field code is still used under a published
 * record.
 */
package gov.calridor.fasp2.mu.datadetail.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataDetailDao extends Fasp2DaoSupport {
    private static final String TABLE_NAME = "FASP_T_MUDATADETAIL";
    private Fasp2DaoSupport fasp2Dao = null;
    
    private Fasp2DaoSupport getFasp2DaoSupport() {
        if (fasp2Dao == null) {
            fasp2Dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }
    
    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil; a null value becomes the text null through String.valueOf.
     */
    private static String literal(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    
    public List getDataInfoByGuid(String guid){
    	List list = new ArrayList();
    	String sql = new StringBuilder()
    				.append("select t.code,t.name from FASP_T_MUDATAINFO t where t.guid='")
    				.append(literal(guid))
    				.append("'").toString();
    	list = this.queryForList(sql);
    	return list;
    }

    /**
     * Sorting islastversion descending puts updated rows ('1') ahead of newly inserted ones ('0').
     */
    public List getDataDetailByGuid(String guid){
    	List list = new ArrayList();
		String sql = new StringBuilder()
						.append("select code,name,format,guid,comments,code de,guid,islastversion from FASP_T_MUDATADETAIL t where t.infoguid='")
						.append(literal(guid))
						.append("' order by islastversion desc").toString();
		list = this.queryForList(sql);
    	return list;
    }
    
    public void savaDataDetail(List<Map> datas,String infoguid) throws AppException{
    	
    	DataInfoPublishImpl impl = (DataInfoPublishImpl)ServiceFactory.getBean("mu.datainfopublish.impl");
    	String guid = null;
    	Map<String, Object> dto = new HashMap<String, Object>();
    	String sql = new StringBuilder()
					.append("select * from fasp_t_mudatadetail where infoguid='")
					.append(literal(infoguid))
					.append("'").toString();
    	// The stored rows are read before any change so that, after the batch, they can be
    	// compared with the submitted guids to find rows to delete.
    	List list = this.queryForList(sql);
    	// Keys are the guids of submitted rows that already existed; a stored row whose guid is
    	// absent here is deleted at the end.
    	Map<String, String> detailMap = new HashMap<String, String>();
    	List<String> sqls = new ArrayList<String>();
    	for (Map datamap : datas){
    		if (datamap.get("guid") == null){
    			//新插入的字段
    			List<Map> detailAdd = new ArrayList<Map>();
    			String format = (String)datamap.get("format");
    			String code = (String)datamap.get("code");
    			String deid = findByCode(code);
    			guid = StringUtil.createUUID();
    			dto.put("guid", guid);
    			dto.put("code", code);
    			dto.put("name", datamap.get("name"));
    			dto.put("datatype", "S");
    			dto.put("deid", deid);
    			dto.put("comments", datamap.get("comments"));
    			dto.put("infoguid", infoguid);
    			// Length keeps only the digits of format, so N(12,2) yields 122 and a format
    			// without digits yields an empty string.
    			dto.put("length", format.replaceAll("\\D", ""));
    			dto.put("format", format);
    			// New rows are marked '0' and updated rows '1', which drives the ordering in
    			// getDataDetailByGuid.
    			dto.put("islastversion", "0");
    			detailAdd.add(dto);
    			// The column is added through the publish bean immediately, while the row insert
    			// is only queued and runs later in batchUpdate.
    			impl.addTableColsForCenter(detailAdd);
    			String inserSql = new StringBuilder()
							.append("insert into fasp_t_mudatadetail (GUID, CODE, NAME, DATATYPE, DEID, COMMENTS, INFOGUID, LENGTH, FORMAT, ISLASTVERSION) values ('")
							.append(literal(guid))
							.append("', '")
							.append(literal(code))
							.append("', '")
							.append(literal(datamap.get("name")))
							.append("', 'S', '")
							.append(literal(deid))
							.append("', '")
							.append(datamap.get("comments") == null ? "" : literal(datamap.get("comments")))
							.append("', '")
							.append(literal(infoguid))
							.append("', '")
							.append(format.replaceAll("\\D", ""))
							.append("', '")
							.append(literal(format))
							.append("', '0')").toString();    			
				sqls.add(inserSql);
     		}else{
     			//修改的字段
     			List<Map> detailUpdate = new ArrayList<Map>();
    			String format = (String)datamap.get("format");
    			String code = (String)datamap.get("code");
    			String deid = findByCode(code);
    			dto.put("guid", datamap.get("guid"));
    			dto.put("code", code);
    			dto.put("name", datamap.get("name"));
    			dto.put("datatype", "S");
    			dto.put("deid", deid);
    			dto.put("comments", datamap.get("comments"));
    			dto.put("infoguid", infoguid);
    			dto.put("length", format.replaceAll("\\D", ""));
    			dto.put("format", format);
    			dto.put("islastversion", "1");
    			String s = new StringBuilder()
    							.append("select * from fasp_t_mudatadetail where guid ='")
    							.append(literal(datamap.get("guid").toString()))
    							.append("'").toString();
    			List l = this.queryForList(s);
    			// The submitted guid must already exist; an empty result makes get(0) throw
    			// IndexOutOfBoundsException.
    			Map m2 = (Map) l.get(0);
    			// The publish bean is asked to change the column only when the field code differs
    			// from the stored code; name, format or comment changes alone only update the row.
    			if (!code.equals(m2.get("code"))){
    				detailUpdate.add(dto);
    				impl.updateTableColsForCenter(detailUpdate);
    			}
    			// A row submitted without comments keeps its stored comment.
    			String updateSql = new StringBuilder()
							.append("update fasp_t_mudatadetail set GUID='")
							.append(literal(datamap.get("guid")))
							.append("', CODE='")
							.append(literal(code))
							.append("', NAME='")
							.append(literal(datamap.get("name")))
							.append("', DATATYPE='S', DEID='")
							.append(literal(deid))
							.append("', COMMENTS=")
							.append(datamap.get("comments") == null ? "COMMENTS" : "'" + literal(datamap.get("comments")) + "'")
							.append(", INFOGUID='")
							.append(literal(infoguid))
							.append("', LENGTH='")
							.append(format.replaceAll("\\D", ""))
							.append("', FORMAT='")
							.append(literal(format))
							.append("', ISLASTVERSION='1' where guid='")
							.append(literal(datamap.get("guid")))
							.append("'").toString();
				sqls.add(updateSql);
				// Marks this existing row as kept so the deletion pass skips it.
				detailMap.put(datamap.get("guid").toString(), datamap.get("guid").toString());
    		}
    	}
    	
    	// All inserts and updates run together before any deletion, and deletion relies on the
    	// snapshot taken earlier, so rows inserted here are never in that snapshot.
    	this.batchUpdate(sqls);
    	
    	Iterator<Object> iterator = list.iterator();
		while (iterator.hasNext()) {
			List<String> detailDel = new ArrayList<String>();
			Map map = (Map) iterator.next();
			String g= map.get("guid").toString();
			// Each dropped row has its column removed through the publish bean first, then its row
			// deleted with a separate execute call.
			if (detailMap.get(g) == null){
				String s = new StringBuilder()
									.append("delete from fasp_t_mudatadetail t where t.guid='")
									.append(literal(g))
									.append("'").toString();
				detailDel.add(g);
				impl.dropTableColsForCenter(detailDel);
				this.execute(s);
			}
		} 	
    }
    
	/**
	 * Returns the guid of the first FASP_T_DICDE row with this code, or null when none matches; a
	 * null then reaches the insert or update SQL as the text null.
	 */
	private String findByCode(String code) {
		List<Map> list = new ArrayList<Map>();
		String sql = new StringBuilder()
							.append("select t.guid from FASP_T_DICDE t where t.code='")
							.append(literal(code))
							.append("'").toString();
		list = this.queryForList(sql);
		Iterator<Map> iterator = list.iterator();
		if (iterator.hasNext()) {
			Map map = iterator.next();
			return (String) map.get("guid");
		}
		return null;
	}
	
	/**
	 * 检查字段是否在其他表中使用，如果使用那么返回false，否则返回true；
	 * @param guid
	 * @return
	 */
	public boolean checkCols(String guid){
		StringBuffer sql = new StringBuffer();
		sql.append(" select i.code c1, dl.code c2 ");
		sql.append(" from fasp_t_mudatadetail dl ");
		sql.append(" left join fasp_t_mudatainfo i ");
		sql.append(" on dl.infoguid = i.guid ");
		sql.append(new StringBuilder(" where dl.guid = '").append(literal(guid)).append("' ").toString());
		List list = this.queryForList(sql.toString());
		// A guid with no detail row counts as unused and returns true.
		if (list.size() == 0){
			return true;
		}
		Map m = (Map) list.get(0);
		// c2 is the field's own code and c1 the code of its owning info record; if the left join
		// finds no info record, c1 is null and toString throws.
		String deid = m.get("c2").toString();
		String code = m.get("c1").toString();
		
		StringBuffer sql1 = new StringBuffer();
		sql1.append(" select count(*) ");
		sql1.append(" from (select code ");
		sql1.append(" from fasp_t_mudatadetail ");
		sql1.append(" where infoguid in (select guid ");
		sql1.append(" from fasp_t_mudatainfo ");
		sql1.append(new StringBuilder(" where code = '").append(literal(code)).append("' ").toString());
		sql1.append(" and publishstate = '01')) ");
		sql1.append(new StringBuilder(" where code = '").append(literal(deid)).append("' ").toString());
	
		// Counts detail rows with the same field code under any info record sharing the owner's
		// code and having publishstate '01'; a count of 1 or more returns false.
		int i = this.queryForInt(sql1.toString());
		if (i > 0){
			return false;
		}
		return true;
		
	}
}
