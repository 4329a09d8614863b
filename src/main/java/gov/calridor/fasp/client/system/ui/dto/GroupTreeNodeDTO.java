/*
 * Carries one node of the group tree as a serializable bean; id and pid are ints and the rest is
 * text, with no logic.
 */
package gov.calridor.fasp.client.system.ui.dto;

import java.io.Serializable;

/**
 * One node of the group tree drawn by GroupTreeTag.
 */
public class GroupTreeNodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id and pid are primitive, so a node whose ids are never set reads 0 for both.
	 */
	private int id;
	private int pid;
	private String name;
	private String url;
	/**
	 * Held as plain text, with no check here that it is valid script.
	 */
	private String javaScriptObj;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJavaScriptObj() {
		return javaScriptObj;
	}

	public void setJavaScriptObj(String javaScriptObj) {
		this.javaScriptObj = javaScriptObj;
	}
}
