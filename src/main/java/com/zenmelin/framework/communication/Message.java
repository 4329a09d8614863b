package com.zenmelin.framework.communication;

import java.io.Serializable;

/**
 * A message between the applications of the platform: a key naming the event, its content,
 * and an optional filter value matched against the filters a handler is registered with.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private Object content;

	private String filterValue;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
}
