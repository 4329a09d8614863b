package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Receipt files: the parts of a file name, the rows of a TXT or XML receipt file, the text sent
 * back to the bank, and the file queries of the import screens.
 */
public class ReceiptFileBO extends ReceiptImportBaseBO {

	/** Charset of the receipt text files. */
	private static final String CHARSET = "GBK";

	/**
	 * Fills the file's data table, period, department and date codes from its name: the name
	 * (without extension) split by the table's file separator, each part at the table's 1-based
	 * index.
	 */
	public void parseReceiptFileName(ReceiptFileDTO receiptFile, ReceiptTableDTO table) throws AppException {
		String name = receiptFile.getFilename();
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		String[] parts = name.split(java.util.regex.Pattern.quote(table.getSeparatorfile()));
		receiptFile.setDatatablecode(part(parts, table.getIndextablecode(), receiptFile));
		receiptFile.setPeriodcode(part(parts, table.getIndexperiod(), receiptFile));
		receiptFile.setDepartcode(part(parts, table.getIndexdepart(), receiptFile));
		receiptFile.setRecdate(part(parts, table.getIndexdate(), receiptFile));
	}

	private String part(String[] parts, Integer index, ReceiptFileDTO receiptFile) throws AppException {
		if (index == null || index.intValue() < 1 || index.intValue() > parts.length) {
			throw new AppException("0", "回单文件名<" + receiptFile.getFilename() + ">不符合回单类型的命名规则！", "");
		}
		return parts[index.intValue() - 1];
	}

	/**
	 * Rows of a TXT receipt file: one per non-blank line, the line split by the table's data
	 * separator, and each column taking the field at its columnindex (1-based; "" when missing).
	 */
	public List parseReceiptFileTXT(String fileName, InputStream in, List columns, ReceiptTableDTO table)
			throws IOException {
		List rows = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, CHARSET));
		String sep = java.util.regex.Pattern.quote(table.getSeparatorname());
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] fields = line.split(sep, -1);
			List row = new ArrayList();
			for (Iterator it = columns.iterator(); it.hasNext();) {
				int idx = ((ReceiptColumnDTO) it.next()).getColumnindex();
				row.add(idx >= 1 && idx <= fields.length ? fields[idx - 1].trim() : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Rows of an XML receipt file: each child element of the root is a row; a column takes the
	 * text of the row's child element named as its column code (any case), else the row's
	 * attribute of that name, else "".
	 */
	public List parseReceiptFileXML(String fileName, InputStream in, List columns) throws AppException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new AppException("0", "回单文件<" + fileName + ">解析失败！", e.getMessage());
		}
		List rows = new ArrayList();
		NodeList items = root.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			if (items.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element item = (Element) items.item(i);
			Map values = new HashMap();
			NodeList cells = item.getChildNodes();
			for (int j = 0; j < cells.getLength(); j++) {
				if (cells.item(j).getNodeType() == Node.ELEMENT_NODE) {
					values.put(cells.item(j).getNodeName().toUpperCase(), cells.item(j).getTextContent().trim());
				}
			}
			List row = new ArrayList();
			for (Iterator it = columns.iterator(); it.hasNext();) {
				String code = ((ReceiptColumnDTO) it.next()).getColumncode();
				String value = (String) values.get(code.toUpperCase());
				row.add(value != null ? value : item.getAttribute(code));
			}
			rows.add(row);
		}
		return rows;
	}

	/** Copies the directory source, with everything under it, to target. */
	public void copyDirectiory(String target, String source) throws IOException {
		new File(target).mkdirs();
		File[] files = new File(source).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String to = target + "/" + files[i].getName();
			if (files[i].isDirectory()) {
				copyDirectiory(to, files[i].getPath());
				continue;
			}
			FileInputStream input = new FileInputStream(files[i]);
			FileOutputStream output = new FileOutputStream(to);
			try {
				byte[] b = new byte[5120];
				for (int len = input.read(b); len != -1; len = input.read(b)) {
					output.write(b, 0, len);
				}
			} finally {
				input.close();
				output.close();
			}
		}
	}

	/**
	 * The receipt rows (maps by lower-case column code) as the text of a receipt file: one line per
	 * row, the columns' values joined by the separator. Null when there are no rows.
	 */
	public InputStream getInputStreamByDatas(String separator, List columns, List datas) throws AppException {
		if (datas == null || datas.isEmpty()) {
			return null;
		}
		StringBuffer text = new StringBuffer();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Map data = (Map) it.next();
			for (int j = 0; j < columns.size(); j++) {
				Object value = data.get(((ReceiptColumnDTO) columns.get(j)).getColumncode().toLowerCase());
				text.append(j > 0 ? separator : "").append(value == null ? "" : value.toString());
			}
			text.append("\r\n");
		}
		try {
			return new ByteArrayInputStream(text.toString().getBytes(CHARSET));
		} catch (UnsupportedEncodingException e) {
			throw new AppException("0", e.getMessage(), "");
		}
	}

	/**
	 * The files of a data table code not imported yet (issaved 0) under "receiptfiles", and their
	 * rows under "receiptdatas".
	 */
	public Map findReceiptFileAndDataUnImported(String datatablecode) throws AppException {
		List files = new ArrayList();
		List datas = new ArrayList();
		List all = findReceiptFileByCode(datatablecode);
		for (int i = 0; all != null && i < all.size(); i++) {
			ReceiptFileDTO file = (ReceiptFileDTO) all.get(i);
			if (file.getIssaved() == 0) {
				files.add(file);
				datas.addAll(findReceiptDataByFileName(datatablecode, file.getFilename(), 0));
			}
		}
		Map result = new HashMap();
		result.put("receiptfiles", files);
		result.put("receiptdatas", datas);
		return result;
	}

	/** The clearing receipt files (data table code 44) with rows not checked yet (isok empty). */
	public List findReckoningReciptFilesUnChecked() throws AppException {
		List result = new ArrayList();
		List files = findReceiptFileByCode("44");
		for (int i = 0; files != null && i < files.size(); i++) {
			ReceiptFileDTO file = (ReceiptFileDTO) files.get(i);
			List rows = findReceiptDataByFileName("44", file.getFilename(), ReceiptTableDTO.TABLETYPE_INNER);
			for (int j = 0; j < rows.size(); j++) {
				if (((Map) rows.get(j)).get("isok") == null) {
					result.add(file);
					break;
				}
			}
		}
		return result;
	}
}
