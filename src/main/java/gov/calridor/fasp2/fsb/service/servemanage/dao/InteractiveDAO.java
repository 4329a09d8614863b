/*
 * Runs ad hoc queries and status changes against the service register table. serviceQuery and
 * getApp shape rows into maps and lists, the guid-list queries find rows at status '0' and
 * duplicates by service class and URL, and updateStatusByGuids moves status between '0' and '1'.
 * Every guid list passes through list2sql, which quotes and escapes each value before it is
 * spliced into the SQL text.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class InteractiveDAO extends Fasp2DaoSupport{
	
	private static final RowMapper RowMapper = null;
	
	public RecordSet serviceQuery(String wheresql) {
		String sql="select * from Fasp_t_fsbserviceregister";
		// An empty string means no filter; otherwise the text is appended after where unchanged.
		if(!wheresql.isEmpty()){
			sql+=" where "+wheresql;
		}
		// Each row becomes a map of six columns read as strings; other columns are not copied.
		List list=query(sql,new RowMapper<HashMap>(){
			@Override
			public HashMap mapRow(ResultSet rs, int arg1)
					throws SQLException {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("guid", rs.getString("guid"));
				map.put("servicename", rs.getString("servicename"));
				map.put("appid", rs.getString("appid"));
				map.put("serviceclass", rs.getString("serviceclass"));
				map.put("servicestatus", rs.getString("servicestatus"));
				map.put("serviceurl", rs.getString("serviceurl"));
				return map;
			}
		});
		// No rows gives a RecordSet built with the no-argument constructor instead of one wrapping
		// the empty list.
		if(list.size()<1){
			return new RecordSet();
		}
		return new RecordSet(list);
	}
	
	public List getApp() {
		List<Map> appList=queryForList(SqlFactory.getSQL("fasp","fsb.sysapp"));
		List returnList=new ArrayList();
		// Each app row becomes a three-element list: appid, appid again, then appname.
		for(Map map:appList){
			List temp=new ArrayList();
			temp.add(map.get("appid"));
			temp.add(map.get("appid"));
			temp.add(map.get("appname"));
			returnList.add(temp);
		}
		return returnList;
	}
	
	/**
	 * 根据GUID批量查询数据
	 * @param guids
	 * @return
	 */
	public List queryDatasByCondition(ArrayList guids,String status) {
		String sql="select * from Fasp_t_fsbserviceregister where guid in("+list2sql(guids)+") and servicestatus='"+escapeSql(status)+"'";
		return queryForList(sql);
	}
	
	
	/**
	 * 启用时获取所有待启动的数据
	 * @return
	 */
	public List queryDatasByguid(ArrayList guids) {
		// Selects the given rows still at status '0' whose serviceclass followed by serviceurl
		// equals that of some row already at status '1'; for example, class "a.Svc" and URL "/x"
		// match on "a.Svc/x".
		String sql="select * from Fasp_t_fsbserviceregister where servicestatus='0' and guid in("+list2sql(guids)+") "+
				" and serviceclass||serviceurl in (select serviceclass||serviceurl from Fasp_t_fsbserviceregister where "+
				" servicestatus='1')";
		return queryForList(sql);
	}
	
	public List queryByguid(ArrayList guids) {
		// Groups the chosen status '0' rows by serviceclass and serviceurl and returns one row
		// whose maxnum is the largest group size; with three guids, two of them sharing a pair,
		// maxnum is 2.
		String sql="select max(num) maxnum from (select count(*) num from Fasp_t_fsbserviceregister where guid in("+
		list2sql(guids)+
		") and servicestatus='0' group by serviceclass,serviceurl) t";
		return queryForList(sql);
	}
	
	
	/**
	 * 更新服务状态
	 * @param guids
	 * @param status
	 * @return
	 */
	public int updateStatusByGuids(ArrayList guids,String status){
		String stat=null;
		// Only rows in the opposite state change: "1" touches rows at '0' and "0" touches rows at
		// '1'. Any other status leaves stat null, so the condition compares with the text 'null'.
		// The return value is the number of rows changed.
		if(status.equals("1")){
			stat="0";
		}else if(status.equals("0")){
			stat="1";
		}
		String sql="update Fasp_t_fsbserviceregister set servicestatus='"+escapeSql(status)+"' where guid in("+list2sql(guids)+") and servicestatus='"+stat+"'";
		return update(sql);
	}
	
	
	
	
    private String list2sql(List<String> list){
		StringBuffer sBuffer=new StringBuffer();
		// ["a", "b'c"] becomes 'a','b''c', and an empty list gives an empty string.
		for(int i=0;i<list.size();i++){
			sBuffer.append("'"+escapeSql(list.get(i))+"',");
		}
		// Drops the trailing comma left by the loop.
		if(sBuffer.length()>1){
			sBuffer=sBuffer.deleteCharAt(sBuffer.lastIndexOf(","));
		}else{
			sBuffer.append("");
		}
    	return sBuffer.toString();
    }
    
    // SQL字符串值中的单引号转义
    private static String escapeSql(Object value){
    	// String.valueOf turns null into the text null, which is then quoted like any other value.
    	return String.valueOf(value).replace("'", "''");
    }
}
