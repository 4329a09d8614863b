/*
 * Builds CSV text from a list of row maps and signs it with an MD5 validation code prefixed by
 * "MD5:". The header is the first row's keys in uppercase. getStringContent starts from getHead,
 * and getValidatecode hashes the result of getStringContent.
 */
package com.zenmelin.framework.rpcfw.protocol;

import com.zenmelin.framework.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class HttpEtlCsvResponse extends HttpEtlCsvHead {
	private final static String ENCRYPT_TYPE_MD5 = "MD5";
	/**
	 * Cached header; it stays set until clearContent resets it, even if setListContent later
	 * supplies new rows.
	 */
	private String head = null;
	private String stringcontent = null;
	private List content = null;

	protected HttpEtlCsvResponse() {
		super();
	}

	public void setListContent(List l) {
		content = l;
	}
	
	public String getValidatecode() {
		return getValidatecode(ENCRYPT_TYPE_MD5);
	}
	/**
	 * @return the head
	 */
	public String getHead() {
		if (head == null) {
			head = "";
			if (content != null && content.size() > 0) {
				Map m = (Map) content.get(0);
				Iterator i = m.keySet().iterator();
				while (i.hasNext()) {
					head+=i.next().toString().toUpperCase();
					if(i.hasNext()){
						head +=",";
					}
				}
			}
		}
		return head;
	}
	/**
	 * @return the stringcontent
	 */
	public String getStringContent() {
		StringBuffer sb = new StringBuffer(getHead());
		// With no rows the header is empty, so the text is not rebuilt and the previously stored
		// content is returned (null at first).
		if (sb.length() != 0) {
			// Each value is CSV-escaped and written in its row map's own key order, so columns
			// match the header only when every row iterates its keys like the first.
			for (int loop = 0; loop < content.size(); loop++) {
				sb.append("\r\n");
				Map m = (Map) content.get(loop);
				Iterator i = m.keySet().iterator();
				while (i.hasNext()) {
					sb.append(StringEscapeUtils.escapeCsv(String.valueOf(m.get(i.next()))));
					if(i.hasNext()){
						sb.append(',');
					}
				}
			}
			stringcontent = sb.toString();
		}
		return stringcontent;
	}
	
	
	public void clearContent() {
		head = null;
		stringcontent = null;

	}

	public String getValidatecode(String encrypt) {
		if (ENCRYPT_TYPE_MD5.equalsIgnoreCase(encrypt)) {
			return (ENCRYPT_TYPE_MD5+":"+StringUtil.encryptMD5(getStringContent()));
		} else {
			// Any type other than MD5, compared case-insensitively, yields an empty code.
			return "";
		}
	}

}
