// Stand-in for JBoss Cache 3.x org.jboss.cache.notifications.annotation.NodeCreated (not served): marks the method called on that node event.
package org.jboss.cache.notifications.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NodeCreated {
}
