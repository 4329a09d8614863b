/*
 * Implements IDataBPO by forwarding every call, with the same arguments, to an injected DataBO and
 * returning its result unchanged. It adds no logic of its own, so the count filling for base and
 * business data happens in DataBO. setDataBO must be called before any other method.
 */
package gov.calridor.fasp.mt.data;

import java.util.List;
import java.util.Map;

public class DataBPO  implements IDataBPO {

	private DataBO dataBO;
	
	public DataBO getDataBO() {
		return dataBO;
	}

	public void setDataBO(DataBO dataBO) {
		this.dataBO = dataBO;
	}

	/**
	 * The returned maps already have countnum replaced by a count, or by "0" when no query is
	 * stored.
	 */
	public List getBaseData() {
		return dataBO.getBaseData();
	}
	public List getBusinessData() {
		return dataBO.getBusinessData();
	}
	public List getGroupDatas() {
		return dataBO.getGroupDatas();
	}
	public List getMainDatas(String type) {
		return dataBO.getMainDatas(type);
	}
	
	public List getqueryCountNum(String sql){
		return dataBO.getqueryCountNum(sql);
	}
	public Map createGroups(Map groupMap) {
		return dataBO.createGroups(groupMap);
	}
	public Map createMaindatas(Map maindataMap) {
		return dataBO.createMaindatas(maindataMap);
	}
	public Map updateGroups(Map groupMap) {
		return dataBO.updateGroups(groupMap);
	}
	public Map updateMaindatas(Map maindataMap) {
		return dataBO.updateMaindatas(maindataMap);
	}
	/**
	 * Removes group rows only; their entries go through deleteDatasBygroupId.
	 */
	public void deleteGroupsBygroupId(String idsString) {
		dataBO.deleteGroupsBygroupId(idsString);
	}
	public void deleteDatasBygroupId(String groupIdsStr) {
		dataBO.deleteDatasBygroupId(groupIdsStr);
	}
	public void deleteDatasBydataId(String dataIdsStr) {
		dataBO.deleteDatasBydataId(dataIdsStr);
		
	}
}
