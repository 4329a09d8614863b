package gov.calridor.fasp2.gl.newacctsysset;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

public interface IAcctSysSetService {

	/**
	 * 获取总账控制表表名
	 * @param acctsystype 总帐套类型
	 * @return
	 * @throws AppException
	 */
	public String getCtrlTable(String appid,String acctsystype) throws AppException;

	/**
	 * 获取总账记账凭证表表名
	 * @param acctsystype 总帐套类型
	 * @return 总账记账凭证表表名
	 * @throws AppException
	 */
	public String getRecordTable(String appid,String acctsystype) throws AppException;
	
	/**
	 * 获取总账记账凭证流水
	 * @param acctsystype 总帐套类型
	 * @return 总账记账凭证流水
	 * @throws AppException
	 */
	public String getLedgerTable(String appid,String acctsystype) throws AppException;
	
	/**
	 * 获取当前帐套表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTables(String appid,String acctsystype) throws AppException;
	
	/**
	 * 获取当前帐套表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param tableCode基础表编码(如按人员、项目辅助核算的明细账同一使用一个基准表)
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTables(String appid,String acctsystype,String tableCode) throws AppException;
	
	/**
	 * 获取当前帐套表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param tableCode未明细表编码
	 * @return
	 * @throws AppException 
	 */
	public String getGlSysTableByTablecode(String appid,String acctsystype,String tableCode) throws AppException;
	
	/**
	 * 按类型查询表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param type 表类型:2-控制表  3-凭证表  4-登记簿
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTablesByType(String appid,String acctsystype,int type) throws AppException;
	
	/**
	 * 通过where语句查询表数据
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException;

	public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException;
}
