/*
 * Service contract for data groups and their entries: reads, creates, updates, and deletes by
 * comma-separated id lists; DataBPO implements it by delegation.
 */
package gov.calridor.fasp.mt.data;

import java.util.List;
import java.util.Map;

public interface IDataBPO {
	List getBaseData();
	List getBusinessData();
	List getGroupDatas();
	List getMainDatas(String type);
	List getqueryCountNum(String sql);
	Map createGroups(Map groupMap);
	Map createMaindatas(Map maindataMap);
	Map updateGroups(Map groupMap);
	Map updateMaindatas(Map maindataMap);
	void deleteGroupsBygroupId(String idsString);
	void deleteDatasBygroupId(String groupIdsStr);
	void deleteDatasBydataId(String dataIdsStr);
}
