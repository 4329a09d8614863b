/*
 * Declares the persistence operations behind RptPageDefineBO for report page definitions and page
 * parameters. RptPageDefineDAO implements them with Hibernate plus one stored-procedure call.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Unlike the service interface, create takes and returns a single DTO, so callers loop over a list
 * themselves. Update still takes the whole list.
 */
public interface IRptPageDefineDAO {
	// 统计 根据账套类别，期间起止位
	public void statPageData(String pagecode, int acctsystype, int termstart,
			int termend) throws AppException;

	// 查询
	public List findAllRptPage() throws AppException;

	// 新建
	public RptPageDefineDTO createRptPage(RptPageDefineDTO rptpage)
			throws AppException;

	// 更新
	public List updateRptPage(List rptpage) throws AppException;

	// 删除
	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException;

	// *************************************************参数
	// 查询所有参数
	public List findAllPageParam() throws AppException;

	// 创建一个参数
	public RptPageParamDTO createPageParam(RptPageParamDTO pageparam)
			throws AppException;

	// 更新参数
	public List updatePageParam(List pageparams) throws AppException;

	// 删除参数
	public void deletePageParam(RptPageParamDTO pageparam) throws AppException;
}
