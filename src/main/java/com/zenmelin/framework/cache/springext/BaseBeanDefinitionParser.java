/*
 * Supplies the bean class name for custom cache XML tags by taking the name of the class each
 * subclass returns from getBeanClass for the element.
 */
package com.zenmelin.framework.cache.springext;

import org.springframework.beans.factory.xml.AbstractSimpleBeanDefinitionParser;
import org.w3c.dom.Element;

/**
 * 实现了getBeanClassName方法，所有的自定义标签要使用cache的标签解析器，都继承它
 */
public abstract class BaseBeanDefinitionParser extends
        AbstractSimpleBeanDefinitionParser {

    @Override
    protected String getBeanClassName(Element element) {
        return this.getBeanClass(element).getName();
    }

}
