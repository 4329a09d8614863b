package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 业务处理接口类
 */
public interface IStatBPO {
	/**
	 * 凭证录入时建收支表
	 * 
	 * @param objVoucher
	 *            GLVOUCHER
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onCreate(Object objVoucher) throws AppException;

	/**
	 * 凭证删除时清除统计
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onDelete(Object objVoucher) throws AppException;

	/**
	 * 凭证审核时进行收支余额表统计
	 * 
	 * @param objVoucher
	 *            List
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onAudit(List objVoucher) throws AppException;

	/**
	 * 凭证的反审核处理
	 * 
	 * @param objVoucher
	 *            Object
	 * @throws AppException
	 *             系统级应用异常
	 */
	public void onUndoAudit(Object objVoucher) throws AppException;

	/**
	 * 根据控制码找到收支余额表
	 * 
	 * @param ctrlId
	 *            int
	 * @param ctrlTypeId
	 *            int
	 * @param iBudgetYear
	 *            int
	 * @return GLStatDataDTO
	 * @throws AppException
	 *             系统级应用异常
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId,
			int iBudgetYear) throws AppException;

	/**
	 * 根据外部控制表进行编寻
	 * 
	 * @param ctrltable
	 *            String
	 * @param plusSQL
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @return PaginationDTO
	 * @throws AppException
	 *             系统级应用异常
	 */
	public PaginationDTO findStatDataByCtrlTable(String ctrltable,
			String plusSQL, PaginationDTO page, int iBudgetYear)
			throws AppException;

	/**
	 * 根据外部控制表进行编寻
	 * 
	 * @param ctrltable
	 *            String
	 * @param plusSQL
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @param iBudgetYear
	 *            int
	 * @param orderSQL
	 *            String
	 * @return PaginationDTO
	 * @throws AppException
	 *             系统级应用异常
	 */
	public PaginationDTO findStatDataByCtrlTable(String ctrltable,
			String plusSQL, PaginationDTO page, int iBudgetYear,
			String orderSQL) throws AppException;

	/**
	 * 取数公式动态计算
	 * 
	 * @param acctId
	 * @param groupid
	 * @return GLStatDataDTO
	 * @throws AppException
	 */
	public GLStatDataDTO flexExpression(int acctId, int groupid)
			throws AppException;
}
