package gov.calridor.fasp2.buspa.uiconfig;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;
import com.zenmelin.framework.util.Utils;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.datatable.DatatableUIconfig;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.busfw.ui.editform.EditformUIconfig;
import gov.calridor.fasp2.busfw.ui.queryform.QueryformUIconfig;
import gov.calridor.fasp2.busfw.ui.toolbutton.ToolButtonUIconfig;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;
import gov.calridor.fasp2.gl.customsort.ICustomsortService;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubExDTO;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class UIConfigBO implements IUIConfigBO ,IVoucherUIConfig,ISendReceive {
	protected static final Logger logger = Logger.getLogger(UIConfigBO.class);
	private String RU_TABLENAME = "PAPAGEDF";
	/**
	 * Table name passed to the custom sort service; sorts in it are stored and read under the guid
	 * of a page row returned by the DAO.
	 */
	private String SORT_TABLENAME = "FASP_T_PAPAGEORDER";
	/**
	 * DAO for the page rows that tie a menu, mould and voucher type to a component id ("type"), a
	 * uikey, an optional rule guid and an isbus flag.
	 */
	private UIConfigDAO configDAO;
	private IPAConsoleManager paconsoleManager;
	private IDicTableQueryService dicTableQueryService;
	private IDataSetService dataSetService;
	private IRuleService ruleService;
	private ICustomsortService customsortService;
	private IBusinessVoucher businessVoucher;
	
	
	public IPAConsoleManager getPaconsoleManager() {
		return paconsoleManager;
	}
	@Resource(name="fasp2.pa.console.paconsolemanager")
	public void setPaconsoleManager(IPAConsoleManager paconsoleManager) {
		this.paconsoleManager = paconsoleManager;
	}
	
	public IBusinessVoucher getBusinessVoucher() {
		return businessVoucher;
	}
	@Resource(name="pa.businessvoucher.businessVoucherBO")
	public void setBusinessVoucher(IBusinessVoucher businessVoucher) {
		this.businessVoucher = businessVoucher;
	}	
	public ICustomsortService getCustomsortService() {
		return customsortService;
	}
	@Resource(name = "fasp2.gl.customsort.CustomsortBO")	
	public void setCustomsortService(ICustomsortService customsortService) {
		this.customsortService = customsortService;
	}
	public IRuleService getRuleService() {
		return ruleService;
	}
	@Resource(name="fasp2.ru.rulecomponent.RuleService")
	public void setRuleService(IRuleService ruleService) {
		this.ruleService = ruleService;
	}
	public IDataSetService getDataSetService() {
		return dataSetService;
	}
	@Resource(name="fasp2.dic.dataset.service")
	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	public IDicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}
	@Resource(name="fasp2.dictable.queryService")
	public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}
	public UIConfigDAO getConfigDAO() {
		return configDAO;
	}
	
	
	@Resource(name="pa.uiconfig.uiconfigdao")
	public void setConfigDAO(UIConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	@Override
	public List getLeftButton(String menuid,String mouldid) throws AppException {
		String url = "";
		List<PaMouldMenuDTO> tops = getTopButton(mouldid);
		for(PaMouldMenuDTO menu:tops){
			if(menu.getGuid().equals(menuid)){
				url = menu.getMenuurl();
				// Everything from the first ".page" onward is cut, so "a/b.page" and
				// "a/b.page?x=1" both become "a/b", the form the console manager's page lookup
				// receives.
				if(url.indexOf(".page")>-1){
					url = url.substring(0, url.indexOf(".page"));
				}
				break;
			}
		}
		return getLeftButton(url);
	}
	@Override
	public List getLeftButton(String url) throws AppException {
		if(url.indexOf(".page")>-1){
			url = url.substring(0, url.indexOf(".page"));
		}
		List<ComConsoleConfig> list = paconsoleManager.findComConsoleConfigByPage(url);
		List relist = new ArrayList();
		if(list!=null){
			for(ComConsoleConfig con:list){
				// Unknown component types are dropped here; the switch statements in this class
				// call toUIComponetType on these ids again, and a switch on a null enum throws
				// NullPointerException.
				if(UIComponetType.toUIComponetType(con.getComponentid())==null){
					continue;
				}
				if(con.getConfigObj()!=null ){
					Map config = con.getConfigObj();
					if(config.get("key")==null
					  ||config.get("name")==null){
						continue;
					}
				}
				Map map = new HashMap();
				map.put("url", con.getUrl());
				map.put("componentid", con.getComponentid());
				map.put("id", con.getId());
				map.put("appid", con.getAppid());
				if(con.getConfigObj()!=null){
					// The config entries are copied after url, componentid, id and appid, so a
					// config entry with one of those names replaces the component's own value.
					map.putAll(con.getConfigObj());
				}
				relist.add(map);
			}
		}
		// An empty result is thrown rather than returned, so every caller that gets a list back
		// gets at least one component.
		if(relist.isEmpty()){
			throw new AppException("单据组件中无法获取到有用的数据，请检查组件配置!");
		}
		return relist;
	}
	@Override
	public List<PaMouldMenuDTO> getTopButton(String mouldid)
			throws AppException {
		return paconsoleManager.findPagesByPaMouldguid(mouldid);
	}
	

	@Override
	public  Map getUIKeyByBPM(String mouldid, String vchtypeid,String menutype) {
		return this.getConfigDAO().getUIKeyByBPM(menutype, mouldid, vchtypeid);
	}
	@Override
	public Map getUIKeyByBPM(String vchtypeid, String url)
			throws AppException {
		// Resolves the menu from the page URL and the mould from the voucher type; a voucher type
		// with no business voucher yields null instead of a map.
		PaMouldMenuDTO pm = paconsoleManager.findPaMouldMenuByURL(url);
		BusinessVoucherDTO bv = businessVoucher.getBusinessVoucherByVchtypeid(vchtypeid);
		if(bv!=null){
			return this.getConfigDAO().getUIKeyByBPM(pm.getGuid(), bv.getMouldid(),vchtypeid);			
		}
		return null;	
	}
	/**
	*功能：根据业务类型guid、菜单guid、单据类型guid，查询单据下各组件的配置信息；
	*返回map中tabledata为datatable的表级数据，coldata为各组件对应的列数据
	*/
	@Override
	public Map<String,List> getCurMenuConfigData(String mouldid, String menuguid,
			String vchtypeid,List leftbuts) throws AppException {
		// remap ends with two entries: "tabledata", component id to merged table-level
		// DatatableDTO (data tables only), and "coldata", component id to the ordered column,
		// field or button list from setUIConfigData.
		Map remap = new HashMap();
		Map tableMap = new HashMap();
		Map colMap = new HashMap();
		
		Map vouinfomap = new HashMap();
		
		 // The mould's appid picks the "bcom" branches below, where the mould configuration is
		 // rebuilt from the dictionary when the voucher uses a different table.
		 PaMouldDTO pamoulddto = paconsoleManager.findPaMouldByGuid(mouldid);
		List uikeyList = this.getConfigDAO().getAllUIKeyByBPM(menuguid, mouldid, vchtypeid);
		for(int i=0;i<uikeyList.size();i++){
			Map m = (Map) uikeyList.get(i);
			// Rows with isbus "1" are skipped, so vouinfomap only holds voucher-level rows, keyed
			// by component id. Each row must carry isbus and type, since both are read with
			// toString.
			if(!"1".equals(m.get("isbus").toString())){
				vouinfomap.put(m.get("type").toString(), m);
			}
		}
		
		
		for(int i=0;i<leftbuts.size();i++){
			Map comcon = (Map) leftbuts.get(i);
			String objid = comcon.get("id").toString();
			List moulist = null;
			List voulist = null;
			
			List mouldcof =null;
			List vouchcof =null;
			
			// Only these four types fill moulist; any other type, EDITDATATABLE included, leaves
			// it null and ends in the exception thrown after the switch.
			switch(UIComponetType.toUIComponetType(comcon.get("componentid").toString())){
				case DATATABLE:
				    mouldcof = paconsoleManager.findUiByComponent(comcon.get("url").toString(), objid);
						
						if(vouinfomap!=null&&vouinfomap.get(objid)!=null){
							Map m = (Map) vouinfomap.get(objid);
							 vouchcof = paconsoleManager.findUiByComponent(comcon.get("url").toString(), objid,m.get("UIKEY").toString());
							 // Example: mould table T1, voucher table T2 under appid "bcom":
							 // mouldcof is replaced by a default DatatableDTO generated from T2's
							 // dictionary columns, so the columns filtered below belong to the
							 // voucher's table.
							 if(pamoulddto.getAppid().equals("bcom")){
							 	if(mouldcof!=null&&!mouldcof.isEmpty()&&vouchcof!=null&&!vouchcof.isEmpty()){
									DatatableDTO mdto = (DatatableDTO) mouldcof.get(0);
									DatatableDTO vdto = (DatatableDTO) vouchcof.get(0);
									if(!mdto.getTablecode().equals(vdto.getTablecode())){
										mouldcof = getMouldDTOByTableCode(vdto.getTablecode(),comcon.get("componentid").toString());
									};
								}
							 }
						}
					
					
					DatatableDTO moldtableDTO = null;
					DatatableDTO voutableDTO = null;
					
					if(mouldcof!=null&&!mouldcof.isEmpty()){
						 // Cloned so the setKey, setDefquery and putAll calls below change a copy,
						 // not the object held in mouldcof.
						 moldtableDTO = (DatatableDTO)((DatatableDTO) mouldcof.get(0)).clone();
						moulist = moldtableDTO.getCols();
						// The dictionary columns are looked up through the account-system mapping
						// in getColumnList. An empty result throws, so a table missing from the
						// dictionary stops the whole read.
						List<DicColumnDTO> columnList = this.getColumnList(moldtableDTO.getTablecode(),pamoulddto.getAppid());
						
						if(columnList==null||columnList.size()==0){
								throw new AppException(moldtableDTO.getTablecode()+"表在FASP_T_DICTABLE中没有注册！" );
						}else{
							  moulist = this.filterMoulist(columnList, moulist);
						}
						 // The mould's key and default query are blanked so they never show up as
						 // voucher values; if voucher configuration exists, its values replace
						 // them through putAll below.
						 moldtableDTO.setKey("");
						 moldtableDTO.setDefquery("");
					}
					
						if(vouchcof!=null&&!vouchcof.isEmpty()){
						 voutableDTO = (DatatableDTO) ((DatatableDTO) vouchcof.get(0)).clone();
						voulist = voutableDTO.getCols();
						Map infomap = (Map) vouinfomap.get(objid);
						String ruguid ="";	
						RuleDTO ruobj = null;
						// A voucher row without ruguid puts null as "defqsub", so the client gets
						// an empty custom filter.
						if(infomap.get("ruguid")!=null){
							ruguid = infomap.get("ruguid").toString();
							ruobj = this.getRuleService().getRule(ruguid);
						}
									
						voutableDTO.put("defqsub",ruobj);//设置自定义查询子规则	  
						
						
						//获取表排序信息
						List sorts = null;
						// The voucher row's guid is the key under which saveFaspPageData stored
						// this table's sorts, so the same guid reads them back.
						sorts = this.getCustomsortService().getSortVaule(SORT_TABLENAME, infomap.get("guid").toString());
						voutableDTO.put("datasorts",sorts);//设置组件排序
						
						moldtableDTO.putAll(voutableDTO);
					}
					
					 // If the mould configuration was empty, moldtableDTO is null here, but
					 // moulist is null too and the check after the switch throws before the result
					 // is returned.
					 tableMap.put(objid, moldtableDTO);
					
					break;
				case QUERYFORM:		
				case EDITFORM:					
				case TOOLBUTTON:
				
					 // For forms and buttons the configuration list is itself the item list, with
					 // no table-level DTO, so nothing goes into tableMap.
					 mouldcof = paconsoleManager.findUiByComponent(comcon.get("url").toString(), objid);
					  vouchcof = null;
					if(vouinfomap!=null&&vouinfomap.get(objid)!=null){
						Map m = (Map) vouinfomap.get(objid);
						 vouchcof = paconsoleManager.findUiByComponent(comcon.get("url").toString(), objid,m.get("UIKEY").toString());
						 if(pamoulddto.getAppid().equals("bcom")){
						 	if(mouldcof!=null&&!mouldcof.isEmpty()&&vouchcof!=null&&!vouchcof.isEmpty()){
								UIconfigDTO muidto = (UIconfigDTO) mouldcof.get(0);
								UIconfigDTO vuidto = (UIconfigDTO) vouchcof.get(0);
								
								
								if(muidto!=null&&vuidto!=null&&muidto.get("tablecode")!=null&&vuidto.get("tablecode")!=null
								&&!muidto.get("tablecode").toString().equals(vuidto.get("tablecode").toString())){
									mouldcof = this.getMouldDTOByTableCode(vuidto.get("tablecode").toString(),comcon.get("componentid").toString());
								};
							}
						 }
					}
					moulist = mouldcof;
					
					if(vouchcof!=null&&!vouchcof.isEmpty()){		
						// Appending "" turns a missing tablecode into the text "null", which is
						// why the next test compares with "null" as well as null.
						String tablecode =((HashMap) vouchcof.get(0)).get("tablecode")+"";		
							if(tablecode!=null&&!"null".equals(tablecode)){			
								List<DicColumnDTO> columnList = this.getColumnList(tablecode,pamoulddto.getAppid());
								
								if(columnList==null ||columnList.isEmpty()){
									throw new AppException(tablecode+"数据字典配置信息为空!" );
								}else{
									 // The three-argument filter returns clones stamped with each
									 // column's csid from the dictionary, unlike the two-argument
									 // one used for tables.
									 moulist = this.filterMoulist(columnList, moulist,objid);
								}
							}
					}
					
					voulist = vouchcof;
					break;			
			}
			
			// Any component with no mould entries left, whether none were found or all were
			// filtered out, aborts the whole call with an AppException naming its url and
			// componentid.
			if(moulist!=null&&!moulist.isEmpty()){
				
			}else{
				throw new AppException(comcon.get("url").toString()+":"+comcon.get("componentid").toString()+"模版配置信息为空!");
			}
			
			List dataList = this.setUIConfigData(moulist, voulist, comcon);	
			colMap.put(objid, dataList);
		}
		
		
		
		remap.put("tabledata", tableMap);
		remap.put("coldata", colMap);
		return remap;
	}
	/**
	 * 
	 * 功能：获取业务组件字段
	 * @param tablecode
	 * @param appid
	 * @return
	 * @throws AppException 
	 */
	private List<DicColumnDTO> getColumnList(String tablecode,String appid) throws AppException {
		// Asks the account-system service, looked up by bean name, for the table that stands for
		// tablecode under this appid and the current account system type. A null answer means no
		// mapping, and the dictionary is read for tablecode itself.
		List<DicColumnDTO> columnList=new ArrayList<DicColumnDTO>();
		String acctSysType=BusPAUtils.getAcctsystype();
		IAcctSysSetService service=(IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");	
		String realTablecode=service.getGlSysTableByTablecode(appid, acctSysType, tablecode);
		IDicTableQueryService idicTableQueryService=(IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		if (realTablecode==null) {
			columnList =idicTableQueryService.getDicColumnByTablecode(tablecode);		
		}else {
			columnList =idicTableQueryService.getDicColumnByTablecode(realTablecode);
		}
		
		return columnList;
	}
	
	//过滤字段
	private List filterMoulist(List<DicColumnDTO> columnList,List<Map> moulist) throws AppException{
		List list = new ArrayList();
		List codeList  = new ArrayList();
		for(DicColumnDTO columndto : columnList){
			if(!columndto.isSys()){
				codeList.add(columndto.get("columncode")+"");
			}
		}
		for(int i=0;i<moulist.size();i++){
			String colcode = moulist.get(i).get("colcode").toString();
			if(colcode.equalsIgnoreCase("curbal") || colcode.equalsIgnoreCase("adjustamt")){
				list.add(moulist.get(i));
			}else if(codeList.contains(colcode.toUpperCase())){
				list.add(moulist.get(i));
			}							
		}
		return list;
	}
	/**
	 * Like the two-argument filter, but each kept entry is a clone with "csid" set from the
	 * dictionary column of the same code; curbal or adjustamt with no dictionary column get a null
	 * csid.
	 */
	private List filterMoulist(List<DicColumnDTO> columnList,List<Map> moulist,String objid) throws AppException{
		List list = new ArrayList();
		List codeList  = new ArrayList();
		Map csidMap = new HashMap();
		for(DicColumnDTO columndto : columnList){	
			if(!columndto.isSys()){
				codeList.add(columndto.get("columncode")+"");
				// The "" concatenation stores a dictionary column without csid as the text "null",
				// not as null.
				csidMap.put(columndto.get("columncode")+"",columndto.get("csid")+"");
			}
		}
		for(int i=0;i<moulist.size();i++){
			String colcode = moulist.get(i).get("colcode").toString();
			UIconfigDTO moldDTO = (UIconfigDTO)((UIconfigDTO)moulist.get(i)).clone();
			if(colcode.equalsIgnoreCase("curbal") || colcode.equalsIgnoreCase("adjustamt")){
				moldDTO.put("csid", csidMap.get(colcode.toUpperCase()));
				list.add(moldDTO);
			}else if(codeList.contains(colcode.toUpperCase())){
				moldDTO.put("csid", csidMap.get(colcode.toUpperCase()));
				list.add(moldDTO);
			}							
		}
		return list;
	}
	@SuppressWarnings("unchecked")
	private List setUIConfigData(List<UIconfigDTO> moldList,
			List<UIconfigDTO> vouList, Map comcon) throws AppException{
		Map voumap = new HashMap();
		
		boolean b = UIComponetType.toUIComponetType(comcon.get("componentid").toString()).equals(UIComponetType.TOOLBUTTON);
		boolean iseditfrom = UIComponetType.toUIComponetType(comcon.get("componentid").toString()).equals(UIComponetType.EDITFORM);
		// Tool buttons are matched by "code", all other components by "colcode"; both sides are
		// lowercased, so "Amt" and "amt" match.
		String code = b?"code":"colcode";
			if(vouList!=null){
				for(UIconfigDTO uidto:vouList){
					if(uidto.get(code)!=null){
						voumap.put(uidto.get(code).toString().toLowerCase(), uidto);
					}else{
						// A voucher item without a code stops the read; comcon must hold "key" for
						// this message to be built.
						throw new AppException(comcon.get("componentid").toString()+"页面配置信息中"+comcon.get("key").toString()+"编码出现空值,请检查数据库配置!");
					}					
				}			
			}
			
			List voulist = new ArrayList();
			List moulist = new ArrayList();
						for(UIconfigDTO uidto:moldList){
							UIconfigDTO moldDTO = (UIconfigDTO)uidto.clone();
							moldDTO.setKey("");
							moldDTO.setGuid("");
							// Every item starts hidden; only a voucher item with its own
							// isvisiable can show it, so mould-only items always come back with
							// isvisiable "0".
							moldDTO.put("isvisiable", "0");	
							//编辑表单默认可编辑
							if(iseditfrom){
								moldDTO.put("isedit", "1");
							}
							boolean in = false;
							Map  map = null;
							if(voumap.get(moldDTO.get(code).toString().toLowerCase())!=null){
								
								in = true;
								  map =(Map) voumap.get(moldDTO.get(code).toString().toLowerCase());
								// The voucher map is copied over the clone, so each voucher value
								// replaces the mould value of the same name, the blank key and
								// guid and the defaults above included.
								moldDTO.putAll(map);
								
							}
							
							if(in){
								voulist.add(moldDTO);
							}else{
								moulist.add(moldDTO);
							}
							
						}
						// Each group is passed to Utils.sortAscList on ordernum on its own, then
						// the mould-only group is appended after the voucher-matched group.
						Utils.sortAscList(voulist,"ordernum", 1);
						Utils.sortAscList(moulist,"ordernum", 1);
						voulist.addAll(moulist);
						moldList = voulist;
	
		return moldList;
	}
	/**
	 * 功能：按列编码封装表的数据字典列信息
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	private Map getColumncodeMap(String tablecode) throws AppException{
		
		// Walks the dictionary columns from last to first, so if two share a column code the
		// earlier one is put last and stays in the map.
		List list = dicTableQueryService.getDicColumnByTablecode(tablecode);
		Map remap = new HashMap();
		for(int i=list.size()-1;i>=0;i--){
			DicColumnDTO colDTO = (DicColumnDTO) list.get(i);
			remap.put( colDTO.getColumncode(), colDTO);			
		}	
		return remap;
	}
	@Override
	public void saveUIConfigData(Map scofdata) throws Exception {
		//业务类型
		String mouldid = scofdata.get("mouldid").toString();
	   	//单据类型
		String vchtypeid = scofdata.get("vchtypeid").toString();
		//菜单guid
		String menuguid =scofdata.get("menuguid").toString();
		
		String appid = scofdata.get("appid").toString();
		
		Map checkMap = new HashMap();
		checkMap.put("filterhaschg", scofdata.get("filterhaschg").toString());
		checkMap.put("sorthaschg", scofdata.get("sorthaschg").toString());
		
		Map configtabledatas = (Map) scofdata.get("configtabledatas");
		Iterator iter = configtabledatas.entrySet().iterator(); 
		//生成排序orderbysql
			while (iter.hasNext()) { 
				Map.Entry e = (Map.Entry) iter.next(); 
				if(e.getValue()!=null){
					HashMap colmap = (HashMap) e.getValue();
					if(colmap.get("datasorts")!=null){
						List sortList = (List) colmap.get("datasorts");
						String tablecode = (String) colmap.get("tablecode");
						// The order SQL is written into the same table map that saveConfigdata
						// later passes to saveDatatableUIConfig, which reads "orderbysql" when
						// sorthaschg is "1". A table with datasorts must also carry tablecode.
						String ordersql =this.getCustomsortService().getOrderSql(tablecode.trim(), sortList);
						colmap.put("orderbysql", ordersql);
					}
				}
			}
			// The page's component list lets both save steps map a component id in the incoming
			// data back to its url and componentid.
			List lefttablist = this.getLeftButton(menuguid,mouldid);
		Map keymap = this.saveFaspPageData(mouldid, vchtypeid, menuguid, configtabledatas,lefttablist);		
		Map configdatas = (Map) scofdata.get("configdatas");
		this.saveConfigdata( configdatas, configtabledatas, appid, keymap, lefttablist, mouldid,checkMap);
		this.logger.info("保存UI配置信息---业务类型GUID:"+mouldid+"单据GUID:"+vchtypeid+":操作人:"+SecureUtil.getCurrentUser().getCode()+"操作时间:"+StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmm"));
	}
	@Override
	public Map saveFaspPageData(String mouldid, String vchtypeid,
			String menutype, Map tablemap,List lefttablist)
			throws AppException {
		//lefttablist中查询对应的页面数据
		Map objmap = new HashMap();
			  Iterator     iter = lefttablist.iterator(); 
				while (iter.hasNext()) { 
					Map map = (Map) iter.next(); 
					String objid = map.get("id").toString();
					objmap.put(objid, map);
				}
		//获取单据信息及单据对应的年度数据
		 BusinessVoucherDTO businessVoucherDTO =  getBusinessVoucher().getBusinessVoucherByVchtypeid(vchtypeid);
		 // The "" concatenation passes a missing account system type on to savesort as the text
		 // "null".
		 String acctsystype = businessVoucherDTO.getAcctsystype()+"";
		 List list = hasCurYeardata(mouldid, vchtypeid, menutype);
		//已存在年度数据则更新规则和排序，否则新建页面数据
		if(list!=null&&list.size()>0){
			Map curyearmap = new HashMap();
			
			for(int i=0;i<list.size();i++){
				Map map = (Map) list.get(i);
				// Existing rows are indexed by component id, the same key the incoming table map
				// uses.
				curyearmap.put(map.get("type").toString(), map);
			}
			
			   iter = tablemap.entrySet().iterator(); 
				while (iter.hasNext()) { 
					Map.Entry e = (Map.Entry) iter.next(); 
					if(e.getValue()!=null){
						HashMap colmap = (HashMap) e.getValue();
						// The existing row for this table; each table key in tablemap needs a row
						// here, as its guid and ruguid are read below.
						Map map = (Map)curyearmap.get(e.getKey().toString());
						if(colmap.get("defqsub")!=null){							
							HashMap hmap =(HashMap)colmap.get("defqsub");
							// An empty defqsub means the filter was cleared: any linked rule is
							// deleted and the row's ruguid set to "" through a one-column update
							// by guid.
							if(hmap.isEmpty()){
								if(map.get("ruguid")!=null){
									//将规则树删除
									this.getRuleService().deleteRule(map.get("ruguid").toString());
								}
								String ruguid = "";		
								List columns
								=new ArrayList();
								columns.add("ruguid");
								Map dto = new HashMap();
								dto.put("ruguid", ruguid);
								dto.put("guid", map.get("guid").toString());
								this.getConfigDAO().modifyColumnsByGUID(null, columns, dto);
								
							}else{
								
								String ruguid = "";		
								// With no linked rule, saveRule with a null guid creates one and
								// its guid is written to the row; otherwise the linked rule is
								// updated under its own guid.
								if(map.get("ruguid")==null){
									ruguid = this.getRuleService().saveRule(hmap,null);
									List columns
									=new ArrayList();
									columns.add("ruguid");
									Map dto = new HashMap();
									dto.put("ruguid", ruguid);
									dto.put("guid", map.get("guid").toString());
									this.getConfigDAO().modifyColumnsByGUID(null, columns, dto);
								}else{
									ruguid =map.get("ruguid").toString();
									this.getRuleService().saveRule(
											hmap,
											map.get("ruguid").toString());
								}
								// The rule's WHERE text goes back into defqsub, where
								// saveDatatableUIConfig takes it as the table's defquery when
								// filterhaschg is "1".
								String wheresql = this.getRuleService().getRuleWhereSql(ruguid,"");
								hmap.put("wheresql", wheresql);
							}									
						}
											
						// Sorts are stored under the existing row's guid, the key
						// getCurMenuConfigData uses to read them back.
						if(colmap.get("datasorts")!=null){	
							List<Map> datasorts = (List<Map>) colmap.get("datasorts");
							String bustable =(String)colmap.get("tablecode");
							this.getCustomsortService().savesort(this.SORT_TABLENAME, 
									datasorts, map.get("guid").toString(),bustable,acctsystype);
						}
					}
				}
				
		}else{				
				 iter = tablemap.entrySet().iterator(); 
					while (iter.hasNext()) { 
						Map.Entry e = (Map.Entry) iter.next(); 
						if(e.getValue()!=null){

							HashMap colmap = (HashMap) e.getValue();
							
							if(colmap.get("defqsub")!=null){
								
								// Rules are saved before the page rows are created, so each table
								// map already holds its ruguid and defqsub its wheresql when
								// tablemap reaches createFaspPageData.
								String ruguid = this.getRuleService().saveRule((HashMap)colmap.get("defqsub"),null);
								colmap.put("ruguid",ruguid);
								((HashMap)colmap.get("defqsub")).put("wheresql", this.getRuleService().getRuleWhereSql(ruguid,""));
							}
							
						}
					}
			//保存FASPTraPageData数据
			List<Map> relist = getConfigDAO().createFaspPageData(menutype, mouldid, vchtypeid, tablemap);
			// When the first create call returns no rows, the overload that also receives the
			// component list and the id-to-component map is called instead.
			if(relist.isEmpty()){
				relist = getConfigDAO().createFaspPageData(menutype, mouldid, vchtypeid, tablemap,lefttablist,objmap);
			}
			
			//保存datagrid排序
			   iter = tablemap.entrySet().iterator(); 
				while (iter.hasNext()) { 
					Map.Entry e = (Map.Entry) iter.next(); 
					if(e.getValue()!=null){
						HashMap  colmap = (HashMap) e.getValue();
						if(colmap.get("datasorts")!=null){																				
							for(Map m :relist){
								// Sorts are saved only for a created row whose type equals this
								// table's component id and whose component is a DATATABLE; each
								// table key must be in the component list, since its componentid
								// is read.
								Map cm = (Map) objmap.get(e.getKey().toString());
								boolean b = UIComponetType.toUIComponetType(cm.get("componentid").toString()).equals(UIComponetType.DATATABLE);
								if(b&&e.getKey().toString().equals(m.get("type").toString())){	
									List<Map> datasorts = (List<Map>) colmap.get("datasorts");
									String bustable =(String)colmap.get("tablecode");
									this.getCustomsortService().savesort(this.SORT_TABLENAME, 
											datasorts, m.get("guid").toString(),bustable,acctsystype);
								}
							}							
						}
					}
				}
				
		}
		// The uikeys are read again after the writes above, so new rows are included; only rows
		// with isbus exactly "0" are returned.
		List keylist = this.getConfigDAO().getAllUIKeyByBPM(menutype, mouldid, vchtypeid);
		Map remap = new HashMap();
		for(int i=0;i<keylist.size();i++){
			Map keymap = (Map) keylist.get(i);
			if("0".equals(keymap.get("isbus").toString())){
				remap.put(keymap.get("type").toString(), keymap.get("uikey").toString());
			}
		}
		return remap;
	}
	@Override
	public List hasCurYeardata(String mouldid, String vchtypeid,
			String menutype) {
			return this.getConfigDAO().hasCurYeardata(mouldid, vchtypeid, menutype);
	}
	@Override
	public void saveConfigdata(Map configdatas,Map configtabledata,String appid,Map keymap,
			List lefttablist,String mouldid,Map  checkMap) throws Exception {
		PaMouldDTO pamoulddto = paconsoleManager.findPaMouldByGuid(mouldid);	
		//lefttablist中查询对应的页面数据
		Map objmap = new HashMap();
			  Iterator     iter = lefttablist.iterator(); 
				while (iter.hasNext()) { 
					Map map = (Map) iter.next(); 
					String objid = map.get("id").toString();
					objmap.put(objid, map);
				}
		if(!configdatas.isEmpty()){
			iter = configdatas.entrySet().iterator(); 
			while(iter.hasNext()){
				Map.Entry e = (Map.Entry) iter.next(); 
				List configlist =(List) e.getValue();
					String uikey = "";
					String key = e.getKey().toString();
					// The component must be in the page's component list and keymap must hold its
					// uikey, since both are read without checks.
					Map m = (Map) objmap.get(key);
					
							uikey = keymap.get(key).toString();
							String url = m.get("url").toString();
							String objid = m.get("id").toString();
							Component cmp = paconsoleManager.findComponentByPage(url, objid);
							List mouldList = paconsoleManager.findUiByComponent(url, objid);
							List uiList = new ArrayList();
							if(UIComponetType.toUIComponetType(m.get("componentid").toString())==null){
								continue;
							}
							switch(UIComponetType.toUIComponetType(m.get("componentid").toString())){
								case DATATABLE: 
									Map tablemap = new HashMap();
									if( configtabledata.get(key)!=null){
										tablemap = (Map)configtabledata.get(key);
									}
									
									// The voucher configuration saved so far;
									// saveDatatableUIConfig keeps its orderby and defquery when
									// the change flags are not "1".
									List curlist = paconsoleManager.findUiByComponent(url, objid, keymap.get(objid).toString());
									
									 // As on the read path, under appid "bcom" a table that
									 // differs from the mould's replaces the mould configuration
									 // with one generated from the dictionary.
									 if("bcom".equals(pamoulddto.getAppid())){
											if(mouldList!=null&&!mouldList.isEmpty()&&configlist!=null&&!configlist.isEmpty()){
												DatatableDTO muidto = (DatatableDTO) mouldList.get(0);
												
												
												if(muidto!=null&&tablemap!=null&&muidto.get("tablecode")!=null&&tablemap.get("tablecode")!=null
												&&!muidto.get("tablecode").toString().equals(tablemap.get("tablecode").toString())){
													mouldList = this.getMouldDTOByTableCode(tablemap.get("tablecode").toString(),m.get("componentid").toString());
												};
											}
										 }
									// The change flags are copied into the table map because
									// saveDatatableUIConfig only reads them from there.
									tablemap.put("filterhaschg", checkMap.get("filterhaschg"));
									tablemap.put("sorthaschg", checkMap.get("sorthaschg"));
									uiList = saveDatatableUIConfig(tablemap,mouldList,curlist,configlist,uikey,appid);
									 
									
									break;
								case QUERYFORM:
								case EDITFORM:	
									 if("bcom".equals(pamoulddto.getAppid())){
										 if(mouldList!=null&&!mouldList.isEmpty()&&configlist!=null&&!configlist.isEmpty()){
												UIconfigDTO muidto = (UIconfigDTO) mouldList.get(0);
												Map vuidto = (Map) configlist.get(0);
												
												
												if(muidto!=null&&vuidto!=null&&muidto.get("tablecode")!=null&&vuidto.get("tablecode")!=null
												&&!muidto.get("tablecode").toString().equals(vuidto.get("tablecode").toString())){
													mouldList = getMouldDTOByTableCode(vuidto.get("tablecode").toString(),m.get("componentid").toString());
												};
										 }
									 }
									// Each incoming field is matched to mould fields by exact
									// colcode; a match is a clone of the mould field with the
									// incoming values, blank guid and uikey copied over it.
									// Incoming fields with no mould match are not saved.
									for(int i=0;i<configlist.size();i++){
										Map con = (Map) configlist.get(i);
										con.put("guid", "");
										con.put("key", uikey);
										for(int j=0;j<mouldList.size();j++){
											UIconfigDTO uidto = (UIconfigDTO) ((UIconfigDTO) mouldList.get(j)).clone();
											if(((String)uidto.get("colcode")).equals((String)con.get("colcode"))){
												uidto.put("key", uikey);
												uidto.putAll(con);
												uiList.add(uidto);
											}
										}
									}
									break;
								case TOOLBUTTON:
									// Buttons match on "code"; the uikey reaches the clone through
									// the incoming map, which had "key" set just above.
									for(int i=0;i<configlist.size();i++){
										Map con = (Map) configlist.get(i);
										con.put("guid", "");
										con.put("key", uikey);
										for(int j=0;j<mouldList.size();j++){
											UIconfigDTO uidto = (UIconfigDTO) ((UIconfigDTO) mouldList.get(j)).clone();
											if(((String)uidto.get("code")).equals((String)con.get("code"))){
												uidto.putAll(con);
												uiList.add(uidto);
											}
										}
									}

									break;
								
							}
							// The list built for the component is saved against it, even when
							// nothing matched and the list is empty.
							paconsoleManager.saveUi2Component(cmp, uiList);
							
	
			}
		}else if(!configtabledata.isEmpty()){
			
			iter = configtabledata.entrySet().iterator(); 
			while(iter.hasNext()){
				Map.Entry e = (Map.Entry) iter.next(); 
					String uikey = "";
					String key = e.getKey().toString();
					Map m = (Map) objmap.get(key);
					// In this table-only mode the switch has a DATATABLE case only, so form and
					// button components are passed over.
					if(UIComponetType.toUIComponetType(m.get("componentid").toString())==null){
						continue;
					}
					switch(UIComponetType.toUIComponetType(m.get("componentid").toString())){
					case DATATABLE: 
					uikey = keymap.get(key).toString();
					Map tablemap = new HashMap();
					if( configtabledata.get(key)!=null){
						tablemap = (Map)configtabledata.get(key);
					}
				String url = m.get("url").toString();
				String objid = m.get("id").toString();
				Component cmp = paconsoleManager.findComponentByPage(url, objid);
				List mouldList = paconsoleManager.findUiByComponent(url, objid);
				List uiList = new ArrayList();
				List curlist = paconsoleManager.findUiByComponent(url, objid, keymap.get(objid).toString());
				tablemap.put("filterhaschg", checkMap.get("filterhaschg"));
				tablemap.put("sorthaschg", checkMap.get("sorthaschg"));
				// The column list is null, so no incoming columns match and saveDatatableUIConfig
				// keeps the stored columns whenever the component already has saved configuration.
				uiList = saveDatatableUIConfig(tablemap,mouldList,curlist,null,uikey,appid);
				paconsoleManager.saveUi2Component(cmp, uiList);		
			}
			}
		}
	}
	@Override
	public void deleteAllConfig(String mouldid, String vchtypeid)
			throws Exception {
			// Removes the voucher type's stored component configuration from every page of the
			// mould, then deletes all its page rows.
			List relist = this.getConfigDAO().getVouAllConfigUIkey(mouldid, vchtypeid);
			List<PaMouldMenuDTO> tops = this.getTopButton(mouldid);
			if(relist!=null){
				for(PaMouldMenuDTO menu:tops){
					String url = menu.getMenuurl();
					if(menu.getMenuurl().indexOf(".page")>0){
						url = menu.getMenuurl().substring(0, menu.getMenuurl().indexOf(".page"));
					}
					for(int i=0;i<relist.size();i++){
						Map map = (Map) relist.get(i);
						if( map.get("uitype")==null||
								map.get("uikey")==null||
								map.get("appid")==null){
							// The check sits inside the page loop, so a bad row is only found when
							// the mould has at least one page; it stops the delete before
							// deleteAllConfigpage runs.
							throw new PaAppException("11030014","数据异常!"+"MOULDID="+mouldid+",VCHTYPEID="+vchtypeid+":UIKEY、APPID为空!");
						}
						
						// A row's component configuration is deleted only on the page whose guid
						// equals the row's menutype.
						if(menu.getGuid().equals(map.get("menutype").toString())){
							paconsoleManager.deleteUiconfig(url, map.get("type").toString(), map.get("uikey").toString());
						}
					}
				}
			}
			// Page rows are deleted even when the DAO returned no uikey list.
			this.getConfigDAO().deleteAllConfigpage(mouldid, vchtypeid);
	}
	@Override
	public List getElementVaule(String csid,String showlevel) throws DataSetAppException, AppException {
		//未指定显示级次时按数据集GUID取全部值，否则按级次过滤
		 if(showlevel==null||showlevel.equals("")||showlevel.equals("-1")||showlevel.equals("0")){
			 List elementValue = new ArrayList();
			 elementValue = this.getDataSetService().getRangesByDsGuid(csid);
			 if(elementValue.size()>0){
				 Map m = new HashMap();
				 m.put("guid", "-1");
				 m.put("code", "");
				 m.put("name", "");
				 m.put("isleaf", "1");
				 m.put("levelno", "1");
				 elementValue.add(0,m);
			 }
			 return elementValue;
		 }else{
			 List elementValue = new ArrayList();
			 DataSetDTO datasetdto = this.getDataSetService().getDataSetByGuid(csid);
			 // Example: showlevel "2" gives the condition " levelno <= 2" on the data set's
			 // element code. Integer.parseInt throws NumberFormatException for text that is not an
			 // integer, so only a number reaches the condition.
			 elementValue = this.getDataSetService().getRangesByWhereSql(datasetdto.getElementcode(),  " levelno <= "+Integer.parseInt(showlevel));
			 if(elementValue.size()>0){
				 Map m = new HashMap();
				 m.put("guid", "-1");
				 m.put("code", "");
				 m.put("name", "");
				 m.put("isleaf", "1");
				 m.put("levelno", "1");
				 elementValue.add(0,m);
			 }
			 return elementValue;
		 }
	}
	
	/**
	 * Builds the single DatatableDTO to save: the mould table with the uikey and a blank guid,
	 * orderby and defquery from the new or the saved values, and columns from the incoming list
	 * merged onto mould columns, or the saved columns when none match.
	 */
	private List saveDatatableUIConfig(Map tabmap,List buslist,List curlist,List collist,String uikey,String appid) throws Exception{
		List saveList = new ArrayList();
		DatatableDTO tableDTO = new DatatableDTO();
		List buscollist = new ArrayList();
		Map map= new HashMap();
		if(buslist!=null&&buslist.size()>0){
			DatatableDTO t = (DatatableDTO) buslist.get(0);
			 // map refers to the mould DTO itself, not a copy, so the puts below change the object
			 // that came in buslist.
			 map = (Map) buslist.get(0);
			 buscollist = t.getCols();
		}
				map.put("key", uikey);
				map.put("guid","");
				UIconfigDTO config = null;
				// curlist must not be null; its first element is the voucher configuration saved
				// so far, or none for a new voucher.
				if(curlist.size()>0){
					 config =(UIconfigDTO) curlist.get(0);
				}
			
				if(tabmap!=null){
					// defqsub is only read when filterhaschg is "1", so it must be present in that
					// case.
					HashMap hmap =(HashMap)tabmap.get("defqsub");
					
					// Example: sorthaschg "0" and a saved orderby "code asc" keeps "code asc";
					// sorthaschg "1" uses the order SQL from saveUIConfigData, even when that is
					// missing.
					if("1".equals(tabmap.get("sorthaschg"))){//判断排序是否发生改变
							map.put("orderby",tabmap.get("orderbysql"));
					}else{//如果没有就利用原用户排序
						if(config!=null&&config.get("orderby")!=null){
							map.put("orderby",config.get("orderby"));
						}else{
							map.put("orderby",null);
						}						
					}
					
					if("1".equals(tabmap.get("filterhaschg"))){//判断默认过滤是否发生改变					
							map.put("defquery", hmap.get("wheresql"));											
					}else{//如果没有就利用原过滤
						if(config!=null&&config.get("defquery")!=null){
							map.put("defquery",config.get("defquery"));	
						}else{
							map.put("defquery",null);	
						}
					}
					if(config!=null&&config.get("tablecode")!=null){
						map.put("tablecode",config.get("tablecode"));
					};
					// The incoming tablecode is applied after the saved one, so it wins when both
					// exist.
					if(tabmap.get("tablecode")!=null){
						map.put("tablecode",tabmap.get("tablecode"));
					};
				}

				Object isedit = null;
				List savecollist = new ArrayList();
				for(int i=0;collist!=null&&i<collist.size();i++){
					Map buscolmap = (Map) collist.get(i);
					buscolmap.put("key", uikey);
					buscolmap.put("guid","");
					for(int j=0;j<buscollist.size();j++){
						Map savemap = (Map) buscollist.get(j);
						// Colcodes are compared exactly, and savemap is the mould column itself,
						// so the merge also changes the mould list's column maps.
						if(((String)buscolmap.get("colcode")).equals((String)savemap.get("colcode"))){
							savemap.putAll(buscolmap);
							DataColumnsDTO colDTO = new DataColumnsDTO();
		//					在vo和dto的映射中把map映射为子属性，因此putAll其会存在configmap这个属性里面
							colDTO.putAll(savemap);
							if(savemap.get("colcode")!=null){
								colDTO.setColcode(savemap.get("colcode").toString());
							}
							// Visibility is parsed from savemap, which already holds the incoming
							// value over the mould value; an empty string is not parsed.
							if(savemap.get("isvisiable")!=null&&!"".equals(savemap.get("isvisiable"))){
								// Example: "1" from the incoming column beats the mould's "0"; a
								// missing or empty value leaves whatever value putAll copied in.
								colDTO.setIsvisiable(Integer.parseInt(savemap.get("isvisiable").toString()));
								
							}
							if(savemap.get("defaultvalue")!=null){
								colDTO.setDefaultval(savemap.get("defaultvalue").toString());
								
							}
						
							isedit = savemap.get("edit");
							// Only the text "true" in "edit" sets isedit to 1; other values leave
							// whatever isedit the maps already held.
							if(isedit!=null&&"true".equals(isedit+"")){
								colDTO.setIsedit(1);
							}
							savecollist.add(colDTO);
							
						}
					}
				}
			
			tableDTO.putAll(map);
			tableDTO.setAppid(appid);
		// With no matched columns, a component that already has saved configuration keeps its
		// stored columns; otherwise the new, possibly empty, list is saved.
		if(savecollist.isEmpty()&&config!=null){
			tableDTO.put("columns", config.get("columns"));
		}else{
			tableDTO.put("columns", savecollist);
		}
			
			
		
		
		saveList.add(tableDTO);
		return saveList;
	}
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		return sendMouldsByAcctsystype(acctsystype);	
	}
/**
 * For each page row of the account system it loads that row's component configuration, collects
 * the linked rule, and copies the items marked issend "1". The result is a one-element list
 * holding "pageList", "uiMap" and "ruleList", the shape receiveMoulddata reads.
 */
public List sendMouldsByAcctsystype(String acctsystype) throws AppException{
		
		Map smap = new HashMap();
		List pageList = this.getConfigDAO().getPapage(acctsystype);
		smap.put("pageList", pageList);
		Map uimap = new HashMap();
		List ruleList = new ArrayList();
		for(int i=0;i<pageList.size();i++){
			Map m = (Map) pageList.get(i);
			String menuguid = m.get("menutype").toString();
			String objid = m.get("type").toString();
			String key = m.get("uikey").toString();
			String componentid = m.get("uitype").toString();
			String isbus = m.get("isbus").toString();
			
			// A missing ruguid becomes the text "null" here, so it is rejected alongside empty.
			String ruguid = m.get("ruguid")+"";
			PaMouldMenuDTO menudto = paconsoleManager.findPagesByPAmenuId(menuguid);
			List uilist = paconsoleManager.findUiByComponent(menudto.getMenuurl(), objid,key);
		
				RuleDTO ruleDTO=null;
			if(ruguid!=null&&!"".equals(ruguid)&&!"null".equals(ruguid)){
				ruleDTO = ruleService.getRule(ruguid);
				ruleList.add(ruleDTO);
			}
			String issend = "1";
			List sendlist = new ArrayList();
			logger.info("下发ruleList+++++++++++++"+ruleList);
			switch(UIComponetType.toUIComponetType(componentid)){
				case DATATABLE:
					for(int j=0;j<uilist.size();j++){
						UIconfigDTO umap = (UIconfigDTO) uilist.get(j);
						UIconfigDTO iMap = new UIconfigDTO();
						// Copies of the console items are marked, so the send never changes the
						// loaded configuration.
						iMap.putAll(umap.clone());
						
						List columnlist = (List) umap.get("columns");	
						List newcolumnlist = new ArrayList();
							for(int k=0;k<columnlist.size();k++){
								UIconfigDTO cm = (UIconfigDTO) columnlist.get(k);
								UIconfigDTO ncm = new UIconfigDTO();
								ncm.putAll(cm.clone());
								
								// Every column gets issend "1" at the top level; only rows whose
								// isbus is not "1" also get it inside their config map, and only
								// when that map exists.
								if(!"1".equals(isbus)){
									try {
										Map uiconfigmap = ncm.getConfigMap();
										if(uiconfigmap!=null){
											uiconfigmap.put("issend", issend);
											ncm.setConfigMap(uiconfigmap);
										}		
									}catch(Exception e){
										throw new AppException("UIconfigDTO转换configMap异常!");
									}									
								}
								ncm.put("issend", issend);
								newcolumnlist.add(ncm);	
							}
							
							if(!"1".equals(isbus)){
								try {
									Map uiconfigmap = iMap.getConfigMap();
									if(uiconfigmap!=null){
										uiconfigmap.put("issend", issend);
										iMap.setConfigMap(uiconfigmap);
									}		
								}catch(Exception e){
									throw new AppException("UIconfigDTO转换configMap异常!");
								}									
							}
							
							iMap.put("columns", newcolumnlist);
							iMap.put("issend", issend);
							sendlist.add(iMap);	
					}						
				
					break;
				case QUERYFORM:	
				case EDITFORM:					
				case TOOLBUTTON:
					
					for(int j=0;j<uilist.size();j++){
						UIconfigDTO ucon = (UIconfigDTO) uilist.get(j);
						
						UIconfigDTO iMap = new UIconfigDTO();
						iMap.putAll(ucon.clone());
						
						if(!"1".equals(isbus)){
							try {
								Map uiconfigmap = iMap.getConfigMap();
								if(uiconfigmap!=null){
									uiconfigmap.put("issend", issend);
									iMap.setConfigMap(uiconfigmap);
								}		
							}catch(Exception e){
								throw new AppException(componentid+":"+key+"UIconfigDTO转换configMap异常!"+e.getMessage());
							}									
						}
						
						
						sendlist.add(iMap);
					}
				
					break;			
			}
			
		
			// Example: component id "grid1" and uikey "a/b" give "grid1ab"; receiveMoulddata
			// builds its lookup key the same way.
			uimap.put(objid+key.replace("/", ""), sendlist);		
		}
		smap.put("uiMap", uimap);
		smap.put("ruleList", ruleList);
		List sendlist = new ArrayList();
		sendlist.add(smap);
		
		return  sendlist;
	}


/**
 * Applies a package from sendMouldsByAcctsystype for one province: rules first, then each page
 * row's components, merging received items with local ones, then the page rows. Only the first
 * list element is read, and pageList and ruleList must both be present.
 */
public  String  receiveMoulddata(List list,String province) throws AppException{
	
	if(list!=null&&list.size()>0){
			   Map map = (Map) list.get(0);
			   List<Map<String,Object>> pageList=(List) map.get("pageList");
			   List ruleList = (List) map.get("ruleList");
		  for(int i=0;i<ruleList.size();i++){
			  Map m  = (Map) ruleList.get(i);
			  //传过来的数据
			  String ruleguid = m.get("guid")+"";
			  System.out.println("接收  ruleguid+++++++++++++"+ruleguid);
			  //修改数据
			  m.put("province", province);
			  List detailslist = (List)m.get("details");		 
			  List<RuleSubDTO> ruleSubs = new ArrayList<RuleSubDTO>();
			  for (int j = 0; j < detailslist.size(); j++) {
				  List<RuleSubExDTO> exdetails = new ArrayList<RuleSubExDTO>();
				  Map detailsmap = (Map) detailslist.get(j);
				  // Each rule, sub-rule and extended sub-rule map is stamped with the province
				  // before being wrapped in its DTO, so the saved rule belongs to this province.
				  detailsmap.put("province", province);
						
				  List exdetailslist = (List)detailsmap.get("details");	
				  // Extended details are converted to RuleSubExDTO only when present; a sub-rule
				  // without them keeps whatever "details" it had.
				  if(exdetailslist!=null&&exdetailslist.size()>0){
					  for(int k=0;k<exdetailslist.size();k++){
						  Map extemp =(Map) exdetailslist.get(k);
						  extemp.put("province", province);
						  exdetails.add(new RuleSubExDTO(extemp));
					  }
					  detailsmap.put("details", exdetails);
				  }
				  logger.info("detailsmap 规则--------"+detailsmap);
				  RuleSubDTO ruleSubDTO = new RuleSubDTO(detailsmap);
		
				 logger.info("ruleSubDTO 明细--------"+ruleSubDTO);
				
				logger.info("ruleSubs 明细--------"+ruleSubs);
				ruleSubs.add(ruleSubDTO);
				
			 }
		  	m.put("details", ruleSubs);

			  //判断本地规则列表是否存在，如果存在修改否则保存
			String sql = "select t.guid from p#fasp_t_rurule t where t.guid = ? and t.province = ?";
			System.out.println("province 接收的财政--------"+province);
			
			// A rule with the same guid for this province is edited, otherwise saved as new.
			List rule = this.getConfigDAO().getFasp2DaoSupport().queryForList(sql, new Object[]{ruleguid,province});
			System.out.println("rule--------"+rule);
			if(rule==null||rule.size()==0){
				logger.info("m save--------"+m);
				System.out.println("m save--------"+m);
				ruleService.saveRules(new RuleDTO(m));
			}else{
				logger.info("m update--------"+m);
				System.out.println("m update--------"+m);
				ruleService.editRules(new RuleDTO(m));
			}
		  }

		   Map uiMap = (Map) map.get("uiMap");

		   //更新FASPTRAPAGE 	   
		   String issend = "1";
		   for(Map<String,Object> lmap:pageList){
			   String menuguid = lmap.get("menutype").toString();
			   String objid = lmap.get("type").toString();
			   String key = lmap.get("uikey").toString();
			   String isbus = lmap.get("isbus").toString();
			   List uiList = (List) uiMap.get(objid+key.replace("/", ""));
			   List savelist = new ArrayList();
			   
			   PaMouldMenuDTO pmm = paconsoleManager.findPagesByPAmenuId(menuguid);
			   Component cmp = paconsoleManager.findComponentByPage(pmm.getMenuurl(), objid);
			   
			   // The local configuration is read again under the key the received items will be
			   // saved with; example: key "K", province "P1" and isbus not "1" compare with local
			   // items under "K_P1".
			   List localuilist = paconsoleManager.findUiByComponent(pmm.getMenuurl(), objid, key);	  	
				
			   if (!"1".equals(isbus)) {
				   localuilist = paconsoleManager.findUiByComponent(pmm.getMenuurl(), objid, key+"_"+province);
			   }
		   // Rows with no received items leave the component as it is and are not stamped with the
		   // province before savePapage.
		   if(uiList!=null&&uiList.size()!=0){
			   //根据ComponetType取不同的UIconfigDTO
			   String componentid = cmp.getId();
			   
				   	switch(UIComponetType.toUIComponetType(componentid)){
				   	case DATATABLE:
						List localcolumnlist = new ArrayList();
						DatatableDTO localtabledto = null;
					   
					   if(localuilist!=null&&!localuilist.isEmpty()){
						   
							   localtabledto = (DatatableDTO) localuilist.get(0);
							   localcolumnlist = (List) localtabledto.get("columns");
							  
					   }
						// Received columns are indexed by uppercased colcode; the map is created
						// once for all tables of this row, so a later table finds the earlier
						// tables' columns too.
						Map receivedColumnsByCode = new HashMap();
					   for(int i=0;i<uiList.size();i++){
						   Map m = (Map) uiList.get(i);
						   String newkey = m.get("key").toString();
						   if (!isbus.equals("1")) {
							   newkey= m.get("key")+"_"+province;
						   }
						  
						  m.put("key", newkey);
						  List columnlist = (List) m.get("columns");
						  List collist = new ArrayList();
						  
						  for(int j=0;j<columnlist.size();j++){		 
							  Map cm = (Map) columnlist.get(j);
							  DataColumnsDTO coldto = new DataColumnsDTO();
							  cm.put("key",newkey);
							  coldto.putAll(cm);
							  // Every received column and table gets a new guid from the DAO
							  // instead of the sender's.
							  coldto.put("guid", getConfigDAO().createGUID());
							  if(!"1".equals(isbus)){
								  try {
									  Map configmap = coldto.getConfigMap();
									  if(configmap!=null){
										  configmap.put("issend", issend);
										  coldto.setConfigMap(configmap);
									  }		
								  }catch(Exception e){
									  throw new AppException("UIconfigDTO转换configMap异常!");
								  }									
							  }
							  
							  
							  String edit =coldto.get("edit")+"";
							  if("true".equals(edit)){
								  coldto.setIsedit(1);
							  }
							  
							  receivedColumnsByCode.put(coldto.getColcode().toUpperCase(), coldto);
							  collist.add(coldto);
						  }
						  
						  // A local column that was also received passes its config map, default
						  // value and width to the received one. A local-only column is kept
						  // unless its config map has issend "1", so local additions survive and
						  // columns dropped by the sender go away.
						  for(int li=0;li<localcolumnlist.size();li++){
							  DataColumnsDTO lm = (DataColumnsDTO) ((DataColumnsDTO)localcolumnlist.get(li)).clone();
							  if(receivedColumnsByCode.containsKey(lm.getColcode().toUpperCase())){
								 try {   
								  Map configmap =lm.getConfigMap();
								  if (configmap==null){
									  configmap = new HashMap();
								  }
			if(!"1".equals(isbus)){
				configmap.put("issend","1");
				Map savemapConfigMap =((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).getConfigMap();
				if(savemapConfigMap==null){
					savemapConfigMap = new HashMap();
					((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).setConfigMap(savemapConfigMap);
				}
				// Local config entries are copied over the received ones, so local settings win;
				// issend "1" is set first so the merged column counts as received.
				savemapConfigMap.putAll(configmap);
				((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).setConfigMap(savemapConfigMap);
			}
	((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).setDefaultval(lm.get("defaultvalue")
			== null? "":lm.get("defaultvalue")+"");
		((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).put("defaultvalue", 
				lm.get("defaultvalue") == null? "":lm.get("defaultvalue"));
	//列宽：本地为null或0时取下发的宽度，本地为auto时不改，否则取本地宽度
	if("null".equals(lm.get("width")+"")||"0".equals(lm.get("width")+"")){
		// Example: local width null or 0 with received "120" saves 120; received "auto", "0" or
		// null leaves the received column unchanged; local "80" saves 80 whatever was received.
		if (!"auto".equals(
				((DataColumnsDTO)receivedColumnsByCode.
						get(lm.getColcode().toUpperCase())).get("width")+"")
				&&!"0".equals(((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).get("width")+"")
				&&!"null".equals(((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).get("width")+"")){//auto 不动 1.null 2.0 3.auto
		
((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).setColwidth(
		Integer.parseInt(((DataColumnsDTO) receivedColumnsByCode.get(lm.getColcode().toUpperCase())).get("width")+""));
		((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).put("width",Integer.parseInt(((DataColumnsDTO) receivedColumnsByCode.get(lm.getColcode().toUpperCase())).get("width")+""));
		
		}
	}else if("auto".equals(lm.get("width")+"")){
		
	}else{
		((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).setColwidth(
				Integer.parseInt(lm.get("width")+""));
		((DataColumnsDTO)receivedColumnsByCode.get(lm.getColcode().toUpperCase())).put("width",Integer.parseInt(lm.get("width")+""));
	}	
								 }catch(Exception e){
									 // Any failure while merging a matched column, a non-numeric
									 // width included, stops the receive as an AppException with
									 // the same message.
									 e.printStackTrace();
									  throw new AppException(e.getMessage());
								  }
							  }else{
								  Map configmap = null;
								  try {
									  // A config map that cannot be read is only logged, and the
									  // column is then kept as if it had no map.
									  configmap = lm.getConfigMap();
								  }catch(Exception e){
									  e.printStackTrace();
								  }
								  
								  if (configmap==null){
									  collist.add(lm);
								  }else{
									  // A missing issend becomes the text "null", so such a column
									  // is kept.
									  String tissend =	configmap.get("issend")+"";
									  if(!"1".equals(tissend)){
										  collist.add(lm);
									  }
								  }	
							  }
						  }
						  
						 
						  DatatableDTO uidto = new DatatableDTO();
						  uidto.putAll(m);
						  uidto.put("columns", collist);
						  if(localtabledto!=null){
							  // The local table's orderby replaces the received one.
							  uidto.setOrderby(localtabledto.getOrderby());
						  }
						  uidto.put("guid", getConfigDAO().createGUID());
						  if(!"1".equals(isbus)){
							  try {
								  Map configmap = uidto.getConfigMap();
								  if(configmap!=null){
									  configmap.put("issend", issend);
									  uidto.setConfigMap(configmap);
								  }		
							  }catch(Exception e){
								  throw new AppException("UIconfigDTO转换configMap异常!");
							  }									
						  }
						  savelist.add(uidto);
						  if("2AAE5496F42102E2E0530A80013502E2_8700".equals(newkey)){
							  System.out.println("UI要保存的DTO："+uidto);
						  }
					   }				   		
				   		break;
				   	case QUERYFORM:
				   		
				   		// Query fields follow the table rule: received fields get new guids and
				   		// keys, a matched local field passes only its config map and default
				   		// value, and a local-only field is kept unless marked issend "1".
				   		Map receivedQueryFieldsByCode = new HashMap();
				   		  
				   		for(int i=0;i<uiList.size();i++){
							  Map m = (Map) uiList.get(i);
							  if (isbus.equals("1")) {
								  // Rows whose isbus is "1" keep the sender's key; all others get
								  // "_" and the province appended.
								  m.put("key", m.get("key")); 
							  } else {
								  m.put("key", m.get("key")+"_"+province);
							  }
							  QueryFormDTO uidto = new QueryFormDTO();
							  uidto.putAll(m);
							  uidto.put("guid", getConfigDAO().createGUID());
							  if(!"1".equals(isbus)){
								  try {
									  Map configmap = uidto.getConfigMap();
									  if(configmap!=null){
										  configmap.put("issend", issend);
										  uidto.setConfigMap(configmap);
									  }		
								  }catch(Exception e){
									  e.printStackTrace();
									  throw new AppException("UIconfigDTO转换configMap异常!");
								  }									
							  }
							  receivedQueryFieldsByCode.put(uidto.getColcode().toUpperCase(), uidto);
							  savelist.add(uidto);
							  
						  }
				   			for(int i=0;i<localuilist.size();i++){
							  QueryFormDTO lm = (QueryFormDTO) ((QueryFormDTO) localuilist.get(i)).clone();
							if(receivedQueryFieldsByCode.containsKey(  lm.getColcode().toUpperCase() )){
								
																  try{ Map configmap = lm.getConfigMap();
													  if(configmap==null){
													  configmap = new HashMap();
													  }
														if(!"1".equals(isbus)){
															configmap.put("issend", "1");
															Map savemapConfigMap =((QueryFormDTO)receivedQueryFieldsByCode.get(lm.getColcode().toUpperCase())).getConfigMap();
															if(savemapConfigMap==null){
																savemapConfigMap = new HashMap();
																((QueryFormDTO)receivedQueryFieldsByCode.get(lm.getColcode().toUpperCase())).setConfigMap(savemapConfigMap);
															}
															savemapConfigMap.putAll(configmap);
															((QueryFormDTO)receivedQueryFieldsByCode.get(lm.getColcode().toUpperCase())).setConfigMap(savemapConfigMap);
														}
														((QueryFormDTO)receivedQueryFieldsByCode.get(lm.getColcode().toUpperCase())).setDefaultvalue(lm.getDefaultvalue());
												  }catch(Exception e){
													  e.printStackTrace();
													  throw new AppException(e.getMessage());
												  }
											  }else{
												  Map configmap = null;
												  try {
													  configmap = lm.getConfigMap();
												  }catch(Exception e){
													  e.printStackTrace();
												  }
												  
												  if (configmap==null){
													  savelist.add(lm);
												  }else{
													  String tissend =	configmap.get("issend")+"";
													  if(!"1".equals(tissend)){
														  savelist.add(lm);
													  }
												  }	
											  }
				   			}
				   			
				   		break;	
				   	case EDITFORM:
				   		// Edit form fields follow the same rule as query fields, matched by
				   		// uppercased colcode.
				   		Map receivedEditFieldsByCode = new HashMap();
				   		for(int i=0;i<uiList.size();i++){
							  Map m = (Map) uiList.get(i);
							  if (isbus.equals("1")) {
								  m.put("key", m.get("key")); 
							  }else{
								  m.put("key", m.get("key")+"_"+province);
							  }
							  EditFormDTO uidto = new EditFormDTO();
							  uidto.putAll(m);
							  uidto.put("guid", getConfigDAO().createGUID());
							  if(!"1".equals(isbus)){
								  try {
									  Map configmap = uidto.getConfigMap();
									  if(configmap!=null){
										  configmap.put("issend", issend);
										  uidto.setConfigMap(configmap);
									  }		
								  }catch(Exception e){
									  e.printStackTrace();
									  throw new AppException("UIconfigDTO转换configMap异常!");
								  }									
							  }
							  receivedEditFieldsByCode.put(uidto.getColcode().toUpperCase(), uidto);
							  savelist.add(uidto);	
						  }
				   		for(int i=0;i<localuilist.size();i++){
							  EditFormDTO lm = (EditFormDTO) ((EditFormDTO) localuilist.get(i)).clone();
							
							if(receivedEditFieldsByCode.containsKey(lm.getColcode().toUpperCase())){
								
								try {Map configmap = lm.getConfigMap();
												  if(configmap==null){
												  configmap = new HashMap();
												  }
													if(!"1".equals(isbus)){
														configmap.put("issend", "1");
														Map savemapConfigMap =((EditFormDTO)receivedEditFieldsByCode.get(lm.getColcode().toUpperCase())).getConfigMap();
														if(savemapConfigMap==null){
															savemapConfigMap = new HashMap();
															((EditFormDTO)receivedEditFieldsByCode.get(lm.getColcode().toUpperCase())).setConfigMap(savemapConfigMap);
														}
														savemapConfigMap.putAll(configmap);
														((EditFormDTO)receivedEditFieldsByCode.get(lm.getColcode().toUpperCase())).setConfigMap(savemapConfigMap);
													}
													((EditFormDTO)receivedEditFieldsByCode.get(lm.getColcode().toUpperCase())).setDefaultvalue(lm.getDefaultvalue());
								  }catch(Exception e){
									  e.printStackTrace();
									  throw new AppException(e.getMessage());
								  }
							  }else{
								  Map configmap = null;
								  try {
									  configmap = lm.getConfigMap();
								  }catch(Exception e){
									  e.printStackTrace();
								  }
								  
								  if (configmap==null){
									  savelist.add(lm);
								  }else{
									  String tissend =	configmap.get("issend")+"";
									  if(!"1".equals(tissend)){
										  savelist.add(lm);
									  }
								  }	  
							  }
							  
						  }
				   		break;
				   		
					case TOOLBUTTON:
						// Buttons match by uppercased code, and a matched local button passes only
						// its config map; there is no default value to carry.
						Map receivedButtonsByCode = new HashMap();
				   		
				   		for(int i=0;i<uiList.size();i++){
					   		
					   		Map m = (Map) uiList.get(i);
							  if (isbus.equals("1")) {
								  m.put("key", m.get("key"));
							  } else {
								  m.put("key", m.get("key")+"_"+province); 
							  }
							  
							  ToolButtonDTO uidto = new ToolButtonDTO();
							  uidto.putAll(m);
							  uidto.put("guid", getConfigDAO().createGUID());
							  if(!"1".equals(isbus)){
								  try {
									  Map configmap = uidto.getConfigMap();
									  if(configmap!=null){
										  configmap.put("issend", issend);
										  uidto.setConfigMap(configmap);
									  }		
								  }catch(Exception e){
									  throw new AppException("UIconfigDTO转换configMap异常!");
								  }									
							  }
							  receivedButtonsByCode.put(uidto.getCode().toUpperCase(), uidto);
							  savelist.add(uidto);	
							  
						  }
				   			for(int i=0;i<localuilist.size();i++){
						  		ToolButtonDTO lm = (ToolButtonDTO) ((ToolButtonDTO) localuilist.get(i)).clone();
							
							if(receivedButtonsByCode.containsKey(  lm.getCode().toUpperCase() )){
								
								 try{ Map configmap = lm.getConfigMap();
								  if(configmap==null){
								  configmap = new HashMap();
								  }
									if(!"1".equals(isbus)){
										configmap.put("issend", "1");
										Map savemapConfigMap =((ToolButtonDTO)receivedButtonsByCode.get(lm.getCode().toUpperCase())).getConfigMap();
										if(savemapConfigMap==null){
											savemapConfigMap = new HashMap();
											((ToolButtonDTO)receivedButtonsByCode.get(lm.getCode().toUpperCase())).setConfigMap(savemapConfigMap);
										}
										
										savemapConfigMap.putAll(configmap);
										((ToolButtonDTO)receivedButtonsByCode.get(lm.getCode().toUpperCase())).setConfigMap(savemapConfigMap);
									}
								  }catch(Exception e){
									  e.printStackTrace();
									  throw new AppException(e.getMessage());
								  }
							  }else{									  
								  Map configmap = null;
								  try {
									  configmap = lm.getConfigMap();
								  }catch(Exception e){
									  e.printStackTrace();
								  }
								  
								  if (configmap==null){
									  savelist.add(lm);
								  }else{
									  String tissend =	configmap.get("issend")+"";
									  if(!"1".equals(tissend)){
										  savelist.add(lm);
									  }
								  }	
							  }
				   			}
				   		break;	
				   		
				   	}			   
				   	// The merged list replaces the component's configuration for the row's key,
				   	// and the row is then stamped with the province for savePapage.
				   	paconsoleManager.saveUi2Component(cmp, savelist);		   
				   	lmap.put("province", province);
		   }	
	
	   }
					// The page rows are saved after all components have been processed.
					this.getConfigDAO().savePapage(pageList,province);					
	}
	// Always returns null.
	return null;
	}
	@Override
	public String receiveData(List<?> list,String province) throws AppException {
		// An empty package is ignored.
		if(list.size()>0){
			this.receiveMoulddata(list,province);
		}
		return null;
	}
	/**
	 * 
	 * 功能：保存功能区按钮
	 * @param functionList
	 * @throws AppException
	 */
	private void saveToolButton(List<Map<String,Object>> functionList) throws AppException{
		// Saves tool buttons under the user's selected province: each key gets "_" and the
		// province appended, each distinct key is deleted once, then all buttons are added.
		// Example: two buttons with key "K" and province "P1" give one delete of "K_P1" and two
		// adds.
		if(functionList == null || functionList.size() == 0){
			return;
		}
		String province = SecureUtil.getUserSelectProvince();
		Set<String> keys = new HashSet<String>();
		List<UIconfigDTO> configDtoList = new ArrayList<UIconfigDTO>();
		for (Map<String, Object> lmap : functionList) {
			ToolButtonDTO dto = new ToolButtonDTO();
			dto.putAll(lmap);
			dto.setKey(dto.getKey()+"_"+province);
			keys.add(dto.getKey());
			configDtoList.add(dto);
		}
		ToolButtonUIconfig toolService = (ToolButtonUIconfig) ServiceFactory.getBean("busfw.uiconfig.toolbutton");
		for (String key : keys) {
			toolService.delete(key);
		}
		toolService.add(configDtoList);	
	}
	
	/**
	 * 
	 * 功能：保存查询表单
	 * @param queryformList
	 * @throws AppException
	 */
	private void saveQueryForm(List<Map<String,Object>> queryformList) throws AppException{
		// Same delete-then-add pattern as tool buttons; each field's "columncode" is also copied
		// into "colcode".
		if(queryformList == null || queryformList.size() == 0){
			return;
		}
		Set<String> keys = new HashSet<String>();
		String province = SecureUtil.getUserSelectProvince();
		List<UIconfigDTO> configDtoList = new ArrayList<UIconfigDTO>();
		for (Map<String, Object> lmap : queryformList) {
			QueryFormDTO dto = new QueryFormDTO();
			dto.putAll(lmap);
			dto.setKey(dto.getKey()+"_"+province);
			keys.add(dto.getKey());
			dto.put("colcode",lmap.get("columncode"));
			configDtoList.add(dto);
		}
		QueryformUIconfig queryService = (QueryformUIconfig) ServiceFactory.getBean("busfw.uiconfig.queryform");
		for (String key : keys) {
			queryService.delete(key);
		}
		queryService.add(configDtoList);
	}
	
	/**
	 * 
	 * 功能：保存编辑表单
	 * @param editformList
	 * @throws AppException
	 */
	private void saveEditForm(List<Map<String,Object>> editformList) throws AppException{
		// Same delete-then-add pattern; the field's colcode is set from "columncode".
		if(editformList == null || editformList.size() == 0){
			return;
		}
		Set<String> keys = new HashSet<String>();
		String province = SecureUtil.getUserSelectProvince();
		List<UIconfigDTO> configDtoList = new ArrayList<UIconfigDTO>();
		for (Map<String, Object> lmap : editformList) {
			EditFormDTO dto = new EditFormDTO();
			dto.putAll(lmap);
			dto.setKey(dto.getKey()+"_"+province);
			keys.add(dto.getKey());
			dto.setColcode((String)lmap.get("columncode"));
			configDtoList.add(dto);
		}
		EditformUIconfig editService = (EditformUIconfig) ServiceFactory.getBean("busfw.uiconfig.editform");
		for (String key : keys) {
			editService.delete(key);
		}
		editService.add(configDtoList);
	}
	
	/**
	 * 
	 * 功能：保存DataTable
	 * @param tableList
	 * @param columnList
	 * @throws AppException
	 */
	private void saveTableData(List<Map<String,Object>> tableList,List<Map<String,Object>> columnList) throws AppException{
		// Tables are saved under province-suffixed keys with delete-then-add, but every column map
		// is attached to the last table only.
		if(tableList == null || tableList.size() == 0){
			return;
		}
		Set<String> keys = new HashSet<String>();
		String province = SecureUtil.getUserSelectProvince();
		List<UIconfigDTO> configDtoList = new ArrayList<UIconfigDTO>();
		int i=0;
		for (Map<String, Object> lmap : tableList) {
			DatatableDTO dto = new DatatableDTO();
			dto.putAll(lmap);
			dto.setKey(dto.getKey()+"_"+province);
			keys.add(dto.getKey());
			configDtoList.add(dto);
			//防止空指针
			dto.put("columns", new ArrayList());
			// Example: tables [A, B] and columns [c1, c2] save A with an empty column list and B
			// with c1 and c2.
			if(i == (tableList.size() - 1)){
				List<DataColumnsDTO> colList = new ArrayList<DataColumnsDTO>();
				for (Map<String, Object> cmap : columnList) {
					DataColumnsDTO cdto = new DataColumnsDTO();
					cdto.putAll(cmap);
					dto.setKey(dto.getKey()+"_"+province);
					cdto.setColcode((String)cmap.get("columncode"));
					colList.add(cdto);
				}
				dto.put("columns", colList);
			}
			i++;
		}
		DatatableUIconfig tableService = (DatatableUIconfig) ServiceFactory.getBean("busfw.uiconfig.datatable");
		for (String key : keys) {
			tableService.delete(key);
		}
		tableService.add(configDtoList);
	}
	/**根据表code获取数据组件DTO数据 包括表
	 *@param tablecode
	 *@param componentid
	 * @return
	 * @throws DicTableAppException
	 * @throws AppException
	 */
	public List getMouldDTOByTableCode(String tablecode,String componentid) throws DicTableAppException, AppException{
		// Builds a default configuration for a component from the table's dictionary columns, read
		// under the given tablecode without the account-system mapping. TOOLBUTTON and other types
		// yield an empty list.
		List<DicColumnDTO> columnlist = dicTableQueryService.getDicColumnByTablecode(tablecode);
		List relist = new ArrayList();
		switch(UIComponetType.toUIComponetType(componentid)){
			case DATATABLE:
				setDataTableDTO(columnlist, relist, tablecode,false);			
				break;
			case EDITDATATABLE:	
				setDataTableDTO(columnlist, relist, tablecode,true);			
				break;
			case QUERYFORM:
				setQueryFormDTO(columnlist, relist, tablecode);
				break;
			case EDITFORM:
				setEditFormDTO(columnlist, relist, tablecode);
				break;
		}
		return relist;
	}
	/**
	 * 按数据字典的非系统列生成编辑表单配置
	 */
	private void setEditFormDTO(List<DicColumnDTO> columnlist, List relist,
			String tablecode) {
		// Each field starts hidden. Character and clob columns become "tree" when they have a
		// csid, else "s"; number columns "amt"; date columns "d"; any other data type gets no
		// type.
		for(DicColumnDTO columndto:columnlist){
			
			if(!columndto.isSys()){
				EditFormDTO configdto = new EditFormDTO();
				configdto.setColcode(columndto.getColumncode());
				configdto.setName(columndto.getName());
				configdto.setTablecode(tablecode);
				configdto.setIsvisiable(0);
				
				DataElementEnum  t = columndto.getDatatype();		
				
				switch(t){
					case DE_DATATYPE_HCHAR:
					case DE_DATATYPE_CHAR:
					case DE_DATATYPE_CLOB:
						if(columndto.getCsid()==null||"".equals(columndto.getCsid())){
							configdto.put("type", "s");
						}else{
							configdto.put("type", "tree");
						}
						break;
					case DE_DATATYPE_NUM:
						configdto.put("type", "amt");
						break;
					case DE_DATATYPE_DATE:
						configdto.put("type", "d");
						break;
				}
				
			
				relist.add(configdto);
			}			
		}
	}
	/**
	 * 按数据字典的非系统列生成查询表单配置
	 */
	private void setQueryFormDTO(List<DicColumnDTO> columnlist, List relist,
			String tablecode) {
		for(DicColumnDTO columndto:columnlist){
			if(!columndto.isSys()){
				QueryFormDTO configdto = new QueryFormDTO();
				configdto.setColcode(columndto.getColumncode());
				configdto.setName(columndto.getName());
				configdto.setTablecode(tablecode);
				configdto.setIsvisiable(0);
				
				DataElementEnum  t = columndto.getDatatype();		
				
				// Same type mapping as edit forms, plus client config: tree fields "{multi:1}",
				// and number and date fields "{region:1}".
				switch(t){
					case DE_DATATYPE_HCHAR:
					case DE_DATATYPE_CHAR:
					case DE_DATATYPE_CLOB:
						if(columndto.getCsid()==null||"".equals(columndto.getCsid())){
							configdto.put("type", "s");
						}else{
							configdto.put("type", "tree");
							configdto.setConfig("{multi:1}");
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
				}
				
			
				relist.add(configdto);
			}			
		}
	}
	/**
	 * 按数据字典的非系统列生成数据表格配置
	 */
	private void setDataTableDTO(List<DicColumnDTO> columnlist, List relist,
			String tablecode,boolean b ) {
		// One table with totaltag 1 whose columns are the non-system dictionary columns, hidden by
		// default; tree columns also get format "#code-#name" and issource 1.
		DatatableDTO tabledto = new DatatableDTO();
		tabledto.setTablecode(tablecode);
		tabledto.setTotaltag(1);
		List  columns = new ArrayList();
		for(DicColumnDTO columndto:columnlist){
			if(!columndto.isSys()){
				DataColumnsDTO configdto = new DataColumnsDTO();
				configdto.setColcode(columndto.getColumncode());
				configdto.setName(columndto.getName());
				configdto.setIsvisiable(0);
				
				DataElementEnum  t = columndto.getDatatype();		
				
				switch(t){
					case DE_DATATYPE_HCHAR:
					case DE_DATATYPE_CHAR:
					case DE_DATATYPE_CLOB:
						if(columndto.getCsid()==null||"".equals(columndto.getCsid())){
							configdto.put("type", "s");
						}else{
							configdto.setFormat("#code-#name");
							configdto.setIssource(1);
							configdto.put("type", "tree");
						}
						break;
					case DE_DATATYPE_NUM:
						configdto.put("type", "amt");
						break;
					case DE_DATATYPE_DATE:
						configdto.put("type", "d");
						break;
				}
				
				columns.add(configdto);
			}	
		}
		tabledto.setColumns(columns);
		relist.add(tabledto);	
	}
	/**
	 * 获取业务表（主要是业务字典子系统表对应的列）
	 * @return
	 * @throws DicTableAppException
	 * @throws AppException
	 */
	@Override
	public List getChaTables() throws DicTableAppException, AppException{
		// Lists every dictionary table registered under the appid "bcom" as a map with tablecode
		// and name.
		Collection<DicTableDTO> tables = dicTableQueryService.getDicTablesByAppID("bcom");
		List relist = new ArrayList();
		for(DicTableDTO tabledto:tables){
			Map m = new HashMap();
			m.put("tablecode", tabledto.getTablecode());
			m.put("name", tabledto.getName());
			relist.add(m);
		}
		return relist;
	}
	/**
	 * 根据表code和组件类型获取业务列
	 */
	@Override
	public List getBusinessColumns(String tablecode,String componentid) throws DicTableAppException, AppException {
		// Data tables return the generated table's columns; query and edit forms return the
		// generated fields themselves; any other type returns an empty list.
		List mouldlist = this.getMouldDTOByTableCode(tablecode,componentid);
		List columnlist = new ArrayList();
		if(mouldlist!=null&&!mouldlist.isEmpty()){
			switch(UIComponetType.toUIComponetType(componentid)){
				case DATATABLE:
				case EDITDATATABLE:
					DatatableDTO tabledto = (DatatableDTO) mouldlist.get(0);
					columnlist = tabledto.getCols();
					break;
				case QUERYFORM:
				case EDITFORM:
					columnlist =  mouldlist;
					break;
			}
		}	
		return columnlist;
	}
	

}
