package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 *<p/> IFmNontaxManageDAO(非税管理)
 */
public interface IFmNontaxManageDAO {

	/**
	 *  检索fm_nontax_data表的数据
	 * @param status 数据状态
	 * @return 符合条件的数据list
	 */
	List findNontaxDatas(int status) throws AppException;

	/**
	 * 检索非税票据表t_fi04信息
	 * @param dblink 跨系统us_fasp_db_link(缴库系统)
	 * @param groupno 批次号
	 * @return 符合条件的非税票据
	 */
	List findNontaxDataFI04(String dblink, String groupno)
			throws AppException;

	/**
	 * 更新非税票据表FI04
	 * @param dblink 跨系统us_fasp_db_link(缴库系统)
	 * @param hmFI04 fm_nontax_data数据
	 */
	void updateNontaxDataFI04(String dblink, Map hmFI04)
			throws AppException;

	/**
	 * 根据回单类型查找对应的FmReceiptTable
	 * @param bstype 回单类型(非税)
	 */
	ReceiptTableDTO findFmReceiptTable(int bstype) throws AppException;

	/**
	 * 根据回单类型找出对应的回单对应表实体
	 * @param bstype 回单类型
	 */
	List findFmReceiptColumns(String bstype) throws AppException;

	/**
	 * 根据回单类型查出相关的内部回单对应实体
	 * @param bstype 内部回单类型
	 */
	List findFmInnerReceiptColumns(String bstype) throws AppException;

	/**
	 * 保存日志表数据
	 * @param nontaxLog 日志表
	 */
	void saveFmNontaxLog(FmNontaxLogDTO nontaxLog) throws AppException;

	/**
	 * 批量保存t_fm_nontax_data
	 * @param params t_fm_nontax_data数据
	 */
	void saveFmNontaxData(List params) throws AppException;

	/**
	 * 根据scoperuleid查询T_RUSCOPEMAIN
	 * @param scoperuleid 预算范围规则对应编号
	 * @return T_RUSCOPEMAIN
	 */
	List findElementScope(int scoperuleid) throws AppException;

	/**
	 * 查询T_NONTAXEXPORTCONFIG
	 * @return 所有记录(T_NONTAXEXPORTCONFIG)
	 */
	List findAllNontaxExportConfig() throws AppException;

	/**
	 * 查询当前科目对应的最大rid
	 * @param element 预算科目
	 * @return rid 当前科目对应t_nontaxexportbaseinfo的最大rid
	 */
	int findMaxRidByElement(String element) throws AppException;

	/**
	 * 保存同步过的业务支出编码规则基础值
	 * @param baseInfo 同步基础值
	 */
	void saveFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException;

	/**
	 * 批量保存fi01数据
	 * @param params fi01基础数据
	 */
	void saveFI01(List params) throws AppException;

	/**
	 * 删除同步过的数据
	 * @param baseInfo 同步基础值
	 */
	void deleteFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException;

	/**
	 * 查询所有的非税分成方案
	 * @return 所有记录(T_NONTAXRESULTANT)
	 */
	List findAllFmNontaxResultant();

	/**
	 * 批量保存T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 */
	void saveFmNontaxResultant(List resultants);

	/**
	 * 批量删除T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 */
	void deleteFmNontaxResultant(List resultants);

	/**
	 * 同步非税基础数据
	 * @param userid 用户id
	 */
	void exportNontaxBaseInfo(final int userid);

	/**
	 * 根据datacode查找对应的FmReceiptTable
	 * @param datacode 业务类型代码(非税)
	 */
	ReceiptTableDTO findReceiptTable(String datacode)
			throws AppException;

	/**
	 * 根据acctsystypeid转化数据
	 * @param acctsystypeid 业务系统id
	 * @param userid 用户id
	 */
	void translateNontax(int acctsystypeid, int userid)
			throws AppException;

	/**
	 * 检索fm_nontax_data表的数据 
	 * @param status 数据状态
	 * @return 符合条件的数据list
	 */
	List findFmNontaxDataInner(int status) throws AppException;

	/**
	 * 更新fm_nontax_data表的数据状态
	 * @param rid fm_nontax_data表主键
	 * @param status 数据状态
	 */
	void updateFmNontaxDataStatus(int rid, int status);

	/**
	 * 按批次号更新fm_nontax_data表的数据状态
	 * @param groupno 批次号
	 * @param status 数据状态
	 */
	void updateFmNontaxStatusByGroupno(String groupno, int status);

	/**
	 * 根据条件查找fmnontaxdata
	 * @param status 数据状态
	 * @return 符合条件的数据list
	 */
	List findFmNontaxDataInner(int status, String datacode,
			PaginationDTO pagin, String filter) throws AppException;

	/**
	 * 根据rid查找fm_nontax_data数据
	 * @param rid fm_nontax_data表主键
	 */
	String findFmNontaxByRid(int rid) throws AppException;

	/**
	 * 保存非税分成方案
	 * @param nontaxShares 非税分成方案数据
	 * @return 非税分成方案List
	 * @throws AppException 自定义错误信息
	 */
	List saveorupdateNontaxShare(List nontaxShares) throws AppException;

	/**
	 * 批量删除非税分成方案
	 * @param nontaxShares 非税分成方案数据
	 * @throws AppException 自定义错误信息
	 */
	void deleteNontaxShare(List nontaxShares) throws AppException;

	/**
	 * 根据itemid查找对应的非税分成方案
	 * @param itemid 非税分成方案对应预算科目id
	 * @return 非税分成方案List
	 * @throws AppException 自定义错误信息
	 */
	List findNontaxShareByitemid(String itemid) throws AppException;

	/**
	 * 查询所有的非税分成方案
	 * @return 所有记录
	 * @throws AppException 自定义错误信息
	 */
	List findAllNontaxShare() throws AppException;
	
}
