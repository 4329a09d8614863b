/*
 * Serves a page datatable component: loadComponent turns the component configuration and request
 * attributes into the map the page script renders, and the query methods fetch rows from SQL text
 * supplied by a bean named in the request, wrapped in a ROWNUM window and a data-right where
 * clause. For each column flagged as sourced from a code set, every path builds a "mapper" of
 * column names plus guid/code/name rows. Those rows come either from a dataset lookup keyed by the
 * column's csid or from getUIColumnSource. The injected cacheconfig is the shared state:
 * getComponetCfg initialises it for the app id, and getUiColumns reads table definitions from it
 * by key. showElementQTreeService and filterElement supply tree data for element pickers.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherBO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Binds this service to its service id and view id, lists the script files loaded with the
 * component, and names the script object for it.
 */
@PageComponent(serviceid="busfwuidatatable",viewid = "uidatatable",
		jsLib = "/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js,/busfw/common/ui/ui_datatable.js",
		jsObjectName = "Ext.lt.ui.datatable"
		)
public class DatatableService  extends  AbstractUIComponentService  {
	private static Log logger = LogFactory.getLog(DatatableService.class);
	/**
	 * Datatable configuration keyed by table key, supplied through setCacheconfig; while it is
	 * null, getComponetCfg and getUiColumns throw NullPointerException.
	 */
	private IDatatableUIconfig cacheconfig = null;
	@Resource(name = "pa.businessvoucher.businessVoucherBO")
	private BusinessVoucherBO businessVoucherBO;
	@Resource(name = "buspa.businessvoucher.IBusinessVoucher")
	private IBusinessVoucher BusinessVoucher;
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		
		// The superclass fills config, including the "data" list of table definitions read below.
		config = super.loadComponent(request, response, config);
		
		List<DatatableDTO> uidto = (List<DatatableDTO>) config.get("data");
		// Only the first definition is used; an empty list throws IndexOutOfBoundsException.
		DatatableDTO uiconfig = uidto.get(0);
		String entitycode=uiconfig.getTablecode();
		config.put("key", uiconfig.get("key"));
		// A positive pagenum turns paging on: "20" gives ispage true and a PaginationDTO of 20
		// rows, while "0" leaves "page" unset; a non-numeric value throws NumberFormatException.
		boolean ispage = Integer.parseInt(uiconfig.getPagenum().toString())>0?Boolean.TRUE:Boolean.FALSE;
		config.put("ispage", ispage);
		config.put("pagenum",uiconfig.getPagenum().toString());
		config.put("usertotalflag", uiconfig.get("totaltag"));
		if(Integer.parseInt(uiconfig.getPagenum().toString())>0){
			PaginationDTO pdto = new PaginationDTO();
			pdto.setRows(Integer.parseInt(uiconfig.getPagenum().toString()));
			config.put("page", pdto);
		}
		List<DataColumnsDTO> coList = uiconfig.getCols();
		
		// When config names a request attribute under "tableinfo", every entry of that map is
		// copied into config and overwrites any key of the same name.
		if(config.get("tableinfo")!=null &&request.getAttribute((String) config.get("tableinfo"))!=null){
			Map<String, Object> map = (Map<String, Object>) request.getAttribute((String) config.get("tableinfo"));
			Object[] keys = map.keySet().toArray();
			for(int i=0;i<map.size();i++){
				config.put(keys[i], map.get(keys[i]));
			}
			
		}
		// Defaults to an empty set so that getColumnMapperValues can still run when no "datalist"
		// attribute is configured.
		Collection<Map> datalist = new HashSet<Map>();
		if(config.get("datalist")!=null){
			datalist = (Collection<Map>) request.getAttribute((String) config.get("datalist"));
			// The named request attribute may be absent, so an empty set takes its place.
			if(datalist==null) datalist = new HashSet<Map>();
			RecordSet rs = new RecordSet();
		
			if(datalist !=null&& datalist.size()>0){
				rs.addAll(datalist);
			}
			// The initial rows go to the page as a RecordSet under "value", which is empty when
			// there are no rows.
			config.put("value", rs);
		}
		
		config.put("tabletype","main");
		DicTableQueryService dtqs=(DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		IDataSetService dsr=(IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		Map  allColMapper = new HashMap();
		Map col2csid = new HashMap();
		try{
			// First pass: the display name moves to "alias", colcode becomes "name", and type maps
			// to a one-letter datatype; for example "amt" gives "A", and an unknown or null type
			// gives "S".
			for (Map col : coList) {
				col.put("alias", col.get("name"));
				col.put("name", col.get("colcode"));
				String type=(String) col.get("type");
				if("s".equalsIgnoreCase(type)) {
					col.put("datatype", "S");
				}else if("amt".equalsIgnoreCase(type)) {
					col.put("datatype", "A");
				}else if("i".equalsIgnoreCase(type)) {
					col.put("datatype", "N");
				}else if("d".equalsIgnoreCase(type)) {
					col.put("datatype", "D");
				}else if("b".equalsIgnoreCase(type)) {
					col.put("datatype", "B");
				}else
					col.put("datatype", "S");
				
				// Only columns with issource "1" get a mapper.
				if ("1".equals(col.get("issource"))) {
					String colname=(String) col.get("name");
				
					String csid = null;
					DicColumnDTO cd=null;
					Map mapper = new HashMap();
					if(entitycode!=null){
						//根据实体的属性取csid.
						cd=dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
						// A csid is taken only when the entity has a dictionary column for this
						// name and the column has a non-blank format; otherwise the column falls
						// back to getUIColumnSource.
						if(cd!=null && col.get("format")!=null && ((String) col.get("format")).trim().length()!=0){
							csid=cd.getCsid();;
						}
					}
					
					if(  csid==null || csid.trim().length()==0){ 
						// In edit mode only columns that are editable and of type tree get a
						// mapper, with code, name, supcode and pinyin; other columns in edit mode
						// get none.
						if(config.get("edit")!=null&&"true".equals(config.get("edit").toString())){
								if("true".equals(config.get("edit").toString())&&"true".equals(col.get("edit").toString())&&"tree".equals(col.get("type").toString())){
									List la = this.getUIColumnSource(entitycode,colname.toUpperCase());
									List ret = new ArrayList();
									for(int i=0;i<la.size();i++){
										Map map = (Map)la.get(i);
										ret.add(new Object[]{map.get("code"),map.get("name"),map.get("supcode"),map.get("pinyin")});
									}
									mapper.put("columns", new String[]{"code","name","supcode","pinyin"});
									mapper.put("datas", ret);
									col.put("mapper", mapper);
								}
								
						}
						else{
							// Outside edit mode every source column gets a guid/code/name mapper
							// filled from the UI column source.
							mapper.put("columns", new String[]{"guid","code","name"});
							// The mapper is attached before it is filled; later puts show through
							// because the column holds the same map object.
							col.put("mapper", mapper);
							List la = this.getUIColumnSource(entitycode,colname.toUpperCase());
	
							List ret = new ArrayList();
							mapper.put("columns", new String[]{"guid","code","name"});
							for(int i=0;i<la.size();i++){
								Map map = (Map)la.get(i);
								ret.add(new Object[]{map.get("guid"),map.get("code"),map.get("name")});
							}
							mapper.put("datas", ret);
						}
					}else{
						// Values are not filled here. This column's values from the initial rows
						// are collected under its csid so that one batched dataset call below
						// serves every csid column. If two columns share a csid, only the later
						// column's values are kept.
						col.put("mapper", mapper);
						List<String> values=getColumnMapperValues(datalist, colname);
						allColMapper.put(csid, values);
						col2csid.put(colname, csid);
						
						//tree类型（树状数据集）需带上级编码和拼音列
						if("tree".equals(col.get("type").toString())) {
							mapper.put("columns", new String[]{"guid","code","name","supcode","pinyin"});
						}else
							mapper.put("columns", new String[]{"guid","code","name"});
					}
					
				}
			}
			// A single call returns the matching ranges for each csid, keyed by csid.
			Map<String,List<DicRangeDTO>> allMapperRange=dsr.getRangesByDsGuidAndRangeGuids(allColMapper);
			for (Map col : coList) {
				Map mapper =(Map)col.get("mapper") ;
				// Only columns that reached the csid branch are filled in this pass; a csid with
				// no ranges leaves an empty datas list.
				if(mapper==null || !col2csid.containsKey(col.get("name"))) continue;
				String colname=(String) col.get("name");
				String[] columns=(String[])mapper.get("columns");
				List<DicRangeDTO> la = allMapperRange.get(col2csid.get(colname));
				List ret = new ArrayList();
				if(la!=null){
					for(int i=0;i<la.size();i++){
						DicRangeDTO map = la.get(i);
						ret.add(new Object[]{map.get("guid"),map.get("code"),map.get("name")});
					}
				}
				mapper.put("datas", ret);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		config.put("col", coList);
		return config;
	}
	
	/**
	 * Returns one value per row, in iteration order, for the column; a missing key gives null, a
	 * non-String value throws ClassCastException, and an empty collection gives an empty list.
	 */
	private List getColumnMapperValues(Collection<Map> datalist, String colname) {
		List values=new ArrayList(datalist.size());
		
		  for(Map m : datalist)
		  	values.add((String)m.get(colname));
		  
		  return values;
	}

	/**
	 * Looks up one csid for the values of colname across the given rows and returns guid/code/name
	 * arrays. Each value goes through String.valueOf, so null becomes "null". The result must
	 * contain csid; a missing entry throws NullPointerException.
	 */
	List getMapperValue(Collection<Map> data,String csid,String colname) throws AppException  {
		IDataSetService dss=(IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
	
		Map dsmap=new HashMap();
		List rangguid = new ArrayList();
		for (Map d: data){
			rangguid.add(String.valueOf(d.get(colname)));	
		}
		dsmap.put(csid, rangguid);
		Map<String,List<DicRangeDTO>> rs=dss.getRangesByDsGuidAndRangeGuids(dsmap);
		
			List<DicRangeDTO>value=rs.get(csid);
			Map ncode = new HashMap();
			List ret = new ArrayList();
			for(DicRangeDTO ded:value){
				 ret.add(new Object[]{ded.get("guid"),ded.get("code"),ded.get("name")});
			}
		 return ret;
	}
	
	/**
	 * 
	 * 查询表体数据并传回总行数
	 * 
	 */
	public Map queryData(HashMap map) throws AppException {
		// Reads the query map from pageobj, asks the bean it names for base SQL and an optional
		// table definition, counts the filtered rows, fetches one page or all rows, and then
		// builds mapper data for the source columns.
		Map<String,Object> m = new HashMap<String,Object>();
		
		String key = (String) map.get("key"); // 得到表体索引（在datatable配置文件表名）
		Map pdto = (Map)map.get("pageobj"); // 得到页面信息(总行数、当前页数、行数)
		String vchtypeid = null;
		String menucode =  null;
		String isfrom = map.get("isfrom")+"";
		Map sqlmap = new HashMap();
		try{
			// If querysql is not a Map, the cast fails and is logged, and sqlmap stays empty; the
			// beanid lookup below then throws NullPointerException.
			sqlmap = (Map) pdto.get("querysql");  // 或sql语句
		}catch(Exception e){
			logger.error(" 请不要前台传递SQL语句！",e);
		}
		vchtypeid = sqlmap.get("vchtypeid")==null?null:(String)sqlmap.get("vchtypeid"); // 单据识别
		menucode = (String)sqlmap.get("submenu"); // 子功能模块（菜子功能模块（vodtree等)
		System.out.println(key);
		String sql = ((AbstractDatatableQueryData)ServiceFactory.getBean(sqlmap.get("beanid").toString())).getVodSql(sqlmap);  // Sql数据表查询语句（span.sql）
		List<DatatableDTO> uitable = this.getUiColumns(key);
		DatatableDTO df = ((AbstractDatatableQueryData)ServiceFactory.getBean(sqlmap.get("beanid").toString())).getDatatableDTO(sqlmap);
		DatatableDTO d = new DatatableDTO();
		
		// A table definition from the bean takes priority; otherwise the cached definition for key
		// is used.
		if (df == null)
			d = uitable.get(0);
		else
			d = df;
		
		String tablecode = (String)d.get("tablecode"); // 数据实体
		
		// The data-right filter is applied on the alias dt and used as-is; queryData1 replaces a
		// blank result with 1=1.
		String whereSql=bdr.filterDtByDataRight(vchtypeid, menucode, tablecode, "dt",isfrom);
		List datalist = new ArrayList();
		// The count wraps the base SQL and the filter, and the first row's "count" column is
		// parsed; no rows leaves totalrows at 0.
		List l = this.queryForList(sqlmap.get("beanid").toString(),"select count(1) as count from (select * from ("+sql+") dt where "+whereSql+")");
		int totalrows = 0;
		if(l!=null && l.size() !=0){
			totalrows = Integer.parseInt(((Map)l.get(0)).get("count").toString());
		}
		pdto.put("totalrows", totalrows);
		 //如果需要分页则取出当前页数所对应的数据
		if(pdto.get("rows") != null&&Integer.parseInt(pdto.get("rows").toString())>0){
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM (SELECT dt.*,ROWNUM RN FROM( ");
			sb.append(sql);
			sb.append(" ) dt WHERE ROWNUM <= ");
			sb.append(Integer.parseInt(pdto.get("rows").toString())*Integer.parseInt(pdto.get("currpage").toString()));
			sb.append(" and "+whereSql+" ) WHERE RN >=  ");
			sb.append(Integer.parseInt(pdto.get("rows").toString())*(Integer.parseInt(pdto.get("currpage").toString())-1)+1);
			System.out.println("datatable=sql===="+sb.toString());
			datalist = this.queryForList(sqlmap.get("beanid").toString(),sb.toString());
		}else{
			// With no positive rows value, every filtered row is returned.
			String querysql = "select * from (" + sql + ")  dt  where "+ whereSql;
			System.out.println("datatable=sql===="+querysql);
			datalist = this.queryForList(sqlmap.get("beanid").toString(), querysql);
		}
			
		Map<String,Map> mapperdata = new HashMap<String,Map>();
		List<DataColumnsDTO> coList = d.getCols();
		String entitycode = d.getTablecode();
		IDicTableService bean= (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		
		DicTableQueryService dtqs=(DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		try{
			// Columns without a csid get the full source list; columns with a csid get only the
			// ranges matching the values in the fetched rows, through getMapperValue. Entries are
			// keyed by colcode.
			for (Map col : coList) {
				col.remove("ordernum");
				if ("1".equals(col.get("issource"))) {
					String colname=(String) col.get("colcode");
					String csid = null;
					DicColumnDTO cd=null;
					if(entitycode!=null){
						cd=dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
						if(cd!=null && col.get("format")!=null && ((String) col.get("format")).trim().length()!=0)
							csid=cd.getCsid();;
					}
					if( csid==null || csid.trim().length()==0){
						
						List la = this.getUIColumnSource(entitycode,colname.toUpperCase());
						List ret = new ArrayList();
						Map mapper = new HashMap();
						mapper.put("columns", new String[]{"guid","code","name"});
						for(int i=0;i<la.size();i++){
							Map map2 = (Map)la.get(i);
							ret.add(new Object[]{map2.get("guid"),map2.get("code"),map2.get("name")});
						}
						col.put("mapper", mapper);
						mapper.put("datas", ret);
						mapperdata.put(colname, mapper);
					}else {
						// 查询表体数据集
						Map mapper = new HashMap();
						mapper.put("columns", new String[]{"guid","code","name"});
						col.put("mapper", mapper);
						if(datalist!=null){
							mapper.put("datas",this.getMapperValue(datalist, csid, colname));
						}
						mapperdata.put(colname, mapper);
						
						continue;	
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// pageobj goes back with totalrows added, next to the rows and the mapper data.
		RecordSet rs = new RecordSet();
		if(datalist != null && datalist.size()>0){
			rs.addAll(datalist); 
		}
		
		m.put("datalist", rs);
		m.put("pageobj",pdto);
		m.put("mapperdata", mapperdata);
		return m;
	}

	/**
	 *  由SQL查询数据
	 */
	public List queryForList(String beanid, String sql) throws AppException {
		List l = null;
		// A null bean id uses the default DAO. Otherwise the bean's own query DAO is used when it
		// has one, and the default DAO when it does not.
		if(beanid == null){
			l = ((Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao")).queryForList(sql);
		}else{
			IFasp2QueryDaoSupport ifasp2QueryDaoSupport = ((AbstractDatatableQueryData)ServiceFactory.getBean(beanid)).getIFasp2QueryDaoSupport();
			if(ifasp2QueryDaoSupport !=null){
				l =ifasp2QueryDaoSupport.queryForList(sql);
			}else{
				l = ((Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao")).queryForList(sql);
			}
		}
		return l;
	}

	/**
	 * 
	 * 查询表体数据并传回总行数
	 * 
	 */
	public Map queryData1(HashMap map) throws AppException {
		// Unlike queryData, this method always pages and runs no count, so pageobj goes back with
		// totalrows unchanged.
		Map<String,Object> m = new HashMap<String,Object>();
		String key = (String) map.get("key"); // 得到表体索引（在datatable配置文件表名）
		Map pdto = (Map)map.get("pageobj"); // 得到页面信息(总行数、当前页数、行数)
		String sql = null;
		String _beanid =  null;
		// The class-name check picks the branch: a String is taken as the SQL itself with beanid
		// read from pageobj, and otherwise the map is passed to the bean's getVodSql.
		if(pdto.get("querysql")!=null && pdto.get("querysql").getClass().getName()=="java.lang.String"){
			sql = (String) pdto.get("querysql");
			_beanid = (String) pdto.get("beanid");
		}else{
			Map sqlmap = (Map) pdto.get("querysql");  // 或sql语句
			_beanid = sqlmap.get("beanid").toString();
			sql = ((AbstractDatatableQueryData)ServiceFactory.getBean(_beanid)).getVodSql(sqlmap);  // Sql数据表查询语句（span.sql）
		}
		Map sqlmap = new HashMap();
		try{
			sqlmap = (Map) pdto.get("querysql");
		}catch(Exception e){
			logger.error(" 请不要前台传递SQL语句！",e);
		}
		String menucode = (String)sqlmap.get("submenu"); // 子功能模块（菜子功能模块（vodtree等)
		String isfrom = map.get("isfrom")+"";
		List<DatatableDTO> uitable = this.getUiColumns(key);	
		DatatableDTO df = ((AbstractDatatableQueryData)ServiceFactory.getBean(sqlmap.get("beanid").toString())).getDatatableDTO(sqlmap);
		DatatableDTO d = new DatatableDTO();
		
		if (df == null)
			d = uitable.get(0);
		else
			d = df;
		String vchtypeid = sqlmap.get("vchtypeid")==null?null:(String)sqlmap.get("vchtypeid");
		String tablecode = (String)d.get("tablecode"); // 数据实体
		String whereSql = bdr.filterDtByDataRight(vchtypeid, menucode, tablecode, "dt",isfrom);
		// A blank filter becomes 1=1 so that the appended " and " clause stays valid SQL.
		if(whereSql == null||"".equals(whereSql))whereSql="1=1";
		List datalist = new ArrayList();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM (SELECT dt.*,ROWNUM RN FROM(");
		sb.append(sql);
		sb.append(") dt WHERE ROWNUM <= ");
		// rows and currpage must both be present and numeric; for example rows 10 and currpage 1
		// give ROWNUM <= 10 and RN >= 1.
		sb.append(Integer.parseInt(pdto.get("rows").toString())*Integer.parseInt(pdto.get("currpage").toString()));
		sb.append(" and "+whereSql+") WHERE RN >=  ");
		sb.append(Integer.parseInt(pdto.get("rows").toString())*(Integer.parseInt(pdto.get("currpage").toString())-1)+1);
		// An empty bean id sends the query to the default DAO through queryForList.
		if(_beanid==null||_beanid.equals(""))
			datalist = this.queryForList(null,sb.toString());
		else
			datalist = this.queryForList(_beanid,sb.toString());
		Map<String,Map> mapperdata = new HashMap<String,Map>();
		List<DataColumnsDTO> coList = d.getCols();
		String entitycode = d.getTablecode();
		IDicTableService bean= (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		DicTableQueryService dtqs=(DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		try{
			for (Map col : coList) {
				col.remove("ordernum");
				if ("1".equals(col.get("issource"))) {
					String colname=(String) col.get("colcode");
					String csid = null;
					DicColumnDTO cd=null;
					if(entitycode!=null){
						cd=dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
						if(cd!=null && col.get("format")!=null && ((String) col.get("format")).trim().length()!=0)
							csid=cd.getCsid();;
					}
					if( csid==null || csid.trim().length()==0){
						
						List la = this.getUIColumnSource(entitycode,colname.toUpperCase());
						List ret = new ArrayList();
						Map mapper = new HashMap();
						mapper.put("columns", new String[]{"guid","code","name"});
						for(int i=0;i<la.size();i++){
							Map map2 = (Map)la.get(i);
							ret.add(new Object[]{map2.get("guid"),map2.get("code"),map2.get("name")});
						}
						col.put("mapper", mapper);
						mapper.put("datas", ret);
						mapperdata.put(colname, mapper);
					}else {
						// Here the csid mapper carries only datas, with no column names, and is
						// not stored on the column.
						Map mapper = new HashMap();
						if(datalist!=null){
							mapper.put("datas", this.getMapperValue(datalist, csid, colname));
						}
						mapperdata.put(colname, mapper);
						continue;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		RecordSet rs = new RecordSet();
		if(datalist != null && datalist.size()>0){
			rs.addAll(datalist); 
		}
		
		m.put("datalist", rs);
		m.put("pageobj",pdto);
		m.put("mapperdata", mapperdata);
		return m;
	}

	
	/**
	 * Builds mapper data for the rows passed under "row" without querying any table, using the
	 * same csid rules as queryData; exceptions are not caught here and reach the caller.
	 */
	public Map queryMapperData(HashMap map) throws AppException {
		Map<String,Object> m = new HashMap<String,Object>();
		String key = (String) map.get("key");
		List datalist = (List)map.get("row");
		List<DatatableDTO> uitable = this.getUiColumns(key);
		DatatableDTO d = new DatatableDTO();
		// The first cached definition for key supplies the columns and the entity code.
		d = uitable.get(0);
		String s = (String)d.get("tablecode");
		Map<String,Map> mapperdata = new HashMap<String,Map>();
		List<DataColumnsDTO> coList = d.getCols();
		String entitycode = d.getTablecode();
		IDicTableService bean= (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
		DicTableQueryService dtqs=(DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		for (Map col : coList) {
			col.remove("ordernum");
			if ("1".equals(col.get("issource"))) {
				String colname=(String) col.get("colcode");
				String csid = null;
				DicColumnDTO cd=null;
				if(entitycode!=null){
					cd=dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
					if(cd!=null &&  col.get("format")!=null && ((String) col.get("format")).trim().length()!=0)
						csid=cd.getCsid();
				}
				if( csid==null || csid.trim().length()==0){
					List la = this.getUIColumnSource(entitycode,colname.toUpperCase());
					List ret = new ArrayList();
					Map mapper = new HashMap();
					mapper.put("columns", new String[]{"guid","code","name"});
					for(int i=0;i<la.size();i++){
						Map map2 = (Map)la.get(i);
						ret.add(new Object[]{map2.get("guid"),map2.get("code"),map2.get("name")});
					}
					col.put("mapper", mapper);
					mapper.put("datas", ret);
					mapperdata.put(colname, mapper);
				}else {
					Map mapper = new HashMap();
					if(datalist!=null){
						mapper.put("datas", this.getMapperValue(datalist, csid, colname));
					}
					mapperdata.put(colname, mapper);
					continue;
				}
			}
		}
		m.put("mapperdata", mapperdata);
		return m;
	}
	
	/**
	 * 取datatable的总记录数及合计值，当前未实现，始终返回null
	 * @param key String 配置文件中的key值
	 * @param sql String 查询此datatable控件数据集记录的select语句
	 * @return null
	 * @throws AppException
	 */
	Map getCountAndTotal(String key,String sql) throws AppException {
		return null;
	}
	
	/**
	 * 数据权限接口，当前未实现，始终返回null
	 * @param key
	 * @return null
	 * @throws AppException
	 */
	String getRuleWhereSql(String key) throws AppException{
		return null;
	};
	
	/**
	 * 
	 * 得到datatable控件的配置信息，用于前台控件的生成用
	 * @param key
	 * @return
	 * @throws AppException
	 */
	List<DatatableDTO> getUiColumns(String key) throws AppException{
		// Callers take element 0 of the result, so the key must map to a non-empty list.
		return (List)this.getCacheconfig().get(key);
	}
	
	/**
	 * 
	 * 单体化放在缓存中的
	 * Ext.lt.ui.ui_datatable的配置信息
	 * @return
	 */
	@Override
	public IUIComponetconfig getComponetCfg() throws AppException {
		// The cache server is initialised for this app id on every call before the config is
		// returned.
		this.cacheconfig.initCachserver(this.getAppid());
		return this.cacheconfig;
	}
	public IDatatableUIconfig getCacheconfig() {
		return cacheconfig;
	}
	public void setCacheconfig(IDatatableUIconfig cacheconfig) {
		this.cacheconfig = cacheconfig;
	}

	/**
	 * 根据单据识别实体属性和业务要素名称得到相应编码集。
	 * @param hm：包含六个参数：单据识别，实体名字，要素名字，菜单编号，树的最大层数以及编辑表格的所有需要处理数据
	 * @return Map对象，包含所有树区域的数据。
	 * 
	 */
public Map showElementQTreeService(HashMap hm) throws Exception {
		
		// Builds tree code data for one element column: rule-mapped main elements, valued from the
		// edit form, become the filter passed to getQtreeElementCodeWithpinyin.
		long t1 = System.currentTimeMillis();	
		Map m = new HashMap();
		Map editValuesMap=(Map)hm.get("editFormValues");
		String vchtypeid = hm.get("vchtypeid")==null?null:(String)hm.get("vchtypeid");//单据识别
		String entitycode = (String)hm.get("tablecode");//实体名别
		String elementname = (String)hm.get("element");	//要素名别
		String menucode = (String)hm.get("submenu");	//菜单编号
		String uifilter = (String)hm.get("uifilter")     ;
		List elements = null;							//返回给页面的编码集
		Map voucher = new HashMap();
		Map ruleMap = new HashMap();
		if(vchtypeid!=null&&!"".equals(vchtypeid)){
			// Without a vchtypeid the rule map stays empty, and no form values are used.
			ruleMap=this.BusinessVoucher.getMappingRuleMainelementcode(vchtypeid,elementname,entitycode);//查询树区域主要要素
		}	
		Iterator iter2 = ruleMap.keySet().iterator();
		while (iter2.hasNext()) {
			List ls = new ArrayList();
			Object s = iter2.next();
			
			// Form values are looked up under the lower-cased element key; editFormValues must be
			// present whenever the rule map has entries.
			ls.add(editValuesMap.get(s.toString().toLowerCase()));
			// Replacing the value of an existing key does not change the map's structure, so the
			// key iterator stays valid.
			ruleMap.put(s, ls);//为主要要素赋值	
		}
		voucher = ruleMap;	
		DicColumnDTO elementcolumn = null ;
		elementcolumn=this.getDicColumn(entitycode, elementname);
		// An element without a dictionary column is logged and reported as an AppException instead
		// of returning empty data.
		if(elementcolumn != null){
			String maxlevel = this.getMaxLevel(hm);
			//取树区域代码集数据
			elements =this.getQtreeElementCodeWithpinyin(elementcolumn,menucode,voucher,vchtypeid,maxlevel,elementname,uifilter);
			m.put("data", JsonUtils.ListToRecordSet(elements));	
			m.put("iserror", new Boolean(false));
		}else{
			logger.warn("实体"+entitycode+"的要素("+elementname+")没有配置数据元或代码集！");
			throw new AppException("10050008","查询业务要素异常!");
		}
		
		// Elapsed time is logged at error level, so it appears under any logging threshold up to
		// error.
		logger.error("列表区要素"+elementname+"查询耗时:"+(System.currentTimeMillis()-t1)+"ms");
		return m;
	}
	
	/**
	 * 过滤数据：过滤后保证有guid,code,pinyin,name,supcode,isleaf这些字段。
	 * @param result：待过滤的数据
	 * @return List 过滤后的数据
	 */
	@Override
	public List filterElement(List result) throws AppException{
		// Returns one new map per input entry, in the same order, holding only the six fields; a
		// missing source key gives null.
		List list = new ArrayList();
		try{
			for(int i = 0; i < result.size(); i++)
			{
				Map newMap = new HashMap();
				Map m = (Map)result.get(i);
				newMap.put("guid", m.get("guid"));
				newMap.put("code", m.get("code"));
				newMap.put("pinyin", m.get("pinyin"));
				newMap.put("name", m.get("name"));
				// supcode is filled from superguid, and 0 when superguid is null.
				newMap.put("supcode", m.get("superguid")==null?0:m.get("superguid"));
				newMap.put("isleaf", m.get("isleaf"));
				list.add(newMap);
			}
		}catch (Exception e) {
			logger.error("数据过滤时出错,错误如下:",e);
			throw new AppException("10050008","数据过滤时出错。查询业务要素异常!");
		}
		
		return list;
	}
}
