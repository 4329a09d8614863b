/*
 * Serves workflow-definition maintenance requests from a client component: listing, saving,
 * copying and deleting workflow definitions, listing voucher types as tree nodes, and managing
 * scope rules of rule type 2 that belong to a voucher type's table code. Each request arrives as a
 * HashMap of keys. Methods turn it into calls on injected BPO and service interfaces, or on a
 * VoucherTypeBPO bean fetched from ServiceFactory. They then reshape the returned DTOs into maps
 * or RecordSets. dTOtoMap is the shared converter for workflow definition lists, and the private
 * findRules filter backs rule listing, rule saving and findBaseDatas.
 */
package gov.calridor.fasp.client.wf.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import gov.calridor.framework.util.DTOUtil;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.customcondition.IWfCustomConditionBPO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.IWfDesignBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.desc.WfDesignDTO;
import gov.calridor.fasp.wf.status.IWfStatusBPO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every collaborator comes in through the setter pairs below, and methods use the fields without
 * null checks, so each service a method touches must be injected before that method is called.
 */
public class WfDescCmpService extends AbstractComponentService {

	/**
	 * Workflow definition store: lookup by id, condition or bill type, plus create, update, copy
	 * and bulk delete.
	 */
	private IWfDescBPO wfDescBPO;
	private IWfDesignBPO wfDesignBPO;
	/**
	 * Resolves a voucher type id to its DTO, whose table code links a workflow to its rules, and
	 * lists operation types.
	 */
	private IPaService paService;
	private IWfStatusBPO wfStatusBPO;
	private IWfCustomConditionBPO wfCustomConditionBPO;
	private IRoleBPO roleBPO;
	private IUserClsBPO userClsBPO;
	private IDictionaryService dicService;
	/**
	 * Supplies all scope rules of a given rule type; this class always asks for type 2 and filters
	 * by table code itself.
	 */
	private IScopeRuleSortService scopeRuleSortService;
	/**
	 * Reads, creates, updates and deletes single scope rules by id.
	 */
	private IScopeRuleCfgService scopeRuleCfgService;
	/**
	 * Consulted before a rule is deleted, to see whether any action references it.
	 */
	private IActionDescBPO actionDescBPO;

	@SuppressWarnings("rawtypes")
	public List findMainListSet(HashMap paramMap) throws AppException {
		StringBuffer sqlWhere = new StringBuffer("");
		if (paramMap.size() > 0) {
			if (paramMap.get("name") != null
					&& !"".equals(paramMap.get("name"))) {
				// Builds a contains-match: for example, name ab'c becomes name like '%ab''c%',
				// because doubling the quote keeps it inside the SQL literal.
				sqlWhere.append("name like '%");
				// 转义单引号，防止拼接SQL被注入
				sqlWhere.append(String.valueOf(paramMap.get("name")).replace("'", "''"));
				sqlWhere.append("%'");
			}
		}
		List<WfDescDTO> wfDescList = wfDescBPO.findWfDescByCondition(sqlWhere
				.toString());
		// The converted rows are returned wrapped in a RecordSet.
		List returnList = dTOtoMap(wfDescList);
		return new RecordSet(returnList);
	}

	/**
	 * Returns voucher types with flowtag=1 and status=1, leaving out apptype
	 * VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID, as flat tree nodes: itemid is the type id,
	 * superitemid the apptype id, and every node is marked a leaf with isleaf "1".
	 */
	@SuppressWarnings({ "rawtypes" })
	public List findVouchertype() throws Exception {
		List vchTypeList = ((IVoucherTypeBPO) ServiceFactory
				.getBean("fasp.pa.vouchertype.VoucherTypeBPO"))
				.findList(new StringBuilder(
						" where flowtag=1 and status=1 and apptypeid<>")
						.append(VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID)
						.toString());
		List treeList = new ArrayList();
		for (Iterator iterator = vchTypeList.iterator(); iterator.hasNext();) {
			VoucherTypeDTO vchtype = (VoucherTypeDTO) iterator.next();
			Map map = new HashMap();
			map.put("itemid", new StringBuilder(String.valueOf(vchtype
					.getVchtypeid())).toString());
			map.put("name",
					new StringBuilder(String.valueOf(vchtype.getName()))
							.toString());
			map.put("code",
					new StringBuilder(String.valueOf(vchtype.getVchcode()))
							.toString());
			map.put("superitemid", new StringBuilder(String.valueOf(vchtype
					.getApptypeid()))
					.toString());
			map.put("isleaf", "1");
			treeList.add(map);
		}
		return treeList;
	}

	/**
	 * Looks up a voucher type by the code in paramMap and returns its id as text, or "0" when no
	 * type has that code; a missing code key is appended as the text "null".
	 */
	@SuppressWarnings({ "rawtypes" })
	public String findVoucheridByCode(HashMap paramMap) throws AppException {
		VoucherTypeDTO voucherTypeDTO = ((IVoucherTypeBPO) ServiceFactory
				.getBean("fasp.pa.vouchertype.VoucherTypeBPO"))
				.findVchTypeByVchCode(new StringBuilder().append(
						paramMap.get("code")).toString());
		List returnList = new ArrayList();
		if (voucherTypeDTO != null) {
			return new StringBuilder(String.valueOf(voucherTypeDTO
					.getVchtypeid())).toString();
		} else
			return "0";
	}

	/**
	 * Returns the table code of the voucher type used by the workflow whose id is in wfdescid, or
	 * "" when that key is absent; findBaseDatas repeats the same workflow, voucher type, table
	 * code chain.
	 */
	public String designRule(HashMap paramMap) throws AppException {
		int wfdescid = 0;
		if (paramMap.get("wfdescid") != null) {
			// The value is turned into text first, so both the Integer 42 and the String "42"
			// parse to 42.
			wfdescid = Integer.parseInt(new StringBuilder().append(
					paramMap.get("wfdescid")).toString());
			// 工作流定义
			WfDescDTO wfDesc = wfDescBPO.findWfDescByID(wfdescid);
			// 单据类型对应的表
			return paService
					.findVchTypeByID(
							new StringBuilder(String.valueOf(wfDesc
									.getVouchertype())).toString())
					.getTablecode();
		}
		return "";
	}

	/**
	 * Lists the rules for the tablecode in paramMap as a RecordSet; saveRule calls this overload
	 * to return the refreshed list.
	 */
	public Object findRules(HashMap paramMap) throws AppException {
		String tableCode = (String) paramMap.get("tablecode");
		List result = findRules(tableCode);
		return new RecordSet(result);
	}
	/**
	 * Fetches every type-2 rule and keeps those whose table code equals tableCode, each turned
	 * into a HashMap by DTOUtil.Object2HashMap.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private List findRules(String tableCode)throws AppException{
		List result = new ArrayList();
		// Type 2 is also the rule type saveRule stamps on every rule it saves, so saved rules show
		// up here.
		List ruleList = scopeRuleSortService.findAllScopeRuleByRuleType(2);
		for (Iterator iterator = ruleList.iterator(); iterator.hasNext();) {
			RuScopeMainDTO rule = (RuScopeMainDTO) iterator.next();
			if(rule.getTablecode().equals(tableCode)){
				result.add(DTOUtil.Object2HashMap(rule));
			}
		}
		return result;
	}

	/**
	 * Chooses one of three queries. vchtypeid 0 loads every definition through a null condition.
	 * isType 1 treats vchtypeid as an apptype id and matches definitions whose voucher type
	 * belongs to it. Otherwise vchtypeid is a single voucher type. Both keys must be present and
	 * numeric, or parsing throws.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public Object findWfDescByVchid(HashMap paramMap) throws AppException {
		int vchtypeid = Integer.parseInt(paramMap.get("vchtypeid").toString());
		int isType = Integer.parseInt(paramMap.get("isType").toString());
		List relist = new ArrayList();
		if (vchtypeid == 0) {
			relist = dTOtoMap(wfDescBPO.findWfDescByCondition(null));
			return new RecordSet(relist);
		}
		if (isType == 1) {
			// For example, vchtypeid 7 gives exists(select 1 from t_pavouchertype v where
			// t.vouchertype=v.vchtypeid and v.apptypeid=7), which refers to the outer workflow
			// table as t.
			relist = dTOtoMap(wfDescBPO
					.findWfDescByCondition(new StringBuilder(
							"exists(select 1 from t_pavouchertype v where t.vouchertype=v.vchtypeid and v.apptypeid=")
							.append(vchtypeid).append(")").toString()));
			return new RecordSet(relist);
		}

		relist = dTOtoMap(wfDescBPO.findWfDescByBilltype(vchtypeid));
		return new RecordSet(relist);
	}

	/**
	 * 保存工作流定义
	 */
	@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
	public Object saveDatas(HashMap paramMap) throws AppException {
		Map mainobj = (Map) paramMap.get("data");
		String operate = paramMap.get("operate").toString();
		try {
			if (mainobj != null && mainobj.size() > 0) {
				WfDescDTO wfdesc = new WfDescDTO();
				// StringBuilder.append turns a missing id into the text "null", which is why the
				// check below rejects that text as well as blank input.
				String id = new StringBuilder().append(mainobj.get("wfdescid"))
						.toString();
				// An edit with a real id loads the stored DTO so its other fields are kept;
				// without one, the fields below are set on a new DTO.
				if ("domod".equals(operate)
						&& id.trim().length() > 0
						&& !id.equals("null")) {
					int wfdescid = Integer.parseInt(id);
					// 工作流定义
					wfdesc = wfDescBPO.findWfDescByID(wfdescid);
				}
				// Dates arrive as eight digits (year, month, day); text that cannot be parsed
				// raises ParseException, which the catch at the end turns into AppException.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				// 执行日期设置
				Date date = sdf.parse(mainobj.get("startdate").toString());
				wfdesc.setStartdate(date);

				// 终止日期设置
				date = sdf.parse(mainobj.get("enddate").toString());
				wfdesc.setEnddate(date);

				// 名称
				wfdesc.setName(mainobj.get("name").toString());
				// 单据类型
				wfdesc.setVouchertype(Integer.parseInt(mainobj
						.get("vouchertype").toString()));
				// Both branches end alike: they reload the definitions for the saved voucher type
				// with isType "0" and return them under datatable, together with the definition
				// id.
				if ("domod".equals(operate)) {

					wfDescBPO.update(wfdesc);
					
					// 查询该单据类型下的工作流
					HashMap map = new HashMap();
					// 单据类型
					map.put("vchtypeid", wfdesc.getVouchertype());
					// 是否是单据类型
					map.put("isType", "0");
					// 返回数据
					Map maps = new HashMap();

					// 工作流列表
					maps.put("datatable", findWfDescByVchid(map));
					maps.put("wfdescid", wfdesc.getWfdescid());
					return maps;
				} else {
					// 是否允许空工作流
					wfdesc.setNullpermit(true);
					// 新增时设置为初始状态
					wfdesc.setState((byte) 1);

					// 得到创建人信息
					UserDTO user = SecureUtil.getCurrentUser();
					// Only creation stamps the creator from the current session user, alongside
					// the initial state and nullpermit set above; an edit keeps whatever the
					// loaded DTO held.
					wfdesc.setCreater(user.getUserid());
					wfDescBPO.create(wfdesc);
					// 查询该单据类型下的工作流
					HashMap map = new HashMap();
					// 单据类型
					map.put("vchtypeid", wfdesc.getVouchertype());
					// 是否是单据类型
					map.put("isType", "0");
					// 返回数据
					Map maps = new HashMap();

					// 工作流列表
					maps.put("datatable", findWfDescByVchid(map));
					maps.put("wfdescid", wfdesc.getWfdescid());
					return maps;
				}
			} else {
				// Empty or missing data yields a null result rather than an error.
				return null;
			}
		} catch (ParseException e) {
			// Only date parsing is caught here; other failures, such as a non-numeric vouchertype,
			// propagate unchanged.
			throw (new AppException("0", new StringBuilder("日期转换失败")
					.append(e.getMessage()).toString()));
		}

	}

	/**
	 * Creates or updates a type-2 scope rule for the given table code from the JSON in
	 * editdata.ruledata, then returns the rule id and the refreshed rule list. Any exception is
	 * reported in the result map as warnmsg with statuCode 100 instead of being thrown.
	 */
	@SuppressWarnings("rawtypes")
	public Object saveRule(HashMap paramMap) throws AppException {

		Map result = new HashMap();
		Map editMap = (HashMap) paramMap.get("editdata");
		String tableCode = (String) paramMap.get("tablecode");
		String operatetype = (String) paramMap.get("operatetype");

		try {

			RuScopeMainDTO ruscopedto = null;
			String ruleJson = (String) editMap.get("ruledata");
			RuScopeMainDTO newRudto = JsonUtils
					.JsonToRuScopeMainDTO(ruleJson);
			
			// An edit with an id fetches the stored rule; its id, sort id, action and remark then
			// overwrite whatever the parsed JSON held for those fields.
			if ("domod".equals(operatetype)	&& editMap.get("scoperuleid") != null) {
					
				// 得到规则ID
				int scoperuleid = Integer.parseInt(editMap
						.get("scoperuleid").toString());
				
				// 根据规则ID查询规则信息
				ruscopedto = scopeRuleCfgService
						.findOneScopeRule(scoperuleid);
			}

			if (ruscopedto != null) {
				newRudto.setScoperuleid(ruscopedto.getScoperuleid());
				newRudto.setRusortid(ruscopedto.getRusortid());
				newRudto.setAction(ruscopedto.getAction());
				newRudto.setRemark(ruscopedto.getRemark());
			}
			newRudto.setRuletypeid(2);
			newRudto.setTablecode(tableCode);
			newRudto.setScoperulename((String) editMap.get("scoperulename"));
			int ruleid = 0;
			// An id of zero means create, and the id comes back from the service; an update keeps
			// the stored id.
			if (newRudto.getScoperuleid() == 0) {
				ruleid = scopeRuleCfgService.createScopeRule(newRudto);
			} else {
				scopeRuleCfgService.updateScopeRule(newRudto);
				ruleid = newRudto.getScoperuleid();
			}
			// The id is returned as text, and the list is rebuilt through findRules(paramMap),
			// which reads the same tablecode key.
			result.put("ruleid", new StringBuilder(String.valueOf(ruleid))
					.toString());
			// 规则列表
			result.put("data", this.findRules(paramMap));
		} catch (Exception e) {
			e.printStackTrace();
			result.put("warnmsg", e.getMessage());
			result.put("statuCode", 100);
		}

		return result;
	}

	/**
	 * Refuses to delete a rule that actionDescBPO reports as in use by throwing inside the try.
	 * The refusal, like any other failure, comes back as warnmsg with the delete-error prefix and
	 * statuCode 100.
	 */
	@SuppressWarnings("rawtypes")
	public Object delRule(HashMap paramMap) throws AppException {
		Map result = new HashMap();
		String ruleid = paramMap.get("ruleid").toString();

		try {
			// 验证规则是否被引用
			if (actionDescBPO.checkRuleIsUsed(Integer.parseInt(ruleid))) {
				throw (new AppException("0", "规则被引用，不能删除！"));
			}
			scopeRuleCfgService.deleteScopeRule(Integer.parseInt(ruleid));
			result.put("ruleid", new StringBuilder(String.valueOf(ruleid))
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("warnmsg", new StringBuilder("删除规则出错：").append(
					e.getMessage()).toString());
			result.put("statuCode", 100);
		}
		return result;
	}

	/**
	 * Copies definition wfdescid onto voucher type vchtypeid through copyWfDescNew, passing true
	 * as its third argument. The copy is returned as a one-row list in the dTOtoMap shape.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List copyWfDesc(HashMap paramMap) throws Exception {
		// 被复制的工作流ID
		String wfdescid = paramMap.get("wfdescid").toString();

		// 需要应用到的单据类型ID
		String vchtypeid = paramMap.get("vchtypeid").toString();
		// 复制工作流
		WfDescDTO wfDesc = wfDescBPO.copyWfDescNew(Integer.parseInt(wfdescid),
				Integer.parseInt(vchtypeid), true);

		List result = new ArrayList();
		result.add(wfDesc);
		return dTOtoMap(result);
	}

	/**
	 * Reads the request's JSON with ObjectReader, deserializes it into a WfDesignDTO against the
	 * getWfDesignTemplete template, and returns what wfDesignBPO.saveWfDesign gives back; every
	 * failure is rethrown as AppException with its message appended.
	 */
	public Object saveWfDesign(HashMap paramMap) throws AppException {

		try {
			ObjectReader reader = new ObjectReader(paramMap);
			// In the next step each char is taken as one ISO-8859-1 byte, and the bytes are
			// decoded as UTF-8. This turns UTF-8 text that was read one byte per char back into
			// proper characters.
			String json = reader.getObjectValue();
			// json编码转换
			json = new String(json.getBytes("ISO-8859-1"), "UTF-8");
			WfDesignDTO wfDesign = (WfDesignDTO) JsonUtils.JsonToObject(json,
					getWfDesignTemplete());
			// 业务操作
			WfDesignDTO dto = wfDesignBPO.saveWfDesign(wfDesign);

			return dto;

		} catch (Exception e) {
			e.printStackTrace();
			throw (new AppException("0", new StringBuilder("保存工作流设计出错")
					.append(e.getMessage()).toString()));
		}

	}

	/**
	 * Loads the saved design for a workflow id given as text; a non-numeric id throws
	 * NumberFormatException.
	 */
	public Object findWfDesign(String wfdescid) throws AppException {
		return wfDesignBPO.findWfDesign(Integer.parseInt(wfdescid));
	}

	/**
	 * Gathers what a design editor needs for one workflow, all in one map: step statuses,
	 * operation types sorted ascending, ACCOUNTNODE dictionary codes, custom conditions, one
	 * permission entry per valid role, and the type-2 rules for the workflow's table code.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object findBaseDatas(String wfdescid) throws AppException {
		Map result = new HashMap();

		// 查询所有工作步骤状态
		List status = wfStatusBPO.findAllWfStatus();
		// 查询所有操作类型
		List operatetype = paService.findAllOperattype();
		Collections.sort(operatetype, new Comparator<Object>() {

			@Override
			public int compare(Object o1, Object o2) {
				OperatTypeDTO s1 = (OperatTypeDTO) o1;
				OperatTypeDTO s2 = (OperatTypeDTO) o2;
				// Orders by operattype ascending: types 3 and 1 compare as 1, which puts 1 first.
				int result = s1.getOperattype() > s2.getOperattype() ? 1 : -1;
				return result;
			}

		});
		// 查询所有账户结点类型
		List accountnode = dicService
				.findElementCodeByElement("ACCOUNTNODE", null);

		// 查询自定义条件
		List customcondition = wfCustomConditionBPO.findAll();

		// Maps user-class id, as text, to user-class name, so each role's userclsid can be looked
		// up by string below.
		Map userClsNameMap = new HashMap();
		List userClsList = userClsBPO.findAll();

		for (Iterator iterator = userClsList.iterator(); iterator.hasNext();) {
			UserClsDTO userCls = (UserClsDTO) iterator.next();
			userClsNameMap.put(new StringBuilder(String.valueOf(userCls
					.getUserclsid())).toString(), userCls.getName());
		}

		// 获取工作流权限
		List permissions = new ArrayList();
		List roles = roleBPO.findAllValid();

		for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
			RoleDTO role = (RoleDTO) iterator.next();
			PermissionDescDTO permission = new PermissionDescDTO();
			permission.setRoleid(role.getRoleid());
			permission.setUserclsid(role.getUserclsid());
			// The name lookup calls toString on the map value, so every valid role's user class
			// must be among those returned by userClsBPO.findAll.
			permission.setUserclsname(userClsNameMap.get(
					new StringBuilder().append(permission.getUserclsid())
							.toString()).toString());
			permission.setUsercode(role.getCode());
			permission.setUsername(role.getName());

			permissions.add(permission);
		}
		// 查询该工作流单据类型下的规则
		WfDescDTO wfDesc = wfDescBPO.findWfDescByID(Integer.parseInt(wfdescid));
		// This follows the same chain as designRule, so the rule list matches what findRules
		// returns for that workflow's table code.
		String tableCode = paService.findVchTypeByID(
				new StringBuilder(String.valueOf(wfDesc.getVouchertype()))
						.toString()).getTablecode();
		List ruleList = findRules(tableCode);

		result.put("status", status);
		result.put("operatetype", operatetype);
		// 账户结点类型
		result.put("accountnode", accountnode);
		// 角色权限
		result.put("permission", permissions);
		// 自定义条件
		result.put("customcondition", customcondition);
		// 规则
		result.put("rule", ruleList);
		return result;
	}

	/**
	 * 构造工作流设计反序列化用的模板
	 */
	private Object getWfDesignTemplete() {
		// Each collection gets one sample element, which shows JsonUtils.JsonToObject the element
		// type to build for that list or set.
		WfDesignDTO wfDesign = new WfDesignDTO();
		// 动作模板
		ActionDescDTO actionDesc = new ActionDescDTO();

		// A single StepDescDTO is both the source and the destination step of the action template,
		// and it is the element of every step list.
		StepDescDTO stepDesc = new StepDescDTO();
		actionDesc.setSrcstep(stepDesc);
		actionDesc.setDeststep(stepDesc);

		// 权限
		PermissionDescDTO permissionDesc = new PermissionDescDTO();
		// The same permission set instance is shared by the action and step templates.
		Set<PermissionDescDTO> permissions = new HashSet<PermissionDescDTO>();
		permissions.add(permissionDesc);

		actionDesc.setPermissions(permissions);
		stepDesc.setPermissions(permissions);

		// 条件
		ConditionDescDTO conditionDesc = new ConditionDescDTO();
		Set<ConditionDescDTO> conditions = new HashSet<ConditionDescDTO>();
		conditions.add(conditionDesc);

		actionDesc.setConditions(conditions);

		// 环节
		List<StepDescDTO> steps = new ArrayList<StepDescDTO>();
		steps.add(stepDesc);
		// 动作
		List<ActionDescDTO> actions = new ArrayList<ActionDescDTO>();
		actions.add(actionDesc);

		wfDesign.setSteps(steps);

		wfDesign.setActions(actions);

		// 新增数据
		List<StepDescDTO> addSteps = new ArrayList<StepDescDTO>();
		addSteps.add(stepDesc);

		List<ActionDescDTO> addActions = new ArrayList<ActionDescDTO>();
		addActions.add(actionDesc);

		wfDesign.setAddsteps(addSteps);

		wfDesign.setAddactions(addActions);

		// 修改数据
		List<StepDescDTO> modiSteps = new ArrayList<StepDescDTO>();
		modiSteps.add(stepDesc);

		List<ActionDescDTO> modiActions = new ArrayList<ActionDescDTO>();
		modiActions.add(actionDesc);

		wfDesign.setModisteps(modiSteps);

		wfDesign.setModiactions(modiActions);

		// 删除数据
		List<StepDescDTO> delSteps = new ArrayList<StepDescDTO>();
		delSteps.add(stepDesc);

		List<ActionDescDTO> delActions = new ArrayList<ActionDescDTO>();
		delActions.add(actionDesc);

		wfDesign.setDelsteps(delSteps);

		wfDesign.setDelactions(delActions);

		return wfDesign;

	}

	/**
	 * Required by AbstractComponentService; this component builds nothing on load and returns
	 * null.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * Checks whether a rule name is free among type-2 rules for a table code. It returns false
	 * when a clashing rule exists, and null otherwise. Without scoperuleid the request is treated
	 * as a new rule, so any same-named rule clashes; with one, a match is allowed only if it is
	 * that same rule.
	 */
	public Object checkName(HashMap checkobj) throws AppException {
		String tableCode = (String) checkobj.get("tablecode");
		String scoperulename = (String) checkobj.get("scoperulename");
		String scoperuleid = null;
		boolean flag = true;

		if (checkobj.get("scoperuleid") != null) {
			flag = false;
			scoperuleid = (String) checkobj.get("scoperuleid");
		}

		List ruleList = scopeRuleSortService.findAllScopeRuleByRuleType(2);
		for (Iterator iterator = ruleList.iterator(); iterator.hasNext();) {
			RuScopeMainDTO rule = (RuScopeMainDTO) iterator.next();
			if (rule.getTablecode().equals(tableCode)
					&& rule.getScoperulename().equals(scoperulename)) {// 同名规则是否为正在修改的规则本身
				if (flag)
					return false;
				// Ids are compared as text: stored id 15 becomes "15" and must equal the
				// scoperuleid string exactly.
				if (!new StringBuilder(String.valueOf(rule.getScoperuleid()))
						.toString().equals(scoperuleid)) {
					return false;
				}
			}
		}
		return null;
	}

	public IWfDescBPO getWfDescBPO() {
		return wfDescBPO;
	}

	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}

	public IWfDesignBPO getWfDesignBPO() {
		return wfDesignBPO;
	}

	public void setWfDesignBPO(IWfDesignBPO wfDesignBPO) {
		this.wfDesignBPO = wfDesignBPO;
	}

	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public IWfStatusBPO getWfStatusBPO() {
		return wfStatusBPO;
	}

	public void setWfStatusBPO(IWfStatusBPO wfStatusBPO) {
		this.wfStatusBPO = wfStatusBPO;
	}

	public IWfCustomConditionBPO getWfCustomConditionBPO() {
		return wfCustomConditionBPO;
	}

	public void setWfCustomConditionBPO(
			IWfCustomConditionBPO wfCustomConditionBPO) {
		this.wfCustomConditionBPO = wfCustomConditionBPO;
	}

	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	public IUserClsBPO getUserClsBPO() {
		return userClsBPO;
	}

	public void setUserClsBPO(IUserClsBPO userClsBPO) {
		this.userClsBPO = userClsBPO;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * Turns workflow definition DTOs into client maps. Dates become yyyy-MM-dd text, or null when
	 * unset, and state becomes text. Each row also gets its voucher type's code and name, and the
	 * id under both wfdescid and billid.
	 */
	@SuppressWarnings("rawtypes")
	public List dTOtoMap(List wfDescList) throws AppException {
		List returnList = new ArrayList();
		// 序列化日期
		SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd");

		// Each row triggers one VoucherTypeBPO lookup, so n definitions cost n extra calls.
		for (int i = 0; i < wfDescList.size(); i++) {
			WfDescDTO wfDescDTO = (WfDescDTO) wfDescList.get(i);
			Map tempMap = new HashMap();

			// 日期序列化
			String startdate = null;
			String enddate = null;
			String createdate = null;
			// 开始时间
			if (wfDescDTO.getStartdate() != null
					&& !wfDescDTO.getStartdate().equals("")) {
				// Copying through getTime yields a plain java.util.Date, whatever Date subclass
				// the DTO returns, before formatting.
				java.util.Date start = new java.util.Date(wfDescDTO
						.getStartdate().getTime());
				startdate = fo.format(start);
			}
			// 结束时间
			if (wfDescDTO.getEnddate() != null
					&& !wfDescDTO.getEnddate().equals("")) {
				java.util.Date end = new java.util.Date(wfDescDTO.getEnddate()
						.getTime());
				enddate = fo.format(end);
			}
			// 创建时间
			if (wfDescDTO.getCreatedate() != null
					&& !wfDescDTO.getCreatedate().equals("")) {
				java.util.Date create = new java.util.Date(wfDescDTO
						.getCreatedate().getTime());
				createdate = fo.format(create);
			}
			// 得到创建时间
			tempMap.put("createdate", createdate);
			// 创建人
			tempMap.put("creater", wfDescDTO.getCreater());
			// 中止时间
			tempMap.put("enddate", enddate);

			// 名称
			tempMap.put("name", wfDescDTO.getName());
			// 执行时间
			tempMap.put("startdate", startdate);
			// 状态
			tempMap.put("state", Byte.valueOf(wfDescDTO.getState()).toString());
			// 单据类型ID
			tempMap.put("vouchertype", wfDescDTO.getVouchertype());

			// 单据类型
			VoucherTypeDTO vchTypeDTO = ((IVoucherTypeBPO) ServiceFactory
					.getBean("fasp.pa.vouchertype.VoucherTypeBPO"))
					.findVchTypeByID(new StringBuilder(String.valueOf(
							wfDescDTO.getVouchertype())).toString());

			// 单据类型代码
			tempMap.put("vouchertype_code", vchTypeDTO.getVchcode());
			// 单据类型名称
			tempMap.put("vouchertype_name", vchTypeDTO.getName());
			// 工作流标识
			tempMap.put("wfdescid", wfDescDTO.getWfdescid());

			tempMap.put("billid", wfDescDTO.getWfdescid());
			returnList.add(tempMap);
		}
		return returnList;
	}

	public IScopeRuleSortService getScopeRuleSortService() {
		return scopeRuleSortService;
	}

	public void setScopeRuleSortService(
			IScopeRuleSortService scopeRuleSortService) {
		this.scopeRuleSortService = scopeRuleSortService;
	}

	public IScopeRuleCfgService getScopeRuleCfgService() {
		return scopeRuleCfgService;
	}

	public void setScopeRuleCfgService(
			IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	/**
	 * Deletes the definitions whose ids are listed comma-separated in billids. It returns
	 * "success", or the exception message instead of throwing. Only an empty list raises
	 * AppException.
	 */
	public Object delete(HashMap paramMap) throws AppException {
		String keys = new StringBuilder().append(paramMap.get("billids"))
				.toString();
		if (StringUtils.isEmpty(keys)) {
			throw (new AppException("0", "没有指定要删除的工作流"));
		}
		try {
			String[] ids = keys.split(",");
			StringBuilder idList = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				// Blank entries are skipped and each id goes through Integer.parseInt, so only
				// integers reach the IN list: " 3, ,5" becomes 3,5, while "3,x" fails and its
				// message is returned.
				String id = ids[i].trim();
				if (id.length() == 0) {
					continue;
				}
				if (idList.length() > 0) {
					idList.append(",");
				}
				idList.append(Integer.parseInt(id));
			}
			// The matching DTOs are loaded first and handed to deleteAll as one list.
			wfDescBPO.deleteAll(wfDescBPO.findWfDescByCondition(new StringBuilder("wfdescid in(").append(idList).append(")").toString()));
			return "success";
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	public IActionDescBPO getActionDescBPO() {
		return actionDescBPO;
	}

	public void setActionDescBPO(IActionDescBPO actionDescBPO) {
		this.actionDescBPO = actionDescBPO;
	}

}
