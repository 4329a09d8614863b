/*
 * Turns globle and domain cache XML elements into singleton bean definitions initialized by their
 * init method. doParse reads optional attributes with defaults, passes them as constructor
 * arguments in a fixed order, and wires the cache manager and an optional init bean. It adds the
 * notification event listener in either case: before the first nested ref, or as a new
 * cacheEventListeners property. getBeanClass picks the client-side global class for global tags
 * not marked platform, and the plain service class otherwise.
 */
package com.zenmelin.framework.cache.springext;

import com.zenmelin.framework.cache.service.impl.CacheServiceImpl;
import com.zenmelin.framework.cache.service.impl.GlobleCache4ClientImpl;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xml的spring自定义标签
 */

public class CacheBeanDefinitionParser extends BaseBeanDefinitionParser {
    // 是否是globle
    private boolean globle;

    /**
     * The flag sets global or domain behaviour for every element this parser handles; the
     * namespace handler creates one parser per flag.
     */
    public CacheBeanDefinitionParser(boolean globle) {
        this.globle = globle;
    }

    @Override
    protected void doParse(Element element, ParserContext parserContext,
            BeanDefinitionBuilder builder) {
        // 必填参数，根据spring控件，不填会报错
        String name = element.getAttribute("id");
        // 可选参数
        long maxsize = Integer.MAX_VALUE;
        String t_maxsize = "maxsize";
        // maxsize defaults to Integer.MAX_VALUE; a non-numeric value makes new Long throw
        // NumberFormatException and stops parsing.
        if (element.getAttribute(t_maxsize) != null
                && !element.getAttribute(t_maxsize).equalsIgnoreCase("")) {
            maxsize = new Long(element.getAttribute(t_maxsize)).longValue();
        }

        // 默认为ehcache
        String type = "ehcache";
        String t_type = "type";
        if (element.getAttribute(t_type) != null
                && !element.getAttribute(t_type).equalsIgnoreCase("")) {
            type = element.getAttribute(t_type);
        }

        // 默认不持久到硬盘
        boolean todisk = false;
        String t_todisk = "todisk";
        if (element.getAttribute(t_todisk) != null
                && !element.getAttribute(t_todisk).equalsIgnoreCase("")) {
            // Only "true", in any case, enables it; "yes" gives false.
            todisk = element.getAttribute(t_todisk).equalsIgnoreCase("true");
        }

        boolean JDBCcache = false;
        JDBCcache = this.globle || JDBCcache;

        // 默认null
        String cacheeventlistener = null;
        String t_cacheeventlistener = "cacheeventlistener";
        if (element.getAttribute(t_cacheeventlistener) != null
                && !element.getAttribute(t_cacheeventlistener)
                        .equalsIgnoreCase("")) {
            cacheeventlistener = element.getAttribute(t_cacheeventlistener);

        }

        // 创建平台信息 默认false
        boolean platform = false;
        String t_issystem = "platform";
        if (element.getAttribute(t_issystem) != null
                && !element.getAttribute(t_issystem).equalsIgnoreCase("")) {
            platform = element.getAttribute(t_issystem).equalsIgnoreCase("true");
        }
        // When the attribute does not mark the cache as platform, isCommon from the
        // LoadAppidFactory loader decides.
        if (!platform) {
            ILoadAppid ils = LoadAppidFactory.newInstance();
            platform = ils.isCommon();
        }
        // 全局缓存只有平台的才设置初始化bean
        if (!this.globle || platform) {
            // 设置初始化bean
            String initbeanid =  element.getAttribute("initbeanid");
            // Every domain cache gets the init bean, but a global one only when platform is true;
            // an empty or missing initbeanid wires nothing.
            if (initbeanid != null && !initbeanid.equals("")) {
                builder.addPropertyReference("cacheInit", initbeanid);
            }
        }

        // Constructor arguments are positional, so this order (name, type, maxsize, todisk, false,
        // listener, platform, globle) must match the cache service constructor.
        builder.addConstructorArgValue(name);
        builder.addConstructorArgValue(type);
        builder.addConstructorArgValue(maxsize);
        builder.addConstructorArgValue(todisk);
        // 不存数据库
        builder.addConstructorArgValue(false);
        // 非平台的全局jboss缓存使用默认的不可修改监听器
        if (this.globle && !platform && type.equals("jbosscache")) {
            // A globle element with type jbosscache and no platform flag gets the unmodifiable
            // listener, replacing any cacheeventlistener attribute.
            cacheeventlistener = "cache.default.unmodifycache";
        }
        builder.addConstructorArgValue(cacheeventlistener);
        builder.addConstructorArgValue(platform);
        builder.addConstructorArgValue(this.globle);

        // Every cache bean refers to the shared cache manager bean by its fixed id.
        builder.addPropertyReference("cacheManager",
                "fasp2.cache.cachemanager");

        BeanDefinition beanDefinition = builder.getBeanDefinition();

        BeanDefinitionParserDelegate delegate = parserContext.getDelegate();

        // 在第一个ref前插入通知监听器，没有ref时追加cacheEventListeners属性
        NodeList nl = element.getElementsByTagName("ref");
        Element notificationcacheEventListener = null;
        boolean hasRefElement = false;
        // getElementsByTagName searches all descendants; only the first ref found gets a copy
        // pointing at the notification listener inserted before it, so that listener comes first.
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if ((node instanceof Element)
                    && delegate.nodeNameEquals(node, "ref")) {
                notificationcacheEventListener = (Element) node;
                Element newChild = (Element) notificationcacheEventListener
                        .cloneNode(true);
                newChild.setAttribute("bean",
                        "fasp2.cache.notificationcacheEventListener");
                Node parentNode = notificationcacheEventListener.getParentNode();
                parentNode.insertBefore(newChild,
                        notificationcacheEventListener);
                hasRefElement = true;
                break;
            }
        }
        // With no ref anywhere, an appended property element still registers the notification
        // listener as cacheEventListeners.
        if (!hasRefElement) {
            // 创建节点
            Element propertyElement = element.getOwnerDocument()
                    .createElement("property");
            propertyElement.setAttribute("name", "cacheEventListeners");
            propertyElement.setAttribute("ref",
                    "fasp2.cache.notificationcacheEventListener");
            element.appendChild(propertyElement);
        }

        // Must run after the DOM edits above so the inserted ref or appended property is parsed
        // into the bean definition with the element's own properties.
        delegate.parsePropertyElements(element, beanDefinition);

        // 设置初始化bean函数
        builder.setInitMethodName("init");
        // 标签的scope属性
        builder.setScope("singleton");
    }

    /**
     * Reads only the platform attribute, without the appid fallback in doParse, so a globle
     * element without platform="true" maps to GlobleCache4ClientImpl.
     */
    protected Class getBeanClass(Element element) {
        boolean platform = false;
        String t_issystem = "platform";
        if (element.getAttribute(t_issystem) != null
                && !element.getAttribute(t_issystem).equalsIgnoreCase("")) {
            platform = element.getAttribute(t_issystem).equalsIgnoreCase("true");
        }
        if (this.globle && !platform) {
            return GlobleCache4ClientImpl.class;
        }
        return CacheServiceImpl.class;
    }

}
