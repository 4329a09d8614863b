/*
 * Serves the serial-number rule screens: it lists rules filtered by code and name or by
 * application type, loads one rule with its items for editing, saves edited or new rules, deletes
 * rules and lists candidate table columns. Rules and their items are read from and written back
 * through the serial rule BPO. Table and column names come from the data dictionary service, and
 * voucher types are queried to find rules that are still referenced. Rules are turned into maps
 * with shared key names, and both list methods use serialRuleDTOtoMap for this. The three services
 * are set through setters, and each must be set before any method that calls it.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each public method takes a HashMap of request values and returns maps, lists or RecordSets built
 * from loaded DTOs. Besides the logger, the only state is the three injected services.
 */
public class SerialRuleCmpService extends AbstractComponentService {

    private static Log LOGGER = LogFactory
            .getLog(SerialRuleCmpService.class);
    /**
     * Loads, creates, updates and deletes rules together with their item sets.
     */
    private IVchSerialRuleBPO serialRuleBPO;
    /**
     * Used for table lookups by code and for column lists by table code.
     */
    private IDictionary dicService;// 数据字典服务
    /**
     * Queried with a serialruleid filter to find voucher types that reference a rule.
     */
    private IVoucherTypeBPO vchtypeBPO;// 凭证类型

    /**
     * Ignores paramMap and builds the element tree for "APPTYPE". Any failure is wrapped in an
     * AppException with code "0" and the cause's message. serialRuleDTOtoMap reads each entry's
     * "itemid", "code" and "name" keys.
     */
    public List getLeftTreeList(HashMap paramMap) throws AppException {
        try {
            ElementTreeCmpService treeservice = new ElementTreeCmpService();
            return treeservice.getElementTree("APPTYPE");
        } catch (Exception e) {
            LOGGER.error(e);
            throw new AppException("0", "生成应用系统类别树出错" + e.getMessage());
        }
    }

    /*
     * 获得单号规则主界面列表
     */
    public Object findMainListSet(HashMap paramMap) throws AppException {
        // A missing filter becomes an empty string, and an empty filter turns that test off.
        String code = (paramMap.get("code") == null ? "" : paramMap.get("code")
                .toString());
        String name = (paramMap.get("name") == null ? "" : paramMap.get("name")
                .toString());

        List serialRules = serialRuleBPO.findSerialRuleByType(SerialRuleDTO.TYPE_PA_SERIALRULE);
        List returnList = new ArrayList();
        for (int i = 0; i < serialRules.size(); i++) {
            SerialRuleDTO serialRuleDTO = (SerialRuleDTO) serialRules.get(i);
            // -2 means no test was made, either because the filter is empty or because the field
            // is null, and the rule is kept. indexOf returns -1 only when the filter is not a
            // substring, and only that drops the rule. Example: with code "01", a rule coded "A01"
            // gives 1 and is kept, "B2" gives -1 and is dropped, and a null code gives -2 and is
            // kept. Both tests must pass, so code and name filters combine with AND.
            int codeindex = (serialRuleDTO.getCode() == null
                    || "".equals(code) ? -2 : serialRuleDTO.getCode().indexOf(
                    code));
            int nameindex = (serialRuleDTO.getName() == null
                    || "".equals(name) ? -2 : serialRuleDTO.getName().indexOf(
                    name));
            if (codeindex != -1 && nameindex != -1) {
                returnList.add(serialRuleDTOtoMap(serialRuleDTO));

            }
        }
        return new RecordSet(returnList, false);
    }

    // 按照应用类别获得单号规则
    public Object findRulesByAppType(HashMap paramMap) throws AppException {
        String sAppTypeId = (String) paramMap.get("apptypeid");
        // Integer.parseInt throws NumberFormatException when apptypeid is absent or not numeric.
        int apptypeid = Integer.parseInt(sAppTypeId);
        List serialRules = serialRuleBPO.findSerialRuleByType (SerialRuleDTO.TYPE_PA_SERIALRULE);
        // apptypeid 0 means all types; otherwise only rules whose app type matches exactly are
        // converted to maps. The result is a RecordSet of maps.
        List result = new ArrayList();
        for (int i = 0; i < serialRules.size(); i++) {
            SerialRuleDTO serialRuleDTO = (SerialRuleDTO) serialRules.get(i);
            if (apptypeid == 0 || serialRuleDTO.getApptypeid() == apptypeid) {
                result.add(serialRuleDTOtoMap(serialRuleDTO));
            }
        }
        return new RecordSet(result, false);
    }

    // 单号规则dto转换为map
    public Map serialRuleDTOtoMap(SerialRuleDTO serialRuleDTO) throws AppException {
        // Each call rebuilds the application type tree, so converting n rules builds it n times.
        List appTypeList = this.getLeftTreeList(null);
        Map mainMap = new HashMap();
        mainMap.put("tablecode", serialRuleDTO.getTablecode());
        mainMap.put("tablecode_code", serialRuleDTO.getTablecode());
        // A null table code skips the dictionary lookup and leaves tablecode_name unset.
        if (serialRuleDTO.getTablecode() != null) {
            TableDTO tableDTO = dicService.findTableByCode(serialRuleDTO.getTablecode());
            mainMap.put("tablecode_name", tableDTO.getName());
        }
        mainMap.put("vchtypeid", serialRuleDTO.getVchtypeid());
        mainMap.put("type", serialRuleDTO.getType());
        mainMap.put("status", serialRuleDTO.getStatus());
        mainMap.put("serialruleid", serialRuleDTO.getSerialruleid());
        mainMap.put("seqname", serialRuleDTO.getSeqname());
        mainMap.put("savenumber", serialRuleDTO.getSavenumber());
        mainMap.put("remark", serialRuleDTO.getRemark());
        mainMap.put("name", serialRuleDTO.getName());
        mainMap.put("createdate", serialRuleDTO.getCreatedate());
        mainMap.put("code", serialRuleDTO.getCode());
        mainMap.put("apptypeid", serialRuleDTO.getApptypeid());
        // Searches the tree for the entry whose itemid equals the rule's apptypeid, and the first
        // match supplies apptypeid_code and apptypeid_name. When nothing matches, those two keys
        // are absent. Each entry's itemid is parsed as an int, so it must be numeric.
        for (int i = 0; i < appTypeList.size(); i++) {
            Map apptypeMap = (Map) appTypeList.get(i);
            int apptypeid = Integer.parseInt(apptypeMap.get("itemid").toString());
            if (serialRuleDTO.getApptypeid() == apptypeid) {
                mainMap.put("apptypeid_code", apptypeMap.get("code"));
                mainMap.put("apptypeid_name", apptypeMap.get("name"));
                break;
            }
        }
        // billid repeats serialruleid as the record key; findEditObject sets the same key.
        mainMap.put("billid", serialRuleDTO.getSerialruleid());
        return mainMap;
    }

    /*
     * 获得某个规则的细节列表(按序号排序，DTO转换成的MAP对象集合)
     */
    public Object findRuleItemsByRuleId(HashMap paramMap) throws AppException {
        String sId = paramMap.get("serialruleid").toString();
        int serialruleid = Integer.parseInt(sId);

        SerialRuleDTO serialRuleDTO = serialRuleBPO.getSerialRule(serialruleid);

        List result = new ArrayList();
        List itemlist = new ArrayList();
        // The item set is copied into a list so it can be sorted ascending by serialno; serialnos
        // 3, 1, 2 come out as rows 1, 2, 3.
        result.addAll(serialRuleDTO.getSerialitemlist());
        Collections.sort(result, new Comparator<SerialRuleItemDTO>() {
            @Override
            public int compare(SerialRuleItemDTO o1, SerialRuleItemDTO o2) {
                // The difference is negative when o1 has the smaller serialno.
                return o1.getSerialno() - o2.getSerialno();
            }
        });
        // 将规则细节DTO转换成MAP
        HashMap tmpmap = null;
        SerialRuleItemDTO tmpdto = null;
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                tmpdto = (SerialRuleItemDTO) result.get(i);
                // Each item becomes one HashMap row through DTOUtil.Object2HashMap.
                tmpmap = DTOUtil.Object2HashMap(tmpdto);
                itemlist.add(tmpmap);
            }
        }
        return new RecordSet(itemlist, false);
    }

    /*
     * 删除单个或者多个实体
     */
    public HashMap delete(HashMap paramMap) throws AppException {
        // billids is a comma-separated list of rule ids such as "12,15"; an empty string returns
        // null and deletes nothing.
        String billids = paramMap.get("billids").toString();
        if (billids == null || "".equals(billids)) {
            return null;
        } else {
            String[] serialruleids = billids.split(",");
            // Ids are handled in order: each rule is loaded, checked for referencing voucher
            // types, then deleted. A referenced rule stops the loop with an AppException naming
            // it. For "12,15" with 15 referenced, rule 12 has already been passed to
            // deleteSerialRule when the exception is thrown.
            for (int i = 0; i < serialruleids.length; i++) {
                int serialruleid = Integer.parseInt(serialruleids[i]);
                SerialRuleDTO serialrule = serialRuleBPO.getSerialRule(serialruleid);
                //判断是否被引用
                List list = vchtypeBPO.findList("where serialruleid=" + serialrule.getSerialruleid());
                if(list != null && list.size() > 0){
                	 LOGGER.error("单号规则【"
                             + serialrule.getName()
                             + "】已被引用，不能删除！");
                     throw new AppException("0", "单号规则【"
                             + serialrule.getName()
                             + "】已被引用，不能删除！");
                }
                this.serialRuleBPO.deleteSerialRule(serialrule);

            }
            // On success the input map is returned unchanged.
            return paramMap;
        }
    }

    /*
     * 编辑保存(细节全量保存)
     */
    public Object saveDatas(HashMap paramMap) throws AppException {
        Map editobjMap = (Map) paramMap.get("data");
        // operate "mod" edits an existing rule and any other value creates a new one. data holds
        // maindata (header fields) and detaildata (one map per item row).
        String operate = paramMap.get("operate").toString();
        Map mainobj = (Map) editobjMap.get("maindata");
        SerialRuleDTO serialRuleDTO = null;

        List detailset = (List) editobjMap.get("detaildata");
        int serialnoTmp = 1;// 行号变换标识
        if ("mod".equals(operate)) {
            // Loads the stored rule and overwrites each header field from maindata. code, name,
            // savenumber, serialruleid, status, type, vchtypeid and apptypeid need values, because
            // toString or parseInt fails on null. createdate, remark, seqname and tablecode may be
            // null.
            serialRuleDTO = serialRuleBPO.getSerialRule(Integer.parseInt(mainobj.get("serialruleid") + ""));
            serialRuleDTO.setCode(mainobj.get("code").toString());
            serialRuleDTO.setCreatedate(mainobj.get("createdate") == null ? null : mainobj.get("createdate").toString());
            serialRuleDTO.setName(mainobj.get("name").toString());

            serialRuleDTO.setRemark(mainobj.get("remark") == null ? null : mainobj.get("remark").toString());
            serialRuleDTO.setSavenumber(Integer.parseInt(mainobj.get("savenumber").toString()));
            serialRuleDTO.setSeqname(mainobj.get("seqname") == null ? null : mainobj.get("seqname").toString());
            serialRuleDTO.setSerialruleid(Integer.parseInt(mainobj.get("serialruleid").toString()));
            serialRuleDTO.setStatus(Integer.parseInt(mainobj.get("status").toString()));
            serialRuleDTO.setTablecode(mainobj.get("tablecode") == null ? null : mainobj.get("tablecode").toString());
            serialRuleDTO.setType(Integer.parseInt(mainobj.get("type").toString()));
            serialRuleDTO.setVchtypeid(Integer.parseInt(mainobj.get("vchtypeid").toString()));
            serialRuleDTO.setApptypeid(Integer.parseInt(mainobj.get("apptypeid").toString()));

	    	/*将detailset中的map还原成SerialRuleItemDTO，
			将已有规则中界面上已删除的项目去掉，
			更新被编辑的项目并加入新增的项目
	    	*/
            List<SerialRuleItemDTO> updateList = new ArrayList<SerialRuleItemDTO>();
            List<SerialRuleItemDTO> createList = new ArrayList<SerialRuleItemDTO>();
            List updateIdList = new ArrayList();

            // The item changes below are made on the set returned by getSerialitemlist, and
            // serialRuleDTO is then passed to updateSerialRule in a single call.
            Set<SerialRuleItemDTO> oldItem = serialRuleDTO.getSerialitemlist();
            List<SerialRuleItemDTO> deleteList = new ArrayList<SerialRuleItemDTO>();

            if (detailset != null) {
                //被删除规则的序号排在界面规则与已有规则之后
                serialnoTmp = detailset.size() + 1 + oldItem.size();
                for (int i = 0; i < detailset.size(); i++) {
                    Map map = (Map) detailset.get(i);
                    SerialRuleItemDTO item = new SerialRuleItemDTO();
                    try {
                        // BeanUtils.populate copies map entries onto bean properties of the same
                        // name, and any failure is logged and rethrown as AppException code "0".
                        BeanUtils.populate(item, map);
                        // A serialruleitemid of 0 or less marks a new row. Positive ids are
                        // existing items, and their ids are collected to find stored items the
                        // screen no longer shows.
                        if (item.getSerialruleitemid() <= 0) {
                            createList.add(item);
                        } else if (item.getSerialruleitemid() > 0) {
                            updateList.add(item);
                            updateIdList.add(item.getSerialruleitemid());
                        }
                    } catch (Exception e) {
                        LOGGER.error(e);
                        throw new AppException("0", e.getMessage() + "");
                    }
                }
            }
            // Each stored item is either marked for removal or updated from the screen row that
            // has the same id.
            for (SerialRuleItemDTO oldItemDTO : oldItem) {
                // 此规则在界面上已被删除
                if (!updateIdList.contains(oldItemDTO.getSerialruleitemid())) {
                    oldItemDTO.setSerialno(serialnoTmp);
                    deleteList.add(oldItemDTO);
                    serialnoTmp++;
                } else {
                    for (int i = 0; i < updateList.size(); i++) {
                        SerialRuleItemDTO updateitem = updateList.get(i);
                        if (updateitem.getSerialruleitemid() == oldItemDTO.getSerialruleitemid()) {
                            // The editable fields, including the screen's serialno, are copied
                            // onto the stored item, which stays in the set.
                            oldItemDTO.setSerialvalue(updateitem.getSerialvalue());
                            oldItemDTO.setSerialtype(updateitem.getSerialtype());
                            oldItemDTO.setSerialruleitemid(updateitem.getSerialruleitemid());
                            oldItemDTO.setSerialruleid(updateitem.getSerialruleid());
                            oldItemDTO.setSerialno(updateitem.getSerialno());
                            oldItemDTO.setMaxvalue(updateitem.getMaxvalue());
                            oldItemDTO.setInitvalue(updateitem.getInitvalue());
                            oldItemDTO.setForcalcserial(updateitem.getForcalcserial());
                        }
                    }
                }
            }
            // Removal waits until the loop over oldItem has finished. New rows are added after it,
            // so they are never checked against updateIdList.
            oldItem.removeAll(deleteList);
            // 将新增的规则放入结构中
            for (int i = 0; i < createList.size(); i++) {
                oldItem.add(createList.get(i));
            }

            // The returned DTO replaces the local one, so the id returned at the end comes from
            // the saved rule.
            serialRuleDTO = serialRuleBPO.updateSerialRule(serialRuleDTO);
        } else {
            // On the create path, header and item fields are filled from the maps by property name
            // only. Every row becomes a new item, with no split by id into creates and updates.
            serialRuleDTO = new SerialRuleDTO();
            try {
                BeanUtils.populate(serialRuleDTO, mainobj);
            } catch (Exception e) {
                LOGGER.error(e);
                throw new AppException("0", e.getMessage() + "");
            }

            HashSet serialitems = new HashSet();
            serialRuleDTO.setSerialitemlist(serialitems);

            if (detailset != null) {
                for (int i = 0; i < detailset.size(); i++) {
                    Map map = (Map) detailset.get(i);
                    SerialRuleItemDTO item = new SerialRuleItemDTO();
                    try {
                        BeanUtils.populate(item, map);
                    } catch (Exception e) {
                        LOGGER.error(e);
                        throw new AppException("0", e.getMessage() + "");
                    }
                    serialitems.add(item);
                }
            }
            serialRuleDTO = serialRuleBPO.createSerialRule(serialRuleDTO);
        }
        // Both paths return the serialruleid of the DTO the BPO returned.
        return serialRuleDTO.getSerialruleid();
    }

    /*
    * 编辑删除前判断是否已被凭据类型引用
    */
    public int isExistReferSerialrule(HashMap paramMap) throws AppException {
        // Returns how many voucher types reference the rule. delete rejects a rule for which the
        // same filter finds any voucher type.
        String serialruleid = paramMap.get("serialruleid").toString();
        // 只接受数字主键，避免拼接进过滤条件
        String filterSql = "where serialruleid=" + Integer.parseInt(serialruleid.trim());
        List<VoucherTypeDTO> voucherTypeList = vchtypeBPO.findList(filterSql);
        return voucherTypeList.size();
    }

    // 单号规则引用表下的字段
    public List findColumns(HashMap paramMap) throws AppException {
        // tablecode is passed to the dictionary lookup unchecked.
        String tablecode = (String) paramMap.get("tablecode");
        List columns = dicService.findColumnByTableCode(tablecode);
        // Sorts by columncode with String.compareTo, which is case-sensitive, so "ZIP" sorts
        // before "amt".
        Collections.sort(columns, new Comparator<ColumnDTO>() {
            @Override
            public int compare(ColumnDTO o1, ColumnDTO o2) {
                return o1.getColumncode().compareTo(o2.getColumncode());
            }
        });
        List result = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            ColumnDTO column = (ColumnDTO) columns.get(i);
            // Only columns with both a source element and a source table are returned, with the
            // code upper-cased, so "agency_id" becomes "AGENCY_ID".
            if (column.getSourceelement() != null && column.getSourcetable() != null) {
                HashMap hm = new HashMap();
                hm.put("columncode", column.getColumncode().toUpperCase());
                hm.put("name", column.getName());
                result.add(hm);
            }
        }
        return result;
    }

    /*
     * 返回一个编辑对象
     */
    public Object findEditObject(String id) throws AppException {
        // An empty id returns null, and any other non-numeric id makes parseInt throw.
        if ("".equals(id)) {
            return null;
        }
        int serialruleid = Integer.parseInt(id);
        SerialRuleDTO mainobj = serialRuleBPO.getSerialRule(serialruleid);
        List detailset = new ArrayList();
        // Unlike findRuleItemsByRuleId, the items are not sorted, so rows follow the set's
        // iteration order.
        detailset.addAll(mainobj.getSerialitemlist());
        List detaillist = new ArrayList();
        // 将规则细节DTO转换成MAP
        HashMap tmpmap = null;
        SerialRuleItemDTO tmpdto = null;
        if (detailset.size() > 0) {
            for (int i = 0; i < detailset.size(); i++) {
                tmpdto = (SerialRuleItemDTO) detailset.get(i);
                tmpmap = DTOUtil.Object2HashMap(tmpdto);
                detaillist.add(tmpmap);
            }
        }
        // As in serialRuleDTOtoMap, the table is looked up and tablecode_name set only when the
        // rule has a table code.
        TableDTO tableDTO = mainobj.getTablecode() == null ? null : dicService.findTableByCode(mainobj.getTablecode());
        // Uses the same keys as serialRuleDTOtoMap, except that apptypeid_code and apptypeid_name
        // are not set.
        Map mainMap = new HashMap();
        mainMap.put("vchtypeid", mainobj.getVchtypeid());
        mainMap.put("type", mainobj.getType());
        mainMap.put("tablecode", mainobj.getTablecode());
        mainMap.put("tablecode_code", mainobj.getTablecode());
        if (mainobj.getTablecode() != null) {
            mainMap.put("tablecode_name", tableDTO.getName());
        }
        mainMap.put("status", mainobj.getStatus());
        mainMap.put("serialruleid", mainobj.getSerialruleid());
        mainMap.put("seqname", mainobj.getSeqname());
        mainMap.put("savenumber", mainobj.getSavenumber());
        mainMap.put("remark", mainobj.getRemark());
        mainMap.put("name", mainobj.getName());
        mainMap.put("createdate", mainobj.getCreatedate());
        mainMap.put("code", mainobj.getCode());
        mainMap.put("apptypeid", mainobj.getApptypeid());
        mainMap.put("billid", mainobj.getSerialruleid());

        // Packs the header map and the item rows together with the name of each part's key column:
        // serialruleid for the header and serialruleitemid for item rows.
        Map result = new HashMap();
        result.put("MAINOBJ", mainMap);
        result.put("DETAILSET", new RecordSet(detaillist, false));
        result.put("MAINSETKEYCOLUMN", "serialruleid");
        result.put("DETAILSETKEYCOLUMN", "serialruleitemid");
        return result;
    }

    //    重载AbstractComponentService的loadComponent方法
    @Override
    public Map loadComponent(HttpServletRequest request,
                             HttpServletResponse response, Map config) throws Exception {
        // Returns null without reading the request, response or config.
        return null;
    }

    public IVchSerialRuleBPO getSerialRuleBPO() {
        return serialRuleBPO;
    }

    /**
     * The setters are how the three services are supplied; a method fails when the service it
     * calls was never set.
     */
    public void setSerialRuleBPO(IVchSerialRuleBPO serialRuleBPO) {
        this.serialRuleBPO = serialRuleBPO;
    }

    public IDictionary getDicService() {
        return dicService;
    }

    public void setDicService(IDictionary dicService) {
        this.dicService = dicService;
    }

    public IVoucherTypeBPO getVchtypeBPO() {
        return vchtypeBPO;
    }

    public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
        this.vchtypeBPO = vchtypeBPO;
    }
}
