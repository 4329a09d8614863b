/*
 * ReadXML parses the string with external entities, external DTD loading and XInclude turned off.
 * It then hands the root element to read, which recurses through child elements; the root's own
 * name is not part of the result. A null input gives null, and any parse failure becomes an
 * IllegalArgumentException carrying the cause.
 */
package gov.calridor.fasp2.fw.parsexml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a web-service request of named parameters, e.g.
 * &lt;request&gt;&lt;province&gt;87&lt;/province&gt;&lt;year&gt;2015&lt;/year&gt;&lt;/request&gt;, into a Map of
 * element name to text; an element with child elements gives a nested Map, a name given twice a List.
 */
public class ParseXmlForMap {

	public static Object ReadXML(String xml) {
		if (xml == null)
			return null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			f.setExpandEntityReferences(false);
			Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return read(root);
		} catch (Exception e) {
			throw new IllegalArgumentException("request xml not readable: " + e.getMessage(), e);
		}
	}

	private static Object read(Element e) {
		NodeList nodes = e.getChildNodes();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String key = n.getNodeName();
			Object value = read((Element) n);
			Object old = map.get(key);
			// For <a><b>1</b><b>2</b><b>3</b></a>, the first b is stored as "1", the second turns
			// the entry into the List ["1","2"], and the third is appended to that list.
			if (old instanceof List) {
				((List) old).add(value);
			} else if (old != null || map.containsKey(key)) {
				List list = new ArrayList();
				list.add(old);
				list.add(value);
				map.put(key, list);
			} else {
				map.put(key, value);
			}
		}
		// An element without child elements, whether a leaf or empty, gives its trimmed text, so
		// <year> 2015 </year> becomes "2015" and <x/> becomes "".
		if (map.isEmpty())
			return e.getTextContent().trim();
		return map;
	}
}
