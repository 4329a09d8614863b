/*
 * Page component that lets an operator choose which users have SQL logging turned on. The set of
 * enabled users is kept in a cache bean keyed by user guid. confirm puts an entry with value 1 for
 * each selected guid and cancel removes it, and a user counts as logged whenever the cache holds
 * any entry for its guid. loadComponent and queryLogUser both list users from the user service and
 * tag each one with islog set to 是 or 否 according to that cache, returning them in a RecordSet.
 */
package gov.calridor.fasp2.fw.log.logsql.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SQL用户记录表控制类
 */
@PageComponent(serviceid = "fasp2.loguser.manage", viewid = "fasp2.loguser.manage.view", id = "fasp2.loguser.manage.index", jsLib =
		"/fasp/log/logusermanage.js" , jsObjectName = "Ext.lt.log.init")
public class LogUserManageComponent extends AbstractComponentService {
	/**
	 * Whether a key is present here is the only thing that marks a user as having SQL logging on;
	 * the stored value is never read.
	 */
	private ICacheService cache = (ICacheService) ServiceFactory.getBean("fasp2.log.sql.users");
	private IUserService service = (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");

	/*
	 * 系统加载组件的方法
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List<UserDTO> users = service.findAllUsers();
		if (users != null && users.size() > 0) {
			for (UserDTO ud : users) {
				// The islog flag is written into each UserDTO's own map so the page can show it as
				// a column.
				if (cache.get(ud.getGuid()) != null) {
					ud.put("islog", "是");
				} else {
					ud.put("islog", "否");
				}
			}
		}
		RecordSet rs = new RecordSet();
		rs.addAll(users);
		config.put("rs", rs);
		return config;
	}

	/**
	 * 为所选用户重新设置为记录SQL日志
	 * 
	 * @param hm
	 * @return
	 */
	public Map confirm(HashMap hm) {
		Map rsmap = new HashMap();
		List list = (List) hm.get("data");
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Map map = (Map) list.get(i);
					// A row without a guid entry makes toString throw; the catch turns that into
					// the failure message, and guids handled before it stay set.
					String guid = map.get("guid").toString();
					if (guid != null) {
						cache.put(guid, 1);
					}
				}
			}
			// The success text is also returned when data is absent or empty.
			rsmap.put("result", "设置用户记录日志成功");
		} catch (Exception e) {
			rsmap.put("result", "设置用户记录日志失败");
		}
		return rsmap;
	}

	/**
	 * 为所选用户重新设置为取消记录SQL日志
	 * 
	 * @param hm
	 * @return
	 */
	public Map cancel(HashMap hm) {
		Map rsmap = new HashMap();
		List list = (List) hm.get("data");
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Map map = (Map) list.get(i);
					String guid = map.get("guid").toString();
					// Only guids currently in the cache are removed, so cancelling a user who is
					// not logged changes nothing.
					if (guid != null && cache.get(guid) != null) {
						cache.remove(guid);
					}
				}
			}
			rsmap.put("result", "设置用户取消记录日志成功");
		} catch (Exception e) {
			rsmap.put("result", "设置用户取消记录日志失败");
		}

		return rsmap;
	}

	/**
	 * 根据条件查询用户
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public RecordSet queryLogUser(HashMap map) throws AppException {
		// Expects data to hold both name and code keys, because each is dereferenced with
		// toString.
		Map params = (Map) map.get("data");
		RecordSet rs = new RecordSet();
		if (params != null && params.size() > 0) {
			String name = params.get("name").toString();
			String code = params.get("code").toString();
			// 转义单引号，防止拼接SQL时被注入
			String safeName = name.replace("'", "''");
			String safeCode = code.replace("'", "''");
			StringBuilder sb = new StringBuilder();
			// Example: name ab and code 01 give name like '%ab%'and code like '%01%'; when both
			// are blank no filter is built and every user is returned.
			if (!name.equals("") && !code.equals("")) {
				sb.append("name like '%" + safeName + "%'and code like '%" + safeCode + "%'");
			} else if (!name.equals("")) {
				sb.append("name like '%" + safeName + "%'");
			} else if (!code.equals("")) {
				sb.append("code like '%" + safeCode + "%'");
			}
			List<UserDTO> users = null;
			if (sb.length() > 0) {
				users = service.queryUsersBySql(sb.toString());
			} else {
				users = service.findAllUsers();
			}
			// A null or empty result gives an empty RecordSet, as does missing or empty data.
			if (users != null && users.size() > 0) {
				for (UserDTO ud : users) {
					if (cache.get(ud.getGuid()) != null) {
						ud.put("islog", "是");
					} else {
						ud.put("islog", "否");
					}
				}
				rs.addAll(users);
				return rs;
			} else {
				return rs;
			}
		} else {
			return rs;
		}
	}
}
