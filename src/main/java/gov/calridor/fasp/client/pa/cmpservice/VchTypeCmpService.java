/*
 * Serves the voucher-type maintenance screens: it turns voucher types into display rows, builds
 * flat pick-lists for business types, tables, serial rules and operation types, loads one type
 * with its function details for editing, and saves or deletes a type together with its details.
 * Every business call goes through the BPO, dictionary and DaoUtil collaborators held in fields,
 * so those must be set before any data method runs. findEditObject returns the main map under
 * MAINOBJ and the function rows under DETAILSET. saveDatas receives edited data as maindata and
 * detaildata, writes the main record and then reconciles the function rows against the stored
 * ones.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.bc.bctype.bpo.IBctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * Title:VchTypeCmpService
 * </p>
 * <p/>
 * Description: 凭证类型定义的client端
 * </p>
 * <p/>
 */

public class VchTypeCmpService extends AbstractComponentService {
	/**
	 * 日志记录
	 */
	private static Log logger = LogFactory.getLog(VchTypeCmpService.class);

	/**
	 * Loads, updates, creates and deletes the voucher-type master records.
	 */
	private IVoucherTypeBPO vchtypeBPO;

	/**
	 * Reads and writes the function detail rows that belong to a voucher type, selected by a
	 * "vchtypeid=" condition string.
	 */
	private IVchFunctionBPO functionBPO;
	
	/**
	 * Supplies application-type elements and table definitions for turning stored codes into
	 * "code-name" display text.
	 */
	private IDictionary dictionary;

	private IVchSerialRuleBPO serialRuleBPO;

	/**
	 * Runs the raw operation-type queries against t_Paoperattype; it starts null and must be
	 * injected before findFunctionList, findEditObject or getOperateType is called.
	 */
	private DaoUtil daoUtil = null;
	// 交易令
	private IBctypeBPO bctypeBPO;

	public IBctypeBPO getBctypeBPO() {
		return bctypeBPO;
	}

	public void setBctypeBPO(IBctypeBPO bctypeBPO) {
		this.bctypeBPO = bctypeBPO;
	}

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	public IVchSerialRuleBPO getSerialRuleBPO() {
		return serialRuleBPO;
	}

	public void setSerialRuleBPO(IVchSerialRuleBPO serialRuleBPO) {
		this.serialRuleBPO = serialRuleBPO;
	}

	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}
	public IVchFunctionBPO getFunctionBPO() {
		return functionBPO;
	}

	public void setFunctionBPO(IVchFunctionBPO functionBPO) {
		this.functionBPO = functionBPO;
	}
	
	public IDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(IDictionary dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * 加载组件接口
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return null
	 * @throws Exception
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		// Contributes no data of its own; the page fetches everything through the service methods
		// below.
		return null;
	}


	/**
	 * 主列表
	 * 
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findMainListSet() throws AppException {
		// 所有凭证类型
		List vchtypes = vchtypeBPO.findAllVchType();
		// 处理为下拉能显示的结构体数据
		return new RecordSet(this.caseToShowMainList(vchtypes));

	}
	/**
	 * 左树
	 * 
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List getLeftTreeJson() throws AppException {
		// The APPTYPE element tree is copied row by row into a new list. A row that is not a
		// HashMap raises ClassCastException, which the catch below turns into an AppException
		// together with any other failure.
		try {
			List treelist = new ArrayList();
			// 加载树
			ElementTreeCmpService treeservice = new ElementTreeCmpService();
			treelist = treeservice.getElementTree("APPTYPE"); // 应用类别
			List resultlist = new ArrayList();
			for (int i = 0; i < treelist.size(); i++) {
				HashMap map = (HashMap) treelist.get(i);
				resultlist.add(map);
			}
			return resultlist;
		} catch (Exception e) {
			logger.error("生成应用系统类别树出错", e);
			throw new AppException("0", "生成应用系统类别树出错" + e.getMessage());
		}
	}
	/**
	 * 点左树后的服务
	 * 
	 * @param paraMap
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findVchTypeByAppTypeId(HashMap paraMap) throws AppException {

		// 所有凭证类型
		List allVchTypes = vchtypeBPO.findAllVchType();
		// 选择的应用类别
		int appTypeId = Integer.parseInt((paraMap.get("apptypeid") + ""));
		// An application type id of 0 returns every voucher type; any other value keeps only types
		// whose apptypeid is equal, so "3" keeps just the types of application type 3. A missing
		// key gives the text "null", and parseInt rejects it.
		if (appTypeId == 0) {
			return new RecordSet(this.caseToShowMainList(allVchTypes));
		} else {// 数据 放入到List 中
			List result = new ArrayList();
			for (int i = 0; i < allVchTypes.size(); i++) {
				VoucherTypeDTO vchType = (VoucherTypeDTO) allVchTypes.get(i);
				if (vchType.getApptypeid() == appTypeId) {
					result.add(vchType);
				}
			}
			return new RecordSet(this.caseToShowMainList(result));
		}
	}

	/**
	 * 明细列表
	 * 
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findFunctionList(HashMap paramMap) throws AppException {
		// Builds one display row per function of the given voucher type. A missing vchtypeid gives
		// "null" and fails in parseInt.
		int vchtypeid = Integer.parseInt((paramMap.get("vchtypeid") + ""));
		// 显示全部明细
		List functinList = functionBPO.findFunctionList("vchtypeid=" + vchtypeid);
		// 取执行操作类型
		String sql = "SELECT T.OPERATTYPE KEY,T.OPERATTYPE CODE,T.NAME NAME FROM t_Paoperattype T order by OPERATTYPE";
		// 码表的数据
		Map elementMap = daoUtil.queryElementBySQL(sql);
		// 处理后返回的数据集
		List result = new ArrayList();
		for (int i = 0; i < functinList.size(); i++) {
			VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) functinList.get(i);
			HashMap temMap = new HashMap();
			temMap.put("name", vchFunctionDTO.getName()); // 名称
			temMap.put("wholename", vchFunctionDTO.getWholename()); // 全程
			temMap.put("invokeclass", vchFunctionDTO.getInvokeclass()); // 调用类
			temMap.put("invokemethod", vchFunctionDTO.getInvokemethod()); // 调用方法如
			temMap.put("viewid", vchFunctionDTO.getViewid()); // 调用页面ID
			temMap.put("viewtype", vchFunctionDTO.getViewtype()); // 当前页面
			temMap.put("operattype", vchFunctionDTO.getOperattype()); // 操作类型ID
			temMap.put("operattypename", ""); // 操作类型
			// The operation-type name is found by scanning every key of the code map and comparing
			// it as an int. For example, operattype 2 matches key "2", and the name becomes that
			// row's code and name joined by "-". If nothing matches, the empty default stays.
			if (elementMap != null && vchFunctionDTO.getOperattype() != null) {
				Iterator it = elementMap.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					if (vchFunctionDTO.getOperattype().intValue() == Integer.parseInt(key)) {
						Map tempMap = (Map) elementMap.get(key);
						temMap.put("operattypename", tempMap.get("code") + "-"
								+ tempMap.get("name"));
						break;
					}
				}
			}
			temMap.put("remark", vchFunctionDTO.getRemark());
			result.add(temMap);
		}

		return new RecordSet(result);
	}

	/**
	 * 明细列表
	 * 
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findFunctionList(String vchtypeid) throws AppException {
		// 显示全部明细
		List functinList = functionBPO.findFunctionList("vchtypeid=" + vchtypeid);
		// Each function's voucher-type reference is cleared before the list is returned. saveDatas
		// uses this list as the stored state and sets the reference back to its own main object on
		// every row it keeps.
		for (int i = 0; i < functinList.size(); i++) {
			VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) functinList.get(i);
			vchFunctionDTO.setVouchertype(null);
		}
		return functinList;
	}
	/**
	 * 根据vchtypeid 找到VoucherTypeDTO 和 functionlist List[VchFunctionDTO]
	 * 
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap findEditObject(String id) throws AppException {
		// 1.VoucherTypeDTO

		int vchtypeid = Integer.parseInt(id);

		// The main record is flattened into a form map. Each referenced business type and serial
		// rule also gets its code and name, and an id of 0 means none and gives empty strings.
		VoucherTypeDTO voucherTypeDTO = vchtypeBPO.findById(vchtypeid + ""); // 置入的主表单据数据集合
		HashMap map = new HashMap();
		map.put("vchtypeid", voucherTypeDTO.getVchtypeid());
		map.put("vchcode", voucherTypeDTO.getVchcode());
		map.put("name", voucherTypeDTO.getName());
		map.put("prname", voucherTypeDTO.getPrname());
		//交易令ID
		map.put("bctypeid",  voucherTypeDTO.getBctypeid());
		if(voucherTypeDTO.getBctypeid() != 0)
		{
			//获取交易令的code和name
			BctypeDTO bctypeDTO = bctypeBPO.findBcTypeDTO(voucherTypeDTO.getBctypeid());
			// Unlike caseToShowMainList, a non-zero business type id that no longer resolves stops
			// the load with an AppException instead of showing a blank.
			if(bctypeDTO == null)
			{
				throw new AppException("0", "交易令ID为："+voucherTypeDTO.getBctypeid()+ "在已不存在，请检查！");
			}
			map.put("bctypeid_code",  bctypeDTO.getCode());
			map.put("bctypeid_name",  bctypeDTO.getName());
		}
		else
		{
			map.put("bctypeid_code",  "");
			map.put("bctypeid_name",  "");
		}
        //表
		map.put("tablecode",  voucherTypeDTO.getTablecode());
		// A voucher type without a table yields empty code and name.
		if(voucherTypeDTO.getTable() != null)
		{
			map.put("tablecode_code", voucherTypeDTO.getTable().getTablecode());
			map.put("tablecode_name", voucherTypeDTO.getTable().getName());
		}
		else
		{
			map.put("tablecode_code",  "");
			map.put("tablecode_name",  "");
		}
		//单号规则ID
		map.put("serialruleid",  voucherTypeDTO.getSerialruleid());
		//获取单号规则的code和name
		if(voucherTypeDTO.getSerialruleid() != 0)
		{
			SerialRuleDTO mainobj = serialRuleBPO.getSerialRule(voucherTypeDTO.getSerialruleid());
			// A dangling serial rule id is rejected the same way as a dangling business type.
			if(mainobj == null)
			{
				throw new AppException("0", "单号规则ID为："+voucherTypeDTO.getSerialruleid()+ "在已不存在，请检查！");
			}
			map.put("serialruleid_code",  mainobj.getCode());
			map.put("serialruleid_name",  mainobj.getName());
		}
		else
		{
			map.put("serialruleid_code",  "");
			map.put("serialruleid_name",  "");
		}
		map.put("flowtag", voucherTypeDTO.getFlowtag());
		map.put("status", voucherTypeDTO.getStatus());
		map.put("remark",voucherTypeDTO.getRemark());

		// 2.functionlist
		List detailset = functionBPO.findFunctionList("vchtypeid=" + vchtypeid); // 置入的明细数据集合
		List detaillist = new ArrayList();
		if (detailset != null) {
			// 取执行操作类型
			String sql = "SELECT T.OPERATTYPE KEY,T.OPERATTYPE CODE,T.NAME NAME FROM t_Paoperattype T order by OPERATTYPE";
			// 码表的数据
			Map elementMap = daoUtil.queryElementBySQL(sql);
			for (int i = 0; i < detailset.size(); i++) {
				// Each function DTO becomes a map that is added to the result first and then
				// enriched in place with operattype_code and operattype_name. Matching uses equals
				// between the map's operattype value and the String key of the code map.
				Map vchFunctionmap = DTOUtil.Object2HashMap(detailset.get(i)); // 得到一笔明细数据记录
				detaillist.add(vchFunctionmap);
				if (elementMap != null && vchFunctionmap.get("operattype") != null) {
					Iterator it = elementMap.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						if (vchFunctionmap.get("operattype").equals(key)) {
							Map tempMap = (Map) elementMap.get(key);
							vchFunctionmap.put("operattype_code", tempMap.get("code"));
							vchFunctionmap.put("operattype_name", tempMap.get("name"));
							break;
						}
					}
				}
			}
		} else {
			detailset = new ArrayList();
		}
		// 3.封装Map数据
		HashMap result = new HashMap();
		// 主对象
		result.put("MAINOBJ", map);
		// 明细集
		result.put("DETAILSET", detaillist);
		// 主数据主键
		result.put("MAINSETKEYCOLUMN", "vchtypeid");
		// 明细主键
		result.put("DETAILSETKEYCOLUMN", "functionid");
		// The key column names tell the client which field identifies a main record and which
		// identifies a detail row. saveDatas reads vchtypeid and functionid back under these
		// names.
		return result;
	}

	/**
	 * 处理为下拉能显示的结构体数据
	 * 
	 * @param dataList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List caseToShowMainList(List dataList) throws AppException
	{
		// 1.得到应用类别的数据 code name
		List apptypeList = dictionary.findElementCodeByElement("APPTYPE", null);
		// One row is produced per voucher type, and every reference becomes display text. The
		// application type is looked up in a list loaded once, while the business type, table and
		// serial rule are fetched per row. Any reference that is absent or cannot be found leaves
		// an empty string, so a broken reference never fails the listing. A null or empty input
		// returns an empty list.
		List result = new ArrayList();
		if (dataList != null && dataList.size() > 0)
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) dataList.get(i);
				HashMap temMap = new HashMap();
				temMap.put("vchtypeid", voucherTypeDTO.getVchtypeid());
				temMap.put("vchcode", voucherTypeDTO.getVchcode());
				temMap.put("name", voucherTypeDTO.getName()); // 名称
				temMap.put("prname", voucherTypeDTO.getPrname()); // 凭证表示形式
				temMap.put("bctypeid", voucherTypeDTO.getBctypeid()); // 交易令ID
				temMap.put("bctypename", "");
				//交易令Name
				if(voucherTypeDTO.getBctypeid() > 0)
				{
				    BctypeDTO bctypeDTO = bctypeBPO.findBcTypeDTO(voucherTypeDTO.getBctypeid());
				    if(bctypeDTO != null)
				    {
					    temMap.put("bctypename", bctypeDTO.getCode() + "-"+bctypeDTO.getName());
				    }
				}
				temMap.put("apptypeid", voucherTypeDTO.getApptypeid()); // 对应应用类别ID
				temMap.put("apptypename", "");
				for (int j = 0; j < apptypeList.size(); j++)
				{
					Map appMap = (Map) apptypeList.get(j);
					// Application-type items are matched by parsing itemid as an int, and the
					// first match wins.
					if (Integer.parseInt(appMap.get("itemid") + "") == (voucherTypeDTO.getApptypeid()))
					{
						temMap.put("apptypename", appMap.get("code") + "-" + appMap.get("name"));
						break;
					}
				}
				//返回表的 code-name
				temMap.put("tablecode", "");
				// The table is shown as code-name, for example code T01 with name Orders gives
				// "T01-Orders". getSerialRuleTree later splits on "-" to recover the code.
				TableDTO tabledto = dictionary.findTableByCode(voucherTypeDTO.getTablecode());
				if(tabledto != null)
				{
					temMap.put("tablecode", tabledto.getTablecode()+"-" + tabledto.getName());
				}
				//单号规则ID
				temMap.put("serialruleid", voucherTypeDTO.getSerialruleid());
				//单号ID对应的code-name
				temMap.put("serialrulename",  "");
				//获取单号规则的code和name
				if(voucherTypeDTO.getSerialruleid() > 0)
				{
					SerialRuleDTO mainobj = serialRuleBPO.getSerialRule(voucherTypeDTO.getSerialruleid());
					if(mainobj != null)
					{
						temMap.put("serialrulename",  mainobj.getCode()+"-"+mainobj.getName() );
					}
				}
				//流程标志
				temMap.put("flowtag", voucherTypeDTO.getFlowtag());
				//启用状态
				temMap.put("status", voucherTypeDTO.getStatus());
				
				result.add(temMap);
			}
		}
		return result;
	}

	// 返回值是要显示在树上的数据结构，是一个List数组 格式为[{"superitemid","level","itemid","name","isleaf"}]
	@SuppressWarnings("unchecked")
	public List getBcTypeTree() throws AppException
	{
		// Builds a one-level list of business types for a picker. Only types with isused equal to
		// 1 are kept, and each is a leaf under the root id "0", with the business type id as the
		// item id.
		List bcTypeTreeList = new ArrayList();
		// 所有的交易令
		List bcTypeList = bctypeBPO.findBcTypes();
		for (int i = 0; i < bcTypeList.size(); i++)
		{
			BctypeDTO dto = (BctypeDTO) bcTypeList.get(i);
			if(dto.getIsused() == 1) //只返回启用的交易令
			{
				Map admap = new HashMap();
				admap.put("code", dto.getCode());
				admap.put("superitemid", "0");
				admap.put("itemid", dto.getBctypeid());// 唯一编码
				admap.put("name", dto.getName());
				admap.put("level", 1);
				admap.put("isleaf", 1);
				bcTypeTreeList.add(admap);
			}
		}
		// 排序
		Collections.sort(bcTypeTreeList, new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				// Sorting compares the codes as strings, so "10" comes before "9".
				return (((String) ((Map) o1).get("code"))
						.compareTo((String) ((Map) o2).get("code")));
			}
		});
		return bcTypeTreeList;
	}

	/**
	 * Lists every dictionary table as a root-level leaf whose item id is the table code itself,
	 * not a numeric id, sorted by code as text.
	 */
	@SuppressWarnings("unchecked")
	public List getTableTree() throws AppException
	{
		List tableList = dictionary.findAllTable();
		List tableTreeList = new ArrayList();
		for(int i = 0; i < tableList.size(); i++)
		{
			TableDTO tableDto = (TableDTO) tableList.get(i);
			Map admap = new HashMap();
			admap.put("code", tableDto.getTablecode());
			admap.put("superitemid", "0");
			admap.put("itemid", tableDto.getTablecode());
			admap.put("name", tableDto.getName());
			admap.put("level", 1);
			admap.put("isleaf", 1);
			tableTreeList.add(admap);
		}
		// 排序
		Collections.sort(tableTreeList, new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				return (((String) ((Map) o1).get("code"))
						.compareTo((String) ((Map) o2).get("code")));
			}
		});
		return tableTreeList;
	}

	@SuppressWarnings("unchecked")
	public List getSerialRuleTree(String tableCode) throws AppException
	{
		// The argument may be a "code-name" display value. Only the part before the first "-" is
		// compared with each rule's table code, so "T01-Orders" selects the rules of T01, and a
		// value without "-" is used whole. Rules with no table code are skipped, and the matches
		// are sorted by code as text.
		String[] tableArray = tableCode.split("-");
		List serialRuleList = serialRuleBPO.findSerialRuleByType(0);
		List serialRuleTreeList = new ArrayList();
		for(int i = 0; i < serialRuleList.size(); i++)
		{
			SerialRuleDTO serialRuleDTO = (SerialRuleDTO) serialRuleList.get(i);
			if(serialRuleDTO.getTablecode() != null && serialRuleDTO.getTablecode().equals(tableArray[0]))
			{
				Map admap = new HashMap();
				admap.put("code", serialRuleDTO.getCode());
				admap.put("superitemid", "0");
				admap.put("itemid", serialRuleDTO.getSerialruleid());
				admap.put("name", serialRuleDTO.getName());
				admap.put("level", 1);
				admap.put("isleaf", 1);
				serialRuleTreeList.add(admap);
			}
		}
		// 排序
		Collections.sort(serialRuleTreeList, new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				return (((String) ((Map) o1).get("code"))
						.compareTo((String) ((Map) o2).get("code")));
			}
		});
		return serialRuleTreeList;
	}

	// 返回值是要显示在树上的数据结构，是一个List数组 格式为[{"superitemid","level","itemid","name","isleaf"}]
	@SuppressWarnings("unchecked")
	public List getOperateType() throws AppException
	{
		// Returns every operation type ordered by OPERATTYPE. The key column becomes the
		// selectable item id. Values are turned into strings, so a null column shows as "null".
		// Unlike the other pick-lists, these entries have no level or isleaf keys.
		String sql = "SELECT T.OPERATTYPE KEY,T.OPERATTYPE CODE,T.NAME NAME FROM t_Paoperattype T order by OPERATTYPE";
		List returnTreeList = new ArrayList();
		List list = daoUtil.queryTablcodeList(sql);
		// 处理为树
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				Map map = (Map) list.get(i);
				// 拼树的结构
				Map treeMap = new HashMap();
				treeMap.put("code", map.get("code") + "");
				treeMap.put("superitemid", "0");
				treeMap.put("itemid", map.get("key") + "");// 唯一可以选择编码
				treeMap.put("name", map.get("name") + "");

				returnTreeList.add(treeMap);
			}
			return returnTreeList;
		}
		return returnTreeList;
	}
	/**
	 * 保存明细
	 * 
	 * @param paraMap
	 * @return Object 
	 */
	public Object saveDatas(HashMap paraMap) throws AppException
	{
		// 保存成功时 返回 "ok"
		String flag = null;

		// 维护主对象
		Map manDataMap = (Map) paraMap.get("maindata");
		// DTO
		VoucherTypeDTO mainobj = null;
		// A positive vchtypeid edits the stored record. A missing or non-positive one starts a new
		// DTO that is created only after the details have been read.
		if (manDataMap.get("vchtypeid") != null
				&& Integer.parseInt((manDataMap.get("vchtypeid") + "")) > 0)
		{
			// 更新的主记录 DTO -
			mainobj = vchtypeBPO.findById((manDataMap.get("vchtypeid") + ""));
		}
		else
		{ // 增加的主记录DTO
			mainobj = new VoucherTypeDTO();
		}
		// Each main field is written only if the client sent it and it is not the literal text
		// "undefined". Fields that were left out keep their stored values when editing.
		if (manDataMap.get("apptypeid") != null
				&& !(manDataMap.get("apptypeid") + "").equals("undefined"))
		{
			mainobj.setApptypeid(Integer.parseInt((manDataMap.get("apptypeid") + "")));// 对应应用类别ID
		}
		if (manDataMap.get("vchcode") != null
				&& !(manDataMap.get("vchcode") + "").equals("undefined"))
		{
			mainobj.setVchcode(manDataMap.get("vchcode").toString());//编码
		}
		//获取是否启用
		if (manDataMap.get("status") != null
				&& !(manDataMap.get("status") + "").equals("undefined"))
		{
			mainobj.setStatus(Integer.parseInt((manDataMap.get("status") + "")));//是否启用
		}
		//单号规则ID
		if (manDataMap.get("serialruleid") != null
				&& !(manDataMap.get("serialruleid") + "").equals("undefined"))
		{
			mainobj.setSerialruleid(Integer.parseInt((manDataMap.get("serialruleid") + "")));//单号规则ID
		}
		//获取备注
		if (manDataMap.get("remark") != null
				&& !(manDataMap.get("remark") + "").equals("undefined"))
		{
			mainobj.setRemark(manDataMap.get("remark") + ""); //备注
		}
		if (manDataMap.get("prname") != null
				&& !(manDataMap.get("prname") + "").equals("undefined"))
		{
			mainobj.setPrname(manDataMap.get("prname") + ""); //凭证表示形式
		}
		if (manDataMap.get("name") != null
				&& !(manDataMap.get("name") + "").equals("undefined"))
		{
			mainobj.setName(manDataMap.get("name") + ""); //名称
		}

		//流程标志
		if (manDataMap.get("flowtag") != null
				&& !(manDataMap.get("flowtag") + "").equals("undefined"))
		{
			mainobj.setFlowtag(Integer.parseInt((manDataMap.get("flowtag") + ""))); //标志
		}
		//交易令ID
		if (manDataMap.get("bctypeid") != null
				&& !(manDataMap.get("bctypeid") + "").equals("undefined"))
		{
			mainobj.setBctypeid(Integer.parseInt((manDataMap.get("bctypeid") + ""))); //交易令ID
		}
		//获取表ID
		if (manDataMap.get("tablecode") != null
				&& !(manDataMap.get("tablecode") + "").equals("undefined"))
		{
			// The table and business type are resolved to DTOs and attached to the main object. A
			// code that does not resolve attaches null.
			TableDTO tabledto = dictionary.findTableByCode(manDataMap.get("tablecode") + "");
			mainobj.setTable(tabledto);
		}
		//交易令ID
		if (manDataMap.get("bctypeid") != null
				&& !(manDataMap.get("bctypeid") + "").equals("undefined"))
		{
			BctypeDTO bctype = bctypeBPO.findBcTypeDTO(Integer.parseInt((manDataMap.get("bctypeid") + "")));
			mainobj.setBctype(bctype);
		}
		// An existing record is updated before its details are processed, so a later failure in
		// the details does not undo this write within this method.
		if (mainobj.getVchtypeid() > 0)
		{ // 修改记录时 更新

			// 得到要更新的DTO
			mainobj = vchtypeBPO.update(mainobj);
		}

		// 维护明细数据
		List detailset = (List) paraMap.get("detaildata");
		// A single detail row whose name, invokeclass or invokemethod is blank after trimming
		// counts as the empty row a new form submits and is dropped. For example, a row with the
		// name "Approve" but a blank invokeclass leaves no details at all.
		if(detailset.size() == 1){//如果新增时点的是保存 无意义数据
			Map map = (HashMap)detailset.get(0);
			String name = map.get("name") == null ? "" :map.get("name").toString().trim();//名称
			String invokeclass = map.get("invokeclass") == null ? "" :map.get("invokeclass").toString().trim();//调用类
			String invokemethod = map.get("invokemethod") == null ? "" :map.get("invokemethod").toString().trim();//调用方法
			if(name.equals("") ||invokeclass.equals("") || invokemethod.equals("")){
				detailset = new ArrayList();
			}
		}
		List arrTemp = new ArrayList();
		// 1.更新：查找
		List createfunctionlist = new ArrayList();
		List remvefunctionlist = new ArrayList();
		// Stored functions of this type are loaded for matching. For a new type the id is 0, so
		// the condition is "vchtypeid=0".
		List functionlist = findFunctionList(mainobj.getVchtypeid() + "");
		if (detailset.size() > 0) {
			for (int i = 0; i < detailset.size(); i++) {
				Object detail = detailset.get(i);
				if (detail instanceof Map) {
					Map detailmap = (Map) detail;
					VchFunctionDTO vchFunctionDTO = null;
					// A row with a positive functionid is matched to the stored function with the
					// same id and queued for update. A row without one becomes a new function
					// queued for creation.
					if (detailmap.get("functionid") != null
							&& Integer.parseInt((detailmap.get("functionid") + "")) > 0) {
						// 2.更新：外面的enddata中包含主键的信息 得到数据库中的model-----
						// 从functionlist中找到实体
						for (int j = 0; j < functionlist.size(); j++) {
							VchFunctionDTO dataFunctionDTO = (VchFunctionDTO) functionlist
									.get(j);
							if (dataFunctionDTO.getFunctionid() == Integer
									.parseInt((detailmap.get("functionid") + ""))) {
								vchFunctionDTO = dataFunctionDTO;
								// 将对象的主表字段置上
								vchFunctionDTO.setVouchertype(mainobj);
								remvefunctionlist.add(vchFunctionDTO);
							}
						}
					} else {
						// 3.新增：外面的enddata中不包含主键的信息 生成新的 model实体
						vchFunctionDTO = new VchFunctionDTO();
						vchFunctionDTO.setVouchertype(mainobj);
						createfunctionlist.add(vchFunctionDTO);
					}
					// 4.将明细数据写入实体
					try {
						// name, invokeclass and invokemethod must be present, because a missing
						// one throws a NullPointerException here. A functionid that matched no
						// stored row leaves the DTO null with the same result, and both are
						// reported as one AppException. Every row is saved with status 1, and a
						// viewtype of "0" is stored as null.
						vchFunctionDTO.setInvokemethod(detailmap.get("invokemethod").toString()); // 调用名
						if(detailmap.get("viewtype")!=null)
						vchFunctionDTO.setViewtype(detailmap.get("viewtype").toString()); // 当前页面viewtyp
						if(detailmap.get("viewid")!=null)
						vchFunctionDTO.setViewid(detailmap.get("viewid").toString()); // 调用的viewID
						vchFunctionDTO.setName(detailmap.get("name").toString()); // 名称
						if(detailmap.get("wholename") != null){
							vchFunctionDTO.setWholename(detailmap.get("wholename").toString()); // 全程
						}
						if(detailmap.get("operattype") != null){
							vchFunctionDTO.setOperattype(Integer.parseInt(detailmap.get("operattype")
								.toString())); // 操作类型
						}
						if(detailmap.get("remark") != null){
							vchFunctionDTO.setRemark(detailmap.get("remark").toString()); // 备注
						}
						vchFunctionDTO.setInvokeclass(detailmap.get("invokeclass").toString()); // 调用类
						vchFunctionDTO.setStatus(1);
						if("0".equals(vchFunctionDTO.getViewtype())){
							vchFunctionDTO.setViewtype(null);
						}
						arrTemp.add(vchFunctionDTO);
					} catch (Exception e) {
						logger.error("转换子对象VchFunctionDTO出错", e);
						throw new AppException("0", "转换子对象VchFunctionDTO出错!");
					}
				}
			}
		}
		detailset = arrTemp;

		// 5.判断是更新还是新增 并更新数据库
		if (mainobj.getVchtypeid() > 0)
		{// 更新主表、明细表
			// 更新时没有保留的明细记录的时候 删除全部明细记录
			if (remvefunctionlist.size() == 0 && functionlist.size() > 0)
			{
				functionBPO.deleteFunctions(functionlist);
			}
			// 在存在明细记录时 先删除前台没有传递过来 但是数据库存在的记录
			if (remvefunctionlist.size() > 0)
			{
				// 删除
				functionlist.removeAll(remvefunctionlist); // 剩下前台没有传过来的明细
				functionBPO.deleteFunctions(functionlist);
				// 更新
				functionBPO.updateFunctions(remvefunctionlist);

			}
			// 新增
			if (createfunctionlist.size() > 0)
			{
				functionBPO.createFunctions(createfunctionlist);
			}
		}
		else
		{ // 新增
			// 新增主记录 得到最新的主键值
			mainobj = vchtypeBPO.create(mainobj);
			// 新增明细记录
			// 重新编辑 明细记录集合
			List functionAddlist = new ArrayList();

			if (detailset.size() > 0)
			{
				for (Iterator iterator = detailset.iterator(); iterator.hasNext();)
				{
					// Each detail was linked to the main object before it was created, so it is
					// linked again to the object returned by create, which carries the new key.
					VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) iterator.next();
					// 将对象的主表字段置上
					vchFunctionDTO.setVouchertype(mainobj);
					vchFunctionDTO.setStatus(1);
					functionAddlist.add(vchFunctionDTO);
				}
			}
			if (functionAddlist.size() > 0)
			{
				// 增加
				functionBPO.createFunctions(functionAddlist);
			}
		}
		// Only a run that reaches this point returns "ok"; any failure above ends with an
		// exception.
		flag = "ok";
		return flag;
	}

	public Object delete(Integer vchtypid) throws AppException
	{
		// 删除成功时 返回 "ok"
		String flag = null;
		// A null id does nothing and returns null instead of "ok".
		if (vchtypid == null) // 删除对象ID为空时不处理
		{
			return null;
		}
		int vchtypeid = Integer.parseInt((vchtypid + ""));
		// 存在明细明细全部删除 主细表删除
		// 先删除明细表记录 取得明细表记录
		functionBPO.deleteFuntionsByVid(vchtypeid);
		List vchTypeS = new ArrayList(); // 被删除的主表单据数据集合
		vchTypeS.add(vchtypeBPO.findById(vchtypeid + ""));
		vchtypeBPO.deleteVchType(vchTypeS);
		flag = "ok";
		return flag;
	}
}
