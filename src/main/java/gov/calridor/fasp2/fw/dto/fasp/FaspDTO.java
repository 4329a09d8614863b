/*
 * Map-backed DTO that keeps a year and a province code under the keys "year" and "province" and
 * uses them as a prefix for generated GUIDs. getDefGuigInfo reads both values and falls back to
 * loadDefaultYear or loadDefaultProvince for any that are null. Those loaders ask ServerInfo here,
 * but they are public, so a subclass override is used instead. loadSysGuid8 and loadSysGuidByCRC
 * put the prefix before the framework's GUID, store the result under "guid" and then read it back.
 */
package gov.calridor.fasp2.fw.dto.fasp;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.util.ServerInfo;

import java.io.Serializable;
import java.util.Map;

public class FaspDTO extends CommonDTO implements Serializable,Cloneable,IFaspDTO{
    private static final long serialVersionUID = 1L;    
    /** YEAR ：年度 */
    protected static final String YEAR = "year";
    /** PROVINCE ：省代码 */
    protected static final String PROVINCE = "province";

    /**
     * 构造方法
     */
    public FaspDTO(){}
    
    /**
     * putAll is a virtual call, so a subclass's putAll override runs for these entries.
     */
    public FaspDTO(Map map){
        this.putAll(map);
    }


    /**
     * <p>获得默认的Guid的信息，主要在组合调整的时候使用</p>
     */
    private String getDefGuigInfo() throws AppException{
        Integer year = getYear();
        String province = getProvince();
        if(year==null){
            // Used only when no year is stored, and the same rule applies to the province below.
            year = loadDefaultYear();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        if(province==null){
            province = loadDefaultProvince();
        }
        sb.append(province);
        // Year and province are joined and the first character is dropped: year 2015 and province
        // "33" give "201533", which becomes "01533".
        return sb.substring(1);
    }
    
    /**
     * <p>生成动态GUID</p>
     */
    public String loadSysGuid8() throws AppException {
        // Overwrites any earlier "guid" entry, and the value returned is the one read back from
        // the map.
        put("guid",getDefGuigInfo()+super.loadSysGuid8());
        return getString("guid");
    }
    
    /**
     * <p>生成动态GUID</p>
     */
    public String loadSysGuidByCRC() throws AppException {
        put("guid",getDefGuigInfo()+super.loadSysGuidByCRC());
        return getString("guid");
    }


    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#getProvince()
     */
    public String getProvince() {
        return this.getString(PROVINCE);
    }


    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#getYear()
     */
    public Integer getYear() {
        return this.getInt(YEAR);
    }


    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#setProvince(java.lang.String)
     */
    public void setProvince(String province) {
       this.put(PROVINCE, province);
    }


    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#setYear(java.lang.Integer)
     */
    public void setYear(Integer year) {
        this.put(YEAR, year);
    }


    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#loadDefaultYear()
     */
    public Integer loadDefaultYear() {
        // Default year, read only when getYear returns null during GUID prefixing.
        return ServerInfo.getSelectYear();
    }


    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#loadDefaultProvince()
     */
    public String loadDefaultProvince() throws AppException {
        return ServerInfo.getSelectProvince();
    }
    
    
}
