/*
 * Declares the heartbeat manager contract: sending a method call with arguments to a named service
 * in a group, and listing services, databases and the servers behind a database.
 */
package com.zenmelin.framework.heartbeat;

import java.io.Serializable;
import java.util.Collection;

public interface IHearbeatManager {
    public Serializable send(String servicename,String methodname,String groupname,Serializable[] args);
    public Collection<String> getServersByDb(String dbname);
    public String getService2Db(String servicename);
    public Collection<String> getServiceAll();
    public Collection<String> getDbAll();
}
