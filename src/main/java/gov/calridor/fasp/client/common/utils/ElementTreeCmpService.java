/*
 * Turns dictionary table rows into lists of maps keyed itemid, name and code, plus superitemid and
 * isleaf for tables with a parent column, and serializes them to JSON with ObjectReader. Table
 * metadata from the dictionary service names the source columns, which are lowercased before
 * lookup. getElementTree reads an element's values through the dictionary, and getTableTree reads
 * a table through the list data set bean; both sort the rows by code. getTreeJsonByDTO instead
 * converts caller-supplied records, either maps or objects with getters, through
 * convertVoucherToMap. Failures are logged rather than thrown: the JSON methods return "[]" or
 * null, and the list methods return the rows built so far.
 */
package gov.calridor.fasp.client.common.utils;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 描述 : service 转换树结构
 */
@SuppressWarnings( { "unchecked", "unused" })
public class ElementTreeCmpService extends AbstractComponentService {
    private static Log logger = LogFactory.getLog(ElementTreeCmpService.class);
    private IDictionary dictionary = null;

    // Every lookup in this class goes through this dictionary bean, fetched once per instance.
    public ElementTreeCmpService() {
        dictionary = (IDictionary) ServiceFactory.getBean("fasp.dic.dictionaryService");
    }

    @Override
    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
        // Nothing is loaded through this generic entry point; it always returns null.
        return null;
    }

    /**
     * 得到某个指标的的treestore json串
     *
     * @param element 指标code
     * 
     * @return JSON ,如 '[{"name": "中国", "code": "1", "itemid": "1", "superitemid": null, "isleaf": 0},
     *                   {"name": "浙江", "code": "2", "itemid": "2", "superitemid": 1, "isleaf": 0},
     *                   {"name": "义乌", "code": "3", "itemid": "3", "superitemid": 2, "isleaf": 0},
     *                   {"name": "稠江", "code": "4", "itemid": "4", "superitemid": 3, "isleaf": 1},
     *                   {"name": "西一路", "code": "5", "itemid": "5", "superitemid": 3, "isleaf": 1}
     *                   ] '
     */
    public String getElementTreeJson(String element) {
        return getElementTreeJson(element, null);
    }

    /**
     * 得到某个指标的的treestore json串
     * @param element 指标code
     * @param elementcodeCondition 值集合过滤条件 "'perfectcode','imperfectcode'"
     * @return JSON
     */
    public String getElementTreeJson(String element, String elementcodeCondition) {
        // An IOException while serializing is logged, and the empty JSON array "[]" is returned
        // instead.
        try {
            ObjectReader reader = new ObjectReader(getElementTree(element, elementcodeCondition));
            return reader.getObjectValue();

        } catch (IOException e) {
            logger.error("构造要素树时出错", e);
        }
        return "[]";
    }

    // Works like getElementTreeJson but reads a whole table by its code, passing an empty where
    // clause.
    public String getTableTreeJson(String tablecode) {
        try {
            ObjectReader reader = new ObjectReader(getTableTree(tablecode, ""));
            return reader.getObjectValue();

        } catch (IOException e) {
            logger.error("构造要素树时出错", e);
        }
        return "[]";
    }

    /**
     * 将记录转化为树形结构
     * @param dtos 记录集 map形式
     * @param tablecode 表编码  <br/>根据表编码中相关的属性来设置/获取所需的通用属性
     * @return  将记录集转化为treejson
     */
    public String getTreeJsonByDTO(List dtos, String tablecode) {
        // Stays null when anything below fails, e.g. an unknown table code, so callers get null
        // rather than "[]".
        String json = null;
        try {
            TableDTO tabledto = dictionary.findTableByCode(tablecode);
            Map fields = new HashMap();
            // The key column has no fallback; if the table defines none, the exception is caught
            // below and null is returned.
            fields.put("itemid", tabledto.getKeycolumn().toLowerCase());

            // Missing name and code columns fall back to the column names "name" and "code".
            fields.put("name", tabledto.getNamecolumn() == null ? "name"
                    : tabledto.getNamecolumn().toLowerCase());

            fields.put("code", tabledto.getCodecolumn() == null ? "code"
                    : tabledto.getCodecolumn().toLowerCase());

            // 单表时和包含的明细表无父列
            fields.put("superitemid", 4 == tabledto.getTabletype()
                    || tabledto.getSupercolumn() == null ? null : tabledto
                    .getSupercolumn().toLowerCase());

            // A null entry here gives every output record "" for isleaf.
            fields.put("isleaf", (tabledto.getIsleafcolumn() == null) ? null
                    : tabledto.getIsleafcolumn().toLowerCase());

            List list = convertVoucherToMap(dtos, fields);
            ObjectReader reader = new ObjectReader(list);
            json = reader.getObjectValue();
        } catch (Exception e) {
            logger.error("转树形结构时出错", e);
        }
        return json;
    }

    /**
     * 将记录集转化为map／json串，尚未转换为TreeStore
     * @param vouchers  记录集
     * @param fieldmap 通用属性与DTO属性名的对应关系
     * @return
     */
    private List convertVoucherToMap(List vouchers, Map fieldmap) {
        // Every output record gets exactly these five keys, filled from the columns that fieldmap
        // names.
        String[] fields = new String[] { "name", "code", "itemid", "superitemid", "isleaf" };
        RecordSet result = new RecordSet();
        result.setPerjson(false); // 表示不需要行 {} json串化
        Map methods = new HashMap();
        // An empty input returns an empty RecordSet before any reflection.
        if (vouchers.size() == 0) {
            return result;
        }

        try {
            // The first record decides for all of them: if it is a Map, every record is read as a
            // Map; otherwise every record is read through getters found on the first record's
            // class.
            Object o = vouchers.get(0); // 取PO的内容
            boolean isMap = (o instanceof Map);    //已经为map，不需要再转换了
            if (fields != null && !isMap) {
                for (int i = 0; i < fields.length; i++) {
                    String methodName = (String) fieldmap.get(fields[i]);
                    // 无对应列的属性取空值
                    if (methodName == null) {
                        continue;
                    }
                    // The lowercased column name becomes a getter name, e.g. column "supercode"
                    // gives "getSupercode".
                    methodName = "get"    //将首字母大写
                            + methodName.substring(0, 1).toUpperCase()
                            + methodName.substring(1);
                    try {
                        // getMethod throws when no public no-argument getter exists; the warning
                        // is logged and that key is filled with "" for every record.
                        Method m = o.getClass().getMethod(methodName);
                        if (m != null) {
                            methods.put(fields[i], m);
                        }
                    } catch (Exception e) {
                        logger.warn("DTO里没" + methodName + "有这个属性！");
                    }
                }
            }

            for (int i = 0; i < vouchers.size(); i++) {
                Object obj = vouchers.get(i);
                Map m = null;       // Map类型
                if (fields == null) {
                    if (isMap) {
                        m = (Map) obj;
                    } else {
                        m = DTOUtil.Object2HashMap(obj);
                    }
                    result.add(m);
                } else { // 指定的是属性
                    if (!isMap) {  // 非Map
                        m = new HashMap();
                        for (int f = 0; f < fields.length; f++) {
                            Method method = (Method) methods.get(fields[f]);
                            if (method == null) {
                                m.put(fields[f], "");
                            } else {
                                // The getters were looked up on the first record's class, so a
                                // record of another class makes invoke throw, which ends the
                                // conversion in the catch below.
                                Object r = method.invoke(obj);
                                if (r == null) {
                                    m.put(fields[f], "");
                                } else if (r instanceof Date) {  // 如果是日期特殊处理
                                    // Dates become eight digits of year, month and day in yyyyMMdd
                                    // form.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                                    Date d = (Date) r;
                                    m.put(fields[f], df.format(d));
                                } else {
                                    // Other values are stringified, e.g. an Integer 2 becomes "2".
                                    m.put(fields[f], String.valueOf(r)); //数字等类型

                                }
                            }
                        }
                    } else {  // 是Map
                        // Map records are read by their lowercase column keys and renamed to
                        // name, code and so on.
                        Map src = (Map) obj;
                        m = new HashMap();
                        for (int f = 0; f < fields.length; f++) {
                            String col = (String) fieldmap.get(fields[f]);
                            // A key with no mapped column and a column absent from the map both
                            // give "".
                            Object r = (col == null) ? null : src.get(col);
                            if (r == null) {
                                m.put(fields[f], "");
                            } else if (r instanceof Date) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                                m.put(fields[f], df.format((Date) r));
                            } else {
                                m.put(fields[f], String.valueOf(r));
                            }
                        }
                    }
                    result.add(m);
                }
            }
            return result;
        } catch (Exception ex) {
            // The exception is logged, and the records converted so far are returned.
            logger.error("", ex);
        }
        return result;
    }

    // Builds the row list for a whole table; the where clause is passed on to the list data set
    // bean.
    private List getTableTree(String tablecode, String sqlWhere) {
        RecordSet result = new RecordSet();
        result.setPerjson(false); // 表示不需要行 {} json串化
        try {
            TableDTO tabledto = dictionary.findTableByCode(tablecode);
            // A null clause is treated as "", so the toUpperCase call below is always made on a
            // string.
            if (sqlWhere == null) {
                sqlWhere = "";  //构造tree类不建议采用 null 作为参数
            }
            ListDataSet dataSet = (ListDataSet) DBUtil.getBeanByName("fasp.dic.dataset.listDataSet");
            dataSet.setTableCode(tablecode);
            // The whole clause is uppercased, including any quoted literals it contains.
            List elist = dataSet.findByWhereSql(sqlWhere.toUpperCase());

            // A null result is logged, and an empty list is returned.
            if (elist == null) {
                logger.warn("构造基础数据树时出错" + tablecode);
                return result;
            }

            String key = tabledto.getKeycolumn().toLowerCase();
            String name = tabledto.getNamecolumn() == null ? "name"
                    : tabledto.getNamecolumn().toLowerCase();
            String code = tabledto.getCodecolumn() == null ? "code"
                    : tabledto.getCodecolumn().toLowerCase();

            // 单表时和包含的明细表无父列
            String superkey = 4 == tabledto.getTabletype()
                    || tabledto.getSupercolumn() == null ? null : tabledto
                    .getSupercolumn().toLowerCase();
            String isleaf = (tabledto.getIsleafcolumn() == null) ? null
                    : tabledto.getIsleafcolumn().toLowerCase();

            Map el = null;
            Map newel = null;
            Object[] os = new Object[5];
            // Without a parent column, rows carry only itemid, name and code and form a flat list;
            // otherwise each row also gets superitemid and a fixed isleaf of "0".
            if (superkey == null) {
                for (int i = 0; i < elist.size(); i++) {
                    el = (Map) elist.get(i);
                    newel = new HashMap();
                    newel.put("itemid", el.get(key));
                    newel.put("name", el.get(name));
                    newel.put("code", el.get(code));
                    result.add(newel);
                }
            } else {
                for (int i = 0; i < elist.size(); i++) {
                    el = (Map) elist.get(i);
                    newel = new HashMap();
                    newel.put("itemid", el.get(key));
                    newel.put("name", el.get(name));
                    newel.put("code", el.get(code));
                    newel.put("superitemid", el.get(superkey));
                    newel.put("isleaf", "0");
                    result.add(newel);
                }
            }

            // Codes are compared as plain strings, so with hierarchical codes a parent comes
            // before its children, e.g. "01" < "0101" < "02".
            Collections.sort(result, new Comparator() {
                @Override
                public int compare(Object m1, Object m2) {
                    String code1 = (String) ((Map) m1).get("code");
                    String code2 = (String) ((Map) m2).get("code");
                    if (code1 == null)
                        return code2 == null ? 0 : code2.compareTo("");
                    return code2 == null ? code1.compareTo("") : code1
                            .compareTo(code2);
                }
            });
        } catch (Exception e) {
            // Rows collected before the failure are returned as they are.
            logger.error("查找要素时出现了不知名的错误，错误如下：", e);
        }
        return result;
    }

    // Reads all of the element's values, with no filter condition.
    public List getElementTree(String element) {
        return getElementTree(element, null);
    }

    /**
     * 获取要素树形结构
     * @param element
     * @param condition 过滤条件
     * @return TreeStore
     */
    public List getElementTree(String element, String condition) {
        RecordSet result = new RecordSet();
        result.setPerjson(false); // 表示不需要行 {} json串化
        try {
            // The element code is first resolved to its physical table, whose metadata names the
            // key, name, code and parent columns.
            String tablecode = dictionary.findPhysicalTable(element);
            TableDTO tabledto = dictionary.findTableByCode(tablecode);
            dictionary.findElementByCode(element);
            // The condition goes to the dictionary unchanged, e.g. a quoted, comma-separated list
            // of codes as in getElementTreeJson's description.
            List elist = dictionary.findElementCodeByElement(element, condition);
            if (elist == null) {
                logger.warn("构造基础数据树时出错" + element);
                return result;
            }

            // Unlike getTableTree, the name and code columns have no fallback here; for a table
            // without one, the exception is caught below and an empty list is returned.
            String key = tabledto.getKeycolumn().toLowerCase();
            String name = tabledto.getNamecolumn().toLowerCase();
            String code = tabledto.getCodecolumn().toLowerCase();

            // 单表时和包含的明细表无父列
            String superkey = 4 == tabledto.getTabletype()
                    || tabledto.getSupercolumn() == null ? null : tabledto
                    .getSupercolumn().toLowerCase();
            String isleaf = (tabledto.getIsleafcolumn() == null) ? null
                    : tabledto.getIsleafcolumn().toLowerCase();

            Map el = null;
            Map newel = null;
            Object[] os = new Object[5];
            if (superkey == null) {
                for (int i = 0; i < elist.size(); i++) {
                    el = (Map) elist.get(i);
                    newel = new HashMap();
                    newel.put("itemid", el.get(key));
                    newel.put("name", el.get(name));
                    newel.put("code", el.get(code));
                    result.add(newel);
                }
            } else {
                for (int i = 0; i < elist.size(); i++) {
                    el = (Map) elist.get(i);
                    newel = new HashMap();
                    newel.put("itemid", el.get(key));
                    newel.put("name", el.get(name));
                    newel.put("code", el.get(code));
                    newel.put("superitemid", el.get(superkey));
                    newel.put("isleaf", "0");
                    result.add(newel);
                }
            }

            // Rows are ordered by their code strings with String.compareTo, as in getTableTree.
            Collections.sort(result, new Comparator() {
                @Override
                public int compare(Object m1, Object m2) {
                    String code1 = (String) ((Map) m1).get("code");
                    String code2 = (String) ((Map) m2).get("code");
                    if (code1 == null)
                        return code2 == null ? 0 : code2.compareTo(code1);
                    return code1.compareTo(code2);
                }
            });
        } catch (Exception e) {
            logger.error("查找要素时出现了不知名的错误，错误如下：", e);
        }
        return result;
    }
}
