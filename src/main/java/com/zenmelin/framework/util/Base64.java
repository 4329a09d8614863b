package com.zenmelin.framework.util;

/**
 * The framework's Base64 helper: commons-codec's Base64 (encodeBase64String, decodeBase64) under
 * the name its callers import.
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
