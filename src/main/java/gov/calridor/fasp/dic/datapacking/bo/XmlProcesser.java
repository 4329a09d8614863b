/*
 * Builds and reads XML data package files and handles the files around them. To send,
 * saveToXmlFile has createHeader make the root, header and an empty body, fills the body through
 * createBody and createBodyData from a list of DataPackDTO objects whose changed rows are maps,
 * and writes the result to the upload directory. To receive, findDownloadFiles lists the XML files
 * whose names carry a bracketed task number, loadFromXMLFile parses one, checks its header and
 * turns each table element back into a DataPackDTO, and createFeedBackFile and backupFile write a
 * result file and move the source file into the backup directory. The path config supplies every
 * directory and the data unit code, while fromSystem goes into outgoing headers and is replaced by
 * each header that loadFromXMLFile accepts.
 */
package gov.calridor.fasp.dic.datapacking.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking.dto.DataPackDTO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class XmlProcesser {
	/**
	 * One parser factory is shared by every instance and is configured once in the static block
	 * below.
	 */
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.
			newInstance();
	private static TransformerFactory transFactory = TransformerFactory.
			newInstance();

	static {
		// Comments are dropped, validation and XInclude are off, and external entities and
		// external DTD loading are disabled, so parsing a received file reads nothing outside that
		// file; if the parser rejects a feature, class initialisation fails with
		// IllegalStateException.
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setValidating(false);
		factory.setXIncludeAware(false);
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

/**
 * Replaced with a new builder at the start of each save and each load call.
 */
private DocumentBuilder builder;

	/**
	 * Source system code, written into the from element on save and overwritten by parseHeader on
	 * each accepted load.
	 */
	private String fromSystem;

	private DataPackPathConfig dataPackingPath;

    public void setDataPackingPath(DataPackPathConfig dataPackingPath)
	{
		this.dataPackingPath = dataPackingPath;
	}


	/**
	 * With this constructor fromSystem stays null until setFromSystem or a successful load sets
	 * it.
	 */
	public XmlProcesser(DataPackPathConfig dataPackingPath) {
		this.dataPackingPath = dataPackingPath;
	}


	/**
	 * 
	 * @param fromSystem
	 *            源系统代码
	 * 
	 */
	public XmlProcesser(String fromSystem, DataPackPathConfig dataPackingPath) {
		this.fromSystem = fromSystem;
		this.dataPackingPath = dataPackingPath;
	}

	/**
	 * The list must hold only DataPackDTO objects, because createBody casts each one, and each
	 * DTO's changed data must be a list of maps.
	 */
	public void saveToXmlFile(String toSystem, List dataPackage) throws
			AppException {

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new AppException("0",
					"无法建立XML文件", "");
		}
		Document doc = builder.newDocument();

		Element body = createHeader(doc, toSystem);
		createBody(body, dataPackage);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The upload directory is joined directly to the name, so it needs its own trailing
		// separator; for example, toSystem " SYS1 " gives uploadDir + "SYS1-" + a 17 digit
		// timestamp + ".xml".
		String fileName = dataPackingPath.getUploadDir() +
				toSystem.trim() + "-" + format.format(new Date()) + ".xml";
		saveDocument(doc, fileName);
	}
private void saveDocument(Document doc, String fileName) throws AppException {
		try {
			// The output encoding is declared as GB2312, and the StreamResult writes straight to
			// the named file, replacing any existing one; both transformer exceptions become the
			// same AppException.
			Transformer former = transFactory.newTransformer();

			/*
			 * 设置输出中的字符编码以及XML版本
			 */
			former.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			former.setOutputProperty(OutputKeys.VERSION, "1.0");

			DOMSource src = new DOMSource(doc);

			File f = new File(fileName);
			StreamResult result = new StreamResult(f);

			former.transform(src, result);
		} catch (javax.xml.transform.TransformerConfigurationException e) {
			throw new AppException("0", "文件保存错误!", "");
		} catch (TransformerException e) {
			throw new AppException("0", "文件保存错误!", "");
		}
	}

	private Element createHeader(Document doc, String toSystem) {
		// The root element takes the fasp prefix, and the namespace declarations are added as
		// plain attributes built from the configured data unit code.
		Element root = doc.createElementNS("fasp", "data");
		root.setPrefix("fasp");
		root.setAttribute("xmlns:fasp", "urn:" + dataPackingPath.getDataUnit());
		root.setAttribute("xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		root.setAttribute("xsi:schemaLocation",
				"http://www.xml.org.cn/namespaces/fasp " +
				dataPackingPath.getDataUnit() + ".xsd");
		doc.appendChild(root);
		Element header = doc.createElement("header");
		Element dataUnitCode = doc.createElement("dataunitcode");
		Text textseg = doc.createTextNode(dataPackingPath.getDataUnit());
		dataUnitCode.appendChild(textseg);
		header.appendChild(dataUnitCode);
		root.appendChild(header);
		Element from = doc.createElement("from");
		textseg = doc.createTextNode(this.fromSystem);
		from.appendChild(textseg);
		header.appendChild(from);
		Element tos = doc.createElement("tos");
		Element to = doc.createElement("to");
		textseg = doc.createTextNode(toSystem);
		to.appendChild(textseg);
		tos.appendChild(to);
		header.appendChild(tos);
		// Outgoing packages always ask for feedback, and the subject and remark are fixed texts.
		Element feedback = doc.createElement("isneedfeedback");
		textseg = doc.createTextNode("1");
		feedback.appendChild(textseg);
		header.appendChild(feedback);
		Element subject = doc.createElement("subject");
		textseg = doc.createTextNode("数据字典基础数据同步");
		subject.appendChild(textseg);
		header.appendChild(subject);
		Element remark = doc.createElement("remark");
		textseg = doc.createTextNode("数据字典基础数据同步");
		remark.appendChild(textseg);
		header.appendChild(remark);
		Element body = doc.createElement("body");
		root.appendChild(body);

		// The body is returned empty so that createBody can attach one element per table to it.
		return body;
	}

	private void createBody(Element body, List dataPackage) throws AppException {
		Document doc = body.getOwnerDocument();
		Iterator ir = dataPackage.iterator();
		Element tableNode;
		while (ir.hasNext()) {
			DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
			// The table code becomes the element name, so it must be a legal XML name, or the DOM
			// call throws.
			tableNode = doc.createElement(dataPackDTO.getTableCode());
			body.appendChild(tableNode);

			tableNode.setAttribute("tablename", dataPackDTO.getTableCode());
			tableNode.setAttribute("keycolumn", dataPackDTO.getKeyColumn());
			// Optional attributes are omitted when null, and on load a missing attribute comes
			// back as an empty string instead.
			if (dataPackDTO.getElementCode() != null) {
				tableNode.setAttribute("elementcode",
						dataPackDTO.getElementCode());
			}
			if (dataPackDTO.getElementColumn() != null) {
				tableNode.setAttribute("elementcolumn",
						dataPackDTO.getElementColumn());
			}
			createBodyData(tableNode, dataPackDTO.getChangedData());
		}
	}

	/**
	 * Each map becomes one row element, with one attribute per entry whose value is not null; for
	 * example, {ID=7, NAME=null} is written as row with ID="7" only.
	 */
	private void createBodyData(Element tableNode, List dataList) throws
			AppException {
		Document doc = tableNode.getOwnerDocument();
		Iterator ir = dataList.iterator();
		while (ir.hasNext()) {
			Map rowData = (Map) ir.next();
			Element rowNode = doc.createElement("row");
			tableNode.appendChild(rowNode);

			Iterator irset = rowData.entrySet().iterator();
			while (irset.hasNext()) {
				Map.Entry entry = (Map.Entry) irset.next();
				Object valueObj = entry.getValue();
				if (valueObj != null) {
					rowNode.setAttribute(entry.getKey().toString(),
							entry.getValue().toString());
				}
			}
		}
	}

	/**
	 * 检查文件名中是否包含用方括号括起的任务号
	 */
	private boolean validDownloadFileName(String fileName) throws AppException {
		// Only the presence of both brackets is checked, not their order, so "a]b[.xml" also
		// passes.
		int fromIndex = fileName.indexOf('[');
		int toIndex = fileName.indexOf(']');
		if (fromIndex >= 0 && toIndex >= 0) {
			return true;

		} else {
			return false;
		}
	}
	public List findDownloadFiles() throws AppException {

		File downloadPath = new File(dataPackingPath.getDownloadDir());

		File[] files = downloadPath.listFiles();

		List result = new ArrayList();
		String fileName;
		int len = files.length;

		for (int i = 0; i < len; i++) {
			fileName = files[i].getName();
			//跳过目录
			if (files[i].isDirectory()) {
				continue;
			}

			// The extension check ignores case, so ".XML" files are accepted too.
			if (!fileName.toLowerCase().endsWith(".xml")) {
				continue;

			}
			//检查文件名是否包含任务号码
			if (!validDownloadFileName(fileName)) {
				// Files without a task number are reported on the console and skipped, not treated
				// as errors.
				System.out.println("文件: " + fileName + "中没有包含任务号,不能导入");
				continue;
			}

			result.add(files[i]);
		}

		return result;
	}

	/**
	 * Returns null when the header is rejected or the body has no content, and wraps parse and
	 * read failures in AppException with the file name.
	 */
	public List loadFromXMLFile(File downFile) throws AppException {
		try {
			builder = factory.newDocumentBuilder();

		} catch (ParserConfigurationException e) {
			throw new AppException("0",
					"无法建立XML文件", "");
		}

		Document doc;
		try {
			doc = builder.parse(downFile);
		} catch (SAXException e) {
			throw new AppException("0",
					"不能打开文件：" + downFile.getName(), "");
		} catch (IOException e) {
			throw new AppException("0",
					"不能打开文件：" + downFile.getName(), "");
		}

		Element root = doc.getDocumentElement();
		// The header must be parsed first, because accepting it sets fromSystem for the caller to
		// read afterwards.
		if (!parseHeader(root)) {
			return null;
		}
		return parseBody(root);
	}

	private Element getElementByName(Element parent, String elementName) {
		// getElementsByTagName searches all descendants, not only direct children, and the first
		// match in document order is returned.
		NodeList nodes = parent.getElementsByTagName(elementName);
		if (nodes.getLength() == 0) {
			return null;
		}
		return (Element) nodes.item(0);
	}

	/**
	 * 处理XML文件的头部分，并从中读取源系统代码
	 * @param root XML文件根节点
	 * @return 如果头部分包含与本系统不同的数据单元代码，并且源系统有内容，则返回true，否则返回false
	 * 
	 */
	private boolean parseHeader(Element root) throws AppException {
		// A file is rejected when its data unit code equals this system's own code, ignoring case;
		// for example, an own code of "U01" rejects a file marked "u01", so packages this unit
		// produced itself are not loaded back.
		Element header = getElementByName(root, "header");
		if (header == null) {
			return false;
		}

		Element dataUnitCode = getElementByName(header, "dataunitcode");
		if (dataUnitCode == null ||
				dataPackingPath.getDataUnit().
				equalsIgnoreCase(dataUnitCode.getTextContent())) {
			return false;
		}
		Element from = getElementByName(header, "from");
		if (from == null || from.getChildNodes().getLength() == 0) {
			return false;
		}
		// Only the first child node's value is taken, which is the text when the from element
		// holds plain text.
		fromSystem = from.getFirstChild().getNodeValue();

		return true;
	}

	private List parseBody(Element root) throws AppException {
		Element body = getElementByName(root, "body");
		if (body == null || body.getChildNodes().getLength() == 0) {
			return null;
		}
		NodeList bodyChildren = body.getChildNodes();
		List result = new ArrayList();
		int iCount = bodyChildren.getLength();
		for (int i = 0; i < iCount; i++) {
			Node node = bodyChildren.item(i);
			// Whitespace between elements can still show up as text nodes, so only element
			// children are treated as tables.
			if (node.getNodeType() == Document.ELEMENT_NODE) {
				Object obj = parseTableNode((Element) node);
				if (obj != null) {
					result.add(obj);
				}
			}
		}

		return result;
	}

	/**
	 * Tables with no rows give null and are left out of the result by parseBody.
	 */
	private DataPackDTO parseTableNode(Element tableNode) throws AppException {
		List changedData = parseRows(tableNode);
		if (changedData == null) {
			return null;
		}
		DataPackDTO result = new DataPackDTO();
		result.setTableCode(tableNode.getAttribute("tablename"));
		result.setKeyColumn(tableNode.getAttribute("keycolumn"));
		result.setElementCode(tableNode.getAttribute("elementcode"));
		result.setElementColumn(tableNode.getAttribute("elementcolumn"));
		result.setChangedData(changedData);
		return result;
	}

	private List parseRows(Element tableNode) throws AppException {
		// Rows are searched among all descendants of the table element.
		NodeList rows = tableNode.getElementsByTagName("row");
		if (rows.getLength() == 0) {
			return null;
		}
		List result = new ArrayList();
		Element row;
		int iCount = rows.getLength();
		for (int i = 0; i < iCount; i++) {
			row = (Element) rows.item(i);
			result.add(getRowAttrs(row));
		}
		return result;
	}

	/**
	 * All values come back as strings; for example, a row written from ID=7 as an Integer reads
	 * back as ID="7".
	 */
	private HashMap getRowAttrs(Node row) {
		HashMap hm = new HashMap();
		NamedNodeMap attrs = row.getAttributes();
		int attrLen = attrs.getLength();
		for (int i = 0; i < attrLen; i++) {
			hm.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return hm;

	}

	/**
	 * 生成反馈文件
	 * @param name 文件名称 
	 * 			文件名中包含任务号
	 * @param isSuccess 上报是否成功
	 * 	
	 * ***/

	public void createFeedBackFile(String name, boolean isSuccess,
			String remark) throws AppException
			{
		// For example, the name "pkg[T42].xml" gives fromIndex 3 and toIndex 7, so taskid is "T42"
		// and the file written is feedbackDir + "T42.xml".
		int fromIndex = name.indexOf('[');
		int toIndex = name.indexOf(']');
		String taskid = "";

		// Both indexes must be greater than zero, so a name that starts with '[' is rejected with
		// an AppException.
		if (fromIndex > 0 && toIndex > 0) {
			taskid = name.substring(name.indexOf("[") + 1, name.indexOf("]"));
			StringBuffer sb = new StringBuffer();
			// The prolog says UTF-8, and getBytes below encodes with the same charset.
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<data><header>");
			// The task id and remark are escaped because they go into element text; isSuccess is
			// written as true or false.
			sb.append("<taskid>").append(escapeXml(taskid)).append("</taskid>");
			sb.append("<isSuccess>").append(isSuccess).append("</isSuccess>");
			sb.append("<remark>").append(escapeXml(remark)).append("</remark>");
			sb.append("</header></data>");

			String fileName = dataPackingPath.getFeedbackDir() + taskid +
					".xml";
			try {
				File f = new File(fileName);
				// Any earlier feedback file for the same task is deleted, then replaced.
				if (f.exists()) {
					f.delete();
				}

				FileOutputStream fo = new FileOutputStream(f);
				fo.write(sb.toString().getBytes("UTF-8"));
				fo.close();
			} catch (IOException e) {
				throw new AppException("0", "生成反馈文件失败．",
						"");
			}
		} else {
			throw new AppException("0",
					"文件名：" + name + "中没有包含任务号", "");
		}
	}

	/**
	 * 转义XML文本中的特殊字符
	 */
	private static String escapeXml(String text) {
		// A null remark passes through and is written as "null" by the buffer. The ampersand is
		// replaced first so that the entities added later are not escaped again; for example,
		// "a<b&c" becomes "a&lt;b&amp;c".
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}


	public void backupFile(File f) throws AppException {
		//复制文件

		String path = dataPackingPath.getBackupDir();
		// The backup directory is joined directly to the file name, so it needs a trailing
		// separator.
		File bkFile = new File(path + f.getName());
		if (!f.exists()) {
			throw new AppException("0",
					"文件: " + f.getName() + "不存在", "");

		}
		try {
			BufferedReader br;
			BufferedWriter bw;
			// An existing backup with the same name is deleted, and the FileWriter below creates
			// the file again.
			if (bkFile.exists()) {
				bkFile.delete();
			} else {
				bkFile.createNewFile();
			}

			// The copy goes line by line through character streams, so every line ends with the
			// platform line separator in the output.
			bw = new BufferedWriter(new FileWriter(bkFile));
			try {
				br = new BufferedReader(new FileReader(f));
				try {
					String line = br.readLine();

					while (line != null) {
						bw.write(line);
						bw.newLine();
						line = br.readLine();
					}
				} finally {
					br.close();
				}
			} finally {
				bw.close();
			}

			// The source is deleted only after the copy and both closes finish without an
			// exception, which makes the whole call a move into the backup directory.
			f.delete();

		} catch (FileNotFoundException e) {
			throw new AppException("0",
					"文件: " + f.getName() + "备份失败", "");
		} catch (IOException e) {
			throw new AppException("0",
					"文件: " + f.getName() + "备份失败", "");
		}
	}

	/**
	 * @return Returns the fromSystem.
	 */
	public String getFromSystem() {
		// After a successful load this returns the source system read from that file's header.
		return fromSystem;
	}

	/**
	 * @param fromSystem
	 *            The fromSystem to set.
	 */
	public void setFromSystem(String fromSystem) {
		this.fromSystem = fromSystem;
	}

}
