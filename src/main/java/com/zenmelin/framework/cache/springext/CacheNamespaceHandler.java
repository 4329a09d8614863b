/*
 * Registers the cache namespace parsers when Spring initializes the handler: globle and domain
 * share CacheBeanDefinitionParser with the global flag true or false, and redis gets
 * RedisCacheBeanDefinitionParser.
 */
package com.zenmelin.framework.cache.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * 加入cache的命令空间句柄
 */
public class CacheNamespaceHandler extends NamespaceHandlerSupport {
    @Override
    public void init() {
        registerBeanDefinitionParser("globle", new CacheBeanDefinitionParser(
                true));

        registerBeanDefinitionParser("domain", new CacheBeanDefinitionParser(
                false));
        
        registerBeanDefinitionParser("redis", new RedisCacheBeanDefinitionParser());
    }
}
