package com.zenmelin.businessframework.common.xmlimp;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Reads the import xml written by CreateImpXml into one XmlBeanDTO per row (value element), each
 * carrying the attributes of its bean. Streams the file; no DTD or external entity is read.
 */
public class ParseImpXml {
	private static Logger logger = Logger.getLogger(ParseImpXml.class);
	private static final ParseImpXml PIX = new ParseImpXml();

	private ParseImpXml() {
	}

	public static ParseImpXml getInstance() {
		return PIX;
	}

	public List<XmlBeanDTO> readFileAll(InputStream io) throws AppException {
		return readFile(io, Integer.MAX_VALUE);
	}

	/**
	 * The first max rows of the file.
	 */
	public List<XmlBeanDTO> readFile(InputStream io, int max) throws AppException {
		List<XmlBeanDTO> list = new ArrayList<XmlBeanDTO>();
		try {
			XMLInputFactory f = XMLInputFactory.newInstance();
			f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader r = f.createXMLStreamReader(io);
			XmlBeanDTO bean = null;
			CommonDTO row = null;
			while (list.size() < max && r.hasNext()) {
				int ev = r.next();
				if (ev == XMLStreamConstants.END_ELEMENT && "value".equals(r.getLocalName())) {
					// a copy of the bean's attributes; year and province still unset are taken from the row
					XmlBeanDTO dto = new XmlBeanDTO();
					dto.putAll(bean);
					dto.setValue(row);
					list.add(dto);
				}
				if (ev != XMLStreamConstants.START_ELEMENT)
					continue;
				String name = r.getLocalName();
				if ("bean".equals(name)) {
					bean = readBean(r);
				} else if ("value".equals(name)) {
					row = new CommonDTO();
				} else if ("p".equals(name)) {
					// lower case, as the importers read the rows (exported column names may be upper case)
					String key = r.getAttributeValue(null, "name").toLowerCase();
					String text = r.getElementText();
					row.put(key, text.length() == 0 ? null : text);
				}
			}
			r.close();
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			logger.error("xml文件导入解释错误", e);
			throw new AppException("", "xml文件导入解释错误:" + e.getMessage());
		}
		return list;
	}

	private XmlBeanDTO readBean(XMLStreamReader r) throws AppException {
		String type = r.getAttributeValue(null, "type");
		XmlBeanDTO dto = new XmlBeanDTO();
		try {
			dto.setType(XmlImpEnum.valueOf(type.toUpperCase()));
		} catch (RuntimeException e) {
			throw new AppException("", "xml导入类型错误:" + type);
		}
		dto.setSpringbean(r.getAttributeValue(null, "springbean"));
		dto.setAppid(r.getAttributeValue(null, "appid"));
		dto.setTablecode(r.getAttributeValue(null, "tablecode"));
		dto.setRemark(r.getAttributeValue(null, "remark"));
		String year = r.getAttributeValue(null, "year");
		if (year != null)
			dto.setYear(Integer.valueOf(year));
		dto.setProvince(r.getAttributeValue(null, "province"));
		return dto;
	}
}
