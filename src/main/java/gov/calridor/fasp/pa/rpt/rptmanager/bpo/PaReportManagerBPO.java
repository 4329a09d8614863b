/*
 * Business layer for report definitions that hands both operations, saving a report with its
 * parameter list and looking a report up by voucher type id, to the injected PaReportManagerBO. It
 * adds debug logging around the save call only. The BO must be injected through the setter before
 * either operation runs, and any AppException from the BO reaches the caller unchanged.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.bo.PaReportManagerBO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表信息管理业务类(Business class)
 */
public class PaReportManagerBPO implements IPaReportManagerBPO 
{

    private static Log log = LogFactory.getLog(PaReportManagerBPO.class);

    //BO层对象容器(BO Beans)
    private PaReportManagerBO paReportManagerBO = null;

    //BO层对象容器的setter方法(BO Bean injection)
    public void setPaReportManagerBO(PaReportManagerBO paReportManagerBO)
    {
        // The field starts null and both business methods dereference it, so this setter has to
        // run first.
        this.paReportManagerBO = paReportManagerBO;
    }

    /**
     * 创建或更新报表定义信息
     * @param report
     * @param parames
     * @throws AppException
     */
    public void createOrUpdateReport(PaReportDTO report, List parames)
    throws AppException
    {
    	// The closing message is skipped when the BO throws, so a start entry with no matching end
    	// entry marks a failed save.
    	if (log.isDebugEnabled())
    	{
    		log.debug("开始调用paReportManagerBO.createOrUpdateReport(report, parames);");
    	}
    	paReportManagerBO.createOrUpdateReport(report, parames);
    	if (log.isDebugEnabled())
    	{
    		log.debug("结束调用paReportManagerBO.createOrUpdateReport(report, parames);");
    	}
    }
    
    /**
     * 根据凭证类型ID获取对应的的报表信息
     * @param vchtypeid
     * @return
     * @throws AppException
     */
    public PaReportDTO findReportByVchtypeid(Integer vchtypeid)
    throws AppException
    {
    	// The BO's result is returned as is, with no logging on this path.
    	return paReportManagerBO.findReportByVchtypeid(vchtypeid);
    }

}
