package com.zenmelin.framework.server;

import com.zenmelin.framework.component.ComponentService;

/**
 * 这是一种特殊的Servie，用来构造页面，页面构造器专用接口标识，用户不需要实现
 *
 */
public interface PageService extends ComponentService{

}
