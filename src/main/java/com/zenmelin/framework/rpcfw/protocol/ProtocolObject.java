package com.zenmelin.framework.rpcfw.protocol;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A parsed protocol object (JSON or JavaScript literal: unquoted keys and single quotes are
 * accepted). Nested objects and arrays are ProtocolObject and ProtocolArray too.
 */
public class ProtocolObject extends JSONObject {

	public ProtocolObject(String source) throws JSONException {
		this(new Tokener(source));
	}

	ProtocolObject(JSONTokener x) throws JSONException {
		super(x);
	}

	/**
	 * The value as text, or null when the key is missing.
	 */
	public String getString(String key) {
		Object o = opt(key);
		return o == null ? null : o.toString();
	}

	public ProtocolObject getProtocolObject(String key) {
		return (ProtocolObject) opt(key);
	}

	public ProtocolArray getProtocolArray(String key) {
		return (ProtocolArray) opt(key);
	}

	/**
	 * Reads nested objects and arrays as ProtocolObject and ProtocolArray.
	 */
	public static class Tokener extends JSONTokener {
		public Tokener(String s) {
			super(s);
		}

		public Object nextValue() throws JSONException {
			char c = nextClean();
			back();
			if (c == '{') {
				return new ProtocolObject(this);
			}
			if (c == '[') {
				return new ProtocolArray(this);
			}
			return super.nextValue();
		}
	}
}
