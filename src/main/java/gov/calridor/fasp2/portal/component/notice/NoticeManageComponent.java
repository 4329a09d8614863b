/*
 * Backs the portal's notice management screen: it loads the manager's notice list when the page
 * opens and answers client calls that pass request values in a HashMap. Those calls create, edit,
 * view, send and cancel notices, and look up agencies, departments, sections and administrative
 * divisions for choosing receivers. Service beans are fetched from ServiceFactory on every call,
 * so the class keeps no state between requests. Create and edit save the notice first and then its
 * receivers and attachments under the notice guid. The lookups turn range rows into
 * itemid/code/name/superitemid/isleaf maps through transformDicranges and return an empty
 * RecordSet when input is missing.
 */
package gov.calridor.fasp2.portal.component.notice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.portal.dto.NoticeDTO;
import gov.calridor.fasp2.portal.dto.NoticeHomePageFilter;
import gov.calridor.fasp2.portal.dto.NoticeStatusEnum;
import gov.calridor.fasp2.portal.service.INoticeService;
import gov.calridor.fasp2.portal.util.PortalUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The annotation ties this component's service, view and element ids to the client script file and
 * the script object name it uses.
 */
@PageComponent(serviceid="portal.notice.index",
		viewid="portal.notice.indexView",
		id="portal.notice.indexId",
		jsLib="/portal/js/portal_notice.js",
		jsObjectName="Ext.lt.portal.notice")
public class NoticeManageComponent extends AbstractComponentService{
	
	// 获取公告服务
	private INoticeService getINoticeService() {
		// Each getter looks its bean up again on every call instead of caching it in a field.
		return (INoticeService)ServiceFactory.getBean("portal.notice.noticeservice");
	}
	
	// 获取用户服务
		private IUserService getIUserService() {
			return (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
	}	
	
	// 获取DataSet服务
		private IDataSetService getIDataSetService() {
			return (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	}		
		
		
	// 获取IDicTableQueryService服务
		private IDicTableQueryService getIDicTableQueryService() {
			return (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	}			
		

	/**
	 * Passing null as the condition asks getNoticesForManager for the list with no extra filter; a
	 * null or empty result still yields an empty RecordSet, so the view always receives a
	 * "notices" value.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {	
		List notices = getINoticeService().getNoticesForManager(null);		
		RecordSet rs = new RecordSet();
		if(notices != null && notices.size() > 0){
			rs.addAll(notices);
		}
		config.put("notices", rs);
		// The style falls back in two steps: PORTAL_STYLE if configured, else SYSTEM_STYLE, else
		// "default".
		config.put("pagestyle",GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		return config;
	}
	
	
	
	/**
	 * 新建公告
	 * @param map
	 * @return
	 */
	public boolean createNotice(HashMap map)throws AppException{
		// putAll copies every request key onto the DTO, so the fields set after it override
		// whatever the client sent.
		List attatchments = (List)map.get("attatchments");
		String receivers = "";
		NoticeDTO noticeDTO = new NoticeDTO();
		noticeDTO.putAll(map);
		//随机GUID
		String guid = StringUtil.createUUID();
		noticeDTO.setGuid(guid);
		noticeDTO.setAttatchment("");
		//暂存接受信息
		receivers = noticeDTO.getReceiver();
		noticeDTO.setReceiver(null);
		
		// attatchnum records the list size, for example 3 for three attachments, and 0 when the
		// list is null or empty.
		if(attatchments != null && attatchments.size() > 0){
			noticeDTO.setAttatchnum(attatchments.size());
		}else{
			noticeDTO.setAttatchnum(0);
		}
		// 创建公告
		getINoticeService().saveNotice(noticeDTO);
		// 保存接受方
		this.saveReceivers(receivers, noticeDTO.getGuid());
		// 保存附件
		if(attatchments != null && attatchments.size() > 0){
			getINoticeService().saveAttatchments(attatchments, guid);
		}		
		return true;
	}
	
	
	/**
	 * 保存接受方
	 * @param receivers
	 * @param noticeGuid
	 * @throws AppException
	 */
	public void saveReceivers(String receivers, String noticeGuid) throws AppException{
		getINoticeService().saveReceivers(receivers, noticeGuid);
	}
	
	/**
	 * Edits replace rather than merge: the stored notice is overlaid with the request values, its
	 * status is reset to NEW, and receivers and attachments are deleted and inserted again. An
	 * empty attachment list therefore leaves the notice with none.
	 */
	public boolean editNotice(HashMap map) throws AppException{
		//获取公告GUID
		String guid  = (String)map.get("guid");
		//获取附件
		List attatchments = (List)map.get("attatchments");
		NoticeDTO dto = getINoticeService().getNoticeDTO(guid);
		dto.putAll(map);
		dto.setAttatchment("");
		
		if(attatchments != null && attatchments.size() > 0){
			dto.setAttatchnum(attatchments.size());
		}else{
			dto.setAttatchnum(0);
		}		
		String receivers = dto.getReceiver();
		dto.setStatus(NoticeStatusEnum.NEW);
		dto.setReceiver(null);
		getINoticeService().updateNotice(dto);
		getINoticeService().deleteReceivers(dto.getGuid());
		this.saveReceivers(receivers, dto.getGuid());
		// Old attachments are removed even when no new list is supplied, which matches the
		// attatchnum of 0 set above.
		getINoticeService().deleteAttatchments(dto.getGuid());
		if(attatchments != null && attatchments.size() > 0){
			getINoticeService().saveAttatchments(attatchments, dto.getGuid());
		}		
		return true;
	}
	
	
	/**
	 * Returns the notice under "noticeDTO" and its attachments under "attatchments"; creatername
	 * is filled only when the creator guid resolves to a user, otherwise it keeps the stored
	 * value.
	 */
	public Map getNoticeDTO(HashMap map) throws AppException{
		String guid = (String)map.get("guid");
		if(guid == null) throw new AppException("网络传输错误!");
		Map rtn = new HashMap();
		
		NoticeDTO dto = getINoticeService().getNoticeDTO(guid);
		
		rtn.put("noticeDTO", dto);
		UserDTO userDTO = this.getIUserService().findUserByGuid(dto.getCreater());
		if(userDTO != null){
			dto.setCreatername(userDTO.getName());
		}
		
		List list = getINoticeService().getAttatchments(guid);
		rtn.put("attatchments", list);		
		return rtn;
	}
	
	

	
	
	
	
	/**
	 * 根据SQL条件获取公告
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public List queryNoticesBySql(HashMap map) throws AppException {
		// The client-supplied condition passes through SQLUtil.checkCondition before it is handed
		// to the service as the manager-list filter.
		String sql = SQLUtil.checkCondition((String)map.get("sql"));
		List recordSetList = getINoticeService().getNoticesForManager(sql);
		RecordSet rs = new RecordSet();
		if(recordSetList != null && recordSetList.size() > 0){
			rs.addAll(recordSetList);
		}
		return rs; 
	}
	

	/**
	 * 查询待审核的公告列表
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public List queryNoticesForAudit(HashMap map) throws AppException {
		// Same flow as queryNoticesBySql, but against the list of notices waiting for audit.
		String sql = SQLUtil.checkCondition((String)map.get("sql"));
		List notices = getINoticeService().getNoticesForAudit(sql);		
		RecordSet rs = new RecordSet();
		if(notices != null && notices.size() > 0){
			rs.addAll(notices);
		}
		return rs;
	}
	
	

	
	
	
	/**
	 * 
	 * 根据行政区获取单位列表
	 * @param map
	 * @return
	 * @throws AppException 
	 * @see 使用DataSet服务来获取数据
	 * 
	 */
	public List getAgencys(HashMap map) throws AppException{
		// The admdiv guid is resolved to a range, and that range's code becomes the province
		// filter together with the user's selected year; for a range with code "11" the condition
		// reads province = '11', ordered by code.
		String admdiv = (String)map.get("admdiv");
		
		if(admdiv == null) return new RecordSet();
		//根据GUID获取行政区
		DicRangeDTO dicRangeDTO = this.getIDataSetService().getRangeByGuid("87MKpHC2cI", admdiv);
		if(dicRangeDTO == null) return new RecordSet();
		StringBuilder whereSqlb = new StringBuilder(" year = '");
		whereSqlb.append(SecureUtil.getUserSelectYear())
		.append("'  and province = '")
		.append(dicRangeDTO.getCode())
		.append("' order by code asc ");
		String whereSql = whereSqlb.toString();
		
		String elementcode = "AGENCY";
		List<DicRangeDTO> datalist =this.getIDataSetService().getRangesByWhereSql(elementcode, whereSql);
		
		List recordSetList = transformDicranges(datalist);
		
		RecordSet rs = new RecordSet();
		if(recordSetList != null && recordSetList.size() > 0){
			rs.addAll(recordSetList);
		}
		return rs;
	}
	
	
	/**
	 * 将DicRangeDTO列表转换为前台所需的格式
	 * @param datalist
	 * @return
	 */
	private List transformDicranges(List<? extends Map> datalist){
		// Works on any list of Maps, including DicRangeDTO rows, renaming guid to itemid and
		// superguid to superitemid for the client tree; null or empty input gives an empty list.
		List recordSetList = new ArrayList();
		if(datalist != null && datalist.size() > 0){

			for(Map map: datalist){
				Map transMap = new HashMap();
				transMap.put("itemid",map.get("guid"));
				transMap.put("code",map.get("code"));
				transMap.put("name",map.get("name"));
				transMap.put("superitemid",map.get("superguid"));
				transMap.put("isleaf",map.get("isleaf"));
				recordSetList.add(transMap);
			}
			return recordSetList;				
		}
		return recordSetList;
	}
	
	/**
	 * 根据行政区获取部门列表
	 * @param map key admdiv
	 * @return List
	 */
	public List getDepartments(HashMap map) throws AppException{
		// Unlike getAgencys, the department lookup goes to the notice service by the admdiv guid
		// itself, not by the range code.
		String admdiv = (String)map.get("admdiv");
		if(admdiv == null) return new RecordSet();
		List datalist = this.getINoticeService().getDepartmentsByAdmdiv(admdiv);
		List recordSetList = this.transformDicranges(datalist);
		RecordSet rs = new RecordSet();
		if(recordSetList != null && recordSetList.size() > 0){
			rs.addAll(recordSetList);
		}
		
		return rs;
	}
	/**
	 * 根据行政区获取处室列表
	 * @param map key admdiv
	 * @return List
	 */
	public List getSections(HashMap map) throws AppException{
		String admdiv = (String)map.get("admdiv");
		if(admdiv == null) 
			return new RecordSet();
		
		DicRangeDTO dicRangeDTO = this.getIDataSetService().getRangeByGuid("87MKpHC2cI", admdiv);
		
		if(dicRangeDTO == null) 
			return new RecordSet();
		// Sections are read from the agency table, so its physical table name is looked up from
		// the agency element code; when no table is configured the call fails with an AppException
		// instead of returning an empty list.
		PortalUtil portalUtil = PortalUtil.getInstance();
		DicTableDTO dicTableDTO = portalUtil.getDtByElementCode(portalUtil.getAgencyElementCode());
		if(dicTableDTO == null){
			throw new AppException("", "未发现单位表！");
		}
		
		
		List datalist = this.getINoticeService().getSections(dicRangeDTO.getCode(),dicTableDTO.getDbtabname());
		List recordSetList = this.transformDicranges(datalist);
		RecordSet rs = new RecordSet();
		if(recordSetList != null && recordSetList.size() > 0){
			rs.addAll(recordSetList);
		}
		
		return rs;
	}
	
	/**
	 * 获取当前用户所在省份下的所有行政区划
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public List getAllAdmdivs(HashMap map) throws AppException{
		
		// Starting from the user's selected province, the ancestors are scanned for the entry
		// whose code has two characters and whose levelno is "2"; the last such entry wins. For
		// example an ancestor with code "11" and level "2" is picked, while one coded "1100" is
		// skipped.
		String curentProvinceGuid = this.getIDataSetService().getRangeByElementcode("ADMDIV", SecureUtil.getUserSelectProvince()).getGuid();
		List<DicRangeDTO> datalist = this.getIDataSetService().getSuperRangesByGuid("87MKpHC2cI", curentProvinceGuid);
		String provinceGuid = null;
		if(datalist != null){
			for(DicRangeDTO dicRangeDTO : datalist){
				if(dicRangeDTO.getCode().length() == 2 && "2".equals(dicRangeDTO.getLevelno())){
					provinceGuid = dicRangeDTO.getGuid();
				}
			}
		}
		RecordSet rs = new RecordSet();
		// When no ancestor matches, an empty RecordSet is returned without loading any children.
		if(provinceGuid == null)
			return rs;
		datalist = this.getIDataSetService().getSubRangesByGuid("87MKpHC2cI", provinceGuid);
		if(datalist != null && datalist.size() > 0){
			datalist = transformDicranges(datalist);
			rs.addAll(datalist);
		}
		return rs;
	}
	
	
	/**
	 * 根据DicRange的GUID获取其名称 
	 * @param map {1:部门，0或2:单位}
	 * @return
	 */
	public String getNameByGuid(HashMap map) throws AppException{
		// type "1" searches DEPARTMENT, "0" or "2" searches AGENCY; any other type skips the query
		// and returns null, as does a guid with no matching row.
		String guid = (String)map.get("guid");
		Object type = map.get("type");
		String elementcode = null;
		StringBuilder whereSqlb = new StringBuilder(" guid = '");
		// 转义单引号，防止SQL注入
		whereSqlb.append(guid == null ? null : guid.replace("'", "''")).append("'");
		String whereSql = whereSqlb.toString();
		if("1".equals(type.toString())){
			elementcode = "DEPARTMENT";
		}else if("0".equals(type.toString()) || "2".equals(type.toString())){
			elementcode = "AGENCY";
		}
		//取范围值
		if(elementcode != null){
			List<DicRangeDTO> list =this.getIDataSetService().getRangesByWhereSql(elementcode, whereSql);
			if(list != null && list.size() > 0){
				DicRangeDTO dto = list.get(0);
				return dto.getName();
			}			
		}

		return null;
	}
	/**
	 * 根据行政区的GUID获取其名称
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public String getAdmdivNameByGuid(HashMap map) throws AppException{
		// A null or whitespace-only guid returns an empty string without a lookup, and so does a
		// guid with no range.
		String admdiv = (String)map.get("guid");
		if(admdiv == null || "".equals(admdiv.trim()))
			return "";
		DicRangeDTO dicRangeDTO = this.getIDataSetService().getRangeByGuid("87MKpHC2cI", admdiv);
		if(dicRangeDTO != null){
			return dicRangeDTO.getName();
		}else{
			return "";
		}
	}	
	
	
	/**
	 * 获取附件集合
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public List getAttatchmentsByGuid(HashMap map) throws AppException{
		// Passes the guid straight through, with no check for a missing value.
		String guid = (String)map.get("guid");
		return getINoticeService().getAttatchments(guid);		
	}

	/**
	 * 发送公告
	 * @param map
	 * @return
	 */
	public boolean sendNoticeDTO(HashMap map) throws AppException{
		// The boolean comes from the notice service unchanged, and the same holds for
		// cancelSendNoticeDTO below.
		String guid = (String)map.get("guid");
		return getINoticeService().sendNoticeDTO(guid);
	}
	/**
	 * 取消发送公告
	 * @param map
	 * @return
	 */
	public boolean cancelSendNoticeDTO(HashMap map) throws AppException{
		String guid = (String)map.get("guid");
		return getINoticeService().cancelSendNoticeDTO(guid);
	}

	/**
	 * 获取接收方 key: guid
	 * @param map
	 * @return
	 */
	public List getReceivers(HashMap map) throws AppException{
		
		// A missing or empty guid gives an empty list; otherwise the notice is loaded first
		// because the service reads receivers from the DTO, not from the guid.
		String guid = (String)map.get("guid");
		if(guid == null || "".equals(guid)) 
			return new ArrayList();
		return this.getINoticeService().getReceivers(this.getINoticeService().getNoticeDTO(guid));
	}	
	
	/**
	 * 获取用户姓名 key: guid
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public String getUserName(HashMap map) throws AppException{
		// Returns the user's name, or an empty string when the guid is blank or no user matches.
		String guid = (String)map.get("guid");
		if(guid == null || "".equals(guid)) 
			return "";
		UserDTO userDTO = getIUserService().findUserByGuid(guid);
		if(userDTO != null)
			return userDTO.getName();
		return "";
	}
	
	/**
	 * Uses a default NoticeHomePageFilter, stores the home-page notices under "rs" in the incoming
	 * map and returns that same map.
	 */
	public Map<String,Object> getAllNotice(HashMap map) throws AppException{
		List<Map> notices = getINoticeService().getHomeNotices(new NoticeHomePageFilter());		
		map.put("rs", notices);
		return map;
	}
}
