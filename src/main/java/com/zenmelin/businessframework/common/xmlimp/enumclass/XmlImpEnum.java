/*
 * Lists the four operation kinds an XML import record can carry.
 */
package com.zenmelin.businessframework.common.xmlimp.enumclass;

public enum XmlImpEnum {
	ADD,
	
	MODIFY,
	
	REMOVE,
	
	ADDORMODIFY
}
