package com.zenmelin.businessframework.common.xmlimp;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import java.util.List;

/**
 * A bean that takes rows read from an import xml; the bean is named by each row's springbean.
 */
public interface IImpXmlBean {

	public void imp(List<XmlBeanDTO> list) throws AppException;
}
