/*
 * Joins Spring's ReaderEventListener with the afertReflash hook and adds createBean(displayName,
 * instance).
 */
package com.zenmelin.framework.springexp.listener;

import org.springframework.beans.factory.parsing.ReaderEventListener;

public interface IFaspReaderEventListener extends ReaderEventListener,IFaspAfertReflashEventListener{
	Object createBean(String displayName, Object instance);
}
