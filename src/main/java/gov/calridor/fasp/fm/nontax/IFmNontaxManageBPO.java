package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 *<p/> FmNontaxManageBPO(非税管理)
 */
public interface IFmNontaxManageBPO {
	/**
	 * 查询所有的非税分成方案
	 * @return 所有记录(T_NONTAXRESULTANT)
	 */
	List findAllFmNontaxResultant() throws AppException;

	/**
	 * 批量保存或更新T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 * @return 所有记录(T_NONTAXRESULTANT)
	 */
	List saveFmNontaxResultant(List resultants) throws AppException;

	/**
	 * 批量删除T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 */
	void deleteFmNontaxResultant(List resultants) throws AppException;

	/**
	 * 非税导出
	 */
	void exportNontaxBaseInfo() throws AppException;

	/**
	 * 非税转换码(需要导出功能的单位)
	 * @param acctsystypeid 账簿id
	 * @param userid 用户id
	 * @return 转换后数据
	 */
	List generatorNontaxData(int acctsystypeid, int userid)
			throws AppException;

	/**
	 * 保存导入的基础值
	 * @param codeMappings MAPPINGDTO
	 * @param element 预算科目编号
	 * @param type 基础值维度类型
	 * @return 导入后的基础值数据
	 */
	List saveCodeMapping(List codeMappings, String element, int type)
			throws AppException;
	
	/**
	 * 查询所有的基础值
	 * @param element 预算科目编号
	 * @param type 基础值维度类型
	 * @return 所有基础值数据
	 */
	List findCodeMapping(String element, int type)
			throws AppException;

	/**
	 * 同步非税基础数据
	 * @param acctsystypeid 账簿id
	 */
	void synFmNontaxData(int acctsystypeid) throws AppException;

	/**
	 * 根据status查找fmnontaxdata
	 * @param status 数据状态
	 * @param datacode 业务类型代码
	 * @param pagin 分页数据
	 * @return status查询出的数据
	 */
	Map generatorNontaxDataByPagin(int status, String datacode,
			PaginationDTO pagin) throws AppException;

	/**
	 * 根据条件查找fmnontaxdata
	 * @param status 数据状态
	 * @param datacode 业务类型代码
	 * @param pagin 分页数据
	 * @param queryConditions 查询条件
	 * @return status查询出的数据
	 * @throws AppException 自定义错误信息
	 */
	Map generatorNontaxDataByPagin2(int status, String datacode,
			PaginationDTO pagin, List queryConditions) throws AppException;

	/**
	 * 保存分成方案页面中的新增数据
	 * @param nontaxShares 分成方案
	 * @return 保存后的数据
	 */
	List createNontaxShare(List nontaxShares) throws AppException;

	/**
	 * 保存分成方案页面中的修改数据
	 * @param objexpfunc 非税分成方案对应的成本对象
	 * @param nontaxShares 分成方案
	 * @return 保存后的数据
	 */
	List updateNontaxShare(Integer objexpfunc, List nontaxShares)
			throws AppException;

	/**
	 * 删除分成方案页面中的数据
	 * @param objexpfunc 非税分成方案对应的成本对象
	 * @return 已经删除的数据
	 */
	List deleteNontaxShare(Integer objexpfunc) throws AppException;

	/**
	 * 根据预算科目查看其对应的分成方案
	 * @param itemid 预算科目编号
	 * @return 其对应的分成方案
	 */
	List findNontaxShareByitemid(Integer itemid)
			throws AppException;

	/**
	 * 查询所有的非税分成方案
	 * @return 所有分成方案
	 */
	List findAllNontaxShare() throws AppException;

}
