package com.zenmelin.businessframework.common.wf;

/**
 * Workflow service contract (the callers hold a reference only).
 */
public interface IWFService {
}
