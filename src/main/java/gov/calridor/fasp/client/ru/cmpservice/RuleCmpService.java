/*
 * Turns dictionary data into plain lists and maps for a rule-building client, and checks and
 * forwards rule saves, deletes and category changes. Element data comes from the dictionary, view,
 * code-value and rule-field services, which must be injected through the setters before any method
 * that uses them. Element codes are resolved through their table's columns into positional lists,
 * such as code, name, datatype and columns, and most results are sorted by code. Scope rule saves
 * check the rule type, then create when the id is 0 and update otherwise. getElementTree builds on
 * getElementField and getTableDTOByElement, which both map a view code to its source element
 * first.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.datacheck.bpo.IDataCheckRuleBPO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleCfgBO;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 *************************
 * 规则构建自定义 Compoments 服务
 *
 *************************
 */
public class RuleCmpService {
    /* 规则构建BPO服务 */
    private IScopeRuleCfgService scopeRuleCfg = null;
    /**
     * Only getScopeRule uses this business object, and it can be set but not read back, so it must
     * be injected before that method is called.
     */
    private ScopeRuleCfgBO scopeRuleCfgBO;
    /* 基础数据服务 */
    private IDictionary dicservice = null;
    /* 数据元视图服务 */
    private IElementCodeViewService elementViewservice = null;
    /* 规则数据元维护服务 */
    private IRuFieldService rufield = null;
    /* 指标码值服务 */
    private IElementCodeService elecodeservice = null;
    /* 范围规则排序服务 */
    private IScopeRuleSortService scopeservice = null;
    /**
     * 数据校验规则操作业务对象 指标校验规则维护服务
     */
    private IDataCheckRuleBPO dataCheckRule;


    

    /**
     * @return the elementViewservice
     */
    public IElementCodeViewService getElementViewservice() {
        return elementViewservice;
    }

    /**
     * @param elementViewservice the elementViewservice to set
     */
    public void setElementViewservice(
            IElementCodeViewService elementViewservice) {
        this.elementViewservice = elementViewservice;
    }

    /**
     * @return the dataCheckRule
     */
    public IDataCheckRuleBPO getDataCheckRule() {
        return dataCheckRule;
    }

    /**
     * @param dataCheckRule
     *            the dataCheckRule to set
     */
    public void setDataCheckRule(IDataCheckRuleBPO dataCheckRule) {
        this.dataCheckRule = dataCheckRule;
    }

    public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
        this.scopeRuleCfgBO = scopeRuleCfgBO;
    }

    public IScopeRuleSortService getScopeservice() {
        return scopeservice;
    }

    public void setScopeservice(IScopeRuleSortService scopeservice) {
        this.scopeservice = scopeservice;
    }

    public IElementCodeService getElecodeservice() {
        return elecodeservice;
    }

    public void setElecodeservice(IElementCodeService elecodeservice) {
        this.elecodeservice = elecodeservice;
    }

    public IRuFieldService getRufield() {
        return rufield;
    }

    public void setRufield(IRuFieldService rufield) {
        this.rufield = rufield;
    }

    public IDictionary getDicservice() {
        return dicservice;
    }

    public void setDicservice(IDictionary dicservice) {
        this.dicservice = dicservice;
    }

    public IScopeRuleCfgService getScopeRuleCfg() {
        return scopeRuleCfg;
    }

    public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
        this.scopeRuleCfg = scopeRuleCfg;
    }

    public List<RuScopeSubDTO> findScopeRule(int scoperuleid) throws AppException {
        // The service result is copied into a new ArrayList, so the caller gets a list it can
        // change without touching the service's collection.
        return new ArrayList<RuScopeSubDTO>(scopeRuleCfg.findScopeRule(scoperuleid));
    }
    /**
     * JSON格式转 DTO
     *
     * @param json
     * @return
     */
    public RuScopeMainDTO decodeScopeRuleJSON(String json){
        return null;

    }

    /**
     * DTO转 JSON格式
     *
     * @return
     * @throws IOException
     */
    public String encodeScopeRuleJSON(RuScopeMainDTO main) throws IOException {

        ObjectReader reader = new ObjectReader(main);
        return  reader.getObjectValue();
    }

    /**
     * 根据范围规则ID查规则主表并按序号排序（由小到大）
     */
    public Object findScopeRuleJSON(String scoperuleid) throws Exception{
        RuScopeMainDTO main = scopeRuleCfg.findOneScopeRule(Integer.parseInt(scoperuleid));
        main.getScopesubruleset();
        ObjectReader reader = new ObjectReader(main);
        ObjectWriter writer = new ObjectWriter();
        // The DTO is written to a string and read back as an untyped map, so the client gets plain
        // maps and lists keyed by property name; the "scopesubruleset" lookup below depends on
        // that naming.
        Map mainmap = (Map) writer.getObjectWithOutStructure(reader.getObjectValue());

        List list = (List) mainmap.get("scopesubruleset");
        // Sorts the sub-rule maps in place by ascending Integer "sequenceno", so values 3, 1, 2
        // come back as 1, 2, 3. Each entry needs an Integer under that key, or the cast or
        // compareTo fails.
        Collections.sort(list,new Comparator(){
            @Override
            public int compare(Object arg0, Object arg1) {
                return  ((Integer)((Map)arg0).get("sequenceno")).
                        compareTo((Integer)((Map)arg1).get("sequenceno"));
            }});
        return mainmap;
    }

    /**
     * 获取规则元素表字段
     *
     * @return
     * @throws Exception
     */
    public String getElementTableColumnJSON() throws Exception {

        ObjectReader reader = new ObjectReader(this.getElementTableColumn());
        return reader.getObjectValue();
    }

    /**
     * 获取规则数据元
     * <p>
     *
     * @return
     * @throws Exception
     */
    public Object getElementJson() throws Exception {
        // Loads the registered rule elements and hands them to getElementJsons, which uses them
        // only to set the registered flag.
        List ruelelist = rufield.findDataRegistrys();
        return getElementJsons( ruelelist);
    }


    /**
     * 获取规则数据元
     * <p>
     * @param ruelelist 配置的规则使用数据元集合
     * @return
     * @throws Exception
     */
    public Object getElementJsons(List ruelelist ) throws AppException, IOException {

        // Records each registered element code with the marker "1". Each entry built below reads
        // this map at position 3, so unregistered codes get null there.
        Map rueleMap = new HashMap();
        for (int i = 0; i < ruelelist.size(); i++) {
            RuElementDTO dto = (RuElementDTO) ruelelist.get(i);
            rueleMap.put(dto.getElementcode(), "1");
        }
        List list = dicservice.findAllElement();
        Map elemap = new HashMap();

        // Each dictionary element becomes [code, name, datatype, registered flag] plus a fifth
        // slot only when it has a table code. That slot is null when the table is not found;
        // otherwise it maps each column code to [columncode, name, datatype, sourceelement], in
        // column-code order.
        for (int i = 0; i < list.size(); i++) {
            ElementDTO dto = (ElementDTO) list.get(i);
            List ele = new ArrayList();
            ele.add(dto.getElementcode());
            ele.add(dto.getName());
            ele.add(dto.getDatatype());
            ele.add(rueleMap.get(dto.getElementcode()));

            String tablecode = dto.getTablecode();
            if (tablecode != null) {
                TableDTO table = dicservice.findTableByCode(tablecode);
                if (table == null) {
                    ele.add(null);
                    elemap.put(dto.getElementcode(),ele);
                    continue;
                }
                Object[] obj = table.getColumns().toArray();
                Map cols = new HashMap();
                ColumnDTO coldto = null;
                for (int j = 0; j < obj.length; j++) {
                    coldto = (ColumnDTO) obj[j];
                    List col = new ArrayList();
                    col.add(coldto.getColumncode());
                    col.add(coldto.getName());
                    col.add(coldto.getDatatype());
                    col.add(coldto.getSourceelement());
                    cols.put(coldto.getColumncode(),col);
                }
                ele.add(sortMap(cols));
            }
            elemap.put(dto.getElementcode(),ele);
        }


        // Views are added under their own view code but take their datatype and table columns from
        // their source element. Because the map is keyed by code, a view whose code matches an
        // element code replaces that element's entry.
        List viewlist = elementViewservice.findAllElementCodeView();
        for (int i = 0; i < viewlist.size(); i++) {
            ElementCodeViewDTO viewdto = (ElementCodeViewDTO) viewlist.get(i);

            List ele = new ArrayList();
            String elecode = viewdto.getSourceelement();
            ElementDTO dto = this.dicservice.findElementByCode(elecode);
            ele.add(viewdto.getViewcode());
            ele.add(viewdto.getName());
            // One view whose source element cannot be found aborts the whole result with an
            // AppException, not just that entry.
            if (dto == null) {
                throw new AppException("0","找不到数据元：" + viewdto.getViewcode() +
                    "请检查是否被其他用户删除或者作废！",
                    "");
            }
            ele.add(dto.getDatatype());
            ele.add(rueleMap.get(viewdto.getViewcode()));

            String tablecode = dto.getTablecode();
            if (tablecode != null) {
                TableDTO table = dicservice.findTableByCode(tablecode);
                if (table == null) {
                    ele.add(null);
                    elemap.put(viewdto.getViewcode(),ele);
                    continue;
                }
                Object[] obj = table.getColumns().toArray();
                Map cols = new HashMap();
                ColumnDTO coldto = null;
                for (int j = 0; j < obj.length; j++) {
                    coldto = (ColumnDTO) obj[j];
                    List col = new ArrayList();
                    col.add(coldto.getColumncode());
                    col.add(coldto.getName());
                    col.add(coldto.getDatatype());
                    col.add(coldto.getSourceelement());
                    cols.put(coldto.getColumncode(),col);
                }
                ele.add(sortMap(cols));
            }
            elemap.put(viewdto.getViewcode(),ele);
        }
        // The outer map is returned in element-code order as well, so the client sees elements and
        // their columns sorted the same way.
        return sortMap(elemap);
    }

    /**
     * 排序详细数据元
     * @param map
     * @return
     */
    private Map sortMap(Map map) {
        // ListOrderedMap iterates in insertion order, so putting the keys in after sorting them
        // gives a map that iterates in key order; for example, keys {"B", "A"} come out as A then
        // B. Keys must be mutually comparable, which holds for the String codes used here.
        ListOrderedMap map1 = new ListOrderedMap();
        List elekeys = new ArrayList(map.keySet());
        Collections.sort(elekeys);
        for (int i = 0; i<elekeys.size(); i++){
            map1.put(elekeys.get(i),map.get(elekeys.get(i)));
        }
        return map1;
    }

    /**
     * 获取规则元素表字段
     *
     * @return
     * @throws Exception
     */
    @SuppressWarnings({
        "rawtypes",
        "unchecked"
    })
    public List getElementTableColumn() throws AppException {
        // Builds one getElementConfig entry per registered element, then orders the entries by
        // element code with sort().
        List list = rufield.findDataRegistrys();
        List ruEleList = new ArrayList(list.size());

        for (int i = 0; i < list.size(); i++) {
            RuElementDTO dto = (RuElementDTO) list.get(i);

            ruEleList.add(getElementConfig(dto.getElementcode()));

        }
        sort(ruEleList);
        return ruEleList;
    }

    /**
     * 获取指标属性
     *
     * @param elementcode
     *            指标编码
     * @return 指标属性[指标编码、指标名称、数据类型、字段列表[字段名、字段说明、字段类型、来源数据元]]
     * @throws AppException
     */
    @SuppressWarnings({
        "rawtypes",
        "unchecked"
    })
    private List getElementConfig(String elementcode) throws AppException {
        List eleattr = new ArrayList();

        ElementDTO eledto = dicservice.findElementByCode(elementcode);

        eleattr.add(elementcode);
        eleattr.add(eledto.getName());

        eleattr.add(eledto.getDatatype());

        // With no table code the entry has three items. A missing table adds null as the fourth
        // item; otherwise the fourth item is a column list sorted by column code. Unlike
        // getElementJsons there is no registered flag, and the columns are a list, not a map.
        String tablecode = eledto.getTablecode();
        if (tablecode != null) {
            TableDTO table = dicservice.findTableByCode(tablecode);
            if (table == null) {
                eleattr.add(null);
                return eleattr;
            }
            Object[] obj = table.getColumns().toArray();
            List cols = new ArrayList(obj.length);
            ColumnDTO coldto = null;
            for (int i = 0; i < obj.length; i++) {
                coldto = (ColumnDTO) obj[i];
                List col = new ArrayList();
                col.add(coldto.getColumncode());
                col.add(coldto.getName());
                col.add(coldto.getDatatype());
                col.add(coldto.getSourceelement());
                cols.add(col);
            }
            sort(cols);
            eleattr.add(cols);
        }
        return eleattr;
    }

    /**
     * 字段名排序
     *
     * @param list
     *            待排序的字段属性列表
     * @return 返回排序后列表
     */
    private List sort(List list) {
        // Sorts the given list in place by each entry's first item, compared as a String, and
        // returns that same list. Entries [“B”, …] and [“A”, …] end up A first, so the first item
        // of every entry must be a non-null String.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                List a1 = (List) o1;
                List a2 = (List) o2;
                return ((String) a1.get(0)).compareTo((String) a2.get(0));
            }
        });
        return list;
    }

    /**
     * 获取指标表字段和关键码值
     *
     * @param elementcode
     * @return [字段名、字段说明、[码值标识-编码-名称]]
     * @throws Exception
     */
    @SuppressWarnings({
        "rawtypes",
        "unchecked"
    })
    public List getElementField(String elementcode)  throws AppException,IOException{
        // A code found as a view is replaced by the view's source element; any other code is used
        // as it is.
        String elementcodes = elementcode;
        ElementCodeViewDTO viewdto = elementViewservice.findElementCodeViewByViewCode(elementcodes);
        if (viewdto != null) {

            elementcodes = viewdto.getSourceelement();

        }

        ElementDTO eledto = dicservice.findElementByCode(elementcodes);

        if (eledto == null) {
            throw new AppException("000000","找不到" + elementcodes + "的基础数据项配置");
        }

        String tablecode = eledto.getTablecode();
        List cols = new ArrayList();

        // Only columns that have a source element and take it from the T_DICENUMITEM source table
        // are returned. Each becomes [columncode, name, codes], where codes holds one
        // String[]{itemid, code, name} per code value. No table code or no table gives an empty
        // list.
        if (tablecode != null) {
            TableDTO table = dicservice.findTableByCode(tablecode);
            if (table == null) {
                return cols;
            }

            Object[] obj = table.getColumns().toArray();

            ColumnDTO coldto = null;
            for (int i = 0; i < obj.length; i++) {
                coldto = (ColumnDTO) obj[i];
                if (coldto.getSourceelement() == null ||
                    !("T_DICENUMITEM".equals(coldto.getSourcetable()))) {
                    continue;
                }

                List col = new ArrayList();
                col.add(coldto.getColumncode());
                col.add(coldto.getName());

                // Code values are looked up once for each matching column, by that column's source
                // element.
                List list = elecodeservice.findCodeByElementCode(coldto.getSourceelement(),
                     null);

                List codes = new ArrayList(list.size());
                col.add(codes);
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Map map = (Map) it.next();
                    String[] values =
                        new String[] { (String) map.get("itemid"), (String) map.get("code"),
                                  (String) map.get("name") };
                    codes.add(values);
                }

                cols.add(col);
            }
        }

        return cols;
    }

    /**
     * 获取数据元码值树<br>
     *
     * @param elementcode
     * @return
     * @throws Exception
     */
    @SuppressWarnings({
        "rawtypes",
        "unchecked"
    })
    public List getElementTree(String elementcode) throws Exception {
        // Builds a flat node list for a code-value tree. The first node is a synthetic "空值" leaf,
        // followed by one node per code value of the element, sorted by code. When the list grows
        // past the threshold below, the nodes are grouped under pinyin-initial root nodes.
        List cols = getElementField(elementcode);

        TableDTO tabledto = this.getTableDTOByElement(elementcode);

        // The six fixed node keys are followed by the lower-cased code of each enumerated column
        // from getElementField, so two such columns give eight fields. Values are copied from each
        // row under these keys first. itemid, code, name and superitemid are then overwritten from
        // the table's registered key, code, name and parent columns.
        String[] fields = new String[6 + cols.size()];
        fields[0] = "itemid";
        fields[1] = "code";
        fields[2] = "name";
        fields[3] = "level";
        fields[4] = "isleaf";
        fields[5] = "superitemid";
        for (int i = 0; i < cols.size(); i++) {

            fields[6 + i] = ((List) cols.get(i)).get(0).toString().toLowerCase();
        }
        /* 首行插入叶子空值 */
        Map nullNode = new HashMap();
        nullNode.put("itemid", "0");
        nullNode.put("code", "");
        nullNode.put("name", "空值");
        nullNode.put("level", "1");
        nullNode.put("isleaf", "1");
        nullNode.put("superitemid", "-1");

        List eles = new ArrayList();
        List list = dicservice.findElementCodeByElement(elementcode, null);
        // The code, name and key columns must all be registered on the table. The parent column is
        // optional and falls back to reading the row's "superitemid" key.
        if (tabledto.getCodecolumn() == null || tabledto.getNamecolumn() == null ||
            tabledto.getKeycolumn() == null) {
            throw new Exception("存储基础数据项" + elementcode
                                            + "的表注册信息不全。请检查编码、名称、关键字段是否配置。");
        }

        String code = tabledto.getCodecolumn().toLowerCase();
        String name = tabledto.getNamecolumn().toLowerCase();
        String itemid = tabledto.getKeycolumn().toLowerCase();
        String superitemid =
            tabledto.getSupercolumn() == null ?
            "superitemid" :
            tabledto.getSupercolumn().toLowerCase();
        /* 从指标表 注册信息取值 */

        eles = new ArrayList(list.size() + 1);
        eles.add(nullNode);
        for (int i = 0; i < list.size(); i++) {
            Map m = (Map) list.get(i);
            Map nm = new HashMap();

            for (int j = 0; j < fields.length; j++) {
                nm.put(fields[j], m.get(fields[j]));
            }
            nm.put("itemid", m.get(itemid));
            nm.put("code", m.get(code));
            nm.put("name", m.get(name));
            // A parent value of "0" becomes "-1", which marks a top-level node, the same marker
            // the null node uses.
            if ("0".equals(m.get(superitemid))) {
                nm.put("superitemid", "-1");
            } else {
                nm.put("superitemid", m.get(superitemid));
            }

            eles.add(nm);
        }
        /* 按码值排序 */

        Collections.sort(eles, new Comparator() {

            @Override
            public int compare(Object arg0, Object arg1) {
                // Codes are compared as strings. The null node's empty code sorts ahead of any
                // non-empty code, so that node keeps first place.
                String s1 = (String) ((Map) arg0).get("code");
                String s2 = (String) ((Map) arg1).get("code");
                if (s1 != null && s2 != null) {
                    return s1.compareTo(s2);
                } else if (s1 == null) {
                    return 1;
                } else if (s2 != null) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // The count includes the null node, so 3000 code values give 3001 nodes, which is above
        // 3000 and turns on grouping by first letter.
        String maxnum =
            "3000";
        /* 数据量超过3000 汉字声母分段显示 */
        if (eles.size() > Integer.parseInt(maxnum)) {
            /* 分层，将名称的拼音的首字母作为上级节点 */
            Map pyMap = new HashMap();
            HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
            hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            String[] t;
            String head = null;
            for (int i = 0; i < eles.size(); i++) {
                Map m = (Map) eles.get(i);
                name = (String) m.get("name");
                if (name == null) {
                    name = " ";
                }
                // The group key is the upper-case first pinyin letter of the name's first
                // character. Characters with no pinyin, for which pinyin4j returns null, go under
                // "其他", and a null name is treated as a single space.
                t = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0), hanYuPinOutputFormat);
                /* 非汉字 */
                if (t == null) {
                    head =   "其他" ;
                } else {
                    /* 取首字母 */
                    head = t[0].substring(0, 1);
                }
                // pyMap counts nodes per group key; removing and then putting back the incremented
                // value works as an increment. For example, two names starting with characters
                // whose pinyin begins with B leave "B" mapped to 2.
                Integer count = (Integer) pyMap.remove(head);
                if (count == null) {
                    count = new Integer(0);
                }
                count = new Integer(count.intValue() + 1);
                pyMap.put(head, count);
                /* 归列项、空项和只有一层编码的项到下面的一个新拼音层 */
                if (m.get("superitemid") == null ||
                    m.get("superitemid") != null && "-1".equals(m.get("superitemid")) && m != nullNode) {
                    m.put("superitemid", head);
                }

            }
            String pykey =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String pyhead = null;
            /* 添加拼音中间层 */
            for (int i = 0; i < pykey.length(); i++) {
                pyhead = pykey.substring(i, i + 1);
                if (pyMap.get(pyhead) != null) {
                    Map pyroot = new HashMap();
                    pyroot.put("itemid", pyhead);
                    pyroot.put("code", pyhead);
                    pyroot.put("name", pyMap.get(pyhead));
                    pyroot.put("level", "0");
                    pyroot.put("isleaf", "0");
                    pyroot.put("superitemid", "");
                    /* 根节点 */
                    eles.add(pyroot);
                }
            }
            /* 添加 汉字声母的分类其他项 */
            pyhead =   "其他" ;
            Map pyroot = new HashMap();
            pyroot.put("itemid", pyhead);
            pyroot.put("code", pyhead);
            pyroot.put("name", pyMap.get(pyhead));
            pyroot.put("level", "0");
            pyroot.put("isleaf", "0");
            pyroot.put("superitemid", "");
            /* 根节点 */
            eles.add(pyroot);

        }
        return eles;
    }

    /**
     * 保存范围规则和从规则
     *
     * @param ru
     *            规则主表和从表对象。
     *
     * @throws AppException
     */
    public void saveScopeRule(Map ru, String elementName, int value) throws AppException {

        // Only rule types 4, 5 and 6 pass. A scope rule id of 0 means a new rule to create; any
        // other id updates that rule. elementName and value are passed on to the service
        // unchanged.
        RuScopeMainDTO mainRule = JsonUtils.buildRuScopeMainDTO(ru);

        int type = mainRule.getRuletypeid();

        if (! (4 == type ||
               5 == type ||
               6 == type)) {
            throw new AppException("0","RuType-" + mainRule.getRuletypeid() +
                      " 范围规则类型不是4、5、6其中在之一",
                      "");
        }

        if (mainRule.getScoperuleid() == 0) {
            scopeRuleCfg.createScopeRule(elementName, value, mainRule);
        } else {
            scopeRuleCfg.updateScopeRule(elementName, value, mainRule);
        }
    }


    /**
     * 保存范围规则和从规则
     *
     * @param ru
     *            规则主表和从表对象。
     *
     * @throws AppException
     */
    public void saveScopeRule(Map ru) throws AppException {

        // This overload accepts rule types 1, 2, 3, 7 to 11 and 50, and creates or updates through
        // scopeRuleCfg without the element name and value arguments.
        RuScopeMainDTO mainRule = JsonUtils.buildRuScopeMainDTO(ru);

        int type = mainRule.getRuletypeid();

        if (! (1 == type ||
               2 == type ||
               3 == type ||
               7 == type ||
               8 == type ||
               9 == type ||
               10 == type ||
               11 == type ||
               50 == type
           )           ) {
            throw new AppException("0","RuType-" + mainRule.getRuletypeid() +
                      " 范围规则类型不是1、2、3、7、8、9、10、11、50其中在之一",
                      "");
        }

        if (mainRule.getScoperuleid() == 0) {
            scopeRuleCfg.createScopeRule(mainRule);
        } else {
            scopeRuleCfg.updateScopeRule(mainRule);
        }
    }


    /**
     * 保存范围规则和从规则
     *
     * @param mainRule
     *            规则主表和从表对象。
     *
     * @throws AppException
     */
    public int saveScopeRule(RuScopeMainDTO mainRule) throws AppException {

        // Accepts the same type set as the Map overload, but saves through the sort service and
        // returns the rule id: the id of the newly created rule, or the id passed in on update.
        int type = mainRule.getRuletypeid();

        if ( ! (1 == type ||
               2 == type ||
               3 == type ||
               7 == type ||
               8 == type ||
               9 == type ||
               10 == type ||
               11 == type ||
               50 == type
             )                ) {
            throw new AppException("0","RuType-" + mainRule.getRuletypeid() +
                      " 范围规则类型不是1、2、3、7、8、9、10、11、50其中在之一",
                      "");
        }
        Collection scopesubruleset =   mainRule.getScopesubruleset();
        // The rule type id is given for both the data source type and the rule type arguments, so
        // the two always carry the same value.
        int datasourcetypeid =        mainRule.getRuletypeid();
        int ruletypeid =        mainRule.getRuletypeid();
        String rulename =        mainRule.getScoperulename();
        int rusortid = mainRule.getRusortid();
        // On the create branch this id is 0, because that is the condition that chose create.
        int scoperuleid =        mainRule.getScoperuleid();

        if (mainRule.getScoperuleid() == 0) {
            ZRuScopeMainDTO dto =  scopeservice.createScopeRule(scopesubruleset, datasourcetypeid, ruletypeid, rulename, rusortid, scoperuleid);
            return dto.getScoperuleid();
        } else {
            scopeservice.updateScopeRule(scopesubruleset, datasourcetypeid, ruletypeid, rulename, rusortid, scoperuleid);
            return mainRule.getScoperuleid();
        }
    }

    /**
     * 删除主表和从表
     * <p>
     * @param scoperuleid 范围规则ID
     * @throws AppException
     */
    public void deleteScopeRule(int scoperuleid) throws AppException{

        // Hands the id straight to the config service, which the method comment says removes the
        // main rule and its sub-rules.
        scopeRuleCfg.deleteScopeRule(scoperuleid);
    }

    /**
     * Converts a loosely typed map value to an int: null gives 0, an Integer is unboxed, and
     * anything else is parsed from its text, so Long 12 gives 12. Non-numeric text throws
     * NumberFormatException.
     */
    private int convertInt(Object o) {

        if (o == null) {
            return 0;
        }
        if (o instanceof Integer) {
            return ((Integer)o).intValue();
        }
        if (o instanceof String) {
            return Integer.parseInt((String) o);
        }
        return Integer.parseInt(o.toString());
    }

    /**
     * 获取规则数据元
     *
     * @return
     * @throws Exception
     */
    public List getRuElements() throws AppException {

        // Returns one map per dictionary element with "check" set to "1" when the element is
        // registered for rules, and null otherwise. The code and class values appear under two
        // keys each, and the list is sorted by code, which must be a non-null String.
        List ruelelist = rufield.findDataRegistrys();
        Map rueleMap = new HashMap();
        for (int i = 0; i < ruelelist.size(); i++) {
            RuElementDTO dto = (RuElementDTO) ruelelist.get(i);
            rueleMap.put(dto.getElementcode(), "1");
        }
        List list = dicservice.findAllElement();
        List result = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            ElementDTO dto = (ElementDTO) list.get(i);
            Map m = new HashMap();
            m.put("itemid", dto.getElementid());
            m.put("name", dto.getName());
            m.put("code", dto.getElementcode());
            m.put("class", dto.getElementclass());
            m.put("check", rueleMap.get(dto.getElementcode()));
            m.put("elementcode", dto.getElementcode());
            m.put("elementclass", dto.getElementclass());
            result.add(m);
        }
        Collections.sort(result, new Comparator() {

            @Override
           public int compare(Object arg0, Object arg1) {
                return ((String) ((Map) arg0).get("code")).compareTo((String) ((Map) arg1).get(
                    "code"));
            }
        });
        return result;

    }

    public List getRuleElementClass()  throws  IOException, Exception{

        // Delegates to a fresh ElementTreeCmpService for the tree of the "ELEMENTCLASS" element.
        ElementTreeCmpService treeservice = new ElementTreeCmpService();
        return treeservice.getElementTree("ELEMENTCLASS");

    }

    public void saveRuleElements(List elements) throws AppException {

        // Treats the input as the full wanted set of registered elements. Codes that are already
        // registered are taken out of the map and left alone, new codes become DTOs to create, and
        // whatever stays in the map gets deleted. For example, registered {A, B} and input {B, C}
        // delete A and create C.
        List ruelelist = rufield.findDataRegistrys();
        Map rueleMap = new HashMap();
        for (int i = 0; i < ruelelist.size(); i++) {
            RuElementDTO dto = (RuElementDTO) ruelelist.get(i);
            rueleMap.put(dto.getElementcode(), dto);
        }
        List ruelements = new ArrayList(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Map element = (Map) elements.get(i);
            String code = (String) element.get("code");
            if (rueleMap.remove(code) == null) {
                RuElementDTO dto = new RuElementDTO();

                dto.setElementid(convertInt(element.get("itemid")));
                dto.setElementcode(code);
                ruelements.add(dto);
            }
        }
        // Stale registrations are deleted before the new ones are created.
        rufield.deleteDataRegistry(new ArrayList(rueleMap.values()));
        rufield.createDataRegistry(ruelements);
    }

    public List getRuleSort() {
        List sort = scopeservice.findAllScopeRuleSort();

        // Categories are ordered by name, with null DTOs and then null names placed first;
        // non-null names are compared as strings.
        Collections.sort(sort, new Comparator() {
            @Override
           public int compare(Object o1, Object o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                String runame1 = ((RuSortDTO) o1).getRusortname();
                String runame2 = ((RuSortDTO) o2).getRusortname();
                if (runame1 == null && runame2 == null) {
                    return 0;
                }
                if (runame1 == null) {
                    return -1;
                }
                if (runame2 == null) {
                    return 1;
                }
                return runame1.compareTo(runame2);
            }
        });
        // Each pass takes the first DTO off the front and appends its map form to the back. After
        // size passes the list holds maps in the same sorted order, so [a, b, c] becomes [A, B,
        // C]. The service list must support remove and add.
        int l = sort.size();
        for (int i = 0; i < l; i++) {
            RuSortDTO dto = (RuSortDTO) sort.remove(0);
            sort.add(DTOUtil.Object2HashMap(dto));
        }
        return sort;
    }

    /**
     * 保存范围分类
     *
     * @param rusort
     */
    public void saveScopeSort(RuSortDTO rusort) {
        scopeservice.createScopeRuleSort(rusort);
    }

    /**
     * 删除范围规则分类
     *
     * @param rusortid
     * @throws AppException
     */
    public void deleteScopeSort(int rusortid) throws AppException {
        // The service returns a list whose second element is the list of scope rules. If any rule
        // still belongs to this category, deletion is refused with an AppException.
        List allrules = scopeservice.findAllScopeRuleBySort();
        allrules = (List) allrules.get(1);
        ZRuScopeMainDTO scope = null;
        for (int i = 0; i < allrules.size(); i++) {
            scope = (ZRuScopeMainDTO) allrules.get(i);
            if (scope.getRusortid().intValue() == rusortid) {
                throw new AppException("00000000","该规则分类已经被使用，请先删除该类别下的所有规则",
                                    "");
            }
        }
        scopeservice.deleteScopeRuleSort(rusortid);
    }

    /**
     * 修改范围规则分类
     *
     * @param rusortid
     * @param rusortname
     * @param remark
     */
    public void updateScopeSort(int rusortid, String rusortname, String remark) {
        // Loads the stored category and changes only its name and remark, so all other fields are
        // saved back unchanged.
        RuSortDTO rusort = scopeservice.findOneScopeRuleSort(rusortid);
        rusort.setRusortname(rusortname);
        rusort.setRemark(remark);
        scopeservice.updateScopeRuleSort(rusort);
    }

    /**
     * 获取未被数据校验规则引用的类型为11的范围规则
     *
     * @return
     */
    public List getScopeRule() throws Exception {

        // Rule type 11 is fixed here; scope rules of this type whose id is used by any data-check
        // sub-rule are filtered out.
        String rutype = "11";
        List scrpeslist = new ArrayList();

        List scrpes = scopeRuleCfgBO.findRuScopeMainsByType(Integer.parseInt(rutype));

        // Collects the scope rule ids used by data-check sub-rules as map keys; the filter below
        // checks each main rule's id against these keys.
        List dataCheckRuleList = dataCheckRule.findAllSub();
        Map checkRulemap = new HashMap();
        for (int i = 0; i < dataCheckRuleList.size(); i++) {
            DataCheckRuleSubDTO subdto = (DataCheckRuleSubDTO) dataCheckRuleList.get(i);
            checkRulemap.put(subdto.getScoperuleid(), true);
        }
        for (int j = 0; j < scrpes.size(); j++) {
            RuScopeMainDTO dto = (RuScopeMainDTO) scrpes.get(j);
            if (!checkRulemap.containsKey(dto.getScoperuleid())) {
                Map map = DTOUtil.Object2HashMap(dto);
                scrpeslist.add(map);
            }
        }
        return scrpeslist;
    }

    /**
     * 返回表格单元格配置的数据项关联的数据元集合
     * */
    public List getTableSrcElementCode(String tablecode) throws AppException {
        // Collects the source element of each column that has one and is marked used (1), keeping
        // column order and any repeats. A null table code or a missing table gives an empty list.
        List elementcodes = new ArrayList();
        if (tablecode != null) {
            TableDTO table = dicservice.findTableByCode(tablecode);
            if (table == null) {
                return elementcodes;
            }
            Object[] obj = table.getColumns().toArray();

            ColumnDTO coldto = null;
            String srcelement = null;
            for (int i = 0; i < obj.length; i++) {
                coldto = (ColumnDTO) obj[i];
                srcelement = coldto.getSourceelement();
                if (srcelement != null && coldto.getUsed() == 1) {
                    elementcodes.add(srcelement);
                }
            }
            return elementcodes;
        }
        return elementcodes;
    }

    /**
     * 返回数据元对应的表格关键字段
     * @throws AppException
     * */
    public String getKeyColumnByElement(String elementcode)
        throws AppException {
        // Returns the key column name of the element's table in lower case, the same form
        // getElementTree uses for its row keys.
        TableDTO table = getTableDTOByElement(elementcode);
        return table.getKeycolumn().toLowerCase();
    }

    /**
     * 返回数据元所在的表格DTO
     * @throws AppException
     * */
    public TableDTO getTableDTOByElement(String elementcode)
        throws AppException {
        // Maps a view code to its source element, then returns that element's table. A missing
        // element throws an AppException, and the result can be null when the table code is not
        // registered.
        String elementcodes = elementcode;
        ElementCodeViewDTO viewdto =
            elementViewservice.findElementCodeViewByViewCode(elementcodes);
        if (viewdto != null) {

            elementcodes = viewdto.getSourceelement();

        }

        ElementDTO eledto = dicservice.findElementByCode(elementcodes);

        if (eledto == null) {
            throw new AppException("000000",
                                "找不到" + elementcodes + "的基础数据项配置");
        }

        String tablecode = eledto.getTablecode();
        return dicservice.findTableByCode(tablecode);
    }
}
