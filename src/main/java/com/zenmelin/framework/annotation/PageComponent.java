package com.zenmelin.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a component class: registers the component under serviceid. Nested in PageConsole: places a
 * component (serviceid) on the page under id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageComponent
{
	String serviceid() default "";
	String id() default "";
	String region() default "";
	String viewid() default "";
	String jsLib() default "";
	String jsObjectName() default "";
	String config() default "";
	String componentid() default "";
	String appid() default "";
	String serviceclass() default "";
	String servicebean() default "";
	String type() default "";
}
