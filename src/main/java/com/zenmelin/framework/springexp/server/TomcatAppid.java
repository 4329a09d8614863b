/*
 * Reports Tomcat's domain name, startup arguments and server details. The first two are constants,
 * while the server map is rebuilt on each call, so callers get a new map and possibly a different
 * ListenPort each time.
 */
package com.zenmelin.framework.springexp.server;

import com.alibaba.dubbo.common.utils.NetUtils;
import com.zenmelin.framework.springexp.AbstractLoadAppid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * 获取应用id---TOMCAT
 */
public class TomcatAppid extends AbstractLoadAppid {

    /**
     * 获取域名---->TOMCAT
     *
     * Tomcat域名不需要，我们用domain = "base_domain"作为domain
     */
    public String getDomainName() {
        return "base_domain";
    }


    public String getServerArguments() {
        return "-Dfasp2.zkserver.startup=false -Dfasp2.zkserver.address=127.0.0.1:2181 -Dfasp2.zkserver.dubboport=19999";
    }

    /**
     * 获取Server信息----->TOMCAT 获取Server信息
     */
    public Map<String, String> getServerInfo() {
        Map<String, String> server = new HashMap<String, String>();
        server.put("Name", "default");
        server.put("ListenAddress", NetUtils.getLocalHost());
        // getAvailablePort returns a port number, which is turned into text by appending an empty
        // string.
        server.put("ListenPort", NetUtils.getAvailablePort() + "");
        server.put("State", "StartUP");
        // ClusterName is put with a null value, so the key exists and get returns null for it.
        server.put("ClusterName", null);
        return server;
    }

    /**
     * 在首个 WebModule MBean 上调用指定方法
     */
    private String callMBeanMethod(String methodName) throws Exception {
        MBeanServer mBeanServer = null;
        List l = MBeanServerFactory.findMBeanServer(null);
        if (l.size() > 0) {
            mBeanServer = (MBeanServer) l.get(0);
            Set<ObjectName> names = mBeanServer.queryNames(new ObjectName("*:j2eeType=WebModule,name=//localhost,*"),
                    null);
            ObjectName oname = null;
            Iterator it = names.iterator();
            if (it.hasNext()) {
                oname = (ObjectName) it.next();
            }
            Object ret = mBeanServer.invoke(oname, methodName, null, null);
            return ret.toString();
        }
        throw new Exception("cann't find catalina MBeanServer");
    }
}
