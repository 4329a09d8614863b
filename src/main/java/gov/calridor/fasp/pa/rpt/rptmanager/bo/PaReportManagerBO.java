/*
 * Saves report definitions that are keyed by voucher type id, and looks them up again.
 * createOrUpdateReport attaches the parameter list and a creation time to the incoming report,
 * then looks for a stored report with the same vchtypeid. It either copies the data into a new DTO
 * and creates it, or copies it into the stored one and updates it. The DAO has to be injected
 * through the setter before either method is called.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dao.IPaReportManagerDAO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportParameterDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表管理业务处理类
 *
 */
public class PaReportManagerBO {

    private static Log log = LogFactory.getLog(PaReportManagerBO.class);

    private IPaReportManagerDAO paReportManagerDAO = null;

	public void setPaReportManagerDAO(IPaReportManagerDAO paReportManagerDAO) {
		this.paReportManagerDAO = paReportManagerDAO;
	}

	public void createOrUpdateReport(PaReportDTO report,List reportParameterList) throws AppException{
		// Parameters are gathered into a HashSet, so entries that are equal under the parameter
		// DTO's equals collapse into one; a null list throws NullPointerException.
		Set parameSet = new HashSet();
		for(int i = 0; i < reportParameterList.size(); i++ ){
			PaReportParameterDTO reportParameter = (PaReportParameterDTO)reportParameterList.get(i);
			parameSet.add(reportParameter);
		}
		report.setParames(parameSet);
		// The parameters and creation time are set on the incoming report before update receives
		// it, whichever branch runs.
		report.setCreatedate(new Date());
		PaReportDTO oldReport = this.paReportManagerDAO.findReportByVchtypeid(report.getVchtypeid());
		if (oldReport == null){
			// With no stored report for this vchtypeid, a fresh DTO receives the data, so the
			// caller's object itself is never passed to createReport.
			oldReport = new PaReportDTO();
			oldReport.update(report);
			this.paReportManagerDAO.createReport(oldReport);
			if (log.isDebugEnabled()) {
				log.debug("创建报表信息成功：" + report); //$NON-NLS-1$
			}
		}else{
			oldReport.update(report);
			this.paReportManagerDAO.updateReport(oldReport);
			if (log.isDebugEnabled()) {
				log.debug("更新报表信息成功：" + oldReport); //$NON-NLS-1$
			}
		}
	}

	public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException{
		PaReportDTO report = this.paReportManagerDAO.findReportByVchtypeid(vchtypeid);
		if (log.isDebugEnabled()) {
			log.debug("更新报表信息成功：" + report); //$NON-NLS-1$
		}
		return report;
	}
}
