/*
 * Persists report page definitions and page parameters through the Hibernate helpers of
 * CommonHibernateDAOSupport: save, delete, HQL find and saveOrUpdateAll. statPageData instead runs
 * a stored procedure over the session's JDBC connection inside a HibernateCallback, and no result
 * is read back.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RptPageDefineDAO extends CommonHibernateDAOSupport implements
		IRptPageDefineDAO {
	/*
	 * 统计方法
	 */
	public void statPageData(final String pagecode, final int acctsystype,
			final int termstart, final int termend) throws AppException {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Borrows the session's own connection, which is not closed here because the
				// session owns it.
				Connection conn = session.connection();
				CallableStatement cstmt = conn
						.prepareCall("{call   pkg_acctrptpage.FINDRPTPAGE(?,?,?,?)}");
				cstmt.setString(1, pagecode);
				cstmt.setInt(2, acctsystype);
				cstmt.setInt(3, termstart);
				cstmt.setInt(4, termend);
				cstmt.execute();
				cstmt.close();
				return null;
			}
		});
	}

	public RptPageDefineDTO createRptPage(RptPageDefineDTO rptpage)
			throws AppException {
		save(rptpage);
		return rptpage;
	}

	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException {
		delete(rptpage);
	}

	public List findAllRptPage() throws AppException {
		// HQL over the mapped entity, sorted by page code.
		return find("from RptPageDefineDTO page order by page.pagecode");
	}

	/**
	 * saveOrUpdateAll inserts transient DTOs and updates persistent ones in one call, and the same
	 * list is returned.
	 */
	public List updateRptPage(List rptpageList) throws AppException {
		saveOrUpdateAll(rptpageList);
		return rptpageList;
	}

	public List findAllPageParam() throws AppException {
		return find("from RptPageParamDTO param order by param.paramcode");
	}

	public RptPageParamDTO createPageParam(RptPageParamDTO pageparam)
			throws AppException {
		save(pageparam);
		return pageparam;
	}

	public void deletePageParam(RptPageParamDTO pageparam) throws AppException {
		delete(pageparam);
	}

	public List updatePageParam(List pageparams) throws AppException {
		saveOrUpdateAll(pageparams);
		return pageparams;
	}
}
