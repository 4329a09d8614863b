/*
 * Switches registered services between status "1" and "0" through InteractiveDAO and records each
 * switch in the operation log via IOprateLogDAO. doStart and doStop first fetch the selected rows
 * that are in the opposite status. If none come back, they return a prompt instead of "success".
 * Starting adds two duplicate checks, and either can return a message before anything is written.
 * After the status update, one log DTO is built per fetched row and all are saved in a single
 * call, while query and getApp pass straight through to the DAO.
 */
package gov.calridor.fasp2.fsb.service.servemanage.service;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO;
import gov.calridor.fasp2.fsb.log.dto.OprateLogDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dao.InteractiveDAO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InteractiveService extends AbstractComponentService {

	private static final String NONE = null;
	private InteractiveDAO dao;

	private IOprateLogDAO oprateLogDAO;

	public IOprateLogDAO getOprateLogDAO() {
		return oprateLogDAO;
	}

	public void setOprateLogDAO(IOprateLogDAO oprateLogDAO) {
		this.oprateLogDAO = oprateLogDAO;
	}

	public InteractiveDAO getDao() {
		return dao;
	}

	public void setDao(InteractiveDAO dao) {
		this.dao = dao;
	}

	/**
	 * 启动服务
	 * 
	 * @param guids
	 *            服务guids
	 * @throws AppException
	 */
	public String doStart(ArrayList guids) throws AppException {
		// Callers get "success" unless a check or the empty case below replaces it with a message.
		String msg = "success";
		List list = this.dao.queryDatasByCondition(guids, "0");//这里是过滤dao中的查询逻辑  停用的服务，只能停用的begin
		if ((list != null) && (list.size() != 0)) {
			// 校验每一个要启用的服务，相同地址(appid+serviceurl)下可启用的服务类型只能有一个！
			List list1 = dao.queryByguid(guids); //查询出每个appid对应实现了同名服务的个数
			if (list1 != null && list1.size() > 0) {
				Map map = (Map) list1.get(0);
				// Only the first row's maxnum is read; a value of 2 or more stops the start before
				// any status change or log write.
				int maxnum = ((Number) map.get("maxnum")).intValue();
				if (maxnum > 1) {
					msg = "服务名和服务地址相同的服务只能启用一个！";
					return msg;
				}
			}
			
			
			// 查看是否有已经启用的相同类型的服务
			List lists = dao.queryDatasByguid(guids); //查询出每个appid对应服务名--启用--名
			// Any returned row means a matching service is already started; its serviceclass names
			// it in the message and nothing is updated.
			if (lists != null && lists.size() > 0) {
				String serviceclass = ((String) ((Map) lists.get(0)).get("serviceclass"));
				msg = "同名的" + serviceclass + "服务和地址已经启用过，不能重复启用！";
				return msg;
			}			
			
			//校验每一个要启用的服务，相同地址(appid+serviceurl)下可启用的服务类型只能有一个！end

			dao.updateStatusByGuids(guids, "1");
			// 插入数据日志表
			List<OprateLogDTO> opdtos = new ArrayList();
			// Log entries come from the rows fetched with status "0", not from every guid passed
			// in.
			for (int i = 0; i < list.size(); i++) {
				OprateLogDTO oprateLogDTO = new OprateLogDTO();
				Map map = (Map) list.get(i);
				oprateLogDTO.setGuid(StringUtil.createUUID());
				oprateLogDTO.setOperator(SecureUtil.getCurrentUser().getGuid());
				// The formatter is built per row, so entries in one batch can carry different
				// 17-digit timestamps.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String time = df.format(new Date());
				oprateLogDTO.setOperatortime(time);
				// Type "3" marks a start; doStop writes "4" with the same fields.
				oprateLogDTO.setOperatetype("3");
				oprateLogDTO.setServicename((String)map.get("servicename"));
				oprateLogDTO.setAppid((String)map.get("appid"));
				oprateLogDTO.setServiceurl((String)map.get("serviceurl"));
				oprateLogDTO.setServiceclass((String)map.get("serviceclass"));

				opdtos.add(oprateLogDTO);
			}
			// All entries go to the log in one call, after the status update.
			oprateLogDAO.saveOprateLog(opdtos);
		} else {
			msg = "请选择状态为停用的服务进行启用！";
		}
		return msg;
	}

	/**
	 * 停用服务
	 * 
	 * @param guids
	 *            服务guids
	 * @throws AppException
	 */
	public String doStop(ArrayList guids) throws AppException {
		String msg = "success";
		List list = this.dao.queryDatasByCondition(guids, "1");  //这里是过滤dao中的查询逻辑  只能启用的服务停用
		if ((list != null) && (list.size() != 0)) {
			// Only reached when at least one selected service was in status "1"; the log entries
			// below are built from those rows.
			dao.updateStatusByGuids(guids, "0");
			// 插入数据日志表
			List<OprateLogDTO> opdtos = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				OprateLogDTO oprateLogDTO = new OprateLogDTO();
				Map map = (Map) list.get(i);
				oprateLogDTO.setGuid(StringUtil.createUUID());
				oprateLogDTO.setOperator(SecureUtil.getCurrentUser().getGuid());
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String time = df.format(new Date());
				oprateLogDTO.setOperatortime(time);
				oprateLogDTO.setOperatetype("4");
				oprateLogDTO.setServicename((String)map.get("servicename"));
				oprateLogDTO.setAppid((String)map.get("appid"));
				oprateLogDTO.setServiceurl((String)map.get("serviceurl"));
				oprateLogDTO.setServiceclass((String)map.get("serviceclass"));

				opdtos.add(oprateLogDTO);
			}
			oprateLogDAO.saveOprateLog(opdtos);
		} else {
			msg = "请选择状态为启用的服务进行停用！";
		}
		return msg;
	}

	/**
	 * 服务信息查询
	 * @param wheresql
	 * @return RecordSet
	 */
	public RecordSet query(String wheresql) {		
		// wheresql is handed to the DAO unchanged.
		return this.dao.serviceQuery(wheresql);
	}

	/**
	 * 获取业务分类下拉数据
	 * 
	 * @return List
	 */
	public List getApp() {
		return this.dao.getApp();
	}

}
