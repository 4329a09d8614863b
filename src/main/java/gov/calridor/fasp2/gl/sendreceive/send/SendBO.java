/*
 * Creates and updates send tasks in three tables. fasp_t_glsrdata holds task header rows,
 * fasp_t_glsrdatasub holds one row per receiving province, and fasp_t_glsendreceive holds file
 * records. Rows are plain maps whose keys are the column names, written through SendDAO's dao
 * bean. Caller-supplied values such as taskguid and provinces come in the input map, while ids,
 * timestamps, creator and session province/year are filled in here.
 */
package gov.calridor.fasp2.gl.sendreceive.send;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class SendBO {
	@Resource(name = "fasp2.gl.sendreceive.send.SendDAO")
	private SendDAO sendDAO;

	@SuppressWarnings("unchecked")
	public Map createSendData(Map<String, Object> sendMap) throws AppException {
		List<String> list = (List<String>) sendMap.get("provinces");
		sendMap.put("guid", StringUtil.createUUID());
		sendMap.put("version", StringUtil.getSysDBDate());
		sendMap.put("creater", SecureUtil.getCurrentUser().getGuid());
		sendMap.put("createtime", StringUtil.getSysDBDate());
		sendMap.put("status", "1");
		sendMap.put("province", SecureUtil.getUserSelectProvince());
		sendMap.put("year", SecureUtil.getUserSelectYear());
		List<Map<String, Object>> subData = new ArrayList<Map<String, Object>>();
		Map<String, Object> subMap = null;
		for (String province : list) {
			subMap = new HashMap<String, Object>();
			subMap.put("guid", StringUtil.createUUID());
			// Sub rows take taskguid from the input map, not the freshly generated guid, so the
			// caller must supply it. Their province and year are the sender's session values.
			subMap.put("taskguid", sendMap.get("taskguid"));
			subMap.put("receiveprovince", province);
			subMap.put("status", "1");// 状态默认为1
			subMap.put("province", SecureUtil.getUserSelectProvince());
			subMap.put("year", SecureUtil.getUserSelectYear());
			subData.add(subMap);
		}
		// The header is written before its sub rows.
		sendDAO.getFasp2Dao().save(sendMap, "fasp_t_glsrdata");
		sendDAO.getFasp2Dao().saveAll(subData, "fasp_t_glsrdatasub");
		return sendMap;
	}

	@SuppressWarnings("unchecked")
	public void createJzSendData(Map<String, Object> sendMap) throws AppException {
		List<String> list = (List<String>) sendMap.get("provinces");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> subData = new ArrayList<Map<String, Object>>();
		Map<String, Object> subMap = null;
		for (String province : list) {
			// Each pass copies the previous copy, so every row carries all caller keys, including
			// "provinces". The fields set below overwrite the values left from the previous row.
			sendMap = new HashMap<String, Object>(sendMap);
			sendMap.put("guid", StringUtil.createUUID());
			sendMap.put("version", StringUtil.getSysDBDate());
			sendMap.put("creater", SecureUtil.getCurrentUser().getGuid());
			sendMap.put("createtime", StringUtil.getSysDBDate());
			sendMap.put("status", "1");
			sendMap.put("province", province);
			sendMap.put("year", SecureUtil.getUserSelectYear());
			data.add(sendMap);
			subMap = new HashMap<String, Object>();
			subMap.put("guid", StringUtil.createUUID());
			subMap.put("taskguid", sendMap.get("taskguid"));
			subMap.put("receiveprovince", province);
			subMap.put("status", "1");// 状态默认为1
			subMap.put("province", province);
			subMap.put("year", SecureUtil.getUserSelectYear());
			subData.add(subMap);
		}
		sendDAO.getFasp2Dao().saveAll(data, "fasp_t_glsrdata");
		sendDAO.getFasp2Dao().saveAll(subData, "fasp_t_glsrdatasub");
	}

	public List<Map<String, Object>> getSendLogData(String acctsystype) {
		return sendDAO.getSendLogData(acctsystype);
	}

	public void updateSendData(String taskguid, String status) {
		// Every sub row of the task is set to status 2, whatever its current status.
		String sql = "update fasp_t_glsrdatasub set status = 2 where taskguid = ? ";
		String[] args = new String[] { taskguid };
		sendDAO.getFasp2Dao().update(sql, args);
	}

	/**
	 * Copies selected keys of the input map into one new fasp_t_glsendreceive row under a new
	 * guid. The file guid is read from "filemap" and must be a String, otherwise the cast fails.
	 * The input "code" is stored as glacctsyscode, while the row's own code column is set to a
	 * single space.
	 */
	public void saveFileguid(Map<String, Object> sendJZMap) throws AppException {
		String fileguid = (String) sendJZMap.get("filemap");
		Map map = new HashMap();
		map.put("code", " ");
		map.put("fileguid", fileguid);
		map.put("taskguid", sendJZMap.get("taskguid"));
		map.put("acctsystype", sendJZMap.get("acctsystype"));
		map.put("glacctsyscode", sendJZMap.get("code"));
		map.put("creater", sendJZMap.get("creater"));
		map.put("province", sendJZMap.get("province"));
		map.put("year", sendJZMap.get("year"));
		map.put("admdiv", GLUtil.getAdmdiv());
		map.put("status", sendJZMap.get("status"));
		map.put("appid", sendJZMap.get("appid"));
		map.put("name", sendJZMap.get("name"));
		map.put("guid", StringUtil.createUUID());
		map.put("remark", sendJZMap.get("remark"));
		sendDAO.getFasp2Dao().save(map, "fasp_t_glsendreceive");
	}

}
