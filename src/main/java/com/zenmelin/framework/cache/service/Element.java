package com.zenmelin.framework.cache.service;

import java.io.Serializable;

/**
 * One cache entry as it travels in a cache event.
 */
public class Element implements Serializable {

	private static final long serialVersionUID = 6294720637815563361L;

	private final Object key;
	private final Object value;

	public Element(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
