/*
 * Presents one session view backed by two stores: the wrapped container session and the property
 * map of the user returned by SecureUtil.getAuthUser(). setAttribute puts serializable values into
 * the user's properties as SessionEntry objects and keeps the rest, and the ACEGI_SECURITY_CONTEXT
 * key, in the container session. getAttribute looks in the container session first and falls back
 * to the user's properties, deserializing SessionEntry values, while removeAttribute clears the
 * key from both stores. Most other methods delegate directly to the wrapped session.
 */
package gov.calridor.fasp2.sec.syncuserinfo.http;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class HttpSessionWrapper implements HttpSession {
    private static final String PRE_STREAM_KEY="#object_stream#";
    private final HttpSession session;
    private static String ACEGI_KEY="ACEGI_SECURITY_CONTEXT";
    public HttpSessionWrapper(HttpSession session) {
        this.session = session;
    }

    /**
     * @param param String
     * @return Object
     */
    public Object getAttribute(String param) {
        Object value = session.getAttribute(param);
        if (value != null) {
            return value;
        }
        UserInfo userInfo = SecureUtil.getAuthUser();
        if(userInfo==null) return null;
        Map map = userInfo.getPropertyAll();
        if(map==null)
            return null;

        Object o = map.get(param);
        if (o == null) {
            return o;
        }
        // Only values whose class is exactly SessionEntry are deserialized. Each call yields a new
        // copy, so changes to it are kept only if it is stored again with setAttribute.
        if(o.getClass()==SessionEntry.class){
            return ((SessionEntry) o).get();
        }
        return o;
    }

    /**
     * @return Enumeration
     */
    public Enumeration getAttributeNames() {
        Hashtable t = new Hashtable();
        UserInfo userInfo = SecureUtil.getAuthUser();
        if (userInfo != null) {
            Map map = userInfo.getPropertyAll();
            if(map!=null)
                t.putAll(map);
        }

        Enumeration e = session.getAttributeNames();
        while (e.hasMoreElements()) {
            // Only the keys are returned, so container session names get a placeholder value, and
            // a name held in both stores appears once.
            t.put(e.nextElement(), "");
        }
        return t.keys();
    }

    /**
     * @return long
     */
    public long getCreationTime() {
        return session.getCreationTime();
    }

    /**
     * @return String
     */
    public String getId() {
        // The id comes from SecureUtil.getKey40() rather than from the wrapped session's own id.
        return SecureUtil.getKey40();
    }

    /**
     * @return long
     */
    public long getLastAccessedTime() {
        return session.getLastAccessedTime();
    }

    /**
     * @return int
     */
    public int getMaxInactiveInterval() {
        return session.getMaxInactiveInterval();
    }

    /**
     * @return ServletContext
     */
    public ServletContext getServletContext() {
        return session.getServletContext();
    }

    /**
     * @return HttpSessionContext
     */
    public HttpSessionContext getSessionContext() {
        return session.getSessionContext();
    }

    /**
     * @param name String
     * @return Object
     */
    public Object getValue(String name) {
        // Unlike getAttribute, these legacy value accessors go straight to the wrapped session and
        // never see the user's properties.
        return session.getValue(name);
    }

    /**
     * @return String[]
     */
    public String[] getValueNames() {
        return session.getValueNames();
    }

    public void invalidate() {
        session.invalidate();
    }

    /**
     * @return boolean
     */
    public boolean isNew() {
        return session.isNew();
    }

    /**
     * @param name String
     * @param value Object
     */
    public void putValue(String name, Object value) {
        session.putValue(name, value);
    }

    /**
     * @param key String
     */
    public void removeAttribute(String key) {
        session.removeAttribute(key);
        UserInfo userInfo = SecureUtil.getAuthUser();
        if (userInfo != null) {
            userInfo.removeProperty(key);
        }
    }

    /**
     * @param name String
     */
    public void removeValue(String name) {
        session.removeValue(name);
    }

    /**
     * @param key String
     * @param value Object
     */
    public void setAttribute(String key, Object value) {
      // The ACEGI_SECURITY_CONTEXT value always stays in the container session, even when a user
      // is present and the value is serializable.
      if(ACEGI_KEY.equals(key)){
        session.setAttribute(key, value);
        return; 
      }
      UserInfo userInfo = SecureUtil.getAuthUser();
      if(value==null){
        // A null value removes the key from both stores, matching how HttpSession.setAttribute
        // treats null.
        removeAttribute(key);
          
      }else{

          String string = value.getClass().getName();
        SessionEntry entry = new SessionEntry(value);
        // Values that cannot be serialized, and any value when no user is authenticated, fall back
        // to the container session.
        if(userInfo!=null && entry.isSerializable()){
          userInfo.setProperty(key, new SessionEntry(value));
        }else{
          session.setAttribute(key, value);
        }
      }
    }

    /**
     * @param interval int
     */
    public void setMaxInactiveInterval(int interval) {
        session.setMaxInactiveInterval(interval);
    }

}
