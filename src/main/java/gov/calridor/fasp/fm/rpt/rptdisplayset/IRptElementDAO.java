package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Persistence for report elements and display settings. Single-row methods take a DTO; bulk
 * deletes take a reportid.
 */
public interface IRptElementDAO {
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
	 * 新建报表要素
	 * @param rptEle
	 * @return
	 * @throws AppException
	 */
	public RptElementDTO createRptElement(RptElementDTO rptEle) throws AppException;
	/**
	 * 更新报表要素
	 * @param rptEle
	 * @throws AppException
	 */
	public RptElementDTO updateRptElement(RptElementDTO rptEle) throws AppException ;
	/**
	 * 查询报表展示设置
	 * @param reportid
	 * @return List<RptDisplaySetDTO>
	 * @throws AppException
	 */
	public List findDisplaySetByReport(int reportid) throws AppException ;
	/**
	 * 新建报表展示设置
	 * @param rptDisplaySet
	 * @return
	 * @throws AppException
	 */
	public RptDisplaySetDTO createRptDisplaySet(RptDisplaySetDTO rptDisplaySet) throws AppException;
	/**
	 * 批量修改报表展示设置
	 * @param rptDisplaySetDTOs
	 * @return
	 * @throws AppException
	 */
	public List updateRptDisplaySet(List rptDisplaySetDTOs) throws AppException ;
	/**
	 * Single-row overload that returns nothing, unlike the list version above, which returns a
	 * List.
	 */
	public void updateRptDisplaySet(RptDisplaySetDTO rptDisplaySet) throws AppException ;
	
	/**
	 * 删除报表元素
	 * @param rptEle
	 * @throws AppException
	 */
	public void deleteRptElement(RptElementDTO rptEle) throws AppException ;
	
	/**
	 * 删除报表显示设置
	 * @param rptDisplaySet
	 * @throws AppException
	 */
	public void deleteRptDisplaySet(RptDisplaySetDTO rptDisplaySet) throws AppException ;
	
	/**
	 * 查询报表显示设置
	 * @param reportid
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public RptDisplaySetDTO findRptDisplaySet(int reportid,String elementcode) throws AppException ;
	/**
	 * 删除报表元素
	 * @param reportid
	 */
	public void deleteRptElement(int reportid);
	
	/**
	 * 删除报表显示设置
	 * @param reportid
	 */
	public void deleteRptDisplaySet(int reportid);
}
