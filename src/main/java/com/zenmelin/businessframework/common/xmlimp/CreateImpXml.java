/*
 * Serialises import DTOs as an XML document with StAX. Each public method opens the document,
 * writes one bean element per DTO through writeBean, then closes the document. The two methods
 * differ only in whether a DTO supplies a list of rows or a single row. One shared instance is
 * reached through getInstance.
 */
package com.zenmelin.businessframework.common.xmlimp;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the import xml that ParseImpXml reads:
 * beans / bean (springbean, appid, type, tablecode, remark, year, province) / value / p (name).
 * A null value is written as an empty p. The stream is left open.
 */
public class CreateImpXml {
	private static final CreateImpXml CIX = new CreateImpXml();

	private CreateImpXml() {
	}

	public static CreateImpXml getInstance() {
		return CIX;
	}

	/**
	 * One bean element per dto, holding all its rows.
	 */
	public void createXmlByXmlListBeanDTO(List<XmlListBeanDTO> list, OutputStream out) throws AppException, IOException {
		try {
			XMLStreamWriter w = begin(out);
			for (XmlListBeanDTO bean : list)
				writeBean(w, bean, bean.getSpringbean(), bean.getValue());
			end(w);
		} catch (XMLStreamException e) {
			// StAX errors leave as IOException with the original as the cause, so callers only
			// have to handle IOException and AppException.
			throw new IOException(e);
		}
	}

	/**
	 * One bean element per dto, holding its one row.
	 */
	public void createXmlByXmlBeanDTO(List<XmlBeanDTO> list, OutputStream out) throws AppException, IOException {
		try {
			XMLStreamWriter w = begin(out);
			for (XmlBeanDTO bean : list)
				writeBean(w, bean, bean.getSpringbean(), Collections.singletonList(bean.getValue()));
			end(w);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	private XMLStreamWriter begin(OutputStream out) throws XMLStreamException {
		// The bytes are written as UTF-8, matching the encoding declared in the prolog below.
		XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
		w.writeStartDocument("UTF-8", "1.0");
		// These newlines, written as text, only put each bean and value on its own line; no other
		// indentation is added.
		w.writeCharacters("\n");
		w.writeStartElement("beans");
		return w;
	}

	private void end(XMLStreamWriter w) throws XMLStreamException {
		w.writeCharacters("\n");
		w.writeEndElement();
		w.writeEndDocument();
		w.flush();
		w.close();
	}

	// attributes come from the dto's own keys, shared by XmlBeanDTO and XmlListBeanDTO
	private void writeBean(XMLStreamWriter w, CommonDTO bean, String springbean, List<CommonDTO> rows) throws XMLStreamException, AppException {
		// Checked before anything is written for this bean, so a missing type stops the export
		// without a half-open bean element. Beans written earlier are already in the stream.
		if (bean.get("type") == null)
			throw new AppException("", "xml导出缺少type");
		w.writeCharacters("\n");
		w.writeStartElement("bean");
		w.writeAttribute("springbean", springbean);
		// The cast requires type to hold an XmlImpEnum. Its constant name is written, which
		// ParseImpXml upper-cases and maps back with valueOf.
		w.writeAttribute("type", ((XmlImpEnum) bean.get("type")).name());
		attribute(w, "appid", bean.get("appid"));
		// The DTO key is tabcode, but the attribute is written as tablecode, the name ParseImpXml
		// reads.
		attribute(w, "tablecode", bean.get("tabcode"));
		attribute(w, "remark", bean.get("remark"));
		attribute(w, "year", bean.get("year"));
		attribute(w, "province", bean.get("province"));
		// Each row becomes one value element; an empty row list gives a bean element with no
		// values.
		for (CommonDTO row : rows) {
			w.writeCharacters("\n");
			w.writeStartElement("value");
			for (Object o : row.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				w.writeStartElement("p");
				w.writeAttribute("name", String.valueOf(e.getKey()));
				if (e.getValue() != null)
					w.writeCharacters(String.valueOf(e.getValue()));
				w.writeEndElement();
			}
			w.writeEndElement();
		}
		w.writeEndElement();
	}

	private void attribute(XMLStreamWriter w, String name, Object value) throws XMLStreamException {
		if (value != null)
			w.writeAttribute(name, String.valueOf(value));
	}
}
