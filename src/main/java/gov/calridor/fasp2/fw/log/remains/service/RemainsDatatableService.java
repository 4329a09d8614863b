/*
 * Builds the configuration for a datatable page component and answers its data requests for LogDTO
 * records. loadComponent takes the first cached table definition and sets the paging flags. It
 * merges request attributes into the config, turns each column's type code into a one-letter
 * datatype and attaches code lists (mappers) to source columns. queryData and queryData1 parse an
 * encoded condition string with toList and page through remainsLogService. They flatten each
 * LogDTO with dtoToMap and return the rows, the echoed page object and per-column code lists. The
 * remainsLogService and cacheconfig fields must be set before any query or getComponetCfg call,
 * since those dereference them.
 */
package gov.calridor.fasp2.fw.log.remains.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.datatable.IDatatableUIconfig;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title:RemainsDatatableService</p>
 * <p>Description: datatable组件注册服务类</p>
 */
@PageComponent(serviceid="remainsdatatable",viewid="remainsdatatable",jsLib="/fasp/ltext/datatable3.0.js,/fasp/ltext/editdatatable.js,"
		+"/fasp/log/remains_datatable.js",jsObjectName="Ext.lt.ui.datatable")
public class RemainsDatatableService extends AbstractUIComponentService{
	
	/**
	 * Used only in queryData, to record a failed cast of the querysql entry.
	 */
	private static Log logger = LogFactory.getLog(RemainsDatatableService.class);
	public void setRemainsLogService(IRemainsLogService remainsLogService) {
		this.remainsLogService = remainsLogService;
	}

	public IRemainsLogService getRemainsLogService() {
		return remainsLogService;
	}

	/**
	 * Runs the paged log query for queryData and queryData1; injected through the setter above.
	 */
	private IRemainsLogService remainsLogService;
	/**
	 * Holds the cached table definitions keyed by component key; it is read by getUiColumns and
	 * initialised by getComponetCfg.
	 */
	private IDatatableUIconfig cacheconfig = null;
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		config = super.loadComponent(request, response, config);

		// Expects a list with at least one definition, because get(0) below throws on an empty
		// list.
		List<DatatableDTO> uidto=(List<DatatableDTO>)config.get("data");
		// 默认点配置第一条数据
		DatatableDTO uiconfig= uidto.get(0);
		String entitycode=uiconfig.getTablecode();
		config.put("key",uiconfig.get("key"));
		// A pagenum of 15 gives ispage true, a pagenum string of "15" and a PaginationDTO with 15
		// rows; 0 or less gives ispage false and no "page" key.
		boolean ispage = Integer.parseInt(uiconfig.getPagenum().toString()) > 0 ? true : false;
		config.put("ispage", ispage);
		config.put("pagenum", uiconfig.getPagenum().toString());
		// 分页
		if (Integer.parseInt(uiconfig.getPagenum().toString()) > 0) {
			PaginationDTO pdto = new PaginationDTO();
			pdto.setRows(Integer.parseInt(uiconfig.getPagenum().toString()));
			config.put("page", pdto);
		}
		List<DataColumnsDTO> coList=uiconfig.getCols();
		// The tableinfo config value names a request attribute whose map is copied entry by entry
		// into config, replacing any config value with the same key.
		if(config.get("tableinfo")!=null && request.getAttribute((String) config.get("tableinfo"))!=null){
			Map<String,Object> map  = (Map<String,Object>) request.getAttribute((String) config.get("tableinfo"));
			Object s[] = map.keySet().toArray();
			for (int i = 0; i < map.size(); i++) {
				config.put(s[i], map.get(s[i]));
			}
		}
		// Stays an empty, non-null set when no datalist key is configured, so the csid branch
		// below still calls getMapperValue.
		Collection<Map> datalist = new HashSet<Map>();
		if(config.get("datalist") !=null)
		{
			// The datalist config value names a request attribute; if that attribute is absent,
			// datalist becomes null and the value RecordSet stays empty.
			datalist = (Collection<Map>) request.getAttribute((String) config.get("datalist"));
			RecordSet rs = new RecordSet();
			if(datalist !=null && datalist.size() > 0)
				rs.addAll(datalist);
			config.put("value",rs);
		}
		config.put("tabletype","main");
		//获取dicTable的类
		IDicTableService bean = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		try {
			// Each column is a map that is edited in place and later returned under the "col" key.
			for (Map<String, Object> col:coList) {	
				// The display name must be copied to alias before name is replaced by colcode,
				// otherwise it would be lost.
				col.put("alias", col.get("name"));
				col.put("name", col.get("colcode"));
				
				// Matching ignores case, so "AMT" maps to "A"; any unlisted code, such as "tree",
				// falls back to "S".
				String type=(String)col.get("type");
				if("s".equalsIgnoreCase(type))
					col.put("datatype", "S");
				else if("amt".equalsIgnoreCase(type))
					col.put("datatype", "A");
				else if("i".equalsIgnoreCase(type))
					col.put("datatype", "N");
				else if("d".equalsIgnoreCase(type))
					col.put("datatype", "D");
				else if("b".equalsIgnoreCase(type))
					col.put("datatype", "B");
				else
					col.put("datatype", "S");
				// Only columns whose issource is the string "1" receive a code-list mapper.
				if("1".equals(col.get("issource"))){
						String colname = (String)col.get("name");
						String csid=null;
						DicColumnDTO cd =null;
						// A dataset id (csid) is taken only when a table code exists, the
						// dictionary has the upper-cased column and the column has a non-blank
						// format.
						if(entitycode!=null){
							//获取表结构的字段属性
							cd =dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
							//获取字段的属性
							if(cd!=null && (col.get("format")!=null) && (((String)col.get("format")).trim().length()!=0)){
								csid= cd.getCsid();
							}
						}
						
						// With no dataset id, the code list comes from getUIColumnSource for the
						// table and column.
						if(csid==null || csid.trim().length()==0){
							Map mapper = new HashMap();
							// In edit mode, only columns flagged editable with type "tree" get a
							// mapper, with tree rows of code, name, supcode and pinyin; other
							// columns get none.
							if(config.get("edit")!=null && "true".equals(config.get("edit").toString())){
							
								if("true".equals(config.get("edit").toString()) && "true".equals(col.get("edit").toString()) && "tree".equals(col.get("type").toString())){
									mapper.put("columns", new String[] { "code","name","supcode","pinyin" });
									col.put("mapper", mapper);
									List la = getUIColumnSource(entitycode , colname.toUpperCase());
									List ret = new ArrayList();
									for(int i=0; i <la.size(); i++){
										Map map2 = (Map)la.get(i);
										ret.add(new Object[]{map2.get("code"),map2.get("name"),map2.get("supcode"),map2.get("pinyin")} );
									}
									mapper.put("datas", ret);
								}
							}else{
								// Outside edit mode, each row is a guid, code, name triple in the
								// order of the columns array.
								mapper.put("columns", new String[] {"guid","code", "name"});
								col.put("mapper", mapper);
								List la = getUIColumnSource(entitycode , colname.toUpperCase());
								List ret = new ArrayList();
								mapper.put("columns", new String[] { "guid","code", "name"});	
								for(int i=0; i <la.size(); i++){
									Map map2 = (Map)la.get(i);
									ret.add(new Object[]{map2.get("guid"),map2.get("code"),map2.get("name")} );
								}
								mapper.put("datas", ret);
							}
						}else {
							// With a dataset id, an editable tree column gets rows built from the
							// dataset's ranges; each row's third value is the range's superguid,
							// shown under the supcode heading.
							Map mapper = new HashMap();
							if(config.get("edit")!=null && "true".equals(config.get("edit").toString())
									&& "true".equals(config.get("edit").toString()) && "true".equals(col.get("edit").toString()) && "tree".equals(col.get("type").toString())){
								mapper.put("columns", new String[] { "guid","name","supcode","pinyin","code" });
								col.put("mapper", mapper);
								IDataSetService dsr = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
								List<DicRangeDTO> value  =dsr.getRangesByDsGuid(csid);
								List rs = new ArrayList();
								Map m = null;
								for(int i = 0 ; i < value.size();i++)
								{
									m= value.get(i);
									List row = new ArrayList();
									row.add(m.get("guid"));
									row.add(m.get("name"));
									row.add(m.get("superguid"));
									row.add(m.get("pinyin"));
									row.add(m.get("code"));
									rs.add(row);
								}
								mapper.put("datas", rs);
							}else{
								// Other columns get guid, code and name rows from getMapperValue;
								// when the datalist attribute was absent, they get an empty list.
								mapper.put("columns", new String[] {"guid","code", "name"});
								col.put("mapper", mapper);
								if(datalist !=null)
									mapper.put("datas", getMapperValue(datalist,csid,colname));
								else
									mapper.put("datas", new ArrayList());
							} 
						}
					
				}
				
			}
		} catch (Exception e) {
			// An exception stops the column loop, so the failing column and every later one keep
			// whatever state they reached, while config is still returned.
			e.printStackTrace();
		}
		config.put("col",coList);
		return config;
	}
	@SuppressWarnings({ "rawtypes", "unchecked" }) 
	List getMapperValue(Collection<Map> data,String csid, String colname) throws AppException {
		IDataSetService dss = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		List<DicRangeDTO> value =dss.getRangesByDsGuid(csid);
		Map dv = new HashMap();
		List ret = new ArrayList();
		for (Map d:data) {
			dv.put(String.valueOf(d.get(colname)), "1");
		}
		for (DicRangeDTO ded:value) {
			ret.add(new Object[]{ded.get("guid"),ded.get("code"), ded.get("name")});
		}
		return ret;
	}
	/**
	 * 执行查询
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map queryData(HashMap map) throws AppException {

		Map<String, Object> m = new HashMap<String, Object>();

		String key = (String) map.get("key");
		String sql = null;
		// The client's paging map; it is read for rows and currpage, gets totalrows written into
		// it, and is sent back as pageobj.
		Map pdto = (Map)map.get("pageobj");
		//获取数据权限需要使用的参数
		String vchtypeid = null;
		String menucode = null;
		Map sqlmap = new HashMap();
		try{
			// If querysql is not a map, the cast fails and is logged, and sqlmap stays the empty
			// map created above.
			sqlmap = (Map) pdto.get("querysql");
		}catch(Exception e){
			logger.error(" 请不要前台传递SQL语句！",e);
		}
		// The voucher type id and the submenu value feed the data-right filtering below.
		vchtypeid = sqlmap.get("vchtypeid") == null ? null : (String)sqlmap.get("vchtypeid");
		menucode = (String) sqlmap.get("submenu");
		// The beanid entry names an IDatatableQueryData bean, whose getVodSql returns a condition
		// string in the format toList parses; a null string leaves the condition list null.
		sql = ((IDatatableQueryData) ServiceFactory.getBean(sqlmap.get("beanid").toString())).getVodSql(sqlmap);
		List datalist = new ArrayList();
		List<ConditionDTO> list = null;
		if (sql != null) {
			list = toList(sql);
		}

		List<DatatableDTO> uitable = getUiColumns(key);
		   // The same bean may supply its own table definition; when it returns null, the first
		   // cached definition for the key is used.
		   DatatableDTO df =((IDatatableQueryData) ServiceFactory.getBean(sqlmap.get("beanid").toString())).getDatatableDTO(sqlmap);
		   DatatableDTO d = new DatatableDTO();
		   if(df == null){
			   d = uitable.get(0);
		   }else{
			   d = df;
		   }
		   String tablecode = (String)d.get("tablecode");
		   //进行数据权限过滤
		   bdr.filterDtByDataRight(vchtypeid,menucode,tablecode, "dt");
		PaginationDTO page = new PaginationDTO();
		// When rows is positive, currpage must also be present and numeric; for rows "20" and
		// currpage "3" the query asks for page 3 of 20 rows, while a missing or zero rows value
		// leaves a default PaginationDTO.
		if (pdto.get("rows") != null) {
			if (Integer.parseInt(pdto.get("rows").toString()) > 0) {
				page.setCurrpage(Integer.parseInt(pdto.get("currpage").toString()));
				page.setRows(Integer.parseInt(pdto.get("rows").toString()));
				
			}
		}
		
		// The result carries both the total row count, copied into pageobj, and the current page's
		// LogDTO list.
		PaginationDTO pagedata = remainsLogService.query(list, page, null);
		pdto.put("totalrows", pagedata.getTotalrows());

		List<LogDTO> dtos = pagedata.getResult();
		
		for (LogDTO log : dtos) {
			Map<String,Object> lmap = dtoToMap(log);
			datalist.add(lmap);
		}
		
		// 获取表格列信息，用来查询字段的属性
		Map<String,Map> mapperdata = new HashMap<String,Map>();
		List<DataColumnsDTO> coList=d.getCols();
		String entitycode=d.getTablecode();
		IDicTableService bean = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		try {
			
		
		for (Map<String, Object> col:coList) {
			// Removes ordernum from the column map itself, so the change stays on the definition
			// object that was read.
			col.remove("ordernum");
				if("1".equals(col.get("issource"))){
					String colname = (String)col.get("colcode");
					String csid=null;
					DicColumnDTO cd =null;
					if(entitycode!=null){
						//获取表结构的字段属性
						cd =dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
						//获取字段的属性
						if(cd!=null && (col.get("format")!=null) && (((String)col.get("format")).trim().length()!=0)){
							csid= cd.getCsid();
						}
					}
					// Only this branch sets a columns header and attaches the mapper to the
					// column.
					if(csid==null || csid.trim().length()==0){
						List la = getUIColumnSource(entitycode , colname.toUpperCase());
						List ret = new ArrayList();
						
						Map mapper = new HashMap();
						mapper.put("columns", new String[] { "guid","code", "name"});
						for(int i=0; i <la.size(); i++){
							Map map2 = (Map)la.get(i);
							ret.add(new Object[]{map2.get("guid"),map2.get("code"),map2.get("name")} );
						}
						col.put("mapper", mapper);
						mapper.put("datas", ret);
						mapperdata.put(colname, mapper);
					}else {
						// The dataset branch stores only datas, with no columns entry and no col
						// mapper.
						Map mapper =  new HashMap();
						if(datalist !=null)
							mapper.put("datas", getMapperValue(datalist,csid,colname));
						mapperdata.put(colname, mapper);
					} 

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RecordSet rs = new RecordSet();
		if(datalist !=null && datalist.size() > 0)
			rs.addAll(datalist);
		m.put("datalist", rs);
		m.put("pageobj", pdto);
		m.put("mapperdata", mapperdata);
		
		return m;
	}

	/**
	 * Works like queryData, but querysql may be a ready condition string, no data-right filtering
	 * is applied, totalrows is not written into pageobj and the first cached definition is always
	 * used.
	 */
	public Map queryData1(HashMap map) throws AppException {

		Map<String, Object> m = new HashMap<String, Object>();

		String key = (String) map.get("key");
		String sql = null;
		Map pdto = (Map)map.get("pageobj");
		// When querysql's class name is java.lang.String, it is used as the condition text
		// directly; otherwise it is treated as a map naming an IDatatableQueryData bean.
		if (pdto.get("querysql") != null && pdto.get("querysql").getClass().getName() == "java.lang.String") {
			sql = (String) pdto.get("querysql");
		} else {
			Map sqlmap = (Map) pdto.get("querysql");
			sql = ((IDatatableQueryData) ServiceFactory.getBean(sqlmap.get("beanid").toString())).getVodSql(sqlmap);
		}

		List datalist = new ArrayList();
		List<ConditionDTO> list = null;
		if (sql != null) {
			list = toList(sql);
		}

		PaginationDTO page = new PaginationDTO();
		if (pdto.get("rows") != null) {
			if (Integer.parseInt(pdto.get("rows").toString()) > 0) {
				page.setCurrpage(Integer.parseInt(pdto.get("currpage").toString()));
				page.setRows(Integer.parseInt(pdto.get("rows").toString()));
				
			}
		}

		PaginationDTO pagedata = remainsLogService.query(list, page, null);

		List<LogDTO> dtos = pagedata.getResult();
		
		for (LogDTO log : dtos) {
			Map<String,Object> lmap = dtoToMap(log);
			
			datalist.add(lmap);
		}

		
		// Built as in queryData, keyed by colcode, with a guid, code, name header only for columns
		// without a dataset id.
		Map<String,Map> mapperdata = new HashMap<String,Map>();
		List<DatatableDTO> uitable = getUiColumns(key);
		DatatableDTO d = uitable.get(0);
		List<DataColumnsDTO> coList=d.getCols();
		String entitycode=d.getTablecode();
		IDicTableService bean = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		try {
			for (Map<String, Object> col:coList) {
				col.remove("ordernum");
				if("1".equals(col.get("issource"))){
					String colname = (String)col.get("colcode");
					String csid=null;
					DicColumnDTO cd =null;
					if(entitycode!=null){
						//获取表结构的字段属性
						cd =dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
						//获取字段的属性
						if(cd!=null && (col.get("format")!=null) && (((String)col.get("format")).trim().length()!=0)){
							csid= cd.getCsid();
						}
					}
					if(csid==null || csid.trim().length()==0){
						List la = getUIColumnSource(entitycode , colname.toUpperCase());
						List ret = new ArrayList();
						
						Map mapper = new HashMap();
						mapper.put("columns", new String[] { "guid","code", "name"});
						for(int i=0; i <la.size(); i++){
							Map map2 = (Map)la.get(i);
							ret.add(new Object[]{map2.get("guid"),map2.get("code"),map2.get("name")} );
						}
						col.put("mapper", mapper);
						mapper.put("datas", ret);
						mapperdata.put(colname, mapper);
					}else {
						Map mapper =  new HashMap();
						if(datalist !=null)
							mapper.put("datas", getMapperValue(datalist,csid,colname));
						mapperdata.put(colname, mapper);
					} 

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RecordSet rs = new RecordSet();
		if(datalist !=null && datalist.size() > 0)
			rs.addAll(datalist);
		m.put("datalist", rs);
		m.put("pageobj", pdto);
		m.put("mapperdata", mapperdata);
		
		return m;
	}

	Map getCountAndTotal(String key, String sql) throws AppException {
		return null;
	}

	String getRuleWhereSql(String key) throws AppException {
		return null;
	}

	/**
	 * Returns the cached definitions stored under the key, without checking element types.
	 */
	List<DatatableDTO> getUiColumns(String key) throws AppException {
		List list = getCacheconfig().get(key);
		return list;
	}
	@Override
	 public IUIComponetconfig  getComponetCfg() throws AppException{
		 cacheconfig.initCachserver(getAppid());
		 return cacheconfig;
	}
	public IDatatableUIconfig getCacheconfig() {
		return cacheconfig;
	}
	public void setCacheconfig(IDatatableUIconfig cacheconfig) {
		this.cacheconfig = cacheconfig;
	}
	/**
	 * Parses entries of the form key_TYPE_value separated by commas. "a_T_x,b_U_y" gives two
	 * conditions, keyed a and b, with values x and y. TYPE is matched against each
	 * ConditionTypeEnum constant's toString and left unset when none match. Only the first three
	 * underscore parts are used, so a value of "x_y" is cut to "x". An entry with fewer than two
	 * underscores, including an empty string, throws ArrayIndexOutOfBoundsException.
	 */
	public List<ConditionDTO> toList(String sql) {
		String[] arrayStr = sql.split(",");
		List<ConditionDTO> list = new ArrayList<ConditionDTO>();
		for (String str : arrayStr) {
			String[] vals = str.split("_");
			ConditionDTO dto = new ConditionDTO();
			dto.setKey(vals[0]);
			ConditionTypeEnum[] enums = ConditionTypeEnum.values();
			for (ConditionTypeEnum con : enums) {
				if (con.toString().equals(vals[1])) {
					dto.setType(con);
				}
			}
			dto.setValue(vals[2]);
			list.add(dto);
		}
		return list;
	}

	/**
	 * Copies each LogDTO property into a map under the same name, including num0 to num19 and
	 * text0 to text19. The nested map is stored as its toString text, or null when the DTO has no
	 * map.
	 */
	public Map<String, Object> dtoToMap(LogDTO dto) {
		Map<String, Object> map = new HashMap<String, Object>();
		String mapstr = null;
		map.put("guid", dto.getGuid());
		map.put("appid", dto.getAppid());
		map.put("operateid", dto.getOperateid());
		map.put("function", dto.getFunction());
		map.put("result", dto.getResult());
		map.put("createtime", dto.getCreatetime());
		map.put("systemtime", dto.getSystemtime());
		map.put("operator", dto.getOperator());
		if(dto.getMap() !=null)
			mapstr = dto.getMap().toString();
		map.put("map",  mapstr);
		map.put("num0", dto.getNum0());
		map.put("num1", dto.getNum1());
		map.put("num2", dto.getNum2());
		map.put("num3", dto.getNum3());
		map.put("num4", dto.getNum4());
		map.put("num5", dto.getNum5());
		map.put("num6", dto.getNum6());
		map.put("num7", dto.getNum7());
		map.put("num8", dto.getNum8());
		map.put("num9", dto.getNum9());
		map.put("num10", dto.getNum10());
		map.put("num11", dto.getNum11());
		map.put("num12", dto.getNum12());
		map.put("num13", dto.getNum13());
		map.put("num14", dto.getNum14());
		map.put("num15", dto.getNum15());
		map.put("num16", dto.getNum16());
		map.put("num17", dto.getNum17());
		map.put("num18", dto.getNum18());
		map.put("num19", dto.getNum19());
		map.put("text0", dto.getText0());
		map.put("text1", dto.getText1());
		map.put("text2", dto.getText2());
		map.put("text3", dto.getText3());
		map.put("text4", dto.getText4());
		map.put("text5", dto.getText5());
		map.put("text6", dto.getText6());
		map.put("text7", dto.getText7());
		map.put("text8", dto.getText8());
		map.put("text9", dto.getText9());
		map.put("text10", dto.getText10());
		map.put("text11", dto.getText11());
		map.put("text12", dto.getText12());
		map.put("text13", dto.getText13());
		map.put("text14", dto.getText14());
		map.put("text15", dto.getText15());
		map.put("text16", dto.getText16());
		map.put("text17", dto.getText17());
		map.put("text18", dto.getText18());
		map.put("text19", dto.getText19());
		return map;
	}
}
