/*
 * Runtime-visible class annotation describing a servlet by name, URL patterns and init parameters,
 * which have no default and must be given.
 */
package com.zenmelin.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServletInfo
{
	String name();
	String[] urlPatterns();
	ServletInitParam[] initParam();
}
