/*
 * Thin service that looks up its DAO bean from the service factory and forwards both query
 * variants to it: with no argument all rows come back, and with a condition map the rows are
 * filtered.
 */
package gov.calridor.fasp2.dic.dicquery.sysinfo.service;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.sysinfo.dao.SysinfoDao;

import java.util.List;
import java.util.Map;

/**
 * 系统基础信息查询服务
 * 
 */
public class SysinfoService {
	/**
	 * Resolved once, when each service instance is created, by bean name.
	 */
	private SysinfoDao dao = (SysinfoDao) ServiceFactory.getBean("fasp2.dicquery.sysinInfoDao");

	/**
	 * 初始化结果集
	 * @return
	 */
	public List<Map> queryDataForAll() {
		return dao.queryDataForAll();
	}

	/**
	 * 按条件查询系统信息
	 * @param m 传入的条件
	 * @return
	 */
	public List<Map> queryDataForAll(Map m) {
		// This overload keeps the same method name but calls the DAO's condition query.
		return dao.queryDataForCondition(m);
	}
}
