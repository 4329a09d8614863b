/*
 * Runs a Function over a snapshot of a collection, passing each element's index; null does
 * nothing.
 */
package com.zenmelin.framework.util;

import java.util.Collection;

public class LoopUtil {

	public LoopUtil() {
	}

	public static void ForEach(Collection c, Function f) {
		if(c==null)
			return;
		Object[] os = c.toArray();
		for( int i=0;i < os.length;i++){
			f.callback(os[i], i);
		}
	}
}
