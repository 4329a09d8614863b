package gov.calridor.fasp2.mu.muinterface;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 
 * 通管相关接口方法
 *
 */
public interface ImuInterFace {
	
	/**
	 * 获取所有的通管数据
	 * @return List<Map> 注：Map中键值如下，查表fasp_t_mudataInfo
	 * 	guid | typeguid | tablecode | title | startdate | enddate | createtype
	 * 100  |    10    |    101    | 数据1    |           |         |    pull
	 * @throws AppException
	 */
	public List<Map> queryAllMuData()throws AppException;
	
	/**
	 * 通过GUID获得具体通管数据
	 * @param dataGuid 待查询的通管数据的GUID
	 * @return Map 注：Map中键值如下，查表fasp_t_mudataInfo
	 * 	guid | typeguid | tablecode | title | startdate | enddate | createtype
	 * 100  |    10    |    101    | 数据1    |           |         |    pull
	 * @throws AppException
	 */
	public Map queryMudataByCode(String dataGuid)throws AppException;

	/**
	 * 通过条件获得具体通管数据
	 * @param whereSql 待查询的通管数据的where条件,不带'where'
	 * @return Map 注：List<Map>中键值如下，查表fasp_t_mudataInfo
	 * 	guid | typeguid | tablecode | title | startdate | enddate | createtype
	 * 100  |    10    |    101    | 数据1    |           |         |    pull
	 * @throws AppException
	 */
	public List<Map> queryMudataByWhereSql(String whereSql)throws AppException;
	
	/**
	 * 获得相关TABLECODE的所有数据
	 * @param tableGuid 数据GUID
	 * @return List<Map>
	 * @throws AppException
	 */
	public List<Map> queryMuDataValueByCode(String tableGuid)throws AppException;

	/**
	 * 插入相关通管的数据
	 * @param xml 通管数据XML
	 * @return 返回信息，成功或者失败的信息等
	 * @throws AppException 
	 * @throws IOException 
	 * 
	 */
	public String insertMuDataValue(String xml)throws AppException, IOException;
	
	/**
	 * 查询通管数据库中相关时间段内的数据，添加数据集概念
	 * @param startDate 开始时间 yyyy-MM-dd 格式
	 * @param endDate 结束时间 yyyy-MM-dd 格式
	 * @return List<Map> 注：Map中键值如下，查表fasp_t_mudatainfo
	 * 	guid | typeguid | tablecode | title | startdate | enddate | createtype
	 * 100  |    10    |    101    | 数据1 |           |         |  pull
	 * @throws AppException
	 */
	public List<Map> queryMudataValueByWhereSql(String startDate,String endDate)throws AppException;
}
