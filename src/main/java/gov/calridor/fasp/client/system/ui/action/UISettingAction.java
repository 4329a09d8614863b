/*
 * Serves the screens that configure a voucher page, keyed by a link name: business-status
 * settings, function buttons, query conditions, main and detail list columns, and edit-area
 * fields. Each public method reads parameters from the inherited request and builds a DTO or
 * lookup key. It hands that to a business object taken from ServiceFactory in the constructor,
 * puts results back as request attributes, and returns a result name such as "success",
 * "repeatErrar", "successAndComeOn" or "suc", or null. Add and modify paths run a duplicate check
 * first and, on a hit, send the submitted values back with a message instead of saving.
 */
package gov.calridor.fasp.client.system.ui.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.action.BaseActionSupport;
import gov.calridor.fasp.client.common.bo.CommonBo;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.ui.bo.ConditonListBO;
import gov.calridor.fasp.client.system.ui.bo.DetailListSetBO;
import gov.calridor.fasp.client.system.ui.bo.FunctionButtonBO;
import gov.calridor.fasp.client.system.ui.bo.MainListSetBO;
import gov.calridor.fasp.client.system.ui.bo.PageStateBO;
import gov.calridor.fasp.client.system.ui.bo.UIConfigBo;
import gov.calridor.fasp.client.system.ui.dto.ConditionListDTO;
import gov.calridor.fasp.client.system.ui.dto.DetailListSetDTO;
import gov.calridor.fasp.client.system.ui.dto.EditFormDTO;
import gov.calridor.fasp.client.system.ui.dto.FunctionButtonDTO;
import gov.calridor.fasp.client.system.ui.dto.MainListSetDTO;
import gov.calridor.fasp.client.system.ui.dto.UIConfigDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.SpComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every action relies on the request field inherited from BaseActionSupport and on the
 * business-object fields set in the constructor; the only field any action writes to is
 * urlPrarmMap.
 */
public class UISettingAction extends BaseActionSupport{
	private static Log log=LogFactory.getLog(UISettingAction.class);
	private MainListSetBO mainListSetBO=null;
	private DetailListSetBO detailListSetBO=null;
	private UIConfigBo uiConfigBo=null;
	private ConditonListBO conditionListBO = null;
	private FunctionButtonBO functionButtonBO = null;
	private PageStateBO pageStateBO;
	private IVoucherTypeBPO voucherTypeBo = null;
	
	/**
	 * Collects values such as link name, scope, type and menu names put by the add, update and
	 * delete actions. A later put with the same key overwrites the earlier one, entries last as
	 * long as this action instance, and null values are stored as given.
	 */
	private HashMap urlPrarmMap = new HashMap();
	
	/**
	 * Returns the live map rather than a copy, so a caller sees and can change the same entries
	 * the actions put.
	 */
	public HashMap getUrlPrarmMap() {
		return urlPrarmMap;
	}
	
	/**
	 * Fetches each business object from ServiceFactory once per action instance; the actions below
	 * use these fields directly.
	 */
	public UISettingAction(){	
		mainListSetBO=ServiceFactory.getMainListSetBO();
		detailListSetBO=ServiceFactory.getDetailListSetBO();
		uiConfigBo=ServiceFactory.getUIConfigBo();
		conditionListBO = ServiceFactory.getConditionListBO();
		functionButtonBO = ServiceFactory.getFunctionButtonBO();
		pageStateBO = ServiceFactory.getPageStateBO();
		voucherTypeBo = ServiceFactory.getVoucherTypeBPO();
	}

	public String saveDefaultConditionSQLAction() throws Exception{
		String linkName = request.getParameter("linkname");
		// The ConfigContext comes from the request attribute "configContext", not a parameter; if
		// it is absent the find call throws before anything is saved, and the result of find is
		// not kept.
		ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
		configContext.find(linkName);
		// The SQL text is read from the request attribute "sql_param", not from a parameter.
		// Returning null gives no result name.
		conditionListBO.saveDefaultConditionSQl(linkName,(String)request.getAttribute("sql_param"));
		return null;
	}
	/**
	 * 显示界面业务状态设置
	 */
	public String showPageMessageAction() throws Exception {
		String linkName = request.getParameter("linkname");
		// The full list of workflow states is fetched only when the config names a voucher code,
		// so allWFStatus reaches the view as null when that code is null or empty.
		UIConfigDTO uiConfigDTO= pageStateBO.findOneUIConfigByLinkName(linkName);
		List myHaveWFStatus = pageStateBO.findMyWfStates(linkName);
		List allWFStatus = null;
		if(uiConfigDTO.getVouchCode()!=null && !"".equals(uiConfigDTO.getVouchCode())){
			allWFStatus = pageStateBO.findAllWfStates(uiConfigDTO.getVouchCode());
		}
		request.setAttribute("uiConfigDTO", uiConfigDTO);
		request.setAttribute("myHaveWFStatus", myHaveWFStatus);
		request.setAttribute("allWFStatus", allWFStatus);
		return "success";
	}
	/**
	 * 修改界面业务状态设置
	 */
	public String addPageMessageAction() throws Exception {
		String linkname=request.getParameter("linkname");
		String allFlag = request.getParameter("allFlag");
		String defaultRows = request.getParameter("defaultRows");
		String amtFlag = request.getParameter("amtFlag");
		// All three numbers are parsed before any update, so a missing or non-numeric allFlag,
		// defaultRows or amtFlag throws NumberFormatException and leaves both the stored config
		// and the status set untouched.
		int intAllFlag = Integer.parseInt(allFlag);
		int intDefaultRows = Integer.parseInt(defaultRows);
		int intAmtFlag = Integer.parseInt(amtFlag);
		
		// Each checked status box arrives under the same name; getParameterValues returns null
		// when none is checked.
		String[] allStatus = request.getParameterValues("myStatus");
		
		// These three optional texts fall back to the empty string, so updateUIConfig never
		// receives null for them.
		String defvalueset =request.getParameter("defvalueset")==null?"":request.getParameter("defvalueset").toString();
		String defquery =request.getParameter("defquery")==null?"":request.getParameter("defquery").toString();
		String orderby =request.getParameter("orderby")==null?"":request.getParameter("orderby").toString();
		
		pageStateBO.updateUIConfig(linkname,intAllFlag,intDefaultRows,intAmtFlag,defvalueset,defquery,orderby);
		// The status set is replaced, not merged: every row for the link is removed, then each
		// checked status is added back. Stored A,B with B,C checked ends as B,C, and with nothing
		// checked the link ends with no statuses.
		pageStateBO.delUIWfStatusSetByLinkName(linkname);
		
		if(allStatus != null){
			for(int i=0;i<allStatus.length;i++){
				pageStateBO.addMyWfStatusSet(linkname, allStatus[i]);
			}
		}
		return null;
	}
	
	/**
	 * 功能按钮设置（查看）
	 */
	public String findFunctionButtonListAction() throws Exception {
		String linkName = request.getParameter("linkname");
		String scope = request.getParameter("scope");
		// Buttons are listed by the link name and scope pair; the same pair is used to refresh the
		// list after delete, modify and add.
		List list = functionButtonBO.findAllFunctionButton(linkName,scope);
		request.setAttribute("functionButtonList",list);
		return "success";
	}
	/**
	 * 功能按钮设置（删除）
	 */
	public String delFunctionButtonAction() throws Exception {
		// At least one box must be checked, since the array is used without a null check. Each
		// value must parse as a long; a bad value stops the loop part-way, after earlier ids were
		// already passed to delFunctionButton.
		String[] colIds = request.getParameterValues("checkbox");
		String linkName = request.getParameter("linkname");
		String scope = request.getParameter("scope");
		for(int i=0;i<colIds.length;i++){

			long id = Long.parseLong(colIds[i]);
			functionButtonBO.delFunctionButton(id);	
		}
		
		// The list is reloaded only after the loop, so the view shows the state after every
		// removal.
		List list= functionButtonBO.findAllFunctionButton(linkName,scope);
		request.setAttribute("functionButtonList",list);
		return "success";
	}
	/**
	 * 功能按钮设置（查找一条）
	 */
	public String findOneFunctionButtonAction() throws Exception {
		String linkName = request.getParameter("linkname");
		// The row id comes from the checkbox parameter; when several boxes are checked
		// getParameter yields only the first value.
		String itemId = request.getParameter("checkbox");
		long id = Long.parseLong(itemId);
		FunctionButtonDTO functionButtonDTO = functionButtonBO.findOneFunctionButton(id);
		request.setAttribute("functionButtonDTO",functionButtonDTO);
		return "success";
	}
	/**
	 * 功能按钮设置（修改一条）
	 */
	public String modifyOneFunctionButtonAction() throws Exception {
		
		// This form posts the link name as linkName, while most other forms here use linkname.
		String linkName = request.getParameter("linkName");
		String name = request.getParameter("name");
		String nameThml = request.getParameter("nameThml");
		String js = request.getParameter("js");
		// orderNum, itemId and isVisible must be integers; a missing one throws
		// NumberFormatException before the duplicate check. The item id is parsed as int here,
		// while findOneFunctionButtonAction parses it as long.
		int orderNum = Integer.parseInt(request.getParameter("orderNum"));
		int  itemId = Integer.parseInt(request.getParameter("itemId"));
		int isVisible = Integer.parseInt(request.getParameter("isVisible"));
		String scope = request.getParameter("scope");
		
		// scope is not copied into this DTO; it is used only to reload the list after a successful
		// update.
		FunctionButtonDTO functionButtonDTO = new FunctionButtonDTO();
		functionButtonDTO.setIsVisible(isVisible);
		functionButtonDTO.setItemId(itemId);
		functionButtonDTO.setJs(js);
		functionButtonDTO.setLinkName(linkName);
		functionButtonDTO.setName(name);
		functionButtonDTO.setNameThml(nameThml);
		functionButtonDTO.setOrderNum(orderNum);
		
		// The duplicate lookup takes the link name, the new name and the item id. Any returned row
		// sends the submitted values back under functionButtonDTO with the message under
		// ErrorEessage and result repeatErrar, and nothing is saved.
		List checkList = functionButtonBO.findOneFunctionButton(linkName,name,itemId);
		if(checkList.size()>0){	
			String message = "您修改的名称与其他功能按钮重名，请重新命名！";
			request.setAttribute("functionButtonDTO",functionButtonDTO);
			request.setAttribute("ErrorEessage",message);			
			return "repeatErrar";
		}else{			
			// The update is keyed by itemId, which is passed next to the DTO that also carries it.
			functionButtonBO.modFunctionButtonDTO(functionButtonDTO,itemId);
			List list = functionButtonBO.findAllFunctionButton(linkName,scope);
			request.setAttribute("functionButtonList",list);
			return "success";
		}		
	}
	/**
	 * 功能按钮设置（添加之前）
	 */
	public String addFunctionButtonBeforeAction() throws Exception {
		String linkName = request.getParameter("linkname");
		String scope = request.getParameter("scope");
		request.setAttribute("linkname",linkName);
		request.setAttribute("scope",scope);
		return "success";
	}
	/**
	 * 功能按钮设置（添加）
	 */
	public String addFunctionButtonAction() throws Exception {
		// method decides what follows a successful save; see the endsWith test below.
		String method = request.getParameter("method");

		String linkName = request.getParameter("linkname");
		String name = request.getParameter("name");
		String nameThml = request.getParameter("nameThml");
		String js = request.getParameter("js");
		int orderNum = Integer.parseInt(request.getParameter("orderNum"));
		int isVisible = Integer.parseInt(request.getParameter("isVisible"));
		String scope = request.getParameter("scope");
		FunctionButtonDTO functionButtonDTO = new FunctionButtonDTO();
		functionButtonDTO.setIsVisible(isVisible);
		functionButtonDTO.setJs(js);
		functionButtonDTO.setLinkName(linkName);
		functionButtonDTO.setName(name);
		functionButtonDTO.setNameThml(nameThml);
		functionButtonDTO.setOrderNum(orderNum);
		functionButtonDTO.setScope(scope);		
		
		// Link name and scope go to request attributes and to urlPrarmMap before the duplicate
		// check, so every outcome carries them.
		request.setAttribute("linkname",linkName);
		request.setAttribute("scope", scope);
		
		urlPrarmMap.put("linkname", linkName);
		urlPrarmMap.put("scope", scope);
		
		// Here the duplicate lookup uses the link name, the name and the scope.
		List checkList = functionButtonBO.findOneFunctionButton(linkName,name,scope);
		if(checkList.size()>0){			
			String message = "您添加的名称与其他功能按钮存在重名，请重新命名！";
			request.setAttribute("functionButtonDTO",functionButtonDTO);
			request.setAttribute("ErrorEessage",message);			
			return "repeatErrar";
		}else{		
			functionButtonBO.addFunctionButton(functionButtonDTO);
			// "saveThenReturn".endsWith(method) is true when method is that word or any suffix of
			// it, such as "Return" or ""; that reloads the list and returns success. Any other
			// value gives successAndComeOn. A null method makes endsWith throw
			// NullPointerException after the button was already added.
			if("saveThenReturn".endsWith(method)){//保存并返回
				List list = functionButtonBO.findAllFunctionButton(linkName,scope);
				request.setAttribute("functionButtonList",list);
				return "success";
			}else{//保存并继续
				return "successAndComeOn";
			}
		}	
	}
	/**
	 * 条件设置（查看）
	 */	
	public String findConditonListSetAction() throws Exception {
		String linkName = request.getParameter("linkname");
		String vouchTypeCode =request.getParameter("vouchTypeCode");
		List list = conditionListBO.findAllConditionListSetByLinkName(linkName);
		request.setAttribute("conditionList",list);
		request.setAttribute("linkname",linkName);
		// vouchTypeCode is passed through unchanged; addConditionAction and
		// modifyOneConditionAction read it back as a parameter for the belongType lookup.
		request.setAttribute("vouchTypeCode",vouchTypeCode);
		return "success";
	}
	/**
	 * 条件设置（添加之前）
	 */	
	public String addConditionBeforeAction() throws Exception {
		String linkName = request.getParameter("linkname");
		request.setAttribute("linkname",linkName);
		return "success";	
	}
	/**
	 * 条件设置（添加）
	 */
	public String addConditionAction() throws Exception {
		String method = request.getParameter("method");
		ConditionListDTO conditionListDTO = new ConditionListDTO();
		String linkname = request.getParameter("linkname");
		String colId = request.getParameter("colId");
		String vouchTypeCode =request.getParameter("vouchTypeCode");
		conditionListDTO.setLinkName(linkname);
		conditionListDTO.setColID(colId);
		conditionListDTO.setColName(request.getParameter("colName"));
		// orderNum, isVisible and isRequired must parse as integers; a missing or non-numeric one
		// throws before the duplicate check, so nothing is added.
		conditionListDTO.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		conditionListDTO.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		conditionListDTO.setType(request.getParameter("type"));
		conditionListDTO.setDefaultVal(request.getParameter("defaultVal"));
		conditionListDTO.setIsRequired(Integer.parseInt(request.getParameter("isRequired")));
		conditionListDTO.setShowLevelConfig(request.getParameter("showLevelConfig"));
		conditionListDTO.setElementfilter(request.getParameter("elementfilter"));
		conditionListDTO.setInputrule(request.getParameter("inputrule"));
		// A non-empty belongType is stored together with the source table of the matching
		// voucher-type column. The column is looked up by vouchTypeCode and the upper-cased colId,
		// and the value becomes sourcetable + "|" + belongType: source table ELE_T with belongType
		// 2 gives "ELE_T|2". An absent or empty belongType leaves the field unset, and colId must
		// not be null on this path.
		if((request.getParameter("belongType") != null) && (!(request.getParameter("belongType").equals("")))){
			CommonBo commonBo = ServiceFactory.getCommonBo();
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, colId.toUpperCase());
			String belongTypeValue = elementcolumn.getSourcetable()+"|"+request.getParameter("belongType");
			conditionListDTO.setBelongType(belongTypeValue);
		}
		conditionListDTO.setJsFunction(request.getParameter("jsFunction"));
		request.setAttribute("linkname",linkname);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		// Link name and vouchTypeCode are recorded before the duplicate check, so both outcomes
		// carry them.
		urlPrarmMap.put("linkname", linkname);
		urlPrarmMap.put("vouchTypeCode", vouchTypeCode);
		// The duplicate check uses the link name and column id only. Any hit returns repeatErrar
		// with the submitted DTO under conditionDTO and saves nothing.
		List checkList = conditionListBO.findOneConditionSet(linkname,colId);
		if(checkList.size()>0){			
			String message = "您添加的编码与其它编码存在重名，请重新命名！";
			request.setAttribute("conditionDTO",conditionListDTO);
			request.setAttribute("ErrorEessage",message);			
			return "repeatErrar";
		}else{
			conditionListBO.addConditionList(conditionListDTO);
			// This is the same suffix test as in addFunctionButtonAction: "saveThenReturn" or any
			// suffix of it reloads the condition list, and other values return successAndComeOn.
			if("saveThenReturn".endsWith(method)){//保存并返回
				List list = conditionListBO.findAllConditionListSetByLinkName(linkname);
				request.setAttribute("conditionList",list);
				return "success";
			}else{//保存并继续
				return "successAndComeOn";
			}
		}
	}
	/**
	 * 条件设置（查找一条）
	 */
	public String findOneConditionAction() throws Exception {
		String linkName = request.getParameter("linkname");
		String colID = request.getParameter("checkbox");	
		String vouchTypeCode =request.getParameter("vouchTypeCode");
		// The record is found by link name and the column id posted in the checkbox parameter.
		ConditionListDTO conditionDTO = conditionListBO.findConditionListSetDTO(linkName,colID);
		
		// This block builds the column list of the page's voucher type. The voucher code comes
		// from VOUCHTYPECODE of the first config row for the link, and the table columns of that
		// type are each written as {code:"lower-cased code",name:"name"}, followed by a comma. The
		// same block recurs in the form, error and autocomplete actions below.
		StringBuffer codeStr  = new StringBuffer("[");
		String nameStr = "";
		VoucherTypeDTO voucherType = null;
		String vchcode = "";
		if (linkName != null) {
			// Only the first row returned for the link is used; with no rows both strings stay at
			// their initial values.
			List list = uiConfigBo.findShowUIConfigPage(linkName);
			if (list.size() > 0) {
				Map map = (Map) list.get(0);
				vchcode = map.get("VOUCHTYPECODE").toString();
				if (vchcode != null) {
					voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
					// 获取主表的字段list
					SpComparator comparator = new SpComparator("columncode", 1);
					TableDTO table = voucherType.getTable();
					Set cols = table.getColumns();

					// The column set is copied into a list so it can be sorted by SpComparator on
					// columncode; the set's own iteration order is not relied on.
					List tep = new ArrayList();
					Iterator i = cols.iterator();while (i.hasNext()) {
						ColumnDTO column = (ColumnDTO) i.next();
						tep.add(column);
					}
					Collections.sort(tep, comparator);
					Iterator i1 = tep.iterator();
					while (i1.hasNext()) {
						ColumnDTO column = (ColumnDTO) i1.next();
						// Codes are lower-cased; names are written unchanged.
						codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
						codeStr.append("name:\"").append(column.getName()).append("\"},");
					}
					// codeStr keeps its trailing comma and has no closing bracket, while nameStr
					// drops the last character and adds "]". If AMT (Amount) sorts before ID
					// (Key), codeStr is [{code:"amt",name:"Amount"},{code:"id",name:"Key"}, and
					// nameStr ends in "Key"}] instead. A table with no columns gives nameStr "]".
					if (codeStr.length() > 1) {
						nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
					}
					nameStr += "]";

				}
			}
		}
		
		request.setAttribute("codeStr",codeStr);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		// Newlines are stripped from nameStr only; codeStr is passed on as the raw StringBuffer.
		request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));
		request.setAttribute("conditionDTO",conditionDTO);
		return "success";
	}
	/**
	 * 条件设置（修改一条）
	 */
	public String modifyOneConditionAction() throws Exception {
		ConditionListDTO conditionListDTO = new ConditionListDTO();
		// As in the other modify forms, the link name is posted as linkName.
		String linkName = request.getParameter("linkName");
		String colId = request.getParameter("colId");
		conditionListDTO.setLinkName(linkName);
		conditionListDTO.setColID(colId);
		conditionListDTO.setColName(request.getParameter("colName"));
		conditionListDTO.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		conditionListDTO.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		conditionListDTO.setType(request.getParameter("type"));
		
		conditionListDTO.setDefaultVal(request.getParameter("defaultVal"));
					
		conditionListDTO.setIsRequired(Integer.parseInt(request.getParameter("isRequired")));
		conditionListDTO.setShowLevelConfig(request.getParameter("showLevelConfig"));
		conditionListDTO.setElementfilter(request.getParameter("elementfilter"));
		conditionListDTO.setInputrule(request.getParameter("inputrule"));
		String vouchTypeCode =request.getParameter("vouchTypeCode");
		if((request.getParameter("belongType") != null) && (!(request.getParameter("belongType").equals("")))){
			CommonBo commonBo = ServiceFactory.getCommonBo();
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, colId.toUpperCase());
			String belongTypeValue = elementcolumn.getSourcetable()+"|"+request.getParameter("belongType");
			conditionListDTO.setBelongType(belongTypeValue);
		}
		conditionListDTO.setJsFunction(request.getParameter("jsFunction"));
		
		// oldColId identifies the stored row while colId may carry a new id; the duplicate lookup
		// receives both.
		String oldcolid = request.getParameter("oldColId");
		List checkList = conditionListBO.findOneConditionSet(linkName,colId,oldcolid);
		if(checkList.size()>0){	
			// On a duplicate the DTO is reset to the old id, so the redisplayed form still refers
			// to the stored row. The column list is rebuilt exactly as in findOneConditionAction.
			conditionListDTO.setColID(oldcolid);
			String message = "您修改的编码名称与其他编码存在重名，请重新命名！";
			StringBuffer codeStr  = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String vchcode = "";
			if (linkName != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			
			request.setAttribute("codeStr",codeStr);
			request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));					
			request.setAttribute("conditionDTO",conditionListDTO);
			request.setAttribute("ErrorEessage",message);
			request.setAttribute("linkname",linkName);
			return "repeatErrar";
		}else{
			// The row is located by the link name and oldcolid, while the DTO carries the possibly
			// new colId.
			conditionListBO.modConditionDTO(conditionListDTO,linkName,oldcolid);
			List list =conditionListBO.findAllConditionListSetByLinkName(linkName);
			
			request.setAttribute("conditionList",list);
			request.setAttribute("linkname",linkName);
			request.setAttribute("vouchTypeCode", vouchTypeCode);
			return "success";
		}
	}
	/**
	 * 条件设置（删除）
	 */
	public String delConditionAction() throws Exception {
		String[] colIds = request.getParameterValues("checkbox");
		String linkname = request.getParameter("linkname");
		String vouchTypeCode =request.getParameter("vouchTypeCode");	
		// Each checked id becomes a DTO holding only the link name and the id, passed one at a
		// time to delConditionDTO. At least one box must be checked, because the array is not
		// null-checked.
		for(int i=0;i<colIds.length;i++){
			ConditionListDTO conditionListDTO = new ConditionListDTO();
			conditionListDTO.setLinkName(linkname);
			conditionListDTO.setColID(colIds[i]);
			conditionListBO.delConditionDTO(conditionListDTO);	
		}
		
		List list= conditionListBO.findAllConditionListSetByLinkName(linkname);
		request.setAttribute("conditionList",list);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		request.setAttribute("linkname",linkname);
		return "success";
	}

	
	/**
	 * 主表列表设置（查看）
	 */
	public String findMainListSetListAction() throws Exception {
		String linkName = request.getParameter("linkname");
		// The same call refreshes the main-list view after add, modify and delete.
		List list = mainListSetBO.findAllMainListSetByLinkName(linkName);
		request.setAttribute("mainListSetList",list);
		request.setAttribute("linkname",linkName);
		return "success";
	}
	/**
	 * 主表列表设置（添加之前）
	 */
	public String addMainSetBeforeAction() throws Exception {
		String linkName = request.getParameter("linkname");
		request.setAttribute("linkname",linkName);
		return "success";
	}
	/**
	 * 主表列表设置（查找一条）
	 */
	public String findOneMainSetAction() throws Exception {
		String linkName = request.getParameter("linkname");
		String colID = request.getParameter("checkbox");
		MainListSetDTO mainListSetDto = mainListSetBO.findMainListSetDTO(linkName,colID);
		StringBuffer codeStr  = new StringBuffer("[");
		String nameStr = "";
		VoucherTypeDTO voucherType = null;
		// The setting itself is read before this try block, so a failure there propagates. A
		// failure while building the column list is printed, and the view still gets linkname and
		// mainListSet.
		try {
			String vchcode = "";
			if (linkName != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr",codeStr);
			request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));	
			// vchcode is set only inside the try block, so it is missing from the request when the
			// lookup failed.
			request.setAttribute("vchcode", vchcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setAttribute("linkname",linkName);
		request.setAttribute("mainListSet",mainListSetDto);
		return "success";	
	}
	/**
	 * 主表列表设置（添加主表列表）
	 */
	public String addMainListSetAction() throws Exception {	
		
		String method = request.getParameter("method");
		String colID = request.getParameter("colId");
		String linkname = request.getParameter("linkname");
		MainListSetDTO mainListSetDTO = new MainListSetDTO();
		mainListSetDTO.setLinkName(linkname);
		mainListSetDTO.setColID(colID);
		mainListSetDTO.setColName(request.getParameter("colName"));
		mainListSetDTO.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		mainListSetDTO.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		mainListSetDTO.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		// The add form posts the source flag as isSourse and the modify form as isSource. Each
		// integer field throws NumberFormatException when missing.
		mainListSetDTO.setIsSource(Integer.parseInt(request.getParameter("isSourse")));
		request.setAttribute("linkname",linkname);
		urlPrarmMap.put("linkname", linkname);
				
		//显示层数的配置
		String showlevelconfig = request.getParameter("showlevelconfig");
		// showlevelconfig is copied only when non-empty, so an empty field leaves the DTO's own
		// default value in place.
		if(showlevelconfig != null && !showlevelconfig.equals("")){
			mainListSetDTO.setShowlevelconfig(showlevelconfig);
		}
		
		// Duplicates are checked by link name and column id. On a hit the column list is rebuilt
		// for the form and the submitted DTO comes back as mainListSetDTO, with nothing saved.
		List checkList = mainListSetBO.findOneMainListSetDTO(linkname,colID);
		if(checkList.size()>0){				
			String message = "您添加的编码与其它编码存在重名，请重新命名！";
			StringBuffer codeStr  = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String vchcode = "";
			if (linkname != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkname);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr",codeStr);
			request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));	
			request.setAttribute("mainListSetDTO",mainListSetDTO);
			request.setAttribute("ErrorEessage",message);			
			return "repeatErrar";
		}else{
			mainListSetBO.addMainListSet(mainListSetDTO);
			// This uses the same suffix test on method; the list is reloaded by the DTO's link
			// name, which equals linkname.
			if("saveThenReturn".endsWith(method)){//保存并返回
				List list = mainListSetBO.findAllMainListSetByLinkName(mainListSetDTO.getLinkName());
				request.setAttribute("mainListSetList",list);
				return "success";
			}else{//保存并继续
				return "successAndComeOn";
			}
		}		
	}
	/**
	 * 主表列表设置（修改主表列表）
	 */
	public String modifyOneMainSetAction() throws Exception {	
		MainListSetDTO mainListSetDTO = new MainListSetDTO();
		String linkName = request.getParameter("linkName");
		String colID = request.getParameter("colId");
		mainListSetDTO.setLinkName(linkName);
		mainListSetDTO.setColID(colID);
		mainListSetDTO.setColName(request.getParameter("colName"));
		mainListSetDTO.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		mainListSetDTO.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		mainListSetDTO.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		mainListSetDTO.setIsSource(Integer.parseInt(request.getParameter("isSource")));
		
		String oldcolid = request.getParameter("oldColId");
		//显示层数配置的修改
		String showlevelconfig = request.getParameter("showlevelconfig");
		if(showlevelconfig != null && !showlevelconfig.equals("")){
			mainListSetDTO.setShowlevelconfig(showlevelconfig);
		}
		// The new column id is checked against the stored rows, with the old id passed as well.
		List checkList = mainListSetBO.findOneMainListSetDTO(linkName,colID,oldcolid);
		if(checkList.size()>0){
			// Resetting to the old id keeps the redisplayed form pointed at the stored row, while
			// the rebuilt column list lets the user choose again.
			mainListSetDTO.setColID(oldcolid);
			String message = "您修改的编码名称与其他编码存在重名，请重新命名！";
			StringBuffer codeStr  = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String vchcode = "";
			if (linkName != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr",codeStr);
			request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));
			request.setAttribute("mainListSet",mainListSetDTO);
			request.setAttribute("ErrorEessage",message);
			request.setAttribute("linkname",linkName);
			return "repeatErrar";
		}else{
			// The row is found by the link name and oldcolid; the DTO may carry a different colID.
			mainListSetBO.modMainListSetDTO(mainListSetDTO,linkName,oldcolid);
			List list = mainListSetBO.findAllMainListSetByLinkName(mainListSetDTO.getLinkName());
			request.setAttribute("mainListSetList",list);
			request.setAttribute("linkname",linkName);
			return "success";
		}
	}
	/**
	 * 主表列表设置（删除主表列表）
	 */
	public String delMainListSetAction() throws Exception {
		String[] colIds = request.getParameterValues("checkbox");
		String linkname = request.getParameter("linkname");
		// Each checked id is removed through its own DTO call; at least one box must be posted.
		for(int i=0;i<colIds.length;i++){
			MainListSetDTO mainListSetDTO = new MainListSetDTO();
			mainListSetDTO.setLinkName(linkname);
			mainListSetDTO.setColID(colIds[i]);
			mainListSetBO.delMainListSetDTO(mainListSetDTO);	
		}
		
		List list = mainListSetBO.findAllMainListSetByLinkName(linkname);
		request.setAttribute("mainListSetList",list);
		return "success";
	}
	
	/**
	 * 明细表列表设置（查看）
	 */
	public String findDetailListSetListAction() throws Exception {
		String linkName = request.getParameter("linkname");
		// The type is fixed to "1" here and to "2" in findSecDetailListSetListAction. It is also
		// put on the view, and later add, modify and delete calls read it back through
		// getTypeParameter.
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,"1");
		request.setAttribute("DetailListSetList",list);
		request.setAttribute("type","1");
		return "success";
	}
	
	/**
	 * 第二明细表列表设置（查看）
	 */
	public String findSecDetailListSetListAction() throws Exception {
		String linkName = request.getParameter("linkname");
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,"2");
		request.setAttribute("DetailListSetList",list);
		request.setAttribute("type","2");
		return "success";
	}
	
	/**
	 * 明细表列表设置（添加明细表列表）
	 */
	public String addDetailListSetAction() throws Exception {
		// type falls back to "1" when absent and is passed to every detailListSetBO call, so one
		// set of actions serves both detail tables.
		String type = getTypeParameter(request);
		String method = request.getParameter("method");
		DetailListSetDTO detailListSetDTO = new DetailListSetDTO();
		
		String linkname = request.getParameter("linkname");
		String colID = request.getParameter("colId");
		detailListSetDTO.setLinkName(linkname);
		detailListSetDTO.setColID(colID);
		detailListSetDTO.setColName(request.getParameter("colName"));
		detailListSetDTO.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		detailListSetDTO.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		detailListSetDTO.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		detailListSetDTO.setIsSource(Integer.parseInt(request.getParameter("isSourse")));
		String showlevelconfig = request.getParameter("showlevelconfig");
		if(showlevelconfig != null && !showlevelconfig.equals("")){
			detailListSetDTO.setShowlevelconfig(showlevelconfig);
		}
		request.setAttribute("linkname",linkname);
		request.setAttribute("type", type);
		
		urlPrarmMap.put("linkname", linkname);
		urlPrarmMap.put("type", type);
		
		// The duplicate lookup takes the link name, column id and type; a hit rebuilds the column
		// list and returns repeatErrar without saving.
		List checkList = detailListSetBO.findOneDetailListSetDTO(linkname,colID,type);
		if(checkList.size()>0){	
			
			String message = "您添加的编码与其它编码存在重名，请重新命名！";
			StringBuffer codeStr  = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			// The link name is read again from the same parameter, so it equals linkname.
			String linkName = request.getParameter("linkname");
			String vchcode = "";
			if (linkName != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr",codeStr);
			request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));	
			request.setAttribute("detailSetDTO",detailListSetDTO);
			request.setAttribute("ErrorEessage",message);			
			return "repeatErrar";
		}else{
			// The suffix test on method then chooses between the reloaded list and
			// successAndComeOn, as in the other add actions.
			detailListSetBO.addDetailListSet(detailListSetDTO, type);
			if("saveThenReturn".endsWith(method)){//保存并返回
				List list = detailListSetBO.findAllDetailListSetByLinkName(linkname,type);
				request.setAttribute("DetailListSetList",list);
				return "success";
			}else{//保存并继续
				return "successAndComeOn";
			}
		}			
	}	

	/**
	 * 明细表列表设置（删除明细表列表）
	 */
	public String delDetailListSetAction() throws Exception {
		String type = getTypeParameter(request);
		String[] colIds = request.getParameterValues("checkbox");
		String linkname = request.getParameter("linkname");
		// Each checked id is deleted with the current type; at least one box must be posted.
		for(int i=0;i<colIds.length;i++){
			DetailListSetDTO detailListSetDTO = new DetailListSetDTO();
			detailListSetDTO.setLinkName(linkname);
			detailListSetDTO.setColID(colIds[i]);
			detailListSetBO.delDetailListSetDTO(detailListSetDTO, type);
		}
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkname,type);
		request.setAttribute("DetailListSetList",list);
		request.setAttribute("type", type);
		return "success";		
	}
	/**
	 * 明细表列表设置（查找一条明细表列表）
	 */
	public String findOneDetailSetAction() throws Exception {
		String type = getTypeParameter(request);
		String linkName = request.getParameter("linkname");
		String colID = request.getParameter("checkbox");
		// The row is found by link name, checked column id and type; the column list below is
		// built as in findOneConditionAction.
		DetailListSetDTO detailListSetDto = detailListSetBO.findDetailListSetDTO(linkName, colID, type);
		StringBuffer codeStr  = new StringBuffer("[");
		String nameStr = "";
		VoucherTypeDTO voucherType = null;
		String vchcode = "";
		if (linkName != null) {
			List list = uiConfigBo.findShowUIConfigPage(linkName);
			if (list.size() > 0) {
				Map map = (Map) list.get(0);
				vchcode = map.get("VOUCHTYPECODE").toString();
				if (vchcode != null) {
					voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
					// 获取主表的字段list
					SpComparator comparator = new SpComparator("columncode", 1);
					TableDTO table = voucherType.getTable();
					Set cols = table.getColumns();

					List tep = new ArrayList();
					Iterator i = cols.iterator();
					while (i.hasNext()) {
						ColumnDTO column = (ColumnDTO) i.next();
						tep.add(column);
					}
					Collections.sort(tep, comparator);
					Iterator i1 = tep.iterator();
					while (i1.hasNext()) {
						ColumnDTO column = (ColumnDTO) i1.next();
						codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
						codeStr.append("name:\"").append(column.getName()).append("\"},");
					}
					if (codeStr.length() > 1) {
						nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
					}
					nameStr += "]";
				}
			}
		}
		request.setAttribute("codeStr", codeStr);
		request.setAttribute("nameStr", nameStr.replaceAll("\n", ""));
		request.setAttribute("vchcode", vchcode);
		request.setAttribute("detailListSet",detailListSetDto);
		request.setAttribute("type",type);
		return "success";	
	}
	/**
	 * 明细表列表设置（修改一条明细表列表）
	 */
	public String modifyOneDetailSetAction() throws Exception {
		String type = getTypeParameter(request);
		DetailListSetDTO detailListSetDTO = new DetailListSetDTO();
		String linkName = request.getParameter("linkName");
		String colID = request.getParameter("colId");
		String oldColId = request.getParameter("oldColId");
		detailListSetDTO.setLinkName(linkName);
		detailListSetDTO.setColID(colID);
		detailListSetDTO.setColName(request.getParameter("colName"));
		detailListSetDTO.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		detailListSetDTO.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		detailListSetDTO.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		detailListSetDTO.setIsSource(Integer.parseInt(request.getParameter("isSource")));
		String oldcolid = request.getParameter("oldColId");
		String showlevelconfig = request.getParameter("showlevelconfig");
		if(showlevelconfig != null && !showlevelconfig.equals("")){
			detailListSetDTO.setShowlevelconfig(showlevelconfig);
		}
		// type is put on the request before the duplicate check, so both outcomes carry it.
		request.setAttribute("type",type);
		// The duplicate lookup takes the new id, the old id and the type.
		List checkList = detailListSetBO.findOneDetailListSetDTO(linkName,colID,oldColId,type);
		if(checkList.size()>0){	
			detailListSetDTO.setColID(oldcolid);
			String message = "您修改的编码名称与其他编码存在重名，请重新命名！";
			StringBuffer codeStr  = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String linkName1 = request.getParameter("linkName");
			String vchcode = "";
			if (linkName1 != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkName1);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();
						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr",codeStr);
			request.setAttribute("nameStr",nameStr.replaceAll("\n", ""));	
			request.setAttribute("detailListSet",detailListSetDTO);
			// The newly requested id is returned separately as colID, because the DTO was reset to
			// the old id.
			request.setAttribute("colID",colID);
			request.setAttribute("ErrorEessage",message);
			return "repeatErrar";
		}else{
			// The row is located by link name, oldcolid and type; the DTO may carry a new colID.
			detailListSetBO.modDetailListSetDTO(detailListSetDTO,linkName,oldcolid, type);
			List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,type);
			request.setAttribute("DetailListSetList",list);
			return "success";
		}
	}
	
	/**
	 * 查询主表列表设置
	 */
	public String findConditonListAction() throws Exception {
		String linkName = request.getParameter("linkname");
		// This reads the main-list column settings for the link, the same data
		// findMainListSetListAction loads, but it does not set linkname.
		List list = mainListSetBO.findAllMainListSetByLinkName(linkName);
		request.setAttribute("mainListSetList",list);
		return "success";
	}
	
	/**
	 * 编辑区设置（查看）
	 */
	public String listEditFromSetAction() throws Exception {
		String vchcode =  request.getParameter("vouchercode");
		String query = request.getParameter("query");
	                                       
		// Voucher types are always loaded for the selector. The edit-form list is loaded only when
		// a query parameter is present, even an empty one, and it uses vouchercode, which may be
		// null.
		List vchTypeList = uiConfigBo.listAllVoucherType();
		if(query !=null){
			List list =  uiConfigBo.listEditForm(vchcode);
			request.setAttribute("editformSetList",list);
		}
		request.setAttribute("vchTypeList",vchTypeList);
		
		// A submenu or mainmenu attribute set earlier in this request takes precedence over the
		// parameter of the same name. Otherwise the parameter value, possibly null, is copied into
		// the attribute, so the view reads both from one place.
		if(request.getAttribute("submenu") == null){
			request.setAttribute("submenu",request.getParameter("submenu"));
		}else{
			request.setAttribute("submenu",request.getAttribute("submenu"));
		}
		
		if(request.getAttribute("mainmenu") == null){
			request.setAttribute("mainmenu",request.getParameter("mainmenu"));
		}else{
			request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
		}
		
		if(vchcode !=null){
			// vchcode reaches the view only when it was posted.
			request.setAttribute("vchcode",vchcode);
		}
		return "success";
	}
	/**
	 * 保存编辑区的编辑
	 */
	public String saveEditFromSetAction() throws Exception {
		String json = request.getParameter("maindata");
		// The JSON in maindata is converted with a one-element list holding a blank EditFormDTO
		// passed alongside it, and the result is cast to List.
		List list = new ArrayList<EditFormDTO>();
		EditFormDTO editFormDTOtmp = new EditFormDTO();
		list.add(editFormDTOtmp);
		List editList = null;
		editList = (List)JsonUtils.JsonToObject(json, list);
		// Only failures of the save are wrapped, into an AppException with code "0" and the
		// original exception's text. A conversion failure propagates as thrown.
		try{
			uiConfigBo.saveEditFormList(editList);
		}catch (Exception e) {
			throw new AppException("0", e.toString());
		}
		if(request.getAttribute("submenu") == null){
			request.setAttribute("submenu",request.getParameter("submenu"));
		}else{
			request.setAttribute("submenu",request.getAttribute("submenu"));
		}
		
		if(request.getAttribute("mainmenu") == null){
			request.setAttribute("mainmenu",request.getParameter("mainmenu"));
		}else{
			request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
		}
		
		return "success";
	}
	//查看编辑区
	public String showEditAction()throws Exception{
		try {
			String linkname = request.getParameter("linkname");
			String myparam = request.getParameter("myparam");
			String mainmenu = request.getParameter("mainmenu");
			String submenu = request.getParameter("submenu");
			String elementvalue  = request.getParameter("elementvalue");
			List list = new ArrayList();
			// Without a link name nothing is loaded and the method still returns success with no
			// attributes set.
			if(linkname !=null){
				// myparam "main" selects the main edit area; any other value, including null,
				// selects the detail edit area filtered by elementvalue.
				if("main".equals(myparam)){
					list =  uiConfigBo.listShowMainEdit(linkname);
				}else{
					list =  uiConfigBo.listShowEdit(linkname,elementvalue);
				}
				for (int i=0; i<list.size(); i++) {
					Map oneEditArea = (Map)list.get(i);
					String maxlevel = null;
					String ctrllevel = null;
					// The stored showlevel, shaped like show(a,b), is split into maxlevel and
					// ctrllevel. With a comma, the part between '(' and ',' is maxlevel and the
					// rest up to ')' is ctrllevel, so show(3,2) gives 3 and 2. Without a comma the
					// single value counts as maxlevel only if it contains "maxlevel=":
					// show(maxlevel=3) gives maxlevel, show(2) gives ctrllevel, and show() leaves
					// both null.
					if(oneEditArea.get("showlevel") != null){
						String showlevel = (String)oneEditArea.get("showlevel");
						int maxLevelBegin = showlevel.indexOf('(');
						int ctrlLevelEnd = showlevel.indexOf(')');
						if(showlevel.indexOf(',')>0){
							int maxLevelEnd = showlevel.indexOf(',');
							maxlevel = showlevel.substring(maxLevelBegin+1, maxLevelEnd);
							ctrllevel = showlevel.substring(maxLevelEnd+1, ctrlLevelEnd);
						}else{
							String result = showlevel.substring(maxLevelBegin+1, ctrlLevelEnd);
							if(result != null && !"".equals(result)){
								if(result.indexOf("maxlevel=")>=0){
									maxlevel = result;
								}else{
									ctrllevel = result;
								}
							}
						}
					}
					// Both keys are always put on the row map, as null when absent, so the view
					// can read them on every row.
					oneEditArea.put("maxlevel", maxlevel);
					oneEditArea.put("ctrllevel", ctrllevel);
				}
				// vchcode is the VOUCHTYPECODE of the first config row for the link, or empty when
				// there is none.
				String vchcode = "";
				if (linkname != null) {
					List listcon = uiConfigBo.findShowUIConfigPage(linkname);
					if (listcon.size() > 0) {
						Map map = (Map) listcon.get(0);
						vchcode = map.get("VOUCHTYPECODE").toString();
					}
				}
				request.setAttribute("vchcode", vchcode);
				request.setAttribute("myparam",myparam);
				request.setAttribute("mainmenu",mainmenu);
				request.setAttribute("submenu",submenu);
				request.setAttribute("editformSetList",list);
				request.setAttribute("link",linkname);
				return "success";
			}
		} catch (Exception e) {
			// Any failure is printed and success is still returned, carrying whatever attributes
			// were set before the failure.
			e.printStackTrace();
		}
		return "success";
	}
	//查看修改那一条数据
	public String findshowEditAction()throws Exception{
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		String linkname = request.getParameter("linkname");
		String itemid = request.getParameter("box");
		List list = new ArrayList();
		// The item id comes from the box parameter; with none posted the method returns success
		// with no attributes set.
		if (itemid != null) {
			if("main".equals(myparam)){
				list = uiConfigBo.findShowMainSetEditPage(itemid);
			}else{
				list = uiConfigBo.findShowSetEditPage(itemid);
			}
			
			// Only the first row is used, and one must exist, since get(0) throws on an empty
			// list.
			Map oneEditArea = (Map)list.get(0);
			String maxlevel = null;
			String ctrllevel = null;
			// This uses the same showlevel split as showEditAction.
			if(oneEditArea.get("showlevel") != null){
				String showlevel = (String)oneEditArea.get("showlevel");
				int maxLevelBegin = showlevel.indexOf('(');
				int ctrlLevelEnd = showlevel.indexOf(')');
				if(showlevel.indexOf(',')>0){
					int maxLevelEnd = showlevel.indexOf(',');
					maxlevel = showlevel.substring(maxLevelBegin+1, maxLevelEnd);
					ctrllevel = showlevel.substring(maxLevelEnd+1, ctrlLevelEnd);
				}else{
					String result = showlevel.substring(maxLevelBegin+1, ctrlLevelEnd);
					if(result != null && !"".equals(result)){
						if(result.indexOf("maxlevel=")>=0){
							maxlevel = result;
						}else{
							ctrllevel = result;
						}
					}
				}
			}
			String vchcode = "";
			if (linkname != null) {
            	List listui = uiConfigBo.findShowUIConfigPage(linkname);
            	if(listui.size() > 0){
            		Map map  = (Map)listui.get(0);
            		vchcode = map.get("VOUCHTYPECODE").toString();
            	}
			}
			// This column list also carries each column's datalength, giving entries such as
			// {code:"amt",datasize:"18",name:"Amount"}.
			StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String linkName = request.getParameter("linkname");
			String vchcodes = "";
			if (linkName != null) {
				List lists = uiConfigBo.findShowUIConfigPage(linkName);
				if (lists.size() > 0) {
					Map map = (Map) lists.get(0);
					vchcodes = map.get("VOUCHTYPECODE").toString();
					if (vchcodes != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcodes);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("datasize:\"").append(column.getDatalength()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n", ""));	
			request.setAttribute("vchcode",vchcode);
            oneEditArea.put("maxlevel", maxlevel);
            oneEditArea.put("ctrllevel", ctrllevel);
            // editformSetList holds the single row map here, not a list as it does in
            // showEditAction.
            request.setAttribute("editformSetList",oneEditArea);
            request.setAttribute("myparam",myparam);
            request.setAttribute("mainmenu",mainmenu);
            request.setAttribute("submenu",submenu);
            request.setAttribute("link",linkname);
            request.setAttribute("box",itemid);
		}
		return "success";
	}
	//添加编辑规则
	public String addShowEditAction()throws Exception{
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		// The form fields are gathered into one EditFormDTO and added to the main or detail edit
		// area according to myparam. Unlike addSquelShowEditAction, this path runs no duplicate
		// check on dbcolumnname.
		EditFormDTO dto = new EditFormDTO();
		String dbcolumnname = request.getParameter("dbcolumnname");
		String linkname = request.getParameter("linkname");
		dto.setLinkname(linkname);
		dto.setVchcode(request.getParameter("vchcode"));
		dto.setItemtype(request.getParameter("itemtype"));
		dto.setIsmoney(request.getParameter("ismoney"));
		dto.setElementname(request.getParameter("elementname"));
		dto.setDbcolumnname(request.getParameter("dbcolumnname"));
		dto.setIsvisiable(request.getParameter("isvisiable"));
		
		
    	String maxlevel = request.getParameter("maxlevel");
    	String ctrllevel = request.getParameter("ctrllevel");
    	// showlevel is assembled as show(maxlevel,ctrllevel), skipping empty parts and the comma
    	// between them. 3 and 2 give show(3,2), only 3 gives show(3), only 2 gives show(2), and
    	// neither gives show(). When the split in showEditAction reads it back, a lone value
    	// counts as maxlevel only if it contains "maxlevel=".
    	StringBuffer showlevel  =  new StringBuffer("show(");
    	if (maxlevel != null && !"".equals(maxlevel)) {
    		showlevel = showlevel.append(maxlevel);
    	}
    	
    	if (ctrllevel != null && !"".equals(ctrllevel)) {
    		 if (maxlevel != null && !"".equals(maxlevel)) {
    			 showlevel = showlevel.append(",");
    		 }
    		showlevel = showlevel.append(ctrllevel);
    	}
    	showlevel.append(")");
		dto.setShowlevel(showlevel.toString());//根据参数组装
		
    	
    	dto.setShowlevelconfig(request.getParameter("showlevelconfig"));
		dto.setInputrule(request.getParameter("inputrule"));
		dto.setFromsource(request.getParameter("fromsource"));
		dto.setRequirement(request.getParameter("requirement"));
		dto.setRequirementcomment(request.getParameter("requirementcomment"));
		dto.setDefaultvalue(request.getParameter("defaultvalue"));
		dto.setModifiable(request.getParameter("modifiable"));
		dto.setAddmodifiable(request.getParameter("addmodifiable"));
		dto.setAddvisiable(request.getParameter("addvisiable"));
		dto.setUpdmodifiable(request.getParameter("updmodifiable"));
		dto.setUpdvisiable(request.getParameter("updvisiable"));
		dto.setAuditmodifiable(request.getParameter("auditmodifiable"));
		dto.setAuditvisiable(request.getParameter("auditvisiable"));
		
		// This path sets the event handler texts, jsfunction and expressions, which
		// addSquelShowEditAction leaves unset; updateShowEditAction sets both groups.
		dto.setOnpropertychange(request.getParameter("onpropertychange"));
		dto.setOnkeyup(request.getParameter("onkeyup"));
		dto.setOnattribute(request.getParameter("onattribute"));
		
		dto.setOrdernum(request.getParameter("ordernum"));
		dto.setJsfunction(request.getParameter("jsfunction"));
		dto.setExpressions(request.getParameter("expressions"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setMaxlength(request.getParameter("maxlengthvalue"));
		dto.setColspannum(request.getParameter("colspannum"));
		dto.setClearjsfunction(request.getParameter("clearjsfunction"));
		dto.setIsnegative(request.getParameter("isnegative"));
		dto.setGroupid(request.getParameter("groupid"));
		
		if("main".equals(myparam)){
			uiConfigBo.addMainEditFormListSet(dto);
		}else{
			uiConfigBo.addEditFormListSet(dto);
		}
		
		String vchcode = "";
		if (linkname != null) {
        	List listcon = uiConfigBo.findShowUIConfigPage(linkname);
        	if(listcon.size() > 0){
        		Map map  = (Map)listcon.get(0);
        		vchcode = map.get("VOUCHTYPECODE").toString();
        	}
		}
		request.setAttribute("myparam",myparam);
		request.setAttribute("linkname",linkname);
		request.setAttribute("mainmenu",mainmenu);
		request.setAttribute("submenu",submenu);
		
		// The same values go to request attributes and to urlPrarmMap.
		urlPrarmMap.put("myparam", myparam);
		urlPrarmMap.put("linkname", linkname);
		urlPrarmMap.put("mainmenu", mainmenu);
		urlPrarmMap.put("submenu", submenu);
		return "success";
	}
	//保存字段名字
	public String addSquelShowEditAction()throws Exception{
		String myparam = request.getParameter("myparam");
		String mainmenu  = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		EditFormDTO dto = new EditFormDTO();
		String linkname = request.getParameter("linkname");
		String dbcolumnname = request.getParameter("dbcolumnname");
		dto.setLinkname(linkname);
		dto.setVchcode(request.getParameter("vchcode"));
		dto.setItemtype(request.getParameter("itemtype"));
		dto.setIsmoney(request.getParameter("ismoney"));
		dto.setElementname(request.getParameter("elementname"));
		dto.setDbcolumnname(request.getParameter("dbcolumnname"));
		dto.setIsvisiable(request.getParameter("isvisiable"));
		
    	String maxlevel = request.getParameter("maxlevel");
    	String ctrllevel = request.getParameter("ctrllevel");
    	StringBuffer showlevel  =  new StringBuffer("show(");
    	if (maxlevel != null && !"".equals(maxlevel)) {
    		showlevel = showlevel.append(maxlevel);
    	}
    	
    	if (ctrllevel != null && !"".equals(ctrllevel)) {
    		 if (maxlevel != null && !"".equals(maxlevel)) {
    			 showlevel = showlevel.append(",");
    		 }
    		showlevel = showlevel.append(ctrllevel);
    	}
    	showlevel.append(")");
    	//拼装showlevel
		dto.setShowlevel(showlevel.toString());
		dto.setShowlevelconfig(request.getParameter("showlevelconfig"));
		dto.setInputrule(request.getParameter("inputrule"));
		dto.setFromsource(request.getParameter("fromsource"));
		dto.setRequirement(request.getParameter("requirement"));
		dto.setRequirementcomment(request.getParameter("requirementcomment"));
		dto.setDefaultvalue(request.getParameter("defaultvalue"));
		dto.setModifiable(request.getParameter("modifiable"));
		dto.setAddmodifiable(request.getParameter("addmodifiable"));
		dto.setAddvisiable(request.getParameter("addvisiable"));
		dto.setUpdmodifiable(request.getParameter("updmodifiable"));
		dto.setUpdvisiable(request.getParameter("updvisiable"));
		dto.setAuditmodifiable(request.getParameter("auditmodifiable"));
		dto.setAuditvisiable(request.getParameter("auditvisiable"));
		dto.setOrdernum(request.getParameter("ordernum"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		// This path sets chekinputstr, isAddProgam, repeatprogram, inputstyle and textarearows,
		// which addShowEditAction does not.
		dto.setChekinputstr(request.getParameter("chekinputstr"));
		dto.setMaxlength(request.getParameter("maxlengthvalue"));
		dto.setColspannum(request.getParameter("colspannum"));
		dto.setClearjsfunction(request.getParameter("clearjsfunction"));
		dto.setIsAddProgam(request.getParameter("isAddProgam"));
		dto.setRepeatprogram(request.getParameter("repeatprogram"));
		dto.setIsnegative(request.getParameter("isnegative"));
		dto.setGroupid(request.getParameter("groupid"));
		
		dto.setInputstyle(request.getParameter("inputstyle"));
		dto.setTextarearows(request.getParameter("textarearows"));
		
		// The duplicate lookup uses the trimmed dbcolumnname and linkname, so both must be posted.
		// Any existing row returns "suc" with the message under strs and the DTO under
		// EditFormDTO, and nothing is added.
		List list = new ArrayList();
		if("main".equals(myparam)){
			list = uiConfigBo.listShowMainEdit1(dbcolumnname.trim(),linkname.trim());
		}else{
			list = uiConfigBo.listShowEdit1(dbcolumnname.trim(),linkname.trim());
		}
    	if (list.size() > 0) {
		   String str = "";
		   str = "您输入的数据库字段已存在";		   
		   request.setAttribute("strs",str);
		   request.setAttribute("link",linkname);		   
		   request.setAttribute("EditFormDTO",dto);
		   return "suc";
    	} else {
    		if("main".equals(myparam)){
				uiConfigBo.addMainEditFormListSet(dto);
			}else{
				uiConfigBo.addEditFormListSet(dto);
			}
			
			String vchcode = "";
			if (linkname != null) {
	        	List listcon = uiConfigBo.findShowUIConfigPage(linkname);
	        	if(listcon.size() > 0){
	        		Map map  = (Map)listcon.get(0);
	        		vchcode = map.get("VOUCHTYPECODE").toString();
	        	}
			}
            request.setAttribute("vchcode",vchcode);
            request.setAttribute("myparam",myparam);
            request.setAttribute("linkname",linkname);
            request.setAttribute("mainmenu",mainmenu);
            request.setAttribute("submenu",submenu);
            
            urlPrarmMap.put("myparam", myparam);
    		urlPrarmMap.put("linkname", linkname);
    		urlPrarmMap.put("mainmenu", mainmenu);
    		urlPrarmMap.put("submenu", submenu);
    		return "success";
		}
	}
	//修改编辑规则
	public String updateShowEditAction()throws Exception{
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		
		String linkname = request.getParameter("linkname");
		String itemid = request.getParameter("box");
		
		EditFormDTO dto = new EditFormDTO();
		// The row to update is identified by the box parameter, stored as itemid; every other
		// field is taken from the form.
		dto.setItemid(itemid);
		dto.setLinkname(linkname);
		dto.setVchcode(request.getParameter("vchcode"));
		dto.setItemtype(request.getParameter("itemtype"));
		dto.setIsmoney(request.getParameter("ismoney"));
		dto.setElementname(request.getParameter("elementname"));
		dto.setDbcolumnname(request.getParameter("dbcolumnname"));
		dto.setIsvisiable(request.getParameter("isvisiable"));
		
    	String maxlevel = request.getParameter("maxlevel");
    	String ctrllevel = request.getParameter("ctrllevel");
    	StringBuffer showlevel  =  new StringBuffer("show(");
    	if (maxlevel != null && !"".equals(maxlevel)) {
    		showlevel = showlevel.append(maxlevel);
    	}
    	
    	if (ctrllevel != null && !"".equals(ctrllevel)) {
    		 if (maxlevel != null && !"".equals(maxlevel)) {
    			 showlevel = showlevel.append(",");
    		 }
    		showlevel = showlevel.append(ctrllevel);
    	}
    	showlevel.append(")");
		dto.setShowlevel(showlevel.toString());
    	
		dto.setShowlevelconfig(request.getParameter("showlevelconfig"));
		dto.setInputrule(request.getParameter("inputrule"));
		dto.setFromsource(request.getParameter("fromsource"));
		dto.setRequirement(request.getParameter("requirement"));
		dto.setRequirementcomment(request.getParameter("requirementcomment"));
		dto.setDefaultvalue(request.getParameter("defaultvalue"));
		dto.setModifiable(request.getParameter("modifiable"));
		dto.setAddmodifiable(request.getParameter("addmodifiable"));
		dto.setAddvisiable(request.getParameter("addvisiable"));
		dto.setUpdmodifiable(request.getParameter("updmodifiable"));
		dto.setUpdvisiable(request.getParameter("updvisiable"));
		dto.setAuditmodifiable(request.getParameter("auditmodifiable"));
		dto.setAuditvisiable(request.getParameter("auditvisiable"));
		dto.setOnpropertychange(request.getParameter("onpropertychange"));
		dto.setOnkeyup(request.getParameter("onkeyup"));
		dto.setOnattribute(request.getParameter("onattribute"));
		dto.setOrdernum(request.getParameter("ordernum"));
		dto.setJsfunction(request.getParameter("jsfunction"));
		dto.setExpressions(request.getParameter("expressions"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setChekinputstr(request.getParameter("chekinputstr"));
		dto.setMaxlength(request.getParameter("maxlengthvalue"));
		dto.setColspannum(request.getParameter("colspannum"));
		dto.setClearjsfunction(request.getParameter("clearjsfunction"));
		dto.setIsAddProgam(request.getParameter("isAddProgam"));
		dto.setRepeatprogram(request.getParameter("repeatprogram"));
		dto.setIsnegative(request.getParameter("isnegative"));
		dto.setGroupid(request.getParameter("groupid"));
		
		dto.setInputstyle(request.getParameter("inputstyle"));
		dto.setTextarearows(request.getParameter("textarearows"));
		
		// myparam "main" updates the main edit area; any other value updates the detail edit area.
		if("main".equals(myparam)){
			uiConfigBo.updateMainEditFormListSet(dto);
		}else{
			uiConfigBo.updateEditFormListSet(dto);
		}

		String vchcode = "";
		if (linkname != null) {
        	List listcon = uiConfigBo.findShowUIConfigPage(linkname);
        	if(listcon.size() > 0){
        		Map map  = (Map)listcon.get(0);
        		vchcode = map.get("VOUCHTYPECODE").toString();
        	}
		}
        request.setAttribute("vchcode",vchcode);
        request.setAttribute("myparam",myparam);
        request.setAttribute("linkname",linkname);
        request.setAttribute("mainmenu",mainmenu);
        request.setAttribute("submenu",submenu);
        
        urlPrarmMap.put("myparam", myparam);
		urlPrarmMap.put("linkname", linkname);
		urlPrarmMap.put("mainmenu", mainmenu);
		urlPrarmMap.put("submenu", submenu);
		return "success";
	}
	//删除编辑规则
	public String delShowEditAction()throws Exception{
		String linkname = request.getParameter("linkname");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		String myparam = request.getParameter("myparam");
		// Each checked box is an item id removed from the main or detail edit area according to
		// myparam; at least one box must be posted.
		String itemid[] = request.getParameterValues("box");
		for(int i=0;i<itemid.length ; i++ ){
			if("main".equals(myparam)){
				uiConfigBo.delMainEditFormSet(itemid[i]);	
			}else{
				uiConfigBo.delEditFormSet(itemid[i]);
			}
		}
		String vchcode = "";
		if (linkname != null) {
        	List listcon = uiConfigBo.findShowUIConfigPage(linkname);
        	if(listcon.size() > 0){
        		Map map  = (Map)listcon.get(0);
        		vchcode = map.get("VOUCHTYPECODE").toString();
        	}
		}
        request.setAttribute("vchcode",vchcode);
		request.setAttribute("myparam",myparam);
		request.setAttribute("linkname",linkname);
		request.setAttribute("mainmenu",mainmenu);
		request.setAttribute("submenu",submenu);
		
		urlPrarmMap.put("myparam", myparam);
		urlPrarmMap.put("linkname", linkname);
		urlPrarmMap.put("mainmenu", mainmenu);
		urlPrarmMap.put("submenu", submenu);
		return "success";
	}
	
	
	/**
	 * 编辑区的下拉自动提示
	 */
	public String autoCompliteAction() throws Exception {
		try{
			String myparam = request.getParameter("myparam");
			String mainmenu  = request.getParameter("mainmenu");
			String submenu = request.getParameter("submenu");	
			// elementfilter reaches the view as an empty string when absent.
			String elementfilter  = request.getParameter("elementfilter")==null?"":request.getParameter("elementfilter");// 规则--过滤
			StringBuffer codeStr  = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String linkName = request.getParameter("linkname");
			String vouchTypeCode =request.getParameter("vouchTypeCode");
			String vchcode = "";
			// This builds the same datasize-bearing column list as findshowEditAction. Any failure
			// is printed and "suc" is still returned.
			if (linkName != null) {
				List list = uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0) {
					Map map = (Map) list.get(0);
					vchcode = map.get("VOUCHTYPECODE").toString();
					if (vchcode != null) {
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						// 获取主表的字段list
						SpComparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
						Set cols = table.getColumns();

						List tep = new ArrayList();
						Iterator i = cols.iterator();
						while (i.hasNext()) {
							ColumnDTO column = (ColumnDTO) i.next();
							tep.add(column);
						}
						Collections.sort(tep, comparator);
						Iterator i1 = tep.iterator();
						while (i1.hasNext()) {
							ColumnDTO column = (ColumnDTO) i1.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("datasize:\"").append(column.getDatalength()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length() > 1) {
							nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
						}
						nameStr += "]";
					}
				}
			}
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n", ""));			
            request.setAttribute("linkname",linkName);
            request.setAttribute("submenu",submenu);
            request.setAttribute("mainmenu",mainmenu);
            request.setAttribute("vchcode",vchcode);
            request.setAttribute("myparam",myparam);
            request.setAttribute("elementfilter", elementfilter);
            // type falls back to "1" through getTypeParameter.
            request.setAttribute("type", getTypeParameter(request));
            request.setAttribute("vouchTypeCode", vouchTypeCode);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "suc";
	}
	
	//显示层数配置
    public String showLevelConfigAction() throws Exception {
    	//查询单据的输入规则.然后去单据要素定义中找
    	try {
    		String linkname = request.getParameter("linkname");
    		// dbcuname names the column whose display-level choices are wanted.
    		String columncode = request.getParameter("dbcuname");
    		if (linkname != null) {
    			List uiconfiglist = uiConfigBo.findShowUIConfigPage(linkname);
    			VchtypeInputRuleDTO VchtypeInputRuleDTO1 = null;
    			if (uiconfiglist.size() > 0) {
    				Map map = (Map) uiconfiglist.get(0);
    				VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByVchCode(map.get("VOUCHTYPECODE").toString());
    				// The input rule for the voucher type and column is first looked up with the
    				// column code as given, then, if nothing is found, with it upper-cased.
    				VchtypeInputRuleDTO1 = uiConfigBo.getInputRuleBPO().findVchtypeInputRuleByVchtypeId(voucherTypeDTO.getVchtypeid(), columncode);
    				if (VchtypeInputRuleDTO1 == null) {
    					VchtypeInputRuleDTO1 = uiConfigBo.getInputRuleBPO().findVchtypeInputRuleByVchtypeId(voucherTypeDTO.getVchtypeid(), columncode.toUpperCase());
    				}
    				List templist = null;
    				if (VchtypeInputRuleDTO1 != null) {
    					//根据inputrule的id拿到子规则。
    					templist = uiConfigBo.getInputRuleBPO().findInputRuleSubsByInputRuleId(new Integer(VchtypeInputRuleDTO1.getInputruleid()));
    					InputRuleSubDTO inputRuleSub = null;
    					// The fragment collects the upcontext of each sub-rule whose column code
    					// matches the requested one once both are upper-cased, and it always ends
    					// with 0. Matching upcontexts 5 and 7 give " t1.scoperuleid in (5,7, 0))",
    					// and no matches give " t1.scoperuleid in ( 0))".
    					StringBuffer sf = new StringBuffer(" t1.scoperuleid in (");
    					if (templist.size() > 0) {
    						for (int k = 0; k < templist.size(); k++) {
    							inputRuleSub = (InputRuleSubDTO) templist.get(k);
    							
    							if (inputRuleSub.getColumncode().toUpperCase().equals(columncode.toUpperCase())) {
    								sf.append(inputRuleSub.getUpcontext()).append(",");
    							}
    						}
    					}
    					sf.append(" 0))");
    					//通过scoperuleid去elementcodeSet中找到符合的
    					List elementcodelist = uiConfigBo.listshowElementCodeSet(sf.toString());
    					if (elementcodelist != null && elementcodelist.size() > 0) {
    						String elementcode = uiConfigBo.getElement(elementcodelist,voucherTypeDTO.getVchcode());
    						List editformList = uiConfigBo.listshoweditformset(" dbcolumnname in " + elementcode, linkname);
    						List maineditformList = uiConfigBo.listshowMainEditForm(linkname," dbcolumnname in " + elementcode);
    							
    						List mainList=uiConfigBo.listShowMainlist(linkname," colid in " + elementcode);
    						List detailList=uiConfigBo.listShowDetaillist(linkname," colid in " + elementcode);
    						
    						// elementMap groups every place the element appears. Keys are COLNAME
    						// for list rows and DBCOLUMNNAME for edit-area rows, and each value is
    						// a list of maps with name, id and label. ids are prefixed tmain.,
    						// tdetail. and main. for the main list, detail list and main edit
    						// area, and labels carry a matching Chinese prefix.
    						Map elementMap = new HashMap();

    						//主表列表
    						if(mainList.size()>0){
    							for(int m=0;m<mainList.size();m++){
    								Map summap = new HashMap();
    								Map map3 = (Map) mainList.get(m);
    								String mainlistelementname  = new StringBuilder("主表-").append(map3.get("COLNAME")).toString();
    								// The list for a key is created on first use and then reused,
    								// so rows from later sections with an equal key are appended
    								// to the same list.
    								if(elementMap.get(map3.get("COLNAME"))==null){
    									elementMap.put(map3.get("COLNAME"),new ArrayList());
    								}
    								List elementmainList = (List)elementMap.get(map3.get("COLNAME"));
    								summap.put("name",map3.get("colid"));
    								summap.put("id","tmain."+ map3.get("colid"));
    								summap.put("label",mainlistelementname);
    								elementmainList.add(summap);
    							}
    						}
    						
    						//明细表列表
    						if(detailList.size()>0){
    							for(int m=0;m<detailList.size();m++){
    								Map summap = new HashMap();
    								Map map4 = (Map) detailList.get(m);
    								String detaillistelementname  = new StringBuilder("明细表-").append(map4.get("COLNAME")).toString();
    								if(elementMap.get(map4.get("COLNAME"))==null){
    									elementMap.put(map4.get("COLNAME"),new ArrayList());
    								}
    								List elementdetailList = (List)elementMap.get(map4.get("COLNAME"));
    								summap.put("name",map4.get("colid"));
    								summap.put("id","tdetail."+ map4.get("colid"));
    								summap.put("label",detaillistelementname);
    								elementdetailList.add(summap);
    							}
    						}
    						
    						//主编辑区
    						if (maineditformList.size() > 0) {
   							 	for(int z = 0;z < maineditformList.size();z++){
   							 		Map summap = new HashMap();
   							 		Map map2 = (Map) maineditformList.get(z);
   									String mainelementname = new StringBuilder("主编辑区-").append(map2.get("ELEMENTNAME")).toString();
   									if(elementMap.get(map2.get("DBCOLUMNNAME"))==null){
   										elementMap.put(map2.get("DBCOLUMNNAME"),new ArrayList());
   									}
   									List elementeditList = (List) elementMap.get(map2.get("DBCOLUMNNAME"));
   									summap.put("name",map2.get("DBCOLUMNNAME")); 
   									summap.put("id","main."+ map2.get("DBCOLUMNNAME"));
   									summap.put("label",mainelementname);
   									elementeditList.add(summap);
   							 	}
    						}
    						
    						//明细编辑区
    						if (editformList.size() > 0) {
    							for (int i = 0; i < editformList.size(); i++) {
    								Map summap = new HashMap();
    								Map map1 = (Map) editformList.get(i);
    								String elementname = new StringBuilder("明细编辑区-").append(map1.get("ELEMENTNAME")).toString();
    								if(elementMap.get(map1.get("DBCOLUMNNAME"))==null){
    									elementMap.put(map1.get("DBCOLUMNNAME"),new ArrayList());
    								}
    								List elementList = (List)elementMap.get(map1.get("DBCOLUMNNAME"));
    								summap.put("name",map1.get("DBCOLUMNNAME")); 
    								// Detail edit-area ids are the bare column name, with no
    								// prefix.
    								summap.put("id",map1.get("DBCOLUMNNAME"));
    								summap.put("label",elementname);
    								elementList.add(summap);
    							}
    						}
    						
    						// The attribute is set only when the element code lookup returned
    						// rows; otherwise the view gets no showlevelconfig.
    						request.setAttribute("showlevelconfig",elementMap);
    					}
    				}
    			}
    		}
    	} catch (Exception e) {
    		// Failures are printed and success is still returned, leaving whatever attributes were
    		// set.
    		e.printStackTrace();
    	}
    	return "success";
    }
    
	public String doAjaxAction()throws Exception{
		String linkname = request.getParameter("linkname");
		String dbcolumnname = request.getParameter("dbcolumnname");
		String myparam = request.getParameter("myparam");
		// This answers an availability check. It writes "true" through forWrite when no main or
		// detail edit-area row, chosen by myparam, has the trimmed dbcolumnname for the link, and
		// "false" otherwise, then returns null. Both parameters must be present, since they are
		// trimmed directly.
		String admin = "true";
		List list = new ArrayList();
		if("main".equals(myparam)){
			list = uiConfigBo.listShowMainEdit1(dbcolumnname.trim(),linkname.trim());
		}else{
			list = uiConfigBo.listShowEdit1(dbcolumnname.trim(),linkname.trim());
		}
    	if (list.size() > 0) {
    		admin = "false";  		  		
    	}
    	forWrite(admin);
    	return null;
    }
	
	//查询主表列表展示结构,获取序号和列名信息
	public String findMainListSortAction() throws Exception {
		String linkName = request.getParameter("linkname");
		List list = mainListSetBO.findAllMainListSetByLinkName(linkName);
		List cols=new ArrayList();
		int ordernum=0;
		// Only rows whose ISVISIBLE is "1" are kept, and they are renumbered from 1 in list order
		// by overwriting ORDERNUM on the row maps themselves. ISVISIBLE values 1, 0, 1 keep the
		// first and third rows, with ORDERNUM "1" and "2". A null ISVISIBLE throws.
		for(int i=0;i<list.size();i++){
			Map col=(Map)list.get(i);
			if(col.get("ISVISIBLE").toString().equalsIgnoreCase("1")){
				ordernum++;
				col.put("ORDERNUM",ordernum+"");
				cols.add(col);
			}
		}
		request.setAttribute("mainListSetList",cols);
		request.setAttribute("tabletype",request.getParameter("tabletype"));
		request.setAttribute("tableid",request.getParameter("tableid"));
		return "success";
	}
	//查询明细表列表展示结构,获取序号和列名信息
	public String findDetailListSortAction() throws Exception {
		String type = getTypeParameter(request);
		String linkName = request.getParameter("linkname");
		// This is the same visible-row filter and renumbering as findMainListSortAction, applied
		// to the detail list of the given type.
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,type);
		List cols=new ArrayList();
		int ordernum=0;
		for(int i=0;i<list.size();i++){
			Map col=(Map)list.get(i);
			
			if(col.get("ISVISIBLE").toString().equalsIgnoreCase("1")){
				ordernum++;
				col.put("ORDERNUM",ordernum+"");
				cols.add(col);
			}
		}
		request.setAttribute("DetailListSetList",cols);
		request.setAttribute("tabletype",request.getParameter("tabletype"));
		request.setAttribute("tableid",request.getParameter("tableid"));
		return "success";
	}
	/**
	 * Returns the type parameter, or "1" when it is absent; an empty value is returned unchanged.
	 */
	private String getTypeParameter(HttpServletRequest request){
		String type = request.getParameter("type");
		if(type==null) return "1";
		return type;
	}
	
	
}
