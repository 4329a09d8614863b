/*
 * For each regist element, appends its key, handler, filter and app to semicolon-joined properties
 * on an already registered handler-manager bean definition. The first time a given app value is
 * seen, it also appends the communication interface, its ref, the app as a group, and "null"
 * entries for timeouts, isusefilters and gtxs to comma-joined properties on the shared distributed
 * service bean. Each property is read, removed and re-added with the new entry at the end, so
 * entries at the same position in each list belong to the same parse call. No bean definition is
 * returned for the element itself.
 */
package com.zenmelin.framework.communication.springext;

import com.zenmelin.framework.distributed.springext.DistributedBeanDefinitionParser;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class CommunicationRegistBeanDefinitionParser implements BeanDefinitionParser {
	/**
	 * Bean id the handler-manager definition must already be registered under before any regist
	 * element is parsed; a missing id makes getBeanDefinition throw.
	 */
	private static final String Handler_Manager_BEAN_ID = "fasp2.common.communication.handlermanager";
	public static final String MESSAGE_SPLITET = ";";
	/**
	 * Static, so the once-per-app check spans every parser instance and every context loaded by
	 * this class; nothing here ever removes an entry.
	 */
	public static Set<String> initedApps = new HashSet<String>();

	public CommunicationRegistBeanDefinitionParser() {
	}

	public BeanDefinition parse(Element element, ParserContext parserContext) {
		String key = element.getAttribute("key");
		String app = element.getAttribute("app");
		// appreg keeps the original attribute, because app is overwritten below with the joined
		// groups list when the service bean already has groups.
		String appreg = app;
		String handler = element.getAttribute("handler");
		String filter = element.getAttribute("filter");

		// A missing filter becomes the literal "null", so the initfilter list still gets one entry
		// for this element and stays aligned with initkey and inithandler.
		if (filter == null || filter.equals("")) {
			filter = "null";
		}

		// 如果没有dubbo spring配置则载入dubbo的spring设置
		if (!initedApps.contains(app)) {
			// The app is marked before the service bean is changed, so later elements with the
			// same app only update the handler manager.
			initedApps.add(app);

			// Registers the default "dubbo" distributed service only when
			// "distributed.default.service" is absent, so this runs at most once per registry.
			if (!parserContext.getRegistry().containsBeanDefinition("distributed.default.service")) {
				DistributedBeanDefinitionParser.registService("dubbo", parserContext);
			}
			// Append this app's communication service to the shared distributed service bean

			String interfacename = "com.zenmelin.framework.communication.service.ICommunication";
			String ref = "fasp2.common.communication.communication";

			// All six list properties below are updated together, so each list grows by exactly
			// one entry per new app.
			RootBeanDefinition servicebean = DistributedBeanDefinitionParser.getServiceBean(parserContext);

			// Example: existing interfacenames "a.IFoo" becomes
			// "a.IFoo,com.zenmelin.framework.communication.service.ICommunication"; with no
			// existing value the interface name is stored alone.
			if (servicebean.getPropertyValues().getPropertyValue("interfacenames") != null) {
				interfacename = servicebean.getPropertyValues().getPropertyValue("interfacenames").getValue() + ","
						+ interfacename;
				servicebean.getPropertyValues().removePropertyValue("interfacenames");
			}

			servicebean.getPropertyValues().addPropertyValue("interfacenames", interfacename);

			if (servicebean.getPropertyValues().getPropertyValue("refs") != null) {
				ref = servicebean.getPropertyValues().getPropertyValue("refs").getValue() + "," + ref;
				servicebean.getPropertyValues().removePropertyValue("refs");
			}

			servicebean.getPropertyValues().addPropertyValue("refs", ref);

			if (servicebean.getPropertyValues().getPropertyValue("groups") != null) {
				app = servicebean.getPropertyValues().getPropertyValue("groups").getValue() + "," + app;
				servicebean.getPropertyValues().removePropertyValue("groups");
			}

			servicebean.getPropertyValues().addPropertyValue("groups", app);

			// This service declares no timeout, filter flag or gtx value, so "null" is appended to
			// keep these lists the same length as interfacenames.
			String timeout = "null";
			if (servicebean.getPropertyValues().getPropertyValue("timeouts") != null) {
				timeout = servicebean.getPropertyValues().getPropertyValue("timeouts").getValue() + "," + timeout;
				servicebean.getPropertyValues().removePropertyValue("timeouts");
			}
			servicebean.getPropertyValues().addPropertyValue("timeouts", timeout);

			String isusefilter = "null";
			if (servicebean.getPropertyValues().getPropertyValue("isusefilters") != null) {
				isusefilter = servicebean.getPropertyValues().getPropertyValue("isusefilters").getValue() + ","
						+ isusefilter;
				servicebean.getPropertyValues().removePropertyValue("isusefilters");
			}
			servicebean.getPropertyValues().addPropertyValue("isusefilters", isusefilter);

			String gtx = "null";
			if (servicebean.getPropertyValues().getPropertyValue("gtxs") != null) {
				gtx = servicebean.getPropertyValues().getPropertyValue("gtxs").getValue() + "," + gtx;
				servicebean.getPropertyValues().removePropertyValue("gtxs");
			}
			servicebean.getPropertyValues().addPropertyValue("gtxs", gtx);

		}

		// Runs for every element, including apps already seen, so the handler manager receives one
		// entry per regist element.
		GenericBeanDefinition handlerManager = getHandlerManagerBean(parserContext);

		// Example: an existing initkey "k1" and a new key "k2" give "k1;k2".
		if (handlerManager.getPropertyValues().getPropertyValue("initkey") != null) {
			key = handlerManager.getPropertyValues().getPropertyValue("initkey").getValue() + MESSAGE_SPLITET + key;
			handlerManager.getPropertyValues().removePropertyValue("initkey");
		}
		handlerManager.getPropertyValues().addPropertyValue("initkey", key);

		if (handlerManager.getPropertyValues().getPropertyValue("inithandler") != null) {
			handler = handlerManager.getPropertyValues().getPropertyValue("inithandler").getValue() + MESSAGE_SPLITET
					+ handler;
			handlerManager.getPropertyValues().removePropertyValue("inithandler");
		}
		handlerManager.getPropertyValues().addPropertyValue("inithandler", handler);

		if (handlerManager.getPropertyValues().getPropertyValue("initfilter") != null) {
			filter = handlerManager.getPropertyValues().getPropertyValue("initfilter").getValue() + MESSAGE_SPLITET
					+ filter;
			handlerManager.getPropertyValues().removePropertyValue("initfilter");
		}
		handlerManager.getPropertyValues().addPropertyValue("initfilter", filter);

		// A null app is stored as "null" so the app list keeps one entry per element.
		if (appreg == null) {
			appreg = "null";
		}
		if (handlerManager.getPropertyValues().getPropertyValue("app") != null) {
			appreg = handlerManager.getPropertyValues().getPropertyValue("app").getValue() + MESSAGE_SPLITET + appreg;
			handlerManager.getPropertyValues().removePropertyValue("app");
		}
		handlerManager.getPropertyValues().addPropertyValue("app", appreg);

		// Only existing definitions are changed here, so no new bean is returned to Spring.
		return null;
	}

	/**
	 * The definition is cast to GenericBeanDefinition, so it must have been registered as that
	 * type.
	 */
	private GenericBeanDefinition getHandlerManagerBean(ParserContext parserContext) {
		return (GenericBeanDefinition) parserContext.getRegistry().getBeanDefinition(Handler_Manager_BEAN_ID);
	}

}
