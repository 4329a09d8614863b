/*
 * Serializable wrapper pairing a UserDTO with a free-form property map and a last-activity time.
 * setProperty and removeProperty flag the calling thread's SecureUtil binding as updated, so a
 * later sync can tell that something changed. syncProperty replaces the whole map without setting
 * that flag.
 */
package gov.calridor.fasp2.sec.syncuserinfo;

import gov.calridor.fasp2.ca.user.dto.UserDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用户信息扩展对象
 * YEAR 用户选择的年度
 * PROVINCE 用户选择的辖区
 * 其它属性为其它用户信息
 */
public class UserInfo implements Serializable {
    
    private static final Log logger = LogFactory.getLog(UserInfo.class);
    
    private static final long serialVersionUID = -5789683384080051338L;
	
    private UserDTO user;
    
    /**
     * Holds keys such as YEAR, PROVINCE and appid, which are written through SecureUtil.
     */
    private HashMap property = new HashMap();
    
    /**
     * Set when the object is created and reset only by setLastActivityTime.
     */
    private Date lastActivityTime = new Date();
    
    public UserInfo(UserDTO user) {
           this.user = user;
    }
    
    public UserDTO getUser() {
		return user;
    }
    
    public void setUser(UserDTO user) {
		this.user = user;
    }
    
    public Object getProperty(String name) {
            logger.debug("主域加载项:::::::获取财年财政信息");
	    return this.property.get(name);
    }
    
    public void setProperty(String name, Object value) {
        // The flag goes on the current thread's binding, whichever UserInfo is bound there, not
        // necessarily on this object.
        SecureUtil.setUpdate();
        this.property.put(name, value);
    }
    
    /**
     * 用给定的map替换全部属性
     * @param map
     */
    public void syncProperty(HashMap map) {
        // The map is cleared first, so passing null leaves it empty, and no update flag is set.
        this.property.clear();
        if (map == null) {
            return;
        }
        this.property.putAll(map);
    }
    
    public Object removeProperty(String name) {
        SecureUtil.setUpdate();
        return this.property.remove(name);
    }
    
    public HashMap getPropertyAll() {
            // Returns the live map, so changes made through it bypass the update flag.
            return this.property;
    }
    
    public void setLastActivityTime() {
        this.lastActivityTime = new Date();
    }
    
    public Date getLastActivityTime() {
        return lastActivityTime;
    }
}
