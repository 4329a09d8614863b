/*
 * Declares the service-level operations on report page definitions and on page parameters: a
 * statistics run, then list, create, update and delete for each. RptPageDefineBPO implements it.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Create and update take and return whole Lists, while delete takes one DTO.
 */
public interface IRptPageDefineBPO {

	// 统计
	public void statPageData(String pagecode, int acctsystype, int termstart,
			int termend) throws AppException;

	// 查询
	public List findAllRptPage() throws AppException;

	// 新建
	public List createRptPage(List rptpage) throws AppException;

	// 更新
	public List updateRptPage(List rptpage) throws AppException;

	// 删除
	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException;

	/*
	 * *****************************页码表中的参数属性定义
	 */
	// 查询
	public List findAllPageParam() throws AppException;

	// 新建
	public List createPageParam(List pageparam) throws AppException;

	// 删除
	public void deletePageParam(RptPageParamDTO pageparam) throws AppException;

	// 更新
	public List updatePageParam(List pageparam) throws AppException;
}
