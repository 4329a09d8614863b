/*
 * Groups several ComponentMethodValue entries on one method so ParseMethodAnnotation can map
 * several keys to scripts; a later entry reusing a key replaces the earlier one.
 */
package com.zenmelin.framework.annotation.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件生成javascript方法
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ComponentMethod
{
	ComponentMethodValue[] value();
}
