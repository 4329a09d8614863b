// Stand-in for JBoss PojoCache 3.x org.jboss.cache.pojo.notification.annotation.PojoCacheListener
// (not served): marks a listener class for POJO events.
package org.jboss.cache.pojo.notification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PojoCacheListener {
}
