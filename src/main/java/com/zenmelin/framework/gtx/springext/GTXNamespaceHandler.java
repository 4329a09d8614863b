/*
 * Registers the two element parsers of the GTX Spring XML namespace, mapping datasourceid and
 * transaction to their parser classes.
 */
package com.zenmelin.framework.gtx.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class GTXNamespaceHandler extends NamespaceHandlerSupport {

	@Override
	public void init() {
		this.registerBeanDefinitionParser("datasourceid",
				new GTXDataSourceIdBeanDefinitionParser());
		this.registerBeanDefinitionParser("transaction",
				new GTXTransactionBeanDefinitionParser());
	}

}
