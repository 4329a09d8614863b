/*
 * Passes request identification and data-source lookup to one IdentifyAdapter held in a static
 * field. Because the field is static, setAdapter on any instance changes the adapter for every
 * instance. Both lookups return null until an adapter has been set.
 */
package com.zenmelin.framework.server.identify;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

public class ClientIdentify implements IdentifyAdapter{
	private static IdentifyAdapter adapter ;

	public IdentifyAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(IdentifyAdapter adapter) {
		ClientIdentify.adapter = adapter;
	}

	public String identify(HttpServletRequest request) {
		if(adapter==null){
			return null;
		}else{
			return adapter.identify(request);
		}
	}

	public DataSource dataSource(HttpServletRequest request) {
		if(adapter==null){
			return null;
		}else{
			return adapter.dataSource(request);
		}
	}

}
