/*
 * Runtime-visible class annotation describing a filter by name, URL patterns and optional init
 * parameters, empty by default.
 */
package com.zenmelin.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FilterInfo
{
	String name();
	String[] urlPatterns();
	FilterInitParam[] initParam() default {};
}
