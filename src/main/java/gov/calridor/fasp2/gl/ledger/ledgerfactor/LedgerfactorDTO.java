/*
 * A map-backed record for one ledger-to-account link. Every property is read with getString and
 * written with put under a fixed lower-case key. Because of this, the map constructor lower-cases
 * incoming keys, so that values from mixed-case sources are found by the getters.
 */
package gov.calridor.fasp2.gl.ledger.ledgerfactor;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * LedgerfactorDTO<br/>
 * <p>
 * 台账总账科目dto类
 *
 *
 */
public class LedgerfactorDTO extends FaspDTO
{
    /**
     * 序列化标识
     */
    private static final long serialVersionUID = 6637211801756863970L;

    /**
     * 无参构造方法
     */
    public LedgerfactorDTO()
    {
    }

    /**
     * 有参构造方法，键名转为小写
     * @param map
     */
    public LedgerfactorDTO(Map map)
    {
        // When two keys differ only in case, the value for the later key in iteration order
        // replaces the earlier one.
        Set<String> key = map.keySet();
        for (String k : key)
        {
            this.put(k.toLowerCase(), map.get(k));
        }
    }

    /**
     * guid属性
     * @return
     */
    @Override
    public String getGuid()
    {
        // Reads the lower-case "guid" key, so an upper-case "GUID" key put directly into the map
        // would not be seen here.
        return getString("guid");
    }

    /**
     * guid属性
     * @param guid
     */
    @Override
    public void setGuid(String guid)
    {
        put("guid", guid);
    }

    /**
     * 账套类型属性
     * @return
     */
    public String getAcctsystype()
    {
        return getString("acctsystype");
    }

    /**
     * 账套类型属性
     * @param acctsystype
     */
    public void setAcctsystype(String acctsystype)
    {
        put("acctsystype", acctsystype);
    }
    
    /**
     * 科目属性
     * @return
     */
    public String getAccount()
    {
        return getString("account");
    }
    
    /**
     * 科目属性
     * @param account
     */
    public void setAccount(String account)
    {
        put("account", account);
    }
    
    /**
     * 台账项目属性
     * @return
     */
    public String getLedger()
    {
        return getString("ledger");
    }
    
    /**
     * 台账项目属性
     * @param ledger
     */
    public void setLedger(String ledger)
    {
        put("ledger", ledger);
    }
    
    /**
     * 状态属性
     * @return
     */
    public String getStatus()
    {
        return getString("status");
    }
    
    /**
     * 状态属性
     * @param status
     */
    public void setStatus(String status)
    {
        put("status", status);
    }
    
    /**
     * 创建时间
     * @return
     */
    @Override
    public String getCreatetime()
    {
        return getString("createtime");
    }
    
    /**
     * 创建时间
     * @param createtime
     */
    @Override
    public void setCreatetime(String createtime)
    {
        put("createtime", createtime);
    }
    
    /**
     * 创建人
     * @return
     */
    public String getCreater()
    {
        return getString("creater");
    }
    
    /**
     * 创建人
     * @param creater
     */
    public void setCreater(String creater)
    {
        put("creater", creater);
    }
    
    /**
     *行政区划代码 
     * @return
     */
    public String getAdmdiv()
    {
        return getString("admdiv");
    }
    
    /**
     * 行政区划代码 
     * @param admdiv
     */
    public void setAdmdiv(String admdiv)
    {
        // The unit code is used in filters and comparisons: delByWhereSql matches on it, and
        // receiveData compares it with GLUtil.getAdmdiv.
        put("admdiv", admdiv);
    }
    
}
