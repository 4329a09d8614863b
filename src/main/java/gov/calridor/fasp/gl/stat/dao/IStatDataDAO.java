package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.util.PaginationDTO;

public interface IStatDataDAO {

	public void initRecord(int ctrlId, int ctrlTypeID);
	
	public void createStatData(GLStatDataDTO statData);

	/**
	 * 更新指标数据表(t_glstatdata)的记录。
	 */
	public void updateStatData(GLStatDataDTO statData);

	/**
	 * 根据PK删除指标数据表(t_glstatdata)的某条记录。
	 */
	public void deleteStatData(GLStatDataDTO statData);

	/**
	 * 根据PK删除指标数据表(t_glstatdata)的某条记录。
	 */
	public void deleteStatData(int statdataid);
	/**
	 * 根据控制ID和控制类型查询指标数据表(t_glstatdata)的记录。
	 */
	public GLStatDataDTO findStatDataByPK(int ctrlId,CtrlTypeDTO ctrlTypeDTO);
	
	/**
	 * 根据控制ID、控制类型和指标类型查询指标数据表
	 * @param ctrlID
	 * @param ctrlTypeID
	 * @param statType
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlID, int ctrlTypeID, int statType);
	
	/**
	 * 根据来源表查询指标数据
	 * @param ctrlTable -- 来源表
	 * @param filter -- 过滤条件
	 * @param pagination -- 分页参数
	 * @param pageSize -- 每页条数
	 * @param sqlOrderBy -- 排序
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findStatDataByCtrlTable(String ctrlTable,String filter,PaginationDTO pagination,int pageSize,String sqlOrderBy) throws AppException;
	
	public void updateStatData2(String sql,int ctrlId);
	
	public GLStatDataDTO findStatDataByTmp(int ctrlacctid);
	
	public void reCalStatData(AsynchMessage message) throws AppException;
}
