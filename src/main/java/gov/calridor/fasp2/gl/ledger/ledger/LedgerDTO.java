/*
 * Map-backed ledger record in which every property is stored in the inherited FaspDTO map under a
 * lowercase key. Each accessor just reads or writes that one entry. The map constructor lowercases
 * incoming keys, so column-style names such as GUID land under the keys the getters read.
 */
package gov.calridor.fasp2.gl.ledger.ledger;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;
import java.util.Set;

/**
 * 
 * <功能说明>
 * 
 * <p>台账DTO接口</p>
 * 
 */
public class LedgerDTO extends FaspDTO {
	private static final long serialVersionUID = 1233801125733199634L;
	/**
     * 构造方法
     */
    public LedgerDTO() {
        super();
    }
    /**
     * 构造方法，键名转为小写
     * @param map
     */
    public LedgerDTO(Map map){
    	// Keys that differ only in case collapse to one entry, so if a map holds both Code and
    	// CODE, the one iterated last wins.
    	Set<String> key=map.keySet();
    	 for(String k:key){
    		 put(k.toLowerCase(), map.get(k));
    	 }
    }
    /**
     * 唯一主键
     */
    @Override
    public String getGuid() {
        // The guid is read from the map entry "guid", and it is the suffix of the "ledger_" keys
        // used in data exchange.
        return getString("guid");
    }

    @Override
    public void setGuid(String guid) {
        put("guid", guid);
    }

    /**
     * 台账编码
     */
    public String getCode() {
        return getString("code");
    }

    /**
     * 设置台账编码
     */
    public void setCode(String code) {
        put("code", code);
    }

    /**
     * 台账名称
     */
    public String getName() {
        return getString("name");
    }

    /**
     * 设置台账名称
     */
    public void setName(String name) {
        put("name", name);
    }

    /**
     * 状态
     */
    public String getStatus() {
        // addLedger sets this to "1" for every new ledger.
        return getString("status");
    }

    /**
     * 设置状态
     */
    public void setStatus(String status) {
        put("status", status);
    }

    /** 
     * 创建时间
     */
    @Override
    public String getCreatetime() {
        return getString("createtime");
    }

    @Override
    public void setCreatetime(String createtime) {
        put("createtime", createtime);
    }

    /**
     * 拼音
     */
    public String getPinyin() {
        return getString("pinyin");
    }

    /**
     * 设置拼音
     */
    public void setPinyin(String pinyin) {
        put("pinyin", pinyin);
    }

    /**
     * 别名
     */
    public String getAlias() {
        return getString("alias");
    }

    /**
     * 设置别名
     */
    public void setAlias(String alias) {
        put("alias", alias);
    }

    /**
     * 备注
     */
    public String getRemark() {
        return getString("remark");
    }

    /**
     * 设置备注
     */
    public void setRemark(String remark) {
        put("remark", remark);
    }

    /**
     * 行政区划
     */
    public String getAdmdiv() {
        // LedgerService compares the stored value with the current user's admdiv before allowing
        // edits or deletes, and receiveData compares it with the province range guid.
        return getString("admdiv");
    }

    /**
     * 设置行政区划
     */
    public void setAdmdiv(String admdiv) {
        put("admdiv", admdiv);
    }

    /**
     * 数据库版本
     */
    public String getDbversion() {
        return getString("dbversion");
    }

    /**
     * 设置数据库版本
     */
    public void setDbversion(String dbversion) {
        put("dbversion", dbversion);
    }

    /**
     * 账套类型
     */
    public String getAcctsystype() {
        // Ledger codes and names must be unique only within the same account-set type.
        return getString("acctsystype");
    }

    /**
     * 设置账套类型
     */
    public void setAcctsystype(String acctsystype) {
        put("acctsystype", acctsystype);
    }

    public String getCreater() {
        return getString("creater");
    }

    public void setCreater(String creater) {
        put("creater", creater);
    }
    
   
}
