package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * 功能描述： 提供服务接口
 */
public interface IAcctSysSetService{

	/**
	 * 功能描述：获取总账控制表物理表名
	 * @param :appid String 应用编码
	 * @param :acctsystype 账套类型
	 * @return String 账套控制表物理表名
	 * @throws :AppException
	 */
	public String getCtrlTable(String appid,String acctsystype)  throws AppException;

	/**
	 * 获取明细表名
	 * @param appid 应用编码
	 * @param acctsystype 账套类型
	 * @return 明细表物理表名
	 * @throws AppException
	 */
	public String getRecordTable(String appid,String acctsystype)  throws AppException;

	/**
	 * 获取台账表名
	 * @param appid 应用编码
	 * @param acctsystype 账套类型
	 * @return 台账物理表名
	 * @throws AppException
	 */
	public String getLedgerTable(String appid,String acctsystype)  throws AppException;



	/**
	 * 功能描述：根据appid和账套类型获取所有总账相关表的需要同步数据表。包括控制表、明细表定义表、以及控制表或明细表的业务存储表。
	 * @param appid 应用编号
	 * @param acctsystype 账套类型
	 * @return List 链表Map，包括总账相关表名，以及相关表的存储表。
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTables(String appid, String acctsystype) throws AppException;

	/**
	 * 功能描述：根据appid、账套类型、及指定的province获取所有总账相关表的需要同步数据表。包括控制表、明细表定义表、以及控制表或明细表的业务存储表。
	 * @param appid 应用编号
	 * @param acctsystype 账套类型
	 * @param province 指定的province
	 * @return List 链表Map，包括总账相关表名，以及相关表的存储表。
	 * @throws AppException
	 */

	public List<Map<String, String>> getGlSysTables(String appid, String acctsystype, String province) throws AppException;

	/**
	 * 功能描述：根据APPID、账套类型，及指定的TABLECODE，获取指定的TABLECODE的相关表。
	 * @param appid 应用编号
	 * @param acctsystype 账套类型
	 * @param tablecode 指定的TABLECODE，可以是控制表、明细表、或它们的存储表
	 * @return String 相关表名
	 * @throws AppException
	 */
	public String getGlSysTableByTablecode(String appid, String acctsystype, String tablecode) throws AppException;

	/**
	 * 功能描述：根据表类型，查询SYS_TABLES表，获取对应的相关表。
	 * @param appid 应用编号
	 * @param acctsystype 账套类型
	 * @param tabletype 表类型
	 * @return List 链表Map，包括总账相关表名。
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByType(String appid, String acctsystype, int tabletype) throws AppException;


	/**
	 * 功能描述：根据where子句，查询SYS_TABLES表，获取<code>where</code>子句内的表。
	 * 
	 * @param wheresql: 查询SYS_TABLES表的<code>where</code>子句
	 * 
	 * @return List 链表Map，包括从SYS_TABLES中获取的记录。
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(String wheresql) throws AppException;


	/**
	 * 功能描述：根据where子句，查询MD_TABLE表，获取<code>where</code>子句内的表。
	 * 
	 * @param wheresql: 查询MD_TABLE表的<code>where</code>子句
	 * 
	 * @return List 链表Map，包括从MD_TABLE表中获取的记录。
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlMdTablesByWheresql(String wheresql) throws AppException;

}
