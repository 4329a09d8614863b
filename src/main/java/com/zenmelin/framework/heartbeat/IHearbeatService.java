/*
 * Extends the manager contract with calls for a server heartbeat, registering a server against a
 * database, sending without a group, and registering a map of server information.
 */
package com.zenmelin.framework.heartbeat;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface IHearbeatService extends IHearbeatManager{
    public  boolean hearbeat(String servername);
    public String reg(String db,String servername);
    public Serializable send(String s, String m, Serializable[] params);
    public Collection<String> getServersByDb(String dbname);
    public String getService2Db(String servicename);
    public void regServerInfo(Map servers);
}
