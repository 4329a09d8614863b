/*
 * Registers as a framework cache initializer, but its initCache hook has an empty body and loads
 * no entries.
 */
package gov.calridor.fasp2.fsb.webservice.init;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;

import org.apache.log4j.Logger;

public class WebServiceCache implements ICacheInit {

	Logger logger = Logger.getLogger(WebServiceCache.class);


	public void initCache(ICacheService cacheService) {
	}


}
