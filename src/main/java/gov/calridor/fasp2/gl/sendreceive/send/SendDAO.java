/*
 * Loads send-log rows, each labelled with its creator's code-name, and attaches to each the
 * per-province receive entries for its task. The first query's taskguid values build an IN clause
 * for the second, and results are matched in memory by taskguid.
 */
package gov.calridor.fasp2.gl.sendreceive.send;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendDAO {
	public Fasp2DaoSupport getFasp2Dao() {
		return (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	}

	public List<Map<String, Object>> getSendLogData(String acctsystype) {
		String sql = "select t.*, a.code||'-'||a.name CREATERNAME from fasp_t_glsrdata t,fasp_t_causer a where t.CREATER = a.guid";
		List<Map<String, Object>> list = getFasp2Dao().query(sql, new FaspDTORowMapper(FaspDTO.class, null));
		List taskguids = new ArrayList<>();
		for (Map<String, Object> map : list) {
			taskguids.add(map.get("taskguid"));
		}
		// No header rows means no task ids, so the second query is skipped.
		if (taskguids.isEmpty()) {
			return list;
		}
		// The (+) outer join keeps receive entries without a matching user; ordering by province
		// then time carries into each datasub list.
		sql = new StringBuilder()
				.append("select a.taskguid, a.receiveprovince, d.code||'-'||d.name receiveprovincename, a.status         sendstatus, b.creater, c.code||'-'||c.name creatername, b.createtime,  b.remark, b.status         receivestatus from p#fasp_t_glsrdatasub a,p#fasp_t_glsrreceivelog b,fasp_t_causer c,fasp_t_pubprovince  d where a.taskguid = b.taskguid and a.receiveprovince = b.province and b.creater = c.guid(+) and a.receiveprovince = d.code and ")
				.append(getFasp2Dao().createInSql("a.taskguid", taskguids)).append(" order by a.receiveprovince, b.createtime").toString();
		List<Map<String, Object>> subList = getFasp2Dao().query(sql, new FaspDTORowMapper(FaspDTO.class, null));
		// Rows whose task has no receive entries get an empty datasub list.
		for (Map<String, Object> map : list) {
			String taskguid = map.get("taskguid").toString();
			List sub = new ArrayList();
			for (Map<String, Object> smap : subList) {
				if (smap.get("taskguid").toString().equals(taskguid)) {
					sub.add(smap);
				}
			}
			map.put("datasub", sub);
		}

		return list;
	}

}
