/*
 * Prepares and serves a datatable page component: loadComponent turns the component configuration
 * into the map the page renders, and queryData and queryData1 answer later requests with a page of
 * rows plus lookup lists. For each column flagged issource=1, both paths build a mapper of column
 * names and rows. The rows come from a dataset's ranges when the dictionary column has a csid and
 * the column has a format, and otherwise from getUIColumnSource. Query SQL comes from the bean
 * named by querysql.beanid, which implements IDatatableQueryData, and is wrapped with ROWNUM
 * bounds for paging. The cacheconfig field must be set through setCacheconfig before
 * getComponetCfg or any query method runs.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;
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
 * Registers the component under service and view id uidatatable, lists the three client scripts
 * loaded with it, and names the client-side object that drives it.
 */
@PageComponent(serviceid = "uidatatable", viewid = "uidatatable", jsLib = "/fasp/ltext/datatable3.0.js,/fasp/ltext/editdatatable.js,/fasp/public/ui_datatable.js", jsObjectName = "Ext.lt.ui.datatable")
public class DatatableService extends AbstractUIComponentService {

    private static Log logger = LogFactory.getLog(DatatableService.class);

    /**
     * The table configuration cache has no default, so setCacheconfig must run before
     * getComponetCfg or getUiColumns, which both dereference it.
     */
    private IDatatableUIconfig cacheconfig = null;

    /**
     * 加载table数据
     */
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // After the superclass step, config must hold a non-empty list under "data". Only its
        // first DatatableDTO is used for the table code, key, page size and columns.
        config = super.loadComponent(request, response, config);
        List<DatatableDTO> uidto = (List<DatatableDTO>) config.get("data");
        DatatableDTO uiconfig = uidto.get(0);
        String entitycode = uiconfig.getTablecode();
        config.put("key", uiconfig.get("key"));
        //是否分页
        boolean ispage = Integer.parseInt(uiconfig.getPagenum().toString()) > 0 ? true : false;
        config.put("ispage", ispage);
        //分页行数
        config.put("pagenum", uiconfig.getPagenum().toString());
        //如果分页构建分页对象
        if (Integer.parseInt(uiconfig.getPagenum().toString()) > 0) {
            // Only the row count is set on the pagination object; for pagenum 20 the page gets
            // rows=20.
            PaginationDTO pdto = new PaginationDTO();
            pdto.setRows(Integer.parseInt(uiconfig.getPagenum().toString()));
            config.put("page", pdto);
        }

        List<DataColumnsDTO> coList = uiconfig.getCols();
        //获取表汇总信息
        if (config.get("tableinfo") != null && request.getAttribute((String) config.get("tableinfo")) != null) {
            Map<String, Object> map = (Map<String, Object>) request.getAttribute((String) config.get("tableinfo"));
            Object[] s = map.keySet().toArray();
            for (int i = 0; i < map.size(); i++) {
                config.put(s[i], map.get(s[i]));
            }
        }
        //初始化表数据
        Collection<Map> datalist = new HashSet<Map>();
        if (config.get("datalist") != null) {
            // The named request attribute may be absent, which leaves datalist null; range-set
            // columns then get an empty "datas" list below. "value" always receives a RecordSet,
            // which is empty when nothing was found.
            datalist = (Collection<Map>) request.getAttribute((String) config.get("datalist"));
            RecordSet rs = new RecordSet();
            if (datalist != null && datalist.size() > 0) {
                rs.addAll(datalist);
            }
            config.put("value", rs);
        }
        //表类型
        config.put("tabletype", "main");

        IDicTableService bean = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
        DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
        // Any exception inside the column loop is printed and swallowed, so config is still
        // returned with the columns processed up to that point.
        try {
            for (Map<String, Object> col : coList) {
                // The display name must be saved as alias before name is overwritten with colcode;
                // swapping these two lines would lose the label.
                col.put("alias", col.get("name"));
                col.put("name", col.get("colcode"));
                String type = (String) col.get("type");
                // Type codes map case-insensitively: s→S, amt→A, i→N, d→D, b→B. Anything else,
                // such as "tree" or null, falls back to S.
                if ("s".equalsIgnoreCase(type)) {
                    col.put("datatype", "S");
                } else if ("amt".equalsIgnoreCase(type)) {
                    col.put("datatype", "A");
                } else if ("i".equalsIgnoreCase(type)) {
                    col.put("datatype", "N");
                } else if ("d".equalsIgnoreCase(type)) {
                    col.put("datatype", "D");
                } else if ("b".equalsIgnoreCase(type)) {
                    col.put("datatype", "B");
                } else {
                    col.put("datatype", "S");
                }
                if ("1".equals(col.get("issource"))) {
                    String colname = (String) col.get("name");
                    String csid = null;
                    DicColumnDTO cd = null;
                    // A csid is used only when the table code is known, the dictionary column
                    // exists and the column has a non-blank format; otherwise the column takes the
                    // non-range-set path.
                    if (entitycode != null) {
                        cd = dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
                        if (cd != null && col.get("format") != null && ((String) col.get("format")).trim().length() != 0) {
                            csid = cd.getCsid();
                        }
                    }
                    if (csid == null || csid.trim().length() == 0) {
                        //非范围集处理
                        Map mapper = new HashMap();
                        // In edit mode, only columns marked edit=true with type tree get a mapper
                        // in this branch. Once config edit is "true", col.get("edit") and
                        // col.get("type") must be non-null for each source column.
                        if (config.get("edit") != null && "true".equals(config.get("edit").toString())) {
                            if ("true".equals(config.get("edit").toString()) && "true".equals(col.get("edit").toString()) && "tree".equals(col.get("type").toString())) {
                                // Each data row is an Object array in the same order as these four
                                // column names, so changing one list requires changing the other.
                                mapper.put("columns", new String[]{"code", "name", "supcode", "pinyin"});
                                col.put("mapper", mapper);
                                List la = getUIColumnSource(entitycode, colname.toUpperCase());
                                List ret = new ArrayList();
                                for (int i = 0; i < la.size(); i++) {
                                    Map map = (Map) la.get(i);
                                    ret.add(new Object[]{map.get("code"), map.get("name"), map.get("supcode"), map.get("pinyin")});
                                }
                                mapper.put("datas", ret);
                            }
                        } else {
                            // Outside edit mode, every non-range-set source column gets a guid,
                            // code, name mapper filled from getUIColumnSource for the upper-cased
                            // column code.
                            mapper.put("columns", new String[]{"guid", "code", "name"});
                            col.put("mapper", mapper);
                            List la = getUIColumnSource(entitycode, colname.toUpperCase());
                            List ret = new ArrayList();
                            mapper.put("columns", new String[]{"guid", "code", "name"});
                            for (int i = 0; i < la.size(); i++) {
                                Map map = (Map) la.get(i);
                                ret.add(new Object[]{map.get("guid"), map.get("code"), map.get("name")});
                            }
                            mapper.put("datas", ret);
                        }
                    } else {
                        Map mapper = new HashMap();
                        if (config.get("edit") != null && "true".equals(config.get("edit").toString())) {
                            if ("true".equals(config.get("edit").toString()) && "true".equals(col.get("edit").toString()) && "tree".equals(col.get("type").toString())) {
                                // Rows are built as Lists positioned to match these names, with
                                // the range's superguid filling the supcode slot.
                                mapper.put("columns", new String[]{"guid", "name", "supcode", "pinyin", "code"});
                                col.put("mapper", mapper);
                                IDataSetService dsr = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
                                List<DicRangeDTO> value = dsr.getRangesByDsGuid(csid);
                                List rs = new ArrayList();
                                Map m = null;
                                for (int i = 0; i < value.size(); i++) {
                                    m = (Map) value.get(i);
                                    List a = new ArrayList();
                                    a.add(m.get("guid"));
                                    a.add(m.get("name"));
                                    a.add(m.get("superguid"));
                                    a.add(m.get("pinyin"));
                                    a.add(m.get("code"));
                                    rs.add(a);
                                }
                                mapper.put("datas", rs);
                            } else {
                                // Non-tree columns in edit mode, like all range-set columns
                                // outside it, take their rows from getMapperValue, which reads the
                                // ranges of dataset csid.
                                mapper.put("columns", new String[]{"guid", "code", "name"});
                                col.put("mapper", mapper);
                                if (datalist != null) {
                                    mapper.put("datas", getMapperValue(datalist, csid, colname));
                                } else {
                                    mapper.put("datas", new ArrayList());
                                }
                            }
                        } else {
                            mapper.put("columns", new String[]{"guid", "code", "name"});
                            col.put("mapper", mapper);
                            if (datalist != null) {
                                mapper.put("datas", getMapperValue(datalist, csid, colname));
                            } else {
                                mapper.put("datas", new ArrayList());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The column list, now carrying alias, datatype and any mapper entries, is what the page
        // receives under "col".
        config.put("col", coList);
        return config;
    }

    /**
     * Returns one [guid, code, name] array for each range of dataset csid, in the order
     * getRangesByDsGuid yields them; the returned list does not depend on which values appear in
     * data.
     */
    List getMapperValue(Collection<Map> data, String csid, String colname) throws AppException {
        IDataSetService dss = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
        List<DicRangeDTO> value = dss.getRangesByDsGuid(csid);
        Map dv = new HashMap();
        List ret = new ArrayList();
        for (Map d : data) {
            dv.put(String.valueOf(d.get(colname)), "1");
        }
        for (DicRangeDTO ded : value) {
            ret.add(new Object[]{ded.get("guid"), ded.get("code"), ded.get("name")});
        }
        return ret;
    }

    /**
     * 数据查询 <br/>
     *
     * @param map key 和 pageobj；pageobj 包含 rows 查询行数(不大于0时查询所有数据)，currpage 页号，querysql 生成sql的参数
     * @return datalist，pageobj(含 totalrows 总数)，mapperdata
     */
    public Map queryData(HashMap map) throws AppException {
        Map m = new HashMap();
        String key = (String) map.get("key");
        // pageobj is modified in place with totalrows and returned under the same key, so the
        // caller gets back the map it sent, extended.
        Map pdto = (Map) map.get("pageobj");
        String vchtypeid = null;
        String menucode = null;
        Map sqlmap = new HashMap();
        try {
            // If querysql is not a Map, the failed cast is only logged, and sqlmap keeps the empty
            // map created above.
            sqlmap = (Map) pdto.get("querysql");
        } catch (Exception e) {
            logger.error(" 请不要前台传递SQL语句！", e);
        }
        vchtypeid = sqlmap.get("vchtypeid") == null ? null : (String) sqlmap.get("vchtypeid");
        menucode = (String) sqlmap.get("submenu");
        // querysql.beanid names a bean implementing IDatatableQueryData; the same bean supplies
        // the base SQL here and, optionally, the table configuration below.
        String sql = ((IDatatableQueryData) ServiceFactory.getBean(sqlmap.get("beanid").toString())).getVodSql(sqlmap);
        List datalist = new ArrayList();
        StringBuffer sb = new StringBuffer();
        List<DatatableDTO> uitable = getUiColumns(key);
        DatatableDTO df = ((IDatatableQueryData) ServiceFactory.getBean(sqlmap.get("beanid").toString())).getDatatableDTO(sqlmap);
        DatatableDTO d = new DatatableDTO();
        // When the query bean returns no configuration, the first cached entry for key is used
        // instead.
        if (df == null) {
            d = uitable.get(0);
        } else {
            d = df;
        }
        String tablecode = (String) d.get("tablecode");
        // The data-right filter is built for the alias dt, which is the alias given to the wrapped
        // SQL in the count and paged queries.
        String whereSql = bdr.filterDtByDataRight(vchtypeid, menucode, tablecode, "dt");
        // The count uses the same SQL and filter as the data query, so totalrows is the full
        // filtered size across all pages; an empty result leaves it at 0.
        List l = ((Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao")).queryForList(new StringBuilder("select count(1) as count from (").append(sql).append(") dt where ").append(whereSql).toString());
        int totalrows = 0;
        if (l != null && l.size() != 0) {
            totalrows = Integer.parseInt(((Map) l.get(0)).get("count").toString());
        }
        pdto.put("totalrows", totalrows);
        //如果分页则组装分页SQL 否则请求所有
        if (pdto.get("rows") != null && Integer.parseInt(pdto.get("rows").toString()) > 0) {
            sb.append("SELECT * FROM (SELECT dt.*,ROWNUM RN FROM( ");
            sb.append(sql);
            sb.append(" ) dt WHERE ROWNUM <= ");
            sb.append(Integer.parseInt(pdto.get("rows").toString()) * Integer.parseInt(pdto.get("currpage").toString()));
            sb.append(" and ").append(whereSql).append(" ) WHERE RN >=  ");
            sb.append(Integer.parseInt(pdto.get("rows").toString()) * (Integer.parseInt(pdto.get("currpage").toString()) - 1) + 1);
            datalist = ((Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao")).queryForList(sb.toString());
        } else {
            // If rows is missing, zero or negative, every row of the base SQL that passes the
            // filter is returned in one list.
            String querysql = new StringBuilder("select * from (").append(sql).append(") where ").append(whereSql).toString();
            datalist = ((Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao")).queryForList(querysql);
        }

        Map<String, Map> mapperdata = new HashMap<String, Map>();
        // Lookup lists are rebuilt on each request and returned under mapperdata, keyed by column
        // code, so the client can refresh them together with the page rows.
        List<DataColumnsDTO> coList = d.getCols();
        String entitycode = d.getTablecode();
        IDicTableService bean = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
        DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
        try {
            for (Map<String, Object> col : coList) {
                col.remove("ordernum");
                if ("1".equals(col.get("issource"))) {
                    String colname = (String) col.get("colcode");
                    String csid = null;
                    DicColumnDTO cd = null;
                    if (entitycode != null) {
                        cd = dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
                        if (cd != null && col.get("format") != null && ((String) col.get("format")).trim().length() != 0) {
                            csid = cd.getCsid();
                        }
                    }
                    if (csid == null || csid.trim().length() == 0) {
                        //非范围集处理
                        List la = getUIColumnSource(entitycode, colname.toUpperCase());
                        List ret = new ArrayList();
                        Map mapper = new HashMap();
                        mapper.put("columns", new String[]{"guid", "code", "name"});
                        for (int i = 0; i < la.size(); i++) {
                            Map map1 = (Map) la.get(i);

                            ret.add(new Object[]{map1.get("guid"), map1.get("code"), map1.get("name")});

                        }
                        col.put("mapper", mapper);
                        mapper.put("datas", ret);
                        mapperdata.put(colname, mapper);
                    } else {
                        // Range-set columns get only a "datas" entry here, with no "columns"
                        // entry, and no mapper is set on the column itself.
                        Map mapper = new HashMap();

                        if (datalist != null) {
                            mapper.put("datas", getMapperValue(datalist, csid, colname));
                        }
                        mapperdata.put(colname, mapper);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rows are copied into a RecordSet; a null or empty result gives an empty one.
        RecordSet rs = new RecordSet();
        if (datalist != null && datalist.size() > 0) {
            rs.addAll(datalist);
        }
        m.put("datalist", rs);
        m.put("pageobj", pdto);
        m.put("mapperdata", mapperdata);
        return m;
    }

    /**
     * Pages the query bean's base SQL without a count query or data-right filter, and always takes
     * the column configuration from the cache for key. rows and currpage must both be numeric:
     * with rows=10 and currpage=1, the bounds are ROWNUM <= 10 and RN >= 1. pageobj is returned
     * without totalrows.
     */
    public Map queryData1(HashMap map) throws AppException {
        Map m = new HashMap();
        String key = (String) map.get("key");
        Map pdto = (Map) map.get("pageobj");
        String sql;
        Map sqlmap = (Map) pdto.get("querysql");
        sql = ((IDatatableQueryData) ServiceFactory.getBean(sqlmap.get("beanid").toString())).getVodSql(sqlmap);
        List datalist = new ArrayList();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM (SELECT t.*,ROWNUM RN FROM(");
        sb.append(sql);
        sb.append(") t WHERE ROWNUM <= ");
        sb.append(Integer.parseInt(pdto.get("rows").toString()) * Integer.parseInt(pdto.get("currpage").toString()));
        sb.append(") WHERE RN >=  ");
        sb.append(Integer.parseInt(pdto.get("rows").toString()) * (Integer.parseInt(pdto.get("currpage").toString()) - 1) + 1);
        //分页查询
        List l = ((Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao")).queryForList(sb.toString());
        datalist = l;

        Map<String, Map> mapperdata = new HashMap<String, Map>();
        List<DatatableDTO> uitable = getUiColumns(key);

        DatatableDTO d = uitable.get(0);

        List<DataColumnsDTO> coList = d.getCols();
        String entitycode = d.getTablecode();
        IDicTableService bean = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
        DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
        try {
            // Column handling matches queryData: lookup lists go into mapperdata by column code,
            // and non-range-set columns also keep their mapper on the column.
            for (Map<String, Object> col : coList) {
                col.remove("ordernum");
                if ("1".equals(col.get("issource"))) {
                    String colname = (String) col.get("colcode");
                    String csid = null;
                    DicColumnDTO cd = null;
                    if (entitycode != null) {
                        cd = dtqs.getDicColumnDTO(entitycode, colname.toUpperCase());
                        if (cd != null && col.get("format") != null && ((String) col.get("format")).trim().length() != 0) {
                            csid = cd.getCsid();
                        }
                    }
                    if (csid == null || csid.trim().length() == 0) {
                        //非范围集处理
                        List la = getUIColumnSource(entitycode, colname.toUpperCase());
                        List ret = new ArrayList();
                        Map mapper = new HashMap();
                        mapper.put("columns", new String[]{"guid", "code", "name"});
                        for (int i = 0; i < la.size(); i++) {
                            Map map1 = (Map) la.get(i);

                            ret.add(new Object[]{map1.get("guid"), map1.get("code"), map1.get("name")});

                        }
                        col.put("mapper", mapper);
                        mapper.put("datas", ret);
                        mapperdata.put(colname, mapper);
                    } else {
                        //范围集处理
                        Map mapper = new HashMap();

                        if (datalist != null) {
                            mapper.put("datas", getMapperValue(datalist, csid, colname));
                        }
                        mapperdata.put(colname, mapper);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecordSet rs = new RecordSet();
        if (datalist != null && datalist.size() > 0) {
            rs.addAll(datalist);
        }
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
     * 根据KEY取得表的信息
     *
     * @param key
     */
    List<DatatableDTO> getUiColumns(String key) throws AppException {

        // Returns whatever the cache holds for key. queryData1, and queryData when its bean
        // supplies no configuration, read element 0, so the list must be non-empty for those keys.
        List list = getCacheconfig().get(key);
        return list;
    }

    /**
     * 初始化缓存并返回表格配置
     */
    @Override
    public IUIComponetconfig getComponetCfg() throws AppException {
        // initCachserver runs with the application id on every call, before the same cache object
        // is returned.
        cacheconfig.initCachserver(getAppid());

        return cacheconfig;
    }

    public IDatatableUIconfig getCacheconfig() {
        return cacheconfig;
    }

    public void setCacheconfig(IDatatableUIconfig cacheconfig) {
        this.cacheconfig = cacheconfig;
    }
}
