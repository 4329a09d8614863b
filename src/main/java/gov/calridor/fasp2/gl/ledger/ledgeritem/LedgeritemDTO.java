/*
 * Holds one ledger item row as a map keyed by lower-case column names, with typed getters and
 * setters that read and write those keys through the inherited map methods.
 */
package gov.calridor.fasp2.gl.ledger.ledgeritem;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;
import java.util.Set;

/**
 *  台账专项表
 */
public class LedgeritemDTO extends FaspDTO{

    private static final long serialVersionUID = 5114745648317869544L;
    
    /**
     * 空构造函数
     */
    public LedgeritemDTO(){
        super();
    }
    
    /** 
     * 传入map
     */
    public LedgeritemDTO(Map map){
        // Keys are lower-cased so page maps in any key case match the getters. If two keys differ
        // only by case, whichever the key set yields last wins.
        Set<String> key = map.keySet();
        for (String k : key) {
            put(k.toLowerCase(),map.get(k));
        }
    }
    
    @Override
    public String getGuid() {
        // The guid and createtime accessors override inherited ones so that they use the same
        // lower-case keys as the other fields.
        return getString("guid");
    }

    @Override
    public void setGuid(String guid) {
        put("guid", guid);
    }

    public String getCode() {
        return getString("code");
    }

    public void setCode(String code) {
        put("code", code);
    }

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getStatus() {
        // addLedgeritem sets status to "1" on every new row.
        return getString("status");
    }

    public void setStatus(String status) {
        put("status", status);
    }

    @Override
    public String getCreatetime() {
        return getString("createtime");
    }

    @Override
    public void setCreatetime(String createtime) {
        put("createtime", createtime);
    }

    public String getLedger() {
        return getString("ledger");
    }

    public void setLedger(String ledger) {
        put("ledger", ledger);
    }

    public String getPinyin() {
        return getString("pinyin");
    }

    public void setPinyin(String pinyin) {
        put("pinyin", pinyin);
    }

    public String getAlias() {
        return getString("alias");
    }

    public void setAlias(String alias) {
        put("alias", alias);
    }

    public String getRemark() {
        return getString("remark");
    }

    public void setRemark(String remark) {
        put("remark", remark);
    }

    public String getAdmdiv() {
        // receiveData compares this value with the local province range guid to decide whether a
        // local-only row is re-added after deletion.
        return getString("admdiv");
    }

    public void setAdmdiv(String admdiv) {
        put("admdiv", admdiv);
    }

    public String getDbversion() {
        return getString("dbversion");
    }

    public void setDbversion(String dbversion) {
        put("dbversion", dbversion);
    }

    public String getAcctsystype() {
        // This value selects which rows sendData and receiveData exchange, and which ledger table
        // checkLedgeritem counts.
        return getString("acctsystype");
    }

    public void setAcctsystype(String acctsystype) {
        put("acctsystype", acctsystype);
    }

    public String getCreater() {
        // addLedgeritem fills this field with the current user's guid.
        return getString("creater");
    }

    public void setCreater(String creater) {
        put("creater",creater);
    }
    
}
