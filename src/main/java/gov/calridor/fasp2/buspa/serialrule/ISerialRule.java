package gov.calridor.fasp2.buspa.serialrule;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * 流水号生成接口
 */
public interface ISerialRule {

	/**
	 * 流水号生产接口
	 * @param vchtypeid     单据类型
	 * @param columncode    字段名
	 * @param voMap         业务数据
	 */
	public abstract String getSerialNo(String vchtypeid, String columncode, Map voMap)throws AppException;
	
	
	public abstract String getSerialNo(String vchtypeid, String columncode, Map voMap,String serialValue)throws AppException;
	
	public abstract String getSerialNo(String vchtypeid, String columncode, Map voMap,boolean isAutoInc,String serialValue)throws AppException;

	/**
	 * 流水号生产接口
	 * @param vchtypeid     单据类型
	 * @param columncode    字段名
	 * @param billList      业务数据
	 */
	public abstract List getSerialNo(String vchtypeid, String columncode, List<Map>billList)throws AppException;
	/**
	 * 流水号生产接口
	 * @param vchtypeid     单据类型
	 * @param voMap         业务数据
	 */
	public abstract Map getSerialNo(String vchtypeid, Map voMap)throws AppException;


	/**
	 * 流水号生产接口
	 * @param vchtypeid     单据类型
	 * @param voList        业务数据
	 */
	public abstract List getSerialNo(String vchtypeid, List<Map> voList)throws AppException;
	
	/**
	 * 根据单据类型初始化单据所有 审核规则 设置流水号 初始值
	 * @param vchtypeid     单据类型
	 */
	public abstract void initSerialNo(String vchtypeid) throws AppException;
	
	
	/**
	 * 根据单据类型删除审核规则 所有字段	
	 * @param vchtypeid     单据类型
	 */
	public abstract void delSerialNo(String vchtypeid)throws AppException;
	
	/**
	 * 流水号递增
	 * @param vchtypeid     单据类型
	 * @param columncode   
	 */
	public abstract void addSquenceValue(String vchtypeid, String columncode);
	
	/**
	 * 获取审核规则
	 * @param vchtypeid     单据类型
	 * @param columncode    字段名
	 */
	public abstract List getPaserialRule(String vchtypeid, String columncode);

	/**
	 * 获取当前字段规则是否自增流水号
	 * @param vchtypeid 单据类型
	 * @param columncode 字段名
	 */
	public abstract boolean isGUI(String vchtypeid, String columncode)throws AppException;
}
