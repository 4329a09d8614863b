package gov.calridor.fasp2.dic.synds.service;

import java.util.List;
import java.util.Map;

/**
 * 同步数据元Service接口
 */
public interface ISynDataSetService {

	/**
	 * 对数据元进行增量同步
	 * 
	 * @param syncMap
	 * @throws Exception
	 */
	public void syncDs(Map<String, Object> syncMap) throws Exception;

	/**
	 * 对数据元进行全同步
	 * 
	 * @param syncMap
	 * @throws Exception
	 */
	public void syncSys(Map<String, Object> syncMap) throws Exception;

	/**
	 * 强制同步外部数据元方法, 忽略原有数据元差异, 强制刷新
	 * 
	 * @param param
	 * @return
	 */
	public boolean syncDsForce(Map<String, Object> param) throws Exception;
	
	/**
	 * 一键对接数据元方法, 清空原有数据后
	 * 导入新的一键对接数据元补充数据
	 * 
	 * @return
	 */
	public boolean synFirst(String appId) throws Exception;
	
	/**
	 * 开放基础数据服务方法, 导入数据后, 开放相关服务
	 * 
	 * @param appId
	 * @return
	 */
	public boolean openSynBS(String appId) throws Exception;

	/**
	 * [名称]:verificationBefore<br>
	 * [描述]:预校验,添加业务系统数据元前判断数据元时候已经被定义过<br>
	 * [参数]:appid:业务系统Id,dsids:数据元id列表<br>
	 * [返回]:map结构:original:该数据元m被设为原始数据元，map的key是dsid_appid，value是此数据元在m 业务系统下的数据元的代码和名称<br>
	 * 	       intro:数据元m在系统自身具有多个引用方式，key是dsid_appid，value是一个list(记录该数据元m在该业务系统下的各个引用方式) <br>
	 * 	       AppDsRef:数据元m被业务系统appid.key是dsid_appid，value是appid_appname <br>
	 */
	public Map<String, Object> verificationBefore(String appid, List<String> dsids) throws Exception;
}
