/*
 * Registers the parsers for the dic namespace: an element tag builds a data element tag bean, and
 * a dataset tag builds a dataset tag bean.
 */
package gov.calridor.fasp2.dic.tag.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * dic命名空间标签处理器
 */
public class DicNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        registerBeanDefinitionParser("element", new DataElementBeanDefinitionParser());
        registerBeanDefinitionParser("dataset", new DataSetBeanDefinitionParser());
    }
}
