/*
 * Serves the data source management page. It loads the source types, saves added and edited
 * sources with encrypted passwords, refuses to delete sources still referenced elsewhere, tests
 * connections, and lists sources. Every call goes through the injected service, which must be set
 * before use. Lists sent back to the page have their passwords cleared by getAllDbsources.
 */
package gov.calridor.fasp2.fw.dsmanager.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.EncryptUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;
import gov.calridor.fasp2.fw.dsmanager.service.IDataSourceService;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

/**
 * @desc 数据源组件
 * 
 */
@PageComponent(appid = "fasp", id = "fasp2.fw.sysdatasource", serviceid = "fasp2.fw.sysdatasource", jsLib = "/fasp/system/sysdatasource.js,"
		+ "/fasp/public/ui_editpanel.js,"
		+ "/portal/js/portal_basefunction.js", jsObjectName = "Ext.lt.fasp.sysdatasource")
public class DataSourceComponent extends AbstractComponentService {

	/**
	 * Injected via setService; every data operation below delegates to it.
	 */
	private IDataSourceService service;

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The page receives the available data source types under the key type.
		config.put("type", findAllType());
		return config;
	}

	public IDataSourceService getService() {
		return service;
	}

	public void setService(IDataSourceService service) {
		this.service = service;
	}

	/**
	 * 保存数据源
	 * 
	 * @param map
	 */
	public RecordSet save(HashMap map) throws AppException {
		List<Map> ul = (List<Map>) map.get("u");
		List<DataSourceDTO> upls = new ArrayList<DataSourceDTO>();//包含密码的修改记录
		List<DataSourceDTO> uls = new ArrayList<DataSourceDTO>();//不包含密码的修改记录
		List<DataSourceDTO> als = new ArrayList<DataSourceDTO>();
		// Edited records with a non-empty pwd are encrypted and updated with flag true. Records
		// without one are updated with flag false, matching the list comments above.
		for (Map m : ul) {
			DataSourceDTO d = new DataSourceDTO(m);
			checkSectype(d);
			String psw=d.getString("pwd");
			if(StringUtils.isNotEmpty(psw)){
				d.setDatapwd(EncryptUtil.encrypt(d.getString("pwd")));
				upls.add(d);
			}else{
				uls.add(d);
			}
		}

		List<Map> al = (List<Map>) map.get("a");
		for (Map m : al) {
			DataSourceDTO d = new DataSourceDTO(m);
			// New records are always encrypted, even when pwd is empty.
			d.setDatapwd(EncryptUtil.encrypt(d.getString("pwd")));// 密码加密
			checkSectype(d);
			als.add(d);
		}
		
		// Inserts run before both update batches, and an empty list skips its service call.
		if(als.size()>0){
			service.saveDataSource(als);
		}
		if(uls.size()>0){
			service.updateDataSource(uls, false);
		}
		if(upls.size()>0){
			service.updateDataSource(upls, true);
		}

		// Returns the refreshed list with passwords cleared.
		return getAllDbsources();
	}

	public void checkSectype(DataSourceDTO dto){
		String secType=dto.getSectype();
		// A null or empty security type is stored as None.
		if(secType == null || secType.equals("")){
			dto.setSectype("None");
		}
	}
	
	/**
	 * 删除数据源
	 * 
	 * @param map
	 */
	public Map removeDataSource(HashMap map) throws AppException{
		Map<String,String> result = new HashMap<String, String>();
		String resultMessage = "";
		List<DataSourceDTO> deleteList = new ArrayList<DataSourceDTO>();
		List<String> deleteGuids = new ArrayList<String>();
		List<Map> deleteDatas = (List<Map>) map.get("datas");
		for (Map m : deleteDatas) {
			DataSourceDTO dto = new DataSourceDTO(m);
			deleteList.add(dto);
			deleteGuids.add(dto.getGuid());
		}
		List<String> citeGuids = service.findAllCiteDataSource();//域管理中引用的数据源
		List<String> muGuids = service.findAllFromMuDatasource();//标准存储中使用的数据源
		List<String> syncGuids = service.findAllFromSyncDatasource();//跨实例同步中使用的数据源
		// Each failing check overwrites resultMessage, so only the last failing check's message is
		// returned, while result is set to 0.
		if(citeGuids != null && citeGuids.size() > 0){//域管中引用的数据源判断
			String rsguids = getResultGuids(citeGuids, deleteList);
			if(rsguids != ""){
				resultMessage = "数据源 " + rsguids + "在域管理页面被引用，删除前请先在域管理界面解除引用！";
				result.put("result", "0");
			}
		}
		if(muGuids != null && muGuids.size() > 0){//标准存储中使用的数据源判断
			String rsguids = getResultGuids(muGuids, deleteList);
			if(rsguids != ""){
				resultMessage = "数据源 " + rsguids + "在标准存储中被引用，不可删除！";
				result.put("result", "0");
			}
		}
		if(syncGuids != null && syncGuids.size() > 0){//跨实例同步中使用的数据源判断
			String rsguids = getResultGuids(syncGuids, deleteList);
			if(rsguids != ""){
				resultMessage = "数据源 " + rsguids + "在跨实例同步中被引用，不可删除！";
				result.put("result", "0");
			}
		}
		// Deletion happens only if no check has put a result. Otherwise nothing is removed and
		// result stays 0.
		if(result.size() == 0){//判断通过，删除
			service.removeDataSource(deleteGuids);
			resultMessage = "删除成功！";
			result.put("result", "1");
		}
		result.put("tip", resultMessage);
		
		return result;
	}
	
	/**
	 * 获取数据源名称的组合字符串
	 * @param guids
	 * @param deleteList
	 * @return
	 */
	private String getResultGuids(	List<String> guids,	List<DataSourceDTO> deleteList){
		String re = "";
		StringBuilder sb = new StringBuilder();
		// Matching is a substring test on the list's string form. For example, guids [g1, g2] and
		// a delete entry g2 named DS2 give "DS2,", with the trailing comma kept. Names of all
		// matching entries are joined this way.
		String listStr = guids.toString();
		for(DataSourceDTO dto : deleteList){
			if(dto != null && listStr.contains(dto.getGuid())){
				sb.append(dto.getDataname());
				sb.append(",");
			}
		}
		if(sb.length() > 0){
			re = sb.toString();
		}
		
		return re;
	}

	/**
	 * 修改密码
	 * 
	 * @param guid
	 * @param password
	 * @param confirmPassword
	 * @return
	 */
	public boolean modifyPassword(String guid,String password, String confirmPassword)
			throws AppException {
		// All three values must be non-blank and equal after trimming; otherwise false is returned
		// and nothing changes. The untrimmed password is what gets encrypted.
		if (!StringUtils.isEmpty(guid.trim())
				&&!StringUtils.isEmpty(password.trim())
				&& !StringUtils.isEmpty(confirmPassword.trim())
				&& password.trim().equals(confirmPassword.trim())) {
			DataSourceDTO dto = service.findDataSourceByGuid(guid);
			dto.setDatapwd(EncryptUtil.encrypt(password));
			service.updateDataSource(dto);
			return true;
		}
		return false;
	}

	/**
	 * 测试数据库
	 * 
	 * @param map
	 * @return
	 * @throws SQLException
	 */
	public String doTest(HashMap map) throws AppException, SQLException {
		// An empty pwd means the stored encrypted password of the source with this guid is reused
		// for the test.
		DataSourceDTO d = new DataSourceDTO(map);
		if(StringUtils.isNotEmpty(d.getString("pwd")))
			d.setDatapwd(EncryptUtil.encrypt(d.getString("pwd")));
		else
			d.setDatapwd(service.findDataSourceByGuid(d.getGuid()).getDatapwd());
		try {
			// A trivial query on dual opens a real connection through a data source built from the
			// DTO.
			DataSourceFactory.getDataSource(d).getDao().execute("select * from dual");
			return "11020001";
		} catch (CannotGetJdbcConnectionException e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			// Connection failures are classified by message text, checked in this order: invalid
			// username/password gives 11020002, the network adapter message 11020003, EOFException
			// 11020004, the unknown SID message 11020005, and anything else 11020006.
			if (errorMsg
					.contains("invalid username/password")) {
				return "11020002";
			} else if (errorMsg
					.contains("The Network Adapter could not establish the connection")) {
				return "11020003";
			} else if (errorMsg
					.contains("java.io.EOFException")) {
				return "11020004";
			} else if (errorMsg
					.contains("listener does not currently know of SID given in connect descriptor")) {
				return "11020005";
			} else {
				return "11020006";
			}
		} catch (Exception e) {
			// Any other exception also yields 11020006.
			e.printStackTrace();
			return "11020006";
		}
	}

	public RecordSet getAllDbsources() throws AppException {
		List<DataSourceDTO> resulist = service.findDataSource();
		for (DataSourceDTO dto : resulist) {
			// Passwords are nulled so the returned record set never carries them.
			dto.setDatapwd(null);
		}
		return new RecordSet(resulist);
	}

	public List<FaspDTO> findAllType() throws AppException {
		return service.findAllType();
	}
	
	public Map<String,Object> getBsiDatas(String param) throws AppException{
		Map<String,Object> map = new HashMap<String, Object>();
		
		DataSetDaoSupport dao=(DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		// Only domains whose islocal is null or empty are read. Their appid values go into a list
		// under the key appid, and the list is empty when no row matches.
		List<Map<String,Object>> list=dao.queryForList(" select * from fw_t_sysdomain where islocal is null or islocal='' ");
		
		List<Object> appids = new ArrayList<Object>();
		
		if(list != null && list.size()>0){
			for(Map<String,Object> map2:list){
				appids.add(map2.get("appid"));
			}
		}
		map.put("appid",appids);
		return map;
	}
	
}
