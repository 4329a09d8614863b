/*
 * Runtime-visible annotation for one servlet init parameter as a name and value pair, both
 * defaulting to empty.
 */
package com.zenmelin.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServletInitParam
{
	String name() default "";
	String value() default "";
}
