package com.zenmelin.businessframework.common.defcomponent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** runFunction at .rcp calls a method of another component with the params list as its arguments. */
public class MergeComponentTest {

	@Test
	public void runFunctionCallsTheOtherComponent() throws Exception {
		assertEquals("true", WebAppServer.post("/x.rcp?serverid=com.zenmelin.businessframework.common.defcomponent.MergeComponent"
				+ "&method=runFunction", "[{serviceid:'HComp',mothedname:'save',params:['admin']}]", "text/plain").body);
	}
}
