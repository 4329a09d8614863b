/*
 * Builds and runs the SQL behind the receive screens through the shared "fasp2.dao" bean. One
 * query lists the tasks sent to a province, with a count of their receive-log rows. The other
 * lists the receive-log rows of one task, joined to the user who created each row.
 */
package gov.calridor.fasp2.gl.sendreceive.receive;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

public class ReceiveDAO {

	/**
	 * Looked up on every call rather than cached in a field.
	 */
	private Fasp2DaoSupport getFasp2Dao() {
		return (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	}

	/**
	 * Keeps only sub rows for the given receiving province with status 1, then left-joins the task
	 * header so sub rows without a header still appear. The correlated count gives receivecount
	 * per row, matching on both task and receiving province. Rows come back newest header first.
	 */
	public List<Map<String, Object>> getReceiveData(String provice) {
		String sql = new StringBuilder(
				"select a.taskguid, a.receiveprovince, a.status as receivestatus, a.province, a.year, b.code, b.name, b.status as sendstatus, b.version, b.creater, b.createtime, b.remark, b.province sendprovince,(select count(*) from Fasp_t_Glsrreceivelog t where t.taskguid = a.taskguid and t.province= a.receiveprovince")
						.append(" ) as receivecount ")
						.append(" from (select *").append(" from fasp_t_glsrdatasub")
						.append(" where receiveprovince = ? ").append(" and status = 1) a")
						.append(" left join fasp_t_glsrdata b").append(" on a.taskguid = b.taskguid order by b.createtime desc")
						.toString();
		// The province is bound to the single placeholder, and each row goes through
		// FaspDTORowMapper.
		List<Map<String, Object>> list = getFasp2Dao().query(sql, provice, new FaspDTORowMapper(FaspDTO.class, null));
		return list;
	}

	/**
	 * String.valueOf turns a null taskguid into the text "null", so the query then simply matches
	 * nothing. The inner join to fasp_t_causer drops log rows whose creater has no user row.
	 */
	public List getReceiveLog(String taskguid) {
		// taskguid comes from the request; quotes are doubled so it stays a literal
		String sql = new StringBuilder(
				"select t.*, a.code||'-'||a.name creatername from Fasp_t_Glsrreceivelog t,fasp_t_causer a where t.CREATER = a.guid and t.taskguid = '")
						.append(String.valueOf(taskguid).replace("'", "''")).append("'").toString();
		List<Map<String, Object>> list = getFasp2Dao().queryForList(sql);

		return list;
	}

}
