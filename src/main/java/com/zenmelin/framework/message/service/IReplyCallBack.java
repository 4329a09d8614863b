/*
 * Callback that takes a message guid and a reply string.
 */
package com.zenmelin.framework.message.service;

public interface IReplyCallBack {

	void execute(String guid, String reply);
}
