/*
 * Builds the data behind the role-change log screens: a filtered, paged log list, a before/after
 * view of one role record, and a before/after list of its function rights. findMainListSet turns
 * the condition map into a SQL WHERE fragment and passes it with a PaginationDTO to roleLogBPO. It
 * then replaces stored user ids with names taken from findUsernameList. findRoleLogDetail and
 * getRoleLogFunright both key on the "logsubid" value of a list row. They map lookups from
 * getUserclid, findUsernameList and menuBPO onto each row. The three collaborators are injected
 * through setters and must be set before any query method runs.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.IRoleLogBPO;
import gov.calridor.fasp.ca.role.RoleLogDTO;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RoleLogCmpService extends AbstractComponentService {
	/**
	 * Source of log pages, single role snapshots and function-right snapshots.
	 */
	private IRoleLogBPO roleLogBPO;

	/**
	 * Runs the raw lookup queries for users, roles and user classes.
	 */
	private DaoUtil daoUtil = null;
	/**
	 * Resolves a function id to its menu so a right can be shown as "code-name".
	 */
	private IMenuBPO menuBPO;

	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	public IRoleLogBPO getRoleLogBPO() {
		return roleLogBPO;
	}

	public void setRoleLogBPO(IRoleLogBPO roleLogBPO) {
		this.roleLogBPO = roleLogBPO;
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value inside its literal, so O'Brien becomes 'O''Brien'.
		return value.replace("'", "''");
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * Expects "page" to hold rows/currpage and "condition" to hold optional filters. Returns
	 * "list" (one map per log row) and "page" (the paged result).
	 */
	public HashMap findMainListSet(HashMap paraMap) throws AppException {
		HashMap pageMap = (HashMap) paraMap.get("page");
		HashMap conditionMap = (HashMap) paraMap.get("condition");

		HashMap returnMap = new HashMap();

		// 初始化分页对象
		PaginationDTO page = getPagination(pageMap);

		StringBuffer sqlWhere = new StringBuffer("");

		// Each filter is added only when present and non-empty. The first one found gets no
		// leading "and", so the fragment never starts with a dangling conjunction.
		if (conditionMap.get("username") != null
				&& !conditionMap.get("username").toString().equals("")) {
			if (sqlWhere.toString().equals("")) {
				sqlWhere.append(" username = '"
						+ escapeSql(conditionMap.get("username").toString()) + "'");
			} else {
				sqlWhere.append(" and username = '"
						+ escapeSql(conditionMap.get("username").toString()) + "'");
			}
		}

		if (conditionMap.get("operatetype") != null
				&& !conditionMap.get("operatetype").toString().equals("")) {

			if (sqlWhere.toString().equals("")) {
				sqlWhere.append(" operatetype = '"
						+ escapeSql(conditionMap.get("operatetype").toString()) + "'");
			} else {
				sqlWhere.append(" and operatetype = '"
						+ escapeSql(conditionMap.get("operatetype").toString()) + "'");
			}
		}

		if (conditionMap.get("roleid") != null
				&& !conditionMap.get("roleid").toString().equals("")) {

			if (sqlWhere.toString().equals("")) {
				sqlWhere.append(" roleid = '"
						+ escapeSql(conditionMap.get("roleid").toString()) + "'");
			} else {
				sqlWhere.append(" and roleid = '"
						+ escapeSql(conditionMap.get("roleid").toString()) + "'");
			}
		}

		// 时间范围
		if (conditionMap.get("startdate") != null
				&& !conditionMap.get("startdate").toString().equals("")) {

			if (sqlWhere.toString().equals("")) {
				sqlWhere.append(" datetime >= '"
						+ escapeSql(conditionMap.get("startdate").toString())
						+ " 00:00:00'");
			} else {
				sqlWhere.append(" and datetime >= '"
						+ escapeSql(conditionMap.get("startdate").toString())
						+ " 00:00:00'");
			}

		}
		if (conditionMap.get("enddate") != null
				&& !conditionMap.get("enddate").toString().equals("")) {

			if (sqlWhere.toString().equals("")) {
				sqlWhere.append(" datetime <= '"
						+ escapeSql(conditionMap.get("enddate").toString())
						+ " 23:59:59'");
			} else {
				sqlWhere.append(" and datetime <= '"
						+ escapeSql(conditionMap.get("enddate").toString())
						+ " 23:59:59'");
			}
		}
		String sql = "";
		if (!sqlWhere.toString().equals("")) {
			// The "1=1" prefix keeps the predicate valid when no filter was set, so an empty
			// condition map returns every log row.
			sql += " 1=1 and " + sqlWhere.toString();
		} else {
			sql += " 1=1 ";
		}

		page = roleLogBPO.findRoleLog(sql, page);

		// 取出所有的用户信息列表
		List userList = findUsernameList();

		List al = page.getResult();
		List dataList = new ArrayList();
		for (int i = 0; i < al.size(); i++) {
			RoleLogDTO roleLogDTO = (RoleLogDTO) al.get(i);
			Map dataMap = new HashMap();
			dataMap.put("logid", roleLogDTO.getLogid());

			// 补齐用户名取说明
			dataMap.put("username", "");
			if (roleLogDTO.getUsername() != null) {
				for (int j = 0; j < userList.size(); j++) {
					Map userMap = (Map) userList.get(j);
					if (roleLogDTO.getUsername().equals(
							userMap.get("id") + "")) {
						dataMap.put("username", userMap.get("name"));
						break;
					}
				}
			}

			dataMap.put("operatetype", roleLogDTO.getOperatetype());
			dataMap.put("code", roleLogDTO.getCode());
			dataMap.put("name", roleLogDTO.getName());
			dataMap.put("logtablecode", roleLogDTO.getLogtablecode());
			dataMap.put("datetime", roleLogDTO.getDatetime());
			dataMap.put("remoteip", roleLogDTO.getRemoteip());
			dataMap.put("message", roleLogDTO.getMessage());
			dataMap.put("logsubid", roleLogDTO.getLogsubid());

			dataList.add(dataMap);
		}

		returnMap.put("list", dataList);
		returnMap.put("page", page);
		return returnMap;
	}

	/**
	 * Each row is keyed by userid, which becomes "id". A null name on a row throws
	 * NullPointerException.
	 */
	public List findUsernameList() {
		// Rows with a null name are excluded here, because the name is dereferenced when each row
		// is built.
		String sql = "select t.userid key,t.code code,t.name name from t_causer t where t.name is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);

		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				Map dataMap = new HashMap();
				dataMap.put("id", key);
				dataMap.put("name", ((Map) elementMap.get(key)).get("name")
						.toString());
				Object code = ((Map) elementMap.get(key)).get("code");
				dataMap.put("code", code == null ? null : code.toString());
				elementitemsList.add(dataMap);
			}
			return elementitemsList;
		}
		return elementitemsList;
	}

	/**
	 * Same shape as findUsernameList but for roles. Here both name and code are dereferenced, so a
	 * null in either column throws NullPointerException.
	 */
	public List findRoleidList() {
		String sql = "select t.roleid key,t.code code,t.name name from t_carole t where t.roleid is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);

		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				Map dataMap = new HashMap();
				dataMap.put("id", key);
				dataMap.put("name", ((Map) elementMap.get(key)).get("name")
						.toString());
				dataMap.put("code", ((Map) elementMap.get(key)).get("code")
						.toString());
				elementitemsList.add(dataMap);
			}
			return elementitemsList;
		}
		return elementitemsList;
	}

	/**
	 * Keyed by userclsid, with only classes of type '1' included. findRoleLogDetail looks a class
	 * up by the string form of its id and shows its "name".
	 */
	public Map getUserclid() {
		String sql = " select t.userclsid as key , t.userclsid as code,  t.name as name  from t_causercls t where t.type='1'";
		return daoUtil.queryElementBySQL(sql);
	}

	/**
	 * A missing rows or currpage entry becomes the text "null" and fails parsing with
	 * NumberFormatException.
	 */
	public PaginationDTO getPagination(HashMap map) {
		PaginationDTO page = new PaginationDTO();
		page.setRows(Integer.parseInt(map.get("rows") + ""));
		page.setCurrpage(Integer.parseInt(map.get("currpage") + ""));
		return page;
	}

	/**
	 * Produces one row per snapshot in the map returned for the given logsubid. The map key sets
	 * the "columnname" label. Values such as user class and manager are resolved to display names.
	 */
	public List findRoleLogDetail(HashMap paramMap)
			throws NumberFormatException, AppException {
		Map map = this.roleLogBPO.findRoleLogDetail(Integer.parseInt(paramMap
				.get("logsubid") + ""));

		Map userclidMap = getUserclid();

		List userList = findUsernameList();

		List list = new LinkedList();
		Set entries = map.entrySet();

		for (Iterator it = entries.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();

			String key = (String) entry.getKey();
			// The map key only picks the label shown in the "columnname" cell.
			key = key == "current" ? "新值" : "旧值";

			// Any failure while building a row, including a value that is not a RoleLogDTO, is
			// caught. It still yields a row with only its label, so the list keeps one row per
			// entry.
			try {
				RoleLogDTO dto = (RoleLogDTO) entry.getValue();

				if (dto != null) {

					// Only the date part of the overdue timestamp is shown. A null overdue date
					// leaves "overduedate" null.
					SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd");
					String overdue = null;
					if (dto.getOverduedate() != null) {
						Date overduedate = new java.util.Date((dto
								.getOverduedate()).getTime());
						overdue = fo.format(overduedate);
					}

					String state = String.valueOf(dto.getState());

					Map resultMap = new HashMap();

					resultMap.put("columnname", key);

					resultMap.put("code", dto.getCode());
					resultMap.put("name", dto.getName());

					resultMap.put("userclsid", "");

					if (dto.getUserclsid() != null) {
						// The class name is filled in only when the id is present and known to
						// getUserclid; otherwise the "" default remains.
						if (userclidMap.get(dto.getUserclsid() + "") != null) {
							resultMap
									.put("userclsid",
											((Map) userclidMap.get(dto
													.getUserclsid()
													+ "")).get("name"));
						}
					}
					resultMap.put("type", String.valueOf(dto.getType()));

					// 补齐用户名取说明
					resultMap.put("managerid", "");
					if (dto.getUsername() != null) {
						for (int j = 0; j < userList.size(); j++) {
							Map userMap = (Map) userList.get(j);
							if (dto.getUsername()
									.equals(userMap.get("id") + "")) {
								resultMap.put("managerid", userMap.get("name")
										+ "");
								break;
							}
						}
					}

					resultMap.put("overduedate", overdue);
					resultMap.put("state", state);
					resultMap.put("remark", dto.getRemark());

					list.add(resultMap);
				} else {

					Map resultMap = new HashMap();
					resultMap.put("columnname", key);
					list.add(resultMap);
				}

			} catch (Exception e) {
				Map resultMap = new HashMap();
				resultMap.put("columnname", key);
				list.add(resultMap);
			}
		}
		return list;

	}

	/**
	 * Compares the function ids of the "current" and "prev" snapshots for one logsubid. It returns
	 * one row per function with "currval"/"prevval" set to the id when present on that side, or
	 * "0" when absent.
	 */
	public List getRoleLogFunright(HashMap paramMap) throws AppException {
		List arrlist = new ArrayList();
		int iprev = 0;
		int icurr = 0;
		Map map = this.roleLogBPO.findFuncRightLog(Integer.parseInt(paramMap
				.get("logsubid") + ""));
		List currlist = (List) map.get("current");
		// A missing side is treated as empty, so a newly created or fully removed role still lists
		// every right as added or dropped.
		if (currlist == null) {
			currlist = new ArrayList(1);
		}
		List prevlist = (List) map.get("prev");
		if (prevlist == null) {
			prevlist = new ArrayList(1);
		}

		// A merge walk over both lists, which pairs matching ids only if each list is in ascending
		// numeric funcid order. Example: current [3,5], prev [5,7] gives 3 (curr 3, prev 0), then
		// 5 (both 5), then 7 (curr 0, prev 7).
		while ((icurr < currlist.size()) || (iprev < prevlist.size())) {
			MenuDTO currdto = null;
			MenuDTO prevdto = null;
			String currstr = null;
			String prevstr = null;
			if (iprev < prevlist.size()) {
				Map prevMap = (Map) prevlist.get(iprev);
				prevstr = (String) prevMap.get("funcid");
				if (prevstr == null) {
					throw new AppException("0", "currstr数据为空！");
				}
			} else {
				iprev = prevlist.size();
				prevstr = null;
			}
			if (icurr < currlist.size()) {
				Map currMap = (Map) currlist.get(icurr);
				currstr = (String) currMap.get("funcid");
				if (currstr == null) {
					throw new AppException("0", "currstr数据为空！");
				}
			} else {
				icurr = currlist.size();
				currstr = null;
			}
			Map arrmap = new HashMap();
			if (currstr != null) {
				if (prevstr != null) {
					// The smaller id is emitted alone and only its index advances. Equal ids are
					// emitted together and both indexes advance.
					if (Integer.parseInt(currstr) < Integer.parseInt(prevstr)) {
						currdto = menuBPO.findMenubyMenuid(Integer
								.parseInt(currstr));
						// Ids with no menu entry are skipped without a row, but the index still
						// advances so the loop ends.
						if (currdto == null) {
							icurr++;
							continue;
						}
						arrmap.put("funright", currdto.getCode() + "-"
								+ currdto.getName());
						arrmap.put("currval", currstr);
						arrmap.put("prevval", "0");
						arrlist.add(arrmap);
						icurr++;
						continue;
					} else if (Integer.parseInt(currstr) == Integer
							.parseInt(prevstr)) {
						currdto = menuBPO.findMenubyMenuid(Integer
								.parseInt(currstr));
						if (currdto == null) {
							icurr++;
							iprev++;
							continue;
						}
						arrmap.put("funright", currdto.getCode() + "-"
								+ currdto.getName());
						arrmap.put("prevval", currstr);
						arrmap.put("currval", currstr);
						arrlist.add(arrmap);
						icurr++;
						iprev++;
						continue;
					} else {
						prevdto = menuBPO.findMenubyMenuid(Integer
								.parseInt(prevstr));
						if (prevdto == null) {
							iprev++;
							continue;
						}
						arrmap.put("funright", prevdto.getCode() + "-"
								+ prevdto.getName());
						arrmap.put("prevval", prevstr);
						arrmap.put("currval", "0");
						arrlist.add(arrmap);
						iprev++;
					}
				} else {
					currdto = menuBPO.findMenubyMenuid(Integer
							.parseInt(currstr));
					if (currdto == null) {
						icurr++;
						continue;
					}
					arrmap.put("funright", currdto.getCode() + "-"
							+ currdto.getName());
					arrmap.put("currval", currstr);
					arrmap.put("prevval", "0");
					arrlist.add(arrmap);
					icurr++;
				}
			} else {
				if (prevstr != null) {
					prevdto = menuBPO.findMenubyMenuid(Integer
							.parseInt(prevstr));
					if (prevdto == null) {
						iprev++;
						continue;
					}
					arrmap.put("funright", prevdto.getCode() + "-"
							+ prevdto.getName());
					arrmap.put("prevval", prevstr);
					arrmap.put("currval", "0");
					arrlist.add(arrmap);
					iprev++;
				}
			}
		}

		// The final order is alphabetical by the "code-name" text, not by id. Every row has
		// "funright" set, because rows are added only after it is put.
		Collections.sort(arrlist, new Comparator() {
			public int compare(Object o1, Object o2) {
				return (((String) (((Map) o1).get("funright"))).compareTo(((String) (((Map) o2)
						.get("funright")))));
			}
		});

		return arrlist;
	}

}
