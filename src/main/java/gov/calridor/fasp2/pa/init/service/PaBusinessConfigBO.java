/*
 * Creates, copies and deletes business types (moulds) together with their menu pages and per-page
 * component configuration, and builds tree-node lists and default UI configuration for them. A new
 * type goes through saveBusType, which uses savePaMould to write the mould and its menus, then
 * saveComconsoleconfig to write a page and component configs for each menu URL. Every menu URL
 * comes from generateMenuUrl as /appid/mouldcode/menucode. That URL is the key that links menus,
 * pages, component configs and UI configs, and both delete methods walk the same URLs. The four
 * collaborator fields start null and must be set through their setters before any method is
 * called.
 */
package gov.calridor.fasp2.pa.init.service;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentType;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.pa.console.PAMenuType;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.pa.exception.PaInitAppException;
import gov.calridor.fasp2.pa.init.dao.PaInitDAO;
import gov.calridor.fasp2.pa.rule.PaRuleType;
import gov.calridor.fasp2.pa.rule.dto.PaRuleDTO;
import gov.calridor.fasp2.pa.rule.service.IPaRuleService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;

public class PaBusinessConfigBO implements IPaBusinessBO {

	private Logger log = Logger.getLogger(PaBusinessConfigBO.class);
	
	// 存储表的字段查询接口
	public IDicTableQueryService dictable 		= 	null;
	
	public IPAConsoleManager pa					= 	null;
	
	public PaInitDAO  dao						=	null;
	
	public IPaRuleService rule					=	null;
	

	/**
	 * @return the dictable
	 */
	public IDicTableQueryService getDictable() {
		return dictable;
	}

	/**
	 * @param dictable the dictable to set
	 */
	public void setDictable(IDicTableQueryService dictable) {
		this.dictable = dictable;
	}

	/**
	 * @return the pa
	 */
	public IPAConsoleManager getPa() {
		return pa;
	}

	/**
	 * @param pa the pa to set
	 */
	public void setPa(IPAConsoleManager pa) {
		this.pa = pa;
	}

	/**
	 * @return the dao
	 */
	public PaInitDAO getDao() {
		return dao;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setDao(PaInitDAO dao) {
		this.dao = dao;
	}


	/**
	 * Each table from getDicTablesByAppID is made writable and tagged as a root tree node
	 * (superitemid 0) whose itemid and name are its tablecode. The list returned is the same list
	 * object the query service gave back, with its elements changed in place.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getBusEntity(String appid) throws AppException {
		// 从DIC中得到所有
		List list  					= 	(List) dictable.getDicTablesByAppID(appid);
		DicTableDTO dto 			=	null;
		List nlist  				= 	new ArrayList();
		int il 						= 	list.size();
		for(int i=0;i<il;i++){
			dto = (DicTableDTO) list.get(i);
			// 取消只读，以便写入树节点属性
			SetReadOnly.setReadOnly(false,dto);
			dto.put("itemid", dto.getTablecode());
			dto.put("superitemid", 0);
			dto.put("code", 0);
			dto.put("name", dto.getTablecode());
		}
		return list;
	}


	@Override
	@SuppressWarnings("unchecked")
	public List getBusCmp(String appid) throws AppException {
		// Each Component becomes a plain root-level map whose id serves as both itemid and code;
		// the order of the returned list is kept.
		List<Component> list 		= 	pa.findBusComponent(appid);
		List nlist					=	new ArrayList();		
		java.util.Map dto 			=	null;
		for(Component com : list){
			dto						=	new HashMap();
			dto.put("itemid", com.getId());
			dto.put("superitemid", 0);
			dto.put("code", com.getId());
			dto.put("name", com.getName());
			dto.put("remark", com.getRemark());
			nlist.add(dto);
		}
		return nlist;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void saveBusType(HashMap m) throws AppException {
		try {
			// A null "flag" means a brand-new type; any non-null value means copying, where the
			// menus of the existing mould named by "mouldid" are reused, so component configs are
			// written against that mould's menu URLs.
			Object flag = m.get("flag");
			List<PaMouldMenuDTO> cslist = new ArrayList<PaMouldMenuDTO>();
			if(flag==null){
				// 表示新建的业务类型
				cslist = this.savePaMould(m);
			}else{
				// 表示复制的业务类型
				String mouldid = (String) m.get("mouldid");
				cslist = this.pa.findPaMouldMenusByMould(mouldid);
			}
			this.saveComconsoleconfig(m, cslist);
		} catch (Exception e) {
			log.error(">>新增业务类型出错！错误原因如下："+e);
			throw new AppException("新增业务类型出错!");
		}
	}

	@Override
	public PaMouldMenuDTO addBusMenu(HashMap m)throws AppException{
		try{
			String menucode 			=	(String)m.get("code");
			String menuname 			=	(String)m.get("name");
			String mouldid				=	(String)m.get("mouldid");
			// The mould must exist; a null result fails at setMouldid and surfaces as the generic
			// AppException below.
			PaMouldDTO dto 				=	this.pa.findPaMouldByGuid(mouldid);
			PaMouldMenuDTO pdto 		= 	new PaMouldMenuDTO();
			// 查询出模型下的页面
			List<PaMouldMenuDTO> list 	= 	pa.findPaMouldMenusByMould(mouldid);			
			pdto.setGuid(pdto.loadSysGuid());
			pdto.setMouldid(dto.getGuid());
			pdto.setMenucode(menucode);
			pdto.setMenuname(menuname);
			pdto.setMenuurl(generateMenuUrl(dto,pdto));
			// The new menu is appended after the existing ones: with 3 menus already under the
			// mould, menuorder becomes 4.
			pdto.setMenuorder(list.size()+1);
			dao.savePaMouldMenu(pdto);
			// The page record is saved with empty page, method and consoleservice and carries no
			// component configs.
			Page page 				=	new Page();
			page.setAppid(dto.getAppid());
			page.setUrl(pdto.getMenuurl());
			page.setPage("");
			page.setMethod("");
			page.setConsoleservice("");
			page.setIsexpand(0);
			this.pa.savePage(page);
			return pdto;
		}catch(Exception e){
			log.error(">>新增功能页面出错！错误原因如下："+e);
			throw new AppException("新增功能页面出错!");
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<PaMouldMenuDTO> savePaMould(Map m)throws AppException{
		List<PaMouldMenuDTO> cslist 			= 	new ArrayList<PaMouldMenuDTO>();
		String  name 							= 	(String)m.get("name");
		String code 							= 	(String)m.get("code");
		String  remark							= 	(String)m.get("remark");
		String  tablecode						=	(String)m.get("tablecode");
		String  appid							=	(String)m.get("appid");
		// An absent isexpand is stored as "0"; for example, Integer 1 becomes "1".
		String isexpand	= m.get("isexpand")==null?"0":((Integer)m.get("isexpand")).toString();
		PaMouldDTO dto 							= 	new PaMouldDTO();
		dto.setGuid(dto.loadSysGuid());
		dto.setAppid(appid);
		dto.setName(name);
		dto.setCode(code);
		dto.setRemark(remark);
		dto.setTablecode(tablecode);
		dto.setIsExpand(isexpand);
		try{
			dao.savePaMould(dto);
		}catch(AppException e){
			log.error(">>单据设计器保存业务类型异常!异常信息如下:"+e);
			// The mould row is written before any menu, so this failure stops the method before
			// menus are built.
			throw new PaInitAppException("11030518","保存业务类型异常!");
		}
		String menus[] 							= 	(String[])null;
		if(m.get("functype")==null||"".equals(m.get("functype"))){
			// 设置首页为默认的展现功能
			menus								=	new String[1];
			menus[0]							=	PAMenuType.INDEX.getValue();
		}else{			
			// Entries are split on commas without trimming, so "a, b" passes " b" to toPAMenuType
			// unchanged.
			menus								=	((String)m.get("functype")).split(",");
		}
		List tmp 								= 	null;
		List voucher							= 	new ArrayList();
		int  il 								= 	menus.length;
		for(int i=0;i<il;i++){
			String menu							=	menus[i];
			PAMenuType type						=	PAMenuType.toPAMenuType(menu);
			// Unrecognised entries are skipped, but menuorder still uses the loop index. If the
			// second of three entries is unknown, the saved orders are 1 and 3.
			if(type!=null){
				tmp								=	new ArrayList();
				PaMouldMenuDTO pdto 			= 	new PaMouldMenuDTO();
				pdto.setGuid(pdto.loadSysGuid());
				pdto.setMouldid(dto.getGuid());
				pdto.setMenucode(type.getValue());
				pdto.setMenuname(type.getName());
				pdto.setMenuurl(this.generateMenuUrl(dto, pdto));
				pdto.setMenuorder(i+1);
				// 设置批量的参数
				tmp.add(pdto.getGuid());
				tmp.add(pdto.getMouldid());
				tmp.add(pdto.getMenucode());
				tmp.add(pdto.getMenuname());
				tmp.add(pdto.getMenuurl());
				tmp.add(pdto.getMenuorder());
				voucher.add(tmp);
				cslist.add(pdto);
			}
		}
		// When no entry is recognised, nothing is batch-saved and the mould is left without menus,
		// so saveBusType then writes no pages.
		if(voucher.size()>0)
		{
			try{
				// 保存菜单
				dao.batchSavePaMouldMenu(voucher);
			}catch(AppException e){
				log.error(">>单据设计器保存业务类型功能菜单异常!异常信息如下:"+e);
				throw new PaInitAppException("11030519","保存业务类型功能页面异常!");
			}
		}
		return cslist;
	}
	
	
	@SuppressWarnings("unchecked")
	private void saveComconsoleconfig(Map m,List<PaMouldMenuDTO> cslist)throws AppException{
		// 将所有选中的页面组件进行存储
		String buscmp					= 	m.get("cmps")==null?"":(String)m.get("cmps");
		ObjectWriter writer 			= 	new ObjectWriter();
		List list						=	new ArrayList();
		try{
			 list 						= 	(List) writer.getObjectWithOutStructure(buscmp);
		}catch(Exception e){
			// A parse failure is only logged; list stays empty and each page is then saved without
			// components.
			log.warn("业务组件转换异常!");
		}	

		List<com.zenmelin.framework.server.ComConsoleConfig> relist		=	null;
		
		for(PaMouldMenuDTO a : cslist){
			// New ComConsoleConfig objects are made per menu because each one carries its own menu
			// URL.
			relist 						= 	new ArrayList();
			int il 						= 	list.size();
			for(int i=0;i<il;i++){
				ComConsoleConfig cc 	= 	new ComConsoleConfig();
				java.util.Map mm 		= 	(java.util.Map) list.get(i);
				// Every entry in "cmps" must have a componentid; toString on a missing value
				// throws outside the try block.
				cc.setComponentid(mm.get("componentid").toString());
				cc.setUrl(a.getMenuurl());
				cc.setAppid((String)m.get("appid"));
				// A missing or blank config is stored as the empty JSON object "{}".
				cc.setConfig((mm.get("config")==null||((String)mm.get("config")).trim().equals(""))?"{}":mm.get("config").toString());
				// A missing or blank id becomes componentid + "obj" + index; for example,
				// component "grid1" at index 2 gets "grid1obj2".
				cc.setId((mm.get("id")==null||((String)mm.get("id")).trim().equals(""))?cc.getComponentid()+"obj"+i:mm.get("id").toString());
				cc.setRegion(mm.get("region")==null?"":mm.get("region").toString());		
				relist.add(cc);
				
			}
			// 保存动态组建配置
			try{
				com.zenmelin.framework.server.Page page = new com.zenmelin.framework.server.Page();
				page.setAppid((String)m.get("appid"));
				page.setUrl(a.getMenuurl());
				page.setPage("");
				page.setMethod("");
				page.setConsoleservice("");
				page.setIsexpand(0);
				// Any existing page at this URL is deleted first, so the saved page holds only the
				// components listed here.
				if(this.pa.findPage(page.getUrl())!=null)
					this.pa.delPage(page.getUrl());
				this.pa.savePage(page,relist);
			}catch(Exception e){
				log.error(">>保存功能菜单页面组件配置出错！错误信息如下:"+e);
				throw new AppException("11030520","保存业务类型功能页面业务组件配置异常！");
			}
		}
	}
	
	@Override
	public void deletePAMould(String mouldid) throws AppException {
		try{
			List<PaMouldMenuDTO>  list = this.pa.findPaMouldMenusByMould(mouldid);
			for(PaMouldMenuDTO p : list){
				String url = p.getMenuurl();
				List<ComConsoleConfig> list2 = this.pa.findComConsoleConfigByPage(url);
				String objid = null;
				for(ComConsoleConfig cfg : list2){
					objid = cfg.getId();
					if(ComponentType.UI.equals(cfg.getComponent().getType()))
					{
						// The third argument uses the same url + "/expand/" + id key that
						// getBaseUIconfig builds for a component's UI config.
						this.pa.deleteUiconfig(url, objid, url+"/expand/"+objid);
					}
				}
				if(this.pa.findPage(url)!=null) // 删除页面
					this.pa.delPage(url);
			}
			this.pa.deletePAmould(mouldid);
		}catch(Exception e){
			log.error(">>删除业务类型出现异常!异常如下:"+e);
			throw new PaInitAppException("11030522","删除业务类型异常！");
		}
		
	}

	@Override
	public void deletePAMouldMenu(String menuid) throws AppException {
		try{

			// An unknown menuid returns null and fails at getMenuurl, surfacing as the same
			// 11030522 code used for mould deletion.
			PaMouldMenuDTO  p = this.pa.findPaMouldMenuById(menuid);
			
			String url = p.getMenuurl();
			List<ComConsoleConfig> list = this.pa.findComConsoleConfigByPage(url);
			String objid = null;
			for(ComConsoleConfig cfg : list){
				objid = cfg.getId();
				//删除配置的功能页面
				if(ComponentType.UI.equals(cfg.getComponent().getType()))
				{
					
					this.pa.deleteUiconfig(url, objid, url+"/expand/"+objid);
				}
			}
			if(this.pa.findPage(url)!=null) // 删除页面
				this.pa.delPage(url);
			
			this.pa.deletePAmouldMenu(menuid);
		}catch(Exception e){
			log.error(">>删除功能页面出现异常!异常如下:"+e);
			throw new PaInitAppException("11030522","删除业务类型异常！");
		}
	}

	
	/**
	 * Joins appid, mould code and menu code with slashes, without escaping; for example, "app",
	 * "m1" and "list" give "/app/m1/list". Two menus with the same code under one mould produce
	 * the same URL.
	 */
	public String generateMenuUrl(PaMouldDTO dto,PaMouldMenuDTO pdto){
		//生成页面路径		
		StringBuffer url 	= new StringBuffer();
		String sx			= "/";
		String appid		= dto.getAppid();
		String mould		= dto.getCode();
		String menu			= pdto.getMenucode();
		url			.append(sx).append(appid).append(sx).append(mould)
					.append(sx).append(menu);
		return url.toString();
	}

	
	@Override
	public List<Map> getBaseSupConsole(String appid)throws AppException{
		// 查找根节点
		List<com.zenmelin.framework.server.Page>  list = this.pa.findBaseSupconsolebyAppid(appid);
		List<Map> list2	=	new ArrayList();
		for(com.zenmelin.framework.server.Page p : list){
			Map hm 		= 	new HashMap();
			hm.put("itemid", p.getUrl());
			hm.put("name", p.getUrl());
			hm.put("superitemid", 0);
			hm.put("config", p.getConfig());
			//处理关联属性
			String templateconfig	=	p.getConfig();
			try {
				ObjectReader reader = new ObjectReader(templateconfig);
				String config = reader.getObjectValue();
				hm.put("config2", config);
			} catch (IOException e) {
				e.printStackTrace();
			}
			hm.put("template", p.getFunc());
			List<ComConsoleConfig> cl	=	this.pa.findComConsoleConfigByPage(p.getUrl());
			List<Map> l					=	new ArrayList();
			for(ComConsoleConfig c : cl){
				Map m 					= 	new HashMap();
				m.put("id", c.getId());
				m.put("url", c.getUrl());
				m.put("cmpid", c.getComponentid());
				l.add(m);
			}
			hm.put("consoleconfig", l);
			list2.add(hm);
		}
		return list2;
	}
	
	
	@Override
	public List<UIconfigDTO> getBaseUIconfig(String uicmp,String uicmpid,String menuurl,String tablecode,boolean toggle,PaRuleType type) throws AppException {
		// Builds the UI-config key. For example, "/app/m1/list" with uicmpid "grid1" gives
		// "/app/m1/list/expand/grid1"; a null uicmpid gives "/app/m1/list/expand".
		menuurl = menuurl+"/expand"+(uicmpid!=null?"/"+uicmpid:"");
		List<UIconfigDTO> list = new ArrayList<UIconfigDTO>();
		// 查询表的字段
		DicTableDTO dto 						=	dictable.getDicTable(tablecode);
		UIComponetType ui 						= 	UIComponetType.toUIComponetType(uicmp);
		// 尝试调用uicomponet的模板
		IUIComponetconfig config 				= 	UIconfigFactory.getComponetBeanByType(ui);		
		// A table code unknown to the dictionary ends in an AppException with no message.
		if(dto!=null){
			Collection<DicColumnDTO> obj 		=	dto.getListCol();
			UIconfigDTO mp						=	new UIconfigDTO();
			List t1								=	new ArrayList();
			mp.put("key", menuurl);
			mp.put("tablecode",tablecode);
			mp.put("config","{}");
			// With toggle false the stored configuration is loaded first; with toggle true the
			// stored list is skipped and defaults are always rebuilt from the table columns.
			if(!toggle)
			list								=	config.query(menuurl);
			switch (ui){
			case DATATABLE:
				// 已有配置时直接返回
				if(list!=null&&list.size()!=0){
					break;
				}
				list								=	new ArrayList();
				DatatableDTO datatableDto						=	new DatatableDTO();
				datatableDto.putAll(mp);
				datatableDto.setAppid(dto.getAppid());
				datatableDto.setKey(menuurl);
				// Default tables show 20 rows per page and have no totals.
				datatableDto.setPagenum(20);
				datatableDto.setTotaltag(0);
				datatableDto.setTablecode(tablecode);
				for(DicColumnDTO col : obj){
					DataColumnsDTO d 			= 	new DataColumnsDTO();
					d.setKey(menuurl);
					d.setColcode(col.getColumncode());
					// A column with a non-blank csid is marked as sourced and shown as "tree"; any
					// other column gets issource 0 and type "s".
					d.setIssource((col.getCsid()!=null&&!col.getCsid().trim().equals(""))?1:0);
					d.setType((col.getCsid()!=null&&!col.getCsid().trim().equals(""))?"tree":"s");// 获取字段的显示类型
					d.setTotaltag(0);
					d.setName(col.getName());
					d.setOrdernum(col.getOrderno());
					d.setIsvisiable(1);
					t1.add(d);
				}
				datatableDto.setColumns(t1);
				list.add(datatableDto);
				break;
			// The editable table default makes every column visible, editable, not required, not
			// sourced and of type "s".
			case EDITDATATABLE:
				// 已有配置时直接返回
				if(list!=null&&list.size()!=0){
					break;
				}
				list								=	new ArrayList();
				DatatableDTO editDatatableDto					=	new DatatableDTO();
				editDatatableDto.putAll(mp);
				editDatatableDto.setAppid(dto.getAppid());
				editDatatableDto.setKey(menuurl);
				editDatatableDto.setPagenum(20);
				editDatatableDto.setTotaltag(0);
				editDatatableDto.setTablecode(tablecode);
				for(DicColumnDTO col : obj){
					DataColumnsDTO d 			= 	new DataColumnsDTO();
					d.setKey(menuurl);
					d.setColcode(col.getColumncode());
					d.setTotaltag(0);
					d.setIssource(0);
					d.setName(col.getName());
					d.setOrdernum(col.getOrderno());
					d.setIsvisiable(1);
					d.setIsedit(1);
					d.setRequirement(0);
					d.setType("s");
					t1.add(d);
				}
				editDatatableDto.setColumns(t1);
				list.add(editDatatableDto);
				break;
			// These three types return a single wrapper map whose "columns" hold either newly
			// built items or the stored list. For example, 5 stored query fields come back as one
			// UIconfigDTO with those 5 as its columns.
			case QUERYFORM:
			case EDITFORM:
			case TOOLBUTTON:
				if(ui.equals(UIComponetType.QUERYFORM)){
					if(list==null||list.size()==0){
						list						=	new ArrayList();
						for(DicColumnDTO col : obj){
							QueryFormDTO d 			= 	new QueryFormDTO();
							d.setKey(menuurl);
							d.setColcode(col.getColumncode());
							d.setName(col.getName());
							d.setOrdernum(col.getOrderno());
							// Default query and edit form fields start hidden (isvisiable 0).
							d.setIsvisiable(0);
							d.setType("s");
							d.setTablecode(col.getTablecode());
							t1.add(d);
						}
					}else{
						t1 						=	list;
						list 					=	new ArrayList();
					}
				}else if(ui.equals(UIComponetType.EDITFORM)){
					if(list==null||list.size()==0){
						list						=	new ArrayList();
						for(DicColumnDTO col : obj){
							EditFormDTO d 			= 	new EditFormDTO();
							d.setKey(menuurl);
							d.setColcode(col.getColumncode());
							d.setName(col.getName());
							d.setOrdernum(col.getOrderno());
							d.setIsvisiable(0);
							d.setType("s");
							d.setTablecode(col.getTablecode());
							d.setIsedit(1);
							t1.add(d);
						}
					}else{
						t1 						=	list;
						list 					=	new ArrayList();
					}
				}else{
					if(list==null||list.size()==0){
						// Button defaults come from the rule service only when a rule type is
						// given; with a null type the wrapper's columns stay an empty list.
						if(type!=null){
							t1						= 	this.rule.getBaseButtonconfigByRule(type,menuurl);
						}
					}else{
						t1 						=	list;
						list 					=	new ArrayList();
					}
				}
				mp.put("columns", t1);
				list.add(mp);
				break;
			// Any other component type returns the stored list as queried, or the initial empty
			// list when toggle is true.
			default:
				break;
			}
		}else{
			throw new AppException();
		}
		return list;
	}

	@Override
	public PaMouldDTO getPaMouldByMenuid(String menuid) throws AppException {
		// Resolves the menu first and then its mould by mouldid; an unknown menuid fails when its
		// mouldid is read.
		PaMouldMenuDTO d = this.pa.findPaMouldMenuById(menuid);
		return this.pa.findPaMouldByGuid(d.getMouldid());
	}


	public IPaRuleService getRule() {
		return rule;
	}

	public void setRule(IPaRuleService rule) {
		this.rule = rule;
	}

	@Override
	public List<PaRuleDTO> getPaRules(String url) throws AppException {
			// 调用rule内的方法进行全量规则的返回设置
			return this.rule.findPaRuleByurl(url);
	}

	@Override
	public IPAConsoleManager getPAconsoleManager() throws AppException {
		return this.pa;
	}


	@Override
	@SuppressWarnings("unchecked")
	public void saveBusPamenu(HashMap m) throws AppException {
		// Expects m to hold "pamenu", "page" and "uiconfig" maps. It saves the menu, updates the
		// page, rewrites the UI configs, and then replaces the page's component list in one
		// saveComponents call.
		try{
			Map pamenu = (Map)m.get("pamenu");
			PaMouldMenuDTO dto = new PaMouldMenuDTO();
			dto.putAll(pamenu);
			this.dao.savePaMouldMenu(dto);
			
			Map page = (java.util.Map)m.get("page");
			com.zenmelin.framework.server.Page p = new com.zenmelin.framework.server.Page();
			// appid, supconsole and url must be present in the page map; toString on a missing
			// value throws and becomes an AppException.
			p.setAppid(page.get("appid").toString());
			p.setConsoleservice(page.get("consoleservice")==null?null:page.get("consoleservice").toString());
			p.setCssLib(page.get("csslib")==null?null:page.get("csslib").toString());
			p.setJsLib(page.get("jslib")==null?null:page.get("jslib").toString());
			p.setMethod(page.get("method")==null?null:page.get("method").toString());
			p.setObjLib(page.get("objlib")==null?null:page.get("objlib").toString());
			p.setPage(page.get("page")==null?null:page.get("page").toString());
			p.setConfig(page.get("config")==null?null:page.get("config").toString());
			p.setSupConsole(page.get("supconsole").toString());
			p.setUrl(page.get("url").toString());
			p.setIsexpand(0);
			this.pa.updatePage(p);
			
			// 处理组件的配置
			List<ComConsoleConfig> ls= this.pa.findComConsoleConfigByPage(p.getSupConsole());
			List<ComConsoleConfig> lp= this.pa.findComConsoleConfigByPage(p.getUrl());
			List<ComConsoleConfig> lr = new ArrayList<ComConsoleConfig>();	
			Map<String, ComConsoleConfig> cmp	=	new HashMap<String, ComConsoleConfig>();
			for(ComConsoleConfig cs : ls){
				cmp.put(cs.getId(), cs);
			}
			for(ComConsoleConfig c1 : lp){
				if(!cmp.containsKey(c1.getId()))lr.add(c1);
			}
			Map config = (Map) m.get("uiconfig");
			//处理uiconfig
			Set<Map.Entry> st =config.entrySet();
			for(Map.Entry e : st){
				// The key is reset for each uiconfig entry and is then taken from the first value
				// map's "key".
				String key = null;
				Map tm = (Map) e.getValue();
				String id = (String) tm.get("id");
				String cmptype = (String) tm.get("cmptype");
				List<Map> o 			=	 (List<Map>) tm.get("value");
				List<UIconfigDTO> fk	= new ArrayList<UIconfigDTO>();
				UIComponetType type 	= 	UIComponetType.toUIComponetType(cmptype);
				// The config handler is looked up by component type and this page's appid, and
				// receives all items built for this entry through add.
				IUIComponetconfig c 	=  UIconfigFactory.getComponetBeanByType(type,p.getAppid());			
				Map om = o.get(0);//暂时只取第一个作为样例
				if(key==null)key = (String) om.get("key");
				// Both table types rebuild their columns as DataColumnsDTO objects so the handler
				// gets typed column items rather than raw maps.
				if(type.equals(UIComponetType.DATATABLE)||type.equals(UIComponetType.EDITDATATABLE)){
					DatatableDTO td = new DatatableDTO();
					td.putAll(om);
					List<Map> lm	= (List<Map>) td.get("columns");
					List<DataColumnsDTO> ll 	= new ArrayList<DataColumnsDTO>();
					for(Map mm : lm){
						DataColumnsDTO columnDto = new DataColumnsDTO();
						columnDto.putAll(mm);
						ll.add(columnDto);
					}
					td.setColumns(ll);
					fk.add(td);
				}else if(type.equals(UIComponetType.TOOLBUTTON)){
					List<Map> lm	= (List<Map>) om.get("columns");
					for(Map mm : lm){
						ToolButtonDTO buttonDto = new ToolButtonDTO();
						// buttonDto is freshly created, so its guid is always empty at this point and a
						// new guid is always loaded; putAll on the next line then overwrites guid
						// and title with any values present in mm.
						if (buttonDto.getGuid()==null||buttonDto.getGuid().equals("")){
							// 考虑修改的情况
							buttonDto.loadSysGuid();
							buttonDto.setTitle(buttonDto.getName());
						}
						buttonDto.putAll(mm);
						fk.add(buttonDto);
					}
				}else{
					List<Map> lm	= (List<Map>) om.get("columns");
					for(Map mm : lm){
						UIconfigDTO formDto = null;
						switch(type){
						case QUERYFORM:
							formDto = new QueryFormDTO();
							break;
						case EDITFORM:
							formDto = new EditFormDTO();
							break;
						default:
							break;
						}
						// Only QUERYFORM and EDITFORM get a DTO; any other component type leaves
						// formDto null and this call throws, which the outer catch turns into an
						// AppException.
						formDto.putAll(mm);
						fk.add(formDto);
					}
				}
				c.add(fk);

				ObjectWriter writer = new ObjectWriter();
				// The first value's "config" JSON string is parsed into a map. tablecode is added
				// when present and key is always set, before the map is written back as JSON.
				Object object 	= writer.getObjectWithOutStructure((String)om.get("config"));
				Map cm 			= (Map) object;
				if(om.get("tablecode")!=null) cm.put("tablecode",om.get("tablecode").toString());
				cm.put("key", key);
				System.out.println(cm);
				// 重新生成ComponetConfig.
				ComConsoleConfig ccc	= 	cmp.get(id);
				ccc.setConfig(JsonUtils.ObjectToJson(cm));
				ccc.setAppid(p.getAppid());
				lr.add(ccc);
			}
			// The saved list is the page's own extra components followed by the reconfigured
			// supconsole components, one per uiconfig entry.
			this.pa.saveComponents(p.getUrl(), lr);
		}catch(Exception e){
			log.warn(">>保存业务功能菜单出错!:错误信息如下:"+e);
			throw new AppException(e.toString());
		}
	}


	@Override
	public boolean validateBusType(HashMap m) throws AppException {
		String appid = (String)m.get("appid");
		String code =  (String)m.get("code");
		String name = (String)m.get("name");
		String type = (String)m.get("valitype");
		PaMouldDTO dto = null;
		try {
			if("code".equals(type))
				dto = this.pa.findPaMouldByCode(appid, code);
			else if("name".equals(type))
				dto = this.pa.findPaMouldByName(appid, name);
		} catch (EmptyResultDataAccessException e) {
			
		}catch (Exception e) {
			log.warn("查询业务类型出错!");
		}
		if(dto!=null){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean validateBusMenu(HashMap m) throws AppException {
		String mouldid = (String)m.get("mouldid");
		String code =  (String)m.get("code");
		String name = (String)m.get("name");
		String type = (String)m.get("valitype");
		List<PaMouldMenuDTO> list 	= 	pa.findPaMouldMenusByMould(mouldid);		
		if("code".equals(type)){
			for(PaMouldMenuDTO dto : list){
				if(dto.getMenucode().equals(code)){
					return false;
				}
			}
		}else if("name".equals(type)){
			for(PaMouldMenuDTO dto : list){
				if(dto.getMenuname().equals(name)){
					return false;
				}
			}
		}else{
			return true;
		}
		return true;
	}

	

	
}
