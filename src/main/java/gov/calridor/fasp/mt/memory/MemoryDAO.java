/*
 * Reads the 20 newest workflow steps through the inherited executeQuery, each row holding owner,
 * the owner's organization id, start time as text, and step and workflow description ids.
 */
package gov.calridor.fasp.mt.memory;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class MemoryDAO extends CommonHibernateDAOSupport implements IMemoryDAO {

	public List queryMemoryData() {
		// Sorting happens in the inner query so the outer rownum < 21 keeps the 20 latest rows
		// rather than 20 arbitrary ones.
		String sql="select tt.* from (select t.owner, (select b.organid from t_causer b where b.userid = t.owner) organid, to_char(t.startdate,'yyyy-mm-dd hh:mi:ss') startdate, t.stepdescid, (select a.wfdescid  from t_wfdesc a where a.wfdescid = ttt.wfdescid) wfdescid from t_wfstep t, t_wfstepdesc ttt where t.stepdescid = ttt.stepdescid order by t.startdate desc) tt where rownum < 21";
        return super.executeQuery(sql, null);
    }

}
