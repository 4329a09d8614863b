/*
 * Spring calls one of three instantiate overloads depending on whether a bean comes from its
 * default constructor, a chosen constructor with arguments, or a factory method; each lets the
 * CGLIB-capable parent build the object and then routes it through createBean, so method injection
 * and the replacement hook both apply.
 */
package com.zenmelin.framework.springexp.factory.support;

import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.CglibSubclassingInstantiationStrategy;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Creates beans as Spring does, then hands each new instance to the reader event listener of
 * the root context, which may put another object in its place.
 */
public class FaspInstantiationStrategy extends CglibSubclassingInstantiationStrategy {

	@Override
	public Object instantiate(RootBeanDefinition bd, String beanName, BeanFactory owner) {
		return createBean(beanName, super.instantiate(bd, beanName, owner));
	}

	@Override
	public Object instantiate(RootBeanDefinition bd, String beanName, BeanFactory owner, Constructor<?> ctor, Object[] args) {
		return createBean(beanName, super.instantiate(bd, beanName, owner, ctor, args));
	}

	@Override
	public Object instantiate(RootBeanDefinition bd, String beanName, BeanFactory owner, Object factoryBean, Method factoryMethod, Object[] args) {
		return createBean(beanName, super.instantiate(bd, beanName, owner, factoryBean, factoryMethod, args));
	}

	/**
	 * Before the root context exists getThis() is null and the raw instance is kept; afterwards
	 * whatever the listener returns becomes the bean, which FaspDefaultReaderEventListener leaves
	 * unchanged.
	 */
	private Object createBean(String beanName, Object instance) {
		IfmisInitClasspathXmlApplicationContext ctx = IfmisInitClasspathXmlApplicationContext.getThis();
		return ctx == null ? instance : ctx.getReaderEventListener().createBean(beanName, instance);
	}
}
