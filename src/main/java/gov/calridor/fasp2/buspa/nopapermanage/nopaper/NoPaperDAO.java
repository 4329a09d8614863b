package gov.calridor.fasp2.buspa.nopapermanage.nopaper;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 无纸化一般信息持久化类
 * 表为FASP_T_PANOPAPER、FASP_T_PANOPAPERSUB
 * </pre>
 */
public class NoPaperDAO {
	
	
	/**
	 *<pre>
	 * SQLAPPID , 用于定位SQL
	 *</pre>
	 */
	private final String SQLAPPID = "pa";

	/**
	 *<pre>
	 * 插入无纸化配置信息
	 *</pre>
	 */
	private final String INSERTNOPAPERSQL ="buspa.nopaper.insertnopapersql";

	
	private Fasp2DaoSupport fasp2Dao = null;

	/**
	 * <pre>
	 * 获取Fasp2DaoSupport对象
	 * </pre>
	 * 
	 * @return gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport
	 */
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory
					.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * @param value
	 * @return
	 */
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * <pre>
	 * 保存配置信息（未实现，返回null）
	 * </pre>
	 * @param appid
	 * @param isAllBank
	 * @param isAllAgency
	 * @param dataList
	 * @return
	 */
	public List save(String appid,int isAllBank,int isAllAgency,List dataList) {
		new ArrayList();
		return null;
	}
	
	
	/**
	 * 保存配置表信息
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public int saveNopaperMain(Map map) throws AppException{
		int num=0;
		Map map_old=queryMain(map.get("appid").toString());
		if(map_old==null){
			map.put("guid", StringUtil.createUUID());
			List list =new ArrayList();
			list.add(map);
			num=getFasp2DaoSupport().saveAll(list, "FASP_T_PANOPAPER");
		}else{			
			map.put("guid", map_old.get("guid"));
			num=getFasp2DaoSupport().updateByPK(map, "appid", "FASP_T_PANOPAPER");
		}
		return num;
	}
	
	/**
	 * 保存子表
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public int saveNopaperSub(List<Map<String,Object>> list) throws AppException{
		int num=0;
		num=getFasp2DaoSupport().saveAll(list, "FASP_T_PANOPAPERSUB");
		return num;
	}
	
	/**
	 * 根据appid删除子表信息
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public int deleteByAppid(String appid) throws AppException{
		int num=0;
		String sql=("delete from fasp_t_panopapersub t  where t.appid = '" + escapeSql(appid) + "' ");
		getFasp2DaoSupport().execute(sql);
		return num;
	}
	/**
	 * 查询无纸化配置信息
	 * @param appid
	 * @return
	 */
	public Map queryByAppid(String appid) {		
		Map map = new HashMap();
		map.put("datas", this.querySub(appid));		
		return map;
	}

	/**
	 * 根据appid查询子表信息
	 * @param appid
	 * @return
	 */
	public List querySub(String appid){
		String sql = "select t.* from FASP_T_PANOPAPERSUB t where t.appid = '"+ escapeSql(appid) + "'";
		return getFasp2DaoSupport().queryForList(sql);
	}
	
	/**
	 * 根据appid查询主表信息
	 * @param appid
	 * @return
	 */
	public Map queryMain(String appid){
		String sql = "select t.* from FASP_T_PANOPAPER t where t.appid = '"+ escapeSql(appid) + "'";
		List list=getFasp2DaoSupport().queryForList(sql);
		Map map=null;
		if(list.size()>0)
			map=(Map)list.get(0);
		return map;
	}
}
