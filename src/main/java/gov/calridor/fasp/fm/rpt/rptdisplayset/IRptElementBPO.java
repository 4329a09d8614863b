package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Service facade for report elements and their display settings, keyed by reportid.
 */
public interface IRptElementBPO {
	/**
	 * 查询所有报表要素
	 * @return
	 * @throws AppException
	 */
	public List findAllReportElement() throws AppException ;
	/**
	 * 查询报表要素
	 * @param reportid
	 * @return List<RptElementDTO>
	 * @throws AppException
	 */
	public List findElementByReport(int reportid) throws AppException ;
	/**
	 * 更新报表要素
	 * @param reportid
	 * @param rptDisplaySetDTOs
	 * @return
	 * @throws AppException
	 */
	public List updateRptElement(int reportid,List rptDisplaySetDTOs) throws AppException;
	
	/**
	 * 查询报表展示设置
	 * @param reportid
	 * @return List<RptDisplaySetDTO>
	 * @throws AppException
	 */
	public List findDisplaySetByReport(int reportid) throws AppException ;
	/**
	 * 批量新建报表展示设置
	 * @param rptDisplaySetDTOs
	 * @return
	 * @throws AppException
	 */
	public List createRptDisplaySet(List rptDisplaySetDTOs) throws AppException ;
	/**
	 * 更新报表展示设置
	 * @param reportid
	 * @param rptDisplaySetDTOs
	 * @return
	 * @throws AppException
	 */
	public List updateRptDisplaySet(int reportid,List rptDisplaySetDTOs) throws AppException;
	
}
