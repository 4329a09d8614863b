/*
 * A map-based DTO built on FaspDTO whose put, putAll, remove and clear overrides throw
 * ReadOnlyException once the package-private flag is set. The put(String, ...) overloads store
 * non-null values under lower-cased keys and turn dates into fixed-width timestamp strings, while
 * put(Object, Object) keeps the key unchanged. Year and province are read and written through the
 * keys "year" and "province", with defaults taken from the current user returned by SecureUtil.
 * The GUID helpers ask FaspDTO for a value and store it under "guid", so they also fail on a
 * read-only instance.
 */
package gov.calridor.fasp2.fw.dto.readonly;

import com.zenmelin.framework.dto.ICommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;
import gov.calridor.fasp2.fw.dto.readonly.exception.ReadOnlyException;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 
 * <p>只读的DTO</p>
 */
public class ReadOnlyDTO extends FaspDTO implements Serializable,Cloneable,ICommonDTO,IFaspDTO {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * putAll runs after the field initializers, so the flag is still false and copying m cannot
     * throw ReadOnlyException.
     */
    public ReadOnlyDTO(Map m){
        this.putAll(m);
    }
    public ReadOnlyDTO(){
        
    }
    private boolean isReadOnly = false;
    
    /**
     * 给子类或其他类使用的，设置是否只读状态
     * @param readOnly
     */
    void isReadOnly(boolean readOnly){
        this.isReadOnly = readOnly;
    }
    
    /**
     * 是否只读
     */
    public boolean hasReadOnly(){
        return this.isReadOnly;
    }
    
    /**
     * One formatter is shared by all instances, and SimpleDateFormat keeps mutable state, hence
     * the synchronized block around format. The pattern gives 17 digits: 4 for the year, 2 each
     * for month, day, hour, minute and second, and 3 for milliseconds.
     */
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    
    /**
     * 日期值按yyyyMMddHHmmssSSS格式转为字符串后存入
     */
    public Object put(String key,Date value){
        if(this.isReadOnly){
            throw new ReadOnlyException();
        }
        // A null date is stored as a null value directly through the parent put.
        if(value==null){
            super.put(key,null);
            return null;
        }
        String formatted;
        synchronized(DATEFORMAT){
            formatted = DATEFORMAT.format(value);
        }
        // formatted is a String, so this resolves to put(String, Object), which lower-cases the
        // key before storing.
        return this.put(key,formatted);
    }
    
    /**
     * 向集合中添加元素，键转为小写
     * @param key
     * @param value
     */
    public Object put(String key,Object value){
        if(this.isReadOnly){
            throw new ReadOnlyException();
        }
        // The key must be non-null because toLowerCase is called on it; "Year" and "YEAR" both end
        // up under "year".
        return super.put(key.toLowerCase(), value);
    }
    
    /**
     * 删除集合中的所有元素
     */
    public void clear(){
        if(this.isReadOnly){
            throw new ReadOnlyException();
        }
        super.clear();
    }
    
    /**
     * 向集合中添加元素
     * 
     */
    public Object put(Object key,Object value){
        // This overload keeps the key's case, so a String key whose static type is Object is
        // stored as given.
        if(this.isReadOnly){
            throw new ReadOnlyException();
        }
        return super.put(key, value);
    }
    
    /**
     * 向集合中添加元素
     * 
     */
    public void putAll(Map m){
        if(this.isReadOnly){
            throw new ReadOnlyException();
        }
        super.putAll(m);
    }
    
    /**
     * 删除集合中的元素
     */
    public Object remove(Object key){
        if(this.isReadOnly){
            throw new ReadOnlyException();
        }
        return super.remove(key);
    }
    
    /**
     * 克隆，克隆出的DTO不是只读的
     * @return 克隆的DTO，失败时为null
     */
    public ReadOnlyDTO clone(){
        // Returns null when deepClone fails, so callers must check the result.
        ReadOnlyDTO dto = null;
        try{
            dto = (ReadOnlyDTO)BeanUtil.deepClone(this);
            if(this.isReadOnly){
                SetReadOnly.setReadOnly(false, dto);
            }
        }catch(Exception e){
            new RuntimeException(e);
            dto = null;
        }
        return dto;
    }
    /** YEAR ：年度 */
    protected static final String YEAR = "year";
    /** PROVINCE ：省代码 */
    protected static final String PROVINCE = "province";

    /**
     * <p>获得默认的Guid的信息，主要在组合调整的时候使用</p>
     */
    private String getDefGuigInfo() throws AppException{
        Integer year = getYear();
        String province = getProvince();
        if(year==null && year==0){
            year = loadDefaultYear();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        if(province==null){
            province = loadDefaultProvince();
        }
        sb.append(province);
        return sb.substring(1);
    }
    
    /**
     * <p>生成动态GUID</p>
     */
    public String loadSysGuid8() throws AppException {
        // Throws ReadOnlyException on a read-only instance, because put checks the flag before
        // storing.
        put("guid",super.loadSysGuid8());
        return getString("guid");
    }
    
    /**
     * <p>生成动态GUID</p>
     */
    public String loadSysGuidByCRC() throws AppException {
        put("guid",super.loadSysGuidByCRC());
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
        // Prefers the current user's year; with no user it falls back to the current calendar year
        // from the system clock.
        UserDTO user = SecureUtil.getCurrentUser();
        if(user!=null){
            return user.getYear(); 
        }
        // Date.getYear()返回的是减去1900后的年份
        return new Date().getYear() + 1900;      
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp2.fw.dto.fasp.IFaspDTO#loadDefaultProvince()
     */
    public String loadDefaultProvince() throws AppException {
        // With no current user there is no fallback, so an AppException is thrown.
        UserDTO user = SecureUtil.getCurrentUser();
        if(user!=null){
            return user.getProvince(); 
        }
        throw new AppException("XXXXXX");
    }
}
