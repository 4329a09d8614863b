/*
 * Interface that returns a string-to-string map for a group and version.
 */
package com.zenmelin.framework.cache.service;

import java.util.Map;

public interface IAppService {
	Map<String, String> getDomainApp(String group, String version);
}
