package com.zenmelin.businessframework.common.xmlimp;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean common.xmlimp: reads the file, then hands the rows in file order to their beans, a run of
 * rows with the same springbean at a time, at most size rows a call.
 */
public class XmlImp implements IXmlImp {

	public void impXml(InputStream io) throws AppException {
		impXml(io, Integer.MAX_VALUE);
	}

	public void impXml(InputStream io, int size) throws AppException {
		List<XmlBeanDTO> rows = ParseImpXml.getInstance().readFileAll(io);
		List<XmlBeanDTO> run = new ArrayList<XmlBeanDTO>();
		String bean = null;
		for (XmlBeanDTO row : rows) {
			if (run.size() >= size || (bean != null && !bean.equals(row.getSpringbean()))) {
				imp(bean, run);
				run = new ArrayList<XmlBeanDTO>();
			}
			bean = row.getSpringbean();
			run.add(row);
		}
		if (run.size() > 0)
			imp(bean, run);
	}

	private void imp(String bean, List<XmlBeanDTO> run) throws AppException {
		((IImpXmlBean) ServiceFactory.getBean(bean)).imp(run);
	}
}
