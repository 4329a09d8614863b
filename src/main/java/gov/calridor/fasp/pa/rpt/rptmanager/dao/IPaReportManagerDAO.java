/*
 * Persistence contract for report definitions: create returns the report's reportid after saving,
 * update and delete act on stored rows, and lookup by vchtypeid returns one report.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;

/**
 * 报表信息管理业务数据访问接口类(Interface class)
 */
public interface IPaReportManagerDAO
{
    public Integer createReport(PaReportDTO report) throws AppException;
    public void updateReport(PaReportDTO report) throws AppException;
    public void deleteReport(Integer reportid) throws AppException;
    public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException;
}
