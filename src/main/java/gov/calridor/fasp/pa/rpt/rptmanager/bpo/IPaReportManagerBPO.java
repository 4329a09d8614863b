/*
 * Business contract for report definitions: one call saves a report with a raw parameter List, the
 * other fetches a report by vchtypeid.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;

import java.util.List;

/**
 * 报表信息管理业务接口类(Interface class)
 */
public interface IPaReportManagerBPO
{
    public void createOrUpdateReport(PaReportDTO report, List parames) throws AppException;
    public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException;
}
