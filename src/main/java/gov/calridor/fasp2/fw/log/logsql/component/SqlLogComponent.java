/*
 * Backs the SQL log page. getSqlData merges the query form and left tree selections into one map,
 * turns it into log conditions with getCondition, and queries the local SQL log service newest
 * first by createtime. It then asks the server status log for all servers, and for each server
 * whose appid is set and does not contain fasp it queries a client SQL log service for that appid
 * with the same conditions and appends the results. Operator guids in the combined records are
 * replaced by user names before the list is returned under divdata. getCondition understands the
 * consume time bucket strings built by SqlLogLeftComponent and start and end dates laid out as
 * yyyy?MM?dd.
 */
package gov.calridor.fasp2.fw.log.logsql.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.fw.log.logsql.dto.SqlLogDTO;
import gov.calridor.fasp2.fw.log.logsql.service.ISqlLogService;
import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;
import gov.calridor.fasp2.fw.log.server.service.IServerLogService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SQL日志controller
 */
@PageComponent(serviceid = "fasp.sqllog.data.component", viewid = "fasp.sqllog.view", id = "fasp.sqllog.index", jsLib =
		"/fasp/log/sqllog.js" , jsObjectName = "Ext.lt.log.sqllog")
public class SqlLogComponent extends AbstractComponentService {
	private ISqlLogService service = (ISqlLogService) ServiceFactory.getBean("fasp2.sql.log");
	private IUserService userservice = (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");

	/**
	 * Adds nothing to the page config; log rows are loaded later through getSqlData.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	/**
	 * 查询日志信息
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 * @throws ParseException
	 */
	public Map getSqlData(HashMap map) throws AppException, ParseException {
		Map formMap = (Map) map.get("form");
		Map treeMap = (Map) map.get("tree");
		Map cmap = new HashMap();
		if (formMap != null) {
			cmap.putAll(formMap);
		}
		if (treeMap != null) {
			// Tree keys are copied after form keys, so a tree value wins when both supply the same
			// key.
			cmap.putAll(treeMap);
		}

		List<ConditionDTO> conditions = getCondition(cmap);
		List<OrderDTO> orders= new ArrayList<OrderDTO>();
		OrderDTO dto = new OrderDTO();
		dto.setKey("createtime");
		dto.setOrder("DESC");
		orders.add(dto);
		// Remote results are later added to this collection, so the local service has to return a
		// non-null, modifiable collection.
		Collection<SqlLogDTO> cs = service.query(conditions,orders);
		//查询运维平台上部分的日志
		IServerLogService server=(IServerLogService)ServiceFactory.getBean("fasp2.server.log");
		Collection<ServerStatusLogDTO> servers=server.queryServer(null, null, null);
		if (servers != null && servers.size() > 0) {
			for (ServerStatusLogDTO ssl : servers) {
				String appid=ssl.getAppid();//服务器表中存储的是一系统的appid，需过滤系统登陆部分的appid
				// Any appid that contains fasp anywhere is skipped, not only one equal to fasp.
				if(appid!=null && !appid.contains("fasp")){
					// The bean is looked up by name plus appid, which gives a separate client log
					// service for each system.
					ISqlLogService rservice = (ISqlLogService) ServiceFactory.getBean("fasp2.client.sql.log",appid);
					Collection<SqlLogDTO> rcs = rservice.query(conditions,orders);
					cs.addAll(rcs);
				}
			}
		}
		
		// Each record's operator guid is compared against every user, and a match replaces it with
		// that user's name; guids with no match stay unchanged.
		List<UserDTO> userlist = userservice.findAllUsers();
		Map datamap = new HashMap();
		if (cs != null && cs.size() > 0) {
			for (SqlLogDTO sld : cs) {
				String guid = sld.getOperator();
				if (guid != null && !"".equals(guid)) {
					for (UserDTO ud : userlist) {
						if (guid.equals(ud.getGuid())) {
							sld.setOperator(ud.getName());
						}
					}
				}
			}
			datamap.put("divdata", cs);
			return datamap;
		} else {
			// With no records datamap stays empty, so divdata is absent instead of holding an
			// empty list.
			return datamap;
		}
	}

	/**
	 * 查询条件
	 * 
	 * @param map
	 * @return
	 */
	public List<ConditionDTO> getCondition(Map map) {
		List<ConditionDTO> conditions = new ArrayList<ConditionDTO>();
		String consumetime = null;
		String appid = null;
		String starttime = null;
		String endtime = null;
		// The tree selection arrives under guid and holds a consume time bucket. Example: 10-100
		// gives consumetime >= 10 and < 100, 10000以上 gives >= 10000, and a single value such as 5
		// from the 0-10 branch gives an exact match.
		if (map.get("guid") != null) {
			consumetime = map.get("guid").toString();
			if (consumetime != null && consumetime.length() > 0) {
				if(consumetime.equals("10000以上")){
					ConditionDTO csdto = new ConditionDTO();
					csdto.setKey("consumetime");
					csdto.setValue("10000");
					csdto.setType(ConditionTypeEnum.GTE);
					conditions.add(csdto);
				}else if(consumetime.contains("-")){
					// Tree values such as 100-200 always have a number on each side of the dash,
					// and se[1] relies on that.
					String[] se=consumetime.split("-");
					String sct=se[0];
					String ect=se[1];
					ConditionDTO csdto = new ConditionDTO();
					csdto.setKey("consumetime");
					csdto.setValue(sct);
					csdto.setType(ConditionTypeEnum.GTE);
					conditions.add(csdto);
					
					ConditionDTO esdto = new ConditionDTO();
					esdto.setKey("consumetime");
					esdto.setValue(ect);
					esdto.setType(ConditionTypeEnum.LT);
					conditions.add(esdto);
					
				}else{
					ConditionDTO cdto = new ConditionDTO();
					cdto.setKey("consumetime");
					cdto.setValue(consumetime);
					cdto.setType(ConditionTypeEnum.COMPLETE);
					conditions.add(cdto);
				}
					
			}
		}

		// The appid is matched exactly.
		if (map.get("appid") != null && !map.get("appid").equals("")) {
			appid = map.get("appid").toString();
			ConditionDTO appiddto = new ConditionDTO();
			appiddto.setKey("appid");
			appiddto.setValue(appid);
			appiddto.setType(ConditionTypeEnum.COMPLETE);
			conditions.add(appiddto);
		}

		if (map.get("start_createtime") != null && !map.get("start_createtime").equals("")) {
			starttime = map.get("start_createtime").toString();
			// Takes characters 0-3, 5-6 and 8-9, so a yyyy-MM-dd value becomes yyyyMMdd followed
			// by nine zeros, which is the start of that day in the 17-character timestamp form.
			String stime = starttime.substring(0, 4) + starttime.substring(5, 7) + starttime.substring(8, 10)
					+ "000000000";
			ConditionDTO stimedto = new ConditionDTO();
			stimedto.setKey("createtime");
			stimedto.setValue(stime);
			stimedto.setType(ConditionTypeEnum.GTE);
			conditions.add(stimedto);
		}
		if (map.get("end_createtime") != null && !map.get("end_createtime").equals("")) {
			endtime = map.get("end_createtime").toString();
			// The suffix 235959999 makes the LTE bound cover the whole day through its last
			// millisecond.
			String etime = endtime.substring(0, 4) + endtime.substring(5, 7) + endtime.substring(8, 10) + "235959999";
			ConditionDTO etimedto = new ConditionDTO();
			etimedto.setKey("createtime");
			etimedto.setValue(etime);
			etimedto.setType(ConditionTypeEnum.LTE);
			conditions.add(etimedto);
		}
		return conditions;
	}
}
