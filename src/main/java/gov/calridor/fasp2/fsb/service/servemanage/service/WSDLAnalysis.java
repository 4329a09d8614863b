/*
 * Parses a WSDL document given by its location, first as a namespace-aware DOM and then as a
 * WSDL4J Definition built from that DOM, and turns it into a result map for service registration.
 * getAnalyzeWsdl loads both forms and hands them to analysisWsdl. analysisWsdl collects operation
 * remarks and schema element lists from the DOM into a shared schemaMap, reads the single service,
 * its namespace and address from the Definition, checks that the address can be reached, and asks
 * the DAO whether the service is already registered. analysisOperation then turns each binding
 * operation plus schemaMap into a method map with a numbered parameter list, while progress goes
 * to the console.
 */
package gov.calridor.fasp2.fsb.service.servemanage.service;

import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;

import gov.calridor.fasp2.fsb.service.servemanage.dao.IServiceRegisterDAO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * wsdl文件解析服务
 *
 */
public class WSDLAnalysis extends AbstractComponentService {

	/**
	 * Registry DAO, injected through the setter; it is used for the app lookup by appid and for
	 * the duplicate-registration query, so it must be set before either path runs.
	 */
	private IServiceRegisterDAO serviceRegisterDAOwsdl;

	public void setServiceRegisterDAOwsdl(
			IServiceRegisterDAO serviceRegisterDAOwsdl) {
		this.serviceRegisterDAOwsdl = serviceRegisterDAOwsdl;
	}

	/**
	 * wsdl文件解析
	 * 
	 * @param map
	 * @return Object 包含名称（service）和服务方法的集合（methodlist）
	 * @throws Exception
	 */
	public Object getAnalyzeWsdl(HashMap map) throws Exception {
		// Without a map or a "value" entry nothing is parsed and null is returned; value is the
		// WSDL location.
		if (map != null && map.get("value") != null) {
			RCPConsole console = super.getConsole();
			Map resultmap = new HashMap();
			String value = (String) map.get("value");
			WSDLFactory factory = WSDLFactory.newInstance();
			WSDLReader reader = factory.newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", true);
			// importDocuments makes the reader follow imports, which are resolved against value as
			// the document base URI.
			reader.setFeature("javax.wsdl.importDocuments", true);
			console.setProcess(0.15);
			console.println("正在获取WSDL文件");
			try {
				// 用DOM打开wsdl
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				dbf.setNamespaceAware(true);
				// 不解析外部实体
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(value);
				// The reader builds the Definition from the already parsed DOM, so the root
				// document is fetched only once; value serves as the base for imported documents.
				Definition def = reader.readWSDL(value, doc);
				console.setProcess(0.25);
				console.println("开始解析WSDL文件");
				resultmap = analysisWsdl(doc, def, console);
				// This overwrites any port set inside analysisWsdl, so callers see the location
				// they passed in.
				resultmap.put("port", value);
				if (map.get("appid") != null) {
					String appid = (String) map.get("appid");
					resultmap.put("appidvalue", appid);
					// The DAO result is cast to HashMap, and its appname becomes the display text
					// for the appid.
					Map appmaps = (HashMap) serviceRegisterDAOwsdl
							.findAppByAppid(appid);
					resultmap.put("appidtext", appmaps.get("appname"));
				}
				return resultmap;
			} catch (javax.wsdl.WSDLException | IOException | org.xml.sax.SAXException e) {
				// Only fetch and parse failures are mapped to error 11073405; other exceptions,
				// such as those from the DAO, propagate unchanged.
				e.printStackTrace();
				throw new AppException("11073405","无法获取wsdl文件，请先检查是否能直接访问");
			}
		}
		return null;
	}

	/**
	 * 解析 wsdl
	 * @param doc DOM
	 * @param def  wsdl对象
	 * @param console  
	 * @return Map
	 * @throws AppException
	 */
	public Map analysisWsdl(Document doc, Definition def, RCPConsole console)
			throws AppException { 
		// resultmap receives service, namespace, port, methodlist and check/checkmap, or checkurl;
		// schemaMap maps "remark"+operation name to documentation text, and element names to
		// NodeLists of child elements.
		Map resultmap = new HashMap();
		// 获取复杂类型
		Map schemaMap = new HashMap();
		Element elem = doc.getDocumentElement();
		NamedNodeMap nameMap = elem.getAttributes();
		String temp = null;
		String preTag = null;
		String[] nodeNames = null;
		console.setProcess(0.4);
		console.println("获取WSDL文件的命名空间");
		int len = nameMap.getLength();
		for (int i = 0; i < len; i++) {
			Node n = nameMap.item(i);
			temp = n.getNodeValue();
			if (temp != null) {
				if (temp != null && temp.startsWith("http://www.w3.org/")
						&& temp.endsWith("/XMLSchema")) {
					nodeNames = n.getNodeName().split(":");
					preTag = nodeNames[nodeNames.length - 1];
					break;
				}
			}
		}

		console.setProcess(0.5);
		console.println("获取WSDL文件的方法");
		// Lookups use literal qualified names with the wsdl: prefix, so a document that binds WSDL
		// to another prefix matches nothing here and schemaMap stays empty.
		NodeList list = elem.getElementsByTagName("wsdl:types");
		NodeList list1 = elem.getElementsByTagName("wsdl:portType");
		if (list.getLength() > 0 || list1.getLength() > 0) {
			Element portType = (Element) list.item(0);
			Element portType1 = (Element) list1.item(0);
			NodeList wsdlSchemaList = null;
			NodeList wsdlOperationList = null;
			if (portType != null) {
				wsdlSchemaList = portType
						.getElementsByTagName(preTag + ":schema");
				// If no xsd:schema is found, the lookup is retried with the xs prefix; this also
				// changes preTag for the element and complexType lookups below.
				if ((wsdlSchemaList != null && wsdlSchemaList.getLength() == 0)
						&& "xsd".equals(preTag)) {
					// 再次处理
					preTag = "xs";
					wsdlSchemaList = portType.getElementsByTagName(preTag
							+ ":schema");
				}
			}
			if (portType1 != null) {
				wsdlOperationList = portType1
						.getElementsByTagName("wsdl:operation");
			}

			Element wsdlMessage1 = null;
			if (wsdlOperationList != null) {
				if (wsdlOperationList.getLength() > 0) {
					// Each operation with a wsdl:documentation child stores its first
					// documentation text under "remark"+name, which analysisOperation reads back.
					for (int i = 0; i < wsdlOperationList.getLength(); i++) {
						wsdlMessage1 = (Element) wsdlOperationList.item(i);
						NodeList wsdlPartlist1 = wsdlMessage1
								.getElementsByTagName("wsdl:documentation");
						if (wsdlPartlist1.getLength() > 0) {
							String documentation = wsdlPartlist1.item(0)
									.getTextContent();
							schemaMap.put("remark"
									+ wsdlMessage1.getAttribute("name"),
									documentation);
						}

					}
				}
			}

			if (wsdlSchemaList != null) {
				if (wsdlSchemaList.getLength() > 0) {
					// Elements and complexTypes are collected from the whole document, not only
					// from the types section.
					NodeList wsdlMessagelist = elem
							.getElementsByTagName(preTag + ":element");
					NodeList wsdlComplexlist = elem
							.getElementsByTagName(preTag + ":complexType");
					int len1 = 0;
					if (wsdlMessagelist != null
							&& (len1 = wsdlMessagelist.getLength()) > 0) {
						// 保存复杂类型
						Map<String,NodeList> complexMap = new HashMap<String,NodeList>();
						if(wsdlComplexlist != null){
							Element wsdlComplex = null;
							// complexMap maps each complexType name to its nested elements; an
							// unnamed type maps under the empty string, and a later duplicate name
							// replaces an earlier one.
							for(int i=0,clen=wsdlComplexlist.getLength();i<clen;i++){
								wsdlComplex = (Element)wsdlComplexlist.item(i);
								complexMap.put(wsdlComplex.getAttribute("name"), wsdlComplex.getElementsByTagName(preTag + ":element"));	
							}
						}
						Element wsdlMessage = null;
						for (int i = 0; i < len1; i++) {
							wsdlMessage = (Element) wsdlMessagelist.item(i);
							String wsdlMsgType = null;
							if (wsdlMessage.getAttribute("type") != null
									&& wsdlMessage.getAttribute("type")
											.length() > 0) {
								// A typed element, e.g. type="tns:UserInfo", is reduced to
								// UserInfo and mapped to that complexType's element list, or to
								// null when no such type exists; an untyped element maps to its
								// own nested elements.
								nodeNames = wsdlMessage.getAttribute("type").split(":");
								wsdlMsgType = nodeNames[nodeNames.length - 1];
								schemaMap.put(wsdlMessage.getAttribute("name"),
										complexMap.get(wsdlMsgType));
							} else {
								NodeList wsdlPartlist = wsdlMessage
										.getElementsByTagName(preTag
												+ ":element");
								schemaMap.put(wsdlMessage.getAttribute("name"),
										wsdlPartlist);
							}
						}
					}
				}
			}
		}
		console.setProcess(0.7);
		console.println("获取WSDL文件的服务基本信息");
		Map map1 = def.getServices();
		// Service details are read only when the Definition has exactly one service; otherwise the
		// map gets no service, namespace, methodlist or check entries.
		if (map1.size() == 1) {
			Iterator keys = map1.keySet().iterator();
			Service service = (Service) map1.get(keys.next());
			resultmap.put("service", service.getQName().getLocalPart());
			QName qName = service.getQName();
			String namespace = qName.getNamespaceURI();
			resultmap.put("namespace", namespace);
			Map ports = service.getPorts();
			Iterator iter = ports.values().iterator();
			String url = null;
			Port port = null;
			ExtensibilityElement tmp = null;
			String name = null;
			// Ports are visited in map order; the first port whose first extensibility element is
			// a SOAP address supplies url, and port keeps pointing at it for the binding read
			// below.
			while (iter.hasNext()) {
				port = (Port) iter.next();
				name = port.getName();
				tmp = (ExtensibilityElement) port.getExtensibilityElements()
						.get(0);
				if (tmp instanceof SOAPAddressImpl) {
					url = ((SOAPAddressImpl) tmp).getLocationURI();
				}
				if (url != null) {
					url = url.split(Pattern.quote("." + name))[0];
					url = url + "?wsdl";
					break;
				}
			}
			console.setProcess(0.85);
			console.println("获取WSDL文件的SOAP校验及数据保存");
			try {
				// Opening a connection to the derived address is the reachability check; any
				// failure here or in the steps after it records only checkurl, leaving methodlist
				// and check unset.
				URL checkUrl = new URL(url);
				checkUrl.openConnection().connect();
				resultmap.put("port", url);

				Binding binding = port.getBinding();
				List operationList = binding.getBindingOperations();
				int size = operationList.size();
				List methodlist = new ArrayList();
				for (int i = 0; i < size; i++) {
					BindingOperation oper = (BindingOperation) operationList
							.get(i);
					Map methodmap = analysisOperation(schemaMap, oper);
					methodlist.add(methodmap);
				}
				resultmap.put("methodlist", methodlist);
				// 校验该服务是否已经发布过
				List checklist = serviceRegisterDAOwsdl
						.findServiceRegisterByCondition("serviceclass='"
								+ String.valueOf(resultmap.get("service")).replace("'", "''")
								+ "' and serviceurl='"
								+ String.valueOf(resultmap.get("port")).replace("'", "''") + "'");
				int sizes = checklist.size();
				boolean flag = false;
				for (int i = 0; i < sizes; i++) {
					ServiceRegisterDTO dto = (ServiceRegisterDTO) checklist
							.get(i);
					if ("1".equals(dto.getServicestatus())) {
						resultmap.put("checkmap", dto);
						flag = true;
						break;
					}
				}
				resultmap.put("check", flag);
			} catch (Exception e) {
				resultmap.put("checkurl", "wsdl文件中服务地址无效,请查看");
			}
		}
		console.setProcess(1.0);
		console.println("解析完成");
		return resultmap;
	}

	/**
	 * 对类型的内容解析
	 * @param schemaMap
	 * @param operation
	 * @return 方法名、说明及参数列表
	 * @throws AppException
	 */
	public Map analysisOperation(Map schemaMap, BindingOperation operation)
			throws AppException {
		// The result holds servicemethod, remark taken from schemaMap, and paramlist, which is a
		// RecordSet, or null when no parameters were found.
		Map map = new HashMap();
		map.put("servicemethod", operation.getName());
		map.put("remark", schemaMap.get("remark" + operation.getName()));
		List paramlist = new ArrayList();
		ExtensibilityElement tmp = (ExtensibilityElement) operation
				.getExtensibilityElements().get(0);
		BindingInput bindingin = operation.getBindingInput();
		if (bindingin != null) {
			ExtensibilityElement element = (ExtensibilityElement) bindingin
					.getExtensibilityElements().get(0);
			bindingin.getDocumentationElement();

			if (tmp instanceof SOAPAddressImpl) {
				SOAPAddressImpl soapaddressid = (SOAPAddressImpl) tmp;
				String locAddr = soapaddressid.getLocationURI();
			}

			// Parameters come from the parts of the abstract operation's input message, and that
			// map's order sets ordernum.
			Input in = operation.getOperation().getInput();
			Map parts = in.getMessage().getParts();
			Iterator keys = parts.keySet().iterator();
			while (keys.hasNext()) {
				Part part = (Part) parts.get(keys.next());
				// A part refers either to a schema element or to a type; the element name is
				// preferred, and its local part is the key into schemaMap.
				QName type = part.getElementName();
				if(type == null){
					type = part.getTypeName();
				}
				String paramtype = type.getLocalPart();// 参数类型
				// When schemaMap holds no element lists, each part becomes one parameter with its
				// own name and type; otherwise each part is expanded into the elements of its
				// schema entry, and a part without an entry adds nothing.
				if (!hasSchemaEntries(schemaMap)) {
					// part.getName() 参数名称
					ServiceParamDTO pobj = new ServiceParamDTO();
					pobj.setParam(part.getName()); // 参数名
					pobj.setParamtype(paramtype); // 参数类型
					pobj.setOrdernum((paramlist.size() + 1) + "");
					paramlist.add(pobj);
				} else {
					if (schemaMap.get(paramtype) != null) {
						NodeList wsdlPartlist = (NodeList) schemaMap.get(paramtype);
						for (int j = 0; j < wsdlPartlist.getLength(); j++) {
							Element e = (Element) wsdlPartlist.item(j);
							ServiceParamDTO pobj = new ServiceParamDTO();
							pobj.setParam(e.getAttribute("name")); // 参数名
							String maxOccurs = e.getAttribute("maxOccurs");
							String etype = e.getAttribute("type");
							//取参数类型只取其值，namepsace即key不用
							if(etype.indexOf(":")>0){
								etype = etype.split(":")[1];		
							}
							if("anytype".equalsIgnoreCase(etype)){
								//值为Anytype时，参数类型为object
								etype = "object";								
							}
							if ("unbounded".equals(maxOccurs)) {
								// 若可无限次出现，设置参数类型为List
								pobj.setParamtype("List " + etype);
							} else {
								//非list
								pobj.setParamtype(etype);
							}
							// ordernum counts from 1 across all parts, so numbering continues from
							// one part's elements into the next part's.
							pobj.setOrdernum((paramlist.size() + 1) + "");
							paramlist.add(pobj);
						}
					}
				}
			}
		}
		if (paramlist.size() > 0) {
			map.put("paramlist", new RecordSet(paramlist));
		} else {
			map.put("paramlist", null);
		}
		return map;
	}

	/**
	 * Returns true as soon as a value is not a String, that is a NodeList or a null left by an
	 * unmatched complexType; remark texts alone, or an empty map, give false.
	 */
	private static boolean hasSchemaEntries(Map schemaMap) {
		for (Object v : schemaMap.values()) {
			if (!(v instanceof String)) {
				return true;
			}
		}
		return false;
	}

}
