/*
 * Static access point for global transaction resources: it looks up the remote transaction service
 * bean for a given cluster group, and the application data source by a bean id shared across the
 * JVM.
 */
package com.zenmelin.framework.gtx.util;

import com.zenmelin.framework.gtx.service.IGTXRemoteService;
import com.zenmelin.framework.util.ServiceFactory;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class GTXRemoteServiceUtil {
    private static Logger logger = Logger.getLogger(GTXRemoteServiceUtil.class);
    /**
     * Default bean id; setDataSourceBeanId, called when the datasourceid namespace element is
     * parsed, replaces it for all later getDataSource calls.
     */
    private static String dataSourceBeanId = "fasp2datasource";
    /**
     * 根据服务所在的集群获取总控远程接口
     * 
     * @param group
     * @return
     */
    public static IGTXRemoteService getServiceByGroup(String group) {
        return (IGTXRemoteService) ServiceFactory.getBean("gtx.remoteservice", group, null);
    }
    /**
     * 获取动态数据源
     * @return
     */
    public static DataSource getDataSource() {
        return (DataSource) ServiceFactory.getBean(dataSourceBeanId);
    }
    /**
     * 获取应用数据源bean id
     * @return
     */
    public static String getDataSourceBeanId() {
        return dataSourceBeanId;
    }
    /**
     * 修改应用的数据源bean id ，注意：{@link #getDataSource()}取的数据源来源于此
     * @param dataSourceBeanId
     */
    public static void setDataSourceBeanId(String dataSourceBeanId) {
        logger.info("修改全局事务应用的数据源beanid为"+dataSourceBeanId);
        GTXRemoteServiceUtil.dataSourceBeanId = dataSourceBeanId;
    }
}
