package com.zenmelin.framework.springexp.listener;

import org.springframework.beans.factory.parsing.EmptyReaderEventListener;

/**
 * Reader event listener that does nothing: it keeps every created bean as it is and has no work
 * after a refresh. Subclasses override what they need.
 */
public class FaspDefaultReaderEventListener extends EmptyReaderEventListener implements IFaspReaderEventListener {

	public Object createBean(String displayName, Object instance) {
		return instance;
	}

	public void afertReflash() {
	}
}
