/*
 * Lists the name and group of every row in the Triggers table, for removing all triggers.
 */
package gov.calridor.fasp2.mu.timmer.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

public class SchedulerDao extends Fasp2DaoSupport {
	
	public List<Map> queryNames(){
		String sql = "select t.triggerName,t.triggerGroup from Triggers t";
		return queryForList(sql);
	}

}
