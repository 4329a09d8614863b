/*
 * Stores and reads PaReportDTO rows through the save, update, delete, find and flush helpers
 * inherited from CommonHibernateDAOSupport. Create and update flush before returning. Delete and
 * lookup build HQL by appending the Integer argument to the query text.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表信息管理业务数据访问类(DAO class)
 */
public class PaReportManagerDAO extends CommonHibernateDAOSupport implements IPaReportManagerDAO 
{

    private static Log log = LogFactory.getLog(PaReportManagerDAO.class);

    /**
     * The returned id is read from the report object after save and flush, so it is whatever value
     * the save left on it.
     */
    public Integer createReport(PaReportDTO report)
    throws AppException
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("开始调用createReport(PaReportDTO report): report=" + report);
    	}
    	
    	try
    	{
    		save(report);
    	}
    	catch (RuntimeException e)
    	{
    		e.printStackTrace();
    		// A RuntimeException from save is logged and rethrown, so no id is
    		// returned when the save fails.
    		log.error("Error: 调用createReport(PaReportDTO report): e=" + e);
    		throw e;
    	}
    	
    	// This runs only after a successful save, and pushes the pending insert to the database
    	// before the id is returned.
    	flush();
    	
    	if (log.isDebugEnabled())
    	{
    		log.debug("结束调用createReport(PaReportDTO report): report=" + report);
    	}
    	return report.getReportid();
    }
    
    public void updateReport(PaReportDTO report)
    throws AppException
    {
    	update(report);
    	// This removes every PaReportParameterDTO row whose reportid is null, across all reports
    	// and not only this one.
    	delete("from PaReportParameterDTO parameter where parameter.reportid is null ");
    	// One flush sends both the update and the parameter cleanup.
    	flush();
    }

    public void deleteReport(Integer reportid)
    throws AppException
    {
        // A null reportid makes the clause "= null", which matches no rows, and this method does
        // not flush.
        String sql = "from PaReportDTO report where report.reportid = " + reportid;
        delete(sql);
    }

    public PaReportDTO findReportByVchtypeid(Integer vchtypeid)
    throws AppException
    {
        String sql = "from PaReportDTO report where report.vchtypeid = " + vchtypeid;
        List list = find(sql);
        PaReportDTO report = null;
        // When several reports share a vchtypeid, only the first returned is used, and the query
        // sets no order; null means no match.
        if (list.size() > 0)
        {
        	report = (PaReportDTO) list.get(0);
        }
        return report;
    }

}
