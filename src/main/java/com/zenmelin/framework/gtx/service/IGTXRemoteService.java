/*
 * Contract for recording remote calls and committing or rolling back a global transaction across
 * service groups.
 */
package com.zenmelin.framework.gtx.service;

import com.zenmelin.framework.exception.AppException;

public interface IGTXRemoteService {
	public boolean remoteServiceComplete(String gtxId,String remoteGroup);
	public boolean localAndRemoteCommit(String gtxId) throws AppException;
	public boolean localAndRemoteRollBack(String gtxId);
}
