/*
 * Component service for the collect-log query page; loadComponent adds no data and returns the
 * config map it is given unchanged.
 */
package gov.calridor.fasp2.mu.collectlog.component;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 归集日志查询 后台处理类
 */
public class CollectLogService extends AbstractComponentService {
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		return config;
	}

}
