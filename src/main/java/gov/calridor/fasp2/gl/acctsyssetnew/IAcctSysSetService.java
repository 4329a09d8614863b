package gov.calridor.fasp2.gl.acctsyssetnew;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * 
 * 账套信息维护
 * 
 * 
 * 
 * 
 */
public interface IAcctSysSetService {
	/**
	 * <p>
	 * 根据appid,acctsystype获取tablecode为CTRL的控制表
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public String getCtrlTable(String appid,String acctsystype) throws AppException;
	/**
	 * <p>
	 * 根据appid,acctsystype获取tablecode为RECORD的流水表
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public String getRecordTable(String appid,String acctsystype) throws AppException;
	/**
	 * <p>
	 * 根据appid,acctsystype获取tabletype1为4的台账表
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public String getLedgerTable(String appid,String acctsystype) throws AppException;
	/**
	 * <p>
	 * 根据appid,acctsystype获取定义好的所有表
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List<Map<String,String>> getGlSysTables(String appid,String acctsystype) throws AppException;
	/**
	 * <p>
	 * 根据appid,acctsystype获取tablecode以tableCode开头的定义好的表
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @param tableCode 表名前缀
	 * @return
	 * @throws AppException
	 */
	public List<Map<String,String>> getGlSysTables(String appid,String acctsystype,String tableCode) throws AppException;
	/**
	 * <p>
	 * 根据appid,acctsystype获取tablecode为tableCode的定义好的表，返回tablecode
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public String getGlSysTableByTablecode(String appid,String acctsystype,String tableCode) throws AppException;
	/**
	 * <p>
	 * 根据appid,acctsystype获取tabletype1为type定义好的表
	 * </p>
	 * 
	 * @param appid
	 * @param acctsystype
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByType(String appid,
			String acctsystype, int type) throws AppException;
	/**
	 * <p>
	 * 根据自定义查询条件获取定义好的表
	 * </p>
	 * 
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String,String>> getGlSysTablesByWheresql(String whereSql) throws AppException;
	/**
	 * <p>
	 * 根据自定义查询条件获取定义好的固定表
	 * </p>
	 * 
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String,String>> getGlMdTablesByWheresql(String whereSql) throws AppException;
}
