/*
 * Builds a paged list of operation log entries for the client. findMainListSet reads the "page"
 * and "condition" maps from the request, builds a PaginationDTO through getPagination, and turns
 * the non-empty filters into a SQL WHERE fragment. It then queries through serbpo, which must be
 * injected first, and flattens each returned log DTO into a plain map alongside the page object.
 */
package gov.calridor.fasp.client.ser.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ser.bpo.ISerBPO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务层操作日志服务构件
 */
public class MgLogCmpService extends AbstractComponentService {
	ISerBPO serbpo;
	IUserBPO userbpo;

	public ISerBPO getSerbpo() {
		return serbpo;
	}

	public void setSerbpo(ISerBPO serbpo) {
		this.serbpo = serbpo;
	}

	public IUserBPO getUserbpo() {
		return userbpo;
	}

	public void setUserbpo(IUserBPO userbpo) {
		this.userbpo = userbpo;
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so a filter value stays inside its quoted SQL literal, for
		// example a'b becomes a''b.
		return value.replace("'", "''");
	}

	// 获得日志列表的数据
	public HashMap findMainListSet(HashMap map) throws AppException {

		// Both entries must be present as HashMaps, because a missing "condition" map makes the
		// first null check below throw.
		HashMap pageMap = (HashMap) map.get("page");
		HashMap conditionMap = (HashMap) map.get("condition");
		HashMap returnMap = new HashMap();

		// 获得分页信息
		PaginationDTO page = getPagination(pageMap);

		// Filters are appended in the order name, code, type, and sqlWhere stays null until the
		// first non-empty filter sets it. For example, code "A1" and type "X" give " CODE like
		// '%A1%' and TYPE = 'X'".
		String sqlWhere = null;
		if (conditionMap.get("name") != null
				&& !conditionMap.get("name").toString().equals("")) {
			if (sqlWhere == null)

				sqlWhere = new StringBuilder(" NAME like '%").append(
						escapeSql(conditionMap.get("name").toString())).append("%'")
						.toString();
			else
				sqlWhere = new StringBuilder(sqlWhere).append(" and NAME like '")
						.append(escapeSql(conditionMap.get("name").toString())).append(
								"'").toString();
		}

		if (conditionMap.get("code") != null
				&& !conditionMap.get("code").toString().equals("")) {
			if (sqlWhere == null)
				sqlWhere = new StringBuilder(" CODE like '%").append(
						escapeSql(conditionMap.get("code").toString())).append("%'")
						.toString();
			else
				sqlWhere = new StringBuilder(sqlWhere).append(" and CODE like '%")
						.append(escapeSql(conditionMap.get("code").toString())).append(
								"%'").toString();
		}
		if (conditionMap.get("type") != null
				&& !conditionMap.get("type").toString().equals("")) {
			if (sqlWhere == null)
				sqlWhere = new StringBuilder(" TYPE = '")
						.append(escapeSql(conditionMap.get("type").toString())).append("'")
						.toString();
			else
				sqlWhere = new StringBuilder(sqlWhere).append(" and TYPE = '")
						.append(escapeSql(conditionMap.get("type").toString())).append("'")
						.toString();
		}

		// With no filter set, "1=1" is passed so the query always receives a valid condition.
		if (sqlWhere != null && !sqlWhere.equals("")) {
			page = serbpo.findSeropLog(sqlWhere, page);
		} else {
			page = serbpo.findSeropLog("1=1", page);
		}

		List<SerOperateLogDTO> pageList = (List<SerOperateLogDTO>) page
				.getResult();

		// 将DTO转换为Map
		List resultlist = new ArrayList();

		Map resultmap = null;
		for (int i = 0; i < pageList.size(); i++) {
			resultmap = new HashMap();
			SerOperateLogDTO oplogdto = pageList.get(i);
			resultmap.put("id", oplogdto.getId());
			// Code and name come from the associated user object, so each log DTO must carry a
			// non-null TCauser.
			resultmap.put("code", oplogdto.getTCauser().getCode());
			resultmap.put("name", oplogdto.getTCauser().getName());
			resultmap.put("type", oplogdto.getType());
			String time = oplogdto.getTime().toString();
			// The dot is a regex literal here, and everything from the first dot onward, such as
			// fractional seconds, is dropped from the time string.
			String[] s = time.split("[.]");
			time = s[0];
			resultmap.put("time", time);
			resultmap.put("clientip", oplogdto.getClientip());
			resultmap.put("message", oplogdto.getMessage());

			resultlist.add(resultmap);
		}
		// Clears the query text stored on the page before the page is placed in the returned map.
		page.setQuerySQL("");
		returnMap.put("list", resultlist);
		returnMap.put("page", page);

		return returnMap;
	}

	// 获得分页信息
	public PaginationDTO getPagination(HashMap map) {
		PaginationDTO page = new PaginationDTO();
		// Appending to a StringBuilder accepts either Integer or String values. A missing key
		// becomes "null", which makes parseInt throw NumberFormatException.
		page.setRows(Integer
				.parseInt(new StringBuilder().append(map.get("rows")).toString()));
		page.setCurrpage(Integer.parseInt(new StringBuilder().append(
				map.get("currpage")).toString()));
		return page;
	}
}
