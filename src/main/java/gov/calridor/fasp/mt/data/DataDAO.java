/*
 * Reads and writes two tables through executeQuery and executeUpdate with positional parameter
 * lists. t_sysdatagroup holds groups with chart-related columns; t_sysdatamain holds entries keyed
 * by ordernum, each with a stored SQL text, a group and a colour. Creates take a new key from a
 * sequence, insert the row and write the key back into the caller's map. Deletes take
 * comma-separated ids, which bindIdList expands into bound placeholders.
 */
package gov.calridor.fasp.mt.data;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataDAO extends CommonHibernateDAOSupport implements IDataDAO {

	public List queryData(String type) {
		// t.sql is selected twice; the copy aliased countnum is later overwritten by DataBO with
		// the query's count. Rows come back ordered by ordernum within the group.
		String sql = "select t.ordernum,t.name,t.sql countnum,t.groupid,t.sql,t.colourid from t_sysdatamain t where t.groupid=? order by t.groupid,t.ordernum";
		List pars = new ArrayList();
		pars.add(type);
		return this.executeQuery(sql,pars);
	}

	/**
	 * Runs the given SQL text as it stands, with no bound parameters; DataBO passes the text
	 * stored in t_sysdatamain.sql.
	 */
	public List queryCountNum(String sql) {
		return this.executeQuery(sql,null);
	}

	public List getGroupDatas() {
		// Inner join on chartsid, so a group whose chartsid has no row in t_sysdatacharts is left
		// out. The chart's filename and name come back as chartsfile and chartname.
		String sql = "select t.groupid,t.name,tt.filename chartsfile,tt.name chartname,t.chartsid,t.yaxisname,t.xaxisname,t.ydataunit,t.caption,t.numberprefix,t.numbersuffix,t.formatnumberscale,t.isshow from t_sysdatagroup t,t_sysdatacharts tt where  tt.chartsid=t.chartsid order by t.groupid";
		return this.executeQuery(sql,null);
	}

	public Map createGroups(Map groupMap) {
		// The key is fetched in a separate query before the insert, so the same value can be both
		// inserted and written back into groupMap.
		Map groupidSeq = (Map)this.executeQuery("select s_sysdatagroup.nextval groupid  from dual",null).get(0);
		String sqlString="insert into t_sysdatagroup (GROUPID, NAME, CHARTSID, YAXISNAME, XAXISNAME, YDATAUNIT, CAPTION, NUMBERPREFIX, NUMBERSUFFIX, FORMATNUMBERSCALE,ISSHOW)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
		List params = new ArrayList();
		// Parameter order must match the eleven columns of the insert list.
		params.add(groupidSeq.get("groupid"));
		params.add(groupMap.get("name"));
		params.add(groupMap.get("chartsid"));
		params.add(groupMap.get("yaxisname"));
		params.add(groupMap.get("xaxisname"));
		params.add(groupMap.get("ydataunit"));
		params.add(groupMap.get("caption"));
		params.add(groupMap.get("numberprefix"));
		params.add(groupMap.get("numbersuffix"));
		params.add(groupMap.get("formatnumberscale"));
		params.add(groupMap.get("isshow"));
		this.executeUpdate(sqlString, params);
		// The caller's map is changed in place and returned as the same object.
		groupMap.put("groupid",groupidSeq.get("groupid"));
		return groupMap;
	}

	public Map createMaindatas(Map maindataMap) {
		// Same sequence-then-insert pattern as createGroups, using s_sysdatamain for ordernum.
		Map ordernumSeq = (Map)this.executeQuery("select s_sysdatamain.nextval ordernum  from dual",null).get(0);
		String sqlString="insert into t_sysdatamain (ORDERNUM, NAME, SQL, GROUPID, COLOURID) values (?, ?, ?, ?, ?)";
		List params = new ArrayList();
		params.add(ordernumSeq.get("ordernum"));
		params.add(maindataMap.get("name"));
		params.add(maindataMap.get("sql"));
		params.add(maindataMap.get("groupid"));
		params.add(maindataMap.get("colourid"));
		this.executeUpdate(sqlString, params);
		maindataMap.put("ordernum",ordernumSeq.get("ordernum"));
		return maindataMap;
	}

	public Map updateGroups(Map groupMap) {
		// groupid is bound last to match the where clause, so a group's key never changes on
		// update.
		String sqlString="update t_sysdatagroup set name=?, chartsid=?, yaxisname=?, xaxisname=?, ydataunit=?, caption=?, numberprefix=?, numbersuffix=?, formatnumberscale=?,isshow=? where groupid=?";
		List params = new ArrayList();
		params.add(groupMap.get("name"));
		params.add(groupMap.get("chartsid"));
		params.add(groupMap.get("yaxisname"));
		params.add(groupMap.get("xaxisname"));
		params.add(groupMap.get("ydataunit"));
		params.add(groupMap.get("caption"));
		params.add(groupMap.get("numberprefix"));
		params.add(groupMap.get("numbersuffix"));
		params.add(groupMap.get("formatnumberscale"));
		params.add(groupMap.get("isshow"));
		params.add(groupMap.get("groupid"));
		this.executeUpdate(sqlString, params);
		return groupMap;
	}

	public Map updateMaindatas(Map maindataMap) {
		// ordernum stays the key, while groupid may change and so move the entry to another group.
		String sqlString="update t_sysdatamain set  name=?, sql=?, groupid=?, colourid=? where ordernum=?";
		List params = new ArrayList();
		params.add(maindataMap.get("name"));
		params.add(maindataMap.get("sql"));
		params.add(maindataMap.get("groupid"));
		params.add(maindataMap.get("colourid"));
		params.add(maindataMap.get("ordernum"));
		this.executeUpdate(sqlString, params);
		return maindataMap;
	}

	public void deleteGroupsBygroupId(String idsString) {
		List params = new ArrayList();
		// Example: "3, 5" produces "groupid in (?,?)" with the parameters "3" and "5".
		String sql = "delete from t_sysdatagroup where groupid in ("+bindIdList(idsString, params)+")";
		this.executeUpdate(sql, params);
	}

	public void deleteDatasBygroupId(String groupIdsStr) {
		List params = new ArrayList();
		// Removes every entry of the listed groups; this is the only delete here that clears
		// t_sysdatamain by group.
		String sql = "delete from t_sysdatamain where groupid in ("+bindIdList(groupIdsStr, params)+")";
		this.executeUpdate(sql, params);
	}

	public void deleteDatasBydataId(String dataIdsStr) {
		List params = new ArrayList();
		String sql = "delete from t_sysdatamain where ordernum in ("+bindIdList(dataIdsStr, params)+")";
		this.executeUpdate(sql, params);
	}

	/**
	 * Appends one trimmed string parameter per comma-separated part and returns the matching "?"
	 * list, so ids never enter the SQL text. For example, "4,7, 9" gives "?,?,?" with "4", "7",
	 * "9". A null input binds a single null, and since IN (NULL) matches no row, nothing is
	 * deleted.
	 */
	private String bindIdList(String ids, List params) {
		if (ids == null) {
			params.add(null);
			return "?";
		}
		String[] parts = ids.split(",");
		StringBuffer placeholders = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			params.add(parts[i].trim());
		}
		return placeholders.toString();
	}



}
