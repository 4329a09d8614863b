/*
 * Declares one accessor through which an implementation reports a version string.
 */
package com.zenmelin.framework.install;

public interface IVersion {
	String getVersion();
}
