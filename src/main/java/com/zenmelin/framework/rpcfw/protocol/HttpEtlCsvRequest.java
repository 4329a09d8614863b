package com.zenmelin.framework.rpcfw.protocol;

/**
 * Request side of the CSV exchange, the counterpart of HttpEtlCsvResponse.
 */
public class HttpEtlCsvRequest extends HttpEtlCsvHead {
}
