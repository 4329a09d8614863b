/*
 * Callback contract with a single no-argument hook, afertReflash.
 */
package com.zenmelin.framework.springexp.listener;

public interface IFaspAfertReflashEventListener {
	void afertReflash();
}
