/*
 * Turns a redis cache XML element into a singleton CacheServiceImpl bean definition that Spring
 * initializes through initRedisCache. It passes the id and, when given, the deadline as
 * constructor arguments, wires the cache manager and an optional init bean, then parses nested
 * property elements.
 */
package com.zenmelin.framework.cache.springext;

import com.zenmelin.framework.cache.service.impl.CacheServiceImpl;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * redis缓存的spring自定义标签
 */

public class RedisCacheBeanDefinitionParser extends BaseBeanDefinitionParser {

    @Override
    protected void doParse(Element element, ParserContext parserContext,
            BeanDefinitionBuilder builder) {
        // 必填参数，根据spring控件，不填会报错
        String name = element.getAttribute("id");
        builder.addConstructorArgValue(name);

        String initbeanid =  element.getAttribute("initbeanid");
        if (initbeanid != null && !initbeanid.equals("")) {
            builder.addPropertyReference("cacheInit", initbeanid);
        }

        builder.addPropertyReference("cacheManager",
                "fasp2.cache.cachemanager");
        
        // deadline is optional; when present it is a second constructor argument, so the argument
        // count is one or two depending on this attribute. A non-numeric value throws
        // NumberFormatException.
        String deadline  = element.getAttribute("deadline");
        if(deadline != null && !deadline.equals("")){
            Long dl =  Long.valueOf(deadline);
            builder.addConstructorArgValue(dl);
        }
       
        BeanDefinition beanDefinition = builder.getBeanDefinition();

        BeanDefinitionParserDelegate delegate = parserContext.getDelegate();

        // Nested property elements are added to the same bean definition the builder returned.
        delegate.parsePropertyElements(element, beanDefinition);
        builder.setInitMethodName("initRedisCache");
        builder.setScope("singleton");
    }

    /**
     * Every redis element maps to CacheServiceImpl.
     */
    protected Class getBeanClass(Element element) {
        return CacheServiceImpl.class;
    }

}
