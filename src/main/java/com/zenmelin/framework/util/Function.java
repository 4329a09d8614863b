/*
 * Callback given each element and its zero-based index by LoopUtil.ForEach.
 */
package com.zenmelin.framework.util;

public interface Function {
	public Object callback( Object obj, int index );
}
