package com.zenmelin.businessframework.common.xmlimp;

import com.zenmelin.framework.exception.AppException;

import java.io.InputStream;

/**
 * Imports an xml made by CreateImpXml: each row goes to the IImpXmlBean its springbean names
 * (bean common.xmlimp).
 */
public interface IXmlImp {

	public void impXml(InputStream io) throws AppException;

	/**
	 * @param size the most rows handed to a bean in one call
	 */
	public void impXml(InputStream io, int size) throws AppException;
}
