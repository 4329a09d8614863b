/*
 * Runs the SQL for general-ledger send/receive. It reads active transfer config rows, splits
 * province codes by presence in fw_t_admindiv, records a task's receipt per province, and reads or
 * closes status '1' rows of fasp_t_glsendreceive. All access goes through one Fasp2DaoSupport bean
 * fetched on first use and cached.
 */
package gov.calridor.fasp2.gl.sendreceive.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 总账业务数据收发数据访问对象
 */
public class SendReceiveDAO {

	private Fasp2DaoSupport fasp2Dao = null;
	
	/**
	 * 获取分库数据访问对象
	 * @return 分库数据访问对象
	 */
	public Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}
	
	/**
	 * @param whereSql 条件
	 * @return List
	 */
	public List getSrconfig(String whereSql) {
		// The status = 1 filter always applies. A non-empty whereSql is appended as given, e.g.
		// "isleaf = 1" gives select * from fasp_t_glsrconfig where status = 1 and isleaf = 1 order
		// by code.
		String sql = "select * from fasp_t_glsrconfig where status = 1";
		if(whereSql != null && !"".equals(whereSql)) {
			sql += " and " + whereSql;
		}
		
		sql += " order by code";
		return getFasp2DaoSupport().queryForList(sql);
	}

	/**
	 * @param xchTaskDTO
	 * @return String
	 */
	public String updateSrdatasub(XCHTaskDTO xchTaskDTO,String provinceCode) throws AppException {
		// glsrdata is the send record SendService attached to the task. Its province is
		// overwritten with the receiving province before it is saved.
		Map glsrdata = (Map)xchTaskDTO.get("glsrdata");
		String year = glsrdata.get("year") + "";
		glsrdata.put("province",provinceCode);
		String sql = "select count(*) from fasp_t_glsrdata where taskguid = ? ";
		int size = getFasp2DaoSupport().queryForInt(sql,new Object[]{xchTaskDTO.getTaskGuid()});
		// The main row is inserted once per task guid, so later provinces receiving the same task
		// reuse it.
		if(size == 0) {
			getFasp2DaoSupport().save(glsrdata,"fasp_t_glsrdata");
		}

		// A repeat receipt for the same task and province resets status to 1 instead of adding a
		// row. The result is the save result or the updated row count, as a string.
		sql = "select count(*) from fasp_t_glsrdatasub where taskguid = ? and receiveprovince = ?  ";
		size = getFasp2DaoSupport().queryForInt(sql,new Object[]{xchTaskDTO.getTaskGuid(),provinceCode});
		//第一次接收任务处理
		if(size == 0) {
			Map subMap = new HashMap();
			subMap.put("guid",StringUtil.createUUID());
			subMap.put("taskguid",xchTaskDTO.getTaskGuid());
			subMap.put("receiveprovince",provinceCode);
			subMap.put("status","1");
			subMap.put("province",provinceCode);
			subMap.put("year",glsrdata.get("year"));
			return getFasp2DaoSupport().save(subMap,"fasp_t_glsrdatasub") + "";
		}else {
			//不是第一次者数据处理
			sql = "update fasp_t_glsrdatasub set status = 1 where taskguid = ? and receiveprovince = ?";
			String[] args = {xchTaskDTO.getTaskGuid(),provinceCode};;
			return getFasp2DaoSupport().update(sql,args) + "" ;
		}
	}

	/**
	 * @param provinces
	 * @return Map
	 */

	public Map getProvinceList(List provinces) {
		Map provinceMap = new HashMap();
		String wheresql = "";
		String sql =" select code  from  fw_t_admindiv where code in(";
		// Adds one placeholder per province. The list must be non-empty: with none, substring(1)
		// on an empty string throws StringIndexOutOfBoundsException.
		for (int i = 0; i < provinces.size(); i++) {
			wheresql += ",?";
		}
		wheresql = wheresql.substring(1);
		sql += wheresql + ") order by code asc" ;
		List havedataProvinces = getFasp2DaoSupport().queryForList(sql, provinces.toArray());
		List<String> jzProvinces = new ArrayList<>();
		for (int i = 0; i < havedataProvinces.size(); i++) {
			jzProvinces.add(((Map)havedataProvinces.get(i)).get("code") + "");
		}
		provinceMap.put("isjz",jzProvinces);

		// Removes the found codes from the caller's list in place and then copies the remainder.
		// E.g. [A, B, C] with A and C found gives isjz [A, C] and isfjz [B], and leaves the caller
		// holding [B].
		for (int i = 0; i < jzProvinces.size(); i++) {
			provinces.remove(jzProvinces.get(i));
		}
		provinceMap.put("isfjz",new ArrayList<>(provinces));
		return provinceMap;
	}
	/**
	 * @param taskguid appid
	 * @return fileguid
	 */

	public String getFudsFlieGuids(String taskguid, String appid) {
		Map filemap = new HashMap<>() ;
		// Only rows whose province is in fw_t_admindiv count. When several match, the first row
		// returned is used.
		String sql ="select fileguid from fasp_t_glsendreceive a where a.taskguid=? and appid=? and status='1' and exists (select 1 from fw_t_admindiv b where b.code = a.province )";
		List list = getFasp2DaoSupport().queryForList(sql, new Object[]{taskguid, appid});
		if (list != null && list.size() > 0) {
			filemap = (Map) list.get(0);
			return filemap.get("fileguid").toString();
		}
		return  null;
	}

	/**
	 * @param taskguid appid
	 * @return 更新结果
	 */
	public String updateReceive(String taskguid, String appid) {
		Map filemap = new HashMap<>() ;
		// Moves the same rows that getFudsFlieGuids matches from status '1' to '2' and returns the
		// count as a string.
		String sql ="update  fasp_t_glsendreceive a set a.status='2' where a.taskguid=? and appid=? and status='1' and exists (select 1 from fw_t_admindiv b where b.code = a.province )";
		String[] args = {taskguid, appid};
		return  getFasp2DaoSupport().update(sql, args) + "";

	}
}
