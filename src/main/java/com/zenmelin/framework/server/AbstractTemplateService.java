/*
 * Empty base joining the component service with TemplateService.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.component.AbstractComponentService;

public abstract class AbstractTemplateService extends AbstractComponentService implements TemplateService {
}
