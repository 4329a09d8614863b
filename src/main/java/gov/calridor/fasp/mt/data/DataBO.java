/*
 * Business layer over an IDataDAO injected through setDataDAO, which must be called before any
 * other method. getBaseData and getBusinessData load the entries of group "1" and group "0"
 * respectively. They then replace each entry's stored count query with the count it returns. All
 * other methods forward unchanged to the DAO, and the delete methods have package access for
 * DataBPO.
 */
package gov.calridor.fasp.mt.data;

import java.util.List;
import java.util.Map;

public class DataBO{
	private IDataDAO dataDAO;
	public IDataDAO getDataDAO() {
		return dataDAO;
	}
	public void setDataDAO(IDataDAO dataDAO) {
		this.dataDAO = dataDAO;
	}
	public List getBaseData() {
		// "1" is bound as the groupid filter in queryData, so only group 1 entries are loaded.
		List baseData = dataDAO.queryData("1");
		for(int i=0;i<baseData.size();i++){
			Map map =(Map)baseData.get(i);
			// countnum holds a count query; replace it by its result
			String sql = (String)map.get("countnum");
			if(sql!=null){
				List countNum = dataDAO.queryCountNum(sql);
				// Reads the first row of the count result under the key "count(*)". An empty
				// result throws; a column that is not labelled that way stores null.
				map.put("countnum",((Map)countNum.get(0)).get("count(*)"));
			}else{
				// Entries with no stored query get the string "0" in place of a count.
				map.put("countnum","0");
			}
		}
		return baseData;
	}
	public List getBusinessData() {
		// Same loop as getBaseData, applied to the entries of group "0".
		List businessData = dataDAO.queryData("0");
		for(int i=0;i<businessData.size();i++){
			Map map =(Map)businessData.get(i);
			// countnum holds a count query; replace it by its result
			String sql = (String)map.get("countnum");
			if(sql!=null){
				List countNum = dataDAO.queryCountNum(sql);
				map.put("countnum",((Map)countNum.get(0)).get("count(*)"));
			}else{
				map.put("countnum","0");
			}
		}
		return businessData;
	}
	public List getGroupDatas() {
		return dataDAO.getGroupDatas();
	}
	public List getMainDatas(String type) {
		return dataDAO.queryData(type);
	}
	public List getqueryCountNum(String sql) {
		return dataDAO.queryCountNum(sql);
	}
	public Map createGroups(Map groupMap) {
		return dataDAO.createGroups(groupMap);
	}
	public Map createMaindatas(Map maindataMap) {
		return dataDAO.createMaindatas(maindataMap);
	}
	public Map updateGroups(Map groupMap) {
		return dataDAO.updateGroups(groupMap);
	}
	public Map updateMaindatas(Map maindataMap) {
		return dataDAO.updateMaindatas(maindataMap);
	}
	/**
	 * Package access: these deletes are reached only through DataBPO in the same package.
	 */
	void deleteGroupsBygroupId(String idsString) {
		dataDAO.deleteGroupsBygroupId(idsString);
	}
	void deleteDatasBygroupId(String groupIdsStr) {
		dataDAO.deleteDatasBygroupId(groupIdsStr);
		
	}
	void deleteDatasBydataId(String dataIdsStr) {
		dataDAO.deleteDatasBydataId(dataIdsStr);
	}
}
