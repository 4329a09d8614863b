package gov.calridor.fasp2.dic.dicquery.sysqueryinfo.service;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.sysqueryinfo.dao.SysQueryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务系统交换方式查询服务
 */
public class SysQueryService {

	private SysQueryDao dao = (SysQueryDao) ServiceFactory.getBean("fasp2.sysqueryinfo.dao");

	/**
	 * Exchange modes of the systems whose guid contains sysname (null: all): middle tables, data
	 * exchange, then disk import.
	 */
	public List<Map> getQueryInfo(String sysname) {
		List<Map> list = new ArrayList<Map>();
		list.addAll(dao.getListForMidtable(sysname));
		list.addAll(dao.getListForDataExchange(sysname));
		list.addAll(dao.getListForImportDisk(sysname));
		return list;
	}
}
