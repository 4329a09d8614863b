package gov.calridor.fasp2.gl.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.zenmelin.framework.exception.AppException;

/**
 * GL send/receive file: rows (maps) as XML, packed in a zip with one entry.
 * Layout: data / CODE_xx / row / column elements; a single list is data / row / column. A column
 * holding a map (e.g. the books keyed by guid) is an element under its own key holding one row; a column
 * holding a list (e.g. the tables of an account set) is such an element marked list="1", holding its rows.
 */
public class XMLUtil {

	private static final String ENTRY = "data.xml";

	/** Writes the rows of each code as XML and zips it. */
	public static byte[] zip(Map<String, List> data) throws AppException {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("data");
		for (Map.Entry<String, List> e : data.entrySet()) {
			addRows(root.addElement(e.getKey()), e.getValue());
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(bos);
			zos.putNextEntry(new ZipEntry(ENTRY));
			zos.write(doc.asXML().getBytes("UTF-8"));
			zos.closeEntry();
			zos.close();
			return bos.toByteArray();
		} catch (IOException ex) {
			throw new AppException("GL-XML", ex.getMessage());
		}
	}

	/** Reads the XML text of the zip's first entry. */
	public static String unzip(byte[] bytes) throws AppException {
		try {
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));
			if (zis.getNextEntry() == null) {
				throw new AppException("GL-XML", "empty zip");
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = zis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			zis.close();
			return bos.toString("UTF-8");
		} catch (IOException ex) {
			throw new AppException("GL-XML", ex.getMessage());
		}
	}

	/** Code element name to its rows. */
	public static Map<String, List> xml2Map(String xml) throws AppException {
		Map<String, List> map = new HashMap<String, List>();
		for (Iterator it = parse(xml).elementIterator(); it.hasNext();) {
			Element code = (Element) it.next();
			map.put(code.getName(), readRows(code));
		}
		return map;
	}

	/** The rows directly under the root. */
	public static List xml2List(String xml) throws AppException {
		return readRows(parse(xml));
	}

	private static Element parse(String xml) throws AppException {
		try {
			return DocumentHelper.parseText(xml).getRootElement();
		} catch (DocumentException ex) {
			throw new AppException("GL-XML", ex.getMessage());
		}
	}

	private static void addRows(Element parent, List rows) {
		for (Object o : rows) {
			Element row = parent.addElement("row");
			for (Object c : ((Map) o).entrySet()) {
				Map.Entry col = (Map.Entry) c;
				if (col.getValue() instanceof Map) {
					addRows(row.addElement(String.valueOf(col.getKey())), java.util.Collections.singletonList(col.getValue()));
				} else if (col.getValue() instanceof List) {
					addRows(row.addElement(String.valueOf(col.getKey())).addAttribute("list", "1"), (List) col.getValue());
				} else if (col.getValue() != null) {
					row.addElement(String.valueOf(col.getKey()).toLowerCase()).setText(col.getValue().toString());
				}
			}
		}
	}

	private static List readRows(Element parent) {
		List rows = new ArrayList();
		for (Iterator it = parent.elementIterator("row"); it.hasNext();) {
			Map row = new HashMap();
			for (Iterator cs = ((Element) it.next()).elementIterator(); cs.hasNext();) {
				Element col = (Element) cs.next();
				row.put(col.getName(), col.attribute("list") != null ? readRows(col) : col.element("row") != null ? readRows(col).get(0) : col.getText());
			}
			rows.add(row);
		}
		return rows;
	}
}
