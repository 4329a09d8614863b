/*
 * Defines an invoke hook that receives a CSV request together with its response object.
 */
package com.zenmelin.framework.rpcfw.protocol;

public class HttpEtlCsvHandle {
	
	public void invoke(HttpEtlCsvRequest request, HttpEtlCsvResponse response) throws Exception {

	}

}
