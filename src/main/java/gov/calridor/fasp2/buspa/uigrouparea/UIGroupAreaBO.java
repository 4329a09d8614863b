/*
 * Saves user-chosen UI settings onto the page components of a module's menu pages, and builds
 * default UI configuration objects from a dictionary table's columns. saveGroupAreaData handles
 * each selected area in turn. It calls saveFaspPageData to make sure page data exists and to get
 * the uikeys, narrows the page components from getLeftButton to the one whose id equals the area
 * type, and passes both to saveConfigdata. saveConfigdata reads the component and its template UI
 * list from the console manager, overlays the incoming entries on template entries that match by
 * colcode or code, and saves the result back. When the module's appid is "bcom" and the table
 * codes differ, the template is rebuilt from the dictionary through getMouldDTOByTableCode.
 */
package gov.calridor.fasp2.buspa.uigrouparea;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * Holds no state of its own beyond the three injected services, which are resolved by bean name.
 */
public class UIGroupAreaBO{
	@Resource(name = "buspa.uigrouparea.UIGroupAreaDAO")
	private UIGroupAreaDAO uiGroupAreaDAO;
	/** 公共模块管理 */
	@Resource(name = "fasp2.pa.console.paconsolemanager")
	private IPAConsoleManager paconsoleManager;
	/* 元素数据字典查询设置服务 */
	@Resource(name = "fasp2.dictable.queryService")
	private IDicTableQueryService dicTableQueryService;
	/**
	 * 获取可设置数据列表
	 * @param mouldid
	 * @param menuid
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public List getAreaDataList(String mouldid, String menuid, String type) throws AppException{
		// Passes the arguments straight to the DAO and returns its list unchanged.
		return uiGroupAreaDAO.getAreaDataList(mouldid, menuid, type);
	}
	/**
	 * 业务组件复用
	 * @param inParamMap
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	public void saveGroupAreaData(HashMap<String, Object> inParamMap) throws Exception{
		// The entries are cast without checks, so selectAreaData must be present, and each of its
		// elements must be a map holding "menuid" and "type".
		String mouldid = (String)inParamMap.get("mouldid");
		String vchtypeid = (String)inParamMap.get("vchtypeid");
		String appid = (String)inParamMap.get("appid");
		java.util.List visibleData = (java.util.List) inParamMap.get("visibleData");
		java.util.List selectAreaData=(java.util.List) inParamMap.get("selectAreaData");
		String menuid="";
		String type="";
		for(int i=0;i<selectAreaData.size();i++) {
			Map areaDataMap=(Map)selectAreaData.get(i);
			menuid=(String) areaDataMap.get("menuid");
			type=(String) areaDataMap.get("type");
			// Returns a map from area type to uikey for this menu and type, after creating the
			// page data if none exists yet.
			Map keymap = saveFaspPageData(mouldid, vchtypeid, menuid, type);
			
			// The single entry is keyed by the area type, so saveConfigdata handles only that
			// component. The same visibleData maps are reused for every area, and their "key" is
			// overwritten on each pass before use.
			Map configdatas=new HashMap();
			configdatas.put(type,visibleData);
			
			// Keeps only the component whose id equals the type. For example, with type "grid1"
			// and components "grid1" and "query1", only the "grid1" map is passed on.
			List all_lefttablist=getLeftButton(menuid,mouldid);
			List sel_lefttablist=new ArrayList();
			for(int j=0;j<all_lefttablist.size();j++){
				Map map=(Map) all_lefttablist.get(j);
				String objid=map.get("id").toString();
				if(type.equals(objid)) {
					sel_lefttablist.add(map);
				}
			}
			// Table-level settings are passed as null, so the DATATABLE branch works with an empty
			// tablemap.
			saveConfigdata(configdatas, null, appid, keymap, sel_lefttablist, mouldid);
		}
	}
	
	/**
	 * configdatas maps a component id to its list of entries, and keymap maps a component id to
	 * its uikey. configdatas takes priority; only when it is empty are the table settings in
	 * configtabledata applied, and then only to DATATABLE components.
	 */
	public void saveConfigdata(Map configdatas, Map configtabledata,String appid, Map keymap, List lefttablist, String mouldid) throws Exception{		
		PaMouldDTO pamoulddto = paconsoleManager.findPaMouldByGuid(mouldid);
		Map objmap=new HashMap();
		// Indexes the components by id so each config key can find its page url and componentid.
		// If two components share an id, the later one wins.
		Iterator iter = lefttablist.iterator();
		while(iter.hasNext()){
			Map map=(Map) iter.next();
			String objid=map.get("id").toString();
			objmap.put(objid, map);
		}
		if(!configdatas.isEmpty()){
			Iterator iter1 = configdatas.entrySet().iterator();
			while (iter1.hasNext()) {
				Map.Entry e = (Map.Entry)iter1.next();
				List configlist =(List) e.getValue();
				String uikey = "";
				String key=e.getKey().toString();
				Map m=(Map) objmap.get(key);
				// keymap must hold an entry for every config key; the uikey becomes "key" on each
				// saved entry.
				uikey = keymap.get(key).toString();
				String url=m.get("url").toString();
				String objid=m.get("id").toString();

				// cmp is the component the result is saved into. mouldList, fetched without a
				// uikey, serves as the template that incoming entries are overlaid on.
				Component cmp=paconsoleManager.findComponentByPage(url,objid);
				List mouldList=paconsoleManager.findUiByComponent(url,objid);
				
				List uiList=new ArrayList();
				// Components whose componentid maps to no known UI type are skipped and nothing is
				// saved for them.
				if(UIComponetType.toUIComponetType(m.get("componentid").toString())==null) continue;
				switch(UIComponetType.toUIComponetType(m.get("componentid").toString())){
					case DATATABLE: 
						Map tablemap = new HashMap();
						if(configtabledata != null && configtabledata.get(key)!=null)	tablemap = (Map)configtabledata.get(key);
						// objid equals key here, because m was looked up by key, so this fetches
						// the current configuration under the same uikey.
						List curlist=paconsoleManager.findUiByComponent(url,objid,keymap.get(objid).toString());
						// 若元素表不一致要根据元素表重新查询数据列初始化
						if ("bcom".equals(pamoulddto.getAppid())
								&& mouldList != null && !mouldList.isEmpty() && configlist != null && !configlist.isEmpty()) {
							DatatableDTO muidto = (DatatableDTO)mouldList.get(0);
							if (muidto != null && tablemap != null && muidto.get("tablecode") != null && tablemap.get("tablecode") != null) {
								if (!muidto.get("tablecode").toString().equals(tablemap.get("tablecode").toString())) {
									mouldList = getMouldDTOByTableCode(tablemap.get("tablecode").toString(), m.get("componentid").toString());							
								}
							}
						}
						
						uiList = saveDatatableUIConfig(tablemap,mouldList,curlist,configlist,uikey,appid);
						break;
					case QUERYFORM:
					case EDITFORM:
						// 若元素表不一致要根据元素表重新查询数据列初始化
						if ("bcom".equals(pamoulddto.getAppid())
								&& mouldList != null && !mouldList.isEmpty() && configlist != null && !configlist.isEmpty()) {
							// Form components take the table code to compare from the first
							// incoming entry, because no table-level map is used for them.
							UIconfigDTO muidto = (UIconfigDTO)mouldList.get(0);
							Map vuidto = (Map)configlist.get(0);
							if (muidto != null && vuidto != null && muidto.get("tablecode") != null && vuidto.get("tablecode") != null) {
								if (!muidto.get("tablecode").toString().equals(vuidto.get("tablecode").toString())) {
									mouldList = getMouldDTOByTableCode(vuidto.get("tablecode").toString(), m.get("componentid").toString());							
								}
							}
						}
						
						// Each incoming entry is stamped with the uikey and an empty guid, then
						// matched by colcode against every template entry. Each match yields a
						// clone of the template entry overlaid with the incoming values, which
						// leaves mouldList unchanged. For example, incoming {colcode:"A",
						// isvisiable:1} against template entries A and B gives one DTO cloned from
						// A with isvisiable 1; entries that match nothing are dropped.
						for(int i=0;i<configlist.size();i++){
							Map con= (Map) configlist.get(i);
							con.put("guid", "");
							con.put("key", uikey);
							for(int j=0;j<mouldList.size();j++){
								UIconfigDTO uidto=(UIconfigDTO) ((UIconfigDTO)mouldList.get(j)).clone();
								if(((String)uidto.get("colcode")).equals((String)con.get("colcode"))){
									uidto.put("key", uikey);
									uidto.putAll(con);
									uiList.add(uidto);
								}
							}
						}
						break;
					// Tool buttons match on "code" instead of "colcode"; "key" reaches the clone
					// through con.
					case TOOLBUTTON:
						for(int i=0;i<configlist.size();i++){
							Map con= (Map) configlist.get(i);
							con.put("guid", "");
							con.put("key", uikey);	
							for(int j=0;j<mouldList.size();j++){
								UIconfigDTO uidto=(UIconfigDTO) ((UIconfigDTO) mouldList.get(j)).clone();
								if(((String)uidto.get("code")).equals((String)con.get("code"))){
									uidto.putAll(con);
									uiList.add(uidto);
								}
							}
						}
						break;
					default:break;
				}
				// For a type with no case above, uiList stays empty and is still passed to the
				// save.
				paconsoleManager.saveUi2Component(cmp,uiList);
			}
		}else if(!configtabledata.isEmpty()){
			// This branch is reached only when configdatas is empty. Only DATATABLE components are
			// saved, and every other type is passed over.
			Iterator iter1 = configtabledata.entrySet().iterator();
			while (iter1.hasNext()) {
				Map.Entry e = (Map.Entry)iter1.next();
				String uikey = "";
				String key=e.getKey().toString();
				Map m=(Map) objmap.get(key);
				if(UIComponetType.toUIComponetType(m.get("componentid").toString())==null) continue;
				switch(UIComponetType.toUIComponetType(m.get("componentid").toString())){
				case DATATABLE: 
					uikey = keymap.get(key).toString();
					Map tablemap = new HashMap();
					if(configtabledata != null && configtabledata.get(key)!=null)	tablemap = (Map)configtabledata.get(key);

					String url=m.get("url").toString();
					String objid=m.get("id").toString();

					Component cmp=paconsoleManager.findComponentByPage(url,objid);
					List mouldList=paconsoleManager.findUiByComponent(url,objid);
					
					List uiList=new ArrayList();
					
					List curlist=paconsoleManager.findUiByComponent(url,objid,keymap.get(objid).toString());
					// Passing null columns leaves the column list empty, so saveDatatableUIConfig
					// keeps the current configuration's columns when one exists.
					uiList = saveDatatableUIConfig(tablemap,mouldList,curlist,null,uikey,appid);
					paconsoleManager.saveUi2Component(cmp,uiList);
				}
			}
		}
	}
	
	/**
	 * menutype carries the menu id. The result maps each area type to its uikey.
	 */
	public Map saveFaspPageData(String mouldid, String vchtypeid, String menutype, String type) throws AppException {
		
		// 当年是否有数据
		List list = uiGroupAreaDAO.hasCurYeardata(mouldid, vchtypeid, menutype);
		
		// Creation happens in two steps. The DAO first creates data without component details; if
		// that yields nothing, it creates data from the page's components, indexed by id.
		if (list == null || list.size() <= 0) {
			List<Map> relist = uiGroupAreaDAO.createFaspPageData(menutype, mouldid, vchtypeid, null);
			if (relist.isEmpty()) {
				// 通过页面组件数据初始化入库详情数据
				List lefttablist = getLeftButton(menutype,mouldid);

				Map objmap=new HashMap();
				Iterator iter = lefttablist.iterator();
				while(iter.hasNext()){
					Map map=(Map) iter.next();
					String objid=map.get("id").toString();
					objmap.put(objid, map);
				}
				relist = uiGroupAreaDAO.createFaspPageData(menutype, mouldid, vchtypeid, null, lefttablist, objmap);			
			}		
		} 
		
		// 获取uikey
		List areaDataList = uiGroupAreaDAO.getRuleUIKey(mouldid, vchtypeid, menutype, type);
		// A row with a null type or uikey fails the toString call. If the same type appears twice,
		// the later uikey wins; for example, the row {type:"grid1", uikey:"K1"} gives
		// {"grid1":"K1"}.
		Map remap = new HashMap();
		for (int i=0; i<areaDataList.size(); i++) {
			Map keymap = (Map)areaDataList.get(i);
			remap.put(keymap.get("type").toString(), keymap.get("uikey").toString());
		}
		
		return remap;
	}
	
	@SuppressWarnings("rawtypes")
	public List getLeftButton(String menuid,String mouldid) throws AppException{
		// The first module page whose guid equals menuid supplies the url. Everything from the
		// first ".page" on is cut, so "/bill/edit.page?id=3" becomes "/bill/edit".
		String url="";
		List<PaMouldMenuDTO> tops=getTopButton(mouldid);
		for(PaMouldMenuDTO menu:tops){
			if(!menu.getGuid().equals(menuid)){
				continue;
			}
			url=menu.getMenuurl();
			if (url.indexOf(".page") > -1) {
				url = url.substring(0, url.indexOf(".page"));
			}
			break;
		}	
		return getLeftButton(url);
	}
	
	public List<PaMouldMenuDTO> getTopButton(String mouldid) throws AppException{
		// Returns the module's menu pages, and getLeftButton searches them by guid.
		return paconsoleManager.findPagesByPaMouldguid(mouldid);
	}
	/**
	 * 获取页面配置的UI组件列表
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public List getLeftButton(String url) throws AppException{
		// Cutting a url that contains no ".page" leaves it unchanged, so either overload gives the
		// same lookup.
		if (url.indexOf(".page") > -1) {
			url = url.substring(0, url.indexOf(".page"));
		}
		List<ComConsoleConfig> list=paconsoleManager.findComConsoleConfigByPage(url);
		List relist=new ArrayList();
		if(list!=null)
		for(ComConsoleConfig con:list){
			// A component is skipped if its type is unknown, or if it has a config object lacking
			// "key" or "name". A component with no config object is kept.
			if(UIComponetType.toUIComponetType(con.getComponentid())==null){
				continue;
			}
			if(con.getConfigObj()!=null && (con.getConfigObj().get("key")==null || con.getConfigObj().get("name")==null)){
				continue;
			}
			// The config object's entries are copied last, so they override url, componentid, id
			// or appid if they use the same keys.
			Map map=new HashMap();
			map.put("url", con.getUrl());
			map.put("componentid", con.getComponentid());
			map.put("id", con.getId());
			map.put("appid", con.getAppid());
			if(con.getConfigObj()!=null) map.putAll(con.getConfigObj());
			relist.add(map);
		}
		// Throws when no usable component remains, which aborts any caller, including the
		// page-data creation.
		if(relist.isEmpty()){
			throw new AppException("单据组件中无法获取到有用的数据，请检查组件配置!");
		}
		return relist;
	}
	/**
	 * 数据表列配置信息更新
	 * @param tabmap  页面中传入的表格对象
	 * @param buslist 业务库表格定义对象
	 * @param curlist 当前页面数据表格配置对象
	 * @param collist 页面中传入的列配置信息
	 * @param uikey   当前页面的模块key
	 * @param appid   当前页面数据appid
	 * @return List
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List saveDatatableUIConfig(Map tabmap,List buslist,List curlist,List collist,String uikey,String appid) throws Exception{
		// Builds exactly one DatatableDTO. map is the template's first entry itself, so the puts
		// below write into that object.
		List saveList=new ArrayList();
		DatatableDTO tableDTO=new DatatableDTO();
		List buscollist = new ArrayList();
		Map map = new HashMap();
				
		if(buslist != null && buslist.size() > 0){
			DatatableDTO t = (DatatableDTO)buslist.get(0);
			map = (Map)buslist.get(0);
			buscollist = t.getCols();
		}
		
		map.put("key", uikey);
		map.put("guid", "");
		UIconfigDTO config=null;
		// curlist must be non-null, and only its first entry is consulted.
		if(curlist.size()>0){
			config=(UIconfigDTO) curlist.get(0);	
		}
		// orderby and defquery each take the incoming value when the matching change flag is "1",
		// else the current configuration's value, else null. tablecode from tabmap overrides the
		// current configuration's, which overrides the template's.
		if(tabmap!=null) {
			HashMap hmap = (HashMap)tabmap.get("defqsub");
			if("1".equals(tabmap.get("sorthaschg"))){
				map.put("orderby", tabmap.get("orderbysql"));
			}else if(config!=null&&config.get("orderby")!=null){
				map.put("orderby", config.get("orderby"));
			}else{
				map.put("orderby", null);
			}
			if("1".equals(tabmap.get("filterhaschg"))){				
				map.put("defquery", hmap.get("wheresql"));
			}else if(config!=null&&config.get("defquery")!=null){
				map.put("defquery", config.get("defquery"));
			}else{
				map.put("defquery", null);
			}
			if(config!=null&&config.get("tablecode")!=null){
				map.put("tablecode", config.get("tablecode"));
			}
			if(tabmap.get("tablecode")!=null){
				map.put("tablecode", tabmap.get("tablecode"));
			}

		}
		
		Object isedit=null;
		List savecollist=new ArrayList();
		// Each incoming column is matched by colcode against the template columns. The template
		// column is updated in place, then copied into a DataColumnsDTO with typed setters. For
		// example, {colcode:"AMT", isvisiable:"1", edit:"true"} gives isvisiable 1 and isedit 1.
		for(int i=0;collist != null && i<collist.size();i++){
			Map buscolmap=(Map)collist.get(i);
			buscolmap.put("key", uikey);
			buscolmap.put("guid", "");
			for(int j=0;j<buscollist.size();j++){
				Map savemap = (Map)buscollist.get(j);
				if(((String)buscolmap.get("colcode")).equals((String)savemap.get("colcode"))){
					savemap.putAll(buscolmap);
					DataColumnsDTO colDTO=new DataColumnsDTO();
					colDTO.putAll(savemap);
					
					// 列属性修改后要保存所有表格属性
					if (savemap.get("colcode") != null) colDTO.setColcode(savemap.get("colcode").toString());
					// The value is read from savemap, which already holds buscolmap's entries; a
					// non-empty value that is not an integer throws NumberFormatException.
					if (savemap.get("isvisiable") != null && !"".equals(savemap.get("isvisiable")))
						colDTO.setIsvisiable(Integer.parseInt(savemap.get("isvisiable").toString()));
					if (savemap.get("defaultvalue") != null)
						colDTO.setDefaultval(savemap.get("defaultvalue").toString());
					// edit属性不是存edit中要存到isedit中
					isedit = savemap.get("edit");
					// Appending the empty string lets both Boolean true and the string "true"
					// match. Any other value leaves isedit as putAll copied it.
					if (isedit != null && "true".equals(isedit + ""))
						colDTO.setIsedit(1);
					
					savecollist.add(colDTO);
				}
			}
		}
		tableDTO.putAll(map);
		tableDTO.setAppid(appid);
		// When no column matched, or none were given, the current configuration's columns are kept
		// if it exists; otherwise the possibly empty list is stored.
		if(savecollist.isEmpty() && config!=null){
			tableDTO.put("columns", config.get("columns"));
		}else{
			tableDTO.put("columns", savecollist);
		}
		
		saveList.add(tableDTO);
		return saveList;
	}
	
	/**
	 * 根据元素表重新查询并创建数据表列、编辑表、查询表DTO对象
	 * @param tablecode table code
	 * @param componentid 组件id
	 * @return 组件配置DTO对象
	 * @throws DicTableAppException 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getMouldDTOByTableCode(String tablecode, String componentid) throws DicTableAppException, AppException{
		// 根据元素表的code去元素表数据项中查询
		List<DicColumnDTO> columnlist = dicTableQueryService.getDicColumnByTablecode(tablecode);
		
		// Callers here reach this only for DATATABLE, QUERYFORM or EDITFORM components. Other
		// known types return an empty list.
		List relist = new ArrayList();
		
		switch (UIComponetType.toUIComponetType(componentid)) {
		case DATATABLE:
			this.setDataTableDTO(columnlist,relist,tablecode,false);
			break;
		case EDITDATATABLE:
			this.setDataTableDTO(columnlist,relist,tablecode,true);
			break;
		case QUERYFORM:
			this.setQueryFormDTO(columnlist,relist,tablecode);
			break;
		case EDITFORM:
			this.setEditFormDTO(columnlist,relist,tablecode);
			break;
		default:
			break;
		}
		return relist;
	}
	
	/**
	 * 编辑表配置单信息
	 * @param columnlist
	 * @param relist 
	 * @param tablecode
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setEditFormDTO(List<DicColumnDTO> columnlist, List relist,String tablecode) {
		// System columns are skipped, and each field starts hidden. Character types become "tree"
		// when they have a csid and "s" otherwise; numbers become "amt" and dates "d". Other data
		// types get no type.
		for(DicColumnDTO columndto:columnlist){
			if(columndto.isSys()) continue;
			EditFormDTO configdto=new EditFormDTO();
			configdto.setColcode(columndto.getColumncode());
			configdto.setName(columndto.getName());
			configdto.setTablecode(tablecode);
			configdto.setIsvisiable(0);
			
			switch (columndto.getDatatype()) {
			case DE_DATATYPE_CHAR:
			case DE_DATATYPE_HCHAR:
			case DE_DATATYPE_CLOB:
				if (columndto.getCsid() != null && !"".equals(columndto.getCsid())) {
					configdto.put("type", "tree");
				} else {
					configdto.put("type", "s");
				}
				break;
			case DE_DATATYPE_NUM:
				configdto.put("type", "amt");
				break;
			case DE_DATATYPE_DATE:
				configdto.put("type", "d");
				break;
			default:
				break;
			}
			relist.add(configdto);
		}
	}
	/**
	 * 查询表配置单信息
	 * @param columnlist
	 * @param relist 
	 * @param tablecode
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setQueryFormDTO(List<DicColumnDTO> columnlist, List relist,String tablecode) {
		for(DicColumnDTO columndto:columnlist){
			if(columndto.isSys()) continue;
			QueryFormDTO configdto=new QueryFormDTO();
			configdto.setColcode(columndto.getColumncode());
			configdto.setName(columndto.getName());
			configdto.setTablecode(tablecode);
			configdto.setIsvisiable(0);
			// Types follow the edit form, and a config string is added as well: tree fields get a
			// multi setting, while amount and date fields get a region setting.
			switch (columndto.getDatatype()) {
			case DE_DATATYPE_CHAR:
			case DE_DATATYPE_HCHAR:
			case DE_DATATYPE_CLOB:
				if (columndto.getCsid() != null && !"".equals(columndto.getCsid())) {
					configdto.put("type", "tree");
					configdto.setConfig("{multi:1}");
				} else {
					configdto.put("type", "s");
				}
				break;
			case DE_DATATYPE_NUM:
				configdto.put("type", "amt");
				configdto.setConfig("{region:1}");
				break;
			case DE_DATATYPE_DATE:
				configdto.put("type", "d");
				configdto.setConfig("{region:1}");
				break;
			default:
				break;
			}
			relist.add(configdto);
		}
		
	}
	
	/**
	 * 数据列配置单信息
	 * @param columnlist
	 * @param relist 
	 * @param tablecode 
	 * @param editable 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setDataTableDTO(List<DicColumnDTO> columnlist, List relist, String tablecode, boolean editable) {
		//构造Dto对象
		DatatableDTO tabledto = new DatatableDTO();
		// A single table DTO with totaltag 1 wraps all the non-system columns.
		tabledto.setTablecode(tablecode);
		tabledto.setTotaltag(1);
		List<DataColumnsDTO> columns = new ArrayList<DataColumnsDTO>();
		for(DicColumnDTO columndto:columnlist){
			if(columndto.isSys()) continue;
			DataColumnsDTO configdto=new DataColumnsDTO();
			configdto.setColcode(columndto.getColumncode());
			configdto.setName(columndto.getName());
			configdto.setIsvisiable(0);
			switch (columndto.getDatatype()) {
			case DE_DATATYPE_CHAR:
			case DE_DATATYPE_HCHAR:
			case DE_DATATYPE_CLOB:
				// Coded character columns also get a code-name display format and issource 1.
				if (columndto.getCsid() != null && !"".equals(columndto.getCsid())) {
					configdto.put("type", "tree");
					configdto.setFormat("#code-#name");
					configdto.setIssource(1);
				} else {
					configdto.put("type", "s");
				}
				break;
			case DE_DATATYPE_NUM:
				configdto.put("type", "amt");
				break;
			case DE_DATATYPE_DATE:
				configdto.put("type", "d");
				break;
			default:
				break;
			}
			columns.add(configdto);
		}
		tabledto.setColumns(columns);
		// Exactly one entry is added, so callers that read the first element of the returned list
		// find this table.
		relist.add(tabledto);
	}
}
