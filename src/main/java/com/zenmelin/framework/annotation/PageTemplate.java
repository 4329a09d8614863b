package com.zenmelin.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Template of a page: the client drawing function and the server template service class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PageTemplate
{
	String funcShow() default "";
	String templateService() default "";
}
