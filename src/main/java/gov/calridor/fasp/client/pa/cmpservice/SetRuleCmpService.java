/*
 * Serves the value-setting rule editor for voucher types. It builds a voucher-type tree grouped
 * under application types and lists the element-backed columns of a voucher type's table. It also
 * loads, saves and deletes rules together with their element-value items and scope sub-rules, and
 * builds element trees for a voucher field. Requests arrive as HashMaps of mostly string values
 * and pass through dictionary lookups in dicService and persistence in setRuleBPO. The injected
 * dicService, vchtypeBPO and setRuleBPO must be set through their setters before the public
 * methods run. Saving reads the rule fields from "maindata" and the scope sub-rules from a JSON
 * string under "ruvalue".
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import gov.calridor.framework.util.DTOUtil;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.CommonBo2;
import gov.calridor.fasp.client.common.cmpservice.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 定值规则设置实现类
 * 
 */

public class SetRuleCmpService extends AbstractComponentService {
	/**
	 * One logger shared by all instances; lookup and parse failures are logged here before being
	 * swallowed or rethrown.
	 */
	private static Log logger = LogFactory.getLog(SetRuleCmpService.class);
	
	/**
	 * Business object that queries, creates, updates and deletes rules; most methods depend on it
	 * being injected.
	 */
	private ISetRuleBPO setRuleBPO;	
	/**
	 * Dictionary service used to resolve table columns, physical tables, table metadata and
	 * element code rows.
	 */
	private IDictionary dicService;
	private IVoucherTypeBPO vchtypeBPO;
	private IPaService  paServiceBPO;	
		
	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
		
	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}
	
	public IPaService getPaServiceBPO() {
		return paServiceBPO;
	}

	public void setPaServiceBPO(IPaService paServiceBPO) {
		this.paServiceBPO = paServiceBPO;
	}
	
	
	public ISetRuleBPO getSetRuleBPO() {
		return setRuleBPO;
	}

	public void setSetRuleBPO(ISetRuleBPO setRuleBPO) {
		this.setRuleBPO = setRuleBPO;
	}

	/**
	 * Required by the component base class; this service builds no component configuration and
	 * returns null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception { 
		return null;
	}
    
	/**
	 * 获取左侧交易凭证树
	 */
	@SuppressWarnings("unchecked")
	public HashMap getLeftTreeJson() throws AppException {
		
		HashMap treeViewMap = null;
		List treeList = new ArrayList();
		// Voucher types are fetched through a ServiceFactory bean lookup rather than the injected
		// vchtypeBPO, keeping only status 1 types whose apptypeid differs from the framework
		// constant.
		try{	
			//加载所有凭证类型节点
		    List vchTypeList = ((IVoucherTypeBPO)ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO")).findList(" where  status=1  and apptypeid<>"+ VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID);
			
			//加载凭证类型中所有节点分类
		    List vchClass = dicService.findElementCodeByElement("APPTYPE", null);
		    // Each APPTYPE element code becomes a root node with superitemid "0" and isleaf "0";
		    // values are joined with "" so a null becomes the text "null".
		    for(Iterator iterator=vchClass.iterator();iterator.hasNext();){
		    	Map type=(Map) iterator.next();
				Map map = new HashMap();
				map.put("itemid", type.get("itemid")+"");
		    	map.put("name", type.get("name")+"");
		    	map.put("code", type.get("code")+"");
		    	map.put("superitemid", "0");
		    	map.put("isleaf", "0");
			    treeList.add(map);
		    }
			
		    //组装总的treelist
			for (Iterator iterator = vchTypeList.iterator(); iterator.hasNext();) {
				// Voucher types become leaves whose superitemid is their apptypeid, so a type with
				// apptypeid 3 hangs under the APPTYPE node whose itemid is "3".
				VoucherTypeDTO vchtype = (VoucherTypeDTO) iterator.next();
				Map map = new HashMap();
				map.put("itemid", vchtype.getVchtypeid()+"");
				map.put("name", vchtype.getName()+"");
				map.put("code", vchtype.getVchcode()+"");
				map.put("superitemid", vchtype.getApptypeid()+"");
				map.put("isleaf", "1");
			    treeList.add(map);
			}
			
			//转换为下拉树列表，供页面使用
		    VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("VoucherUtilCmp");
		    // The flat list is turned into a tree by naming which map keys hold id, name, code and
		    // parent id.
		    treeViewMap = (HashMap) voucherUtil.getElementMzTreeViewMap(treeList, "itemid", "name", "code", "superitemid", null, true, null);
	    
		}catch(IOException e){
			// Only IOException is converted here; any other exception from the lookups propagates
			// unchanged.
			logger.error("生成交易凭证树出错",e);
			throw new AppException("0", "生成交易凭证树出错"+ e.getMessage());
		}
		return treeViewMap;		 
	}

	
	/**
	 * Returns one map per column of the voucher type's table that has a source element resolving
	 * to a physical table. A missing vchtypeid or an unknown voucher type yields an empty
	 * RecordSet.
	 */
	@SuppressWarnings("unchecked")
	public List findSetValByVchTypeId(HashMap paramMap) throws AppException {	
		
		List arrElementCode = new ArrayList();
		
		if( paramMap.get("vchtypeid") == null ){			
			return new RecordSet(arrElementCode,false);
		}	
		
	    // vchtypeid must be a String holding an integer; another type fails the cast and
	    // non-digits throw NumberFormatException.
	    int vchtypeid = Integer.valueOf((String) paramMap.get("vchtypeid")) ;
	    	    
	    VoucherTypeDTO vchType = vchtypeBPO.findById(vchtypeid + "");
	    
		if (vchType == null) {
			return new RecordSet(arrElementCode,false);
		}
		
		String tableCode = vchType.getTable().getTablecode();
		List arrColumn = dicService.findColumnByTableCode(tableCode);
		if (arrColumn != null && !arrColumn.isEmpty()) {
			// Columns are ordered by column code so results come out stable, for example "A02"
			// before "B01".
			Collections.sort(arrColumn, new Comparator(){ 
			   public int compare(Object o1, Object o2) { 
			    return ((ColumnDTO)o1).getColumncode().compareTo(((ColumnDTO)o2).getColumncode());
			    } 
			   }
			); 
			Iterator ite = arrColumn.iterator();								
			while (ite.hasNext()) {
				ColumnDTO column = (ColumnDTO) ite.next();
				String sourceElement = column.getSourceelement();
				if (sourceElement == null || sourceElement.equals(""))
					continue;
				else {
					String tablecode = null;
					try {
						// A failed physical-table lookup is only logged, so the column is skipped
						// like one with no table instead of aborting the list.
						tablecode = dicService.findPhysicalTable(sourceElement);						
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
					if (tablecode == null || tablecode.equals(""))
						continue;
					else {
						Map m = new HashMap();
						m.put("elementcode", sourceElement);
						// Line breaks in column names become spaces so each name shows on a single
						// row.
						m.put("name", column.getName().replaceAll("\n", " "));
						m.put("code", column.getColumncode());
						
						m.put("vchtypeid", vchtypeid); //凭证类型id
						// This stores the voucher's own table code (tableCode), not the element's
						// physical table (tablecode) found above.
						m.put("tablecode", tableCode); //表名
						
						arrElementCode.add(m);
					}
				}
			}
		} else {
			return new RecordSet(arrElementCode,false);
		}		
		return new RecordSet(arrElementCode,false);
	}
		
	
	//初始化加载数据
	@SuppressWarnings("unchecked")
	public List findMainListSet() throws AppException {	
		//获取所有定值规则list
		return setRuleBPO.findSetValByVchTypeID(0);
	}
	
	
	/**
	 * Loads every rule of the voucher type, then keeps only those whose element code equals the
	 * requested one, copying selected DTO fields into maps.
	 */
	@SuppressWarnings("unchecked")
	public Object findRuleList(HashMap paramMap) throws AppException {
		
		int vchtypeid = Integer.parseInt(paramMap.get("vchtypeid")+"");
		String elementcode = (String) paramMap.get("elementcode");			
		// 按凭证类型查询，要素编码在结果中比对
		String filter = "vchtypeid="+vchtypeid;
		List list = null;
		try {
			list = setRuleBPO.findSetVal(filter);
		} catch (AppException e1) {
			logger.error("查询定值规则出错",e1);
			throw new AppException("0","查询定值规则出错" +e1.getMessage());		
		}
		List resultList = new ArrayList();
		
		if (list != null && !list.isEmpty()) {
			for (Object obj : list) {
				SetValDTO dto = (SetValDTO) obj;
				// String.valueOf turns a missing elementcode into the text "null", which is
				// compared literally against each rule's element code.
				if (!String.valueOf(elementcode).equals(dto.getElementcode())) {
					continue;
				}
				Map map = new HashMap();
				map.put("ctrllevel", dto.getCtrllevel());
				map.put("datasourcetypeid", dto.getDatasourcetypeid());
				map.put("description", dto.getDescription());
				map.put("elementcode", dto.getElementcode());
				map.put("remark", dto.getRemark());
				map.put("scoperuleid", dto.getScoperuleid());
				map.put("setvalid", dto.getSetvalid());
				map.put("setvaltype", dto.getSetvaltype());
				map.put("suggestvalue", dto.getSuggestvalue());
				map.put("valuetype", dto.getValuetype());
				map.put("vchtypeid", dto.getVchtypeid());
				resultList.add(map);
			}
		}
		return new RecordSet(resultList);
	}
	
	/**
	 * 保存界面提交数据
	 */
	@SuppressWarnings("unchecked")
	public Object saveDatas(HashMap editobjMap) throws AppException {
		
		String flag = null;
		// The "maindata" map is required; numbers inside it are read via their string form, so "5"
		// and 5 both parse.
		Map mainMap = (HashMap)editobjMap.get("maindata");
		//判断是否是修改还是添加
		String operate = null;
		SetValDTO mainobj = null;
		// A missing or zero setvalid means a new rule; otherwise the stored rule is loaded and its
		// fields overwritten.
		if (mainMap.get("setvalid") == null || Integer.parseInt(mainMap.get("setvalid")+"") == 0) {
			mainobj = new SetValDTO();
			operate = "create";//新增
		} else {
			operate = "modify";
			mainobj = setRuleBPO.findSetValById(Integer.parseInt(mainMap.get("setvalid")+""));			
		}	
			
		//保存主表信息
		mainobj.setDescription(mainMap.get("description")==null?"":mainMap.get("description").toString());
		// Absent numeric fields default to 0, while present ones must be integer text or parsing
		// throws.
		mainobj.setScoperuleid(mainMap.get("scoperuleid")==null?0:Integer.parseInt(mainMap.get("scoperuleid")+""));
		mainobj.setSuggestvalue(mainMap.get("suggestvalue")==null?0:Integer.parseInt(mainMap.get("suggestvalue")+""));
		mainobj.setVchtypeid(mainMap.get("vchtypeid")==null?0:Integer.parseInt(mainMap.get("vchtypeid")+""));
		
		mainobj.setSetvaltype(mainMap.get("setvaltype")==null?0:Integer.parseInt(mainMap.get("setvaltype")+""));
		mainobj.setElementcode(mainMap.get("elementcode")==null?"":mainMap.get("elementcode").toString());
		
		//保存明细表信息（新增和修改也相同）
		String detaildata =mainMap.get("suggestvalues")==null?"":mainMap.get("suggestvalues").toString();
		String[] detailArray =(String[])null;
		if( !detaildata.equals("")) {
			detailArray =detaildata.split(",");
		}
		if("modify".equals(operate)){
			//修改方式
			
			//判断是否需要增加、删除、修改子表数据
			Set itemlist2 = mainobj.getItemlist();
			boolean isadd = true;
			if(detailArray != null){
				List updatelist = new ArrayList(); 
				List createList = new ArrayList(); 
				// Each submitted id keeps the matching existing item or makes a new one; existing
				// ids not submitted are dropped. With stored {12,20} and input "12,15", 12 is
				// kept, 15 is created and 20 is removed.
				for(int i=0; i<detailArray.length; i++){
					isadd = true;
					for (Iterator iter = itemlist2.iterator(); iter.hasNext();) {
						SetValItemDTO setValItemDTO = (SetValItemDTO) iter.next();
						// Every entry must parse as an integer, so an empty segment such as in
						// "12,,15" throws NumberFormatException.
						if(Integer.parseInt(detailArray[i]) == setValItemDTO.getElementvalue()){
							//如果存在子列表设置子对象
							updatelist.add(setValItemDTO);
							isadd = false;
							break;
						}
					}
					if(isadd){
						//否则新建子列表
						SetValItemDTO setValItemDTOAdd = new SetValItemDTO();
						setValItemDTOAdd.setElementvalue(Integer.parseInt(detailArray[i]));
						createList.add(setValItemDTOAdd);
					}
				}
				//所有保留来的原东西
				itemlist2.clear(); //all remove
				itemlist2.addAll(updatelist);
				//所需新建的
				itemlist2.addAll(createList);
				mainobj.setItemlist(itemlist2);
			}else{
				//否则设置为空
				mainobj.setItemlist(null);				
			}
			//保存范围规则明细表信息（新增和修改也相同）
			Set scopesubruleset = buildScopeRuleSub(editobjMap,"ruvalue");
			//主子表统一修改
			setRuleBPO.updateSetVal(mainobj, scopesubruleset);
			
		}else if("create".equals(operate)){
			// A new rule gets one fresh item per submitted id; the set is empty when nothing was
			// submitted.
			Set itemlist3 = new HashSet();
			//设置新的子列表
			if(detailArray != null){
				for(int i=0; i<detailArray.length; i++){
					SetValItemDTO setValItemDTO = new SetValItemDTO();
					setValItemDTO.setElementvalue(Integer.parseInt(detailArray[i]));
					itemlist3.add(setValItemDTO);					
				}
			}
			mainobj.setItemlist(itemlist3);
			//保存范围规则明细表信息（新增和修改也相同）
			Set scopesubruleset = buildScopeRuleSub(editobjMap,"ruvalue");
			//主子表统一新增
			setRuleBPO.createSetVal(mainobj, scopesubruleset);
		}
		// Both save paths report "ok"; failures surface only as exceptions.
		flag = "ok";
		return flag;
	}
	
	/**
	 * 由提交的JSON构建范围规则明细
	 * @param parameterMap
	 * @param key
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private Set buildScopeRuleSub(HashMap parameterMap, String key) throws AppException 
	{
		// The value under key is cast to String. A parse error is rethrown only when that string
		// is non-blank; a blank one leaves ruscope null.
		String rujson = (String) parameterMap.get(key);
		RuScopeMainDTO ruscope = null;
		try {
			ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
		} catch (Exception e) { 
			logger.error(e.getMessage());
			if(!Utils.isNullOrEqualsEmpty(rujson)){
				throw new RuntimeException("把JSON转换规则对象出错："+e.getMessage());
			}
		}
		Set scoperulesubs = null;
		if (ruscope != null)
			scoperulesubs = ruscope.getScopesubruleset();
		// A missing scope or a scope without sub-rules raises AppException, so every save must
		// carry scope sub-rules.
		if (scoperulesubs == null) {
			throw new AppException("0", "范围规则不能为空，key=" + key);
		}
		return scoperulesubs;
	}
	
	/**
	 * 查询选中的要素值
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findScope(HashMap paramMap) throws AppException {
		// Returns code, name and itemid for each element code of elementcode, upper-cased, whose
		// itemid occurs in the comma-separated itemid parameter.
		String elementcode = (String)paramMap.get("elementcode");
		String itemid = (String)paramMap.get("itemid");
		List list = dicService.findAllElementCode(elementcode.toUpperCase());
		List l = new ArrayList();
		for (int i=0; i < list.size(); i++){
			CommonElementDTO dto = (CommonElementDTO)list.get(i);
			// Matching wraps both sides in commas, so the list needs a trailing comma: "5,12,"
			// matches 12 but "5,12" does not.
			if (("," + itemid).contains("," + dto.getItemid() + ","))
			{
				HashMap hm = new HashMap();
				hm.put("code", dto.getCode());
				hm.put("name", dto.getName());
				hm.put("itemid", dto.getItemid());
				l.add(hm);
			}
		}
		return l;
	}
	
	/**
	 * 修改表单初始化
	 **/
	@SuppressWarnings("unchecked")
	public Object findEditObject(String id) throws AppException {
		Map map = new HashMap();
		// id must be integer text; the rule found is flattened into mainmap below.
		int setvalid = Integer.parseInt(id);
		Map mainmap = new HashMap();
		SetValDTO mainobj1 = setRuleBPO.findSetValById(setvalid);
		
		mainmap = DTOUtil.Object2HashMap(mainobj1);
		
		List detailset = new ArrayList();
		
		if (mainobj1.getItemlist() != null) {
			detailset.addAll(mainobj1.getItemlist());
		}
		
		// ids collects item values with a trailing comma, for example items 12 and 15 give
		// "12,15," and then the filter "key in (12,15)".
		String ids = "";
		Map itemMap = new HashMap();
		for (int i = 0; i < detailset.size(); i++) {
			
			SetValItemDTO m = (SetValItemDTO)detailset.get(i);
			ids += m.getElementvalue()+",";
			itemMap.put(m.getElementvalue(), true);
		}
		// The element's table metadata supplies the key, code and name column names, lower-cased
		// to match the keys of the returned row maps.
		String tablecode = dicService.findPhysicalTable(mainobj1.getElementcode()); 
		TableDTO dtos = dicService.findTableByCode(tablecode);
		String key = dtos.getKeycolumn().toLowerCase();
		String code = dtos.getCodecolumn().toLowerCase();
		String name = dtos.getNamecolumn().toLowerCase();
		// The ids string carries a trailing comma, which is cut off here; with no detail items
		// the lookup is skipped and an empty list is used.
		List l = ids.length() == 0 ? new ArrayList() : dicService.findCodeByElementCode(mainobj1.getElementcode(), key + " in (" + ids.substring(0, ids.length()-1) + ")");
		String value = "";
		String valueid = "";
		for (int i = 0; i < l.size(); i++) {
			// 获取要素值
			Map map1 = (Map) l.get(i);
			// The suggested value is compared as text, so suggestvalue 15 matches a row whose key
			// value is the string "15".
			if (map1.get(key).equals(mainobj1.getSuggestvalue() + ""))
			{
				mainmap.put("suggestvalue_txt", map1.get(code) + "-" + map1.get(name));
			}			
			// Each row adds a "code-name," pair to the display text and its key to the id list.
			value += map1.get(code) + "-" + map1.get(name) + ",";
			valueid += map1.get(key) + ",";
		}		
		// Both the display list and the id list drop their trailing comma; if no dictionary rows
		// are returned, both stay empty.
		mainmap.put("suggestvalues", value.length() == 0 ? "" : value.substring(0, value.length() -1));
		mainmap.put("suggestvalues_value", valueid.length() == 0 ? "" : valueid.substring(0, valueid.length() -1));
		// The raw dictionary rows are also returned so the form can list the choices.
		mainmap.put("suggestvalue_list", l);
		return mainmap;
	}
	
	/**
	 * 删除一个
	 * @param id
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public String delete(Integer id) throws AppException	{
		// A null or zero id returns null without deleting anything.
		String flag = null;
		if (id == null || id == 0) {
			return null;
		} else {
			int setvalid = id;
			// The rule is looked up with a setvalid filter and the first row of the result is
			// deleted.
			List dto = setRuleBPO.findSetVal(" setvalid=" + setvalid);
			setRuleBPO.deleteSetVal((SetValDTO) dto.get(0));
			flag = "ok";
			return flag;
		}
	}
	
	/**
	 * 获取所有要素树
	 */
	@SuppressWarnings("unchecked")
	public List getElementTree(HashMap map){
		// showAll and anyvaluetag are fixed at "1" and passed to the element lookup unchanged.
		String showAll = "1";
		String voucherTypeCode=(String)(map.get("vchtypecode"));//选中的凭证类型Code
		String voucherFieldCode = (String)map.get("vchfieldcode");//联动字段
		String menucode = (String)map.get("menucode");
		String anyvaluetag = "1";
		List templateList = new ArrayList();
		// An empty voucher map is the only voucher context given to the element lookup.
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		vouList.add(voucherDTO);
		CommonBo2 commonBo = ServiceFactory.getCommonBo2();
		// If the voucher field resolves to a column, the column-based lookup runs; otherwise the
		// lookup uses the field code directly.
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
		String maxlevel = null;
		String sql = "";
		String elementfilter = "";
		List elements = null;
		if (elementcolumn != null) {
			try{
				elements = commonBo.getElementCode(elementcolumn,menucode,voucherTypeCode,maxlevel,elementfilter,(Map)(vouList.get(0)), sql, anyvaluetag, null, null, Integer.parseInt(showAll));	
			} catch (AppException e1){
				// The AppException is wrapped unchecked because this method declares no checked
				// exceptions.
				throw new RuntimeException(e1);
			}
		} else {
			elements = commonBo.getElementCode(voucherFieldCode,menucode,voucherTypeCode,maxlevel,elementfilter,(Map)(vouList.get(0)), Integer.parseInt(showAll));
		}
		List disElements = elements;
		int elementsSize = elements.size();
		int start = 0;
		// With a non-empty list, start is set to its size and step to 15000, and the second entry
		// of getDisElements' result is returned. An empty list is returned as it is.
		int step = 15000;
		if (elements.size() > 0) { 
			start = elements.size();
			disElements = (ArrayList)(commonBo.getDisElements(elements, start, step).get(1));
		}
		return disElements;
	}
	
}
