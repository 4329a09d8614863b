/*
 * Binds the "regist" element of this XML namespace to CommunicationRegistBeanDefinitionParser,
 * which Spring calls while loading bean definitions.
 */
package com.zenmelin.framework.communication.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class CommunicationNamespaceHandler extends NamespaceHandlerSupport
{
	public void init()
	{
		registerBeanDefinitionParser("regist", new CommunicationRegistBeanDefinitionParser());	
	}

}
