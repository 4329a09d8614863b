/*
 * Component kinds, each with a short code; toComponetType maps a code back to its constant and
 * returns null for any other string, including null.
 */
package com.zenmelin.framework.component;

public enum ComponentType {
	
	UI {
		@Override
		public String getvalue() {
			return "ui";
		}
	},
	
	
	BUSINESS {
		@Override
		public String getvalue() {
			return "bus";
		}
	};
	public abstract String getvalue();
	
	public static ComponentType toComponetType(String s){
		if(UI.getvalue().equals(s))
			return UI;
		if(BUSINESS.getvalue().equals(s))
			return BUSINESS;
		return null;
	}
}
