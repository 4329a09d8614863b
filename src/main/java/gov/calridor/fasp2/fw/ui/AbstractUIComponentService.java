/*
 * Resolves the UI configuration for a page component and the value ranges that its elements can
 * take. loadComponent picks a page id and a config key from request attributes, the config map or
 * the URL. It then fills the config map with a list of UIconfigDTO, taken from the request, the
 * injected cache or, as a fallback, the subclass's getComponetCfg(). The element-range methods
 * look up a column's data dictionary definition. They then read either a custom value set from
 * columnsoursecache (JSON text or SQL), or dataset ranges filtered by SQL fragments from bdr. The
 * injected services must be set through the setters before these methods are used.
 */
package gov.calridor.fasp2.fw.ui;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.ui.busdr.IBusinessDataRight;
import gov.calridor.fasp2.fw.ui.cache.IUICacheInit;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description  抽象的UI组件服务的类，此类提供通用的方法
 * 
 * */

public abstract class AbstractUIComponentService extends AbstractComponentService{

	/**
	 * Supplies the cache name used as a request attribute key, and the per-id lists of UI config.
	 */
	protected IUICacheInit cacheinit = null;
	/**
	 * Keyed by tablecode followed by columncode; each value is either JSON array text or an SQL
	 * query.
	 */
	protected ICacheService columnsoursecache=null;
	protected  IDicTableQueryService dicQueryService=null;
	/**
	 * Supplies rule and data-right SQL fragments for element ranges, and the main-element rules
	 * returned by getRuleMainelement.
	 */
	protected IBusinessDataRight bdr=null;
	
	/**
	 * @return the bdr
	 */
	public IBusinessDataRight getBdr() {
		return bdr;
	}

	/**
	 * @param bdr the bdr to set
	 */
	public void setBdr(IBusinessDataRight bdr) {
		this.bdr = bdr;
	}

	/**
	 * @return the columnsoursecache
	 */
	public ICacheService getColumnsoursecache() {
		return columnsoursecache;
	}

	/**
	 * @param columnsoursecache the columnsoursecache to set
	 */
	public void setColumnsoursecache(ICacheService columnsoursecache) {
		this.columnsoursecache = columnsoursecache;
	}

	/**
	 * Resolves a dataset by its csid and loads the dataset's ranges with a where clause.
	 */
	protected IDataSetService datasetservice=null;

	private static Log logger = LogFactory.getLog(AbstractUIComponentService.class);

	
	
	/**
	 * 从请求中解析出链接路由，作为链接名称
	 * @return
	 */
	public String parseUrl2Linkname() {
		
		HttpServletRequest request = this.getRequest();
		String path = request.getRequestURI();
		// The URI must contain a dot, otherwise substring is given -1 and throws;
		// "/app/page/list.do" gives "/app/page/list".
		return path.substring(0, path.lastIndexOf("."));
	}

	/**
	 * 装载组件,根据页面布局的数据从缓存中裁减相关组件对应的配置信息,将配置信息封装到参数对象params中
	 * @param request 请求
	 * @param response 返回
	 * @param config【链接,标识】 参数中必须有链接及标识符
	 * @return 处理后的数据
	 * @throws Exception
	 * 
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		String linkname=null;
		
		// The page id is taken in priority order: request attribute "pageid", then config
		// "pageid", then the request URL.
		if(request.getAttribute("pageid")!=null){
			linkname=(String) request.getAttribute("pageid");
		}else if(config.get("pageid")!=null){
			linkname=(String) config.get("pageid");
		}else if(linkname==null||"".equals(linkname)){
			linkname=parseUrl2Linkname();
		}
		String id = null;
		// The key is taken in order: the request attribute named by config "id" (config id "grid1"
		// with attribute grid1="v1" gives "v1"), then config "key", then the page id.
		String comid = config.get("id")==null?null:(String) config.get("id");
		if(comid!=null&& request.getAttribute(comid)!=null){
			id = (String) request.getAttribute(comid);
		}else if (config.get("key") != null) {
			id = (String) config.get("key");
		} else {
			id = linkname;
		}
		String cachename = cacheinit.getCacheName(); // 相关组件的缓存名称
		Object obj = request.getAttribute(cachename);
		List<UIconfigDTO> list = null;
		// A list already stored on the request under the cache name is used as is, and the cache
		// is not consulted.
		if (obj != null) {
			list = (List<UIconfigDTO>) obj;
		} else {
			list = getConfigFromCache(id);
		}

		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		config.put("data", list);
		config.put("mainmenu", mainmenu);
		config.put("submenu", submenu);
		// The same config map passed in is changed and returned, and "key" is overwritten with the
		// resolved id.
		config.put("key", id);

		return config;
	}

	/**
	 * 从缓存取出配置发现出问题时，根据路由从组件配置文件中取出UI配置
	 * @param id 路由
	 * @return 组件对应的UI配置
	 * @throws AppException 
	 */
	public synchronized List<UIconfigDTO> getConfigFromCache(String id)
			throws AppException {
		// Synchronized on this instance; an empty or null cache entry falls back to the component
		// config file for the same id.
		List<UIconfigDTO> list = getCacheinit().get(id);
		if (list == null || list.size() == 0) {
			list = getComponetCfg().get(id);
		}
		return list;
	}

	/**
	 * 根据实体，获取数据字典定义的字段
	 * 
	 * @param entitycode
	 *            标识Const.ENTITY_MAINANDBIZ，标识实体
	 * @return 实体对应表的字段定义
	 * @throws AppException	获取实体对应数据字典字段时的异常
	 */
	public DicColumnDTO getDicColumn(String entitycode, String elementname) throws AppException {
		List<DicColumnDTO> list = new LinkedList<DicColumnDTO>();
		try {

			ServiceFactory.getBean("fasp2.dictable.queryService");
			// Every column of the entity's dictionary table is copied into a list first. Any
			// failure here, including a missing table, is logged and rethrown as AppException
			// C10050007 naming the entity.
			Collection obj =this.getDicQueryService().getDicTable(entitycode).getListCol();
			Iterator it = obj.iterator();
			DicColumnDTO dto=null;
			while(it.hasNext()){
				dto= (DicColumnDTO) it.next();
				list.add(dto);
			}
		} catch (Exception e) {
			String exc = new StringBuilder(">>>实体为").append(entitycode)
					.append("的表及表字段定义抛出异常:").toString();
			logger.error(exc, e);
			throw new AppException(UIAppException.C10050007,new StringBuilder(exc).append("表及表字段定义异常!").toString());
		}
		// The first column whose code matches elementname ignoring case is returned; null is
		// returned when none matches.
		for (DicColumnDTO dc : list) {
			if(elementname.equalsIgnoreCase(dc.getColumncode())){
				return dc;
			}
		}
		return null;
	}
	
	/**
	 * 查询树型要素的拼音过滤数据
	 * @param column 数据字典字段定义
	 * @param menucode 菜单code，表示主菜单
	 * @param voucher 单据主信息
	 * @return 树型拼音过滤数据
	 * @throws AppException
	 */
	public List getQtreeElementCodeWithpinyin(DicColumnDTO column,String menucode,  Map voucher,String vchtypeid ,String maxlevel,String elementname)
	throws AppException {
		// The raw range rows are reduced by filterElement to the fields needed for a
		// pinyin-filtered tree.
		return filterElement(getQtreeElementCodeContent(column, menucode, voucher, vchtypeid, maxlevel, elementname));
	}

	/**
	 * 查询多维要素或明细表要素的范围
	 * @param column 数据字典字段定义
	 * @param menucode 菜单code，主菜单
	 * @param voucher 单据的抬头信息
	 * @param emelemtname 要素code
	 * @param vchtypeid 当前单据的类型id 
	 * @param maxlevel 上游树型要素选择的ID
	 * @return 要素在单据中拼音过滤的要素范围
	 * @throws AppException
	 */
	public List getQtreeElementCodeContent(DicColumnDTO column, String menucode, Map voucher,String vchtypeid, String maxlevel,String emelemtname)
	throws AppException {

		List result = new ArrayList();
		// A null column yields an empty list without any lookup.
		if(column==null)
			return result;
		String csid = null;
		String columncode = column.getColumncode();
		StringBuffer mergsql=new StringBuffer("");
		try {
				csid = column.getCsid();
				// A blank or missing csid means the column uses a custom value set rather than a
				// dataset.
				if(csid==null||csid.trim().equals("")){//查到 自定义值集
						result=getUIColumnSource(column.getTablecode(), columncode);
						Map mp=null;
						int il= result.size();
						for(int i=0;i<il;i++){
							mp=(Map) result.get(i);
							// Custom value set rows get itemid from guid and superitemid 0, so
							// they all sit at the top level of the tree.
							mp.put("itemid",mp.get("guid"));
							mp.put("superitemid",0);
						}
					}else{
					DataSetDTO dto = datasetservice.getDataSetByGuid(csid);
					// The where clause is built from maxlevel, rule and data right, joined by "
					// and "; maxlevel "a=1", rule "b=2" and no data right give "a=1 and b=2".
					mergsql.append(maxlevel==null||"".equals(maxlevel)?"":maxlevel);
					String rule = bdr.filterByRule(dto.getTablecode(),vchtypeid, dto.getElementcode(), voucher); 				
					if(rule!=null){
						if(mergsql.length()>0) mergsql.append(" and ");
						mergsql.append(rule);
					}
					String dataRight = bdr.filterByDataRight(vchtypeid, menucode, emelemtname,"tb");
					if(dataRight!=null){
						if(mergsql.length()>0) mergsql.append(" and ");
						mergsql.append(dataRight);
					}			
					// An empty where string is passed when no fragment applies.
					result = datasetservice.getRangesByWhereSql(dto.getElementcode(),mergsql.toString());
				}
		} catch (Exception e) {
			logger.error(new StringBuilder(" \n>>>>>>查询单据").append(vchtypeid)
					.append("的要素").append(emelemtname).append("时出现了异常，异常如下：").toString(), e);
			// Any failure while loading the ranges is logged with the voucher type and element,
			// and rethrown as AppException C10050008.
			throw new AppException(UIAppException.C10050008,"查询业务要素异常!");
		}
		// An empty result only logs a warning and is still returned.
		if(result==null||result.size()==0){
			logger.warn(new StringBuilder(" \n>>>>>>指定单据").append(vchtypeid).append("的要素").append(columncode).append("中没有授权数据！").toString());
		}
		return result;
	}

	public Map getRuleMainelement(String vchtypeid,String subelementcode ) throws AppException{
		// Passes the call straight to bdr, so bdr must be set.
		return bdr.getRuleMainelement(vchtypeid, subelementcode);
	}
	
	/**
	 * 从数据库得到的数据 封装到新的list里，去掉不需要的因素，防止返回前台数据过大
	 * @param result 要素的范围
	 * @return 过滤后的要素范围
	 */
	public List filterElement(List result) throws AppException{
		List list=new ArrayList();
		try {
			// Each row is copied into a new map holding only itemid, code, pinyin, name,
			// superitemid and isleaf. A row that is not a Map raises an AppException C10050008.
			for(int i=0;i<result.size();i++){
				Map newMap=new HashMap();
				Map m=(Map)result.get(i);
				newMap.put("itemid",m.get("guid"));
				newMap.put("code",m.get("code"));
				newMap.put("pinyin",m.get("pinyin"));
				newMap.put("name",m.get("name"));
				// A missing superguid becomes 0, which marks the item as top level.
				newMap.put("superitemid", m.get("superguid")==null?0:m.get("superguid"));
				newMap.put("isleaf",m.get("isleaf"));
				list.add(newMap);
			}
		} catch (Exception e) {
			logger.error("数据过滤时出错,错误如下:",e);
			throw new AppException(UIAppException.C10050008,"数据过滤时出错。查询业务要素异常!");
		}
		return list;
	}
	/**
	 * 获取缓存实例
	 * @return 缓存实例
	 */
	public IUICacheInit getCacheinit() {
		return cacheinit;
	}
	/**
	 * 注入缓存实例
	 * @param cacheinit 缓存实例
	 */
	public void setCacheinit(IUICacheInit cacheinit) {
		this.cacheinit = cacheinit;
	}


	/**
	 * 获取UI配置，即组件元数据配置文件
	 * @return UI配置
	 * @throws AppException
	 */
	public abstract IUIComponetconfig getComponetCfg() throws AppException;
	
	/**
	 * @return the dicQueryService
	 */
	public IDicTableQueryService getDicQueryService() {
		return dicQueryService;
	}

	/**
	 * @param dicQueryService the dicQueryService to set
	 */
	public void setDicQueryService(IDicTableQueryService dicQueryService) {
		this.dicQueryService = dicQueryService;
	}

	public IDataSetService getDatasetservice() {
		return datasetservice;
	}

	public void setDatasetservice(IDataSetService datasetservice) {
		this.datasetservice = datasetservice;
	}

	/**
	 * 获取UI自定义值集中的内容
	 * @param tablecode 表名
	 * @param columncode 值集代码
	 * @return 值集范围
	 */
	protected List getUIColumnSource(String tablecode,String columncode){
		List mapperList=new ArrayList();
		// String.valueOf turns a null tablecode into "null", so tablecode "T" and columncode "C"
		// give key "TC".
		String key = new StringBuilder(String.valueOf(tablecode)).append(columncode).toString();
		String commonsourse=(String) columnsoursecache.get(key); // 自定义值集
		try{
			// A value starting with "[" is parsed as JSON; any other value is run as SQL through
			// the "fasp2.dao" bean.
			if("[".equals(commonsourse.subSequence(0, 1))){//json格式数据
				try {
					List list=new ArrayList();
					Map mm=new HashMap();
					list.add(mm);
					// JSON conversion errors are printed, and mapperList stays the empty list
					// created above.
					mapperList=(List) JsonUtils.JsonToObject(commonsourse, list);			
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {					
					e.printStackTrace();
				}
			}else{//sql语句
				String sql=commonsourse;
				mapperList=((Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao")).queryForList(sql);
			}
			
		}catch(Exception e){
			// A null or empty cache value fails here and is only logged, so the caller receives
			// whatever mapperList holds, usually an empty list; other Throwables are ignored.
			logger.warn(">>查询要素自定义值集异常!异常如下:"+e);
		}catch(Throwable e){
		}
		return mapperList;
	}
	
	/**
	 * 获取请求中携带的应用标识
	 * @return 应用标识
	 */
	protected String getAppid(){
		 /** 动态获得应用id**/
		 String url=this.getRequest().getRequestURI(); 
		 // The first path segment is taken, so "/fasp/page.do" splits into "", "fasp", "page.do"
		 // and gives "fasp".
		 return url.split("/")[1];
	}
}
