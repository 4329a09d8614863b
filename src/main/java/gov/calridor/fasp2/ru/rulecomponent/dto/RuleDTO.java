package gov.calridor.fasp2.ru.rulecomponent.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

/**
 * Rule header stored as map entries under fixed lowercase keys; the details entry holds the list
 * of RuleSubDTO condition rows.
 */
public class RuleDTO extends FaspDTO {

    private static final long serialVersionUID = 976785016036172434L;
    /* 主表guid */
    private static final String GUID = "guid";
    /* 表名称，* 中文名*/
    private static final String NAME = "name";
    /* 规则执行SQL */
    private static final String WHERESQL = "wheresql";
    /* 规则明细信息 */
    private static final String DETAILS = "details";
    /* 状态  1：有效 0：虚拟  */
    private static final String STATUS = "status";
    /* 原生SQL */
    private static final String OLDWHERESQL = "oldwheresql";


    /**
     * Copies every entry of m as is, so keys that match no constant below are kept but have no
     * typed accessor.
     */
    public RuleDTO(Map m){
        putAll(m);
    }

    public RuleDTO(){
    }

    @Override
    public void setGuid(String guid) {
        put(GUID, guid);
    }

    public String getGuid() {
        return getString(GUID);
    }

    /**
     * 设置表名称，* 中文名
     * @param name 表名称，* 中文名
     */
    public void setName(String name){
        put(NAME,name);
    }


    /**
     * 获取表名称，* 中文名
     * @return 表名称，* 中文名
     */
    public String getName(){
        return getString(NAME);
    }

    /**
     * 获取规则执行SQL
     * @return 规则执行SQL
     */
    public String getWheresql(){
        return getString(WHERESQL);
    }

    /**
     * 设置规则执行SQL
     * @param wheresql 规则执行SQL
     */
    public void setWheresql(String wheresql){
        put(WHERESQL,wheresql);
    }

    /**
     * 设置 规则明细信息
     * @param details 规则明细信息
     */
    public void setDetails(List<RuleSubDTO> details){
        put(DETAILS,details);
    }

    /**
     * 获取规则明细信息
     * @return 规则明细信息
     */
    public List<RuleSubDTO> getDetails(){
        // Unchecked cast: if something other than a RuleSubDTO list was put under "details" the
        // error shows only when elements are read; returns null if never set.
        return (List<RuleSubDTO>)get(DETAILS);
    }


    public void setStatus(String status){
        put(STATUS,status);
    }

    public String getStatus(){
        return getString(STATUS);
    }

    /**
     * 设置原生态SQL
     * @param oldwheresql 原生态SQL
     */
    public void setOldWhereSql(String oldwheresql){
        put(OLDWHERESQL,oldwheresql);
    }

    /**
     * 获取原生态SQL
     * @return 原生态SQL
     */
    public String getOldWheresql(){
        // Reads the raw value with a cast instead of getString, unlike the other getters.
        return (String)get(OLDWHERESQL);
    }

}
