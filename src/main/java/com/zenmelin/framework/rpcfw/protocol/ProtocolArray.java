/*
 * Array read by ProtocolObject.Tokener, so nested objects are ProtocolObject and getProtocolObject
 * can cast them, giving null past the end.
 */
package com.zenmelin.framework.rpcfw.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * A parsed protocol array, see ProtocolObject.
 */
public class ProtocolArray extends JSONArray {

	ProtocolArray(JSONTokener x) throws JSONException {
		super(x);
	}

	public ProtocolObject getProtocolObject(int index) {
		return (ProtocolObject) opt(index);
	}
}
