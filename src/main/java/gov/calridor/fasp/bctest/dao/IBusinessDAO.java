package gov.calridor.fasp.bctest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.dto.ParamDTO;

import java.util.List;

/**
 * <p>Data Access Object 接口, 【费用业务级测试】相关数据操作</p>
 */
public interface IBusinessDAO {

	/**
	 * 条件查询
	 * 
	 * @param sql where 子句
	 */
	public List findBdgList(String sql) throws AppException;

	/**
	 * 按条件加载生成历史数据
	 * @param paramDto 参数
	 */
	public List loadTestData(ParamDTO paramDto) throws AppException;

	/**
	 * 批量保存或更新
	 * @param bdgList
	 * @throws AppException
	 */
	public List saveOrUpdateBdgList(List bdgList) throws AppException;

	/**
	 *  修改使用 业务系统类型，接受控制
	 * @param bdgList
	 * @throws AppException
	 */
	public List updateTestDataAuto(List bdgList) throws AppException; 



	// 按业务编号查询已有记录
	public List findOldTestData(int maxId);

	public List findTableData(String tableName) throws AppException ;
}
