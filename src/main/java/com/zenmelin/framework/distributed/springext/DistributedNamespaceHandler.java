/*
 * Registers one DistributedBeanDefinitionParser for each element name (type, registry, service and
 * reference), passing that name as the tag type that picks the parser's branch.
 */
package com.zenmelin.framework.distributed.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * 服务命名空间处理类
 * 
 */
public class DistributedNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        this.registerBeanDefinitionParser("type", new DistributedBeanDefinitionParser("type"));// 协议配置
        this.registerBeanDefinitionParser("registry", new DistributedBeanDefinitionParser("registry"));// 注册中心配置
        this.registerBeanDefinitionParser("service", new DistributedBeanDefinitionParser("service")); // 服务提供者配置
        this.registerBeanDefinitionParser("reference", new DistributedBeanDefinitionParser("reference"));// 服务消费者配置
    }

}
