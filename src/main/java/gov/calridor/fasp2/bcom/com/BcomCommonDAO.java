/*
 * Looks up the bill codes tied to one document for the current user, resolving each physical table
 * name per app and account system type before building the query.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;

public class BcomCommonDAO extends DaoSupport {

	/**
	 * 根据公文id获取该公文下的批量编号
	 * 
	 * @param docid
	 *            公文id
	 */
	public List getBillcode(String docid, String vchtypeid, String appid)
			throws AppException {
		String acctsystype = BcomUtil.getAcctsystype();
		AcctSysSetService acctSysSetService = (AcctSysSetService) ServiceFactory
				.getBean("fasp2.gl.acctsysset.AcctSysSetService");
		// The three table names come from the account system settings, so the same query runs
		// against whichever tables are configured for this app.
		String bdgtable = acctSysSetService.getGlSysTableByTablecode(appid,acctsystype,"bcom_t_bdgsub");
		String doctable = acctSysSetService.getGlSysTableByTablecode(appid,acctsystype, "bcom_t_docandbill");
		String bdgmaintable = acctSysSetService.getGlSysTableByTablecode(appid,acctsystype, "bcom_t_bdgsub_m");

		// 按最新时间戳降序
		String sql = new StringBuilder("select a.billcode from ")
				.append(bdgmaintable)
				.append(" a where a.guid in ")
				.append("(select mainguid from ")
				.append(bdgtable)
				.append(" b where b.guid in ( select billguid from ")
				.append(doctable)
				.append(" c where c.docid = ? and c.vchtypeid = ? )) and a.creater = ? and a.WFSTATUS != '010'").append(" group by a.billcode")
				.append(" order by max(a.TIMESTAMPS) desc").toString();

		// Rows are linked from the main table through the detail table to the document link table.
		// Only the current user's rows with WFSTATUS other than '010' count, with one row per
		// billcode, newest MAX(TIMESTAMPS) first.
		return getFasp2DaoSupport(appid).queryForList(sql, new Object []{
				docid, vchtypeid,SecureUtil.getCurrentUser().getGuid() });
	}

}
