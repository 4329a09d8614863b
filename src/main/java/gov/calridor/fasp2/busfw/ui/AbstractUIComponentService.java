/*
 * Builds the data for UI components from request and configuration values. loadComponent picks a
 * page key and a component key, then reads a list of UI configuration objects. It looks first in a
 * request attribute, then in the shared cache, and finally in the configuration source that each
 * subclass supplies. It deep-clones that list into the caller's config map. The element methods
 * build lookup lists in one of two ways: from a custom column source, or from a dataset filtered
 * by an SQL fragment built from level, rule, data-right and UI conditions. filterElement then
 * reshapes the rows. The services are injected through setters and must be set before these
 * methods run.
 */
package gov.calridor.fasp2.busfw.ui;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.busdr.IBusinessDataRight;
import gov.calridor.fasp2.busfw.ui.cache.IUICacheInit;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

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
 * 描述：组件服务.
 */
public abstract class AbstractUIComponentService extends AbstractComponentService {
	/**
	 * 缓存数据初始化
	 */
	protected IUICacheInit cacheinit = null;

	public IBusinessDataRight getBdr() {
		return bdr;
	}

	public void setBdr(IBusinessDataRight bdr) {
		this.bdr = bdr;
	}

	/**
	 * Keyed by table code followed by column code, with no separator. Each value is either a JSON
	 * array of row maps or an SQL query, and getUIColumnSource reads it.
	 */
	protected ICacheService columnsoursecache = null;

	public ICacheService getColumnsoursecache() {
		return columnsoursecache;
	}

	public void setColumnsoursecache(ICacheService columnsoursecache) {
		this.columnsoursecache = columnsoursecache;
	}

	/**
	 * getDicColumn uses this service to list a table's columns.
	 */
	protected IDicTableQueryService dicQueryService = null;

	/**
	 * getQtreeElementCodeContent uses this for the rule and data-right where fragments, and
	 * getRuleMainelement delegates to it.
	 */
	protected IBusinessDataRight bdr = null;

	/**
	 * Supplies the dataset definitions and runs the filtered range queries for elements with a
	 * value set.
	 */
	protected IDataSetService datasetservice = null;

	private  static Log logger = LogFactory.getLog(AbstractUIComponentService.class);
	
	/**
	 * 描述：根据URL分析出UI的链接名称.
	 * 
	 * @return string
	 */
	public String parseUrl2Linkname() {
		// Drops everything from the last dot onward, so "/app/page.do" becomes "/app/page". A URI
		// with no dot makes lastIndexOf return -1, and substring then throws.
		HttpServletRequest request = this.getRequest();
		String path = request.getRequestURI();
		return path.substring(0, path.lastIndexOf("."));
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Page key priority: the request attribute "pageid", then the config "pageid", then the
		// request URL.
		String linkname = null;
		// 获取pageId
		if (request.getAttribute("pageid") != null) {
			linkname = (String) request.getAttribute("pageid");
		} else if (config.get("pageid") != null) {
			linkname = (String) config.get("pageid");
		} else if (linkname == null || "".equals(linkname)) {
			linkname = this.parseUrl2Linkname();
		}

		String id = null;

		// Component key priority: the request attribute named by config "id", then config "key",
		// then the page key.
		String comid = config.get("id") == null ? null : (String) config
				.get("id");
		if (comid != null && request.getAttribute(comid) != null) {
			id = (String) request.getAttribute(comid);
		} else if (config.get("key") != null) {
			id = (String) config.get("key");
		} else {
			id = linkname;
		}

		// 取得数据
		String cachename = cacheinit.getCacheName();
		// A list already stored in the request under "<cachename>_<id>" takes precedence over the
		// shared cache.
		Object obj = request.getAttribute(cachename + "_" + id);
		List list = null;
		if (obj != null) {
			list = (List) obj;
		} else {
			list = getConfigFromCache(id);
		}
		// 深克隆 list 防止缓存中的数据被页面上修改
		list = (List) BeanUtil.deepClone(list);
		// The menu parameters are passed through unchanged and may be null.
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		// 设置后返回
		config.put("data", list);
		config.put("mainmenu", mainmenu);
		config.put("submenu", submenu);
		config.put("key",id);
		return config;
	}

	/**
	 * 描述：根据指定的cachekey值，获取对应的UI配置的缓存值.
	 * 
	 * @param key
	 * @return 当没有找到该key值的有效的缓存对象或缓存对象为空时，将从数据库中查询对应的配置信息
	 * @throws AppException
	 */
	public synchronized List<UIconfigDTO> getConfigFromCache(String key)
			throws AppException{
		// The method is synchronized, so cache lookups and fallbacks run one at a time per
		// instance. A null or empty cache entry is answered by the subclass configuration source.
		// That result is not written back to the cache here.
		List<UIconfigDTO> list = this.getCacheinit().get(key);
		if (list==null||list.size() == 0) {
			list = this.getComponetCfg().get(key);
		}
		return list;
	}

	/**
	 * 描述：取实体对应表中的字段信息.
	 * @param entitycode 实体编码
	 * @param elementname 字段编码
	 * @return DicColumnDTO
	 * @throws AppException 当查询表及表字段信息异常时.
	 */
	public DicColumnDTO getDicColumn(String entitycode, String elementname) throws AppException {
		List<DicColumnDTO> list = new LinkedList<DicColumnDTO>();
		try {
			ServiceFactory.getBean("fasp2.dictable.queryService");

			// Any failure while reading the table definition is logged and rethrown as
			// AppException C10050007, including a null table definition.
			Collection<DicColumnDTO> obj = this.getDicQueryService().getDicTable(entitycode).getListCol();
			for (DicColumnDTO dto : obj) {
				list.add(dto);
			}
		} catch (Exception e) {
			String exc = ">>>实体为" + entitycode + "的表及表字段定义抛出异常:";
			logger.error(exc, e);
			throw new AppException(UIAppException.C10050007, exc + UIAppException.M10050007);
		}
		// Column codes are compared without regard to case, and the first match is returned.
		// Without a match the method returns null. A null elementname throws.
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			DicColumnDTO dc = (DicColumnDTO) iterator.next();
			if (elementname.equalsIgnoreCase(dc.getColumncode()))

				return dc;
		}
		return null;
	}

	/**
	 * 描述：获取只带有拼音属性的要素.
	 * @param column  字段实体对象
	 * @param menucode 功能编码
	 * @param voucher 凭证参数，主要用于表达式上取规则数据.
	 * @param vchtypeid 凭证类型
	 * @param maxlevel 树结构中的级次
	 * @param elementname 要素编码
	 * @param uifilter 紧急变通过滤
	 * @return List
	 * @throws AppException 当查询业务要素异常时
	 */
	public List getQtreeElementCodeWithpinyin(DicColumnDTO column,String menucode,Map voucher,
			String vchtypeid, String maxlevel, String elementname,
			String uifilter) throws AppException {
		List result = this.getQtreeElementCodeContent(column,menucode, voucher, vchtypeid,
				maxlevel, elementname, uifilter);
		// 数据过滤
		return this.filterElement(result);
	}

	/**
	 * 描述：获取要素内容，按级次、规则、数据权限及界面条件过滤.
	 * @param column 实体字段
	 * @param menucode 功能编码
	 * @param voucher 凭证类型对象
	 * @param vchtypeid 凭证类型编码
	 * @param maxlevel 树结构中的级次
	 * @param emelemtname 要素编码
	 * @param uifilter  与要素列表上的参照过滤.
	 * @return List 集合
	 * @throws AppException 业务要素查询异常.
	 */
	public List getQtreeElementCodeContent(DicColumnDTO column,String menucode,Map voucher,
			String vchtypeid, String maxlevel, String emelemtname,
			String uifilter) throws AppException {
		// A null column yields an empty list rather than an exception.
		List result = new ArrayList();
		if (column == null) {
			return result;
		}
		String csid = null;
		String columncode = column.getColumncode();
		String tableCode = column.getTablecode();
		StringBuffer mergsql = new StringBuffer("");
		try {
			csid = column.getCsid();
			column.getColumncode();
			// 如果没有指定值集则从自定义值集中取
			if (csid == null || csid.trim().equals("")) {
				result = this.getUIColumnSource(column.getTablecode(),
						columncode);
				Map mp = null;
				for (int i = 0, il = result.size(); i < il; i++) {
					mp = (Map) result.get(i);
					mp.put("itemid", mp.get("guid"));
					mp.put("superitemid", 0);
				}
				// 指定了值集，则从值集数据获取
			} else {
				DataSetDTO dto = datasetservice.getDataSetByGuid(csid);
				// 从配置的参数中提取数据过滤条件
				mergsql
						.append(((maxlevel != null && !"".equals(maxlevel)) ? maxlevel
								: ""));
				// 规则过滤
				String table = null;
				// For dstype "1" a table is set only when sourcetype is "3". Otherwise table stays
				// null when passed to filterByRule.
				if ("1".equals(dto.getDstype())) {
					// 取数据类型
					String sourcetype = dto.get("sourcetype") + "";
					// 3表示表
					if ("3".equals(sourcetype)) {
						table = dto.get("datasource") + "";
					}
				} else {
					table = dto.getTablecode();
				}
				
				String rule = bdr.filterByRule(table, vchtypeid, column
						.getColumncode(), voucher, tableCode);
				if (rule != null) {
					// Each non-null fragment is joined with " and ", and the UI filter is wrapped
					// in parentheses. Example: level " levelno <= 2 ", rule "A", no data right,
					// uifilter "x=1" gives " levelno <= 2  and A and (x=1)".
					if (mergsql.length() > 0) {
						mergsql.append(" and ");
					}
					mergsql.append(rule);
				}

				// 数据权限过滤
				String dataRight = bdr.filterByDataRight(vchtypeid,
						menucode , emelemtname, "tb", tableCode);
				if (dataRight != null) {
					if (mergsql.length() > 0) {
						mergsql.append(" and ");
					}
					mergsql.append(dataRight);
				}
				// 界面上的条件
				if (uifilter != null && !"".equals(uifilter)) {
					if (mergsql.length() > 0) {
						mergsql.append(" and ");
					}
					mergsql.append("(");
					mergsql.append(uifilter);
					mergsql.append(")");
				}

				// Queries the dataset's element code with the combined where text, which may be
				// empty.
				result = datasetservice.getRangesByWhereSql(dto.getElementcode(),
						mergsql.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(" \n>>>>>>查询单据" + vchtypeid + "的要素" + emelemtname + "时出现了异常，异常如下："
					, e);
			throw new AppException(UIAppException.C10050008,UIAppException.M10050008);
		}

		// A null or empty result only logs a warning and is returned as it is.
		if (result == null || result.size() == 0) {
			logger.warn(" \n>>>>>>指定单据"
					+ vchtypeid + "的要素" + columncode + "中没有授权数据！");

		}
		return result;
	}
	/**
	 * 描述：取主要素
	 * @param vchtypeid 凭证类型
	 * @param subelementcode 明细要素编码
	 * @param tablecode 表编码
	 * @return Map
	 * @throws AppException 业务要素查询异常
	 */
	public Map getRuleMainelement(String vchtypeid, String subelementcode, String tablecode)throws AppException {
		return bdr.getRuleMainelement(vchtypeid, subelementcode, tablecode);
	}

	/**
	 * 描述：要素过滤步骤一.
	 * @param result 初始查询到的要素集合
	 * @return List 集合
	 * @throws AppException 业务要素过滤异常.
	 */
	public List filterElement(List result) throws AppException {
		// Keeps only itemid (from guid), code, pinyin, name, superitemid (from superguid, 0 when
		// missing) and isleaf. Other keys are dropped. A null input fails inside the try block and
		// becomes AppException C10050008.
		List list = new ArrayList();
		try {
			for(int i=0;i<result.size();i++){
				Map newMap = new HashMap();
				Map m = (Map)result.get(i);
				newMap.put("itemid", m.get("guid"));
				newMap.put("code", m.get("code"));
				newMap.put("pinyin", m.get("pinyin"));
				newMap.put("name", m.get("name"));
				newMap.put("superitemid", m.get("superguid")==null?0:m.get("superguid"));
				newMap.put("isleaf", m.get("isleaf"));
				list.add(newMap);
			}

		} catch (Exception e) {
			logger.error(
					"数据过滤时出错,错误如下:",e);
			throw new AppException(UIAppException.C10050008,"数据过滤时出错。"+UIAppException.M10050008);
		}

		return list;
	}

	/**
	 * 返回业务要素查询接口
	 * @return 业务要素查询服务
	 */
	public IDicTableQueryService getDicQueryService() {
		return dicQueryService;
	}

	public void setDicQueryService(IDicTableQueryService dicQueryService) {
		this.dicQueryService = dicQueryService;
	}

	public IDataSetService getDatasetservice() {
		return datasetservice;
	}

	public void setDatasetservice(IDataSetService datasetservice) {
		this.datasetservice = datasetservice;
	}

	protected List getUIColumnSource(String tablecode, String columncode) {
		List mapperList = new ArrayList();
		// Example: table "T_A" and column "CODE" give the key "T_ACODE".
		String key = tablecode + columncode;
		String commonsourse = (String) columnsoursecache.get(key);
	
		// A cache miss leaves commonsourse null. The resulting exception is caught by the outer
		// catch, logged as a warning, and an empty list is returned.
		try {

			// 判断是自定义值集还是json格式的值集，若是json格式，则将它的对象解析到list中
			if ("[".equals(commonsourse.subSequence(0, 1))) {
				try {
					// 该段代码只是获取泛型信息，以便自动转换
					List<Map> list = new ArrayList<Map>();
					list.add(new HashMap());
					mapperList = (List) JsonUtils.JsonToObject(commonsourse,
							list);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// 否则执行到数据库中查询
					String sql = commonsourse;

						mapperList = ((Fasp2DaoSupport) ServiceFactory
								.getBean("fasp2.dao")).queryForList(sql);
			}
		} catch (Exception e) {
			logger.warn(">>查询要素自定义值集异常!异常如下:" + e);
		}
		return mapperList;
	}

	/**
	 * 描述：取Appid.
	 * @return Appid
	 */
	protected String getAppid() {
		// Returns the second segment after splitting on "/". For example, "/app/page.do" splits
		// into "", "app", "page.do" and yields "app".
		String url = this.getRequest().getRequestURI();
		return url.split("/")[1];
	}

	/**
	 * 描述：获取UI的配置信息.
	 * @return IUIComponetconfig
	 * @throws AppException 当获取配置信息出错时.
	 */
	public abstract IUIComponetconfig getComponetCfg() throws AppException;

	public IUICacheInit getCacheinit() {
		return cacheinit;
	}

	public void setCacheinit(IUICacheInit cacheinit) {
		this.cacheinit = cacheinit;
	}

	protected String getMaxLevel(Map hm) {
		// The "maxlevel" value must be a numeric String, or parsing throws. A missing value, zero
		// or a negative value yields an empty string. For example, "3" yields " levelno <= 3 ".
		int maxlevel = hm.get("maxlevel")!=null?Integer.parseInt((String) hm.get("maxlevel")):0;
			
		String maxlevelsql = maxlevel>0?" levelno <= " + maxlevel + " ":"";
		return maxlevelsql;
	}
}
