/*
 * Serves the bulletin-board page component. loadComponent fills the page config, and the page
 * script calls the other public methods to add, change, delete, audit and query notices through
 * the injected billboard service. Add, change and audit each build a BillBoardDTO through
 * putSaveValue. That helper treats a request without a guid as a new notice and reloads the stored
 * creator fields for an existing one. Add, delete and change return a code string that matches an
 * @ComponentMethodValue key, while the query methods rethrow service errors. getVodSql supplies
 * the select on portal_t_billboard for the datatable query interface.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.portal.appexception.BillBoardAppException;
import gov.calridor.fasp2.portal.dto.BillBoardDTO;
import gov.calridor.fasp2.portal.service.IBillBoardService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="portal.billboard",viewid="billboardcomponent",jsLib="/ltext/datatable3.0.js,/ltext/editdatatable.js,/common/ui/ui_datatable.js," +
		"/portal/js/portal_billboard.js",jsObjectName="Ext.lt.portal.billboard")
public class BillBoardComponent extends AbstractComponentService implements IDatatableQueryData{

	private IFUDSRemoteService remoteService;
	//业务层接口
	private IBillBoardService billBoardService;
	
	
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		String menuid = null;
		// A "menu" value already in config must be an Integer, or the cast throws
		// ClassCastException. Without it the request parameter ptaskmenu is used, so "menu" ends
		// up as a string or null.
		Object o = config.get("menu");
		if(o != null){
			menuid = ((Integer)o).toString();
		}else{
			menuid = request.getParameter("ptaskmenu");
		}
		
		config.put("menu", menuid);
		// Records the authenticated user's name so the page can fill in the creator of a new
		// notice.
		config.put("createby", SecureUtil.getAuthUser().getUser().getName());
		// PORTAL_STYLE wins. SYSTEM_STYLE is the fallback, then "default".
		String ps = GlobalConfig.getConfigData("PORTAL_STYLE",GlobalConfig.getConfigData("SYSTEM_STYLE","default"));
		config.put("pagestyle", ps);
		return config;
	}

	public IFUDSRemoteService getRemoteService() {
		return remoteService;
	}

	public void setRemoteService(IFUDSRemoteService remoteService) {
		this.remoteService = remoteService;
	}
	
	public IBillBoardService getBillBoardService() {
		return billBoardService;
	}

	public void setBillBoardService(IBillBoardService billBoardService) {
		this.billBoardService = billBoardService;
	}
	
	/**
	 * 公告信息保存
	 * @param dsMap
	 * @return
	 * @throws BillBoardAppException
	 */
	@ComponentMethod( {
		@ComponentMethodValue(alert = "操作成功!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0001", alert = "公告信息不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0002", alert = "公告信息编码(GUID)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0003", alert = "公告信息标题(TITLE)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0004", alert = "公告信息创建人(CREATEBY)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0005", alert = "公告信息发布时间(EFFECTIVETIME)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0006", alert = "公告信息失效时间(EXPIRATIONTIME)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0007", alert = "公告信息是否有附件(ISAPPENDIX)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0000", alert = "操作失败!") })
	public String addBillBoard(HashMap<String, Object> dsMap) throws BillBoardAppException {
		BillBoardDTO billBoardDTO = new BillBoardDTO();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// "data" must be a map keyed by lowercase field names such as title, effectivetime and
		// appendixid.
		dataMap = (Map<String, Object>) dsMap.get("data");
		// Runs outside the try, so a BillBoardAppException from putSaveValue (for example 0008)
		// propagates instead of becoming a returned code.
		putSaveValue(dataMap, billBoardDTO);
		try {
			billBoardService.addBillBoard(billBoardDTO);
			// On success the DTO's GUID is read after the service call and returned to the page.
			String guidString = billBoardDTO.getGUID();//获取guid
			return guidString;
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			// Codes 0001 to 0007 are returned as they are, so the page shows the matching alert.
			// Any other code collapses to 0000, "操作失败". For example, a thrown 0003 returns
			// "PORTAL_BILLBOARD_0003", but a 0008 returns "PORTAL_BILLBOARD_0000".
			if (!"PORTAL_BILLBOARD_0001".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0002".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0003".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0004".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0005".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0006".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0007".equals(e.getCode())) {
				return "PORTAL_BILLBOARD_0000";// 自定义的一个
			}else{
				return e.getCode();
			}
		}
	}
	
	/**
	 * 公告信息删除
	 * @param dsMap
	 * @return
	 * @throws BillBoardAppException
	 */
	@ComponentMethod( {
		@ComponentMethodValue(alert = "操作成功!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0002", alert = "公告信息编码(GUID)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0008", alert = "数据异常，查询不到原始数据!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0000", alert = "操作失败!") })
	public String delBillBoard(HashMap<String, Object> dsMap) throws BillBoardAppException {
		// Here "data" is the guid itself, not a map. A missing value becomes the text "null".
		String guid = String.valueOf(dsMap.get("data"));	
		try {
			billBoardService.deleteBillBoard(guid);
			return guid;
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			// Only 0002 and 0008 pass through. Every other failure code returns 0000.
			if (!"PORTAL_BILLBOARD_0002".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0008".equals(e.getCode())) {
				return "PORTAL_BILLBOARD_0000";// 自定义的一个
			} else {
				return e.getCode();
			}
		}
	}
	
	/**
	 * 公告信息修改
	 * @param dsMap
	 * @return
	 * @throws BillBoardAppException
	 */
	@ComponentMethod( {
		@ComponentMethodValue(alert = "操作成功!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0002", alert = "公告信息编码(GUID)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0003", alert = "公告信息标题(TITLE)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0005", alert = "公告信息发布时间(EFFECTIVETIME)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0006", alert = "公告信息失效时间(EXPIRATIONTIME)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0007", alert = "公告信息是否有附件(ISAPPENDIX)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0008", alert = "公告信息是否有附件(ISAPPENDIX)不能为空!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0009", alert = "数据异常，公告消息不存在!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_00010", alert = "公告信息不能修改公告编码(GUID)!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_00011", alert = "公告信息不能修改创建人(CREATEBY)!"),
		@ComponentMethodValue(key = "PORTAL_BILLBOARD_0000", alert = "操作失败!") })
	public String modBillBoard(HashMap<String, Object> dsMap) throws BillBoardAppException {
		BillBoardDTO billBoardDTO = new BillBoardDTO();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		String origguid = String.valueOf(dsMap.get("data"));
		// "data" must be a map that carries the guid. putSaveValue then reloads createby and
		// createtime from the stored row, so values sent by the client for those fields are
		// replaced.
		dataMap = (Map<String, Object>) dsMap.get("data");
		putSaveValue(dataMap, billBoardDTO);
		try {
			billBoardService.updateBillBoard(billBoardDTO);
			return billBoardDTO.getGUID();
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			// These codes are returned unchanged. Any other failure code returns 0000.
			if (!"PORTAL_BILLBOARD_0002".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0003".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0005".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0006".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0007".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0008".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0009".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0010".equals(e.getCode())
					&& !"PORTAL_BILLBOARD_0011".equals(e.getCode())) {
				return "PORTAL_BILLBOARD_0000";// 自定义的一个
			} else {
				return e.getCode();
			}
		}
	}

	/**
	 * 删除文件服务器文件
	 * @param dsMap
	 * @return
	 * @throws AppException
	 */
	public boolean delUploadFile(HashMap<String, Object> dsMap) throws AppException{
		// The file service is looked up by bean name on each call.
		IFUDSService service = (IFUDSService)ServiceFactory.getBean("fuds.service");
		String appid = String.valueOf(dsMap.get("appid"));
		String guid = String.valueOf(dsMap.get("guid"));
		// guid and appid are passed as text. A missing key arrives as "null".
		return service.deleteFile(guid, appid);
	}
	
	/**
	 * 审核
	 * @param dsMap
	 * @return
	 */
	public boolean auditBillBoards(HashMap<String, Object> dsMap){
		List dataList = new ArrayList();
		// "data" is a list of maps, each with a guid. The single status applies to every row.
		dataList = (List)dsMap.get("data");
		String status = String.valueOf(dsMap.get("status"));
		try {
			for(int i = 0;i<dataList.size();i++){
				String guid = String.valueOf(((HashMap)dataList.get(i)).get("guid"));
				BillBoardDTO billBoardDTO = new BillBoardDTO();//创建跟次guid相关的一个Map
				// Takes the first stored row for the guid and runs it back through putSaveValue.
				// That resets boardstatus to "0", so status and rejectinfo must be set after it.
				Map dmap =(Map)billBoardService.getBillBoardsByGuid(guid,null,null).get(0);
				putSaveValue(dmap, billBoardDTO);
				// Only status "3" takes rejectinfo from the request. Other statuses keep the
				// rejectinfo value copied from the stored row.
				if(status.equals("3")){
					billBoardDTO.put("rejectinfo", String.valueOf(dsMap.get("rejectinfo")));
				}
				billBoardDTO.put("boardstatus", status);
				billBoardService.updateBillBoard(billBoardDTO);
			}
		} catch (AppException e) {
			// Stops at the first row that throws an AppException and reports false.
			return false;
		}
		return true;
	}
	
	/**
	 * 根据GUID获取公告信息
	 * @param dsMap
	 * @return
	 * @throws BillBoardAppException
	 */
	public Map<String, Object> getBillBoardsByGuid(HashMap<String, Object> dsMap) throws BillBoardAppException {
		Map<String, Object> map = new HashMap<String, Object>();
		List list = new ArrayList();
		// The caller gets code "200" plus the list under "rs". On failure the exception is
		// rethrown with the same code and message, so the entries added in the catch never reach
		// the caller.
		map.put("code", "200");// 将servlet的结果传递过去
		String guid = String.valueOf(dsMap.get("data"));
		try {
			list = billBoardService.getBillBoardsByGuid(guid,null,null);
			map.put("rs", list);
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			map.put("struts", "200");
			map.put("msg", e.getMessage());
			throw new BillBoardAppException(e.getCode(), e.getMessage());

		}
		return map;
	}
	
	/**
	 * 根据创建时间获取公告信息
	 * @param dsMap
	 * @return
	 * @throws BillBoardAppException
	 */
	public Map<String, Object> getBillBoardsByCreateTime(HashMap<String, Object> dsMap) throws BillBoardAppException {
		Map<String, Object> map = new HashMap<String, Object>();
		List list = new ArrayList();
		map.put("code", "200");// 将servlet的结果传递过去
		String createtime = String.valueOf(dsMap.get("data"));
		try {
			// The same code/rs shape as the guid lookup, keyed by the createtime text.
			list = billBoardService.getBillBoardsByCreateTime(createtime,null,null);
			map.put("rs", list);
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			map.put("code", e.getCode());
			map.put("msg", e.getMessage());
			throw new BillBoardAppException(e.getCode(), e.getMessage());

		}
		return map;
	}
	
	/**
	 * 获取N条公告信息
	 * @param dsMap
	 * @return
	 * @throws BillBoardAppException
	 */
	public Map<String, Object> getAllBillBoards(HashMap<String, Object> dsMap) throws BillBoardAppException {
		Map<String, Object> map = new HashMap<String, Object>();
		List list = new ArrayList();
		map.put("code", "200");// 将servlet的结果传递过去
		// "data" is cast to String, so a non-String value throws ClassCastException. It is passed
		// as the third argument, and the first two are null.
		String number = (String)dsMap.get("data");
		try {
			list = billBoardService.getAllBillBoards(null,null,number);
			map.put("rs", list);
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			map.put("code", e.getCode());
			map.put("msg", e.getMessage());
			throw new BillBoardAppException(e.getCode(), e.getMessage());

		}
		return map;
	}
	
	/**
	 * Copies request fields into the DTO. Every field is set from the map except the creator
	 * fields of an existing notice, which come from storage.
	 */
	private void putSaveValue(Map<String, Object> dsMap, BillBoardDTO billBoardDTO) throws BillBoardAppException {

		String guid = String.valueOf(dsMap.get("guid"));
		try {
			// String.valueOf turns a missing guid into "null". An empty string or "null" both mean
			// a new notice.
			if (guid == null || "".equals(guid) || "null".equals(guid)) {
				
				// For a new notice, createby and createtime are copied only when present and
				// non-empty.
				if (dsMap.get("createby") != null && !"".equals(String.valueOf(dsMap.get("createby")))) {
					billBoardDTO.setCreateBy(String.valueOf(dsMap.get("createby")));
				}
				
				if (dsMap.get("createtime") != null && !"".equals(String.valueOf(dsMap.get("createtime")))) {
					billBoardDTO.setCreatetime(String.valueOf(dsMap.get("createtime")));
				}
			} else {
				billBoardDTO.setGUID(String.valueOf(dsMap.get("guid")));
				// For an existing guid, the stored creator and createtime override the client's
				// values. If no row exists, code 0008 is thrown.
				List<Map<String, Object>> list = billBoardService.getBillBoardsByGuid(
						guid, null, null);
				if (list.size() > 0) {
					Map<String, Object> oldDtoMap = list.get(0);
					billBoardDTO.setCreateBy(String.valueOf(oldDtoMap.get("createby")));
					billBoardDTO.setCreatetime(String.valueOf(oldDtoMap.get("createtime")));
				} else {
					throw new BillBoardAppException("PORTAL_BILLBOARD_0008", "数据异常，查询不到原始数据");
				}
			}
		} catch (BillBoardAppException e) {
			e.printStackTrace();
			// Rethrows with the same code and message, so callers match on the original code.
			throw new BillBoardAppException(e.getCode(), e.getMessage());
		}
		// Missing keys become the literal text "null" in these fields.
		billBoardDTO.setTitle(String.valueOf(dsMap.get("title")));
		billBoardDTO.setEffectiveTime(String.valueOf(dsMap.get("effectivetime")));
		billBoardDTO.setExpirationTime(String.valueOf(dsMap.get("expirationtime")));
		
		// Content is stored as an empty string when DicUtil.checkIsNull reports it as empty.
		if (DicUtil.checkIsNull(dsMap.get("content"))) {
			billBoardDTO.setContent("");
		} else {
			billBoardDTO.setContent((String) dsMap.get("content"));
		}
		billBoardDTO.setIsAppendix(String.valueOf(dsMap.get("isappendix")));
		
		String appendixid = (String) dsMap.get("appendixid");
		String appendixname = (String) dsMap.get("appendixname");
		// Both id and name must be non-empty and not "null". Then isappendix is forced to "1".
		// Otherwise the request's isappendix value stands, and no id or name is set on the DTO.
		if (appendixid != null && !"".equals(appendixid) && !"null".equals(appendixid) && appendixname != null && !"".equals(appendixname) && !"null".equals(appendixname)) {
			//若有附件则设置 ，否则，维持之前的附件ID，NAME
			billBoardDTO.setIsAppendix("1");
			billBoardDTO.setAppendixId(appendixid);
			billBoardDTO.setAppendixName(appendixname);
		}
		// Every save resets boardstatus to "0". auditBillBoards overwrites it afterwards.
		billBoardDTO.put("boardstatus", "0");
		billBoardDTO.put("rejectinfo", dsMap.get("rejectinfo"));
	}
	
	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		StringBuilder sb = new StringBuilder();
		// rejectinfo is selected without the t. alias.
		sb.append("select ").append("t.guid,t.title,t.createby,t.createtime,t.lastupdatetime,t.effectivetime,t.expirationtime,t.type,t.isappendix,t.appendixid,t.appendixname,t.boardstatus,rejectinfo ").append(
						"from portal_t_billboard t ");
		Object obj = sqlmap.get("wsql");
		if (obj != null) {
			String wsql = obj.toString();
			// With wsql "t.boardstatus='0'", the result ends "from portal_t_billboard t  where
			// t.boardstatus='0'". A blank wsql gives "where  1=1", and no wsql key adds no where
			// clause.
			sb.append(" where ").append("".equals(wsql.trim()) ? " 1=1 " : wsql);
		}
		return sb.toString();
	}

	@Override
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
		return null;
	}
	
}
