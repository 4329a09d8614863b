/*
 * Finds budget control records that are ready to be charged off and marks chosen records as
 * charged by moving them to another budget version. The search builds an extra SQL filter and
 * hands it to the injected business-command service, which runs it against the account alias set
 * below. The version ids come from the dictionary service, so both services must be injected
 * through the setters before any method runs. A separate call asks a stored procedure to
 * recalculate statistics for an account under a filter string.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Description: 核销sql及结果对象 <br>
 */
public class GLSwitchChargeDAO extends CommonHibernateDAOSupport {

    private IBusinessCommand bcService;
    private IDictionaryService dicSevice;

    public void setDicSevice(IDictionaryService dicSevice) {
        this.dicSevice = dicSevice;
    }

    public void setBcService(IBusinessCommand bcService) {
        this.bcService = bcService;
    }

    /**
     * The result is paged by the business service, using the caller's PaginationDTO.
     */
    public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page) throws AppException {
        // The caller's conditions come first; the version and EXISTS conditions are appended after
        // them.
        String plusSQL = SQLUtil.Collction2SQL(sqlDTOs);
        StringBuffer filterBuffer = new StringBuffer();
        // 　可执行指标
        String acctAlias = "可执行指标";
        // 　年初控制数
        int bdgversion = this.getBdgVersionIDByAlias("年初控制数");
        // With a version id of 12 the suffix becomes " AND  bdgversion = 12 AND  EXISTS (SELECT 1
        // FROM t_glstatdata b WHERE t.ctrlid = b.ctrlid AND t.curbal = b.amt15)".
        String versionFilter = new StringBuilder(" bdgversion = ").append(bdgversion).toString();
        filterBuffer.append(" AND ").append(versionFilter);
        filterBuffer.append(" AND ");
        // The subquery refers to the outer table by the alias t, so the query it is joined into
        // must use that alias. It keeps only records whose current balance equals amt15 on a
        // matching stat row.
        filterBuffer.append(" EXISTS (").append("SELECT 1 FROM t_glstatdata b ").append("WHERE t.ctrlid = b.ctrlid ")
                .append("AND t.curbal = b.amt15)");

        plusSQL = plusSQL + filterBuffer.toString();

        PaginationDTO result = bcService.findMatchByAcctAlias(acctAlias, plusSQL, null, page);

        return result;
    }

    public void chargeYearCtrl(List ctrlRecs) throws AppException {
        // A null or empty list does nothing.
        if (!CollectionUtils.isNotEmpty(ctrlRecs)) {
            return;
        }

        Iterator iter = ctrlRecs.iterator();
        while (iter.hasNext()) {
            Map rec = (Map) iter.next();
            // Every map needs ctrlid and ctrltypeid keys whose text parses as an int; a missing
            // key throws NullPointerException and a non-number throws NumberFormatException.
            int ctrlid = Integer.parseInt(rec.get("ctrlid").toString());
            int ctrltypeid = Integer.parseInt(rec.get("ctrltypeid").toString());

            CtrlRecordDTO ctrl = bcService.findCtrlRecord(ctrlid, ctrltypeid);

            // The target version id is fetched from the dictionary again on every pass of the
            // loop.
            ctrl.setBdgversion(this.getBdgVersionIDByAlias("已核销年初控制数"));
            bcService.updateCtrlRecord(ctrl);
        }
    }

    private int getBdgVersionIDByAlias(String alias) throws AppException {
        // Every version lookup uses the dictionary category BDGVERSION.
        return dicSevice.getIDByAlias("BDGVERSION", alias);
    }

	/**
	 * Hands the account id and the raw filter text to PKG_GL_STATVALIDATE.p_reCalByFilter.
	 */
	public void reCalStatDataByFilter(final int acctid, final String sFilter) throws AppException {
		super.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				String sql = "{call PKG_GL_STATVALIDATE.p_reCalByFilter(?,?)}";
				CallableStatement cs = null;
				try {
					cs = session.connection().prepareCall(sql);
					cs.setInt(1, acctid);
					cs.setString(2, sFilter);
					cs.execute();
				} finally {
					// The null check covers prepareCall failing before cs is assigned.
					if (cs != null) {
						cs.close();
					}
				}

				return null;
			}
		});
	}
}
